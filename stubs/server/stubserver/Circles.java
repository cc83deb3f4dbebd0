// Part of the stand-in for the app's web service: a circle's management, its topics' settings, fruits and articles.
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;
import static stubserver.Social.circle;
import static stubserver.Social.manager;
import static stubserver.Social.membership;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * Circles and members are Social's (circles, circlemembers: role 1 owner, 2 manager, 3 member; circletasks). Here:
 * circlefruits (circle, task, uid, content, photos "original$url$size,", arts "aid,", time), their likes
 * (fruitlikes) and comments (fruitcomments: fruit, uid, to, text); groupart (circle, task, aid, uid, permission,
 * time): the articles members put in a topic.
 */
final class Circles {
    /** Managers a circle may have besides its owner; uses of @all a member has a day. */
    static final int MANAGERS = 3, AT_ALL = 3;

    private Circles() {
    }

    static void register() {
        // managers
        on("group", "getadmin", r -> members(r, "adminusers", m -> !m.s("role").equals("3")));
        on("group", "getordinary", r -> members(r, "users", m -> m.s("role").equals("3")));
        on("group", "addadmin", r -> setRole(r, "2"));
        on("group", "deladmin", r -> setRole(r, "3"));
        // the circle's card: name, description, tags, photo, one's own name in it
        on("group", "editname", r -> editText(r, "name", "groupname"));
        on("group", "editdesc", r -> editText(r, "describe", "groupdesc"));
        on("group", "editgrouptab", r -> editText(r, "tags", "grouptab"));
        on("group", "editmyname", Circles::editMyName);
        on("groupavatarimgupload", "uploadgroupava", Circles::photo);
        on("group", "shareaddgroup", Circles::shareInfo);
        on("group", "checkaddstate", Circles::checkInvitee);
        on("group", "getmylist", Circles::myCircles);
        on("group", "getatallcount", Circles::atAllLeft);
        // who may start topics (subjectpermission 1 managers, 2 all members, 3 the members named)
        on("group", "getsubjectpermission", r -> managed(r) == null ? st(-2)
                : ok("subjectpermission", subjectPermission(circle(r))));
        on("group", "getsubjectmember", Circles::topicStarters);
        on("group", "setsubjectpermission", Circles::setTopicStarters);
        // topics: their details and members, all of them for managers, ended ones shown to visitors or not
        on("task", "gettask", Circles::topic);
        on("task", "edittask", Circles::editTopic);
        on("taskpart", "partmemberlist", Circles::topicMembers);
        on("task", "gettaskalllist", Circles::allTopics);
        on("quan", "closetasklist", Circles::endedTopics);
        on("quan", "settaskpermission", Circles::showEndedTopic);
        on("group", "isclose", r -> {
            Row t = store().get("circletasks", r.l("taskid", 0));
            return circle(r) == null ? st(-8) : ok("isclose", t == null || t.l("isend") == 1 ? 1 : 0);
        });
        on("groupcategory", "getcategory", Circles::categories);
        // fruits
        on("fruit", "newfruit", r -> newFruit(r, r.s("artlist")));
        on("fruit", "newfruitart", r -> newFruit(r, r.s("artid")));
        on("uploadavataruihandler", "upload4", Circles::fruitImage);
        on("fruit", "getnewfruitlist", Circles::fruits);
        on("fruit", "getnewfruitinfo", Circles::fruitInfo);
        on("fruit", "upfruitadd", Circles::like);
        on("fruit", "addreflectionnew,addreflectionreplynew", Circles::comment);
        on("fruit", "deletreflection", Circles::deleteComment);
        on("fruit", "deletefruit", Circles::deleteFruit);
        // articles
        on("groupart", "addreference", Circles::addArticle);
        on("groupart", "getlist", Circles::articles);
        on("groupart", "del", Circles::deleteArticles);
        on("groupart", "deletereference", Circles::deleteReference);
        on("groupart", "editpermission", Circles::articlePermission);
        on("articleactivity", "permitrecommend", r -> {
            Row a = Reading.article(r.l("aid", 0));
            if (r.uid() == 0) return st(-100);
            return a == null ? st(-1) : ok("permit", a.l("uid") == r.uid() || a.s("permission").equals("0") ? 1 : 0);
        });
        on("article", "newgroupgac", Circles::articleContent);
    }

