/*
 * Base activity that creates a loading dialog in onCreate, reloads the stored title and content
 * text sizes and reports pause and resume to MobclickAgent, and offers helpers to find a page
 * flipper and advance it. refreshDialog hands the dialog to DialogRefreshTask on the UI thread.
 * Subclasses must set a content view holding content_flipper and call initViews before
 * showNextView.
 */
package com.cz.listener.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.mobclick.android.MobclickAgent;

public class BaseActivity extends Activity {
	public Animation inAnimation, outAnimation;
	public Animation leftInAnimation, rightOutAnimation, rightInAnimation,
			leftOutAnimation;
	public float contentTextSize, titleTextSize;

	public ViewFlipper viewFlipper;
	public LoadingDialog loadingDialog;

	/**
	 * Dismisses the loading dialog on the UI thread, so it may be called from a worker thread, but
	 * only after onCreate has created the dialog.
	 */
	public void refreshDialog() {
		runOnUiThread(new DialogRefreshTask(this));
	}

	/**
	 * Reads the stored title and content sizes.
	 */
	public void loadState() {
		titleTextSize = FreeBackUtils.loadFloatPref(this, "key_of_title");
		contentTextSize = FreeBackUtils.loadFloatPref(this, "key_of_content");
	}

	/**
	 * Finds the page flipper of the content view set in onCreate.
	 */
	public void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.content_flipper);
	}

	/**
	 * inAnimation and outAnimation stay null until a subclass assigns them, and viewFlipper stays
	 * null until initViews has run.
	 */
	public void showNextView() {
		viewFlipper.setInAnimation(inAnimation);
		viewFlipper.setOutAnimation(outAnimation);
		viewFlipper.showNext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Sizes are read again on every resume, so a value stored while this activity was paused
		// is picked up on return.
		loadState();
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
