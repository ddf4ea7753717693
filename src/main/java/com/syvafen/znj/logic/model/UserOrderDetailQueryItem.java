/*
 * Holds one order's full detail as Gson maps it from JSON: identity and totals, payment and
 * shipping state, delivery address, deductions, merchant contact and location, plus the ordered
 * goods and any group-buy coupon codes. Every amount, status and coordinate is kept as the raw
 * string sent, so display code compares codes as text and parses money or coordinates itself. The
 * only numeric field is the return flag, an int. Getters and setters pass values through
 * unchanged, and the two lists are null, not empty, when the JSON omits them.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 */
public class UserOrderDetailQueryItem implements Serializable {

	/**
	 * Pinned so serialized copies of this class stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单id */
	@SerializedName("userOrderId")
	private String userOrderId;

	/** 订单号 */
	@SerializedName("userOrderNumber")
	private String userOrderNumber;

	/** 订单总额 */
	@SerializedName("userOrderPrice")
	private String userOrderPrice;

	/** 订单状态 */
	@SerializedName("userOrderState")
	private String userOrderState;

	/**
	 * Mapped from orderprice, a separate key from userOrderPrice; the two are not related or
	 * checked against each other here.
	 */
	@SerializedName("orderprice")
	private String orderprice;

	/** 余额支付的金额 */
	@SerializedName("surplus")
	private String surplus;

	/** 支付方式 */
	@SerializedName("payway")
	private String payway;

	/** 0:未付款 */
	@SerializedName("payStatus")
	private String payStatus;

	/** 2:已收货 */
	@SerializedName("shippingStatus")
	private String shippingStatus;

	/** 快递公司 */
	@SerializedName("shipping_name")
	private String shipping_name;

	/** 快递单号 */
	@SerializedName("invoice_no")
	private String invoice_no;

	/** 下单时间 */
	@SerializedName("addtime")
	private String addtime;

	/** 付款时间 */
	@SerializedName("dealtime")
	private String dealtime;

	/** 收货人 */
	@SerializedName("reciver")
	private String reciver;

	/** 收货人手机 */
	@SerializedName("mobile")
	private String mobile;

	/**
	 * Province, city, area and street arrive as four separate strings; a full address line has to
	 * join them, and any of them may be null.
	 */
	@SerializedName("provincename")
	private String provincename;

	@SerializedName("cityname")
	private String cityname;

	@SerializedName("areaname")
	private String areaname;

	@SerializedName("address")
	private String address;

	/** 1:可退货 */
	@SerializedName("canBackgoods")
	private int canBackgoods;

	@SerializedName("extension_code")
	private String extension_code;

	/** 0 未发券 1 已发券 */
	@SerializedName("isSendGroupCard")
	private String isSendGroupCard;

	/** 优惠券抵扣金额 */
	@SerializedName("eouponMoney")
	private String eouponMoney;

	/** 红包抵扣金额 */
	@SerializedName("redEnvelopeMoney")
	private String redEnvelopeMoney;

	/** 商户名称 */
	@SerializedName("suppliersName")
	private String suppliersName;

	@SerializedName("suppliersIcon")
	private String suppliersIcon;

	@SerializedName("suppliersAddress")
	private String suppliersAddress;

	@SerializedName("suppliersPhone")
	private String suppliersPhone;

	/**
	 * Latitude and longitude come as strings; code placing the merchant on a map must parse both
	 * and handle null or non-numeric text.
	 */
	@SerializedName("latitude")
	private String latitude;

	@SerializedName("longitude")
	private String longitude;

	/** 订单商品 */
	@SerializedName("childItemList")
	private ArrayList<UserOrderQueryChildListItem> childItemList;

	/** 团购券码 */
	@SerializedName("couponItemList")
	private ArrayList<CouponChildItem> couponItemList;

