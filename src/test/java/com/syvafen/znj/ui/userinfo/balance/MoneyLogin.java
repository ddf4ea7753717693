/*
 * Logs tests in through the app's own request layer instead of the login screen. It clears
 * cookies, posts to the stub login endpoint with ForumHttpRequestUtil, waits on the main looper
 * for the reply message, and stores the uid on ZNJApplication. The session cookie stays in the
 * request layer, so requests later made by the screens under test run as that user. asNewUser
 * first creates a fresh user in the stub through MoneyOps, giving a test an account with no
 * history.
 */
package com.syvafen.znj.ui.userinfo.balance;

import static com.syvafen.znj.PortalTestBase.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.portal.MoneyOps;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 用户中心 (余额, 券, 签到...) 测试用的登录: 经应用自己的请求层向替身服务器的登录接口登录
 * (会话 cookie 留在请求层), 并像登录页那样记下 uid.
 */
public final class MoneyLogin {

    /**
     * Counter for the numbers asNewUser makes. It is changed only under the class lock and is
     * shared by every test in the JVM.
     */
    private static int next = 0;

    private MoneyLogin() {
    }

    /** 种子用户 1: 13800000001 / 123456, 支付密码 135790, 余额 1280.50. */
    public static void asUser1(Application app) {
        as(app, "13800000001", "123456");
    }

    /** 种子用户 2: 13800000002 / 654321, 已实名认证. */
    public static void asUser2(Application app) {
        as(app, "13800000002", "654321");
    }

    /**
     * 在替身服务器上新建一个只给这个测试用的用户 (没有签到、领券记录), 以他登录; 返回 uid.
     */
    public static String asNewUser(Application app) {
        String phone;
        synchronized (MoneyLogin.class) {
            // %04d pads the counter; for example, the third call gives 13900000003, and the number
            // keeps 11 digits up to call 9999.
            phone = String.format("1390000%04d", ++next);
        }
        String uid = MoneyOps.addUser(phone, "111111", "246810");
        as(app, phone, "111111");
        return uid;
    }

    public static void as(Application app, String phone, String password) {
        // Drops any earlier session so the reply's cookie belongs to this user alone.
        LoginUtil.clearCookie(app);
        final Message[] answer = new Message[1];
        // The handler runs on the main looper, which idleUntil drives. Message.obtain copies the
        // reply so its obj survives after the original message is recycled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", phone);
        params.put("password", password);
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params,
                LoginResp.class, handler);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        }));
        // Takes the reply's obj as a LoginResp with a user item; the cast and lookup happen only
        // after the reply has arrived.
        ZNJApplication.getInstance().uid = ((LoginResp) answer[0].obj).getUserItem().getUid();
    }
}
