package com.syvafen.portal;

import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Raw;
import com.syvafen.portal.PortalServer.Req;
import com.syvafen.portal.Routes.Route;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自己的逻辑: 登录/注册/退出 (会话 cookie), 登录密码与支付密码, 短信验证码 (按手机号保存,
 * 打印在服务器输出里), 每日签到 (连续天数), 上传 (存字节, 给出再由本服务器提供的地址), 服务器时间.
 * 用户在集合 users (uid, username, telphone, password, paypassword ...).
 */
public class Accounts {

    private final PortalServer server;
    private final Store store;
    /** 手机号 -> {code, type}. */
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Random random = new Random();

    Accounts(PortalServer server) {
        this.server = server;
        this.store = server.store;
    }

    private JsonObject findUser(String name) {
        if (name == null) {
            return null;
        }
        for (JsonObject u : store.coll("users").records) {
            if (name.equals(Store.str(u, "username")) || name.equals(Store.str(u, "telphone"))) {
                return u;
            }
        }
        return null;
    }

    /** 给应用的用户 (不含密码). */
    static JsonObject view(JsonObject u) {
        return Store.without(u, "password", "paypassword");
    }

    Object login(Req q, Route r) {
        JsonObject u = findUser(q.param("loginname", "username", "mobile"));
        if (u == null || !String.valueOf(q.param("password")).equals(Store.str(u, "password"))) {
            throw new Fail("2012", "用户名或密码错误");
        }
        server.signIn(q, u);
        return view(u);
    }

    Object register(Req q, Route r) {
        String phone = q.param("mobile", "telphone", "phone");
        String name = q.param("username");
        String pass = q.param("password");
        if (name == null || pass == null || phone == null) {
            throw new Fail("2001", "请填写用户名、密码和手机号");
        }
        checkSms(phone, q.param("vcode", "code"), null);
        if (findUser(name) != null || findUser(phone) != null) {
            throw new Fail("2002", "用户名或手机号已注册");
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("username", name);
        rec.put("telphone", phone);
        rec.put("password", pass);
        rec.put("headImageUrl", "https://app.cityportal.example/upload/avatar/default.png");
        JsonObject u = store.add("users", rec, null);
        u.addProperty("uid", Store.str(u, "uid"));
        u.addProperty("token", Long.toHexString(random.nextLong()));
        server.signIn(q, u);
        return view(u);
    }

    Object logout(Req q, Route r) {
        server.signOut(q);
        return new JsonObject();
    }

    Object me(Req q, Route r) {
        return view(q.user);
    }

    // ------------------------------------------------------------------ SMS codes

    Object sendCode(Req q, Route r) {
        String phone = q.param("mobile", "telphone", "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("2003", "手机号格式不正确");
        }
        // 4 位: 买粮票的短信框 (VerifyCodeDialog) 只在输满 4 位时能点确定; 与上一条不同, 新旧不混
        String[] last = smsCodes.get(phone);
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (last != null && code.equals(last[0]));
        smsCodes.put(phone, new String[]{code, q.param("type")});
        System.out.println("[portal] SMS to " + phone + ": 验证码 " + code);
        return new JsonObject();
    }

    /** 最近发给这个手机号的验证码 (测试里读它, 就像人读短信). */
    public String lastCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /**
     * 核对时报的用途 -> 能用来核对的发送类型. 应用核对时要么报发送时的类型 (支付密码页), 要么报用途:
     * 注册页发 sendcode 核对 register; 付款页 (商品, 竞拍, 扫码, 买粮票的短信框) 发 sendpay、退款页发
     * moneyback、RewardRequest 发 sendbuyticketcode, 都核对 paycode. 不报类型的 (换绑原手机, 缴费) 不比较.
     */
    private static final Map<String, List<String>> PURPOSES = new HashMap<String, List<String>>();
    static {
        PURPOSES.put("register", Arrays.asList("sendcode"));
        PURPOSES.put("paycode", Arrays.asList("sendpay", "moneyback", "sendbuyticketcode"));
    }

    private void checkSms(String phone, String code, String type) {
        String[] c = phone == null ? null : smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || !typeFits(type, c[1])) {
            throw new Fail("2004", "验证码错误");
        }
    }

