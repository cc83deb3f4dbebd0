/*
 * Runs the wallet withdrawal screen: it loads the user's bound payout accounts from the account
 * API, lets the user pick the WX (type 1) or Ali (type 2) account and enter an amount, and submits
 * the request through a multi-round exchange. getBindInfo and applyWithdraw each run one HTTP call
 * on the application thread pool and post the resulting status code to handlerInit or handler,
 * which update the views on the main thread. The server drives the submission: one status asks for
 * the pay password, another for an SMS code, the matching dialog callback stores the value in a
 * field and calls applyWithdraw again, and other statuses end in a dialog. State shared across
 * these rounds lives in fields (token, pwd, mobicode, identifyingcode, error counters), and the
 * chosen account type is also persisted under the "user_withdraw_type" setting. The amount is
 * corrected by checkInput on every edit and checked again on submit against the balance passed in
 * the launching intent.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.InputPasswordDialog;
import com.obvetro.client.widget.MyKeyboardView;
import com.obvetro.client.widget.PasswordInputView;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WalletWithdrawActivity extends ActivityBase {
    /**
     * Set from the "closeAccount" intent extra; when true, the 50 and 1 minimums give way to a
     * non-zero check, the first-time banner and tvTip3 are hidden, and the request adds
     * isignoreminlimit=1.
     */
    private boolean isCloseAccount = false;
    /**
     * Recreated by showCustomKeyboard each time the amount field gains focus; it stays null until
     * the first time, so every use checks for null.
     */
    private CustomKeyboard mCustomKeyboardWithdraw;
    
    private RelativeLayout relContent;
    private RelativeLayout rlWithdrawkeyboard; 
    private MyKeyboardView withdrawboardview; 
    
    private RelativeLayout rlWallteWithdraw;
    private TextView txtTit;

    private LinearLayout lineTypecontent;    
    private TextView tvSetTit;
    private RelativeLayout relSetWithdrawType;
    private TextView tvSettype;
    private ImageView ivSetwithdrawtype;
    
    private RelativeLayout rlChoiceReslut;
    private ImageView ivIcoCohice;
    private TextView tvChoiceWidthdrawText;
    private Button btnChange;
    
    private LinearLayout lineAmountcontent;
    private TextView tvAmountTit;
    private TextView tvSetTypeTit;
    private View divider5;
    private View divider6;
    private View divider7;
    private TextView tvUnit;
    private EditText etWithdrawmoney;
    private Button btnWithdrawAll;
    private View divider4;
    private TextView tvTip2;
    private TextView tvTip3;

    private Button btnWithdraw;
    
    private RelativeLayout relSetWithdraw;
    private LinearLayout rlSetwithdrawContent;    
    private RelativeLayout rlSetweixinwithdraw;
    private ImageView ivIcoSetweixinwithdraw;
    private TextView tvSetweixinwithdraw;
    private TextView tvSetweixinwithdrawNoinstall; 
    private TextView tvChangweiixn;
    private ImageView ivSetweixinwithdraw;
    private View divider1;
    private RelativeLayout rlSetaliwithdraw;
    private ImageView ivIcoSetaliwithdraw;
    private TextView tvSetaliwithdraw;
    private TextView tvChangali;
    private ImageView ivSetalipaywithdraw;
    private View divider2;
    private TextView tvTip1;
    private View divider3;
    private Button btnCancel;
    
        
    private ShowLoadingTiShiDialog tishi;
    private InputPasswordDialog passwordDialog;
    private ValidateCodeView validateCodeView;
    private ChoiceDialog choiceDialog;
    
    private RelativeLayout layoutRelRefresh;//刷新加载失败布局
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
	private ImageView imgTryRefresh;
    
    /**
     * Account type actually used for submission and for the per-transaction cap in checkInput: 0
     * none, 1 WX, 2 Ali. Only setWithdrawTypeStyle assigns it, and submit is refused while it is
     * 0.
     */
    private int withdrawtype=0;//提现到账方式 1微信 2支付宝
    /**
     * Cleared before each fresh submit and right after every request, so a code typed in the
     * validate view goes out with at most one request.
     */
    private String mobicode = "";//手机验证码
	/**
	 * Replaced by the msgid of any applycash reply and by a non-empty guid from the validate view;
	 * it is sent together with mobicode only when both are non-empty.
	 */
	private String identifyingcode = "";//发送手机验证码时接收到的id
	/**
	 * Plain pay password kept between rounds: set by the password dialog, cleared on a new submit
	 * and on status -3, and sent through StringUtil.md5Encrypt as c2 whenever non-empty, so a
	 * later SMS-code round still carries it.
	 */
	private String pwd = "";//支付密码
	
	private String phonenum = "";//手机号
	/**
	 * These three are overwritten from any applycash reply that includes them; the defaults apply
	 * only until then. They feed the -3 dialog text and decide whether its right button retries.
	 */
	private int errorcount = 0;//当前账户失败次数
	private int totalerrorcount = 6;//当前账户允许失败的总次数	
	private String accountfreezetime = "3";//当前账户冻结时长
	/**
	 * Session token from getbindaccount, stored URL-decoded and encoded again when the applycash
	 * query is built; it stays empty if that reply has no token.
	 */
	private String token="";    
    private String wxOpenID = "";
    private String wxName="";
    private String aliAccount="";
    private String aliName="";
    /**
     * Available balance from the "sumbalance" extra, 0 when absent; it caps the typed amount and
     * is shown in tvTip2.
     */
    private double walletSumbalance;
    /**
     * Persisted preference: handlerInit resolves it against the bound accounts, and
     * setWithdrawTypeStyle reads it and writes back the type it really selects.
     */
    private String userWithdrwaType="0";//用户默认提现类型，0：不支持，1：微信，2：支付宝
    private TextView headFirst;
    /**
     * 1 when the server reports a first withdrawal, which lowers the minimum from 50 to 1; it is
     * read only from replies that carry a token.
     */
    private int isfirsttime=0;
    /**
     * Amount formatted with CommClass.decimalFormat at submit; every later round reuses it and the
     * password dialog shows it.
     */
    private String withdrawmoney="0.00";
    /**
     * bindWX and bindAli are set in handlerInit from whether both the name and id fields of an
     * account are non-empty; they gate selection in the picker rows.
     */
    private boolean bindWX=false;
	private boolean bindAli=false;
	/**
	 * Whether the package checked by IsInstalledAPK in onCreate is present; it only changes picker
	 * texts and colors.
	 */
	private boolean installWX = false;
	private String host="";
	/**
	 * Latest created instance, returned by getInstance; null before the first onCreate and again
	 * after that instance is destroyed.
	 */
	private static WalletWithdrawActivity walletWithdrawActivity;
	
    /**
     * Returns the most recently created instance or null, so callers have to check for null.
     */
    public static WalletWithdrawActivity getInstance() {
    	return walletWithdrawActivity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
		// Published before any view setup, so getInstance returns this screen from the start of
		// its creation.
		this.walletWithdrawActivity = this;
		
        setContentView(R.layout.wallte_withdraw);
        isCloseAccount = this.getIntent().getBooleanExtra("closeAccount",false);
        // Every API call built on this screen starts with this host string resource.
        host=getString(R.string.app_account_api_host);
        initBaseUI();
        
        tishi=new ShowLoadingTiShiDialog(this.getActivity());
        
        validateCodeView = (ValidateCodeView)findViewById(R.id.line_payvalidatecode);
        validateCodeView.setActivity(this.getActivity());
        
        walletSumbalance = this.getIntent().getDoubleExtra("sumbalance", 0);
        relContent=(RelativeLayout)super.findViewById(R.id.rel_content); 
        rlWithdrawkeyboard=(RelativeLayout)super.findViewById(R.id.rl_withdrawkeyboard);
        withdrawboardview = (MyKeyboardView) findViewById(R.id.withdrawboardview);
        
        rlWallteWithdraw=(RelativeLayout)super.findViewById(R.id.rl_wallte_withdraw);
        txtTit = (TextView) findViewById(R.id.txt_tit);
        
        lineTypecontent=(LinearLayout)super.findViewById(R.id.line_typecontent);
        tvSetTit=(TextView)super.findViewById(R.id.tv_set_tit);
        relSetWithdrawType=(RelativeLayout)super.findViewById(R.id.rel_set_withdraw_type);
        tvSettype=(TextView)super.findViewById(R.id.tv_settype);
        ivSetwithdrawtype=(ImageView)super.findViewById(R.id.iv_setwithdrawtype);
        
        rlChoiceReslut=(RelativeLayout)super.findViewById(R.id.rl_choice_reslut);
        ivIcoCohice=(ImageView)super.findViewById(R.id.iv_ico_choice);
        tvChoiceWidthdrawText=(TextView)super.findViewById(R.id.tv_choice_widthdraw_text);
        btnChange=(Button)super.findViewById(R.id.btn_change);
        
        lineAmountcontent=(LinearLayout)super.findViewById(R.id.line_amountcontent);
        tvAmountTit=(TextView)super.findViewById(R.id.tv_amount_tit);
        tvSetTypeTit = (TextView)super.findViewById(R.id.tv_set_type_tit);
        divider5=super.findViewById(R.id.divider5);
        divider6=super.findViewById(R.id.divider6);
        divider7=super.findViewById(R.id.divider7);
        tvUnit=(TextView)super.findViewById(R.id.tv_unit);
        etWithdrawmoney=(EditText)super.findViewById(R.id.et_withdrawmoney);
        btnWithdrawAll = (Button) findViewById(R.id.btn_withdraw_all);
        divider4=super.findViewById(R.id.divider4);
        tvTip2=(TextView)super.findViewById(R.id.tv_tip2);
        tvTip3=(TextView)super.findViewById(R.id.tv_tip3);
        
        btnWithdraw=(Button)super.findViewById(R.id.btn_withdraw);
        
        relSetWithdraw=(RelativeLayout)super.findViewById(R.id.rel_set_withdraw);
        rlSetwithdrawContent=(LinearLayout)super.findViewById(R.id.rl_setwithdraw_content);
        rlSetweixinwithdraw=(RelativeLayout)super.findViewById(R.id.rl_setweixinwithdraw);
        ivIcoSetweixinwithdraw=(ImageView)super.findViewById(R.id.iv_ico_setweixinwithdraw);
        tvSetweixinwithdraw=(TextView)super.findViewById(R.id.tv_setweixinwithdraw);
        tvSetweixinwithdrawNoinstall=(TextView)super.findViewById(R.id.tv_setweixinwithdraw_noinstall);
        tvChangweiixn=(TextView)super.findViewById(R.id.tv_changweiixn);
        ivSetweixinwithdraw=(ImageView)super.findViewById(R.id.iv_setweixinwithdraw);
        divider1=super.findViewById(R.id.divider1);
        rlSetaliwithdraw=(RelativeLayout)super.findViewById(R.id.rl_setaliwithdraw);
        ivIcoSetaliwithdraw=(ImageView)super.findViewById(R.id.iv_ico_setaliwithdraw);
        tvSetaliwithdraw=(TextView)super.findViewById(R.id.tv_setaliwithdraw);
        tvChangali=(TextView)super.findViewById(R.id.tv_changali);
        ivSetalipaywithdraw=(ImageView)super.findViewById(R.id.iv_setalipaywithdraw);
        divider2=super.findViewById(R.id.divider2);
        tvTip1=(TextView)super.findViewById(R.id.tv_tip1);
        divider3 = findViewById(R.id.divider3);
        btnCancel = (Button)super.findViewById(R.id.btn_cancel);
        layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
        txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
		imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
    	
        headFirst=(TextView)super.findViewById(R.id.head_first);
        
        // Form and account picker start hidden; handlerInit shows the form once bindings load with
        // status 1, and the picker appears only on user taps.
        rlWallteWithdraw.setVisibility(View.GONE);
        relSetWithdraw.setVisibility(View.GONE);
        
        // An absent or empty stored type defaults to "0" (no account) and is written back so later
        // reads find a value.
        userWithdrwaType=sh.ReadItem("user_withdraw_type");
        if(userWithdrwaType==null || userWithdrwaType.equals(""))
        {
        	userWithdrwaType="0";
        	sh.WriteItem("user_withdraw_type", userWithdrwaType);
        }
        
        etWithdrawmoney.setText("");
        // The hint is wrapped in a 15dp AbsoluteSizeSpan, so its size is fixed in
        // density-independent pixels whatever the field's own text size is.
        SpannableString ss = new SpannableString("(输入提现金额）"); 
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true); 
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        etWithdrawmoney.setHint(ss);
        
        // The top return area uses the same layered close logic as the back key.
        layoutRelReturn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				closePage();
			}
        });
        
      //隐藏提现账方式
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the keyboard also reformats the typed amount and moves focus away before
				// the picker overlay changes.
				hideCustomKeyboard();
				relSetWithdraw.setVisibility(View.GONE);
			}
		});
		
		//显示提现账方式
		relSetWithdrawType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCustomKeyboard();
				relSetWithdraw.setVisibility(View.VISIBLE);
			}
		});
		
		//显示提现账方式
		btnChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCustomKeyboard();
				relSetWithdraw.setVisibility(View.VISIBLE);
			}
		});
		
		//隐藏提现账方式
		relSetWithdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relSetWithdraw.setVisibility(View.GONE);
			}
		});
		
		//选择默认账户为微信
		rlSetweixinwithdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unbound WX row does nothing on tap and the overlay stays open.
				if(bindWX)
				{
					userWithdrwaType="1";
					setWithdrawTypeStyle();
		    		relSetWithdraw.setVisibility(View.GONE);
	        	}
			}
		});
		
		//选择默认账户为支付宝
		rlSetaliwithdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unbound Ali row opens SetWalletWithdrawAliActivity instead of selecting; in
				// both cases the overlay closes.
				if(bindAli)
				{
					userWithdrwaType="2";
					setWithdrawTypeStyle();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(WalletWithdrawActivity.this, SetWalletWithdrawAliActivity.class);
     	        	startActivity(intent);	        	
				}
				relSetWithdraw.setVisibility(View.GONE);
			}
		});
		
		//修改微信信息
		tvChangweiixn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(installWX){
					
					ShowTiShi("不支持该功能，请前往PC网站处理");
				}
				else
				{
					ShowTiShi("不支持该功能，请前往PC网站处理");
				}
			}
		});
		
		//修改支付宝信息
		tvChangali.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Ali setup screen; the bound-account fields change only when
				// getBindInfo runs again, through the retry button or handlerRefresh.
				Intent intent = new Intent();
				intent.setClass(WalletWithdrawActivity.this, SetWalletWithdrawAliActivity.class);
 	        	startActivity(intent);	        	
				relSetWithdraw.setVisibility(View.GONE);
			}
		});

        // Focus drives the custom keyboard: gaining focus builds and opens a fresh numeric one,
        // losing it hides it and reformats the amount.
        etWithdrawmoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(hasFocus) {
					showCustomKeyboard(etWithdrawmoney, CustomKeyboard.STYLE.NUMBERS);
		        }
		        else {
					hideCustomKeyboard();
		        }
		    }
		});
        
        etWithdrawmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Runs on every edit, including the setText calls checkInput itself makes, so each
            	// correction is checked again recursively.
            	checkInput();
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
        });
        
      //全部提现
      btnWithdrawAll.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Fills the whole balance and puts the cursor at the end; the text change passes
              // through checkInput, so the per-account cap still applies.
              etWithdrawmoney.setText(CommClass.decimalFormat.format(walletSumbalance));
              etWithdrawmoney.setSelection(etWithdrawmoney.getText().length());
          }
      });
      
        //申请提现
        btnWithdraw.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Hiding the keyboard first rewrites the text through decimalFormat, so the value
				// read below is already the formatted one.
				hideCustomKeyboard();
				// Disabled to block repeat taps while this runs; every early return re-enables it,
				// and handler re-enables it when the server answers.
				btnWithdraw.setEnabled(false);
				String s = etWithdrawmoney.getText().toString();
				if(s.equals(""))
				{
					ShowTiShi("请输入提现金额");
					btnWithdraw.setEnabled(true);
					return;
				}
				//判断提现金额
				if(isCloseAccount)
				{
					// When closing an account any positive amount passes here; this branch refuses
					// only zero.
					double withdrawMoney = Double.parseDouble(s);
					if(withdrawMoney==0)
					{
						ShowTiShi("单笔提现金额须大于0元");
						btnWithdraw.setEnabled(true);
						return;
					}
				}
				else
				{
					// Normal minimum is 50; a first withdrawal (isfirsttime 1) needs only 1. E.g.
					// "30" is refused with isfirsttime 0 and passes with 1; any other isfirsttime
					// value skips both checks.
					if(Double.parseDouble(s) < 50 && isfirsttime==0){
						ShowTiShi("单笔提现金额不能小于50元");
						btnWithdraw.setEnabled(true);
						return;
					}else if(Double.parseDouble(s) < 1 && isfirsttime==1){
						ShowTiShi("单笔提现金额不能小于1元");
						btnWithdraw.setEnabled(true);
						return;
					}
				}
				
				//单笔提现金额不能大于2万元
				if (Double.parseDouble(s) > 20000)
				{
					ShowTiShi("单笔提现金额不能大于2万元");
					btnWithdraw.setEnabled(true);
					return;
				}

    			//提现金额不能大于可提现金额
    			if(Double.parseDouble(s) > walletSumbalance){
        			ShowTiShi("输入的提现金额不能大于可提现金额");
        			btnWithdraw.setEnabled(true);
        			return;
        		}
        		// With no account resolved (withdrawtype 0) the request is blocked even when the
        		// amount is valid.
        		if(withdrawtype==0){
        			ShowTiShi("请选择提现到账方式");
        			btnWithdraw.setEnabled(true);
        			return;
        		}
        		
        		// Both credentials are cleared so the first applycash of a new attempt goes out
        		// without them and the server's status decides the next step.
        		pwd = "";
    			mobicode = "";
    			// The amount is formatted once and stored, because the password and code rounds
    			// reuse it without reading the field again.
    			withdrawmoney = CommClass.decimalFormat.format(Double.parseDouble(s));
    			// Offline, the button is re-enabled here because no handler message will follow.
    			if(NetworkManager.isConnection()){
					tishi.showTiShiDialog("申请确认中");
    				applyWithdraw();
				}else{
					btnWithdraw.setEnabled(true);
					ShowTiShi("当前网络异常，请稍后重试");
				}
			}
        });
        
        //重新加载
      	btnTryRefresh.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Retry hides the failure layout and reloads bindings; handlerInit shows the
  				// layout again if this load also fails.
  				layoutRelRefresh.setVisibility(View.GONE);
  				getBindInfo();
  			}
  		});
      	
        // Password callback for the password step: it ignores input shorter than the full length,
        // then stores pwd and sends applyWithdraw again; offline it clears the dialog and shows a
        // network notice.
        passwordDialog = new InputPasswordDialog(this.getActivity(),
			new PasswordInputView.OnFinishListener() {
			@Override
			public void setOnPasswordFinished(String password,int passwordMaxLength) {
				// Only a complete password triggers a request; a partial one is silently ignored.
				if(password.length()!=passwordMaxLength)
				{
					return;
				}
				if(NetworkManager.isConnection()){
			        pwd = password;
					tishi.showTiShiDialog("密码确认中");
					applyWithdraw();
				}else{
					passwordDialog.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
				}
			}
		});
        // SMS code callback: stores the code, keeps the previous identifyingcode when guid is
        // empty, and sends applyWithdraw again; pwd from an earlier round is still set and goes
        // along.
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
            @Override
            public void onFinish(String validatecode, String guid) {
                if(NetworkManager.isConnection()){
                	mobicode=validatecode;
					if(!guid.equals("")){
						identifyingcode = guid;
					}
					tishi.showTiShiDialog("手机验证中");
					applyWithdraw();
				}
            }
        });
        
        // Checked once at creation; installWX is not updated later while this screen stays open.
        if(CommClass.IsInstalledAPK("com.tencent.mm"))
        {
        	installWX = true;
        } 
        else 
        {
        	installWX = false;
        }
        
        // One shared ChoiceDialog serves the titled results in handler; its left button, labelled
        // for a forgotten password in the -3 case, opens EditorPayPasswordActivity.
        choiceDialog = new ChoiceDialog(this.getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String stringClick) {
            	Intent intent = new Intent();
    			intent.setClass(WalletWithdrawActivity.this, EditorPayPasswordActivity.class);
    			startActivity(intent);
                return false;
            }

            @Override
            public boolean onRightClick(String stringClick) {
            	// Right button after a wrong password: retry through the password dialog, or only
            	// dismiss once errorcount equals totalerrorcount. E.g. with 6 allowed and 6 used
            	// it just closes.
            	if(totalerrorcount==errorcount)
            	{
            		choiceDialog.dismiss();
            	}
            	else
            	{
            		showPassword();
            	}
                return false;
            }

            @Override
            public boolean onCentreClick() {
                // The action depends on the current title text, so these strings must match the
                // titles set in handler: code errors reopen the validate view without cancel,
                // timeout, failure and the success notice close the page, and other titles take no
                // action here.
                String title = choiceDialog.getTxtDialogTit().getText().toString();
                if (title.equals("验证码错误") || title.equals("验证码超时")) {
                	showValidate(false);
                }
                else if(title.equals("提现超时") || title.equals("提现失败") || title.equals("操作提示")){
                	closePage();
                    }
                return false;
            }
        });
        // Back on the dialog follows the same title routing as the centre button.
        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener(){
            @Override
            public void onKeyBackDeal() {
                String title = choiceDialog.getTxtDialogTit().getText().toString();
                if (title.equals("验证码错误") || title.equals("验证码超时")) {
                	showValidate(false);
                }
                else if(title.equals("提现超时") || title.equals("提现失败") || title.equals("操作提示")){
                	closePage();
                    }
            }
        });
        
        //设置可提现方式
        String payStyle = SettingHelper.getInstance().ReadItem("isshowweixinpayandroid");
        // The "isshowweixinpayandroid" setting picks the rows: "1" Ali only, "2" WX only, "3"
        // both; any other value keeps the layout's own visibility. setWithdrawTypeStyle reads the
        // same value to gate automatic selection.
        if(payStyle.equals("1"))
        {
        	rlSetaliwithdraw.setVisibility(View.VISIBLE);
        	rlSetweixinwithdraw.setVisibility(View.GONE);
        }
        else if(payStyle.equals("2"))
        {
        	rlSetaliwithdraw.setVisibility(View.GONE);
        	rlSetweixinwithdraw.setVisibility(View.VISIBLE);
        }
        else if(payStyle.equals("3"))
        {
        	rlSetaliwithdraw.setVisibility(View.VISIBLE);
        	rlSetweixinwithdraw.setVisibility(View.VISIBLE);
        }
        
        // Bindings load asynchronously; submit starts disabled until buttonListener sees a valid
        // amount and an account.
        getBindInfo();
        setButtonStyle(false);
        setResourceByIsNightMode(IsNightMode);
    }

	/**
	 * Corrects the amount after each edit. buttonListener runs first on the uncorrected text; each
	 * setText below fires onTextChanged again, so this recurses until the text is stable. The
	 * balance clamp comes before the cap: on WX with balance 500, typing 300 becomes "200.00",
	 * while with balance 150 it becomes the formatted balance.
	 */
	private void checkInput() {
		buttonListener();
		String s = etWithdrawmoney.getText().toString();
		if (!s.equals("")) {
			// A lone dot is cleared because parseDouble below would throw on it.
			if(s.equals("."))
			{
				etWithdrawmoney.setText("");
				return;
			}

			// Single-transaction cap: 200 for WX, 20000 for Ali or when no account is chosen.
			int maxwithdraw = 0;
			if (withdrawtype == 1)
			{
				maxwithdraw = 200;
			} 
			else
			{
				maxwithdraw = 20000;
			}
			if (Double.parseDouble(s) > walletSumbalance)
			{
				etWithdrawmoney.setText(CommClass.decimalFormat.format(walletSumbalance));
				etWithdrawmoney.setSelection(etWithdrawmoney.getText().toString().length());
			}
			else if (Double.parseDouble(s) > maxwithdraw)
			{
				etWithdrawmoney.setText(maxwithdraw + ".00");
				etWithdrawmoney.setSelection(etWithdrawmoney.getText().toString().length());
			}
			else if (s.contains("."))
			{
				// Keeps at most two decimals by cutting, not rounding: for "12.345" dotRight is
				// ".345" (length 4), so the text becomes "12.34".
				int dotIndex = s.indexOf(".");
				String dotRight = s.substring(dotIndex);
				if (dotRight.length() > 3) {
					etWithdrawmoney.setText(s.substring(0, dotIndex + 3));
					etWithdrawmoney.setSelection(etWithdrawmoney.getText().toString().length());
				}
			}
			else
			{
				// Drops one leading zero per pass from whole numbers: "007" becomes "07", the
				// recursive call then gives "7", and a single "0" stays.
				String oneString = s.substring(0, 1);
				if (s.length() >= 2)
				{
					if (oneString.equals("0"))
					{
						etWithdrawmoney.setText(s.substring(1));
						etWithdrawmoney.setSelection(etWithdrawmoney.getText().toString().length());
					}
				}
			}

		}
	}

    /**
     * Sends one applycash request with whatever credentials are currently set; each step of the
     * exchange (amount only, then password, then SMS code) goes through here. The reply status
     * becomes the handler message code; an empty reply, "-2000" or any exception become -100, and
     * no connection gives -1000.
     */
    private void applyWithdraw() {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							// The payout account fields follow withdrawtype; for 0 none are added.
							String accountParam = "";
							if (withdrawtype==1)
							{
								accountParam = "&wxopenid="+wxOpenID+"&wxname="+URLEncoder.encode(wxName);
							}
							else if (withdrawtype==2)
							{
								accountParam = "&aliaccount="+URLEncoder.encode(aliAccount)+"&aliname="+URLEncoder.encode(aliName);
							}
							
							String mobicodeParam = "";
							if (!mobicode.equals("") && !identifyingcode.equals("")) {
								mobicodeParam = "&mobicode=" + mobicode + "&identifyingcode=" + identifyingcode;
							}
							
							String pwdParam = "";
							if (!pwd.equals("")) {
								pwdParam = "&c2="+StringUtil.md5Encrypt(pwd);
							}
							
							// isignoreminlimit=1 is appended only when closing an account,
							// matching the relaxed minimum checked at submit.
							String commandString = host+"/ajax/transferhandler.ashx?"+CommClass.urlparam+"&op=applycash&accounttype="+withdrawtype+"&amount="+withdrawmoney+"&token="+URLEncoder.encode(token)+accountParam+mobicodeParam+pwdParam+(isCloseAccount?"&isignoreminlimit=1":"");
							String res = RequestServerUtil.GetDataStringWithHost(commandString, true);
							// Cleared right after the call, before the reply is read, so a code is
							// never resent automatically.
							mobicode = "";
							if (!TextUtils.isEmpty(res) && !res.equals("-2000")) {
								int status ;
								JSONObject obj = new JSONObject(res);
								status = obj.getInt("status");
								// Optional fields update state handler uses for the next step:
								// phonenum for the SMS prompt, msgid as identifyingcode for the
								// code round, and the counters for the -3 dialog. They are written
								// on the worker thread before the message is posted.
								if (!obj.isNull("phonenum")){
									phonenum=obj.getString("phonenum");
								}
								if(!obj.isNull("msgid")){
									identifyingcode=obj.getString("msgid");
								}
								if(!obj.isNull("errorcount")){
									errorcount=obj.getInt("errorcount");
								}
								if(!obj.isNull("totalerrorcount")){
									totalerrorcount=obj.getInt("totalerrorcount");
								}
								if(!obj.isNull("accountfreezetime")){
									accountfreezetime=obj.getString("accountfreezetime");
								}
								// what carries the server status directly and obj the URL-decoded
								// message, which only status 10001 uses.
								Message msg = Message.obtain();
								msg.what = status;
								msg.obj = Uri.decode(obj.optString("message"));
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(-100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-100);
						}
					}
				});

			} else {
				handler.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Main-thread handler for each applycash result. It first re-enables submit and hides the
     * validate view, password dialog and loading dialog, then shows what the status asks for; a
     * status that needs another round reopens the matching input.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			try{
				btnWithdraw.setEnabled(true);
				validateCodeView.hide();
				passwordDialog.hide();
				tishi.hide();
				switch(msg.what){
				// Status 3: the server wants the pay password; the dialog callback will send again
				// with pwd.
				case 3:
					showPassword();
					break;				
				case 1: 
					// Success: stops the code timer, shows the notice whose title makes the centre
					// button close this page, posts EventModel 88 on EventBus, asks
					// MyWalletActivity to refresh with message 3 and closes
					// WalletWithdrawInfoActivity, each only if it exists.
					validateCodeView.destroyTimer();
			 		choiceDialog.setTitle("操作提示");
			 		choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#ff11d16d"));
		            choiceDialog.setContentText1("提现申请预计3个工作日内审核完毕");
		            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
		            choiceDialog.show();
		            
	                EventBus.getDefault().post(new EventModel<>(88));

					MyWalletActivity myWalletActivity1 = MyWalletActivity.getInstance();
					if (myWalletActivity1 != null)
					{
						myWalletActivity1.handlerRefresh.sendEmptyMessage(3);
					}
					WalletWithdrawInfoActivity walletWithdrawInfoActivity2 = WalletWithdrawInfoActivity.getInstance();
					if (walletWithdrawInfoActivity2 != null)
					{
						walletWithdrawInfoActivity2.closePage();
					}
		            break;
				// Status 2: the server wants an SMS code; the prompt names phonenum from the reply
				// and can be cancelled.
				case 2: 
					showValidate(true);		           
					break;
				// Timeout (-1) and changed account (-10) also close WalletWithdrawInfoActivity
				// when it exists, and their titles make the centre button close this page.
				case -1: 
	                WalletWithdrawInfoActivity walletWithdrawInfoActivity = WalletWithdrawInfoActivity.getInstance();
	                if (walletWithdrawInfoActivity != null) {
	                	walletWithdrawInfoActivity.closePage();
	                }
			 		choiceDialog.setTitle("提现超时");
			 		choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
		            choiceDialog.setContentText1("申请提现超时，无法完成提现");
		            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
		            choiceDialog.show();
		            break;				
				// -2, -4, -5, -6 and -9 go through the static ChoiceDialog.showTishiDialog rather
				// than the shared choiceDialog instance.
				case -2: 
					ChoiceDialog.showTishiDialog(WalletWithdrawActivity.this.getActivity(), IsNightMode, "提现失败", "你单笔提现金额不在范围之内（50元～20000元）", "我知道了",Color.parseColor("#FF3B30"));
					break;
				case -3: 
					// pwd is cleared so the retry starts without it. With 6 allowed and 2 errors
					// the text offers 4 more tries; once errorcount reaches the total the lock
					// text with accountfreezetime hours appears.
					pwd = "";
					if(errorcount<totalerrorcount){
						choiceDialog.setTitle("密码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
			            choiceDialog.setContentText1("密码输入错误，你还有" + (totalerrorcount - errorcount) + "次机会");
			            choiceDialog.setLeftText("忘记密码");
			            choiceDialog.setRightText("重试").setTextColor(Color.parseColor("#11D16D"));
			            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
		                choiceDialog.show();
					}else{
						choiceDialog.setTitle("密码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
			            choiceDialog.setContentText1("密码输入连续错误" + totalerrorcount + "次，该资金账户锁定" + accountfreezetime + "小时");
			            choiceDialog.setLeftText("忘记密码");
			            choiceDialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"));
			            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
		                choiceDialog.show();
					}
					break;				
				case -4: 
					ChoiceDialog.showTishiDialog(WalletWithdrawActivity.this.getActivity(), IsNightMode, "提现失败", "账户余额不足，无法完成提现", "我知道了",Color.parseColor("#FF3B30"));
					break;
				case -5: 
					ChoiceDialog.showTishiDialog(WalletWithdrawActivity.this.getActivity(), IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了",Color.parseColor("#FF3B30"));
					break;
				case -6: 
					ChoiceDialog.showTishiDialog(WalletWithdrawActivity.this.getActivity(), IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了",Color.parseColor("#FF3B30"));
					break;
				// Code errors use these exact titles so onCentreClick reopens the validate view,
				// this time without a cancel option.
				case -7: 
			 		choiceDialog.setTitle("验证码错误");
			 		choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
		            choiceDialog.setContentText1("输入的验证码错误，请重新输入");
		            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
		            choiceDialog.show();
		            break;
				case -8: 
			 		choiceDialog.setTitle("验证码超时");
			 		choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
		            choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
		            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
		            choiceDialog.show();
		            break;
				case -9: 
					ChoiceDialog.showTishiDialog(WalletWithdrawActivity.this.getActivity(), IsNightMode, "提现失败", "你今日提现金额已达上限，请明天再试", "我知道了",Color.parseColor("#FF3B30"));
					break;
				case -10: 
	                WalletWithdrawInfoActivity walletWithdrawInfoActivity1 = WalletWithdrawInfoActivity.getInstance();
	                if (walletWithdrawInfoActivity1 != null) {
	                	walletWithdrawInfoActivity1.closePage();
	                }
			 		choiceDialog.setTitle("提现失败");
			 		choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
		            choiceDialog.setContentText1("你的提现到账账户已更换，请重新选择");
		            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
		            choiceDialog.show();
					break;
				// -100 comes from failed or unreadable replies and -1000 from no connection; both
				// clear the typed code.
				case -100:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -1000:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
					break;
				// Shows the server's own decoded message text.
				case 10001:
					ShowTiShi(msg.obj.toString());
					break;					
			    // Other statuses get only the common reset done above.
			    default: 
			        break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Public so code outside this class can post to it: message 1 with arg1 as the type saves it
	 * as the preferred account and reloads bindings, which reruns the selection in handlerInit.
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if(msg.what == 1) {
					userWithdrwaType = Integer.toString(msg.arg1);
					sh.WriteItem("user_withdraw_type", userWithdrwaType);
					getBindInfo();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Loads the bound accounts with op=getbindaccount on the thread pool and posts the status to
	 * handlerInit; an empty reply or any exception posts -100, no connection -1000. Account fields
	 * are overwritten only when present, so earlier values survive a reply that omits them.
	 */
	private void getBindInfo() {
		try {
			if (NetworkManager.isConnection()) {
    			layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String commandString = host+"/ajax/transferhandler.ashx?"+CommClass.urlparam+"&op=getbindaccount";
							String res = RequestServerUtil.GetDataStringWithHost(commandString, true);
							if (!res.equals("")) {
								int status ;
								JSONObject obj = new JSONObject(res);
								status = obj.getInt("status");
								// isfirsttime is read only together with a token; a reply without
								// a token leaves both unchanged.
								if(!obj.isNull("token")){
									token=URLDecoder.decode(obj.getString("token"));
									isfirsttime=obj.getInt("isfirsttime");
								}
								if(!obj.isNull("wxaccount")){
									wxOpenID=obj.getJSONObject("wxaccount").getString("openid");
									wxName=URLDecoder.decode(obj.getJSONObject("wxaccount").getString("name"));
								}
								if(!obj.isNull("aliaccount")){
									aliAccount=URLDecoder.decode(obj.getJSONObject("aliaccount").getString("account"));
									aliName=URLDecoder.decode(obj.getJSONObject("aliaccount").getString("name"));
								}															
								handlerInit.sendEmptyMessage(status);
							} else {
								handlerInit.sendEmptyMessage(-100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerInit.sendEmptyMessage(-100);
						}
					}
				});

			} else {
				handlerInit.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Main-thread result of getBindInfo: hides the loading layer; status 1 resolves the bound
     * flags and preferred type and shows the form, while -1, -100 and -1000 show the retry layout.
     */
    private Handler handlerInit = new Handler(){
		public void handleMessage(Message msg){
			try{
				layout_rel_loading.setVisibility(View.GONE);
				switch(msg.what){
				case 1: 
					// Keeps an Ali preference when both are bound and otherwise moves to WX. E.g.
					// prevType "2" with both bound stays "2"; "0" or "1" with both bound becomes
					// "1"; only Ali bound gives "2"; neither bound leaves it unchanged.
					String prevType = userWithdrwaType;
					if(aliAccount.equals("") || aliName.equals(""))
						bindAli=false;						
					else
					{
						bindAli=true;
						userWithdrwaType="2";
					}	
					
					if(wxName.equals("") || wxOpenID.equals(""))
						bindWX=false;						
					else
					{
						bindWX=true;
						if(!(bindAli && "2".equals(prevType)))
							userWithdrwaType="1";
					}
					
					// The first-time banner is made visible only here, and account closing hides
					// it again.
					if(isfirsttime==1)//首次提现
						headFirst.setVisibility(View.VISIBLE);
					if (isCloseAccount)
					{
						headFirst.setVisibility(View.GONE);
					}

					if (isCloseAccount) {
						tvTip3.setVisibility(View.GONE);
					} else {
						tvTip3.setVisibility(View.VISIBLE);
					}
					// Saved before setWithdrawTypeStyle, which writes the type it really selects
					// over it.
					sh.WriteItem("user_withdraw_type", userWithdrwaType);
					rlWallteWithdraw.setVisibility(View.VISIBLE);
					setWithdrawTypeStyle();
					layoutRelRefresh.setVisibility(View.GONE);
					break;		
				case -100:
					layoutRelRefresh.setVisibility(View.VISIBLE);
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -1000:
					layoutRelRefresh.setVisibility(View.VISIBLE);
					break;
				case -1:
					layoutRelRefresh.setVisibility(View.VISIBLE);
					ShowTiShi("当前网络异常，请稍后重试");
					break;				
			    default: 
			        break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
    
	/**
	 * 显示支付密码输入框
	 */
	private void showPassword() {
		passwordDialog.showPasswordDialog("支付密码", withdrawmoney, "请输入你的资金账户支付密码");
	}

	/**
	 * 显示手机短信验证码
	 */
	private void showValidate(boolean isCancelable) {
		// The password dialog is hidden first so the code prompt is the only input shown;
		// isCancelable is true for the first prompt and false when reopened after a code error.
		passwordDialog.hide();
		validateCodeView.show("为了保障你的账户安全，请输入手机号" + phonenum + "收到的验证码。",isCancelable);
	}
	
	/**
	 * Constant identifier handed to the base class, the same in every state of this screen.
	 */
	@Override
	public String getStatCode() {
		return "a48-p2";
	}

    /**
     * 判断按钮是否可用
     */
    private void buttonListener() {
    	// Enables submit when the text parses, an account is chosen, and one minimum is met: any
    	// amount when closing, at least 1 on a first withdrawal, or at least 50. E.g. "20" enables
    	// it only on a first withdrawal. The keyboard's done key follows the same state.
    	String sInput = etWithdrawmoney.getText().toString().trim();
        if (!sInput.equals("") && !sInput.equals(".") && withdrawtype!=0 && (
				(isCloseAccount && Double.parseDouble(sInput) >= 0) ||
				(isfirsttime == 1 && Double.parseDouble(sInput) >= 1) ||
				Double.parseDouble(sInput) >= 50)) {
			setButtonStyle(true);
            if(mCustomKeyboardWithdraw!=null){
            	mCustomKeyboardWithdraw.setDoneButtonEnable(true);
            }
        } else {
        	setButtonStyle(false);
            if(mCustomKeyboardWithdraw!=null){
            	mCustomKeyboardWithdraw.setDoneButtonEnable(false);
            }
        }
    }

    /**
     * 设置按钮样式
     * @param enableStyle 是否可以点击
     */
	private void setButtonStyle(boolean enableStyle) {
		// IsNightMode "0" is the day theme; the enabled and disabled states differ in setEnabled
		// and text color.
		try {
			if (enableStyle) {
				btnWithdraw.setEnabled(true);
				if(IsNightMode.equals("0")){
					btnWithdraw.setTextColor(Color.WHITE);
				}else{
					btnWithdraw.setTextColor(0xFFD2D2D2);
				}
			} else {
				btnWithdraw.setEnabled(false);
                if(IsNightMode.equals("0")){
                	btnWithdraw.setTextColor(0xFF86D6A8);
                }else{
                	btnWithdraw.setTextColor(0xFF72B28D);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 设置提现方式文本内容
     */
	private void setWithdrawTypeStyle() {
		// Refreshes the picker rows from the bound flags, then picks the account used for
		// submission, writing it to withdrawtype and the stored type together with the matching
		// tip text, and finally reruns checkInput so the amount fits the new cap.
		try {
			if(bindAli)
			{
				tvSetaliwithdraw.setText("支付宝（"+aliName+"）");
				tvChangali.setVisibility(View.VISIBLE);
				ivSetalipaywithdraw.setVisibility(View.GONE);
			}
			else
			{
				tvSetaliwithdraw.setText("设置提现收款支付宝");
				tvChangali.setVisibility(View.GONE);
				ivSetalipaywithdraw.setVisibility(View.VISIBLE);
			}
			
			if(bindWX)
			{
				tvSetweixinwithdraw.setText("微信（"+wxName+"）");

				if(IsNightMode.equals("0"))
				{
					tvSetweixinwithdraw.setTextColor(0xFF000000);
				}
				else
				{
					tvSetweixinwithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				tvChangweiixn.setVisibility(View.VISIBLE);
				ivSetweixinwithdraw.setVisibility(View.GONE);
			}
			else if(installWX)
			{
				tvSetweixinwithdraw.setText("设置提现收款微信钱包");
				if(IsNightMode.equals("0"))
				{
					tvSetweixinwithdraw.setTextColor(0xFF8E8E93);
				}
				else
				{
					tvSetweixinwithdraw.setTextColor(getResources().getColor(R.color.text_other_night));
				}
				tvChangweiixn.setVisibility(View.GONE);
				ivSetweixinwithdraw.setVisibility(View.VISIBLE);
				tvSetweixinwithdrawNoinstall.setText("不支持该功能，请前往PC网站处理");
				tvSetweixinwithdrawNoinstall.setVisibility(View.VISIBLE);
				ivSetweixinwithdraw.setVisibility(View.GONE);
			}
			else
			{
				tvSetweixinwithdraw.setText("微信钱包");
				
				if(IsNightMode.equals("0"))
				{
					tvSetweixinwithdraw.setTextColor(0xFF8E8E93);
				}
				else
				{
					tvSetweixinwithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				tvChangweiixn.setVisibility(View.GONE);
				ivSetweixinwithdraw.setVisibility(View.VISIBLE);
				tvSetweixinwithdrawNoinstall.setText("未安装手机客户端");
				tvSetweixinwithdrawNoinstall.setVisibility(View.VISIBLE);
			}		
			
			String payStyle = SettingHelper.getInstance().ReadItem("isshowweixinpayandroid");
			// Ali is chosen only when it is the preferred type, bound, and allowed by the setting
			// ("1" or "3").
			if(userWithdrwaType.equals("2") && bindAli  && (payStyle.equals("1") || payStyle.equals("3"))){				
				RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyApplication.getMyApplication(),28),DensityUtil.dip2px(MyApplication.getMyApplication(),28));
	        	params.addRule(RelativeLayout.CENTER_VERTICAL);
	        	ivIcoCohice.setLayoutParams(params);                                
	            tvChoiceWidthdrawText.setText("支付宝（"+aliName+"）");
	            ivIcoCohice.setBackgroundResource(R.drawable.icon_alipay);

				relSetWithdrawType.setVisibility(View.GONE);
				rlChoiceReslut.setVisibility(View.VISIBLE);
				sh.WriteItem("user_withdraw_type", "2");
				withdrawtype=2;
				btnWithdrawAll.setVisibility(View.VISIBLE);
				if(isCloseAccount)
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，单日、单笔提现限额2万元");
                }
				else if(isfirsttime==1)//首次提现
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额1.00元，单日、单笔提现限额2万元");
                }
				else
				{
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额50.00元，单日、单笔提现限额2万元");	
				}
			}
			else if(bindWX  && (payStyle.equals("2") || payStyle.equals("3")))
			{
				// Otherwise a bound WX account is chosen whenever the setting allows it ("2" or
				// "3"), whatever the stored type; the withdraw-all button is hidden for it.
				RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyApplication.getMyApplication(),28),DensityUtil.dip2px(MyApplication.getMyApplication(),25));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				ivIcoCohice.setLayoutParams(params);
                tvChoiceWidthdrawText.setText("微信（"+wxName+"）");
                ivIcoCohice.setBackgroundResource(R.drawable.icon_weixinpay);

				relSetWithdrawType.setVisibility(View.GONE);
				rlChoiceReslut.setVisibility(View.VISIBLE);
				sh.WriteItem("user_withdraw_type", "1");
				withdrawtype=1;
				btnWithdrawAll.setVisibility(View.GONE);
				if(isCloseAccount)
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，单笔限额200元（更换支付宝提现单笔限额2万），单日累计提现限额2万元");
                }
				else if(isfirsttime==1)//首次提现
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额1.00元，单笔限额200元（更换支付宝提现单笔限额2万），单日累计提现限额2万元");                
                }
				else
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额50.00元，单笔限额200元（更换支付宝提现单笔限额2万），单日累计提现限额2万元");                
                }
			}
			else
			{				
				// No usable account: the picker entry row returns, withdrawtype becomes 0 and
				// submit stays blocked.
				relSetWithdrawType.setVisibility(View.VISIBLE);
				rlChoiceReslut.setVisibility(View.GONE);
				sh.WriteItem("user_withdraw_type", "0");
                withdrawtype=0;
                btnWithdrawAll.setVisibility(View.VISIBLE);
                if(isCloseAccount)
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，单日、单笔提现限额2万元");
                }
				else if(isfirsttime==1)//首次提现
                {
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额1.00元，单日、单笔提现限额2万元");
                }
				else
				{
	                tvTip2.setText("可提现金额"+CommClass.decimalFormat.format(walletSumbalance)+"元，最小提现额50.00元，单日、单笔提现限额2万元");	
				}
			}
			// Rechecks the current amount, since the cap in checkInput depends on withdrawtype.
			checkInput();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 切换主题
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		// The base class runs first; the rest recolors this screen, "0" meaning the day palette.
		super.setResourceByIsNightMode(IsNightMode);
		try {
			if(IsNightMode.equals("0")) {
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				lineTypecontent.setBackgroundResource(R.drawable.ll_line_bg);
				relContent.setBackgroundColor(0xFFEFEFF4);
				tvSetTit.setTextColor(0xFF000000);
				tvSettype.setTextColor(0xFF888888);
				
				lineAmountcontent.setBackgroundResource(R.drawable.ll_line_bg);
				ivSetwithdrawtype.setBackgroundResource(R.drawable.direct_no_frame);
				ivIcoCohice.setAlpha(1f);
				tvChoiceWidthdrawText.setTextColor(0xFF000000);				
				tvAmountTit.setTextColor(0xFF000000);
				divider7.setBackgroundColor(0xFFD8D8D8);
				divider6.setBackgroundColor(0xFFD8D8D8);
				divider5.setBackgroundColor(0xFFD8D8D8);
				divider4.setBackgroundColor(0xFFD8D8D8);
				divider3.setBackgroundColor(0xFFD8D8D8);
				divider2.setBackgroundColor(0xFFD8D8D8);
				divider1.setBackgroundColor(0xFFD8D8D8);
				tvTip1.setTextColor(0xFF888888);
				tvTip2.setTextColor(0xFF888888);
				tvTip3.setTextColor(0xFF888888);
				tvUnit.setTextColor(0xFF000000);
				
				etWithdrawmoney.setTextColor(0xFF000000);
				etWithdrawmoney.setHintTextColor(this.getResources().getColor(R.color.color_txt_hint));
				relSetWithdraw.setBackgroundColor(0x50000000);
				rlSetwithdrawContent.setBackgroundColor(0xFFFFFFFF);
				if(installWX)
				{
					tvSetweixinwithdraw.setTextColor(0xFF000000);
				}
				else
				{
					tvSetweixinwithdraw.setTextColor(0xFF8E8E93);
				}
				tvSetweixinwithdrawNoinstall.setTextColor(0xFF8E8E93);
				ivSetweixinwithdraw.setBackgroundResource(R.drawable.direct_no_frame);
				tvSetaliwithdraw.setTextColor(0xFF000000);
				ivSetalipaywithdraw.setBackgroundResource(R.drawable.direct_no_frame);
				btnCancel.setTextColor(0xFF000000);
				tvSetTypeTit.setTextColor(0xFF000000);
				btnWithdraw.setBackgroundResource(R.drawable.login_btn_login_bg);
			} else {
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				relContent.setBackgroundResource(R.color.bg_level_1_night);
				lineTypecontent.setBackgroundResource(R.color.bg_level_2_night);
				tvSetTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvSettype.setTextColor(getResources().getColor(R.color.text_tit_night));
				ivSetwithdrawtype.setBackgroundResource(R.drawable.direct_no_frame_1);
				
				lineAmountcontent.setBackgroundResource(R.drawable.ll_line_bg_1);
				ivIcoCohice.setAlpha(1f);
				tvChoiceWidthdrawText.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvAmountTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				divider7.setBackgroundResource(R.color.line_night);
				divider6.setBackgroundResource(R.color.line_night);
				divider5.setBackgroundResource(R.color.line_night);
				divider4.setBackgroundResource(R.color.line_night);
				divider3.setBackgroundResource(R.color.bg_level_1_night);
				divider2.setBackgroundResource(R.color.line_night);
				divider1.setBackgroundResource(R.color.line_night);
				tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvTip3.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvUnit.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvSetTypeTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				etWithdrawmoney.setTextColor(getResources().getColor(R.color.text_tit_night));
				etWithdrawmoney.setHintTextColor(this.getResources().getColor(R.color.color_txt_hint_1));
			    relSetWithdraw.setBackgroundColor(0x50000000);
				rlSetwithdrawContent.setBackgroundResource(R.color.bg_level_2_night);				
				if(installWX)
					tvSetweixinwithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
				else
					tvSetweixinwithdraw.setTextColor(getResources().getColor(R.color.text_other_night));
				tvSetweixinwithdrawNoinstall.setTextColor(getResources().getColor(R.color.text_other_night));
				ivSetweixinwithdraw.setBackgroundResource(R.drawable.direct_no_frame_1);
				tvSetaliwithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
				ivSetalipaywithdraw.setBackgroundResource(R.drawable.direct_no_frame_1);
				btnCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnWithdraw.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the custom keyboard, reformats any amount through decimalFormat, which re-enters
	 * checkInput, and parks focus on the title so the amount field loses focus.
	 */
	private void hideCustomKeyboard() {	
		try {
			if(mCustomKeyboardWithdraw!=null){
				mCustomKeyboardWithdraw.hideKeyboard();
			}
			String strInput = etWithdrawmoney.getText().toString();
			if(!strInput.equals("")){
				etWithdrawmoney.setText(CommClass.decimalFormat.format(Double.parseDouble(strInput)));
			}
			// The title is made focusable in touch mode first, otherwise requestFocus could not
			// take focus from the field.
			txtTit.setFocusableInTouchMode(true);
			txtTit.requestFocus();
			txtTit.setFocusable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示自定义键盘
	 */
	private void showCustomKeyboard(EditText editText, CustomKeyboard.STYLE style) {
		// Up to API 10 the system keyboard is suppressed by clearing the input type; later
		// versions hide the soft input and switch off showing it on focus through reflection, and
		// a failed reflective call is only logged.
		if(Build.VERSION.SDK_INT<=10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Numeric style gets no padding; other styles get 5dp on every side.
		if(style==CustomKeyboard.STYLE.NUMBERS) {
			rlWithdrawkeyboard.setPadding(0, 0, 0, 0);
		} else {
			int padding = DensityUtil.dip2px(getContext(),5);
			rlWithdrawkeyboard.setPadding(padding, padding, padding, padding);
		}
		// A new keyboard is built on each call and replaces the old reference; its hide and done
		// buttons both move focus to the title, which leads to hideCustomKeyboard through the
		// focus listener.
		mCustomKeyboardWithdraw = new CustomKeyboard(this.getActivity(), withdrawboardview, style, editText);
		mCustomKeyboardWithdraw.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
					@Override
					public void onHideClick() {
						txtTit.setFocusableInTouchMode(true);
						txtTit.requestFocus();
						txtTit.setFocusable(true);
					}
				});
		mCustomKeyboardWithdraw.setOnDoneButtonClickListener(new CustomKeyboard.OnDoneButtonClickListener() {
			@Override
			public void onDideButtonClick() {
				txtTit.setFocusableInTouchMode(true);
				txtTit.requestFocus();
				txtTit.setFocusable(true);
			}
		});
		mCustomKeyboardWithdraw.showKeyboard();
	}
	
	/**
	 * Closes one layer per call: the picker overlay, else the code view, else the password dialog;
	 * only when none is open does it stop the code timer, dismiss the dialog and finish. An
	 * exception still finishes the activity.
	 */
	private void closePage()
	{
		try
		{
			if(relSetWithdraw.getVisibility()==View.VISIBLE)
			{
				relSetWithdraw.setVisibility(View.GONE);
				return;
			}
			if(validateCodeView.getVisibility()==View.VISIBLE)
			{
				validateCodeView.hide();
			}
			else if(passwordDialog.isShowing())
			{
				passwordDialog.hide();
			}
			else
			{
				validateCodeView.destroyTimer();
				choiceDialog.dismiss();
				finish();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			finish();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Back is consumed so it closes one layer at a time instead of finishing directly.
        closePage();
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		// Cleared only if the static field still points here, so a newer instance registered since
		// then is kept.
		if (walletWithdrawActivity == this)
		{
			walletWithdrawActivity = null;
		}
		super.onDestroy();
	}
}
