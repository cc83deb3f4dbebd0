// Part of the stand-in for the app's web service: the account-safety ops (password, e-mail, find password, close account).
package stubserver;

import static stubserver.Ops.byName;
import static stubserver.Ops.checkCode;
import static stubserver.Ops.newCode;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * A user's password (pwd, the md5 the app sends), e-mail (email, validemail; a change waits in
 * modifyemail until verified) and state ("closed" after closing the account). E-mail codes are
 * printed to the log like SMS codes. Finding a password starts with testaccount, which answers a
 * "find" code row whose id and code the later steps send back as userid and code.
 */
final class Account {
    private Account() {
    }

    static void register() {
        on("user", "setpd", Account::setPassword);
        on("user", "getlogininfonew", Account::loginInfo);
        on("accounthandler", "getpaymobile", Account::payMobile);
        on("user", "testaccount", Account::testAccount);
        on("user", "findpasswordsendmessage", Account::findSendSms);
        on("user", "findpasswordsendemail", Account::findSendEmail);
        on("user", "findpasswordverifymobile", r -> st(findVerify(r, false)));
        on("user", "findpasswordverifyemail", r -> st(findVerify(r, true)));
        on("user", "findpasswordresetbymobile", r -> findReset(r, false));
        on("user", "findpasswordresetbyemail", r -> findReset(r, true));
        on("user", "sendemailtochangepwd,sendemailtocloseaccount", Account::sendEmailToSelf);
        on("user", "verifyemailchangepwd", Account::verifyEmailChangePassword);
        on("user", "editemail", Account::editEmail);
        on("user", "canceleditmail", Account::cancelEditEmail);
        on("user", "verifyemail", Account::verifyEmail);
        on("user", "getcloseaccountinfo", Account::closeAccountInfo);
        on("user", "verifymobilecloseaccount", r -> closeAccount(r, 1));
        on("user", "verifyemailcloseaccount", r -> closeAccount(r, 2));
        on("user", "verifypasswordcloseaccount", r -> closeAccount(r, 3));
    }

    /** Sets the first password of an account made by SMS login (c = md5 of it); -1 if one is set. */
    private static Object setPassword(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (!u.s("pwd").isEmpty() || r.s("c").isEmpty()) return st(-1);
        u.put("pwd", r.s("c"));
        store().touch();
        return st(1);
    }

