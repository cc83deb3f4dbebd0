/*
 * Dismisses the notification posted under WeiXinSaveClipboard.WebCutToolNotifyID whenever any
 * broadcast arrives; an exception from cancel is printed and swallowed so onReceive returns
 * normally.
 */
package com.obvetro.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ClearNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("ClearNotifyReceiver", "Receiver Broadcast");
		
		NotificationManager manger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
        try
        {
        	manger.cancel(WeiXinSaveClipboard.WebCutToolNotifyID);
        }
        catch (Exception e) {
        	e.printStackTrace();
		}

	}

}
