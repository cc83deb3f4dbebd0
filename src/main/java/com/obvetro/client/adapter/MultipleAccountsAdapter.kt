/*
 * Shows saved accounts as RecyclerView rows, followed by at most one extra row: an "add" row or a
 * footer. notifyAddAndFooter sets showAdd and showFooter from the list size and the edit flag, and
 * getItemCount and getItemViewType read those flags. The flags are only recomputed there, so after
 * modelList changes that method should run before the RecyclerView is notified. Each holder binds
 * by position, styles its row from loggingIndex, edit and the model's isSelected, and reports taps
 * through itemClickListener.
 */
package com.obvetro.client.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.MultipleAccountsModel
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.widget.MyProgressBar
import com.nostra13.universalimageloader.core.ImageLoader

class MultipleAccountsAdapter(
    val activityBase: ActivityBase,
    val modelList: ArrayList<MultipleAccountsModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, taps on rows, the add row and remove buttons do nothing, because every
     * call uses a safe call.
     */
    var itemClickListener: ItemClickListener? = null

    /**
     * Compared with ==, so only a list of exactly this size swaps the add row for the footer.
     */
    val MAX_COUNT = 5 // 最多能添加的账号数量
    /**
     * -1 means no login is in progress. Any value above -1 marks that data row as logging in and
     * disables every data row and the add row. Changing it does not redraw anything: rows pick it
     * up when they are rebound.
     */
    var loggingIndex = -1
    // 是否为编辑模式
    var edit = false
        set(value) {
            // Only recomputes the extra-row flags. Rows already on screen keep their old look
            // until they are rebound.
            field = value
            notifyAddAndFooter()
        }

    init {
        notifyAddAndFooter()
    }

    // region 视图类型
    private val TYPE_DATA = 1
    private val TYPE_ADD = 2
    private val TYPE_FOOTER = 3
    // endregion

    // 是否显示添加布局
    private var showAdd = false
    // 是否显示尾布局
    private var showFooter = false

    // region 添加及底布局逻辑

    /**
     * 改变添加及底布局的显示状态：达到最大数量时只显示底布局，否则非编辑模式下显示添加布局
     */
    fun notifyAddAndFooter() {
        // For example, 5 accounts gives no add row and a footer, so there are 6 items. 3 accounts
        // outside edit mode gives an add row and no footer, so there are 4 items. 3 accounts in
        // edit mode gives 3 items.
        if (modelList.size == MAX_COUNT) {
            showAdd = false
            showFooter = true
        } else {
            showAdd = !edit
            showFooter = false
        }
    }
    // endregion

    override fun getItemViewType(position: Int): Int {
        // Data rows fill positions 0 to size-1. Position == size is the add row when it is shown.
        // Anything after that is the footer.
        return if (position < modelList.size) {
            TYPE_DATA
        } else if (showAdd && position == modelList.size) {
            TYPE_ADD
        } else {
            TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_DATA) {
            val view =
                LayoutInflater.from(activityBase).inflate(R.layout.item_multiple_accounts, parent, false)
            // Each view type gets its own layout. Views are inflated without attaching them to
            // parent, as RecyclerView requires.
            DataViewHolder(view)
        } else if (viewType == TYPE_ADD) {
            val view =
                LayoutInflater.from(activityBase).inflate(R.layout.item_multiple_accounts_add, parent, false)
            AddViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(activityBase).inflate(R.layout.item_multiple_accounts_footer, parent, false)
            FooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception while binding is printed and swallowed, so a row that fails stays partly
        // bound instead of crashing the list.
        try {
            if (holder is BaseViewHolder)
                holder.onBindViewHolder(position)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Equals the data rows plus one for each extra row that is shown. At most one extra row is
     * ever shown, because the two flags are never both true.
     */
    override fun getItemCount() =
        modelList.size + (if (showAdd) 1 else 0) + (if (showFooter) 1 else 0)

    /**
     * Every holder binds from a position and reapplies its day or night resources.
     */
    private abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBindViewHolder(position: Int)
        abstract fun setResourceByIsNightMode()
    }

    private inner class DataViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and reused on every rebind.
         */
        private val ivPhoto by lazy { itemView.findViewById<ImageView>(R.id.iv_photo) }
        private val tvName by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        private val tvSelected by lazy { itemView.findViewById<TextView>(R.id.tv_selected) }
        private val llLogging by lazy { itemView.findViewById<LinearLayout>(R.id.ll_logging) }
        private val mpbLogging by lazy { itemView.findViewById<MyProgressBar>(R.id.mpb_logging) }
        private val tvLogging by lazy { itemView.findViewById<TextView>(R.id.tv_logging) }
        private val tvRemove by lazy { itemView.findViewById<TextView>(R.id.tv_remove) }

        /**
         * Row state has a fixed order of precedence: a login in progress first, then edit mode,
         * then whether this account is the selected one.
         */
        override fun onBindViewHolder(position: Int) {
            val model = modelList[position]
            val userInfoModel = model.userInfoModel

            // Loads the avatar with rounded corners of 20dp, converted to pixels for this
            // activity.
            ImageLoader.getInstance()
                .displayImage(
                    userInfoModel.userHead,
                    ivPhoto,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase, 20f))
                )
            tvName.text = userInfoModel.nickName
            // During a login, only the logging row stays fully opaque and shows its progress area.
            // Other rows are dimmed to 0.3 and all rows are disabled.
            if (loggingIndex > -1) {
                if (loggingIndex == position) {
                    itemView.alpha = 1f
                    llLogging.visibility = View.VISIBLE
                    tvSelected.visibility = View.GONE
                    tvRemove.visibility = View.GONE
                } else {
                    itemView.alpha = 0.3f
                    llLogging.visibility = View.GONE
                    tvSelected.visibility = View.GONE
                    tvRemove.visibility = View.GONE
                }
                itemView.isEnabled = false
            } else {
                // In edit mode the selected account is dimmed and marked, with no remove button,
                // while every other row shows remove. All rows are disabled.
                if (edit) {
                    if (model.isSelected) {
                        itemView.alpha = 0.3f
                        llLogging.visibility = View.GONE
                        tvSelected.visibility = View.VISIBLE
                        tvRemove.visibility = View.GONE
                    } else {
                        itemView.alpha = 1f
                        llLogging.visibility = View.GONE
                        tvSelected.visibility = View.GONE
                        tvRemove.visibility = View.VISIBLE
                    }
                    itemView.isEnabled = false
                } else {
                    // In normal mode only the selected row is disabled. Other rows stay enabled so
                    // they can be tapped to switch.
                    itemView.alpha = 1f
                    if (model.isSelected) {
                        llLogging.visibility = View.GONE
                        tvSelected.visibility = View.VISIBLE
                        tvRemove.visibility = View.GONE
                        itemView.isEnabled = false
                    } else {
                        llLogging.visibility = View.GONE
                        tvSelected.visibility = View.GONE
                        tvRemove.visibility = View.GONE
                        itemView.isEnabled = true
                    }
                }
            }

            // The position is captured at bind time, so rows must be rebound after modelList
            // changes for this index to match.
            itemView.setOnClickListener {
                itemClickListener?.switch(position)
            }

            // The remove button is only visible in edit mode on rows that are not selected.
            tvRemove.setOnClickListener {
                itemClickListener?.delete(position)
            }

            // 设置主题
            setResourceByIsNightMode()
        }

        override fun setResourceByIsNightMode() {
            try {
                // The value "0" picks the day resources, and any other value picks the night ones.
                if (activityBase.IsNightMode == "0") {
                    itemView.setBackgroundResource(R.drawable.shape_item_account_bg)
                    tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                    tvLogging.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                    mpbLogging.setColor(activityBase.resources.getColor(R.color.text_tip))
                } else {
                    itemView.setBackgroundResource(R.drawable.shape_item_account_bg_1)
                    tvName.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                    tvLogging.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    mpbLogging.setColor(activityBase.resources.getColor(R.color.text_tip_night))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private inner class AddViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            // The add row is dimmed and disabled while a login is in progress.
            if (loggingIndex > -1) {
                itemView.alpha = 0.3f
                itemView.isEnabled = false
            } else {
                itemView.alpha = 1f
                itemView.isEnabled = true
            }

            itemView.setOnClickListener {
                itemClickListener?.add()
            }

            // 设置主题
            setResourceByIsNightMode()
        }

        override fun setResourceByIsNightMode() {
            if (activityBase.IsNightMode == "0")
                itemView.setBackgroundResource(R.drawable.shape_item_account_bg)
            else
                itemView.setBackgroundResource(R.drawable.shape_item_account_bg_1)

        }
    }

    private inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val tvText: TextView by lazy { itemView.findViewById(R.id.tv_text) }

        /**
         * The footer has no data to bind.
         */
        override fun onBindViewHolder(position: Int) {

        }

        override fun setResourceByIsNightMode() {
            // Colours the footer text for the day theme ("0") or the night theme.
            if (activityBase.IsNightMode == "0")
                tvText.setTextColor(activityBase.resources.getColor(R.color.text_tip))
            else
                tvText.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
        }
    }

    /**
     * add comes from the add row, delete from a row's remove button, and switch from a tap on the
     * row itself. The positions passed are indexes into modelList.
     */
    interface ItemClickListener {
        fun add()
        fun delete(position: Int)
        fun switch(position: Int)
    }
}
