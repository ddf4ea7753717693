/*
 * Binds the JSON key "data" to a list of GbForumItem on top of CommonResp; with no initial list,
 * forumList is null rather than empty when "data" is missing.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 公告牌列表
 * 
 */
public class GbForumListResp extends CommonResp
{
	private static final long			serialVersionUID	= 2056961169711306167L;
	@SerializedName("data")
	private ArrayList<GbForumItem>	forumList;

	public ArrayList<GbForumItem> getForumList()
	{
		return forumList;
	}

	public void setForumList(ArrayList<GbForumItem> forumList)
	{
		this.forumList = forumList;
	}

}
