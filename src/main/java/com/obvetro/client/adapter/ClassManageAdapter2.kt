/*
 * Drives the column-management screen as one RecyclerView list. Position 0 is the "my columns"
 * header and positions 1..S are the subscribed big classes. Only while unsubscribed entries exist,
 * an "add columns" header sits at S+1, followed by the unsubscribed entries. Each class row hosts
 * a nested four-column chip grid run by ChildrenAdapter, whose list is the row model's own
 * children list, so grid edits change the model directly. The shared edit, dataChanged and
 * clickable fields tie both levels together: the header button or a chip long press turns edit
 * mode on, and chip taps then move entries between the two outer lists through a chain of posted
 * steps, with state reported on EventBus as codes 77, 78 and 79.
 */
package com.obvetro.client.adapter

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.obvetro.client.R
import com.obvetro.client.activity.LoginBack
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.classconfig.MyClassConfigModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.widget.api.OnTouchDragListener
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener

import org.greenrobot.eventbus.EventBus

import kotlin.math.min

/**
 * Takes the two outer lists by reference and mutates them in place on reorder, subscribe and
 * unsubscribe, so the code that passed them in sees the new order and membership without any
 * callback.
 */
class ClassManageAdapter2(
    val activityBase: ActivityBase,
    val subscribeClassList: ArrayList<MyClassConfigModel>,
    val notSubscribeClassList: ArrayList<MyClassConfigModel>
) : RecyclerView.Adapter<ViewHolder>(), OnItemMoveListener {
    /**
     * View-type codes: S is a subscribed row, L a subscribed row whose system model has isLock ==
     * 1, N an unsubscribed row, and TAB either header. S, L and N all inflate the same class
     * layout.
     */
    private val TYPE_CLASS_S = 1
    private val TYPE_CLASS_L = 2
    private val TYPE_CLASS_N = 3
    private val TYPE_TAB = 4
    /**
     * Shared by every holder at both levels; a change only shows after a rebind, which is why each
     * toggle is followed by notifyDataSetChanged on the outer adapter.
     */
    var edit = false
    /**
     * Set by chip and row moves, subscribes and unsubscribes; read only by the header's done
     * button, which posts event 79 when it is true.
     */
    var dataChanged = false//排序是否改变
    /**
     * Click debounce shared by chip taps and the header edit button: a tap clears it and a
     * runnable posted 500 ms later sets it back, so a second tap anywhere in that window is
     * dropped.
     */
    private var clickable = true
    /**
     * Assigned from outside; while null, touching the move handle triggers nothing beyond normal
     * touch handling.
     */
    var onTouchDragListener: OnTouchDragListener? = null

    override fun checkMerge(from: ViewHolder?, to: ViewHolder?): Boolean {
        return false
    }

    /**
     * Positions here are outer adapter positions, so both are shifted down by one for the header
     * at 0. Example: dragging row 2 to row 3 takes subscribeClassList[1], removes it, reinserts it
     * at index 2 and reports the move 2 to 3.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        dataChanged = true
        val data = subscribeClassList[fromPosition - 1]//移除fromPosition
        subscribeClassList.remove(data)
        subscribeClassList.add(toPosition - 1, data)//添加到toPosition
        notifyItemMoved(fromPosition, toPosition)//刷新
    }

    /**
     * Both header positions get TabViewHolder; every class type shares ClassViewHolder, which
     * works out lock and subscription state itself at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == TYPE_CLASS_S || viewType == TYPE_CLASS_N || viewType == TYPE_CLASS_L) {
            return ClassViewHolder(
                LayoutInflater.from(activityBase).inflate(R.layout.item_class_manage, parent, false)
            )
        } else {
            return TabViewHolder(
                LayoutInflater.from(activityBase).inflate(R.layout.item_class_manage_tab, parent, false)
            )
        }
    }

    /**
     * One header always, one row per entry in each list, and the second header only while
     * notSubscribeClassList is non-empty. Example: S=3 and N=2 give 7 rows (0 header, 1-3
     * subscribed, 4 header, 5-6 unsubscribed); with N=0 the count is 4 and position S+1 does not
     * exist.
     */
    override fun getItemCount(): Int {
        var count = 1 + subscribeClassList.size + notSubscribeClassList.size
        if (notSubscribeClassList.size > 0) count += 1 //添加栏目
        return count
    }

    /**
     * Each holder reads the lists itself from the position it is given.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ClassViewHolder) {
            holder.onBindViewHolder(position)
        } else if (holder is TabViewHolder) {
            holder.onBindViewHolder(position)
        }
    }

    /**
     * Must agree with getItemCount and the index arithmetic in ClassViewHolder.onBindViewHolder:
     * positions 1..S map to subscribeClassList[position-1] and anything after S+1 is an
     * unsubscribed row. With S=3, position 2 is L if that entry is locked, otherwise S, and
     * position 5 is N.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 || position == subscribeClassList.size + 1) {
            return TYPE_TAB//标题栏
        } else {
            if (position <= subscribeClassList.size) {
                val item = subscribeClassList[position - 1]
                if (item.classConfigSystemModel.isLock == 1) {
                    return TYPE_CLASS_L//锁定栏目
                }
                return TYPE_CLASS_S//已经订阅栏目
            } else {
                return TYPE_CLASS_N//未订阅栏目
            }
        }
    }

    /**
     * Opens LoginBack with the extra page=classmanage and a slide-up enter animation; adapter
     * state is left untouched, so callers return right after calling it.
     */
    private fun toLogin() {
        val intent = Intent()
        intent.putExtra("page", "classmanage")
        intent.setClass(activityBase, LoginBack::class.java)
        activityBase.startActivity(intent)
        activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove)
    }

    /**
     * Shows the help layout in a full-screen dialog styled comment_dialog whose confirm text
     * dismisses it. Any failure, including a null window hitting the !! below, is caught and only
     * printed, so the help just does not appear.
     */
    private fun showHelp() {
        try {
            val dialog =
                Dialog(activityBase, R.style.comment_dialog)
            val view: View =
                activityBase.getLayoutInflater().inflate(R.layout.dialog_class_manage_help, null)

            dialog.setContentView(view)
            val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
            tvConfirm.setOnClickListener { dialog.dismiss() }

            val window = dialog.getWindow()
            val lp = window!!.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            window.attributes = lp

            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Holder for one big-class row. Its child adapter, grid, decoration and ItemTouchHelper are
     * built once per holder and reused across binds, so rebinding only swaps the list and flags on
     * the same ChildrenAdapter.
     */
    inner class ClassViewHolder(itemView: View?) : ViewHolder(itemView!!), OnDragVHListener {
        var myClassConfigModel: MyClassConfigModel? = null
        private var adapter: ChildrenAdapter? = null
        private var itemDecoration: ClassItemDecoration? = null
        private var gridLayoutManager: GridLayoutManager? = null
        private var itemTouchHelper: ItemTouchHelper? = null

        init {
            this.itemDecoration = ClassItemDecoration(this@ClassManageAdapter2)
            this.adapter = ChildrenAdapter()
            // Four chips per grid row; ChildrenAdapter sizes chip text from a quarter of the
            // screen width, so the span count and that divisor must change together.
            this.gridLayoutManager = GridLayoutManager(activityBase, 4)
            // The callback receives both the outer adapter and this holder; the helper is attached
            // to rvChildren on each bind, not here.
            this.itemTouchHelper = ItemTouchHelper(
                ClassItemTouchCallback(this@ClassManageAdapter2, this)
            )

            // All three settings target the same nested rvChildren, looked up again for each call.
            itemView!!.findViewById<RecyclerView>(R.id.rvChildren).layoutManager = gridLayoutManager
            itemView.findViewById<RecyclerView>(R.id.rvChildren).adapter = adapter
            itemView.findViewById<RecyclerView>(R.id.rvChildren).addItemDecoration(itemDecoration!!)
        }

        /**
         * Long press may start a drag of this row; swiping is never enabled.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        /**
         * Highlights the row while dragged, using the night drawable whenever IsNightMode is
         * anything other than "0"; onItemFinish clears the background again.
         */
        override fun onItemSelected() {
            if (activityBase.IsNightMode == "0") {
                itemView.setBackgroundResource(R.drawable.bg_drag)
            } else {
                itemView.setBackgroundResource(R.drawable.bg_drag_1)
            }
        }

        override fun onItemFinish() {
            itemView.setBackgroundDrawable(null)
        }

        /**
         * Fills the row for an outer position using the same mapping as getItemViewType. Header
         * and out-of-range positions leave myClassConfigModel as it was, and the method stops
         * early only if the field was never set. Every exception is caught and printed, which can
         * leave the row partly bound.
         */
        fun onBindViewHolder(position: Int) {
            try {

                if (position != 0 && position != subscribeClassList.size + 1) {
                    if (position <= subscribeClassList.size) {
                        myClassConfigModel = subscribeClassList[position - 1]
                    } else if (position >= subscribeClassList.size + 2 && position < notSubscribeClassList.size + subscribeClassList.size + 2) {
                        // Unsubscribed index is position - 2 - S, skipping both headers: with S=3,
                        // position 5 reads notSubscribeClassList[0].
                        myClassConfigModel =
                            notSubscribeClassList[position - 2 - subscribeClassList.size]
                    }
                }
                if (myClassConfigModel == null) return
                itemView.findViewById<TextView>(R.id.tvClassName).text =
                    myClassConfigModel!!.classConfigSystemModel.className
                // Tapping the row title does nothing in edit mode or for an unsubscribed row; for
                // a subscribed one it posts event 77 carrying the model and finishes the activity.
                itemView.findViewById<TextView>(R.id.tvClassName).setOnClickListener {
                    if (edit) return@setOnClickListener
                    if (myClassConfigModel?.isSubscribe == 1) {
                        EventBus.getDefault().post(
                            EventModel.Builder<Any?>()
                                .bindEventCode(77)
                                .bindData(myClassConfigModel)
                                .build()
                        )
                        activityBase.finish()
                    }
                }
                //大栏目的子栏目，为空时放入大栏目自身
                val children = myClassConfigModel!!.children
                // A big class with no children is inserted into its own children list so it shows
                // as a single chip; this changes the model itself, so later binds find the list
                // non-empty.
                if (CommClass.isEmptyList(children)) {
                    children.add(myClassConfigModel)
                }
                // The child adapter gets this very list, not a copy, so chip reorders, removals
                // and additions in ChildrenAdapter edit the model's children directly. The cast
                // throws, and is caught below, if children is another list type.
                adapter!!.classList = children as ArrayList<MyClassConfigModel>
                adapter!!.bigClass = myClassConfigModel
                adapter!!.notifyDataSetChanged()
                // attachToRecyclerView returns at once when given the RecyclerView the helper
                // already serves, so repeating it per bind adds nothing.
                itemTouchHelper!!.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.rvChildren))

                // The move handle shows only for a subscribed, unlocked row in edit mode; a locked
                // row in edit mode shows the description text instead, and every other case hides
                // both.
                if (myClassConfigModel!!.isSubscribe == 1) {
                    if (edit) {
                        if (myClassConfigModel!!.classConfigSystemModel.isLock == 1) {
                            itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.tvClassDesc).visibility =
                                View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.tvClassDesc).visibility =
                                View.GONE
                            // The listener stays set after a rebind hides the handle, which is why
                            // it checks visibility again. It reports ACTION_DOWN to
                            // onTouchDragListener and returns false, so the touch is not consumed.
                            itemView.findViewById<ImageView>(R.id.ivMove)
                                .setOnTouchListener { _, event ->
                                    if (itemView.findViewById<ImageView>(R.id.ivMove)
                                            .visibility == View.VISIBLE && event.action == MotionEvent.ACTION_DOWN
                                    ) {
                                        if (onTouchDragListener != null) {
                                            onTouchDragListener!!.onTouchDrag(this@ClassViewHolder)
                                        }
                                    }
                                    false
                                }

                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvClassDesc).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.ivMove).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvClassDesc).visibility = View.GONE
                }

                // Day colours are hex literals here, while the night branch uses text_tit_night
                // for all three views.
                if (activityBase.IsNightMode == "0") {
                    itemView.findViewById<TextView>(R.id.tvClassName)
                        .setTextColor(Color.parseColor("#494f5a"))
                    itemView.findViewById<TextView>(R.id.tvClassDesc)
                        .setTextColor(Color.parseColor("#abafb6"))
                    itemView.findViewById<ImageView>(R.id.ivMove)
                        .setColorFilter(Color.parseColor("#8B919B"))
                } else {
                    itemView.findViewById<TextView>(R.id.tvClassName).setTextColor(
                        activityBase.getResources().getColor(R.color.text_tit_night)
                    )
                    itemView.findViewById<TextView>(R.id.tvClassDesc).setTextColor(
                        activityBase.getResources().getColor(R.color.text_tit_night)
                    )
                    itemView.findViewById<ImageView>(R.id.ivMove).setColorFilter(
                        activityBase.getResources().getColor(R.color.text_tit_night)
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Drives the chip grid inside one class row. ClassViewHolder sets classList and bigClass
     * before each refresh: classList is that row model's children list and bigClass the row model,
     * used as a template when a chip moves to the other outer list and finds no matching big class
     * there.
     */
    private inner class ChildrenAdapter : RecyclerView.Adapter<ViewHolder>(), OnItemMoveListener {
        var classList: ArrayList<MyClassConfigModel>? = null
        var bigClass: MyClassConfigModel? = null
        /**
         * Recomputed for every chip in onBindViewHolder, so this initial value only matters before
         * the first bind.
         */
        private var textSize = DensityUtil.dip2px(activityBase, 13f).toFloat()
        val sw =
            activityBase.resources.displayMetrics.widthPixels//屏幕宽度
        /**
         * Chip width estimate: a quarter of the screen width after
         * DensityUtil.dip2px(activityBase, 54f) is subtracted. Example: widthPixels 1080 and a
         * result of 162 give (1080 - 162) / 4 = 229.5.
         */
        val tw =
            (sw - DensityUtil.dip2px(activityBase, 54f)) / 4f//标签宽度

        override fun checkMerge(from: ViewHolder?, to: ViewHolder?): Boolean {
            return false
        }

        /**
         * Unlike the outer onItemMove, positions map straight to list indices because the grid has
         * no header. It sets the outer dataChanged flag, and since classList is the model's
         * children list the new order lives in the model.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            dataChanged = true
            val data = classList!![fromPosition]
            classList!!.remove(data)
            classList!!.add(toPosition, data)
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ChildViewHolder(
                LayoutInflater.from(activityBase)
                    .inflate(R.layout.item_class_manage_child, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // Zero until ClassViewHolder assigns classList.
            return classList?.size ?: 0
        }

        /**
         * onCreateViewHolder only creates ChildViewHolder, so this cast always holds.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder as ChildViewHolder).onBindViewHolder(position)
        }

        /**
         * One chip. Its icon, badge, alpha and tap behaviour depend on the model's isSubscribe,
         * isChanged and lock flags plus the outer edit flag, all read afresh on each bind.
         */
        private inner class ChildViewHolder(itemView: View?) : ViewHolder(itemView!!), OnDragVHListener {

            private var myClassConfigModel: MyClassConfigModel? = null

            /**
             * Grows the chip by 10% while dragged; onItemFinish restores scale 1.
             */
            override fun onItemSelected() {
                itemView.setScaleX(1.1f)
                itemView.setScaleY(1.1f)
            }

            override fun onItemFinish() {
                itemView.setScaleX(1f)
                itemView.setScaleY(1f)
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            fun onBindViewHolder(position: Int) {
                myClassConfigModel = classList!![position]
                // Reset to the 13 dp base each bind, because the shared field still holds the
                // previous chip's capped size.
                textSize = DensityUtil.dip2px(activityBase, 13f).toFloat()
                // Text is capped by name length: under 6 characters at tw/6, otherwise at tw/7,
                // never above the base. Example: with tw 229.5 and a 39 px base, a 4-character
                // name gets min(39, 38.25) = 38.25 px and an 8-character name about 32.79 px.
                if (myClassConfigModel!!.classConfigSystemModel.className.length < 6) {
                    textSize = min(textSize.toDouble(), (tw / 6).toDouble()).toFloat()
                } else {
                    textSize = min(textSize.toDouble(), (tw / 7).toDouble()).toFloat()
                }
                // Applied in raw pixels because both the base and the cap are already pixel
                // values.
                itemView.findViewById<TextView>(R.id.tvChildName).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                itemView.findViewById<TextView>(R.id.tvChildName).text =
                    myClassConfigModel?.classConfigSystemModel?.className
                // Subscribed chips get the delete icon only in edit mode and only when unlocked;
                // every unsubscribed chip, in any mode, gets the add icon.
                if (myClassConfigModel != null && myClassConfigModel!!.isSubscribe == 1) {
                    if (edit) {
                        if (myClassConfigModel?.classConfigSystemModel?.isLock != 1) {
                            itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.ivTag)
                                .setImageResource(R.drawable.ic_class_delete)
                        } else {
                            itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivTag)
                        .setImageResource(R.drawable.ic_class_add)
                }
                // The change badge appears only for a chip flagged isChanged that is still
                // subscribed; the subscribe path below sets that flag, and unsubscribing leaves it
                // set but hidden.
                if (myClassConfigModel!!.isChanged) {
                    if (myClassConfigModel != null && myClassConfigModel!!.isSubscribe == 1) {
                        itemView.findViewById<ImageView>(R.id.ivNew).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivNew)
                            .setImageResource(R.drawable.ic_class_change)
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                }
                //锁定占位
                if (myClassConfigModel?.classConfigSystemModel?.isLock == 1 && edit) {
                    // Locked chips are dimmed only in edit mode, matching the click handler, which
                    // ignores them in that same mode.
                    itemView.setAlpha(0.5f)
                } else {
                    itemView.setAlpha(1f)
                }
                // Outside edit mode a long press sends a user whose userID is "0" to login, or
                // else turns edit mode on, redraws both list levels and posts event 78; it is
                // consumed in both cases. In edit mode it returns false and stays unconsumed.
                itemView.setOnLongClickListener {
                    if (!edit) {
                        if (activityBase.userID == "0") {
                            toLogin()
                        } else {
                            edit = true
                            this@ClassManageAdapter2.notifyDataSetChanged()
                            EventBus.getDefault().post(
                                EventModel(78, edit)
                            )
                        }
                        return@setOnLongClickListener true
                    }
                    false
                }
                // Handles three chip actions in order: subscribe an unsubscribed chip, unsubscribe
                // a subscribed one in edit mode, or, for a subscribed chip outside edit mode, post
                // event 77 and finish the activity.
                itemView.setOnClickListener {
                    try {
                        if (!clickable) return@setOnClickListener
                        // The flag is cleared before any early return below, so even an ignored
                        // tap on a locked chip starts the 500 ms lockout.
                        clickable = false
                        itemView.postDelayed(Runnable { clickable = true }, 500)
                        //锁定占位
                        if (myClassConfigModel?.classConfigSystemModel?.isLock == 1 && edit) return@setOnClickListener
                        // Subscribing also works outside edit mode: a user whose userID is "0"
                        // goes to login and nothing changes; anyone else is switched into edit
                        // mode first and the tap then continues.
                        if (myClassConfigModel != null && myClassConfigModel!!.isSubscribe == 0) {//添加订阅
                            if (!edit) {
                                if (activityBase.userID == "0") {
                                    toLogin()
                                    return@setOnClickListener
                                }
                                edit = true
                                this@ClassManageAdapter2.notifyDataSetChanged()
                                EventBus.getDefault().post(
                                    EventModel(78, edit)
                                )
                            }
                            dataChanged = true
                            // The move is split into three runnables, each posted from inside the
                            // one before, so each runs in a later main-thread message after the
                            // previous step's list change and notify call: drop the chip from this
                            // grid, drop an emptied big class from the unsubscribed list, then add
                            // the chip to the subscribed list.
                            itemView.post(Runnable {
                                try {
                                    // The chip is flagged subscribed and changed before any row
                                    // moves, so every later bind shows it with the change badge
                                    // and no add icon.
                                    myClassConfigModel!!.isChanged = true//角标
                                    myClassConfigModel!!.isSubscribe = 1
                                    //大栏目ID
                                    var pid =
                                        myClassConfigModel!!.classConfigSystemModel.parentClassID
                                    // pid is the big-class id to file the chip under: the parent's
                                    // id, or the chip's own classID for a top-level entry.
                                    // Example: parentClassID 0 and classID 12 give pid 12.
                                    if (pid == 0) pid = myClassConfigModel!!.classID
                                    //将当前项移除
                                    val from = classList!!.indexOf(myClassConfigModel!!)
                                    // The index is taken before removal; notifyItemRangeChanged
                                    // then rebinds every remaining chip so each holder rereads its
                                    // new index.
                                    classList!!.remove(myClassConfigModel!!)
                                    notifyItemRemoved(from)
                                    notifyItemRangeChanged(0, classList!!.size)
                                    itemView.post(Runnable {
                                        try {
                                            //移除空的大栏目
                                            if (classList!!.size == 0) {
                                                //查找对应的大栏目
                                                val existClass =
                                                    notSubscribeClassList.find { it -> pid == it.classID }
                                                // Reached only when the chip was the last one in its
                                                // grid. The big class is looked up by classID == pid
                                                // in notSubscribeClassList; if none matches, that
                                                // list is left alone.
                                                if (existClass != null) {
                                                    //移除对应的大栏目
                                                    val index = notSubscribeClassList.indexOf(existClass)
                                                    // index is read before removal so the notify below
                                                    // points at the removed row's old position.
                                                    notSubscribeClassList.remove(existClass)
                                                    //更新视图
                                                    if (notSubscribeClassList.size == 0) {
                                                        // With the last unsubscribed entry gone the second
                                                        // header disappears too, so two rows from S+1 are
                                                        // removed: with S=3, the header at 4 and the row at
                                                        // 5.
                                                        this@ClassManageAdapter2.notifyItemRangeRemoved(subscribeClassList.size + 1, 2)
                                                    } else {
                                                        // Otherwise the removed row sat at index + 2 + S,
                                                        // past both headers; with S=3, index 1 was position
                                                        // 6.
                                                        this@ClassManageAdapter2.notifyItemRemoved(index + 2 + subscribeClassList.size)
                                                    }
                                                }
                                            }
                                            itemView.post(Runnable {
                                                try {
                                                    // pid is 0 here only when both parentClassID and
                                                    // classID are 0, which sends the chip itself into
                                                    // subscribeClassList as a row.
                                                    if (pid != 0) {
                                                        //查找对应的大栏目
                                                        val exist =
                                                            subscribeClassList.find { it -> pid == it.classID }
                                                        // A subscribed big class with the same classID takes
                                                        // the chip as its last child, and its row at index +
                                                        // 1 is rebound.
                                                        if (exist != null) {
                                                            //存在栏目
                                                            val index = subscribeClassList.indexOf(exist)
                                                            exist.children.add(myClassConfigModel)
                                                            this@ClassManageAdapter2.notifyItemChanged(index + 1)
                                                        } else {
                                                            //不存在栏目 添加大栏目
                                                            val bigClassData =
                                                                CommClass.deepClone(bigClass)
                                                            // No subscribed big class matches, so a clone of
                                                            // this row's model becomes the new row; the clone,
                                                            // not bigClass, gets isSubscribe 1 and a fresh
                                                            // one-chip children list.
                                                            bigClassData!!.isSubscribe = 1
                                                            bigClassData.children = ArrayList()
                                                            bigClassData.children.add(myClassConfigModel)
                                                            subscribeClassList.add(bigClassData)
                                                            // The new row is appended, so its position equals
                                                            // the new size: with 3 subscribed rows before, it
                                                            // lands at position 4 and the second header moves to
                                                            // 5.
                                                            this@ClassManageAdapter2.notifyItemInserted(subscribeClassList.size)
                                                        }
                                                    } else { //没有大栏目
                                                        subscribeClassList.add(myClassConfigModel!!)
                                                        this@ClassManageAdapter2.notifyItemInserted(subscribeClassList.size)
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            })
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    })
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                        } else if (edit) {//取消订阅
                            // Reverse of the subscribe path with the same pid rule, but the chip
                            // is flagged and removed right away and only the two outer-list steps
                            // are posted. isChanged is left as it was.
                            dataChanged = true
                            myClassConfigModel!!.isSubscribe = 0
                            //大栏目ID
                            var pid =
                                myClassConfigModel!!.classConfigSystemModel.parentClassID
                            if (pid == 0) pid = myClassConfigModel!!.classID
                            //删除当前项
                            classList!!.remove(myClassConfigModel!!)
                            // adapterPosition still reports the old position here, because
                            // notifyItemRemoved has not yet been called for this holder.
                            notifyItemRemoved(adapterPosition)
                            notifyItemRangeChanged(0, classList!!.size)
                            itemView.post(Runnable {
                                try {
                                    //剩余0项时,移除所有项
                                    if (classList!!.size == 0) {
                                        //查找对应的大栏目
                                        val existClass =
                                            subscribeClassList.find { it -> pid == it.classID }
                                        // When the grid is now empty, its big class is dropped
                                        // from subscribeClassList and its row at index + 1
                                        // removed; every row after it, the second header included,
                                        // shifts up by one.
                                        if (existClass != null) {
                                            //移除对应的大栏目
                                            val index =
                                                subscribeClassList.indexOf(existClass)
                                            subscribeClassList.remove(existClass)
                                            //更新视图
                                            this@ClassManageAdapter2.notifyItemRemoved(index + 1)
                                        }
                                    }
                                    itemView.post(Runnable {
                                        try {
                                            //查找对应的大栏目
                                            if (pid != 0) {
                                                val exist =
                                                    notSubscribeClassList.find { it -> pid == it.classID }
                                                // An unsubscribed big class with the same classID
                                                // takes the chip, and its row at index + 2 + S is
                                                // rebound, with S read after the previous step's
                                                // removal.
                                                if (exist != null) {
                                                    //存在栏目
                                                    val index =
                                                        notSubscribeClassList.indexOf(exist)
                                                    exist.children.add(myClassConfigModel)
                                                    this@ClassManageAdapter2.notifyItemChanged(index + 2 + subscribeClassList.size)
                                                } else {
                                                    //未订阅添加栏目
                                                    //大栏目数据
                                                    val bigClassData =
                                                        CommClass.deepClone(bigClass)
                                                    // No matching unsubscribed big class, so a clone of
                                                    // this row's model becomes a new unsubscribed row
                                                    // holding only this chip; bigClass keeps its own
                                                    // flags and children.
                                                    bigClassData!!.isSubscribe = 0
                                                    bigClassData.children = ArrayList()
                                                    bigClassData.children.add(myClassConfigModel)
                                                    // After the append N counts the new entry, so for N
                                                    // above 1 the row lands at S + 1 + N, for example
                                                    // position 7 with S=3 and N=3.
                                                    notSubscribeClassList.add(bigClassData)
                                                    // The first unsubscribed row also brings back the "添加栏目" tab at S+1.
                                                    if (notSubscribeClassList.size == 1) this@ClassManageAdapter2.notifyItemRangeInserted(subscribeClassList.size + 1, 2)
                                                    else this@ClassManageAdapter2.notifyItemInserted(subscribeClassList.size + 1 + notSubscribeClassList.size)
                                                }
                                            } else { //没有大栏目
                                                // pid 0 means both ids were 0, so the chip itself
                                                // becomes an unsubscribed row, with the same
                                                // position rules as above.
                                                notSubscribeClassList.add(myClassConfigModel!!)
                                                if (notSubscribeClassList.size == 1) this@ClassManageAdapter2.notifyItemRangeInserted(subscribeClassList.size + 1, 2)
                                                else this@ClassManageAdapter2.notifyItemInserted(subscribeClassList.size + 1 + notSubscribeClassList.size)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    })
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                        } else {
                            // A subscribed chip tapped outside edit mode posts event 77 with the
                            // chip model, the same code the row title sends for its big class,
                            // then finishes the activity.
                            EventBus.getDefault().post(
                                EventModel.Builder<Any?>()
                                    .bindEventCode(77)
                                    .bindData(myClassConfigModel)
                                    .build()
                            )
                            activityBase.finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                //设置主题
                if (activityBase.IsNightMode == "0") {
                    // Day and night differ in text colour, chip background selector and the tint
                    // of the add or delete icon.
                    itemView.findViewById<TextView>(R.id.tvChildName).setTextColor(
                        activityBase.getResources().getColor(R.color.text_tit)
                    )
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setBackgroundResource(R.drawable.selector_bg_class)
                    itemView.findViewById<ImageView>(R.id.ivTag).setColorFilter(
                        activityBase.getResources().getColor(R.color.text_tit)
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.tvChildName).setTextColor(
                        activityBase.getResources().getColor(R.color.text_tit_night)
                    )
                    itemView.findViewById<TextView>(R.id.tvChildName)
                        .setBackgroundResource(R.drawable.selector_bg_class_1)
                    itemView.findViewById<ImageView>(R.id.ivTag).setColorFilter(
                        activityBase.getResources().getColor(R.color.text_tit_night)
                    )
                }
            }
        }
    }

    //标题栏
    private inner class TabViewHolder(itemView: View?) : ViewHolder(itemView!!) {
        /**
         * Position 0 is the "my columns" header with the edit toggle; any other position is the
         * "add columns" header, which exists only while unsubscribed entries do. Its texts follow
         * edit mode, so the header only changes when the outer adapter rebinds it.
         */
        fun onBindViewHolder(position: Int) {
            if (position == 0) {
                itemView.findViewById<View>(R.id.vDivider).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvTitle).text = "我的栏目"

                // In edit mode the description invites dragging and the help icon opens showHelp.
                if (edit) {
                    itemView.findViewById<TextView>(R.id.tvTabDesc).text = "拖动栏目排序"
                    itemView.findViewById<ImageView>(R.id.ivHelp).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivHelp)
                        .setOnClickListener { showHelp() }
                } else {
                    itemView.findViewById<TextView>(R.id.tvTabDesc).text = "点击进入栏目"
                    itemView.findViewById<ImageView>(R.id.ivHelp).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                if (edit) itemView.findViewById<TextView>(R.id.tvEdit)
                    .setText("完成") else itemView.findViewById<TextView>(R.id.tvEdit).setText("编辑")
                // Toggles edit mode. A user whose userID is "0" is sent to login; with both lists
                // empty the tap does nothing beyond starting the 500 ms lockout.
                itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener {
                    if (!clickable) return@setOnClickListener
                    clickable = false
                    itemView.postDelayed(Runnable {
                        clickable = true
                    }, 500)
                    if (activityBase.userID == "0") {
                        toLogin()
                        return@setOnClickListener
                    }

                    if (CommClass.isEmptyList(subscribeClassList) && CommClass.isEmptyList(notSubscribeClassList)) return@setOnClickListener

                    // Event 79 goes out only when leaving edit mode after a move, subscribe or
                    // unsubscribe; this block does not reset dataChanged.
                    if (edit && dataChanged) {
                        EventBus.getDefault().post(EventModel<Any>(79))
                    }
                    // The whole list is redrawn so every row and chip picks up the new mode, then
                    // event 78 reports the new value.
                    edit = !edit
                    notifyDataSetChanged()
                    EventBus.getDefault().post(
                        EventModel(78, edit)
                    )

                }
            } else {
                // The second header shows the divider above it and neither the help icon nor the
                // edit button.
                itemView.findViewById<View>(R.id.vDivider).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTitle).text = "添加栏目"
                itemView.findViewById<TextView>(R.id.tvTabDesc).text = "点击添加栏目"
                itemView.findViewById<ImageView>(R.id.ivHelp).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
            }

            //设置主题
            if (activityBase.IsNightMode == "0") {
                // Only colours and the divider background differ between the two branches;
                // IsNightMode "0" takes this one.
                itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(activityBase.getResources().getColor(R.color.text_tit))
                itemView.findViewById<TextView>(R.id.tvTabDesc)
                    .setTextColor(activityBase.getResources().getColor(R.color.text_tip))
                itemView.findViewById<ImageView>(R.id.ivHelp).setColorFilter(
                    activityBase.getResources().getColor(R.color.text_tip)
                )
                itemView.findViewById<View>(R.id.vDivider)
                    .setBackgroundResource(R.color.line)
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(
                    activityBase.getResources().getColor(R.color.text_tit_night)
                )
                itemView.findViewById<TextView>(R.id.tvTabDesc).setTextColor(
                    activityBase.getResources().getColor(R.color.text_tip_night)
                )
                itemView.findViewById<ImageView>(R.id.ivHelp).setColorFilter(
                    activityBase.getResources().getColor(R.color.text_tip_night)
                )
                itemView.findViewById<View>(R.id.vDivider)
                    .setBackgroundResource(R.color.line_night)
            }
        }
    }
}
