/*
 * A POST StringRequest whose form parameters are the owner's appKey, source and appSign; they are
 * read when the request body is built, not when the request is constructed.
 */
package com.pingan.bank.apps.chenge;

import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动校验请求：POST 应用标识、包名与签名
 */
class ChengE$3 extends StringRequest {

	private ChengE owner;

	ChengE$3(ChengE chenge, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.owner = chenge;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", owner.appKey);
		params.put("source", owner.source);
		params.put("appSign", owner.appSign);
		return params;
	}
}
