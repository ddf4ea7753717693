/*
 * Handles forum, comment, praise, favourites, system-message and private-message requests against
 * the collections in the static store field. Each handler takes a Req and returns a JsonObject, a
 * list or "1", and throws Fail with a code when a record is missing or a permission check fails.
 * Stored records are changed in place for counters, read flags, status and the recommended flag.
 * Replies are usually deep copies with derived fields added, such as isPraise, image lists and
 * isCollect. Comments link to their replies through parentId with type "2", and most orderings
 * come from numeric ids. repliesToMe writes a seen marker on the user, and hasNewComment later
 * compares new comments against that marker.
 */
package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 社区 (版块, 帖子, 评论, 权限), 消息 (系统消息, 私信) 与我的收藏的自己的逻辑.
 * 集合: sqareas (版块分组), sqforums (版块), sqposts (帖子), sqcomments (评论与回复), sqpraises (点赞),
 * collects (收藏, 与广播共用), messages (系统消息), sqmessages (私信), signins / realnames / labelapps / usermedals (权限).
 */
public class ForumOps {

    static Store store;

    private ForumOps() {
    }

    static Store s() {
        return store;
    }

    static String uid(Req q) {
        return BroadcastOps.uid(q);
    }

    static Map<String, String> map(String... kv) {
        return BroadcastOps.map(kv);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static JsonObject forum(String id) {
        JsonObject f = id == null ? null : s().coll("sqforums").byId(id);
        if (f == null) {
            throw new Fail("404", "版块不存在");
        }
        return f;
    }

    static String collectId(Req q, String itemid, String ctype) {
        if (q.user == null) {
            return "";
        }
        List<JsonObject> c = s().find("collects", map("uid", uid(q), "itemid", itemid, "ctype", ctype));
        return c.isEmpty() ? "" : Store.str(c.get(0), "id");
    }

    /** sqForum/list: 版块分组, 每组带 forumChildList. */
    static Object forumList(Req q, Routes.Route r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject a : s().coll("sqareas").records) {
            JsonObject o = a.deepCopy();
            JsonArray kids = new JsonArray();
            for (JsonObject f : s().find("sqforums", map("areaId", Store.str(a, "id")))) {
                kids.add(f);
            }
            o.add("forumChildList", kids);
            out.add(o);
        }
        return out;
    }

