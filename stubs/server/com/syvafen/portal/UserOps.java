package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;
import com.syvafen.portal.Routes.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心 (账户, 资料) 自己的逻辑: 资料选项与修改, 绑定手机, 收货地址, 标签申请, 勋章, 实名认证, 版权声明.
 * 集合: useroptions (资料可选项), addresses (收货地址, id = aid), labels + labelapps (标签与申请),
 * medals + usermedals (勋章与用户的勋章状态/订阅), realnames (实名记录) + realnametries (每次提交), copyright,
 * users (头像), userorders (只读: 我的页的订单数).
 */
public class UserOps {

    private UserOps() {
    }

    private static Store store() {
        return PortalServer.get().store;
    }

    private static String uid(Req q) {
        return Store.str(q.user, "uid");
    }

    private static List<JsonObject> mine(String coll, Req q) {
        Map<String, String> f = new HashMap<String, String>();
        f.put(store().coll(coll).authorField, uid(q));
        return store().find(coll, f);
    }

    // ------------------------------------------------------------------ 资料

    /** users/getuinfo: 资料各项的可选值 (逗号分隔), 供兴趣/学历/收入/职业/婚姻/有车的选择页. */
    static Object extraInfo(Req q, Route r) {
        List<JsonObject> all = store().coll("useroptions").records;
        if (all.isEmpty()) {
            throw new Fail("404", "没有数据");
        }
        return all.get(0);
    }

    /** users/edituserinfo: 改登录用户的资料 (用户名不能与别人重复). */
    static Object editUserInfo(Req q, Route r) {
        String name = q.param("username");
        if (name != null) {
            for (JsonObject u : store().coll("users").records) {
                if (name.equals(Store.str(u, "username")) && !uid(q).equals(Store.str(u, "uid"))) {
                    throw new Fail("2002", "用户名已被使用");
                }
            }
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String[] f : new String[][]{{"username", "username"}, {"fullname", "fullname"}, {"gender", "gender"},
                {"birthday", "birthday"}, {"favourite", "favourite"}, {"education", "education"}, {"income", "income"},
                {"job", "job"}, {"ismarried", "marry"}, {"hascar", "hascar"}, {"headImageUrl", "headImageUrl"}}) {
            String v = q.param(f[0]);
            if (v != null) {
                m.put(f[1], v);
            }
        }
        store().update("users", uid(q), m);
        return new JsonObject();
    }

    /** common/uploadHeadPic: 存下上传的头像 (同 common/upload), 记为登录用户的 headImageUrl 并答它. */
    static Object headPic(Req q, Route r) {
        JsonObject f = ((JsonObject) PortalServer.get().routes.accounts.upload(q, r)).deepCopy();
        Map<String, String> m = new HashMap<String, String>();
        m.put("headImageUrl", Store.str(f, "url"));
        store().update("users", uid(q), m);
        f.addProperty("headImageUrl", Store.str(f, "url"));
        return f;
    }

