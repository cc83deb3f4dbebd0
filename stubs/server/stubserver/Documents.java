// Part of the stand-in for the app's web service: documents (Office/PDF files uploaded as articles) and their downloads.
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * A document is an article (arttype 51-56) whose file the app uploaded first (getuploaddocumenturl, then the file
 * to that address), then published with newdocument. Downloading it costs its documentdownvalue in the user's
 * contribution points ("degree"; the owner pays nothing): deductdegreevalue answers status 3 when they don't reach.
 */
public final class Documents {
    /** The largest document the app may upload, in KB. */
    static final double MAX_KB = 20 * 1024;

    private Documents() {
    }

    static void register() {
        on("article", "getuploaddocumenturl", r -> r.user() == null ? st(-100)
                : ok("uploadinterface", "http://127.0.0.1:" + Server.port() + "/ajax/uploaddocument.ashx", "maxlimitsize", MAX_KB));
        on("uploaddocument", "", Documents::upload);
        on("article", "newdocument", Documents::newDocument);
        on("document", "getinfo", Documents::info);
        on("document", "getdocumentbasicinfo", Documents::basicInfo);
        on("document", "deductdegreevalue", Documents::deduct);
        on("documentfile", "get", Documents::file);
        on("document", "getdocdowninfo", Documents::downInfo);
        on("document", "getdocdownloadinfo", Documents::downloadInfo);
    }

    /** VIP for the user with this mobile number until the given time (ms), as a VIP card bought would leave it. */
    public static synchronized void setVip(String mobile, long level, long expireTime) {
        Row u = Ops.byMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        u.set("viplevel", level, "vipisexpired", expireTime > Ops.now() ? 0L : 1L, "vipexpiretime", expireTime);
        store().touch();
    }

