/*
 * Reads and writes app settings and cached strings in Android shared preferences, mostly in the
 * default file returned by the private getSharedPreferences(Context). The gesture password and the
 * setData/getData values are stored under the current ZNJApplication uid prepended to the key, so
 * each uid sees its own copy. saveSharedPreferences and the typed helpers use keys unchanged.
 * Forum id lists are Gson JSON arrays read from a separate userinfo_preference file, and their
 * save methods only fill an editor that the caller must commit.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvafen.znj.ZNJApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SharePreference的工具类
 */
public class SharedPreferencesUtil {

	/**
	 * Key names for the string methods below; a value written with setData carries the uid prefix,
	 * so it must be read with getData and not with getSharedPreferences(Context, String, String).
	 */
	public static final String SP_KEY_OPEN_MOBILE_NETWORK = "sp_key_open_mobile_network";
	public static final String SP_KEY_DOWNLOAD_URL = "sp_key_download_url";
	public static final String SP_KEY_PASSWORD_TEXT = "sp_key_password_text";
	public static final String SP_KEY_LOGIN_HASH = "sp_key_login_hash";
	public static final String SP_KEY_LOGIN_COOKIE = "sp_key_login_cookie";
	public static final String SP_KEY_RIGHT_MENU_JSON = "sp_key_right_menu_json";
	public static final String SP_KEY_HOME_TOP_JSON = "sp_key_home_top_json";
	public static final String SP_KEY_HOME_CATEGORY_JSON = "sp_key_home_category_json";
	public static final String SP_KEY_HOME_AD_CURRENTTIMEMILLIS = "sp_key_home_ad_currenttimemillis";
	public static final String SP_KEY_NOTIFICATION_DATA = "sp_key_notification_data";
	public static final String SP_KEY_LOAD_IMAGE_URL = "sp_key_load_image_url";
	public static final String SP_KEY_CATEGORY_DATA = "sp_key_category_data";
	public static final String SP_KEY_MEAL_DATA = "sp_key_meal_data";
	public static final String SP_TIP_IN_USER_HOME = "sp_tip_in_user_home";
	public static final String SP_KEY_ASSETS_DATA = "sp_key_assets_data";
	public static final String SP_KEY_AREA_DATA = "sp_key_area_data";
	public static final String SP_KEY_BIS_KINDS_DATA = "sp_key_bis_kinds_data";
	public static final String SP_KEY_LOAD_VIDEO_LIB_DATA = "sp_key_load_video_lib_data";
	public static final String SP_KEY_WEB_URL = "sp_key_web_url";
	public static final String SP_KEY_WEB_TITLE = "sp_key_web_title";
	public static final String SP_NEED_MEDAL = "sp_need_medal";
	public static final String DOWNLOAD_FLAG = "download_flag";
	public static final String SP_HIT_IN_BALANCE_CHARGE = "sp_hit_in_balance_charge";
	public static final String SP_HIT_IN_PHONE_CHARGE = "sp_hit_in_phone_charge";
	public static final String SP_KEY_SEARCH_HISTORY_DATA = "sp_key_search_history_data";
	public static final String SP_SEARCH_HOT_KEYWORD = "sp_search_hot_keyword";

	/**
	 * 存放引导第一次安装或更新新版本时的数据的preference名
	 */
	public static final String GUIDE_VIEW_PREFERENCE_NAME = "guide_view_preference_flag";

	public static final String LAST_VERSION = "last_version";

	/**存放启动广告轮播图返回的id*/
	public static final String LOADING_JUMP = "loading_jump";

	/**存放首页时搜索热词第一个关键词*/
	public static final String KEY_HOME_FLAG = "key_home_flag";

	/**存放敏感词数据里面第一条的id*/
	public static final String SENSITIVE_QUERY_ID = "sensitive_query_id";
	/**存放是否查询过敏感词*/
	public static final String SENSITIVE_QUERY_FLAG = "is_first_start";

	public static final String GB_FORUM_DETAIL_GUIDE = "gb_forum_detail_guide";

	/**利通能力配置文件是否写入存根到assets标志*/
	public static final String WRITE_GALNEFEN_ASSETS_FILE_FLAG = "write_galnefen_assets_file_flag";

