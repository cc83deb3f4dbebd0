/*
 * Shows a full-screen VIP purchase dialog. init() picks the headline and the privilege rows from
 * the entry code `from`. loadData() fetches card prices and wallet state and builds one selectable
 * card view per card, and updateTvBuy() and updatePayPlatform() then derive the amount, the clause
 * text and the default payment channel. Ordinary cards are paid through BuyVipProxy, which reports
 * back through the OnPayListener callbacks. The continuous monthly card (type 5) instead signs a
 * renewal agreement in WeChat or Alipay and then polls the server. show() registers with EventBus
 * and the activity lifecycle, and only a real close in dismiss() unregisters both, so the two must
 * stay paired.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.SetPayInfoActivity;
import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ChildVipCardModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.PayOrderVipModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipBuyActivityModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OnCancelVipPayUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.RewardVideoUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends the dislike-dialog base class, which takes the layout from getLayoutId() and the dislike
 * list ids from getTTDislikeListViewIds(). Implements OnPayListener to receive the results of
 * one-off card payments, and IWXAPIEventHandler so that WeChat intents forwarded by onWXEntry
 * reach onReq and onResp. Most state lives in fields written on the main thread. Pool threads in
 * the continuous flow read payType, payAmount, orderID and finished.
 */
public class BuyVipDialog extends TTDislikeDialogAbstract implements BuyVipProxy.OnPayListener, IWXAPIEventHandler {

    private static final String TAG = "BuyVipDialog";
    private ActivityBase activityBase;
    /**
     * Entry code supplied by the caller. It selects the icon and headline in init(), the page code
     * in getStatCode(), the prompt text and reward callback in showRewardTip(), and how a login
     * event is handled: codes 251 to 259 close the dialog, and other codes refresh it.
     */
    private int from;
    /**
     * May be null. When it is set, its channel code, article id and book id are appended to the
     * continuous purchase URL, and it is attached to every one-off order built by
     * createPayOrderVipModel().
     */
    private ChannelInfoModel channelInfoModel;

