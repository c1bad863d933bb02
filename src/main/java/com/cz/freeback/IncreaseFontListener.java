/*
 * Raises the seek bar by 2, saves that raised number as the title size and 0.8 times it as the
 * content size, then refreshes both previews from preferences. For example, progress 20 stores 22
 * and 17.6.
 */
package com.cz.freeback;

import android.view.View;

final class IncreaseFontListener implements View.OnClickListener {
	final SystemSetActivity mActivity;
	IncreaseFontListener(SystemSetActivity activity) {
		mActivity = activity;
	}
	@Override
	public final void onClick(View v) {
		int currentSize = mActivity.mFontSeekBar.getProgress();
		currentSize += 2;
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
