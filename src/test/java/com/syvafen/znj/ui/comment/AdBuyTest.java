package com.syvafen.znj.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syvafen.portal.CoreData;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * core-18 广告直接买 (模块 99, 带件数): 登录后取商品详情, 直接到下单页 (名称, 单价, 件数, 总价);
 * goodsType "2" 的商品不走这条路; 没登录先去登录.
 */
public class AdBuyTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    private static AdItem buyAd(String goodid, String count) {
        AdItem ad = new AdItem();
        ad.inlink = "1";
        ad.linkModid = "99";
        ad.itemid = goodid;
        ad.itemcount = count;
        return ad;
    }

    @Test
    public void buyAdOpensOrderPageWithCountAndTotal() {
        Map<String, String> good = new LinkedHashMap<String, String>();
        good.put("goodname", "夫子庙游船夜游票");
        good.put("shopprice", "9.90");
        good.put("is_on_sale", "1");
        good.put("goods_type", "1");
        String goodid = CoreData.add("discountdetails", good);
        CoreTests.login(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CommonAdUtil.showAdInfo(host, buyAd(goodid, "3"), null);

        Intent order = CoreTests.nextStarted(app, 5000);
        assertNotNull(order);
        assertEquals(CheapGoodsPayActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("夫子庙游船夜游票", order.getStringExtra("name"));
        assertEquals("3", order.getStringExtra("count"));
        assertEquals(29.70, order.getDoubleExtra("totalprice", 0), 0.001);
        assertEquals(goodid, order.getStringExtra("goodid"));
    }

    @Test
    public void typeTwoGoodsAndLoggedOutOpenNoOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdUtil.showAdInfo(host, buyAd("1", "1"), null);
        Intent next = CoreTests.nextStarted(app, 2000);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        CoreTests.login(app);
        CommonAdUtil.showAdInfo(host, buyAd("1", "1"), null); // 种子商品 1: goods_type "2"
        assertNull(CoreTests.nextStarted(app, 2000));
    }
}
