/*
 * Hosts a MessageFragment in the shared fragment container and passes message refreshes and
 * night-mode changes from the base activity down to it.
 */
package com.obvetro.client.activity;

import android.os.Bundle;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.activity.fragment.MessageFragment;

import org.json.JSONObject;

/**
 * 消息页面
 */
public class MessageActivity extends MainActivity {
    private MessageFragment messageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容布局
        setContentView(R.layout.layout_fragment_container);
        // 初始化基类UI元素
        initBaseUI();
        // The fragment gets parentCode through its arguments, and replace() puts it into
        // fl_content in place of any fragment already shown there.
        messageFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentCode", parentCode);
        messageFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, messageFragment).commit();
        // 夜间状态相关
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public String getStatCode() {
        return "a45-p0";
    }

    @Override
    public void refreshByMessage(JSONObject parser) {
        super.refreshByMessage(parser);
        // Null until onCreate builds the fragment, so a call that arrives earlier reaches only the
        // base class.
        if (messageFragment != null) {
            messageFragment.refreshByMessage(parser);
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (messageFragment != null) {
            messageFragment.setResourceByIsNightMode();
        }
    }
}
