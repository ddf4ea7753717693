/*
 * Error listener for the startup check request: it logs the error message (an empty string when
 * the error is null), then reports failure to PaBack with a fixed network-error message.
 */
package com.pingan.bank.apps.chenge;

import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.VolleyLog;

/**
 * 启动校验请求失败的回调
 */
class ChengE$2 implements Response.ErrorListener {

	private final PaBack back;
	private ChengE owner;

	ChengE$2(ChengE chenge, PaBack paBack) {
		this.owner = chenge;
		this.back = paBack;
	}

	@Override
	public final void a(VolleyError error) {
		VolleyLog.b("Error: %s", error == null ? "" : error.getMessage());
		if (this.back != null) {
			this.back.failedCheck("网络异常，请稍后再试");
		}
	}
}
