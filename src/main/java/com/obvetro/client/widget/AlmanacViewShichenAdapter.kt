/*
 * Binds strings into item_almanac_shichen rows and marks one selected: the row whose position
 * equals a two-hour slot computed once from the view calendar's hour. Every row tap opens
 * AlmanacTimeActivity for the model's date.
 */
package com.obvetro.client.widget

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.AlmanacTimeActivity
import com.obvetro.client.model.AlmanacModel

import java.util.Calendar

/**
 * 时辰适配器
 */
class AlmanacViewShichenAdapter(view: AlmanacView, list: ArrayList<String>, model: AlmanacModel) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_almanac_shichen,
        list
    ) {
    val h: Int
    /**
     * Slot 0 spans hours 23 and 0; later pairs follow, so h=1 or 2 gives 1, h=3 gives 2, h=22
     * gives 11.
     */
    val currentShichen: Int

    private val onClickListener: View.OnClickListener

    init {
        h = view.calendar[Calendar.HOUR_OF_DAY]
        currentShichen = if (h == 23 || h == 0) {
            0
        } else {
            (h - 1) / 2 + 1
        }

        // One listener shared by all rows, so every tap launches the same date whatever the
        // position.
        onClickListener = View.OnClickListener {
            AlmanacTimeActivity.launch(
                view.activityBase,
                model.date
            )
        }
    }

    /**
     * Selection compares against the slot fixed at construction, so later calendar changes do not
     * move it.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tv_content)
            .apply {
                text = item
                isSelected = (currentShichen == holder.layoutPosition)
            }
        holder.itemView.setOnClickListener(onClickListener)
    }

}
