/*
 * Shows a list of exported files in a RecyclerView, with one extra footer row after the last
 * model. getItemCount adds that row, and getItemViewType marks the last position as the footer.
 * onCreateViewHolder then builds a FooterViewHolder or an ItemViewHolder to match, and
 * onBindViewHolder hands the position to that holder's own onBindViewHolder. The edit and
 * footerViewVisible setters store the flag and request a rebind, and the holders read those flags
 * while binding, so rows only update when the flags are changed through the setters.
 */
package com.obvetro.client.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ExportModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.FileUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.api.BaseViewHolder
import com.obvetro.client.widget.api.OnItemClickListener

class MyExportAdapter(
    val activityBase: ActivityBase,
    val modelList: List<ExportModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional: while it is null, row taps do nothing. Otherwise each tapped row reports its
     * itemView and the position it was bound with.
     */
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Setting it rebinds every row, so each ItemViewHolder shows or hides its selector to match.
     */
    var edit = false
        set(edit) {
            field = edit
            notifyDataSetChanged()
        }

    //是否显示底部footer
    var footerViewVisible = false
        set(visible) {
            // When it turns on, the whole list is refreshed. When it turns off, only the last
            // position is rebound, which getItemViewType makes the footer.
            field = visible
            if (visible){
                notifyDataSetChanged()
            }else{
                val lastPosition = itemCount - 1
                notifyItemChanged(lastPosition)
            }
        }

    private val VIEW_TYPE_FOOTER = -1
    private val VIEW_TYPE_CONTENT = 1
    /**
     * The last position is always the footer. With 3 models itemCount is 4, so positions 0 to 2
     * are content and 3 is the footer. With an empty list, position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) VIEW_TYPE_FOOTER else VIEW_TYPE_CONTENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            val v = LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false)
            return FooterViewHolder(v)
        }
        val v = LayoutInflater.from(activityBase)
            .inflate(R.layout.item_my_export, parent, false)
        return ItemViewHolder(v)
    }

    /**
     * Only holders that extend BaseViewHolder are bound. Both holders created above do, so the
     * binding work happens in their own onBindViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) {
            holder.onBindViewHolder(position)
        }
    }

    override fun getItemCount(): Int {
        // One more than the number of models, for the footer row.
        return modelList.size + 1
    }

    private inner class FooterViewHolder internal constructor(view: View) : BaseViewHolder(view) {
        override fun onBindViewHolder(position: Int) {
            if (footerViewVisible){
                itemView.visibility = View.VISIBLE
            }else{
                // INVISIBLE rather than GONE hides the footer but keeps its space in the layout.
                itemView.visibility = View.INVISIBLE
            }
        }
    }

    private inner class ItemViewHolder internal constructor(itemView: View) :
        BaseViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on first use, and reused on later binds of the
         * recycled holder.
         */
        private val ivSelector by lazy { itemView.findViewById<ImageView>(R.id.iv_selector) }
        private val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
        private val tvDesc by lazy { itemView.findViewById<TextView>(R.id.tv_desc) }
        private val tvTime by lazy { itemView.findViewById<TextView>(R.id.tv_time) }

        private val vDivider by lazy { itemView.findViewById<View>(R.id.v_divider) }

        override fun onBindViewHolder(position: Int) {
            // position is always below modelList.size here, because the last position goes to
            // FooterViewHolder.
            val model = modelList[position]
            if (edit) {
                ivSelector.visibility = View.VISIBLE
            } else {
                ivSelector.visibility = View.GONE
            }
            ivSelector.isSelected = model.isSelected
            // Clears the title left by an earlier binding of this recycled holder. The helper call
            // below then gets the file type and the HTML-decoded title.
            tvTitle.text = ""
            ImageUtil.addDocumentIcoForArticleTit(
                tvTitle,
                model.getFileType(),
                StringUtil.htmlDecode(model.title),
                16,
                20
            )
            // Dividing by a Double keeps the fraction: a fileSize of 1536 gives 1.5, not 1, before
            // formatFileSize1 formats it.
            tvDesc.text = FileUtil.formatFileSize1((model.fileSize / 1024.0))
            tvTime.text = CommClass.GetShowTime(model.exportDate.toString())
            // Both colours depend on the read state and on IsNightMode. The description and the
            // time share detailColor.
            val titColor =
                CommClass.getTextColor(activityBase, model.isRead.toString(), CommClass.ArtListTitle, activityBase.IsNightMode)
            val detailColor =
                CommClass.getTextColor(activityBase, model.isRead.toString(), CommClass.ArtListDetail, activityBase.IsNightMode)
            tvTitle.setTextColor(titColor)
            tvDesc.setTextColor(detailColor)
            tvTime.setTextColor(detailColor)
            // The listener is replaced on every bind, so it reports the position this holder was
            // last bound to.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(
                    itemView,
                    position
                )
            }
            // An IsNightMode of "0" takes the line colour; any other value takes line_night.
            if (activityBase.IsNightMode == "0") {
                vDivider.setBackgroundResource(R.color.line)
            }else{
                vDivider.setBackgroundResource(R.color.line_night)
            }
        }
    }
}
