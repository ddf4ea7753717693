/*
 * Read-only detail of an exchangeable item: its name, cat-food cost, price string, stock count,
 * end time, an HTML detail body and a list of image addresses.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;
import java.util.List;

/**
 * 粮票兑换商品详情
 */
public class LpdhGoodTetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名称 */
    private String name;
    /** 所需猫粮 */
    private int catFood;
    /** 价格 */
    private String price;
    /** 库存 */
    private int stock;
    /** 截止时间 */
    private long endTime;
    /** 详情（html） */
    private String detail;
    /** 图片 */
    private List<String> imgUrlList;

    public String getName() {
        return name;
    }

    public int getCatFood() {
        return catFood;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * This value holds HTML markup, so it must be rendered as HTML rather than shown as plain
     * text.
     */
    public String getDetail() {
        return detail;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }
}
