/*
 * Plain holder for a host name and an avatar address, with no JSON annotations; the head-image
 * accessors read and write the field headImgUrl.
 */
package com.syvafen.znj.ui.broadcast.entity;

/**
 * 主持人附加信息
 * 
 */
public class ExtraInfo {
	private String moderator;// 主持人
	private String headImgUrl;// 头像

	public String getModerator() {
		return moderator;
	}

	public void setModerator(String moderator) {
		this.moderator = moderator;
	}

	public String getHeadImg() {
		return headImgUrl;
	}

	public void setHeadImg(String headImg) {
		this.headImgUrl = headImg;
	}

	/**
	 * A null field prints as the text null between the quotes.
	 */
	@Override
	public String toString() {
		return "ExtraInfo{" +
				"moderator='" + moderator + '\'' +
				", headImgUrl='" + headImgUrl + '\'' +
				'}';
	}
}
