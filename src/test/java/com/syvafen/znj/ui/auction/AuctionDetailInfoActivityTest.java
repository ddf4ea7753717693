/*
 * Drives the auction detail screen against the test server with user 1 logged in. open builds the
 * activity for a goods id and waits until the lot name has been filled in from the server reply.
 * The tests follow the bid button to the order screen, place and pay one bid through
 * AuctionPayActivity so that a second bid is refused and the cancel row appears, cancel that bid,
 * and check that a logged-out user is sent to login. AuctionOps.paid is static state shared across
 * tests; those that set it rely on the @After hook to clear it.
 */
package com.syvafen.znj.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syvafen.portal.AuctionOps;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** SHOP-17 竞买详情: 服务器时间倒计时, 出价 (登录, goodscheck -> 下单页; 已出过价则不能再出), 撤销出价. */
public class AuctionDetailInfoActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Because every test logs in here, the logged-out case has to undo the login itself.
        AuctionTestUtil.loginUser1(app);
    }

    @After
    public void unpaidAgain() {
        // Reset after each test so that a paid flag set in one test never makes another test's
        // payment succeed.
        AuctionOps.paid = false;
    }

    private AuctionDetailInfoActivity open(String goodsId) {
        Intent it = new Intent(app, AuctionDetailInfoActivity.class);
        it.putExtra("goodsId", goodsId);
        it.putExtra("shareImage", "");
        it.putExtra("type", "1");
        final AuctionDetailInfoActivity a = Robolectric.buildActivity(AuctionDetailInfoActivity.class, it).setup().get();
        // An empty name means the detail reply has not been bound yet, so every test reads the
        // screen only after this wait.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_auction_name).length() > 0;
            }
        }));
        return a;
    }

    @Test
    public void lotShowsCountdownAndBidGoesToOrderScreen() {
        final AuctionDetailInfoActivity a = open("1");
        assertEquals("宜兴紫砂壶 (顾景舟款)", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_auction_name));
        // 描述里的图片地址原样可用 (不被加上主机)
        String html = shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_auction_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"http://app.cityportal.example/upload/auction/d1.png\""));
        // One second of main-looper time lets the countdown tick at least once and replace
        // whatever tv_date held before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_date).startsWith("距离竞买结束还有"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_auction).getVisibility());

        a.findViewById(R.id.btn_auction).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below takes the same intent and
        // reads its detailItem extra.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && AuctionOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        AuctionDetailInfoItem item = (AuctionDetailInfoItem) shadowOf(a).getNextStartedActivity().getSerializableExtra("detailItem");
        assertEquals("1", item.getGroupId());
        assertEquals("5.00", item.getAuctionFee());
    }

    @Test
    public void ownBidShowsCancelAndCancelRemovesIt() {
        // 先出一次价: 支付页 (测试把计费替身设成已付)
        final AuctionDetailInfoActivity first = open("1");
        first.findViewById(R.id.btn_auction).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        }));
        AuctionDetailInfoItem item = (AuctionDetailInfoItem) shadowOf(first).getNextStartedActivity().getSerializableExtra("detailItem");
        // 900.00 is the bid amount that the reopened detail screen is later expected to show in
        // auction_price.
        item.setMoney("900.00");
        AuctionOps.paid = true;
        final AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class,
                new Intent(app, AuctionPayActivity.class).putExtra("detailItem", item)).setup().get();
        AuctionTestUtil.payPasswordEntered(pay, AuctionTestUtil.PAY_PWD);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivity() != null;
            }
        }));

        // 出价前打开的那页还显示 "我要出价": 再点, 服务器的出价检查说已出过价, 不再进下单页
        while (shadowOf(first).getNextStartedActivity() != null) {
            // 支付后打开的页面不算
        }
        // The loop above consumed every intent started from first so far, so the null check after
        // this click can only see something the refused bid would have started.
        first.findViewById(R.id.btn_auction).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("您已出价, 请先撤销");
            }
        }));
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        // A new detail screen reloads from the server, which now holds the paid bid, so the cancel
        // row and the bid price are expected.
        final AuctionDetailInfoActivity a = open("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_cancel).getVisibility());
        assertEquals("900.00", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.auction_price));

        // Cancelling needs a confirmation, so the button of the latest NoticeCancleAndOKDialog is
        // clicked to go ahead.
        a.findViewById(R.id.btn_cancel).performClick();
        ((NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.btn_auction).getVisibility() == View.VISIBLE;
            }
        }));
        // 服务器上也撤销了: 重新打开仍是 "我要出价"
        AuctionDetailInfoActivity again = open("1");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_auction).getVisibility());
    }

    @Test
    public void loggedOutBidAsksForLogin() {
        AuctionTestUtil.logout(app);
        AuctionDetailInfoActivity a = open("2");
        a.findViewById(R.id.btn_auction).performClick();
        // There is no idling here because the login screen is expected to be started during the
        // click itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.syvafen.znj.ui.userinfo.UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
