package com.obvetro.client.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obvetro.client.R;
import com.obvetro.client.util.ChannelUtil;
import com.obvetro.client.util.SpeechFloatManager;

// Keeps read-aloud playback running in the foreground, showing SpeechFloatManager's notification.
public class SpeechService extends Service {

    public static void startService(Context context) {
        try {
            Intent intent = new Intent(context, SpeechService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, SpeechService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = SpeechFloatManager.INSTANCE.getNotification();
        if (notification == null) {
            notification = new NotificationCompat.Builder(this, ChannelUtil.CHANNEL_ID_AUDIO).setSmallIcon(R.drawable.ic_launcher_notifi).build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(SpeechFloatManager.ID_NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(SpeechFloatManager.ID_NOTIFICATION, notification);
        }
        if (SpeechFloatManager.INSTANCE.getNotification() == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
