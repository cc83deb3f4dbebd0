// Part of the stand-in for the app's web service: the media ops (scan to log in on another device; videos).
package stubserver;

import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * Scan to log in: another device (the web page) shows a QR code naming a login request (docunionid). The signed-in
 * app that scans it asks for the request (appscanverifycode: a "scanlogins" row with unionid, uid, token, state
 * "scanned"), then confirms it (appscantologin operatetype=1: state "confirmed", the other device is signed in as
 * that user) or lets it go (operatetype=2: state "cancelled"). A request already confirmed or cancelled answers -1
 * (the app offers to scan again).
 */
public final class Media {
    private Media() {
    }

    static void register() {
        on("user", "appscanverifycode", Media::scanVerify);
        on("user", "appscantologin", Media::scanToLogin);
        // videos: a "videos" row per upload (createuploadvideo, then vodupload sends the file), published as an article
        on("createuploadvideo", "", Media::createUpload);
        on("vodupload", "put", Media::putVideo);
        on("article", "uploadvideoinfo", Media::videoInfo);
        on("article", "newvideo", Media::newVideo);
        on("readroom", "getvideoartlist", Media::videoList);
        on("article", "getvideoartcontent", Media::videoContent);
        on("article", "sendflower", Media::sendFlower);
        // the articles (by first article id) a reader has seen, kept so that recommendations can leave them out
        on("articlehandler", "addredisbloomfilter", r -> {
            if (r.l("userid", 0) <= 0 || r.l("firstartid", 0) <= 0) return st(-1);
            if (store().first("seenarts", x -> x.l("uid") == r.l("userid", 0) && x.l("firstart") == r.l("firstartid", 0)) == null) {
                store().insert("seenarts", "uid", r.l("userid", 0), "firstart", r.l("firstartid", 0), "time", now());
            }
            return st(1);
        });
    }

    /** For tests: the state of the login request shown by another device, or null. */
    public static synchronized String scanLoginState(String unionid) {
        Row login = store().first("scanlogins", x -> x.s("unionid").equals(unionid));
        return login == null ? null : login.s("state");
    }

    private static Row scanLogin(Req r) {
        return store().first("scanlogins", x -> x.s("unionid").equals(r.s("unionid")));
    }

    private static Object scanVerify(Req r) {
        if (r.user() == null) return st(-100);
        if (r.s("unionid").isEmpty()) return st(-1);
        Row login = scanLogin(r);
        if (login == null) {
            login = store().insert("scanlogins", "unionid", r.s("unionid"), "uid", r.uid(),
                    "token", UUID.randomUUID().toString().replace("-", ""), "state", "scanned", "time", now());
        }
        Map<String, Object> out = ok("token", login.s("token"));
        if (!login.s("state").equals("scanned") || login.l("uid") != r.uid()) out.put("status", -1);
        return out;
    }

    private static Object scanToLogin(Req r) {
        if (r.user() == null) return st(-100);
        Row login = scanLogin(r);
        if (login == null || login.l("uid") != r.uid() || !login.s("token").equals(r.s("token"))
                || !login.s("state").equals("scanned")) return st(-1);
        synchronized (store()) {
            login.set("state", r.s("operatetype").equals("1") ? "confirmed" : "cancelled", "time", now());
            store().touch();
        }
        return st(1);
    }

    // ---------------------------------------------------------------- videos

    private static Row video(String videoId) {
        return store().first("videos", v -> v.s("videoid").equals(videoId));
    }

    /** The upload token for a file (FileName, Title): videoId, and the address and auth the upload SDK sends it with. */
    private static Object createUpload(Req r) {
        if (r.s("FileName").isEmpty()) return st(-1);
        String id = UUID.randomUUID().toString().replace("-", "");
        String auth = UUID.randomUUID().toString().replace("-", "");
        store().insert("videos", "videoid", id, "auth", auth, "title", r.s("Title"), "uid", 0L, "url", "", "time", now());
        return ok("videoId", id, "uploadAddress", "http://127.0.0.1:" + Server.port() + "/vodupload.ashx?op=put&videoid=" + id,
                "uploadAuth", auth);
    }

    /** The upload SDK's file (part "file") for videoid, with its uploadauth; kept as a file the player plays. */
    private static Object putVideo(Req r) {
        Row v = video(r.s("videoid"));
        if (v == null || !v.s("auth").equals(r.s("uploadauth"))) return st(-1);
        String url = Ops.keepFile(r, "file");
        if (url == null) return st(-1);
        synchronized (store()) {
            v.set("url", url, "size", (long) r.files.get("file").length);
            store().touch();
        }
        return st(1);
    }

    /** The uploader tells the size and length of an uploaded video (alivideoid): it becomes theirs. */
    private static Object videoInfo(Req r) {
        if (r.user() == null) return st(-100);
        Row v = video(r.s("alivideoid"));
        if (v == null || v.s("url").isEmpty() || (v.l("uid") != 0 && v.l("uid") != r.uid())) return st(-1);
        synchronized (store()) {
            v.set("uid", r.uid(), "width", r.l("videowidth", 0), "height", r.l("videoheight", 0),
                    "duration", r.l("duration", 0), "iscompress", r.s("iscompress"));
            store().touch();
        }
        return st(1);
    }

