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
}
