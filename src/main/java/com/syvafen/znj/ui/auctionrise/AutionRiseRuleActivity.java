/*
 * Shows the auction rules, received as an HTML string under the "descData" extra, in a WebView
 * with a JS bridge for opening tapped images. getBundle stores the string, initViews sets up the
 * WebView, and onCreate renders the HTML through initUI after super.onCreate returns. The image
 * list given to WebUtil.dealImgStr during rendering is the one lookPhoto later sends to the album
 * screen.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.main.util.WebUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;

public class AutionRiseRuleActivity extends BaseActivity {

    private WebView webview;
    private String descData;
    private ArrayList<String> imgStrList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is rendered when no rules text was passed, and the screen shows only its title.
        if (!StringUtil.isEmpty(descData)) {
            initUI(descData);
        }
    }

    @Override
    public void initViews() {
        String title = "拍卖规则";
        CommonTitleUtil.initCommonTitle(this, title, 0, false, false);

        webview = (WebView) findViewById(R.id.wv_auctionrise_detail_rule);
        webview.clearCache(false);
        webview.getSettings().setJavaScriptEnabled(true);
        // The bridge name JS is how page scripts reach lookPhoto.
        webview.addJavascriptInterface(new WebviewUtil(), "JS");
    }

    private void initUI(String descData) {
        if (!StringUtil.isEmpty(descData)) {
            // imgStrList is shared with lookPhoto, which uses it as the album's image list.
            String contentStr = WebUtil.dealImgStr(descData, imgStrList);
            webview.loadDataWithBaseURL("file:///android_asset/",
                    StringUtil.initHtml(contentStr), "text/html", "UTF-8", "");
            // Measuring with zero size and UNSPECIFIED mode lets the WebView work out its own size
            // without limits.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webview.measure(w, h);
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.aution_rule_layout;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        // A missing extra leaves descData null, which onCreate treats like an empty string.
        descData = getIntent().getStringExtra("descData");
    }

    public class WebviewUtil {

        @JavascriptInterface
        public void lookPhoto(String index) {
            if (!StringUtil.isEmpty(index) && !ListUtil.isEmpty(imgStrList)) {
                Intent intent = new Intent();
                intent.setClass(mContext, ViewPagerAlbumActivity.class);
                intent.putExtra("index", Integer.parseInt(index));
                intent.putExtra("saveFlag", 0);
                intent.putStringArrayListExtra("imageUrlList", imgStrList);
                mContext.startActivity(intent);
            }
        }
    }
}
