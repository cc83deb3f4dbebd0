/*
 * Shows the user's notes as two swipeable pages, articles first and books second, with a tab row
 * and a sliding indicator above them. Tab clicks set the pager's page. Scroll callbacks move the
 * indicator. Page selection recolours the tabs, records a click stat and calls checkError on the
 * shown fragment. setResourceByIsNightMode passes the day/night state to the back icon, the tabs
 * and every fragment in the fragments list. onCreate calls initView before initData, so the first
 * night-mode pass finds the fragments list empty and the pager still without an adapter.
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
import com.obvetro.client.activity.fragment.ArticleNotesFragment
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.activity.fragment.BookNotesFragment
import com.obvetro.client.util.ClickStatUtil

class MyNotesActivity : ActivityBase() {
    private val layoutRelHead by lazy { findViewById<RelativeLayout>(R.id.layout_rel_head) }
    private val ivReturn by lazy { findViewById<ImageView>(R.id.iv_return) }

    private val tvTabArticle by lazy { findViewById<TextView>(R.id.tv_tab_article) }
    private val tvTabBook by lazy { findViewById<TextView>(R.id.tv_tab_book) }
    private val vIndicate by lazy { findViewById<View>(R.id.v_indicate) }
    private val vpContent by lazy { findViewById<ViewPager>(R.id.vp_content) }

    /**
     * The activity owns these page instances, and their index order is the tab order: 0 is
     * articles and 1 is books. Tab clicks, stat codes and updateTab all rely on this order.
     */
    private val fragments = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first, because it calls setContentView and every lazy view lookup
        // needs that layout.
        initView()
        initData()
    }

    private fun initView() {
        setContentView(R.layout.layout_my_annotation)
        initBaseUI()

        tvTabArticle.setOnClickListener { vpContent.currentItem = 0 }
        tvTabBook.setOnClickListener { vpContent.currentItem = 1 }

        // 返回按钮
        ivReturn.setOnClickListener { finish() }

        // IsNightMode is "0" in day mode; any other value, null included, is treated as night.
        setResourceByIsNightMode(IsNightMode)
    }

    override fun setResourceByIsNightMode(mode: String?) {
        super.setResourceByIsNightMode(mode)
        if ("0" == mode) {
            ivReturn.setImageResource(R.drawable.ic_return)
        } else {
            ivReturn.setImageResource(R.drawable.ic_return_1)
        }
        updateTab()
        // An exception thrown by one fragment is printed and ends the loop, so the fragments after
        // it are not updated in that call.
        try {
            for (f in fragments) {
                f.setResourceByIsNightMode()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        // Clearing first means a repeated call still leaves exactly two pages.
        fragments.clear()
        fragments.add(ArticleNotesFragment())
        fragments.add(BookNotesFragment())
        vpContent.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Not calling super means the adapter never removes these fragments, so the stored
            // instances stay the live pages.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // pages are kept, nothing is destroyed
            }
        }
        vpContent.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                moveIndicate(position, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                updateTab()
                when (position) {
                    0 -> ClickStatUtil.stat("52-13-1")
                    1 -> ClickStatUtil.stat("52-13-2")
                }
                // The position is always a valid index, because getCount returns fragments.size.
                val fragment: BaseFragment = fragments[position]
                if (fragment is BookNotesFragment) {
                    fragment.checkError()
                } else if (fragment is ArticleNotesFragment) {
                    fragment.checkError()
                }
            }

            /**
             * 0:什么都没做
             * 1:开始滑
             * 2:结束
             * @param state 0,1,2
             */
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The adapter is set and currentItem is 0 at this point, so the article tab is highlighted
        // first.
        updateTab()
    }

    private fun updateTab() {
        try {
            // The selected tab gets the fixed accent colour and the other tab gets the day or
            // night title colour. Any position other than 0 or 1 leaves both colours unchanged.
            if (vpContent.currentItem == 0) {
                tvTabArticle.setTextColor(-0xf252af)
                if ("0" == IsNightMode) {
                    tvTabBook.setTextColor(resources.getColor(R.color.text_tit))
                } else {
                    tvTabBook.setTextColor(resources.getColor(R.color.text_tit_night))
                }
            } else if (vpContent.currentItem == 1) {
                tvTabBook.setTextColor(-0xf252af)
                if ("0" == IsNightMode) {
                    tvTabArticle.setTextColor(resources.getColor(R.color.text_tit))
                } else {
                    tvTabArticle.setTextColor(resources.getColor(R.color.text_tit_night))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun moveIndicate(position: Int, positionOffsetPixels: Int) {
        try {
            val widthPixels = resources.displayMetrics.widthPixels
            if (tvTabArticle.measuredWidth == 0) {
                tvTabArticle.requestLayout()
            }
            val tabWidth = tvTabArticle.measuredWidth
            val indicateWidth = vIndicate.measuredWidth

            val layoutParams = tvTabBook.layoutParams as RelativeLayout.LayoutParams
            // The indicator is centred under the first tab and shifted by one tab width plus the
            // book tab's left margin per page, scaled by how far the swipe has moved across the
            // screen. For example, with tab 200, indicator 40, margin 20, screen 1080, position 0
            // and offset 540: 100 - 20 + 0 + 540*220/1080 = 190. Integer division truncates each
            // term.
            val dst = tabWidth / 2 - indicateWidth / 2 + position * (tabWidth + layoutParams.leftMargin) + positionOffsetPixels * (tabWidth + layoutParams.leftMargin) / widthPixels
            val indicateParams = vIndicate.layoutParams as RelativeLayout.LayoutParams
            indicateParams.leftMargin = dst
            vIndicate.requestLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getStatCode(): String {
        return "a1-p14"
    }
}
