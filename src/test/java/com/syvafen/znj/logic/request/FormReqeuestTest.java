/*
 * Feeds raw response bodies straight to FormReqeuest.parseJsonResponse and records the
 * JsonCallback events in order. Each test idles the main looper afterwards because the callbacks
 * are expected to be posted there, and success entries also record whether onSuccess ran on the
 * main looper. Every test builds a new request that reports into the events list.
 */
package com.syvafen.znj.logic.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.syvafen.znj.service.delivery.Callback;
import com.syvafen.znj.service.delivery.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 回调方式的返回数据处理(FormReqeuest)：成功的data交给onSuccess，其它返回码和格式错误交给onError，
 * 两种情况之后都调用onFinish，且都在主线程中
 */
@RunWith(RobolectricTestRunner.class)
public class FormReqeuestTest {

    private final List<String> events = new ArrayList<String>();

    private JsonCallback<List<String>> callback = new JsonCallback<List<String>>() {
        @Override
        protected void onSuccess(List<String> result) {
            events.add("success:" + result + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void onError(int code, String errorMsg) {
            events.add("error:" + code + ":" + errorMsg);
        }

        @Override
        protected void onFinish() {
            events.add("finish");
        }
    };

    private FormReqeuest<List<String>> request() {
        // The TypeToken describes the whole envelope Callback<List<String>>, which tells the
        // parser how to read the data field.
        return new FormReqeuest<List<String>>("https://app-server.example/siteapp/ecsTest/list", 0,
                new TypeToken<Callback<List<String>>>() {
                }.getType(), null, callback);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void code200_deliversDataThenFinish() {
        request().parseJsonResponse("{\"error\":\"200\",\"msg\":\"ok\",\"data\":[\"a\",\"b\"]}");
        // Events are asserted only after idling, since delivery is expected through the main
        // looper.
        idle();

        assertEquals(2, events.size());
        assertEquals("success:[a, b]:true", events.get(0));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void otherCode_deliversCodeAndMessageThenFinish() {
        request().parseJsonResponse("{\"error\":\"7001\",\"msg\":\"未设置支付密码\"}");
        idle();

        assertEquals(2, events.size());
        assertEquals("error:7001:未设置支付密码", events.get(0));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void code200WithoutData_isAnError() {
        request().parseJsonResponse("{\"error\":\"200\",\"msg\":\"ok\"}");
        idle();

        // Code 200 without data counts as an error carrying code 200 and the message "ok".
        assertEquals("error:200:ok", events.get(0));
    }

    @Test
    public void malformedJson_deliversMinus1() {
        request().parseJsonResponse("<html>502</html>");
        idle();

        assertEquals(2, events.size());
        // An unparseable body reports code -1 with an empty message.
        assertEquals("error:-1:", events.get(0));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void noType_successDeliversTheWordSuccess() {
        // With a null type, success delivers the literal word "success" instead of the data; here
        // the error field is a number rather than a string.
        FormReqeuest<String> plain = new FormReqeuest<String>("https://app-server.example/siteapp/ecsTest/save", 0,
                null, new JsonCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                events.add("success:" + result);
            }
        });
        plain.parseJsonResponse("{\"error\":200,\"msg\":\"ok\",\"data\":null}");
        idle();

        // This callback overrides only onSuccess, so no finish event is recorded and the list
        // holds one entry.
        assertEquals(1, events.size());
        assertEquals("success:success", events.get(0));
    }
}
