/*
 * Checks three auction sub-screens that work from intent extras alone, with no request to wait
 * for, so each is asserted straight after setup. The provider screen shows a supplier's name and
 * address from an AutionProviderItem. The rule and description screens each load the HTML passed
 * as descData into their WebView.
 */
package com.syvafen.znj.ui.auctionrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AutionProviderItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** SHOP-23 提供单位页、拍卖规则页、商品详情页 (本地 HTML). */
public class AuctionRisePagesTest extends PortalTestBase {

    /**
     * The provider is parsed with Gson instead of being built with setters, so the test also
     * checks that these JSON keys map onto AutionProviderItem's fields.
     */
    @Test
    public void providerRuleAndDescriptionPages() {
        // 拍卖详情应答里的 ecsSuppliers
        AutionProviderItem provider = new Gson().fromJson("{\"bid\":\"8\",\"bname\":\"秦淮文物商店\","
                + "\"baddress\":\"南京市秦淮区贡院街88号\",\"phone\":\"025-84411234\",\"longitude\":\"118.7885\","
                + "\"latitude\":\"32.0205\",\"bdesc\":\"<p>老字号文物商店</p>\"}", AutionProviderItem.class);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AuctionRiseProviderActivity.class);
        // putExtra with an object needs it to be Parcelable or Serializable, so the item must
        // survive bundling into the intent.
        it.putExtra("goodsdetail", provider);
        AuctionRiseProviderActivity p = Robolectric.buildActivity(AuctionRiseProviderActivity.class, it).setup().get();
        // Name and address are read from the window's decor view, since the shop fields are looked
        // up by id anywhere in the screen.
        assertEquals("秦淮文物商店", AuctionTestUtil.text(p.getWindow().getDecorView(), R.id.scodepay_order_shop_name));
        assertEquals("南京市秦淮区贡院街88号", AuctionTestUtil.text(p.getWindow().getDecorView(), R.id.scodepay_order_shop_addr_tv));

        Intent rule = new Intent(RuntimeEnvironment.getApplication(), AutionRiseRuleActivity.class);
        rule.putExtra("descData", "<p>每次加价须为加价幅度的整数倍</p>");
        AutionRiseRuleActivity r = Robolectric.buildActivity(AutionRiseRuleActivity.class, rule).setup().get();
        WebView rv = (WebView) r.findViewById(R.id.wv_auctionrise_detail_rule);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call. A contains check
        // lets the screen wrap the fragment in its own markup.
        assertTrue(shadowOf(rv).getLastLoadDataWithBaseURL().data.contains("每次加价须为加价幅度的整数倍"));

        Intent des = new Intent(RuntimeEnvironment.getApplication(), AutionRiseDetailDesActivity.class);
        des.putExtra("descData", "<p>品相完好</p>");
        AutionRiseDetailDesActivity d = Robolectric.buildActivity(AutionRiseDetailDesActivity.class, des).setup().get();
        WebView dv = (WebView) d.findViewById(R.id.wv_auctionrise_detail_des);
        assertTrue(shadowOf(dv).getLastLoadDataWithBaseURL().data.contains("品相完好"));
    }
}
