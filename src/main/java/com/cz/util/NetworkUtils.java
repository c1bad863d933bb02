/*
 * Reports whether the active network is available and connected. A null context, a missing
 * connectivity service or no active network each give false.
 */
package com.cz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	public final static boolean isNetworkAvailable(final Context context) {
		boolean status = false;
		if (null != context) {
			Context appContext = context.getApplicationContext();
			ConnectivityManager manager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				status = false;
			} else {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// A network that is available but not yet connected gives false.
					status = (info.getState() == NetworkInfo.State.CONNECTED);
				}
			}
		}
		return status;
	}

}