    /** sqForum/collect: 我关注的版块 (收藏 ctype 7). */
    static Object focusList(Req q, Routes.Route r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s().find("collects", map("uid", uid(q), "ctype", "7"))) {
            JsonObject f = s().coll("sqforums").byId(Store.str(c, "itemid"));
            if (f != null) {
                out.add(f);
            }
        }
        return new ArrayList<Object>(BroadcastOps.pageOf(out, q));
    }

    /** sqForum/findById: 版块详情, 置顶帖 (topPostList), 登录用户是否关注. */
    static Object forumDetail(Req q, Routes.Route r) {
        JsonObject d = forum(q.param("id", "forumId")).deepCopy();
        JsonArray top = new JsonArray();
        for (JsonObject p : s().find("sqposts", map("forumId", Store.str(d, "id"), "isTop", "1"))) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Store.str(p, "id"));
            t.addProperty("subject", Store.str(p, "subject"));
            t.addProperty("isVideo", "0");
            t.addProperty("type", Store.str(p, "type"));
            t.addProperty("forumName", Store.str(d, "name"));
            top.add(t);
        }
        d.add("topPostList", top);
        String cid = collectId(q, Store.str(d, "id"), "7");
        d.addProperty("isCollect", cid.isEmpty() ? "0" : "1");
        d.addProperty("collectedid", cid);
        return d;
    }

    /**
     * sqForum/check: type 0 浏览, 1 发帖, 2 回复; flag 0 版块 id, 1 帖子 id.
     * 版块要求实名 30016, 今日签到 30017, 等级 (勋章数) 30018, 兴趣标签 30019.
     */
    static Object check(Req q, Routes.Route r) {
        String id = q.param("id");
        JsonObject f;
        if ("1".equals(q.param("flag"))) {
            f = forum(Store.str(post(id), "forumId"));
        } else {
            f = forum(id);
        }
        String suffix = "0".equals(q.param("type")) ? "Browse" : "Post";
        String me = uid(q);
        if (Routes.number(Store.str(f, "isCertification" + suffix), 0) > 0
                && s().find("realnames", map("uid", me)).isEmpty()) {
            throw new Fail("30016", "该版块需要实名认证");
        }
        if (Routes.number(Store.str(f, "isSignIn" + suffix), 0) > 0
                && s().find("signins", map("uid", me, "day", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))).isEmpty()) {
            throw new Fail("30017", "该版块需要今日签到");
        }
        int level = Routes.number(Store.str(f, "userLevel" + suffix), 0);
        if (level > 0 && s().find("usermedals", map("uid", me, "status", "1")).size() < level) {
            throw new Fail("30018", "您的等级不够");
        }
        if (Routes.number(Store.str(f, "isLabel" + suffix), 0) > 0
                && s().find("labelapps", map("uid", me)).isEmpty()) {
            throw new Fail("30019", "该版块需要兴趣标签");
        }
        return "1";
    }

    static JsonObject post(String id) {
        JsonObject p = id == null ? null : s().coll("sqposts").byId(id);
        if (p == null) {
            throw new Fail("404", "帖子不存在");
        }
        return p;
    }

    /** 帖子详情和评论总带 bcImgList (应用逐个取图片地址, 没有图片时是空列表), 由 bcImgIds (应用把图片 id 用 "_" 连起来) 生成. */
    static JsonObject withImgs(JsonObject o) {
        return withImgs(o, "bcImgList");
    }

    /** 同上, 放在 field 下: 列表的卡片 (GbCardItem) 和回复我的 (ReplyOfOwenItem) 读 gbImgList. */
    static JsonObject withImgs(JsonObject o, String field) {
        if (!o.has(field)) {
            JsonArray imgs = new JsonArray();
            String ids = Store.str(o, "bcImgIds");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split("_")) {
                JsonObject img = new JsonObject();
                img.addProperty("imgUrl", "https://app.cityportal.example/upload/file?id=" + id.trim());
                imgs.add(img);
            }
            o.add(field, imgs);
        }
        return o;
    }

    static JsonObject withPraise(JsonObject p, Req q) {
        JsonObject c = p.deepCopy();
        boolean praised = q.user != null
                && !s().find("sqpraises", map("postId", Store.str(p, "id"), "uid", uid(q))).isEmpty();
        c.addProperty("isPraise", praised ? "1" : "0");
        c.addProperty("postId", Store.str(p, "id"));
        return c;
    }

    /**
     * sqPost/list: isHot 1 热门, keyword 搜索, forumId + orderBy (1 最新回复, 2 最新发表, 3 精华), isOwen 1 我的;
     * 分页用 latestId (比它小的) 或 currentPage.
     */
    static Object posts(Req q, Routes.Route r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        String keyword = q.param("keyword");
        for (JsonObject p : s().coll("sqposts").records) {
            if ("1".equals(q.param("isHot")) && !"1".equals(Store.str(p, "isHot"))) continue;
            if (q.param("forumId") != null && !q.param("forumId").equals(Store.str(p, "forumId"))) continue;
            if ("1".equals(q.param("isOwen")) && !uid(q).equals(Store.str(p, "uid"))) continue;
            if ("3".equals(q.param("orderBy")) && !"1".equals(Store.str(p, "isRec"))) continue;
            if (keyword != null && !keyword.isEmpty()
                    && !(String.valueOf(Store.str(p, "subject")) + Store.str(p, "content")).contains(keyword)) continue;
            if (q.param("forumId") != null && "1".equals(Store.str(p, "isTop"))) continue;
            all.add(p);
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Routes.number(Store.str(b, "id"), 0) - Routes.number(Store.str(a, "id"), 0);
            }
        });
        String latest = q.param("latestId");
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (JsonObject p : all) {
            if (latest != null && !latest.isEmpty() && !"0".equals(latest)
                    && Routes.number(Store.str(p, "id"), 0) >= Routes.number(latest, Integer.MAX_VALUE)) continue;
            page.add(withImgs(withPraise(p, q), "gbImgList"));
        }
        if (latest != null) {
            return new ArrayList<Object>(page.subList(0, Math.min(page.size(), 10)));
        }
        return new ArrayList<Object>(BroadcastOps.pageOf(page, q));
    }

    /** sqPost/findById: 帖子详情, 浏览数加一, 是否收藏. */
    static Object postDetail(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId", "id"));
        p.addProperty("clickNum", String.valueOf(Routes.number(Store.str(p, "clickNum"), 0) + 1));
        JsonObject d = withPraise(p, q);
        String cid = collectId(q, Store.str(p, "id"), "6");
        d.addProperty("isCollect", cid.isEmpty() ? "0" : "1");
        d.addProperty("collectedid", cid.isEmpty() ? "" : Store.str(p, "id")); // 社区帖子的收藏按帖子 id 取消 (同我的收藏)
        if (!d.has("canReply")) d.addProperty("canReply", "0");
        if (!d.has("seeLevel")) d.addProperty("seeLevel", "0");
        if (!d.has("haveHidden")) d.addProperty("haveHidden", "0");
        d.addProperty("hasComment", s().find("sqcomments", map("postId", Store.str(p, "id"), "uid", uid(q))).isEmpty() ? "0" : "1");
        // 第一页评论随帖子一起给 (更多的用 sqComment/list 的 latestId 取)
        JsonArray first = new JsonArray();
        List<JsonObject> top = topComments(Store.str(p, "id"), q.param("orderBy"), null);
        for (int i = 0; i < top.size() && i < 10; i++) {
            first.add(commentOut(top.get(i), true));
        }
        d.add("sqCommentList", first);
        return withImgs(d);
    }

    /** sqPost/save: 发帖 (content 是 \\uXXXX 编码的). */
    static Object savePost(Req q, Routes.Route r) {
        JsonObject f = forum(q.param("forumId"));
        String subject = BroadcastOps.unicode(q.param("subject"));
        String content = BroadcastOps.unicode(q.param("content"));
        if (subject == null || subject.trim().isEmpty() || content == null || content.trim().length() < 5) {
            throw new Fail("24001", "标题不能为空, 内容不能少于5个字");
        }
        Map<String, String> m = map("forumId", Store.str(f, "id"), "forumName", Store.str(f, "name"),
                "subject", subject, "content", content, "type", "1", "praiseNum", "0", "commentNum", "0",
                "clickNum", "0", "isTop", q.param("isTop") == null ? "0" : q.param("isTop"), "isRec", "0", "isHot", "0",
                "status", "0", "color", q.param("color") == null ? "" : q.param("color"));
        if (q.param("bcImgIds") != null) {
            m.put("bcImgIds", q.param("bcImgIds"));
        }
        JsonObject p = s().add("sqposts", m, q.user);
        BroadcastOps.anonymous(p, q);
        f.addProperty("subjectNum", String.valueOf(Routes.number(Store.str(f, "subjectNum"), 0) + 1));
        return p;
    }

    /** sqPost/delete: 作者或管理员删帖. */
    static Object deletePost(Req q, Routes.Route r) {
        JsonObject p = post(q.param("id"));
        BroadcastOps.mayManage(q, p, "sqForumIdList", Store.str(p, "forumId"));
        s().delete("sqposts", Store.str(p, "id"));
        return "1";
    }

    /** sqPost/update: type 2 推荐, 3 普通 (只有版主: 系统管理员或这个版块的版主). */
    static Object updatePost(Req q, Routes.Route r) {
        JsonObject p = post(q.param("id"));
        if (!BroadcastOps.moderates(q, "sqForumIdList", Store.str(p, "forumId"))) {
            throw new Fail("403", "只有版主可以设置推荐");
        }
        p.addProperty("isRec", "2".equals(q.param("type")) ? "1" : "0");
        return "1";
    }

    /** sqPraise/save: status 0 赞, 1 取消; 已赞过再赞答 24140. */
    static Object praise(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId"));
        String postId = Store.str(p, "id");
        List<JsonObject> mine = s().find("sqpraises", map("postId", postId, "uid", uid(q)));
        int n = Routes.number(Store.str(p, "praiseNum"), 0);
        if ("1".equals(q.param("status"))) {
            for (JsonObject m : mine) {
                s().delete("sqpraises", Store.str(m, "id"));
            }
            p.addProperty("praiseNum", String.valueOf(Math.max(0, n - mine.size())));
        } else {
            if (!mine.isEmpty()) {
                throw new Fail("24140", "已经赞过了");
            }
            s().add("sqpraises", map("postId", postId), q.user);
            p.addProperty("praiseNum", String.valueOf(n + 1));
        }
        return p.get("praiseNum").getAsString();
    }

    static List<JsonObject> replies(String commentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s().find("sqcomments", map("parentId", commentId))) {
            if ("2".equals(Store.str(c, "type"))) {
                out.add(c);
            }
        }
        return oldestFirst(out, "commentId");
    }

    /** 按 id 从旧到新 (Store.add 把新记录放在最前). */
    static List<JsonObject> oldestFirst(List<JsonObject> list, final String idField) {
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Routes.number(Store.str(a, idField), 0) - Routes.number(Store.str(b, idField), 0);
            }
        });
        return list;
    }

    /** 一个帖子的评论 (不含回复), orderBy 1 倒序 (应用的 isDescByDate; 0 或不传为正序), latestId 之后的. */
    static List<JsonObject> topComments(String postId, String orderBy, String latest) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : s().find("sqcomments", map("postId", postId))) {
            if (!"2".equals(Store.str(c, "type"))) {
                list.add(c);
            }
        }
        oldestFirst(list, "commentId");
        if ("1".equals(orderBy)) {
            Collections.reverse(list);
        }
        if (latest != null && !latest.isEmpty() && !"0".equals(latest)) {
            List<JsonObject> after = new ArrayList<JsonObject>();
            boolean seen = false;
            for (JsonObject c : list) {
                if (seen) after.add(c);
                if (latest.equals(Store.str(c, "commentId"))) seen = true;
            }
            list = after;
        }
        return list;
    }

    /** 评论的副本, 带图片, 回复数, 前 2 条回复 (withReplies 时). */
    static JsonObject commentOut(JsonObject c, boolean withReplies) {
        JsonObject o = withImgs(c.deepCopy());
        List<JsonObject> rs = replies(Store.str(c, "commentId"));
        JsonArray sub = new JsonArray();
        for (int i = 0; i < rs.size() && i < 2 && withReplies; i++) {
            sub.add(withImgs(rs.get(i).deepCopy()));
        }
        o.add("sqCommentList", sub);
        o.addProperty("sonCommentNum", String.valueOf(rs.size()));
        return o;
    }

    /** sqComment/list: type 2 帖子的评论 (带前 2 条回复, orderBy 1 倒序), type 3 一条评论的全部回复. */
    static Object comments(Req q, Routes.Route r) {
        boolean replies = "3".equals(q.param("type"));
        List<JsonObject> list = replies ? replies(String.valueOf(q.param("commentId")))
                : topComments(q.param("postId"), q.param("orderBy"), q.param("latestId"));
        List<Object> out = new ArrayList<Object>();
        for (JsonObject c : replies ? BroadcastOps.pageOf(list, q) : list.subList(0, Math.min(10, list.size()))) {
            out.add(commentOut(c, !replies));
        }
        return out;
    }

    /** sqComment/save: type 1 评论帖子, 2 回复评论 (commentId). */
    static Object saveComment(Req q, Routes.Route r) {
        JsonObject p = post(q.param("postId"));
        String content = BroadcastOps.unicode(q.param("content"));
        if ((content == null || content.trim().isEmpty()) && q.param("bcImgIds") == null) {
            throw new Fail("24002", "评论内容不能为空");
        }
        Map<String, String> m = map("postId", Store.str(p, "id"), "content", content == null ? "" : content,
                "status", "0", "type", "2".equals(q.param("type")) ? "2" : "1", "forumName", Store.str(p, "forumName"),
                "subject", Store.str(p, "subject"));
        if ("2".equals(q.param("type"))) {
            if (q.param("commentId") == null || s().coll("sqcomments").byId(q.param("commentId")) == null) {
                throw new Fail("404", "评论不存在");
            }
            m.put("parentId", q.param("commentId"));
        } else {
            int floor = 1;
            for (JsonObject c : s().find("sqcomments", map("postId", Store.str(p, "id"), "type", "1"))) {
                floor++;
            }
            m.put("floor", String.valueOf(floor));
        }
        if (q.param("bcImgIds") != null) {
            m.put("bcImgIds", q.param("bcImgIds"));
        }
        JsonObject c = s().add("sqcomments", m, q.user);
        BroadcastOps.anonymous(c, q);
        p.addProperty("commentNum", String.valueOf(Routes.number(Store.str(p, "commentNum"), 0) + 1));
        return withImgs(c.deepCopy());
    }

    /** sqComment/delete: status 1 作者删除, 2 管理员删除; 记录留着, 显示为已删除. */
    static Object deleteComment(Req q, Routes.Route r) {
        JsonObject c = q.param("id") == null ? null : s().coll("sqcomments").byId(q.param("id"));
        if (c == null) {
            throw new Fail("404", "评论不存在");
        }
        BroadcastOps.mayManage(q, c, "sqForumIdList", Store.str(s().coll("sqposts").byId(Store.str(c, "postId")), "forumId"));
        c.addProperty("status", "2".equals(q.param("status")) ? "2" : "1");
        return "1";
    }

    /** sqComment/listMyReply 和 bcComment/listMyReply: 我的评论和回复. */
    static Object myReplies(Req q, String posts, String comments) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : BroadcastOps.pageOf(s().find(comments, map("uid", uid(q))), q)) {
            out.add(withReplyContent(c, posts, comments));
        }
        return new ArrayList<Object>(out);
    }

    /**
     * 回复的是什么: 回复评论时是那条评论, 评论帖子时是帖子标题 (广播的帖子没有标题时是内容).
     * 广播的评论没有 type (1 评论, 2 回复) 和版块名, 按 parentId 和帖子补上.
     */
    static JsonObject withReplyContent(JsonObject c, String posts, String comments) {
        JsonObject o = withImgs(c.deepCopy(), "gbImgList");
        JsonObject parent = s().coll(comments).byId(Store.str(c, "parentId"));
        JsonObject p = s().coll(posts).byId(Store.str(c, "postId"));
        String subject = p == null ? Store.str(c, "subject") : Store.str(p, "subject");
        if (p != null && (subject == null || subject.isEmpty())) subject = Store.str(p, "content");
        if (!o.has("type")) o.addProperty("type", parent != null ? "2" : "1");
        if (!o.has("forumName") && p != null) o.addProperty("forumName", Store.str(p, "forumName"));
        o.addProperty("replyContent", parent != null ? Store.str(parent, "content") : subject);
        return o;
    }

    /** sqComment/listReplyMe 和 bcComment/listReplyMe: 别人对我的帖子的评论, 对我的评论的回复. */
    static Object repliesToMe(Req q, String posts, String comments, String seenField) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String me = uid(q);
        int seen = 0;
        for (JsonObject c : s().coll(comments).records) {
            if (me.equals(Store.str(c, "uid"))) continue;
            JsonObject p = s().coll(posts).byId(Store.str(c, "postId"));
            JsonObject parent = s().coll(comments).byId(Store.str(c, "parentId"));
            if ((parent != null && me.equals(Store.str(parent, "uid"))) || (parent == null && p != null && me.equals(Store.str(p, "uid")))) {
                out.add(withReplyContent(c, posts, comments));
                seen = Math.max(seen, Routes.number(Store.str(c, "commentId"), 0));
            }
        }
        // 看过了: 记下看到的最新一条, hasNewComment 只算比它新的
        q.user.addProperty(seenField, String.valueOf(Math.max(seen, Routes.number(Store.str(q.user, seenField), 0))));
        return new ArrayList<Object>(BroadcastOps.pageOf(out, q));
    }

    /**
     * sqComment/hasNewComment 和 bcComment/hasNewComment: 别人在我的帖子下的评论里, 有没有比我上次看
     * (回复我的) 时更新的; {hasNewComment: 1 有, 0 无}.
     */
    static Object hasNewComment(Req q, String posts, String postId, String comments, String seenField) {
        String me = uid(q);
        int seen = Routes.number(Store.str(q.user, seenField), 0);
        int has = 0;
        for (JsonObject c : s().coll(comments).records) {
            List<JsonObject> p = s().find(posts, map(postId, String.valueOf(Store.str(c, "postId"))));
            if (!me.equals(Store.str(c, "uid")) && !p.isEmpty() && me.equals(Store.str(p.get(0), "uid"))
                    && Routes.number(Store.str(c, "commentId"), 0) > seen) {
                has = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasNewComment", has);
        return o;
    }

    /** siteCollectApp/mycollect: 我的收藏 (ctype 5 电台节目, 1 优惠, 0 精选, 6 社区帖子), 带收藏的东西的字段. */
    static Object myCollects(Req q, Routes.Route r) {
        String ctype = q.param("ctype");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s().find("collects", map("uid", uid(q), "ctype", ctype))) {
            String item = Store.str(c, "itemid");
            JsonObject o;
            if ("6".equals(ctype)) {
                JsonObject p = s().coll("sqposts").byId(item);
                if (p == null) continue;
                o = p.deepCopy();
                o.addProperty("collectedid", item);
            } else {
                o = c.deepCopy();
                o.addProperty("collect_id", Store.str(c, "id"));
                JsonObject g = "0".equals(ctype) ? s().coll("cheapgoods").byId(item)
                        : "1".equals(ctype) ? s().coll("discounts").byId(item) : null;
                if (g != null) {
                    for (Map.Entry<String, com.google.gson.JsonElement> e : g.entrySet()) {
                        if (!o.has(e.getKey()) && !"id".equals(e.getKey())) o.add(e.getKey(), e.getValue());
                    }
                }
                o.addProperty("goodid", item);
            }
            out.add(o);
        }
        return new ArrayList<Object>(BroadcastOps.pageOf(out, q));
    }

    /** msgpush/getMessageDetails: 一条系统消息. */
    static Object messageDetail(Req q, Routes.Route r) {
        JsonObject m = s().coll("messages").byId(q.param("msgid", "id"));
        if (m == null) {
            throw new Fail("404", "消息不存在");
        }
        m.addProperty("isRead", "1");
        return notice(m);
    }

    /** ecsMsgPushData/list: 系统消息, 新的在前. */
    static Object messages(Req q, Routes.Route r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject m : s().find("messages", map("uid", uid(q)))) {
            all.add(notice(m));
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Store.str(b, "pushTime")), Long.parseLong(Store.str(a, "pushTime")));
            }
        });
        return new ArrayList<Object>(BroadcastOps.pageOf(all, q));
    }

    /** 系统消息的应答字段 (UserNewsListItem): msgId, pushTime. */
    static JsonObject notice(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("msgId", Store.str(m, "id"));
        String t = Store.str(m, "createTime");
        try {
            t = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime() / 1000);
        } catch (Exception e) {
            // 已经是秒数
        }
        o.addProperty("pushTime", t);
        o.addProperty("push_time", t);
        return o;
    }

    /** ecsMsgPushData/delete: 删除自己的一条系统消息. */
    static Object deleteMessage(Req q, Routes.Route r) {
        JsonObject m = q.param("id") == null ? null : s().coll("messages").byId(q.param("id"));
        if (m == null || !uid(q).equals(Store.str(m, "uid"))) {
            throw new Fail("404", "消息不存在");
        }
        s().delete("messages", q.param("id"));
        return "1";
    }

    static int secs() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** sqMessage/friendList: 和每个用户的最后一条私信, 未读数. */
    static Object friends(Req q, Routes.Route r) {
        String me = uid(q);
        Map<String, JsonObject> last = new java.util.LinkedHashMap<String, JsonObject>();
        Map<String, Integer> unread = new java.util.HashMap<String, Integer>();
        for (JsonObject m : s().coll("sqmessages").records) {
            String other = me.equals(Store.str(m, "sender")) ? Store.str(m, "receiver")
                    : me.equals(Store.str(m, "receiver")) ? Store.str(m, "sender") : null;
            if (other == null) continue;
            last.remove(other);
            last.put(other, m);
            if (me.equals(Store.str(m, "receiver")) && !"1".equals(Store.str(m, "isRead"))) {
                unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
            }
        }
        List<String> order = new ArrayList<String>(last.keySet());
        Collections.reverse(order);
        JsonArray arr = new JsonArray();
        for (String other : order) {
            JsonObject m = last.get(other);
            JsonObject u = s().coll("users").byId(other);
            JsonObject f = new JsonObject();
            f.addProperty("friendUid", other);
            f.addProperty("friendName", u == null ? other : Store.str(u, "username"));
            f.addProperty("friendImageUrl", u == null ? "" : Store.str(u, "headImageUrl"));
            f.add("type", m.get("type"));
            f.add("content", m.get("content"));
            f.add("createTime", m.get("createTime"));
            f.addProperty("unReadNum", unread.containsKey(other) ? unread.get(other) : 0);
            arr.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("friendList", arr);
        return o;
    }

    /** sqMessage/list: 和 friendUid 的私信, 从旧到新, latestId 之前的 pageSize 条; 读过的标为已读. */
    static Object chat(Req q, Routes.Route r) {
        String me = uid(q), other = q.param("friendUid");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject m : s().coll("sqmessages").records) {
            if ((me.equals(Store.str(m, "sender")) && String.valueOf(other).equals(Store.str(m, "receiver")))
                    || (me.equals(Store.str(m, "receiver")) && String.valueOf(other).equals(Store.str(m, "sender")))) {
                all.add(m);
            }
        }
        oldestFirst(all, "id");
        String latest = q.param("latestId");
        int end = all.size();
        for (int i = 0; latest != null && i < all.size(); i++) {
            if (latest.equals(Store.str(all.get(i), "id"))) end = i;
        }
        int size = Routes.number(q.param("pageSize"), 20);
        JsonArray arr = new JsonArray();
        for (JsonObject m : all.subList(Math.max(0, end - size), end)) {
            if (me.equals(Store.str(m, "receiver"))) m.addProperty("isRead", "1");
            arr.add(m);
        }
        JsonObject u = s().coll("users").byId(String.valueOf(other));
        JsonObject o = new JsonObject();
        o.addProperty("dateline", secs());
        o.addProperty("imageUrl", Store.str(q.user, "headImageUrl"));
        o.addProperty("friendImageUrl", u == null ? "" : Store.str(u, "headImageUrl"));
        o.addProperty("friendName", u == null ? "" : Store.str(u, "username"));
        o.add("messageList", arr);
        return o;
    }

    /** sqMessage/save: type 1 文字 (1-500 字), 2 图片 (上传的文件). */
    static Object sendMessage(Req q, Routes.Route r) {
        String other = q.param("friendUid");
        if (other == null || s().coll("users").byId(other) == null) {
            throw new Fail("404", "用户不存在");
        }
        String content = q.param("content");
        if ("2".equals(q.param("type")) && !q.files.isEmpty()) {
            content = Store.str((JsonObject) server.accounts.upload(q, r), "url");
        }
        if (content == null || content.trim().isEmpty() || content.length() > 500) {
            throw new Fail("24003", "内容应为1-500个字");
        }
        JsonObject m = s().add("sqmessages", map("sender", uid(q), "receiver", other,
                "type", "2".equals(q.param("type")) ? "2" : "1", "content", content, "isRead", "0"), q.user);
        m.addProperty("createTime", secs());
        m.addProperty("sender", Routes.number(uid(q), 0));
        m.addProperty("receiver", Routes.number(other, 0));
        return m;
    }

    /** sqMessage/unReadNum: 别人发给我的未读私信数. */
    static Object unread(Req q, Routes.Route r) {
        int n = 0;
        for (JsonObject m : s().coll("sqmessages").records) {
            if (uid(q).equals(Store.str(m, "receiver")) && !"1".equals(Store.str(m, "isRead"))) n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("unReadNum", n);
        return o;
    }

    static Routes server;
}
