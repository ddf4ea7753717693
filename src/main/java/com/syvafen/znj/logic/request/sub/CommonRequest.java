/*
 * Wraps one-shot calls to ZNJClient: a fetch of a caller-supplied URL, a check for an existing
 * payment password, the two-step verification-code flow for recovering that password, a balance
 * lookup and two server-time fetches. None of the methods keep state; each builds its parameters,
 * if it has any, and passes them on with the callback. The verification-code pair runs in order:
 * first a code is sent to the mobile number, then the code the user enters is checked against that
 * same number.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用接口
 *
 */
public class CommonRequest {

    /**
     * 普通的网络请求
     *
     * @param url
     * @param callback
     */
    public void commonBackRequest(String url, JsonCallback callback) {
        ZNJClient.sendHttpRequest(url, String.class, callback);
    }

    /**
     * 钱包-是否存在-支付密码
     *
     * @param callback
     */
    public void hasPayPwd(JsonCallback callback) {
        ZNJClient.sendRequest("paymentPasswordApp/isExist",callback);
    }

    /**
     * 找回支付密码，获取手机验证码
     * @param telphone
     * @param callback
     */
    public void getVerifyCode(String telphone ,JsonCallback callback) {

        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("mobile", telphone);
        // The type "sendpay" marks this code send as part of the payment-password flow.
        // checkVerifyCode sends the different type "paycode" for the checking step.
        reqMap.put("type", "sendpay");

        ZNJClient.sendRequest("https://app.service.example/siteapp/users/sendmobile",reqMap,callback);
    }

    /**
     * 找回支付密码， 校验手机验证码
     * @param telphone
     * @param vcode
     * @param callback
     */
    public void checkVerifyCode(String telphone ,String vcode, JsonCallback callback) {

        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("mobile", telphone);
        reqMap.put("vcode", vcode);
        reqMap.put("type", "paycode");  // type:paycode>忘记支付密码操作

        ZNJClient.sendRequest("https://app.service.example/siteapp/users/checkVerify",reqMap,callback);
    }

    /**
     * 获取用户金额
     * @param callback
     */
    public void getBalance(JsonCallback callback) {
        ZNJClient.sendHttpRequest("users/balance", UserInfoBalanceItem.class, callback);
    }

    /**
     * 获取服务器时间
     * @param callback
     */
    public void getServerTime(JsonCallback callback) {
        ZNJClient.sendHttpRequest("timeutil/servertimestamp", String.class, callback);
    }
    /**
     * 获取服务器时间
     * @param callback
     */
    public void getServerTimeByPhp(JsonCallback callback) {
        // Unlike getServerTime, this passes a full absolute URL to sendHttpRequest rather than a
        // relative path, so the timestamp comes from a different host.
        ZNJClient.sendHttpRequest("http://web.service.example/special/action/servertimestamp.php", String.class, callback);
    }
}
