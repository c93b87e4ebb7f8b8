/*
 * Stand-in for the app's own server (which cannot be had): a small HTTP server on 127.0.0.1 that answers the
 * paths the app's NetInterface and upload code call (their routes: Routes and GroupTeacherWalletRoutes), doing
 * the work on an in-memory Store. Replies use the app's envelope {"status":1|0|403,"msg":...,"data":...}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One API path's work; returns the reply's data (null: none). */
    public interface Api { Object call(Req q) throws Exception; }

    /** An error answered as {"status":status,"msg":msg}; status 403 makes the app refresh its token. */
    public static class Fail extends RuntimeException {
        final int status;
        public Fail(String msg) { this(0, msg); }
        public Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** A reply sent as it is, outside the envelope (the upload path's). */
    public static class Raw {
        final int code; final String body;
        public Raw(int code, String body) { this.code = code; this.body = body; }
    }

    /** One request: its parameters (query and body), uploaded files, and the signed-in uid (0: none). */
    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final Store s;
        public final String path;
        public int uid;
        Req(Store s, String path) { this.s = s; this.path = path; }
        public String str(String k) { return str(k, ""); }
        public String str(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        public int num(String k) { return num(k, 0); }
        public int num(String k, int def) {
            try { return Integer.parseInt(str(k, "" + def).trim()); } catch (NumberFormatException e) { return def; }
        }
        /** A parameter the call cannot do without. */
        public String need(String k) {
            String v = str(k, null);
            if (v == null) throw new Fail("缺少参数 " + k);
            return v;
        }
        /** The signed-in user's uid; fails when the call came without a token. */
        public int me() {
            if (uid == 0) throw new Fail("请先登录");
            return uid;
        }
        /** The first of the keys that is present, else def. */
        public String any(String def, String... keys) {
            for (String k : keys) if (!str(k).isEmpty()) return str(k);
            return def;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    public final Store store;
    final Map<String, Api> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        Routes.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) and returns it running. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the last SMS code issued for a phone number (null: none). */
    public String lastSmsCode(String phone) { return store.sms.get(phone); }

    /** Test hook: every auth_token issued so far is expired; calls with one get status 403. */
    public void expireTokens() { store.expireTokens(); }

    /** Test hook: minutes pass for a user: the times on the user's rows (a call begun, calls made, joins) move that far back. */
    public void minutesPass(int uid, int minutes) {
        synchronized (store) {
            for (Map<Integer, JsonObject> rows : store.t.values()) for (JsonObject r : rows.values()) if (Store.i(r, "uid") == uid) {
                r.addProperty("ts", r.get("ts").getAsLong() - minutes * 60L);
                if (r.has("start")) r.addProperty("start", r.get("start").getAsLong() - minutes * 60000L);
            }
        }
    }

    void on(String path, Api api) { routes.put(path, api); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        try {
            if (path.startsWith("/media/") || path.startsWith("/files/") || path.equals("/youdao/dictvoice")) {
                byte[] b = path.startsWith("/media/") ? Media.get(store, path.substring(7))
                        : path.startsWith("/files/") ? store.files.get(path.substring(7)) : Media.silentMp3(1);
                if (b == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
                send(ex, 200, Media.type(path), b);
                return;
            }
            if (path.startsWith("/page/") || path.startsWith("/h5/")) {
                String t = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1><p>"
                        + String.valueOf(ex.getRequestURI().getQuery()).replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = new Req(store, path);
            parseQuery(ex.getRequestURI().getRawQuery(), q.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), q);
            else parseQuery(new String(body, StandardCharsets.UTF_8), q.p);
            JsonObject out = new JsonObject();
            try {
                Api api = routes.get(path);
                if (api == null) throw new Fail("no such path: " + path);
                store.checkToken(q);
                Object data;
                String version = ex.getRequestHeaders().getFirst("App-Version"); // the client version a user last came with
                synchronized (store) {
                    if (q.uid != 0 && version != null) store.user(q.uid).addProperty("version", version);
                    data = api.call(q);
                }
                if (data instanceof Raw) {
                    send(ex, ((Raw) data).code, "application/json; charset=utf-8", ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                out.addProperty("status", 1);
                out.addProperty("msg", "ok");
                if (data != null) out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (Fail f) {
                out.addProperty("status", f.status);
                out.addProperty("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void parseQuery(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: plain fields go to q.p, file parts to q.files (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Req q) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "");
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) {
                q.files.put(n.group(1), bytes);
                q.fileNames.put(n.group(1), f.group(1));
            } else {
                q.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8723);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }
}
