/*
 * Button handler for AppHelper's exit confirmation; it finishes the activity it was given.
 */
package com.cz.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private final Activity mActivity;

	ExitClickListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		mActivity.finish();

	}

}
