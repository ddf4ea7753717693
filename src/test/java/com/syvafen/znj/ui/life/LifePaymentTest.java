package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;
import com.syvafen.znj.logic.model.PaymentHistoryItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * SHOP-27 话费充值, SHOP-28 水电气缴费, SHOP-29 缴费记录, SHOP-30 油卡充值: 余额 + 支付密码付款,
 * 计费替身答未支付, 页面提示.
 */
public class LifePaymentTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
    }

    private static void waitToast(final String text) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        }));
    }

    @Test
    public void phoneTopUpEndsUnpaid() {
        LifeMobileRechargeActivity a = Robolectric.buildActivity(LifeMobileRechargeActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("13800000001", AuctionTestUtil.text(root, R.id.tv_recharge_number));
        assertEquals("97", AuctionTestUtil.text(root, R.id.life_telephone_charge_taotal_tv));
        ((android.widget.GridView) a.findViewById(R.id.gv_recharge_mobile)).performItemClick(null, 1, 1);
        assertEquals("194", AuctionTestUtil.text(root, R.id.life_telephone_charge_taotal_tv));

        AuctionTestUtil.payPasswordEntered(a, AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");
    }

    @Test
    public void boundWaterAccountBillEndsUnpaid() {
        Bundle b = new Bundle();
        b.putString("type", "1");
        final LifePaymentMainActivity main = Robolectric.buildActivity(LifePaymentMainActivity.class,
                new Intent(app, LifePaymentMainActivity.class).putExtras(b)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.ll_bind).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("3201000001", AuctionTestUtil.text(main.getWindow().getDecorView(), R.id.tv_num));
        main.findViewById(R.id.btn_payment).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(LifePaymentPayInfoActivity.class.getName(), info.getComponent().getClassName());

        final LifePaymentPayInfoActivity pay = Robolectric.buildActivity(LifePaymentPayInfoActivity.class, info).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.rel_payment).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("￥86.50", AuctionTestUtil.text(pay.getWindow().getDecorView(), R.id.tv_medal_order_price));
        assertEquals("张小明", AuctionTestUtil.text(pay.getWindow().getDecorView(), R.id.tv_name));

        // 这一页的支付密码请求码是 1000
        AuctionTestUtil.payPasswordEntered(pay, 1000, AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");

        // SHOP-29 标题栏 "历史账单"
        pay.findViewById(R.id.common_title_right).performClick();
        Intent history = shadowOf(pay).getNextStartedActivity();
        assertEquals(LifePaymentHistoryActivity.class.getName(), history.getComponent().getClassName());
        LifePaymentHistoryActivity h = Robolectric.buildActivity(LifePaymentHistoryActivity.class, history).setup().get();
        final ListView list = (ListView) h.findViewById(R.id.listview_history);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }));
        List<PaymentHistoryItem> rows = AuctionTestUtil.items(list.getAdapter(), PaymentHistoryItem.class);
        assertEquals(81.2, rows.get(1).getMoney(), 0.001);
    }

    @Test
    public void unboundAccountNeedsANumber() {
        Bundle b = new Bundle();
        b.putString("type", "3");
        final LifePaymentMainActivity main = Robolectric.buildActivity(LifePaymentMainActivity.class,
                new Intent(app, LifePaymentMainActivity.class).putExtras(b)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "未绑定缴费账号".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        main.findViewById(R.id.btn_next).performClick();
        assertEquals("请先输入您的户号", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_num)).setText("3203000003");
        main.findViewById(R.id.btn_next).performClick();
        assertEquals("3203000003", shadowOf(main).getNextStartedActivity().getExtras().getString("account"));
    }

    @Test
    public void fuelCardTopUpEndsUnpaid() {
        final LifeGasServiceActivity s = Robolectric.buildActivity(LifeGasServiceActivity.class).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "充值".equals(AuctionTestUtil.text(s.getWindow().getDecorView(), R.id.life_gas_sure_btn));
            }
        }));
        s.findViewById(R.id.life_gas_sure_btn).performClick();
        Intent charge = shadowOf(s).getNextStartedActivity();
        assertEquals(LifeGasChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("1000113200001234", ((PaymentBaseInfoItem) charge.getSerializableExtra("gasItemInfo")).getAccount());

        LifeGasChargeActivity a = Robolectric.buildActivity(LifeGasChargeActivity.class, charge).setup().get();
        a.findViewById(R.id.life_gas_charge_01).performClick();
        assertEquals("¥300", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_medal_order_price));
        // 自定义金额: 再次选 "其他金额" 时沿用已输入的金额
        a.findViewById(R.id.life_gas_charge_06).performClick();
        ((EditText) a.findViewById(R.id.life_gas_recharge_edit)).setText("350");
        a.findViewById(R.id.life_gas_charge_06).performClick();
        assertEquals("¥350.00", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.tv_medal_order_price));

        AuctionTestUtil.payPasswordEntered(a, AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");
    }
}
