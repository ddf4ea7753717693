/*
 * Drives the cut-price screens under Robolectric as user 1. The list activity must load exactly
 * two goods, and clicking the first must start the detail activity with goodid 201. The detail's
 * buy button must then end in the unpaid-payment toast. A second test opens the detail directly
 * for a sold-out good (202), whose buy click is refused, and for an unknown id (999), whose screen
 * must finish. Every asynchronous step is awaited with idleUntil, and the ShopRecords rule on
 * userorders removes the order rows the purchase adds.
 */
package com.syvafen.znj.ui.cutprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.cheap.ShopLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 砍价 (广告/推送 module 7): 列表 -> 详情 -> 立即购买, 下单后余额付款由替身答未支付.
 */
public class CutPriceActivityTest extends PortalTestBase {

    /** 测试中新加的订单/购物车记录在测试后删掉. */
    @org.junit.Rule
    public final com.syvafen.znj.ui.cheap.ShopRecords added = new com.syvafen.znj.ui.cheap.ShopRecords("userorders");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listOpensDetailAndPurchaseEndsUnpaid() {
        // Logs in before setup so that the requests made while the screens load run as user 1.
        ShopLogin.asUser1(app);
        final CutPriceActivity list = Robolectric.buildActivity(CutPriceActivity.class, new Intent(app, CutPriceActivity.class))
                .setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.cut_price_listview);
        // The list fills after the response arrives, so its count is polled; requiring exactly two
        // also fails if extra goods come back.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 2;
            }
        }));
        // The click only records the started intent on the shadow, so the detail activity is built
        // by hand from that intent next.
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("201", next.getStringExtra("goodid"));

        final CutPriceDetailActivity detail = Robolectric.buildActivity(CutPriceDetailActivity.class, next).setup().get();
        // A non-empty name marks the detail as loaded; the price text is only meaningful after
        // that.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.cut_price_detail_name)).getText().length() > 0;
            }
        }));
        assertEquals("当前价：56.00元", ((TextView) detail.findViewById(R.id.cut_price_detail_now_price)).getText().toString());
        // The purchase runs through ordering and payment asynchronously, so only the final toast
        // text is awaited.
        detail.findViewById(R.id.cut_price_detail_buy).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** 售完的不能买; 不存在的 (4086) 关闭详情. */
    @Test
    public void soldOutAndMissingGoods() {
        ShopLogin.asUser1(app);
        final CutPriceDetailActivity soldOut = Robolectric.buildActivity(CutPriceDetailActivity.class,
                new Intent(app, CutPriceDetailActivity.class).putExtra("goodid", "202")).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) soldOut.findViewById(R.id.cut_price_detail_name)).getText().length() > 0;
            }
        }));
        // There is no wait here, so the sold-out toast must already be shown when performClick
        // returns.
        soldOut.findViewById(R.id.cut_price_detail_buy).performClick();
        assertEquals("抱歉，该商品已经售完，下次请赶早哦！", ShadowToast.getTextOfLatestToast());

        final CutPriceDetailActivity missing = Robolectric.buildActivity(CutPriceDetailActivity.class,
                new Intent(app, CutPriceDetailActivity.class).putExtra("goodid", "999")).setup().get();
        // For the unknown id only finishing is awaited; no toast text is checked.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return missing.isFinishing();
            }
        }));
    }
}
