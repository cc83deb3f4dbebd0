// Part of the stand-in for the app's web service: the commerce ops (VIP cards and orders, wallet, coupons, e-books, read cards).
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
 * VIP cards and read cards come from the data file data/commerce.json (see {@link Store#data}). An order ("orders": uid,
 * kind vip / continuous / recharge / reward / withdraw / readcard / book / commission, name, amount, paytype,
 * orderstatus) is made for each purchase, recharge or tip; third-party pay goes through
 * the pay SDK stand-ins, which answer unpaid, so its orders stay at orderstatus 1 (unpaid).
 * Each user's wallet ("wallets": accountstatus 0 not verified / 1 verified / 2 frozen /
 * 3 in review / 4 refused, paystatus 0/1 security set, balance) is kept with its movements
 * ("walletlogs", ordertype as the order details read it: 1 / 2 tip received / paid, 7 withdrawal in hand,
 * 202 commission taken, 301 read card, 302 VIP; 201 commission earned, not in the balance) and coupons ("coupons").
 */
public final class Commerce {
    private Commerce() {
    }

    static void register() {
        on("vip", "getvipdetailinfo", Commerce::vipDetail);
        on("vip", "getviplevelinfo", Commerce::levelInfo);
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
        on("queryhandler", "getorgaccountlist", Commerce::orgOrders);
        on("transferhandler", "getbindaccount", Commerce::bindAccount);
        on("transferhandler", "applycash", Commerce::applyCash);
        on("myeproduct", "getcoupon", Commerce::coupons);
        on("myeproduct", "clearexpirecoupon", Commerce::clearExpiredCoupons);
        // creator
        on("reporthandler", "getmonthlyincomelist", r -> income(r, false));
        on("reporthandler", "getvideomonthlyincomelist", r -> income(r, true));
        on("reporthandler", "getbeginenddate", Commerce::incomeDates);
        on("reporthandler", "getartlist", r -> incomeDays(r, false));
        on("reporthandler", "getvideoartlist", r -> incomeDays(r, true));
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
        on("eproduct", "getproductcomment", Commerce::bookComments);
        on("eproduct", "getshareinfo", Commerce::shareInfo);
        on("eproduct", "getgive1get1shareinfo", Commerce::shareInfo);
        on("myeproduct", "queryebookstatus", Commerce::bookStatus);
        on("mybook", "favoriteproduct", Commerce::favorite);
        on("eproductdownload", "getepubinfo", Commerce::epubInfo);
        on("eproductdownload", "testfile", r -> st(token(r) != null ? 1 : -2));
        on("eproductdownload", "downloadfile", Commerce::epubFile);
        on("eproduct", "getmorelist", Commerce::moreList);
        on("eproduct", "addebookreadnum", Commerce::addReadNum);
        on("eproduct", "commentebook", Commerce::commentBook);
        on("eproduct", "getbookshelfebookinfo", Commerce::shelfBookInfo);
        on("eproduct", "getreadcontent", Commerce::readContent);
        on("eproduct", "mysearchepubnew", r -> r.user() == null ? st(-100) : searchBooks(r, true));
        on("eproduct", "searchepubnew", r -> searchBooks(r, false));
        on("bookimage", "", Commerce::bookImage); // the picture book's pictures (URLs that getreadcontent gives)
        on("myeproduct", "getpurchasedebook", Commerce::purchasedBooks);
        on("myeproduct", "receivecoupon", Commerce::receiveCoupons);
        // read cards
        on("readcard", "getreadcardintroduce", Commerce::cardIntroduce);
        on("readcard", "ispurchasedreadcard", Commerce::cardHeld);
        on("readcard", "getreadcardinfo", Commerce::cardInfo);
        on("readcard", "getcardbookstoreclass", Commerce::cardClasses);
        on("readcard", "getlistbycardclassid", Commerce::cardClassBooks);
        on("readcard", "getcardoverallinfo", Commerce::cardOverall);
        on("readcard", "getreadcardprice", Commerce::readCardPrice);
        on("readcard", "getcardpurchasedrecord", Commerce::cardRecords);
        on("readcard", "searchcardepub", Commerce::cardSearch);
        on("readcard", "getcardchoosenebook", Commerce::cardChosen);
        on("payhandler", "cardpurchase", r -> thirdPartyOrder(r, "readcard", cardOrderPrice(r)));
        on("payhandler", "cardbalancepurchase", Commerce::cardBalancePurchase);
        // orders, contracts, organizations, tips
        on("vip", "cancelcontract", Commerce::cancelContract);
        on("vip", "querycancelcontractresult", Commerce::cancelResult);
        on("queryhandler", "getorderdetail", Commerce::orderDetail);
        on("queryhandler", "getorgaccountdetail", Commerce::orgOrderLogs);
        on("queryhandler", "getinvoiceinfo", Commerce::invoiceInfo);
        on("queryhandler", "testpayc2", Commerce::testPayPassword);
        on("transferhandler", "submitinvoice", Commerce::submitInvoice);
        on("queryhandler", "gettipuserlist", Commerce::tipUsers);
        // spread and marketing
        on("accounthandler", "getmycommission", Commerce::myCommission);
        on("accounthandler", "withdrawmycommission", Commerce::withdrawCommission);
        on("accounthandler", "getmarketinginfo", Commerce::marketingInfo);
        on("transferhandler", "receivemarketing", Commerce::receiveMarketing);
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

    /** A test's own call: the wallet's balance (yuan) of the user with this mobile number, as a recharge paid would leave it. */
    public static synchronized void setBalance(String mobile, double yuan) {
        Row u = Ops.byMobile(mobile);
        if (u == null) return;
        wallet(u.id()).put("balance", yuan);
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

    /** The user's VIP level page: level, expiry, experience and the levels (data file) as a JSON text. */
    @SuppressWarnings("unchecked")
    private static Object levelInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        Object v = data().get("vip");
        Object levels = v instanceof Map ? ((Map<String, Object>) v).get("levelgradient") : null;
        return ok("mylevel", u.l("viplevel"), "isexpired", u.l("viplevel") == 0 ? 1 : u.l("vipisexpired"),
                "expiretime", u.l("vipexpiretime"), "myexperience", u.l("vipexperience"),
                "addexperienceperday", vip("addexperienceperday"), "reduceexperienceperday", vip("reduceexperienceperday"),
                "description", enc(vip("description")), "levelgradient", Json.write(levels == null ? new ArrayList<>() : levels));
    }

    private static Object continuousInfo(Req r) {
        if (r.user() == null) return st(-100);
        Row o = contract(r.uid());
        return ok("ishavecontinuouscard", o != null ? 1 : 0, "channel", 0, "signstatus", o != null ? 1 : 0,
                "paytype", o == null ? 0 : o.l("paytype") == 1 ? 3 : 2, "nextfeedeductiontime", 0,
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
                "paytype", r.l("paytype", 0), "orderstatus", 1L, "time", now(), "to", r.s("aid"), "bookid", r.s("bookid"),
                "pcardid", r.s("pcardid"), "name", orderName(kind, r));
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
        if (contract(r.uid()) != null) return st(-3);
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

    /** A balance payment: its paid order (paytype 1) and the wallet log, with the order type the wallet's rows pass on. */
    private static Row spend(Req r, double amount, String kind, String name, int orderType) {
        Row w = wallet(r.uid());
        w.put("balance", ((Number) w.get("balance")).doubleValue() - amount);
        Row o = store().insert("orders", "uid", r.uid(), "kind", kind, "name", name, "amount", amount, "paytype", 1L,
                "orderstatus", 3L, "time", now(), "cardid", r.s("cardid"), "pcardid", r.s("pcardid"), "to", r.s("aid"));
        log(r.uid(), -amount, o.id(), name, orderType);
        return o;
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
        spend(r, price, "vip", String.valueOf(c.get("cardname")), 302);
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
        Row o = spend(r, amount, "reward", "打赏", 2);
        o.put("msg", r.s("rewardmsg"));
        Row a = store().get("articles", r.l("aid", 0));
        if (a != null) {
            Row w = wallet(a.l("uid"));
            w.put("balance", ((Number) w.get("balance")).doubleValue() + amount);
            log(a.l("uid"), amount, o.id(), "打赏收入", 1);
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

    /** Cancels an unpaid order (5); the read card's buy panel names it by docorderid alone, without the user. */
    private static Object cancelOrder(Req r) {
        Row o = store().get("orders", r.l("docorderid", 0));
        if (o == null || (r.uid() != 0 && o.l("uid") != r.uid())) return st(-1);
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
     * A row's showDate is its time in ms, as the rows read it.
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
        // type 7: the spread commission's movements (201 earned, not in the balance; 202 taken into the wallet)
        List<Row> rows = store().find("walletlogs", x -> x.l("uid") == r.uid() && x.l("time") >= from && x.l("time") <= to
                && (type == 7 ? x.l("ordertype") == 201 || x.l("ordertype") == 202 : x.l("ordertype") != 201
                && (type == 0 || (type == 1) == (((Number) x.get("money")).doubleValue() > 0))));
        java.util.Collections.reverse(rows);
        int dn = (int) Math.max(1, r.l("dn", 20)), page = (int) Math.max(1, r.l("pagenum", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * dn; i < rows.size() && i < page * dn; i++) {
            Row x = rows.get(i);
            double money = ((Number) x.get("money")).doubleValue();
            list.add(Json.obj("money", String.format("%.2f", Math.abs(money)), "moneyType", money > 0 ? 1 : 2,
                    "orderID", String.valueOf(x.l("orderid")), "orderName", x.s("name"), "orderType", x.l("ordertype"),
                    "orgOrderType", 0, "showDate", String.valueOf(x.l("time"))));
        }
        double sum = 0;
        for (Row x : rows) sum += ((Number) x.get("money")).doubleValue();
        return ok("list", list, "total", rows.size(), "startdate", from, "enddate", to, "totalmoney", String.format("%.2f", Math.abs(sum)));
    }

    private static Object bindAccount(Req r) {
        if (r.user() == null) return st(-100);
        Row w = wallet(r.uid());
        // WalletWithdrawActivity reads isfirsttime beside the token, and the Alipay account bound (bindaliaccount)
        boolean first = store().first("orders", o -> o.l("uid") == r.uid() && o.s("kind").equals("withdraw")) == null;
        return ok("account", w.s("bindaccount"), "accountname", w.s("bindname"), "accounttype", w.s("bindaccount").isEmpty() ? 0 : 1,
                "balance", w.get("balance"), "sumbalance", w.get("balance"), "token", token(r.uid()), "isfirsttime", first ? 1 : 0,
                "aliaccount", w.s("bindaccount").isEmpty() ? null : Json.obj("account", enc(w.s("bindaccount")), "name", enc(w.s("bindname"))));
    }

    /**
     * A withdrawal, in the codes the withdraw page reads: -5 frozen, -6 paying locked, -8 not verified, -2 an amount
     * out of range, -4 more than the balance; without the pay password (c2) 3, asking for it; a wrong one -3, counted
     * as by {@link #testPayPassword}; then the amount leaves the balance (1).
     */
    private static Object applyCash(Req r) {
        if (r.user() == null) return st(-100);
        double amount;
        try {
            amount = Double.parseDouble(r.s("amount").isEmpty() ? r.s("money") : r.s("amount"));
        } catch (NumberFormatException e) {
            return st(-2);
        }
        Row w = wallet(r.uid());
        if (w.l("accountstatus") == 2) return st(-5);
        if (w.l("paylockuntil") > now()) return st(-6);
        if (w.l("accountstatus") != 1) return st(-8);
        if (!r.s("token").equals(token(r.uid()))) return st(-100);
        if (amount <= 0 || amount > 20000) return st(-2);
        if (((Number) w.get("balance")).doubleValue() < amount) return st(-4);
        if (r.s("c2").isEmpty()) return st(3);
        Map<String, Object> wrong = wrongPayPassword(r, w, -3);
        if (wrong != null) return wrong;
        // paytype: the account it goes to, 1 WeChat, 2 Alipay
        spend(r, amount, "withdraw", "提现", 7).set("paytype", r.l("accounttype", 0),
                "account", r.s("aliaccount").isEmpty() ? r.s("wxname") : r.s("aliaccount"));
        store().touch();
        return st(1);
    }

    private static Object coupons(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row c : store().find("coupons", x -> x.l("uid") == r.uid())) list.add(coupon(c));
        return ok("couponnum", list.size(), "couponitem", list);
    }

    private static Map<String, Object> coupon(Row c) {
        return Json.obj("couponid", c.id(), "name", c.s("name"), "amount", c.get("amount"), "type", c.l("type"),
                "validtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.l("expire"))),
                "info", c.s("info"), "useinfo", c.s("info"), "best", 0, "useconditiontype", 0, "useconditioninfo", "",
                "reachamount", 0, "isexpire", c.l("expire") > now() ? 0 : 1);
    }

    /**
     * The coupons the store gives each user once (commerce.json "newcoupons": name, amount, type, days, info), those
     * given now, with the dialog's picture ("couponimage"); a guest gets none (-100).
     */
    @SuppressWarnings("unchecked")
    private static Object receiveCoupons(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> given = new ArrayList<>();
        Object all = data().get("newcoupons");
        if (all instanceof List) for (Object o : (List<Object>) all) {
            Map<String, Object> c = (Map<String, Object>) o;
            String gift = String.valueOf(c.get("name"));
            if (store().first("coupons", x -> x.l("uid") == r.uid() && x.s("gift").equals(gift)) != null) continue;
            given.add(coupon(store().insert("coupons", "uid", r.uid(), "gift", gift, "name", gift, "amount", c.get("amount"),
                    "type", ((Number) c.get("type")).longValue(), "info", String.valueOf(c.getOrDefault("info", "")),
                    "expire", now() + ((Number) c.get("days")).longValue() * 24 * 3600 * 1000)));
        }
        return ok("couponitem", given, "imagepath", String.valueOf(data().getOrDefault("couponimage", "")));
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

    /** The product type: 5 a picture book (read page by page as pictures), else 1 an e-book. */
    private static int type(Map<String, Object> b) {
        return num(b, "producttype") == 5 ? 5 : 1;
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

    /**
     * How the user holds the book, as the book's details read ispurchased: 2 the user's own (a free book, or one
     * bought alone), 1 through a read card the user holds, 0 not (the trial only).
     */
    static int holds(long uid, Map<String, Object> b) {
        long id = ((Number) b.get("productid")).longValue();
        if (num(b, "isfree") == 1 || purchased(uid, id)) return 2;
        return cardEnd(uid, id) > now() ? 1 : 0;
    }

    private static long readNum(long productId) {
        return store().find("bookreadnums", x -> x.l("productid") == productId).size();
    }

    private static Map<String, Object> bookItem(Map<String, Object> b) {
        return Json.obj("productID", b.get("productid"), "productName", str(b, "productname"), "productType", type(b),
                "productAuthor", str(b, "productauthor"), "productPhoto", "", "appIntroduction", str(b, "introduction"),
                "classID", (long) num(b, "classid"), "isfree", (int) num(b, "isfree"), "price", num(b, "pcprice"),
                "onsale", 1, "isvipproduct", 0, "isVipBook", 0, "wordnum", 0, "readnum", readNum(((Number) b.get("productid")).longValue()));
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
        return ok("producttype", type(b), "productid", id, "productname", enc(str(b, "productname")),
                "productauthor", enc(str(b, "productauthor")), "appintroduction", enc(str(b, "introduction")),
                "appgraphicintroduction", new ArrayList<>(), "appgraphicintroductionimg", new ArrayList<>(),
                "producttranslator", "", "suppliername", "", "productpublication", "", "productpublicationdate", "",
                "productisbn", "", "productbookprices", num(b, "pcprice"), "productsize", f.length() / 1024.0 / 1024.0,
                "classname", "", "parentclassname", "", "brand", "", "wordnum", 0, "readnum", readNum(id),
                "isfavorite", store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id) != null ? 1 : 0,
                "ispurchased", holds(r.uid(), b), "isvipproduct", 0, "limittype", 0, "limitdiscount", 1,
                "shareurl", "", "onsale", 1, "limittime", 0, "limitpcprice", num(b, "pcprice"), "islimitprice", 0,
                "pcprice", num(b, "pcprice"), "isgivebook", 0, "isfree", (int) num(b, "isfree"),
                "productphotolist", List.of(str(b, "productphoto")), "isvipbook", 0);
    }

    /** The chapters of the book's EPUB (its spine), by their titles (see {@link #titles}). */
    private static Object catalog(Req r) {
        Map<String, Object> b = book(r.l("productid", 0));
        if (b == null) return st(-1);
        List<Object> list = new ArrayList<>();
        try {
            java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
            List<String> chapters = titles(f, spine(f));
            for (int i = 0; i < chapters.size(); i++) {
                list.add(Json.obj("itemID", i + 1, "catelogID", i + 1, "parentcatelogID", 0, "level", 1,
                        "isread", holds(r.uid(), b) != 0 || i < num(b, "trialchapters") ? 1 : 0,
                        "catelogName", chapters.get(i)));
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
                "appintroduction", enc(str(b, "introduction")), "productshareurl", "", "productphoto", "", "readnum", readNum(r.l("productid", 0)),
                "sharetitle", enc(str(b, "productname")), "shareintroduction", enc(str(b, "introduction")));
    }

    private static Object bookStatus(Req r) {
        long id = r.l("productid", 0);
        if (book(id) == null) return st(-1);
        return ok("items", List.of(Json.obj("productid", id,
                "isfavorite", store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id) != null ? 1 : 0,
                "ispurchased", holds(r.uid(), book(id)))));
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
     * Download info of a book: type 2 the whole book (the caller holds it, see {@link #holds}), type 1 the trial copy,
     * which a free book doesn't have (it is read whole). productinfo is
     * the book's key, encrypted with the RSA public key the app sends (pubk, X.509, Base64), as the app decrypts
     * it with its private key.
     */
    private static Object epubInfo(Req r) throws Exception {
        long id = r.l("productid", 0);
        Map<String, Object> b = book(id);
        if (b == null) return st(-1);
        boolean whole = r.l("type", 0) == 2;
        if (whole && holds(r.uid(), b) == 0) return st(-3);
        if (!whole && num(b, "isfree") == 1) return st(-1);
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

    private static final java.util.regex.Pattern NCX_POINT = java.util.regex.Pattern.compile(
            "<navLabel>\\s*<text>(.*?)</text>\\s*</navLabel>\\s*<content\\s[^>]*src=\"([^\"]+)\"", java.util.regex.Pattern.DOTALL);
    private static final java.util.regex.Pattern NAV_TOC = java.util.regex.Pattern.compile(
            "<nav\\s[^>]*epub:type=\"toc\"[^>]*>(.*?)</nav>", java.util.regex.Pattern.DOTALL);
    private static final java.util.regex.Pattern NAV_LINK = java.util.regex.Pattern.compile(
            "<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", java.util.regex.Pattern.DOTALL);
    private static final java.util.regex.Pattern HEADING = java.util.regex.Pattern.compile(
            "<h[1-6][^>]*>(.*?)</h[1-6]>", java.util.regex.Pattern.DOTALL);
    private static final java.util.regex.Pattern TITLE = java.util.regex.Pattern.compile(
            "<title>(.*?)</title>", java.util.regex.Pattern.DOTALL);

    /**
     * The title of each chapter file: its first entry in the EPUB's navigation (the NCX's navPoints, or the EPUB 3
     * nav document's toc), else the chapter's first heading, else its title element, else its file name.
     */
    static List<String> titles(java.io.File f, List<String> chapters) throws Exception {
        Map<String, String> nav = new java.util.HashMap<>();
        List<String> out = new ArrayList<>();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f)) {
            for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries())) {
                String name = e.getName();
                boolean ncx = name.endsWith(".ncx");
                if (!ncx && !name.matches(".*\\.x?html?")) continue;
                String text = new String(zip.getInputStream(e).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher m = ncx ? NCX_POINT.matcher(text) : NAV_TOC.matcher(text);
                if (!ncx) {
                    if (!m.find()) continue;
                    m = NAV_LINK.matcher(m.group(1));
                }
                while (m.find()) {
                    String href = m.group(ncx ? 2 : 1), title = plain(m.group(ncx ? 1 : 2));
                    try {
                        String file = java.net.URI.create(name).resolve(href.replaceAll("#.*", "")).getPath();
                        if (!title.isEmpty()) nav.putIfAbsent(file, title);
                    } catch (IllegalArgumentException x) {
                        Server.log("navigation link " + href + " in " + name + " not read: " + x);
                    }
                }
            }
            for (String c : chapters) {
                String title = nav.get(c);
                if (title == null && zip.getEntry(c) != null) {
                    String text = new String(zip.getInputStream(zip.getEntry(c)).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    java.util.regex.Matcher h = HEADING.matcher(text), t = TITLE.matcher(text);
                    if (h.find()) title = plain(h.group(1));
                    else if (t.find()) title = plain(t.group(1));
                }
                out.add(title == null || title.isEmpty() ? c.substring(c.lastIndexOf('/') + 1) : title);
            }
        }
        return out;
    }

    /** The text of an XHTML fragment: its tags left out, the common entities read, the spaces joined. */
    private static String plain(String xhtml) {
        return xhtml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    private static String attr(String tag, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** The book's EPUB; a trial copy leaves out the chapters after the first trialchapters. */
    private static byte[] epub(Map<String, Object> b, boolean whole) throws Exception {
        java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
        if (whole) return java.nio.file.Files.readAllBytes(f.toPath());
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

    /**
     * The store's "more" lists, dn a page, pagenum from 1: type 2 the books at a limited price (books.json
     * "islimitprice" 1), any other type (1, 3: new books) all books, the latest in books.json first.
     */
    private static Object moreList(Req r) {
        List<Map<String, Object>> all = books();
        java.util.Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : all) {
            if (r.l("type", 1) == 2 && num(b, "islimitprice") != 1) continue;
            Map<String, Object> c = bookClass((long) num(b, "classid"));
            list.add(Json.obj("productid", b.get("productid"), "productname", enc(str(b, "productname")),
                    "productauthor", enc(str(b, "productauthor")), "appintroduction", enc(str(b, "introduction")),
                    "isfree", (int) num(b, "isfree"), "producttype", type(b), "productphoto", str(b, "productphoto"),
                    "classname", enc(c == null ? "" : String.valueOf(c.get("className"))), "isvipbook", 0));
        }
        return ok("listitem", page(list, r.l("pagenum", 1), r.l("dn", 20)));
    }

    /** The page'th slice (from 1) of dn items. */
    private static List<Object> page(List<Object> list, long page, long dn) {
        int from = (int) Math.min(list.size(), Math.max(0, (page - 1) * Math.max(1, dn)));
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + Math.max(1, dn))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> bookClass(long id) {
        Object all = data().get("bookclasses");
        if (all instanceof List) for (Object o : (List<Object>) all) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (((Number) c.get("classID")).longValue() == id) return c;
        }
        return null;
    }

    /** A reader opened the book (the picture-book reader counts its reads). */
    private static Object addReadNum(Req r) {
        if (book(r.l("productid", 0)) == null) return st(-1);
        store().insert("bookreadnums", "productid", r.l("productid", 0), "uid", r.uid(), "time", now());
        return st(1);
    }

    /** A comment on a book (rcnt) with its stars; -1 when the user has no verified mobile. */
    private static Object commentBook(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (book(r.l("productid", 0)) == null || r.s("rcnt").isEmpty()) return st(-2);
        if (u.s("mobile").isEmpty()) return st(-1);
        store().insert("bookcomments", "uid", u.id(), "productid", r.l("productid", 0), "star", r.l("star", 0),
                "text", r.s("rcnt"), "time", now());
        return st(1);
    }

    /** The book's comments, the latest first; ot 1 continues below the comment id, dn a page. */
    private static Object bookComments(Req r) {
        long id = r.l("productid", 0), below = r.l("ot", 0) == 1 ? r.l("id", -1) : Long.MAX_VALUE;
        List<Row> rows = store().find("bookcomments", x -> x.l("productid") == id);
        java.util.Collections.reverse(rows);
        List<Object> list = new ArrayList<>();
        for (Row c : rows) {
            if (c.id() >= below || list.size() >= r.l("dn", 10)) continue;
            Row u = store().get("users", c.l("uid"));
            list.add(Json.obj("commentid", String.valueOf(c.id()), "comment", enc(c.s("text")), "commenttime", String.valueOf(c.l("time")),
                    "star", c.l("star"), "userid", String.valueOf(c.l("uid")), "username", enc(u == null ? "" : u.s("nick")),
                    "userphoto", u == null ? "" : u.s("photo"), "isvip", u != null && u.l("viplevel") > 0 ? 1 : 0,
                    "viplevel", u == null ? 0 : u.l("viplevel"), "isInterestVerify", 0, "isProfessionVerify", 0,
                    "isOrganizationVerify", 0, "interestVerifyInfo", "", "professionVerifyInfo", "", "organizationVerifyInfo", ""));
        }
        return ok("commentcount", rows.size(), "commentitem", list);
    }

    /**
     * The search page's books whose name or author holds the word, dn a page, p from 1; mine: only those the caller
     * bought or has on the shelf (with the shelf's group, 1 none).
     */
    private static Object searchBooks(Req r, boolean mine) {
        String word = Server.Req.decode(r.s("word")).trim().toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : books()) {
            long id = ((Number) b.get("productid")).longValue();
            Row s = store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == id);
            if (word.isEmpty() || !str(b, "productname").toLowerCase().contains(word) && !str(b, "productauthor").toLowerCase().contains(word)
                    || mine && s == null && !purchased(r.uid(), id)) continue;
            Map<String, Object> c = bookClass((long) num(b, "classid")), m = bookItem(b);
            m.putAll(Json.obj("className", c == null ? "" : c.get("className"), "categoryID", s != null && s.containsKey("categoryid") ? s.l("categoryid") : 1));
            list.add(m);
        }
        return ok("ebooksearchitem", page(list, r.l("p", 1), r.l("dn", 20)), "totalnum", list.size());
    }

    /** The books the caller bought alone (paid book orders), the latest first, below the itemid cursor (-1 the first page). */
    private static Object purchasedBooks(Req r) {
        if (r.user() == null) return st(-100);
        long below = r.l("itemid", -1) < 0 ? Long.MAX_VALUE : r.l("itemid", -1);
        List<Row> rows = store().find("orders", x -> x.l("uid") == r.uid() && x.s("kind").equals("book") && x.l("orderstatus") >= 3);
        java.util.Collections.reverse(rows);
        List<Object> items = new ArrayList<>();
        for (Row o : rows) {
            Map<String, Object> b = book(o.l("productid"));
            if (b == null || o.id() >= below || items.size() >= r.l("dn", 20)) continue;
            items.add(Json.obj("itemID", o.id(), "productID", o.l("productid"), "productType", type(b),
                    "productName", enc(str(b, "productname")), "productAuthor", enc(str(b, "productauthor")),
                    "productPhoto", str(b, "productphoto"), "appIntroduction", enc(str(b, "introduction")),
                    "purchasedMode", enc("单本购买"), "purchasedTime", o.l("time"), "productSize", 0,
                    "isFavorite", store().first("bookshelf", x -> x.l("uid") == r.uid() && x.l("productid") == o.l("productid")) != null ? 1 : 0));
        }
        return ok("items", items);
    }

    /**
     * How the caller holds each book of the productid list, for the shelf's local copies: ispurchased 1 for good
     * (free or bought), 2 until deadline (a read card), 0 not.
     */
    private static Object shelfBookInfo(Req r) {
        List<Object> items = new ArrayList<>();
        for (String p : r.s("productid").split(",")) {
            Map<String, Object> b = p.isBlank() ? null : book(Long.parseLong(p.trim()));
            if (b == null) continue;
            int h = holds(r.uid(), b);
            items.add(Json.obj("productid", b.get("productid"), "ispurchased", h == 2 ? 1 : h == 1 ? 2 : 0,
                    "deadline", h == 1 ? cardEnd(r.uid(), ((Number) b.get("productid")).longValue()) : -1));
        }
        return ok("items", items);
    }

    /**
     * A picture book's pages (type 5 books): a catalog item per chapter of its EPUB, with the chapter's pictures
     * (served by bookimage with a token); type 1 the trial (pictures of the first trialchapters chapters only),
     * type 2 the whole book, which the caller must hold (-3).
     */
    private static Object readContent(Req r) throws Exception {
        long id = r.l("productid", 0);
        Map<String, Object> b = book(id);
        if (b == null) return st(-1);
        boolean whole = r.l("type", 1) == 2;
        if (whole && holds(r.uid(), b) == 0) return st(-3);
        java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
        Row t = store().insert("booktokens", "token", Long.toHexString(Double.doubleToLongBits(Math.random())),
                "productid", id, "uid", r.uid(), "whole", whole ? 1L : 0L);
        List<Object> items = new ArrayList<>();
        int width = 0, height = 0;
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f)) {
            List<String> chapters = spine(f);
            for (int i = 0; i < chapters.size(); i++) {
                String chapter = chapters.get(i);
                boolean open = whole || i < num(b, "trialchapters");
                List<Object> images = new ArrayList<>();
                String text = new String(zip.getInputStream(zip.getEntry(chapter)).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:src|xlink:href)=\"([^\"]+)\"").matcher(text);
                while (open && m.find()) {
                    String path = java.nio.file.Paths.get(chapter).resolveSibling(m.group(1)).normalize().toString().replace('\\', '/');
                    java.util.zip.ZipEntry e = zip.getEntry(path);
                    if (e == null) continue;
                    java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(zip.getInputStream(e));
                    if (img == null) continue;
                    if (width == 0) {
                        width = img.getWidth();
                        height = img.getHeight();
                    }
                    images.add(Json.obj("url", "http://127.0.0.1:" + Server.port() + "/bookimage.ashx?token=" + t.s("token")
                            + "&productid=" + id + "&path=" + enc(path), "width", img.getWidth(), "height", img.getHeight()));
                }
                String name = chapter.substring(chapter.lastIndexOf('/') + 1);
                items.add(Json.obj("catalogID", i + 1, "catalogName", name, "pageNumber", i + 1, "isRead", open ? 1 : 0, "image", images));
            }
        }
        return ok("productID", id, "bookName", str(b, "productname"), "drawing", str(b, "productauthor"),
                "productPhoto", str(b, "productphoto"), "width", width, "height", height, "pageTotal", items.size(),
                "trialType", whole ? 2 : 1, "catalogItem", items, "currentPage", items.isEmpty() ? null : items.get(0));
    }

    /** A picture of a picture book, for a reader token of that book (a trial token: the trial chapters' pictures only). */
    private static Object bookImage(Req r) throws Exception {
        Row t = token(r);
        Map<String, Object> b = t == null ? null : book(t.l("productid"));
        if (b == null) return null;
        java.io.File f = new java.io.File(System.getProperty("stubserver.books"), str(b, "file"));
        List<String> chapters = spine(f);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f)) {
            java.util.zip.ZipEntry e = zip.getEntry(r.s("path"));
            if (e == null) return null;
            if (t.l("whole") != 1) {
                boolean inTrial = false;
                for (int i = 0; i < Math.min(chapters.size(), (int) num(b, "trialchapters")); i++) {
                    String text = new String(zip.getInputStream(zip.getEntry(chapters.get(i))).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    inTrial |= text.contains(r.s("path").substring(r.s("path").lastIndexOf('/') + 1));
                }
                if (!inTrial) return null;
            }
            String name = r.s("path").toLowerCase();
            r.contentType = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
            return zip.getInputStream(e).readAllBytes();
        }
    }

    // ---------------------------------------------------------------- read cards

    /**
     * Read cards come from commerce.json "readcards": a card (cardid, cardname, classids: the store classes whose books
     * it opens, iswholestationcard, description, rule, giveamount, couponusecondition) sold as child cards
     * ("children": cardid, cardtype 1 month / 2 quarter / 3 year, pcprice). A card bought is held ("readcardholds":
     * uid, pcardid, cardid, amount, start, end) from the end of the holding before, or now; its books are then read whole.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> readCards() {
        List<Map<String, Object>> list = new ArrayList<>();
        Object all = data().get("readcards");
        if (all instanceof List) for (Object o : (List<Object>) all) list.add((Map<String, Object>) o);
        return list;
    }

    static Map<String, Object> readCard(long id) {
        for (Map<String, Object> c : readCards()) if (((Number) c.get("cardid")).longValue() == id) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> c) {
        return c.get("children") instanceof List ? (List<Map<String, Object>>) c.get("children") : new ArrayList<>();
    }

    private static Map<String, Object> child(Map<String, Object> c, long id) {
        for (Map<String, Object> x : children(c)) if (((Number) x.get("cardid")).longValue() == id) return x;
        return null;
    }

    private static int months(Map<String, Object> child) {
        long type = ((Number) child.get("cardtype")).longValue();
        return type == 1 ? 1 : type == 2 ? 3 : 12;
    }

    /** The store's books a card opens: those of its classes. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cardBooks(Map<String, Object> c) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Object> classes = c.get("classids") instanceof List ? (List<Object>) c.get("classids") : new ArrayList<>();
        for (Map<String, Object> b : books()) {
            for (Object k : classes) if (((Number) k).longValue() == (long) num(b, "classid")) list.add(b);
        }
        return list;
    }

    private static double bookAmount(Map<String, Object> c) {
        double sum = 0;
        for (Map<String, Object> b : cardBooks(c)) sum += num(b, "pcprice");
        return sum;
    }

    /** When the user's holding of the card ends (0: never held). */
    private static long cardHeldUntil(long uid, long cardId) {
        long end = 0;
        for (Row h : store().find("readcardholds", x -> x.l("uid") == uid && x.l("pcardid") == cardId)) end = Math.max(end, h.l("end"));
        return end;
    }

    /** When the user's read cards opening the book end (0: none opens it). */
    static long cardEnd(long uid, long productId) {
        long end = 0;
        for (Map<String, Object> c : readCards()) {
            for (Map<String, Object> b : cardBooks(c)) {
                if (((Number) b.get("productid")).longValue() == productId) end = Math.max(end, cardHeldUntil(uid, ((Number) c.get("cardid")).longValue()));
            }
        }
        return end;
    }

    /** A child card as ReadCardModel (names encoded: the setters decode them). */
    private static Map<String, Object> childItem(Map<String, Object> c, Map<String, Object> x) {
        double price = num(x, "pcprice");
        return Json.obj("cardID", x.get("cardid"), "cardName", enc(str(c, "cardname")), "cardType", x.get("cardtype"),
                "pcPrice", price, "limitPcPrice", price, "isLimit", 0, "isgradienprice", 0, "gradienpcprice", price,
                "averagePcPricePerMonth", Math.round(price / months(x) * 100) / 100.0, "isDisplayFirstPurchased", 0,
                "givetype", num(c, "giveamount") > 0 ? 2 : 0, "giveAmount", num(c, "giveamount"), "onSale", 1);
    }

    /** A card as ReadCardModel, priced by its first child card. */
    private static Map<String, Object> cardItem(Req r, Map<String, Object> c) {
        Map<String, Object> m = children(c).isEmpty() ? Json.obj() : childItem(c, children(c).get(0));
        m.putAll(Json.obj("cardID", c.get("cardid"), "cardName", enc(str(c, "cardname")), "imagePath", str(c, "imagepath"),
                "bookCount", cardBooks(c).size(), "bookAmount", bookAmount(c), "isWholeStationCard", (int) num(c, "iswholestationcard"),
                "isPurchased", cardHeldUntil(r.uid(), ((Number) c.get("cardid")).longValue()) > now() ? 1 : 0, "onSale", 1,
                "shareURL", "", "shareTitle", enc(str(c, "cardname")), "shareText", enc(str(c, "description")),
                "appGraphicIntroduction", enc(str(c, "description")), "appGraphicIntroductionImg", new ArrayList<>(),
                "ruleIllustration", enc(str(c, "rule"))));
        return m;
    }

    private static Object cardIntroduce(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : readCards()) list.add(cardItem(r, c));
        return ok("introduceText", enc(String.valueOf(data().getOrDefault("readcardintroduce", ""))), "shareTitle", "",
                "shareText", "", "shareURL", "", "readCardList", list);
    }

    /** 1 when the caller holds the card (pcardid) now, else -1. */
    private static Object cardHeld(Req r) {
        if (readCard(r.l("pcardid", 0)) == null) return st(-2);
        return st(cardHeldUntil(r.uid(), r.l("pcardid", 0)) > now() ? 1 : -1);
    }

    private static Map<String, Object> cardBook(Map<String, Object> b, boolean search) {
        Map<String, Object> m = Json.obj("productid", b.get("productid"), "productname", enc(str(b, "productname")),
                "productauthor", enc(str(b, "productauthor")), "appintroduction", enc(str(b, "introduction")),
                "pcprice", num(b, "pcprice"), "producttype", type(b), "productphoto", str(b, "productphoto"));
        if (search) m.putAll(Json.obj("itemid", b.get("productid"), "islimitprice", 0, "limitpcprice", num(b, "pcprice")));
        return m;
    }

    /** A card (pcardid) before it is bought: the card, its child cards, some of its books. */
    private static Object cardInfo(Req r) {
        Map<String, Object> c = readCard(r.l("pcardid", 0));
        if (c == null) return st(-2);
        List<Object> kids = new ArrayList<>(), books = new ArrayList<>();
        for (Map<String, Object> x : children(c)) kids.add(childItem(c, x));
        for (Map<String, Object> b : cardBooks(c)) {
            if (books.size() < 6) books.add(Json.obj("productID", b.get("productid"), "productName", str(b, "productname"),
                    "productAuthor", str(b, "productauthor"), "productPhoto", str(b, "productphoto"), "productType", type(b)));
        }
        return ok("parentReadCardInfo", List.of(cardItem(r, c)), "childReadCardInfo", kids, "recommendBook", books);
    }

    /** The store classes of the card's books. */
    private static Object cardClasses(Req r) {
        Map<String, Object> c = readCard(r.l("cardid", 0));
        if (c == null) return st(-2);
        List<Object> list = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (Map<String, Object> b : cardBooks(c)) {
            Map<String, Object> k = bookClass((long) num(b, "classid"));
            if (k != null && seen.add((long) num(b, "classid"))) list.add(k);
        }
        return ok("classitem", list);
    }

    /** The card's books of a class, dn a page, pagenum from 1; order 1 time (the latest first), 2 / 3 price up / down, 4 reads. */
    private static Object cardClassBooks(Req r) {
        Map<String, Object> c = readCard(r.l("cardid", 0));
        if (c == null) return st(-2);
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> b : cardBooks(c)) if ((long) num(b, "classid") == r.l("classid", 0)) books.add(b);
        long order = r.l("order", 1);
        if (order == 1) java.util.Collections.reverse(books);
        else if (order == 4) books.sort((a, b) -> Long.compare(readNum(((Number) b.get("productid")).longValue()), readNum(((Number) a.get("productid")).longValue())));
        else books.sort((a, b) -> (order == 2 ? 1 : -1) * Double.compare(num(a, "pcprice"), num(b, "pcprice")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : books) list.add(cardBook(b, false));
        return ok("listitem", page(list, r.l("pagenum", 1), r.l("dn", 20)));
    }

    /** The card (cardid) as the caller holds it: its days left, the time held, its child cards. */
    private static Object cardOverall(Req r) {
        long id = r.l("cardid", 0);
        Map<String, Object> c = readCard(id);
        if (c == null) return st(-2);
        List<Row> holds = store().find("readcardholds", x -> x.l("uid") == r.uid() && x.l("pcardid") == id);
        long end = cardHeldUntil(r.uid(), id);
        List<Object> kids = new ArrayList<>();
        for (Map<String, Object> x : children(c)) kids.add(childItem(c, x));
        double give = num(c, "giveamount") * holds.size();
        return ok("shareurl", "", "sharetitle", enc(str(c, "cardname")), "sharetext", enc(str(c, "description")),
                "cardname", enc(str(c, "cardname")), "bookcount", cardBooks(c).size(), "bookamount", bookAmount(c),
                "iswholestationcard", (int) num(c, "iswholestationcard"),
                "overplusdays", Math.max(0, (end - now() + 24L * 3600 * 1000 - 1) / (24L * 3600 * 1000)),
                "overplusgiveamount", give, "overallgiveamount", give, "ischoosedebook", 0, "imagepath", str(c, "imagepath"),
                "ispurchased", holds.isEmpty() ? 0 : 1, "onsale", 1, "starttime", holds.isEmpty() ? now() : holds.get(0).l("start"),
                "endtime", holds.isEmpty() ? now() : end, "childreadcardinfo", kids);
    }

    /** The price of a child card (cardid) of a card (pcardid), with the caller's wallet; the card's coupon rule (-1: none). */
    private static Object readCardPrice(Req r) {
        Map<String, Object> c = readCard(r.l("pcardid", 0));
        Map<String, Object> x = c == null ? null : child(c, r.l("cardid", 0));
        if (x == null) return st(-4);
        Row w = r.uid() > 0 ? wallet(r.uid()) : null;
        List<Object> none = List.of(Json.obj("useable", new ArrayList<>(), "unuseable", new ArrayList<>()));
        return ok("cardtype", x.get("cardtype"), "cardname", enc(str(c, "cardname")), "giveamount", num(c, "giveamount"),
                "givetype", num(c, "giveamount") > 0 ? 2 : 0, "pcprice", num(x, "pcprice"), "islimitprice", 0, "isgradienprice", 0,
                "limitpcprice", num(x, "pcprice"), "gradienpcprice", num(x, "pcprice"),
                "iswalletverify", w != null && w.l("accountstatus") == 1 ? 1 : 0, "token", enc(w == null ? "-1" : token(r.uid())),
                "walletbalance", w == null ? 0.0 : w.get("balance"), "onsale", 1,
                "couponusecondition", c.containsKey("couponusecondition") ? (int) num(c, "couponusecondition") : -1,
                "couponnum", 0, "cashcouponmaxvalue", 0, "optimalmatchresult", 0, "cashcouponitem", none, "discountcouponitem", none);
    }

    /** The price a read card's pay request must carry: its child card's; -4 off the shelf. */
    private static double cardOrderPrice(Req r) {
        Map<String, Object> c = readCard(r.l("pcardid", 0));
        Map<String, Object> x = c == null ? null : child(c, r.l("cardid", 0));
        return x == null ? -4 : num(x, "pcprice");
    }

    /** A read card paid from the balance: held from now or the end of the holding before, for the child card's months. */
    private static Object cardBalancePurchase(Req r) {
        if (r.user() == null) return st(-100);
        double price = cardOrderPrice(r);
        if (price == -4) return st(-4);
        double amount;
        try {
            amount = Double.parseDouble(r.s("payamount"));
        } catch (NumberFormatException e) {
            return st(-1);
        }
        if (Math.abs(amount - price) > 0.001) return st(-1);
        int s = balanceCheck(r, price);
        if (s != 1) return st(s);
        Map<String, Object> c = readCard(r.l("pcardid", 0));
        Row o = spend(r, price, "readcard", str(c, "cardname"), 301);
        long from = Math.max(now(), cardHeldUntil(r.uid(), r.l("pcardid", 0)));
        long end = from + months(child(c, r.l("cardid", 0))) * 30L * 24 * 3600 * 1000;
        store().insert("readcardholds", "uid", r.uid(), "pcardid", r.l("pcardid", 0), "cardid", r.l("cardid", 0),
                "amount", price, "orderid", o.id(), "start", from, "end", end, "time", now());
        store().touch();
        return ok("overplusdays", (end - now()) / (24L * 3600 * 1000), "overplusgiveamount", (int) num(c, "giveamount"));
    }

    /** The caller's purchases of the card, the latest first. */
    private static Object cardRecords(Req r) {
        Map<String, Object> c = readCard(r.l("cardid", 0));
        if (c == null) return st(-2);
        List<Object> list = new ArrayList<>();
        for (Row h : store().find("readcardholds", x -> x.l("uid") == r.uid() && x.l("pcardid") == r.l("cardid", 0))) {
            Map<String, Object> x = child(c, h.l("cardid"));
            Map<String, Object> m = x == null ? Json.obj() : childItem(c, x);
            m.putAll(Json.obj("itemID", h.id(), "purchasedTime", h.l("time"), "startTime", h.l("start"), "endTime", h.l("end"),
                    "orderMoney", h.get("amount")));
            list.add(0, m);
        }
        return ok("listitem", list);
    }

    /** The card's books whose name or author holds the word, dn a page, p from 1. */
    private static Object cardSearch(Req r) {
        Map<String, Object> c = readCard(r.l("cardid", 0));
        if (c == null) return st(-2);
        String word = r.s("word").toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : cardBooks(c)) {
            if (str(b, "productname").toLowerCase().contains(word) || str(b, "productauthor").toLowerCase().contains(word)) list.add(cardBook(b, true));
        }
        return ok("ebooksearchitem", page(list, r.l("p", 1), r.l("dn", 20)));
    }

