/*
 * Shows a floating popup over selected article text, with a horizontal list of action buttons and
 * a row of colour-marking buttons, and keeps one shared instance in the companion. The companion's
 * show reuses that instance while it is showing and otherwise builds a new one. It measures the
 * content against the real screen size and places it above, below or centred on the selection. The
 * instance's show rebuilds the content again and either moves the visible window or calls
 * showAtLocation. Clicks go to onPopupClickListener and to stat counters, and the activity's
 * ON_DESTROY dismisses the window.
 */
package com.obvetro.client.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.SelectionPopupWindowModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.StatManager

/**
 * 文章内容悬浮框，类单例
 */
class BookPopupWindow private constructor(
    val activityBase: ActivityBase,
    var model: SelectionPopupWindowModel
) : PopupWindow(activityBase) {
    companion object {
        private const val TAG = "BookPopupWindow"

        /**
         * The shared instance; it is null before the first show and is cleared on ON_DESTROY only
         * when the destroyed window is this same instance.
         */
        var window: BookPopupWindow? = null

        /**
         * 显示文章内容悬浮框
         * @param activityBase  activity
         * @param model 弹框数据模型
         * @param parent    showAtLocation 参数
         * @param offsetY   WebView 滚动距离（触摸事件相对于WebView的原点，而popupWindow相对于屏幕的原点）
         */
        fun show(
            activityBase: ActivityBase,
            model: SelectionPopupWindowModel,
            parent: View,
            offsetY: Int
        ): BookPopupWindow {
            try {
                // True means a new window is built and shown with showAtLocation; false means the
                // visible window gets the new model and is only repositioned through update.
                var isDismiss = true
                //单例
                if (window != null && window!!.isShowing) {
                    isDismiss = false
                }
                if (isDismiss) {
                    window = BookPopupWindow(activityBase, model)
                } else {
                    window!!.model = model
                }
                // Lays out the rows so the measure below has children; model.above here still
                // holds whatever the model carried in, and the row order is rebuilt in show after
                // above is decided.
                window!!.initData()
                var realSizeDM = DisplayMetrics()
                // getRealMetrics includes the system bar areas, so width and height are the full
                // physical display.
                activityBase.windowManager.defaultDisplay.getRealMetrics(realSizeDM)
                val width = realSizeDM.widthPixels
                val height = realSizeDM.heightPixels
                //first measure the popup window container with the max value of screen
                window!!.container.measure(width, height)
                //then you can get the container's size
                val containerHeight = window!!.container.measuredHeight
                val containerWidth = window!!.container.measuredWidth
                // Adds 5 px of slack to each measured dimension before it becomes the window size
                // that show and update use.
                window!!.width = containerWidth + 5
                window!!.height = containerHeight + 5

                //show popup window
                val touchX = ((model.right + model.left) / 2).toFloat()
                // model.top is relative to the WebView, so offsetY turns it into a screen value,
                // e.g. top 300 plus offsetY 120 gives 420.
                val touchY: Float = model.top + offsetY.toFloat()
                //获取状态栏沉浸高度
                val statusBarHeight = CommClass.getStatusBarHeight(activityBase)
                // The selection's own height, added when the popup goes below so it starts under
                // the selected line.
                val lineHeight =
                    model.height.toFloat()
                MLog.i(
                    TAG,
                    "show:touchX=$touchX,touchY=$touchY,height=$containerHeight,width=$containerWidth"
                )
                // Above is only possible when the container fits between the status bar and the
                // touch point, e.g. bar 60 and container 400 need touchY of at least 460, so
                // touchY 300 falls into this branch.
                if (touchY < statusBarHeight + containerHeight) {
                    // The space below is screen height - touchY - lineHeight. For example,
                    // 2000 - 100 - 50 = 1850 is compared with the container height.
                    if (height - touchY - lineHeight < containerHeight) {
                        //底部空间不足
                        model.above = true
                        //可以尝试一下居中显示
                        window!!.show(
                            !isDismiss,
                            parent,
                            width / 2 - containerWidth / 2,
                            height / 2 - containerHeight / 2
                        )
                    } else {
                        // With above false, initData in show puts the buttons first so they sit
                        // next to the selection.
                        model.above = false
                        //显示在选中区域的下方
                        window!!.show(
                            !isDismiss,
                            parent,
                            (touchX - containerWidth / 2).toInt(),
                            (touchY + lineHeight).toInt()
                        )
                    }
                } else {
                    // y is touchY minus the container height so the popup's bottom edge meets the
                    // selection's top, e.g. 900 - 400 = 500.
                    model.above = true
                    //显示在选中区域上方
                    window!!.show(
                        !isDismiss,
                        parent,
                        (touchX - containerWidth / 2).toInt(),
                        (touchY - containerHeight).toInt()
                    )
                }

            } catch (e: Exception) {
                // Any failure while building or placing is only printed, and the current shared
                // window is still returned.
                e.printStackTrace()
            }

            return window!!
        }
    }
    /**
     * Optional; without it, clicks only record stats.
     */
    var onPopupClickListener: OnPopupClickListener? = null

    /**
     * One spacer view, re-added 1 px wide and 10 dp tall between the two rows each time initData
     * runs.
     */
    private val divider: View by lazy {
        View(activityBase)
    }

    //Popup window container
    private val container: LinearLayout by lazy {
        // The popup's content view; it wraps its children with 15 dp padding on every side.
        LinearLayout(activityBase).apply {
            gravity = Gravity.CENTER
            val p = DensityUtil.dip2px(activityBase, 15f)
            setPadding(p, p, p, p)
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Each child's tag is compared as a string with model.colorType to mark the current colour.
     */
    private val colorDiskLayout: LinearLayout by lazy {
        LayoutInflater.from(activityBase)
            .inflate(R.layout.frame_article_popup_window_color, null) as LinearLayout
    }

    //按钮列表布局
    private val buttonListLayout: FrameLayout by lazy {
        // Inflated without a parent, so its width comes from the wrapParent params set in
        // initData.
        LayoutInflater.from(activityBase)
            .inflate(
                R.layout.frame_selection_popup_window_button_layout,
                null
            ) as FrameLayout
    }
    private val rvList: RecyclerView by lazy {
        buttonListLayout.findViewById(R.id.rl_list)
    }
    private val adapter: ButtonAdapter by lazy {
        ButtonAdapter()
    }

    /**
     * initView runs first so the container is already the content view when initData fills it.
     */
    init {
        initView()
        initData()
    }

    /**
     * Rebuilds the rows for the current model and may run several times per window: from init,
     * from the companion's show and from the instance's show.
     */
    private fun initData() {
        try {
            rvList.adapter = adapter
            rvList.layoutManager =
                LinearLayoutManager(activityBase, RecyclerView.HORIZONTAL, false)

            // Both dimensions wrap content; this is used for the colour row.
            val matchParent = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val width = activityBase.resources.displayMetrics.widthPixels
            // The width is 50 dp per button plus 30 dp, checked against screen width minus 30 dp.
            // For example, at 3 px per dp with 8 buttons on a 1080 px screen, 1290 is more than
            // 990. The loop then uses a 55 dp margin and gives 1215, 1065 and finally 915 at 5
            // buttons. The adapter still lists all 8, so the list scrolls sideways.
            var buttonListWidth =
                DensityUtil.dip2px(activityBase, 50f) * model.buttons.size + DensityUtil.dip2px(
                    activityBase,
                    30f
                )//乘边距
            val maxWidth = width - DensityUtil.dip2px(activityBase, 30f)//-左右边距
            var buttonCount = model.buttons.size
            //太长时逐个减少按钮数，直到不超过最大宽度
            while (buttonListWidth > maxWidth) {
                buttonCount--
                buttonListWidth =
                    DensityUtil.dip2px(activityBase, 50f) * buttonCount + DensityUtil.dip2px(
                        activityBase,
                        55f
                    )
            }
            val wrapParent = LinearLayout.LayoutParams(
                buttonListWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Clearing first is required because the same child views are re-added on each call,
            // and adding a view that already has a parent throws.
            container.removeAllViews()
            // When shown above, the colours go on top and the buttons at the bottom, next to the
            // selection.
            if (model.above) {
                //显示在选中区域上面
                container.addView(colorDiskLayout, matchParent)
                container.addView(
                    divider,
                    LinearLayout.LayoutParams(1, DensityUtil.dip2px(activityBase, 10f))
                )
                container.addView(buttonListLayout, wrapParent)
            } else {
                //显示在选中区域下面
                container.addView(buttonListLayout, wrapParent)
                container.addView(
                    divider,
                    LinearLayout.LayoutParams(1, DensityUtil.dip2px(activityBase, 10f))
                )
                container.addView(colorDiskLayout, matchParent)
            }
            container.visibility = View.VISIBLE
            //初始化颜色标记按钮
            colorDiskLayout.children.forEach {
                it.isSelected = it.tag.toString() == model.colorType.toString()
                // Reports a 1-based colour index to the listener; only the first three colour
                // children record a stat.
                it.setOnClickListener { v ->
                    onPopupClickListener?.onColorClick(
                        colorDiskLayout.indexOfChild(it) + 1,
                        model,
                        this
                    )
                    when (colorDiskLayout.indexOfChild(it)) {
                        0 -> StatManager.statClick("a10-p4-b4")
                        1 -> StatManager.statClick("a10-p4-b5")
                        2 -> StatManager.statClick("a10-p4-b6")
                    }
                }
            }

            // A negative colorType hides the colour row with INVISIBLE, which keeps its space so
            // the measured size does not change.
            if (model.colorType > -1) {
                colorDiskLayout.visibility = View.VISIBLE
            } else {
                colorDiskLayout.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 更新颜色选择
     */
    fun updateColorSelect() {
        //初始化颜色标记按钮
        colorDiskLayout.children.forEach {
            // Refreshes only the selection state of the colour buttons, without rebuilding or
            // remeasuring the layout.
            it.isSelected = it.tag.toString() == model.colorType.toString()
        }
    }

    private fun initView() {
        try {
            // The size stays WRAP_CONTENT until the companion's show sets it from the measured
            // container.
            contentView = container
            // 设置弹窗的宽度和高度 需要在加载数据后才能计算
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // 不获取焦点
            isFocusable = false
            // 设置可点击
            isTouchable = true
            // 点击外部消失
            isOutsideTouchable = true
            // Pushes the flags above to the window.
            update()
            // 设置弹窗外可点击
            setBackgroundDrawable(ColorDrawable(0))
            //设置背景
            buttonListLayout.setBackgroundResource(R.drawable.shape_bg_article_pop)
            //页面销毁时消失
            activityBase.lifecycle.addObserver(object : LifecycleEventObserver {
                // Ties the window to the activity so it does not outlive it.
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dismiss()
                        // The identity check keeps a newer shared window from being cleared when
                        // an older one's activity is destroyed.
                        if (this@BookPopupWindow === window) {
                            window = null
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示 PopupWindow
     *
     * @param update    是否仅更新已显示弹窗的位置
     * @param parent    showAtLocation 的参数
     * @param x         showAtLocation 的参数
     * @param y         showAtLocation 的参数
     */
    fun show(update: Boolean, parent: View, x: Int, y: Int) {
        // initData runs again here because model.above may have changed since measuring, which
        // swaps the row order.
        MLog.i(TAG, "showAtLocation:x=$x,y=$y")
        //刷新按钮数据列表
        initData()
        // Records an extra stat when the model's isSelect is 0.
        if (model.isSelect == 0) {
            ClickStatUtil.stat("53-2-99")
        }
        // Reuses the width and height the companion already set, so a reused window moves and
        // resizes without being shown again.
        if (update) {
            update(x, y, width, height)
        } else {
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
        }
    }

    /**
     * 按钮列表适配器
     */
    private inner class ButtonAdapter : RecyclerView.Adapter<MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = activityBase.layoutInflater.inflate(
                R.layout.item_selection_popup_window_button, parent, false
            )
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.onBindViewHolder(position)
        }

        override fun getItemCount(): Int {
            // Counts every button in the model, not the reduced count used for the list width.
            return model.buttons.size
        }
    }

    /**
     * 按钮列表布局子项ViewHolder
     */
    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val vDivider1: View by lazy {
            itemView.findViewById(R.id.v_divider_1)
        }
        private val tvButton: TextView by lazy {
            itemView.findViewById(R.id.tv_button)
        }
        private val vDivider2: View by lazy {
            itemView.findViewById(R.id.v_divider_2)
        }

        fun onBindViewHolder(position: Int) {
            // This local model is the button item and shadows the popup's model, which the click
            // callback reaches through this@BookPopupWindow.
            val model = model.buttons[position]

            tvButton.text = model.text
            // The view id is replaced by the button id so the click handler can read it from v.id;
            // the lazy tvButton keeps its cached reference after that.
            tvButton.id = model.id
            tvButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                activityBase.resources.getDrawable(model.resourceId),
                null,
                null
            )
            tvButton.compoundDrawablePadding = DensityUtil.dip2px(activityBase, 4f)
            //字体颜色
            tvButton.setTextColor(Color.WHITE)
            tvButton.setOnClickListener { v ->
                onPopupClickListener?.onButtonClick(
                    v.id,
                    this@BookPopupWindow.model,
                    this@BookPopupWindow
                )
                // Maps button ids to stat codes; ids not listed record nothing beyond the listener
                // call.
                when (v.id) {
                    -6 -> StatManager.statClick("a10-p4-b10")
                    -5 -> StatManager.statClick("a10-p4-b11")
                    -4 -> StatManager.statClick("a10-p4-b12")
                    -2 -> StatManager.statClick("a10-p4-b2")
                    -1 -> StatManager.statClick("a10-p4-b1")
                    1 -> StatManager.statClick("a10-p4-b3")
                    2 -> StatManager.statClick("a10-p4-b7")
                    3, 4 -> StatManager.statClick("a10-p4-b8")
                    5 -> StatManager.statClick("a10-p4-b9")
                }
            }

            //使用分割线
            if (position == 0) {
                // The first item shows the leading divider and the last shows the trailing one; a
                // single button is position 0, so it gets only the leading divider.
                vDivider1.visibility = View.VISIBLE
                vDivider2.visibility = View.GONE
            } else if (position == this@BookPopupWindow.model.buttons.size - 1) {
                vDivider1.visibility = View.GONE
                vDivider2.visibility = View.VISIBLE
            } else {
                vDivider1.visibility = View.GONE
                vDivider2.visibility = View.GONE
            }

        }
    }

    /**
     * Implemented by the screen that owns the popup; both callbacks also receive the popup so it
     * can be updated or dismissed.
     */
    interface OnPopupClickListener {
        /**
         * 按钮点击回调
         * @param id    按钮id
         * @param model 弹框数据模型
         */
        fun onButtonClick(id: Int, model: SelectionPopupWindowModel, popupWindow: BookPopupWindow)

        /**
         * 颜色标记点击回调
         * @param colorType 颜色标记序号，从1开始
         * @param model 弹框数据模型
         */
        fun onColorClick(colorType: Int, model: SelectionPopupWindowModel, popupWindow: BookPopupWindow)
    }

}
