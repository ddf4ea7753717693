/*
 * Response type that adds a CheckData payload, read and written through a plain getter and setter,
 * to what it inherits from CommonResp.
 */
package com.syvafen.znj.ui.shake.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

public class CheckResponse extends CommonResp {

	private static final long serialVersionUID = 1L;
	/** 响应结果 */
	private CheckData data;

	public CheckData getData() {

		return this.data;
	}

	public void setData(CheckData data) {

		this.data = data;
	}
}
