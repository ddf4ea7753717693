/*
 * A JUnit rule that takes a snapshot of the record ids in each named collection before a test.
 * After the test, it deletes every record whose id was not in that snapshot. Only additions are
 * undone; records changed or removed during the test are not restored.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalData;
import com.syvafen.portal.PortalServer;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商城测试用 (@Rule): 测试前记下这些集合里的记录 id, 测试后删掉这期间新加的 (订单, 购物车),
 * 同一 JVM 里后面的测试 (如"我的订单") 看到的仍是种子数据.
 */
public class ShopRecords extends ExternalResource {

    private final String[] colls;
    /**
     * Maps each collection name to the ids it held before the test. before fills it and after
     * reads it.
     */
    private final Map<String, Set<String>> before = new HashMap<String, Set<String>>();

    public ShopRecords(String... colls) {
        this.colls = colls;
    }

    @Override
    protected void before() {
        for (String c : colls) {
            before.put(c, ids(c));
        }
    }

    @Override
    protected void after() {
        for (String c : colls) {
            // Reads the ids again after the test. Each id missing from the snapshot is deleted by
            // matching its "id" field.
            for (String id : ids(c)) {
                if (!before.get(c).contains(id)) {
                    PortalData.removeWhere(c, "id", id);
                }
            }
        }
    }

    /** 服务器的记录在另一个类加载器里: 按 JSON 文本读. */
    private static Set<String> ids(String coll) {
        Set<String> out = new HashSet<String>();
        // An empty filter map matches every record in the collection. A record without an "id"
        // field would make get return null and throw.
        for (Object r : (List<?>) PortalServer.get().store.find(coll, new HashMap<String, String>())) {
            out.add(new Gson().fromJson(r.toString(), JsonObject.class).get("id").getAsString());
        }
        return out;
    }
}
