/*
 * Reads the data array of a CommonResp into public area items; null when data is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AreaItem;

import java.util.ArrayList;

/**
 * 省市区列表
 */
public class AreaListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<AreaItem> areaItemList;
}
