/*
 * Checks that in-app ad links passed to CommonAdUtil.showAdInfo start the right shop screen for
 * each module and link target. Every case goes through open, which empties the application's queue
 * of started activities, builds an AdItem marked as an inside link, hands it to showAdInfo and
 * waits up to TIMEOUT_MS for the next started activity. The single test then checks the target
 * class and the extra that carries the id, for modules 3, 2 and 7.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 商城从哪里进: 广告/推送的应用内链接 (CommonAdUtil.showAdInfo) 按模块打开精选 (3)、优惠 (2)、
 * 砍价 (7) 的列表、分类或详情 (详情先向服务器取一次商品).
 */
public class ShopAdLinksTest extends PortalTestBase {

    /**
     * The shadow of this application records every started activity; open both drains it and reads
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent open(Activity host, String module, String linkTo, String itemId) {
        // getNextStartedActivity pops one entry per call, so the empty loop body is enough to
        // clear the queue. Without it, a later case could read an intent left behind by an earlier
        // link.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 丢掉前一个链接打开的
        }
        AdItem ad = new AdItem();
        ad.inlink = "1";
        ad.linkModid = module;
        ad.linkTo = linkTo;
        ad.itemid = itemId;
        CommonAdUtil.showAdInfo(host, ad, null);
        // Waits instead of reading the queue once, because detail links fetch the goods from the
        // server before the screen is started.
        Intent next = CoreTests.nextStarted(app, TIMEOUT_MS);
        // The message names the module and linkTo, so a failure shows which case started nothing.
        assertNotNull("module " + module + " linkTo " + linkTo, next);
        return next;
    }

    @Test
    public void adLinksOpenShopScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Module 3 with linkTo "2" opens the goods detail and passes the item id as "goodsid".
        // Empty linkTo and id fall through to the list screen.
        Intent cheap = open(host, "3", "2", "101");
        assertEquals(CheapGoodsDetailActivity.class.getName(), cheap.getComponent().getClassName());
        assertEquals("101", cheap.getStringExtra("goodsid"));
        assertEquals(CheapActivity.class.getName(), open(host, "3", "", "").getComponent().getClassName());

        // Module 2 passes the detail id as "goodid"; with linkTo "1" the id is a category, sent as
        // "cateId" to the discount list.
        Intent discount = open(host, "2", "2", "1");
        assertEquals(DiscountGoodsDetailActivity.class.getName(), discount.getComponent().getClassName());
        assertEquals("1", discount.getStringExtra("goodid"));
        Intent category = open(host, "2", "1", "1");
        assertEquals(DiscountListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("cateId"));

        // Module 7 follows module 3's pattern, but its detail key is "goodid".
        Intent cut = open(host, "7", "2", "201");
        assertEquals(CutPriceDetailActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("201", cut.getStringExtra("goodid"));
        assertEquals(CutPriceActivity.class.getName(), open(host, "7", "", "").getComponent().getClassName());
    }
}
