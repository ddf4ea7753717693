/*
 * Feeds response bodies to JsonDataRequest.parseJsonResponse and collects the Handler messages
 * delivered on the main looper. What 1000 carries a parsed response, -1 a system error and 2015
 * unreadable data, while 1001 delivers nothing and opens the login page. The 9001 case covers both
 * the missing and the present redirect, the latter a real automatic login polled for up to 40 s.
 * stringReplace is also checked directly.
 */
package com.syvafen.znj.logic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 返回数据的统一处理(JsonDataRequest.parseJsonResponse)：返回码200/1001/9001/4001与格式错误的json
 */
@RunWith(RobolectricTestRunner.class)
public class JsonDataRequestTest {

    /** 返回数据为列表的响应类 */
    public static class ListResp extends CommonResp {
        /**
         * Data is typed as a list, so a plain string such as "none" cannot be parsed into it.
         */
        public List<String> data;
    }

    private Application app;
    private final List<Message> received = new ArrayList<Message>();
    private Handler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A delivered Message is recycled after handleMessage returns, so a copy is kept;
                // keeping msg itself would find its fields cleared.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                received.add(copy);
            }
        };
    }

    private JsonDataRequest postRequest() {
        // A relative path, no parameters and ListResp as the target class.
        return new JsonDataRequest(app, "ecsTest/list", null, ListResp.class, handler);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void code200_deliversParsedBeanWithWhat1000() {
        postRequest().parseJsonResponse("{\"error\":\"200\",\"msg\":\"ok\",\"data\":[\"a\",\"b\"]}");
        idle();

        assertEquals(1, received.size());
        assertEquals(1000, received.get(0).what);
        ListResp resp = (ListResp) received.get(0).obj;
        assertEquals("200", resp.getError());
        assertEquals(2, resp.data.size());
        assertEquals("b", resp.data.get(1));
    }

    @Test
    public void otherCode_isDeliveredWithItsCodeAndMessage() {
        postRequest().parseJsonResponse("{\"error\":\"3001\",\"msg\":\"库存不足\",\"data\":null}");
        idle();

        assertEquals(1, received.size());
        // Codes other than 200 still arrive as what 1000; the caller reads the code from the
        // response.
        assertEquals(1000, received.get(0).what);
        CommonResp resp = (CommonResp) received.get(0).obj;
        assertEquals("3001", resp.getError());
        assertEquals("库存不足", resp.getMsg());
    }

    @Test
    public void code1001_opensLoginScreenAndSendsNoResult() {
        // The flag is static and shared between tests, so it is reset before the call that should
        // open the login page.
        LoginUtil.isStartLoginActivity = false;

        postRequest().parseJsonResponse("{\"error\":\"1001\",\"msg\":\"请先登录\",\"data\":null}");
        idle();

        assertTrue(received.isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void code9001_reLogsInInsteadOfDeliveringTheAnswer() throws Exception {
        // 没有跳转地址时无法重新登录：按系统错误处理
        postRequest().parseJsonResponse("{\"error\":\"9001\",\"msg\":\"登录超时\",\"data\":null}");
        idle();
        assertEquals(1, received.size());
        assertEquals(-1, received.get(0).what);
        received.clear();

        // 有跳转地址时用保存的账号自动登录；原请求的9001结果不交给Handler，
        // Handler收到的是自动登录请求的结果
        SharedPreferencesUtil.saveSharedPreferences(app, "loginname", "13800000000");
        SharedPreferencesUtil.saveSharedPreferences(app, "loginpassword", "secret");
        postRequest().parseJsonResponse("{\"error\":\"9001\",\"msg\":\"登录超时\","
                + "\"data\":{\"redirectUrl\":\"https://app.cityportal.example/siteapp/ecsTest/list\"}}");
        idle();
        assertTrue(received.isEmpty());

        // The re-login goes out to the server, so the test polls real time for up to 40000 ms,
        // idling every 20 ms.
        long deadline = System.currentTimeMillis() + 40000;
        while (received.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, received.size());
        Message answer = received.get(0);
        // The answer may be a success or an error; a parsed response must at least not be 9001
        // again.
        if (answer.what == 1000 && answer.obj instanceof CommonResp) {
            assertNotEquals("9001", ((CommonResp) answer.obj).getError());
        }
    }

    @Test
    public void code4001_withUnreadableData_reportsNoData2015() {
        postRequest().parseJsonResponse("{\"error\":\"4001\",\"msg\":\"暂无数据\",\"data\":\"none\"}");
        idle();

        assertEquals(1, received.size());
        // 4001 with data that does not fit the list type reports 2015.
        assertEquals(2015, received.get(0).what);
    }

    @Test
    public void malformedJson_reportsSystemErrorMinus1() {
        postRequest().parseJsonResponse("<html><body>502 Bad Gateway</body></html>");
        idle();

        assertEquals(1, received.size());
        assertEquals(-1, received.get(0).what);
    }

    @Test
    public void jsonStringMode_deliversRawJsonOnlyOnSuccess() {
        // The final true selects raw-string delivery; this constructor takes no parameter map.
        JsonDataRequest request = new JsonDataRequest(app, "ecsTest/list", ListResp.class, handler, true);

        request.parseJsonResponse("{\"error\":\"3001\",\"msg\":\"x\",\"data\":null}");
        idle();
        assertEquals(1, received.size());
        // In this mode a non-200 code arrives as -1, not as what 1000 with a parsed object.
        assertEquals(-1, received.get(0).what);
        received.clear();

        String body = "{\"error\":\"200\",\"msg\":\"ok\",\"data\":[\"a\"]}";
        request.parseJsonResponse(body);
        idle();
        assertEquals(1, received.size());
        assertEquals(1000, received.get(0).what);
        // obj is the exact body string, not a parsed object.
        assertEquals(body, received.get(0).obj);
    }

    @Test
    public void stringReplace_turnsEmptyStringFieldsIntoNull() {
        String replaced = postRequest().stringReplace(
                "{\"error\":\"200\",\"data\":\"\",\"goods\":\"\",\"child\":\"\",\"list\":[\"\"]}");
        // Empty strings in data, goods and child become null and [""] becomes []; the non-empty
        // "200" is untouched.
        assertEquals("{\"error\":\"200\",\"data\":null,\"goods\":null,\"child\":null,\"list\":[]}", replaced);

        // 空字符串的data不会使解析失败
        postRequest().parseJsonResponse("{\"error\":\"200\",\"msg\":\"ok\",\"data\":\"\"}");
        idle();
        assertEquals(1000, received.get(0).what);
        // After the replacement the empty data parses as null rather than as an empty list.
        assertNull(((ListResp) received.get(0).obj).data);
    }
}
