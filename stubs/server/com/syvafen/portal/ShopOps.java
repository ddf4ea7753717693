/*
 * Serves shop routes against the shared store, covering goods details, purchase checks, a cart
 * whose entries are tied to the requesting user's uid, comments, and order creation. Orders are
 * written to userorders as unpaid; when coupons and red envelopes cover the whole price of a goods
 * order, it is switched to paid and those coupons are marked used. The bank and chengE routes
 * return fixed HTML or JSON pages built from the request.
 */
package com.syvafen.portal;

import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Raw;
import com.syvafen.portal.PortalServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城 (shop) 的路由逻辑: 精选/优惠商品详情与购买检查, 购物车, 下单 (券和红包抵满的即已付, 其余未支付), 砍价,
 * 扫码商家, 以及平安橙e网的启动校验. 订单存在用户中心的 userorders 集合里, pay_status "0" (未支付) 或 "2" (已付);
 * 付款路由见 Routes 的"支付"段.
 */
final class ShopOps {

    private ShopOps() {
    }

    static Store store() {
        return PortalServer.get().store;
    }

    /** 精选商品详情 (goodid); 没有这件商品答 2086 (已下架). */
    static Object cheapDetail(Req q, Routes.Route r) {
        return detail(q, "cheapgoods", "0");
    }

    /**
     * 优惠商品详情 (goodid); 没有答 2086. ecsGroupActivitylist: 同商家 (shopinfo.bid) 在售的其他优惠,
     * 即优惠列表 (discounts) 里这家商家的行, 不含这件商品.
     */
    static Object discountDetail(Req q, Routes.Route r) {
        JsonObject out = (JsonObject) detail(q, "discountdetails", "1");
        String bid = Store.str(out.getAsJsonObject("shopinfo"), "bid");
        com.google.gson.JsonArray others = new com.google.gson.JsonArray();
        for (JsonObject d : bid == null ? Collections.<JsonObject>emptyList()
                : store().find("discounts", Collections.singletonMap("bid", bid))) {
            JsonObject rec = store().coll("discountdetails").byId(Store.str(d, "goodid"));
            if (!Store.str(out, "goodid").equals(Store.str(d, "goodid")) && rec != null && "1".equals(Store.str(rec, "is_on_sale"))) {
                others.add(d);
            }
        }
        out.add("ecsGroupActivitylist", others);
        return out;
    }

    private static Object detail(Req q, String coll, String ctype) {
        JsonObject rec = store().coll(coll).byId(q.param("goodid", "goodsid", "id"));
        if (rec == null || !"1".equals(Store.str(rec, "is_on_sale"))) {
            throw new Fail("2086", "该商品已下架");
        }
        JsonObject out = rec.deepCopy();
        // 收藏: 登录用户对这件商品的收藏记录 (collects, ctype 0 精选, 1 优惠)
        if (q.user != null) {
            Map<String, String> f = new HashMap<String, String>();
            f.put("uid", Store.str(q.user, "uid"));
            f.put("itemid", Store.str(rec, "goodid"));
            f.put("ctype", ctype);
            List<JsonObject> fav = store().find("collects", f);
            if (!fav.isEmpty()) {
                out.addProperty("iscollected", "1");
                out.addProperty("collect_id", Store.str(fav.get(0), "id"));
            }
        }
        return out;
    }

