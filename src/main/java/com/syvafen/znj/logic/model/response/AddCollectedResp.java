/*
 * Adds to CommonResp the new collect id, which arrives directly as the data string rather than
 * inside an object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 添加收藏，返回收藏id
 */
public class AddCollectedResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private String collectId;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
}
