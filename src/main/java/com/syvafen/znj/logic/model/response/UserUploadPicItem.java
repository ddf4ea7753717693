/*
 * Holds the avatar URL returned after an upload, read from the "headImageUrl" key. It implements
 * Serializable and carries no status code.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传头像返回
 */
public class UserUploadPicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("headImageUrl")
	private String headImageUrl;

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
}
