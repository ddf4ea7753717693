/*
 * Gson response model that reads the JSON "data" array into a list of ReplyOfOwenItem, with the
 * shared reply fields inherited from CommonResp.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class ReplyOfOwenResp extends CommonResp{
	private static final long serialVersionUID = -6499727108638986454L;
	/**
	 * Maps the JSON key "data"; Gson leaves the list null when the key is absent.
	 */
	@SerializedName("data")
	private ArrayList<ReplyOfOwenItem> replyList;
	public ArrayList<ReplyOfOwenItem> getReplyList() {
		return replyList;
	}
	public void setReplyList(ArrayList<ReplyOfOwenItem> replyList) {
		this.replyList = replyList;
	}
}
