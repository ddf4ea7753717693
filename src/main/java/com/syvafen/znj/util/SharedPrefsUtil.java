package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 按类型存取单个值的SharedPreferences工具。用的是应用默认的preferences文件，与SharedPreferencesUtil
 * 是同一个文件：字符串值与SharedPreferencesUtil.saveSharedPreferences/getSharedPreferences互通。
 */
public class SharedPrefsUtil {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putValue(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getValue(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}
}
