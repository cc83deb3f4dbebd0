package com.obvetro.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.WeiXinCheckClipboard;

/**
 * 无界面页：mode 1 把剪贴板链接（clip_* 设置项）直接加入保存队列
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("mode", 0) == 1) {
            SettingHelper sh = SettingHelper.getInstance();
            String content = sh.ReadItem("clip_content");
            if (content != null && !content.equals("")) {
                WeiXinCheckClipboard clipboard = WeiXinCheckClipboard.getInstance(getApplicationContext());
                clipboard.InsertUrlInfoToDb(content, sh.ReadItem("clip_categoryID"), parse(sh.ReadItem("clip_type")), parse(sh.ReadItem("clip_permission")), 1);
                clipboard.StartDown();
                sh.WriteItem("clip_content", "");
            }
        }
        finish();
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