    /** users/bindphone: 核对短信验证码后把手机号绑到登录用户 (别人已绑的号不行). */
    static Object bindPhone(Req q, Route r) {
        String phone = q.param("mobile", "telphone", "phone");
        PortalServer.get().routes.accounts.checkCode(q, r);
        for (JsonObject u : store().coll("users").records) {
            if (phone.equals(Store.str(u, "telphone")) && !uid(q).equals(Store.str(u, "uid"))) {
                throw new Fail("2002", "该手机号已被其他账号绑定");
            }
        }
        Map<String, String> m = new HashMap<String, String>();
        m.put("telphone", phone);
        store().update("users", uid(q), m);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ 收货地址

    /** 省/市/区的名称 (按 regions 的 id 找). */
    private static String regionName(JsonArray list, String id) {
        if (list == null || id == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(Store.str(o, "id"))) {
                return Store.str(o, "name");
            }
            String n = regionName(o.has("subList") ? o.getAsJsonArray("subList") : null, id);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private static JsonArray regions() {
        JsonArray a = new JsonArray();
        for (JsonObject o : store().coll("regions").records) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject myAddress(Req q) {
        JsonObject a = store().coll("addresses").byId(q.param("aid"));
        if (a == null || !uid(q).equals(Store.str(a, "uid"))) {
            throw new Fail("404", "地址不存在");
        }
        return a;
    }

    /** 设为默认: 这一条 isdefault = 1, 自己的其他地址 0. */
    private static void makeDefault(Req q, String aid) {
        for (JsonObject a : mine("addresses", q)) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("isdefault", aid.equals(Store.str(a, "aid")) ? "1" : "0");
            store().update("addresses", Store.str(a, "aid"), m);
        }
    }

    /** usersAddressAction/newaddress 和 editaddress (带 aid): 收货人, 手机, 省市区 id (名称由 regions 补上), 详细地址, 是否默认. */
    static Object saveAddress(Req q, Route r) {
        String reciver = q.param("reciver"), mobile = q.param("mobile"), address = q.param("address");
        if (reciver == null || mobile == null || address == null || q.param("areaid") == null) {
            throw new Fail("2001", "请填写完整的收货地址");
        }
        JsonArray regions = regions();
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("reciver", reciver);
        m.put("mobile", mobile);
        for (String level : new String[]{"province", "city", "area"}) {
            String id = q.param(level + "id");
            m.put(level + "id", id);
            String name = regionName(regions, id);
            m.put(level + "name", name == null ? "" : name);
        }
        m.put("address", address);
        boolean isDefault = "1".equals(q.param("isdefault")) || mine("addresses", q).isEmpty();
        JsonObject a;
        if (q.param("aid") != null) {
            myAddress(q);
            a = store().update("addresses", q.param("aid"), m);
        } else {
            m.put("isdefault", "0");
            a = store().add("addresses", m, q.user);
        }
        if (isDefault) {
            makeDefault(q, Store.str(a, "aid"));
        }
        return a;
    }

    static Object defaultAddress(Req q, Route r) {
        makeDefault(q, Store.str(myAddress(q), "aid"));
        return new JsonObject();
    }

    static Object deleteAddress(Req q, Route r) {
        JsonObject a = myAddress(q);
        store().delete("addresses", Store.str(a, "aid"));
        if ("1".equals(Store.str(a, "isdefault")) && !mine("addresses", q).isEmpty()) {
            makeDefault(q, Store.str(mine("addresses", q).get(0), "aid"));
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ 标签

    /**
     * ecsLabel/list: 全部标签, status 为登录用户的申请状态 (0 未申请, 1 已申请, 2 审核中, 3 审核失败);
     * type = 1 (资料页的标签云) 只给已得到 (status 1) 的.
     */
    static Object labelList(Req q, Route r) {
        List<Object> out = new ArrayList<Object>();
        List<JsonObject> apps = mine("labelapps", q);
        for (JsonObject l : store().coll("labels").records) {
            JsonObject o = l.deepCopy();
            String status = "0";
            for (JsonObject a : apps) {
                if (Store.str(l, "labelId").equals(Store.str(a, "labelId"))) {
                    status = Store.str(a, "status");
                }
            }
            o.addProperty("status", status);
            if (!"1".equals(q.param("type")) || "1".equals(status)) {
                out.add(o);
            }
        }
        return out;
    }

    /** ecsLabel/save: 申请标签 (id, 联系人, 电话, 联系时间); 没申请过或审核失败的才能申请. 答标签列表. */
    static Object labelSave(Req q, Route r) {
        String id = q.param("id", "labelId");
        if (id == null || store().coll("labels").byId(id) == null) {
            throw new Fail("404", "标签不存在");
        }
        if (q.param("userName") == null || q.param("phone") == null) {
            throw new Fail("2001", "请填写联系人和电话");
        }
        for (JsonObject a : mine("labelapps", q)) {
            if (id.equals(Store.str(a, "labelId"))) {
                if (!"3".equals(Store.str(a, "status"))) {
                    throw new Fail("2002", "已申请过该标签");
                }
                store().delete("labelapps", Store.str(a, "id"));
            }
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("labelId", id);
        m.put("userName", q.param("userName"));
        m.put("phone", q.param("phone"));
        m.put("contactTime", q.param("contactTime"));
        m.put("status", "1");
        store().add("labelapps", m, q.user);
        return labelList(q, r); // UserLableListResp: 申请后的标签列表

    }

    // ------------------------------------------------------------------ 勋章

    private static JsonObject userMedal(Req q, String medalId) {
        for (JsonObject um : mine("usermedals", q)) {
            if (medalId.equals(Store.str(um, "medalId"))) {
                return um;
            }
        }
        return null;
    }

    /** ecsMedal/list: 全部勋章, 带登录用户的进度和状态 (status 2 可领取, 1 已领取, 0 未达成). */
    static Object medalList(Req q, Route r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject m : store().coll("medals").records) {
            JsonObject o = m.deepCopy();
            JsonObject um = userMedal(q, Store.str(m, "medalId"));
            o.addProperty("status", um == null ? "0" : Store.str(um, "status"));
            o.addProperty("progressFinished", um == null ? "0" : Store.str(um, "progressFinished"));
            out.add(o);
        }
        return out;
    }

    /** ecsMedal/index: 等级 (已领取勋章的分数之和), VIP 商品的分类 (VIP 勋章 type 1 的 catId), 是否有可领取的勋章. */
    static Object medalIndex(Req q, Route r) {
        String catId = null;
        for (JsonObject m : store().coll("medals").records) {
            if (catId == null && "1".equals(Store.str(m, "type"))) {
                catId = Store.str(m, "catId");
            }
        }
        int lv = 0;
        boolean canReceive = false;
        for (JsonObject um : mine("usermedals", q)) {
            JsonObject m = store().coll("medals").byId(Store.str(um, "medalId"));
            if ("1".equals(Store.str(um, "status")) && m != null) {
                lv += Routes.number(Store.str(m, "score"), 0);
            }
            canReceive |= "2".equals(Store.str(um, "status"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("lv", String.valueOf(lv));
        o.addProperty("catId", catId);
        o.addProperty("canReceive", canReceive ? "1" : "0");
        return o;
    }

    /** ecsMedal/update: 领取一枚已达成 (status 2) 的勋章. */
    static Object medalReceive(Req q, Route r) {
        JsonObject um = q.param("id") == null ? null : userMedal(q, q.param("id"));
        if (um == null || !"2".equals(Store.str(um, "status"))) {
            throw new Fail("2002", "该勋章还不能领取");
        }
        Map<String, String> m = new HashMap<String, String>();
        m.put("status", "1");
        store().update("usermedals", Store.str(um, "id"), m);
        return new JsonObject();
    }

    /** ecsMedal/findById: 登录用户订阅 (到期自动续订) 的勋章; medalType 1 = 已退订. */
    static Object medalOrders(Req q, Route r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject um : mine("usermedals", q)) {
            JsonObject m = store().coll("medals").byId(Store.str(um, "medalId"));
            if (m == null || Store.str(um, "medalType") == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("medalId", Store.str(m, "medalId"));
            o.addProperty("name", Store.str(m, "name"));
            o.addProperty("medalType", Store.str(um, "medalType"));
            o.addProperty("conditions", Store.str(m, "conditions"));
            out.add(o);
        }
        return out;
    }

    /** ecsMedal/unsubscribe: 退订 (到期不再续订). */
    static Object medalUnsubscribe(Req q, Route r) {
        JsonObject um = q.param("id") == null ? null : userMedal(q, q.param("id"));
        if (um == null || Store.str(um, "medalType") == null) {
            throw new Fail("404", "没有订阅该服务");
        }
        if ("1".equals(Store.str(um, "medalType"))) {
            throw new Fail("2002", "已退订");
        }
        Map<String, String> m = new HashMap<String, String>();
        m.put("medalType", "1");
        store().update("usermedals", Store.str(um, "id"), m);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ 订单数

    /** orderApp/statisticsNum: 登录用户各状态的订单数 (userorders 的 type: 1 未消费, 4 待发货, 5 待收货, 2 待评价). */
    static Object orderCounts(Req q, Route r) {
        Map<String, Integer> n = new HashMap<String, Integer>();
        for (JsonObject o : mine("userorders", q)) {
            String type = Store.str(o, "type");
            n.put(type, n.containsKey(type) ? n.get(type) + 1 : 1);
        }
        JsonObject o = new JsonObject();
        String[][] keys = {{"notComsumeNum", "1"}, {"notShippingNum", "4"}, {"shippingNum", "5"}, {"notCommentNum", "2"}};
        for (String[] k : keys) {
            o.addProperty(k[0], n.containsKey(k[1]) ? n.get(k[1]) : 0);
        }
        return o;
    }

    // ------------------------------------------------------------------ 实名认证

    private static JsonObject realName(Req q) {
        List<JsonObject> l = mine("realnames", q);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 登录用户本月提交实名认证的次数. */
    private static int triesThisMonth(Req q) {
        String month = Store.now().substring(0, 7);
        int tries = 0;
        for (JsonObject t : mine("realnametries", q)) {
            if (String.valueOf(Store.str(t, "createTime")).startsWith(month)) {
                tries++;
            }
        }
        return tries;
    }

    /** ecsAuthentication/hasAuthentication: {hasAuthentication: "1"/"0"}; 未认证且本月 3 次已用完答 11002. */
    static Object hasRealName(Req q, Route r) {
        JsonObject rn = realName(q);
        if (rn == null && triesThisMonth(q) >= 3) {
            throw new Fail("11002", "本月实名认证次数已用完");
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasAuthentication", rn == null ? "0" : "1");
        return o;
    }

    /** ecsAuthentication/findByUid: 登录用户的实名记录 (证件号中间打码). */
    static Object findRealName(Req q, Route r) {
        JsonObject rn = realName(q);
        if (rn == null) {
            throw new Fail("404", "还没有实名认证");
        }
        JsonObject o = rn.deepCopy();
        String id = Store.str(rn, "identityId");
        if (id != null && id.length() > 8) {
            o.addProperty("identityId", id.substring(0, 4) + "**********" + id.substring(id.length() - 4));
        }
        o.addProperty("createTime", ShopOps.phpTime(Store.str(rn, "createTime"))); // 应用按秒显示认证时间
        o.addProperty("hasAuthentication", "1");
        return o;
    }

    /** ecsAuthentication/authentication: 姓名 + 身份证号; 一个身份证只认一个账号, 每月最多提交 3 次 (11002). */
    static Object authenticate(Req q, Route r) {
        if (realName(q) != null) {
            throw new Fail("11001", "您已完成实名认证");
        }
        if (triesThisMonth(q) >= 3) {
            throw new Fail("11002", "本月实名认证次数已用完");
        }
        String name = q.param("name"), id = q.param("identityId");
        Map<String, String> t = new HashMap<String, String>();
        t.put("identityId", String.valueOf(id));
        store().add("realnametries", t, q.user);
        if (name == null || id == null || !id.matches("\\d{17}[\\dXx]")) {
            throw new Fail("11001", "姓名或身份证号码不正确");
        }
        for (JsonObject rn : store().coll("realnames").records) {
            if (id.equalsIgnoreCase(Store.str(rn, "identityId"))) {
                throw new Fail("11001", "该身份证号已被其他账号认证");
            }
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("name", name);
        m.put("identityId", id.toUpperCase());
        store().add("realnames", m, q.user);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ 版权声明

    /** copyRight/getInfo: data 是 HTML 文本. */
    static Object copyright(Req q, Route r) {
        List<JsonObject> all = store().coll("copyright").records;
        if (all.isEmpty()) {
            throw new Fail("404", "没有数据");
        }
        return Store.str(all.get(0), "content");
    }
}
