/*
 * Handlers here read and change records in the shared store reached through PortalServer.get(),
 * mostly filtered to the logged-in user by uid through mine, with lists cut into pages by page and
 * rejections raised as Fail with a code and message. firstMine creates a user's balance or stamp
 * record on first access, so later reads and writes go to that one record. The public static
 * helpers give tests a String-only view of the store and a way to seed users and order copies.
 */
package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心 "余额, 券, 订单, 签到, 奖励" (user money) 的路由逻辑.
 * 集合: balances (每人一条余额), balanceflows (账单, ctime 为秒), bankcards, refunds, coupons / redenvelopes
 * (领到的优惠券/红包, status 0 可用 / 1 已用 / 3 过期; 定义在 coupontemplates / redenvelopetemplates),
 * vouchers (消费券), userorders,
 * qdsets (签到说明), signrates, catstamps (每人猫粮/粮票数), catflows, exchanges (礼品), shakeprizes.
 * 余额付款 (退款/提现, 消费券退还, 买粮票, 礼品兑换) 核对完条件后一律答未支付.
 */
public final class MoneyOps {

    private MoneyOps() {
    }

    /**
     * 给测试看服务器存下了什么 (只用 String/int, 测试的类加载器与服务器的不同):
     * 集合 coll 里 field 等于 value 的记录数.
     */
    public static int count(String coll, String field, String value) {
        Map<String, String> f = new HashMap<String, String>();
        f.put(field, value);
        return store().find(coll, f).size();
    }

    /** 集合 coll 里 keyField 等于 key 的第一条记录的 field 字段 (没有则 null). */
    public static String value(String coll, String keyField, String key, String field) {
        Map<String, String> f = new HashMap<String, String>();
        f.put(keyField, key);
        List<JsonObject> l = store().find(coll, f);
        return l.isEmpty() ? null : Store.str(l.get(0), field);
    }

    /** 新建一个用户 (手机号 phone, 登录密码 password, 支付密码 payPassword), 返回 uid. */
    public static String addUser(String phone, String password, String payPassword) {
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("username", "测试用户" + phone.substring(phone.length() - 4));
        rec.put("fullname", "测试用户");
        rec.put("telphone", phone);
        rec.put("password", password);
        rec.put("paypassword", payPassword);
        return Store.str(store().add("users", rec, null), "uid");
    }

    /**
     * 给用户 uid 一份种子订单 orderId (userorders) 的副本, 新的订单号; 返回新订单的 order_id.
     * 测试用: 改订单状态的测试改的是自己的副本, 不动种子.
     */
    public static String copyOrder(String orderId, String uid) {
        Store.Coll c = store().coll("userorders");
        JsonObject o = c.byId(orderId).deepCopy();
        String id = String.valueOf(c.nextId());
        o.addProperty("id", id);
        o.addProperty("order_id", id);
        o.addProperty("order_sn", Store.str(o, "order_sn") + "-" + id);
        o.addProperty("uid", uid);
        c.records.add(o);
        return id;
    }

    static Store store() {
        return PortalServer.get().store;
    }

    static String uid(Req q) {
        return Store.str(q.user, "uid");
    }

