/*
 * Base form request whose reply is a JSON envelope with error, msg and data, read with Gson.
 * createRequestPara URL-encodes each non-null entry of bodyMap into the request body.
 * parseJsonResponse then acts on the error code. 200 delivers data, or "success" when no type is
 * set. 9001 calls redirectRequest, which logs in again with the stored account and sends the login
 * reply to the same jsonCallback. Any other code goes to mDelivery.postError. deliverResponse and
 * deliverError pass results to jsonCallback when it is set.
 */
package com.syvafen.znj.logic.request;

import com.google.gson.Gson;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.service.delivery.Callback;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.delivery.Response;
import com.syvafen.znj.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 表单参数请求基类. <br>
 *
 */
public class FormReqeuest<T> extends JsonRequest {

    /**
     * SESSION_TIMEOUT 需要重新登录的状态码
     */
    protected static final int SESSION_TIMEOUT = 9001;

    public static final int SUCCESS = 200;

    /**
     * Form fields for the body; null gives an empty body.
     */
    protected Map<String, Object> bodyMap;

    /**
     * Gson type of the whole envelope, e.g. a Callback parameterised with the bean type. Null
     * means no payload is expected.
     */
    protected Type type;

	public FormReqeuest(String httpUrl, int httpMethod, Type type, Map<String, Object> bodyMap, JsonCallback jsonListener) {
        super(httpUrl, httpMethod, jsonListener);
        this.bodyMap = bodyMap;
        this.type = type;
    }

    /**
     * Leaves type null, so a 200 reply delivers "success" only.
     */
    public FormReqeuest(String httpUrl, int httpMethod, Map<String, Object> bodyMap, JsonCallback jsonListener) {
        super(httpUrl, httpMethod, jsonListener);
        this.bodyMap = bodyMap;
    }

    @Override
    protected String createRequestPara() {
        // Keys and values are encoded as UTF-8 form data, e.g. {name="a b", x=null} gives
        // "name=a+b"; null values are skipped.
        StringBuffer parasb = new StringBuffer();
        if (bodyMap != null) {
            for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                Object valObj = entry.getValue();
                if (valObj != null) {
                    try {
                        parasb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(valObj.toString(), "UTF-8")).append("&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (parasb.length() > 0) {
                parasb.deleteCharAt(parasb.length() - 1);
            }
        }
        return parasb.toString();
    }

    @Override
    protected void parseJsonResponse(String result) {
        Gson gson = new Gson();
        try {
            try {
                Callback<T> callback;
                if (type == null) {
                    callback = gson.fromJson(result, Callback.class);
                } else {
                    callback = gson.fromJson(result, type);

                }
                switch (callback.getError()) {
                    case SUCCESS:
                        if (type == null) {
                            mDelivery.postResponse(this, Response.success("success"));
                        } else {
                            // With a type set, a 200 reply without data is posted as an error that
                            // carries code 200.
                            T bean = callback.getData();
                            if (bean != null) {
                                Response<T> response = Response.success(bean);
                                mDelivery.postResponse(this, response);
                            } else {
                                mDelivery.postError(this, callback.getError(), callback.getMsg());
                            }
                        }
                        break;
                    case SESSION_TIMEOUT://账号重登录
                        redirectRequest(result);
                        break;
                    default:
                        mDelivery.postError(this, callback.getError(), callback.getMsg());
                        break;
                }
            } catch (Exception e) {
                // The typed read fails when data does not fit the target type, e.g. an error reply
                // whose data has another shape. The untyped Callback still yields the code, so
                // 9001 still leads to a re-login here.
                Callback<T> callback = gson.fromJson(result, Callback.class);
                if (callback.getError() == SESSION_TIMEOUT) {
                    //账号重登
                    redirectRequest(result);
                } else {
                    mDelivery.postError(this, callback.getError(), callback.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the plain read also fails or the fallback's redirectRequest throws.
            mDelivery.postError(this, -1, "");//服务返回的数据格式错误
        }
    }

    /**
     * 自动登录请求             注明：调用该方法会导致回调数据不准确，返回回来的数据不是原来的请求，而是自动登录的请求(登录接口)
     *
     * @param result
     * @throws org.json.JSONException
     */
    public void redirectRequest(String result) throws JSONException {
        // The reply must hold data.redirectUrl; if it is missing a JSONException goes to the
        // caller's catch blocks.
        String redirectUrl = new JSONObject(result).getJSONObject("data").getString("redirectUrl");
        // Stored account values; empty strings are sent if none were saved.
        String loginname = SharedPreferencesUtil.getSharedPreferences(ZNJApplication.getInstance()
                .getApplicationContext(), "loginname", "");
        String password = SharedPreferencesUtil.getSharedPreferences(ZNJApplication.getInstance()
                .getApplicationContext(), "loginpassword", "");
        // The account goes in the POST body (encoded by createRequestPara), not in the URL.
        Map<String, Object> login = new HashMap<String, Object>();
        login.put("loginname", loginname);
        login.put("password", password);
        login.put("redirectUrl", redirectUrl);
        String url = "https://uc.app-service.example/usercenter/user/login";
        // The new request always uses POST and reuses type and jsonCallback; the first request is
        // not sent again.
        new FormReqeuest<T>(url, HTTP_METHOD_POST, type, login, jsonCallback).sendHttpRequest();
    }


    /**
     * Does nothing when no callback was given.
     */
    public void deliverResponse(T response) {
        if (jsonCallback != null) {
            jsonCallback.onResponse(response);
        }
    }

    public void deliverError(int error,String msg) {
        if (jsonCallback != null) {
            jsonCallback.onErrorResponse(error,msg);
        }
    }


}
