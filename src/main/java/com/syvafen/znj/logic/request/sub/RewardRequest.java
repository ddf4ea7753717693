/*
 * Builds the reward and voucher requests. Each method fills a HashMap with the server's parameter
 * keys and passes it to ZNJClient. It uses sendHttpRequest with a bean class when the reply should
 * be parsed, or sendRequest when no class is given. Nothing is stored on the instance, so every
 * call stands alone and results come back only through the callback.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.reward.model.FoodStampSuccessBean;
import com.syvafen.znj.ui.reward.model.FoodstampCountBean;
import com.syvafen.znj.ui.reward.model.RewardRecordBean;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;
import java.util.Map;

public class RewardRequest {

	/**
	 * 获取该对象的打赏记录
	 * 
	 * @param rewardType
	 *            必填 被打赏类别
	 * @param beRewardUid
	 *            必填 被打赏人的uid
	 * @param resourceId
	 *            必填 被打赏资源的id
	 * @param callback
	 */
	public void getRewardList(String resourceId, int rewardType, String beRewardUid, JsonCallback callback) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("resourceId", resourceId);
		paramHashMap.put("rewardType", rewardType);
		paramHashMap.put("beRewardUid", beRewardUid);
		ZNJClient.sendHttpRequest("gdmmCatFlow/findByResourceId", paramHashMap, RewardRecordBean.class,
				callback);
	}

	/**
	 * 获取用户菜谱券信息【余额，累计收入，累计支出】
	 * 
	 * @param callback
	 */
	public void getFoodstampsCount(JsonCallback callback) {
		// Passes null instead of a map, so this call adds no parameters of its own.
		ZNJClient.sendHttpRequest("gdmmCat/findByUid", null, FoodstampCountBean.class, callback);
	}
	
	/**
	 * 菜谱券资源打赏
	 * 
	 * @param resourceId 被打赏资源的id
	 * @param rewardType 打赏类型
	 * @param number	注资数量
	 * @param callback
	 */
	public void toRewardPay(String resourceId, int rewardType, int number, JsonCallback callback) {
		// Sent through sendRequest, so no response class is supplied. The amount travels under the
		// key num alongside the resource id and reward type.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("num", number);
		paramHashMap.put("resourceId", resourceId);
		paramHashMap.put("rewardType", rewardType);
		ZNJClient.sendRequest("gdmmCatFlow/reward", paramHashMap, callback);
	}
	
	/**
	 * 购买菜谱券支付
	 * 
	 * @param num
	 *            购买数量（整数）
	 * @param phoneNum
	 *            手机号
	 * @param verifyCode
	 *            验证码
	 * @param payPwd
	 *            支付密码
	 */
	public void buyFootTicketPay(String num, String phoneNum, String verifyCode, String payPwd, JsonCallback callback) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("num", num);
		// phone and vcode are added only together, and only when a verification code was entered.
		// For example, num "5" with verifyCode "" sends just num and paypwd, and phoneNum is
		// ignored.
		if (!StringUtil.isEmpty(verifyCode)) {
			paramHashMap.put("phone", phoneNum);
			paramHashMap.put("vcode", verifyCode);
		}
		paramHashMap.put("paypwd", payPwd);
		ZNJClient.sendHttpRequest("gdmmCatFlow/buy", paramHashMap, FoodStampSuccessBean.class, callback);
	}

	/**
	 * 检查资源是否已经受过打赏(用于判断用户是否已对该资源打赏过)
	 * 
	 * @param rewardType
	 *            打赏类型，必填
	 * @param beRewardUid
	 *            被打赏人的uid，必填
	 * @param callback
	 */
	public void checkReward(String rewardType, String beRewardUid, JsonCallback callback) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("rewardType", rewardType);
		paramHashMap.put("beRewardUid", beRewardUid);
		// Unlike getRewardList, this sends no resourceId, only the reward type and the rewarded
		// user's uid.
		ZNJClient.sendRequest("gdmmCatFlow/check", paramHashMap, callback);
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param telphone
	 *            手机号
	 */
	public void getVerifyCode(String telphone, JsonCallback callback) {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("mobile", telphone);// 手机
		reqMap.put("type", "sendbuyticketcode");
		// Unlike the other calls in this class, this one passes a complete URL rather than a
		// relative endpoint. The type value is fixed, so every call sends the same type string.
		ZNJClient.sendRequest("https://app.example/siteapp/users/sendmobile", reqMap, callback);
	}

}
