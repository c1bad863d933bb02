/*
 * Button handler for FreeBackUtils.showExitDialog: it cancels the app's notification, then
 * finishes the activity it was built with.
 */
package com.cz.freeback;

import android.app.Activity;
import android.content.DialogInterface;

final class NotificationCancelListener implements
		DialogInterface.OnClickListener {
	private final Activity mActivity;
	private final ActionCallback mCallback = null;
	NotificationCancelListener(Activity activity) {
		mActivity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (mCallback != null) {
		}
		FreeBackUtils.cancelNotification(mActivity);
		mActivity.finish();
	}
}
