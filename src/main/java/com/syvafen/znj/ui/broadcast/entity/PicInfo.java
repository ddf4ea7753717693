/*
 * Plain holder for three image paths (thumbnail, original and large) plus the original image's
 * ExifInfo; it has no Gson annotations and is not Serializable.
 */
package com.syvafen.znj.ui.broadcast.entity;

/**
 * 
 * 图片信息-网络请求显示用
 * 
 * 
 */
public class PicInfo
{
	/**
	 * 缩略图路径
	 */
	private String		littleImagePath;

	/**
	 * 原图路径
	 */
	private String		originalImagePath;

	/**
	 * 大图路径
	 */
	private String		bigImagePath;
	
	/**
	 * 原图EXIF数据
	 */
	private ExifInfo	exifInfo;

	public String getLittleImagePath()
	{
		return littleImagePath;
	}

	public void setLittleImagePath(String littleImagePath)
	{
		this.littleImagePath = littleImagePath;
	}

	public String getOriginalImagePath()
	{
		return originalImagePath;
	}

	public void setOriginalImagePath(String originalImagePath)
	{
		this.originalImagePath = originalImagePath;
	}

	public String getBigImagePath()
	{
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath)
	{
		this.bigImagePath = bigImagePath;
	}

	/**
	 * Null until setExifInfo is called; the width and height from ExifInfo's getters already have
	 * their last six characters removed.
	 */
	public ExifInfo getExifInfo()
	{
		return exifInfo;
	}

	public void setExifInfo(ExifInfo exifInfo)
	{
		this.exifInfo = exifInfo;
	}

}
