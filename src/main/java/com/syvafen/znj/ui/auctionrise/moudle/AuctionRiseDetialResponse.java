/*
 * Models the JSON body of an auction detail reply and builds it with Gson. objectFromData parses
 * the whole body. Gson then fills the fields inherited from CommonResp together with data, which
 * holds one DataBean. DataBean carries the item's scalar values, a list of AuctionOfferListBean
 * rows, a string gallery, an untyped label list and a nested AutionProviderItem. Nothing here
 * computes or validates a value: every getter returns the stored value or reference and every
 * setter overwrites it. Each nested class also has its own objectFromData for parsing a fragment
 * of the JSON on its own.
 */
package com.syvafen.znj.ui.auctionrise.moudle;

import com.google.gson.Gson;
import com.syvafen.znj.logic.model.AutionProviderItem;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.io.Serializable;
import java.util.List;

/**
 * No field carries a naming annotation and the parsers use a default Gson, so each JSON key must
 * equal its Java field name letter for letter. Renaming any field here stops that value from being
 * filled, and parsing does not fail or warn when that happens.
 */
public class AuctionRiseDetialResponse extends CommonResp implements Serializable {



    /**
     * Stays null when the reply has no data key or when data is JSON null, so callers must check
     * it before reading anything inside. Gson rejects a class whose hierarchy declares two fields
     * with the same JSON name, so CommonResp must not declare a field called data as well.
     */
    private DataBean data;

    /**
     * Builds a new default Gson on every call and reads the whole reply object. A null str returns
     * null. Malformed JSON, or a value that cannot fit its field's type, throws
     * JsonSyntaxException instead of returning a partly filled object.
     */
    public static AuctionRiseDetialResponse objectFromData(String str) {
        return new Gson().fromJson(str, AuctionRiseDetialResponse.class);
    }

    /**
     * Returns the stored reference, not a copy, so edits made through the returned DataBean change
     * this response for every holder of it.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the reference outright. Passing null clears it, and later reads of getData then
     * return null.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat mirror of the data object, in which the declared Java type of each field decides how
     * Gson reads the matching value. int and double fields stay 0 and 0.0 when their key is
     * missing or JSON null, because Gson skips null for primitives, so a zero cannot be told apart
     * from an absent value. Keys with no matching field are ignored.
     */
    public static class DataBean {

