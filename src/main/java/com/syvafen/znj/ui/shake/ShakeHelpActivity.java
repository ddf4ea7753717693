/*
 * Shows the layout_shake_help layout and keeps a reference to its WebView; unlike HelpActivity it
 * sends no request and sets no WebViewClient.
 */
package com.syvafen.znj.ui.shake;

import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;

public class ShakeHelpActivity extends BaseActivity {

	private WebView webview_shake_help;

	@Override
	public void initViews() {
		webview_shake_help = (WebView) findViewById(R.id.webview_shake_help);
		
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.layout_shake_help;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

}
