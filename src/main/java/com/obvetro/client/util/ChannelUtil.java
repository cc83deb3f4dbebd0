/*
 * Registers notification channels on Android 8.0 and later, one per handled CHANNEL_TYPE value.
 * Each type maps to a fixed id and visible name, an importance level, and vibration and
 * lock-screen settings. createNotificationChanel builds a NotificationChannel from those values
 * and hands it to the system NotificationManager. On older platforms it returns without doing
 * anything, and errors are printed and swallowed, so callers get no signal of failure.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.obvetro.client.application.MyApplication;

/**
 * Holds only static constants and one static method; no state is kept between calls.
 */
public class ChannelUtil {
    //8.0 channel 部分

    public enum CHANNEL_TYPE {
        boutique,
        chatToOne,
        /**
         * studyCircle has no case in createNotificationChanel, so asking for it creates no
         * channel.
         */
        studyCircle,
        /**
         * claw is the type that maps to CHANNEL_ID_TIP and CHANNEL_NAME_TIP.
         */
        claw,//提示类消息
        service,
        audio,
        sign; //签到
    }

    //音频推送分组ID
    public final static String GROUP_ID_AUDIO = "group_id_audio";

    //其他分组ID
    public final static String GROUP_ID_OTHER = "group_id_other";

    //分组名字
    public final static String GROUP_NAME_AUDIO = "个人图书馆音频通知";
    public final static String GROUP_NAME_OTHER = "个人图书馆";

    //channel的id和名字定义
    public final static String CHANNEL_ID_BOUTIQUE = "chanel_id_boutique";
    public final static String CHANNEL_NAME_BOUTIQUE = "精选推荐通知提示";

    public final static String CHANNEL_ID_CHAT_TO_ONE = "chanel_id_chat_to_one";
    public final static String CHANNEL_NAME_CHAT_TO_ONE = "对话消息";


    public final static String CHANNEL_ID_TIP = "chanel_id_tip";
    public final static String CHANNEL_NAME_TIP = "提示类消息通知提示";

    public final static String CHANNEL_ID_SERVICE = "chanel_id_service";
    public final static String CHANNEL_NAME_SERVICE = "个人图书馆前台服务";

    public final static String CHANNEL_ID_AUDIO = "chanel_id_audio";
    public final static String CHANNEL_NAME_AUDIO = "音频通知";

    public final static String CHANNEL_ID_SIGN = "chanel_id_sign";
    public final static String CHANNEL_NAME_SIGN = "连续签到";

    /**
     * If a channel with the same id already exists, the system only updates its name and
     * description. Importance, vibration, sound and lock-screen settings therefore take effect
     * only the first time the channel is created. A null type throws inside the switch and is
     * printed.
     */
    public static void createNotificationChanel( CHANNEL_TYPE type) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }

            String channelID = "";
            String channelName = "";
            // Every handled case overwrites this default before it is used.
            int channelImportance = NotificationManager.IMPORTANCE_HIGH; //默认

            boolean isNeedVibrate = false;
            boolean isNeedShowOnLockScreen = false;

            NotificationChannel notificationChannel = null;

            // The service is obtained from the application object, so no Activity is needed to
            // create channels.
            NotificationManager notificationManager = (NotificationManager) MyApplication.getMyApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            switch (type) {
                case audio:
                    channelID = CHANNEL_ID_AUDIO;
                    channelName = CHANNEL_NAME_AUDIO;
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    isNeedVibrate = false;
                    isNeedShowOnLockScreen = true;
                    break;
                case service:
                    channelID = CHANNEL_ID_SERVICE;
                    channelName = CHANNEL_NAME_SERVICE;
                    // The foreground-service channel gets the lowest importance, without vibration
                    // or lock-screen visibility.
                    channelImportance = NotificationManager.IMPORTANCE_MIN;
                    isNeedVibrate = false;
                    isNeedShowOnLockScreen = false;
                    break;
                case chatToOne:
                    channelID = CHANNEL_ID_CHAT_TO_ONE;
                    channelName = CHANNEL_NAME_CHAT_TO_ONE;
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    isNeedVibrate = true;
                    isNeedShowOnLockScreen = true;

                    //华为手机的对话channel使用默认重要性
                    if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                        channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                    }
                    break;
                case claw:
                    channelID = CHANNEL_ID_TIP;
                    channelName = CHANNEL_NAME_TIP;
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    isNeedVibrate = true;
                    isNeedShowOnLockScreen = true;
                    break;
                case sign:
                    channelID = CHANNEL_ID_SIGN;
                    channelName = CHANNEL_NAME_SIGN;
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    isNeedVibrate = true;
                    isNeedShowOnLockScreen = true;
                    break;
                case boutique:
                    channelID = CHANNEL_ID_BOUTIQUE;
                    channelName = CHANNEL_NAME_BOUTIQUE;
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                    isNeedVibrate = true;
                    isNeedShowOnLockScreen = true;
                    break;
                // studyCircle reaches this branch and returns before any channel is built or
                // registered.
                default:
                    return;
            }

            notificationChannel = new NotificationChannel(channelID, channelName, channelImportance);
            notificationChannel.setName(channelName);
            notificationChannel.setDescription(channelName);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);

            if (isNeedVibrate) {
                notificationChannel.enableVibration(true);
                // The pattern is in milliseconds and alternates off and on, starting with a delay:
                // wait 100, vibrate 200, then pause 300.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300});
                notificationChannel.setBypassDnd(true);
                notificationChannel.canBypassDnd();
            } else {
                // Channels without vibration also have their sound cleared, so the audio and
                // service channels post silently.
                notificationChannel.enableVibration(false);

                // 重置声音
                notificationChannel.setSound(null, null);
            }

            // Flagged channels get VISIBILITY_PUBLIC. All other channels keep the platform's
            // default lock-screen visibility.
            if (isNeedShowOnLockScreen) {
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // The channel is registered only after all its settings are applied, because later
            // changes to a created channel are ignored except for name and description.
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
