/*
 * Explains each term of one almanac day, using the AlmanacModel passed in the intent, in eleven
 * stacked sections inside a NestedScrollView, with a label column beside them. onCreate wires the
 * scroll listener and the label list first, then initData gathers every term, looks up their
 * explanations off the main thread, fills the sections, and finally scrolls to the section
 * requested by the caller. Position i is the same section in three places: labelList, the children
 * of llContent, and ITEM.index. currentPosition, which marks the highlighted label, is written
 * both by label clicks and by the scroll listener.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArraySet
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.AlmanacModel
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.AlmanacShareUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext


class AlmanacExplainActivity : ActivityBase() {

    /**
     * index is the child position in llContent that the screen scrolls to when this value arrives
     * in the "item" extra, and it matches the label at the same position in labelList.
     */
    enum class ITEM(val index: Int) {
        huangdi(0), yiji(1), chongsha(2), zhishen(3), wuxing(4),
        jishen(5), xiongshen(6), taishen(7), pengzu(8), jianchu(9), xingxiu(10)
    }

    /**
     * Position of the highlighted label, and so of the section in view. It starts at 0 and is
     * changed only by a label click or by the scroll listener in initView.
     */
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        setContentView(R.layout.activity_almanac_explain)
        StatusBarUtil.setStatusBarColor(
            this,
            Color.parseColor(
                "#CF3F3F"
            )
        )
        // The views below are resolved lazily, so each of these calls must come after
        // setContentView, or findViewById would find nothing.
        initView()
        initLabel()
        initData()
    }


    val nsvContent by lazy {
        findViewById<NestedScrollView>(R.id.nsv_content)
    }
    val llContent by lazy {
        findViewById<LinearLayout>(R.id.ll_content)
    }
    private val tvHuangdi by lazy {
        findViewById<TextView>(R.id.tv_huangdi)
    }
    private val tvYi by lazy {
        findViewById<TextView>(R.id.tv_yi)
    }
    private val rvYi by lazy {
        findViewById<RecyclerView>(R.id.rv_yi)
    }
    private val tvJi by lazy {
        findViewById<TextView>(R.id.tv_ji)
    }
    private val rvJi by lazy {
        findViewById<RecyclerView>(R.id.rv_ji)
    }

    private val tvChongsha by lazy {
        findViewById<TextView>(R.id.tv_chongsha)
    }
    private val tvChongshaExplain by lazy {
        findViewById<TextView>(R.id.tv_chongsha_explain)
    }
    private val tvZhishen by lazy {
        findViewById<TextView>(R.id.tv_zhishen)
    }
    private val tvZhishenExplain by lazy {
        findViewById<TextView>(R.id.tv_zhishen_explain)
    }
    private val tvWuxing by lazy {
        findViewById<TextView>(R.id.tv_wuxing)
    }
    private val tvWuxingExplain by lazy {
        findViewById<TextView>(R.id.tv_wuxing_explain)
    }
    private val rvJishen by lazy {
        findViewById<RecyclerView>(R.id.rv_jishen)
    }
    private val tvXiongshen by lazy {
        findViewById<TextView>(R.id.tv_xiongshen)
    }
    private val rvXiongshen by lazy {
        findViewById<RecyclerView>(R.id.rv_xiongshen)
    }
    private val tvTaishen by lazy {
        findViewById<TextView>(R.id.tv_taishen)
    }
    private val tvTaishenExplain by lazy {
        findViewById<TextView>(R.id.tv_taishen_explain)
    }
    private val tvPengzu1 by lazy {
        findViewById<TextView>(R.id.tv_pengzu1)
    }
    private val tvPengzu1Explain by lazy {
        findViewById<TextView>(R.id.tv_pengzu1_explain)
    }
    private val tvPengzu2 by lazy {
        findViewById<TextView>(R.id.tv_pengzu2)
    }
    private val tvPengzu2Explain by lazy {
        findViewById<TextView>(R.id.tv_pengzu2_explain)
    }
    private val tvJianchu by lazy {
        findViewById<TextView>(R.id.tv_jianchu)
    }
    private val tvJianchuExplain by lazy {
        findViewById<TextView>(R.id.tv_jianchu_explain)
    }
    private val tvXingxiu by lazy {
        findViewById<TextView>(R.id.tv_xingxiu)
    }
    private val tvXingxiuExplain by lazy {
        findViewById<TextView>(R.id.tv_xingxiu_explain)
    }
    private val rvList by lazy {
        findViewById<RecyclerView>(R.id.rv_list)
    }


    private fun initData() {
        lifecycleScope.launchWhenCreated {
            nsvContent.visibility = View.INVISIBLE
            // The set removes duplicate terms, so each one is looked up only once even when it
            // appears in several sections. Multi-term fields are split on single spaces, so two
            // spaces in a row would add an empty string as well.
            val set = ArraySet<String>()
            if (!TextUtils.isEmpty(model.yi)) {
                set.addAll(model.yi.split(" "))
            }
            if (!TextUtils.isEmpty(model.ji)) {
                set.addAll(model.ji.split(" "))
            }
            set.add(model.chongshadetail)
            set.add(model.zhishen)
            set.add(model.wuxing)
            if (!TextUtils.isEmpty(model.favonian)) {
                set.addAll(model.favonian.split(" "))
            }
            if (!TextUtils.isEmpty(model.terrible)) {
                set.addAll(model.terrible.split(" "))
            }
            set.add(model.fetus)
            set.add(model.pengzutian)
            set.add(model.pengzudi)
            set.add(model.jianchu)
            set.add(model.xingxiu + "宿星")
            // The database lookup runs on the cached thread pool, and the coroutine then resumes
            // in lifecycleScope to update the views.
            val map = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                //取解释词
                AlmanacDatabaseManager.generateExplainMap(set.toTypedArray())
            }
            val instance = Calendar.getInstance().also {
                it.time = model.date
            }
            // The Huangdi year is the Gregorian year plus 2697. For a model date in 2024, the line
            // reads "公元2024年3月5日=黄帝纪元 4721年"; the M and d patterns print no leading zeros.
            SimpleDateFormat("yyyy年M月d日").apply {
                //Huangdi
                tvHuangdi.text =
                    "公元${format(model.date)}=黄帝纪元 ${instance[Calendar.YEAR] + 2697}年"
                //Yi
                if (TextUtils.isEmpty(model.yi)) {
                    // With no yi terms, the list is hidden and the plain text view is shown in its
                    // place.
                    rvYi.visibility = View.GONE
                    tvYi.visibility = View.VISIBLE
                } else {
                    rvYi.visibility = View.VISIBLE
                    tvYi.visibility = View.GONE
                    rvYi.layoutManager = LinearLayoutManager(activity)
                    // Each row shows one term as its title and that term's explanation from map as
                    // its content, keyed by the exact string split from model.yi. An exception
                    // while binding is printed, and the row keeps whatever was set before the
                    // failure.
                    rvYi.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                        R.layout.item_xdw_yiji,
                        model.yi.split(" ")
                    ) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            try {
                                holder.setText(R.id.tv_title, item)
                                holder.setText(R.id.tv_content, map[item])
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#009C50"))
                                holder.setTextColor(R.id.tv_content, Color.parseColor("#8C8C8C"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                //Ji
                if (TextUtils.isEmpty(model.ji)) {
                    rvJi.visibility = View.GONE
                    tvJi.visibility = View.VISIBLE
                } else {
                    rvJi.visibility = View.VISIBLE
                    tvJi.visibility = View.GONE
                    rvJi.layoutManager = LinearLayoutManager(activity)
                    // Built the same way as the yi list, with the rows taken from model.ji and a
                    // different title color.
                    rvJi.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                        R.layout.item_xdw_yiji,
                        model.ji.split(" ")
                    ) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            try {
                                holder.setText(R.id.tv_title, item)
                                holder.setText(R.id.tv_content, map[item])
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#DD383E"))
                                holder.setTextColor(R.id.tv_content, Color.parseColor("#8C8C8C"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                tvChongsha.text = model.chongshadetail
                tvChongshaExplain.text = map[model.chongshadetail]
                tvZhishen.text = model.zhishen
                tvZhishenExplain.text = map[model.zhishen]
                tvWuxing.text = model.wuxing
                tvWuxingExplain.text = map[model.wuxing]
                // Unlike the yi, ji and xiongshen sections, this list only changes visibility and
                // always gets an adapter. When favonian is empty, split returns a single empty
                // item, but the list is hidden.
                rvJishen.visibility = if (TextUtils.isEmpty(model.favonian)) View.GONE else View.VISIBLE
                rvJishen.layoutManager = LinearLayoutManager(activity)
                rvJishen.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                    R.layout.item_xdw_yiji,
                    model.favonian.split(" ")
                ) {
                    override fun convert(holder: BaseViewHolder, item: String) {
                        try {
                            holder.setText(R.id.tv_title, item)
                            holder.setText(R.id.tv_content, map[item])
                            holder.setTextColor(R.id.tv_title, Color.parseColor("#DB8E18"))
                            holder.setTextColor(R.id.tv_content, Color.parseColor("#8C8C8C"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // When there are no terrible terms, tvXiongshen is shown in place of the list,
                // mirroring the yi and ji sections.
                if (TextUtils.isEmpty(model.terrible)) {
                    tvXiongshen.visibility = View.VISIBLE
                    rvXiongshen.visibility = View.GONE
                } else {
                    tvXiongshen.visibility = View.GONE
                    rvXiongshen.visibility = View.VISIBLE
                    rvXiongshen.layoutManager = LinearLayoutManager(activity)
                    rvXiongshen.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                        R.layout.item_xdw_yiji,
                        model.terrible.split(" ")
                    ) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            try {
                                holder.setText(R.id.tv_title, item)
                                holder.setText(R.id.tv_content, map[item])
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#DB8E18"))
                                holder.setTextColor(R.id.tv_content, Color.parseColor("#8C8C8C"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Each single-value section reads its explanation with the same string that was
                // added to the set, so the key always matches what was looked up.
                tvTaishen.text = model.fetus
                tvTaishenExplain.text = map[model.fetus]
                tvPengzu1.text = model.pengzutian
                tvPengzu1Explain.text = map[model.pengzutian]
                tvPengzu2.text = model.pengzudi
                tvPengzu2Explain.text = map[model.pengzudi]
                tvJianchu.text = model.jianchu
                tvJianchuExplain.text = map[model.jianchu]
            }
            nsvContent.visibility = View.VISIBLE
            tvXingxiu.text = model.xingxiu + "宿星"
            tvXingxiuExplain.text = map[model.xingxiu + "宿星"]
            // post defers the work until the scroll view has been laid out, so the heights read
            // below are measured values rather than 0.
            nsvContent.post {
                (llContent.getChildAt(10).layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The bottom margin lets the last section scroll up to the top of the
                    // viewport. For example, with a viewport of 1600 px and a section 400 px tall,
                    // the margin becomes 1200 px. This code needs llContent to have at least 11
                    // children.
                    bottomMargin = nsvContent.height - llContent.getChildAt(10).height
                }.also {
                    llContent.getChildAt(10).layoutParams = it
                }
                // A second post waits for the relayout caused by the new margin. Without it,
                // scrollY could be limited by the old, shorter content height. When no "item"
                // extra was passed, no scroll happens.
                nsvContent.post {
                    intent.getSerializableExtra("item")?.also {
                        it as ITEM
                        nsvContent.scrollY = llContent.getChildAt(it.index).top
                    }
                }
            }
        }
    }


    /**
     * Eleven labels, where position i matches llContent child i and ITEM index i. The labels are
     * shown in order, and yi and ji share one label.
     */
    private val labelList = arrayListOf(
        "黄帝", "宜忌",
        "冲煞",
        "值神",
        "五行",
        "吉神",
        "凶神",
        "胎神",
        "彭祖",
        "建除",
        "星宿"
    )

    /**
     * Built when the activity is constructed. It reads currentPosition each time it binds, so
     * notifyDataSetChanged is enough to move the highlight.
     */
    private val labelAdapter =
        object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_almanac_explain_label,
            labelList
        ) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_text, item)
                // The selected label is drawn at full opacity, and every other label at half.
                if (currentPosition == holder.layoutPosition) {
                    holder.itemView.alpha = 1f
                } else {
                    holder.itemView.alpha = 0.5f
                }
                holder.itemView.setOnClickListener {
                    // currentPosition is set before scrolling. Scrolling to a section's top gives
                    // a scrollY that the listener in initView maps back to that same index, so in
                    // that case it finds no change.
                    if (currentPosition != holder.layoutPosition) {
                        currentPosition = holder.layoutPosition
                        nsvContent.scrollY = llContent.getChildAt(currentPosition).top
                        notifyDataSetChanged()
                    }
                }
            }
        }

    private fun initLabel(

    ) {
        rvList.adapter = labelAdapter
        rvList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    private fun initView() {
        // Maps scrollY to the last section whose top is at or above it. For tops 0, 300 and 700 of
        // children 0, 1 and 2, a scrollY of 450 gives index 1, and any value at or beyond child
        // 10's top gives 10.
        nsvContent.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val index = when {
                scrollY < llContent.getChildAt(1).top -> 0
                scrollY < llContent.getChildAt(2).top -> 1
                scrollY < llContent.getChildAt(3).top -> 2
                scrollY < llContent.getChildAt(4).top -> 3
                scrollY < llContent.getChildAt(5).top -> 4
                scrollY < llContent.getChildAt(6).top -> 5
                scrollY < llContent.getChildAt(7).top -> 6
                scrollY < llContent.getChildAt(8).top -> 7
                scrollY < llContent.getChildAt(9).top -> 8
                scrollY < llContent.getChildAt(10).top -> 9
                else -> 10
            }
            // The labels are rebound only when the section actually changes, not on every pixel of
            // scrolling.
            if (index != currentPosition) {
                currentPosition = index
                labelAdapter.notifyDataSetChanged()
            }
        }

        findViewById<View>(R.id.iv_share).setOnClickListener {
            // Shares the almanac for the model's date and leaves it to AlmanacShareUtil to build
            // the content.
            AlmanacShareUtil(activity).share(model.date)
        }
    }

    /**
     * Read the first time it is accessed, which is in initData or on a share click. The cast
     * throws if the "model" extra is missing; launch never starts the activity without a model.
     */
    private val model: AlmanacModel by lazy {
        intent.getSerializableExtra("model") as AlmanacModel
    }

    companion object {
        /**
         * Does nothing when almanacModel is null. The item may be null, and in that case the
         * screen opens at the top.
         */
        fun launch(context: Context, almanacModel: AlmanacModel?, item: ITEM?) {
            almanacModel ?: return
            val intent = Intent(context, AlmanacExplainActivity::class.java)
            intent.putExtra("item", item)
            intent.putExtra("model", almanacModel)
            context.startActivity(intent)
        }
    }

    override fun getStatCode(): String {
        return "a56-p0"
    }
}
