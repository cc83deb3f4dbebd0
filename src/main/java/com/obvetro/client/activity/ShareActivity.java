package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvetro.client.util.WeiXinCheckClipboard;

/**
 * 接收分享或复制的文字（ACTION_SEND, EXTRA_TEXT），交给摘手处理后关闭
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && !TextUtils.isEmpty(text)) {
            WeiXinCheckClipboard.getInstance(getApplicationContext()).handleData(text, 0);
        }
        finish();
    }
}
