/*
 * Response model whose JSON "data" object Gson binds to a ScodePayItem, on top of whatever fields
 * CommonResp adds; the getter and setter expose it unchanged.
 */
package com.syvafen.znj.ui.scancodepay.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class ScodePayResp extends CommonResp{
	private static final long serialVersionUID = 5245244688748429180L;
	@SerializedName("data")
	private ScodePayItem scodePayItem; 
	

	public ScodePayItem getScodePayItem() {
		return scodePayItem;
	}
	public void setScodePayItem(ScodePayItem scodePayItem) {
		this.scodePayItem = scodePayItem;
	}
	
}
