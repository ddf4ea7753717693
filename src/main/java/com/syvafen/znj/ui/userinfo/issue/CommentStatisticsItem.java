package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Counts of the user's posts, the user's replies and replies to the user. All three are kept as
 * the strings the server sends, not numbers.
 */
public class CommentStatisticsItem  implements Serializable {

	private static final long serialVersionUID = -99699384885251082L;

	@SerializedName("myPostNum")
	private String myPostNum;//我的发帖数

	@SerializedName("myReplyNum")
	private String myReplyNum;//我的回复数

	@SerializedName("replyMeNum")
	private String replyMeNum;//回复我的数

	public String getMyPostNum() {
		return myPostNum;
	}

	public void setMyPostNum(String myPostNum) {
		this.myPostNum = myPostNum;
	}

	public String getMyReplyNum() {
		return myReplyNum;
	}

	public void setMyReplyNum(String myReplyNum) {
		this.myReplyNum = myReplyNum;
	}

	public String getReplyMeNum() {
		return replyMeNum;
	}

	public void setReplyMeNum(String replyMeNum) {
		this.replyMeNum = replyMeNum;
	}
}
