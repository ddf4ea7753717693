/*
 * Binds the JSON key "data" to a list of GbReplayProgramItem, the same type GbDetailItem holds in
 * bcReplayList; the list is null when "data" is missing.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class GbReplyProgramListResp extends CommonResp
{
	private static final long						serialVersionUID	= -6396873655557874324L;
	@SerializedName("data")
	private ArrayList<GbReplayProgramItem>	replyList;

	public ArrayList<GbReplayProgramItem> getReplyList()
	{
		return replyList;
	}

	public void setReplyList(ArrayList<GbReplayProgramItem> replyList)
	{
		this.replyList = replyList;
	}

}
