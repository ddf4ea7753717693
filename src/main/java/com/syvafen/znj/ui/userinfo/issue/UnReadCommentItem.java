/*
 * Gson model holding the single integer "hasNewComment" from a server reply, which stays 0 when
 * the key is absent.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

public class UnReadCommentItem {
	@SerializedName("hasNewComment")
	private int hasNewComment;

	public int getHasNewComment() {
		return hasNewComment;
	}

	public void setHasNewComment(int hasNewComment) {
		this.hasNewComment = hasNewComment;
	}
}
