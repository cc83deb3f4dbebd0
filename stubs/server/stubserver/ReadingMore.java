// Part of the stand-in for the app's web service: more reading ops (reading reports, listening, sharing).
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * The reading-data reports by year (from the reads Reading keeps), listening counts, sharing
 * (shares kept in "shares"), the reading room's treasure box and random-id rewards, and the tasks page.
 */
public final class ReadingMore {
    private ReadingMore() {
    }

    static void register() {
        // reading data (user:getmyreaddata is Reading's): the yearly reports
        on("report", "getmyreadreport", ReadingMore::readReports);
        // the recommended channel (5000)
        on("readroom", "getpersonalrecommendartlist", ReadingMore::recommended);
        on("article", "uploaddatarecommendclick", ReadingMore::recommendedClick);
        // sharing: shares are kept in "shares" (uid, aid, kind sns/friend, to, time)
        on("article", "getcheckstatus", ReadingMore::checkShare);
        on("sharehandler", "addsharestatic", r -> share(r, r.l("artid", 0), "sns", 0));
        on("signin", "shareartfinishtask", r -> r.uid() == 0 ? st(-100) : st(Reading.article(r.l("artid", 0)) == null ? -1 : 1));
        on("share", "sharearttofriend", ReadingMore::shareToFriends);
        on("fruit", "isshareart", r -> st(store().first("shares", x -> x.l("aid") == r.l("artid", 0)) == null ? 1 : 2));
        // the treasure box on the reading room: a box every BOX_MINUTES, BOX_DAILY a day, BOX_POINT points each (kept in
        // "pointboxes"); rewards claimed with a random id (kept in "randomids", each used once)
        on("signin", "getpointboxstatus", r -> r.user() == null ? st(-100) : boxState(r.uid(), ok()));
        on("signin", "receivepointbox", ReadingMore::openBox);
        on("signin", "getrandomid", r -> r.uid() == 0 ? st(-100) : r.s("methodkey").isEmpty() ? st(-1)
                : ok("randomid", String.valueOf(store().insert("randomids", "uid", r.uid(), "key", r.s("methodkey"), "time", now()).id())));
        on("signin", "addscorebyrandomid", r -> reward(r, REWARD_POINT));
        on("signin", "addscorerewardvideo", r -> reward(r, BOX_POINT)); // the video after a box doubles its points
        // marketing pop-ups on a signed-in start: data/market-activities.json
        on("marketactivity", "getactivityinfo", r -> ok("listitem", dataList("market-activities.json", "listitem")));
        // the tasks page (SignInActivity's web page): the user's tasks of today and their states
        on("sign.html", "", ReadingMore::tasksPage);
        // the original channel, finding and ranking users (from the published articles, their reads and saves)
        on("readroom", "getartlistoriginalhot", ReadingMore::originals);
        on("readroom", "getfinduserlist", ReadingMore::usersToFind);
        on("user", "getusertoplist", ReadingMore::userRanking);
        // the home page: each day's articles with a picture (column 1) and the most saved ones (column 34)
        on("article", "gethomepagedata", ReadingMore::homePage);
        on("article", "refreshhomepagedata", r -> ok("data", homeColumn(r.l("columntype", 34), null, (int) r.l("dn", 10))));
        on("article", "getoriginalbigshotuser", ReadingMore::originalAuthors);
        on("readroom", "getoriginalbigshotuserlist", ReadingMore::originalAuthors);
        // after a resave: others' articles the reader may like (the switch personalrecommendswitch is the app's)
        on("article", "getpersonalrecommendart", ReadingMore::recommendedAfterResave);
        // a user's home page shared: its title, link and introduction
        on("user", "gethomepageshareinfo", ReadingMore::homePageShare);
        // tips: whether the article may be tipped (its owner turned tipping on: Commerce's applyrewardplay)
        on("queryhandler", "artcantip", ReadingMore::canTip);
        // an article as a Word document sent to an e-mail address (kept in "exports"; the mail is logged)
        on("article", "exporttodocument", ReadingMore::exportToDocument);
        on("festival", "getfestivaltheme", ReadingMore::festivalThemes);
        // the reader's own copy of an article (his article, or his resave of it): articleid, "" when he has none
        on("article", "isresavedart", r -> {
            if (r.uid() == 0) return st(-100);
            Row a = Reading.article(r.l("aid", 0));
            if (a == null) return st(-1);
            long first = a.l("firstart") > 0 ? a.l("firstart") : a.id();
            Row mine = a.l("uid") == r.uid() ? a : store().first("articles", x -> x.l("uid") == r.uid() && x.l("firstart") == first);
            return ok("articleid", mine == null ? "" : String.valueOf(mine.id()));
        });
        // translating a selection: no translation service or dictionary here, so the request is kept and refused
        on("eproduct", "gettranslateinfo", r -> {
            store().insert("translations", "uid", r.uid(), "text", Server.Req.decode(r.s("oldtext")), "time", now());
            return ok("status", 10001, "message", "暂无翻译", "oldTxt", Server.Req.decode(r.s("oldtext")));
        });
        // reporting an article by mail (ReportMail): kept with the reports
        on("report", "report", r -> {
            if (Reading.article(r.l("artid", 0)) == null || r.s("contact").isEmpty()) return st(-1);
            store().insert("reports", "kind", "mail", "target", r.l("artid", 0), "aid", r.l("artid", 0), "uid", r.uid(),
                    "email", r.s("contact"), "info", r.s("reportInfo"), "time", now());
            return st(1);
        });
        // statistics and error logs: what they send is kept
        on("statistic", "newuserfromwap", r -> keep(r, "wapvisits"));
        on("errorcollector", "uploadapperrorlog", r -> keep(r, "errorlogs"));
        // listening: each paragraph handed to the synthesizer is counted (type 1)
        on("report", "speechnumber", r -> {
            store().insert("speeches", "uid", r.uid(), "type", r.l("type", 0), "time", now());
            return st(1);
        });
    }