    /**
     * 购买检查 (goodsid, goodsnum, action): goods 查精选, groupon 查优惠; 下架 2086, 库存不足 1036,
     * 超过限购 1037. groupon 答 {needBuyPassword, buyPassword}; auction 与 zjp 交给竞拍的出价检查
     * (AuctionOps.bidCheck). 其他 action 答空对象.
     */
    static Object goodsCheck(Req q, Routes.Route r) {
        String action = q.param("action");
        if ("auction".equals(action) || "zjp".equals(action)) {
            return AuctionOps.bidCheck(q);
        }
        String coll = "goods".equals(action) ? "cheapgoods" : "groupon".equals(action) ? "discountdetails" : null;
        if (coll == null) {
            return new JsonObject();
        }
        String gid = q.param("goodsid", "goodid");
        JsonObject rec = store().coll(coll).byId(gid);
        if (rec == null && "discountdetails".equals(coll)) {
            // 只在优惠列表 (discounts) 里的商品, 如勋章/VIP 购买的商品
            for (JsonObject d : store().coll("discounts").records) {
                if (gid != null && gid.equals(Store.str(d, "goodid"))) {
                    rec = d;
                }
            }
        }
        if (rec == null || (rec.has("is_on_sale") && !"1".equals(Store.str(rec, "is_on_sale")))) {
            throw new Fail("2086", "该商品已下架");
        }
        int num = Routes.number(q.param("goodsnum"), 1);
        if (Routes.number(Store.str(rec, "leftnum"), 0) < num) {
            throw new Fail("1036", "库存不足");
        }
        int restricted = Routes.number(Store.str(rec, "group_restricted"), 0);
        if (restricted > 0 && num > restricted) {
            throw new Fail("1037", "每人限购" + restricted + "件");
        }
        JsonObject o = new JsonObject();
        if ("groupon".equals(action)) {
            o.addProperty("needBuyPassword", String.valueOf(Routes.number(Store.str(rec, "needBuyPassword"), 0)));
            String pwd = Store.str(rec, "buyPassword");
            o.addProperty("buyPassword", pwd == null ? "" : pwd);
        }
        return o;
    }

