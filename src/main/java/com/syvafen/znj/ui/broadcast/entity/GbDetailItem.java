/*
 * Describes one program's detail: names, channel, host, schedule window, live flag and link,
 * favourite state and its replay list, each bound by @SerializedName to the JSON key of the same
 * name. No field has an initial value, so any key missing from the JSON leaves null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * GbReplayProgramItem also implements Serializable and ArrayList does too, so an item together
 * with its replay list can pass through Java serialization as one object.
 */
public class GbDetailItem implements Serializable
{
	private static final long					serialVersionUID	= -5181891350009495830L;

	/**
	 * 收藏标识
	 */
	@SerializedName("collectedid")
	private String								collectedid;

	/**
	 * Kept as a plain string; nothing here parses it or compares it with startTime or endTime.
	 */
	@SerializedName("currDate")
	private String								currDate;
	
	/**
	 * 节目标识
	 */
	@SerializedName("forumId")
	private String								forumId;

	/**
	 * 节目名称
	 */
	@SerializedName("name")
	private String								name;

	/**
	 * 节目名称
	 */
	@SerializedName("programName")
	private String								programName;

	/**
	 * 频道名称
	 */
	@SerializedName("fmName")
	private String								fmName;


	/**
	 * 节目介绍
	 */
	@SerializedName("description")
	private String								description;

	/**
	 * 节目播出期限截至日期
	 */
	@SerializedName("endTime")
	private String								endTime;

	/**
	 * 节目播出期限起始日期
	 */
	@SerializedName("startTime")
	private String								startTime;

	/**
	 * 节目Id
	 */
	@SerializedName("programId")
	private String								programId;

	/**
	 * 节目logo
	 */
	@SerializedName("programLogo")
	private String								programLogo;

	/**
	 * 主持人
	 */
	@SerializedName("userName")
	private String								userName;

	/**
	 * 是否开通直播
	 */
	@SerializedName("isLive")
	private String								isLive;

	/**
	 * 直播链接
	 */
	@SerializedName("url")
	private String								url;

	/**
	 * 是否已收藏
	 */
	@SerializedName("isCollect")
	private String								isCollect;

	/**
	 * 节目回放列表
	 */
	@SerializedName("bcReplayList")
	private ArrayList<GbReplayProgramItem>		bcReplayList;

	public String getCurrDate() {
		return currDate;
	}

	public void setCurrDate(String currDate) {
		this.currDate = currDate;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	/**
	 * Returns the value under "name", which is separate from programName under "programName"; each
	 * is set on its own and neither falls back to the other.
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the raw favourite identifier; it is read independently of isCollect, and nothing
	 * here keeps the two consistent.
	 */
	public String getCollectedid() {
		return collectedid;
	}

	public void setCollectedid(String collectedid) {
		this.collectedid = collectedid;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getFmName()
	{
		return fmName;
	}

	public void setFmName(String fmName)
	{
		this.fmName = fmName;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramLogo() {
		return programLogo;
	}

	public void setProgramLogo(String programLogo) {
		this.programLogo = programLogo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns the string flag exactly as received; no boolean conversion happens here, so callers
	 * compare it against whatever values the server sends.
	 */
	public String getIsLive()
	{
		return isLive;
	}

	public void setIsLive(String isLive)
	{
		this.isLive = isLive;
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
	 * Like isLive, a string flag with no conversion; a missing key gives null, not a false value.
	 */
	public String getIsCollect()
	{
		return isCollect;
	}

	public void setIsCollect(String isCollect)
	{
		this.isCollect = isCollect;
	}

	/**
	 * Start and end are unparsed strings; any comparison with the current date must convert them
	 * first.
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

	/**
	 * Can return null when "bcReplayList" is missing, since the field has no default list.
	 */
	public ArrayList<GbReplayProgramItem> getBcReplayList()
	{
		return bcReplayList;
	}

	public void setBcReplayList(ArrayList<GbReplayProgramItem> bcReplayList)
	{
		this.bcReplayList = bcReplayList;
	}

}
