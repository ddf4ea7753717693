/*
 * Reads a CommonResp whose data array lists payment companies into a public CompanyItem list, null
 * when data is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CompanyItem;

import java.util.ArrayList;

/**
 * 缴费单位列表
 */
public class CompanyListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<CompanyItem> companyItemList;
}
