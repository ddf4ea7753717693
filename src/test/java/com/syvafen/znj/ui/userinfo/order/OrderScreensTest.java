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
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.refund.ApplicationRetumActivity;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 我的订单 (USER-22), 商品订单详情 (USER-23), 团购订单详情 (USER-24), 退券 (USER-25, 退回余额未支付),
 * 评价 (USER-26).
 */
public class OrderScreensTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 跑消息循环并让时钟走 (分页里的 Fragment 要等一次布局), 直到条件成立. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** 打开“我的订单”的“全部”页, 等列表有 n 行; 返回列表. */
    private ListView openAllOrders(final int n) throws Exception {
        final UserOrderQueryNewActivity a = Robolectric.buildActivity(UserOrderQueryNewActivity.class,
                new Intent(app, UserOrderQueryNewActivity.class).putExtra("currentItemNum", 0)).setup().get();
        final ListView[] list = new ListView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.page_view_list);
                if (p == null) {
                    return false;
                }
                ListView lv = list[0] = p.getRefreshableView();
                return lv.getAdapter() != null
                        && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
            }
        }));
        return list[0];
    }

    /** 第 i 行 (不算列表头) 现在的样子. */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 新用户, 有三个种子订单的副本 (不受别的测试下的单影响); 返回 uid. */
    private String userWithSeedOrders() {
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
        ListView lv = openAllOrders(3);
        assertTrue(text(row(lv, 0), R.id.user_order_number).startsWith("订单号：SO201612010001"));
        assertEquals("待收货", text(row(lv, 0), R.id.user_order_state));
        assertEquals("未付款", text(row(lv, 1), R.id.user_order_state));
    }

    /** USER-22: 取消未付款的订单、确认收货后, 列表从服务器重新读, 行显示新的状态. */
    @Test
    public void cancelAndConfirmReceiptRefreshTheList() throws Exception {
        userWithSeedOrders();
        final ListView lv = openAllOrders(3);
        row(lv, 1).findViewById(R.id.btn1).performClick(); // “取消”
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "".equals(text(row(lv, 1), R.id.user_order_state));
            }
        }));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.btn1).getVisibility());

        row(lv, 0).findViewById(R.id.btn1).performClick(); // “确认收货”
        ((com.syvafen.znj.widget.NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "交易完成".equals(text(row(lv, 0), R.id.user_order_state));
            }
        }));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
    }

    /** USER-23: 商品订单详情显示订单号和总额. */
    @Test
    public void goodsOrderDetail() {
        MoneyLogin.asUser1(app);
        UserOrderDetailActivity a = Robolectric.buildActivity(UserOrderDetailActivity.class,
                new Intent(app, UserOrderDetailActivity.class).putExtra("orderid", "1")).setup().get();
        final TextView number = (TextView) a.findViewById(R.id.order_number);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "订单号：SO201612010001".equals(number.getText().toString());
            }
        }));
    }

    /** USER-24: 团购订单详情显示订单号. */
    @Test
    public void groupBuyOrderDetail() {
        MoneyLogin.asUser1(app);
        UserOrderDiscountDetailActivity a = Robolectric.buildActivity(UserOrderDiscountDetailActivity.class,
                new Intent(app, UserOrderDiscountDetailActivity.class).putExtra("orderid", "3").putExtra("goodsType", "group_buy"))
                .setup().get();
        final TextView number = (TextView) a.findViewById(R.id.order_discount_detail_order_number);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "SO201612030003".equals(number.getText().toString());
            }
        }));
    }

    /** USER-25: 选一张券和原因, 确认退券: 退回余额是余额付款, 替身答未支付; 不选原因不提交. */
    @Test
    public void returnVoucherEndsUnpaid() {
        MoneyLogin.asUser1(app);
        CouponChildItem card = new CouponChildItem();
        card.setCardSn("8800123456");
        card.setShopPrice("60.00");
        card.setStatus("0");
        card.setChecked(true);
        ArrayList<CouponChildItem> cards = new ArrayList<CouponChildItem>();
        cards.add(card);
        ApplicationRetumActivity a = Robolectric.buildActivity(ApplicationRetumActivity.class,
                new Intent(app, ApplicationRetumActivity.class).putExtra("orderid", "3").putExtra("goodPrice", "60.00")
                        .putExtra("couponItemList", cards)).setup().get();
        a.findViewById(R.id.btn_retum).performClick();
        assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_buy).performClick();
        a.findViewById(R.id.btn_retum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.application_retum_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** USER-26: 打分写评价后发布, 服务器存下这条评价; 没写内容不提交. */
    @Test
    public void reviewIsStored() {
        MoneyLogin.asUser1(app);
        UserOrderAssessActivity a = Robolectric.buildActivity(UserOrderAssessActivity.class,
                new Intent(app, UserOrderAssessActivity.class).putExtra("id", "21").putExtra("orderid", "1")
                        .putExtra("name", "桂花鸭礼盒").putExtra("price", "39.90").putExtra("count", "1")
                        .putExtra("ttype", "1")).setup().get();
        a.findViewById(R.id.btn_release).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rb_evaluation)).setRating(4);
        ((EditText) a.findViewById(R.id.order_assess_et)).setText("鸭子很香");
        a.findViewById(R.id.btn_release).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MoneyOps.count("ordercomments", "itemid", "21") == 1;
            }
        }));
    }
}
