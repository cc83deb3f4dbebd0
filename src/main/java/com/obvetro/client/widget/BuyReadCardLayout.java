/*
 * Shows a purchase sheet for a reading card and carries a payment from price lookup to
 * confirmation. toBuy fetches the price, balance, token and coupon data on a pool thread, and
 * handlerPayInfo then fills the sheet. setCouponSelectStyle and setPayType work out the amount and
 * which payment options are open. The pay button starts a balance, WeChat or Alipay order. The
 * handlers turn each numeric server status into a dialog or toast. Third-party payments go through
 * a confirm dialog and askServer's order query before success() updates the other read-card
 * screens.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadCardBookListActivity;
import com.obvetro.client.activity.ReadCardDetailUnPurchasedActivity;
import com.obvetro.client.activity.ReadCardIntroduceActivity;
import com.obvetro.client.activity.ReadCardToPurchaseActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * Worker runnables write to fields shared with the UI, such as the prices, payAmout, orderID and
 * messageerr, and then post a status to a Handler. The Handlers are created with the no-argument
 * constructor while the view is built, so they run on the thread that built this view.
 */
public class BuyReadCardLayout extends RelativeLayout {
    private ActivityBase activityBase;
    /**
     * pcardID and cardID are stored by toBuy and sent again in every price, pay and order request,
     * so toBuy must run before the pay button is used.
     */
    private int pcardID;
    private int cardID;
    private View contentView;
    private RelativeLayout layoutRelBuy, layoutRelBuyHead, layoutRelClose, layoutRelPhoto, layoutRelCoupon;
    private RelativeLayout layoutRelLoadingdialog;
    private ShowLoadingTiShiDialog tishi;
    private LinearLayout layoutBuyInfo, layoutBuyInfoBg, layoutLineBookinfo, layoutRelPaytype;
    private TextView tvBuyTitle, tvBookTitle, tvBookAuthor, tvBuyCurrentPrice, tvBuyOriginalPrice, tvCouponTitle, tvCoupon,
            tvTip1;
    private ImageView ivBuyClose, ivBuyPhoto, ivBuyIcon, imgDirect;
    private Button btnPay;
    private View divider7, divider10, divider11, divider13, divider14;
    private RelativeLayout rlChoiceweixinpay, rlChoicealipay, rlChoiceaccountpay;
    private ImageView ivWeixinpayIcon, ivAlipayIcon, ivAccountpayIcon;
    private TextView tvChoiceWeixinpay, tvChoiceWeixinpayNoinstall, tvChoiceAlipay, tvChoiceAccountpay, tvUserbalance;
    private ImageView ivChoiceWeixinpay, ivChoiceAlipay, ivChoiceBalancepay;
    /**
     * Balance from the last price lookup. It is compared with payAmout to decide whether the
     * balance option can be chosen.
     */
    private double walletbalance;
    private IWXAPI api;
    /**
     * The server's decoded "message" from the last response. Each handler shows it when the status
     * is 10001.
     */
    private String messageerr = "";
    /**
     * Order id from the last successful WeChat or Alipay order request. askServer queries it and
     * cancelPayOrder cancels it.
     */
    public String orderID = "";
    /**
     * Token from the price lookup, URL-encoded into the balance purchase request. payAccount
     * refuses to send a request when it is empty or "-1".
     */
    private String token = "";
    /**
     * Amount to charge after coupon and discount rules. setCouponSelectStyle or unUseableCoupon
     * recompute it, and every pay request sends it as payamount.
     */
    private double payAmout = 0;
    /**
     * Payment option codes as used in the request URLs: 1 is balance, 3 is WeChat and 4 is Alipay.
     * It starts at 3 and initData resets it from whether WeChat is installed.
     */
    private int payType = 3;
    private PurchaseCouponListLayout purchaseCouponListayout;
    /**
     * Raw resultStatus from the last Alipay payV2 result map. Only "9000" leads to the order
     * query.
     */
    public String resultStatus;
    private int overplusdays;
    private double overplusgiveamount;
    public PayFinishedConfirmDialog payFinishedConfirmDialog;
    /**
     * Set once in initData. While it is false, the WeChat row ignores taps and fallbacks choose
     * Alipay (4) instead of WeChat (3).
     */
    private boolean installedWeixinAPK = false;
    /**
     * price is the list price. limitpcprice is used when islimitprice is 1 and gradienpcprice when
     * isgradienprice is 1, all filled by toBuy.
     */
    private double price, gradienpcprice, limitpcprice;
    private String cardname = "";
    private int cardtype, givetype;
    private double giveamount;
    private int scrollCouponY = 0;
    /**
     * Server flags read as 0/1. onsale 0 blocks the sheet with an off-sale dialog, and
     * iswalletverify 0 hides the balance option.
     */
    private int islimitprice, isgradienprice, iswalletverify, onsale = 0;

