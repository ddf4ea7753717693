/*
 * Gson model of a user's real-name verification record; every field is kept as a raw string.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class AuthRealNameItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1:已认证 0:未认证 */
	@SerializedName("hasAuthentication")
	private String hasAuthentication;

	/** 姓名 */
	@SerializedName("name")
	private String name;

	/** 身份证号 */
	@SerializedName("identityId")
	private String identityId;

	/** 认证时间 */
	@SerializedName("createTime")
	private String createTime;

	/**
	 * The flag is a string, "1" or "0", so callers must compare it as text, not as a number or
	 * boolean.
	 */
	public String getHasAuthentication() {
		return hasAuthentication;
	}

	public void setHasAuthentication(String hasAuthentication) {
		this.hasAuthentication = hasAuthentication;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	/**
	 * createTime is kept exactly as the server sends it and is not parsed.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
