// Part of the stand-in for the app's web service: the library ops (folders, articles, essays).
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
 * Folders ("categories") and saved articles of each user, with the change logs the app syncs
 * from (artlogs: opType 5 added, 2 content edited, 3 moved, 4 deleted), and essays with their
 * log (essaylogs: opType 0 new, 1 deleted; conType 1 essay).
 */
final class Library {
    /** The app's root folder: top folders have FID 1. */
    static final long ROOT = 1;
    /** Each user's fixed "待分类" folder, where articles saved without a folder go; the app ranks it last. */
    static final long UNCLASSIFIED = -1000;
    /** rankvalue orders folders ascending: 待分类 last, a newer folder before an older one. */
    static final long UNCLASSIFIED_RANK = 6192746643000L;

    private Library() {
    }

    static void register() {
        on("category", "createnew", Library::createFolder);
        on("category", "renamenew", Library::renameFolder);
        on("category", "deletenew", Library::deleteFolders);
        on("category", "movefolder", Library::moveFolder);
        on("category", "setdefault", Library::setDefaultFolder);
        on("category", "iscancreate", r -> ok("iscancreatefolder", 1));
        on("category", "testemptycategory", Library::emptyFolders);
        on("category", "deleteallempty", Library::deleteEmptyFolders);
        on("user", "getothercategory", Library::otherFolders);
        on("sync", "synccategorynew", Library::folders);
        on("sync", "getmaxartlogid", r -> String.valueOf(maxLog("artlogs", r.uid())));
        on("sync", "syncartlog", r -> ok("ArtOpLogs", logs("artlogs", r)));
        on("sync", "syncessaylog", r -> ok("EssayOpLogs", logs("essaylogs", r)));
        on("sync", "syncart", r -> articleList(r, r.uid(), false));
        on("sync", "openlog", r -> st(r.uid() > 0 ? 1 : -100));
        on("myfiles", "gmf", r -> articleList(r, r.uid(), false));
        on("myfiles", "gf", r -> articleList(r, r.l("uid", 0), true));
        on("article", "newart", Library::newArticle);
        on("article", "editart", Library::editArticle);
        on("article", "editartlock", Library::editLock);
        on("article", "resaveart", Library::resave);
        on("article", "del", Library::deleteArticles);
        on("article", "move", Library::moveArticles);
        on("article", "newgac", r -> "(" + Json.write(content(r)) + ")");
        on("artcontent", "newgac", r -> "(" + Json.write(content(r)) + ")");
        on("article", "gac", Library::content);
        on("content", "", Library::page);
        on("article", "readart", Library::read);
        on("article", "getrepeatartinitstatus", r -> r.user() == null ? st(-100) : ok("isinit", 1));
        on("article", "getrepeatart", Library::repeatArticles);
        on("article", "getartnum", r -> ok("artnum", Ops.count("articles", r.uid())));
        on("artimguploadashx", "uploadimg", Library::uploadImage);
        on("user", "getpunishuserstatus", Library::punishStatus);
        on("errorcollector", "postsyncarterror,postsyncessayerror,uploadcrawllog", Library::errorLog);
        on("systemconfig", "getcrawljstimestamp", Library::crawlTimestamp);
        on("groupart", "isremmend", r -> store().first("groupart", g -> g.l("aid") == r.l("artid", 0)) != null
                ? ok("groupupdate", "1") : st(-1));
        on("essay", "writenewessay", Library::newEssay);
        on("essay", "getmyessaylist", Library::essays);
        on("essay", "deleteessay", Library::deleteEssays);
        on("essay", "editessay", Library::editEssay);
        on("essay", "getessaynum", Library::essayCounts);
        on("essay", "getuessaynum", r -> r.user() == null ? st(-100) : ok("essaynum", store().find("essays",
                e -> e.l("uid") == r.uid() && (r.l("categoryid", -1) < 0 || e.l("folder") == r.l("categoryid", -1))).size()));
        on("essay", "move", r -> changeEssays(r, "folder", r.l("tocategoryid", 0)));
        on("essay", "updatepermission", r -> changeEssays(r, "permission", r.l("permission", 0)));
        on("essay", "essayinfo", Library::essayInfo);
        on("essay", "replyessay", Library::replyEssay);
        on("essay", "thumbsup", Library::thumbsUp);
        on("essay", "resaveessay", Library::resaveEssay);
        on("essay", "getotheressaylist", Library::otherEssays);
        on("essay", "getessaybydate", Library::essaysByDate);
        on("essaycategory", "synccategory", Library::essayFolders);
        on("article", "getuartnum", r -> r.user() == null ? st(-100) : ok("artnum", store().find("articles",
                a -> a.l("uid") == r.uid() && (r.l("categoryid", -1) < 0 || a.l("folder") == r.l("categoryid", -1))).size()));
        on("article", "updateartpermission", Library::setPermission);
        on("article", "arttop", r -> pin(r, 1));
        on("article", "cancelarttop", r -> pin(r, 0));
        on("article", "dragartorder", Library::dragOrder);
        on("myfiles", "getartorderinfo", Library::orderInfo);
        on("myfiles", "getartimageinfo", Library::imageInfo);
        on("myfiles", "gmnf", Library::articlesForCircle);
        on("search", "myforgroup", Library::searchForCircle);
        on("article", "getactivitypermit", Library::activityPermit);
        on("article", "joinartrewardactivity", Library::joinActivity);
        on("article", "editvideoarttitle", Library::editVideoText);
        on("article", "editvideosetting", r -> ownArticle(r, "articleid") == null ? st(r.user() == null ? -100 : -1)
                : changed(ownArticle(r, "articleid").set("allowreflection", r.l("isallowreflection", 1))));
        on("article", "changestikcycontent", r -> changeSticky(r, "text", r.s("stickytext")));
        on("article", "changestikcypermission", r -> changeSticky(r, "privacy", r.l("privacy", 0)));
        on("article", "getallstickiesnew", Library::stickies);
        on("essaycategory", "create", Library::createEssayFolder);
        on("essaycategory", "rename", Library::renameEssayFolder);
        on("essaycategory", "delete", Library::deleteEssayFolder);
        on("essaycategory", "getothercategory", Library::otherEssayFolders);
    }

