/*
 * Reads the SIM serial through TelephonyManager, turning both an empty value and a refused
 * permission into null.
 */
package com.cz.mail;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public final class DeviceUtil {
	/**
	 * The SIM card's serial number, the second id of the device next to the phone number; null when
	 * there is no SIM or the system does not tell it.
	 */
	public static String getDeviceId2(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission the call throws SecurityException; catching it gives
		// callers one null result for every failure.
		try {
			String sim = tm.getSimSerialNumber();
			return sim == null || sim.length() == 0 ? null : sim;
		} catch (SecurityException e) {
			return null;
		}
	}
}
