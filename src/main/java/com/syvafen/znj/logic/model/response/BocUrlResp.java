package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

public class BocUrlResp extends CommonResp{

	/**
	 * Read from the "map" key; BocUrlItem resolves from this package without an import.
	 */
	@SerializedName("map")
	private BocUrlItem bocUrlItem;
	
	/**
	 * @return the bocUrlItem
	 */
	public BocUrlItem getBocUrlItem() {
		return bocUrlItem;
	}

	/**
	 * @param bocUrlItem the bocUrlItem to set
	 */
	public void setBocUrlItem(BocUrlItem bocUrlItem) {
		this.bocUrlItem = bocUrlItem;
	}

	
}