    /** 核对时报的类型 checked 能否核对按 sent 类型发出的验证码. */
    private static boolean typeFits(String checked, String sent) {
        if (checked == null || sent == null) {
            return true;
        }
        List<String> sends = PURPOSES.get(checked);
        return sends != null ? sends.contains(sent) : checked.equals(sent);
    }

    Object checkCode(Req q, Route r) {
        checkSms(q.param("mobile", "telphone", "phone"), q.param("vcode", "code"), q.param("type"));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ passwords

    Object editPassword(Req q, Route r) {
        if (!String.valueOf(q.param("oldpass", "oldpassword", "password")).equals(Store.str(q.user, "password"))) {
            throw new Fail("2005", "原密码错误");
        }
        setField(q.user, "password", q.param("newpass", "newpassword", "pass"));
        return new JsonObject();
    }

    Object resetPassword(Req q, Route r) {
        String phone = q.param("mobile", "telphone", "phone");
        checkSms(phone, q.param("vcode", "code"), null);
        JsonObject u = findUser(phone);
        if (u == null) {
            throw new Fail("2006", "该手机号未注册");
        }
        setField(u, "password", q.param("newpass", "password", "pass"));
        return new JsonObject();
    }

    Object hasPayPassword(Req q, Route r) {
        if (Store.str(q.user, "paypassword") == null) {
            throw new Fail("7001", "未设置支付密码");
        }
        return "1";
    }

    Object setPayPassword(Req q, Route r) {
        String pwd = q.param("paypwd", "pwd", "newpwd", "password");
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw new Fail("2008", "支付密码为6位数字");
        }
        setField(q.user, "paypassword", pwd);
        return new JsonObject();
    }

    Object checkPayPassword(Req q, Route r) {
        String set = Store.str(q.user, "paypassword");
        if (set == null) {
            throw new Fail("7001", "未设置支付密码");
        }
        if (!set.equals(q.param("paypwd", "pwd", "password"))) {
            throw new Fail("7007", "支付密码错误");
        }
        return "1";
    }

    private static void setField(JsonObject u, String field, String value) {
        if (value == null || value.isEmpty()) {
            throw new Fail("2001", "请输入密码");
        }
        synchronized (u) {
            u.addProperty(field, value);
        }
    }

    // ------------------------------------------------------------------ sign-in

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private List<JsonObject> signs(JsonObject user) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", Store.str(user, "uid"));
        return store.find("signins", f);
    }

    /** 今天签过返回 "1", 否则 "0". */
    Object hasSigned(Req q, Route r) {
        String today = day(new Date());
        for (JsonObject s : signs(q.user)) {
            if (today.equals(Store.str(s, "day"))) {
                return "1";
            }
        }
        return "0";
    }

    /** 签到: 一天一次; 昨天签过则连续天数加一. */
    Object signIn(Req q, Route r) {
        if ("1".equals(hasSigned(q, r))) {
            throw new Fail("2010", "今天已经签到过了");
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = day(c.getTime());
        int streak = 1;
        for (JsonObject s : signs(q.user)) {
            if (yesterday.equals(Store.str(s, "day"))) {
                streak = Integer.parseInt(Store.str(s, "streak")) + 1;
            }
        }
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("day", day(new Date()));
        rec.put("streak", String.valueOf(streak));
        return store.add("signins", rec, q.user);
    }

    // ------------------------------------------------------------------ uploads, time

    Object upload(Req q, Route r) {
        if (q.files.isEmpty()) {
            throw new Fail("2011", "没有文件");
        }
        byte[] bytes = q.files.values().iterator().next();
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("size", String.valueOf(bytes.length));
        JsonObject f = store.add("uploads", rec, q.user);
        String id = Store.str(f, "id");
        uploads.put(id, bytes);
        String url = "https://app.cityportal.example/upload/file?id=" + id;
        f.addProperty("imageid", id);
        f.addProperty("url", url);
        f.addProperty("imgurl", url);
        return f;
    }

    Object uploaded(Req q, Route r) {
        byte[] b = q.param("id") == null ? null : uploads.get(q.param("id"));
        if (b == null) {
            throw new Fail("404", "文件不存在");
        }
        return new Raw(b, "application/octet-stream");
    }

    Object serverTime(Req q, Route r) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
