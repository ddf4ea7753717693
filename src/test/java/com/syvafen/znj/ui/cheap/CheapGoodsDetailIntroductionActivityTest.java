package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * SHOP-03 图文详情 / 商家介绍: 本地 HTML, 相对图片地址补上请求主机, 图片可点 (lookPhoto).
 */
public class CheapGoodsDetailIntroductionActivityTest extends PortalTestBase {

    /**
     * Robolectric's application, used only as the Context for building launch intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detailHtmlWithHostPrefixedImages() {
        // Index 0 is the goods-detail case, and "/upload/goods/c101a.png" is a path with no host,
        // which the activity must rewrite.
        Intent intent = new Intent(app, CheapGoodsDetailIntroductionActivity.class)
                .putExtra("goodsdetail", "<p>雨花茶</p><img src=\"/upload/goods/c101a.png\">")
                .putExtra("index", 0)
                .putExtra("goodsphoto", "");
        CheapGoodsDetailIntroductionActivity a = Robolectric.buildActivity(CheapGoodsDetailIntroductionActivity.class, intent)
                .setup().get();
        assertEquals("优惠详情", ((TextView) a.findViewById(R.id.common_title_center_text)).getText().toString());
        // The shadow records the data passed to loadDataWithBaseURL, so the test reads the
        // rewritten HTML without rendering anything.
        String html = shadowOf((WebView) a.findViewById(R.id.goods_introduction)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>雨花茶</p>"));
        assertTrue(html, html.contains("http://" + ZNJApplication.getInstance().getRequestUrl() + "/upload/goods/c101a.png"));
        assertTrue(html, html.contains("lookPhoto(\"0\")"));
    }

    @Test
    public void merchantIntroductionTitle() {
        Intent intent = new Intent(app, CheapGoodsDetailIntroductionActivity.class)
                .putExtra("goodsdetail", "<p>金陵茶庄</p>").putExtra("index", 1);
        CheapGoodsDetailIntroductionActivity a = Robolectric.buildActivity(CheapGoodsDetailIntroductionActivity.class, intent)
                .setup().get();
        assertEquals("商家介绍", ((TextView) a.findViewById(R.id.common_title_center_text)).getText().toString());
    }
}
