/*
 * A slide-in panel that shows a cartoon's table of contents and its bookmarks as two fragments,
 * with a radio group switching between them. Setting cartoonModel builds both fragments in the
 * hosting ActivityBase's fragment manager under two fixed tags. Every other method finds the
 * fragments again through those tags. show() fades and slides the panel in, refreshes both
 * fragments and selects the contents tab. dismiss() hides the panel at once, while
 * dismissWithAnimation() animates it out. Tab switching uses !! lookups, so both fragments must
 * already exist, which means cartoonModel must be set before the user or show() changes the tab.
 */
package com.obvetro.client.activity.fragment

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.CartoonModel
import com.obvetro.client.util.AnimationUtil

class CartoonCatalogView : FrameLayout {
    var cartoonModel: CartoonModel? = null
        set(value) {
            field = value
            // Each non-null assignment replaces both fragments.
            showData()
        }

    interface OnMarkItemClickListener {
        fun onMarkItemClick(catalogID: Int, pageIndex: Int)
    }

    /**
     * Both fragments receive this listener when they are created, so a later change only reaches
     * fragments built by the next cartoonModel assignment.
     */
    var onCatalogItemClickListener: OnMarkItemClickListener? = null

    private val vSeat1 by lazy { findViewById<View>(R.id.v_seat_1) }
    private val llContent by lazy { findViewById<LinearLayout>(R.id.ll_content) }
    private val rgTab by lazy { findViewById<RadioGroup>(R.id.rg_tab) }
    private val tvToc by lazy { findViewById<TextView>(R.id.tv_toc) }
    private val tvMark by lazy { findViewById<TextView>(R.id.tv_mark) }
    private val vSeat2 by lazy { findViewById<View>(R.id.v_seat_2) }
    /**
     * The context must be an ActivityBase, or this cast throws while the view is being
     * constructed; its inflater and supportFragmentManager are used throughout.
     */
    private val activityBase: ActivityBase = context as ActivityBase

    /**
     * Each constructor inflates the layout before touching rgTab, because the lazy lookups search
     * the children that inflation adds to this view.
     */
    constructor(context: Context) : super(context) {
        activityBase.layoutInflater.inflate(R.layout.frame_picture_story_book_catalog, this)
        rgTab.setOnCheckedChangeListener { _, checkedId -> onTabChecked(checkedId) }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        activityBase.layoutInflater.inflate(R.layout.frame_picture_story_book_catalog, this)
        rgTab.setOnCheckedChangeListener { _, checkedId -> onTabChecked(checkedId) }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        activityBase.layoutInflater.inflate(R.layout.frame_picture_story_book_catalog, this)
        rgTab.setOnCheckedChangeListener { _, checkedId -> onTabChecked(checkedId) }
    }

    // 切换目录/书签标签页
    private fun onTabChecked(checkedId: Int) {
        // The two TextViews' ids act as the radio ids; any other checkedId, such as -1 after the
        // group is cleared, changes nothing.
        if (checkedId == tvToc.id) {
            activityBase.supportFragmentManager
                .beginTransaction()
                .show(activityBase.supportFragmentManager.findFragmentByTag("CartoonCatalogFragment")!!)
                .hide(activityBase.supportFragmentManager.findFragmentByTag("CartoonBookmarkFragment")!!)
                .commit()
        } else if (checkedId == tvMark.id) {
            activityBase.supportFragmentManager
                .beginTransaction()
                .hide(activityBase.supportFragmentManager.findFragmentByTag("CartoonCatalogFragment")!!)
                .show(activityBase.supportFragmentManager.findFragmentByTag("CartoonBookmarkFragment")!!)
                .commit()
        }
    }

    private fun showData() {
        // A null model returns early and leaves any existing fragments untouched.
        val cartoonModel = this.cartoonModel ?: return
        val cartoonCatalogFragment =
            CartoonCatalogFragment(cartoonModel, onCatalogItemClickListener)
        val cartoonBookmarkFragment =
            CartoonBookmarkFragment(cartoonModel, onCatalogItemClickListener)

        val fragmentManager = activityBase.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Fragments from an earlier model are removed before the new ones are added.
        fragmentManager.findFragmentByTag("CartoonCatalogFragment")?.let { transaction.remove(it) }
        fragmentManager.findFragmentByTag("CartoonBookmarkFragment")?.let { transaction.remove(it) }

        // Both fragments share the fl_seat_fragment container, and show/hide decide which one is
        // visible; contents start visible, matching the tab that show() selects.
        transaction
            .add(R.id.fl_seat_fragment, cartoonCatalogFragment, "CartoonCatalogFragment")
            .add(R.id.fl_seat_fragment, cartoonBookmarkFragment, "CartoonBookmarkFragment")
            .show(cartoonCatalogFragment)
            .hide(cartoonBookmarkFragment)
            .commit()
    }

    fun dismiss() {
        // Unlike dismissWithAnimation(), this leaves llContent's visibility as it is; show() sets
        // it back to VISIBLE either way.
        visibility = INVISIBLE
    }

    fun dismissWithAnimation() {
        // The callback hides llContent and then the whole view, while the alpha fade-out below is
        // started right after.
        AnimationUtil.showAnimationLeft(false, llContent, {
            llContent.visibility = GONE
            visibility = INVISIBLE
        })

        AnimationUtil.showAnimationAlpha(false, this)
    }

    /**
     * 屏幕转向
     */
    fun onOrientationChanged() {
        try {
            // Portrait shows vSeat2 and landscape shows vSeat1; any exception while reading the
            // configuration is only printed.
            if (activityBase.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                vSeat1.visibility = GONE
                vSeat2.visibility = VISIBLE
            } else {
                vSeat1.visibility = VISIBLE
                vSeat2.visibility = GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun show() {
        visibility = VISIBLE
        llContent.visibility = VISIBLE
        AnimationUtil.showAnimationAlpha(true, this)
        // This runs on every show, so the spacers follow any rotation that happened while the
        // panel was hidden.
        onOrientationChanged()

        AnimationUtil.showAnimationLeft(true, llContent)

        refresh()
        // The listener fires only if the selection actually changes, so with contents already
        // checked the current fragment visibility stays as it is.
        rgTab.check(tvToc.id)
    }

    private fun refresh() {
        // 刷新目录
        val catalogFragment =
            activityBase.supportFragmentManager.findFragmentByTag("CartoonCatalogFragment")
        // A missing fragment, or one of another type, is skipped silently.
        if (catalogFragment is CartoonCatalogFragment) {
            catalogFragment.refresh()
        }

        // 刷新书签
        val bookmarkFragment =
            activityBase.supportFragmentManager.findFragmentByTag("CartoonBookmarkFragment")
        if (bookmarkFragment is CartoonBookmarkFragment) {
            bookmarkFragment.refresh()
        }

    }
}
