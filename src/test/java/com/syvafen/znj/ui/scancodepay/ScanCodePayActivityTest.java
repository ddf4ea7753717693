/*
 * Robolectric tests of paying a merchant by scan code. enterAndConfirm builds merchant 2's pay
 * screen, types an amount, confirms, passes through PayPasswordActivity and enters the pay
 * password. The server route orderApp/payByCode then creates a scan_buy row in userorders, which
 * the tests read back through server.store. The normal route answers unpaid. One test swaps that
 * route in the routes table by reflection so it answers paid, and puts the old one back in a
 * finally block. The ShopRecords rule deletes the userorders rows a test adds.
 */
package com.syvafen.znj.ui.scancodepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BidInfoItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.ui.cheap.ShopLogin;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * SHOP-24 扫码买单: 输入金额 -> 支付密码 -> orderApp/payByCode, 生成扫码订单, 余额付款答未支付;
 * 测试设成已付时到支付结果页; SHOP-25 扫码订单详情 (订单列表里 scan_buy 的行打开它): 商家、订单号、实付款, 点地址看地图.
 */
public class ScanCodePayActivityTest extends PortalTestBase {

    /** 测试中新加的订单/购物车记录在测试后删掉. */
    @org.junit.Rule
    public final com.syvafen.znj.ui.cheap.ShopRecords added = new com.syvafen.znj.ui.cheap.ShopRecords("userorders");

    private Application app;

    @Before
    public void setUp() {
        // Runs before each test and logs in as shop user 1, the uid that scanOrders filters on.
        app = RuntimeEnvironment.getApplication();
        ShopLogin.asUser1(app);
    }

    /** 用户 1 的扫码订单 (服务器的记录在另一个类加载器里: 按 JSON 文本读), 新的在前. */
    private List<?> scanOrders() {
        // Both filters must match: the uid and the scan_buy extension code.
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", "1");
        f.put("extension_code", "scan_buy");
        return (List<?>) server.store.find("userorders", f);
    }

