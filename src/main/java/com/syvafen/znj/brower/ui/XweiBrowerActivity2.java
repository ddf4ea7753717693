/*
 * In-app WebView browser that extends WXEntryActivity and can share the current page to WeChat.
 * getBundle takes the URL from the Intent data, lets a BocUrlItem extra override it, and turns
 * sharing off whenever a type is given. initViews sets up the title bar and WebView settings, and
 * bindListener attaches the clients and starts loading, so the hooks must run in the order
 * getBundle, initViews, bindListener. Non-http links go to the system, and back steps through page
 * history first. When an order id was passed in, finish returns it with the type under RESULT_OK.
 */
package com.syvafen.znj.brower.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.BocUrlItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.wxapi.WXEntryActivity;

/**
 * @FileName XweiBrowerActivity2.java
 * @Description 应用内网页。Intent 的 data 是网址，extras：title 标题（空时用网页标题），
 * flag "load" 直接加载，isNoShowShare 不显示分享；
 * 银行支付页（type ccb_pay / boc_pay / pa_recharge，带 order_id，boc_pay 的网址在 bocPayItem 里）
 * 关闭时把 order_id 交回调用页，由它去查订单的支付结果。
 */
public class XweiBrowerActivity2 extends WXEntryActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView mTitleView;

	private String mUrl;
	private String mTitle;
	private String mType;
	private String mOrderId;
	private boolean isNoShowShare;

	@Override
	public int getActivityLayout() {
		return R.layout.lhyz_brower_webview;
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null) {
			mUrl = data.toString();
		}
		mTitle = intent.getStringExtra("title");
		mType = intent.getStringExtra("type");
		mOrderId = intent.getStringExtra("order_id");
		isNoShowShare = intent.getBooleanExtra("isNoShowShare", false);
		Object bocPayItem = intent.getSerializableExtra("bocPayItem");
		if (bocPayItem instanceof BocUrlItem) {
			// When both are given, the BocUrlItem URL wins over the Intent data.
			mUrl = ((BocUrlItem) bocPayItem).getBocUrl();
		}
		// 支付页不分享
		if (!StringUtil.isEmpty(mType)) {
			isNoShowShare = true;
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, mTitle, isNoShowShare ? 0 : R.drawable.share_icon, false,
				isNoShowShare);
		findViewById(R.id.common_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享当前页面给微信好友
				url = mWebView.getUrl() == null ? mUrl : mWebView.getUrl();
				shareTitle = mWebView.getTitle();
				// shareContent is the title extra, which is null when none was passed.
				shareContent = mTitle;
				shareToWeixin(0);
			}
		});
		mTitleView = (TextView) findViewById(R.id.common_title_center_text);
		mProgressBar = (ProgressBar) findViewById(R.id.brower_progressbar);
		mWebView = (WebView) findViewById(R.id.brower_webview);
		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled for the loaded pages; wide viewport with overview
		// mode fits the page width to the screen.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 网页里的电话、短信等交给系统
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Returning false lets the WebView load http and https links itself.
					return false;
				}
				try {
					// Any other scheme opens through an ACTION_VIEW intent. If no app handles it,
					// the exception is printed and the WebView still skips the URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is used only when no title extra was passed, and an empty page
				// title never clears the text already shown.
				if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
					mTitleView.setText(title);
				}
			}
		});
		// Loading starts only after both clients are set, so the first page's start, progress and
		// finish also drive the progress bar.
		if (!StringUtil.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the screen only at the start of that
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// 银行支付页关闭后，调用页按 order_id 查支付结果
		if (!StringUtil.isEmpty(mOrderId)) {
			Intent data = new Intent();
			data.putExtra("order_id", mOrderId);
			data.putExtra("type", mType);
			// RESULT_OK is set whenever the page closes with an order id, whatever the payment
			// outcome; other launches finish with the default result.
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Destroyed before the activity itself, since the WebView is not used after the screen
			// ends.
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
