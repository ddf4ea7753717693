/*
 * Drives the order screens end to end under Robolectric. Each test signs in a user, either a fresh
 * one holding copies of the seed orders or seed user 1, and opens the order list from the "My" tab
 * with openAllOrders. It then moves on to the detail, pay, review or return screens by clicking
 * views and building each next activity from the Intent the click started. openAllOrders stores
 * the list activity in `orders`, and openRow reads it, so openAllOrders must run first.
 * Asynchronous results are awaited by polling, with waitFor or the inherited idleUntil.
 */
package com.syvafen.znj.ui.userinfo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.portal.MoneyOps;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.cheap.ShopRecords;
import com.syvafen.znj.ui.life.LifeHub;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.refund.ApplicationRetumActivity;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 我的订单 (USER-22), 商品订单详情 (USER-23), 团购订单详情 (USER-24), 退券 (USER-25, 退回余额未支付),
 * 评价 (USER-26).
 */
public class OrderScreensTest extends PortalTestBase {

    /**
     * Application context the login helpers use to create or sign in users.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** 测试中下的订单在测试后删掉. */
    @org.junit.Rule
    public final ShopRecords added = new ShopRecords("userorders");

    /** 跑消息循环并让时钟走 (分页里的 Fragment 要等一次布局), 直到条件成立. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock and the inherited TIMEOUT_MS, so a condition that never
        // holds ends the loop with false. Callers wrap the call in assertTrue.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            // Advances the main looper's clock 20 ms, which runs posted and delayed messages,
            // before each check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Boolean.TRUE.equals reads a null result as false instead of failing on unboxing.
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            // A real sleep, so work on other threads gets time to post its results between passes.
            Thread.sleep(10);
        }
        return false;
    }

    /** 我的 -> 全部订单. */
    private UserOrderQueryNewActivity orders;

