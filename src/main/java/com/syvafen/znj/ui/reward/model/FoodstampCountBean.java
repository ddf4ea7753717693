/*
 * Serializable pair of int counters, catFood and catTicket, with getters and setters; both read 0
 * until set.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

public class FoodstampCountBean implements Serializable {

    private int catFood;
    private int catTicket;

    public int getCatFood() {
        return catFood;
    }

    public void setCatFood(int catFood) {
        this.catFood = catFood;
    }

    public int getCatTicket() {
        return catTicket;
    }

    public void setCatTicket(int catTicket) {
        this.catTicket = catTicket;
    }
}
