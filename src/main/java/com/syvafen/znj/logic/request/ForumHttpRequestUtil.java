/*
 * Static helpers that start forum requests through ForumJsonDataRequest: one without a body, one
 * with a form map. In both, results go to the given Handler as that class posts them. getHttpUrl
 * appends a query string with UTF-8 encoded keys and values to a base URL.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 论坛请求FROM表单参数和URL发送请求工具类
 * 
 */
public class ForumHttpRequestUtil {

	/**
	 * 论坛获取内容（get请求）
	 * @param context
	 * @param httpUrl
	 * @param rspClass
	 * @param handler
	 */
	public static void sendHttpGetRequest(Context context, String httpUrl,Class<?> rspClass,
			Handler handler) {
		ForumJsonDataRequest jsonDataRequest = new ForumJsonDataRequest(context,
				httpUrl, rspClass, handler);
		jsonDataRequest.sendHttpRequest();
	}
	
	/**
	 * 论坛获取内容（post请求）
	 * @param context
	 * @param httpUrl
	 * @param reqMap
	 * @param rspClass
	 * @param handler
	 */
	public static void sendHttpPostRequest(Context context, String httpUrl,
			Map<String, Object> reqMap,Class<?> rspClass, Handler handler) {
		ForumJsonDataRequest jsonDataRequest = new ForumJsonDataRequest(context,
				httpUrl, reqMap, rspClass, handler);
		jsonDataRequest.sendHttpRequest();
	}
	
	/**
	 * 拼接带参数的URL
	 * @param bassUrl
	 * @param param
	 * @return
	 */
	public static String getHttpUrl(String bassUrl,Map<String, String> param){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(bassUrl);
		// The counter i puts "&" only between pairs, e.g. base "u" with {a="1", b="x y"} gives
		// "u?a=1&b=x+y" in the map's order; a null or empty map returns the base unchanged.
		int mapSize = param != null ? param.size() : 0;
		if(param != null && mapSize > 0){
			sBuffer.append("?");
			Set<String> keys = param.keySet();
			int i = 0;
			Iterator<String> iterator = keys.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				// For a null value encodeParam returns null, and StringBuffer appends it as the
				// text "null".
				String value = param.get(key);
				sBuffer.append(encodeParam(key));
				sBuffer.append("=");
				sBuffer.append(encodeParam(value));
				if(i != mapSize-1){
					sBuffer.append("&");
				}
				i++;
			}
		}
		return sBuffer.toString();
	}

	private static String encodeParam(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text if encoding is unavailable.
			return s;
		}
	}
}
