/*
 * Briefly promotes a service to the foreground with a notification and removes the notification at
 * once. The method does this only on Android 8.0 and later, and does nothing on older versions.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;

/**
 * service前台通知工具
 */
public class ServiceChannelUtil {
    /**
     * startForeground does not accept an id of 0, so a fixed nonzero id is used.
     */
    private static final int notifyID = 1;

    /**
     * 以前台服务启动后立即移除通知
     * @param s 服务
     */
    public static void createNotification(Service s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                Notification notification = new Notification.Builder(MyApplication.getMyApplication(), "chanel_id_service")
                        .setContentTitle("个人图书馆")
                        .setContentText("个人图书馆正在运行")
                        .setSmallIcon(R.drawable.ic_launcher_notifi)
                        .build();
                s.startForeground(notifyID, notification);
                // Calling stopForeground(true) right after startForeground drops foreground state
                // and removes the notification, while the service itself keeps running.
                s.stopForeground(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
