package com.pingan.bank.apps.epay;

/**
 * 平安银行 e 支付 SDK 支付前检查回调 PayBack 的替身（PAPay.pay 的检查过程按此顺序回调）。
 */
public interface PayBack {

	void startPayCheck();

	void processPayCheck();

	void finishPayCheck();

	void failedPayCheck(String check_result);
}
