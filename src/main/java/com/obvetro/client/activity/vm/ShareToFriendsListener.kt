/*
 * Shows a progress dialog on the host activity that is already in its success state and dismisses
 * itself after 2000 ms. The cast assumes the ActivityBase is an Activity.
 */
package com.obvetro.client.activity.vm

import android.app.Activity

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.DoByActivityListener

class ShareToFriendsListener : DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        val dialog = MyProgressDialog(activityBase as Activity)
        dialog.setContents("正在处理中", "分享失败", "分享成功")
        dialog.setState(MyProgressDialog.STATE.success)
        dialog.show()
        dialog.dismissAfter(2000L)
    }
}
