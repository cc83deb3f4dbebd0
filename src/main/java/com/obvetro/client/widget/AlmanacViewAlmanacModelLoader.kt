/*
 * Suspending one-liner that builds an AlmanacModel for a date through
 * AlmanacDatabaseManager.generateAlmanacModel.
 */
package com.obvetro.client.widget

import com.obvetro.client.model.AlmanacModel
import com.obvetro.client.util.AlmanacDatabaseManager

import java.util.Date

internal suspend fun loadAlmanacModel(date: Date): AlmanacModel =
    AlmanacDatabaseManager.generateAlmanacModel(date)
