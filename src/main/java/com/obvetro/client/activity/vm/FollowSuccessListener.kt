/*
 * After a successful follow, this prompts a non-VIP user to buy VIP when they are near the non-VIP
 * follow limit; VIP users see nothing.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.api.DoByActivityListener

class FollowSuccessListener(private val unVipLimit: Int, private val followNum: Int, private val maxVipLimit: Int) : DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        if (!CommClass.isVip()) {
            // non-VIP users within 10 of the follow limit are offered VIP
            if (unVipLimit - followNum <= 10) {
                activityBase.showToast("关注成功")
                val buyVip = BuyVipDialog(activityBase, 204, ChannelInfoModel("a5-6"))
                    .setTitle("你目前关注用户较多，临近" + unVipLimit + "人上限，开通VIP最多可增加至" + maxVipLimit + "人！")
                buyVip.show()
            }
        }
    }
}
