/*
 * Plain data holder for one collected forum post as the JSON API describes it: Gson maps each JSON
 * key to the field whose annotation names it, including nested image and comment arrays. Other
 * code reads the result through the getters, and the setters only overwrite fields. Nothing here
 * checks, converts or links values, so each field holds exactly what the JSON or the last setter
 * gave it. The type of each field decides how its JSON value must arrive and how callers must
 * compare it.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;

import java.util.ArrayList;

public class CollectForumItem{


	/**
	 * Gson binds by the annotation string, not the Java name, so renaming a field keeps parsing
	 * working, while editing the string changes which JSON key it reads.
	 */
	@SerializedName("avatarType")
	private int avatarType;
	/**
	 * Fields typed int need a JSON number or numeric string, and a missing key leaves them at 0,
	 * which cannot be told apart from a real 0.
	 */
	@SerializedName("canReply")
	private int canReply;
	@SerializedName("clickNum")
	private int clickNum;
	/**
	 * String fields left out of the JSON stay null, not empty, so readers should expect null.
	 */
	@SerializedName("collectedid")
	private String collectedid;
	@SerializedName("color")
	private String color;
	@SerializedName("commentNum")
	private int commentNum;
	@SerializedName("content")
	private String content;
	/**
	 * Times are kept as raw text; no format is checked or parsed here.
	 */
	@SerializedName("createTime")
	private String createTime;
	@SerializedName("forumId")
	private int forumId;
	@SerializedName("forumName")
	private String forumName;
	/**
	 * hasComment is a String while hasNewComment below is an int, so the two similar flags must be
	 * read with string comparison and integer comparison respectively.
	 */
	@SerializedName("hasComment")
	private String hasComment;
	@SerializedName("hasNewComment")
	private int hasNewComment;
	@SerializedName("haveHidden")
	private int haveHidden;
	@SerializedName("hiddenContent")
	private String hiddenContent;
	/**
	 * The post id is an int, but the author uid below is a String.
	 */
	@SerializedName("id")
	private int id;
	@SerializedName("imgUrl")
	private String imgUrl;
	/**
	 * isAnonymous is an int while the other is-flags that follow are Strings; changing either type
	 * changes which JSON values parse.
	 */
	@SerializedName("isAnonymous")
	private int isAnonymous;
	@SerializedName("isCollect")
	private String isCollect;
	@SerializedName("isHost")
	private String isHost;
	@SerializedName("isPraise")
	private String isPraise;
	@SerializedName("isRec")
	private String isRec;
	@SerializedName("isTop")
	private String isTop;
	@SerializedName("isVideo")
	private String isVideo;
	/**
	 * praiseNum is text, unlike the int counts commentNum and clickNum, so it must be parsed
	 * before any arithmetic.
	 */
	@SerializedName("praiseNum")
	private String praiseNum;
	@SerializedName("programLogo")
	private String programLogo;
	@SerializedName("seeLevel")
	private String seeLevel;
	@SerializedName("sort")
	private String sort;
	@SerializedName("status")
	private String status;
	@SerializedName("subject")
	private String subject;
	@SerializedName("topType")
	private String topType;
	@SerializedName("type")
	private String type;
	@SerializedName("uid")
	private String uid;
	@SerializedName("updateTime")
	private String updateTime;
	@SerializedName("userName")
	private String userName;
	@SerializedName("videoImg")
	private String videoImg;
	@SerializedName("videoUrl")
	private String videoUrl;
	/**
	 * Nested JSON arrays become ArrayLists of the named element types; with no initialiser, a
	 * missing key leaves the list null rather than empty.
	 */
	@SerializedName("bcImgList")
	private ArrayList<GbCommentImgItem> bcImgList;
	@SerializedName("sqCommentList")
	private ArrayList<GbCommentItem> sqCommentList;
	
	
	
	
	
	/**
	 * Each accessor is a direct pass-through with no validation, default or conversion.
	 */
	public int getAvatarType() {
		return avatarType;
	}
	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}
	public int getCanReply() {
		return canReply;
	}
	public void setCanReply(int canReply) {
		this.canReply = canReply;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public String getCollectedid() {
		return collectedid;
	}
	public void setCollectedid(String collectedid) {
		this.collectedid = collectedid;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getForumId() {
		return forumId;
	}
	public void setForumId(int forumId) {
		this.forumId = forumId;
	}
	public String getForumName() {
		return forumName;
	}
	public void setForumName(String forumName) {
		this.forumName = forumName;
	}
	public String getHasComment() {
		return hasComment;
	}
	public void setHasComment(String hasComment) {
		this.hasComment = hasComment;
	}
	public int getHasNewComment() {
		return hasNewComment;
	}
	public void setHasNewComment(int hasNewComment) {
		this.hasNewComment = hasNewComment;
	}
	public int getHaveHidden() {
		return haveHidden;
	}
	public void setHaveHidden(int haveHidden) {
		this.haveHidden = haveHidden;
	}
	public String getHiddenContent() {
		return hiddenContent;
	}
	public void setHiddenContent(String hiddenContent) {
		this.hiddenContent = hiddenContent;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(int isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getIsHost() {
		return isHost;
	}
	public void setIsHost(String isHost) {
		this.isHost = isHost;
	}
	public String getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}
	public String getIsRec() {
		return isRec;
	}
	public void setIsRec(String isRec) {
		this.isRec = isRec;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}
	
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
	public String getProgramLogo() {
		return programLogo;
	}
	public void setProgramLogo(String programLogo) {
		this.programLogo = programLogo;
	}
	public String getSeeLevel() {
		return seeLevel;
	}
	public void setSeeLevel(String seeLevel) {
		this.seeLevel = seeLevel;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTopType() {
		return topType;
	}
	public void setTopType(String topType) {
		this.topType = topType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getVideoImg() {
		return videoImg;
	}
	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	/**
	 * Returns the stored list itself, so changes to the result change this item.
	 */
	public ArrayList<GbCommentImgItem> getBcImgList() {
		return bcImgList;
	}
	public void setBcImgList(ArrayList<GbCommentImgItem> bcImgList) {
		this.bcImgList = bcImgList;
	}
	public ArrayList<GbCommentItem> getSqCommentList() {
		return sqCommentList;
	}
	/**
	 * Stores the given list by reference into sqCommentList despite the parameter's different
	 * name; null is accepted.
	 */
	public void setSqCommentList(ArrayList<GbCommentItem> sqCommentJson) {
		this.sqCommentList = sqCommentJson;
	}
	
	
}
