/*
 * Holds the data for an FM page header as five independent lists plus a flag for whether to show
 * content. Three lists hold GbForumAdItem, one holds GbFmItem and one holds LiveTypeItem. The
 * getters return the stored references, and the setters store whatever is passed, including null,
 * with no copying or checks. Callers therefore need to handle null lists themselves.
 */
package com.syvafen.znj.ui.main.entity;

import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.LiveTypeItem;

import java.util.List;

public class FMHeader {
    
    /**
     * adList, tvProgramList and pickOutList share the element type, so only the field chosen keeps
     * them apart.
     */
    private List<GbForumAdItem> adList;
    
    private List<GbForumAdItem> tvProgramList;
    
    private List<GbForumAdItem> pickOutList;
    
    private List<GbFmItem> radioList;
    
    private List<LiveTypeItem> liveHotList;

    /**
     * 是否需要显示内容
     */
    private boolean isShowContent;
    
    public List<GbForumAdItem> getAdList() {
        return adList;
    }

    public void setAdList(List<GbForumAdItem> adList) {
        this.adList = adList;
    }

    public List<GbForumAdItem> getTvProgramList() {
        return tvProgramList;
    }

    public void setTvProgramList(List<GbForumAdItem> tvProgramList) {
        this.tvProgramList = tvProgramList;
    }

    public List<GbForumAdItem> getPickOutList() {
        return pickOutList;
    }

    public void setPickOutList(List<GbForumAdItem> pickOutList) {
        this.pickOutList = pickOutList;
    }

    public List<GbFmItem> getRadioList() {
        return radioList;
    }

    public void setRadioList(List<GbFmItem> radioList) {
        this.radioList = radioList;
    }

    /**
     * The accessor pair isShowContent/setShowContent exposes the flag as a bean property named
     * showContent.
     */
    public boolean isShowContent() {
        return isShowContent;
    }

    public void setShowContent(boolean isShowContent) {
        this.isShowContent = isShowContent;
    }

    public List<LiveTypeItem> getLiveHotList() {
        return liveHotList;
    }

    public void setLiveHotList(List<LiveTypeItem> liveHotList) {
        this.liveHotList = liveHotList;
    }
    
}
