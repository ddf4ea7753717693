/*
 * One food-stamp or cat-food record row. The code selects the kind of record, and the item carries
 * the amount, a millisecond timestamp, the names involved and several display strings. Getters and
 * setters pass values straight through, with no checks or conversion.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 粮票/猫粮记录
 */
public class LiangPiaoJiLuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 记录类型：21 兑换，22 打赏，23 过期 */
    private int code;
    /** 数量 */
    private int num;
    /** 时间（毫秒） */
    private long createTime;
    /** 兑换名称 */
    private String exchangeName;
    /** 打赏的资源 */
    private String resourceName;
    /** 对方昵称 */
    private String anotherUsername;
    /** 用户等级 */
    private String userLevel;
    /** 本月 */
    private String benyue;
    /** 日 */
    private String day;
    /** 年月 */
    private String yearAndMonth;
    /** 显示用的时间 (MyLiangPiaoActivity / MyCatFoodActivity 填) */
    private String time;

    /**
     * Sets the display time string, which is kept apart from createTime and is not derived from it
     * here.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes other than 21, 22 and 23 are stored unchanged, because nothing here restricts the
     * value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * This time is in milliseconds, unlike the seconds string in FoodStampSuccessBean, so the two
     * cannot be compared without converting one of them.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getAnotherUsername() {
        return anotherUsername;
    }

    public void setAnotherUsername(String anotherUsername) {
        this.anotherUsername = anotherUsername;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getBenyue() {
        return benyue;
    }

    public void setBenyue(String benyue) {
        this.benyue = benyue;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }
}
