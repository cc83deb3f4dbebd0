/*
 * Shows the creator page for the user identified by userID: a name with a VIP badge, an avatar, a
 * verification summary and a list of entries that open other screens. onCreate registers with
 * EventBus, then initView inflates and binds the layout, then initData reads the user model and
 * fills the views. initData runs again whenever a broadcast message has type 930 or an EventBus
 * event carries code 112 or 115, so it must be safe to repeat. Day or night colours come from
 * setResourceByIsNightMode, which initView applies once after binding.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OriginalCenterActivity extends ActivityBase {


    /**
     * These fields are filled by ButterKnife.bind in initView and are null until then, so initData
     * and setResourceByIsNightMode must run after it.
     */
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.iv_user_photo)
    ImageView iv_user_photo;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.ll_verify_info)
    LinearLayout ll_verify_info;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.tv_original_award)
    TextView tv_original_award;
    @BindView(R.id.tv_original_watermark)
    TextView tv_original_watermark;
    @BindView(R.id.tv_individual_resume)
    TextView tv_individual_resume;
    @BindView(R.id.tv_sync_assistant)
    TextView tv_sync_assistant;
    @BindView(R.id.tv_verify)
    TextView tv_verify;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_verify_icon)
    ImageView iv_verify_icon;
    @BindView(R.id.tv_info_indicate)
    ImageView tv_info_indicate;
    @BindView(R.id.tv_admire)
    TextView tv_admire;
    /**
     * Replaced by a fresh read on each initData call.
     */
    private UserInfoModel userInfoModel;

    @Override
    public String getStatCode() {
        // Fixed page code this screen reports through getStatCode.
        return "a4-p8";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onVerifyChanged only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        // initView must come first, because initData writes to views that only exist after the
        // layout is set and bound.
        initView();
        initData();
    }



    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further deliveries into a screen that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData(){

        // The whole fill sits in one try: any exception, such as one from a null model, is printed
        // and the views keep whatever was set before the failure.
        try {
            UserInfoController userInfoController = new UserInfoController();
            userInfoModel = userInfoController.getDataByUserID(userID);
            //姓名
            String name = userInfoModel.getNickName();
            // Names whose StringUtil.getStringSize exceeds 14 are shortened with
            // StringUtil.cutStr1(name, 7); other names are shown as they are.
            if (StringUtil.getStringSize(name)>14){
                name = StringUtil.cutStr1(name,7);
            }
            tv_name.setText(name);
            // The badge flag is 1 only when the VIP level is above 0 and getVipIsExpired() is 0.
            // For example, level 3 with expired 1 gives flag 0, while the level is still passed as
            // 3.
            tv_name.append(ImageUtil.getVIPIconSpannableString((userInfoModel.getVipLevel()>0 && userInfoModel.getVipIsExpired() == 0)?1:0,userInfoModel.getVipLevel(),IsNightMode));

            // ImageLoader loads the avatar with corner options sized from 40 dp converted by
            // DensityUtil.dip2px.
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(),iv_user_photo, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(),40)));
            // Organization verification wins over personal verification: status 1 here skips both
            // other branches even if personal checks have also passed.
            if (userInfoModel.getOrganizationVerifyStatus() == 1){  //已完成机构认证
                tv_info.setText( userInfoModel.getOrganizationVerifyInfo());
                iv_verify_icon.setImageResource(R.drawable.ic_head_verify_organization);
                tv_individual_resume.setText("机构简介");
                // The summary text is capped at the screen width minus 105 dp; on a 1080 px screen
                // where dip2px turns 105 into 315 px, the cap is 765 px.
                int resume_width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(),105);
                tv_info.setMaxWidth(resume_width);
                // Verified users see the badge icon and the indicator instead of the status pill,
                // and tapping the summary row opens the verification center.
                tv_status.setVisibility(View.GONE);
                iv_verify_icon.setVisibility(View.VISIBLE);
                tv_info_indicate.setVisibility(View.VISIBLE);
                ll_verify_info.setOnClickListener(view->{
                    startActivity(VerifyCenterActivity.class);
                });
            }else if (userInfoModel.getIsInterestVerify() == 1 || userInfoModel.getIsProfessionVerify() == 1){ //有已完成认证的
                iv_verify_icon.setImageResource(R.drawable.ic_head_verify);
                tv_individual_resume.setText("个人简介");
                // Joins the profession and interest texts with "  |  " only when both are present:
                // "A" and "B" give "A  |  B", only "B" gives "B", and neither leaves the text
                // empty.
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(userInfoModel.getProfessionVerifyInfo())){
                    sb.append(userInfoModel.getProfessionVerifyInfo());
                }
                if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())){
                    if (sb.length()>0){
                        sb.append("  |  ");
                    }
                    sb.append(userInfoModel.getInterestVerifyInfo());
                }

                tv_info.setText(sb);
                int resume_width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(),105);
                tv_info.setMaxWidth(resume_width);
                tv_status.setVisibility(View.GONE);
                iv_verify_icon.setVisibility(View.VISIBLE);
                tv_info_indicate.setVisibility(View.VISIBLE);
                ll_verify_info.setOnClickListener(view->{
                    startActivity(VerifyCenterActivity.class);
                });

            }else { //都没有已认证成功
                // This branch covers a user with no finished verification: the summary shows a
                // prompt and the status pill shows one of three states.
                tv_individual_resume.setText("个人简介");
                tv_info_indicate.setVisibility(View.GONE);
                tv_info.setText("完成认证享更多专属权益");
                iv_verify_icon.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                // The organization state is checked first, so a rejected or pending organization
                // request is shown even when a personal request is in another state.
                if (userInfoModel.getOrganizationVerifyStatus() == -1){
                    tv_status.setText("认证审核失败");
                    // Colours are given as ARGB values with full alpha.
                    tv_status.setTextColor(0xFFFF3B30);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff3f2_6);
                }else if (userInfoModel.getOrganizationVerifyStatus() == 2){
                    tv_status.setText("认证审核中");
                    tv_status.setTextColor(0xFFFF9500);
                    tv_status.setBackgroundResource(R.drawable.shape_bg_fff4e5_6);
                }else {
                    // Among personal requests, a rejection (-1) in either one outranks a pending
                    // one (2); for example, interest -1 with profession 2 shows the failure text.
                    if (userInfoModel.getInterestVerifyStatus() == -1 || userInfoModel.getProfessionVerifyStatus() == -1){
                        tv_status.setText("认证审核失败");
                        tv_status.setTextColor(0xFFFF3B30);
                        tv_status.setBackgroundResource(R.drawable.shape_bg_fff3f2_6);
                    }else if (userInfoModel.getInterestVerifyStatus() == 2|| userInfoModel.getProfessionVerifyStatus() == 2){
                        tv_status.setText("认证审核中");
                        tv_status.setTextColor(0xFFFF9500);
                        tv_status.setBackgroundResource(R.drawable.shape_bg_fff4e5_6);

                    }else {
                        // With no rejection and no pending request, the pill invites the user to
                        // start verification.
                        tv_status.setText("去认证");
                        tv_status.setTextColor(0xFF07C160);
                        tv_status.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6);

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    private void initView(){
        // Any failure while building is printed, leaving the screen partly set up.
        try {
            // The layout must be set before ButterKnife.bind, and binding must come before the
            // night-mode call, which writes to the bound views.
            setContentView(R.layout.activity_original_center);
            ButterKnife.bind(this);
            initBaseUI();
            txtTit.setText("原创中心");
            setResourceByIsNightMode(IsNightMode);
            // The status pill opens the verification center in all three of its states and logs
            // the click as "55-6-3".
            tv_status.setOnClickListener(view->{    //进入认证中心
                ClickStatUtil.stat("55-6-3");
                startActivity(VerifyCenterActivity.class);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One handler serves the return button and six list rows: the switch picks the target screen
     * by view id, and three rows log a click code first.
     */
    @OnClick({R.id.layout_rel_return, R.id.ll_sync_assistant,R.id.ll_individual_resume,
            R.id.ll_admire,R.id.ll_original_award,R.id.ll_verify,R.id.ll_original_watermark})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return: //返回
                finish();
                break;
            case R.id.ll_original_award:    //原创收益
                startActivity(OriginalIncomeActivity.class);
                break;
            case R.id.ll_admire:    //我的赞赏
                startActivity(MyRewardActivity.class);
                break;
            case R.id.ll_original_watermark:    //原创水印
                startActivity(WatermarkSettingActivity.class);
                break;
            case R.id.ll_verify:    //权益认证
                ClickStatUtil.stat("55-6-4");
                startActivity(VerifyRightActivity.class);
                break;
            case R.id.ll_individual_resume:
                ClickStatUtil.stat("55-6-5");
                startActivity(IndividualResumeActivity.class);
                // 个人简介
                break;
            case R.id.ll_sync_assistant:
                ClickStatUtil.stat("55-6-1");
                startActivity(OriginalSyncAssistantActivity.class); // 原创同步助手
                break;

        }
    }
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        // "0" selects the day palette and any other value selects night; a null value throws
        // because equals is called on it.
        if (isNightMode.equals("0")) {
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
        }else {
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
        }
    }
    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        try {
            // getInt throws if "type" is missing or not a number, which is caught; only type 930
            // reloads the data and other types are ignored here.
            int type = jsonObject.getInt("type");
            if (type == 930) {
                initData();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN delivery means initData, which updates views, runs on the UI thread even when the event
     * is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyChanged(EventModel<UserInfoModel> eventModel) {
        try {
            // Only codes 112 and 115 trigger a reload; a null eventModel throws and is caught.
            if (eventModel.getEventCode() == 112 ||eventModel.getEventCode() == 115){ //权益认证审核
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
