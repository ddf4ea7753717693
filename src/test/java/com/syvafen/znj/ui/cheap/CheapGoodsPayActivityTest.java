/*
 * Robolectric tests of the discount-goods purchase flow: the order screen, the pay screen, and how
 * balance, CCB, ABC and BOC payments end against the portal server provided by PortalTestBase.
 * setUp logs in user 1 and saves the server's handlers for the routes in PAY_ROUTES, and
 * restorePayRoutes writes them back after each test, so a test may replace them with
 * server.routes.on. Tests drive screens by hand: started takes the next launched intent for a
 * given class, Robolectric builds that activity, and onActivityResult is called directly to play
 * back what the password or bank screen would return. Stored orders are read through server.store
 * and PortalData.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.userinfo.order.UserOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * SHOP-02/06 确认订单 -> SHOP-09 余额 + 支付密码付款: 下单 (orderApp/createGroupOrder) 后余额付款
 * (orderApp/extrapay) 由替身答未支付, 界面提示; 只有测试把替身改成已付时才到订单详情.
 */
public class CheapGoodsPayActivityTest extends PortalTestBase {

    /** 测试中新加的订单/购物车记录在测试后删掉. */
    @org.junit.Rule
    public final ShopRecords added = new ShopRecords("userorders");

    /**
     * Assigned in setUp, before ShopLogin uses it as the Context.
     */
    private Application app;

    /** 测试里换掉的付款路由; 每个测试后放回原来的 (同一 JVM 里后面的测试还要用它们). */
    private static final String[] PAY_ROUTES = {"orderApp/extrapay", "orderApp/searchOrderAfterCCBPay"};
    /**
     * Route handlers as found before the test, keyed by route name. A route with no handler is
     * stored as null, and putAll writes that null back.
     */
    private final java.util.Map<String, Object> saved = new java.util.HashMap<String, Object>();

