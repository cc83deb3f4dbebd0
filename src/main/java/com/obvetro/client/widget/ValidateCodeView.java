/*
 * Shows a panel over a payment flow where the user types an SMS code on a custom keyboard, then
 * hands the full code and the latest message id to a listener. After inflation, the child views
 * are bound and a 60-second countdown is built. show() sets the tip text, clears and focuses the
 * input and opens the keyboard; when asked, it also records the resend URL and starts the
 * countdown. The resend button fetches a new code on a pool thread and posts a status number to
 * handlerResend. On the main thread, handlerResend re-enables the button, restarts the countdown
 * on success or shows a toast. identifyingcode is written by that worker and read when the code is
 * finished.
 */
package com.obvetro.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MobilenotReceiveValidCodedActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 支付流程中输入短信验证码的页面
 */
public class ValidateCodeView extends RelativeLayout {
	
	private LinearLayout	llContent;
	
	private TextView		tvTitle;
	private TextView		tvNovalidatecode;
	private TextView		tvPayValidateText;
	private PasswordInputView etPayValidateCode;
	private CustomKeyboard	mCustomKeyboardValid;
	private MyKeyboardView	keyboardViewValid;
	private RelativeLayout	rlKeyboardValid;
	private Button			btnReSend;
	/**
	 * Created in init. show() creates it again when destroyTimer has set it to null, and
	 * handlerResend restarts it only while it is non-null.
	 */
	private CountDownTimer	timer				= null;
	private View			divideLine1;
	
	/**
	 * Used for toasts, the window soft-input mode, the custom keyboard and starting activities, so
	 * it must be set before show() or any click.
	 */
	private ActivityBase		activity;
	private OnValidateCodeFinishListener	onValidateCodeFinishListener;
	private OnNoValidateCodeListener		onNovalidatecodeListener;
	private String		mobile				= "";
	private String		areacode			= "";
	/**
	 * Last full-length code read from the input field.
	 */
	private String		mobicode			= "";
	/**
	 * Message id from the most recent resend response with status 1. It stays empty until such a
	 * response arrives and is passed to the finish listener together with the code.
	 */
	private String		identifyingcode		= "";
	/**
	 * Assigned only by show() when startTime is true; a resend uses whatever value was stored
	 * last.
	 */
	private String		resendmsgurl		= "";			

	public ValidateCodeView(Context context) {
		super(context);
	}
	
