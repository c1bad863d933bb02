package com.cz.freeback;

import android.view.View;

/**
 * Lowers progress by 2 (not below the bar's 0) and stores it as the title size, with 0.8 times it
 * as the content size. Progress 20 stores 18 and 14.4.
 */
final class DecreaseFontListener implements View.OnClickListener {
	final SystemSetActivity mActivity;
	DecreaseFontListener(SystemSetActivity activity) {
		mActivity = activity;
	}
	@Override
	public final void onClick(View v) {
		int currentSize = mActivity.mFontSeekBar.getProgress();
		currentSize = Math.max(currentSize - 2, 0);
		// 更新UI设置
		mActivity.mFontSeekBar.setProgress(currentSize);
		FreeBackUtils.saveFloatPref(mActivity,
				"key_of_title", currentSize);
		FreeBackUtils.saveFloatPref(mActivity,
				"key_of_content", currentSize * 0.8F);
		// 更新预览
		mActivity.mContentPreview.setTextSize(FreeBackUtils.loadFloatPref(
				mActivity, "key_of_content"));
		mActivity.mTitlePreview.setTextSize(FreeBackUtils.loadFloatPref(
				mActivity, "key_of_title"));

	}
}
