/*
 * Static helpers that read the saved font size and animation choice and show an exit confirmation,
 * whose OK button finishes the activity through ExitClickListener.
 */
package com.cz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.cz.egh.R;

public final class AppHelper {
	private static int sCounter = 0;
	/**
	 * Reads the same package-named file and keys as FreeBackUtils.loadFloatPref with the same
	 * defaults: the content dimension for "key_of_content" and the title dimension for any other
	 * key.
	 */
	public static float getFontSizePref(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getFloat(
				key,
				key.equals("key_of_content") ? context.getResources()
						.getDimension(R.dimen.default_content_size) : context
						.getResources().getDimension(
								R.dimen.default_title_size));
	}
	public static int getAnimationStyle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		// Returns 1 when no animation choice was ever stored.
		return sp.getInt("key_of_animation", 1);
	}
	// 显示“退出应用”确认框
	public final static void showExitConfirm(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(
				R.string.sure_to_exit_app));
		builder.setTitle(activity.getResources().getString(R.string.msg_tip));
		builder.setPositiveButton(
				activity.getResources().getString(R.string.btn_ok),
				new ExitClickListener(activity));
		builder.setNegativeButton(
				activity.getResources().getString(R.string.btn_cancel), null);
		builder.create().show();
	}
}
