/*
 * Drives a one-screen purchase panel: it fetches an order quote, shows the price, coupon and
 * payment choices, then pays through Weixin, Alipay or the wallet balance and reports success to a
 * listener. toBuy loads the quote on a worker thread and hands the status to handlerPayInfo, which
 * fills the views and shows the panel. The pay button then dispatches to payWeixin, payAli or
 * payAccount. Their results come back through handlerOrderSuccess, handlerAccountPayFinished or
 * handlerThirdPayFinished. Price, coupon and payType fields are shared state: worker threads write
 * them, and main-thread handlers read them after the message arrives. Third-party payments end in
 * a confirm dialog that polls the server through askServer.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.SetPayInfoActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *
 * 帮我读书卡购买
 *
 */

public class BuyLayout extends RelativeLayout implements PurchaseCouponListLayout.OnSelectedListener {

	/**
	 * Host activity, used for dialogs, tips, resources and starting activities. Only the
	 * (ActivityBase, String) constructor sets it, so every other member assumes that constructor
	 * was used.
	 */
	private ActivityBase activityBase;
	private View contentView;
	private RelativeLayout layoutRelBuy,layoutRelBuyHead,layoutRelClose,layoutRelPhoto,layoutRelCoupon,layoutRelLoadingdialog;
	private LinearLayout layoutLineBookinfo,layoutBuyInfo,layoutBuyInfoBg;
	private TextView tvBookTitle,tvBookAuthor,tvBuyCurrentPrice,tvBuyOriginalPrice,
			tvCoupon,tvCouponTitle,tvTip1,tvChoiceWeixinpay,tvChoiceWeixinpayNoinstall,
			tvChoiceAlipay,tvChoiceAccountpay,tvUserbalance,tvNoRealName,tvBuyTitle;
	private ImageView ivBuyPhoto,ivBuyIcon,ivBuyClose,imgDirect,ivWeixinpayIcon,ivChoiceWeixinpay,ivAlipayIcon,ivChoiceAlipay,ivAccountpayIcon,ivChoiceBalancepay;
	private Button btnPay;
	private RelativeLayout rlChoiceweixinpay,rlChoicealipay,rlChoiceaccountpay;
	private View divider10,divider11,divider13,divider14,divider7;
	private PurchaseCouponListLayout purchaseCouponListLayout;
	private LinearLayout layoutRelPaytype;
    private ShowLoadingTiShiDialog tishi;
	/**
	 * messageerr holds the last URL-decoded "message" from any request. Worker threads write it
	 * and the handlers show it for status 10001. token comes from the quote response and must be
	 * non-empty and not "-1" for payAccount to send anything.
	 */
	private String messageerr="",token="",cardname="";
	/**
	 * Set by payWeixin or payAli from the server's "orderid". askServer uses it to query the order
	 * and cancelPayOrder uses it to cancel, so those two only make sense after a third-party order
	 * was created.
	 */
	public String orderID="";
	/**
	 * Quote values come from toBuy's response. payAmout is the amount actually charged:
	 * setCouponSelectStyle or unUseableCoupon derive it, and the pay requests and the balance
	 * checks in setPayType read it.
	 */
	private double economizationpcprice,displaypcprice,price,
			preferentialpcprice,preferentialiosprice,walletbalance,payAmout=0.0,givescoreamount;
	/**
	 * payType is -1 (nothing chosen), 3 (payWeixin), 4 (payAli) or 1 (payAccount), as the pay
	 * button's switch dispatches. A paystatus of 0 blocks balance payment behind a security-setup
	 * dialog.
	 */
	private int iswalletverify,paystatus=-1,accountstatus,payType=-1,cardtype,
			ispreferential,preferentialmode;
	private OnPayResultListener onPayResultListener;
	private IWXAPI api;
	/**
	 * Decided once in initData. When false, the Weixin row never changes payType and is drawn with
	 * the disabled icon.
	 */
	private boolean installedWeixinAPK=false;
	private String defaultSelect;//默认选中的支付方式 1:微信 2:支付宝
	private boolean hideWeixin,hideAlipay;//是否隐藏支付方式入口，0=隐藏，1=显示
	private int scrollCouponY = 0, onsale = 0;//是否在售
	private String host;
	/**
	 * The Alipay result code. payWeixin resets it to null, and the Alipay callback sets it.
	 * onActivityResume queries the server only while it is null or empty.
	 */
	public String resultStatus;
	public PayFinishedConfirmDialog payFinishedConfirmDialog;
	/**
	 * Each string is appended verbatim to its request URL, with nothing inserted between it and
	 * the preceding parameter.
	 */
	private String
			orderInfoApiParameters = "",//请求订单所需参数
			aliPayApiParameters = "",//请求支付宝所需参数
			wxPayApiParameters = "",//请求微信所需参数
			accountPayApiParameters = "",//请求余额所需参数
			apiPath = "";//支付接口

	private int overplusdays;//剩余天数
	private double overplusgiveamount;//剩余赠送金额

	//会员协议相关
	private TextView vipClause;//会员协议
	private ImageView iconVipClause;//是否同意会员协议图标
	/**
	 * Starts true, which matches the pay button's initial enabled look. The icon's click listener
	 * toggles both together.
	 */
	private boolean vipClauseIsSelected = true;//会员协议是否选中

