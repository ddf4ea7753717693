/*
 * Keeps a local store of sensitive words in step with the server by posting the last saved id. The
 * constructor reads that id from shared preferences under sensitive_query_id, defaulting to "0".
 * sendSensitiveRequest posts it to ecsSensitiveWord/search, and the handler passes any
 * SensitiveWordItem from a code-1000 reply to saveString2Txt. That method writes the names through
 * ZnjDataHelper and then stores the new maximum id for the next request.
 */
package com.syvafen.znj.ui.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.ui.database.ZnjDataHelper;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**  
 *  敏感关键词查询
 */

public class SensitiveWordUtil {

    private Context mContext;

    /**查询最大Id */
    private String maxId = "";

    public SensitiveWordUtil(Context context) {
        this.mContext = context;
        maxId = SharedPreferencesUtil.getSharedPreferences(mContext, "sensitive_query_id", "0");
    }

    /**发送有害关键词查询请求 */
    public void sendSensitiveRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", maxId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsSensitiveWord/search", params, SensitiveWordResp.class,
                sensitiveHandler);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this object,
     * and that thread must have a Looper; other what codes are ignored.
     */
    private Handler sensitiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof SensitiveWordResp) {
                        SensitiveWordResp resp = (SensitiveWordResp) msg.obj;
                        SensitiveWordItem item = resp.getSensitiveWordItem();
                        if (item != null) {
                            saveString2Txt(item);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 将有害词汇保存到本地
     * @param item
     */
    private void saveString2Txt(SensitiveWordItem item) {
        ArrayList<String> names = item.getNames();
        // Nothing is stored when the list is empty or the id is missing, because then there is
        // nothing new.
        if (ListUtil.isEmpty(names) || StringUtil.isEmpty(item.getMaxId())) {// 已是最新数据
            return;
        }
        // parseInt throws NumberFormatException if the id is not a plain integer. Example: a saved
        // "0" and a reply maxId of "120" with names inserts them and saves "120". A later reply of
        // "120" matches the saved value and is skipped, avoiding duplicate inserts, and a reply of
        // "0" never saves.
        int id = Integer.parseInt(item.getMaxId());
        if (id != 0) {
            int sid = Integer.parseInt(SharedPreferencesUtil.getSharedPreferences(mContext, "sensitive_query_id", "0")); // 已保存的最大值
            if (id != sid) {
                ZnjDataHelper.insertName(names);
                SharedPreferencesUtil.saveSharedPreferences(mContext, "sensitive_query_id", "" + id);
            }
        }
    };

}
