/*
 * Opens a WebView on an HTML page bundled with the app, with a text view that closes the screen.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class WebViewTestActivity extends ActivityBase {

    private WebView webView;
    private TextView tvFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_view_test);

        webView = findViewById(R.id.wv_test);
        webView.loadUrl("file:///android_asset/music/musicList.html");

        tvFinish = findViewById(R.id.tv_finish);
        // Tapping the finish text just ends the activity; the WebView is not cleared first.
        tvFinish.setOnClickListener(v -> {
            finish();
        });
    }
}
