package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 按类型存取单个值的SharedPreferences工具，与SharedPreferencesUtil用同一个（应用默认的）文件：
 * 字符串值与SharedPreferencesUtil.saveSharedPreferences/getSharedPreferences互通。
 */
public class SharedPrefsUtil {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferencesUtil.saveSharedPreferences(context, key, value);
	}

	public static void putValue(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getValue(Context context, String key, String defValue) {
		return SharedPreferencesUtil.getSharedPreferences(context, key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}
}
