/*
 * Shows groups of articles as a two-level list, with one outer row per inner list of modelList and
 * a nested RecyclerView in each row driven by ItemAdapter. Each inner row shows an article's
 * title, tags, read count and time, plus a selector that flips the model's own isSelected flag.
 * The flags live on the shared ArticleClearModel objects, so getSelectedCount walks every group to
 * enforce a cap of 100, and the listener is told after each accepted toggle. Colors and drawables
 * are chosen on every bind from activityBase.IsNightMode, where "0" picks the day resources.
 */
package com.obvetro.client.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ArticleClearModel
import com.obvetro.client.util.ArticleLaunchUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnItemSelectStateChangedListener

/**
 * modelList is held by reference and never copied, so selection flags set here are seen by any
 * caller holding the same model objects.
 */
class ArticleClearAdapter(val activityBase: ActivityBase, val modelList: List<List<ArticleClearModel>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called only after a toggle actually changes a flag, not when the 100-item cap blocks the
     * tap; when null, nobody is told.
     */
    var onItemSelectStateChangedListener: OnItemSelectStateChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activityBase).inflate(R.layout.item_article_clear, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is MyViewHolder) {
                holder.onBindViewHolder(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // One outer row per group, so an empty inner list still yields a row whose nested list
        // shows nothing.
        return modelList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rvList by lazy { itemView.findViewById<RecyclerView>(R.id.rv_list) }
        private val vDivider by lazy { itemView.findViewById<View>(R.id.v_divider) }

        fun onBindViewHolder(position: Int) {

            // A fresh ItemAdapter and LinearLayoutManager are attached on every bind, so a
            // recycled outer row never keeps the previous group's adapter.
            val itemAdapter = ItemAdapter(modelList[position])
            rvList.adapter = itemAdapter
            rvList.layoutManager = LinearLayoutManager(activityBase)

            if (activityBase.IsNightMode == "0") {
                vDivider.setBackgroundColor(Color.parseColor("#f8f8f7"))
            } else {
                vDivider.setBackgroundColor(Color.parseColor("#0c0f13"))
            }

        }

    }

    /**
     * Declared inner so its holders can reach activityBase, the listener and getSelectedCount of
     * the outer adapter.
     */
    inner class ItemAdapter(val articleList: List<ArticleClearModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activityBase).inflate(R.layout.item_article_clear_item, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                holder.onBindViewHolder(position)
            }
        }

        override fun getItemCount(): Int {
            return articleList.size
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val vDivider1 by lazy { itemView.findViewById<View>(R.id.v_divider1) }
            private val vDivider2 by lazy { itemView.findViewById<View>(R.id.v_divider2) }
            private val vDivider3 by lazy { itemView.findViewById<View>(R.id.v_divider3) }

            private val ivSelector by lazy { itemView.findViewById<AppCompatImageView>(R.id.iv_selector) }
            private val rlSelector by lazy { itemView.findViewById<RelativeLayout>(R.id.rl_selector) }

            private val llContent by lazy { itemView.findViewById<LinearLayoutCompat>(R.id.ll_content) }
            private val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
            private val tvOriginal by lazy { itemView.findViewById<TextView>(R.id.tv_original) }
            private val tvPermission by lazy { itemView.findViewById<TextView>(R.id.tv_permission) }
            private val tvReadNum by lazy { itemView.findViewById<TextView>(R.id.tv_read_num) }
            private val tvTime by lazy { itemView.findViewById<TextView>(R.id.tv_time) }
            private val vDivider4 by lazy { itemView.findViewById<View>(R.id.v_divider4) }


            /**
             * Divider visibility depends on position. The first row hides vDivider1, the last
             * hides vDivider3 and removes vDivider4, and middle rows show all three. With one
             * article, position 0 takes the first branch, so that lone row keeps vDivider4
             * visible.
             */
            fun onBindViewHolder(position: Int) {
                if (position == 0) {
                    vDivider1.visibility = View.INVISIBLE
                    vDivider3.visibility = View.VISIBLE
                    vDivider4.visibility = View.VISIBLE
                } else if (position == itemCount - 1) {
                    vDivider1.visibility = View.VISIBLE
                    vDivider3.visibility = View.INVISIBLE
                    vDivider4.visibility = View.GONE
                } else {
                    vDivider1.visibility = View.VISIBLE
                    vDivider3.visibility = View.VISIBLE
                    vDivider4.visibility = View.VISIBLE
                }

                // Each branch below sets visibility explicitly, so a recycled holder never keeps
                // tags or counters from the article it showed before.
                val model = articleList[position]

                ivSelector.isSelected = model.isSelected
                ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle, model.artType, model.articleTitle, 16, 20)
                // original 1 and 2 both show the tag but with different text; every other value
                // hides it.
                when (model.original) {
                    1 -> {
                        tvOriginal.visibility = View.VISIBLE
                        tvOriginal.text = "原创"
                    }
                    2 -> {
                        tvOriginal.text = "原创审核中"
                        tvOriginal.visibility = View.VISIBLE
                    }
                    else -> {
                        tvOriginal.visibility = View.GONE
                    }
                }
                // permission 0 hides the tag and uses the theme title color; any other value shows
                // the tag and colors the title red.
                when (model.permission) {
                    0 -> {
                        tvPermission.visibility = View.GONE
                        if (activityBase.IsNightMode == "0") {
                            tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        } else {
                            tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                        }
                    }
                    else -> {
                        tvPermission.visibility = View.VISIBLE
                        tvTitle.setTextColor(Color.parseColor("#FF6562"))
                    }
                }

                when (position) {
                    0 -> {
                        if (activityBase.IsNightMode == "0") {
                            tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                        } else {
                            tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                        }
                    }
                    else -> {
                        tvTitle.setTextColor(Color.parseColor("#FF6562"))
                    }
                }
                tvTime.text = CommClass.GetShowTime(model.saveDate)


                // A read count of zero or less hides the counter instead of showing a zero.
                if (model.readNum > 0) {
                    tvReadNum.text = "${model.readNum}阅读"
                    tvReadNum.visibility = View.VISIBLE
                } else {
                    tvReadNum.visibility = View.GONE
                }

                // The count covers every group, not just this one. For example, with 100 already
                // selected, tapping an unselected article shows the dialog and changes nothing.
                // Tapping an already selected article still deselects it, leaving 99.
                rlSelector.setOnClickListener {
                    if (getSelectedCount() >= 100 && !model.isSelected) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "一次最多选中100篇文章，重复文章较多时可分多次删除", "我知道了")
                    } else {
                        // The flag is written straight onto the shared model, which is what
                        // getSelectedCount later reads.
                        model.isSelected = !model.isSelected
                        // Only this group's nested list is redrawn; other groups keep their views,
                        // which stay correct because their flags did not change.
                        notifyDataSetChanged()
                        onItemSelectStateChangedListener?.onItemSelectStateChanged()
                    }
                }

                // The same articleID is sent under both artID and itemid, and artType is passed on
                // to ArticleLaunchUtil alongside the intent.
                llContent.setOnClickListener {
                    val intent = Intent()
                    intent.putExtra("artID", model.articleID)
                    intent.putExtra("itemid", model.articleID)
                    intent.putExtra("cid", "-70")
                    intent.putExtra("art", "searchart")
                    intent.putExtra("cFrom", "searchart")
                    intent.putExtra("fatherActivityNameMyLibra", "")
                    ArticleLaunchUtil.launch(activityBase, intent, model.artType)
                }


                // Theme colors and drawables are applied last on every bind, so a recycled row
                // always matches the current IsNightMode value.
                if (activityBase.IsNightMode == "0") {
                    tvOriginal.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                    tvPermission.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                    tvTime.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                    tvOriginal.setBackgroundResource(R.drawable.shape_e5_1px)
                    tvPermission.setBackgroundResource(R.drawable.shape_e5_1px)
                    vDivider1.setBackgroundResource(R.color.line)
                    vDivider2.setBackgroundResource(R.color.line)
                    vDivider3.setBackgroundResource(R.color.line)
                    vDivider4.setBackgroundResource(R.color.line)
                    ivSelector.setImageResource(R.drawable.selector_recharge)
                } else {
                    tvOriginal.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    tvPermission.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    tvTime.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    tvOriginal.setBackgroundResource(R.drawable.shape_49_1px)
                    tvPermission.setBackgroundResource(R.drawable.shape_49_1px)
                    vDivider1.setBackgroundResource(R.color.line_night)
                    vDivider2.setBackgroundResource(R.color.line_night)
                    vDivider3.setBackgroundResource(R.color.line_night)
                    vDivider4.setBackgroundResource(R.color.line_night)
                    ivSelector.setImageResource(R.drawable.selector_recharge_1)
                }
            }
        }


    }

    /**
     * Counts selected models across every group. The cost grows with the total number of articles,
     * and it runs on each selector tap.
     */
    fun getSelectedCount(): Int {

        var count = 0
        for (list in modelList) {
            for (model in list) {
                if (model.isSelected) {
                    count++
                }
            }
        }

        return count

    }

}