    /** The books the caller chose with the card's gift amount ("readcardchoices"; the app has no op that chooses one). */
    private static Object cardChosen(Req r) {
        List<Object> list = new ArrayList<>();
        for (Row x : store().find("readcardchoices", x -> x.l("uid") == r.uid() && x.l("pcardid") == r.l("cardid", 0))) {
            Map<String, Object> b = book(x.l("productid"));
            if (b != null) list.add(Json.obj("itemID", x.id(), "productID", b.get("productid"), "productType", type(b),
                    "productName", enc(str(b, "productname")), "productAuthor", enc(str(b, "productauthor")),
                    "productPhoto", str(b, "productphoto"), "purchasedTime", x.l("time")));
        }
        return ok("listitem", list);
    }

    // ---------------------------------------------------------------- orders

    /** The caller's continuous VIP contract: its paid continuous order, until cancelled. */
    private static Row contract(long uid) {
        return store().first("orders", x -> x.l("uid") == uid && x.s("kind").equals("continuous") && x.l("orderstatus") >= 3
                && x.l("cancelled") == 0);
    }

    /** The name an order shows: its VIP card's or read card's name, else what it pays for. */
    private static String orderName(String kind, Req r) {
        Map<String, Object> c = kind.equals("readcard") ? readCard(r.l("pcardid", 0)) : card(r.s("cardid"));
        if (c != null && !kind.equals("recharge") && !kind.equals("reward")) return String.valueOf(c.get("cardname"));
        return kind.equals("recharge") ? "充值" : kind.equals("reward") ? "打赏" : kind;
    }

