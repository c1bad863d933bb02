/*
 * Payment SDK constants: four ware ids plus the app id, key and display name.
 */
package com.cz.utils;

/**
 * 支付SDK配置信息
 */
public class IAppPaySDKConfig {

	public static final int WARES_ID_2 = 2;

	public static final int WARES_ID_1 = 1;

	public static final int WARES_ID_3 = 3;

	public static final int WARES_ID_4 = 4;

	public static final String APP_ID = "YOUR_APP_ID";

	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String APP_NAME = "英语语法大全";
}
