// Part of the stand-in for the app's web service: the account area (password, e-mail, login mobile, find password, close account, switching accounts, verifications, profile photo, pay security, appeals).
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
 * verified (1) by the review staff (a test's call). The wallet also keeps the pay security the user
 * sets (paystatus 1, paypwd, paymobile) and the Alipay account withdrawals go to. An organization
 * verification (orgType 1 company, 2 media, 3 other) is kept on the user: the form once submitted,
 * in review (orgVerifyStatus 2) once sent to review, passed (1) by the review staff (a test's call).
 * Appeals to change a mobile stay in review ("appeals").
 */
public final class Account {
    private Account() {
    }

    static void register() {
        on("user", "setpd", Account::setPassword);
        on("user", "getlogininfonew,getlogininfo", Account::loginInfo);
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
        on("user", "updatemobisendmsg", r -> changeMobileSend(r, false));
        on("user", "updatemobiverifymsg", r -> changeMobileVerify(r, false));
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
        // pay security
        on("accounthandler", "accountsecuritysetting", Account::securitySetting);
        on("accounthandler", "updatepwdsendmsg", r -> changePayPassword(r, false));
        on("accounthandler", "updatepwdverifymsg", r -> changePayPassword(r, true));
        on("accounthandler", "mobiverifymsg", r -> st(r.user() == null ? -100 : codeTo(payMobile(r.user()), r.l("msgid", 0), r.s("mobicode"))));
        on("accounthandler", "updatemobisendmsg", r -> changeMobileSend(r, true));
        on("accounthandler", "updatemobiverifymsg", r -> changeMobileVerify(r, true));
        on("accounthandler", "getidentityinfo", Account::identityInfo);
        on("transferhandler", "bindaliaccount", Account::bindAli);
        // organization verification
        on("userverification", "submitorganizationverify", Account::submitOrganization);
        on("userverification", "submitapplytocheck", Account::organizationToReview);
        on("userverification", "getorganizationverifydetail", Account::organizationDetail);
        on("accounthandler", "verifyinfo", Account::operatorCheck);
        on("userverification", "changeorgoperator", Account::changeOperator);
        // mobile verification, appeals, profile
        on("user", "sendmobilecodeidentity", Account::identityMobileSend);
        on("user", "identificationmobile", Account::identityMobileVerify);
        on("user", "identifyerify", Account::identityMobileVerify);
        on("user", "verifymobile", Account::checkVerifyMobile);
        on("user", "mobileverify", r -> st(r.s("sn").isEmpty() ? 2 : checkCode(r.l("mobilecode", 0), r.s("sn"), -1, -7)));
        on("user", "getvalid", Account::validInfo);
        on("accounthandler", "queryappealresult", Account::appealResult);
        on("accounthandler", "verifymsgsubmitappeal", Account::submitAppeal);
        on("user", "getmyaddressnum", Account::contactCounts);
        on("user", "changeusernameinfo", Account::nameChangeInfo);
        on("user", "setartcreamstatus", r -> Ops.setUserField(r, "creamstatus", r.s("creamstatus")));
        on("avatarimguploadashx", "uploadbgimg", Account::uploadBackground);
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
        return payMobile(u).isEmpty() ? st(-1) : ok("paymobile", payMobile(u));
    }

    /** The pay mobile the security setting gave the user's wallet, or "". */
    static String payMobile(Row u) {
        return Commerce.wallet(u.id()).s("paymobile");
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
        return codeTo(u.s("mobile"), msgid, code);
    }

    /** 1, or -1 wrong / -2 expired: an SMS code (msgid) sent to mobile m. */
    static int codeTo(String m, long msgid, String code) {
        Row c = store().get("codes", msgid);
        if (c == null || m.isEmpty() || !c.s("to").equals(m)) return -1;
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
     * EditLoginMobile (the login mobile) and EditorPayMobileActivity (pay: the wallet's pay mobile), step 2:
     * a code to the new mobile m, after the old mobile's code (msgid, mobicode) and the captcha: -7 empty,
     * -5 bad format, -6 taken, -8 same as now, -2/-3 old code wrong/expired, -4 captcha wrong.
     */
    private static Object changeMobileSend(Req r, boolean pay) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m"), now = pay ? payMobile(u) : u.s("mobile");
        if (m.isEmpty()) return st(-7);
        if (!m.matches("\\d{5,15}")) return st(-5);
        if (m.equals(now)) return st(-8);
        Row other = pay ? payMobileOwner(m) : Ops.byMobile(m);
        if (other != null && other.id() != u.id()) return st(-6);
        int old = codeTo(now, r.l("msgid", 0), r.s("mobicode"));
        if (old != 1) return st(old == -1 ? -2 : -3);
        if (!r.s("codeid").isEmpty() && checkCode(r.l("codeid", 0), r.s("regcode"), -4, -4) != 1) return st(-4);
        return ok("msgid", String.valueOf(newCode(m, "sms").id()), "mobile", m);
    }

    /**
     * The last step of either: the new mobile's code (msgid, mobicode) makes m the login (or pay) mobile:
     * -1 wrong, -2 expired, -3 bad format, -4 taken, -5 empty, -6 same as now, -7 old code wrong.
     */
    private static Object changeMobileVerify(Req r, boolean pay) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m"), now = pay ? payMobile(u) : u.s("mobile");
        if (m.isEmpty()) return st(-5);
        if (!m.matches("\\d{5,15}")) return st(-3);
        if (m.equals(now)) return st(-6);
        Row other = pay ? payMobileOwner(m) : Ops.byMobile(m);
        if (other != null && other.id() != u.id()) return st(-4);
        if (codeTo(now, r.l("oldmsgid", 0), r.s("oldmobicode")) == -1) return st(-7);
        int s = codeTo(m, r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s);
        if (pay) Commerce.wallet(u.id()).set("paymobile", m, "payareacode", r.s("areacode"));
        else u.set("mobile", m, "areacode", r.s("areacode"));
        store().delete("codes", r.l("msgid", 0));
        return st(1);
    }

    /** The user whose wallet has pay mobile m, or null. */
    private static Row payMobileOwner(String m) {
        Row w = store().first("wallets", x -> x.s("paymobile").equals(m));
        return w == null ? null : store().get("users", w.l("uid"));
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
     * The user's verification states (0 none, 2 under review, 1 passed, -1 refused) as submitted: personal
     * ones, and the organization one under its type (1 company, 2 media, 3 other) with the form it holds.
     */
    private static Object verifyInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long org = u.l("orgVerifyStatus");
        return ok("isProfessionVerify", u.l("professionVerifyStatus") == 1 ? 1 : 0, "professionVerifyStatus", u.l("professionVerifyStatus"),
                "professionVerifyInfo", u.s("professionVerifyInfo"), "professionFailReason", "", "professionVerifyTime", u.l("professionVerifyTime"),
                "isInterestVerify", u.l("interestVerifyStatus") == 1 ? 1 : 0, "interestVerifyStatus", u.l("interestVerifyStatus"),
                "interestVerifyInfo", u.s("interestVerifyInfo"), "interestFailReason", "", "interestVerifyTime", u.l("interestVerifyTime"),
                "organizationVerifyStatus", org == 1 ? 1 : 0, "organizationVerifyInfo", org == 1 ? u.s("orgName") : "",
                "organizationVerifyTime", u.l("orgVerifyTime"), "companyVerifyStatus", u.l("orgType") == 1 ? org : 0,
                "mediaVerifyStatus", u.l("orgType") == 2 ? org : 0, "institutionVerifyStatus", u.l("orgType") == 3 ? org : 0,
                "companyFailReason", "", "mediaFailReason", "", "institutionFailReason", "",
                "operatorName", u.s("operatorName"), "operatorCardID", u.s("operatorCardID"), "operatorMobile", u.s("operatorMobile"),
                "bankAccount", u.s("bankAccount"), "bankAccountCardID", u.s("bankAccountCardID"));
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

    // ---------------------------------------------------------------- pay security

    /**
     * SetPayInfoActivity: the wallet's pay password (c2, the md5 the app sends) and pay mobile m, after the
     * captcha (codeid, regcode) and an SMS code to m: without mobicode the code is sent and 2 answered with its
     * msgid. -1 no password, -4 the login password, -7 no mobile, -8 bad format, -5 no captcha, -6 captcha
     * wrong, -9 frozen, -10/-11 SMS code wrong/expired. Done, the wallet's security setting is set (paystatus 1).
     */
    private static Object securitySetting(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m");
        if (u.s("state").equals("frozen")) return st(-9);
        if (r.s("c2").isEmpty()) return st(-1);
        if (r.s("c2").equalsIgnoreCase(u.s("pwd"))) return st(-4);
        if (m.isEmpty()) return st(-7);
        if (!m.matches("\\d{5,15}")) return st(-8);
        if (r.s("regcode").isEmpty()) return st(-5);
        if (checkCode(r.l("codeid", 0), r.s("regcode"), -6, -6) != 1) return st(-6);
        if (r.s("mobicode").isEmpty()) return ok("status", 2, "msgid", String.valueOf(newCode(m, "sms").id()));
        int s = codeTo(m, r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s == -1 ? -10 : -11);
        store().delete("codes", r.l("msgid", 0));
        Commerce.wallet(u.id()).set("paystatus", 1L, "paypwd", r.s("c2"), "paymobile", m, "payareacode", r.s("areacode"));
        store().touch();
        return st(1);
    }

    /**
     * EditorPayPasswordActivity: a new pay password c2, first a code to the pay mobile (updatepwdsendmsg: 1 with
     * mobile and msgid, -4 no pay mobile), then with that code (updatepwdverifymsg: msgid, mobicode; -4 wrong,
     * -5 expired) it becomes the wallet's. Either: -3 empty, -1 the same as now, -2 the login password.
     */
    private static Object changePayPassword(Req r, boolean verify) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row w = Commerce.wallet(u.id());
        String c2 = r.s("c2");
        if (c2.isEmpty()) return st(-3);
        if (c2.equalsIgnoreCase(w.s("paypwd"))) return st(-1);
        if (c2.equalsIgnoreCase(u.s("pwd"))) return st(-2);
        if (payMobile(u).isEmpty()) return st(-4);
        if (!verify) return ok("mobile", payMobile(u), "msgid", String.valueOf(newCode(payMobile(u), "sms").id()));
        int s = codeTo(payMobile(u), r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s == -1 ? -4 : -5);
        store().delete("codes", r.l("msgid", 0));
        w.put("paypwd", c2);
        store().touch();
        return st(1);
    }

    /** IdentityValidateActivity: the verified real name (encoded) and card number; -1 while not verified. */
    private static Object identityInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row w = Commerce.wallet(u.id());
        if (w.l("accountstatus") != 1 && w.l("accountstatus") != 2) return st(-1);
        return ok("name", Ops.enc(w.s("realname")), "idcard", w.s("idcard"));
    }

    /** For tests: the wallet's security setting (paystatus), pay mobile and pay password (md5). */
    public static synchronized String paySecurity(String mobile) {
        Row u = Ops.byMobile(mobile);
        if (u == null) return null;
        Row w = Commerce.wallet(u.id());
        return w.l("paystatus") + " " + w.s("paymobile") + " " + w.s("paypwd");
    }

    /** The Alipay account withdrawals go to (kept as the wallet's bindaccount, bindname): -2 neither e-mail nor mobile, -1 no name. */
    private static Object bindAli(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String account = r.s("aliaccount");
        if (!account.matches("\\d{5,15}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return st(-2);
        if (r.s("aliname").isEmpty()) return st(-1);
        Commerce.wallet(u.id()).set("bindaccount", account, "bindname", r.s("aliname"));
        store().touch();
        return st(1);
    }

    // ---------------------------------------------------------------- organization verification

    /** The organization form's fields, as the app names them (OrganizationVerifyInputModel). */
    private static final String[] ORG_FIELDS = {"orgName", "orgCode", "orgImage", "mediaImage", "authorizeImage",
        "bankAccount", "bankAccountCardID", "operatorName", "operatorCardID", "operatorMobile"};

    /** Text the app sends encoded once more than the request's own encoding (orgname, bankaccount, operatorname). */
    private static String decoded(String s) {
        try {
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * The organization form (type 1 company, 2 media, 3 other), after the SMS code sent to the operator's
     * mobile (msgid, mobicode: -1 wrong, -2 expired): kept for the preview, not yet in review; 10001 (with a
     * message) while a verification is in review or passed.
     */
    private static Object submitOrganization(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        long status = u.l("orgVerifyStatus");
        if (status == 1 || status == 2) return ok("status", 10001, "message", Ops.enc(status == 1 ? "已通过机构认证" : "机构认证审核中"));
        int s = codeTo(r.s("operatormobile"), r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s);
        store().delete("codes", r.l("msgid", 0));
        u.set("orgType", r.l("type", 1), "orgName", decoded(r.s("orgname")), "orgCode", r.s("orgcode"),
                "orgImage", r.s("orgimageid"), "mediaImage", r.s("mediaimageid"), "authorizeImage", r.s("authorizeimageid"),
                "bankAccount", decoded(r.s("bankaccount")), "bankAccountCardID", r.s("bankaccountcardid"),
                "operatorName", decoded(r.s("operatorname")), "operatorCardID", r.s("operatorcardid"),
                "operatorMobile", r.s("operatormobile"), "orgVerifyStatus", 0L);
        store().touch();
        return st(1);
    }

    /** Puts the kept form of the type in review (2): -1 when none of the type is kept, 10001 when one is in review or passed. */
    private static Object organizationToReview(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (u.l("orgVerifyStatus") == 1 || u.l("orgVerifyStatus") == 2) return ok("status", 10001, "message", Ops.enc("机构认证审核中"));
        if (u.s("orgName").isEmpty() || u.l("orgType") != r.l("type", 1)) return st(-1);
        u.set("orgVerifyStatus", 2L, "orgVerifyTime", Ops.now());
        store().touch();
        return st(1);
    }

    /** The form last kept for the type, to fill the page again (empty fields for another type or none). */
    private static Object organizationDetail(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        boolean same = u.l("orgType") == r.l("type", 1);
        java.util.Map<String, Object> m = ok("verifyType", r.l("type", 1));
        for (String f : ORG_FIELDS) m.put(f, same ? u.s(f) : "");
        return m;
    }

    /** A test's own call, as the review staff would: passes the organization verification in review. */
    public static synchronized void passOrganization(String mobile) {
        Row u = Ops.byMobile(mobile);
        if (u == null || u.l("orgVerifyStatus") != 2) return;
        u.set("orgVerifyStatus", 1L, "orgVerifyTime", Ops.now());
        store().touch();
    }

    /** For tests: the organization verification's state (0 none, 2 in review, 1 passed) and the operator's name. */
    public static synchronized String organization(String mobile) {
        Row u = Ops.byMobile(mobile);
        return u == null ? null : u.l("orgVerifyStatus") + " " + u.s("operatorName");
    }

    /**
     * The new operator's name and card number (realname, identitycard), checked as the real-name three-item
     * check is here (the card number's checksum digit): 1; -1 not matching, with the checks left today
     * (checkNum); -2 no checks left today.
     */
    private static Object operatorCheck(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (failedToday(u.id(), "operator") >= CHECKS_A_DAY) return st(-2);
        if (r.s("realname").length() >= 2 && cardNumberOk(r.s("identitycard"))) return st(1);
        failCheck(u.id(), "operator");
        return ok("status", -1, "checkNum", Math.max(0, CHECKS_A_DAY - failedToday(u.id(), "operator")));
    }

    /** A passed organization's new operator, after the SMS code to the new mobile (-1 wrong, -2 expired): answers what is kept. */
    private static Object changeOperator(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (u.l("orgVerifyStatus") != 1) return ok("status", 10001, "message", Ops.enc("未通过机构认证"));
        int s = codeTo(r.s("operatormobile"), r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s);
        store().delete("codes", r.l("msgid", 0));
        u.set("operatorName", r.s("operatorname"), "operatorCardID", r.s("operatorcardid"), "operatorMobile", r.s("operatormobile"));
        store().touch();
        return ok("operatorname", u.s("operatorName"), "operatorcardid", u.s("operatorCardID"), "operatormobile", u.s("operatorMobile"));
    }

    // ---------------------------------------------------------------- mobile verification, appeals, profile

    /**
     * A code to m for verifying the user's identity by mobile, after the captcha: -4 empty, -5 bad format,
     * -2 no captcha, -3 captcha wrong. isbindloginmobile 1 when m is an account's login mobile already.
     */
    private static Object identityMobileSend(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m");
        if (m.isEmpty()) return st(-4);
        if (!m.matches("\\d{5,15}")) return st(-5);
        if (r.s("regcode").isEmpty()) return st(-2);
        if (checkCode(r.l("codeid", 0), r.s("regcode"), -3, -3) != 1) return st(-3);
        return ok("msgid", String.valueOf(newCode(m, "sms").id()), "mobile", m, "isbindloginmobile", Ops.byMobile(m) != null ? 1 : 0);
    }

    /**
     * The code sent to the mobile (m or phone; msgid and mobicode, or the older form's mobilecode and sn:
     * -1 wrong, -2 expired) makes it the user's verified mobile; with isbindtologinmobile=1 a user without a
     * login mobile gets it as one too (bindstatus 1) unless another account has it.
     */
    private static Object identityMobileVerify(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        boolean older = r.op.equals("identifyerify");
        String m = older ? r.s("phone") : r.s("m");
        int s = codeTo(m, r.l(older ? "mobilecode" : "msgid", 0), r.s(older ? "sn" : "mobicode"));
        if (s != 1) return st(s);
        store().delete("codes", r.l(older ? "mobilecode" : "msgid", 0));
        u.set("verifymobile", m, "verifyareacode", r.s("areacode"));
        boolean bind = r.s("isbindtologinmobile").equals("1") && u.s("mobile").isEmpty() && Ops.byMobile(m) == null;
        if (bind) u.set("mobile", m, "areacode", r.s("areacode"));
        store().touch();
        return ok("bindstatus", bind ? 1 : 0);
    }

    /** The verified mobile is typed again before it is changed: 1 it matches; -1 it doesn't, restcount checks left today. */
    private static Object checkVerifyMobile(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String own = u.s("verifymobile").isEmpty() ? u.s("mobile") : u.s("verifymobile");
        if (failedToday(u.id(), "verifymobile") < CHECKS_A_DAY && !own.isEmpty() && own.equals(r.s("m"))) return st(1);
        if (failedToday(u.id(), "verifymobile") < CHECKS_A_DAY) failCheck(u.id(), "verifymobile");
        return ok("status", -1, "restcount", Math.max(0, CHECKS_A_DAY - failedToday(u.id(), "verifymobile")));
    }

    /** isvalid 1 and validmobile when the user has a verified (or login) mobile. */
    private static Object validInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = u.s("verifymobile").isEmpty() ? u.s("mobile") : u.s("verifymobile");
        return ok("isvalid", m.isEmpty() ? "0" : "1", "validmobile", m);
    }

    /** appealcheckstatus of the user's appeal to change the login (type 1) or pay (2) mobile: 1 in review, 0 none. */
    private static Object appealResult(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        return ok("appealcheckstatus", appealInReview(u.id(), r.s("type")) ? 1 : 0);
    }

    private static boolean appealInReview(long uid, String type) {
        return store().first("appeals", a -> a.l("uid") == uid && a.s("type").equals(type) && a.l("status") == 1) != null;
    }

    /**
     * An appeal to change the login (mobiletype 1) or pay (2) mobile to m, after the SMS code to m (msgid,
     * mobicode: -1 wrong, -2 expired): kept in review (the identity photo goes with it). -3 the same mobile,
     * -4 another account has it, -5 one is in review already.
     */
    private static Object submitAppeal(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        String m = r.s("m"), type = r.s("mobiletype");
        if (m.equals(type.equals("2") ? payMobile(u) : u.s("mobile"))) return st(-3);
        Row other = type.equals("2") ? payMobileOwner(m) : Ops.byMobile(m);
        if (other != null && other.id() != u.id()) return st(-4);
        if (appealInReview(u.id(), type)) return st(-5);
        int s = codeTo(m, r.l("msgid", 0), r.s("mobicode"));
        if (s != 1) return st(s);
        store().delete("codes", r.l("msgid", 0));
        store().insert("appeals", "uid", u.id(), "type", type, "mobile", m, "areacode", r.s("areacode"),
                "idphoto", Commerce.wallet(u.id()).s("idphoto"), "status", 1L, "time", Ops.now());
        store().touch();
        return ok("mobile", m);
    }

    /** The counts of the user's contacts: follows, fans, users sharing a circle with the user, visitors. */
    private static Object contactCounts(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        java.util.Set<Long> circles = new java.util.HashSet<>(), friends = new java.util.HashSet<>();
        for (Row m : store().find("circlemembers", m -> m.l("uid") == u.id())) circles.add(m.l("circle"));
        for (Row m : store().find("circlemembers", m -> circles.contains(m.l("circle")) && m.l("uid") != u.id())) friends.add(m.l("uid"));
        return ok("follownum", Ops.count("follows", u.id()), "fansnum", store().find("follows", f -> f.l("to") == u.id()).size(),
                "circlefriendnum", friends.size(), "visitnum", store().find("visits", v -> v.l("to") == u.id()).size());
    }

    /** Name changes a year (the number the screen's own example shows). */
    private static final int NAME_CHANGES_A_YEAR = 3;

    /** An organization's name changes this year: ischecking 0 (changes take effect at once), the changes left. */
    private static Object nameChangeInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(c.get(java.util.Calendar.YEAR), java.util.Calendar.JANUARY, 1, 0, 0, 0);
        long from = c.getTimeInMillis();
        int used = store().find("namechanges", x -> x.l("uid") == u.id() && x.l("time") >= from).size();
        return ok("ischecking", 0, "maxchangetimes", NAME_CHANGES_A_YEAR, "overpluschangetimes", Math.max(0, NAME_CHANGES_A_YEAR - used));
    }

    /** The home page's background picture (part android_image1), kept as a file; UBgPhoto is its address. */
    private static Object uploadBackground(Req r) {
        Row u = r.user();
        if (u == null) return Json.obj("status", -100, "UBgPhoto", "");
        String bg = Ops.keepFile(r, "android_image1");
        if (bg == null) return Json.obj("status", -1, "UBgPhoto", "");
        u.put("bg", bg);
        store().touch();
        return ok("UBgPhoto", bg);
    }
}
