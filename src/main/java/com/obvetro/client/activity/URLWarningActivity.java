package com.obvetro.client.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

/**
 * 外部链接提示页：链接在 "content"，可复制或继续访问
 */
public class URLWarningActivity extends ActivityBase {
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_warning);
        initBaseUI();
        url = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_url)).setText(url);
        findViewById(R.id.btn_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            ShowTiShi("链接已复制");
        });
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "ArticleUtil");
            intent.putExtra("url", url);
            startActivity(intent);
            finish();
        });
        setResourceByIsNightMode(IsNightMode);
    }
}
