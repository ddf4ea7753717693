/*
 * Sends a form-encoded login request and reports the server's "error" code string to an
 * OnAnotherRequestBack listener. On "200" it stores the uid from data on the application object
 * and fires a GET for each usable entry in data.syncUrl. For any reply that parses, the
 * application's cookie list is saved as JSON under "sp_key_login_cookie" before the listener is
 * called. Any exception is only logged, so the listener is not notified.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆(重新登陆)调接口
 */
public class ReLoginRequest extends JsonRequest {
    private static final String TAG = "LoginRequest";
    private Map<String, Object> reqMap = null;

    private OnAnotherRequestBack back;

    /**
     * A private field that hides the inherited protected handler of the same name.
     */
    private Handler handler;

    public ReLoginRequest(Context context, Handler handler,
                          Map<String, Object> reqMap,
                          String httpUrl, OnAnotherRequestBack back) {
        super(context, handler, httpUrl);
        this.handler = handler;
        this.reqMap = reqMap;
        this.back = back;
    }

    @Override
    protected String createRequestPara() {
        // Same encoding as JsonDataRequest: null values are dropped, pairs are UTF-8 URL-encoded
        // and the trailing "&" is removed.
        StringBuffer params = new StringBuffer("");
        try {
            if (reqMap != null && reqMap.size() > 0) {
                for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
                    Object object = entry.getValue();
                    if (object != null) {
                        params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(object.toString(), "UTF-8")).append("&");
                    }
                }
            }
            if (params.length() > 0) {
                params.deleteCharAt(params.length() - 1);// 删除最后的&
            }
        } catch (Exception e) {
        }
        return params.toString();
    }

    @Override
    protected void parseJsonResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("error", "-1");
            Message msg = new Message();
            msg.what = 0;
            msg.obj = code;
            if ("200".equals(code)) {
                String data = jsonObject.optString("data", null);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    ZNJApplication.getInstance().uid = dataObject.optString("uid", "");
                }
                // array is null when data is not an object or has no syncUrl, and the loop
                // condition then skips the loop.
                JSONArray array = dataObject == null ? null : dataObject.optJSONArray("syncUrl");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // A non-string element makes this cast throw, which ends parsing in the catch
                    // before the cookie save and the callback.
                    String url = (String) array.get(i);
                    // Empty entries and entries containing the fixed host string are skipped. Each
                    // remaining URL is sent with a null handler, so its reply is not reported to
                    // anyone.
                    if (!StringUtil.isEmpty(url) && !url.contains("192.168.2.170")) {
                        ForumHttpRequestUtil.sendHttpGetRequest(context, url, CommonResp.class, null);
                    }
                }
            }
            // Runs for every parsed code, not only "200", so the stored cookie always matches the
            // current in-memory list.
            String cookie = JsonUtils.listToJson(ZNJApplication.getInstance().cookieList);
            SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_login_cookie", cookie);
            if (back != null) {
                back.OnAnotherRequestBack(code);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
