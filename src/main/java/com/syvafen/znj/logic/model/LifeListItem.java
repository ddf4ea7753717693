/*
 * Describes one convenience-life entry for display: title and content text, a link, a local icon
 * id and a flag saying whether the entry can be tapped. Gson fills it from JSON, and imgId is an
 * int that stays 0 when the key is missing.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 便民生活
 */
public class LifeListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;

	@SerializedName("content")
	private String content;

	/** 本地图标 */
	@SerializedName("imgId")
	private int imgId;

	/** 0:不可点击 */
	@SerializedName("isHit")
	private String isHit;

	@SerializedName("linkUrl")
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	/**
	 * Returns the raw string; only "0" is documented, as not tappable, and no other value is
	 * interpreted here.
	 */
	public String getIsHit() {
		return isHit;
	}

	public void setIsHit(String isHit) {
		this.isHit = isHit;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