        /**
         * Declared String here, while AuctionOfferListBean.groupId is an int. Matching offer rows
         * to this item therefore needs a conversion, for example String.valueOf on the offer's id
         * before comparing.
         */
        private String groupId;
        /**
         * Like every int field in this class, a JSON value with a fraction such as 1.5 makes the
         * whole parse throw, while 1.0 is accepted as 1. A quoted whole number such as "7" is
         * accepted as 7, and a number beyond the int range throws.
         */
        private int succeedTime;
        private String groupName;
        private String groupDesc;
        private int groupType;
        private int startTime;
        private int endTime;
        private int isFinished;
        private String extInfo;
        private int cityId;
        private String upperOrders;
        private String sendMobile;
        private int lowerOrders;
        /**
         * double fields accept whole numbers, decimals and quoted numbers alike, so 3, 3.0 and "3"
         * all become 3.0.
         */
        private double posExpress;
        /**
         * String fields take JSON numbers and booleans as their literal text, so 12.50 arrives as
         * "12.50" with the trailing zero kept, and true arrives as "true". Any numeric use needs
         * parsing by the caller.
         */
        private String marketPrice;
        private String groupImage;
        private int suppliersId;
        private String groupKeywords;
        private String groupDescription;
        private String goodsComment;
        private String groupComment;
        private String groupBrief;
        private int goodsType;
        private double goodsRebate;
        private int groupAttr;
        private String catId;
        private String groupStock;
        private int closedTime;
        private int groupRestricted;
        private String smallDesc;
        private int pastTime;
        private String goodsName;
        private int groupNeed;
        private double groupFreight;
        private String alreadyOrders;
        private int activityType;
        private double goodsWeight;
        private int shippingId;
        private int isHdfk;
        private int isLimit;
        private int sortOrder;
        private int isShow;
        private int disId;
        private int circleId;
        /**
         * Kept as a String, so a JSON true, 1 and "1" arrive as "true", "1" and "1", and any check
         * against this value must compare strings.
         */
        private String needbao;
        private double baomoney;
        private int startpaybao;
        private int payids;
        private int paytimecell;
        /**
         * Gson keys are case-sensitive, so timecell here and timeCell further down read two
         * different JSON keys into two different fields. Merging or renaming either one changes
         * which value gets filled.
         */
        private int timecell;
        private double curprice;
        private String groupRole;
        private int dailyNum;
        private int totalNum;
        private String bfinsure;
        private String afinsure;
        private int nminute;
        private String goodsSort;
        private String stock;
        /**
         * Untyped fields receive whatever Gson's default object adapter builds. That is null,
         * String, Boolean, Double for any number (5 arrives as 5.0), a List for an array or a Map
         * for an object, so casting such a value to Integer throws ClassCastException.
         */
        private Object start;
        private Object size;
        /**
         * shopPrice here and shopprice further down are distinct keys. This one is untyped, while
         * the lowercase one is always read as text.
         */
        private Object shopPrice;
        private Object groupJjfd;
        private Object groupJjsjjg;
        private String salenum;
        private Object groupZdj;
        private Object lastfinishtime;
        private Object ordertime;
        private Object nextTime;
        private Object timeCell;
        private Object isOffer;
        private Object conjc;
        private Object btnval;
        private Object offerTime;
        /**
         * A separate key from the untyped shopPrice above. A JSON number here arrives as its
         * literal text rather than as a Double.
         */
        private String shopprice;
        private String promoteprice;
        private String showMarketPrice;
        private String showSellnum;
        private String showStock;
        private Object now;
        private String keyword;
        private String price;
        private Object catIds;
        /**
         * Read as a double, so both whole and fractional amounts load. A missing key gives 0.0,
         * not null.
         */
        private double auctionFee;
        private int auctionOfferNum;
        private int auctionOfferNumManual;
        private int auctionClickNum;
        private int auctionClickNumManual;
        private Object auctionRule;
        private Object auctionImg;
        private double auctionMoneyIncreaseRange;
        private int auctionPeriod;
        private int auctionEndTime;
        private int auctionStage;
        /**
         * Its accessors sit after labelList near the end of the class. Gson maps by name, so where
         * a field or its accessors sit has no effect on parsing.
         */
        private int serverTime;
        private String smsCustom;
        private String smsTemplate;
        private String customCoupons;
        private int isSendGroupCard;
        private int sortHome;
        private int sortSpecial;
        private int recommend;
        private String buyLevel;
        private int isCertification;
        private int isSignIn;
        private String labelIds;
        private int isOnSale;
        private Object endDate;
        /**
         * An int here but a double in AuctionOfferListBean. A data.money value of 12.5 makes the
         * whole reply fail to parse, while the same 12.5 inside an offer row loads as 12.5.
         */
        private int money;
        private Object avgPrice;
        private int status;
        private Object dealPrice;
        /**
         * Read with AutionProviderItem's own field names, not with the EcsSuppliersBean class
         * declared below. The JSON object under ecsSuppliers is therefore mapped to whatever
         * fields that class declares, and this field is null when the key is absent.
         */
        private AutionProviderItem ecsSuppliers;
        /**
         * Gson keeps the declared generic type, so each element is read as a String, numbers
         * included as text. A missing key leaves the list null rather than empty.
         */
        private List<String> gallery;
        /**
         * Elements are built as AuctionOfferListBean because the field's generic type is visible
         * to Gson at runtime. Order follows the JSON array, and the list is null when the key is
         * absent.
         */
        private List<AuctionOfferListBean> auctionOfferList;
        /**
         * The wildcard gives Gson no element type, so elements come out as untyped values such as
         * Map, String or Double and must be checked and cast by the reader.
         */
        private List<?> labelList;

