/*
 * Shows a short confirmation dialog that is already in the success state, then closes it after
 * 2000.
 */
package com.obvetro.client.activity.vm

import android.app.Activity

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.DoByActivityListener

class ShareProgressListener :DoByActivityListener{
    override fun doByActivity(activityBase: ActivityBase) {
        val myProgressDialog = MyProgressDialog(activityBase as Activity)
        myProgressDialog.setContents("正在处理中","分享失败","分享成功");
        // The state is set before show(), so the dialog never appears in a pending state.
        myProgressDialog.setState(MyProgressDialog.STATE.success);
        myProgressDialog.show()
        myProgressDialog.dismissAfter(2000)
    }
}
