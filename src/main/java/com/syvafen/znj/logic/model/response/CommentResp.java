/*
 * Extends CommonResp by parsing its data object into a CommentModel holding the average score and
 * reviews.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 商品评价
 */
public class CommentResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private CommentModel data;

	public CommentModel getData() {
		return data;
	}

	public void setData(CommentModel data) {
		this.data = data;
	}
}
