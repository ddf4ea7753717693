/*
 * Gives the forum tests direct access to the server's records. record finds the first match in
 * server.store, and field reads one value through the record's JSON text. setField and addRecord
 * change the store by reflection, since the record type is only reached as Object. It also adds
 * view-tree searches for visible texts and for list data, used where rows may be off screen.
 */
package com.syvafen.znj.ui.newforum;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区区的测试共用: 替身服务器的记录在另一个类加载器里, 这里按文字读字段、按反射改字段.
 */
public abstract class ForumTestBase extends BroadcastTestBase {

    /**
     * The arguments after coll are key/value pairs. A trailing odd key is dropped by the i + 1
     * bound, and a repeated key keeps its last value. Returns null when nothing matches.
     */
    private static Object record(String coll, String... kv) {
        Map<String, String> f = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            f.put(kv[i], kv[i + 1]);
        }
        List<?> found = server.store.find(coll, f);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 第一条符合条件的记录的字段 (没有记录或字段时为 null). */
    protected static String field(String coll, String name, String... kv) {
        Object r = record(coll, kv);
        if (r == null) {
            return null;
        }
        // Values are read through the toString JSON and returned as strings; for example, a
        // numeric praiseNum of 3 comes back as "3".
        JsonElement e = JsonParser.parseString(r.toString()).getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** 改第一条符合条件的记录的字段 (value 为 null 时删去). */
    protected static void setField(String coll, String name, String value, String... kv) {
        // With no matching record r is null, and the resulting NullPointerException is rethrown
        // wrapped in a RuntimeException.
        Object r = record(coll, kv);
        try {
            if (value == null) {
                r.getClass().getMethod("remove", String.class).invoke(r, name);
            } else {
                // The value is written as a string property, even for numeric fields such as
                // praiseNum.
                r.getClass().getMethod("addProperty", String.class, String.class).invoke(r, name, value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 测试自己的一条记录 (不动种子记录, 别的测试不受影响); 返回新记录的 id 字段. */
    protected static String addRecord(String coll, String idField, String... kv) {
        Map<String, String> f = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            f.put(kv[i], kv[i + 1]);
        }
        try {
            // Store.add is found by its name and its count of three parameters. The first such
            // method is used, with null passed as the third argument.
            for (java.lang.reflect.Method m : server.store.getClass().getMethods()) {
                if ("add".equals(m.getName()) && m.getParameterTypes().length == 3) {
                    Object r = m.invoke(server.store, coll, f, null);
                    // idField names the key that the store filled in on the new record, such as id
                    // for sqposts or commentId for sqcomments.
                    return JsonParser.parseString(r.toString()).getAsJsonObject().get(idField).getAsString();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("Store.add");
    }

    /** 用户看得见的文字 (自己和各层父视图都显示着的 TextView), 按视图树的顺序. */
    protected static List<String> visibleTexts(android.view.View v) {
        List<String> out = new java.util.ArrayList<String>();
        // A view that is not VISIBLE cuts off its whole subtree, so texts under a hidden parent
        // are left out.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(visibleTexts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** 视图树里某个列表的数据有 text (行可能在屏幕外: 别的测试加的新帖排在前面). */
    protected static boolean anyListHas(final android.view.View root, final String text) {
        return waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return listIn(root, text);
            }
        });
    }

    private static boolean listIn(android.view.View v, String text) {
        if (v instanceof android.widget.ListView) {
            android.widget.ListAdapter ad = ((android.widget.ListView) v).getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                Object o = ad.getItem(i);
                // Items that are Views are skipped. Any other item matches when its Gson JSON
                // contains text, so a value in any field of the item counts.
                if (o != null && !(o instanceof android.view.View) && new com.google.gson.Gson().toJson(o).contains(text)) {
                    return true;
                }
            }
        }
        // Nested lists are searched too, and the first hit ends the walk.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (listIn(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
