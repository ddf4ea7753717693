/*
 * Groups the app's fixed settings: release and debug server endpoints, a WebSocket endpoint, share
 * and help page addresses, app and device type codes, the push alias, the package name, the app
 * id, the default index and the inter-app scheme. There is no logic here. Every field is a static
 * final String or int initialised with a constant, so javac copies the values into the code that
 * uses them, and callers must be recompiled after a value changes.
 */
package com.syvafen.znj.util;

/**
 * 
 * 存放常量的类
 * 
 */
public class Constants {
	// 正式的服务器外网接口地址
	public static final String RELEASE_HTTP_URL = "https://api.app-portal.example/siteapp/";
	/**
	 * The same host and path as RELEASE_HTTP_URL without the scheme prefix, so the two must be
	 * changed together.
	 */
	public static final String RELEASE_REQUES_URL = "api.app-portal.example/siteapp/";
	// 正式的WebSocket地址
	public static final String WEBSOCKET_URL = "ws://api.app-portal.example/websocket/webSocketServer";
	// 正式的话题文章分享地址
	public static final String RELEASE_PHP_SHARE_URL = "http://share.app-portal.example";

	// 测试的服务器外网接口地址(注意地址末尾的“/”, 测试版用)
	public static final String DEBUG_HTTP_URL = "https://api-test.app-portal.example/siteapp/";
	/**
	 * The scheme-less twin of DEBUG_HTTP_URL, which must be kept in step with it.
	 */
	public static final String DEBUG_REQUES_URL = "api-test.app-portal.example/siteapp/";

	// 申请注册app的类型“80”
	public static final String REGISTER_APP_TYPE = "80";
	/**
	 * Holds the same "80" as REGISTER_APP_TYPE, GETCODE_APP_TYPE and DEVICE_TYPE. They are
	 * separate constants, so changing one does not change the others.
	 */
	public static final String APP_TYPE = "80";
	// 应用下载地址
	public static final String APP_DOWNLOAD_URL = "http://www.app-portal.example/ext/wap/zld/index.htm";
	// 友盟推送的别名
	public static final String UMENG_ALIAS = "zailoudiPush";
	// app的包名
	public static final String MTN_APP_PACKAGE_NAME = "com.syvafen.zld";

	/* *
	 * 微信appid
	 */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/* *
	 * 获取验证码接口的app_type参数值
	 */
	public static final String GETCODE_APP_TYPE = "80";

	/* *
	 * 默认进入的index
	 */
	public static final int DEFAULT_INDEX = 2;

	/* *
	 * APP间跳转schme
	 */
	public static final String APP_SCHEME = "appscheme=" + "gdmm-zld";

	/* *
	 * 用户分享城市的名称
	 */
	public static final String USER_SHARE_CITY = "分享\"在娄底\"";

	/* **红包、优惠券帮助页  */
	public static final String URL_BOUND_HELP = "http://www.app-portal.example/help/hongbao_zld.html";
	public static final String URL_COUPON_HELP = "http://www.app-portal.example/help/yhq_zld.html";

	// 微信显示的标记
	public static final int WECHAT_VISIBLE = 8;
	/**
	 * Loads a page from the APK's own assets folder, so it works without a network.
	 */
	public static final String URL_REGISTER_HELPER = "file:///android_asset/register_help_zld.html";

	/* *
	 * 设备类型
	 */
	public static final String DEVICE_TYPE = "80";
	/**
	 * The debug counterpart of RELEASE_PHP_SHARE_URL.
	 */
	public static final String DEBUG_PHP_SHARE_URL = "http://share-test.app-portal.example";
}
