/*
 * Describes one side-menu or news category entry with a name, a remote icon URL and a local icon
 * resource id, read by Gson from cate_name, imgUrl and resId.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 侧边栏菜单/资讯分类
 */
public class NewsCategotyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类名称 */
	@SerializedName("cate_name")
	private String cate_name;

	/** 图标地址 */
	@SerializedName("imgUrl")
	private String imgUrl;

	/** 本地图标 */
	@SerializedName("resId")
	private int resId;

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Zero when the JSON omits resId, since that is the int default.
	 */
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
