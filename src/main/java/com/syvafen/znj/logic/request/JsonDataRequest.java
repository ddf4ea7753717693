/*
 * Builds a form-encoded parameter string from a key/value map, sends it through the JsonRequest
 * base, and turns the JSON reply into Handler messages. parseJsonResponse first rewrites
 * empty-string placeholders with stringReplace, then reads the "error" code. Code "9001" posts a
 * login carrying the stored account and the server's redirect URL, and "1001" opens login. Any
 * other code is parsed by Gson into rspBeanClass and sent as what=1000, either as the bean or,
 * with isJsonString, as the raw JSON. Successful replies tagged "isFromTao" or "isFromBis" are
 * also cached in shared preferences.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据请求类
 *
 */

public class JsonDataRequest extends JsonRequest {
    /**
     * Stays null in the two constructors that take no map, so createRequestPara then returns an
     * empty string.
     */
    private Map<String, Object> reqDataMap = null;
    private Class<?> rspBeanClass = null;

    /**
     * 是否返回jsonString，若是true则handler返回原始json字符串，默认不传递此参数则isJsonString = false;
     */
    private boolean isJsonString = false;
    /**
     * The last reply after stringReplace; kept so the back callback can re-parse it later.
     */
    private String resJson;
    /**
     * Only read in parseJsonResponse; while false, a "9001" code takes the redirect-login branch.
     */
    private boolean isReLoginOver = false;
    /**
     * Only the exact values "isFromTao" and "isFromBis" cause a successful reply to be cached;
     * null or any other value skips caching.
     */
    private String isFrom;