    /** Cancels the caller's continuous contract; contractcode names the cancelling for querycancelcontractresult. */
    private static Object cancelContract(Req r) {
        if (r.user() == null) return st(-100);
        Row o = contract(r.uid());
        if (o == null) return st(-1);
        o.put("cancelled", 1L);
        store().touch();
        return ok("contractcode", "c" + o.id());
    }

    /** 1 when the caller's contract named by contractcode is cancelled, else -1. */
    private static Object cancelResult(Req r) {
        Row o = store().get("orders", Long.parseLong("0" + r.s("contractcode").replaceAll("\\D", "")));
        return st(o != null && o.l("uid") == r.uid() && o.l("cancelled") == 1 ? 1 : -1);
    }

    private static String money(Object amount) {
        return String.format("%.2f", ((Number) amount).doubleValue());
    }

    /**
     * One of the caller's orders (or a tip to one of the caller's articles), with the type OrderDetailActivity shows:
     * 1 a tip received, 2 a tip paid, 4 a recharge, 5 a withdrawal, 101 a book, 202 commission taken, 301 a read card,
     * 302 VIP; tradeType 1 WeChat, 2 Alipay, 3 balance. Type 401 is an organization's order.
     */
    private static Object orderDetail(Req r) {
        if (r.user() == null) return st(-100);
        if (r.l("ordertype", 0) == 401) return orgOrderDetail(r);
        Row o = store().get("orders", r.l("orderid", 0));
        if (o == null) return st(-1);
        String kind = o.s("kind");
        Row a = kind.equals("reward") ? store().get("articles", Long.parseLong("0" + o.s("to").replaceAll("\\D", ""))) : null;
        boolean received = o.l("uid") != r.uid();
        if (received && (a == null || a.l("uid") != r.uid())) return st(-1);
        int type = kind.equals("reward") ? (received ? 1 : 2) : kind.equals("recharge") ? 4 : kind.equals("withdraw") ? 5
                : kind.equals("book") ? 101 : kind.equals("commission") ? 202 : kind.equals("readcard") ? 301 : 302;
        long pay = o.l("paytype");
        // a balance payment is paytype 1; WeChat / Alipay 3 / 4, or 1 / 2 for a continuous order and a withdrawal
        int trade = kind.equals("withdraw") || kind.equals("continuous") ? (int) pay : pay == 1 ? 3 : pay == 3 ? 1 : 2;
        Row other = type == 1 ? store().get("users", o.l("uid")) : a == null ? null : store().get("users", a.l("uid"));
        String amount = money(o.get("amount"));
        return ok("orderID", String.valueOf(o.id()), "orderTime", String.valueOf(o.l("time")), "orderType", type,
                "orderInfo", Json.obj("amount", amount, "actualAmount", amount, "price", amount, "preferentialAmount", "0.00",
                        "realAmount", amount, "feeAmount", "0.00", "tradeType", trade, "tradeStatus", 0, "checkTime", "0",
                        "tradeID", o.l("orderstatus") >= 3 ? "p" + o.id() : "", "tradeAccount", enc(o.s("account")), "memo", "",
                        "productName", enc(o.s("name")), "cardName", enc(o.s("name")), "displayTitle", enc(o.s("name")),
                        "userID", other == null ? "-1" : String.valueOf(other.id()), "userName", enc(other == null ? "" : other.s("nick")),
                        "articleID", a == null ? "" : String.valueOf(a.id()), "articleTitle", enc(a == null ? "" : a.s("title")),
                        "commissionAmount", "0.00", "commissionRatio", 0));
    }

