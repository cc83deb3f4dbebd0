// Part of the stand-in for the app's web service: the reading ops (reading-room lists, an article's facts,
// comments, search, reports, notes, the AI assistant, reading data).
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
 * Reads the articles that the library ops store (table "articles"). A public article (permission 0)
 * that a user published himself (not a resave) is listed in the reading-room channel it was published in
 * (its "class", newart's classid), newest first, its id standing as the list's itemID. Reads are kept in "reads" (uid, aid, time).
 */
public final class Reading {
    private Reading() {
    }

    static void register() {
        on("readroom", "getartlist", Reading::channelList);
        on("article", "getarttypebyartid", r -> article(r.l("articleid", 0)) == null ? st(-1)
                : ok("arttype", article(r.l("articleid", 0)).l("video") > 0 ? 9 : 0));
        on("article", "getreadsavenum", Reading::facts);
        on("article", "sendreadhistory", Reading::readHistory);
        on("article", "pushartclicknum", r -> st(article(r.l("aid", 0)) == null ? -1 : 1));
        on("article", "getcategoryinfo", Reading::folderOf);
        on("article", "getoriginaltype", r -> ok("type", 0, "editlock", 0));
        on("article", "getexpandart", Reading::moreArticles);
        on("article", "getoriginalartid", r -> article(r.l("articleid", 0)) == null ? st(-1) : ok("originalartid", r.s("articleid")));
        // comments
        on("comment", "gcref", Reading::comment);
        on("comment", "getarticlecomment", r -> comments(r, 0));
        on("comment", "getsubcomment", r -> comments(r, r.l("commentid", 0)));
        on("comment", "thumbsup", Reading::like);
        on("comment", "deletereflection", Reading::deleteComment);
        // search: word (every word of it, without case) in titles, essays, nicknames
        on("search", "mynew", r -> searchArticles(r, "MySearchItem", a -> a.l("uid") == r.uid() && mine(r, a)));
        on("search", "fullnew", r -> searchArticles(r, "FullSearchItem", Reading::published));
        on("search", "otherart", r -> searchArticles(r, "SearchItem", a -> a.l("uid") == r.l("userid", 0) && published(a)));
        on("search", "myessay", r -> searchEssays(r, e -> e.l("uid") == r.uid()));
        on("search", "allessay", r -> searchEssays(r, e -> e.l("permission") == 0));
        on("search", "otheressay", r -> searchEssays(r, e -> e.l("uid") == r.l("userid", 0) && e.l("permission") == 0));
        on("search", "peoplenickname", r -> searchUsers(r, "NickNameSearch", u -> true));
        on("search", "addressbook", r -> searchUsers(r, "AddressBookSearch",
                u -> store().first("follows", f -> f.l("uid") == r.uid() && f.l("to") == u.id()) != null));
        // reports
        on("report", "getreporttype", r -> ok("items", reportTypes("article")));
        on("report", "getreporttypereflection", r -> ok("items", reportTypes("comment")));
        on("report", "getreportusertype", r -> ok("items", reportTypes("user")));
        on("report", "reportuser", r -> report(r, "user", r.l("userid", 0), store().get("users", r.l("userid", 0)) != null));
        on("reportimgupload", "uploadproveimg", Reading::proofImage);
        on("report", "reportart", r -> report(r, "article", r.l("articleid", 0), article(r.l("articleid", 0)) != null));
        on("report", "reportartreflection", r -> report(r, "comment", r.l("reflectionid", 0),
                store().get("comments", r.l("reflectionid", 0)) != null));
        on("report", "reportnew", Reading::reportNew);
        // notes: a reader's highlights (ishighlight 1) and sticky notes on a marked passage
        on("article", "addhighlightnew", Reading::addHighlight);
        on("article", "addstickynew", Reading::addSticky);
        on("article", "getallhighlightsnew", Reading::highlights);
        on("article", "changehighlightcolor", Reading::changeColor);
        on("article", "deletehighlightnew", Reading::deleteHighlight);
        on("article", "deletestickynew", Reading::deleteSticky);
        on("article", "gethighlightstickydetail", Reading::notesOfArticle);
        on("user", "gethighlightstickyinfo", Reading::notedArticles);
        // the AI assistant: a question (uploadtext) is answered by a stream (aisse) computed from its text
        on("ai", "uploadtext", Reading::askAi);
        on("aisse", "getresulttextsse", Reading::aiStream);
        on("ai", "gethistory", Reading::aiHistory);
        on("ai", "getquestionrandom", Reading::aiQuestions);
        // reading data (the yearly reports are ReadingMore's)
        on("user", "getmyreaddata", Reading::readData);
    }

    // ---------------------------------------------------------------- articles

    static Row article(long id) {
        return store().get("articles", id);
    }

    /** Articles others may read: public ones that their saver published (resaves are copies). */
    static boolean published(Row a) {
        return a.s("permission").equals("0") && a.l("firstart") == 0;
    }

    /** The article's thumbnail, the image its share shows: the address of its first picture; "" without one. */
    static String thumbnail(Row a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img[^>]*?\\ssrc=[\"']([^\"']+)[\"']",
                java.util.regex.Pattern.CASE_INSENSITIVE).matcher(a.s("html"));
        return m.find() ? m.group(1) : "";
    }

    static String nick(long uid) {
        Row u = store().get("users", uid);
        return u == null ? "" : u.s("nick");
    }

    /** An entry of a reading-room list, its text fields url-encoded as the callers decode them. */
    static Map<String, Object> listItem(Row a, long classId, long parentId) {
        Row u = store().get("users", a.l("uid"));
        return Json.obj("itemID", a.id(), "articleID", a.id(), "artType", 0, "classID", classId,
                "parentClassID", parentId, "title", enc(a.s("title")), "userName", enc(nick(a.l("uid"))),
                "userHead", u == null ? "" : u.s("photo"), "sourceName", enc(a.s("source")),
                "saverUserID", a.l("uid"), "saveDate", a.l("time"), "readNum", a.l("reads"), "saverNum", a.l("saves"),
                "original", a.l("original"), "imagePath", new ArrayList<>(), "isAd", 0, "status", 0);
    }

    /**
     * classid (one id or a comma list; -1 or none: every child channel of pclassid, and pclassid itself), pclassid;
     * the published articles of those channels (an article's "class", the channel it was published in).
     * ot=0: the dn newest (newer than id when id > 0), ot=1: the dn older than id. newnum counts the entries newer than id.
     */
    private static Object channelList(Req r) {
        long id = r.l("id", -1), parent = r.l("pclassid", 0);
        int dn = (int) r.l("dn", 20);
        boolean older = r.l("ot", 0) == 1;
        java.util.Set<Long> classes = new java.util.HashSet<>();
        for (String c : r.s("classid").split(",")) {
            if (c.trim().matches("\\d+")) classes.add(Long.parseLong(c.trim()));
        }
        if (classes.isEmpty()) {
            classes.add(parent);
            for (Map<String, Object> c : Ops.channels()) {
                if (c.get("parentClassID") instanceof Number && ((Number) c.get("parentClassID")).longValue() == parent
                        && c.get("classID") instanceof Number) classes.add(((Number) c.get("classID")).longValue());
            }
        }
        // the original channel (1000) lists the original articles, whatever channel they were published in
        List<Row> list = store().find("articles", a -> published(a) && a.l("video") == 0
                && (classes.contains(a.l("class")) || (classes.contains(1000L) && a.s("original").equals("1")))
                && (id <= 0 || (older ? a.id() < id : a.id() > id)));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(dn, list.size()))) items.add(listItem(a, a.l("class"), parent));
        return ok("item", items, "newnum", older ? 0 : items.size());
    }

    /** The counts and flags shown under an article; addreadnum=1 counts a read by someone else. */
    private static Object facts(Req r) {
        Row a = article(r.l("aid", 0));
        if (a == null) return st(-1);
        if (r.s("addreadnum").equals("1")) {
            a.put("reads", a.l("reads") + 1);
            store().touch();
        }
        long uid = a.l("uid");
        return ok("readn", String.valueOf(a.l("reads")), "saven", String.valueOf(a.l("saves")),
                "reln", store().find("comments", c -> c.l("aid") == a.id()).size(),
                "isprofessionverify", 0, "professionverifyinfo", "", "isinterestverify", 0, "interestverifyinfo", "",
                "isorganizationverify", 0, "organizationverifyinfo", "", "firstuserid", String.valueOf(a.l("first")),
                "sharenum", a.l("shares"), "flowern", 0,
                "fansnum", store().find("follows", f -> f.l("to") == uid).size(),
                "isfollow", store().first("follows", f -> f.l("uid") == r.uid() && f.l("to") == uid) != null ? 1 : 0,
                "viplevel", 0, "isvip", 0, "isdocumentallowdown", 0, "documentdownvalue", 0,
                "original", a.s("original"), "permission", a.s("permission"), "ipbelongarea", "",
                "isallowreflection", 1, "artstatement", 0);
    }

    /** Keeps the signed-in reader's read of an article (one row per reader and article, latest time). */
    private static Object readHistory(Req r) {
        Row a = article(r.l("aid", 0));
        if (r.uid() == 0) return st(-100);
        if (a == null) return st(-1);
        Row h = store().first("reads", x -> x.l("uid") == r.uid() && x.l("aid") == a.id());
        if (h == null) h = store().insert("reads", "uid", r.uid(), "aid", a.id(), "count", 0L);
        h.set("time", now(), "count", h.l("count") + 1);
        store().touch();
        return st(1);
    }

    /** The saver's folder the article is in; none (status -1) for the top level. */
    private static Object folderOf(Req r) {
        Row a = article(r.l("aid", 0));
        Row f = a == null ? null : store().get("folders", a.l("folder"));
        if (f == null) return st(-1);
        return ok("categoryid", String.valueOf(f.id()), "categoryname", enc(f.s("name")));
    }

    // ---------------------------------------------------------------- comments

    /**
     * A comment (rcnt) on article aid, or with rid a reply to a comment; a reply to a reply joins
     * the thread of its top-level comment (parent) and keeps whom it answers (to).
     */
    private static Object comment(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (u.s("state").equals("frozen")) return st(-2);
        Row a = article(r.l("aid", 0));
        String text = r.s("rcnt");
        if (a == null || text.isEmpty()) return st(-1);
        long parent = 0, to = 0;
        if (r.l("rid", 0) > 0) {
            Row target = store().get("comments", r.l("rid", 0));
            if (target == null || target.l("aid") != a.id()) return st(-1);
            parent = target.l("parent") > 0 ? target.l("parent") : target.id();
            to = target.l("uid");
        }
        Row c = store().insert("comments", "aid", a.id(), "uid", u.id(), "text", text, "parent", parent, "to", to,
                "time", now(), "likes", "");
        return ok("commentid", String.valueOf(c.id()));
    }

    private static Map<String, Object> commentItem(Row c, long viewer) {
        Row u = store().get("users", c.l("uid"));
        List<Row> replies = store().find("comments", x -> x.l("parent") == c.id());
        List<Object> sub = new ArrayList<>();
        for (Row x : replies.subList(0, Math.min(3, replies.size()))) sub.add(commentItem(x, viewer));
        String likes = c.s("likes");
        return Json.obj("commentID", String.valueOf(c.id()), "comment", c.s("text"), "commentTime", String.valueOf(c.l("time")),
                "userID", String.valueOf(c.l("uid")), "userName", u == null ? "" : u.s("nick"), "userPhoto", u == null ? "" : u.s("photo"),
                "upNum", likes.isEmpty() ? 0 : likes.split(",").length, "like", ("," + likes + ",").contains("," + viewer + ","),
                "subCommentCount", replies.size(), "subCommentItem", sub, "allCount", replies.size(),
                "isVIP", 0, "vipLevel", 0, "ipBelongArea", "", "isProfessionVerify", 0, "isInterestVerify", 0,
                "isOrganizationVerify", 0, "professionVerifyInfo", "", "interestVerifyInfo", "", "organizationVerifyInfo", "");
    }

    /**
     * The article's comments (thread 0: newest first) or one comment's replies (oldest first); ot=1
     * continues after the comment id. commentcount counts them all.
     */
    private static Object comments(Req r, long thread) {
        Row a = article(r.l("aid", 0));
        if (a == null) return st(-1);
        long after = r.l("ot", 0) == 1 ? r.l("id", 0) : 0;
        List<Row> list = store().find("comments", c -> c.l("aid") == a.id() && c.l("parent") == thread
                && (after == 0 || (thread == 0 ? c.id() < after : c.id() > after)));
        if (thread == 0) list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row c : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(commentItem(c, r.uid()));
        int count = store().find("comments", c -> c.l("aid") == a.id() && (thread == 0 || c.l("parent") == thread)).size();
        return ok("commentitem", items, "commentcount", count);
    }

    /** -1 for one's own comment, -2 when liked before. */
    private static Object like(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = store().get("comments", r.l("reflectid", 0));
        if (c == null || c.l("uid") == r.uid()) return st(-1);
        String likes = c.s("likes");
        if (("," + likes + ",").contains("," + r.uid() + ",")) return st(-2);
        c.put("likes", likes.isEmpty() ? String.valueOf(r.uid()) : likes + "," + r.uid());
        store().touch();
        return st(1);
    }

    /** Its writer or the article's owner deletes a comment, with its replies. */
    private static Object deleteComment(Req r) {
        if (r.uid() == 0) return st(-100);
        Row c = store().get("comments", r.l("reflectid", 0));
        Row a = c == null ? null : article(c.l("aid"));
        if (c == null || (c.l("uid") != r.uid() && (a == null || a.l("uid") != r.uid()))) return st(-1);
        for (Row x : store().find("comments", x -> x.l("parent") == c.id())) store().delete("comments", x.id());
        store().delete("comments", c.id());
        return st(1);
    }

    // ---------------------------------------------------------------- search

    /** The words of the search (word, url-encoded by the app); none when it is blank. */
    private static String[] words(Req r) {
        String w = Server.Req.decode(r.s("word")).trim().toLowerCase();
        return w.isEmpty() ? new String[0] : w.split("\\s+");
    }

    private static boolean matches(String text, String[] words) {
        if (words.length == 0) return false;
        for (String w : words) if (!text.toLowerCase().contains(w)) return false;
        return true;
    }

    /** Page p (from 1) of dn entries; totalnum counts all. */
    private static Object page(Req r, String key, List<Object> all) {
        int dn = (int) Math.max(1, r.l("dn", 20)), from = (int) Math.max(0, (r.l("p", 1) - 1) * dn);
        List<Object> items = all.subList(Math.min(from, all.size()), Math.min(from + dn, all.size()));
        return ok(key, new ArrayList<>(items), "totalnum", all.size());
    }

    /** My search's filters: permission (-1 all) and day (-1 all, else saved within that many days). */
    private static boolean mine(Req r, Row a) {
        long perm = r.l("permission", -1), day = r.l("day", -1);
        return (perm < 0 || a.l("permission") == perm) && (day < 0 || now() - a.l("time") <= day * 86400000L);
    }

    private static Object searchArticles(Req r, String key, java.util.function.Predicate<Row> which) {
        if (r.s("op").equals("mynew") && r.uid() == 0) return st(-100);
        String[] words = words(r);
        List<Row> list = store().find("articles", a -> which.test(a) && matches(a.s("title"), words));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list) {
            // In the caller's own results SNName/SNID name whom a resaved article came from (none for their own).
            long saver = !key.equals("MySearchItem") ? a.l("uid") : a.l("firstart") > 0 ? a.l("first") : 0;
            items.add(Json.obj("Aid", String.valueOf(a.id()), "Tit", a.s("title"), "SNName", saver == 0 ? "" : enc(nick(saver)),
                    "SNID", saver == 0 ? "" : String.valueOf(saver), "SD", String.valueOf(a.l("time")), "ReadN", String.valueOf(a.l("reads")),
                    "SaveN", String.valueOf(a.l("saves")), "Source", a.s("source"), "Original", a.s("original"),
                    "Artpermission", a.s("permission"), "arttype", 0, "categoryid", a.l("folder"),
                    "firstartid", String.valueOf(a.l("firstart") > 0 ? a.l("firstart") : a.id()), "abs", "",
                    "imagepath", new ArrayList<>(), "isTop", 0));
        }
        return page(r, key, items);
    }

    private static Object searchEssays(Req r, java.util.function.Predicate<Row> which) {
        if (r.s("op").equals("myessay") && r.uid() == 0) return st(-100);
        String[] words = words(r);
        List<Row> list = store().find("essays", e -> which.test(e) && matches(e.s("content"), words));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row e : list) {
            items.add(Json.obj("itemID", e.id(), "essayID", e.id(), "categoryID", e.l("folder"), "content", enc(e.s("content")),
                    "image", new Json.Raw(e.s("image").startsWith("[") ? e.s("image") : "[]"), "essayTime", e.l("time"),
                    "essayType", e.l("type"), "essayPermission", e.l("permission"), "forwardNum", 0, "replyNum", 0,
                    "thumbUpNum", 0, "saverUserID", String.valueOf(e.l("uid")), "saverUserName", enc(nick(e.l("uid"))),
                    "saverFromUserID", "", "saverFromUserName", ""));
        }
        return page(r, "essayitem", items);
    }

    private static Object searchUsers(Req r, String key, java.util.function.Predicate<Row> which) {
        String[] words = words(r);
        List<Object> items = new ArrayList<>();
        for (Row u : store().find("users", u -> which.test(u) && matches(u.s("nick"), words))) {
            items.add(Json.obj("UID", String.valueOf(u.id()), "UNName", enc(u.s("nick")), "UPhoto", u.s("photo"),
                    "UPhotoSmall", u.s("photo"), "UANum", String.valueOf(Ops.count("articles", u.id())), "CTime", u.s("ctime"),
                    "type", "", "isvip", 0, "viplevel", 0,
                    "isFollowed", store().first("follows", f -> f.l("uid") == r.uid() && f.l("to") == u.id()) != null));
        }
        return page(r, key, items);
    }

    // ---------------------------------------------------------------- reports

    /** The reasons of data/report-types.json for an article or a comment. */
    @SuppressWarnings("unchecked")
    private static List<Object> reportTypes(String kind) {
        Object data = Store.dataJson("report-types.json");
        Object list = data instanceof Map ? ((Map<String, Object>) data).get(kind) : null;
        return list instanceof List ? (List<Object>) list : new ArrayList<>();
    }

    /**
     * A report on an article, a comment or a user (type, reportinfo; the reporter is the session's
     * user, else reportuserid, as the app sends no userCode; a guest gives an email): -3 when this
     * reporter reported it before (-2 for a user, which ComplainUserDetailsActivity reads as reported),
     * -2 (with ischeck=1) when someone else did; else it is kept.
     */
    private static Object report(Req r, String kind, long id, boolean exists) {
        if (!exists || r.s("reportinfo").isEmpty() || reportTypes(kind).size() < r.l("type", 0) || r.l("type", 0) < 1) return st(-1);
        String email = Server.Req.decode(r.s("email"));
        long uid = r.uid() > 0 ? r.uid() : r.l("reportuserid", 0);
        if (uid == 0 && email.isEmpty()) return st(-1);
        List<Row> before = store().find("reports", x -> x.s("kind").equals(kind) && x.l("target") == id);
        for (Row x : before) {
            if (uid > 0 ? x.l("uid") == uid : x.s("email").equalsIgnoreCase(email)) return st(kind.equals("user") ? -2 : -3);
        }
        if (!before.isEmpty() && r.s("ischeck").equals("1")) return st(-2);
        store().insert("reports", "kind", kind, "target", id, "aid", r.l("articleid", 0), "type", r.l("type", 0),
                "info", Server.Req.decode(r.s("reportinfo")), "uid", uid, "email", email, "time", now(), "images", r.s("imagelist"));
        return st(1);
    }

    /** For tests: how many reports the stand-in keeps for the user. */
    public static synchronized int reports(String mobile) {
        Row u = Ops.byMobile(mobile);
        return u == null ? 0 : store().find("reports", x -> x.l("uid") == u.id()).size();
    }

    /** A proof image of a report (part "image"): its address here; -1 none, -2 over 5 MB. */
    private static Object proofImage(Req r) {
        byte[] image = r.files.get("image");
        if (image == null || image.length == 0) return st(-1);
        if (image.length > 5 * 1024 * 1024) return st(-2);
        return ok("imgurl", Ops.keepFile(r, "image"));
    }

    /** A report from a circle's screens: -1..-8 a missing or wrong parameter, -9 reported before. */
    private static Object reportNew(Req r) {
        if (r.uid() == 0) return st(-100);
        int type = (int) r.l("type", 0), reason = (int) r.l("reason", 0);
        if (type < 1 || type > 6) return st(-1);
        if (reason < 1 || reason > 7) return st(-2);
        if (r.s("contentid").isEmpty()) return st(-3);
        if (reason == 7 && r.s("otherreason").isEmpty()) return st(-4);
        String kind = "content" + type;
        if (store().first("reports", x -> x.s("kind").equals(kind) && x.s("target").equals(r.s("contentid"))
                && x.l("uid") == r.uid()) != null) {
            return st(-9);
        }
        store().insert("reports", "kind", kind, "target", r.s("contentid"), "type", reason, "uid", r.uid(),
                "byuser", r.l("byuserid", 0), "info", r.s("otherreason") + r.s("content"), "time", now());
        return st(1);
    }

    // ---------------------------------------------------------------- notes

    private static Row mark(Req r, long id) {
        Row h = store().get("highlights", id);
        return h != null && h.l("uid") == r.uid() ? h : null;
    }

    private static List<Row> stickies(Row h) {
        return store().find("stickies", x -> x.l("highlight") == h.id());
    }

    /** The passage at appearindex (targetcontent); marks named in deletehighlightid (a list) give way to it. */
    private static Object addHighlight(Req r) {
        if (r.uid() == 0) return st(-100);
        Row a = article(r.l("articleid", 0));
        if (a == null || r.s("targetcontent").isEmpty()) return st(-1);
        for (String id : r.s("deletehighlightid").split(",")) {
            Row old = id.matches("\\d+") ? mark(r, Long.parseLong(id)) : null;
            if (old != null) removeMark(old);
        }
        Row h = passage(r, a);
        h.set("ishighlight", 1L, "color", r.l("color", 1));
        store().touch();
        return ok("highlightid", String.valueOf(h.id()));
    }

    /** The reader's mark on the passage, made (unhighlighted) when there is none. */
    private static Row passage(Req r, Row a) {
        String text = r.s("targetcontent");
        long index = r.l("appearindex", 0);
        Row h = store().first("highlights", x -> x.l("uid") == r.uid() && x.l("aid") == a.id()
                && x.l("index") == index && x.s("text").equals(text));
        return h != null ? h : store().insert("highlights", "uid", r.uid(), "aid", a.id(), "index", index, "text", text,
                "color", 1L, "ishighlight", 0L, "time", now());
    }

    private static void removeMark(Row h) {
        for (Row x : stickies(h)) store().delete("stickies", x.id());
        store().delete("highlights", h.id());
    }

    /** A note (stickytext, privacy 0 everyone / 1 the author) on the passage. */
    private static Object addSticky(Req r) {
        if (r.uid() == 0) return st(-100);
        Row a = article(r.l("articleid", 0));
        String text = r.s("stickytext");
        if (a == null || text.trim().isEmpty() || r.s("targetcontent").isEmpty()) return st(-1);
        Row h = passage(r, a);
        Row n = store().insert("stickies", "highlight", h.id(), "uid", r.uid(), "aid", a.id(), "text", text,
                "privacy", r.l("privacy", 0), "time", now());
        return ok("stickyid", String.valueOf(n.id()), "highlightid", String.valueOf(h.id()));
    }

    private static Object highlights(Req r) {
        long aid = r.l("articleid", 0);
        List<Object> items = new ArrayList<>();
        for (Row h : store().find("highlights", x -> x.l("uid") == r.uid() && x.l("aid") == aid)) {
            items.add(Json.obj("highlightid", String.valueOf(h.id()), "appearindex", h.l("index"), "targetcontent", h.s("text"),
                    "color", h.l("color"), "ishighlight", h.l("ishighlight"), "stickycount", stickies(h).size()));
        }
        return ok("items", items);
    }

    private static Object changeColor(Req r) {
        Row h = mark(r, r.l("highlightid", 0));
        if (h == null) return st(-1);
        h.put("color", r.l("color", 1));
        store().touch();
        return st(1);
    }

    /** Unmarks the passage; its notes keep it listed until they are deleted too. */
    private static Object deleteHighlight(Req r) {
        if (r.uid() == 0) return st(-100);
        Row h = mark(r, r.l("highlightid", 0));
        if (h == null) return st(-1);
        if (stickies(h).isEmpty()) store().delete("highlights", h.id());
        else h.put("ishighlight", 0L);
        store().touch();
        return st(1);
    }

    private static Object deleteSticky(Req r) {
        if (r.uid() == 0) return st(-100);
        Row n = store().get("stickies", r.l("stickyid", 0));
        if (n == null || n.l("uid") != r.uid()) return st(-1);
        store().delete("stickies", n.id());
        Row h = store().get("highlights", n.l("highlight"));
        if (h != null && h.l("ishighlight") == 0 && stickies(h).isEmpty()) store().delete("highlights", h.id());
        return st(1);
    }

    /** The reader's marks on one article, each with its notes. */
    private static Object notesOfArticle(Req r) {
        if (r.uid() == 0) return st(-100);
        long aid = r.l("articleid", 0);
        List<Object> items = new ArrayList<>();
        for (Row h : store().find("highlights", x -> x.l("uid") == r.uid() && x.l("aid") == aid)) {
            List<Object> notes = new ArrayList<>();
            for (Row n : stickies(h)) {
                notes.add(Json.obj("highlightid", String.valueOf(h.id()), "stickyid", String.valueOf(n.id()), "stickytext", n.s("text"),
                        "privacy", n.l("privacy"), "savedate", n.l("time"), "targetContent", h.s("text")));
            }
            items.add(Json.obj("targetContent", h.s("text"), "highlightID", String.valueOf(h.id()), "saveDate", h.l("time"),
                    "stickyCount", notes.size(), "stickyItems", notes));
        }
        return ok("items", items);
    }

    /** Page p (dn each) of the articles the reader marked: highlight and note counts. */
    private static Object notedArticles(Req r) {
        if (r.uid() == 0) return st(-100);
        java.util.LinkedHashMap<Long, long[]> counts = new java.util.LinkedHashMap<>();
        List<Row> marks = store().find("highlights", x -> x.l("uid") == r.uid());
        marks.sort(Comparator.comparingLong((Row x) -> x.l("time")).reversed());
        for (Row h : marks) {
            long[] c = counts.computeIfAbsent(h.l("aid"), k -> new long[2]);
            c[0] += h.l("ishighlight");
            c[1] += stickies(h).size();
        }
        List<Object> all = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : counts.entrySet()) {
            Row a = article(e.getKey());
            all.add(Json.obj("articleId", String.valueOf(e.getKey()), "articleTitle", a == null ? "" : a.s("title"),
                    "highlightCount", e.getValue()[0], "stickyCount", e.getValue()[1]));
        }
        return page(r, "items", all);
    }

    // ---------------------------------------------------------------- AI assistant

    private static Object askAi(Req r) {
        if (r.uid() == 0) return st(-100);
        String q = r.s("text").trim();
        if (q.isEmpty()) return st(-2);
        Row a = store().insert("questions", "uid", r.uid(), "text", q, "answer", answer(q), "time", now(),
                "key", Long.toHexString(now()) + Long.toHexString(q.hashCode() & 0xffffffffL));
        return ok("serverkey", a.s("key"));
    }

    /** The answer: what the question holds, and the published articles whose titles share its words. */
    private static String answer(String q) {
        String[] words = q.toLowerCase().split("[^\\p{L}\\p{N}]+");
        List<String> titles = new ArrayList<>();
        for (Row a : store().find("articles", Reading::published)) {
            for (String w : words) {
                if (w.length() > 1 && a.s("title").toLowerCase().contains(w) && !titles.contains(a.s("title"))) titles.add(a.s("title"));
            }
        }
        StringBuilder sb = new StringBuilder("「" + q + "」: " + q.codePointCount(0, q.length()) + " characters, "
                + java.util.Arrays.stream(words).filter(w -> !w.isEmpty()).count() + " words.");
        sb.append(titles.isEmpty() ? " No article here speaks of it." : " Articles on it: " + String.join("; ", titles) + ".");
        return sb.toString();
    }

    /** Server-sent events: the answer in pieces (status 1, text url-encoded), then status 2. */
    private static Object aiStream(Req r) {
        Row q = store().first("questions", x -> x.s("key").equals(r.s("serverkey")));
        r.contentType = "text/event-stream; charset=utf-8";
        StringBuilder out = new StringBuilder();
        if (q == null) return out.append("data: ").append(Json.write(st(10001))).append("\n\n").toString();
        String text = q.s("answer");
        for (int i = 0; i < text.length(); i += 12) {
            out.append("data: ").append(Json.write(ok("text", enc(text.substring(i, Math.min(text.length(), i + 12))),
                    "id", String.valueOf(q.id()), "savedate", q.l("time")))).append("\n\n");
        }
        return out.append("data: ").append(Json.write(st(2))).append("\n\n").toString();
    }

    /** dn questions before id (all when id is empty), newest first, each with its answer. */
    private static Object aiHistory(Req r) {
        if (r.uid() == 0) return st(-100);
        long before = r.l("id", Long.MAX_VALUE);
        List<Row> list = store().find("questions", x -> x.l("uid") == r.uid() && x.id() < before);
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row q : list.subList(0, Math.min((int) r.l("dn", 10), list.size()))) {
            items.add(Json.obj("id", String.valueOf(q.id()), "userContent", q.s("text"), "assistantContent", q.s("answer"),
                    "saveDate", q.l("time"), "type", 0, "status", 2));
        }
        return ok("items", items);
    }

    /** Questions to start with, from the titles of the newest published articles. */
    private static Object aiQuestions(Req r) {
        List<Row> list = store().find("articles", Reading::published);
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(3, list.size()))) items.add(Json.obj("question", "What is \"" + a.s("title") + "\" about?"));
        return ok("items", items);
    }

    // ---------------------------------------------------------------- reading data

    /** Minutes a read takes: the article's text at 400 characters a minute, at least one. */
    static long minutes(Row read) {
        Row a = article(read.l("aid"));
        int chars = a == null ? 0 : a.s("html").replaceAll("<[^>]*>", "").length() + a.s("title").length();
        return Math.max(1, (chars + 399) / 400);
    }

    private static long day(long time) {
        return java.time.LocalDate.ofInstant(java.time.Instant.ofEpochMilli(time), java.time.ZoneId.systemDefault())
                .atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The reader's figures from what he read (reads) and saved: the last seven days' minutes, the days
     * read in a row up to today, total minutes, articles saved first and resaved, essays, originals,
     * folders; the VIP fields as the account has them (no VIP here).
     */
    private static Object readData(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        List<Row> reads = store().find("reads", x -> x.l("uid") == u.id());
        java.util.Map<Long, Long> perDay = new java.util.TreeMap<>();
        long total = 0;
        for (Row x : reads) {
            long m = minutes(x);
            total += m;
            perDay.merge(day(x.l("time")), m, Long::sum);
        }
        long today = day(now());
        List<Object> recent = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            long d = day(today - i * 86400000L + 3600000L);
            recent.add(Json.obj("date", d, "readingminute", perDay.getOrDefault(d, 0L)));
        }
        int inARow = 0;
        for (long d = today; perDay.containsKey(d); d = day(d - 43200000L)) inARow++;
        List<Row> mine = store().find("articles", a -> a.l("uid") == u.id());
        long first = mine.stream().filter(a -> a.l("firstart") == 0).count();
        return ok("recentlyreading", recent, "continuousreadingday", String.valueOf(inARow), "totalreadingminute", total,
                "firstsaveartnum", String.valueOf(first), "resaveartnum", String.valueOf(mine.size() - first),
                "writeessaynum", String.valueOf(Ops.count("essays", u.id())),
                "originalartnum", String.valueOf(mine.stream().filter(a -> a.s("original").equals("1")).count()),
                "articlecagetorynum", String.valueOf(Ops.count("folders", u.id())), "essaycategorynum", "0",
                "mylevel", 0, "isexpired", 1, "pcprice", 0, "expiretime", 0, "overplusdays", 0);
    }

    /** More to read below an article: other published articles of its author, newest first. */
    private static Object moreArticles(Req r) {
        Row a = article(r.l("aid", 0));
        if (a == null) return st(-1);
        List<Row> list = store().find("articles", x -> published(x) && x.id() != a.id() && x.l("uid") == a.l("uid"));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row x : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(moreItem(x));
        return ok("item", items);
    }

    /** An article as the "more articles" lists show it (MoreArticleModel). */
    static Map<String, Object> moreItem(Row x) {
        return Json.obj("title", x.s("title"), "imagePath", "", "articleID", String.valueOf(x.id()),
                "saverUserID", String.valueOf(x.l("uid")), "userName", nick(x.l("uid")),
                "saveDate", String.valueOf(x.l("time")), "readNum", x.l("reads"), "saverNum", x.l("saves"), "artType", 0);
    }
}
