package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.uppay.PayActivity;

/**
 * 银联手机支付控件入口 UPPayAssistEx 的替身（计费）：从不答“已支付”。
 * startPay 以请求码 10 启动替身的支付页 {@link PayActivity}，支付页立即以
 * extra "pay_result" 为 "cancel" 返回（交易流水号为空时为 "fail"），结果回到调用方的
 * onActivityResult(10, ..)。
 */
public class UPPayAssistEx {

	/** 银联控件回到调用方 onActivityResult 的请求码 */
	public static final int REQUEST_CODE = 10;

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	private UPPayAssistEx() {
	}

	/**
	 * @param activity 调用方
	 * @param spId 保留（传 null）
	 * @param sysProvider 保留（传 null）
	 * @param tn 交易流水号
	 * @param mode "00" 正式环境，"01" 测试环境
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		if (activity == null) {
			return PLUGIN_NOT_FOUND;
		}
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_TN, TextUtils.isEmpty(tn) ? "" : tn);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
