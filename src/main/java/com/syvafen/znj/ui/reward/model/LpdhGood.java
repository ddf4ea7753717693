/*
 * Read-only summary of one exchangeable item: its id, name, thumbnail and its price in cat food as
 * an int.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 粮票兑换商品
 */
public class LpdhGood implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 兑换id */
    private String exchangeId;
    /** 名称 */
    private String name;
    /** 缩略图 */
    private String thumbnail;
    /** 所需猫粮 */
    private int catFood;

    public String getExchangeId() {
        return exchangeId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The cost is in whole units of cat food, and it stays 0 when the data never fills it.
     */
    public int getCatFood() {
        return catFood;
    }
}
