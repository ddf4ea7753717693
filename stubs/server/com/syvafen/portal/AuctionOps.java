package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞拍与生活服务 (auction and life) 的逻辑.
 * 集合: auctions (竞买 auctionType 1/3, 拍卖 11/12; id = groupId), auctionOffers (拍卖出价),
 * auctionBids (竞买出价), payunits / chargeAccounts (旧缴费流程), utilityAccounts (绑定的缴费账号),
 * utilityBills (欠费), utilityHistory (缴费记录), lifes / lifecates (便民).
 * 出价、充值、缴费都是支付: 计费替身缺省答“未支付”; 只有测试代码可以把 {@link #paid} 设为 true.
 */
public class AuctionOps {

    /** 计费替身: false = 一律未支付 (缺省). 只有测试代码可以设为 true. */
    public static volatile boolean paid = false;

    private static Store store() {
        return PortalServer.get().store;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 支付密码: 没设 7001, 不对 7007 (应用的返回码). */
    static void checkPayPassword(Req q) {
        String set = Store.str(q.user, "paypassword");
        if (set == null || set.isEmpty()) {
            throw new Fail("7001", "未设置支付密码");
        }
        if (!set.equals(q.param("paypwd", "pwd"))) {
            throw new Fail("7007", "支付密码错误");
        }
    }

    /** 计费: 未支付时答 3000 (同 Routes.unpaid). */
    static void charge() {
        if (!paid) {
            throw new Fail("3000", "支付未完成");
        }
    }

    private static JsonObject auction(String id) {
        JsonObject a = id == null ? null : store().coll("auctions").byId(id);
        if (a == null) {
            throw new Fail("404", "该竞拍不存在");
        }
        return a;
    }

    private static List<JsonObject> offersOf(String groupId) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("groupId", groupId);
        return store().find("auctionOffers", f);
    }

    private static JsonObject myBid(String groupId, JsonObject user) {
        if (user == null) {
            return null;
        }
        Map<String, String> f = new HashMap<String, String>();
        f.put("groupId", groupId);
        f.put("uid", Store.str(user, "uid"));
        List<JsonObject> bids = store().find("auctionBids", f);
        return bids.isEmpty() ? null : bids.get(0);
    }

    private static int num(JsonObject r, String field) {
        return Routes.number(Store.str(r, field), 0);
    }

    private static void add(JsonObject r, String field, int delta) {
        synchronized (r) {
            r.addProperty(field, String.valueOf(num(r, field) + delta));
        }
    }

    // ------------------------------------------------------------------ auctions

    /**
     * 竞拍详情 (id): 记录 + 服务器时间 + 我的出价 (money) + 最新 10 条出价; 每看一次浏览数加一.
     * 拍卖 (11/12) 的 money 是整数 (我的最高出价), 竞买的是我出的价.
     */
    static Object detail(Req q, Routes.Route r) {
        JsonObject a = auction(q.param("id", "groupId"));
        add(a, "auctionClickNum", 1);
        add(a, "auctionClickNumManual", 1);
        JsonObject o = a.deepCopy();
        o.addProperty("serverTime", String.valueOf(now()));
        String groupId = Store.str(a, "groupId");
        boolean rise = Routes.number(Store.str(a, "auctionType"), 0) > 10;
        List<JsonObject> offers = offersOf(groupId);
        JsonArray list = new JsonArray();
        String mine = "0";
        for (JsonObject offer : offers) {
            if (list.size() < 10) {
                list.add(offer);
            }
            if (q.user != null && Store.str(q.user, "uid").equals(Store.str(offer, "uid"))
                    && new BigDecimal(Store.str(offer, "money")).compareTo(new BigDecimal(mine)) > 0) {
                mine = Store.str(offer, "money");
            }
        }
        if (rise) {
            o.add("auctionOfferList", list);
            o.addProperty("auctionOfferNum", String.valueOf(offers.size()));
            o.addProperty("money", String.valueOf(new BigDecimal(mine).intValue()));
        } else {
            JsonObject bid = myBid(groupId, q.user);
            o.addProperty("money", bid == null ? "0" : Store.str(bid, "money"));
        }
        return o;
    }

    /** 我参与的拍卖 (auctionType 13): 我出过价的场次, money = 我的最高出价. */
    static Object myAuctions(Req q, Routes.Route r) {
        String uid = Store.str(q.user, "uid");
        Map<String, BigDecimal> mine = new LinkedHashMap<String, BigDecimal>();
        for (JsonObject offer : store().coll("auctionOffers").records) {
            if (uid.equals(Store.str(offer, "uid"))) {
                BigDecimal m = new BigDecimal(Store.str(offer, "money"));
                BigDecimal had = mine.get(Store.str(offer, "groupId"));
                if (had == null || m.compareTo(had) > 0) {
                    mine.put(Store.str(offer, "groupId"), m);
                }
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, BigDecimal> e : mine.entrySet()) {
            JsonObject a = store().coll("auctions").byId(e.getKey());
            if (a != null) {
                JsonObject o = a.deepCopy();
                o.addProperty("money", e.getValue().toPlainString());
                out.add(o);
            }
        }
        return page(q, out);
    }

    private static List<Object> page(Req q, List<Object> all) {
        int s = Routes.number(q.param("pageSize", "ppp"), 0);
        int p = Math.max(1, Routes.number(q.param("currentPage", "page"), 1));
        if (s > 0) {
            int from = Math.min(all.size(), (p - 1) * s);
            return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + s)));
        }
        return all;
    }

    /** 某场拍卖的全部出价 (id), 新的在前, 分页. */
    static Object offers(Req q, Routes.Route r) {
        return page(q, new ArrayList<Object>(offersOf(auction(q.param("id", "groupId")).get("groupId").getAsString())));
    }

    /**
     * 竞买出价 (amount, groupId, paypwd, paymentId=1): 支付密码, 进行中, 价格; 然后从余额付款
     * (计费替身: 缺省未支付). 付了才记下出价 (一人一场一条).
     */
    static Object sealedBid(Req q, Routes.Route r) {
        JsonObject a = auction(q.param("groupId"));
        checkPayPassword(q);
        if (!"0".equals(Store.str(a, "auctionStage"))) {
            throw new Fail("33001", "该竞买不在进行中");
        }
        BigDecimal amount = amount(q.param("amount"));
        if (myBid(Store.str(a, "groupId"), q.user) != null) {
            throw new Fail("33002", "您已出价, 请先撤销");
        }
        charge();
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("groupId", Store.str(a, "groupId"));
        rec.put("money", amount.toPlainString());
        add(a, "auctionOfferNum", 1);
        add(a, "auctionOfferNumManual", 1);
        return store().add("auctionBids", rec, q.user);
    }

    /** 撤销竞买出价 (groupId): 最后 300 秒内不能撤销. */
    static Object cancelBid(Req q, Routes.Route r) {
        JsonObject a = auction(q.param("groupId"));
        JsonObject bid = myBid(Store.str(a, "groupId"), q.user);
        if (bid == null) {
            throw new Fail("33003", "您还没有出价");
        }
        if (Routes.number(Store.str(a, "endTime"), 0) - now() < 300) {
            throw new Fail("33004", "竞买即将结束, 不能撤销");
        }
        store().delete("auctionBids", Store.str(bid, "id"));
        add(a, "auctionOfferNum", -1);
        add(a, "auctionOfferNumManual", -1);
        return new JsonObject();
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim());
            if (b.signum() > 0) {
                return b;
            }
        } catch (Exception e) {
        }
        throw new Fail("33005", "出价金额不正确");
    }

    /**
     * 拍卖出价 (amount, groupId, paypwd): 支付密码; 已结束 33001; 不高于当前价 37152; 付款 (缺省未支付).
     * 付了: 之前的出价“出局”(4), 这条“领先”(3); 当前价更新; 在最后一个延时周期内出价则结束时间
     * 顺延一个周期. 存下即由 AuctionPush 推送新价、出价列表和结束时间.
     */
    static Object riseBid(Req q, Routes.Route r) {
        JsonObject a = auction(q.param("groupId"));
        checkPayPassword(q);
        long end = Routes.number(Store.str(a, "auctionEndTime"), 0);
        if (!"0".equals(Store.str(a, "status")) || end <= now()) {
            throw new Fail("33001", "拍卖已结束");
        }
        BigDecimal amount = amount(q.param("amount", "money"));
        if (amount.compareTo(new BigDecimal(Store.str(a, "curprice"))) <= 0) {
            throw new Fail("37152", "出价小于或等于当前价格");
        }
        charge();
        synchronized (a) {
            int period = num(a, "auctionPeriod");
            if (end - now() < period) {
                end = now() + period;
                a.addProperty("auctionEndTime", String.valueOf(end));
                a.addProperty("endTime", String.valueOf(end));
            }
            a.addProperty("curprice", amount.toPlainString());
        }
        add(a, "auctionOfferNum", 1);
        add(a, "auctionOfferNumManual", 1);
        for (JsonObject old : offersOf(Store.str(a, "groupId"))) {
            old.addProperty("status", "4");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("groupId", Store.str(a, "groupId"));
        rec.put("money", amount.toPlainString());
        rec.put("status", "3");
        rec.put("createTime", String.valueOf(now()));
        rec.put("userName", Store.str(q.user, "username"));
        return store().add("auctionOffers", rec, q.user);
    }

    /**
     * 出价前的检查 (goodscheck, action auction 竞买 / zjp 拍卖; goodsid, goodsnum): 未开始或已结束 33001,
     * 已售完 1036, 竞买已出过价 33002 (应用对其余的码显示服务器的话); 通过答 {}.
     */
    static Object bidCheck(Req q) {
        JsonObject a = auction(q.param("goodsid", "goodid"));
        boolean rise = "zjp".equals(q.param("action"));
        long end = Routes.number(Store.str(a, rise ? "auctionEndTime" : "endTime"), 0);
        if ("2".equals(Store.str(a, "auctionStage")) || Routes.number(Store.str(a, "startTime"), 0) > now()) {
            throw new Fail("33001", "该竞拍尚未开始");
        }
        if (end <= now() || (rise ? !"0".equals(Store.str(a, "status")) : "1".equals(Store.str(a, "auctionStage")))) {
            throw new Fail("33001", "该竞拍已结束");
        }
        if (num(a, "stock") < Math.max(1, Routes.number(q.param("goodsnum"), 1))) {
            throw new Fail("1036", "已售完");
        }
        if (!rise && myBid(Store.str(a, "groupId"), q.user) != null) {
            throw new Fail("33002", "您已出价, 请先撤销");
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ life

    /** 绑定的缴费账号 (type 1/2/3 水电气, 4 加油卡), 没有则 4001. */
    static Object boundAccount(Req q, Routes.Route r) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", Store.str(q.user, "uid"));
        f.put("type", q.param("type"));
        List<JsonObject> found = store().find("utilityAccounts", f);
        if (found.isEmpty()) {
            throw new Fail("4001", "未绑定缴费账号");
        }
        return found.get(0);
    }

    /** 欠费查询 (account, type). */
    static Object bill(Req q, Routes.Route r) {
        if (q.param("account") == null) {
            throw new Fail("2090", "请输入缴费账号");
        }
        Map<String, String> f = new HashMap<String, String>();
        f.put("account", q.param("account"));
        f.put("type", q.param("type"));
        List<JsonObject> found = store().find("utilityBills", f);
        if (found.isEmpty()) {
            throw new Fail("2091", "未查到该缴费账号");
        }
        return found.get(0);
    }

    /** 旧流程的账户查询 (company_id, account, type): {contractNo, balance}; 查不到时 contractNo 为 "0". */
    static Object queryCharge(Req q, Routes.Route r) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("company_id", q.param("company_id"));
        f.put("account", q.param("account"));
        f.put("type", q.param("type"));
        List<JsonObject> found = store().find("chargeAccounts", f);
        if (found.isEmpty() || q.param("account") == null) {
            JsonObject o = new JsonObject();
            o.addProperty("contractNo", "0");
            o.addProperty("balance", "0");
            return o;
        }
        return found.get(0);
    }

    /** 余额付款前: 金额 (大于 0), 可用余额 (不足 1004). */
    private static void checkBalance(Req q, String money) {
        BigDecimal m;
        try {
            m = new BigDecimal(money.trim());
        } catch (Exception e) {
            throw new Fail("2092", "缴费金额不正确");
        }
        if (m.signum() <= 0) {
            throw new Fail("2092", "缴费金额不正确");
        }
        if (m.doubleValue() > MoneyOps.usable(q)) {
            throw new Fail("1004", "余额不足");
        }
    }

    /** 话费充值 (tprice 面值, surplus 余额付的钱, mobile, paypwd): 支付密码 7001/7007, 可用余额, 然后付款 (缺省未支付). */
    static Object payPhone(Req q, Routes.Route r) {
        checkPayPassword(q);
        checkBalance(q, String.valueOf(q.param("surplus", "tprice")));
        charge();
        return new JsonObject();
    }

    /** 水电气缴费 / 油卡充值 (type, account, tprice, paypwd): 支付密码 7001/7007, 可用余额, 然后付款 (缺省未支付). */
    static Object payUtility(Req q, Routes.Route r) {
        checkPayPassword(q);
        checkBalance(q, String.valueOf(q.param("tprice")));
        charge();
        return new JsonObject();
    }

    /** 旧流程缴费 (money, paypwd): 支付密码, 然后付款 (缺省未支付). */
    static Object payCharge(Req q, Routes.Route r) {
        checkPayPassword(q);
        amount(q.param("money"));
        charge();
        return new JsonObject();
    }
}
