/*
 * Lists the days in a chosen date range on which the given almanac item is favourable (type 0) or
 * unfavourable (any other type), as read from the almanac database. The launch call passes the
 * item text and type as extras. onCreate builds the views, labels the default range of today to
 * three months ahead, and starts a load. Loading runs the explanation lookup and the day query on
 * a cached thread pool and keeps the full result in allQueryList; refreshData filters that list
 * into the adapter and the count header. Choosing a new start or end date through the picker
 * checks the range, then reloads and cancels any load still running.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.GoodDayDetailModel
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.LunarCalendarFestivalUtils
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.statusbar.StatusBarUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class GoodDayDetailActivity : ActivityBase() {

    companion object {
        /**
         * Opens the screen with the item text under "yiji" and the type under "type"; type 0 is
         * shown as favourable and any other value as unfavourable.
         */
        fun launch(context: Context, yiji: String, type: Int) {
            val intent = Intent(context, GoodDayDetailActivity::class.java)
            intent.putExtra("yiji", yiji)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launch intent, and 0 (favourable) when the extra is absent.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Throws when the screen was started without the "yiji" extra, so it should be opened through
     * launch.
     */
    private val yiji: String by lazy { intent.getStringExtra("yiji")!! }

    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val rvList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }

    private val ivSwitch: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.iv_switch) }
    private val llStart: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_start) }
    private val tvStartDate: TextView by lazy { findViewById<TextView>(R.id.tv_start_date) }
    private val llEnd: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_end) }
    private val tvEndDate: TextView by lazy { findViewById<TextView>(R.id.tv_end_date) }
    private val tvNoData: TextView by lazy { findViewById<TextView>(R.id.tv_no_data) }

    /**
     * Inflated with no parent and added to the adapter as a header, so it scrolls with the list;
     * tvYiji, tvExplain and tvCount are found inside it, not in the content view.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(
            R.layout.frame_good_day_detail_header,
            null
        )
    }
    private val tvYiji: TextView by lazy { headerView.findViewById<TextView>(R.id.tv_yiji) }
    private val tvExplain: TextView by lazy { headerView.findViewById<TextView>(R.id.tv_explain) }
    private val tvCount: TextView by lazy { headerView.findViewById<TextView>(R.id.tv_count) }

    /**
     * Range start, truncated to midnight today so that the day comparisons and day counts in
     * setTime work on whole days.
     */
    private val start = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    /**
     * Range end, midnight three months after today; setTime edits this object in place.
     */
    private val end = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MONTH, 3)
    }
    /**
     * sdf1 gives the day key used for the lunar conversion and for the same-day check in setTime;
     * sdf2 is the Gregorian line shown under the lunar date.
     */
    private val sdf1 = SimpleDateFormat("yyyy-MM-dd")
    private val sdf2 = SimpleDateFormat("yyyy年M月d日")

    /**
     * Kept in a field because the custom layout's buttons are wired before build() returns and
     * reach the picker through it when clicked.
     */
    private var pvTime: TimePickerView? = null

    /**
     * The unfiltered query result; refreshData derives the shown list from it, so toggling the
     * weekend switch needs no new query.
     */
    private val allQueryList = ArrayList<GoodDayDetailModel>()

    /**
     * Cancelled at the start of each loadData, so an older query cannot write its rows after a
     * newer range was chosen.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        // Must come before initView, because the lazy findViewById fields need this content view.
        setContentView(R.layout.activity_good_day_detail)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#CF3F3F"))
        initView()
        initData()
    }

    private fun initData() {
        refreshStart()
        refreshEnd()
        loadData()
    }

    /**
     * Shows two lines, "<lunarMonth>月<lunarDay>" above the sdf2 form of the end date.
     */
    private fun refreshEnd() {
        val lunarCalendarFestivalUtils = LunarCalendarFestivalUtils()
        lunarCalendarFestivalUtils.initLunarCalendarInfo(sdf1.format(end.time))
        tvEndDate.text =
            "${lunarCalendarFestivalUtils.lunarMonth}月${lunarCalendarFestivalUtils.lunarDay}\n${sdf2.format(
                end.time
            )}"
    }

    private fun refreshStart() {
        val lunarCalendarFestivalUtils = LunarCalendarFestivalUtils()
        lunarCalendarFestivalUtils.initLunarCalendarInfo(sdf1.format(start.time))
        tvStartDate.text =
            "${lunarCalendarFestivalUtils.lunarMonth}月${lunarCalendarFestivalUtils.lunarDay}\n${sdf2.format(
                start.time
            )}"
    }

    private fun loadData() {
        loadJob?.cancel()
        loadJob = lifecycleScope.launchWhenCreated {
            try {
                tvYiji.text = yiji
                // The UI and both lists are reset before the background work, so rows from the
                // previous range are not shown while the query runs.
                tvCount.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                tvNoData.visibility = View.GONE
                allQueryList.clear()
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                // Both database calls run on the app's cached pool; the coroutine then resumes in
                // lifecycleScope on the main thread, where the views are touched.
                val explainMap = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    AlmanacDatabaseManager.generateExplainMap(arrayOf(yiji))
                }
                // When the database has no entry for the item, the explanation text is left as it
                // was.
                if (explainMap.containsKey(yiji)) {
                    tvExplain.text = explainMap[yiji]
                }
                val queryList = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    AlmanacDatabaseManager.queryYijiDayList(
                        yiji,
                        type,
                        start.time,
                        end.time
                    )
                }
                layout_rel_loading.visibility = View.GONE
                allQueryList.addAll(queryList)
                refreshData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun refreshData() {
        val list = ArrayList<GoodDayDetailModel>()
        // When the switch is selected, only Saturday and Sunday entries are kept, judged with the
        // device's default calendar and time zone.
        if (ivSwitch.isSelected) {
            for (goodDayDetailModel in allQueryList) {
                val cal = Calendar.getInstance()
                cal.time = goodDayDetailModel.date
                val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
                if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
                    list.add(goodDayDetailModel)
                }
            }
        } else {
            list.addAll(allQueryList)
        }
        // Replaces the rows below the header; the header added in initView stays.
        adapter.setNewData(list)
        if (list.size > 0) {
            rvList.scrollToPosition(0)
            // Builds, for example, "近期宜<yiji>的日子共有 12 天" when 12 days match, with the count
            // coloured by TextColorSpan.
            val string = SpannableStringBuilder("近期")
            if (type == 0) {
                string.append("宜")
            } else {
                string.append("忌")
            }
            string.append(yiji)
            string.append("的日子共有 ")
            string.append(
                TextColorSpan.getTextSpan(
                    list.size.toString(),
                    Color.parseColor("#DD383E"),
                    null
                )
            )
            string.append(" 天")
            tvCount.text = string
            tvCount.visibility = View.VISIBLE
            tvNoData.visibility = View.GONE
        } else {
            tvCount.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        initBaseUI()
        tvTitle.text = if (type == 0) {
            "宜${yiji}"
        } else {
            "忌${yiji}"
        }
        // The header takes adapter position 0, so scrollToPosition(0) in refreshData brings the
        // explanation and count into view.
        adapter.addHeaderView(headerView)
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(activity)
        // Both ends share chooseDate; the Calendar passed in marks which end is edited, and
        // setTime checks it by reference.
        llStart.setOnClickListener { chooseDate(start) }
        llEnd.setOnClickListener { chooseDate(end) }
        // Toggling only refilters allQueryList, with no database query.
        ivSwitch.setOnClickListener {
            ivSwitch.isSelected = !ivSwitch.isSelected
            refreshData()
        }
    }

    private fun chooseDate(c: Calendar) {
        val now = Calendar.getInstance()
        now.time = c.time
        // The picker is limited to the start of 2010 through the end of 2049; these limits keep
        // the current time of day.
        val startDate = Calendar.getInstance()
        startDate.set(Calendar.YEAR, 2010)
        startDate.set(Calendar.MONTH, 0)
        startDate.set(Calendar.DAY_OF_MONTH, 1)
        val endDate = Calendar.getInstance()
        endDate.set(Calendar.YEAR, 2049)
        endDate.set(Calendar.MONTH, 11)
        endDate.set(Calendar.DAY_OF_MONTH, 31)
        // A new picker is built on each call and stored in pvTime, so the layout's listeners act
        // on the latest one.
        pvTime = TimePickerBuilder(activity) { date: Date, _: View ->
            setTime(c, date)
        }
            .setRangDate(startDate, endDate)
            .setDate(now)
            .setLayoutRes(R.layout.dialog_time_picker_almanac) { v: View ->
                v.findViewById<RadioGroup>(R.id.rg_lunar)
                    .setOnCheckedChangeListener { group, checkedId ->
                        pvTime?.setLunarCalendar(checkedId == R.id.rb_lunar_enable);
                    }
                v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { //取消按钮
                    pvTime?.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_submit).setOnClickListener { //确定按钮
                    // returnData hands the selected date to the builder's callback, which calls
                    // setTime with the Calendar being edited.
                    pvTime?.returnData();
                    pvTime?.dismiss();
                }
                // Moves the picker selection to today at midnight without confirming; the user
                // still has to press submit.
                v.findViewById<View>(R.id.tv_today).setOnClickListener {
                    val now = Calendar.getInstance()
                    now.set(Calendar.HOUR_OF_DAY, 0)
                    now.set(Calendar.MINUTE, 0)
                    now.set(Calendar.SECOND, 0)
                    now.set(Calendar.MILLISECOND, 0)
                    pvTime?.setDate(now)
                }
            }
            .build()
        pvTime?.show()
    }

    private fun setTime(
        c: Calendar,
        date: Date
    ) {
        // Picking the day already set does nothing and does not reload.
        if (sdf1.format(c.time) == sdf1.format(date)) return
        // The checks run on copies, so a rejected choice leaves start and end unchanged.
        val tempStart = Calendar.getInstance()
        val tempEnd = Calendar.getInstance()
        if (c === start) {
            tempStart.time = date
            tempEnd.time = end.time
        } else {
            tempStart.time = start.time
            tempEnd.time = date
        }
        // Equal days pass this check, which gives a one-day range.
        if (tempStart > tempEnd) {
            ShowTiShi("结束时间早于开始时间")
            return
        }
        // Whole days between the ends, truncated; a span over 365 * 3 = 1095 days is rejected.
        val s = (tempEnd.timeInMillis - tempStart.timeInMillis) / 1000
        val days = s / 60 / 60 / 24
        if (days > 365 * 3) {
            ShowTiShi("查询区间不能大于3年")
            return
        }
        // c is the start or end field itself, so this assignment changes the range used by the
        // next load.
        c.time = date
        if (c === start) {
            refreshStart()
        } else {
            refreshEnd()
        }
        loadData()
    }

    /**
     * Each row shows the year, the date with its weekday, lunar details, the duty spirit and the
     * jianchu spirit, and the distance from today.
     */
    private val adapter = object :
        BaseQuickAdapter<GoodDayDetailModel, BaseViewHolder>(R.layout.item_good_day_detail) {

        // calendar is reused for every bind; calendarCurrent is today's midnight, captured once
        // when the adapter is created.
        private val calendar = Calendar.getInstance()
        private val calendarCurrent: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        private val sdfmd = SimpleDateFormat("M月d日")
        // Indexed by DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7.
        private val xingqi = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        override fun convert(holder: BaseViewHolder, item: GoodDayDetailModel) {
            calendar.time = item.date
            // A date in the current year is labelled "今年" instead of its year number.
            if (calendar.get(Calendar.YEAR) == calendarCurrent.get(Calendar.YEAR)) {
                holder.setText(R.id.tv_year, "今年")
            } else {
                holder.setText(R.id.tv_year, "${calendar.get(Calendar.YEAR)}年")
            }
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
                holder.setTextColor(R.id.tv_year, Color.parseColor("#C74040"))
                holder.setTextColor(R.id.tv_date, Color.parseColor("#C74040"))
            } else {
                holder.setTextColor(R.id.tv_year, Color.BLACK)
                holder.setTextColor(R.id.tv_date, Color.BLACK)
            }
            holder.setText(
                R.id.tv_date,
                sdfmd.format(item.date) + "\n" + xingqi[dayOfWeek - 1]
            )
            holder.setText(
                R.id.tv_lunar,
                "农历 ${item.lunar}\n${item.lunarDetail}"
            )
            holder.setText(
                R.id.tv_shen,
                "值神：${item.zhishen}  建除十二神：${item.jianchu}"
            )
            // The day count is positive for past dates and negative for future ones; a date two
            // days ahead gives -2 and shows "2天后".
            val s = (calendarCurrent.timeInMillis - calendar.timeInMillis) / 1000
            val day = s / 60 / 60 / 24
            if (day == 0L) {
                holder.setText(R.id.tv_after, "今天")
            } else if (day > 0) {
                holder.setText(R.id.tv_after, "${day}天前")
            } else {
                holder.setText(R.id.tv_after, "${abs(day)}天后")
            }
            // Tapping a row opens DayAlmanacActivity for that row's date.
            holder.itemView.setOnClickListener {
                DayAlmanacActivity.launch(activity!!, item.date)
            }
        }
    }


}