    /**
     * Reads the "table" field of server.routes by reflection to get the raw route map, which is
     * needed to save and put back handlers. Any reflection failure is rethrown as
     * IllegalStateException, so setUp or teardown fails instead of carrying on with a wrong table.
     */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> routeTable() {
        try {
            java.lang.reflect.Field f = server.routes.getClass().getDeclaredField("table");
            // setAccessible lets the read succeed even when the field is not public.
            f.setAccessible(true);
            return (java.util.Map<String, Object>) f.get(server.routes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test begins as user 1. myOrders filters on uid "1" to match, and
        // noPayPasswordAsksToSetOne switches to user 2 afterwards.
        ShopLogin.asUser1(app);
        // The handlers are captured before the test body can call server.routes.on, so the values
        // saved are the ones in place when the test began.
        for (String p : PAY_ROUTES) {
            saved.put(p, routeTable().get(p));
        }
    }

    @After
    public void restorePayRoutes() {
        routeTable().putAll(saved);
    }

    /** 确认订单: 点“+”数量加一 (到限购为止), 点“-”减一, 合计跟着变, 提交带着数量与合计进入支付页. */
    @Test
    public void orderScreenSubmitsCountAndTotal() {
        Intent intent = new Intent(app, CheapGoodsOrderActivity.class);
        intent.putExtra("goodsname", "秦淮河夜游船票");
        intent.putExtra("goods_name", "夜游船票");
        intent.putExtra("goodsprice", "60.00");
        intent.putExtra("goodscount", "1");
        intent.putExtra("goodsid", "2");
        // leftnum 200 is far above the limit, so group_restricted 2 is what stops the count at 2.
        intent.putExtra("leftnum", 200);
        intent.putExtra("group_restricted", 2);
        intent.putExtra("cateid", "2");
        intent.putExtra("goodsType", "2");
        CheapGoodsOrderActivity a = Robolectric.buildActivity(CheapGoodsOrderActivity.class, intent).setup().get();
        android.view.View page = a.findViewById(android.R.id.content);
        // The plus and minus controls are found by their visible text rather than by id.
        android.view.View plus = MainActivityTest.clickableWith(page, "+");
        android.view.View minus = MainActivityTest.clickableWith(page, "-");
        TextView count = (TextView) a.findViewById(R.id.cheap_goods_order_count);
        assertNotNull("“+”", plus);
        assertNotNull("“-”", minus);
        plus.performClick();
        assertEquals("2", count.getText().toString());
        // Trace: the count starts at 1, the first "+" makes it 2, and this second "+" hits the
        // limit of 2, so it shows the limit toast instead of counting up. Then "-" goes back to 1
        // with total 60.00, and "+" makes 2 again with total 2 × 60.00 = 120.00.
        plus.performClick();
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast());
        minus.performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("60.00元", ((TextView) a.findViewById(R.id.cheap_goods_order_total)).getText().toString());
        plus.performClick();
        assertEquals("120.00元", ((TextView) a.findViewById(R.id.cheap_goods_order_total)).getText().toString());
        a.findViewById(R.id.cheap_goods_order_submit).performClick();
        // getNextStartedActivity consumes the recorded launch, so a second read would not see it
        // again.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CheapGoodsPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("count"));
        // totalprice is sent as a double, so it is compared with a 0.001 tolerance.
        assertEquals(120.0, next.getDoubleExtra("totalprice", 0), 0.001);
    }

    /**
     * payId "1" is the balance payment that the password tests use.
     */
    private CheapGoodsPayActivity payScreen() {
        return payScreen("1");
    }

    /**
     * setup() runs the lifecycle through to resume, so the pay screen has already issued its first
     * requests when this returns.
     */
    private CheapGoodsPayActivity payScreen(String payId) {
        return Robolectric.buildActivity(CheapGoodsPayActivity.class, payIntent(payId)).setup().get();
    }

    /**
     * Builds the extras the pay screen reads for goods 2 at 60.0 with count "1" and total 60.0.
     * count is a String while price and totalprice are doubles, which is the same mix the order
     * screen sends.
     */
    private Intent payIntent(String payId) {
        Intent intent = new Intent(app, CheapGoodsPayActivity.class);
        intent.putExtra("goodid", "2");
        intent.putExtra("cateid", "2");
        intent.putExtra("name", "秦淮河夜游船票");
        intent.putExtra("goods_name", "夜游船票");
        intent.putExtra("price", 60.0);
        intent.putExtra("aid", "");
        intent.putExtra("goodsType", "2");
        // Building PayTypeItem from JSON sets only payId and leaves payName empty. In these tests
        // the payId picks the branch: "1" is balance, "7" CCB, "8" ABC and "12" BOC.
        PayTypeItem pay = new com.google.gson.Gson().fromJson("{\"payId\":\"" + payId + "\",\"payName\":\"\"}", PayTypeItem.class);
        intent.putExtra("payTypeItem", pay);
        intent.putExtra("count", "1");
        intent.putExtra("totalprice", 60.0);
        return intent;
    }

    /**
     * Result intent as the password screen would return it, with the entered password in the "pwd"
     * extra.
     */
    private static Intent pwd(String p) {
        return new Intent().putExtra("pwd", p);
    }

    /** 服务器的记录在另一个类加载器里: 只当 Object 用 (toString 是 JSON). */
    private List<?> myOrders() {
        // Filters the store on user 1 and goods 2. Comparing the list size before and after a
        // payment shows whether an order was created.
        java.util.Map<String, String> f = new java.util.HashMap<String, String>();
        f.put("uid", "1");
        f.put("goodid", "2");
        return (List<?>) server.store.find("userorders", f);
    }

    /**
     * 等到应用打开 cls, 返回那次启动 (Intent 与请求码); 启动记录是全应用共用的, 其间别的启动略过
     * (失败时列出来).
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult started(final Activity a, final Class<?> cls) {
        // One-element arrays let the anonymous Callable hand its result and log back to this
        // method.
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] found = {null};
        final StringBuilder seen = new StringBuilder();
        boolean ok = idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                org.robolectric.shadows.ShadowActivity.IntentForResult n;
                // Each poll drains the queue of launches started for a result until one matches.
                // Launches that do not match are consumed and logged in seen, so a later started
                // call cannot find them.
                while (found[0] == null && (n = shadowOf(a).getNextStartedActivityForResult()) != null) {
                    // Intents without a component, such as implicit ones, are never matched.
                    if (n.intent.getComponent() != null && cls.getName().equals(n.intent.getComponent().getClassName())) {
                        found[0] = n;
                    } else {
                        seen.append(n.intent).append(' ').append(n.requestCode).append("; ");
                    }
                }
                return found[0] != null;
            }
        });
        // On timeout the message lists every other launch seen, to show where the flow went
        // instead.
        assertTrue(cls.getSimpleName() + " 没有打开, 打开的是: " + seen, ok);
        return found[0];
    }

    /** 正确支付密码: 订单生成 (未支付), 余额付款答未支付, 提示并留在本页. */
    @Test
    public void balancePaymentEndsUnpaid() {
        // The count is taken before the pay screen exists, so the difference counts only the order
        // made by this payment.
        final int before = myOrders().size();
        final CheapGoodsPayActivity a = payScreen();
        // 10000 is the request code the pay screen uses for PayPasswordActivity, as the later
        // tests assert. Calling onActivityResult directly plays back the correct password without
        // opening that screen.
        a.onActivityResult(10000, Activity.RESULT_OK, pwd("135790"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(before + 1, myOrders().size());
        // get(0) is taken as the new order, and pay_status "0" in its JSON marks it unpaid.
        assertTrue(myOrders().get(0).toString().contains("\"pay_status\":\"0\""));
        // No activity was started, so the user stays on the pay screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** 替身被测试设成已付时, 付款成功后打开订单详情. */
    @Test
    public void paidPaymentOpensOrderDetail() {
        // Answers extrapay with "1", which the pay screen treats as paid. restorePayRoutes puts
        // the saved handler back after this test.
        server.routes.on("orderApp/extrapay", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                return "1";
            }
        });
        final CheapGoodsPayActivity a = payScreen();
        a.onActivityResult(10000, Activity.RESULT_OK, pwd("135790"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the launch in the queue, so the poll can be
                // repeated without losing it.
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && UserOrderDetailActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
    }

    /** 支付密码错误 (7007): 不生成订单, 弹出密码错误框. */
    @Test
    public void wrongPayPasswordCreatesNoOrder() {
        int before = myOrders().size();
        CheapGoodsPayActivity a = payScreen();
        a.onActivityResult(10000, Activity.RESULT_OK, pwd("000000"));
        // The result of this wait is not asserted. The assertion that follows checks the same
        // dialog, so a timeout still fails there.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog()
                        instanceof com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
            }
        });
        // An unchanged count shows that a wrong password stops the flow before any order is
        // stored.
        assertEquals(before, myOrders().size());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog);
    }

