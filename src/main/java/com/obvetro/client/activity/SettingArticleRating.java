/*
 * Lets the user switch one per-user setting, stored as creamStatus, between two options and save
 * it to the server. onCreate loads the current value from the local user record of the stored
 * userid and marks the matching radio image. Tapping a row moves the mark and sets the pending
 * value. If nothing changed, Save closes the screen at once; otherwise it starts a background
 * request, and on success that request updates the local record, posts an EventBus event and
 * closes the screen. Colors are applied for day or night mode once the views have been found.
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

/**
 * 设置文章评分
 *
 */
public class SettingArticleRating extends ActivityBase {

    private TextView titText;
    private RelativeLayout layoutAll;
    private TextView txtTip;
    private RelativeLayout layoutAgree;
    private TextView txtAgree;
    private ImageView imageRadioAgree;
    private View lineAgree;
    private RelativeLayout layoutDisagree;
    private TextView txtDisagree;
    private ImageView imageRadioDisagree;

    private UserInfoModel userInfoModel;
    private Button btnSave;
    /**
     * Pending choice: 1 when the agree row is marked and 0 for the disagree row; onCreate replaces
     * the initial 1 with the loaded value.
     */
    private int authorization=1;
    /**
     * Value loaded from the local record; Save compares the pending choice against it to decide
     * whether a request is needed.
     */
    private int userAuthorization=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.setting_article_rating);
            initView();
            String userid = SettingHelper.getInstance().ReadItem("userid");
            UserInfoController userInfoController = new UserInfoController();
            userInfoModel = userInfoController.getDataByUserID(userid);
            int creamStatus = userInfoModel.getCreamStatus();
            userAuthorization = creamStatus;
            authorization=userAuthorization;
            // Only exactly 1 marks the agree row; any other stored value, such as 0 or 2, marks
            // disagree while both fields keep that raw value, so with 2 loaded, tapping disagree
            // (0) makes Save send a request.
            if (creamStatus == 1) {
            	// The other image's background is cleared first so only one option shows the mark.
            	imageRadioDisagree.setBackgroundDrawable(null);
                imageRadioAgree.setBackgroundResource(R.drawable.radio_choose_sex);

            } else {
            	imageRadioAgree.setBackgroundDrawable(null);
                imageRadioDisagree.setBackgroundResource(R.drawable.radio_choose_sex);
            }
            // Runs after initView because it recolors the views found there.
            setResourceByIsNightMode(IsNightMode);


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void initView(){
        try
        {
            // Base setup runs before the lookups; layoutRelReturn, used below for the back action,
            // is not declared in this class.
            initBaseUI();
            titText = (TextView) findViewById(R.id.tit_text);
            layoutAll= (RelativeLayout) findViewById(R.id.layoutAll);
            txtTip= (TextView) findViewById(R.id.txtTip);
            layoutAgree= (RelativeLayout) findViewById(R.id.layoutAgree);
            txtAgree= (TextView) findViewById(R.id.txtAgree);
            imageRadioAgree= (ImageView) findViewById(R.id.imageRadioAgree);
            lineAgree= findViewById(R.id.lineAgree);
            layoutDisagree= (RelativeLayout) findViewById(R.id.layoutDisagree);
            txtDisagree= (TextView) findViewById(R.id.txtDisagree);
            imageRadioDisagree= (ImageView) findViewById(R.id.imageRadioDisagree);
            btnSave = (Button)findViewById(R.id.btn_save);
           
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Example: with 1 loaded, tapping disagree and then Save sends creamstatus=0,
                	// while tapping disagree, then agree, then Save just closes because the choice
                	// is back to 1.
                	if(authorization!=userAuthorization)
                    {
                        // A fresh task is built per tap, since an AsyncTask instance can execute
                        // only once.
                        authorizationAsyncTask authorizationAsyncTask=new authorizationAsyncTask();
                        authorizationAsyncTask.execute();
                    }
                    else
                    {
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

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the pending choice to the server off the main thread and copies it into the local user
     * record only when the reply status is 1.
     */
    private class authorizationAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Initialized when the task is constructed in the Save handler on the main thread, so
         * later row taps do not change what this task sends.
         */
        private final int creamStatus = authorization;

        @Override
        protected String doInBackground(Void... params) {
            String jsonStr = "";
            try {
                if (NetworkManager.isConnection()) {
                    // creamStatus holds the authorization taken when Save was tapped, so the
                    // request and the local record use the same value.
                    jsonStr = RequestServerUtil.GetDataString("/Ajax/user.ashx?" + CommClass.urlparam + "&op=setartcreamstatus&creamstatus="+creamStatus,true);
                    String str1 = "";
                    // An empty body or the literal -2000 skips parsing, leaving an empty result
                    // that onPostExecute treats as failure.
                    if (!jsonStr.equals("") && !jsonStr.equals("-2000")) {
                        JSONObject obj = new JSONObject(jsonStr);
                        // getString throws when status is missing or the body is not JSON; the
                        // catch below then leads to an empty return.
                        str1 = obj.getString("status");
                    }
                    return str1;
                } else {
                    // doInBackground runs on a worker thread, so the tip is posted to the main
                    // thread; the empty return also sends onPostExecute down its failure path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000, true);
                        }
                    });
                    return jsonStr;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result comes from no connection, a skipped parse or an exception.
            if(TextUtils.isEmpty(result))
            {
                ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000, true);
                return;
            }
            // Only the exact string 1 counts as success; a reply of 0, for example, shows the tip,
            // keeps the screen open and leaves the local record untouched, so Save can be tried
            // again.
            if (result == null || !result.equals("1")) {
                ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000, true);
                return;
            }
            // The local record is written only after the server confirms, so it never runs ahead
            // of the value the server accepted.
            String userid = SettingHelper.getInstance().ReadItem("userid");
            UserInfoController userInfoController = new UserInfoController();
            userInfoController.updateByUserID("creamStatus", creamStatus, userid);
            ShowTiShi("\u8bbe\u5b9a\u6210\u529f", 3000, true);	
            // Code 4110 tells other EventBus subscribers that the setting changed; finish follows,
            // so the screen closes only after the event is posted.
            EventBus.getDefault().post(new EventModel<String>(4110));
            finish();
        }
    }

    @Override
    public void setResourceByIsNightMode(String strMode) {
        // Base recoloring runs first, then this screen's own views are recolored.
        super.setResourceByIsNightMode(strMode);
        try
        {
            // Only the string 0 selects day colors; any other value uses the night resources, and
            // a null mode throws into the catch below.
            if (strMode.equals("0")){
                //day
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
                //night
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
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
