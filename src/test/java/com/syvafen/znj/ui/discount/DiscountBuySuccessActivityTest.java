/*
 * Checks the purchase-success screen opened for a paid order. paidTicketScreen logs in user 1 and
 * builds the activity from an intent carrying the order item (id 3), the shop and goods names,
 * category 2 and goods type 2. The first test waits for coupon rows in ll_add and expects two of
 * them. It reads the second row's label and spaced number, checks that a QR image was set, and
 * follows the view-order button to the order detail with orderid 3. The second test makes
 * orderApp/detail fail and checks that the same button then leaves the screen open.
 */
package com.syvafen.znj.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.ui.cheap.ShopLogin;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * SHOP-14 购买成功页 (付款成功后由支付页打开): 按订单查出消费券, 逐张列出并画成二维码; 可去查看订单.
 */
public class DiscountBuySuccessActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 用户 1 付清了 3 号订单 (夫子庙夜游船票) 后打开的购买成功页. */
    private DiscountBuySuccessActivity paidTicketScreen() {
        ShopLogin.asUser1(app);
        // Only the order id and serial number are set on the item; its other fields stay unset.
        OrderInfoItem paid = new OrderInfoItem();
        paid.setOrder_id("3");
        paid.setOrder_sn("SO201612030003");
        Intent intent = new Intent(app, DiscountBuySuccessActivity.class).putExtra("name", "秦淮画舫")
                .putExtra("goods_name", "夫子庙夜游船票(双人)").putExtra("mOrderInfoItem", paid)
                .putExtra("cateid", "2").putExtra("goodsType", "2");
        return Robolectric.buildActivity(DiscountBuySuccessActivity.class, intent).setup().get();
    }

    @Test
    public void showsConsumptionCouponsWithQrAndLeadsToOrder() {
        final DiscountBuySuccessActivity a = paidTicketScreen();
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_add);
        // Coupon rows are added only after the data arrives, so the row count is polled before
        // anything else is read.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        }));
        assertEquals(View.VISIBLE, a.findViewById(R.id.has_data).getVisibility());
        assertEquals("夫子庙夜游船票(双人)", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // Two rows mean two coupons; index 1 is the second, so its label carries the number 2.
        assertEquals(2, rows.getChildCount());
        assertEquals("消费券号2", ((TextView) rows.getChildAt(1)
                .findViewById(R.id.userinfo_coupon_child_item_card_sn_label)).getText().toString());
        assertEquals("8800 1234 57", ((TextView) rows.getChildAt(1)
                .findViewById(R.id.userinfo_coupon_child_item_card_sn_textview)).getText().toString());
        // The QR check only proves that some drawable was set, not what it encodes.
        assertNotNull(((ImageView) a.findViewById(R.id.iv_qr)).getDrawable());

        // The id is spelled as the layout declares it.
        a.findViewById(R.id.dicount_buy_success_query_consume).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserOrderDiscountDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("orderid"));
    }

    /** 订单详情没查到 (服务器出错) 时点 "查看订单": 页面不崩, 留在本页. */
    @Test
    public void queryButtonWithoutOrderDetailKeepsTheScreen() {
        // The route is registered before the screen is built, so the detail request made during
        // setup already fails; the Fail message becomes the toast awaited below.
        server.routes.on("orderApp/detail", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new com.syvafen.portal.PortalServer.Fail("500", "订单详情暂时取不到");
            }
        });
        final DiscountBuySuccessActivity a = paidTicketScreen();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "订单详情暂时取不到".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));

        // With no order detail loaded, the click must not close the screen; only isFinishing is
        // asserted.
        a.findViewById(R.id.dicount_buy_success_query_consume).performClick();
        org.junit.Assert.assertFalse(a.isFinishing());
    }
}