	/**
	 * Every method here except the forum list methods goes through this default preferences file.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**手势密码缓存key*/
	public static final String GESTURE_PWD_SAVE_CACHE_KEY = "share.gesture.pwd.save.cache.key";
	/**手势密码输入页面key*/
	public static final String GESTURE_PWD_INPUT_PAGE_KEY = "gesture.pwd.input.page.key";
	/**手势密码对话框key*/
	public static final String GESTURE_PWD_DIALOG_KEY = "gesture_pwd_dialog_key";

	/**
	 * Returns the empty string when no gesture password is stored for the current uid, which
	 * verifyGesturePassWord treats as a failed match.
	 */
	public static String getGesturePassword(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(ZNJApplication.getInstance().uid + GESTURE_PWD_SAVE_CACHE_KEY, "");
	}

	public static void setGesturePassWord(Context context, String password) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ZNJApplication.getInstance().uid + GESTURE_PWD_SAVE_CACHE_KEY, password);
		editor.commit();
	}

	/**
	 * Returns the empty string when nothing is stored; with uid 42 and key "k" the stored key is
	 * "42k".
	 */
	public static String getData(Context context, String key) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(ZNJApplication.getInstance().uid + key, "");
	}

	/**
	 * Passing null as value removes the entry, as SharedPreferences.Editor.putString treats null
	 * that way.
	 */
	public static void setData(Context context, String key, String value) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ZNJApplication.getInstance().uid + key, value);
		editor.commit();
	}

	/**
	 * 校验本地密码文件
	 * 
	 * @param context
	 * @param oldPwd
	 * @param confirmPwd
	 * @return
	 */
	public static boolean verifyGesturePassWord(Context context, String oldPwd, String confirmPwd) {
		// With oldPwd null or empty, confirmPwd is checked against the stored gesture password,
		// which must be non-empty; otherwise it is checked against oldPwd. Example: oldPwd "",
		// stored "1235", confirmPwd "1235" gives true; oldPwd "1235", confirmPwd "1238" gives
		// false.
		boolean result = true;
		if (TextUtils.isEmpty(oldPwd)) {
			String current_input_pwd = getGesturePassword(context);
			if (!TextUtils.isEmpty(current_input_pwd) && current_input_pwd.equals(confirmPwd)) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (oldPwd.equals(confirmPwd)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param context
	 * @param map
	 */
	public static void saveSharedPreferences(Context context, Map<String, String> map) {
		// A null or empty map returns before an editor is opened, so nothing is written.
		if (map == null || map.isEmpty()) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// All entries share one editor and a single commit, and keys are stored without the uid
		// prefix.
		for (String key : map.keySet()) {
			editor.putString(key, map.get(key));
		}
		editor.commit();
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveSharedPreferences(Context context, String key, String value) {
		// Stores under the bare key, unlike setData; read it back with
		// getSharedPreferences(Context, String, String).
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取本地数据
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getSharedPreferences(Context context, String key, String defaultValue) {
		// defaultValue is returned only when the key is absent; a stored empty string comes back
		// as is.
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, defaultValue);
	}

	public static final String USER_BANKUAI_ID = "user_bankuai_id";

	/**
	 * 保存用户混部论坛关注板块id列表 以JSON保存
	 * 
	 * @param context
	 * @param forumArray
	 *            板块数组
	 */
	public static void saveForumList(Context context, String[] forumArray, SharedPreferences.Editor editor) {
		// Only puts the JSON into the given editor; nothing is saved until the caller commits it,
		// and getForumList finds it only if the editor belongs to userinfo_preference.
		Gson gson = new Gson();
		String _json = gson.toJson(forumArray);
		editor.putString(USER_BANKUAI_ID, _json);
	}

	/**
	 * 获取混部论坛本地关注板块id
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getForumList(Context context) {
		// Returns null when the key was never written; JSON such as ["3","7"] becomes a
		// two-element array.
		SharedPreferences preferences = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
		String[] array = null;
		Gson gson = new Gson();
		String keyWordJson = preferences.getString(USER_BANKUAI_ID, null);
		if (keyWordJson != null) {
			array = gson.fromJson(keyWordJson, new TypeToken<String[]>() {
			}.getType());
		}
		return array;
	}

	/**
	 * Same scheme as USER_BANKUAI_ID under its own key, for saveNewForumList and getNewForumList.
	 */
	public static final String USER_FORUM_BANKUAI_ID = "user_forum_bankuai_id";

	/**
	 * 保存用户论坛关注板块id列表 以JSON保存
	 * 
	 * @param context
	 * @param forumArray
	 *            板块数组
	 */
	public static void saveNewForumList(Context context, String[] forumArray, SharedPreferences.Editor editor) {
		Gson gson = new Gson();
		String _json = gson.toJson(forumArray);
		editor.putString(USER_FORUM_BANKUAI_ID, _json);
	}

	/**
	 * 获取论坛本地关注板块id
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getNewForumList(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
		String[] array = null;
		Gson gson = new Gson();
		String keyWordJson = preferences.getString(USER_FORUM_BANKUAI_ID, null);
		if (keyWordJson != null) {
			array = gson.fromJson(keyWordJson, new TypeToken<String[]>() {
			}.getType());
		}
		return array;
	}

	/**
	 * 序列化对象成字符串
	 * 
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	public static String serializeObj(Object obj) throws IOException {
		// obj must be serializable or writeObject throws. ISO-8859-1 maps each byte 0 to 255 to
		// exactly one char, so the bytes survive as text, and URL encoding makes that text ASCII;
		// a byte 0xE9 becomes é and then "%C3%A9".
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(obj);
		String serStr = byteArrayOutputStream.toString("ISO-8859-1");
		serStr = URLEncoder.encode(serStr, "UTF-8");
		objectOutputStream.close();
		byteArrayOutputStream.close();
		return serStr;
	}

	/**
	 * 序列化对象反序列化出对象
	 * 
	 * @param str
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deSerializationObj(String str) throws IOException, ClassNotFoundException {
		// Reverses serializeObj: URL decoding restores the ISO-8859-1 chars and getBytes restores
		// the bytes, so both charsets must match those used when encoding.
		String redStr = URLDecoder.decode(str, "UTF-8");
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		Object obj = objectInputStream.readObject();
		objectInputStream.close();
		byteArrayInputStream.close();
		return obj;
	}

	/**
	 * Holds a long timestamp; -1 from getNetworkStateTimeStamp means none is stored or it was
	 * removed.
	 */
	public static final String VIDEO_LIVE_MOBILE_NETWORK = "video_live_mobile_network";

	/** 保存网络状态提示框的时间戳 **/
	public static void saveNetworkStateTimeStamp(Context context, long timeStamp) {
		getSharedPreferences(context).edit().putLong(VIDEO_LIVE_MOBILE_NETWORK, timeStamp).commit();
	}

	/** 获取网络状态提示框的时间戳 **/
	public static long getNetworkStateTimeStamp(Context context) {
		return getSharedPreferences(context).getLong(VIDEO_LIVE_MOBILE_NETWORK, -1);
	}

	/** 销毁记录网络状态的缓存 **/
	public static void removeNetworkStateTimeStamp(Context context) {
		getSharedPreferences(context).edit().remove(VIDEO_LIVE_MOBILE_NETWORK).commit();
	}
	
	/**
	 * 获取上次保存的版本号
	 * @param context
	 * @return
	 */
	public static int getLastVersion(Context context){
		// Returns 0 until setLastVersion has run, so any positive versionCode compares greater.
		return getSharedPreferences(context).getInt(LAST_VERSION, 0);
	}
	
	/**
	 * 保存当前版本号
	 * @param context
	 * @param versionCode
	 */
	public static void setLastVersion(Context context,int versionCode){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(LAST_VERSION, versionCode);
		editor.commit();
	}
	
	/**
	 * Takes the application context from ZNJApplication, so no Context argument is needed.
	 */
	public static void saveWriteGalnefenConfigFlag(boolean writeFlag){
		getSharedPreferences(ZNJApplication.getInstance().getApplicationContext()).edit().putBoolean(WRITE_GALNEFEN_ASSETS_FILE_FLAG, writeFlag).commit();
	}
	
	public static boolean getWriteGalnefenConfigFlag(){
		return getSharedPreferences(ZNJApplication.getInstance().getApplicationContext()).getBoolean(WRITE_GALNEFEN_ASSETS_FILE_FLAG, false);
	}
	
}
