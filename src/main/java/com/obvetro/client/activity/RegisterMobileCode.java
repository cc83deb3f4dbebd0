/*
 * Drives the SMS-code step of phone registration: the user types the code they received, and a
 * successful check logs them in and hands control back to the screen that asked for registration.
 * onCreate reads the phone number, codeid, mobilecode, page, pwd and country index from the
 * Intent, wires the buttons and starts a 60-second resend countdown. Submit runs RegisterVeriCode
 * on a pool thread, which reports a status code to handler; resend runs ReSend, which reports to
 * handlerResend. The worker methods fill mobilecode, userInfoModel, UserCodeValue, userID and the
 * log IDs before posting, and the handlers read them afterwards.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SyncMyFolderUtil;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterMobileCode extends ActivityBase{
	
	/**
	 * Starts as the Intent value and is replaced by ReSend when the server returns a new one;
	 * RegisterVeriCode sends the current value.
	 */
	String mobilecode = "";  
	String mobile = "";  
	/**
	 * Passed back unchanged in both the resend and the verify request.
	 */
	String codeid = ""; 
	/**
	 * Set on the UI thread from the input box just before RegisterVeriCode runs on a worker thread
	 * and puts it in the request.
	 */
	String codeValue = ""; 
	/**
	 * Created in onCreate, restarted by handlerResend after a successful resend, and cancelled in
	 * onDestroy.
	 */
	CountDownTimer timer = null; 
	/**
	 * Names the screen that opened registration and selects which callbacks run after success;
	 * onCreate turns null into "" so the equals, indexOf and startsWith calls below cannot throw.
	 */
	String page = "";
	String strCategoryID = "";
	String pwd = "";
	/**
	 * Index into CommClass.Final_CountryNo, used for the prompt text and the areacode parameter; 0
	 * shows the number without a prefix.
	 */
	int iChooseCountry = 0;
	/**
	 * Stays -1 until a successful verify response fills it; both IDs are then passed to
	 * ClassSynchronizeUtil.synClass.
	 */
	private int iSysLogIDServer = -1;
	private int iMyLogIDServer = -1;
	TextView txt1,txt4,txt_tit;
	ScrollView scrollView1;
	EditText txt_code; 
	RelativeLayout RelativeLayout_submit;
	RelativeLayout layout_rel_return;
	private Button btnReg;
	Button btn_resend; 
	RelativeLayout layoutAll; 
	RelativeLayout layoutRelCode; 
	RelativeLayout layoutRelHead;
	/**
	 * Built from the first NAItem entry of the verify response; only read by handler after status
	 * 1.
	 */
	UserInfoModel userInfoModel;
	/**
	 * Receives the ReSend outcome; the button is re-enabled first so every failure leaves it
	 * clickable, and only status 1 disables it again for a fresh countdown.
	 */
	Handler handlerResend = new Handler(){
		public void handleMessage(Message msg) {
			if(layout_rel_loading!=null)
				layout_rel_loading.setVisibility(View.GONE);
			btn_resend.setEnabled(true);
			switch (msg.what) {
			case 1: 
				layout_rel_tishi.setVisibility(View.GONE);
				// Restarting the timer begins a full 60 seconds again; onFinish is what re-enables
				// the button.
				if(timer!=null){ 
					btn_resend.setEnabled(false);  
					timer.start();
				}  
				break;
			// -1000 comes from the click listener when there is no connection, and -2000 from
			// ReSend when the request returns "-2000" or anything throws; unknown codes fall to
			// default.
			case -100://服务器繁忙
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			case -1000://网络请求异常 
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			default:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			}
		}
	};
	/**
	 * Receives the RegisterVeriCode outcome, plus code 2 from the submit listener when the input
	 * is empty.
	 */
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {   
			if(layout_rel_loading!=null)
				layout_rel_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				try {
					// Persists the credentials that RegisterVeriCode stored in UserCodeValue and
					// userID, using the phone number as the user name.
					sh.WriteItem("usercode", UserCodeValue);
					sh.WriteItem("userid", userID);
					sh.WriteItem("username", mobile);
					// The token request runs on a pool thread so the network call stays off the
					// main thread; the token is "a_" plus the URL-encoded ANDROID_ID, and its
					// result is ignored.
					MyApplication.executeInThreadPool(new Runnable()
					{
						public void run()
						{
							//注册token
							RequestServerUtil.GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam +"&op=addtokenzs", "token=" + URLEncoder.encode("a_" + Settings.Secure.getString(RegisterMobileCode.this.getContentResolver(), Settings.Secure.ANDROID_ID)), true);
						}
					});
					userInfoModel.setAddress(pwd);
					sh.WriteItem("LoginType", "0");
					ShowTiShi("注册成功", 3000, true);
					// cache was switched to the new userID in RegisterVeriCode, so the added
					// column and the copied guest rows land in this user's tables.
					cache.AddColumnOfCacheMyLibrary();
					cache.insertDataFromGuestToUser(UserCodeValue, mobile, userInfoModel.getIsValid() + "");
					new UserInfoController().handleUserDataAfterLoginReg(userInfoModel);
					new CrawLingFinishController().importDataFromGuestToUser();
					// A dialog is requested only when page is exactly "bookdetail_buy".
					boolean showDialog = page.equals("bookdetail_buy");
					ClassSynchronizeUtil.synClass(iMyLogIDServer, iSysLogIDServer, true, true, showDialog);
					CircleDataLoadUtil.initCircleData(true);

					//启动下载已购买图书队列
					DownloadDocumentManager.getInstance().init();

					//启动推送服务
					if(PushMsgService.getPushMsgService() != null){
						PushMsgService.getPushMsgService().setOnlineMode();
					}

					// A userID of "0" skips the service; otherwise a running Doc360Service gets
					// message 1, and if none is running one is started with import data.
					if(!userID.equals("0")){
						if(Doc360Service.getDoc360Service()!=null){
							Doc360Service.getDoc360Service().handler.sendEmptyMessage(1);
						}else{
							Doc360Service.startServiceWithImportData(RegisterMobileCode.this);
						}
					}
					new MyMessageController().insertByUserID(userID);
					
					// Folder sync is skipped for any page containing "mylibrary"; the same test
					// gates the callback chain below.
					if(page.indexOf("mylibrary")==-1){
						SyncMyFolderUtil syncMyFolderUtil  = new SyncMyFolderUtil();
						syncMyFolderUtil.SyncMyFolder(userID);
					}
					// Only the first matching branch runs; pages containing "mylibrary" match none
					// of them, so no screen is called back.
					if(page.equals("openweixin")){//微信接口返回
						OpenSaveWeixin = "true";
						sh.WriteItem("OpenSaveWeixin", "true");
						MineActivity mineAc = MineActivity.getCurrInstance();
						if(mineAc != null)
							mineAc.initData();
					}else if(page.equals("setting")){//编辑个人信息
						Setting setting = Setting.getCurrInstance();
						if(setting!=null){
							setting.CreateUserHeadImage();
						}
						overridePendingTransition(R.anim.notmove,R.anim.slide_out_to_bottom);
					}else if(page.equals("comment")){
						GoodCommentActivity goodAc = GoodCommentActivity.getGoodCommentActivity();
						if(goodAc != null)
							goodAc.handlerLogin.sendEmptyMessage(getIntent().getIntExtra("type", 0));
						overridePendingTransition(R.anim.notmove,R.anim.slide_out_to_bottom);
					}else if(page.equals("commentDetail")){
						CommentDetailActivity commentDetailAc = CommentDetailActivity.getCommentDetailActivity();
						if(commentDetailAc != null)
							commentDetailAc.handlerLogin.sendEmptyMessage(getIntent().getIntExtra("type", 0));
						overridePendingTransition(R.anim.notmove,R.anim.slide_out_to_bottom);
					}else if(page.indexOf("mylibrary") == -1){ 
						if(page.equals("article")){
							Article articlePage = Article.getCurrArticleInstance();
							if(articlePage!=null){
								int action = getIntent().getIntExtra("type", 0);
								articlePage.handlerLogin.sendEmptyMessage(action);
							}
						}else if(page.indexOf("search")!=-1){
							SearchActivity search = SearchActivity.getCurrInstance();
							if(search!= null){
								search.handlerLoginSuccess.sendEmptyMessage(1);
							}
						}else if(page.equals("ArticleUtil")){//文章点赞 
							Article article = Article.getCurrArticleInstance();
							if(article != null)
								article.handlerFlower.sendEmptyMessage(1);
						}else if(page.equals("editor")){//我要编辑器页面保存文章
							EditorActivity editor = EditorActivity.getCurrInstance();
							if(editor != null)
								editor.handlerSaveArticleAfterLogin.sendEmptyMessage(1);
						}else if(page.equals("hslibrary_follow")){//查看一斗图讲页面 点击关注，也就是发帖子
							// The hslibrary_* actions post event type 27 with a different second
							// value: follow 2, chat 1, forward 3, praise 4.
							EventBus.getDefault().post(new EventModel<Integer>(27, 2));
						}else if("hslibrary_chat".equals(page)){
							EventBus.getDefault().post(new EventModel<Integer>(27, 1));
						}else if("hslibrary_forward".equals(page)){
							EventBus.getDefault().post(new EventModel<Integer>(27, 3));
						}else if("hslibrary_forward_follow".equals(page)){//查看一斗图讲页面 点击转发并关注
							HSLibrary hsLibrary = HSLibrary.getCurrInstance();
							if(hsLibrary != null)
								hsLibrary.forwardEssayLoginFollow();
						}else if("hslibrary_praise".equals(page)){//查看一斗图讲页面 点击点赞
							EventBus.getDefault().post(new EventModel<Integer>(27, 4));
						}else if("hslibrary_praise_follow".equals(page)){//查看一斗图讲页面 点击点赞并关注
							HSLibrary hsLibrary = HSLibrary.getCurrInstance();
							if(hsLibrary != null)
								hsLibrary.praiseLoginFollow();
						}else if("essaypage_forward".equals(page)){//一讲详情页面点击转发
							EssayPage essayPage = EssayPage.getCurrInstance();
							if(essayPage != null)
								essayPage.forwardEssay(0,0);
						}else if("essaypage_reply".equals(page)){//一讲详情页面点击回复
							EssayPage essayPage = EssayPage.getCurrInstance();
							if(essayPage != null)
								essayPage.readyForSendReply();
						}else if("essaypage_praise".equals(page)){//一讲详情页面点击点赞
							EssayPage essayPage = EssayPage.getCurrInstance();
							if(essayPage != null)
								essayPage.praise();
						}else if(page.equals("classmanage")){
							ClassManageActivity classmanageAc = ClassManageActivity.getClassManageActivity();
							if(classmanageAc!=null)
								classmanageAc.handler.sendEmptyMessage(6);
						}else if("articleDownloadDoc".equals(page)){
							Article article  = Article.getCurrArticleInstance();
							if(article != null)
								article.downloadDocAfterLoginSuccessFul();
						}else if("circle".equals(page)){//圈子页面点击申请加入
							if(StudyCircleActivity.getCurrInstance()!=null)
								StudyCircleActivity.getCurrInstance().handlerLogin.sendEmptyMessage(1);
						}else if("circleinfo".equals(page)){//圈子信息页面点击申请加入
							if(StudyCircleActivity.getCurrInstance()!=null)
								StudyCircleActivity.getCurrInstance().handlerLogin.sendEmptyMessage(1);
							if(CirclesInfoByTourist.getCurrInstance() != null)
								CirclesInfoByTourist.getCurrInstance().handlerApply.sendEmptyMessage(2);
						}else if("sharetocircle".equals(page)){
							Article article =  Article.getCurrArticleInstance();
							if(article != null)
								article.handlerCir.sendEmptyMessage(6);
						}
					}
					// Runs for every page, independent of the chain above: AddressListActivity
					// gets message 1 for "addresslist" and message 6 otherwise.
					if(page.equals("addresslist")){
						AddressListActivity addressListAc = AddressListActivity.getAddressListActivity();
						if(addressListAc != null)
							addressListAc.handler.sendEmptyMessage(1);
					}else{
						AddressListActivity addressListAc = AddressListActivity.getAddressListActivity();
						if(addressListAc != null)
							addressListAc.handler.sendEmptyMessage(6);
					}
					// Posted on every successful registration, whatever page is.
					EventBus.getDefault().post(new EventModel<Integer>(1));
					//处理书籍详情页面付费文档发送消息跳转到详情页面
					if(page.startsWith("bookdetail")) {//商品咨询客服
						BookDetailsActivity detailsActivity = BookDetailsActivity.getInstance();
						if(detailsActivity != null){
							if(page.equals("bookdetail_service")){
								detailsActivity.getChatOneUserInfo("8871613","");
							}
							detailsActivity.getBookStatus();
							EventBus.getDefault().post(new EventModel<Integer>(4102));
						}
					}
					// A second chain, independent of the first: "bookcomment", the "mine_" prefix,
					// "readcard_buy" and the "VipDetails" prefix.
					if(page.equals("bookcomment")){//点击踩,启动评论页面
						WriteBookCommentActivity activity = WriteBookCommentActivity.getInstance();
						if(activity != null){
							activity.send();
						}

						//一个是需要重新调用数据加载方法，一个是类型不同
						BookDetailsActivity detailsActivity = BookDetailsActivity.getInstance();
						if(detailsActivity != null){
							detailsActivity.getBookStatus();
							EventBus.getDefault().post(new EventModel<Integer>(4102));
						}
					}else if(page.startsWith("mine_")){//"我的"页面登陆

						MineActivity aty = MineActivity.getCurrInstance();
						if(aty != null){
							aty.initData();
						}
						if(page.equals("mine_purchased")){//已购图书列表
							Intent i = new Intent();
							i.setClass(getActivity(), PurchaseHistoryActivity.class);
							startActivity(i);
						}
					}else if(page.equals("readcard_buy")){
						// The purchase is only resumed when online, on whichever of the two
						// read-card screens still exists; offline, only a notice is shown.
						if(NetworkManager.isConnection()){
							ReadCardDetailUnPurchasedActivity cardDetailActivity = ReadCardDetailUnPurchasedActivity.getInstance();
							if(cardDetailActivity != null){
								cardDetailActivity.toBuy();
							}
							ReadCardToPurchaseActivity cardToPurchaseActivity = ReadCardToPurchaseActivity.getInstance();
							if(cardToPurchaseActivity != null){
								cardToPurchaseActivity.toBuy();
							}
						}else{
							ShowTiShi("当前网络异常，请稍后重试");
						}
					}
					// 跳转会员首页页面
					else if(page.startsWith("VipDetails")) {
						// The page string itself is sent as the payload of event 4101.
						EventBus.getDefault().post(new EventModel<String>(4101, page));
					}
					// If any step above throws, the catch only prints it, so the later steps and
					// this finish are skipped and the page stays open.
					finish();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			// Code 2 never reaches the server; -4 is a verify status from the server that means
			// the code was wrong.
			case 2: 
				ShowTiShi("校验码不能为空", 3000, true);
				break;
			case -4: 
				ShowTiShi("校验码不正确", 3000, true);
				break;
			case -100://服务器繁忙
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			case -1000://网络请求异常
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			default:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			} 
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			MobclickAgentPageNmae = "RegisterMobileCode";
			super.onCreate(savedInstanceState);
			setContentView(R.layout.registercode);
			mobilecode = getIntent().getStringExtra("mobilecode");
			mobile = getIntent().getStringExtra("mobile"); 
			codeid = getIntent().getStringExtra("codeid"); 
			page = getIntent().getStringExtra("page");
			strCategoryID = getIntent().getStringExtra("CategoryID");
			pwd = getIntent().getStringExtra("pwd"); 
			iChooseCountry = getIntent().getIntExtra("choosecountry", 0);
			
			// Null becomes "" here, before any handler can compare page.
			page = page == null?"":page;
			initBaseUI();
			txt1 = (TextView) findViewById(R.id.txt1);
			txt4 = (TextView) findViewById(R.id.txt4);
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
			txt_code = (EditText) findViewById(R.id.txt_code);
			RelativeLayout_submit = (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
			btnReg = (Button) findViewById(R.id.btn_reg);
			btn_resend = (Button) findViewById(R.id.btn_resend);
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			layoutAll  = (RelativeLayout) findViewById(R.id.layoutAll);
			layoutRelCode  = (RelativeLayout) findViewById(R.id.layout_rel_code);
			// With iChooseCountry 0 the prompt shows only the number; otherwise it shows "+" and
			// the Final_CountryNo entry before it.
			if(iChooseCountry == 0)
				txt1.setText("请输入 " + mobile + "收到的短信校验码：");
			else
				txt1.setText("请输入+" + CommClass.Final_CountryNo[iChooseCountry] + " " + mobile + "收到的短信校验码：");
			// Disabled until the countdown started below reaches onFinish.
			btn_resend.setEnabled(false);
			btn_resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// The loading overlay is shown and the button disabled before the request so
					// repeated taps cannot send several SMS; handlerResend undoes both.
					if(NetworkManager.isConnection()){
						if(layout_rel_loading!=null)
							layout_rel_loading.setVisibility(View.VISIBLE);
						btn_resend.setEnabled(false); 
						if(NetworkManager.isConnection())
						{
							MyApplication.executeInThreadPool(new Runnable()
							{
								public void run()
								{
									ReSend();
								}
							});
						}
						else
						{
							handlerResend.sendEmptyMessage(-1000);
						}
					}else{
						handlerResend.sendEmptyMessage(-1000);
					}
					
				}
			});
			RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) {
					try{
						// An empty input posts code 2 at once with no request and no loading
						// overlay.
						codeValue = txt_code.getText().toString();
						if(!codeValue.equals("")){
							if(layout_rel_loading!=null)
								layout_rel_loading.setVisibility(View.VISIBLE);
							MyApplication.executeInThreadPool(new Runnable() { 
								public void run() {
									RegisterVeriCode();
								}
							});  
						}else{
							handler.sendEmptyMessage(2);  
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			
			// 60000 ms in total, ticking every 1000 ms; the label shows whole seconds left, e.g.
			// 59400 ms gives "59秒后重发", and each tick re-applies the greyed day or night style.
			timer = new CountDownTimer(60000, 1000) { 
				public void onTick(long millisUntilFinished) { 
					btn_resend.setText((millisUntilFinished/1000)+"秒后重发"); 
					if(IsNightMode.equals("0")){
						btn_resend.setTextColor(Color.parseColor("#999999"));   
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_1); 
					}else{
						btn_resend.setTextColor(Color.parseColor("#808080")); 
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_night);
					}
				} 
				// Restores the enabled white style and text; this is the only place the countdown
				// re-enables resend.
				public void onFinish() { 
					btn_resend.setEnabled(true);
					btn_resend.setText("重发校验码");
					btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
				} 
			};
			timer.start();
			// Called after every view is looked up, because the override dereferences them.
			setResourceByIsNightMode(IsNightMode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//region[重新发送校验码]
	private void ReSend() {
		Message msgResend = new Message();
		try {  
			// Asks the server to send a new SMS for the same number, codeid and area code.
			String strReturn = RequestServerUtil.GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam +"&op=sendmsg&m=" + mobile + "&codeid=" + codeid + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry],true);
			// RequestServerUtil returns the string "-2000" on a failed request; any other reply is
			// parsed as JSON and its status becomes the message code.
			if (strReturn.equals("-2000")) {  
				msgResend.what = Integer.parseInt("-2000");
			} else {
				JSONObject jo = new JSONObject(strReturn); 
				msgResend.what = jo.getInt("status");
				// mobilecode is replaced only on status 1 with a non-null field, so the next
				// verify request sends the new value.
				if (msgResend.what == 1 && !jo.isNull("mobilecode")) { 
					mobilecode = jo.getString("mobilecode"); 
					 
				}
			}
		} catch (Exception ex) {
			// Any exception, including unparsable JSON, maps to -2000; the finally block posts
			// exactly one message, so the overlay is always hidden.
			msgResend.what = Integer.parseInt("-2000");
			ex.printStackTrace();
		}
		finally{
			handlerResend.sendMessage(msgResend);
		}
	}
	private void RegisterVeriCode() {
		Message msg = new Message();
		try {  
			// The request carries the typed code, codeid, the current mobilecode and the area code
			// for the chosen country.
			String postStr = "/Ajax/User.ashx?"+ CommClass.urlparam +"&op=mobilemsg&pushapp=1&sn=" + codeValue + "&codeid=" + codeid + "&mobilecode=" + mobilecode +"&areacode=" + CommClass.Final_CountryNo[iChooseCountry];
			if(NetworkManager.isConnection()){
				String strReturn = RequestServerUtil.GetDataString(postStr,true);
				if (strReturn.equals("-2000")) {  
					msg.what = Integer.parseInt("-2000");
				} else {
					JSONObject jo = new JSONObject(strReturn);
					// status is read as a string; anything other than "1" is parsed as the message
					// code, e.g. "-4" gives the wrong-code notice, and a non-numeric status throws
					// and becomes -2000.
					String status = jo.getString("status");
					if(status.equals("1"))
					{
						userInfoModel = new UserInfoModel();
						// These shared fields are set on the worker thread before sendMessage in
						// finally, so handler reads them after they are filled.
						UserCodeValue = jo.getString("code");
						userID = jo.getString("UID");
						iSysLogIDServer = Integer.parseInt(jo.getString("syslogid"));
						JSONArray arr = jo.getJSONArray("NAItem");
						new UserInfoController();
						// Only the first NAItem entry is used; an empty array throws and reports
						// -2000.
						JSONObject jsonObject = (JSONObject) arr.get(0);
						userInfoModel = UserInfoController.getUserInfoModel(jsonObject);
						iMyLogIDServer = userInfoModel.getMyClassLogID();
						msg.what = 1;
						MLog.i("userID", "注册用户：" + userID);
						// The cache is switched to the new user and its tables created before
						// success is posted, so the handler's cache calls act on this user's
						// tables.
						cache = SQLiteCacheStatic.GetSQLiteHelper();
						cache.SetUserID(userID);
						cache.CreateTableByLogin();
					}
					else
						msg.what = Integer.parseInt(status); 
				}
			}else{
				msg.what = -1000;
			}
		} catch (Exception ex) {
			msg.what = Integer.parseInt("-2000");
			ex.printStackTrace();
		}
		finally{
			handler.sendMessage(msg);
		}
	}
	//endregion
	private void ClosePage() {
		try{
			Intent intent = new Intent();
			intent.setClass(this, RegisterBack.class);
			startActivity(intent);  
			finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching the button after the page is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try
			{
				ClosePage();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void setResourceByIsNightMode(String isNightMode)
	{
		try {
				super.setResourceByIsNightMode(isNightMode);
				// Only "1" selects night styling; any other value gets the day colours.
				if(isNightMode.equals("1")){
					layoutAll.setBackgroundResource(R.color.bg_level_1_night);
					txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
					txt1.setTextColor(getResources().getColor(R.color.text_tip_night));
					txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
					layoutRelCode.setBackgroundResource(R.drawable.shape_input_search_1);
					txt_code.setTextColor(getResources().getColor(R.color.text_tit_night));
					txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
					RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg_1);
					btnReg.setTextColor(0xFFD2D2D2);
				}else{
					layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
					txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
					txt1.setTextColor(getResources().getColor(R.color.text_tip_night));
					txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
					layoutRelCode.setBackgroundResource(R.drawable.shape_input_search);
					txt_code.setTextColor(Color.parseColor("#383838"));
					txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));
					RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg);
					btnReg.setTextColor(0xFFFFFFFF);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
