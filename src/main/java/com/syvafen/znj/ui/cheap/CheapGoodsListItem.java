/*
 * Serializable featured-goods row with the goods id, name and brief. Gson reads the brief from the
 * JSON key goods_brief and the other two from keys that match their field names.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 特价商品（搜索结果）
 */
public class CheapGoodsListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 商品id */
    private String goodId;
    /** 商品名称 */
    private String goodName;
    /** 商品简介 */
    @SerializedName("goods_brief")
    private String goodsBrief;

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodsBrief() {
        return goodsBrief;
    }
}
