/*
 * Gives a MessageFragment a new MyMessageController on each call.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.controller.MyMessageController

fun MessageFragment.createMessageController(): MyMessageController {
    return MyMessageController()
}
