package com.obvetro.client.util

import android.os.Build

/**
 * Facts about the device.
 */
object SystemUtil {
    fun getDeviceBrand(): String = Build.BRAND ?: ""
}
