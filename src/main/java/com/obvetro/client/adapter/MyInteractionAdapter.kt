/*
 * Binds each MyInteractionModel into an item_my_interaction row through BaseQuickAdapter, which
 * calls convert for each item it shows. convert fills in the user's photo, verification icon,
 * nickname with VIP badge and time. It shows the first attached image when there is one and builds
 * a prefixed message from msgType. Last, it applies colours and backgrounds for the IsNightMode
 * value. Taps on the photo, name and reply views go to BaseQuickAdapter's child-click handling.
 * ivImg and btReply have their visibility set in both branches, so a recycled row does not keep
 * the previous item's state for them.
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
import com.obvetro.client.model.MyInteractionModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.TextColorSpan
import com.nostra13.universalimageloader.core.ImageLoader

class MyInteractionAdapter(
    val activityBase: ActivityBase,
    list: ArrayList<MyInteractionModel>,

) : BaseQuickAdapter<MyInteractionModel, BaseViewHolder>(

    R.layout.item_my_interaction, list
) {


    override fun convert(baseViewHolder: BaseViewHolder, myInteractionModel: MyInteractionModel) {
        val ivVerifyIcon: ImageView = baseViewHolder.getView(R.id.iv_verify_icon)
        ImageUtil.checkShowVerify(
            ivVerifyIcon,
            myInteractionModel.isOrganizationVerify,
            myInteractionModel.isProfessionVerify,
            myInteractionModel.isInterestVerify
        )
        ImageLoader.getInstance().displayImage(
            myInteractionModel.interactiveUserPhoto,
            baseViewHolder.getView<ImageView>(R.id.iv_photo),
            ImageUtil.userHeadOptions
        )
        // The nickname is set first, then a space and the VIP span are appended, so the badge
        // always follows the name.
        val tvName = baseViewHolder.getView<TextView>(R.id.tv_name)
        tvName.text = myInteractionModel.interactiveNickname
        tvName.append(" ")
        tvName.append(
            ImageUtil.getVIPIconSpannableString(
                myInteractionModel.isVip,
                myInteractionModel.vipLevel,
                activityBase.IsNightMode
            )
        )
        // Registers these three views with BaseQuickAdapter's item-child click handling. Whoever
        // owns the adapter decides what each tap does.
        baseViewHolder.addOnClickListener(R.id.iv_photo)
        baseViewHolder.addOnClickListener(R.id.tv_name)
        baseViewHolder.addOnClickListener(R.id.tv_reply)

        val tvContent: TextView = baseViewHolder.getView(R.id.tv_content)
        val tvTime: TextView = baseViewHolder.getView(R.id.tv_time)
        val ivImg: ImageView = baseViewHolder.getView(R.id.iv_img)
        val btReply: TextView = baseViewHolder.getView(R.id.tv_reply)
        // Only the first entry of imagePath is shown. Its corners are rounded by 3dp, converted to
        // pixels for this device, and R.color.color_bg_no_photo is passed as the colour option.
        if (!CommClass.isEmptyList(myInteractionModel.imagePath)) {
            ivImg.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .displayImage(
                    myInteractionModel.imagePath.get(0).image,
                    ivImg,
                    ImageUtil.getCornerOptions(
                        DensityUtil.dip2px(
                            activityBase,
                            3f
                        ), R.color.color_bg_no_photo
                    )
                )
        } else {
            ivImg.visibility = View.GONE
        }
        tvTime.text = CommClass.GetShowTime(myInteractionModel.time.toString())
        // The reply button appears only for msgType 4, the comment case handled below.
        if (myInteractionModel.msgType == 4) {
            btReply.visibility = View.VISIBLE
        } else {
            btReply.visibility = View.GONE
        }
        // This colour applies only to the fixed prefix. It is the BFBFBF value when IsNightMode is
        // "0" and the 6F747B value otherwise. The title or comment appended after the prefix is a
        // plain string and gets no span.
        var textColor = 0xFF6F747B.toInt()
        if (activityBase.IsNightMode == "0") {
            textColor = 0xFFBFBFBF.toInt()
        }
        // Each case sets the coloured prefix as the text and then appends the title, or the
        // comment content for type 4, so the prefix always comes first.
        when (myInteractionModel.msgType) {
            //转藏
            1 -> {
                tvContent.text = TextColorSpan.getTextSpan("转藏你的文章：", textColor, null)
                tvContent.append(myInteractionModel.title)
            }
            //点赞
            2 -> {
                tvContent.text = TextColorSpan.getTextSpan("给你的文章点赞：", textColor, null)
                tvContent.append(myInteractionModel.title)
            }
            //赞赏
            3 -> {
                // The reward amount goes into the prefix: a rewardAmount of 5 gives "赞赏你的文章5元：",
                // followed by the title.
                tvContent.text =
                    TextColorSpan.getTextSpan(
                        "赞赏你的文章" + myInteractionModel.rewardAmount + "元：",
                        textColor,
                        null
                    )
                tvContent.append(myInteractionModel.title)
            }
            //评论
            4 -> {
                tvContent.text = TextColorSpan.getTextSpan("评论了你：", textColor, null)
                tvContent.append(myInteractionModel.commentContent)
            }
        }

        // Runs after the content is built, so these base colours apply to the finished text. "0"
        // uses black and #bfbfbf plus listview_setting_bg; any other value uses the _night colour
        // resources and the _1 backgrounds.
        if (activityBase.IsNightMode == "0") {
            tvName.setTextColor(Color.BLACK)
            tvContent.setTextColor(activityBase.resources.getColor(R.color.text_tit))
            tvTime.setTextColor(Color.parseColor("#bfbfbf"))
            btReply.setTextColor(Color.BLACK)
            btReply.setBackgroundResource(R.drawable.shape_f8_30)
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg)
        } else {
            tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
            tvContent.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
            tvTime.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
            btReply.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
            btReply.setBackgroundResource(R.drawable.shape_292a2f_30)
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1)
        }
    }


}