    // ---------------------------------------------------------------- users

    /** Status 1 with the user's stored punishinfo (empty: not punished, the save or publish goes ahead). */
    private static Object punishStatus(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        return ok("punishinfo", enc(u.s("punishinfo")));
    }

    /** The time the web-clip rules of data/crawl-rules.json last changed ("timestamp"; 0 without it). */
    private static Object crawlTimestamp(Req r) {
        Object data = Store.dataJson("crawl-rules.json");
        Object t = data instanceof Map ? ((Map<?, ?>) data).get("timestamp") : null;
        return ok("crawling", t instanceof Number ? t : 0L);
    }

    /** Keeps what the app reports about a failed sync or clip. */
    private static Object errorLog(Req r) {
        Row e = store().insert("errorlogs", "uid", r.uid(), "op", r.op, "time", now());
        for (Map.Entry<String, String> p : r.p.entrySet()) {
            if (!p.getKey().equalsIgnoreCase("userCode")) e.put(p.getKey(), p.getValue());
        }
        return st(1);
    }

    // ---------------------------------------------------------------- logs

    static long maxLog(String table, long uid) {
        long max = 0;
        for (Row l : store().find(table, x -> x.l("uid") == uid)) max = Math.max(max, l.id());
        return max;
    }

    private static void log(String table, long uid, long artId, int opType, Object opData, Object... more) {
        store().insert(table, "uid", uid, "ArtID", artId, "opType", String.valueOf(opType), "opData", opData).set(more);
    }

