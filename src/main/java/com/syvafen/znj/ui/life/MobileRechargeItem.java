/*
 * Holds one mobile top-up option as a face value and a sale price, both kept as display strings
 * for MobileRechargeAdapter.
 */
package com.syvafen.znj.ui.life;

/**
 * 话费充值数据
 *
 */
public class MobileRechargeItem {
    private String sale;
    private  String value;

    /**
     * The arguments run value first, then sale, which is the reverse of the field order.
     */
    public MobileRechargeItem(String value, String sale) {
        this.sale = sale;
        this.value = value;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
