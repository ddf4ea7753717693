/*
 * Binds the JSON key "data" to a list of GbReplyForumItem on top of CommonResp; replyList has no
 * initial value, so it is null when "data" is missing.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 回放节目创建时栏目列表
 * 
 */
public class GbReplyForumListResp extends CommonResp
{
	private static final long			serialVersionUID	= -3316290635143178197L;
	@SerializedName("data")
	private ArrayList<GbReplyForumItem>	replyList;

	public ArrayList<GbReplyForumItem> getReplyList()
	{
		return replyList;
	}

	public void setReplyList(ArrayList<GbReplyForumItem> replyList)
	{
		this.replyList = replyList;
	}

}
