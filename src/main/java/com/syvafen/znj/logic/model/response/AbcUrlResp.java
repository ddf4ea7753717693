/*
 * Response wrapper, built on CommonResp, that Gson fills with the JSON "map" object as an
 * AbcUrlItem; the public field makes the accessors optional.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AbcUrlItem;

public class AbcUrlResp extends CommonResp{

	private static final long serialVersionUID = -3593678963492548147L;
	@SerializedName("map")
	public AbcUrlItem map;
	public AbcUrlItem getMap() {
		return map;
	}

	public void setMap(AbcUrlItem map) {
		this.map = map;
	}
	
}