    /** The document file (part "file") with the uploader's userCode; serverpath is where newdocument finds it. */
    private static Object upload(Req r) {
        if (r.user() == null) return st(-100);
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0 || data.length / 1024.0 > MAX_KB) return st(-1);
        return ok("serverpath", Ops.keepFile(r, "file"));
    }

    private static Row uploaded(String serverPath) {
        Matcher m = Pattern.compile("/files/(\\d+)$").matcher(serverPath);
        return m.find() ? store().get("files", Long.parseLong(m.group(1))) : null;
    }

    /** Publishes the uploaded file (documenturl) as the caller's article of type arttype; answered as newart is. */
    private static Object newDocument(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row f = uploaded(r.s("documenturl"));
        long type = r.l("arttype", 0);
        if (f == null || f.l("uid") != u.id() || type < 51 || type > 56) return st(-1);
        String name = r.s("documentname").isEmpty() ? r.s("title") : r.s("documentname");
        String file = f.s("name"), ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : "";
        // its text is the document's file name (the app sends no text with a document)
        Row a = Library.save(r, r.s("title"), "<p>" + (name + "." + ext).replace("&", "&amp;").replace("<", "&lt;") + "</p>",
                "arttype", type, "docfile", f.id(), "docname", name, "docext", ext,
                "allowdown", r.l("isdocumentallowdown", 1), "downvalue", r.l("documentdownvalue", 0),
                "pages", (long) pages((byte[]) f.get("data")));
        return Json.obj("status", String.valueOf(a.id()), "url", Library.url(a), "firstartuserid", String.valueOf(u.id()),
                "firstartusername", enc(u.s("nick")), "source", "", "original", "0",
                "rankvalue", a.l("time"), "updatetime", a.l("time"), "titleinitial", "", "permission", a.s("permission"),
                "savedate", String.valueOf(a.l("time")));
    }

    /** A PDF's page count (its /Type /Page objects); 1 for other files. */
    private static int pages(byte[] data) {
        Matcher m = Pattern.compile("/Type\\s*/Page[^s]").matcher(new String(data, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return Math.max(1, n);
    }

    /** The document article the caller may see: theirs, or public; null otherwise. */
    private static Row document(Req r, long aid) {
        Row a = store().get("articles", aid);
        if (a == null || a.l("arttype") < 51 || a.l("arttype") > 56) return null;
        return a.l("uid") == r.uid() || a.s("permission").equals("0") ? a : null;
    }

    private static long sizeKb(Row a) {
        Row f = store().get("files", a.l("docfile"));
        return f == null ? 0 : (((byte[]) f.get("data")).length + 1023) / 1024;
    }

    /** The document's facts the article page shows (data: a one-element array); the app asks without its userCode. */
    private static Object info(Req r) {
        Row a = store().get("articles", r.l("aid", 0));
        if (a == null || a.l("arttype") < 51 || a.l("arttype") > 56) return st(-1);
        return ok("data", List.of(Json.obj("ArticleID", a.id(), "Filesize", (double) sizeKb(a), "Uploadfilename", a.s("docname"),
                "SheetName", a.s("docname"), "Pagenum", a.l("pages"), "Convertstatus", 1,
                "Htmldomainname", "http://127.0.0.1:" + Server.port(), "Physiclefilename", "/documentfile.ashx?op=get&aid=" + a.id())));
    }

    /** For each article of aids ("[1|aid,...]"): the document file (dt 2), its size and whether it may be downloaded. */
    private static Object basicInfo(Req r) {
        List<Object> items = new ArrayList<>();
        Matcher m = Pattern.compile("\\|(\\d+)").matcher(r.s("aids"));
        while (m.find()) {
            Row a = document(r, Long.parseLong(m.group(1)));
            if (a == null) {
                items.add(Json.obj("aid", Long.parseLong(m.group(1)), "error", true));
                continue;
            }
            boolean allowed = a.l("uid") == r.uid() || a.l("allowdown") == 1;
            items.add(Json.obj("aid", a.id(), "error", false, "dt", 2, "ext", a.s("docext"), "ts", 0, "fs", sizeKb(a),
                    "enabledownload", allowed, "downloaddisabledmessage", allowed ? "" : enc("作者不允许下载")));
        }
        return ok("message", enc(Json.write(items)));
    }

    /**
     * Takes the document's price from the caller's contribution points and answers the file's address: status 3 when
     * the points don't reach, 2 when the document can't be downloaded, -100 for a guest.
     */
    private static Object deduct(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row a = document(r, r.l("aid", 0));
        if (a == null || (a.l("uid") != u.id() && a.l("allowdown") != 1)) return st(2);
        long price = a.l("uid") == u.id() ? 0 : a.l("downvalue");
        if (price > 0 && !paid(u, a)) {
            if (u.l("degree") < price) return st(3);
            u.put("degree", u.l("degree") - price);
        }
        Row grant = store().insert("docdownloads", "uid", u.id(), "aid", a.id(), "time", Ops.now());
        return ok("documenturl", "http://127.0.0.1:" + Server.port() + "/ajax/documentfile.ashx?op=get&aid=" + a.id()
                + "&key=" + grant.id());
    }

    /**
     * What downloading the document aid costs the caller: needdegreevalue (0 for the owner or once paid; also in
     * "filename", where the app reads it), the caller's havedegreevalue, filesize (KB) and extension; error when it
     * can't be downloaded.
     */
    private static Object downInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row a = document(r, r.l("aid", 0));
        if (a == null) return st(-1);
        if (a.l("uid") != u.id() && a.l("allowdown") != 1) return ok("havedegreevalue", u.l("degree"), "error", "1");
        long price = a.l("uid") == u.id() || paid(u, a) ? 0 : a.l("downvalue");
        return ok("havedegreevalue", u.l("degree"), "needdegreevalue", price, "filename", String.valueOf(price),
                "filesize", (double) sizeKb(a), "extension", a.s("docext"));
    }

    private static boolean paid(Row u, Row a) {
        return store().first("docdownloads", d -> d.l("uid") == u.id() && d.l("aid") == a.id()) != null;
    }

    /** The file's address for the owner, a free document or one paid for (deductdegreevalue); status 2 otherwise. */
    private static Object downloadInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row a = document(r, r.l("aid", 0));
        boolean owner = a != null && a.l("uid") == u.id();
        if (a == null || (!owner && (a.l("allowdown") != 1 || (a.l("downvalue") > 0 && !paid(u, a))))) return st(2);
        Row grant = store().insert("docdownloads", "uid", u.id(), "aid", a.id(), "time", Ops.now());
        return ok("documenturl", "http://127.0.0.1:" + Server.port() + "/ajax/documentfile.ashx?op=get&aid=" + a.id() + "&key=" + grant.id(),
                "extension", a.s("docext"), "isauthor", owner ? 1 : 0, "filesize", (double) sizeKb(a));
    }

    /** The file of a document the key (a deductdegreevalue grant) was given for. */
    private static Object file(Req r) {
        Row grant = store().get("docdownloads", r.l("key", 0));
        Row a = store().get("articles", r.l("aid", 0));
        if (grant == null || a == null || grant.l("aid") != a.id()) return null;
        Row f = store().get("files", a.l("docfile"));
        if (f == null) return null;
        String ext = a.s("docext");
        r.contentType = ext.equals("pdf") ? "application/pdf" : "application/octet-stream";
        return f.get("data");
    }
}
