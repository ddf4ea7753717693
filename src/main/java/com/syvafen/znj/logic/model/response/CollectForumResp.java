/*
 * Response wrapper, built on CommonResp, holding the list of collected forum posts that Gson reads
 * from the JSON "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectForumResp extends CommonResp{
	/**
	 * Null when "data" is absent, since no empty list is preset.
	 */
	@SerializedName("data")
	private ArrayList<CollectForumItem> forumFavList;

	public ArrayList<CollectForumItem> getForumFavList() {
		return forumFavList;
	}

	public void setForumFavList(ArrayList<CollectForumItem> forumFavList) {
		this.forumFavList = forumFavList;
	}
	
	
	
}
