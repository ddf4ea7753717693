/*
 * Adds to the CommonResp fields the JSON "data" object, read into a CommentStatisticsItem. The
 * item stays null when the reply has no data.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class CommentStatisticsResp extends CommonResp{

	private static final long serialVersionUID = 7086545235355394027L;


	@SerializedName("data")
	private CommentStatisticsItem item;

	public CommentStatisticsItem getItem() {
		return item;
	}

	public void setItem(CommentStatisticsItem item) {
		this.item = item;
	}
}
