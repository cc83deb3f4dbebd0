/*
 * Shows a locally stored festival image full screen for a short time, then moves on to the splash
 * ad or the library screen. checkFestival is called from another ActivityBase and posts a festival
 * sync. It declines, returning false, when a clipboard task is pending or when no festival, image
 * record or image file is available. Otherwise it starts this activity with the file path plus the
 * caller's extras. initData shows the image and schedules toNextPage after 1500 ms, and the close
 * button cancels that schedule and moves on at once.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadFestivalImageUtil;
import com.obvetro.client.activity.util.SyncFestivalUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.FestivalController;
import com.obvetro.client.controller.FestivalSkinImageController;
import com.obvetro.client.model.FestivalImageModel;
import com.obvetro.client.model.FestivalModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FestivalActivity extends ActivityBase {

    private ImageView ivContent;
    private TextView tvClose;
    private String imagePath;
    /**
     * Kept so the close button can remove the pending delayed call; otherwise toNextPage would run
     * a second time after the user already left.
     */
    private Runnable nextPageRunnable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations make the switch from the previous screen instant.
        overridePendingTransition(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本
            setContentView(R.layout.layout_festival);
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);//android:fitsSystemWindows="false"
            CommClass.showStatusBar(getActivity(),false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.layout_festival);
        }
        this.initView();
        this.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back means this screen is left only through the close button or the timer.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void initData() {
        imagePath=getIntent().getStringExtra("path");

        // With no path, nothing is displayed and the next page opens immediately, so the screen
        // cannot get stuck.
        if(!TextUtils.isEmpty(imagePath)){
            ImageLoader.getInstance().displayImage("file://"+imagePath,ivContent);
            // For example, the image appears at 0 s and the next page opens at 1.5 s unless close
            // is tapped first.
            ivContent.postDelayed(nextPageRunnable = new Runnable() {
                @Override
                public void run() {
                    toNextPage();
                }
            },1500);
        }
        else{
            toNextPage();
        }
    }

    private void toNextPage() {
        try{
            // When checkShowSplashAd returns false, the library screen is opened instead.
            if(!SplashAdActivity.checkShowSplashAd(FestivalActivity.this,imagePath)){
                MyLibraryActivity.startFromLauncher(getActivity());
            }
            // Finishing in both branches removes this screen from the back stack.
            finish();
            overridePendingTransition(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initView() {
        ivContent=findViewById(R.id.iv_content);
        tvClose=findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivContent.removeCallbacks(nextPageRunnable);
                toNextPage();
            }
        });
    }

    public static boolean checkFestival(ActivityBase activityBase){
        //同步
        MyApplication.handlerRefreshUI.post(new Runnable() {
            @Override
            public void run() {
                SyncFestivalUtil.sync();
            }
        });
        //如果有分享复制任务
        CrawLingController crawLingController=new CrawLingController();
        // A pending clipboard task takes priority over the festival screen.
        if(crawLingController.getLastClipboard()!=null){
            return false;
        }
        FestivalController controller=new FestivalController();
        FestivalModel festivalModel = controller.getData();
        if(festivalModel==null){
            return false;
        }
        FestivalSkinImageController imageController=new FestivalSkinImageController();
        FestivalImageModel model = imageController.getData(festivalModel.getFestivalID(), 1);
        if(model==null){
            return false;
        }
        // A record with no local path has not been downloaded yet, so a download check is started
        // and this launch is skipped.
        if(TextUtils.isEmpty(model.getLocalUrl())){
            DownloadFestivalImageUtil.check();
            return false;
        }
        String localUrl = model.getLocalUrl();
        File file=new File(localUrl);
        if(!file.exists()){
            // Clearing the stale path sends the next call down the download branch above.
            imageController.updateLocalUrl(model.getID(),"");
            DownloadFestivalImageUtil.check();
            return false;
        }
        Intent intent=new Intent(activityBase,FestivalActivity.class);
        intent.putExtra("path",localUrl);
        // The caller's extras are copied after "path", so a "path" extra from the caller would
        // replace it.
        intent.putExtras(activityBase.getIntent());
        activityBase.startActivity(intent);
        activityBase.overridePendingTransition(0, 0);
        // True tells the caller this screen was started and handles what comes next.
        return true;
    }
}
