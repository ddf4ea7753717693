package com.galnefen.media;

/**
 * 视频编码格式详细信息.
 */
public class VideoInfo {
	
	/** 视频编码格式 */
	public String codec;

	/** 视频宽度，单位：像素 */
	public int width;

	/** 视频高度，单位：像素 */
	public int height;

	/** 视频帧率 */
	public int framerate;

	/** 位率，单位bps */
	public int bitRate;
}
