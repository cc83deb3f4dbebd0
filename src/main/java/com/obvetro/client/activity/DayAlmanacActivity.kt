/*
 * Shows one day's almanac on its own screen. launch puts a Date into the intent, and onCreate
 * reads it back lazily and sets a fixed red status bar. It then hides the navigation and extra
 * controls of the embedded AlmanacView, and fills the title and that view from the date. The share
 * button passes the same date to AlmanacShareUtil.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.AlmanacShareUtil
import com.obvetro.client.widget.AlmanacView
import java.text.SimpleDateFormat
import java.util.Date

class DayAlmanacActivity : ActivityBase() {

    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val avData by lazy { findViewById<AlmanacView>(R.id.av_data) }

    /**
     * The value is read on first use. The intent must carry a Date under "date", as launch puts
     * it, or the cast fails as soon as initData or the share click reads it.
     */
    private val date: Date by lazy { intent.getSerializableExtra("date") as Date }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        // The layout must be set before initView, because the lazy views call findViewById on
        // first access and would find nothing earlier.
        setContentView(R.layout.activity_day_almanac)
        StatusBarUtil.setStatusBarColor(this@DayAlmanacActivity, Color.parseColor("#CF3F3F"))
        initView()
        initData()
    }

    private fun initData() {
        // Month and day are not zero-padded, so the third month's fifth day shows as "3月5日" after
        // the year.
        tvTitle.text = SimpleDateFormat("yyyy年M月d日").format(date)
        avData.setTime(date)
    }

    private fun initView() {
        // These lookups search inside the AlmanacView, not the activity, because the hidden
        // controls are its own children.
        avData.findViewById<View>(R.id.tv_date).visibility = View.GONE
        avData.findViewById<View>(R.id.iv_next).visibility = View.GONE
        avData.findViewById<View>(R.id.iv_last).visibility = View.GONE
        avData.findViewById<View>(R.id.iv_jirichaxun).visibility = View.GONE
        avData.findViewById<View>(R.id.v_divider1).visibility = View.GONE
        avData.findViewById<View>(R.id.ll_qian).visibility = View.GONE
        avData.findViewById<TextView>(R.id.tv_lunar).isClickable = false
        findViewById<View>(R.id.iv_share).setOnClickListener {
            AlmanacShareUtil(activity).share(date)
        }
    }

    companion object {

        fun launch(context: Context, date: Date) {
            val intent = Intent(context, DayAlmanacActivity::class.java)
            intent.putExtra("date", date)
            context.startActivity(intent)
        }
    }

}
