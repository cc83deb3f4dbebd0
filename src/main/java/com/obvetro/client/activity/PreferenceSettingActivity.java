/*
 * Lets a user choose one of four rows as a stored preference, pick a default category, and flip
 * two per-user switches, all kept in the store sh under keys suffixed with userID. onCreate
 * registers with EventBus, builds the views in initView, then initData loads the stored preference
 * and the default category into them. Row taps only move selectedPosition; the save button
 * converts it back to the stored number, writes it and closes the page one second later. The
 * default-category row opens FolderTree, and the label is refreshed when an EventBus event with
 * code 58 arrives. Each switch rereads its key and rebinds its listener after every tap.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 偏好设置
 */
public class PreferenceSettingActivity extends ActivityBase {
    private TextView tv_save;
    private TextView txt_tit;
    private RelativeLayout layoutAll;
    private TextView tvTip;
    /**
     * Index 0 to 3 in relativeLayouts and imageViews refers to the same row, and selectedPosition
     * indexes both.
     */
    private RelativeLayout[] relativeLayouts = new RelativeLayout[4];
    private ImageView[] imageViews = new ImageView[4];
    private TextView[] textViews = new TextView[4];
    /**
     * Row index, which is not the stored value: stored 2 and 3 map to rows 3 and 2, see initData
     * and the save button.
     */
    private int selectedPosition;

    //文件夹树
    private RelativeLayout rlDefaultCategory;
    private TextView tvDefaultCategory;
    private ImageView ivDirect;
    private TextView tvDefaultCategoryName, tvTip2, tvTip3;

    //积分提醒
    private RelativeLayout rlBox;
    private TextView tvBox;
    private AppCompatImageView ivBoxSwitch;

    //默认收藏夹
    private RelativeLayout rlDefaultCategoryEnable;
    private TextView tvDefaultCategoryEnable;
    private AppCompatImageView ivDefaultCategoryEnableSwitch;
    private TextView tvTip4;

    //分割线
    private View divider1, divider2, divider3;
    private LinearLayout llList;

    /**
     * Fallback category kept when the user has no default category; only the name is shown in the
     * UI.
     */
    private String categoryID = "-1000";//默认分类ID
    private String categoryName = "待分类";//默认分类名称


