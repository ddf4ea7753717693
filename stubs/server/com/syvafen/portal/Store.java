package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务器的数据: 每个集合一组 JSON 记录, 放在内存里, 启动时从数据目录读入.
 * 数据目录里每个 NAME.json 是集合 NAME: 一个记录数组, 或者
 * {"fields": {"id": "...", "time": "...", "author": "...", "authorName": "..."}, "records": [...]}
 * (fields 给出新增记录时填写的字段名; 缺省 id / createTime / uid / username).
 */
public class Store {

    /** 新增记录后调用 (如竞拍出价后推送). */
    public interface Listener {
        void added(String collection, JsonObject record);
    }

    public static class Coll {
        public final String name;
        public final List<JsonObject> records = new CopyOnWriteArrayList<JsonObject>();
        public String idField = "id", timeField = "createTime", authorField = "uid", authorNameField = "username";

        Coll(String name) {
            this.name = name;
        }

        public synchronized int nextId() {
            int max = 0;
            for (JsonObject r : records) {
                try {
                    max = Math.max(max, Integer.parseInt(str(r, idField)));
                } catch (NumberFormatException e) {
                }
            }
            return max + 1;
        }

        public JsonObject byId(String id) {
            if (id == null) {
                return null;
            }
            for (JsonObject r : records) {
                if (id.equals(str(r, idField))) {
                    return r;
                }
            }
            return null;
        }
    }

    private final Map<String, Coll> colls = new LinkedHashMap<String, Coll>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /** 读入数据目录 (不存在的目录给出空的数据). */
    public Store(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            System.out.println("[portal] data folder not found: " + dir);
            return;
        }
        for (File f : files) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            String name = f.getName().substring(0, f.getName().length() - 5);
            JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            Coll c = coll(name);
            JsonArray recs;
            if (root.isJsonObject()) {
                JsonObject o = root.getAsJsonObject();
                JsonObject fields = o.has("fields") ? o.getAsJsonObject("fields") : new JsonObject();
                if (fields.has("id")) c.idField = fields.get("id").getAsString();
                if (fields.has("time")) c.timeField = fields.get("time").getAsString();
                if (fields.has("author")) c.authorField = fields.get("author").getAsString();
                if (fields.has("authorName")) c.authorNameField = fields.get("authorName").getAsString();
                recs = o.has("records") ? o.getAsJsonArray("records") : new JsonArray();
            } else {
                recs = root.getAsJsonArray();
            }
            for (JsonElement e : recs) {
                c.records.add(e.getAsJsonObject());
            }
        }
    }

    public synchronized Coll coll(String name) {
        Coll c = colls.get(name);
        if (c == null) {
            c = new Coll(name);
            colls.put(name, c);
        }
        return c;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    /** 按参数筛选: 参数名是记录字段的才参与比较 (字符串相等). */
    public List<JsonObject> find(String name, Map<String, String> filter) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : coll(name).records) {
            if (matches(r, filter)) {
                out.add(r);
            }
        }
        return out;
    }

    public static boolean matches(JsonObject r, Map<String, String> filter) {
        for (Map.Entry<String, String> e : filter.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || !r.has(e.getKey())) {
                continue;
            }
            if (!e.getValue().equals(str(r, e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** 新增: 参数成字段, 分配 id 和时间, 作者为登录用户; 新记录排在最前. */
    public JsonObject add(String name, Map<String, String> params, JsonObject user) {
        Coll c = coll(name);
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        synchronized (c) {
            r.addProperty(c.idField, c.nextId());
            r.addProperty(c.timeField, now());
            if (user != null) {
                r.add(c.authorField, user.get("uid"));
                r.add(c.authorNameField, user.get("username"));
            }
            c.records.add(0, r);
        }
        for (Listener l : listeners) {
            l.added(name, r);
        }
        return r;
    }

    public JsonObject update(String name, String id, Map<String, String> params) {
        Coll c = coll(name);
        JsonObject r = c.byId(id);
        if (r != null) {
            synchronized (c) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equals(c.idField)) {
                        r.addProperty(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return r;
    }

    public boolean delete(String name, String id) {
        Coll c = coll(name);
        JsonObject r = c.byId(id);
        return r != null && c.records.remove(r);
    }

    /** 切换 (收藏/点赞/关注): 有匹配记录就删除, 否则新增. 返回切换后的状态. */
    public boolean toggle(String name, Map<String, String> params, JsonObject user) {
        Map<String, String> key = new LinkedHashMap<String, String>(params);
        if (user != null) {
            key.put(coll(name).authorField, str(user, "uid"));
        }
        for (JsonObject r : coll(name).records) {
            if (matchesAll(r, key)) {
                coll(name).records.remove(r);
                return false;
            }
        }
        add(name, params, user);
        return true;
    }

    private static boolean matchesAll(JsonObject r, Map<String, String> key) {
        for (Map.Entry<String, String> e : key.entrySet()) {
            if (!r.has(e.getKey()) || !String.valueOf(e.getValue()).equals(str(r, e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public static String str(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 记录的副本, 去掉某些字段 (如密码). */
    public static JsonObject without(JsonObject r, String... fields) {
        JsonObject copy = r.deepCopy();
        for (String f : fields) {
            copy.remove(f);
        }
        return copy;
    }
}
