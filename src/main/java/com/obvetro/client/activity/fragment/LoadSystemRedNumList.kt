/*
 * Loads the message models for the hosting activity's user; activityBase must be an ActivityBase,
 * or the cast throws.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.MyMessageModel

suspend fun MessageFragment.loadSystemRedNumList(): ArrayList<MyMessageModel> {
    return messageController.getAll((activityBase as ActivityBase).userID)
}