    /** 从“我的”点“全部订单”, 等“全部”页列表有 n 行 (n < 0: 至少一行); 返回列表. */
    private ListView openAllOrders(final int n) throws Exception {
        // The click returns the Intent the "all orders" entry started, and the class check fails
        // early if it opens another screen.
        Intent toOrders = MyTab.open().click(R.id.my_query_all_order);
        assertEquals(UserOrderQueryNewActivity.class.getName(), toOrders.getComponent().getClassName());
        // Kept in `orders` so openRow and the tests can read the activities this screen starts.
        // setup() takes it through create, start and resume.
        final UserOrderQueryNewActivity a = orders = Robolectric.buildActivity(UserOrderQueryNewActivity.class, toOrders).setup().get();
        // A one-element array, because the anonymous Callable can only capture final locals. It
        // carries the last list it saw out to the caller.
        final ListView[] list = new ListView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.page_view_list);
                // The fragment's view may not be inflated yet, so keep polling instead of failing.
                if (p == null) {
                    return false;
                }
                ListView lv = list[0] = p.getRefreshableView();
                // Counts data rows only: an adapter count of 12 with one header and one footer
                // gives 10 orders.
                int rows = lv.getAdapter() == null ? 0
                        : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
                // n < 0 accepts any non-empty list, for users whose order count depends on seed
                // data and earlier tests. Otherwise the count must match exactly.
                return n < 0 ? rows > 0 : rows == n;
            }
        }));
        return list[0];
    }

    /** 点第 i 行订单里的商品: 程序打开的订单详情页. */
    private Intent openRow(ListView lv, int i) {
        // Each order row holds a nested goods ListView, and the detail screen is opened by
        // clicking its first item (position 0).
        ListView goods = (ListView) row(lv, i).findViewById(R.id.user_order_item_listview);
        goods.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the Intent from the shadow's queue, so a later call
        // returns the following one.
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertTrue(next != null);
        return next;
    }

    /** 订单号为 sn 的那一行. */
    private static int rowOf(ListView lv, String sn) {
        // Scans the data rows comparing the whole label, prefix included. It throws an
        // AssertionError naming the order number when none matches.
        int rows = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            if (("订单号：" + sn).equals(text(row(lv, i), R.id.user_order_number))) {
                return i;
            }
        }
        throw new AssertionError("没有订单 " + sn);
    }

    /** 第 i 行 (不算列表头) 现在的样子. */
    private static View row(ListView lv, int i) {
        // Builds a new view (convertView null) at the header-shifted position, so it shows the
        // adapter's current data even for rows not on screen.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 新用户, 有三个种子订单的副本 (不受别的测试下的单影响); 返回 uid. */
    private String userWithSeedOrders() {
        // A fresh user, so the list holds exactly the copies of seed orders 1, 2 and 3, whatever
        // other tests ordered.
        String uid = MoneyLogin.asNewUser(app);
        for (String id : new String[]{"1", "2", "3"}) {
            MoneyOps.copyOrder(id, uid);
        }
        return uid;
    }

    /** USER-22: "全部" 页列出我的三个订单. */
    @Test
    public void ordersTabListsMyOrders() throws Exception {
        userWithSeedOrders();
        // Exactly three rows. Row 0 is SO201612010001 awaiting receipt, and row 1 is unpaid.
        ListView lv = openAllOrders(3);
        assertTrue(text(row(lv, 0), R.id.user_order_number).startsWith("订单号：SO201612010001"));
        assertEquals("待收货", text(row(lv, 0), R.id.user_order_state));
        assertEquals("未付款", text(row(lv, 1), R.id.user_order_state));
    }

    /**
     * SHOP-06/09 -> USER-22: 优惠商品 (鸭血粉丝汤 29.90) 买两件 (余额付款, 替身答未支付), 我的 -> 全部订单:
     * 这张订单的商品行显示买的数量 2 和单价.
     */
    @Test
    public void orderRowShowsCountBought() throws Exception {
        MoneyLogin.asUser1(app);
        final com.syvafen.znj.ui.cheap.CheapGoodsPayActivity pay =
                com.syvafen.znj.ui.cheap.CheapGoodsPayActivityTest.payScreenFor("1", 2).get();
        // The confirm button is clicked only once it is enabled.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.payment_confirm).isEnabled();
            }
        }));
        pay.findViewById(R.id.payment_confirm).performClick();
        Intent password = com.syvafen.znj.ui.cheap.CheapGoodsPayActivityTest.started(pay,
                com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity.class).intent;
        // Hands back the password screen's result as RESULT_OK with "135790" under "pwd", the way
        // a finished password entry would.
        shadowOf(pay).receiveResult(password, android.app.Activity.RESULT_OK, new Intent().putExtra("pwd", "135790"));
        // This toast marks that the order was placed but payment ended unpaid.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // Any number of rows, since user 1 also has seed orders and orders placed by other tests.
        ListView lv = openAllOrders(-1);
        View goods = null;
        // Only the first goods line of each row is checked. If several rows match, the last one
        // wins.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            ListView lines = (ListView) row(lv, i).findViewById(R.id.user_order_item_listview);
            View line = lines.getAdapter().getView(0, null, lines);
            if ("老门东鸭血粉丝汤双人餐".equals(text(line, R.id.order_goods_title))) {
                goods = line;
            }
        }
        assertTrue("全部订单里有这张订单", goods != null);
        assertEquals("2", text(goods, R.id.order_goods_count));
        // The row shows the unit price, 29.9, beside the count 2, not the 59.80 total.
        assertEquals("¥29.9", text(goods, R.id.order_goods_price));
    }

    /** USER-22: 上拉加载第二页时断网, 再上拉还是要第二页: 列表接上第 11 到 20 张订单, 不跳过. */
    @Test
    public void failedPullUpAsksForTheSamePageAgain() throws Exception {
        // 21 copies of seed order 1: the first page lists 10, so a second and a third page exist.
        String uid = MoneyLogin.asNewUser(app);
        for (int i = 0; i < 21; i++) {
            MoneyOps.copyOrder("1", uid);
        }
        final ListView lv = openAllOrders(10);
        UserOrderQueryFragment all = null;
        // Several fragments can carry page_view_list, so the "all" tab's fragment is found by
        // matching its refreshable view to the list already returned.
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            View p = f.getView() == null ? null : f.getView().findViewById(R.id.page_view_list);
            if (p != null && ((PullToRefreshListView) p).getRefreshableView() == lv) {
                all = (UserOrderQueryFragment) f;
            }
        }
        // Every order list request now fails, which the app reports with its network error toast.
        server.routes.on("orderApp/list", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        // Calls the fragment's pull-up handler directly to request the next page.
        all.onPullUpToRefresh(null);
        final String netError = app.getString(R.string.network_error);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return netError.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Puts the normal routes back before the second pull-up.
        server.routes.restoreStartRoutes();
        all.onPullUpToRefresh(null);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for more than 10 rows, then the exact 20 below tells the outcomes apart.
                // If the failed request had advanced the page, the retry would fetch page 3, which
                // holds only the 21st order, giving 11 rows.
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 10;
            }
        }));
        assertEquals(20, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }

    /** USER-22: 取消未付款的订单后, 列表从服务器重新读, 行显示新的状态. */
    @Test
    public void cancelRefreshesTheList() throws Exception {
        userWithSeedOrders();
        final ListView lv = openAllOrders(3);
        // On the unpaid row, btn1 is the cancel button.
        row(lv, 1).findViewById(R.id.btn1).performClick(); // “取消”
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A cancelled order shows an empty state text. Rebuilding row 1 on each pass sees
                // the list after the server reload.
                return "".equals(text(row(lv, 1), R.id.user_order_state));
            }
        }));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The button is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.btn1).getVisibility());
    }

    /**
     * USER-22/26: 确认收货后行显示待评价和“评价”; 点评价打开这件商品的评价页 (评价条五颗星), 打分写评价后发布,
     * 服务器存下这条评价; 没写内容不提交.
     */
    @Test
    public void confirmReceiptThenReview() throws Exception {
        String uid = userWithSeedOrders();
        final ListView lv = openAllOrders(3);
        // On the row awaiting receipt, btn1 confirms receipt, and the dialog's button accepts it.
        row(lv, 0).findViewById(R.id.btn1).performClick(); // “确认收货”
        ((com.syvafen.znj.widget.NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "待评价".equals(text(row(lv, 0), R.id.user_order_state));
            }
        }));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // The same button is reused and now reads "评价".
        View review = row(lv, 0).findViewById(R.id.btn1);
        assertEquals(View.VISIBLE, review.getVisibility());
        assertEquals("评价", ((TextView) review).getText().toString());
        review.performClick();
        Intent toReview = shadowOf(orders).getNextStartedActivity();
        assertEquals(UserOrderAssessActivity.class.getName(), toReview.getComponent().getClassName());
        // The order id is kept to look up the stored comment afterwards.
        String orderId = toReview.getStringExtra("orderid");

        UserOrderAssessActivity a = Robolectric.buildActivity(UserOrderAssessActivity.class, toReview).setup().get();
        // 评价条按它的宽度一颗颗画星: 宽正好五颗星, 没有多出的或切掉的
        RatingBar stars = (RatingBar) a.findViewById(R.id.rb_evaluation);
        // The rating bar's measured width must equal five star drawables.
        assertEquals(5 * stars.getProgressDrawable().getIntrinsicWidth(), stars.getWidth());
        // Publishing with no text only shows a toast. The count check below proves nothing was
        // stored.
        a.findViewById(R.id.btn_release).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rb_evaluation)).setRating(4);
        ((EditText) a.findViewById(R.id.order_assess_et)).setText("鸭子很香");
        a.findViewById(R.id.btn_release).performClick();
        final String id = orderId;
        // Polls the server's ordercomments table until exactly one record exists for this order.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MoneyOps.count("ordercomments", "orderId", id) == 1;
            }
        }));
        assertEquals(uid, MoneyOps.value("ordercomments", "orderId", id, "uid"));
        // The comment is stored for item 21 under this user's uid.
        assertEquals("21", MoneyOps.value("ordercomments", "orderId", id, "itemid"));
    }

    /**
     * USER-23: 点未付款订单的商品: 订单详情显示订单号, 标题栏有“付款”; 点它, 付款页和支付密码页是这张订单的
     * 金额, 付款页的商品行是它的商品名和单价, 输对支付密码后下单付款, 替身答未支付.
     */
    @Test
    public void unpaidOrderDetailOffersPay() throws Exception {
        MoneyLogin.asUser1(app); // 余额 1280.50, 够付这张订单
        ListView lv = openAllOrders(-1);
        // Found by order number, because user 1's row order depends on other tests' orders.
        int i = rowOf(lv, "SO201612020002");
        assertEquals("未付款", text(row(lv, i), R.id.user_order_state));
        Intent toDetail = openRow(lv, i);
        assertEquals(UserOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        final UserOrderDetailActivity a = Robolectric.buildActivity(UserOrderDetailActivity.class, toDetail).setup().get();
        final TextView number = (TextView) a.findViewById(R.id.order_number);
        final TextView pay = (TextView) a.findViewById(R.id.common_title_right_text);
        // The detail loads asynchronously, so the test waits for both the order number and a
        // visible "付款".
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return number.getText().toString().startsWith("订单号：SO201612020002")
                        && "付款".equals(pay.getText().toString()) && pay.isShown();
            }
        }));
        a.findViewById(R.id.common_title_right).performClick();
        Intent toPay = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsPayActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay screen is started for this existing order: fromOrder is true and it carries the
        // detail's orderid.
        assertTrue(toPay.getBooleanExtra("fromOrder", false));
        assertEquals(toDetail.getStringExtra("orderid"), toPay.getStringExtra("orderid"));

        final CheapGoodsPayActivity p = Robolectric.buildActivity(CheapGoodsPayActivity.class, toPay).setup().get();
        assertEquals("¥99.00", ((TextView) p.findViewById(R.id.goods_totalPrice)).getText().toString());
        assertEquals("雨花茶250克礼盒", ((TextView) p.findViewById(R.id.goods_price_name)).getText().toString());
        assertEquals("¥99.00", ((TextView) p.findViewById(R.id.goods_price)).getText().toString());
        final TextView balance = (TextView) p.findViewById(R.id.tv_medal_user_balance);
        // The balance arrives asynchronously and is shown as 1280.5.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return balance.getText().toString().contains("1280.5");
            }
        }));
        p.findViewById(R.id.payment_confirm).performClick();
        Intent toPwd = shadowOf(p).getNextStartedActivity();
        // Parsed as a number with a tolerance, so "99", "99.0" and "99.00" all pass.
        assertEquals(99.0, Double.parseDouble(toPwd.getStringExtra("price")), 0.001);
        // Completes the password step with user 1's password, 135790.
        LifeHub.payPassword(p, toPwd, "135790");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * 用户 1 的团购订单 (夜游船票): 我的 -> 全部订单 -> 点它的商品: 详情列出它的两张消费券, 有“申请退货”;
     * 点它: 程序打开的退货页 (Intent).
     */
    private Intent groupBuyReturn() throws Exception {
        MoneyLogin.asUser1(app);
        ListView lv = openAllOrders(-1);
        // The group-buy order SO201612030003 opens the discount detail screen instead of the goods
        // detail.
        Intent toDetail = openRow(lv, rowOf(lv, "SO201612030003"));
        assertEquals(UserOrderDiscountDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        final UserOrderDiscountDetailActivity a = Robolectric.buildActivity(UserOrderDiscountDetailActivity.class, toDetail)
                .setup().get();
        final ListView cards = (ListView) a.findViewById(R.id.order_discount_detail_listview);
        final TextView back = (TextView) a.findViewById(R.id.order_discount_detail_consume_refund);
        // Waits until both vouchers are listed and the return button is visible.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 2 && back.isShown();
            }
        }));
        assertEquals("SO201612030003", ((TextView) a.findViewById(R.id.order_discount_detail_order_number)).getText().toString());
        assertEquals("申请退货", back.getText().toString());
        back.performClick();
        // Returned so each test can check or open the return screen itself.
        Intent toReturn = shadowOf(a).getNextStartedActivity();
        assertTrue(toReturn != null);
        return toReturn;
    }

    /** USER-24: 团购订单详情列出消费券, “申请退货”打开退货页, 带上能退的那张券 (未使用的). */
    @Test
    public void groupBuyOrderDetailListsVouchersAndOpensReturn() throws Exception {
        Intent toReturn = groupBuyReturn();
        assertEquals(ApplicationRetumActivity.class.getName(), toReturn.getComponent().getClassName());
        // The detail lists two vouchers, but the return Intent carries only one.
        assertEquals(1, ((java.util.List<?>) toReturn.getSerializableExtra("couponItemList")).size());
    }

    /** 像用户那样点写着 word 的字: 点到的是包着它、接点击的那一层. */
    private static void tap(View page, String word) {
        // clickableWith returns the clickable view that contains the word, or null, and the
        // assertion message names the missing word.
        View v = MainActivityTest.clickableWith(page, word);
        assertTrue("点不到“" + word + "”", v != null);
        v.performClick();
    }

    /**
     * USER-25: 从团购订单详情进退货页, 点券那一行勾上它 (每张 60 元), 再点一个退货原因, 点“退货”并“确定”退券:
     * 替身核对这张券属于这张订单且未使用, 退回余额是余额付款, 答未支付; 不选原因不提交.
     */
    @Test
    public void returnVoucherEndsUnpaid() throws Exception {
        ApplicationRetumActivity r = Robolectric.buildActivity(ApplicationRetumActivity.class, groupBuyReturn()).setup().get();
        final ListView unused = (ListView) r.findViewById(R.id.retum_lv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getChildCount counts laid-out children, so this waits until the single voucher
                // row is actually drawn.
                return unused.getChildCount() == 1;
            }
        }));
        View page = r.findViewById(android.R.id.content);
        // Tapping the voucher row checks it, and the total then shows 60.
        tap(unused, "消费券号1");
        assertTrue(((TextView) r.findViewById(R.id.tv_money)).getText().toString().contains("60"));
        // With no reason chosen, "退货" only shows a toast.
        tap(page, "退货");
        assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
        tap(page, "买错了");
        tap(page, "退货");
        // The "确定" button is looked up in the confirm dialog's decor view, not in the page.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }
}
