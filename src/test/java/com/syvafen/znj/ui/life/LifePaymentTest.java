/*
 * Robolectric tests for the phone top-up, water bill, payment history and fuel card screens. Most
 * are reached as a user would reach them, through LifeHub.openFromHome and tap; the
 * unbound-account test builds its intent by hand. Each paying flow waits for the balance to load,
 * enters the password through LifeHub.payPassword, and ends on the unpaid toast. The water tests
 * share waterMain, which waits until the bound account is shown.
 */
package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;
import com.syvafen.znj.logic.model.PaymentHistoryItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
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

    /**
     * Passes if a toast with exactly this text was shown at any point, not only the latest toast.
     * It fails if idleUntil gives up first.
     */
    private static void waitToast(final String text) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        }));
    }

    @Test
    public void phoneTopUpShowsAllAmountsAndEndsUnpaid() {
        final LifeMobileRechargeActivity a = Robolectric.buildActivity(LifeMobileRechargeActivity.class,
                LifeHub.tap(LifeHub.openFromHome(), 0, 0)).setup().get();
        final View root = a.getWindow().getDecorView();
        // The number shown is the logged-in user's, and 97 is the total before any amount cell is
        // picked.
        assertEquals("13800000001", AuctionTestUtil.text(root, R.id.tv_recharge_number));
        assertEquals("97", AuctionTestUtil.text(root, R.id.life_telephone_charge_taotal_tv));
        // 四个面额都显示出来 (两行)
        final GridView amounts = (GridView) a.findViewById(R.id.gv_recharge_mobile);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return amounts.getChildCount() > 0;
            }
        });
        // Both amount pairs must be present in the joined cell texts. Clicking position 1 must
        // then change the total from 97 to 194, so the total follows the selected cell.
        String shown = AuctionTestUtil.texts(amounts);
        assertTrue(shown, shown.contains("300|291") && shown.contains("500|485"));
        amounts.performItemClick(null, 1, 1);
        assertEquals("194", AuctionTestUtil.text(root, R.id.life_telephone_charge_taotal_tv));

        // 余额已到 (可用余额显示后) 才能付
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An empty balance text means the balance has not loaded yet.
                return AuctionTestUtil.text(root, R.id.tv_balance).length() > 0;
            }
        }));
        a.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        // The intent started by submit must be the password screen; payPassword asserts this
        // before typing.
        LifeHub.payPassword(a, shadowOf(a).getNextStartedActivity(), AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");
    }

    /** 从便民页进水费缴纳: 绑定的账号. */
    private static LifePaymentMainActivity waterMain() {
        // Cell (0, 1) is the water cell, which hub tests show carries type "1".
        final LifePaymentMainActivity main = Robolectric.buildActivity(LifePaymentMainActivity.class,
                LifeHub.tap(LifeHub.openFromHome(), 0, 1)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The bound layout becomes visible only once the bound account has loaded. Only
                // then does tv_num hold the account number checked below.
                return main.findViewById(R.id.ll_bind).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("3201000001", AuctionTestUtil.text(main.getWindow().getDecorView(), R.id.tv_num));
        return main;
    }

    @Test
    public void boundWaterBillWrongPasswordThenUnpaid() {
        LifePaymentMainActivity main = waterMain();
        main.findViewById(R.id.btn_payment).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(LifePaymentPayInfoActivity.class.getName(), info.getComponent().getClassName());

        final LifePaymentPayInfoActivity pay = Robolectric.buildActivity(LifePaymentPayInfoActivity.class, info).setup().get();
        final View root = pay.getWindow().getDecorView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.rel_payment).getVisibility() == View.VISIBLE
                        && AuctionTestUtil.text(root, R.id.tv_medal_user_balance).length() > 0;
            }
        }));
        // The order price is shown with the ￥ sign and two decimals, for example "￥86.50".
        assertEquals("￥86.50", AuctionTestUtil.text(root, R.id.tv_medal_order_price));
        assertEquals("张小明", AuctionTestUtil.text(root, R.id.tv_name));

        // 支付密码输错: 应用的密码错误对话框, "重试" 再输
        pay.findViewById(R.id.btn_sure).performClick();
        // "000000" is a wrong password here, so the app's error dialog appears instead of the
        // unpaid toast.
        LifeHub.payPassword(pay, shadowOf(pay).getNextStartedActivity(), "000000");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        // Clicking retry must start the password screen again; the next payPassword takes that
        // intent from the pay screen's queue.
        LifeHub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
        LifeHub.payPassword(pay, shadowOf(pay).getNextStartedActivity(), AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");

        // SHOP-29 缴费页标题栏 "历史账单"
        pay.findViewById(R.id.common_title_right).performClick();
        Intent history = shadowOf(pay).getNextStartedActivity();
        assertEquals(LifePaymentHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("3201000001", history.getExtras().getString("account"));
    }

    @Test
    public void boundAccountTitleButtonOpensHistory() {
        LifePaymentMainActivity main = waterMain();
        main.findViewById(R.id.common_title_right).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(LifePaymentHistoryActivity.class.getName(), history.getComponent().getClassName());
        LifePaymentHistoryActivity h = Robolectric.buildActivity(LifePaymentHistoryActivity.class, history).setup().get();
        final ListView list = (ListView) h.findViewById(R.id.listview_history);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for exactly two rows. The second row's money is compared with a
                // 0.001 tolerance because getMoney returns a floating-point value.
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
        // Type "3" with no bound account makes the screen announce that no account is bound.
        final LifePaymentMainActivity main = Robolectric.buildActivity(LifePaymentMainActivity.class,
                new Intent(app, LifePaymentMainActivity.class).putExtras(b)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "未绑定缴费账号".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        main.findViewById(R.id.btn_next).performClick();
        // With the number field empty, the next button only shows the enter-your-number toast.
        assertEquals("请先输入您的户号", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_num)).setText("3203000003");
        main.findViewById(R.id.btn_next).performClick();
        // The typed number is passed on unchanged in the "account" extra.
        assertEquals("3203000003", shadowOf(main).getNextStartedActivity().getExtras().getString("account"));
    }

    /** 像输入法那样往输入框里打字 (输入框的输入类型决定收下什么). */
    private static void type(EditText edit, String text) {
        // Focusing the field first lets it accept the input connection. commitText goes through
        // the field's input filters and type like real typing, unlike setText, so characters the
        // field refuses are dropped. The value 1 places the cursor after the committed text.
        edit.requestFocus();
        edit.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    @Test
    public void fuelCardTopUpTakesWholeYuanAndEndsUnpaid() {
        final LifeGasServiceActivity s = Robolectric.buildActivity(LifeGasServiceActivity.class,
                LifeHub.tap(LifeHub.openFromHome(), 0, 4)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The button text changes to the top-up label once the card info has loaded, and
                // only then is the click tested.
                return "充值".equals(AuctionTestUtil.text(s.getWindow().getDecorView(), R.id.life_gas_sure_btn));
            }
        }));
        s.findViewById(R.id.life_gas_sure_btn).performClick();
        Intent charge = shadowOf(s).getNextStartedActivity();
        assertEquals(LifeGasChargeActivity.class.getName(), charge.getComponent().getClassName());
        // The card info is passed as a Serializable extra named "gasItemInfo", and its account
        // must survive the trip.
        assertEquals("1000113200001234", ((PaymentBaseInfoItem) charge.getSerializableExtra("gasItemInfo")).getAccount());

        final LifeGasChargeActivity a = Robolectric.buildActivity(LifeGasChargeActivity.class, charge).setup().get();
        final View root = a.getWindow().getDecorView();
        a.findViewById(R.id.life_gas_charge_01).performClick();
        // Preset 01 sets the price to ¥300 with no decimals.
        assertEquals("¥300", AuctionTestUtil.text(root, R.id.tv_medal_order_price));
        // 其他金额只收整数元: "12.50" 里的小数点打不进去, 也打不进超出金额范围的位数
        a.findViewById(R.id.life_gas_charge_06).performClick();
        EditText custom = (EditText) a.findViewById(R.id.life_gas_recharge_edit);
        type(custom, "12.50");
        // Typing "12.50" leaves "1250": the dot is refused and the digits are kept. The live price
        // follows as "¥1250".
        assertEquals("1250", custom.getText().toString());
        assertEquals("¥1250", AuctionTestUtil.text(root, R.id.tv_medal_order_price));
        custom.setText("");
        type(custom, "12345678901");
        // Of the 11 digits typed, only the first 9 are kept, giving "¥123456789".
        assertEquals("¥123456789", AuctionTestUtil.text(root, R.id.tv_medal_order_price));
        custom.setText("");
        type(custom, "350");
        // 再次选 "其他金额" 时沿用已输入的金额
        a.findViewById(R.id.life_gas_charge_06).performClick();
        // Choosing other amount again reuses the stored 350 and formats it with two decimals as
        // "¥350.00", unlike the live display during typing.
        assertEquals("¥350.00", AuctionTestUtil.text(root, R.id.tv_medal_order_price));

        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AuctionTestUtil.text(root, R.id.tv_medal_user_balance).length() > 0;
            }
        }));
        // The submit id is the same one used on the phone top-up layout.
        a.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        LifeHub.payPassword(a, shadowOf(a).getNextStartedActivity(), AuctionTestUtil.PAY_PWD);
        waitToast("支付未完成");
    }

    /** SHOP-29 缴费记录: 每行的月份栏是年-月, 日期栏是月-日. */
    @Test
    public void historyRowShowsMonthAndDay() {
        LifePaymentMainActivity main = waterMain();
        main.findViewById(R.id.common_title_right).performClick();
        LifePaymentHistoryActivity h = Robolectric.buildActivity(LifePaymentHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) h.findViewById(R.id.listview_history);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }));
        PaymentHistoryItem item = AuctionTestUtil.items(list.getAdapter(), PaymentHistoryItem.class).get(0);
        // create_time holds seconds since the epoch, so it is multiplied by 1000 to get Date
        // milliseconds. Both expected strings use the JVM's default time zone.
        Date when = new Date(Long.parseLong(item.getCreate_time()) * 1000L);
        // The row is built straight from the adapter with a null convertView, so it reflects item
        // 0 only.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(when), ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(new SimpleDateFormat("MM-dd").format(when), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
    }
}
