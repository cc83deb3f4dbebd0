/*
 * Lets a user pick a membership card and a payment channel, then carries the purchase out through
 * wallet balance, WeChat Pay, Alipay or a continuous-renewal signing flow. loadData posts one
 * request, and its reply arrives in onSuccess. onSuccess stores prices, wallet state and promotion
 * data in fields, rebuilds the card views and calls updateTvBuy, which derives payAmount and the
 * visible pay options. A purchase runs onBuyClicked, then toBuy or toContinuous. The pay methods
 * do their network work on the application thread pool and report back through three main-thread
 * Handlers, while results from other screens arrive as EventBus events. Every success path ends in
 * onPaySuccess or sets isBuySuccess and calls loadData again, so the next reply refreshes the
 * local user record and shows the success dialog.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.VipRecommendBookAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ChildVipCardModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipBuyActivityModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.model.VipRecommendBook;
import com.obvetro.client.model.VipRecommendModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OnCancelVipPayUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BuyLayout;
import com.obvetro.client.widget.BuyVipSuccessDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FullyGridLayoutManager;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.PayFinishedConfirmDialog;
import com.obvetro.client.widget.Rotate3DView;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.VipServiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that WeChat intents forwarded through event 98 are dispatched
 * by api.handleIntent to onReq and onResp on this object. onPaySuccess is the override from
 * BuyLayout.OnPayResultListener, and every purchase channel in this class funnels into it or into
 * the isBuySuccess reload. All three EventBus subscribers take EventModel, and EventBus matches
 * subscribers by the raw event class, so each one receives every EventModel posted and filters by
 * event code itself.
 */
public class VipDetailsActivity extends LoadActivityBase implements BuyLayout.OnPayResultListener, IWXAPIEventHandler {

    /**
     * Log tag for the continuous-renewal checks and the WeChat callbacks below.
     */
    private static final String TAG = "VipDetailsActivity";

    /**
     * Read from the launch intent in initView and null when the activity is started through the
     * overload that passes only "from". When present, its channelCode, articleID and bookID are
     * appended to the purchase query strings in toBuy and to the signing URL in getContinuousInfo.
     */
    private ChannelInfoModel channelInfoModel;
    /**
     * Checkbox drawables for the three pay rows and the agreement selector. The selected drawable
     * is the same in both modes, while the unselected and unable drawables are chosen by night
     * mode in initView. They must be assigned before any click listener or updatePayPlatform runs,
     * because those read them directly.
     */
    private int checkBoxSelectedRes;
    private int checkBoxUnSelectedRes;
    private int checkBoxUnableRes;
    /**
     * WeChat API handle created and registered in initView. It is used for the pay request in
     * payWeixin, for the business-webview signing request in getContinuousInfo and for
     * handleIntent in onWXEntry.
     */
    private IWXAPI api;
    /**
     * Membership id from the detail reply, placed into every purchase URL. It stays null until the
     * first successful load, so purchases are only meaningful after onSuccess has run.
     */
    private String vipId;
    /**
     * Zero makes onSuccess show the unshelved label and hide the bottom bar, and makes updateTvBuy
     * return at once, leaving payAmount at its previous value.
     */
    private int onsale;
    /**
     * Written to the local user table in onSuccess. It is refreshed by the manage-renewal query
     * and reset to 0 when event 96 arrives.
     */
    private int isHaveContinuousCard;
    /**
     * Read with optLong, so it is 0 when the reply lacks the key. It is passed to the success
     * dialog together with the expiry time.
     */
    private long nextFeedEductionTime;
    /**
     * Parsed from "childcardinfo". Card views are appended to vgChildVipCard in list order, so
     * child index i of that layout always shows element i of this list. selectCard and onSuccess
     * rely on that when they index both with the same position.
     */
    private List<ChildVipCardModel> childVipCardModelList;
    /**
     * The card whose prices drive payAmount and the price breakdown, and whose type routes
     * onBuyClicked to toContinuous or toBuy. It is assigned only in onSuccess and selectCard, so
     * it is null before the first successful reply.
     */
    private ChildVipCardModel selectedChildVipCard;
    /**
     * Kept across reloads, so the card chosen before a purchase is selected again when onSuccess
     * rebuilds the list. onSuccess reapplies it without calling selectCard, which would return
     * early because the position is unchanged.
     */
    private int selectedPosition = 0;
    /**
     * Limits the one-time flip animation of rotate3DView to the first successful reply. onSuccess
     * clears it at the end of a run that did not throw.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by onPaySuccess and by the continuous order query just before loadData is called again.
     * The following onSuccess clears it after persisting the new VIP data and showing the success
     * dialog. onError shows the dialog with zero times and leaves the flag set.
     */
    private boolean isBuySuccess = false;

    /**
     * Becomes true once onBuyClicked passes the login check. onPaySuccess uses it to choose
     * between the four-code and the one-code statistics call for each card type.
     */
    private boolean isLoginWhenClickBuy = false;
    /**
     * Progress dialog for the continuous flow. The dismiss listener installed in toContinuous
     * nulls it. checkContinuousDeduction replaces it with a new dialog for the deduction wait, and
     * that one has no such listener.
     */
    private MyProgressDialog continuousDialog;
    /**
     * Promotion data from "vipbuyactivity", or null when the reply lacks that key.
     * showVipBuyActivityTipRunnable decrements its remaining time once per second. Both
     * initChildVipCardItem and updateTvBuy read its per-card badge texts.
     */
    private VipBuyActivityModel vipBuyActivityModel;

    /**
     * 各支付方式的接口参数
     */
    private String aliPayApiParameters = "";
    /**
     * These strings are built fresh by toBuy on every purchase attempt. They are appended after
     * the common part of the URL in payWeixin and payAccount, and in payAli for the Alipay string.
     * Rebuilding them each time keeps coupon and channel parameters from an earlier attempt from
     * leaking into the next order.
     */
    private String wxPayApiParameters = "";
    private String accountPayApiParameters = "";

    private int iswalletverify;
    /**
     * Stays -1 until the first reply. toBuy treats 0 together with payType 1 as a wallet that
     * still needs its security setup and shows the setup dialog instead of paying.
     */
    private int paystatus = -1;
    /**
     * In updateTvBuy, 2 and 5 hide the wallet row. 0, 3 and 4 show it with the no-real-name note,
     * and 1 shows it without the note. Any other value leaves the row's visibility unchanged.
     */
    private int accountstatus;

    /**
     * Compared with payAmount to pick the wallet checkbox drawable and to accept taps on the
     * wallet row. updateTvBuy compares it with the card's preferential price instead to decide
     * whether the row is shown at all.
     */
    private double walletbalance;

    //支付金额
    private double payAmount = 0;
    //订单金额，用于购买成功提示
    private double orderAmount = 0;

    /**
     * When yearcardadditioncoupontext is non-empty, a type 3 card pays
     * yearcardadditioncouponpayamount and shows yearcardadditioncouponsavemoneyamount as the
     * saving, and toBuy adds vipyearcardcoupontype=2 to all three channels. The two amounts come
     * from optDouble, which yields NaN for missing keys, but they are only read when the text is
     * present.
     */
    private String yearcardadditioncoupontext;
    private double yearcardadditioncouponpayamount;
    private double yearcardadditioncouponsavemoneyamount;
    /**
     * Cleared when the reply carries the year-card coupon text, when retain() runs and in the
     * cancel callback of cancelPayOrder.
     */
    private boolean showRetrain = true;
    /**
     * One-shot flag set by onRetainResult and by the cancelPayOrder callback when they report
     * status 1. toBuy consumes it: it adds vipyearcardcoupontype=1 to the two third-party
     * channels, sets payAmount to 88 and clears the flag, so only the next order carries it.
     */
    private boolean preferential = false;
    /**
     * Set by onRetainResult. After a purchase confirmed by a reload, onSuccess sends an extra
     * statistic when it is true.
     */
    private boolean retrained = false;
    /**
     * Whether the card list being displayed contains a type 5 card. onSuccess resets it before
     * rebuilding the views and initChildVipCardItem sets it for a type 5 card. updateTvBuy then
     * shows the renewal comparison tips only when it is true, which guarantees that their lookup
     * for a type 5 card succeeds.
     */
    private boolean haveContinuousCard;

    /**
     * URL-decoded wallet token from the reply. payAccount reports status -100 without sending a
     * request when it is empty or "-1".
     */
    private String token = "";
    /**
     * -1 means no channel chosen, 1 wallet, 3 WeChat and 4 Alipay. It is set by the row click
     * listeners and by updatePayPlatform defaults. askServer maps 4 to pt=2 and every other value
     * to pt=1, and getContinuousInfo maps 3 to paytype=1 and everything else to paytype=2.
     */
    private int payType = -1;

