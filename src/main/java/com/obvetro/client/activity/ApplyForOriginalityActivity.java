/*
 * Shows the terms for applying for or declaring originality in a WebView and lets the user set or
 * clear a submitted flag (0 or 1), which is handed back to the editor as the activity result.
 * Intent extras choose the mode, the starting flag and whether the screen is read-only; the page
 * is then loaded, or a retry panel is shown if there is no connection. The confirm button either
 * asks before clearing the flag or checks real-name status before setting it. That check reads
 * cached user info first and, if needed, asks the account server on a pool thread, with the answer
 * handled back on the UI thread. Back or the return button puts the current flag into the result.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

public class ApplyForOriginalityActivity extends ActivityBase {
    //用户申请原创还是声明原创
    public static final String ORIGINALITY_ARG_IS_APPLY = "apply";
    //原创提交状态，0代表未提交，1代表已提交
    public static final String ORIGINALITY_ARG_ORIGINAL = "original";
    public static final String ORIGINALITY_ARG_PERMISSION = "permission";
    //标记是否为展示状态，如果是展示状态则隐藏提交按钮
    public static final String ORIGINALITY_ARG_JUST_SHOW = "justShow";
    //返回编辑页面时使用的结果码
    public static final int ORIGINALITY_REQUEST_CODE_EDIT = 0x258;
    //标题
    private TextView titText;
    //容器
    private RelativeLayout layoutContainer;
    /**
     * Retry panel and content area swap visibility in getData: the panel shows only when offline,
     * llContent otherwise.
     */
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh, btnConfirm;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private LinearLayout llContent;
    //加载条款的View
    private WebView webView;
    //是申请原创还是声明原创
    private boolean isApply = false;
    //是否仅展示
    private boolean justShow = false;
    //是否选择了原创
    private int isSubmitOriginal = 0;
    /**
     * Rebuilt on every getData call from the mode and the current night-mode flag.
     */
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, because initData restyles the confirm button and
        // loads the page through these fields.
        initView();
        initData();
    }

    private void initData() {
        try {
            // Missing extras default to declare mode, flag 0 and an editable screen.
            isApply = getIntent().getBooleanExtra(ORIGINALITY_ARG_IS_APPLY, false);
            isSubmitOriginal = getIntent().getIntExtra(ORIGINALITY_ARG_ORIGINAL, 0);
            justShow = getIntent().getBooleanExtra(ORIGINALITY_ARG_JUST_SHOW, false);
            // Styles the button from the flag read just above and the base class's night-mode
            // value.
            setBtnConfirmStatus();
            if (isApply) {
                titText.setText("申请原创");
            } else {
                titText.setText("声明原创");
            }
            if (justShow) {
                btnConfirm.setVisibility(View.GONE);
            }
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_apply_for_originality);
            initBaseUI();
            layoutContainer = findViewById(R.id.layout_container);
            // layoutRelReturn comes from the base class via initBaseUI. Unlike the back key, this
            // button sets the result even in show-only mode.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                    intent.putExtra(ORIGINALITY_ARG_ORIGINAL, isSubmitOriginal);
                    setResult(ORIGINALITY_REQUEST_CODE_EDIT, intent);
                    finish();
                }
            });
            titText = findViewById(R.id.tit_text);
            webView = findViewById(R.id.webView);
            btnConfirm = findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });

            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            // Stays hidden until getData has checked connectivity.
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying re-runs getData, so the connection is checked again before anything
                    // loads.
                    getData();
                }
            });
            txtTryRefresh = findViewById(R.id.tv_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);
            llContent = findViewById(R.id.ll_content);
            // Called only after all themed views are found, since it touches each of them.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            //如果是申请，则使用申请的协议，否则使用声明的协议
            if (isApply) {
                url = "https://help.app.example/help/originalsubmit.html";
            } else {
                url = "https://help.app.example/help/originaldeclare.html";
            }
            // Passes the current night-mode value to the page as a query parameter, so the page
            // can match the app theme.
            url = url + "?isnm=" + IsNightMode;
            // When offline the page is never requested; the user must tap retry once the
            // connection is back.
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            } else {
                llContent.setVisibility(View.VISIBLE);
                layoutRelRefresh.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            //如果不是展示模式，则数据返回给编辑页面
            if (!justShow) {
                Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                intent.putExtra(ORIGINALITY_ARG_ORIGINAL, isSubmitOriginal);
                setResult(ORIGINALITY_REQUEST_CODE_EDIT, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block even if building the result fails, so back always leaves the
        // screen.
        super.onBackPressed();
    }

    private void submit() {
        try {
            //已选择原创时询问是否取消，否则校验实名认证后选择
            if (isSubmitOriginal != 0) {
                // Only the right button acts: it resets the flag to 0 and restyles the button.
                // Left and centre change nothing.
                ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String next) {
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String next) {
                        isSubmitOriginal = 0;
                        setBtnConfirmStatus();
                        return false;
                    }
                });
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("确定").setTextColor(0xFF11D16D);
                dialog.setTitle("操作提示");
                dialog.getBtnDialogRight().setTypeface(Typeface.DEFAULT);
                if (isApply) {
                    dialog.setContentText1("你确定要取消申请原创吗");
                } else {
                    dialog.setContentText1("你确定要取消声明原创吗");
                }
                dialog.show();

            } else {
                // Reads the locally stored user info for the base class's userID. If none is
                // stored, the tap does nothing.
                UserInfoModel infoModel = new UserInfoController().getDataByUserID(userID);
                if (infoModel == null) {
                    return;
                }
                //判断用户是否实名认证了
                if (infoModel.getRealnameAuthenticationStatus() == 0) {
                    //验证用户的实名认证信息
                    checkAuthenticStatus();
                    return;
                }
                //如果已经实名认证过了，标记为已提交
                isSubmitOriginal = 1;
                setBtnConfirmStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取实名认证状态，已认证则标记为已提交，否则提示去实名认证
     */
    private void checkAuthenticStatus() {
        // Without a connection it only shows a message (duration argument 3000), with no request
        // and no loading overlay.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        // Making the overlay clickable lets it take touches while the request runs, so the views
        // under it stay untouched.
        layout_rel_loading.setVisibility(View.VISIBLE);
        layout_rel_loading.setClickable(true);
        // The HTTP call runs on the shared pool. Every view change is posted back with
        // runOnUiThread.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host)
                            + "/ajax/accounthandler.ashx?" + CommClass.urlparam
                            + "&op=getrealnameauthenticationinfo", true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty reply or the literal "-2000" is handled as a network
                                // failure.
                                if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                JSONObject object = new JSONObject(data);
                                int status = object.getInt("status");
                                // For status 1: idcardstatus 1 or 2 sets the flag, 0 or -1 opens
                                // the prompt below, and any other value changes nothing. Status
                                // 10001 shows the server's URL-decoded message, and any other
                                // status shows the generic error.
                                if (status == 1) {
                                    int idCardStatus = object.getInt("idcardstatus");
                                    if (idCardStatus == 1 || idCardStatus == 2) {
                                        isSubmitOriginal = 1;
                                        setBtnConfirmStatus();
                                    } else if (idCardStatus == 0 || idCardStatus == -1) {
                                        //未实名认证，提示去实名认证
                                        ChoiceDialog authDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String next) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String next) {
                                                // Only opens the real-name screen. The flag stays 0,
                                                // so the user has to tap confirm again after
                                                // verifying.
                                                Intent intent = new Intent(getActivity(), SetRealNameAuthenticActivity.class);
                                                startActivity(intent);
                                                return false;
                                            }
                                        });
                                        authDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                        authDialog.setRightText("去实名").setTextColor(0xFF11D16D);
                                        authDialog.setTitle("完善实名认证");
                                        authDialog.getBtnDialogRight().setTypeface(Typeface.DEFAULT);
                                        if (isApply) {
                                            authDialog.setContentText1("为保障你原创的相关权益，申请原创需进行实名认证");
                                        } else {
                                            authDialog.setContentText1("为保障你原创的相关权益，声明原创需进行实名认证");
                                        }
                                        authDialog.show();
                                    }
                                } else if (status == 10001) {
                                    String message = Uri.decode(object.getString("message"));
                                    ShowTiShi(message, 3000);
                                } else {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing key ends up here and shows the same
                                // generic network message.
                                e.printStackTrace();
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If the request itself throws, no message is posted. Only the finally block
                    // runs, and it hides the overlay.
                    e.printStackTrace();
                } finally {
                    // Posted after the result runnable (when one was posted), so the UI thread
                    // handles the reply before the overlay is hidden, on success and on failure
                    // alike.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置提交按钮的状态
     */
    private void setBtnConfirmStatus() {
        try {
            // A night-mode value of "0" takes the day palette. Each branch then picks the colours
            // and text from the mode and the flag. Example: apply mode, flag 1, day theme gives a
            // light grey button with black text "已提交申请". Flag 0 in the same mode gives a green
            // button with white text "申请原创提交".
            if (IsNightMode.equals("0")) {
                if (isApply) {
                    if (isSubmitOriginal == 0) {
                        btnConfirm.setBackgroundColor(0xFF11D16D);
                        btnConfirm.setTextColor(Color.WHITE);
                        btnConfirm.setText("申请原创提交");
                    } else {
                        btnConfirm.setBackgroundColor(0xFFF8F8F8);
                        btnConfirm.setTextColor(Color.BLACK);
                        btnConfirm.setText("已提交申请");
                    }
                } else {
                    if (isSubmitOriginal == 0) {
                        btnConfirm.setBackgroundColor(0xFF11D16D);
                        btnConfirm.setTextColor(Color.WHITE);
                        btnConfirm.setText("声明原创提交");
                    } else {
                        btnConfirm.setBackgroundColor(0xFFF8F8F8);
                        btnConfirm.setTextColor(Color.BLACK);
                        btnConfirm.setText("已提交声明");
                    }
                }
            } else {
                if (isApply) {
                    if (isSubmitOriginal == 0) {
                        btnConfirm.setBackgroundColor(0xFF119147);
                        btnConfirm.setTextColor(0xFFD2D2D2);
                        btnConfirm.setText("申请原创提交");
                    } else {
                        btnConfirm.setBackgroundColor(0xFFcdcdcd);
                        btnConfirm.setTextColor(Color.BLACK);
                        btnConfirm.setText("已提交申请");
                    }
                } else {
                    if (isSubmitOriginal == 0) {
                        btnConfirm.setBackgroundColor(0xFF119147);
                        btnConfirm.setTextColor(0xFFD2D2D2);
                        btnConfirm.setText("声明原创提交");
                    } else {
                        btnConfirm.setBackgroundColor(0xFFcdcdcd);
                        btnConfirm.setTextColor(Color.BLACK);
                        btnConfirm.setText("已提交声明");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置资源
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class styles its shared views first. A value ending in "0" then takes the light
        // palette for the title, container and retry panel, and anything else takes the night
        // resources.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.endsWith("0")) {
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                // The WebView is transparent in both themes, so the container colour set just
                // after shows through behind the page.
                webView.setBackgroundColor(Color.TRANSPARENT);
                layoutContainer.setBackgroundColor(Color.WHITE);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xFFEFEFF4);
            } else {
                titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
                webView.setBackgroundColor(Color.TRANSPARENT);
                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundResource(R.color.color_head_bg_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
