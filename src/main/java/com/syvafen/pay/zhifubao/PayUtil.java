package com.syvafen.pay.zhifubao;

import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;

/**
 * 支付工具类
 */
public class PayUtil {

	// 合作身份者id
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	
	 public static final String RSA_PUBLIC = "";
	
	 // RSA私钥
	 public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * create the order info. 创建订单信息
	 */
	public static String getOrderInfo(ZhiFuBaoOrderInfoItem infoItem) {
		String orderInfo = "";
		// 签约合作者身份ID
		orderInfo += "partner=" + "\""+ infoItem.getZhiFuBaoPayConfigItem().getAlipay_partner() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + infoItem.getZhiFuBaoPayConfigItem().getAlipay_partner() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" +infoItem.getOrder_sn()+ "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + infoItem.getSubject() + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + "MaoMao" + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + infoItem.getOrder_amount() + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + infoItem.getNotify_url() + "\"";
		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 未付款交易的超时时间，30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付完成后跳转的地址
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}
}
