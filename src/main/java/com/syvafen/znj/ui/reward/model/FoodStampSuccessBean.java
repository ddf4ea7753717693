/*
 * Read-only result of a food-stamp purchase: the quantity, account, creation time and payment
 * method, all stored as strings with no setters.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 购买粮票结果
 */
public class FoodStampSuccessBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 数量 */
    private String num;
    /** 账户 */
    private String mobile;
    /** 时间（PHP时间戳，秒） */
    private String createTime;
    /** 支付方式 */
    private String pay_name;

    public String getNum() {
        return num;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The time is a string of seconds, so it must be parsed and multiplied by 1000 before use with
     * Java millisecond time APIs.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getPay_name() {
        return pay_name;
    }
}