    /**
     * 优惠商品 goodid 的详情页 (搜索结果, 首页列表这样打开它) -> 立即购买 -> 确认订单, 数量加到 count -> 提交:
     * 打开的支付页.
     */
    public static org.robolectric.android.controller.ActivityController<CheapGoodsPayActivity> payScreenFor(String goodid,
            int count) {
        // Opens the detail screen the way search results and the home list do, with only goodid.
        // It waits for the name view to be filled, which shows the detail has loaded before
        // buy-now is clicked.
        final com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity detail = Robolectric.buildActivity(
                com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity.class)
                        .putExtra("goodid", goodid)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.discount_goods_name)).getText().length() > 0;
            }
        }));
        detail.findViewById(R.id.discount_goods_buynow).performClick();
        CheapGoodsOrderActivity order = Robolectric.buildActivity(CheapGoodsOrderActivity.class,
                started(detail, CheapGoodsOrderActivity.class).intent).setup().get();
        // The order screen opens at count 1, so the loop starts at 1. For example, count 3 means
        // two increase clicks.
        for (int i = 1; i < count; i++) {
            order.findViewById(R.id.cheap_goods_order_increase).performClick();
        }
        order.findViewById(R.id.cheap_goods_order_submit).performClick();
        // Returns the controller rather than the activity, so callers such as pick can pause and
        // resume the pay screen.
        return Robolectric.buildActivity(CheapGoodsPayActivity.class, started(order, CheapGoodsPayActivity.class).intent).setup();
    }

    /**
     * SHOP-06 -> SHOP-10 建行: 夜游船票 (先列建行) 立即购买, 下单后在应用内浏览器打开建行网关; 回来 5 秒后查单,
     * 替身答未支付, 进入支付失败页 (SHOP-15); 失败页的"继续购买"回到同一件商品.
     */
    @Test
    public void ccbPaymentOpensGatewayAndEndsOnFailedScreen() {
        // Goods 2 lists CCB first, so the pay screen starts on that method without any selection.
        final CheapGoodsPayActivity a = payScreenFor("2", 1).get();
        assertEquals("建设银行", ((TextView) a.findViewById(R.id.pay_ways_tv)).getText().toString());
        a.findViewById(R.id.payment_confirm).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult bank = started(a,
                com.syvafen.znj.brower.ui.XweiBrowerActivity2.class);
        // The gateway is opened with request code 10, and the same code is passed back below.
        assertEquals(10, bank.requestCode);
        assertEquals("ibsbjstar.ccb.com.cn", bank.intent.getData().getHost());
        assertEquals("ccb_pay", bank.intent.getStringExtra("type"));
        // The order id created for the gateway is returned as the browser result and later checked
        // on the failed screen.
        String orderId = bank.intent.getStringExtra("order_id");

        a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("order_id", orderId));
        // idleFor moves the main looper clock 5 seconds ahead, which lets the pay screen's delayed
        // order query run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent failed = started(a, CCBPayFailedActivity.class).intent;
        assertEquals(orderId, failed.getStringExtra("order_id"));

        CCBPayFailedActivity f = Robolectric.buildActivity(CCBPayFailedActivity.class, failed).setup().get();
        f.findViewById(R.id.dicount_buy_success_continue_buy).performClick();
        Intent again = started(f, com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity.class).intent;
        final com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity same = Robolectric.buildActivity(
                com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity.class, again).setup().get();
        assertTrue("继续购买打开的是同一件商品", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The expected text is the name that goods 2's detail screen shows, which proves
                // "continue buying" reopened goods 2.
                return "秦淮画舫".equals(((TextView) same.findViewById(R.id.discount_goods_name)).getText().toString());
            }
        }));
    }

    /** SHOP-14: 测试把建行查单设成已付时, 进入购买成功页, 带上订单. */
    @Test
    public void ccbPaidOpensSuccessScreen() {
        // Replaces the CCB order query with a paid reply whose orderSn is SO-PAID and whose
        // orderId echoes the request. The JsonParser class is loaded reflectively from
        // PortalServer's class loader.
        server.routes.on("orderApp/searchOrderAfterCCBPay", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                // 应答的 JSON 由服务器自己的 Gson (另一个类加载器) 做成
                String json = "{\"orderId\":\"" + q.param("orderId", "order_id", "orderid")
                        + "\",\"orderSn\":\"SO-PAID\",\"goodsName\":\"夜游船票\"}";
                try {
                    return PortalServer.class.getClassLoader().loadClass("com.google.gson.JsonParser")
                            .getMethod("parseString", String.class).invoke(null, json);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // payId "7" goes straight to the gateway on confirm, with no confirm dialog to dismiss,
        // unlike "8" and "12".
        final CheapGoodsPayActivity a = payScreen("7");
        a.findViewById(R.id.payment_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        }));
        // The order id is read from the gateway launch and then passed back as the browser result.
        String orderId = shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("order_id");
        a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("order_id", orderId));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        final Intent[] success = new Intent[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Drains every started launch and keeps the one for DiscountBuySuccessActivity, so
                // other launches on the way do not block the match.
                while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                    if (com.syvafen.znj.ui.discount.DiscountBuySuccessActivity.class.getName()
                            .equals(next.getComponent().getClassName())) {
                        success[0] = next;
                    }
                }
                return success[0] != null;
            }
        }));
        assertEquals("夜游船票", success[0].getStringExtra("goods_name"));
        // SO-PAID comes only from the replaced query, so this proves the success screen was handed
        // the order from that reply.
        assertEquals("SO-PAID", ((com.syvafen.znj.logic.model.OrderInfoItem) success[0]
                .getSerializableExtra("mOrderInfoItem")).getOrder_sn());
    }

    /**
     * 农行/中行: 确认框 -> 下单 -> 取支付页地址 -> 应用内浏览器 (请求码 11200) 打开替身的银行页;
     * 关掉浏览器 5 秒后查单, 替身答未支付, 进入支付失败页. 返回银行页的地址.
     */
    private String bankPayEndsOnFailedScreen(String payId, String type) {
        // ABC and BOC show a confirm dialog first, and its ok button starts order creation.
        final CheapGoodsPayActivity a = payScreen(payId);
        a.findViewById(R.id.payment_confirm).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.abc_pay_dialog_ok_button).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        }));
        org.robolectric.shadows.ShadowActivity.IntentForResult bank = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11200, bank.requestCode);
        assertEquals(type, bank.intent.getStringExtra("type"));
        String orderId = bank.intent.getStringExtra("order_id");

        // The browser activity is built only to read the URL it loads into its WebView.
        com.syvafen.znj.brower.ui.XweiBrowerActivity2 page = Robolectric.buildActivity(
                com.syvafen.znj.brower.ui.XweiBrowerActivity2.class, bank.intent).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.brower_webview)).getLastLoadedUrl();
        page.finish();
        // Finishing the browser and forwarding its recorded result code and intent copies what the
        // system would deliver when the user returns.
        a.onActivityResult(11200, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent failed = started(a, CCBPayFailedActivity.class).intent;
        assertEquals(orderId, failed.getStringExtra("order_id"));
        return url;
    }

    /**
     * Reads the bank page over HTTP from the URL the browser loaded and decodes it as UTF-8. The
     * stream is closed in finally even when the read throws.
     */
    private static String fetch(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        try {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** SHOP-11 农行: 支付页是替身的农行页, 显示支付未完成; 回来查单未支付, 进入支付失败页. */
    @Test
    public void abcPaymentOpensBankPageAndEndsOnFailedScreen() throws Exception {
        String url = bankPayEndsOnFailedScreen("8", "abc_pay");
        // The ABC page URL carries the order id as a query parameter of /abc/payPage.
        assertTrue(url, url.contains("/abc/payPage?orderId="));
        String html = fetch(url);
        assertTrue(html, html.contains("中国农业银行") && html.contains("支付未完成"));
    }

    /** SHOP-12 中行: 地址在 bocPayItem 里交给浏览器; 同样以支付失败页结束. */
    @Test
    public void bocPaymentOpensBankPageAndEndsOnFailedScreen() throws Exception {
        String url = bankPayEndsOnFailedScreen("12", "boc_pay");
        assertTrue(url, url.contains("/boc/payPage?orderId="));
        assertTrue(fetch(url).contains("中国银行网上支付"));
    }

    /** 农行的结果也经 EventBus 到来: payStatus 2 立即查单 (不等 5 秒), 未支付进入支付失败页. */
    @Test
    public void abcResultEventQueriesOrderAtOnce() {
        final CheapGoodsPayActivity a = payScreen("8");
        // An ABC result posted on the default EventBus with payStatus "2" leads straight to the
        // order query without the 5-second wait. The query answers unpaid, so the failed screen
        // opens.
        com.syvafen.znj.logic.model.AbcSuccessItem done = new com.syvafen.znj.logic.model.AbcSuccessItem();
        done.setOrderId("77");
        done.setPayStatus("2");
        de.greenrobot.event.EventBus.getDefault().post(done);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && CCBPayFailedActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
    }

    /** 支付页上点券或红包一栏, 在优惠页里点 name 那一行 (券按名称, 红包按金额), 回到支付页. */
    private static void pick(org.robolectric.android.controller.ActivityController<CheapGoodsPayActivity> c, int row,
            Class<? extends android.support.v4.app.Fragment> tabClass, final String name) {
        CheapGoodsPayActivity a = c.get();
        a.findViewById(row).performClick();
        Intent pick = started(a, CunponActivity.class).intent;
        CunponActivity p = Robolectric.buildActivity(CunponActivity.class, pick).setup().get();
        android.support.v4.app.Fragment tab = null;
        // If several fragments match, the last one wins. If none match, tab stays null and the
        // following getView call throws.
        for (android.support.v4.app.Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (tabClass.isInstance(f)) {
                tab = f;
            }
        }
        final android.widget.ListView lv = ((com.syvafen.znj.widget.view.PullToRefreshListView) tab.getView()
                .findViewById(R.id.auction_listview)).getRefreshableView();
        final int[] at = {-1};
        assertTrue(name + " 不在列表里", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    Object item = lv.getAdapter().getItem(i);
                    if (item instanceof com.syvafen.znj.logic.model.UserCouponItem) {
                        com.syvafen.znj.logic.model.UserCouponItem u = (com.syvafen.znj.logic.model.UserCouponItem) item;
                        // Coupons are matched by getCouponName and red packets by getMoney, so a
                        // red packet is picked by its amount text such as "8".
                        if (name.equals(u.getCouponName()) || name.equals(u.getMoney())) {
                            at[0] = i;
                        }
                    }
                }
                return at[0] >= 0;
            }
        }));
        // getView builds a fresh row view and clicks it. Only a click listener set on the row
        // itself reacts; a ListView item-click listener is not called this way.
        lv.getAdapter().getView(at[0], null, lv).performClick();
        p.finish();
        // Only the return to the pay screen is simulated, through pause and resume. No activity
        // result is delivered to it.
        c.pause().resume();
    }

    /** 等到支付页上 id 这一栏显示 text. */
    private static void shows(final Activity a, final int id, final String text) {
        assertTrue(text, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        }));
    }

    /**
     * SHOP-02 -> SHOP-09/13: 精选商品 (促销价 99) 立即购买两件, 支付页说美食券可用 (满 50), 选这张券 (10 元)
     * 和一个红包 (8 元), 付款: 服务器存下的订单按促销价计 198.00, 应付正是支付页上显示的 180.00.
     */
    @Test
    public void storedOrderAmountIsWhatThePayScreenShows() {
        // Goods 101 is opened through CheapGoodsDetailActivity with an empty goods_brief extra.
        CheapGoodsDetailActivity detail = Robolectric.buildActivity(CheapGoodsDetailActivity.class,
                new Intent(app, CheapGoodsDetailActivity.class).putExtra("goodsid", "101").putExtra("goods_brief", ""))
                .setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.goods_name)).getText().length() > 0;
            }
        }));
        detail.findViewById(R.id.cheap_goods_buynow).performClick();
        // Buy-now shows a popup window, and its submit button is what starts the order screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.userinfo_shoppingcart_submit).performClick();
        CheapGoodsOrderActivity order = Robolectric.buildActivity(CheapGoodsOrderActivity.class,
                started(detail, CheapGoodsOrderActivity.class).intent).setup().get();
        // One increase click takes the count from 1 to 2.
        order.findViewById(R.id.cheap_goods_order_increase).performClick();
        order.findViewById(R.id.cheap_goods_order_submit).performClick();
        org.robolectric.android.controller.ActivityController<CheapGoodsPayActivity> c = Robolectric.buildActivity(
                CheapGoodsPayActivity.class, started(order, CheapGoodsPayActivity.class).intent).setup();
        final CheapGoodsPayActivity a = c.get();
        shows(a, R.id.tv_coupons_select_toast, "1张可用");

        pick(c, R.id.rl_good_pay_coupons_select, CunponFragment.class, "美食类满50减10");
        pick(c, R.id.rl_good_pay_bonus_select, RedBagFragment.class, "8");
        final TextView due = (TextView) a.findViewById(R.id.tv_medal_order_price);
        // Trace: 2 × 99 = 198, minus the 10 coupon and the 8 red packet, gives 180.00.
        assertEquals("¥180.00", due.getText().toString());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.payment_confirm).isEnabled();
            }
        }));
        // At 180.00 the total is below 1000, so the phone field stays hidden.
        assertEquals("不满 1000 不要手机验证", false, a.findViewById(R.id.input_phone_number).isShown());
        a.findViewById(R.id.payment_confirm).performClick();
        assertEquals(10000, started(a, com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity.class).requestCode);
        a.onActivityResult(10000, Activity.RESULT_OK, pwd("135790"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        java.util.Map<String, String> f = new java.util.HashMap<String, String>();
        f.put("uid", "1");
        f.put("goodid", "101");
        com.google.gson.JsonObject stored = new com.google.gson.Gson().fromJson(
                ((List<?>) server.store.find("userorders", f)).get(0).toString(), com.google.gson.JsonObject.class);
        // orderprice keeps the promotional total before deductions, while order_amount must equal
        // the amount shown on the pay screen after deductions.
        assertEquals("198.00", stored.get("orderprice").getAsString());
        assertEquals(due.getText().toString(), "¥" + stored.get("order_amount").getAsString());
    }

    /**
     * SHOP-13: VIP 白银 (0.99) 不合美食券 (满 50, 限美食) 的条件: 支付页说 0张可用, 选券页里没有券.
     */
    @Test
    public void couponWhoseTermsDoNotFitIsNotOffered() {
        // Goods 2021 costs 0.99, which is below the coupon's 50 threshold, so no coupon should
        // qualify.
        CheapGoodsPayActivity a = payScreenFor("2021", 1).get();
        shows(a, R.id.tv_coupons_select_toast, "0张可用");
        a.findViewById(R.id.rl_good_pay_coupons_select).performClick();
        CunponActivity p = Robolectric.buildActivity(CunponActivity.class, started(a, CunponActivity.class).intent).setup().get();
        android.support.v4.app.Fragment tab = null;
        for (android.support.v4.app.Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f instanceof CunponFragment) {
                tab = f;
            }
        }
        // The empty view appears only after the list load ends with nothing to show.
        final android.view.View empty = tab.getView().findViewById(R.id.rel_empty);
        assertTrue("选券页说暂无优惠券", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        }));
        assertEquals("暂无优惠券", ((TextView) empty.findViewById(R.id.empty_tv)).getText().toString());
    }

    /**
     * SHOP-09 -> SHOP-14: VIP 白银 (0.99) 用 8 元红包抵满, 不用再付: 支付成功后进入购买成功页, 没有消费券的订单
     * 显示名称一行; 订单已付, 红包用掉了, 下一次的支付页没有可用红包.
     */
    @Test
    public void fullyCoveredOrderIsPaidAndSpendsTheRedPacket() {
        // The finally block puts red packet 1 back even when an assertion fails, so later tests
        // find it unused.
        try {
            org.robolectric.android.controller.ActivityController<CheapGoodsPayActivity> c = payScreenFor("2021", 1);
            final CheapGoodsPayActivity a = c.get();
            shows(a, R.id.tv_bonus_select_toast, "¥8.00");
            pick(c, R.id.rl_good_pay_bonus_select, RedBagFragment.class, "8");
            // A price of 0.99 against an 8.00 red packet shows ¥0.00, not a negative amount.
            assertEquals("¥0.00", ((TextView) a.findViewById(R.id.tv_medal_order_price)).getText().toString());
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return a.findViewById(R.id.payment_confirm).isEnabled();
                }
            }));
            a.findViewById(R.id.payment_confirm).performClick();
            assertEquals(10000, started(a, com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity.class).requestCode);
            a.onActivityResult(10000, Activity.RESULT_OK, pwd("135790"));
            // The payment is confirmed by a dialog whose message view reads the success text, not
            // by a toast.
            assertTrue("支付成功！", idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing() && d.findViewById(R.id.pay_pwd_dialog_msg) != null
                            && "支付成功！".equals(((TextView) d.findViewById(R.id.pay_pwd_dialog_msg)).getText().toString());
                }
            }));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // 这个框停 2 秒
            Intent success = started(a, com.syvafen.znj.ui.discount.DiscountBuySuccessActivity.class).intent;

            final com.syvafen.znj.ui.discount.DiscountBuySuccessActivity s = Robolectric.buildActivity(
                    com.syvafen.znj.ui.discount.DiscountBuySuccessActivity.class, success).setup().get();
            assertTrue("没有消费券: 显示名称一行", idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // 这一行在订单详情到了之后才填上
                    return s.findViewById(R.id.no_data).isShown() && "名称".equals(
                            ((TextView) s.findViewById(R.id.discount_buy_success_list_item_left_textview)).getText().toString());
                }
            }));
            assertEquals("VIP白银勋章", ((TextView) s.findViewById(R.id.discount_buy_success_list_item_right_textview)).getText().toString());
            assertEquals(false, s.findViewById(R.id.iv_qr).isShown());
            assertEquals("查看订单", ((TextView) s.findViewById(R.id.tv_query)).getText().toString());
            assertEquals("继续购买", ((TextView) s.findViewById(R.id.tv_continue)).getText().toString());
            // In this store pay_status "2" marks a paid order, while the unpaid orders above hold
            // "0".
            assertEquals("订单存为已付", 1, com.syvafen.portal.PortalData.count("userorders", "goodid", "2021", "pay_status", "2"));

            // A fresh pay screen for the same goods shows ¥0.00 of red packet credit because red
            // packet 1 is now used.
            shows(payScreenFor("2021", 1).get(), R.id.tv_bonus_select_toast, "¥0.00");
        } finally {
            com.syvafen.portal.PortalData.set("redenvelopes", "1", "status", "0"); // 种子用户 1 的红包放回
            com.syvafen.portal.PortalData.set("redenvelopes", "1", "useTime", null);
        }
    }

    /** 余额付款满 1000 要短信验证码: 没填验证码不往下走; 填上收到的验证码, 核对后才到支付密码. */
    @Test
    public void paymentOf1000NeedsSmsCode() {
        // Twenty items at 60.0 make 1200.0, which is at or above the 1000 threshold for SMS
        // verification.
        Intent intent = payIntent("1").putExtra("count", "20").putExtra("totalprice", 1200.0);
        final CheapGoodsPayActivity a = Robolectric.buildActivity(CheapGoodsPayActivity.class, intent).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.payment_confirm).isEnabled();
            }
        }));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.cheap_goods_pay_mobile_layout).getVisibility());
        ((android.widget.EditText) a.findViewById(R.id.input_phone_number)).setText("13800000001");
        a.findViewById(R.id.payment_confirm).performClick();
        // With the code field empty, confirm only shows a toast and starts nothing.
        assertEquals("手机验证码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

        // This is the code on record before the request, so the wait passes only once a new code
        // has been issued.
        final String before = smsCode("13800000001");
        a.findViewById(R.id.get_verification_code).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return smsCode("13800000001") != null && !smsCode("13800000001").equals(before);
            }
        }));
        ((android.widget.EditText) a.findViewById(R.id.input_phone_verification_code)).setText(smsCode("13800000001"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // 防连点的 1 秒
        a.findViewById(R.id.payment_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        }));
        org.robolectric.shadows.ShadowActivity.IntentForResult pwd = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10000, pwd.requestCode);
        // The price reaches the password screen as a String, here the double total written as
        // "1200.0".
        assertEquals("1200.0", pwd.intent.getStringExtra("price"));
    }

    /** 没设支付密码 (7001): 支付页弹出去设置支付密码的框. */
    @Test
    public void noPayPasswordAsksToSetOne() {
        // User 2 has no pay password, so the pay screen asks to set one as soon as it opens,
        // without any click.
        ShopLogin.asUser2(app);
        payScreen("1");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog()
                        instanceof com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
            }
        }));
    }

    /** 农行下单失败: 提示服务器的话, "正在生成订单" 的加载框关掉, 不再挡住支付页. */
    @Test
    public void abcOrderFailureClosesProgressDialog() {
        // Makes ABC order creation fail with code "500" and the message "下单失败". This route is not
        // in PAY_ROUTES, so restorePayRoutes does not put it back.
        server.routes.on("orderApp/createABCGroupOrder", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                throw new PortalServer.Fail("500", "下单失败");
            }
        });
        final CheapGoodsPayActivity a = payScreen("8");
        a.findViewById(R.id.payment_confirm).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.abc_pay_dialog_ok_button).performClick();
        // After the ok click, the latest dialog is the progress dialog shown while the order is
        // being created.
        final android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog && progress.isShowing());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "下单失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Once the failure toast appears, the progress dialog has been dismissed and nothing has
        // been launched.
        assertEquals(false, progress.isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }
}
