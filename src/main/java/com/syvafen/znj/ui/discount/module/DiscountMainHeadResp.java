/*
 * Category list response: Gson maps the JSON "data" array into headList, which starts empty so it
 * is not null when "data" is absent.
 */
package com.syvafen.znj.ui.discount.module;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 优惠分类列表（benefitGoodApp/category）
 */
public class DiscountMainHeadResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<DiscountMainHeadModuleItem> headList = new ArrayList<DiscountMainHeadModuleItem>();
}
