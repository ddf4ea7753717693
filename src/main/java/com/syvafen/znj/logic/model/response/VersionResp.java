/*
 * Wraps the version-information object that Gson reads from "data", reached through getVersionItem
 * and setVersionItem; the status fields come from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.VersionItem;

/**
 * 版本信息
 */
public class VersionResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private VersionItem versionItem;

	public VersionItem getVersionItem() {
		return versionItem;
	}

	public void setVersionItem(VersionItem versionItem) {
		this.versionItem = versionItem;
	}
}
