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
        on("signin", "huanglifinishtask", r -> st(r.uid() == 0 ? -100 : 1));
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
