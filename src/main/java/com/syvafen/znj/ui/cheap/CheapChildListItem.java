/*
 * Serializable entry for a discounted item under a category: the goods id, name and image url,
 * exposed through getters only.
 */
package com.syvafen.znj.ui.cheap;

import java.io.Serializable;

/**
 * 特价商品（分类下的子项）
 */
public class CheapChildListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 商品id */
    private String goods_id;
    /** 商品名称 */
    private String goodsName;
    /** 商品图片 */
    private String imageUrl;

    /**
     * The field and its getter keep the underscore in goods_id, unlike the camel-case goodsName
     * and imageUrl.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
