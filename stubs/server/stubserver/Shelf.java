// Part of the stand-in for the app's web service: the user's e-book shelf (library tab's books) and the notes made in the reader.
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * The shelf is Commerce's "bookshelf" (uid, productid, time; a book is put there by mybook:favoriteproduct), each
 * row with its group ("categoryid", 1 = no group; groups in "bookgroups": uid, name). The shelf's change log, which
 * the app replays (myeproduct:syncmyebooklog; type 1 removed, 2 added, 3 moved, 4 group renamed), is the shelf rows
 * themselves (an add's log id is the row's id) and "shelflogs" (uid, type, data) for the other changes.
 * A group's "logid" is the change it was last made or renamed at (myeproduct:synccategory). Reading time is
 * kept in "bookreads" (uid, productid, start, end, span, progress, logid: the app's record id).
 * Notes made in the reader are kept in "annotations" (uid, productid, type 1 highlight / 2 note, the position and
 * texts the reader sends) with their log in "annotationlogs" (uid, productid, optype 1 added, 2 changed, -1 deleted).
 */
final class Shelf {
    private Shelf() {
    }

    static void register() {
        on("myeproduct", "getmyebookshelfdata", Shelf::shelf);
        on("myeproduct", "getotherebookshelfdata", Shelf::otherShelf);
        on("myeproduct", "syncmyebooklog", Shelf::shelfLog);
        on("myeproduct", "ebookmovecategory", Shelf::move);
        on("myeproduct", "moveoutbookshelf", Shelf::remove);
        on("myeproduct", "renamecategory", Shelf::rename);
        on("eproduct", "saveannotation", Shelf::saveAnnotation);
        on("eproduct", "editannotation", Shelf::editAnnotation);
        on("eproduct", "delannotation", Shelf::deleteAnnotation);
        on("eproduct", "getmyannotation", Shelf::annotations);
        on("eproduct", "getmyannotationlog", Shelf::annotationLog);
        on("myeproduct", "getebookannotationlist", Shelf::annotatedBooks);
        on("eproduct", "getlanguagetypebyid", Shelf::languages);
        on("myeproduct", "synccategory", Shelf::groups);
        on("myeproduct", "getbookshelfgroup", Shelf::groupList);
        on("myeproduct", "uploadebookreadtime", Shelf::readTime);
    }

    // ---------------------------------------------------------------- shelf

    private static List<Row> rows(long uid) {
        return store().find("bookshelf", x -> x.l("uid") == uid);
    }

    /** A shelf row as the app's MyEBookModel; a free book counts as the user's own (the whole book is read). */
    private static Map<String, Object> item(Row s) {
        Map<String, Object> b = Commerce.book(s.l("productid"));
        if (b == null) b = new LinkedHashMap<>();
        long uid = s.l("uid"), id = s.l("productid");
        long group = s.containsKey("categoryid") ? s.l("categoryid") : 1;
        Row g = store().get("bookgroups", group);
        boolean owned = !b.isEmpty() && Commerce.holds(uid, b) != 0;
        long read = s.l("time"); // the last time the book was read
        double progress = 0;
        for (Row x : store().find("bookreads", x -> x.l("uid") == uid && x.l("productid") == id)) {
            read = Math.max(read, x.l("end"));
            progress = Double.parseDouble("0" + x.s("progress").replaceAll("[^0-9.]", ""));
        }
        return Json.obj("ID", s.id(), "myProductID", s.id(), "productID", id, "orderIndex", s.id(), "categoryID", group,
                "parentCategoryID", 0, "categoryName", g == null ? "" : enc(g.s("name")), "insertTime", s.l("time"),
                "readTime", read, "productType", 1, "productName", enc(str(b, "productname")), "productPhoto", str(b, "productphoto"),
                "productAuthor", enc(str(b, "productauthor")), "pcPrice", num(b, "pcprice"), "isLimitPrice", 0,
                "limitPcPrice", num(b, "pcprice"), "isPurchased", owned ? 1 : 0, "productSize", 0, "appIntroduction", str(b, "introduction"),
                "readProgress", progress);
    }

    private static String str(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v == null ? "" : v.toString();
    }

    private static double num(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    /** The shelf's log entries after logid, oldest first: the rows added since, and the other changes. */
    private static List<Map<String, Object>> log(long uid, long after) {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Row s : rows(uid)) if (s.id() > after) logs.add(Json.obj("logid", s.id(), "type", 2, "data", item(s)));
        for (Row x : store().find("shelflogs", x -> x.l("uid") == uid && x.id() > after)) {
            logs.add(Json.obj("logid", x.id(), "type", x.l("type"), "data", x.get("data")));
        }
        logs.sort(Comparator.comparingLong(m -> ((Number) m.get("logid")).longValue()));
        return logs;
    }

    private static Object shelf(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> items = new ArrayList<>();
        for (Row s : rows(r.uid())) items.add(item(s));
        List<Map<String, Object>> logs = log(r.uid(), 0);
        return ok("items", items, "logid", logs.isEmpty() ? 0 : logs.get(logs.size() - 1).get("logid"));
    }

    /** Another user's shelf (userid), as that user's home page lists it. */
    private static Object otherShelf(Req r) {
        List<Object> items = new ArrayList<>();
        for (Row s : rows(r.l("userid", 0))) items.add(item(s));
        return ok("items", items);
    }

    private static Object shelfLog(Req r) {
        if (r.user() == null) return st(-100);
        return ok("logs", log(r.uid(), r.l("logid", 0)));
    }

    private static Row onShelf(long uid, String productId) {
        return store().first("bookshelf", x -> x.l("uid") == uid && x.s("productid").equals(productId.trim()));
    }

    /** Moves books into a group: type 1 a new group named categoryname, type 2 the group tocategoryid (1: out of groups). */
    private static Object move(Req r) {
        if (r.user() == null) return st(-100);
        long to;
        String name;
        if (r.l("type", 0) == 1) {
            if (r.s("categoryname").isEmpty()) return st(-1);
            name = r.s("categoryname");
            to = store().insert("bookgroups", "uid", r.uid(), "name", name, "logid", store().nextId()).id();
        } else {
            to = r.l("tocategoryid", 0);
            Row g = store().get("bookgroups", to);
            if (to != 1 && (g == null || g.l("uid") != r.uid())) return st(-1);
            name = to == 1 ? "" : g.s("name");
        }
        for (String p : r.s("productid").split(",")) {
            Row s = onShelf(r.uid(), p);
            if (s == null) continue;
            long from = s.containsKey("categoryid") ? s.l("categoryid") : 1;
            s.put("categoryid", to);
            store().insert("shelflogs", "uid", r.uid(), "type", 3L, "data", Json.obj("productid", s.l("productid"),
                    "categoryid", from, "tocategoryid", to, "cname", enc(name), "fid", 0));
        }
        store().touch();
        return ok("categoryid", to, "cname", enc(name));
    }

    private static Object remove(Req r) {
        if (r.user() == null) return st(-100);
        for (String p : r.s("productid").split(",")) {
            Row s = onShelf(r.uid(), p);
            if (s == null) continue;
            store().delete("bookshelf", s.id());
            store().insert("shelflogs", "uid", r.uid(), "type", 1L, "data", Json.obj("productid", s.l("productid")));
        }
        return st(1);
    }

    private static Object rename(Req r) {
        if (r.user() == null) return st(-100);
        Row g = store().get("bookgroups", r.l("categoryid", 0));
        if (g == null || g.l("uid") != r.uid() || r.s("categoryname").isEmpty()) return st(-1);
        g.set("name", r.s("categoryname"), "logid", store().nextId());
        store().insert("shelflogs", "uid", r.uid(), "type", 4L, "data", Json.obj("categoryid", g.id(), "cname", enc(g.s("name"))));
        return st(1);
    }

    /**
     * The user's e-book folders (the shelf's groups) made or renamed after the change t (-1: all), with how many books
     * each holds, and the change they stand at (categoryts).
     */
    private static Object groups(Req r) {
        if (r.user() == null) return st(-100);
        long after = r.l("t", -1), last = 0;
        List<Object> items = new ArrayList<>();
        for (Row g : store().find("bookgroups", x -> x.l("uid") == r.uid())) {
            last = Math.max(last, g.l("logid"));
            if (g.l("logid") <= after) continue;
            items.add(Json.obj("categoryid", g.id(), "fid", 0, "cname", enc(g.s("name")),
                    "ebooknum", store().find("bookshelf", x -> x.l("uid") == r.uid() && x.l("categoryid") == g.id()).size(),
                    "isdefault", 0, "islocked", 0, "isvisible", 1, "ishavechildren", 0, "rankvalue", g.id()));
        }
        return ok("items", items, "categoryts", String.valueOf(last));
    }

    /** The user's e-book groups to file a book in (a book's long press, 加入分组): categoryid and categoryname (encoded). */
    private static Object groupList(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> items = new ArrayList<>();
        for (Row g : store().find("bookgroups", x -> x.l("uid") == r.uid())) items.add(Json.obj("categoryid", g.id(), "categoryname", enc(g.s("name"))));
        return ok("items", items);
    }

    /** A stretch of reading a book (seconds in timespan, readprogress), kept once per app record (logid). */
    private static Object readTime(Req r) {
        if (r.user() == null) return st(-100);
        if (Commerce.book(r.l("productid", 0)) == null) return st(-1);
        if (store().first("bookreads", x -> x.l("uid") == r.uid() && x.s("logid").equals(r.s("logid"))
                && x.s("start").equals(r.s("startreadtime"))) == null) {
            store().insert("bookreads", "uid", r.uid(), "productid", r.l("productid", 0), "start", r.s("startreadtime"),
                    "end", r.s("endreadtime"), "span", r.l("timespan", 0), "progress", r.s("readprogress"), "logid", r.s("logid"));
        }
        return st(1);
    }

    /** The language of each book in the productid list: the books.json "languagetype", else 1 (2 offers translation). */
    private static Object languages(Req r) {
        List<Object> items = new ArrayList<>();
        for (String p : r.s("productid").split(",")) {
            Map<String, Object> b = p.isBlank() ? null : Commerce.book(Long.parseLong(p.trim()));
            if (b != null) items.add(Json.obj("productid", b.get("productid"), "languagetype", num(b, "languagetype") > 0 ? (long) num(b, "languagetype") : 1L));
        }
        return ok("items", items);
    }

    // ---------------------------------------------------------------- notes in the reader

    /** A note as the app's AnnotationSyncModel (texts encoded: the app decodes them). */
    private static Map<String, Object> annotation(Row a) {
        return Json.obj("annotationID", a.id(), "createDate", a.l("createdate"), "visible", a.l("visible"), "type", a.l("type"),
                "color", a.s("color"), "signText", enc(a.s("selecttext")), "annotationText", enc(a.s("annotationtext")),
                "catalogName", enc(a.s("catalogname")), "firstLetter", enc(a.s("firstletter")), "lastLetter", enc(a.s("lastletter")),
                "firstLetterAppearTimes", a.l("firstletterappeartimes"), "lastLetterAppearTimes", a.l("lastletterappeartimes"),
                "startCatalogID", a.l("startcatalogid"), "endCatalogID", a.l("endcatalogid"), "contentID", enc(a.s("contentid")));
    }

    private static void logAnnotation(Row a, long optype) {
        store().insert("annotationlogs", "uid", a.l("uid"), "productid", a.l("productid"), "optype", optype, "time", now(),
                "data", List.of(optype == -1 ? Json.obj("annotationid", a.id()) : optype == 2 ? Json.obj("annotationid", a.id(),
                        "type", a.l("type"), "color", a.s("color"), "visible", a.l("visible"), "annotationtext", enc(a.s("annotationtext")))
                        : annotation(a)));
    }

    private static Object saveAnnotation(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("productid", 0);
        if (Commerce.book(id) == null) return st(-1);
        Row a = store().insert("annotations", "uid", r.uid(), "productid", id, "createdate", now());
        for (String k : new String[] {"type", "visible", "firstletterappeartimes", "lastletterappeartimes", "startcatalogid", "endcatalogid"}) {
            a.put(k, r.l(k, 0));
        }
        for (String k : new String[] {"color", "firstletter", "lastletter", "contentid", "selecttext", "annotationtext", "catalogname"}) {
            a.put(k, r.s(k));
        }
        logAnnotation(a, 1);
        return ok("annotationid", a.id(), "createtime", a.l("createdate"));
    }

    private static Row mine(Req r) {
        Row a = store().get("annotations", r.l("annotationid", 0));
        return a == null || a.l("uid") != r.uid() || a.l("productid") != r.l("productid", 0) ? null : a;
    }

    private static Object editAnnotation(Req r) {
        if (r.user() == null) return st(-100);
        Row a = mine(r);
        if (a == null) return st(-1);
        a.put("visible", r.l("visible", a.l("visible")));
        if (a.l("type") == 1) a.put("color", r.s("color"));
        a.put("annotationtext", r.s("annotationtext"));
        store().touch();
        logAnnotation(a, 2);
        return st(1);
    }

    private static Object deleteAnnotation(Req r) {
        if (r.user() == null) return st(-100);
        Row a = mine(r);
        if (a == null) return st(-1);
        store().delete("annotations", a.id());
        logAnnotation(a, -1);
        return st(1);
    }

    private static long lastAnnotationLog(long uid, long productId) {
        long last = 0;
        for (Row x : store().find("annotationlogs", x -> x.l("uid") == uid && x.l("productid") == productId)) last = x.id();
        return last;
    }

    /** All the user's notes in a book (the app asks with catalogid=-1, dn=-1: the whole book), and the log id they stand at. */
    private static Object annotations(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("productid", 0);
        List<Object> items = new ArrayList<>();
        for (Row a : store().find("annotations", x -> x.l("uid") == r.uid() && x.l("productid") == id)) items.add(annotation(a));
        return ok("annotationitem", items, "logid", String.valueOf(lastAnnotationLog(r.uid(), id)));
    }

    private static Object annotationLog(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("productid", 0), after = r.l("logid", -1);
        List<Object> logs = new ArrayList<>();
        for (Row x : store().find("annotationlogs", x -> x.l("uid") == r.uid() && x.l("productid") == id && x.id() > after)) {
            logs.add(Json.obj("logid", x.id(), "optype", x.l("optype"), "data", x.get("data")));
        }
        return ok("logs", logs);
    }

    /**
     * The books the user made notes in, the latest changed first, dn a page; a later page starts below the
     * lastchangetime of the previous page's last book (-1: the first page).
     */
    private static Object annotatedBooks(Req r) {
        if (r.user() == null) return st(-100);
        Map<Long, long[]> books = new LinkedHashMap<>(); // productid -> highlights, notes, last change
        for (Row a : store().find("annotations", x -> x.l("uid") == r.uid())) {
            long[] n = books.computeIfAbsent(a.l("productid"), k -> new long[3]);
            n[a.l("type") == 1 ? 0 : 1]++;
        }
        for (Row x : store().find("annotationlogs", x -> x.l("uid") == r.uid())) {
            long[] n = books.get(x.l("productid"));
            if (n != null) n[2] = Math.max(n[2], x.l("time"));
        }
        long before = r.l("lastchangetime", -1), size = r.l("dn", 100);
        List<Map.Entry<Long, long[]>> sorted = new ArrayList<>(books.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue()[2], a.getValue()[2]));
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : sorted) {
            long[] n = e.getValue();
            if (before != -1 && n[2] >= before || items.size() >= size) continue;
            Map<String, Object> b = Commerce.book(e.getKey());
            if (b == null) b = new LinkedHashMap<>();
            items.add(Json.obj("productID", e.getKey(), "productType", 1, "productName", str(b, "productname"),
                    "productPhoto", str(b, "productphoto"), "productAuthor", str(b, "productauthor"),
                    "highlightNum", n[0], "stickyNum", n[1], "annotationNum", n[0] + n[1], "lastChangeTime", n[2]));
        }
        return ok("listitem", items);
    }
}
