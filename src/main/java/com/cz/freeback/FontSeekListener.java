/*
 * Turns the font seek bar's position into saved title and content sizes when the user lets go. It
 * then reloads both sizes from preferences into the activity's previews, reading progress as a
 * percent above the base sizes.
 */
package com.cz.freeback;

import android.widget.SeekBar;

final class FontSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SystemSetActivity mActivity;
	FontSeekListener(SystemSetActivity activity) {
		mActivity = activity;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		int currentSize = seekBar.getProgress();
		// Progress 0 keeps the base size; progress 50 with a base title size of 20 gives 20 * 150
		// / 100 = 30.
		float currentTitleSize = mActivity.mBaseTitleSize * (currentSize + 100)
				/ 100.0F;
		float currentContentSize = (currentSize + 100)
				* mActivity.mBaseContentSize / 100.0F;
		// 先更新用户设置表
		FreeBackUtils.saveFloatPref(mActivity,
				"key_of_title", currentTitleSize);
		FreeBackUtils.saveFloatPref(mActivity,
				"key_of_content", currentContentSize);
		// 然后更新预览
		mActivity.mContentPreview.setTextSize(FreeBackUtils.loadFloatPref(
				mActivity, "key_of_content"));
		mActivity.mTitlePreview.setTextSize(FreeBackUtils.loadFloatPref(
				mActivity, "key_of_title"));
	}
}
