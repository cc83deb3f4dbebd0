/*
 * Shows an app's permission details on their own screen. start puts the text into the intent under
 * a fixed extra key. onCreate reads that text back, shows it in the layout's text view, and wires
 * the close button to finish the screen.
 */
package com.calrizo.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrizo.biz.utils.CalrizoToastUtils;
import com.calrizo.core.resource.AppPermissionResIds;
import com.calrizo.core.listener.SingleClickListener;

public class AppPermissionsActivity extends Activity {
    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";

    public static void start(Context context, String permissions) {
        Intent intent = new Intent(context, AppPermissionsActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // The new-task flag lets start launch the screen from a context that is not an activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppPermissionResIds.LAYOUT_ID);

        String permissions = getIntent().getStringExtra(KEY_PERMISSIONS);
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so either
        // shows the toast and requests finish.
        if (TextUtils.isEmpty(permissions)) {
            CalrizoToastUtils.show("应用权限详情不存在");
            finish();
        }
        TextView textView = findViewById(AppPermissionResIds.PERMISSIONS_TEXT_ID);
        textView.setText(permissions);

        findViewById(AppPermissionResIds.CLOSE_BUTTON_ID).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
