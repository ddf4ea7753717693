/*
 * Builds a WeChat PayReq from a prepay order item and sends it through an IWXAPI created for the
 * app's WeChat id. It first checks that WeChat is installed and that its supported API level
 * reaches the pay threshold. If either check fails, it shows a toast and returns false. The true
 * or false from sendReq only says whether the request was handed over, not how the payment ended.
 */
package com.syvafen.pay.wx;

import android.content.Context;
import android.widget.Toast;

import com.syvafen.znj.logic.model.WXOrderInfoItem;
import com.syvafen.znj.util.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的预支付订单(WXOrderInfoItem)组成 PayReq 调起微信。
 * 结果由微信回调 WXPayEntryActivity。
 */
public class WXUtil {

	private Context mContext;
	private WXOrderInfoItem mOrderInfoItem;
	private IWXAPI api;

	public WXUtil(Context context, WXOrderInfoItem orderInfoItem) {
		this.mContext = context;
		this.mOrderInfoItem = orderInfoItem;
		this.api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
	}

	/**
	 * 发起微信支付；微信未安装或版本不支持支付时提示并返回 false
	 */
	public boolean startWeChatPay() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (api.getWXAppSupportAPI() < 0x22000001) {// 支持支付的最低版本
			Toast.makeText(mContext, "当前微信版本不支持支付", Toast.LENGTH_SHORT).show();
			return false;
		}
		PayReq req = new PayReq();
		req.appId = mOrderInfoItem.getAppid();
		req.partnerId = mOrderInfoItem.getPartnerid();
		req.prepayId = mOrderInfoItem.getPrepayid();
		req.packageValue = mOrderInfoItem.getPackageValue();
		req.nonceStr = mOrderInfoItem.getNoncestr();
		req.timeStamp = mOrderInfoItem.getTimestamp();
		req.sign = mOrderInfoItem.getSign();
		// Registers with the order's own appId before each send; this id comes from the order
		// item, not from the constant used to create the API object.
		api.registerApp(req.appId);
		return api.sendReq(req);
	}
}
