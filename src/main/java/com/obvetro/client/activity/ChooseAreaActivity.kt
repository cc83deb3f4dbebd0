/*
 * Shows a tree of IndustryModel items, passed in through the intent, as a flat expandable list and
 * returns one chosen item to the caller through a ResultReceiver. onCreate builds the views, then
 * initData stamps every node with its depth and parent, marks the node whose classID matches the
 * passed id and opens its ancestors. dataList is shared state: it starts as the top level and
 * grows or shrinks as branches open and close, and AreaAdapter renders it row by row. Tapping a
 * branch expands or collapses it, tapping a leaf makes it the only selection, and submit searches
 * the tree for the selected node and sends it back.
 */
package com.obvetro.client.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil

/**
 * 选择行业/领域
 */
class ChooseAreaActivity : ActivityBase() {

    /**
     * Title and prompt pick 行业 when this is 1, which is also the value used when the extra is
     * absent, and 领域 for any other value.
     */
    private val verifyType: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    /**
     * Required extra: the !! throws if the caller did not pass one, and the chosen model can only
     * be delivered through this receiver.
     */
    private val resultReceiver: ResultReceiver by lazy {
        intent.getParcelableExtra<ResultReceiver>("receiver")!!
    }

    @Suppress("UNCHECKED_CAST")
    private val dataList: ArrayList<IndustryModel> by lazy {
        // Copied into a new top-level list, so inserting and removing rows changes this copy
        // rather than the list read from the extra; the nested data lists are the same objects.
        ArrayList(intent.getSerializableExtra("data") as ArrayList<IndustryModel>)
    }

    private val defaultId: String by lazy {
        // An empty string means no preselection because setDefault returns at once; a missing
        // extra makes !! throw, and setDefault's catch swallows that.
        intent.getStringExtra("id")!!
    }

