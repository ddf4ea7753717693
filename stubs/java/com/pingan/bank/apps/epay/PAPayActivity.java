package com.pingan.bank.apps.epay;

import android.app.Activity;
import android.os.Bundle;

/**
 * 平安银行 e 支付 SDK 支付页的替身（计费，无界面）：一打开就以结果码 0x1000（取消支付）
 * 返回调用方并关闭，从不答 0x1005（支付成功）。
 * 只有同包的测试代码能经包内字段 {@link #testResultCode} 指定别的结果码。
 * 清单里声明（Theme.NoDisplay）。
 */
public class PAPayActivity extends Activity {

	public static final String EXTRA_ORDER = "order";

	/** 测试钩子：非 0 时返回这个结果码；只有同包（测试）代码能设置 */
	static int testResultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(testResultCode != 0 ? testResultCode : PAPay.RESULT_CANCEL);
		finish();
	}
}
