/*
 * Covers resetting a forgotten password for user 2. The flow goes from the login screen's link to
 * the phone form, then to the reset screen that gets the phone as an extra, and then a login with
 * the new password. The second test checks the two local rejections, a short number and unequal
 * passwords. The @After method writes the seed password back, so later tests can still log in as
 * user 2.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.setup.UserPswSearchBackActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** USER-05: 忘记密码 -> 短信验证码 -> 新密码; 之后用新密码能登录. */
public class UserForgetPasswordActivityTest extends PortalTestBase {

    @After
    public void restoreSeedPassword() {
        PortalData.set("users", "2", "password", UserLogin.PASSWORD_2);
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_psw).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();

        final UserForgetPasswordActivity forget = Robolectric.buildActivity(UserForgetPasswordActivity.class, toForget).setup().get();
        ((EditText) forget.findViewById(R.id.input_phone_number)).setText(UserLogin.PHONE_2);
        forget.findViewById(R.id.get_verification_code).performClick();
        // The reset screen starts only after the code request finishes, so the test waits for a
        // queued intent.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(forget).peekNextStartedActivity() != null;
            }
        }));
        Intent toReset = shadowOf(forget).getNextStartedActivity();
        assertEquals(UserPswSearchBackActivity.class.getName(), toReset.getComponent().getClassName());
        assertEquals(UserLogin.PHONE_2, toReset.getStringExtra("phone"));

        final UserPswSearchBackActivity reset = Robolectric.buildActivity(UserPswSearchBackActivity.class, toReset).setup().get();
        ((EditText) reset.findViewById(R.id.user_search_back_password)).setText("newpass_2");
        ((EditText) reset.findViewById(R.id.user_search_back_confirm_password)).setText("newpass_2");
        ((EditText) reset.findViewById(R.id.user_search_back_code)).setText(smsCode(UserLogin.PHONE_2));
        reset.findViewById(R.id.common_title_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reset.isFinishing();
            }
        }));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The portal stores the new password, and logging in with it is the final check.
        assertEquals("newpass_2", PortalData.field("users", "2", "password"));

        UserLogin.as(UserLogin.PHONE_2, "newpass_2");
    }

    @Test
    public void malformedPhoneIsRefusedAndMismatchedPasswordsStopTheReset() {
        UserForgetPasswordActivity forget = Robolectric.buildActivity(UserForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.input_phone_number)).setText("1380000");
        forget.findViewById(R.id.get_verification_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        Intent in = new Intent().putExtra("uid", "").putExtra("phone", UserLogin.PHONE_2);
        // Opened directly with extras, which skips the code step. The mismatch check runs before
        // anything is sent.
        UserPswSearchBackActivity reset = Robolectric.buildActivity(UserPswSearchBackActivity.class, in).setup().get();
        ((EditText) reset.findViewById(R.id.user_search_back_password)).setText("newpass_2");
        ((EditText) reset.findViewById(R.id.user_search_back_confirm_password)).setText("newpass_3");
        reset.findViewById(R.id.common_title_right).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }
}
