/*
 * Feeds a RecyclerView with one card per OriginalBigShotModel, optionally preceded by one header
 * row and followed by one footer row. getItemCount and getItemViewType both read headerViewCount
 * and the two header flags, so the row layout depends on those staying in step. Each card binds
 * its user info and builds a nested ArticleAdapter over that user's article list. Day or night
 * colors are picked on every bind from activityBase.IsNightMode, so a full rebind is what makes a
 * theme change appear.
 */
package com.obvetro.client.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.UserHomePageActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ArticleModel
import com.obvetro.client.model.OriginalBigShotModel
import com.obvetro.client.util.ArticleLaunchUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.CircleImageView
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Positions run header, then content, then footer. With 3 models and a header, itemCount is 3 + 1
 * + 1 = 5: position 0 is the header, 4 is the footer, and 1 to 3 map to listItem[position - 1].
 */
class OriginalBigShotAdapter(
    val activityBase: ActivityBase,
    val listItem: List<OriginalBigShotModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header and footer types are negative so they can never collide with VIEW_TYPE_CONTENT.
     */
    private val VIEW_TYPE_HEADER = -1
    private val VIEW_TYPE_FOOTER = -2
    private val VIEW_TYPE_CONTENT = 1
    /**
     * The footer is counted only when listItem is non-empty, as getItemCount shows.
     */
    private val footerViewCount = 1
    /**
     * This is 0 or 1 and is derived by resetHeaderViewCount from the two flags below. It is never
     * set directly.
     */
    private var headerViewCount = 0
    /**
     * The setter only recounts the header. It does not notify the RecyclerView itself.
     */
    var networkEnable = true
        set(enable) {
            field = enable
            resetHeaderViewCount()
        }
    /**
     * The footer row stays in the list either way; this flag only toggles its visibility at bind
     * time.
     */
    var footerViewVisible = false
        set(visible) {
            field = visible
            // Showing the footer refreshes every row.
            if (visible) {
                notifyDataSetChanged()
            } else {
                // Hiding the footer rebinds just the last position, which is the footer when the
                // list is non-empty.
                notifyItemChanged(itemCount - 1)
            }
        }
    /**
     * When true, the header slot is used whatever the network state is; its contents still follow
     * networkEnable.
     */
    var headerViewEnable = false
        set(enable) {
            field = enable
            resetHeaderViewCount()
        }

    init {
        // This cast requires the hosting activity to be a ReadRoomActivity, otherwise construction
        // throws ClassCastException.
        networkEnable = (activityBase as ReadRoomActivity).isNetworkEnable()
    }

    /**
     * A header row exists when the banner is enabled or the network is off. The condition is the
     * same as in getItemViewType, and the two must stay matched.
     */
    private fun resetHeaderViewCount() {
        headerViewCount = 0
        // 是否显示列表横幅
        if (headerViewEnable) {
            headerViewCount++
        } else {
            // 是否显示网络提示
            if (!networkEnable)
                headerViewCount++
        }
    }

    /**
     * With an empty list and a header, itemCount is 1. Position 0 hits the header branch first, so
     * the lone row is a header, not a footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (headerViewEnable || !networkEnable) {
            when (position) {
                0 -> VIEW_TYPE_HEADER
                itemCount - 1 -> VIEW_TYPE_FOOTER
                else -> VIEW_TYPE_CONTENT
            }
        } else {
            if (position == itemCount - 1) {
                VIEW_TYPE_FOOTER
            } else {
                VIEW_TYPE_CONTENT
            }
        }
    }

    /**
     * Anything that is not header or footer inflates a user card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(activityBase).inflate(R.layout.item_style_header, parent, false)
            )
            VIEW_TYPE_FOOTER -> FooterViewHolder(
                LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false)
            )
            else -> OriginalUserViewHolder(
                LayoutInflater.from(activityBase).inflate(R.layout.item_original_big_shot, parent, false)
            )
        }
    }

    /**
     * All three holders extend BaseViewHolder, so binding is delegated to each holder's own
     * onBindViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) {
            holder.onBindViewHolder(position)
        }
    }

    override fun getItemCount(): Int {
        // An empty list yields only the header (0 or 1 rows), with no footer.
        return if (listItem.size == 0) headerViewCount else listItem.size + headerViewCount + footerViewCount
    }

    /**
     * This is the base for every row type. The default bind does nothing.
     */
    private open class BaseViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        open fun onBindViewHolder(position: Int) {

        }
    }


    /**
     * This row shows the no-network tip or the two dividers, never both.
     */
    private inner class HeaderViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
        private val vDivider1 by lazy { itemView.findViewById<View>(R.id.v_divider1) }
        private val vDivider2 by lazy { itemView.findViewById<View>(R.id.v_divider2) }
        private val layoutNoNetWorkTip by lazy { itemView.findViewById<LinearLayout>(R.id.layoutNoNetWorkTip) }

        override fun onBindViewHolder(position: Int) {
            super.onBindViewHolder(position)

            if (networkEnable) {
                layoutNoNetWorkTip.visibility = View.GONE
                vDivider1.visibility = View.VISIBLE
                vDivider2.visibility = View.VISIBLE
            } else {
                layoutNoNetWorkTip.visibility = View.VISIBLE
                vDivider1.visibility = View.GONE
                vDivider2.visibility = View.GONE
            }
            // Any IsNightMode value other than "0" takes the night colors here.
            if (activityBase.IsNightMode == "0") {
                vDivider1.setBackgroundColor(-0xc0c0b)
                vDivider2.setBackgroundColor(-0x252526)
                layoutNoNetWorkTip.setBackgroundColor(-0x1a1b)
            } else {
                vDivider1.setBackgroundResource(R.color.bg_level_1_night)
                vDivider2.setBackgroundResource(R.color.line_night)
                layoutNoNetWorkTip.setBackgroundColor(-0x2d4242)
            }
            if (activityBase.IsNightMode == "0") {
                itemView.setBackgroundColor(-0x1)
            } else {
                itemView.setBackgroundResource(R.color.bg_level_2_night)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the footer's space in the layout while it is hidden.
     */
    private inner class FooterViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            super.onBindViewHolder(position)
            if (footerViewVisible) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * This is one user card: avatar, name with VIP mark, verification line, original-article count
     * and a nested article list.
     */
    private inner class OriginalUserViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
        private val layoutMain: LinearLayout by lazy { itemView.findViewById(R.id.layoutMain) }
        private val clUser: ConstraintLayout by lazy { itemView.findViewById(R.id.cl_user) }
        private val ivPhoto: CircleImageView by lazy { itemView.findViewById(R.id.iv_photo) }
        private val ivVerifyIcon: AppCompatImageView by lazy { itemView.findViewById(R.id.iv_verify_icon) }
        private val tvName: TextView by lazy { itemView.findViewById(R.id.tv_name) }
        private val tvVerifyInfo: TextView by lazy { itemView.findViewById(R.id.tv_verify_info) }
        private val tvArtNum: TextView by lazy { itemView.findViewById(R.id.tv_art_num) }
        private val rvList: RecyclerView by lazy { itemView.findViewById(R.id.rv_list) }

        /**
         * The model index is offset by headerViewCount. Any exception in binding is caught and
         * printed, which can leave the row partly bound.
         */
        override fun onBindViewHolder(position: Int) {
            try {
                val model = listItem[position - headerViewCount]
                itemView.visibility = View.VISIBLE

                ImageLoader.getInstance().displayImage(model.userPhoto, ivPhoto)
                // The listener captures this bind's model, so a recycled holder gets a fresh
                // listener on each bind.
                clUser.setOnClickListener {
                    val intent = Intent(activityBase, UserHomePageActivity::class.java)
                    intent.putExtra("userID", model.userID)
                    activityBase.startActivity(intent)
                }
                //组织认证信息
                if (model.isOrganizationVerify == 1) {
                    tvVerifyInfo.text = model.organizationVerifyInfo
                    tvVerifyInfo.visibility = View.VISIBLE
                    ivVerifyIcon.visibility = View.VISIBLE
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization)
                } else {
                    //行业和兴趣认证信息
                    if (model.isInterestVerify == 1 || model.isProfessionVerify == 1) {
                        // Industry and interest info are joined with "  |  " only when both are
                        // non-empty. For example, "A" and "B" give "A  |  B", while an empty
                        // industry gives just "B". Organization verification takes precedence over
                        // this branch.
                        val stringBuffer = StringBuffer()

                        if (!TextUtils.isEmpty(model.professionVerifyInfo)) {
                            stringBuffer.append(model.professionVerifyInfo)
                        }
                        if (!TextUtils.isEmpty(model.interestVerifyInfo)) {
                            var isAppend = stringBuffer.isNotEmpty()
                            if (isAppend)
                                stringBuffer.append("  |  ")
                            stringBuffer.append(model.interestVerifyInfo)
                        }
                        tvVerifyInfo.text = stringBuffer
                        tvVerifyInfo.visibility = View.VISIBLE
                        ivVerifyIcon.visibility = View.VISIBLE
                        ivVerifyIcon.setImageResource(R.drawable.ic_head_verify)
                    } else {
                        tvVerifyInfo.visibility = View.GONE
                        ivVerifyIcon.visibility = View.GONE
                    }
                }
                tvArtNum.text = model.originalArtNum.toString() + "篇原创"
                var userName = model.userName
                // When StringUtil.getStringSize reports more than 14, the name is replaced by
                // StringUtil.cutStr1(userName, 7) before the VIP span is appended.
                if (StringUtil.getStringSize(userName) > 14) {
                    userName = StringUtil.cutStr1(userName, 7)
                }
                tvName.text = userName
                // append keeps the name text already set and adds the VIP icon span after it.
                tvName.append(
                    ImageUtil.getVIPIconSpannableString(
                        model.isVip,
                        model.vipLevel,
                        activityBase.IsNightMode,
                        null
                    )
                )

                // A new adapter and layout manager are created on every bind for this user's
                // artList.
                rvList.adapter = ArticleAdapter(model.artList)
                rvList.layoutManager = LinearLayoutManager(activityBase)

                // Only "1" selects night colors here, whereas the header treats any value other
                // than "0" as night.
                if (activityBase.IsNightMode == "1") {
                    layoutMain.setBackgroundColor(activityBase.resources.getColor(R.color.bg_level_2_night))
                    tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                    tvVerifyInfo.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    tvArtNum.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                } else {
                    layoutMain.setBackgroundColor(-0x1)
                    tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                    tvVerifyInfo.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                    tvArtNum.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * This is an inner class of the card holder, so it reaches activityBase through the outer
         * adapter. It has a single view type.
         */
        inner class ArticleAdapter(val data: List<ArticleModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return InnerViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.item_home_page_original_user_article, parent, false))
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is InnerViewHolder) {
                    holder.onBindViewHolder(position)
                }
            }

            override fun getItemCount(): Int {
                return data.size
            }


            /**
             * tvTitle is looked up eagerly, while vDivider is resolved lazily on first use.
             */
            inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
                private val vDivider by lazy { itemView.findViewById<View>(R.id.v_divider) }

                fun onBindViewHolder(position: Int) {
                    tvTitle.text = StringUtil.htmlDecode(data[position].articleTitle)
                    // The click uses the position captured at bind time to pick the article. It
                    // launches through ArticleLaunchUtil with fixed extras alongside the article
                    // ID.
                    tvTitle.setOnClickListener {
                        val intent = Intent()
                        intent.putExtra("artID", data[position].articleID)
                        intent.putExtra("itemid", data[position].articleID)
                        intent.putExtra("cid", "-60")
                        intent.putExtra("art", "search")
                        intent.putExtra("cFrom", "search")
                        intent.putExtra("FromHomePage", "1")
                        ArticleLaunchUtil.launch(activityBase, intent)
                    }

                    // The last article in a card has no divider under it. With a single article,
                    // the divider is hidden.
                    if (position == data.size - 1) {
                        vDivider.visibility = View.GONE
                    } else {
                        vDivider.visibility = View.VISIBLE
                    }

                    // Here "0" selects day styling and any other value selects night.
                    if (activityBase.IsNightMode == "0") {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        vDivider.setBackgroundResource(R.color.line)
                        tvTitle.setBackgroundResource(R.drawable.listview_setting_bg)
                    } else {
                        tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                        vDivider.setBackgroundResource(R.color.line_night)
                        tvTitle.setBackgroundResource(R.drawable.listview_setting_bg_1)
                    }
                }
            }
        }
    }
}
