/*
 * Serializable radio live-stream record holding the stream url, a description, the start date and
 * that day's program list, which Gson reads from the JSON key bcProgramList.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电台直播
 */
public class GbLiveItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 直播地址 */
    private String url;
    /** 描述 */
    private String description;
    /** 日期 */
    private String startDate;
    /** 节目单 */
    @SerializedName("bcProgramList")
    private ArrayList<GbLiveProgramItem> bcProgramListList;

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this item; it
     * is null when the bcProgramList key was absent.
     */
    public ArrayList<GbLiveProgramItem> getBcProgramListList() {
        return bcProgramListList;
    }
}
