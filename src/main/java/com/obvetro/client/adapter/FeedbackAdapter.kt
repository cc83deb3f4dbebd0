/*
 * Renders a feedback conversation in a RecyclerView, with official messages on the left, the
 * user's messages on the right, and an optional "no more content" header row at position 0.
 * getItemViewType returns each model's isOfficial value as the view type, and onCreateViewHolder
 * maps it to a layout. When the header is shown, onBindViewHolder and getItemViewType shift the
 * adapter position down by one to reach the list index. Both content holders share one binding
 * step that fills the text or image, the relative time and the night-mode colours. Each subclass
 * then sets its avatar and bubble backgrounds.
 */
package com.obvetro.client.adapter

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.PhotoViewListPage
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.util.ChatSocketIOUtil
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.FeedbackModel
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.OfficialAccountUtil
import com.obvetro.client.widget.PromptTitDialog
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.Serializable
import java.util.Calendar

/*
    反馈界面适配器
 */
class FeedbackAdapter(val list: ArrayList<FeedbackModel>, val activityBase: ActivityBase) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Avatar drawn for every left-hand (official) row.
     */
    private val officialImage: Int = R.drawable.ic_launcher
    private val touristImage: Int = R.drawable.ic_feedback_tourist // 游客头像
    /**
     * Read once in init; while null, right-hand rows show the tourist drawable instead of loading
     * a URL.
     */
    private var userImage: String? = null
    /**
     * Toggling this changes getItemCount and shifts every content row by one position, so the
     * adapter's data-change notification has to follow it.
     */
    var noMoreData: Boolean = false // 没有更多数据时，顶部显示头布局

    /**
     * Looks up the current user by activityBase.userID; if no record is found, userImage stays
     * null.
     */
    init {
        val userInfoController = UserInfoController()
        val userInfoModel = userInfoController.getDataByUserID(activityBase.userID)
        if (userInfoModel != null) {
            userImage = userInfoModel.userHead
        }
    }

    /**
     * viewType comes from getItemViewType: 0 gives the right layout, 1 the left layout, and any
     * other value, including the header's -1, gives the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        return when (viewType) {
            // 内容 - 右
            0 -> {
                val viewRight = LayoutInflater.from(activityBase).inflate(R.layout.item_feedback_right, parent, false)
                RightViewHolder(viewRight)
            }
            // 内容 - 左
            1 -> {
                val viewLeft = LayoutInflater.from(activityBase).inflate(R.layout.item_feedback_left, parent, false)
                LeftViewHolder(viewLeft)
            }

            // 头部 - 无更多内容
            else -> {
                val viewHead = LayoutInflater.from(activityBase).inflate(R.layout.item_feedback_head, parent, false)
                HeadViewHolder(viewHead)
            }
        }
    }

    /**
     * When the header is present, position 0 passes 0 (the header ignores it) and every later row
     * passes position - 1, e.g. adapter position 3 binds list[2].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) {
            if (noMoreData) {
                if (position == 0) {
                    holder.onBindViewHolder(position)
                } else {
                    holder.onBindViewHolder(position - 1)
                }
            } else {
                holder.onBindViewHolder(position)
            }
        }
    }

    /**
     * The header adds one row, e.g. 5 messages with noMoreData set gives 6 items.
     */
    override fun getItemCount(): Int {
        return if (noMoreData) {
            list.size + 1
        } else {
            list.size
        }
    }

    /**
     * Only an isOfficial of 0 or 1 produces a content row; any other value falls to the header
     * layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (noMoreData) {
            if (position == 0) {
                -1
            } else {
                list[position - 1].isOfficial
            }
        } else {
            list[position].isOfficial
        }

    }

    /**
     * The position passed here is already a list index for content holders.
     */
    private abstract class BaseViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBindViewHolder(position: Int)
    }

    // 无更多内容
    private inner class HeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val tvNoData: TextView by lazy { itemView.findViewById(R.id.tvNoData) }
        override fun onBindViewHolder(position: Int) {
            tvNoData.text = "无更多内容"
            // Only the string "0" selects the day colour; any other value gets the night colour.
            if (activityBase.IsNightMode == "0") {
                tvNoData.setTextColor(activityBase.resources.getColor(R.color.text_tip))
            } else {
                tvNoData.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
            }
        }
    }

    /**
     * Subclasses call this binding first, then set their avatar and backgrounds on the same views.
     */
    private abstract inner class ContentBaseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivHead by lazy { itemView.findViewById<ImageView>(R.id.ivHead) }
        val tvTime by lazy { itemView.findViewById<TextView>(R.id.tvTime) }
        val tvContent by lazy { itemView.findViewById<TextView>(R.id.tvContent) }
        val ivContent by lazy { itemView.findViewById<ImageView>(R.id.ivContent) }

        override fun onBindViewHolder(position: Int) {
            // position is already adjusted for the header by the adapter's onBindViewHolder.
            val model = list[position]

            // 显示时间
            // 1. 该时间戳当天，不显示日期
            // 2. 该时间戳昨天，显示【昨天】日期
            // 3. 该时间戳前天，显示【前天】日期
            // 4. 该时间戳三天前，显示年月日日期

            if (model.dataType == 1) { // 如果是文本类型

                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE

                // 添加链接扩展
                val spannable = SpannableStringBuilder(model.text)
                // The builder is handed to OfficialAccountUtil before it is set on the view, so
                // any spans it adds appear in the displayed text.
                OfficialAccountUtil.formatSpannable(spannable, activityBase)

                tvContent.text = spannable
                // Without a LinkMovementMethod, clickable spans in a TextView do not react to
                // taps.
                tvContent.movementMethod = LinkMovementMethod()

                // 长按复制到粘贴板
                tvContent.setOnLongClickListener {
                    showDialog(model.text)
                    return@setOnLongClickListener true
                }
            } else { // 如果是图片类型

                // Corner radius is 6dp converted to pixels; the drawable argument is chosen by
                // night mode.
                ImageLoader.getInstance().displayImage(model.imagePath, ivContent, ImageUtil.getCornerOptions(
                        DensityUtil.dip2px(activityBase, 6f), if (activityBase.IsNightMode == "0") R.drawable.shape_feedback_text_bg_left else R.drawable.shape_feedback_text_bg_left_1))


                tvContent.visibility = View.GONE
                ivContent.visibility = View.VISIBLE

                // 设置图片宽高
                if (model.width == 0) {
                    // 如果无宽高信息，使用固定宽高值
                    ivContent.layoutParams.width = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH.toFloat())
                    ivContent.layoutParams.height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT.toFloat())
                } else {
                    val finalWidth = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH.toFloat())
                    // Integer arithmetic keeps the aspect ratio at a fixed width, e.g. a 300px
                    // finalWidth with an 800x1200 image gives 300*1200/800 = 450px, which is then
                    // clamped.
                    var finalHeight = finalWidth * model.height / model.width
                    if (finalHeight > DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT.toFloat())) { //如果计算出的大图高度大于设置的最大图高度，则图高重置为最大图高
                        finalHeight = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT.toFloat())
                    }
                    // The minimum is checked after the maximum, so if FINAL_HEIGHT exceeded
                    // FINAL_MAX_HEIGHT the minimum would win.
                    if (finalHeight < DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT.toFloat())) { //如果计算出的大图高度小于设置的最小图高度，则图高重置为最小图高
                        finalHeight = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT.toFloat())
                    }

                    // The existing layout params are changed in place on every bind, since a
                    // recycled holder keeps the previous row's size.
                    ivContent.layoutParams.width = finalWidth
                    ivContent.layoutParams.height = finalHeight
                }
            }

            // 放大图片
            ivContent.setOnClickListener {
                val photoModel = PhotoModel()
                photoModel.width = model.width
                photoModel.height = model.height
                photoModel.imagePath = model.imagePath
                val mImagePath: ArrayList<PhotoModel> = ArrayList()
                mImagePath.add(photoModel)

                // 点击第一张图片
                val intent = Intent()
                intent.putExtra("currImagePath", model.imagePath)
                intent.putExtra("currImagePosition", "0")
                // The cast makes putExtra pick the Serializable overload; ArrayList is
                // serializable.
                intent.putExtra("photos", mImagePath as Serializable)
                intent.putExtra("page", "feedback")
                intent.setClass(activityBase, PhotoViewListPage::class.java)
                activityBase.startActivity(intent)
            }

            // Midnight at the start of today in the device's default time zone; every bucket below
            // is measured back from it.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0

            val todayTime = calendar.timeInMillis
            val sendTime = model.createTime
            val sfTime = CommClass.sdf_sf.format(sendTime)

            // Branches run from newest to oldest, so order matters, e.g. a message sent yesterday
            // afternoon is below todayTime but within 86,400,000 ms of it and gets the "昨天"
            // prefix. Future timestamps land in the first branch. Days are fixed 24-hour spans,
            // and 172,800,000 still fits in an Int.
            when {
                // 今天
                sendTime >= todayTime -> {
                    tvTime.text = sfTime
                }
                // 昨天
                sendTime >= todayTime - 24 * 60 * 60 * 1000 -> {
                    tvTime.text = "昨天 $sfTime"
                }
                // 前天
                sendTime >= todayTime - 24 * 60 * 60 * 1000 * 2 -> {
                    tvTime.text = "前天 $sfTime"
                }
                // 三天前
                else -> {
                    // Anything older than two days back from midnight shows a full date and time
                    // instead of a prefix.
                    tvTime.text = CommClass.sdf_ymd_hm.format(sendTime)
                }
            }

            if (activityBase.IsNightMode == "0") {
                tvTime.setTextColor(activityBase.resources.getColor(R.color.text_tip))
            } else {
                tvTime.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
            }
        }
    }

    // 左侧布局：官方账号 - 官方消息布局
    private inner class LeftViewHolder(itemView: View) : ContentBaseViewHolder(itemView) {
        /**
         * Text colour is set explicitly only for left rows; right rows keep whatever colour their
         * layout gives.
         */
        override fun onBindViewHolder(position: Int) {
            super.onBindViewHolder(position)

            ivHead.setImageResource(officialImage)

            if (activityBase.IsNightMode == "0") {
                tvContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left)
                tvContent.setTextColor(Color.parseColor("#000000"))
                ivContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left)
            } else {
                tvContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left_1)
                tvContent.setTextColor(Color.parseColor("#A6ABB3"))
                ivContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left_1)
            }

        }
    }

    // 右侧布局：用户消息布局
    private inner class RightViewHolder(itemView: View) : ContentBaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            super.onBindViewHolder(position)

            // userImage is fixed at construction, so an avatar change after the adapter is created
            // is not picked up.
            if (userImage == null) {
                ivHead.setImageResource(touristImage) // 游客
            } else {
                ImageLoader.getInstance().displayImage(userImage, ivHead, ImageUtil.userHeadOptions)
            }

            if (activityBase.IsNightMode == "0") {
                tvContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_right)
                ivContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left)
            } else {
                tvContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_right_1)
                ivContent.setBackgroundResource(R.drawable.shape_feedback_text_bg_left_1)
            }
        }
    }

    /**
     * Asks for confirmation before copying; an empty string is never copied. Exceptions from
     * building or showing the dialog are caught and printed, so they do not escape the long-click
     * handler.
     */
    private fun showDialog(strCopyString: String) {
        try {
            val copyDailog = PromptTitDialog(activityBase, object : OnPromptTitDialogClickListener {
                override fun onConfirmClick() {
                    if (strCopyString.isNotEmpty()) {
                        CommClass.setClipboardText(strCopyString, "复制成功")
                    }
                }

                // Cancel performs no action of its own.
                override fun onCancelClick() {

                }
            })
            copyDailog.setPopTitText("复制内容到剪切板？")
            copyDailog.setConfirmText("复制").setTextColor(Color.parseColor("#0DAD51"))
            copyDailog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

}
