package com.syvafen.znj.ui.newforum;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛测试读写替身服务器的记录. 服务器的类不进 Robolectric 沙箱, 但 Gson 进了沙箱,
 * 所以测试代码不能直接把记录当 JsonObject 用 (两个类加载器各有一个 JsonObject):
 * 记录只当 Object 传, 字段用反射读写.
 */
public final class ForumRecords {

    private ForumRecords() {
    }

    /** 集合里符合 k1,v1,k2,v2... 的记录. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<Object> find(String coll, String... kv) {
        Map<String, String> f = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            f.put(kv[i], kv[i + 1]);
        }
        List raw = com.syvafen.portal.PortalServer.get().store.find(coll, f);
        return new ArrayList<Object>(raw);
    }

    public static Object first(String coll, String... kv) {
        List<Object> l = find(coll, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 字段的字符串值; 没有这个字段时 null. */
    public static String get(Object rec, String field) {
        try {
            Object e = rec.getClass().getMethod("get", String.class).invoke(rec, field);
            if (e == null || (Boolean) e.getClass().getMethod("isJsonNull").invoke(e)) {
                return null;
            }
            return (String) e.getClass().getMethod("getAsString").invoke(e);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void set(Object rec, String field, String value) {
        try {
            rec.getClass().getMethod("addProperty", String.class, String.class).invoke(rec, field, value);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void remove(Object rec, String field) {
        try {
            rec.getClass().getMethod("remove", String.class).invoke(rec, field);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
