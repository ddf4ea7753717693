/*
 * Holds the face-to-face payment merchant object that Gson reads from "data", plus CommonResp's
 * status fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ShopFaceItem;

/**
 * 当面付商户
 */
public class ShopFaceDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ShopFaceItem shopFaceItem;
}
