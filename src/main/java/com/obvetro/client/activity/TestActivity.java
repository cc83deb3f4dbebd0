/*
 * Shows one fixed web page in the layout's WebView as soon as the activity is created.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class TestActivity extends ActivityBase {
    private boolean isLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        WebView webView = findViewById(R.id.webView);
        // The address is a fixed string, so every query value, including the timestamp, is the
        // same on each load.
        webView.loadUrl("https://mobi-test1.example/v23/userstask/sign/v2/signlite.html?os=android&ver=7.6.1&isnm=1&deviceid=DEVICE_ID_PLACEHOLDER&devicemodel=NOH-AN00&brand=HUAWEI&usercode=USER_CODE_PLACEHOLDER&t=1713407979239");
    }
}