    /**
     * Handles the result of placing a WeChat or Alipay order. Status 1 opens the confirm dialog,
     * and the other codes explain why the order was refused.
     */
    private Handler handlerOrderSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the sheet and loading dialog and re-enables the pay button for every status,
            // failures included, so a new attempt has to start from the sheet again.
            try {
                layoutRelBuy.setVisibility(GONE);
                tishi.hide();
                btnPay.setEnabled(true);
                // The status arrives in msg.what, unlike handlerThirdPayFinished, which reads it
                // from the message bundle.
                int status = msg.what;
                switch (status) {
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -5:// 已经购买过了
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "你已经购买过该产品", "我知道了",
                                Color.parseColor("#ff11d16d"));
                        break;
                    case -1:// 价格发生变化
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "价格发生变化，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -2:// 优惠券已过期
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券已过期，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -3:// 优惠券不可用
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券不可用，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    // Order created: the user now pays in the third-party app, so ask them to
                    // confirm when done.
                    case 1:
                        showPayConfirm();
                        break;
                    case -4:// 该产品已下架
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "该产品已下架", "我知道了",
                                Color.parseColor("#ff11d16d"));
                        break;
                    // 10001 carries a server-supplied text in messageerr instead of a fixed one.
                    case 10001:
                        activityBase.ShowTiShi(messageerr);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the order query from askServer and a failed Alipay result. Everything it needs comes
     * from the message's bundle: "status", plus "orderstatus" when status is 1.
     */
    public Handler handlerThirdPayFinished = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Re-enables the dialog's finished button first, so the user can query again after
                // any outcome.
                tishi.hide();
                payFinishedConfirmDialog.getBtnPayfinished().setEnabled(true);
                Bundle bundle = msg.getData();
                // getInt returns 0 when "status" is missing from the bundle, and 0 matches no
                // case, so such a message only hides the loading dialog.
                int status = bundle.getInt("status");
                switch (status) {
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // Query succeeded: the dialog is closed, and orderstatus decides between
                    // "payment not finished" (1 or 2) and success (3 or 4). Any other orderstatus
                    // closes the dialog and shows nothing more.
                    case 1:
                        payFinishedConfirmDialog.dismiss();
                        int orderstatus = bundle.getInt("orderstatus");
                        switch (orderstatus) {
                            case 1:
                                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "支付未完成",
                                        "请确认在第三方支付中已完成支付", "我知道了", Color.parseColor("#FF3B30"));
                                payFinishedConfirmDialog.dismiss();
                                break;
                            case 2:
                                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "支付未完成",
                                        "请确认在第三方支付中已完成支付", "我知道了", Color.parseColor("#FF3B30"));
                                payFinishedConfirmDialog.dismiss();
                                break;
                            // Order statuses 3 and 4 are both treated as paid.
                            case 3:
                                success();
                                break;
                            case 4:
                                success();
                                break;
                        }
                        break;
                    case -1:
                        activityBase.ShowTiShi("未查询到该订单");
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // -200 comes from payAli when the Alipay result is not "9000": the pending
                    // order is cancelled on the server, the dialog closes and a failure toast
                    // shows for 2000 ms.
                    case -200:
                        cancelPayOrder();
                        payFinishedConfirmDialog.dismiss();
                        tishi.showTiShiDialogDelayed("购买失败", R.drawable.ic_senderror, 2000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the balance purchase from payAccount. This is also the path for zero-amount
     * purchases, because the pay button routes payAmout 0 here whatever payType is.
     */
    private Handler handlerAccountPayFinished = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // As with order placement, the sheet is hidden and the button re-enabled before
                // any status is shown.
                layoutRelBuy.setVisibility(GONE);
                tishi.hide();
                btnPay.setEnabled(true);
                int status = msg.what;
                switch (status) {
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // -8 to -6 are account-state refusals shown with the red-toned colour; the
                    // other failures use the green dialog colour.
                    case -8:
                        activityBase.ShowTiShi("请先实名认证资金账户");
                        break;
                    case -7:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "账户被锁定",
                                "资金账户已被锁定，请找回密码或联系客服", "我知道了",
                                Color.parseColor("#FF4E44"));
                        break;
                    case -6:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "账户被冻结",
                                "资金账户已被冻结，请联系客服解冻", "我知道了",
                                Color.parseColor("#FF4E44"));
                        break;
                    case -5:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "余额不足", "我知道了",
                                Color.parseColor("#ff11d16d"));
                        break;
                    case -2:// 优惠券已过期
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券已过期，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -3:// 优惠券不可用
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券不可用，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -4:// 该产品已下架
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "该产品已下架", "我知道了",
                                Color.parseColor("#ff11d16d"));
                        break;
                    case -1:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "价格发生变化，请重试",
                                "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case 10001:
                        activityBase.ShowTiShi(messageerr);
                        break;
                    case -9:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "支付超时，无法完成支付",
                                "我知道了", Color.parseColor("#FF4E44"));
                        break;
                    // A balance purchase completes at once, so there is no confirm dialog or order
                    // query step.
                    case 1:
                        success();
                        break;
                    case -11:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "你已经购买过该产品", "我知道了",
                                Color.parseColor("#ff11d16d"));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills the sheet after toBuy's price lookup. It only opens the sheet when status is 1 and the
     * card is on sale; other statuses show an error or, for unknown codes, nothing.
     */
    private Handler handlerPayInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The inline loading overlay from toBuy is removed for every outcome.
                layoutRelLoadingdialog.setVisibility(GONE);
                int status = msg.what;
                switch (status) {
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:
                        // The server says the card is not on sale, so the sheet stays hidden even
                        // though the lookup succeeded.
                        if (onsale == 0) {
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "该产品已下架",
                                    "我知道了", Color.parseColor("#ff11d16d"));
                        } else {
                            tvBookTitle.setText(cardname);
                            String card = "";
                            // The suffix after the price follows cardtype: 2 gives a quarter card,
                            // 3 a year card, and any other value a month card.
                            switch (cardtype) {
                                case 2:
                                    card = "/季卡";
                                    break;
                                case 3:
                                    card = "/年卡";
                                    break;
                                default:
                                    card = "/月卡";
                                    break;
                            }
                            // The time-limited price wins over the new-user price when both flags
                            // are 1. The original price is then shown struck through next to the
                            // current one (the strike flag is set in initView).
                            if (islimitprice == 1) {//限时打折
                                tvBuyCurrentPrice.setText("¥" + CommClass.decimalFormat.format(limitpcprice) + card);
                                tvBuyOriginalPrice.setText("¥" + CommClass.decimalFormat.format(price));
                                tvBuyOriginalPrice.setVisibility(VISIBLE);
                                divider7.setVisibility(VISIBLE);
                                ivBuyIcon.setVisibility(VISIBLE);
                            } else if (isgradienprice == 1) {//新用户打折
                                tvBuyCurrentPrice.setText("¥" + CommClass.decimalFormat.format(gradienpcprice) + card);
                                tvBuyOriginalPrice.setText("¥" + CommClass.decimalFormat.format(price));
                                tvBuyOriginalPrice.setVisibility(VISIBLE);
                                divider7.setVisibility(VISIBLE);
                                ivBuyIcon.setVisibility(GONE);
                            } else {
                                tvBuyCurrentPrice.setText("¥" + CommClass.decimalFormat.format(price) + card);
                                tvBuyOriginalPrice.setVisibility(GONE);
                                divider7.setVisibility(GONE);
                                ivBuyIcon.setVisibility(GONE);
                            }
                            // Coupon row state, checked in this order: not allowed for the
                            // product, blocked by the time-limited price, no coupons, or tappable
                            // with the arrow shown.
                            if (purchaseCouponListayout.getCouponUsecondition() == -1) { // -1表示该产品不可使用优惠券
                                layoutRelCoupon.setEnabled(false);
                                tvCoupon.setText("该产品不可使用优惠券");
                                imgDirect.setVisibility(GONE);
                            } else if (islimitprice == 1) {
                                layoutRelCoupon.setEnabled(false);
                                tvCoupon.setText("限时购不可使用优惠券");
                                imgDirect.setVisibility(GONE);
                            } else if (purchaseCouponListayout.getCouponNum() == 0) {
                                layoutRelCoupon.setEnabled(false);
                                imgDirect.setVisibility(GONE);
                            } else {
                                layoutRelCoupon.setEnabled(true);
                                imgDirect.setVisibility(VISIBLE);
                            }
                            // The balance option is hidden entirely when iswalletverify is 0, not
                            // just disabled.
                            if (iswalletverify == 0) {
                                rlChoiceaccountpay.setVisibility(GONE);
                            } else {
                                rlChoiceaccountpay.setVisibility(VISIBLE);
                            }
                            tvUserbalance.setText("(剩余" + "¥" + CommClass.decimalFormat.format(walletbalance) + ")");
                            layoutRelBuy.setVisibility(VISIBLE);
                            layoutBuyInfo.setVisibility(VISIBLE);
                            // The default option is reset each time the sheet opens, so a choice
                            // from an earlier opening does not carry over.
                            if (installedWeixinAPK) {
                                payType = 3;
                            } else {
                                payType = 4;
                            }
                            // setCouponSelectStyle must run first because it sets payAmout, which
                            // setPayType compares with the balance. In the time-limited branch
                            // setCouponSelectStyle does not call setPayType itself, so the
                            // explicit call here covers it.
                            setCouponSelectStyle();
                            setPayType();
                            setVisibility(VISIBLE);
                        }
                        break;
                    case 10001:
                        activityBase.ShowTiShi(messageerr);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inflation-only constructors: they neither inflate the layout nor set activityBase, so only
     * the ActivityBase constructor gives a usable view.
     */
    public BuyReadCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyReadCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: activityBase must be set before initView, which reads the status bar
     * height from it. initView must run before initData, which styles the views it finds.
     */
    public BuyReadCardLayout(ActivityBase context) {
        super(context);
        this.activityBase = context;
        // The layout is inflated into this view as parent, so findViewById on this finds the
        // sheet's children.
        LayoutInflater.from(context).inflate(R.layout.frame_buy_read_card, this);
        initView();
        initData();
    }

    /**
     * Only forwards to the superclass, with any exception printed instead of thrown.
     */
    @Override
    protected void onFinishInflate() {
        try {
            super.onFinishInflate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the child views, wires the close, payment option, coupon and pay listeners, and
     * adds the coupon list view on top of the sheet. Any exception is printed, which would leave
     * later fields null.
     */
    private void initView() {
        try {
            // contentView is simply this view, so the lookups below search the inflated layout.
            contentView = this;
            layoutRelBuy = findViewById(R.id.layout_rel_buy);
            layoutBuyInfo = contentView.findViewById(R.id.layout_buy_info);
            layoutRelBuyHead = contentView.findViewById(R.id.layout_rel_buy_head);
            layoutRelClose = contentView.findViewById(R.id.layout_rel_close);
            ivBuyClose = contentView.findViewById(R.id.iv_buy_close);
            tvBuyTitle = contentView.findViewById(R.id.tv_buy_title);
            divider14 = contentView.findViewById(R.id.divider14);
            layoutBuyInfoBg = contentView.findViewById(R.id.layout_buy_info_bg);
            layoutLineBookinfo = contentView.findViewById(R.id.layout_line_bookinfo);
            layoutRelPhoto = contentView.findViewById(R.id.layout_rel_photo);
            ivBuyPhoto = contentView.findViewById(R.id.iv_buy_photo);
            ivBuyIcon = contentView.findViewById(R.id.iv_buy_icon);
            tvBookTitle = contentView.findViewById(R.id.tv_book_title);
            tvBookAuthor = contentView.findViewById(R.id.tv_book_author);
            tvBuyCurrentPrice = contentView.findViewById(R.id.tv_buy_current_price);
            divider7 = contentView.findViewById(R.id.divider7);
            tvBuyOriginalPrice = contentView.findViewById(R.id.tv_buy_original_price);
            divider13 = contentView.findViewById(R.id.divider13);
            layoutRelCoupon = contentView.findViewById(R.id.layout_rel_coupon);
            tvCouponTitle = contentView.findViewById(R.id.tv_coupon_title);
            tvCoupon = contentView.findViewById(R.id.tv_coupon);
            imgDirect = contentView.findViewById(R.id.imgDirect);
            tvTip1 = contentView.findViewById(R.id.tv_tip1);
            layoutRelPaytype = contentView.findViewById(R.id.layout_rel_paytype);

            rlChoiceweixinpay = contentView.findViewById(R.id.rl_choiceweixinpay);
            ivWeixinpayIcon = contentView.findViewById(R.id.iv_weixinpay_icon);
            tvChoiceWeixinpay = contentView.findViewById(R.id.tv_choice_weixinpay);
            tvChoiceWeixinpayNoinstall = contentView.findViewById(R.id.tv_choice_weixinpay_noinstall);
            ivChoiceWeixinpay = contentView.findViewById(R.id.iv_choice_weixinpay);

            divider10 = contentView.findViewById(R.id.divider10);
            rlChoicealipay = contentView.findViewById(R.id.rl_choicealipay);
            ivAlipayIcon = contentView.findViewById(R.id.iv_alipay_icon);
            tvChoiceAlipay = contentView.findViewById(R.id.tv_choice_alipay);
            ivChoiceAlipay = contentView.findViewById(R.id.iv_choice_alipay);
            divider11 = contentView.findViewById(R.id.divider11);
            rlChoiceaccountpay = contentView.findViewById(R.id.rl_choiceaccountpay);
            ivAccountpayIcon = contentView.findViewById(R.id.iv_accountpay_icon);
            tvChoiceAccountpay = contentView.findViewById(R.id.tv_choice_accountpay);
            tvUserbalance = contentView.findViewById(R.id.tv_userbalance);
            ivChoiceBalancepay = contentView.findViewById(R.id.iv_choice_balancepay);
            btnPay = contentView.findViewById(R.id.btn_pay);

            layoutRelLoadingdialog = contentView.findViewById(R.id.layout_rel_loadingdialog);

            // Closing only hides this view; nothing is cancelled on the server.
            layoutRelClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });

            // Taps on the WeChat row do nothing unless WeChat is installed.
            rlChoiceweixinpay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installedWeixinAPK) {
                        payType = 3;
                        setPayType();
                    }
                }
            });

            rlChoicealipay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = 4;
                    setPayType();
                }
            });

            // The balance row can be chosen only when the balance covers the current amount, e.g.
            // balance 20 and payAmout 19.9 allows it, and balance 5 does not.
            rlChoiceaccountpay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (walletbalance >= payAmout) {
                        payType = 1;
                        setPayType();
                    }
                }
            });

            // The coupon list opens only when the product allows coupons and no time-limited price
            // applies, matching the row state set in handlerPayInfo.
            layoutRelCoupon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (purchaseCouponListayout.getCouponUsecondition() != -1) {
                        if (islimitprice == 0) {
                            purchaseCouponListayout.showCouponList(true);
                        }
                    }
                }
            });

            // Pay button: it is disabled and a loading dialog is shown here, and
            // handlerOrderSuccess or handlerAccountPayFinished enable it again when the request
            // finishes.
            btnPay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    } else {
                        btnPay.setEnabled(false);
                        tishi.showTiShiDialog("正在购买中");
                        // A zero amount, such as after a free-purchase coupon, always uses the
                        // balance purchase request and skips the third-party apps.
                        if (payAmout == 0) {
                            payAccount();
                        } else {
                            switch (payType) {
                                case 1:
                                    payAccount();
                                    break;
                                case 3:
                                    payWeixin();
                                    break;
                                case 4:
                                    payAli();
                                    break;
                            }
                        }
                    }
                }
            });
            layoutRelLoadingdialog.setVisibility(GONE);
            // Strikes through the original price, which is shown only when a discounted price
            // applies.
            tvBuyOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            int statusbarHeight = CommClass.getStatusBarHeight(activityBase);
            // The coupon list shares tvCoupon and layoutBuyInfo with this sheet, so coupon choices
            // made inside it update these views directly.
            purchaseCouponListayout = new PurchaseCouponListLayout(activityBase, tvCoupon, layoutBuyInfo);
            // The top padding equal to the status bar height keeps the coupon list below the
            // status bar.
            purchaseCouponListayout.layoutLineCoupon.setPadding(0, statusbarHeight, 0, 0);

            layoutRelBuy.addView(purchaseCouponListayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the WeChat API, creates the loading and confirm dialogs, and picks the starting
     * payment option from whether WeChat is installed.
     */
    private void initData() {
        String APP_ID = activityBase.getResources().getString(R.string.appid_weixinpay);
        // The app id from resources is used here and again as PayReq.appId in payWeixin.
        api = WXAPIFactory.createWXAPI(activityBase, APP_ID);
        api.registerApp(APP_ID);

        tishi = new ShowLoadingTiShiDialog(activityBase);

        // The confirm dialog's "finished" button runs the order query; its cancel callback does
        // nothing here.
        payFinishedConfirmDialog = new PayFinishedConfirmDialog(activityBase, "0");
        payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
            @Override
            public void onFinished() {
                askServer();
            }

            @Override
            public void onCancel() {
            }
        });

        // installedWeixinAPK is decided once, by checking for the "com.tencent.mm" package, and is
        // not rechecked later.
        if (CommClass.IsInstalledAPK("com.tencent.mm")) {
            installedWeixinAPK = true;
        } else {
            installedWeixinAPK = false;
        }
        // Without WeChat its row is greyed out with a "not installed" note and Alipay starts
        // selected.
        if (installedWeixinAPK) {
            payType = 3;
            ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select);
            ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
            ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
            tvChoiceWeixinpay.setTextColor(0xff000000);
            tvChoiceWeixinpayNoinstall.setVisibility(GONE);
        } else {
            payType = 4;
            tvChoiceWeixinpay.setTextColor(0xff666666);
            tvChoiceWeixinpayNoinstall.setVisibility(VISIBLE);
            ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select_unable);
            ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_select);
            ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
        }
    }

    /**
     * Entry point: stores the card ids, then loads price, balance, token and coupon data on a pool
     * thread and posts the status to handlerPayInfo. The inline loading overlay shows until that
     * handler runs.
     */
    public void toBuy(int pcardID, int cardID) {
        this.pcardID = pcardID;
        this.cardID = cardID;
        // The ids are kept even when offline, but no request is made and the sheet is not shown.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        // The overlay's visibility is set here on the caller's thread, before the worker starts.
        layoutRelLoadingdialog.setVisibility(VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {

            public void run() {
                try {
                    String appHost = activityBase.getResources()
                            .getString(R.string.app_product_api_host);
                    String json = RequestServerUtil.GetDataStringWithHost(appHost
                            + "/ajax/readcard.ashx?" + CommClass.urlparam
                            + "&op=getreadcardprice&pcardid=" + pcardID + "&cardid=" + cardID, true);
                    // An empty body or the literal "-2000" is treated as a network failure and
                    // reported as -100.
                    if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                        JSONObject jSONObject = new JSONObject(json);
                        int status = jSONObject.getInt("status");
                        // The message is read before the status check so that a 10001 status has
                        // its text ready when handlerPayInfo shows it.
                        if (!jSONObject.isNull("message")) {
                            messageerr = URLDecoder.decode(jSONObject.getString("message"),
                                    CommClass.DEFAULT_CODE);
                        }
                        if (status == 1) {
                            cardtype = jSONObject.getInt("cardtype");
                            cardname = URLDecoder.decode(jSONObject.getString("cardname"),
                                    CommClass.DEFAULT_CODE);
                            giveamount = jSONObject.getDouble("giveamount");
                            givetype = jSONObject.getInt("givetype");
                            price = jSONObject.getDouble("pcprice");
                            islimitprice = jSONObject.getInt("islimitprice");
                            isgradienprice = jSONObject.getInt("isgradienprice");
                            limitpcprice = jSONObject.getDouble("limitpcprice");
                            gradienpcprice = jSONObject.getDouble("gradienpcprice");
                            iswalletverify = jSONObject.getInt("iswalletverify");
                            token = URLDecoder.decode(jSONObject.getString("token"), CommClass.DEFAULT_CODE);
                            walletbalance = jSONObject.getDouble("walletbalance");
                            onsale = jSONObject.getInt("onsale");
                            // The coupon rule is stored on the list view for every lookup, and -1
                            // marks a product that cannot use coupons.
                            purchaseCouponListayout.setCouponUsecondition(jSONObject.getInt("couponusecondition"));
                            // Coupon data is loaded only without a time-limited price, because
                            // time-limited purchases cannot use coupons.
                            if (islimitprice == 0) {
                                purchaseCouponListayout.initCouponListData(jSONObject);
                            }
                            handlerPayInfo.sendEmptyMessage(status);
                        } else {
                            // Other statuses are passed on unchanged; handlerPayInfo handles 10001
                            // and ignores unknown ones.
                            handlerPayInfo.sendEmptyMessage(status);
                        }
                    } else {
                        handlerPayInfo.sendEmptyMessage(-100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerPayInfo.sendEmptyMessage(-100);
                }

            }
        });
    }

    /**
     * Reports whether the coupon list overlay is showing, so a caller can close it first. A null
     * list view or any exception yields false.
     */
    public boolean testSelectCouponIsVisible() {
        try {
            if (purchaseCouponListayout.layoutLineCoupon != null &&
                    purchaseCouponListayout.layoutLineCoupon.getVisibility() == VISIBLE) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the coupon list after restoring its selection state, so an unconfirmed selection does
     * not stay in place.
     */
    public void closeSelectCoupon() {
        try {
            if (purchaseCouponListayout != null) {
                // Restore runs before the list is hidden.
                purchaseCouponListayout.restoreCashConponListStatus();
                purchaseCouponListayout.showCouponList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a WeChat order on the server and hands the returned prepay fields to the WeChat app.
     * The payment result is checked later through the confirm dialog and askServer.
     */
    private void payWeixin() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {

                    public void run() {
                        try {
                            String appHost = activityBase.getResources()
                                    .getString(R.string.app_account_api_host);
                            // payamount is the client-side figure from setCouponSelectStyle, and
                            // couponid holds the chosen coupon ids. The server can answer -1 when
                            // the price no longer matches.
                            String url = appHost + "/ajax/PayHandler.ashx?" + CommClass.urlparam
                                    + "&op=cardpurchase&paytype=3&payamount=" + payAmout + "&pcardid=" + pcardID + "&cardid=" + cardID + "&couponid=" + purchaseCouponListayout.getCouponIDs();
                            String json = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                            MLog.i("get server pay params:", json);
                            if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                JSONObject jSONObject = new JSONObject(json);
                                int status = jSONObject.getInt("status");
                                if (!jSONObject.isNull("message")) {
                                    messageerr = URLDecoder.decode(jSONObject.getString("message"),
                                            CommClass.DEFAULT_CODE);
                                }
                                if (status == 1) {
                                    // appId and partnerId come from app resources, while prepay
                                    // id, nonce, timestamp and sign come from the server response.
                                    PayReq req = new PayReq();
                                    req.appId = activityBase.getResources()
                                            .getString(R.string.appid_weixinpay);
                                    req.partnerId = activityBase.getResources()
                                            .getString(R.string.appid_weixinpay_partnerId);
                                    req.prepayId = jSONObject.getString("prepay_id");
                                    req.nonceStr = jSONObject.getString("nonce_str");
                                    req.timeStamp = jSONObject.getString("timestamp");
                                    // "Sign=WXPay" is the fixed package value the WeChat pay SDK
                                    // expects for app payments.
                                    req.packageValue = "Sign=WXPay";
                                    // The order id travels in extData and is kept in orderID for
                                    // the later query or cancel.
                                    req.extData = jSONObject.getString("orderid");
                                    req.sign = jSONObject.getString("sign");
                                    orderID = jSONObject.getString("orderid");
                                    // sendReq only launches WeChat. Status 1 is then posted so the
                                    // confirm dialog appears while the user pays there.
                                    api.sendReq(req);
                                    handlerOrderSuccess.sendEmptyMessage(1);
                                } else {
                                    handlerOrderSuccess.sendEmptyMessage(status);
                                }
                            } else {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an Alipay order, runs the blocking payV2 on the pool thread, then checks the result
     * on the UI thread.
     */
    private void payAli() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            String appHost = activityBase.getResources()
                                    .getString(R.string.app_account_api_host);
                            String url = appHost + "/ajax/PayHandler.ashx?" + CommClass.urlparam
                                    + "&op=cardpurchase&paytype=4&payamount=" + payAmout + "&pcardid=" + pcardID + "&cardid=" + cardID + "&couponid=" + purchaseCouponListayout.getCouponIDs();
                            String json = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                            MLog.i("get server pay params:", json);
                            if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                JSONObject jSONObject = new JSONObject(json);
                                int status = jSONObject.getInt("status");
                                if (!jSONObject.isNull("message")) {
                                    messageerr = URLDecoder.decode(jSONObject.getString("message"),
                                            CommClass.DEFAULT_CODE);
                                }
                                if (status == 1) {
                                    final String orderString = jSONObject.getString("orderstr");
                                    orderID = jSONObject.getString("orderid");
                                    // payV2 blocks until the payment screen returns, which is why
                                    // this whole method body runs on a pool thread.
                                    final Map<String, String> resultMap = new PayTask(activityBase).payV2(orderString, true);
                                    // Sent before the result runnable is posted, so the confirm
                                    // dialog is shown before the result handling can dismiss it.
                                    handlerOrderSuccess.sendEmptyMessage(1);
                                    // The result map is final so the UI-thread runnable can read
                                    // it after payV2 returns.
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                MLog.i("支付结果信息", "--" + resultMap.get("result"));
                                                resultStatus = resultMap.get("resultStatus");
                                                // "9000" means Alipay reported success, but the
                                                // order is still confirmed with the server through
                                                // askServer before success() runs.
                                                if (resultStatus != null && resultStatus.equals("9000")) {
                                                    askServer();
                                                } else {
                                                    // Any other result code is packed as status -200, so
                                                    // handlerThirdPayFinished cancels the order and
                                                    // shows the failure toast.
                                                    Message msg = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("status", -200);
                                                    bundle.putString("errcode", resultStatus);
                                                    msg.setData(bundle);
                                                    handlerThirdPayFinished.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                handlerThirdPayFinished.sendEmptyMessage(-200);
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    handlerOrderSuccess.sendEmptyMessage(status);
                                }
                            } else {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pays from the balance in a single request. The outcome, including success, goes to
     * handlerAccountPayFinished with no confirm step.
     */
    private void payAccount() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            // Preconditions: a usable token from toBuy and a positive card id.
                            // Otherwise it reports -100 without contacting the server.
                            if (TextUtils.isEmpty(token) || token.equals("-1") || pcardID <= 0) {
                                handlerAccountPayFinished.sendEmptyMessage(-100);
                                return;
                            }
                            String appHost = activityBase.getResources()
                                    .getString(R.string.app_account_api_host);
                            String json = RequestServerUtil.GetDataStringWithHost(appHost + "/ajax/payhandler.ashx?" + CommClass.urlparam +
                                    "&op=cardbalancepurchase&payamount=" + payAmout + "&paytype=1&pcardid=" + pcardID + "&cardid=" + cardID + "&couponid=" + purchaseCouponListayout.getCouponIDs() + "&token=" + URLEncoder.encode(token, CommClass.DEFAULT_CODE), "", true);
                            MLog.i("get server pay result:", json);
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject jSONObject = new JSONObject(json);
                                if (!jSONObject.isNull("message")) {
                                    messageerr = URLDecoder.decode(jSONObject.getString("message"),
                                            CommClass.DEFAULT_CODE);
                                }
                                int status = jSONObject.getInt("status");
                                // The remaining-day and gift-amount fields are read only on
                                // success, since other responses may not include them.
                                if (status == 1) {
                                    overplusdays = jSONObject.getInt("overplusdays");
                                    overplusgiveamount = jSONObject.getInt("overplusgiveamount");
                                }
                                // Every parsed status goes to the handler, including codes it does
                                // not list, which then only hide the sheet.
                                handlerAccountPayFinished.sendEmptyMessage(status);
                            } else {
                                handlerAccountPayFinished.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerAccountPayFinished.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handlerAccountPayFinished.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps payType valid for the current amount and updates the selection icons and the balance
     * row's enabled state.
     */
    private void setPayType() {
        try {
            // Balance selected but now too low, e.g. after a coupon is removed and payAmout rises
            // above the balance: fall back to WeChat if installed, otherwise Alipay.
            if (walletbalance < payAmout && payType == 1) {
                if (installedWeixinAPK) {
                    payType = 3;
                } else {
                    payType = 4;
                }
            }

            // The WeChat icon is only changed when WeChat is installed, so its greyed-out icon
            // from initData stays in place.
            switch (payType) {
                case 1:
                    if (installedWeixinAPK) {
                        ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_unselect);
                    }
                    ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
                    ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select);
                    break;
                case 3:
                    ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select);
                    ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
                    // With balance below the amount, the balance row is shown disabled with red
                    // balance text; otherwise it is re-enabled.
                    if (walletbalance < payAmout) {
                        ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select_unable);
                        tvUserbalance.setTextColor(0xffff3b30);
                        rlChoiceaccountpay.setEnabled(false);
                    } else {
                        ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
                        tvUserbalance.setTextColor(0xff000000);
                        rlChoiceaccountpay.setEnabled(true);
                    }
                    break;
                case 4:
                    if (installedWeixinAPK) {
                        ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_unselect);
                    }
                    ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_select);
                    if (walletbalance < payAmout) {
                        ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select_unable);
                        tvUserbalance.setTextColor(0xffff3b30);
                        rlChoiceaccountpay.setEnabled(false);
                    } else {
                        ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
                        tvUserbalance.setTextColor(0xff000000);
                        rlChoiceaccountpay.setEnabled(true);
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes payAmout from the price flags and the selected coupon, then updates the coupon
     * text, gift line and pay button. It is called when the sheet opens, and its state comes from
     * the coupon list.
     */
    public void setCouponSelectStyle() {
        try {
            int selectCouponType = purchaseCouponListayout.getCouponType();
            double couponPreferential = purchaseCouponListayout.getCouponPreferential();
            int couponUsecondition = purchaseCouponListayout.getCouponUsecondition();

            // The time-limited price ignores coupons: payAmout is the limited price, and
            // setPayType is not called from this branch.
            if (islimitprice == 1) {
                tvCoupon.setTextColor(0xff8b919b);
                payAmout = limitpcprice;
                btnPay.setText("确认支付¥" + CommClass.decimalFormat4.format(payAmout));
                // givetype 1 shows a gift equal to the amount paid. givetype 2 shows the fixed
                // giveamount, or hides the line (keeping its space) when that is 0.
                if (givetype == 1) {
                    tvBookAuthor.setText("赠送" + CommClass.decimalFormat4.format(payAmout) + "元电子书永久阅读权");
                    tvBookAuthor.setVisibility(VISIBLE);
                } else if (givetype == 2) {
                    if (giveamount == 0) {
                        tvBookAuthor.setVisibility(INVISIBLE);
                    } else {
                        tvBookAuthor.setText("赠送" + CommClass.decimalFormat4.format(giveamount) + "元电子书永久阅读权");
                        tvBookAuthor.setVisibility(VISIBLE);
                    }
                }
            } else {
                // Coupon types 0 to 2 mean no coupon applies and get grey text; real coupons get
                // the red colour.
                if (selectCouponType == 0 || selectCouponType == 1 || selectCouponType == 2) {//未使用优惠券
                    tvCoupon.setTextColor(0xff8b919b);
                } else {
                    tvCoupon.setTextColor(0xffff4e44);
                }
                // The base price is the new-user price when that flag is set; coupons then apply
                // on top of it.
                double price2 = price;//默认没有新用户打折，按原价支付
                if (isgradienprice == 1) {//使用新用户打折价
                    price2 = gradienpcprice;
                }
                // Coupon types: 0 none available, 1 none usable, 2 declined, 3 and 6 fixed
                // reductions, 4 discount rate, 5 free. The "no coupon" texts are skipped when the
                // product forbids coupons, keeping the text set by handlerPayInfo.
                switch (selectCouponType) {
                    case 0:
                        payAmout = price2;
                        if (couponUsecondition != -1) {
                            tvCoupon.setText("暂无优惠券");
                        }
                        break;
                    case 1:
                        payAmout = price2;
                        if (couponUsecondition != -1) {
                            tvCoupon.setText("暂无可用优惠券");
                        }
                        break;
                    case 2:
                        payAmout = price2;
                        if (couponUsecondition != -1) {
                            tvCoupon.setText("暂不使用优惠券");
                        }
                        btnPay.setText("确认支付¥" + CommClass.decimalFormat4.format(payAmout));
                        break;
                    case 3: //满减
                    case 6: //新用户
                        // Subtraction goes through BigDecimal built from strings, so 29.9 minus 10
                        // gives 19.9 instead of a binary rounding tail.
                        BigDecimal priceDecimal3 = new BigDecimal(String.valueOf(price2));
                        BigDecimal couponPreferentialDecimal3 = new BigDecimal(String.valueOf(couponPreferential));
                        tvCoupon.setText("-¥" + CommClass.decimalFormat4.format(couponPreferential));
                        payAmout = priceDecimal3.subtract(couponPreferentialDecimal3).doubleValue();
                        break;
                    case 4: //打折
                        // Worked case: price2 29.9 and rate 0.85 give 25.4150 here, which the next
                        // step cuts to "25.41". The label then reads 8折 because (int)(0.85*10) is
                        // 8, with a saving of 4.49.
                        DecimalFormat df = new DecimalFormat("0.0000");
                        String discountPriceStr4 = df.format(price2 * couponPreferential);
                        discountPriceStr4 = discountPriceStr4.substring(0, discountPriceStr4.indexOf(".") + 3);//打折计算，保留两位小数，直接砍掉多出的

                        BigDecimal discountPriceDecimal4 = new BigDecimal(discountPriceStr4);
                        BigDecimal priceDecimal4 = new BigDecimal(String.valueOf(price2));
                        // The saving is computed with BigDecimal from the truncated price, so the
                        // shown reduction and the charged amount add up to price2.
                        tvCoupon.setText((int) (couponPreferential * 10) + "折(-¥" + CommClass.decimalFormat4.format(priceDecimal4.subtract(discountPriceDecimal4).doubleValue()) + ")");

                        payAmout = discountPriceDecimal4.doubleValue();
                        btnPay.setText("确认支付¥" + CommClass.decimalFormat4.format(payAmout));
                        break;
                    // A free coupon sets payAmout to 0, and the pay button then sends the balance
                    // purchase request.
                    case 5: //0元购
                        payAmout = 0;
                        tvCoupon.setText("0元购书券");
                        break;
                    default:
                        break;
                }
                // Same gift-line rule as the time-limited branch, applied to the amount after
                // coupons.
                int type = givetype;
                if (type == 1) {
                    tvBookAuthor.setText("赠送" + CommClass.decimalFormat4.format(payAmout) + "元电子书永久阅读权");
                    tvBookAuthor.setVisibility(VISIBLE);
                } else if (type == 2) {
                    if (giveamount == 0) {
                        tvBookAuthor.setVisibility(INVISIBLE);
                    } else {
                        tvBookAuthor.setText("赠送" + CommClass.decimalFormat4.format(giveamount) + "元电子书永久阅读权");
                        tvBookAuthor.setVisibility(VISIBLE);
                    }
                }
                // The button text is set after the switch, so every coupon type shows the final
                // amount. setPayType follows because the new amount may no longer fit the balance.
                btnPay.setText("确认支付¥" + CommClass.decimalFormat4.format(payAmout));
                setPayType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the current third-party order on the server. It runs without waiting, the response
     * is only logged, and offline it does nothing.
     */
    public void cancelPayOrder() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String appHost = activityBase.getResources()
                                    .getString(R.string.app_product_api_host);
                            // The order id is whatever payWeixin or payAli stored last.
                            String json = RequestServerUtil.GetDataStringWithHost(appHost +
                                    "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=cancelpayorder&docorderid=" + orderID, false);
                            MLog.i("get server pay result:", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the state of the current order and posts the bundle to
     * handlerThirdPayFinished. It is run by the confirm dialog's finished button and after a
     * "9000" Alipay result.
     */
    public void askServer() {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("支付确认中");
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        // The bundle is attached to the message before the request, so both the
                        // success and the exception paths only need to put a status into it.
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        try {
                            msg.setData(bundle);
                            // The query's pt value differs from payType: Alipay (4) is sent as 2
                            // and any other option as 1.
                            int paytype = 1;
                            if (payType == 4) {
                                paytype = 2;
                            }
                            String appHost = activityBase.getResources()
                                    .getString(R.string.app_account_api_host);
                            String json = RequestServerUtil.GetDataStringWithHost(appHost + "/ajax/QueryHandler.ashx?" +
                                    CommClass.urlparam + "&op=productorderquery&pt=" + paytype + "&docorderid=" + orderID, true);
                            MLog.i("get server pay result:", json);
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                int status = jsonObject.getInt("status");
                                // Order details are added only for status 1; the handler reads
                                // orderstatus only in that case.
                                if (status == 1) {
                                    JSONObject orderObject = jsonObject.getJSONObject("orderinfo");
                                    int orderstatus = orderObject.getInt("orderstatus");
                                    double amout = orderObject.getDouble("amount");
                                    String outorderid = orderObject.getString("outorderid");
                                    bundle.putInt("orderstatus", orderstatus);
                                    bundle.putDouble("amount", amout);
                                    bundle.putString("outorderid", outorderid);
                                }
                                bundle.putInt("status", status);
                            } else {
                                bundle.putInt("status", -100);
                            }
                            // A missing "status" in a non-empty response throws, so the catch
                            // below reports -100 instead.
                            handlerThirdPayFinished.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bundle.putInt("status", -100);
                            handlerThirdPayFinished.sendMessage(msg);
                        }
                    }
                });
            } else {
                // Offline, -1000 is posted directly without a request or loading dialog.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("status", -1000);
                msg.setData(bundle);
                handlerThirdPayFinished.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the sheet and opens the confirm dialog, whose finished button queries the order and
     * whose cancel button text is set here.
     */
    public void showPayConfirm() {
        try {
            SpannableString payconfirmtext1 = new SpannableString("请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮");
            // Characters 26 to 30 of the sentence are "已完成支付", the same words as the finished
            // button, shown in red.
            payconfirmtext1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 26, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            layoutRelBuy.setVisibility(GONE);
            payFinishedConfirmDialog.setTitle("支付确认中");
            payFinishedConfirmDialog.setPayconfirmtext1(payconfirmtext1);
            payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
            payFinishedConfirmDialog.setBtnPayfinished("已完成支付").setBackgroundColor(0xffff4e44);
            payFinishedConfirmDialog.setBtnPaycanle("取消支付");
            payFinishedConfirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a paid purchase: it stores a flag, shows a success toast, refreshes or replaces the
     * read-card screens depending on the host activity, then hides this view after 2000 ms.
     */
    private void success() {
        activityBase.sh.WriteItem("IsDisplayReadCard", "-1");
        tishi.showTiShiDialogDelayed("购买成功", R.drawable.icon_toastsuccess, 2000);
        // From the unpurchased-detail screen, the card's book list is opened and the detail screen
        // is closed through its static instance.
        if (activityBase instanceof ReadCardDetailUnPurchasedActivity) {
            Intent intent = new Intent(activityBase, ReadCardBookListActivity.class);
            intent.putExtra("cardID", pcardID);
            activityBase.startActivity(intent);
            ReadCardDetailUnPurchasedActivity readCardDetailUnPurchasedActivity =
                    ReadCardDetailUnPurchasedActivity.getInstance();
            if (readCardDetailUnPurchasedActivity != null) {
                readCardDetailUnPurchasedActivity.finish();
            }
        } else if (activityBase instanceof ReadCardToPurchaseActivity) {
            ReadCardBookListActivity readCardBookListActivity = ReadCardBookListActivity.getInstance();
            if (readCardBookListActivity != null) {
                readCardBookListActivity.getCardOverallInfo();
            }
        }
        // An open introduce screen reloads its data so it reflects the purchase.
        ReadCardIntroduceActivity readCardIntroduceActivity = ReadCardIntroduceActivity.getInstance();
        if (readCardIntroduceActivity != null) {
            readCardIntroduceActivity.initData();
        }
        // The 2000 ms delay matches the success toast's duration, so the sheet and the to-purchase
        // screen close after it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (activityBase instanceof ReadCardToPurchaseActivity) {
                    ReadCardToPurchaseActivity readCardToPurchaseActivity = ReadCardToPurchaseActivity.getInstance();
                    if (readCardToPurchaseActivity != null) {
                        readCardToPurchaseActivity.finish();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Resets payAmout to the price without any coupon and updates the payment options; the button
     * text is not changed here. The new-user price is checked before the time-limited one, and any
     * exception falls back to the list price.
     */
    public void unUseableCoupon() {
        try {
            if (isgradienprice == 1) {
                payAmout = gradienpcprice;
            } else {
                if (islimitprice == 1) {
                    payAmout = limitpcprice;
                } else {
                    payAmout = price;
                }
            }

        } catch (Exception e) {
            payAmout = price;
            e.printStackTrace();
        }
        // setPayType runs even after the fallback, so the balance option follows the new amount.
        setPayType();
    }
}
