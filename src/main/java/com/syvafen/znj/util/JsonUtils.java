/*
 * Reads values out of org.json objects and never lets JSON errors reach the caller: a missing
 * name, a null object or a parse or type failure becomes a default value instead. The flat getters
 * default to 0, 0L, "" or null, and the nested getters default to "0" or 0. Overloads that take a
 * String parse it first. The JSONObject overloads check the name through isJsonHaveName before
 * calling the typed getter. Two builders go the other way: listToJson writes a quoted array and
 * mapToJson writes key=value; pairs, and both log each element through LogUtil.e.
 */
package com.syvafen.znj.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * TOTAL and JOIN_COUNT_NAME hold the same key, so either constant reads the same field.
	 */
	public static final String TOTAL = "total";
	/** 返回状态信息 */
	public static final String STATUS = "status";
	/** 动态点击键 */
	public static final String VIEW_COUNT_NAME = "view_count";
	/** 动态回复键 */
	public static final String COMMENTS_COUNT_NAME = "comment_count";
	/** 动态关注键 */
	public static final String ATTENTION_COUNT_NAME = "attention_count";
	/** 淘动态回复键 */
	public static final String TAO_COMMENTS_COUNT_NAME = "comments";
	/** 淘动态点击键 */
	public static final String TAO_VIEWS_COUNT_NAME = "views";
	/** 用户关注数键 */
	public static final String HAS_ATTENTION_NAME = "hasattention";
	/** 是否参加补卷键 */
	public static final String HAS_JOIN_NAME = "hasjoin";
	/**参加补卷的人数JSON名**/
	public static final String JOIN_COUNT_NAME = "total";
	/**
	 * HASJOIN holds the same key as HAS_JOIN_NAME.
	 */
	public static final String EXNUM = "exnum";
	public static final String HASJOIN = "hasjoin";

	/**
	 * 判断Json中是否包含制定的Name(参数分别为Json对象和Json字段名)
	 * @param jsonObj
	 * @param jsonName
	 * @return
	 */
	public static boolean isJsonHaveName(JSONObject jsonObj, String jsonName) {
		// A null object counts as having no names, so the getters that call this can take null
		// without their own check.
		if (jsonObj != null) {
			return jsonObj.has(jsonName);
		} else {
			return false;
		}
	}

	/**
	 * 获取Json中对应名称的整型值
	 * @param jsonString
	 * @param jsonName
	 * @return
	 */
	public static int getJsonIntValue(String jsonString, String jsonName) {
		int result = 0;
		JSONObject jsonObj;
		try {
			// Unparseable text throws here, and the broad catch turns that into 0, the same result
			// as a missing name or a value that cannot be read as an int.
			jsonObj = new JSONObject(jsonString);
			if (isJsonHaveName(jsonObj, jsonName)) {
				result = jsonObj.getInt(jsonName);
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

	/**
	 * 获取Json中对应名称的字符串值
	 * @param jsonObj
	 * @param jsonName
	 * @return
	 */
	public static String getJsonStringValue(JSONObject jsonObj, String jsonName) {
		String result = "";
		if (isJsonHaveName(jsonObj, jsonName)) {
			try {
				result = jsonObj.getString(jsonName);
			} catch (JSONException e) {
				result = "";
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * 获取Json中对应名称的字符串值
	 * @param jsonString
	 * @param jsonName
	 * @return
	 */
	public static String getJsonStringValue(String jsonString, String jsonName) {
		String mJsonName = "";
		JSONObject jsonObj;
		try {
			// A parse failure, a missing name and a read failure all give "", so callers cannot
			// tell these cases apart.
			jsonObj = new JSONObject(jsonString);
			if (isJsonHaveName(jsonObj, jsonName)) {
				mJsonName = jsonObj.getString(jsonName);
			} else {
				mJsonName = "";
			}
		} catch (Exception e) {
			mJsonName = "";
		}
		return mJsonName;
	}

	/**
	 * 获取Json中对应的整型值
	 * @param jsonObj
	 * @param name
	 * @return
	 */
	public static int getJsonIntValue(JSONObject jsonObj, String name) {
		int result = 0;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				result = jsonObj.getInt(name);
			} catch (JSONException e) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 获取Json中对应的Long型值
	 * @param jsonObj
	 * @param name
	 * @return
	 */
	public static long getJsonLongValue(JSONObject jsonObj, String name) {
		long result = 0;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				// This uses getLong, so values beyond int range are kept, which the int getter
				// would not do.
				result = jsonObj.getLong(name);
			} catch (JSONException e) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 获取Json中指定位置的JSONArray数组
	 * @param jsonObj
	 * @param name
	 * @return
	 */
	public static JSONArray getJSONArrayValue(JSONObject jsonObj, String name) {
		// A missing or non-array value gives null rather than an empty array, so callers must
		// check for null before iterating.
		JSONArray result = null;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				result = jsonObj.getJSONArray(name);
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 获取Json数组中指定index位置的指定name的字符串
	 * @param jsonObj
	 * @param index
	 * @param name
	 * @return
	 */
	public static String getJsonStringValue(JSONArray jsonObj, int index, String name) {
		String result = "";
		// isNull is true both for an index outside the array and for a JSON null element, so both
		// give "". A present element that lacks the name makes getString throw, which also gives
		// "".
		if (jsonObj != null && !jsonObj.isNull(index)) {
			try {
				JSONObject temp = (JSONObject) jsonObj.get(index);
				result = temp.getString(name);
			} catch (JSONException e) {
				result = "";
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * 获取Json中对应字段的Json对象
	 * @param jsonObject
	 * @param name
	 * @return
	 */
	public static JSONObject getJsonObjectValue(JSONObject jsonObject, String name) {
		JSONObject json = null;
		try {
			// There is no presence check here. A null jsonObject, a missing name or a non-object
			// value all throw, and the catch maps each of them to null.
			json = jsonObject.getJSONObject(name);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	/**
	 * 获取Json中对应字段下的字符串值
	 * @param jsonObj
	 * @param fatherName
	 * @param subName
	 * @return
	 */
	public static String getOtherStringValue(JSONObject jsonObj, String fatherName, String subName) {
		// Here the default is "0", not "": it is returned when the parent is missing, is not an
		// object, or lacks subName. For example, {"a":{"b":"x"}} gives "x" for a,b and "0" for
		// a,c.
		if (isJsonHaveName(jsonObj, fatherName)) {
			String result = "0";
			JSONObject jsonSubObj;
			try {
				jsonSubObj = jsonObj.getJSONObject(fatherName);
				if (isJsonHaveName(jsonSubObj, subName)) {
					return getJsonStringValue(jsonSubObj, subName);
				}
			} catch (Exception e) {
				return result;
			}
		}
		return "0";
	}

	/**
	 * 获取Json中对应字段下的整型值
	 * @param jsonObj
	 * @param fatherName
	 * @param subName
	 * @return
	 */
	public static int getOtherIntValue(JSONObject jsonObj, String fatherName, String subName) {
		// The result is 0 when the parent is missing or lacks subName. The empty catch lets a
		// non-object parent fall through to that same 0.
		int num = 0;
		if (isJsonHaveName(jsonObj, fatherName)) {
			JSONObject jsonSubObj;
			try {
				jsonSubObj = jsonObj.getJSONObject(fatherName);
				if (isJsonHaveName(jsonSubObj, subName)) {
					return getJsonIntValue(jsonSubObj, subName);
				}
			} catch (Exception e) {
			}
		}
		return num;
	}

	/**
	 * 将List对象转换成Json字符串
	 * @param lis
	 * @return
	 */
	public static String listToJson(List<String> lis) {
		StringBuilder json = new StringBuilder();
		json.append("[");
		if (lis != null && lis.size() > 0) {
			for (int i = 0; i < lis.size(); i++) {
				LogUtil.e(JsonUtils.class.getSimpleName(), "listToJson", lis.get(i));
				// Entries are dropped when they contain ="" after their first character; other
				// entries are written unescaped between quotes. For example, x and k="" give
				// ["x"]: "x", is appended and then the trailing comma is replaced by ].
				if (lis.get(i).indexOf("=\"\"") > 0) {
					continue;
				}
				json.append("\"");
				json.append(lis.get(i));
				json.append("\"");
				json.append(",");
			}
			// 所有元素都被跳过时只剩"["，需补上"]"而不是覆盖它
			if (json.charAt(json.length() - 1) == '[') {
				json.append("]");
			} else {
				json.setCharAt(json.length() - 1, ']');
			}
		} else {
			json.append("]");
		}

		return json.toString();
	}

	/**
	 * 将Map对象转换成"key=value;"形式的字符串
	 * @param lis
	 * @return
	 */
	public static String mapToJson(HashMap<String, String> lis) {
		// A null map gives an empty string. Entries follow HashMap iteration order, each written
		// as key=value;, so {a=1} gives a=1;.
		StringBuilder json = new StringBuilder();

		if (lis != null) {
			Iterator<Map.Entry<String, String>> iter = lis.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				String tmpString = key.concat("=").concat(val);
				json.append(tmpString);
				json.append(";");
				LogUtil.e(JsonUtils.class.getSimpleName(), "listToJson", tmpString);
			}

		}
		return json.toString();
	}
}
