// Part of the stand-in for the app's web service: the social ops (follows, fans, visitors, blacklist).
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * follows: uid follows to (time); visits: uid visited to (time, one row per pair, the latest);
 * blacklist: uid blocked to. Lists page by time: dn rows older than time (-1: the newest).
 */
final class Social {
    /** Follows a user without VIP may have, and with VIP. */
    static final int UNVIP_LIMIT = 500, VIP_LIMIT = 2000;

    private Social() {
    }

    static void register() {
        on("user", "followuser", r -> follow(r, true));
        on("user", "cancelfollowuser", r -> follow(r, false));
        on("user", "isfollowbyuid", Social::isFollow);
        on("user", "getmyfans", r -> page(r, store().find("follows", f -> f.l("to") == r.uid()
                && !blocked(r.uid(), f.l("uid"))), "uid", "fans"));
        on("user", "getmyfollows", r -> page(r, store().find("follows", f -> f.l("uid") == r.uid()), "to", "follow"));
        on("user", "addvisitor", Social::addVisitor);
        on("user", "getlatevisit", r -> page(r, store().find("visits", v -> v.l("to") == r.uid()), "uid", ""));
        on("chat", "addblacklist", Social::addBlacklist);
        on("chat", "addtoblack", r -> { r.p.put("userid", r.s("uid")); return addBlacklist(r); });
        on("chat", "removeblack", Social::removeBlacklist);
        on("chat", "gbulist", Social::blacklist);
        on("chat", "clearchatlog", Social::clearTalk);
        // what others did to the user's articles and account (馆友互动), read from the rows their ops keep
        on("message", "getmycommentmsg", r -> interactions(r, "comments"));
        on("message", "getmyresavemsg", r -> interactions(r, "articles"));
        on("message", "getmyfansmsg", r -> interactions(r, "follows"));
        on("message", "getmyflowersmsg", r -> interactions(r, "flowers"));
        on("queryhandler", "getgainlist", Social::rewards);
        // friends (a friend invitation is a system message of type 7) and the phone contacts' match
        on("friends", "checkaddstate", Social::checkFriend);
        on("user", "acceptfriend", Social::acceptFriend);
        on("mobileaddress", "uploadmobile", Social::uploadContacts);
        on("mobileaddress", "getmatch", Social::matchContacts);
        on("mobileaddress", "invitenew", Social::inviteContact);
        // what followed users did: their public articles (type 2) and whom they followed (type 4)
        on("follow", "list", r -> trends(r, r.uid(), true));
        on("follow", "getdetail", Social::trendDetails);
        on("follow", "getotherfollowlist", r -> trends(r, r.l("uid", 0), false));
        on("uploadaudio", "upload", Social::audio);
        // settings
        on("user", "getpushswitch", Social::pushSwitches);
        on("systemconfig", "setpersonalrecommendswitch", r -> Ops.setUserField(r, "recommend", r.s("switch")));
        on("user", "getoriginalartwatermark", r -> r.user() == null ? st(-100)
                : ok("watermarkstatus", r.user().s("watermark").isEmpty() ? "0" : r.user().s("watermark")));
        on("user", "setoriginalartwatermark", r -> Ops.setUserField(r, "watermark", r.s("watermarkstatus")));
        on("feedback", "getfeedbackdata", Social::feedbackList);
        on("feedback", "sendfeedback", Social::sendFeedback);
        on("feedback", "uploadimg", Social::feedbackImage);
        on("feedback", "testnewmessage", r -> ok("connectid", connectId(r), "newmessage", "0"));
        // diary, sign-in, tasks
        on("diary", "getmydiarylist", Social::diaries);
        on("diary", "getdetialbydialyid", Social::diary);
        on("diary", "writediary", r -> saveDiary(r, null));
        on("diary", "editdiary", r -> saveDiary(r, r.s("diaryid")));
        on("diary", "deletediary", Social::deleteDiary);
        on("uploadessayimage", "uploadimage", Social::essayImage);
        on("signin", "signin", Social::signIn);
        on("signin", "getrewardvideorandomid", r -> r.uid() == 0 ? st(-100)
                : ok("randomid", store().insert("rewardvideos", "uid", r.uid(), "time", now()).id()));
        on("signin", "addscroeafterrewardvideo", Social::rewardVideoScore);
        on("signin", "watchadvideofinishtask", r -> st(r.uid() == 0 ? -100 : 1));
        on("systemconfig", "gethuangliadinfo", Social::almanacAd);
        on("signin", "huanglifinishtask", r -> st(r.uid() == 0 ? -100 : 1));
        // circles (held in data/circles.json; members and tasks kept in the store)
        on("group", "appgroupsearch", Social::searchCircles);
        on("group", "ingroup", Social::inCircle);
        on("group", "getinfo", Social::circleInfo);
        on("group", "getmygroupnum", r -> r.uid() == 0 ? st(-100) : ok("groupnum", String.valueOf(store().find("circlemembers", x -> x.l("uid") == r.uid()).size())));
        on("user", "matchinvitecode", Social::joinByCode);
        on("group", "getallmember,getmember", Social::circleMembers);
        on("group", "quit", Social::quitCircle);
        on("quan", "tasklist", Social::circleTasks);
        on("quan", "publictasklist", Social::publicTasks);
        on("group", "getgtinfo", Social::circleGrant);
        on("chat", "backmsg", r -> dropGroupMessage(r, false));
        on("chat", "deletemsg", r -> dropGroupMessage(r, true));
        // circles made in the app (CirclesCreate → CirclesPhoto) and their topics; a request to join, approved by the owner
        on("group", "getcreatenum", r -> r.uid() == 0 ? st(-100) : ok("createnum", store().find("circlemembers",
                x -> x.l("uid") == r.uid() && x.s("role").equals("1")).size(), "totalnum", store().find("circlemembers", x -> x.l("uid") == r.uid()).size()));
        on("group", "create", Social::createCircle);
        on("task", "addtask", Social::addTopic);
        on("group", "apply", Social::applyToCircle);
        on("task", "permitadd", Social::mayAddTopic);
        // the circle's card: its settings by a manager, a manager stepping down, deleting it, open topics before leaving
        on("group", "editvisible", r -> editCircle(r, "visible", 0, 1));
        on("group", "edittype", r -> editCircle(r, "type", 1, 2));
        on("group", "editmaxnum", r -> editCircle(r, "maxnum", 20, 100));
        on("group", "editmaxsubnum", r -> editCircle(r, "maxsubnum", 3, 30));
        on("group", "giveupadmin", Social::giveUpManager);
        on("group", "delete", Social::deleteCircle);
        on("group", "ishaveendtask", Social::openTopicsOf);
        on("task", "endtask", r -> changeTopic(r, "end"));
        on("task", "starttask", r -> changeTopic(r, "start"));
        on("task", "deltask", r -> changeTopic(r, "delete"));
        on("group", "agree", Social::agreeToJoin);
        on("group", "getgrouptaglist", Social::circleTags);
        on("user", "deldote", r -> st(r.uid() == 0 ? -100 : 1));
        // alert messages (staff notices about a user's articles): none are made here; read marks kept
        on("sysmessage", "getalertmessageinfo", Social::alerts);
        on("sysmessage", "setalertmessagestatus", Social::alertRead);
        // system messages: a member's invitation to a circle (sysmsgtype 3), accepted by the invitee
        on("group", "invite", Social::invite);
        on("sysmessage", "getlist", Social::sysMessages);
        on("group", "accessjoin", Social::acceptInvite);
        // another user's home page: the public articles that user saved
        on("myfiles", "getotherartlistnew", Social::otherArticles);
        // a circle's management, its fruits and articles: Circles
        // messages and chat
        on("chat", "grid", Social::room);
        on("chat", "getuserinfotoroomid", Social::roomUser);
        on("quan", "gettalklist", Social::talks);
        on("chat", "deleteuserchat", Social::deleteTalk);
        on("push", "uploadpushtoken", Social::pushToken);
        on("article", "addpusharticleclicknum", Social::pushClick);
        on("systemconfig", "autoreplyinfo", r -> ok("isautoreply", 0, "replyinfo", ""));
        on("newusertask", "newgetgift", r -> r.uid() == 0 ? st(-100)
                : Json.obj("status", 10001, "message", enc("完成全部新手任务后才能领取")));
    }

    // ---------------------------------------------------------------- settings

    /** The push switches setpushswitch stored (user field push<type>), on unless turned off. */
    private static Object pushSwitches(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        List<Object> items = new ArrayList<>();
        for (int type : new int[] {1, 2, 4, 5, 6, 7}) {
            String v = u.s("push" + type);
            items.add(Json.obj("type", type, "switch", v.isEmpty() ? 1 : Integer.parseInt(v)));
        }
        return ok("items", items);
    }

    /** A user's feedback talk: the connectid sent, else the one kept for the user (guests by device). */
    private static String connectId(Req r) {
        if (!r.s("connectid").isEmpty()) return r.s("connectid");
        Row u = r.user();
        return "fb" + (u != null ? u.id() : r.s("deviceid"));
    }

