/*
 * Binds each AttentionMeModel, a user who followed you as the fixed text says, into an
 * item_my_new_fans row through BaseQuickAdapter's convert. The row shows the photo, the nickname
 * with a VIP badge, a follow notice with time, a follow-state icon and a verification icon, and
 * then takes its colours from IsNightMode. Taps on the follow icon go to BaseQuickAdapter's
 * child-click handling.
 */
package com.obvetro.client.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.AttentionMeModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.ImageUtil
import com.nostra13.universalimageloader.core.ImageLoader

class MyNewFansAdapter(val activityBase: ActivityBase, list: ArrayList<AttentionMeModel>) :
    BaseQuickAdapter<AttentionMeModel, BaseViewHolder>(
        R.layout.item_my_new_fans, list
    ) {


    override fun convert(baseViewHolder: BaseViewHolder, attentionMeModel: AttentionMeModel) {
        ImageLoader.getInstance().displayImage(
            attentionMeModel.fansuserphoto,
            baseViewHolder.getView<ImageView>(R.id.iv_photo),
            ImageUtil.userHeadOptions
        )
        val tvName = baseViewHolder.getView<TextView>(R.id.tv_name)
        tvName.text = attentionMeModel.fansnickname
        // A space and then the VIP span are appended after the nickname.
        tvName.append(" ")
        tvName.append(
            ImageUtil.getVIPIconSpannableString(
                attentionMeModel.isvip,
                attentionMeModel.viplevel,
                activityBase.IsNightMode
            )
        )
        val tvDesc = baseViewHolder.getView<TextView>(R.id.tv_desc)
        // The fixed notice and the formatted fansdate are joined with two spaces between them.
        tvDesc.text =
            "关注了你  " + CommClass.GetShowTime(attentionMeModel.fansdate)

        val ivFollow = baseViewHolder.getView<ImageView>(R.id.iv_follow)
        // Registered even when the icon is hidden below; a GONE view receives no taps.
        baseViewHolder.addOnClickListener(R.id.iv_follow)
        // Reset to VISIBLE first, because a recycled row may still be GONE from an earlier item.
        // The else branch hides it again.
        ivFollow.visibility = View.VISIBLE
        // isFollow 2 shows the follow-back icon, and 3 shows the mutual-follow icon, using the _1
        // variant when IsNightMode is not "0". Any other value hides the icon.
        when (attentionMeModel.isFollow) {
            2 -> {
                ivFollow.setImageResource(R.drawable.ic_user_fans_follow_back)
            }
            3 -> {
                if (activityBase.IsNightMode == "0") {
                    ivFollow.setImageResource(R.drawable.ic_user_fans_follow_each_selected)
                } else {
                    ivFollow.setImageResource(R.drawable.ic_user_fans_follow_each_selected_1)
                }
            }
            else -> {
                ivFollow.visibility = View.GONE
            }
        }

        ImageUtil.checkShowVerify(
            baseViewHolder.getView(R.id.iv_verify_icon),
            attentionMeModel.isOrganizationVerify,
            attentionMeModel.isProfessionVerify,
            attentionMeModel.isInterestVerify
        )

        // The name and description colours and the row background follow IsNightMode: "0" uses
        // fixed colour values, anything else uses the _night resources.
        if (activityBase.IsNightMode == "0") {
            tvName.setTextColor(Color.BLACK)
            tvDesc.setTextColor(Color.parseColor("#8c8c8c"))
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg)
        } else {
            tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
            tvDesc.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1)
        }
    }


}
