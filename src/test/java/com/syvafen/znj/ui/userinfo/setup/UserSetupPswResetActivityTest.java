/*
 * Changes seed user 2's login password through the settings screen against the portal server. It
 * checks one successful change that the server stores, and three rejections: a new password equal
 * to the old one, a confirmation that differs, and a wrong old password. The first two are
 * answered locally with an immediate toast, while the wrong old password only fails after the
 * server replies. The @After method writes the seed password back, so later tests can still log in
 * as user 2.
 */
package com.syvafen.znj.ui.userinfo.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserLogin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** USER-06: 设置 -> 修改登录密码 (原密码 -> 新密码). */
public class UserSetupPswResetActivityTest extends PortalTestBase {

    @After
    public void restoreSeedPassword() {
        // JUnit runs this after every test, including failing ones, so user 2's server record is
        // reset even after a successful change.
        PortalData.set("users", "2", "password", UserLogin.PASSWORD_2);
    }

    private static UserSetupPswResetActivity openFromSetup() {
        UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        // The screen is reached through the settings row, so the reset screen receives the intent
        // that row builds.
        setup.findViewById(R.id.user_setup_psw_resetting_layout).performClick();
        Intent in = shadowOf(setup).getNextStartedActivity();
        assertEquals(UserSetupPswResetActivity.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(UserSetupPswResetActivity.class, in).setup().get();
    }

    /**
     * Fills in the old, new and confirmation fields, then taps the submit action in the title bar.
     */
    private static void type(UserSetupPswResetActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.user_setup_oldpsw)).setText(old);
        ((EditText) a.findViewById(R.id.user_setup_newpsw)).setText(pwd);
        ((EditText) a.findViewById(R.id.user_setup_confirm_psw)).setText(again);
        a.findViewById(R.id.common_title_right).performClick();
    }

    @Test
    public void changeLoginPassword() {
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        final UserSetupPswResetActivity reset = openFromSetup();
        type(reset, UserLogin.PASSWORD_2, "changed_6", "changed_6");
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reset.isFinishing();
            }
        }));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server record now holds the new password.
        assertEquals("changed_6", PortalData.field("users", "2", "password"));
    }

    @Test
    public void wrongOldPasswordAndLocalRules() {
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        UserSetupPswResetActivity reset = openFromSetup();
        type(reset, UserLogin.PASSWORD_2, UserLogin.PASSWORD_2, UserLogin.PASSWORD_2);
        // Checked straight after the click with no waiting, so this rejection happens without a
        // server round trip.
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        type(reset, UserLogin.PASSWORD_2, "changed_6", "changed_7");
        // Rules are applied in order: same-as-old first, then confirmation mismatch.
        assertEquals("新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, "wrong_old", "changed_6", "changed_6");
        // A wrong old password is only known once the server answers, so the toast is polled for.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        // The failed attempt left the server record unchanged.
        assertEquals(UserLogin.PASSWORD_2, PortalData.field("users", "2", "password"));
    }
}
