/*
 * Both methods open the private bmob_data preferences on each call. A missing key reads as an
 * empty string, and a write blocks until it is committed.
 */
package cn.bmob.util;

import android.content.Context;

/** The SDK's own settings, kept in the "bmob_data" preferences. */
public final class PrefsUtil {
	public static String readPref(Context context, String key) {
		return context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void writePref(Context context, String key, String value) {
		context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
