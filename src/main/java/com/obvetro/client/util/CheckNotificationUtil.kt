/*
 * Decides whether to show a full-screen prompt asking the user to enable notifications, and either
 * shows it or runs the caller's doNext. check picks the HarmonyOS path or the normal path. Both
 * paths share the stored nextShowOpenNotificationTime, which is seeded one day after
 * firstInstallTime and pushed seven days ahead whenever a prompt is shown. The normal path also
 * keys on readRoomOpenNotificationShowed, so the first prompt appears in ReadRoomActivity and
 * later ones appear elsewhere. When a dialog is shown, doNext is not run.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.obvetro.client.R
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.activity.MyLibraryActivity
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.base.ActivityBase

object CheckNotificationUtil {

    private const val TAG = "CheckNotificationUtil"

    fun check(activityBase: ActivityBase, doNext: Runnable?) {
        if (CommClass.isHarmonyOs()) {
            harmonyCheck(activityBase, doNext)
        } else {
            normalCheck(activityBase, doNext)
        }
    }

    /**
     * Prompts only while notifications are disabled. Example: with install at T, a first check at
     * T+2h stores T+86,400,000 and runs doNext. A check at T+25h passes the time test, stores
     * now+604,800,000 and shows the dialog.
     */
    private fun harmonyCheck(ab: ActivityBase, doNext: Runnable?) {
        val nma = NotificationManagerCompat.from(ab)
        val isNotificationOpened = nma.areNotificationsEnabled()
        if (isNotificationOpened) {
            MLog.v(TAG, "通知权限已经被打开")
            doNext?.run()
        } else {
            MLog.v(TAG, "还没有开启通知权限")
            var nextShowTime = SettingHelper.getInstance().ReadItem("nextShowOpenNotificationTime")


            // With no stored time yet, the first due time is derived from firstInstallTime. If
            // that is also missing, nothing is scheduled and doNext runs, so a later call tries
            // again.
            if (TextUtils.isEmpty(nextShowTime)) {
                val installTime = SettingHelper.getInstance().ReadItem("firstInstallTime")
                if (TextUtils.isEmpty(installTime)) {
                    doNext?.run()
                    return
                }
                nextShowTime = (installTime.toLong() + 1 * 24 * 60 * 60 * 1000).toString()
                SettingHelper.getInstance().WriteItem("nextShowOpenNotificationTime", nextShowTime)
            }

            val now = System.currentTimeMillis()
            if (now > nextShowTime.toLong()) {
                //显示一个弹框提示
                MLog.v(TAG, "弹框提示")

                // 7*24*60*60*1000 is computed as Int (604,800,000, within Int range) before it is
                // added to the Long timestamp.
                val nextTime = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
                SettingHelper.getInstance().WriteItem("nextShowOpenNotificationTime", nextTime.toString())

                showHarmonyDialog(ab)
            } else {
                doNext?.run()
            }
        }
    }

    /**
     * Unlike the HarmonyOS path, this path does not read the notification setting before the time
     * test; showNormalDialog does that.
     */
    private fun normalCheck(ab: ActivityBase, doNext: Runnable?) {
        val screen = SettingHelper.getInstance().ReadItem("readRoomOpenNotificationShowed")
        // The flag gates by screen. ReadRoomActivity proceeds only before the first prompt has
        // been shown, and every other screen proceeds only after it, because showNormalDialog sets
        // the flag to "1".
        if (ab is ReadRoomActivity) {
            if (!TextUtils.isEmpty(screen)) {
                doNext?.run()
                return
            }
        } else {
            if (TextUtils.isEmpty(screen)) {
                doNext?.run()
                return
            }
        }


        var nextShowTime = SettingHelper.getInstance().ReadItem("nextShowOpenNotificationTime")

        if (TextUtils.isEmpty(nextShowTime)) {
            val installTime = SettingHelper.getInstance().ReadItem("firstInstallTime")
            if (TextUtils.isEmpty(installTime)) {
                doNext?.run()
                return
            }
            nextShowTime = (installTime.toLong() + 1 * 24 * 60 * 60 * 1000).toString()
            SettingHelper.getInstance().WriteItem("nextShowOpenNotificationTime", nextShowTime)
        }

        val now = System.currentTimeMillis()
        // Same timing rule as the HarmonyOS path, but the seven-day push is written inside
        // showNormalDialog rather than here.
        if (now > nextShowTime.toLong()) {
            //显示一个弹框提示
            MLog.v(TAG, "弹框提示")

            showNormalDialog(ab, doNext)
        } else {
            doNext?.run()
        }
    }

    private fun showNormalDialog(ab: ActivityBase, endToDo: Runnable?) {
        val context = ab as Context
        val nma = NotificationManagerCompat.from(context)
        val isNotificationOpened = nma.areNotificationsEnabled()
        // If notifications are already on, MyLibraryActivity skips the prompt and runs endToDo
        // without updating the schedule or the flag. Other screens still show the dialog, with the
        // notification button hidden.
        if (isNotificationOpened) {
            MLog.v(TAG, "通知权限已经被打开")
            if (ab is MyLibraryActivity) {
                endToDo?.run()
                return
            }
        } else {
            MLog.v(TAG, "还没有开启通知权限")
        }
        // The schedule and flag are written before the dialog appears, so the prompt counts as
        // shown even if it is dismissed straight away.
        val nextTime = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
        SettingHelper.getInstance().WriteItem("nextShowOpenNotificationTime", nextTime.toString())
        SettingHelper.getInstance().WriteItem("readRoomOpenNotificationShowed", "1")
        val quoteCode = ab.nextStatCode
        StatManager.statPage("a41-p2", quoteCode)

        val dialog = Dialog(context, R.style.dialog)
        //加载dialog布局
        val root = ab.layoutInflater.inflate(R.layout.dialog_notification_tip, null)
        //dialog加载布局
        dialog.setContentView(root)

        //设置拦截点击
        root.setOnClickListener {
            // Tapping the root view dismisses the dialog; neither this nor the buttons call
            // endToDo.
            dialog.dismiss()
        }

        val ivNotification = root.findViewById<ImageView>(R.id.iv_notification)
        if (isNotificationOpened) {
            ivNotification.visibility = View.GONE
        }

        // Each button records its click stat and dismisses first, then opens the notification
        // settings or the browser page.
        ivNotification.setOnClickListener {
            StatManager.statClick("a41-p2-b1")
            dialog.dismiss()

            CommClass.toNotificationSetting(ab)
        }

        val ivAutoStart = root.findViewById<ImageView>(R.id.iv_auto_start)
        ivAutoStart.setOnClickListener {
            StatManager.statClick("a41-p2-b2")
            dialog.dismiss()

            BrowserActivity.launchActivity("AutoStart", ab)
        }

        val window = dialog.window!!

        // 设置宽高
        val layoutParams = window.attributes

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置显示位置
        window.setGravity(Gravity.CENTER)
        // Reassigning the attributes after setting MATCH_PARENT width and height makes the window
        // take the full-screen size.
        window.attributes = layoutParams

        dialog.show()
    }

    /**
     * HarmonyOS variant with a single button leading to notification settings. The caller has
     * already moved the schedule forward and does not run doNext afterwards.
     */
    private fun showHarmonyDialog(ab: ActivityBase) {
        val quoteCode = ab.nextStatCode
        StatManager.statPage("a41-p1", quoteCode)

        val dialog = Dialog(ab, R.style.dialog)
        //加载dialog布局
        val root = ab.layoutInflater.inflate(R.layout.dialog_notification_tip_harmony, null)
        //dialog加载布局
        dialog.setContentView(root)
        val tvSetting = root.findViewById<TextView>(R.id.tv_to_setting)

        //设置拦截点击
        root.setOnClickListener {
            dialog.dismiss()
        }

        tvSetting.setOnClickListener {
            StatManager.statClick("a41-p1-b1")
            dialog.dismiss()

            CommClass.toNotificationSetting(ab)
        }

        val window = dialog.window!!

        // 设置宽高
        val layoutParams = window.attributes

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置显示位置
        window.setGravity(Gravity.CENTER)
        window.attributes = layoutParams

        dialog.show()
    }
}