    private static List<JsonObject> mine(String coll, Req q) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", uid(q));
        return store().find(coll, f);
    }

    /** 分页 (page/currentPage, ppp/pageSize), 页从 1 开始. */
    private static List<Object> page(Req q, List<JsonObject> all) {
        int size = Routes.number(q.param("ppp", "pageSize", "size"), 0);
        int p = Math.max(1, Routes.number(q.param("page", "currentPage", "pageNo"), 1));
        if (size > 0) {
            int from = Math.min(all.size(), (p - 1) * size);
            all = all.subList(from, Math.min(all.size(), from + size));
        }
        return new ArrayList<Object>(all);
    }

    private static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ 余额

    /** 登录用户的余额记录 (没有就按 0 建一条). */
    static JsonObject balanceOf(Req q) {
        return firstMine("balances", q, "balance", "0.00", "frozenMoney", "0.00");
    }

    /** 登录用户在 coll 里的第一条记录; 没有就按 fieldsAndValues (字段, 值, ...) 建一条. */
    private static JsonObject firstMine(String coll, Req q, String... fieldsAndValues) {
        List<JsonObject> found = mine(coll, q);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            rec.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return store().add(coll, rec, q.user);
    }

    /** users/balance: {balance 总额, frozenMoney 冻结, usedMoney 可用 (= 总额 - 冻结; 应用拿它付款、退款)} */
    static Object balance(Req q, Routes.Route r) {
        JsonObject b = balanceOf(q);
        JsonObject o = new JsonObject();
        o.addProperty("balance", Store.str(b, "balance"));
        o.addProperty("frozenMoney", Store.str(b, "frozenMoney"));
        o.addProperty("usedMoney", usable(q));
        return o;
    }

    static double usable(Req q) {
        JsonObject b = balanceOf(q);
        return Math.round((num(Store.str(b, "balance")) - num(Store.str(b, "frozenMoney"))) * 100) / 100.0;
    }

    /** 近六个月每月一号零点 (秒), 从早到晚. */
    static Object months(Req q, Routes.Route r) {
        JsonArray a = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, -5);
        for (int i = 0; i < 6; i++) {
            a.add(String.valueOf(c.getTimeInMillis() / 1000));
            c.add(Calendar.MONTH, 1);
        }
        return a;
    }

    /** monthtime (秒) 所在月的 [起, 止) 秒; 没给就是不限. */
    private static long[] monthRange(String monthtime) {
        long start = (long) num(monthtime);
        if (start <= 0) {
            return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start * 1000);
        c.add(Calendar.MONTH, 1);
        return new long[]{start, c.getTimeInMillis() / 1000};
    }

    private static boolean inMonth(JsonObject rec, String field, long[] range) {
        long t = (long) num(Store.str(rec, field));
        return t >= range[0] && t < range[1];
    }

    /** siteAccountFlowApp/list: {money: 余额, list: [{cname, ctime, tprice}]}, 可按 monthtime. */
    static Object flows(Req q, Routes.Route r) {
        long[] range = monthRange(q.param("monthtime"));
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject f : mine("balanceflows", q)) {
            if (inMonth(f, "ctime", range)) {
                all.add(f);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("money", Store.str(balanceOf(q), "balance"));
        JsonArray list = new JsonArray();
        for (Object f : page(q, all)) {
            list.add((JsonObject) f);
        }
        o.add("list", list);
        return o;
    }

    // ------------------------------------------------------------------ 余额充值

    /**
     * 充值下单 (balanceRecharge/charge): amount 至少 1 元, payment_id 为渠道; 只是建一张未支付的
     * 充值单 {order_id, order_sn, order_amount, payment_id} (平安网页支付 9 另给 return_url).
     */
    static Object charge(Req q, Routes.Route r) {
        double amount = num(q.param("amount"));
        if (amount < 1) {
            throw new Fail("1006", "充值最低1元起");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("order_amount", String.format("%.2f", amount));
        rec.put("payment_id", q.param("payment_id"));
        rec.put("status", "0");
        JsonObject o = store().add("recharges", rec, q.user);
        String id = Store.str(o, "id");
        o.addProperty("order_id", id);
        o.addProperty("order_sn", "CZ" + Store.now().replaceAll("\\D", "") + id);
        if ("9".equals(q.param("payment_id"))) {
            o.addProperty("return_url", "https://pay.pingan.example/recharge?order_sn=" + Store.str(o, "order_sn"));
        }
        return o;
    }

    /**
     * orderApp/extrapay: 充值单 (ordertype 1) 给所选渠道要的支付参数 (支付宝签名串, 银联流水号,
     * 微信预支付单, 平安 e 支付订单), 真正付款由渠道 (替身: 一律未付) 完成; 其余 (余额付款) 答未支付.
     */
    public static Object extraPay(Req q, Routes.Route r) {
        if (!"1".equals(q.param("ordertype")) || q.user == null) {
            return Routes.unpaid(q, r);
        }
        JsonObject o = store().coll("recharges").byId(q.param("order_id"));
        if (o == null || !uid(q).equals(Store.str(o, "uid"))) {
            throw new Fail("404", "订单不存在");
        }
        String sn = Store.str(o, "order_sn");
        String amount = Store.str(o, "order_amount");
        String pay = String.valueOf(q.param("paymentid"));
        JsonObject p = new JsonObject();
        if ("8".equals(pay)) {
            p.addProperty("order_sn", sn);
            p.addProperty("order_amount", amount);
            p.addProperty("subject", "余额充值");
            p.addProperty("notify_url", "https://app.cityportal.example/siteapp/alipay/notify");
            p.addProperty("sign", "out_trade_no=\"" + sn + "\"&subject=\"余额充值\"&total_fee=\"" + amount + "\"&sign=\"stand-in\"");
        } else if ("3".equals(pay) || "4".equals(pay)) {
            p.addProperty("tn", "TN" + sn);
        } else if ("5".equals(pay) || "11".equals(pay)) {
            p.addProperty("appid", "wx-stand-in");
            p.addProperty("partnerid", "1000000");
            p.addProperty("prepayid", "PP" + sn);
            p.addProperty("package", "Sign=WXPay");
            p.addProperty("noncestr", sn);
            p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.addProperty("sign", "stand-in");
        } else if ("13".equals(pay)) {
            p.addProperty("orig", "order_sn=" + sn + "&amount=" + amount);
            p.addProperty("sign", "stand-in");
            p.addProperty("masterId", "2000000");
            p.addProperty("NOTIFYURL", "https://app.cityportal.example/siteapp/pae/notify");
            p.addProperty("returnurl", "https://app.cityportal.example/siteapp/pae/return");
        } else {
            return Routes.unpaid(q, r);
        }
        return p;
    }

    // ------------------------------------------------------------------ 退款 (提现到银行卡)

    static Object addBank(Req q, Routes.Route r) {
        String num = q.param("banknum");
        if (q.param("bankitem") == null || num == null || !num.matches("\\d{12,19}")) {
            throw new Fail("1002", "请填写正确的银行卡信息");
        }
        List<JsonObject> cards = mine("bankcards", q);
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("bankitem", q.param("bankitem"));
        rec.put("banknum", num);
        rec.put("bankowner", q.param("bankowner") == null ? Store.str(q.user, "fullname") : q.param("bankowner"));
        rec.put("banktype", q.param("banktype") == null ? "0" : q.param("banktype"));
        rec.put("isdefault", cards.isEmpty() ? "1" : "0");
        JsonObject added = store().add("bankcards", rec, q.user);
        added.addProperty("bankid", Store.str(added, "id"));
        return added;
    }

    static Object defaultBank(Req q, Routes.Route r) {
        String id = q.param("bankid", "id");
        boolean found = false;
        for (JsonObject c : mine("bankcards", q)) {
            boolean hit = Store.str(c, "bankid").equals(id);
            found |= hit;
            c.addProperty("isdefault", hit ? "1" : "0");
        }
        if (!found) {
            throw new Fail("404", "银行卡不存在");
        }
        return "1";
    }

    /** 免费退款次数: 每月两次 (1 号, 16 号), 减去本月已用的免费退款. */
    static Object freeTimes(Req q, Routes.Route r) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int used = 0;
        for (JsonObject f : mine("refunds", q)) {
            if ("1".equals(Store.str(f, "backType")) && String.valueOf(Store.str(f, "createTime")).startsWith(month)) {
                used++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("freeRefundTimes", String.valueOf(Math.max(0, 2 - used)));
        o.addProperty("refundRates", "0.005");
        o.addProperty("freeRefundDateline", "每月1日、16日");
        o.addProperty("refundHintStr", "普通退款收取0.5%手续费，T+1到账；免费退款T+3到账");
        return o;
    }

    /** 手续费: 普通退款 (backType 0) 0.5%, 最低 1 元; 免费退款 0. */
    static String fee(String money, String backType) {
        double m = num(money);
        if ("1".equals(backType)) {
            return "0.00";
        }
        return String.format("%.2f", Math.max(1, m * 0.005));
    }

    static Object handCharge(Req q, Routes.Route r) {
        JsonObject o = new JsonObject();
        o.addProperty("handCharge", fee(q.param("backmoney", "money"), q.param("backType")));
        return o;
    }

    /** 退款记录: 可按 status 筛 (-1 或不给为全部), order 1 为从早到晚. */
    static Object refundLog(Req q, Routes.Route r) {
        String status = q.param("status");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject f : mine("refunds", q)) {
            if (status == null || "-1".equals(status) || status.equals(Store.str(f, "status"))) {
                all.add(f);
            }
        }
        if ("1".equals(q.param("order"))) {
            java.util.Collections.reverse(all);
        }
        return page(q, all);
    }

    /**
     * 申请退款 (memberMentionApp/getmoneybacknew): 支付密码 (7001/7007); 1000 元起要短信验证码; 金额加手续费不能超过余额;
     * 到卡 (tktype 1) 要有这张卡. 这是余额付款: 条件都满足后答未支付, 不扣钱也不记录.
     */
    static Object withdraw(Req q, Routes.Route r) {
        double money = num(q.param("money", "backmoney"));
        if (money < 1) {
            throw new Fail("1003", "退款金额不能少于1元");
        }
        payPassword(q);
        if (money >= 1000) {
            String phone = Store.str(q.user, "telphone");
            String code = PortalServer.get().routes.accounts.lastCode(phone);
            if (code == null || !code.equals(q.param("vcode"))) {
                throw new Fail("2004", "验证码错误");
            }
        }
        double fee = num(fee(String.valueOf(money), q.param("backType")));
        if (money + fee > usable(q)) {
            throw new Fail("1004", "余额不足");
        }
        if ("1".equals(q.param("tktype"))) {
            boolean has = false;
            for (JsonObject c : mine("bankcards", q)) {
                has |= Store.str(c, "banknum").equals(q.param("cardsn")) || Store.str(c, "bankid").equals(q.param("cardsn"));
            }
            if (!has) {
                throw new Fail("1005", "请先添加银行卡");
            }
        }
        return Routes.unpaid(q, r);
    }

    // ------------------------------------------------------------------ 签到说明

    /** ecsShopConfig/qdset: code 为空给全部签到说明, 否则只给那一条 (如 backxy 退款协议). */
    static Object activityDesc(Req q, Routes.Route r) {
        String code = q.param("code");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject d : store().coll("qdsets").records) {
            String title = Store.str(d, "title");
            boolean protocol = "backxy".equals(title);
            if ((code == null || code.isEmpty()) ? !protocol : code.equals(title)) {
                out.add(d.deepCopy());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ 优惠券, 红包, 消费券

    /**
     * 领到的券/红包记录只有 {couponId 或 redEnvelopeId, status} (和广告领券 CoreOps.claim 一样),
     * 显示用的字段从定义表 (coupontemplates / redenvelopetemplates) 补上.
     */
    static JsonObject joined(JsonObject rec, String key, String templates) {
        JsonObject o = rec.deepCopy();
        for (JsonObject t : store().coll(templates).records) {
            if (String.valueOf(Store.str(t, key)).equals(Store.str(rec, key))) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : t.entrySet()) {
                    if (!o.has(e.getKey()) || "id".equals(e.getKey())) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return o;
    }

    /**
     * ecsCouponFlow/list: type 1 可领取 (自己还没领的), 2 可用, 3 已用, 4 过期 (status -/0/1/3).
     * 支付页带着 goodsId, goodsnum 问可用的: 只给合乎条件的 (ShopOps.fits).
     */
    static Object coupons(Req q, Routes.Route r) {
        String type = q.param("type") == null ? "2" : q.param("type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        if ("1".equals(type)) {
            for (JsonObject c : store().coll("coupontemplates").records) {
                if (!received(q, Store.str(c, "couponId"))) {
                    all.add(c);
                }
            }
        } else {
            String status = "2".equals(type) ? "0" : "3".equals(type) ? "1" : "3";
            JsonObject goods = q.param("goodsId") == null ? null : ShopOps.goods(q.param("goodsId"));
            int num = Math.max(1, Routes.number(q.param("goodsnum"), 1));
            for (JsonObject c : mine("coupons", q)) {
                JsonObject o = joined(c, "couponId", "coupontemplates");
                if (c.has("couponId") && status.equals(Store.str(c, "status"))
                        && (q.param("goodsId") == null || goods != null && ShopOps.fits(o, goods, num))) {
                    all.add(o);
                }
            }
        }
        return page(q, all);
    }

    /** ecsCouponFlow/count (goodsId, goodsnum): 这件商品这个数量能用的券张数 {count}, 同支付页的可用券列表. */
    static Object couponCount(Req q, Routes.Route r) {
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(((List<?>) coupons(q, r)).size()));
        return o;
    }

    private static boolean received(Req q, String couponId) {
        for (JsonObject c : mine("coupons", q)) {
            if (String.valueOf(couponId).equals(Store.str(c, "couponId"))) {
                return true;
            }
        }
        return false;
    }

    /** 一键领取全部可领的 (ecsCouponFlow/saveAll); 一张领一张用 ecsCouponFlow/save (CoreOps). */
    static Object saveAllCoupons(Req q, Routes.Route r) {
        int n = 0;
        for (JsonObject c : store().coll("coupontemplates").records) {
            if (!received(q, Store.str(c, "couponId"))) {
                Map<String, String> rec = new LinkedHashMap<String, String>();
                rec.put("couponId", Store.str(c, "couponId"));
                rec.put("status", "0");
                store().add("coupons", rec, q.user);
                n++;
            }
        }
        if (n == 0) {
            throw new Fail("2002", "没有可领取的优惠券");
        }
        return String.valueOf(n);
    }

    /** 有没有没领的券: {canReceive "1"/"0", count} */
    static Object canReceive(Req q, Routes.Route r) {
        int n = 0;
        for (JsonObject c : store().coll("coupontemplates").records) {
            if (!received(q, Store.str(c, "couponId"))) {
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("canReceive", n > 0 ? "1" : "0");
        o.addProperty("count", String.valueOf(n));
        return o;
    }

    /** 红包: type 2 可用 (5: 支付页选红包, 也是可用的), 3 已用, 4 过期 (status 0/1/3). */
    static Object redEnvelopes(Req q, Routes.Route r) {
        String type = q.param("type") == null ? "2" : q.param("type");
        String status = "2".equals(type) || "5".equals(type) ? "0" : "3".equals(type) ? "1" : "3";
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject c : mine("redenvelopes", q)) {
            if (status.equals(Store.str(c, "status"))) {
                all.add(joined(c, "redEnvelopeId", "redenvelopetemplates"));
            }
        }
        return page(q, all);
    }

    /** 可用红包合计: {total, count} */
    static Object redEnvelopeTotal(Req q, Routes.Route r) {
        double total = 0;
        int n = 0;
        for (JsonObject c : mine("redenvelopes", q)) {
            if ("0".equals(Store.str(c, "status"))) {
                total += num(Store.str(joined(c, "redEnvelopeId", "redenvelopetemplates"), "money"));
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.format("%.2f", total));
        o.addProperty("count", String.valueOf(n));
        o.addProperty("canReceive", "0");
        return o;
    }

    /** 消费券 (benefitGoodApp/consum): 按订单分组, 每组只含 status 相同的券. */
    static Object vouchers(Req q, Routes.Route r) {
        String status = q.param("status") == null ? "0" : q.param("status");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject order : mine("vouchers", q)) {
            JsonArray cards = new JsonArray();
            for (com.google.gson.JsonElement e : order.getAsJsonArray("couponChildItemList")) {
                if (status.equals(Store.str(e.getAsJsonObject(), "status"))) {
                    cards.add(e);
                }
            }
            if (cards.size() > 0) {
                JsonObject o = Store.without(order, "couponChildItemList");
                o.add("couponChildItemList", cards);
                all.add(o);
            }
        }
        return page(q, all);
    }

    /** 退还消费券 (benefitGoodApp/consumToBack): 券须属于这张订单且未使用; 退回余额是余额付款, 答未支付. */
    static Object voucherBack(Req q, Routes.Route r) {
        String orderId = q.param("orderid");
        String cards = q.param("cardsn");
        if (cards == null || cards.isEmpty()) {
            throw new Fail("1020", "请选择要退的券");
        }
        for (JsonObject order : mine("vouchers", q)) {
            if (!Store.str(order, "orderId").equals(orderId)) {
                continue;
            }
            for (String sn : cards.replace("[", "").replace("]", "").replace("\"", "").split("[,_ ]+")) {
                boolean ok = false;
                for (com.google.gson.JsonElement e : order.getAsJsonArray("couponChildItemList")) {
                    JsonObject c = e.getAsJsonObject();
                    ok |= sn.equals(Store.str(c, "card_sn")) && "0".equals(Store.str(c, "status"));
                }
                if (!ok) {
                    throw new Fail("1021", "券" + sn + "不能退");
                }
            }
            return Routes.unpaid(q, r);
        }
        throw new Fail("404", "订单不存在");
    }

    // ------------------------------------------------------------------ 订单

    /** orderApp/list: type 0 全部, 1 未消费, 4 待发货, 5 待收货, 2 待评价, 3 已退货. */
    static Object orders(Req q, Routes.Route r) {
        String type = q.param("type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject o : mine("userorders", q)) {
            if (type == null || "0".equals(type) || type.equals(Store.str(o, "type"))) {
                all.add(o);
            }
        }
        return page(q, all);
    }

    private static JsonObject myOrder(Req q) {
        String id = q.param("orderid", "orderId");
        for (JsonObject o : mine("userorders", q)) {
            if (Store.str(o, "order_id").equals(id)) {
                return o;
            }
        }
        throw new Fail("404", "订单不存在");
    }

    /** 取消订单: 只有未付款 (pay_status 0) 的能取消. */
    static Object cancelOrder(Req q, Routes.Route r) {
        JsonObject o = myOrder(q);
        if (!"0".equals(Store.str(o, "pay_status"))) {
            throw new Fail("1030", "订单已付款，不能取消");
        }
        o.addProperty("status", "2");
        o.addProperty("type", "-1");
        return "1";
    }

    /** 确认收货: 只有待收货 (type 5) 的能确认, 之后待评价. */
    static Object receiveGoods(Req q, Routes.Route r) {
        JsonObject o = myOrder(q);
        if (!"5".equals(Store.str(o, "type"))) {
            throw new Fail("1031", "订单不是待收货状态");
        }
        o.addProperty("shipping_status", "2");
        o.addProperty("status", "6"); // 用户已消费: 列表显示待评价和评价按钮
        o.addProperty("type", "2");
        return "1";
    }

    /** 订单详情 (UserOrderDetailQueryItem). */
    static Object orderDetail(Req q, Routes.Route r) {
        JsonObject o = myOrder(q);
        JsonObject d = o.has("detail") ? o.getAsJsonObject("detail").deepCopy() : new JsonObject();
        d.addProperty("userOrderId", Store.str(o, "order_id"));
        d.addProperty("userOrderNumber", Store.str(o, "order_sn"));
        d.addProperty("userOrderPrice", Store.str(o, "orderprice"));
        d.addProperty("orderprice", Store.str(o, "orderprice"));
        d.addProperty("userOrderState", Store.str(o, "status"));
        d.addProperty("payStatus", Store.str(o, "pay_status"));
        d.addProperty("shippingStatus", Store.str(o, "shipping_status"));
        d.addProperty("extension_code", Store.str(o, "extension_code"));
        d.addProperty("suppliersName", Store.str(o, "suppliersName"));
        d.addProperty("addtime", Store.str(o, "dateline"));
        // 团购订单的消费券 (vouchers 里这张订单的): 购买成功页与团购订单详情列出它们; 没有券的 isSendGroupCard 0
        d.addProperty("isSendGroupCard", "0");
        for (JsonObject v : mine("vouchers", q)) {
            if (Store.str(o, "order_id").equals(Store.str(v, "orderId")) && v.has("couponChildItemList")) {
                d.add("couponItemList", v.get("couponChildItemList").deepCopy());
                d.addProperty("isSendGroupCard", "1");
            }
        }
        if (o.has("goods")) {
            d.add("childItemList", o.get("goods").deepCopy());
        }
        return d;
    }

    /** 评价 (commentApp/addComment): 存下, 订单不再待评价. */
    static Object addComment(Req q, Routes.Route r) {
        String content = q.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail("1040", "请填写评价内容");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        for (String f : new String[]{"itemid", "orderId", "score", "ttype", "content", "commentPicIds", "to_commid"}) {
            if (q.param(f) != null) {
                rec.put(f, q.param(f));
            }
        }
        store().add("ordercomments", rec, q.user);
        if (q.param("orderId") != null) {
            for (JsonObject o : mine("userorders", q)) {
                if (Store.str(o, "order_id").equals(q.param("orderId")) && "2".equals(Store.str(o, "type"))) {
                    o.addProperty("status", "1"); // 交易完成
                    o.addProperty("type", "6");
                }
            }
        }
        return "1";
    }

    // ------------------------------------------------------------------ 签到收益, 记录

    /** 签到收益: 每签一天 0.10 元, 昨天签了昨天收益 0.10. */
    static Object signIncome(Req q, Routes.Route r) {
        List<JsonObject> signs = mine("signins", q);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        boolean signedYesterday = false;
        for (JsonObject s : signs) {
            signedYesterday |= yesterday.equals(Store.str(s, "day"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalincome", String.format("%.2f", signs.size() * 0.10));
        o.addProperty("usermoney", Store.str(balanceOf(q), "balance"));
        o.addProperty("yesdayrate", signedYesterday ? "3.65" : "0.00");
        o.addProperty("yesincome", signedYesterday ? "0.10" : "0.00");
        return o;
    }

    /** 7 日年化收益率: {childItemList: [{dateline (秒), dayrate}]}, 从近到远. */
    static Object sevenRates(Req q, Routes.Route r) {
        JsonArray list = new JsonArray();
        List<JsonObject> rates = store().coll("signrates").records;
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("dateline", String.valueOf(c.getTimeInMillis() / 1000));
            o.addProperty("dayrate", rates.isEmpty() ? "3.65" : Store.str(rates.get(i % rates.size()), "dayrate"));
            list.add(o);
            c.add(Calendar.DATE, -1);
        }
        JsonObject out = new JsonObject();
        out.add("childItemList", list);
        return out;
    }

    /** 我的签到奖励 (ecsQianDao/mlist): 本月 (monthtime) 每次签到一条 0.10 元. */
    static Object myRewards(Req q, Routes.Route r) {
        long[] range = monthRange(q.param("monthtime"));
        JsonArray list = new JsonArray();
        List<JsonObject> signs = mine("signins", q);
        for (JsonObject s : signs) {
            long t = seconds(Store.str(s, "day"));
            if (t >= range[0] && t < range[1]) {
                JsonObject o = new JsonObject();
                o.addProperty("cname", "签到奖励");
                o.addProperty("ctime", String.valueOf(t));
                o.addProperty("tprice", "+0.10");
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("income", String.format("%.2f", signs.size() * 0.10));
        out.add("rewardItemList", list);
        return out;
    }

    private static long seconds(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 签到记录 (ecsQianDao/hasRegList): 所给月份每天一条 hasReg 1/0, 本月签到天数, 累计天数. */
    static Object signRecords(Req q, Routes.Route r) {
        long[] range = monthRange(q.param("monthtime"));
        Calendar c = Calendar.getInstance();
        if (range[0] != Long.MIN_VALUE) {
            c.setTimeInMillis(range[0] * 1000);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        List<JsonObject> signs = mine("signins", q);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        JsonArray list = new JsonArray();
        int days = 0;
        while (c.get(Calendar.MONTH) == month && !c.getTime().after(today)) {
            String day = f.format(c.getTime());
            boolean signed = false;
            for (JsonObject s : signs) {
                signed |= day.equals(Store.str(s, "day"));
            }
            days += signed ? 1 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("createDate", day);
            o.addProperty("dateline", String.valueOf(c.getTimeInMillis() / 1000));
            o.addProperty("hasReg", signed ? 1 : 0);
            list.add(o);
            c.add(Calendar.DATE, 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("days", String.valueOf(days));
        out.addProperty("totalDays", String.valueOf(signs.size()));
        out.add("recordList", list);
        return out;
    }

    // ------------------------------------------------------------------ 打赏, 粮票, 礼品兑换

    static JsonObject stampsOf(Req q) {
        return firstMine("catstamps", q, "catFood", "0", "catTicket", "0");
    }

    /** gdmmCat/findByUid: {catFood, catTicket} */
    static Object stamps(Req q, Routes.Route r) {
        JsonObject s = stampsOf(q);
        JsonObject o = new JsonObject();
        o.addProperty("catFood", (int) num(Store.str(s, "catFood")));
        o.addProperty("catTicket", (int) num(Store.str(s, "catTicket")));
        return o;
    }

    /**
     * 一个帖子/评论的打赏记录: {rewardNum, canReward, rewardList: [{uid, imgUrl}]}; canReward 0 (应用藏起打赏区)
     * 只给被打赏的本人 (beRewardUid), 同打赏前检查.
     */
    static Object rewardRecords(Req q, Routes.Route r) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("resourceId", q.param("resourceId"));
        f.put("rewardType", q.param("rewardType"));
        JsonArray list = new JsonArray();
        for (JsonObject t : store().find("rewards", f)) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", Store.str(t, "uid"));
            p.addProperty("imgUrl", "https://app.cityportal.example/upload/avatar/u" + Store.str(t, "uid") + ".png");
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("rewardNum", list.size());
        o.addProperty("canReward", q.user != null && uid(q).equals(q.param("beRewardUid")) ? 0 : 1);
        o.add("rewardList", list);
        return o;
    }

    /** 打赏前检查: 不能打赏自己. */
    static Object rewardCheck(Req q, Routes.Route r) {
        if (uid(q).equals(q.param("beRewardUid", "touid"))) {
            throw new Fail("1050", "不能打赏自己");
        }
        return "1";
    }

    /**
     * 打赏 (number 张粮票): 粮票不够答 1051; 扣粮票, 记一条打赏和一条粮票流水 (打赏的帖子/评论的标题与
     * 作者名, 打赏时间为秒, 同种子流水).
     */
    static Object reward(Req q, Routes.Route r) {
        int n = (int) num(q.param("number", "num"));
        if (n <= 0) {
            throw new Fail("1052", "请选择粮票数量");
        }
        JsonObject s = stampsOf(q);
        int have = (int) num(Store.str(s, "catTicket"));
        if (have < n) {
            throw new Fail("1051", "粮票不足");
        }
        s.addProperty("catTicket", String.valueOf(have - n));
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("resourceId", q.param("resourceId"));
        rec.put("rewardType", q.param("rewardType"));
        rec.put("num", String.valueOf(n));
        store().add("rewards", rec, q.user);
        Map<String, String> flow = new LinkedHashMap<String, String>();
        flow.put("type", "1");
        flow.put("code", "13");
        flow.put("num", String.valueOf(n));
        String[] rewarded = rewarded(q.param("rewardType"), q.param("resourceId"));
        flow.put("resourceName", rewarded[0]);
        flow.put("anotherUsername", rewarded[1]);
        // add 把 createTime 记成 "yyyy-MM-dd HH:mm:ss", 流水的是秒
        store().add("catflows", flow, q.user).addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        return "1";
    }

    /**
     * 被打赏的资源 (rewardType 1 广播帖, 2 社区帖, 3 商品评价): {标题, 作者名}. 没有主题的广播帖取内容前
     * 10 个字, 商品评价的标题是商品名 (同应用的打赏页).
     */
    private static String[] rewarded(String type, String id) {
        if ("3".equals(type)) {
            JsonObject c = store().coll("goodscomments").byId(id);
            if (c == null) {
                c = store().coll("ordercomments").byId(id);
            }
            if (c == null) {
                return new String[2];
            }
            JsonObject g = store().coll("good".equals(Store.str(c, "ttype")) ? "cheapgoods" : "discountdetails")
                    .byId(Store.str(c, "itemid"));
            return new String[]{g == null ? null : Store.str(g, "goods_name"), Store.str(c, "username")};
        }
        JsonObject p = store().coll("1".equals(type) ? "bcposts" : "sqposts").byId(id);
        if (p == null) {
            return new String[2];
        }
        String title = Store.str(p, "subject");
        if (title == null || title.isEmpty()) {
            String content = Store.str(p, "content");
            title = content != null && content.length() > 10 ? content.substring(0, 10) : content;
        }
        return new String[]{title, Store.str(p, "userName")};
    }

    /**
     * 粮票 (type 1) / 猫粮 (type 2) 流水, 从新到旧, 一条一条 (应用自己按月分组):
     * {code, num (正数), createTime (秒), resourceName, anotherUsername, exchangeName, userLevel}.
     * 粮票 code 11 购买, 12 系统赠送, 13 打赏, 14 过期; 猫粮 21 兑换, 22 被打赏, 23 过期.
     */
    static Object stampFlows(Req q, Routes.Route r) {
        String type = q.param("type") == null ? "1" : q.param("type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject f : mine("catflows", q)) {
            if (!type.equals(Store.str(f, "type"))) {
                continue;
            }
            JsonObject item = f.deepCopy();
            item.addProperty("createTime", (long) num(Store.str(f, "createTime")));
            item.addProperty("num", Math.abs((int) num(Store.str(f, "num"))));
            item.addProperty("code", (int) num(Store.str(f, "code")));
            all.add(item);
        }
        return page(q, all);
    }

    /** 买粮票 (gdmmCatFlow/buy): 核对支付密码, 1000 起核对短信验证码, 余额够; 余额付款, 答未支付. */
    static Object buyStamps(Req q, Routes.Route r) {
        int n = (int) num(q.param("num"));
        if (n <= 0) {
            throw new Fail("1052", "请选择粮票数量");
        }
        payPassword(q);
        if (n >= 1000) {
            String code = PortalServer.get().routes.accounts.lastCode(q.param("phone"));
            if (code == null || !code.equals(q.param("vcode"))) {
                throw new Fail("2004", "验证码错误");
            }
        }
        if (n > usable(q)) {
            throw new Fail("1004", "余额不足");
        }
        return Routes.unpaid(q, r);
    }

    /** 支付密码: 没设 7001, 错 7007 (应用自己的码). */
    static void payPassword(Req q) {
        String set = Store.str(q.user, "paypassword");
        if (set == null) {
            throw new Fail("7001", "未设置支付密码");
        }
        if (!set.equals(q.param("paypwd"))) {
            throw new Fail("7007", "支付密码错误");
        }
    }

    /** 礼品详情 (gdmmExchange/findById) */
    static Object exchangeDetail(Req q, Routes.Route r) {
        JsonObject g = store().coll("exchanges").byId(q.param("id", "exchangeId"));
        if (g == null) {
            throw new Fail("404", "礼品不存在");
        }
        JsonObject o = g.deepCopy();
        o.addProperty("catFood", (int) num(Store.str(g, "catFood")));
        o.addProperty("stock", (int) num(Store.str(g, "stock")));
        o.addProperty("endTime", (long) num(Store.str(g, "endTime")));
        return o;
    }

    /** 礼品列表 (LpdhGood) */
    static Object exchangeList(Req q, Routes.Route r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject g : store().coll("exchanges").records) {
            JsonObject o = new JsonObject();
            o.addProperty("exchangeId", Store.str(g, "exchangeId"));
            o.addProperty("name", Store.str(g, "name"));
            o.addProperty("thumbnail", Store.str(g, "thumbnail"));
            o.addProperty("catFood", (int) num(Store.str(g, "catFood")));
            all.add(o);
        }
        return page(q, all);
    }

    /** 兑换 (gdmmCatFlow/exchange): 支付密码, 库存, 猫粮够, 未过期; 然后答未支付. */
    static Object exchange(Req q, Routes.Route r) {
        JsonObject g = store().coll("exchanges").byId(q.param("exchangeId", "id"));
        if (g == null) {
            throw new Fail("404", "礼品不存在");
        }
        payPassword(q);
        if (num(Store.str(g, "stock")) < 1) {
            throw new Fail("1060", "礼品已兑完");
        }
        if (num(Store.str(stampsOf(q), "catFood")) < num(Store.str(g, "catFood"))) {
            throw new Fail("1061", "猫粮不足");
        }
        if (num(Store.str(g, "endTime")) > 0 && num(Store.str(g, "endTime")) < System.currentTimeMillis() / 1000) {
            throw new Fail("1062", "兑换已结束");
        }
        return Routes.unpaid(q, r);
    }

    /** 兑换记录 (DhjlGood) */
    static Object exchangeRecords(Req q, Routes.Route r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject d : mine("exchangerecords", q)) {
            JsonObject o = d.deepCopy();
            o.addProperty("exchangeId", (int) num(Store.str(d, "exchangeId")));
            o.addProperty("num", (int) num(Store.str(d, "num")));
            o.addProperty("createTime", (long) num(Store.str(d, "createTime")));
            all.add(o);
        }
        return page(q, all);
    }

    // ------------------------------------------------------------------ 摇一摇

    /** shake/check: 要实名认证 (30016); 今天摇过的次数用完答 31002. */
    static Object shakeCheck(Req q, Routes.Route r) {
        if (mine("realnames", q).isEmpty() && !"1".equals(Store.str(q.user, "realname"))) {
            throw new Fail("30016", "请先完成实名认证");
        }
        if (!shakesLeft(q)) {
            throw new Fail("31002", "今天的摇奖机会已用完，明天再来吧");
        }
        return new JsonObject();
    }

    private static boolean shakesLeft(Req q) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int n = 0;
        for (JsonObject s : mine("shakes", q)) {
            if (String.valueOf(Store.str(s, "createTime")).startsWith(today)) {
                n++;
            }
        }
        return n < 3;
    }

    /**
     * shake/shake: 每天三次. 按次序轮着出奖: 奖品表里还有库存的就中 (应用把中奖当 31004 读,
     * data 为券), 中奖的券放进我的优惠券; 没有库存答 31003 (没摇中).
     */
    static Object shake(Req q, Routes.Route r) {
        if (!shakesLeft(q)) {
            throw new Fail("31002", "今天的摇奖机会已用完，明天再来吧");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("goodsId", q.param("id"));
        store().add("shakes", rec, q.user);
        for (JsonObject p : store().coll("shakeprizes").records) {
            int left = (int) num(Store.str(p, "stock"));
            if (left > 0) {
                p.addProperty("stock", String.valueOf(left - 1));
                Map<String, String> c = new LinkedHashMap<String, String>();
                c.put("couponId", Store.str(p, "id"));
                c.put("couponName", Store.str(p, "name"));
                c.put("name", Store.str(p, "name"));
                c.put("type", Store.str(p, "type"));
                c.put("catName", Store.str(p, "catName"));
                c.put("money", Store.str(p, "money"));
                c.put("endTime", Store.str(p, "endTime"));
                c.put("status", "0");
                store().add("coupons", c, q.user);
                JsonObject data = new JsonObject();
                for (String f : new String[]{"name", "catName", "type", "money", "endTime"}) {
                    data.addProperty(f, Store.str(p, f));
                }
                throw new Fail("31004", "恭喜您摇中" + Store.str(p, "money") + "元优惠券", data);
            }
        }
        throw new Fail("31003", "很遗憾，没有摇中，再试试吧");
    }
}
