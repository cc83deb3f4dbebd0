/*
 * Lists article crawl jobs from clawList in a plain RecyclerView adapter. Each row shows the
 * title, URL, grab time and a status label. onCreateViewHolder inflates item_claw_list, and
 * onBindViewHolder hands the position to the inner ViewHolder. The ViewHolder reads clawList and
 * activityBase directly from the outer adapter, and it reports row taps through the optional
 * onItemClickListener.
 */
package com.obvetro.client.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.CrawLingModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.widget.api.OnItemClickListener

class ClawListAdapter(val activityBase:ActivityBase,var clawList:ArrayList<CrawLingModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When this is null, row taps are ignored. It can be set or replaced at any time because it is
     * read when the click happens.
     */
    var onItemClickListener:OnItemClickListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(activityBase).inflate(R.layout.item_claw_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return clawList.size
    }

    /**
     * Only the inner ViewHolder type is ever created, so this type check always passes for holders
     * from onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder){
            holder.onBindViewHolder(position)
        }
    }

    /**
     * The holder is inner so it can reach clawList, activityBase and onItemClickListener. It does
     * not cache its views, so findViewById runs on every bind.
     */
    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBindViewHolder(position:Int){
            // position comes from onBindViewHolder and must be within clawList. get throws
            // IndexOutOfBoundsException if the list shrinks without the adapter being notified.
            val clawListModel=clawList.get(position)
            itemView.findViewById<TextView>(R.id.tvTitle).setText(clawListModel!!.title)
            itemView.findViewById<TextView>(R.id.tvInfo).setText(clawListModel!!.url)
            itemView.findViewById<TextView>(R.id.tvTime).setText(CommClass.GetShowTime(clawListModel!!.grabTime.toString()))
            // Status 1 shows the saved label in green regardless of the theme.
            if (clawListModel!!.status == 1) {
                itemView.findViewById<TextView>(R.id.tvStatus).setText("保存完成")
                itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#11D16D")!!)
            } else {
                // A failure shows the red "failed, auto-deleted" label only after retryCount
                // exceeds 1. Status -1 with retryCount 1 still falls through to the saving label.
                if (clawListModel!!.status == -1 && clawListModel!!.retryCount > 1) {
                    itemView.findViewById<TextView>(R.id.tvStatus).setText("保存失败，自动删除")
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF4E44")!!)
                } else {
                    // Every other case lands here, including unknown status values. Only this
                    // label's text colour follows the night-mode setting.
                    itemView.findViewById<TextView>(R.id.tvStatus).setText("正在保存文章")
                    if(activityBase!!.IsNightMode.equals("0")){
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#8b919b"))
                    }else{
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                    }
                }
            }

            // adapterPosition is read at click time rather than captured at bind time, so the
            // callback gets the row's current position even after items move.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(itemView,adapterPosition)
            }

            // These colours and the status background are applied on every bind. The status
            // drawable is switched between shape_status and shape_status_1 here, after its text
            // colour was already set above.
            if(activityBase!!.IsNightMode.equals("0")){
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(activityBase.resources.getColor(R.color.text_tit))
                itemView.findViewById<TextView>(R.id.tvInfo).setTextColor(activityBase.resources.getColor(R.color.text_tip))
                itemView.findViewById<TextView>(R.id.tvTime).setTextColor(activityBase.resources.getColor(R.color.text_tip))
                itemView.findViewById<View>(R.id.vDivider).setBackgroundResource(R.color.line)
                itemView.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.shape_status)
            }else{
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                itemView.findViewById<TextView>(R.id.tvInfo).setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                itemView.findViewById<TextView>(R.id.tvTime).setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                itemView.findViewById<View>(R.id.vDivider).setBackgroundResource(R.color.line_night)
                itemView.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.shape_status_1)
            }
        }
    }

}
