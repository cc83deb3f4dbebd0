/*
 * Binds user ranking entries into list rows and keeps one header that shows or hides a no-network
 * tip and restyles itself for day or night mode. Construction inflates the header, adds it, and
 * assigns networkEnable, whose setter calls updateHeader; every later assignment restyles the
 * header again. convert fills each row with a trimmed name plus VIP and same-city spans, a follow
 * icon chosen by follow state, a verification line, the first article, and a click that opens the
 * user's home page. Both paths pick colours by comparing IsNightMode with "0", and any other value
 * gets the night styling.
 */
package com.obvetro.client.adapter

import android.graphics.Color
import android.graphics.Rect
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.UserHomePageActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.UserRankingFindModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.CircleImageView
import com.obvetro.client.widget.VerticalImageSpan
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Takes the activity for inflation, resources, night mode, the current user's ID and starting
 * activities, and hands listItem to the base adapter as its data.
 */
class UserRankingFindAdapter(val activityBase: ActivityBase, val listItem: List<UserRankingFindModel>) :
    BaseQuickAdapter<UserRankingFindModel, BaseViewHolder>(R.layout.item_user_ranking_find, listItem) {

    /**
     * The setter runs updateHeader on every assignment, even when the value is unchanged, so the
     * caller controls when the header is refreshed.
     */
    var networkEnable = false
        set(value) {
            field = value
            updateHeader()
        }

    /**
     * Created during construction and added as the adapter header in init; it must exist before
     * init runs because the lazy view lookups below read from it.
     */
    val headerView: View =
        activityBase.layoutInflater.inflate(R.layout.header_user_ranking_find, null)

    /**
     * These lookups resolve on the first updateHeader call, which happens inside init through the
     * networkEnable assignment.
     */
    private val vDivider1 by lazy {
        headerView.findViewById<View>(R.id.v_divider1)
    }
    private val vDivider2 by lazy {
        headerView.findViewById<View>(R.id.v_divider2)
    }
    private val layoutNoNetWorkTip by lazy {
        headerView.findViewById<LinearLayout>(R.id.layoutNoNetWorkTip)
    }

    private val tvTitle by lazy {
        headerView.findViewById<TextView>(R.id.tv_title)
    }

    private val tvDesc by lazy {
        headerView.findViewById<TextView>(R.id.tv_desc)
    }

    /**
     * Property initializers run before this block in declaration order, so headerView is ready;
     * adding the header first and then setting the flag applies the initial online styling.
     */
    init {
        addHeaderView(headerView)
        networkEnable = true
    }

    /**
     * When offline, the tip is shown and both dividers are hidden; when online, the reverse.
     * Colours are reapplied on every call, so a mode change shows up the next time the flag is
     * assigned.
     */
    fun updateHeader() {
        if (networkEnable) {
            layoutNoNetWorkTip.visibility = View.GONE
            vDivider1.visibility = View.VISIBLE
            vDivider2.visibility = View.VISIBLE
        } else {
            layoutNoNetWorkTip.visibility = View.VISIBLE
            vDivider1.visibility = View.GONE
            vDivider2.visibility = View.GONE
        }
        if (activityBase.IsNightMode == "0") {
            vDivider1.setBackgroundColor(-789515)
            vDivider2.setBackgroundColor(-2434342)
            layoutNoNetWorkTip.setBackgroundColor(-6683)
            tvTitle.setTextColor(Color.parseColor("#262626"))
            tvDesc.setTextColor(Color.parseColor("#BFBFBF"))
        } else {
            vDivider1.setBackgroundColor(
                activityBase.getResources().getColor(R.color.bg_level_1_night)
            )
            vDivider2.setBackgroundColor(
                activityBase.getResources().getColor(R.color.line_night)
            )
            layoutNoNetWorkTip.setBackgroundColor(-2966082)
            tvTitle.setTextColor(Color.parseColor("#A6ABB3"))
            tvDesc.setTextColor(Color.parseColor("#6F747B"))
        }
    }

    /**
     * Runs for every bound row and resets all views it touches, because row views are recycled
     * between items.
     */
    override fun convert(helper: BaseViewHolder, item: UserRankingFindModel) {
        val layout = helper.getView<ConstraintLayout>(R.id.cl_content)
        val ivHead = helper.getView<CircleImageView>(R.id.iv_head)
        val ivVerifyIcon = helper.getView<AppCompatImageView>(R.id.iv_verify_icon)
        val ivFollow = helper.getView<AppCompatImageView>(R.id.iv_follow)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvVerifyInfo = helper.getView<TextView>(R.id.tv_verify_info)
        val vDivider = helper.getView<View>(R.id.v_divider)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvTime = helper.getView<TextView>(R.id.tv_time)

        ImageLoader.getInstance().displayImage(item.userHead, ivHead, ImageUtil.userHeadOptions)
        val userName = item.userName
        // The size is measured by getStringSize rather than String.length. If both flags are 1 and
        // the size is 12, this exceeds 10, so cutStr1 gets 5. With only the VIP flag set, 12 is
        // within 14 and the full name is kept.
        val stringSize: Int = StringUtil.getStringSize(userName)
        // Shorter name limit when both the VIP and same-city icons are shown
        val maxLength = if (item.isSameCity == 1 && item.isVIP == 1) {
            10
        } else {
            14
        }
        if (stringSize > maxLength) {
            tvName.text = StringUtil.cutStr1(userName, maxLength / 2)
        } else {
            tvName.text = userName
        }
        // The VIP span is appended after a space regardless of isVIP; getVIPIconSpannableString
        // receives the flag and decides what to render.
        tvName.append(" ")
        tvName.append(
            ImageUtil.getVIPIconSpannableString(
                item.isVIP,
                item.vipLevel,
                31,
                15,
                activityBase.IsNightMode,
                null
            )
        )
        // The extra space only separates the VIP span from the same-city icon that may follow.
        if (item.isVIP == 1) {
            tvName.append(" ")
        }
        if (item.isSameCity == 1) {
            // The icon bounds are 30×16 dp converted to pixels, so the icon keeps the same
            // physical size on every screen density.
            tvName.append(
                VerticalImageSpan.getImageSpan(
                    R.drawable.ic_same_city, Rect(
                        0, 0, DensityUtil.dip2px(activityBase, 30f),
                        DensityUtil.dip2px(activityBase, 16f)
                    )
                )
            )
        }
        // Follow taps go to the adapter's child-click listener rather than being handled here, and
        // the listener is registered even when the icon ends up hidden.
        helper.addOnClickListener(R.id.iv_follow)
        when {
            // The current user's own row gets no follow button.
            item.userID == activityBase.userID -> {
                ivFollow.visibility = View.GONE
            }
            else -> {
                ivFollow.visibility = View.VISIBLE
                // Values 1 and 3 have separate night-mode drawables, while 0 and 2 use the same
                // drawable in both modes. Any other value sets no image, so the view keeps
                // whatever it last showed.
                when (item.isFollow) {
                    0 -> {
                        ivFollow.setImageResource(R.drawable.ic_user_ranking_follow)
                    }
                    1 -> {
                        if (activityBase.IsNightMode == "0") {
                            ivFollow.setImageResource(R.drawable.ic_user_ranking_follow_selected)
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_user_ranking_follow_selected_1)
                        }
                    }
                    2 -> {
                        ivFollow.setImageResource(R.drawable.ic_user_ranking_follow_back)
                    }
                    3 -> {
                        if (activityBase.IsNightMode == "0") {
                            ivFollow.setImageResource(R.drawable.ic_user_ranking_follow_each_selected)
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_user_ranking_follow_each_selected_1)
                        }
                    }
                }
            }
        }
        val sb = StringBuilder()
        // Only one verification is shown, in the order organization, then profession, then
        // interest. Organization uses its own badge. With none of these present the badge is
        // hidden and the plain interest text is used instead.
        when {
            !TextUtils.isEmpty(item.organizationVerifyInfo) -> {
                sb.append(item.organizationVerifyInfo)
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization)
                ivVerifyIcon.visibility = View.VISIBLE
            }
            !TextUtils.isEmpty(item.professionVerifyInfo) -> {
                sb.append(item.professionVerifyInfo)
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify)
                ivVerifyIcon.visibility = View.VISIBLE
            }
            !TextUtils.isEmpty(item.interestVerifyInfo) -> {
                sb.append(item.interestVerifyInfo)
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify)
                ivVerifyIcon.visibility = View.VISIBLE
            }
            else -> {
                ivVerifyIcon.visibility = View.GONE
                if (!TextUtils.isEmpty(item.interest)) {
                    sb.append(item.interest)
                }
            }
        }
        // The newline is added only when text comes before the article count. With no verification
        // and no interest, the line is just the label followed by artNum, for example 3.
        if (sb.isNotEmpty()) {
            sb.append("\n")
        }
        sb.append("文章：" + item.artNum)
        tvVerifyInfo.text = sb

        // An empty artList clears tvTitle and tvTime, and only the first article is
        // shown.
        if (item.artList.isNotEmpty()) {
            val artModel = item.artList[0]
            ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle, artModel.artType, StringUtil.htmlDecode(artModel.articleTitle), 16, 20)
            // saveDate is converted to a string before being formatted by GetShowTime.
            tvTime.text = CommClass.GetShowTime(artModel.saveDate.toString())
        } else {
            tvTitle.text = ""
            tvTime.text = ""
        }
        // A new listener replaces the old one on each bind, so a click always opens the home page
        // of the item currently bound to the row.
        layout.setOnClickListener {
            val intent = Intent(activityBase, UserHomePageActivity::class.java)
            intent.putExtra("userID", item.userID)
            activityBase.startActivity(intent)
        }
        // Row colours are set on every bind, so recycled rows pick up the current mode.
        if (activityBase.IsNightMode == "0") {
            tvName.setTextColor(Color.parseColor("#262626"))
            tvVerifyInfo.setTextColor(Color.parseColor("#8c8c8c"))
            tvTitle.setTextColor(Color.parseColor("#262626"))
            tvTime.setTextColor(Color.parseColor("#a8a8a8"))
            layout.setBackgroundResource(R.drawable.shape_fa_8_e5)
            vDivider.setBackgroundResource(R.color.line)
        } else {
            tvName.setTextColor(Color.parseColor("#A6ABB3"))
            tvVerifyInfo.setTextColor(Color.parseColor("#6F747B"))
            tvTitle.setTextColor(Color.parseColor("#A6ABB3"))
            tvTime.setTextColor(Color.parseColor("#6F747B"))
            layout.setBackgroundResource(R.drawable.shape_292a2f_8_45464f)
            vDivider.setBackgroundResource(R.color.line_night)
        }
    }
}