	public ValidateCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ValidateCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
	protected void onFinishInflate() {
		// Child views exist only after inflation, so the lookups and listeners are wired here. Any
		// exception is printed and the view is left partly initialised.
		try {
			super.onFinishInflate();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
     * 设置activity
     *
     * @param activity
     */
    public void setActivity(ActivityBase activity) {
        this.activity = activity;
    }

    /**
     * Replaces the built-in handlerResend, so resend status codes go to the caller's handler, and
     * the built-in toasts and countdown restart no longer run.
     */
    public void setActivity(ActivityBase activity, Handler handler) {
        this.activity = activity;
        this.handlerResend = handler;
    }
    
    /**
     * 初始化
     */
    private void init() {
        // Views are bound first because the timer callbacks write to btnReSend.
        initView();
        createTimer();
    }
    
    /**
     * 加载界面
     */
    private void initView(){
    	llContent = (LinearLayout) findViewById(R.id.ll_content);
    	tvTitle = (TextView) findViewById(R.id.tv_title);
    	tvNovalidatecode = (TextView) findViewById(R.id.tv_novalidatecode);
    	tvPayValidateText = (TextView) findViewById(R.id.tv_payvalidatetext);
    	etPayValidateCode = (PasswordInputView) findViewById(R.id.et_payvalidatecode);
    	keyboardViewValid = (MyKeyboardView) findViewById(R.id.validkeyboardview);
    	rlKeyboardValid = findViewById(R.id.rl_validkeyboard);
    	btnReSend = findViewById(R.id.btn_resend);
    	divideLine1 = findViewById(R.id.divide_line1);
    	
        // The close area only hides the panel; the typed text and any running countdown are kept.
        findViewById(R.id.rl_validate_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
        
    	btnReSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkManager.isConnection()) {
					// The button is disabled before the request so repeated taps send nothing
					// more. handlerResend enables it again on every message.
					btnReSend.setEnabled(false);
					sendMobileVerify();
				} else {
					// -1000 is the code the handler turns into the network-error toast.
					handlerResend.sendEmptyMessage(-1000);
				}
			}
		});
    			
    			
        etPayValidateCode.setOnFinishListener(new PasswordInputView.OnFinishListener(){  
			@Override  
			public void setOnPasswordFinished(String mString,int length) {  
				// The callback can fire before the field is full. An entry is forwarded only when
				// its length equals the maximum; for example, with a maximum of 6, a 5-character
				// entry is ignored.
				if(etPayValidateCode.getOriginText().length()==etPayValidateCode.getMaxPasswordLength()){
					mobicode = etPayValidateCode.getOriginText();
					//校验短信验证码
					if (NetworkManager.isConnection()) {
						if(onValidateCodeFinishListener!=null){
							onValidateCodeFinishListener.onFinish(mobicode, identifyingcode);
						}
					} else {
						// When offline, the field is cleared so the user enters the code again
						// once connected.
						new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
						etPayValidateCode.setText("");
					}
					
				}
        	}			
        });
        tvNovalidatecode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener, the view opens the help activity itself and also hides the
				// shared PayLayout instance if one exists. With a listener, both are left to the
				// caller, and only this panel is hidden.
				if(onNovalidatecodeListener==null){
					Intent intent = new Intent();
					intent.setClass(getContext(), MobilenotReceiveValidCodedActivity.class);
					activity.startActivity(intent);
					hide();
					PayLayout ins = PayLayout.getPayLayoutInstance();
					if (ins != null) {
						ins.setVisibility(View.GONE);
					}
				}else{
					onNovalidatecodeListener.onClick();
					hide();
				}
				
			}
		});
        
        // The panel starts hidden until show() is called.
        setVisibility(View.GONE);
    }	
    
    
    /**
     * 重新发送验证码
     */
    private void sendMobileVerify() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the main thread. The body is parsed as JSON with an int
                            // status, and a msgid is read only when status is 1.
                            String payresult = RequestServerUtil.GetDataStringWithHost(resendmsgurl, true);
                            MLog.i("get server pay result:", payresult);
                            if (!TextUtils.isEmpty(payresult)) {
                                JSONObject jsonobjectorder = new JSONObject(payresult);
                                int status = jsonobjectorder.getInt("status");
                                if (status == 1) {
                                    identifyingcode = jsonobjectorder.getString("msgid");
                                }
                                // Every status is forwarded, including values the handler has no
                                // case for; those only re-enable the button.
                                handlerResend.sendEmptyMessage(status);
                            } else {
                                // An empty body and any exception thrown during the request or
                                // parsing both map to -100.
                                handlerResend.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerResend.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handlerResend.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 处理重新发送验证码的结果
     */
    private Handler handlerResend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The button is enabled first so that every outcome frees it. Case 1 then disables it
            // again while the countdown runs.
            btnReSend.setEnabled(true);
            switch (msg.what) {
                case 1:
                    if (timer != null) {
                        btnReSend.setEnabled(false);
                        timer.start();
                    }
                    break;
                case -1:
                    new FrameToastDialog(activity).ShowTiShi("手机短信验证码发送失败");
                    break;
                case -100:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };
	
	
    /**
     * 输入验证码键盘
     *
     * @param edittext
     * @param style
     */
    @SuppressLint("NewApi")
    private void showCustomKeyboard(EditText edittext, CustomKeyboard.STYLE style) {
        // On API 10 and below, TYPE_NULL keeps the system keyboard away. Later versions hide the
        // window's soft input and call setShowSoftInputOnFocus(false) through reflection, and any
        // failure there is only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            edittext.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                @SuppressWarnings("rawtypes")
                Class<EditText> cEditText = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cEditText.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(edittext, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // NUMBERS gets no padding; every other style gets a 5 dp inset, converted to pixels.
        if (style == CustomKeyboard.STYLE.NUMBERS) {
            rlKeyboardValid.setPadding(0, 0, 0, 0);
        } else {
            int padding = DensityUtil.dip2px(getContext(), 5);
            rlKeyboardValid.setPadding(padding, padding, padding, padding);
        }
        // A new CustomKeyboard is built on each call, bound to the same keyboard view and the
        // given field.
        mCustomKeyboardValid = new CustomKeyboard(activity, keyboardViewValid, style, edittext);
        mCustomKeyboardValid.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
            @Override
            public void onHideClick() {
                // Moving focus to the title when the keyboard's hide key is pressed takes focus
                // off the code field.
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            }
        });
        mCustomKeyboardValid.showKeyboard();
    }
    
    /**
     * 显示
     *
     * @param tipstring 提示信息
     * @param startTime isStartTime
     */
    public void show(String tipstring, boolean startTime) {
        this.show(tipstring, startTime, "");
    }

    /**
     * 显示
     *
     * @param tipstring 提示信息
     * @param startTime isStartTime
     * @param url 重新发送验证码的地址，为空时使用默认地址
     */
    public void show(String tipstring, boolean startTime, String url) {
        try {
            // With startTime false, the stored resend URL and the countdown are left unchanged.
            if (startTime) {
                // An empty url falls back to the default endpoint built from the host resource and
                // CommClass.urlparam. A null url throws here, and the catch then skips the rest of
                // show().
                if (url.equals("")) {
                    this.resendmsgurl = getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmobileverifymsg";
                } else {
                    this.resendmsgurl = url;
                }
            }
            tvPayValidateText.setText(tipstring);
            etPayValidateCode.setText("");
            etPayValidateCode.setFocusable(true);
            etPayValidateCode.setFocusableInTouchMode(true);
            etPayValidateCode.requestFocus();
            showCustomKeyboard(etPayValidateCode, CustomKeyboard.STYLE.VALIDATE);
            setVisibility(View.VISIBLE);
            if (startTime) {
                // destroyTimer may have cleared the timer, so it is rebuilt before it is started.
                if (timer == null) {
                    createTimer();
                }
                timer.start();
                btnReSend.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 隐藏输入验证码层
     */
    public void hide(){
    	try {
    		setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 创建计时器
	 */
    private void createTimer() {
        try {
            // Runs for 60000 ms, ticking every 1000 ms. The label shows whole seconds by integer
            // division, so 59500 ms left shows 59s. onFinish restores the plain label and enables
            // resend.
            timer = new CountDownTimer(60000, 1000) {
                // millisInFuture 总时长 countDownInterval 时间间隔
                public void onTick(long millisUntilFinished) {
                    btnReSend.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                    btnReSend.setTextColor(Color.parseColor("#66ffffff"));
                }
                @Override
                public void onFinish() {
                    btnReSend.setEnabled(true);
                    btnReSend.setText("重新发送");
                    btnReSend.setTextColor(Color.parseColor("#ffffff"));
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
     * 绑定短信验证码完成监听接口
     *
     * @param listener
     */
    public void setOnValidateCodeFinishListener(OnValidateCodeFinishListener listener) {
    	onValidateCodeFinishListener = listener;
    }
    
    /**
     * 绑定未收到验证码监听接口
     *
     * @param listener
     */
    public void setOnNoValidateCodeListener(OnNoValidateCodeListener listener) {
    	onNovalidatecodeListener = listener;
    }
    
    /**
     * 根据是否夜间设置资源
     */
    private void setResourceByIsNightMode() {
        // Styling is applied only once an activity has been set.
        if (activity != null) {
            setBackgroundColor(0x50000000);
            llContent.setBackgroundResource(R.drawable.shape_pay_bg);
            tvTitle.setTextColor(0xff000000);
            divideLine1.setBackgroundColor(0xffc7c7cc);
            tvPayValidateText.setTextColor(0xff000000);
            etPayValidateCode.setTextColor(0xff000000);
            etPayValidateCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            btnReSend.setBackgroundResource(R.drawable.login_btn_login_bg);
        }
    }
    
    /**
     * 还原验证码为空
     */
    public void clearText(){
    	etPayValidateCode.setText("");
    }
    
    /**
     * 销毁计时器
     */
    public void destroyTimer() {  
        try {
        	// The null check lets this run more than once without harm; show() recreates the timer
        	// afterwards.
        	if(timer!=null){
        		timer.cancel();  
                timer = null;  
        	}
          
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }  
    
    
    /**
     * 验证码输入完成监听器
     *
     */
    public interface OnValidateCodeFinishListener {
        /**
         * mobicode is the full typed code; identifyingcode is the msgid from the last successful
         * resend, or empty if there has been none.
         */
        void onFinish(String mobicode,String identifyingcode);
    }
    
    /**
     * 未收到验证码监听器
     *
     */
    public interface OnNoValidateCodeListener {
        /**
         * Runs instead of the built-in navigation to the help activity; the view hides itself
         * right after.
         */
        void onClick();
    }
	
}
