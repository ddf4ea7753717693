package com.syvafen.znj.logic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.HomeRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 应用自己的请求层 (HttpRequestUtil -> JsonDataRequest, ZNJClient -> FormReqeuest) 经由
 * hosts 文件和测试证书到达替身服务器, 应答解析成应用的应答类.
 */
public class PortalRequestTest extends PortalTestBase {

    private Application app;
    /** Handler 收到的最后一条消息 (what, obj). */
    private Message answer;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) takes a copy, because the delivered message is recycled once
            // handling returns.
            answer = Message.obtain(msg);
        }
    };

    /**
     * One condition shared by every test that waits for a Handler message.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return answer != null;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing cookies keeps a session from an earlier test from answering login-only
        // endpoints.
        LoginUtil.clearCookie(app);
    }

    /** GET (HTTPS): 区域列表 -> AreaListResp, 省 > 市 > 区. */
    @Test
    public void getThroughJsonDataRequestIsParsedIntoResponseClass() {
        HttpRequestUtil.sendHttpGetRequest(app, "regionInfoApp/regions", AreaListResp.class, handler);

        assertTrue(idleUntil(answered));
        assertEquals(1000, answer.what);
        AreaListResp resp = (AreaListResp) answer.obj;
        assertEquals("200", resp.getError());
        // The regions nest three levels: province, city, district.
        AreaItem jiangsu = resp.areaItemList.get(0);
        assertEquals("江苏", jiangsu.name);
        assertEquals("南京", jiangsu.subList.get(0).name);
        assertEquals("秦淮区", jiangsu.subList.get(0).subList.get(0).name);
    }

    /** POST (HTTPS): 广告位 18 -> AdListResp, 只有这个位置的广告. */
    @Test
    public void postThroughJsonDataRequestSendsParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("position", "18");
        HttpRequestUtil.sendHttpPostRequest(app, "adverPositionApp/getAdverPositionInfo", params, AdListResp.class, handler);

        assertTrue(idleUntil(answered));
        assertEquals(1000, answer.what);
        List<AdItem> items = ((AdListResp) answer.obj).getAdItems();
        // The server's data for position 18 holds these two ads in this order.
        assertEquals(2, items.size());
        assertEquals("年货节 全场满100减20", items.get(0).advname);
        assertEquals("本地好店推荐", items.get(1).advname);
    }

    /** ZNJClient (HTTPS) 的列表应答 Callback<List<AdItem>>. */
    @Test
    public void znjClientPostIsParsedIntoList() {
        // An array holder lets the anonymous callback hand its result back to the test.
        final Object[] result = new Object[1];
        new HomeRequest().getAdList("21", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onSuccess(List<AdItem> items) {
                result[0] = items;
            }
        });

        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        }));
        @SuppressWarnings("unchecked")
        List<AdItem> items = (List<AdItem>) result[0];
        assertEquals("生活缴费", items.get(0).advname);
        assertEquals("签到有礼", items.get(1).advname);
    }

    /** ZNJClient 的绝对地址 (HTTP, 端口 80): 服务器时间. */
    @Test
    public void znjClientReachesServerOverHttp() {
        final String[] time = new String[1];
        // The server time is in seconds and must fall within 60 s after this moment.
        long before = System.currentTimeMillis() / 1000;
        new CommonRequest().getServerTimeByPhp(new JsonCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                time[0] = result;
            }
        });

        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return time[0] != null;
            }
        }));
        long t = Long.parseLong(time[0]);
        assertTrue(t >= before && t <= before + 60);
    }

    /** 没登录时要登录的接口答 1001, 应用打开登录页. */
    @Test
    public void needLoginAnswerOpensLoginScreen() {
        HttpRequestUtil.sendHttpGetRequest(app, "ecsQianDao/hasreg", CommonResp.class, handler);

        // This waits for the login page to be started rather than for a message, since a 1001
        // answer sends none.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The Handler never received anything for the 1001 answer.
        assertEquals(null, answer);
    }

    /** 登录后会话 cookie 留在请求层, 同一个接口就答成功. */
    @Test
    public void loginSessionIsKeptForLaterRequests() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", "13800000001");
        params.put("password", "123456");
        // Login goes through ForumHttpRequestUtil with an absolute URL; the session cookie it
        // leaves is what the next request relies on.
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params, LoginResp.class, handler);
        assertTrue(idleUntil(answered));
        assertEquals(1000, answer.what);
        assertEquals("1", ((LoginResp) answer.obj).getUserItem().getUid());
        assertFalse(((LoginResp) answer.obj).getUserItem().getUsername().isEmpty());

        // Reset so the next wait sees only the second answer.
        answer = null;
        HttpRequestUtil.sendHttpGetRequest(app, "paymentPasswordApp/isExist", CommonResp.class, handler);
        assertTrue(idleUntil(answered));
        assertEquals(1000, answer.what);
        assertEquals("200", ((CommonResp) answer.obj).getError());
    }

    /** 会话超时 (9001) 时两个请求层都用保存的账号自动重登, 账号放在 POST 的正文里, 不在地址上. */
    @Test
    public void sessionTimeoutReLoginPostsTheSavedAccount() {
        com.syvafen.znj.util.SharedPreferencesUtil.saveSharedPreferences(app, "loginname", "13800000001");
        // The password holds & and a space so the test shows whether the body keeps it whole.
        com.syvafen.znj.util.SharedPreferencesUtil.saveSharedPreferences(app, "loginpassword", "12&34 56");
        // Routes run on server threads while the test thread reads, hence a concurrent list.
        final List<String> logins = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // Every call to a route with this op fails with 9001 and a redirectUrl in the data, which
        // is what makes the client log in again.
        com.syvafen.portal.Routes.Op timeout = new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new com.syvafen.portal.PortalServer.Fail("9001", "登录超时",
                        com.syvafen.portal.PortalData.json("{\"redirectUrl\":\"https://app.example/siteapp/ecsTest/list\"}"));
            }
        };
        server.routes.on("paymentPasswordApp/isExist", timeout);
        server.routes.on("sqComment/save", timeout);
        server.routes.on("user/login", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                // Records the method and decoded login parameters; each entry is expected to read
                // POST with the saved account.
                logins.add(q.method + " " + q.param("loginname") + " " + q.param("password"));
                return "ok";
            }
        });
        HttpRequestUtil.sendHttpGetRequest(app, "paymentPasswordApp/isExist", CommonResp.class, handler);
        // Both layers are sent before waiting, so the two logins may arrive in either order; the
        // two entries are identical, so order does not matter.
        com.syvafen.znj.util.ZNJClient.sendRequest("sqComment/save", new JsonCallback<Object>() {
            @Override
            protected void onSuccess(Object result) {
            }
        });
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return logins.size() == 2;
            }
        }));
        assertEquals(java.util.Arrays.asList("POST 13800000001 12&34 56", "POST 13800000001 12&34 56"), logins);
    }

    /** 用户写的内容带 & = 空格时, 三个请求层都把它原样送到服务器. */
    @Test
    public void valuesWithAmpersandReachTheServerWhole() {
        final List<String> got = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.routes.on("sqComment/save", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                got.add(q.param("content"));
                return "ok";
            }
        });
        // The text holds &, = and spaces, each of which breaks a form body unless encoded.
        String text = "鱼香肉丝&宫保鸡丁 = 各1份";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", text);
        HttpRequestUtil.sendHttpPostRequest(app, "sqComment/save", params, CommonResp.class, handler);
        // ForumHttpRequestUtil takes an absolute URL rather than a relative path.
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://app.example/siteapp/sqComment/save", params, CommonResp.class, handler);
        com.syvafen.znj.util.ZNJClient.sendRequest("sqComment/save", params, new JsonCallback<Object>() {
            @Override
            protected void onSuccess(Object result) {
            }
        });
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return got.size() == 3;
            }
        }));
        // All three values are the same text, so the order in which the layers arrive does not
        // affect the check.
        assertEquals(java.util.Arrays.asList(text, text, text), got);
    }
}
