/*
 * Shows a help screen with a day or night image and a row that opens the WeChat app. When the
 * device is online, tapping the row also sends an analytics request on a background thread. The
 * ImageBitmapUtil made in onCreate supplies the image, and ClosePage uses it to recycle that image
 * one second after finishing. Both the back button and the hardware back key go through ClosePage.
 */
package com.obvetro.client.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WeixinUrlHelp extends ActivityBase {

    ImageView image_help;
    RelativeLayout layout_relat_toweixin;
    ImageButton btn_Back;
    /**
     * Created in onCreate and used again by ClosePage's delayed recycle, so the same instance owns
     * the bitmap from load to release.
     */
    ImageBitmapUtil imageBitmapUtil = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "WeixinUrlHelp";
        super.onCreate(savedInstanceState);
        try {
            IsNightMode = sh.ReadItem("IsNightMode");
            // The layout needs exactly "0" or "1", but the image below treats any value other than
            // "0" as night mode.
            if(IsNightMode.equals("0")){
                setContentView(R.layout.weixinurlhelp);
            }else if(IsNightMode.equals("1")){
                setContentView(R.layout.weixinurlhelp_1);
            }
            /**
             * 初始化UI设计
             */
            initBaseUI();

            // Created before GetImageBitmap is called, so the bitmap belongs to the instance that
            // ClosePage later recycles.
            imageBitmapUtil = new ImageBitmapUtil();

            image_help = (ImageView)findViewById(R.id.image_help);
            if(IsNightMode.equals("0")){
                image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp));
            }else{
                image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp_1));
            }
            layout_relat_toweixin = (RelativeLayout)findViewById(R.id.layout_relat_toweixin);
            btn_Back = (ImageButton)findViewById(R.id.btn_return);

            btn_Back.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    ClosePage();
                }
            });

            layout_relat_toweixin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    try{

                        // Looks for the WeChat package by name; if it is absent, a 3 s tip is
                        // shown instead of launching.
                        if (new CommClass().IsInstalledAPK("com.tencent.mm")) {
                            // The analytics call runs only when a connection exists, and on its
                            // own thread so the network request stays off the UI thread; its
                            // result is ignored.
                            if (NetworkManager.isConnection()) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00005&",false);
                                    }
                                }).start();
                            }

                            Intent intent = new Intent();
                            // Names WeChat's launcher activity directly, and together with
                            // ACTION_MAIN and CATEGORY_LAUNCHER this opens the app as if started
                            // from the home screen.
                            ComponentName cmp   =   new   ComponentName("com.tencent.mm",   "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK starts WeChat in its own task rather than on top of this
                            // screen's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);

                            startActivityForResult(intent,0);
                        } else {
                            ShowTiShi("你的手机未安装微信客户端！", 3000, true);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ClosePage(){
        try {
            finish();
            // Waits 1000 ms after finish() so the image is not recycled while the closing screen
            // may still draw it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //停止渲染并销毁
                    imageBitmapUtil.RecycleBitmap();
                }
            }, 1000);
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
                // ClosePage runs, and super still receives the back key.
                ClosePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
