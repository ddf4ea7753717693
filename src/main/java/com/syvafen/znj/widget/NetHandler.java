/*
 * Receives request results on the main thread and routes them either to abstract success and
 * failure callbacks or to overridable error hooks that show a toast. A success message is checked
 * further: a response object or JSON text with a non-200 error code becomes a failure, so
 * onSuccess sees only accepted results. Subclasses implement onSuccess and onFailed and may
 * override the three error hooks.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;

import org.json.JSONObject;

/**
 * 网络请求结果处理Handler
 * <p>
 * 接收请求类(JsonDataRequest等)发来的消息并分发：
 * <ul>
 * <li>1000 且返回码为"200"：{@link #onSuccess(Message)}</li>
 * <li>1000 且返回码不是"200"：{@link #onFailed(String, String, Message)}</li>
 * <li>2015(返回码4001，数据为空)：{@link #onFailed(String, String, Message)}</li>
 * <li>500 网络错误：{@link #networkErr()}</li>
 * <li>2000 超时：{@link #netTimeout()}</li>
 * <li>-1 其它错误(数据格式错误等)：{@link #otherErr()}</li>
 * </ul>
 * 子类重写 handleMessage 时需调用 super.handleMessage(msg)。
 */
public abstract class NetHandler extends Handler {

    /** 请求成功 */
    private static final int MSG_SUCCESS = 1000;
    /** 网络错误 */
    private static final int MSG_NETWORK_ERROR = 500;
    /** 网络超时 */
    private static final int MSG_TIMEOUT = 2000;
    /** 其它错误 */
    private static final int MSG_OTHER_ERROR = -1;
    /** 返回码4001(没有数据) */
    private static final int MSG_NO_DATA = 2015;

    private static final String SUCCESS_CODE = "200";

    private Context context;

    public NetHandler(Context context) {
        // Bound to the main looper whatever thread creates it, so the callbacks can touch views.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_SUCCESS:
                dispatchNetResult(msg);
                break;
            case MSG_NO_DATA:
                // The failure gets a fixed code and the empty-list string, which becomes empty
                // text when no context is available.
                onFailed("4001", resolveTipText(R.string.list_null), msg);
                break;
            case MSG_NETWORK_ERROR:
                networkErr();
                break;
            case MSG_TIMEOUT:
                netTimeout();
                break;
            case MSG_OTHER_ERROR:
                otherErr();
                break;
            default:
                break;
        }
    }

    private void dispatchNetResult(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof CommonResp) {
            CommonResp resp = (CommonResp) obj;
            // A null error code counts as a failure, because the constant is the receiver of
            // equals.
            if (SUCCESS_CODE.equals(resp.getError())) {
                onSuccess(msg);
            } else {
                onFailed(resp.getError(), resp.getMsg(), msg);
            }
        } else if (obj instanceof String) {
            // 原始json字符串
            String error = SUCCESS_CODE;
            String errMsg = null;
            try {
                JSONObject json = new JSONObject((String) obj);
                // A missing error field keeps the success default, so non-JSON text or JSON
                // without an error field reaches onSuccess; for example, {"error":"500","msg":"x"}
                // goes to onFailed with 500 and x.
                error = json.optString("error", SUCCESS_CODE);
                errMsg = json.optString("msg", null);
            } catch (Exception e) {
                // 不是json，原样交给onSuccess
            }
            if (SUCCESS_CODE.equals(error)) {
                onSuccess(msg);
            } else {
                onFailed(error, errMsg, msg);
            }
        } else if (obj != null) {
            onSuccess(msg);
        } else {
            otherErr();
        }
    }

    /**
     * 请求成功，msg.obj 为解析后的返回对象
     */
    public abstract void onSuccess(Message msg);

    /**
     * 服务器返回了失败的返回码
     *
     * @param errCode 返回码
     * @param errMsg  返回信息
     * @param msg     原消息
     */
    public abstract void onFailed(String errCode, String errMsg, Message msg);

    /**
     * 网络超时，默认提示"网络超时"
     */
    public void netTimeout() {
        showNetTip(R.string.network_timeout);
    }

    /**
     * 网络错误，默认提示"网络错误"
     */
    public void networkErr() {
        showNetTip(R.string.network_error);
    }

    /**
     * 其它错误(数据格式错误等)，默认提示"系统错误"
     */
    public void otherErr() {
        showNetTip(R.string.system_error);
    }

    /**
     * Falls back to the application instance when no context was given, so tips can still show.
     */
    private Context tipContext() {
        if (context != null) {
            return context;
        }
        return ZNJApplication.getInstance();
    }

    private String resolveTipText(int resId) {
        Context ctx = tipContext();
        // Returns empty text instead of failing when neither context exists.
        return ctx == null ? "" : ctx.getString(resId);
    }

    private void showNetTip(int resId) {
        Context ctx = tipContext();
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
