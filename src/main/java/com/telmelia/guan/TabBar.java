/*
 * Vertical tab strip with a row of tab buttons above a TabCountView indicator. It adds fixed tabs
 * of type 0 and 1, plus type 5 when the third tab is shown. It then adds one tab per saved entry
 * whose two icon files already exist on external storage. Each tab is a FrameLayout tagged with
 * its type, holding the button at child 0 and an arrow image at child 1. Touches show the arrow
 * while pressed; on release they select the tab and tell the owning TabBarLayout, whose pager
 * listener then calls selectTab back.
 */
package com.telmelia.guan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmelia.guan.download.FileCache;
import com.telmelia.guan.util.BitmapDecoder;
import com.telmelia.guan.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TabBar extends LinearLayout implements View.OnTouchListener {
	
	private Context context;
	/**
	 * Set by the public constructor only after the private one finishes, so it is null while tabs
	 * are built.
	 */
	private TabBarLayout owner;
	
	private LinearLayout buttonRow;
	private TabCountView indicator;
	/**
	 * Counts the tabs added; the indicator is sized from it after all tabs exist.
	 */
	private int tabCount;
	/**
	 * FrameLayouts in the order added; every loop here walks this list rather than buttonRow.
	 */
	private List tabLayouts;
	
	private boolean showThirdTab;
	
	public TabBar(Context context, TabBarLayout owner, boolean showThirdTab) {
		// Builds the whole bar first; owner is assigned afterwards.
		this(context, showThirdTab);
		this.owner = owner;
	}
	
	private TabBar(Context context, boolean showThirdTab) {
		super(context);
		
		buttonRow = null;
		indicator = null;
		owner = null;
		tabCount = 0;
		tabLayouts = new ArrayList();
		
		this.context = context;
		this.showThirdTab = showThirdTab;
		
		setOrientation(LinearLayout.VERTICAL);
		
		// Theme 0 picks one background color and any other theme the other, the same pair
		// SearchPanel uses for its title.
		if(ThemeConfig.theme == 0) {
			setBackgroundColor(-2202624);
		}
		else {
			setBackgroundColor(-485481);
		}
		
		buttonRow = new LinearLayout(this.context);
		addView(buttonRow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		StateListDrawable bounds = null;
		
		// In each state list, pressed and selected share one image and enabled alone gets another.
		// The first matching state wins, so pressed or selected override the plain image.
		bounds = new StateListDrawable();
		bounds.addState(new int[]{android.R.attr.state_pressed}, ResourceUtils.getDrawable(this.context, 3));
		bounds.addState(new int[]{android.R.attr.state_selected}, ResourceUtils.getDrawable(this.context, 3));
		bounds.addState(new int[]{android.R.attr.state_enabled}, ResourceUtils.getDrawable(this.context, 2));
		addTab(0, bounds);
		
		bounds = new StateListDrawable();
		bounds.addState(new int[]{android.R.attr.state_pressed}, ResourceUtils.getDrawable(this.context, 13));
		bounds.addState(new int[]{android.R.attr.state_selected}, ResourceUtils.getDrawable(this.context, 13));
		bounds.addState(new int[]{android.R.attr.state_enabled}, ResourceUtils.getDrawable(this.context, 12));
		addTab(1, bounds);
		
		if(this.showThirdTab) {
			bounds = new StateListDrawable();
			bounds.addState(new int[]{android.R.attr.state_pressed}, ResourceUtils.getDrawable(this.context, 39));
			bounds.addState(new int[]{android.R.attr.state_selected}, ResourceUtils.getDrawable(this.context, 39));
			bounds.addState(new int[]{android.R.attr.state_enabled}, ResourceUtils.getDrawable(this.context, 38));
			addTab(5, bounds);
		}
		FileCache.init(this.context);
		loadTabIcons();
		
		buttonRow.setPadding(0, 5, 0, 0);
		// Created last, so its count includes the saved tabs that were added.
		indicator = new TabCountView(this.context, tabCount);
		addView(indicator, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	private void addTab(int bottomIndex, StateListDrawable bounds) {
		// tabCount grows by one per call, before the views exist.
		tabCount ++;
		FrameLayout frameLayout = new FrameLayout(context);
		Button button = new Button(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER; //居中
		button.setBackgroundDrawable(bounds);
		frameLayout.addView(button, lp);
		
		// Touch, not click, drives the tab, so the arrow and the selection can react to down, up
		// and cancel separately.
		button.setOnTouchListener(this);
		
		ImageView arrow = new ImageView(context);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER; //居中
		arrow.setBackgroundDrawable(ResourceUtils.getDrawable(context, 4));
		// Hidden until the first touch; later touches switch it between VISIBLE and INVISIBLE.
		arrow.setVisibility(View.GONE);
		frameLayout.addView(arrow, lp2);
		
		android.widget.LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		// Weight 1 on every tab splits the row width equally.
		lp3.weight = 1;
		lp3.gravity = Gravity.CENTER; //居中
		buttonRow.addView(frameLayout, lp3);
		// The tag is the tab type, autoboxed to Integer; selectTab and onTouch compare it after
		// unboxing.
		frameLayout.setTag(bottomIndex);
		tabLayouts.add(frameLayout);
	}
	
	private void loadTabIcons() {
		// Each entry maps a numeric tab id key to a comma-separated pair of icon URLs, which
		// TabIconDownloadThread splits.
		SharedPreferences preferences = context.getSharedPreferences(AppConstants.TAB_PREFS, Context.MODE_PRIVATE);
		Map history = preferences.getAll();
		if (history.size()>0) {
			 Set keys = history.keySet();
			 Iterator iter = keys.iterator();
			 while (iter.hasNext()) {
				 Object key = iter.next();
				 // A key that is not a number throws NumberFormatException here.
				 int id = Integer.valueOf(key.toString());
				 String value = (String)history.get(key);
				 String destdir = AppConstants.IMAGE_DIR + "tabpic";
				 // Example: key 7 gives files 7_n for the normal image and 7_p for pressed and
				 // selected, in the tabpic folder under external storage.
				 File unselectedFile = new File(Environment.getExternalStorageDirectory(), destdir+ "/" + key + "_n" + AppConstants.IMAGE_EXT);
				 File selectedFile = new File(Environment.getExternalStorageDirectory(), destdir+ "/" + key + "_p" + AppConstants.IMAGE_EXT);
				 StateListDrawable bounds = null;
				 // If either file is missing, bounds stays null and no tab is added for this key.
				 if(!unselectedFile.exists() || !selectedFile.exists()){
					 // icons are downloaded in the background and used on a later start
					 Thread thread = new TabIconDownloadThread(this, key.toString(),value);
					 thread.start();
				 }else{
					 bounds = new StateListDrawable();
					 bounds.addState(new int[]{android.R.attr.state_pressed}, BitmapDecoder.decodeDrawable(context, selectedFile.getAbsolutePath()));
					 bounds.addState(new int[]{android.R.attr.state_selected}, BitmapDecoder.decodeDrawable(context,selectedFile.getAbsolutePath()));
					 bounds.addState(new int[]{android.R.attr.state_enabled}, BitmapDecoder.decodeDrawable(context, unselectedFile.getAbsolutePath()));
				 }
				 if(bounds!=null || null!=bounds){
					 addTab(id, bounds);
				 }
			 }
		 }
	}
	
	public static void clearState() {
	}
	
	/**
	 * Marks only the button whose tag equals bottomIndex as selected and clears every other one; a
	 * type with no tab clears all of them.
	 */
	public void selectTab(int bottomIndex) {	
		Iterator iterator = tabLayouts.iterator();
		while(iterator.hasNext()) {
			FrameLayout frameLayout = (FrameLayout)iterator.next();
			if((Integer)frameLayout.getTag() == bottomIndex) {
				frameLayout.getChildAt(0).setSelected(true);
			}
			else {
				frameLayout.getChildAt(0).setSelected(false);
			}
		}
	}
	
	/**
	 * Forwards to the indicator, which received the tab count at construction.
	 */
	public void updateCount(int bottomIndex, int count) {
		indicator.update(bottomIndex, count);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// v is a tab button, so its parent FrameLayout carries the tab type.
		int bottomIndex = (Integer)((FrameLayout)v.getParent()).getTag();
		FrameLayout frameLayout = null;
		switch(event.getAction()) {
		// On release: hide every arrow, select the touched tab, then move the pager through the
		// owner.
		case MotionEvent.ACTION_UP:
			Iterator iterator = tabLayouts.iterator();
			while(iterator.hasNext()) {
				frameLayout = (FrameLayout)iterator.next();
				frameLayout.getChildAt(1).setVisibility(View.INVISIBLE);
			}
			iterator = tabLayouts.iterator();
			while(iterator.hasNext()) {
				frameLayout = (FrameLayout)iterator.next();
				if((Integer)frameLayout.getTag() == bottomIndex) {
					frameLayout.getChildAt(0).setSelected(true);
				}
				else {
					frameLayout.getChildAt(0).setSelected(false);
				}
			}
			// owner is set by the public constructor; TabPagerListener selects the tab again when
			// the page changes.
			owner.selectTab(bottomIndex);
			break;
		// A press shows the arrow on the touched tab only.
		case MotionEvent.ACTION_DOWN:
			iterator = tabLayouts.iterator();
			while(iterator.hasNext()) {
				frameLayout = (FrameLayout)iterator.next();
				if((Integer)frameLayout.getTag() == bottomIndex) {
					frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
				}
				else {
					frameLayout.getChildAt(1).setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Cancel hides every arrow without changing the selection.
		case MotionEvent.ACTION_CANCEL:
			iterator = tabLayouts.iterator();
			while(iterator.hasNext()) {
				frameLayout = (FrameLayout)iterator.next();
				frameLayout.getChildAt(1).setVisibility(View.INVISIBLE);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button still handles it, e.g. for
		// its pressed state.
		return false;
	}
	
}