    /**
     * An organization account's settlement orders ("orgorders": uid, name, amount, fee, orgordertype 0 to withdraw,
     * 1 invoice sent, 2 invoice refused, 3 to remit, 4 remittance failed, 5 settled, memo), as the wallet lists them;
     * nothing here makes these orders.
     */
    private static Object orgOrders(Req r) {
        if (r.user() == null) return st(-100);
        List<Object> list = new ArrayList<>();
        for (Row o : store().find("orgorders", x -> x.l("uid") == r.uid())) {
            list.add(0, Json.obj("money", money(o.get("amount")), "moneyType", 1, "orderID", String.valueOf(o.id()),
                    "orderName", enc(o.s("name")), "orderType", 401, "orgOrderType", o.l("orgordertype"),
                    "showDate", String.valueOf(o.l("time"))));
        }
        return ok("list", page(list, r.l("pagenum", 1), r.l("dn", 20)));
    }

    private static Object orgOrderDetail(Req r) {
        Row o = store().get("orgorders", r.l("orderid", 0));
        if (o == null || o.l("uid") != r.uid()) return st(-1);
        double amount = ((Number) o.get("amount")).doubleValue(), fee = ((Number) o.getOrDefault("fee", 0.0)).doubleValue();
        Row u = r.user();
        return ok("orderID", String.valueOf(o.id()), "orderTime", String.valueOf(o.l("time")), "orderType", 401,
                "orderInfo", Json.obj("orgOrderType", o.l("orgordertype"), "memo", enc(o.s("memo")), "displayTitle", enc(o.s("name")),
                        "amount", money(amount), "feeAmount", money(fee), "realAmount", money(amount - fee), "tradeID", "",
                        "orgName", enc(u.s("orgName")), "bankAccount", enc(u.s("bankAccount")),
                        "bankAccountCardID", u.s("bankAccountCardID"), "remittanceTime", o.s("remittancetime"),
                        "remittanceAmount", money(amount - fee)));
    }

