package com.pingan.bank.libs.volley;

/**
 * 平安银行网络库（Volley）请求错误 VolleyError 的替身：连接失败或服务器答非 2xx。
 */
public class VolleyError extends Exception {

	private static final long serialVersionUID = 1L;

	/** 服务器的回应；连不上时为 null */
	public final NetworkResponse networkResponse;

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	/**
	 * Volley leaves the message null here; this stub puts the HTTP status into it.
	 */
	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}
}
