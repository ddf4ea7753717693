/*
 * Tests the pay-password flows against the portal data: a first password set from settings after
 * an SMS check, a change using the old password, a reset after forgetting it, input checks, and
 * the six-digit keypad. Screens are chained by building each activity from the Intent the previous
 * one started. verifyPhone sends, waits for and enters the SMS code and returns the set-screen
 * Intent, then submit fills and submits that screen. Tests overwrite users' paypassword fields, so
 * the @After method restores the seed values.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * USER-27 设置 / 修改 / 忘记后重置支付密码 (绑定手机的短信验证); USER-28 支付密码小键盘.
 * 种子用户 2 没有支付密码, 用户 1 的是 135790.
 */
public class PayPasswordSetActivityTest extends PortalTestBase {

    /**
     * Runs after every test, failed ones included, so each test starts with user 2 having no
     * password and user 1 having 135790.
     */
    @After
    public void restoreSeedPayPasswords() {
        PortalData.set("users", "2", "paypassword", null);
        PortalData.set("users", "1", "paypassword", "135790");
    }

    private static String payPassword(String uid) {
        // Reads the stored field straight from PortalData, so assertions check what was saved
        // rather than what the UI shows.
        return PortalData.field("users", uid, "paypassword");
    }

    private static Intent next(final Activity a) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the Intent queued, so the getNextStartedActivity call below returns
                // it.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        return shadowOf(a).getNextStartedActivity();
    }

    /** 短信验证页: 发验证码, 填上, 下一步 -> 设置页的 Intent. */
    private static Intent verifyPhone(Intent in, String phone) {
        final PayPasswordPhoneActivity phonePage = Robolectric.buildActivity(PayPasswordPhoneActivity.class, in).setup().get();
        assertEquals(phone, ((TextView) phonePage.findViewById(R.id.pay_pwd_phone_text)).getText().toString());
        // The earlier code is remembered so the wait sees a newly sent one. Otherwise a code from
        // a previous run would pass at once.
        String before = smsCode(phone);
        phonePage.findViewById(R.id.pay_pwd_phone_get_verification_code).performClick();
        final String old = before;
        final String p = phone;
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return smsCode(p) != null && !smsCode(p).equals(old);
            }
        }));
        ((EditText) phonePage.findViewById(R.id.pay_pwd_phone_verification_input)).setText(smsCode(phone));
        phonePage.findViewById(R.id.pay_pwd_phone_next).performClick();
        Intent toSet = next(phonePage);
        assertEquals(PayPasswordSetActivity.class.getName(), toSet.getComponent().getClassName());
        return toSet;
    }

    private static PayPasswordSetActivity submit(Intent in, String old, String pwd, String again) {
        final PayPasswordSetActivity set = Robolectric.buildActivity(PayPasswordSetActivity.class, in).setup().get();
        // old is null for flows without an old-password field: a first set or a reset after
        // forgetting.
        if (old != null) {
            ((EditText) set.findViewById(R.id.pay_pwd_set_old_input)).setText(old);
        }
        ((EditText) set.findViewById(R.id.pay_pwd_set_new_input)).setText(pwd);
        ((EditText) set.findViewById(R.id.pay_pwd_set_confirm_input)).setText(again);
        set.findViewById(R.id.pay_pwd_set_submit).performClick();
        return set;
    }

    private static void waitFinished(final Activity a) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The set screen finishes on success, so finishing is the success signal.
                return a.isFinishing();
            }
        }));
    }

    @Test
    public void setPayPasswordFromSettingsThroughSmsCheck() {
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        final UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        // 没有支付密码: isExist 答 7001, “未设置”提示可见, 这一行去短信验证
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The click is retried inside the poll until the row starts an activity, which
                // happens once the existence check has answered.
                setup.findViewById(R.id.user_setup_pay_psw_layout).performClick();
                return shadowOf(setup).peekNextStartedActivity() != null;
            }
        }));
        Intent toPhone = shadowOf(setup).getNextStartedActivity();
        assertEquals(PayPasswordPhoneActivity.class.getName(), toPhone.getComponent().getClassName());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.user_setup_pay_psw_status).getVisibility());

        PayPasswordSetActivity set = submit(verifyPhone(toPhone, UserLogin.PHONE_2), null, "246810", "246810");
        waitFinished(set);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", payPassword("2"));
    }

    @Test
    public void modifyWithOldPasswordOrResetAfterForgetting() {
        UserLogin.asUser1();
        PayPasswordModifyActivity modify = Robolectric.buildActivity(PayPasswordModifyActivity.class).setup().get();
        modify.findViewById(R.id.pay_pwd_modify_remember_layout).performClick();
        Intent remember = shadowOf(modify).getNextStartedActivity();
        // flag true marks the path that asks for the old password.
        assertTrue(remember.getBooleanExtra("flag", false));

        // 原密码错: 服务器答 7007
        submit(remember, "000000", "112233", "112233");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf makes a missing toast compare as "null" instead of failing.
                return "支付密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        // The same Intent is reused, now with the correct old password.
        waitFinished(submit(remember, "135790", "112233", "112233"));
        assertEquals("112233", payPassword("1"));

        modify.findViewById(R.id.pay_pwd_modify_forget_layout).performClick();
        Intent forget = shadowOf(modify).getNextStartedActivity();
        Intent toReset = verifyPhone(forget, UserLogin.PHONE_1);
        // The reset path carries "forget" through to the set screen.
        assertEquals("forget", toReset.getStringExtra("forget"));
        waitFinished(submit(toReset, null, "998877", "998877"));
        assertEquals("998877", payPassword("1"));
    }

    @Test
    public void newPasswordMustBeSixDigitsTypedTwice() {
        UserLogin.asUser1();
        // The toast is asserted right after the click with no wait, so the length check runs
        // without the server.
        submit(new Intent(), null, "12345", "12345");
        assertEquals("支付密码为6位数字", ShadowToast.getTextOfLatestToast());
        submit(new Intent(), null, "123456", "654321");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // The rejected inputs left the stored password unchanged.
        assertEquals("135790", payPassword("1"));
    }

    /**
     * Depth-first search returning the first TextView whose text equals label, or null if none
     * does.
     */
    private static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keypadReturnsTheSixDigitsAndMasksThem() {
        // price "9.9" is shown as 9.90.
        Intent in = new Intent().putExtra("price", "9.9").putExtra("flag", false);
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, in).setup().get();
        assertTrue(((TextView) pay.findViewById(R.id.pay_pwd_password_money)).getText().toString().contains("9.90"));
        ViewGroup keyboard = (ViewGroup) pay.findViewById(R.id.keyboard_view);
        for (String d : new String[]{"1", "3", "5", "7", "9", "0"}) {
            key(keyboard, d).performClick();
        }
        LinearLayout cells = (LinearLayout) pay.findViewById(R.id.pay_pwd_password_layout);
        // After the six digits, the first cell shows a mask character, not the digit "1".
        assertEquals("我", ((TextView) cells.getChildAt(0)).getText().toString());
        // Advances the clock 400 ms so the screen's delayed finish runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The result hands the typed digits back under "pwd".
        assertEquals("135790", shadowOf(pay).getResultIntent().getStringExtra("pwd"));
    }
}
