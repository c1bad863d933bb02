/*
 * Builds the tab bar from parallel arrays, one entry per tab. A tab click marks that tab, starts
 * its BaseGroupActivity in this group's manager, and shows that window alone in the content frame.
 * A subclass must call initTabs to set the layout; the first tab is opened by a simulated click.
 */
package com.cz.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.egh.R;

/**
 * The five-tab screen: a tab bar over a content area. Each tab's screen runs in its own
 * BaseGroupActivity, started in this group's LocalActivityManager; the selected tab is marked.
 */
public class BaseTabHostActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * TAB_TEXTS, TAB_ICONS and TAB_SCREENS are read at the same index, so they must keep the same
	 * length and order.
	 */
	private static final int[] TAB_TEXTS = { R.string.tab_english_grammer,
			R.string.tab_english_lib, R.string.tab_english_exam,
			R.string.tab_english_back, R.string.tab_english_listener };
	private static final int[] TAB_ICONS = { R.drawable.icon_top_base,
			R.drawable.icon_top_lib, R.drawable.icon_top_moni,
			R.drawable.icon_top_wrong, R.drawable.icon_top_main };
	private static final String[] TAB_SCREENS = {
			"com.cz.activity.BaseGrammerTabHostActivity",
			"com.cz.activity.LibGrammerActivity",
			"com.cz.activity.ExamGrammerActivity",
			"com.cz.activity.WrongGrammerActivity",
			"com.cz.listener.activity.RecommendActivity" };
	private LinearLayout tabBar;
	private FrameLayout content;

	protected void initTabs() {
		setContentView(R.layout.activity_home_layout);
		tabBar = (LinearLayout) findViewById(R.id.common_header);
		content = (FrameLayout) findViewById(R.id.main_layout);
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			View tab = LayoutInflater.from(this).inflate(R.layout.layout_tab_top_selector,
					tabBar, false);
			((ImageView) tab.findViewById(R.id.header_image)).setImageResource(TAB_ICONS[i]);
			((TextView) tab.findViewById(R.id.text_title)).setText(TAB_TEXTS[i]);
			// onClick reads this index tag to pick each array's entry.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabBar.addView(tab);
		}
		// performClick runs onClick for index 0, so tab 0 is both marked and started.
		tabBar.getChildAt(0).performClick();
	}

	public void onClick(View v) {
		int index = (Integer) v.getTag();
		for (int i = 0; i < tabBar.getChildCount(); i++)
			tabBar.getChildAt(i).setSelected(i == index);
		Intent intent = new Intent(this, BaseGroupActivity.class).putExtra(
				BaseGroupActivity.KEY_SCREEN, TAB_SCREENS[index]);
		// Clearing first keeps only one tab's window in the frame at a time.
		content.removeAllViews();
		// The id, tab plus the index, is fixed for each tab, so the manager can hand back that
		// tab's running group instead of building a second one.
		content.addView(getLocalActivityManager().startActivity("tab" + index, intent)
				.getDecorView(), new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
	}
}
