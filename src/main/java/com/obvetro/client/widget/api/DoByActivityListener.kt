/*
 * Callback contract that hands an ActivityBase to the implementer so it can act on it.
 */
package com.obvetro.client.widget.api

import com.obvetro.client.activity.base.ActivityBase

interface DoByActivityListener {

    fun doByActivity(activityBase: ActivityBase)

}
