/*
 * Holds one forum's detail record as read from JSON by Gson, with each field bound to the key
 * named in its @SerializedName. The record covers the forum's own display data, its activity
 * counts, its browse and post requirements, its area, the caller's collect state and a list of top
 * posts. The getters and setters only read and write the fields. toString prints every field on
 * one line for logging.
 */
package com.syvafen.znj.ui.newforum.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailItem{

	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("areaId")
	private int areaId;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("logo")
	private String logo;
	@Expose
	@SerializedName("imgUrl")
	private String imgUrl;
	@Expose
	@SerializedName("color")
	private String color;
	@Expose
	@SerializedName("subjectNum")
	private int subjectNum;
	@Expose
	@SerializedName("replyNum")
	private int replyNum;
	@Expose
	@SerializedName("todayPostNum")
	private int todayPostNum;
	/**
	 * Flags such as isRec and isShow are ints, not booleans. A JSON true or false sent for one of
	 * these keys does not parse into an int, and Gson raises JsonSyntaxException.
	 */
	@Expose
	@SerializedName("isRec")
	private int isRec;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("isShow")
	private int isShow;
	@Expose
	@SerializedName("userName")
	private String userName;
	/**
	 * The browse and post requirements come as matching triples of level, certification and
	 * sign-in, one triple for each action.
	 */
	@Expose
	@SerializedName("userLevelBrowse")
	private int userLevelBrowse;
	@Expose
	@SerializedName("isCertificationBrowse")
	private int isCertificationBrowse;
	@Expose
	@SerializedName("isSignInBrowse")
	private int isSignInBrowse;
	@Expose
	@SerializedName("userLevelPost")
	private int userLevelPost;
	@Expose
	@SerializedName("isCertificationPost")
	private int isCertificationPost;
	@Expose
	@SerializedName("isSignInPost")
	private int isSignInPost;
	@Expose
	@SerializedName("status")
	private int status;
	/**
	 * The times are held as int. A JSON number above Integer.MAX_VALUE (2147483647) fails to parse
	 * instead of being truncated, so wider values would need long fields.
	 */
	@Expose
	@SerializedName("createTime")
	private int createTime;
	@Expose
	@SerializedName("updateTime")
	private int updateTime;
	@Expose
	@SerializedName("areaName")
	private String areaName;
	@Expose
	@SerializedName("areaColor")
	private String areaColor;
	@Expose
	@SerializedName("areaIsExtend")
	private int areaIsExtend;
	@Expose
	@SerializedName("isCollect")
	private int isCollect;
	/**
	 * The key is all lower-case "collectedid", so a JSON key spelled "collectedId" would not bind
	 * and this field would stay null.
	 */
	@Expose
	@SerializedName("collectedid")
	private String collectedid;
	/**
	 * The Java name differs from the JSON key "topPostList". Gson builds this class through its
	 * implicit no-arg constructor, so the empty list survives when the key is absent. An explicit
	 * JSON null still overwrites it with null.
	 */
	@Expose
	@SerializedName("topPostList")
	private List<TopItem> topItem = new ArrayList<TopItem>();

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getAreaId(){
		return areaId;
	}

	public void setAreaId(int areaId){
		this.areaId = areaId;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getLogo(){
		return logo;
	}

	public void setLogo(String logo){
		this.logo = logo;
	}

	public String getImgUrl(){
		return imgUrl;
	}

	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}

	public String getColor(){
		return color;
	}

	public void setColor(String color){
		this.color = color;
	}

	public int getSubjectNum(){
		return subjectNum;
	}

	public void setSubjectNum(int subjectNum){
		this.subjectNum = subjectNum;
	}

	public int getReplyNum(){
		return replyNum;
	}

	public void setReplyNum(int replyNum){
		this.replyNum = replyNum;
	}

	public int getTodayPostNum(){
		return todayPostNum;
	}

	public void setTodayPostNum(int todayPostNum){
		this.todayPostNum = todayPostNum;
	}

	public int getIsRec(){
		return isRec;
	}

	public void setIsRec(int isRec){
		this.isRec = isRec;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public int getIsShow(){
		return isShow;
	}

	public void setIsShow(int isShow){
		this.isShow = isShow;
	}

	public String getUserName(){
		return userName;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	public int getUserLevelBrowse(){
		return userLevelBrowse;
	}

	public void setUserLevelBrowse(int userLevelBrowse){
		this.userLevelBrowse = userLevelBrowse;
	}

	public int getIsCertificationBrowse(){
		return isCertificationBrowse;
	}

	public void setIsCertificationBrowse(int isCertificationBrowse){
		this.isCertificationBrowse = isCertificationBrowse;
	}

	public int getIsSignInBrowse(){
		return isSignInBrowse;
	}

	public void setIsSignInBrowse(int isSignInBrowse){
		this.isSignInBrowse = isSignInBrowse;
	}

	public int getUserLevelPost(){
		return userLevelPost;
	}

	public void setUserLevelPost(int userLevelPost){
		this.userLevelPost = userLevelPost;
	}

	public int getIsCertificationPost(){
		return isCertificationPost;
	}

	public void setIsCertificationPost(int isCertificationPost){
		this.isCertificationPost = isCertificationPost;
	}

	public int getIsSignInPost(){
		return isSignInPost;
	}

	public void setIsSignInPost(int isSignInPost){
		this.isSignInPost = isSignInPost;
	}

	public int getStatus(){
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getCreateTime(){
		return createTime;
	}

	public void setCreateTime(int createTime){
		this.createTime = createTime;
	}

	public int getUpdateTime(){
		return updateTime;
	}

	public void setUpdateTime(int updateTime){
		this.updateTime = updateTime;
	}

	public String getAreaName(){
		return areaName;
	}

	public void setAreaName(String areaName){
		this.areaName = areaName;
	}

	public String getAreaColor(){
		return areaColor;
	}

	public void setAreaColor(String areaColor){
		this.areaColor = areaColor;
	}

	public int getAreaIsExtend(){
		return areaIsExtend;
	}

	public void setAreaIsExtend(int areaIsExtend){
		this.areaIsExtend = areaIsExtend;
	}

	public int getIsCollect(){
		return isCollect;
	}

	public void setIsCollect(int isCollect){
		this.isCollect = isCollect;
	}

	public String getCollectedid() {
		return collectedid;
	}

	public void setCollectedid(String collectedid) {
		this.collectedid = collectedid;
	}

	/**
	 * Returns the field itself, so adding to or removing from the returned list changes this
	 * object.
	 */
	public List<TopItem> getTopItem() {
		return topItem;
	}

	/**
	 * Stores the reference as given, including null, which replaces the empty default list.
	 */
	public void setTopItem(List<TopItem> topItem) {
		this.topItem = topItem;
	}

	@Override
	public String toString() {
		// The output is labelled "Data{" and uses the JSON key topPostList for the list. String
		// fields are quoted, except collectedid. Null strings print as null, and the list prints
		// through each TopItem's own toString.
		return "Data{" +
				"id=" + id +
				", areaId=" + areaId +
				", name='" + name + '\'' +
				", logo='" + logo + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", color='" + color + '\'' +
				", subjectNum=" + subjectNum +
				", replyNum=" + replyNum +
				", todayPostNum=" + todayPostNum +
				", isRec=" + isRec +
				", description='" + description + '\'' +
				", isShow=" + isShow +
				", userName='" + userName + '\'' +
				", userLevelBrowse=" + userLevelBrowse +
				", isCertificationBrowse=" + isCertificationBrowse +
				", isSignInBrowse=" + isSignInBrowse +
				", userLevelPost=" + userLevelPost +
				", isCertificationPost=" + isCertificationPost +
				", isSignInPost=" + isSignInPost +
				", status=" + status +
				", createTime=" + createTime +
				", updateTime=" + updateTime +
				", areaName='" + areaName + '\'' +
				", areaColor='" + areaColor + '\'' +
				", areaIsExtend=" + areaIsExtend +
				", isCollect=" + isCollect +
				", collectedid=" + collectedid +
				", topPostList=" + topItem +
				'}';
	}
}
