/*
 * Gson-mapped description of one goods line in an order, with id, name, quantity, prices,
 * thumbnail and a style code, all kept as strings.
 */
package com.syvafen.znj.ui.userinfo.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class UserOrderQueryChildListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields start as empty strings, so a key absent from the JSON leaves "" rather than null.
	 */
	@SerializedName("goods_id")
	private String goodid = "";
	@SerializedName("goods_name")
	public String goodsTitle = "";
	@SerializedName("goods_number")
	public String goodsCount = "";
	@SerializedName("goods_price")
	public String goodsPrice = "";
	@SerializedName("market_price")
	private String oldPirce = "";
	@SerializedName("goods_thumb")
	private String imgURL = "";
	/** 商品类型（"2"：需收货地址的商品） */
	public String goods_style = "";

	public String getGoodid() {
		return goodid;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getOldPirce() {
		return oldPirce;
	}

	public String getImgURL() {
		return imgURL;
	}

	/**
	 * goods_style has no SerializedName, so it maps from the key named exactly goods_style.
	 */
	public String getGoodsStyle() {
		return goods_style;
	}
}
