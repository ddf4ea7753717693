/*
 * Bean that Gson fills from a JSON object with title and linkUrl keys, describing a page to share;
 * either field stays null when its key is absent.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * H5分享
 */
public class Html5ShareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;

	@SerializedName("linkUrl")
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