    private static Object loginInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        return ok("userinfo", Json.obj("email", u.s("email"), "validemail", u.s("validemail").isEmpty() ? "0" : u.s("validemail"),
                "mobile", u.s("mobile"), "areacode", u.s("areacode"), "isSNS", "0", "issetpw", u.s("pwd").isEmpty() ? 0 : 1,
                "ismodify", u.s("modifyemail").isEmpty() ? "0" : "1", "modifyemail", u.s("modifyemail"),
                "isbindweixin", 0, "isbindqq", 0, "isbindsina", 0));
    }

    /** The wallet's pay mobile: -1 while none is set. */
    private static Object payMobile(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        return u.s("paymobile").isEmpty() ? st(-1) : ok("paymobile", u.s("paymobile"));
    }

    // ---------------------------------------------------------------- find password

    /**
     * accountinfo is a nickname, mobile or e-mail: -1 no such account; else matchType 1 (by mobile:
     * SMS straight away), 3 (by e-mail) or 2 (by name: the user chooses); userID stays empty when the
     * account has neither mobile nor e-mail.
     */
    private static Object testAccount(Req r) {
        String info = r.s("accountinfo");
        Row u = info.isEmpty() ? null : byName(info);
        if (u == null || u.s("state").equals("closed")) return st(-1);
        int match = info.equals(u.s("mobile")) ? 1 : info.equalsIgnoreCase(u.s("email")) ? 3 : 2;
        boolean reachable = !u.s("mobile").isEmpty() || !u.s("email").isEmpty();
        Row f = newCode(String.valueOf(u.id()), "find", "uid", u.id());
        return ok("userID", reachable ? String.valueOf(u.id()) : "", "code", f.s("code"), "matchType", match,
                "mobile", u.s("mobile"), "email", u.s("email"));
    }

    /** The user of a find-password step (userid and the code testaccount gave), or null. */
    private static Row findUser(Req r) {
        String uid = r.s("userid");
        Row f = store().first("codes", c -> c.s("kind").equals("find") && c.s("to").equals(uid) && c.s("code").equals(r.s("code")));
        return f == null ? null : store().get("users", f.l("uid"));
    }

    private static Object findSendSms(Req r) {
        Row u = findUser(r);
        if (u == null || u.s("mobile").isEmpty()) return st(-1);
        return ok("msgid", String.valueOf(newCode(u.s("mobile"), "sms").id()));
    }

    private static Object findSendEmail(Req r) {
        Row u = findUser(r);
        if (u == null || u.s("email").isEmpty()) return st(-1);
        newCode(u.s("email"), "email");
        return st(1);
    }

    /** 1, -1 wrong code, -2 expired: the SMS code of msgid, or the last e-mail code of the user's address. */
    private static int findVerify(Req r, boolean email) {
        Row u = store().get("users", r.l("userid", 0));
        if (u == null) return -1;
        if (!email) {
            Row c = store().get("codes", r.l("msgid", 0));
            if (c == null || !c.s("to").equals(u.s("mobile"))) return -1;
            return checkCode(c.id(), r.s("mobicode"), -1, -2);
        }
        Row c = lastCode(u.s("email"));
        return c == null ? -1 : checkCode(c.id(), r.s("emailcode"), -1, -2);
    }

    private static Object findReset(Req r, boolean email) {
        Row u = findUser(r);
        if (u == null || findVerify(r, email) != 1 || r.s("c2").isEmpty()) return st(-1);
        u.put("pwd", r.s("c2"));
        store().delete("codes", email ? lastCode(u.s("email")).id() : r.l("msgid", 0));
        return st(1);
    }

    static Row lastCode(String to) {
        Row last = null;
        for (Row c : store().find("codes", c -> c.s("to").equals(to))) last = c;
        return last;
    }

    // ---------------------------------------------------------------- e-mail

    /** A code to the signed-in user's verified e-mail: -1 without one. */
    private static Object sendEmailToSelf(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (u.s("email").isEmpty()) return st(-1);
        newCode(u.s("email"), "email");
        return ok("email", u.s("email"));
    }

    /** With isonlyverify=1 only checks the e-mail code; else also sets the password c2. */
    private static Object verifyEmailChangePassword(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row c = lastCode(u.s("email"));
        int s = c == null || u.s("email").isEmpty() ? -1 : checkCode(c.id(), r.s("code"), -1, -2);
        if (s != 1) return st(s);
        if (!r.s("isonlyverify").equals("1")) {
            if (r.s("c2").isEmpty()) return st(-4);
            u.put("pwd", r.s("c2"));
            store().touch();
        }
        return st(1);
    }

    /**
     * Binds e-mail m (password c checked: -9): the first one at once, unverified; a change waits in
     * modifyemail. -2 when another account has it. A code goes to the address.
     */
    private static Object editEmail(Req r) {
        Row u = r.user();
        String m = r.s("m");
        if (u == null) return st(-100);
        if (!m.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return st(-1);
        if (!u.s("pwd").equalsIgnoreCase(r.s("c"))) return st(-9);
        Row other = store().first("users", x -> x.s("email").equalsIgnoreCase(m) || x.s("modifyemail").equalsIgnoreCase(m));
        if (other != null && other.id() != u.id()) return st(-2);
        if (u.s("email").isEmpty()) {
            u.set("email", m, "validemail", "0");
        } else {
            u.put("modifyemail", m);
        }
        store().touch();
        newCode(m, "email");
        return st(1);
    }

    private static Object cancelEditEmail(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        u.put("modifyemail", "");
        store().touch();
        return st(1);
    }

    /** Sends the verification again to the pending or current address. */
    private static Object verifyEmail(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = u.s("modifyemail").isEmpty() ? u.s("email") : u.s("modifyemail");
        if (m.isEmpty()) return st(-1);
        newCode(m, "email");
        return st(1);
    }

    // ---------------------------------------------------------------- close account

    private static Object closeAccountInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Map<String, Object> m = ok("email", u.s("validemail").equals("1") ? u.s("email") : "", "mobile", u.s("mobile"),
                "mobileAreaCode", u.s("areacode"), "isSetPassword", u.s("pwd").isEmpty() ? 0 : 1, "amount", 0,
                "docMoney", 0, "purchasedEBookNum", 0, "myLevel", 0, "isExpired", 1, "expireTime", 0);
        return m;
    }

    /** Closes the account after a check by SMS code (1), e-mail code (2) or password (3): -1 wrong, -2 expired. */
    private static Object closeAccount(Req r, int mode) {
        Row u = r.user();
        if (u == null) return st(-100);
        int s;
        if (mode == 1) {
            Row c = store().get("codes", r.l("msgid", 0));
            s = c == null || !c.s("to").equals(u.s("mobile")) ? -1 : checkCode(c.id(), r.s("mobicode"), -1, -2);
        } else if (mode == 2) {
            Row c = lastCode(u.s("email"));
            s = c == null || u.s("email").isEmpty() ? -1 : checkCode(c.id(), r.s("code"), -1, -2);
        } else {
            s = !u.s("pwd").isEmpty() && u.s("pwd").equalsIgnoreCase(r.s("c")) ? 1 : -1;
        }
        if (s != 1) return st(s);
        u.set("state", "closed", "closereason", r.s("reason"));
        store().sessions.values().removeIf(id -> id == u.id());
        store().touch();
        return st(1);
    }
}
