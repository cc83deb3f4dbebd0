/*
 * Shows a floating menu beside a text selection on an article page. The menu is one vertical
 * container holding a row of action buttons and a row of color swatches, with a thin divider
 * between them. The companion show parses a JSON model, adds buttons on the client side, keeps one
 * shared window (reused while it is showing), measures the container and places it above, below or
 * at the screen center. initView builds the container and pools the inflated radio buttons once;
 * initData then rebuilds the child order and the button set from the current model before each
 * show. Taps are reported through OnPopupClickListener together with the model and the window.
 */
package com.obvetro.client.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.SelectionPopupWindowModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.SystemUtil

/**
 * Description: 文章页悬浮菜单
 */
class ArticlePopupWindow private constructor(
    val activityBase: ActivityBase,
    var model: SelectionPopupWindowModel
) : PopupWindow(activityBase) {

    private val container: LinearLayout by lazy {
        LinearLayout(activityBase)
    }
    private val buttonListLayout: FlowLayout by lazy {
        LayoutInflater.from(activityBase)
            .inflate(R.layout.frame_article_popup_window_button, null) as FlowLayout
    }
    private val divider: View by lazy {
        View(activityBase)
    }
    private val colorDiskLayout: LinearLayout by lazy {
        LayoutInflater.from(activityBase)
            .inflate(R.layout.frame_article_popup_window_color, null) as LinearLayout
    }
    /**
     * Pool of the layout's radio buttons keyed by view id, filled once by initButtons; initData
     * picks from it, so a button only appears if the inflated layout holds a RadioButton with that
     * id.
     */
    private val buttonMap = hashMapOf<Int, RadioButton>()

    /**
     * Receives taps: buttons are reported by model type id, colors by 1-based swatch position.
     */
    interface OnPopupClickListener {
        fun onButtonClick(
            id: Int,
            model: SelectionPopupWindowModel,
            popupWindow: ArticlePopupWindow
        )

        fun onColorClick(
            colorType: Int,
            model: SelectionPopupWindowModel,
            popupWindow: ArticlePopupWindow
        )
    }

    var onPopupClickListener: OnPopupClickListener? = null

    /**
     * initView must run first, because it fills buttonMap and sets contentView, which initData
     * relies on.
     */
    init {
        initView()
        initData()
    }

    /**
     * Rebuilds the container for the current model. It runs from the constructor, from the
     * companion show, and again from the instance show after model.above is decided, so the final
     * child order matches the chosen position.
     */
    private fun initData() {
        try {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            container.removeAllViews()
            // Sets the top-to-bottom order: above=true gives colors, divider, buttons; above=false
            // gives buttons, divider, colors.
            if (model.above) {
                container.addView(colorDiskLayout, params)
                container.addView(
                    divider,
                    LinearLayout.LayoutParams(1, DensityUtil.dip2px(activityBase, 10f))
                )
                container.addView(buttonListLayout, params)
            } else {
                container.addView(buttonListLayout, params)
                container.addView(
                    divider,
                    LinearLayout.LayoutParams(1, DensityUtil.dip2px(activityBase, 10f))
                )
                container.addView(colorDiskLayout, params)
            }
            container.visibility = View.VISIBLE
            // A swatch is selected when its tag's text equals colorType's, e.g. tag "2" and
            // colorType 2; a click reports the child index plus one, so the first swatch sends 1.
            colorDiskLayout.children.forEach { view ->
                view.isSelected = view.tag.toString() == model.colorType.toString()
                view.setOnClickListener {
                    onPopupClickListener?.onColorClick(
                        colorDiskLayout.indexOfChild(view) + 1,
                        model,
                        this@ArticlePopupWindow
                    )
                }
            }
            // Only buttons with isShow == 1 are added, in model list order, each mapped from its
            // type id to a pooled RadioButton.
            buttonListLayout.removeAllViews()
            model.buttons.forEach {
                if (it.isShow == 1) {
                    buttonListLayout.addView(buttonMap[convertTypeId2ViewId(it.id)])
                }
            }
            // Listeners map the view id back to a type id, so a button added for type 5 or any
            // unlisted type uses rb_check_sticky and reports 5.
            buttonListLayout.children.forEach {
                it.setOnClickListener { view ->
                    onPopupClickListener?.onButtonClick(
                        convertViewId2TypeId(it.id),
                        model,
                        this@ArticlePopupWindow
                    )
                }
            }
            // INVISIBLE rather than GONE keeps the swatch row's space in the layout when colorType
            // is -1 or less.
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
     * Refreshes only the swatch selection from model.colorType, without rebuilding the layout or
     * listeners.
     */
    fun updateColorSelect() {
        colorDiskLayout.children.forEach { view ->
            view.isSelected = view.tag.toString() == model.colorType.toString()
        }
    }

    private fun initView() {
        try {
            initContainer()
            initButtons()
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Buttons come first at this point; initData reorders the children before every show.
            container.addView(buttonListLayout, params)
            container.addView(
                divider,
                LinearLayout.LayoutParams(1, DensityUtil.dip2px(activityBase, 10f))
            )
            container.addView(colorDiskLayout, params)
            // Kept hidden until initData makes it visible.
            container.visibility = View.INVISIBLE
            // Dismisses the popup when the activity is destroyed and clears the shared instance
            // only if it still points to this popup, so a newer window is not dropped.
            activityBase.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dismiss()
                        if (window == this@ArticlePopupWindow) {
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
     * Moves the layout's RadioButtons into buttonMap, then empties the layout so that initData can
     * add back only the ones the model asks for.
     */
    private fun initButtons() {
        buttonListLayout.children.forEach {
            if (it is RadioButton) {
                buttonMap[it.id] = it
            }
        }
        buttonListLayout.removeAllViews()
    }

    private fun initContainer() {
        container.gravity = Gravity.CENTER
        val padding = DensityUtil.dip2px(activityBase, 15f)
        container.setPadding(padding, padding, padding, padding)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView = container
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Not focusable, so the activity keeps input focus; with outside touch enabled and a
        // background set, a tap outside the popup dismisses it.
        isFocusable = false
        isTouchable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows or moves the popup at absolute screen pixels x,y: update=true moves a window that is
     * already showing, false shows it on parent's window with no gravity. The layout is rebuilt
     * first so that the model.above value set by the caller takes effect, and a click stat is
     * logged when isSelect is 0.
     */
    fun show(update: Boolean, parent: View, x: Int, y: Int) {
        MLog.i("articleUtil", "showAtLocation:x=$x,y=$y")
        initData()
        if (model.isSelect == 0) {
            ClickStatUtil.stat("53-2-99")
        }
        if (update) {
            update(x, y, width, height)
        } else {
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
        }
    }

    /**
     * Maps model type ids to pooled view ids; any id not listed, including 5, falls back to
     * rb_check_sticky.
     */
    private fun convertTypeId2ViewId(typeId: Int) = when (typeId) {
        -2 -> R.id.rb_select_all
        -1 -> R.id.rb_copy
        1 -> R.id.rb_highlight
        2 -> R.id.rb_delete_highlight
        3 -> R.id.rb_sticky
        4 -> R.id.rb_add_sticky
        -3 -> R.id.rb_claw
        -7 -> R.id.rb_ai
        else -> R.id.rb_check_sticky
    }

    /**
     * Inverse of convertTypeId2ViewId; any other view id, including rb_check_sticky, yields 5.
     */
    private fun convertViewId2TypeId(viewId: Int) = when (viewId) {
        R.id.rb_select_all -> -2
        R.id.rb_copy -> -1
        R.id.rb_highlight -> 1
        R.id.rb_delete_highlight -> 2
        R.id.rb_sticky -> 3
        R.id.rb_add_sticky -> 4
        R.id.rb_claw -> -3
        R.id.rb_ai -> -7
        else -> 5
    }

    companion object {
        /**
         * The one shared popup across calls; it is set to null when its activity is destroyed.
         */
        var window: ArticlePopupWindow? = null
        /**
         * Returns the shown window, or null when any setup step throws. Model coordinates are in
         * dp and converted to pixels; offsetY is added in pixels to the selection top.
         */
        fun show(
            activityBase: ActivityBase,
            json: String,
            parent: View,
            offsetY: Int,
            showCopy: Boolean,
            showSelectAll: Boolean,
            showClaw: Boolean,
            startCode: String,
            parentCode: String
        ): ArticlePopupWindow? {
            try {
                val model =
                    JSON.parseObject(json, SelectionPopupWindowModel::class.java)
                // Insertion order matters: select all goes to index 0, copy is then put in front
                // of it, claw goes to the end, and AI goes in front of everything; e.g. with all
                // four added the order is AI, copy, select all, parsed buttons, claw.
                if (showSelectAll) {
                    model.buttons.add(
                        0,
                        SelectionPopupWindowModel.SelectionPopupWindowButtonModel()
                            .apply { id = -2;isShow = 1 }
                    )
                }
                if (showCopy) {
                    model.buttons.add(
                        0,
                        SelectionPopupWindowModel.SelectionPopupWindowButtonModel()
                            .apply { id = -1;isShow = 1 }
                    )
                }
                if (showClaw) {
                    model.buttons.add(
                        SelectionPopupWindowModel.SelectionPopupWindowButtonModel()
                            .apply { id = -3;isShow = 1 }
                    )
                }
                // The brand comparison ignores case, so "huawei" or "Honor" also leave out the AI
                // button.
                if (!"HUAWEI".equals(SystemUtil.getDeviceBrand(), true) && !"HONOR".equals(
                        SystemUtil.getDeviceBrand(),
                        true
                    )
                ) {
                    model.buttons.add(
                        0,
                        SelectionPopupWindowModel.SelectionPopupWindowButtonModel()
                            .apply { id = -7;isShow = 1 }
                    )
                }
                // A window that is already showing is reused and moved; otherwise a new one is created
                val showing = window?.isShowing ?: false
                // A new window, and the page stat with it, only comes when no window is showing; a
                // showing one just takes the new model.
                if (!showing) {
                    window =
                        ArticlePopupWindow(activityBase, model)
                    StatManager.statPage(startCode, parentCode)
                } else {
                    window?.model = model
                }
                // Needed so that a reused window is measured with the new model's buttons.
                window?.initData()
                val dm = DisplayMetrics()
                activityBase.windowManager.defaultDisplay.getRealMetrics(dm)
                val width = dm.widthPixels
                val height = dm.heightPixels
                // The raw pixel counts are passed as measure specs; their mode bits are zero, so
                // the container is measured UNSPECIFIED at its natural size.
                window?.container?.measure(width, height)
                val containerHeight = window?.container?.measuredHeight ?: 0
                val containerWidth = window?.container?.measuredWidth ?: 0
                // The popup gets five pixels more than the measured size in each dimension.
                window?.width = containerWidth + 5
                window?.height = containerHeight + 5
                // touchX is the horizontal center of the selection and touchY its top, in pixels;
                // hHeight is the selection height.
                val touchX =
                    (DensityUtil.dip2px(activityBase, model.right.toFloat()) + DensityUtil.dip2px(activityBase, model.left.toFloat())) / 2
                var touchY =
                    DensityUtil.dip2px(activityBase, model.top.toFloat()) + offsetY
                val statusBarHeight = CommClass.getStatusBarHeight(activityBase)
                val hHeight = DensityUtil.dip2px(activityBase, model.height.toFloat())
                MLog.i(
                    "articleUtil",
                    "show:touchX=$touchX,touchY=$touchY,height=$containerHeight,width=$containerWidth"
                )
                // If the menu does not fit between the status bar and the selection, it goes below
                // the selection, or to the screen center when it does not fit below either. E.g.
                // screen 2000, status bar 60, menu 300, touchY 200, hHeight 50: 200 < 360, and
                // 2000-200-50 = 1750 ≥ 300, so the menu is placed at y = 250.
                if (touchY < statusBarHeight + containerHeight) {
                    // Centered on the screen in both axes; above=true puts the colors on top.
                    if (height - touchY - hHeight < containerHeight) {
                        model.above = true
                        window?.show(
                            showing,
                            parent,
                            width / 2 - containerWidth / 2,
                            height / 2 - containerHeight / 2
                        )
                    } else {
                        // Placed right under the selection, so buttons come first and face it.
                        model.above = false
                        window?.show(
                            showing,
                            parent,
                            touchX - containerWidth / 2,
                            touchY + hHeight
                        )
                    }
                } else {
                    // Enough room above, so the menu's bottom edge meets the selection's top.
                    model.above = true
                    window?.show(
                        showing,
                        parent,
                        touchX - containerWidth / 2,
                        touchY - containerHeight
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // No popup for this selection (e.g. the JSON cannot be parsed): null, not an
                // earlier window with its old model.
                return null
            }
            // This is the shared instance that was just shown or moved.
            return window
        }
    }
}
