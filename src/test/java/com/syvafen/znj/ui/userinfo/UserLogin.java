/*
 * Logs a test in the way a user would: it builds the login screen, types phone and password, taps
 * login, waits for the screen to finish, and checks that the application now holds that phone. It
 * then drains every activity started on the application into the static started list. This leaves
 * the queue empty for later getNextStartedActivity checks, and tests that need the screen opened
 * after login read started instead.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 测试用: 像用户那样在登录页登录 (手机号 + 密码), 等登录页关掉.
 * 种子用户见 stubs/server/data/users.json.
 */
public final class UserLogin {

    /**
     * Seed credentials; they must match the users the stub server is seeded with.
     */
    public static final String PHONE_1 = "13800000001", PASSWORD_1 = "123456";
    public static final String PHONE_2 = "13800000002", PASSWORD_2 = "654321";

    /** 最近一次登录后启动的界面. */
    public static final List<Intent> started = new ArrayList<Intent>();

    private UserLogin() {
    }

    /** 在登录页输入并点“登录”, 直到登录页结束; 返回登录页 (看它的结果). */
    public static UserLoginActivity as(String phone, String password) {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_button_normal).performClick();
        // The failure message includes the latest toast, so a refused login shows the reason the
        // screen gave.
        assertTrue("login did not finish: " + ShadowToast.getTextOfLatestToast(), PortalTestBase.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        assertTrue(phone.equals(ZNJApplication.getInstance().phone));
        // 登录后打开的界面 (手势密码页): 记下来, 并从“已启动”队列里拿掉, 免得后面的断言读到它
        started.clear();
        Intent next;
        // Loops until the queue returns null, which leaves it empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
        }
        return login;
    }

    /** 种子用户 1 (秦淮居民). */
    public static UserLoginActivity asUser1() {
        return as(PHONE_1, PASSWORD_1);
    }
}
