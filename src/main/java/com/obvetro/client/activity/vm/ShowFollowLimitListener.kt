/*
 * After a follow, a non-VIP user who is within 10 of the non-VIP limit gets a toast and a VIP
 * purchase dialog. VIP users see nothing.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.api.DoByActivityListener

class ShowFollowLimitListener(private val unVipLimit: Int, private val followNum: Int, private val maxVipLimit: Int): DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        // For example, unVipLimit 200 with followNum 192 leaves 8 and shows the prompt, while
        // followNum 189 leaves 11 and does not.
        if(!CommClass.isVip() && unVipLimit - followNum <= 10){
            var strTips = "关注成功"
            activityBase.showToast(strTips)
            BuyVipDialog(activityBase,204,ChannelInfoModel("a5-6"))
                .setTitle("你目前关注用户较多，临近"+ unVipLimit + "人上限，开通VIP最多可增加至"+ maxVipLimit +"人！")
                .show()
        }
    }
}
