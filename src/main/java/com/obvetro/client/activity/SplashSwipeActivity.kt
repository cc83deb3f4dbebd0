/*
 * Shows a one-time introduction of four swiped image pages with a row of dot indicators, then
 * hands over to MyLibraryActivity. checkShowSwipe decides whether to open it by reading the
 * "showedSwipe_97" setting, and tvNext writes that setting before leaving, so the intro keeps
 * appearing until the user taps through once. initView must run before initViewPager, because the
 * pager and indicator views come from the layout it sets. The page views are built once and handed
 * out again by the adapter, and the page-change listener keeps the dot selection in step with the
 * current page.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.statusbar.StatusBarUtil

import kotlinx.android.synthetic.main.layout_splash_swipe.*

class SplashSwipeActivity : ActivityBase() {

    // Holds the four page roots built in initViewPager; the adapter takes its count from this list
    // and returns these same instances.
    private val layoutList = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initViewPager()
    }

    private fun initView() {
        // Called with zeros so the screen appears without a transition animation.
        overridePendingTransition(0, 0)
        setContentView(R.layout.layout_splash_swipe)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        CommClass.showStatusBar(activity, false)
        tvNext.setOnClickListener {
            // Writing the flag before leaving makes checkShowSwipe return false on later launches.
            SettingHelper.getInstance().WriteItem("showedSwipe_97", "1")
            MyLibraryActivity.startFromLauncher(activity)
            finish()
        }
    }

    private fun initViewPager() {
        try {
            // Builds one page per image for i from 0 to 3; each page is a vertical stack whose
            // weights 110, 504 and 199 give the image 504/813 of the height, about 62%.
            for (i in 0..3) {
                val imageView = ImageView(this)
                when (i) {
                    0 -> imageView.setImageResource(R.drawable.ic_swipe_0)
                    1 -> imageView.setImageResource(R.drawable.ic_swipe_1)
                    2 -> imageView.setImageResource(R.drawable.ic_swipe_2)
                    3 -> imageView.setImageResource(R.drawable.ic_swipe_3)
                }
                val ll = LinearLayout(this)
                ll.orientation = LinearLayout.VERTICAL

                // top space
                var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                layoutParams.weight = 110f
                ll.addView(View(activity), layoutParams)
                // middle image
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                layoutParams.weight = 504f
                ll.addView(imageView, layoutParams)
                // bottom space
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                layoutParams.weight = 199f
                ll.addView(RelativeLayout(activity), layoutParams)

                layoutList.add(ll)

                // indicate
                val indicate = ImageView(this)
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                indicate.setImageResource(R.drawable.selector_swipe_indicate)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Both side margins are 4dp converted to pixels, so neighbouring dots sit 8dp
                // apart.
                layoutParams.leftMargin = DensityUtil.dip2px(this, 4f)
                layoutParams.rightMargin = layoutParams.leftMargin
                llIndicate.addView(indicate, layoutParams)
                // Each dot captures its own i, so tapping it moves the pager to that page.
                indicate.setOnClickListener { vpSwipe.setCurrentItem(i) }
            }
            // The first dot is marked here because the initial page is shown without going through
            // onPageSelected.
            llIndicate.getChildAt(0).isSelected = true
            vpSwipe.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Only the dot at position ends up selected, which relies on dots being added
                    // in page order.
                    for (index in 0 until llIndicate.childCount) {
                        llIndicate.getChildAt(index).isSelected = (index == position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            vpSwipe.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    // instantiateItem returns the view itself as the key, so a plain equality
                    // check is enough.
                    return view == `object`
                }

                override fun getCount(): Int {
                    return layoutList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView((obj as View))
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val layout = layoutList[position]
                    // Pages are reused from layoutList rather than rebuilt, so destroyItem must
                    // remove a view before it can be added again.
                    container.addView(layout, 0)
                    return layout
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so the intro can only be left through tvNext.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Returns true after starting the intro, copying the caller's extras onto its intent; the
         * caller decides whether to finish itself. Returns false once the flag holds any non-empty
         * value.
         */
        fun checkShowSwipe(activityBase: ActivityBase): Boolean {
            if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("showedSwipe_97"))) {
                val intent = Intent(activityBase, SplashSwipeActivity::class.java)
                intent.putExtras(activityBase.intent)
                activityBase.startActivity(intent)
                return true
            }
            return false
        }
    }
}
