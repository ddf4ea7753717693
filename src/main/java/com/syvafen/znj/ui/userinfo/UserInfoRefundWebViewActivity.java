/*
 * Shows a refund page inside the app's web view, under the title "退款". getBundle copies the
 * address from the "webUrl" extra, and initViews loads it. getBundle must therefore run before
 * initViews, or the view loads the empty default.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.MyWebView;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class UserInfoRefundWebViewActivity extends BaseActivity implements View.OnClickListener {
    private String webUrl = ""; // 跳转url
    private MyWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(UserInfoRefundWebViewActivity.this, "退款", null, false, true);

        mWebView = (MyWebView) findViewById(R.id.userinfo_recharge_webview);
        // Loads whatever webUrl holds at this moment; a later change to the field is not reloaded.
        mWebView.loadurl(webUrl);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.userinfo_recharge_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");

    }

    @Override
    public void onClick(View v) {

    }

}
