package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图 SDK 初始化入口 SDKInitializer 的替身：只记下应用上下文（应用里没有地图界面）。
 */
public class SDKInitializer {

	private static Context sContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		// Keeps only the context; Baidu's SDK also starts its app key check here.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