    /** ot=1: dn items older than itemid (-1: the newest); ot=0: items newer than itemid. */
    private static Object feedbackList(Req r) {
        String cid = connectId(r);
        long item = r.l("itemid", -1);
        boolean older = r.s("ot").equals("1");
        List<Row> all = store().find("feedback", f -> f.s("connectid").equals(cid));
        List<Row> rows = new ArrayList<>();
        for (Row f : all) if (item < 0 || (older ? f.id() < item : f.id() > item)) rows.add(f);
        int dn = (int) r.l("dn", 10);
        if (older && rows.size() > dn) rows = rows.subList(rows.size() - dn, rows.size());
        List<Object> items = new ArrayList<>();
        for (Row f : rows) {
            items.add(Json.obj("itemID", f.id(), "createTime", f.l("time"), "dataType", f.l("type"),
                    "width", f.l("w"), "height", f.l("h"), "text", f.s("text"), "imagePath", f.s("image"),
                    "isOfficial", 0));
        }
        return ok("totalnum", all.size(), "connectid", cid, "items", items);
    }

    private static Object sendFeedback(Req r) {
        int type = (int) r.l("datatype", 1);
        String body = type == 1 ? r.s("text") : r.s("imagepath");
        if (body.isEmpty()) return st(-1);
        Row f = store().insert("feedback", "connectid", connectId(r), "uid", r.uid(), "type", type,
                "text", type == 1 ? body : "", "image", type == 1 ? "" : body, "w", r.l("imagewidth", 0),
                "h", r.l("imageheight", 0), "time", now());
        return ok("connectid", f.s("connectid"), "itemid", f.id(), "createtime", f.l("time"));
    }

