// Part of the stand-in for the app's web service: the commerce ops (VIP cards and orders, wallet, coupons).
package stubserver;

import static stubserver.Ops.enc;
import static stubserver.Ops.now;
import static stubserver.Ops.ok;
import static stubserver.Ops.on;
import static stubserver.Ops.st;
import static stubserver.Ops.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Server.Req;
import stubserver.Store.Row;

/**
 * VIP cards come from the data file data/commerce.json (see {@link Store#data}). An order ("orders": uid, kind, amount,
 * paytype, orderstatus) is made for each purchase, recharge or tip; third-party pay goes through
 * the pay SDK stand-ins, which answer unpaid, so its orders stay at orderstatus 1 (unpaid).
 * Each user's wallet ("wallets": accountstatus 0 not verified / 1 verified / 2 frozen /
 * 3 in review / 4 refused, paystatus 0/1 security set, balance) is kept with its movements
 * ("walletlogs") and coupons ("coupons").
 */
public final class Commerce {
    private Commerce() {
    }

    static void register() {
        on("vip", "getvipdetailinfo", Commerce::vipDetail);
        on("vip", "getvipcontinuousbuyinfo", Commerce::continuousInfo);
        on("vip", "getvipquicklybuyinfo", Commerce::vipDetail); // the quick-buy dialog reads the same fields
        on("payhandler", "vipthirdplatformpurchase", r -> thirdPartyOrder(r, "vip", cardPrice(r)));
        on("payhandler", "continuousvipthirdpurchase", Commerce::continuousOrder);
        on("payhandler", "vipbalancepurchase", Commerce::balancePurchase);
        on("payhandler", "recharge", r -> thirdPartyOrder(r, "recharge", -1));
        on("payhandler", "reward", r -> thirdPartyOrder(r, "reward", -1));
        on("payhandler", "balancereward", Commerce::balanceReward);
        on("queryhandler", "productorderquery,singleorderquery,continuousviporderquery", Commerce::orderQuery);
        on("queryhandler", "getaccountbalance", r -> r.user() == null ? st(-100)
                : ok("balance", wallet(r.uid()).get("balance"), "paystatus", wallet(r.uid()).l("paystatus"),
                        "accountstatus", wallet(r.uid()).l("accountstatus"), "token", token(r.uid())));
        on("eproduct", "cancelpayorder", Commerce::cancelOrder);
        on("accounthandler", "getaccountstatus", Commerce::accountStatus);
        on("accounthandler", "applyrewardplay", Commerce::applyRewardPlay);
        on("queryhandler", "getaccountdetaillist", Commerce::walletLogs);
        on("queryhandler", "getorgaccountlist", r -> r.user() == null ? st(-100) : ok("list", new ArrayList<>()));
        on("transferhandler", "getbindaccount", Commerce::bindAccount);
        on("transferhandler", "applycash", Commerce::applyCash);
        on("myeproduct", "getcoupon", Commerce::coupons);
        on("myeproduct", "clearexpirecoupon", Commerce::clearExpiredCoupons);
        // creator
        on("reporthandler", "getmonthlyincomelist", r -> income(r, false));
        on("reporthandler", "getvideomonthlyincomelist", r -> income(r, true));
        on("accounthandler", "getrealnameauthenticationinfo", Commerce::realName);
        on("article", "getcategoryinfobyartid", Commerce::articleFolder);
        on("article", "getoriginalactivitylist", r -> ok("activitylist", data().getOrDefault("originalactivities", new ArrayList<>())));
        on("article", "submitoriginal", Commerce::submitOriginal);
        // e-book store
        on("eproduct", "getbookstoreclass", r -> ok("classitem", data().getOrDefault("bookclasses", new ArrayList<>()), "timestamp", 1));
        on("eproduct", "getebookhomepage", r -> ok("timestamp", now(), "homepagelist",
                List.of(Json.obj("classid", -3, "data", bookItems(r, 0)), Json.obj("classid", -4, "data", bookItems(r, 0)))));
        on("eproduct", "getebooklistbyclassid", r -> ok("listitem", r.l("pagenum", 1) > 1 ? new ArrayList<>() : bookItems(r, r.l("classid", 0)),
                "recommenditem", new ArrayList<>()));
        on("eproduct", "getproductinfo", Commerce::productInfo);
        on("eproduct", "getcatelog", Commerce::catalog);
        on("eproduct", "getebookrecommendnew", r -> ok("recommenditem", new ArrayList<>(), "readingitem", new ArrayList<>()));
        on("eproduct", "getproductcomment", r -> ok("commentcount", 0, "commentitem", new ArrayList<>()));
        on("eproduct", "getshareinfo", Commerce::shareInfo);
        on("eproduct", "getgive1get1shareinfo", Commerce::shareInfo);
        on("myeproduct", "queryebookstatus", Commerce::bookStatus);
        on("mybook", "favoriteproduct", Commerce::favorite);
        on("eproductdownload", "getepubinfo", Commerce::epubInfo);
        on("eproductdownload", "testfile", r -> st(token(r) != null ? 1 : -2));
        on("eproductdownload", "downloadfile", Commerce::epubFile);
        on("eproductdownload", "cleartoken", r -> {
            Row t = token(r);
            if (t != null) store().delete("booktokens", t.id());
            return st(1);
        });
    }

