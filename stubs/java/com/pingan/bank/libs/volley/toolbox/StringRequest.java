package com.pingan.bank.libs.volley.toolbox;

import com.pingan.bank.libs.volley.NetworkResponse;
import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 平安银行网络库（Volley）StringRequest 的替身：回应正文按 Content-Type 的字符集
 * （缺省 UTF-8）转成字符串交给 Listener.a。
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.a(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Volley's StringRequest falls back to ISO-8859-1, not UTF-8, when the response names no
		// charset.
		String charset = "UTF-8";
		String contentType = response.headers.get("Content-Type");
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					charset = p.substring("charset=".length()).trim();
				}
			}
		}
		String parsed;
		try {
			parsed = new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed);
	}
}
