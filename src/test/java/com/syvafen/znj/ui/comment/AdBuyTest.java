/*
 * Covers module 99 links, which buy straight from an ad. An external link opened in LoadActivity
 * must lead, after login, to CheapGoodsPayActivity with the name, count, total price and goods id.
 * A second test shows that a logged-out user is sent to the login screen. Once logged in, goods of
 * type "2" start nothing. The logout method after each test clears the cookie and uid, so one
 * test's login does not carry into the next.
 */
package com.syvafen.znj.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.LoadActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * core-18 广告/外部链接直接买 (模块 99, 带件数): 登录后取商品详情, 直接到下单页 (名称, 单价, 件数, 总价);
 * goodsType "2" 的商品不走这条路; 没登录先去登录.
 */
public class AdBuyTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    /**
     * Builds an inside link for module 99 that carries the goods id and the count as strings.
     */
    private static AdItem buyAd(String goodid, String count) {
        AdItem ad = new AdItem();
        ad.inlink = "1";
        ad.linkModid = "99";
        ad.itemid = goodid;
        ad.itemcount = count;
        return ad;
    }

    @Test
    public void buyLinkOpensOrderPageWithCountAndTotal() {
        CoreTests.login(app);
        // 种子里的广告直购商品 4 (goods_type "1"), 外部链接带件数 3
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gdmm-zld://open?linktype=1&linkmodule=99&resourceid=4&itemcount=3"));
        // The URI's linkmodule, resourceid and itemcount fill the same roles as linkModid, itemid
        // and itemcount in buyAd.
        Robolectric.buildActivity(LoadActivity.class, link).setup();

        // Allows 5000 ms, because the goods detail is fetched before the order page starts.
        Intent order = CoreTests.nextStarted(app, 5000);
        assertNotNull(order);
        assertEquals(CheapGoodsPayActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("夫子庙游船夜游票", order.getStringExtra("name"));
        assertEquals("3", order.getStringExtra("count"));
        // 29.70 is the count 3 times a unit price of 9.90, so the total is computed from the
        // fetched price.
        assertEquals(29.70, order.getDoubleExtra("totalprice", 0), 0.001);
        assertEquals("4", order.getStringExtra("goodid"));
    }

    @Test
    public void typeTwoGoodsAndLoggedOutOpenNoOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No one is logged in yet, so the same link leads to the login screen.
        CommonAdUtil.showAdInfo(host, buyAd("1", "1"), null);
        Intent next = CoreTests.nextStarted(app, 2000);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        CoreTests.login(app);
        CommonAdUtil.showAdInfo(host, buyAd("1", "1"), null); // 种子商品 1: goods_type "2"
        // null means nothing was started within 2000 ms once the user is logged in.
        assertNull(CoreTests.nextStarted(app, 2000));
    }
}
