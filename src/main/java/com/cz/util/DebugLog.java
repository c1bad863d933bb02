/*
 * Writes debug and error lines under one fixed tag, repeating that tag with the caller's bracketed
 * tag in each message.
 */
package com.cz.util;

import android.util.Log;

public final class DebugLog {
	private static boolean enabled = true;

	public final static void debug(final String tag, final String message) {
		if (enabled) {
			Log.d("CarExam", "CarExam【" + tag + "】" + message);
		}
	}

	public final static void error(final String tag, final String message) {
		if (enabled) {
			Log.e("CarExam", "CarExam【" + tag + "】" + message);
		}
	}
}