    @BindView(R.id.coverView)
    View coverView;
    @BindView(R.id.vg_category)
    LinearLayout vgCategory;
    @BindView(R.id.vg_no_ad)
    LinearLayout vgNoAd;
    @BindView(R.id.vg_book_free)
    LinearLayout vgBookFree;
    @BindView(R.id.vg_lock)
    LinearLayout vgLock;
    @BindView(R.id.vg_speech)
    LinearLayout vgSpeech;
    @BindView(R.id.vg_service)
    LinearLayout vgService;
    @BindView(R.id.vg_follow)
    LinearLayout vgFollow;
    @BindView(R.id.vg_upload)
    LinearLayout vgUpload;
    @BindView(R.id.vg_print)
    LinearLayout vgPrint;
    @BindView(R.id.vg_discount)
    LinearLayout vgDiscount;
    @BindView(R.id.vg_vip)
    LinearLayout vgVip;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.imge_privilege)
    ImageView imgePrivilege;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.privilege_more)
    TextView privilegeMore;
    @BindView(R.id.ll_privilege)
    LinearLayout llPrivilege;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.img_no_ad)
    ImageView imgNoAd;
    @BindView(R.id.img_no_ad_expired)
    ImageView imgNoAdExpired;
    @BindView(R.id.img_book_free)
    ImageView imgBookFree;
    @BindView(R.id.img_book_free_expired)
    ImageView imgBookFreeExpired;
    @BindView(R.id.img_lock)
    ImageView imgLock;
    @BindView(R.id.img_lock_expired)
    ImageView imgLockExpired;
    @BindView(R.id.img_speech)
    ImageView imgSpeech;
    @BindView(R.id.img_speech_expired)
    ImageView imgSpeechExpired;
    @BindView(R.id.img_service)
    ImageView imgService;
    @BindView(R.id.img_service_expired)
    ImageView imgServiceExpired;
    @BindView(R.id.img_follow)
    ImageView imgFollow;
    @BindView(R.id.img_follow_expired)
    ImageView imgFollowExpired;
    @BindView(R.id.img_discount)
    ImageView imgDiscount;
    @BindView(R.id.img_discount_expired)
    ImageView imgDiscountExpired;
    @BindView(R.id.img_vip_expired)
    ImageView imgVipExpired;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.txt_tishi)
    TextView txtTishi;
    @BindView(R.id.txt_tishi2)
    TextView txtTishi2;
    @BindView(R.id.txt_tishi_tit)
    TextView txtTishiTit;
    @BindView(R.id.layout_rel_tishi)
    RelativeLayout layoutRelTishi;
    @BindView(R.id.layout_rel_tishi_with_title)
    RelativeLayout layoutRelTishiWithTitle;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.tv_privilege_title)
    TextView tvPrivilegeTitle;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @BindView(R.id.vg_price)
    LinearLayout vgPrice;
    @BindView(R.id.imgTryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txtTryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.btnTryRefresh)
    Button btnTryRefresh;
    @BindView(R.id.errorView)
    RelativeLayout errorView;
    @BindView(R.id.tv_no_realname)
    TextView tvNoRealname;
    @BindView(R.id.loadingView)
    RelativeLayout loadingView;
    @BindView(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @BindView(R.id.vg_account)
    RelativeLayout vgAccount;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.tv_wx_uninstalled)
    TextView tvWxUninstalled;
    @BindView(R.id.vg_wx)
    RelativeLayout vgWx;
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    @BindView(R.id.vg_alipay)
    RelativeLayout vgAlipay;
    @BindView(R.id.icon_account)
    ImageView iconAccount;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_vip_clause_text)
    TextView tvVipClauseText;
    @BindView(R.id.img_print)
    ImageView imgPrint;
    @BindView(R.id.img_print_expired)
    ImageView imgPrintExpired;
    @BindView(R.id.v_state)
    View vState;
    @BindView(R.id.vg_original_price)
    LinearLayout vgOriginalPrice;
    @BindView(R.id.tv_display_price)
    TextView tvDisplayPrice;
    @BindView(R.id.tv_economization_price)
    TextView tvEconomizationPrice;
    @BindView(R.id.tv_discounts_info)
    TextView tvDiscountsInfo;
    @BindView(R.id.tv_discounts_tip)
    TextView tvDiscountTip;
    @BindView(R.id.vg_clause)
    LinearLayout vgClause;
    @BindView(R.id.iv_continuous_agreement_selector)
    ImageView ivContinuousAgreementSelector;
    @BindView(R.id.vg_child_vip_card)
    LinearLayout vgChildVipCard;
    @BindView(R.id.icon_alipay)
    ImageView iconAlipay;
    @BindView(R.id.image_wx_select)
    ImageView imageWxSelect;
    @BindView(R.id.image_alipay_select)
    ImageView imageAlipaySelect;
    @BindView(R.id.image_account_select)
    ImageView imageAccountSelect;
    @BindView(R.id.icon_wx)
    ImageView iconWx;
    @BindView(R.id.myprogressbar)
    MyProgressBar myprogressbar;
    @BindView(R.id.tv_close_ad)
    TextView tvCloseAd;

    /**
     * Read from the quick-buy info. When balance payment (payType 1) is chosen and this is 0,
     * onBuyClicked() opens the safety-settings prompt instead of paying.
     */
    private int paystatus;
    /**
     * Order id for the continuous-renewal flow. It is set from "orderid" when the signing request
     * succeeds, replaced by "docorderid" when polling sees a signed agreement, and then sent to
     * the deduction query.
     */
    public String orderID = "";
    private boolean showRetrain = true;
    /**
     * Set to true just before onBuyClicked() when a retention or cancel-check offer is accepted.
     * It makes createPayOrderVipModel() force the amount to 88 and is passed on to the proxy.
     * onBuyClicked() clears it only after dispatching a payment, so the early returns (not logged
     * in, no method chosen, safety settings missing) leave it set.
     */
    private boolean preferential = false;
    /**
     * Created once in init(). onWaitPay() shows it for non-Alipay payments, and success or error
     * dismisses it. Its "finished" button makes the proxy re-check the payment. While it is
     * showing, a lifecycle resume also asks the proxy to react.
     */
    public PayFinishedConfirmDialog payFinishedConfirmDialog;
    /**
     * Loading overlay shown by onLoading() and hidden when the proxy reports waiting, success or
     * error.
     */
    private ShowLoadingTiShiDialog tishi;

    /**
     * Wallet account state used by updateTvBuy() for the balance row. A value of 2 or 5 hides the
     * row. A value of 0, 3 or 4 shows it with the not-real-name hint, and 1 shows it without the
     * hint. Any other value leaves the row as it was.
     */
    private int accountstatus;
    private int iswalletverify;
    private BuyVipProxy buyVipProxy;
    /**
     * Read once in the constructor. Only the exact setting "1" lets the close-ad button appear,
     * and even then only when a close listener has been set.
     */
    private boolean adCanClose;//广告是否可以关闭
    /**
     * Membership id from the server. It goes into both the one-off order model and the continuous
     * purchase URL, together with the card id.
     */
    private int vipid;
    private String token;
    /**
     * Wallet balance in yuan. It is compared with payAmount to decide whether the balance row can
     * be picked, and with the card's preferential price to decide whether that row is shown at
     * all.
     */
    private double walletbalance;
    /**
     * Progress dialog of the continuous flow. toContinuous() creates one for the signing request,
     * and checkContinuousDeduction() creates another for the 30-second deduction wait. Only the
     * first one clears this field when it is dismissed.
     */
    private MyProgressDialog continuousDialog;
    /**
     * 标记是否点击了自动续费协议
     */
    private boolean continuousClicked;
    /**
     * 标记是否签约成功
     */
    private boolean continuousSigned;
    /**
     * Thirty-second timer of the deduction wait. Every terminal branch of getResult() cancels it,
     * and its onFinish() sets `finished` so that any polling still in flight stops.
     */
    private CountDownTimer countDownTimer;
    /**
     * True once the deduction timer has expired. getResult() checks it before scheduling, after
     * its sleep, after each request and again on the UI thread, so responses that arrive after the
     * window are dropped.
     */
    private boolean finished = false;
    /**
     * Server flag "ishavecontinuouscard" from the quick-buy info, defaulting to 0. It is copied
     * into the local user record.
     */
    private int isHaveContinuousCard;
    /**
     * Next automatic deduction time from the server, defaulting to 0 when missing. It is passed to
     * the success dialog after a purchase.
     */
    private long nextFeedEductionTime;
    /**
     * Cards from "childcardinfo" in server order. The child views of vgChildVipCard are added in
     * the same order, so a list index and a view index refer to the same card. selectCard(),
     * loadData() and onRetainResult() all rely on this.
     */
    private List<ChildVipCardModel> childVipCardModelList;
    private VipBuyActivityModel vipBuyActivityModel;
    /**
     * Reset to false before each rebuild of the card list and set by initChildVipCardItem() when a
     * type 5 card is present. updateTvBuy() uses it to show savings against the continuous card
     * and a shortcut link to it.
     */
    private boolean haveContinuousCard;
    /**
     * Index of the selected card in both the list and the card views. It survives reloads, so
     * after a purchase the same index is selected again. If a reload returns fewer cards, the list
     * lookup throws and the catch in onSuccess turns that into onError.
     */
    private int selectedPosition = 0;
    private ChildVipCardModel selectedChildVipCard;
    /**
     * Amount for the selected card, computed by updateTvBuy(). It can be forced to 88 by
     * createPayOrderVipModel(), and it is the amount sent in continuous purchase requests. Balance
     * payment is selectable only while walletbalance is at least this value.
     */
    private double payAmount;
    /**
     * True until the first successful load, which is the only time the -1 guard on
     * selectedPosition is applied.
     */
    private boolean isFirstLoad = true;
    /**
     * 关闭广告点击事件
     */
    private View.OnClickListener onCloseAdClickListener;
    /**
     * 奖励广告
     */
    private RewardVideoUtil.RewardVideoCallback rewardVideoCallback;
    /**
     * 标记是否已经再次挽留过了
     */
    private boolean retrained;
    /**
     * 年卡加赠优惠券相关信息
     */
    private String yearcardadditioncoupontext;
    /**
     * optDouble gives NaN when the key is missing. This value and the saving below are read only
     * when the coupon text is non-empty and the year card is selected.
     */
    private double yearcardadditioncouponpayamount;
    private double yearcardadditioncouponsavemoneyamount;
    /**
     * Kept here by the overridden setOnShowListener() and called at the end of show(), after the
     * EventBus and lifecycle registration.
     */
    private DialogInterface.OnShowListener onShowListener;
    private String title;
    /**
     * Stays -1 until a default channel from the settings or a tap on a channel row picks one.
     * onBuyClicked() and toContinuous() refuse to continue while it is -1.
     */
    private int payType = -1;//1 余额支付 3微信支付 4支付宝支付
    /**
     * Amount of the last order that was created. The success and failure dialogs display it after
     * a purchase.
     */
    private double orderAmount = 0.000;
    private View.OnClickListener buttonOnClick;
    private String buttonText;
    /**
     * Parent page code for statistics. It defaults to the activity's next stat code and can be
     * replaced through setParentCode() before the dialog is first shown.
     */
    private String parentCode = "0";
    /**
     * Refreshed on every show() and after a login event. The value "0" means nobody is logged in,
     * and onBuyClicked() then opens the login screen.
     */
    private String userID;
    /**
     * 标记是否应该强制关闭弹窗
     */
    private boolean forceDismiss = false;

    /**
     * Views are not bound until onCreate(), so setters that touch views have to cope with null
     * views. The dialog uses the bottom-sheet style, but initWindowParams() later stretches it to
     * fill the screen.
     */
    public BuyVipDialog(ActivityBase activityBase, int from, ChannelInfoModel channelInfoModel) {
        super(activityBase, R.style.pop_bottom_dialog);
        this.activityBase = activityBase;
        this.from = from;
        this.channelInfoModel = channelInfoModel;
        adCanClose = TextUtils.equals(SettingHelper.getInstance().ReadItem("adCanClose"), "1");
        parentCode = activityBase.getNextStatCode();
    }

    /**
     * 成功弹窗中展示按钮
     */
    public BuyVipDialog setSuccessShowButton(String buttonText, View.OnClickListener buttonOnClick) {
        // Returns this for chaining. The text and the listener are handed to BuyVipSuccessDialog
        // after a purchase, so they only take effect if set before that reload.
        this.buttonText = buttonText;
        this.buttonOnClick = buttonOnClick;
        return this;
    }

    public BuyVipDialog setParentCode(String parentCode) {
        this.parentCode = parentCode;
        return this;
    }

    /**
     * May be called before onCreate(). In that case it only stores the listener, and init() calls
     * it again once the views are bound. The button is visible only when adCanClose is true and a
     * listener is set; in every other case it is gone.
     */
    public void setOnCloseAdClickListener(View.OnClickListener onCloseAdClickListener) {
        this.onCloseAdClickListener = onCloseAdClickListener;
        if (tvCloseAd != null) {
            //删除广告按钮是否显示：如果不可删除广告，则不显示；如果可删除广告、关闭点击处理不为空，则显示
            if (!adCanClose) {
                tvCloseAd.setVisibility(View.GONE);
            } else {
                if (onCloseAdClickListener != null) {
                    tvCloseAd.setVisibility(View.VISIBLE);
                } else {
                    tvCloseAd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used only for entry codes 117–120 and 201–202, where the reward video runs this
     * caller-supplied callback instead of the built-in ad-free reward.
     */
    public void setRewardVideoCallback(RewardVideoUtil.RewardVideoCallback rewardVideoCallback) {
        this.rewardVideoCallback = rewardVideoCallback;
    }

    /**
     * 设置标题
     */
    public BuyVipDialog setTitle(String title) {
        // A non-empty title replaces the headline that init() chose. init() runs once in
        // onCreate(), so this has to be called before the first show().
        this.title = title;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_vip;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        int[] i = {R.id.lv_dislike_custom};
        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: window setup first, then ButterKnife.bind() so the @BindView fields exist
        // before init() and setNightMode() use them. setCanceledOnTouchOutside(true) sends outside
        // taps through cancel(), which may offer the reward video.
        super.onCreate(savedInstanceState);
        initWindowParams();
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        init();
        setNightMode();
    }

    @Override
    public void show() {
        // super.show() runs onCreate() on the first call, so the views are bound before the show
        // listener fires. Registration happens on every show. showNoSafeDialog() dismisses and
        // then re-shows this dialog, and that works only because dismiss() unregisters before the
        // next show() registers again.
        super.show();
        // Cleared on every show, so a forced close from a previous session does not skip retain()
        // on this one.
        forceDismiss = false;
        EventBus.getDefault().register(this);
        activityBase.getLifecycle().addObserver(lifecycleObserver);
        // Re-read here so that a login that happened while the dialog was hidden counts for the
        // login check in onBuyClicked().
        userID = SettingHelper.getUserID();
        MLog.i("channelInfoModel", "->" + channelInfoModel);
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    /**
     * 允许在显示之后注册监听
     */
    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        // Stores the listener instead of forwarding it to the framework. Because show() calls it
        // itself, a listener set after the dialog is already showing is still used on the next
        // show().
        this.onShowListener = onShowListener;
    }

    @Override
    public void dismiss() {
        // retain() returns false, so every call closes the dialog. forceDismiss is tested first,
        // so a forced close does not even call retain(). EventBus and the lifecycle observer are
        // removed only on an actual close, which keeps them paired with the registrations made in
        // show().
        if (forceDismiss || !retain()) {
            super.dismiss();
            activityBase.getLifecycle().removeObserver(lifecycleObserver);
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 二次挽留：不再弹出挽留，关闭时直接放行
     */
    private boolean retain() {
        // Clears showRetrain and returns false, so dismiss() goes ahead and no retention prompt is
        // shown.
        showRetrain = false;
        return false;
    }

    /**
     * 挽留结果处理：1 选择年卡优惠购买，其他关闭弹窗
     */
    private void onRetainResult(int status) {
        // A status of 1 selects the first year card (type 3) in the list, marks the purchase as
        // preferential and starts payment with the current channel. Any other status closes the
        // dialog. If no year card exists, the current selection is kept. Setting retrained makes a
        // later successful reload log the retention statistic.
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
            return;
        }
        dismiss();
    }

    @Override
    public void cancel() {
        // Entry point for the close icon, outside taps and the back key. When the reward-video
        // prompt is shown, the dialog is only hidden: it stays registered and keeps its state.
        // Otherwise the normal cancel runs, which closes through dismiss().
        if (showRewardTip()) {
            hide();
        } else {
            super.cancel();
        }
    }

    private void initWindowParams() {
        // Makes the dialog window fill the screen, centred, with its own enter and exit animation.
        // It must run after super.onCreate() so that the window exists.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    private void init() {
        // Logs the entry, then sets the icon, the headline and which privilege rows are visible.
        // Most branches show no-ad, free-book, lock and speech and hide the rest. A branch hides
        // the row for its own feature when that feature is the headline. Codes that are not listed
        // fall through to the no-ad headline.
        ClickStatUtil.vipProcessFrom(from);
        // Codes 117 and 118 share the copy icon with code 281 but use a different headline.
        if (from == 117 || from == 118) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_copy);
            title1.setText("除了复制，开通VIP，尊享全站无广告、免费阅读电子书等权益");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 200) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_category);
            String maxFolderNumVip = SettingHelper.getInstance().ReadItem("maxFolderNumVip");
            if (TextUtils.isEmpty(maxFolderNumVip)) {
                maxFolderNumVip = "5000";
            }
            title1.setText("文件夹数量增加至" + maxFolderNumVip + "!");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 204 || from == 205) {//“关注”
            imgePrivilege.setImageResource(R.drawable.icon_privilege_follow);
            title1.setText("你目前关注用户较多，临近100人上限，开通VIP上限将增加至200人！");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 210 || from == 211) {//“解锁密码”
            imgePrivilege.setImageResource(R.drawable.icon_privilege_lock);
            title1.setText("打开APP需要验证手势密码，保护您的隐私及资料安全！");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.GONE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.VISIBLE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 201 || from == 202) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_word);
            if (from == 201) {
                title1.setText("一键转为word并邮件发送");
            } else {
                title1.setText("一键邮件发送文档");
            }
            // Here the print and category rows are shown, while the other branches hide both.
            vgPrint.setVisibility(View.VISIBLE);
            vgNoAd.setVisibility(View.VISIBLE);
            vgVip.setVisibility(View.GONE);
            vgCategory.setVisibility(View.VISIBLE);
            vgDiscount.setVisibility(View.GONE);
        } else if (from == 119 || from == 120 || from == 269) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_print);
            title1.setText("开通VIP，一键打印文章");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 282) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_ai);
            title1.setText("开通Al智能助手，享无限次提问与辅助编辑");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from >= 251 && from <= 259) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_speech);
            title1.setText("专属高品质朗读、多篇连续播放");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.GONE);
            vgService.setVisibility(View.VISIBLE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 272 || from == 273) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_bookfree);
            title1.setText("开通VIP，畅读全站电子书");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.GONE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.VISIBLE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 276) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_bookfree);
            title1.setText("开通VIP，免费读全本");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.GONE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.VISIBLE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 279) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_qian);
            title1.setText("开通VIP，免费解锁灵签内容");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 280) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_download);
            title1.setText("开通VIP，享受无限下载、无广告浏览等特权");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 281) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_copy);
            title1.setText("开通VIP，一键复制全文，享无广告浏览");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 267 || from == 270) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_export_pdf);
            title1.setText("开通VIP，一键导出PDF");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 268 || from == 271) {//导出长图
            imgePrivilege.setImageResource(R.drawable.icon_privilege_export_image);
            title1.setText("开通VIP，一键生成长图");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 277 || from == 278) {//OCR
            imgePrivilege.setImageResource(R.drawable.icon_privilege_ocr);
            title1.setText("开通VIP，将识别结果导出为txt或进行复制");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from >= 263 && from <= 266) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_article_top);
            title1.setText("开通VIP，一键置顶馆藏文章");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 261) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_clear_article);
            title1.setText("开通VIP，一键查找重复文章");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 262) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_clear_category);
            title1.setText("开通VIP，一键查找空文件夹");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else if (from == 260) {
            imgePrivilege.setImageResource(R.drawable.icon_privilege_map_style);
            title1.setText("开通VIP，将思维导图保存到手机相册；电脑端可创建/修改思维导图并导出svg/txt/km等格式！");
            vgNoAd.setVisibility(View.VISIBLE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.GONE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        } else {
            // Default branch: the headline itself is about removing ads, so the no-ad row is
            // hidden and the service row is shown.
            imgePrivilege.setImageResource(R.drawable.icon_privilege_no_ad);
            title1.setText("浏览时免除所有广告干扰！");
            vgNoAd.setVisibility(View.GONE);
            vgBookFree.setVisibility(View.VISIBLE);
            vgLock.setVisibility(View.VISIBLE);
            vgSpeech.setVisibility(View.VISIBLE);
            vgService.setVisibility(View.VISIBLE);
            vgFollow.setVisibility(View.GONE);
            vgUpload.setVisibility(View.GONE);
            vgCategory.setVisibility(View.GONE);
            vgPrint.setVisibility(View.GONE);
            vgDiscount.setVisibility(View.GONE);
            vgVip.setVisibility(View.GONE);
        }

        // forceDismiss is set first so that dismiss() closes the dialog unconditionally. The
        // caller's listener then runs after the dialog is gone.
        tvCloseAd.setOnClickListener(v -> {
            forceDismiss = true;
            BuyVipDialog.this.dismiss();
            if (onCloseAdClickListener != null) {
                onCloseAdClickListener.onClick(v);
            }
        });

        // Page statistic for this entry. The parent code is the one given to the constructor or to
        // setParentCode().
        StatManager.INSTANCE.statPage(getStatCode(), parentCode);

        // A title set through setTitle() replaces whatever headline the entry code selected.
        if (!TextUtils.isEmpty(title)) {
            title1.setText(title);
        }
        // One proxy is created per onCreate(), and this dialog becomes its pay listener. All
        // one-off payment results come back through onLoading, onWaitPay, onPaySuccess and
        // onError.
        buyVipProxy = new BuyVipProxy(activityBase);
        buyVipProxy.setOnPayListener(this);
        tishi = new ShowLoadingTiShiDialog(activityBase);
        // Only the finished callback acts. It asks the proxy to query the order, and the proxy's
        // result then arrives through onPaySuccess or onError.
        payFinishedConfirmDialog = new PayFinishedConfirmDialog(activityBase, "0");
        payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
            @Override
            public void onFinished() {
                buyVipProxy.checkPayResult();
            }

            @Override
            public void onCancel() {

            }
        });
        // Applies the close-ad visibility rule again now that tvCloseAd is bound, in case the
        // listener was set before onCreate().
        setOnCloseAdClickListener(onCloseAdClickListener);
        // First load. Views are already bound and the loading view is shown until the response
        // arrives.
        loadData(false);
    }

    /**
     * 获取会员购买信息
     */
    protected void loadData(boolean isBuySuccess) {
        // Shows the loading state and hides the content and error views. The same method is used
        // for the first load, for retries and for the post-purchase refresh when isBuySuccess is
        // true.
        loadingView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Posts op getvipquicklybuyinfo with the user code. The callbacks update views directly.
        HttpUtil.Builder.create().post(activityBase.getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getvipquicklybuyinfo")
                .postUserCode(activityBase.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int status, String result, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The status argument from HttpUtil is replaced by the "status" field
                            // in the body, so onError below receives the server's status.
                            status = jsonObject.getInt("status");
                            if (status == 1) {
                                int mylevel;
                                int isexpired;
                                long expiretime;
                                String vipexperience;
                                String vipupgradeneedexperience;
                                vipid = jsonObject.getInt("vipid");
                                iswalletverify = jsonObject.getInt("iswalletverify");
                                paystatus = jsonObject.getInt("paystatus");
                                accountstatus = jsonObject.getInt("accountstatus");
                                walletbalance = jsonObject.getDouble("walletbalance");
                                token = jsonObject.getString("token");
                                // The optional fields default to 0 when missing. The required
                                // fields use get*, so a missing one throws and the catch turns it
                                // into a network error.
                                isHaveContinuousCard = jsonObject.optInt("ishavecontinuouscard");
                                nextFeedEductionTime = jsonObject.optLong("nextfeedeductiontime");
                                // Parsed with fastjson. If "childcardinfo" is missing, getString
                                // throws and the whole load fails with the generic message.
                                childVipCardModelList = JSON.parseArray(jsonObject.getString("childcardinfo"), ChildVipCardModel.class);
                                //年卡加赠优惠券
                                yearcardadditioncoupontext = jsonObject.optString("yearcardadditioncoupontext");
                                yearcardadditioncouponpayamount = jsonObject.optDouble("yearcardadditioncouponpayamount");
                                yearcardadditioncouponsavemoneyamount = jsonObject.optDouble("yearcardadditioncouponsavemoneyamount");
                                // When a year-card coupon text is present, showRetrain is cleared
                                // for the rest of this dialog's life.
                                if (!TextUtils.isEmpty(yearcardadditioncoupontext)) {
                                    BuyVipDialog.this.showRetrain = false;
                                }
                                // The activity model is cleared when the key is absent, so a
                                // reload does not keep badge texts from an earlier response.
                                if (jsonObject.has("vipbuyactivity")) {
                                    vipBuyActivityModel = JSON.parseObject(jsonObject.getString("vipbuyactivity"), VipBuyActivityModel.class);
                                } else {
                                    vipBuyActivityModel = null;
                                }
                                // Logs the retention statistic only after a purchase that followed
                                // an accepted retention offer.
                                if (isBuySuccess) {
                                    if (retrained) {
                                        ClickStatUtil.stat("56-26-3");
                                    }
                                }
                                mylevel = jsonObject.getInt("mylevel");
                                isexpired = jsonObject.getInt("isexpired");
                                expiretime = jsonObject.getLong("expiretime");
                                vipexperience = jsonObject.getString("vipexperience");
                                vipupgradeneedexperience = jsonObject.getString("vipupgradeneedexperience");
                                // The local user record is updated only if one exists for userID.
                                // Event 99 is posted after the update, so subscribers read the new
                                // membership values.
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                                if (userInfoModel != null) {
                                    ArrayList<UpdateColumnModel> uc = new ArrayList<UpdateColumnModel>();
                                    uc.add(new UpdateColumnModel("vipLevel", String.valueOf(mylevel)));
                                    uc.add(new UpdateColumnModel("vipIsExpired", String.valueOf(isexpired)));
                                    uc.add(new UpdateColumnModel("vipExpireTime", String.valueOf(expiretime)));
                                    uc.add(new UpdateColumnModel("vipExperience", vipexperience));
                                    uc.add(new UpdateColumnModel("vipUpgradeNeedExperience", vipupgradeneedexperience));
                                    uc.add(new UpdateColumnModel("isHaveContinuousCard", String.valueOf(isHaveContinuousCard)));
                                    userInfoController.updateByUserID(uc, userID);
                                    EventBus.getDefault().post(new EventModel<>(99));
                                    if (isBuySuccess) {
                                        MLog.i("isVip:" + jsonObject);
                                        //购买会员成功后处理
                                        if (userInfoModel != null && userInfoModel.getVipLevel() == 0) {
                                            //如果原来不是会员且使用默认语音，则切换为会员语音
                                            String lang = SettingHelper.getInstance().ReadItem("speechStyle_" + SettingHelper.getUserID());
                                            // Only an empty voice setting or one of the two listed
                                            // voices is switched to the member voice. Any other
                                            // choice the user made is kept.
                                            if (TextUtils.isEmpty(lang) || lang.equals("xiaoyan") || lang.equals("aisjiuxu")) {
                                                SettingHelper.getInstance().WriteItem("speechStyle_" + userID, "x2_xiaoguo");
                                            }
                                        }
                                        //清除vip到期弹窗标识
                                        activityBase.sh.WriteItem("vip_expired_alert_" + userID, "0");
                                        // Event 4099 is posted after the expiry-alert flag is
                                        // reset, so subscribers see the cleared flag.
                                        EventBus.getDefault().post(new EventModel<>(4099));
                                        //购买成功后展示
                                        BuyVipSuccessDialog buyVipSuccessDialog = new BuyVipSuccessDialog(activityBase, new BuyVipSuccessDialog.Model(orderAmount, selectedChildVipCard.getCardname(), nextFeedEductionTime, expiretime, false, buttonText, buttonOnClick)
                                                .setParentCode(getStatCode()).setStatCode("a22-p18"));
                                        // The success dialog shows orderAmount and the selected
                                        // card's name, both recorded when the order was created.
                                        // It uses the new expiry time and the next deduction time
                                        // from this response.
                                        buyVipSuccessDialog.show();
                                    }
                                }
                                // The card views and the continuous flag are cleared before the
                                // loop. Repeated loads therefore rebuild the list instead of
                                // appending to it.
                                vgChildVipCard.removeAllViews();
                                haveContinuousCard = false;
                                //初始化会员卡列表
                                for (int i = 0; i < childVipCardModelList.size(); i++) {
                                    initChildVipCardItem(childVipCardModelList.get(i), i);
                                }
                                // The -1 guard runs only on the first load. Later loads reuse
                                // selectedPosition as it is.
                                if (isFirstLoad) {
                                    if (selectedPosition == -1) {
                                        selectedPosition = 0;
                                    }
                                }
                                // With an empty list nothing is selected and updateTvBuy() is not
                                // called. The selected view is found by index, which works because
                                // cards are added in list order.
                                if (childVipCardModelList.size() > 0) {
                                    selectedChildVipCard = childVipCardModelList.get(selectedPosition);
                                    vgChildVipCard.getChildAt(selectedPosition).findViewById(R.id.vg_card).setSelected(true);
                                    updateTvBuy(true);
                                }
                                // Balance label using CommClass.decimalFormat, which differs from
                                // the decimalFormat4 used for prices.
                                tvAccountBalance.setText("(剩余¥" + CommClass.decimalFormat.format(walletbalance) + ")");
                                content.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                isFirstLoad = false;
                            } else if (status == 10001) {
                                String message = jsonObject.getString("message");
                                onError(status, requestCode, Uri.decode(message));
                            } else {
                                onError(status, requestCode, "当前网络异常，请稍后重试");
                            }
                        } catch (Exception e) {
                            // Any parse or view error, including a selection index beyond the new
                            // list, ends in the generic network message.
                            e.printStackTrace();
                            onError(status, requestCode, "当前网络异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(int code, int requestCode, String message) {
                        // Failure leaves the error view with its retry button, and retrying calls
                        // loadData(false). A tip appears only for 10001. For every other code the
                        // error view is the only feedback.
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        if (code == 10001) {
                            ShowTiShi(message);
                        }
                        // After a purchase, a failed refresh still shows the result dialog in its
                        // failure form, using the last order amount and card name.
                        if (isBuySuccess) {
                            //展示购买失败
                            new BuyVipSuccessDialog(activityBase, new BuyVipSuccessDialog.Model(orderAmount, selectedChildVipCard.getCardname(), 0L, true)
                                    .setParentCode(BuyVipDialog.this.getStatCode()).setStatCode("a22-p18")).show();
                        }
                    }
                });
    }

    /**
     * Inflates one card and colours it through selector state lists, so setting vg_card selected
     * later changes its look with no extra code. It fills in prices according to the card type and
     * appends the view to vgChildVipCard, which makes view index i equal list index i. The click
     * listener captures i.
     */
    private void initChildVipCardItem(ChildVipCardModel childVipCardModel, int i) {
        View view = View.inflate(activityBase, R.layout.item_child_vip_card, null);
        FrameLayout vg_card = view.findViewById(R.id.vg_card);
        TextView tv_card_name = view.findViewById(R.id.tv_card_name);
        TextView tv_current_price = view.findViewById(R.id.tv_current_price);
        TextView tv_average_price = view.findViewById(R.id.tv_average_price);
        TextView discounts_info = view.findViewById(R.id.discounts_info);
        TextView tv_current_price_left = view.findViewById(R.id.tv_current_price_left);
        TextView tv_original_price = view.findViewById(R.id.tv_original_price);
        // Background, name and price colours all come from selectors that follow the selected
        // state of vg_card.
        vg_card.setBackgroundResource(R.drawable.bg_vip_child_card_selector);
        tv_card_name.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_vip_child_card));
        tv_average_price.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_vip_child_card_tip));
        tv_current_price_left.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_vip_child_card));
        tv_current_price.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_vip_child_card));
        tv_card_name.setText(childVipCardModel.getCardname());
        // Strike-through for the original price. The paint flags are taken from the current-price
        // view with the strike flag added.
        tv_original_price.setPaintFlags(tv_current_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The month card (type 1) is looked up because the continuous card shows that card's
        // display price as its crossed-out price. The list is therefore expected to contain a type
        // 1 card whenever it contains a type 5 card.
        ChildVipCardModel childVipCardModelMonth = null;
        //获取月卡
        for (int j = 0; j < childVipCardModelList.size(); j++) {
            if (childVipCardModelList.get(j).getCardtype() == 1) {
                childVipCardModelMonth = childVipCardModelList.get(j);
                break;
            }
        }
        //自动续费活动
        if (childVipCardModel.getCardtype() == 5) {
            //自动续费月卡
            haveContinuousCard = true;
            // The continuous card shows its renewal price both as the big price and in the "次月续费"
            // line.
            tv_current_price.setText(CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            tv_average_price.setText("次月续费¥" + CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            // Badge priority for the continuous card: the hot text when the card has never been
            // bought and is marked hot, then the activity text for the continuous month card, then
            // the hot text for a returning buyer, and otherwise no badge.
            if (childVipCardModel.getIspurchasedcontinuouscard() == 0
                    && childVipCardModel.getIshot() == 1
                    && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                //判断首次开通角标配置
                discounts_info.setVisibility(View.VISIBLE);
                discounts_info.setText(Uri.decode(childVipCardModel.getHottext()));
            } else if (vipBuyActivityModel != null && !TextUtils.isEmpty(vipBuyActivityModel.getContinuousMonthCardIconText())) {
                discounts_info.setText(Uri.decode(vipBuyActivityModel.getContinuousMonthCardIconText()));
                discounts_info.setVisibility(View.VISIBLE);
            } else if (childVipCardModel.getIshot() == 1 && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                discounts_info.setVisibility(View.VISIBLE);
                discounts_info.setText(Uri.decode(childVipCardModel.getHottext()));
            } else {
                discounts_info.setVisibility(View.GONE);
            }
            // The crossed-out price is the month card's display price, not a price of the
            // continuous card itself.
            tv_original_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModelMonth.getDisplaypcprice()));
            tv_original_price.setVisibility(View.VISIBLE);
        } else {
            //非自动续费活动
            switch (childVipCardModel.getCardtype()) {
                // The month card shows a daily price over 31 days, rounded to cents. For example,
                // 30 yuan gives 30 × 100 / 31 = 96.77, which rounds to 97, so 0.97 per day.
                // Quarter, year and type 6 cards show the crossed-out display price and the
                // average monthly price. Any other type sets neither.
                case 1://月卡
                    //按31天折算每日价格
                    float price = Math.round(childVipCardModel.getPcprice() * 100f / 31f) / 100f;
                    tv_average_price.setText("仅¥" + CommClass.decimalFormat4.format(price) + "/天");
                    tv_original_price.setVisibility(View.GONE);
                    break;
                // Types 2, 3 and 6 are handled the same way. Each repeats the original-price and
                // average-monthly text.
                case 2://季卡
                    tv_original_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_average_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
                case 3://年卡
                    tv_original_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_average_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
                case 6:
                    tv_original_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getDisplaypcprice()));
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_average_price.setText("¥" + CommClass.decimalFormat4.format(childVipCardModel.getAveragemonthlypcprice()) + "/月");
                    break;
            }

            //当前价格
            if (childVipCardModel.getIspreferential() == 0) {
                //未参加活动
                tv_current_price.setText(CommClass.decimalFormat4.format(childVipCardModel.getPcprice()));
            } else {
                //参加活动
                tv_current_price.setText(CommClass.decimalFormat4.format(childVipCardModel.getPreferentialpcprice()));
            }

            //优惠角标
            if (childVipCardModel.getPreferentialmode() == 1) {
                //优惠标题
                discounts_info.setVisibility(View.VISIBLE);
                // The big price uses the preferential price when the card takes part in the
                // promotion and pcprice otherwise. Badge mode 1 shows the promotion title alone.
                discounts_info.setText(childVipCardModel.getPreferentialtitle());
            } else if (childVipCardModel.getPreferentialmode() == 2 || childVipCardModel.getPreferentialmode() == 3) {
                discounts_info.setVisibility(View.VISIBLE);
                // Modes 2 and 3 append the amount: for type 1 the preferential price plus "元",
                // otherwise the discount times ten plus "折". For example, a discount of 0.8 is
                // formatted as 8, which gives "…8折".
                if (childVipCardModel.getPreferentialtype() == 1) {
                    discounts_info.setText(childVipCardModel.getPreferentialtitle() + CommClass.decimalFormat4.format(childVipCardModel.getPreferentialpcprice()) + "元");
                } else {
                    discounts_info.setText(childVipCardModel.getPreferentialtitle() + CommClass.decimalFormat4.format(childVipCardModel.getPreferentialdiscount() * 10) + "折");
                }
            } else if (childVipCardModel.getIshot() == 1 && !TextUtils.isEmpty(childVipCardModel.getHottext())) {
                //热卖
                discounts_info.setVisibility(View.VISIBLE);
                // The hot badge applies only when no promotion mode is set and the card is marked
                // hot with a non-empty text, which is URL-decoded.
                discounts_info.setText(Uri.decode(childVipCardModel.getHottext()));
            } else {
                // No promotion and no hot text means no badge.
                discounts_info.setVisibility(View.GONE);
            }

            // Activity badge texts for month, quarter and year cards are applied last. A non-empty
            // text overrides the promotion or hot badge chosen above.
            if (vipBuyActivityModel != null) {
                //活动角标
                switch (childVipCardModel.getCardtype()) {
                    case 1:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getMonthCardIconText())) {
                            discounts_info.setText(vipBuyActivityModel.getMonthCardIconText());
                            discounts_info.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getQuarterCardIconText())) {
                            discounts_info.setText(vipBuyActivityModel.getQuarterCardIconText());
                            discounts_info.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(vipBuyActivityModel.getYearCardIconText())) {
                            discounts_info.setText(vipBuyActivityModel.getYearCardIconText());
                            discounts_info.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
        // Tapping a card selects it by the captured index.
        view.setOnClickListener(v -> {
            selectCard(i);
        });
        // The view is appended, so the order of calls in loadData() fixes the view order.
        vgChildVipCard.addView(view);
    }

    /**
     * Does nothing if the card is already selected, so tapping it again does not reset the payment
     * channel. Otherwise it sets the selected flag on every card view and recomputes the buy area,
     * including the channel defaults.
     */
    private void selectCard(int i) {
        try {
            // The guard also means that onRetainResult() on an already selected year card goes
            // straight to payment without refreshing.
            if (selectedPosition != i) {
                selectedPosition = i;
                selectedChildVipCard = childVipCardModelList.get(selectedPosition);
                for (int j = 0; j < vgChildVipCard.getChildCount(); j++) {
                    vgChildVipCard.getChildAt(j).findViewById(R.id.vg_card).setSelected(selectedPosition == j);
                }
                updateTvBuy(true);
            }
        } catch (Exception e) {
            // Errors are only logged. The selection fields may already have changed by the time an
            // exception is thrown.
            e.printStackTrace();
        }
    }

    /**
     * Recomputes payAmount and the clause text for the selected card, then the activity badge and
     * the price summary. With isUpdatePayPlatform set to true, it also resets the visible channels
     * and the default channel from the settings. The buy button passes false, so the user's
     * channel choice survives while the amount is refreshed.
     */
    private void updateTvBuy(boolean isUpdatePayPlatform) {
        boolean hideWeixin;
        boolean hideAlipay;
        String defaultSelect;
        //余额，获取购买金额
        if (selectedChildVipCard.getCardtype() == 5) {
            // Continuous card: a first-time buyer pays pcfirstbuyprice, and a returning buyer pays
            // the renewal price.
            tvBuy.setText("开通并支付");
            //支付金额
            if (selectedChildVipCard.getIspurchasedcontinuouscard() == 0) {
                payAmount = selectedChildVipCard.getPcfirstbuyprice();
            } else {
                payAmount = selectedChildVipCard.getPcprice();
            }
            // The renewal price is cast to int, which drops the fraction: 15.9 is shown as "15".
            tvVipClauseText.setText("到期按每月" + (int) selectedChildVipCard.getPcprice() + "元自动续费，可");
            // A clickable span opens the continuous agreement page in BrowserActivity. It only
            // responds because a LinkMovementMethod is set further down.
            tvVipClauseText.append(TextColorSpan.getTextSpan("随时取消", Color.parseColor("#EA8900"), v -> {
                Intent intent2 = new Intent();
                intent2.setClass(activityBase, BrowserActivity.class);
                intent2.putExtra("frompage", "continuous");
                activityBase.startActivity(intent2);
            }));
            tvVipClauseText.append("\n");
            // The balance row is hidden because renewal can only be signed through WeChat or
            // Alipay. The channel settings come from the "vipContinuous…" keys, not from the
            // "vipBuy…" keys.
            vgAccount.setVisibility(View.GONE);
            //微信
            hideWeixin = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipContinuousShowWeixin"), "0");//“0”隐藏
            //支付宝
            hideAlipay = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipContinuousShowAlipay"), "0");//“0”隐藏
            //默认勾选
            defaultSelect = SettingHelper.getInstance().ReadItem("vipContinuousDefaultSelect");//“1”微信，“2”支付宝
            // The agreement tick is shown only for the continuous card. Its image follows the
            // selected state, which persists across calls, so a tick the user gave survives
            // changing cards.
            ivContinuousAgreementSelector.setVisibility(View.VISIBLE);
            if (ivContinuousAgreementSelector.isSelected()) {
                ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_select_gold);
            } else {
                ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_unselect);
            }

            // Tapping the clause area toggles the tick. The other branch removes this listener so
            // that other cards ignore taps there.
            vgClause.setOnClickListener(v -> {
                ivContinuousAgreementSelector.setSelected(!ivContinuousAgreementSelector.isSelected());
                if (ivContinuousAgreementSelector.isSelected()) {
                    ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_select_gold);
                } else {
                    ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_unselect);
                }
            });
            // Appended after the renewal text and its line break, so the clause reads: renewal
            // terms, then the two agreement links.
            tvVipClauseText.append("开通即同意");
            tvVipClauseText.append(TextColorSpan.getTextSpan("《个图VIP服务条款》", Color.parseColor("#EA8900"), v -> {
                Intent intent2 = new Intent();
                intent2.setClass(activityBase, BrowserActivity.class);
                intent2.putExtra("frompage", "vipAgreeMent");
                activityBase.startActivity(intent2);
            }));
            tvVipClauseText.append("及");
            tvVipClauseText.append(TextColorSpan.getTextSpan("《自动续费服务协议》", Color.parseColor("#EA8900"), v -> {
                Intent intent2 = new Intent();
                intent2.setClass(activityBase, BrowserActivity.class);
                intent2.putExtra("frompage", "continuous");
                activityBase.startActivity(intent2);
            }));
        } else {
            // Non-continuous cards have no agreement tick. Going ahead does not require ticking
            // anything.
            ivContinuousAgreementSelector.setVisibility(View.GONE);
            vgClause.setOnClickListener(null);
            tvBuy.setText("去支付");
            //支付金额
            if (selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext)) {
                // A year card with a coupon offer pays the coupon amount from the server.
                // Otherwise the card pays its preferential price when the promotion flag is 1, and
                // pcprice when it is not.
                payAmount = yearcardadditioncouponpayamount;
            } else {
                if (selectedChildVipCard.getIspreferential() == 1) {
                    payAmount = selectedChildVipCard.getPreferentialpcprice();
                } else {
                    payAmount = selectedChildVipCard.getPcprice();
                }
            }

            // When a continuous card exists, the clause starts with a comparison or a shortcut to
            // it, followed by a line break.
            if (haveContinuousCard) {
                switch (selectedChildVipCard.getCardtype()) {
                    case 1:
                        // Month card: the saving is its monthly average minus the continuous
                        // card's price. For example, 25 − 15 gives "连续包月立省10元". haveContinuousCard
                        // guarantees that the lookup finds a type 5 card.
                        ChildVipCardModel childVipCardModelMonth = null;
                        //获取连续包月卡
                        for (int j = 0; j < childVipCardModelList.size(); j++) {
                            if (childVipCardModelList.get(j).getCardtype() == 5) {
                                childVipCardModelMonth = childVipCardModelList.get(j);
                                break;
                            }
                        }
                        tvVipClauseText.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice()) + "/月，");
                        String saveAmount = CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice() - childVipCardModelMonth.getPcprice());
                        tvVipClauseText.append(TextColorSpan.getTextSpan("连续包月立省" + saveAmount + "元", Color.parseColor("#EA8900"), null));
                        break;
                    case 2:
                        ChildVipCardModel childVipCardModelMonth2 = null;
                        //获取连续包月卡
                        for (int j = 0; j < childVipCardModelList.size(); j++) {
                            if (childVipCardModelList.get(j).getCardtype() == 5) {
                                childVipCardModelMonth2 = childVipCardModelList.get(j);
                                break;
                            }
                        }
                        // Quarter card: the same calculation, with the "折合" prefix.
                        tvVipClauseText.setText("折合¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice()) + "/月，");
                        String saveAmount2 = CommClass.decimalFormat4.format(selectedChildVipCard.getAveragemonthlypcprice() - childVipCardModelMonth2.getPcprice());
                        tvVipClauseText.append(TextColorSpan.getTextSpan("连续包月立省" + saveAmount2 + "元", Color.parseColor("#EA8900"), null));
                        break;
                    case 3:
                        // Year and type 6 cards instead offer a link that selects the continuous
                        // card through selectCard().
                        tvVipClauseText.setText("不想手动续费，试试");
                        tvVipClauseText.append(TextColorSpan.getTextSpan("连续包月", Color.parseColor("#EA8900"), v -> {
                            for (int k = 0; k < childVipCardModelList.size(); k++) {
                                if (childVipCardModelList.get(k).getCardtype() == 5) {
                                    selectCard(k);
                                    break;
                                }
                            }
                        }));
                        tvVipClauseText.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 6:
                        tvVipClauseText.setText("不想手动续费，试试");
                        tvVipClauseText.append(TextColorSpan.getTextSpan("连续包月", Color.parseColor("#EA8900"), v -> {
                            for (int k = 0; k < childVipCardModelList.size(); k++) {
                                if (childVipCardModelList.get(k).getCardtype() == 5) {
                                    selectCard(k);
                                    break;
                                }
                            }
                        }));
                        tvVipClauseText.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    // Never reached in this branch, because type 5 is handled above. It would
                    // append only the line break.
                    case 5:
                        break;
                }
                tvVipClauseText.append("\n");
            } else {
                // Without a continuous card the clause starts empty, so the text appended below
                // does not stack on text from earlier selections.
                tvVipClauseText.setText("");
            }

            tvAccountBalance.setText("(剩余¥" + CommClass.decimalFormat.format(walletbalance) + ")");
            // The balance row is hidden when the account state blocks it or when the balance is
            // below the card's preferential price. It is not compared with payAmount. Visible is
            // not the same as selectable: tapping it still needs walletbalance ≥ payAmount.
            if (accountstatus == 2
                    || accountstatus == 5 || walletbalance < selectedChildVipCard.getPreferentialpcprice()) {//不可用余额支付
                vgAccount.setVisibility(View.GONE);
            } else {
                // Account states 0, 3 and 4 show the not-real-name hint. State 1 hides it. Other
                // states leave the row as it was.
                if (accountstatus == 0 || accountstatus == 3 || accountstatus == 4) {//未实名
                    vgAccount.setVisibility(View.VISIBLE);
                    tvNoRealname.setVisibility(View.VISIBLE);
                } else if (accountstatus == 1) {
                    vgAccount.setVisibility(View.VISIBLE);
                    tvNoRealname.setVisibility(View.GONE);
                }
            }
            //微信
            hideWeixin = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowWeixin"), "0");//“0”隐藏
            //支付宝
            hideAlipay = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowAlipay"), "0");//“0”隐藏
            //默认勾选
            defaultSelect = SettingHelper.getInstance().ReadItem("vipBuyDefaultSelect");//“1”微信，“2”支付宝
            // Every card type ends its clause with the service-terms link.
            tvVipClauseText.append("开通即同意");
            tvVipClauseText.append(TextColorSpan.getTextSpan("《个图VIP服务条款》", Color.parseColor("#EA8900"), v -> {
                Intent intent2 = new Intent();
                intent2.setClass(activityBase, BrowserActivity.class);
                intent2.putExtra("frompage", "vipAgreeMent");
                activityBase.startActivity(intent2);
            }));
        }
        // Needed for the clickable spans. Without a movement method the agreement links would not
        // react to taps.
        tvVipClauseText.setMovementMethod(LinkMovementMethod.getInstance());

        //重置支付渠道
        if (isUpdatePayPlatform) {
            // When the channel is reset, payType goes back to the configured default or to -1, so
            // a tap-chosen channel is lost. The buy button avoids this by passing false.
            updatePayPlatform(hideWeixin, hideAlipay, defaultSelect);
        }

        // The summary badge is hidden first and shown again only when the activity has text for
        // the selected card type.
        tvDiscountsInfo.setVisibility(View.GONE);
        if (vipBuyActivityModel != null) {
            //活动角标
            switch (selectedChildVipCard.getCardtype()) {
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
                case 3:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getYearCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getYearCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    if (!TextUtils.isEmpty(vipBuyActivityModel.getContinuousMonthCardIconText())) {
                        tvDiscountsInfo.setText(vipBuyActivityModel.getContinuousMonthCardIconText());
                        tvDiscountsInfo.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        // Price summary: the coupon case shows the coupon amount and its saving. Type 6 shows its
        // own saving with a fixed tip. Otherwise the original-price area appears only when
        // economizationpcprice is non-zero.
        if (selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext)) {
            //加赠优惠券
            vgOriginalPrice.setVisibility(View.VISIBLE);
            tvDisplayPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getDisplaypcprice()));
            tvEconomizationPrice.setText("¥" + CommClass.decimalFormat4.format(yearcardadditioncouponsavemoneyamount));
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(yearcardadditioncouponpayamount));
            tvDiscountTip.setVisibility(View.VISIBLE);
            tvDiscountTip.setText("  " + yearcardadditioncoupontext + "  ");
        } else if (selectedChildVipCard.getCardtype() == 6) {
            // Type 6 always shows the original and saved prices and the fixed tip "得36个月".
            vgOriginalPrice.setVisibility(View.VISIBLE);
            tvDisplayPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getDisplaypcprice()));
            tvEconomizationPrice.setText("¥" + CommClass.decimalFormat4.format(selectedChildVipCard.getEconomizationpcprice()));
            tvPayPrice.setText("需支付¥" + CommClass.decimalFormat4.format(payAmount));
            tvDiscountTip.setVisibility(View.VISIBLE);
            tvDiscountTip.setText("  得36个月  ");
        } else {
            //无年卡额外优惠
            if (selectedChildVipCard.getEconomizationpcprice() == 0) {
                //无立省
                vgOriginalPrice.setVisibility(View.GONE);
                // A saving of exactly 0 hides the original price. The comparison is an exact
                // double comparison.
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
    }

    /**
     * Shows or hides each channel, resets the WeChat label colour and the not-installed text, then
     * picks the default from defaultSelect: "1" means WeChat if visible, "2" means Alipay if
     * visible, and anything else means -1, so the user must tap a channel. In every case the
     * balance icon is drawn unavailable when walletbalance is below payAmount.
     */
    private void updatePayPlatform(boolean hideWeixin, boolean hideAlipay, String defaultSelect) {
        if (hideWeixin) {
            vgWx.setVisibility(View.GONE);
        } else {
            vgWx.setVisibility(View.VISIBLE);
        }
        if (hideAlipay) {
            vgAlipay.setVisibility(View.GONE);
        } else {
            vgAlipay.setVisibility(View.VISIBLE);
        }

        // The colour and the not-installed label are reset unconditionally. Installation is
        // checked later, in toContinuous().
        tvWx.setTextColor(Color.BLACK);
        tvWxUninstalled.setVisibility(View.GONE);

        // A default of "1" is ignored when WeChat is hidden by configuration, and "2" is ignored
        // when Alipay is hidden. The result is then payType -1.
        if (TextUtils.equals(defaultSelect, "1") && !hideWeixin) {
            payType = 3;
            imageWxSelect.setBackgroundResource(R.drawable.recharge_select_gold);
            imageAlipaySelect.setBackgroundResource(R.drawable.recharge_unselect);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_unselect);
            } else {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_unable);
            }
        } else if (TextUtils.equals(defaultSelect, "2") && !hideAlipay) {
            payType = 4;
            imageWxSelect.setBackgroundResource(R.drawable.recharge_select_unable);
            imageAlipaySelect.setBackgroundResource(R.drawable.recharge_select_gold);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_unselect);
            } else {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_unable);
            }
        } else {
            payType = -1;
            imageWxSelect.setBackgroundResource(R.drawable.recharge_unselect);
            imageAlipaySelect.setBackgroundResource(R.drawable.recharge_unselect);
            if (walletbalance >= payAmount) {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_unselect);
            } else {
                imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_unable);
            }
        }
    }


    /**
     * Asks the user to finish the wallet safety settings before paying from the balance. The
     * prompt is shown first and this dialog is dismissed afterwards.
     */
    private void showNoSafeDialog() {
        ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
        choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
        choiceDialog.setRightText("去设置").setTextColor(Color.parseColor("#FF11d16d"));
        choiceDialog.setTitle("安全设置");
        choiceDialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        choiceDialog.show();
        // "Cancel" shows this dialog again, and show() registers it again. "Go to settings" opens
        // SetPayInfoActivity on its safety page, and this dialog stays closed.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String s) {
                BuyVipDialog.this.show();
                return false;
            }

            @Override
            public boolean onRightClick(String s) {
                Intent intent = new Intent();
                intent.putExtra("topage", "safesetting");
                intent.setClass(activityBase, SetPayInfoActivity.class);
                activityBase.startActivity(intent);
                return false;
            }
        });
        // This is a real close, because retain() lets it through, so EventBus and the lifecycle
        // observer are unregistered until the next show().
        dismiss();
    }

    /**
     * Handles the retry button, the channel rows and the buy button. Some targets are listed as
     * raw resource ids.
     */
    @OnClick({R.id.btnTryRefresh, 2131302372, R.id.vg_wx, 2131300502, R.id.vg_alipay, R.id.vg_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnTryRefresh://重新加载
                loadData(false);
                break;
            // The amount is refreshed without resetting the channel, then the purchase starts.
            case R.id.tv_buy://购买
                updateTvBuy(false);
                onBuyClicked();
                break;
            case R.id.vg_account://余额支付
                // Balance is selectable only if it covers payAmount. For example, a balance of 10
                // against 15 is ignored, and payType and the icons stay as they were.
                if (walletbalance >= payAmount) {
                    payType = 1;
                    imageWxSelect.setBackgroundResource(R.drawable.recharge_unselect);
                    imageAlipaySelect.setBackgroundResource(R.drawable.recharge_unselect);
                    imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_gold);
                }
                break;
            case R.id.vg_alipay://支付宝支付
                payType = 4;
                imageWxSelect.setBackgroundResource(R.drawable.recharge_unselect);
                imageAlipaySelect.setBackgroundResource(R.drawable.recharge_select_gold);
                if (walletbalance >= payAmount) {
                    imageAccountSelect.setBackgroundResource(R.drawable.recharge_unselect);
                } else {
                    imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_unable);
                }
                break;
            case R.id.vg_wx://微信支付
                payType = 3;
                imageWxSelect.setBackgroundResource(R.drawable.recharge_select_gold);
                imageAlipaySelect.setBackgroundResource(R.drawable.recharge_unselect);
                if (walletbalance >= payAmount) {
                    imageAccountSelect.setBackgroundResource(R.drawable.recharge_unselect);
                } else {
                    imageAccountSelect.setBackgroundResource(R.drawable.recharge_select_unable);
                }
                break;
        }
    }


    /**
     * Checks in order: logged in ("0" opens LoginBack and stops), a channel chosen, safety
     * settings for balance payment. Then it branches: the continuous card goes to toContinuous(),
     * every other card goes to the proxy.
     */
    private void onBuyClicked() {
        // Records the click statistic before any check, so even refused taps are counted.
        ClickStatUtil.vipProcessClickPay();
        if (userID.equals("0")) {
            Intent intent = new Intent();
            intent.setClass(activityBase, LoginBack.class);
            intent.putExtra("page", "BuyVipDialog");
            intent.putExtra("from", "BuyVipDialog");
            activityBase.startActivity(intent);
            return;
        } else {
            // A tip appears in the banner inside the dialog when it is showing, and as an activity
            // tip otherwise.
            if (payType == -1) {
                ShowTiShi("请选择支付方式");
                return;
            }
            if (payType == 1) {//如果是余额支付
                if (paystatus == 0) {//未设置安全设置
                    showNoSafeDialog();
                    return;
                }
            }
            // One-off cards pass four things to the proxy: the channel, the preferential flag,
            // whether the year-card coupon applies (year card with coupon text), and an order
            // model whose amount may be forced to 88.
            if (selectedChildVipCard.getCardtype() == 5) {//自动续费月卡
                toContinuous();
            } else {
                //传递支付方式、优惠标记、年卡加赠标记及订单信息
                buyVipProxy.toPay(payType, preferential, selectedChildVipCard.getCardtype() == 3 && !TextUtils.isEmpty(yearcardadditioncoupontext), createPayOrderVipModel(preferential));
            }
            // Cleared after dispatch, so the next purchase uses normal prices unless an offer sets
            // the flag again.
            preferential = false;
        }
    }

    /**
     * Shown when the renewal agreement is not ticked. "Agree" ticks it and calls toContinuous()
     * again, which now passes the agreement check. Closing leaves it unticked, and nothing is
     * sent.
     */
    private void showContinuousAgreementDialog() {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.dialog_continuous_agreement, null);
        // The agreement dialog is a separate full-screen Dialog. This dialog stays open beneath
        // it.
        Dialog dialog = new Dialog(activityBase, R.style.pop_bottom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        TextView tvAgreement1 = view.findViewById(R.id.tv_agreement_1);
        TextView tvAgreement2 = view.findViewById(R.id.tv_agreement_2);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        AppCompatImageView ivClose = view.findViewById(R.id.iv_close);
        tvAgreement1.setOnClickListener(v -> {
            Intent intent2 = new Intent();
            intent2.setClass(activityBase, BrowserActivity.class);
            intent2.putExtra("frompage", "useragreement");
            activityBase.startActivity(intent2);
        });
        tvAgreement2.setOnClickListener(v -> {
            Intent intent2 = new Intent();
            intent2.setClass(activityBase, BrowserActivity.class);
            intent2.putExtra("frompage", "continuous");
            activityBase.startActivity(intent2);
        });
        // Dismisses first, then marks the tick selected and updates its image before continuing,
        // so the re-entry into toContinuous() sees the tick.
        tvAgree.setOnClickListener(v -> {
            dialog.dismiss();
            ivContinuousAgreementSelector.setSelected(true);
            if (ivContinuousAgreementSelector.isSelected()) {
                ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_select_gold);
            } else {
                ivContinuousAgreementSelector.setImageResource(R.drawable.recharge_unselect);
            }
            toContinuous();
        });
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Starts the continuous-card purchase. The guard order is agreement, network, channel,
     * installed app. It then checks in the background whether an agreement already exists; if none
     * does, it requests a signing order through getContinuousInfo().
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

            // The check is repeated here because toContinuous() is also reached from the agreement
            // dialog.
            if (payType == -1) {
                ShowTiShi("请选择支付方式", 3000);
                return;
            }
            // WeChat (payType 3) needs the WeChat app. Any other selected channel is treated as
            // Alipay and needs the Alipay app.
            if (payType == 3) {
                if (!CommClass.IsInstalledAPK("com.tencent.mm")) {//判断微信客户端是否安装
                    ShowTiShi("未安装微信客户端");
                    return;
                }
            } else {
                if (!CommClass.IsInstalledAPK("com.eg.android.AlipayGphone")) {//判断支付宝客户端是否安装
                    ShowTiShi("未安装支付宝客户端");
                    return;
                }
            }

            // The progress dialog stays up across the status check and the signing request. Each
            // failure branch dismisses it.
            continuousDialog = new MyProgressDialog(activityBase);
            continuousDialog.setContents("开通中", "开通失败", "开通成功");
            continuousDialog.show();
            // Clears the field when this dialog closes, so the deduction phase creates a new one
            // instead of reusing a closed one.
            continuousDialog.setOnDismissListener(dialog -> {
                continuousDialog = null;
            });
            // The network call runs on a pool thread, and every view change is posted back with
            // runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String url = activityBase.getString(R.string.app_account_api_host).toString() + "/ajax/vip.ashx?" + CommClass.urlparam + "&op=getvipcontinuousbuyinfo";
                    String result = RequestServerUtil.GetDataStringWithHost(url, true);
                    // An empty body or "-2000" counts as a network failure.
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        activityBase.runOnUiThread(() -> {
                            continuousDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(() -> {
                            try {
                                if (status == 1) {
                                    //判断是否已经开通了自动续费服务
                                    int isHaveContinuousCard = jsonObject.getInt("ishavecontinuouscard");
                                    // If an agreement already exists, the user is told so and no
                                    // new signing order is created.
                                    if (isHaveContinuousCard == 1) {//已经开通了自动续费服务
                                        continuousDialog.dismiss();
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "你已开通自动续费服务", "我知道了");
                                    } else {
                                        getContinuousInfo();
                                    }
                                } else if (status == 10001) {
                                    continuousDialog.dismiss();
                                    String message = jsonObject.getString("message");
                                    ShowTiShi(Uri.decode(message), 3000);
                                } else if (status == -100) {
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 自动续费 订单信息
     */
    private void getContinuousInfo() {
        // Requests a signing order for the selected card. If that succeeds, it hands the returned
        // token to WeChat (entrust web view) or Alipay (app URL scheme). It then arms
        // continuousClicked so that the return from the payment app can start checking the
        // deduction.
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                continuousDialog.dismiss();
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    // Built on the pool thread from payAmount, vipid and the selected card id as
                    // they are when the task runs.
                    String url = activityBase.getString(R.string.app_account_api_host).toString() + "/ajax/PayHandler.ashx?" + CommClass.urlparam + "&op=continuousvipthirdpurchase&payamount=" + payAmount + "&vipid=" + vipid + "&cardid=" + selectedChildVipCard.getCardid();
                    // The server uses its own channel numbers: 1 for WeChat (payType 3) and 2 for
                    // everything else.
                    if (this.payType == 3) {
                        url += "&paytype=1";
                    } else {
                        url += "&paytype=2";
                    }
                    // Channel attribution is added only when a ChannelInfoModel was supplied.
                    if (this.channelInfoModel != null) {
                        url += "&channelcode=" + this.channelInfoModel.channelCode;
                        url += "&articleid=" + this.channelInfoModel.articleID;
                        url += "&bookid=" + this.channelInfoModel.bookID;
                    }
                    String result = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        activityBase.runOnUiThread(() -> {
                            continuousDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(() -> {
                            try {
                                if (status == 1) {
                                    // orderAmount is recorded now, so the success dialog shows the
                                    // amount of this order.
                                    orderAmount = payAmount;
                                    orderID = jsonObject.getString("orderid");
                                    // The progress dialog closes two seconds later rather than at
                                    // once, while the payment app opens.
                                    continuousDialog.dismissAfter(2000);
                                    if (payType == 3) {
                                        // The WeChat request carries only the pre-entrust id
                                        // returned by the server. The SDK API object belongs to
                                        // the proxy.
                                        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                                        req.businessType = 12;
                                        HashMap<String, String> queryInfoMap = new HashMap<>();
                                        queryInfoMap.put("pre_entrustweb_id", jsonObject.getString("pre_entrustweb_id"));
                                        req.queryInfo = queryInfoMap;
                                        buyVipProxy.api.sendReq(req);
                                    } else {
                                        // Alipay is opened through its app URL scheme, with the
                                        // server's order string URL-encoded into the sign
                                        // parameter.
                                        String orderStr = jsonObject.getString("orderstr");
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + Uri.encode(orderStr)));
                                        activityBase.startActivity(intent);
                                    }
                                    // Armed for the return trip. continuousSigned stays false
                                    // until a WeChat onReq or event 97 sets it, so a plain resume
                                    // after Alipay starts nothing by itself.
                                    continuousClicked = true;
                                    continuousSigned = false;
                                } else if (status == -1) {//下架
                                    continuousDialog.dismiss();
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该产品已下架", "我知道了");
                                } else if (status == -2) {//服务异常
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == -3) {//已签约
                                    continuousDialog.dismiss();
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "你已开通自动续费服务", "我知道了");
                                } else if (status == 10001) {
                                    continuousDialog.dismiss();
                                    String message = jsonObject.getString("message");
                                    ShowTiShi(Uri.decode(message), 3000);
                                } else if (status == -100) {
                                    continuousDialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the one-off order from the current selection. A preferential purchase overwrites
     * payAmount with 88, and that value stays until the next updateTvBuy(). The card id is parsed
     * with Integer.parseInt and throws on non-numeric text. orderAmount is set here for the result
     * dialogs.
     */
    private PayOrderVipModel createPayOrderVipModel(boolean preferential) {
        //优惠价固定为88
        if (preferential) {
            payAmount = 88;
        }
        PayOrderVipModel orderVipModel = new PayOrderVipModel();
        orderVipModel.setVipId(vipid);
        orderVipModel.setCardid(Integer.parseInt(selectedChildVipCard.getCardid()));
        orderVipModel.setPayAmount(payAmount);
        orderVipModel.setToken(token);
        orderVipModel.setChannelInfoModel(channelInfoModel);
        orderAmount = payAmount;
        return orderVipModel;
    }


    /**
     * When the dialog is hidden or closed, the activity shows the tip. Otherwise the banner inside
     * the dialog is used, and any pending hide is removed so the newest message gets a full two
     * seconds.
     */
    public void ShowTiShi(String StrTishi) {
        try {
            if (!isShowing()) {
                activityBase.ShowTiShi(StrTishi);
            } else {
                layoutRelTishiWithTitle.setVisibility(View.GONE);
                txtTishi.setVisibility(View.VISIBLE);
                txtTishi.setBackgroundResource(R.drawable.bg_tishi_selector);
                txtTishi.setText(StrTishi);
                layoutRelTishi.setVisibility(View.VISIBLE);
                // removeMessages() before the new delayed message stops an older timer from hiding
                // a newer tip early.
                handlerTiShi.removeMessages(1);
                handlerTiShi.sendEmptyMessageDelayed(1, 2000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as ShowTiShi(String), but with a caller-chosen display time in milliseconds.
     */
    public void ShowTiShi(String StrTishi, int time) {
        try {
            if (!isShowing()) {
                activityBase.ShowTiShi(StrTishi);
            } else {
                layoutRelTishiWithTitle.setVisibility(View.GONE);
                txtTishi.setVisibility(View.VISIBLE);
                txtTishi.setBackgroundResource(R.drawable.bg_tishi_selector);
                txtTishi.setText(StrTishi);
                layoutRelTishi.setVisibility(View.VISIBLE);
                handlerTiShi.removeMessages(1);
                handlerTiShi.sendEmptyMessageDelayed(1, time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor while the dialog is being constructed, so it uses
     * that thread's looper. Message 1 hides the tip banner.
     */
    public Handler handlerTiShi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    layoutRelTishi.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * The buy button is disabled until waiting, success or error re-enables it, which blocks
     * double submission. Alipay (4) shows "支付确认中", and the other channels show "正在购买中".
     */
    @Override
    public void onLoading(int paytype) {
        tvBuy.setEnabled(false);
        if (paytype == 4) {
            tishi.showTiShiDialog("支付确认中");
        } else {
            tishi.showTiShiDialog("正在购买中");
        }
    }

    /**
     * Re-enables buying. Alipay returns here with no confirm dialog. Other channels show a confirm
     * dialog whose buttons either re-check the order or do nothing.
     */
    @Override
    public void onWaitPay() {
        tishi.hide();
        tvBuy.setEnabled(true);
        if (payType == 4) {//支付宝不需要
            return;
        }

        // The span covers characters 26 to 30, the "已完成支付" button label, which turns red in the
        // instruction text.
        SpannableString text1 = new SpannableString("请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮");
        text1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 26, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        payFinishedConfirmDialog.setTitle("支付确认中");
        payFinishedConfirmDialog.setPayconfirmtext1(text1);
        payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
        payFinishedConfirmDialog.setBtnPayfinished("已完成支付").setBackgroundColor(0xFFFF4E44);
        payFinishedConfirmDialog.setBtnPaycanle("取消支付");
        payFinishedConfirmDialog.show();
    }

    /**
     * EventBus delivers every EventModel post to each subscriber taking that type, so each handler
     * filters by code. Code 97 marks the agreement as signed, but only while a continuous purchase
     * is waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkContinuousResult(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() != 97) {
                return;
            }

            if (!continuousClicked) {
                return;
            }

            MLog.i(TAG, "checkContinuousResult-event");

            continuousSigned = true;
            checkContinuousResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three gates: a purchase waiting, a network connection, and a signing confirmed by onReq or
     * event 97. Only when all three pass does it start the deduction check. It is also called on
     * every activity resume.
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
     * Clears continuousClicked first, so later triggers (resume, event 97, onReq) cannot start a
     * second round of polling. It then shows a 30-second countdown and polls at once.
     */
    private void checkContinuousDeduction() {
        try {
            MLog.i(TAG, "checkContinuousDeduction");
            continuousClicked = false;
            finished = false;
            // A new progress dialog, without the dismiss listener used in the signing phase.
            continuousDialog = new MyProgressDialog(activityBase);
            continuousDialog.setContents("等待扣款结果", "扣款失败", "扣款成功");
            continuousDialog.show();
            countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left. For example, 29 500 ms shows "29".
                    continuousDialog.setLoadingText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    continuousDialog.dismiss();
                    finished = true;
                }
            };
            countDownTimer.start();
            continuousDialog.setLoadingText("30");
            // Starts with index 0, the agreement check. The first poll has no delay.
            getResult(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 polls the agreement status, and index 1 polls the deduction result of orderID. Each
     * retry is a new pool task that sleeps its delay (3000 ms) before the request, so a 30-second
     * window allows roughly ten polls. The finished checks stop everything once the timer has
     * expired.
     */
    private void getResult(int index, int delay) {
        if (finished) {
            return;
        }

        MyApplication.executeInThreadPool(() -> {
            try {
                if (finished) {
                    return;
                }

                // Offline: the same step is rescheduled with a three-second delay and this task
                // returns. Retries go on until the timer sets finished.
                if (!NetworkManager.isConnection()) {
                    getResult(index, 3000);
                    return;
                }

                if (delay > 0) {
                    Thread.sleep(delay);
                }

                // Agreement check. The same op as toContinuous(), but now it waits for the
                // agreement to appear.
                if (index == 0) {//轮询是否已签约开通自动续费
                    String url = activityBase.getString(R.string.app_account_api_host).toString() + "/ajax/vip.ashx?" + CommClass.urlparam + "&op=getvipcontinuousbuyinfo";
                    String result = RequestServerUtil.GetDataStringWithHost(url, true);
                    // Checked again after the blocking request, because the timer may have expired
                    // while it was running.
                    if (finished) {
                        return;
                    }
                    // A failed request ends the wait silently: it closes the dialog and stops the
                    // timer, with no tip.
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        activityBase.runOnUiThread(() -> {
                            continuousDialog.dismiss();
                            countDownTimer.cancel();
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(() -> {
                            try {
                                if (finished) {
                                    return;
                                }

                                // Either an existing card or signstatus 1 counts as signed.
                                // Channel 1 then switches to the deduction query with the server's
                                // docorderid, keeping the old orderID if it is missing. Other
                                // channels close the wait without querying. Not yet signed means
                                // polling again in three seconds.
                                if (status == 1) {
                                    int haveContinuousCard = jsonObject.optInt("ishavecontinuouscard");
                                    int channel = jsonObject.optInt("channel");
                                    int signstatus = jsonObject.optInt("signstatus");
                                    if (haveContinuousCard == 1) {
                                        if (channel == 1) {
                                            orderID = jsonObject.optString("docorderid", orderID);
                                            getResult(1, 0);
                                        } else {
                                            continuousDialog.dismiss();
                                            countDownTimer.cancel();
                                        }
                                    } else {
                                        if (signstatus == 1) {
                                            if (channel == 1) {
                                                orderID = jsonObject.optString("docorderid", orderID);
                                                getResult(1, 0);
                                            } else {
                                                continuousDialog.dismiss();
                                                countDownTimer.cancel();
                                            }
                                        } else {
                                            getResult(index, 3000);
                                        }
                                    }
                                } else if (status == 10001) {
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                } else if (status == -100) {
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else {//查询自动续费订单扣款结果
                    // Deduction query for orderID. pt=1 marks WeChat, and pt=2 everything else.
                    String url = activityBase.getString(R.string.app_account_api_host).toString() + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=continuousviporderquery&docorderid=" + orderID;
                    if (payType == 3) {
                        url = url + "&pt=1";
                    } else {
                        url = url + "&pt=2";
                    }
                    String result = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (finished) {
                        return;
                    }
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        activityBase.runOnUiThread(() -> {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            continuousDialog.dismiss();
                            countDownTimer.cancel();
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(() -> {
                            try {
                                if (finished) {
                                    return;
                                }

                                // Status 1 ends the wait and runs the same success path as one-off
                                // payments. Status 2 (still paying) polls again in three seconds.
                                // The negative statuses close the wait, and most of them show a
                                // channel-specific message.
                                if (status == 1) {//扣款成功
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                    onPaySuccess();
                                } else if (status == 2) {//支付中
                                    getResult(1, 3000);
                                } else if (status == -1) {//未查询到该订单
                                    ShowTiShi("未查询到该订单", 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                } else if (status == -2) {//余额不足
                                    countDownTimer.cancel();
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "微信账户余额不足，本次扣款失败同时自动解除签约，后续不会再次扣款造成财产损失", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "支付宝账户余额不足，本次扣款失败同时自动解除签约，后续不会再次扣款造成财产损失", "我知道了");
                                    }
                                } else if (status == -3) {//账户异常
                                    countDownTimer.cancel();
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "微信账户异常，请联系微信客服咨询处理", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "支付宝账户异常，请联系支付宝客服咨询处理", "我知道了");
                                    }
                                } else if (status == -4) {//当日支付已达上限
                                    countDownTimer.cancel();
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "微信账户当日支付已达上限", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "支付宝账户当日支付已达上限", "我知道了");
                                    }
                                } else if (status == -5) {//账户异常
                                    countDownTimer.cancel();
                                    continuousDialog.dismiss();
                                    if (payType == 3) {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "微信账户异常，请联系微信客服咨询处理", "我知道了");
                                    } else {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "开通失败", "支付宝账户异常，请联系支付宝客服咨询处理", "我知道了");
                                    }
                                } else if (status == 10001) {
                                    String message = jsonObject.getString("message");
                                    ShowTiShi(Uri.decode(message), 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                } else if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    continuousDialog.dismiss();
                                    countDownTimer.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Hides the loaders and the confirm dialog, reloads with isBuySuccess set so the success
     * dialog and local membership are updated, then closes. The reload callback runs after the
     * dialog has closed.
     */
    @Override
    public void onPaySuccess() {
        tishi.hide();
        tvBuy.setEnabled(true);
        payFinishedConfirmDialog.dismiss();
        // Called before dismiss(). The request is already under way when the dialog and its
        // EventBus registration go away.
        loadData(true);
        this.dismiss();
    }


    /**
     * Maps proxy error codes to messages. Price changes, coupon problems, removed products, wallet
     * problems, timeouts, repeat purchases and unpaid orders close the dialog. -100, -200, -201,
     * 10001 and any unknown code leave it open for another try.
     */
    @Override
    public void onError(int code, String message) {
        payFinishedConfirmDialog.dismiss();
        tishi.hide();
        tvBuy.setEnabled(true);
        switch (code) {
            case -1://商品价格发生变化
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "价格发生变化，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                this.dismiss();
                break;
            case -2://过期
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券已过期，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                this.dismiss();
                break;
            case -3://不可用
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "优惠券不可用，请重试", "我知道了", Color.parseColor("#ff11d16d"));
                this.dismiss();
                break;
            case -4://下架
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
                this.dismiss();
                break;
            case -5://余额不足或已购买
                // The -5 message depends on the channel the proxy used: with payType 3 it reports
                // insufficient balance, otherwise it reports a repeat purchase.
                if (buyVipProxy.getPayType() == 3) {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "余额不足", "我知道了", Color.parseColor("#ff11d16d"));
                } else {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
                }
                this.dismiss();
                break;
            case -6://冻结
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了", Color.parseColor("#FF4E44"));
                this.dismiss();
                break;
            case -7://锁定
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了", Color.parseColor("#FF4E44"));
                this.dismiss();
                break;
            case -8://未实名
                activityBase.ShowTiShi("请先实名认证资金账户");
                this.dismiss();
                break;
            case -9://支付超时
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "支付超时，无法完成支付", "我知道了", Color.parseColor("#FF4E44"));
                this.dismiss();
                break;
            case -11:
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
                this.dismiss();
                break;
            case -100://异常
                // -100 shows the proxy's message as an activity tip and keeps the dialog open.
                activityBase.ShowTiShi(message);
                break;
            case -200://支付错误
                // -200 asks OnCancelVipPayUtil about the proxy's order and shows the failure
                // overlay after a two-second delay. Event 4100 also ends up here.
                cancelPayOrder();
                tishi.showTiShiDialogDelayed("购买失败", R.drawable.ic_senderror, 2000);
                break;
            case -201://未查询到该订单
                ShowTiShi("未查询到该订单");
                break;
            case -202://未支付
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "支付未完成", "请确认在第三方支付中已完成支付", "我知道了", Color.parseColor("#FF3B30"));
                this.dismiss();
                break;
            case 10001:
                ShowTiShi(message);
                break;
            default:
                activityBase.ShowTiShi("当前网络异常，请稍后重试");
                break;
        }
    }

    /**
     * Checks the cancelled order through OnCancelVipPayUtil. If its callback reports 1, the
     * purchase restarts with the preferential flag, so the order amount becomes 88.
     */
    public void cancelPayOrder() {
        // The callback clears showRetrain before looking at the status.
        OnCancelVipPayUtil onCancelVipPay = new OnCancelVipPayUtil(activityBase, (status) -> {
            showRetrain = false;
            if (status == 1) {
                preferential = true;
                onBuyClicked();
            }
        });
        onCancelVipPay.check(buyVipProxy.getOrderID());
    }

    /**
     * Code 4100 is handled as payment error -200. Code 4124 closes the dialog for entry codes
     * 251–259. For other codes it refreshes the user: a member closes the dialog, a logged-in
     * non-member reloads it, and "0" leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel<String> event) {
        if (event.getEventCode() == 4100) {
            onError(-200, "");
        } else if (event.getEventCode() == 4124) {//登录成功后刷新会员专属服务
            if (from >= 251 && from <= 259) {
                this.dismiss();
            } else {
                activityBase.updateUser();
                this.userID = SettingHelper.getUserID();
                // userID is refreshed before the check, so the next onBuyClicked() sees the
                // logged-in user.
                if (!this.userID.equals("0")) {
                    if (CommClass.isVip()) {//会员
                        this.dismiss();
                    } else {
                        // Reload without the purchase flag, so no success dialog appears.
                        loadData(false);
                    }
                }
                ClickStatUtil.vipProcessLogin();
            }
        }
    }

    /**
     * Applies one fixed style: the retry-button background and a hidden cover view. It does not
     * look at the night-mode flag.
     */
    public void setNightMode() {
        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Listens to two views given as raw resource ids. Only the root-view case acts, and it goes
     * through dismiss(), not cancel(), so the reward-video prompt is skipped.
     */
    @OnClick({2131299815, 2131299814})
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.root_view:
                dismiss();
                break;
        }
    }

    /**
     * When the setting "isshowincentivead" is "1" and the entry code is not 200, it shows a prompt
     * offering a reward video and returns true, so cancel() only hides the dialog. Any exception
     * while building the prompt returns false, and the dialog is cancelled normally.
     */
    private boolean showRewardTip() {
        try {
            if (TextUtils.equals(SettingHelper.getInstance().ReadItem("isshowincentivead"), "1") && from != 200) {
                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onRightClick(String s) {
                        RewardVideoUtil.RewardVideoCallback callback;
                        // Entry codes 117–120 and 201–202 use the caller's reward callback.
                        // 117–120 also log a statistic, and 201–202 log none.
                        switch (from) {
                            case 117:
                            case 118:
                                callback = rewardVideoCallback;
                                ClickStatUtil.stat("56-14-5");
                                break;
                            case 119:
                            case 120:
                                callback = rewardVideoCallback;
                                ClickStatUtil.stat("56-14-7");
                                break;
                            case 201:
                            case 202:
                                callback = rewardVideoCallback;
                                break;
                            default:
                                ClickStatUtil.stat("56-14-3");
                                MyProgressDialog myProgressDialog = new MyProgressDialog(activityBase);
                                // Default reward callback: the progress dialog covers loading. A
                                // reward counts only if onReward() fired before the video closed,
                                // so closing early grants nothing.
                                callback = new RewardVideoUtil.RewardVideoCallback() {
                                    private boolean rewardTime;

                                    @Override
                                    public void onShow() {

                                    }

                                    @Override
                                    public void onStart() {
                                        myProgressDialog.show();
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        myProgressDialog.dismiss();
                                        switch (code) {
                                            case -4:
                                            case -2:
                                                // Failure codes -4 and -2 report that the video
                                                // failed to load, and -1 reports a network problem.
                                                // Other codes close the progress dialog with no
                                                // message.
                                                activityBase.ShowTiShi("视频加载失败，请稍候再试", 3000);
                                                break;
                                            case -1:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onReward() {
                                        rewardTime = true;
                                    }

                                    @Override
                                    public void onClosed() {
                                        myProgressDialog.dismiss();
                                        if (rewardTime) {
                                            long start = System.currentTimeMillis();
                                            // The reward window lasts "incentiveadhour" hours, or
                                            // two hours when that setting is empty. For example,
                                            // "3" gives start + 3 × 60 × 60 × 1000 = 10 800 000
                                            // ms. Start and end are stored per user, and event 70
                                            // is posted afterwards.
                                            String hour = SettingHelper.getInstance().ReadItem("incentiveadhour");
                                            long end;
                                            if (!TextUtils.isEmpty(hour)) {
                                                end = start + Integer.parseInt(hour) * 60 * 60 * 1000;
                                            } else {
                                                end = start + 1000 * 60 * 60 * 2;
                                            }
                                            SettingHelper.getInstance().WriteItem("adRewardTimeStart_" + SettingHelper.getUserID(), Long.toString(start));
                                            SettingHelper.getInstance().WriteItem("adRewardTimeEnd_" + SettingHelper.getUserID(), Long.toString(end));
                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "已开启无广告浏览模式", "无广告浏览限时2小时", "我知道了");
                                            EventBus.getDefault().post(new EventModel<>(70));
                                        }
                                    }
                                };
                                break;
                        }
                        // The chosen callback is handed to a new RewardVideoUtil each time the
                        // user asks to watch.
                        new RewardVideoUtil(activityBase, callback).showVideo();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String s) {
                        return false;
                    }
                });
                choiceDialog.setTitle("操作提示");
                String contentText;
                if (from == 117 || from == 118) {
                    contentText = "看视频，除了复制，还可一键打印当前文章一次";
                } else if (from == 119 || from == 120) {
                    contentText = "看视频，可免费打印当前文章一次";
                } else if (from == 201 || from == 202) {
                    contentText = "看视频，可免费导出文档一次";
                } else {
                    contentText = "看视频，可免2小时广告干扰，不开会员也可免广告";
                }
                choiceDialog.setContentText1(contentText);
                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                choiceDialog.setRightText("观看视频").setTextColor(Color.parseColor("#FF11d16d"));
                choiceDialog.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The close icon goes through cancel(), so it can show the reward-video prompt instead of
     * closing.
     */
    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        cancel();
    }

    /**
     * Opens the privilege page for the tapped row, passing the entry code and this page's code. A
     * view id not in the switch, such as the raw id in the annotation, sends a null privilege.
     */
    @OnClick({R.id.vg_category, R.id.vg_no_ad, R.id.vg_book_free, R.id.vg_lock, R.id.vg_speech, R.id.vg_service, R.id.vg_follow, R.id.vg_upload, R.id.vg_print, R.id.vg_discount, R.id.vg_vip, 2131299409})
    public void onPrivilegeClicked(View view) {
        VipPrivilegeActivity.Privilege privilege = null;
        switch (view.getId()) {
            case R.id.vg_category:
                privilege = VipPrivilegeActivity.Privilege.CATEGORY_COUNT;
                break;
            case R.id.vg_no_ad:
                privilege = VipPrivilegeActivity.Privilege.NO_AD;
                break;
            case R.id.vg_book_free:
                privilege = VipPrivilegeActivity.Privilege.FREE_BOOK;
                break;
            case R.id.vg_lock:
                privilege = VipPrivilegeActivity.Privilege.LOCK;
                break;
            case R.id.vg_speech:
                privilege = VipPrivilegeActivity.Privilege.SPEECH;
                break;
            case R.id.vg_service:
                privilege = VipPrivilegeActivity.Privilege.SERVICE;
                break;
            case R.id.vg_follow:
                privilege = VipPrivilegeActivity.Privilege.FOLLOW;
                break;
            case R.id.vg_upload:
                privilege = VipPrivilegeActivity.Privilege.BATCH_DOC_UPLOAD;
                break;
            case R.id.vg_print:
                privilege = VipPrivilegeActivity.Privilege.PRINT_ARTICLE;
                break;
            case R.id.vg_discount:
                privilege = VipPrivilegeActivity.Privilege.BOOK_DISCOUNT;
                break;
            case R.id.vg_vip:
                privilege = VipPrivilegeActivity.Privilege.VIP_ICON;
                break;
        }
        Intent intent = new Intent(activityBase, VipPrivilegeActivity.class);
        intent.putExtra("privilege", privilege);
        intent.putExtra("from", from);
        intent.putExtra("parentCode", getStatCode());
        activityBase.startActivity(intent);
    }

    /**
     * Added in show() and removed in a real dismiss(). On resume it lets the proxy react while the
     * payment confirm dialog is showing, then tries the continuous check, whose gates usually make
     * it return.
     */
    LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (payFinishedConfirmDialog != null && payFinishedConfirmDialog.isShowing()) {
                buyVipProxy.onActivityResume();
            }
            checkContinuousResult();
        }
    };

    /**
     * Code 98 carries an Intent that the WeChat API parses, calling back onReq or onResp on this
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXEntry(EventModel<Intent> eventModel) {
        try {
            if (eventModel.getEventCode() != 98) {
                return;
            }

            buyVipProxy.api.handleIntent(eventModel.getData(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 132 closes the dialog without consulting retain().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDialog(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() != 132) {
                return;
            }

            forceDismiss = true;
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A WeChat request counts as agreement confirmation only while a continuous purchase is
     * waiting. It then starts the deduction check, just as event 97 does.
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

    /**
     * Only logged. WeChat responses do not change the purchase state.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        MLog.i(TAG, "onResp:" + baseResp);
    }

    /**
     * 获取当前入口位置统计码
     */
    private String getStatCode() {
        // Page code for the entry. init() uses it as the page statistic, and it is passed as the
        // parent code to the result and privilege screens. Codes 204 and 205 map to different
        // pages, and any unlisted code uses a22-p16.
        String statCode;
        switch (from) {
            case 117:
            case 118:
                statCode = "a22-p17";
                break;
            case 119:
            case 120:
            case 269:
                statCode = "a22-p8";
                break;
            case 200:
                statCode = "a22-p12";
                break;
            case 204:
                statCode = "a22-p2";
                break;
            case 205:
                statCode = "a22-p3";
                break;
            case 210:
            case 211:
                statCode = "a22-p13";
                break;
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
            case 256:
            case 257:
            case 258:
            case 259:
                statCode = "a22-p14";
                break;
            case 260:
                statCode = "a22-p15";
                break;
            case 261:
                statCode = "a22-p10";
                break;
            case 262:
                statCode = "a22-p11";
                break;
            case 272:
            case 273:
                statCode = "a22-p5";
                break;
            case 276:
                statCode = "a22-p4";
                break;
            case 263:
            case 264:
            case 265:
            case 266:
                statCode = "a22-p9";
                break;
            case 267:
            case 270:
                statCode = "a22-p6";
                break;
            case 268:
            case 271:
                statCode = "a22-p7";
                break;
            case 277:
            case 278:
                statCode = "a22-p1";
                break;
            default:
                statCode = "a22-p16";
                break;
        }
        return statCode;
    }

}