    /** The wallet movements an organization order settles ("walletlogs" with its orgorderid). */
    private static Object orgOrderLogs(Req r) {
        if (r.user() == null) return st(-100);
        Row o = store().get("orgorders", r.l("orderid", 0));
        if (o == null || o.l("uid") != r.uid()) return st(-1);
        List<Object> list = new ArrayList<>();
        for (Row x : store().find("walletlogs", x -> x.l("uid") == r.uid() && x.l("orgorderid") == o.id())) {
            double m = ((Number) x.get("money")).doubleValue();
            list.add(0, Json.obj("money", money(Math.abs(m)), "moneyType", m > 0 ? 1 : 2, "orderID", String.valueOf(x.l("orderid")),
                    "orderName", x.s("name"), "orderType", x.l("ordertype"), "orgOrderType", 0,
                    "showDate", String.valueOf(x.l("time"))));
        }
        return ok("list", page(list, r.l("pagenum", 1), r.l("dn", 20)));
    }

    /**
     * The caller's organization as its invoices name it: the verified organization form (the user's orgName, orgCode,
     * bankAccount, bankAccountCardID, operatorName, operatorMobile; orgVerifyStatus 1), -1 without one.
     */
    private static Object invoiceInfo(Req r) {
        Row u = r.user();
        if (u == null) return st(-100);
        if (u.l("orgVerifyStatus") != 1) return st(-1);
        return ok("orgName", u.s("orgName"), "orgCode", u.s("orgCode"), "address", "", "bankAccount", u.s("bankAccount"),
                "bankAccountCardID", u.s("bankAccountCardID"), "contactAddress", "", "contactName", u.s("operatorName"),
                "contactMobile", u.s("operatorMobile"));
    }

