/*
 * Describes one cart line: product name, price, quantity, chosen attribute text, image URL and
 * stock. Gson fills it from JSON; quantity is an int while price and stock stay strings, and stock
 * is a public field with no accessor.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class ShoppingCartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_price")
	private String goods_price;

	/**
	 * goods_number defaults to 0 when the key is missing, so such a cart line shows a quantity of
	 * zero.
	 */
	@SerializedName("goods_number")
	private int goods_number;

	@SerializedName("attr_value")
	private String attr_value;

	@SerializedName("img_url")
	private String img_url;

	/** 库存 */
	@SerializedName("leftnum")
	public String leftnum;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
