/*
 * Supplies the hosting activity by casting the AlmanacView's context to ActivityBase, throwing
 * ClassCastException otherwise.
 */
package com.obvetro.client.widget

import com.obvetro.client.activity.base.ActivityBase

internal class AlmanacViewActivityBaseProvider(private val view: AlmanacView) : Function0<ActivityBase> {
    override fun invoke(): ActivityBase {
        return (view.context) as ActivityBase
    }
}
