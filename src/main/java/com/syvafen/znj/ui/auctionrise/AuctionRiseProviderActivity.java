/*
 * Shows one auction item supplier: a header with logo, name and address from the
 * AutionProviderItem passed under "goodsdetail", and the supplier description rendered as HTML in
 * a WebView. The item comes only from getBundle and the views only from initViews, and onCreate
 * fills them through initUI after super.onCreate returns. The call and address rows use the same
 * item to open a phone dialog or a map screen. imgStrList is handed to WebUtil.dealImgStr while
 * the HTML is prepared, and lookPhoto later sends it to the album screen when page scripts call it
 * through the JS bridge.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.model.AutionProviderItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.main.util.WebUtil;
import com.syvafen.znj.ui.map.ShowLocationMapActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

public class AuctionRiseProviderActivity extends BaseActivity implements View.OnClickListener{
    private WebView webview;

    private ImageView aution_shop_icon;
    private TextView autionr_shop_name;
    private TextView autionr_shop_addr_tv;
    private LinearLayout aution_call_ll;
    private LinearLayout aution_addr_ll;
    private AutionProviderItem item;
    /**
     * Shared by initUI, which passes it to WebUtil.dealImgStr, and WebviewUtil.lookPhoto, which
     * sends it as the album's image list.
     */
    private ArrayList<String> imgStrList = new ArrayList<>();

    String rtfData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item is assigned only in getBundle, so the header and description appear only if that
        // hook has run by the time super.onCreate returns; with a null item the layout stays
        // unfilled.
        if(item != null) {
            initUI(item);
        }
    }

    @Override
    public void initViews() {
        String title = "拍品提供机构";
        CommonTitleUtil.initCommonTitle(this, title, 0, false, false);

        aution_shop_icon = (ImageView) findViewById(R.id.scodepay_order_shop_icon);
        autionr_shop_name = (TextView) findViewById(R.id.scodepay_order_shop_name);
        autionr_shop_addr_tv = (TextView) findViewById(R.id.scodepay_order_shop_addr_tv);
        aution_call_ll = (LinearLayout) findViewById(R.id.scancodepay_order_call_ll);
        aution_addr_ll = (LinearLayout) findViewById(R.id.scancodepay_order_addr_ll);

        webview = (WebView) findViewById(R.id.wv_auctionrise_detail);
        webview.clearCache(false);
        // JavaScript must be enabled for page scripts to reach the bridge object registered on the
        // next line.
        webview.getSettings().setJavaScriptEnabled(true);

        // Exposes lookPhoto to page scripts under the global name JS; only methods marked
        // @JavascriptInterface are callable from there.
        webview.addJavascriptInterface(new WebviewUtil(), "JS");
    }

    private void initUI(AutionProviderItem item) {
        if(item != null) {
            String url = item.getSpreadImg();
            // checkNull is applied to the name and address but not to the logo URL, which goes
            // straight to the image loader.
            String shopName = Util.checkNull(item.getSuppliersName());
            String shopAddr = Util.checkNull(item.getAddress());

            imageLoader.displayImage(url, aution_shop_icon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            autionr_shop_name.setText(shopName);
            autionr_shop_addr_tv.setText(shopAddr);
        }

        if (!StringUtil.isEmpty(item.getSuppliersDesc())) {
            String data = item.getSuppliersDesc();
            String contentStr = WebUtil.dealImgStr(data, imgStrList);
            // Relative URLs in the description HTML resolve against the app's assets folder, so
            // the page can reference bundled files.
            webview.loadDataWithBaseURL("file:///android_asset/",
                    StringUtil.initHtml(contentStr), "text/html", "UTF-8", "");
            // A zero size in UNSPECIFIED mode lets the WebView measure itself with no width or
            // height limit.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webview.measure(w, h);
        }
    }

    @Override
    public void bindListener() {
        aution_call_ll.setOnClickListener(this);
        aution_addr_ll.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.aution_provider_layout;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        getIntent();
        // The item arrives as a Serializable extra under "goodsdetail"; the cast requires that the
        // sender stored an AutionProviderItem there.
        item = (AutionProviderItem)getIntent().getExtras().getSerializable("goodsdetail");
    }

    @Override
    public void onClick(View v) {
        // Without an item, taps on both rows are ignored.
        if(item != null) {
            switch(v.getId()) {
                case R.id.scancodepay_order_call_ll:
                    String phone = item.getPhone();
                    if(!StringUtil.isEmpty(phone)) {
                        Util.showPhoneDialog(mContext, phone);
                    }
                    break;

                case R.id.scancodepay_order_addr_ll:
                    // The west-way value is used as latitude and the east-way value as longitude;
                    // the map gets them joined as "lat,lng", for example "30.5,114.3", plus the
                    // supplier name and address.
                    String latitude = item.getWestWay();
                    String longitude = item.getEastWay();
                    // The map opens only when both coordinates are non-empty.
                    if(!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
                        Intent intent_map = new Intent(this, ShowLocationMapActivity.class);
                        intent_map.putExtra("data", latitude+","+longitude);
                        intent_map.putExtra("goodsName", item.getSuppliersName());
                        intent_map.putExtra("goodsAddr", item.getAddress());
                        startActivity(intent_map);
                    }
                    break;
            }
        }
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
