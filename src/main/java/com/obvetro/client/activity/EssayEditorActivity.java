package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.EssayActivityUtil;

public class EssayEditorActivity extends ActivityBase {
    public EssayActivityUtil essayUtil;
    private static EssayEditorActivity currEssayActivity;

    public static EssayEditorActivity getcurrEssayActivity() {
        return currEssayActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currEssayActivity = this;
        MobclickAgentPageNmae = "EssayEditorActivity";
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        try {
            // Without a type the editor writes a new essay (1); 2 and 4 take text from a clip, 3 edits "essayid".
            int type = getIntent().getIntExtra("type", EssayActivityUtil.ESSAY_SAVE_TYPE_NORMAL_WRITE);
            if (2 == type || 4 == type) {
                setImmersionStatusBarEnable(false);
                setUpdateStatusBarByNightMode(false);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.essay, null);
            setContentView(view);
            initBaseUI();
            essayUtil = new EssayActivityUtil(view, getActivity(), type);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetCategoryName(int categoryID) {
        essayUtil.SetCategoryName(categoryID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sh.WriteItem("choose_id", "");
        if (currEssayActivity == this) {
            currEssayActivity = null;
        }
    }

    public void ClosePage() {
        try {
            finish();
            currEssayActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            essayUtil.CheckClosePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setResourceByIsNightMode() {
        try {
            super.setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
