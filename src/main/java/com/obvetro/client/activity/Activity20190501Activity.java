/*
 * Shows a translucent red-packet promotion dialog whose content and button depend on a status code
 * taken from a server model passed in the Intent, and lets the user claim the reward or follow up
 * on identity verification. The static entry points check and showFrame fetch the marketing info
 * on a pool thread. Back on the UI thread they start this activity with the model and the screen
 * center of an anchor view, which becomes the pivot for the scale-and-fade open and close
 * animations. showData maps the model to currentStatus, updateUI renders that status, and
 * onBtnGotoClicked dispatches on it; receiveMarketing and checkAuthentication change it from
 * server replies. Writing "-1" to the per-user "getMarketingInfo_" setting makes check skip later
 * queries, and closePage may post the model over EventBus with showRedBagIcon set.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TextColorSpan;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds one popup session: the model from the Intent, the derived status code and the animation
 * pivot, all shared by the rendering, click and close paths below.
 */
public class Activity20190501Activity extends ActivityBase {

    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_amount_sign)
    TextView tvAmountSign;
    @BindView(R.id.ll_Amount)
    LinearLayout llAmount;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.btn_goto)
    Button btnGoto;

    /**
     * The model deserialized from the "model" extra; closePage posts this instance, not the ones
     * parsed later from server replies.
     */
    private Model model;

    /**
     * Status codes used across the class: -1 expired, 0 claimable, 1 received, -2 identity not
     * submitted, -3 under review, -4 review not passed. It stays at its default 0 when showData
     * matches no case.
     */
    private int currentStatus;

    /**
     * Pivot as fractions of the parent's width and height, shared by the open animation in
     * showData and the close animation in closePage so both converge on the same point.
     */
    private float pointXValue, pointYValue; //锚点位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up the
        // translucent style.
        setTheme(R.style.Translucent);
        setContentView(R.layout.layout_2019_51_activity);
        // Binding must follow setContentView, otherwise the annotated views would not exist yet.
        ButterKnife.bind(this);
        initBaseUI();
        // Runs after binding because it fills and animates the bound views.
        showData();
    }

    private void showData() {
        try {
            // Without a model there is nothing to render, so the activity closes at once.
            if (!getIntent().hasExtra("model")) {
                finish();
                return;
            }
            model = (Model) getIntent().getSerializableExtra("model");

            ActivityInfo activityInfo = model.getActivityInfo();
            // receiveState 0 gives -1 when state is 0 (expired) and 0 otherwise; receiveState 1 is
            // refined by the account status; receiveState 2 means already received. Any other
            // value leaves currentStatus at 0.
            switch (activityInfo.getReceiveState()) {
                case 0:
                    if (activityInfo.getState() == 0) {  //活动过期
                        currentStatus = -1;
                    } else {
                        currentStatus = 0;
                    }
                    break;
                case 1:
                    // accountStatus 0 maps to -2, 1, 2 and 5 map to 1, 3 maps to -3 and 4 maps to
                    // -4; an unlisted value leaves currentStatus at 0.
                    switch (model.getAccountInfo().getAccountStatus()) {
                        case 0:  //未提交过
                            currentStatus = -2;
                            break;
                        case 1:
                        case 2:
                            // Marking the per-user flag as "-1" makes the static check method skip
                            // the server query for this user from then on.
                            SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                            currentStatus = 1;
                            break;
                        case 3:
                            currentStatus = -3;
                            break;
                        case 4:
                            currentStatus = -4;
                            break;
                        case 5:
                            SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                            currentStatus = 1;
                            break;
                    }
                    break;
                case 2:
                    currentStatus = 1;
                    break;
            }
            // The content is filled before the container starts animating, so it appears already
            // populated.
            updateUI();

            // Screen pixel coordinates of the anchor view's center, as put by check and showFrame;
            // both default to 0 when absent.
            int x = getIntent().getIntExtra("x", 0);
            int y = getIntent().getIntExtra("y", 0);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts pixels to a fraction of the screen, for example x = 540 on a
            // 1080-pixel-wide display gives 0.5.
            pointXValue = (float) x / displayMetrics.widthPixels;
            pointYValue = (float) y / displayMetrics.heightPixels;

            // A zero fraction, from a missing extra or an anchor at the very edge, falls back to
            // the center; only an exact 0 triggers this.
            if (pointXValue == 0) {
                pointXValue = 0.5f;
            }
            if (pointYValue == 0) {
                pointYValue = 0.5f;
            }

            // Passing true makes the child animations share the set's interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            // Grows the container from nothing to full size around the anchor point, so the dialog
            // seems to spring out of the view that opened it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, pointXValue, Animation.RELATIVE_TO_PARENT, pointYValue);

            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(300);
            // Keeps the final, fully visible state after the 300 ms animation ends.
            animationSet.setFillAfter(true);

            rlContainer.startAnimation(animationSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes views for the chosen status and never makes tvTitle, tvDesc or llAmount visible
     * again, so status 0 relies on the layout's initial visibility and button text.
     */
    private void updateUI() {
        try {
            switch (currentStatus) {
                case -1: //活动过期
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ic_no_network);
                    tvTip.setText("提示");

                    tvResult.setVisibility(View.VISIBLE);
                    tvResult.setText("活动已过期");

                    llAmount.setVisibility(View.GONE);
                    btnGoto.setText("我知道了");
                    break;
                // The claimable state keeps the default layout and only fills in the title,
                // content and amount from the activity info.
                case 0:
                    tvTitle.setText(model.getActivityInfo().getTitle());
                    tvDesc.setText(model.getActivityInfo().getContent());
                    tvAmount.setText(model.getActivityInfo().getAmount());
                    break;
                case 1:
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.icon_bigsuccess);
                    tvTip.setText("领取成功");

                    tvResult.setVisibility(View.VISIBLE);
                    // Builds a sentence with a colored clickable label in the middle; the span
                    // helper gets the label, a color and a click handler that opens the wallet and
                    // closes this popup.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("红包已到账，可在“");

                    spannableStringBuilder.append(TextColorSpan.getTextSpan("我的钱包", 0xFF576B95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                            closePage();
                        }
                    }));
                    spannableStringBuilder.append("”查看");

                    tvResult.setText(spannableStringBuilder);
                    // Clickable spans only react to taps when the TextView uses
                    // LinkMovementMethod.
                    tvResult.setMovementMethod(new LinkMovementMethod());//设置可操作
                    btnGoto.setText("查看红包");
                    break;
                case -2: //未完善身份信息
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ic_no_network);
                    tvTip.setText("领取提示");

                    tvResult.setVisibility(View.VISIBLE);
                    // The amount string is inserted as received, since setAmount stores it without
                    // decoding.
                    spannableStringBuilder = new SpannableStringBuilder("为保障个人资金安全，请先完善身份信息后，" + model.getActivityInfo().getAmount() + "元红包将自动转入");

                    spannableStringBuilder.append(TextColorSpan.getTextSpan("你的钱包", 0xFF576B95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                            closePage();
                        }
                    }));

                    tvResult.setText(spannableStringBuilder);
                    tvResult.setMovementMethod(new LinkMovementMethod());//设置可操作

                    llAmount.setVisibility(View.GONE);
                    btnGoto.setText("完善身份信息");
                    break;
                case -3: //审核中
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ic_no_network);
                    tvTip.setText("提示");

                    tvResult.setVisibility(View.VISIBLE);
                    spannableStringBuilder = new SpannableStringBuilder("身份信息正在审核中,审核通过后,\n" + model.getActivityInfo().getAmount() + "元红包将自动转入");


                    spannableStringBuilder.append(TextColorSpan.getTextSpan("你的钱包", 0xFF576B95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                            closePage();
                        }
                    }));


                    tvResult.setText(spannableStringBuilder);
                    tvResult.setMovementMethod(new LinkMovementMethod());//设置可操作

                    llAmount.setVisibility(View.GONE);
                    btnGoto.setText("我知道了");
                    break;
                case -4:
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                    ivTip.setImageResource(R.drawable.ic_no_network);
                    tvTip.setText("提示");

                    tvResult.setVisibility(View.VISIBLE);
                    tvResult.setText("身份信息未通过审核," + model.getActivityInfo().getAmount() + "元红包尚未到账");
                    tvResult.setMovementMethod(new LinkMovementMethod());//设置可操作

                    llAmount.setVisibility(View.GONE);
                    btnGoto.setText("重新提交");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the current status: close for expired or under review, claim for 0, open the
     * wallet for received, and re-query the account for -2 and -4.
     */
    @OnClick(R.id.btn_goto)
    public void onBtnGotoClicked() {
        try {
            switch (currentStatus) {
                case -1: //活动过期
                    closePage();
                    break;
                case 0:  //领取
                    receiveMarketing();
                    break;
                case 1: //返回钱包
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                    closePage();
                    break;
                case -2: //去完善身份信息
                    // For a missing or rejected identity, checkAuthentication fetches the latest
                    // account status before deciding which screen to open.
                    checkAuthentication();
                    break;
                case -3: //审核中
                    closePage();
                    break;
                case -4:
                    checkAuthentication();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-queries marketing info and routes by account status. The button is disabled while the
     * request is in flight to block repeated taps, and every path after that point enables it
     * again, including both failure callbacks and the outer catch.
     */
    private void checkAuthentication() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            btnGoto.setEnabled(false);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL joins the account API host resource, the shared
                        // CommClass.urlparam query string and the operation name.
                        final String url = getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getmarketinginfo";
                        String response = RequestServerUtil.GetDataStringWithHost(url, true);
                        // An empty body or the literal "-2000" is treated as a network failure and
                        // shown as the generic network toast.
                        if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGoto.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        // This fresh model shadows the field, so the field keeps the Intent's copy
                        // that closePage later posts.
                        final Model model = JSON.parseObject(response, Model.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btnGoto.setEnabled(true);
                                    // Status 1 carries account info, 10001 carries a server
                                    // message already URL-decoded by setMessage, and -100 is shown
                                    // as a network error; other codes only re-enable the button.
                                    switch (model.getStatus()) {
                                        case 1:
                                            AccountInfo accountInfo = model.getAccountInfo();
                                            // accountStatus 0 opens identity upload; 1, 2 and 5
                                            // switch this popup to the received state in place; 3
                                            // and 4 open the status screen, with 4 also passing
                                            // the apply time and rejection reason.
                                            switch (accountInfo.getAccountStatus()) {
                                                case 0:
                                                    startActivity(new Intent(getApplicationContext(), SetRealNameUploadIdentity.class));
                                                    // Starting the next screen first and then closing
                                                    // lets this popup animate away over it.
                                                    closePage();
                                                    break;
                                                case 1:
                                                case 2:
                                                case 5:
                                                    SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                                                    currentStatus = 1;
                                                    updateUI();
                                                    break;
                                                case 3:
                                                    Intent intent = new Intent(getActivity(), AuthenticationStatusActivity.class);
                                                    intent.putExtra("status", 3);
                                                    startActivity(intent);
                                                    closePage();
                                                    break;
                                                case 4:
                                                    intent = new Intent(getActivity(), AuthenticationStatusActivity.class);
                                                    intent.putExtra("status", 4);
                                                    intent.putExtra("time", accountInfo.getApplyTime());
                                                    intent.putExtra("reason", accountInfo.getReason());
                                                    startActivity(intent);
                                                    closePage();
                                                    break;
                                            }
                                            break;
                                        case 10001:
                                            String message = model.getMessage();
                                            ShowTiShi(message, 3000);
                                            break;
                                        case -100:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    btnGoto.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnGoto.setEnabled(true);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnGoto.setEnabled(true);
        }
    }

    /**
     * Claims the red packet and maps the reply status straight onto currentStatus. The same
     * network check, button disabling and re-enabling pattern as checkAuthentication applies here.
     */
    private void receiveMarketing() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            btnGoto.setEnabled(false);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String url = getString(R.string.app_account_api_host) + "/ajax/transferhandler.ashx?" + CommClass.urlparam + "&op=receivemarketing";
                        String response = RequestServerUtil.GetDataStringWithHost(url, true);
                        if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGoto.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        // The reply is read with a plain JSONObject rather than Model, so fields
                        // are not decoded by the Model setters.
                        final JSONObject jsonObject = new JSONObject(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btnGoto.setEnabled(true);
                                    int status = jsonObject.getInt("status");
                                    switch (status) {
                                        case 1:
                                            SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");

                                            currentStatus = 1;
                                            updateUI();
                                            break;
                                        case 10001:
                                            // The message is decoded here because the raw
                                            // JSONObject bypasses Model.setMessage.
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            ShowTiShi(message, 3000);
                                            break;
                                        case -100:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                        case -4:
                                            currentStatus = -4;
                                            updateUI();
                                            break;
                                        case -3:
                                            currentStatus = -3;
                                            updateUI();
                                            break;
                                        case -2:
                                            currentStatus = -2;
                                            updateUI();
                                            break;
                                        case -1:
                                            // An expired reply also marks the per-user flag, so
                                            // the automatic check stops querying for this user.
                                            SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                                            currentStatus = -1;
                                            updateUI();
                                            break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnGoto.setEnabled(true);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnGoto.setEnabled(true);
        }
    }

    /**
     * Back is consumed and routed through closePage so the popup plays its shrink animation
     * instead of finishing immediately.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        closePage();
    }

    /**
     * Plays the opening animation in reverse toward the same pivot and finishes only when it ends.
     * After finishing it posts the model with showRedBagIcon true for statuses 0, -2, -3 and -4,
     * where the packet is still not in the wallet; statuses 1 and -1 post nothing.
     */
    private void closePage() {
        try {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_PARENT, pointXValue, Animation.RELATIVE_TO_PARENT, pointYValue);

            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(300);
            animationSet.setFillAfter(true);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                    // Zero transitions suppress the system exit animation, which would otherwise
                    // play after the custom shrink.
                    overridePendingTransition(0, 0);

                    switch (currentStatus) {
                        case -4:
                        case -3:
                        case -2:
                        case 0:
                            model.showRedBagIcon = true;
                            EventBus.getDefault().post(model);
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            rlContainer.startAnimation(animationSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Automatic entry point that queries only while the per-user flag is empty or "1"; a "-1"
     * written elsewhere skips it. It returns silently for user ID "0", when offline, and on empty,
     * "-2000" or non-1 replies.
     */
    public static void check(final ActivityBase activityBase, final View indicate) {
        try {
            String userID = SettingHelper.getUserID();
            if (userID.equals("0"))
                return;
            String flag = SettingHelper.getInstance().ReadItem("getMarketingInfo_" + userID);
            if (TextUtils.isEmpty(flag) || flag.equals("1")) {
                if (!NetworkManager.isConnection())
                    return;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String url = activityBase.getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getmarketinginfo";
                            String response = RequestServerUtil.GetDataStringWithHost(url, true);
                            if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                final Model model = JSON.parseObject(response, Model.class);

                                // Only an active (state 1), qualified activity can show the popup.
                                // Unqualified, expired or already-received outcomes write the flag
                                // "-1" so later calls stop querying.
                                if (model.getActivityInfo().getState() == 1) {
                                    if (model.getActivityInfo().getIsQualified() == 1) {
                                        // Not yet received: the popup opens automatically at most
                                        // once per day; otherwise the model is posted so a red-bag
                                        // icon can be shown instead.
                                        if (model.getActivityInfo().getReceiveState() == 0) {
                                            //每天最多自动弹出一次
                                            long currentTimeMillis = System.currentTimeMillis();
                                            // The stored value is a millisecond timestamp; a
                                            // non-numeric value would make Long.parseLong throw,
                                            // which the outer catch swallows.
                                            final String timeStr = SettingHelper.getInstance().ReadItem("nextShowMarketingTime_" + userID);

                                            if (TextUtils.isEmpty(timeStr) || currentTimeMillis >= Long.parseLong(timeStr)) {
                                                Calendar instance = Calendar.getInstance();
                                                instance.setTime(new Date());
                                                // Computes midnight at the start of the next day in
                                                // local time. Milliseconds are not cleared, so a
                                                // call at 15:20:07.250 stores 00:00:00.250 of the
                                                // following day.
                                                instance.add(Calendar.DAY_OF_YEAR, 1);
                                                instance.set(Calendar.HOUR_OF_DAY, 0);
                                                instance.set(Calendar.MINUTE, 0);
                                                instance.set(Calendar.SECOND, 0);


                                                // The next-show time is stored before the popup
                                                // starts, so a second call on the same day falls
                                                // into the else branch.
                                                SettingHelper.getInstance().WriteItem("nextShowMarketingTime_" + userID, String.valueOf(instance.getTimeInMillis()));

                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent(activityBase, Activity20190501Activity.class);
                                                        intent.putExtra("model", model);
                                                        // 获取按钮在屏幕上的绝对坐标
                                                        int[] location = new int[2];
                                                        // getLocationOnScreen returns the top-left corner;
                                                        // adding half the size gives the center. For
                                                        // example, a view at (100, 200) sized 80 by 40
                                                        // yields (140, 220).
                                                        indicate.getLocationOnScreen(location);
                                                        intent.putExtra("x", location[0] + indicate.getWidth() / 2);
                                                        intent.putExtra("y", location[1] + indicate.getHeight() / 2);
                                                        activityBase.startActivity(intent);
                                                        // Disables the window transition so only the popup's
                                                        // own scale animation is visible.
                                                        activityBase.overridePendingTransition(0, 0);
                                                    }
                                                });
                                            } else {
                                                model.showRedBagIcon = true;
                                                EventBus.getDefault().post(model);
                                            }

                                        } else if (model.getActivityInfo().getReceiveState() == 1) {
                                            // Already received but not yet in the wallet: no
                                            // popup, just an event so the icon can appear.
                                            model.showRedBagIcon = true;
                                            EventBus.getDefault().post(model);
                                        } else if (model.getActivityInfo().getReceiveState() == 2) {
                                            SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                                        }
                                    } else if (model.getActivityInfo().getIsQualified() == 0) {
                                        SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
                                    }
                                } else if (model.getActivityInfo().getState() == 0) {
                                    SettingHelper.getInstance().WriteItem("getMarketingInfo_" + userID, "-1");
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
     * Manual entry point. Unlike check it ignores the per-user flag and the daily limit, and it
     * reports offline, server-message and network-error cases with a toast.
     */
    public static void showFrame(final ActivityBase activityBase, final View indicate) {
        try {
            String userID = SettingHelper.getUserID();
            if (userID.equals("0"))
                return;

            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String url = activityBase.getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getmarketinginfo";
                        String response = RequestServerUtil.GetDataStringWithHost(url, true);
                        if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 1:
                                final Model model = JSON.parseObject(response, Model.class);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // State -1 stops with a "not started" toast. Any other
                                            // state opens the popup, where showData maps an
                                            // expired, unreceived activity to the expired view.
                                            if (model.getActivityInfo().getState() == -1) {
                                                activityBase.ShowTiShi("活动未开始", 3000);
                                                return;
                                            }


                                            Intent intent = new Intent(activityBase, Activity20190501Activity.class);
                                            intent.putExtra("model", model);
                                            // 获取按钮在屏幕上的绝对坐标
                                            int[] location = new int[2];
                                            indicate.getLocationOnScreen(location);
                                            intent.putExtra("x", location[0] + indicate.getWidth() / 2);
                                            intent.putExtra("y", location[1] + indicate.getHeight() / 2);
                                            activityBase.startActivity(intent);
                                            activityBase.overridePendingTransition(0, 0);

                                            // Posted after the popup starts, with the icon flag
                                            // false; closePage may later post the same kind of
                                            // event with it true.
                                            model.showRedBagIcon = false;
                                            EventBus.getDefault().post(model);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 10001:
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The message is decoded here because this path reads
                                            // the raw JSONObject rather than Model.
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            activityBase.ShowTiShi(message, 3000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                break;
                            case -100:
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply envelope, Serializable so it can travel as an Intent extra. fastjson fills it through
     * the setters, and setMessage URL-decodes its input. showRedBagIcon has no setter; the outer
     * class assigns it directly before each EventBus post.
     */
    public static class Model implements Serializable {
        private boolean showRedBagIcon;

        public boolean isShowRedBagIcon() {
            return showRedBagIcon;
        }

        private String message;
        private int status;

        private ActivityInfo activityInfo;
        private AccountInfo accountInfo;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            // Stores the percent-decoded text, for example "a%20b" becomes "a b", so getMessage
            // never needs decoding again.
            this.message = Uri.decode(message);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public AccountInfo getAccountInfo() {
            return accountInfo;
        }

        public void setAccountInfo(AccountInfo accountInfo) {
            this.accountInfo = accountInfo;
        }
    }

    /**
     * Activity details: state 1 is active, 0 expired and -1 not started; receiveState 0 is
     * unreceived, 1 received pending the wallet and 2 fully received.
     */
    public static class ActivityInfo implements Serializable {
        private String title;
        private String content;
        private String amount;
        private int state;
        private int receiveState;

        //0：不符合活动要求 1：有资格
        private int isQualified;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            // Title and content are percent-decoded on the way in; amount is kept as received.
            this.title = Uri.decode(title);
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = Uri.decode(content);
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getReceiveState() {
            return receiveState;
        }

        public void setReceiveState(int receiveState) {
            this.receiveState = receiveState;
        }

        public int getIsQualified() {
            return isQualified;
        }

        public void setIsQualified(int isQualified) {
            this.isQualified = isQualified;
        }
    }

    /**
     * Account verification details: accountStatus 0 through 5 drive the routing in showData and
     * checkAuthentication. applyTime is forwarded as the "time" extra and reason is
     * percent-decoded.
     */
    public static class AccountInfo implements Serializable {
        private int accountStatus;
        private long applyTime;
        private String reason;

        public int getAccountStatus() {
            return accountStatus;
        }

        public void setAccountStatus(int accountStatus) {
            this.accountStatus = accountStatus;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = Uri.decode(reason);
        }
    }
}
