/*
 * One month's group of stamp records: a month label plus the list of LiangPiaoJiLuItem entries for
 * that month, both filled through setters.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;
import java.util.List;

/**
 * 粮票记录（按月分组）
 */
public class LiangPiaoJiLu implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 月份 */
    private String time;
    /** 本月记录 */
    private List<LiangPiaoJiLuItem> liangPiaoJiLuItemList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<LiangPiaoJiLuItem> getLiangPiaoJiLuItemList() {
        return liangPiaoJiLuItemList;
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * this object.
     */
    public void setLiangPiaoJiLuItemList(List<LiangPiaoJiLuItem> liangPiaoJiLuItemList) {
        this.liangPiaoJiLuItemList = liangPiaoJiLuItemList;
    }
}
