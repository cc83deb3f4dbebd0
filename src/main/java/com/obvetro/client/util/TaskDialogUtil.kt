/*
 * Shows a tip view over a layout for two seconds, at most once per day per key. check formats the
 * stored server time, with the current time as the read default, through CommClass.sdf_ymd_2 and
 * compares the result with the value saved under the key. If they differ, it shows the tip and
 * saves the new value. The ActivityBase overloads just delegate with the activity's rootLayout.
 */
package com.obvetro.client.util

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase

class TaskDialogUtil {

    /**
     * 当天未提示过则弹出提示
     */
    fun check(activityBase: ActivityBase, key: String) {
        val rootLayout = activityBase.rootLayout
        check(rootLayout,key)
    }

    /**
     * 当天未提示过则弹出提示
     */
    fun check(viewGroup: ViewGroup, key: String) {
        try {
            val serverTimeSystemConfig = SettingHelper.getInstance().ReadItem("serverTimeSystemConfig", System.currentTimeMillis().toString())
            // A non-numeric stored time makes toLong throw. The exception is printed and no tip is
            // shown.
            val curTime = CommClass.sdf_ymd_2.format(serverTimeSystemConfig.toLong())
            val lastTime = SettingHelper.getInstance().ReadItem(key)
            if (TextUtils.equals(curTime, lastTime)) {
                return
            }
            // showDialog catches its own errors, so the date below is written even if inflating
            // the tip fails.
            showDialog(viewGroup)
            //写入这次记录
            SettingHelper.getInstance().WriteItem(key, curTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showDialog(activityBase: ActivityBase){
        val rootLayout = activityBase.rootLayout
        showDialog(rootLayout)
    }

    fun showDialog(viewGroup:ViewGroup) {
        try {
            val tipView = LayoutInflater.from(viewGroup.context).inflate(R.layout.dialog_tip_task, null)
            viewGroup.addView(tipView)
            // Removal is posted on the tip view itself, 2000 ms after it is added.
            tipView.postDelayed({
                viewGroup.removeView(tipView)
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
