/*
 * Helpers shared by the auction tests. loginUser1 posts a login through the app's own request
 * layer and copies the returned user onto the ZNJApplication singleton, while logout undoes only
 * the cookie and uid. items and texts read list adapters and view trees, and text reads a single
 * TextView. payPasswordEntered simulates the pay password screen returning a result.
 */
package com.syvafen.znj.ui.auction;

import static com.syvafen.znj.PortalTestBase.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 竞拍与生活服务测试用: 经应用自己的请求层登录种子用户 (会话 cookie 留在请求层, 像登录页那样记下 uid),
 * 读列表适配器里的条目和界面上的文字.
 */
public final class AuctionTestUtil {

    /** 种子用户 1 的支付密码. */
    public static final String PAY_PWD = "135790";

    private AuctionTestUtil() {
    }

    /** 以种子用户 1 (13800000001) 登录. */
    public static void loginUser1(Application app) {
        // Clearing cookies first means the login starts with no earlier session.
        LoginUtil.clearCookie(app);
        // A one-element array lets the anonymous handler hand the reply back to this method.
        final LoginResp[] answer = new LoginResp[1];
        // The handler runs on the main looper, so the reply is delivered only while idleUntil runs
        // that looper. Messages that are not a LoginResp are ignored, in which case the wait below
        // fails.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof LoginResp) {
                    answer[0] = (LoginResp) msg.obj;
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logintype", 0);
        params.put("loginname", "13800000001");
        params.put("password", "123456");
        ForumHttpRequestUtil.sendHttpPostRequest(app, "https://uc.example/usercenter/user/login", params,
                LoginResp.class, handler);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        }));
        ZNJApplication.getInstance().uid = answer[0].getUserItem().getUid();
        ZNJApplication.getInstance().loginUserItem = answer[0].getUserItem();
        ZNJApplication.getInstance().phone = "13800000001";
    }

    public static void logout(Application app) {
        // Only the cookie and uid are cleared; loginUserItem and phone keep their old values.
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    /** 适配器里 type 类型的条目. */
    public static <T> List<T> items(Adapter adapter, Class<T> type) {
        List<T> out = new ArrayList<T>();
        // A null adapter gives an empty list, and items of any other type are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    /** 视图树里所有可见 TextView 的文字, 用 | 连起来. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Both INVISIBLE and GONE stop the walk, so a hidden container hides its whole subtree.
        // For two visible TextViews "A" and "B" the result is "A|B|". Buttons and EditTexts extend
        // TextView, so their text is collected too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** 支付密码页 (PayPasswordActivity, 请求码 10000) 带着 "pwd" 返回. */
    public static void payPasswordEntered(android.app.Activity a, String pwd) {
        payPasswordEntered(a, 10000, pwd);
    }

    /** 支付密码页以 requestCode 带着 "pwd" 返回. */
    public static void payPasswordEntered(android.app.Activity a, int requestCode, String pwd) {
        try {
            // onActivityResult is protected on Activity, so it is reached by reflection; invoke
            // still dispatches to the activity's own override.
            java.lang.reflect.Method m = android.app.Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, android.content.Intent.class);
            m.setAccessible(true);
            m.invoke(a, requestCode, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("pwd", pwd));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the id is not
     * in the tree.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
