/*
 * Browses a grammar question bank on two pages of the inherited viewFlipper: page 0 lists group
 * names from a string array, page 1 lists the questions. Tapping a group starts LibGrammerLoadTask
 * on a background thread with that group's name, and the loading flag blocks a second load.
 * Results come back through showResult, which runs LibGrammerResultTask on the UI thread.
 * LibAdapter draws each Question in libItems and keeps its answer hidden behind a lookup icon
 * until the question's showAnswer flag is set.
 */
package com.cz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.base.BaseActivity;
import com.cz.base.BaseGroupActivity;
import com.cz.data.Question;
import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;

import java.util.ArrayList;

public class LibGrammerActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView groupListView;
	private String[] groupNames;
	private BaseAdapter groupAdapter;
	
	private TextView infoText;
	View listParent;
	View noDataView;

	/**
	 * Question objects shown by LibAdapter; emptied when the activity is destroyed.
	 */
	ArrayList libItems;

	// 试题列表
	ListView libListView;

	// 题库adapter
	LibAdapter libAdapter;
	
	// 在UI线程显示查询结果
	void showResult(boolean result) {
		runOnUiThread(new LibGrammerResultTask(this, result));
	}
	
	@Override
	public final void initViews() {
		// The base class's views are set up first, because the flipper pages below are added to
		// its viewFlipper.
		super.initViews();
		
		libItems = new ArrayList();
		
		// 分组
		View groupListLayout = LayoutInflater.from(LibGrammerActivity.this).inflate(R.layout.lib_list_layout, null);
		this.groupListView = ((ListView)groupListLayout.findViewById(R.id.list_view));
		this.groupAdapter = new GroupAdapter();
		this.groupListView.setAdapter(groupAdapter);
		this.groupListView.setOnItemClickListener(this);
		// The group list goes in at flipper position 0 and the question list at position 1, so the
		// pages keep that order.
		viewFlipper.addView(groupListLayout, 0);
		
		// 内容
		View libaryLayout = LayoutInflater.from(this).inflate(R.layout.activity_lib_layout, null);
		viewFlipper.addView(libaryLayout, 1);
		libListView = ((ListView) libaryLayout
				.findViewById(R.id.listView));
		libAdapter = new LibAdapter(this);
		this.listParent = libaryLayout.findViewById(R.id.list_parent);
		this.noDataView = libaryLayout.findViewById(R.id.no_data_layout);
		this.infoText = ((TextView) libaryLayout
				.findViewById(R.id.info_txt));
		infoText.setText(R.string.no_date_queryd);
	}
	
	@Override
	public final void loadData() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_base_layout);
		
		// 分组列表
		this.groupNames = getResources().getStringArray(R.array.english_lib_group);
		// groupNames is read by GroupAdapter's getCount and getView, so it is filled before the
		// views are built.
		setupViews();
		
		// 标题
		this.loadState();
		
		// 父类用
		groupActivity = (BaseGroupActivity) getParent();
		groupActivity.setCurrentActivity(this);
		
		// The dialog is built on the parent activity, which hosts this screen.
		loadingDialog = new LoadingDialog(getParent());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.libItems != null) {
			this.libItems.clear();
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows and names both come from groupNames.
		String subType = this.groupNames[position];
		// Taps made while a load is running are ignored; the flag is set here before the thread
		// starts.
		if (!loading) {
			loadingDialog.show();
			loading = true;
			new Thread(new LibGrammerLoadTask(this, subType)).start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 重新加载下，防止字体大小发生变动
		if (this.libAdapter != null && this.libAdapter.getCount() != 0) {
			this.libAdapter.notifyDataSetChanged();
		}
	}
	
	// 题库adapter
	final class LibAdapter extends BaseAdapter {
		private Context context;

		public LibAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return libItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			LibViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a holder tag only
			// when no old row is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_lib_list_layout, null);
				viewHolder = new LibViewHolder();
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.lib_title);
				viewHolder.choicesText = (TextView) convertView
						.findViewById(R.id.lib_choices);
				viewHolder.answerText = (TextView) convertView
						.findViewById(R.id.lib_answer);
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.lib_type);
				viewHolder.lookupIcon = (ImageView) convertView
						.findViewById(R.id.lookup);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (LibViewHolder) convertView.getTag();
			}

			Question lib = (Question) libItems.get(position);
			// Numbers the title from 1 with "、" before the text, e.g. position 0 gives "1、" plus
			// the title.
			viewHolder.titleText.setText(new StringBuilder().append((position + 1))
					.append("、").append(lib.title).toString());
			viewHolder.choicesText.setText(new StringBuilder().append(lib.choiceA)
					.append("\n\n").append(lib.choiceB).append("\n\n").append(lib.choiceC)
					.append("\n\n").append(lib.choiceD).toString());
			// When an analysis exists, the full answer block is shown left-aligned and the type
			// view is hidden. Otherwise the answer is centred and the category goes in the type view.
			if (lib.analysis != null) {
				viewHolder.typeText.setVisibility(View.GONE);
				viewHolder.answerText.setText("答案:\t" + lib.answer
						+ "\n\n分类:\t" + lib.type
						+ ".\n\n解析:\t" + lib.analysis);
				viewHolder.answerText.setGravity(Gravity.LEFT);
			} else {
				viewHolder.typeText.setVisibility(View.VISIBLE);
				viewHolder.answerText.setText(getString(R.string.anwser_str, lib.answer));
				viewHolder.answerText.setGravity(Gravity.CENTER);
				viewHolder.typeText.setText(getString(R.string.grammer_str, lib.type));
			}

			// showAnswer decides which of the answer text and the lookup icon is visible, so a
			// revealed answer stays revealed when its row is drawn again.
			if (lib.showAnswer) {
				viewHolder.answerText.setVisibility(View.VISIBLE);
				viewHolder.lookupIcon.setVisibility(View.GONE);
			} else {
				viewHolder.lookupIcon.setVisibility(View.VISIBLE);
				viewHolder.answerText.setVisibility(View.GONE);
			}

			// A fresh listener is attached on every bind because a recycled row must act on the
			// question it now shows.
			viewHolder.lookupIcon
					.setOnClickListener(new LibChoiceClickListener(this,
							viewHolder.answerText, viewHolder.lookupIcon, lib));

			viewHolder.titleText.setTextSize(titleTextSize);
			viewHolder.choicesText.setTextSize(contentTextSize);
			return convertView;
		}

		private final class LibViewHolder {
			TextView titleText;
			TextView choicesText;
			TextView answerText;
			TextView typeText;
			ImageView lookupIcon;
		}
	}
	
	private final class GroupAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			// One row per group name, with the position as the id.
			return groupNames.length;
		}

		@Override
		public final Object getItem(int position) {
			return groupNames[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			GroupViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LibGrammerActivity.this).inflate(
						R.layout.item_child_layout, null);
				viewHolder = new GroupViewHolder();
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.fileName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}

			viewHolder.nameText.setText(groupNames[position]);

			viewHolder.nameText.setTextSize(titleTextSize);
			return convertView;
		}

		private final class GroupViewHolder {
			TextView nameText;
		}
	}
}
