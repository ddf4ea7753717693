/*
 * Immutable serializable holder for one food-stamp quantity option, kept as the string given to
 * the constructor.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 粮票数量选项
 */
public class FoodStampNumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 数量 */
    private String value;

    public FoodStampNumItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
