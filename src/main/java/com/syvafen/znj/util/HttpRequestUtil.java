package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.request.JsonDataRequest;
import com.syvafen.znj.ui.broadcast.entity.NjgbJsonDataRequest;

import java.util.Iterator;
import java.util.Map;

/**
 * HTTP请求工具类
 * 
 */
public class HttpRequestUtil {

	/**
	 * 发送http请求(GET方式)
	 * @param context
	 * @param httpUrl
	 * @param rspClass
	 * @param handler
	 */
	public static void sendHttpGetRequest(Context context, String httpUrl, Class<?> rspClass, Handler handler) {
		// Each call builds a new JsonDataRequest and sends it at once; the response comes back
		// through handler, not as a return value.
		JsonDataRequest jsonDataRequest = new JsonDataRequest(context, httpUrl, rspClass, handler);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * 发送http请求(GET方式)
	 * @param context
	 * @param httpUrl	请求地址
	 * @param rspClass	返回对象的Class类
	 * @param handler
	 * @param isJsonString 请求的返回值是否为Json字符串类型
	 */
	public static void sendHttpGetRequest(Context context, String httpUrl, Class<?> rspClass, Handler handler, boolean isJsonString) {
		JsonDataRequest jsonDataRequest = new JsonDataRequest(context, httpUrl, rspClass, handler, isJsonString);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * 发送http请求(POST方式)
	 * @param context
	 * @param httpUrl
	 * @param reqMap
	 * @param rspClass
	 * @param handler
	 */
	public static void sendHttpPostRequest(Context context, String httpUrl, Map<String, Object> reqMap, Class<?> rspClass, Handler handler) {
		JsonDataRequest jsonDataRequest = new JsonDataRequest(context, httpUrl, reqMap, rspClass, handler);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * 发送http请求(POST方式)
	 * @param context
	 * @param httpUrl	请求地址
	 * @param reqMap	请求参数
	 * @param rspClass	返回对象的Class类
	 * @param handler
	 * @param isJsonString 请求的返回值是否为Json字符串类型
	 */
	public static void sendHttpPostRequest(Context context, String httpUrl, Map<String, Object> reqMap, Class<?> rspClass, Handler handler, boolean isJsonString) {
		JsonDataRequest jsonDataRequest = new JsonDataRequest(context, httpUrl, reqMap, rspClass, handler, isJsonString);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * POST方式发送HTTP请求
	 * @param context
	 * @param httpUrl
	 * @param reqMap
	 * @param rspClass
	 * @param handler
	 * @param isFrom
	 */
	public static void sendHttpPostRequest(Context context, String httpUrl, Map<String, Object> reqMap, Class<?> rspClass, Handler handler, String isFrom) {
		// Same as the other POST overloads, except that isFrom is passed to the request instead of
		// the isJsonString flag.
		JsonDataRequest jsonDataRequest = new JsonDataRequest(context, httpUrl, reqMap, rspClass, handler, isFrom);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * 发送http请求(GET方式，请求指定url地址数据)
	 * @param context
	 * @param httpUrl	请求地址
	 * @param rspClass	返回对象的Class类
	 * @param handler
	 */
	public static void sendHttpGetAllUrlRequest(Context context, String httpUrl, Class<?> rspClass, Handler handler) {
		NjgbJsonDataRequest jsonDataRequest = new NjgbJsonDataRequest(context, httpUrl, rspClass, handler);
		jsonDataRequest.sendHttpRequest();
	}

	/**
	 * 获取URL地址
	 * @param baseUrl
	 * @param paramsMap
	 * @return
	 */
	public static String getHttpUrl(String baseUrl, Map<String, String> paramsMap) {
		// Parameters are joined with "&" right after baseUrl, so baseUrl must already contain its
		// query part. For example, "a?x=1" with {b=2} gives "a?x=1&b=2". A null or empty map
		// returns baseUrl unchanged.
		StringBuffer buffer = new StringBuffer();
		buffer.append(baseUrl);
		int mapSize = paramsMap != null ? paramsMap.size() : 0;
		if (paramsMap != null && mapSize > 0) {
			buffer.append("&");
			Iterator<String> iterator = paramsMap.keySet().iterator();
			int i = 0;
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Keys and values are appended as given, without URL encoding, and a null value is
				// written as "null". Pair order follows the map's iteration order.
				String value = paramsMap.get(key);
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
				// The counter keeps a separator off the last pair, so {b=2, c=3} adds "b=2&c=3"
				// and not "b=2&c=3&".
				if (i != mapSize - 1) {
					buffer.append("&");
				}
				i++;
			}
		}
		return buffer.toString();
	}
}
