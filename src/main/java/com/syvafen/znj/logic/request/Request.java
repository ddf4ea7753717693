/*
 * Base for HTTP requests: it stores the application context, builds the full URL, and hands the
 * ConnectionTask made by the subclass to the ConnectionLogic singleton. As the IHttpCallback, it
 * reports timeouts as what=2000 and connection errors as what=500, with the reason, to the
 * Handler. For requests built with a JsonCallback, those errors are also posted through the
 * application's ExecutorDelivery. onError does nothing at this level.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.service.delivery.ExecutorDelivery;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.http.ConnectionLogic;
import com.syvafen.znj.service.http.ConnectionTask;
import com.syvafen.znj.service.http.IHttpCallback;

/**
 * 实现数据发送基类
 *
 */

public abstract class Request implements IHttpCallback {
    protected static final int MAX_CONNECTION_TIMEOUT = 30 * 1000;

    protected String engineId = null;
    protected String engineVersion = "1.01.00";
    protected String httpUrl = null;
    protected String reqType = null;
    protected String sequenceId = null;
    protected String userId = null;
    protected ExecutorDelivery mDelivery;
    protected JsonCallback jsonCallback;

    protected Context context;
    protected Handler handler;

    public Request(Context context, Handler handler, String httpUrl) {
        super();
        // Keeps only the application context, so a request does not hold on to the caller's
        // context. A null context falls back to the application singleton's context.
        this.context = (context == null ? ZNJApplication.getInstance().getApplicationContext() : context.getApplicationContext());
        this.handler = handler;
        // httpUrl is a path relative to the fixed service base URL and is appended to it
        // unchanged.
        this.httpUrl = "https://ldapp.service.example/siteapp/" + httpUrl;
    }

    public Request(Context context, Handler handler, String httpUrl, boolean isAbsoluteUrl) {
        super();
        this.context = (context == null ? ZNJApplication.getInstance().getApplicationContext() : context.getApplicationContext());
        this.handler = handler;
        // With isAbsoluteUrl the given URL is used as is, otherwise it gets the same base prefix
        // as the other constructor.
        if (isAbsoluteUrl) {
            this.httpUrl = httpUrl;
        } else {
            this.httpUrl = "https://ldapp.service.example/siteapp/" + httpUrl;
        }
    }

    /**
     * 自定义回调
     *
     * @param url
     * @param callback
     */
    public Request(String url, JsonCallback callback) {
        // handler stays null here, so errors from this kind of request reach the caller only
        // through jsonCallback.
        this.context = ZNJApplication.getInstance().getApplicationContext();
        this.httpUrl = url;
        this.jsonCallback = callback;
        this.mDelivery = ZNJApplication.getInstance().getDelivery();
    }

    /**
     * 发送生成的http请求
     */
    public final void sendHttpRequest() {
        // A new task is built on every call, so sendHttpRequest can be called again to resend, as
        // JsonDataRequest's login callback does.
        ConnectionTask sysConnectionTask = createConnectionTask();

        ConnectionLogic.getInstance().sendRequest(sysConnectionTask);
    }

    /**
     * 生成http请求
     */
    protected abstract ConnectionTask createConnectionTask();

    @Override
    public void onTimeOut(int tpyes, String reson) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2000, reson));
        }

        // mDelivery is set only by the callback constructor, together with jsonCallback, so this
        // check also guards mDelivery.
        if (jsonCallback != null) {
            mDelivery.postError(this, tpyes, "");
        }
    }

    @Override
    public void onConnError(int type, String reson) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(500, reson));
        }

        if (jsonCallback != null) {
            mDelivery.postError(this, type, "");
        }
    }

    @Override
    public void onError(int type, String reson) {
    }

}
