/*
 * Serializable Gson model for one auction lot, filled from JSON keys of the same names.
 * AuctionAdapter reads the name, the prices, the image, the manual counts and the ids from it.
 */
package com.syvafen.znj.ui.auction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 拍卖列表
 * 
 */
public class AuctionListItem implements Serializable {
	@SerializedName("auctionStage")
	private String auctionStage; //阶段 
	/**
	 * AuctionAdapter sends this as the "goodsId" extra when a row is tapped.
	 */
	@SerializedName("groupId")
	private String groupId; //商品id
	@SerializedName("goodsName")
	private String goodsName; //商品名称
	/**
	 * AuctionAdapter sends this as the "shareImage" extra to the detail screen.
	 */
	@SerializedName("groupImage")
	private String groupImage; //商品图片
	/**
	 * Shown as the price when the adapter type is 1 or 2.
	 */
	@SerializedName("curprice")
	private String curprice; //出价
	@SerializedName("startTime")
	private String startTime;
	@SerializedName("endTime")
	private String endTime;
	/**
	 * Shown as the price when the adapter type is 3; like curprice it must be a plain number
	 * because the adapter parses it with BigDecimal.
	 */
	@SerializedName("avgPrice")
	private String avgPrice;
	/**
	 * When non-empty, this URL is loaded into the row's image view over the default picture.
	 */
	@SerializedName("auctionImg")
	private String auctionImg; //拍卖图片
	/**
	 * As a primitive int, this stays 0 when the JSON omits the key.
	 */
	@SerializedName("auctionOfferNum")
	private int auctionOfferNum; //拍卖出价次数
	@SerializedName("auctionClickNum")
	private int auctionClickNum; //拍卖浏览量
	@SerializedName("auctionMoneyIncreaseRange")
	private String auctionMoneyIncreaseRange; //每次增长的价格范围
	@SerializedName("money")
	private String money;
	@SerializedName("status")
	private String status;
	@SerializedName("dealPrice")
	private String dealPrice;
	/***************人工出价次数****************/
	@SerializedName("auctionOfferNumManual")
	private int auctionOfferNumManual; //拍卖人工出价次数
	/**
	 * The adapter displays this count and auctionOfferNumManual rather than the plain counts.
	 */
	@SerializedName("auctionClickNumManual")
	private int auctionClickNumManual; //拍卖人工浏览量
	/***************拍卖结束时间****************/
	@SerializedName("auctionEndTime")
	private String auctionEndTime; //拍卖结束时间
	
	/**
	 * Keeps the serialized form stable for the Serializable interface.
	 */
	private static final long serialVersionUID = 1L;

	public String getAuctionStage() {
		return auctionStage;
	}

	public void setAuctionStage(String auctionStage) {
		this.auctionStage = auctionStage;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getCurprice() {
		return curprice;
	}

	public void setCurprice(String curprice) {
		this.curprice = curprice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getAuctionImg() {
		return auctionImg;
	}

	public void setAuctionImg(String auctionImg) {
		this.auctionImg = auctionImg;
	}

	public int getAuctionOfferNum() {
		return auctionOfferNum;
	}

	public void setAuctionOfferNum(int auctionOfferNum) {
		this.auctionOfferNum = auctionOfferNum;
	}

	public int getAuctionClickNum() {
		return auctionClickNum;
	}

	public void setAuctionClickNum(int auctionClickNum) {
		this.auctionClickNum = auctionClickNum;
	}

	public String getAuctionMoneyIncreaseRange() {
		return auctionMoneyIncreaseRange;
	}

	public void setAuctionMoneyIncreaseRange(String auctionMoneyIncreaseRange) {
		this.auctionMoneyIncreaseRange = auctionMoneyIncreaseRange;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public int getAuctionOfferNumManual() {
		return auctionOfferNumManual;
	}

	public void setAuctionOfferNumManual(int auctionOfferNumManual) {
		this.auctionOfferNumManual = auctionOfferNumManual;
	}

	public int getAuctionClickNumManual() {
		return auctionClickNumManual;
	}

	public void setAuctionClickNumManual(int auctionClickNumManual) {
		this.auctionClickNumManual = auctionClickNumManual;
	}

	public String getAuctionEndTime() {
		return auctionEndTime;
	}

	public void setAuctionEndTime(String auctionEndTime) {
		this.auctionEndTime = auctionEndTime;
	}
}
