/*
 * Carries the logged-in user's profile as Gson maps it from JSON keys, together with the session
 * token, the time that token was updated and the ids of forums the user manages. Every value
 * except that update time is a string or string array stored exactly as received, so flags such as
 * the admin marker must be compared as text. The class only holds state; getters and setters read
 * and write the fields directly with no checks.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserItem implements Serializable {

	/**
	 * Fixed so that Java serialization keeps accepting stored instances after fields are added or
	 * removed, as long as their types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户编号 */
	@SerializedName("uid")
	private String uid;

	/** 用户名 */
	@SerializedName("username")
	private String username;

	/** 全名 */
	@SerializedName("fullname")
	private String fullname;

	/** 电话号码 */
	@SerializedName("telphone")
	private String telphone;

	/** 头像 */
	@SerializedName("headImageUrl")
	private String headImageUrl;

	/** 性别 */
	@SerializedName("gender")
	private String gender;

	/** 出生日期 */
	@SerializedName("birthday")
	private String birthday;

	/** 爱好 */
	@SerializedName("favourite")
	private String favourite;

	/** 受教育程度 */
	@SerializedName("education")
	private String education;

	/** 收入 */
	@SerializedName("income")
	private String income;

	/** 职业 */
	@SerializedName("job")
	private String job;

	/** 婚姻 */
	@SerializedName("marry")
	private String marry;

	/** 有车与否 */
	@SerializedName("hascar")
	private String hascar;

	/** 是否是版主 */
	@SerializedName("isSystemAdmin")
	private String isSystemAdmin;

	/**
	 * Filled from the token key; null when the JSON lacks it.
	 */
	@SerializedName("token")
	private String token;

	/** token 更新时间 */
	@SerializedName("tokenUpdateDate")
	private long tokenUpdateDate;

	/** 管理的版块 */
	@SerializedName("forumIdList")
	private String[] forumIdList;

	/** 管理的社区版块 */
	@SerializedName("sqForumIdList")
	private String[] sqForumIdList;

	/** 登录后需要同步登录的地址 */
	@SerializedName("syncUrlArray")
	private String[] syncUrlArray;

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

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFavourite() {
		return favourite;
	}

	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getHascar() {
		return hascar;
	}

	public void setHascar(String hascar) {
		this.hascar = hascar;
	}

	/**
	 * Kept as text, so any check for admin rights compares strings rather than booleans.
	 */
	public String getIsSystemAdmin() {
		return isSystemAdmin;
	}

	public void setIsSystemAdmin(String isSystemAdmin) {
		this.isSystemAdmin = isSystemAdmin;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Replaces the token without touching tokenUpdateDate, so code that refreshes the token must
	 * set the time itself.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * A primitive long, so it reads 0 rather than null when the JSON omits the key; callers cannot
	 * tell a missing value from zero.
	 */
	public long getTokenUpdateDate() {
		return tokenUpdateDate;
	}

	public void setTokenUpdateDate(long tokenUpdateDate) {
		this.tokenUpdateDate = tokenUpdateDate;
	}

	/**
	 * Returns the array itself, not a copy, so changes made through it show up in this object;
	 * null when the key is absent.
	 */
	public String[] getForumIdList() {
		return forumIdList;
	}

	public void setForumIdList(String[] forumIdList) {
		this.forumIdList = forumIdList;
	}

	public String[] getSqForumIdList() {
		return sqForumIdList;
	}

	public void setSqForumIdList(String[] sqForumIdList) {
		this.sqForumIdList = sqForumIdList;
	}

	/**
	 * Null when the JSON carries no syncUrlArray; callers iterating it must check first.
	 */
	public String[] getSyncUrlArray() {
		return syncUrlArray;
	}

	public void setSyncUrlArray(String[] syncUrlArray) {
		this.syncUrlArray = syncUrlArray;
	}
}
