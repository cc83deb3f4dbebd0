/*
 * Routes broadcasts from the speech playback notification, plus screen-off, to SpeechFloatManager
 * by action string. Nothing happens while the manager holds no notification. The toggle action
 * pauses playback if it is playing and otherwise resumes it. The exception is a non-VIP user with
 * a listed voice style while pauseWhenTrialEnd is set: playback is paused and the trial-end words
 * are spoken instead.
 */
package com.obvetro.client.util

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obvetro.client.activity.MyLibraryActivity
import com.obvetro.client.activity.SpeechActivity
import com.obvetro.client.model.SpeechConstants

class SpeechFloatReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SpeechFloatManager.notification == null){
            return
        }
        if (intent.action == "ACTION_STOP_START") {
            // Without a current model there is nothing to toggle, so the broadcast is ignored.
            val currentModel = SpeechFloatManager.currentModel?:return
            if (currentModel.status != SpeechConstants.STATUS_SPEECHING) {
                // The voice style is stored per user, so the key includes the user ID.
                val speechStyle = SettingHelper.getInstance().ReadItem("speechStyle_" + SettingHelper.getUserID())
                // Only these style values trigger the trial-end rule. Any other stored style
                // resumes normally.
                val vipList = arrayListOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu")
                val curVipStyle = vipList.contains(speechStyle)
                if (SpeechFloatManager.pauseWhenTrialEnd && curVipStyle && !CommClass.isVip()) {
                    //恢复后试听结束就暂停
                    SpeechFloatManager.pauseSpeech()
                    SpeechFloatManager.speakTrialEndWords()
                } else {
                    SpeechFloatManager.resumeSpeech()
                }
            } else {
                SpeechFloatManager.pauseSpeech()
            }
        } else if (intent.action == "ACTION_SHOW_ACTIVITY") {
            // With an empty activity stack, the library screen is opened first so SpeechActivity
            // opens above it.
            if (MyActivityManager.getInstance().activityStack.size == 0) {
                //没有界面时先打开个人文库
                val intent = Intent(context, MyLibraryActivity::class.java)
                // A receiver context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            val intent = Intent(context, SpeechActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // This re-posts the stored notification under the same fixed id, replacing the one
            // shown. A null manager context skips it through the safe calls.
            val notificationManager = SpeechFloatManager.context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.notify(17909, SpeechFloatManager.notification)
        } else if (intent.action == Intent.ACTION_SCREEN_OFF) {
            //锁屏时刷新通知
            SpeechFloatManager.updateNotificationByStatus()
        } else if (intent.action == "ACTION_LAST") {
            SpeechFloatManager.onNotificationLastClick()
        } else if (intent.action == "ACTION_NEXT") {
            SpeechFloatManager.onNotificationNextClick()
        } else if (intent.action == "ACTION_CLOSE") {
            SpeechFloatManager.stopSpeech()
        }
    }
}
