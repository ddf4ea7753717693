/*
 * Countdown for a verify-code button. Each tick disables the button and shows the whole seconds
 * left. On finish the button is enabled again with a retry label. With a null button both
 * callbacks do nothing.
 */
package com.syvafen.znj.ui.reward;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: 倒计时期间按钮不可点, 显示剩余秒数
 */
public class VerifyCodeTimer extends CountDownTimer {

	private Button button;

	public VerifyCodeTimer(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button != null) {
			button.setEnabled(false);
			// Integer division rounds down, so 59,400 ms left shows 59 seconds.
			button.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}

	@Override
	public void onFinish() {
		if (button != null) {
			button.setEnabled(true);
			button.setText("重新获取");
		}
	}
}
