/*
 * Read-only record of a scan-to-pay order: the order id, amount, phone number, order time and the
 * merchant's name and icon, all kept as strings with no setters.
 */
package com.syvafen.znj.ui.scancodepay.model;

import java.io.Serializable;

/**
 * 扫码支付订单
 */
public class ScodePayItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 订单号 */
    private String orderId;
    /** 金额 */
    private String amount;
    /** 手机号 */
    private String mobile;
    /** 下单时间 */
    private String orderTime;
    /** 商户名称 */
    private String suppliersName;
    /** 商户图标 */
    private String suppliersIcon;

    public String getOrderId() {
        return orderId;
    }

    /**
     * The amount is a string, so any arithmetic on it needs explicit parsing first.
     */
    public String getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSuppliersName() {
        return suppliersName;
    }

    public String getSuppliersIcon() {
        return suppliersIcon;
    }
}
