/*
 * Response wrapper, built on CommonResp, carrying a list of SearchHotKeywordItem entries that Gson
 * reads from the JSON "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SearchHotKeywordItem;

import java.util.ArrayList;

public class SearchHotKeyListResp extends CommonResp {

	private static final long serialVersionUID = 7787121805338942382L;

	/**
	 * Begins as an empty list, so a missing "data" key yields zero keywords instead of null.
	 */
	@SerializedName("data")
	private ArrayList<SearchHotKeywordItem> hotKeyItems = new ArrayList<SearchHotKeywordItem>();

	/**
	 * @return the hotKeyItems
	 */
	public ArrayList<SearchHotKeywordItem> getOnSaleItems() {
		return hotKeyItems;
	}

	/**
	 * @param hotKeyItems
	 *            the hotKeyItems to set
	 */
	public void setOnSaleItems(ArrayList<SearchHotKeywordItem> hotKeyItems) {
		this.hotKeyItems = hotKeyItems;
	}
}
