package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟推送 SDK 消息实体 UMessage 的替身：从友盟消息 JSON 读出调用方用到的字段。
 * 消息格式同友盟：{"msg_id":"..","display_type":"notification"|"custom",
 * "body":{"title":"..","text":"..","custom":".."}}，body.custom 可以是字符串或 JSON 对象
 * （对象时取其文本）。缺少 body 时抛出 JSONException。
 */
public class UMessage {

	public String msg_id;
	public String display_type;
	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type");
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
	}
}
