/*
 * Shows help content fetched from the server in a WebView. onCreate calls sendHelpRequest after
 * super.onCreate, posting the "module" extra read by getBundle together with code "HELP" to
 * "ecsParam/search". On success the returned display text is wrapped by StringUtil.initHtml and
 * loaded into the WebView. Failures leave the page empty.
 */
package com.syvafen.znj.ui.shake;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.HelpResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * @see 帮助设置
 */
public class HelpActivity extends BaseActivity {
    private String module;
    private WebView webview;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "活动规则", 0, false, true);
        webview = (WebView) findViewById(R.id.webview_help);
        // Loading each clicked URL in this same view and returning true keeps navigation inside
        // the app instead of handing it to an external browser.
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_help;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // ShakeAwardActivity passes "SHAKE"; without the extra, module stays null.
        module = getIntent().getStringExtra("module");
    }

    /**
     * Needs module and webview set before it runs, since the request reads module and the reply
     * writes into webview.
     */
    private void sendHelpRequest() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("module", module);
        param.put("code", "HELP");
        HttpRequestUtil.sendHttpPostRequest(this, "ecsParam/search", param, HelpResp.class,
                new NetHandler(this) {

                    @Override
                    public void onSuccess(Message msg) {
                        if (msg.obj != null && msg.obj instanceof HelpResp) {
                            HelpResp resp = (HelpResp) msg.obj;
                            String display = resp.getHelpItem().getDisplay();
                            // The asset base URL lets relative links and resources in the HTML
                            // resolve against the app's assets.
                            webview.loadDataWithBaseURL("file:///android_asset/",
                                    StringUtil.initHtml(display), "text/html",
                                    "UTF-8", "");
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message msg) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHelpRequest();
    }
}