    // ---------------------------------------------------------------- treasure box and rewards

    static final int BOX_DAILY = 4, BOX_MINUTES = 30, BOX_POINT = 10, REWARD_POINT = 5;
    /** The suffixes the app's callers add to a random id before its md5 (the salt they send). */
    private static final String[] SALTS = {"SALT_PLACEHOLDER", "YOUR_SALT", "REPLACE_WITH_SALT"};

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    /**
     * The box's state into m: pointboxstatus 1 when it may be opened; else nextopentime, the seconds until the next
     * (-1: none left today); watchvideopoint, the points a video after opening adds.
     */
    private static Map<String, Object> boxState(long uid, Map<String, Object> m) {
        List<Row> boxes = store().find("pointboxes", x -> x.l("uid") == uid && x.s("date").equals(today()));
        long wait = boxes.isEmpty() ? 0 : (boxes.get(boxes.size() - 1).l("time") + BOX_MINUTES * 60000L - now() + 999) / 1000;
        m.put("pointboxstatus", boxes.size() < BOX_DAILY && wait <= 0 ? 1 : 0);
        m.put("nextopentime", boxes.size() >= BOX_DAILY ? -1 : Math.max(0, wait));
        m.put("watchvideopoint", BOX_POINT);
        m.put("ismustwatchvideotoreceive", 0);
        return m;
    }

    /** Opens the box when it may be: its points go to the user's score; -1 before its time. */
    private static Object openBox(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (!boxState(u.id(), ok()).get("pointboxstatus").equals(1)) return st(-1);
        store().insert("pointboxes", "uid", u.id(), "date", today(), "point", BOX_POINT, "time", now());
        u.put("score", u.l("score") + BOX_POINT);
        store().touch();
        return boxState(u.id(), ok("point", BOX_POINT, "score", u.l("score")));
    }

