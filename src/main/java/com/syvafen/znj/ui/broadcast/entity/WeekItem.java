/*
 * Serializable holder for one day in a week strip: a month-day label, a weekday label, a full date
 * label, a server timestamp and a day id. All fields start as empty strings or zero, so getters
 * return null only if a setter stored null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * the program's week ui item
 */
public class WeekItem implements Serializable {

    /**
     * Fixed stream id: Java serialization rejects a stored instance whose class reports a
     * different id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * month day
     */
    private String mothDay = "";

    /**
     * week day
     */
    private String week = "";

    /**
     * year month day
     */
    private String yearMothDay = "";

    /**
     * server time
     */
    private long dateline = 0L;

    /**
     * day id
     */
    private int dayId = 0;

    public String getMothDay() {
        return mothDay;
    }

    public void setMothDay(String mothDay) {
        this.mothDay = mothDay;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getYearMothDay() {
        return yearMothDay;
    }

    public void setYearMothDay(String yearMothDay) {
        this.yearMothDay = yearMothDay;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }
}