    /** The data file data/commerce.json: "vip" (vipid, description) and "vipcards". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> data() {
        Object d = Store.dataJson("commerce.json");
        return d instanceof Map ? (Map<String, Object>) d : new java.util.HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static String vip(String key) {
        Object v = data().get("vip");
        Object x = v instanceof Map ? ((Map<String, Object>) v).get(key) : null;
        return x == null ? "" : x.toString();
    }

    /** A test's own call: the wallet as the real-name and security-setting screens leave it. */
    public static synchronized void setWallet(String mobile, int accountStatus, int payStatus) {
        Row u = Ops.byMobile(mobile);
        if (u == null) return;
        wallet(u.id()).set("accountstatus", accountStatus, "paystatus", payStatus);
        store().touch();
    }

    /** The wallet's balance (yuan) of the user with this mobile number, or -1 if none. */
    public static synchronized double balance(String mobile) {
        Row u = Ops.byMobile(mobile);
        return u == null ? -1 : ((Number) wallet(u.id()).get("balance")).doubleValue();
    }

    /** The orderstatus of each order of the user with this mobile number, in order, comma-separated. */
    public static synchronized String orderStatuses(String mobile) {
        Row u = Ops.byMobile(mobile);
        StringBuilder sb = new StringBuilder();
        if (u != null) for (Row o : store().find("orders", x -> x.l("uid") == u.id())) sb.append(sb.length() > 0 ? "," : "").append(o.l("orderstatus"));
        return sb.toString();
    }

    /** The VIP level the stand-in holds for the user with this mobile number. */
    public static synchronized long vipLevel(String mobile) {
        Row u = Ops.byMobile(mobile);
        return u == null ? -1 : u.l("viplevel");
    }

    static Row wallet(long uid) {
        Row w = store().first("wallets", x -> x.l("uid") == uid);
        if (w == null) w = store().insert("wallets", "uid", uid, "accountstatus", 0L, "paystatus", 0L, "balance", 0.0);
        return w;
    }

    /** The pay token the app passes back with a balance payment: "-1" until the security setting is done. */
    static String token(long uid) {
        Row w = wallet(uid);
        return w.l("paystatus") == 1 ? "w" + w.id() : "-1";
    }

    // ---------------------------------------------------------------- VIP

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cards() {
        List<Map<String, Object>> list = new ArrayList<>();
        Object all = data().get("vipcards");
        if (!(all instanceof List)) return list;
        for (Object o : (List<Object>) all) {
            Map<String, Object> c = (Map<String, Object>) o;
            double price = ((Number) c.get("pcprice")).doubleValue();
            int months = ((Number) c.get("months")).intValue();
            int type = ((Number) c.get("cardtype")).intValue();
            list.add(Json.obj("cardid", String.valueOf(c.get("cardid")), "cardtype", type, "cardname", c.get("cardname"),
                    "pcprice", price, "iosprice", price, "displaypcprice", price,
                    "averagemonthlypcprice", Math.round(price / months * 100) / 100.0, "economizationpcprice", 0,
                    "iscontinuouscard", type == 5 ? 1 : 0, "ispurchasedcontinuouscard", 0, "pcfirstbuyprice", price,
                    "ishot", 0, "hottext", "", "givescoreamount", 0, "ispreferential", 0, "preferentialmode", 0,
                    "preferentialtype", 0, "preferentialtitle", "", "preferentialdiscount", 0,
                    "preferentialpcprice", price, "preferentialiosprice", price, "months", months));
        }
        return list;
    }

