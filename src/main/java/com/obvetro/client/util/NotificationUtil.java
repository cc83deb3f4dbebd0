/*
 * Posts status-bar notifications for pushed articles, one-to-one chats and tips, and clears the
 * chat ones again. Each show method first checks a young-mode setting, then builds the
 * notification on a channel. It lets checkVoiceFlag add sound and vibration no more than once per
 * interval, then posts under the caller's ID. One-to-one chat IDs are kept in the static chatIDs
 * list and written to settings, so clearNotification can cancel them even after the list has been
 * reloaded.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obvetro.client.R;
import com.obvetro.client.service.PushMsgService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 系统通知栏的工具类</p>
 */

public class NotificationUtil {

    /**
     * Selects the channel in showNotification, where only PUSH_ARTICLE and PUSH_CHATONE lead to a
     * posted notification.
     */
    public enum TYPE {
        PUSH_ARTICLE,// 推荐文章
        PUSH_CHATONE,// 一对一消息
        PUSH_CHATCIRCLE// 群信息
    }

    /**
     * The value is in milliseconds and is compared with a strict greater-than, so a notification
     * exactly 5000 ms after the last alert stays silent.
     */
    private static final int voiceTimeInterval = 5000;// 声音和震动提示的间隔时间

    /**
     * Holds the time of the last notification that was given sound or vibration; starting at 0
     * makes the first one always qualify.
     */
    private static long lastVoiceTime = 0; // 上次提示的时间

