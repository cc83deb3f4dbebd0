/*
 * Shows a translucent full-screen list of sticky notes passed in through the intent, placed
 * relative to two vertical positions, y1 and y2, also from the intent. initView sets the theme and
 * layout, makes taps outside the rows close the screen, and registers with EventBus. initData then
 * fills stickyList, attaches the adapter and chooses gravity and margins. EventBus delete (code
 * 101) and edit (code 105) events for this article change stickyList and redraw the RecyclerView,
 * and deleting the last note closes the screen. Each row opens ArticleStickyDetailActivity for its
 * note.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.ArticleStickyModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.statusbar.StatusBarUtil
import java.io.Serializable
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 便签列表
 */
class ArticleStickyListActivity : ActivityBase() {

    /**
     * Backing list for the adapter; filled once in initData and changed afterwards only by the two
     * EventBus handlers.
     */
    private val stickyList = arrayListOf<ArticleStickyModel>()
    private val nsvList by lazy<NestedScrollView> { findViewById(R.id.nsv_list) }
    private val llList by lazy<LinearLayout> { findViewById(R.id.ll_list) }
    private val rvList by lazy<RecyclerView> { findViewById(R.id.rv_list) }
    /**
     * These use !!, so the first access throws a NullPointerException if the extra is missing.
     */
    private val authorUserID by lazy { intent.getStringExtra("authorUserID")!! }
    private val highlightId by lazy { intent.getStringExtra("highlightId")!! }
    private val articleId by lazy { intent.getStringExtra("articleId")!! }
    /**
     * Both default to 0 when the extra is absent.
     */
    private val y2 by lazy { intent.getIntExtra("y2", 0) }
    private val y1 by lazy { intent.getIntExtra("y1", 0) }

