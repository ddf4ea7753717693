package com.syvafen.portal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试读写替身服务器的数据, 只用字符串: Gson 的类在 Robolectric 沙箱里和服务器 (应用类加载器)
 * 里是两份, 测试代码不能直接拿服务器的 JsonObject.
 */
public final class PortalData {

    private PortalData() {
    }

    private static Store store() {
        return PortalServer.get().store;
    }

    /** 一段 JSON 文字做成服务器一侧的 JSON (路由的应答或错误的 data 里用). */
    public static Object json(String text) {
        return com.google.gson.JsonParser.parseString(text);
    }

    /** 按 id 取一条记录的字段 (没有记录或字段为 null). */
    public static String field(String coll, String id, String field) {
        JsonObject r = store().coll(coll).byId(id);
        return r == null ? null : Store.str(r, field);
    }

    /** 改一条记录的字段; value 为 null 时去掉这个字段. */
    public static void set(String coll, String id, String field, String value) {
        JsonObject r = store().coll(coll).byId(id);
        synchronized (r) {
            if (value == null) {
                r.remove(field);
            } else {
                r.addProperty(field, value);
            }
        }
    }

    /** 第一条 match 字段等于 value 的记录的 field 字段 (没有则 null). */
    public static String find(String coll, String match, String value, String field) {
        for (JsonObject r : store().coll(coll).records) {
            if (value.equals(Store.str(r, match))) {
                return Store.str(r, field);
            }
        }
        return null;
    }

    /** match 字段等于 value 的记录数. */
    public static int count(String coll, String match, String value) {
        int n = 0;
        for (JsonObject r : store().coll(coll).records) {
            if (value.equals(Store.str(r, match))) {
                n++;
            }
        }
        return n;
    }

    /** match 字段等于 value 且 match2 字段等于 value2 的记录数. */
    public static int count(String coll, String match, String value, String match2, String value2) {
        int n = 0;
        for (JsonObject r : store().coll(coll).records) {
            if (value.equals(Store.str(r, match)) && value2.equals(Store.str(r, match2))) {
                n++;
            }
        }
        return n;
    }

    /** 删掉 match 字段等于 value 的记录. */
    public static void removeWhere(String coll, String match, String value) {
        List<JsonObject> drop = new ArrayList<JsonObject>();
        for (JsonObject r : store().coll(coll).records) {
            if (value.equals(Store.str(r, match))) {
                drop.add(r);
            }
        }
        store().coll(coll).records.removeAll(drop);
    }
}