        /**
         * Expects the JSON object that is the value of data itself, not the whole reply. Given the
         * whole reply, the fields here stay at their defaults unless an outer key happens to share
         * a name, because Gson ignores keys it has no field for.
         */
        public static DataBean objectFromData(String str) {
            return new Gson().fromJson(str, DataBean.class);
        }

        /**
         * Returns text even when the JSON held a number, so an id of 42 comes back as "42".
         */
        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getSucceedTime() {
            return succeedTime;
        }

        public void setSucceedTime(int succeedTime) {
            this.succeedTime = succeedTime;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupDesc() {
            return groupDesc;
        }

        public void setGroupDesc(String groupDesc) {
            this.groupDesc = groupDesc;
        }

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        /**
         * Holds the raw int from the JSON. It is 0 both when the server sent 0 and when the key
         * was missing.
         */
        public int getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(int isFinished) {
            this.isFinished = isFinished;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getUpperOrders() {
            return upperOrders;
        }

        public void setUpperOrders(String upperOrders) {
            this.upperOrders = upperOrders;
        }

        public String getSendMobile() {
            return sendMobile;
        }

        public void setSendMobile(String sendMobile) {
            this.sendMobile = sendMobile;
        }

        public int getLowerOrders() {
            return lowerOrders;
        }

        public void setLowerOrders(int lowerOrders) {
            this.lowerOrders = lowerOrders;
        }

        public double getPosExpress() {
            return posExpress;
        }

        public void setPosExpress(double posExpress) {
            this.posExpress = posExpress;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getGroupImage() {
            return groupImage;
        }

        public void setGroupImage(String groupImage) {
            this.groupImage = groupImage;
        }

        public int getSuppliersId() {
            return suppliersId;
        }

        public void setSuppliersId(int suppliersId) {
            this.suppliersId = suppliersId;
        }

        public String getGroupKeywords() {
            return groupKeywords;
        }

        public void setGroupKeywords(String groupKeywords) {
            this.groupKeywords = groupKeywords;
        }

        public String getGroupDescription() {
            return groupDescription;
        }

        public void setGroupDescription(String groupDescription) {
            this.groupDescription = groupDescription;
        }

        public String getGoodsComment() {
            return goodsComment;
        }

        public void setGoodsComment(String goodsComment) {
            this.goodsComment = goodsComment;
        }

        public String getGroupComment() {
            return groupComment;
        }

        public void setGroupComment(String groupComment) {
            this.groupComment = groupComment;
        }

        public String getGroupBrief() {
            return groupBrief;
        }

        public void setGroupBrief(String groupBrief) {
            this.groupBrief = groupBrief;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public double getGoodsRebate() {
            return goodsRebate;
        }

        public void setGoodsRebate(double goodsRebate) {
            this.goodsRebate = goodsRebate;
        }

        public int getGroupAttr() {
            return groupAttr;
        }

        public void setGroupAttr(int groupAttr) {
            this.groupAttr = groupAttr;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getGroupStock() {
            return groupStock;
        }

        public void setGroupStock(String groupStock) {
            this.groupStock = groupStock;
        }

        public int getClosedTime() {
            return closedTime;
        }

        public void setClosedTime(int closedTime) {
            this.closedTime = closedTime;
        }

        public int getGroupRestricted() {
            return groupRestricted;
        }

        public void setGroupRestricted(int groupRestricted) {
            this.groupRestricted = groupRestricted;
        }

        public String getSmallDesc() {
            return smallDesc;
        }

        public void setSmallDesc(String smallDesc) {
            this.smallDesc = smallDesc;
        }

        public int getPastTime() {
            return pastTime;
        }

        public void setPastTime(int pastTime) {
            this.pastTime = pastTime;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getGroupNeed() {
            return groupNeed;
        }

        public void setGroupNeed(int groupNeed) {
            this.groupNeed = groupNeed;
        }

        public double getGroupFreight() {
            return groupFreight;
        }

        public void setGroupFreight(double groupFreight) {
            this.groupFreight = groupFreight;
        }

        public String getAlreadyOrders() {
            return alreadyOrders;
        }

        public void setAlreadyOrders(String alreadyOrders) {
            this.alreadyOrders = alreadyOrders;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public double getGoodsWeight() {
            return goodsWeight;
        }

        public void setGoodsWeight(double goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

        public int getShippingId() {
            return shippingId;
        }

        public void setShippingId(int shippingId) {
            this.shippingId = shippingId;
        }

        public int getIsHdfk() {
            return isHdfk;
        }

        public void setIsHdfk(int isHdfk) {
            this.isHdfk = isHdfk;
        }

        public int getIsLimit() {
            return isLimit;
        }

        public void setIsLimit(int isLimit) {
            this.isLimit = isLimit;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public int getDisId() {
            return disId;
        }

        public void setDisId(int disId) {
            this.disId = disId;
        }

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public String getNeedbao() {
            return needbao;
        }

        public void setNeedbao(String needbao) {
            this.needbao = needbao;
        }

        public double getBaomoney() {
            return baomoney;
        }

        public void setBaomoney(double baomoney) {
            this.baomoney = baomoney;
        }

        public int getStartpaybao() {
            return startpaybao;
        }

        public void setStartpaybao(int startpaybao) {
            this.startpaybao = startpaybao;
        }

        public int getPayids() {
            return payids;
        }

        public void setPayids(int payids) {
            this.payids = payids;
        }

        public int getPaytimecell() {
            return paytimecell;
        }

        public void setPaytimecell(int paytimecell) {
            this.paytimecell = paytimecell;
        }

        /**
         * Returns the int read from key timecell. getTimeCell further down reads a different,
         * untyped key.
         */
        public int getTimecell() {
            return timecell;
        }

        public void setTimecell(int timecell) {
            this.timecell = timecell;
        }

        public double getCurprice() {
            return curprice;
        }

        public void setCurprice(double curprice) {
            this.curprice = curprice;
        }

        public String getGroupRole() {
            return groupRole;
        }

        public void setGroupRole(String groupRole) {
            this.groupRole = groupRole;
        }

        public int getDailyNum() {
            return dailyNum;
        }

        public void setDailyNum(int dailyNum) {
            this.dailyNum = dailyNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getBfinsure() {
            return bfinsure;
        }

        public void setBfinsure(String bfinsure) {
            this.bfinsure = bfinsure;
        }

        public String getAfinsure() {
            return afinsure;
        }

        public void setAfinsure(String afinsure) {
            this.afinsure = afinsure;
        }

        public int getNminute() {
            return nminute;
        }

        public void setNminute(int nminute) {
            this.nminute = nminute;
        }

        public String getGoodsSort() {
            return goodsSort;
        }

        public void setGoodsSort(String goodsSort) {
            this.goodsSort = goodsSort;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        /**
         * Returns whatever Gson stored, possibly a Double, String, Map or List, so callers must
         * test the type before casting.
         */
        public Object getStart() {
            return start;
        }

        public void setStart(Object start) {
            this.start = start;
        }

        public Object getSize() {
            return size;
        }

        public void setSize(Object size) {
            this.size = size;
        }

        /**
         * Returns the untyped shopPrice value. getShopprice returns the text read from the
         * separate key shopprice.
         */
        public Object getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(Object shopPrice) {
            this.shopPrice = shopPrice;
        }

        public Object getGroupJjfd() {
            return groupJjfd;
        }

        public void setGroupJjfd(Object groupJjfd) {
            this.groupJjfd = groupJjfd;
        }

        public Object getGroupJjsjjg() {
            return groupJjsjjg;
        }

        public void setGroupJjsjjg(Object groupJjsjjg) {
            this.groupJjsjjg = groupJjsjjg;
        }

        public String getSalenum() {
            return salenum;
        }

        public void setSalenum(String salenum) {
            this.salenum = salenum;
        }

        public Object getGroupZdj() {
            return groupZdj;
        }

        public void setGroupZdj(Object groupZdj) {
            this.groupZdj = groupZdj;
        }

        public Object getLastfinishtime() {
            return lastfinishtime;
        }

        public void setLastfinishtime(Object lastfinishtime) {
            this.lastfinishtime = lastfinishtime;
        }

        public Object getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(Object ordertime) {
            this.ordertime = ordertime;
        }

        public Object getNextTime() {
            return nextTime;
        }

        public void setNextTime(Object nextTime) {
            this.nextTime = nextTime;
        }

        /**
         * Returns the untyped timeCell value. A number here comes back as a Double, unlike the int
         * from getTimecell.
         */
        public Object getTimeCell() {
            return timeCell;
        }

        public void setTimeCell(Object timeCell) {
            this.timeCell = timeCell;
        }

        public Object getIsOffer() {
            return isOffer;
        }

        public void setIsOffer(Object isOffer) {
            this.isOffer = isOffer;
        }

        public Object getConjc() {
            return conjc;
        }

        public void setConjc(Object conjc) {
            this.conjc = conjc;
        }

        public Object getBtnval() {
            return btnval;
        }

        public void setBtnval(Object btnval) {
            this.btnval = btnval;
        }

        public Object getOfferTime() {
            return offerTime;
        }

        public void setOfferTime(Object offerTime) {
            this.offerTime = offerTime;
        }

        /**
         * Returns text from key shopprice, which differs from the untyped value behind
         * getShopPrice.
         */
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

        public String getShowMarketPrice() {
            return showMarketPrice;
        }

        public void setShowMarketPrice(String showMarketPrice) {
            this.showMarketPrice = showMarketPrice;
        }

        public String getShowSellnum() {
            return showSellnum;
        }

        public void setShowSellnum(String showSellnum) {
            this.showSellnum = showSellnum;
        }

        public String getShowStock() {
            return showStock;
        }

        public void setShowStock(String showStock) {
            this.showStock = showStock;
        }

        public Object getNow() {
            return now;
        }

        public void setNow(Object now) {
            this.now = now;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Object getCatIds() {
            return catIds;
        }

        public void setCatIds(Object catIds) {
            this.catIds = catIds;
        }

        public double getAuctionFee() {
            return auctionFee;
        }

        public void setAuctionFee(double auctionFee) {
            this.auctionFee = auctionFee;
        }

        public int getAuctionOfferNum() {
            return auctionOfferNum;
        }

        public void setAuctionOfferNum(int auctionOfferNum) {
            this.auctionOfferNum = auctionOfferNum;
        }

        public int getAuctionOfferNumManual() {
            return auctionOfferNumManual;
        }

        public void setAuctionOfferNumManual(int auctionOfferNumManual) {
            this.auctionOfferNumManual = auctionOfferNumManual;
        }

        public int getAuctionClickNum() {
            return auctionClickNum;
        }

        public void setAuctionClickNum(int auctionClickNum) {
            this.auctionClickNum = auctionClickNum;
        }

        public int getAuctionClickNumManual() {
            return auctionClickNumManual;
        }

        public void setAuctionClickNumManual(int auctionClickNumManual) {
            this.auctionClickNumManual = auctionClickNumManual;
        }

        public Object getAuctionRule() {
            return auctionRule;
        }

        public void setAuctionRule(Object auctionRule) {
            this.auctionRule = auctionRule;
        }

        public Object getAuctionImg() {
            return auctionImg;
        }

        public void setAuctionImg(Object auctionImg) {
            this.auctionImg = auctionImg;
        }

        public double getAuctionMoneyIncreaseRange() {
            return auctionMoneyIncreaseRange;
        }

        public void setAuctionMoneyIncreaseRange(double auctionMoneyIncreaseRange) {
            this.auctionMoneyIncreaseRange = auctionMoneyIncreaseRange;
        }

        public int getAuctionPeriod() {
            return auctionPeriod;
        }

        public void setAuctionPeriod(int auctionPeriod) {
            this.auctionPeriod = auctionPeriod;
        }

        public int getAuctionEndTime() {
            return auctionEndTime;
        }

        public void setAuctionEndTime(int auctionEndTime) {
            this.auctionEndTime = auctionEndTime;
        }

        public int getAuctionStage() {
            return auctionStage;
        }

        public void setAuctionStage(int auctionStage) {
            this.auctionStage = auctionStage;
        }

        public String getSmsCustom() {
            return smsCustom;
        }

        public void setSmsCustom(String smsCustom) {
            this.smsCustom = smsCustom;
        }

        public String getSmsTemplate() {
            return smsTemplate;
        }

        public void setSmsTemplate(String smsTemplate) {
            this.smsTemplate = smsTemplate;
        }

        public String getCustomCoupons() {
            return customCoupons;
        }

        public void setCustomCoupons(String customCoupons) {
            this.customCoupons = customCoupons;
        }

        public int getIsSendGroupCard() {
            return isSendGroupCard;
        }

        public void setIsSendGroupCard(int isSendGroupCard) {
            this.isSendGroupCard = isSendGroupCard;
        }

        public int getSortHome() {
            return sortHome;
        }

        public void setSortHome(int sortHome) {
            this.sortHome = sortHome;
        }

        public int getSortSpecial() {
            return sortSpecial;
        }

        public void setSortSpecial(int sortSpecial) {
            this.sortSpecial = sortSpecial;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getBuyLevel() {
            return buyLevel;
        }

        public void setBuyLevel(String buyLevel) {
            this.buyLevel = buyLevel;
        }

        public int getIsCertification() {
            return isCertification;
        }

        public void setIsCertification(int isCertification) {
            this.isCertification = isCertification;
        }

        public int getIsSignIn() {
            return isSignIn;
        }

        public void setIsSignIn(int isSignIn) {
            this.isSignIn = isSignIn;
        }

        public String getLabelIds() {
            return labelIds;
        }

        public void setLabelIds(String labelIds) {
            this.labelIds = labelIds;
        }

        public int getIsOnSale() {
            return isOnSale;
        }

        public void setIsOnSale(int isOnSale) {
            this.isOnSale = isOnSale;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
        }

        /**
         * Returns 0 when the key was missing, and the parse has already failed if the JSON held a
         * fractional value.
         */
        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public Object getAvgPrice() {
            return avgPrice;
        }

        public void setAvgPrice(Object avgPrice) {
            this.avgPrice = avgPrice;
        }

        /**
         * Read from this item's own status key. Each offer row has a separate status of its own.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getDealPrice() {
            return dealPrice;
        }

        public void setDealPrice(Object dealPrice) {
            this.dealPrice = dealPrice;
        }

        /**
         * Returns null when the reply had no ecsSuppliers object, so callers must check before
         * reading supplier details.
         */
        public AutionProviderItem getEcsSuppliers() {
            return ecsSuppliers;
        }

        public void setEcsSuppliers(AutionProviderItem ecsSuppliers) {
            this.ecsSuppliers = ecsSuppliers;
        }

        /**
         * Returns the live list or null. Loops need a null check, and adding to or removing from
         * the result changes this object.
         */
        public List<String> getGallery() {
            return gallery;
        }

        /**
         * Stores the caller's list by reference, so later changes the caller makes to that list
         * show up here too.
         */
        public void setGallery(List<String> gallery) {
            this.gallery = gallery;
        }

        /**
         * Returns the live offer list or null. It keeps the order of the JSON array, and edits to
         * it change this object.
         */
        public List<AuctionOfferListBean> getAuctionOfferList() {
            return auctionOfferList;
        }

        public void setAuctionOfferList(List<AuctionOfferListBean> auctionOfferList) {
            this.auctionOfferList = auctionOfferList;
        }

        /**
         * Elements are typed only as Object, so each one must be checked and cast before use.
         */
        public List<?> getLabelList() {
            return labelList;
        }

        public void setLabelList(List<?> labelList) {
            this.labelList = labelList;
        }


        public int getServerTime() {
            return serverTime;
        }

        public void setServerTime(int serverTime) {
            this.serverTime = serverTime;
        }

        /**
         * One row of the auctionOfferList array, filled by the same exact-name rules. The int
         * fields default to 0 and money to 0.0 when missing, and the reference fields to null.
         */
        public static class AuctionOfferListBean {

            private int id;
            private int uid;
            /**
             * An int here, so a quoted numeric id such as "42" still loads as 42, but a
             * non-numeric string makes the whole parse fail.
             */
            private int groupId;
            /**
             * Read as a double, so an offer amount such as 12.5 loads exactly as sent. This
             * differs from the int money on DataBean.
             */
            private double money;
            /**
             * Untyped, so a numeric value arrives as a Double and an object arrives as a Map.
             */
            private Object addressid;
            private int createTime;
            private int updateTime;
            private int status;
            private String mobilePhone;
            private String userName;
            /**
             * This key must match the field name letter for letter. Renaming the field stops the
             * value from being read, and the field is then left null.
             */
            private String mobilePhoneWithaAsterisk;

            /**
             * Parses one offer object. To read a bare array of offers, Gson needs a TypeToken for
             * List of AuctionOfferListBean, because a raw List class gives it no element type.
             */
            public static AuctionOfferListBean objectFromData(String str) {
                return new Gson().fromJson(str, AuctionOfferListBean.class);
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public Object getAddressid() {
                return addressid;
            }

            public void setAddressid(Object addressid) {
                this.addressid = addressid;
            }

            public int getCreateTime() {
                return createTime;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public int getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(int updateTime) {
                this.updateTime = updateTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Returns the value read from the mobilePhone key. getMobilePhoneWithaAsterisk reads a
             * different key, and either can be null when its key is absent.
             */
            public String getMobilePhone() {
                return mobilePhone;
            }

            public void setMobilePhone(String mobilePhone) {
                this.mobilePhone = mobilePhone;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getMobilePhoneWithaAsterisk() {
                return mobilePhoneWithaAsterisk;
            }

            public void setMobilePhoneWithaAsterisk(String mobilePhoneWithaAsterisk) {
                this.mobilePhoneWithaAsterisk = mobilePhoneWithaAsterisk;
            }
        }

        /**
         * Holds nine text fields read by exact key name. Because every field is a String, a
         * numeric JSON value such as latitude 31.2 arrives as "31.2".
         */
        public static class EcsSuppliersBean {

            private String bid;
            private String bname;
            private String baddress;
            private String phone;
            private String bdesc;
            private String coverimg;
            /**
             * Kept as text, so any arithmetic needs parsing first. A missing key gives null here
             * rather than 0.
             */
            private String latitude;
            private String longitude;
            /**
             * The underscore is part of the JSON key. The default Gson policy used here does no
             * case or underscore conversion, so the key must be spread_img exactly.
             */
            private String spread_img;

            /**
             * Builds a new default Gson and parses one supplier object. A null str returns null,
             * and malformed JSON throws JsonSyntaxException.
             */
            public static EcsSuppliersBean objectFromData(String str) {
                return new Gson().fromJson(str, EcsSuppliersBean.class);
            }

            public String getBid() {
                return bid;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }

            public String getBname() {
                return bname;
            }

            public void setBname(String bname) {
                this.bname = bname;
            }

            public String getBaddress() {
                return baddress;
            }

            public void setBaddress(String baddress) {
                this.baddress = baddress;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getBdesc() {
                return bdesc;
            }

            public void setBdesc(String bdesc) {
                this.bdesc = bdesc;
            }

            public String getCoverimg() {
                return coverimg;
            }

            public void setCoverimg(String coverimg) {
                this.coverimg = coverimg;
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
             * Returns null when the spread_img key was missing or JSON null.
             */
            public String getSpread_img() {
                return spread_img;
            }

            public void setSpread_img(String spread_img) {
                this.spread_img = spread_img;
            }
        }
    }
}