    private static void checkVoiceFlag(Notification notification) {
        try {
            long curTime = System.currentTimeMillis();
            // With notifications at t=10000, 13000 and 16000, the first alerts and lastVoiceTime
            // becomes 10000. The second is silent because 3000 is not over 5000, and the third
            // alerts again because 6000 is.
            if (curTime - lastVoiceTime > voiceTimeInterval) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                String value = SettingHelper.getInstance().ReadItem("noticesound");
                // A missing or empty setting counts as on, and any value other than "true" turns
                // the alert off.
                if (TextUtils.isEmpty(value) || value.equals("true")) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                value = SettingHelper.getInstance().ReadItem("noticevibrate");
                if (TextUtils.isEmpty(value) || value.equals("true")) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                // This is updated only when an alert is added, so a run of silent notifications
                // does not push the next alert further back.
                lastVoiceTime = curTime;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showNotification(Context context, int nID, String contentTitle, String ticker, Intent notifyIntent, TYPE type, boolean needIncreaseRed) {
        try {
            // Any non-empty value stored under youngMode_ plus the user ID suppresses the
            // notification entirely.
            boolean isYoungMode = !TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID()));
            if (isYoungMode) {
                return;
            }
            // chatIDs is loaded from settings before first use, so the duplicate check below also
            // sees IDs saved earlier.
            if (chatIDs == null) {
                initChatIDs();
            }

            NotificationCompat.Builder builder;
            switch (type) {
                case PUSH_ARTICLE:
                    builder = new NotificationCompat.Builder(context, "chanel_id_boutique");
                    break;
                case PUSH_CHATONE:
                    builder = new NotificationCompat.Builder(context, "chanel_id_chat_to_one");
                    break;
                // PUSH_CHATCIRCLE lands here and returns without posting anything.
                default:
                    return;
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyIntent != null) {
                if (type == TYPE.PUSH_ARTICLE) {
                    // Articles open through a service and chats through an activity. Using nID as
                    // the request code keeps one PendingIntent per notification ID, and
                    // FLAG_UPDATE_CURRENT replaces its extras when the same ID is posted again.
                    PendingIntent contentIntent = PendingIntent.getService(context, nID /* Request code */, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                } else {
                    PendingIntent contentIntent = PendingIntent.getActivity(context, nID /* Request code */, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                }
            }
            builder.setContentTitle(contentTitle);
            builder.setContentText(ticker);
            builder.setSmallIcon(R.drawable.ic_launcher_notifi);
            builder.setTicker(ticker);
            builder.setWhen(System.currentTimeMillis());

            try {
                // On one brand, matched against the device brand string, the notification gets the
                // "msg" category; a failure here only skips that step.
                if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                    builder.setCategory("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Notification notification = builder.getNotification();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            checkVoiceFlag(notification);

            // The shared PushMsgService.redNum counter grows only when the caller asks for it and
            // the app is in the background. The launcher badge is then set to the counter for chat
            // types, except on one manufacturer.
            if (needIncreaseRed && CommClass.isApplicationBroughtToBackground(context)) {
                try {
                    PushMsgService.redNum++;

                    if (type == TYPE.PUSH_CHATCIRCLE || type == TYPE.PUSH_CHATONE) {
                        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                            BadgeUtil.setBadgeCount(context, PushMsgService.redNum);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Otherwise, on one manufacturer, an extraNotification field is read by
                    // reflection and setMessageCount(0) is called on it. Any reflection failure is
                    // printed, and the notification still posts.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        Field f = notification.getClass().getDeclaredField("extraNotification");

                        Object extraNotification = f.get(notification);

                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);

                        method.invoke(extraNotification, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each one-to-one chat ID is stored once and saved right away, so clearNotification
            // can cancel it later.
            if (type == TYPE.PUSH_CHATONE && !chatIDs.contains(nID)) {
                chatIDs.add(nID);
                persistChatIDs();
            }
            // An exception anywhere above is caught below and printed, and then no notification is
            // posted.
            mNotificationManager.notify(nID, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike showNotification, the intent kind is picked by fromActivity and the tip channel is
     * used. No badge count is raised, and no ID is remembered for clearNotification.
     */
    public static void showTipNotification(Context context, int nID, String contentTitle, String ticker, Intent notifyIntent, boolean fromActivity) {
        try {
            boolean isYoungMode = !TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID()));
            if (isYoungMode) {
                return;
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chanel_id_tip");

            if (notifyIntent != null) {
                if (fromActivity) {
                    PendingIntent contentIntent = PendingIntent.getActivity(context, nID /* Request code */, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                } else {
                    PendingIntent contentIntent = PendingIntent.getService(context, nID /* Request code */, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                }
            }
            builder.setContentTitle(contentTitle);
            builder.setContentText(ticker);
            builder.setSmallIcon(R.drawable.ic_launcher_notifi);
            builder.setTicker(ticker);
            builder.setWhen(System.currentTimeMillis());

            Notification notification = builder.getNotification();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            checkVoiceFlag(notification);

            try {
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    Field f = notification.getClass().getDeclaredField("extraNotification");

                    Object extraNotification = f.get(notification);

                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);

                    method.invoke(extraNotification, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNotificationManager.notify(nID, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用于保存正在通知栏上的一对一聊天的id
     */
    private static List<Integer> chatIDs;

    /**
     * 持久化chatIDs
     */
    private static void persistChatIDs() {
        try {
            if (chatIDs == null) {
                return;
            }
            // IDs are joined with a trailing comma, so [12, 34] becomes "12,34,"; an empty list
            // writes an empty string.
            String key = "";
            for (int i = 0; i < chatIDs.size(); i++) {
                key += String.valueOf(chatIDs.get(i)) + ",";
            }
            SettingHelper.getInstance().WriteItem("chatIDs", key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从persistChatIDs读出chatIDs
     */
    private static void initChatIDs() {
        try {
            // The list is assigned before anything that can throw, so chatIDs is not null after
            // this call even if parsing fails.
            chatIDs = new ArrayList<Integer>();
            String ids = SettingHelper.getInstance().ReadItem("chatIDs");
            if (!TextUtils.isEmpty(ids)) {
                String[] newIds = ids.split(",");
                if (newIds != null && newIds.length > 0) {
                    for (int i = 0; i < newIds.length; i++) {
                        // Empty pieces are skipped, and "12,34," gives [12, 34]. A non-numeric
                        // piece throws, is caught below, and leaves only the IDs parsed before it.
                        if (!TextUtils.isEmpty(newIds[i])) {
                            chatIDs.add(Integer.parseInt(newIds[i]));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除通知栏上的消息
     */
    public static void clearNotification(Context context) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (chatIDs != null) {
                for (int i = 0; i < chatIDs.size(); i++) {
                    // Cancels every remembered chat notification, then two fixed IDs taken from
                    // drawable resource values, and empties both the list and the saved string.
                    mNotificationManager.cancel(chatIDs.get(i));
                }
                chatIDs.clear();
                mNotificationManager.cancel(R.drawable.ic_launcher_notifi);
                mNotificationManager.cancel(R.drawable.ic_launcher);
                SettingHelper.getInstance().WriteItem("chatIDs", "");
            } else {
                // With no list yet, this loads the saved IDs and runs again. initChatIDs always
                // sets a list, so the second call takes the branch above and recurses no further.
                initChatIDs();
                clearNotification(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载文档成功的id
     */
    public static final int DownloadDocumentSuccessNotificationID = 20001;
}
