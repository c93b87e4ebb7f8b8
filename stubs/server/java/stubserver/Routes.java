/*
 * Part of the stand-in server (see StubServer): the API paths of the app's NetInterface for accounts, courses,
 * dubbing works, comments, follows, photos, words and messages (groups, teachers, calls and wallet:
 * GroupTeacherWalletRoutes).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.arr;
import static stubserver.Store.i;
import static stubserver.Store.newest;
import static stubserver.Store.o;
import static stubserver.Store.page;
import static stubserver.Store.s;

class Routes {
    static void register(StubServer sv) {
        Store st = sv.store;
        // ---- accounts ----
        sv.on("/api/user/code", q -> {
            String m = q.need("mobile");
            boolean known = st.first("user", "mobile", m) != null;
            if (q.num("type") == 3 && !known) throw new StubServer.Fail("该手机号未注册");
            if (q.num("type") == 1 && known) throw new StubServer.Fail("该手机号已注册");
            st.newSms(m);
            return o("code", "");
        });
        sv.on("/api/user/check_mobile", q -> {
            if (st.first("user", "mobile", q.need("mobile")) != null) throw new StubServer.Fail("该手机号已注册");
            String code = st.sms.get(q.str("mobile"));
            if (code == null || !code.equals(q.str("code"))) throw new StubServer.Fail("验证码错误");
            return null;
        });
        sv.on("/api/user/register", q -> {
            String m = q.need("mobile");
            if (st.first("user", "mobile", m) != null) throw new StubServer.Fail("该手机号已注册");
            if (q.str("password").length() < 6) throw new StubServer.Fail("密码至少6位");
            st.checkSms(m, q.str("code"));
            return st.login(st.newUser(m, q.str("password"), q.str("nickname", "user" + m.substring(Math.max(0, m.length() - 4)))));
        });
        sv.on("/api/user/login", q -> {
            JsonObject u = st.first("user", "mobile", q.need("mobile"));
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            if (!q.str("password").equals(st.passwords.get(i(u, "uid")))) throw new StubServer.Fail("密码错误");
            return st.login(u);
        });
        sv.on("/api/user/visitor", q -> {
            JsonObject u = st.newUser("", "", "游客");
            u.addProperty("type", "0");
            u.addProperty("nickname", "游客" + i(u, "uid"));
            return st.login(u);
        });
        sv.on("/api/user/third_login", q -> {
            JsonObject u = st.first("user", "third_" + q.need("type"), q.need("open_id"));
            if (u == null) {
                u = st.newUser("", "", q.str("nickname", "user"));
                u.addProperty("type", typeDigit(q));
                u.addProperty("third_" + q.str("type"), q.str("open_id"));
                if (!q.str("avatar").isEmpty()) u.addProperty("avatar", q.str("avatar"));
                u.addProperty("sex", q.num("sex"));
            }
            return st.login(u);
        });
        sv.on("/api/user/refresh_token", q -> st.refresh(q.need("refresh_token")));
        sv.on("/api/user/logout", q -> {
            int me = q.me();
            st.auth.values().removeIf(v -> v == me);
            st.refresh.values().removeIf(v -> v == me);
            return null;
        });
        sv.on("/api/user/tieup_mobile", q -> {
            JsonObject u = st.user(q.me());
            String m = q.need("mobile");
            if (st.first("user", "mobile", m) != null) throw new StubServer.Fail("该手机号已绑定其他账号");
            st.checkSms(m, q.str("code"));
            u.addProperty("mobile", m);
            addType(u, "1");
            if (!q.str("nickname").isEmpty()) u.addProperty("nickname", q.str("nickname"));
            u.addProperty("tied", 1);
            st.passwords.put(q.uid, q.str("password"));
            return u;
        });
        sv.on("/api/user/tieup_third", q -> {
            JsonObject u = st.user(q.me());
            JsonObject other = st.first("user", "third_" + q.need("type"), q.need("open_id"));
            if (other != null && other != u) throw new StubServer.Fail("该账号已绑定其他用户");
            u.addProperty("third_" + q.str("type"), q.str("open_id"));
            addType(u, typeDigit(q));
            // as the app's tie screen does: the account's first tie (no phone bind or account tie before it) takes the third-party nickname
            if (!u.has("tied") && !q.str("nickname").isEmpty()) u.addProperty("nickname", q.str("nickname"));
            u.addProperty("tied", 1);
            return u;
        });
        sv.on("/api/user/unbind_mobile", q -> {
            JsonObject u = st.user(q.me());
            st.checkSms(q.need("mobile"), q.str("code"));
            if (s(u, "type").replace("1", "").isEmpty()) throw new StubServer.Fail("至少保留一种登录方式");
            u.addProperty("mobile", "");
            u.addProperty("type", s(u, "type").replace("1", ""));
            return u;
        });
        sv.on("/api/user/unbind_third", q -> {
            JsonObject u = st.user(q.me());
            String t = typeDigit(q);
            if (s(u, "type").replace(t, "").isEmpty()) throw new StubServer.Fail("至少保留一种登录方式");
            u.remove("third_" + q.str("type"));
            u.addProperty("type", s(u, "type").replace(t, ""));
            return u;
        });
        sv.on("/api/user/reset_pwd", q -> {
            JsonObject u = st.first("user", "mobile", q.need("mobile"));
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            st.checkSms(q.str("mobile"), q.str("code"));
            st.passwords.put(i(u, "uid"), q.need("password"));
            return o("uid", i(u, "uid"), "mobile", s(u, "mobile"));
        });
        sv.on("/api/user/change_pwd", q -> {
            JsonObject u = st.user(q.me());
            if (!q.str("old_password").equals(st.passwords.get(q.uid))) throw new StubServer.Fail("原密码错误");
            st.passwords.put(q.uid, q.need("password"));
            return o("uid", q.uid, "mobile", s(u, "mobile"));
        });
        sv.on("/api/user/change_mobile", q -> {
            JsonObject u = st.user(q.me());
            if (!q.str("old_mobile").equals(s(u, "mobile"))) throw new StubServer.Fail("原手机号不正确");
            if (st.first("user", "mobile", q.need("mobile")) != null) throw new StubServer.Fail("该手机号已注册");
            st.checkSms(q.str("mobile"), q.str("code"));
            u.addProperty("mobile", q.str("mobile"));
            return null;
        });
        sv.on("/api/user/modify", q -> {
            JsonObject u = st.user(q.me());
            // the app sends a partly filled User: empty fields and sex 0 mean "unchanged"
            for (String k : new String[]{"nickname", "signature", "birthday", "area", "school_str", "avatar"})
                if (!q.str(k).isEmpty()) u.addProperty(k, q.str(k));
            if (q.num("sex") > 0) u.addProperty("sex", q.num("sex"));
            if (!q.str("area").isEmpty()) u.addProperty("area_id", q.num("area")); // area: the city's code, as in res/raw/unidic.json
            return u;
        });
        sv.on("/api/user/avatar", q -> {
            JsonObject u = st.user(q.me());
            u.addProperty("avatar", st.base + "/files/" + q.need("key"));
            return u;
        });
        sv.on("/api/user/cover", q -> {
            JsonObject u = st.user(q.me());
            u.addProperty("cover", st.base + "/files/" + q.need("key"));
            return o("cover", s(u, "cover"));
        });
        sv.on("/api/user/search", q -> page(newest(st.where("user", u -> s(u, "nickname").toLowerCase()
                .contains(q.str("keyword").toLowerCase()) && !s(u, "type").equals("0"))), q).stream().map(u -> person(st, u, q.uid)).toArray());
        sv.on("/api/user/hot", q -> {
            List<JsonObject> l = st.where("user", u -> !s(u, "type").equals("0"));
            l.sort(Comparator.comparingInt(u -> -st.match("follow", "follow_uid", i(u, "uid")).size()));
            return page(l, q).stream().map(u -> person(st, u, q.uid)).toArray();
        });
        // the stand-ins for the outside sign-in providers
        sv.on("/api/third/weibo_user", q -> weibo(q.need("open_id")));
        // Any uid gets a made-up profile: names built from the uid, an empty picture and gender
        // always "m". No access token is checked. Weibo's users/show API, unlike this stub, needs
        // an access token and returns the account's real profile.
        sv.on("/2/users/show.json", q -> new StubServer.Raw(200, weibo(q.need("uid")).toString()));
        sv.on("/api/third/wechat_auth", q -> o("access_token", "wx-token-" + q.need("code"), "expires_in", 7200,
                "refresh_token", "wx-refresh-" + q.str("code"), "openid", q.str("code"), "scope", "snsapi_userinfo", "unionid", q.str("code")));
        sv.on("/api/third/wechat_user", q -> o("openid", q.need("open_id"), "nickname", q.str("open_id"), "sex", "1", "headimgurl", ""));

        // ---- courses, albums, home ----
        sv.on("/api/course/detail", q -> course(st, st.get("course", q.num("id")), q.uid));
        sv.on("/api/course/categories", q -> {
            JsonArray out = new JsonArray();
            out.add(o("name", "难度", "key", "dif_level", "checked", "0", "list", new JsonObject[]{o("name", "全部", "value", "0"),
                    o("name", "初级", "value", "1"), o("name", "中级", "value", "2"), o("name", "高级", "value", "3")}));
            out.add(o("name", "排序", "key", "order", "checked", "new", "list", new JsonObject[]{o("name", "最新", "value", "new"),
                    o("name", "最热", "value", "hot")}));
            return out;
        });
        sv.on("/api/course/list", q -> courses(st, page(filter(st.where("course", c -> (q.num("category_id") == 0 || i(c, "category_id") == q.num("category_id"))
                && (q.num("ishow") == 0 || i(c, "ishow") == q.num("ishow"))), q), q), q.uid));
        sv.on("/api/course/hot", q -> {
            List<JsonObject> l = st.all("course");
            l.sort(Comparator.comparingInt(c -> -i(c, "views")));
            return courses(st, page(l, q), q.uid);
        });
        sv.on("/api/album/list", q -> arr(page(filter(st.where("album", a -> q.num("category_id") == 0
                || i(a, "category_id") == q.num("category_id")), q), q)));
        sv.on("/api/album/detail", q -> {
            JsonObject a = st.get("album", q.num("album_id"));
            Store.inc(a, "views", 1);
            return a;
        });
        sv.on("/api/album/courses", q -> courses(st, page(albumCourses(st, q.num("album_id")), q), q.uid));
        sv.on("/api/course/search", q -> {
            String k = q.str("keyword").toLowerCase();
            JsonArray out = new JsonArray();
            if (!q.str("scope").equals("group"))
                for (JsonObject a : st.where("album", a -> s(a, "album_title").toLowerCase().contains(k)))
                    out.add(o("type", "album", "album", a));
            for (JsonObject c : st.where("course", c -> s(c, "title").toLowerCase().contains(k)))
                out.add(o("type", "course", "course", course(st, c, q.uid)));
            List<JsonObject> l = new ArrayList<>();
            out.forEach(e -> l.add(e.getAsJsonObject()));
            return arr(page(l, q));
        });
        sv.on("/api/course/names", q -> { // only the titles changed after the newest time the app holds (type 0 course, 1 album)
            JsonArray c = new JsonArray(), a = new JsonArray();
            for (JsonObject r : st.where("course", r -> i(r, "ts") > q.num("course_time")))
                c.add(o("id", i(r, "id"), "title", s(r, "title"), "type", 0, "update_time", i(r, "ts")));
            for (JsonObject r : st.where("album", r -> i(r, "ts") > q.num("album_time")))
                a.add(o("id", i(r, "id"), "title", s(r, "album_title"), "type", 1, "update_time", i(r, "ts")));
            return o("course", c, "album", a);
        });
        sv.on("/api/course/privilege", q -> {
            JsonObject c = st.find("course", q.num("course_id"));
            if (c != null && i(course(st, c, q.me()), "is_unlock") == 0) throw new StubServer.Fail("该课程尚未解锁，请先完成上一关");
            return null;
        });
        sv.on("/api/collect/status", q -> o("is_collect", collected(st, q) ? 1 : 0));
        sv.on("/api/collect/add", q -> {
            if (!collected(st, q)) st.add("collect", o("uid", q.me(), "course_id", q.num("course_id"), "album_id", q.num("album_id")));
            return null;
        });
        sv.on("/api/collect/cancel", q -> {
            st.remove("collect", r -> i(r, "uid") == q.me() && collects(r, q));
            return null;
        });
        sv.on("/api/collect/list", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : page(newest(st.match("collect", "uid", q.num("to_uid", q.me()))), q)) {
                boolean album = i(r, "course_id") == 0;
                JsonObject x = album ? st.find("album", i(r, "album_id")) : st.find("course", i(r, "course_id"));
                if (x == null) continue;
                out.add(o("id", i(r, "id"), "course_id", i(r, "course_id"), "album_id", i(r, "album_id"), "isalbum", album ? 1 : 0,
                        "type", album ? "album" : "course", "title", s(x, album ? "album_title" : "title"), "pic", s(x, "pic"),
                        "create_time", s(r, "create_time"), album ? "album" : "course", album ? x : course(st, x, q.uid)));
            }
            return out;
        });
        sv.on("/api/course/video_url", q -> o("video_url", s(st.get("course", q.num("course_id")), "video")));
        sv.on("/api/course/private_video", q -> {
            String v = q.need("video");
            return o("video_url", v.startsWith("http") ? v : st.base + (v.startsWith("/") ? "" : "/media/") + v);
        });
        sv.on("/api/advert/get", q -> {
            JsonObject a = st.first("advert", "position", q.str("position"));
            if (a == null) throw new StubServer.Fail("暂无广告");
            return a;
        });
        sv.on("/api/city/list", q -> arr(st.all("city").stream().map(c -> o("id", i(c, "id"), "name", s(c, "name"),
                "header", s(c, "key"), "key", s(c, "key"), "is_hot", i(c, "is_hot"))).collect(java.util.stream.Collectors.toList())));
        sv.on("/api/home", q -> {
            JsonArray slider = new JsonArray();
            for (JsonObject a : st.match("advert", "position", "home")) slider.add(o("url", s(a, "url"), "type", s(a, "type"), "title", s(a, "title"), "pic", s(a, "pic")));
            List<JsonObject> best = st.all("show");
            best.sort(Comparator.comparingInt(a -> -i(a, "supports")));
            JsonArray out = new JsonArray();
            out.add(o("id", 1, "title", "推荐", "module", "slider", "icon", "", "cover", "", "slider", slider));
            out.add(o("id", 2, "title", "最新配音", "module", "show", "icon", "", "cover", "", "show", arts(st, newest(st.all("show")).subList(0, Math.min(6, st.all("show").size())), q.uid)));
            out.add(o("id", 3, "title", "精选配音", "module", "best_show", "icon", "", "cover", "", "best_show", arts(st, best.subList(0, Math.min(6, best.size())), q.uid)));
            for (JsonObject c : st.all("category")) { // one module a category: its id opens the category's More list
                boolean album = s(c, "type").equals("album");
                List<JsonObject> l = st.match(album ? "album" : "course", "category_id", i(c, "id"));
                out.add(o("id", i(c, "id"), "title", s(c, "title"), "module", album ? "album" : "course", "icon", s(c, "pic"), "cover", "",
                        album ? "album" : "course", album ? arr(l) : courses(st, l, q.uid)));
            }
            out.add(o("id", 6, "title", "I秀", "module", "ishow", "icon", st.base + "/media/ishow_icon.png", "cover", st.base + "/media/ishow_cover.jpg"));
            return out;
        });
        sv.on("/api/ishow/home", q -> {
            JsonArray sliders = new JsonArray(), classes = new JsonArray();
            for (JsonObject a : st.match("advert", "position", "home")) sliders.add(o("url", s(a, "url"), "type", s(a, "type"), "title", s(a, "title"), "pic", s(a, "pic")));
            for (JsonObject c : st.match("course", "ishow", 1)) classes.add(o("id", i(c, "id"), "title", s(c, "title"), "pic", s(c, "pic"), "course_id", i(c, "id")));
            return o("sliders", sliders, "classes", classes);
        });
        sv.on("/api/ishow/rank", q -> {
            // course_id 0 or -1: all courses; ishow_type 2: iShow courses only; time_type 1 today, 2 the last 7 days, else all time;
            // area_type 2 my school, 1 my class (by the accounts that uploaded), else the whole country
            int area = q.num("area_type"), time = q.num("time_type");
            JsonObject me = q.uid == 0 ? null : st.user(q.uid);
            String since = time == 1 || time == 2 ? java.time.LocalDate.now().minusDays(time == 1 ? 0 : 6).toString() : "";
            List<JsonObject> l = st.where("show", a -> (q.num("course_id") <= 0 || i(a, "course_id") == q.num("course_id"))
                    && (q.num("ishow_type") != 2 || i(a, "ishow") == 1) && s(a, "create_time").compareTo(since) >= 0
                    && (area != 1 && area != 2 || me != null && sameSchool(st.user(i(a, "uid")), me, area == 1)));
            l.sort(Comparator.comparingInt(a -> -(i(a, "supports") * 10 + i(a, "views"))));
            return arts(st, page(l, q), q.uid);
        });

        // ---- dubbing works ----
        sv.on("/upload", q -> {
            try {
                int uid = st.uploadUser(q.str("token"));
                byte[] b = q.files.get("file");
                if (b == null) return new StubServer.Raw(400, "{\"error\":\"no file\"}");
                String key = q.str("key", "u" + uid + "/" + System.nanoTime());
                st.files.put(key, b);
                StringBuilder h = new StringBuilder();
                for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) h.append(String.format("%02x", x));
                return new StubServer.Raw(200, o("key", key, "hash", h.toString()).toString());
            } catch (StubServer.Fail f) {
                return new StubServer.Raw(401, o("error", f.getMessage()).toString());
            }
        });
        sv.on("/api/show/upload", q -> {
            int me = q.me();
            String key = fileKey(q.need("file_info"));
            if (!st.files.containsKey(key)) throw new StubServer.Fail("视频未上传");
            JsonObject c = st.get("course", q.num("course_id"));
            JsonObject a = st.add("show", o("uid", me, "course_id", i(c, "id"), "course_title", s(c, "title"), "album_id", q.num("album_id"),
                    "video", st.base + "/files/" + key, "audio", s(c, "audio"), "pic", s(c, "pic"), "subtitle_en", s(c, "subtitle_en"),
                    "subtitle_zh", s(c, "subtitle_zh"), "ishow", i(c, "ishow"), "comments", 0, "supports", 0, "views", 0,
                    "area_id", q.num("area_id"), "group_id", q.num("group_id"), "task_id", q.num("task_id"),
                    "lon", coord(q.str("lon")), "lat", coord(q.str("lat")), "top", 0));
            if (i(c, "album_id") != 0) // dubbing a level unlocks the album's next level for this user
                for (JsonObject next : albumCourses(st, i(c, "album_id")))
                    if (i(next, "level") == i(c, "level") + 1) { st.add("unlock", o("uid", me, "course_id", i(next, "id"))); break; }
            return o("show_id", i(a, "id"), "video_url", s(a, "video"), "share_url", st.base + "/page/show?id=" + i(a, "id"));
        });
        sv.on("/api/show/detail", q -> art(st, st.get("show", q.num("show_id")), q.uid));
        sv.on("/api/show/count", q -> o("photos", st.match("photo", "uid", q.me()).size(), "shows", st.match("show", "uid", q.uid).size(),
                "collects", st.match("collect", "uid", q.uid).size()));
        sv.on("/api/show/list", q -> {
            int to = q.num("to_uid", q.me());
            if (to != q.me()) visit(st, to, q.uid);
            List<JsonObject> l = newest(st.where("show", a -> i(a, "uid") == to && s(a, "course_title").toLowerCase().contains(q.str("keyword").toLowerCase())));
            l.sort(Comparator.comparingInt(a -> -i(a, "top")));
            return arts(st, page(l, q), q.uid);
        });
        sv.on("/api/show/delete", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : q.need("ids").split(",")) {
                JsonObject a = st.get("show", Integer.parseInt(id.trim()));
                if (i(a, "uid") != q.me()) throw new StubServer.Fail("只能删除自己的作品");
                l.add(a);
            }
            st.remove("show", l::contains);
            return null;
        });
        sv.on("/api/show/top", q -> { mine(st, q).addProperty("top", (int) (System.currentTimeMillis() / 1000)); return null; });
        sv.on("/api/show/cancel_top", q -> { mine(st, q).addProperty("top", 0); return null; });
        sv.on("/api/show/praise", q -> {
            JsonObject a = st.get("show", q.num("show_id"));
            if (!st.match("support", "uid", q.me(), "show_id", i(a, "id")).isEmpty()) throw new StubServer.Fail("已经赞过了");
            st.add("support", o("uid", q.uid, "show_id", i(a, "id")));
            Store.inc(a, "supports", 1);
            message(st, i(a, "uid"), q.uid, "supports", "赞了你的配音《" + s(a, "course_title") + "》", i(a, "id"));
            return null;
        });
        sv.on("/api/show/cancel_praise", q -> {
            JsonObject a = st.get("show", q.num("show_id"));
            if (st.remove("support", r -> i(r, "uid") == q.me() && i(r, "show_id") == i(a, "id")) > 0) Store.inc(a, "supports", -1);
            return null;
        });
        sv.on("/api/show/view", q -> { Store.inc(st.get("show", q.num("show_id")), "views", 1); return null; });
        sv.on("/api/show/share", q -> {
            JsonObject a = st.get("show", q.num("show_id"));
            if (st.match("share", "uid", q.me(), "show_id", i(a, "id")).isEmpty()) {
                st.add("share", o("uid", q.uid, "show_id", i(a, "id")));
                Store.inc(a, "shares", 1);
            }
            return null;
        });
        sv.on("/api/show/suggest", q -> {
            st.add("suggest", o("uid", q.me(), "show_id", i(st.get("show", q.num("show_id")), "id")));
            return null;
        });

        // ---- comments ----
        sv.on("/api/comment/list", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : page(newest(st.match("comment", "show_id", q.num("show_id"), "parent_id", 0)), q)) {
                JsonObject w = comment(st, c);
                JsonArray reply = new JsonArray();
                for (JsonObject r : st.match("comment", "parent_id", i(c, "id"))) reply.add(comment(st, r));
                w.add("reply", reply);
                out.add(w);
            }
            return out;
        });
        sv.on("/api/comment/commit", q -> {
            JsonObject a = st.get("show", q.num("show_id"));
            if (q.str("comment").isEmpty() && q.str("audio").isEmpty()) throw new StubServer.Fail("评论内容不能为空");
            JsonObject c = st.add("comment", o("show_id", i(a, "id"), "uid", q.me(), "to_uid", 0, "parent_id", 0, "comment", q.str("comment"),
                    "audio", q.str("audio"), "audio_timelen", q.str("audio_timelen")));
            Store.inc(a, "comments", 1);
            message(st, i(a, "uid"), q.uid, "comments", q.str("comment", "[语音]"), i(a, "id"));
            return o("comment_id", i(c, "id"));
        });
        sv.on("/api/comment/reply", q -> {
            JsonObject to = st.get("comment", q.num("comment_id"));
            int top = i(to, "parent_id") == 0 ? i(to, "id") : i(to, "parent_id");
            JsonObject c = st.add("comment", o("show_id", i(to, "show_id"), "uid", q.me(), "to_uid", i(to, "uid"), "parent_id", top,
                    "comment", q.str("comment"), "audio", q.str("audio"), "audio_timelen", q.str("audio_timelen")));
            Store.inc(st.get("show", i(to, "show_id")), "comments", 1);
            message(st, i(to, "uid"), q.uid, "comments", q.str("comment", "[语音]"), i(to, "show_id"));
            return o("comment_id", i(c, "id"));
        });
        sv.on("/api/comment/delete", q -> {
            JsonObject c = st.get("comment", q.num("comment_id"));
            JsonObject a = st.get("show", i(c, "show_id"));
            if (i(c, "uid") != q.me() && i(a, "uid") != q.uid) throw new StubServer.Fail("无权删除该评论");
            int n = st.remove("comment", r -> r == c || i(r, "parent_id") == i(c, "id"));
            Store.inc(a, "comments", -n);
            return null;
        });

        // ---- follows, visitors, black list ----
        sv.on("/api/follow/add", q -> {
            int to = i(st.user(q.num("follow_uid")), "uid");
            if (to == q.me()) throw new StubServer.Fail("不能关注自己");
            if (!st.match("black", "uid", to, "black_uid", q.uid).isEmpty()) throw new StubServer.Fail("对方已将你拉黑");
            if (!st.match("follow", "uid", q.uid, "follow_uid", to).isEmpty()) throw new StubServer.Fail("已经关注过了");
            st.add("follow", o("uid", q.uid, "follow_uid", to, "top", 0, "fans_top", 0));
            message(st, to, q.uid, "fans", "关注了你", 0);
            return null;
        });
        sv.on("/api/follow/del", q -> {
            st.remove("follow", r -> i(r, "uid") == q.me() && i(r, "follow_uid") == q.num("follow_uid"));
            return null;
        });
        sv.on("/api/follow/attention", q -> follows(st, q, true));
        sv.on("/api/follow/fans", q -> follows(st, q, false));
        sv.on("/api/follow/top", q -> { followRow(st, q).addProperty(q.str("type").equals("fans") ? "fans_top" : "top", (int) (System.currentTimeMillis() / 1000)); return null; });
        sv.on("/api/follow/cancel_top", q -> { followRow(st, q).addProperty(q.str("type").equals("fans") ? "fans_top" : "top", 0); return null; });
        sv.on("/api/visitor/list", q -> {
            int to = q.num("to_uid", q.me());
            List<JsonObject> l = newest(st.match("visit", "uid", to));
            l.sort((a, b) -> s(b, "update_time").compareTo(s(a, "update_time")));
            JsonArray lists = new JsonArray();
            for (JsonObject v : page(l, q)) {
                JsonObject p = person(st, st.user(i(v, "visitor_uid")), q.uid);
                p.addProperty("id", i(v, "id"));
                p.addProperty("visitor_uid", i(v, "visitor_uid"));
                p.addProperty("update_time", s(v, "update_time"));
                p.addProperty("info", s(p, "signature"));
                lists.add(p);
            }
            return o("num", l.size(), "lists", lists);
        });
        sv.on("/api/black/add", q -> {
            int b = i(st.user(q.num("black_uid")), "uid");
            if (st.match("black", "uid", q.me(), "black_uid", b).isEmpty()) st.add("black", o("uid", q.uid, "black_uid", b));
            st.remove("follow", r -> i(r, "uid") == b && i(r, "follow_uid") == q.uid);
            return null;
        });
        sv.on("/api/black/cancel", q -> {
            st.remove("black", r -> i(r, "uid") == q.me() && i(r, "black_uid") == q.num("black_uid"));
            return null;
        });
        sv.on("/api/black/list", q -> page(newest(st.match("black", "uid", q.me())), q).stream()
                .map(b -> o("black_uid", i(b, "black_uid"), "nickname", s(st.user(i(b, "black_uid")), "nickname"))).toArray());

        // ---- photos, words, messages ----
        sv.on("/api/photo/list", q -> {
            int to = q.num("to_uid", q.me());
            List<JsonObject> l = newest(st.match("photo", "uid", to));
            JsonArray lists = new JsonArray();
            for (JsonObject p : page(l, q)) lists.add(o("photo_id", i(p, "id"), "photo", s(p, "photo"), "big_photo", s(p, "photo"),
                    "iscover", i(p, "iscover"), "isavatar", i(p, "isavatar")));
            return o("num", l.size(), "lists", lists);
        });
        sv.on("/api/photo/upload", q -> {
            st.add("photo", o("uid", q.me(), "photo", st.base + "/files/" + q.need("key"), "iscover", 0, "isavatar", 0));
            return null;
        });
        sv.on("/api/photo/set", q -> {
            JsonObject p = st.get("photo", q.num("photo_id"));
            if (i(p, "uid") != q.me()) throw new StubServer.Fail("只能设置自己的照片");
            JsonObject u = st.user(q.uid);
            switch (q.str("type")) {
                case "delete": st.remove("photo", r -> r == p); break;
                case "avatar": st.match("photo", "uid", q.uid).forEach(r -> r.addProperty("isavatar", 0));
                    p.addProperty("isavatar", 1); u.addProperty("avatar", s(p, "photo")); break;
                case "cover": st.match("photo", "uid", q.uid).forEach(r -> r.addProperty("iscover", 0));
                    p.addProperty("iscover", 1); u.addProperty("cover", s(p, "photo")); break;
                default: throw new StubServer.Fail("未知操作 " + q.str("type"));
            }
            return null;
        });
        sv.on("/api/photo/delete", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : q.need("ids").split(",")) {
                JsonObject p = st.get("photo", Integer.parseInt(id.trim()));
                if (i(p, "uid") != q.me()) throw new StubServer.Fail("只能删除自己的照片");
                l.add(p);
            }
            st.remove("photo", l::contains);
            return null;
        });
        sv.on("/api/school/list", q -> arr(st.where("school", r -> q.str("area_id").isEmpty() || s(r, "area_id").equals(q.str("area_id")))));
        sv.on("/api/word/add", q -> {
            int me = q.me();
            JsonArray words = JsonParser.parseString(q.need("words")).getAsJsonArray();
            for (int k = 0; k < words.size(); k++) {
                JsonObject w = words.get(k).getAsJsonObject();
                String word = s(w, "word");
                st.remove("word", r -> i(r, "uid") == me && s(r, "word").equals(word));
                if (q.num("is_add", 1) == 1) { JsonObject row = w.deepCopy(); row.remove("id"); row.addProperty("uid", me); st.add("word", row); }
            }
            return null;
        });
        sv.on("/api/word/list", q -> arr(page(newest(st.match("word", "uid", q.me())), q)));
        sv.on("/api/message/list", q -> {
            List<JsonObject> l = page(newest(st.where("message", m -> i(m, "to_uid") == q.me()
                    && (q.str("type").isEmpty() || s(m, "msg_type").equals(q.str("type"))))), q);
            JsonArray out = new JsonArray();
            for (JsonObject m : l) {
                JsonObject from = st.user(i(m, "from_uid"));
                out.add(o("id", i(m, "id"), "from_uid", i(m, "from_uid"), "avatar", s(from, "avatar"), "nickname", s(from, "nickname"),
                        "content", s(m, "content"), "msg_type", s(m, "msg_type"), "tyid", i(m, "tyid"), "create_time", i(m, "ts"),
                        "status", i(m, "status")));
                m.addProperty("status", 1);
            }
            return out;
        });
        sv.on("/api/message/delete", q -> {
            int me = q.me();
            st.remove("message", m -> i(m, "to_uid") == me && s(m, "msg_type").equals(q.str("type"))
                    && (q.num("is_clear") == 1 || i(m, "id") == q.num("msg_id")));
            return null;
        });
        sv.on("/api/message/user_list", q -> { // private messages with one user (uid_to 0: the app's assistant), oldest first
            int me = q.me(), other = q.num("uid_to");
            JsonArray out = new JsonArray();
            for (JsonObject m : st.where("pm", m -> i(m, "from_uid") == me && i(m, "to_uid") == other || i(m, "from_uid") == other && i(m, "to_uid") == me)) {
                JsonObject from = i(m, "from_uid") == 0 ? o("nickname", "小助手", "avatar", st.base + "/media/assistant.png") : st.user(i(m, "from_uid"));
                out.add(o("id", i(m, "id"), "from_uid", i(m, "from_uid"), "status", i(m, "status"), "create_time", i(m, "ts"), "nickname", s(from, "nickname"),
                        "avatar", s(from, "avatar"), "msg_type", 0, "content", s(m, "content"), "timelen", ""));
                if (i(m, "to_uid") == me) m.addProperty("status", 1);
            }
            return out;
        });
        sv.on("/api/message/user_send", q -> {
            int me = q.me(), to = q.num("uid_to");
            if (q.str("content").trim().isEmpty()) throw new StubServer.Fail("消息不能为空");
            if (to != 0) st.user(to);
            if (to != 0 && !st.match("black", "uid", to, "black_uid", me).isEmpty()) throw new StubServer.Fail("对方已将你拉黑");
            st.add("pm", o("from_uid", me, "to_uid", to, "content", q.str("content"), "status", 0));
            return null;
        });
        GroupTeacherWalletRoutes.register(sv);
    }

    // ---- helpers ----

    /** An album's courses by level. */
    static List<JsonObject> albumCourses(Store st, int albumId) {
        List<JsonObject> l = st.match("course", "album_id", albumId);
        l.sort(Comparator.comparingInt(c -> i(c, "level") * 1000 + i(c, "sort")));
        return l;
    }

    /** The filter args of the course and album lists (keys from /api/course/categories): dif_level (0 all), order new|hot. */
    static List<JsonObject> filter(List<JsonObject> l, StubServer.Req q) {
        l.removeIf(r -> q.num("dif_level") != 0 && i(r, "dif_level") != q.num("dif_level"));
        if (q.str("order").equals("hot")) l.sort(Comparator.comparingInt(r -> -i(r, "views")));
        else if (q.str("order").equals("new")) l = newest(l);
        return l;
    }

    /** The name of the city whose code (a user's area, as in res/raw/unidic.json) is given; "" when none. */
    static String cityName(Store st, String code) {
        JsonObject c = st.first("city", "id", code);
        return c == null ? "" : s(c, "name");
    }

    /** Whether two accounts share a school (and, when asked, a class). */
    static boolean sameSchool(JsonObject u, JsonObject me, boolean clazz) {
        return !s(me, "school_str").isEmpty() && s(u, "school_str").equals(s(me, "school_str"))
                && (!clazz || !s(me, "class_name").isEmpty() && s(u, "class_name").equals(s(me, "class_name")));
    }

    static JsonObject weibo(String id) {
        return o("id", id, "screen_name", "weibo" + id, "name", "weibo" + id, "profile_image_url", "", "gender", "m");
    }

    static void addType(JsonObject u, String t) {
        if (!s(u, "type").contains(t)) u.addProperty("type", s(u, "type").replace("0", "") + t);
    }

    /** A coordinate the app sent; one it could not find comes as "null" and counts as 0. */
    static double coord(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** The key in file info text {"key","hash"} (or the text itself when it is a bare key). */
    static String fileKey(String info) {
        try {
            return JsonParser.parseString(info).getAsJsonObject().get("key").getAsString();
        } catch (Exception e) {
            return info;
        }
    }

    static boolean collected(Store st, StubServer.Req q) {
        return !st.where("collect", r -> i(r, "uid") == q.me() && collects(r, q)).isEmpty();
    }

    /** Whether a collection row holds the request's course (from whichever album page it was collected), or its album. */
    static boolean collects(JsonObject r, StubServer.Req q) {
        return i(r, "course_id") == q.num("course_id") && (q.num("course_id") != 0 || i(r, "album_id") == q.num("album_id"));
    }

    static JsonObject course(Store st, JsonObject c, int me) {
        JsonObject r = c.deepCopy();
        r.addProperty("is_collect", st.match("collect", "uid", me, "course_id", i(c, "id")).isEmpty() ? 0 : 1);
        if (!st.match("unlock", "uid", me, "course_id", i(c, "id")).isEmpty()) r.addProperty("is_unlock", 1);
        r.addProperty("isalbum", 0);
        return r;
    }

    static JsonArray courses(Store st, List<JsonObject> l, int me) {
        JsonArray a = new JsonArray();
        for (JsonObject c : l) a.add(course(st, c, me));
        return a;
    }

    /** A user as the lists show one: card plus counts and follow flags seen from me (is_following: I follow them; is_follow: they follow me). */
    static JsonObject person(Store st, JsonObject u, int me) {
        int uid = i(u, "uid");
        JsonObject p = st.card(uid);
        p.addProperty("shows", st.match("show", "uid", uid).size());
        p.addProperty("fans", st.match("follow", "follow_uid", uid).size());
        p.addProperty("follows", st.match("follow", "uid", uid).size());
        p.addProperty("is_following", st.match("follow", "uid", me, "follow_uid", uid).isEmpty() ? 0 : 1);
        p.addProperty("is_follow", st.match("follow", "uid", uid, "follow_uid", me).isEmpty() ? 0 : 1);
        p.addProperty("area_name", cityName(st, s(u, "area")));
        p.addProperty("school_name", s(u, "school"));
        return p;
    }

    static JsonObject art(Store st, JsonObject a, int me) {
        JsonObject r = a.deepCopy(), u = st.user(i(a, "uid"));
        for (String k : new String[]{"nickname", "avatar", "area", "school", "school_str"}) r.addProperty(k, s(u, k));
        r.addProperty("is_support", st.match("support", "uid", me, "show_id", i(a, "id")).isEmpty() ? 0 : 1);
        r.addProperty("is_following", st.match("follow", "uid", me, "follow_uid", i(a, "uid")).isEmpty() ? 0 : 1); // I follow the author
        r.addProperty("is_follow", st.match("follow", "uid", i(a, "uid"), "follow_uid", me).isEmpty() ? 0 : 1); // the author follows me
        r.addProperty("share_url", st.base + "/page/show?id=" + i(a, "id"));
        r.addProperty("report_url", st.base + "/page/report?id=" + i(a, "id"));
        // a signed-in viewer's first share of a work is counted; anyone but its author may reward it
        r.addProperty("is_share", me != 0 && st.match("share", "uid", me, "show_id", i(a, "id")).isEmpty() ? 1 : 0);
        r.addProperty("is_reward", me != 0 && me != i(a, "uid") ? 1 : 0);
        return r;
    }

    static JsonArray arts(Store st, List<JsonObject> l, int me) {
        JsonArray out = new JsonArray();
        for (JsonObject a : l) out.add(art(st, a, me));
        return out;
    }

    static JsonObject mine(Store st, StubServer.Req q) {
        JsonObject a = st.get("show", q.num("show_id"));
        if (i(a, "uid") != q.me()) throw new StubServer.Fail("只能操作自己的作品");
        return a;
    }

    static JsonObject comment(Store st, JsonObject c) {
        JsonObject u = st.user(i(c, "uid"));
        String audio = s(c, "audio").isEmpty() ? "" : st.base + "/files/" + fileKey(s(c, "audio"));
        return o("id", i(c, "id"), "uid", i(c, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                "to_nickname", i(c, "to_uid") == 0 ? "" : s(st.user(i(c, "to_uid")), "nickname"), "comment", s(c, "comment"),
                "audio", audio, "audio_timelen", s(c, "audio_timelen"), "create_time", s(c, "create_time"), "show_time", s(c, "create_time"));
    }

    static void message(Store st, int to, int from, String type, String content, int tyid) {
        if (to != from) st.add("message", o("to_uid", to, "from_uid", from, "msg_type", type, "content", content, "tyid", tyid,
                "status", 0));
    }

    static void visit(Store st, int uid, int visitor) {
        if (visitor == 0) return;
        JsonObject v = st.first("visit", "key", uid + ":" + visitor);
        if (v == null) v = st.add("visit", o("key", uid + ":" + visitor, "uid", uid, "visitor_uid", visitor));
        v.addProperty("update_time", Store.now());
    }

    static JsonObject follows(Store st, StubServer.Req q, boolean attention) {
        int to = q.num("to_uid", q.me());
        String mineK = attention ? "uid" : "follow_uid", otherK = attention ? "follow_uid" : "uid", topK = attention ? "top" : "fans_top";
        List<JsonObject> l = newest(st.where("follow", f -> i(f, mineK) == to
                && s(st.user(i(f, otherK)), "nickname").toLowerCase().contains(q.str("keyword").toLowerCase())));
        l.sort(Comparator.comparingInt(f -> -i(f, topK)));
        JsonArray lists = new JsonArray();
        for (JsonObject f : page(l, q)) {
            JsonObject p = person(st, st.user(i(f, otherK)), q.uid);
            p.addProperty("id", i(f, "id"));
            p.addProperty("sort", i(f, topK));
            p.addProperty("school", s(p, "school"));
            lists.add(p);
        }
        return o("num", l.size(), "lists", lists);
    }

    /** The follow row a top/cancel_top call means: my follow of member_uid, or member_uid's follow of me. */
    static JsonObject followRow(Store st, StubServer.Req q) {
        boolean fans = q.str("type").equals("fans");
        List<JsonObject> l = fans ? st.match("follow", "uid", q.num("member_uid"), "follow_uid", q.me())
                : st.match("follow", "uid", q.me(), "follow_uid", q.num("member_uid"));
        if (l.isEmpty()) throw new StubServer.Fail(fans ? "对方不是你的粉丝" : "你没有关注对方");
        return l.get(0);
    }

    /** The app sends a third-party account as type 1 QQ, 2 Weibo, 3 WeChat; a user's type lists
     * bound accounts as digits 1 phone, 2 QQ, 3 Weibo, 4 WeChat (LoginCtrl). */
    static String typeDigit(StubServer.Req q) {
        return String.valueOf(q.num("type") + 1);
    }
}
