// Part of the stand-in for the app's web service: the table of ops, with the start-up and account ops.
package stubserver;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * Each op is found by "handler:op", the handler being the last path segment without ".ashx",
 * both in lower case. Statuses follow what the app's callers test: 1 is success, negative values
 * are the failures they tell apart.
 */
final class Ops {
    interface Op {
        Object run(Req r) throws Exception;
    }

    static final Map<String, Op> TABLE = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A code sent by SMS, e-mail or captcha stays valid this long. */
    private static final long CODE_TTL = 10 * 60 * 1000L;

    private Ops() {
    }

    static void on(String handler, String ops, Op op) {
        for (String o : ops.split(",")) TABLE.put(handler + ":" + o, op);
    }

    static {
        // start-up
        on("systemconfig", "getdata", Ops::systemConfig);
        on("readroom", "getclass,getclasslog", Ops::sysClasses);
        on("myreadroom", "getmyclass,getmyclasslog", Ops::myClasses);
        on("myreadroom", "syncmyclass,modify", Ops::changeMyClasses);
        on("chat", "setdevicetokennew", Ops::deviceToken);
        on("user", "addtokenzs", Ops::deviceToken);
        on("user", "pushapp", r -> st(r.uid() > 0 ? 1 : -100));
        on("eclick", "", Ops::stat);
        on("", "", Ops::stat); // the stat host itself (StatManager)
        on("apppageclick.jpg", "", Ops::stat); // ClickStatUtil
        // app_update_url (…/update) answers the version, app_update_info_url (…/update/version.xml) its text
        on("update", "", r -> xml(r, "<update><version>" + config().getProperty("version", "0")
                + "</version><name></name><url></url></update>"));
        on("version.xml", "", r -> xml(r, "<update><title>" + config().getProperty("title", "")
                + "</title><content>" + config().getProperty("content", "") + "</content></update>"));
        on("splash.xml", "", r -> xml(r, "<splash></splash>"));
        on("files", "", Ops::file);
        // account
        on("checkcode", "getcode", Ops::captcha);
        on("checkcode", "getpic", Ops::captchaPicture);
        on("user", "loginnew", Ops::login);
        on("user", "getloginstatus", Ops::loginStatus);
        on("user", "deltokenzs", Ops::deleteTokens);
        on("user", "mobilereg", Ops::register);
        on("user", "sendmsg", Ops::resendRegisterCode);
        on("user", "mobilemsg", Ops::confirmRegister);
        on("user", "querymobileisused", r -> st(byMobile(r.s("m")) != null ? 1 : -1));
        on("accounthandler", "sendmessagetomobile,sendmobileverifymsg", Ops::sendSms);
        on("accounthandler", "verifymsgcode", r -> st(checkCode(r.l("msgid", 0), r.s("mobicode"), -1, -2)));
        on("user", "mobiledynamiclogin", Ops::mobileLogin);
        on("user", "mobilegetpwd", Ops::findPassword);
        on("user", "mobileresetpwd", Ops::resetPassword);
        on("user", "verifymobilechangepwd", Ops::verifyMobileChangePassword);
        on("user", "cpwd", Ops::changePassword);
        on("user", "bindmobile", Ops::bindMobile);
        on("user", "ginf", Ops::userInfo);
        on("user", "editinfo", Ops::editInfo);
        on("user", "setpushswitch", r -> setUserField(r, "push" + r.s("type"), r.s("switch")));
        Library.register();
        Start.register();
        Social.register();
        Circles.register();
        Account.register();
        Reading.register();
        Commerce.register();
        ReadingMore.register();
        Media.register();
        Documents.register();
        Shelf.register();
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", 1);
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> st(int status) {
        return Json.obj("status", status);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static Store store() {
        return Server.store;
    }

    /** Percent-encodes text that the callers pass through Uri.decode. */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static Object xml(Req r, String text) {
        r.contentType = "text/xml; charset=utf-8";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + text;
    }

    /** Values from the file named by stubserver.config (a properties file), read on each call. */
    static Properties config() {
        Properties p = new Properties();
        String f = System.getProperty("stubserver.config");
        if (f != null) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                Server.log("config " + f + " not read: " + e);
            }
        }
        return p;
    }

