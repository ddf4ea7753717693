/*
 * Plain Serializable bean for one exchange entry: an int exchange id, a thumbnail string, a name,
 * a creation time held as a long, and an int count, each reached through a getter and setter pair.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

public class DhjlGood implements Serializable {
    private int exchangeId;
    private String exchangeThumbnail;
    private String exchangeName;
    /**
     * Kept as a raw long; this class does no conversion or formatting, and an unset value reads as
     * 0, just as unset strings read as null.
     */
    private long createTime;
    private int num;

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeThumbnail() {
        return exchangeThumbnail;
    }

    public void setExchangeThumbnail(String exchangeThumbnail) {
        this.exchangeThumbnail = exchangeThumbnail;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