    private static Object feedbackImage(Req r) {
        String url = Ops.keepFile(r, "image");
        if (url == null) return st(-1);
        int w = 0, h = 0;
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.files.get("image")));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (Exception e) {
            Server.log("feedback image not read: " + e);
        }
        return ok("imagepath", url, "width", w, "height", h);
    }

    /** The almanac page's own banner: data/systemconfig.json "huangliad" {image, url}; none without it. */
    @SuppressWarnings("unchecked")
    private static Object almanacAd(Req r) {
        Object data = Store.dataJson("systemconfig.json");
        Object ad = data instanceof Map ? ((Map<String, Object>) data).get("huangliad") : null;
        if (!(ad instanceof Map)) return ok("isshow", 0);
        Map<String, Object> m = (Map<String, Object>) ad;
        return ok("isshow", 1, "image", m.getOrDefault("image", ""), "url", m.getOrDefault("url", ""));
    }

    // ---------------------------------------------------------------- circles

    /** The circles of data/circles.json, as store rows (circles: dataid, name, photo, describe, invitecode, type, maxnum, visible). */
    @SuppressWarnings("unchecked")
    static List<Row> circles() {
        Object data = Store.dataJson("circles.json");
        Object all = data instanceof Map ? ((Map<String, Object>) data).get("circles") : null;
        synchronized (store()) {
            if (all instanceof List) {
                for (Object o : (List<Object>) all) {
                    Map<String, Object> c = (Map<String, Object>) o;
                    long dataid = ((Number) c.get("groupid")).longValue();
                    Row row = store().first("circles", x -> x.l("dataid") == dataid);
                    // the file's values are the circle's at first; its managers' edits are kept from then on
                    if (row == null) row = store().insert("circles", "dataid", dataid, "time", now()).set("name", String.valueOf(c.get("name")),
                            "photo", String.valueOf(c.getOrDefault("photo", "")), "describe", String.valueOf(c.getOrDefault("describe", "")), "invitecode", String.valueOf(c.get("invitecode")),
                            "type", c.getOrDefault("type", 1L), "maxnum", c.getOrDefault("maxnum", 200L), "visible", c.getOrDefault("visible", 1L),
                            "tags", c.get("tags") instanceof List ? String.join(",", (List<String>) c.get("tags")) : "");
                    // its topics (a circle made in the app starts with one, 自由交流, open to all members)
                    Object topics = c.get("topics");
                    long id = row.id();
                    if (topics instanceof List) {
                        for (Object t : (List<Object>) topics) {
                            String name = String.valueOf(t);
                            if (store().first("circletasks", x -> x.l("circle") == id && x.s("name").equals(name)) == null) {
                                store().insert("circletasks", "circle", id, "name", name, "uid", "0", "username", "", "isend", 0L, "time", now());
                            }
                        }
                    }
                }
            }
            return store().find("circles", x -> true);
        }
    }

    static Row circle(Req r) {
        circles();
        return store().get("circles", r.l("groupid", 0));
    }

    static Row membership(long circle, long uid) {
        return store().first("circlemembers", x -> x.l("circle") == circle && x.l("uid") == uid);
    }

    static int memberCount(long circle) {
        return store().find("circlemembers", x -> x.l("circle") == circle).size();
    }

    private static Map<String, Object> circleItem(Row c, long uid) {
        Row m = membership(c.id(), uid);
        return Json.obj("groupid", String.valueOf(c.id()), "groupname", c.s("name"), "groupphoto", c.s("photo"),
                "addtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.l("time"))), "membernum", String.valueOf(memberCount(c.id())),
                "role", m == null ? "0" : m.s("role"), "userid", "0",
                "tasknum", String.valueOf(store().find("circletasks", t -> t.l("circle") == c.id()).size()),
                "describle", c.s("describe"), "createusername", "", "users", "");
    }

    /** Visible circles whose name holds groupname, size a page from start; itemid is the next start. */
    private static Object searchCircles(Req r) {
        if (r.uid() == 0) return st(-100);
        String word = r.s("groupname");
        int start = (int) r.l("start", 0), size = (int) r.l("size", 20);
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (Row c : circles()) {
            if (c.l("visible") != 1 || word.isEmpty() || !c.s("name").contains(word)) continue;
            if (i++ < start) continue;
            if (list.size() < size) list.add(circleItem(c, r.uid()));
        }
        return ok("itemid", start + list.size(), "list", list);
    }

    private static Object inCircle(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        Row m = membership(c.id(), r.uid());
        return ok("ingroup", m == null ? 0 : 1, "role", m == null ? "0" : m.s("role"));
    }

    private static Object circleInfo(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        Row m = membership(c.id(), r.uid());
        int count = memberCount(c.id());
        return ok("groupid", String.valueOf(c.id()), "groupname", c.s("name"), "groupphoto", c.s("photo"), "path", c.s("photo"),
                "membernum", String.valueOf(count), "tasknum", String.valueOf(store().find("circletasks", t -> t.l("circle") == c.id()).size()),
                "role", m == null ? "0" : m.s("role"), "groupstatus", "1", "describe", c.s("describe"),
                "createtime", String.valueOf(c.l("time")), "createuserid", founders(c), "isfull", count >= c.l("maxnum") ? "1" : "0",
                "grouptype", String.valueOf(c.l("type")), "gtype", c.l("type"), "groupvisible", String.valueOf(c.l("visible")),
                "maxnum", String.valueOf(c.l("maxnum")), "invitecode", m == null ? "" : c.s("invitecode"),
                "visible", String.valueOf(c.l("visible")), "grouptab", c.s("tags"), "maxsubnum", c.s("maxsubnum"),
                "subjectpermission", Circles.subjectPermission(c), "mynickname", m == null ? "" : Circles.nameIn(m, r.user()),
                "artnum", String.valueOf(store().find("groupart", x -> x.l("circle") == c.id()).size()),
                "fruitnum", String.valueOf(store().find("circlefruits", x -> x.l("circle") == c.id()).size()));
    }

    /** The circle's maker (its owner, role 1) as the card reads it: [{uid, unname, uphoto}]; none for a circle of the data file. */
    private static List<Object> founders(Row c) {
        List<Object> list = new ArrayList<>();
        for (Row m : store().find("circlemembers", x -> x.l("circle") == c.id() && x.s("role").equals("1"))) {
            Row u = store().get("users", m.l("uid"));
            if (u != null) list.add(Json.obj("uid", String.valueOf(u.id()), "unname", u.s("nick"), "uphoto", u.s("photo")));
        }
        return list;
    }

    /** Joins the circle whose invite code this is: 1 joined; -1 no such code, -8 gone, -9 full, -10 already in, -11 ten circles already. */
    private static Object joinByCode(Req r) {
        if (r.uid() == 0) return st(-100);
        String code = r.s("invitecode");
        Row c = null;
        for (Row x : circles()) if (!code.isEmpty() && x.s("invitecode").equalsIgnoreCase(code)) c = x;
        if (c == null) return st(-1);
        long id = c.id();
        int count = memberCount(id);
        if (membership(id, r.uid()) != null) return Json.obj("status", -10, "groupid", String.valueOf(id), "membernum", String.valueOf(count));
        if (count >= c.l("maxnum")) return st(-9);
        if (store().find("circlemembers", x -> x.l("uid") == r.uid()).size() >= 10) return st(-11);
        store().insert("circlemembers", "circle", id, "uid", r.uid(), "role", "3", "time", now());
        return Json.obj("status", 1, "groupid", String.valueOf(id), "membernum", String.valueOf(count + 1));
    }

    private static Object circleMembers(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        List<Object> list = new ArrayList<>();
        for (Row m : store().find("circlemembers", x -> x.l("circle") == c.id())) {
            Row u = store().get("users", m.l("uid"));
            if (u == null) continue;
            list.add(Json.obj("uid", String.valueOf(u.id()), "unname", enc(Circles.nameIn(m, u)), "uphoto", u.s("photo"),
                    "role", m.s("role"), "addtime", String.valueOf(m.l("time"))));
        }
        return ok("membernum", String.valueOf(list.size()), "isfull", list.size() >= c.l("maxnum") ? "1" : "0", "users", list);
    }

    private static Object quitCircle(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        Row m = membership(c.id(), r.uid());
        if (m == null) return st(-1);
        store().delete("circlemembers", m.id());
        return st(1);
    }

    /** The messages kept for a circle's room ("groupid_taskid"), oldest first, less those revoked or deleted. */
    static List<Row> groupMessages(String roomid) {
        return store().find("groupmessages", x -> x.s("room").equals(roomid) && !x.s("dropped").equals("1"));
    }

    /** The circle's tasks (topics) from startid to endid, each with its room's last message; the bulletin board's (task 0) on top. */
    private static Object circleTasks(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        Row m = membership(c.id(), r.uid());
        if (m == null) return st(-2);
        List<Row> tasks = store().find("circletasks", x -> x.l("circle") == c.id());
        int from = (int) Math.max(0, r.l("startid", 0)), to = (int) Math.min(tasks.size() - 1, r.l("endid", 19));
        List<Object> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            Row t = tasks.get(i);
            List<Row> msgs = groupMessages(c.id() + "_" + t.id());
            Row last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
            list.add(Json.obj("taskid", String.valueOf(t.id()), "taskname", t.s("name"), "userid", t.s("uid"),
                    "username", enc(t.s("username")), "taskphoto", "", "isend", t.l("isend"),
                    "lastinfo", last == null ? "" : last.s("json"), "time", String.valueOf(last == null ? t.l("time") : last.l("time"))));
        }
        List<Row> board = groupMessages(c.id() + "_0");
        Row last = board.isEmpty() ? null : board.get(board.size() - 1);
        return ok("groupname", c.s("name"), "groupphoto", c.s("photo"), "path", c.s("photo"),
                "lastinfotime", String.valueOf(last == null ? c.l("time") : last.l("time")),
                "grouptype", String.valueOf(c.l("type")), "role", m.s("role"), "membernum", String.valueOf(memberCount(c.id())),
                "groupvisible", String.valueOf(c.l("visible")), "lastinfo", last == null ? "" : last.s("json"), "gculist", list);
    }

    /** A visible circle's topics, as one who is not a member sees them. */
    private static Object publicTasks(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        if (c.l("visible") != 1 && membership(c.id(), r.uid()) == null) return st(-2);
        List<Object> list = new ArrayList<>();
        for (Row t : store().find("circletasks", x -> x.l("circle") == c.id())) {
            Row u = store().get("users", t.l("uid"));
            list.add(Json.obj("taskid", String.valueOf(t.id()), "taskname", t.s("name"), "isend", t.l("isend"), "userid", t.s("uid"),
                    "username", t.s("username"), "time", t.l("time"), "userphoto", u == null ? "" : u.s("photo")));
        }
        return ok("gtype", String.valueOf(c.l("type")), "gculist", list);
    }

    /** The caller's role in the circle (4: not a member) and who started the topic. */
    private static Object circleGrant(Req r) {
        Row c = circle(r);
        if (c == null) return st(-8);
        Row m = membership(c.id(), r.uid());
        Row t = store().get("circletasks", r.l("taskid", 0));
        return ok("role", m == null ? "4" : m.s("role"), "taskuserid", t == null || t.l("circle") != c.id() ? "" : t.s("uid"));
    }

    /** Revokes one's own message within two minutes, or (delete) an owner or manager removes one: it is no longer served. */
    private static Object dropGroupMessage(Req r, boolean delete) {
        if (r.uid() == 0) return st(-100);
        String roomid = r.s("roomid");
        Row c = groupRoom(roomid, r.uid());
        Row msg = store().get("groupmessages", r.l("msgid", 0));
        if (c == null || msg == null || !msg.s("room").equals(roomid)) return st(-1);
        String role = membership(c.id(), r.uid()).s("role");
        boolean allowed = delete ? role.equals("1") || role.equals("2")
                : msg.l("from") == r.uid() && now() - msg.l("time") <= 120000;
        if (!allowed) return st(-1);
        msg.put("dropped", "1");
        store().touch();
        return st(1);
    }

    /**
     * The labels circles may carry (data/circles.json "tags": {tag, pinyin}), num a page after id; num of each is
     * how many circles carry it (a made circle's gtab, a data circle's "tags").
     */
    @SuppressWarnings("unchecked")
    private static Object circleTags(Req r) {
        Object data = Store.dataJson("circles.json");
        Object all = data instanceof Map ? ((Map<String, Object>) data).get("tags") : null;
        List<Object> list = new ArrayList<>();
        if (all instanceof List) {
            long after = r.l("id", 0);
            List<Row> circles = circles();
            for (int i = 0; i < ((List<Object>) all).size() && list.size() < r.l("num", 300); i++) {
                if (i + 1 <= after) continue;
                Map<String, Object> t = (Map<String, Object>) ((List<Object>) all).get(i);
                String tag = String.valueOf(t.get("tag"));
                int num = 0;
                for (Row c : circles) if (("," + c.s("tags") + ",").contains("," + tag + ",")) num++;
                list.add(Json.obj("id", String.valueOf(i + 1), "tag", tag, "keyword", tag, "pinyin", String.valueOf(t.getOrDefault("pinyin", "")), "num", num));
            }
        }
        return ok("taglist", list);
    }

    /** The user's unread alert messages (alertmessages: uid, title, articleid, articletitle, reason, read). */
    private static Object alerts(Req r) {
        if (r.uid() == 0) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row a : store().find("alertmessages", x -> x.l("uid") == r.uid() && !x.s("read").equals("1"))) {
            list.add(Json.obj("id", String.valueOf(a.id()), "alerttitle", enc(a.s("title")), "content", Json.obj("articleid", a.s("articleid"),
                    "articletitle", enc(a.s("articletitle")), "reason", enc(a.s("reason")))));
        }
        return ok("alertmessagelist", list);
    }

    private static Object alertRead(Req r) {
        Row a = store().get("alertmessages", r.l("id", 0));
        if (a == null || a.l("uid") != r.uid()) return st(-1);
        a.put("read", "1");
        store().touch();
        return st(1);
    }

    /** A new circle with its maker as owner (role 1) and a numeric invite code: groupid, createtime; -3 a circle of that name exists. */
    private static Object createCircle(Req r) {
        if (r.uid() == 0) return st(-100);
        String name = r.s("groupname");
        if (name.isEmpty()) return st(-1);
        for (Row x : circles()) if (x.s("name").equals(name)) return st(-3);
        long time = now();
        Row c = store().insert("circles", "name", name, "photo", "", "describe", r.s("groupdesc"), "type", r.l("gtype", 1),
                "maxnum", r.l("maxnum", 200), "visible", r.l("visible", 1), "tags", r.s("gtab").replace("$360doc$", ",").replaceAll(",$", ""), "time", time);
        c.put("invitecode", String.valueOf(20260000L + c.id() % 100000 * 10 + 7));
        store().insert("circlemembers", "circle", c.id(), "uid", r.uid(), "role", "1", "time", time);
        store().touch();
        return ok("groupid", String.valueOf(c.id()), "createtime", String.valueOf(time));
    }

    /** A member starts a topic (taskname): taskid, createtime. */
    private static Object addTopic(Req r) {
        Row u = r.user();
        Row c = circle(r);
        if (u == null) return st(-100);
        if (c == null || membership(c.id(), u.id()) == null || r.s("taskname").isEmpty()) return st(-1);
        long time = now();
        Row t = store().insert("circletasks", "circle", c.id(), "name", r.s("taskname"), "uid", String.valueOf(u.id()),
                "username", u.s("nick"), "isend", 0L, "time", time, "describe", Server.Req.decode(r.s("taskdesc")),
                "endtime", r.s("endtime"), "parttype", r.s("parttype"), "uids", r.s("uids"));
        return ok("taskid", String.valueOf(t.id()), "createtime", String.valueOf(time));
    }

    static boolean manager(Row member) {
        return member != null && (member.s("role").equals("1") || member.s("role").equals("2"));
    }

    /** The open topics uid started in circle c. */
    static List<Row> openTopics(long circle, long uid) {
        return store().find("circletasks", x -> x.l("circle") == circle && x.l("uid") == uid && x.l("isend") == 0);
    }

    /**
     * A manager sets a circle's field (parameter of the op's name without "edit", e.g. maxnum) within low..high:
     * 1 set; -2 not a manager; out of range -3 (maxnum) or -4 (maxsubnum); -1 fewer than its members (maxnum) or
     * -2 fewer than its open topics (maxsubnum).
     */
    private static Object editCircle(Req r, String field, long low, long high) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null || !manager(membership(c.id(), r.uid()))) return st(-2);
        String param = field.equals("type") ? "gtype" : field;
        long v = r.l(param, -1);
        if (v < low || v > high) return st(field.equals("maxsubnum") ? -4 : field.equals("maxnum") ? -3 : -1);
        if (field.equals("maxnum") && v < memberCount(c.id())) return st(-1);
        if (field.equals("maxsubnum") && v < store().find("circletasks", x -> x.l("circle") == c.id() && x.l("isend") == 0).size()) return st(-2);
        c.put(field, v);
        store().touch();
        return st(1);
    }

    /** A manager (role 2) becomes a member again: 1; -1 not a manager. */
    private static Object giveUpManager(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        if (m == null || !m.s("role").equals("2")) return st(-1);
        m.put("role", "3");
        store().touch();
        return st(1);
    }

    /** The owner deletes a circle made in the app once no one else is in it: 1; -1 others are in, or not the owner. */
    private static Object deleteCircle(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        if (m == null || !m.s("role").equals("1") || memberCount(c.id()) > 1 || c.containsKey("dataid")) return st(-1);
        store().delete("circlemembers", m.id());
        for (Row t : store().find("circletasks", x -> x.l("circle") == c.id())) store().delete("circletasks", t.id());
        store().delete("circles", c.id());
        return st(1);
    }

    /** How many open topics uid (else the caller) started in the circle, with one's name. */
    private static Object openTopicsOf(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null) return st(-8);
        List<Row> open = openTopics(c.id(), r.l("uid", r.uid()));
        return ok("ishave", open.size(), "taskname", open.isEmpty() ? "" : open.get(0).s("name"));
    }

    /** Whether the caller may start a topic: 1 yes; -1 a member has 3 open, -2 a manager 5; -4 not a member or not allowed to. */
    private static Object mayAddTopic(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        if (m == null || !Circles.mayStartTopic(c, m)) return st(-4);
        int open = openTopics(c.id(), r.uid()).size();
        if (manager(m) ? open >= 5 : open >= 3) return st(manager(m) ? -2 : -1);
        return st(1);
    }

    /**
     * Ends (closed: 2 when it already was), reopens or deletes a topic, by its starter or a manager: 1 done, -1 not
     * allowed. Reopening: -4 its starter left, -1 a member's other topic is open (taskname), -5 a manager has 5 open.
     */
    private static Object changeTopic(Req r, String what) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        Row m = c == null ? null : membership(c.id(), r.uid());
        Row t = store().get("circletasks", r.l("taskid", 0));
        if (m == null || t == null || t.l("circle") != c.id() || !(manager(m) || t.l("uid") == r.uid())) return st(-1);
        if (what.equals("end")) {
            if (t.l("isend") == 1) return st(2);
            t.put("isend", 1L);
        } else if (what.equals("start")) {
            Row starter = membership(c.id(), t.l("uid"));
            if (starter == null) return st(-4);
            List<Row> open = openTopics(c.id(), t.l("uid"));
            if (!manager(starter) && !open.isEmpty()) return Json.obj("status", -1, "taskname", open.get(0).s("name"));
            Row u = store().get("users", t.l("uid"));
            if (manager(starter) && open.size() >= 5) return Json.obj("status", -5, "nickname", u == null ? "" : u.s("nick"));
            t.put("isend", 0L);
        } else {
            store().delete("circletasks", t.id());
            for (Row x : groupMessages(c.id() + "_" + t.id())) x.put("dropped", "1");
        }
        store().touch();
        return st(1);
    }

    /** A request to join: a system message (sysmsgtype 5) to the circle's owner and managers. 1 sent; -1 full, -2 closed, -3 already in. */
    private static Object applyToCircle(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row c = circle(r);
        if (c == null) return st(-2);
        if (membership(c.id(), u.id()) != null) return st(-3);
        if (memberCount(c.id()) >= c.l("maxnum")) return st(-1);
        String content = Json.write(Json.obj("IsAccess", "0", "GID", String.valueOf(c.id()), "GName", c.s("name"),
                "GNName", c.s("name"), "UID", String.valueOf(u.id()), "UNName", u.s("nick"), "Content", r.s("tosay")));
        for (Row m : store().find("circlemembers", x -> x.l("circle") == c.id() && (x.s("role").equals("1") || x.s("role").equals("2")))) {
            store().insert("sysmessages", "uid", m.l("uid"), "type", 5L, "category", 4L, "circle", c.id(), "from", u.id(),
                    "content", content, "time", now());
        }
        return st(1);
    }

    /** The owner or a manager lets the applicant uid in: 1 with memnum; -1 full, -5 already in, -7 not a manager, -10 circle gone. */
    private static Object agreeToJoin(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = circle(r);
        if (c == null) return st(-10);
        Row me = membership(c.id(), r.uid());
        if (me == null || !(me.s("role").equals("1") || me.s("role").equals("2"))) return st(-7);
        long uid = r.l("uid", 0);
        if (store().get("users", uid) == null) return st(-2);
        if (membership(c.id(), uid) != null) return st(-5);
        if (memberCount(c.id()) >= c.l("maxnum")) return st(-1);
        if (store().find("circlemembers", x -> x.l("uid") == uid).size() >= 10) return st(-6);
        store().insert("circlemembers", "circle", c.id(), "uid", uid, "role", "3", "time", now());
        for (Row m : store().find("sysmessages", x -> x.l("type") == 5 && x.l("circle") == c.id() && x.l("from") == uid)) {
            m.set("content", m.s("content").replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\""), "isaccess", 1L);
        }
        store().touch();
        return ok("memnum", memberCount(c.id()));
    }

    /**
     * A member invites the users of uidlist: each gets a system message (sysmessages: uid, type, category, content,
     * time; content as the message list's rows read it). 1 sent; -1 full, -2 no such circle, -10 already in.
     */
    private static Object invite(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row c = circle(r);
        if (c == null || membership(c.id(), u.id()) == null) return st(-2);
        if (memberCount(c.id()) >= c.l("maxnum")) return st(-1);
        int sent = 0, in = 0;
        for (String id : r.s("uidlist").split("[,_;]")) {
            Row to = store().get("users", Long.parseLong("0" + id.replaceAll("\\D", "")));
            if (to == null || to.id() == u.id()) continue;
            if (membership(c.id(), to.id()) != null) {
                in++;
                continue;
            }
            String content = Json.write(Json.obj("IsAccess", "0", "GID", String.valueOf(c.id()), "GName", c.s("name"),
                    "GNName", c.s("name"), "UID", String.valueOf(u.id()), "UNName", u.s("nick"), "Content", r.s("tosay")));
            store().insert("sysmessages", "uid", to.id(), "type", 3L, "category", 4L, "circle", c.id(), "from", u.id(),
                    "content", content, "time", now());
            sent++;
        }
        return st(sent == 0 && in > 0 ? -10 : 1);
    }

    /**
     * The user's system messages, newest first: dn of them (ot=1: older than messageid). type 1 (系统消息) lists
     * them all, another type only its own category (4: circles).
     */
    private static Object sysMessages(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        long type = r.l("type", 1), before = r.l("messageid", -1);
        boolean older = r.s("ot").equals("1");
        List<Row> rows = store().find("sysmessages", x -> x.l("uid") == uid && (type == 1 || x.l("category") == type)
                && (!older || x.id() < before));
        rows.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> list = new ArrayList<>();
        for (Row x : rows) {
            if (list.size() >= r.l("dn", 20)) break;
            list.add(Json.obj("messageid", String.valueOf(x.id()), "sysmsgtype", x.l("type"), "content", x.s("content"),
                    "time", String.valueOf(x.l("time")), "isaccess", x.l("isaccess"), "displaycontent", ""));
        }
        return ok("msglist", list);
    }

    /** The invitee accepts: 1 joined (the message marked so); -1 full, -2 no such invitation, -5 already in, -6 ten circles, -8 circle gone. */
    private static Object acceptInvite(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        Row msg = store().get("sysmessages", r.l("messageid", 0));
        if (msg == null || msg.l("uid") != uid || msg.l("type") != 3) return st(-2);
        circles();
        Row c = store().get("circles", msg.l("circle"));
        if (c == null) return st(-8);
        if (membership(c.id(), uid) != null) return st(-5);
        if (memberCount(c.id()) >= c.l("maxnum")) return st(-1);
        if (store().find("circlemembers", x -> x.l("uid") == uid).size() >= 10) return st(-6);
        store().insert("circlemembers", "circle", c.id(), "uid", uid, "role", "3", "time", now());
        msg.set("content", msg.s("content").replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\""), "isaccess", 1L);
        store().touch();
        return ok("memnum", memberCount(c.id()));
    }

    // ---------------------------------------------------------------- push

    /** The device's push tokens (the push SDK's and the maker's), kept for the signed-in user. */
    private static Object pushToken(Req r) {
        String token = r.s("token");
        if (token.isEmpty()) return st(-1);
        Row d = store().first("pushtokens", x -> x.s("token").equals(token));
        if (d == null) d = store().insert("pushtokens", "token", token);
        d.set("uid", r.uid(), "manufacturertoken", r.s("manufacturertoken"), "manufacturertype", r.s("manufacturertype"), "time", now());
        store().touch();
        return st(1);
    }

    /** A tap on a pushed article: counted per article id. */
    private static Object pushClick(Req r) {
        String id = r.s("id");
        if (id.isEmpty()) return st(-1);
        Row c = store().first("pushclicks", x -> x.s("article").equals(id));
        if (c == null) c = store().insert("pushclicks", "article", id, "count", 0L);
        c.put("count", c.l("count") + 1);
        store().touch();
        return st(1);
    }

    // ---------------------------------------------------------------- chat

    /** The one-to-one room of two users (rooms: a, b with a < b), made on first use. */
    static Row roomOf(long one, long two) {
        long a = Math.min(one, two), b = Math.max(one, two);
        synchronized (store()) {
            Row room = store().first("rooms", x -> x.l("a") == a && x.l("b") == b);
            return room != null ? room : store().insert("rooms", "a", a, "b", b, "time", now());
        }
    }

    /** chat:grid: the room with uid; -1 I block them, -2 they block me, 1 free to talk. */
    private static Object room(Req r) {
        long to = r.l("uid", 0);
        if (r.uid() == 0) return st(-100);
        if (store().get("users", to) == null || to == r.uid()) return st(10001);
        String roomid = String.valueOf(roomOf(r.uid(), to).id());
        int status = blocked(r.uid(), to) ? -1 : blocked(to, r.uid()) ? -2 : 1;
        return Json.obj("status", status, "roomid", roomid);
    }

    private static Object roomUser(Req r) {
        Row room = store().get("rooms", r.l("roomid", 0));
        if (r.uid() == 0) return st(-100);
        if (room == null || (room.l("a") != r.uid() && room.l("b") != r.uid())) return st(-1);
        Row u = store().get("users", room.l("a") == r.uid() ? room.l("b") : room.l("a"));
        return ok("touserid", String.valueOf(u.id()), "nickname", enc(u.s("nick")), "userphoto", u.s("photo"),
                "relation", blocked(r.uid(), u.id()) ? 2 : blocked(u.id(), r.uid()) ? 1 : 0);
    }

    /** The user's talks: each room with a message, the last message and the unread count. */
    private static Object talks(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row room : store().find("rooms", x -> (x.l("a") == uid || x.l("b") == uid) && !x.s("hidden" + uid).equals("1"))) {
            List<Row> msgs = talkMessages(room, uid);
            if (msgs.isEmpty()) continue;
            Row last = msgs.get(msgs.size() - 1);
            Row u = store().get("users", room.l("a") == uid ? room.l("b") : room.l("a"));
            int unread = 0;
            for (Row m : msgs) if (m.l("to") == uid && !m.s("read").equals("1")) unread++;
            list.add(Json.obj("data", String.valueOf(u.id()), "name", u.s("nick"), "headurl", u.s("photo"),
                    "roomid", String.valueOf(room.id()), "time", last.s("time"), "num", unread,
                    "relation", blocked(uid, u.id()) ? 2 : blocked(u.id(), uid) ? 1 : 0, "lastinfo", last.s("json"),
                    "isvip", 0, "viplevel", 0));
        }
        return ok("gculist", list);
    }

    private static Object deleteTalk(Req r) {
        long to = r.l("touserid", 0);
        if (r.uid() == 0) return st(-100);
        if (store().get("users", to) == null) return st(-4);
        roomOf(r.uid(), to).put("hidden" + r.uid(), "1");
        store().touch();
        return st(1);
    }

    // The chat socket (service/PushMsgService): one frame a line, "event<TAB>json". The app sends
    // yqx_app frames: type 100 (its userid and rooms, on connecting), 901 (a message to touserid in
    // roomid, with its local id), 501/502 (older messages of a room before startmsgid), 111/112
    // (enters/leaves a room). The server answers a 901 with yqx_fb {localid, msgid, msgtime, roomid}
    // and passes the message on to touserid as a yqx_app frame (type 901 with the server's msgid and
    // msgtime); history goes back as yqx_app type 102 {roomid, msglist (newest first), lastmsgnum};
    // entering a room gets type 104 {roomid, msglist (oldest first), totalmsgcount, notreadnum, notsendnum}:
    // the messages after the newest one the app holds there, which it marks read (yqx_fb {msgid, roomid,
    // read 1}) just before it enters (none held: the room's newest).
    // A circle's rooms are "groupid_taskid" (task 0: its bulletin board): the app sends their messages
    // as type 101 (ChatSocketManyUtil), which go on, as sent, to the circle's other members connected.

    private static java.net.ServerSocket chatSocket;
    private static final Map<java.net.Socket, Long> CLIENTS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each connection's read marks: the room and the newest message its app holds there. */
    private static final Map<java.net.Socket, Map<String, Long>> HELD = new java.util.concurrent.ConcurrentHashMap<>();

    static synchronized void startChat(int port) throws java.io.IOException {
        if (chatSocket != null) return;
        java.net.ServerSocket ss = new java.net.ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
        chatSocket = ss;
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    java.net.Socket c = ss.accept();
                    CLIENTS.put(c, 0L);
                    Thread reader = new Thread(() -> serveChat(c), "stubserver-chat");
                    reader.setDaemon(true);
                    reader.start();
                } catch (java.io.IOException e) {
                    // closed
                }
            }
        }, "stubserver-chat-accept");
        t.setDaemon(true);
        t.start();
        Server.log("chat socket on 127.0.0.1:" + port);
    }

    static synchronized void stopChat() {
        try {
            if (chatSocket != null) chatSocket.close();
            for (java.net.Socket c : CLIENTS.keySet()) c.close();
        } catch (java.io.IOException e) {
            Server.log("chat socket not closed: " + e);
        }
        CLIENTS.clear();
        HELD.clear();
        chatSocket = null;
    }

    private static void serveChat(java.net.Socket c) {
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(),
                java.nio.charset.StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                try {
                    chatFrame(c, line.substring(0, tab), line.substring(tab + 1));
                } catch (Exception e) {
                    Server.log("chat frame not read: " + e + " " + line);
                }
            }
        } catch (java.io.IOException e) {
            // the app closed it
        } finally {
            CLIENTS.remove(c);
            HELD.remove(c);
        }
    }

    private static void sendFrame(java.net.Socket c, String event, Object json) {
        try {
            synchronized (c) {
                java.io.OutputStream out = c.getOutputStream();
                out.write((event + "\t" + Json.write(json) + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (java.io.IOException e) {
            CLIENTS.remove(c);
        }
    }

    @SuppressWarnings("unchecked")
    private static void chatFrame(java.net.Socket c, String event, String text) {
        Map<String, Object> m = (Map<String, Object>) Json.parse(text);
        if (event.equals("yqx_fb") && "1".equals(String.valueOf(m.get("read")))) {
            HELD.computeIfAbsent(c, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(String.valueOf(m.get("roomid")),
                    Long.parseLong("0" + String.valueOf(m.get("msgid")).replaceAll("\\D", "")));
        }
        if (!event.equals("yqx_app")) return;
        String type = String.valueOf(m.get("type"));
        long user = CLIENTS.getOrDefault(c, 0L);
        synchronized (store()) {
            if (type.equals("100")) {
                long uid = Long.parseLong("0" + String.valueOf(m.get("userid")).replaceAll("\\D", ""));
                if (store().get("users", uid) != null) CLIENTS.put(c, uid);
                Server.log("chat: user " + uid + " connected");
            } else if (user == 0) {
                Server.log("chat: frame before type 100 ignored");
            } else if (type.equals("901")) {
                chatMessage(c, user, m);
            } else if (type.equals("101")) {
                groupMessage(c, user, m);
            } else if (type.equals("501") || type.equals("502") || type.equals("111")) {
                chatHistory(c, user, type, m);
            }
        }
    }

    /** A message: kept with the server's id and time, confirmed to the sender, passed on to the other user. */
    @SuppressWarnings("unchecked")
    private static void chatMessage(java.net.Socket c, long user, Map<String, Object> m) {
        Row room = store().get("rooms", Long.parseLong("0" + String.valueOf(m.get("roomid")).replaceAll("\\D", "")));
        if (room == null || (room.l("a") != user && room.l("b") != user)) return;
        long to = room.l("a") == user ? room.l("b") : room.l("a");
        String localid = String.valueOf(m.get("msgid"));
        long time = now();
        Row msg = store().insert("messages", "room", room.id(), "from", user, "to", to, "time", String.valueOf(time));
        Map<String, Object> out = new java.util.LinkedHashMap<>(m);
        out.put("msgid", String.valueOf(msg.id()));
        out.put("id", String.valueOf(msg.id()));
        out.put("msgtime", String.valueOf(time));
        out.put("userid", String.valueOf(user));
        out.put("touserid", String.valueOf(to));
        out.put("roomid", String.valueOf(room.id()));
        msg.put("json", Json.write(out));
        room.remove("hidden" + to);
        room.remove("hidden" + user);
        store().touch();
        sendFrame(c, "yqx_fb", Json.obj("localid", localid, "msgid", String.valueOf(msg.id()),
                "msgtime", String.valueOf(time), "roomid", String.valueOf(room.id())));
        if (blocked(to, user)) return;
        for (Map.Entry<java.net.Socket, Long> e : CLIENTS.entrySet()) {
            if (e.getValue() == to) sendFrame(e.getKey(), "yqx_app", new Json.Raw(msg.s("json")));
        }
    }

    /** A circle's room "groupid_taskid" that the user is a member of: the circle, else null. */
    static Row groupRoom(String roomid, long user) {
        int u = roomid.indexOf('_');
        if (u <= 0) return null;
        circles();
        Row c = store().get("circles", Long.parseLong("0" + roomid.substring(0, u).replaceAll("\\D", "")));
        return c == null || membership(c.id(), user) == null ? null : c;
    }

    /**
     * A circle's message (type 101): on the bulletin board (task 0) from its owner or managers only, in a
     * topic while it is open; kept, confirmed to the sender and passed on to the other members connected.
     */
    private static void groupMessage(java.net.Socket c, long user, Map<String, Object> m) {
        String roomid = String.valueOf(m.get("roomid"));
        Row circle = groupRoom(roomid, user);
        if (circle == null) return;
        String task = roomid.substring(roomid.indexOf('_') + 1);
        if (task.equals("0")) {
            String role = membership(circle.id(), user).s("role");
            if (!role.equals("1") && !role.equals("2")) return;
        } else {
            Row t = store().get("circletasks", Long.parseLong("0" + task.replaceAll("\\D", "")));
            if (t == null || t.l("circle") != circle.id() || t.l("isend") == 1) return;
        }
        String localid = String.valueOf(m.get("msgid"));
        long time = now();
        Row msg = store().insert("groupmessages", "room", roomid, "circle", circle.id(), "from", user, "time", time);
        Map<String, Object> out = new java.util.LinkedHashMap<>(m);
        out.put("msgid", String.valueOf(msg.id()));
        out.put("id", String.valueOf(msg.id()));
        out.put("msgtime", String.valueOf(time));
        out.put("userid", String.valueOf(user));
        msg.put("json", Json.write(out));
        store().touch();
        sendFrame(c, "yqx_fb", Json.obj("localid", localid, "msgid", String.valueOf(msg.id()),
                "msgtime", String.valueOf(time), "roomid", roomid));
        for (Map.Entry<java.net.Socket, Long> e : CLIENTS.entrySet()) {
            if (e.getValue() != user && membership(circle.id(), e.getValue()) != null) {
                sendFrame(e.getKey(), "yqx_app", new Json.Raw(msg.s("json")));
            }
        }
    }

    /** 501/502: the msgNum (20) messages before startmsgid, newest first; 111: the newest after the read mark the app sent, oldest first, as the room opens. */
    private static void chatHistory(java.net.Socket c, long user, String type, Map<String, Object> m) {
        String roomid = String.valueOf(m.get("roomid"));
        long before = Long.parseLong("0" + String.valueOf(m.get("startmsgid")).replaceAll("\\D", ""));
        Map<String, Long> marks = HELD.get(c);
        Long held = type.equals("111") && marks != null ? marks.remove(roomid) : null;
        boolean group = roomid.contains("_");
        List<Row> all;
        if (group) {
            // a circle's 501 asks for the messages that mention the user (type 103), not served
            if (type.equals("501") || groupRoom(roomid, user) == null) return;
            all = groupMessages(roomid);
        } else {
            Row room = store().get("rooms", Long.parseLong("0" + roomid.replaceAll("\\D", "")));
            if (room == null || (room.l("a") != user && room.l("b") != user)) return;
            all = talkMessages(room, user);
        }
        List<Object> list = new ArrayList<>();
        int older = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            Row x = all.get(i);
            if (before > 0 && x.id() >= before || held != null && x.id() <= held) continue;
            older++;
            if (list.size() < 20) list.add(new Json.Raw(x.s("json")));
        }
        if (type.equals("111")) {
            int unread = 0;
            // read marks: the receiver's in a talk of two, each member's own in a circle's room
            String mark = group ? "read" + user : "read";
            for (Row x : all) {
                boolean forMe = group ? x.l("from") != user : x.l("to") == user;
                if (forMe && !x.s(mark).equals("1")) unread++;
                if (forMe) x.put(mark, "1");
            }
            store().touch();
            // the room's newest messages go in the order they are shown, oldest first (initMsg shows them so)
            java.util.Collections.reverse(list);
            sendFrame(c, "yqx_app", Json.obj("type", "104", "roomid", roomid, "msglist", list,
                    "totalmsgcount", older, "notreadnum", unread, "notsendnum", 0));
        } else {
            sendFrame(c, "yqx_app", Json.obj("type", "102", "roomid", roomid, "msglist", list, "lastmsgnum", older));
        }
    }

    // ---------------------------------------------------------------- diary, sign-in

    private static Map<String, Object> diaryItem(Row d) {
        return Json.obj("diaryID", String.valueOf(d.id()), "content", enc(d.s("content")), "image", d.s("image"),
                "imageList", new Json.Raw(d.s("image").startsWith("[") ? d.s("image") : "[]"),
                "diaryTime", d.l("time"), "diarytime", d.l("time"));
    }

    /** dn diaries of the user older than diaryid (-1: the newest), newest first. */
    private static Object diaries(Req r) {
        if (r.uid() == 0) return st(-100);
        long before = r.l("diaryid", -1);
        List<Row> rows = store().find("diaries", d -> d.l("uid") == r.uid() && (before < 0 || d.id() < before));
        rows.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row d : rows) {
            if (items.size() >= r.l("dn", 20)) break;
            items.add(diaryItem(d));
        }
        return ok("items", items);
    }

    private static Row ownDiary(Req r) {
        Row d = store().get("diaries", r.l("diaryid", 0));
        return d != null && d.l("uid") == r.uid() ? d : null;
    }

    private static Object diary(Req r) {
        if (r.uid() == 0) return st(-100);
        Row d = ownDiary(r);
        if (d == null) return st(-1);
        List<Object> items = new ArrayList<>();
        items.add(diaryItem(d));
        return ok("items", items);
    }

    /** Writes a new diary (issnyctoessay=1 also as an essay), or edits the user's own. */
    private static Object saveDiary(Req r, String id) {
        if (r.uid() == 0) return st(-100);
        String content = r.s("content");
        if (content.isEmpty()) return st(-1);
        Row d;
        if (id == null) {
            d = store().insert("diaries", "uid", r.uid(), "time", now());
            if (r.s("issnyctoessay").equals("1")) {
                store().insert("essays", "uid", r.uid(), "content", content, "image", r.s("image"), "time", now());
            }
        } else {
            d = ownDiary(r);
            if (d == null) return st(-1);
        }
        d.set("content", content, "image", r.s("image"));
        store().touch();
        return ok("diaryid", String.valueOf(d.id()));
    }

    private static Object deleteDiary(Req r) {
        if (r.uid() == 0) return st(-100);
        Row d = ownDiary(r);
        if (d == null) return st(-1);
        store().delete("diaries", d.id());
        return st(1);
    }

    /** An essay or diary picture: its three sizes are the one file kept. */
    private static Object essayImage(Req r) {
        if (r.uid() == 0) return st(-100);
        String part = r.files.isEmpty() ? null : r.files.keySet().iterator().next();
        String url = part == null ? null : Ops.keepFile(r, part);
        if (url == null) return st(-1);
        int w = 0, h = 0;
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.files.get(part)));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (Exception e) {
            Server.log("image not read: " + e);
        }
        Map<String, Object> size = Json.obj("url", url, "width", w, "height", h);
        List<Object> image = new ArrayList<>();
        image.add(Json.obj("smallImage", size, "middleImage", size, "bigImage", size));
        return ok("image", image);
    }

    static final int SIGN_POINT = 5;

    /** One sign-in a day (-1 when already signed today), with the run of days signed in a row. */
    private static Object signIn(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        if (store().first("signins", x -> x.l("uid") == u.id() && x.s("date").equals(today)) != null) {
            return Json.obj("status", -1, "signdate", today);
        }
        java.time.LocalDate day = java.time.LocalDate.parse(today);
        int run = 1;
        while (true) {
            String prev = day.minusDays(run).toString();
            if (store().first("signins", x -> x.l("uid") == u.id() && x.s("date").equals(prev)) == null) break;
            run++;
        }
        store().insert("signins", "uid", u.id(), "date", today, "point", SIGN_POINT, "time", now());
        u.put("score", u.l("score") + SIGN_POINT);
        store().touch();
        String push = u.s("push1");
        return ok("signdate", today, "signpoint", SIGN_POINT, "continuoussignday", run, "continuoussignprizeid", "0",
                "pushswitchsign", push.isEmpty() ? 1 : Integer.parseInt(push), "newusersaddpoint", 0,
                "newuserissecondsign", 0, "score", u.l("score"));
    }

    /** The score of a reward video, once per randomid handed out to the user (salt: md5 of the id and the app's salt). */
    private static Object rewardVideoScore(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row v = store().first("rewardvideos", x -> x.l("uid") == u.id() && !x.s("used").equals("1")
                && md5(x.id() + "SALT_PLACEHOLDER").equalsIgnoreCase(r.s("salt")));
        if (v == null) return st(-1);
        v.put("used", "1");
        u.put("score", u.l("score") + Math.max(0, r.l("score", 0)));
        store().touch();
        return ok("score", u.l("score"));
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- users

    /** uid's public articles (permission 0; ctgyID narrows to a folder), newest first: dn older than aid (-1: the newest). */
    private static Object otherArticles(Req r) {
        Row u = store().get("users", r.l("uid", 0));
        if (u == null) return ok("NAItem", new ArrayList<>());
        long aid = r.l("aid", -1), folder = r.l("ctgyID", -1);
        List<Row> rows = store().find("articles", a -> a.l("uid") == u.id() && a.s("permission").equals("0")
                && (folder <= 0 || a.l("folder") == folder) && (aid < 0 || a.id() < aid));
        rows.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : rows) {
            if (items.size() >= r.l("dn", 20)) break;
            items.add(Json.obj("Aid", String.valueOf(a.id()), "Tit", a.s("title"), "CategoryID", String.valueOf(a.l("folder")),
                    "Permission", a.s("permission"), "UName", enc(u.s("nick")), "UID", String.valueOf(u.id()),
                    "SD", String.valueOf(a.l("time")), "ReadN", String.valueOf(a.l("reads")), "SaveN", String.valueOf(a.l("saves")),
                    "source", a.s("source"), "original", a.s("original"), "arttype", 0, "istop", a.l("top") > 0 ? 1 : 0));
        }
        return ok("NAItem", items);
    }

    static Row followRow(long uid, long to) {
        return store().first("follows", x -> x.l("uid") == uid && x.l("to") == to);
    }

    /** The viewer's relation to a user as the app reads isfollow: 0 none, 1 following, 2 followed by, 3 both. */
    static int relation(long viewer, long other) {
        if (viewer == 0 || viewer == other) return 0;
        return (followRow(viewer, other) != null ? 1 : 0) | (followRow(other, viewer) != null ? 2 : 0);
    }

    static boolean blocked(long uid, long other) {
        return store().first("blacklist", x -> x.l("uid") == uid && x.l("to") == other) != null;
    }

    /** Status 1 with the new isfollow; 2 already following, 3 at the follow limit, 4 oneself. */
    private static Object follow(Req r, boolean on) {
        long to = r.l("uid", 0);
        long uid = r.uid();
        if (uid == 0) return st(-100);
        if (to == uid) return st(4);
        if (store().get("users", to) == null) return st(-1);
        Row f = followRow(uid, to);
        int count = Ops.count("follows", uid);
        if (on) {
            if (f != null) return Json.obj("status", 2, "isfollow", relation(uid, to));
            if (count >= UNVIP_LIMIT) return Json.obj("status", 3, "follownum", count, "unviplimit", UNVIP_LIMIT, "maxviplimit", VIP_LIMIT);
            store().insert("follows", "uid", uid, "to", to, "time", now());
            count++;
        } else if (f != null) {
            store().delete("follows", f.id());
            count--;
        }
        return ok("isfollow", relation(uid, to), "follownum", count, "unviplimit", UNVIP_LIMIT, "maxviplimit", VIP_LIMIT);
    }

    private static Object isFollow(Req r) {
        long to = r.l("uid", 0);
        return ok("isFollow", followRow(r.uid(), to) != null ? "1" : "0", "officialaccount", "");
    }

    private static Object addVisitor(Req r) {
        long to = r.l("userid", 0);
        if (r.uid() == 0) return st(-100);
        if (store().get("users", to) == null || to == r.uid()) return st(-1);
        Row v = store().first("visits", x -> x.l("uid") == r.uid() && x.l("to") == to);
        if (v == null) v = store().insert("visits", "uid", r.uid(), "to", to);
        v.put("time", now());
        store().touch();
        return st(1);
    }

    private static Object addBlacklist(Req r) {
        long to = r.l("userid", 0);
        if (r.uid() == 0) return st(-100);
        if (store().get("users", to) == null) return st(-1);
        if (blocked(r.uid(), to)) return st(-2);
        store().insert("blacklist", "uid", r.uid(), "to", to, "time", now());
        return st(1);
    }

    /** Takes uid off the caller's blacklist: 1, or -3 not on it; userinfo names the user and their room (0: no talk yet). */
    private static Object removeBlacklist(Req r) {
        long to = r.l("uid", 0);
        if (r.uid() == 0) return st(-100);
        Row b = store().first("blacklist", x -> x.l("uid") == r.uid() && x.l("to") == to);
        if (b != null) store().delete("blacklist", b.id());
        long a = Math.min(r.uid(), to), z = Math.max(r.uid(), to);
        Row room = store().first("rooms", x -> x.l("a") == a && x.l("b") == z);
        return Json.obj("status", b == null ? -3 : 1, "userinfo", Json.obj("id", String.valueOf(to),
                "roomid", String.valueOf(room == null ? 0 : room.id())));
    }

    /** The users the caller blocked (gculist: Cuid, Cuname, Cuimg). */
    private static Object blacklist(Req r) {
        if (r.uid() == 0) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row b : store().find("blacklist", x -> x.l("uid") == r.uid())) {
            Row u = store().get("users", b.l("to"));
            if (u != null) list.add(Json.obj("Cuid", String.valueOf(u.id()), "Cuname", enc(u.s("nick")), "Cuimg", u.s("photo"),
                    "isvip", 0, "viplevel", 0));
        }
        return ok("gculist", list);
    }

    /** Clears the caller's side of the talk with uid (room rid): its messages up to now are no longer served to the caller. */
    private static Object clearTalk(Req r) {
        if (r.uid() == 0) return st(-100);
        if (store().get("users", r.l("uid", 0)) == null) return st(0);
        Row room = roomOf(r.uid(), r.l("uid", 0));
        long last = 0;
        for (Row m : store().find("messages", x -> x.l("room") == room.id())) last = Math.max(last, m.id());
        room.put("cleared" + r.uid(), last);
        store().touch();
        return st(1);
    }

    /** The messages of a talk of two that user still sees (those after the user cleared it), oldest first. */
    static List<Row> talkMessages(Row room, long user) {
        long cleared = room.l("cleared" + user);
        return store().find("messages", x -> x.l("room") == room.id() && x.id() > cleared);
    }

    // ---------------------------------------------------------------- 馆友互动

    /** The interaction rows of a kind, about the user, each with the time of the act and the other user. */
    private static List<Row[]> interactionRows(long uid, String kind) {
        List<Row[]> out = new ArrayList<>();
        if (kind.equals("follows")) {
            for (Row f : store().find("follows", x -> x.l("to") == uid)) out.add(new Row[] {f, null, store().get("users", f.l("uid"))});
            return out;
        }
        for (Row x : store().find(kind, x -> x.l("uid") != uid)) {
            // a comment or flower names its article (aid); a resave names the article it was copied from (from)
            Row a = store().get("articles", kind.equals("articles") ? x.l("from") : x.l("aid"));
            if (a != null && a.l("uid") == uid) out.add(new Row[] {x, a, store().get("users", x.l("uid"))});
        }
        return out;
    }

    /**
     * message:getmy*msg: dn rows older than time (-1: the newest), newest first, in data: comments on the user's
     * articles (com*), resaves of them (re*), fans (fans*), flowers (fl*).
     */
    private static Object interactions(Req r, String kind) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        long before = r.l("time", -1);
        List<Row[]> rows = interactionRows(uid, kind);
        rows.sort(Comparator.comparingLong((Row[] x) -> x[0].l("time")).reversed());
        List<Object> data = new ArrayList<>();
        for (Row[] x : rows) {
            if (before > 0 && x[0].l("time") >= before) continue;
            if (data.size() >= r.l("dn", 20) || x[2] == null) break;
            Row u = x[2], a = x[1];
            String who = String.valueOf(u.id()), time = String.valueOf(x[0].l("time"));
            Map<String, Object> m = Json.obj("userPhoto", u.s("photo"), "isFollow", followRow(uid, u.id()) != null ? 1 : 0,
                    "isVip", 0, "vipLevel", 0, "isOrganizationVerify", 0, "isProfessionVerify", 0, "isInterestVerify", 0,
                    "imagepath", new ArrayList<>(), "arttype", 0);
            if (a != null) m.putAll(Json.obj("articleID", String.valueOf(a.id()), "title", enc(a.s("title")), "artImagePath", ""));
            if (kind.equals("comments")) {
                m.putAll(Json.obj("comUserID", who, "comNickName", enc(u.s("nick")), "comCnt", enc(x[0].s("text")),
                        "comDate", time, "comid", String.valueOf(x[0].id()), "isOwner", 1));
            } else if (kind.equals("articles")) {
                m.putAll(Json.obj("reUserID", who, "reNickName", enc(u.s("nick")), "reDate", time));
            } else if (kind.equals("follows")) {
                m.putAll(Json.obj("itemID", x[0].id(), "fansUserID", who, "fansNickName", enc(u.s("nick")), "fansUserPhoto", u.s("photo"),
                        "fansNum", store().find("follows", f -> f.l("to") == u.id()).size(), "degree", 0, "fansDate", time));
            } else {
                m.putAll(Json.obj("flUserID", who, "flNickName", enc(u.s("nick")), "flDate", time));
            }
            data.add(m);
        }
        return ok("data", data);
    }

    /** Tips paid for the user's articles (paid reward orders: to the article, msg), dn older than itemid (-1: the newest). */
    private static Object rewards(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        long before = r.l("itemid", -1);
        List<Row> orders = store().find("orders", o -> o.s("kind").equals("reward") && o.l("orderstatus") >= 3
                && (before < 0 || o.id() < before) && Reading.article(o.l("to")) != null && Reading.article(o.l("to")).l("uid") == uid);
        orders.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> list = new ArrayList<>();
        for (Row o : orders) {
            if (list.size() >= r.l("dn", 20)) break;
            Row a = Reading.article(o.l("to")), u = store().get("users", o.l("uid"));
            list.add(Json.obj("ID", String.valueOf(o.id()), "amount", String.valueOf(o.get("amount")), "artType", 0,
                    "articleID", String.valueOf(a.id()), "articleTitle", enc(a.s("title")), "msg", enc(o.s("msg")),
                    "rewardTime", o.l("time"), "userID", String.valueOf(o.l("uid")), "userName", enc(u == null ? "" : u.s("nick")),
                    "userPhoto", u == null ? "" : u.s("photo"), "imagepath", new ArrayList<>(), "isVip", 0, "vipLevel", 0,
                    "isOrganizationVerify", 0, "isProfessionVerify", 0, "isInterestVerify", 0));
        }
        return ok("rewardlist", list);
    }

    // ---------------------------------------------------------------- friends, contacts

    static boolean friends(long a, long b) {
        return store().first("friends", x -> x.l("uid") == a && x.l("to") == b) != null;
    }

    /** The user named userkey (nickname, mobile or e-mail): 1 with nickname and userid; -1 none, -2/-3 blocked, -5 friends, -8 oneself. */
    private static Object checkFriend(Req r) {
        if (r.uid() == 0) return st(-100);
        Row u = r.s("userkey").isEmpty() ? null : Ops.byName(r.s("userkey"));
        if (u == null) return st(-1);
        if (u.id() == r.uid()) return st(-8);
        if (blocked(u.id(), r.uid())) return st(-2);
        if (blocked(r.uid(), u.id())) return st(-3);
        if (friends(r.uid(), u.id())) return st(-5);
        return ok("nickname", u.s("nick"), "userid", String.valueOf(u.id()));
    }

    /** The invitee accepts uid's friend invitation (system message type 7): 1; -2 no such invitation, -5 friends already. */
    private static Object acceptFriend(Req r) {
        long uid = r.uid(), from = r.l("uid", 0);
        if (uid == 0) return st(-100);
        Row msg = store().get("sysmessages", r.l("messageid", 0));
        if (msg == null || msg.l("uid") != uid || msg.l("type") != 7 || msg.l("from") != from) return st(-2);
        if (friends(uid, from)) return st(-5);
        store().insert("friends", "uid", uid, "to", from, "time", now());
        store().insert("friends", "uid", from, "to", uid, "time", now());
        msg.set("content", msg.s("content").replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\""), "isaccess", 1L);
        store().touch();
        return st(1);
    }

    /** Keeps the user's phone contacts (mobiles: [{mobile, name}]); timestamp is the time of the upload. */
    @SuppressWarnings("unchecked")
    private static Object uploadContacts(Req r) {
        if (r.uid() == 0) return st(-100);
        Object list;
        try {
            list = Json.parse(r.s("mobiles"));
        } catch (Exception e) {
            return st(-1);
        }
        if (!(list instanceof List)) return st(-1);
        for (Row c : store().find("contacts", x -> x.l("uid") == r.uid())) store().delete("contacts", c.id());
        for (Object o : (List<Object>) list) {
            Map<String, Object> c = (Map<String, Object>) o;
            store().insert("contacts", "uid", r.uid(), "mobile", String.valueOf(c.get("mobile")), "name", String.valueOf(c.get("name")));
        }
        return ok("timestamp", String.valueOf(now()));
    }

    /**
     * The user's contacts with what each is here: relation 1 not a user (invite by SMS), 0 a user, 3 a friend, 4
     * blocked; addressuserid and usernickname name the user.
     */
    private static Object matchContacts(Req r) {
        if (r.uid() == 0) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row c : store().find("contacts", x -> x.l("uid") == r.uid())) {
            Row u = Ops.byMobile(c.s("mobile"));
            int relation = u == null ? 1 : blocked(r.uid(), u.id()) ? 4 : friends(r.uid(), u.id()) ? 3 : 0;
            list.add(Json.obj("addressmobile", c.s("mobile"), "relation", String.valueOf(relation),
                    "addressuserid", u == null ? "0" : String.valueOf(u.id()), "usernickname", u == null ? "" : u.s("nick")));
        }
        return ok("list", list, "timestamp", String.valueOf(now()));
    }

    /** An SMS invitation to a contact (invitetype 1: to the circle groupid): 1 with the code to send; without a code when the number is a user's. */
    private static Object inviteContact(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (!r.s("mobile").matches("\\d{5,15}")) return st(-1);
        if (Ops.byMobile(r.s("mobile")) != null) return st(1);
        Row c = r.s("invitetype").equals("1") ? circle(r) : null;
        if (r.s("invitetype").equals("1") && (c == null || membership(c.id(), u.id()) == null)) return st(-2);
        store().insert("smsinvites", "uid", u.id(), "mobile", r.s("mobile"), "name", r.s("addressname"),
                "circle", c == null ? 0L : c.id(), "time", now());
        return ok("invitecode", c == null ? String.valueOf(u.id()) : c.s("invitecode"));
    }

    // ---------------------------------------------------------------- follows' trends

    /** The events of user uid: each public article saved (type 2, artinfo) and each user followed (type 4, userinfo), newest first. */
    private static List<Map<String, Object>> events(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        Row u = store().get("users", uid);
        if (u == null) return out;
        for (Row a : store().find("articles", x -> x.l("uid") == uid && x.s("permission").equals("0"))) {
            List<Object> info = new ArrayList<>();
            info.add(Json.obj("artid", String.valueOf(a.id()), "arttitle", a.s("title"), "artphoto", "", "arttype", 0,
                    "original", a.l("original")));
            out.add(event(a, u, "2", "artinfo", info));
        }
        for (Row f : store().find("follows", x -> x.l("uid") == uid)) {
            Row to = store().get("users", f.l("to"));
            if (to == null) continue;
            List<Object> info = new ArrayList<>();
            info.add(Json.obj("userid", String.valueOf(to.id()), "username", to.s("nick"), "userphoto", to.s("photo")));
            out.add(event(f, u, "4", "userinfo", info));
        }
        out.sort(Comparator.comparingLong((Map<String, Object> e) -> Long.parseLong(String.valueOf(e.get("time")))).reversed());
        return out;
    }

    private static Map<String, Object> event(Row x, Row u, String type, String key, List<Object> info) {
        return Json.obj("eventID", String.valueOf(x.id()), "evID", String.valueOf(x.id()), "type", type,
                "time", String.valueOf(x.l("time")), "realtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(x.l("time"))),
                "userid", String.valueOf(u.id()), "username", enc(u.s("nick")), "userphoto", u.s("photo"), "num", String.valueOf(info.size()),
                key, info, "isprofessionverify", 0, "isinterestverify", 0, "isorganizationverify", 0, "isvip", 0, "viplevel", 0);
    }

    /**
     * follow:list: the events of the users the caller follows newer than eventtime (list: evID, time; followinfo: the
     * events in full). getotherfollowlist: uid's own events, dn older than eventtime (-1: the newest).
     */
    private static Object trends(Req r, long uid, boolean followed) {
        if (uid == 0) return st(-100);
        double at = 0;
        try {
            at = Double.parseDouble(r.s("eventtime"));
        } catch (NumberFormatException e) {
            at = -1;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        if (followed) {
            for (Row f : store().find("follows", x -> x.l("uid") == uid)) all.addAll(events(f.l("to")));
            all.sort(Comparator.comparingLong((Map<String, Object> e) -> Long.parseLong(String.valueOf(e.get("time")))).reversed());
        } else {
            all = events(uid);
        }
        List<Object> list = new ArrayList<>(), info = new ArrayList<>();
        for (Map<String, Object> e : all) {
            long t = Long.parseLong(String.valueOf(e.get("time")));
            if (followed ? at > 0 && t <= at : at > 0 && t >= at) continue;
            if (!followed && info.size() >= r.l("dn", 20)) break;
            list.add(Json.obj("evID", e.get("evID"), "time", e.get("time")));
            info.add(e);
        }
        return ok("list", list, "followinfo", info);
    }

    /** The events named in data (their ids, comma separated), in full. */
    private static Object trendDetails(Req r) {
        if (r.uid() == 0) return st(-100);
        List<String> ids = java.util.Arrays.asList(r.s("data").split(","));
        List<Object> info = new ArrayList<>();
        for (Row f : store().find("follows", x -> x.l("uid") == r.uid())) {
            for (Map<String, Object> e : events(f.l("to"))) if (ids.contains(String.valueOf(e.get("evID")))) info.add(e);
        }
        return ok("list", new ArrayList<>(), "followinfo", info);
    }

    /** A voice message's file (android_audio1), kept: "success|its address". */
    private static Object audio(Req r) {
        if (r.uid() == 0) return "-100";
        String part = r.files.containsKey("android_audio1") ? "android_audio1" : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
        String url = part == null ? null : Ops.keepFile(r, part);
        return url == null ? "上传失败" : "success|" + url;
    }

    /**
     * A page of users, newest first: the user in field userField of each row; prefix "fans" gives
     * fansuserid, fansnickname, fansuserphoto, fansdate; "follow" the follow* names; "" the visitor's.
     */
    private static Object page(Req r, List<Row> rows, String userField, String prefix) {
        if (r.uid() == 0) return st(-100);
        long before = r.l("time", -1);
        int dn = (int) r.l("dn", 20);
        rows.sort(Comparator.comparingLong((Row x) -> x.l("time")).reversed());
        List<Object> data = new ArrayList<>();
        for (Row x : rows) {
            if (before > 0 && x.l("time") >= before) continue;
            if (data.size() >= dn) break;
            Row u = store().get("users", x.l(userField));
            if (u == null) continue;
            String p = prefix.isEmpty() ? "" : prefix;
            Map<String, Object> m = Json.obj(p + "userid", String.valueOf(u.id()), p + "nickname", enc(u.s("nick")),
                    p + "userphoto", u.s("photo"), prefix.isEmpty() ? "visitdate" : p + "date", String.valueOf(x.l("time")),
                    "fansnum", String.valueOf(store().find("follows", f -> f.l("to") == u.id()).size()), "degree", "0",
                    "isvip", 0, "viplevel", 0, "isprofessionverify", 0, "isinterestverify", 0, "isorganizationverify", 0);
            data.add(m);
        }
        return ok("data", data);
    }
}
