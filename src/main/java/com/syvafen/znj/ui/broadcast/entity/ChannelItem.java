/*
 * Holds one radio channel as Gson maps it from JSON, with each field bound by @SerializedName to a
 * short key such as "id", "logo2" or "mp3". Every field starts at 0 or an empty string, so keys
 * missing from the JSON leave these defaults rather than null. The class implements Serializable,
 * so an instance can travel whole through Java serialization.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电台频道实体类
 * 
 * 
 */
public class ChannelItem implements Serializable
{

	/** serialVersionUID */
	private static final long	serialVersionUID	= 1L;

	/**
	 * 频道ID
	 */
	@SerializedName("id")
	private int					channelID			= 0;

	/**
	 * 频道logo的URL
	 */
	@SerializedName("logo")
	private String				channelLogoUrl		= "";

	/**
	 * 频道第二种logo的URL
	 * */
	@SerializedName("logo2")
	private String				channelLogoUrl2		= "";

	/**
	 * 频道频率
	 */
	@SerializedName("channel")
	private String				channelFM			= "";

	/**
	 * 频道名字
	 */
	@SerializedName("name")
	private String				channelName			= "";

	/**
	 * 频道名字2
	 * */
	@SerializedName("name2")
	private String				channelName2		= "";

	/**
	 * 收听频道的MP3流地址
	 */
	@SerializedName("mp3")
	private String				mp3					= "";

	/**
	 * 频道的更多栏目地址
	 */
	@SerializedName("plus")
	private String				plus				= "";

	/**
	 * 定时器刷新频率
	 */
	@SerializedName("dtm")
	private String				dtm					= "";

	/**
	 * Returns 0 when the JSON had no "id" key, because Gson leaves the field initializer in place.
	 */
	public int getChannelID()
	{
		return channelID;
	}

	public void setChannelID(int channelID)
	{
		this.channelID = channelID;
	}

	public String getChannelLogoUrl()
	{
		return channelLogoUrl;
	}

	public void setChannelLogoUrl(String channelLogoUrl)
	{
		this.channelLogoUrl = channelLogoUrl;
	}

	public String getChannelLogoUrl2()
	{
		return channelLogoUrl2;
	}

	public void setChannelLogoUrl2(String channelLogoUrl2)
	{
		this.channelLogoUrl2 = channelLogoUrl2;
	}

	public String getChannelFM()
	{
		return channelFM;
	}

	public void setChannelFM(String channelFM)
	{
		this.channelFM = channelFM;
	}

	public String getChannelName()
	{
		return channelName;
	}

	public void setChannelName(String channelName)
	{
		this.channelName = channelName;
	}

	public String getChannelName2()
	{
		return channelName2;
	}

	public void setChannelName2(String channelName2)
	{
		this.channelName2 = channelName2;
	}

	public String getMp3()
	{
		return mp3;
	}

	public void setMp3(String mp3)
	{
		this.mp3 = mp3;
	}

	public String getPlus()
	{
		return plus;
	}

	public void setPlus(String plus)
	{
		this.plus = plus;
	}

	/**
	 * The value is kept as the string received; nothing here turns it into a number, so a caller
	 * driving a timer from it must parse it and handle an empty string.
	 */
	public String getDtm()
	{
		return dtm;
	}

	public void setDtm(String dtm)
	{
		this.dtm = dtm;
	}



}