    /**
     * The pay password (c2) before an organization order's invoice, against the wallet's security setting (paypwd,
     * paymobile, payareacode): 1 with the pay mobile its code goes to; -1 wrong (errorcount of totalerrorcount 5; the
     * fifth locks the wallet's paying for accountfreezetime 3 hours: -3), -2 frozen.
     */
    private static Object testPayPassword(Req r) {
        if (r.user() == null) return st(-100);
        Row w = wallet(r.uid());
        if (w.l("accountstatus") == 2) return st(-2);
        if (w.l("paylockuntil") > now()) return st(-3);
        Map<String, Object> wrong = wrongPayPassword(r, w, -1);
        if (wrong != null) return wrong;
        String m = w.s("paymobile");
        return ok("mobile", m, "areacode", w.s("payareacode").isEmpty() ? "86" : w.s("payareacode"),
                "mobileencryption", m.length() > 7 ? m.substring(0, 3) + "****" + m.substring(7) : m);
    }

    /**
     * Null when c2 is the wallet's pay password (the count of wrong ones starts again), else the answer with the
     * status given: errorcount of totalerrorcount 5, the fifth locking paying for accountfreezetime 3 hours.
     */
    private static Map<String, Object> wrongPayPassword(Req r, Row w, int status) {
        if (w.l("paystatus") == 1 && r.s("c2").equalsIgnoreCase(w.s("paypwd"))) {
            w.put("payerrors", 0L);
            store().touch();
            return null;
        }
        long errors = w.l("payerrors") + 1;
        w.set("payerrors", errors >= 5 ? 0L : errors, "paylockuntil", errors >= 5 ? now() + 3L * 3600 * 1000 : 0L);
        store().touch();
        return ok("status", status, "errorcount", errors, "totalerrorcount", 5, "accountfreezetime", 3);
    }

