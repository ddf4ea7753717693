/*
 * Holds one delivery address as read-only data: the receiver and mobile number, the province, city
 * and district each as an id paired with a display name, the detailed address, and a default flag.
 * The class offers getters only, so its fields are filled from outside rather than through any
 * method here.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserDeliveryAddressListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 地址id */
    private String aid;
    /** 收货人 */
    private String reciver;
    /** 手机号 */
    private String mobile;
    /** 省id */
    private String provinceid;
    /** 省 */
    private String provincename;
    /** 市id */
    private String cityid;
    /** 市 */
    private String cityname;
    /** 区id */
    private String areaid;
    /** 区 */
    private String areaname;
    /** 详细地址 */
    private String address;
    /** 1：默认地址 */
    private int isdefault;

    public String getAid() {
        return aid;
    }

    public String getReciver() {
        return reciver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Zero when never filled; only the value 1 marks the default address.
     */
    public int getIsdefault() {
        return isdefault;
    }
}
