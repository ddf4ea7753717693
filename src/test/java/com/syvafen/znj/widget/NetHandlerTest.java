/*
 * Tests NetHandler's dispatch by posting messages and draining the main looper after each, so each
 * send is handled before the next line runs. The subclass records onSuccess and onFailed calls in
 * order as strings in calls. networkErr, netTimeout and otherErr are not overridden, so their
 * effect shows only as the latest toast. Message 1000 carries a result as either a CommonResp or
 * its raw JSON. The other codes cover the empty-list, network, timeout and other-error paths named
 * by the tests.
 */
package com.syvafen.znj.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * NetHandler按消息码和返回码把结果分给 onSuccess / onFailed / networkErr / netTimeout / otherErr
 */
@RunWith(RobolectricTestRunner.class)
public class NetHandlerTest {

    private Application app;
    private final List<String> calls = new ArrayList<String>();
    private NetHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        handler = new NetHandler(app) {
            @Override
            public void onSuccess(Message msg) {
                calls.add("success");
            }

            @Override
            public void onFailed(String errCode, String errMsg, Message msg) {
                // Code and message are joined so that one string checks both, e.g.
                // "failed:5002:余额不足".
                calls.add("failed:" + errCode + ":" + errMsg);
            }
        };
    }

    private void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
        // sendMessage only queues the message; idling the main looper runs it now, which the
        // asserts right after depend on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CommonResp resp(String error, String msg) {
        CommonResp resp = new CommonResp();
        resp.setError(error);
        resp.setMsg(msg);
        return resp;
    }

    @Test
    public void result200_goesToOnSuccess_otherCodesToOnFailed() {
        send(1000, resp("200", "ok"));
        send(1000, resp("5002", "余额不足"));

        assertEquals(2, calls.size());
        assertEquals("success", calls.get(0));
        assertEquals("failed:5002:余额不足", calls.get(1));
    }

    @Test
    public void rawJsonResult_isRoutedByItsErrorField() {
        // The string is parsed for its error field: 200 goes to onSuccess, and 7001 goes to
        // onFailed with its msg.
        send(1000, "{\"error\":\"200\",\"msg\":\"ok\",\"data\":[]}");
        send(1000, "{\"error\":\"7001\",\"msg\":\"未设置支付密码\"}");

        assertEquals("success", calls.get(0));
        assertEquals("failed:7001:未设置支付密码", calls.get(1));
    }

    @Test
    public void noData2015_goesToOnFailedWith4001() {
        send(2015, null);

        // The message carries no object, so the handler supplies code 4001 and the list_null text
        // itself.
        assertEquals("failed:4001:" + app.getString(R.string.list_null), calls.get(0));
    }

    @Test
    public void networkTimeoutAndOtherErrors_showTheirTips() {
        send(500, "java.net.ConnectException");
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        send(2000, "java.net.SocketTimeoutException");
        assertEquals(app.getString(R.string.network_timeout), ShadowToast.getTextOfLatestToast());

        send(-1, null);
        assertEquals(app.getString(R.string.system_error), ShadowToast.getTextOfLatestToast());

        // No error path reaches onSuccess or onFailed.
        assertEquals(0, calls.size());
    }
}