    private static Object logs(String table, Req r) {
        long after = r.l("logid", 0);
        List<Object> list = new ArrayList<>();
        for (Row l : store().find(table, x -> x.l("uid") == r.uid() && x.id() > after)) {
            Map<String, Object> m = Json.obj("LogID", String.valueOf(l.id()));
            for (Map.Entry<String, Object> e : l.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("uid")) m.put(e.getKey(), String.valueOf(e.getValue()));
            }
            list.add(m);
        }
        return list;
    }

    // ---------------------------------------------------------------- folders

    private static Row folder(Req r, String param) {
        long id = r.l(param, 0);
        Row f = store().get("folders", id);
        return f != null && f.l("uid") == r.uid() ? f : null;
    }

    private static void folderChanged(Req r) {
        Row u = r.user();
        u.put("catlog", u.l("catlog") + 1);
        store().touch();
    }

    private static Object createFolder(Req r) {
        if (r.user() == null) return st(-100);
        String name = r.s("name");
        long parent = Math.max(ROOT, r.l("f_categoryid", ROOT));
        if (name.isEmpty() || (parent > ROOT && folder(r, "f_categoryid") == null)) return st(-1);
        if (store().first("folders", f -> f.l("uid") == r.uid() && f.l("parent") == parent && f.s("name").equals(name)) != null) {
            return st(-2);
        }
        Row f = store().insert("folders", "uid", r.uid(), "name", name, "parent", parent,
                "isdefault", 0, "locked", 0, "visible", 1, "rank", UNCLASSIFIED_RANK - now());
        folderChanged(r);
        return ok("categoryid", String.valueOf(f.id()), "rankvalue", f.l("rank"));
    }

    private static Object renameFolder(Req r) {
        Row f = folder(r, "categoryID");
        if (f == null || r.s("name").isEmpty()) return st(-1);
        f.put("name", r.s("name"));
        folderChanged(r);
        return ok("categoryid", String.valueOf(f.id()));
    }

    /** Deletes the folders (comma list), their subfolders and the articles in them. */
    private static Object deleteFolders(Req r) {
        if (r.user() == null) return st(-100);
        List<Long> gone = new ArrayList<>();
        for (String id : r.s("categoryID").split(",")) {
            if (id.matches("\\d+")) collectFolder(r.uid(), Long.parseLong(id), gone);
        }
        if (gone.isEmpty()) return st(-1);
        for (long id : gone) {
            store().delete("folders", id);
            for (Row a : store().find("articles", a -> a.l("uid") == r.uid() && a.l("folder") == id)) deleteArticle(a);
        }
        folderChanged(r);
        return st(1);
    }

    private static void collectFolder(long uid, long id, List<Long> out) {
        Row f = store().get("folders", id);
        if (f == null || f.l("uid") != uid || out.contains(id)) return;
        out.add(id);
        for (Row c : store().find("folders", x -> x.l("parent") == id)) collectFolder(uid, c.id(), out);
    }

    private static Object moveFolder(Req r) {
        Row f = folder(r, "categoryid");
        if (f == null) return st(-1);
        long parent = r.l("fathercategoryid", 0);
        List<Long> below = new ArrayList<>();
        collectFolder(r.uid(), f.id(), below);
        if (below.contains(parent)) return st(-1);
        Row pre = folder(r, "precategoryid");
        f.set("parent", Math.max(ROOT, parent), "rank", pre != null ? pre.l("rank") + 1 : now());
        folderChanged(r);
        return st(1);
    }

    private static Object setDefaultFolder(Req r) {
        if (r.user() == null) return st(-100);
        Row f = folder(r, "categoryID");
        if (f == null && r.l("categoryID", 0) != -1000) return st(-1);
        for (Row x : store().find("folders", x -> x.l("uid") == r.uid())) x.put("isdefault", x == f ? 1 : 0);
        folderChanged(r);
        return st(1);
    }

    private static Map<String, Object> folderItem(Row f) {
        boolean kids = store().first("folders", x -> x.l("parent") == f.id()) != null;
        return Json.obj("CategoryID", f.id(), "CName", f.s("name"),
                "ArtNum", store().find("articles", a -> a.l("folder") == f.id()).size(), "FID", Math.max(ROOT, f.l("parent")),
                "isdefault", f.l("isdefault"), "Islocked", f.l("locked"), "IsVisible", f.l("visible"),
                "IsHaveChildren", kids ? 1 : 0, "rankvalue", f.l("rank"));
    }

    private static Object folders(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        List<Object> items = new ArrayList<>();
        items.add(Json.obj("CategoryID", UNCLASSIFIED, "CName", "待分类", "ArtNum", store().find("articles",
                a -> a.l("uid") == u.id() && a.l("folder") == UNCLASSIFIED).size(), "FID", ROOT, "isdefault",
                store().first("folders", x -> x.l("uid") == u.id() && x.l("isdefault") == 1) == null ? 1 : 0,
                "Islocked", 1, "IsVisible", 1, "IsHaveChildren", 0, "rankvalue", UNCLASSIFIED_RANK));
        for (Row f : store().find("folders", x -> x.l("uid") == u.id())) items.add(folderItem(f));
        return ok("CategoryTS", String.valueOf(u.l("catlog")), "Items", items);
    }

    /** Another user's shown folders (IsVisible 1) with their article counts. */
    private static Object otherFolders(Req r) {
        long uid = r.l("uid", 0);
        if (store().get("users", uid) == null) return st(-1);
        List<Object> items = new ArrayList<>();
        for (Row f : store().find("folders", x -> x.l("uid") == uid && x.l("visible") == 1)) items.add(folderItem(f));
        return ok("Items", items);
    }

    /** A folder is empty when neither it nor any folder below it holds an article. */
    private static boolean isEmpty(long uid, long id) {
        List<Long> below = new ArrayList<>();
        collectFolder(uid, id, below);
        return store().first("articles", a -> below.contains(a.l("folder"))) == null;
    }

    /** The caller's folders, each marked isempty; IsHaveEmpty 1 when any is. */
    private static Object emptyFolders(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> items = new ArrayList<>();
        int any = 0;
        for (Row f : store().find("folders", x -> x.l("uid") == r.uid())) {
            Map<String, Object> m = folderItem(f);
            int empty = isEmpty(r.uid(), f.id()) ? 1 : 0;
            m.put("isempty", empty);
            any |= empty;
            items.add(m);
        }
        return ok("IsHaveEmpty", any, "Items", items);
    }

    /** Deletes those of deletecategoryid (comma list) that are the caller's and empty. */
    private static Object deleteEmptyFolders(Req r) {
        if (r.user() == null) return st(-100);
        for (String id : r.s("deletecategoryid").split(",")) {
            if (!id.matches("\\d+") || store().get("folders", Long.parseLong(id)) == null) continue;
            long fid = Long.parseLong(id);
            if (store().get("folders", fid).l("uid") != r.uid() || !isEmpty(r.uid(), fid)) continue;
            List<Long> gone = new ArrayList<>();
            collectFolder(r.uid(), fid, gone);
            for (long g : gone) store().delete("folders", g);
        }
        folderChanged(r);
        return st(1);
    }

    // ---------------------------------------------------------------- articles

    static String url(Row a) {
        return "http://127.0.0.1:" + Server.port() + "/content/" + a.id() + ".shtml";
    }

    private static Map<String, Object> item(Row a) {
        return Json.obj("Aid", String.valueOf(a.id()), "Tit", a.s("title"), "CategoryID", String.valueOf(a.l("folder")),
                "Permission", a.s("permission"), "source", a.s("source"), "original", a.s("original"),
                "ReadN", String.valueOf(a.l("reads")), "SaverN", String.valueOf(a.l("saves")), "arttype", a.l("arttype"),
                "isextractimage", 0, "imagepath", "", "SD", String.valueOf(a.l("time")), "UID", String.valueOf(a.l("uid")),
                "istop", a.l("top"), "rankvalue", rank(a),
                "url", url(a));
    }

    /**
     * ot=0: the newest dn with id >= aid (all when aid is -1); ot=1: dn older than aid; ot=2: aid.
     * ctgyID narrows to a folder; others see only public (permission 0) articles.
     */
    private static Object articleList(Req r, long uid, boolean publicOnly) {
        if (uid == 0) return st(-100);
        long aid = r.l("aid", -1), folder = r.l("ctgyID", -1);
        int ot = (int) r.l("ot", 0), dn = (int) r.l("dn", 20);
        List<Row> list = store().find("articles", a -> a.l("uid") == uid
                && (!publicOnly || a.s("permission").equals("0"))
                && (folder < 0 || a.l("folder") == folder)
                && (ot == 2 ? a.id() == aid : ot == 1 ? a.id() < aid : aid < 0 || a.id() >= aid));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(dn, list.size()))) items.add(item(a));
        return ok("NAItem", items);
    }

    static Row save(Req r, String title, String html, Object... more) {
        long folder = r.l("categoryid", UNCLASSIFIED);
        Row a = store().insert("articles", "uid", r.uid(), "title", title, "html", html,
                "folder", folder <= ROOT ? UNCLASSIFIED : folder, "permission", r.s("permission").isEmpty() ? "0" : r.s("permission"),
                "source", r.s("source"), "fromurl", r.s("url"), "tags", r.s("tags"), "original", "0",
                "reads", 0L, "saves", 0L, "time", now(), "first", r.uid(), "firstart", 0L, "class", r.l("classid", 0));
        a.set(more);
        log("artlogs", r.uid(), a.id(), 5, "");
        return a;
    }

    /** The saved article: ArtHtml (url-encoded by the app), url, title, tags, source, categoryid, permission. */
    private static Object newArticle(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (r.s("title").isEmpty() && r.s("ArtHtml").isEmpty()) return st(-1);
        Row a = save(r, r.s("title"), Server.Req.decode(r.s("ArtHtml")),
                "fromurl", r.multipart ? Server.Req.decode(r.s("url")) : r.s("url"));
        return Json.obj("status", String.valueOf(a.id()), "url", url(a), "firstartuserid", String.valueOf(u.id()),
                "firstartusername", enc(u.s("nick")), "source", a.s("source"), "original", "0",
                "rankvalue", a.l("time"), "updatetime", a.l("time"), "titleinitial", "", "permission", a.s("permission"),
                "savedate", String.valueOf(a.l("time")));
    }

    private static Object editArticle(Req r) {
        Row a = store().get("articles", r.l("aid", 0));
        if (a == null || a.l("uid") != r.uid()) return st(-1);
        if (!r.s("title").isEmpty()) a.put("title", r.s("title"));
        if (r.p.containsKey("ArtHtml")) a.put("html", Server.Req.decode(r.s("ArtHtml")));
        if (!r.s("permission").isEmpty()) a.put("permission", r.s("permission"));
        if (!r.s("categoryid").isEmpty()) a.put("folder", r.l("categoryid", 0) <= ROOT ? UNCLASSIFIED : r.l("categoryid", 0));
        if (r.p.containsKey("tags")) a.put("tags", r.s("tags"));
        log("artlogs", r.uid(), a.id(), 2, "");
        return Json.obj("status", "1", "url", url(a), "rankvalue", a.l("time"), "updatetime", now(),
                "permission", a.s("permission"));
    }

    /** The owner marks the article as being edited (type 1) or done (0); others get -1. */
    private static Object editLock(Req r) {
        Row a = store().get("articles", r.l("aid", 0));
        if (r.user() == null) return st(-100);
        if (a == null || a.l("uid") != r.uid()) return st(-1);
        a.put("editing", r.l("type", 0));
        store().touch();
        return st(1);
    }

    /** Copies another user's article into the caller's library: status is the new id; -2 saved before, -5 gone. */
    private static Object resave(Req r) {
        if (r.user() == null) return st(-100);
        Row src = store().get("articles", r.l("aid", 0));
        if (src == null) return Json.obj("status", "-5", "url", "");
        long first = src.l("firstart") > 0 ? src.l("firstart") : src.id();
        if (src.l("uid") == r.uid() || store().first("articles", a -> a.l("uid") == r.uid() && a.l("firstart") == first) != null) {
            return Json.obj("status", "-2", "url", "");
        }
        src.put("saves", src.l("saves") + 1);
        Row a = save(r, src.s("title"), src.s("html"), "source", src.s("source"), "fromurl", src.s("fromurl"),
                "tags", src.s("tags"), "first", src.l("first"), "firstart", first, "from", src.id());
        return Json.obj("status", String.valueOf(a.id()), "url", url(a));
    }

    private static void deleteArticle(Row a) {
        store().delete("articles", a.id());
        log("artlogs", a.l("uid"), a.id(), 4, "");
    }

    /** aid is a comma list; successArtID lists those deleted. */
    private static Object deleteArticles(Req r) {
        if (r.user() == null) return st(-100);
        List<String> done = new ArrayList<>();
        for (String id : r.s("aid").split(",")) {
            Row a = id.matches("\\d+") ? store().get("articles", Long.parseLong(id)) : null;
            if (a != null && a.l("uid") == r.uid()) {
                deleteArticle(a);
                done.add(id);
            }
        }
        return done.isEmpty() ? st(-1) : ok("successArtID", String.join(",", done));
    }

    private static Object moveArticles(Req r) {
        long to = r.l("t_categoryID", 0) <= ROOT ? UNCLASSIFIED : r.l("t_categoryID", 0);
        if (r.user() == null) return st(-100);
        if (to > 0 && folder(r, "t_categoryID") == null) return st(-1);
        List<String> done = new ArrayList<>();
        for (String id : r.s("aid").split(",")) {
            Row a = id.matches("\\d+") ? store().get("articles", Long.parseLong(id)) : null;
            if (a != null && a.l("uid") == r.uid()) {
                a.put("folder", to);
                log("artlogs", r.uid(), a.id(), 3, String.valueOf(to));
                done.add(id);
            }
        }
        return done.isEmpty() ? st(-1) : ok("successarticleid", String.join(",", done));
    }

    private static Row ownArticle(Req r, String param) {
        Row a = store().get("articles", r.l(param, 0));
        return a != null && a.l("uid") == r.uid() ? a : null;
    }

    private static Object changed(Row row) {
        store().touch();
        return st(1);
    }

    /** Sets permission on the caller's articles in aricleid (comma list); successartid lists them. */
    private static Object setPermission(Req r) {
        if (r.user() == null) return st(-100);
        List<String> done = new ArrayList<>();
        for (String id : r.s("aricleid").split(",")) {
            Row a = id.matches("\\d+") ? store().get("articles", Long.parseLong(id)) : null;
            if (a != null && a.l("uid") == r.uid()) {
                a.put("permission", String.valueOf(r.l("permission", 0)));
                log("artlogs", r.uid(), a.id(), 2, "");
                done.add(id);
            }
        }
        return done.isEmpty() ? st(-1) : ok("successartid", String.join(",", done));
    }

    /** The article's place in its folder's order (rankvalue, higher first); saved articles start at their save time. */
    private static long rank(Row a) {
        return a.get("rank") != null ? a.l("rank") : a.l("time");
    }

    /** Pins the caller's article (top 1: above the others, newest pin first) or unpins it (its rank before the pin). */
    private static Object pin(Req r, long top) {
        if (r.user() == null) return st(-100);
        Row a = ownArticle(r, "articleid");
        if (a == null) return st(-1);
        if (top == 1 && a.l("top") == 0) a.set("unpinnedrank", rank(a), "rank", now());
        if (top == 0 && a.l("top") == 1) a.put("rank", a.l("unpinnedrank"));
        a.set("top", top, "updated", now());
        store().touch();
        return ok("rankvalue", rank(a));
    }

    /** Places the caller's article between prearticleid (above, 0: at the top) and nextarticleid (below, 0: at the end). */
    private static Object dragOrder(Req r) {
        if (r.user() == null) return st(-100);
        Row a = ownArticle(r, "articleid"), pre = ownArticle(r, "prearticleid"), next = ownArticle(r, "nextarticleid");
        if (a == null || (pre == null && next == null)) return st(-1);
        long rank = pre == null ? rank(next) + 1000 : next == null ? rank(pre) - 1000 : (rank(pre) + rank(next)) / 2;
        a.put("rank", rank);
        store().touch();
        return ok("rankvalue", rank);
    }

    /** For the caller's articles in artid (comma list): the order fields the library sorts by. */
    private static Object orderInfo(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> items = new ArrayList<>();
        for (String id : r.s("artid").split(",")) {
            Row a = id.matches("\\d+") ? store().get("articles", Long.parseLong(id)) : null;
            if (a == null || a.l("uid") != r.uid()) continue;
            items.add(Json.obj("artID", String.valueOf(a.id()), "rankValue", rank(a),
                    "updateTime", a.get("updated") != null ? a.l("updated") : a.l("time"), "titleInitial", ""));
        }
        return ok("item", items);
    }

    /** For the caller's articles in artid (comma list): their pictures (the text's img sources, a video's cover). */
    private static Object imageInfo(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> items = new ArrayList<>();
        for (String id : r.s("artid").split(",")) {
            Row a = id.matches("\\d+") ? store().get("articles", Long.parseLong(id)) : null;
            if (a == null || a.l("uid") != r.uid()) continue;
            List<Object> images = new ArrayList<>();
            if (!a.s("cover").isEmpty()) images.add(Json.obj("image", a.s("cover")));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"").matcher(a.s("html"));
            while (m.find()) images.add(Json.obj("image", m.group(1)));
            Row v = store().get("videos", a.l("video"));
            items.add(Json.obj("artID", String.valueOf(a.id()), "imagePath", images,
                    "duration", v == null ? 0 : v.l("duration"), "videoSize", v == null ? "" : String.valueOf(v.l("size"))));
        }
        return ok("item", items);
    }

    /** The caller's articles to pick one from: ot=1 the dn older than aid, the newest dn while aid is not an article's. */
    private static Object articlesForCircle(Req r) {
        if (r.l("aid", -1) <= 0) r.p.put("ot", "0");
        return articleList(r, r.uid(), false);
    }

    /** The caller's articles whose title or text holds word, page p of dn (for a circle's reference). */
    private static Object searchForCircle(Req r) {
        if (r.user() == null) return st(-100);
        String word = r.s("word").toLowerCase();
        List<Row> list = store().find("articles", a -> a.l("uid") == r.uid()
                && (a.s("title").toLowerCase().contains(word) || a.s("html").toLowerCase().contains(word)));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        int dn = (int) r.l("dn", 20), from = (int) Math.max(0, (r.l("p", 1) - 1) * dn);
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(Math.min(from, list.size()), Math.min(from + dn, list.size()))) items.add(item(a));
        return ok("NAItem", items);
    }

    /** The contest (activityid in commerce.json's originalactivities) with its artlimit, or null. */
    private static Map<?, ?> activity(String id) {
        Object data = Store.dataJson("commerce.json");
        Object list = data instanceof Map ? ((Map<?, ?>) data).get("originalactivities") : null;
        if (list instanceof List) {
            for (Object x : (List<?>) list) {
                if (x instanceof Map && id.equals(String.valueOf(((Map<?, ?>) x).get("activityid")))) return (Map<?, ?>) x;
            }
        }
        return null;
    }

    /** permit -2: the article joined a contest (joinactivityid); -1: the caller's articles reached its artlimit; 1 allowed. */
    private static Object activityPermit(Req r) {
        if (r.user() == null) return st(-100);
        Row a = ownArticle(r, "articleid");
        Map<?, ?> act = activity(r.s("activityid"));
        if (a == null || act == null) return st(-1);
        long limit = act.get("artlimit") instanceof Number ? ((Number) act.get("artlimit")).longValue() : 0;
        if (!a.s("originalactivity").isEmpty()) return ok("permit", -2, "artlimit", limit, "joinactivityid", a.s("originalactivity"));
        int joined = store().find("articles", x -> x.l("uid") == r.uid() && x.s("originalactivity").equals(r.s("activityid"))).size();
        return ok("permit", limit > 0 && joined >= limit ? -1 : 1, "artlimit", limit, "joinactivityid", "");
    }

    /** An original ("1") article of the caller joins the contest; -1 otherwise. */
    private static Object joinActivity(Req r) {
        if (r.user() == null) return st(-100);
        Row a = ownArticle(r, "articleid");
        if (a == null || !a.s("original").equals("1") || activity(r.s("activityid")) == null || !a.s("originalactivity").isEmpty()) return st(-1);
        return changed(a.set("originalactivity", r.s("activityid")));
    }

    /** A video article's title (type 1) or abstract (type 2) from editinfo. */
    private static Object editVideoText(Req r) {
        if (r.user() == null) return st(-100);
        Row a = ownArticle(r, "articleid");
        if (a == null || r.s("editinfo").isEmpty()) return st(-1);
        a.put(r.l("type", 1) == 2 ? "abstract" : "title", r.s("editinfo"));
        log("artlogs", r.uid(), a.id(), 2, "");
        return st(1);
    }

    /** Changes a field of the caller's note stickyid (its text, or privacy 0 everyone / 1 the author). */
    private static Object changeSticky(Req r, String field, Object value) {
        if (r.user() == null) return st(-100);
        Row n = store().get("stickies", r.l("stickyid", 0));
        if (n == null || n.l("uid") != r.uid() || value.toString().trim().isEmpty()) return st(-1);
        return changed(n.set(field, value));
    }

    /** The notes on the marks in highlightid (comma list) that the caller may see: its own and the public ones. */
    private static Object stickies(Req r) {
        List<String> marks = List.of(r.s("highlightid").split(","));
        List<Object> items = new ArrayList<>();
        for (Row n : store().find("stickies", x -> marks.contains(String.valueOf(x.l("highlight"))) && (x.l("uid") == r.uid() || x.l("privacy") == 0))) {
            Row h = store().get("highlights", n.l("highlight"));
            items.add(Json.obj("highlightid", String.valueOf(n.l("highlight")), "stickyid", String.valueOf(n.id()), "stickytext", enc(n.s("text")),
                    "privacy", n.l("privacy"), "savedate", n.l("time"), "targetContent", h == null ? "" : enc(h.s("text"))));
        }
        return ok("items", items);
    }

    /**
     * The caller's repeated articles, in groups: type 1 the same body text (over 200 characters),
     * type 2 the same title and body text. p (from 1) pages dn groups; totalnum counts the groups.
     */
    private static Object repeatArticles(Req r) {
        if (r.user() == null) return st(-100);
        boolean byText = r.l("type", 1) == 1;
        Map<String, List<Row>> groups = new java.util.LinkedHashMap<>();
        for (Row a : store().find("articles", a -> a.l("uid") == r.uid())) {
            String text = a.s("html").replaceAll("<[^>]*>", "").replaceAll("\\s+", "");
            if (byText && text.length() <= 200) continue;
            groups.computeIfAbsent(byText ? text : a.s("title") + "\n" + text, k -> new ArrayList<>()).add(a);
        }
        List<Object> all = new ArrayList<>();
        for (List<Row> g : groups.values()) {
            if (g.size() < 2) continue;
            List<Object> items = new ArrayList<>();
            for (Row a : g) {
                items.add(Json.obj("articleID", String.valueOf(a.id()), "articleTitle", a.s("title"),
                        "saveDate", String.valueOf(a.l("time")), "permission", a.l("permission"), "artType", 0,
                        "original", a.l("original"), "readNum", a.l("reads")));
            }
            all.add(items);
        }
        int dn = (int) r.l("dn", 20), from = (int) Math.max(0, (r.l("p", 1) - 1) * dn);
        return ok("totalnum", all.size(), "items", all.subList(Math.min(from, all.size()), Math.min(from + dn, all.size())));
    }

    /** aCnt holds the text, aInf the article's facts; status -1 (Cnt "-1") for a missing article. */
    private static Map<String, Object> content(Req r) {
        Row a = store().get("articles", r.l("aid", 0));
        if (a == null) return Json.obj("status", -1, "aCnt", Json.obj("Cnt", "-1"));
        Row u = store().get("users", a.l("uid"));
        Row first = store().get("users", a.l("first"));
        String nick = u == null ? "" : u.s("nick");
        return ok("aCnt", Json.obj("Cnt", a.s("html"), "imagePath", "", "BigImagePath", ""),
                "aInf", Json.obj("ArtType", String.valueOf(a.l("arttype")), "Tit", a.s("title"), "Tags", a.s("tags"), "Abstract", "",
                        "FromUrl", a.s("fromurl"), "source", a.s("source"), "ArtUrl", url(a),
                        "SNum", String.valueOf(a.l("saves")), "RefNum", String.valueOf(store().find("comments",
                                c -> c.l("aid") == a.id()).size()), "SD", String.valueOf(a.l("time")),
                        "Permission", a.s("permission"), "CategoryID", String.valueOf(a.l("folder")),
                        "SNName", enc(nick), "SUH", u == null ? "" : u.s("photo"), "SaverUserid", String.valueOf(a.l("uid")),
                        "firstusername", first == null ? "" : first.s("nick"), "firstuserid", String.valueOf(a.l("first")),
                        "original", a.s("original"), "downloadstatus", 1, "readnum", a.l("reads"),
                        "firstartid", String.valueOf(a.l("firstart") > 0 ? a.l("firstart") : a.id()), "readroomclassid", "0",
                        "RecommendArt1", "", "RecommendArt2", "", "thumbnail", Reading.thumbnail(a)));
    }

    /** The article's web page (its ArtUrl): title and text; private ones only for their owner. */
    private static Object page(Req r) {
        Row a = store().get("articles", Long.parseLong(("0" + r.path.replaceAll("\\D", ""))));
        if (a == null || !(a.s("permission").equals("0") || a.l("uid") == r.uid())) return null;
        r.contentType = "text/html; charset=utf-8";
        return "<html><head><meta charset=\"utf-8\"><title>" + a.s("title").replace("<", "&lt;") + "</title></head><body><h1>"
                + a.s("title").replace("<", "&lt;") + "</h1>" + a.s("html") + "</body></html>";
    }

    private static Object read(Req r) {
        Row a = store().get("articles", r.l("aid", r.l("faid", 0)));
        if (a == null) return st(-1);
        a.put("reads", a.l("reads") + 1);
        store().touch();
        return st(1);
    }

    private static Object uploadImage(Req r) {
        for (String part : r.files.keySet()) {
            String url = Ops.keepFile(r, part);
            if (url != null) return ok("url", url, "imgurl", url, "imgUrl", url);
        }
        return st(-1);
    }

    // ---------------------------------------------------------------- essays

    /** Each user's fixed essay folders (the app's ids and names): 随笔 (4) and 日记 (3, not shown to others); neither renamed nor deleted. */
    static final long ESSAYS = 4, DIARY = 3;

    private static Map<String, Object> essayFolderItem(long uid, long id, long parent, String name, long locked, long visible,
            long rank, long viewer) {
        return Json.obj("CategoryID", id, "FID", parent, "CName", name, "EssayNum", store().find("essays",
                x -> x.l("uid") == uid && x.l("folder") == id && canSee(x, viewer)).size(),
                "isdefault", 0, "Islocked", locked, "IsVisible", visible, "IsHaveChildren", 1, "rankvalue", rank);
    }

    /** Whether the folder is shown to others: it and the folders above it are (日记 and what is in it aren't). */
    private static boolean essayFolderShown(Row f) {
        for (Row x = f; x != null; x = store().get("essayfolders", x.l("parent"))) {
            if (x.l("parent") == DIARY) return false;
        }
        return true;
    }

    /** The user's folders: the fixed ones, then "essayfolders" (uid, name, parent, rank); the viewer counts only essays it may see. */
    private static List<Object> essayFolderItems(long uid, long viewer, boolean shownOnly) {
        List<Object> items = new ArrayList<>();
        items.add(essayFolderItem(uid, ESSAYS, ROOT, "随笔", 1, 1, 0, viewer));
        if (!shownOnly) items.add(essayFolderItem(uid, DIARY, ROOT, "日记", 1, 0, 0, viewer));
        for (Row f : store().find("essayfolders", x -> x.l("uid") == uid)) {
            boolean shown = essayFolderShown(f);
            if (!shownOnly || shown) items.add(essayFolderItem(uid, f.id(), f.l("parent"), f.s("name"), 0, shown ? 1 : 0, f.l("rank"), viewer));
        }
        return items;
    }

    /** All the user's essay folders while they changed after t (CategoryTS: the user's change count, from 1). */
    private static Object essayFolders(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long ts = 1 + u.l("essaycatlog");
        return ok("Items", ts > r.l("t", 0) ? essayFolderItems(u.id(), u.id(), false) : new ArrayList<>(), "CategoryTS", String.valueOf(ts));
    }

    private static void essayFoldersChanged(Row u) {
        u.put("essaycatlog", u.l("essaycatlog") + 1);
        store().touch();
    }

    /** The caller's own (not fixed) essay folder named by the parameter. */
    private static Row essayFolder(Req r, String param) {
        Row f = store().get("essayfolders", r.l(param, 0));
        return f != null && f.l("uid") == r.uid() ? f : null;
    }

    /** name under f_categoryid (a fixed folder or one of the caller's): categoryid and rankvalue. */
    private static Object createEssayFolder(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long parent = r.l("f_categoryid", ROOT);
        if (r.s("name").isEmpty() || (parent != ESSAYS && parent != DIARY && essayFolder(r, "f_categoryid") == null)) return st(-1);
        Row f = store().insert("essayfolders", "uid", u.id(), "name", r.s("name"), "parent", parent, "rank", now());
        essayFoldersChanged(u);
        return ok("categoryid", f.id(), "rankvalue", f.l("rank"));
    }

    /** -4 for a fixed folder. */
    private static Object renameEssayFolder(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("categoryID", 0);
        if (id == ESSAYS || id == DIARY) return st(-4);
        Row f = essayFolder(r, "categoryID");
        if (f == null || r.s("name").isEmpty()) return st(-1);
        f.put("name", r.s("name"));
        essayFoldersChanged(r.user());
        return st(1);
    }

    /** Deletes the folder and those in it: -4 for a fixed folder, -5 while any of them holds an essay. */
    private static Object deleteEssayFolder(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("categoryID", 0);
        if (id == ESSAYS || id == DIARY) return st(-4);
        if (essayFolder(r, "categoryID") == null) return st(-1);
        List<Long> gone = new ArrayList<>(List.of(id));
        for (int i = 0; i < gone.size(); i++) {
            long top = gone.get(i);
            for (Row c : store().find("essayfolders", x -> x.l("parent") == top)) gone.add(c.id());
        }
        if (store().first("essays", e -> e.l("uid") == r.uid() && gone.contains(e.l("folder"))) != null) return st(-5);
        for (long g : gone) store().delete("essayfolders", g);
        essayFoldersChanged(r.user());
        return st(1);
    }

    /** Another user's (uid) shown essay folders, counting the essays the caller may see. */
    private static Object otherEssayFolders(Req r) {
        long uid = r.l("uid", 0);
        if (store().get("users", uid) == null) return st(-1);
        return ok("Items", essayFolderItems(uid, r.uid(), true));
    }

    private static Map<String, Object> essay(Row e) {
        return Json.obj("itemID", e.id(), "essayID", e.id(), "categoryID", e.l("folder"), "content", enc(e.s("content")),
                "image", new Json.Raw(e.s("image").startsWith("[") ? e.s("image") : "[]"),
                "essayTime", e.l("time"), "essayType", e.l("type"), "essayPermission", e.l("permission"),
                "forwardNum", store().find("essays", x -> x.l("from") == e.id()).size(),
                "replyNum", store().find("essayreplies", x -> x.l("essay") == e.id()).size(),
                "thumbUpNum", store().find("thumbsups", x -> x.l("essay") == e.id()).size(), "saverUserID", String.valueOf(e.l("uid")));
    }

    private static Object editEssay(Req r) {
        Row e = store().get("essays", r.l("essayid", 0));
        if (e == null || e.l("uid") != r.uid()) return st(-1);
        e.set("content", r.s("content"), "permission", r.l("permission", e.l("permission")), "folder", r.l("categoryid", e.l("folder")));
        if (!r.s("ischangeimage").equals("0")) e.put("image", r.s("image"));
        store().touch();
        return st(1);
    }

    /** Counts of the essays in essayidlist: ren forwards, rn replies, thumbupnum. */
    private static Object essayCounts(Req r) {
        List<Object> items = new ArrayList<>();
        for (String id : r.s("essayidlist").split(",")) {
            Row e = id.matches("\\d+") ? store().get("essays", Long.parseLong(id)) : null;
            if (e == null) continue;
            Map<String, Object> m = essay(e);
            items.add(Json.obj("essayid", e.id(), "ren", m.get("forwardNum"), "rn", m.get("replyNum"), "thumbupnum", m.get("thumbUpNum")));
        }
        return ok("essaynum", items);
    }

    /** Sets field on the caller's essays in essayid (comma list); successessayid lists them. */
    private static Object changeEssays(Req r, String field, long value) {
        if (r.user() == null) return st(-100);
        List<String> done = new ArrayList<>();
        for (String id : r.s("essayid").split(",")) {
            Row e = id.matches("\\d+") ? store().get("essays", Long.parseLong(id)) : null;
            if (e != null && e.l("uid") == r.uid()) {
                e.put(field, value);
                done.add(id);
            }
        }
        store().touch();
        return done.isEmpty() ? st(-1) : ok("successessayid", String.join(",", done));
    }

    private static boolean canSee(Row e, long viewer) {
        return e.l("uid") == viewer || e.l("permission") == 0;
    }

    /** The essay's forwards (resaveInfo) and replies (replyInfo). */
    private static Object essayInfo(Req r) {
        Row e = store().get("essays", r.l("essayID", 0));
        if (e == null || !canSee(e, r.uid())) return st(-1);
        List<Object> resaves = new ArrayList<>();
        for (Row x : store().find("essays", x -> x.l("from") == e.id())) {
            Row u = store().get("users", x.l("uid"));
            resaves.add(Json.obj("userID", String.valueOf(x.l("uid")), "sameEssayID", String.valueOf(x.id()),
                    "userName", enc(u == null ? "" : u.s("nick")), "userPhoto", u == null ? "" : u.s("photo"),
                    "resaveTime", String.valueOf(x.l("time"))));
        }
        List<Object> replies = new ArrayList<>();
        for (Row x : store().find("essayreplies", x -> x.l("essay") == e.id())) {
            Row u = store().get("users", x.l("uid"));
            Row to = store().get("users", x.l("to"));
            replies.add(Json.obj("replyID", String.valueOf(x.id()), "replyContent", x.s("content"),
                    "replyTime", String.valueOf(x.l("time")), "replyUserID", String.valueOf(x.l("uid")),
                    "replyUserName", enc(u == null ? "" : u.s("nick")), "replyUserPhoto", u == null ? "" : u.s("photo"),
                    "replyToUserID", to == null ? "" : String.valueOf(to.id()), "replyToUserName", enc(to == null ? "" : to.s("nick")),
                    "parentReplyID", x.l("parent") > 0 ? String.valueOf(x.l("parent")) : ""));
        }
        return ok("essayID", String.valueOf(e.id()), "resaveInfo", resaves, "replyInfo", replies);
    }

    /** replyCon to essayID, under parentReplyID when given. */
    private static Object replyEssay(Req r) {
        if (r.user() == null) return st(-100);
        Row e = store().get("essays", r.l("essayID", 0));
        if (e == null || !canSee(e, r.uid())) return st(-1);
        if (r.s("replyCon").isEmpty()) return st(-2);
        Row parent = store().get("essayreplies", r.l("parentReplyID", 0));
        store().insert("essayreplies", "essay", e.id(), "uid", r.uid(), "content", r.s("replyCon"), "time", now(),
                "parent", parent == null ? 0L : parent.id(), "to", parent == null ? e.l("uid") : parent.l("uid"));
        return st(1);
    }

    /** 1 thumbed up; -1 already. */
    private static Object thumbsUp(Req r) {
        if (r.user() == null) return st(-100);
        long id = r.l("essayid", 0);
        if (store().get("essays", id) == null) return st(-2);
        if (store().first("thumbsups", x -> x.l("essay") == id && x.l("uid") == r.uid()) != null) return st(-1);
        store().insert("thumbsups", "essay", id, "uid", r.uid(), "time", now());
        return st(1);
    }

    /** Copies another user's essay into the caller's essays (from: the source essay). */
    private static Object resaveEssay(Req r) {
        if (r.user() == null) return st(-100);
        Row src = store().get("essays", r.l("essayID", 0));
        if (src == null || !canSee(src, r.uid())) return st(-1);
        if (src.l("uid") == r.uid()) return st(-2);
        Row e = store().insert("essays", "uid", r.uid(), "content", src.s("content"), "image", src.s("image"),
                "folder", r.l("categoryid", 0), "type", src.l("type"), "permission", r.l("permission", 0), "time", now(),
                "from", src.id());
        log("essaylogs", r.uid(), 0, 0, Json.write(Json.obj("essayid", String.valueOf(e.id()))), "conType", "1");
        return ok("essayid", e.id());
    }

    /** Another user's shown essays around essayID: ot 0 newer, 1 older; dn of them. */
    private static Object otherEssays(Req r) {
        long uid = r.l("userID", 0), from = r.l("essayID", -1), cat = r.l("categoryid", -1);
        boolean older = r.l("ot", 0) == 1;
        List<Row> list = store().find("essays", e -> e.l("uid") == uid && canSee(e, r.uid())
                && (cat < 0 || e.l("folder") == cat) && (from < 0 || (older ? e.id() < from : e.id() > from)));
        list.sort(older ? Comparator.comparingLong(Row::id).reversed() : Comparator.comparingLong(Row::id));
        List<Object> items = new ArrayList<>();
        for (Row e : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(essay(e));
        return ok("essayinfo", items);
    }

    /** Essays of one day (date yyyy-MM-dd): type 1 the caller's, type 2 those of uid that the caller may see. */
    private static Object essaysByDate(Req r) {
        if (r.user() == null && r.l("type", 1) != 2) return st(-100);
        long cat = r.l("categoryid", -1);
        String date = r.s("date");
        long uid = r.l("type", 1) == 2 ? r.l("uid", 0) : r.uid();
        List<Row> list = store().find("essays", e -> e.l("uid") == uid && canSee(e, r.uid()) && (cat < 0 || e.l("folder") == cat)
                && day(e.l("time")).equals(date.matches("\\d+") ? day(Long.parseLong(date)) : date));
        List<Object> items = new ArrayList<>();
        for (Row e : list) items.add(essay(e));
        return ok("essayinfo", items);
    }

    private static String day(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    private static Object newEssay(Req r) {
        if (r.user() == null) return st(-100);
        if (r.s("content").isEmpty() && r.s("image").isEmpty()) return st(-1);
        Row e = store().insert("essays", "uid", r.uid(), "content", r.s("content"), "image", r.s("image"),
                "folder", r.l("categoryid", 0), "type", r.l("essaytype", 0), "permission", r.l("permission", 0), "time", now());
        log("essaylogs", r.uid(), 0, 0, Json.write(Json.obj("essayid", String.valueOf(e.id()))), "conType", "1");
        return ok("essayid", e.id(), "essaytime", e.l("time"));
    }

    /** ot=0: newest dn; ot=1: dn older than essayID; categoryid narrows (-1 or empty: all). */
    private static Object essays(Req r) {
        if (r.user() == null) return st(-100);
        long from = r.l("essayID", -1), cat = r.l("categoryid", -1);
        boolean older = r.l("ot", 0) == 1;
        List<Row> list = store().find("essays", e -> e.l("uid") == r.uid() && (cat < 0 || e.l("folder") == cat)
                && (!older || e.id() < from));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row e : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(essay(e));
        return ok("essayinfo", items);
    }

    private static Object deleteEssays(Req r) {
        if (r.user() == null) return st(-100);
        List<String> done = new ArrayList<>();
        for (String id : r.s("essayID").split(",")) {
            Row e = id.matches("\\d+") ? store().get("essays", Long.parseLong(id)) : null;
            if (e != null && e.l("uid") == r.uid()) {
                store().delete("essays", e.id());
                log("essaylogs", r.uid(), 0, 1, Json.write(Json.obj("essayid", id)), "conType", "1");
                done.add(id);
            }
        }
        return done.isEmpty() ? st(-1) : ok("successessayid", String.join(",", done));
    }
}
