/*
 * Helpers shared by the core test classes. nextStarted pumps the main looper with simulated time
 * until some activity is launched. login signs in the seeded user through the server's login
 * endpoint and stores the result the way the login screen does. login needs the portal server that
 * PortalTestBase starts.
 */
package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 主界面一块 (core) 测试共用的两件事: 等下一个被打开的页面 (让假时钟走, 倒计时和延时消息会到期),
 * 以及像登录页那样经服务器的登录接口登录.
 */
public final class CoreTests {

    private CoreTests() {
    }

    /** 跑主线程 (每轮假时钟走 100ms) 直到有页面被打开或过了 timeoutMs (实际时间); 没有则 null. */
    public static Intent nextStarted(Application app, long timeoutMs) {
        // The deadline is in wall-clock time, while each round moves the looper clock 100ms, so
        // countdowns and delayed messages can fire faster than real time.
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                // Sleeping 10ms between rounds gives other threads time to post their results.
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return null;
    }

    /** 以种子用户 13800000001 登录 (服务器的登录接口, 再像登录页一样存下用户). */
    public static void login(Application app) {
        // A one-element array lets the anonymous handler pass the response back to this method.
        final LoginResp[] answer = new LoginResp[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a LoginResp is recorded, and other message objects are ignored.
                if (msg.obj instanceof LoginResp) {
                    answer[0] = (LoginResp) msg.obj;
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", "13800000001");
        params.put("password", "123456");
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params,
                LoginResp.class, handler);
        // The handler runs on the main looper, so that looper is pumped until the answer has been
        // stored.
        PortalTestBase.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // The same credentials that were sent are saved, and the uid and the login user are set on
        // the application object.
        LoginUtil.saveLoginInfo(app, "13800000001", "123456", answer[0].getUserItem());
        ZNJApplication.getInstance().uid = answer[0].getUserItem().getUid();
        ZNJApplication.getInstance().loginUserItem = answer[0].getUserItem();
    }
}
