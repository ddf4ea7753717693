/*
 * Base class for broadcast tests. It logs in through the app's own login request, polls the UI
 * while moving the main looper's clock forward, searches views and list adapters for text, and
 * reads records from the test server's collections. Before each test it creates the background
 * player service and registers its binder, so an activity that binds the service gets the same
 * instance the test holds in playerService. Every waiting helper goes through waitFor, which
 * returns false on timeout instead of failing, so callers wrap it in assertTrue.
 */
package com.syvafen.znj.ui.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 广播区的测试共用: 按应用自己的登录路径登录 (登录接口 + LoginUtil.saveLoginInfo, 同 UserLoginActivity),
 * 在界面上找文字, 读替身服务器的集合.
 */
public abstract class BroadcastTestBase extends PortalTestBase {

    /**
     * A copy of the last message the login handler received. It is null while the request is
     * pending, which is the condition login polls on.
     */
    private Message answer;

    /** 用种子用户 1 (秦淮居民, 13800000001) 登录. */
    protected void login() {
        Application app = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies msg because the looper recycles the original once
                // handleMessage returns.
                answer = Message.obtain(msg);
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", "13800000001");
        params.put("password", "123456");
        // Reset before sending, so a message left over from an earlier login cannot satisfy the
        // wait.
        answer = null;
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params, LoginResp.class, handler);
        // The reply is handled on the main looper, and waitFor advances that looper each round.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer != null;
            }
        }));
        // 1000 is the only what code accepted here, so any other reply fails the test before
        // anything is saved.
        assertEquals(1000, answer.what);
        // Saving the returned user item together with the same name and password stores the login
        // for the screens opened afterwards.
        LoginUtil.saveLoginInfo(app, "13800000001", "123456", ((LoginResp) answer.obj).getUserItem());
    }

    /** 视图树里是否有显示 text (包含) 的 TextView. */
    protected static boolean shows(View root, String text) {
        // Only visible TextViews match, and the match is by substring, so searching for "FM" also
        // matches a label like "FM105.8".
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        // The search goes depth-first and stops at the first match. A leaf that is not a TextView
        // gives false.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 像 idleUntil, 但每轮让主线程的假时钟走 20 毫秒, 这样界面的布局 (Choreographer 帧) 和
     * 短延时的消息也会跑到.
     */
    public static boolean waitFor(Callable<Boolean> condition) {
        // TIMEOUT_MS is measured in real time, separately from the looper's clock, which moves 20
        // ms per round.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                // Advancing the paused main looper by 20 ms runs every message due in that window,
                // including layout frames and short delays.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                // The real 10 ms sleep gives other threads time to progress between rounds.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, is rethrown unchecked and
            // fails the test.
            throw new RuntimeException(e);
        }
    }

    protected static boolean waitShows(final View root, final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    /** 列表适配器里的条目 (跳过头尾) 的 toString 之外, 用 Gson 转成 JSON 文字, 便于查内容. */
    protected static boolean listHas(final android.widget.ListView lv, final String text) {
        // A null adapter only means the list has not loaded yet. Null items and View items, such
        // as header or footer rows, are skipped.
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ListAdapter ad = lv.getAdapter();
                for (int i = 0; ad != null && i < ad.getCount(); i++) {
                    Object o = ad.getItem(i);
                    if (o != null && !(o instanceof View) && new com.google.gson.Gson().toJson(o).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** 后台播放服务: 系统替应用启动并绑定它 (Robolectric 要先登记服务的 binder). */
    protected com.syvafen.znj.ui.broadcast.MediaPlayerQingningService playerService;

    @org.junit.Before
    public void registerPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its start-up. Its onBind result is then
        // registered for the service's component, so bindService from app code connects to this
        // same object and tests can read its state directly.
        playerService = org.robolectric.Robolectric.setupService(com.syvafen.znj.ui.broadcast.MediaPlayerQingningService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvafen.znj.ui.broadcast.MediaPlayerQingningService.class),
                playerService.onBind(null));
    }

    /** 替身服务器集合里符合条件的记录. */
    protected static List<JsonObject> records(String coll, String... kv) {
        Map<String, String> f = new HashMap<String, String>();
        // kv is read as key, value pairs. A trailing key without a value is dropped, and an empty
        // kv gives an empty filter map.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            f.put(kv[i], kv[i + 1]);
        }
        // 服务器在别的类加载器里: 记录转成这里的 JsonObject
        List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (Object o : (List<?>) server.store.find(coll, f)) {
            // Each record is converted through its toString, so that string must be a JSON object.
            out.add(com.google.gson.JsonParser.parseString(o.toString()).getAsJsonObject());
        }
        return out;
    }

    protected static String str(JsonObject r, String field) {
        // Returns null for a missing or JSON-null field and reads any other value as a string.
        return r.has(field) && !r.get(field).isJsonNull() ? r.get(field).getAsString() : null;
    }
}
