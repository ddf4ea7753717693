/*
 * Extends CommonResp with one plain text taken directly from the data string, shared by several
 * text-only responses.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 返回一段文字(联系我们、版权说明、绑定的手机号)
 */
public class ContactUsResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private String context;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
