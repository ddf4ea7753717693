/*
 * Covers the discount list screens. rows waits until a pull-to-refresh list shows more adapter
 * entries than headers. One test goes from a home-feed detail to the merchant's other deals and
 * into the list of all that merchant's deals. Another opens a category from the discount home
 * grid. A third checks that a category list shows only its own category and hands its categories
 * to the all-categories screen. The last replaces the merchant-deals route with one that fails,
 * pulls up twice, and checks that both requests asked for page 2.
 */
package com.syvafen.znj.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * SHOP-07 同商家的全部优惠, SHOP-08 优惠分类 (首页格子, 全部分类, 分类列表), 广告 module 2 的列表.
 */
public class DiscountListScreensTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * PullToRefreshListView wraps the real ListView, and all adapter positions are read from that
     * inner view.
     */
    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.discount_listview)).getRefreshableView();
    }

    /**
     * The adapter count includes header and footer views, so a count above the header count means
     * at least one more row has been added.
     */
    private static boolean rows(final android.app.Activity a) {
        return idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list(a).getAdapter() != null && list(a).getAdapter().getCount() > list(a).getHeaderViewsCount();
            }
        });
    }

    /**
     * SHOP-05/07: 首页推荐 -> 详情: 商家的其他优惠列出 3 件 (不含这件); 该商家的全部优惠只列这家商家的优惠,
     * 点一行打开详情.
     */
    @Test
    public void otherDiscountsOfMerchantOpenDetail() {
        // Reuses the home-feed helper, which returns a detail that has already loaded.
        DiscountGoodsDetailActivity d = DiscountGoodsDetailActivityTest.openFromHomeFeed("秦淮河夜游船票");
        android.view.ViewGroup goods = (android.view.ViewGroup) d.findViewById(R.id.ll_good_other_goods);
        assertTrue("商家的其他优惠一栏没显示", goods.isShown());
        // Three rows: the merchant's other deals, not counting the one on screen.
        assertEquals(3, goods.getChildCount());
        assertEquals("秦淮画舫日游船票", ((android.widget.TextView) goods.getChildAt(0)
                .findViewById(R.id.discount_item_title)).getText().toString());
        assertTrue(d.findViewById(R.id.tv_discount_goods_other).isShown());
        d.findViewById(R.id.tv_discount_goods_other).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(DiscountOtherActivity.class.getName(), intent.getComponent().getClassName());
        DiscountOtherActivity a = Robolectric.buildActivity(DiscountOtherActivity.class, intent).setup().get();
        assertTrue(rows(a));
        ListView lv = list(a);
        // Adapter positions start after the header views, so first is the position of the first
        // deal.
        int first = lv.getHeaderViewsCount();
        // Deal rows are the total minus headers minus footers; for this merchant there are four.
        assertEquals("只列秦淮画舫的优惠", 4, lv.getAdapter().getCount() - first - lv.getFooterViewsCount());
        assertEquals("秦淮画舫", ((DiscountRecommentItem) lv.getAdapter().getItem(first)).getGroupname());
        // Clicking the first deal row must open the detail for goodid 2.
        lv.performItemClick(null, first, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscountGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goodid"));
    }

    /** 优惠首页: 分类格子来自 benefitGoodApp/category, 点一格打开该分类的列表. */
    @Test
    public void discountHomeCategoryOpensCategoryList() {
        DiscountActivity a = Robolectric.buildActivity(DiscountActivity.class, new Intent(app, DiscountActivity.class))
                .setup().get();
        final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.discount_categpry_pager_grid_view);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The category grid is filled from benefitGoodApp/category, and four cells are
                // expected; position 1 is the second cell, 游玩 with id 2.
                return grid.getAdapter().getCount() == 4;
            }
        }));
        // Also waits for the deal list, so both loads have settled before the grid is clicked.
        assertTrue(rows(a));
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscountListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("cateId"));
        assertEquals("游玩", next.getStringExtra("cateName"));
    }

    /** 分类列表只列该分类; "全部分类"带着全部分类打开. */
    @Test
    public void categoryListShowsOnlyItsCategory() {
        // The head list is the category set passed along as a Serializable extra; here it holds
        // only food, catid 1.
        ArrayList<DiscountMainHeadModuleItem> head = new ArrayList<DiscountMainHeadModuleItem>();
        DiscountMainHeadModuleItem food = new DiscountMainHeadModuleItem();
        food.catid = "1";
        food.name = "美食";
        head.add(food);
        Intent intent = new Intent(app, DiscountListActivity.class).putExtra("cateId", "1").putExtra("cateName", "美食")
                .putExtra("headList", head);
        DiscountListActivity a = Robolectric.buildActivity(DiscountListActivity.class, intent).setup().get();
        assertTrue(rows(a));
        ListView lv = list(a);
        // Each DiscountRecommentItem must carry catid 1; other adapter items, such as headers, are
        // skipped by the instanceof check.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof DiscountRecommentItem) {
                assertEquals("1", ((DiscountRecommentItem) item).getCatid());
            }
        }
        a.findViewById(R.id.discount_list_all_class).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscountMoreListActivity.class.getName(), next.getComponent().getClassName());

        // The all-categories screen is clicked without waiting; position 0 is the single head
        // entry passed in, so it sends back cateId 1.
        DiscountMoreListActivity more = Robolectric.buildActivity(DiscountMoreListActivity.class, next).setup().get();
        ListView all = (ListView) more.findViewById(R.id.discount_first_class_listview);
        all.performItemClick(null, 0, 0);
        Intent back = shadowOf(more).getNextStartedActivity();
        assertEquals("1", back.getStringExtra("cateId"));
    }

    /** 同商家的全部优惠: 上拉加载下一页时断网, 再上拉一次还是要那一页, 不跳过. */
    @Test
    public void failedPullUpAsksForTheSamePageAgain() {
        // Opened straight from an intent for merchant bid 2, and the first page loads through the
        // normal route.
        Intent intent = new Intent(app, DiscountOtherActivity.class).putExtra("name", "秦淮画舫").putExtra("bid", "2");
        DiscountOtherActivity a = Robolectric.buildActivity(DiscountOtherActivity.class, intent).setup().get();
        assertTrue(rows(a));
        final java.util.List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // The route is replaced only after the first page has loaded. Each later request records
        // its page parameter and then fails.
        server.routes.on("benefitGoodApp/otherCheap", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                pages.add(q.param("page"));
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        final String netError = a.getString(R.string.network_error);
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.discount_listview);
        // Two rounds of pull-up, each expecting one more request and a network-error toast.
        for (int n = 1; n <= 2; n++) {
            ListView lv = ptr.getRefreshableView();
            // Scrolls to the last item so the upward drag counts as a pull-up at the bottom, then
            // lets the looper run 200 ms to settle.
            lv.setSelection(lv.getCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // Drags upward from 50 px above the bottom to y 50 in ten equal moves; with a height
            // of 800 that is 750 to 50 in steps of 70.
            float from = ptr.getHeight() - 50, to = 50;
            long t = android.os.SystemClock.uptimeMillis();
            ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, from, 0));
            for (int i = 1; i <= 10; i++) {
                ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10,
                        android.view.MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10f, 0));
            }
            ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, to, 0));
            // A final copy of n for the anonymous Callable.
            final int sent = n;
            // Waits until exactly this many requests were sent and the toast shows the
            // network-error string.
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pages.size() == sent && netError.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                }
            }));
            // Resets toasts so the next round's wait cannot be satisfied by this round's toast.
            org.robolectric.shadows.ShadowToast.reset();
        }
        // Both failed pulls asked for page 2, so a failure leaves the page number where it was.
        assertEquals(java.util.Arrays.asList("2", "2"), pages);
    }
}
