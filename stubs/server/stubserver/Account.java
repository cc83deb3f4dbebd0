// Part of the stand-in for the app's web service: the account area (password, e-mail, login mobile, find password, close account, switching accounts, personal verification, profile photo).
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
 * "find" code row whose id and code the later steps send back as userid and code. A listed account
 * is switched to with the userCode it kept (loginquicky). Personal verifications (type 1
 * profession, 2 interest) are kept on the user: under review (2) once submitted, passed (1) by the
 * review staff (a test's call), 0 when withdrawn. A profile photo upload is kept as files (photo).
 * A real-name application (the card's name, number and address, or a photo of the identity document)
 * is kept on the user's wallet (see {@link Commerce}): in review (accountstatus 3) once applied,
 * verified (1) by the review staff (a test's call).
 */
public final class Account {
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
        on("user", "loginquicky", Account::quickLogin);
        on("user", "sendmobilecode", Account::sendMobileCode);
        on("user", "mobiverifymsg", r -> st(r.user() == null ? -100 : ownCode(r.user(), r.l("msgid", 0), r.s("mobicode"))));
        on("user", "unbindmobile", Account::unbindMobile);
        on("user", "updatemobisendmsg", Account::changeMobileSend);
        on("user", "updatemobiverifymsg", Account::changeMobileVerify);
        on("userverification", "getpersonalverifyinfo", Account::verifyInfo);
        on("userverification", "getpersonalverifycondition", Account::verifyCondition);
        on("userverification", "getpersonalverifyclass", r -> ok("items", verifyClasses()));
        on("userverification", "getpersonalverifydetail", Account::verifyDetail);
        on("userverification", "submitpersonalverify", Account::submitVerify);
        on("userverification", "cancelverify", Account::cancelVerify);
        on("avatarimguploadashx", "uploadava", Account::uploadAvatar);
        on("imghandler", "submitverifyimage", Account::verifyImage);
        on("user", "getunionid", r -> st(r.user() == null ? -100 : -1)); // no account here is bound to a platform
        on("accounthandler", "submitidcardverifysum", r -> st(r.user() == null ? -100 : cardTaken(r.uid(), r.s("card")) ? -1 : 1));
        on("accounthandler", "authfor3itemforcheck", Account::threeItemCheck);
        on("accounthandler", "idcardpicrecognition", Account::cardRecognition);
        on("accounthandler", "realnamecardinfoapplynew", r -> realNameApply(r, true));
        on("accounthandler", "realnameaccountapply", r -> realNameApply(r, false));
        on("imghandler", "uploadidentitycard", Account::uploadIdentityCard);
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

    // ---------------------------------------------------------------- login mobile

    /** 1, or -1 wrong / -2 expired: an SMS code (msgid) sent to the user's own mobile. */
    private static int ownCode(Row u, long msgid, String code) {
        Row c = store().get("codes", msgid);
        if (c == null || u.s("mobile").isEmpty() || !c.s("to").equals(u.s("mobile"))) return -1;
        return checkCode(msgid, code, -1, -2);
    }

    /**
     * A code to mobile m. type 2 (SetMobileBinding: binding a new one): -2 empty, -3 bad format,
     * -4 another account has it, captcha -5 wrong / -6 expired; types 1 and 3 (UpdateMobileInfo:
     * unbinding, changing the current one): -4 empty, -5 bad format, -1 not the account's mobile.
     */
    private static Object sendMobileCode(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m");
        if (r.l("type", 0) == 2) {
            if (m.isEmpty()) return st(-2);
            if (!m.matches("\\d{5,15}")) return st(-3);
            Row other = Ops.byMobile(m);
            if (other != null && other.id() != u.id()) return st(-4);
            if (!r.s("codeid").isEmpty()) {
                int s = checkCode(r.l("codeid", 0), r.s("regcode"), -5, -6);
                if (s != 1) return st(s);
            }
        } else {
            if (m.isEmpty()) return st(-4);
            if (!m.matches("\\d{5,15}")) return st(-5);
            if (!m.equals(u.s("mobile"))) return st(-1);
        }
        return ok("msgid", String.valueOf(newCode(m, "sms").id()), "mobile", m);
    }

    /** Unbinds the login mobile after its SMS code: -1 wrong, -2 expired, -3 frozen. */
    private static Object unbindMobile(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        int s = ownCode(u, r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s);
        if (u.s("state").equals("frozen")) return st(-3);
        u.put("mobile", "");
        store().touch();
        return st(1);
    }

    /**
     * EditLoginMobile, step 2: a code to the new mobile m, after the old mobile's code (msgid,
     * mobicode) and the captcha: -7 empty, -5 bad format, -6 taken, -8 same as now, -2/-3 old code
     * wrong/expired, -4 captcha wrong.
     */
    private static Object changeMobileSend(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m");
        if (m.isEmpty()) return st(-7);
        if (!m.matches("\\d{5,15}")) return st(-5);
        if (m.equals(u.s("mobile"))) return st(-8);
        Row other = Ops.byMobile(m);
        if (other != null && other.id() != u.id()) return st(-6);
        int old = ownCode(u, r.l("msgid", 0), r.s("mobicode"));
        if (old != 1) return st(old == -1 ? -2 : -3);
        if (!r.s("codeid").isEmpty() && checkCode(r.l("codeid", 0), r.s("regcode"), -4, -4) != 1) return st(-4);
        return ok("msgid", String.valueOf(newCode(m, "sms").id()), "mobile", m);
    }

    /**
     * EditLoginMobile, last step: the new mobile's code (msgid, mobicode) makes m the login mobile:
     * -1 wrong, -2 expired, -3 bad format, -4 taken, -5 empty, -6 same as now, -7 old code wrong.
     */
    private static Object changeMobileVerify(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m");
        if (m.isEmpty()) return st(-5);
        if (!m.matches("\\d{5,15}")) return st(-3);
        if (m.equals(u.s("mobile"))) return st(-6);
        Row other = Ops.byMobile(m);
        if (other != null && other.id() != u.id()) return st(-4);
        if (ownCode(u, r.l("oldmsgid", 0), r.s("oldmobicode")) == -1) return st(-7);
        Row c = store().get("codes", r.l("msgid", 0));
        if (c == null || !c.s("to").equals(m)) return st(-1);
        int s = checkCode(c.id(), r.s("mobicode"), -1, -2);
        if (s != 1) return st(s);
        u.set("mobile", m, "areacode", r.s("areacode"));
        store().delete("codes", c.id());
        return st(1);
    }

    // ---------------------------------------------------------------- multiple accounts

    /**
     * Switches to a listed account with the userCode it kept: type 1-3 by name c1 and password c3
     * (-2 when the password changed), 4 by mobile c1 (-1 when the mobile changed), other types by a
     * platform union id (-3: none is bound here); -4 frozen, -5 closed.
     */
    private static Object quickLogin(Req r) {
        Row u = r.user();
        int type = (int) r.l("type", 0);
        Row named = type == 4 ? Ops.byMobile(r.s("c1")) : byName(r.s("c1"));
        if (u == null && named != null && named.s("state").equals("closed")) return st(-5);
        if (type >= 1 && type <= 3) {
            if (u == null || !u.s("nick").equalsIgnoreCase(r.s("c1")) || !u.s("pwd").equalsIgnoreCase(r.s("c3"))) return st(-2);
        } else if (type == 4) {
            if (u == null || !u.s("mobile").equals(r.s("c1"))) return st(-1);
        } else {
            return st(-3);
        }
        Map<String, Object> b = Ops.blocked(u, -4, -5);
        return b != null ? b : Ops.session(u);
    }

    // ---------------------------------------------------------------- verification

    /** Type 1 profession, 2 interest: the user's field prefix. */
    private static String kind(long type) {
        return type == 1 ? "profession" : "interest";
    }

    /**
     * The user's verification states (0 none, 2 under review, 1 passed, -1 refused) as submitted; no
     * organization verification is kept here.
     */
    private static Object verifyInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        return ok("isProfessionVerify", u.l("professionVerifyStatus") == 1 ? 1 : 0, "professionVerifyStatus", u.l("professionVerifyStatus"),
                "professionVerifyInfo", u.s("professionVerifyInfo"), "professionFailReason", "", "professionVerifyTime", u.l("professionVerifyTime"),
                "isInterestVerify", u.l("interestVerifyStatus") == 1 ? 1 : 0, "interestVerifyStatus", u.l("interestVerifyStatus"),
                "interestVerifyInfo", u.s("interestVerifyInfo"), "interestFailReason", "", "interestVerifyTime", u.l("interestVerifyTime"),
                "organizationVerifyStatus", 0, "organizationVerifyInfo", "", "companyVerifyStatus", 0, "mediaVerifyStatus", 0,
                "institutionVerifyStatus", 0);
    }

    /**
     * What a personal verification asks of the account, from what it holds (1 met, 0 not): a profile
     * photo, a verified real name (the wallet's accountstatus 1 or 2), a mobile, a verified e-mail.
     */
    private static Object verifyCondition(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long realName = Commerce.wallet(u.id()).l("accountstatus");
        return ok("headCondition", u.s("photo").isEmpty() ? 0 : 1, "realNameCondition", realName == 1 || realName == 2 ? 1 : 0,
                "mobileCondition", u.s("mobile").isEmpty() ? 0 : 1, "emailCondition", u.s("validemail").equals("1") ? 1 : 0,
                "originalCondition", 1, "originalLeastNum", 0, "originalNum", Ops.count("articles", u.id()));
    }

    /** The verification classes (data/verify-classes.json, a list of classID/className/data). */
    private static Object verifyClasses() {
        Object data = Store.dataJson("verify-classes.json");
        return data instanceof java.util.List ? data : new java.util.ArrayList<>();
    }

    /** The last submission of the type, to fill the form again. */
    private static Object verifyDetail(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String k = kind(r.l("type", 1));
        return ok("verifyType", r.l("type", 1), "areaClassID", u.s(k + "AreaClassID"), "areaInfo", u.s(k + "VerifyInfo"),
                "companyInfo", u.s(k + "CompanyInfo"), "position", u.s(k + "Position"), "showType", u.l(k + "ShowType"),
                "additionalInfo", u.s(k + "AdditionalInfo"), "additionalImg", u.s(k + "AdditionalImg"));
    }

    /** Keeps the submission and puts it under review (2); -1 without a class. */
    private static Object submitVerify(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long type = r.l("type", 0);
        if ((type != 1 && type != 2) || r.s("areaclassid").isEmpty()) return st(-1);
        String k = kind(type);
        String info = "";
        for (Object c : (java.util.List<?>) verifyClasses()) info = className(c, r.s("areaclassid"), info);
        u.set(k + "VerifyStatus", 2L, k + "AreaClassID", r.s("areaclassid"), k + "VerifyInfo", info,
                k + "AdditionalInfo", r.s("additionalinfo"), k + "CompanyInfo", r.s("companyinfo"), k + "Position", r.s("position"),
                k + "ShowType", r.l("showtype", 0), k + "AdditionalImg", r.s("additionalimg"), k + "VerifyTime", Ops.now());
        store().touch();
        return st(1);
    }

    @SuppressWarnings("unchecked")
    private static String className(Object c, String id, String found) {
        if (!(c instanceof Map)) return found;
        Map<String, Object> m = (Map<String, Object>) c;
        if (id.equals(String.valueOf(m.get("classID")))) return String.valueOf(m.get("className"));
        if (m.get("data") instanceof java.util.List) {
            for (Object d : (java.util.List<Object>) m.get("data")) found = className(d, id, found);
        }
        return found;
    }

    /** A test's own call, as the review staff would: passes the personal verification of the type (1, 2) under review. */
    public static synchronized void passVerify(String mobile, int type) {
        Row u = Ops.byMobile(mobile);
        if (u == null || u.l(kind(type) + "VerifyStatus") != 2) return;
        u.set(kind(type) + "VerifyStatus", 1L, kind(type) + "VerifyTime", Ops.now());
        store().touch();
    }

    /** For tests: the state of the user's personal verification of the type (0 none, 2 under review, 1 passed). */
    public static synchronized long verifyStatus(String mobile, int type) {
        Row u = Ops.byMobile(mobile);
        return u == null ? -100 : u.l(kind(type) + "VerifyStatus");
    }

    /** For tests: the user's profile photo (the address of the stored file), or null. */
    public static synchronized String photo(String mobile) {
        Row u = Ops.byMobile(mobile);
        return u == null ? null : u.s("photo");
    }

    /**
     * The profile photo (part android_image1) and its small copy (android_image2) are kept as files,
     * and the photo becomes the user's. The callers read UPhoto (and UPhotoSmall) whatever the status.
     */
    private static Object uploadAvatar(Req r) {
        Row u = r.user();
        if (u == null) return Json.obj("status", -100, "UPhoto", "", "UPhotoSmall", "");
        String photo = Ops.keepFile(r, "android_image1");
        String small = Ops.keepFile(r, "android_image2");
        if (photo == null || small == null) return Json.obj("status", -1, "UPhoto", "", "UPhotoSmall", "");
        u.set("photo", photo, "photosmall", small);
        store().touch();
        return ok("UPhoto", photo, "UPhotoSmall", small);
    }

    /** A verification material image (part "image") kept as a file: its id and address (imgpath), which the submission names. */
    private static Object verifyImage(Req r) {
        if (r.user() == null) return st(-100);
        String url = Ops.keepFile(r, "image");
        if (url == null) return st(-1);
        return ok("id", url.substring(url.lastIndexOf('/') + 1), "imgpath", url);
    }

    /** Withdraws the submission of the type: its state goes back to 0. */
    private static Object cancelVerify(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String k = kind(r.l("type", 1));
        if (u.l(k + "VerifyStatus") == 0) return st(-1);
        u.set(k + "VerifyStatus", 0L, k + "VerifyInfo", "");
        store().touch();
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

    // ---------------------------------------------------------------- real name

    /** Checks of the identity (three-item check, photo recognition) a user may fail a day. */
    private static final int CHECKS_A_DAY = 3;

    /** True when three other accounts hold (or have applied with) this identity card number. */
    private static boolean cardTaken(long uid, String card) {
        return !card.isEmpty() && store().find("wallets", w -> w.l("uid") != uid && w.s("idcard").equalsIgnoreCase(card)
                && w.l("accountstatus") != 0 && w.l("accountstatus") != 4).size() >= 3;
    }

    /** The user's failed checks of the kind today. */
    private static int failedToday(long uid, String kind) {
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        return store().find("realnamechecks", c -> c.l("uid") == uid && c.s("kind").equals(kind) && c.s("day").equals(day)).size();
    }

    /** Records a failed check; answers status 0 with the checks left today (checkNum). */
    private static Object failCheck(long uid, String kind) {
        store().insert("realnamechecks", "uid", uid, "kind", kind, "day", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        store().touch();
        return ok("status", 0, "checkNum", Math.max(0, CHECKS_A_DAY - failedToday(uid, kind)));
    }

    /** The checksum digit of an 18-digit resident identity card number (GB 11643). */
    static boolean cardNumberOk(String card) {
        if (!card.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    /**
     * The check of name, card number and address against the state's register, which can't be had here:
     * the stand-in checks only the card number's own checksum digit. 1 passed; 0 failed (checkNum: checks
     * left today); -1 no checks left today.
     */
    private static Object threeItemCheck(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (failedToday(u.id(), "3item") >= CHECKS_A_DAY) return st(-1);
        if (r.s("realname").length() < 2 || !cardNumberOk(r.s("identitycard"))) return failCheck(u.id(), "3item");
        return st(1);
    }

    /**
     * Reading the uploaded identity card photo needs a recognition (OCR) service, which can't be had here:
     * the stand-in never recognizes one (0, with the checks left today), -1 no checks left today.
     */
    private static Object cardRecognition(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (failedToday(u.id(), "photo") >= CHECKS_A_DAY) return st(-1);
        return failCheck(u.id(), "photo");
    }

    /** The identity document photo (part "image", order 2), kept as a file for the application: -2 over 5 MB. */
    private static Object uploadIdentityCard(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        byte[] data = r.files.get("image");
        if (data == null) return st(-1);
        if (data.length > 5 * 1024 * 1024) return st(-2);
        Commerce.wallet(u.id()).put("idphoto", Ops.keepFile(r, "image"));
        store().touch();
        return st(1);
    }

    /**
     * A real-name application, by the card's details (realnamecardinfoapplynew: card, cardname, carddz) or by
     * the uploaded document photo (realnameaccountapply: cardtype). type 2 is the account's own verified mobile;
     * type 0 a mobile checked by its SMS code (msgid, mobicode). Statuses of the details form: -11 verified,
     * -12 in review, -13 card taken, -10 address, -5 frozen, -1 no captcha, -6/-7 SMS code wrong/expired; of
     * the photo form: -10 verified, -11 in review, -8 no photo, 2 the SMS code is asked (with msgid) first.
     * Either puts the application in review (the wallet's accountstatus 3).
     */
    private static Object realNameApply(Req r, boolean details) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row w = Commerce.wallet(u.id());
        long a = w.l("accountstatus");
        if (a == 1 || a == 2) return st(details ? -11 : -10);
        if (a == 3) return st(details ? -12 : -11);
        if (u.s("state").equals("frozen")) return st(-5);
        if (details && cardTaken(u.id(), r.s("card"))) return st(-13);
        if (details && r.s("carddz").length() < 5) return st(-10);
        if (!details && w.s("idphoto").isEmpty()) return st(-8);
        if (r.s("regcode").isEmpty()) return st(-1);
        if (r.l("type", 0) == 2) {
            if (u.s("mobile").isEmpty()) return st(-3);
        } else if (!details && r.s("mobicode").isEmpty()) {
            if (r.s("m").isEmpty()) return st(-3);
            if (!r.s("codeid").isEmpty() && checkCode(r.l("codeid", 0), r.s("regcode"), -1, -1) != 1) return st(-2);
            return ok("status", 2, "msgid", String.valueOf(newCode(r.s("m"), "sms").id()));
        } else {
            Row c = store().get("codes", r.l("msgid", 0));
            int s = c == null || !c.s("kind").equals("sms") ? -6 : checkCode(c.id(), r.s("mobicode"), -6, -7);
            if (s != 1) return st(s);
            store().delete("codes", c.id());
        }
        if (details) w.set("realname", r.s("cardname"), "idcard", r.s("card").toUpperCase(), "address", r.s("carddz"), "cardtype", 1L);
        else w.set("cardtype", r.l("cardtype", 1));
        w.set("accountstatus", 3L, "applytime", Ops.now());
        store().touch();
        return st(1);
    }

    /** A test's own call, as the review staff would: verifies the real-name application in review. */
    public static synchronized void passRealName(String mobile) {
        Row u = Ops.byMobile(mobile);
        if (u == null || Commerce.wallet(u.id()).l("accountstatus") != 3) return;
        Commerce.wallet(u.id()).put("accountstatus", 1L);
        store().touch();
    }

    /** For tests: the last image captcha's code (the picture shows it). */
    public static synchronized String lastCaptcha() {
        Row last = null;
        for (Row c : store().find("codes", c -> c.s("kind").equals("captcha"))) last = c;
        return last == null ? null : last.s("code");
    }

    /** For tests: the real-name state (the wallet's accountstatus) and the name and card number applied with. */
    public static synchronized String realName(String mobile) {
        Row u = Ops.byMobile(mobile);
        if (u == null) return null;
        Row w = Commerce.wallet(u.id());
        return w.l("accountstatus") + " " + w.s("realname") + " " + w.s("idcard");
    }
}
