package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

public class UserUploadPicResp extends CommonResp  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * UserUploadPicItem resolves from this package, and the field is null when "data" is absent.
	 */
	@SerializedName("data")
	private UserUploadPicItem picItem;

	/**
	 * @return the picItem
	 */
	public UserUploadPicItem getPicItem() {
		return picItem;
	}

	/**
	 * @param picItem the picItem to set
	 */
	public void setPicItem(UserUploadPicItem picItem) {
		this.picItem = picItem;
	}
}
