/*
 * Builds request maps for the radio section and sends each one through ZNJClient's post,
 * sendHttpRequest, sendRequest or sendHttpRequestExt, together with the caller's callback. The
 * sections covered are ads, station and forum lists, live and replay programs, posts, comments,
 * likes and video live lists, and read calls also pass an item class. The methods are independent
 * and keep no state. Optional arguments go into the map only when present: null checks for post
 * paging, StringUtil.isEmpty for comment filters and flag > 0 for video live lists. Some values
 * are turned into strings with ""+ while others stay boxed ints, so the same key can differ in
 * form between methods.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbCardDetailItem;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.broadcast.entity.GbLiveItem;
import com.syvafen.znj.ui.broadcast.entity.GbReplayProgramItem;
import com.syvafen.znj.ui.broadcast.entity.GbReplyForumItem;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveItem;
import com.syvafen.znj.ui.broadcast.entity.LiveTypeItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;

/**
 * 网络服务接口之电台
 *
 */
public class FmRequest {

    /**
     * 电台的广告列表
     * @param area 1:顶部，2:列表，3:直播
     * @param type 1:图片 2:文字 3:轮播
     * @param callback
     */
    public void getFmMainAdList(int area, int type, JsonCallback callback){
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Both values are sent as strings; for example area 1 and type 3 become "1" and "3", the
        // top carousel by the parameter doc.
        paramHashMap.put("type", ""+type);
        paramHashMap.put("area", ""+area);
        ZNJClient.post("bcAdv/findAdvByType", paramHashMap, GbForumAdItem.class, callback);

    }

    /**
     * 电台列表
     * @param isRec
     * @param currentPager
     * @param pageSize
     * @param callback
     */
    public void getGbFmList(int isRec, int currentPager, int pageSize, JsonCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // isRec is turned into a string here but sent as an int by getGbForumList. currentPage and
        // pageSize stay ints.
        params.put("isRec", ""+isRec);
        params.put("currentPage", currentPager);
        params.put("pageSize", pageSize);
        ZNJClient.post("bcFm/list", params, GbFmItem.class, callback);
    }

    /**
     * 论坛列表
     * @param isRec
     * @param currentPager
     * @param pageSize
     * @param callback
     */
    public void getGbForumList(int isRec, int currentPager, int pageSize, JsonCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("isRec", isRec);
        params.put("currentPage", currentPager);
        params.put("pageSize", pageSize);
        ZNJClient.post("bcForum/list", params, GbForumItem.class, callback);
    }

    /**
     * 直播列表
     *
     * @param fmId
     * @param callback
     */
    public void getLiveList(String fmId, int pageSize, JsonCallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fmId", fmId);
        params.put("pageSize", pageSize);
        // No currentPage is sent, so only pageSize bounds the result. This list goes through
        // sendHttpRequest rather than post.
        ZNJClient.sendHttpRequest("bcProgramList/list",params, GbLiveItem.class, callback);
    }

    /**
     * 电台回看列表数据获取
     *
     * @param fmId
     * @param day
     * @param callback
     */
    public void getVodList(String fmId, int day, int pageSize, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fmId", fmId);
        // day is sent as an int alongside fmId and pageSize to choose which day's replays are
        // listed.
        params.put("day", day);
        params.put("pageSize", pageSize);

        ZNJClient.post("bcReplay/list", params, GbReplayProgramItem.class, callback);
    }

    /**
     * 论坛回复列表数据获取
     *
     * @param forumId
     * @param callback
     */
    public void getVodForumList(String forumId, int currentPage, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("forumId", forumId);
        params.put("currentPage", currentPage);
        // The page size is fixed at the string "10", so callers control only the page number.
        params.put("pageSize", "10");

        ZNJClient.post("bcPost/replayList", params, GbReplyForumItem.class, callback);
    }

