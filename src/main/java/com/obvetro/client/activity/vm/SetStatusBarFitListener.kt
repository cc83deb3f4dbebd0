/*
 * When run against the host activity, turns off fitsSystemWindows on its root view through
 * StatusBarUtil. The cast assumes the ActivityBase is an Activity.
 */
package com.obvetro.client.activity.vm

import android.app.Activity

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.api.DoByActivityListener

class SetStatusBarFitListener : DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        StatusBarUtil.setRootViewFitsSystemWindows(activityBase as Activity, false)
    }
}
