/*
 * Runs a two-tab real-name verification screen: one tab uploads a photo of an identity document,
 * the other sends a typed name, ID number and address, and both need a phone number plus either an
 * image code or an already bound phone. Each server step runs on MyApplication's thread pool,
 * parses a JSON status, writes side values such as message, checkNum or msgid into fields, and
 * posts the status to a Handler that updates the UI and starts the next step. The photo path runs
 * uploadIdentityImage, then checkPhoto for cardtype 1, then submitIDCardVerify, with a possible
 * SMS round through validateCodeView. The info path runs checkIdCardCanBind, an SMS round through
 * commonValidateCodeView when the phone or country changed, then check3Item and postInfo. On
 * success the activity posts itself on EventBus, asks two other screens to refresh and finishes
 * after two seconds.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.AddressSelector;
import com.obvetro.client.widget.BottomMenuDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CommonValidateCodeView;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.MyKeyboardView;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 实名认证：上传证件照或填写身份信息
 */
public class SetRealNameUploadIdentity extends ActivityBase{

	/**
	 * Static handle to the live screen. onCreate sets it and onDestroy clears it, so
	 * getCurrInstance returns null before creation and after destruction, and if two instances
	 * exist, destroying either one clears it.
	 */
	private static SetRealNameUploadIdentity currInstance;

	public static SetRealNameUploadIdentity getCurrInstance(){
		return  currInstance;
	}



	@BindView(R.id.et_real_name)
	EditText etRealName;
	@BindView(R.id.et_card_number)
	EditText etCardNumber;
	@BindView(R.id.tv_area_input)
	TextView tvAreaInput;
	@BindView(R.id.et_address)
	EditText etAddress;
	private Button btnNext;
	private Button btnChoosePhoto,btnChoosePhotoIdentity;
	/**
	 * Request code for the ChooseCountry screen. onActivityResult reads the country index only
	 * when the result carries this code and RESULT_OK.
	 */
	private final int Request_Code = 0;
	private ShowLoadingTiShiDialog tishi;
	private ChoiceDialog choiceDialog;
	/**
	 * Remaining retry count from the server. checkPhoto and check3Item set it before they post
	 * their status, and the failure dialogs in checkPhotoHandler and check3ItemHandler show it.
	 */
	private int checkNum;
	/**
	 * Account API base URL, read from resources in onCreate and put in front of most request URLs.
	 * checkIdCardCanBind reads the same resource again, and getCode passes relative paths to
	 * RequestServerUtil.GetDataString.
	 */
	private String host = "";
	/**
	 * Country index of the bound phone, set in initData. checkBindHandler compares it, together
	 * with oldmobile, against the current values to decide whether an SMS round is needed.
	 */
	private int oldiChooseCountry;
	private RelativeLayout relContent,papersBar;
	private RelativeLayout rlCountry;
	private TextView tvTip1,tvTip2,tvTip4,tvTip5,tvTip7,tvTip9,tvMobileText,tvCountryText,tvPapersRight;
	private TextView tvPapersLeft,tvCodeText,tvChangmobile,tvTip8,tvTip10,tvTip11;
	private ImageView imgRefresh,imgDirect;
	private View divider3,divider4;
	private RelativeLayout layoutRelCode;
	private EditText etCode,etMobile;
	private TextView tvCountry;
	private TextView txtTit;
	/**
	 * Stays true until the first text change in etMobile, and the watcher skips recoloring for
	 * that change. When a bound number exists, that first change is initData writing the masked
	 * number, so the greyed color set there stays.
	 */
	private boolean initMobile = true;
	private LinearLayout llContentPhoto, llContentPhone,llContentPhotoIdentity;
	private ImageView ivPhoto,ivPhotoIdentity;
	private CustomKeyboard customKeyboard;
	@BindView(R.id.mykeyboardview_card)
	MyKeyboardView myKeyboardview;
	private ValidateCodeView validateCodeView;
	/**
	 * Sent as the order parameter of the upload. The two chooser buttons set it to 1 or 2, and the
	 * photo-tab Next click resets it to 2 before uploadIdentityImage.
	 */
	private int orderphoto = 1;//照片排序
	/**
	 * Local file path of the picked identity image. While it is empty, the photo tab's Next stays
	 * blocked and setIdentityView may swap in a sample picture.
	 */
	private String photoPath = "",photoPathidentity="";
	/**
	 * successphotoidentity becomes true once the photo passes checkPhoto or skips it, and goes
	 * back to false whenever a new image is loaded.
	 */
	private boolean successphoto = false,successphotoidentity = false;
	/**
	 * Size threshold for message 200 in handlerPhoto. A size in arg1 above 1600 goes through
	 * ImageUtil.GetPressImage with this bound; any other size goes through GetUserHeadImage.
	 */
	private final int MAX_Width = 1600;
	/**
	 * Set by setIdentityView to the menu position plus one. Only type 1 goes through checkPhoto
	 * before submitIDCardVerify, and the value is sent as the cardtype parameter.
	 */
	int cardtype = 1;//证件类型：1身份证，2护照 3其他

	/**
	 * Comma-separated region from AddressSelector. tvAreaInput shows it with each comma turned
	 * into a line break, and requests send it with the commas removed and the typed address
	 * appended. It is null until a region is chosen.
	 */
	private String area;//地区
	/**
	 * Index into CommClass.Final_CountryNames and Final_CountryNo for the phone's country. The
	 * info tab forces it to 0, and the photo tab restores it from lastiChooseCountry.
	 */
	int iChooseCountry = 0;
	int lastiChooseCountry = 0;
	/**
	 * Sent as the type parameter by submitIDCardVerify and postInfo. initData sets it to 2 when a
	 * bound phone exists, and tapping tvChangmobile sets it to 0.
	 */
	private int mobileType = 0;//0更换后的手机号 2已绑定手机
	private String mobile = "",oldmobile = "";//用户手机号
	/**
	 * codeid comes from getCode and pairs with regCode, the typed image code, in the apply
	 * requests. msgid is set either by the SMS views' callbacks or by the msgid field of a
	 * submitIDCardVerify response.
	 */
	private String regCode = "",codeid = "",msgid = "";// 验证码 图片验证码时的codeid
	private String mobicode = "";//短信验证码
	private ImageView imgCode;
	/**
	 * Recomputed on the worker thread before each apply request: 0 while mobile still equals
	 * oldmobile, otherwise 1.
	 */
	private int ischangemobile = 0;//0:未更换手机号 1:更换手机号
	private CommonValidateCodeView commonValidateCodeView;
	/**
	 * Decoded server message. The worker threads write it before posting a status, and the
	 * handlers show it for status 10001.
	 */
	private String message = "";
	/**
	 * True when initData finds a bound phone. In that case regCode is fixed to "360", the phone
	 * block is hidden, and btnNextListener no longer requires text in etCode.
	 */
	private boolean isHidePhone = false;//是否隐藏手机号

