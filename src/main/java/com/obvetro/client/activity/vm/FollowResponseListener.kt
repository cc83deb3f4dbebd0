/*
 * Handles a follow attempt that has hit the follow limit, reading the limits from the response
 * JSON passed to the constructor. doByActivity first saves the non-VIP limit to settings. Non-VIP
 * users then get a failure toast and a VIP purchase dialog that names the VIP maximum. VIP users
 * get an information dialog instead: a fixed message at level 10, or otherwise a message built
 * from their tier range and the next tier's fields.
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

class FollowResponseListener(val jsonObject: JSONObject) : DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        jsonObject.getInt("follownum")
        // getInt throws JSONException if "unviplimit" is missing or not numeric, while the optInt
        // reads below fall back to 0.
        val unVipLimit = jsonObject.getInt("unviplimit")
        val maxVipLimit = jsonObject.optInt("maxviplimit")
        // Saved before the VIP check, so the limit is stored on every path.
        SettingHelper.getInstance().WriteItem("followUnVipLimit",unVipLimit.toString())
        if (!CommClass.isVip()) {
            activityBase.showToast("关注失败")
            val buyVip = BuyVipDialog(activityBase, 205, ChannelInfoModel("a5-6"))
                .setTitle("关注人数已达上限，开通VIP最多可增加至" + maxVipLimit + "人！")
            buyVip.show()
        } else {
            val vipLevel = jsonObject.optInt("viplevel")
            val currentGradientMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum")
            val nextGradientLevel = jsonObject.optInt("nextgradientlevel")
            val nextGradientMaxFollowNum = jsonObject.optInt("nextgradientmaxfollownum")
            val nextGradientNeedDay = jsonObject.optInt("nextgradientneedday")
            // Level 10 reads no next-tier fields; its message repeats only maxVipLimit.
            if (vipLevel == 10) {
                ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注${maxVipLimit}人",
                    "我知道了");
            } else {
                val content = StringBuilder("VIP等级Lv").apply {
                    // Any level from 7 up, other than 10, shows "7-9", and any level under 4 shows
                    // "1-3", including 0 from a missing "viplevel"; for example, level 5 shows
                    // "4-6".
                    if (vipLevel >= 7) append("7-9")
                    else if (vipLevel >= 4) append("4-6")
                    else append("1-3")

                    // For example, current 300, need 30 days, next level 7 and next 500 give
                    // "...最多可关注300人，请继续保持会员状态30天，升级到Lv7后可关注500人！".
                    append("最多可关注")
                    append(currentGradientMaxFollowNum)
                    append("人，请继续保持会员状态")
                    append(nextGradientNeedDay)
                    append("天，升级到Lv")
                    append(nextGradientLevel)
                    append("后可关注")
                    append(nextGradientMaxFollowNum)
                    append("人！")
                }
                ChoiceDialog.showTishiDialog(activityBase,
                    activityBase.IsNightMode, "您关注的人数已达上限", content.toString(), "我知道了");
            }
        }
    }
}
