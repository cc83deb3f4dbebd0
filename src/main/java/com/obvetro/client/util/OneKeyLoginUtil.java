/*
 * Wraps a phone-number one-key login SDK for one activity. The constructor creates the SDK helper,
 * registers the custom page layout, the extra link and the UI config, and ties teardown to the
 * activity's destroy event. showAuthPage then asks the helper for a login token. The SDK's token
 * and click callbacks are turned into OneKeyListener events such as onTokenSuccess, onCancel or
 * onSwitchOtherLoginMode. Those callbacks share canClose, which decides whether back and close
 * actions reach the listener, and checked, which mirrors the page's agreement checkbox.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginUtil {

    private static final String TAG = "OneKeyLoginUtil";

    /**
     * Supplies the context, resources and lifecycle for setup, and is the activity passed to
     * getLoginToken.
     */
    private ActivityBase activityBase;
    /**
     * Stays null if sdkInit throws before assignment; check and quitLoginPage test for null, while
     * showAuthPage relies on initSuccess instead.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Receives the results of checkEnvAvailable and getLoginToken and maps their codes onto
     * oneKeyListener calls.
     */
    private TokenResultListener mTokenResultListener;
    /**
     * False whenever any step of the constructor throws, which makes showAuthPage fall back to
     * onSwitchOtherLoginMode instead of calling the SDK.
     */
    private boolean initSuccess;
    /**
     * Called from many callbacks without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OneKeyListener oneKeyListener;

    /**
     * canClose is fixed at construction; checked starts false and changes only when the page
     * reports a checkbox click (code 700003).
     */
    private boolean canClose, checked;

    /**
     * Returns the last checkbox state the page reported; a call to check does not update it.
     */
    public boolean isChecked() {
        return checked;
    }


    public void checkEnvAvailable() {
        // The answer arrives asynchronously in mTokenResultListener, where code 600024 leads to
        // onInitSuccess.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    //设置协议按钮和checkBox选中状态
    public void check(boolean isSelect) {
        // Does nothing before the helper exists, so an early call is silently ignored.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setProtocolChecked(isSelect);
        }
    }

    //结束授权页面
    public void quitLoginPage() {
        // Closes the page, then drops the registered layouts and both listeners so no later SDK
        // callback reaches this object.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.quitLoginPage();
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
            mPhoneNumberAuthHelper.setUIClickListener(null);
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    public OneKeyLoginUtil(ActivityBase activityBase, boolean canClose, OneKeyListener oneKeyListener) {
        this.activityBase = activityBase;
        this.canClose = canClose;
        this.oneKeyListener = oneKeyListener;
        // Construction order matters: the destroy observer comes first, sdkInit must create the
        // helper before uiInit configures it, and initSuccess is set only after both succeed.
        try {
            this.activityBase.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    // Runs the same teardown as quitLoginPage so the page and listeners are
                    // released when the activity is destroyed.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        MLog.i(TAG, "ON_DESTROY");
                        if (mPhoneNumberAuthHelper != null) {
                            mPhoneNumberAuthHelper.quitLoginPage();
                            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
                            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
                            mPhoneNumberAuthHelper.setUIClickListener(null);
                            mPhoneNumberAuthHelper.setAuthListener(null);
                        }
                    }
                }
            });
            MLog.i(TAG, "sdkInit");
            sdkInit();
            uiInit();
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            initSuccess = false;
        }
    }

    private void sdkInit() {
        // Every callback first hides the SDK's loading indicator and then picks a listener call by
        // the result code parsed from the JSON string.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                MLog.i(TAG, "onTokenSuccess");
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Three success codes map to three listener calls: 600024 to onInitSuccess,
                    // 600001 to onShowSuccess, 600000 to onTokenSuccess; any other code is ignored
                    // after the generic log line.
                    if ("600024".equals(tokenRet.getCode())) {
                        MLog.i(TAG, "设备支持认证：" + ret);
                        oneKeyListener.onInitSuccess();
                    } else if ("600001".equals(tokenRet.getCode())) {
                        MLog.i(TAG, "唤起授权页成功：" + ret);
                        oneKeyListener.onShowSuccess();
                    } else if ("600000".equals(tokenRet.getCode())) {
                        MLog.i(TAG, "获取token成功");
                        oneKeyListener.onTokenSuccess(tokenRet.getToken());
                        // Detaches the listener once a token has been delivered, so later results
                        // for this request are not forwarded.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                MLog.i(TAG, "获取token失败：" + s);
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 700000 becomes onCancel only when canClose is true; otherwise it is
                    // dropped and does not reach onTokenFailed either. Every other code passes the
                    // raw JSON string to onTokenFailed.
                    if ("700000".equals(tokenRet.getCode())) {
                        if (canClose) {
                            oneKeyListener.onCancel();
                        }
                    } else {
                        oneKeyListener.onTokenFailed(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //                  初始化一键登录管家
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activityBase.getApplicationContext(), mTokenResultListener);
        //打开日志开关，获取日志分析
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        //传入申请到的密钥
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

        //返回按钮和物理返回键交由接入方处理
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
    }

    private void uiInit() {
        //设置授权页点击事件回调
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                Log.i(TAG, "onClick:" + code + ",jsonString:" + jsonString);
                // A malformed string falls back to an empty object, so the optBoolean and
                // optString reads below return false or empty.
                JSONObject jsonObj = null;
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                switch (code) {
                    // A login-button click only records a statistics event; the login itself
                    // continues inside the SDK.
                    case "700002":
                        //登录按钮的点击
                        StatManager.INSTANCE.statClick("a19-p3-b1");
                        jsonObj.optBoolean("isChecked");
                        break;
                    case "700000":
                        //授权页默认 “返回按钮”控件的点击回调
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        // When canClose is false, none of the three back actions is forwarded, so
                        // the page stays open.
                        if (canClose) {
                            oneKeyListener.onCancel();
                        }
                        break;
                    case "700010":
                        //点击左上角返回按钮
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        if (canClose) {
                            oneKeyListener.onCancel();
                        }
                        break;
                    case "700011":
                        //点击物理返回键
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        if (canClose) {
                            oneKeyListener.onCancel();
                        }
                        break;
                    case "700001":
                        //切换其他登录方式
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    // Keeps checked in sync with the page, which is what isChecked reports.
                    case "700003":
                        //修改checkbox状态
                        boolean isChecked = jsonObj.optBoolean("isChecked");
                        checked = isChecked;
                        Log.e(TAG, "checkbox状态变为" + isChecked);
                        break;
                    // Protocol clicks are only logged; the name and url are read from the click
                    // JSON.
                    case "700004":
                        //点击协议
                        String privacyName = jsonObj.optString("name");
                        String privacyUrl = jsonObj.optString("url");
                        Log.e(TAG, "点击协议，name: " + privacyName + ", url: " + privacyUrl);
                        break;
                    default:
                        break;
                }
            }
        });
        // Clears configs left on the helper before registering new ones, so another construction
        // does not stack duplicate views.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        // Adds the "other login" text 340 dp below the top of the page; its click closes the page
        // first, then tells the listener to switch mode.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(this.initSwitchView(340))
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        StatManager.INSTANCE.statClick("a19-p3-b2");
                        mPhoneNumberAuthHelper.quitLoginPage();
                        oneKeyListener.onSwitchOtherLoginMode();
                    }
                }).build());
