/*
 * Shows a settings and help screen for the web-clipping switch and keeps its on/off state under
 * the stored item "OpenSaveWeixin". onCreate picks a day or night layout, marks the red-dot item
 * as seen, binds the views and calls SetOpenWseixin to draw the current state. Tapping the
 * scissors button flips the state. Turning it off may first ask for confirmation and then delete
 * pending articles. Turning it on for the first time schedules a move to the usage help after 5 s.
 * Five step rows open that help at a given page. ClosePage sets IsClosePage so a pending delayed
 * launch is skipped, and it notifies the current MyLibrary instance.
 */
package com.obvetro.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WeixinSetHelp extends ActivityBase {

    ImageView webcutonoffbtn;
    TextView webcutonofftip;
    RelativeLayout relativeLayout_help_0 , relativeLayout_help_1 , relativeLayout_help_2 , relativeLayout_help_3 , relativeLayout_help_4;
    ImageButton btn_Back;
    String strIsRedNodClick;
    /**
     * Set only by ClosePage and read by the 5 s delayed runnable, so leaving the page before the
     * delay ends stops the help page from opening.
     */
    boolean IsClosePage = false;

    /**
     * Holds the last value read from "WebCutClosedByUser" inside SetOpenWseixin.
     */
    String WebCutClosedByUse = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "WeixinSetHelp";
        super.onCreate(savedInstanceState);
        try {
            IsNightMode = sh.ReadItem("IsNightMode");
            // Only "0" and "1" pick a layout; any other value leaves the content view unset.
            if (IsNightMode.equals("0")) {
                setContentView(R.layout.weixinsethelp);
            } else if (IsNightMode.equals("1")){
                setContentView(R.layout.weixinsethelp_1);
            }
            /***
             * 首次进入此页面修改消红未点击的状态
             */
            strIsRedNodClick = sh.ReadItem("IsRedNotClick");
            // A missing or "0" value becomes "1" on the first visit; any other stored value is
            // left unchanged.
            if(strIsRedNodClick == null || strIsRedNodClick.equals("0")){
                sh.WriteItem("IsRedNotClick", "1");
            }
            /**
             * 初始化UI设计
             */
            initBaseUI();

            /**
             * 页面主要控件初始化 start
             */
            webcutonoffbtn = (ImageView)findViewById(R.id.webcutonoffbtn);
            webcutonofftip = (TextView)findViewById(R.id.webcutonofftip);
            relativeLayout_help_0 = (RelativeLayout)findViewById(R.id.relativeLayout_help_0);
            relativeLayout_help_1 = (RelativeLayout)findViewById(R.id.relativeLayout_help_1);
            relativeLayout_help_2 = (RelativeLayout)findViewById(R.id.relativeLayout_help_2);
            relativeLayout_help_3 = (RelativeLayout)findViewById(R.id.relativeLayout_help_3);
            relativeLayout_help_4 = (RelativeLayout)findViewById(R.id.relativeLayout_help_4);
            btn_Back = (ImageButton)findViewById(R.id.btn_return);

            /**
             * 页面主要控件初始化 end
             */

            SetOpenWseixin();

            /***
             * 页面控件事件 start
             */
            webcutonoffbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    try{
                        // Re-reads the stored flag on each tap, so the branch follows persisted
                        // state rather than the field's current value.
                        OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");
                        //关闭操作
                        if ("true".equals(OpenSaveWeixin)) {
                            // The shared cache is created lazily on first use and reused
                            // afterwards.
                            if (cache == null) {
                                cache = SQLiteCacheStatic.GetSQLiteHelper();
                            }
                            final CrawLingController crawLingController = new CrawLingController();
                            int downCount = crawLingController.getCount();

                            // With pending articles the close waits for the dialog. For example,
                            // with 3 pending the message reads that 3 articles are not finished
                            // and asks whether to close. With 0 pending the switch closes straight
                            // away.
                            if (downCount > 0) {
                                String tit = "你还有" + downCount + "篇文章未摘取完成,是否关闭?";
                                Log.i("downCount" , "downCount:" + downCount);
                                new AlertDialog.Builder(WeixinSetHelp.this)
                                        .setTitle("提示")
                                        .setMessage(tit)
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                OpenSaveWeixin = "false";
                                                sh.WriteItem("OpenSaveWeixin", "false");

                                                // Closing throws away every pending article, so the
                                                // count shown in the dialog is lost once confirmed.
                                                crawLingController.deleteAll();
                                                MLog.d("cgdeletecrab", "删除全部待摘取文章3");
                                                // Redraws only after the field and the stored item
                                                // both say "false", so the icon and tip show the
                                                // closed state.
                                                SetOpenWseixin();

                                            }
                                        })
                                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        }).show();
                            } else {
                                OpenSaveWeixin = "false";
                                sh.WriteItem("OpenSaveWeixin", "false");
                                SetOpenWseixin();
                            }
                        } else { //打开操作
                            OpenSaveWeixin = "true";
                            // Stored before SetOpenWseixin runs, so the redraw shows the open icon
                            // and tip.
                            sh.WriteItem("OpenSaveWeixin", "true");

                            /**
                             * 提示到关闭标志的ID
                             */
                            sh.WriteItem("OpenWebWriteHandTip", "OpenWebWriteHandTip");

                            SetOpenWseixin();

                            /***
                             * 是否开启过使用帮助页面5s没有操作进入使用帮助页面
                             */
                            String OpenWebWriteHandHelp = sh.ReadItem("OpenWebWriteHandHelp");
                            // A null or empty marker means the help was never opened
                            // automatically. The marker is written only when the delayed launch
                            // really runs, so leaving within 5 s lets the next enable try again.
                            if (OpenWebWriteHandHelp == null || OpenWebWriteHandHelp.equals("")) {
                                ShowTiShi("开启成功，正在进入网文摘手使用帮助页...", 5000, false);
                                // The Handler is created on the UI thread inside a click callback,
                                // so the runnable runs on that thread after 5000 ms, matching the
                                // 5000 ms tip.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!IsClosePage) {
                                            sh.WriteItem("OpenWebWriteHandHelp", "OpenWebWriteHandHelp");
                                            Intent intent = new Intent();
                                            // Sends no "pageno" extra, unlike the step rows below.
                                            intent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, 5000);
                            } else {
                                ShowTiShi("开启成功", 2000, false);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            /*****
             * 第一步 toweixin start
             */
            relativeLayout_help_0.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent itent = new Intent();
                    itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                    // The step rows differ only in the String extra "pageno": "0" to "4" for rows
                    // 0 to 4.
                    itent.putExtra("pageno", "0");
                    startActivity(itent);
                }
            });
            /***
             * 第一步 end
             */

            /***
             * 第二步 choosequotes start
             */
            relativeLayout_help_1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent itent = new Intent();
                    itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "1");
                    startActivity(itent);
                }
            });
            /***
             * 第二步 end
             */

            /***
             * 第三步 start
             */
            relativeLayout_help_2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent itent = new Intent();
                    itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "2");
                    startActivity(itent);
                }
            });
            /***
             * 第三步 end
             */

            /***
             * 第四步 start
             */
            relativeLayout_help_3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent itent = new Intent();
                    itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "3");
                    startActivity(itent);
                }
            });
            /***
             * 第四步 end
             */

            /***
             * 第五步 start
             */
            relativeLayout_help_4.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent itent = new Intent();
                    itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "4");
                    startActivity(itent);
                }
            });
            /***
             * 第五步 end
             */



            /***
             * 页面控件事件 end
             */

            /***
             * 返回按钮事件处理 start
             */
            btn_Back.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // Goes through ClosePage rather than finish() alone, so IsClosePage is set and
                    // MyLibrary is notified.
                    ClosePage();
                }
            });
            /**
             * 返回按钮事件处理 end
             */

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 设置手机分享到微信的打开开关的显示状态
     */
    private void SetOpenWseixin(){
        // Builds fresh layout params on each call, so the tip's position is reset on every redraw.
        RelativeLayout.LayoutParams imgParam;
        try{

            imgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the tip horizontally under the scissors button. These rules only work
            // because the params are RelativeLayout ones, set on the tip at the end.
            imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

            imgParam.addRule(RelativeLayout.BELOW, R.id.webcutonoffbtn);

            String OpenWebWriteHandTip = sh.ReadItem("OpenWebWriteHandTip");

            // Null, empty and "false" all count as closed; any other value, such as "true", is
            // drawn as open.
            if(OpenSaveWeixin == null || OpenSaveWeixin.equals("") || OpenSaveWeixin.equals("false")) {
                if(OpenWebWriteHandTip == null || OpenWebWriteHandTip.equals("")) {

                }

                if (IsNightMode.equals("0")) {
                    webcutonoffbtn.setImageResource(R.drawable.webcutico_close);
                } else {
                    webcutonoffbtn.setImageResource(R.drawable.webcutico_close_1);
                }
                webcutonofftip.setText("网文摘手已关闭，点击剪刀开启摘手");

                // 40 dp left and right and 18 dp top, converted to pixels for the device density;
                // the open branch uses the same margins.
                imgParam.setMargins(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 40), 0);

                WebCutClosedByUse = sh.ReadItem("WebCutClosedByUser");

                // Records once, as "1", that the switch has been shown closed; an existing value
                // other than "0" is kept.
                if(WebCutClosedByUse == null || WebCutClosedByUse.equals("0")){
                   sh.WriteItem("WebCutClosedByUser" , "1");
                }
            }else{
                if (IsNightMode.equals("0")) {
                }
                webcutonofftip.setText("网文摘手已开启，马上去微信、浏览器中体验吧");

                imgParam.setMargins(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 40), 0);

                // The open icon is the same resource in day and night mode, unlike the closed
                // icon.
                webcutonoffbtn.setImageResource(R.drawable.webcutico_open);
            }

            // Applied after either branch, so both states share the same placement rules.
            webcutonofftip.setLayoutParams(imgParam);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 关闭当前页面
     */

    private void ClosePage(){
        try {
            // Set before finish() so the delayed help launch sees it even if it is already queued.
            IsClosePage = true;
            finish();

            // The MyLibrary instance may be absent, so the message is sent only when one exists.
            MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
            if(currMyLibrary != null){
                currMyLibrary.handlerShowDownTip.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***
     * 手机按键事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            /***
             * 关闭页面
             */
            case KeyEvent.KEYCODE_BACK:
                // ClosePage runs, and the event is still passed to super afterwards.
                ClosePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