    /** 在商家 2 的买单页输入 amount 元, 确认, 输入支付密码. */
    private ScanCodePayActivity enterAndConfirm(String amount) {
        // The merchant is made with Gson from JSON, setting only bid and bname.
        BidInfoItem bid = new Gson().fromJson("{\"bid\":\"2\",\"bname\":\"秦淮画舫\"}", BidInfoItem.class);
        final ScanCodePayActivity a = Robolectric.buildActivity(ScanCodePayActivity.class,
                new Intent(app, ScanCodePayActivity.class).putExtra("bidinfoitem", bid)).setup().get();
        // Waits for the loaded balance before typing, so the amount is not entered into a page
        // that is still loading.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.scodepay_balance_tv)).getText().toString().contains("1280.50");
            }
        }));
        ((EditText) a.findViewById(R.id.scodepay_price_edit)).setText(amount);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // 合计与确认按钮是 post 出去更新的
        a.findViewById(R.id.scodepay_confirm_tv).performClick();
        // Confirming opens PayPasswordActivity, and getNextStartedActivity takes that Intent
        // before the password is handed back.
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // AuctionTestUtil hands the shared test pay password back to the pay screen as if it came
        // from that activity.
        AuctionTestUtil.payPasswordEntered(a, AuctionTestUtil.PAY_PWD);
        return a;
    }

    /** 付 amount 元, 到替身答未支付为止. */
    private void pay(String amount) {
        // The screen is not kept; the result is observed only through the toast.
        enterAndConfirm(amount);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void payByCodeEndsUnpaidWithUnpaidOrder() {
        // Counting before paying proves that exactly one new order is created.
        int before = scanOrders().size();
        pay("50");
        assertEquals(before + 1, scanOrders().size());
        // Index 0 is the newest order, the one this payment just created.
        JsonObject o = new Gson().fromJson(scanOrders().get(0).toString(), JsonObject.class);
        // The typed "50" is stored with two decimals.
        assertEquals("50.00", o.get("orderprice").getAsString());
        // pay_status 0 marks the order as unpaid.
        assertEquals("0", o.get("pay_status").getAsString());
        assertEquals("秦淮画舫", o.get("suppliersName").getAsString());
    }

    @Test
    public void scanOrderDetailShowsMerchantAndAmount() {
        // 36.5 is typed, and the detail page is expected to show it as 36.50 after the currency
        // sign.
        pay("36.5");
        JsonObject o = new Gson().fromJson(scanOrders().get(0).toString(), JsonObject.class);
        // The detail page is opened with the new order's order_id.
        final SCodeOrderDetailActivity d = Robolectric.buildActivity(SCodeOrderDetailActivity.class,
                new Intent(app, SCodeOrderDetailActivity.class).putExtra("orderId", o.get("order_id").getAsString()))
                .setup().get();
        // Waits for a non-empty shop name, which shows the order detail has loaded.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) d.findViewById(R.id.scodepay_order_shop_name)).getText().length() > 0;
            }
        }));
        assertEquals("秦淮画舫", ((TextView) d.findViewById(R.id.scodepay_order_shop_name)).getText().toString());
        assertEquals("夫子庙泮池码头", ((TextView) d.findViewById(R.id.scodepay_order_shop_addr_tv)).getText().toString());
        assertEquals(o.get("order_sn").getAsString(), ((TextView) d.findViewById(R.id.scancodepay_order_num_tv)).getText().toString());
        assertEquals(d.getString(R.string.rmb) + "36.50",
                ((TextView) d.findViewById(R.id.scancodepay_order_price_tv)).getText().toString());
        // 点地址打开商家位置的地图
        d.findViewById(R.id.scancodepay_order_addr_ll).performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(com.syvafen.znj.ui.map.ShowLocationMapActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the merchant's coordinates as a single comma-joined string in the data
        // extra.
        assertEquals("32.02,118.79", map.getStringExtra("data"));
    }

    /** 测试把扫码付款设成已付: 进入支付结果页 (商家, 金额), 查看订单打开扫码订单详情. */
    @Test
    public void paidScanPayShowsResultAndOrder() throws Exception {
        // The routes' private table field is read by reflection so the normal payByCode entry can
        // be saved and put back later.
        java.lang.reflect.Field f = server.routes.getClass().getDeclaredField("table");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> table = (Map<String, Object>) f.get(server.routes);
        Object unpaid = table.get("orderApp/payByCode");
        // on() replaces the entry under orderApp/payByCode, so from now on this operation answers
        // every pay request.
        server.routes.on("orderApp/payByCode", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                // 应答的 JSON 由服务器自己的 Gson (另一个类加载器) 做成
                String json = "{\"orderId\":\"3\",\"amount\":\"" + q.param("amount")
                        + "\",\"suppliersName\":\"秦淮画舫\",\"mobile\":\"13800000001\",\"orderTime\":\"1797214809\"}";
                try {
                    // JsonParser is loaded through PortalServer's class loader, so the returned
                    // value is of the server's own Gson type; parseString is static, hence the
                    // null receiver.
                    return PortalServer.class.getClassLoader().loadClass("com.google.gson.JsonParser")
                            .getMethod("parseString", String.class).invoke(null, json);
                } catch (Exception e) {
                    // Checked reflection exceptions are rethrown unchecked because run declares
                    // none.
                    throw new IllegalStateException(e);
                }
            }
        });
        // The finally block puts the saved route back even when an assertion fails, so later tests
        // see the unpaid answer again.
        try {
            final ScanCodePayActivity a = enterAndConfirm("50");
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(a).peekNextStartedActivity() != null;
                }
            }));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(ScanCodeResultActivity.class.getName(), next.getComponent().getClassName());
            // After a paid answer the pay screen starts the result screen and finishes itself.
            assertTrue(a.isFinishing());

            ScanCodeResultActivity result = Robolectric.buildActivity(ScanCodeResultActivity.class, next).setup().get();
            assertEquals("秦淮画舫", ((TextView) result.findViewById(R.id.scodepay_result_shop_name)).getText().toString());
            // The amount string "50" from the response appears on the result screen as "50.0".
            assertEquals("50.0", ((TextView) result.findViewById(R.id.scodepay_price_tv)).getText().toString());
            result.findViewById(R.id.scancodepay_result_vieworder_btn).performClick();
            Intent detail = shadowOf(result).getNextStartedActivity();
            assertEquals(SCodeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The order id in the view-order Intent is the "3" that the replaced route returned.
            assertEquals("3", detail.getStringExtra("orderId"));
        } finally {
            table.put("orderApp/payByCode", unpaid);
        }
    }
}
