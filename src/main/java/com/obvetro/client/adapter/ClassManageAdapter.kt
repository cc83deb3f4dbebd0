package com.obvetro.client.adapter

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.LoginBack
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.classconfig.MyClassConfigModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.widget.api.OnTouchDragListener
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener
import org.greenrobot.eventbus.EventBus

class ClassManageAdapter(val activityBase: ActivityBase, val allClassList: ArrayList<MyClassConfigModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemMoveListener {

    /**
     * Header and class row view types. Locked big classes get TYPE_CLASS_L.
     */
    private val TYPE_CLASS_S = 1
    private val TYPE_CLASS_L = 2
    private val TYPE_TAB = 4

    // 是否编辑模式
    var edit = false

    // 是否修改数据
    var dataChanged = false

    // 拖动回调，传出被拖动的holder
    var onTouchDragListener: OnTouchDragListener? = null

    /**
     * Rows currently shown below the header. Rebuilt only by setupData from allClassList.
     */
    val classList = ArrayList<MyClassConfigModel>()

    /**
     * In edit mode, classList holds the same instances as allClassList, so subscription toggles
     * and reordering in edit mode write into allClassList's items. Outside edit mode, children are
     * narrowed to subscribed ones on the items returned by CommClass.deepClone, and only big
     * classes with isSubscribe == 1 are kept.
     */
    fun setupData() {
        if (edit) {
            //编辑模式 取未锁定的大类
            classList.clear()
            val tempList: ArrayList<MyClassConfigModel> = ArrayList()
            for (item in allClassList) {
                if (item.classConfigSystemModel.isLock != 1)
                    tempList.add(item)
            }
            classList.addAll(tempList)
        } else {
            //非编辑模式，取出订阅的大类及其被订阅的小类
            classList.clear()
            val tempList: ArrayList<MyClassConfigModel> = ArrayList()
            for (item in CommClass.deepClone(allClassList) as ArrayList<MyClassConfigModel>) {
                if (item.isSubscribe == 1) {
                    tempList.add(item)
                    val tempChild: ArrayList<MyClassConfigModel> = ArrayList()
                    for (child in item.children) {
                        if (child.isSubscribe == 1) {
                            tempChild.add(child)
                        }
                    }
                    item.children = tempChild
                }
            }
            classList.addAll(tempList)
        }
        // A full refresh is needed because both the row set and the header text change with edit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_CLASS_S || viewType == TYPE_CLASS_L) {
            val view =
                LayoutInflater.from(activityBase).inflate(R.layout.item_class_manage, parent, false)
            return ClassViewHolder(view)
        } else {
            val view = LayoutInflater.from(activityBase)
                .inflate(R.layout.item_class_manage_tab, parent, false)
            return TabViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // Row 0 is always the header. Class rows follow at classList index + 1. An empty classList
        // shows nothing at all, not even the header.
        return if (CommClass.isEmptyList(classList)) 0 else classList.size + 1
    }

    /**
     * ClassViewHolder indexes classList, so the header row is subtracted. TabViewHolder keeps the
     * raw adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ClassViewHolder -> holder.onBindViewHolder(position - 1)
            is TabViewHolder -> holder.onBindViewHolder(position)
        }
    }

    /**
     * Only position 0 is a header. Locked and unlocked big classes get different view types but
     * inflate the same layout, so their holders are never mixed across lock state.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_TAB
        }
        val data = classList[position - 1]
        return if (data.classConfigSystemModel.isLock == 1) {
            TYPE_CLASS_L
        } else {
            TYPE_CLASS_S
        }
    }

    inner class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        OnDragVHListener {
        var myClassConfigModel: MyClassConfigModel? = null
        /**
         * Each class row owns its own 4-column grid and children adapter, rebound to the current
         * big class on every bind.
         */
        private val gridLayoutManager = GridLayoutManager(activityBase, 4)
        private val adapter = ChildrenAdapter()

        // 小类格子之间的间距
        private val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // 5dp on every side of each tile, so neighbouring tiles end up 10dp apart.
                val space = DensityUtil.dip2px(activityBase, 5f)
                outRect.set(space, space, space, space)
            }
        }

        // 小类在大类内部的拖动排序
        private val itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Returning no flags outside edit mode makes the long press a no-op, even
                    // though long-press drag stays enabled.
                    if (!edit) {
                        return makeMovementFlags(0, 0)
                    }
                    val dragFlags =
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    return makeMovementFlags(dragFlags, 0)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }

                // During the idle state viewHolder can be null, so only an active drag or swipe
                // reaches onItemSelected. clearView undoes the highlight.
                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is OnDragVHListener) {
                        viewHolder.onItemSelected()
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                    if (viewHolder is OnDragVHListener) {
                        viewHolder.onItemFinish()
                    }
                }

                override fun isLongPressDragEnabled(): Boolean {
                    return true
                }

                override fun isItemViewSwipeEnabled(): Boolean {
                    return false
                }
            })

        init {
            itemView.findViewById<RecyclerView>(R.id.rvChildren).layoutManager = gridLayoutManager
            itemView.findViewById<RecyclerView>(R.id.rvChildren).adapter = adapter
            itemView.findViewById<RecyclerView>(R.id.rvChildren).addItemDecoration(itemDecoration)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun onItemSelected() {
            // An IsNightMode of "0" picks the first set of resources, and any other value picks
            // the night set.
            if (activityBase.IsNightMode == "0") {
                itemView.setBackgroundResource(R.drawable.bg_drag)
            } else {
                itemView.setBackgroundResource(R.drawable.bg_drag_1)
            }
            ClickStatUtil.stat("53-21-26")
        }

        override fun onItemFinish() {
            itemView.background = null
        }

        /**
         * Any failure during bind is only printed, leaving the row partly bound.
         */
        fun onBindViewHolder(position: Int) {
            try {
                myClassConfigModel = classList[position]
                myClassConfigModel?.let { bigClass ->
                    itemView.findViewById<TextView>(R.id.tvClassName).text =
                        bigClass.classConfigSystemModel.className

                    // Only acts outside edit mode on a subscribed big class: posts event 77 with
                    // it and closes the screen. In edit mode the same view starts drags instead.
                    itemView.findViewById<LinearLayout>(R.id.llMove).setOnClickListener {
                        if (!edit && myClassConfigModel?.isSubscribe == 1) {
                            EventBus.getDefault().post(
                                EventModel.Builder<Any>().bindEventCode(77)
                                    .bindData(myClassConfigModel).build()
                            )
                            activityBase.finish()
                        }
                    }

                    val childList = bigClass.children
                    // A big class with no children is shown as its own single tile. The add
                    // changes bigClass.children in place, so the big class stays in its own
                    // children on every later bind and in any list that shares this instance.
                    if (CommClass.isEmptyList(childList)) {
                        childList.add(myClassConfigModel!!)
                    }
                    // Children must be an ArrayList for ChildrenAdapter to reorder it in place.
                    adapter.classList = childList as ArrayList<MyClassConfigModel>
                    adapter.bigClass = myClassConfigModel!!
                    adapter.notifyDataSetChanged()

                    // Runs on every bind. ItemTouchHelper returns early when attached again to the
                    // same RecyclerView, so this does not stack helpers.
                    itemTouchHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.rvChildren))

                    if (edit) {
                        if (bigClass.classConfigSystemModel.isLock == 1) {
                            itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.tvClassDesc).visibility =
                                View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.tvClassDesc).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.llMove)
                                .setOnTouchListener { view, motionEvent ->
                                    if (itemView.findViewById<ImageView>(R.id.ivMove).visibility == View.VISIBLE && motionEvent.action == MotionEvent.ACTION_DOWN) {
                                        onTouchDragListener?.onTouchDrag(this)
                                    }
                                    false
                                }
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvClassDesc).visibility = View.GONE
                    }
                    if (activityBase.IsNightMode == "0") {
                        itemView.findViewById<TextView>(R.id.tvClassName)
                            .setTextColor(Color.parseColor("#494f5a"))
                        itemView.findViewById<TextView>(R.id.tvClassDesc)
                            .setTextColor(Color.parseColor("#abafb6"))
                        itemView.findViewById<ImageView>(R.id.ivMove)
                            .setColorFilter(Color.parseColor("#8B919B"))
                    } else {
                        itemView.findViewById<TextView>(R.id.tvClassName)
                            .setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                        itemView.findViewById<TextView>(R.id.tvClassDesc)
                            .setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                        itemView.findViewById<ImageView>(R.id.ivMove)
                            .setColorFilter(activityBase.resources.getColor(R.color.text_tit_night))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private inner class ChildrenAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        OnItemMoveListener {

        /**
         * tw is one grid column's width: (screen width − 54dp) / 4, matching the 4-column grid.
         * For example, on a 1080px-wide screen where dip2px gives 162 for 54dp and 39 for 13dp, tw
         * = (1080 − 162) / 4 = 229.5px.
         */
        private var textSize = DensityUtil.dip2px(activityBase, 13f).toFloat()
        val sw = activityBase.resources.displayMetrics.widthPixels
        val tw = (sw - DensityUtil.dip2px(activityBase, 54f)) / 4f

        /**
         * Set by the owning ClassViewHolder on each bind. It is the same list object as
         * bigClass.children.
         */
        var classList: ArrayList<MyClassConfigModel>? = null
        var bigClass: MyClassConfigModel? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(activityBase)
                    .inflate(R.layout.item_class_manage_child, parent, false)
            return ChildViewHolder(view)
        }

        override fun getItemCount(): Int {
            return if (classList == null) 0 else classList!!.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val childViewHolder = holder as ChildViewHolder
            childViewHolder.onBindViewHolder(position)
        }

        private inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            OnDragVHListener {
            private var myClassConfigModel: MyClassConfigModel? = null

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            override fun onItemSelected() {
                itemView.scaleX = 1.1f
                itemView.scaleY = 1.1f
                ClickStatUtil.stat("53-21-26")
            }

            override fun onItemFinish() {
                itemView.scaleX = 1.0f
                itemView.scaleY = 1.0f
            }

            fun onBindViewHolder(position: Int) {
                myClassConfigModel = classList!![position]
                // textSize is shared by every child holder of this adapter, so it is reset to 13dp
                // on each bind before shrinking. With tw = 229.5px, a name under 6 characters gets
                // min(39, 38.25) = 38.25px, and a longer one gets min(39, ≈32.8) ≈ 32.8px.
                textSize = DensityUtil.dip2px(activityBase, 13f).toFloat() //最大13dp
                if (myClassConfigModel!!.classConfigSystemModel.className.length < 6) {
                    //处理textSize的缩小展示
                    textSize = Math.min(textSize, tw / 6)
                } else {
                    textSize = Math.min(textSize, tw / 7)
                }
                itemView.findViewById<TextView>(R.id.tvChildName).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                itemView.findViewById<TextView>(R.id.tvChildName).text =
                    myClassConfigModel?.classConfigSystemModel?.className

                // The subscribed tag is shown only in edit mode.
                if (this@ClassManageAdapter.edit && myClassConfigModel != null && myClassConfigModel!!.isSubscribe == 1) {
                    itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivTag)
                        .setImageResource(R.drawable.ic_class_subscribed)
                } else {
                    itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
                }

                // The change badge does not depend on edit mode. It shows for any subscribed child
                // with isChanged set.
                if (myClassConfigModel!!.isChanged && myClassConfigModel != null && myClassConfigModel!!.isSubscribe == 1) {
                    itemView.findViewById<ImageView>(R.id.ivNew).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivNew)
                        .setImageResource(R.drawable.ic_class_change)
                } else {
                    itemView.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                }

                if (this@ClassManageAdapter.edit && myClassConfigModel != null && myClassConfigModel!!.classConfigSystemModel != null && myClassConfigModel!!.classConfigSystemModel.isLock == 1) {
                    itemView.alpha = 0.5f
                } else {
                    itemView.alpha = 1f
                }

                // 节点的事件点击

                itemView.setOnClickListener { view: View ->
                    try {
                        // In edit mode, locked tiles are dimmed and ignore taps, so their
                        // subscription cannot be toggled.
                        if (this@ClassManageAdapter.edit && myClassConfigModel != null && myClassConfigModel!!.classConfigSystemModel != null && myClassConfigModel!!.classConfigSystemModel.isLock == 1) {
                            return@setOnClickListener
                        }
                        if (this@ClassManageAdapter.edit) {
                            this@ClassManageAdapter.dataChanged = true
                            //判断是否已订阅，切换订阅状态
                            if (myClassConfigModel!!.isSubscribe == 1) {
                                //已激活，点击关闭
                                myClassConfigModel!!.isSubscribe = 0
                                //获取大类的children节点，进行遍历查找有无激活的小类，没有就设置大类为非激活状态
                                var count = 0
                                for (item in bigClass!!.children) {
                                    if (item.isSubscribe == 1) {
                                        count = 1
                                        break
                                    }
                                }
                                bigClass!!.isSubscribe = count
                            } else {
                                //未激活，点击激活
                                myClassConfigModel!!.isSubscribe = 1
                                bigClass!!.isSubscribe = 1
                            }
                            // Only this tile is redrawn. The big class's isSubscribe change has no
                            // view in this row to refresh.
                            this@ChildrenAdapter.notifyItemChanged(adapterPosition)
                        } else {
                            // Outside edit mode, a tap on a child posts event 77 with that child
                            // and closes the screen.
                            EventBus.getDefault().post(
                                EventModel.Builder<Any>().bindEventCode(77)
                                    .bindData(myClassConfigModel).build()
                            )
                            this@ClassManageAdapter.activityBase.finish()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                if (this@ClassManageAdapter.activityBase.IsNightMode == "0") {
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit))
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setBackgroundResource(R.drawable.selector_bg_class)
                    itemView.findViewById<ImageView>(R.id.ivTag).setColorFilter(
                        this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit)
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit_night))
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setBackgroundResource(R.drawable.selector_bg_class_1)
                    itemView.findViewById<ImageView>(R.id.ivTag).setColorFilter(
                        this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit_night)
                    )
                }
            }
        }

        /**
         * Positions index classList directly, with no header offset. After the move, the
         * customClassOrder values stay with their slots and are handed to whichever model now sits
         * there. For example, with childrenOrders [10, 20, 30] and A, B, C moved 0→2, the order
         * becomes B=10, C=20, A=30. childrenOrders must hold at least classList.size Number
         * entries.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Marks edits so leaving edit mode posts event 79 instead of just toggling.
            dataChanged = true
            val model = classList!![fromPosition]
            classList!!.remove(model)
            classList!!.add(toPosition, model)
            notifyItemMoved(fromPosition, toPosition)

            //刷新大类的小类排序顺序
            for (i in 0 until classList!!.size) {
                classList!![i].customClassOrder = (bigClass!!.childrenOrders[i] as Number).toLong()
            }
        }

        override fun checkMerge(from: RecyclerView.ViewHolder?, to: RecyclerView.ViewHolder?): Boolean {
            return false
        }
    }

    /**
     * Positions come from the outer list, where row 0 is the header, so both are shifted by one to
     * index classList. For example, moving from 3 to 2 moves classList[2] to index 1.
     * notifyItemMoved still takes the unshifted adapter positions.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        dataChanged = true
        val model = classList[fromPosition - 1]
        classList.remove(model)
        classList.add(toPosition - 1, model)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun checkMerge(from: RecyclerView.ViewHolder?, to: RecyclerView.ViewHolder?): Boolean {
        return false
    }

    /**
     * Opens LoginBack with page "classmanage", sliding in from the bottom.
     */
    private fun toLogin() {
        val intent = Intent()
        intent.putExtra("page", "classmanage")
        intent.setClass(activityBase, LoginBack::class.java)
        activityBase.startActivity(intent)
        activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove)
    }

    /**
     * Full-screen help dialog closed by tvConfirm. Failures are only printed.
     */
    private fun showHelp() {
        try {
            val dialog = Dialog(
                activityBase,
                R.style.comment_dialog
            )
            val view = activityBase.layoutInflater.inflate(R.layout.dialog_class_manage_help, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dialog.dismiss() }
            val window = dialog.window
            val lp = window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            window.attributes = lp
            dialog.show()
            ClickStatUtil.stat("53-21-32")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBindViewHolder(position: Int) {
            // The header only binds at position 0, so the first branch is the one that carries the
            // edit toggle.
            when (position) {
                0 -> {
                    itemView.findViewById<View>(R.id.vDivider).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvTitle).text = "我的订阅"
                    if (edit) {
                        itemView.findViewById<TextView>(R.id.tvTabDesc).text = "拖动进行排序"
                        itemView.findViewById<ImageView>(R.id.ivHelp).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivHelp)
                            .setOnClickListener { showHelp() }
                    } else {
                        itemView.findViewById<TextView>(R.id.tvTabDesc).text = "点击进入类别"
                        itemView.findViewById<ImageView>(R.id.ivHelp).visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                    if (edit) {
                        itemView.findViewById<TextView>(R.id.tvEdit).text = "完成"
                    } else {
                        itemView.findViewById<TextView>(R.id.tvEdit).text = "编辑"
                    }
                    itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener { view ->
                        if (edit) {
                            ClickStatUtil.stat("53-21-24")
                        } else {
                            ClickStatUtil.stat("53-21-23")
                        }
                        // A userID of "0" is sent to LoginBack instead of toggling edit mode or
                        // posting any event.
                        if (this@ClassManageAdapter.activityBase.userID == "0") {
                            toLogin()
                            return@setOnClickListener
                        }
                        // Leaving edit mode with changes only posts event 79 with the current
                        // classList. edit is not flipped and setupData is not run here. Any other
                        // press flips edit, rebuilds the rows and posts event 78 with the new edit
                        // value.
                        if (edit && dataChanged) {
                            EventBus.getDefault().post(
                                EventModel.Builder<Any>().bindEventCode(79)
                                    .bindData(classList)
                                    .build()
                            )
                        } else {
                            edit = !edit
                            setupData()
                            EventBus.getDefault()
                                .post(EventModel(78, edit))
                        }
                    }
                }
                else -> {
                    itemView.findViewById<View>(R.id.vDivider).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTitle).text = "添加栏目"
                    itemView.findViewById<TextView>(R.id.tvTabDesc).text = "点击添加栏目"
                    itemView.findViewById<ImageView>(R.id.ivHelp).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
                }
            }
            if (this@ClassManageAdapter.activityBase.IsNightMode == "0") {
                itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit))
                itemView.findViewById<TextView>(R.id.tvTabDesc)
                    .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tip))
                itemView.findViewById<ImageView>(R.id.ivHelp).setColorFilter(
                    this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tip)
                )
                itemView.findViewById<View>(R.id.vDivider)
                    .setBackgroundResource(R.color.line)
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tit_night))
                itemView.findViewById<TextView>(R.id.tvTabDesc)
                    .setTextColor(this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tip_night))
                itemView.findViewById<ImageView>(R.id.ivHelp).setColorFilter(
                    this@ClassManageAdapter.activityBase.resources.getColor(R.color.text_tip_night)
                )
                itemView.findViewById<View>(R.id.vDivider)
                    .setBackgroundResource(R.color.line_night)
            }
        }
    }
}
