/*
 * Serializable transaction result with a status code, status text and failure message; the fields
 * have getters only, so they stay null unless filled from outside, for example by deserialization.
 */
package com.pingan.bank.apps.chenge.model;

import java.io.Serializable;

/**
 * 交易结果（参数 "pa_result_data"）
 */
public class PaResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 交易状态：01 成功，02 失败 */
	private String status;
	/** 交易状态说明 */
	private String statusText;
	/** 失败原因 */
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getMsg() {
		return msg;
	}
}
