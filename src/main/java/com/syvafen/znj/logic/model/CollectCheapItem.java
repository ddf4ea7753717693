/*
 * Gson model of one favourited product. It holds two ids: collect_id names the favourite record,
 * and goodid and groupid name the product and its group buy.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class CollectCheapItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 收藏id */
	@SerializedName("collect_id")
	private String collect_id;

	/** 商品id */
	@SerializedName("goodid")
	private String goodid;

	/** 商品名称 */
	@SerializedName("goodname")
	private String goodname;

	/** 团购id */
	@SerializedName("groupid")
	private String groupid;

	/** 图片 */
	@SerializedName("groupimage")
	private String groupimage;

	/** 原价 */
	@SerializedName("marketprice")
	private String marketprice;

	/** 现价 */
	@SerializedName("shopprice")
	private String shopprice;

	/**
	 * collect_id identifies the favourite entry itself, not the product, so use it when working on
	 * the favourite rather than goodid.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupimage() {
		return groupimage;
	}

	public void setGroupimage(String groupimage) {
		this.groupimage = groupimage;
	}

	/**
	 * Both prices are strings exactly as sent, so any comparison or arithmetic needs parsing
	 * first.
	 */
	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getShopprice() {
		return shopprice;
	}

	public void setShopprice(String shopprice) {
		this.shopprice = shopprice;
	}
}