    // ---------------------------------------------------------------- members

    /** The caller's membership when the caller manages the circle of groupid (owner or manager), else null. */
    static Row managed(Req r) {
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        return manager(m) ? m : null;
    }

    /** A member's name in the circle: the one set there (editmyname), else the user's. */
    static String nameIn(Row m, Row u) {
        return m != null && !m.s("nick").isEmpty() ? m.s("nick") : u == null ? "" : u.s("nick");
    }

    private static Object members(Req r, String key, java.util.function.Predicate<Row> which) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null || membership(c.id(), r.uid()) == null) return st(-2);
        List<Row> rows = store().find("circlemembers", x -> x.l("circle") == c.id() && which.test(x));
        rows.sort(Comparator.comparing((Row x) -> x.s("role")));
        List<Object> list = new ArrayList<>();
        for (Row m : rows) {
            Row u = store().get("users", m.l("uid"));
            if (u != null) list.add(Json.obj("uid", String.valueOf(u.id()), "unname", nameIn(m, u), "uphoto", u.s("photo"),
                    "role", m.s("role")));
        }
        return ok(key, list);
    }

    /** The owner makes member uid a manager (role 2) or a manager a member again (3): 1; -1 three managers already, -2 not the owner. */
    private static Object setRole(Req r, String role) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row me = c == null ? null : membership(c.id(), r.uid());
        if (me == null || !me.s("role").equals("1")) return st(-2);
        Row m = membership(c.id(), r.l("uid", 0));
        if (m == null || m.s("role").equals("1")) return st(-3);
        if (role.equals("2") && !m.s("role").equals("2")
                && store().find("circlemembers", x -> x.l("circle") == c.id() && x.s("role").equals("2")).size() >= MANAGERS) return st(-1);
        m.put("role", role);
        store().touch();
        return st(1);
    }

    /** A manager sets the circle's name (-1 another circle has it), description or tags (sent "$360doc$"-separated). */
    private static Object editText(Req r, String field, String param) {
        if (r.uid() == 0) return st(-100);
        if (managed(r) == null) return st(-2);
        Row c = circle(r);
        String v = r.s(param);
        if (field.equals("tags")) v = v.replace("$360doc$", ",").replaceAll(",$", "");
        if (field.equals("name")) {
            String name = v;
            if (name.isEmpty()) return st(-3);
            for (Row x : Social.circles()) if (x.id() != c.id() && x.s("name").equals(name)) return st(-1);
        }
        c.put(field, v);
        store().touch();
        return st(1);
    }

    /** The caller's name in the circle (unname). */
    private static Object editMyName(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        if (m == null) return st(-2);
        if (r.s("unname").isEmpty()) return st(-1);
        m.put("nick", r.s("unname"));
        store().touch();
        return st(1);
    }

    /** A manager's new circle photo (android_image1, android_image2 the small one): GPhoto its address; -2 not a manager. */
    private static Object photo(Req r) {
        if (r.uid() == 0) return st(-100);
        if (managed(r) == null) return st(-2);
        String url = Ops.keepFile(r, "android_image1");
        if (url == null) return st(-1);
        circle(r).put("photo", url);
        store().touch();
        return ok("GPhoto", url);
    }

    /** What a member shares to invite others: the circle's kind and an address naming its invite code. */
    private static Object shareInfo(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        if (membership(c.id(), r.uid()) == null) return st(-2);
        return ok("grouptype", c.l("type"), "groupname", c.s("name"),
                "shareurl", "http://127.0.0.1:" + Server.port() + "/circle?invitecode=" + c.s("invitecode"));
    }

    /** The user named userkey may be invited to the circle: status is that user's id; -1 none, -2/-3 blocked, -5 in it, -6 full, -7 ten circles, -8 oneself, -9 gone. */
    private static Object checkInvitee(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null) return st(-9);
        Row u = r.s("userkey").isEmpty() ? null : Ops.byName(r.s("userkey"));
        if (u == null) return st(-1);
        if (u.id() == r.uid()) return st(-8);
        if (Social.blocked(u.id(), r.uid())) return st(-2);
        if (Social.blocked(r.uid(), u.id())) return st(-3);
        if (membership(c.id(), u.id()) != null) return st(-5);
        if (Social.memberCount(c.id()) >= c.l("maxnum")) return st(-6);
        if (store().find("circlemembers", x -> x.l("uid") == u.id()).size() >= 10) return st(-7);
        return Json.obj("status", u.id(), "nickname", u.s("nick"));
    }

    /** The caller's circles (grouplist: groupid, groupname, groupphoto, role). */
    private static Object myCircles(Req r) {
        if (r.uid() == 0) return st(-100);
        Social.circles();
        List<Object> list = new ArrayList<>();
        for (Row m : store().find("circlemembers", x -> x.l("uid") == r.uid())) {
            Row c = store().get("circles", m.l("circle"));
            if (c != null) list.add(Json.obj("groupid", String.valueOf(c.id()), "groupname", c.s("name"), "groupphoto", c.s("photo"),
                    "role", m.s("role")));
        }
        return ok("grouplist", list);
    }

    /** How many more times today the user may mention all members (messages whose userlist is "all"). */
    private static Object atAllLeft(Req r) {
        long uid = r.l("userid", r.uid());
        if (r.uid() == 0) return st(-100);
        java.time.LocalDate today = java.time.LocalDate.now();
        long used = store().find("groupmessages", x -> x.l("from") == uid && x.s("json").contains("\"userlist\":\"all\"")
                && java.time.Instant.ofEpochMilli(x.l("time")).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(today)).size();
        return ok("count", Math.max(0, AT_ALL - used));
    }

    static String subjectPermission(Row c) {
        return c.s("subjectpermission").isEmpty() ? "2" : c.s("subjectpermission");
    }

    /** The members (not managers), permission 1 for those named to start topics. */
    private static Object topicStarters(Req r) {
        if (managed(r) == null) return st(-2);
        Row c = circle(r);
        List<String> named = Arrays.asList(c.s("subjectusers").split(","));
        List<Object> list = new ArrayList<>();
        for (Row m : store().find("circlemembers", x -> x.l("circle") == c.id() && x.s("role").equals("3"))) {
            Row u = store().get("users", m.l("uid"));
            if (u != null) list.add(Json.obj("uid", String.valueOf(u.id()), "unname", nameIn(m, u), "uphoto", u.s("photo"),
                    "permission", named.contains(String.valueOf(u.id())) ? "1" : "0"));
        }
        return ok("users", list);
    }

    private static Object setTopicStarters(Req r) {
        if (r.uid() == 0) return st(-100);
        if (managed(r) == null) return st(-2);
        String p = r.s("subjectpermission");
        if (!p.matches("[123]")) return st(-1);
        circle(r).set("subjectpermission", p, "subjectusers", p.equals("3") ? r.s("userlist") : "");
        store().touch();
        return st(1);
    }

    /** Whether member m may start a topic in c under its subjectpermission. */
    static boolean mayStartTopic(Row c, Row m) {
        String p = subjectPermission(c);
        return manager(m) || p.equals("2") || p.equals("3") && Arrays.asList(c.s("subjectusers").split(",")).contains(m.s("uid"));
    }

    // ---------------------------------------------------------------- topics

    private static Row topicOf(Req r) {
        Row c = circle(r);
        Row t = store().get("circletasks", r.l("taskid", 0));
        return c == null || t == null || t.l("circle") != c.id() ? null : t;
    }

    private static Object topic(Req r) {
        if (r.uid() == 0) return st(-100);
        Row t = topicOf(r);
        if (t == null) return st(-1);
        Row u = store().get("users", t.l("uid"));
        return ok("taskname", t.s("name"), "taskdesc", t.s("describe"), "endtime", t.s("endtime").isEmpty() ? "2099-12-31" : t.s("endtime"),
                "parttype", t.s("parttype").isEmpty() ? "0" : t.s("parttype"), "uids", t.s("uids"), "createtime", String.valueOf(t.l("time")),
                "taskuserid", t.s("uid"), "username", enc(nameIn(membership(t.l("circle"), t.l("uid")), u)), "isend", t.l("isend"));
    }

    /** Its starter or a manager edits a topic: name, description (taskdesc, url-encoded), end date, who takes part. */
    private static Object editTopic(Req r) {
        if (r.uid() == 0) return st(-100);
        Row t = topicOf(r);
        Row m = t == null ? null : membership(t.l("circle"), r.uid());
        if (m == null || !(manager(m) || t.l("uid") == r.uid())) return st(-1);
        if (r.s("taskname").isEmpty()) return st(-3);
        t.set("name", r.s("taskname"), "describe", Server.Req.decode(r.s("taskdesc")), "endtime", r.s("endtime"),
                "parttype", r.s("parttype"), "uids", r.s("uids"));
        store().touch();
        return ok("taskid", String.valueOf(t.id()));
    }

    /** Who takes part in a topic: all members (parttype 0), or its starter and the members named in uids. */
    private static Object topicMembers(Req r) {
        if (r.uid() == 0) return st(-100);
        Row t = topicOf(r);
        if (t == null) return st(-1);
        List<String> named = Arrays.asList(t.s("uids").split(","));
        boolean all = t.s("parttype").isEmpty() || t.s("parttype").equals("0");
        List<Object> list = new ArrayList<>();
        for (Row m : store().find("circlemembers", x -> x.l("circle") == t.l("circle"))) {
            Row u = store().get("users", m.l("uid"));
            if (u == null || !(all || named.contains(m.s("uid")) || m.l("uid") == t.l("uid"))) continue;
            list.add(Json.obj("uid", String.valueOf(u.id()), "unname", nameIn(m, u), "uphoto", u.s("photo"), "role", m.l("role")));
        }
        return ok("list", list);
    }

    /** A manager's list of all topics, num after taskid (0: from the first). */
    private static Object allTopics(Req r) {
        if (managed(r) == null) return st(-2);
        Row c = circle(r);
        long after = r.l("taskid", 0);
        List<Object> list = new ArrayList<>();
        for (Row t : store().find("circletasks", x -> x.l("circle") == c.id() && x.id() > after)) {
            if (list.size() >= r.l("num", 20)) break;
            Row u = store().get("users", t.l("uid"));
            list.add(Json.obj("taskid", String.valueOf(t.id()), "taskname", t.s("name"), "isclose", t.l("isend"),
                    "uid", t.s("uid"), "uname", enc(nameIn(membership(c.id(), t.l("uid")), u)), "uphoto", u == null ? "" : u.s("photo")));
        }
        return ok("list", list);
    }

    /** The ended topics, each with permission 1 when visitors may read it. */
    private static Object endedTopics(Req r) {
        if (managed(r) == null) return st(-2);
        Row c = circle(r);
        List<Object> list = new ArrayList<>();
        for (Row t : store().find("circletasks", x -> x.l("circle") == c.id() && x.l("isend") == 1)) {
            Row u = store().get("users", t.l("uid"));
            list.add(Json.obj("taskid", String.valueOf(t.id()), "taskname", t.s("name"), "userid", t.s("uid"),
                    "username", nameIn(membership(c.id(), t.l("uid")), u), "userphoto", u == null ? "" : u.s("photo"),
                    "permission", t.s("permission").isEmpty() ? "0" : t.s("permission")));
        }
        return ok("gculist", list);
    }

    private static Object showEndedTopic(Req r) {
        if (managed(r) == null) return st(-2);
        Row t = topicOf(r);
        if (t == null || !r.s("permission").matches("[01]")) return st(-1);
        t.put("permission", r.s("permission"));
        store().touch();
        return st(1);
    }

    /** The circle's topics as the folders its articles are filed in (Items: CID, CName, ArtNum, the starter). */
    private static Object categories(Req r) {
        Row c = circle(r);
        if (c == null || membership(c.id(), r.uid()) == null) return st(-2);
        List<Object> items = new ArrayList<>();
        for (Row t : store().find("circletasks", x -> x.l("circle") == c.id() && x.l("isend") == 0)) {
            Row u = store().get("users", t.l("uid"));
            items.add(Json.obj("CID", String.valueOf(t.id()), "CName", t.s("name"),
                    "ArtNum", String.valueOf(store().find("groupart", x -> x.l("task") == t.id()).size()),
                    "userid", t.s("uid"), "username", enc(nameIn(membership(c.id(), t.l("uid")), u)), "userphoto", u == null ? "" : u.s("photo")));
        }
        return ok("Items", items);
    }

    // ---------------------------------------------------------------- fruits

    /** Text the app url-encoded once or more (a fruit's text, a comment), as written. */
    static String plain(String s) {
        for (int i = 0; i < 3 && s.matches("(?s).*%[0-9A-Fa-f]{2}.*"); i++) s = Server.Req.decode(s);
        return s;
    }

    /** A member's fruit in an open topic: its text, pictures ("original$url$size,") and articles (ids): fruitid; -2 not a member, -3 topic ended. */
    private static Object newFruit(Req r, String arts) {
        if (r.uid() == 0) return st(-100);
        Row t = topicOf(r);
        if (t == null) return st(-1);
        if (membership(t.l("circle"), r.uid()) == null) return st(-2);
        if (t.l("isend") == 1) return st(-3);
        String text = plain(r.s("fruitcontent")), photos = plain(r.s("fruitphoto"));
        if (text.trim().isEmpty() && photos.isEmpty() && arts.replace(",", "").isEmpty()) return st(-1);
        Row f = store().insert("circlefruits", "circle", t.l("circle"), "task", t.id(), "uid", r.uid(), "content", text,
                "photos", photos, "arts", arts, "time", now());
        return ok("fruitid", String.valueOf(f.id()));
    }

    /** A fruit's picture (android_image1), kept: "1|its address". */
    private static Object fruitImage(Req r) {
        if (r.uid() == 0) return "-100";
        String url = Ops.keepFile(r, "android_image1");
        return url == null ? "上传失败" : "1|" + url;
    }

    private static Map<String, Object> fruitItem(Row f) {
        long circle = f.l("circle");
        Row u = store().get("users", f.l("uid"));
        List<Object> arts = new ArrayList<>(), imgs = new ArrayList<>(), likes = new ArrayList<>(), comments = new ArrayList<>();
        for (String id : f.s("arts").split(",")) {
            Row a = id.isEmpty() ? null : Reading.article(Long.parseLong("0" + id.replaceAll("\\D", "")));
            if (a != null) arts.add(Json.obj("artid", String.valueOf(a.id()), "arttitle", a.s("title"), "artimg", "", "arttype", 0));
        }
        for (String p : f.s("photos").split(",")) {
            String[] x = p.split("\\$");
            if (x.length >= 2) imgs.add(Json.obj("original", x[0], "imgpath", x[1], "size", x.length > 2 ? x[2] : ""));
        }
        for (Row l : store().find("fruitlikes", x -> x.l("fruit") == f.id())) {
            Row lu = store().get("users", l.l("uid"));
            likes.add(Json.obj("userid", l.s("uid"), "nickname", nameIn(membership(circle, l.l("uid")), lu), "userphoto", lu == null ? "" : lu.s("photo")));
        }
        for (Row c : store().find("fruitcomments", x -> x.l("fruit") == f.id())) comments.add(commentItem(c, circle));
        return Json.obj("fruitid", String.valueOf(f.id()), "userid", f.s("uid"), "nickname", enc(nameIn(membership(circle, f.l("uid")), u)),
                "userphoto", u == null ? "" : u.s("photo"), "roomid", circle + "_" + f.l("task"), "groupid", String.valueOf(circle),
                "taskid", String.valueOf(f.l("task")), "createtime", String.valueOf(f.l("time")), "fruitcontent", enc(f.s("content")),
                "artlist", arts, "imglist", imgs, "likelist", likes, "commentlist", comments, "fruittype", 0, "fruitjsoncontent", "");
    }

    private static Map<String, Object> commentItem(Row c, long circle) {
        Row u = store().get("users", c.l("uid")), to = store().get("users", c.l("to"));
        return Json.obj("commentid", String.valueOf(c.id()), "time", String.valueOf(c.l("time")), "userid", c.s("uid"),
                "nickname", enc(nameIn(membership(circle, c.l("uid")), u)), "userphoto", u == null ? "" : u.s("photo"),
                "touserid", to == null ? "" : String.valueOf(to.id()), "tonickname", to == null ? "" : enc(nameIn(membership(circle, to.id()), to)),
                "commentcontent", enc(c.s("text")));
    }

    /** The topic's fruits, newest first: num older than fruitid (0: the newest); -2 for one not in the circle. */
    private static Object fruits(Req r) {
        Row t = topicOf(r);
        if (t == null || membership(t.l("circle"), r.uid()) == null) return st(-2);
        long before = r.l("fruitid", 0);
        List<Row> rows = store().find("circlefruits", x -> x.l("task") == t.id() && (before <= 0 || x.id() < before));
        rows.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> list = new ArrayList<>();
        for (Row f : rows) {
            if (list.size() >= r.l("num", 20)) break;
            list.add(fruitItem(f));
        }
        return ok("list", list);
    }

    /** A member's fruit of the circle, or null. */
    private static Row fruitOf(Req r) {
        Row f = store().get("circlefruits", r.l("fruitid", 0));
        return f == null || membership(f.l("circle"), r.uid()) == null ? null : f;
    }

    private static Object fruitInfo(Req r) {
        Row f = fruitOf(r);
        return f == null ? st(-1) : ok("info", fruitItem(f));
    }

    /** type 0 likes the fruit, 1 takes the like back. */
    private static Object like(Req r) {
        Row f = fruitOf(r);
        if (f == null) return st(-1);
        Row l = store().first("fruitlikes", x -> x.l("fruit") == f.id() && x.l("uid") == r.uid());
        if (r.s("type").equals("1")) {
            if (l != null) store().delete("fruitlikes", l.id());
        } else if (l == null) {
            store().insert("fruitlikes", "fruit", f.id(), "uid", r.uid(), "time", now());
        }
        return st(1);
    }

    /** A comment on a fruit (reflectioncontent), or with refid a reply to a comment: reflectionlist holds it. */
    private static Object comment(Req r) {
        Row f = fruitOf(r);
        if (f == null) return st(-2);
        String text = plain(r.s("reflectioncontent"));
        if (text.trim().isEmpty()) return st(-1);
        Row to = r.op.equals("addreflectionreplynew") ? store().get("fruitcomments", r.l("refid", 0)) : null;
        if (r.op.equals("addreflectionreplynew") && (to == null || to.l("fruit") != f.id())) return st(-3);
        Row c = store().insert("fruitcomments", "fruit", f.id(), "uid", r.uid(), "to", to == null ? 0L : to.l("uid"), "text", text, "time", now());
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("reflectionid", String.valueOf(c.id()), "replyuserid", to == null ? "" : to.s("uid"),
                "reflecioncontent", enc(text), "reflecttime", String.valueOf(c.l("time"))));
        return ok("reflectionlist", list);
    }

    /** One's own comment, or any on a fruit of one's own or (a manager) of the circle. */
    private static Object deleteComment(Req r) {
        Row f = fruitOf(r);
        Row c = store().get("fruitcomments", r.l("refid", 0));
        if (f == null || c == null || c.l("fruit") != f.id()) return st(-1);
        if (c.l("uid") != r.uid() && f.l("uid") != r.uid() && !manager(membership(f.l("circle"), r.uid()))) return st(-2);
        store().delete("fruitcomments", c.id());
        return st(1);
    }

    /** One's own fruit, or (a manager) any of the circle. */
    private static Object deleteFruit(Req r) {
        Row f = fruitOf(r);
        if (f == null) return st(-1);
        if (f.l("uid") != r.uid() && !manager(membership(f.l("circle"), r.uid()))) return st(-2);
        store().delete("circlefruits", f.id());
        return st(1);
    }

    // ---------------------------------------------------------------- articles

    /** A member puts an article of their own library in a topic (categoryid): artid; -3 not a member, -4 no such topic, -2 already there. */
    private static Object addArticle(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null || membership(c.id(), r.uid()) == null) return st(-3);
        Row t = store().get("circletasks", r.l("categoryid", 0));
        if (t == null || t.l("circle") != c.id()) return st(-4);
        Row a = Reading.article(r.l("artid", 0));
        if (a == null || a.l("uid") != r.uid()) return st(-1);
        if (store().first("groupart", x -> x.l("task") == t.id() && x.l("aid") == a.id()) != null) return st(-2);
        store().insert("groupart", "circle", c.id(), "task", t.id(), "aid", a.id(), "uid", r.uid(), "permission", 0L, "time", now());
        return ok("artid", String.valueOf(a.id()));
    }

    /** The articles of a topic (categoryid; -1 all the circle's), newest first: dn older than artid (ot=1) or the newest (ot=0). */
    private static Object articles(Req r) {
        Row c = circle(r);
        if (c == null || membership(c.id(), r.uid()) == null) return st(-2);
        long task = r.l("categoryid", -1), before = r.s("ot").equals("1") ? r.l("artid", -1) : -1;
        List<Row> rows = store().find("groupart", x -> x.l("circle") == c.id() && (task < 0 || x.l("task") == task)
                && (before < 0 || x.l("aid") < before) && Reading.article(x.l("aid")) != null);
        rows.sort(Comparator.comparingLong((Row x) -> x.l("aid")).reversed());
        List<Object> list = new ArrayList<>();
        for (Row g : rows) {
            if (list.size() >= r.l("dn", 20)) break;
            Row a = Reading.article(g.l("aid")), u = store().get("users", g.l("uid"));
            list.add(Json.obj("artid", String.valueOf(a.id()), "title", a.s("title"), "uid", g.l("uid"),
                    "nickname", enc(nameIn(membership(c.id(), g.l("uid")), u)), "savedate", g.l("time"), "artpermission", g.l("permission"),
                    "isRecommend", 0, "artattr", 0, "readnum", a.l("reads"), "CategoryID", g.l("task"), "arttype", 0,
                    "sharefromtype", "", "sharefromid", "", "sharefromname", "", "id", String.valueOf(g.id())));
        }
        return ok("artlist", list);
    }

    /** The circle's article rows that the caller may remove: their own, or (a manager) any. */
    private static boolean mayRemove(Row g, Req r) {
        return g.l("uid") == r.uid() || manager(membership(g.l("circle"), r.uid()));
    }

    /** aidlist "artid:categoryid,...": each taken out of its topic. */
    private static Object deleteArticles(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null || membership(c.id(), r.uid()) == null) return st(-2);
        int done = 0;
        for (String pair : r.s("aidlist").split(",")) {
            String[] x = pair.split(":");
            long aid = Long.parseLong("0" + x[0].replaceAll("\\D", "")), task = x.length > 1 ? Long.parseLong("0" + x[1].replaceAll("\\D", "")) : 0;
            for (Row g : store().find("groupart", y -> y.l("circle") == c.id() && y.l("aid") == aid && (task == 0 || y.l("task") == task))) {
                if (mayRemove(g, r)) {
                    store().delete("groupart", g.id());
                    done++;
                }
            }
        }
        return st(done > 0 ? 1 : -1);
    }

    /** Takes the article id (or the row named id) out of topic categoryid. */
    private static Object deleteReference(Req r) {
        if (r.uid() == 0) return st(-100);
        long id = r.l("id", 0), task = r.l("categoryid", 0);
        Row g = store().first("groupart", x -> x.l("circle") == r.l("groupid", 0) && (x.id() == id || x.l("aid") == id && x.l("task") == task));
        if (g == null || !mayRemove(g, r)) return st(-1);
        store().delete("groupart", g.id());
        return st(1);
    }

    /** A manager sets artpermission (0 members, 1 all) of the articles in artidlist: successartid lists those set. */
    private static Object articlePermission(Req r) {
        if (r.uid() == 0) return st(-100);
        if (managed(r) == null) return st(-2);
        List<String> ids = Arrays.asList(r.s("artidlist").split(","));
        List<String> done = new ArrayList<>();
        for (Row g : store().find("groupart", x -> x.l("circle") == r.l("groupid", 0) && ids.contains(x.s("aid")))) {
            g.put("permission", r.l("artpermission", 0));
            done.add(g.s("aid"));
        }
        store().touch();
        return ok("successartid", String.join(",", done));
    }

    /** An article of the circle, for its members, as article:gac answers. */
    private static Object articleContent(Req r) throws Exception {
        Row c = circle(r);
        long aid = r.l("aid", 0);
        if (c == null || store().first("groupart", x -> x.l("circle") == c.id() && x.l("aid") == aid) == null
                || membership(c.id(), r.uid()) == null) return Json.obj("status", -1, "aCnt", Json.obj("Cnt", "-1"));
        return Ops.TABLE.get("article:gac").run(r);
    }
}
