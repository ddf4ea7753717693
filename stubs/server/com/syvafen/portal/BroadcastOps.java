package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 广播 (节目互动区, 帖子, 评论, 点赞, 视频直播, 收藏) 与头条 (新闻列表) 的自己的逻辑.
 * 集合: bcforums (节目), bcreplays (回听), bcposts (帖子), bccomments (评论与回复), bcpraises (点赞),
 * lives (视频直播), collects (收藏), articles (新闻).
 */
public class BroadcastOps {

    static Store store;

    private BroadcastOps() {
    }

    static Store s() {
        return store;
    }

    static String uid(Req q) {
        return q.user == null ? "" : Store.str(q.user, "uid");
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<JsonObject> pageOf(List<JsonObject> all, Req q) {
        int size = Routes.number(q.param(Routes.SIZE.toArray(new String[0])), 0);
        int p = Math.max(1, Routes.number(q.param(Routes.PAGE.toArray(new String[0])), 1));
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** bcFm/list: isRec 1 只要推荐的电台, 0 全部. */
    static Object fms(Req q, Routes.Route r) {
        String rec = "1".equals(q.param("isRec")) ? "1" : null;
        return new ArrayList<Object>(pageOf(s().find("fms", map("isRec", rec)), q));
    }

    /** bcForum/findById: 节目详情 + 回听列表 + 登录用户是否收藏. */
    static Object forumDetail(Req q, Routes.Route r) {
        String forumId = q.param("forumId", "id");
        List<JsonObject> found = s().find("bcforums", map("forumId", forumId));
        if (forumId == null || found.isEmpty()) {
            throw new Fail("404", "节目不存在");
        }
        JsonObject d = found.get(0).deepCopy();
        JsonArray replays = new JsonArray();
        for (JsonObject rp : s().find("bcreplays", map("forumId", forumId))) {
            replays.add(rp);
        }
        d.add("bcReplayList", replays);
        d.addProperty("currDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String collectId = "";
        if (q.user != null) {
            List<JsonObject> c = s().find("collects", map("uid", uid(q), "itemid", forumId, "ctype", "5"));
            if (!c.isEmpty()) {
                collectId = Store.str(c.get(0), "id");
            }
        }
        d.addProperty("isCollect", collectId.isEmpty() ? "0" : "1");
        d.addProperty("collectedid", collectId);
        return d;
    }

    /** bcPost/list: 节目的帖子 (置顶的在前), isOwen 1 只要登录用户的; isPraise 按登录用户. */
    static Object posts(Req q, Routes.Route r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        List<JsonObject> top = new ArrayList<JsonObject>();
        for (JsonObject p : s().find("bcposts", map("forumId", q.param("forumId")))) {
            if ("3".equals(Store.str(p, "type"))) {
                continue;
            }
            if ("1".equals(q.param("isOwen")) && !uid(q).equals(Store.str(p, "uid"))) continue; // 我的帖子 (FORUM-14)
            JsonObject c = ForumOps.withImgs(withPraise(p, q), "gbImgList");
            if ("1".equals(Store.str(p, "isTop"))) {
                top.add(c);
            } else {
                all.add(c);
            }
        }
        top.addAll(all);
        return new ArrayList<Object>(pageAfter(top, "postId", q));
    }

    /** latestId + limitType 翻页: 2 要列表里这条之后的, 1 要这条之前的 (挨着它的一页); 没有 latestId 按页码. */
    static List<JsonObject> pageAfter(List<JsonObject> list, String idField, Req q) {
        String latest = q.param("latestId");
        if (latest == null || latest.isEmpty()) {
            return pageOf(list, q);
        }
        int at = -1;
        for (int i = 0; i < list.size(); i++) {
            if (latest.equals(Store.str(list.get(i), idField))) {
                at = i;
            }
        }
        if (at < 0) {
            return new ArrayList<JsonObject>(); // 那条已不在列表里
        }
        int size = Routes.number(q.param(Routes.SIZE.toArray(new String[0])), 0);
        if ("1".equals(q.param("limitType"))) {
            return list.subList(size <= 0 ? 0 : Math.max(0, at - size), at);
        }
        return list.subList(at + 1, size <= 0 ? list.size() : Math.min(list.size(), at + 1 + size));
    }

    static JsonObject withPraise(JsonObject p, Req q) {
        JsonObject c = p.deepCopy();
        boolean praised = q.user != null
                && !s().find("bcpraises", map("postId", Store.str(p, "postId"), "uid", uid(q))).isEmpty();
        c.addProperty("isPraise", praised ? "1" : "0");
        return c;
    }

    /** bcPost/findById: 帖子详情, 浏览数加一. */
    static Object postDetail(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId", "id"));
        int clicks = Routes.number(Store.str(p, "clickNum"), 0) + 1;
        p.addProperty("clickNum", String.valueOf(clicks));
        JsonObject d = withPraise(p, q);
        d.addProperty("commentNum", String.valueOf(topComments(Store.str(p, "postId")).size()));
        // 第一页评论随详情一起给 (之后翻页走 bcComment/list)
        JsonArray first = new JsonArray();
        for (Object c : (List<?>) comments(q, r)) {
            first.add((JsonObject) c);
        }
        d.add("bcCommentList", first);
        return ForumOps.withImgs(d);
    }

    static JsonObject post(String postId) {
        List<JsonObject> found = s().find("bcposts", map("postId", postId));
        if (postId == null || found.isEmpty()) {
            throw new Fail("404", "帖子不存在");
        }
        return found.get(0);
    }

    /** bcPost/save: 发话题 (content 是 \\uXXXX 编码的). */
    static Object savePost(Req q, Routes.Route r) {
        String content = unicode(q.param("content"));
        String forumId = q.param("forumId");
        List<JsonObject> forum = s().find("bcforums", map("forumId", forumId));
        if (forumId == null || forum.isEmpty()) {
            throw new Fail("404", "节目不存在");
        }
        if (content == null || content.trim().length() < 5) {
            throw new Fail("24001", "内容不能少于5个字");
        }
        // 节目名和 logo 从节目记录来, 同种子帖子 (我的帖子, 回复我的都显示节目名)
        String logo = Store.str(forum.get(0), "programLogo");
        Map<String, String> m = map("forumId", forumId, "forumName", Store.str(forum.get(0), "name"),
                "programLogo", logo, "forumLogo", logo, "content", content, "type", "1",
                "praiseNum", "0", "commentNum", "0", "clickNum", "0", "isTop", q.param("isTop") == null ? "0" : q.param("isTop"),
                "isRec", "0", "status", "0");
        if (q.param("subject") != null) {
            m.put("subject", q.param("subject"));
        }
        if (q.param("color") != null) {
            m.put("color", q.param("color"));
        }
        if (q.param("bcImgIds") != null) {
            m.put("bcImgIds", q.param("bcImgIds"));
        }
        JsonObject p = s().add("bcposts", m, q.user);
        anonymous(p, q);
        return p;
    }

    /** bcPost/delete: 自己的或管理员删帖; 置顶帖不能删. */
    static Object deletePost(Req q, Routes.Route r) {
        JsonObject p = post(q.param("id"));
        if ("1".equals(Store.str(p, "isTop"))) {
            throw new Fail("24150", "置顶帖不能删除");
        }
        mayManage(q, p, "forumIdList", Store.str(p, "forumId"));
        s().delete("bcposts", Store.str(p, "postId"));
        return "1";
    }

    /** bcPost/update: type 2 推荐, 3 取消推荐 (只有版主: 系统管理员或这个节目的版主). */
    static Object updatePost(Req q, Routes.Route r) {
        JsonObject p = post(q.param("id"));
        if (!moderates(q, "forumIdList", Store.str(p, "forumId"))) {
            throw new Fail("403", "只有版主可以设置推荐");
        }
        p.addProperty("isRec", "2".equals(q.param("type")) ? "1" : "0");
        return "1";
    }

    /** bcPraise/save: status 0 赞, 1 取消; 已赞过再赞答 24140. */
    static Object praise(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId"));
        String postId = Store.str(p, "postId");
        List<JsonObject> mine = s().find("bcpraises", map("postId", postId, "uid", uid(q)));
        int n = Routes.number(Store.str(p, "praiseNum"), 0);
        if ("1".equals(q.param("status"))) {
            for (JsonObject m : mine) {
                s().delete("bcpraises", Store.str(m, "id"));
            }
            p.addProperty("praiseNum", String.valueOf(Math.max(0, n - mine.size())));
        } else {
            if (!mine.isEmpty()) {
                throw new Fail("24140", "已经赞过了");
            }
            s().add("bcpraises", map("postId", postId), q.user);
            p.addProperty("praiseNum", String.valueOf(n + 1));
        }
        return p.get("praiseNum").getAsString();
    }

    /** 作者本人或版主才能删 */
    static void mayManage(Req q, JsonObject rec, String listField, String forumId) {
        if (!uid(q).equals(Store.str(rec, "uid")) && !moderates(q, listField, forumId)) {
            throw new Fail("24151", "没有权限");
        }
    }

    /**
     * 版主 (同应用 Util 的版主规则): 系统管理员, 或用户的版块列表里有这个版块;
     * 列表是用户记录的 forumIdList (广播节目) / sqForumIdList (社区版块), 登录时随用户一起给应用.
     */
    static boolean moderates(Req q, String listField, String forumId) {
        if ("1".equals(Store.str(q.user, "isSystemAdmin"))) {
            return true;
        }
        com.google.gson.JsonElement ids = q.user == null ? null : q.user.get(listField);
        for (com.google.gson.JsonElement e : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            if (e.getAsString().equals(forumId)) {
                return true;
            }
        }
        return false;
    }

    /** isAnonymous 2: 不显示作者名 */
    static void anonymous(JsonObject rec, Req q) {
        if ("2".equals(q.param("isAnonymous"))) {
            rec.addProperty("userName", "匿名用户");
        } else if (Store.str(q.user, "headImageUrl") != null) {
            rec.addProperty("imgUrl", Store.str(q.user, "headImageUrl"));
        }
    }

    static List<JsonObject> topComments(String postId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s().find("bccomments", map("postId", postId))) {
            if (Store.str(c, "parentId") == null || Store.str(c, "parentId").isEmpty()) {
                out.add(c);
            }
        }
        return out;
    }

    static List<JsonObject> replies(String commentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s().coll("bccomments").records) {
            if (commentId.equals(Store.str(c, "parentId"))) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** bcComment/list: type 2 帖子的评论 (带前 3 条回复), type 3 一条评论的全部回复. */
    static Object comments(Req q, Routes.Route r) {
        List<JsonObject> list;
        if ("3".equals(q.param("type"))) {
            list = replies(q.param("commentId") == null ? "" : q.param("commentId"));
        } else {
            list = topComments(q.param("postId"));
            if ("0".equals(q.param("isDescByDate"))) {
                List<JsonObject> asc = new ArrayList<JsonObject>();
                for (JsonObject c : list) {
                    asc.add(0, c);
                }
                list = asc;
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonObject c : pageAfter(list, "commentId", q)) {
            JsonObject o = ForumOps.withImgs(c.deepCopy());
            List<JsonObject> rs = replies(Store.str(c, "commentId"));
            JsonArray sub = new JsonArray();
            for (int i = 0; i < rs.size() && i < 3 && !"3".equals(q.param("type")); i++) {
                sub.add(ForumOps.withImgs(rs.get(i).deepCopy()));
            }
            o.add("bcCommentList", sub);
            o.addProperty("sonCommentNum", String.valueOf(rs.size()));
            out.add(o);
        }
        return out;
    }

    /** bcComment/save: type 0 评论帖子, 2 回复评论 (commentId). */
    static Object saveComment(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId"));
        String content = q.param("content");
        if ((content == null || content.trim().isEmpty()) && q.param("bcImgIds") == null) {
            throw new Fail("24002", "评论内容不能为空");
        }
        Map<String, String> m = map("postId", Store.str(p, "postId"), "content", content == null ? "" : content,
                "status", "0", "isHost", "0");
        if ("2".equals(q.param("type"))) {
            String parent = q.param("commentId");
            if (parent == null || s().find("bccomments", map("commentId", parent)).isEmpty()) {
                throw new Fail("404", "评论不存在");
            }
            m.put("parentId", parent);
        }
        if (q.param("bcImgIds") != null) {
            m.put("bcImgIds", q.param("bcImgIds"));
        }
        JsonObject c = s().add("bccomments", m, q.user);
        anonymous(c, q);
        if (m.get("parentId") == null) {
            c.addProperty("floor", String.valueOf(topComments(Store.str(p, "postId")).size()));
        }
        p.addProperty("commentNum", String.valueOf(Routes.number(Store.str(p, "commentNum"), 0) + 1));
        return ForumOps.withImgs(c.deepCopy());
    }

    /** bcComment/delete: status 1 作者删除, 2 管理员删除; 记录留着, 显示为已删除. */
    static Object deleteComment(Req q, Routes.Route r) {
        List<JsonObject> found = s().find("bccomments", map("commentId", q.param("id")));
        if (q.param("id") == null || found.isEmpty()) {
            throw new Fail("404", "评论不存在");
        }
        List<JsonObject> post = s().find("bcposts", map("postId", String.valueOf(Store.str(found.get(0), "postId"))));
        mayManage(q, found.get(0), "forumIdList", post.isEmpty() ? null : Store.str(post.get(0), "forumId"));
        found.get(0).addProperty("status", "2".equals(q.param("status")) ? "2" : "1");
        return "1";
    }

    /** bcProgramList/list: 频率今天的直播 (GbLiveItem): 直播地址, 介绍, 服务器当前时间, 节目单 (fmId). */
    static Object liveSchedule(Req q, Routes.Route r) {
        String fmId = q.param("fmId");
        List<JsonObject> fm = s().find("fms", map("fmId", fmId));
        if (fmId == null || fm.isEmpty()) {
            throw new Fail("404", "频率不存在");
        }
        JsonArray programs = new JsonArray();
        for (JsonObject p : s().find("bcprograms", map("fmId", fmId))) {
            programs.add(p);
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", Store.str(fm.get(0), "liveUrl"));
        d.addProperty("description", Store.str(fm.get(0), "liveDescription"));
        d.addProperty("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        d.add("bcProgramList", programs);
        return d;
    }

    /** bcProgramLive/list: {curDate, bcProgramLiveList}, 按 id / typeId / fmId 筛选. */
    static Object videoLives(Req q, Routes.Route r) {
        Map<String, String> f = map("id", q.param("id"), "typeId", q.param("typeId"), "fmId", q.param("fmId"));
        JsonArray arr = new JsonArray();
        for (JsonObject l : pageOf(s().find("lives", f), q)) {
            arr.add(l);
        }
        JsonObject o = new JsonObject();
        o.addProperty("curDate", System.currentTimeMillis());
        o.add("bcProgramLiveList", arr);
        return o;
    }

    /** siteCollectApp/addcollect: 收藏 (itemid, ctype), 答收藏 id. */
    static Object addCollect(Req q, Routes.Route r) {
        String itemid = q.param("itemid");
        String ctype = q.param("ctype");
        List<JsonObject> had = s().find("collects", map("uid", uid(q), "itemid", itemid, "ctype", ctype));
        if (!had.isEmpty()) {
            return "6".equals(ctype) ? itemid : Store.str(had.get(0), "id");
        }
        JsonObject c = s().add("collects", map("itemid", itemid, "ctype", ctype,
                "itemname", q.param("itemname") == null ? "" : q.param("itemname")), q.user);
        return "6".equals(ctype) ? itemid : Store.str(c, "id"); // 社区帖子的收藏按帖子 id 取消
    }

    /**
     * siteCollectApp/deletecollect: 删除自己的收藏. 社区帖子 (ctype 6) 的 collectedid 是帖子 id
     * (我的收藏的社区页这样送), 别的是收藏 id.
     */
    static Object deleteCollect(Req q, Routes.Route r) {
        String id = q.param("collectedid", "id");
        List<JsonObject> mine = "6".equals(q.param("ctype")) && id != null
                ? s().find("collects", map("uid", uid(q), "ctype", "6", "itemid", id)) : new ArrayList<JsonObject>();
        JsonObject c = "6".equals(q.param("ctype")) ? (mine.isEmpty() ? null : mine.get(0)) : s().coll("collects").byId(id);
        if (c == null || !uid(q).equals(Store.str(c, "uid"))) {
            throw new Fail("404", "收藏不存在");
        }
        s().delete("collects", Store.str(c, "id"));
        return "1";
    }

    /** ecsArticle/list: {serverTime, articleList}, 按分类 catId. */
    static Object articles(Req q, Routes.Route r) {
        List<JsonObject> all = s().find("articles", map("catId", q.param("catId")));
        JsonObject o = new JsonObject();
        o.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        JsonArray arr = new JsonArray();
        String latest = q.param("latestId");
        for (JsonObject a : pageOf(all, q)) {
            if (latest != null && !latest.isEmpty() && Routes.number(Store.str(a, "articleId"), 0) >= Routes.number(latest, Integer.MAX_VALUE)) {
                continue;
            }
            arr.add(a);
        }
        o.add("articleList", arr);
        return o;
    }

    static String unicode(String s) {
        if (s == null || !s.contains("\\u")) {
            return s;
        }
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                }
            }
            b.append(s.charAt(i++));
        }
        return b.toString();
    }

}
