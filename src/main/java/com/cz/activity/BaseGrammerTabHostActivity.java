/*
 * Hosts three grammar tabs inside an ActivityGroup: basic grammar, composition and a simplified
 * grammar. Clicking a tab restyles every tab view, then starts the tab's activity through the
 * local activity manager and swaps its window into the container. The shown activity is kept as a
 * Selectable, and onKeyDown asks it before offering to exit.
 */
package com.cz.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.base.Selectable;
import com.cz.egh.R;
import com.cz.util.AppHelper;

import java.util.ArrayList;

/**
 * 
 * <pre>
 * 
 * 语法页，分为三个标签：基础语法、作文、简语法
 * 
 * 
 * </pre>
 * 
 */
public class BaseGrammerTabHostActivity extends ActivityGroup implements
		View.OnClickListener {
	private LinearLayout container;
	/**
	 * Holds the tab views in the order left, right, center, and onClick walks all of them to
	 * restyle.
	 */
	private ArrayList tabViews;
	/**
	 * Refers to the activity of the current tab. Its isSelected result decides whether back shows
	 * the exit prompt.
	 */
	private Selectable backHandler;

	public BaseGrammerTabHostActivity() {
		tabViews = new ArrayList();
	}

	private void showLayout(String tag, Class activity) {
		// Before switching, isSelected is called on the outgoing tab, and its return value is not
		// used.
		if ((tag.equals("baselayout") || tag.equals("rightlayout")
				|| tag.equals("centerlayout")) && backHandler != null)
			backHandler.isSelected();
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(tag,
				new Intent(this, activity)).getDecorView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// This cast fails unless every tab activity implements Selectable.
		backHandler = (Selectable) getLocalActivityManager().getActivity(tag);
	}

	public void onClick(View v) {
		int id = v.getId();
		java.util.Iterator iterator = tabViews.iterator();
		do {
			if (!iterator.hasNext())
				break;
			View iv = (View) iterator.next();
			if (iv instanceof TextView) {
				TextView tv = (TextView) iv;
				if (id == iv.getId()) {
					// The clicked TextView gets the highlight color and is underlined by wrapping
					// its text in an HTML u tag.
					tv.setTextColor(Color.parseColor("#F35501"));

					tv.setText(Html.fromHtml((new StringBuilder("<u>")).append(
							tv.getText().toString()).append("</u>")
							.toString()));
				} else {
					tv
							.setTextColor(getResources().getColor(
									R.color.blue_theme));
					// Setting the plain string again drops the underline span left from an earlier
					// selection.
					tv.setText(tv.getText().toString());
				}
			} else if (iv.getId() == id)
				iv.setSelected(true);
			else
				iv.setSelected(false);
		} while (true);
		switch (v.getId()) {
		case R.id.left_grammer:
			showLayout("baselayout", BaseGrammerActivity.class);
			break;
		case R.id.center_grammer:
			showLayout("centerlayout", ComposeGrammerActivity.class);
			break;
		case R.id.right_grammer:
			showLayout("rightlayout", JianGrammerActivity.class);
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_grammer_home_layout);
		container = (LinearLayout) findViewById(R.id.container);

		View left_button = findViewById(R.id.left_grammer);
		View right_button = findViewById(R.id.right_grammer);
		View center_button = findViewById(R.id.center_grammer);
		tabViews.add(left_button);
		tabViews.add(right_button);
		tabViews.add(center_button);
		for (java.util.Iterator iterator = tabViews.iterator(); iterator
				.hasNext();) {
			View tab = (View) iterator.next();
			tab.setOnClickListener(this);
		}

		// A simulated click on the left tab styles it and loads the basic grammar page at startup.
		left_button.performClick();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back event is handled here. Repeated back events and all other keys go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A true isSelected from the current tab suppresses the exit prompt, and the back
			// press is consumed either way.
			if (backHandler == null || !backHandler.isSelected())
				AppHelper.showExitConfirm(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}
}
