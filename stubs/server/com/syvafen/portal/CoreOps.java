package com.syvafen.portal;

import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面一块 (core) 自己的逻辑: 搜索, 领券, 领红包, 话题评论, 升级安装包, 微博授权码换令牌.
 */
public class CoreOps {

    private CoreOps() {
    }

    /**
     * search/info: type "2" 搜优惠 (discounts 的 goodname), "0" 搜精选 (cheapgoods 的 goodName);
     * keyword 为空时全部; page/ppp 分页.
     */
    static Object search(Req q, Routes.Route r) {
        String type = q.param("type");
        String keyword = q.param("keyword");
        String coll = "0".equals(type) ? "cheapgoods" : "discounts";
        String field = "0".equals(type) ? "goodName" : "goodname";
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject rec : PortalServer.get().store.coll(coll).records) {
            String name = Store.str(rec, field);
            if (keyword == null || keyword.isEmpty() || (name != null && name.contains(keyword))) {
                hits.add(rec);
            }
        }
        int size = Routes.number(q.param("ppp"), 0);
        int page = Math.max(1, Routes.number(q.param("page"), 1));
        if (size > 0) {
            int from = Math.min(hits.size(), (page - 1) * size);
            hits = hits.subList(from, Math.min(hits.size(), from + size));
        }
        return new ArrayList<Object>(hits);
    }

    /**
     * tcomment/commentlist: 一类 (ttype) 的评论, 新的在前, page/ppp 分页; 答 {list: [CommentItem]}
     * (cid, uid, username, headimg, content, ctime 秒).
     */
    static Object topicComments(Req q, Routes.Route r) {
        Store store = PortalServer.get().store;
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject c : store.coll("tcomments").records) {
            if (q.param("ttype") == null || q.param("ttype").equals(Store.str(c, "ttype"))) {
                all.add(c);
            }
        }
        int ppp = Routes.number(q.param("ppp"), 10), page = Math.max(1, Routes.number(q.param("page"), 1));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * ppp; i < Math.min(all.size(), page * ppp); i++) {
            JsonObject c = all.get(i);
            JsonObject user = store.coll("users").byId(Store.str(c, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("cid", Store.str(c, "id"));
            o.addProperty("uid", Store.str(c, "uid"));
            o.addProperty("username", Store.str(c, "username"));
            o.addProperty("headimg", user == null ? "" : Store.str(user, "headImageUrl"));
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("ctime", ShopOps.phpTime(Store.str(c, "createTime")));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** tcomment/comment: 登录用户发评论 (content, ttype), to_commid 有值时是回复那条. */
    static Object addTopicComment(Req q, Routes.Route r) {
        String content = q.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail("1040", "请输入评论内容");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("ttype", q.param("ttype") == null ? "" : q.param("ttype"));
        rec.put("content", content);
        if (q.param("to_commid") != null) {
            rec.put("to_commid", q.param("to_commid"));
        }
        PortalServer.get().store.add("tcomments", rec, q.user);
        return "1";
    }

    /** 升级下载的安装包: 一个小的 zip (apk 就是 zip), 内容只有一行说明. */
    static Object apk(Req q, Routes.Route r) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try {
            // The archive holds only assets/version.txt. A real APK also carries an
            // AndroidManifest.xml, compiled code and a signature, so Android's package installer
            // rejects this file; only its zip form and content type match a real APK.
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(b);
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write(("zld " + q.path).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
        } catch (java.io.IOException e) {
            throw new Fail("500", String.valueOf(e));
        }
        return new PortalServer.Raw(b.toByteArray(), "application/vnd.android.package-archive");
    }

    /** ecsCouponFlow/save: 把券 couponId (coupontemplates 里有的) 记到登录用户名下, 一张券只能领一次. */
    static Object claimCoupon(Req q, Routes.Route r) {
        return claim(q, "coupons", "couponId", q.param("couponId"), "coupontemplates", "该优惠券不存在");
    }

    /** ecsRedEnvelope/receiveRedEnvelope: 红包 redEnvelopeId (redenvelopetemplates 里有的) 记到登录用户名下, 只能领一次. */
    static Object claimRedEnvelope(Req q, Routes.Route r) {
        return claim(q, "redenvelopes", "redEnvelopeId", q.param("redEnvelopeId"), "redenvelopetemplates", "该红包不存在");
    }

    private static Object claim(Req q, String coll, String key, String id, String templates, String unknown) {
        if (id == null || id.isEmpty()) {
            throw new Fail("2001", "参数错误");
        }
        Store store = PortalServer.get().store;
        // 没有这张券/红包: 2086 (同商品下架的码), 应用显示 msg
        boolean known = false;
        for (JsonObject t : store.coll(templates).records) {
            known |= id.equals(Store.str(t, key));
        }
        if (!known) {
            throw new Fail("2086", unknown);
        }
        String uid = Store.str(q.user, "uid");
        String author = store.coll(coll).authorField;
        for (JsonObject rec : store.coll(coll).records) {
            if (id.equals(Store.str(rec, key)) && uid != null && uid.equals(Store.str(rec, author))) {
                throw new Fail("2002", "您已经领取过了");
            }
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put(key, id);
        rec.put("status", "0");
        store.add(coll, rec, q.user);
        return "领取成功";
    }

    /**
     * 新浪微博 oauth2/access_token (client_id, client_secret, grant_type, redirect_uri, code): 授权码在
     * weibocodes 里的答 {uid, access_token, expires_in}; 不认得的码像微博一样答 400 invalid_grant.
     */
    static Object weiboToken(Req q, Routes.Route r) {
        String code = q.param("code");
        JsonObject o = new JsonObject();
        for (JsonObject c : PortalServer.get().store.coll("weibocodes").records) {
            // This stub checks only grant_type and code, and ignores client_id and client_secret,
            // unlike the Weibo token endpoint, which authenticates the client. A matching code
            // also keeps working after it has been exchanged here, while OAuth 2.0 lets an
            // authorization code be redeemed only once.
            if ("authorization_code".equals(q.param("grant_type")) && code != null && code.equals(Store.str(c, "code"))) {
                o.addProperty("access_token", Store.str(c, "access_token"));
                o.addProperty("remind_in", Store.str(c, "expires_in"));
                o.addProperty("expires_in", Routes.number(Store.str(c, "expires_in"), 0));
                o.addProperty("uid", Store.str(c, "uid"));
                return new PortalServer.Raw(o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            }
        }
        o.addProperty("error", "invalid_grant");
        o.addProperty("error_code", 21325);
        o.addProperty("request", "/oauth2/access_token");
        o.addProperty("error_uri", "/oauth2/access_token");
        o.addProperty("error_description", "invalid authorization code:" + code);
        return new PortalServer.Raw(o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json;charset=UTF-8", 400);
    }
}
