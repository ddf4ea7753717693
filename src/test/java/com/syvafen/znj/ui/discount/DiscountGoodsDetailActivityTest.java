/*
 * Exercises the discount goods detail screen. The open helper builds it straight from a goodid,
 * and openFromHomeFeed reaches it the way a user does, by clicking a named row in the main
 * screen's recommendation feed. The tests cover the merchant introduction page, buying into the
 * confirm-order screen with the first pay type, closing on an off-shelf good, checking the buy
 * password before ordering, and reloading after a child result without duplicating rows. loaded,
 * which waits for a non-empty goods name, is the shared signal that a detail load finished, and
 * DiscountListScreensTest reuses both static helpers.
 */
package com.syvafen.znj.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.cheap.ShopLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * SHOP-05 优惠商品详情, SHOP-06 购买 (goodscheck groupon -> 确认订单), 下架 2086 关闭页面.
 */
public class DiscountGoodsDetailActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        // The application is fetched per test in @Before, before any helper builds an activity
        // with it.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the detail for goodId with an empty group name; the caller decides whether to wait
     * with loaded.
     */
    private DiscountGoodsDetailActivity open(String goodId) {
        Intent intent = new Intent(app, DiscountGoodsDetailActivity.class);
        intent.putExtra("goodid", goodId);
        intent.putExtra("groupname", "");
        return Robolectric.buildActivity(DiscountGoodsDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns idleUntil's result rather than asserting, so callers wrap it in assertTrue; the same
     * check is reused after a reload once the name has been cleared.
     */
    static boolean loaded(final DiscountGoodsDetailActivity a) {
        return idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.discount_goods_name)).getText().length() > 0;
            }
        });
    }

    /**
     * 首页 (本地生活) 的推荐列表里点名为 goodname 的一行, 打开它的优惠详情 (等到加载完).
     */
    static DiscountGoodsDetailActivity openFromHomeFeed(final String goodname) {
        // Records this popup advert as already seen before the main screen is built, so that
        // screen starts without that dialog.
        com.syvafen.znj.util.SharedPreferencesUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(),
                "adverPositionApp/getAdverPositionInfo16", "新春红包大派送"); // 弹出广告已看过
        final com.syvafen.znj.ui.main.activity.MainActivity main = Robolectric.buildActivity(
                com.syvafen.znj.ui.main.activity.MainActivity.class).setup().get();
        final android.widget.ListView feed = (android.widget.ListView) main.findViewById(R.id.recommend_lv);
        // A one-element array lets the anonymous Callable store the matching position; it stays -1
        // until a row matches, and a later match overwrites an earlier one.
        final int[] row = {-1};
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null-checked on every pass because the feed may not have one on
                // the first polls.
                for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
                    Object item = feed.getAdapter().getItem(i);
                    if (item instanceof com.syvafen.znj.logic.model.DiscountRecommentItem
                            && goodname.equals(((com.syvafen.znj.logic.model.DiscountRecommentItem) item).getGoodname())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }));
        // Drains every intent the main screen started by itself, so the next
        // getNextStartedActivity returns the one caused by the row click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的 (与本页无关)
        }
        // The found position is passed as both position and id.
        feed.performItemClick(null, row[0], row[0]);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscountGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        DiscountGoodsDetailActivity a = Robolectric.buildActivity(DiscountGoodsDetailActivity.class, next).setup().get();
        assertTrue(loaded(a));
        return a;
    }

    /** SHOP-03: 首页推荐 -> 详情 -> 商家介绍: 商家页显示商家的介绍. */
    @Test
    public void showsDiscountGoodsAndItsMerchantPage() {
        DiscountGoodsDetailActivity a = openFromHomeFeed("老门东鸭血粉丝汤双人餐");
        assertEquals("老门东小吃", ((TextView) a.findViewById(R.id.discount_goods_name)).getText().toString());
        a.findViewById(R.id.discount_goods_businesses).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.syvafen.znj.ui.cheap.CheapGoodsDetailIntroductionActivity.class.getName(),
                next.getComponent().getClassName());
        com.syvafen.znj.ui.cheap.CheapGoodsDetailIntroductionActivity page = Robolectric.buildActivity(
                com.syvafen.znj.ui.cheap.CheapGoodsDetailIntroductionActivity.class, next).setup().get();
        // The introduction page renders into a WebView through loadDataWithBaseURL, and the shadow
        // keeps the last such call; null means nothing was loaded.
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL shown = shadowOf(
                (android.webkit.WebView) page.findViewById(R.id.goods_introduction)).getLastLoadDataWithBaseURL();
        assertTrue("商家页是空白的", shown != null && shown.data.contains("老门东店，营业时间 9:00-21:00"));
    }

    /** 购买: 登录后检查通过, 打开确认订单, 带第一种付款方式. */
    @Test
    public void buyOpensOrderScreenWithFirstPayType() {
        ShopLogin.asUser1(app);
        final DiscountGoodsDetailActivity a = open("2");
        assertTrue(loaded(a));
        a.findViewById(R.id.discount_goods_buynow).performClick();
        // peekNextStartedActivity leaves the intent queued, so it can still be taken with
        // getNextStartedActivity once the wait succeeds.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && CheapGoodsOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("goodsid"));
        // The pay type travels as a Serializable extra, and the first one offered has pay id 7.
        assertEquals("7", ((PayTypeItem) next.getSerializableExtra("payTypeItem")).getPayId()); // 先列建行
    }

    /** 已下架 (2086): 提示后关闭. */
    @Test
    public void offShelfGoodsClosesScreen() {
        // No login is needed: goodid 999 makes the load itself fail, and the screen closes after
        // its toast.
        final DiscountGoodsDetailActivity a = open("999");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        assertEquals("抱歉，该商品已经下架或已售完，下次请赶早哦!", ShadowToast.getTextOfLatestToast());
    }

    /** 购买密码 (needBuyPassword 1): 输错提示有误、不下单; 输对 (与服务器给的 MD5 相符) 打开确认订单. */
    @Test
    public void buyPasswordIsCheckedBeforeOrder() {
        ShopLogin.asUser1(app);
        final DiscountGoodsDetailActivity a = open("3");
        assertTrue(loaded(a));
        assertEquals("购买密码有误，请重新输入", enterBuyPassword(a, "9999"));
        // A wrong password shows the error and starts nothing, so the started-activity queue is
        // still empty.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // The toast from the correct attempt is ignored; only the started intent is checked.
        enterBuyPassword(a, "1234");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("goodsid"));
    }

    /** 点立即购买, 等购买密码框, 输入 pwd 确定; 返回最后的提示. */
    private static String enterBuyPassword(DiscountGoodsDetailActivity a, String pwd) {
        // Clears earlier toasts, so the returned text belongs to this attempt; it is null if none
        // was shown.
        ShadowToast.reset();
        a.findViewById(R.id.discount_goods_buynow).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both type and visibility are checked, because the latest dialog may be one left
                // over from an earlier attempt.
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syvafen.znj.widget.BuyPasswdDialog
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        com.syvafen.znj.widget.BuyPasswdDialog d = (com.syvafen.znj.widget.BuyPasswdDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getEditText().setText(pwd);
        d.getButton().performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** 子页面回 OK 后详情重新加载: 星级、评价、其他优惠各只显示一份, 不重复追加. */
    @Test
    public void reloadAfterResultOkShowsEachListOnce() {
        // Child counts taken after the first load are the baseline; the reload must reproduce
        // them, not double them.
        final DiscountGoodsDetailActivity a = open("2");
        assertTrue(loaded(a));
        android.view.ViewGroup stars = (android.view.ViewGroup) a.findViewById(R.id.linear_ratingbar);
        android.view.ViewGroup comments = (android.view.ViewGroup) a.findViewById(R.id.ll_good_other_evaluation);
        android.view.ViewGroup others = (android.view.ViewGroup) a.findViewById(R.id.ll_good_other_goods);
        int commentRows = comments.getChildCount(), otherRows = others.getChildCount();
        assertEquals(5, stars.getChildCount());

        ((TextView) a.findViewById(R.id.discount_goods_name)).setText("");
        // Clearing the name first makes loaded below wait for the new load. onActivityResult is
        // called directly with request code 1 and no data.
        a.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        assertTrue(loaded(a));
        assertEquals(5, stars.getChildCount());
        assertEquals(commentRows, comments.getChildCount());
        assertEquals(otherRows, others.getChildCount());
    }
}
