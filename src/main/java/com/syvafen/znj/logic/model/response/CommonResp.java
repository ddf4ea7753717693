/*
 * Maps the error code and msg shared by all Resp classes, which add their own field bound to data.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 所有接口返回的公共部分
 * error: 返回码("200" 成功, "1001"、"9001"、"4001" 等为各种失败)
 * msg:   返回信息
 */
public class CommonResp implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("error")
	private String error;

	@SerializedName("msg")
	private String msg;

	/**
	 * A string, so success is tested by matching "200" as text.
	 */
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
