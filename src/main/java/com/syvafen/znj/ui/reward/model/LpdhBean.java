/*
 * Serializable container for one response: a MaoPiaoNumber with the two counters, a list of
 * LpdhGood items, and a list of AdItem ads.
 */
package com.syvafen.znj.ui.reward.model;

import com.syvafen.znj.logic.model.AdItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LpdhBean implements Serializable {
    /**
     * Null until set, unlike both lists, which start out empty.
     */
    private MaoPiaoNumber maoPiaoNumber;
    /**
     * Starts as an empty list so getList never returns null unless setList(null) is called.
     */
    private List<LpdhGood> list = new ArrayList<LpdhGood>();
    private ArrayList<AdItem> adList = new ArrayList<AdItem>();

    public MaoPiaoNumber getMaoPiaoNumber() {
        return maoPiaoNumber;
    }

    public void setMaoPiaoNumber(MaoPiaoNumber maoPiaoNumber) {
        this.maoPiaoNumber = maoPiaoNumber;
    }

    public List<LpdhGood> getList() {
        return list;
    }

    public void setList(List<LpdhGood> list) {
        this.list = list;
    }

    public ArrayList<AdItem> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<AdItem> adList) {
        this.adList = adList;
    }
}
