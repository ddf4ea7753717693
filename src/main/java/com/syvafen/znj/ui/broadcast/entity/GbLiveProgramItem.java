/*
 * Holds one entry of a live schedule: its list id, column id, program name, play status and start
 * and end times. Each is a String bound to the JSON key of the same name, and none has a default,
 * so a missing key leaves null. The class implements Serializable, so an entry can pass through
 * Java serialization whole.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播节目单
 * */
public class GbLiveProgramItem implements Serializable
{
	private static final long		serialVersionUID	= 155196702770667620L;
	
	@SerializedName("programListId")
	private String					programListId;
	
	/**
	 * 栏目Id
	 */
	@SerializedName("forumId")
	private String				forumId;

	/**
	 * 节目名称
	 */
	@SerializedName("programName")
	private String				programName;

	/**
	 * 状态
	 */
	@SerializedName("playStatus")
	private String				playStatus;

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

	public String getProgramListId()
	{
		return programListId;
	}

	public void setProgramListId(String programListId)
	{
		this.programListId = programListId;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getProgramName()
	{
		return programName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	/**
	 * Returns the status string exactly as received; this class gives its values no meaning and
	 * converts nothing.
	 */
	public String getPlayStatus()
	{
		return playStatus;
	}

	public void setPlayStatus(String playStatus)
	{
		this.playStatus = playStatus;
	}

	/**
	 * Start and end times stay unparsed strings; a caller that compares them with the clock must
	 * convert them and handle null.
	 */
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


}