    /**
     * 默认可解析为rspBeanClass 对应的Bean类，若不想系统解析返回的json，可使用
     * {@link #JsonDataRequest(Context, String, Map, Class, Handler, boolean)}
     *
     * @param context      上下文
     * @param httpUrl      请求地址
     * @param reqDataMap   请求参数
     * @param rspBeanClass 请求结果对应自动解析的bean类
     * @param handler
     */
    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                           Handler handler) {
        // Map-based constructors pass 0 as the last base argument, while the map-less ones pass 1.
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
    }

    /**
     * 默认可解析为rspBeanClass 对应的Bean类，若不想系统解析返回的json，可使用
     * {@link #JsonDataRequest(Context, String, Map, Class, Handler, boolean)}
     *
     * @param context             上下文
     * @param httpUrl             请求地址
     * @param reqDataMap          请求参数
     * @param rspBeanClass        请求结果对应自动解析的bean类
     * @param handler
     * @param isFrom isFromTao 是分类接口  isFromBis 是商家接口
     */
    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                           Handler handler, String isFrom) {
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
        this.isFrom = isFrom;
    }

    /**
     * @param context      上下文
     * @param httpUrl      请求地址
     * @param reqDataMap   请求参数
     * @param rspBeanClass 请求结果对应自动解析的bean类
     * @param handler      请求返回结果
     * @param isJsonString 是否返回jsonString,若使用此构造方法 传入 true,则handler 返回msg.obj = json
     */
    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass, Handler handler,
                           boolean isJsonString) {
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
        this.isJsonString = isJsonString;
    }


    /**
     * No parameter map is taken, so reqDataMap stays null and the request carries no parameters.
     */
    public JsonDataRequest(Context context, String httpUrl,
                           Class<?> rspBeanClass, Handler handler) {
        super(context, handler, httpUrl, 1);
        this.rspBeanClass = rspBeanClass;
    }

    /**
     * @param context      上下文
     * @param httpUrl      请求地址
     * @param rspBeanClass 请求结果对应自动解析的bean类
     * @param handler      请求返回结果
     * @param isJsonString 是否返回jsonString,若使用此构造方法 传入 true,则handler 返回msg.obj = json
     */
    public JsonDataRequest(Context context, String httpUrl,
                           Class<?> rspBeanClass, Handler handler, boolean isJsonString) {
        super(context, handler, httpUrl, 1);
        this.rspBeanClass = rspBeanClass;
        this.isJsonString = isJsonString;
    }

    @Override
    protected String createRequestPara() {
        // Entries with null values are dropped, and keys and values are URL-encoded as UTF-8, for
        // example {a=1, b=null, c="x y"} gives "a=1&c=x+y". Pair order follows the map's iteration
        // order.
        StringBuffer params = new StringBuffer("");
        try {
            if (reqDataMap != null && reqDataMap.size() > 0) {
                for (Map.Entry<String, Object> entry : reqDataMap.entrySet()) {
                    Object object = entry.getValue();
                    if (object != null) {
                        params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(object.toString(), "UTF-8")).append("&");
                    }
                }
            }
            if (params.length() > 0) {
                // Every kept pair ends with "&", so after any pair is written the string ends with
                // a separator that must be cut.
                params.deleteCharAt(params.length() - 1);// 删除最后的&
            }
        } catch (Exception e) {
        }
        return params.toString();
    }


    @Override
    protected void parseJsonResponse(String response) {
        // The rewrite runs before any parsing, so both JSONObject and Gson see null where the
        // server sent "" for data, goods or child.
        resJson = stringReplace(response);
        Gson gson = new Gson();
        // These defaults stand when the reply has no "error" or "msg" field.
        String code = "-1";
        String msg = "ERROR";
        JSONObject jsResponse;
        try {
            jsResponse = new JSONObject(resJson);
            code = jsResponse.optString("error", "-1");
            if (context != null) {
                // A present "msg" field replaces this localized fallback on the next line.
                msg = context.getString(R.string.system_error);
            }
            msg = jsResponse.optString("msg", msg);
        } catch (Exception e) {
            // A reply that is not a JSON object yields what=-1 with no payload, and parsing stops
            // here.
            handler.sendMessage(handler.obtainMessage(-1));
            LogUtil.e("", "", e);
            return;
        }
        try {
            // The codes are compared as strings, so a numeric "error" is matched through
            // optString's text form.
            if ("9001".equals(code) && !isReLoginOver) { //需要重新登陆(得到跳转URL，并访问)
                redirectRequest(context, rspBeanClass, handler, jsResponse);
            } else if ("1001".equals(code)) { //需要提前登陆
                LoginUtil.login(context);
            } else {
                // Each cast below requires rspBeanClass to be CommonResp or a subclass. A failed
                // cast or a Gson error falls into the catch, which sends 2015 or -1.
                Object object = gson.fromJson(resJson, rspBeanClass);
                LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "code = " + code);
                LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "resJson = " + resJson);
                // With isJsonString, the raw JSON goes out only when the bean's error is "200",
                // otherwise -1. Without it, the bean is sent whatever its code.
                if (isJsonString) {
                    if ("200".equals(((CommonResp) object).getError())) {
                        handler.sendMessage(handler.obtainMessage(1000,
                                resJson));
                    } else {
                        handler.sendMessage(handler.obtainMessage(-1));
                    }
                } else {
                    CommonResp commonResp = (CommonResp) object;
                    handler.sendMessage(handler.obtainMessage(1000,
                            commonResp));
                }
                //保存分类和商家数据
                if ("200".equals(((CommonResp) object).getError())) {
                    if (!StringUtil.isEmpty(resJson) && "isFromTao".equals(isFrom)) {
                        SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_category_data", resJson);
                    }
                    if (!StringUtil.isEmpty(resJson) && "isFromBis".equals(isFrom)) {
                        SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_bis_kinds_data", resJson);
                    }
                }

            }
        } catch (Exception e) {
            // Reads the code again from resJson. "4001" maps to what=2015 and anything else to -1.
            // If the reply cannot be parsed here, the trace is only printed and the handler gets
            // no message.
            try {
                if (new JSONObject(resJson).optString("error", "-1").equals("4001")) {
                    handler.sendMessage(handler.obtainMessage(2015));
                } else {
                    LogUtil.e("", httpUrl, e);
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs when a login request reports a code string. "200" resends this request, "2014", "2115"
     * and "2012" open login, and any other code re-parses the stored resJson. Non-string results
     * are ignored.
     */
    private OnAnotherRequestBack back = new OnAnotherRequestBack() {
        @Override
        public void OnAnotherRequestBack(Object msg) {
            // 当请求登陆成功后，再次请求服务器数据
            if (msg != null && msg instanceof String) {
                String code = (String) msg;
                if ("200".equals(code)) {
                    sendHttpRequest();
                } else if ("2014".equals(code) || "2115".equals(code) || "2012".equals(code)) {
                    LoginUtil.login(context);
                } else {
                    parseJsonResponse(resJson);
                }
            }
        }
    };


    //重新请求（得到跳转URL，并访问）
    public static void redirectRequest(Context context, Class<?> rspBeanClass, Handler handler, JSONObject jsResponse) throws JSONException {
        // getJSONObject and getString throw JSONException when data or redirectUrl is missing, and
        // the caller's catch turns that into a handler message. Stored credentials default to ""
        // when absent.
        String redirectUrl = jsResponse.getJSONObject("data").getString("redirectUrl");
        String loginname = SharedPreferencesUtil.getSharedPreferences(context, "loginname", "");
        String password = SharedPreferencesUtil.getSharedPreferences(context, "loginpassword", "");
        // The account goes in the POST body (encoded by the request), not in the URL.
        Map<String, Object> login = new HashMap<String, Object>();
        login.put("loginname", loginname);
        login.put("password", password);
        login.put("redirectUrl", redirectUrl);
        String url = "https://uc.service.example/usercenter/user/login";
        // The login reply goes to the same handler and is parsed into the same rspBeanClass as the
        // original request.
        ForumHttpRequestUtil.sendHttpPostRequest(context, url, login, rspBeanClass, handler);
    }


    /**
     * 对返回数据进行统一的替换，服务器接口有可能不确定的data返回"",统一处理一下为防止崩溃。
     *
     * @param response
     * @return
     */
    protected String stringReplace(String response) {
        // replaceAll takes regular expressions, hence the escaped brackets. For example
        // {"data":"","list":[""]} becomes {"data":null,"list":[]}. Only matches written with no
        // spaces around the colon are rewritten. A failure, such as a null response, is logged and
        // the input is returned unchanged.
        try {
            String AData = "\"data\":\"\"";
            String AReplaceData = "\"data\":null";
            String Ago = "\"goods\":\"\"";
            String ARgo = "\"goods\":null";
            String Achild = "\"child\":\"\"";
            String ARchild = "\"child\":null";
            String Array = "\\[\"\"\\]";
            String RArray = "\\[\\]";
            response = response.replaceAll(AData, AReplaceData);
            response = response.replaceAll(Ago, ARgo);
            response = response.replaceAll(Achild, ARchild);
            response = response.replaceAll(Array, RArray);
            LogUtil.d("Request", "replace", response);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        return response;
    }


}
