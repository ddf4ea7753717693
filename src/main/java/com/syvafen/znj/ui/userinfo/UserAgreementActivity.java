/*
 * Shows the registration agreement from a bundled HTML asset in a WebView, using the BaseActivity
 * hooks. initViews loads the page, bindListener sets the shared title bar, and getActivityLayout
 * supplies the layout.
 */
package com.syvafen.znj.ui.userinfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 用户注册协议
 */
public class UserAgreementActivity extends BaseActivity
{
    private WebView contentWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews()
    {
        contentWebView = (WebView) findViewById(R.id.agreement_content_webview);
        // The page is read from the APK assets, so no network is needed.
        contentWebView.loadUrl("file:///android_asset/register_help_zld.html");

    }

    @Override
    public void bindListener()
    {
        final String title = getResources().getString(R.string.title_agreement);
        CommonTitleUtil.initCommonTitle(this, title, "", false, true);
    }

    @Override
    public void getBundle()
    {
    }

    @Override
    public void initAdapter()
    {
        
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.user_agreement_activity;
    }

}
