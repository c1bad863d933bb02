/*
 * Shared network settings. The hosts stay null until Bmob.initialize sets them, and every request
 * builds its own HttpParams.
 */
package cn.bmob.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Where the cloud's commands and files are; Bmob.initialize sets the hosts from the settings. */
public final class ApiConfig {
	public static String apiHost;
	public static final String apiPath = "api";
	public static String fileHost;

	public static HttpParams httpParams() {
		HttpParams params = new BasicHttpParams();
		// Allows 15 s to connect, then 30 s of silence on any read.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return params;
	}

	public static int getVersionCode(Context context) {
		try {
			// A missing package gives 0 here and an empty name from getVersionName, instead of
			// throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