    /**
     * Threshold compared with y1 and with the space below y2 to decide where the list sits.
     */
    private val topLimit by lazy { DensityUtil.dip2px(this, 160f) }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * initView must run first: the lazy findViewById fields only resolve after its setContentView
     * call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        try {
            // Unchecked cast; a missing extra throws here and is caught below, leaving the list
            // empty and no adapter set.
            val list = intent.getSerializableExtra("list") as ArrayList<ArticleStickyModel>
            stickyList.addAll(list)
            rvList.adapter = Adapter()
            rvList.layoutManager = linearLayoutManager
            MLog.i("ArticleStickyListActivity", "y1=$y1,y2=$y2")
            // With too little room above y1, the list hangs below y2 unless the space below y2 is
            // also short, in which case it is centred. Example with a 2400 px screen and topLimit
            // 480: y1=300, y2=600 leaves 1800 below, so topMargin=600 with TOP; y1=300, y2=2100
            // leaves 300, so CENTER.
            if (y1 < topLimit) {
                val dm = DisplayMetrics()
                // getRealMetrics includes system bar areas, matching the full-screen window the
                // margins are measured in.
                windowManager.defaultDisplay.getRealMetrics(dm)
                if (dm.heightPixels - y2 < topLimit) {
                    llList.gravity = Gravity.CENTER
                } else {
                    (rvList.layoutParams as ViewGroup.MarginLayoutParams).topMargin = y2
                    llList.gravity = Gravity.TOP
                }
            } else {
                // Enough room above y1: the bottom margin makes the list end at y1. Example:
                // height 2400, y1=1500 gives bottomMargin 900.
                val params = rvList.layoutParams as ViewGroup.MarginLayoutParams
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getRealMetrics(dm)
                val heightPixels = dm.heightPixels
                params.bottomMargin = heightPixels - y1
                MLog.i("ArticleStickyListActivity", "sh=$heightPixels,bottomMargin=${params.bottomMargin}")
                llList.gravity = Gravity.BOTTOM
                // Posted so the scroll runs after layout; scrolling to the bottom keeps the
                // bottom-aligned list in view when it is taller than the screen.
                rvList.post {
                    nsvList.fullScroll(View.FOCUS_DOWN)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            setUpdateStatusBarByNightMode(false)
            setTheme(R.style.Translucent)
            // Turns off the enter animation; finish does the same for the exit.
            overridePendingTransition(0, 0)
            // From API 19 the status bar is configured after setContentView; older versions set
            // FLAG_FULLSCREEN before it.
            if (Build.VERSION.SDK_INT >= 19) {
                setContentView(R.layout.layout_sticky_list)
                StatusBarUtil.setRootViewFitsSystemWindows(this, false)
                CommClass.showStatusBar(activity, false)
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                )
                setContentView(R.layout.layout_sticky_list)
            }
            StatusBarUtil.setTranslucentStatus(this)
            // Taps on the surrounding container or on rootLayout close the screen, so the list
            // acts like a popup.
            llList.setOnClickListener {
                finish()
            }
            rootLayout.setOnClickListener {
                finish()
            }
            // Unregistered in finish, or in onDestroy when the activity goes away without finish.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // The isRegistered check skips unregistering again when finish already did it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStickyDelete(eventModel: EventModel<Any>) {
        try {
            // Event 101 carries the article id in str1, the highlight id in str2 and the sticky id
            // in str3; only the first matching note is removed.
            if (eventModel.eventCode == 101) {
                if (articleId == eventModel.str1) {
                    stickyList.forEach { sticky ->
                        if (sticky.highlightid == eventModel.str2 &&
                            sticky.stickyid == eventModel.str3
                        ) {
                            // The return right after the removal leaves the whole handler, so the
                            // loop never continues over the modified list.
                            stickyList.remove(sticky)
                            rvList.adapter?.notifyDataSetChanged()
                            if (stickyList.size == 0) {
                                finish()
                            }
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItem(eventModel: EventModel<ArticleStickyModel>?) {
        try {
            eventModel?.let {
                if (it.eventCode == 105) {
                    if (articleId == it.str1) {
                        stickyList.forEach { sticky ->
                            if (sticky.highlightid == it.data.highlightid &&
                                sticky.stickyid == it.data.stickyid
                            ) {
                                // Only text and privacy are copied; the stored savedate and
                                // identifiers stay as they were.
                                sticky.stickytext = it.data.stickytext
                                sticky.privacy = it.data.privacy
                                rvList.adapter?.notifyDataSetChanged()
                                return
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_pick_list, parent, false)
            )
        }

        override fun getItemCount(): Int = stickyList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.onBindViewHolder(position)
        }

        private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val llContainer = itemView.findViewById<View>(R.id.ll_container) as LinearLayout
            val tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView
            val tvContent = itemView.findViewById<View>(R.id.tv_content) as TextView
            val tvManage = itemView.findViewById<View>(R.id.tv_manage) as TextView

            fun onBindViewHolder(position: Int) {
                val model = stickyList[position]
                // savedate is used as epoch milliseconds.
                tvTime.text = CommClass.sdf_ymd_hm_dot.format(Date(model.savedate))
                tvContent.text = model.stickytext
                // The row tap and the tvManage button open the same detail screen with the same
                // extras; only the click-stat code differs.
                llContainer.setOnClickListener {
                    ClickStatUtil.stat("53-2-99")
                    startActivity(
                        Intent(activity, ArticleStickyDetailActivity::class.java)
                            .apply {
                                putExtra("model", model as Serializable)
                                putExtra("authorUserID", authorUserID)
                                putExtra("articleId", articleId)
                            }
                    )
                }
                // The label depends on whether the signed-in user, userID from ActivityBase, is
                // the article's author.
                if (userID.equals(authorUserID)) {
                    tvManage.text = "管理"
                } else {
                    tvManage.text = "查看"
                }
                tvManage.setOnClickListener {
                    // The stat code is chosen by reading the label back, so this string must match
                    // the one set above.
                    if (tvManage.text == "管理") {
                        ClickStatUtil.stat("52-3-69")
                    } else {
                        ClickStatUtil.stat("53-2-100")
                    }
                    startActivity(
                        Intent(activity, ArticleStickyDetailActivity::class.java)
                            .apply {
                                putExtra("model", model as Serializable)
                                putExtra("authorUserID", authorUserID)
                                putExtra("articleId", articleId)
                            }
                    )
                }
                // Colours and background are reset on every bind, so recycled views never keep
                // another row's styling.
                llContainer.setBackgroundResource(R.drawable.shape_system_dialog)
                tvTime.setTextColor(resources.getColor(R.color.text_tip))
                tvContent.setTextColor(resources.getColor(R.color.text_tit))
            }
        }
    }
}
