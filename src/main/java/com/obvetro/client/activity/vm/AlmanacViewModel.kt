/*
 * Adds no behaviour of its own beyond what BaseViewModel provides.
 */
package com.obvetro.client.activity.vm

import android.app.Application

class AlmanacViewModel(application: Application) : BaseViewModel(application) {
}
