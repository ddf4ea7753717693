/*
 * Tests the login screen against the stub server: a successful seed login, a wrong password, the
 * local input checks, and the two links. A successful login goes through UserLogin, which empties
 * the started-activity queue. So the screen opened after login is read from UserLogin.started, not
 * from the shadow.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** USER-03: 手机号 + 密码登录; 登录广播, 手势密码页; 错误密码与空输入的提示. */
public class UserLoginActivityTest extends PortalTestBase {

    /**
     * Builds a fresh login screen with no login performed.
     */
    private UserLoginActivity open() {
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps login. The input-rule test asserts its toasts right after this
     * returns, without waiting, so those checks happen at the click itself.
     */
    private static void type(UserLoginActivity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.input_login_name)).setText(name);
        ((EditText) a.findViewById(R.id.input_password)).setText(pwd);
        a.findViewById(R.id.login_button_normal).performClick();
    }

    @Test
    public void seedUserLogsInAndTheLoginBroadcastGoesOut() {
        UserLoginActivity login = UserLogin.asUser1();

        assertEquals(10202, shadowOf(login).getResultCode());
        assertEquals("1", ZNJApplication.getInstance().uid);
        assertEquals("秦淮居民", ZNJApplication.getInstance().username);
        // Scans every broadcast sent so far, so the login action passes wherever it appears in the
        // list.
        boolean sent = false;
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : broadcasts) {
            sent |= "com.znj.login".equals(i.getAction());
        }
        assertTrue(sent);
        // 没设过手势密码: 接着打开手势密码页 (设置)
        Intent next = UserLogin.started.get(0);
        assertEquals(GesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        // Reads the extra with a default of -1, so a missing extra fails instead of matching 0.
        assertEquals(0, next.getIntExtra("intent.gesture.pwd.key", -1));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        final UserLoginActivity login = open();
        type(login, UserLogin.PHONE_1, "000000");

        // The error text comes back from the server, so the test polls instead of asserting at
        // once.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        assertFalse(login.isFinishing());
        // uid may be left null or empty; either one counts as not logged in.
        assertTrue(ZNJApplication.getInstance().uid == null || ZNJApplication.getInstance().uid.isEmpty());
    }

    /**
     * All three inputs go to the same screen. Each one breaks a single rule while the fields
     * before it are valid: empty name, then a five-digit number, then an empty password.
     */
    @Test
    public void emptyOrMalformedInputIsStoppedBeforeAnyRequest() {
        UserLoginActivity login = open();
        type(login, "", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, "12345", "123456");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, UserLogin.PHONE_1, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgetAndRegisterLinksOpenTheirScreens() {
        UserLoginActivity login = open();
        // getNextStartedActivity also removes the intent from the queue, so the second check sees
        // only the register screen.
        login.findViewById(R.id.forget_psw).performClick();
        assertEquals(UserForgetPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.common_title_right).performClick();
        assertEquals(UserRegisterFirstActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
