/*
 * Reports whether the active network is usable, returning false for a null context, a missing
 * connectivity service, or no active network.
 */
package com.cz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络可达性判断
 * 
 */
public class NetWorkUtil {
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
				// An available network is not enough; its state must also be CONNECTED.
				if (networkinfo != null && networkinfo.isAvailable() && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					result = true;
				}
			}

		}
		return result;
	}
}
