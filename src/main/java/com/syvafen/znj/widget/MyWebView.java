/*
 * Web view set up the same way in both constructors, with JavaScript, DOM storage and
 * wide-viewport scaling, and with link navigation kept inside the view.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内打开网页的 WebView：开启 JavaScript，链接在本控件内跳转。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 加载网址，空网址不加载
	 */
	public void loadurl(String url) {
		// Null and empty URLs are ignored rather than passed to loadUrl.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}
}