    //第三方支付返回结果
    public String resultStatus;
    //最后一次发生交易的订单号
    public String orderID = "";
    /**
     * Loading overlay shown while an order is created or confirmed. Each of the three result
     * Handlers hides it first, whatever the status.
     */
    private ShowLoadingTiShiDialog tishi;
    /**
     * Shown when a third-party order is created. Its finished button calls askServer, and onResume
     * also calls askServer while it is showing and no Alipay result was recorded.
     */
    public PayFinishedConfirmDialog payFinishedConfirmDialog;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.btnTryRefresh)
    Button btnTryRefresh;
    @BindView(R.id.txtTryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.imgTryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.buy_log)
    ImageView buyLog;
    @BindView(R.id.fl_container)
    RelativeLayout flContainer;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.bg_vip_card)
    ImageView bgVipCard;
    @BindView(R.id.iv_verify_icon)
    AppCompatImageView ivVerifyIcon;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.vip_info)
    TextView vipInfo;
    @BindView(R.id.icon_vip_info)
    ImageView iconVipInfo;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.tv_continuous_manage)
    TextView tvContinuousManage;
    @BindView(R.id.rotate3DView)
    Rotate3DView rotate3DView;
    @BindView(R.id.vg_child_vip_card)
    LinearLayout vgChildVipCard;
    @BindView(R.id.tv_continuous_tip)
    TextView tvContinuousTip;

    @BindView(R.id.v_divider_clause_1)
    View vDividerClause1;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.vg_wx)
    RelativeLayout vgWx;
    @BindView(R.id.image_wx_select)
    ImageView imageWxSelect;
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    @BindView(R.id.vg_alipay)
    RelativeLayout vgAlipay;
    @BindView(R.id.image_alipay_select)
    ImageView imageAlipaySelect;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @BindView(R.id.tv_no_realname)
    TextView tvNoRealname;
    @BindView(R.id.vg_account)
    RelativeLayout vgAccount;
    @BindView(R.id.image_account_select)
    ImageView imageAccountSelect;
    @BindView(R.id.v_divider_clause_2)
    View vDividerClause2;
    @BindView(R.id.ll_continuous_agreement)
    LinearLayout llContinuousAgreement;
    @BindView(R.id.iv_continuous_agreement_selector)
    ImageView ivContinuousAgreementSelector;
    @BindView(R.id.tv_continuous_agreement)
    TextView tvContinuousAgreement;
    @BindView(R.id.tv_wx_uninstalled)
    TextView tvWxUninstalled;
    @BindView(R.id.v_divider_clause_3)
    View vDividerClause3;
    @BindView(R.id.tv_clause_continuous)
    TextView tvClauseContinuous;
    @BindView(R.id.tv_clause_vip)
    TextView tvClauseVip;
    @BindView(R.id.tv_clause_tip)
    TextView tvClauseTip;
    @BindView(R.id.privilege_bar)
    LinearLayout privilegeBar;
    @BindView(R.id.tv_set_text)
    TextView tvSetText;
    @BindView(R.id.tv_privilege_text)
    TextView tvPrivilegeText;
    @BindView(R.id.privilege_more)
    TextView privilegeMore;
    @BindView(R.id.vg_intro)
    LinearLayout vgIntro;
    @BindView(R.id.tv_intro_text)
    TextView tvIntroText;
    @BindView(R.id.tv_intro)
    TextView tvIntro;

    @BindView(R.id.vg_recommend)
    LinearLayout vgRecommend;

    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_discounts_info)
    TextView tvDiscountsInfo;
    @BindView(R.id.tv_unshelve)
    TextView tvUnshelve;
    @BindView(R.id.vg_original_price)
    LinearLayout vgOriginalPrice;
    @BindView(R.id.tv_display_price)
    TextView tvDisplayPrice;
    @BindView(R.id.tv_economization_price)
    TextView tvEconomizationPrice;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_discounts_tip)
    TextView tvDiscountTip;
    @BindView(R.id.tv_vip_clause_text)
    TextView tvVipClauseText;
    @BindView(R.id.tv_price_original_text)
    TextView tvPriceOriginalText;
    @BindView(R.id.tv_price_original_save_text)
    TextView tvPriceOriginalSaveText;
    @BindView(R.id.ll_vip_activity)
    LinearLayout llVipActivity;
    @BindView(R.id.tv_vip_activity)
    TextView tvVipActivity;
    @BindView(R.id.tv_vip_activity_time)
    TextView tvVipActivityTime;

    /**
     * Thirty-second window for the continuous-deduction wait. onFinish and every terminal branch
     * of getResult cancel it or set it to null, and the finished flag stops replies that arrive
     * after the window from touching it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Becomes true once a signing request has been handed to WeChat or Alipay.
     * checkContinuousDeduction clears it, so a signing starts the deduction polling at most once,
     * even though onResume, event 97 and onReq can all call checkContinuousResult.
     */
    private boolean continuousClicked;
    /**
     * Reset to false when signing is launched and set to true by event 97 or by a WeChat onReq.
     * The check in onResume alone starts polling only once this is true.
     */
    private boolean continuousSigned;


    /**
     * Launch helpers. The "from" extra is only written here, and channelInfoModel is read back in
     * initView with getSerializableExtra.
     */
    public static void startVipDetailsActivityWithFrom(Context context, int from) {
        Intent intent = new Intent(context, VipDetailsActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void startVipDetailsActivityWithFrom(Context context, int from, ChannelInfoModel channelInfoModel) {
        Intent intent = new Intent(context, VipDetailsActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("channelInfoModel", channelInfoModel);
        context.startActivity(intent);
    }

    public static void startVipDetailsActivityWithFrom(Context context, ChannelInfoModel channelInfoModel) {
        Intent intent = new Intent(context, VipDetailsActivity.class);
        intent.putExtra("channelInfoModel", channelInfoModel);
        context.startActivity(intent);
    }


    /**
     * Registers with EventBus before anything else so that purchase and login events reach this
     * screen; onDestroy unregisters it. The checkbox drawables are chosen before the pay-row
     * listeners are installed, because those listeners use them on every tap. The layout views
     * bound below must already exist, since initPrivilege and the listeners look them up directly.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        initBaseUI();
        channelInfoModel = (ChannelInfoModel) getIntent().getSerializableExtra("channelInfoModel");
        MLog.i("channelInfoModel", "->" + channelInfoModel);
        checkBoxSelectedRes = R.drawable.recharge_select_gold;
        // "0" is day mode. Any other value takes the night drawables.
        if (IsNightMode.equals("0")) {
            checkBoxUnSelectedRes = R.drawable.recharge_unselect;
            checkBoxUnableRes = R.drawable.recharge_select_unable;
        } else {
            checkBoxUnSelectedRes = R.drawable.recharge_unselect_1;
            checkBoxUnableRes = R.drawable.recharge_select_unable_1;
        }
        initPrivilege();
        // The service icon starts hidden for non-members. onError and onSuccess call
        // checkVipService again after a purchase.
        checkVipService(false);
        //注册到微信
        String appid_weixinpay = getResources().getString(R.string.appid_weixinpay);
        api = WXAPIFactory.createWXAPI(getActivity(), appid_weixinpay);
        api.registerApp(appid_weixinpay);
        tishi = new ShowLoadingTiShiDialog(getActivity());
        // Tapping the finished button asks the server for the order state through askServer.
        // Cancelling does nothing here, so the order is only queried again if the dialog is still
        // showing on the next onResume.
        payFinishedConfirmDialog = new PayFinishedConfirmDialog(getActivity(), "0");
        payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
            @Override
            public void onFinished() {
                askServer();
            }

            @Override
            public void onCancel() {
            }
        });
        // Selecting WeChat marks its row and clears Alipay. The wallet checkbox shows the unable
        // drawable while the balance is below payAmount, for example balance 10.0 and payAmount
        // 12.0.
        vgWx.setOnClickListener(v -> {
            payType = 3;
            imageWxSelect.setBackgroundResource(checkBoxSelectedRes);
            imageAlipaySelect.setBackgroundResource(checkBoxUnSelectedRes);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            } else {
                imageAccountSelect.setBackgroundResource(checkBoxUnableRes);
            }
        });
        // Selecting Alipay. The wallet drawable is first set to unselected and then corrected to
        // unable when the balance is below payAmount.
        vgAlipay.setOnClickListener(v -> {
            payType = 4;
            imageWxSelect.setBackgroundResource(checkBoxUnSelectedRes);
            imageAlipaySelect.setBackgroundResource(checkBoxSelectedRes);
            imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            } else {
                imageAccountSelect.setBackgroundResource(checkBoxUnableRes);
            }
        });
        // Taps on the wallet row are ignored while the balance is below payAmount, so this row can
        // set payType to 1 only when the balance covers the current amount. Equal values pass:
        // balance 12.0 with payAmount 12.0 selects the wallet.
        vgAccount.setOnClickListener(v -> {
            if (walletbalance >= payAmount) {
                payType = 1;
                imageWxSelect.setBackgroundResource(checkBoxUnSelectedRes);
                imageAlipaySelect.setBackgroundResource(checkBoxUnSelectedRes);
                imageAccountSelect.setBackgroundResource(checkBoxSelectedRes);
            }
        });
    }

    /**
     * The icon is visible when CommClass reports a member or when forceShow is true. onError
     * passes true so the icon appears after a purchase even when the reload that would refresh the
     * local VIP state failed.
     */
    private void checkVipService(boolean forceShow) {
        if (!CommClass.isVip() && !forceShow) {
            ivService.setVisibility(View.GONE);
        } else {
            ivService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the privilege grid into vg_privilege and then looks its cells up by ID on the
     * activity, so the inflation must come before the findViewById calls. One shared listener maps
     * each cell ID to a VipPrivilegeActivity.Privilege value. vg_more passes null, and the AI cell
     * also records that it has been clicked.
     */
    private void initPrivilege() {
        //初始化会员特权
        RelativeLayout vgPrivilege = findViewById(R.id.vg_privilege);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vgPrivilege.addView(getLayoutInflater().inflate(R.layout.item_vip_viewpager, null), layoutParams);
        // The container's selected state carries night mode, so selector drawables inside the grid
        // can switch with it.
        vgPrivilege.setSelected(IsNightMode.equals("1"));
        LinearLayout vgDownload = findViewById(R.id.vg_download);
        LinearLayout vg_qian = findViewById(R.id.vg_qian);
        LinearLayout vgNoAd = findViewById(R.id.vg_no_ad);
        LinearLayout vgPrint = findViewById(R.id.vg_print);
        LinearLayout vgBookFree = findViewById(R.id.vg_book_free);
        LinearLayout vgDiscount = findViewById(R.id.vg_discount);
        LinearLayout vgVip = findViewById(R.id.vg_vip);
        LinearLayout vgFullRead = findViewById(R.id.vg_full_read);
        LinearLayout vgWord = findViewById(R.id.vg_word);
        LinearLayout vgCategory = findViewById(R.id.vg_category);
        LinearLayout vgUpload = findViewById(R.id.vg_upload);
        LinearLayout vgPhone = findViewById(R.id.vg_phone);
        LinearLayout vgMore = findViewById(R.id.vg_more);
        LinearLayout vgService = findViewById(R.id.vg_service);
        LinearLayout vgFollow = findViewById(R.id.vg_follow);
        LinearLayout vgLock = findViewById(R.id.vg_lock);
        LinearLayout vgSpeech = findViewById(R.id.vg_speech);

        LinearLayout ll4 = findViewById(R.id.ll_4);
        LinearLayout ll5 = findViewById(R.id.ll_5);
        LinearLayout ll6 = findViewById(R.id.ll_6);

        LinearLayout llPrivilegeUnfold = findViewById(R.id.ll_privilege_unfold);
        LinearLayout vgMapStyle = findViewById(R.id.vg_map_style);
        LinearLayout vgFileClear = findViewById(R.id.vg_file_clear);
        LinearLayout vgArticleTop = findViewById(R.id.vg_article_top);
        LinearLayout vgExportPdf = findViewById(R.id.vg_export_pdf);
        LinearLayout vgExportImage = findViewById(R.id.vg_export_image);
        LinearLayout vgOcr = findViewById(R.id.vg_ocr);
        LinearLayout vgCopy = findViewById(R.id.vg_copy);

        ImageView ivAiNew = findViewById(R.id.iv_ai_new);

        ImageView ivUnfold = findViewById(R.id.iv_privilege_unfold);
        TextView tvUnfold = findViewById(R.id.tv_privilege_unfold);

        // Uses ll4's visibility as the folded or unfolded state. Unfolding shows rows 4 and 5,
        // folding hides them, and ll6 is kept GONE in both branches.
        llPrivilegeUnfold.setOnClickListener(v -> {
            if (ll4.getVisibility() == View.GONE) {
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                ll6.setVisibility(View.GONE);
                ivUnfold.setImageResource(R.drawable.ic_privilege_more_unfold);
                tvUnfold.setText("收起");
            } else {
                ll4.setVisibility(View.GONE);
                ll5.setVisibility(View.GONE);
                ll6.setVisibility(View.GONE);
                ivUnfold.setImageResource(R.drawable.ic_privilege_more);
                tvUnfold.setText("展开");
            }
        });
        // The "new" badge on the AI cell stays visible until the AI cell is tapped once, which
        // writes privilegeClickedAi to settings and hides the badge.
        if (TextUtils.isEmpty(sh.ReadItem("privilegeClickedAi"))) {
            ivAiNew.setVisibility(View.VISIBLE);
        } else {
            ivAiNew.setVisibility(View.GONE);
        }

        // Each case opens the privilege page for one feature with 0 as its last argument. Cells
        // whose ID has no case do nothing.
        View.OnClickListener privilegeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.vg_word:
                        //转文档
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.TRANSFORM_DOC, 0);
                        break;
                    case R.id.vg_vip:
                        //会员标识
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.VIP_ICON, 0);
                        break;
                    case R.id.vg_upload:
                        //批量上传文档
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.BATCH_DOC_UPLOAD, 0);
                        break;
                    case R.id.vg_phone:
                        //文章转手机
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.TEXT_TO_PHONE, 0);
                        break;
                    case R.id.vg_service:
                        //专属客服
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.SERVICE, 0);
                        break;
                    case R.id.vg_print:
                        //打印
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.PRINT_ARTICLE, 0);
                        break;
                    case R.id.vg_full_read:
                        //全屏阅读
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FULL_SCREEN_READ, 0);
                        break;
                    case R.id.vg_download:
                        //下载
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.DOWNLOAD, 0);
                        break;
                    case R.id.vg_category:
                        //目录
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.CATEGORY_COUNT, 0);
                        break;
                    case R.id.vg_discount:
                        //图书折扣
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.BOOK_DISCOUNT, 0);
                        break;
                    case R.id.vg_book_free:
                        //付费书免费
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FREE_BOOK, 0);
                        break;
                    case R.id.vg_no_ad:
                        //无广告模式
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.NO_AD, 0);
                        break;
                    case R.id.vg_more:
                        VipPrivilegeActivity.startActivity(getActivity(), null, 0);
                        break;
                    case R.id.vg_follow:
                        //关注
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FOLLOW, 0);
                        break;
                    case R.id.vg_lock:
                        //锁屏
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.LOCK, 0);
                        break;
                    case R.id.vg_speech:
                        //声音
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.SPEECH, 0);
                        break;
                    case R.id.vg_map_style:
                        //脑图样式
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.MIND_MAP, 0);
                        break;
                    case R.id.vg_file_clear:
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FILE_CLEAR, 0);
                        break;
                    case R.id.vg_article_top:
                        //文章置顶
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.ARTICLE_TOP, 0);
                        break;
                    case R.id.vg_export_pdf:
                        //导出pdf
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.EXPORT_PDF, 0);
                        break;
                    case R.id.vg_export_image:
                        //导出图片
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.EXPORT_IMAGE, 0);
                        break;
                    case R.id.vg_ocr:
                        //扫描快捷输入
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.OCR, 0);
                        break;
                    case R.id.vg_qian:
                        //自动签到
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.QIAN, 0);
                        break;
                    case R.id.vg_ai:
                        //AI
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.AI, 0);
                        sh.WriteItem("privilegeClickedAi", "1");
                        ivAiNew.setVisibility(View.GONE);
                        break;
                    case R.id.vg_copy:
                        //复制排版
                        VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.COPY, 0);
                        break;
                }
            }
        };
        vgNoAd.setOnClickListener(privilegeOnClickListener);
        vgPrint.setOnClickListener(privilegeOnClickListener);
        vgBookFree.setOnClickListener(privilegeOnClickListener);
        vgDiscount.setOnClickListener(privilegeOnClickListener);
        vgVip.setOnClickListener(privilegeOnClickListener);
        vgFullRead.setOnClickListener(privilegeOnClickListener);
        vgWord.setOnClickListener(privilegeOnClickListener);
        vgCategory.setOnClickListener(privilegeOnClickListener);
        vgUpload.setOnClickListener(privilegeOnClickListener);
        vgPhone.setOnClickListener(privilegeOnClickListener);
        vgMore.setOnClickListener(privilegeOnClickListener);
        vgService.setOnClickListener(privilegeOnClickListener);
        vgFollow.setOnClickListener(privilegeOnClickListener);
        vgLock.setOnClickListener(privilegeOnClickListener);
        vgSpeech.setOnClickListener(privilegeOnClickListener);
        vgMapStyle.setOnClickListener(privilegeOnClickListener);
        vgFileClear.setOnClickListener(privilegeOnClickListener);
        vgArticleTop.setOnClickListener(privilegeOnClickListener);
        vgExportPdf.setOnClickListener(privilegeOnClickListener);
        vgExportImage.setOnClickListener(privilegeOnClickListener);
        vgOcr.setOnClickListener(privilegeOnClickListener);
        vgDownload.setOnClickListener(privilegeOnClickListener);
        vg_qian.setOnClickListener(privilegeOnClickListener);
        vgCopy.setOnClickListener(privilegeOnClickListener);
        findViewById(R.id.vg_ai).setOnClickListener(privilegeOnClickListener);
        // On two device brands the AI and sign-in cells become INVISIBLE, which keeps their grid
        // slots, and row 6 is removed. The two lines after this block hide vg_qian and ll_6 on
        // every device, so only the AI cell's visibility differs by brand.
        if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
            findViewById(R.id.vg_ai).setVisibility(View.INVISIBLE);
            findViewById(R.id.vg_qian).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_6).setVisibility(View.GONE);
        } else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
            findViewById(R.id.vg_ai).setVisibility(View.INVISIBLE);
            findViewById(R.id.vg_qian).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_6).setVisibility(View.GONE);
        }
        findViewById(R.id.vg_qian).setVisibility(View.GONE);
        findViewById(R.id.ll_6).setVisibility(View.GONE);
    }

    /**
     * Builds one card view for the given position and appends it to vgChildVipCard, so positions
     * match list indices. Prices are formatted by card type: type 5 shows its renewal price and a
     * crossed-out price taken from the type 1 card; types 1, 2, 3 and 6 show a current price plus
     * a monthly or daily average. The local tvDiscountsInfo here is the badge inside the card view
     * and shadows the field of the same name.
     */
    private void initChildVipCardItem(final ChildVipCardModel childVipCardModel, final int position) {
        View view = View.inflate(this, R.layout.item_child_vip_card, null);
        FrameLayout vgCard = view.findViewById(R.id.vg_card);
        TextView tvCardName = view.findViewById(R.id.tv_card_name);
        TextView tvCurrentPrice = view.findViewById(R.id.tv_current_price);
        TextView tvAveragePrice = view.findViewById(R.id.tv_average_price);
        TextView tvDiscountsInfo = view.findViewById(R.id.discounts_info);
        TextView tvCurrentPriceLeft = view.findViewById(R.id.tv_current_price_left);
        TextView tvOriginalPrice = view.findViewById(R.id.tv_original_price);
        if (IsNightMode.equals("0")) {
            vgCard.setBackgroundResource(R.drawable.bg_vip_child_card_selector);
            tvCardName.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card));
            tvAveragePrice.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card_tip));
            tvCurrentPriceLeft.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card));
            tvCurrentPrice.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card));
            tvAveragePrice.setBackgroundResource(R.drawable.selector_vip_card_tip);
        } else {
            vgCard.setBackgroundResource(R.drawable.bg_vip_child_card_selector_1);
            tvCardName.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card_1));
            tvAveragePrice.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card_tip_1));
            tvCurrentPriceLeft.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card_1));
            tvCurrentPrice.setTextColor(getResources().getColorStateList(R.color.selector_text_vip_child_card_1));
            tvAveragePrice.setBackgroundResource(R.drawable.selector_vip_card_tip_1);
        }

        tvCardName.setText(childVipCardModel.getCardname());

        // Strike-through is added to the flags read from tvCurrentPrice and applied to the
        // original price, which is displayed as a crossed-out reference price.
        tvOriginalPrice.setPaintFlags(tvCurrentPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Finds the first type 1 card. Only the type 5 branch uses it, to show that card's display
        // price as the crossed-out comparison, so a type 5 card needs a type 1 card in the same
        // list.
        ChildVipCardModel cardModelMonthly = null;
        for (int i = 0; i < childVipCardModelList.size(); i++) {
            if (childVipCardModelList.get(i).getCardtype() == 1) {
                cardModelMonthly = childVipCardModelList.get(i);
                break;
            }
        }

        // Type 5 shows pcprice both as the current price and in the next-month renewal tip. Badge
        // priority: the card's hot text when the user has never bought a continuous card and the
        // card is hot; otherwise the promotion's continuous-month text; otherwise the hot text;
        // otherwise no badge. The hot text is URL-decoded with Uri.decode.
        if (childVipCardModel.getCardtype() == 5) {
            haveContinuousCard = true;
            tvCurrentPrice.setText(CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            tvAveragePrice.setText("次月续费¥" + CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            if (childVipCardModel.getIspurchasedcontinuouscard() == 0 && childVipCardModel.getIshot() == 1 && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                tvDiscountsInfo.setVisibility(View.VISIBLE);
                tvDiscountsInfo.setText(Uri.decode(childVipCardModel.getHottext()));
            } else {
                if (vipBuyActivityModel != null && !TextUtils.isEmpty(vipBuyActivityModel.getContinuousMonthCardIconText())) {
                    tvDiscountsInfo.setText(Uri.decode(vipBuyActivityModel.getContinuousMonthCardIconText()));
                    tvDiscountsInfo.setVisibility(View.VISIBLE);
                } else if (childVipCardModel.getIshot() == 1 && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                    tvDiscountsInfo.setVisibility(View.VISIBLE);
                    tvDiscountsInfo.setText(Uri.decode(childVipCardModel.getHottext()));
                } else {
                    tvDiscountsInfo.setVisibility(View.GONE);
                }
            }

            tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(cardModelMonthly.getDisplaypcprice()));
            tvOriginalPrice.setVisibility(View.VISIBLE);
        } else {
            // Types 3, 6 and 2 show the crossed-out display price and a per-month average. Type 1
            // hides the crossed-out price and shows a per-day price instead. Other types set
            // neither text.
            switch (childVipCardModel.getCardtype()) {
                case 3:
                    tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvAveragePrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
                case 6:
                    tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvAveragePrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
                case 2:
                    tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvAveragePrice.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
                case 1:
                    // Daily price is pcprice spread over 31 days and rounded to cents. For pcprice
                    // 25: 25 × 100 / 31 = 80.645…, rounded to 81, divided by 100 gives 0.81 per
                    // day.
                    float dayPrice = Math.round(childVipCardModel.getPcprice() * 100F / 31F) / 100F;
                    tvAveragePrice.setText("仅¥" + CommClass.decimalFormat4.format(dayPrice) + "/天");
                    tvOriginalPrice.setVisibility(View.GONE);
                    break;

            }
            //判断是否有优惠
            if (childVipCardModel.getIspreferential() == 0) {
                tvCurrentPrice.setText(CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            } else {
                tvCurrentPrice.setText(CommClass.decimalFormat4.format(childVipCardModel.getPreferentialpcprice()));
            }

            // Preferential mode 1 shows the preferential title alone. Modes 2 and 3 append either
            // the preferential price in yuan (preferential type 1) or the discount times ten; a
            // discount of 0.8 becomes 8.0 before formatting. Any other mode falls back to the hot
            // text.
            if (childVipCardModel.getPreferentialmode() == 1) {
                //优惠券优惠
                tvDiscountsInfo.setVisibility(View.VISIBLE);
                tvDiscountsInfo.setText(childVipCardModel.getPreferentialtitle());
            } else if (childVipCardModel.getPreferentialmode() == 2 || childVipCardModel.getPreferentialmode() == 3) {
                tvDiscountsInfo.setVisibility(View.VISIBLE);
                if (childVipCardModel.getPreferentialtype() == 1) {
                    tvDiscountsInfo.setText(childVipCardModel.getPreferentialtitle() + CommClass.decimalFormat4.format(childVipCardModel.getPreferentialpcprice()) + "元");
                } else {
                    tvDiscountsInfo.setText(childVipCardModel.getPreferentialtitle() + CommClass.decimalFormat4.format(childVipCardModel.getPreferentialdiscount() * 10.0F) + "折");
                }
            } else {
                if (childVipCardModel.getIshot() == 1 && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                    tvDiscountsInfo.setVisibility(View.VISIBLE);
                    tvDiscountsInfo.setText(Uri.decode(childVipCardModel.getHottext()));
                } else {
                    tvDiscountsInfo.setVisibility(View.GONE);
                }
            }

            // Promotion texts replace whatever badge was chosen above for types 3, 1 and 2
            // whenever the text is non-empty. Types 5 and 6 are not overridden here.
            if (vipBuyActivityModel != null) {
                switch (childVipCardModel.getCardtype()) {
                    case 3:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getYearCardIconText())) {
                            tvDiscountsInfo.setText(vipBuyActivityModel.getYearCardIconText());
                            tvDiscountsInfo.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getMonthCardIconText())) {
                            tvDiscountsInfo.setText(vipBuyActivityModel.getMonthCardIconText());
                            tvDiscountsInfo.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getQuarterCardIconText())) {
                            tvDiscountsInfo.setText(vipBuyActivityModel.getQuarterCardIconText());
                            tvDiscountsInfo.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // selectCard runs first, so selectedChildVipCard already refers to the tapped card when
        // the statistic is chosen. Tapping the card that is already selected changes nothing but
        // still sends its statistic again.
        view.setOnClickListener(v -> {
            selectCard(position);
            switch (selectedChildVipCard.getCardtype()) {
                case 5:
                    StatManager.INSTANCE.statClick("a23-p0-b5");
                    break;
                case 3:
                    StatManager.INSTANCE.statClick("a23-p0-b1");
                    break;
                case 2:
                    StatManager.INSTANCE.statClick("a23-p0-b3");
                    break;
                case 1:
                    StatManager.INSTANCE.statClick("a23-p0-b4");
                    break;
            }
        });
        vgChildVipCard.addView(view);
    }

    /**
     * Does nothing when the position is already selected; notably onSuccess sets the initial
     * selection without going through here. Otherwise it marks only the chosen child's vg_card as
     * selected and calls updateTvBuy(true), which also resets the pay channel to the configured
     * default. Any exception, for example a position past the end of the list, is printed and
     * leaves the state unchanged.
     */
    private void selectCard(int position) {
        try {
            if (selectedPosition != position) {
                selectedPosition = position;
                selectedChildVipCard = childVipCardModelList.get(position);
                for (int i = 0; i < vgChildVipCard.getChildCount(); i++) {
                    vgChildVipCard.getChildAt(i).findViewById(R.id.vg_card).setSelected(selectedPosition == i);
                }
                updateTvBuy(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isLoading, inherited from the base class, keeps concurrent detail requests from overlapping.
     * Request code 100 tags the call, and execute(this) routes the reply to onSuccess or onError
     * of this activity.
     */
    @Override
    protected void loadData() {
        if (isLoading) return;
        showLoading();
        HttpUtil.Builder.create()
                .post(getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getvipdetailinfo")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    /**
     * If a purchase had already succeeded but the reload failed, the success dialog is still
     * shown, with zero renewal and expiry times because no fresh reply exists, and the service
     * icon is forced visible. isBuySuccess stays set here, so the next successful reload shows the
     * dialog again.
     */
    @Override
    public void onError(int requestPage, int tag, String exception) {
        super.onError(requestPage, tag, exception);
        if (isBuySuccess) {
            buyLog.setVisibility(View.VISIBLE);
            checkVipService(true);
            new BuyVipSuccessDialog(getActivity(), new BuyVipSuccessDialog.Model(orderAmount, selectedChildVipCard.getCardname(), 0L, 0L, true)
                    .setParentCode(getStatCode())
                    .setStatCode("a23-p1")).show();
        }
    }

    /**
     * Reads the reply with a mix of getX, which throws on a missing key, and optX, which falls
     * back to a default. Any throw lands in the catch at the end and leaves the rest of the screen
     * as it was. checkVipBuyActivity must run before the card views are built, because
     * initChildVipCardItem reads vipBuyActivityModel for its badges.
     */
    @Override
    protected void onSuccess(int requestPage, final JSONObject responseJSON, int tag) throws Exception {
        try {
            vipId = responseJSON.getString("vipid");
            int vipLevel = responseJSON.getInt("mylevel");
            int isExpired = responseJSON.getInt("isexpired");
            long vipExpireTime = responseJSON.getLong("expiretime");
            String vipExperience = responseJSON.getString("vipexperience");
            String vipUpgradeNeedExperience = responseJSON.getString("vipupgradeneedexperience");
            // The values of maxgivesigncard and discount are discarded, but getInt and getDouble
            // still throw when either key is missing, which aborts everything after this point.
            // The optString call below never throws.
            responseJSON.getInt("maxgivesigncard");
            responseJSON.getDouble("discount");
            String description = URLDecoder.decode(responseJSON.getString("description"), CommClass.DEFAULT_CODE);
            onsale = responseJSON.getInt("onsale");
            responseJSON.optString("imagesrcandroid");
            isHaveContinuousCard = responseJSON.optInt("ishavecontinuouscard");
            nextFeedEductionTime = responseJSON.optLong("nextfeedeductiontime");
            iswalletverify = responseJSON.getInt("iswalletverify");
            paystatus = responseJSON.getInt("paystatus");
            accountstatus = responseJSON.getInt("accountstatus");
            token = URLDecoder.decode(responseJSON.getString("token"), CommClass.DEFAULT_CODE);
            walletbalance = responseJSON.getDouble("walletbalance");
            yearcardadditioncoupontext = responseJSON.optString("yearcardadditioncoupontext");
            yearcardadditioncouponpayamount = responseJSON.optDouble("yearcardadditioncouponpayamount");
            yearcardadditioncouponsavemoneyamount = responseJSON.optDouble("yearcardadditioncouponsavemoneyamount");
            // A non-empty coupon text clears showRetrain; the same text later switches a type 3
            // card to the coupon price in updateTvBuy and toBuy.
            if (!TextUtils.isEmpty(yearcardadditioncoupontext)) {
                showRetrain = false;
            }
            if (responseJSON.has("vipbuyactivity")) {
                vipBuyActivityModel = JSON.parseObject(responseJSON.getString("vipbuyactivity"), VipBuyActivityModel.class);
            } else {
                vipBuyActivityModel = null;
            }
            checkVipBuyActivity();
            childVipCardModelList = JSON.parseArray(responseJSON.getString("childcardinfo"), ChildVipCardModel.class);
            List<VipRecommendModel> vipRecommendModelList = JSON.parseArray(responseJSON.getString("recommend"), VipRecommendModel.class);
            // All local-record work is inside this branch: avatar, name, persisting the VIP
            // columns, event 99 and the post-purchase follow-up. Without a local record for
            // userID, the balance label is hidden and no success dialog is shown from this path.
            UserInfoController controller = new UserInfoController();
            UserInfoModel userInfoModel = controller.getDataByUserID(userID);
            if (userInfoModel != null) {
                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
                userName.setText(StringUtil.formatOverMax(userInfoModel.getNickName(), 14));
                ImageUtil.checkShowVerify(ivVerifyIcon, userInfoModel.getOrganizationVerifyStatus(), userInfoModel.getIsProfessionVerify(), userInfoModel.getIsInterestVerify());
                ArrayList<UpdateColumnModel> updateColumnModelList = new ArrayList<>();
                updateColumnModelList.add(new UpdateColumnModel("vipLevel", vipLevel + ""));
                updateColumnModelList.add(new UpdateColumnModel("vipIsExpired", isExpired + ""));
                updateColumnModelList.add(new UpdateColumnModel("vipExpireTime", vipExpireTime + ""));
                updateColumnModelList.add(new UpdateColumnModel("vipExperience", vipExperience));
                updateColumnModelList.add(new UpdateColumnModel("vipUpgradeNeedExperience", vipUpgradeNeedExperience));
                updateColumnModelList.add(new UpdateColumnModel("isHaveContinuousCard", isHaveContinuousCard + ""));
                controller.updateByUserID(updateColumnModelList, userID);
                // Posted after updateByUserID so subscribers reading the local table see the new
                // VIP values.
                EventBus.getDefault().post(new EventModel<Integer>(99));
                // Clearing the flag first means a later reload does not show the success dialog
                // twice. userInfoModel was read before updateByUserID and is not passed to it, so
                // getVipLevel() still returns the level from before this purchase; only a level of
                // 0 writes the user's default speech style.
                if (isBuySuccess) {
                    isBuySuccess = false;
                    if (userInfoModel != null && userInfoModel.getVipLevel() == 0) {
                        SettingHelper.getInstance().WriteItem("speechStyle_" + userID, "x2_xiaoguo");
                    }
                    sh.WriteItem("vip_expired_alert_" + userID, "0");
                    EventBus.getDefault().post(new EventModel<Integer>(4099));
                    if (retrained) {
                        ClickStatUtil.stat("55-2-166");
                    }
                    checkVipService(false);
                    new BuyVipSuccessDialog(getActivity(), new BuyVipSuccessDialog.Model(orderAmount, selectedChildVipCard.getCardname(), nextFeedEductionTime, vipExpireTime, true)
                            .setParentCode(getStatCode())
                            .setStatCode("a23-p1")).show();
                    // The promotion dialog is scheduled 2000 ms after the success dialog, only
                    // when isopenvipactivity is 1. That getInt throws if the key is missing, which
                    // ends onSuccess before the card list is rebuilt. Inside the runnable a
                    // missing or empty vipactivityinfo simply skips the dialog.
                    if (responseJSON.getInt("isopenvipactivity") == 1 && tvBuy != null) {
                        tvBuy.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String vipactivityinfo = null;
                                try {
                                    vipactivityinfo = Uri.decode(responseJSON.getString("vipactivityinfo"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(vipactivityinfo)) {
                                    return;
                                }
                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                choiceDialog.setTitle("会员推广活动进行中");
                                choiceDialog.setContentText1(vipactivityinfo);
                                choiceDialog.setRightText("去邀请").setTextColor(Color.parseColor("#11D16D"));
                                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                                choiceDialog.show();
                                ClickStatUtil.stat("55-2-100");
                                TextView txtDialogDesc = choiceDialog.getTxtDialogDesc1();
                                txtDialogDesc.setLineSpacing(0, 1.2F);
                                txtDialogDesc.setGravity(Gravity.LEFT);
                                // Runs once on the first pre-draw pass and removes itself
                                // immediately. If the text is taller than 300 dp it is moved into
                                // a new ScrollView capped at 300 dp high. Returning false cancels
                                // that one drawing pass, so the next frame is drawn with the new
                                // layout.
                                txtDialogDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        txtDialogDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                                        if (txtDialogDesc.getMeasuredHeight() > DensityUtil.dip2px(VipDetailsActivity.this, 300)) {
                                            RelativeLayout parent = (RelativeLayout) txtDialogDesc.getParent();
                                            parent.removeView(txtDialogDesc);
                                            ScrollView scrollView = new ScrollView(VipDetailsActivity.this);
                                            parent.addView(scrollView);
                                            scrollView.addView(txtDialogDesc);
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                                            params.height = DensityUtil.dip2px(VipDetailsActivity.this, 300);
                                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                            scrollView.setLayoutParams(params);
                                        }
                                        return false;
                                    }
                                });
                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                    @Override
                                    public boolean onLeftClick(String inputString) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(String inputString) {
                                        // Opens the profile screen, finishes every other activity
                                        // including this one, and then starts the promotion screen
                                        // on top. Returning false is passed back to ChoiceDialog
                                        // as this button's result.
                                        ClickStatUtil.stat("55-2-101");
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), MineActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(-1, -1);
                                        MyActivityManager.getInstance().finishAllActivityExcept(MineActivity.class);
                                        startActivity(VipPromoteActivity.class);
                                        return false;
                                    }

                                    @Override
                                    public boolean onCentreClick() {
                                        return false;
                                    }
                                });
                            }
                        }, 2000);
                    }
                }
                // The balance label is shown only when a local user record exists; its text is
                // written in updateTvBuy.
                tvAccountBalance.setVisibility(View.VISIBLE);
            } else {
                tvAccountBalance.setVisibility(View.GONE);
            }
            updateUserInfo();
            // An empty description hides the whole intro block. Otherwise the decoded text is
            // shown.
            if (TextUtils.isEmpty(description)) {
                vgIntro.setVisibility(View.GONE);
            } else {
                tvIntro.setText(description);
            }
            // Unsold state shows the unshelved notice and hides the purchase bar. Nothing in this
            // method shows them again if a later reply changes onsale.
            if (onsale == 0) {
                tvUnshelve.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            }
            // Removing the old views first keeps a reload from duplicating cards.
            // haveContinuousCard is reset so that only cards in this reply can set it.
            vgChildVipCard.removeAllViews();
            haveContinuousCard = false;
            for (int i = 0; i < childVipCardModelList.size(); i++) {
                initChildVipCardItem(childVipCardModelList.get(i), i);
            }
            // On the first reply the card flips once, 1000 ms after its next layout. The listener
            // removes itself so later layouts do not flip it again.
            if (isFirstLoad) {
                rotate3DView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        rotate3DView.removeOnLayoutChangeListener(this);
                        rotate3DView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rotate3DView.rotate();
                            }
                        }, 1000);
                    }
                });
            }
            // Reapplies selectedPosition to the new list and its views, then recalculates prices
            // and resets the pay channel. With an empty list the bottom bar keeps whatever it
            // showed before.
            if (childVipCardModelList.size() > 0) {
                selectedChildVipCard = childVipCardModelList.get(selectedPosition);
                vgChildVipCard.getChildAt(selectedPosition).findViewById(R.id.vg_card).setSelected(true);
                updateTvBuy(true);
            }
            // With no recommendation sections the block is hidden. Each section with items is then
            // appended by initRecommendItem.
            if (vipRecommendModelList == null || vipRecommendModelList.size() == 0) {
                vgRecommend.setVisibility(View.GONE);
            }
            for (int i = 0; i < vipRecommendModelList.size(); i++) {
                initRecommendItem(vipRecommendModelList.get(i));
            }
            isFirstLoad = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses among three header states from the local record: no record (logged out), a member
     * with a level above 0, and a non-member. For members, expired 1 shows the renew prompt and
     * expired 0 shows the expiry date, with a continuous-renewal suffix when isHaveContinuousCard
     * is 1. The renewal-management entry follows the same flag.
     */
    private void updateUserInfo() {
        try {
            UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
            if (userInfoModel == null) {
                vipInfo.setText("登录后可跨设备享会员权益");
                imgVip.setVisibility(View.GONE);
            } else {
                if (userInfoModel.getVipLevel() != 0) {
                    buyLog.setVisibility(View.VISIBLE);
                    if (userInfoModel.getVipIsExpired() == 1) {
                        vipInfo.setText("立即开通，恢复权益，享无广告纯净模式");
                        iconVipInfo.setImageResource(R.drawable.icon_vip_details_expired);
                        iconVipInfo.setVisibility(View.VISIBLE);
                    } else if (userInfoModel.getVipIsExpired() == 0) {
                        iconVipInfo.setVisibility(View.GONE);
                        vipInfo.setText(CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                        if (userInfoModel.getIsHaveContinuousCard() == 1) {
                            vipInfo.append("(连续包月)");
                        }
                    }
                    // The level icon depends on both level and expiry state; "0" is passed as the
                    // mode argument here, whatever the current night mode.
                    imgVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(userInfoModel.getVipLevel(), userInfoModel.getVipIsExpired(), "0"));
                    imgVip.setVisibility(View.VISIBLE);
                } else {
                    vipInfo.setText("立即开通，会员享永久无广告浏览");
                    iconVipInfo.setImageResource(R.drawable.icon_vip_details_no_vip);
                    iconVipInfo.setVisibility(View.VISIBLE);
                    imgVip.setVisibility(View.GONE);
                }
                if (userInfoModel.getIsHaveContinuousCard() == 1) {
                    tvContinuousManage.setVisibility(View.VISIBLE);
                } else {
                    tvContinuousManage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any pending tick before posting a new one, so repeated replies never leave two
     * countdown chains running on llVipActivity. Without a promotion the bar is hidden and the
     * default background image is restored.
     */
    private void checkVipBuyActivity() {
        try {
            llVipActivity.removeCallbacks(showVipBuyActivityTipRunnable);
            if (vipBuyActivityModel != null) {
                llVipActivity.setVisibility(View.VISIBLE);
                llVipActivity.post(showVipBuyActivityTipRunnable);
                ImageLoader.getInstance().displayImage(vipBuyActivityModel.getImagePath(), ivBg);
            } else {
                llVipActivity.setVisibility(View.GONE);
                ivBg.setImageResource(R.drawable.bg_vip_details);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once per second while getToEndTime() is positive. Each tick shows the remaining
     * seconds converted to milliseconds and formatted, decrements the count and posts itself again
     * after 1000 ms. With 3 seconds left it shows 3, 2 and 1, and the fourth tick hides the bar. A
     * colour string that Color.parseColor cannot parse throws, which is caught and stops the
     * chain.
     */
    private Runnable showVipBuyActivityTipRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                llVipActivity.removeCallbacks(showVipBuyActivityTipRunnable);
                if (vipBuyActivityModel != null) {
                    if (vipBuyActivityModel.getToEndTime() > 0) {
                        llVipActivity.setVisibility(View.VISIBLE);
                        tvVipActivity.setTextColor(Color.parseColor(vipBuyActivityModel.getBarTextColor()));
                        tvVipActivityTime.setTextColor(Color.parseColor(vipBuyActivityModel.getBarTextColor()));
                        llVipActivity.setBackgroundColor(Color.parseColor(vipBuyActivityModel.getBarBackgroundColor()));
                        tvVipActivity.setText(vipBuyActivityModel.getActivityText());
                        tvVipActivityTime.setText(StringUtil.formatTime(vipBuyActivityModel.getToEndTime() * 1000L));
                        vipBuyActivityModel.setToEndTime(vipBuyActivityModel.getToEndTime() - 1);
                        llVipActivity.postDelayed(this, 1000);
                    } else {
                        llVipActivity.setVisibility(View.GONE);
                    }
                } else {
                    llVipActivity.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Skips sections with no items. Class 1000 shows a library link and opens VipBookRootActivity,
     * class 3000 opens FreeBookRootActivity, and any other class opens ReadRoomActivity with class
     * 6000 and finishes every other activity. Books are laid out in three columns with nested
     * scrolling turned off, so the outer NestedScrollView does all the scrolling.
     */
    private void initRecommendItem(final VipRecommendModel vipRecommendModel) {
        if (vipRecommendModel.getListitem() == null || vipRecommendModel.getListitem().size() == 0) {
            return;
        }
        View view = View.inflate(this, R.layout.item_vip_recommend, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvMore = view.findViewById(R.id.more);
        if (IsNightMode.equals("0")) {
            tvTitle.setTextColor(getResources().getColor(R.color.text_tit));
            tvMore.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvMore.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
        if (vipRecommendModel.getClassid() == 1000) {
            tvMore.setText("专属书库");
        } else {
            tvMore.setText("查看更多");
        }

        // The single-argument URLDecoder.decode uses the platform default charset, unlike the
        // calls above that pass CommClass.DEFAULT_CODE.
        tvTitle.setText(URLDecoder.decode(vipRecommendModel.getClassname()));
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipRecommendModel.getClassid() == 1000) {
                    startActivity(VipBookRootActivity.class);
                } else if (vipRecommendModel.getClassid() == 3000) {
                    startActivity(FreeBookRootActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadRoomActivity.class);
                    intent.putExtra("classID", 6000);
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    MyActivityManager.getInstance().finishAllActivityExcept(ReadRoomActivity.class);
                }
            }
        });
        VipRecommendBookAdapter vipRecommendBookAdapter = new VipRecommendBookAdapter(getActivity());
        recyclerView.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(vipRecommendBookAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        vipRecommendBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                // Sends a statistic chosen by the section's class id before opening the book;
                // classes without a case send none. The tapped book is read from the adapter's
                // data at the clicked position.
                switch (vipRecommendModel.getClassid()) {
                    case 1:
                        ClickStatUtil.stat("55-2-64", "55-2-65", "55-2-66");
                        break;
                    case 2:
                        ClickStatUtil.stat("55-2-70", "55-2-71", "55-2-72");
                        break;
                    case 4:
                        ClickStatUtil.stat("55-2-76", "55-2-77", "55-2-78");
                        break;
                    case 5:
                        ClickStatUtil.stat("55-2-82", "55-2-83", "55-2-84");
                        break;
                    case 8:
                        ClickStatUtil.stat("55-2-88", "55-2-89", "55-2-90");
                        break;
                    case 19:
                        ClickStatUtil.stat("55-2-94", "55-2-95", "55-2-96");
                        break;
                    case 1000:
                        ClickStatUtil.stat("55-2-58", "55-2-59", "55-2-60");
                        break;
                }
                //打开详情
                VipRecommendBook vipRecommendBook = vipRecommendBookAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", vipRecommendBook.getProducttype());
                intent.putExtra("productid", vipRecommendBook.getProductid());
                startActivity(intent);
            }
        });
        vipRecommendBookAdapter.setNewData(vipRecommendModel.getListitem());
        vgRecommend.addView(view);
    }

    /**
     * Recomputes payAmount and the purchase bar for selectedChildVipCard. The type 5 branch sets
     * up the renewal tip, the agreement checkbox and the channels allowed for renewal, and hides
     * the wallet row. Other types pick payAmount from the coupon, preferential or normal price and
     * set up the wallet row and the channels allowed for one-off purchase. The badge and the price
     * breakdown are then set for both. With updatePayPlatform true the chosen channel is reset to
     * the configured default.
     */
    private void updateTvBuy(boolean updatePayPlatform) {
        if (onsale == 0) return;
        boolean hideWeixin = false;
        boolean hideAliPay = false;
        String defaultSelect = "";
        if (selectedChildVipCard.getCardtype() == 5) {
            tvBuy.setText("开通并支付");
            // A user who has never bought a continuous card pays the first-purchase price;
            // afterwards the regular pcprice applies.
            if (selectedChildVipCard.getIspurchasedcontinuouscard() == 0) {
                payAmount = selectedChildVipCard.getPcfirstbuyprice();
            } else {
                payAmount = selectedChildVipCard.getPcprice();
            }

            // The renewal tip casts pcprice to int, which truncates: a price of 15.9 is shown as
            // 15. The appended span opens the renewal agreement page.
            tvContinuousTip.setText("到期按每月" + ((int) selectedChildVipCard.getPcprice()) + "元自动续费，可");
            tvContinuousTip.append(TextColorSpan.getTextSpan("随时取消", 0xFFEA8900, v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "continuous");
                startActivity(intent);
            }));
            tvContinuousTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvContinuousTip.setVisibility(View.VISIBLE);
            // The wallet row is hidden for renewal. A payType of 1 left over from another card is
            // therefore treated as Alipay by toContinuous and getContinuousInfo, because they test
            // only for 3.
            vgAccount.setVisibility(View.GONE);
            // A settings value of exactly "0" hides a channel; missing or other values keep it
            // visible. The default-selection value is interpreted in updatePayPlatform.
            hideWeixin = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipContinuousShowWeixin"), "0");
            hideAliPay = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipContinuousShowAlipay"), "0");
            defaultSelect = SettingHelper.getInstance().ReadItem("vipContinuousDefaultSelect");
            tvContinuousAgreement.setText("开通前确认");
            tvContinuousAgreement.append(TextColorSpan.getTextSpan("《个图VIP服务条款》", 0xFFDD8D19, v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "useragreement");
                startActivity(intent);
            }));
            tvContinuousAgreement.append("&");
            tvContinuousAgreement.append(TextColorSpan.getTextSpan("《自动续费服务协议》", 0xFFDD8D19, v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "continuous");
                startActivity(intent);
            }));
            tvContinuousAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            llContinuousAgreement.setVisibility(View.VISIBLE);
            // The agreement checkbox keeps its state in the ImageView's selected flag, so it
            // survives switching away from the renewal card and back. The click listener is
            // replaced on every call rather than added.
            if (ivContinuousAgreementSelector.isSelected()) {
                ivContinuousAgreementSelector.setImageResource(checkBoxSelectedRes);
            } else {
                ivContinuousAgreementSelector.setImageResource(checkBoxUnSelectedRes);
            }
            llContinuousAgreement.setOnClickListener(v -> {
                ivContinuousAgreementSelector.setSelected(!ivContinuousAgreementSelector.isSelected());
                if (ivContinuousAgreementSelector.isSelected()) {
                    ivContinuousAgreementSelector.setImageResource(checkBoxSelectedRes);
                } else {
                    ivContinuousAgreementSelector.setImageResource(checkBoxUnSelectedRes);
                }
            });

            vDividerClause2.setVisibility(View.VISIBLE);
            tvClauseContinuous.setVisibility(View.VISIBLE);
        } else {
            llContinuousAgreement.setVisibility(View.GONE);
            tvBuy.setText("去支付");
            // Example: a type 3 card with coupon text uses yearcardadditioncouponpayamount. A card
            // with ispreferential 1 pays preferentialpcprice, for example 68 instead of a pcprice
            // of 98. Any other card pays pcprice.
            if (selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext)) {
                payAmount = yearcardadditioncouponpayamount;
            } else {
                if (selectedChildVipCard.getIspreferential() == 1) {
                    payAmount = selectedChildVipCard.getPreferentialpcprice();
                } else {
                    payAmount = selectedChildVipCard.getPcprice();
                }
            }
            // The comparison tips need a type 5 card in the list, which haveContinuousCard
            // guarantees, so the lookups below always find one. Without it the tip line becomes
            // INVISIBLE, which keeps its height.
            if (haveContinuousCard) {
                tvContinuousTip.setVisibility(View.VISIBLE);
                switch (selectedChildVipCard.getCardtype()) {
                    case 1:
                        ChildVipCardModel continuousModel = null;
                        for (int i = 0; i < childVipCardModelList.size(); i++) {
                            if (childVipCardModelList.get(i).getCardtype() == 5) {
                                continuousModel = childVipCardModelList.get(i);
                                break;
                            }
                        }
                        // Saving shown for a type 1 card is its monthly average minus the renewal
                        // price. For example 30 − 25 shows a saving of 5 yuan; the type 2 case
                        // below does the same with its own monthly average.
                        tvContinuousTip.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice()) + "/月，");
                        String absMonth = CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice() - continuousModel.getPcprice());
                        tvContinuousTip.append(TextColorSpan.getTextSpan("连续包月立省" + absMonth + "元", 0xFFEA8900, null));
                        break;
                    case 2:
                        ChildVipCardModel continuousModel1 = null;
                        for (int i = 0; i < childVipCardModelList.size(); i++) {
                            if (childVipCardModelList.get(i).getCardtype() == 5) {
                                continuousModel1 = childVipCardModelList.get(i);
                                break;
                            }
                        }
                        tvContinuousTip.setText("折合¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice()) + "/月，");
                        String absQuarter = CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice() - continuousModel1.getPcprice());
                        tvContinuousTip.append(TextColorSpan.getTextSpan("连续包月立省" + absQuarter + "元", 0xFFEA8900, null));
                        break;
                    case 3:
                        // Types 3 and 6 get a clickable span that selects the first type 5 card,
                        // which also recalculates this bar through selectCard.
                        tvContinuousTip.setText("不想手动续费，试试");
                        tvContinuousTip.append(TextColorSpan.getTextSpan("连续包月", 0xFFEA8900, v -> {
                            StatManager.INSTANCE.statClick("a23-p0-b2");
                            for (int i = 0; i < childVipCardModelList.size(); i++) {
                                if (childVipCardModelList.get(i).getCardtype() == 5) {
                                    selectCard(i);
                                    break;
                                }
                            }
                        }));
                        tvContinuousTip.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 6:
                        tvContinuousTip.setText("不想手动续费，试试");
                        tvContinuousTip.append(TextColorSpan.getTextSpan("连续包月", 0xFFEA8900, v -> {
                            StatManager.INSTANCE.statClick("a23-p0-b2");
                            for (int i = 0; i < childVipCardModelList.size(); i++) {
                                if (childVipCardModelList.get(i).getCardtype() == 5) {
                                    selectCard(i);
                                    break;
                                }
                            }
                        }));
                        tvContinuousTip.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                }
            } else {
                tvContinuousTip.setVisibility(View.INVISIBLE);
            }
            tvAccountBalance.setText("(剩余¥" + CommClass.decimalFormat.format(walletbalance) + ")");
            // The wallet row is hidden for account status 2 or 5, or when the balance is below the
            // card's preferential price; note that this compares against preferentialpcprice, not
            // payAmount. With balance 50 and preferential price 68 the row is hidden.
            if (accountstatus == 2 || accountstatus == 5 || walletbalance < selectedChildVipCard.getPreferentialpcprice()) {
                vgAccount.setVisibility(View.GONE);

            } else {
                switch (accountstatus) {
                    case 0:
                        vgAccount.setVisibility(View.VISIBLE);
                        tvNoRealname.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        vgAccount.setVisibility(View.VISIBLE);
                        tvNoRealname.setVisibility(View.GONE);
                        break;
                    case 3:
                    case 4:
                        vgAccount.setVisibility(View.VISIBLE);
                        tvNoRealname.setVisibility(View.VISIBLE);
                        break;

                }
            }
            hideWeixin = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowWeixin"), "0");
            hideAliPay = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowAlipay"), "0");
            defaultSelect = SettingHelper.getInstance().ReadItem("vipBuyDefaultSelect");

            vDividerClause2.setVisibility(View.GONE);
            tvClauseContinuous.setVisibility(View.GONE);
        }
        // onBuyClicked passes false, so a user's channel choice survives the recalculation made
        // just before paying.
        if (updatePayPlatform) {
            updatePayPlatform(hideWeixin, hideAliPay, defaultSelect);
        }
        // Resets the bar's badge (the field, not the per-card badge) and then shows the promotion
        // text for the selected type when one is set.
        tvDiscountsInfo.setVisibility(View.GONE);
        if (vipBuyActivityModel != null) {
            switch (selectedChildVipCard.getCardtype()) {
                case 5:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getContinuousMonthCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getContinuousMonthCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getYearCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getYearCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getMonthCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getMonthCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getQuarterCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getQuarterCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Four breakdowns: a type 3 card with coupon text uses the coupon amounts and tip; type 6
        // shows its saving and a fixed tip; a zero saving hides the original-price row; any other
        // card shows display price and saving. The amount to pay always comes from payAmount
        // except in the coupon case, which shows the coupon pay amount.
        if (selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext)) {
            vgOriginalPrice.setVisibility(View.VISIBLE);
            tvDisplayPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getDisplaypcprice()));
            tvEconomizationPrice.setText("¥" + CommClass.decimalFormat4.format(yearcardadditioncouponsavemoneyamount));
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(yearcardadditioncouponpayamount));
            tvDiscountTip.setVisibility(View.VISIBLE);
            tvDiscountTip.setText("  " + yearcardadditioncoupontext + "  ");
        } else if (selectedChildVipCard.getCardtype() == 6) {
            vgOriginalPrice.setVisibility(View.VISIBLE);
            tvDisplayPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getDisplaypcprice()));
            tvEconomizationPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getEconomizationpcprice()));
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(payAmount));
            tvDiscountTip.setVisibility(View.VISIBLE);
            tvDiscountTip.setText("  得36个月  ");
        } else if (selectedChildVipCard.getEconomizationpcprice() == 0) {
            vgOriginalPrice.setVisibility(View.GONE);
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(payAmount));
            tvDiscountTip.setVisibility(View.GONE);
        } else {
            vgOriginalPrice.setVisibility(View.VISIBLE);
            tvDisplayPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getDisplaypcprice()));
            tvEconomizationPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getEconomizationpcprice()));
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(payAmount));
            tvDiscountTip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the two third-party rows and picks the default channel: "1" selects WeChat
     * and "2" selects Alipay, but only when that channel is visible. Otherwise payType becomes -1,
     * and the purchase paths then ask the user to choose. The wallet checkbox drawable is
     * refreshed against payAmount in every branch.
     */
    private void updatePayPlatform(boolean hideWeixin, boolean hideAliPay, String defaultSelect) {
        if (hideWeixin) {
            vgWx.setVisibility(View.GONE);
        } else {
            vgWx.setVisibility(View.VISIBLE);
        }
        if (hideAliPay) {
            vgAlipay.setVisibility(View.GONE);
        } else {
            vgAlipay.setVisibility(View.VISIBLE);
        }
        tvWxUninstalled.setVisibility(View.GONE);

        if (TextUtils.equals(defaultSelect, "1") && !hideWeixin) {
            payType = 3;
            imageWxSelect.setBackgroundResource(checkBoxSelectedRes);
            imageAlipaySelect.setBackgroundResource(checkBoxUnSelectedRes);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            } else {
                imageAccountSelect.setBackgroundResource(checkBoxUnableRes);
            }
        } else if (TextUtils.equals(defaultSelect, "2") && !hideAliPay) {
            payType = 4;
            imageWxSelect.setBackgroundResource(checkBoxUnSelectedRes);
            imageAlipaySelect.setBackgroundResource(checkBoxSelectedRes);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            } else {
                imageAccountSelect.setBackgroundResource(checkBoxUnableRes);
            }
        } else {
            payType = -1;
            imageWxSelect.setBackgroundResource(checkBoxUnSelectedRes);
            imageAlipaySelect.setBackgroundResource(checkBoxUnSelectedRes);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(checkBoxUnSelectedRes);
            } else {
                imageAccountSelect.setBackgroundResource(checkBoxUnableRes);
            }
        }
    }

    /**
     * The annotation lists numeric resource IDs while the switch compares against R.id constants.
     * A tap is handled only when the view's ID is both registered above and matched by a case.
     */
    @OnClick({2131299408, 2131299409, 2131299817, 2131297648, 2131302429, 2131302372, 2131298709, 2131296871,
            2131300502, 2131300557, 2131300555})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                ClickStatUtil.stat("55-2-1", "55-2-2", "55-2-3", "55-2-4");
                onBackPressed();
                break;
            case R.id.privilege_more:
                ClickStatUtil.stat("55-2-55", "55-2-56", "55-2-57");
                VipPrivilegeActivity.startActivity(getActivity(), null, 0);
                break;
            case R.id.img_vip:
                startActivity(VipLevelActivity.class);
                break;
            case R.id.buy_log:
                // Logged-out users go to the login screen with a page tag that names this screen,
                // and the login result comes back through the events handled in onEventBusReceive.
                // The card-flip case below checks only for "0", not for an empty id.
                if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                    //跳转到登录页面，并打回VipDetails页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginBack.class);
                    intent.putExtra("page", "VipDetails_buyLog");
                    startActivity(intent);
                } else {
                    startActivity(VipBuyLogActivity.class);
                }
                break;
            case R.id.rotate3DView:
                if (userID.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginBack.class);
                    intent.putExtra("page", "VipDetails_buyLog");
                    startActivity(intent);
                } else {
                    rotate3DView.rotate();
                }
                break;
            case R.id.privilege_bar:
                ClickStatUtil.stat("55-2-114", "55-2-115", "55-2-116");
                VipPrivilegeActivity.startActivity(getActivity(), null, 0);
                break;
            case R.id.tv_buy:
                StatManager.INSTANCE.statClick("a23-p0-b6");
                onBuyClicked();
                break;
            case R.id.tv_clause_vip:
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "vipAgreeMent");
                startActivity(intent);
                break;
            case R.id.tv_clause_continuous:
                Intent continuousIntent = new Intent();
                continuousIntent.setClass(getActivity(), BrowserActivity.class);
                continuousIntent.putExtra("frompage", "continuous");
                startActivity(continuousIntent);
                break;
        }
    }

    /**
     * Re-reads userID because a login may have completed on another screen since onResume. Prices
     * are recalculated without resetting the channel. A logged-out user is sent to login;
     * otherwise the card type decides between the renewal flow and a one-off purchase.
     */
    private void onBuyClicked() {
        userID = sh.ReadItem("userid");
        updateTvBuy(false);
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            //跳转到登录页面，并打回VipDetails页面
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginBack.class);
            intent.putExtra("page", "VipDetails_toBuy");
            startActivity(intent);
        } else {
            isLoginWhenClickBuy = true;
            if (selectedChildVipCard.getCardtype() == 5) {
                toContinuous();
            } else {
                toBuy();
            }
        }
    }

    /**
     * Full-screen agreement dialog. Agreeing dismisses it, ticks the agreement checkbox and calls
     * toContinuous again, which now passes its first check. Closing leaves the checkbox unticked,
     * so the next buy tap shows the dialog again.
     */
    private void showContinuousAgreementDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_continuous_agreement, null);
        Dialog dialog = new Dialog(getActivity(), R.style.pop_bottom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        ((TextView) view.findViewById(R.id.tv_agreement_1)).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "useragreement");
            startActivity(intent);
        });
        ((TextView) view.findViewById(R.id.tv_agreement_2)).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "continuous");
            startActivity(intent);
        });
        ((TextView) view.findViewById(R.id.tv_agree)).setOnClickListener(v -> {
            dialog.dismiss();
            ivContinuousAgreementSelector.setSelected(true);
            if (ivContinuousAgreementSelector.isSelected()) {
                ivContinuousAgreementSelector.setImageResource(checkBoxSelectedRes);
            } else {
                ivContinuousAgreementSelector.setImageResource(checkBoxUnSelectedRes);
            }
            toContinuous();
        });
        ((AppCompatImageView) view.findViewById(R.id.iv_close)).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Checks, in order: agreement ticked, network, channel chosen, and the chosen app installed;
     * payType 3 means WeChat and anything else is treated as Alipay. It then shows a progress
     * dialog and asks the server whether a continuous card already exists. Only a status-1 reply
     * without one proceeds to getContinuousInfo on the UI thread.
     */
    private void toContinuous() {
        try {
            if (!ivContinuousAgreementSelector.isSelected()) {
                showContinuousAgreementDialog();
                return;
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            if (payType == -1) {
                ShowTiShi("请选择支付方式", 3000);
                return;
            }
            if (payType == 3) {
                ClickStatUtil.stat("55-2-157");
                if (!CommClass.IsInstalledAPK("com.tencent.mm")) {
                    ShowTiShi("未安装微信客户端");
                    return;
                }
            } else {
                ClickStatUtil.stat("55-2-156");
                if (!CommClass.IsInstalledAPK("com.eg.android.AlipayGphone")) {
                    ShowTiShi("未安装支付宝客户端");
                    return;
                }
            }
            continuousDialog = new MyProgressDialog(getActivity());
            continuousDialog.setContents("开通中", "开通失败", "开通成功");
            continuousDialog.show();
            continuousDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    continuousDialog = null;
                }
            });
            MyApplication.executeInThreadPool(() -> {
                try {
                    String url = getString(R.string.app_account_api_host).toString() + "/ajax/vip.ashx?" + CommClass.urlparam +
                            "&op=getvipcontinuousbuyinfo";
                    String data = RequestServerUtil.GetDataStringWithHost(url, true);
                    // An empty body and the string "-2000" are both treated as a failed request.
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        runOnUiThread(() -> {
                            continuousDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                // Status 1 with an existing card ends the flow with a notice.
                                // Status 10001 shows the server's decoded message, and -100 the
                                // network notice. Other statuses leave the progress dialog open.
                                if (status == 1) {
                                    int ishavecontinuouscard = object.getInt("ishavecontinuouscard");
                                    if (ishavecontinuouscard == 1) {
                                        continuousDialog.dismiss();
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你已开通自动续费服务", "我知道了");
                                    } else {
                                        getContinuousInfo();
                                    }
                                } else if (status == 10001) {
                                    continuousDialog.dismiss();
                                    ShowTiShi(Uri.decode(object.getString("message")), 3000);
                                } else if (status == -100) {
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a signing order for the selected card and channel. On status 1 it stores orderID,
     * copies payAmount into orderAmount and launches the chosen app: a WeChat business-webview
     * request carrying pre_entrustweb_id, or an Alipay deep link carrying the URL-encoded order
     * string. It then sets continuousClicked and clears continuousSigned, so the deduction polling
     * can start once a signing signal arrives.
     */
    private void getContinuousInfo() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                continuousDialog.dismiss();
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    // The URL is built on the worker thread, so it uses payAmount, payType and the
                    // selected card as they are at that moment.
                    String url = getString(R.string.app_account_api_host).toString() + "/ajax/PayHandler.ashx?" + CommClass.urlparam +
                            "&op=continuousvipthirdpurchase&payamount=" + payAmount + "&vipid=" + vipId + "&cardid=" + selectedChildVipCard.getCardid();
                    if (payType == 3) {
                        url += "&paytype=1";
                    } else {
                        url += "&paytype=2";
                    }
                    if (channelInfoModel != null) {
                        url += "&channelcode=" + channelInfoModel.channelCode;
                        url += "&articleid=" + channelInfoModel.articleID;
                        url += "&bookid=" + channelInfoModel.bookID;
                    }
                    String data = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        runOnUiThread(() -> {
                            continuousDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                if (status == 1) {
                                    orderID = object.getString("orderid");
                                    // The progress dialog is left open for 2000 ms while the
                                    // external app starts.
                                    continuousDialog.dismissAfter(2000L);
                                    orderAmount = payAmount;
                                    if (payType == 3) {
                                        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                                        req.businessType = 12;
                                        HashMap<String, String> queryInfo = new HashMap<>();
                                        queryInfo.put("pre_entrustweb_id", object.getString("pre_entrustweb_id"));
                                        req.queryInfo = queryInfo;
                                        api.sendReq(req);
                                    } else {
                                        String orderStr = object.getString("orderstr");
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + Uri.encode(orderStr)));
                                        startActivity(intent);
                                    }
                                    continuousClicked = true;
                                    continuousSigned = false;
                                } else if (status == -1) {
                                    continuousDialog.dismiss();
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该产品已下架", "我知道了");
                                } else if (status == -2) {
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == -3) {
                                    continuousDialog.dismiss();
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你已开通自动续费服务", "我知道了");
                                } else if (status == 10001) {
                                    continuousDialog.dismiss();
                                    ShowTiShi(Uri.decode(object.getString("message")), 3000);
                                } else if (status == -100) {
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only logs. Purchase results reach this screen through the Handlers and EventBus, not through
     * activity results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("onActivityResult");
    }

    /**
     * 去购买
     */
    private void toBuy() {
        // Rebuilds the three parameter strings for the selected card and then routes by channel. A
        // payAmount of 0 always goes to payAccount, whatever third-party channel is selected; for
        // example a fully discounted card chosen with WeChat is settled through the wallet
        // endpoint. A wallet payment without security setup shows the setup dialog instead.
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            String cardid = selectedChildVipCard.getCardid();
            aliPayApiParameters = "&op=vipthirdplatformpurchase&vipid=" + vipId + "&cardid=" + cardid;
            wxPayApiParameters = "&op=vipthirdplatformpurchase&vipid=" + vipId + "&cardid=" + cardid;
            accountPayApiParameters = "&op=vipbalancepurchase&vipid=" + vipId + "&cardid=" + cardid;
            // One-shot coupon path set by onRetainResult or the cancel callback: only the
            // third-party strings carry it, payAmount becomes 88, and the flag is cleared so the
            // next order is priced normally again.
            if (preferential) {
                aliPayApiParameters += "&vipyearcardcoupontype=1";
                wxPayApiParameters += "&vipyearcardcoupontype=1";
                payAmount = 88;
                preferential = false;
            }
            // The year-card coupon is added to all three channels, unlike the one-shot coupon
            // above.
            if (selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext)) {
                aliPayApiParameters += "&vipyearcardcoupontype=2";
                wxPayApiParameters += "&vipyearcardcoupontype=2";
                accountPayApiParameters += "&vipyearcardcoupontype=2";
            }
            if (channelInfoModel != null) {
                StringBuilder channelCodeBuilder = new StringBuilder();
                channelCodeBuilder.append("&channelcode=" + channelInfoModel.channelCode);
                channelCodeBuilder.append("&articleid=" + channelInfoModel.articleID);
                channelCodeBuilder.append("&bookid=" + channelInfoModel.bookID);
                aliPayApiParameters += channelCodeBuilder.toString();
                wxPayApiParameters += channelCodeBuilder.toString();
                accountPayApiParameters += channelCodeBuilder.toString();
            }
            if (payType == -1) {
                ShowTiShi("请选择支付方式", 3000);
            } else if (payType == 1 && paystatus == 0) {
                ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode);
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("去设置").setTextColor(Color.parseColor("#11D16D"));
                dialog.setTitle("安全设置");
                dialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
                dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                dialog.show();
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String inputString) {
                        EventBus.getDefault().post(new EventModel<String>(4103));
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String inputString) {
                        Intent intent = new Intent();
                        intent.putExtra("topage", "safesetting");
                        intent.setClass(getActivity(), SetPayInfoActivity.class);
                        startActivity(intent);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
            } else {
                // The buy button is disabled and the loading overlay shown before each request.
                // The result Handler re-enables the button, so every payment branch must end in
                // one of those Handlers.
                if (payAmount == 0) {
                    tvBuy.setEnabled(false);
                    tishi.showTiShiDialog("正在购买中");
                    payAccount();
                } else {
                    switch (payType) {
                        case 3:
                            // WeChat must be installed before an order is created. The Alipay path
                            // has no such check here, because PayTask runs inside this app.
                            boolean IsInstall = CommClass.IsInstalledAPK("com.tencent.mm");
                            if (!IsInstall) {
                                ShowTiShi("未安装微信客户端");
                                return;
                            } else {
                                tvBuy.setEnabled(false);
                                tishi.showTiShiDialog("正在购买中");
                                payWeixin();
                            }
                            break;
                        case 4:
                            tvBuy.setEnabled(false);
                            tishi.showTiShiDialog("正在购买中");
                            payAli();
                            break;
                        case 1:
                            tvBuy.setEnabled(false);
                            tishi.showTiShiDialog("正在购买中");
                            payAccount();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an Alipay order on a pool thread. On status 1 it stores orderID and orderAmount and
     * calls PayTask.payV2, which blocks this worker until the user leaves the payment UI. The SDK
     * result is posted to the UI thread before the order status is sent to handlerOrderSuccess,
     * and both go through the main queue in that order. So askServer or the -200 path runs before
     * the confirm dialog is shown.
     */
    private void payAli() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String parameters = RequestServerUtil.GetDataStringSupportPostGuest(
                                    getResources().getString(R.string.app_account_api_host)
                                            + "/ajax/PayHandler.ashx?" + CommClass.urlparam + "&paytype=4&payamount=" + payAmount
                                            + aliPayApiParameters,
                                    "", true);
                            MLog.i("get server pay params:", parameters);
                            if (TextUtils.isEmpty(parameters) || parameters.equals("-2000")) {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            } else {
                                final JSONObject json = new JSONObject(parameters);
                                Message msg = Message.obtain();
                                msg.what = json.getInt("status");
                                if (!json.isNull("message"))
                                    msg.obj = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                if (msg.what == 1) {
                                    final String orderInfo = json.getString("orderstr");
                                    orderID = json.getString("orderid");
                                    orderAmount = payAmount;
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(getActivity());
                                    // 调用支付接口，获取支付结果
                                    final Map<String, String> result = alipay.payV2(orderInfo, true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                MLog.i("支付结果信息", "--" + result.get("result"));
                                                resultStatus = result.get("resultStatus");
                                                // Only a resultStatus of "9000" leads to the server
                                                // query. Any other value, null included, is reported
                                                // to handlerThirdPayFinished as status -200 with the
                                                // value as errcode, which starts cancelPayOrder.
                                                if (resultStatus != null && resultStatus.equals("9000")) {
                                                    askServer();
                                                } else {
                                                    Message msg1 = new Message();
                                                    Bundle data = new Bundle();
                                                    data.putInt("status", -200);
                                                    data.putString("errcode", resultStatus);
                                                    msg1.setData(data);
                                                    handlerThirdPayFinished.sendMessage(msg1);
                                                }
                                            } catch (Exception e) {
                                                handlerThirdPayFinished.sendEmptyMessage(-200);
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Every reply status, success included, goes to
                                // handlerOrderSuccess, which hides the overlay, re-enables the
                                // button and, for status 1, shows the payment confirmation dialog.
                                handlerOrderSuccess.sendMessage(msg);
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
     * 显示支付确认界面
     */
    public void showPayConfirm() {
        try {
            SpannableString text = new SpannableString("请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 26, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            payFinishedConfirmDialog.setTitle("支付确认中");
            payFinishedConfirmDialog.setPayconfirmtext1(text);
            payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
            payFinishedConfirmDialog.setBtnPayfinished("已完成支付")
                    .setBackgroundColor(0xFFFF4E44);
            payFinishedConfirmDialog.setBtnPaycanle("取消支付");
            payFinishedConfirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a WeChat order and sends a PayReq built from the reply, with the order id in
     * extData. WeChat's payment response is only logged in onResp, so completion is confirmed
     * through askServer: from the confirm dialog's finished button or from onResume while that
     * dialog is showing. payWeixin never assigns resultStatus, which keeps that onResume check
     * active.
     */
    private void payWeixin() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String parameters = RequestServerUtil.GetDataStringSupportPostGuest(
                                    getResources().getString(R.string.app_account_api_host)
                                            + "/ajax/PayHandler.ashx?" + CommClass.urlparam + "&paytype=3&payamount=" + payAmount
                                            + wxPayApiParameters,
                                    "", true);
                            MLog.i("get server pay params:", parameters);
                            if (TextUtils.isEmpty(parameters) || parameters.equals("-2000")) {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            } else {
                                JSONObject json = new JSONObject(parameters);
                                Message msg = Message.obtain();
                                msg.what = json.getInt("status");
                                if (!json.isNull("message"))
                                    msg.obj = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                if (msg.what == 1) {
                                    orderAmount = payAmount;
                                    PayReq request = new PayReq();
                                    request.appId = getResources().getString(R.string.appid_weixinpay);
                                    request.partnerId = getResources().getString(R.string.appid_weixinpay_partnerId);
                                    request.prepayId = json.getString("prepay_id");
                                    request.nonceStr = json.getString("nonce_str");
                                    request.timeStamp = json.getString("timestamp");
                                    request.packageValue = "Sign=WXPay";
                                    request.extData = json.getString("orderid");
                                    request.sign = json.getString("sign");
                                    orderID = json.getString("orderid");
                                    api.sendReq(request);
                                }
                                handlerOrderSuccess.sendMessage(msg);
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
     * 余额支付
     */
    private void payAccount() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(token) || token.equals("-1")) {
                                handlerAccountPayFinished.sendEmptyMessage(-100);
                                return;
                            }
                            String api_pay =
                                    getResources().getString(R.string.app_account_api_host)
                                            + "/ajax/payhandler.ashx?"
                                            + CommClass.urlparam + "&payamount=" + payAmount + "&paytype=1&token=" +
                                            URLEncoder.encode(token, CommClass.DEFAULT_CODE)
                                            + accountPayApiParameters;
                            String parameters = RequestServerUtil.GetDataStringWithHost(api_pay, "",
                                    true);
                            MLog.i("get server pay result:", parameters);
                            if (!TextUtils.isEmpty(parameters)) {
                                Message msg = Message.obtain();
                                JSONObject json = new JSONObject(parameters);
                                if (!json.isNull("message"))
                                    msg.obj = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                msg.what = json.getInt("status");
                                orderAmount = payAmount;
                                handlerAccountPayFinished.sendMessage(msg);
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
     * retain() clears showRetrain and returns false, so back always reaches the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!retain()) {
            super.onBackPressed();
        }
    }

    private boolean retain() {
        showRetrain = false;
        return false;
    }

    /**
     * Status 1 selects the first type 3 card, sets the one-shot coupon flag and starts a purchase
     * immediately; any other status closes the screen.
     */
    private void onRetainResult(int status) {
        retrained = true;
        if (status == 1) {
            for (int i = 0; i < childVipCardModelList.size(); i++) {
                if (childVipCardModelList.get(i).getCardtype() == 3) {
                    selectCard(i);
                    break;
                }
            }
            preferential = true;
            onBuyClicked();
        } else {
            finish();
        }
    }

    /**
     * userID is re-read because a login may have happened elsewhere. If the confirmation dialog is
     * still up and no Alipay result was recorded, which is always the case for WeChat, the order
     * is queried automatically. The renewal check runs on every resume, but it only acts after a
     * signing has been both launched and signalled.
     */
    @Override
    public void onResume() {
        userID = sh.ReadItem("userid");
        try {
            if (payFinishedConfirmDialog != null && payFinishedConfirmDialog.isShowing()) {
                if (resultStatus == null || resultStatus.equals("")) {
                    askServer();
                }
            }
            checkContinuousResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Event 97 marks the signing as done, but only while a signing launched from this screen is
     * pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkContinuousResult(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() != 97) {
                return;
            }
            MLog.i(TAG, "checkContinuousResult-event");
            if (!continuousClicked) {
                return;
            }
            continuousSigned = true;
            checkContinuousResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate reached from onResume, event 97 and onReq. Deduction polling starts only when a signing
     * was launched, the network is up and a signing signal has arrived.
     */
    private void checkContinuousResult() {
        try {
            MLog.i(TAG, "checkContinuousResult");
            if (!continuousClicked) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                return;
            }
            if (!continuousSigned) {
                return;
            }
            checkContinuousDeduction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears continuousClicked first, so a second resume or event cannot start a parallel poll,
     * and resets finished for this round. A 30-second countdown shows the remaining seconds in the
     * dialog, for example 29500 ms left shows "29". When it expires it closes the dialog and sets
     * finished, which stops every later step of getResult.
     */
    private void checkContinuousDeduction() {
        try {
            MLog.i(TAG, "checkContinuousDeduction");
            continuousClicked = false;
            finished = false;
            continuousDialog = new MyProgressDialog(getActivity());
            continuousDialog.setContents("等待扣款结果", "扣款失败", "扣款成功");
            continuousDialog.show();
            countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    continuousDialog.setLoadingText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    continuousDialog.dismiss();
                    finished = true;
                    countDownTimer = null;
                }
            }.start();
            continuousDialog.setLoadingText("30");
            getResult(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the pool workers and the main thread: set true by the countdown's onFinish and
     * reset by checkContinuousDeduction. getResult tests it before scheduling, before and after
     * each request, and again in each UI callback.
     */
    private boolean finished = false;

    /**
     * Each call submits a new pool task, so the polling is a chain of tasks rather than a loop.
     * Type 0 asks whether the continuous card exists and whether it is signed. Type 1 queries the
     * renewal order by orderID. A positive sleep delays the request inside the new task, and it is
     * applied only after the network check passes.
     */
    private void getResult(int type, int sleep) {
        if (finished) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                if (finished) {
                    return;
                }
                if (!NetworkManager.isConnection()) {
                    getResult(type, 3000);
                    return;
                }
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
                if (type == 0) {
                    String url = getString(R.string.app_account_api_host).toString() + "/ajax/vip.ashx?" + CommClass.urlparam +
                            "&op=getvipcontinuousbuyinfo";
                    String data = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (finished) {
                        return;
                    }
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        runOnUiThread(() -> {
                            // Like the reply branch, this can be queued behind the countdown's
                            // onFinish, which has already closed the dialog and dropped the timer.
                            if (finished) {
                                return;
                            }
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            continuousDialog.dismiss();
                            countDownTimer.cancel();
                            countDownTimer = null;
                        });
                    } else {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                if (finished) {
                                    return;
                                }
                                // Once the card exists, or the signing status is 1, channel 1
                                // switches to order polling with the docorderid from the reply;
                                // otherwise the dialog and timer are closed. Neither condition met
                                // means polling again after 3000 ms. Status 10001 and -100 end the
                                // wait with a message.
                                if (status == 1) {
                                    int ishavecontinuouscard = object.optInt("ishavecontinuouscard");
                                    int channel = object.optInt("channel");
                                    int signstatus = object.optInt("signstatus");
                                    if (ishavecontinuouscard == 1) {
                                        if (channel == 1) {
                                            orderID = object.optString("docorderid", orderID);
                                            getResult(1, 0);
                                        } else {
                                            continuousDialog.dismiss();
                                            countDownTimer.cancel();
                                            countDownTimer = null;
                                        }
                                    } else if (signstatus == 1) {
                                        if (channel == 1) {
                                            orderID = object.optString("docorderid", orderID);
                                            getResult(1, 0);
                                        } else {
                                            continuousDialog.dismiss();
                                            countDownTimer.cancel();
                                            countDownTimer = null;
                                        }
                                    } else {
                                        getResult(0, 3000);
                                    }
                                } else if (status == 10001) {
                                    ShowTiShi(Uri.decode(object.getString("message")), 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                } else if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else {
                    // Order query for the renewal deduction, with pt=1 for WeChat and pt=2
                    // otherwise. Status 1 ends the wait, sets isBuySuccess and reloads the
                    // details, so onSuccess shows the success dialog. Status 2 polls again after
                    // 3000 ms, and the remaining statuses close the wait with a channel-specific
                    // message.
                    String url = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" +
                            CommClass.urlparam + "&op=continuousviporderquery&docorderid=" + orderID;
                    if (payType == 3) {
                        url += "&pt=1";
                    } else {
                        url += "&pt=2";
                    }
                    String data = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (finished) {
                        return;
                    }
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        runOnUiThread(() -> {
                            if (finished) {
                                return;
                            }
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            continuousDialog.dismiss();
                            countDownTimer.cancel();
                            countDownTimer = null;
                        });
                    } else {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                if (finished) {
                                    return;
                                }
                                if (status == 1) {
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    isBuySuccess = true;
                                    loadData();
                                } else if (status == 2) {
                                    getResult(1, 3000);
                                } else if (status == -1) {
                                    ShowTiShi("未查询到该订单", 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                } else if (status == -2) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "微信账户余额不足，本次扣款失败同时自动解除签约，后续不会再次扣款造成财产损失", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "支付宝账户余额不足，本次扣款失败同时自动解除签约，后续不会再次扣款造成财产损失", "我知道了");
                                    }
                                } else if (status == -3) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "微信账户异常，请联系微信客服咨询处理", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "支付宝账户异常，请联系支付宝客服咨询处理", "我知道了");
                                    }
                                } else if (status == -4) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "微信账户当日支付已达上限", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "支付宝账户当日支付已达上限", "我知道了");
                                    }
                                } else if (status == -5) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "微信账户异常，请联系微信客服咨询处理", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "开通失败", "支付宝账户异常，请联系支付宝客服咨询处理", "我知道了");
                                    }
                                } else if (status == 10001) {
                                    ShowTiShi(Uri.decode(object.getString("message")), 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                } else if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 点击调用第三方支付完成后，向服务器查询支付完成情况
     */
    public void askServer() {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("支付确认中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        try {
                            msg.setData(data);
                            int pt = payType == 4 ? 2 : 1;
                            String parameters = RequestServerUtil.GetDataStringWithHost(
                                    getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=productorderquery&pt=" + pt + "&docorderid=" + orderID
                                    , true);
                            MLog.i("get server pay result:", parameters);
                            if (!TextUtils.isEmpty(parameters)) {
                                JSONObject json = new JSONObject(parameters);
                                int status = json.getInt("status");
                                if (status == 1) {
                                    JSONObject order = json.getJSONObject("orderinfo");
                                    int orderstatus = order.getInt("orderstatus");
                                    double amount = order.getDouble("amount");
                                    String outorderid = order.getString("outorderid");
                                    data.putInt("orderstatus", orderstatus);
                                    data.putDouble("amount", amount);
                                    data.putString("outorderid", outorderid);
                                }
                                data.putInt("status", status);
                            } else {
                                data.putInt("status", -100);
                            }
                            handlerThirdPayFinished.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            data.putInt("status", -100);
                            handlerThirdPayFinished.sendMessage(msg);
                        }

                    }
                });
            } else {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("status", -1000);
                msg.setData(data);
                handlerThirdPayFinished.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示支付完成
     *
     * @param payTpye 支付方式
     */
    @Override
    public void onPaySuccess(int payTpye) {
        ClickStatUtil.vipProcessPaySuccess();
        if (payTpye == 3) {
            ClickStatUtil.stat("55-2-43");
        } else if (payTpye == 4) {
            ClickStatUtil.stat("55-2-44");
        } else if (payTpye == 1) {
            ClickStatUtil.stat("55-2-45");
        }
        switch (selectedChildVipCard.getCardtype()) {
            case 5:
                if (isLoginWhenClickBuy) {
                    ClickStatUtil.stat(null, "55-2-147", "55-2-148", "55-2-149");
                } else {
                    ClickStatUtil.stat("55-2-146");
                }
                break;
            case 3:
                if (isLoginWhenClickBuy) {
                    ClickStatUtil.stat(null, "55-2-40", "55-2-41", "55-2-42");
                } else {
                    ClickStatUtil.stat("55-2-39");
                }
                break;
            case 2:
                if (isLoginWhenClickBuy) {
                    ClickStatUtil.stat(null, "55-2-28", "55-2-29", "55-2-30");
                } else {
                    ClickStatUtil.stat("55-2-27");
                }
                break;
            case 1:
                if (isLoginWhenClickBuy) {
                    ClickStatUtil.stat(null, "55-2-16", "55-2-17", "55-2-18");
                } else {
                    ClickStatUtil.stat("55-2-15");
                }
                break;
        }
        isBuySuccess = true;
        loadData();
    }

    /**
     * Hands the last order id to OnCancelVipPayUtil. If its callback reports status 1, the
     * one-shot coupon flag is set and a new purchase starts at once with the current card and
     * channel.
     */
    public void cancelPayOrder() {
        new OnCancelVipPayUtil(getActivity(), status -> {
            showRetrain = false;
            if (status == 1) {
                preferential = true;
                onBuyClicked();
            }
        }).check(orderID);
    }


    /**
     * 4100 carries a third-party error code and takes the -200 failure path. 4101 and 4102 reload
     * after a login, and only 4101 also refreshes the service icon and sends the login statistic.
     * 4103 retries toBuy, and 96 clears the renewal flag and refreshes the header. Event 96 is
     * also posted by this screen itself from the manage-renewal check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel<String> eventModel) {
        if (eventModel.getEventCode() == 4100) {
            Message msg1 = new Message();
            Bundle data = new Bundle();
            data.putInt("status", -200);
            data.putString("errcode", eventModel.getData());
            msg1.setData(data);
            handlerThirdPayFinished.sendMessage(msg1);
        } else if (eventModel.getEventCode() == 4101) {
            updateUser();
            checkVipService(false);
            if (!userID.equals("0")) {
                loadData();
            }
            ClickStatUtil.vipProcessLogin();
        } else if (eventModel.getEventCode() == 4102) {
            updateUser();
            if (!userID.equals("0")) {
                loadData();
            }
        } else if (eventModel.getEventCode() == 4103) {
            toBuy();
        } else if (eventModel.getEventCode() == 96) {
            isHaveContinuousCard = 0;
            updateUserInfo();
        }
    }


    /**
     * Created on the main thread, so messages sent from pool workers are handled there. It always
     * hides the overlay and re-enables the buy button first. Status 1 opens the payment
     * confirmation dialog, and negative statuses show purchase-failure dialogs. The -1000 sent
     * when the network is off has no case, so it only hides the overlay.
     */
    private Handler handlerOrderSuccess = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                tishi.hide();
                tvBuy.setEnabled(true);
                switch (msg.what) {
                    case -1:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "价格发生变化，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -2:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "优惠券已过期，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -3:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "优惠券不可用，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -4:
                        //产品已下架
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -5:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case 10001:
                        ShowTiShi(msg.obj.toString());
                        break;
                    case 1:
                        showPayConfirm();
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Result of a wallet payment, keyed by msg.what. It always hides the overlay and re-enables
     * the button; status 1 calls onPaySuccess with the current payType. The other cases cover
     * price, coupon, balance, freeze, lock, real-name and timeout failures, plus the locally
     * generated -100 and -1000.
     */
    private Handler handlerAccountPayFinished = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                tishi.hide();
                tvBuy.setEnabled(true);
                switch (msg.what) {
                    case -1:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "价格发生变化，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -2:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "优惠券已过期，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -3:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "优惠券不可用，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -4:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -5:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "余额不足", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -6:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了", Color.parseColor("#FF4E44"));
                        break;
                    case -7:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了", Color.parseColor("#FF4E44"));
                        break;
                    case -8:
                        ShowTiShi("请先实名认证资金账户");
                        break;
                    case -9:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "支付超时，无法完成支付", "我知道了", Color.parseColor("#FF4E44"));
                        break;
                    case -11:
                        //产品已购买
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
                        break;
                    case -1000:
                        //没网络
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        //请求失败
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 10001: {
                        ShowTiShi(msg.obj.toString());
                    }
                    break;

                    case 1: {
                        onPaySuccess(payType);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the other two Handlers, this one reads the status from the message's Bundle, not from
     * msg.what. For status 1 an order state of 1 or 2 shows the not-completed dialog, and 3 or 4
     * calls onPaySuccess. -200 starts cancelPayOrder, closes the confirmation dialog and shows the
     * failure overlay for 2000 ms.
     */
    public Handler handlerThirdPayFinished = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                tishi.hide();
                payFinishedConfirmDialog.getBtnPayfinished().setEnabled(true);
                Bundle data = msg.getData();
                int status = data.getInt("status");
                switch (status) {
                    case -1000:
                        //没网络
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        //请求失败
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1: {
                        payFinishedConfirmDialog.dismiss();
                        int orderstatus = data.getInt("orderstatus");
                        switch (orderstatus) {
                            case 1:
                            case 2:
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "支付未完成", "请确认在第三方支付中已完成支付", "我知道了", Color.parseColor("#FF3B30"));
                                payFinishedConfirmDialog.dismiss();
                                break;
                            case 3:
                            case 4:
                                onPaySuccess(payType);
                                break;
                        }
                    }
                    break;
                    case -1: {
                        ShowTiShi("未查询到该订单");
                    }
                    break;
                    case -200: {
                        cancelPayOrder();
                        payFinishedConfirmDialog.dismiss();
                        tishi.showTiShiDialogDelayed("购买失败", R.drawable.ic_senderror, 2000);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Balances the register call in initView, so posts after this screen is gone no longer reach
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies day or night colours to the views that are not themed automatically. In night mode
     * the whole scroll content is dimmed to 60% opacity rather than recoloured item by item.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            scrollView.setAlpha(1f);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit));
            buyLog.setColorFilter(getResources().getColor(R.color.text_tit));
            flContainer.setBackgroundResource(R.color.color_container_bg);
            tvSetText.setTextColor(getResources().getColor(R.color.text_tit));
            tvPrivilegeText.setTextColor(getResources().getColor(R.color.text_tit));
            privilegeMore.setTextColor(getResources().getColor(R.color.text_tip));
            tvIntroText.setTextColor(getResources().getColor(R.color.text_tit));
            tvIntro.setTextColor(getResources().getColor(R.color.text_tip));
            tvPayPrice.setTextColor(getResources().getColor(R.color.text_tit));
            tvPriceOriginalText.setTextColor(getResources().getColor(R.color.text_tip));
            tvPriceOriginalSaveText.setTextColor(getResources().getColor(R.color.text_tip));
            tvVipClauseText.setTextColor(getResources().getColor(R.color.text_tip));
            bottomBar.setBackgroundResource(R.drawable.shape_bottom_bg);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            ivService.setColorFilter(getResources().getColor(R.color.text_tit));
            tvWx.setTextColor(Color.BLACK);
            tvAlipay.setTextColor(Color.BLACK);
            tvAccount.setTextColor(Color.BLACK);
            tvClauseTip.setTextColor(getResources().getColor(R.color.text_tit));
            vDividerClause1.setBackgroundResource(R.color.line);
            vDividerClause2.setBackgroundResource(R.color.line);
            vDividerClause3.setBackgroundResource(R.color.line);
        } else {
            scrollView.setAlpha(0.6f);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            buyLog.setColorFilter(getResources().getColor(R.color.text_tit_night));
            flContainer.setBackgroundResource(R.color.color_container_bg_1);
            tvSetText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPrivilegeText.setTextColor(getResources().getColor(R.color.text_tit_night));
            privilegeMore.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvIntroText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvIntro.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvPayPrice.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPriceOriginalText.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvPriceOriginalSaveText.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvVipClauseText.setTextColor(getResources().getColor(R.color.text_tip_night));
            bottomBar.setBackgroundResource(R.drawable.shape_bottom_bg_1);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(Color.parseColor("#666666"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            ivService.setColorFilter(getResources().getColor(R.color.text_tit_night));
            tvWx.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvAlipay.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvAccount.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvClauseTip.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDividerClause1.setBackgroundResource(R.color.line_night);
            vDividerClause2.setBackgroundResource(R.color.line_night);
            vDividerClause3.setBackgroundResource(R.color.line_night);
        }
    }

    @OnClick(R.id.iv_service)
    public void onIvServiceClicked() {
        ClickStatUtil.stat("55-2-117");
        VipServiceDialog vipServiceDialog = new VipServiceDialog(getActivity(), VipServiceDialog.FROM.VIP_DETAIL);
        vipServiceDialog.show();
    }

    /**
     * Asks the server whether renewal is active before opening the management screen, passing
     * channel, next deduction time and decoded amount text as extras. When renewal is not active,
     * it writes 0 to the local record and posts event 96, whose handler hides the management
     * entry.
     */
    @OnClick(R.id.tv_continuous_manage)
    public void onTvContinuousManageClicked() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    String url = getString(R.string.app_account_api_host).toString() + "/ajax/vip.ashx?" + CommClass.urlparam +
                            "&op=getvipcontinuousbuyinfo";
                    String data = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                if (status == 1) {
                                    isHaveContinuousCard = object.getInt("ishavecontinuouscard");
                                    if (isHaveContinuousCard == 1) {
                                        //进入续费管理页面
                                        Intent intent = new Intent(getActivity(), ContinuousManageActivity.class);
                                        intent.putExtra("payType", object.getInt("paytype"));
                                        intent.putExtra("nextFeedEductionTime", object.getLong("nextfeedeductiontime"));
                                        intent.putExtra("nextFeedEductionAmountInfo", Uri.decode(object.getString("nextfeedeductionamountinfo")));
                                        startActivity(intent);
                                    } else {
                                        new UserInfoController().updateByUserID("isHaveContinuousCard", Integer.toString(isHaveContinuousCard), userID);
                                        EventBus.getDefault().post(new EventModel<Integer>(96));
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你暂未开通自动续费服务", "我知道了");
                                    }
                                } else if (status == 10001) {
                                    ShowTiShi(Uri.decode(object.getString("message")), 3000);
                                } else if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 98 carries an Intent that WeChat delivered to another component. handleIntent
     * dispatches it to onReq or onResp on this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXEntry(EventModel<Intent> eventModel) {
        try {
            if (eventModel.getEventCode() != 98) {
                return;
            }
            api.handleIntent(eventModel.getData(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any WeChat request received while a signing is pending is taken as the signing signal and
     * starts the deduction check.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        MLog.i(TAG, "onReq:" + baseReq);
        try {
            if (!continuousClicked) {
                return;
            }
            continuousSigned = true;
            checkContinuousResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        MLog.i(TAG, "onResp:" + baseResp);
    }

    /**
     * Used as the parent statistics code of the success dialogs.
     */
    @Override
    public String getStatCode() {
        return "a23-p0";
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip_details;
    }
}
