/*
 * Mutable state with defaults of an empty source, not live, no resume, position 0 and calls
 * disabled. The resume position, in milliseconds, matters together with needResume. The setters
 * store values as given, with no range checks.
 */
package com.galnefen.media.ui;

/**
 * PlayerCallViewController 的状态：播放源、恢复位置、是否可呼叫.
 */
public class PlayerCallViewBean {

    /** 播放地址 */
    private String dataSource = "";
    /** 是否直播 */
    private boolean live = false;
    /** 停止后是否需要恢复播放 */
    private boolean needResume = false;
    /** 恢复播放的位置，单位毫秒 */
    private int resumePosition = 0;
    /** 是否允许呼叫 */
    private boolean enableCall = false;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isNeedResume() {
        return needResume;
    }

    public void setNeedResume(boolean needResume) {
        this.needResume = needResume;
    }

    public int getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }

    public boolean isEnableCall() {
        return enableCall;
    }

    public void setEnableCall(boolean enableCall) {
        this.enableCall = enableCall;
    }
}
