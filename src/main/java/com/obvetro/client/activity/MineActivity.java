/*
 * Hosts MineFragment in the shared container under a fully transparent status bar. A static
 * reference to the live instance lets other code reach it to reload data or close the page.
 * Message refreshes and night-mode changes are passed on to the fragment, and activity results go
 * to the Umeng share SDK.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * "我的"页面
 **/
public class MineActivity extends MainActivity {
    private MineFragment mineFragment;
    /** The page now open, or null; other screens refresh or close it through this. */
    private static MineActivity currMineActivity;

    public static MineActivity getCurrInstance() {
        return currMineActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getCurrInstance returns this page while it is still being built.
        currMineActivity = this;
        // 状态栏不随夜间模式更新
        setUpdateStatusBarByNightMode(false);
        // 设置内容布局
        setContentView(R.layout.layout_fragment_container);
        // 初始化基类UI元素
        initBaseUI();
        // 状态栏全透明
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        mineFragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentCode", parentCode);
        mineFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mineFragment).commit();
        // 夜间状态相关
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so destroying an older instance does not wipe
        // the reference to a newer one.
        if (currMineActivity == this) {
            currMineActivity = null;
        }
        super.onDestroy();
    }

    /** 关闭当前页面 */
    public void closePage() {
        // Cleared at once rather than in onDestroy, so callers stop getting this page as soon as
        // it starts finishing.
        currMineActivity = null;
        finish();
    }

    /** Reloads the user's data shown on the page. */
    public void initData() {
        if (mineFragment != null) {
            mineFragment.initData();
        }
    }

    @Override
    public String getStatCode() {
        return "a50-p0";
    }

    @Override
    public void refreshByMessage(JSONObject parser) {
        super.refreshByMessage(parser);
        if (mineFragment != null) {
            mineFragment.refreshByMessage(parser);
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (mineFragment != null) {
            mineFragment.setResourceByIsNightMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of screens it opened from this page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