	/**
	 * Layout-inflation constructor: it neither inflates the panel nor sets activityBase, so none
	 * of the views are bound.
	 */
	public BuyLayout(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);

	}
	/**
	 * Same as above; only the (ActivityBase, String) constructor builds a working panel.
	 */
	public BuyLayout(Context context, AttributeSet attrs){
		super(context, attrs);

	}
	/**
	 * initView must run before initData, because initData sets visibility and icons on views that
	 * initView binds. The panel starts GONE and becomes visible only when handlerPayInfo gets
	 * status 1 with the product on sale.
	 */
	public BuyLayout(ActivityBase context,String host){
		super(context);
		this.activityBase = context;
		this.host=host;
		LayoutInflater.from(context).inflate(R.layout.frame_buy_read_card,this);
		initView();
		initData();
		this.setVisibility(GONE);
	}

	/**
	 * Any exception from the superclass here is printed and swallowed instead of propagating.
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
	 * Binds every child view and wires the click listeners. The whole body sits in one try, so a
	 * missing id stops binding at that point and leaves later fields null.
	 */
	private void initView(){
		try {
			contentView = this;
			layoutRelBuy = (RelativeLayout)findViewById(R.id.layout_rel_buy);
			layoutBuyInfo = (LinearLayout)contentView.findViewById(R.id.layout_buy_info);

			layoutRelBuyHead = (RelativeLayout)contentView.findViewById(R.id.layout_rel_buy_head);
			layoutRelClose = (RelativeLayout)contentView.findViewById(R.id.layout_rel_close);
			ivBuyClose = (ImageView)contentView.findViewById(R.id.iv_buy_close);
			tvBuyTitle = (TextView)contentView.findViewById(R.id.tv_buy_title);
			divider14 = contentView.findViewById(R.id.divider14);

			layoutBuyInfoBg = (LinearLayout)contentView.findViewById(R.id.layout_buy_info_bg);
			layoutLineBookinfo = (LinearLayout)contentView.findViewById(R.id.layout_line_bookinfo);
			layoutRelPhoto = (RelativeLayout)contentView.findViewById(R.id.layout_rel_photo);
			ivBuyPhoto = (ImageView)contentView.findViewById(R.id.iv_buy_photo);
			ivBuyIcon = (ImageView)contentView.findViewById(R.id.iv_buy_icon);
			tvBookTitle = (TextView)contentView.findViewById(R.id.tv_book_title);
			tvBookAuthor = (TextView)contentView.findViewById(R.id.tv_book_author);
			tvBuyCurrentPrice = (TextView)contentView.findViewById(R.id.tv_buy_current_price);

			divider7 = contentView.findViewById(R.id.divider7);
			tvBuyOriginalPrice = (TextView)contentView.findViewById(R.id.tv_buy_original_price);

			divider13 = contentView.findViewById(R.id.divider13);
			layoutRelCoupon = (RelativeLayout)contentView.findViewById(R.id.layout_rel_coupon);
			tvCouponTitle = (TextView)contentView.findViewById(R.id.tv_coupon_title);
			tvCoupon = (TextView)contentView.findViewById(R.id.tv_coupon);
			imgDirect = (ImageView)contentView.findViewById(R.id.imgDirect);
			tvTip1 = (TextView)contentView.findViewById(R.id.tv_tip1);
			layoutRelPaytype = (LinearLayout)contentView.findViewById(R.id.layout_rel_paytype);

			rlChoiceweixinpay = (RelativeLayout)contentView.findViewById(R.id.rl_choiceweixinpay);
			ivWeixinpayIcon = (ImageView)contentView.findViewById(R.id.iv_weixinpay_icon);
			tvChoiceWeixinpay = (TextView)contentView.findViewById(R.id.tv_choice_weixinpay);
			tvChoiceWeixinpayNoinstall = (TextView)contentView.findViewById(R.id.tv_choice_weixinpay_noinstall);
			ivChoiceWeixinpay = (ImageView)contentView.findViewById(R.id.iv_choice_weixinpay);
			divider10 = contentView.findViewById(R.id.divider10);

			rlChoicealipay = (RelativeLayout)contentView.findViewById(R.id.rl_choicealipay);
			ivAlipayIcon = (ImageView)contentView.findViewById(R.id.iv_alipay_icon);
			tvChoiceAlipay = (TextView)contentView.findViewById(R.id.tv_choice_alipay);
			ivChoiceAlipay = (ImageView)contentView.findViewById(R.id.iv_choice_alipay);
			divider11 = contentView.findViewById(R.id.divider11);

			rlChoiceaccountpay = (RelativeLayout)contentView.findViewById(R.id.rl_choiceaccountpay);
			ivAccountpayIcon = (ImageView)contentView.findViewById(R.id.iv_accountpay_icon);
			tvChoiceAccountpay = (TextView)contentView.findViewById(R.id.tv_choice_accountpay);
			tvUserbalance = (TextView)contentView.findViewById(R.id.tv_userbalance);
			tvNoRealName = (TextView)contentView.findViewById(R.id.tv_no_realname);
			ivChoiceBalancepay = (ImageView)contentView.findViewById(R.id.iv_choice_balancepay);

			btnPay = (Button)contentView.findViewById(R.id.btn_pay);
			iconVipClause = (ImageView) contentView.findViewById(R.id.icon_vip_clause);
			vipClause = (TextView) contentView.findViewById(R.id.vip_clause);

			// Unchecking the agreement greys out the pay button and makes it unclickable. Checking
			// it again restores the button's colors and clickability.
			iconVipClause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vipClauseIsSelected){
						vipClauseIsSelected = false;
						iconVipClause.setImageResource(R.drawable.icon_vip_clause_unselected);
						btnPay.setBackgroundResource(R.drawable.shape_cant_pay_btn_bg);
						btnPay.setTextColor(0xffb2b2b2);
						btnPay.setClickable(false);
					}else {
						vipClauseIsSelected = true;
						iconVipClause.setImageResource(R.drawable.icon_vip_clause_selected);
						btnPay.setBackgroundResource(R.drawable.shape_pay_btn_bg);
						btnPay.setTextColor(0xffffffff);
						btnPay.setClickable(true);
					}
				}
			});
			// Opens BrowserActivity with frompage "vipAgreeMent" to show the agreement text.
			vipClause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activityBase, BrowserActivity.class);
					intent.putExtra("frompage", "vipAgreeMent");
					activityBase.startActivity(intent);
				}
			});
			layoutRelLoadingdialog = (RelativeLayout) contentView.findViewById(R.id.layout_rel_loadingdialog);

			layoutRelClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyLayout.this.setVisibility(GONE);
				}
			});

			// Taps are ignored unless Weixin is installed, so payType cannot become 3 on a device
			// without it.
			rlChoiceweixinpay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (installedWeixinAPK){
						payType = 3;
						setPayType();
					}
				}
			});
			rlChoicealipay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					payType = 4;
					setPayType();
				}
			});
			// The balance row only takes effect when the wallet covers the charge. For example, a
			// balance of 10.00 against a payAmout of 12.00 leaves payType unchanged.
			rlChoiceaccountpay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (walletbalance>=payAmout){
						payType = 1;
						setPayType();
					}
				}
			});
			// Opens the coupon list unless the quote's couponusecondition was -1.
			layoutRelCoupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(purchaseCouponListLayout.getCouponUsecondition() != -1){
						purchaseCouponListLayout.showCouponList(true);
					}
				}
			});
			// Checks in order: a method was chosen, balance payment needs no security setup, and
			// the network is up. Only then does it lock the button and start the chosen payment.
			btnPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (payType==-1){
						activityBase.ShowTiShi("请选择支付方式", 3000);
						return;
					}
					if (payType==1){
						// With paystatus 0 the panel is hidden and the user is offered the
						// safety-setting page instead of paying.
						if(paystatus==0){//需要设置支付密码
							ChoiceDialog choiceDialog = new ChoiceDialog(activityBase,activityBase.IsNightMode);
							choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
							choiceDialog.setRightText("去设置").setTextColor(0xff11d16d);
							choiceDialog.setTitle("安全设置");
							choiceDialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
							choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
							choiceDialog.show();
							BuyLayout.this.setVisibility(GONE);
							choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
								@Override
								public boolean onLeftClick(String s) {
									EventBus.getDefault().post(new EventModel<Integer>(4103));
									return false;
								}

								@Override
								public boolean onRightClick(String s) {
									Intent intent=new Intent();
									intent.putExtra("topage","safesetting");
									intent.setClass(activityBase, SetPayInfoActivity.class);
									activityBase.startActivity(intent);
									return false;
								}

								@Override
								public boolean onCentreClick() {
									return false;
								}
							});
							return;
						}

					}

					//防止快速点击
					if(!NetworkManager.isConnection()){
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						return;
					}
					// The button stays disabled until handlerOrderSuccess or
					// handlerAccountPayFinished re-enables it. Each payment path eventually posts
					// to one of them.
					btnPay.setEnabled(false);
                    tishi.showTiShiDialog("正在购买中");
					// A zero charge, e.g. payAmout 0.00 from a type-5 coupon, always goes through
					// the balance endpoint, whichever method is selected.
					if (payAmout==0){
						payAccount();
					}else {
						switch (payType){
							case 3:
								payWeixin();
								break;
							case 4:
								payAli();
								break;
							case 1:
								payAccount();
								break;
						}
					}
				}
			});
			layoutRelLoadingdialog.setVisibility(GONE);

			// Keeps anti-aliasing while adding the strike-through, since setFlags replaces all
			// paint flags.
			tvBuyOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线

			// The coupon list is added as a child of layoutRelBuy and padded down by the status
			// bar height. It receives the coupon text view and the info panel, and reports
			// selections back through onSelected and unUseableCoupon.
			int statusbarhight = CommClass.getStatusBarHeight(activityBase);
			purchaseCouponListLayout = new PurchaseCouponListLayout(activityBase,tvCoupon,layoutBuyInfo);
			purchaseCouponListLayout.layoutLineCoupon.setPadding(0,statusbarhight,0,0);
			purchaseCouponListLayout.setOnSelectedListener(this);
			layoutRelBuy.addView(purchaseCouponListLayout);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the Weixin API with the app id from resources, creates the loading and confirm
	 * dialogs, and applies the stored settings. Those settings decide which payment rows show and
	 * which one starts selected.
	 */
	private void initData(){
		//注册微信sdk
		String APP_ID = activityBase.getResources().getString(R.string.appid_weixinpay);
		api = WXAPIFactory.createWXAPI(activityBase, APP_ID);
		api.registerApp(APP_ID);

        tishi = new ShowLoadingTiShiDialog(activityBase);

		payFinishedConfirmDialog = new PayFinishedConfirmDialog(activityBase,"0");
		// Confirming "paid" in the dialog starts a server-side order query. Cancelling does
		// nothing here.
		payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
			@Override
			public void onFinished() {
				askServer();
			}

			@Override
			public void onCancel() {

			}
		});

		if(CommClass.IsInstalledAPK("com.tencent.mm")){
			installedWeixinAPK = true;
		}else{
			installedWeixinAPK = false;
		}

		// A stored value of exactly "0" hides the row. Any other value, including a missing one,
		// leaves it visible.
		hideWeixin = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowWeixin"),"0");
		hideAlipay = TextUtils.equals(SettingHelper.getInstance().ReadItem("vipBuyShowAlipay"),"0");
		if(hideWeixin){
			rlChoiceweixinpay.setVisibility(GONE);
		}else {
			rlChoiceweixinpay.setVisibility(VISIBLE);
		}
		if(hideAlipay){
			rlChoicealipay.setVisibility(GONE);
		}else {
			rlChoicealipay.setVisibility(VISIBLE);
		}

		// Preselection: with Weixin installed, defaultSelect "1" picks Weixin and "2" picks
		// Alipay, each only if that row is not hidden. Without Weixin, only "2" with a visible
		// Alipay row picks anything. Otherwise payType stays -1.
		defaultSelect = SettingHelper.getInstance().ReadItem("vipBuyDefaultSelect");
		if(installedWeixinAPK){//安装微信
			tvChoiceWeixinpay.setTextColor(0xff000000);
			tvChoiceWeixinpayNoinstall.setVisibility(GONE);
			if(TextUtils.equals(defaultSelect,"1") && !hideWeixin){//选中微信
				payType = 3;
				ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select);
				ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
			}else if(TextUtils.equals(defaultSelect,"2") && !hideAlipay){//选中支付宝
				payType = 4;
				ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select_unable);
				ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_select);
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
			}else {// 其他情况（安装微信，默认选中微信，但是微信设置隐藏 等情况）不选中任何支付方式
				ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_unselect);
				ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
			}

		}else {//没有安装微信
			tvChoiceWeixinpay.setTextColor(0xff666666);
			tvChoiceWeixinpayNoinstall.setVisibility(VISIBLE);
			ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select_unable);
			if(TextUtils.equals(defaultSelect,"2") && !hideAlipay){//选中支付宝
				payType = 4;
				ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_select);
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
			}else{//其他情况（没安装微信，默认支付宝，但是支付宝设置不显示）不选中任何支付方式
				ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
			}
		}
	}

	/**
	 * Stores the request parameters, then fetches the order quote off the main thread. The loading
	 * overlay shows while it runs. Only a parsed response posts its status to handlerPayInfo.
	 */
	public void toBuy(final String api_path,String orderinfoApiParameters, String alipayApiParameters,String wxpayApiParameters, String accountpayApiParameters){
		this.orderInfoApiParameters=orderinfoApiParameters;
		this.aliPayApiParameters=alipayApiParameters;
		this.wxPayApiParameters=wxpayApiParameters;
		this.accountPayApiParameters=accountpayApiParameters;
		this.apiPath=api_path;

		if(!NetworkManager.isConnection()){
			activityBase.ShowTiShi("当前网络异常，请稍后重试");
			return;
		}

		layoutRelLoadingdialog.setVisibility(VISIBLE);

		//获取订单信息
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					// The quote URL is host + "/ajax/" + api_path + "?" + CommClass.urlparam +
					// orderInfoApiParameters.
					String serverToken = RequestServerUtil.GetDataStringWithHost(host + "/ajax/" + apiPath + "?" + CommClass.urlparam + orderInfoApiParameters,true);

					// An empty reply or the literal "-2000" is not parsed and posts no message.
					if(!TextUtils.isEmpty(serverToken) && !serverToken.equals("-2000")){
						JSONObject jso = new JSONObject(serverToken);
						final int status = jso.getInt("status");
						// messageerr is refreshed before the status check, so handlerPayInfo can
						// show it for status 10001.
						if(!jso.isNull("message")){
							messageerr = URLDecoder.decode(jso.getString("message"),CommClass.DEFAULT_CODE);
						}
						if(status == 1){
							// All of these fields are required. If any key is missing, getInt or
							// getDouble throws, the catch posts -100, and the network error tip is
							// shown.
							cardtype = jso.getInt("cardtype");
							cardname = URLDecoder.decode(jso.getString("cardname"),CommClass.DEFAULT_CODE);
							givescoreamount = jso.getDouble("givescoreamount");
							price = jso.getDouble("pcprice");
							ispreferential = jso.getInt("ispreferential");
							preferentialmode = jso.getInt("preferentialmode");
							preferentialpcprice = jso.getDouble("preferentialpcprice");
							preferentialiosprice = jso.getDouble("preferentialiosprice");
							displaypcprice = jso.getDouble("displaypcprice");
							economizationpcprice = jso.getDouble("economizationpcprice");
							iswalletverify = jso.getInt("iswalletverify");
							paystatus = jso.getInt("paystatus");
							accountstatus = jso.getInt("accountstatus");
							token = URLDecoder.decode(jso.getString("token"),CommClass.DEFAULT_CODE);
							walletbalance = jso.getDouble("walletbalance");
							onsale = jso.getInt("onsale");
							//优惠券
							purchaseCouponListLayout.setCouponUsecondition(jso.getInt("couponusecondition"));
							if(purchaseCouponListLayout.getCouponUsecondition() != -1){
								//优惠券信息+列表
								purchaseCouponListLayout.initCouponListData(jso);
							}
						}
						// The raw server status is forwarded, not just success, so codes such as
						// 10001 reach the handler.
						handlerPayInfo.sendEmptyMessage(status);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					handlerPayInfo.sendEmptyMessage(-100);
				}
			}
		});
	}

	//判断优惠卷列表是否显示
	public boolean testSelectCouponIsVisible(){
		try{
			if(purchaseCouponListLayout.layoutLineCoupon != null){
				return purchaseCouponListLayout.layoutLineCoupon.getVisibility() == View.VISIBLE;
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	public void closeSelectCoupon(){
		try{
			if(purchaseCouponListLayout != null){
				//重置优惠卷列表
				purchaseCouponListLayout.restoreCashConponListStatus();
				//隐藏优惠卷界面
				purchaseCouponListLayout.showCouponList(false);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread and renders the quote that toBuy's worker stored in the fields.
	 * Whatever the status, it hides the loading overlay first.
	 */
	private Handler handlerPayInfo =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				layoutRelLoadingdialog.setVisibility(GONE);
				int status = msg.what;
				switch (status){
					case 1:
						// An onsale of 0 shows the off-shelf dialog and leaves the panel hidden.
						if(onsale == 0){
							ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
						}else {
							tvBookTitle.setText(cardname);
							String cardTypeStr = "";
							// cardtype 1, 2 and 3 add a period suffix to the price. Any other
							// value adds nothing.
							if(cardtype ==1){
								cardTypeStr = "/1个月";
							}else if(cardtype ==2){
								cardTypeStr = "/3个月";
							}else if(cardtype ==3){
								cardTypeStr = "/12个月";
							}
							// An ispreferential of 1 shows preferentialpcprice instead of pcprice.
							// Any other value leaves the price text untouched.
							if(ispreferential ==0){
								tvBuyCurrentPrice.setText("¥"+CommClass.decimalFormat4.format(price)+cardTypeStr);
							}else if(ispreferential ==1){
								tvBuyCurrentPrice.setText("¥"+CommClass.decimalFormat4.format(preferentialpcprice)+cardTypeStr);
							}

							// The struck-through original price, its divider and the badge icon
							// show only when economizationpcprice is positive.
							if(economizationpcprice<=0){
								tvBuyOriginalPrice.setVisibility(GONE);
								divider7.setVisibility(GONE);
								ivBuyIcon.setVisibility(GONE);
							}else {
								tvBuyOriginalPrice.setText("¥"+CommClass.decimalFormat4.format(displaypcprice));
								tvBuyOriginalPrice.setVisibility(VISIBLE);
								divider7.setVisibility(VISIBLE);
								ivBuyIcon.setVisibility(VISIBLE);
							}

							//优惠券可用判断
							if(purchaseCouponListLayout.getCouponUsecondition() == -1){
								layoutRelCoupon.setEnabled(false);
								tvCoupon.setText("该产品不可使用优惠券");
								imgDirect.setVisibility(GONE);
							}else if(ispreferential == 1 && preferentialmode == 1) {
								layoutRelCoupon.setEnabled(false);
								tvCoupon.setText("该产品不可使用优惠券");
								imgDirect.setVisibility(GONE);
							}else if(ispreferential == 1 && preferentialmode == 2) {
								layoutRelCoupon.setEnabled(false);
								tvCoupon.setText("限时购不可使用优惠券");
								imgDirect.setVisibility(GONE);
							}else {
								if (purchaseCouponListLayout.getCouponNum() == 0) {
									layoutRelCoupon.setEnabled(false);
									imgDirect.setVisibility(GONE);
								} else {
									layoutRelCoupon.setEnabled(true);
									imgDirect.setVisibility(VISIBLE);
								}
							}
							//余额支付是否显示
							if(accountstatus == 2 || accountstatus == 5 ){
								rlChoiceaccountpay.setVisibility(GONE);
							}else if(accountstatus == 0 || accountstatus == 3 || accountstatus == 4){
								rlChoiceaccountpay.setVisibility(VISIBLE);
								tvNoRealName.setVisibility(VISIBLE);
							}else if(accountstatus == 1){
								rlChoiceaccountpay.setVisibility(VISIBLE);
								tvNoRealName.setVisibility(GONE);
							}

							tvUserbalance.setText("(剩余¥"+ CommClass.decimalFormat.format(walletbalance)+")");

							layoutRelBuy.setVisibility(VISIBLE);
							layoutBuyInfo.setVisibility(VISIBLE);

							//初始化默认支付方式
							if(installedWeixinAPK){//安装微信
								if(TextUtils.equals(defaultSelect,"1") && !hideWeixin){//选中微信
									payType = 3;
								}else if(TextUtils.equals(defaultSelect,"2") && !hideAlipay){//选中支付宝
									payType = 4;
								}
							}else {//没有安装微信
								if(!hideAlipay) {//选中支付宝
									payType = 4;
								}
							}

							// setCouponSelectStyle must run first: it sets payAmout, which
							// setPayType compares with the wallet balance.
							setCouponSelectStyle();
							setPayType();
							BuyLayout.this.setVisibility(VISIBLE);
						}
						break;
					case -100:
					case -1000:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
					case 10001:
						activityBase.ShowTiShi(messageerr);
						break;
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};
	//-------------------------------------------------------------------------支付微信开始
	private void payWeixin(){
		try {
			resultStatus = null;
			if(NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							// The order request carries paytype=3, the current payAmout and the
							// selected coupon ids, then wxPayApiParameters.
							String serverToken = RequestServerUtil.GetDataStringSupportPostGuest(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/PayHandler.ashx?" + CommClass.urlparam + "&paytype=3&payamount="+payAmout+"&couponid="+purchaseCouponListLayout.getCouponIDs() + wxPayApiParameters, "",true);
							MLog.i("get server pay params:", serverToken);

							if (TextUtils.isEmpty(serverToken) || serverToken.equals("-2000")) {
								handlerOrderSuccess.sendEmptyMessage(-100);
								return;
							}
							JSONObject jso = new JSONObject(serverToken);
							int status = jso.getInt("status");
							if (!jso.isNull("message")) {
								messageerr = URLDecoder.decode(jso.getString("message"), CommClass.DEFAULT_CODE);
							}
							if (status == 1) {
								// Every signing field except the fixed packageValue comes from the
								// server. extData carries the order id so it returns with the
								// Weixin response.
								PayReq req = new PayReq();
								req.appId = activityBase.getResources().getString(R.string.appid_weixinpay);
								req.partnerId = activityBase.getResources().getString(R.string.appid_weixinpay_partnerId);
								req.prepayId = jso.getString("prepay_id");
								req.nonceStr = jso.getString("nonce_str");
								req.timeStamp = jso.getString("timestamp");
								req.packageValue = "Sign=WXPay";
								req.extData = jso.getString("orderid");
								req.sign = jso.getString("sign");
								orderID = jso.getString("orderid");
								api.sendReq(req);
								// Posting 1 right after sendReq shows the "payment in progress"
								// confirm dialog through handlerOrderSuccess while the Weixin app
								// is open.
								handlerOrderSuccess.sendEmptyMessage(1);
							}else {
								handlerOrderSuccess.sendEmptyMessage(status);
							}
						} catch (Exception e) {
							handlerOrderSuccess.sendEmptyMessage(-100);
							e.printStackTrace();
						}
					}
				});
			}else {
				handlerOrderSuccess.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------支付微信结束
	//-------------------------------------------------------------------------支付支付宝开始
	private void payAli() {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							final String serverToken = RequestServerUtil.GetDataStringSupportPostGuest(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/PayHandler.ashx?" + CommClass.urlparam + "&paytype=4&payamount="+payAmout+"&couponid="+purchaseCouponListLayout.getCouponIDs()+aliPayApiParameters, "", true);
							MLog.i("get server pay params:", serverToken);

							if (TextUtils.isEmpty(serverToken) || serverToken.equals("-2000")) {
								handlerOrderSuccess.sendEmptyMessage(-100);
								return;
							}

							JSONObject jso = new JSONObject(serverToken);
							int status = jso.getInt("status");
							if (!jso.isNull("message")) {
								messageerr = URLDecoder.decode(jso.getString("message"), CommClass.DEFAULT_CODE);
							}
							if (status == 1) {
								final String payParams = jso.getString("orderstr");
								orderID = jso.getString("orderid");

								PayTask alipay = new PayTask(activityBase);
								final Map<String, String> result = alipay.payV2(payParams, true);
								handlerOrderSuccess.sendEmptyMessage(1);
								// Ordering on the main looper: message 1 is sent just above,
								// before this runnable is posted, so it is handled first. On a
								// non-"9000" result, the -200 it sends is queued after that 1. So
								// the confirm dialog is shown first, then dismissed and the order
								// cancelled.
								activityBase.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											MLog.i("支付结果信息", "--" + result.get("result"));
											// A resultStatus of "9000" goes straight to the server
											// query. Anything else, or null, becomes a -200
											// message with the code as errcode, which cancels the
											// order.
											resultStatus = result.get("resultStatus");
											// 判断resultStatus 为“9000”则代表支付成功
											if (resultStatus != null && resultStatus.equals("9000")) {
												askServer();
											} else {
												// 判断resultStatus 为非“9000”则代表可能支付失败
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putInt("status", -200);
												bundle.putString("errcode", resultStatus);
												msg.setData(bundle);
												handlerThirdPayFinished.sendMessage(msg);
											}
										} catch (Exception ex) {
											handlerThirdPayFinished.sendEmptyMessage(-200);
											ex.printStackTrace();
										}
									}
								});
							}else {
								handlerOrderSuccess.sendEmptyMessage(status);
							}
						} catch (Exception e) {
							handlerOrderSuccess.sendEmptyMessage(-100);
							e.printStackTrace();
						}
					}
				});
			}else {
				handlerOrderSuccess.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//-------------------------------------------------------------------------支付支付宝结束
	//-------------------------------------------------------------------------使用余额支付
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
							// Sends paytype=1 with payamount, coupon ids and the URL-encoded
							// token, followed by accountPayApiParameters.
							String serverToken = RequestServerUtil.GetDataStringWithHost(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/payhandler.ashx?" + CommClass.urlparam + "&payamount="+payAmout+"&paytype=1&couponid="+purchaseCouponListLayout.getCouponIDs()+"&token=" + URLEncoder.encode(token, CommClass.DEFAULT_CODE) + accountPayApiParameters, "", true);
							MLog.i("get server pay result:", serverToken);

							// {"status":1}
							if (!TextUtils.isEmpty(serverToken)) {
								JSONObject jso = new JSONObject(serverToken);
								if (!jso.isNull("message"))
									messageerr = URLDecoder.decode(jso.getString("message"), CommClass.DEFAULT_CODE);
								int status = jso.getInt("status");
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
			}else {
				handlerAccountPayFinished.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------使用余额支付结束

	private void setPayType() {
		try {
			if (walletbalance < payAmout && payType == 1){//判断余额，不够切换到微信或者支付宝
				if(installedWeixinAPK){//安装微信
					if(TextUtils.equals(defaultSelect,"1") && !hideWeixin){//选中微信
						payType = 3;
					}else if(TextUtils.equals(defaultSelect,"2") && !hideAlipay){//选中支付宝
						payType = 4;
					}
				}else {//没有安装微信
					if(!hideAlipay) {//选中支付宝
						payType = 4;
					}
				}
			}
			// Cases 3 and 4 do not touch the balance icon. The accountstatus block below sets it
			// to unselected or disabled.
			switch (payType){
				case 3:
					ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_select);
					ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
					break;
				case 4:
					if(installedWeixinAPK){//安装微信
						ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_unselect);
					}
					ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_select);
					break;
				case 1:
					if(installedWeixinAPK){//安装微信
						ivChoiceWeixinpay.setBackgroundResource(R.drawable.recharge_unselect);
					}
					ivChoiceAlipay.setBackgroundResource(R.drawable.recharge_unselect);
					ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select);
					break;
			}

			// accountstatus 0, 3 or 4 always disables the balance row. The balance text turns red
			// when it is short of payAmout and black otherwise.
			if(accountstatus == 0 || accountstatus == 3 || accountstatus == 4){//未实名，余额不可用
				ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select_unable);
				rlChoiceaccountpay.setEnabled(false);
				if(walletbalance < payAmout){
					tvUserbalance.setTextColor(0xFFFF3B30);
				}else {
					tvUserbalance.setTextColor(0xFF000000);
				}
			}else if(accountstatus == 1){//已实名，余额充足时可用
				// For status 1 the row is usable only when the balance is at least payAmout. When
				// it is, the icon is reset to unselected unless balance is the current method.
				if(walletbalance < payAmout){
					ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_select_unable);
					rlChoiceaccountpay.setEnabled(false);
					tvUserbalance.setTextColor(0xFFFF3B30);
				}else {
					if(payType != 1){
						ivChoiceBalancepay.setBackgroundResource(R.drawable.recharge_unselect);
					}
					rlChoiceaccountpay.setEnabled(true);
					tvUserbalance.setTextColor(0xFF000000);
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 设置结算汇总支付信息
	 */
	public void setCouponSelectStyle(){
		try {
			final int type  = purchaseCouponListLayout.getCouponType();
			double  preferential = purchaseCouponListLayout.getCouponPreferential();
			final int couponUsecondition = purchaseCouponListLayout.getCouponUsecondition();

			if(ispreferential == 1 && preferentialmode == 1){
				tvCoupon.setTextColor(0xFF8B919B);
				payAmout = preferentialpcprice;
			}else if(ispreferential == 1 && preferentialmode == 2){
				tvCoupon.setTextColor(0xFF8B919B);
				payAmout = preferentialpcprice;
			}else {
				// Types 0, 1 and 2 mean no coupon is applied, so the text stays grey. Any other
				// type turns it red.
				if (type == 0 || type == 1 || type == 2) {//未使用优惠券
					tvCoupon.setTextColor(0xFF8B919B);
				} else {
					tvCoupon.setTextColor(0xFFFF4E44);
				}

				// The coupon base is preferentialpcprice when ispreferential is 1, otherwise
				// pcprice.
				double payAccount = 0.00;
				if(ispreferential == 1){
					payAccount = preferentialpcprice;
				}else {
					payAccount = price;
				}

				switch (type) {
					case 0://没有优惠卷
						payAmout = payAccount;
						if(couponUsecondition != -1){
							tvCoupon.setText("暂无优惠券");
						}
						break;
					case 1://没有可用优惠卷
						payAmout = payAccount;
						if(couponUsecondition != -1){
							tvCoupon.setText("暂无可用优惠券");
						}
						break;
					case 2://暂不使用优惠卷
						payAmout =payAccount;
						if(couponUsecondition != -1){
							tvCoupon.setText("暂不使用优惠券");
						}
						btnPay.setText("确认支付"+"¥"+ CommClass.decimalFormat4.format(payAmout));
						break;
					case 3://现金抵用
					case 6://书券类型
						// Cash and book coupons are subtracted through BigDecimal built from
						// strings, avoiding binary double error. For example, 30.0 minus 5.0 gives
						// 25.0.
						BigDecimal b1 = new BigDecimal(String.valueOf(payAccount));
						//现金金额preferential
						BigDecimal b2 = new BigDecimal(String.valueOf(preferential));
						tvCoupon.setText("-¥" + CommClass.decimalFormat4.format(preferential));
						payAmout = (b1.subtract(b2)).doubleValue();
						break;
					case 4://折扣抵用
						// The discount is cut, not rounded, to two decimals. For example, 19.99 ×
						// 0.85 formats as "16.9915", the substring keeps "16.99", and the text
						// reads 8折 with the 3.00 difference, since (int)(0.85 × 10) is 8.
						String discountPrice = new DecimalFormat("0.0000").format(payAccount * preferential);
						discountPrice = discountPrice.substring(0, discountPrice.indexOf(".") + 3);
						BigDecimal b3 = new BigDecimal(discountPrice);
						BigDecimal b4 = new BigDecimal(String.valueOf(payAccount));
						tvCoupon.setText((int) (preferential * 10) + "折(-¥" + CommClass.decimalFormat4.format(b4.subtract(b3).doubleValue()) + ")");
						payAmout = b3.doubleValue();
						btnPay.setText("确认支付"+"¥"+ CommClass.decimalFormat4.format(payAmout));
						break;
					case 5:
						// A type-5 coupon makes the order free, which the pay button then routes
						// through payAccount.
						payAmout = 0.00;
						tvCoupon.setText("0元购书券");
						break;

				}
			}
			// A positive bonus amount reuses the author line for the points text. Otherwise that
			// line keeps its previous text.
			if(givescoreamount > 0){
				tvBookAuthor.setText("赠送"+CommClass.decimalFormat4.format(givescoreamount)+"积分");
			}
			btnPay.setText("确认支付"+"¥"+ CommClass.decimalFormat4.format(payAmout));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends cancelpayorder for orderID from a worker thread. The reply is only logged, not
	 * reported to the UI.
	 */
	public void cancelPayOrder(){
		try {
			if(NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String serverToken = RequestServerUtil.GetDataStringWithHost(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?"+ CommClass.urlparam + "&op=cancelpayorder&docorderid=" + orderID, false);
							MLog.i("get server pay result:", serverToken);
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
	 * Queries the order status and posts the result to handlerThirdPayFinished in a Bundle, not in
	 * msg.what. The pt value is 2 when payType is 4 and 1 otherwise.
	 */
	public void askServer() {
		try{
			if(NetworkManager.isConnection()) {
				tishi.showTiShiDialog("支付确认中");
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						try {
							msg.setData(bundle);
							int pt = payType == 4 ? 2 : 1;
							String serverToken = RequestServerUtil.GetDataStringWithHost(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=productorderquery&pt=" + pt + "&docorderid=" + orderID, true);
							MLog.i("get server pay result:", serverToken);

							if(!TextUtils.isEmpty(serverToken)){
								JSONObject jso = new JSONObject(serverToken);
								int status = jso.getInt("status");
								// Order details are added only for status 1. Every other status is
								// passed through unchanged, and an empty reply becomes -100.
								if(status == 1){
									JSONObject orderjso = jso.getJSONObject("orderinfo");
									int orderstatus = orderjso.getInt("orderstatus");
									double amount = orderjso.getDouble("amount");
									String outorderid = orderjso.getString("outorderid");
									bundle.putInt("orderstatus",orderstatus);
									bundle.putDouble("amount",amount);
									bundle.putString("outorderid",outorderid);
								}
								bundle.putInt("status",status);
							}else {
								bundle.putInt("status",-100);
							}
							handlerThirdPayFinished.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							bundle.putInt("status",-100);
							handlerThirdPayFinished.sendMessage(msg);
						}
					}
				});
			}else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("status",-1000);
				msg.setData(bundle);
				handlerThirdPayFinished.sendMessage(msg);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Handles server query results and Alipay failures. It reads the status from the message
	 * Bundle and always re-enables the confirm dialog's button first.
	 */
	public Handler handlerThirdPayFinished = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				tishi.hide();
				payFinishedConfirmDialog.getBtnPayfinished().setEnabled(true);
				Bundle bundle = msg.getData();
				int status = bundle.getInt("status");
				switch (status){
					case 1:
						payFinishedConfirmDialog.dismiss();
						int orderstatus = bundle.getInt("orderstatus");
						// Order status 1 or 2 shows the "payment not completed" dialog. Status 3
						// or 4 hides the panel and reports payType to the listener. Any other
						// value only dismisses the confirm dialog.
						switch(orderstatus){
							case 1://默认
							case 2://处理中
								ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"支付未完成", "请确认在第三方支付中已完成支付", "我知道了",  Color.parseColor("#FF3B30"));
								payFinishedConfirmDialog.dismiss();
								break;
							case 3://成功
							case 4://订单失效
								BuyLayout.this.setVisibility(GONE);
                                if(onPayResultListener != null){
                                    onPayResultListener.onPaySuccess(payType);
                                }
								break;
						}
						break;
					case -1:
						activityBase.ShowTiShi("未查询到该订单");
						break;
					case -100:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
					// A failed Alipay result cancels the server order and flashes a failure tip
					// for 2000 ms.
					case -200://支付宝支付未成功，取消订单
						cancelPayOrder();
						payFinishedConfirmDialog.dismiss();
						tishi.showTiShiDialogDelayed("购买失败", R.drawable.ic_senderror,2000);
						break;
					case -1000:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Handles order creation for Weixin and Alipay. It always hides the buy panel, hides the
	 * loading dialog and re-enables the pay button before acting on msg.what.
	 */
	private Handler handlerOrderSuccess =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				layoutRelBuy.setVisibility(GONE);
				tishi.hide();
				btnPay.setEnabled(true);
				int status = msg.what;
				switch (status){
					case 1:
						showPayConfirm();
						break;
					case -100:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
					case 10001:
						activityBase.ShowTiShi(messageerr);
						break;
					case -1://价格发生变化
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "价格发生变化，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -2://优惠券已过期
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "优惠券已过期，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -3://优惠券不可用
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "优惠券不可用，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -4://该产品已下架
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -5://已购买过该产品
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
						break;
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Handles the balance payment result, with its own code table (for example, -5 here means
	 * insufficient balance). Only status 1 reports success to the listener.
	 */
	private Handler handlerAccountPayFinished =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				layoutRelBuy.setVisibility(GONE);
				tishi.hide();
				btnPay.setEnabled(true);
				int status = msg.what;
				switch (status){
					case 1:
						BuyLayout.this.setVisibility(GONE);
						if(onPayResultListener != null){
							onPayResultListener.onPaySuccess(payType);
						}
						break;
					case -1://价格发生变化
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "价格发生变化，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -2://优惠券已过期
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "优惠券已过期，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -3://优惠券不可用
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "优惠券不可用，请重试", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -4://该产品已下架
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "该产品已下架", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -5://余额不足
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "余额不足", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -6://账户被冻结
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"账户被冻结","资金账户已被冻结，请联系客服解冻","我知道了",Color.parseColor("#FF4E44"));
						break;
					case -7://账户被锁定
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"账户被锁定","资金账户已被锁定，请找回密码或联系客服","我知道了",Color.parseColor("#FF4E44"));
						break;
					case -8:
						activityBase.ShowTiShi("请先实名认证资金账户");
						break;
					case -9://支付超时
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "支付超时，无法完成支付", "我知道了", Color.parseColor("#FF4E44"));
						break;
					case -11://已购买过该产品
						ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode,"购买失败", "你已经购买过该产品", "我知道了", Color.parseColor("#ff11d16d"));
						break;
					case -100:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						activityBase.ShowTiShi("当前网络异常，请稍后重试");
						break;
					case 10001:
						activityBase.ShowTiShi(messageerr);
						break;

				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Characters 26 to 30 of the notice are "已完成支付", the same label given to the confirm button.
	 * Coloring them red ties the instruction to the button.
	 */
	public void showPayConfirm(){
		try {
			SpannableString spannable = new SpannableString("请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮");
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),26,31,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			layoutRelBuy.setVisibility(GONE);
			payFinishedConfirmDialog.setTitle("支付确认中");
			payFinishedConfirmDialog.setPayconfirmtext1(spannable);
			payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
			payFinishedConfirmDialog.setBtnPayfinished("已完成支付").setBackgroundColor(0xFFFF4E44);
			payFinishedConfirmDialog.setBtnPaycanle("取消支付");
			payFinishedConfirmDialog.show();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The listener receives payType when the payment succeeds, so it can tell which method was
	 * used.
	 */
	public void setOnResultListener(OnPayResultListener onPayResultListener) {
		this.onPayResultListener = onPayResultListener;
	}

	public ShowLoadingTiShiDialog getTishi(){
		return tishi;
	}

	/**
	 * Called when coupons cannot be used: payAmout goes back to the uncouponed base, and the
	 * payment rows are refreshed for that amount.
	 */
	@Override
	public void unUseableCoupon() {
		try {//恢复原支付金额
			if (ispreferential == 1) {
				payAmout = preferentialpcprice;
			} else {
				payAmout = price;
			}
		}catch (Exception ex){
			payAmout = price;
			ex.printStackTrace();
		}
		setPayType();
	}

	public interface OnPayResultListener{
		void onPaySuccess(int ptype);
	}

	@Override
	public void onSelected() {
		setCouponSelectStyle();
	}

	/**
	 * Swaps the product image on the panel for the given drawable resource.
	 */
	public void setIvBuyPhoto(int resId){
		ivBuyPhoto.setImageDrawable(getResources().getDrawable(resId));
	}

	/**
	 * 返回点击
	 */
	public boolean onBackClick() {
		if (testSelectCouponIsVisible()) {
			closeSelectCoupon();
			return false;
		}
		if (this.getVisibility() == VISIBLE) {
			BuyLayout.this.setVisibility(GONE);
			return false;
		}
		activityBase.finish();
		return true;
	}


	/**
	 * 页面恢复时，若支付确认框仍在显示且没有支付宝返回结果，向服务端查询支付结果
	 */
	public void onActivityResume() {
		try {
			if (payFinishedConfirmDialog != null && payFinishedConfirmDialog.isShowing()) {
				if (resultStatus == null || resultStatus.equals("")) {
					askServer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
