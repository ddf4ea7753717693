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
        app = RuntimeEnvironment.getApplication();
    }

    private DiscountGoodsDetailActivity open(String goodId) {
        Intent intent = new Intent(app, DiscountGoodsDetailActivity.class);
        intent.putExtra("goodid", goodId);
        intent.putExtra("groupname", "");
        return Robolectric.buildActivity(DiscountGoodsDetailActivity.class, intent).setup().get();
    }

    private static boolean loaded(final DiscountGoodsDetailActivity a) {
        return idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.discount_goods_name)).getText().length() > 0;
            }
        });
    }

    @Test
    public void showsDiscountGoods() {
        DiscountGoodsDetailActivity a = open("1");
        assertTrue(loaded(a));
        assertEquals("老门东小吃", ((TextView) a.findViewById(R.id.discount_goods_name)).getText().toString());
    }

    /** 购买: 登录后检查通过, 打开确认订单, 带第一种付款方式. */
    @Test
    public void buyOpensOrderScreenWithFirstPayType() {
        ShopLogin.asUser1(app);
        final DiscountGoodsDetailActivity a = open("2");
        assertTrue(loaded(a));
        a.findViewById(R.id.discount_goods_buynow).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && CheapGoodsOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("goodsid"));
        assertEquals("1", ((PayTypeItem) next.getSerializableExtra("payTypeItem")).getPayId());
    }

    /** 已下架 (2086): 提示后关闭. */
    @Test
    public void offShelfGoodsClosesScreen() {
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
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        enterBuyPassword(a, "1234");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("goodsid"));
    }

    /** 点立即购买, 等购买密码框, 输入 pwd 确定; 返回最后的提示. */
    private static String enterBuyPassword(DiscountGoodsDetailActivity a, String pwd) {
        ShadowToast.reset();
        a.findViewById(R.id.discount_goods_buynow).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syvafen.znj.widget.BuyPasswdDialog
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        com.syvafen.znj.widget.BuyPasswdDialog d = (com.syvafen.znj.widget.BuyPasswdDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getEditText().setText(pwd);
        d.getButton().performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