    //用于保存后延迟关闭页面
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView and unregistered in onDestroy, so onDefaultCategoryChanged
        // can only arrive while the activity exists.
        EventBus.getDefault().register(this);
        initView();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initData() {
        try {
            // An empty value is treated as "0" and written back, so the key exists after the first
            // visit.
            String strPreferenceSetting = sh.ReadItem("preferenceSetting_" + userID);
            if(TextUtils.isEmpty(strPreferenceSetting)){
                strPreferenceSetting = "0";
                sh.WriteItem("preferenceSetting_" + userID, "0");
            }
            // A non-numeric value throws here and is caught below, which skips updatePreferenceUI
            // and updateDefaultCategory and leaves selectedPosition at 0.
            int preferenceSetting = Integer.parseInt(strPreferenceSetting);
            // Stored 2 becomes row 3 and stored 3 becomes row 2; any value outside 0 to 3 leaves
            // selectedPosition at its initial 0.
            switch (preferenceSetting){
                case 0:
                    selectedPosition = 0;
                    break;
                case 1:
                    selectedPosition = 1;
                    break;
                case 2:
                    selectedPosition = 3;
                    break;
                case 3:
                    selectedPosition = 2;
                    break;
            }

            updatePreferenceUI();

            updateDefaultCategory();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updatePreferenceUI() {
        try {
            // Shows only the check image of the selected row; a selectedPosition outside 0 to 3
            // would hide all four.
            for (int i = 0; i < imageViews.length; i++) {
                if (i == selectedPosition) {
                    imageViews[i].setVisibility(View.VISIBLE);
                } else {
                    imageViews[i].setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDefaultCategory() {
        // Skipped when userID is "0", matching initView, which hides the default-category row for
        // that user.
        if (!userID.equals("0")) {
            CategoryMyLibraryController controller = new CategoryMyLibraryController(userID);
            CategoryMyLibraryModel model = controller.getDefault();
            // A null default from the controller resets both fields to the fallback values rather
            // than keeping an older choice.
            if (model != null) {
                categoryID = Integer.toString(model.getCategoryID());
                categoryName = model.getCategoryName();
            } else {
                categoryID = "-1000";//默认分类ID
                categoryName = "待分类";//默认分类名称
            }

            tvDefaultCategoryName.setText(categoryName);
        }
    }

    /**
     * Must run before initData and before any event, since those read the views looked up here.
     */
    private void initView() {
        try {
            setContentView(R.layout.activity_preference_setting);
            initBaseUI();
            imageViews[0] = (ImageView) findViewById(R.id.ivNewArt);
            imageViews[1] = (ImageView) findViewById(R.id.ivMyEssay);
            imageViews[2] = (ImageView) findViewById(R.id.ivBook);
            imageViews[3] = (ImageView) findViewById(R.id.ivMyFollow);

            relativeLayouts[0] = (RelativeLayout) findViewById(R.id.rlNewArt);
            relativeLayouts[1] = (RelativeLayout) findViewById(R.id.rlMyEssay);
            relativeLayouts[2] = (RelativeLayout) findViewById(R.id.rlBook);
            relativeLayouts[3] = (RelativeLayout) findViewById(R.id.rlMyFollow);

            for (int i = 0; i < relativeLayouts.length; i++) {
                final int finalI = i;
                relativeLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected row does nothing; other taps change only
                        // the in-memory selection, and nothing is stored until save is pressed.
                        if (finalI == selectedPosition) {
                            return;
                        }
                        selectedPosition = finalI;
                        updatePreferenceUI();
                    }
                });
            }

            txt_tit = (TextView) findViewById(R.id.txt_tit);
            tv_save = (TextView) findViewById(R.id.tv_save);


            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceSettingActivity.this.finish();
                }
            });

            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inverse of the mapping in initData: row 2 writes "3" and row 3 writes "2",
                    // so reloading returns the same row, e.g. choosing row 2 stores "3", which
                    // initData maps back to 2.
                    int preferenceSetting = 3;

                    switch (selectedPosition) {
                        case 0:
                            preferenceSetting = 0;
                            sh.WriteItem("preferenceSetting_" + userID, "" + selectedPosition);
                            break;
                        case 1:
                            preferenceSetting = 1;
                            sh.WriteItem("preferenceSetting_" + userID, "" + selectedPosition);
                            break;
                        case 2:
                            preferenceSetting = 3;
                            sh.WriteItem("preferenceSetting_" + userID, "" + preferenceSetting);
                            break;
                        case 3:
                            preferenceSetting = 2;
                            sh.WriteItem("preferenceSetting_" + userID, "" + preferenceSetting);
                            break;
                        default:
                            preferenceSetting = 0;
                            sh.WriteItem("preferenceSetting_" + userID, "" + preferenceSetting);
                            break;
                    }

                    ShowTiShi("设置成功");

                    //控制提示时间后关闭页面
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            finish();

                        }
                    },1000);

                }
            });


            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            // These labels are only recoloured together in setResourceByIsNightMode, so their
            // order is not tied to selectedPosition.
            textViews[0] = (TextView) findViewById(R.id.tvNewArt);
            textViews[1] = (TextView) findViewById(R.id.tvMyEssay);
            textViews[2] = (TextView) findViewById(R.id.tvMyFollow);
            textViews[3] = (TextView) findViewById(R.id.tvBook);

            tvTip2 = (TextView) findViewById(R.id.tvTip2);

            rlDefaultCategory = (RelativeLayout) findViewById(R.id.rl_default_category);
            rlDefaultCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent Int_folderTree = new Intent();
                    // Opens FolderTree with mode 3; no result is read here, and the label is
                    // refreshed through onDefaultCategoryChanged instead.
                    Int_folderTree.putExtra("mode", 3);
                    Int_folderTree.setClass(PreferenceSettingActivity.this.getContext(), FolderTree.class);
                    startActivity(Int_folderTree);
                    overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                }
            });


            tvDefaultCategory = (TextView) findViewById(R.id.tv_default_category);
            tvDefaultCategoryName = (TextView) findViewById(R.id.tv_default_category_name);
            ivDirect = (ImageView) findViewById(R.id.iv_direct);

            rlBox = (RelativeLayout) findViewById(R.id.rl_box);
            tvTip3 = (TextView) findViewById(R.id.tvTip3);

            tvBox = (TextView) findViewById(R.id.tv_box);
            ivBoxSwitch = (AppCompatImageView) findViewById(R.id.iv_box_switch);
            tvTip = (TextView) findViewById(R.id.tv_tip);

            divider1 = findViewById(R.id.divider1);
            divider2 = findViewById(R.id.divider2);
            divider3 = findViewById(R.id.divider3);

            llList = (LinearLayout) findViewById(R.id.ll_list);
            tvTip4 = (TextView) findViewById(R.id.tvTip4);

            rlDefaultCategoryEnable = (RelativeLayout) findViewById(R.id.rl_default_category_enable);
            tvDefaultCategoryEnable = (TextView) findViewById(R.id.tv_default_category_enable);
            ivDefaultCategoryEnableSwitch = (AppCompatImageView) findViewById(R.id.iv_default_category_enable_switch);

            // For userID "0" the fourth row, its tip and the default-category row are hidden; the
            // other three rows stay selectable.
            if(userID.equals("0")){
                relativeLayouts[3].setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                rlDefaultCategory.setVisibility(View.GONE);
            }else{
                relativeLayouts[3].setVisibility(View.VISIBLE);
                tvTip2.setVisibility(View.VISIBLE);
                rlDefaultCategory.setVisibility(View.VISIBLE);
            }

            // Called after every view is looked up, since both switch methods and the theming
            // touch those fields.
            checkBoxSwitch();
            checkDefaultCategorySwitch();
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public String getStatCode() {
        return "a4-p31";
    }

    /**
     * 沿用上次使用分类开关
     */
    private void checkDefaultCategorySwitch() {
        // The switch is on whenever the stored value is non-empty; a tap writes "1" to turn it on
        // or an empty string to turn it off.
        String saveEnable = sh.ReadItem("categoryLastUseEnable_" + userID);

        ivDefaultCategoryEnableSwitch.setSelected(!TextUtils.isEmpty(saveEnable));
        ivDefaultCategoryEnableSwitch.setOnClickListener(v -> {
            boolean selected = ivDefaultCategoryEnableSwitch.isSelected();

            if(selected){
                sh.WriteItem("categoryLastUseEnable_" + userID, "");
            }else{
                sh.WriteItem("categoryLastUseEnable_" + userID, "1");
            }

            // Rereading the store and rebinding keeps the switch showing exactly what was written.
            checkDefaultCategorySwitch();
        });
    }

    /**
     * 积分宝箱活动开关，关闭时记录关闭日期
     */
    private void checkBoxSwitch() {
        // Inverted compared with the category switch: an empty stored date means on, and turning
        // it off stores the current date formatted by CommClass.sdf_ymd.
        final String saveReadTime = sh.ReadItem("pointBoxActivityCloseDate_" + userID);

        boolean receiveEnable = TextUtils.isEmpty(saveReadTime);
        ivBoxSwitch.setSelected(receiveEnable);
        ivBoxSwitch.setOnClickListener(v -> {
            boolean selected = ivBoxSwitch.isSelected();

            if(selected){
                sh.WriteItem("pointBoxActivityCloseDate_" + userID, CommClass.sdf_ymd.format(new Date()));
            }else{
                sh.WriteItem("pointBoxActivityCloseDate_" + userID, "");
            }

            // Same reread-and-rebind step as in checkDefaultCategorySwitch, so the switch state
            // follows the stored date.
            checkBoxSwitch();
        });
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {

        try {
            super.setResourceByIsNightMode(IsNightMode);
            // Only "0" selects the day palette; any other value falls to the night resources, and
            // a null value throws and is caught below.
            if (IsNightMode.equals("0")) {

                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                llList.setBackgroundColor(Color.WHITE);
                divider1.setBackgroundColor(0xffe5e5e5);
                divider2.setBackgroundColor(0xffe5e5e5);
                divider3.setBackgroundColor(0xffe5e5e5);
                tvTip.setTextColor(Color.GRAY);

                layoutAll.setBackgroundColor(0xFFF3F4F5);
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setTextColor(Color.BLACK);
                }

                rlDefaultCategory.setBackgroundColor(Color.WHITE);
                tvDefaultCategory.setTextColor(Color.BLACK);
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                tvTip2.setTextColor(Color.GRAY);
                tvTip3.setTextColor(Color.GRAY);

                rlBox.setBackgroundColor(Color.WHITE);
                tvBox.setTextColor(Color.BLACK);
                ivBoxSwitch.setImageResource(R.drawable.selector_switch);
                tvTip4.setTextColor(Color.GRAY);

                rlDefaultCategoryEnable.setBackgroundColor(Color.WHITE);
                tvDefaultCategoryEnable.setTextColor(Color.BLACK);
                ivDefaultCategoryEnableSwitch.setImageResource(R.drawable.selector_switch);
            } else {

                txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
                llList.setBackgroundResource(R.color.bg_level_2_night);
                divider1.setBackgroundResource(R.color.line_night);
                divider2.setBackgroundResource(R.color.line_night);
                divider3.setBackgroundResource(R.color.line_night);
                tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));

                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setTextColor(getResources().getColor(R.color.text_tit_night));
                }

                rlDefaultCategory.setBackgroundResource(R.color.bg_level_2_night);
                tvDefaultCategory.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

                rlBox.setBackgroundResource(R.color.bg_level_2_night);
                tvBox.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivBoxSwitch.setImageResource(R.drawable.selector_switch_night);
                tvTip4.setTextColor(getResources().getColor(R.color.text_tip_night));

                rlDefaultCategoryEnable.setBackgroundResource(R.color.bg_level_2_night);
                tvDefaultCategoryEnable.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivDefaultCategoryEnableSwitch.setImageResource(R.drawable.selector_switch_night);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread because updateDefaultCategory writes to a TextView; events with
     * any code other than 58 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultCategoryChanged(EventModel eventModel) {
        if (eventModel.getEventCode() == 58) {
            updateDefaultCategory();
        }
    }


}
