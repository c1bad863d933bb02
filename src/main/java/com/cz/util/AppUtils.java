/*
 * Static helpers that hide the soft keyboard, show a toast laid out from UiResources, and read or
 * set an activation flag kept in its own preference file. activate writes the flag that
 * isActivated reads, and both log through LogUtil.
 */
package com.cz.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.mail.LogUtil;
import com.cz.mail.UiResources;

public final class AppUtils {
	private static String TAG = "EmailAppUtils";

	public static void hideKeyboard(Activity activity) {
		try {
			// 关闭输入法
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the exception that follows is
			// caught, so the call then only writes a log line.
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception exp) {
			Log.e("test", "hide inputmethod manager occured exception!");
		}
	}

	public final static void showToast(Context context, int resId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(UiResources.LayoutRes.toastLayout, null);
		TextView textView = (TextView) contentView
				.findViewById(UiResources.IdRes.toastText);
		textView.setText(resId);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(contentView);
		toast.show();
	}
	/**
	 * Returns false until activate has run; the flag lives in its own preference file, not in
	 * "key_of_xml".
	 */
	public static boolean isActivated(Context context) {
		// 获取activate属性
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("com_tencent_qqlive",
						Context.MODE_PRIVATE);
		boolean status = sharedPreferences
				.getBoolean("com.tencent.stts", false);
		LogUtil.logError("APPUtils", "current activate status->" + status);
		return status;
	}
	public static void activate(Context context) {
		// 设置activate属性为true
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("com_tencent_qqlive",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("com.tencent.stts", true);
		// commit writes synchronously, so an isActivated call right after sees true.
		editor.commit();
		LogUtil.logError(TAG, "excute activate soft!");
	}

}