    /**
     * An invoice for an organization order waiting for one (orgordertype 0 or 2): type 1 mailed (invoiceid, name,
     * address, m), type 2 an electronic one (name, m, imgid); the order then waits for its check (1).
     */
    private static Object submitInvoice(Req r) {
        if (r.user() == null) return st(-100);
        Row o = store().get("orgorders", r.l("orderid", 0));
        if (o == null || o.l("uid") != r.uid() || (o.l("orgordertype") != 0 && o.l("orgordertype") != 2)) return st(-1);
        o.set("orgordertype", 1L, "invoicetype", r.l("type", 0), "invoiceid", r.s("invoiceid"), "invoicename", r.s("name"),
                "invoiceaddress", r.s("address"), "invoicemobile", r.s("m"), "invoiceimage", r.s("imgid"), "invoicetime", now());
        store().touch();
        return st(1);
    }

    /** The users who tipped the article (aid), the latest first, below the order id cursor (0: the first page). */
    private static Object tipUsers(Req r) {
        List<Row> tips = store().find("orders", x -> x.s("kind").equals("reward") && x.l("orderstatus") >= 3 && x.s("to").equals(r.s("aid")));
        java.util.Collections.reverse(tips);
        long below = r.l("id", 0) <= 0 ? Long.MAX_VALUE : r.l("id", 0);
        List<Object> list = new ArrayList<>();
        for (Row o : tips) {
            if (o.id() >= below || list.size() >= r.l("dn", 20)) continue;
            Row u = store().get("users", o.l("uid"));
            list.add(Json.obj("ID", String.valueOf(o.id()), "userID", u == null ? "-1" : String.valueOf(u.id()),
                    "nickName", u == null ? "" : u.s("nick"), "photo", u == null ? "" : u.s("photo"), "payType", o.l("paytype")));
        }
        return ok("count", tips.size(), "userlist", list);
    }

