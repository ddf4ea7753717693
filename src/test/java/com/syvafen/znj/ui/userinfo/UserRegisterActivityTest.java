/*
 * Tests registration against the stub server: a two-step sign-up with an SMS code, the local
 * checks of the second form, and a rejected code. The first screen requests and checks the code,
 * then starts the second screen with the phone in the mobile extra. The second screen registers
 * the user, logs in and finishes. The code is read from the stub through smsCode, so the test
 * types what a user would receive.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** USER-04: 手机号 + 短信验证码, 再填用户名/密码并同意协议; 注册后自动登录. */
public class UserRegisterActivityTest extends PortalTestBase {

    private static void text(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void registerWithSmsCodeThenLandLoggedIn() {
        // A fresh phone each run avoids clashing with users made earlier on the same server.
        // nanoTime mod 10^8 is padded to 8 digits; for example, 123456789012 gives 56789012 and
        // the phone 15856789012.
        final String phone = "158" + String.format("%08d", System.nanoTime() % 100000000L);
        // substring(7) keeps the last four of the 11 digits, so the phone 15856789012 gives a name
        // ending 9012.
        final String name = "新居民" + phone.substring(7);

        final UserRegisterFirstActivity first = Robolectric.buildActivity(UserRegisterFirstActivity.class).setup().get();
        text(first, R.id.input_phone_number, phone);
        first.findViewById(R.id.get_verification_code).performClick();
        // The send click starts a request, and the code exists on the stub only after that request
        // is handled.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return smsCode(phone) != null;
            }
        }));
        text(first, R.id.input_phone_verification_code, smsCode(phone));
        first.findViewById(R.id.register_submit_byPhone).performClick();
        // Checking the code is asynchronous. peek leaves the intent queued so
        // getNextStartedActivity can take it next.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        }));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("mobile"));

        final UserRegisterActivity second = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        text(second, R.id.input_username_edittext, name);
        text(second, R.id.input_psw_byPhone, "abc_123");
        text(second, R.id.input_pswagain_byPhone, "abc_123");
        ((CheckBox) second.findViewById(R.id.agree_byPhone)).setChecked(true);
        second.findViewById(R.id.register_submit_byPhone).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return second.isFinishing();
            }
        }));

        // Reads the new users record by its telphone field and checks that the typed name was
        // stored.
        assertEquals(name, PortalData.find("users", "telphone", phone, "username"));
        assertNotNull(PortalData.find("users", "telphone", phone, "uid"));
        // Auto-login must leave the new user's uid on the application.
        assertEquals(PortalData.find("users", "telphone", phone, "uid"), ZNJApplication.getInstance().uid);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRulesAreCheckedBeforeRegistering() {
        // Built directly with the mobile and vcode extras, skipping step one. Each submit below
        // fails a local rule, so the toasts can be asserted at once.
        Intent in = new Intent().putExtra("mobile", "15800000000").putExtra("vcode", "123456");
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class, in).setup().get();
        // One character is below the 2-15 length rule.
        text(a, R.id.input_username_edittext, "甲");
        a.findViewById(R.id.register_submit_byPhone).performClick();
        assertEquals("用户名长度为2-15字符", ShadowToast.getTextOfLatestToast());

        text(a, R.id.input_username_edittext, "规则测试");
        text(a, R.id.input_psw_byPhone, "12345");
        a.findViewById(R.id.register_submit_byPhone).performClick();
        assertEquals("密码必须是6-20位的字符串", ShadowToast.getTextOfLatestToast());

        text(a, R.id.input_psw_byPhone, "123456");
        text(a, R.id.input_pswagain_byPhone, "123457");
        a.findViewById(R.id.register_submit_byPhone).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        text(a, R.id.input_pswagain_byPhone, "123456");
        // A malformed value in this field is refused. It is then cleared, so the only rule left is
        // the unticked agreement box.
        text(a, R.id.register_tel_et, "000");
        a.findViewById(R.id.register_submit_byPhone).performClick();
        assertEquals("手机号或邀请码有误，请重新输入", ShadowToast.getTextOfLatestToast());

        text(a, R.id.register_tel_et, "");
        a.findViewById(R.id.register_submit_byPhone).performClick();
        assertEquals("请勾选注册协议", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() {
        // A fresh 157 number with no code requested, so the typed 000000 was never sent to it.
        final String phone = "157" + String.format("%08d", System.nanoTime() % 100000000L);
        UserRegisterFirstActivity first = Robolectric.buildActivity(UserRegisterFirstActivity.class).setup().get();
        text(first, R.id.input_phone_number, phone);
        text(first, R.id.input_phone_verification_code, "000000");
        first.findViewById(R.id.register_submit_byPhone).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        // No started screen means the flow stopped at step one.
        assertEquals(null, shadowOf(first).peekNextStartedActivity());
    }
}
