/*
 * Gson model holding the address of a single review picture.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评价图片
 */
public class CommentPicList implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("imgUrl")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
