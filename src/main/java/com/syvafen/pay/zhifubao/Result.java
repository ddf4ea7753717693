/*
 * Splits the raw pay result on semicolons and fills the three public fields from segments of the
 * form key={value}. Empty input leaves all three null, and toString rebuilds the same layout.
 * Because "resultStatus" also starts with "result", the result branch skips it explicitly.
 */
package com.syvafen.pay.zhifubao;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的串
 * resultStatus={9000};memo={...};result={...}
 */
public class Result {

	/** 结果码：9000 成功，8000 确认中，其他为失败 */
	public String resultStatus;

	/** 结果说明 */
	public String memo;

	/** 支付结果详情 */
	public String result;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				if (!resultParam.startsWith("resultStatus")) {
					result = gatValue(resultParam, "result");
				}
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Uses the last closing brace, so braces inside the value are kept: result={a{b}} yields
		// a{b}. A segment with no closing brace after the prefix gives an empty string.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}
}
