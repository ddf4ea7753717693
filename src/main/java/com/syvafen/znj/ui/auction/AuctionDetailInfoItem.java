/*
 * Holds one auction's details as a serializable data object: its id, name and HTML description,
 * images, prices, counters and two times in seconds. Every value but the stage is a string, so
 * callers parse them before doing arithmetic. Only the id, goods name, reference price and bid
 * money have setters; the other fields are filled by whatever builds the object.
 */
package com.syvafen.znj.ui.auction;

import java.io.Serializable;

/**
 * 拍卖详情
 */
public class AuctionDetailInfoItem implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 拍卖id */
    private String groupId;
    /** 拍卖名称 */
    private String groupName;
    /** 拍卖描述（html） */
    private String groupDesc;
    /** 拍卖图片 */
    private String groupImage;
    /** 商品名称 */
    private String goodsName;
    /** 拍卖状态 */
    private String status;
    /** 拍卖阶段 */
    private int auctionStage;
    /** 参考价 */
    private String curprice;
    /** 成交均价 */
    private String avgPrice;
    /** 出价 */
    private String money;
    /** 手续费 */
    private String auctionFee;
    /** 库存 */
    private String stock;
    /** 围观次数 */
    private String auctionClickNumManual;
    /** 出价人数 */
    private String auctionOfferNumManual;
    /** 服务器时间（秒） */
    private String serverTime;
    /** 结束时间（秒） */
    private String endTime;
    /** 图集 */
    private String[] gallery;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only int field, so an unset stage reads as 0 while an unset string field reads
     * as null.
     */
    public int getAuctionStage() {
        return auctionStage;
    }

    public String getCurprice() {
        return curprice;
    }

    public void setCurprice(String curprice) {
        this.curprice = curprice;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAuctionFee() {
        return auctionFee;
    }

    public String getStock() {
        return stock;
    }

    public String getAuctionClickNumManual() {
        return auctionClickNumManual;
    }

    public String getAuctionOfferNumManual() {
        return auctionOfferNumManual;
    }

    /**
     * Both times are strings of seconds, so a remaining time must be parsed first: end "1000"
     * minus server "940" gives 60 s.
     */
    public String getServerTime() {
        return serverTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the array itself, so a caller's changes show up in this object.
     */
    public String[] getGallery() {
        return gallery;
    }
}
