/*
 * Robolectric tests for the discounted-goods detail screen: price, stock, choosing a
 * specification, adding to the cart, buying now, and favourites. open() launches the screen for
 * one goods id with an empty brief and idles until the name is filled, so every test starts with
 * details loaded. Login state is set through ShopLogin before opening. Each test then checks one
 * of three things: the popup windows the shadow application records, the next started Intent, or
 * the rows in server.store, while the rule removes cart and favourite rows added here.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * SHOP-01/02: 精选商品详情 (价格在促销期内取促销价), 选规格数量后加入购物车或立即购买.
 */
public class CheapGoodsDetailActivityTest extends PortalTestBase {

    /** 测试中新加的订单/购物车记录在测试后删掉. */
    @org.junit.Rule
    public final ShopRecords added = new ShopRecords("carts", "collects");

    /**
     * Set before each test in setUp, because RuntimeEnvironment's application is only available
     * once Robolectric has started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private CheapGoodsDetailActivity open(String goodsId) {
        Intent intent = new Intent(app, CheapGoodsDetailActivity.class);
        // Only the goods id is given; the details themselves come from the server.
        intent.putExtra("goodsid", goodsId);
        intent.putExtra("goods_brief", "");
        final CheapGoodsDetailActivity a = Robolectric.buildActivity(CheapGoodsDetailActivity.class, intent)
                .setup().get();
        // A non-empty name is the signal that the details reply has been applied to the screen.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.goods_name)).getText().length() > 0;
            }
        }));
        return a;
    }

    /** 详情: 名称, 库存; 促销期内 (按设备时钟) 显示促销价. */
    @Test
    public void showsGoodsWithPromotionalPrice() {
        CheapGoodsDetailActivity a = open("101");
        assertEquals("雨花茶250克礼盒", ((TextView) a.findViewById(R.id.goods_name)).getText().toString());
        // 99.00 is the promotional price, shown because the device clock falls inside the
        // promotion period.
        assertEquals("99.00", ((TextView) a.findViewById(R.id.goods_price_onsale)).getText().toString());
        assertEquals("库存：20", ((TextView) a.findViewById(R.id.goods_left)).getText().toString());
    }

    /** 加入购物车: 规格弹窗确定 -> goodscheck -> addtocart, 购物车里多了这件商品. */
    @Test
    public void addToCartStoresTheChosenGoods() {
        ShopLogin.asUser1(app);
        CheapGoodsDetailActivity a = open("101");
        a.findViewById(R.id.cheap_goods_trading).performClick();
        // The latest popup is the specification chooser opened by the add-to-cart button.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        pop.getContentView().findViewById(R.id.userinfo_shoppingcart_submit).performClick();
        // The cart row is looked up by user and goods id, the fields the add-to-cart request
        // stores.
        final Map<String, String> f = new HashMap<String, String>();
        f.put("uid", "1");
        f.put("goods_id", "101");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.find("carts", f).isEmpty();
            }
        }));
        // 服务器的记录在另一个类加载器里: 只看它的 JSON 文本
        String line = ((java.util.List<?>) server.store.find("carts", f)).get(0).toString();
        // The stored price must be the promotional one, not the list price.
        assertTrue(line, line.contains("\"goods_price\":\"99.00\""));
    }

    /** 立即购买: 检查通过后打开确认订单, 带上商品、数量、价格. */
    @Test
    public void buyNowOpensOrderScreen() {
        ShopLogin.asUser1(app);
        final CheapGoodsDetailActivity a = open("101");
        a.findViewById(R.id.cheap_goods_buynow).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userinfo_shoppingcart_submit).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the Intent in the queue so the poll can be repeated;
                // getNextStartedActivity below then takes it out.
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && CheapGoodsOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("101", next.getStringExtra("goodsid"));
        assertEquals("99.00", next.getStringExtra("goodsprice"));
        // The count is 1 because the chooser was confirmed without changing the quantity.
        assertEquals("1", next.getStringExtra("goodscount"));
    }

    /** 选规格: 没有取值的属性 (尺寸) 不占按钮, 颜色"朱红"选中, 确定后写到"已选". */
    @Test
    public void attributeWithoutValuesLeavesTheOtherSelectable() {
        CheapGoodsDetailActivity a = open("102");
        a.findViewById(R.id.goods_choose).performClick();
        android.view.View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // The first specification button must hold the colour, showing that the size attribute
        // with no values took no button.
        TextView first = (TextView) pop.findViewById(R.id.userinfo_shoppingcart_style_m);
        assertEquals("朱红", first.getText().toString());
        assertTrue(first.isSelected());
        pop.findViewById(R.id.userinfo_shoppingcart_submit).performClick();
        // Confirming writes the chosen value and the quantity into the summary, in this exact
        // format.
        assertEquals("颜色:朱红 数量：1", ((TextView) a.findViewById(R.id.goods_choose_counts)).getText().toString());
    }

    /** 库存为 0: 提示已售完, 立即购买不再响应. */
    @Test
    public void soldOutGoodsCannotBeBought() {
        ShopLogin.asUser1(app);
        // Goods 103 has zero stock.
        CheapGoodsDetailActivity a = open("103");
        a.findViewById(R.id.cheap_goods_buynow).performClick();
        assertEquals("抱歉，该商品已经售完，下次请赶早哦!", ShadowToast.getTextOfLatestToast());
        // No Intent is queued, so buy-now started nothing after the sold-out toast.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** 未登录点加入购物车: 先去登录. */
    @Test
    public void addToCartNeedsLogin() {
        ShopLogin.loggedOut(app);
        CheapGoodsDetailActivity a = open("101");
        a.findViewById(R.id.cheap_goods_trading).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        // Matched by name suffix, because the login screen's class is not imported here.
        assertTrue(next.getComponent().getClassName().endsWith("UserLoginActivity"));
    }

    /** 收藏: 分享弹窗里"添加收藏"存下收藏 (ctype 0), 再点一次取消并删掉它. */
    @Test
    public void collectThenUncollect() {
        ShopLogin.asUser1(app);
        final CheapGoodsDetailActivity a = open("101");
        // Favourites are matched by user, goods id and ctype 0.
        final Map<String, String> f = new HashMap<String, String>();
        f.put("uid", "1");
        f.put("itemid", "101");
        f.put("ctype", "0");
        // The title bar's right button opens the share popup, and the favourite toggle sits inside
        // it.
        a.findViewById(R.id.common_title_right).performClick();
        final PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        final TextView label = (TextView) pop.getContentView().findViewById(R.id.share_fav_textview);
        assertEquals("添加收藏", label.getText().toString());
        pop.getContentView().findViewById(R.id.share_fav_layout).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏".equals(label.getText().toString());
            }
        }));
        assertEquals(1, ((java.util.List<?>) server.store.find("collects", f)).size());

        // Reopening creates a new popup, so its label is looked up again instead of reusing the
        // old view.
        a.findViewById(R.id.common_title_right).performClick();
        final TextView label2 = (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_fav_textview);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_fav_layout).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "添加收藏".equals(label2.getText().toString());
            }
        }));
        assertTrue(((java.util.List<?>) server.store.find("collects", f)).isEmpty());
    }
}