    /** A reward for a random id the user was given (salt: md5 of the id and the caller's suffix), once; -1 otherwise. */
    private static Object reward(Req r, int point) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row id = store().first("randomids", x -> x.l("uid") == u.id() && !x.s("used").equals("1")
                && x.s("key").equals(r.s("methodkey")) && java.util.Arrays.stream(SALTS).anyMatch(
                        salt -> Social.md5(x.id() + salt).equalsIgnoreCase(r.s("salt"))));
        if (id == null) return st(-1);
        id.set("used", "1", "point", point);
        u.put("score", u.l("score") + point);
        store().touch();
        return ok("point", point, "score", u.l("score"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> dataList(String file, String key) {
        Object data = Store.dataJson(file);
        Object list = data instanceof Map ? ((Map<String, Object>) data).get(key) : null;
        return list instanceof List ? (List<Object>) list : new ArrayList<>();
    }

    // ---------------------------------------------------------------- tasks

    /** Whether the user did the task today, from what the store keeps; pointbox counts the boxes opened. */
    private static String taskState(String key, long uid) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        switch (key) {
            case "signin":
                return store().first("signins", x -> x.l("uid") == uid && x.s("date").equals(today())) != null ? "已完成" : "未完成";
            case "read":
                return store().first("reads", x -> x.l("uid") == uid && x.l("time") >= dayStart) != null ? "已完成" : "未完成";
            case "share":
                return store().first("shares", x -> x.l("uid") == uid && x.l("time") >= dayStart) != null ? "已完成" : "未完成";
            case "pointbox":
                return store().find("pointboxes", x -> x.l("uid") == uid && x.s("date").equals(today())).size() + "/" + BOX_DAILY;
            default:
                return "";
        }
    }

    /** A plain page: the user's points and each task of data/tasks.json with its state today (a guest: none). */
    @SuppressWarnings("unchecked")
    private static Object tasksPage(Req r) {
        Row u = r.user();
        r.contentType = "text/html; charset=utf-8";
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>任务</title></head><body>");
        if (u == null) return page.append("<p>未登录</p></body></html>").toString();
        page.append("<p id=\"score\">积分 ").append(u.l("score")).append("</p><ul>");
        for (Object t : dataList("tasks.json", "tasks")) {
            Map<String, Object> task = (Map<String, Object>) t;
            String key = String.valueOf(task.get("key"));
            page.append("<li id=\"").append(key).append("\">").append(String.valueOf(task.get("name")).replace("<", "&lt;"))
                    .append(" <span>").append(taskState(key, u.id())).append("</span></li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    // ---------------------------------------------------------------- more reading ops

    /** Keeps the request's parameters (not the session) as a row of the table. */
    private static Object keep(Req r, String table) {
        Row row = store().insert(table, "uid", r.uid(), "op", r.op, "time", now());
        for (Map.Entry<String, String> p : r.p.entrySet()) {
            if (!p.getKey().equalsIgnoreCase("userCode")) row.put(p.getKey(), p.getValue());
        }
        return st(1);
    }

    /** Original articles (original "1") published, newest first: ot=0 the dn newer than id (all when id <= 0), ot=1 the dn older. */
    private static Object originals(Req r) {
        long id = r.l("id", -1);
        boolean older = r.l("ot", 0) == 1;
        List<Row> list = store().find("articles", a -> Reading.published(a) && a.s("original").equals("1") && a.l("video") == 0
                && (id <= 0 || (older ? a.id() < id : a.id() > id)));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(Reading.listItem(a, a.l("class"), 0));
        return ok("item", items, "newnum", older ? 0 : items.size());
    }

    private static List<Row> publishedBy(long uid) {
        List<Row> list = store().find("articles", a -> a.l("uid") == uid && Reading.published(a) && a.l("video") == 0);
        list.sort(Comparator.comparingLong(Row::id).reversed());
        return list;
    }

    /** Users who published, other than the caller and those he follows, the most articles first, then the latest to publish (20). */
    private static Object usersToFind(Req r) {
        List<Row> users = store().find("users", u -> u.id() != r.uid() && !publishedBy(u.id()).isEmpty()
                && Social.followRow(r.uid(), u.id()) == null);
        users.sort(Comparator.comparingInt((Row u) -> publishedBy(u.id()).size()).reversed()
                .thenComparing(Comparator.comparingLong((Row u) -> publishedBy(u.id()).get(0).id()).reversed()));
        List<Object> items = new ArrayList<>();
        for (Row u : users.subList(0, Math.min(20, users.size()))) {
            List<Object> arts = new ArrayList<>();
            for (Row a : publishedBy(u.id()).subList(0, Math.min(3, publishedBy(u.id()).size()))) {
                arts.add(Json.obj("articleID", String.valueOf(a.id()), "artType", 0, "articleTitle", a.s("title"),
                        "imagePath", new ArrayList<>(), "saveDate", a.l("time")));
            }
            items.add(Json.obj("userID", String.valueOf(u.id()), "userName", u.s("nick"), "userHead", u.s("photo"),
                    "artNum", publishedBy(u.id()).size(), "interest", "", "isSameCity", 0, "artList", arts,
                    "isAttentioned", false, "isFollow", Social.relation(r.uid(), u.id()), "isVIP", 0, "vipLevel", u.l("viplevel"),
                    "isOrganizationVerify", 0, "organizationVerifyInfo", "", "isProfessionVerify", 0, "professionVerifyInfo", "",
                    "isInterestVerify", 0, "interestVerifyInfo", ""));
        }
        return ok("items", items);
    }

    /**
     * A ranking of the users who published, page pagenum (from 1) of dn: toptype 1 the week's star (reads of what they
     * published in the last 7 days), 2 active newcomers (registered in the last 30 days, by articles published),
     * others the top 1000 (reads of all they published).
     */
    private static Object userRanking(Req r) {
        int type = (int) r.l("toptype", 1), dn = (int) Math.max(1, r.l("dn", 20)), page = (int) Math.max(1, r.l("pagenum", 1));
        long weekAgo = now() - 7 * 86400000L, monthAgo = now() - 30 * 86400000L;
        java.util.function.ToLongFunction<Row> score = u -> type == 2 ? publishedBy(u.id()).size()
                : publishedBy(u.id()).stream().filter(a -> type != 1 || a.l("time") >= weekAgo).mapToLong(a -> a.l("reads")).sum();
        List<Row> users = store().find("users", u -> !publishedBy(u.id()).isEmpty() && (type != 2 || u.l("ctime") >= monthAgo));
        users.sort(Comparator.comparingLong(score).reversed().thenComparingLong(Row::id));
        if (type != 1 && type != 2) users = users.subList(0, Math.min(1000, users.size()));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * dn; i < Math.min(users.size(), page * dn); i++) {
            Row u = users.get(i);
            List<Object> arts = new ArrayList<>();
            for (Row a : publishedBy(u.id()).subList(0, Math.min(3, publishedBy(u.id()).size()))) {
                arts.add(Json.obj("articleID", a.id(), "artType", 0, "articleTitle", enc(a.s("title")), "isRecommend", 0,
                        "imagePath", Reading.thumbnail(a), "saveDate", a.l("time")));
            }
            data.add(Json.obj("userID", u.id(), "topType", type, "nickName", enc(u.s("nick")), "uPhoto", u.s("photo"),
                    "starRank", score.applyAsLong(u), "interest", "", "ranking", i + 1, "data", arts,
                    "isAttentioned", Social.followRow(r.uid(), u.id()) != null, "isVIP", 0, "vipLevel", u.l("viplevel"),
                    "isOrganizationVerify", 0, "isProfessionVerify", 0, "isInterestVerify", 0));
        }
        return ok("data", data, "timestamp", now());
    }

    private static String date(long time) {
        return day(time).toString();
    }

    /** A home-page column's articles of the day (all days when null): 1 those with a picture, 34 (33) the most saved. */
    private static List<Object> homeColumn(long column, String date, int dn) {
        List<Row> list = store().find("articles", a -> Reading.published(a) && a.l("video") == 0
                && (date == null || date(a.l("time")).equals(date)) && (column != 1 || !Reading.thumbnail(a).isEmpty()));
        list.sort(column == 1 ? Comparator.comparingLong(Row::id).reversed()
                : Comparator.comparingLong((Row a) -> a.l("saves")).reversed().thenComparing(Comparator.comparingLong(Row::id).reversed()));
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(dn, list.size()))) {
            String text = a.s("html").replaceAll("<[^>]*>", "").trim();
            items.add(Json.obj("articleid", a.id(), "arttype", 0, "articletitle", enc(a.s("title")), "saveruserid", a.l("uid"),
                    "username", enc(Reading.nick(a.l("uid"))), "imagepath", Reading.thumbnail(a),
                    "abstract", enc(text.substring(0, Math.min(60, text.length()))), "savedate", a.l("time"),
                    "weight", a.l("saves"), "savenum", a.l("saves"), "readnum", a.l("reads")));
        }
        return items;
    }

    /**
     * The last seven days (publishdate, newest first) and the columns of the day asked for (date, -1 the newest);
     * timestamp changes with the newest article.
     */
    private static Object homePage(Req r) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) dates.add(java.time.LocalDate.now().minusDays(i).toString());
        String date = r.s("date").equals("-1") || r.s("date").isEmpty() ? dates.get(0) : r.s("date");
        long stamp = store().find("articles", Reading::published).stream().mapToLong(a -> a.l("time")).max().orElse(0);
        List<Object> data = new ArrayList<>();
        for (int column : new int[] {1, 34}) {
            List<Object> items = homeColumn(column, date, 10);
            if (!items.isEmpty()) data.add(Json.obj("columntype", column, "data", items));
        }
        return ok("publishdate", String.join(",", dates), "timestamp", stamp, "data", data);
    }

    /**
     * The authors of the most original articles, each with his newest originals: dn of them, after the author whose
     * serverID is id (from the first when id is -1 or absent).
     */
    private static Object originalAuthors(Req r) {
        java.util.Map<Long, List<Row>> byUser = new java.util.LinkedHashMap<>();
        for (Row a : store().find("articles", a -> Reading.published(a) && a.s("original").equals("1"))) {
            byUser.computeIfAbsent(a.l("uid"), k -> new ArrayList<>()).add(0, a);
        }
        List<Long> ids = new ArrayList<>(byUser.keySet());
        ids.sort(Comparator.comparingInt((Long id) -> byUser.get(id).size()).reversed());
        int from = ids.indexOf(r.l("id", -1)) + 1;
        List<Object> items = new ArrayList<>();
        for (long id : ids.subList(from, Math.min(from + (int) r.l("dn", 1), ids.size()))) {
            Row u = store().get("users", id);
            List<Object> arts = new ArrayList<>();
            for (Row a : byUser.get(id).subList(0, Math.min(3, byUser.get(id).size()))) {
                arts.add(Json.obj("articleID", String.valueOf(a.id()), "articleTitle", a.s("title")));
            }
            items.add(Json.obj("serverID", id, "userID", String.valueOf(id), "userName", u == null ? "" : u.s("nick"),
                    "userPhoto", u == null ? "" : u.s("photo"), "originalArtNum", byUser.get(id).size(), "isVip", 0, "vipLevel", 0,
                    "isProfessionVerify", 0, "professionVerifyInfo", "", "isInterestVerify", 0, "interestVerifyInfo", "",
                    "isOrganizationVerify", 0, "organizationVerifyInfo", "", "artList", arts));
        }
        return ok("items", items);
    }

    /** Others' published articles (not the reader's, nor the one resaved, firstartid), the most saved first (dn). */
    private static Object recommendedAfterResave(Req r) {
        if (r.uid() == 0) return st(-100);
        long first = r.l("firstartid", 0);
        List<Row> list = store().find("articles", a -> Reading.published(a) && a.l("video") == 0 && a.l("uid") != r.uid()
                && a.id() != first && a.l("firstart") != first);
        list.sort(Comparator.comparingLong((Row a) -> a.l("saves")).reversed().thenComparing(Comparator.comparingLong(Row::id).reversed()));
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min((int) r.l("dn", 20), list.size()))) items.add(Reading.moreItem(a));
        return ok("item", items);
    }

    /** The share of a user's home page: title (his name), link and introduction (his articles' count), url-encoded as read. */
    private static Object homePageShare(Req r) {
        Row u = store().get("users", r.l("userid", 0));
        if (u == null) return refuse("该用户不存在");
        return ok("sharetitle", enc(u.s("nick") + "的个人图书馆"), "shareurl", "http://127.0.0.1:" + Server.port() + "/home/" + u.id(),
                "shareintroduction", enc("馆藏文章 " + publishedBy(u.id()).size() + " 篇"));
    }

    /**
     * cantip 1 when the article may be tipped: an original public article of someone else who turned tipping on
     * (0 when he didn't); else -1 one's own, -3 not public, -4 in review, -2 not original, -5 deleted.
     */
    private static Object canTip(Req r) {
        if (r.uid() == 0) return st(-100);
        Row a = Reading.article(r.l("aid", 0));
        Row owner = a == null ? null : store().get("users", a.l("uid"));
        int can = a == null ? -5 : a.l("uid") == r.uid() ? -1 : !a.s("permission").equals("0") ? -3
                : a.s("original").equals("2") ? -4 : !a.s("original").equals("1") ? -2 : owner != null && owner.l("rewardplay") == 1 ? 1 : 0;
        return ok("cantip", can);
    }

    /** 10001 with the reason, url-encoded as the caller decodes it. */
    private static Object refuse(String reason) {
        return Json.obj("status", 10001, "message", enc(reason));
    }

    /** For tests: the address the user's last exported document was mailed to, or null. */
    public static synchronized String exportMail(String mobile) {
        Row u = Ops.byMobile(mobile);
        List<Row> all = u == null ? new ArrayList<>() : store().find("exports", e -> e.l("uid") == u.id());
        return all.isEmpty() ? null : all.get(all.size() - 1).s("email");
    }

    /**
     * The article (public, or the caller's own) as a Word document (.docx: its title and paragraphs), kept as a file
     * and sent to email: the mail, which can't be sent from here, is logged with the file's address.
     */
    private static Object exportToDocument(Req r) throws java.io.IOException {
        Row u = r.user();
        if (u == null) return st(-100);
        Row a = Reading.article(r.l("articleid", 0));
        String email = Server.Req.decode(r.s("email")).trim();
        if (a == null || (!a.s("permission").equals("0") && a.l("uid") != u.id())) return refuse("文章不存在");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse("邮箱格式不正确");
        StringBuilder body = new StringBuilder();
        List<String> paragraphs = new ArrayList<>();
        paragraphs.add(a.s("title"));
        for (String p : a.s("html").split("(?i)</p>|<br\\s*/?>|</h\\d>|</div>")) {
            String text = p.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&").trim();
            if (!text.isEmpty()) paragraphs.add(text);
        }
        for (String p : paragraphs) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(p.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</w:t></w:r></w:p>");
        }
        java.io.ByteArrayOutputStream docx = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(docx)) {
            String[][] parts = {
                {"[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/word/document.xml\" "
                        + "ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>"},
                {"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" "
                        + "Target=\"word/document.xml\"/></Relationships>"},
                {"word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/"
                        + "wordprocessingml/2006/main\"><w:body>" + body + "</w:body></w:document>"}};
            for (String[] part : parts) {
                zip.putNextEntry(new java.util.zip.ZipEntry(part[0]));
                zip.write(part[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        Row f = store().insert("files", "name", a.id() + ".docx", "type",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "data", docx.toByteArray(), "uid", u.id());
        String url = "http://127.0.0.1:" + Server.port() + "/files/" + f.id();
        store().insert("exports", "uid", u.id(), "aid", a.id(), "email", email, "type", r.l("type", 1), "file", url, "time", now());
        Server.log("mail to " + email + ": the document of article " + a.id() + ", " + url);
        return st(1);
    }

    /** The festival themes of data/festivals.json, when its timestamp differs from the caller's. */
    @SuppressWarnings("unchecked")
    private static Object festivalThemes(Req r) {
        Object data = Store.dataJson("festivals.json");
        Object stamp = data instanceof Map ? ((Map<String, Object>) data).get("timestamp") : null;
        String t = stamp == null ? "0" : String.valueOf(stamp);
        return ok("timestamp", t, "festivalskinlist", t.equals(r.s("timestamp")) ? new ArrayList<>() : dataList("festivals.json", "festivalskinlist"));
    }

    // ---------------------------------------------------------------- recommended channel

    /**
     * The articles others published (not the reader's own, no videos), the newest first: ot=0 the dn newer than
     * articleid (all when -1), ot=1 the dn older than articleid.
     */
    private static Object recommended(Req r) {
        long id = r.l("articleid", -1);
        int dn = (int) r.l("dn", 20);
        boolean older = r.l("ot", 0) == 1;
        List<Row> list = store().find("articles", a -> Reading.published(a) && a.l("video") == 0
                && (r.uid() == 0 || a.l("uid") != r.uid()) && (id <= 0 || (older ? a.id() < id : a.id() > id)));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(dn, list.size()))) {
            Map<String, Object> item = Reading.listItem(a, 5000, 0);
            item.put("indexID", String.valueOf(a.id())); // the entry, as the click on it reports back
            items.add(item);
        }
        return ok("item", items);
    }

    /** A reader's tap on a recommended entry, kept in "recommendclicks" before the app opens the article. */
    private static Object recommendedClick(Req r) {
        if (r.uid() == 0) return st(-100);
        if (Reading.article(r.l("articleid", 0)) == null) return st(-1);
        store().insert("recommendclicks", "uid", r.uid(), "aid", r.l("articleid", 0), "index", r.s("indexid"), "time", now());
        return st(1);
    }

    // ---------------------------------------------------------------- reading data

    private static java.time.LocalDate day(long time) {
        return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /** A report for each year the user read in, the latest first. */
    private static Object readReports(Req r) {
        if (r.uid() == 0) return st(-100);
        java.util.TreeSet<Integer> years = new java.util.TreeSet<>(Collections.reverseOrder());
        for (Row x : store().find("reads", x -> x.l("uid") == r.uid())) years.add(day(x.l("time")).getYear());
        List<Object> items = new ArrayList<>();
        for (int y : years) items.add(Json.obj("year", String.valueOf(y), "imagepath", "", "url", ""));
        return ok("listitem", items);
    }

    // ---------------------------------------------------------------- sharing

    /** An article may be shared when it is public or the caller's own: status 1 with its link. */
    private static Object checkShare(Req r) {
        Row a = Reading.article(r.l("aid", 0));
        if (a == null) return st(-1);
        if (!a.s("permission").equals("0") && a.l("uid") != r.uid()) return st(0);
        String url = "http://127.0.0.1:" + Server.port() + "/content/" + a.id() + ".shtml";
        return ok("shareurl", url, "shareurlweixin", url, "issharetominiapps", 0, "miniappsid", "", "miniapppath", "",
                "miniappcoverimage", "", "miniapptitle", "", "miniappdesc", "");
    }

    /** Counts a share of the article (its "shares", shown under it) and keeps who shared it where. */
    private static Object share(Req r, long aid, String kind, long to) {
        Row a = Reading.article(aid);
        if (a == null) return st(-1);
        a.put("shares", a.l("shares") + 1);
        store().insert("shares", "uid", r.uid(), "aid", aid, "kind", kind, "to", to, "time", now());
        return st(1);
    }

    /** Sends the article to the users of touserid (comma-separated). */
    private static Object shareToFriends(Req r) {
        if (r.uid() == 0) return st(-100);
        if (Reading.article(r.l("artid", 0)) == null) return st(-1);
        List<Long> to = new ArrayList<>();
        for (String id : r.s("touserid").split(",")) {
            try {
                if (store().get("users", Long.parseLong(id.trim())) != null) to.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        if (to.isEmpty()) return st(-1);
        for (long u : to) share(r, r.l("artid", 0), "friend", u);
        return st(1);
    }
}