    static Map<String, Object> card(String id) {
        for (Map<String, Object> c : cards()) if (c.get("cardid").equals(id)) return c;
        return null;
    }

    /** The price of the card asked for; -4 (off the shelf) for an unknown card. */
    private static double cardPrice(Req r) {
        Map<String, Object> c = card(r.s("cardid"));
        return c == null ? -4 : ((Number) c.get("pcprice")).doubleValue();
    }

    private static Object vipDetail(Req r) {
        Row u = r.user();
        long uid = r.uid();
        Row w = uid > 0 ? wallet(uid) : null;
        return ok("vipid", vip("vipid"),
                "mylevel", u == null ? 0 : u.l("viplevel"), "isexpired", u == null || u.l("viplevel") == 0 ? 1 : u.l("vipisexpired"),
                "expiretime", u == null ? 0 : u.l("vipexpiretime"), "vipexperience", "0", "vipupgradeneedexperience", "0",
                "maxgivesigncard", 0, "discount", 1, "description", enc(vip("description")),
                "onsale", 1, "ishavecontinuouscard", 0, "nextfeedeductiontime", 0,
                "iswalletverify", w != null && w.l("accountstatus") == 1 ? 1 : 0,
                "paystatus", w == null ? 0 : w.l("paystatus"), "accountstatus", w == null ? 0 : w.l("accountstatus"),
                "token", enc(uid > 0 ? token(uid) : "-1"), "walletbalance", w == null ? 0.0 : w.get("balance"),
                "isopenvipactivity", 0, "vipactivityinfo", "",
                "childcardinfo", cards(), "recommend", new ArrayList<>());
    }

    private static Object continuousInfo(Req r) {
        if (r.user() == null) return st(-100);
        Row o = store().first("orders", x -> x.l("uid") == r.uid() && x.s("kind").equals("continuous") && x.l("orderstatus") >= 3);
        return ok("ishavecontinuouscard", o != null ? 1 : 0, "channel", 0, "signstatus", o != null ? 1 : 0,
                "paytype", o != null ? o.l("paytype") : 0, "nextfeedeductiontime", 0,
                "nextfeedeductionamountinfo", "", "docorderid", o != null ? String.valueOf(o.id()) : "");
    }

