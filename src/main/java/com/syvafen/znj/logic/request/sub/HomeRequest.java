/*
 * Issues the home screen's requests: carousel ads by position, the community's status parameter
 * and the news categories. It also runs badge checks for unread messages, new coupons and new
 * comments in the radio and community sections. Each method makes a single ZNJClient call. Only
 * getCoupons reads shared state, taking the uid from the ZNJApplication singleton.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.HelpItem;
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.logic.model.UnReadMessage;
import com.syvafen.znj.logic.model.UserBounMsgItem;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.userinfo.issue.HasNewCommentItem;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页的相关接口
 *
 */
public class HomeRequest {

    /**
     * 获取首页轮播的广告
     *
     * @param callback
     */
    public void getAdList(String position, JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("position", position);
        // This uses the same endpoint and map shape as ForumRequest.getAdList, sending only
        // position.
        ZNJClient.post("adverPositionApp/getAdverPositionInfo", bodyMap, AdItem.class, callback);
    }

    /**
     * 获取论坛系统变量
     *
     * @param callback
     */
    public void getForumSystem(JsonCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // Module "SQ" with code "STATUS" selects one system parameter, and HelpItem is the item
        // class.
        bodyMap.put("module", "SQ");
        bodyMap.put("code", "STATUS");
        ZNJClient.sendHttpRequest("ecsParam/search", bodyMap, HelpItem.class, callback);
    }

    /**
     * 获取新闻的栏目列表
     *
     * @param callback
     */
    public void getNewsCategory(JsonCallback callback) {
        ZNJClient.post("ecsArticleCat/list", NewsCategotyItem.class, callback);
    }

    /**
     * 判断是否有未读消息
     *
     * @param callback
     */
    public void getUnReadMsg(JsonCallback callback){
        ZNJClient.sendHttpRequest("ecsMsgPushData/hasNotRead", UnReadMessage.class, callback);
    }

    /**
     * 优惠卷红点判断
     * @param callback
     */
    public void getCoupons(JsonCallback callback){
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // The uid is read from the application instance when this method runs, not stored in this
        // class.
        bodyMap.put("uid", ZNJApplication.getInstance().uid);
        ZNJClient.sendHttpRequest("ecsCouponFlow/canReceiveNew", bodyMap, UserBounMsgItem.class, callback);
    }

    /**
     * 电台是否有新评论
     * @param callback
     */
    public void getFmNewComment(JsonCallback callback){
        ZNJClient.sendHttpRequest("bcComment/hasNewComment", HasNewCommentItem.class, callback);
    }

    /**
     * 社区是否有新评论
     * @param callback
     */
    public void getCommunityNewComment(JsonCallback callback){
        // This matches getFmNewComment except for the sqComment prefix in place of bcComment.
        ZNJClient.sendHttpRequest("sqComment/hasNewComment", HasNewCommentItem.class, callback);
    }
}
