/*
 * Persists third-party sharing authorizations in one private preferences file: the Sina token as
 * three separate fields, and the Tencent OAuthV2 object as one serialized string under its own
 * key. Both writers return silently when the context or token is null. Both use commit(), which
 * writes synchronously, so the values are on disk when the call returns.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 保存分享用的第三方授权（新浪微博、腾讯微博）到本地
 */
public class AccessTokenKeeper {

	/**
	 * Both writers share this file, so the keys below must stay distinct from one another.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_SINA_UID = "sina_uid";
	private static final String KEY_SINA_ACCESS_TOKEN = "sina_access_token";
	private static final String KEY_SINA_EXPIRES_IN = "sina_expires_in";
	private static final String KEY_TENCENT_OAUTH = "tencent_oauth";

	/**
	 * 保存新浪微博的授权（uid、token、过期时间）
	 */
	public static void writeSinaAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_SINA_UID, token.getUid());
		editor.putString(KEY_SINA_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_SINA_EXPIRES_IN, token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 保存腾讯微博的授权（整个OAuthV2对象序列化后保存）
	 */
	public static void writeTencentAccessToken(Context context, OAuthV2 oauth) {
		if (context == null || oauth == null) {
			return;
		}
		try {
			// If serialization throws, putString never runs, so the previously saved Tencent value
			// stays in place and the error is only logged.
			String value = SharedPreferencesUtil.serializeObj(oauth);
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_TENCENT_OAUTH, value).commit();
		} catch (Exception e) {
			LogX.getInstance().e("AccessTokenKeeper", "writeTencentAccessToken: " + e.getMessage());
		}
	}
}
