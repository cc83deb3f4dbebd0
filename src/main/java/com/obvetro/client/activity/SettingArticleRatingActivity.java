/*
 * Lets the user choose between two options, agree and disagree, for an article setting stored as
 * creamStatus, and saves the choice to the server. onCreate loads the record of the user whose id
 * SettingHelper stores under "userid", keeps its value both as the starting point and as the
 * current choice, and marks the matching row. Tapping a row changes only the current choice and
 * the radio images. Save sends a request only when the choice differs from the starting value.
 * When the server answers status "1", the local record is updated, an EventBus event with code
 * 4110 is posted and the screen closes.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingArticleRatingActivity extends ActivityBase {
    private RelativeLayout layoutAll;
    private TextView txtTip;
    private RelativeLayout layoutAgree;
    private TextView txtAgree;
    private ImageView imageRadioAgree;
    private View lineAgree;
    private RelativeLayout layoutDisagree;
    private TextView txtDisagree;
    private ImageView imageRadioDisagree;
    private Button btnSave;

    // 1 = agree, 0 = disagree
    private int authorization=1;
    /**
     * Value loaded in onCreate; Save compares authorization with it to decide whether anything
     * changed.
     */
    private int userAuthorization = 1;
    private UserInfoModel userInfoModel;
    private TextView titText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.setting_article_rating);
            initView();
            // If getDataByUserID gives no model, the getCreamStatus call throws, the catch prints
            // it and the night-mode colours below are not applied.
            String userid = SettingHelper.getInstance().ReadItem("userid");
            UserInfoController userInfoController = new UserInfoController();
            userInfoModel = userInfoController.getDataByUserID(userid);
            int isCream = userInfoModel.getCreamStatus();
            userAuthorization = isCream;
            authorization = isCream;
            // Only exactly 1 marks the agree row. Any other value shows disagree but is kept as it
            // is: a stored 2 shows disagree, and tapping Disagree then sets 0, which differs from
            // 2, so Save sends a request.
            if (isCream == 1){
                imageRadioDisagree.setBackgroundDrawable(null);
                imageRadioAgree.setBackgroundResource(R.drawable.radio_choose_sex);
            }else{
                imageRadioAgree.setBackgroundDrawable(null);
                imageRadioDisagree.setBackgroundResource(R.drawable.radio_choose_sex);
            }

            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches views and wires the return, save and row listeners; initBaseUI runs before
     * layoutRelReturn, an ActivityBase field, is used.
     */
    public void initView(){
        try {
            initBaseUI();

            titText = findViewById(R.id.tit_text);
            layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);
            txtTip = (TextView)findViewById(R.id.txtTip);

            layoutAgree = (RelativeLayout)findViewById(R.id.layoutAgree);
            txtAgree = (TextView)findViewById(R.id.txtAgree);
            imageRadioAgree = (ImageView)findViewById(R.id.imageRadioAgree);
            lineAgree = findViewById(R.id.lineAgree);

            layoutDisagree = (RelativeLayout)findViewById(R.id.layoutDisagree);
            txtDisagree = (TextView)findViewById(R.id.txtDisagree);
            imageRadioDisagree = (ImageView)findViewById(R.id.imageRadioDisagree);


            btnSave = (Button)findViewById(R.id.btn_save);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because the choice is compared with the loaded value, tapping away and back
                    // is not a change. For example, with a loaded value of 1, tapping Disagree
                    // then Agree leaves authorization at 1, so Save just closes.
                    if(authorization != userAuthorization){
                        // A new task is created on each click, since an AsyncTask instance can
                        // execute only once.
                        new authorizationAsyncTask().execute();
                    }else {
                        finish();
                    }
                }
            });

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            layoutAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two rows act as a radio group: each click clears the other row's image
                    // before marking its own.
                    imageRadioDisagree.setBackgroundDrawable(null);
                    imageRadioAgree.setBackgroundResource(R.drawable.radio_choose_sex);
                    authorization = 1;
                }
            });

            layoutDisagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageRadioAgree.setBackgroundDrawable(null);
                    imageRadioDisagree.setBackgroundResource(R.drawable.radio_choose_sex);
                    authorization = 0;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads the activity's fields and calls its methods. doInBackground runs
     * off the main thread and onPostExecute runs on it.
     */
    private class authorizationAsyncTask extends AsyncTask<Void, Void, String> {
        // Captured when Save creates the task, so the request and the local record use one value.
        private final int sentAuthorization = authorization;

        @Override
        protected String doInBackground(Void... arg0) {

            // Stays empty when there is no connection or when the reply is empty or "-2000";
            // onPostExecute reports an empty status as a network error.
            String status = "";
            try {
                if (NetworkManager.isConnection()) {

                    // sentAuthorization is taken when Save creates the task, so it carries the last
                    // radio tap before Save.
                    String uilURL = "/Ajax/user.ashx?" + CommClass.urlparam + "&op=setartcreamstatus&creamstatus=" + sentAuthorization;
                    String jsonData = RequestServerUtil.GetDataString(uilURL, true);
                    if (!jsonData.equals("") && !jsonData.equals("-2000")) {

                        JSONObject jo = new JSONObject(jsonData);
                        status = jo.getString("status");
                    }
                } else {
                    // ShowTiShi touches views, so it is posted to the UI thread from this
                    // background method.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, including a reply that is not JSON or that lacks status, becomes
                // the empty result.
                return "";
            }


            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            // Only "1" counts as success. Any other non-empty status, e.g. "0", shows the same
            // network-error prompt and the screen stays open.
            if (TextUtils.isEmpty(status)) {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);

            } else if (status != null && status.equals("1")) {
                String userid = SettingHelper.getInstance().ReadItem("userid");
                UserInfoController userInfoController = new UserInfoController();
                // Stores the value that was sent, not the current radio choice, so the local
                // record matches what the server accepted.
                userInfoController.updateByUserID("creamStatus", Integer.valueOf(sentAuthorization), userid);
                ShowTiShi("设定成功", 3000, true);
                // Posted after the local record is updated and before the screen closes.
                EventBus.getDefault().post(new EventModel<>(4110));
                finish();

            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);

            }
        }
    }

    /**
     * Applies the day or night colors.
     *
     * @param IsNightMode "0" for day mode
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base version runs first. "0" then applies literal day colours, and any other value
        // applies night colour resources.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")){
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                btnSave.setTextColor(getResources().getColor(R.color.color_head_title));
                layoutAll.setBackgroundColor(Color.parseColor("#efeff4"));
                txtTip.setTextColor(Color.parseColor("#888888"));

                layoutAgree.setBackgroundColor(Color.parseColor("#ffffff"));
                txtAgree.setTextColor(Color.parseColor("#000000"));
                lineAgree.setBackgroundColor(Color.parseColor("#ededed"));

                layoutDisagree.setBackgroundColor(Color.parseColor("#ffffff"));
                txtDisagree.setTextColor(Color.parseColor("#000000"));

            }else{
                titText.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnSave.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));

                layoutAgree.setBackgroundResource(R.color.bg_level_2_night);
                txtAgree.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineAgree.setBackgroundResource(R.color.line_night);

                layoutDisagree.setBackgroundResource(R.color.bg_level_2_night);
                txtDisagree.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
