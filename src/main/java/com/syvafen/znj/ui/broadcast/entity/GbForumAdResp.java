/*
 * Binds the JSON key "data" to a list of GbForumAdItem on top of CommonResp.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 公告牌广告列表
 * 
 */
public class GbForumAdResp extends CommonResp
{
	private static final long			serialVersionUID	= -5083056528215804853L;
	@SerializedName("data")
	private ArrayList<GbForumAdItem>	forumAdList;

	/**
	 * Named getForumCardList, yet it returns forumAdList; setForumCardList writes the same field,
	 * and the value is null when "data" is missing.
	 */
	public ArrayList<GbForumAdItem> getForumCardList()
	{
		return forumAdList;
	}

	public void setForumCardList(ArrayList<GbForumAdItem> forumAdList)
	{
		this.forumAdList = forumAdList;
	}

}
