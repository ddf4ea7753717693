/*
 * Carries one flag, parsed by Gson, for whether a new reply exists. It is kept as a String, so it
 * must be compared as text, not as a number.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 是否有新回复
 * </p>
 *
 */
public class HasNewCommentItem implements Serializable {

	private static final long serialVersionUID = 7027330334175604559L;

	@SerializedName("hasNewComment")
	private String hasNewComment;// "0为无，1为有"

	public String getHasNewComment() {
		return hasNewComment;
	}

	public void setHasNewComment(String hasNewComment) {
		this.hasNewComment = hasNewComment;
	}

}
