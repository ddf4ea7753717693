/*
 * Gson model of one radio download with public fields: the track's identity, its source and local
 * save paths, its category, its size and its status.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电台下载项
 */
public class DownloadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("mp3Id")
	public String mp3Id;

	@SerializedName("mp3Name")
	public String mp3Name;

	@SerializedName("mp3Singer")
	public String mp3Singer;

	@SerializedName("downloadUrl")
	public String downloadUrl;

	@SerializedName("mp3SavePath")
	public String mp3SavePath;

	@SerializedName("categoryId")
	public String categoryId;

	@SerializedName("categoryTitle")
	public String categoryTitle;

	/**
	 * mp3Size and status are ints, so values the JSON omits stay 0; status 4 marks a finished
	 * download.
	 */
	@SerializedName("mp3Size")
	public int mp3Size;

	/** 4:下载完成 */
	@SerializedName("status")
	public int status;
}
