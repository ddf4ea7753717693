package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 银联手机支付控件支付页 com.unionpay.uppay.PayActivity 的替身（计费，无界面）：
 * 一打开就带 extra "pay_result" 返回调用方并关闭：交易流水号为空为 "fail"，否则 "cancel"
 * （用户取消），从不答 "success"。
 * 只有同包的测试代码能经包内字段 {@link #testPayResult} 指定别的结果。
 * 清单里声明（Theme.NoDisplay）。
 */
public class PayActivity extends Activity {

	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_PAY_RESULT = "pay_result";

	/** 测试钩子：非 null 时返回这个 pay_result；只有同包（测试）代码能设置 */
	static String testPayResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra(EXTRA_TN);
		String result;
		if (testPayResult != null) {
			result = testPayResult;
		} else if (TextUtils.isEmpty(tn)) {
			result = "fail";
		} else {
			result = "cancel";
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_PAY_RESULT, result);
		setResult(RESULT_OK, data);
		finish();
	}
}
