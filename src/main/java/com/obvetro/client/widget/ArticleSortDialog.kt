/*
 * Shows a full-screen dialog where the user picks one sort order and filters by content type,
 * permission and originality, then hands the choice back through OnSortListener. Callers build it
 * with the six-argument constructor, which copies the starting values into fields. onCreate
 * inflates the layout, wires the click handlers, sizes the window, paints the selection from the
 * fields and applies day or night colours. While the dialog is open, only the views' isSelected
 * flags change. generateData turns those flags back into the four fields only when Confirm is
 * tapped, so Cancel or a tap on the container leaves the fields as they were. checkReset runs
 * after every change to enable or dim the reset button.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.StatManager

/**
 * The primary constructor is private, so outside code must use the six-argument constructor. Until
 * that constructor overwrites them, the fields keep their defaults: order 1, all types, permission
 * 1, originality 1 and isMine false.
 */
class ArticleSortDialog private constructor(val activityBase: ActivityBase) : Dialog(activityBase, R.style.pop_bottom_dialog) {

    /**
     * Each view is looked up lazily and the first result is cached, so none may be read before
     * setContentView runs in onCreate. The first reads happen in initView, after the layout is
     * set.
     */
    private val flContainer: FrameLayout by lazy { findViewById(R.id.fl_container) }
    private val llContent: LinearLayout by lazy { findViewById(R.id.ll_content) }
    private val llHead: LinearLayout by lazy { findViewById(R.id.ll_head) }
    private val tvCancel: TextView by lazy { findViewById(R.id.tv_cancel) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val tvConfirm: TextView by lazy { findViewById(R.id.tv_confirm) }

    private val vDivider1: View by lazy { findViewById(R.id.v_divider1) }
    private val tvOrderTitle: TextView by lazy { findViewById(R.id.tv_order_title) }
    /**
     * Sort order is tracked on the LinearLayout rows, but the click listeners sit on the
     * TextViews. generateData and initUIByData read and write the rows' selected flags.
     */
    private val llOrderByWriteTime: LinearLayout by lazy { findViewById(R.id.ll_order_by_write_time) }
    private val tvOrderByWriteTime: TextView by lazy { findViewById(R.id.tv_order_by_write_time) }
    private val llOrderByWriteTimeAsc: LinearLayout by lazy { findViewById(R.id.ll_order_by_write_time_asc) }
    private val tvOrderByWriteTimeAsc: TextView by lazy { findViewById(R.id.tv_order_by_write_time_asc) }
    private val llOrderByNameAsc: LinearLayout by lazy { findViewById(R.id.ll_order_by_name_asc) }
    private val tvOrderByNameAsc: TextView by lazy { findViewById(R.id.tv_order_by_name_asc) }
    private val llOrderByNameDesc: LinearLayout by lazy { findViewById(R.id.ll_order_by_name_desc) }
    private val tvOrderByNameDesc: TextView by lazy { findViewById(R.id.tv_order_by_name_desc) }
    private val llOrderByEditTime: LinearLayout by lazy { findViewById(R.id.ll_order_by_edit_time) }
    private val tvOrderByEditTime: TextView by lazy { findViewById(R.id.tv_order_by_edit_time) }

    private val vDivider2: View by lazy { findViewById(R.id.v_divider2) }
    private val tvDataTypeTitle: TextView by lazy { findViewById(R.id.tv_data_type_title) }
    private val clType: ConstraintLayout by lazy { findViewById(R.id.cl_type) }
    private val tvDataTypeAll: TextView by lazy { findViewById(R.id.tv_data_type_all) }
    private val tvDataTypeArticle: TextView by lazy { findViewById(R.id.tv_data_type_article) }
    private val tvDataTypeDocument: TextView by lazy { findViewById(R.id.tv_data_type_document) }
    private val tvDataTypeVideo: TextView by lazy { findViewById(R.id.tv_data_type_video) }
    private val tvDataTypeMind: TextView by lazy { findViewById(R.id.tv_data_type_mind) }

    /**
     * This title and llPermission are shown only when isMine is true; initView hides them
     * otherwise.
     */
    private val tvDataPermissionTitle: TextView by lazy { findViewById(R.id.tv_data_permission_title) }
    private val llPermission: LinearLayout by lazy { findViewById(R.id.ll_permission) }
    private val tvDataPermissionAll: TextView by lazy { findViewById(R.id.tv_data_permission_all) }
    private val tvDataPermissionPublic: TextView by lazy { findViewById(R.id.tv_data_permission_public) }
    private val tvDataPermissionPrivate: TextView by lazy { findViewById(R.id.tv_data_permission_private) }

    private val tvDataOriginalTitle: TextView by lazy { findViewById(R.id.tv_data_original_title) }
    private val llOriginal: LinearLayout by lazy { findViewById(R.id.ll_original) }
    private val tvDataOriginalAll: TextView by lazy { findViewById(R.id.tv_data_original_all) }
    private val tvDataOriginalYes: TextView by lazy { findViewById(R.id.tv_data_original_yes) }
    private val tvDataOriginalNo: TextView by lazy { findViewById(R.id.tv_data_original_no) }

    private val tvReset: TextView by lazy { findViewById(R.id.tv_reset) }

    private var orderType :Int = 1 //1：按写作时间 2：按写时间顺序 3：按编辑时间 4：首字母正序 5：首字母逆序
    private var permissionType :Int = 1 //1：全部 2：公开 3：私有
    private var originalType :Int = 1  //1：全部 2：原创 3：非原创
    /**
     * Holds the type codes sent to the listener, and 0 means no type filter. When 0 is present,
     * initUIByData ignores any other codes in the list.
     */
    private val dataType = arrayListOf(0) //0：全部 1：文章 2：文档 3：脑图 4：视频
    /**
     * Receives the confirmed choices. If it is null, Confirm still rebuilds the fields and closes
     * the dialog.
     */
    var onSortListener: OnSortListener? = null
    /**
     * Decides which statistics id each click records, whether the permission group is shown, and
     * whether checkReset counts that group.
     */
    private var isMine :Boolean = false  //是否是我的

    /**
     * Copies dataType element by element into the dialog's own list, so later changes to the
     * caller's list do not reach the dialog. Values are stored unchecked. An order, permission or
     * originality code outside the handled ones leaves that group's flags as the layout defines
     * them when initUIByData runs.
     */
    constructor(activityBase: ActivityBase, orderType :Int, dataType :ArrayList<Int>, permissionType :Int, originalType :Int, isMine :Boolean) : this(activityBase) {
        this.originalType=originalType
        this.dataType.clear()
        this.dataType.addAll(dataType)
        this.permissionType=permissionType
        this.orderType=orderType
        this.isMine=isMine
    }

    /**
     * Wires every click handler inside one try block. An exception part way through stops wiring
     * the remaining views, but the dialog still opens.
     */
    private fun initView() {
        try {
            tvCancel.setOnClickListener {
                StatManager.statClick("a1-p2-b1")
                cancel()
            }
            tvConfirm.setOnClickListener {
                StatManager.statClick("a1-p2-b2")
                // generateData must run before onConfirm, because the fields still hold their
                // opening values until it copies the current selection into them. The list passed
                // on is this dialog's own dataType instance, which a later confirm clears and
                // refills.
                generateData()
                onSortListener?.onConfirm(orderType, dataType, permissionType, originalType)
                dismiss()
            }

            // Taps on the outer container cancel the same way as the Cancel text, without calling
            // the listener.
            flContainer.setOnClickListener {
                cancel()
            }

            // All behaves like a radio button: tapping it while it is selected returns early, so
            // it cannot be turned off directly. Tapping it while it is off selects it and clears
            // the four specific types, so the toggle always ends with All selected.
            tvDataTypeAll.setOnClickListener {
                if (it.isSelected)return@setOnClickListener
                if(isMine) StatManager.statClick("a1-p2-b8") else StatManager.statClick("a13-p2-b6")
                tvDataTypeAll.isSelected = !tvDataTypeAll.isSelected
                if (tvDataTypeAll.isSelected) {
                    tvDataTypeArticle.isSelected = false
                    tvDataTypeDocument.isSelected = false
                    tvDataTypeMind.isSelected = false
                    tvDataTypeVideo.isSelected = false
                }
                checkReset()
            }
            // Each specific type toggles on its own. Selecting one clears All, and clearing the
            // last selected one turns All back on, so the group never ends with nothing selected.
            // Example: with only Article on, tapping Article again turns it off and reselects All.
            tvDataTypeArticle.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b9") else StatManager.statClick("a13-p2-b7")
                tvDataTypeArticle.isSelected = !tvDataTypeArticle.isSelected
                if (tvDataTypeArticle.isSelected) {
                    tvDataTypeAll.isSelected = false
                }else{
                    if (!tvDataTypeArticle.isSelected && !tvDataTypeDocument.isSelected && !tvDataTypeMind.isSelected && !tvDataTypeVideo.isSelected) {
                        tvDataTypeAll.isSelected = true
                    }
                }
                checkReset()
            }
            // Document, Mind and Video follow the same toggle rules as Article; only their
            // statistics ids differ.
            tvDataTypeDocument.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b10") else StatManager.statClick("a13-p2-b8")
                tvDataTypeDocument.isSelected = !tvDataTypeDocument.isSelected
                if (tvDataTypeDocument.isSelected) {
                    tvDataTypeAll.isSelected = false
                }else{
                    if (!tvDataTypeArticle.isSelected && !tvDataTypeDocument.isSelected && !tvDataTypeMind.isSelected && !tvDataTypeVideo.isSelected) {
                        tvDataTypeAll.isSelected = true
                    }
                }
                checkReset()
            }
            tvDataTypeMind.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b12") else StatManager.statClick("a13-p2-b10")
                tvDataTypeMind.isSelected = !tvDataTypeMind.isSelected
                if (tvDataTypeMind.isSelected) {
                    tvDataTypeAll.isSelected = false
                }else{
                    if (!tvDataTypeArticle.isSelected && !tvDataTypeDocument.isSelected && !tvDataTypeMind.isSelected && !tvDataTypeVideo.isSelected) {
                        tvDataTypeAll.isSelected = true
                    }
                }
                checkReset()
            }
            tvDataTypeVideo.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b11") else StatManager.statClick("a13-p2-b9")
                tvDataTypeVideo.isSelected = !tvDataTypeVideo.isSelected
                if (tvDataTypeVideo.isSelected) {
                    tvDataTypeAll.isSelected = false
                }else{
                    if (!tvDataTypeArticle.isSelected && !tvDataTypeDocument.isSelected && !tvDataTypeMind.isSelected && !tvDataTypeVideo.isSelected) {
                        tvDataTypeAll.isSelected = true
                    }
                }
                checkReset()
            }

            // Sort order is single choice. Each handler selects its own row and clears the other
            // four, so exactly one row is selected after any tap.
            tvOrderByWriteTime.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b3") else StatManager.statClick("a13-p2-b1")
                llOrderByWriteTime.isSelected = true
                llOrderByWriteTimeAsc.isSelected = false
                llOrderByEditTime.isSelected = false
                llOrderByNameAsc.isSelected = false
                llOrderByNameDesc.isSelected = false

                checkReset()
            }

            tvOrderByWriteTimeAsc.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b4") else StatManager.statClick("a13-p2-b2")
                llOrderByWriteTime.isSelected = false
                llOrderByWriteTimeAsc.isSelected = true
                llOrderByEditTime.isSelected = false
                llOrderByNameAsc.isSelected = false
                llOrderByNameDesc.isSelected = false

                checkReset()
            }
            tvOrderByEditTime.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b7") else StatManager.statClick("a13-p2-b5")
                llOrderByWriteTime.isSelected = false
                llOrderByWriteTimeAsc.isSelected = false
                llOrderByEditTime.isSelected = true
                llOrderByNameAsc.isSelected = false
                llOrderByNameDesc.isSelected = false

                checkReset()
            }
            tvOrderByNameAsc.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b5") else StatManager.statClick("a13-p2-b3")
                llOrderByWriteTime.isSelected = false
                llOrderByWriteTimeAsc.isSelected = false
                llOrderByEditTime.isSelected = false
                llOrderByNameAsc.isSelected = true
                llOrderByNameDesc.isSelected = false

                checkReset()
            }

            tvOrderByNameDesc.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b6") else StatManager.statClick("a13-p2-b4")
                llOrderByWriteTime.isSelected = false
                llOrderByWriteTimeAsc.isSelected = false
                llOrderByEditTime.isSelected = false
                llOrderByNameAsc.isSelected = false
                llOrderByNameDesc.isSelected = true

                checkReset()
            }


            // Permission All follows the same radio rule as type All: once selected, it ignores
            // taps.
            tvDataPermissionAll.setOnClickListener {
                if (it.isSelected)return@setOnClickListener
                StatManager.statClick("a1-p2-b13")
                tvDataPermissionAll.isSelected = !tvDataPermissionAll.isSelected
                if (tvDataPermissionAll.isSelected) {
                    tvDataPermissionPublic.isSelected = false
                    tvDataPermissionPrivate.isSelected = false
                }
                checkReset()
            }
            // Public and Private toggle on their own, and turning off the last one reselects All.
            // Selecting both is allowed, and generateData treats that as All. These handlers
            // record one fixed id regardless of isMine, because the group is shown only when
            // isMine is true.
            tvDataPermissionPublic.setOnClickListener {
                StatManager.statClick("a1-p2-b14")
                tvDataPermissionPublic.isSelected = !tvDataPermissionPublic.isSelected
                if (tvDataPermissionPublic.isSelected) {
                    tvDataPermissionAll.isSelected = false
                }else{
                    if (!tvDataPermissionPublic.isSelected && !tvDataPermissionPrivate.isSelected) {
                        tvDataPermissionAll.isSelected = true
                    }
                }

                checkReset()
            }
            tvDataPermissionPrivate.setOnClickListener {
                StatManager.statClick("a1-p2-b15")
                tvDataPermissionPrivate.isSelected = !tvDataPermissionPrivate.isSelected
                if (tvDataPermissionPrivate.isSelected) {
                    tvDataPermissionAll.isSelected = false
                } else {
                    if (!tvDataPermissionPublic.isSelected && !tvDataPermissionPrivate.isSelected) {
                        tvDataPermissionAll.isSelected = true
                    }
                }
                checkReset()
            }

            // Originality follows the same pattern. All cannot be unselected by tapping it, while
            // Yes and No toggle and fall back to All when both are off.
            tvDataOriginalAll.setOnClickListener {
                if (it.isSelected)return@setOnClickListener
                if(isMine) StatManager.statClick("a1-p2-b16") else StatManager.statClick("a13-p2-b11")
                tvDataOriginalAll.isSelected = !tvDataOriginalAll.isSelected
                if (tvDataOriginalAll.isSelected) {
                    tvDataOriginalYes.isSelected = false
                    tvDataOriginalNo.isSelected = false
                }
                checkReset()
            }
            tvDataOriginalYes.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b17") else StatManager.statClick("a13-p2-b12")
                tvDataOriginalYes.isSelected = !tvDataOriginalYes.isSelected
                if (tvDataOriginalYes.isSelected) {
                    tvDataOriginalAll.isSelected = false
                } else {
                    if (!tvDataOriginalYes.isSelected && !tvDataOriginalNo.isSelected) {
                        tvDataOriginalAll.isSelected = true
                    }
                }
                checkReset()
            }
            tvDataOriginalNo.setOnClickListener {
                if(isMine) StatManager.statClick("a1-p2-b18") else StatManager.statClick("a13-p2-b13")
                tvDataOriginalNo.isSelected = !tvDataOriginalNo.isSelected
                if (tvDataOriginalNo.isSelected) {
                    tvDataOriginalAll.isSelected = false
                } else {
                    if (!tvDataOriginalYes.isSelected && !tvDataOriginalNo.isSelected) {
                        tvDataOriginalAll.isSelected = true
                    }
                }

                checkReset()
            }

            // Returns every group to its default: write-time order and All in each filter. It does
            // not touch the fields, which change only on Confirm, so Cancel after Reset keeps the
            // earlier values.
            tvReset.setOnClickListener {
                llOrderByWriteTime.isSelected = true
                llOrderByWriteTimeAsc.isSelected =false
                llOrderByEditTime.isSelected = false
                llOrderByNameAsc.isSelected = false
                llOrderByNameDesc.isSelected = false

                tvDataTypeAll.isSelected = true
                tvDataTypeArticle.isSelected = false
                tvDataTypeDocument.isSelected = false
                tvDataTypeMind.isSelected = false
                tvDataTypeVideo.isSelected = false

                tvDataPermissionAll.isSelected = true
                tvDataPermissionPublic.isSelected = false
                tvDataPermissionPrivate.isSelected = false

                tvDataOriginalAll.isSelected = true
                tvDataOriginalYes.isSelected = false
                tvDataOriginalNo.isSelected = false

                checkReset()
            }

            // When isMine is false, the permission views stay in the dialog but are hidden.
            // generateData still reads them, so the permission value sent is whatever initUIByData
            // put in them.
            if (isMine){
                tvDataPermissionTitle.visibility = View.VISIBLE
                llPermission.visibility = View.VISIBLE
            }else{
                tvDataPermissionTitle.visibility = View.GONE
                llPermission.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Enables Reset when at least one counted group differs from its default: the write-time order
     * text, type All, originality All, and permission All only when isMine. This must run after
     * the listeners are set, because setOnClickListener makes a view clickable and would overwrite
     * a false value. onCreate calls initView before initUIByData, which ends with this check.
     */
    private fun checkReset() {
        if(isMine){
            tvReset.isClickable = !tvOrderByWriteTime.isSelected || !tvDataOriginalAll.isSelected || !tvDataTypeAll.isSelected || !tvDataPermissionAll.isSelected
        }else{
            tvReset.isClickable = !tvOrderByWriteTime.isSelected || !tvDataOriginalAll.isSelected || !tvDataTypeAll.isSelected
        }
        if (tvReset.isClickable) {
            tvReset.alpha = 1f
        } else {
            tvReset.alpha = 0.5f
        }
    }

    /**
     * Rebuilds the four fields from the views' selected flags; it is called only from the Confirm
     * handler.
     */
    private fun generateData() {
        try {
            dataType.clear()
            // && binds tighter than ||, so this reads "All is selected, or all four specific types
            // are selected". Either case sends just [0]. Example: Article and Video selected gives
            // [1, 4], while all four selected gives [0].
            if (tvDataTypeAll.isSelected || tvDataTypeArticle.isSelected && tvDataTypeDocument.isSelected && tvDataTypeMind.isSelected && tvDataTypeVideo.isSelected) {
                dataType.add(0)
            } else {
                // Codes are appended in the fixed order 1, 2, 3, 4, whatever order the user tapped
                // them in.
                if (tvDataTypeArticle.isSelected) {
                    dataType.add(1)
                }
                if (tvDataTypeDocument.isSelected) {
                    dataType.add(2)
                }
                if (tvDataTypeMind.isSelected) {
                    dataType.add(3)
                }
                if (tvDataTypeVideo.isSelected) {
                    dataType.add(4)
                }
            }

            // Yes and No both selected means no originality filter, so it maps to 1 like All. If
            // none of the four branches matches, originalType keeps its previous value.
            if (tvDataOriginalAll.isSelected) {
                originalType = 1
            }else if (tvDataOriginalYes.isSelected && tvDataOriginalNo.isSelected){
                originalType = 1
            }
            else if (tvDataOriginalYes.isSelected) {
                originalType = 2
            } else if (tvDataOriginalNo.isSelected) {
                originalType = 3
            }

            // Permission uses the same mapping: Public and Private both selected collapse to 1,
            // and no match keeps the previous value.
            if (tvDataPermissionAll.isSelected) {
                permissionType = 1
            }else if (tvDataPermissionPublic.isSelected && tvDataPermissionPrivate.isSelected){
                permissionType = 1
            }
            else if (tvDataPermissionPublic.isSelected) {
                permissionType = 2
            } else if (tvDataPermissionPrivate.isSelected) {
                permissionType = 3
            }

            // These are separate ifs, not else-ifs, so if several rows were selected, the last
            // matching one would win. If none is selected, orderType keeps its previous value. The
            // handlers keep exactly one row selected, so normally one branch fires.
            if (llOrderByWriteTime.isSelected) {
                orderType = 1
            }
            if (llOrderByWriteTimeAsc.isSelected) {
                orderType = 2
            }
            if (llOrderByEditTime.isSelected) {
                orderType = 3
            }
            if (llOrderByNameAsc.isSelected) {
                orderType = 4
            }
            if (llOrderByNameDesc.isSelected) {
                orderType = 5
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the four fields into the views' selected flags, the reverse of generateData, then
     * refreshes the Reset button. A code outside the when branches leaves that group's flags
     * untouched.
     */
    private fun initUIByData() {
        try {
            when (orderType) {
                1 -> {
                    llOrderByWriteTime.isSelected = true
                    llOrderByWriteTimeAsc.isSelected = false
                    llOrderByEditTime.isSelected = false
                    llOrderByNameAsc.isSelected = false
                    llOrderByNameDesc.isSelected = false
                }
                2 -> {
                    llOrderByWriteTime.isSelected = false
                    llOrderByWriteTimeAsc.isSelected = true
                    llOrderByEditTime.isSelected = false
                    llOrderByNameAsc.isSelected = false
                    llOrderByNameDesc.isSelected = false
                }
                3 -> {
                    llOrderByWriteTime.isSelected = false
                    llOrderByWriteTimeAsc.isSelected = false
                    llOrderByEditTime.isSelected = true
                    llOrderByNameAsc.isSelected = false
                    llOrderByNameDesc.isSelected = false
                }

                4 -> {
                    llOrderByWriteTime.isSelected = false
                    llOrderByWriteTimeAsc.isSelected = false
                    llOrderByEditTime.isSelected = false
                    llOrderByNameAsc.isSelected = true
                    llOrderByNameDesc.isSelected = false
                }

                5 -> {
                    llOrderByWriteTime.isSelected = false
                    llOrderByWriteTimeAsc.isSelected = false
                    llOrderByEditTime.isSelected = false
                    llOrderByNameAsc.isSelected = false
                    llOrderByNameDesc.isSelected = true
                }
            }

            when (permissionType) {
                1 -> {
                    tvDataPermissionAll.isSelected = true
                    tvDataPermissionPublic.isSelected = false
                    tvDataPermissionPrivate.isSelected = false
                }
                2 -> {
                    tvDataPermissionAll.isSelected = false
                    tvDataPermissionPublic.isSelected = true
                    tvDataPermissionPrivate.isSelected = false
                }
                3 -> {
                    tvDataPermissionAll.isSelected = false
                    tvDataPermissionPublic.isSelected = false
                    tvDataPermissionPrivate.isSelected = true
                }
            }

            when (originalType) {
                1 -> {
                    tvDataOriginalAll.isSelected = true
                    tvDataOriginalYes.isSelected = false
                    tvDataOriginalNo.isSelected = false
                }
                2 -> {
                    tvDataOriginalAll.isSelected = false
                    tvDataOriginalYes.isSelected = true
                    tvDataOriginalNo.isSelected = false
                }
                3 -> {
                    tvDataOriginalAll.isSelected = false
                    tvDataOriginalYes.isSelected = false
                    tvDataOriginalNo.isSelected = true
                }
            }

            // 0 takes precedence, so [0, 2] shows only All selected. Without 0, each specific view
            // is selected by membership; for example, [2, 4] selects Document and Video. An empty
            // list selects nothing in the group, and Confirm without touching the group then sends
            // an empty list.
            if (dataType.contains(0)) {
                tvDataTypeAll.isSelected = true
                tvDataTypeArticle.isSelected = false
                tvDataTypeDocument.isSelected = false
                tvDataTypeMind.isSelected = false
                tvDataTypeVideo.isSelected = false
            } else {
                tvDataTypeAll.isSelected = false
                tvDataTypeArticle.isSelected = dataType.contains(1)
                tvDataTypeDocument.isSelected = dataType.contains(2)
                tvDataTypeMind.isSelected = dataType.contains(3)
                tvDataTypeVideo.isSelected = dataType.contains(4)
            }
            checkReset()
        }catch (e:Exception){e.printStackTrace()}
    }

    /**
     * Makes the dialog window fill its parent in both dimensions and centres it. The attributes
     * are assigned back to the window so that the edited values take effect.
     */
    private fun initWindowParams() {
        val window = window!!
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.attributes = attributes
    }

    /**
     * Order matters here. The layout must be set before any lazy view is read, and initView must
     * run before initUIByData so that setOnClickListener does not override the clickable state
     * checkReset computes. Colours are applied last, once the selection flags are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_article_sort)
        initView()
        initWindowParams()
        initUIByData()
        setResourceByIsNightMode()
    }

    /**
     * Uses the day resources only when activityBase.IsNightMode equals the string "0"; any other
     * value takes the night branch.
     */
    private fun setResourceByIsNightMode() {
        try {
            if (activityBase.IsNightMode == "0") {
                llContent.setBackgroundResource(R.drawable.shape_folder)
                tvCancel.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                vDivider1.setBackgroundResource(R.color.line)
                vDivider2.setBackgroundResource(R.color.line)
                tvOrderTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                tvDataTypeTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                tvDataPermissionTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                tvDataOriginalTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip))

                // Order rows get a colour state list in both modes, resolved from each view's
                // state. In day mode the filter texts get a single colour and only their
                // background selector varies, while night mode gives them a state list as well.
                val titleColorStateList = AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_title)
                tvOrderByWriteTime.setTextColor(titleColorStateList)
                tvOrderByWriteTimeAsc.setTextColor(titleColorStateList)
                tvOrderByNameAsc.setTextColor(titleColorStateList)
                tvOrderByNameDesc.setTextColor(titleColorStateList)
                tvOrderByEditTime.setTextColor(titleColorStateList)

                tvDataTypeAll.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataTypeArticle.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataTypeDocument.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataTypeMind.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataTypeVideo.setTextColor(activityBase.resources.getColor(R.color.text_tit))

                tvDataPermissionAll.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataPermissionPublic.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataPermissionPrivate.setTextColor(activityBase.resources.getColor(R.color.text_tit))

                tvDataOriginalAll.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataOriginalYes.setTextColor(activityBase.resources.getColor(R.color.text_tit))
                tvDataOriginalNo.setTextColor(activityBase.resources.getColor(R.color.text_tit))

                tvDataTypeAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataTypeArticle.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataTypeDocument.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataTypeMind.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataTypeVideo.setBackgroundResource(R.drawable.selector_article_sort_text_bg)

                tvDataPermissionAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataPermissionPublic.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataPermissionPrivate.setBackgroundResource(R.drawable.selector_article_sort_text_bg)

                tvDataOriginalAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataOriginalYes.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
                tvDataOriginalNo.setBackgroundResource(R.drawable.selector_article_sort_text_bg)
            } else {
                llContent.setBackgroundResource(R.drawable.shape_folder_1)
                tvCancel.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                vDivider1.setBackgroundResource(R.color.line_night)
                vDivider2.setBackgroundResource(R.color.line_night)
                tvOrderTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                tvDataTypeTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                tvDataPermissionTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                tvDataOriginalTitle.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))

                val titleColorStateList =
                    AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_title_1)
                tvOrderByWriteTime.setTextColor(titleColorStateList)
                tvOrderByWriteTimeAsc.setTextColor(titleColorStateList)
                tvOrderByNameAsc.setTextColor(titleColorStateList)
                tvOrderByNameDesc.setTextColor(titleColorStateList)
                tvOrderByEditTime.setTextColor(titleColorStateList)

                val colorStateList =
                    AppCompatResources.getColorStateList(activityBase, R.color.selector_article_sort_text_color_1)
                tvDataTypeAll.setTextColor(colorStateList)
                tvDataTypeArticle.setTextColor(colorStateList)
                tvDataTypeDocument.setTextColor(colorStateList)
                tvDataTypeMind.setTextColor(colorStateList)
                tvDataTypeVideo.setTextColor(colorStateList)

                tvDataPermissionAll.setTextColor(colorStateList)
                tvDataPermissionPublic.setTextColor(colorStateList)
                tvDataPermissionPrivate.setTextColor(colorStateList)

                tvDataOriginalAll.setTextColor(colorStateList)
                tvDataOriginalYes.setTextColor(colorStateList)
                tvDataOriginalNo.setTextColor(colorStateList)

                tvDataTypeAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataTypeArticle.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataTypeDocument.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataTypeMind.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataTypeVideo.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)

                tvDataPermissionAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataPermissionPublic.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataPermissionPrivate.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)

                tvDataOriginalAll.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataOriginalYes.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
                tvDataOriginalNo.setBackgroundResource(R.drawable.selector_article_sort_text_bg_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Implemented by the caller. onConfirm receives the order code, the type list, the permission
     * code and the originality code, using the same encodings as the dialog's fields.
     */
    interface OnSortListener {
        fun onConfirm(orderType: Int, dataType: ArrayList<Int>, permissionType: Int, originalType: Int)
    }
}
