// Part of the stand-in for the app's web service: more reading ops (the AI assistant, reading data,
// listening, sharing).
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
 * The AI assistant keeps each question in "aiasks" (uid, question, serverkey, answer, time); its
 * answer is worked out from the question's own text and sent as server-sent events. A user who is
 * not a VIP may ask FREE_ASKS questions a day (then uploadtext answers -1, the app's limit dialog).
 */
final class ReadingMore {
    /** Questions a day for a user who is not a VIP. */
    static final int FREE_ASKS = 5;

    private ReadingMore() {
    }

    static void register() {
        on("ai", "getquestionrandom", ReadingMore::randomQuestions);
        on("ai", "uploadtext", ReadingMore::upload);
        on("ai", "gethistory", ReadingMore::history);
        on("aisse", "getresulttextsse", ReadingMore::stream);
        // reading data
        on("user", "getmyreaddata", ReadingMore::readData);
        on("report", "getmyreadreport", ReadingMore::readReports);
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

    // ---------------------------------------------------------------- the AI assistant

    private static boolean vip(Row u) {
        return u != null && u.l("viplevel") > 0 && u.l("vipexpiretime") > now();
    }

    /** Three questions of data/ai-questions.json, in a new order each time. */
    @SuppressWarnings("unchecked")
    private static Object randomQuestions(Req r) {
        Object data = Store.dataJson("ai-questions.json");
        List<Object> all = data instanceof List ? new ArrayList<>((List<Object>) data) : new ArrayList<>();
        Collections.shuffle(all);
        List<Object> items = new ArrayList<>();
        for (Object q : all.subList(0, Math.min(3, all.size()))) items.add(Json.obj("question", q));
        return ok("items", items);
    }

    /** Keeps the question (text, url-encoded by the app) and answers the key its answer streams under. */
    private static Object upload(Req r) {
        Row u = r.user();
        if (u == null) return Json.obj("status", 10001, "message", enc("请先登录"));
        String text = r.s("text");
        if (text.isEmpty()) return Json.obj("status", 10001, "message", enc("请输入内容后发送"));
        long dayStart = now() - now() % 86400000L;
        if (!vip(u) && store().find("aiasks", a -> a.l("uid") == u.id() && a.l("time") >= dayStart).size() >= FREE_ASKS) return st(-1);
        String key = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(now());
        store().insert("aiasks", "uid", u.id(), "question", text, "serverkey", key, "answer", answer(text), "time", now());
        return ok("serverkey", key);
    }

    /**
     * The answer, made from the question: it names the question's length, its sentences, and its
     * words (or characters) from the longest down, and echoes what was asked.
     */
    static String answer(String q) {
        String[] parts = q.split("[\\s，。？！、,.?!;；:：]+");
        List<String> words = new ArrayList<>();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (p.matches("[\\p{IsHan}]+")) {
                for (int i = 0; i < p.length(); i += 2) words.add(p.substring(i, Math.min(p.length(), i + 2)));
            } else if (!words.contains(p)) {
                words.add(p);
            }
        }
        List<String> key = new ArrayList<>(new java.util.LinkedHashSet<>(words));
        key.sort(Comparator.comparingInt(String::length).reversed());
        int sentences = Math.max(1, q.split("[。？！?!.]+").length);
        return "关于“" + q + "”：这个问题共" + q.length() + "个字，" + sentences + "句；要点是"
                + String.join("、", key.subList(0, Math.min(4, key.size()))) + "。";
    }

    /** The answer of serverkey as server-sent events: status 1 with a piece of text each, then status 2. */
    private static Object stream(Req r) {
        Row a = store().first("aiasks", x -> x.s("serverkey").equals(r.s("serverkey")));
        r.contentType = "text/event-stream; charset=utf-8";
        StringBuilder out = new StringBuilder();
        if (a == null) return "data: " + Json.write(Json.obj("status", 10001, "message", enc("提问已失效"))) + "\n\n";
        String text = a.s("answer");
        for (int i = 0; i < text.length(); i += 8) {
            out.append("data: ").append(Json.write(ok("text", enc(text.substring(i, Math.min(text.length(), i + 8))),
                    "id", String.valueOf(a.id()), "savedate", a.l("time")))).append("\n\n");
        }
        out.append("data: ").append(Json.write(ok("status", 2, "id", String.valueOf(a.id()), "savedate", a.l("time")))).append("\n\n");
        return out.toString();
    }

    /** The asker's questions and answers before id (-1: the latest), newest first, dn of them. */
    private static Object history(Req r) {
        if (r.uid() == 0) return st(-100);
        long before = r.l("id", -1);
        List<Row> list = store().find("aiasks", a -> a.l("uid") == r.uid() && (before <= 0 || a.id() < before));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min((int) r.l("dn", 10), list.size()))) {
            items.add(Json.obj("id", String.valueOf(a.id()), "userContent", enc(a.s("question")),
                    "assistantContent", enc(a.s("answer")), "saveDate", a.l("time"), "type", 0, "status", 0));
        }
        return ok("items", items);
    }

    // ---------------------------------------------------------------- reading data

    /** Characters read in a minute, for the time an article takes. */
    static final int CHARS_A_MINUTE = 400;

    /** The minutes one read of the article takes: its text's length, at least a minute. */
    private static long minutes(long aid) {
        Row a = store().get("articles", aid);
        String text = a == null ? "" : a.s("html").replaceAll("<[^>]*>", "").replaceAll("\\s+", "");
        return Math.max(1, (text.length() + CHARS_A_MINUTE - 1) / CHARS_A_MINUTE);
    }

    private static java.time.LocalDate day(long time) {
        return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The reader's figures, from the reads that sendreadhistory keeps ("reads": uid, aid, count,
     * time of the latest) and the articles, folders and essays the user saved: minutes read in all
     * and on each of the last seven days, days read in a row up to today, first saves and resaves
     * (firstart set), originals, essays, folders; and the VIP state.
     */
    private static Object readData(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        List<Row> reads = store().find("reads", x -> x.l("uid") == u.id());
        Map<java.time.LocalDate, Long> byDay = new java.util.TreeMap<>();
        long total = 0;
        for (Row x : reads) {
            long m = minutes(x.l("aid")) * Math.max(1, x.l("count"));
            total += m;
            byDay.merge(day(x.l("time")), m, Long::sum);
        }
        java.time.LocalDate today = day(now());
        List<Object> recent = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            java.time.LocalDate d = today.minusDays(i);
            recent.add(Json.obj("date", d.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    "readingminute", byDay.getOrDefault(d, 0L)));
        }
        int inRow = 0;
        for (java.time.LocalDate d = byDay.containsKey(today) ? today : today.minusDays(1); byDay.containsKey(d); d = d.minusDays(1)) inRow++;
        List<Row> mine = store().find("articles", a -> a.l("uid") == u.id());
        long resaves = mine.stream().filter(a -> a.l("firstart") > 0).count();
        List<Row> essays = store().find("essays", e -> e.l("uid") == u.id());
        long level = u.l("viplevel"), expire = u.l("vipexpiretime");
        boolean expired = level == 0 || expire <= now();
        return ok("recentlyreading", recent, "continuousreadingday", String.valueOf(inRow), "totalreadingminute", total,
                "firstsaveartnum", String.valueOf(mine.size() - resaves), "resaveartnum", String.valueOf(resaves),
                "writeessaynum", String.valueOf(essays.size()),
                "originalartnum", String.valueOf(mine.stream().filter(a -> a.s("original").equals("1")).count()),
                "articlecagetorynum", String.valueOf(store().find("folders", f -> f.l("uid") == u.id()).size()),
                "essaycategorynum", String.valueOf(essays.stream().map(e -> e.l("folder")).filter(f -> f > 0).distinct().count()),
                "mylevel", level, "isexpired", expired ? 1 : 0, "pcprice", 0, "expiretime", expire,
                "overplusdays", expired ? 0 : (expire - now()) / 86400000L);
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
