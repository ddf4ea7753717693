/*
 * Four independent shop tests. Two load the featured list and a category list and poll the adapter
 * counts with idleUntil. One logs in as user 1, raises a cart row's quantity, waits for the total
 * to change, submits, and expects the pay screen. The others check the bank-failure screen's
 * button and render one coupon row straight from JSON. The ShopRecords rule deletes any orders and
 * cart rows added along the way, so later tests still see the seed data.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.ui.cheap.adapter.GoodCouponListAdapter;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.ui.userinfo.shoppingcart.UserInfoShoppingCartActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 精选列表 (广告 module 3) -> 详情; 购物车 (SHOP-02) 改数量、去结算; 银行支付失败页 (SHOP-15);
 * 券的行 (SHOP-36).
 */
public class ShopScreensTest extends PortalTestBase {

    /** 测试中新加的订单/购物车记录在测试后删掉. */
    @org.junit.Rule
    public final ShopRecords added = new ShopRecords("userorders", "carts");

    private final Application app = RuntimeEnvironment.getApplication();

    /** 淘便宜: 列出精选商品, 点一行打开详情. 分类列表只列该分类. */
    @Test
    public void cheapListOpensGoodsDetail() {
        CheapActivity a = Robolectric.buildActivity(CheapActivity.class, new Intent(app, CheapActivity.class)).setup().get();
        // PullToRefreshListView wraps the real ListView. Its adapter counts the header and footer
        // views as well as the data rows.
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.cheap_list_listview)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Subtracting the headers and footers leaves only data rows; the seed data is
                // expected to give exactly three featured goods.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3;
            }
        }));
        // Position getHeaderViewsCount() is the first data row; position 0 would hit the pull-down
        // header.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("goodsid"));

        // catid "2" with cateList 1 opens one category. Exactly one row proves that goods from
        // other categories are left out.
        CheapGoodsListActivity cat = Robolectric.buildActivity(CheapGoodsListActivity.class,
                new Intent(app, CheapGoodsListActivity.class).putExtra("catid", "2").putExtra("cateList", 1)).setup().get();
        final ListView catList = ((PullToRefreshListView) cat.findViewById(R.id.cheap_list_listview)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return catList.getAdapter() != null && catList.getAdapter().getCount() - catList.getHeaderViewsCount() - catList.getFooterViewsCount() == 1;
            }
        }));
    }

    /** 购物车: 列出自己的, 加一件后合计更新, 去结算生成订单并进入支付页. */
    @Test
    public void cartChangesCountAndChecksOut() {
        // Logs in before building the screen, so the cart request carries user 1's session cookie.
        ShopLogin.asUser1(app);
        final UserInfoShoppingCartActivity a = Robolectric.buildActivity(UserInfoShoppingCartActivity.class,
                new Intent(app, UserInfoShoppingCartActivity.class)).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.userinfo_shoppingcart_listview);
        final TextView total = (TextView) a.findViewById(R.id.userinfo_shoppingcart_bottom_total);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 0;
            }
        }));
        // Only a change in the text is checked, not the new amount.
        final String before = total.getText().toString();
        // Builds a fresh row from the adapter with a throwaway parent. Clicking its increase
        // button goes through the adapter's own listener without the list having to lay out.
        View row = lv.getAdapter().getView(0, null, new FrameLayout(a));
        row.findViewById(R.id.userinfo_shoppingcart_increase).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !before.equals(total.getText().toString());
            }
        }));
        a.findViewById(R.id.userinfo_shoppingcart_submit).performClick();
        // peek leaves the intent in the queue, so getNextStartedActivity below still returns it.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsPayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromOrder", false));
    }

    /** 银行支付失败: 可去订单列表. */
    @Test
    public void bankPayFailedLeadsToOrderList() {
        // Only order_id is given; the button must still start the order list with the
        // "from_ccb_failed" flag.
        CCBPayFailedActivity a = Robolectric.buildActivity(CCBPayFailedActivity.class,
                new Intent(app, CCBPayFailedActivity.class).putExtra("order_id", "5")).setup().get();
        a.findViewById(R.id.dicount_buy_success_query_consume).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserOrderQueryNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("from_ccb_failed", next.getStringExtra("flag"));
    }

    /** 券的行: 名称、金额、使用条件. */
    @Test
    public void couponRowShowsNameMoneyAndCondition() {
        // Parsed with Gson, just as a server reply would be. money "10" is expected to show as
        // "10.00", and archiveMoney "50" inside the condition text, one piece per line.
        UserCouponItem item = new Gson().fromJson("{\"couponId\":\"1\",\"couponName\":\"满50减10元券\",\"type\":\"0\","
                + "\"money\":\"10\",\"archiveMoney\":\"50\"}", UserCouponItem.class);
        ArrayList<UserCouponItem> list = new ArrayList<UserCouponItem>();
        list.add(item);
        GoodCouponListAdapter adapter = new GoodCouponListAdapter(app);
        adapter.setList(list);
        // A FrameLayout parent gives the inflated row layout params.
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("10.00", ((TextView) row.findViewById(R.id.tv_good_coupon_item_money)).getText().toString());
        assertEquals("满\n50\n元\n可\n用", ((TextView) row.findViewById(R.id.tv_good_coupon_item_condition)).getText().toString());
    }
}
