/*
 * Base class for JSON requests that share one cookie store held on the application object.
 * createConnectionTask builds a ConnectionTask with the subclass's parameters, attaches the stored
 * cookies and the user agent, and hooks the response headers so that new Set-Cookie values are
 * saved. A response body goes straight to the subclass's parseJsonResponse. A failure goes to the
 * Handler as what -1 and, for callback-style requests, to the delivery as error -1. Both cookie
 * methods lock the cookie map while they touch the map and the cookie list.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.http.ConnectionTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON数据请求基类
 * <p>
 * 子类生成请求参数({@link #createRequestPara()})并解析返回的json({@link #parseJsonResponse(String)})；
 * 请求在工作线程中发送，带上已保存的cookie，并保存服务器返回的cookie。
 * 网络错误时Handler收到500，超时收到2000，其它错误收到-1。
 */
public abstract class JsonRequest extends Request {

    /** POST请求 */
    public static final int HTTP_METHOD_POST = ConnectionTask.METHOD_POST;
    /** GET请求 */
    public static final int HTTP_METHOD_GET = ConnectionTask.METHOD_GET;

    /** 请求方式：0 POST，1 GET */
    protected int httpMethod = HTTP_METHOD_POST;

    /**
     * POST请求，地址为相对路径
     */
    public JsonRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl);
    }

    /**
     * @param httpMethod 0 POST，1 GET
     */
    public JsonRequest(Context context, Handler handler, String httpUrl, int httpMethod) {
        super(context, handler, httpUrl);
        this.httpMethod = httpMethod;
    }

    /**
     * @param httpMethod    0 POST，1 GET
     * @param isAbsoluteUrl true: httpUrl是完整地址
     */
    public JsonRequest(Context context, Handler handler, String httpUrl, int httpMethod, boolean isAbsoluteUrl) {
        super(context, handler, httpUrl, isAbsoluteUrl);
        this.httpMethod = httpMethod;
    }

    /**
     * 结果通过 {@link JsonCallback} 在主线程回调
     *
     * @param httpUrl    完整地址
     * @param httpMethod 0 POST，1 GET
     */
    public JsonRequest(String httpUrl, int httpMethod, JsonCallback jsonCallback) {
        super(httpUrl, jsonCallback);
        this.httpMethod = httpMethod;
    }

    /**
     * 生成请求参数
     */
    protected abstract String createRequestPara();

    /**
     * 解析返回的json(在工作线程中调用)
     */
    protected abstract void parseJsonResponse(String response);

    @Override
    protected ConnectionTask createConnectionTask() {
        // createRequestPara is called each time a task is built, so the parameters reflect the
        // subclass's state at that moment.
        ConnectionTask task = new ConnectionTask(httpUrl, httpMethod, createRequestPara(), this) {
            @Override
            protected void onResponseHeaders(Map<String, List<String>> responseHeaders) {
                // Every response's headers pass through saveCookies, so a cookie the server sets
                // is sent on later requests.
                saveCookies(responseHeaders);
            }
        };
        task.setTimeout(MAX_CONNECTION_TIMEOUT);
        // An empty store gives an empty string, and in that case no Cookie header is added at all.
        String cookie = getCookieHeader();
        if (cookie.length() > 0) {
            task.addHeader("Cookie", cookie);
        }
        // The User-Agent header is added only when the shared value is non-null and non-empty.
        if (GlobalVariable.uA != null && GlobalVariable.uA.length() > 0) {
            task.addHeader("User-Agent", GlobalVariable.uA);
        }
        return task;
    }

    @Override
    public void onResponse(String response) {
        // Passes the raw body straight to the subclass with no status check here, so
        // parseJsonResponse must handle any error code inside the JSON.
        parseJsonResponse(response);
    }

    @Override
    public void onError(int type, String reson) {
        // Whatever the type, the Handler receives what -1 with the reason string as obj.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(-1, reson));
        }
        // The delivery is used only when both jsonCallback and mDelivery are set, and it always
        // receives error -1 with an empty message.
        if (jsonCallback != null && mDelivery != null) {
            mDelivery.postError(this, -1, "");
        }
    }

    /**
     * 拼接全部cookie："k1=v1;k2=v2;"
     */
    private static String getCookieHeader() {
        // Entries follow the map's iteration order and keep the trailing semicolon. A missing
        // application or map yields an empty string rather than null.
        ZNJApplication app = ZNJApplication.getInstance();
        StringBuilder sb = new StringBuilder();
        if (app != null && app.cookieContiner != null) {
            // Locking the map stops saveCookies from changing it mid-iteration, which could
            // otherwise fail or produce a mixed header.
            synchronized (app.cookieContiner) {
                Iterator<Map.Entry<String, String>> iter = app.cookieContiner.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 保存服务器返回的cookie(Set-Cookie)，值为空的cookie被删除
     */
    private static void saveCookies(Map<String, List<String>> responseHeaders) {
        ZNJApplication app = ZNJApplication.getInstance();
        if (app == null || responseHeaders == null) {
            return;
        }
        // Cookies are first collected outside the lock; a later header with the same name
        // overwrites an earlier one.
        Map<String, String> received = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Header names are compared without regard to case, and a null key or a null value
            // list is skipped.
            if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())
                    || header.getValue() == null) {
                continue;
            }
            for (String setCookie : header.getValue()) {
                if (setCookie == null) {
                    continue;
                }
                // Only the name=value part before the first semicolon is kept, so attributes such
                // as Path or Expires are dropped. For example, "sid=abc; Path=/" becomes the name
                // sid with the value abc.
                String pair = setCookie.split(";")[0].trim();
                int index = pair.indexOf('=');
                // A pair with no '=' (index -1) or one that starts with '=' (index 0) has no name
                // and is ignored.
                if (index <= 0) {
                    continue;
                }
                // Splitting at the first '=' keeps any later '=' inside the value, so "t=a=b"
                // stores the value a=b.
                received.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        // Returning early avoids taking the lock when the response set no cookies.
        if (received.isEmpty()) {
            return;
        }
        // cookieList is updated under the same lock as the map so that the two stay consistent.
        synchronized (app.cookieContiner) {
            for (Map.Entry<String, String> cookie : received.entrySet()) {
                String name = cookie.getKey();
                String value = cookie.getValue();
                // Old "name=value" entries for this cookie are removed first, so after each save
                // the list holds at most one entry per saved name.
                Iterator<String> it = app.cookieList.iterator();
                while (it.hasNext()) {
                    String item = it.next();
                    if (item != null && item.startsWith(name + "=")) {
                        it.remove();
                    }
                }
                // An empty value, or a literal pair of double quotes, deletes the cookie from the
                // map. Nothing is re-added to the list, so the cookie disappears from both.
                if (value.length() == 0 || "\"\"".equals(value)) {
                    app.cookieContiner.remove(name);
                } else {
                    app.cookieContiner.put(name, value);
                    app.cookieList.add(name + "=" + value);
                }
            }
        }
    }
}
