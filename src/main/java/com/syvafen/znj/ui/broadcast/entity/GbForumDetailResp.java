/*
 * Wraps one GbForumDetailItem under the JSON key "data", on top of CommonResp; forumDetail is null
 * when that key is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 公告牌详情列表
 * 
 */
public class GbForumDetailResp extends CommonResp
{

	private static final long		serialVersionUID	= -5083056528215804853L;
	@SerializedName("data")
	private GbForumDetailItem		forumDetail;

	public GbForumDetailItem getForumDetail()
	{
		return forumDetail;
	}

	public void setForumDetail(GbForumDetailItem forumDetail)
	{
		this.forumDetail = forumDetail;
	}

}
