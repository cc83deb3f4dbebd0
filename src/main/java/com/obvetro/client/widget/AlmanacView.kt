/*
 * Shows one day's almanac: a date header with the lunar date, solar-term icon and stem-branch
 * text, the yi and ji lists, deity and star cells, an hour grid and the day's suitability rows.
 * The selected day lives in calendar. setTime, the previous and next arrows and the date picker
 * all change it and then call refreshUI, which loads an AlmanacModel off the main thread and fills
 * every view from it. The loaded model is kept in almanacModel and handed to the explain and
 * detail activities when a cell is tapped. Both the picker and the arrows keep the day between
 * 2010-01-01 and 2049-12-31.
 */
package com.obvetro.client.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.obvetro.client.R
import com.obvetro.client.activity.AlmanacExplainActivity
import com.obvetro.client.activity.AlmanacTimeActivity
import com.obvetro.client.activity.ChooseGoodDayActivity
import com.obvetro.client.activity.QiuqianActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.AlmanacModel
import com.obvetro.client.util.LunarCalendarFestivalUtils
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.TextColorSpan
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The view is the single click listener for all of its tappable children, and onClick tells them
 * apart by view id.
 */
class AlmanacView : FrameLayout, View.OnClickListener {
    /**
     * The context is cast on first use, so the view must be created with an ActivityBase context.
     * Its lifecycleScope runs the loads, and it starts every screen opened from here.
     */
    internal val activityBase by lazy {
        context as ActivityBase
    }
    /**
     * The layout is inflated without a parent and attached by each constructor. Every lazy lookup
     * below searches this tree.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.frame_almanac, null)
    /**
     * Each child view is looked up on first access and then cached.
     */
    private val tvDate by lazy { contentView.findViewById<TextView>(R.id.tv_date) }
    private val tvLunar by lazy { contentView.findViewById<TextView>(R.id.tv_lunar) }
    private val ivNext by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_next) }
    private val ivLast by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_last) }
    private val ivSolarTerms by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_solar_terms) }
    private val tvLunarDetail by lazy { contentView.findViewById<TextView>(R.id.tv_lunar_detail) }
    private val clYiji by lazy { contentView.findViewById<ConstraintLayout>(R.id.cl_yiji) }
    private val ivJirichaxun by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_jirichaxun) }
    private val vDivider1 by lazy { contentView.findViewById<View>(R.id.v_divider1) }
    private val tvLabelYi by lazy { contentView.findViewById<TextView>(R.id.tv_label_yi) }
    private val tvYi by lazy { contentView.findViewById<TextView>(R.id.tv_yi) }
    private val tvLabelJi by lazy { contentView.findViewById<TextView>(R.id.tv_label_ji) }
    private val tvJi by lazy { contentView.findViewById<TextView>(R.id.tv_ji) }
    private val llQian by lazy { contentView.findViewById<LinearLayout>(R.id.ll_qian) }
    private val ivQianDaily by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_qian_daily) }
    private val vDivider2 by lazy { contentView.findViewById<View>(R.id.v_divider2) }
    private val vDivider3 by lazy { contentView.findViewById<View>(R.id.v_divider3) }
    private val vDivider4 by lazy { contentView.findViewById<View>(R.id.v_divider4) }
    private val vDivider5 by lazy { contentView.findViewById<View>(R.id.v_divider5) }
    private val tvWuxing by lazy { contentView.findViewById<TextView>(R.id.tv_wuxing) }
    private val tvZhishen by lazy { contentView.findViewById<TextView>(R.id.tv_zhishen) }
    private val tvChongsha by lazy { contentView.findViewById<TextView>(R.id.tv_chongsha) }
    private val tvXingxiu by lazy { contentView.findViewById<TextView>(R.id.tv_xingxiu) }
    private val vDivider6 by lazy { contentView.findViewById<View>(R.id.v_divider6) }
    private val llScjx by lazy { contentView.findViewById<LinearLayout>(R.id.ll_scjx) }
    private val rvScjx by lazy { contentView.findViewById<RecyclerView>(R.id.rv_scjx) }
    private val vDivider7 by lazy { contentView.findViewById<View>(R.id.v_divider7) }
    private val vDivider8 by lazy { contentView.findViewById<View>(R.id.v_divider8) }
    private val vDivider9 by lazy { contentView.findViewById<View>(R.id.v_divider9) }
    private val vDivider10 by lazy { contentView.findViewById<View>(R.id.v_divider10) }
    private val vDivider11 by lazy { contentView.findViewById<View>(R.id.v_divider11) }
    private val tvCaishen by lazy { contentView.findViewById<TextView>(R.id.tv_caishen) }
    private val tvXishen by lazy { contentView.findViewById<TextView>(R.id.tv_xishen) }
    private val tvFushen by lazy { contentView.findViewById<TextView>(R.id.tv_fushen) }
    private val tvYanggui by lazy { contentView.findViewById<TextView>(R.id.tv_yanggui) }
    private val tvYingui by lazy { contentView.findViewById<TextView>(R.id.tv_yingui) }
    private val vDivider12 by lazy { contentView.findViewById<View>(R.id.v_divider12) }
    private val vDivider13 by lazy { contentView.findViewById<View>(R.id.v_divider13) }
    private val vDivider14 by lazy { contentView.findViewById<View>(R.id.v_divider14) }
    private val vDivider15 by lazy { contentView.findViewById<View>(R.id.v_divider15) }
    private val tvLabelJsyq by lazy { contentView.findViewById<TextView>(R.id.tv_label_jsyq) }
    private val tvLabelJrts by lazy { contentView.findViewById<TextView>(R.id.tv_label_jrts) }
    private val tvLabelJcses by lazy { contentView.findViewById<TextView>(R.id.tv_label_jcses) }
    private val tvLabelXsyj by lazy { contentView.findViewById<TextView>(R.id.tv_label_xsyj) }
    private val tvJsyq by lazy { contentView.findViewById<TextView>(R.id.tv_jsyq) }
    private val tvJrts by lazy { contentView.findViewById<TextView>(R.id.tv_jrts) }
    private val tvJcses by lazy { contentView.findViewById<TextView>(R.id.tv_jcses) }
    private val tvXsyj by lazy { contentView.findViewById<TextView>(R.id.tv_xsyj) }
    private val tvPzbj by lazy { contentView.findViewById<TextView>(R.id.tv_pzbj) }
    private val vDivider16 by lazy { contentView.findViewById<View>(R.id.v_divider16) }
    private val ivExplain by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_explain) }

    /**
     * The selected day. refreshUI reads it, and the arrow handlers change it in place before
     * reloading.
     */
    internal var calendar: Calendar = Calendar.getInstance()
    /**
     * The model from the latest finished load. It is null until the first load completes, and it
     * lags calendar while a load is running.
     */
    private var almanacModel: AlmanacModel? = null
    /**
     * The running load. It is cancelled when a new load starts, so an older, slower load cannot
     * overwrite newer data.
     */
    private var loadJob: Job? = null
    /**
     * Kept in a field so the buttons of the picker's custom layout can reach the built picker.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Format for the header date. sdf2 gives the dashed form that is passed to the lunar helper.
     */
    private val sdf1 = SimpleDateFormat("yyyy年MM月dd日")
    private val sdf2 = SimpleDateFormat("yyyy-MM-dd")

    /**
     * All three constructors do the same two steps: attach the layout, then wire the click
     * listeners. Nothing is loaded until setTime or refreshUI is called.
     */
    constructor(context: Context) : super(context) {
        addView(contentView)
        initView()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addView(contentView)
        initView()

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr
    ) {
        addView(contentView)
        initView()
    }

    /**
     * Moves the view to the day of date and reloads.
     */
    fun setTime(date: Date) {
        val tmp = Calendar.getInstance().apply {
            time = date
        }
        // Only year, month and day are copied onto a fresh instance, so the time of day comes from
        // now, not from date.
        calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, tmp.get(Calendar.YEAR))
            set(Calendar.MONTH, tmp.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, tmp.get(Calendar.DAY_OF_MONTH))
        }
        refreshUI()
    }

    /**
     * Returns the date of the last loaded model, so it is null before the first load finishes and
     * it can trail calendar during a load.
     */
    fun getTime(): Date? {
        return almanacModel?.date
    }

    /**
     * Registers this view for clicks on every tappable child.
     */
    private fun initView() {
        tvDate.setOnClickListener(this)
        tvLunar.setOnClickListener(this)
        ivLast.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        tvLunarDetail.setOnClickListener(this)
        clYiji.setOnClickListener(this)
        ivJirichaxun.setOnClickListener(this)

        tvWuxing.setOnClickListener(this)
        tvZhishen.setOnClickListener(this)
        tvChongsha.setOnClickListener(this)
        tvXingxiu.setOnClickListener(this)

        llScjx.setOnClickListener(this)
        tvCaishen.setOnClickListener(this)
        tvXingxiu.setOnClickListener(this)
        tvFushen.setOnClickListener(this)
        tvXishen.setOnClickListener(this)
        tvYanggui.setOnClickListener(this)
        tvYingui.setOnClickListener(this)

        tvJsyq.setOnClickListener(this)
        tvJrts.setOnClickListener(this)
        tvJcses.setOnClickListener(this)
        tvXsyj.setOnClickListener(this)
        tvPzbj.setOnClickListener(this)

        ivExplain.setOnClickListener(this)
        ivQianDaily.setOnClickListener(this)
    }

    /**
     * Loads the model for calendar's day and redraws every section. Calling it again cancels the
     * load that is still in flight.
     */
    fun refreshUI() {
        loadJob?.cancel()
        loadJob = activityBase.lifecycleScope.launchWhenCreated {
            // The day is captured before leaving the main thread, so later changes to calendar
            // don't alter this load.
            val t = calendar.time
            // The model is built on the application's cached thread pool. The code after this
            // block resumes in lifecycleScope's main-thread context, where views may be touched.
            val model = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                loadAlmanacModel(t)
            }
            tvDate.text = sdf1.format(t)
            //农历
            val lunar = LunarCalendarFestivalUtils().apply {
                initLunarCalendarInfo(sdf2.format(t))
            }
            tvLunar.text = "${lunar.lunarMonth}月${lunar.lunarDay}"
            // A resource id of 0 means there is no solar-term image for this day, so the icon is
            // hidden; otherwise the icon is shown with that image.
            lunar.lunarTermImageResourceId.let {
                if (it == 0) {
                    ivSolarTerms.visibility = View.GONE
                } else {
                    ivSolarTerms.visibility = View.VISIBLE
                    ivSolarTerms.setImageResource(it)
                }
            }
            tvLunarDetail.text =
                LunarCalendarFestivalUtils.calStemBranch2(t)
            // An empty list shows the placeholder text. A non-empty list is laid out after the
            // view is measured, through setTextAutoWrap.
            if (TextUtils.isEmpty(model.yi)) {
                tvYi.text = "无"
            } else {
                setTextAutoWrap(model.yi, tvYi)
            }
            if (TextUtils.isEmpty(model.ji)) {
                tvJi.text = "无"
            } else {
                setTextAutoWrap(model.ji, tvJi)
            }
            //五行
            tvWuxing.text = SpannableStringBuilder("五行\n")
                .append(TextColorSpan.getTextSpan(model.wuxing, Color.BLACK, null))
            tvZhishen.text = SpannableStringBuilder("值神\n")
                .append(TextColorSpan.getTextSpan(model.zhishen, Color.BLACK, null))
            tvChongsha.text = SpannableStringBuilder("冲煞\n")
                .append(TextColorSpan.getTextSpan(model.chongsha, Color.BLACK, null))
            // The star is computed from the date and written back into the model, so almanacModel
            // and any explain screen see this value.
            model.xingxiu = LunarCalendarFestivalUtils.calStar(t)
            tvXingxiu.text = SpannableStringBuilder("星宿\n")
                .append(TextColorSpan.getTextSpan(model.xingxiu, Color.BLACK, null))
            //时辰吉凶
            rvScjx.layoutManager = GridLayoutManager(activityBase, model.shichenList.size)
            // Each cell joins an hour name with the same index from shichenxiongjiList, so that
            // list needs at least as many entries as shichenList.
            val data = ArrayList<String>().apply {
                for (i in 0 until model.shichenList.size) {
                    add(model.shichenList[i] + model.shichenxiongjiList[i])
                }
            }
            rvScjx.adapter = AlmanacViewShichenAdapter(this@AlmanacView, data, model)
            tvCaishen.text = SpannableStringBuilder("财神\n")
                .append(TextColorSpan.getTextSpan(model.caishen, Color.BLACK, null))
            tvXishen.text = SpannableStringBuilder("喜神\n")
                .append(TextColorSpan.getTextSpan(model.xishen, Color.BLACK, null))
            tvFushen.text = SpannableStringBuilder("福神\n")
                .append(TextColorSpan.getTextSpan(model.fushen, Color.BLACK, null))
            tvYanggui.text = SpannableStringBuilder("阳贵\n")
                .append(TextColorSpan.getTextSpan(model.yanggui, Color.BLACK, null))
            tvYingui.text = SpannableStringBuilder("阴贵\n")
                .append(TextColorSpan.getTextSpan(model.yingui, Color.BLACK, null))
            //日子宜忌
            tvJsyq.text = wrapText(model.favonian)
            // Puts a line break after the fourth character. This needs fetus to have at least four
            // characters.
            tvJrts.text = StringBuilder(model.fetus).insert(4, "\n")
            tvJcses.text = model.jianchu
            tvXsyj.text = AlmanacView.wrapText(model.terrible)
            tvPzbj.text = "${model.pengzutian} ${model.pengzudi}"
            // The model is stored last, so taps made during a load still use the previous day's
            // model.
            almanacModel = model
        }
    }

    /**
     * Opens a date picker on the current day. Confirming a date ends in setTime.
     */
    fun chooseDate() {
        val selectedDate = Calendar.getInstance()
        selectedDate.time = calendar.time

        //起始时间
        val startDate = Calendar.getInstance()
        // The indexed set is Calendar.set(year, month, day), and months are zero-based. So this is
        // January 1, 2010, and endDate below is December 31, 2049, the same bounds the arrows
        // check.
        startDate[2010, 0] = 1
        //结束时间
        val endDate = Calendar.getInstance()
        endDate[2049, 11] = 31

        pvTime = TimePickerBuilder(
            activityBase
        ) { date: Date, _: View? ->
            setTime(date)
        }.setRangDate(startDate, endDate).setDate(selectedDate).setLayoutRes(
            R.layout.dialog_time_picker_almanac
        ) { v: View ->
            val radioGroup =
                v.findViewById<RadioGroup>(R.id.rg_lunar)
            // Switches the picker between lunar and Gregorian wheels as the radio choice changes.
            radioGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
                pvTime?.setLunarCalendar(checkedId == R.id.rb_lunar_enable)
            }
            val tvCancel =
                v.findViewById<TextView>(R.id.tv_cancel)
            tvCancel.setOnClickListener { view: View? -> pvTime?.dismiss() }
            val tvSubmit =
                v.findViewById<TextView>(R.id.tv_submit)
            // returnData passes the wheel date to the select callback above, which calls setTime,
            // before the dialog closes.
            tvSubmit.setOnClickListener { view: View? ->
                pvTime?.returnData()
                pvTime?.dismiss()
            }
            val tvToday =
                v.findViewById<View>(R.id.tv_today)
            // Jumps the wheels to today without confirming. The user still has to submit.
            tvToday.setOnClickListener { v1: View? -> pvTime?.setDate(Calendar.getInstance()) }
        }
            .build()
        // pvTime is assigned before show, and the layout's button lambdas run only after that, so
        // they find it set.
        pvTime?.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_qian_daily -> {
                StatManager.statClick("a55-p0-b4")
                activityBase.startActivity(QiuqianActivity::class.java)
            }
            R.id.iv_last -> {
                // The lower bound matches the picker's start date. At that day the arrow does not
                // move and shows a notice instead.
                if (calendar.get(Calendar.YEAR) == 2010 && calendar.get(Calendar.MONTH) == 0 && calendar.get(
                        Calendar.DAY_OF_MONTH
                    ) == 1
                ) {
                    activityBase.ShowTiShi("暂无更早的数据")
                } else {
                    // add with DAY_OF_YEAR carries across month and year ends. For example,
                    // January 1, 2015 becomes December 31, 2014.
                    calendar.add(Calendar.DAY_OF_YEAR, -1)
                    refreshUI()
                }
            }
            R.id.iv_next -> {
                if (calendar.get(Calendar.YEAR) == 2049 && calendar.get(Calendar.MONTH) == 11 && calendar.get(
                        Calendar.DAY_OF_MONTH
                    ) == 31
                ) {
                    activityBase.ShowTiShi("暂无更远的数据")
                } else {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    refreshUI()
                }
            }
            R.id.tv_date, R.id.tv_lunar -> {
                chooseDate()
            }
            // almanacModel is passed as is, so it is null if no load has finished yet.
            R.id.tv_wuxing -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.wuxing
                )
            }

            R.id.tv_zhishen -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.zhishen
                )
            }

            R.id.tv_chongsha -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.chongsha
                )
            }

            R.id.tv_xingxiu -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.xingxiu
                )
            }
            R.id.cl_yiji -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.yiji
                )
            }
            // Opens only once a model is loaded, and it uses the model's date rather than
            // calendar.
            R.id.ll_scjx -> {
                almanacModel?.let {
                    val time = it.date
                    AlmanacTimeActivity.launch(activityBase, time)
                }
            }
            // These five deity cells and the explain icon open the explain screen with no item
            // chosen. Only the icon also records a stat click.
            R.id.tv_caishen, R.id.tv_fushen, R.id.tv_xishen, R.id.tv_yanggui, R.id.tv_yingui, R.id.iv_explain -> {
                AlmanacExplainActivity.launch(activityBase, almanacModel, null)
                if (v.id == R.id.iv_explain) {
                    StatManager.statClick("a55-p0-b3")
                }
            }
            R.id.tv_jsyq -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.jishen
                )
            }
            R.id.tv_jrts -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.taishen
                )
            }
            R.id.tv_jcses -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.jianchu
                )
            }
            R.id.tv_xsyj -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.xiongshen
                )
            }
            R.id.tv_pzbj -> {
                AlmanacExplainActivity.launch(
                    activityBase,
                    almanacModel,
                    AlmanacExplainActivity.ITEM.pengzu
                )
            }

            R.id.iv_jirichaxun -> {
                activityBase.startActivity(ChooseGoodDayActivity::class.java)
                StatManager.statClick("a55-p0-b2")
            }
        }
    }

    companion object {
        /**
         * Breaks space-separated words into lines that fit the TextView and pads each full line
         * with extra spaces, so its words spread across the width.
         */
        fun setTextAutoWrap(text: String, textView: TextView) {
            // Posted so that textView.width holds its laid-out width rather than 0.
            textView.post {
                val sb = StringBuilder()
                val textArray = text.split(" ")
                val paint = textView.paint
                //获取一个空格的宽
                val spaceWidth = paint.measureText(" ").toInt()
                var everyLineSurplusWidth = textView.width
                //获取一个字的宽
                val onetextWidth = paint.measureText("国").toInt()
                var lastTextAfterSpace = 0
                //拆分空格集合
                for (i in textArray.indices) {
                    val itemText = textArray[i]
                    val itemTextWidth = onetextWidth * itemText.length
                    // The word plus its leading space doesn't fit in what's left of the line. So
                    // the line is padded and closed, and the word starts the next line.
                    if (itemTextWidth + spaceWidth > everyLineSurplusWidth) {
                        //把本行剩余宽度用空格均匀补到本行的空格处，再添加换行
                        var spaceCount: Int = everyLineSurplusWidth / spaceWidth
                        while (spaceCount > 0) {
                            val countBefore = spaceCount
                            //连续的空格只在第一个前补一个空格
                            var addSuccess = false
                            var lastIndex = lastTextAfterSpace
                            // One pass inserts a space before the first space of each run, left to
                            // right, so each gap gains at most one space per pass until spaceCount
                            // runs out.
                            while (lastIndex < sb.length && spaceCount > 0) {
                                if (sb[lastIndex] == ' ') {
                                    if (!addSuccess) {
                                        sb.insert(lastIndex, ' ')
                                        spaceCount--
                                        lastIndex++
                                        addSuccess = true
                                    }
                                } else {
                                    addSuccess = false
                                }
                                lastIndex++
                            }
                            //本行没有可补的空格
                            if (spaceCount == countBefore) {
                                break
                            }
                        }
                        sb.append("\n")
                        lastTextAfterSpace = sb.length
                        everyLineSurplusWidth = textView.width
                    } else {
                        // A full remaining width means the line is still empty, so no separating
                        // space goes before its first word.
                        if (everyLineSurplusWidth != textView.width) {
                            sb.append(" ")
                            //换行后第一个无补空格
                            everyLineSurplusWidth -= spaceWidth
                        }
                    }
                    sb.append(itemText)
                    everyLineSurplusWidth -= itemTextWidth
                }
                textView.text = sb
            }
        }

        /**
         * Fits space-separated words into at most two lines of up to five characters each. For
         * example, AB CD EF GH gives AB CD, a newline, then EF GH. Null or blank input gives the
         * placeholder, and text without spaces is returned whole, whatever its length.
         */
        fun wrapText(text: String?): String {
            if (text.isNullOrBlank()) {
                return "无"
            }
            if (!text.contains(" ")) {
                return text
            }
            val splitStr = text.split(" ")
            val firstLine = StringBuilder()
            val secondLine = StringBuilder()

            splitStr.forEach {
                // The +1 counts a separator even for a line's first word. So a word longer than
                // four characters fits on neither line and is left out, as is any word that
                // arrives once both lines are full.
                if (firstLine.length + it.length + 1 <= 5) {
                    if (firstLine.isNotEmpty()) firstLine.append(" ")
                    firstLine.append(it)
                } else if (secondLine.length + it.length + 1 <= 5) {
                    if (secondLine.isNotEmpty()) secondLine.append(" ")
                    secondLine.append(it)
                }
            }
            if (secondLine.isNotEmpty()) {
                secondLine.insert(0, "\n")
            }
            firstLine.append(secondLine)
            return firstLine.toString()
        }
    }
}
