package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * 腾讯微博 SDK 授权信息 OAuthV2 的替身：授权页面经 Intent extra "oauth" 带回的可序列化对象。
 * status 为 0 表示授权成功；替身里没有授权页，新建的对象为未授权（status 1），
 * 调用方按授权失败处理。
 */
public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status = 1;
	private String accessToken;
	private String expiresIn;
	private String openid;
	private String openkey;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}
}
