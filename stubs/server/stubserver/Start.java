// Part of the stand-in for the app's web service: the ops the start path and the library tab ask on opening.
package stubserver;

import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * Display switches (from data/systemconfig.json), official notices (data/notices.json), and the
 * counts the library tab shows, answered from what the store holds.
 */
final class Start {
    private Start() {
    }

    static void register() {
        on("queryhandler", "isdisplaymyspreadmodel", r -> st(switchOf("isdisplaymyspreadmodel")));
        on("readcard", "isdisplayreadcardad", r -> st(switchOf("isdisplayreadcardad")));
        on("notify", "getsysinfo", Start::notices);
        on("notify", "getsysnotice", Start::popupNotices);
        on("follow", "getunreadfollownum", Start::followNum);
        on("vip", "getvipupgradeinfo", Start::vipUpgrade);
        on("article", "gettopartinfo", Start::topArticles);
        on("quan", "galllist", Start::circles);
        on("crawling", "getcrawrule", Start::crawlRules);
    }

    /** The web-clip rules from data/crawl-rules.json: the four lists the app stores, each empty without it. */
    @SuppressWarnings("unchecked")
    private static Object crawlRules(Req r) {
        Object data = Store.dataJson("crawl-rules.json");
        Map<String, Object> m = ok();
        for (String k : new String[] {"crawrule", "crawpushup", "crawruleofindexurl", "crawloadparenturl"}) {
            Object v = data instanceof Map ? ((Map<String, Object>) data).get(k) : null;
            m.put(k, v instanceof List ? v : new ArrayList<>());
        }
        return m;
    }

    /** 1 shows, -1 hides: the value of the key in data/systemconfig.json, -1 without it. */
    @SuppressWarnings("unchecked")
    private static int switchOf(String key) {
        Object data = Store.dataJson("systemconfig.json");
        Object v = data instanceof Map ? ((Map<String, Object>) data).get(key) : null;
        return v instanceof Number && ((Number) v).intValue() == 1 ? 1 : -1;
    }

    /** Official notices with an ID above itemid, the last one the app holds. */
    @SuppressWarnings("unchecked")
    private static Object notices(Req r) {
        long after = r.l("itemid", 0);
        Object data = Store.dataJson("notices.json");
        List<Object> list = new ArrayList<>();
        Object all = data instanceof Map ? ((Map<String, Object>) data).get("sysinfo") : null;
        if (all instanceof List) {
            for (Object n : (List<Object>) all) {
                if (n instanceof Map && ((Map<String, Object>) n).get("ID") instanceof Number
                        && ((Number) ((Map<String, Object>) n).get("ID")).longValue() > after) list.add(n);
            }
        }
        return ok("sysinfo", list);
    }

    /** The notices the reading room shows as pop-ups (notices.json "sysnotice": id, title, content, link), texts encoded as the app decodes them. */
    @SuppressWarnings("unchecked")
    private static Object popupNotices(Req r) {
        Object data = Store.dataJson("notices.json");
        Object all = data instanceof Map ? ((Map<String, Object>) data).get("sysnotice") : null;
        List<Object> list = new ArrayList<>();
        if (all instanceof List) {
            for (Object n : (List<Object>) all) {
                Map<String, Object> m = (Map<String, Object>) n;
                list.add(Json.obj("id", String.valueOf(m.get("id")), "title", Ops.enc(String.valueOf(m.get("title"))),
                        "content", Ops.enc(String.valueOf(m.get("content"))), "link", m.get("link") == null ? "" : m.get("link")));
            }
        }
        return ok("data", list);
    }

    /** Users followed, and events of followed users not yet seen (rows of "followevents"). */
    private static Object followNum(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        return ok("follownum", Ops.count("follows", uid),
                "unreadfollownum", store().find("followevents", e -> e.l("uid") == uid && e.l("read") == 0).size());
    }

    /** Whether the user's VIP level rose since last asked; levels change only by purchase, which the stand-in never completes. */
    private static Object vipUpgrade(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long level = u.l("viplevel");
        boolean rose = level > u.l("viplevelseen");
        u.put("viplevelseen", level);
        store().touch();
        return ok("isvipupgrade", rose ? 1 : 0, "viplevel", level);
    }

    /** The user's pinned articles (articles with top set), dn a page from page p (1 first). */
    private static Object topArticles(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        int size = (int) Math.max(1, r.l("dn", 20));
        long page = Math.max(1, r.l("p", 1));
        List<Row> top = store().find("articles", a -> a.l("uid") == uid && a.l("top") > 0);
        List<Object> items = new ArrayList<>();
        for (int i = (int) ((page - 1) * size); i < top.size() && items.size() < size; i++) {
            Row a = top.get(i);
            items.add(Json.obj("articleID", String.valueOf(a.id()), "rankValue", a.l("top")));
        }
        return ok("items", items);
    }

    /**
     * The circles the user belongs to (rows of "circlemembers": uid, circle, role), after one entry without a group id
     * (data ""), which the callers skip and count (CircleDataLoadUtil expects two requests for each entry past the first).
     */
    private static Object circles(Req r) {
        long uid = r.uid();
        if (uid == 0) return st(-100);
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("data", "", "type", 0, "name", "", "headurl", "", "time", 0, "role", "0", "tasknum", 0, "membernum", 0));
        for (Row m : store().find("circlemembers", x -> x.l("uid") == uid)) {
            Row c = store().get("circles", m.l("circle"));
            if (c == null) continue;
            list.add(Json.obj("data", String.valueOf(c.id()), "type", c.l("type"), "name", c.s("name"),
                    "headurl", c.s("photo"), "time", c.l("time"), "role", m.s("role"),
                    "tasknum", store().find("circletasks", t -> t.l("circle") == c.id()).size(),
                    "membernum", store().find("circlemembers", x -> x.l("circle") == c.id()).size()));
        }
        return ok("gculist", list);
    }
}
