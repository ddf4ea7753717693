/*
 * Gson model of one product review: who wrote it, what it says, its score and time, its reward
 * count and its pictures. Every field except rewardNum is a string.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品评价
 */
public class CommentItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form readable while the fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** 评价id */
	@SerializedName("cid")
	private String cid;

	/** 评价人id */
	@SerializedName("uid")
	private String uid;

	/** 评价人 */
	@SerializedName("username")
	private String username;

	/** 头像 */
	@SerializedName("headimg")
	private String headimg;

	/** 等级 */
	@SerializedName("medal_level")
	private String medal_level;

	/** 评价内容(unicode) */
	@SerializedName("content")
	private String content;

	/** 评价时间 */
	@SerializedName("ctime")
	private String ctime;

	/** 评分 */
	@SerializedName("score")
	private String score;

	/** 打赏数 */
	@SerializedName("rewardNum")
	private int rewardNum;

	/** 评价图片 */
	@SerializedName("commentPicList")
	private ArrayList<CommentPicList> commentPicList;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getMedal_level() {
		return medal_level;
	}

	public void setMedal_level(String medal_level) {
		this.medal_level = medal_level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * rewardNum is an int, unlike the other fields, so a missing JSON value leaves 0 and a
	 * non-numeric value makes Gson parsing fail.
	 */
	public int getRewardNum() {
		return rewardNum;
	}

	/**
	 * Changing the count here affects only this object; nothing in this class sends the change
	 * anywhere.
	 */
	public void setRewardNum(int rewardNum) {
		this.rewardNum = rewardNum;
	}

	/**
	 * Returns the stored list itself; null when the review came without pictures.
	 */
	public ArrayList<CommentPicList> getCommentPicList() {
		return commentPicList;
	}

	public void setCommentPicList(ArrayList<CommentPicList> commentPicList) {
		this.commentPicList = commentPicList;
	}
}
