/*
 * Shows the status bar of the given activity by passing true to CommClass.showStatusBar.
 */
package com.obvetro.client.activity.vm

import android.app.Activity

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.CommClass
import com.obvetro.client.widget.api.DoByActivityListener

class ShowStatusBarListener :DoByActivityListener{
    override fun doByActivity(activityBase: ActivityBase) {
        // The cast throws ClassCastException if the ActivityBase instance is not an Activity.
        CommClass.showStatusBar(activityBase as Activity,true);
    }
}
