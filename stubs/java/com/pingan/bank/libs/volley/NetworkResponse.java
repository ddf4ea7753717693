package com.pingan.bank.libs.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 平安银行网络库（Volley）NetworkResponse 的替身：一次 HTTP 回应的状态码、正文和头。
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	/** 每个头取第一个值（RequestQueue 给的头名不分大小写） */
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}
}
