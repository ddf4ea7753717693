/*
 * Wraps four order and payment server calls. Each method builds an endpoint path and, where
 * needed, a parameter map, then passes both to ZNJClient.sendHttpRequest with the response class
 * and the caller's JsonCallback. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.logic.model.AbcUrlItem;
import com.syvafen.znj.logic.model.UserBounMsgItem;
import com.syvafen.znj.logic.model.response.BocUrlItem;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;

public class OrderRequest {
	/**
	 * 获取用户可用的代金券数
	 */
	public void getUsableBoundsNum(JsonCallback callback){
		final String httpUrl = "ecsRedEnvelope/total";
		ZNJClient.sendHttpRequest(httpUrl, UserBounMsgItem.class,callback);
	}
	/**
	 * 获取用户可用的优惠券数
	 */
	public void getUsableCouponNum(String  count,String goodsid,JsonCallback callback){
		final String httpUrl = "ecsCouponFlow/count";
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("goodsId", goodsid);
		params.put("goodsnum", count);
		params.put("goodsType", "2");
		ZNJClient.sendHttpRequest(httpUrl, params, UserBounMsgItem.class,callback);
	}
	
	/**
	 * 获取农行跳转URL
	 */
	public void getAbcPayUrl(String _orderId,String groupId,JsonCallback callback){
		final String httpUrl = "abc/getAbcUrl";
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("orderId", _orderId);
		params.put("groupId", groupId);
		ZNJClient.sendHttpRequest(httpUrl, params, AbcUrlItem.class,callback);
	}
	/**
	 * 获取中行跳转URL
	 */
	public void getBocPayUrl(String _orderId,String groupId,JsonCallback callback){
		final String httpUrl = "boc/getBocUrl";
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("orderId", _orderId);
		params.put("groupId", groupId);
		ZNJClient.sendHttpRequest(httpUrl, params,BocUrlItem.class,callback);
	}
}
