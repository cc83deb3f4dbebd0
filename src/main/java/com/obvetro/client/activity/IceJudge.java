package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 冻结账号申请解冻：打开解冻申请网页（账号 code 在 "accountcoded"）
 */
public class IceJudge extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("accountcoded");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("frompage", "hyperlink");
        intent.putExtra("url", "https://www.portal.example/apply/apply.aspx?usercode=" + Uri.encode(code == null ? "" : code));
        startActivity(intent);
        finish();
    }
}
