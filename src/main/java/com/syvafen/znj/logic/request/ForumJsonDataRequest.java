/*
 * Forum request that sends a URL-encoded form body, rewrites empty-string fields in the reply and
 * posts the result to a Handler. The reply's error code chooses the path. 9001, while
 * isReLoginOver is false, goes to JsonDataRequest.redirectRequest. 1001 or 3052 opens the login
 * flow. Otherwise Gson maps the reply into rspBeanClass and sends it as message 1000, or sends the
 * raw JSON string when no class was given. Parse failures send message -1. The back callback acts
 * on a re-login result code: 200 sends this request again.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：论坛JSON数据请求
 */
public class ForumJsonDataRequest extends JsonRequest {
    private Map<String, Object> reqDataMap = null;

    private Class<?> rspBeanClass = null;
    private String resJson; //请求返回的json
    /**
     * Guards the 9001 branch; while false, a 9001 reply starts a re-login instead of being mapped.
     */
    private boolean isReLoginOver = false;

    public ForumJsonDataRequest(Context context, String httpUrl,
                                 Class<?> rspBeanClass, Handler handler) {
        // Used by ForumHttpRequestUtil.sendHttpGetRequest; no body map is set.
        super(context, handler, httpUrl, 1, true);
        this.rspBeanClass = rspBeanClass;
    }

    public ForumJsonDataRequest(Context context, String httpUrl,
                                 Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                                 Handler handler) {
        // Used by ForumHttpRequestUtil.sendHttpPostRequest with the caller's form map.
        super(context, handler, httpUrl, 0, true);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
    }

    @Override
    protected String createRequestPara() {
        // Keys are sent as-is while values are URL-encoded; a null value becomes empty but its key
        // is still sent, e.g. {id=5, q=null} gives "id=5&q=".
        StringBuffer parasb = new StringBuffer("");
        try {
            if (reqDataMap != null && reqDataMap.size() > 0) {
                for (Map.Entry<String, Object> entry : reqDataMap.entrySet()) {
                    Object valObj = entry.getValue();
                    parasb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(valObj == null ? "" : valObj.toString(), "UTF-8")).append("&");
                }
                if (parasb.length() > 0) {
                    parasb.deleteCharAt(parasb.length() - 1);
                }
            }
        } catch (Exception e) {
        }
        return parasb.toString();
    }

    @Override
    protected void parseJsonResponse(String result) {
        // The cleaned text is kept in resJson, so the back callback can parse it again later.
        resJson = stringReplace(result);
        Gson gson = new Gson();
        // Defaults apply when the reply lacks these keys; msg falls back to the system_error
        // string when a context exists.
        String error = "-1";
        String msg = "ERROR";
        CommonResp resp = new CommonResp();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resJson);
            error = jsonObject.optString("error", "-1");
            if (context != null) {
                msg = context.getString(R.string.system_error);
            }
            msg = jsonObject.optString("msg", msg);
        } catch (Exception e) {
            // Text that is not a JSON object sends message -1 and stops here.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-1));
            }
            LogUtil.e("", "",e);
            return;
        }

        try {
            if (rspBeanClass != null) {
                // 9001 is compared as a string because optString returns the code as text.
                if ("9001".equals(error) && !isReLoginOver) {
                    JsonDataRequest.redirectRequest(context, rspBeanClass,handler, jsonObject);
                } else if ("1001".equals(error) || "3052".equals(error)) { // 跳转登录
                    LoginUtil.login(context);
                } else {
                    // 转成java Bean
                    resp = (CommonResp) gson.fromJson(resJson, rspBeanClass);
                    // The log lines use JsonDataRequest's name as their tag.
                    LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "code = " + error);
                    LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "resJson = " + resJson);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(1000, resp));
                    } 
                }
            } else if(handler != null) {
            	// Without a bean class the Handler gets the cleaned JSON string as obj.
            	handler.sendMessage(handler.obtainMessage(1000, resJson));
            }
        } catch (Exception e) {
            // Covers Gson mapping errors and a ClassCastException when rspBeanClass is not a
            // CommonResp type.
            LogUtil.e("", httpUrl,e);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-1));
            } 
        }
    }

    /**
     * Turns empty-string values into forms Gson can map to objects or lists, e.g.
     * {"data":"","goods":[""]} becomes {"data":null,"goods":[]}. Matches are textual, so only the
     * exact form with no spaces around the colon is changed. On error the text is returned
     * unchanged.
     */
    private String stringReplace(String result) {
        try {
            String temp = result;
            String data = "\"data\":\"\"";
            String dataNull = "\"data\":null";
            String goods = "\"goods\":\"\"";
            String goodsNull = "\"goods\":null";
            String child = "\"child\":\"\"";
            String childNull = "\"child\":null";
            // [""] 替换为 []
            String goodsArry = "\\[\"\"\\]";
            // Regex escapes are needed because replaceAll treats both arguments as patterns; in
            // the replacement the backslashes yield a plain "[]".
            String goodsArryNull = "\\[\\]";
            temp = temp.replaceAll(data, dataNull);
            temp = temp.replaceAll(goods, goodsNull);
            temp = temp.replaceAll(child, childNull);
            temp = temp.replaceAll(goodsArry, goodsArryNull);
            result = temp;
            LogUtil.d("Request", "replace", result);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        return result;
    }

    //自定义自动重新登录请求操作结果回调接口
    private OnAnotherRequestBack back = new OnAnotherRequestBack() {
        @Override
        public void OnAnotherRequestBack(Object arg0) {
            if (arg0 != null && arg0 instanceof String) {
                String code = (String) arg0;
                // 200 sends this request again; 2014 or 2115 opens login; any other code parses
                // the saved reply again.
                if ("200".equals(code)) {
                    sendHttpRequest();
                } else if ("2014".equals(code) || "2115".equals(code)) { // 跳转登录
                    LoginUtil.login(context);
                } else {
                    parseJsonResponse(resJson);
                }
            }
        }

    };
}
