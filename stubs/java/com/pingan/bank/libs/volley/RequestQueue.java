/*
 * Unlike Volley's queue, this one has no start or stop, cache or retry. add hands each request
 * straight to the thread pool, and any non-2xx status becomes a plain VolleyError rather than a
 * typed subclass.
 */
package com.pingan.bank.libs.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 平安银行网络库（Volley）请求队列 RequestQueue 的替身：在 4 个工作线程上用 HttpURLConnection
 * 发出请求（带上并记下 cookie），结果回到主线程交给请求的回调；已取消的请求不回调。
 */
public class RequestQueue {

	private static final int TIMEOUT_MS = 15000;

	private final CookieHandler mCookies;
	private final String mUserAgent;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PAVolley-network");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<Request<?>> mPending = Collections.synchronizedList(new ArrayList<Request<?>>());

	/**
	 * @param cookies 请求带上、回应记下的 cookie；null 为不用 cookie
	 * @param userAgent User-Agent 头；null 为缺省
	 */
	public RequestQueue(CookieHandler cookies, String userAgent) {
		mCookies = cookies;
		mUserAgent = userAgent;
	}

	public <T> Request<T> add(final Request<T> request) {
		mPending.add(request);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	/** 取消标签相同的请求；tag 为 null 时取消全部 */
	public void cancelAll(Object tag) {
		synchronized (mPending) {
			for (Request<?> request : mPending) {
				if (tag == null || tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	private <T> void perform(final Request<T> request) {
		Response<T> response;
		if (request.isCanceled()) {
			mPending.remove(request);
			return;
		}
		try {
			NetworkResponse networkResponse = execute(request);
			if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
				response = Response.error(new VolleyError(networkResponse));
			} else {
				response = request.parseNetworkResponse(networkResponse);
			}
		} catch (IOException e) {
			response = Response.error(new VolleyError(e));
		} catch (RuntimeException e) {
			response = Response.error(new VolleyError(e));
		}
		final Response<T> result = response;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mPending.remove(request);
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.deliverResponse(result.result);
				} else {
					request.deliverError(result.error);
				}
			}
		});
	}

	private NetworkResponse execute(Request<?> request) throws IOException {
		URL url = new URL(request.getUrl());
		URI uri;
		try {
			uri = url.toURI();
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			if (mUserAgent != null) {
				conn.setRequestProperty("User-Agent", mUserAgent);
			}
			if (mCookies != null) {
				Map<String, List<String>> cookieHeaders =
						mCookies.get(uri, new HashMap<String, List<String>>());
				for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
					for (String value : entry.getValue()) {
						conn.addRequestProperty(entry.getKey(), value);
					}
				}
			}
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = request.getBody();
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			if (mCookies != null) {
				mCookies.put(uri, conn.getHeaderFields());
			}
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = readAll(in);
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
					headers.put(entry.getKey(), entry.getValue().get(0));
				}
			}
			return new NetworkResponse(status, data, headers);
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
