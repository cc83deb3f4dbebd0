/*
 * Shows a list of FolderSearchModel entries in a RecyclerView, one row per model, all using the
 * same row layout. The inner ViewHolder does the binding. It reads the model at its position from
 * the shared modelList and the activity's IsNightMode flag, then sets the icon, count, highlighted
 * name, selection styling and theme colours. Row clicks pass the view and position to the listener
 * given to setOnItemClickListener. That call must come before any click, because reading an unset
 * lateinit property throws.
 */
package com.obvetro.client.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.FolderSearchModel
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.api.OnItemClickListener

class FolderSearchAdapter(
    var activityBase: ActivityBase,
    var modelList: List<FolderSearchModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers pass this adapter-scoped type, which adds nothing to the widget interface it
     * extends.
     */
    interface OnItemClickListener : com.obvetro.client.widget.api.OnItemClickListener

    private lateinit var onItemClickListener: OnItemClickListener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
    /**
     * This flag is read only while a row is bound, so rows already on screen change only after a
     * rebind.
     */
    var showDirect = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activityBase).inflate(R.layout.item_essay_folder, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ViewHolder, so this check always passes here.
        if (holder is ViewHolder) {
            holder.onBindViewHolder(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBindViewHolder(position: Int) {
            val model: FolderSearchModel = modelList[position]

            // An isVisible of 0 picks the private icon, and any other value picks the normal icon.
            if (model.isVisible == 0) itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.node_edit_private)
            else itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.node_edit)
            itemView.findViewById<TextView>(R.id.tv_readnum).text = model.num.toString()
            itemView.findViewById<TextView>(R.id.tv_name).text = StringUtil.markHighlight(model.categoryName, model.highlight)

            // The position is captured at bind time, so a click reports the position the row had
            // when it was last bound.
            itemView.setOnClickListener {
                if (onItemClickListener != null) onItemClickListener.onItemClick(this.itemView, position)
            }
            // Both branches set the same three properties because recycled rows keep their earlier
            // state. A selected row hides its count, and an unselected row shows it again and
            // clears the check background.
            if (model.isSelected) { //已选中
                itemView.findViewById<RelativeLayout>(R.id.layout_rel_category).setBackgroundColor(Color.parseColor("#4d6DCD96"))
                itemView.findViewById<TextView>(R.id.tv_readnum).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_check).setBackgroundResource(R.drawable.checkedfodler)
            } else {
                // The string "0" picks the plain resources, and any other value picks the "_1" and
                // night variants.
                if (activityBase.IsNightMode == "0") itemView.findViewById<RelativeLayout>(R.id.layout_rel_category).setBackgroundResource(R.drawable.listview_bg)
                else itemView.findViewById<RelativeLayout>(R.id.layout_rel_category).setBackgroundResource(R.drawable.listview_bg_1)
                itemView.findViewById<TextView>(R.id.tv_readnum).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_check).background = null
            }
            if (activityBase.IsNightMode == "0") {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(activityBase.resources.getColor(R.color.tree_tit))
                itemView.findViewById<TextView>(R.id.tv_readnum).setTextColor(activityBase.resources.getColor(R.color.color_80))

                itemView.findViewById<View>(R.id.v_divider).setBackgroundColor(-0x272728)

                itemView.findViewById<ImageView>(R.id.iv_direct).setImageResource(R.drawable.direct_no_frame)

            } else {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                itemView.findViewById<TextView>(R.id.tv_readnum).setTextColor(activityBase.resources.getColor(R.color.text_tip_night))

                itemView.findViewById<View>(R.id.v_divider).setBackgroundResource(R.color.line_night)

                itemView.findViewById<ImageView>(R.id.iv_direct).setImageResource(R.drawable.direct_no_frame_1)
            }

            // Visibility is set either way so that a recycled row cannot keep the arrow state of
            // its previous model.
            if (showDirect) itemView.findViewById<ImageView>(R.id.iv_direct).visibility = View.VISIBLE
            else itemView.findViewById<ImageView>(R.id.iv_direct).visibility = View.GONE
        }

    }

}
