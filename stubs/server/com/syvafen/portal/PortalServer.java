package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 门户服务器的替身: HTTPS 127.0.0.1:443 和 HTTP 127.0.0.1:80 (所有主机按路径应答),
 * 竞拍推送 WebSocket 127.0.0.2:80. 数据见 {@link Store}, 路由表见 {@link Routes}.
 * 启动: {@link #start()} (每个 JVM 一次); 命令行: main.
 */
public class PortalServer {

    /** 应用的“需要登录”返回码 (JsonDataRequest: "1001" -> LoginUtil.login). */
    public static final String NEED_LOGIN = "1001";

    private static PortalServer instance;

    public final Store store;
    public final Routes routes;
    /** 会话: cookie 值 -> 用户 uid. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final List<Object> servers = new ArrayList<Object>();
    AuctionPush push;

    /** 启动服务器 (同一 JVM 里再调用直接返回同一个实例). */
    public static synchronized PortalServer start() {
        if (instance == null) {
            try {
                instance = new PortalServer(dataDir());
                instance.listen();
            } catch (Exception e) {
                if (!isBindError(e)) {
                    throw new IllegalStateException("portal server did not start", e);
                }
                // 端口已被占用: 多半是另一个类加载器或进程里的服务器在服务, 就用它.
                System.out.println("[portal] ports 80/443 busy, using the server already running: " + e);
            }
        }
        return instance;
    }

    public static synchronized PortalServer get() {
        return instance;
    }

    static File dataDir() {
        return new File(System.getProperty("portal.data", "stubs/server/data"));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[portal] running; data " + dataDir().getAbsolutePath());
        Thread.currentThread().join();
    }

    PortalServer(File data) throws IOException {
        store = new Store(data);
        routes = new Routes(this);
    }

    private void listen() throws Exception {
        HttpHandler h = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        SSLContext ssl = sslContext();
        for (String ip : new String[]{"127.0.0.1", "127.0.0.2"}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ip), 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", h);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            servers.add(s);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
        http.createContext("/", h);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        servers.add(http);
        push = new AuctionPush(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 80), this);
        push.start();
        System.out.println("[portal] https 127.0.0.1:443 127.0.0.2:443, http 127.0.0.1:80, ws 127.0.0.2:80");
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("portal.keystore", System.getProperty("javax.net.ssl.trustStore", "target/test-keystore.p12"));
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Robolectric 把 Conscrypt 放在第一位; JDK 的 TLS 在类初始化时 (NamedGroup) 向第一位要 EC
        // 参数, Conscrypt 不认 F2m 曲线. 先不带 Conscrypt 把这些类初始化一次.
        java.security.Provider first = java.security.Security.getProviders()[0];
        boolean conscrypt = first.getName().toLowerCase().contains("conscrypt");
        if (conscrypt) {
            java.security.Security.removeProvider(first.getName());
        }
        try {
            ctx.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (conscrypt) {
                java.security.Security.insertProviderAt(first, 1);
            }
        }
        return ctx;
    }

    // ------------------------------------------------------------------ requests

    /** 一次请求: 参数 (查询串 + 表单 / multipart 文本部分), 上传的文件, 会话与用户. */
    public static class Req {
        public String method, path, host, session;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public JsonObject user;
        String setCookie;

        /** 第一个有值的参数. */
        public String param(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }
    }

    /** 应用的错误返回 (error 不是 "200"). */
    public static class Fail extends RuntimeException {
        public final String code;
        /** 随错误一起给的 data (如摇一摇中奖 31004 带的券), 多数为空. */
        public final Object data;

        public Fail(String code, String msg) {
            this(code, msg, null);
        }

        public Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** 非 JSON 的应答 (图片, 上传的文件). */
    public static class Raw {
        final byte[] body;
        final String type;
        final int status;

        public Raw(byte[] body, String type) {
            this(body, type, 200);
        }

        /** 带 HTTP 状态的应答 (如第三方接口拒绝时的 400). */
        public Raw(byte[] body, String type, int status) {
            this.body = body;
            this.type = type;
            this.status = status;
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            Req q = parse(ex);
            String code = "200", msg = "成功";
            Object out;
            Routes.Route r = routes.find(q.path);
            try {
                if (r == null) {
                    Raw img = Routes.image(q.path);
                    if (img == null) {
                        throw new Fail("404", "接口不存在: " + q.path);
                    }
                    out = img;
                } else if (r.login && q.user == null) {
                    throw new Fail(NEED_LOGIN, "请先登录");
                } else {
                    out = r.op.run(q, r);
                }
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                out = f.data;
            }
            if (q.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", q.setCookie);
            }
            if (out instanceof Raw) {
                send(ex, ((Raw) out).status, ((Raw) out).type, ((Raw) out).body);
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("error", code);
            env.addProperty("msg", msg);
            if (out != null) {
                env.add(r == null ? "data" : r.key, r == null ? json(out) : nest(json(out), r.at));
            }
            System.out.println("[portal] " + q.method + " " + q.host + q.path + " " + q.params.keySet() + " -> " + code);
            send(ex, 200, "application/json;charset=UTF-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonElement json(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        if (o instanceof Number) return new JsonPrimitive((Number) o);
        if (o instanceof Boolean) return new JsonPrimitive((Boolean) o);
        if (o instanceof List) {
            JsonArray a = new JsonArray();
            for (Object e : (List<?>) o) a.add(json(e));
            return a;
        }
        return new JsonPrimitive(String.valueOf(o));
    }

    /** at = "list" 或 "page.list": 把结果放进这层对象里. */
    static JsonElement nest(JsonElement e, String at) {
        if (at == null) return e;
        String[] parts = at.split("\\.");
        for (int i = parts.length - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.add(parts[i], e);
            e = o;
        }
        return e;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        q.path = ex.getRequestURI().getRawPath();
        q.host = ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), q);
        } else if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                JsonObject o = com.google.gson.JsonParser.parseString(s).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    q.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                form(s, q.params);
            }
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
                        q.session = kv[1];
                    }
                }
            }
        }
        if (q.session != null) {
            q.user = store.coll("users").byId(sessions.get(q.session));
        }
        return q;
    }

    /** 登录: 新会话, 由应答的 Set-Cookie 带回应用. */
    public void signIn(Req q, JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, Store.str(user, "uid"));
        q.session = id;
        q.user = user;
        q.setCookie = "JSESSIONID=" + id + "; Path=/";
    }

    public void signOut(Req q) {
        if (q.session != null) {
            sessions.remove(q.session);
        }
        q.user = null;
        q.setCookie = "JSESSIONID=; Path=/; Max-Age=0";
    }

    /** 应用不对参数做 URL 编码, 所以解码失败时保留原文. */
    static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                q.files.put(m.group(1), bytes);
            } else {
                q.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static boolean isBindError(Throwable t) {
        for (; t != null; t = t.getCause()) if (t instanceof BindException) return true;
        return false;
    }
}