    //region View
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container) }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rl_head) }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.iv_close) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val tvSubmit: TextView by lazy { findViewById(R.id.tv_submit) }
    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }
    //endregion

    private var adapter: AreaAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Order matters: levels and parents must be set before setDefault, because openBranch walks
     * parent links and rows are indented by level; the adapter is attached last, so it sees
     * dataList already expanded down to the default.
     */
    private fun initData() {
        try {
            setLevel(1, dataList)
            setParent(null, dataList)
            setDefault(dataList)
            if (verifyType == 1) {
                tvTitle.text = "选择行业"
            } else {
                tvTitle.text = "选择领域"
            }
            rvList.layoutManager = LinearLayoutManager(activity)
            adapter = AreaAdapter()
            rvList.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first search for the node whose classID equals defaultId. On a match it marks the node
     * selected, makes the submit button fully opaque, opens its chain of ancestors and stops
     * scanning the current level. A recursive call returning does not stop the caller's loop.
     */
    private fun setDefault(list: ArrayList<IndustryModel>) {
        try {
            if (TextUtils.isEmpty(defaultId)) return
            for (model in list) {
                if (model.classID == defaultId) {
                    model.isSelected = true
                    tvSubmit.alpha = 1f
                    if (model.parent != null) {
                        openBranch(model.parent)
                    }
                    return
                } else {
                    if (!CommClass.isEmptyList(model.data)) {
                        setDefault(model.data!!)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recurses to the root first, so ancestors are inserted before descendants: for A > B > C, A's
     * children go in after A, and then B, which is now in dataList, gets its children after it.
     * indexOf needs the parent to be present already.
     */
    private fun openBranch(parent: IndustryModel?) {
        if (parent == null) return
        openBranch(parent.parent)
        // Nodes that are already open are skipped, so their children are not inserted a second
        // time.
        if (!parent.isOpened) {
            dataList.addAll(dataList.indexOf(parent) + 1, parent.data!!)
            parent.isOpened = true
        }
    }

    /**
     * Links every node to its direct parent; top-level nodes get null, and that null ends
     * openBranch's upward walk.
     */
    private fun setParent(parent: IndustryModel?, list: ArrayList<IndustryModel>) {
        try {
            for (model in list) {
                model.parent = parent
                if (!CommClass.isEmptyList(model.data)) {
                    setParent(model, model.data!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth starts at 1 for top-level nodes; rows are indented 16dp per level, so a level-3 node
     * gets 48dp.
     */
    private fun setLevel(level: Int, list: ArrayList<IndustryModel>) {
        try {
            for (model in list) {
                model.level = level
                if (!CommClass.isEmptyList(model.data)) {
                    setLevel(level + 1, model.data!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            setContentView(R.layout.layout_choose_area)
            initBaseUI()
            // Applies the theme once the views exist; adapter is still null at this point, so the
            // notify in the override is skipped.
            setResourceByIsNightMode(IsNightMode)

            ivClose.setOnClickListener {
                finish()
            }
            tvSubmit.setOnClickListener {
                try {
                    // Searches the whole tree, not only the visible rows, so a selection inside a
                    // collapsed branch is still found.
                    val model = findSelectModel(dataList)
                    if (model == null) {
                        if (verifyType == 1) {
                            ShowTiShi("请选择行业", DEFAULT_SHOW_TIME)
                        } else {
                            ShowTiShi("请选择领域", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        //把选中的数据回传给之前的页面
                        val bundle = Bundle()
                        bundle.putSerializable("model", model)
                        resultReceiver.send(Activity.RESULT_OK, bundle)
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pre-order depth-first search that returns the first selected node, or null. Tapping a leaf
     * clears every other selection first, so one node is expected.
     */
    private fun findSelectModel(list: ArrayList<IndustryModel>): IndustryModel? {
        for (model in list) {
            if (model.isSelected) {
                return model
            } else {
                if (!CommClass.isEmptyList(model.data)) {
                    val temp = findSelectModel(model.data!!)
                    if (temp != null) return temp
                }
            }
        }
        return null
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun setResourceByIsNightMode(s: String?) {
        super.setResourceByIsNightMode(s)
        try {
            if (s == "0") {
                clContainer.setBackgroundResource(R.color.color_container_bg)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
            } else {
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
            }

            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AreaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.item_verify_area, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MyViewHolder) {
                holder.onBindViewHolder(position)
            }
        }

        override fun getItemCount(): Int {
            // Counts only visible rows, because dataList holds exactly the flattened, currently
            // expanded part of the tree.
            return dataList.size
        }

        private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            //region View
            private val ivIcon: AppCompatImageView by lazy { itemView.findViewById(R.id.iv_icon) }
            private val tvName: TextView by lazy { itemView.findViewById(R.id.tv_name) }
            private val ivSelector: AppCompatImageView by lazy { itemView.findViewById(R.id.iv_selector) }
            private val vDivider: View by lazy { itemView.findViewById(R.id.v_divider) }
            //endregion

            fun onBindViewHolder(position: Int) {
                val model = dataList[position]
                // The icon's selected state shows whether the branch is open.
                ivIcon.isSelected = model.isOpened
                if (model.isSelected) {
                    ivSelector.visibility = View.VISIBLE
                } else {
                    ivSelector.visibility = View.GONE
                }
                tvName.text = model.className
                val params = tvName.layoutParams as ViewGroup.MarginLayoutParams
                // Indent grows with depth: a level-2 row starts at 32dp, and a level-2 leaf
                // without an icon gets 32 + 14 = 46dp.
                params.leftMargin = DensityUtil.dip2px(activity, 16f * model.level)
                if (CommClass.isEmptyList(model.data)) {
                    ivIcon.visibility = View.GONE
                    params.leftMargin += DensityUtil.dip2px(activity, 14f)
                } else {
                    ivIcon.visibility = View.VISIBLE
                }

                // The listener is set again on every bind and captures this row's model; positions
                // are read from adapterPosition at click time, because insertions above shift
                // rows.
                itemView.setOnClickListener {
                    if (!CommClass.isEmptyList(model.data)) {
                        if (model.isOpened) {
                            // collapse returns how many rows it took out of dataList.
                            val removed = collapse(model)
                            // The visible descendants sit directly after their parent, so they
                            // occupy the range from position + 1 with a length equal to their count.
                            notifyItemRangeRemoved(adapterPosition + 1, removed)
                            model.isOpened = false
                            notifyItemChanged(adapterPosition)
                        } else {
                            // Only the direct children are inserted, directly after this row.
                            dataList.addAll(adapterPosition + 1, model.data!!)
                            notifyItemRangeInserted(adapterPosition + 1, model.data!!.size)
                            model.isOpened = true
                            notifyItemChanged(adapterPosition)
                        }
                    } else {
                        cancelSelect(dataList)
                        model.isSelected = true
                        tvSubmit.alpha = 1f
                        // Full refresh, because the previously selected row may be anywhere in the
                        // list.
                        notifyDataSetChanged()
                    }
                }

                // Colours follow the same day/night rule as setResourceByIsNightMode.
                if (IsNightMode == "0") {
                    vDivider.setBackgroundResource(R.color.line)
                    tvName.setTextColor(resources.getColor(R.color.text_tit))
                    ivIcon.setColorFilter(resources.getColor(R.color.text_tit))
                } else {
                    vDivider.setBackgroundResource(R.color.line_night)
                    tvName.setTextColor(resources.getColor(R.color.text_tit_night))
                    ivIcon.setColorFilter(resources.getColor(R.color.text_tit_night))
                }
            }

            /**
             * Removes every visible descendant of model and returns how many rows disappeared:
             * with 3 children, one of them open with 2 children, it returns 3 + 2 = 5. Open
             * children are collapsed first, so their own rows leave dataList too, and each closed
             * node ends with isOpened false.
             */
            private fun collapse(model: IndustryModel): Int {
                var count = model.data!!.size
                for (child in model.data!!) {
                    if (child.isOpened && !CommClass.isEmptyList(child.data)) {
                        count += collapse(child)
                    }
                }
                dataList.removeAll(model.data!!)
                model.isOpened = false
                return count
            }

            /**
             * Clears the flag across the whole tree, collapsed branches included, so only the
             * newly tapped node stays selected.
             */
            private fun cancelSelect(list: ArrayList<IndustryModel>) {
                for (model in list) {
                    model.isSelected = false
                    if (!CommClass.isEmptyList(model.data)) {
                        cancelSelect(model.data!!)
                    }
                }
            }
        }
    }
}
