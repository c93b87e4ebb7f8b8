/*
 * Part of the stand-in server (see StubServer): the in-memory store. Rows are JSON objects in named tables,
 * keyed by "id"; starting rows come from the classpath resource stubserver/data.json, where "{base}" stands
 * for this server's address.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public final String base;
    final Map<String, Map<Integer, JsonObject>> t = new HashMap<>();
    private int nextId = 1000;
    /** phone -> last SMS code issued */
    final Map<String, String> sms = new ConcurrentHashMap<>();
    /** uid -> password */
    final Map<Integer, String> passwords = new HashMap<>();
    /** auth_token -> uid; expired auth tokens; refresh_token -> uid */
    final Map<String, Integer> auth = new ConcurrentHashMap<>(), refresh = new ConcurrentHashMap<>();
    final java.util.Set<String> expired = ConcurrentHashMap.newKeySet();
    /** stored uploads: key -> bytes (served at /files/key) */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Random random = new Random();

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet())
                for (JsonElement row : e.getValue().getAsJsonArray()) add(e.getKey(), row.getAsJsonObject());
        } catch (Exception e) {
            throw new RuntimeException("stubserver/data.json: " + e, e);
        }
        for (JsonObject u : all("user")) passwords.put(u.get("uid").getAsInt(), "123456");
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    Map<Integer, JsonObject> table(String name) { return t.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    /** Adds a row (giving it an id and create_time when it lacks them) and returns it. */
    synchronized JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", ++nextId);
        if (!row.has("create_time")) row.addProperty("create_time", now());
        if (!row.has("ts")) row.addProperty("ts", System.currentTimeMillis() / 1000);
        table(table).put(row.get("id").getAsInt(), row);
        return row;
    }

    JsonObject get(String table, int id) {
        JsonObject r = table(table).get(id);
        if (r == null) throw new StubServer.Fail("内容不存在或已删除");
        return r;
    }

    JsonObject find(String table, int id) { return table(table).get(id); }

    List<JsonObject> all(String table) { return new ArrayList<>(table(table).values()); }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).values().stream().filter(p).collect(Collectors.toList());
    }

    /** The first row whose field k equals v (compared as text), or null. */
    JsonObject first(String table, String k, Object v) {
        for (JsonObject r : table(table).values()) if (eq(r, k, v)) return r;
        return null;
    }

    static boolean eq(JsonObject r, String k, Object v) {
        return r.has(k) && !r.get(k).isJsonNull() && r.get(k).getAsString().equals(String.valueOf(v));
    }

    /** Rows where each (k, v) pair matches. */
    List<JsonObject> match(String table, Object... kv) {
        return where(table, r -> {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!eq(r, (String) kv[i], kv[i + 1])) return false;
            return true;
        });
    }

    int remove(String table, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject r : where(table, p)) { table(table).remove(r.get("id").getAsInt()); n++; }
        return n;
    }

    static int i(JsonObject r, String k) {
        try { return r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsInt() : 0; } catch (Exception e) { return 0; }
    }

    static String s(JsonObject r, String k) { return r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsString() : ""; }

    /** Adds n to a numeric field of a row. */
    static void inc(JsonObject r, String k, int n) { r.addProperty(k, i(r, k) + n); }

    /** Newest first. */
    static List<JsonObject> newest(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    /** One page of a list; page numbers count from 1 (or start/offset counts rows from 0). */
    static List<JsonObject> page(List<JsonObject> l, StubServer.Req q) {
        int size = q.num("rows", q.num("size", q.num("pagesize", q.num("page_size", q.num("limit", 20)))));
        int from = q.p.containsKey("start") || q.p.containsKey("offset") ? q.num("start", q.num("offset"))
                : (Math.max(1, q.num("page", q.num("p", 1))) - 1) * size;
        if (size <= 0 || from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(Math.max(0, from), Math.min(l.size(), from + size)));
    }

    // ---- users and tokens ----

    JsonObject user(int uid) {
        JsonObject u = first("user", "uid", uid);
        if (u == null) throw new StubServer.Fail("用户不存在");
        return u;
    }

    /** A user's public card (no tokens). */
    JsonObject card(int uid) {
        JsonObject u = user(uid).deepCopy();
        for (String k : new String[]{"auth_token", "refresh_token", "upload_token", "upload_pictoken", "mobile"}) u.remove(k);
        return u;
    }

    /** Adds a new account (area "0": no city, as LocationUtil reads it); returns its row. */
    synchronized JsonObject newUser(String mobile, String password, String nickname) {
        int uid = ++nextId;
        JsonObject u = add("user", o("id", uid, "uid", uid, "uc_id", uid, "nickname", nickname, "avatar", base + "/media/avatar.png",
                "signature", "", "sex", 0, "birthday", "", "area", "0", "school_str", "", "mobile", mobile, "type", "1", "identity", 0,
                "img_url", base + "/files/", "msglog_url", base + "/files/", "fans", 0, "follows", 0, "balance", 0, "cover", ""));
        passwords.put(uid, password);
        return u;
    }

    /** Gives a user new tokens and returns the user's full row (as at login). */
    JsonObject login(JsonObject u) {
        int uid = i(u, "uid");
        auth.values().removeIf(v -> v == uid);
        refresh.values().removeIf(v -> v == uid);
        String a = UUID.randomUUID().toString().replace("-", ""), r = UUID.randomUUID().toString().replace("-", "");
        auth.put(a, uid);
        refresh.put(r, uid);
        u.addProperty("auth_token", a);
        u.addProperty("refresh_token", r);
        if (s(u, "upload_token").isEmpty()) {
            u.addProperty("upload_token", "up-" + uid + "-" + r.substring(0, 8));
            u.addProperty("upload_pictoken", "up-" + uid + "-" + r.substring(8, 16));
        }
        return u;
    }

    /** New auth and refresh tokens for a refresh token (the old pair stops working). */
    JsonObject refresh(String refreshToken) {
        Integer uid = refresh.get(refreshToken);
        if (uid == null) throw new StubServer.Fail("登录已失效，请重新登录");
        JsonObject u = login(user(uid));
        return o("auth_token", s(u, "auth_token"), "refresh_token", s(u, "refresh_token"));
    }

    void expireTokens() { expired.addAll(auth.keySet()); }

    /** Checks the uid/auth_token a call sends: unknown or expired answers 403 (the app then refreshes). */
    void checkToken(StubServer.Req q) {
        String a = q.str("auth_token");
        if (a.isEmpty()) return;
        Integer uid = auth.get(a);
        if (uid == null || expired.contains(a) || (!q.str("uid").isEmpty() && !q.str("uid").equals("" + uid)))
            throw new StubServer.Fail(403, "auth_token 已过期");
        q.uid = uid;
    }

    /** The uid an upload token (a user's upload_token / upload_pictoken, kept across logins) belongs to, else a failure. */
    int uploadUser(String token) {
        for (JsonObject u : all("user"))
            if (token != null && !token.isEmpty() && (token.equals(s(u, "upload_token")) || token.equals(s(u, "upload_pictoken"))))
                return i(u, "uid");
        throw new StubServer.Fail(401, "上传凭证无效");
    }

    String newSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        return code;
    }

    void checkSms(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) throw new StubServer.Fail("验证码错误");
        sms.remove(phone);
    }
}
