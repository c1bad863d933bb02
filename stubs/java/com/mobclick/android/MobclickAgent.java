/*
 * The analytics calls are empty, and update only passes 1 to a listener that has been set, without
 * contacting any server.
 */
package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.mobclick.android). Analytics reports
 * go nowhere: the calls are accepted and do nothing.
 */
public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	private static UmengUpdateListener updateListener;

	/** The stand-in checks on any network, so this setting changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** The stand-in knows no newer version: the check answers 1 (no update) through the listener. */
	public static void update(Context context) {
		if (updateListener != null)
			updateListener.onUpdateReturned(1);
	}
}
