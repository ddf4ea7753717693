/*
 * Hosts a WebView that POSTs the "PostData" string from the arguments to the page address, encoded
 * with the "encode" charset (UTF-8 by default), once the Activity has been created. Without
 * PostData, the Activity finishes with result 4098. Each page start sends type 409 through
 * CallBack.handleBundle; each page finish first syncs cookies through PAVolley and then sends 408.
 * Back steps through the web history first, and otherwise cancels pending requests and finishes
 * with 4096.
 */
package com.pingan.bank.apps.chenge.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pingan.bank.apps.chenge.CallBack;
import com.pingan.bank.apps.chenge.Common;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * PaFragment显示橙e网页面：把PaPreFragment整理好的订单数据(PostData)按encode编码POST到页面地址。
 * 页面加载时通过回调显示/隐藏加载框(409/408)，返回键先回退网页，不能回退时以4096结束。
 */
public class PaFragment extends BaseFragment {

	private Bundle fragmentArgs;

	private WebView webView;

	public PaFragment() {
	}

	/**
	 * With null arguments, no PostData is found later, so the Activity finishes with 4098.
	 */
	public static PaFragment getInstance(Bundle argvs) {
		PaFragment fragment = new PaFragment();
		if (argvs != null)
			fragment.setArguments(argvs);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// If the Activity does not implement CallBack, this cast throws ClassCastException; the
		// field is set before super.onAttach.
		callBack = (CallBack) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentArgs = getArguments();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The root is a LinearLayout whose only child is the WebView, filling it.
		rootLayout = new LinearLayout(getActivity());
		webView = new WebView(getActivity());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The page runs JavaScript but gets no file access.
		settings.setAllowFileAccess(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				sendType(409);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Cookies are synced before 408 is sent, so they are in place by the time the
				// loading box closes.
				PAVolley.syncCookies(getActivity());
				sendType(408);
			}
		});
		((LinearLayout) rootLayout).addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return rootLayout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String postData = fragmentArgs != null ? fragmentArgs.getString("PostData") : null;
		// Bundle.getString with a default also returns "UTF-8" when the key is present but holds
		// null.
		String encode = fragmentArgs != null ? fragmentArgs.getString("encode", "UTF-8") : "UTF-8";
		if (postData == null) {
			getActivity().setResult(4098);
			getActivity().finish();
			return;
		}
		byte[] body;
		try {
			// An unknown charset name falls back to the platform default encoding.
			body = postData.getBytes(encode);
		} catch (UnsupportedEncodingException e) {
			body = postData.getBytes();
		}
		VolleyLog.a("ChengE: %s", "Load Web...");
		// Runs after onCreateView, so webView already exists.
		webView.postUrl(Common.URL_ChengEWeb, body);
	}

	/**
	 * Only a "type" entry is sent, and the Bundle that handleBundle returns is ignored.
	 */
	private void sendType(int type) {
		if (callBack != null) {
			Bundle b = new Bundle();
			b.putInt("type", type);
			callBack.handleBundle(b);
		}
	}

	@Override
	public void onBackPressed() {
		// Errors here, such as a null Activity after detaching, are logged and not rethrown.
		try {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return;
			}
			PAVolley.cancelPendingRequests(null);
			getActivity().setResult(4096);
			getActivity().finish();
		} catch (Exception e) {
			VolleyLog.b("Back Error: %s", e.getMessage());
		}
	}
}
