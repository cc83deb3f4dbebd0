/*
 * Shows a full-screen customer-service dialog with contact rows for WeChat, QQ, phone and
 * feedback. initView inflates the layout, sizes the window and looks up the views. initData then
 * sets the row texts and click handlers, so it must run second. Choosing QQ or phone swaps the
 * main content panel for a tip panel with its own confirm button, while the WeChat row dismisses
 * the dialog at once and each feedback row dismisses it after starting its screen. show logs a
 * page statistic, and the WeChat, QQ and phone rows log click statistics through StatManager.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.FeedbackActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.StatManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class VipServiceDialog extends Dialog {
    /**
     * Provides the context for the WeChat API, package lookups and started activities. It also
     * supplies the stat code logged in show.
     */
    ActivityBase activityBase;
    private FROM from;
    /**
     * 客服微信
     */
    private final String wx = "service_account";
    /**
     * QQ
     */
    private final String qq = "10000000";
    /**
     * phone
     */
    private final String phone = "4000000000";
    /**
     * Display form of the number; the dialing intent uses phone instead.
     */
    private final String phone_show = "4000-000-000";

    public VipServiceDialog(ActivityBase activityBase, FROM from) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData uses the views found by initView, so this order matters.
        initView();
        initData();
    }

    private void initData() {
        try {
            tvWx.setText("客服微信：" + wx + "  (点击查看)");
            tvQq.setText("客服QQ：" + qq + "  (点击复制)");
            tvPhone.setText("联系电话：" + phone_show + "  (点击拨打)");

            tvCancel.setOnClickListener(v -> {
                dismiss();
            });

            // The content panel is hidden and the dialog dismissed first. When WeChat is missing,
            // the toast is therefore shown through the activity after the dialog is gone.
            tvWx.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a31-p0-b1");
                llContent.setVisibility(View.GONE);
                dismiss();
                //启动客服小程序
                if (CommClass.IsInstalledAPK("com.tencent.mm")) {
                    String appId = activityBase.getString(R.string.appid_weixin);
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(activityBase, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINIPROGRAM_ID";// 填小程序原始id
                    req.path = "pages/customerService/customerService";//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    msgApi.sendReq(req);
                } else {
                    activityBase.showToast("没有安装微信客户端");
                }
            });

            // Copies the number, then turns the dialog into a QQ tip panel that stays open until
            // its next button or close icon is used.
            tvQq.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a31-p0-b2");
                CommClass.setClipboardText(qq);
                llContent.setVisibility(View.GONE);
                rlTip.setVisibility(View.VISIBLE);
                tvTipTitle.setText("复制QQ号成功");
                tvTipDesc.setText("按下图所示，添加QQ联系我们");
                ivTip.setImageResource(R.drawable.ic_service_qq);
                tvTipNext.setText("打开QQ，添加客服");
                // This is assigned on every QQ tap, and each new listener replaces the previous
                // one.
                tvTipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommClass.IsInstalledAPK("com.tencent.mobileqq")) {
                            PackageManager packageManager = activityBase.getPackageManager();
                            // Only the component is taken from the package's launch intent. It is
                            // placed in a new MAIN/LAUNCHER intent with FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
                            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.setComponent(intent.getComponent());
                            activityBase.startActivity(launchIntent);
                            dismiss();
                        } else {
                            // Without QQ the dialog stays open and shows the hint for 3000 ms.
                            txtTishi.setText("请安装QQ客户端");
                            txtTishi.setVisibility(View.VISIBLE);
                            txtTishi.postDelayed(() -> {
                                txtTishi.setVisibility(View.GONE);
                            }, 3000);
                        }
                    }
                });
            });

            // Shows a confirmation panel instead of dialing at once.
            tvPhone.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a31-p0-b3");
                llContent.setVisibility(View.GONE);
                llPhoneTip.setVisibility(View.VISIBLE);
                tvTipPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then passes PermissionUtil a runnable that places the
                        // call. ACTION_CALL dials directly and needs the CALL_PHONE permission.
                        dismiss();
                        PermissionUtil.requestCallPermission(new Runnable() {
                            @Override
                            public void run() {
                                 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                 activityBase.startActivity(intent);
                            }
                        }, activityBase);
                    }
                });
            });

            // Both feedback rows open FeedbackActivity. This one uses the ActivityBase helper with
            // no extras; the next one sets source to 在线客服. dismiss follows the start inside the
            // try, so a failed start leaves the dialog open.
            tvMessage.setOnClickListener(v -> {
                try {
                    activityBase.startActivity(FeedbackActivity.class);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            tvFeedback.setOnClickListener(v -> {
                try {
                    Intent i = new Intent(activityBase, FeedbackActivity.class);
                    i.putExtra("source", "在线客服");
                    activityBase.startActivity(i);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            //关闭提示
            ivTipClose.setOnClickListener(v -> dismiss());

            //电话提示取消
            tvPhoneTipCancel.setOnClickListener(v -> dismiss());
        } catch (Exception e) {
            // A failure anywhere above, such as a view missing from the layout, leaves every later
            // listener unassigned.
            e.printStackTrace();
        }
    }

    /**
     * These view fields are set in initView and stay null until onCreate has run.
     */
    TextView txtTishi;
    private LinearLayout llContent;
    private LinearLayout llPhoneTip;
    private TextView tvWx;
    private TextView tvQq;
    private TextView tvPhone;
    private TextView tvMessage;
    private TextView tvFeedback;
    private TextView tvCancel;
    private RelativeLayout rlTip;
    private ImageView ivTipStatus;
    private TextView tvTipTitle;
    private TextView tvTipDesc;
    private ImageView ivTip;
    private TextView tvTipNext;
    private ImageView ivTipClose;
    private FrameLayout flContainer;
    private TextView tvTipPhone;
    private TextView tvPhoneTipCancel;

    private void initView() {
        // The content view is set before the window attributes and lookups, so findViewById can
        // find the layout's views.
        setContentView(R.layout.dialog_vip_service);
        initWindowParams();
        llContent = findViewById(R.id.ll_content);
        tvWx = findViewById(R.id.tv_wx);
        tvQq = findViewById(R.id.tv_qq);
        tvPhone = findViewById(R.id.tv_phone);
        tvMessage = findViewById(R.id.tv_message);
        tvFeedback = findViewById(R.id.tv_feedbacknew);
        tvCancel = findViewById(R.id.tv_cancel);
        rlTip = findViewById(R.id.rl_tip);
        ivTipStatus = findViewById(R.id.iv_tip_status);
        tvTipTitle = findViewById(R.id.tv_tip_title);
        tvTipDesc = findViewById(R.id.tv_tip_desc);
        ivTip = findViewById(R.id.iv_tip);
        tvTipNext = findViewById(R.id.tv_tip_next);
        ivTipClose = findViewById(R.id.iv_tip_close);
        txtTishi = findViewById(R.id.txt_tishi);
        llPhoneTip = findViewById(R.id.ll_phone_tip);
        tvTipPhone = findViewById(R.id.tv_tip_phone);
        tvPhoneTipCancel = findViewById(R.id.tv_phone_tip_cancel);

        flContainer = findViewById(R.id.fl_container);
        // A tap on the container view closes the dialog without going through any of the rows.
        flContainer.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initWindowParams() {
        Window dialogWindow = getWindow();
        // Applies the dialogWindowAnim style when the window shows and hides.
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        // Logged before super.show on every call, tagged with the host activity's stat code.
        StatManager.INSTANCE.statPage("a31-p0", activityBase.getStatCode());     //在线客服
        super.show();
    }

    /**
     * Screens a caller can name as the opener; the constructor stores the value in from.
     */
    public enum FROM {
        /**
         * 我的
         */
        MINE,
        /**
         * Vip详情
         */
        VIP_DETAIL,
        /**
         * 忘记密码
         */
        FIND_PASSWORD,
        /**
         * 帮助中心
         */
        HELP,
    }
}
