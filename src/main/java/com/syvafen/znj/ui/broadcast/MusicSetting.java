/*
 * A small string key-value store over one SharedPreferences file. setValue writes synchronously
 * with commit, and getValue returns null for a missing key.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器设置（存在 SharedPreferences 里，如 isStartup：是否还没被用户操作过）。
 */
public class MusicSetting {

	private static final String NAME = "music_setting";

	private final SharedPreferences preferences;

	/**
	 * @param isPrivate true 只本应用可读写
	 */
	public MusicSetting(Context context, boolean isPrivate) {
		// false selects multi-process mode instead of private mode.
		preferences = context.getSharedPreferences(NAME, isPrivate ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
	}

	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getValue(String key) {
		return preferences.getString(key, null);
	}
}
