/*
 * Maps one JSON field, canReceive, onto an int, which Gson leaves at 0 when the field is absent.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

public class CouponsItem {
    @SerializedName("canReceive")
    private int canReceive;


    public int getCanReceive() {
        return canReceive;
    }

    public void setCanReceive(int canReceive) {
        this.canReceive = canReceive;
    }
}
