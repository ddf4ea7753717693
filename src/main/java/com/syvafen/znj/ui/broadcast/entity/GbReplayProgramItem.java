/*
 * Describes one replay entry: ids for the replay, column, channel and program, a name, a playback
 * URL, a date with start and end times, and two logos. Each field is a String bound to the JSON
 * key of the same name and left null when that key is missing. It implements Serializable, which
 * lets GbDetailItem carry a list of these through Java serialization, and GbReplyProgramListResp
 * uses the same type for its list.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbReplayProgramItem implements Serializable
{
	private static final long	serialVersionUID	= 6111541509874986069L;

	/**
	 * 回放id
	 */
	@SerializedName("replayId")
	private String				replayId;

	/**
	 * 所属栏目
	 */
	@SerializedName("forumId")
	private String				forumId;

	/**
	 * 频道logo
	 */
	@SerializedName("logo")
	private String				logo;

	/**
	 * 频道Id
	 */
	@SerializedName("fmId")
	private String				fmId;
	
	/**
	 * 节目Id
	 */
	@SerializedName("programId")
	private String				programId;


	/**
	 * 主持人
	 */
	@SerializedName("name")
	private String				name;

	/**
	 * 回放链接
	 */
	@SerializedName("url")
	private String				url;
	
	/**
	 * 日期
	 */
	@SerializedName("startDate")
	private String				startDate;

	/**
	 * 节目播出时间
	 */
	@SerializedName("startTime")
	private String				startTime;

	
	/**
	 * 节目停止播出时间
	 */
	@SerializedName("endTime")
	private String				endTime;

	/**
	 * 回放节目单节目logo
	 */
	@SerializedName("programLogo")
	private String				programLogo;

	/**
	 * 回放节目名称
	 */
	@SerializedName("programName")
	private String				programName;

	public String getReplayId()
	{
		return replayId;
	}

	public void setReplayId(String replayId)
	{
		this.replayId = replayId;
	}



	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	/**
	 * Returns the value under "logo"; the program's own logo is held separately under
	 * "programLogo" and read through getProgramLogo.
	 */
	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	public String getFmId()
	{
		return fmId;
	}

	public void setFmId(String fmId)
	{
		this.fmId = fmId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * The date and the start and end times arrive as separate strings and are never combined here,
	 * so a caller that needs a full timestamp must join and parse them itself.
	 */
	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getProgramLogo()
	{
		return programLogo;
	}

	public void setProgramLogo(String programLogo)
	{
		this.programLogo = programLogo;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}



}
