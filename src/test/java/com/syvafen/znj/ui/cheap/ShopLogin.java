/*
 * Logs a seeded user in through the app's own ForumHttpRequestUtil and then records the uid, as
 * the login screen does. as clears old cookies, posts the credentials, and waits in idleUntil
 * until the handler has caught the reply; only then is the uid written. Callers must therefore let
 * it return before opening screens that need a session. loggedOut undoes the cookie, the uid and
 * LoginUtil's static flag.
 */
package com.syvafen.znj.ui.cheap;

import static com.syvafen.znj.PortalTestBase.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 商城测试用: 经应用自己的请求层向替身服务器的登录接口登录 (会话 cookie 留在请求层),
 * 并像登录页那样记下 uid.
 */
public final class ShopLogin {

    private ShopLogin() {
    }

    /** 以种子用户 1 (13800000001, 支付密码 135790) 登录. */
    public static void asUser1(Application app) {
        as(app, "13800000001", "123456");
    }

    /** 以种子用户 2 (13800000002, 没设支付密码) 登录. */
    public static void asUser2(Application app) {
        as(app, "13800000002", "654321");
    }

    private static void as(Application app, String phone, String password) {
        // Drops any session left by an earlier test, so the cookie in use afterwards comes only
        // from this login.
        LoginUtil.clearCookie(app);
        // A one-slot array lets the anonymous handler hand its result back to this method.
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // after handleMessage returns.
                answer[0] = Message.obtain(msg);
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", phone);
        params.put("password", password);
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params,
                LoginResp.class, handler);
        // Fails the caller if no reply arrives within idleUntil's wait.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        }));
        // Expects the reply's obj to be a LoginResp that has a user item; any other reply throws
        // here.
        ZNJApplication.getInstance().uid = ((LoginResp) answer[0].obj).getUserItem().getUid();
    }

    /** 未登录 */
    public static void loggedOut(Application app) {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
        // Resets all three pieces of login state the tests touch: cookies, uid and this static
        // flag.
        LoginUtil.isStartLoginActivity = false;
    }
}
