package com.pingan.bank.libs.pavolley;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.RequestQueue;
import com.pingan.bank.libs.volley.VolleyLog;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * 平安银行网络库入口 PAVolley（com.pingan.bank.libs.pavolley）的替身：一个全局请求队列
 * （见 volley.RequestQueue，真正用 HttpURLConnection 发请求），自己的 cookie 存储；
 * syncCookies 把这些 cookie 写进 WebView 的 CookieManager，clearCookies 两边都清掉。
 * 名字同调用方：init、addToRequestQueue、cancelPendingRequests、syncCookies、clearCookies。
 */
public class PAVolley {

	public static final String TAG = "PAVolley";

	private static final CookieManager sCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static RequestQueue sRequestQueue;
	private static String sUserAgent;

	private PAVolley() {
	}

	/**
	 * @param context 上下文
	 * @param userAgent 请求的 User-Agent
	 * @param debug 是否打印请求日志
	 */
	public static synchronized void init(Context context, String userAgent, boolean debug) {
		if (context == null) {
			throw new IllegalArgumentException("PAVolley: Context is Null!");
		}
		VolleyLog.a = debug;
		if (sRequestQueue == null || !TextUtils.equals(sUserAgent, userAgent)) {
			sUserAgent = userAgent;
			sRequestQueue = new RequestQueue(sCookieManager, userAgent);
		}
	}

	private static synchronized RequestQueue getRequestQueue() {
		if (sRequestQueue == null) {
			sRequestQueue = new RequestQueue(sCookieManager, sUserAgent);
		}
		return sRequestQueue;
	}

	/** 加入请求队列；没有标签的请求打上 TAG */
	public static <T> void addToRequestQueue(Request<T> req) {
		if (req.getTag() == null) {
			req.setTag(TAG);
		}
		VolleyLog.a("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	/** 取消标签相同的请求；tag 为 null 时取消全部 */
	public static void cancelPendingRequests(Object tag) {
		if (sRequestQueue != null) {
			sRequestQueue.cancelAll(tag);
		}
	}

	/** 把请求得到的 cookie 写进 WebView 的 CookieManager */
	public static void syncCookies(Context context) {
		android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
		webCookies.setAcceptCookie(true);
		for (URI uri : sCookieManager.getCookieStore().getURIs()) {
			List<HttpCookie> cookies = sCookieManager.getCookieStore().get(uri);
			for (HttpCookie cookie : cookies) {
				String url = (uri.getScheme() == null ? "https" : uri.getScheme()) + "://"
						+ (cookie.getDomain() != null ? trimDot(cookie.getDomain()) : uri.getHost())
						+ (cookie.getPath() != null ? cookie.getPath() : "/");
				StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
				if (cookie.getDomain() != null) {
					value.append("; domain=").append(cookie.getDomain());
				}
				if (cookie.getPath() != null) {
					value.append("; path=").append(cookie.getPath());
				}
				webCookies.setCookie(url, value.toString());
			}
		}
		webCookies.flush();
	}

	/** 清掉请求的 cookie 和 WebView 的 cookie */
	public static void clearCookies(Context context) {
		sCookieManager.getCookieStore().removeAll();
		android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
		webCookies.removeAllCookies(null);
		webCookies.flush();
	}

	private static String trimDot(String domain) {
		return domain.startsWith(".") ? domain.substring(1) : domain;
	}
}
