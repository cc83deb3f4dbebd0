/*
 * Callback contract that passes the implementer a new Android Configuration object as newConfig.
 */
package com.obvetro.client.widget.api

import android.content.res.Configuration

interface OnConfigurationChangedListener {
    fun onConfigurationChanged(newConfig: Configuration)
}
