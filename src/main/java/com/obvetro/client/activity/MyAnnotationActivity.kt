/*
 * Shows two pager pages, article highlights and book annotations, whose fragments are built in
 * initData and kept in the fragments list. Tab clicks set the pager page. Page scrolling slides an
 * indicator under the tabs. Page selection recolors the tab titles, records a click stat and calls
 * checkError on the shown fragment. A night-mode change restyles the return icon, the tabs and
 * every held fragment. initView runs before initData, so the first restyle finds no fragments.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.ArticleHighlightFragment
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.activity.fragment.BookAnnotationFragment
import com.obvetro.client.util.ClickStatUtil

class MyAnnotationActivity : ActivityBase() {

    private val layoutRelHead by lazy { findViewById<RelativeLayout>(R.id.layout_rel_head) }
    private val ivReturn by lazy { findViewById<ImageView>(R.id.iv_return) }
    private val tvTabArticle by lazy { findViewById<TextView>(R.id.tv_tab_article) }
    private val tvTabBook by lazy { findViewById<TextView>(R.id.tv_tab_book) }
    private val vIndicate by lazy { findViewById<View>(R.id.v_indicate) }
    private val vpContent by lazy { findViewById<ViewPager>(R.id.vp_content) }

    /**
     * Index 0 is the article page and index 1 the book page. The adapter replaces entries with the
     * instances it actually attaches.
     */
    private val fragments: ArrayList<BaseFragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setContentView(R.layout.layout_my_annotation)
        initBaseUI()

        tvTabArticle.setOnClickListener { vpContent.currentItem = 0 }
        tvTabBook.setOnClickListener { vpContent.currentItem = 1 }
        ivReturn.setOnClickListener { finish() }

        // Runs before initData fills fragments and sets the adapter, so here the fragment loop
        // does nothing and updateTab sees currentItem 0.
        setResourceByIsNightMode(IsNightMode)
    }

    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)

        // Any value other than "0", including null, selects the night drawable.
        if (isNightMode == "0") {
            ivReturn.setImageResource(R.drawable.ic_fb_return)
        } else {
            ivReturn.setImageResource(R.drawable.ic_fb_return_night)
        }

        updateTab()

        // Each fragment is asked to restyle. An exception from one is printed and skips the
        // fragments after it in the list.
        try {
            for (item in fragments) {
                item.setResourceByIsNightMode()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        // Cleared so the list holds exactly two entries, in the page order that the tab listeners
        // and stat codes rely on.
        fragments.clear()
        fragments.add(ArticleHighlightFragment())
        fragments.add(BookAnnotationFragment())

        vpContent.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // The fragment manager may return an existing fragment rather than the one from
            // getItem. Storing it keeps fragments pointing at the attached instance, so restyling
            // and checkError reach that instance.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position) as BaseFragment
                fragments[position] = item
                return item
            }

            // Does not call super, so the adapter does not remove page fragments when they move
            // out of view.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }
        }

        vpContent.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                moveIndicate(position, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                updateTab()
                when (position) {
                    0 -> ClickStatUtil.stat("52-13-1")
                    1 -> ClickStatUtil.stat("52-13-2")
                }

                // Only the two known fragment types get checkError. Any other BaseFragment at this
                // position is passed over.
                when (val item = fragments[position]) {
                    is BookAnnotationFragment -> item.checkError()
                    is ArticleHighlightFragment -> item.checkError()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        updateTab()
    }

    /**
     * Gives the current page's tab a fixed highlight color and the other tab the day or night
     * title color. Positions other than 0 and 1 change nothing.
     */
    private fun updateTab() {
        try {
            when (vpContent.currentItem) {
                0 -> {
                    tvTabArticle.setTextColor(-0xf252af)
                    if (IsNightMode == "0") {
                        tvTabBook.setTextColor(resources.getColor(R.color.text_tit))
                    } else {
                        tvTabBook.setTextColor(resources.getColor(R.color.text_tit_night))
                    }

                }
                1 -> {
                    tvTabBook.setTextColor(-0xf252af)
                    if (IsNightMode == "0") {
                        tvTabArticle.setTextColor(resources.getColor(R.color.text_tit))
                    } else {
                        tvTabArticle.setTextColor(resources.getColor(R.color.text_tit_night))
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the indicator's left margin so that it sits centered under a tab and slides in
     * proportion to how far the pager is dragged.
     */
    private fun moveIndicate(position: Int, positionOffsetPixels: Int) {
        try {
            val screenWidth = resources.displayMetrics.widthPixels
            // requestLayout only schedules a measure, so on this call wOneItem can still be 0,
            // which places the indicator near the left edge until a later scroll.
            if (tvTabArticle.measuredWidth == 0) {
                tvTabArticle.requestLayout()
            }
            val wOneItem = tvTabArticle.measuredWidth
            var offset = vIndicate.measuredWidth

            val layoutParams = tvTabBook.layoutParams as RelativeLayout.LayoutParams

            // The step per page is a tab width plus the book tab's left margin. Example: tab 200,
            // indicator 40, margin 50, position 0, dragged 540 of a 1080-pixel screen gives 100 -
            // 20 + 0 + 250*540/1080 = 205. The integer division truncates.
            offset = wOneItem / 2 - offset / 2 + (wOneItem + layoutParams.leftMargin) * position +
                    (wOneItem + layoutParams.leftMargin) * positionOffsetPixels / screenWidth

            val layoutParamsIndicate = vIndicate.layoutParams as RelativeLayout.LayoutParams
            layoutParamsIndicate.leftMargin = offset
            vIndicate.requestLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
