/*
 * Shows the creator center for the current user: a header with name, VIP icon and avatar, a
 * verification line, and rows that open related screens. The text, icon and status badge of the
 * verification line depend on the organization, profession and interest verification fields.
 * onCreate registers with EventBus, then initView binds the views and applies day or night colors,
 * then initData fills the header from UserInfoController. initData runs again when a refresh
 * message of type 930 arrives or an EventModel with code 112 or 115 is posted. Each of its three
 * branches sets the visibility of tv_status, iv_verify_icon and tv_info_indicate, so a repeated
 * call moves cleanly between states.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.widget.MainBottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * function:创作中心
 */
public class CreativeCenterActivity extends ActivityBase {
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.iv_user_photo)
    ImageView iv_user_photo;
    @BindView(R.id.iv_verify_icon)
    ImageView iv_verify_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_info_indicate)
    ImageView tv_info_indicate;
    @BindView(R.id.ll_verify_info)
    LinearLayout ll_verify_info;//认证信息
    @BindView(R.id.tv_original_award)
    TextView tv_original_award;//原创奖励
    @BindView(R.id.tv_admire)
    TextView tv_admire;//我的赞赏
    @BindView(R.id.tv_original_watermark)
    TextView tv_original_watermark;//原创水印设置
    @BindView(R.id.tv_individual_resume)
    TextView tv_individual_resume;
    @BindView(R.id.tv_sync_assistant)
    TextView tv_sync_assistant;
    @BindView(R.id.tv_verify)
    TextView tv_verify;
    @BindView(R.id.tv_creative_info)
    TextView tv_creative_info;
    /**
     * Hidden on HUAWEI and HONOR devices in initView and shown on all others.
     */
    @BindView(R.id.iv_ai)
    ImageView ivAi;
    /**
     * Replaced on each initData call; stays null if the first load throws before the assignment.
     */
    private UserInfoModel userInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this registration onVerifyChanged is
        // never delivered.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        try {
            // Any exception here, including one from a null model, is caught below, and the header
            // keeps whatever it showed before.
            userInfoModel = new UserInfoController().getDataByUserID(userID);
            String name = userInfoModel.getNickName();
            int nameLengthInt = StringUtil.getStringSize(name);
            // The size comes from StringUtil.getStringSize rather than String.length, and longer
            // names are cut with cutStr1 using 7.
            if (nameLengthInt > 14) { // 昵称按最长14则进行截取
                name = StringUtil.cutStr1(name, 7);
            }
            tv_name.setText(name);
            // Level 3 and not expired gives 1; level 3 with expired flag 1 gives 0; level 0 gives
            // 0. The raw level is still passed as the second argument.
            int vipLevel = userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0 ? 1 : 0;
            tv_name.append(ImageUtil.getVIPIconSpannableString(vipLevel, userInfoModel.getVipLevel(), IsNightMode));
            // The avatar loads asynchronously through Universal Image Loader, with corner options
            // sized from the DensityUtil conversion of 40.
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), iv_user_photo, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 40)));
            // Organization verification wins: status 1 here is checked before the profession or
            // interest flags.
            if (userInfoModel.getOrganizationVerifyStatus() == 1) {
                tv_info.setText(userInfoModel.getOrganizationVerifyInfo());
                iv_verify_icon.setImageResource(R.drawable.ic_head_verify_organization);
                tv_individual_resume.setText("机构简介");
                // Caps tv_info at the screen width in pixels minus DensityUtil.dip2px of 105, so
                // long verification text cannot grow past that width.
                int maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 105);
                tv_info.setMaxWidth(maxWidth);
                tv_status.setVisibility(View.GONE);
                iv_verify_icon.setVisibility(View.VISIBLE);
                tv_info_indicate.setVisibility(View.VISIBLE);
                ll_verify_info.setOnClickListener(v -> startActivity(VerifyCenterActivity.class));
            } else if (userInfoModel.getIsInterestVerify() == 1 || userInfoModel.getIsProfessionVerify() == 1) {
                iv_verify_icon.setImageResource(R.drawable.ic_head_verify);
                tv_individual_resume.setText("个人简介");
                // Profession info comes first, then interest info, with the separator only when
                // both are non-empty: "A" and "B" give "A  |  B", empty and "B" give "B", and both
                // empty give an empty line.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(userInfoModel.getProfessionVerifyInfo())) {
                    stringBuffer.append(userInfoModel.getProfessionVerifyInfo());
                }
                if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append("  |  ");
                    }
                    stringBuffer.append(userInfoModel.getInterestVerifyInfo());
                }
                tv_info.setText(stringBuffer);
                int maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 105);
                tv_info.setMaxWidth(maxWidth);
                tv_status.setVisibility(View.GONE);
                iv_verify_icon.setVisibility(View.VISIBLE);
                tv_info_indicate.setVisibility(View.VISIBLE);
                ll_verify_info.setOnClickListener(v -> startActivity(VerifyCenterActivity.class));
            } else {
                tv_individual_resume.setText("个人简介");
                tv_info_indicate.setVisibility(View.GONE);
                tv_info.setText("完成认证享更多专属权益");
                iv_verify_icon.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                // The badge follows a fixed priority: organization failed (-1), then organization
                // pending (2), then personal failed, then personal pending, and otherwise the
                // prompt to verify. For example, organization status 2 with profession status -1
                // shows pending, because the organization checks come first.
                if (userInfoModel.getOrganizationVerifyStatus() == -1) {
                    tv_status.setText("认证审核失败");
                    tv_status.setTextColor(0xFFFF3B30);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff3f2_6);
                } else if (userInfoModel.getOrganizationVerifyStatus() == 2) {
                    tv_status.setText("认证审核中");
                    tv_status.setTextColor(0xFFFF9500);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff4e5_6);
                } else if (userInfoModel.getInterestVerifyStatus() == -1 || userInfoModel.getProfessionVerifyStatus() == -1) {
                    tv_status.setText("认证审核失败");
                    tv_status.setTextColor(0xFFFF3B30);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff3f2_6);
                } else if (userInfoModel.getInterestVerifyStatus() == 2 || userInfoModel.getProfessionVerifyStatus() == 2) {
                    tv_status.setText("认证审核中");
                    tv_status.setTextColor(0xFFFF9500);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff4e5_6);
                } else {
                    tv_status.setText("去认证");
                    tv_status.setTextColor(0xFF11D16D);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // The layout must be set before ButterKnife.bind, and binding must finish before
            // setResourceByIsNightMode and the listeners below touch bound views.
            setContentView(R.layout.activity_original_center);
            ButterKnife.bind(this);
            initBaseUI();
            // txtTit is a field of ActivityBase and is used only after initBaseUI.
            txtTit.setText("创作中心");
            setResourceByIsNightMode(IsNightMode);
            // The badge opens VerifyCenterActivity whatever its current text, after logging the
            // stat code.
            tv_status.setOnClickListener(v -> {
                ClickStatUtil.stat("55-6-3");//点击认证
                startActivity(VerifyCenterActivity.class);
            });
            // The brand is compared case-insensitively, so "Huawei" hides the image just as
            // "HUAWEI" does.
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                //华为
                ivAi.setVisibility(View.GONE);
            } else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                ivAi.setVisibility(View.GONE);
            } else {
                ivAi.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.layout_rel_return, R.id.ll_original_award, R.id.ll_admire, R.id.ll_sync_assistant, R.id.ll_individual_resume, R.id.ll_original_watermark, R.id.ll_verify
            , R.id.tv_creative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.ll_original_award:
                startActivity(OriginalIncomeActivity.class);
                break;
            case R.id.ll_admire:
                startActivity(MyRewardActivity.class);
                break;
            case R.id.ll_original_watermark:
                startActivity(WatermarkSettingActivity.class);
                break;
            case R.id.ll_individual_resume:
                ClickStatUtil.stat("55-6-5");//个人简介
                startActivity(IndividualResumeActivity.class);
                break;
            case R.id.ll_sync_assistant:
                ClickStatUtil.stat("55-6-1");//同步助手
                startActivity(OriginalSyncAssistantActivity.class);
                break;
            case R.id.ll_verify:
                ClickStatUtil.stat("55-6-4");//认证权益
                startActivity(VerifyRightActivity.class);
                break;
            case R.id.tv_creative:
                // The dialog gets this page's stat code, "a4-p8", from getStatCode.
                MainBottomDialog mainBottomDialog = new MainBottomDialog(this, getStatCode());
                mainBottomDialog.show();
                break;
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Only "0" selects the day colors; any other value selects the night set. A null value
        // makes equals throw.
        if (IsNightMode.equals("0")) {
            rl_container.setBackgroundResource(R.color.color_container_bg_gray_f8);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tv_name.setTextColor(getResources().getColor(R.color.text_tit));
            tv_info.setTextColor(getResources().getColor(R.color.text_tip));
            tv_original_award.setTextColor(getResources().getColor(R.color.text_tit));
            tv_admire.setTextColor(getResources().getColor(R.color.text_tit));
            tv_original_watermark.setTextColor(getResources().getColor(R.color.text_tit));
            tv_individual_resume.setTextColor(getResources().getColor(R.color.text_tit));
            tv_sync_assistant.setTextColor(getResources().getColor(R.color.text_tit));
            tv_verify.setTextColor(getResources().getColor(R.color.text_tit));
            ll_list.setBackgroundResource(R.drawable.shape_bg_fff_6);
            tv_info_indicate.setImageResource(R.drawable.ic_verify_indicate);
            tv_creative_info.setTextColor(getResources().getColor(R.color.text_tip));
            ivAi.setImageResource(R.drawable.ic_creative_ai);
        } else {
            rl_container.setBackgroundResource(R.color.color_container_bg_gray_1);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tv_name.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_info.setTextColor(getResources().getColor(R.color.text_tip_night));
            tv_original_award.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_admire.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_original_watermark.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_individual_resume.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_sync_assistant.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_verify.setTextColor(getResources().getColor(R.color.text_tit_night));
            ll_list.setBackgroundResource(R.drawable.shape_bg_292a2f_6);
            tv_info_indicate.setImageResource(R.drawable.ic_verify_indicate_1);
            tv_creative_info.setTextColor(getResources().getColor(R.color.text_tip_night));
            ivAi.setImageResource(R.drawable.ic_creative_ai_1);
        }

    }

    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        try {
            int messageType = jsonObject.getInt("type");
            if (messageType == 930) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 认证信息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyChanged(EventModel<UserInfoModel> eventModel) {
        // Delivered on the main thread because initData updates views; codes other than 112 and
        // 115 are ignored.
        try {
            if (eventModel.getEventCode() == 112 || eventModel.getEventCode() == 115) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        // Also passed to MainBottomDialog when the create button is tapped.
        return "a4-p8";
    }
}
