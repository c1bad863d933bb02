/*
 * Small Activity helpers plus a stored activation flag. hideInputMethod and showMessage wrap the
 * input method manager and a Toast with a custom layout, while getActivateStatus, activateSoft and
 * disableSoft read and write one boolean in a private preferences file, which reads false until
 * activateSoft runs.
 */
package com.cz.utils;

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

import com.cz.egh.R;

public class EmailAppUtils {
	
	private static String TAG = "EmailAppUtils";

	//系统输入法管理器,用户隐藏输入法
	public static void hideInputMethod(Activity context){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and only logged, so this method does not throw.
			inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			Log.e("test", "hide inputmethod manager occured exception!");
		}
	}

	//显示一段消息,简单的使用Toast封装
	public static void showMessage(Context context, int resid) {
		// The layout is inflated without a parent, and its message view shows the string resource
		// near the bottom of the screen for the short duration.
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.core_toast_layout, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(resid);
		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.BOTTOM, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}
	
	private static final String KEY_OF_XML = "com_tencent_qqlive";
	private static final String KEY_OF_STTS = "com.tencent.stts";
	
	/**
	 * 获取激活状态
	 * @param mContext
	 * @return true已经激活，false未激活
	 */
	public static boolean getActivateStatus(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences(KEY_OF_XML, Context.MODE_PRIVATE);
		boolean status =  spf.getBoolean(KEY_OF_STTS, false);
		com.cz.util.DebugLog.error("APPUtils", "current activate status->"+status);
		return status;
	}
	
	/**
	 * 激活应用
	 * @param mContext
	 */
	public static void activateSoft(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences(KEY_OF_XML, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spf.edit();
		// commit writes synchronously, so getActivateStatus reads the new value right after.
		mEditor.putBoolean(KEY_OF_STTS, true);
		mEditor.commit();
		com.cz.util.DebugLog.error(TAG, "excute activate soft!");
	}
	
	/**
	 * 禁用应用
	 * @param mContext
	 */
	public static void disableSoft(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences(KEY_OF_XML, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spf.edit();
		mEditor.putBoolean(KEY_OF_STTS, false);
		mEditor.commit();
		com.cz.util.DebugLog.error(TAG, "excute disable soft!");
	}
}
