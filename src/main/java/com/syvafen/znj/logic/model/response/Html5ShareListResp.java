/*
 * Response wrapper, built on CommonResp, carrying a list of Html5ShareItem entries that Gson reads
 * from the JSON "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.Html5ShareItem;

import java.util.ArrayList;

public class Html5ShareListResp extends CommonResp {
	private static final long serialVersionUID = -7658769111906255261L;

	/**
	 * Preset to an empty list, so a response without "data" reads as empty; the setter can still
	 * replace it with any list, null included.
	 */
	@SerializedName("data")
	private ArrayList<Html5ShareItem> html5Items = new ArrayList<Html5ShareItem>();

	/**
	 * @return the html5Items
	 */
	public ArrayList<Html5ShareItem> getHtml5Items() {
		return html5Items;
	}

	/**
	 * @param html5Items
	 *            the html5Items to set
	 */
	public void setHtml5Items(ArrayList<Html5ShareItem> html5Items) {
		this.html5Items = html5Items;
	}
}
