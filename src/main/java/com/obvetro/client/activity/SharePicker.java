/*
 * Shows a screen that invites the user to share the app. Its button sends a plain-text promotional
 * message, ending in the URL from CommClass.getShareUrl(false), through the system share chooser.
 * When a network connection exists, each tap also fires a background analytics request. onCreate
 * must look up every view before it calls setResourceByIsNightMode, because that method recolours
 * those same fields for night or normal mode.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

public class SharePicker extends ActivityBase {
    Button btnShareCommunity;
    /**
     * Built once per instance when the activity object is constructed, so the share URL is fixed
     * for that instance's lifetime.
     */
    private final String SHARECONTENT = "360doc个人图书馆\n手机文章保存神器 + 知识阅读宝典\n手机上看到好文章，想保存怎么办？\n360doc来帮你！\n一键复制，方便快捷；\n全文保存，永不丢失；\n分类管理，多了也不乱；\n多终端同步，电脑、平板、手机都能看。\n千万馆友分享，随心阅读 \n下载试试吧：" + CommClass.getShareUrl(false);

    private RelativeLayout layoutAll;
    private RelativeLayout showContentLayout;
    RelativeLayout layout_rel_return;
    private TextView titText; 
    private TextView txtSlogan;
    private TextView txtSloganMiddle;
    private TextView txtSloganBottom;
    private TextView txtSubTitle; 


    private ImageView imgLogo;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sharepicker);

        // Runs before the local view lookups, after the layout is set, so the base class can bind
        // its own views from the same layout.
        initBaseUI();

        layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
        showContentLayout = (RelativeLayout) findViewById(R.id.showContentLayout);
        titText = (TextView) findViewById(R.id.tit_text);
        txtSloganMiddle = (TextView) findViewById(R.id.txtSloganMiddle);
        txtSloganBottom = (TextView) findViewById(R.id.txtSloganBottom);
        txtSubTitle = (TextView) findViewById(R.id.txtSubTitle);
        txtSlogan = (TextView) findViewById(R.id.txtSlogan);
        imgLogo = (ImageView) findViewById(R.id.img_logo);

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnShareCommunity = (Button) findViewById(R.id.btnShareCommunity);

        btnShareCommunity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //记录分享App统计
                if(NetworkManager.isConnection()){
                    // The request runs on the application thread pool, keeping network I/O off the
                    // UI thread. Its result is ignored.
                    MyApplication.executeInThreadPool(new Runnable() {
                        public void run() {
                            RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=54&", false);
                        }
                    });	
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);
                // createChooser makes the system show the target list every time, titled "分享方式",
                // instead of reusing a default app.
                SharePicker.this.startActivity(Intent.createChooser(intent, "分享方式"));
            }

        });

        // This must come after all findViewById calls. Otherwise the fields it touches are null
        // and the resulting exception is only printed. IsNightMode is an inherited value.
        setResourceByIsNightMode(IsNightMode);
    }


    /**
     * Only the exact string "1" selects night colours; any other value falls to the normal branch.
     * A null value throws inside the try and is printed, which leaves the views in their layout
     * defaults.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try{
            // The base class restyles its shared views first, and the screen-specific views are
            // set after that.
            super.setResourceByIsNightMode(IsNightMode);
            if(IsNightMode.equals("1")){//夜间模式                 
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                showContentLayout.setBackgroundResource(R.color.bg_level_1_night);                 

                titText.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgLogo.setImageResource(R.drawable.setting_share_night);
                txtSubTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtSlogan.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtSloganMiddle.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtSloganBottom.setTextColor(getResources().getColor(R.color.text_tip_night));
                btnShareCommunity.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                btnShareCommunity.setTextColor(0xffd2d2d2); 
            }
            else{//正常模式 
                // Normal mode uses hard-coded colours, while night mode takes its colours from
                // resources.
                layoutAll.setBackgroundColor(Color.parseColor("#F2F2F2"));
                showContentLayout.setBackgroundColor(Color.parseColor("#f2f2f2")); 

                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                imgLogo.setImageResource(R.drawable.sharewebart);
                txtSubTitle.setTextColor(Color.parseColor("#000000"));
                txtSlogan.setTextColor(Color.parseColor("#808080"));
                txtSloganMiddle.setTextColor(Color.parseColor("#888888"));
                txtSloganBottom.setTextColor(Color.parseColor("#888888"));
                btnShareCommunity.setBackgroundResource(R.drawable.login_btn_login_bg);
                btnShareCommunity.setTextColor(0xffffffff);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
