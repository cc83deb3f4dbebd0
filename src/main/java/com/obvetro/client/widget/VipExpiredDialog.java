/*
 * Decides whether to show a reminder that a VIP membership will soon end or has ended, and if so
 * builds and shows the reminder dialog. It keeps per-user reminder state in SettingHelper: one key
 * records the days a near-expiry reminder was shown, and another flags whether the expired
 * reminder was shown. onCreate turns the expired flag into different marker icons and text. The
 * right button opens a different screen for each variant, and either button closes the dialog.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipLevelActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;

import java.util.Date;

/**
 * VIP提醒续费弹窗
 */
public class VipExpiredDialog extends Dialog {

    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.noneffective4)
    ImageView noneffective4;
    @BindView(R.id.noneffective2)
    ImageView noneffective2;
    @BindView(R.id.noneffective1)
    ImageView noneffective1;
    @BindView(R.id.btn_dialog_right)
    Button btnDialogRight;
    @BindView(R.id.title)
    TextView title;

    /**
     * Set by createIfExpired. When true, onCreate shows the expired layout, and the right button
     * opens VipLevelActivity instead of VipDetailsActivity.
     */
    private boolean isExpired;
    /**
     * Stored as a fraction and multiplied by 10 for display, so 0.85 becomes 8.5 before
     * formatting.
     */
    private double vipDiscount;

    /**
     * VIP未过期：在到期前2天至到期后1天之间，每天最多弹窗提醒一次。
     * <p>
     * VIP已过期：过期后只弹窗提醒一次，VIP恢复有效后重新开始记录。
     */
    public static VipExpiredDialog createIfExpired(ActivityBase context) {
        // Returns null when no user record exists, when the VIP level is 0 or below, or when the
        // reminder was already shown; callers must handle null.
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfo = userInfoController.getDataByUserID(context.userID);
        if (userInfo != null && userInfo.getVipLevel() > 0) {
            SettingHelper settingHelper = SettingHelper.getInstance();
            if (userInfo.getVipIsExpired() == 0) {
                //vip未过期时，清除已过期VIP提醒记录
                String key = "vip_expired_alert_" + context.userID;
                // Resets the expired flag to "0" while the membership is active, so a later expiry
                // shows the expired reminder again.
                settingHelper.WriteItem(key, "0");
                //VIP过期前2天提醒
                long timeBefore2Days = userInfo.getVipExpireTime() - new Date().getTime();
                // The remaining time must lie in (-86,400,000, 172,800,000] ms. For example, an
                // expiry 36 hours away gives 129,600,000, which is inside the window; 3 days away
                // is outside.
                if (timeBefore2Days > -1000 * 60 * 60 * 24 && timeBefore2Days <= 1000 * 60 * 60 * 24 * 2) {
                    String now = CommClass.sdf_ymd_1.format(new Date().getTime());
                    String key2 = "vip_expired_soon_alert_" + context.userID;
                    String date = settingHelper.ReadItem(key2);
                    //判断今天已经弹窗过则不再提醒，没弹过则弹个窗
                    if (TextUtils.isEmpty(date) || !date.contains(now)) {
                        if (null == date) {
                            // Replaces null with an empty string so the first write is ";"+today
                            // and not "null;"+today.
                            date = "";
                        }
                        settingHelper.WriteItem(key2, date + ";" + now);
                        VipExpiredDialog dialog = new VipExpiredDialog(context, false, userInfo.getVipDiscount());
                        dialog.show();
                        return dialog;
                    }
                }
            } else {
                //vip已过期时
                String key = "vip_expired_alert_" + context.userID;
                String date = settingHelper.ReadItem(key);
                //判断vip过期后是否弹过窗
                if (TextUtils.isEmpty(date) || date.equals("0")) {
                    // Written before showing the dialog, so the expired reminder appears only once
                    // per expiry.
                    settingHelper.WriteItem(key, "1");
                    VipExpiredDialog dialog = new VipExpiredDialog(context, true, userInfo.getVipDiscount());
                    dialog.show();
                    return dialog;
                }
            }
        }

        return null;
    }

    private VipExpiredDialog(Context context, boolean expired, double vipDiscount) {
        super(context, R.style.comment_dialog);
        this.isExpired = expired;
        this.vipDiscount = vipDiscount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_vip_expired, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Builds the label from the discount times 10.
        discount.setText("VIP全场"+ CommClass.decimalFormat3.format(vipDiscount * 10)+"折");
        // Without the flag, the layout's own texts and icon visibility stay as defined.
        if (isExpired) {
            noneffective1.setVisibility(View.VISIBLE);
            noneffective2.setVisibility(View.VISIBLE);
            noneffective4.setVisibility(View.VISIBLE);
            title.setText("会员已过期，会员权益已失效");
            btnDialogRight.setText("恢复权益");
        }
    }

    @OnClick({R.id.btn_dialog_left, R.id.btn_dialog_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_left:
                dismiss();
                break;
            case R.id.btn_dialog_right:
                // Either way the click is recorded under a distinct stat code before the activity
                // starts.
                if (isExpired) {
                    ClickStatUtil.stat("55-1-35");
                    getContext().startActivity(new Intent(getContext(), VipLevelActivity.class));
                } else {
                    ClickStatUtil.stat("55-1-36");
                    getContext().startActivity(new Intent(getContext(), VipDetailsActivity.class));
                }

                dismiss();
                break;
        }
    }
}
