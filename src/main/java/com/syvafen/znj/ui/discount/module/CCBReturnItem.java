/*
 * Holds the data object of a response as Gson maps it from JSON: goods name, surplus, dateline,
 * address, order id and order serial number, all kept as plain strings, plus two lists of
 * UserCouponItem under ecsRedEnvelopes and ecsCoupons. CCBReturnResp carries an instance in its
 * data field, and the class also extends CommonResp, so it inherits that base's fields too.
 */
package com.syvafen.znj.ui.discount.module;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class CCBReturnItem extends CommonResp {

    private static final long serialVersionUID = -6344512806008809438L;

    @SerializedName("goodsName")
    private String goodsName;

    /**
     * Kept as the string received, so any numeric use needs parsing by the caller.
     */
    @SerializedName("surplus")
    private String surplus;

    /**
     * Stored as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("dateline")
    private String dateline;

    @SerializedName("address")
    private String address;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("orderSn")
    private String orderSn;

    /**
     * Gson leaves this null when the key is absent, so callers should check for null as well as
     * for an empty list.
     */
    @SerializedName("ecsRedEnvelopes")
    private ArrayList<UserCouponItem> ecsRedEnvelopes;

    @SerializedName("ecsCoupons")
    private ArrayList<UserCouponItem> ecsCoupons;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<UserCouponItem> getEcsRedEnvelopes() {
        return ecsRedEnvelopes;
    }

    public void setEcsRedEnvelopes(ArrayList<UserCouponItem> ecsRedEnvelopes) {
        this.ecsRedEnvelopes = ecsRedEnvelopes;
    }

    public ArrayList<UserCouponItem> getEcsCoupons() {
        return ecsCoupons;
    }

    public void setEcsCoupons(ArrayList<UserCouponItem> ecsCoupons) {
        this.ecsCoupons = ecsCoupons;
    }

}
