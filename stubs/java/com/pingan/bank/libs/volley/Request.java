/*
 * Unlike Volley's Request, this one has no retry policy, priority or caching, and cancel only sets
 * a flag that RequestQueue reads.
 */
package com.pingan.bank.libs.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 平安银行网络库（Volley）请求基类 Request 的替身：方法、地址、标签、取消，
 * POST 时 getParams() 编码成表单正文。由 RequestQueue 在工作线程发出。
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	/** 取消后不再回调 */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** 附加的请求头 */
	public Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	/** POST 的表单参数；null 为无正文 */
	protected Map<String, String> getParams() {
		return null;
	}

	protected String getParamsEncoding() {
		return DEFAULT_PARAMS_ENCODING;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/** 请求正文：getParams() 编码成 a=1&b=2 */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		String encoding = getParamsEncoding();
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), encoding));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
			}
			return sb.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + encoding, e);
		}
	}

	/** 把回应解析成结果（工作线程） */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** 把结果交给成功回调（主线程） */
	protected abstract void deliverResponse(T response);

	/** 把错误交给失败回调（主线程） */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.a(error);
		}
	}
}
