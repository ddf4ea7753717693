/*
 * Gson model of a group-buy product as sent by the server. It holds ids, names, prices, sales
 * count, image and description, three show_* display flags, and the purchase limits buyLevel and
 * buyLables. Every scalar is a raw string, so prices, counts and flags must be parsed or compared
 * as text by whoever reads them.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团购商品
 */
public class DiscountRecommentItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable while the fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品id */
	@SerializedName("goodid")
	private String goodid;

	/** 团购名称 */
	@SerializedName("groupname")
	private String groupname;

	/** 商品名称 */
	@SerializedName("goodname")
	private String goodname;

	/** 分类id */
	@SerializedName("catid")
	private String catid;

	/** 原价 */
	@SerializedName("marketprice")
	private String marketprice;

	/** 现价 */
	@SerializedName("shopprice")
	private String shopprice;

	/** 促销价 */
	@SerializedName("promoteprice")
	private String promoteprice;

	/** 已售数量 */
	@SerializedName("sellnum")
	private String sellnum;

	/** 图片 */
	@SerializedName("coverimg")
	private String coverimg;

	/** 简介 */
	@SerializedName("smalldesc")
	private String smalldesc;

	/**
	 * Mapped from the JSON key sellxx and kept as a raw string.
	 */
	@SerializedName("sellxx")
	private String sellxx;

	/** 是否显示原价 */
	@SerializedName("show_market_price")
	private String show_market_price;

	/** 是否显示已售数量 */
	@SerializedName("show_sellnum")
	private String show_sellnum;

	/** 是否显示库存 */
	@SerializedName("show_stock")
	private String show_stock;

	/** 购买需要的等级 */
	@SerializedName("buyLevel")
	private String buyLevel;

	/** 购买需要的标签 */
	@SerializedName("buyLables")
	private ArrayList<UserLableListItem> buyLables;

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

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

	public String getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(String promoteprice) {
		this.promoteprice = promoteprice;
	}

	public String getSellnum() {
		return sellnum;
	}

	public void setSellnum(String sellnum) {
		this.sellnum = sellnum;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getSmalldesc() {
		return smalldesc;
	}

	public void setSmalldesc(String smalldesc) {
		this.smalldesc = smalldesc;
	}

	public String getSellxx() {
		return sellxx;
	}

	public void setSellxx(String sellxx) {
		this.sellxx = sellxx;
	}

	/**
	 * The three show_* values are strings; this class does not decide how they are read.
	 */
	public String getShow_market_price() {
		return show_market_price;
	}

	public void setShow_market_price(String show_market_price) {
		this.show_market_price = show_market_price;
	}

	public String getShow_sellnum() {
		return show_sellnum;
	}

	public void setShow_sellnum(String show_sellnum) {
		this.show_sellnum = show_sellnum;
	}

	public String getShow_stock() {
		return show_stock;
	}

	public void setShow_stock(String show_stock) {
		this.show_stock = show_stock;
	}

	/**
	 * buyLevel is a string, so any level comparison needs parsing first.
	 */
	public String getBuyLevel() {
		return buyLevel;
	}

	public void setBuyLevel(String buyLevel) {
		this.buyLevel = buyLevel;
	}

	/**
	 * Returns the stored list itself; it is null when the JSON has no buyLables, so check before
	 * iterating.
	 */
	public ArrayList<UserLableListItem> getBuyLables() {
		return buyLables;
	}

	public void setBuyLables(ArrayList<UserLableListItem> buyLables) {
		this.buyLables = buyLables;
	}
}
