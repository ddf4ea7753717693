/*
 * Base class for tests against the portal server. Before each test class it calls
 * PortalServer.start. Before each test it resets process-wide state and starts tracking the
 * activities that get created. After each test it waits for pending requests to drain and then
 * detaches the windows still open. idleUntil pumps the main looper until a condition holds or time
 * runs out, and the other waits build on it. requestsDone, smsCode and progressShown supply
 * conditions and data to wait on.
 */
package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.syvafen.portal.PortalServer;
import com.syvafen.znj.service.http.ConnectionLogic;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 测试的基类: 启动替身门户服务器 (每个 JVM 一次, 见 stubs/server), 并提供
 * {@link #idleUntil} 让主线程的消息循环跑到条件成立或超时.
 * 子类继承 {@code @RunWith(PortalTestRunner.class)}.
 */
@RunWith(PortalTestRunner.class)
public abstract class PortalTestBase {

    /** 等网络应答的缺省时限. */
    protected static final long TIMEOUT_MS = 15000;

    protected static PortalServer server;

    @BeforeClass
    public static void startPortalServer() {
        server = PortalServer.start();
    }

    /** 每个测试像新进程一样开始: 上一个测试打开而没关掉的登录页不再挡住登录跳转, 换掉的路由放回. */
    @Before
    public void resetProcessState() throws Exception {
        // restoreStartRoutes undoes any route handlers an earlier test replaced.
        com.syvafen.znj.util.LoginUtil.isStartLoginActivity = false;
        server.routes.restoreStartRoutes();
        // 前面测试里没销毁的页面仍登记在 EventBus 的缺省实例上; 新进程里它是空的
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** 这个测试里创建而没销毁的页面. */
    private final List<Activity> opened = new ArrayList<Activity>();

    /**
     * The callback is registered before each test. It adds each activity when created and removes
     * it when destroyed, so opened holds only the activities still alive.
     */
    @Before
    public void trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { opened.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { opened.remove(a); }
        });
    }

    /**
     * 测试结束时先收完还在路上的应答, 再把留下的页面从窗口上拿下 (进程结束时它们也不在了): 之后才到的应答不再让它们
     * 重新排版, 也就碰不到下一个测试的应用.
     */
    @After
    public void closeWindows() throws Exception {
        // 还在路上的请求先收完 (应答投到这个测试的主线程里), 不留到下一个测试启动时才送到
        idleUntil(requestsDone(), 5000);
        // A final idle delivers the responses posted by the last requests to finish.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop runs over a copy, so callbacks that change opened while windows are removed do
        // not disturb it.
        for (Activity a : new ArrayList<Activity>(opened)) {
            try {
                View decor = a.getWindow().getDecorView();
                // Only attached views are removed, and removeViewImmediate detaches them at once
                // rather than on a later frame.
                if (decor.isAttachedToWindow()) {
                    a.getWindowManager().removeViewImmediate(decor);
                }
            } catch (Throwable ignored) {
                // 页面在拿下时出错与测试无关
            }
        }
        opened.clear();
    }

    /** 请求层没有还在跑或排着的请求 (已发出的应答都投到了主线程). */
    protected static Callable<Boolean> requestsDone() throws Exception {
        // ConnectionLogic's private executor field is read through reflection to reach its thread
        // pool.
        Field pool = ConnectionLogic.class.getDeclaredField("executor");
        pool.setAccessible(true);
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(ConnectionLogic.getInstance());
        return new Callable<Boolean>() {
            public Boolean call() {
                // Both parts must hold, because a task still in the queue is not counted as
                // active.
                return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
            }
        };
    }

    /** 服务器最近发给这个手机号的短信验证码 (就像人去看短信). */
    protected static String smsCode(String phone) {
        return server.routes.accounts.lastCode(phone);
    }

    /** 跑主线程消息循环, 直到 condition 为真或过了 timeoutMs; 返回最后一次的结果. */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) {
        // Each round runs the looper until idle, checks the condition and only then checks the
        // deadline, so the condition is tested at least once even with a zero timeout.
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                // Sleeping 10ms lets worker threads post their results between rounds.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition or from the sleep are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static boolean idleUntil(Callable<Boolean> condition) {
        return idleUntil(condition, TIMEOUT_MS);
    }

    /** 还有加载框 (ProgressDialog) 开着. */
    public static boolean progressShown() {
        // Only a ProgressDialog that is still showing counts; dismissed dialogs on the shown list
        // are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
