/*
 * Extends CommonResp so that Gson deserializes the JSON data object into helpItem, which
 * getHelpItem returns.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class HelpResp extends CommonResp {
	@SerializedName("data")
	private HelpItem helpItem;

	public HelpItem getHelpItem() {
		return helpItem;
	}

	public void setHelpItem(HelpItem helpItem) {
		this.helpItem = helpItem;
	}
}
