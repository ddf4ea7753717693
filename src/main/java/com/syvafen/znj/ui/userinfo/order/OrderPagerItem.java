/*
 * Immutable pair of a tab title and an order type string, both fixed by the constructor,
 * describing one category page of orders.
 */
package com.syvafen.znj.ui.userinfo.order;

import java.io.Serializable;

/**
 * 订单分类页
 */
public class OrderPagerItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;
    /** 订单类型 */
    private String type;

    public OrderPagerItem(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
