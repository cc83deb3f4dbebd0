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
 * The reading-data reports by year (from the reads Reading keeps), listening counts, and sharing
 * (shares kept in "shares").
 */
final class ReadingMore {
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
        // listening: each paragraph handed to the synthesizer is counted (type 1)
        on("report", "speechnumber", r -> {
            store().insert("speeches", "uid", r.uid(), "type", r.l("type", 0), "time", now());
            return st(1);
        });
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