    /**
     * Makes an unpaid order for a third-party payment: paytype 3 WeChat (prepay fields), 4 Alipay
     * (orderstr). price is the amount the order must carry (-4 unknown card, -1 any amount).
     */
    private static Object thirdPartyOrder(Req r, String kind, double price) {
        if (r.user() == null) return st(-100);
        if (price == -4) return st(-4);
        String amountText = r.s("payamount").isEmpty() ? r.s("amount") : r.s("payamount");
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            return st(-1);
        }
        if (amount <= 0 || (price >= 0 && Math.abs(amount - price) > 0.001)) return st(-1);
        Row o = store().insert("orders", "uid", r.uid(), "kind", kind, "cardid", r.s("cardid"), "amount", amount,
                "paytype", r.l("paytype", 0), "orderstatus", 1L, "time", now(), "to", r.s("aid"));
        return payFields(o, r.l("paytype", 0) == 3 || (kind.equals("continuous") && r.l("paytype", 0) == 1));
    }

    private static Map<String, Object> payFields(Row o, boolean weixin) {
        String id = String.valueOf(o.id());
        if (weixin) {
            return ok("orderid", id, "prepay_id", "wx" + id, "nonce_str", Long.toHexString(o.l("time")),
                    "timestamp", String.valueOf(o.l("time") / 1000), "sign", Long.toHexString(o.id() * 31 + o.l("time")),
                    "pre_entrustweb_id", "wx" + id);
        }
        return ok("orderid", id, "orderstr", "out_trade_no=" + id + "&total_amount=" + o.get("amount"));
    }

    private static Object continuousOrder(Req r) {
        Map<String, Object> c = card(r.s("cardid"));
        if (c == null || ((Number) c.get("cardtype")).intValue() != 5) return st(-1);
        if (store().first("orders", x -> x.l("uid") == r.uid() && x.s("kind").equals("continuous") && x.l("orderstatus") >= 3) != null) {
            return st(-3);
        }
        return thirdPartyOrder(r, "continuous", ((Number) c.get("pcfirstbuyprice")).doubleValue());
    }

    /** -6 frozen, -8 not verified, -100 no valid token, -5 balance too low. */
    private static int balanceCheck(Req r, double amount) {
        Row w = wallet(r.uid());
        if (w.l("accountstatus") == 2) return -6;
        if (w.l("accountstatus") != 1) return -8;
        if (!r.s("token").equals(token(r.uid()))) return -100;
        if (((Number) w.get("balance")).doubleValue() < amount) return -5;
        return 1;
    }

    private static void spend(Req r, double amount, String name, int orderType) {
        Row w = wallet(r.uid());
        w.put("balance", ((Number) w.get("balance")).doubleValue() - amount);
        Row o = store().insert("orders", "uid", r.uid(), "kind", name, "amount", amount, "paytype", 1L,
                "orderstatus", 3L, "time", now());
        log(r.uid(), -amount, o.id(), name, orderType);
    }

    private static Object balancePurchase(Req r) {
        if (r.user() == null) return st(-100);
        Map<String, Object> c = card(r.s("cardid"));
        if (c == null) return st(-4);
        double price = ((Number) c.get("pcprice")).doubleValue();
        if (Math.abs(r.l("payamount", -1) - price) > 0.001 && !r.s("payamount").equals(String.valueOf(price))) {
            try {
                if (Math.abs(Double.parseDouble(r.s("payamount")) - price) > 0.001) return st(-1);
            } catch (NumberFormatException e) {
                return st(-1);
            }
        }
        int s = balanceCheck(r, price);
        if (s != 1) return st(s);
        spend(r, price, String.valueOf(c.get("cardname")), 2);
        Row u = r.user();
        long months = ((Number) c.get("months")).longValue();
        long from = Math.max(now(), u.l("vipexpiretime"));
        u.set("viplevel", Math.max(1, u.l("viplevel")), "vipisexpired", 0L, "vipexpiretime", from + months * 30L * 24 * 3600 * 1000);
        store().touch();
        return st(1);
    }

    private static Object balanceReward(Req r) {
        if (r.user() == null) return st(-100);
        double amount;
        try {
            amount = Double.parseDouble(r.s("payamount").isEmpty() ? r.s("amount") : r.s("payamount"));
        } catch (NumberFormatException e) {
            return st(-1);
        }
        int s = balanceCheck(r, amount);
        if (s != 1) return st(s);
        spend(r, amount, "打赏", 3);
        Row a = store().get("articles", r.l("aid", 0));
        if (a != null) {
            Row w = wallet(a.l("uid"));
            w.put("balance", ((Number) w.get("balance")).doubleValue() + amount);
            Row o = store().insert("orders", "uid", r.uid(), "kind", "reward", "amount", amount, "paytype", 1L,
                    "orderstatus", 3L, "time", now(), "to", String.valueOf(a.id()), "msg", r.s("rewardmsg"));
            log(a.l("uid"), amount, o.id(), "打赏收入", 3);
        }
        store().touch();
        return st(1);
    }

    /** orderinfo of one of the caller's orders: orderstatus 1 unpaid, 3 paid. */
    private static Object orderQuery(Req r) {
        Row o = store().get("orders", r.l("docorderid", 0));
        if (o == null || o.l("uid") != r.uid()) return st(-1);
        return ok("orderinfo", Json.obj("orderstatus", o.l("orderstatus"), "amount", o.get("amount"),
                "outorderid", o.l("orderstatus") >= 3 ? "p" + o.id() : ""),
                "orderstatus", o.l("orderstatus"), "signstatus", o.l("orderstatus") >= 3 ? 1 : 0);
    }

    private static Object cancelOrder(Req r) {
        Row o = store().get("orders", r.l("docorderid", 0));
        if (o == null || o.l("uid") != r.uid()) return st(-1);
        if (o.l("orderstatus") == 1) o.put("orderstatus", 5L);
        store().touch();
        return ok("isshowcoupondialog", 0, "showcoupondialogtimes", 0);
    }

    // ---------------------------------------------------------------- wallet

    static void log(long uid, double money, long orderId, String name, int orderType) {
        store().insert("walletlogs", "uid", uid, "money", money, "orderid", orderId, "name", name,
                "ordertype", orderType, "time", now());
    }

    private static Object accountStatus(Req r) {
        if (r.user() == null) return st(-100);
        Row w = wallet(r.uid());
        double balance = ((Number) w.get("balance")).doubleValue();
        return ok("accountstatus", w.l("accountstatus"), "paystatus", w.l("paystatus"), "amount", balance,
                "sumbalance", balance, "sumtransfermoney", 0.0, "docmoney", 0.0,
                "couponnum", store().find("coupons", c -> c.l("uid") == r.uid() && c.l("expire") > now()).size(),
                "reason", enc(w.s("reason")), "applytime", w.s("applytime"), "totalwithdrawmoney", 0.0,
                "waitwithdrawmoney", 0.0, "waitcalculatemoney", 0.0);
    }

    /** Turns on tipping for the caller's articles: -1 when the wallet is not verified. */
    private static Object applyRewardPlay(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (wallet(u.id()).l("accountstatus") != 1) return st(-1);
        u.put("rewardplay", 1L);
        store().touch();
        return st(1);
    }

    /**
     * The caller's wallet movements between startdate and enddate (yyyy-MM-dd; else the last 30 days), newest first;
     * dn a page, pagenum from 1; type 1 income, 2 spending; with the range (ms) and the sum the detail pages show.
     */
    private static Object walletLogs(Req r) {
        if (r.user() == null) return st(-100);
        int type = (int) r.l("type", 0);
        long end = now(), start = end - 30L * 24 * 3600 * 1000;
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            if (!r.s("startdate").isEmpty()) start = day.parse(r.s("startdate")).getTime();
            if (!r.s("enddate").isEmpty()) end = day.parse(r.s("enddate")).getTime() + 24L * 3600 * 1000 - 1;
        } catch (java.text.ParseException e) {
            return st(-1);
        }
        long from = start, to = end;
        List<Row> rows = store().find("walletlogs", x -> x.l("uid") == r.uid() && x.l("time") >= from && x.l("time") <= to
                && (type == 0 || (type == 1) == (((Number) x.get("money")).doubleValue() > 0)));
        java.util.Collections.reverse(rows);
        int dn = (int) Math.max(1, r.l("dn", 20)), page = (int) Math.max(1, r.l("pagenum", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * dn; i < rows.size() && i < page * dn; i++) {
            Row x = rows.get(i);
            double money = ((Number) x.get("money")).doubleValue();
            list.add(Json.obj("money", String.format("%.2f", Math.abs(money)), "moneyType", money > 0 ? 1 : 2,
                    "orderID", String.valueOf(x.l("orderid")), "orderName", x.s("name"), "orderType", x.l("ordertype"),
                    "orgOrderType", 0, "showDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(x.l("time")))));
        }
        double sum = 0;
        for (Row x : rows) sum += ((Number) x.get("money")).doubleValue();
        return ok("list", list, "total", rows.size(), "startdate", from, "enddate", to, "totalmoney", String.format("%.2f", Math.abs(sum)));
    }

    private static Object bindAccount(Req r) {
        if (r.user() == null) return st(-100);
        Row w = wallet(r.uid());
        return ok("account", w.s("bindaccount"), "accountname", w.s("bindname"), "accounttype", w.s("bindaccount").isEmpty() ? 0 : 1,
                "balance", w.get("balance"), "sumbalance", w.get("balance"), "token", token(r.uid()));
    }

    /** A withdrawal: the amount leaves the balance at once; -5 more than the balance. */
    private static Object applyCash(Req r) {
        if (r.user() == null) return st(-100);
        double amount;
        try {
            amount = Double.parseDouble(r.s("amount").isEmpty() ? r.s("money") : r.s("amount"));
        } catch (NumberFormatException e) {
            return st(-1);
        }
        if (amount <= 0) return st(-1);
        int s = balanceCheck(r, amount);
        if (s != 1) return st(s);
        spend(r, amount, "提现", 4);
        store().touch();
        return st(1);
    }

    private static Object coupons(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row c : store().find("coupons", x -> x.l("uid") == r.uid())) {
            list.add(Json.obj("couponid", c.id(), "name", c.s("name"), "amount", c.get("amount"), "type", c.l("type"),
                    "validtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.l("expire"))),
                    "info", c.s("info"), "useinfo", c.s("info"), "best", 0, "useconditiontype", 0, "useconditioninfo", "",
                    "reachamount", 0, "isexpire", c.l("expire") > now() ? 0 : 1));
        }
        return ok("couponnum", list.size(), "couponitem", list);
    }

    private static Object clearExpiredCoupons(Req r) {
        if (r.user() == null) return st(-100);
        for (Row c : store().find("coupons", x -> x.l("uid") == r.uid() && x.l("expire") <= now())) store().delete("coupons", c.id());
        return coupons(r);
    }

    // ---------------------------------------------------------------- e-books

    /**
     * The store's books: the EPUB files in the folder named by the system property stubserver.books,
     * described by books.json beside them: {"books": [{"productid", "file", "productname", "productauthor",
     * "pcprice", "isfree" (1 free), "trialchapters" (chapters a trial copy holds), "classid"}]}.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> books() {
        List<Map<String, Object>> list = new ArrayList<>();
        String dir = System.getProperty("stubserver.books");
        if (dir == null) return list;
        try {
            Object d = Json.parse(new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "books.json").toPath()),
                    java.nio.charset.StandardCharsets.UTF_8));
            Object all = d instanceof Map ? ((Map<String, Object>) d).get("books") : null;
            if (all instanceof List) for (Object b : (List<Object>) all) list.add((Map<String, Object>) b);
        } catch (Exception e) {
            Server.log("books of " + dir + " not read: " + e);
        }
        return list;
    }

    static Map<String, Object> book(long id) {
        for (Map<String, Object> b : books()) if (((Number) b.get("productid")).longValue() == id) return b;
        return null;
    }

    private static String str(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v == null ? "" : v.toString();
    }

    private static double num(Map<String, Object> b, String k) {
        Object v = b.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    private static boolean purchased(long uid, long productId) {
        return store().first("orders", x -> x.l("uid") == uid && x.s("kind").equals("book")
                && x.l("productid") == productId && x.l("orderstatus") >= 3) != null;
    }

    private static Map<String, Object> bookItem(Map<String, Object> b) {
        return Json.obj("productID", b.get("productid"), "productName", str(b, "productname"), "productType", 1,
                "productAuthor", str(b, "productauthor"), "productPhoto", "", "appIntroduction", str(b, "introduction"),
                "classID", (long) num(b, "classid"), "isfree", (int) num(b, "isfree"), "price", num(b, "pcprice"),
                "onsale", 1, "isvipproduct", 0, "isVipBook", 0, "wordnum", 0, "readnum", 0);
    }

    private static List<Object> bookItems(Req r, long classId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : books()) if (classId <= 0 || (long) num(b, "classid") == classId) list.add(bookItem(b));
        return list;
    }

    private static Object productInfo(Req r) {
        Map<String, Object> b = book(r.l("productid", 0));
        if (b == null) return st(-1);
        long id = r.l("productid", 0);
        java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
        return ok("producttype", 1, "productid", id, "productname", enc(str(b, "productname")),
                "productauthor", enc(str(b, "productauthor")), "appintroduction", enc(str(b, "introduction")),
                "appgraphicintroduction", new ArrayList<>(), "appgraphicintroductionimg", new ArrayList<>(),
                "producttranslator", "", "suppliername", "", "productpublication", "", "productpublicationdate", "",
                "productisbn", "", "productbookprices", num(b, "pcprice"), "productsize", f.length() / 1024.0 / 1024.0,
                "classname", "", "parentclassname", "", "brand", "", "wordnum", 0, "readnum", 0,
                "isfavorite", store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id) != null ? 1 : 0,
                "ispurchased", purchased(r.uid(), id) ? 1 : 0, "isvipproduct", 0, "limittype", 0, "limitdiscount", 1,
                "shareurl", "", "onsale", 1, "limittime", 0, "limitpcprice", num(b, "pcprice"), "islimitprice", 0,
                "pcprice", num(b, "pcprice"), "isgivebook", 0, "isfree", (int) num(b, "isfree"),
                "productphotolist", List.of(str(b, "productphoto")), "isvipbook", 0);
    }

    /** The chapters of the book's EPUB (its spine), by their titles or file names. */
    private static Object catalog(Req r) {
        Map<String, Object> b = book(r.l("productid", 0));
        if (b == null) return st(-1);
        List<Object> list = new ArrayList<>();
        try {
            List<String> chapters = spine(new java.io.File(System.getProperty("stubserver.books"), str(b, "file")));
            for (int i = 0; i < chapters.size(); i++) {
                String name = chapters.get(i);
                list.add(Json.obj("itemID", i + 1, "catelogID", i + 1, "parentcatelogID", 0, "level", 1,
                        "isread", num(b, "isfree") == 1 || i < num(b, "trialchapters") ? 1 : 0,
                        "catelogName", name.substring(name.lastIndexOf('/') + 1)));
            }
        } catch (Exception e) {
            return st(-1);
        }
        return ok("catelogitem", list);
    }

    private static Object shareInfo(Req r) {
        Map<String, Object> b = book(r.l("productid", 0));
        if (b == null) return st(-1);
        return ok("productname", enc(str(b, "productname")), "productauthor", enc(str(b, "productauthor")),
                "appintroduction", enc(str(b, "introduction")), "productshareurl", "", "productphoto", "", "readnum", 0,
                "sharetitle", enc(str(b, "productname")), "shareintroduction", enc(str(b, "introduction")));
    }

    private static Object bookStatus(Req r) {
        long id = r.l("productid", 0);
        if (book(id) == null) return st(-1);
        return ok("items", List.of(Json.obj("productid", id,
                "isfavorite", store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id) != null ? 1 : 0,
                "ispurchased", purchased(r.uid(), id) ? 1 : 0)));
    }

    /** Puts the book on the caller's shelf; -2 when it is not on sale. */
    private static Object favorite(Req r) {
        long id = r.l("productid", 0);
        if (r.user() == null) return st(-100);
        if (book(id) == null) return st(-2);
        if (store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id) == null) {
            store().insert("bookshelf", "uid", r.uid(), "productid", id, "time", now());
        }
        return st(1);
    }

    private static Row token(Req r) {
        return store().first("booktokens", x -> x.s("token").equals(r.s("token")) && x.l("productid") == r.l("productid", 0));
    }

    /**
     * Download info of a book: type 2 the whole book (free, or bought), type 1 the trial copy. productinfo is
     * the book's key, encrypted with the RSA public key the app sends (pubk, X.509, Base64), as the app decrypts
     * it with its private key.
     */
    private static Object epubInfo(Req r) throws Exception {
        long id = r.l("productid", 0);
        Map<String, Object> b = book(id);
        if (b == null) return st(-1);
        boolean whole = r.l("type", 0) == 2;
        if (whole && num(b, "isfree") != 1 && !purchased(r.uid(), id)) return st(-3);
        java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(java.util.Base64.getMimeDecoder().decode(r.s("pubk"))));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
        String secret = Long.toHexString(Double.doubleToLongBits(Math.random())) + id;
        String info = java.util.Base64.getEncoder().encodeToString(cipher.doFinal(secret.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        Row t = store().insert("booktokens", "token", Long.toHexString(Double.doubleToLongBits(Math.random())),
                "productid", id, "uid", r.uid(), "whole", whole ? 1L : 0L);
        byte[] file = epub(b, whole);
        return ok("token", t.s("token"), "productsize", file.length / 1024.0 / 1024.0, "productinfo", enc(info),
                "deadline", 0, "languagetype", 0);
    }

    private static Object epubFile(Req r) throws Exception {
        Row t = token(r);
        if (t == null) return null;
        Map<String, Object> b = book(t.l("productid"));
        r.contentType = "application/epub+zip";
        return epub(b, t.l("whole") == 1);
    }

    /** The spine of an EPUB: its chapter files in reading order, as paths in the zip. */
    static List<String> spine(java.io.File f) throws Exception {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f)) {
            String container = new String(zip.getInputStream(zip.getEntry("META-INF/container.xml")).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("full-path=\"([^\"]+)\"").matcher(container);
            if (!m.find()) return new ArrayList<>();
            String opfPath = m.group(1);
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            String opf = new String(zip.getInputStream(zip.getEntry(opfPath)).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            Map<String, String> hrefs = new java.util.HashMap<>();
            java.util.regex.Matcher items = java.util.regex.Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (items.find()) hrefs.put(attr(items.group(), "id"), attr(items.group(), "href"));
            List<String> out = new ArrayList<>();
            java.util.regex.Matcher refs = java.util.regex.Pattern.compile("<itemref\\s[^>]*>").matcher(opf);
            while (refs.find()) {
                String href = hrefs.get(attr(refs.group(), "idref"));
                if (href != null) out.add(base + href);
            }
            return out;
        }
    }

    private static String attr(String tag, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** The book's EPUB; a trial copy leaves out the chapters after the first trialchapters. */
    private static byte[] epub(Map<String, Object> b, boolean whole) throws Exception {
        java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
        if (whole || num(b, "isfree") == 1) return java.nio.file.Files.readAllBytes(f.toPath());
        List<String> chapters = spine(f);
        java.util.Set<String> left = new java.util.HashSet<>(chapters.subList(Math.min(chapters.size(), (int) num(b, "trialchapters")), chapters.size()));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f); java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
            for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries())) {
                if (left.contains(e.getName())) continue;
                z.putNextEntry(new java.util.zip.ZipEntry(e.getName()));
                z.write(zip.getInputStream(e).readAllBytes());
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- creator

    /**
     * Income of the caller's original articles (video ones with video): per article its reads and the tips it
     * was paid (tip orders at orderstatus 3 or above; the pay stand-ins leave them unpaid).
     */
    private static Object income(Req r, boolean video) {
        if (r.user() == null) return st(-100);
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Row a : store().find("articles", x -> x.l("uid") == r.uid() && x.s("original").equals("1")
                && x.s("video").equals(video ? "1" : ""))) {
            double paid = 0;
            for (Row o : store().find("orders", x -> x.s("kind").equals("reward") && x.l("orderstatus") >= 3
                    && x.s("to").equals(String.valueOf(a.id())))) paid += ((Number) o.get("amount")).doubleValue();
            total += paid;
            list.add(Json.obj("ID", String.valueOf(a.id()), "artID", String.valueOf(a.id()), "artTitle", enc(a.s("title")),
                    "artType", video ? "1" : "0", "showDate", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(a.l("time"))),
                    "saveDate", "", "totalCount", String.valueOf(a.l("reads")), "pcCount", "0", "wapCount", String.valueOf(a.l("reads")),
                    "wxCount", "0", "totalIncome", String.format("%.2f", paid), "topID", "", "rank", "", "qualityIncome", "0.00",
                    "rankIncome", "0.00", "proportion", ""));
        }
        String t = String.format("%.2f", total);
        return ok("historyTotalIncome", t, "budgetTotalIncome", t, "totalRevenue", t, "list", list);
    }

    /** idcardstatus: 2 verified, 1 in review, 0 not verified, -1 refused (the wallet's accountstatus). */
    private static Object realName(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row w = wallet(u.id());
        long a = w.l("accountstatus");
        return ok("idcardstatus", a == 1 || a == 2 ? 2 : a == 3 ? 1 : a == 4 ? -1 : 0, "name", enc(w.s("realname")),
                "idcard", w.s("idcard"), "validmobile", u.s("mobile"));
    }

    /** The folder of one of the caller's articles; isvisible 0 when that folder or one above it is private. */
    private static Object articleFolder(Req r) {
        if (r.user() == null) return st(-100);
        Row a = store().get("articles", r.l("articleid", 0));
        if (a == null || a.l("uid") != r.uid()) return st(-1);
        long visible = 1;
        for (Row f = store().get("folders", a.l("folder")); f != null && visible == 1; f = store().get("folders", f.l("parent"))) {
            visible = f.l("visible");
        }
        return ok("categoryid", a.l("folder"), "isvisible", visible);
    }

    /**
     * An application for originality of one of the caller's articles: -1 when the caller's real name is not verified,
     * -4 while the article is being edited; else the article is marked "2" (in review) and public, with the contest
     * (activityid) it joins.
     */
    private static Object submitOriginal(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Row a = store().get("articles", r.l("aid", 0));
        if (a == null || a.l("uid") != u.id()) return st(-100);
        long status = wallet(u.id()).l("accountstatus");
        if (status != 1 && status != 2) return st(-1);
        if (a.l("editing") == 1) return st(-4);
        a.set("original", "2", "permission", "0", "originalactivity", r.s("activityid"));
        store().touch();
        return st(1);
    }

    /** The original mark ("0" none, "2" applied, "1" original) of the article with this title of the user with this mobile number. */
    public static synchronized String original(String mobile, String title) {
        Row u = Ops.byMobile(mobile);
        Row a = u == null ? null : store().first("articles", x -> x.l("uid") == u.id() && x.s("title").equals(title));
        return a == null ? null : a.s("original");
    }
}
