/*
 * Shows a one-time "membership lapsed" dialog for the current user. checkInternal loads the user's
 * record and keeps a per-user "1"/"0" flag in SettingHelper. The dialog appears only when the user
 * has a nonzero vipLevel, CommClass.isVip reports false, and the flag is not yet "1". The flag
 * goes back to "0" whenever the user is a member again or has no level, so a later lapse shows the
 * dialog again. showDialog builds a full-screen dialog whose tip text depends on how long ago
 * membership ended.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obvetro.client.R
import com.obvetro.client.activity.VipDetailsActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.widget.api.OnResultListener

/**
 * The private constructor means instances come only from check; each call builds a short-lived
 * instance holding the activity.
 */
class CheckVipExpireUtil private constructor(val activityBase: ActivityBase, val doNext: OnResultListener?) {

    companion object {
        /**
         * Runs synchronously on the caller's thread and may create and show a Dialog, so callers
         * need to be on the UI thread.
         */
        fun check(activityBase: ActivityBase, doNext: OnResultListener? = null) {
            CheckVipExpireUtil(activityBase, doNext).checkInternal()
        }
    }

    private fun checkInternal() {
        try {
            val userID = SettingHelper.getUserID()
            // With no stored record for this user, nothing is written and no dialog appears.
            val userInfoModel = UserInfoController().getDataByUserID(userID) ?: return
            // The key embeds the user ID, so each account on the device has its own
            // shown/not-shown state.
            val key  = "readRoomShowExpireVipDialog_$userID"
            // Never a member (level 0) or still active: the flag is reset to "0", re-arming the
            // dialog for a future lapse.
            if (userInfoModel.vipLevel == 0 || CommClass.isVip(userInfoModel)) {
                SettingHelper.getInstance().WriteItem(key, "0")
            } else {
                if ("1" == SettingHelper.getInstance().ReadItem(key)) {
                    return
                }
                // The flag is written before showDialog, so an exception while building the dialog
                // still counts as shown and is not retried.
                SettingHelper.getInstance().WriteItem(key, "1")
                showDialog(userInfoModel)
            }
        } catch (e: Exception) {
            // Any failure is only logged; the caller gets no signal.
            e.printStackTrace()
        }
    }

    private fun showDialog(userInfoModel: UserInfoModel) {
        // Records a page view for this dialog under the hosting activity's stat code.
        StatManager.statPage(activityBase.statCode, "a2-p23")
        val view = activityBase.layoutInflater.inflate(R.layout.dialog_vip_expire, null)
        val dialog = Dialog(activityBase, R.style.dialog)
        dialog.setContentView(view)
        val window = dialog.window!!
        // 获取window的属性
        val params = window.attributes
        //宽高填满
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.attributes = params
        dialog.show()
        // Open button: starts VipDetailsActivity with source code 109 and channel "a10-1", logs
        // the click, then dismisses.
        view.findViewById<TextView>(R.id.tv_open).setOnClickListener {
            VipDetailsActivity.startVipDetailsActivityWithFrom(
                activityBase,
                109,
                ChannelInfoModel("a10-1")
            )
            StatManager.statClick("a2-p23-b1")
            dialog.dismiss()
        }
        val tvJoinTip = view.findViewById<TextView>(R.id.tv_join_tip)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val settingHelper = SettingHelper.getInstance()
        // vipExpireTime is compared directly with System.currentTimeMillis, so it must be epoch
        // milliseconds; the threshold is 604,800,000 ms. Expired 8 days ago selects
        // "vipXufeiTipText"; expired 3 days ago selects "vipBuyTipText".
        if (System.currentTimeMillis() - userInfoModel.vipExpireTime > 7 * 24 * 3600 * 1000L) {
            //vip 过期超过一周
            val buyTip = settingHelper.ReadItem("vipXufeiTipText")
            if (!TextUtils.isEmpty(buyTip)) {
                // The tip is padded with three spaces on each side; a missing or empty setting
                // hides the tip view entirely.
                tvJoinTip.text = "   " + buyTip + "   "
                tvJoinTip.visibility = View.VISIBLE
            } else {
                tvJoinTip.visibility = View.GONE
            }
        } else {
            //vip 过期没超过一周
            val buyTip = settingHelper.ReadItem("vipBuyTipText")
            if (!TextUtils.isEmpty(buyTip)) {
                tvJoinTip.text = "   " + buyTip + "   "
                tvJoinTip.visibility = View.VISIBLE
            } else {
                tvJoinTip.visibility = View.GONE
            }
        }

    }

}
