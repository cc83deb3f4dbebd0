// Part of the stand-in for the app's web service: the media ops (scan to log in on another device).
package stubserver;

import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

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
}
