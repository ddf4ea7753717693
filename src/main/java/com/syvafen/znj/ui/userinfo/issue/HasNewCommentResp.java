/*
 * Extends CommonResp with the JSON "data" object read into a HasNewCommentItem. The item is null
 * when data is absent.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class HasNewCommentResp extends CommonResp{

	private static final long serialVersionUID = 3012152682397552097L;


	@SerializedName("data")
	private HasNewCommentItem item;

	public HasNewCommentItem getItem() {
		return item;
	}

	public void setItem(HasNewCommentItem item) {
		this.item = item;
	}
}
