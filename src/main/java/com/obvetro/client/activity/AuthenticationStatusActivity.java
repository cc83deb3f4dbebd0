/*
 * Shows the result of a real-name authentication request: the launching intent's "status" extra
 * picks between an in-review panel and a failed panel, and the failed panel fills in the
 * application time and reason from further extras. onCreate registers with the default EventBus,
 * then initView inflates and binds the layout and applies the day or night palette before initData
 * reads the extras, since both steps touch the bound views. Posting a SetRealNameUploadIdentity
 * event closes the page, and onDestroy undoes the registration. The reapply button opens
 * SetRealNameUploadIdentity, and the back row simply finishes.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.AutoAlphaImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthenticationStatusActivity extends ActivityBase {
    @BindView(R.id.tv_auditing_text)
    TextView tvAuditingText;
    @BindView(R.id.tv_auditing_detail)
    TextView tvAuditingDetail;
    @BindView(R.id.ll_auditing)
    LinearLayout llAuditing;
    @BindView(R.id.tv_fail_text)
    TextView tvFailText;
    @BindView(R.id.tv_apply_time)
    TextView tvApplyTime;
    @BindView(R.id.tv_fail_reason)
    TextView tvFailReason;
    @BindView(R.id.btn_reapply)
    Button btnReapply;
    @BindView(R.id.ll_audit_failed)
    LinearLayout llAuditFailed;
    @BindView(R.id.btn_return)
    AutoAlphaImageButton btnReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    /**
     * Read once from the "status" extra in initData; only the values 3 and 4 change the panels,
     * and any other value leaves both panels at their layout defaults.
     */
    private int accountStatus;
    private long applyTime;
    private String reason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built so the close event can arrive at any point in the
        // page's life; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The isRegistered check keeps unregister from being called on a bus that does not
            // hold this subscriber.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread whenever any SetRealNameUploadIdentity object is posted to the
     * default bus; the event's contents are ignored and the page just finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePageWhenAuthenticated(SetRealNameUploadIdentity data) {
        try {
            AuthenticationStatusActivity.this.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // 3: auditing, 4: audit failed
        accountStatus = getIntent().getIntExtra("status", 3);
        if (accountStatus == 3) {
            llAuditing.setVisibility(View.VISIBLE);
            llAuditFailed.setVisibility(View.GONE);
        } else if (accountStatus == 4) {
            llAuditing.setVisibility(View.GONE);
            llAuditFailed.setVisibility(View.VISIBLE);
            // Without a "time" extra the current clock time is used, so the sentence shows the
            // moment the page was opened.
            applyTime = getIntent().getLongExtra("time", System.currentTimeMillis());
            // A missing "reason" extra is null, and string concatenation then puts the literal
            // text null inside the sentence.
            reason = getIntent().getStringExtra("reason");
            tvApplyTime.setText("你于" + CommClass.sdf_ymd_hm.format(applyTime) + " 提交实名认证申请");
            tvFailReason.setText("由于" + reason + "，未能通过认证。请重新提交相关资料进行认证。");

        }
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind, and binding must finish before the
        // palette step below touches the views.
        setContentView(R.layout.layout_authentication_status);
        ButterKnife.bind(this);
        initBaseUI();
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);

        // The value "0" selects the day palette and any other string selects the night one; only
        // the night branch changes btnReturn's alpha, so day mode leaves it at whatever alpha it
        // already has.
        if (IsNightMode.equals("0")) {
            rlContainer.setBackgroundColor(0xFFFFFFFF);
            tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
            tvAuditingText.setTextColor(0xFF000000);
            tvFailText.setTextColor(0xFF000000);
            tvAuditingDetail.setTextColor(0xFF888888);
            tvFailReason.setTextColor(0xFF888888);
            tvApplyTime.setTextColor(0xFF888888);
        } else {
            rlContainer.setBackgroundColor(0xFF2B2C30);
            tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btnReturn.setAlpha(0.4f);
            tvAuditingText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvFailText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvAuditingDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvFailReason.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvApplyTime.setTextColor(getResources().getColor(R.color.text_tip_night));

        }


    }

    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        finish();
    }

    @OnClick(R.id.btn_reapply)
    public void onBtnReapplyClicked() {
        // Built from the application context rather than the activity and not started for a
        // result, so this page learns of a new submission through the EventBus event.
        Intent intent = new Intent(getApplicationContext(), SetRealNameUploadIdentity.class);
        startActivity(intent);
    }
}
