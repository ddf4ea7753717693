/*
 * Tests the balance, bill and recharge screens against the stub server, logged in through
 * MoneyLogin so the request layer carries the session. Lists load in the background, so tests poll
 * with idleUntil until hasTrade finds the expected entries. Route changes are undone through
 * restoreStartRoutes, or by realExtraPayRoute, which runs before each test. Recharge tests share
 * submitRecharge: it waits for the three payment channels, picks an amount and a channel row, and
 * submits. The outcome then depends on what the payment hook or plugin answers.
 */
package com.syvafen.znj.ui.userinfo.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskTestHook;
import com.syvafen.portal.MoneyOps;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivityTest;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 我的余额 (USER-12), 账单 (USER-13), 余额充值 (USER-14): 充值渠道的替身一律未付.
 */
public class UserBalanceActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * 充值单的支付参数由 orderApp/extrapay 的 MoneyOps.extraPay 给; 别的测试会把这条路由换成一律未支付
     * (服务器每个 JVM 一个), 这里先换回来.
     */
    @Before
    public void realExtraPayRoute() {
        // Registering the route again replaces whatever handler an earlier test left on the shared
        // server.
        server.routes.on("orderApp/extrapay", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                return MoneyOps.extraPay(q, r);
            }
        });
    }

    /**
     * Matches by trade name among the adapter's items. A null adapter, or items that are not
     * trades, never match.
     */
    private static boolean hasTrade(ListView lv, String cname) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof UserInfoBalanceTradeItem && cname.equals(((UserInfoBalanceTradeItem) o).getCname())) {
                return true;
            }
        }
        return false;
    }

    /** USER-12: 余额页显示可用余额, 本月的交易里有充值. */
    @Test
    public void balanceShowsMoneyAndThisMonthsTrades() {
        MoneyLogin.asUser1(app);
        UserBalanceActivity a = Robolectric.buildActivity(UserBalanceActivity.class,
                new Intent(app, UserBalanceActivity.class)).setup().get();
        final TextView available = (TextView) a.findViewById(R.id.userinfo_balance_available);
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.balance_trade_list)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 1,280.50 is the seed balance shown with grouping and two decimals. Both
                // conditions must hold in the same poll.
                return "1,280.50".equals(available.getText().toString()) && hasTrade(lv, "账号充值");
            }
        }));
    }

    /** USER-12: 点上个月的月份, 列表换成上个月的交易 (签到奖励). */
    @Test
    public void tappingLastMonthListsItsTrades() {
        MoneyLogin.asUser1(app);
        UserBalanceActivity a = Robolectric.buildActivity(UserBalanceActivity.class,
                new Intent(app, UserBalanceActivity.class)).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.balance_trade_list)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasTrade(lv, "账号充值");
            }
        }));
        // clickableAround gives the clickable view for the month label, or null, which the next
        // assertion reports.
        View month = MainActivityTest.clickableAround(a.findViewById(R.id.tab_textview05));
        assertNotNull("上个月的月份可点", month);
        month.performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring the current month's recharge to be gone shows that the list was
                // replaced, not appended to.
                return hasTrade(lv, "签到奖励") && !hasTrade(lv, "账号充值");
            }
        }));
    }

    /** USER-13: 账单列出全部交易 (不分月). */
    @Test
    public void billListsAllTrades() {
        MoneyLogin.asUser1(app);
        UserBalanceAccountActivity a = Robolectric.buildActivity(UserBalanceAccountActivity.class,
                new Intent(app, UserBalanceAccountActivity.class)).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.balance_account_list)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasTrade(lv, "签到奖励") && hasTrade(lv, "购买夫子庙夜游船票");
            }
        }));
    }

    /** 余额页和账单: 上拉加载下一页时断网, 再上拉一次还是要第 2 页, 不跳过. */
    @Test
    public void failedPullUpAsksForTheSamePageAgain() {
        MoneyLogin.asUser1(app);
        // Each screen must ask for page 2 both times, so a failed load must not move the page
        // counter forward.
        assertEquals(Arrays.asList("2", "2"), pagesAskedByTwoFailedPullUps(Robolectric.buildActivity(
                UserBalanceActivity.class, new Intent(app, UserBalanceActivity.class)).setup().get(), R.id.balance_trade_list));
        assertEquals(Arrays.asList("2", "2"), pagesAskedByTwoFailedPullUps(Robolectric.buildActivity(
                UserBalanceAccountActivity.class, new Intent(app, UserBalanceAccountActivity.class)).setup().get(), R.id.balance_account_list));
    }

    private List<String> pagesAskedByTwoFailedPullUps(Activity a, int listId) {
        final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(listId);
        // Waits for the first page, so the pull-up below asks for the next page and not the first
        // again.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasTrade(ptr.getRefreshableView(), "账号充值");
            }
        }));
        // A thread-safe list, because the server handler adds to it while the test polls its size.
        final List<String> pages = new CopyOnWriteArrayList<String>();
        server.routes.on("siteAccountFlowApp/list", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                pages.add(q.param("page"));
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        // Each round waits until exactly n requests were seen and the refresh has stopped. So the
        // second pull-up starts only after the first failure has been handled.
        for (int n = 1; n <= 2; n++) {
            LiveForumActivityTest.pullUp(ptr);
            final int sent = n;
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pages.size() == sent && !ptr.isRefreshing();
                }
            }));
        }
        // Puts back the start routes, so the second screen's first page and later tests get real
        // data.
        server.routes.restoreStartRoutes();
        return pages;
    }

    /** USER-14: 支付宝的支付参数没有数据: 不闪退, 可以再提交. */
    @Test
    public void rechargeByAlipayWithoutOrderInfoStaysOpen() {
        // The extrapay route records the payment id and returns null, so no payment parameters
        // come back. The screen must then hide its progress and re-enable submit.
        MoneyLogin.asUser1(app);
        final List<String> asked = new CopyOnWriteArrayList<String>();
        server.routes.on("orderApp/extrapay", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                asked.add(q.param("paymentid"));
                return null;
            }
        });
        final UserBalanceRechargeActivity a = submitRecharge(R.id.userinfo_balance_recharge_02, 0);
        final View submit = a.findViewById(R.id.life_telephone_charge_submit_textview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return asked.size() == 1 && !progressShown() && submit.isEnabled();
            }
        }));
        assertTrue(!a.isFinishing());
    }

    /** USER-14: 选 200 元和支付宝, 提交: 下单, 取支付参数, 支付宝替身未付, 页面提示 "支付失败". */
    @Test
    public void rechargeByAlipayEndsUnpaid() {
        // With the default hook answer the payment is unpaid, so the screen shows the failure
        // toast and keeps submit enabled.
        MoneyLogin.asUser1(app);
        final UserBalanceRechargeActivity a = submitRecharge(R.id.userinfo_balance_recharge_02, 0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(a.findViewById(R.id.life_telephone_charge_submit_textview).isEnabled());
    }

    /** USER-14 银联: 取到交易流水号后打开银联控件, 替身控件答取消, 页面提示取消, 可以再提交. */
    @Test
    public void rechargeByUnionPayEndsCancelled() {
        MoneyLogin.asUser1(app);
        final UserBalanceRechargeActivity a = submitRecharge(R.id.userinfo_balance_recharge_02, 1); // 银联支付 (pay_id 3)
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        Intent toUnionPay = shadowOf(a).getNextStartedActivity();
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), toUnionPay.getComponent().getClassName());
        // The stub's transaction number starts with TNCZ. The plugin is built from the same intent
        // so it sees that extra, and its result is fed back the way the framework would.
        assertTrue(toUnionPay.getStringExtra("tn").startsWith("TNCZ"));
        com.unionpay.uppay.PayActivity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, toUnionPay).setup().get();
        shadowOf(a).receiveResult(toUnionPay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("你已取消了本次订单的支付！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.life_telephone_charge_submit_textview).isEnabled());
        assertTrue(!a.isFinishing());
    }

    /** 支付宝替身由测试设成已付时: 提示支付成功, 带着 show 以 RESULT_OK 返回余额页. */
    @Test
    public void rechargePaidReturnsOk() {
        MoneyLogin.asUser1(app);
        // Sets the hook's answer for this test only. The finally clears it back to null even if an
        // assertion fails, so later tests keep the unpaid default.
        PayTaskTestHook.answer("9000");
        try {
            final UserBalanceRechargeActivity a = submitRecharge(R.id.userinfo_balance_recharge_03, 0);
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return a.isFinishing();
                }
            }));
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals("show", shadowOf(a).getResultIntent().getStringExtra("show"));
        } finally {
            PayTaskTestHook.answer(null);
        }
    }

    /** 充值规则: 没选金额、没选渠道都不下单. */
    @Test
    public void rechargeNeedsAmountAndChannel() {
        // The amount is checked before the channel, so an amount is picked first to reach the
        // second toast. No order is placed in either case.
        MoneyLogin.asUser1(app);
        UserBalanceRechargeActivity a = Robolectric.buildActivity(UserBalanceRechargeActivity.class,
                new Intent(app, UserBalanceRechargeActivity.class)).setup().get();
        a.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.userinfo_balance_recharge_03).performClick();
        a.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    /** 打开充值页, 等支付方式列出, 选金额和第 row 个支付方式, 点提交. */
    private UserBalanceRechargeActivity submitRecharge(int amountId, int row) {
        // Waits until exactly three channels are listed, the count the stub gives, so rows 0 and 1
        // exist before clicking.
        final UserBalanceRechargeActivity a = Robolectric.buildActivity(UserBalanceRechargeActivity.class,
                new Intent(app, UserBalanceRechargeActivity.class)).setup().get();
        final ListView types = (ListView) a.findViewById(R.id.lv_rechargetype);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getCount() == 3;
            }
        }));
        a.findViewById(amountId).performClick();
        // Passes no view, with both position and id set to row, so the screen's item listener sees
        // that position.
        types.performItemClick(null, row, row);
        a.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        return a;
    }
}