    /** 加入购物车 (goodid, goodnum, gattrid): 同一商品加数量, 否则新增一条. */
    static Object addToCart(Req q, Routes.Route r) {
        JsonObject goods = store().coll("cheapgoods").byId(q.param("goodid"));
        if (goods == null) {
            throw new Fail("2086", "该商品已下架");
        }
        int num = Math.max(1, Routes.number(q.param("goodnum"), 1));
        String uid = Store.str(q.user, "uid");
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", uid);
        f.put("goods_id", Store.str(goods, "goodid"));
        List<JsonObject> had = store().find("carts", f);
        int total = num + (had.isEmpty() ? 0 : Routes.number(Store.str(had.get(0), "goods_number"), 0));
        if (total > Routes.number(Store.str(goods, "leftnum"), 0)) {
            throw new Fail("1036", "库存不足");
        }
        if (!had.isEmpty()) {
            had.get(0).addProperty("goods_number", total);
            return had.get(0);
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("goods_id", Store.str(goods, "goodid"));
        rec.put("goods_name", Store.str(goods, "goodname"));
        rec.put("goods_price", String.format("%.2f", price(goods)));
        rec.put("attr_value", q.param("gattrid") == null ? "" : q.param("gattrid"));
        rec.put("img_url", Store.str(goods, "coverimg"));
        rec.put("leftnum", Store.str(goods, "leftnum"));
        JsonObject added = store().add("carts", rec, q.user);
        added.addProperty("goods_number", num);
        added.addProperty("rec_id", Store.str(added, "id"));
        return added;
    }

    /** 购物车改数量 (id, goods_number). */
    static Object updateCart(Req q, Routes.Route r) {
        JsonObject rec = myCart(q);
        int num = Routes.number(q.param("goods_number"), 0);
        if (num < 1) {
            throw new Fail("1038", "数量至少为1");
        }
        if (num > Routes.number(Store.str(rec, "leftnum"), Integer.MAX_VALUE)) {
            throw new Fail("1036", "库存不足");
        }
        rec.addProperty("goods_number", num);
        return rec;
    }

    /** 购物车删一项 (id). */
    static Object removeFromCart(Req q, Routes.Route r) {
        store().delete("carts", Store.str(myCart(q), "id"));
        return "1";
    }

    private static JsonObject myCart(Req q) {
        JsonObject rec = store().coll("carts").byId(q.param("id", "rec_id"));
        if (rec == null || !Store.str(q.user, "uid").equals(Store.str(rec, "uid"))) {
            throw new Fail("404", "购物车里没有这件商品");
        }
        return rec;
    }

    /** 购物车下单 (recids 以 "_" 连接): 每项一行 (数量, 单价), 订单金额为各项单价乘数量之和. */
    static Object cartOrder(Req q, Routes.Route r) {
        String ids = q.param("recids");
        if (ids == null) {
            throw new Fail("1039", "请选择商品");
        }
        double amount = 0;
        StringBuilder names = new StringBuilder();
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        for (String id : ids.split("_")) {
            JsonObject rec = store().coll("carts").byId(id);
            if (rec == null || !Store.str(q.user, "uid").equals(Store.str(rec, "uid"))) {
                throw new Fail("404", "购物车里没有这件商品");
            }
            amount += Double.parseDouble(Store.str(rec, "goods_price")) * Routes.number(Store.str(rec, "goods_number"), 1);
            names.append(names.length() > 0 ? "," : "").append(Store.str(rec, "goods_name"));
            lines.add(line(Store.str(rec, "goods_id"), Store.str(rec, "goods_name"), Routes.number(Store.str(rec, "goods_number"), 1),
                    Double.parseDouble(Store.str(rec, "goods_price"))));
        }
        return order(q, names.toString(), amount, "", "", lines);
    }

    /**
     * 团购/精选下单 (goodid, goodnum, paypwd, couponIds, redEnvelopeIds, surplus): 先核对支付密码 (未设置 7001,
     * 错误 7007), 再核对库存; orderprice 为现价乘数量, order_amount 为扣掉券和红包后的应付. 应付为 0 的订单
     * 即已付, 否则未支付 (余额付款由 orderApp/extrapay 完成, 它答未支付).
     */
    static Object groupOrder(Req q, Routes.Route r) {
        String set = Store.str(q.user, "paypassword");
        if (set == null) {
            throw new Fail("7001", "未设置支付密码");
        }
        if (!set.equals(q.param("paypwd"))) {
            throw new Fail("7007", "支付密码错误");
        }
        return goodsOrder(q);
    }

    /** 银行支付下单 (CCB/ABC/BOC): 订单未支付, 答 {orderId, orderSn, surplus, goodsName}. */
    static Object bankOrder(Req q, Routes.Route r) {
        JsonObject o = goodsOrder(q);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", Store.str(o, "order_id"));
        out.addProperty("orderSn", Store.str(o, "order_sn"));
        out.addProperty("surplus", Store.str(o, "order_amount")); // 银行要付的金额
        out.addProperty("goodsName", Store.str(o, "goods_name"));
        out.addProperty("dateline", Store.str(o, "createTime"));
        out.addProperty("address", "");
        return out;
    }

    /**
     * 扫码买单 (amount, bid, paypwd; 满 1000 带 mobile/vcode): 支付密码 7001/7007, 商家不存在 2086;
     * 生成一张 scan_buy 订单 (未支付, 用户中心订单里可看), 余额付款答未支付.
     */
    static Object scanPay(Req q, Routes.Route r) {
        String set = Store.str(q.user, "paypassword");
        if (set == null) {
            throw new Fail("7001", "未设置支付密码");
        }
        if (!set.equals(q.param("paypwd"))) {
            throw new Fail("7007", "支付密码错误");
        }
        JsonObject shop = store().coll("merchants").byId(q.param("bid"));
        if (shop == null) {
            throw new Fail("2086", "商家不存在");
        }
        double amount;
        try {
            amount = Double.parseDouble(q.param("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Fail("1040", "请输入金额");
        }
        JsonObject o = order(q, Store.str(shop, "bname"), amount, "", "scan_buy", one(line("", Store.str(shop, "bname"), 1, amount)));
        o.addProperty("suppliersName", Store.str(shop, "bname"));
        JsonObject d = new JsonObject();
        d.addProperty("suppliersIcon", Store.str(shop, "coverimg"));
        d.addProperty("suppliersAddress", Store.str(shop, "baddress"));
        d.addProperty("suppliersPhone", Store.str(shop, "phone"));
        d.addProperty("latitude", Store.str(shop, "latitude")); // 订单详情点地址打开地图
        d.addProperty("longitude", Store.str(shop, "longitude"));
        d.addProperty("mobile", Store.str(q.user, "telphone"));
        o.add("detail", d);
        return Routes.unpaid(q, r);
    }

    /** 农行支付页地址 (orderId): 答 {abcUrl}, 指向替身的银行页 (bankPage), 那里支付未完成. */
    static Object abcUrl(Req q, Routes.Route r) {
        JsonObject out = new JsonObject();
        out.addProperty("abcUrl", bankPageUrl(q, "abc"));
        return out;
    }

    /** 中行支付页地址 (orderId): 答 {bocUrl}, 同上. */
    static Object bocUrl(Req q, Routes.Route r) {
        JsonObject out = new JsonObject();
        out.addProperty("bocUrl", bankPageUrl(q, "boc"));
        return out;
    }

    /** 自己的未支付订单才给地址; 没有这张单答 3001. */
    private static String bankPageUrl(Req q, String bank) {
        JsonObject o = store().coll("userorders").byId(q.param("orderId", "order_id"));
        if (o == null || !Store.str(o, "uid").equals(Store.str(q.user, "uid"))) {
            throw new Fail("3001", "订单不存在");
        }
        return "https://" + q.host + "/siteapp/" + bank + "/payPage?orderId=" + Store.str(o, "id");
    }

    /** 替身的农行/中行支付页 (orderId): 显示订单与金额, 支付未完成. */
    static Object bankPage(Req q, Routes.Route r) {
        JsonObject o = store().coll("userorders").byId(q.param("orderId"));
        String bank = q.path.contains("/boc/") ? "中国银行" : "中国农业银行";
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(bank)
                .append("网上支付</title></head><body><h3>").append(bank).append("网上支付</h3>");
        if (o != null) {
            sb.append("<p>订单号: ").append(Store.str(o, "order_sn")).append("</p>");
            sb.append("<p>金额: ").append(Store.str(o, "order_amount")).append("元</p>");
        }
        sb.append("<p>支付未完成</p></body></html>");
        return new Raw(sb.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** 下单的商品: 优惠商品, 否则精选商品; 没有为 null. */
    static JsonObject goods(String gid) {
        JsonObject goods = store().coll("discountdetails").byId(gid);
        return goods != null ? goods : store().coll("cheapgoods").byId(gid);
    }

    private static JsonObject goodsOrder(Req q) {
        String gid = q.param("goodid", "groupId", "groupid");
        JsonObject goods = goods(gid);
        if (goods == null) {
            throw new Fail("2086", "该商品已下架");
        }
        int num = Math.max(1, Routes.number(q.param("goodnum", "goodsNum"), 1));
        if (Routes.number(Store.str(goods, "leftnum"), 0) < num) {
            throw new Fail("1036", "库存不足");
        }
        double total = price(goods) * num;
        // 选用的优惠券 (couponIds) 与红包 (redEnvelopeIds, "_" 连接) 从应付里扣, 最少 0
        List<JsonObject> used = new java.util.ArrayList<JsonObject>();
        double coupon = discount(q, "coupons", "couponId", "coupontemplates", q.param("couponIds"), goods, num, used);
        double red = discount(q, "redenvelopes", "redEnvelopeId", "redenvelopetemplates", q.param("redEnvelopeIds"), goods, num, used);
        double due = Math.max(0, total - coupon - red);
        boolean group = store().coll("discountdetails").byId(gid) != null;
        JsonObject o = order(q, Store.str(goods, "goodname"), total, Store.str(goods, "goodid"), group ? "group_buy" : "",
                one(line(Store.str(goods, "goodid"), Store.str(goods, "goodname"), num, price(goods))));
        o.addProperty("order_amount", String.format("%.2f", due));
        if (due == 0) { // 券和红包抵了全部: 订单即已付款 (团购未消费, 其余待发货), 用掉的券和红包记为已用
            o.addProperty("pay_status", "2");
            o.addProperty("status", group ? "5" : "7");
            o.addProperty("type", group ? "1" : "4");
            for (JsonObject c : used) {
                c.addProperty("status", "1");
                c.addProperty("useTime", String.valueOf(System.currentTimeMillis() / 1000));
            }
        }
        if (q.param("surplus") != null) { // 余额付的部分 (应用按扣完优惠后的应付给)
            o.addProperty("surplus", String.format("%.2f", Math.min(due, Math.max(0, number(q.param("surplus"))))));
        }
        JsonObject d = new JsonObject();
        d.addProperty("eouponMoney", String.format("%.2f", coupon));
        d.addProperty("redEnvelopeMoney", String.format("%.2f", red));
        o.add("detail", d);
        return o;
    }

    /** 商品现价: 精选商品在促销期内 (is_promote 1, 起止为秒) 是促销价, 否则本店价. */
    static double price(JsonObject goods) {
        long now = System.currentTimeMillis() / 1000;
        if ("1".equals(Store.str(goods, "is_promote")) && number(Store.str(goods, "promote_start_date")) <= now
                && now < number(Store.str(goods, "promote_end_date"))) {
            return number(Store.str(goods, "promoteprice"));
        }
        return number(Store.str(goods, "shopprice"));
    }

    /**
     * 选用的券/红包 (ids 以 "_" 连接) 的金额合计: 须是自己领到且未用的 (status 0), 且合乎它的条件 (fits),
     * 否则 1041; 字段取记录的或定义表的. 选中的记录放进 used.
     */
    private static double discount(Req q, String coll, String key, String templates, String ids, JsonObject goods, int num,
            List<JsonObject> used) {
        double sum = 0;
        for (String id : ids == null ? new String[0] : ids.split("_")) {
            JsonObject rec = null;
            for (JsonObject c : store().coll(coll).records) {
                if (id.equals(Store.str(c, key)) && "0".equals(Store.str(c, "status"))
                        && Store.str(q.user, "uid").equals(Store.str(c, store().coll(coll).authorField))) {
                    rec = c;
                }
            }
            JsonObject terms = rec == null ? null : MoneyOps.joined(rec, key, templates);
            if (terms == null || !fits(terms, goods, num)) {
                throw new Fail("1041", "所选的优惠券或红包不可用");
            }
            used.add(rec);
            sum += number(Store.str(terms, "money"));
        }
        return sum;
    }

    /**
     * 券 (或红包) 的条件: 在有效期内 (beginTime-endTime, 秒; 没有的不限), 订单满 archiveMoney (现价乘数量),
     * 且是它限用的商品 (type 1, goodsId) 或分类 (type 2 专区 / 3 分类, catId); type 0 与没有 type 的不限.
     * 下单扣减 (discount), 支付页的可用券列表与张数 (MoneyOps.coupons / couponCount) 都按它.
     */
    static boolean fits(JsonObject c, JsonObject goods, int num) {
        long now = System.currentTimeMillis() / 1000;
        String type = Store.str(c, "type");
        String begin = Store.str(c, "beginTime"), end = Store.str(c, "endTime");
        return (begin == null || number(begin) <= now) && (end == null || now <= number(end))
                && price(goods) * num >= number(Store.str(c, "archiveMoney"))
                && ("1".equals(type) ? String.valueOf(Store.str(c, "goodsId")).equals(Store.str(goods, "goodid"))
                : "2".equals(type) || "3".equals(type) ? String.valueOf(Store.str(c, "catId")).equals(Store.str(goods, "catid"))
                : true);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 订单存进用户中心的订单集合 userorders (字段同 MoneyOps 读的: order_id, order_sn, orderprice,
     * pay_status, shipping_status, extension_code, goods, dateline), 未支付. goods 为各行 (line).
     */
    private static JsonObject order(Req q, String name, double amount, String goodId, String extensionCode,
            com.google.gson.JsonArray goods) {
        String price = String.format("%.2f", amount);
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("goods_name", name);
        rec.put("goodid", goodId);
        rec.put("orderprice", price);
        rec.put("order_amount", price);
        rec.put("payment_id", "1");
        rec.put("pay_status", "0");
        rec.put("shipping_status", "0");
        rec.put("status", "0");
        rec.put("extension_code", extensionCode);
        rec.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject added = store().add("userorders", rec, q.user);
        String id = Store.str(added, "id");
        added.addProperty("order_id", id);
        added.addProperty("order_sn", "SO" + Store.now().replaceAll("\\D", "") + id);
        added.add("goods", goods);
        return added;
    }

    /** 订单的一行: 商品, 数量 goods_number, 单价 goods_price. */
    private static JsonObject line(String goodId, String name, int num, double unit) {
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", goodId);
        g.addProperty("goodid", goodId);
        g.addProperty("goods_name", name);
        g.addProperty("goods_number", String.valueOf(num));
        g.addProperty("goods_price", String.format("%.2f", unit));
        return g;
    }

    private static com.google.gson.JsonArray one(JsonObject line) {
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        goods.add(line);
        return goods;
    }

    /** 砍价商品详情 (goodid); 没有答 4086. */
    static Object cutPriceDetail(Req q, Routes.Route r) {
        JsonObject rec = store().coll("cutprices").byId(q.param("goodid"));
        if (rec == null) {
            throw new Fail("4086", "抱歉，该商品已经售完，下次请赶早哦！");
        }
        return rec;
    }

    /** 砍价下单 (goodid): 售完 4086, 订单未支付, 金额为当前价. */
    static Object cutPriceOrder(Req q, Routes.Route r) {
        JsonObject rec = store().coll("cutprices").byId(q.param("goodid"));
        if (rec == null || Routes.number(Store.str(rec, "leftnum"), 0) <= 0) {
            throw new Fail("4086", "抱歉，该商品已经售完，下次请赶早哦！");
        }
        double nowPrice = Double.parseDouble(Store.str(rec, "nowprice"));
        return order(q, Store.str(rec, "goodname"), nowPrice, Store.str(rec, "goodid"), "proxy_order",
                one(line(Store.str(rec, "goodid"), Store.str(rec, "goodname"), 1, nowPrice)));
    }

    /** 平安橙e网启动校验 (appKey, source, appSign): 答银行自己的格式 {retCode, retMsg}. */
    static Object chengEAgent(Req q, Routes.Route r) {
        JsonObject o = new JsonObject();
        boolean ok = q.param("appKey") != null && q.param("source") != null && q.param("appSign") != null;
        o.addProperty("retCode", ok ? "000000" : "100001");
        o.addProperty("retMsg", ok ? "成功" : "应用信息不全");
        return new Raw(o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 平安橙e网页面: 收到的订单数据回显在页面上. */
    static Object chengEPage(Req q, Routes.Route r) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>橙e网</title></head><body><h3>橙e网</h3>");
        String mobile = q.param("mobile");
        sb.append("<p>手机号: ").append(mobile == null ? "" : mobile.replaceAll("[<>&]", "")).append("</p>");
        sb.append("<p>认证未完成</p></body></html>");
        return new Raw(sb.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }


    /**
     * 商品评价列表 (itemid, ttype good/group, page, ppp): 用户中心写下的评价 (ordercomments) 与
     * 种子评价 (goodscomments), 新的在前; 答 {avgscore, list}.
     */
    static Object comments(Req q, Routes.Route r) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("itemid", q.param("itemid"));
        f.put("ttype", q.param("ttype"));
        List<JsonObject> all = new java.util.ArrayList<JsonObject>(store().find("ordercomments", f));
        all.addAll(store().find("goodscomments", f));
        double sum = 0;
        for (JsonObject c : all) {
            sum += Routes.number(Store.str(c, "score"), 0);
        }
        int ppp = Routes.number(q.param("ppp"), 10), page = Math.max(1, Routes.number(q.param("page"), 1));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * ppp; i < Math.min(all.size(), page * ppp); i++) {
            JsonObject c = all.get(i);
            JsonObject user = store().coll("users").byId(Store.str(c, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("cid", Store.str(c, "id"));
            o.addProperty("uid", Store.str(c, "uid"));
            o.addProperty("username", Store.str(c, "username"));
            o.addProperty("headimg", user == null ? "" : Store.str(user, "headImageUrl"));
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("ctime", phpTime(Store.str(c, "createTime")));
            o.addProperty("score", Store.str(c, "score"));
            o.addProperty("rewardNum", "0");
            o.add("commentPicList", new com.google.gson.JsonArray());
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("avgscore", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
        out.add("list", list);
        return out;
    }

    /** "yyyy-MM-dd HH:mm:ss" -> 秒 (应用按 PHP 时间显示); 认不出的原样给. */
    static String phpTime(String t) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime() / 1000);
        } catch (Exception e) {
            return t;
        }
    }
}
