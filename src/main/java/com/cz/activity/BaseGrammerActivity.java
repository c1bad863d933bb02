/*
 * Basic grammar tab: an expandable list of topics on the first page of the view flipper and a text
 * detail on the second. A child click builds a key, shows the loading dialog and starts a loader
 * on a worker thread, and the loader's result reaches the UI thread through showContent. The
 * activity sits two levels inside ActivityGroups and registers itself with the outer
 * BaseGroupActivity.
 */
package com.cz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cz.base.BaseActivity;
import com.cz.base.BaseGroupActivity;
import com.cz.base.ExpandableFileAdapter;
import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;
import com.cz.listener.localdb.GrammarEntity;

/**
 * 
 * <pre>
 * 初级语法信息
 * </pre>
 * 
 */
public class BaseGrammerActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {

	/**
	 * 在界面线程中显示加载结果
	 */
	void showContent(GrammarEntity item) {
		runOnUiThread(new BaseGrammerResultTask(this, item));
	}

	@Override
	public final void initViews() {
		super.initViews();
		View listPage = LayoutInflater.from(this).inflate(
				R.layout.vflipper_expand_list_layout, null);
		View detailPage = LayoutInflater.from(this).inflate(
				R.layout.vflipper_detail_layout, null);
		// Index 0 holds the list page and index 1 the detail page.
		viewFlipper.addView(listPage, 0);
		viewFlipper.addView(detailPage, 1);
		expandListView = (ExpandableListView) listPage
				.findViewById(R.id.expandListView);
		// The adapter is built from the inherited groupData and childData. Both text sizes are
		// applied once here, and onResume reapplies the title size.
		adapter = new ExpandableFileAdapter(this, groupData, childData);
		adapter.setOtherTextSize(contentTextSize);
		adapter.setTextSize(titleTextSize);
		expandListView.setAdapter(adapter);
		expandListView.setOnChildClickListener(this);
		contentView = (TextView) detailPage.findViewById(R.id.contentView);
		contentView.setTextSize(contentTextSize);
	}

	@Override
	public final void loadData() {

	}

	private ExpandableListView expandListView;
	TextView contentView;
	private ExpandableFileAdapter adapter;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Positions are zero-based but the key is one-based: group 0, child 2 gives "es1_3".
		final String key = "es" + (groupPosition + 1) + "_" + (childPosition + 1);
		loadingDialog.show();
		new Thread(new BaseGrammerLoadTask(this, key)).start();
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);

		loadState();
		setupViews();

		// The parent's parent must be a BaseGroupActivity, or this cast throws.
		groupActivity = (BaseGroupActivity) this.getParent().getParent();

		groupActivity.setCurrentActivity(this);

		// The loading dialog is built on the parent activity rather than this nested one.
		loadingDialog = new LoadingDialog(this.getParent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.setTextSize(titleTextSize);
			adapter.notifyDataSetChanged();
		}
		// contentView is assigned in initViews, so that must have run before any resume.
		contentView.setTextSize(contentTextSize);

	}

}
