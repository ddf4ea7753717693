/*
 * Describes an available app version from JSON: code, name, download address, release notes and an
 * update type flag, all strings passed through accessors unchanged.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("versionCode")
	private String versionCode;

	@SerializedName("versionName")
	private String versionName;

	@SerializedName("apkUrl")
	private String apkUrl;

	@SerializedName("description")
	private String description;

	/** 1:强制更新 */
	@SerializedName("type")
	private String type;

	/**
	 * The version code is text, so comparing it with the installed code needs a numeric parse;
	 * plain string order would rank "9" above "10".
	 */
	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Compare with equals; a null from a missing key never matches "1".
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
