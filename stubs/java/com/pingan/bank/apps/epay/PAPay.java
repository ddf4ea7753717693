package com.pingan.bank.apps.epay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 平安银行 e 支付 SDK 入口 PAPay 的替身（计费）：从不答“已支付”。
 * pay(back, map)：回调 startPayCheck、processPayCheck；订单串 "order" 或签名 "orderSign"
 * 为空时回调 failedPayCheck 并结束；否则回调 finishPayCheck，以请求码 0xe100 启动替身支付页
 * {@link PAPayActivity}，它立即以结果码 0x1000（取消支付）返回调用方的 onActivityResult。
 */
public class PAPay {

	private static final String TAG = "PAPay";

	/** 支付结果回到调用方 onActivityResult 的请求码 */
	public static final int REQUEST_CODE = 0xe100;

	/** 结果码：取消支付 */
	public static final int RESULT_CANCEL = 0x1000;

	private final Activity mActivity;
	private final String appKey;
	private final boolean debug;

	/**
	 * @param activity 调用方
	 * @param appKey 应用标识
	 * @param debug 是否打印开发日志
	 */
	public PAPay(Activity activity, String appKey, boolean debug) {
		if (activity == null) throw new IllegalArgumentException("PAPay: Context is Null!");
		this.mActivity = activity;
		this.appKey = appKey;
		this.debug = debug;
	}

	/**
	 * @param back 检查过程回调
	 * @param body 订单参数（order、orderSign、SNO、NotifyUrl、ReturnUrl）
	 */
	public void pay(PayBack back, Map<String, String> body) {
		if (back != null) back.startPayCheck();
		if (back != null) back.processPayCheck();
		if (body == null || TextUtils.isEmpty(body.get("order"))) {
			if (back != null) back.failedPayCheck("订单信息为空，不能处理该请求");
			return;
		}
		if (TextUtils.isEmpty(body.get("orderSign"))) {
			if (back != null) back.failedPayCheck("订单签名为空，不能处理该请求");
			return;
		}
		if (debug) {
			Log.d(TAG, "pay appKey=" + appKey + " order=" + body.get("order"));
		}
		if (back != null) back.finishPayCheck();
		Intent in = new Intent(mActivity, PAPayActivity.class);
		in.putExtra(PAPayActivity.EXTRA_ORDER, new HashMap<String, String>(body));
		mActivity.startActivityForResult(in, REQUEST_CODE);
	}
}
