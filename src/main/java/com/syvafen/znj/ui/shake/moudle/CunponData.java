/*
 * Read-only description of a prize coupon won by shaking: its name, category, type, amount and end
 * time, each stored as a string.
 */
package com.syvafen.znj.ui.shake.moudle;

import java.io.Serializable;

/**
 * 摇一摇抽中的券
 */
public class CunponData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名称 */
    private String name;
    /** 分类 */
    private String catName;
    /** 类型 */
    private String type;
    /** 金额 */
    private String money;
    /** 截止时间 */
    private String endTime;

    public String getName() {
        return name;
    }

    public String getCatName() {
        return catName;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The end time is a raw string and is not parsed anywhere in this class.
     */
    public String getEndTime() {
        return endTime;
    }
}
