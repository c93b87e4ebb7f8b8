/*
 * Part of the stand-in server (see StubServer): the API paths of the app's NetInterface for groups, teachers,
 * calls, wallet and the rest. Payment is a stand-in: recharge orders are made and never paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.arr;
import static stubserver.Store.i;
import static stubserver.Store.newest;
import static stubserver.Store.o;
import static stubserver.Store.page;
import static stubserver.Store.s;

class GroupTeacherWalletRoutes {
    static final int MAX_GROUPS = 10, NEED_SHOWS = 3, NEED_FANS = 3, REMIND_SECONDS = 60, MAX_OWNED = 3;

    static void register(StubServer sv) {
        Store st = sv.store;
        // ---- groups ----
        sv.on("/api/group/mine", q -> {
            List<JsonObject> l = newest(st.where("group", g -> member(st, i(g, "id"), q.me()) != null));
            JsonArray lists = new JsonArray();
            for (JsonObject g : page(l, q)) lists.add(group(st, g, q.uid));
            return o("num", l.size(), "lists", lists);
        });
        sv.on("/api/group/list", q -> groups(st, page(st.where("group", g -> (q.num("category_id") == 0 || i(g, "category_id") == q.num("category_id"))
                && (q.num("tag_id") == 0 || ("," + s(g, "tag_id") + ",").contains("," + q.num("tag_id") + ","))), q), q.me()));
        sv.on("/api/group/hot", q -> {
            List<JsonObject> l = st.all("group");
            l.sort(Comparator.comparingInt(g -> -st.match("member", "group_id", i(g, "id")).size()));
            return groups(st, page(l, q), q.me());
        });
        sv.on("/api/group/search", q -> groups(st, page(st.where("group", g -> s(g, "name").toLowerCase().contains(q.str("keyword").toLowerCase())
                || s(g, "id").equals(q.str("keyword"))), q), q.me()));
        sv.on("/api/group/search_keys", q -> { q.me(); JsonArray a = new JsonArray(); st.all("group").forEach(g -> a.add(s(g, "name"))); return a; });
        sv.on("/api/group/detail", q -> group(st, st.get("group", q.num("group_id")), q.me()));
        sv.on("/api/group/check_can_join", q -> { checkCanJoin(st, q.me()); return null; });
        sv.on("/api/group/check_create", q -> { checkCanCreate(st, q.me()); return null; });
        sv.on("/api/group/create", q -> {
            checkCanCreate(st, q.me());
            checkCanJoin(st, q.uid);
            if (q.need("name").length() > 20) throw new StubServer.Fail("群名称太长");
            JsonObject g = st.add("group", o("name", q.str("name"), "avatar", st.base + "/media/group.png", "info", q.str("info"),
                    "category_id", q.num("type_id", q.num("category_id")), "tag_id", q.any("", "tag_ids", "tag_id"), "uid", q.uid, "max_members", 100));
            st.add("member", o("group_id", i(g, "id"), "uid", q.uid, "level", 1, "rank", "群主", "nickname", s(st.user(q.uid), "nickname")));
            return group(st, g, q.uid);
        });
        sv.on("/api/group/tags", q -> { JsonArray a = new JsonArray(); a.add(st.get("group_type", q.num("type_id"))); return a; });
        sv.on("/api/group/types", q -> arr(st.all("group_type")));
        sv.on("/api/group/edit", q -> {
            JsonObject g = managed(st, q);
            for (String k : new String[]{"name", "info", "tag_id"}) if (q.p.containsKey(k)) g.addProperty(k, q.str(k));
            if (q.p.containsKey("category_id")) g.addProperty("category_id", q.num("category_id"));
            return group(st, g, q.uid);
        });
        sv.on("/api/group/avatar", q -> {
            JsonObject g = managed(st, q);
            g.addProperty("avatar", st.base + "/files/" + q.need("key"));
            return o("image", s(g, "avatar"));
        });
        sv.on("/api/group/members", q -> { // open to non-members too: a group's preview page lists them
            st.get("group", q.num("group_id"));
            List<JsonObject> l = st.where("member", m -> i(m, "group_id") == q.num("group_id") && (!q.str("type").equals("manager") || i(m, "level") <= 2));
            l.sort(Comparator.comparingInt(m -> i(m, "level")));
            JsonArray out = new JsonArray();
            for (JsonObject m : l) out.add(groupMember(st, m));
            return out;
        });
        sv.on("/api/group/about_members", q -> {
            int gid = q.num("group_id"), me = q.me(), type = q.num("type");
            JsonObject self = st.user(me);
            String k = q.str("keyword").toLowerCase();
            List<JsonObject> users = st.where("user", u -> i(u, "uid") != me && !s(u, "type").equals("0") && member(st, gid, i(u, "uid")) == null
                    && (type == 1 ? !st.match("follow", "uid", i(u, "uid"), "follow_uid", me).isEmpty()
                    : type == 2 ? !st.match("follow", "uid", me, "follow_uid", i(u, "uid")).isEmpty()
                    : type == 3 ? i(u, "area_id") != 0 && i(u, "area_id") == i(self, "area_id")
                    : type == 4 ? !s(u, "school").isEmpty() && s(u, "school").equals(s(self, "school"))
                    : !k.isEmpty()) && s(u, "nickname").toLowerCase().contains(k));
            JsonArray out = new JsonArray();
            for (JsonObject u : page(users, q)) {
                JsonObject p = Routes.person(st, u, me);
                p.addProperty("version", s(u, "version")); // the client version the user last came with (App-Version)
                out.add(p);
            }
            return out;
        });
        sv.on("/api/group/my_nickname", q -> {
            JsonObject m = in(st, q);
            m.addProperty("nickname", q.need("nickname"));
            return groupMember(st, m);
        });
        sv.on("/api/group/del_member", q -> {
            JsonObject g = st.get("group", q.num("group_id"));
            int who = q.num("member_uid", q.me());
            JsonObject m = member(st, i(g, "id"), who);
            if (m == null) throw new StubServer.Fail("该用户不在群内");
            if (q.num("type") == 1 || who != q.uid) {
                JsonObject mine = member(st, i(g, "id"), q.uid);
                if (mine == null || i(mine, "level") > 2 || i(mine, "level") >= i(m, "level")) throw new StubServer.Fail("没有权限");
            } else if (i(m, "level") == 1) { // the owner leaving dissolves the group
                st.remove("member", r -> i(r, "group_id") == i(g, "id"));
                st.remove("group", r -> r == g);
                return null;
            }
            st.remove("member", r -> r == m);
            return null;
        });
        sv.on("/api/group/add_manager", q -> {
            JsonObject g = owned(st, q);
            for (String u : q.need("members").split(",")) {
                JsonObject m = member(st, i(g, "id"), Integer.parseInt(u.trim()));
                if (m == null) throw new StubServer.Fail("该用户不在群内");
                if (i(m, "level") > 1) { m.addProperty("level", 2); m.addProperty("rank", "管理员"); }
            }
            return null;
        });
        sv.on("/api/group/del_manager", q -> {
            JsonObject m = member(st, i(owned(st, q), "id"), q.num("member_uid"));
            if (m == null || i(m, "level") != 2) throw new StubServer.Fail("该用户不是管理员");
            m.addProperty("level", 3);
            m.addProperty("rank", "成员");
            return null;
        });
        sv.on("/api/group/rank", q -> {
            JsonObject mine = in(st, q), m = member(st, q.num("group_id"), q.num("member_uid", q.uid));
            if (m == null) throw new StubServer.Fail("该用户不在群内");
            if (m != mine && i(mine, "level") > 2) throw new StubServer.Fail("没有权限");
            m.addProperty("rank", q.need("rank"));
            return null;
        });
        sv.on("/api/group/invite", q -> {
            JsonObject g = st.get("group", q.num("group_id"));
            String msg = q.any("", "message", "remark");
            if (q.num("type", 2) == 1) { // the user applies to join
                if (member(st, i(g, "id"), q.me()) != null) throw new StubServer.Fail("你已在群内");
                checkCanJoin(st, q.uid);
                for (JsonObject m : st.where("member", m -> i(m, "group_id") == i(g, "id") && i(m, "level") <= 2))
                    matter(st, 1, i(g, "id"), q.uid, i(m, "uid"), msg);
            } else {
                in(st, q);
                for (String u : q.need("uids").split(",")) {
                    int to = i(st.user(Integer.parseInt(u.trim())), "uid");
                    if (member(st, i(g, "id"), to) == null) matter(st, 2, i(g, "id"), q.uid, to, msg);
                }
            }
            return null;
        });
        sv.on("/api/group/matter/delete", q -> {
            for (String id : q.need("ids").split(",")) {
                int mid = Integer.parseInt(id.trim());
                st.remove("matter", m -> i(m, "id") == mid && i(m, "to_uid") == q.me());
            }
            return null;
        });
        sv.on("/api/group/matters", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : page(newest(st.match("matter", "to_uid", q.me())), q)) {
                JsonObject g = st.find("group", i(m, "group_id")), from = st.user(i(m, "from_uid"));
                out.add(o("id", s(m, "id"), "type", i(m, "type"), "status", i(m, "status"), "result", i(m, "result"), "read_state", i(m, "read_state"),
                        "group_id", i(m, "group_id"), "from_uid", i(m, "from_uid"), "title", g == null ? "" : s(g, "name"),
                        "content", s(from, "nickname") + (i(m, "type") == 1 ? " 申请加入 " : " 邀请你加入 ") + (g == null ? "" : s(g, "name")),
                        "info", s(from, "nickname"), "remark", s(m, "remark"), "path_img", g == null ? "" : s(g, "avatar"), "create_time", i(m, "ts") * 1000L));
            }
            return out;
        });
        sv.on("/api/group/read_matter", q -> {
            for (String id : q.need("ids").split(",")) {
                JsonObject m = st.find("matter", Integer.parseInt(id.trim()));
                if (m != null && i(m, "to_uid") == q.me()) m.addProperty("read_state", 2);
            }
            return null;
        });
        sv.on("/api/group/agree_join", q -> {
            JsonObject g = managed(st, q);
            answer(st, 1, i(g, "id"), q.num("from_uid"), 1);
            join(st, g, q.num("from_uid"));
            return group(st, g, q.uid);
        });
        sv.on("/api/group/refuse_join", q -> { answer(st, 1, i(managed(st, q), "id"), q.num("from_uid"), 0); return null; });
        sv.on("/api/group/self_join", q -> {
            JsonObject g = st.get("group", q.num("group_id"));
            answer(st, 2, i(g, "id"), q.me(), 1);
            join(st, g, q.uid);
            return group(st, g, q.uid);
        });
        sv.on("/api/group/self_refuse", q -> { answer(st, 2, q.num("group_id"), q.me(), 0); return null; });
        sv.on("/api/group/task_categories", q -> { q.me(); JsonArray a = new JsonArray();
            st.all("category").forEach(c -> a.add(o("id", i(c, "id"), "title", s(c, "title"), "type", s(c, "type")))); return a; });
        sv.on("/api/group/add_task", q -> {
            JsonObject g = managed(st, q);
            for (String c : q.need("course_ids").split(",")) st.get("course", Integer.parseInt(c.trim()));
            return i(st.add("task", o("group_id", i(g, "id"), "uid", q.uid, "course_ids", q.str("course_ids"), "remark", q.str("description"))), "id");
        });
        sv.on("/api/group/del_task", q -> {
            JsonObject g = managed(st, q);
            if (st.remove("task", t -> i(t, "id") == q.num("task_id") && i(t, "group_id") == i(g, "id")) == 0) throw new StubServer.Fail("任务不存在");
            return null;
        });
        sv.on("/api/group/works", q -> {
            in(st, q);
            JsonArray out = new JsonArray();
            for (JsonObject t : page(newest(st.match("task", "group_id", q.num("group_id"))), q)) {
                JsonArray works = new JsonArray();
                for (String c : s(t, "course_ids").split(",")) {
                    JsonObject course = st.find("course", Integer.parseInt(c.trim()));
                    if (course == null) continue;
                    JsonArray members = new JsonArray();
                    for (JsonObject a : st.match("show", "task_id", i(t, "id"), "course_id", i(course, "id"))) {
                        JsonObject u = st.user(i(a, "uid"));
                        members.add(o("uid", i(u, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "show_id", i(a, "id")));
                    }
                    works.add(o("id", i(course, "id"), "course_id", i(course, "id"), "course_name", s(course, "title"), "img", s(course, "pic"),
                            "isalbum", 0, "task_id", i(t, "id"), "member_list", members));
                }
                JsonObject u = st.user(i(t, "uid"));
                out.add(o("id", i(t, "id"), "group_id", s(t, "group_id"), "course_num", works.size(), "course_member_list", works, "uid", i(t, "uid"),
                        "create_time", i(t, "ts"), "img", s(u, "avatar"), "remark", s(t, "remark"), "nickname", s(u, "nickname")));
            }
            return out;
        });
        sv.on("/api/group/shows", q -> { in(st, q); return Routes.arts(st, page(newest(st.match("show", "group_id", q.num("group_id"))), q), q.uid); });
        sv.on("/api/group/chat/send", q -> {
            in(st, q);
            return st.add("group_msg", o("group_id", q.num("group_id"), "uid", q.uid, "content", q.need("content")));
        });
        sv.on("/api/group/chat/list", q -> { in(st, q); return arr(page(st.match("group_msg", "group_id", q.num("group_id")), q)); });

        // ---- teachers ----
        sv.on("/api/teacher/list", q -> teachers(st, page(st.where("teacher", t -> i(t, "foreign") == 0
                && s(t, "nickname").toLowerCase().contains(q.str("keyword").toLowerCase())), q), q.me()));
        sv.on("/api/teacher/followed", q -> teachers(st, page(st.where("teacher", t -> i(t, "foreign") == 0
                && !st.match("follow", "uid", q.me(), "follow_uid", i(t, "uid")).isEmpty()), q), q.uid));
        sv.on("/api/teacher/first_pic", q -> { q.me(); return o("pic", st.base + "/media/teacher_first.jpg"); });
        sv.on("/api/teacher/apply_status", q -> {
            JsonObject t = st.first("teacher", "uid", q.me());
            return o("status", t == null ? -2 : 1, "is_teacher", t == null ? 0 : 1); // -2 never applied, 1 accepted
        });
        sv.on("/api/teacher/apply_info", q -> applyInfo(st, q.me()));
        sv.on("/api/teacher/apply", q -> {
            JsonObject info = applyInfo(st, q.me()), u = st.user(q.uid);
            if (st.first("teacher", "uid", q.uid) != null) throw new StubServer.Fail("你已经是老师了");
            if (i(info, "is_mobile") == 0) throw new StubServer.Fail("请先绑定手机号");
            if (i(info, "total_shows") < NEED_SHOWS || i(info, "total_fans") < NEED_FANS)
                throw new StubServer.Fail("需要至少" + NEED_SHOWS + "个作品和" + NEED_FANS + "个粉丝");
            JsonObject t = st.add("teacher", o("uid", q.uid, "uc_id", q.uid, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                    "sex", "" + i(u, "sex"), "price", 1.0, "is_online", 0, "total_time", 0, "top", 0, "foreign", 0, "profile", ""));
            t.addProperty("tch_id", q.uid); // a Chinese teacher's tch_id is the uid (the app calls py_<uid>_<uc_id>)
            u.addProperty("tch_id", q.uid);
            u.addProperty("identity", 1);
            return null;
        });
        sv.on("/api/teacher/modify", q -> { myTeacher(st, q).addProperty("profile", q.str("introduction")); return null; });
        sv.on("/api/teacher/online", q -> { myTeacher(st, q).addProperty("is_online", q.num("is_online")); return null; });
        sv.on("/api/wallet/price", q -> {
            JsonArray list = new JsonArray();
            for (float p : new float[]{0.5f, 1f, 2f, 3f, 5f}) list.add(p);
            return o("price", myTeacher(st, q).get("price").getAsFloat(), "price_list", list);
        });
        sv.on("/api/wallet/set_price", q -> {
            float p = Float.parseFloat(q.need("price"));
            if (p < 0 || p > 100) throw new StubServer.Fail("价格不正确");
            myTeacher(st, q).addProperty("price", p);
            return null;
        });
        sv.on("/api/teacher/online_status", q -> { q.me(); return o("is_online", i(teacher(st, q.num("tch_id")), "is_online")); });

        // ---- calls ----
        sv.on("/api/talk/permission", q -> {
            JsonObject t = teacher(st, q.num("tch_id"));
            float bal = balance(st, q.me()), price = t.get("price").getAsFloat();
            int talked = talked(st, q, t), seconds = (price <= 0 ? 36000 : (int) (bal / price * 60)) - Math.max(0, talked); // both times in seconds; a call needs available > limit
            if (talked < 0 && seconds > REMIND_SECONDS) callStart(st, q.uid, t);
            return o("tch_id", i(t, "tch_id"), "limit_time", REMIND_SECONDS, "available_time", seconds,
                    "enough_money", seconds > REMIND_SECONDS ? "1" : "0", "total_money", money(bal));
        });
        sv.on("/api/talk/comments", q -> {
            q.me();
            JsonObject t = st.first("teacher", "uid", q.num("to_uid"));
            if (t == null) t = st.first("teacher", "tch_id", q.num("to_uid"));
            JsonArray out = new JsonArray();
            if (t != null) for (JsonObject c : page(newest(st.match("talk_comment", "tch_id", i(t, "tch_id"))), q)) {
                JsonObject u = st.user(i(c, "uid"));
                out.add(o("id", i(c, "id"), "cid", i(c, "cid"), "tch_id", i(c, "tch_id"), "uid", i(c, "uid"), "nickname", s(u, "nickname"),
                        "avatar", s(u, "avatar"), "star", i(c, "star"), "content", s(c, "content"), "create_time", i(c, "ts")));
            }
            return out;
        });
        sv.on("/api/talk/cid", q -> { // my last call with the teacher; the first lookup after it ends stores and charges it
            String jid = q.need("justalk_id");
            String[] parts = jid.split("_");
            int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            JsonObject t = jid.startsWith("ql") ? teacher(st, n) : st.first("teacher", "uid", n);
            if (t == null) throw new StubServer.Fail("老师不存在");
            List<JsonObject> started = st.match("call_start", "uid", q.me(), "tch_id", i(t, "tch_id"));
            if (started.isEmpty()) {
                List<JsonObject> done = st.match("call", "uid", q.uid, "tch_id", i(t, "tch_id"));
                if (done.isEmpty()) throw new StubServer.Fail("通话不存在");
                return o("cid", i(done.get(done.size() - 1), "id"));
            }
            st.remove("call_start", started::contains);
            int seconds = (int) ((System.currentTimeMillis() - started.get(0).get("start").getAsLong()) / 1000);
            int minutes = Math.max(1, (seconds + 59) / 60); // each minute begun is paid
            float price = t.get("price").getAsFloat() * minutes;
            JsonObject c = st.add("call", o("uid", q.uid, "tch_id", i(t, "tch_id"), "tch_uid", i(t, "uid"), "foreign", i(t, "foreign"),
                    "seconds", seconds, "minutes", minutes, "price", t.get("price").getAsFloat(), "amount", price));
            c.addProperty("cid", i(c, "id"));
            pay(st, q.uid, -price, 1, "通话 " + s(t, "nickname"), i(t, "uid"));
            pay(st, i(t, "uid"), price, 1, "通话收入", q.uid);
            Store.inc(t, "total_time", seconds);
            return o("cid", i(c, "id"));
        });
        sv.on("/api/talk/money", q -> {
            JsonObject c = myCall(st, q);
            return o("money", c.get("amount").getAsFloat(), "call_time", i(c, "seconds"), "share_url", st.base + "/page/talk?cid=" + i(c, "id"),
                    "share_pic", "", "share_title", "配音通话", "share_content", "我刚和老师通了话");
        });
        sv.on("/api/talk/report_url", q -> {
            // cid 0 (the recharge screen) asks only for the pages that belong to no call, such as deposit_url.
            int cid = "0".equals(q.str("cid")) ? 0 : i(myCall(st, q), "id");
            String b = st.base + "/page/";
            return o("report_url", b + "report?cid=" + cid, "share_url", b + "talk?cid=" + cid, "deposit_url", b + "deposit",
                    "report_user_url", b + "report_user?cid=" + cid, "tch_share_url", b + "teacher?tch_id=" + q.str("tch_id"));
        });
        sv.on("/api/talk/screenshot", q -> { myCall(st, q).addProperty("screenshot", q.need("pic_url")); return null; });
        sv.on("/api/talk/audio_share_url", q -> o("url", st.base + "/page/talk_audio?cid=" + i(myCall(st, q), "id")));
        sv.on("/api/talk/history", q -> calls(st, q, 0));
        sv.on("/api/foreign/history", q -> calls(st, q, 1));
        sv.on("/api/talk/del_history", q -> {
            JsonObject c = myCall(st, q);
            c.addProperty("hidden_" + q.uid, 1);
            return null;
        });
        // justalk_tls is only "tls-", the caller's uid and the nonce joined, with an expiry one
        // day on; no key signs it in this stub.
        sv.on("/api/talk/justalk_sign", q -> o("justalk_tls", "tls-" + q.me() + "-" + q.str("nonce"),
                "justalk_identifier", q.str("identifier"), "justalk_expire", System.currentTimeMillis() / 1000 + 86400));
        sv.on("/api/foreign/list", q -> {
            q.me();
            JsonArray out = new JsonArray();
            for (JsonObject t : page(st.where("teacher", t -> i(t, "foreign") == 1
                    && s(t, "nickname").toLowerCase().contains(q.str("keyword").toLowerCase())), q)) {
                JsonObject r = foreign(st, t);
                r.addProperty("is_top", i(t, "top"));
                out.add(r);
            }
            return out;
        });
        sv.on("/api/foreign/detail", q -> { q.me(); return foreign(st, teacher(st, q.num("tch_id"))); });
        sv.on("/api/foreign/comments", q -> {
            q.me();
            JsonArray out = new JsonArray();
            for (JsonObject c : page(newest(st.match("talk_comment", "tch_id", q.num("tch_id"))), q)) {
                JsonObject u = st.user(i(c, "uid"));
                out.add(o("id", i(c, "id"), "uid", i(c, "uid"), "teach_star", i(c, "star"), "create_time", i(c, "ts"), "content", s(c, "content"),
                        "tch_id", i(c, "tch_id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar")));
            }
            return out;
        });
        sv.on("/api/foreign/permission", q -> {
            JsonObject t = teacher(st, q.num("tch_id"));
            float price = t.get("price").getAsFloat(), bal = balance(st, q.me());
            int talked = talked(st, q, t), seconds = (price <= 0 ? 36000 : (int) (bal / price * 60)) - Math.max(0, talked);
            if (talked < 0 && i(t, "is_online") == 1) callStart(st, q.uid, t);
            return o("is_online", i(t, "is_online"), "call_status", 0, "is_attend",
                    st.match("follow", "uid", q.uid, "follow_uid", i(t, "uid")).isEmpty() ? 0 : 1, "is_free", price <= 0 ? 1 : 0,
                    "price", money(price), "limit", REMIND_SECONDS, "seconds", seconds);
        });
        sv.on("/api/foreign/call_info", q -> {
            JsonObject c = myCall(st, q);
            return o("cid", i(c, "id"), "amount", money(c.get("amount").getAsFloat()), "minutes", "" + i(c, "minutes"), "inter_rate", "0",
                    "share_content", "我刚和外教通了话", "share_title", "外教通话", "share_url", st.base + "/page/talk?cid=" + i(c, "id"), "share_pic", "");
        });
        sv.on("/api/talk/comment", GroupTeacherWalletRoutes::talkComment);
        sv.on("/api/foreign/comment", GroupTeacherWalletRoutes::talkComment);
        sv.on("/api/teacher/notice", q -> {
            JsonObject t = teacher(st, q.num("tch_id"));
            st.remove("notice", r -> i(r, "uid") == q.me() && i(r, "tch_id") == i(t, "tch_id"));
            if (q.num("is_notice") == 1) st.add("notice", o("uid", q.uid, "tch_id", i(t, "tch_id")));
            return null;
        });
        sv.on("/api/teacher/on_off_line", q -> {
            if (q.num("type") != 1 && q.num("type") != 2) throw new StubServer.Fail("参数错误");
            myTeacher(st, q).addProperty("is_online", q.num("type") == 1 ? 2 : 0); // a Chinese teacher: 0 off line, 1 busy, 2 free
            return null;
        });
        sv.on("/api/city/set_rank", q -> {
            JsonObject c = st.find("city", q.num("city_id")), u = st.user(q.me());
            if (c == null) throw new StubServer.Fail("城市不存在");
            u.addProperty("area_id", i(c, "id"));
            u.addProperty("area", "" + i(c, "id"));
            return null;
        });

        // ---- wallet ----
        sv.on("/api/wallet/active", q -> {
            JsonObject a = st.first("recharge_advert", "position", q.str("position"));
            return a == null ? o("id", 0) : advert(st, a, q.me()); // id 0: no promotion at this position
        });
        sv.on("/api/wallet/join_act", q -> {
            JsonObject a = st.get("recharge_advert", q.num("act_id"));
            if (i(a, "is_repeat") == 0 && !st.match("act_join", "uid", q.me(), "act_id", i(a, "id")).isEmpty()) throw new StubServer.Fail("已经参加过了");
            st.add("act_join", o("uid", q.uid, "act_id", i(a, "id")));
            return null;
        });
        sv.on("/api/wallet/account", q -> {
            JsonObject u = st.user(q.me());
            return o("available", money(balance(st, q.uid)), "withdraws", money(withdrawable(st, q.uid)), "with_account", s(u, "alipay"));
        });
        sv.on("/api/wallet/info", q -> {
            JsonObject u = st.user(q.me()), t = st.first("teacher", "uid", q.uid);
            return o("tch_price", t == null ? 0 : t.get("price").getAsFloat(), "user_available", balance(st, q.uid),
                    "tch_available", withdrawable(st, q.uid), "with_account", s(u, "alipay"), "user_activity", "");
        });
        sv.on("/api/wallet/bills", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : page(newest(st.where("bill", b -> i(b, "uid") == q.me() && i(b, "deleted") == 0)), q)) {
                JsonObject r = b.deepCopy();
                r.addProperty("create_time", i(b, "ts"));
                out.add(r);
            }
            return out;
        });
        sv.on("/api/wallet/del_bill", q -> {
            JsonObject b = st.get("bill", q.num("bill_id"));
            if (i(b, "uid") != q.me()) throw new StubServer.Fail("账单不存在");
            b.addProperty("deleted", 1);
            return null;
        });
        sv.on("/api/wallet/prices", q -> { q.me(); return arr(st.all("recharge_price")); });
        sv.on("/api/wallet/adverts", q -> { q.me(); return arr(st.where("recharge_advert", a -> q.str("type").isEmpty() || s(a, "type").equals(q.str("type")))
                .stream().map(a -> advert(st, a, q.uid)).collect(java.util.stream.Collectors.toList())); });
        sv.on("/api/wallet/recharge", q -> {
            float m = Float.parseFloat(q.need("money"));
            if (m <= 0) throw new StubServer.Fail("金额不正确");
            // order_id names the promotion (recharge_advert) the recharge is made for, if any
            JsonObject act = q.str("order_id").isEmpty() ? null : st.get("recharge_advert", q.num("order_id"));
            if (act != null && i(act, "is_repeat") == 0 && i(advert(st, act, q.me()), "status") == 1) throw new StubServer.Fail("已经参加过了");
            if (act != null && m < Float.parseFloat(s(act, "condition"))) throw new StubServer.Fail("充值金额不足" + s(act, "condition") + "元");
            String id = "R" + System.nanoTime();
            JsonObject r = st.add("order", o("uid", q.me(), "order_id", id, "amount", money(m), "type", q.num("type"), "status", 0,
                    "title", "充值" + money(m) + "元", "desc", "配音账户充值", "act_id", act == null ? 0 : i(act, "id")));
            // The pending bill (status 1) is never set paid in this stub, and a recharge never
            // raises the balance; only pay() moves it.
            st.add("bill", o("uid", q.uid, "out_order_id", id, "trade_type", 2, "status", 1, "status_str", "待支付", "remark", "充值",
                    "description", "充值" + money(m) + "元", "amount", "+" + money(m), "avatar_uid", q.uid, "avatar_url", s(st.user(q.uid), "avatar"), "from", 0));
            return order(r);
        });
        sv.on("/api/wallet/reward_order", q -> {
            JsonObject a = st.get("show", q.num("show_id"));
            float m = Float.parseFloat(q.need("money"));
            if (m <= 0) throw new StubServer.Fail("金额不正确");
            if (i(a, "uid") == q.me()) throw new StubServer.Fail("不能打赏自己的作品");
            return order(st.add("order", o("uid", q.uid, "order_id", "W" + System.currentTimeMillis(), "amount", money(m), "type", q.num("type"),
                    "status", 0, "show_id", i(a, "id"), "title", "打赏《" + s(a, "course_title") + "》", "desc", "打赏配音作品")));
        });
        sv.on("/api/wallet/order", q -> {
            JsonObject r = st.first("order", "order_id", q.need("order_id"));
            if (r == null || i(r, "uid") != q.me()) throw new StubServer.Fail("订单不存在");
            return order(r);
        });
        sv.on("/api/wallet/coupon", q -> {
            JsonObject c = st.first("coupon", "code", q.need("code"));
            if (c == null) throw new StubServer.Fail("兑换码无效");
            if (!st.match("coupon_use", "uid", q.me(), "code", q.str("code")).isEmpty()) throw new StubServer.Fail("兑换码已使用");
            st.add("coupon_use", o("uid", q.uid, "code", q.str("code")));
            pay(st, q.uid, c.get("amount").getAsFloat(), 5, "兑换码 " + q.str("code"), q.uid);
            return null;
        });
        sv.on("/api/wallet/alipay_code", q -> { q.me(); st.newSms("alipay:" + q.need("account")); return null; });
        sv.on("/api/wallet/alipay_check", q -> {
            JsonObject u = st.user(q.me());
            if (!q.need("account").equals(s(u, "alipay"))) throw new StubServer.Fail("原支付宝账号不正确");
            st.checkSms("alipay:" + q.str("account"), q.str("code"));
            u.addProperty("alipay_checked", q.str("account"));
            return null;
        });
        sv.on("/api/wallet/alipay_bind", q -> {
            JsonObject u = st.user(q.me());
            if (!s(u, "alipay").isEmpty() && !s(u, "alipay").equals(s(u, "alipay_checked"))) {
                if (!s(u, "alipay").equals(q.str("old_account"))) throw new StubServer.Fail("原支付宝账号不正确");
                st.checkSms("alipay:" + q.str("old_account"), q.str("old_code"));
            }
            st.checkSms("alipay:" + q.need("account"), q.str("code"));
            u.addProperty("alipay", q.str("account"));
            u.remove("alipay_checked");
            return null;
        });
        sv.on("/api/wallet/withdraw", q -> {
            JsonObject u = st.user(q.me());
            float m = Float.parseFloat(q.any("0", "money", "amount"));
            if (s(u, "alipay").isEmpty()) throw new StubServer.Fail("请先绑定支付宝");
            if (m <= 0 || m > withdrawable(st, q.uid)) throw new StubServer.Fail("可提现金额不足");
            st.add("withdraw", o("uid", q.uid, "amount", m, "account", s(u, "alipay")));
            u.addProperty("income", u.get("income").getAsFloat() - m);
            pay(st, q.uid, -m, 3, "提现到 " + s(u, "alipay"), q.uid);
            return null;
        });

        // ---- misc ----
        sv.on("/api/recommend/info", q -> {
            JsonObject u = st.user(q.num("to_uid", q.me()));
            return o("id", s(u, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "sex", s(u, "sex"),
                    "spreads", "" + st.match("user", "spread_uid", i(u, "uid")).size(), "spread_url", st.base + "/page/spread?uid=" + i(u, "uid"),
                    "spread_notice", "邀请好友注册配音");
        });
        sv.on("/api/recommend/rank", q -> {
            // the users who invited others (accounts with their spread_uid): total_num in all, new_num registered today (sort 0, 1)
            // or in the last 7 days (sort 2); sort 0 ranks by total_num, 1 and 2 by new_num
            q.me();
            int sort = q.num("sort");
            String since = java.time.LocalDate.now().minusDays(sort == 2 ? 6 : 0).toString();
            java.util.Map<Integer, int[]> n = new java.util.HashMap<>();
            for (JsonObject v : st.where("user", v -> i(v, "spread_uid") != 0)) {
                int[] c = n.computeIfAbsent(i(v, "spread_uid"), k -> new int[2]);
                c[0]++;
                if (s(v, s(v, "reg_time").isEmpty() ? "create_time" : "reg_time").compareTo(since) >= 0) c[1]++;
            }
            List<JsonObject> l = st.where("user", u -> n.containsKey(i(u, "uid")));
            l.sort(Comparator.comparingInt(u -> -n.get(i(u, "uid"))[sort == 0 ? 0 : 1] * 10000 - n.get(i(u, "uid"))[0]));
            JsonArray out = new JsonArray();
            for (JsonObject u : page(l, q)) out.add(o("uid", i(u, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "sex", i(u, "sex"),
                    "total_num", n.get(i(u, "uid"))[0], "new_num", n.get(i(u, "uid"))[1], "mobile", ""));
            return out;
        });
        sv.on("/api/misc/html5_url", q -> o("help_url", st.base + "/page/help", "bestshow_url", st.base + "/page/bestshow"));
        sv.on("/api/misc/suggest_video", q -> {
            if (q.str("content").trim().isEmpty()) throw new StubServer.Fail("请填写内容");
            st.add("feedback", o("uid", q.me(), "content", q.str("content")));
            return null;
        });
        sv.on("/api/misc/version", q -> st.all("version").get(0));
        sv.on("/api/user/space", q -> {
            int me = q.me(), to = q.num("to_uid", me);
            if (to != me) Routes.visit(st, to, me);
            JsonObject p = Routes.person(st, st.user(to), me), t = st.first("teacher", "uid", to);
            p.addProperty("views", st.match("visit", "uid", to).size());
            p.addProperty("photos", st.match("photo", "uid", to).size());
            p.addProperty("words", st.match("word", "uid", to).size());
            p.addProperty("collects", st.match("collect", "uid", to).size());
            p.addProperty("is_black", st.match("black", "uid", me, "black_uid", to).isEmpty() ? 0 : 1);
            p.addProperty("messages", st.where("message", m -> i(m, "to_uid") == to && i(m, "status") == 0).size());
            p.addProperty("tch_id", t == null ? 0 : i(t, "tch_id"));
            p.addProperty("tch_info", t == null ? "" : s(t, "profile")); // the introduction /api/teacher/modify keeps
            p.addProperty("is_online", t == null ? 0 : i(t, "is_online"));
            p.addProperty("comments", t == null ? 0 : st.match("talk_comment", "tch_id", i(t, "tch_id")).size());
            p.addProperty("total_time", t == null ? 0 : i(t, "total_time"));
            p.addProperty("price", t == null ? "" : money(t.get("price").getAsFloat()));
            p.addProperty("tch_share_url", st.base + "/page/teacher?uid=" + to);
            p.addProperty("is_notice", t == null || st.match("notice", "uid", me, "tch_id", i(t, "tch_id")).isEmpty() ? 0 : 1);
            if (to == me) p.addProperty("mobile", s(st.user(me), "mobile"));
            return p;
        });
        // stand-in for the word dictionary the dubbing screen asks (raw reply; its audio is /youdao/dictvoice)
        sv.on("/youdao/fanyiapi", q -> {
            String w = q.str("q").trim();
            JsonObject d = st.first("word_dict", "word", w.toLowerCase()), r = o("query", w);
            if (d != null) {
                r.add("translation", StubServer.GSON.toJsonTree(new String[]{s(d, "meaning")}));
                r.add("basic", o("us_phonetic", s(d, "phonetic"), "uk_phonetic", s(d, "phonetic"), "explains", new String[]{s(d, "meaning")}));
            }
            // Words not in word_dict get back only query; Youdao's API also sends errorCode and,
            // for a found word, web results, which this stub never gives.
            return new StubServer.Raw(200, r.toString());
        });
        sv.on("/api/activity/info", q -> {
            JsonObject a = st.all("activity").get(0), u = st.user(q.me()), joined = st.first("activity_join", "uid", q.uid);
            // a day counts once that day's calls with teachers since joining reach the activity's minutes
            Map<String, Integer> seconds = new HashMap<>();
            if (joined != null) for (JsonObject c : st.where("call", c -> i(c, "uid") == q.uid && i(c, "ts") >= i(joined, "ts")))
                seconds.merge(new SimpleDateFormat("yyyy-MM-dd").format(new Date(i(c, "ts") * 1000L)), i(c, "seconds"), Integer::sum);
            int days = (int) seconds.values().stream().filter(n -> n >= i(a, "minutes") * 60).count();
            return o("is_end", System.currentTimeMillis() / 1000 > a.get("end_time").getAsLong() ? 1 : 0, "is_join", joined == null ? 0 : 1,
                    "diff_day", Math.max(0, i(a, "total_day") - days), "total_day", days, "minutes", i(a, "minutes"), "price", s(a, "price"),
                    "total_amount", days >= i(a, "total_day") ? i(a, "price") : 0,
                    "share_url", st.base + "/page/activity", "video", s(a, "video"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"));
        });
        sv.on("/api/activity/join", q -> {
            if (st.first("activity_join", "uid", q.me()) != null) throw new StubServer.Fail("已经报名了");
            st.add("activity_join", o("uid", q.uid));
            return null;
        });
    }

    // ---- helpers ----

    /** A caller's comment (star 1-5) on the teacher of one of the caller's calls; once per call. */
    static Object talkComment(StubServer.Req q) {
        Store st = q.s;
        JsonObject c = myCall(st, q);
        int star = q.num("star");
        if (i(c, "uid") != q.uid) throw new StubServer.Fail("只能评价自己发起的通话");
        if (star < 1 || star > 5) throw new StubServer.Fail("请选择评分");
        if (!st.match("talk_comment", "cid", i(c, "id"), "uid", q.uid).isEmpty()) throw new StubServer.Fail("已经评价过了");
        st.add("talk_comment", o("cid", i(c, "id"), "tch_id", i(c, "tch_id"), "uid", q.uid, "star", star, "content", q.str("content")));
        return null;
    }

    static String money(float m) { return String.format("%.2f", m); }

    /** A call the caller may now place: it starts here, and the first cid lookup after it ends it (seconds from this). */
    /** Asked again during the call (type 1, after a recharge): the seconds talked so far, which the call still pays for; else -1. */
    static int talked(Store st, StubServer.Req q, JsonObject t) {
        List<JsonObject> l = st.match("call_start", "uid", q.uid, "tch_id", i(t, "tch_id"));
        return q.num("type") != 1 || l.isEmpty() ? -1 : (int) ((System.currentTimeMillis() - l.get(0).get("start").getAsLong()) / 1000);
    }

    static void callStart(Store st, int uid, JsonObject t) {
        st.remove("call_start", r -> i(r, "uid") == uid && i(r, "tch_id") == i(t, "tch_id"));
        st.add("call_start", o("uid", uid, "tch_id", i(t, "tch_id"), "start", System.currentTimeMillis()));
    }

    static JsonObject member(Store st, int gid, int uid) {
        List<JsonObject> l = st.match("member", "group_id", gid, "uid", uid);
        return l.isEmpty() ? null : l.get(0);
    }

    /** My membership of the request's group_id, or a failure. */
    static JsonObject in(Store st, StubServer.Req q) {
        st.get("group", q.num("group_id"));
        JsonObject m = member(st, q.num("group_id"), q.me());
        if (m == null) throw new StubServer.Fail("你不在该群内");
        return m;
    }

    /** The request's group when I own or manage it, else a failure. */
    static JsonObject managed(Store st, StubServer.Req q) {
        if (i(in(st, q), "level") > 2) throw new StubServer.Fail("只有群主和管理员可以操作");
        return st.get("group", q.num("group_id"));
    }

    static JsonObject owned(Store st, StubServer.Req q) {
        if (i(in(st, q), "level") != 1) throw new StubServer.Fail("只有群主可以操作");
        return st.get("group", q.num("group_id"));
    }

    static void checkCanCreate(Store st, int uid) {
        if (st.match("member", "uid", uid, "level", 1).size() >= MAX_OWNED) throw new StubServer.Fail("最多创建" + MAX_OWNED + "个群");
    }

    static void checkCanJoin(Store st, int uid) {
        if (st.match("member", "uid", uid).size() >= MAX_GROUPS) throw new StubServer.Fail("最多加入" + MAX_GROUPS + "个群");
    }

    static void join(Store st, JsonObject g, int uid) {
        if (member(st, i(g, "id"), uid) != null) return;
        checkCanJoin(st, uid);
        if (st.match("member", "group_id", i(g, "id")).size() >= i(g, "max_members")) throw new StubServer.Fail("群已满");
        st.add("member", o("group_id", i(g, "id"), "uid", uid, "level", 3, "rank", "成员", "nickname", s(st.user(uid), "nickname")));
    }

    static void matter(Store st, int type, int gid, int from, int to, String remark) {
        if (st.match("matter", "type", type, "group_id", gid, "from_uid", from, "to_uid", to, "status", 1).isEmpty())
            st.add("matter", o("type", type, "group_id", gid, "from_uid", from, "to_uid", to, "status", 1, "result", 0, "read_state", 1, "remark", remark));
    }

    /** Marks the pending (1) matters of (type, group, applicant/invitee) decided (2) with a result (1 agreed, 0 refused). */
    static void answer(Store st, int type, int gid, int who, int result) {
        List<JsonObject> l = st.where("matter", m -> i(m, "type") == type && i(m, "group_id") == gid && i(m, "status") == 1
                && i(m, type == 1 ? "from_uid" : "to_uid") == who);
        if (l.isEmpty()) throw new StubServer.Fail(type == 1 ? "没有该申请" : "没有该邀请");
        for (JsonObject m : l) { m.addProperty("status", 2); m.addProperty("result", result); }
    }

    static JsonObject group(Store st, JsonObject g, int me) {
        JsonObject mine = member(st, i(g, "id"), me), type = st.find("group_type", i(g, "category_id"));
        JsonArray tags = new JsonArray(), types = new JsonArray();
        if (type != null) {
            types.add(o("id", i(type, "id"), "name", s(type, "name"), "parent_id", 0, "path_img", s(type, "path_img")));
            for (var t : type.getAsJsonArray("tag")) if (("," + s(g, "tag_id") + ",").contains("," + i(t.getAsJsonObject(), "id") + ",")) tags.add(t);
        }
        return o("group_id", s(g, "id"), "gotye_id", "" + (100000 + i(g, "id")), "group_name", s(g, "name"), "group_desc", s(g, "info"),
                "group_avatar", s(g, "avatar"), "group_label", tags.toString(), "group_category", types.toString(),
                "cur_num", st.match("member", "group_id", i(g, "id")).size(), "max_num", i(g, "max_members"),
                "level", mine == null ? 0 : i(mine, "level"), "level_name", mine == null ? "" : s(mine, "rank"),
                "nick_name", mine == null ? "" : s(mine, "nickname"), "create_time", i(g, "ts"), "is_tip_push", 1);
    }

    static JsonArray groups(Store st, List<JsonObject> l, int me) {
        JsonArray a = new JsonArray();
        for (JsonObject g : l) a.add(group(st, g, me));
        return a;
    }

    static JsonObject groupMember(Store st, JsonObject m) {
        JsonObject u = st.user(i(m, "uid"));
        return o("uid", i(m, "uid"), "avatar", s(u, "avatar"), "nickname", s(m, "nickname"), "level", i(m, "level"), "rank", s(m, "rank"),
                "create_time", s(m, "create_time"), "choise", 0, "attach", 0);
    }

    static JsonObject teacher(Store st, int tchId) {
        JsonObject t = st.first("teacher", "tch_id", tchId);
        if (t == null) throw new StubServer.Fail("老师不存在");
        return t;
    }

    static JsonObject myTeacher(Store st, StubServer.Req q) {
        JsonObject t = st.first("teacher", "uid", q.me());
        if (t == null) throw new StubServer.Fail("你还不是老师");
        return t;
    }

    static JsonArray teachers(Store st, List<JsonObject> l, int me) {
        JsonArray a = new JsonArray();
        for (JsonObject t : l) a.add(o("tch_id", i(t, "tch_id"), "uid", i(t, "uid"), "nickname", s(t, "nickname"), "avatar", s(t, "avatar"),
                "sex", s(t, "sex"), "price", t.get("price").getAsFloat(), "is_online", i(t, "is_online"), "total_time", i(t, "total_time"), "top", i(t, "top")));
        return a;
    }

    static JsonObject foreign(Store st, JsonObject t) {
        JsonObject r = t.deepCopy();
        r.addProperty("total_online", i(t, "total_time"));
        r.addProperty("birthday", 0);
        r.addProperty("price", money(t.get("price").getAsFloat()));
        r.addProperty("comments", st.match("talk_comment", "tch_id", i(t, "tch_id")).size());
        r.remove("create_time");
        return r;
    }

    static JsonObject applyInfo(Store st, int uid) {
        return o("is_mobile", s(st.user(uid), "mobile").isEmpty() ? 0 : 1, "total_shows", st.match("show", "uid", uid).size(), "need_shows", NEED_SHOWS,
                "total_fans", st.match("follow", "follow_uid", uid).size(), "need_fans", NEED_FANS);
    }

    /** The request's cid when I took part in that call (as caller or teacher), else a failure. */
    static JsonObject myCall(Store st, StubServer.Req q) {
        JsonObject c = st.get("call", q.num("cid"));
        if (i(c, "uid") != q.me() && i(c, "tch_uid") != q.uid) throw new StubServer.Fail("通话不存在");
        return c;
    }

    static JsonArray calls(Store st, StubServer.Req q, int foreign) {
        int me = q.me();
        JsonArray out = new JsonArray();
        for (JsonObject c : page(newest(st.where("call", c -> i(c, "foreign") == foreign && i(c, "hidden_" + me) == 0
                && (i(c, "uid") == me || i(c, "tch_uid") == me))), q)) {
            JsonObject t = teacher(st, i(c, "tch_id")), other = st.user(i(c, "uid") == me ? i(c, "tch_uid") : i(c, "uid"));
            // the app reads minutes as seconds (TimeUtil.secToTime), price as what the call cost, fund_type 1 income, 2 expense
            out.add(o("cid", i(c, "id"), "uid", i(c, "uid"), "tch_id", i(c, "tch_id"), "uc_id", i(t, "uc_id"), "nickname", s(other, "nickname"),
                    "avatar", s(other, "avatar"), "create_time", i(c, "ts"), "minutes", i(c, "seconds"), "price", money(c.get("amount").getAsFloat()),
                    "fund_type", i(c, "uid") == me ? 2 : 1, "room_id", i(c, "id"), "share_url", st.base + "/page/talk?cid=" + i(c, "id"),
                    "audio", "", "file_audio", ""));
        }
        return out;
    }

    static float balance(Store st, int uid) {
        JsonObject u = st.user(uid);
        return u.has("balance") ? u.get("balance").getAsFloat() : 0;
    }

    /** What may be taken out: call income, as far as the balance still holds it. */
    static float withdrawable(Store st, int uid) {
        JsonObject u = st.user(uid);
        return Math.min(u.has("income") ? u.get("income").getAsFloat() : 0, balance(st, uid));
    }

    /** Moves money into (amount > 0) or out of a user's balance and writes the bill, paid (status 2); trade_type as BillAll reads it:
     * 1 call (paid to the teacher: income), 3 withdrawal, 5 platform coupon. */
    static void pay(Store st, int uid, float amount, int tradeType, String remark, int otherUid) {
        JsonObject u = st.user(uid), other = st.user(otherUid);
        u.addProperty("balance", balance(st, uid) + amount);
        if (tradeType == 1 && amount > 0) u.addProperty("income", (u.has("income") ? u.get("income").getAsFloat() : 0) + amount);
        st.add("bill", o("uid", uid, "out_order_id", "B" + System.nanoTime(), "trade_type", tradeType, "status", 2, "status_str", "成功",
                "remark", remark, "description", remark, "amount", (amount > 0 ? "+" : "") + money(amount), "avatar_uid", otherUid,
                "avatar_url", s(other, "avatar"), "from", 0));
    }

    /** A promotion as one user sees it: status 1 joined, 2 a recharge made for it and not yet paid, 0 neither. */
    static JsonObject advert(Store st, JsonObject a, int me) {
        JsonObject r = a.deepCopy();
        r.addProperty("status", !st.match("act_join", "uid", me, "act_id", i(a, "id")).isEmpty() ? 1
                : !st.match("order", "uid", me, "act_id", i(a, "id"), "status", 0).isEmpty() ? 2 : 0);
        return r;
    }

    /** A recharge order as the app reads it; payment is a stand-in, so the order stays unpaid (status 0). */
    static JsonObject order(JsonObject r) {
        // sign, the Alipay keys and the WeChat app and merchant fields stay empty, and prepay_id
        // and nonce_str are made from the order id, so no payment client gets a usable order from
        // this stub.
        return o("status", i(r, "status"), "desc", s(r, "desc"), "order_id", s(r, "order_id"), "title", s(r, "title"), "amount", s(r, "amount"),
                "type", i(r, "type"), "return_url", "", "alipay_pid", "", "alipay_account", "", "alipay_private_key", "", "alipay_public_key", "",
                "prepay_id", "prepay-" + s(r, "order_id"), "wx_app_id", "", "wx_mch_account", "", "nonce_str", s(r, "order_id"),
                "timestamp", "" + i(r, "ts"), "sign", "");
    }
}
