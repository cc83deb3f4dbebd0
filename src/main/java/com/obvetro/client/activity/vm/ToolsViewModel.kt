/*
 * Handles clicks on the tools screen: each click logs a stat event, then either asks the activity
 * to open a screen or flips one of two switches stored in SettingHelper under "OpenSaveWeixin" and
 * "OpenSaveEssay". The switch LiveData are seeded from those settings at construction. The click
 * handlers read the stored value again instead of the LiveData, so the stored string decides which
 * way a switch flips. Turning off the first switch checks CrawLingController for pending items and
 * asks for confirmation before deleting them.
 */
package com.obvetro.client.activity.vm

import android.app.Application
import android.view.Gravity
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.obvetro.client.activity.CameraActivity
import com.obvetro.client.activity.CameraType
import com.obvetro.client.activity.FileClearActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.controller.CrawLingController
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.util.MLog
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.DoByActivityListener
import com.obvetro.client.widget.api.OnChoiceDialogClickListener

import java.util.HashMap

class ToolsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Only the exact string "true" counts as on; a missing or different value reads as off.
     */
    val clawSwitchStatus = MutableLiveData<Boolean>()
        .apply {value = SettingHelper.getInstance().ReadItem("OpenSaveWeixin") == "true" }
    val essayClawSwitchStatus = MutableLiveData<Boolean>()
        .apply {value = SettingHelper.getInstance().ReadItem("OpenSaveEssay") == "true"}

    override fun setup() {
        super.setup()
    }

    /**
     * Runs inside the activity, which the permission request needs; the lambda opens the camera in
     * PICTURE_WORD mode.
     */
    fun ocrClick(view: View) {
        StatManager.statClick("a52-p0-b1")
        uc.doByActivityEvent?.value = object : DoByActivityListener {
            override fun doByActivity(activityBase: ActivityBase) {
                PermissionUtil.requestCameraPermission({
                    CameraActivity.launch(activityBase, CameraType.PICTURE_WORD)
                }, activityBase)
            }
        }
    }

    fun fileClearClick(view: View) {
        StatManager.statClick("a52-p0-b2")
        // The activity starts whatever class is stored under ParameterField.CLASS.
        val bundle = HashMap<Any, Any>()
        bundle[ParameterField.CLASS] = FileClearActivity::class.java
        uc.startActivityEvent?.value = bundle
    }

    /**
     * If pending items exist, switching off waits for the dialog; if none exist, it happens at
     * once; switching on never asks.
     */
    fun clawSwitchClick(view: View) {
        StatManager.statClick("a52-p0-b3")
        val s = SettingHelper.getInstance().ReadItem("OpenSaveWeixin")
        if (s == "true") {
            val cgCarb = CrawLingController()
            // Read once per click; the dialog text embeds this number, e.g. 3.
            val downCount = cgCarb.getCount()
            if (downCount > 0) {
                val str = "你还有" + downCount + "篇文章未摘取完成,是否关闭?"
                MLog.i("downCount", "downCount:$downCount")
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(activityBase: ActivityBase) {
                        val choiceDialog = ChoiceDialog(
                            activityBase, activityBase.IsNightMode, object : OnChoiceDialogClickListener {
                                // Confirming deletes every pending item, switches off, and also
                                // records WebCutClosedByUser as "1".
                                override fun onRightClick(content: String): Boolean {
                                    cgCarb.deleteAll()
                                    MLog.d("cgdeletecrab", "删除全部待摘取文章2")
                                    uc.showToastEvent?.value = "摘手已经关闭，点击“复制链接”后不再自动保存文章"
                                    clawSwitchStatus.value = false
                                    SettingHelper.getInstance().WriteItem("OpenSaveWeixin", "false")
                                    SettingHelper.getInstance().WriteItem("WebCutClosedByUser", "1")
                                    return false
                                }

                                // The left and centre buttons change nothing, so the switch stays
                                // on.
                                override fun onLeftClick(content: String): Boolean {
                                    return false
                                }

                                override fun onCentreClick(): Boolean {
                                    return false
                                }
                            }
                        )
                        // The title shows the pending-count message, left aligned.
                        choiceDialog.txtDialogTit.gravity = Gravity.LEFT
                        choiceDialog.txtDialogTit.text = str
                        choiceDialog.show()
                    }
                }

            } else {
                // Same result as confirming in the dialog, without a deletion because nothing is
                // pending.
                uc.showToastEvent?.value = "摘手已经关闭，点击“复制链接”后不再自动保存文章"
                clawSwitchStatus.value = false
                SettingHelper.getInstance().WriteItem("OpenSaveWeixin", "false")
                SettingHelper.getInstance().WriteItem("WebCutClosedByUser", "1")
            }

        } else {
            // Switching on leaves WebCutClosedByUser as it was.
            clawSwitchStatus.value = true
            SettingHelper.getInstance().WriteItem("OpenSaveWeixin", "true")
            uc.showToastEvent?.value = "摘手开启成功"
        }
    }

    fun essayClawSwitchClick(view: View) {
        StatManager.statClick("a52-p0-b4")
        val s = SettingHelper.getInstance().ReadItem("OpenSaveEssay")
        // Any value other than "true" turns it on; this switch has no confirmation and no toast.
        if (s == "true") {
            essayClawSwitchStatus.value = false
            SettingHelper.getInstance().WriteItem("OpenSaveEssay", "false")
        } else {
            essayClawSwitchStatus.value = true
            SettingHelper.getInstance().WriteItem("OpenSaveEssay", "true")
        }
    }
}
