/*
 * On each broadcast, stores the intent's "apkurl" extra on the shared SvrUpdateManager and calls
 * downloadApk; a missing extra leaves apkUrl null.
 */
package com.obvetro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadUpdateReciver extends BroadcastReceiver {

	private static SvrUpdateManager uManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		String apkUrlDownload = intent.getStringExtra("apkurl");
		uManager=SvrUpdateManager.getInstance(context);
		uManager.apkUrl = apkUrlDownload;
		uManager.downloadApk();

	}

}
