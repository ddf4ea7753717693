/*
 * Binds the JSON key "data" to a list of GbCommentItem on top of CommonResp; with no initial list,
 * the field is null rather than empty when "data" is missing, so check it before iterating.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class GbCommentListResp extends CommonResp
{
	private static final long		serialVersionUID	= -5910934050224498430L;

	@SerializedName("data")
	private ArrayList<GbCommentItem>	commentList;

	public ArrayList<GbCommentItem> getCommentList()
	{
		return commentList;
	}

	public void setCommentList(ArrayList<GbCommentItem> commentList)
	{
		this.commentList = commentList;
	}

}
