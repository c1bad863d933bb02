/*
 * Writes error-level log lines under one fixed tag, with the caller's tag bracketed in the
 * message.
 */
package com.cz.freeback;

import android.util.Log;

public final class ErrorLog {
	private static boolean enabled = true;

	public final  static void logError(final String tag, final String message) {
		if (enabled) {
			Log.e("CarExam", "【" + tag + "】" + message);
		}
	}
}