	public String getUserOrderId() {
		return userOrderId;
	}

	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}

	public String getUserOrderNumber() {
		return userOrderNumber;
	}

	public void setUserOrderNumber(String userOrderNumber) {
		this.userOrderNumber = userOrderNumber;
	}

	public String getUserOrderPrice() {
		return userOrderPrice;
	}

	public void setUserOrderPrice(String userOrderPrice) {
		this.userOrderPrice = userOrderPrice;
	}

	public String getUserOrderState() {
		return userOrderState;
	}

	public void setUserOrderState(String userOrderState) {
		this.userOrderState = userOrderState;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getSurplus() {
		return surplus;
	}

	/**
	 * Part paid from balance, as text; combining it with other amounts needs parsing, and null
	 * means the key was missing.
	 */
	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	/**
	 * Compare with equals on the string; a null status, from a missing key, never equals any code.
	 */
	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	/**
	 * As with payStatus, a null from a missing key must be handled before comparing to a code.
	 */
	public String getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	/**
	 * Tracking number text from invoice_no; null when that key is missing.
	 */
	public String getInvoice_no() {
		return invoice_no;
	}

	public void setInvoice_no(String invoice_no) {
		this.invoice_no = invoice_no;
	}

	public String getAddtime() {
		return addtime;
	}

	/**
	 * Order time exactly as received; nothing here parses or validates it.
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getReciver() {
		return reciver;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns 0 when the JSON lacks canBackgoods, since an int cannot be null, so a missing flag
	 * reads the same as any value other than 1.
	 */
	public int getCanBackgoods() {
		return canBackgoods;
	}

	public void setCanBackgoods(int canBackgoods) {
		this.canBackgoods = canBackgoods;
	}

	public String getExtension_code() {
		return extension_code;
	}

	public void setExtension_code(String extension_code) {
		this.extension_code = extension_code;
	}

	public String getIsSendGroupCard() {
		return isSendGroupCard;
	}

	public void setIsSendGroupCard(String isSendGroupCard) {
		this.isSendGroupCard = isSendGroupCard;
	}

	public String getEouponMoney() {
		return eouponMoney;
	}

	public void setEouponMoney(String eouponMoney) {
		this.eouponMoney = eouponMoney;
	}

	/**
	 * Red-envelope deduction as text; like the coupon deduction it is not subtracted from any
	 * total in this class.
	 */
	public String getRedEnvelopeMoney() {
		return redEnvelopeMoney;
	}

	public void setRedEnvelopeMoney(String redEnvelopeMoney) {
		this.redEnvelopeMoney = redEnvelopeMoney;
	}

	public String getSuppliersName() {
		return suppliersName;
	}

	public void setSuppliersName(String suppliersName) {
		this.suppliersName = suppliersName;
	}

	public String getSuppliersIcon() {
		return suppliersIcon;
	}

	public void setSuppliersIcon(String suppliersIcon) {
		this.suppliersIcon = suppliersIcon;
	}

	public String getSuppliersAddress() {
		return suppliersAddress;
	}

	public void setSuppliersAddress(String suppliersAddress) {
		this.suppliersAddress = suppliersAddress;
	}

	public String getSuppliersPhone() {
		return suppliersPhone;
	}

	public void setSuppliersPhone(String suppliersPhone) {
		this.suppliersPhone = suppliersPhone;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the list object itself; null when childItemList is absent, so callers must
	 * null-check before counting goods.
	 */
	public ArrayList<UserOrderQueryChildListItem> getChildItemList() {
		return childItemList;
	}

	public void setChildItemList(ArrayList<UserOrderQueryChildListItem> childItemList) {
		this.childItemList = childItemList;
	}

	/**
	 * Null when couponItemList is absent from the JSON; an empty JSON array gives an empty list
	 * instead.
	 */
	public ArrayList<CouponChildItem> getCouponItemList() {
		return couponItemList;
	}

	public void setCouponItemList(ArrayList<CouponChildItem> couponItemList) {
		this.couponItemList = couponItemList;
	}
}
