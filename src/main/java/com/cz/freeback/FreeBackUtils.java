/*
 * Static helpers shared by the feedback and settings screens. Most of them use one of two
 * preference files. The file named "key_of_xml" holds the start count, the paid flag, the
 * opportunity count and a stored HTML string. The file named after the package holds the title and
 * content font sizes, which the font listeners save and SystemSetActivity loads. The rest show
 * toasts and dialogs, open a link, check connectivity, cancel a notification and check the package
 * name.
 */
package com.cz.freeback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.egh.R;

import java.text.SimpleDateFormat;

public final class FreeBackUtils {
	/**
	 * Prints the year, month and day, a tab, the short weekday, then 12-hour hours and minutes,
	 * with Chinese unit characters after each field.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 \tE hh时mm分");
	private static int sStartCount = 0;
	public static String getCommonCount(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		return sp.getString("comom_count", "");
	}
	/**
	 * XORs every char with the string's length, and the length does not change, so applying it
	 * twice restores the input. For example, "ab" (length 2) becomes "c`". A null param throws at
	 * toCharArray.
	 */
	public static String xorString(String param) {
		char[] chars = param.toCharArray();
		int length = chars.length;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ length);
		}
		return String.valueOf(chars);
	}
	public static void setCommonCount(Activity activity, String value) {
		SharedPreferences sp = activity.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("comom_count", value);
		editor.commit();
	}
	/**
	 * Writes to the package-named file that loadFloatPref reads, not to "key_of_xml", so the font
	 * keys stay apart from the other settings.
	 */
	public final static void saveFloatPref(Activity activity, String key,
			float value) {
		SharedPreferences sp = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static void markPaid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("pay_status", true);
		editor.commit();
	}
	/**
	 * Inflates the shared toast layout, sets the string resource, and shows it at the bottom for
	 * the short duration; showToast does the same with a literal string.
	 */
	public final static void showToastRes(Context context, int resId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater
				.inflate(R.layout.base_toast_layout, null);
		TextView textView = (TextView) contentView
				.findViewById(R.id.toast_text);
		textView.setText(resId);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(contentView);
		toast.show();
	}
	public final static void openUrl(Context context, String download_url) {
		Uri uri = Uri.parse(download_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
	/**
	 * The default for a missing key depends on the key: "key_of_content" gets the default content
	 * dimension, and any other key gets the default title dimension.
	 */
	public static float loadFloatPref(Activity activity, String key) {
		SharedPreferences sp = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		return sp.getFloat(
				key,
				key.equals("key_of_content") ? activity.getResources()
						.getDimension(R.dimen.default_content_size)
						: activity.getResources().getDimension(
								R.dimen.default_title_size));
	}
	/**
	 * Returns 0 before incrementStartCount has ever run, and logs the value on every read.
	 */
	public final static int getStartCount(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		int count = sp.getInt("key_of_cnt", 0);
		ErrorLog.logError("APPUtils", "current start times->" + count);
		return count;
	}
	/**
	 * Same transform as xorString, but a null param is treated as empty, so it returns an empty
	 * string instead of throwing.
	 */
	public static String xorStringSafe(String param) {
		if(null == param){
			param = "";
		}
		char[] chars = param.toCharArray();
		int length = chars.length;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ length);
		}
		return String.valueOf(chars);
	}
	public final static void showToast(Context context, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater
				.inflate(R.layout.base_toast_layout, null);
		TextView textView = (TextView) contentView
				.findViewById(R.id.toast_text);
		textView.setText(message);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(contentView);
		toast.show();
	}
	public static boolean isPaid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		boolean paid = sp.getBoolean("pay_status", false);
		return paid;
	}
	/**
	 * Counts this start: the splash calls it once per launch, after reading the count.
	 */
	public static void init(Activity activity) {
		incrementStartCount(activity);
	}

	/**
	 * Shows a notice in a dialog; may be called from any thread.
	 */
	public static void showMessage(final Activity activity, final String message) {
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise; the OK button has no listener, so it just closes the dialog.
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.msg_tip)).setMessage(message)
				.setPositiveButton(activity.getString(R.string.btn_ok), null).show());
	}

	/**
	 * Reads the old count through getStartCount, which also logs it, and writes one more, so 0
	 * becomes 1.
	 */
	public static void incrementStartCount(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("key_of_cnt",
				FreeBackUtils.getStartCount(activity) + 1);
		editor.commit();
	}

	/**
	 * Returns true only when the service exists, an active network is reported, it is connected
	 * and its state is CONNECTED. An exception during the lookup is logged at verbose level and
	 * yields false.
	 */
	public final static boolean isNetworkConnected(final Context context) {

		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != mgr) {
				NetworkInfo info = mgr.getActiveNetworkInfo();
				if ((null != info) && (info.isConnected())) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}

		return false;
	}
	public static int getOpportunityCount(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("key_of_xml",
				Context.MODE_PRIVATE);
		return sp.getInt("key_of_oppt", 0);
	}
	// 取消通知
	public final static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the notification posted with id 1024.
		manager.cancel(1024);
	}
	/**
	 * On OK, NotificationCancelListener cancels that notification and finishes the activity;
	 * Cancel has no listener and only closes the dialog.
	 */
	public final static void showExitDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(
				R.string.sure_to_exit_game));
		builder.setTitle(activity.getResources().getString(R.string.msg_tip));
		builder.setPositiveButton(
				activity.getResources().getString(R.string.btn_ok),
				new NotificationCancelListener(activity));
		builder.setNegativeButton(
				activity.getResources().getString(R.string.btn_cancel), null);
		builder.create().show();
	}
	/**
	 * Finishes the activity when the installed package name does not contain "com.cz"; a failed
	 * lookup is only printed, and the activity stays open.
	 */
	public static void checkPackageName(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			ErrorLog.logError("TAG", "ck~" + info.packageName);
			if ((info != null)) {
				if ((info != null && !info.packageName.contains("com.cz"))) {
					activity.finish();
				}
			} else {
				activity.finish();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
