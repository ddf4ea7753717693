/*
 * Pairs one channel with its program list in a single response, extending NjgbCommonResp and
 * binding the JSON keys "channel" and "programs".
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelProgramListResp extends NjgbCommonResp
{

	/**
	 * 频道详情
	 */
	@SerializedName("channel")
	private ChannelItem				channelItem			= null;

	/**
	 * Starts as an empty list, so a response without "programs" still yields a list to iterate,
	 * though setProgramItems accepts null.
	 */
	@SerializedName("programs")
	private ArrayList<ProgramItem>	programItems		= new ArrayList<ProgramItem>();



	public ChannelItem getChannelItem()
	{
		return channelItem;
	}

	public void setChannelItem(ChannelItem channelItem)
	{
		this.channelItem = channelItem;
	}

	public ArrayList<ProgramItem> getProgramItems()
	{
		return programItems;
	}

	public void setProgramItems(ArrayList<ProgramItem> programItems)
	{
		this.programItems = programItems;
	}


}