    /**
     * 电台论坛列表
     *
     * @param forumId
     * @param latestId
     * @param limitType
     * @param currentPage
     * @param callback
     */
    public void getGbPostList(String forumId, String latestId, String limitType, int currentPage, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("forumId", forumId);
        // A null argument leaves the key out of the map. An empty string is still sent, because
        // only null is checked here, unlike the isEmpty checks in getGbForumCommentList.
        if (latestId != null) {
            params.put("latestId", latestId);
        }
        if (limitType != null) {
            params.put("limitType", limitType);
        }
        params.put("currentPage", currentPage);
        // pageSize is the int 10 here, not the string "10" that the other paged calls send.
        params.put("pageSize", 10);

        ZNJClient.post("bcPost/list", params, GbCardItem.class, callback);
    }

    /**
     * 电台论坛评论列表
     *
     * @param postId
     * @param type
     * @param isDescByDate
     * @param pageSize
     * @param commentId
     * @param lastId
     * @param limitType
     * @param callback
     */
    public void getGbForumCommentList(String postId, String type, int isDescByDate, String pageSize, String commentId, String lastId, String limitType, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", postId);
        params.put("type", type);
        params.put("isDescByDate", isDescByDate);
        params.put("pageSize", pageSize);
        // Each optional filter is added only when non-empty. The lastId argument is sent under the
        // key "latestId".
        if (!StringUtil.isEmpty(commentId)) {
            params.put("commentId", commentId);
        }
        if (!StringUtil.isEmpty(lastId)) {
            params.put("latestId", lastId);
        }
        if (!StringUtil.isEmpty(limitType)) {
            params.put("limitType", limitType);
        }
        ZNJClient.post("bcComment/list", params, GbCommentItem.class, callback);
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param callback
     */
    public void deleteForumCommentById(String commentId, String status, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", commentId);
        // This uses StringUtil.isEmptys, a different helper from the isEmpty used elsewhere;
        // status is sent only when that call returns false.
        if (!StringUtil.isEmptys(status)) {
            params.put("status", status);
        }
        ZNJClient.sendRequest("bcComment/delete", params, callback);
    }

    /**
     * 获取全部评论
     *
     * @param postId
     * @param type
     * @param commentId
     * @param currentPage
     * @param callback
     */
    public void getGbAllForumCommentList(String postId, String type, String commentId, int currentPage, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", postId);
        params.put("type", type);
        // This shares the bcComment/list endpoint with getGbForumCommentList, but it always puts
        // commentId, even when null. It pages by currentPage with a fixed "10".
        params.put("commentId", commentId);
        params.put("currentPage", currentPage);
        params.put("pageSize", "10");
        ZNJClient.post("bcComment/list", params, GbCommentItem.class, callback);
    }

    /**
     * 电台论坛详情
     *
     * @param postId
     * @param isDescByDate
     * @param callback
     */
    public void getGbForumDetail(String postId, int isDescByDate, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", postId);
        params.put("isDescByDate", isDescByDate);
        ZNJClient.sendHttpRequest("bcPost/findById", params, GbCardDetailItem.class, callback);
    }

    /**
     * 保存论坛评论
     *
     * @param postId
     * @param commentContent
     * @param picIds
     * @param sendType 2.评论评论   0.评论
     * @param commentId
     * @param isAnonymous 1否  2是
     * @param callback
     */
    public void addGbComment(String postId, String commentContent, String picIds, int sendType, String commentId, String isAnonymous, JsonCallback callback) {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("postId", postId);
        // Line breaks are trimmed from the end of the text first, then from its start, through the
        // two Util helpers.
        paramHashMap.put("content", Util.replaceStartLineBreak(Util.replaceEndLineBreak(commentContent)));
        paramHashMap.put("type", ""+sendType);
        // commentId is attached only for a reply to a comment (sendType 2). A plain comment (0)
        // sends no commentId even if one is given.
        if(sendType == 2){
            paramHashMap.put("commentId", commentId);
        }
        if(!StringUtil.isEmpty(picIds)){
            paramHashMap.put("bcImgIds", picIds);
        }
        // isAnonymous is passed through as given: "1" for no and "2" for yes, per the parameter
        // doc.
        paramHashMap.put("isAnonymous", isAnonymous);
        ZNJClient.sendHttpRequest("bcComment/save", paramHashMap, GbCommentItem.class, callback);
    }

    /**
     * 删除论坛帖子
     *
     * @param postId
     * @param forumId
     * @param callback
     */
    public void deletGbForum(String postId, String forumId, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", postId);
        params.put("forumId", forumId);
        ZNJClient.sendRequest("bcPost/delete", params, callback);
    }

    /**
     * 顶和踩
     *
     * @param postId
     * @param recType
     * @param callback
     */
    public void updateGbForum(String postId, int recType, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", postId);
        // recType is sent as a string under type, for example 1 becomes "1", with the post id
        // under id.
        params.put("type", ""+recType);
        ZNJClient.sendRequest("bcPost/update", params, callback);
    }

    /**
     * 点赞
     *
     * @param postId
     * @param status
     * @param callback
     */
    public void updateGbForumZan(String postId, String status, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", postId);
        params.put("status", status);
        ZNJClient.sendRequest("bcPraise/save", params, callback);
    }

    /**
     * 获取视频直播列表
     *
     * @param curPage
     * @param pageSize
     * @param callback
     */
    public void getVideoLiveList(int curPage, int pageSize, JsonCallback callback) {
        // This convenience overload uses no type filter and flag 1, so flag is always included in
        // the request.
        getVideoLiveList(null, curPage, pageSize, 1, callback);
    }

    /**
     * @param typeId
     * @param curPage
     * @param pageSize
     * @param flag     大于0时才作为参数提交
     * @param callback
     */
    public void getVideoLiveList(String typeId, int curPage, int pageSize, int flag, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("currentPage", curPage);
        bodyMap.put("pageSize", pageSize);
        if (!StringUtil.isEmpty(typeId)) {
            bodyMap.put("typeId", typeId);
        }
        // A flag of 0 or below is left out of the map entirely.
        if (flag > 0) {
            bodyMap.put("flag", flag);
        }
        ZNJClient.sendHttpRequestExt("bcProgramLive/list", bodyMap, GbVideoLiveItem.class, callback);
    }

    /**
     * 获取视频直播详情
     *
     * @param id
     * @param callback
     */
    public void getVideoLiveDetail(int id, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("id", id);
        // This reuses the live list endpoint with an id filter, page 1 and size 1, so the detail
        // arrives as a one-item list page.
        bodyMap.put("currentPage", 1);
        bodyMap.put("pageSize", 1);
        ZNJClient.sendHttpRequestExt("bcProgramLive/list", bodyMap, GbVideoLiveItem.class, callback);
    }

    /**
     * 视频直播面板-电台广告
     *
     * @param fmId
     * @param callback
     */
    public void getFMAdList(String fmId, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("fmId", fmId);
        // Only fmId is sent to the live list endpoint, with no paging keys, and GbVideoLiveItem is
        // the item class.
        ZNJClient.sendHttpRequestExt("bcProgramLive/list", bodyMap, GbVideoLiveItem.class, callback);
    }

    /**
     * 视频直播面板-点播列表
     *
     * @param fmId
     * @param curPage
     * @param pageSize
     * @param callback
     */
    public void getFmList(String fmId, int curPage, int pageSize, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("currentPage", curPage);
        bodyMap.put("fmId", fmId);
        bodyMap.put("pageSize", pageSize);
        // Although described as the on-demand list, this calls the forum list endpoint filtered by
        // fmId and passes GbForumItem as the item class.
        ZNJClient.post("bcForum/list", bodyMap, GbForumItem.class, callback);
    }

    /**
     * 获取视频直播类型
     *
     * @param callback
     */
    public void getLiveTypeList(JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // An empty map is sent rather than leaving the parameter map out.
        ZNJClient.post("bcProgramLiveType/list", params, LiveTypeItem.class, callback);
    }
}
