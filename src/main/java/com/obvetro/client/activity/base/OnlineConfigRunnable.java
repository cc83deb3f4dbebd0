/*
 * Runnable that applies analytics and feedback setup to the held activity: online config refresh,
 * error reporting and notification-bar alerts for new feedback replies.
 */
package com.obvetro.client.activity.base;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

class  OnlineConfigRunnable implements Runnable{
    final ActivityBase activity;
    OnlineConfigRunnable(ActivityBase activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        MobclickAgent.updateOnlineConfig(activity);
        // 10 * 60 * 1000 gives 600000 ms, a ten-minute session window.
        MobclickAgent.setSessionContinueMillis(10 * 60 * 1000);
        MobclickAgent.onError(activity);

        UMFeedbackService.enableNewReplyNotification(activity, NotificationType.NotificationBar);
    }
}
