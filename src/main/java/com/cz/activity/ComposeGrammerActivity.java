/*
 * Composition tab: a list of GrammarEntity titles on the flipper's first page and the chosen
 * entry's text on the second. onCreate loads composeKey, then loadData shows the loading dialog
 * and runs ComposeGrammerLoadTask on a worker thread. The loader hands its items to updateItems,
 * which posts them to the UI thread. Selecting a row shows that entry's content and flips to the
 * detail page.
 */
package com.cz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cz.base.BaseActivity;
import com.cz.base.BaseGroupActivity;
import com.cz.egh.R;
import com.cz.listener.core.base.BaseListAdapter;
import com.cz.listener.localdb.GrammarEntity;
import com.cz.dialog.LoadingDialog;

import java.util.ArrayList;

/**
 * 
 * <pre>
 * 
 * 
 * 作文类
 * </pre>
 * 
 */
public class ComposeGrammerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	ListView listView;
	/**
	 * Stays null until onCreate creates the ItemAdapter, which is why onResume checks for null.
	 */
	BaseListAdapter adapter = null;
	private TextView contentView;
	private ScrollView contentScroll;

	@Override
	public final void initViews() {
		super.initViews();
		View detailPage = LayoutInflater.from(this).inflate(
				R.layout.vflipper_detail_layout, null);
		View listPage = LayoutInflater.from(this).inflate(
				R.layout.activity_lib_layout, null);
		listView = (ListView) listPage.findViewById(R.id.listView);
		viewFlipper.addView(listPage, 0);
		viewFlipper.addView(detailPage, 1);

		// Kept so each opened entry can be scrolled back to the top.
		contentScroll = (ScrollView) detailPage.findViewById(R.id.centerLayout);
		contentView = (TextView) detailPage.findViewById(R.id.contentView);

	}

	public final void updateItems(ArrayList items) {
		runOnUiThread(new ComposeGrammerResultTask(this, items));
	}

	@Override
	public final void loadData() {
		loadingDialog.show();
		// loadingDialog must already exist here, so onCreate creates it before calling loadData.
		loading = true;
		new Thread(new ComposeGrammerLoadTask(this)).start();
	}

	/**
	 * 加载当前名称
	 */
	public void loadComposeKey() {
		composeKey = getString(R.string.key_compose);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		// Unlike the basic grammar tab, views are set up before loadState here.
		setupViews();
		loadState();
		adapter = new ItemAdapter();
		listView.setOnItemClickListener(this);

		groupActivity = (BaseGroupActivity) this.getParent().getParent();
		groupActivity.setCurrentActivity(this);

		loadingDialog = new LoadingDialog(this.getParent());

		// composeKey is set before loadData starts the worker thread.
		loadComposeKey();

		loadData();

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		GrammarEntity group = (GrammarEntity) adapter.getItem(position);
		// The scroll is reset so a new entry starts at its top instead of where the last one was
		// left.
		contentScroll.scrollTo(0, 0);
		contentView.setText(group.content);
		contentView.setTextSize(contentTextSize);
		showNextView();
	}

	private final class ItemAdapter extends BaseListAdapter {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			ItemViewHolder holder = null;
			// A new row stores its holder in the tag, and recycled rows reuse it without calling
			// findViewById again.
			if (convertView == null) {
				v = LayoutInflater.from(ComposeGrammerActivity.this).inflate(
						R.layout.item_lib_group_layout, null);
				holder = new ItemViewHolder();
				holder.typeName = (TextView) v.findViewById(R.id.typeName);
				v.setTag(holder);
			} else {
				holder = (ItemViewHolder) v.getTag();
			}
			GrammarEntity item = (GrammarEntity) getItem(position);
			// Rows are numbered from 1: position 0 with name "A" shows "1、A".
			holder.typeName.setText((position + 1) + "、" + item.name);
			// The title size is applied on every bind, so notifyDataSetChanged in onResume picks
			// up a changed size.
			holder.typeName.setTextSize(titleTextSize);
			return v;
		}

		private final class ItemViewHolder {
			public TextView typeName;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// The content size is reapplied on each resume, since the detail text keeps the size it
		// was given when opened.
		contentView.setTextSize(contentTextSize);

	}

}