    /** Publishes the caller's uploaded video (alivideoid) as an article of their library with its cover and abstract. */
    private static Object newVideo(Req r) {
        if (r.user() == null) return st(-100);
        Row v = video(r.s("alivideoid"));
        if (v == null || v.l("uid") != r.uid() || r.s("title").isEmpty()) return st(-1);
        String text = r.s("abstract");
        Row a = Library.save(r, r.s("title"), "<p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>",
                "video", v.id(), "abstract", text, "cover", r.s("coverimageurl"),
                "allowreflection", r.l("isallowreflection", 1));
        return ok("aid", a.id());
    }

    private static boolean isVideo(Row a) {
        return a.l("video") > 0 && Reading.published(a);
    }

    /** Channel 4000: published videos; ot=0 the dn newest (newer than id when id > 0), ot=1 the dn older than id. */
    private static Object videoList(Req r) {
        long id = r.l("id", -1);
        int dn = (int) r.l("dn", 20);
        boolean older = r.l("ot", 0) == 1;
        List<Row> list = store().find("articles", a -> isVideo(a) && (id <= 0 || (older ? a.id() < id : a.id() > id)));
        list.sort(Comparator.comparingLong(Row::id).reversed());
        List<Object> items = new ArrayList<>();
        for (Row a : list.subList(0, Math.min(dn, list.size()))) {
            Map<String, Object> item = Reading.listItem(a, 4000, 0);
            List<Object> images = new ArrayList<>();
            if (!a.s("cover").isEmpty()) images.add(Json.obj("image", a.s("cover")));
            item.put("imagePath", images);
            item.put("artType", 9);
            items.add(item);
        }
        return ok("item", items, "newnum", older ? 0 : items.size());
    }

    /** A video article with its video and author: articleInfo, videoInfo, userInfo. */
    private static Object videoContent(Req r) {
        Row a = Reading.article(r.l("articleid", 0));
        Row v = a == null ? null : store().get("videos", a.l("video"));
        if (v == null || (!isVideo(a) && a.l("uid") != r.uid())) return st(-1);
        Row u = store().get("users", a.l("uid"));
        Row folder = store().get("folders", a.l("folder"));
        Map<String, Object> article = Json.obj("articleID", String.valueOf(a.id()), "articleTitle", Ops.enc(a.s("title")),
                "abstract", Ops.enc(a.s("abstract")), "saverUserID", String.valueOf(a.l("uid")),
                "saverUserName", Ops.enc(Reading.nick(a.l("uid"))), "userHead", u == null ? "" : u.s("photo"),
                "saveDate", String.valueOf(a.l("time")), "readNum", a.l("reads"), "saverNum", a.l("saves"),
                "flowerNum", store().find("flowers", f -> f.l("aid") == a.id()).size(),
                "reflectionNum", store().find("comments", c -> c.l("aid") == a.id()).size(),
                "permission", a.l("permission"), "categoryID", String.valueOf(a.l("folder")),
                "categoryName", Ops.enc(folder == null ? "待分类" : folder.s("name")), "artUrl", Library.url(a),
                "firstArtID", String.valueOf(a.l("firstart") > 0 ? a.l("firstart") : a.id()),
                "firstUserID", String.valueOf(a.l("first")), "firstUserName", Ops.enc(Reading.nick(a.l("first"))),
                "isAllowReflection", a.l("allowreflection"), "shareNum", a.l("shares"), "classID", "4000",
                "ipBelongArea", "", "artType", 9, "original", a.l("original"));
        Map<String, Object> video = Json.obj("videoID", String.valueOf(v.id()), "aliVideoID", v.s("videoid"),
                "url", v.s("url"), "width", v.l("width"), "height", v.l("height"), "coverUrl", a.s("cover"),
                "dynamicImgUrl", a.s("cover"), "duration", v.l("duration"), "size", v.l("size"));
        Map<String, Object> user = Json.obj("isFollow",
                store().first("follows", f -> f.l("uid") == r.uid() && f.l("to") == a.l("uid")) != null ? 1 : 0,
                "vipLevel", 0, "isVip", 0, "isProfessionVerify", 0, "isInterestVerify", 0, "isOrganizationVerify", 0,
                "professionVerifyInfo", "", "interestVerifyInfo", "", "organizationVerifyInfo", "");
        return ok("articleInfo", article, "videoInfo", video, "userInfo", user);
    }

    /** One flower from a reader for another's article (flowers: uid, aid); -1 for one's own or a second. */
    private static Object sendFlower(Req r) {
        if (r.user() == null) return st(-100);
        Row a = Reading.article(r.l("aid", 0));
        if (a == null || a.l("uid") == r.uid()
                || store().first("flowers", f -> f.l("uid") == r.uid() && f.l("aid") == a.id()) != null) return st(-1);
        store().insert("flowers", "uid", r.uid(), "aid", a.id(), "time", now());
        return st(1);
    }
}
