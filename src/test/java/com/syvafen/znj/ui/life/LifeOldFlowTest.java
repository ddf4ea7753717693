/*
 * Robolectric tests for the older bill-pay flow, the exposure payment form and the service price
 * page. The query test reads private fields by reflection to wait for the unit list and to reach
 * the popup's list. It then follows the started intent into the charge screen and pays through the
 * password screen until the unpaid toast appears. The form test submits after filling each field
 * to see the validation messages in order. The price test only checks that two extras are
 * displayed.
 */
package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * SHOP-31 旧流程: 选收费单位、查账户 (8 位账号补到 10 位), 有欠费进入缴费页, 缴费答未支付;
 * SHOP-32 代缴曝光平台表单校验; SHOP-33 服务详情及价格.
 */
public class LifeOldFlowTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
    }

    /**
     * Reads a private field by name, looking first in the object's own class and then in each
     * superclass, so fields declared in a base class are found too. If no class in the chain
     * declares the name, it throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // 父类里找
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void waterAccountQueryThenChargeEndsUnpaid() throws Exception {
        final LifeQueryChargeActivity q = Robolectric.buildActivity(LifeQueryChargeActivity.class,
                new Intent(app, LifeQueryChargeActivity.class).putExtra("chargeType", 0)).setup().get();
        assertEquals("水费", AuctionTestUtil.text(q.getWindow().getDecorView(), R.id.life_query_charge_name_textview));
        // Submitting before a unit is chosen must produce the choose-a-unit toast.
        q.findViewById(R.id.life_query_charge_submit_textview).performClick();
        assertEquals("请选择收费单位", ShadowToast.getTextOfLatestToast());

        // The unit list arrives asynchronously in companyItemList. Opening the popup before it is
        // filled would show an empty list, so the test waits for it first.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !((java.util.List<?>) field(q, "companyItemList")).isEmpty();
            }
        });
        q.findViewById(R.id.life_query_charge_company_layout).performClick();
        // The popup's list is reached in two reflective steps: the activity's myPopupWindow field,
        // then that popup's mListView field.
        ListView units = (ListView) field(field(q, "myPopupWindow"), "mListView");
        units.performItemClick(null, 0, 0);
        assertEquals("南京水务集团", AuctionTestUtil.text(q.getWindow().getDecorView(), R.id.life_query_charge_company_textview));

        ((EditText) q.findViewById(R.id.life_query_charge_cardnumber_edittext)).setText("12345678");
        q.findViewById(R.id.life_query_charge_submit_textview).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take it
                // and read its extras.
                Intent next = shadowOf(q).peekNextStartedActivity();
                return next != null && LifeWaterChargeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent charge = shadowOf(q).getNextStartedActivity();
        assertEquals("0012345678", charge.getStringExtra("cardNumber"));
        // The remaining amount travels as the string "35.5", and the charge screen appends the
        // yuan unit to show "35.5元".
        assertEquals("35.5", charge.getStringExtra("remainMoney"));

        LifeWaterChargeActivity w = Robolectric.buildActivity(LifeWaterChargeActivity.class, charge).setup().get();
        View root = w.getWindow().getDecorView();
        assertEquals("35.5元", AuctionTestUtil.text(root, R.id.life_water_charge_remain_money_textview));
        assertEquals("南京水务集团", AuctionTestUtil.text(root, R.id.life_water_charge_company_textview));
        w.findViewById(R.id.life_water_charge_submit_textview).performClick();
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        // After the password is entered, the flow must end on the unpaid toast rather than on a
        // success screen.
        AuctionTestUtil.payPasswordEntered(w, AuctionTestUtil.PAY_PWD);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("支付未完成");
            }
        }));
    }

    @Test
    public void exposureFormChecksEachFieldThenSubmitsTheTypedAmount() {
        LifePayExposureActivity a = Robolectric.buildActivity(LifePayExposureActivity.class).setup().get();
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        // Fields are checked in the order name, phone, email, then amount. Each submit reports
        // only the first field that fails, which is why the test fills them one at a time.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.life_pay_exposure_name_edittext)).setText("张小明");
        ((EditText) a.findViewById(R.id.life_pay_exposure_telephone_edittext)).setText("12345");
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.life_pay_exposure_telephone_edittext)).setText("13800000001");
        ((EditText) a.findViewById(R.id.life_pay_exposure_email_edittext)).setText("zhang@example");
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertEquals("请输入正确的联系邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.life_pay_exposure_email_edittext)).setText("zhang@example.com");
        ((EditText) a.findViewById(R.id.life_pay_exposure_car_number_edittext)).setText("苏A12345");
        ((EditText) a.findViewById(R.id.life_pay_exposure_punish_ticket_edittext)).setText("3201061234567890");
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertEquals("请输入代缴总金额", ShadowToast.getTextOfLatestToast());

        // 填齐后提交的是输入的金额: 不足 1 元的被服务器拒绝, 235 元生成订单后去支付
        ((EditText) a.findViewById(R.id.life_pay_exposure_money_edittext)).setText("0.5");
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("充值最低1元起");
            }
        }));
        ((EditText) a.findViewById(R.id.life_pay_exposure_money_edittext)).setText("235");
        a.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Success is recognised by the submitting progress dialog, found by its text
                // inside the dialog's window.
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && LifeHub.find(d.getWindow().getDecorView(), "正在提交支付...") != null;
            }
        }));
    }

    @Test
    public void servicePriceShowsTitleAndContent() {
        // Title and content come only from these two extras, and the screen must show them
        // unchanged.
        Intent it = new Intent(app, LifeServicePriceActivity.class).putExtra("title", "家政保洁").putExtra("content", "日常保洁 40元/小时");
        LifeServicePriceActivity a = Robolectric.buildActivity(LifeServicePriceActivity.class, it).setup().get();
        assertEquals("家政保洁", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.life_service_price_title));
        assertEquals("日常保洁 40元/小时", AuctionTestUtil.text(a.getWindow().getDecorView(), R.id.life_service_price_content));
    }
}
