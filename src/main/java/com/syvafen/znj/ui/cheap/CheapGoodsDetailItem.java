/*
 * Holds the details of one discounted product as decoded from a JSON response: each annotated
 * field takes the value of the JSON key named in its annotation, and the accessors simply read or
 * replace those fields. Fields with an initializer keep that value when the key is absent from the
 * response, so callers see empty strings, empty lists, 0 or 1 rather than null for them. The
 * remaining object fields stay null when their keys are missing. Because the class is
 * Serializable, a whole instance can travel inside an Intent or Bundle, provided every object it
 * holds can be serialized too.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.GoodInfomation;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.logic.model.ShopInfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder with no logic of its own: every method is a direct getter or setter, so any
 * validation or parsing of the string values such as prices and dates happens wherever they are
 * read.
 */
public class CheapGoodsDetailItem implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable across builds; changing it makes previously
	 * serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -72645718868549535L;
	@SerializedName("goodid")
	private String goodId = "";// 商品Id
	@SerializedName("goodname")
	private String goodName = "";// 商品名称
	@SerializedName("goods_name")
	public String goods_name = "";
	@SerializedName("small_desc")
	private String goodDesc = "";// 商品描述
	@SerializedName("catid")
	private String catId = "";// 商品主分类ID
	@SerializedName("marketprice")
	private String marketPrice = "";// 市场价
	@SerializedName("shopprice")
	private String shopPrice = "";// 商城价
	@SerializedName("promoteprice")
	private String promoteprice = "";
	@SerializedName("is_promote")
	private int is_promote = 0;
	@SerializedName("promote_start_date")
	private String promote_start_date = "";
	@SerializedName("promote_end_date")
	private String promote_end_date = "";
	@SerializedName("is_on_sale")
	private int isOnSale = 1;// 状态 1在售
	@SerializedName("start_date")
	private String start_date;
	@SerializedName("group_restricted")
	private int group_restricted;
	@SerializedName("labelList")
	private List<UserLableListItem> lables = new ArrayList<UserLableListItem>();
	@SerializedName("ecsGroupActivitylist")
	public List<DiscountRecommentItem> ecsGrouplist = new ArrayList<DiscountRecommentItem>();
	@SerializedName("commentList")
	public ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	@SerializedName("buynum")
	private String buyNum = "";// 购买量
	@SerializedName("commentnum")
	private String commentNum = "";// 评论量
	@SerializedName("commentCount")
	public String commentCount;// 评价人数（优惠商品）
	@SerializedName("coverimg")
	private String coverImg = "";// 封面图片地址
	@SerializedName("iscollected")
	private String isCollected = "";// 是否已收藏1是，0否
	@SerializedName("collect_id")
	private String collectId = "";// 收藏id
	@SerializedName("gooddetail")
	private String goodDetail = "";// 商品详情
	@SerializedName("shopid")
	private String shopId = "";// 店铺Id
	@SerializedName("show_sellnum")
	private String show_sellnum;
	@SerializedName("show_stock")
	private String show_stock;
	@SerializedName("show_market_price")
	private String show_market_price;
	/**
	 * This field and the next carry no annotation, so JSON decoding matches them by their Java
	 * field names as written.
	 */
	public String can_backgoods;
	public String can_expireback;
	@SerializedName("goods_brief")
	public String goods_brief;
	@SerializedName("group_name")
	public String group_name;
	@SerializedName("group_attr")
	public String group_attr;
	@SerializedName("shopdetail")
	private String shopDetail = "";
	@SerializedName("shopinfo")
	private ShopInfoItem shopinfo;
	@SerializedName("outlink")
	private String outlink;
	@SerializedName("longitude")
	private String longitude;
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("delivery_address")
	private String delivery_address;
	@SerializedName("r_phone")
	private String r_phone;
	@SerializedName("paymentList")
	private ArrayList<PayTypeItem> paymentList;

	/**
	 * Not annotated, so it is filled from a key spelled exactly like the field, or through
	 * setCommentRank.
	 */
	private int commentRank;

	/**
	 * Returns the stored list itself, null when the response had no such key, so changes made by
	 * the caller change this object.
	 */
	public ArrayList<PayTypeItem> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(ArrayList<PayTypeItem> paymentList) {
		this.paymentList = paymentList;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}

	public String getR_phone() {
		return r_phone;
	}

	public void setR_phone(String r_phone) {
		this.r_phone = r_phone;
	}

	@SerializedName("attrinfo")
	private ArrayList<AttrinfoItem> attrinfo = null;
	@SerializedName("gallery")
	private String[] gallery = null;
	@SerializedName("leftnum")
	private int leftnum;
	@SerializedName("buyLevel")
	private String buyLevel;
	@SerializedName("avgscore")
	private String avgscore;
	/**
	 * Public and uninitialized, so it is null whenever the key is absent.
	 */
	@SerializedName("information")
	public GoodInfomation infos;
	@SerializedName("needBuyPassword")
	private int needBuyPassword;
	@SerializedName("goods_type")
	private String goodsType;

	public String getGoodDesc() {
		return goodDesc;
	}

	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}

	public int getLeftnum() {
		return leftnum;
	}

	public void setLeftnum(int leftnum) {
		this.leftnum = leftnum;
	}

	public String getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}

	public int getIs_promote() {
		return is_promote;
	}

	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}

	public String getPromote_start_date() {
		return promote_start_date;
	}

	public void setPromote_start_date(String promote_start_date) {
		this.promote_start_date = promote_start_date;
	}

	public String getPromote_end_date() {
		return promote_end_date;
	}

	public void setPromote_end_date(String promote_end_date) {
		this.promote_end_date = promote_end_date;
	}

	/**
	 * Returns the internal list reference, or null if the key was absent.
	 */
	public ArrayList<AttrinfoItem> getAttrinfo() {
		return attrinfo;
	}

	public void setAttrinfo(ArrayList<AttrinfoItem> attrinfo) {
		this.attrinfo = attrinfo;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Returns the array itself, so writing to an element changes this object's gallery.
	 */
	public String[] getGallery() {
		return gallery;
	}

	public void setGallery(String[] gallery) {
		this.gallery = gallery;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getGoodDetail() {
		return goodDetail;
	}

	public void setGoodDetail(String goodDetail) {
		this.goodDetail = goodDetail;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopDetail() {
		return shopDetail;
	}

	public void setShopDetail(String shopDetail) {
		this.shopDetail = shopDetail;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(String promoteprice) {
		this.promoteprice = promoteprice;
	}

	public ShopInfoItem getShopinfo() {
		return shopinfo;
	}

	public void setShopinfo(ShopInfoItem shopinfo) {
		this.shopinfo = shopinfo;
	}

	public int getIsOnSale() {
		return isOnSale;
	}

	public void setIsOnSale(int isOnSale) {
		this.isOnSale = isOnSale;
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

	public String getShow_market_price() {
		return show_market_price;
	}

	public void setShow_market_price(String show_market_price) {
		this.show_market_price = show_market_price;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public int getGroup_restricted() {
		return group_restricted;
	}

	public void setGroup_restricted(int group_restricted) {
		this.group_restricted = group_restricted;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getBuyLevel() {
		return buyLevel;
	}

	public void setBuyLevel(String buyLevel) {
		this.buyLevel = buyLevel;
	}

	/**
	 * Returns the internal list, which is never null unless setLables was given null.
	 */
	public List<UserLableListItem> getLables() {
		return lables;
	}

	public void setLables(List<UserLableListItem> lables) {
		this.lables = lables;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public int getNeedBuyPassword() {
		return needBuyPassword;
	}

	public void setNeedBuyPassword(int needBuyPassword) {
		this.needBuyPassword = needBuyPassword;
	}

	/**
	 * 0 until set, since no JSON key name is declared for it.
	 */
	public int getCommentRank() {
		return commentRank;
	}

	public void setCommentRank(int commentRank) {
		this.commentRank = commentRank;
	}
}
