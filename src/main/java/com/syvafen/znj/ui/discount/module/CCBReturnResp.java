/*
 * Wraps a response whose JSON data object Gson maps into a CCBReturnItem; the getter returns null
 * when that key is absent from the JSON.
 */
package com.syvafen.znj.ui.discount.module;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class CCBReturnResp extends CommonResp {

    private static final long serialVersionUID = -7066993389987751527L;

    @SerializedName("data")
    private CCBReturnItem ccbReturnItem;
    
    public CCBReturnItem getCcbReturnItem() {
        return ccbReturnItem;
    }

    public void setCcbReturnItem(CCBReturnItem ccbReturnItem) {
        this.ccbReturnItem = ccbReturnItem;
    }
}
