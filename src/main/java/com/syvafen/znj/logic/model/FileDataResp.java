/*
 * Holds the result of a file upload as a Gson-mapped bean whose only value is the image id, read
 * from the JSON key imageid.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传文件返回的数据
 */
public class FileDataResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片id */
	@SerializedName("imageid")
	private String imageid;

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
}
