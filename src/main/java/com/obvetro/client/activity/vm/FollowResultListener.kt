/*
 * Turns a follow-limit response JSON into feedback on the host activity. It first saves the
 * non-VIP limit in settings. A non-VIP user then gets a toast and a VIP purchase dialog. A VIP
 * user gets a notice dialog whose text depends on their level tier.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.DoByActivityListener

import org.json.JSONObject

class FollowResultListener(private val jsonObject: JSONObject): DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        // throws when "follownum" is missing
        jsonObject.getInt("follownum")
        // getInt throws JSONException when unviplimit is missing. The optInt reads below fall back
        // to 0, so an absent maxviplimit appears as 0 in the titles.
        val unVipLimit = jsonObject.getInt("unviplimit")
        val maxVipLimit = jsonObject.optInt("maxviplimit")
        // The limit is stored as text under followUnVipLimit before any dialog is shown.
        SettingHelper.getInstance().WriteItem("followUnVipLimit", unVipLimit.toString())
        if(!CommClass.isVip()){
            var strTips = "关注失败"
            activityBase.showToast(strTips)
            BuyVipDialog(activityBase,205,ChannelInfoModel("a5-6"))
                .setTitle("关注人数已达上限，开通VIP最多可增加至"+ maxVipLimit + "人！")
                .show()
        }else{
            val vipLevel = jsonObject.optInt("viplevel")
            val currentGradientMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum")
            val nextGradientLevel = jsonObject.optInt("nextgradientlevel")
            val nextGradientMaxFollowNum = jsonObject.optInt("nextgradientmaxfollownum")
            val nextGradientNeedDay = jsonObject.optInt("nextgradientneedday")
            // Level 10 gets a message with no next tier. Every other value, including 0 from a
            // missing viplevel, gets the tiered text.
            if (vipLevel == 10) {
                ChoiceDialog.showTishiDialog(
                    activityBase,
                    activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注"+ maxVipLimit +"人", "我知道了"
                )
            } else {
                val strTips = StringBuilder()
                strTips.append("VIP等级Lv")
                // Tier label: 7 and above (even above 10) gives 7-9, 4 to 6 gives 4-6, and
                // anything lower gives 1-3. For example, vipLevel 5 yields "VIP等级Lv4-6".
                if (vipLevel >= 7) {
                    strTips.append("7-9")
                } else if (vipLevel >= 4) {
                    strTips.append("4-6")
                } else {
                    strTips.append("1-3")
                }
                strTips.append("最多可关注").append(currentGradientMaxFollowNum).append("人，请继续保持会员状态").append(nextGradientNeedDay).append("天，升级到Lv").append(nextGradientLevel).append("后可关注").append(nextGradientMaxFollowNum).append("人！")
                ChoiceDialog.showTishiDialog(
                    activityBase,
                    activityBase.IsNightMode, "您关注的人数已达上限", strTips.toString(), "我知道了"
                )
            }
        }
    }
}
