/*
 * Covers changing the bound phone number for user 1. The flow goes from settings to the change
 * screen, then to verifying the old number by SMS code, then to binding a new number. The final
 * check is against the application's stored phone and the portal's users table. sendCodeAndConfirm
 * performs the code request and confirmation on both verification screens, and next() waits for
 * the asynchronous screen change. The @After method writes the seed number back, because the first
 * test changes shared portal data.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** USER-07: 更换绑定的手机: 设置 -> 验证原手机 -> 绑定新手机 (都用短信验证码). */
public class UserBindTelphoneActivityTest extends PortalTestBase {

    private static final String NEW_PHONE = "15912345678";

    /**
     * Runs after every test and puts user 1's original number back, so other tests see the seed
     * data even when the change succeeded.
     */
    @After
    public void restoreSeedPhone() {
        PortalData.set("users", "1", "telphone", UserLogin.PHONE_1);
    }

    /**
     * Waits until the activity has started something, then removes that intent from the queue and
     * returns it.
     */
    private static Intent next(final Activity a) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Types the number, asks for a code, and waits for the toast that says it was sent. Then it
     * enters the code the test base recorded for that number and confirms from the title bar.
     * String.valueOf turns a missing toast into a non-matching string instead of throwing.
     */
    private static void sendCodeAndConfirm(final Activity a, String phone) {
        ((EditText) a.findViewById(R.id.telphone_edittext)).setText(phone);
        a.findViewById(R.id.code_button).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码已发送");
            }
        }));
        ((EditText) a.findViewById(R.id.code_edittext)).setText(smsCode(phone));
        a.findViewById(R.id.common_title_right).performClick();
    }

    @Test
    public void changeBoundPhoneVerifyingOldThenBindingNew() {
        UserLogin.asUser1();
        UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        setup.findViewById(R.id.user_setup_bind_layout).performClick();
        Intent toChange = shadowOf(setup).getNextStartedActivity();
        assertEquals(UserChangephoneActivity.class.getName(), toChange.getComponent().getClassName());

        UserChangephoneActivity change = Robolectric.buildActivity(UserChangephoneActivity.class, toChange).setup().get();
        ((EditText) change.findViewById(R.id.input_telphone)).setText(UserLogin.PHONE_1);
        change.findViewById(R.id.code_button).performClick();
        Intent toVerify = shadowOf(change).getNextStartedActivity();

        UserVerifyTelphoneActivity verify = Robolectric.buildActivity(UserVerifyTelphoneActivity.class, toVerify).setup().get();
        // The old number is passed on from the change screen and prefilled.
        assertEquals(UserLogin.PHONE_1, ((EditText) verify.findViewById(R.id.telphone_edittext)).getText().toString());
        sendCodeAndConfirm(verify, UserLogin.PHONE_1);
        Intent toBind = next(verify);
        assertEquals(UserBindTelphoneActivity.class.getName(), toBind.getComponent().getClassName());

        final UserBindTelphoneActivity bind = Robolectric.buildActivity(UserBindTelphoneActivity.class, toBind).setup().get();
        sendCodeAndConfirm(bind, NEW_PHONE);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        }));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, ZNJApplication.getInstance().phone);
        // Success has to update both the in-app phone and the portal record.
        assertEquals(NEW_PHONE, PortalData.field("users", "1", "telphone"));
    }

    @Test
    public void bindingNeedsTheRightCode() {
        UserLogin.asUser1();
        UserBindTelphoneActivity bind = Robolectric.buildActivity(UserBindTelphoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.telphone_edittext)).setText(NEW_PHONE);
        // Confirming with an empty code is refused at once, with no server round trip.
        bind.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.code_edittext)).setText("000000");
        bind.findViewById(R.id.common_title_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        assertEquals(UserLogin.PHONE_1, PortalData.field("users", "1", "telphone"));
    }
}
