/*
 * One radio station: its id, name, frequency and logo address, all read-only strings filled by
 * whatever builds the object.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 电台
 */
public class GbFmItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 电台id */
    private String fmId;
    /** 电台名称 */
    private String name;
    /** 频率 */
    private String channel;
    /** logo */
    private String logo;

    public String getFmId() {
        return fmId;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public String getLogo() {
        return logo;
    }
}
