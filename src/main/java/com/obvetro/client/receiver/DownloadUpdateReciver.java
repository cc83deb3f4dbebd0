/*
 * Reads the apkurl extra, stores it in the static SvrUpdateManager.apkUrl and then calls
 * downloadApk, so the URL must be stored before the download starts.
 */
package com.obvetro.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvetro.client.util.SvrUpdateManager;

public class DownloadUpdateReciver extends BroadcastReceiver {

    private static SvrUpdateManager uManager = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        String apkurl = intent.getStringExtra("apkurl");
        uManager = SvrUpdateManager.getInstance(context);
        SvrUpdateManager.apkUrl = apkurl;
        uManager.downloadApk();
    }

}
