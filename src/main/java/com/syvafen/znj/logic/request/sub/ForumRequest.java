/*
 * Builds requests for the community forum: module detail and ads, posting permission, post lists,
 * and collecting or uncollecting modules and posts. Each method fills a new map and sends it
 * through ZNJClient with the callback. Post lists page by sending the last seen id as latestId
 * rather than a page number. The collect calls share the siteCollectApp endpoints and tell modules
 * from posts only by ctype: "7" for a module and "6" for a post.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.newforum.entity.ForumDetailItem;
import com.syvafen.znj.ui.newforum.entity.ForumModuleItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区论坛的接口
 *
 */
public class ForumRequest {


    /**
     * 获取模块信息
     *
     * @param forumId
     * @param callback
     */
    public void getForumModuleDetail(String forumId, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("id", forumId);
        ZNJClient.sendHttpRequest("sqForum/findById", bodyMap, ForumDetailItem.class, callback);
    }

    /**
     * 获取模块广告
     *
     * @param forumId
     * @param parentId
     * @param callback
     */
    public void getForumModuleAdvert(String forumId, String parentId, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The ad position is "1000" followed by the forum id, so forumId "25" gives "100025", and
        // module is the fixed "1000". String.concat throws a NullPointerException if forumId is
        // null.
        bodyMap.put("position", "1000".concat(forumId));
        bodyMap.put("module", "1000");
        bodyMap.put("parentId", parentId);
        ZNJClient.post("adverPositionApp/getAdverPositionInfo", bodyMap, AdItem.class, callback);
    }

    /**
     * 校验是否有对某个模块发送的权限
     *
     * @param id
     * @param type
     * @param flag
     * @param callback
     */
    public void checkPostingPermissions(String id, int type, int flag, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("id", id);
        // type and flag are sent as strings, for example 2 becomes "2".
        bodyMap.put("type", "" + type);
        bodyMap.put("flag", "" + flag);
        ZNJClient.sendRequest("sqForum/check", bodyMap, callback);
    }

    /**
     * 社区广告列表
     *
     * @param position
     * @param callback
     */
    public void getAdList(String position, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("position", position);
        ZNJClient.post("adverPositionApp/getAdverPositionInfo", bodyMap, AdItem.class, callback);
    }

    /**
     * 热点的帖子
     *
     * @param lastId
     * @param isHot
     * @param callback
     */
    public void getHotForumList(String lastId, String isHot, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // The paging cursor is left out when lastId is empty, as on a first load. Otherwise it is
        // sent as latestId.
        if (!StringUtil.isEmpty(lastId)) {
            bodyMap.put("latestId", lastId);
        }
        bodyMap.put("isHot", isHot);
        ZNJClient.post("sqPost/list", bodyMap, GbCardItem.class, callback);
    }

    /**
     * 获取所有的模块
     *
     * @param callback
     */
    public void getModuleForumList(JsonCallback callback) {
        // This uses the post overload that takes no parameter map.
        ZNJClient.post("sqForum/list", ForumModuleItem.class, callback);
    }

    /**
     * 获取帖子列表
     *
     * @param lastId
     * @param forumId
     * @param orderBy
     * @param callback
     */
    public void getPostLiset(String lastId, String forumId, int orderBy, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        if (!StringUtil.isEmpty(lastId)) {
            bodyMap.put("latestId", lastId);
        }
        bodyMap.put("forumId", forumId);
        // orderBy stays an int, and forumId is put in the map even when null.
        bodyMap.put("orderBy", orderBy);
        ZNJClient.post("sqPost/list", bodyMap, GbCardItem.class, callback);
    }

    /**
     * 收藏模块
     *
     * @param forumId
     * @param callback
     */
    public void addCollectForModuleDetail(String forumId, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("ctype", "7");
        // ctype "7" marks a module. addCollectForumCartDetail sends ctype "6" to the same endpoint
        // to collect a post.
        bodyMap.put("itemid", forumId);
        ZNJClient.sendHttpRequest("siteCollectApp/addcollect", bodyMap, String.class, callback);
    }

    /**
     * 取消收藏模块
     *
     * @param collectedId
     * @param callback
     */
    public void cancelCollectForModuleDetail(String collectedId, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("ctype", "7");
        // Without a collectedId only ctype is sent. The key here is collectedid, not the itemid
        // used when adding.
        if (!StringUtil.isEmpty(collectedId)) {
            bodyMap.put("collectedid", collectedId);
        }
        ZNJClient.sendHttpRequest("siteCollectApp/deletecollect", bodyMap, String.class, callback);
    }

    /**
     * 删除我的论坛帖子回复
     *
     * @param bodyMap
     * @param url
     * @param callback
     */
    public void deleteMyReply(HashMap<String, Object> bodyMap, String url, JsonCallback callback) {
        // The caller supplies both the endpoint and the map, and this method forwards them
        // unchanged to sendRequest.
        ZNJClient.sendRequest(url, bodyMap, callback);
    }

    /**
     * 收藏帖子
     * @param postId
     * @param callback
     */
    public void addCollectForumCartDetail(String postId, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("ctype", "6");
        bodyMap.put("itemid", postId);
        ZNJClient.sendHttpRequest("siteCollectApp/addcollect", bodyMap, String.class, callback);
    }

    /**
     * 取消收藏帖子
     * @param collectedId
     * @param callback
     */
    public void cancelCollectForumCartDetail(String collectedId, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("ctype", "6");
        if (!StringUtil.isEmpty(collectedId)) {
            bodyMap.put("collectedid", collectedId);
        }
        ZNJClient.sendHttpRequest("siteCollectApp/deletecollect", bodyMap, String.class, callback);
    }
}
