/*
 * Sends a request through JsonRequest and parses the reply into an object of the class given at
 * construction, then posts the result to the caller's Handler. The second constructor also stores
 * a map, which createRequestPara encodes as the JSON body. With the first constructor the map
 * stays null and no body string is built. parseJsonResponse cleans the reply with stringReplace
 * before Gson parses it.
 */
package com.syvafen.znj.ui.broadcast.entity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.syvafen.znj.logic.request.JsonRequest;

import java.util.Map;

/**
 * 广播接口的JSON数据请求
 * 
 * 
 */
public class NjgbJsonDataRequest extends JsonRequest
{
	private Map<String, Object>	reqDataMap	= null;

	private Class<?>				rspBeanClass	= null;

	public NjgbJsonDataRequest(Context context, String httpUrl, Class<?> rspBeanClass, Handler handler)
	{
		super(context, handler, httpUrl, 1, true);
		this.rspBeanClass = rspBeanClass;
	}

	/**
	 * 
	 * @param context
	 * @param httpUrl
	 *            请求URL
	 * @param reqDataMap
	 *            被编码成JSON数据串的Map对象
	 * @param rspBeanClass
	 *            解析响应JSON数据串的结果的对象类型
	 * @param handler
	 * */
	public NjgbJsonDataRequest(Context context, String httpUrl, Map<String, Object> reqDataMap, Class<?> rspBeanClass,
			Handler handler)
	{
		super(context, handler, httpUrl, 0);
		this.rspBeanClass = rspBeanClass;
		this.reqDataMap = reqDataMap;
	}

	@Override
	protected String createRequestPara()
	{
		String strJson = null;
		// Returns null for a null or empty map. The replacements undo Gson's escaping of values
		// that already hold JSON text: a map with "ids" set to the string [1,2] encodes as
		// {"ids":"[1,2]"} and becomes {"ids":[1,2]}, so the server sees an array.
		if (reqDataMap != null && reqDataMap.size() > 0)
		{
			Gson gson = new Gson();
			strJson = gson.toJson(reqDataMap);
			strJson = strJson.replace("\\\\", "\\").replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");

			Log.i("Request JSON ------->", strJson);
		}

		return strJson;
	}

	@Override
	protected void parseJsonResponse(String response)
	{
		Log.i("Response JSON ----->", response);

		Object resultObject = null;
		try
		{
			String jsonData = stringReplace(response);
			Gson gson = new Gson();
			resultObject = gson.fromJson(jsonData, rspBeanClass);
			// A parsed result is sent as message what 1000 with the object attached; any exception
			// from cleaning or parsing sends a bare message with what -1, so the handler must
			// handle both.
			handler.sendMessage(handler.obtainMessage(1000, resultObject));
		}
		catch (Exception e)
		{
			handler.sendMessage(handler.obtainMessage(-1));
		}
	}

	private String stringReplace(String response)
	{
		if (response.startsWith("(")){
			
		}
		String replace1 = "\"data\":\"\"";
		String replace2 = "\"data\":null";
		
		String replace3 = "\"goods\":\"\"";
		String replace4 = "\"goods\":null";
		
		String replace5 = "\"child\":\"\"";
		String replace6 = "\"child\":null";
		
		// 去掉外层括号，并把空字符串字段替换为null
		String data = response.startsWith("(") ? response.substring(1) : response;
		if (data.endsWith(")")) {
			data = data.substring(0, data.length() - 1);
		}
		// replaceAll takes a regular expression, but these patterns hold only quotes, colons and
		// letters, so they match literally. An empty string under "data", "child" or "goods"
		// becomes null, which Gson reads as no value, where "" would fail to parse as an object or
		// list; ({"code":0,"data":""}) comes out as {"code":0,"data":null}.
		if (data.contains(replace1))
		{
			data = data.replaceAll(replace1, replace2);
		}
		
		if (data.contains(replace5))
		{
			data = data.replaceAll(replace5, replace6);
		}
		
		if (data.contains(replace3))
		{
			data = data.replaceAll(replace3, replace4);
		}

		return data;
	}
}
