/*
 * Checks the coupon, red packet and voucher screens against the portal server, after logging in
 * through MoneyLogin. Each list is reached by asking the pager adapter for a page and taking that
 * page's inner ListView, and rows are counted without header or footer views. The tests cover
 * receiving all coupons at once, the red packet total, page retries after failed pull-ups, the
 * unused voucher list, and the voucher chooser's result intent.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.portal.MoneyOps;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivityTest;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 我的优惠券 (USER-19: 一键领取全部), 红包 (USER-20), 消费券 (USER-21).
 */
public class CouponScreensTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 分页里第 position 页的列表 (页由 UserCouponsAdapter 给出). */
    private static ListView page(ViewPager vp, int position) {
        // instantiateItem on a throwaway FrameLayout asks the adapter for the page at this
        // position, without going through the pager's own layout.
        View page = (View) vp.getAdapter().instantiateItem(new FrameLayout(vp.getContext()), position);
        return ((PullToRefreshListView) page.findViewById(R.id.lv_good_coupons)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // A null adapter counts as empty. For example, 3 coupons with one header and one footer
        // give 5 - 1 - 1 = 3.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** USER-19: 新用户领取全部可领的券: 弹出领取成功, 服务器记下三张, 可用页刷新后列出三张; 再领提示没有可领的. */
    @Test
    public void receiveAllCoupons() {
        // A fresh user has received no coupons yet. The returned uid is used to count the server
        // rows.
        String uid = MoneyLogin.asNewUser(app);
        UserCouponsListActivity a = Robolectric.buildActivity(UserCouponsListActivity.class,
                new Intent(app, UserCouponsListActivity.class)).setup().get();
        final ListView usable = page((ViewPager) a.findViewById(R.id.vp_good_pay_coupons), 0);
        a.findViewById(R.id.user_coupon_all_draws_bt).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CouponSavePopDialog;
            }
        }));
        // The server must hold exactly three coupons for this user once the success dialog has
        // appeared.
        assertEquals(3, MoneyOps.count("coupons", "uid", uid));
        // Advances the main looper clock by one second so that tasks posted with a delay in that
        // time can run before the usable list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(usable) == 3;
            }
        }));

        // A second receive-all for the same user has nothing left to give.
        a.findViewById(R.id.user_coupon_all_draws_bt).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "没有可领取的优惠券".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** USER-20: 红包页显示可用红包合计, 可用页列出一个. */
    @Test
    public void redPacketsTotalAndList() {
        MoneyLogin.asUser1(app);
        UserBounsListActivity a = Robolectric.buildActivity(UserBounsListActivity.class,
                new Intent(app, UserBounsListActivity.class)).setup().get();
        final TextView total = (TextView) a.findViewById(R.id.tv_user_bouns_total);
        final ListView usable = page((ViewPager) a.findViewById(R.id.vp_good_pay_coupons), 0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The total and the row count are checked together because both come from
                // asynchronous loads.
                return "¥8.00".equals(total.getText().toString()) && rows(usable) == 1;
            }
        }));
    }

    /** 红包可用页上拉下一页: 服务器出错, 再上拉时断网, 第三次上拉要的仍是第 2 页, 不跳过. */
    @Test
    @Config(qualifiers = "h800dp") // 列表要够高才拉得出尾部
    public void failedPullUpsAskForTheSamePageAgain() {
        MoneyLogin.asUser1(app);
        UserBounsListActivity a = Robolectric.buildActivity(UserBounsListActivity.class,
                new Intent(app, UserBounsListActivity.class)).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_good_coupons);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Starts only once the first page is listed and no progress is showing, so that
                // the first pull-up is not mixed with the initial load.
                return rows(ptr.getRefreshableView()) == 1 && !progressShown();
            }
        }));
        // A thread-safe list, because the route handler appends to it while the test polls its
        // size.
        final List<String> pages = new CopyOnWriteArrayList<String>();
        server.routes.on("ecsRedEnvelope/list", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                pages.add(q.param("currentPage"));
                // The first request gets an application-level failure. Later ones throw, which
                // reaches the app as a network error.
                if (pages.size() == 1) {
                    throw new PortalServer.Fail("500", "红包暂时取不到");
                }
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        for (int n = 1; n <= 3; n++) {
            LiveForumActivityTest.pullUp(ptr);
            final int sent = n;
            // Each round waits until exactly n requests have arrived and the progress indicator
            // has gone, so the pull-ups do not overlap.
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pages.size() == sent && !progressShown();
                }
            }));
        }
        // All three requests ask for currentPage "2": no failure of either kind moves the page
        // counter forward.
        assertEquals(Arrays.asList("2", "2", "2"), pages);
    }

    /** USER-21: 消费券 (未使用) 按订单列出夜游船票的一张券. */
    @Test
    public void vouchersListUnusedCards() {
        MoneyLogin.asUser1(app);
        UserInfoCouponListActivity1 a = Robolectric.buildActivity(UserInfoCouponListActivity1.class,
                new Intent(app, UserInfoCouponListActivity1.class)).setup().get();
        final ListView unused = page((ViewPager) a.findViewById(R.id.vp_good_my_coupons), 0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(unused) == 1;
            }
        }));
        // The first data row sits right after the header views, so the header count is used as its
        // index.
        Object item = unused.getAdapter().getItem(unused.getHeaderViewsCount());
        assertEquals("夫子庙夜游船票(双人)", ((com.syvafen.znj.logic.model.CouponItem) item).getGoodName());
    }

    /** 消费券选择 (多张券点二维码时打开): 勾“全部”再点“生成”, 带回两张券号. */
    @Test
    public void chooserChecksAllAndReturnsBothCards() {
        ArrayList<CouponChildItem> cards = new ArrayList<CouponChildItem>();
        // Two cards with the same end time, passed to the chooser in this order.
        for (String sn : new String[]{"YC0001", "YC0002"}) {
            CouponChildItem c = new CouponChildItem();
            c.setCardSn(sn);
            c.setEndTime("1798732800");
            cards.add(c);
        }
        UserCouponSelectedActivity a = Robolectric.buildActivity(UserCouponSelectedActivity.class,
                new Intent(app, UserCouponSelectedActivity.class).putExtra("list", cards)
                        .putExtra("goods_name", "夫子庙夜游船票(双人)")).setup().get();
        // The click goes to the clickable view around the checkbox, which must be the one that
        // checks it.
        MainActivityTest.clickableAround(a.findViewById(R.id.all_cb)).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.all_cb)).isChecked());
        a.findViewById(R.id.create_qc).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The card numbers are joined with an underscore, in list order, and the size extra counts
        // them.
        assertEquals("YC0001_YC0002", shadowOf(a).getResultIntent().getStringExtra("code"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("size", -1));
    }
}
