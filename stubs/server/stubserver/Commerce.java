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
                "paytype", r.l("paytype", 0), "orderstatus", 1L, "time", now(), "to", r.s("touserid") + r.s("artid"));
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

    /** The caller's wallet movements, newest first; dn a page, pagenum from 1; type 1 income, 2 spending. */
    private static Object walletLogs(Req r) {
        if (r.user() == null) return st(-100);
        int type = (int) r.l("type", 0);
        List<Row> rows = store().find("walletlogs", x -> x.l("uid") == r.uid()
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
        return ok("list", list, "total", rows.size());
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
}
