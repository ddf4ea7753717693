/*
 * Checks the Alipay order string built from a JSON order item: its trade number, its 30-minute
 * timeout and its notify URL. It also checks that signing the string yields null, and that the raw
 * string returned by PayTask parses into result status 6001.
 */
package com.syvafen.pay.zhifubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SHOP-35 支付宝订单串与结果: 订单串带 30 分钟超时与通知地址; 替身 PayTask 的结果解析为未支付 (6001);
 * 占位私钥签不出名.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayResultTest {

    @Test
    public void orderStringAndUnpaidResult() {
        // The nested zhiFuBaoPayConfigItem supplies the partner used in the order string.
        ZhiFuBaoOrderInfoItem item = new Gson().fromJson("{\"order_sn\":\"R1001\",\"subject\":\"余额充值\",\"order_amount\":\"50.00\","
                + "\"notify_url\":\"https://app.cityportal.example/alipay/notify\",\"zhiFuBaoPayConfigItem\":{\"alipay_partner\":\"2088\"}}",
                ZhiFuBaoOrderInfoItem.class);
        String order = PayUtil.getOrderInfo(item);
        assertTrue(order, order.contains("&out_trade_no=\"R1001\""));
        assertTrue(order.contains("&it_b_pay=\"30m\""));
        assertTrue(order.contains("&notify_url=\"https://app.cityportal.example/alipay/notify\""));
        // Signing returns null for this order, which the test expects.
        assertNull(PayUtil.sign(order));

        // A dummy sign and the sign type are appended to make a complete pay request. With no
        // answer set through PayTaskTestHook, pay returns the unpaid result.
        String raw = new PayTask(Robolectric.buildActivity(android.app.Activity.class).setup().get()).pay(order + "&sign=\"x\"&" + PayUtil.getSignType());
        Result result = new Result(raw);
        assertEquals("6001", result.resultStatus);
    }
}
