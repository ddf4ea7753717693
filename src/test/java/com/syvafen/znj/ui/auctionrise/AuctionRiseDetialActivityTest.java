/*
 * Checks the follow-along auction detail screen with user 1 logged in. open builds
 * AuctionRiseDetialActivity for an id and waits until the introduction text is filled in. One test
 * reads the prices, bid list, countdown and rules link. Another replaces the server's goodscheck
 * route with a failure, to see that the top bid button stops at the server's reason. A third
 * connects the push service, pays a bid through AuctionPayActivity and waits for the pushed bid to
 * appear on the detail screen that is already open.
 */
package com.syvafen.znj.ui.auctionrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.syvafen.portal.AuctionOps;
import com.syvafen.portal.PortalServer;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionDetailInfoItem;
import com.syvafen.znj.ui.auction.AuctionPayActivity;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.websocket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * SHOP-20 跟踪拍卖: 详情显示当前价、加价幅度、最新出价和服务器时间倒计时; 有人出价 (付了款才存下)
 * 时服务器经 WebSocket 推送, 开着的详情页随之更新出价记录.
 */
public class AuctionRiseDetialActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
    }

    @After
    public void unpaidAgain() {
        AuctionOps.paid = false;
    }

    private AuctionRiseDetialActivity open(String id) {
        Intent it = new Intent(app, AuctionRiseDetialActivity.class);
        it.putExtra("id", id);
        final AuctionRiseDetialActivity a = Robolectric.buildActivity(AuctionRiseDetialActivity.class, it).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_introduce).length() > 0;
            }
        }));
        return a;
    }

    @Test
    public void detailShowsPriceOffersAndCountdown() {
        AuctionRiseDetialActivity a = open("5");
        View root = a.getWindow().getDecorView();
        assertEquals("明代青花瓷瓶 (仿)", AuctionTestUtil.text(root, R.id.tv_introduce));
        // Prices are expected with the currency sign and two decimals.
        assertEquals("¥ 120.00", AuctionTestUtil.text(root, R.id.tv_start_price));
        assertEquals("¥ 10.00", AuctionTestUtil.text(root, R.id.tv_add_price));
        assertEquals("5", AuctionTestUtil.text(root, R.id.tv_auction_time_limit));
        String offers = AuctionTestUtil.texts(a.findViewById(R.id.ll_all_offer_price));
        // The bid list holds the seeded bidder, marked as leading.
        assertTrue(offers, offers.contains("夫子庙老王") && offers.contains("领先"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AuctionTestUtil.text(root, R.id.tv_auction_end_time).startsWith("距离拍卖结束还有"));

        a.findViewById(R.id.rela_auction_rule).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(AutionRiseRuleActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("descData").contains("加价幅度"));
    }

    /** 顶部的"我要出价"和底部的一样先问服务器能否出价: 不能时只提示原因, 不进出价页. */
    @Test
    public void topBidButtonAsksTheServerFirst() {
        // This route throws a Fail with code 33002 and the message that the dialog must show, so
        // goodscheck fails for this test only.
        server.routes.on("choicenessGoodApp/goodscheck", new com.syvafen.portal.Routes.Op() {
            public Object run(PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new PortalServer.Fail("33002", "拍卖已结束");
            }
        });
        AuctionRiseDetialActivity a = open("5");
        a.findViewById(R.id.tv_offer_price).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && AuctionTestUtil.texts(d.getWindow().getDecorView()).contains("拍卖已结束");
            }
        }));
        // After a refusal, no bid screen may be started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static int pushClients() throws Exception {
        // Reads the shared server's private push field and calls its connections method by name,
        // returning how many push clients are connected.
        Field f = PortalServer.class.getDeclaredField("push");
        f.setAccessible(true);
        // 服务器的类在另一个类加载器里: 经反射取连接数
        Object push = f.get(server);
        return ((java.util.Collection<?>) push.getClass().getMethod("connections").invoke(push)).size();
    }

    @Test
    public void paidBidIsPushedToTheOpenDetail() throws Exception {
        final AuctionRiseDetialActivity a = open("6");
        // Lot 6 starts with no bids, so the no-price placeholder is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_price).getVisibility());

        // 详情页启动的推送服务连上服务器的 WebSocket 端
        final int before = pushClients();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service, so the service is built from the recorded
        // intent and given a start command (flags 0, start id 1) by hand.
        Robolectric.buildService(WebSocketService.class, service).create().startCommand(0, 1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pushClients() > before;
            }
        }));

        // 出价页交给支付页的条目; 测试把计费替身设成已付
        AuctionOps.paid = true;
        AuctionDetailInfoItem item = new AuctionDetailInfoItem();
        item.setGroupId("6");
        item.setGoodsName("雨花石摆件");
        item.setCurprice("50");
        item.setMoney("60");
        Intent payIntent = new Intent(app, AuctionPayActivity.class).putExtra("detailItem", item).putExtra("tag", "AUCTIONRISE");
        AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class, payIntent).setup().get();
        AuctionTestUtil.payPasswordEntered(pay, AuctionTestUtil.PAY_PWD);

        final LinearLayout offers = (LinearLayout) a.findViewById(R.id.ll_all_offer_price);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The bid list grows only when the push arrives, so exactly one row means the
                // pushed bid has been drawn.
                return offers.getChildCount() == 1;
            }
        }));
        String row = AuctionTestUtil.texts(offers);
        // The row shows the paying user's name, the bid of 60 formatted as 60.00 and the leading
        // mark, and the empty-state view is then gone.
        assertTrue(row, row.contains("秦淮居民") && row.contains("60.00") && row.contains("领先"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_price).getVisibility());
        // 支付页自己的应答也到了 (不留到下一个测试)
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("出价成功");
            }
        }));
    }
}
