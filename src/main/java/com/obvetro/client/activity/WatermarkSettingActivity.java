/*
 * Lets the user turn the watermark on original artwork on or off and previews that watermark with
 * the user's nickname and ID. loadData reads the current status from the server under request code
 * 100. A tap on bar1 sends the opposite status under POST_CHANGE, and onSuccess routes each reply
 * by its request code. The shared watermarkStatus field ("1" on, "0" off) is written only through
 * setBtnSwitchOriginalSrc, which also swaps the switch image. After a successful change the local
 * user record is updated and an EventModel with code 4109 is posted on EventBus for other screens.
 */
package com.obvetro.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkSettingActivity extends LoadActivityBase {

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.layout_rel_head)
    RelativeLayout layoutRelHead;
    @BindView(R.id.txt_tit)
    TextView txtTit;
    @BindView(R.id.bar1)
    RelativeLayout bar1;
    @BindView(R.id.tv_bar1)
    TextView tvBar1;
    @BindView(R.id.btn_switch_original)
    ImageView btnSwitchOriginal;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.watermark)
    RelativeLayout watermark;
    @BindView(R.id.tv_name_watermark)
    TextView tvNameWatermark;
    @BindView(R.id.tv_id_watermark)
    TextView tvIdWatermark;
    @BindView(R.id.preview)
    ImageView preview;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.bg_preview)
    RelativeLayout bgPreview;
    /**
     * initView applies the theme, which calls setBtnSwitchOriginalSrc with "0" while this is null,
     * so it holds "0" until the load reply arrives.
     */
    private String watermarkStatus;
    /**
     * Request code for the status change; the initial status read uses the literal 100 instead.
     */
    public final static int POST_CHANGE = 1;

    @Override
    public void initView() {
        initBaseUI();

        setResourceByIsNightMode(IsNightMode);
        // The nickname comes from the locally stored user record for userID and is passed through
        // formatOverMax with a limit of 14 before display.
        UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
        tvNameWatermark.setText(StringUtil.formatOverMax(userInfoModel.getNickName(),14));
        tvIdWatermark.setText("ID:"+userID);
    }


    @Override
    protected void loadData() {
        // Returns while isLoading is set, so no new read starts while a request is still marked in
        // progress.
        if (isLoading) {
            return;
        }
        //开始加载请求数据
        showLoading();
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/ajax/user.ashx")
                .addGetParam("op", "getoriginalartwatermark")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    private void postChange(String watermarkstatus) {
        // The same guard drops a tap that arrives during any request, including the initial load.
        if (isLoading) {
            return;
        }
        //开始加载请求数据
        showLoading();
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/ajax/user.ashx")
                .addGetParam("op", "setoriginalartwatermark")
                .addGetParam("watermarkstatus",watermarkstatus)
                .postUserCode(UserCodeValue)
                .setRequestCode(POST_CHANGE)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) {
        // The reply body is not read here; the new state is taken from the old watermarkStatus.
        // Example: the status is "1", so the tap sends "0", and on success "1" is seen, so the
        // switch turns off, the preview hides and "0" is stored locally.
        if(requestCode == POST_CHANGE) {
            UserInfoController userInfoController = new UserInfoController();
            ArrayList<UpdateColumnModel> updateColumnModels = new ArrayList<>();
            if (watermarkStatus.equals("1")) {
                ClickStatUtil.stat("55-9-18");
                setBtnSwitchOriginalSrc(IsNightMode, "0");
                watermark.setVisibility(View.GONE);
                updateColumnModels.add(new UpdateColumnModel("waterMarkStatus","0"));
            } else {
                ClickStatUtil.stat("55-9-17");
                setBtnSwitchOriginalSrc(IsNightMode, "1");
                watermark.setVisibility(View.VISIBLE);
                updateColumnModels.add(new UpdateColumnModel("waterMarkStatus","1"));
            }
            // The change is mirrored into the local user record so other screens reading
            // waterMarkStatus see the new value.
            userInfoController.updateByUserID(updateColumnModels,userID);
            EventBus.getDefault().post(new EventModel<>(4109));
        }else if(requestCode == 100){

            try {
                // On a JSONException watermarkStatus keeps its previous value, and the lines below
                // redraw with that value.
                watermarkStatus = responseJSON.getString("watermarkstatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also stores the loaded value in the field, so the next tap toggles from the server's
            // state.
            setBtnSwitchOriginalSrc(IsNightMode,watermarkStatus);
            if (watermarkStatus.equals("1")) {
                watermark.setVisibility(View.VISIBLE);
            } else {
                watermark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(int status, int requestCode,String msg) {
        Log.e("HTTP onError: ", "  requestCode = " + requestCode + "   status = " + status);
        finishLoad();
        // Only a failed status read shows the error view; a failed change leaves the switch and
        // preview as they were.
        if (requestCode == 100) {
            showError(true);
        }
    }

    @OnClick({R.id.layout_rel_return, R.id.bar1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.bar1:
                String stateUpdate;
                // Any value other than "1" is treated as off, so the tap requests "1".
                if (watermarkStatus.equals("1")) {
                    stateUpdate = "0";
                } else {
                    stateUpdate = "1";
                }
                postChange(stateUpdate);
                break;
            default:
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundColor(0xfff3f3f5);
            bar1.setBackgroundResource(R.color.white);
            bgPreview.setBackgroundResource(R.color.white);
            tvBar1.setTextColor(0xff000000);
            tvPreview.setTextColor(0xff000000);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            tvTip.setTextColor(0xff888888);
        } else {
            rootView.setBackgroundResource(R.color.bg_level_1_night);
            bar1.setBackgroundResource(R.color.bg_level_2_night);
            bgPreview.setBackgroundResource(R.color.color_head_bg_1);
            tvBar1.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPreview.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
        setErrorViewNightMode(IsNightMode, 1);
        // Re-applying the theme keeps the loaded state for the switch image and watermarkStatus,
        // or sets "0" when nothing has been loaded yet.
        setBtnSwitchOriginalSrc(IsNightMode, watermarkStatus == null ? "0" : watermarkStatus);
    }

    private void setBtnSwitchOriginalSrc(String isNightMode, String watermarkStatus) {
        // The field is assigned before the image check, so a value other than "0" or "1" is still
        // stored but leaves the image unchanged.
        this.watermarkStatus = watermarkStatus;
        // A night flag other than "0" or "1" matches no case, and the image stays as it was.
        switch (isNightMode) {
            case "0":
                if (watermarkStatus.equals("1")) {
                    btnSwitchOriginal.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_on));
                } else if (watermarkStatus.equals("0")) {
                    btnSwitchOriginal.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_off));
                }
                break;
            case "1":
                if (watermarkStatus.equals("1")) {
                    btnSwitchOriginal.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_on_1));
                } else if (watermarkStatus.equals("0")) {
                    btnSwitchOriginal.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_off_1));
                }
                break;
        }
    }

    @Override
    public int getRootViewId() {
        // Supplies the layout resource this screen inflates as its root view.
        return R.layout.activity_watermark_setting;
    }
}
