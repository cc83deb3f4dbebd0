/*
 * Has the shared bottom bar reload its message red-dot count.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.util.MyBottomBarUtil

suspend fun MessageFragment.reloadMessageRedNum() {
    // 刷新底部栏消息红点数
    MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true)
}
