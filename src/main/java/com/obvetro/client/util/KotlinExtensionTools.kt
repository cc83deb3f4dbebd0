/*
 * Sets a TextView's text color from a color resource resolved with no theme, callable inside
 * KotlinExtensionTools scope.
 */
package com.obvetro.client.util

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

class KotlinExtensionTools {
    fun TextView.setTextColorResource(@ColorRes resId: Int) {

        this.setTextColor((ResourcesCompat.getColor(context.resources, resId, null)))
    }
}
