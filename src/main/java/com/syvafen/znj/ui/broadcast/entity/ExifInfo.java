/*
 * Keeps the raw ImageHeight and ImageWidth strings from JSON and hands each one out with its last
 * six characters removed.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.util.StringUtil;

/**
 * 原图的EXIF数据
 * 
 * 
 */
public class ExifInfo
{
	@SerializedName("ImageHeight")
	private String	height;

	/**
	 * Returns "" when StringUtil.isEmpty reports the value empty or when it has six characters or
	 * fewer; otherwise it drops the last six, so "123456789" gives "123" and "123456" gives "".
	 * getWidth uses the same rule.
	 */
	public String getHeight()
	{
		if (StringUtil.isEmpty(height))
		{
			return "";
		}
		else if (height.length() > 6)
		{
			return height.substring(0, height.length() - 6);
		}
		else
		{
			return "";
		}
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	public String getWidth()
	{
		if (StringUtil.isEmpty(width))
		{
			return "";
		}
		else if (width.length() > 6)
		{
			return width.substring(0, width.length() - 6);
		}
		else
		{
			return "";
		}
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	@SerializedName("ImageWidth")
	private String	width;
}
