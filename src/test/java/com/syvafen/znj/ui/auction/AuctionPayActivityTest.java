/*
 * Walks a bid from the order screen to payment. orderToPay builds AuctionOrderActivity with a lot,
 * types a price and confirms; payScreen then builds AuctionPayActivity from the resulting intent
 * and lets it settle. A password result is fed in as if the pay password screen had returned with
 * request code 10000, and the tests check the toast, dialog or next screen that follows.
 * AuctionOps.paid decides whether payment succeeds: only paidBidOpensSuccessScreen sets it, and
 * @After clears it. Other tests check that an empty, zero or lone-point price is refused and that
 * an ended lot closes the loading dialog.
 */
package com.syvafen.znj.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.syvafen.portal.AuctionOps;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * SHOP-18 竞买出价并付款: 下单页填出价 -> 支付页 (出价 + 手续费, 余额 + 支付密码) -> ecsAuction/auction.
 * 计费替身答未支付, 页面提示; 只有测试把替身设成已付时才到出价成功页.
 */
public class AuctionPayActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test pays as user 1, whose pay password is AuctionTestUtil.PAY_PWD.
        AuctionTestUtil.loginUser1(app);
    }

    @After
    public void unpaidAgain() {
        AuctionOps.paid = false;
    }

    /** 详情页交给下单页的条目 (竞买详情应答里的 data). */
    private static AuctionDetailInfoItem lot(String id, String name, String price) {
        // Built from JSON in the shape of the detail reply's data, so the item is filled the same
        // way the app fills it. auctionFee is fixed at 5.00 and money at 0, and name fills both
        // goodsName and groupName.
        String json = "{\"groupId\":\"" + id + "\",\"goodsName\":\"" + name + "\",\"groupName\":\"" + name
                + "\",\"curprice\":\"" + price + "\",\"auctionFee\":\"5.00\",\"stock\":\"1\",\"auctionStage\":0,\"status\":\"0\",\"money\":\"0\"}";
        return new Gson().fromJson(json, AuctionDetailInfoItem.class);
    }

    /**
     * The default lot is id 1 at 800.00.
     */
    private static AuctionDetailInfoItem lot() {
        return lot("1", "宜兴紫砂壶 (顾景舟款)", "800.00");
    }

    /** 下单页: 出价带着条目进入支付页. */
    private Intent orderToPay(AuctionDetailInfoItem lot, String price) {
        Intent it = new Intent(app, AuctionOrderActivity.class);
        it.putExtra("detailItem", lot);
        AuctionOrderActivity order = Robolectric.buildActivity(AuctionOrderActivity.class, it).setup().get();
        ((EditText) order.findViewById(R.id.et_my_price)).setText(price);
        order.findViewById(R.id.order_confirm).performClick();
        // Confirming with a valid price starts the pay screen at once, so no idling is needed
        // before reading the intent.
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(AuctionPayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    private AuctionPayActivity payScreen(String price) {
        return payScreen(lot(), price);
    }

    private AuctionPayActivity payScreen(AuctionDetailInfoItem lot, String price) {
        AuctionPayActivity a = Robolectric.buildActivity(AuctionPayActivity.class, orderToPay(lot, price)).setup().get();
        // The condition is always false, so this call returns only when idleUntil's 300 bound runs
        // out. That gives the pay screen's startup requests time to finish; the result is ignored.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 300);
        return a;
    }

    @Test
    public void bidPlusFeeIsDueAndPaymentEndsUnpaid() {
        AuctionPayActivity a = payScreen("900");
        String total = AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_total_price);
        // The amount due is bid plus fee: 900 + 5.00 = 905.00.
        assertTrue(total, total.contains("905.00"));

        a.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("pwd", AuctionTestUtil.PAY_PWD));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("支付未完成");
            }
        }));
        // An unpaid result must not move on to any screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paidBidOpensSuccessScreen() {
        AuctionOps.paid = true;
        // Lot 4 at 200.00 with a bid of 260, paid, so the success screen should show the lot's
        // goods name.
        final AuctionPayActivity a = payScreen(lot("4", "秦淮灯彩 (荷花灯)", "200.00"), "260");
        a.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("pwd", AuctionTestUtil.PAY_PWD));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && AuctionSuccessActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        AuctionSuccessActivity ok = Robolectric.buildActivity(AuctionSuccessActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("秦淮灯彩 (荷花灯)", AuctionTestUtil.text(ok.getWindow().getDecorView(), R.id.tv_auction_name));
    }

    @Test
    public void wrongPayPasswordShowsErrorDialog() {
        AuctionPayActivity a = payScreen("900");
        // 000000 differs from PAY_PWD, so the payment is rejected and the error dialog is
        // expected.
        a.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("pwd", "000000"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog;
            }
        }));
    }

    @Test
    public void emptyOrZeroPriceIsRefused() {
        Intent it = new Intent(app, AuctionOrderActivity.class);
        it.putExtra("detailItem", lot());
        AuctionOrderActivity order = Robolectric.buildActivity(AuctionOrderActivity.class, it).setup().get();
        // The empty price is refused first and then 0, each with its own toast, and neither starts
        // the pay screen.
        order.findViewById(R.id.order_confirm).performClick();
        assertEquals("请输入你的出价", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.et_my_price)).setText("0");
        order.findViewById(R.id.order_confirm).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }

    /** 下单页: 出价只打了一个小数点, 同样提示金额不对, 不进支付页. */
    @Test
    public void lonePointPriceIsRefused() {
        Intent it = new Intent(app, AuctionOrderActivity.class);
        it.putExtra("detailItem", lot());
        AuctionOrderActivity order = Robolectric.buildActivity(AuctionOrderActivity.class, it).setup().get();
        ((EditText) order.findViewById(R.id.et_my_price)).setText(".");
        order.findViewById(R.id.order_confirm).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }

    /** 拍卖 (AUCTIONRISE) 付款: 付款前的检查说拍卖已结束, 弹出提示, 加载框关掉. */
    @Test
    public void riseBidOnEndedLotClosesLoading() {
        AuctionDetailInfoItem item = lot("7", "民国老相机", "600");
        item.setMoney("650");
        // Built directly with tag AUCTIONRISE, skipping the order screen; money 650 is the bid.
        final AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class,
                new Intent(app, AuctionPayActivity.class).putExtra("detailItem", item).putExtra("tag", "AUCTIONRISE"))
                .setup().get();
        // Waits for the loading shown at startup to go away, then lets the screen settle before
        // the password is entered.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !progressShown();
            }
        }));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 300);
        AuctionTestUtil.payPasswordEntered(pay, AuctionTestUtil.PAY_PWD);
        // The refusal appears as a showing dialog that is not the progress dialog, and once it is
        // up the progress must be hidden as well.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && !(d instanceof ProgressDialog) && d.isShowing();
            }
        }));
        assertTrue("加载框已关", !progressShown());
    }
}
