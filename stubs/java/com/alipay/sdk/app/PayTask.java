package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 支付宝 SDK 支付入口 PayTask 的替身（计费）：从不答“已支付”。
 * pay(orderInfo) 在调用线程上直接返回支付宝格式的结果串
 * "resultStatus={..};memo={..};result={}"：订单串为空答 4000（订单支付失败），
 * 否则答 6001（用户中途取消）。
 * 只有同包的测试代码能经包内字段 {@link #testResultStatus} 指定别的结果码（如 9000）。
 */
public class PayTask {

	/** 测试钩子：非 null 时 pay 答这个结果码；只有同包（测试）代码能设置 */
	static String testResultStatus;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 发起支付（调用方在工作线程调用）
	 * @param orderInfo 签好名的订单串
	 * @return 支付宝格式的结果串
	 */
	public String pay(String orderInfo) {
		String status;
		String memo;
		if (testResultStatus != null) {
			status = testResultStatus;
			memo = "";
		} else if (TextUtils.isEmpty(orderInfo)) {
			status = "4000";
			memo = "订单支付失败";
		} else {
			status = "6001";
			memo = "用户中途取消";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
