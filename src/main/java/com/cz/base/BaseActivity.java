/*
 * Shared base for screens inside a tab group. Subclasses build their pages in initViews and fetch
 * rows in loadData; this class drives the page flipper, back-key handling and paging on scroll.
 * setupViews must run after WelcomeActivity has filled its grammar arrays, because it copies their
 * references.
 */
package com.cz.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.cz.activity.WelcomeActivity;
import com.cz.data.QuestionDbHelper;
import com.cz.egh.R;

import java.util.ArrayList;

/**
 * Base of the screens that sit in a tab's group: a view flipper with the list page (0) and the
 * detail page (1), the loading state, and the next page loaded when the list is scrolled to its
 * end. Back on the detail page returns to the list.
 */
public class BaseActivity extends com.cz.listener.core.base.BaseActivity implements
		Selectable, AbsListView.OnScrollListener {
	public BaseGroupActivity groupActivity;
	public boolean loading, noMoreData;
	public String composeKey;
	public String[] groupData;
	public ArrayList childData;
	public QuestionDbHelper questionDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen shares one process-wide database helper.
		questionDb = QuestionDbHelper.getInstance(this);
	}

	/** Loads the page animations and the grammar arrays, then builds the pages (initViews). */
	public void setupViews() {
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		groupData = WelcomeActivity.titles;
		childData = WelcomeActivity.allChildArrays;
		initViews();
		// The list page first: adding a page at index 0 moves the shown index past it.
		viewFlipper.setDisplayedChild(0);
	}

	/**
	 * Empty here; subclasses that page their list override it.
	 */
	public void loadData() {
	}

	public boolean isSelected() {
		// With no flipper, or already on the list page, it answers false so the back key falls
		// through to the default handling.
		if (viewFlipper == null || viewFlipper.getDisplayedChild() == 0)
			return false;
		viewFlipper.setInAnimation(rightInAnimation);
		viewFlipper.setOutAnimation(rightOutAnimation);
		viewFlipper.showPrevious();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 ignores the auto-repeats of a held back key, so one press turns
		// back at most one page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isSelected())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last row is on screen: first 10 plus visible 5 >= total 15 triggers a
		// load, and an empty list (total 0) never does. onScroll runs on every scroll step, so
		// loadData must set loading to keep itself from starting again.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !loading && !noMoreData)
			loadData();
	}
}
