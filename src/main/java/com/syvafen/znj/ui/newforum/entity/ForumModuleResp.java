/*
 * Maps a response whose JSON "data" array holds ForumModuleItem entries. Gson also binds the
 * fields declared in CommonResp.
 */
package com.syvafen.znj.ui.newforum.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class ForumModuleResp extends CommonResp {

    /**
     * There is no initializer, so the list is null when "data" is absent or null, and callers must
     * check before iterating.
     */
    @SerializedName("data")
    private ArrayList<ForumModuleItem> forumModuleList;

    public ArrayList<ForumModuleItem> getForumModuleList() {
        return forumModuleList;
    }

    public void setForumModuleList(ArrayList<ForumModuleItem> forumModuleList) {
        this.forumModuleList = forumModuleList;
    }
}
