/*
 * Wraps the response to the sensitive-word search; Gson maps its JSON data object into a
 * SensitiveWordItem, which SensitiveWordUtil reads for the new words and the highest id.
 */
package com.syvafen.znj.ui.filter;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class SensitiveWordResp extends CommonResp {
    
    private static final long serialVersionUID = 1L;
    
    @SerializedName("data")
    private SensitiveWordItem sensitiveWordItem;

    public SensitiveWordItem getSensitiveWordItem() {
        return sensitiveWordItem;
    }

    public void setSensitiveWordItem(SensitiveWordItem sensitiveWordItem) {
        this.sensitiveWordItem = sensitiveWordItem;
    }


}
