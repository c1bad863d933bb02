/*
 * Both methods have empty bodies, so no SDK setup happens.
 */
package com.iapppay.mpay.ifmgr;

import android.content.Context;

/**
 * Stand-in for the iapppay billing SDK's SDKApi (com.iapppay.mpay.ifmgr). It is set up and does
 * nothing else: no purchase is ever made through it, so the app stays unpaid.
 */
public final class SDKApi {
	private SDKApi() {
	}

	public static void preGettingData(Context context, String appUid) {
	}

	public static void init(Context context, int screenType, String appId) {
	}
}
