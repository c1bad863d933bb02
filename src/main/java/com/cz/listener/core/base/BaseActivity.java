package com.cz.listener.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.cz.dialog.LoadingDialog;
import com.cz.freeback.FreeBackUtils;
import com.mobclick.android.MobclickAgent;

/**
 * Base for screens that share page-flip animations, a loading dialog and font sizes read from
 * preferences.
 */
public class BaseActivity extends Activity {
	public Animation inAnimation, outAnimation;
	public Animation leftInAnimation, rightOutAnimation, rightInAnimation,
			leftOutAnimation;
	public float contentSize, titleSize;

	public ViewFlipper viewFlipper;
	public LoadingDialog dialog;

	/**
	 * Posts the dismissal to the UI thread, so this may be called from any thread once onCreate
	 * has created the dialog.
	 */
	public void refreshDialog() {
		runOnUiThread(new DialogRefreshTask(this));
	}

	public void showNextView() {
		viewFlipper.setInAnimation(inAnimation);
		viewFlipper.setOutAnimation(outAnimation);
		viewFlipper.showNext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new LoadingDialog(this);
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
		// Sizes are reread on every resume, so a value saved while this screen was paused applies
		// when it returns.
		titleSize = FreeBackUtils.loadFloatPref(this, "key_of_title");
		contentSize = FreeBackUtils.loadFloatPref(this, "key_of_content");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
