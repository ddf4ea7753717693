/*
 * Issues user status queries through ZNJClient: unread messages, new comments, phone binding,
 * real-name check, medals, coupons and order counts. Each query pairs an endpoint with the class
 * the reply is parsed into. Several methods read the uid from the ZNJApplication singleton at call
 * time, so they send whichever uid is set at that moment. The class has no fields, and calls are
 * independent.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AuthRealNameItem;
import com.syvafen.znj.logic.model.OrderMessage;
import com.syvafen.znj.logic.model.UserMedal;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.userinfo.issue.CouponsItem;
import com.syvafen.znj.ui.userinfo.issue.HasNewCommentItem;
import com.syvafen.znj.ui.userinfo.issue.HasNotReadItem;
import com.syvafen.znj.ui.userinfo.issue.UnReadCommentItem;
import com.syvafen.znj.ui.userinfo.issue.UnReadMsgItem;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关的接口请求
 */
public class UserInfoRequest {

	/**
	 * 获取是否有未读的消息
	 */
	public void hasNotRedItem(JsonCallback callback) {
		final String httpUrl = "ecsMsgPushData/hasNotRead";
		ZNJClient.sendHttpRequest(httpUrl, HasNotReadItem.class, callback);
	}

	/**
	 * 获取是否有未读的消息
	 */
	public void hasUnRedItem(JsonCallback callback) {
		// Uses the same endpoint as hasNotRedItem. Only the response class differs, so the same
		// reply is parsed into UnReadMsgItem instead.
		final String httpUrl = "ecsMsgPushData/hasNotRead";
		ZNJClient.sendHttpRequest(httpUrl, UnReadMsgItem.class, callback);
	}

	/**
	 * 资讯，话题，社区是否有新评论
	 */
	public void issueHasNewComment(String url, JsonCallback callback) {
		// The endpoint comes entirely from the caller. The section queried therefore depends only
		// on the url passed, and this class adds no parameters.
		ZNJClient.sendHttpRequest(url, HasNewCommentItem.class, callback);
	}

	/**
	 * 资讯，话题，社区是否有未读评论
	 */
	public void issueHasUnReadComment(String url, JsonCallback callback) {

		// Like issueHasNewComment, this takes its endpoint from the caller. It differs only in
		// parsing the reply into UnReadCommentItem.
		ZNJClient.sendHttpRequest(url, UnReadCommentItem.class, callback);
	}

	/**
	 * 是否绑定手机号
	 */
	public void hasBindPhone(JsonCallback callback) {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		// String.class is given as the response type, so the callback receives the reply unparsed
		// rather than as a bean.
		ZNJClient.sendHttpRequest("users/hasbindphone", reqMap, String.class, callback);
	}

	/**
	 * 查询是否已实名认证
	 */
	public void hasAuth(JsonCallback callback) {
		ZNJClient.sendHttpRequest("ecsAuthentication/hasAuthentication", AuthRealNameItem.class, callback);
	}

	/**
	 * 获取用户勋章
	 */
	public void getUserMedal(JsonCallback callback) {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		ZNJClient.sendHttpRequest("ecsMedal/index", reqMap, UserMedal.class, callback);
	}

	/**
	 * 发请求是否有优惠券
	 */
	public void hasCoupons(JsonCallback callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", ZNJApplication.getInstance().uid);
		ZNJClient.sendHttpRequest("ecsCouponFlow/canReceiveNew", bodyMap, CouponsItem.class, callback);
	}

	/**
	 * 我的订单 发送请求获取订单消息 未确认 未付款 已退款
	 */
	public void sendOrderMsg(JsonCallback callback) {
		// This is the only method here that uses sendHttpGetRequest, and it sends no parameters.
		ZNJClient.sendHttpGetRequest("orderApp/statisticsNum", OrderMessage.class, callback);
	}
}
