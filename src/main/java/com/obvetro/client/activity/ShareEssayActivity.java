/*
 * Hosts the essay editor, whose views and behaviour are handled by an `EssayActivityUtil` built on
 * the inflated layout. The integer `type` extra decides the status bar handling, whether the claw
 * flag is set, and whether the root layout is offset. A static reference to the open instance lets
 * other classes reach it. `onNewIntent` runs `init` again, so a reused instance rebuilds its view
 * and util from the new extras.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.EssayActivityUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ToForegroundUtil;

public class ShareEssayActivity extends ActivityBase {
    /**
     * Rebuilt every time `init` runs, so a reference taken before `onNewIntent` points to the
     * previous layout.
     */
    public EssayActivityUtil essayUtil;
    private int type;
    private static ShareEssayActivity currEssayActivity;

    public static ShareEssayActivity getcurrEssayActivity() {
        return currEssayActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static reference is set before super.onCreate and cleared in ClosePage or onDestroy,
        // so other classes can reach the open editor through getcurrEssayActivity.
        currEssayActivity = this;
        MobclickAgentPageNmae = "EssayEditorActivity";
        super.onCreate(savedInstanceState);
        // Launches marked `fromOut` turn off the two floating overlays before the layout is built.
        boolean fromOut = getIntent().getBooleanExtra("fromOut",false);
        if(fromOut){
            setShowClawFloat(false);
            setShowSpeechFloat(false);
        }

        init();
    }

    private void init() {
        try {

            Intent theIntent = getIntent();
            // A missing extra gives type 0. Types 0, 2 and 4 turn off the immersive status bar and
            // night-mode status bar updates, and only type 0 sets `clawShowed` and moves the root
            // layout down.
            type = theIntent.getIntExtra("type", 0);

            setTheme(R.style.Theme_Swipe_Back);
            if (type == 0 || 2 == type || 4 == type) {
                setImmersionStatusBarEnable(false);
                setUpdateStatusBarByNightMode(false);
            }

            if (type == 0) {
                ToForegroundUtil.clawShowed = true;
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            // The same root view goes to `EssayActivityUtil`, which works on the views inside it.
            View view = inflater.inflate(R.layout.essay, null);//父容器
            setContentView(view);
            initBaseUI();

            //和功能有关的处理引用写作工具类
            essayUtil = new EssayActivityUtil(view, getActivity(), type);
            setLayoutStyle();
            setResourceByIsNightMode();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutStyle() {
        try {
            if (type == 0) {
                KPSwitchRootLinearLayout rootLayout = (KPSwitchRootLinearLayout) findViewById(R.id.switchRootLinearLayout);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // For type 0, the root gets a 150 dp top margin and fills the rest of the screen.
                layoutParams.setMargins(0, DensityUtil.dip2px(this, 150), 0, 0);

                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                rootLayout.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetCategoryName(int categoryID) {
        essayUtil.SetCategoryName(categoryID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is replaced first so that `init` reads the new `type` and extras.
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // `clawShowed` is cleared whatever the type was, and the stored "choose_id" is blanked.
        ToForegroundUtil.clawShowed = false;
        super.onDestroy();
        sh.WriteItem("choose_id", "");
        // The static reference is cleared only if it still points here, so a newer instance is not
        // unset by an older one being destroyed.
        if (currEssayActivity == this) {
            currEssayActivity = null;
        }
    }

    public void ClosePage() {
        try {
            finish();
            // Unlike `onDestroy`, this clears the static reference without checking which instance
            // it holds.
            currEssayActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            essayUtil.CheckClosePage();
            // Back is reported as handled; essayUtil.CheckClosePage decides whether to close.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //用户切换日间模式和夜间模式时设置相关资源
    public void setResourceByIsNightMode(){
        try{
            super.setResourceByIsNightMode(IsNightMode);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
