/*
 * Binds the JSON key "data" to a single GbCommentItem on top of CommonResp; commentItem is null
 * whenever the response carries no usable "data" object.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class GbCommentResp extends CommonResp
{
	private static final long		serialVersionUID	= -1384903389953387480L;

	@SerializedName("data")
	private GbCommentItem	commentItem;

	public GbCommentItem getCommentItem()
	{
		return commentItem;
	}

	public void setCommentItem(GbCommentItem commentItem)
	{
		this.commentItem = commentItem;
	}



}
