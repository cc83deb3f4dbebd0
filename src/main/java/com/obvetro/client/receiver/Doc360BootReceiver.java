/*
 * Logs each received intent and, only on systems older than Android O, starts Doc360Service
 * through its static helper, which still checks the privacy gate.
 */
package com.obvetro.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.MLog;

public class Doc360BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i("Doc360BootReceiver", intent.toString());
        // 仅在26以下通过此广播启动service
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Doc360Service.startService(context);
        }
    }
}
