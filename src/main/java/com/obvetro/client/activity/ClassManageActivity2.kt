/*
 * Hosts two pages in a ScrollableViewpager, ClassManageFragment then ReadRoomReadModeFragment,
 * under a two-tab header whose selected state and underline follow the current page. onCreate
 * registers on the EventBus, builds the view and then creates the pages and adapter; onDestroy
 * unregisters. An EventBus event with code 78 sets an edit flag that locks paging, dims the tab
 * bar and makes tab clicks do nothing. The close button and the back key both let the class-manage
 * page veto the close through checkClose before the activity finishes, and the exit uses the
 * slide-out animation from finish.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.activity.fragment.ClassManageFragment
import com.obvetro.client.activity.fragment.ReadRoomReadModeFragment
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.widget.ScrollableViewpager
import kotlinx.android.synthetic.main.layout_class_manage_2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassManageActivity2 : ActivityBase() {

    /**
     * Page order is fixed: index 0 is class management and index 1 is read mode. refreshTab, the
     * tab clicks and the close checks all rely on this order.
     */
    private val fragments = arrayListOf<BaseFragment>()
    /**
     * Set only by onEditChange. While it is true, tab clicks are ignored and the pager cannot be
     * swiped.
     */
    private var edit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The slide-in entry here is paired with the slide-out exit in finish.
        overridePendingTransition(R.anim.pop_top_in, R.anim.notmove)
        // Registration here is matched by unregister in onDestroy, so onEditChange receives events
        // only while this activity exists.
        EventBus.getDefault().register(this)
        // initView must run before initData because it calls setContentView, and viewPager and the
        // tab views exist only after that.
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish, so both the close button and the back key leave with the
        // same exit animation.
        overridePendingTransition(R.anim.notmove, R.anim.pop_top_out)
    }

    private fun initData() {
        // Clearing first keeps a repeated call from stacking duplicate pages.
        fragments.clear()
        val classManageFragment = ClassManageFragment()
        fragments.add(classManageFragment)

        val readRoomReadModeFragment = ReadRoomReadModeFragment()
        fragments.add(readRoomReadModeFragment)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                refreshTab()
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
        // getItem hands back the prebuilt instances from fragments rather than creating new ones,
        // so the activity keeps direct references to the pages it checks on close.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }
        // onPageSelected does not fire for the initial page, so the tabs are set once here for
        // page 0.
        refreshTab()
    }

    private fun refreshTab() {
        try {
            // Any page other than 0 is treated as read mode.
            if (viewPager.currentItem == 0) {
                tvClassManage.isSelected = true
                vClassManage.visibility = View.VISIBLE
                tvReadMode.isSelected = false
                vReadMode.visibility = View.GONE
            } else {
                tvClassManage.isSelected = false
                vClassManage.visibility = View.GONE
                tvReadMode.isSelected = true
                vReadMode.visibility = View.VISIBLE
                // This stat fires on every refresh that lands on read mode, whether the page was
                // reached by a swipe or a tab click.
                ClickStatUtil.stat("53-21-31")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            setContentView(R.layout.layout_class_manage_2)
            initBaseUI()
            tvClassManage.setOnClickListener {
                if (edit) {
                    return@setOnClickListener
                }
                viewPager.currentItem = 0
            }
            tvReadMode.setOnClickListener {
                if (edit) {
                    return@setOnClickListener
                }
                viewPager.currentItem = 1
            }
            ivClose.setOnClickListener {
                ClickStatUtil.stat("53-21-33")
                // The close is vetoed only when the current page is ClassManageFragment and its
                // checkClose returns true. The read-mode page always finishes.
                val fragmentTemp = fragments[viewPager.currentItem]
                if (fragmentTemp is ClassManageFragment) {
                    val result = fragmentTemp.checkClose()
                    if (result) {
                        return@setOnClickListener
                    }
                }
                finish()
            }
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Mirrors the close button without its stat call. The back key is always consumed, either
        // vetoed or turned into finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragmentTemp = fragments[viewPager.currentItem]
            if (fragmentTemp is ClassManageFragment) {
                val result = fragmentTemp.checkClose()
                if (result) {
                    return true
                }
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setResourceByIsNightMode(isNightMode: String?) {
        try {
            super.setResourceByIsNightMode(isNightMode)
            // Only "0" selects the day palette; null or any other value gets the night colours.
            if (isNightMode == "0") {
                flContainer.setBackgroundResource(R.color.color_container_bg)
                tvClassManage.setTextColor(resources.getColorStateList(R.color.selector_class_manage_tab_color))
                tvReadMode.setTextColor(resources.getColorStateList(R.color.selector_class_manage_tab_color))
                ivClose.setColorFilter(resources.getColor(R.color.text_tit))
            } else {
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvClassManage.setTextColor(resources.getColorStateList(R.color.selector_class_manage_tab_color_1))
                tvReadMode.setTextColor(resources.getColorStateList(R.color.selector_class_manage_tab_color_1))
                ivClose.setColorFilter(resources.getColor(R.color.text_tit_night))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventModel: EventModel<Boolean?>) {
        try {
            val eventCode = eventModel.eventCode
            // Events with any other code are ignored by this handler.
            if (eventCode != 78) {
                return
            }
            // A null payload throws here and is caught below, which leaves edit, paging and the
            // tab alpha unchanged.
            edit = eventModel.data!!
            viewPager.setScrollable(!edit)
            // Example: while editing, the tab bar is drawn at half opacity (0.5f) and returns to
            // 1f when editing ends.
            llTab.alpha = if (edit) 0.5f else 1f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getStatCode(): String {
        return "a2-p18"
    }
}
