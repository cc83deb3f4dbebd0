/*
 * Broadcast receiver that removes the web-cut tool notification when it receives any broadcast,
 * logging the receipt first.
 */
package com.obvetro.client.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvetro.client.util.MLog;
import com.obvetro.client.util.WeiXinSaveClipboard;

public class ClearNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.d("ClearNotifyReceiver", "Receiver Broadcast");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Cancels whatever this app posted under WeiXinSaveClipboard.WebCutToolNotifyID; any
            // exception is printed and ignored.
            mNotificationManager.cancel(WeiXinSaveClipboard.WebCutToolNotifyID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