    // ---------------------------------------------------------------- spread and marketing

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(String key) {
        Object v = data().get(key);
        return v instanceof Map ? (Map<String, Object>) v : new java.util.HashMap<>();
    }

    /** The caller's commission to take: earned (wallet logs 201, paid by nothing here) less taken (202). */
    private static double commission(long uid) {
        double sum = 0;
        for (Row x : store().find("walletlogs", x -> x.l("uid") == uid && (x.l("ordertype") == 201 || x.l("ordertype") == 202))) {
            sum += (x.l("ordertype") == 201 ? 1 : -1) * ((Number) x.get("money")).doubleValue();
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** The spread: the commission ratio and the link to share (commerce.json "spread"), the caller's commission. */
    private static Object myCommission(Req r) {
        if (r.user() == null) return st(-100);
        Map<String, Object> s = section("spread");
        return ok("commissionratio", num(s, "commissionratio"), "commissionamount", commission(r.uid()),
                "spreadurl", str(s, "spreadurl") + r.uid(), "sharetitle", enc(str(s, "sharetitle")), "sharetext", enc(str(s, "sharetext")),
                "minwithdrawamount", num(s, "minwithdrawamount"));
    }

    /** Takes the whole commission into the wallet: -1 the amount isn't what is left (with it), -2 below the least. */
    private static Object withdrawCommission(Req r) {
        if (r.user() == null) return st(-100);
        double left = commission(r.uid()), amount = Double.parseDouble("0" + r.s("commissionamount").replaceAll("[^0-9.]", ""));
        if (left <= 0 || Math.abs(amount - left) > 0.001) return ok("status", -1, "commissionamount", left);
        if (left < num(section("spread"), "minwithdrawamount")) return ok("status", -2, "minwithdrawamount", num(section("spread"), "minwithdrawamount"));
        Row o = store().insert("orders", "uid", r.uid(), "kind", "commission", "name", "佣金提现", "amount", left, "paytype", 0L,
                "orderstatus", 0L, "time", now());
        Row w = wallet(r.uid());
        w.put("balance", ((Number) w.get("balance")).doubleValue() + left);
        log(r.uid(), left, o.id(), "佣金提现", 202);
        return st(1);
    }

    /**
     * The marketing activity (commerce.json "marketing": title, content, amount, start and end dates yyyy-MM-dd):
     * state -1 not begun, 1 running, 0 over; receiveState 0 not taken, 1 taken by a wallet not verified, 2 taken.
     */
    private static Object marketingInfo(Req r) {
        if (r.user() == null) return st(-100);
        Map<String, Object> m = section("marketing");
        Row w = wallet(r.uid());
        long a = w.l("accountstatus");
        boolean taken = store().first("marketingclaims", x -> x.l("uid") == r.uid()) != null;
        return ok("activityInfo", Json.obj("title", enc(str(m, "title")), "content", enc(str(m, "content")), "amount", str(m, "amount"),
                "state", marketingState(m), "receiveState", !taken ? 0 : a == 1 || a == 2 ? 2 : 1, "isQualified", 1),
                "accountInfo", Json.obj("accountStatus", a, "applyTime", w.l("applytime"), "reason", enc(w.s("reason"))));
    }

    private static int marketingState(Map<String, Object> m) {
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            if (now() < day.parse(str(m, "start")).getTime()) return -1;
            return now() < day.parse(str(m, "end")).getTime() + 24L * 3600 * 1000 ? 1 : 0;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * Takes the activity's red packet: -1 the activity isn't running; else it is kept as taken, and the answer is the
     * wallet's state: 1 verified, -2 not verified, -3 in review, -4 refused. The amount isn't paid into the balance
     * (the stand-in moves no money).
     */
    private static Object receiveMarketing(Req r) {
        if (r.user() == null) return st(-100);
        if (marketingState(section("marketing")) != 1) return st(-1);
        if (store().first("marketingclaims", x -> x.l("uid") == r.uid()) == null) {
            store().insert("marketingclaims", "uid", r.uid(), "amount", str(section("marketing"), "amount"), "time", now());
        }
        long a = wallet(r.uid()).l("accountstatus");
        return st(a == 1 || a == 2 ? 1 : a == 3 ? -3 : a == 4 ? -4 : -2);
    }

    // ---------------------------------------------------------------- creator

    /**
     * Income of the caller's original articles (video ones with video): per article its reads and the tips it
     * was paid (tip orders at orderstatus 3 or above; the pay stand-ins leave them unpaid).
     */
    private static Object income(Req r, boolean video) {
        if (r.user() == null) return st(-100);
        List<Object> list = new ArrayList<>();
        String t = String.format("%.2f", incomeRows(r.uid(), video, 0, Long.MAX_VALUE, list));
        return ok("historyTotalIncome", t, "budgetTotalIncome", t, "totalRevenue", t, "list", list);
    }

    /** Fills list with the income rows of the user's original articles from tips paid between from and to; the total. */
    private static double incomeRows(long uid, boolean video, long from, long to, List<Object> list) {
        double total = 0;
        for (Row a : store().find("articles", x -> x.l("uid") == uid && x.s("original").equals("1")
                && x.s("video").equals(video ? "1" : ""))) {
            double paid = 0;
            for (Row o : store().find("orders", x -> x.s("kind").equals("reward") && x.l("orderstatus") >= 3
                    && x.s("to").equals(String.valueOf(a.id())) && x.l("time") >= from && x.l("time") <= to)) paid += ((Number) o.get("amount")).doubleValue();
            total += paid;
            list.add(Json.obj("ID", String.valueOf(a.id()), "artID", String.valueOf(a.id()), "artTitle", enc(a.s("title")),
                    "artType", video ? "1" : "0", "showDate", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(a.l("time"))),
                    "saveDate", "", "totalCount", String.valueOf(a.l("reads")), "pcCount", "0", "wapCount", String.valueOf(a.l("reads")),
                    "wxCount", "0", "totalIncome", String.format("%.2f", paid), "topID", "", "rank", "", "qualityIncome", "0.00",
                    "rankIncome", "0.00", "proportion", ""));
        }
        return total;
    }

    /** The days the caller's income can be looked at (yyyy-MM-dd): from the first original article's day to yesterday. */
    private static Object incomeDates(Req r) {
        if (r.user() == null) return st(-100);
        long yesterday = now() - 24L * 3600 * 1000, first = yesterday;
        for (Row a : store().find("articles", x -> x.l("uid") == r.uid() && x.s("original").equals("1"))) first = Math.min(first, a.l("time"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return ok("begindate", day.format(new java.util.Date(first)), "enddate", day.format(new java.util.Date(yesterday)));
    }

    /** The income of the caller's original articles (video ones with video) between startdate and enddate, dn a page. */
    private static Object incomeDays(Req r, boolean video) throws java.text.ParseException {
        if (r.user() == null) return st(-100);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        List<Object> list = new ArrayList<>();
        incomeRows(r.uid(), video, day.parse(r.s("startdate")).getTime(), day.parse(r.s("enddate")).getTime() + 24L * 3600 * 1000 - 1, list);
        long reads = 0;
        for (Object o : list) reads += Long.parseLong(String.valueOf(((Map<?, ?>) o).get("totalCount")));
        return ok("artnum", list.size(), "totalcount", reads, "list", page(list, r.l("pagenum", 1), r.l("dn", 20)));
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

    /** The operators' review of an application for originality (test call): the user's article of that title becomes original ("1"). */
    public static synchronized void reviewOriginal(String mobile, String title) {
        Row u = Ops.byMobile(mobile);
        Row a = u == null ? null : store().first("articles", x -> x.l("uid") == u.id() && x.s("title").equals(title));
        if (a != null) a.set("original", "1");
        store().touch();
    }

    /** The original mark ("0" none, "2" applied, "1" original) of the article with this title of the user with this mobile number. */
    public static synchronized String original(String mobile, String title) {
        Row u = Ops.byMobile(mobile);
        Row a = u == null ? null : store().first("articles", x -> x.l("uid") == u.id() && x.s("title").equals(title));
        return a == null ? null : a.s("original");
    }
}
