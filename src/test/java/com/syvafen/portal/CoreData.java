package com.syvafen.portal;

import java.util.Map;

/**
 * 主界面一块 (core) 的测试往替身服务器里加一条记录 (只用字符串, 见 PortalData).
 */
public final class CoreData {

    private CoreData() {
    }

    /** 加一条记录 (没有作者); fields 在 id 和时间之后再写一遍, 所以能给出自己的时间. 返回新 id. */
    public static String add(String coll, Map<String, String> fields) {
        Store store = PortalServer.get().store;
        com.google.gson.JsonObject r = store.add(coll, fields, null);
        synchronized (r) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                r.addProperty(e.getKey(), e.getValue());
            }
        }
        return Store.str(r, store.coll(coll).idField);
    }

    /** match 字段等于 value 的记录, 把 field 改成 newValue; 返回原来的值 (改回去用). */
    public static String setWhere(String coll, String match, String value, String field, String newValue) {
        String old = null;
        for (com.google.gson.JsonObject r : PortalServer.get().store.coll(coll).records) {
            if (value.equals(Store.str(r, match))) {
                synchronized (r) {
                    old = Store.str(r, field);
                    r.addProperty(field, newValue);
                }
            }
        }
        return old;
    }
}