	/**
	 * 1 selects the photo tab and 2 the info tab. btnNextListener and the Next click branch on it,
	 * and onViewClicked switches it.
	 */
	private int uploadType = 1;
	@BindView(R.id.tab_upload_photo)
	TextView tabUploadPhoto;
	@BindView(R.id.tab_upload_info)
	TextView tabUploadInfo;
	@BindView(R.id.vg_upload_photo)
	LinearLayout vgUploadPhoto;
	@BindView(R.id.vg_infos)
	LinearLayout vgInfos;
	@BindView(R.id.tab_bar)
	LinearLayout tabBar;
	@BindView(R.id.divider11)
	View divider11;
	@BindView(R.id.divider12)
	View divider12;
	@BindView(R.id.divider13)
	View divider13;
	@BindView(R.id.divider14)
	View divider14;
	@BindView(R.id.tv_real_name)
	TextView tvRealName;
	@BindView(R.id.tv_card_number)
	TextView tvCardNumber;
	@BindView(R.id.tv_area)
	TextView tvArea;
	@BindView(R.id.img_area_direct)
	ImageView imgAreaDirect;
	@BindView(R.id.bottom)
	LinearLayout bottom;
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.vg_upload_info)
	LinearLayout vgUploadInfo;
	@BindView(R.id.tv_input_error)
	TextView tvInputError;
	@BindView(R.id.flPrivacySelector)
	FrameLayout flPrivacySelector;

	/**
	 * Runs on the main thread. Message 1 shows the captcha bitmap that getCode stored in the
	 * bitmap field. The negative codes show a network error: -100 uses the plain ShowTiShi form,
	 * while -1000 and -2000 pass 3000 and true.
	 */
	private Handler handlerBitmap = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 设置位图
					if (bitmap!=null){
						imgCode.setImageBitmap(bitmap);
					}else {
						MLog.i("handlerBitmap", "");
					}
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试",3000,true);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000,true);
					break;
			}
		}

	};

	/**
	 * 选择国家handler
	 */
	private Handler handlerShowChooseCountry = new Handler(){
		// Applies the country index carried in arg1 after onActivityResult. An index outside
		// Final_CountryNames leaves the label unchanged.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
				if (msg.arg1>=0 && msg.arg1 < CommClass.Final_CountryNames.length){
					tvCountry.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay((msg.arg1)));
				}
			}
		}
	};

	/**
	 * 检查照片handler
	 */
	public  Handler checkPhotoHandler = new Handler(){
		// Receives the status from checkPhoto. Status 1 moves on to submitIDCardVerify. -1 and 0
		// show the daily-limit dialog or the recognition-failure dialog, the latter with checkNum.
		// 10001 shows the server message, and the network codes show an error. Exceptions are
		// printed and swallowed.
		@Override
		public void handleMessage(Message msg) {
			try{

				// Next is re-enabled for every status before the switch. On success,
				// submitIDCardVerify disables it again when it starts a request.
				btnNext.setEnabled(true);

				switch (msg.what) {

					case 1:
						//验证成功
						successphotoidentity = true;
						submitIDCardVerify();
						break;
					case -1:
						//今日重试次数已达上限
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("今日重试次数已达上限，请明天重试");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case 0:
						//验证失败
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("身份信息识别失败，请重新上传完整清晰的身份证照片，你还有" + checkNum + "");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case 10001:
						tishi.hide();
						ShowTiShi(message);
						break;
					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};


	/**
	 * 上传照片handler
	 */
	public  Handler handlerPhoto = new Handler(){
		// Receives the upload status from uploadIdentityImage, plus message 200, which carries a
		// picked image. For status 1 the path forks on cardtype: an ID card (type 1) goes to
		// checkPhoto, and a passport or other document goes straight to submitIDCardVerify.
		@Override
		public void handleMessage(Message msg) {
			try{

				btnNext.setEnabled(true);

				switch (msg.what) {

					case 1:
						if (cardtype == 1){
							//检查照片是否正确
							checkPhoto();
						}else{
							successphotoidentity = true;
							submitIDCardVerify();
						}

						break;
					case -1:
						tishi.hide();
						ShowTiShi("");
						break;
					case -2:
						tishi.hide();
						ShowTiShi("证件照不能超过5M，请重新选择图片");
						break;
					case -3:
						tishi.hide();
						ShowTiShi("");
						break;
					// Message 200 carries the image size in arg1 and its path in obj. Next is
					// disabled while the bitmap is built, and only btnNextListener can enable it
					// again afterwards.
					case 200:
						//压缩图片框大小
						setBtnNextStyle(false);
						int msize = msg.arg1;
						String mpath = (String) msg.obj;
						Bitmap mb = null;
						// For example, arg1 2400 is above 1600, so GetPressImage(mpath, 1600) is
						// used; arg1 1200 goes to GetUserHeadImage(mpath).
						if(msize>MAX_Width)
							mb = ImageUtil.GetPressImage(mpath,MAX_Width);
						else
							mb = ImageUtil.GetUserHeadImage(mpath);

						// Only a decoded bitmap replaces photoPathidentity and the preview. A null
						// result keeps the previous path and leaves Next disabled. A new image
						// also resets successphotoidentity, so it has to be checked again.
						if(mb!=null){
							photoPathidentity = mpath;
							ivPhotoIdentity.setImageBitmap(mb);
							tvTip10.setText("");
							successphotoidentity = false;

							if(!TextUtils.isEmpty(photoPathidentity)){
								btnNextListener();
							}

						}
						break;

					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 手机号认证handler
	 */
	private Handler handler = new Handler() {

		// Handles statuses from submitIDCardVerify, plus the local validation codes -1, -3, -4 and
		// -8 posted by the photo tab's Next click. The finally block re-enables Next for every
		// message, including validation failures that made the click return early.
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {

					case 1:

						// On success, EventBus subscribers receive this activity, and the
						// MyWalletActivity and SetRealNameAuthenticActivity instances get a
						// refresh message if they exist. After 2000 ms the SMS timer is stopped
						// and the screen finishes. AuthenticationStatusActivity with status 3
						// opens only when the authentication instance existed.
						EventBus.getDefault().post(SetRealNameUploadIdentity.this);
						tishi.showTiShiDialog("", R.drawable.icon_toastsuccess);
						MyWalletActivity instans=MyWalletActivity.getInstance();
						if (instans!=null){
							instans.handlerRefresh.sendEmptyMessage(1);
						}
						SetRealNameAuthenticActivity realNameAuthenticActivity = SetRealNameAuthenticActivity.getInstance();
						if (realNameAuthenticActivity!=null){
							realNameAuthenticActivity.handlerRefresh.sendEmptyMessage(2);
						}
						btnNext.postDelayed(new Runnable() {
							@Override
							public void run() {
								validateCodeView.destroyTimer();
								tishi.hide();
								if (realNameAuthenticActivity!=null){
									Intent intent = new Intent(getActivity(), AuthenticationStatusActivity.class);
									intent.putExtra("status", 3);
									startActivity(intent);
								}
								finish();
							}
						},2000);




						break;
					// Status 2 asks for an SMS code. The send URL uses op=sendmobileverifymsg with
					// the phone and area code, and validateCodeView calls back into
					// submitIDCardVerify once the user finishes typing.
					case 2:

						// A Final_CountryNo entry of "86" is sent as an empty areacode. Any other
						// entry, say "44", is sent unchanged.
						String af = CommClass.Final_CountryNo[iChooseCountry];
						if(af.equals("86"))
							af = "";
						String url = getResources().getString(R.string.app_account_api_host)+"/ajax/accounthandler.ashx?" + CommClass.urlparam +"&op=sendmobileverifymsg&m="+mobile+"&areacode="+af;
						validateCodeView.show("为了保障你的账户安全，请输入手机号"+ StringUtil.getHidePhoneString(mobile)+"收到的验证码。",true,url);
						tishi.hide();

						break;
					case -1:

						ShowTiShi("验证码不能为空");
						tishi.hide();
						break;

					case -2:

						ShowTiShi("");
						tishi.hide();
						break;
					case -3:

						ShowTiShi("请填写手机号码");
						tishi.hide();
						break;
					case -4:

						ShowTiShi("手机号码格式不正确");
						tishi.hide();
						break;
					case -5:
						// 账号已被冻结
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case -6:
						// 验证码错误
						mobicode = "";
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						validateCodeView.hide();
						tishi.hide();
						break;
					case -7:
						// 验证码已失效
						mobicode = "";
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						validateCodeView.hide();
						tishi.hide();
						break;

					case -9:

						ShowTiShi("");
						tishi.hide();
						break;

					case 10001:
						tishi.hide();
						ShowTiShi(message);
						break;
					case -10:

						ShowTiShi("你已经完成了实名认证");
						tishi.hide();
						break;
					case -11:
						ShowTiShi("你已经申请实名认证，请耐心等待审核结果");
						tishi.hide();
						break;
					case -12:
						ShowTiShi("手机短信验证码发送失败，请核对手机是否输入正确");
						tishi.hide();
						break;
					case -8:
						ShowTiShi("请上传证件照");
						tishi.hide();
						break;
					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				btnNext.setEnabled(true);
			}
		}
	};

	/**
	 * Shared by the four info-tab fields, so every change, including setText on tvAreaInput,
	 * re-evaluates whether Next can be enabled.
	 */
	private TextWatcher infoTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			btnNextListener();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
	};
	/**
	 * Handles the result of checkIdCardCanBind and the info tab's local checks -2, -3 and -4.
	 * Status -1 reports that the ID number is already bound to three accounts, and status 1
	 * continues the flow.
	 */
	private Handler checkBindHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {

					case -1:
						ShowTiShi("该身份证号码已经认证过3个账号，请更换其他身份证");
						tishi.hide();
						break;
					case 1:
						// If the phone and the country still match those bound at startup, no SMS
						// round is needed and the three-item check runs at once. Otherwise
						// commonValidateCodeView sends an SMS through op=sendmessagetomobile,
						// carrying codeid and regCode, and its success callback calls check3Item
						// later.
						if (oldmobile.equals(mobile) && oldiChooseCountry == iChooseCountry) {
							// 手机号未变更，直接校验姓名、身份证号和地址
							check3Item();
						}else {
							String af = CommClass.Final_CountryNo[iChooseCountry];
							if(af.equals("86"))
								af = "";
							String url = getResources().getString(R.string.app_account_api_host)+"/ajax/accounthandler.ashx?" + CommClass.urlparam +"&op=sendmessagetomobile&m="+mobile+"&areacode="+af+"&isneedimagecode=1&mobiletype=3&operationtype=1&codeid="+codeid+"&regcode="+regCode;
							commonValidateCodeView.sendMsg("为了保障你的账户安全，请输入手机号"+ StringUtil.getHidePhoneString(mobile)+"收到的验证码。",url);
							tishi.hide();
						}
						break;
					case -2:

						ShowTiShi("验证码不能为空");
						tishi.hide();
						break;

					case -3:

						ShowTiShi("请填写手机号码");
						tishi.hide();
						break;
					case -4:

						ShowTiShi("手机号码格式不正确");
						tishi.hide();
						break;

					case 10001:
						tishi.hide();
						ShowTiShi(message);
						break;
					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				btnNext.setEnabled(true);
			}
		}
	};
	/**
	 * Handles the result of check3Item. Status 1 goes on to postInfo, 0 shows the name and ID
	 * mismatch dialog with checkNum, and -1 shows the daily retry limit.
	 */
	private Handler check3ItemHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {

					case -1:
						//今日重试次数已达上限
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("今日重试次数已达上限，请明天重试");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case 0:
						//验证失败
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("你填写的姓名和身份证号码不匹配，请重新填写，你还有" + checkNum + "");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case 1:
						//验证成功，提交信息
						postInfo();
						break;
					case 10001:
						tishi.hide();
						ShowTiShi(message);
						break;
					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				btnNext.setEnabled(true);
			}
		}
	};

	/**
	 * Handles the final info-tab submission. Success mirrors handler's case 1 but stops
	 * commonValidateCodeView's timer. -6 and -7 clear mobicode and hide that SMS view, and -8 to
	 * -10 write to the inline error label instead of a toast.
	 */
	private Handler postInfoHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {

					case -13:
						ShowTiShi("该身份证号码已经认证过3个账号，请更换其他身份证");
						tishi.hide();
						break;
					case -12:
						ShowTiShi("你已经申请实名认证，请耐心等待审核结果");
						tishi.hide();
						break;
					case -11:
						ShowTiShi("你已经完成了实名认证");
						tishi.hide();
						break;
					case 1:

						EventBus.getDefault().post(SetRealNameUploadIdentity.this);
						tishi.showTiShiDialog("", R.drawable.icon_toastsuccess);
						MyWalletActivity instans=MyWalletActivity.getInstance();
						if (instans!=null){
							instans.handlerRefresh.sendEmptyMessage(1);
						}
						SetRealNameAuthenticActivity realNameAuthenticActivity = SetRealNameAuthenticActivity.getInstance();
						if (realNameAuthenticActivity!=null){
							realNameAuthenticActivity.handlerRefresh.sendEmptyMessage(2);
						}

						btnNext.postDelayed(new Runnable() {
							@Override
							public void run() {
								commonValidateCodeView.destroyTimer();
								tishi.hide();
								if (realNameAuthenticActivity!=null){
									Intent intent = new Intent(getActivity(), AuthenticationStatusActivity.class);
									intent.putExtra("status", 3);
									startActivity(intent);
								}
								finish();
							}
						},2000);

						break;
					case -1:

						ShowTiShi("验证码不能为空");
						tishi.hide();
						break;

					case -2:

						ShowTiShi("");
						tishi.hide();
						break;

					case -3:

						ShowTiShi("请填写手机号码");
						tishi.hide();
						break;

					case -4:

						ShowTiShi("手机号码格式不正确");
						tishi.hide();
						break;

					case -5:
						// 账号已被冻结
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						tishi.hide();
						break;
					case -6:
						// 验证码错误
						mobicode = "";
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						commonValidateCodeView.hide();
						tishi.hide();
						break;
					case -7:
						// 验证码已失效
						mobicode = "";
						choiceDialog.setTitle("");
						choiceDialog.setCentreText("").setTextColor(Color.parseColor(""));
						choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						commonValidateCodeView.hide();
						tishi.hide();
						break;

					case -10:

						tvInputError.setVisibility(View.VISIBLE);
						tvInputError.setText("请输入正确的身份证地址");
						tishi.hide();

						break;
					case -9:

						tvInputError.setVisibility(View.VISIBLE);
						tvInputError.setText("");
						tishi.hide();
						break;
					case -8:

						tvInputError.setVisibility(View.VISIBLE);
						tvInputError.setText("");
						tishi.hide();
						break;

					case 10001:
						tishi.hide();
						ShowTiShi(message);
						break;
					case -100:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						tishi.hide();
						ShowTiShi("当前网络异常，请稍后重试");
						break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				btnNext.setEnabled(true);
			}
		}
	};


	/**
	 * The order matters: host must be set before any request is built, initView binds the views
	 * and listeners that initData then fills, and initData ends by requesting the first captcha.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currInstance = this;
		host = getResources().getString(R.string.app_account_api_host);
		initView();
		initData();

	}



	/***
	 * 初始化视图
	 */
	private void initView() {
		// setContentView must run before ButterKnife.bind and every findViewById. The dialogs are
		// created before the listeners that use them, and setResourceByIsNightMode runs last
		// because it touches nearly every view found here.
		setContentView(R.layout.real_name_upload_identity);
		ButterKnife.bind(this);
		tishi = new ShowLoadingTiShiDialog(SetRealNameUploadIdentity.this.getActivity());
		choiceDialog = new ChoiceDialog(getActivity(),IsNightMode);
		this.initBaseUI();
		relContent = (RelativeLayout) this.findViewById(R.id.rel_content);
		txtTit = (TextView) this.findViewById(R.id.txt_tit);
		tvTip1 = (TextView)this.findViewById(R.id.tv_tip1);
		papersBar = (RelativeLayout) findViewById(R.id.papers_bar);
		tvPapersLeft = (TextView) findViewById(R.id.tv_papers_left);
		tvPapersRight = (TextView) findViewById(R.id.tv_papers_right);
		llContentPhoto = (LinearLayout) findViewById(R.id.ll_content_photo);
		ivPhoto = (ImageView)findViewById(R.id.iv_photo);
		tvTip2 = (TextView)this.findViewById(R.id.tv_tip2);
		btnChoosePhoto=(Button)this.findViewById(R.id.btn_choose_photo);
		btnNext = (Button)this.findViewById(R.id.btn_next);
		tvTip7 = (TextView)this.findViewById(R.id.tv_tip7);
		llContentPhotoIdentity = (LinearLayout) this.findViewById(R.id.ll_content_photo_identity);
		ivPhotoIdentity = (ImageView)this.findViewById(R.id.iv_photo_identity);
		tvTip8 = (TextView)this.findViewById(R.id.tv_tip8);
		tvTip9 = (TextView)this.findViewById(R.id.tv_tip9);
		tvTip10 = (TextView)this.findViewById(R.id.tv_tip10);
		tvTip11 = (TextView)this.findViewById(R.id.tv_tip11);
		btnChoosePhotoIdentity=(Button)this.findViewById(R.id.btn_choose_photo_identity);
		tvTip4 = (TextView)this.findViewById(R.id.tv_tip4);
		llContentPhone = (LinearLayout) this.findViewById(R.id.ll_content_phone);
		tvCountryText = (TextView) this.findViewById(R.id.tv_country_text);
		rlCountry = (RelativeLayout)this.findViewById(R.id.rl_country);
		tvCountry = (TextView) this.findViewById(R.id.tv_country);
		imgDirect = (ImageView)this.findViewById(R.id.imgDirect);
		divider3 = findViewById(R.id.divider3);
		tvMobileText = (TextView)this.findViewById(R.id.tv_mobile_text);
		etMobile = (EditText)this.findViewById(R.id.et_mobile);
		divider4 = findViewById(R.id.divider4);
		tvCodeText = (TextView)this.findViewById(R.id.tv_code_text);
		etCode = (EditText)this.findViewById(R.id.et_code);
		layoutRelCode = (RelativeLayout)this.findViewById(R.id.layout_rel_code);
		imgCode = ((ImageView) findViewById(R.id.imgCode));
		imgRefresh = (ImageView)this.findViewById(R.id.imgRefresh);
		tvTip5 = (TextView)this.findViewById(R.id.tv_tip5);
		// The photo-tab SMS view stays hidden until handler receives status 2 or the choice dialog
		// reopens it.
		validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
		validateCodeView.setActivity(getActivity());
		validateCodeView.setVisibility(View.GONE);
		tvTip1.setText(Html.fromHtml(""));

		tvTip4.setText(Html.fromHtml("填写<font color='#FF4242'>本人手机号</font>"));

		// When the user finishes an SMS code, the code and any new message id are stored and the
		// photo application is sent again. An empty mid keeps the msgid from the last response.
		validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
			@Override
			public void onFinish(String mcode,String mid) {
				tishi.showTiShiDialog("");
				mobicode = mcode;
				if (!mid.equals(""))
					msgid = mid;

				submitIDCardVerify();

			}
		});

		commonValidateCodeView = (CommonValidateCodeView) findViewById(R.id.vg_validate_code);
		commonValidateCodeView.setActivity(getActivity());
		// Info-tab counterpart of the callback above. A confirmed SMS code resumes the flow at
		// check3Item rather than at checkIdCardCanBind.
		commonValidateCodeView.setOnCodeSuccessListener(new CommonValidateCodeView.OnCodeSuccessListener() {

			@Override
			public void onCodeSuccess(String code, String mid) {

				mobicode = code;
				if (!mid.equals(""))
					msgid = mid;

				check3Item();

			}
		});

		// Left and right clicks do nothing extra. The centre button and the back key check the
		// dialog title and, depending on it, reopen validateCodeView so the user can type the SMS
		// code again.
		choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
			@Override
			public boolean onLeftClick(String txtLeftBtn) {
				return false;
			}

			@Override
			public boolean onRightClick(String txtRightBtn) {
				return false;
			}

			@Override
			public boolean onCentreClick() {

				String con = choiceDialog.getTxtDialogTit().getText().toString().trim();

				if (con.equals("") || con.equals("")){
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+ StringUtil.getHidePhoneString(mobile)+"收到的验证码。",false);
				}

				return false;
			}
		});

		choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
			@Override
			public void onKeyBackDeal() {


				String con = choiceDialog.getTxtDialogTit().getText().toString().trim();
				if (con.equals("") || con.equals("")){
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+ StringUtil.getHidePhoneString(mobile)+"收到的验证码。",false);

				}

				choiceDialog.dismiss();
			}
		});

		// Tapping the captcha fetches a new codeid and image. When offline, it shows the network
		// error through handlerBitmap instead.
		layoutRelCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetworkManager.isConnection())
				getCode();
				else
					handlerBitmap.sendEmptyMessage(-1000);
			}
		});
		// Opens the country list. The choice comes back in onActivityResult under Request_Code.
		rlCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMykeyborad();
				startActivityForResult(new Intent(getActivity(), ChooseCountry.class), Request_Code);
			}
		});

		// The two chooser buttons set orderphoto first and then open ChooseBackgroundSource, each
		// with its own type string.
		btnChoosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMykeyborad();
				orderphoto = 1;
				Intent intent=new Intent(SetRealNameUploadIdentity.this, ChooseBackgroundSource.class);
				intent.putExtra("type", "applywallet_user_photo");
				startActivity(intent);
			}
		});

		btnChoosePhotoIdentity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMykeyborad();
				orderphoto = 2;
				Intent intent=new Intent(SetRealNameUploadIdentity.this, ChooseBackgroundSource.class);
				intent.putExtra("type", "applywallet_Identity_photo");
				startActivity(intent);
			}
		});

		layoutRelReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});

		tvChangmobile = (TextView)this.findViewById(R.id.tv_changmobile);
		// Unlocks the phone field. A locked field still shows the masked number, so the real
		// number from oldmobile is written back before focusing and opening the soft keyboard. The
		// country row becomes tappable only on the photo tab, and mobileType 0 marks the number as
		// changed.
		tvChangmobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(IsNightMode.equals("0"))
					etMobile.setTextColor(Color.BLACK);
				else
					etMobile.setTextColor(getResources().getColor(R.color.text_tip_night));

				if(!etMobile.isEnabled())
					etMobile.setText(oldmobile);

				etMobile.setEnabled(true);
				rlCountry.setEnabled(uploadType == 1);
				etMobile.setFocusable(true);
				etMobile.setFocusableInTouchMode(true);
				etMobile.requestFocus();
				etMobile.setSelection(etMobile.getText().toString().length());
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etMobile, 1);

				mobileType = 0;
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The privacy box must be selected on either tab, and onViewClicked clears it on
				// every tab switch.
				if (!flPrivacySelector.isSelected()) {
					//请同意采集您的个人信息，仔细阅读并确保您已知晓平台收集个人信息的目的
					ShowTiShi("请同意采集您的个人信息，仔细阅读并确保您已知晓平台收集个人信息的目的\n", 3000);
					return;
				}

				hideKeyboard(etMobile);
				hideMykeyborad();

				if(uploadType == 1){
					//图片上传

					//判断检查 照片手机号 姓名
					btnNext.setEnabled(false);
					// A locked field shows the masked number, so mobile falls back to oldmobile
					// below. With a bound phone, regCode is fixed to "360" so the empty-code check
					// passes.
					mobile = etMobile.getText().toString().trim();
					if(isHidePhone)
						regCode = "360";
					else
						regCode = etCode.getText().toString().trim();


					// The upload goes out with order 2, whichever chooser button was used last.
					orderphoto = 2;

					if(!etMobile.isEnabled()){
						mobile = oldmobile;
					}

					// Failures are reported through handler, whose finally block re-enables the
					// button disabled above. The checks run in a fixed order, photo, phone, phone
					// format, image code, and that order decides which message the user sees
					// first.
					if (photoPathidentity.equals("")){
						handler.sendEmptyMessage(-8);
						return;
					}
					if(mobile.equals("")){
						handler.sendEmptyMessage(-3);
						return;
					}

					if(!StringUtil.isPhoneOK(mobile,iChooseCountry)){
						handler.sendEmptyMessage(-4);
						return;
					}

					if(regCode.equals("")){
						handler.sendEmptyMessage(-1);
						return;
					}

					ClickStatUtil.stat("55-7-1");
					uploadIdentityImage();


				}else if(uploadType == 2){
					//信息上传

					//检测输入信息
					mobile = etMobile.getText().toString().trim();
					if(isHidePhone)
						regCode = "360";
					else
						regCode = etCode.getText().toString().trim();

					if(!etMobile.isEnabled()){
						mobile = oldmobile;
					}

					// Field errors appear inline in tvInputError. Only when all three field checks
					// pass is the label hidden and the phone checks run, and those report through
					// checkBindHandler. For example, a one-character name stops here before the ID
					// number is checked.
					tvInputError.setVisibility(View.VISIBLE);
					if (etRealName.getText().length() < 2){
						tvInputError.setText("");
						return;
					}
					if (!StringUtil.checkIdentityCardCode(etCardNumber.getText().toString())){
						tvInputError.setText("");
						return;
					}
					// An address that trims to nothing is rejected, and so is one shorter than 5
					// characters: "abcd" fails and "abcde" passes.
					if (isOnlyNull(etAddress.getText().toString()) || etAddress.getText().length() < 5){
						tvInputError.setText("请输入详细的身份证地址，不少于5个字！");
						return;
					}
					tvInputError.setVisibility(View.GONE);

					if(isOnlyNull(mobile)){
						checkBindHandler.sendEmptyMessage(-3);
						return;
					}
					if(!StringUtil.isPhoneOK(mobile,iChooseCountry)){
						checkBindHandler.sendEmptyMessage(-4);
						return;
					}

					if(isOnlyNull(regCode)){
						checkBindHandler.sendEmptyMessage(-2);
						return;
					}

					ClickStatUtil.stat("55-7-2");
					checkIdCardCanBind();
				}
			}
		});

		// Every change re-evaluates Next and restores the normal text color, except the first
		// change, as explained at initMobile.
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				btnNextListener();

				if(!initMobile){

					if(IsNightMode.equals("0"))
						etMobile.setTextColor(Color.BLACK);
					else
						etMobile.setTextColor(getResources().getColor(R.color.text_tip_night));

				}else{
					initMobile = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Typing an image code re-evaluates Next and resets the code's text color to the palette
		// for IsNightMode.
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				btnNextListener();

				if(IsNightMode.equals("0"))
					etCode.setTextColor(Color.BLACK);
				else
					etCode.setTextColor(getResources().getColor(R.color.text_tip_night));

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etRealName.addTextChangedListener(infoTextWatcher);
		etCardNumber.addTextChangedListener(infoTextWatcher);
		tvAreaInput.addTextChangedListener(infoTextWatcher);
		etAddress.addTextChangedListener(infoTextWatcher);

		// Picking a document type from the three-option menu calls setIdentityView with the menu
		// position, 0 to 2.
		papersBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMykeyborad();
				BottomMenuDialog.Builder
						.create(SetRealNameUploadIdentity.this)
						.addOption("")
						.addOption("")
						.addOption("其他海外证件")
						.setIsNightMode(IsNightMode)
						.setOnOptionClickListener(new BottomMenuDialog.OnOptionClickListener() {
							@Override
							public boolean onOptionClick(int position, String title) {
								setIdentityView(position);
								return true;
							}
						})
						.build()
						.show();
			}
		});

		// The ID number field uses the in-app keyboard: gaining focus builds and shows it, and
		// losing focus hides it.
		etCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(etCardNumber, CustomKeyboard.STYLE.IDCARD);
				} else {
					hideMykeyborad();
				}
			}
		});

		etCardNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping a field that already has focus does not fire the focus listener again,
				// so this reopens a hidden keyboard after growing the bottom spacer to 280 dp to
				// make room for it.
				if(commonValidateCodeView !=null && customKeyboard != null && !customKeyboard.isShowKeyboard()){
					LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
					layoutParams.height = DensityUtil.dip2px(SetRealNameUploadIdentity.this, 280);
					bottom.setLayoutParams(layoutParams);
					customKeyboard.showKeyboard();
				}

			}
		});
		// Each tap flips the privacy box's selected state, and the Next click requires it to be
		// selected.
		flPrivacySelector.setOnClickListener(v -> {
			flPrivacySelector.setSelected(!flPrivacySelector.isSelected());
		});

		// Next starts disabled until btnNextListener sees the required fields filled.
		setBtnNextStyle(false);
		setResourceByIsNightMode(IsNightMode);

	}

	/**
	 * Maps a menu position to cardtype (0 to 1 for the ID card, 1 to 2 for the passport, 2 to 3
	 * for other documents) and rewrites the tips. The sample picture is swapped only while no
	 * photo has been picked, so a chosen photo stays visible. Any other position changes nothing.
	 */
	private void setIdentityView(int item) {
		switch (item) {
			case 0:
				//本人身份证
				cardtype = 1;
				tvPapersRight.setText("");
				tvTip7.setText(Html.fromHtml("请上传<font color='#FF4242'>本人身份证正面</font>照进行人工审核"));
				tvTip8.setText(Html.fromHtml("请确保上传照片中身份证信息<font color='#FF4242'>完整且清晰可见</font>"));
				tvTip11.setText(Html.fromHtml("您的身份信息会做<font color='#FF4242'>水印</font>及<font color='#FF4242'>加密</font>处理，海外用户可上传其他身份证件（如：护照等）"));
				if(photoPathidentity.equals("")){
					ivPhotoIdentity.setImageResource(R.drawable.example_identity_photo2);
				}
				break;
			case 1:
				//护照
				cardtype = 2;
				tvPapersRight.setText("");
				tvTip7.setText(Html.fromHtml("请上传<font color='#FF4242'>护照本人页</font>照片进行人工审核"));
				tvTip8.setText(Html.fromHtml("请确保上传照片中身份信息<font color='#FF4242'>清晰可见</font>"));
				tvTip11.setText(Html.fromHtml("您的身份信息会做<font color='#FF4242'>水印</font>及<font color='#FF4242'>加密</font>处理"));
				if(photoPathidentity.equals("")){
					ivPhotoIdentity.setImageResource(R.drawable.example_identity_photo3);
				}
				break;
			case 2:
				//其他海外证件
				cardtype = 3;
				tvPapersRight.setText("");
				tvTip7.setText(Html.fromHtml("请上传<font color='#FF4242'>证件本人页</font>照片进行人工审核"));
				tvTip8.setText(Html.fromHtml("请确保上传照片中身份信息<font color='#FF4242'>清晰可见</font>"));
				tvTip11.setText(Html.fromHtml("您的身份信息会做<font color='#FF4242'>水印</font>及<font color='#FF4242'>加密</font>处理"));
				if(photoPathidentity.equals("")){
					ivPhotoIdentity.setImageResource(R.drawable.example_identity_photo3);
				}
				break;
		}
	}

	/**
	 * Reads the user record for userID through UserInfoController to find out whether a phone is
	 * already bound.
	 */
	private void initData(){

		UserInfoController u = new UserInfoController();
		UserInfoModel uim = u.getDataByUserID(userID);

		// With a bound phone, the phone block is hidden, the stored country index becomes the
		// baseline in oldiChooseCountry, and mobileType 2 is sent in later requests.
		if(uim!=null && !TextUtils.isEmpty(uim.getVerifyMobile())){
			//已绑定
			mobile = uim.getVerifyMobile();
			oldiChooseCountry = iChooseCountry = CommClass.getCountryIndexByAreacode(uim.getVerifyMobileAreaCode());
			mobileType = 2;
			tvTip4.setVisibility(View.GONE);
			llContentPhone.setVisibility(View.GONE);
			regCode = "360";
			isHidePhone = true;
		}


		// Without a phone, the field and the country row are editable and the change link is
		// hidden. Otherwise the field is locked and shows the masked number, while the real number
		// is kept in oldmobile for the comparisons in checkBindHandler and the apply requests.
		if(TextUtils.isEmpty(mobile)){

			mobile = "";

			if(IsNightMode.equals("0"))
				etMobile.setTextColor(Color.BLACK);
			else
				etMobile.setTextColor(0xFF4C4C4C);

			tvChangmobile.setVisibility(View.GONE);
			etMobile.setEnabled(true);
			rlCountry.setEnabled(true);

		}else{

			if(IsNightMode.equals("0"))
				etMobile.setTextColor(0xFFB2B2B2);
			else
				etMobile.setTextColor(0xFF494B51);

			tvChangmobile.setVisibility(View.VISIBLE);
			etMobile.setEnabled(false);
			rlCountry.setEnabled(false);
			oldmobile = mobile;
			tvCountry.setText(CommClass.Final_CountryNames[iChooseCountry] + " " + CommClass.getCountryNumDisplay((iChooseCountry)));
			etMobile.setText(StringUtil.getHidePhoneString(mobile));

		}
		// Country index 0 starts with the ID card view, and any other index with the passport
		// view. For example, a bound phone with index 3 opens on the photo tab with the passport
		// view. Without a bound phone, or with index 0, the info tab opens first, and
		// onViewClicked saves the index and resets it to 0.
		setIdentityView(iChooseCountry == 0 ? 0 : 1);
		if (uim == null || TextUtils.isEmpty(uim.getVerifyMobile()) || iChooseCountry == 0) {
			onViewClicked(tabUploadInfo);
		}
		// The first captcha is requested here so that codeid is set before any apply request.
		getCode();
	}

	/**
	 * 上传身份证照片
	 */
	private String uploadIdentityImage() {
		// Sends the picked image with userCode as multipart parts on the thread pool and posts the
		// JSON status to handlerPhoto. A missing file, or an empty or "-2000" response, posts
		// -100. An exception, including unparsable JSON, posts -1000, and so does being offline.
		// The returned string is always empty.
		if (NetworkManager.isConnection()) {
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {

						File f = new File(photoPathidentity);

						if (f.exists()) {
							String url = host + "/Ajax/imghandler.ashx?"
									+ CommClass.urlparam + "&op=uploadidentitycard&ext=jpg&order="+orderphoto;

							HashMap<String, ContentBody> parts = new HashMap<String, ContentBody>();

							parts.put("userCode", new StringBody(UserCodeValue));
							parts.put("image", new FileBody(f));

							String	responseString = RequestServerUtil.HttpPostDataWithHost(parts, url);

							if (!TextUtils.isEmpty(responseString)
									&& !responseString.equals("-2000")) {

								JSONObject json = new JSONObject(responseString);
								int status = json.getInt("status");

								handlerPhoto.sendEmptyMessage(status);
							} else {
								handlerPhoto.sendEmptyMessage(-100);
							}
						}else{
							handlerPhoto.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handlerPhoto.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			handlerPhoto.sendEmptyMessage(-1000);
		}
		return "";
	}

	/**
	 * 检查照片
	 */
	private void checkPhoto() {
		// Asks the server to check the uploaded ID card. The local file is only tested for
		// existence, not sent again. message and checkNum are written before the status is posted,
		// so checkPhotoHandler reads the values from this response.
		if (NetworkManager.isConnection()) {
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {

						File f = new File(photoPathidentity);

						if (f.exists()) {
							String url = host + "/Ajax/accounthandler.ashx?"
									+ CommClass.urlparam + "&op=idcardpicrecognition";

							String	responseString = RequestServerUtil.GetDataStringWithHost(url,true);

							if (!TextUtils.isEmpty(responseString)
									&& !responseString.equals("-2000")) {

								JSONObject json = new JSONObject(responseString);
								int status = json.getInt("status");

								if (!json.isNull("message")) {
									message = URLDecoder.decode(
											json.getString("message"), CommClass.DEFAULT_CODE);
								}

								if (!json.isNull("checkNum")) {
									checkNum = json.getInt("checkNum");
								}

								checkPhotoHandler.sendEmptyMessage(status);
							} else {
								checkPhotoHandler.sendEmptyMessage(-100);
							}
						}else{
							checkPhotoHandler.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						checkPhotoHandler.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			checkPhotoHandler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Sends the photo-tab application. The first call carries no SMS code. If the server answers
	 * status 2, handler opens validateCodeView, and its finish callback calls this method again
	 * with mobicode and msgid appended as codestr.
	 */
	private String submitIDCardVerify() {
		if (NetworkManager.isConnection()) {
			btnNext.setEnabled(false);
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					String url = "";
					String codestr = "";
					try {
						if (!mobicode.equals("") && !msgid.equals(""))
							codestr = "&mobicode="+mobicode+"&msgid="+ msgid;

						// ischangemobile is decided here, on the worker thread, from the mobile
						// value that the Next click set.
						if(oldmobile.equals(mobile))
							ischangemobile = 0;
						else
							ischangemobile = 1;

						String af = CommClass.Final_CountryNo[iChooseCountry];
						if(af.equals("86"))
							af = "";

						url = host + "/Ajax/accounthandler.ashx?"
								+ CommClass.urlparam + "&op=realnameaccountapply&type="+mobileType+"&ischangemobile="+ischangemobile+"&areacode="+af+""+mobile+"&codeid="+codeid+"&regcode="+regCode+codestr+"&cardtype="+cardtype;

						String	responseString = RequestServerUtil.GetDataStringWithHost(url,true);

						if (!TextUtils.isEmpty(responseString)
								&& !responseString.equals("-2000")) {

							JSONObject json = new JSONObject(responseString);
							int status = json.getInt("status");

							if (!json.isNull("message")) {
								message = URLDecoder.decode(
										json.getString("message"), CommClass.DEFAULT_CODE);
							}
							// A returned msgid replaces the stored one, so a later SMS submission
							// refers to the latest message.
							if (!json.isNull("msgid")) {
								msgid = json.getString("msgid");
							}

							handler.sendEmptyMessage(status);
						} else {
							handler.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(-1000);
		}
		return "";
	}

	/**
	 * First step of the info tab. It asks whether the typed ID number may be bound to one more
	 * account, reading the field from the worker thread, and posts the status to checkBindHandler
	 * after storing any message.
	 */
	private void checkIdCardCanBind() {
		if (NetworkManager.isConnection()) {
			btnNext.setEnabled(false);
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {


						String url = getResources().getString(R.string.app_account_api_host)+"/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=submitidcardverifysum&card="+ etCardNumber.getText().toString();

						String	responseString = RequestServerUtil.GetDataStringWithHost(url,true);

						if (!TextUtils.isEmpty(responseString)
								&& !responseString.equals("-2000")) {

							JSONObject json = new JSONObject(responseString);
							int status = json.getInt("status");

							if (!json.isNull("message")) {
								message = URLDecoder.decode(
										json.getString("message"), CommClass.DEFAULT_CODE);
							}

							checkBindHandler.sendEmptyMessage(status);
						} else {
							checkBindHandler.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						checkBindHandler.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			checkBindHandler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Checks the name, ID number and address together. The address is area with its commas
	 * removed, followed by the trimmed typed address, then URL-encoded like the name. For example,
	 * area "A,B" and address "Road 1" become "ABRoad 1" before encoding. checkNum from the
	 * response feeds the mismatch dialog.
	 */
	private void check3Item() {
		if (NetworkManager.isConnection()) {
			btnNext.setEnabled(false);
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {
						String url = host
								+ "/Ajax/accounthandler.ashx?"
								+ CommClass.urlparam + "&op=AuthFor3ItemForcheck&identitycard="
								+ etCardNumber.getText().toString().trim()+"&realname="+URLEncoder.encode(etRealName.getText().toString().trim())+"&carddz="+URLEncoder.encode(area.replace(",","")+etAddress.getText().toString().trim())+""+ mobile;

						String	responseString = RequestServerUtil.GetDataStringWithHost(url,true);

						if (!TextUtils.isEmpty(responseString)
								&& !responseString.equals("-2000")) {

							JSONObject json = new JSONObject(responseString);
							int status = json.getInt("status");

							if (!json.isNull("message")) {
								message = URLDecoder.decode(
										json.getString("message"), CommClass.DEFAULT_CODE);
							}

							if (!json.isNull("checkNum")) {
								checkNum = json.getInt("checkNum");
							}

							check3ItemHandler.sendEmptyMessage(status);
						} else {
							check3ItemHandler.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						check3ItemHandler.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			check3ItemHandler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Final info-tab submission. It sends the same card, name and address values as check3Item,
	 * plus type, ischangemobile, areacode, phone, codeid, regCode and the optional SMS code pair,
	 * and posts the status to postInfoHandler.
	 */
	private void postInfo() {
		if (NetworkManager.isConnection()) {
			btnNext.setEnabled(false);
			tishi.showTiShiDialog("");
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {

						String url = "";
						String codestr = "";
						if (!mobicode.equals("") && !msgid.equals(""))
							codestr = "&mobicode="+mobicode+"&msgid="+ msgid;

						if(oldmobile.equals(mobile))
							ischangemobile = 0;
						else
							ischangemobile = 1;

						String af = CommClass.Final_CountryNo[iChooseCountry];
						if(af.equals("86"))
							af = "";

						url = host
								+ "/Ajax/accounthandler.ashx?"
								+ CommClass.urlparam + "&op=realnamecardInfoapplynew&card="
								+ etCardNumber.getText().toString().trim()+"&cardname="+URLEncoder.encode(etRealName.getText().toString().trim())+"&carddz="+URLEncoder.encode(area.replace(",","")+etAddress.getText().toString().trim())+"&type="+mobileType+"&ischangemobile="+ischangemobile+"&areacode="+af+""+mobile+"&codeid="+codeid+"&regcode="+regCode+codestr;

						String	responseString = RequestServerUtil.GetDataStringWithHost(url,true);

						if (!TextUtils.isEmpty(responseString)
								&& !responseString.equals("-2000")) {

							JSONObject json = new JSONObject(responseString);
							int status = json.getInt("status");

							if (!json.isNull("message")) {
								message = URLDecoder.decode(
										json.getString("message"), CommClass.DEFAULT_CODE);
							}

							postInfoHandler.sendEmptyMessage(status);
						} else {
							postInfoHandler.sendEmptyMessage(-100);
						}

					} catch (Exception e) {
						e.printStackTrace();
						postInfoHandler.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			check3ItemHandler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * 判断下一步按钮状态
	 */
	private void btnNextListener(){

		// Only enables or disables Next; the click handler still checks formats. The photo tab
		// needs a phone, a picked image, and either an image code or a bound phone. The info tab
		// instead needs name, ID number, region and address besides the phone and code. For
		// example, with everything filled except tvAreaInput, Next stays disabled.
		if(uploadType == 1) {
			if (!etMobile.getText().toString().equals("") && !TextUtils.isEmpty(photoPathidentity)
					&& (!etCode.getText().toString().equals("") || isHidePhone)) {

				setBtnNextStyle(true);

			}else{
				setBtnNextStyle(false);
			}
		}else if(uploadType == 2){
			if (!etMobile.getText().toString().equals("") && !etAddress.getText().toString().equals("")
					&& !etRealName.getText().toString().equals("")
					&& !etCardNumber.getText().toString().equals("")
					&& !tvAreaInput.getText().toString().equals("")

					&& (!etCode.getText().toString().equals("") || isHidePhone)) {

				setBtnNextStyle(true);

			}else{
				setBtnNextStyle(false);
			}
		}

	}

	/**
	 * Sets the enabled state and picks the text color from the pair matching IsNightMode, where
	 * "0" selects the first color of each pair. An exception is printed and ends the method early.
	 */
	private void setBtnNextStyle(boolean able){
		try {
			if(able){
				btnNext.setEnabled(true);
				if(IsNightMode.equals("0")){
					btnNext.setTextColor(0xFFFFFFFF);
				}else{
					btnNext.setTextColor(0xFFD2D2D2);
				}
			}else{
				btnNext.setEnabled(false);
				if(IsNightMode.equals("0")){
					btnNext.setTextColor(0xFF86D6A8);
				}else{
					btnNext.setTextColor(0xFF72B28D);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 设置主题模式
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		// Applies one of two palettes to the views found in initView and the ButterKnife fields,
		// with "0" selecting the first palette. It dereferences all of them, so it has to run
		// after initView has found them.
		super.setResourceByIsNightMode(IsNightMode);
		if (IsNightMode.equals("0")) {

			txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
			relContent.setBackgroundColor(0xFFEFEFF4);
			etMobile.setTextColor(Color.BLACK);
			etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			etCode.setTextColor(Color.BLACK);
			etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			tvMobileText.setTextColor(Color.BLACK);
			tvCountryText.setTextColor(Color.BLACK);
			tvPapersLeft.setTextColor(Color.BLACK);
			tvCodeText.setTextColor(Color.BLACK);
			tvCountry.setTextColor(Color.BLACK);
			tvPapersRight.setTextColor(Color.BLACK);

			tvTip1.setTextColor(0xFF888888);
			tvTip2.setTextColor(0xFF888888);
			tvTip4.setTextColor(0xFF888888);
			tvTip5.setTextColor(0xFF888888);
			tvTip7.setTextColor(0xFF888888);
			tvTip8.setTextColor(0xFF888888);
			tvTip9.setTextColor(Color.BLACK);
			tvTip10.setTextColor(Color.BLACK);
			tvTip11.setTextColor(0xFF888888);

			divider3.setBackgroundColor(0xFFD8D8D8);
			divider4.setBackgroundColor(0xFFD8D8D8);
			imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn);
			imgDirect.setImageResource(R.drawable.direct_no_frame);
			imgCode.setAlpha(1f);
			btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);
			llContentPhoto.setBackgroundResource(R.drawable.ll_line_bg);
			llContentPhone.setBackgroundResource(R.drawable.ll_line_bg);
			papersBar.setBackgroundResource(R.drawable.ll_line_bg);
			llContentPhotoIdentity.setBackgroundResource(R.drawable.ll_line_bg);

			tabBar.setBackgroundColor(getResources().getColor(R.color.white));
			vgInfos.setBackgroundResource(R.drawable.ll_line_bg);
			divider11.setBackgroundColor(0xFFD8D8D8);
			divider12.setBackgroundColor(0xFFD8D8D8);
			divider13.setBackgroundColor(0xFFD8D8D8);
			divider14.setBackgroundColor(0xFFD8D8D8);
			tvRealName.setTextColor(getResources().getColor(R.color.black));
			tvCardNumber.setTextColor(getResources().getColor(R.color.black));
			tvArea.setTextColor(getResources().getColor(R.color.black));
			etRealName.setTextColor(getResources().getColor(R.color.black));
			etRealName.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			etCardNumber.setTextColor(getResources().getColor(R.color.black));
			etCardNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			tvAreaInput.setTextColor(getResources().getColor(R.color.black));
			tvAreaInput.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			etAddress.setTextColor(getResources().getColor(R.color.black));
			etAddress.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			imgAreaDirect.setImageResource(R.drawable.direct_no_frame);

		}else{

			txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
			relContent.setBackgroundResource(R.color.bg_level_1_night);
			divider3.setBackgroundResource(R.color.line_night);
			divider4.setBackgroundResource(R.color.line_night);
			tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip4.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip5.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip7.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip8.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip9.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip10.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvTip11.setTextColor(getResources().getColor(R.color.text_tip_night));
			etCode.setTextColor(getResources().getColor(R.color.text_tip_night));
			etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			etMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
			etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			tvMobileText.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvCountryText.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvPapersLeft.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvCodeText.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvCountry.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvPapersRight.setTextColor(getResources().getColor(R.color.text_tit_night));
			btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			llContentPhoto.setBackgroundResource(R.drawable.ll_line_bg_1);
			llContentPhone.setBackgroundResource(R.drawable.ll_line_bg_1);
			papersBar.setBackgroundResource(R.drawable.ll_line_bg_1);
			llContentPhotoIdentity.setBackgroundResource(R.drawable.ll_line_bg_1);
			imgCode.setAlpha(0.4f);
			imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn_1);
			imgDirect.setImageResource(R.drawable.direct_no_frame_1);

			tabBar.setBackgroundColor(getResources().getColor(R.color.bg_black_17191D));
			vgInfos.setBackgroundResource(R.drawable.ll_line_bg_1);
			divider11.setBackgroundResource(R.color.line_night);
			divider12.setBackgroundResource(R.color.line_night);
			divider13.setBackgroundResource(R.color.line_night);
			divider14.setBackgroundResource(R.color.line_night);
			tvRealName.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvCardNumber.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvArea.setTextColor(getResources().getColor(R.color.text_tit_night));
			etRealName.setTextColor(getResources().getColor(R.color.text_tip_night));
			etRealName.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			etCardNumber.setTextColor(getResources().getColor(R.color.text_tip_night));
			etCardNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			tvAreaInput.setTextColor(getResources().getColor(R.color.text_tip_night));
			tvAreaInput.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			etAddress.setTextColor(getResources().getColor(R.color.text_tip_night));
			etAddress.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			imgAreaDirect.setImageResource(R.drawable.direct_no_frame_1);

		}
	}

	/**
	 * A country chosen in ChooseCountry updates iChooseCountry at once and the label through
	 * handlerShowChooseCountry. A missing extra falls back to index 0, and exceptions such as a
	 * null data intent are printed and ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == Request_Code && resultCode == Activity.RESULT_OK) {

				//选择国家
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iChooseCountry = data.getIntExtra("chooseCountry", 0);
				handlerShowChooseCountry.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Written on a pool thread by getCode and read by handlerBitmap on the main thread.
	 */
	private Bitmap bitmap = null;
	/**
	 * Fetches a new image captcha in two calls: first a codeid, kept for the apply requests, then
	 * the picture for that codeid, stored in bitmap before handlerBitmap shows it. A "-2000"
	 * response, a status other than 1, or an exception leaves the old codeid and image; the
	 * exception is only printed. Offline, nothing is requested.
	 */
	private void getCode() {
		try {
			if(NetworkManager.isConnection()){

				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String str = RequestServerUtil.GetDataString("/Ajax/checkcode.ashx?"+CommClass.urlparam+"&op=getcode&regtype=1", false);
							if (!str.equals("-2000")) {
								JSONObject json = new JSONObject(str);
								int status = json.getInt("status");
								if (status == 1 && !json.isNull("codeid")) {
									codeid = json.getString("codeid");

									String url = "/Ajax/checkcode.ashx?"+ CommClass.urlparam+"&op=getpic&codeid="+ codeid;
									bitmap = RequestServerUtil.GetDataBitmap(url);
									handlerBitmap.sendEmptyMessage(1);

								}
							}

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
	 * Back handling closes one layer per press: first an open validateCodeView, then an open
	 * commonValidateCodeView, then the in-app keyboard. Only when none of them is open does it
	 * stop the SMS timer and finish.
	 */
	private void closePage() {
		try {
			if (validateCodeView.getVisibility() == View.VISIBLE) {
				validateCodeView.hide();
			}else if(commonValidateCodeView.getVisibility() == View.VISIBLE){
				commonValidateCodeView.hide();
			}else if(customKeyboard != null && customKeyboard != null && customKeyboard.isShowKeyboard()){
				hideMykeyborad();
			}else {
				validateCodeView.destroyTimer();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes the back key to closePage; other keys get no handling here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				closePage();
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		return false;
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handle here makes getCurrInstance return null once the screen is
		// gone.
		currInstance = null;
		super.onDestroy();

	}

	/**
	 * 切换上传方式及显示选择地区dialog
	 */

	@OnClick({R.id.tab_upload_photo, R.id.tab_upload_info, R.id.area_bar})
	public void onViewClicked(View view) {
		// Switching tabs hides both keyboards, swaps the selected styles and panels, re-evaluates
		// Next, scrolls to the top and clears the privacy box. The country index is parked: the
		// info tab saves it to lastiChooseCountry and uses 0, and the photo tab restores it. For
		// example, index 4 on the photo tab becomes 0 on the info tab and 4 again on return.
		switch (view.getId()) {
			case R.id.tab_upload_photo:
				hideKeyboard(etMobile);
				hideMykeyborad();
				uploadType = 1;
				tabUploadPhoto.setBackgroundResource(R.drawable.shape_real_name_tab1_selected);
				tabUploadPhoto.setTextColor(getResources().getColor(R.color.white));
				tabUploadInfo.setBackgroundResource(R.drawable.shape_real_name_tab2_unselected);
				tabUploadInfo.setTextColor(getResources().getColor(R.color.text_green_07c160));
				vgUploadPhoto.setVisibility(View.VISIBLE);
				vgUploadInfo.setVisibility(View.GONE);
				btnNextListener();
				scrollView.scrollTo(0, 0);
				iChooseCountry = lastiChooseCountry;
				tvCountry.setText(CommClass.Final_CountryNames[iChooseCountry] + " " + CommClass.getCountryNumDisplay((iChooseCountry)));
				// The country row and its arrow are usable only while the phone field is editable.
				imgDirect.setVisibility(etMobile.isEnabled() ? View.VISIBLE : View.GONE);
				rlCountry.setEnabled(etMobile.isEnabled());
				flPrivacySelector.setSelected(false);
				break;
			case R.id.tab_upload_info:
				hideKeyboard(etMobile);
				hideMykeyborad();
				uploadType = 2;
				tabUploadPhoto.setBackgroundResource(R.drawable.shape_real_name_tab1_unselected);
				tabUploadPhoto.setTextColor(getResources().getColor(R.color.text_green_07c160));
				tabUploadInfo.setBackgroundResource(R.drawable.shape_real_name_tab2_selected);
				tabUploadInfo.setTextColor(getResources().getColor(R.color.white));
				vgUploadPhoto.setVisibility(View.GONE);
				vgUploadInfo.setVisibility(View.VISIBLE);
				btnNextListener();
				scrollView.scrollTo(0, 0);
				lastiChooseCountry = iChooseCountry;
				iChooseCountry = 0;
				tvCountry.setText(CommClass.Final_CountryNames[iChooseCountry] + " " + CommClass.getCountryNumDisplay((iChooseCountry)));
				imgDirect.setVisibility(etMobile.isEnabled() ? View.VISIBLE : View.GONE);
				rlCountry.setEnabled(etMobile.isEnabled());
				flPrivacySelector.setSelected(false);
				break;

			// Opens the region picker seeded with the current area. The chosen comma-separated
			// value is stored unchanged and shown one part per line, which also fires
			// infoTextWatcher.
			case R.id.area_bar:
				hideMykeyborad();
				AddressSelector addressSelector = new AddressSelector(getActivity());
				addressSelector.setSelectedAddress(area);
				addressSelector.setOnAddressSelectListener(address -> {
					area = address;
					tvAreaInput.setText(address.replace(",", "\n"));
				});
				addressSelector.show();
				break;

		}
	}
	private boolean isOnlyNull(String str){
		// Returns true when the string is empty after StringUtil.trimStart and trimEnd, both
		// called with empty character arrays.
		return TextUtils.isEmpty(StringUtil.trimEnd(StringUtil.trimStart(str, new char[]{}), new char[]{}));
	}

	//隐藏键盘
	public void hideKeyboard(EditText editText){
		// Hides the system soft keyboard attached to the given field's window. Exceptions are
		// printed and ignored.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Acts only if a custom keyboard has been built and is showing. It shrinks the bottom spacer
	 * back to 30 dp and then hides the keyboard.
	 */
	private void hideMykeyborad(){
		if(customKeyboard != null && customKeyboard != null && customKeyboard.isShowKeyboard()){
			LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(this, 30);
			bottom.setLayoutParams(layoutParams);
			customKeyboard.hideKeyboard();
		}
	}



	/**
	 * 显示自定义键盘
	 */
	private void showCustomKeyboard(final EditText v, final CustomKeyboard.STYLE style) {  //参数一：输入框对象，参数二：键盘类型。
		// Grows the bottom spacer to 280 dp and stops the system keyboard from opening on focus.
		// On SDK 10 and lower this is done by clearing the input type. On later versions it uses
		// the window's soft input mode plus a reflective call to setShowSoftInputOnFocus(false),
		// and a failure of that call is only printed.
		LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
		layoutParams.height = DensityUtil.dip2px(this, 280);
		bottom.setLayoutParams(layoutParams);
		if (Build.VERSION.SDK_INT <= 10) {  //隐藏系统键盘
			v.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(v, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		hideKeyboard(v);
		// After 400 ms a new CustomKeyboard is built for the field, so every focus gain creates a
		// new object. It is shown only if the ID field still has focus; otherwise the spacer goes
		// back to 30 dp.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				customKeyboard = new CustomKeyboard(SetRealNameUploadIdentity.this, myKeyboardview, style, v);
				customKeyboard.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
					@Override
					public void onHideClick() {

						//标题控件获取焦点（避免键盘发生弹起）
						txtTit.setFocusableInTouchMode(true);
						txtTit.requestFocus();
						txtTit.setFocusable(true);
					}
				});
				if (etCardNumber.isFocused()) {
					customKeyboard.showKeyboard();
				}
				else {
					LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
					layoutParams.height = DensityUtil.dip2px(SetRealNameUploadIdentity.this, 30);
					bottom.setLayoutParams(layoutParams);
				}
			}
		}, 400);

	}
}
