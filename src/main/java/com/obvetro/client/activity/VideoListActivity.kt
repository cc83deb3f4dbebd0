/*
 * Plays a vertically swipeable list of videos, with one VideoFragment per id in a ViewPager2.
 * onCreate builds the list from either a "videoList" extra or a single "artID", and closes the
 * activity if both are missing. Paging near the end posts event 129 with this screen's key. A
 * matching event 130 then appends more ids and notifies the adapter. Landscape turns off swiping,
 * and back first returns to portrait. On destroy the activity leaves EventBus and clears the
 * shared player pool.
 */
package com.obvetro.client.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.VideoFragment
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.AliPlayerPool
import com.obvetro.client.util.MLog
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.statusbar.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoListActivity : ActivityBase() {

    var adapter: FragmentStateAdapter? = null
    /**
     * Identifies this list in the load-more events; it defaults to 0 when the extra is absent.
     */
    val key by lazy { intent.getIntExtra("key", 0) }
    private val list: ArrayList<String> = ArrayList()
    private val vpContent by lazy { findViewById<ViewPager2>(R.id.vpContent) }
    private val ivScrollTip by lazy { findViewById<AppCompatImageView>(R.id.iv_scroll_tip) }
    /**
     * Stays false until the first scroll state change, so selecting page 0 at startup is not
     * counted as a page view. It is never reset.
     */
    private var scrollStateChanged = false

    fun getLayoutId(): Int {
        setUpdateStatusBarByNightMode(false)
        return R.layout.activity_video_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onViewCreated()
        EventBus.getDefault().register(this)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        list.clear()
        val dataList = intent.getSerializableExtra("videoList") as ArrayList<String>?
        val videoId = intent.getStringExtra("artID")
        if (dataList == null && videoId == null) {
            finish()
            return
        }
        // The check above guarantees videoId is non-null here, so the !! cannot throw. A given
        // list takes priority over a single id.
        if(dataList==null) {
            list.add(videoId!!)
        }else {
            list.addAll(dataList)
        }
        adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                val videoFragment = VideoFragment()
                val bundle = Bundle()
                bundle.putString("artID", list[position])
                videoFragment.arguments = bundle
                return videoFragment
            }
        }

        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                MLog.i("VideoListActivity", "onPageSelected:$position")
                if (scrollStateChanged) {
                    StatManager.statPage("a40-p0", statCode)
                }
                // Near the end of the list: ask for more videos
                if (position > list.size - 8) {
                    // With 10 ids, positions 3 to 9 each post a request, so repeated requests for
                    // the same key can go out while swiping.
                    EventBus.getDefault().post(EventModel<Int>(129, key))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                scrollStateChanged = true
            }
        }
        vpContent.adapter = adapter
        vpContent.registerOnPageChangeCallback(pageChangeCallback)
        // The pager's first child is its internal RecyclerView, and turning off its overscroll
        // effect removes the edge glow.
        val childAt: View? = vpContent.getChildAt(0)
        if (childAt is RecyclerView) {
            childAt.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        checkShowScrollTip()
    }

    private fun checkShowScrollTip() {
        // The tip shows only for more than one video and only until it is tapped once, because the
        // tap stores a flag that makes the read non-empty.
        if (list.size > 1 && TextUtils.isEmpty(sh.ReadItem("videoScrollTip"))) {
            ivScrollTip.visibility = View.VISIBLE
            ivScrollTip.setOnClickListener {
                ivScrollTip.visibility = View.GONE
                sh.WriteItem("videoScrollTip", "1")
            }
        }
    }

    fun onViewCreated() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        initBaseUI()
    }

    /**
     * In landscape, back only rotates to portrait, and a second back leaves the screen.
     */
    override fun onBackPressed() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // Clears the shared player pool after the fragments are torn down by super.onDestroy.
        AliPlayerPool.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadMore(eventModel: EventModel<ArrayList<String>>) {
        when (eventModel.eventCode) {
            130 -> {
                // The Int key is widened to compare with arg1, so batches meant for other lists
                // are ignored.
                if (key.toLong() != eventModel.arg1) {
                    return
                }
                list.addAll(eventModel.data)
                if (adapter != null) {
                    // The start index is the size before the append. For example, with 10 ids and
                    // 5 new ones the size becomes 15, so the call is (10, 5).
                    adapter!!.notifyItemRangeInserted(list.size - eventModel.data.size, eventModel.data.size)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Swiping between videos works only in portrait.
        vpContent.isUserInputEnabled = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun getStatCode(): String = "a40-p0"

}
