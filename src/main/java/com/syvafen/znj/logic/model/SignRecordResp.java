/*
 * Extends CommonResp with the sign-in record payload, which Gson reads from the JSON key data into
 * a SignRecordItem.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 签到记录
 */
public class SignRecordResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private SignRecordItem item;

	public SignRecordItem getItem() {
		return item;
	}

	public void setItem(SignRecordItem item) {
		this.item = item;
	}
}
