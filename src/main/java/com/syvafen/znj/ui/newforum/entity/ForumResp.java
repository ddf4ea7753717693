/*
 * Maps a response whose JSON "data" array holds ForumModuleChildItem entries, alongside the fields
 * Gson binds from CommonResp.
 */
package com.syvafen.znj.ui.newforum.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class ForumResp extends CommonResp {

    /**
     * The list stays null when the response has no "data" key or sends null for it, while an empty
     * JSON array gives an empty list.
     */
    @SerializedName("data")
    private ArrayList<ForumModuleChildItem> forumList;

    public ArrayList<ForumModuleChildItem> getForumList() {
        return forumList;
    }

    public void setForumList(ArrayList<ForumModuleChildItem> forumList) {
        this.forumList = forumList;
    }

}
