/*
 * Unlike Volley's Response, this one carries no cache entry.
 */
package com.pingan.bank.libs.volley;

/**
 * 平安银行网络库（混淆过的 Volley）Response 的替身：解析结果或错误，以及两个回调接口；
 * 回调方法名同混淆后的名字 a（ChengE$1 实现 Listener.a(Object)）。回调都在主线程。
 */
public class Response<T> {

	/** 请求成功的回调 */
	public interface Listener<T> {
		void a(T response);
	}

	/** 请求失败的回调 */
	public interface ErrorListener {
		void a(VolleyError error);
	}

	public final T result;
	public final VolleyError error;

	private Response(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
