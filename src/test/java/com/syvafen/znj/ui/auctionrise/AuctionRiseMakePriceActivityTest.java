/*
 * Tests the bid-entry screen and the payment screen it hands off to. Before each test, user 1 is
 * logged in and two shared-preference keys are blanked. open() starts the bid screen with a
 * current price of 120.0 and an increment of 10.0. A bid must be above the current price and raise
 * it by a multiple of the increment. A valid bid opens AuctionPayActivity with the amount in the
 * detailItem extra, and entering the pay password there ends in a toast.
 */
package com.syvafen.znj.ui.auctionrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionDetailInfoItem;
import com.syvafen.znj.ui.auction.AuctionPayActivity;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * SHOP-21 拍卖出价: 出价须高于当前价且加价为幅度的整数倍; goodscheck (zjp) 通过后进入支付页,
 * 支付页再查一次后提交 ecsAuction/zjpAuction, 计费替身答未支付, 页面提示.
 */
public class AuctionRiseMakePriceActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
        // Both keys are blanked so that whatever an earlier test stored under them cannot carry
        // over into this one.
        SharedPrefsUtil.putValue(app, "nowPAuctionrice", "");
        SharedPrefsUtil.putValue(app, "auctionId", "");
    }

    /** 详情页 "我要出价" 给出价页的参数. */
    private AuctionRiseMakePriceActivity open() {
        Intent it = new Intent(app, AuctionRiseMakePriceActivity.class);
        // Prices travel as strings. With current 120.0 and increment 10.0, valid bids are 130,
        // 140, 150 and so on.
        it.putExtra("currentPrice", "120.0");
        it.putExtra("id", "5");
        it.putExtra("addPrice", "10.0");
        it.putExtra("goodsName", "明代青花瓷瓶 (仿)");
        it.putExtra("startPrice", "120.0");
        return Robolectric.buildActivity(AuctionRiseMakePriceActivity.class, it).setup().get();
    }

    private static void submit(AuctionRiseMakePriceActivity a, String price) {
        ((EditText) a.findViewById(R.id.et_user_price)).setText(price);
        a.findViewById(R.id.tv_submit_price).performClick();
    }

    @Test
    public void bidRulesThenPaymentEndsUnpaid() {
        final AuctionRiseMakePriceActivity a = open();
        // The current price extra is shown with a currency sign and two decimals, so "120.0"
        // displays as "¥ 120.00".
        assertEquals("¥ 120.00", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_current_price));

        // 125 is above 120, but the raise of 5 is not a multiple of 10, so only the
        // multiple-of-increment rule can reject it.
        submit(a, "125");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您的加价必须为出价幅度的倍数".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // 110 − 120 = −10 is still a multiple of 10, so only the not-above-current-price rule can
        // reject this bid.
        submit(a, "110");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您的出价小于或等于当前价格，请重新出价".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // 快捷加价: 加两次幅度
        a.findViewById(R.id.tv_fast_add_100).performClick();
        // Two increments on 120 give 120 + 2 × 10 = 140, and the quick-add button writes it with
        // two decimals.
        assertEquals("140.00", ((EditText) a.findViewById(R.id.et_user_price)).getText().toString());
        a.findViewById(R.id.tv_submit_price).performClick();
        // The pay screen starts only after the goods check answers. The poll peeks, which leaves
        // the intent queued, and the next line then takes it off the queue.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && AuctionPayActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent payIntent = shadowOf(a).getNextStartedActivity();
        // The pay screen receives the AUCTIONRISE tag and the bid amount inside the serialized
        // detail item, still as the formatted string.
        assertEquals("AUCTIONRISE", payIntent.getStringExtra("tag"));
        assertEquals("140.00", ((AuctionDetailInfoItem) payIntent.getSerializableExtra("detailItem")).getMoney());

        // The pay screen is built from the captured intent, the same way the system would start
        // it.
        final AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class, payIntent).setup().get();
        AuctionTestUtil.payPasswordEntered(pay, AuctionTestUtil.PAY_PWD);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("支付未完成");
            }
        }));
        // No further activity is started after the unpaid answer, so the user is left on the pay
        // screen.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void bidNotAboveCurrentPriceIsRefusedByServer() {
        // The item's own prices, 100 current and 110 bid, would pass the bid screen's rules. The
        // refusal therefore depends on the answer after the pay password, and its text ends in an
        // exclamation mark, unlike the bid screen's own toast.
        AuctionDetailInfoItem item = new AuctionDetailInfoItem();
        item.setGroupId("5");
        item.setGoodsName("明代青花瓷瓶 (仿)");
        item.setCurprice("100");
        item.setMoney("110");
        Intent it = new Intent(app, AuctionPayActivity.class).putExtra("detailItem", item).putExtra("tag", "AUCTIONRISE");
        AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class, it).setup().get();
        AuctionTestUtil.payPasswordEntered(pay, AuctionTestUtil.PAY_PWD);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您的出价小于或等于当前价格，请重新出价!".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** 出价超过 int 的大数 (30 亿, 加价是幅度的整数倍): 不崩溃, 照样进入支付页. */
    @Test
    public void largeBidOpensPayment() {
        final AuctionRiseMakePriceActivity a = open();
        // 3000000000 is above Integer.MAX_VALUE (2147483647), and 3000000000 − 120 = 2999999880 is
        // a multiple of 10, so the bid satisfies both rules.
        submit(a, "3000000000");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && AuctionPayActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        // The amount is passed on exactly as typed, without the two-decimal formatting that the
        // quick-add button applies.
        assertEquals("3000000000", ((AuctionDetailInfoItem) shadowOf(a).getNextStartedActivity()
                .getSerializableExtra("detailItem")).getMoney());
    }
}