//                         自定义授权页的布局配置
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_one_key_login_three, new AbstractPnsViewDelegate() {
                    // Wires the custom layout: the close icon is shown only when canClose is true,
                    // and the three third-party icons each forward to their own listener method.
                    @Override
                    public void onViewCreated(View view) {

                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
                        if (canClose) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        imageView.setOnClickListener((v) -> {
                            oneKeyListener.onCancel();
                        });

                        View imgTreePartyWeiXin = view.findViewById(R.id.imgTreePartyWeiXin);
                        imgTreePartyWeiXin.setOnClickListener((v) -> {
                            oneKeyListener.onWeixinClicked();
                        });

                        View imgTreePartyQQ = view.findViewById(R.id.imgTreePartyQQ);
                        imgTreePartyQQ.setOnClickListener((v) -> {
                            oneKeyListener.onQqClicked();
                        });

                        View imgTreePartySina = view.findViewById(R.id.imgTreePartySina);
                        imgTreePartySina.setOnClickListener((v) -> {
                            oneKeyListener.onSinaClicked();
                        });
                    }
                })
                .build());

        //Android 8.0 上使用 BEHIND 方向，其余固定竖屏
        int screenOrientation;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The dp width sizes the privacy alert to the full screen width and its button 60 dp
        // narrower; for example, a 360 dp screen gives a 300 dp button.
        int screenWidthPx = activityBase.getResources().getDisplayMetrics().widthPixels;
        int screenWidthDp = DensityUtil.px2dip(activityBase, screenWidthPx);
        int screenHeightPx = activityBase.getResources().getDisplayMetrics().heightPixels;
        int screenHeightHp = DensityUtil.px2dip(activityBase, screenHeightPx);

        //SDK内置授权页属性配置
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //授权页移动端协议配置
                .setAppPrivacyOne("《服务条款》", BrowserActivity.strUserAgreement)
                .setAppPrivacyTwo("《隐私政策》", BrowserActivity.strPrivacyPolicy)
                .setAppPrivacyColor(Color.parseColor("#AAAAAA"), Color.parseColor("#212121"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                //授权页导航栏属性配置
                .setNavHidden(true)
                .setStatusBarColor(activityBase.getResources().getColor(R.color.color_head_bg))
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setWebViewStatusBarColor(activityBase.getResources().getColor(R.color.color_head_bg))
                .setWebNavColor(activityBase.getResources().getColor(R.color.color_head_bg))
                .setWebNavTextColor(Color.parseColor("#212121"))
                .setWebNavReturnImgDrawable(AppCompatResources.getDrawable(activityBase, R.drawable.ic_return))
                .setLightColor(true)
                .setWebNavTextSizeDp(17)


                //授权页布局相关属性配置
                .setAuthPageActIn("", "")
                .setAuthPageActOut("", "")
                .setProtocolShakePath("protocol_shake")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                // 页面背景
                .setPageBackgroundDrawable(AppCompatResources.getDrawable(activityBase, R.color.white))
                .setLogBtnBackgroundPath("login_btn_login_bg")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnHeight(45)
                // 方向
                .setScreenOrientation(screenOrientation)
                // 标语和号码栏
                .setSloganOffsetY(210)
                .setSloganTextSizeDp(13)
                .setSloganTextColor(Color.parseColor("#9C9C9C"))
                .setNumFieldOffsetY(170)

                .setNumberColor(Color.parseColor("#212121"))
                .setNumberSizeDp(28)
                .setUncheckedImgDrawable(
                        AppCompatResources.getDrawable(this.activityBase, R.drawable.recharge_unselect))
                .setCheckedImgDrawable(
                        AppCompatResources.getDrawable(this.activityBase, R.drawable.recharge_select))
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertAlignment(Gravity.BOTTOM)
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertMaskAlpha(0.5f)
                .setPrivacyAlertWidth(screenWidthDp)
                .setPrivacyAlertHeight(220)
                .setPrivacyAlertCornerRadiusArray(new int[]{16, 16, 0, 0})
                .setPrivacyAlertTitleTextSize(17)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertTitleOffsetY(30)
                .setPrivacyAlertContentTextSize(15)
                .setPrivacyAlertContentVerticalMargin(16)
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertContentAlignment(Gravity.CENTER)
                .setPrivacyAlertContentColor(Color.parseColor("#5A6F9B"))
                .setPrivacyAlertContentBaseColor(Color.parseColor("#BFBFBF"))
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnBackgroundImgPath("login_btn_login_bg")
                .setPrivacyAlertBtnHeigth(45)
                .setPrivacyAlertBtnTextSize(16)
                .setPrivacyAlertBtnWidth((screenWidthDp - 60))
                .setPrivacyAlertEntryAnimation("")
                .setPrivacyAlertExitAnimation("")
                .setPrivacyAlertCloseImagPath("ic_one_key_login_privacy_close")
                .create());
    }

    /**
     * Builds the link as a plain TextView; offsetY is given in dp and converted to pixels for the
     * top margin.
     */
    protected View initSwitchView(int offsetY) {
        TextView switchAccountTv = new TextView(this.activityBase);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, offsetY), 0, 0);
        layoutParams.addRule(14, -1);
        switchAccountTv.setText("其他登录方式");
        switchAccountTv.setTextColor(Color.parseColor("#212121"));
        switchAccountTv.setTextSize(1, 15.0f);
        switchAccountTv.setLayoutParams(layoutParams);
        return switchAccountTv;
    }

    /**
     * Calls onStart before the token request so the caller can react before the page opens; the
     * outcome arrives later through mTokenResultListener.
     */
    public void showAuthPage() {
        if (initSuccess) {
            oneKeyListener.onStart();
            mPhoneNumberAuthHelper.getLoginToken(activityBase, 4000);
            MLog.i(TAG, "正在唤起授权页");
        } else {
            oneKeyListener.onSwitchOtherLoginMode();
        }
    }

    /**
     * Extends TokenResultListener, so implementers also receive onTokenSuccess with the token
     * string and onTokenFailed with the raw failure JSON.
     */
    public interface OneKeyListener extends TokenResultListener {
        //开始拉起一键登录授权页
        void onStart();

        //设备支持认证
        void onInitSuccess();

        //唤起授权页成功
        void onShowSuccess();

        //切换其他登录方式
        void onSwitchOtherLoginMode();

        //点击取消
        void onCancel();

        //点击微信
        void onWeixinClicked();

        //点击QQ
        void onQqClicked();

        //点击新浪
        void onSinaClicked();
    }
}
