/*
 * Mutable Serializable description of one audio entry in a play list. It holds the id and names, a
 * network url and a local file path, the artist, the category, duration, size, a start and end
 * time, and a download-finished flag. Most fields have setters, but displayName and itemname have
 * getters only, and nothing in this class sets them.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 播放列表中的音频
 */
public class Song implements Serializable {

    private static final long serialVersionUID = 1L;

    /** id */
    private int id;
    /** 名称 */
    private String name;
    /** 显示名称 */
    private String displayName;
    /** 节目名称 */
    private String itemname;
    /** 网络地址 */
    private String netUrl;
    /** 本地文件 */
    private String filePath;
    /** 演唱者/主持人 */
    private String artist;
    /** 分类id */
    private String categoryId;
    /** 分类标题 */
    private String categoryTitle;
    /** 时长 */
    private int durationTime;
    /** 大小 */
    private int size;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /** 已下载完 */
    private boolean downFinish;

    /**
     * id is an int, so an id that was never set reads as 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getItemname() {
        return itemname;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    /**
     * The local path and the network url are stored separately; both may be set on one entry, and
     * neither is checked here.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    /**
     * durationTime and size are plain ints with no unit stated here; both are 0 until set.
     */
    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stays false until setDownFinish(true) is called; nothing here ties it to whether filePath is
     * set.
     */
    public boolean isDownFinish() {
        return downFinish;
    }

    public void setDownFinish(boolean downFinish) {
        this.downFinish = downFinish;
    }
}
