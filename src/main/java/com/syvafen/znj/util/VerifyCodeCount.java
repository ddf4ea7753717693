/*
 * Drives the verification-code button through a countdown: each tick disables the button and shows
 * the whole seconds left, and finishing re-enables it with the retry label.
 */
package com.syvafen.znj.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的倒计时：开始后按钮不可点并显示"N秒后重发"，结束（或请求失败时调用onFinish）
 * 后恢复可点并显示"重新获取"。
 */
public class VerifyCodeCount extends CountDownTimer {

	private TextView button;

	/**
	 * @param millisInFuture    倒计时总时长（毫秒）
	 * @param countDownInterval 刷新间隔（毫秒）
	 * @param button            获取验证码的按钮
	 */
	public VerifyCodeCount(long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button != null) {
			button.setEnabled(false);
			button.setClickable(false);
			// Integer division truncates, so 59,999 ms left shows 59.
			button.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}

	/**
	 * 倒计时结束；验证码发送失败时调用方也直接调用它，所以先停掉计时。
	 */
	@Override
	public void onFinish() {
		// Stops the timer so that a direct call does not leave ticks running, which would disable
		// the button again.
		cancel();
		if (button != null) {
			button.setEnabled(true);
			button.setClickable(true);
			button.setText("重新获取");
		}
	}
}