    static Row byMobile(String m) {
        return m.isEmpty() ? null : store().first("users", u -> u.s("mobile").equals(m));
    }

    static Row byName(String n) {
        return store().first("users", u -> u.s("nick").equalsIgnoreCase(n) || u.s("mobile").equals(n)
                || (!u.s("email").isEmpty() && u.s("email").equalsIgnoreCase(n)));
    }

    static int count(String table, long uid) {
        return store().find(table, x -> x.l("uid") == uid).size();
    }

    // ---------------------------------------------------------------- start-up

    /** Values from data/systemconfig.json ("getdata"), each overridden by stubserver.config. */
    @SuppressWarnings("unchecked")
    private static Object systemConfig(Req r) {
        Map<String, Object> m = ok("syslogid", sysLogId(), "servertime", now());
        Object data = Store.dataJson("systemconfig.json");
        if (data instanceof Map && ((Map<String, Object>) data).get("getdata") instanceof Map) {
            m.putAll((Map<String, Object>) ((Map<String, Object>) data).get("getdata"));
        }
        for (String k : config().stringPropertyNames()) {
            String v = config().getProperty(k);
            m.put(k, v.trim().startsWith("{") ? new Json.Raw(v) : v);
        }
        return m;
    }

    /** The system channels, from data/readroom-channels.json ("class"); none without it. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> channels() {
        Object data = Store.dataJson("readroom-channels.json");
        List<Map<String, Object>> list = new ArrayList<>();
        if (data instanceof Map && ((Map<String, Object>) data).get("class") instanceof List) {
            for (Object c : (List<Object>) ((Map<String, Object>) data).get("class")) {
                if (c instanceof Map) list.add((Map<String, Object>) c);
            }
        }
        return list;
    }

    private static long num(Map<String, Object> m, String k, long def) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    private static long sysLogId() {
        long id = 0;
        for (Map<String, Object> c : channels()) id = Math.max(id, num(c, "logid", 1));
        return id;
    }

    /** System channels: all of them, or those changed after logid (type 1 added, 2 changed, -1 gone). */
    private static Object sysClasses(Req r) {
        long after = r.op.equals("getclasslog") ? r.l("logid", 0) : -1;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : channels()) {
            if (num(c, "logid", 1) <= after || (after < 0 && num(c, "type", 1) == -1)) continue;
            Map<String, Object> item = Json.obj("classID", num(c, "classID", 0), "parentClassID", 0, "className", "",
                    "isLock", 0, "imagePath", "", "classOrder", 0, "classType", 0, "classStyle", 0, "bufferSize", 20,
                    "bufferStatus", 0, "type", 1, "isSubscribe", 1);
            item.putAll(c);
            item.remove("logid");
            list.add(item);
        }
        return ok("syslogid", sysLogId(), "class", list);
    }

    /**
     * The user's channels: subscriptions and order, as logged by syncmyclass and modify. A user
     * who never changed them has the system channels, in their order.
     */
    private static Object myClasses(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long after = r.op.equals("getmyclasslog") ? r.l("logid", 0) : -1;
        List<Object> list = new ArrayList<>();
        for (Row c : store().find("myclasses", c -> c.l("uid") == u.id() && c.l("logid") > after)) {
            list.add(Json.obj("classID", c.l("classid"), "customClassOrder", c.l("order"),
                    "customClassStyle", 0, "isSubscribe", c.l("subscribe"), "type", c.l("type")));
        }
        if (after < 0 && store().first("myclasses", c -> c.l("uid") == u.id()) == null) {
            for (Map<String, Object> c : channels()) {
                if (num(c, "type", 1) == -1) continue;
                list.add(Json.obj("classID", num(c, "classID", 0), "customClassOrder", num(c, "classOrder", 0),
                        "customClassStyle", num(c, "classStyle", 0), "isSubscribe", 1, "type", 1));
            }
        }
        return ok("syslogid", sysLogId(), "mylogid", u.l("myclasslogid"), "class", list);
    }

    /** syncmyclass: detail=classID list with type; modify: the same, one entry per class. */
    private static Object changeMyClasses(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        int type = (int) r.l("type", 1);
        for (String id : r.s("detail").split(",")) {
            if (id.isEmpty()) continue;
            long logid = u.l("myclasslogid") + 1;
            u.put("myclasslogid", logid);
            store().insert("myclasses", "uid", u.id(), "classid", Long.parseLong(id.split("\\|")[0]),
                    "order", 0, "subscribe", type == -1 || type == 4 ? 0 : 1, "type", type, "logid", logid);
        }
        store().touch();
        return ok("mylogid", u.l("myclasslogid"));
    }

    private static Object deviceToken(Req r) {
        String token = r.s(r.op.equals("addtokenzs") ? "token" : "newtoken");
        if (token.isEmpty()) return st(-1);
        Row d = store().first("devices", x -> x.s("token").equals(token));
        if (d == null) d = store().insert("devices", "token", token);
        d.set("uid", r.uid(), "time", now());
        store().touch();
        return st(1);
    }

    /** Click and page counts from the stat host: one row per code. */
    private static Object stat(Req r) {
        String code = r.s("code");
        Row s = store().first("stats", x -> x.s("code").equals(code));
        if (s == null) s = store().insert("stats", "code", code, "count", 0L);
        s.put("count", s.l("count") + 1);
        store().touch();
        return st(1);
    }

    private static Object file(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Row f = store().get("files", Long.parseLong("0" + name.replaceAll("\\D", "")));
        if (f == null) return null;
        r.contentType = f.s("type");
        return f.get("data");
    }

    /** Keeps an uploaded part; answers its URL on this server. */
    static String keepFile(Req r, String part) {
        byte[] data = r.files.get(part);
        if (data == null) return null;
        String name = r.s(part).toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        Row f = store().insert("files", "name", name, "type", type, "data", data, "uid", r.uid());
        return "http://127.0.0.1:" + Server.port() + "/files/" + f.id();
    }

    // ---------------------------------------------------------------- codes

    /** A new code for a mobile number, e-mail or captcha id; its row id is the msgid/codeid. */
    static Row newCode(String to, String kind, Object... kv) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Row c = store().insert("codes", "to", to, "kind", kind, "code", code, "time", now());
        c.set(kv);
        if (to == null) c.put("to", String.valueOf(c.id())); // a captcha is found by its own id
        Server.log("code for " + kind + " " + c.s("to") + ": " + code + " (id " + c.id() + ")");
        return c;
    }

    /** 1 if the code matches row id and is fresh; otherwise the caller's wrong or expired status. */
    static int checkCode(long id, String code, int wrong, int expired) {
        Row c = store().get("codes", id);
        if (c == null || code.isEmpty() || !c.s("code").equals(code)) return wrong;
        if (now() - c.l("time") > CODE_TTL) return expired;
        return 1;
    }

    private static Object captcha(Req r) {
        return ok("codeid", newCode(null, "captcha").id());
    }

    private static Object captchaPicture(Req r) throws Exception {
        Row c = store().get("codes", r.l("codeid", 0));
        if (c == null) return null;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
        g.drawString(c.s("code"), 12, 29);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        r.contentType = "image/png";
        return out.toByteArray();
    }

    /** Captcha check for the forms that send codeid and regcode; a form without codeid has none. */
    private static boolean captchaOk(Req r) {
        return r.s("codeid").isEmpty() || checkCode(r.l("codeid", 0), r.s("regcode"), -1, -1) == 1;
    }

    private static Object sendSms(Req r) {
        String m = r.s("m");
        if (m.isEmpty() && r.user() != null) m = r.op.equals("sendmobileverifymsg") && !Account.payMobile(r.user()).isEmpty()
                ? Account.payMobile(r.user()) : r.user().s("mobile"); // the wallet's codes go to its pay mobile
        if (m.isEmpty()) return st(-4);
        if (!m.matches("\\d{5,15}")) return st(-5);
        if (!captchaOk(r)) return st(-3);
        return ok("msgid", newCode(m, "sms").id());
    }

    // ---------------------------------------------------------------- accounts

    static Object userItem(Row u, long viewer) {
        boolean self = u.id() == viewer;
        return Json.obj("UID", u.id(), "UserCode", self ? u.s("code") : "", "UNName", u.s("nick"),
                "UPhoto", u.s("photo"), "UBackGround", u.s("bg"), "USex", u.s("sex"), "UDesc", u.s("desc"),
                "signature", u.s("desc"), "UDegree", "0", "CTime", u.s("ctime"),
                "UANum", String.valueOf(count("articles", u.id())), "UEssayNum", count("essays", u.id()),
                "UFansNum", String.valueOf(store().find("follows", f -> f.l("to") == u.id()).size()),
                "followNum", String.valueOf(count("follows", u.id())),
                "UVisitNum", String.valueOf(store().find("visits", v -> v.l("to") == u.id()).size()), "UIntwd", "",
                "mobile", self ? u.s("mobile") : "", "areacode", u.s("areacode"), "email", self ? u.s("email") : "",
                "realname", "", "isvalid", "1", "isSNS", "0",
                "isFollow", String.valueOf(Social.relation(viewer, u.id())),
                "usertype", 0, "viplevel", u.l("viplevel"), "vipisexpired", u.l("viplevel") == 0 ? 1 : u.l("vipisexpired"), "vipexpiretime", u.l("vipexpiretime"), "taskstatus", 0,
                "myclasslogid", u.l("myclasslogid"), "myartlogid", Library.maxLog("artlogs", u.id()),
                "mycategorylogid", u.l("catlog"), "myessaylogid", Library.maxLog("essaylogs", u.id()),
                "organizationverifystatus", u.l("orgVerifyStatus"), "isprofessionverify", 0, "isinterestverify", 0,
                "professionverifyinfo", "", "organizationverifyinfo", u.l("orgVerifyStatus") == 1 ? u.s("orgName") : "", "interestverifyinfo", "",
                "walletstatus", "0",
                // the names UserInfoController.getUserInfoModel reads (the UserInfoModel fields, lower case)
                "userid", u.id(), "usercode", self ? u.s("code") : "", "nickname", u.s("nick"), "userhead", u.s("photo"),
                "sex", u.l("sex"), "mobileareacode", u.s("areacode"), "description", u.s("desc"), "background", u.s("bg"),
                "createtime", u.l("ctime"), "fannum", store().find("follows", f -> f.l("to") == u.id()).size(),
                "articlenum", count("articles", u.id()), "essaynum", count("essays", u.id()),
                "personalrecommendswitch", u.s("recommend").isEmpty() ? 1 : u.l("recommend"),
                "watermarkstatus", u.l("watermark"));
    }

    /** Starts a session: the answer of loginnew, mobilemsg and mobiledynamiclogin. */
    static Map<String, Object> session(Row u, Object... more) {
        String code = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        store().sessions.put(code, u.id());
        u.put("code", code);
        store().touch();
        Map<String, Object> m = ok("code", code, "UID", String.valueOf(u.id()), "syslogid", String.valueOf(sysLogId()));
        m.putAll(Json.obj(more));
        List<Object> items = new ArrayList<>();
        items.add(userItem(u, u.id()));
        m.put("NAItem", items);
        return m;
    }

    /** -2 frozen (with the code for the appeal page), -4 closed, else null. */
    static Map<String, Object> blocked(Row u, int frozen, int closed) {
        if (u.s("state").equals("frozen")) return Json.obj("status", frozen, "code", u.s("code"));
        if (u.s("state").equals("closed")) return st(closed);
        return null;
    }

    private static Row newUser(String nick, String pwd, String mobile, String area) {
        return store().insert("users", "nick", nick, "pwd", pwd, "mobile", mobile, "areacode", area,
                "email", "", "sex", "0", "desc", "", "photo", "", "bg", "", "ctime", String.valueOf(now()),
                "state", "", "myclasslogid", 0L, "catlog", 0L);
    }

    private static Object login(Req r) {
        Row u = byName(r.s("c1"));
        if (u == null || !u.s("pwd").equalsIgnoreCase(r.s("c2"))) return st(-1);
        Map<String, Object> b = blocked(u, -2, -4);
        return b != null ? b : session(u);
    }

    /**
     * What the library asks on opening: 1 the password changed since (c, the MD5 the app kept,
     * differs), -1 frozen, -2 closed; 0 the session holds. -100 for no session.
     */
    private static Object loginStatus(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Map<String, Object> b = blocked(u, -1, -2);
        if (b != null) return b;
        return st(u.s("pwd").equalsIgnoreCase(r.s("c")) ? 0 : 1);
    }

    /** On logging out: the user's devices no longer get the user's pushes. */
    private static Object deleteTokens(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        for (Row d : store().find("devices", x -> x.l("uid") == uid)) d.put("uid", 0L);
        store().touch();
        return st(1);
    }

    private static Object register(Req r) {
        String nick = r.s("n"), m = r.s("m");
        if (!captchaOk(r)) return st(-4);
        if (!m.matches("\\d{5,15}")) return st(2);
        if (nick.isEmpty() || nick.getBytes(StandardCharsets.UTF_8).length > 21 || nick.length() > 14) return st(3);
        if (byName(nick) != null) return st(-2);
        if (byMobile(m) != null) return st(-5);
        return ok("mobilecode", newCode(m, "reg", "nick", nick, "pwd", r.s("c"), "areacode", r.s("areacode")).id());
    }

    private static Object resendRegisterCode(Req r) {
        Row old = store().first("codes", c -> c.s("kind").equals("reg") && c.s("to").equals(r.s("m")));
        if (old == null) return st(-100);
        Row c = newCode(old.s("to"), "reg", "nick", old.s("nick"), "pwd", old.s("pwd"), "areacode", old.s("areacode"));
        return ok("mobilecode", c.id());
    }

    private static Object confirmRegister(Req r) {
        if (r.s("sn").isEmpty()) return st(2);
        long id = r.l("mobilecode", 0);
        if (checkCode(id, r.s("sn"), -4, -4) != 1) return st(-4);
        Row c = store().get("codes", id);
        if (byMobile(c.s("to")) != null) return st(-5);
        Row u = newUser(c.s("nick"), c.s("pwd"), c.s("to"), c.s("areacode"));
        store().delete("codes", id);
        return session(u);
    }

    /** Logs in by SMS code; a number without an account gets one (usertype 1). */
    private static Object mobileLogin(Req r) {
        long id = r.l("msgid", 0);
        Row c = store().get("codes", id);
        if (c == null || !c.s("to").equals(r.s("m"))) return st(-1);
        int s = checkCode(id, r.s("mobicode"), -1, -2);
        if (s != 1) return st(s);
        store().delete("codes", id);
        Row u = byMobile(r.s("m"));
        int isNew = 0;
        if (u == null) {
            u = newUser("u" + r.s("m"), "", r.s("m"), r.s("areacode"));
            isNew = 1;
        }
        Map<String, Object> b = blocked(u, -3, -4);
        return b != null ? b : session(u, "usertype", isNew);
    }

    private static Object findPassword(Req r) {
        String m = r.s("m");
        if (m.isEmpty()) return st(2);
        if (r.s("regcode").isEmpty() && !r.s("codeid").isEmpty()) return st(3);
        if (!m.matches("\\d{5,15}")) return st(4);
        if (!captchaOk(r)) return st(-4);
        Row u = byMobile(m);
        if (u == null) return st(-2);
        return ok("mobilecode", newCode(m, "pwd", "uid", u.id()).id());
    }

    private static Object resetPassword(Req r) {
        long id = r.l("mobilecode", 0);
        if (checkCode(id, r.s("sn"), -4, -4) != 1) return st(-4);
        if (r.s("c2").isEmpty()) return st(-1);
        Row u = store().get("users", store().get("codes", id).l("uid"));
        if (u == null) return st(-2);
        u.put("pwd", r.s("c2"));
        store().delete("codes", id);
        return st(1);
    }

    /** With isonlyverify=1 only checks the SMS code; else also sets the password c2. */
    private static Object verifyMobileChangePassword(Req r) {
        long id = r.l("msgid", 0);
        int s = checkCode(id, r.s("mobicode"), -1, -2);
        if (s != 1) return st(s);
        Row u = r.user() != null ? r.user() : byMobile(store().get("codes", id).s("to"));
        if (u == null) return st(-3);
        if (!r.s("isonlyverify").equals("1")) {
            if (r.s("c2").isEmpty()) return st(-4);
            u.put("pwd", r.s("c2"));
            store().touch();
        }
        return st(1);
    }

    private static Object changePassword(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (!u.s("pwd").equalsIgnoreCase(r.s("c2o"))) return st(-2); // EditPassword: -1 failed, other old password wrong
        u.put("pwd", r.s("c2"));
        store().touch();
        return st(1);
    }

    private static Object bindMobile(Req r) {
        Row u = r.user();
        String m = r.s("m");
        if (u == null) return st(-100);
        if (m.isEmpty()) return st(-2);
        if (!m.matches("\\d{5,15}")) return st(-3);
        Row other = byMobile(m);
        if (other != null && other.id() != u.id()) return st(-4);
        Row c = store().get("codes", r.l("msgid", 0));
        if (c == null || !c.s("to").equals(m) || checkCode(c.id(), r.s("mobicode"), -1, -1) != 1) return st(-1);
        u.put("mobile", m);
        store().delete("codes", c.id());
        return st(1);
    }

    /** userType=my: the caller; other: uid. NAItem[0] is the user, syslogid the channel log. */
    private static Object userInfo(Req r) {
        Row u = r.s("userType").equals("other") ? store().get("users", r.l("uid", 0)) : r.user();
        if (u == null) return st(-100);
        List<Object> items = new ArrayList<>();
        items.add(userItem(u, r.uid()));
        return ok("syslogid", sysLogId(), "NAItem", items);
    }

    /** Sets the fields sent: UNName (-2 when taken), USex, UDesc; a UPhoto/UBackGround file part. */
    private static Object editInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-1);
        String nick = r.s("UNName");
        if (!nick.isEmpty()) {
            Row other = byName(nick);
            if (other != null && other.id() != u.id()) return st(-2);
            if (nick.length() > 14) return st(-3);
            if (!nick.equals(u.s("nick"))) store().insert("namechanges", "uid", u.id(), "time", now());
            u.put("nick", nick);
        }
        for (String[] f : new String[][] {{"USex", "sex"}, {"UDesc", "desc"}, {"signature", "desc"}}) {
            if (r.p.containsKey(f[0])) u.put(f[1], r.s(f[0]));
        }
        store().touch();
        return st(1);
    }

    static Object setUserField(Req r, String field, String value) {
        Row u = r.user();
        if (u == null) return st(-100);
        u.put(field, value);
        store().touch();
        return st(1);
    }
}
