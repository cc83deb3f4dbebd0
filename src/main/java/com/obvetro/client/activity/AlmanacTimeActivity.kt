/*
 * Shows one row per entry of the list built for the Date carried in the launch intent, with
 * styling, time span, deity text and yi/ji terms. onCreate sets up the status bar and layout, then
 * initData loads the rows and an explanation map for every yi/ji term on a background pool. It
 * fills the adapter and scrolls to the selected row. The adapter's bind step reads the selected
 * state of tvSwitch, and onTvSwitchClicked flips that state and rebinds every row. explainMap is
 * filled before the adapter is attached, so the first bind already sees explanations.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.collection.ArraySet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.AlmanacTimeModel
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.AlmanacShareUtil
import com.obvetro.client.widget.AlmanacView
import java.util.Date
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class AlmanacTimeActivity : ActivityBase() {

    /**
     * Read on first use. The cast throws if the intent has no Date under "date"; launch always
     * supplies one.
     */
    private val date by lazy {
        intent.getSerializableExtra("date") as Date
    }

    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    private val tvSwitch by lazy { findViewById<TextView>(R.id.tv_switch) }

    /**
     * Maps a yi/ji term to its explanation text. It is filled once in initData, and a term with no
     * entry gives null content text in the detailed rows.
     */
    private val explainMap = hashMapOf<String, String>()

    /**
     * Binds each row; the yi/ji section is rebuilt on every bind according to the switch state.
     */
    private val adapter = object : BaseQuickAdapter<AlmanacTimeModel, BaseViewHolder>(R.layout.item_almanac_time) {
        override fun convert(viewHolder: BaseViewHolder, model: AlmanacTimeModel) {
            viewHolder.getView<TextView>(R.id.tv_gz).run {
                text = "${model.getGz()}时"
                // The highlighted style applies only when xiongji is exactly "吉"; any other value,
                // including null, takes the else branch.
                if (model.xiongji == "吉") {
                    setBackgroundResource(R.drawable.ic_time_ji)
                    setTextColor(Color.parseColor("#C74040"))
                } else {
                    setBackgroundResource(R.drawable.ic_time_xiong)
                    setTextColor(Color.parseColor("#141414"))
                }
            }
            viewHolder.getView<TextView>(R.id.tv_xiongji).run {
                text = model.xiongji
                if (model.xiongji == "吉") {
                    setBackgroundResource(R.drawable.shape_oval_cf3f3f_stroke)
                    setTextColor(Color.parseColor("#C74040"))
                } else {
                    setBackgroundResource(R.drawable.shape_oval_434343_stroke)
                    setTextColor(Color.parseColor("#141414"))
                }
            }
            viewHolder.getView<TextView>(R.id.tv_span).run {
                text = "${model.timespan} ${model.chongsha}"
                // Only the model marked isSelected gets the highlighted span colour.
                if (model.isSelected) {
                    setTextColor(Color.parseColor("#C74040"))
                } else {
                    setTextColor(Color.parseColor("#141414"))
                }
            }
            viewHolder.setText(R.id.tv_shen, "财神|${model.caishen} 喜神|${model.xishen} 福神|${model.fushen}")

            val tvYi = viewHolder.getView<TextView>(R.id.tv_yi)
            val rvYi = viewHolder.getView<RecyclerView>(R.id.rv_yi)
            val tvJi = viewHolder.getView<TextView>(R.id.tv_ji)
            val rvJi = viewHolder.getView<RecyclerView>(R.id.rv_ji)

            // Unselected switch: plain wrapped text; selected: one row per term with its explanation
            if (!tvSwitch.isSelected) {
                tvYi.visibility = View.VISIBLE
                rvYi.visibility = View.GONE
                tvJi.visibility = View.VISIBLE
                rvJi.visibility = View.GONE
                // Posted to run after the current binding pass, so setTextAutoWrap runs once the
                // item view has had a chance to be laid out.
                viewHolder.itemView.post {
                    if (TextUtils.isEmpty(model.yi)) {
                        tvYi.text = "无"
                    } else {
                        AlmanacView.setTextAutoWrap(model.yi, tvYi)
                    }
                    if (TextUtils.isEmpty(model.ji)) {
                        tvJi.text = "无"
                    } else {
                        AlmanacView.setTextAutoWrap(model.ji, tvJi)
                    }
                }
            } else {
                // An empty or null term string shows "无" in the plain TextView instead of a nested
                // list.
                if (TextUtils.isEmpty(model.yi)) {
                    tvYi.text = "无"
                    tvYi.visibility = View.VISIBLE
                    rvYi.visibility = View.GONE
                } else {
                    tvYi.visibility = View.GONE
                    rvYi.visibility = View.VISIBLE
                    rvYi.layoutManager = LinearLayoutManager(activity)
                    // Each bind creates a fresh layout manager and adapter. Terms come from
                    // splitting on single spaces, so "a  b" yields an empty middle term with no
                    // explanation.
                    rvYi.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_xdw_yiji, model.yi.split(" ")) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            try {
                                holder.setText(R.id.tv_title, item)
                                holder.setText(R.id.tv_content, explainMap[item])
                                // Yi titles are coloured green here, while ji titles use red
                                // below; otherwise the two nested adapters are identical.
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#009C50"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(model.ji)) {
                    tvJi.text = "无"
                    tvJi.visibility = View.VISIBLE
                    rvJi.visibility = View.GONE
                } else {
                    tvJi.visibility = View.GONE
                    rvJi.visibility = View.VISIBLE
                    rvJi.layoutManager = LinearLayoutManager(activity)
                    rvJi.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_xdw_yiji, model.ji.split(" ")) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            try {
                                holder.setText(R.id.tv_title, item)
                                holder.setText(R.id.tv_content, explainMap[item])
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#DD383E"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        // The content view must be set before initView and the lazy findViewById fields are used.
        setContentView(R.layout.activity_almanac_time)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#CF3F3F"))
        initBaseUI()
        initView()
        initData()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_share).setOnClickListener {
            AlmanacShareUtil(activity).share(date)
        }
    }

    private fun initData() {
        // The block suspends at each withContext and resumes on the main thread, so list, set and
        // adapter updates happen on the UI thread.
        lifecycleScope.launchWhenCreated {
            // Database work runs on the application's cached thread pool to keep it off the main
            // thread.
            val list = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                AlmanacDatabaseManager.generateAlmanacTimeModelList(date)
            }
            // ArraySet removes duplicates, so a term appearing in several hours is looked up only
            // once. For example, hours with yi "a b" and "b c" give the set {a, b, c}.
            val set = ArraySet<String>()
            var selectedIndex = 0
            list.forEach {
                if (!TextUtils.isEmpty(it.yi)) {
                    set.addAll(it.yi.split(" "))
                }
                if (!TextUtils.isEmpty(it.ji)) {
                    set.addAll(it.ji.split(" "))
                }
                if (it.isSelected) {
                    // If several models are selected, the last one wins. indexOf returns the first
                    // element equal to it, so equal models resolve to the earliest position.
                    selectedIndex = list.indexOf(it)
                }
            }
            val map = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                AlmanacDatabaseManager.generateExplainMap(set.toTypedArray())
            }
            // Filled before setNewData and attaching the adapter, so rows bound in detailed mode
            // already find their explanations.
            explainMap.putAll(map)

            adapter.setNewData(list)
            rvList.adapter = adapter
            rvList.layoutManager = LinearLayoutManager(activity)
            // Position 0 is already at the top, so no scroll is needed.
            if (selectedIndex > 0) rvList.scrollToPosition(selectedIndex)
        }
    }

    /**
     * Toggles between plain text and per-term explanation rows. The label shows the mode the next
     * click will switch to. notifyDataSetChanged re-runs convert for every row; before the data
     * loads, adapter is null and nothing is refreshed.
     */
    fun onTvSwitchClicked(view: View) {
        tvSwitch.isSelected = !tvSwitch.isSelected
        if (tvSwitch.isSelected) {
            tvSwitch.text = "查看古代文"
        } else {
            tvSwitch.text = "查看现代文"
        }
        rvList.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The only shown entry point that supplies the Date extra the date field depends on.
         */
        fun launch(context: Context, date: Date) {
            context.startActivity(Intent(context, AlmanacTimeActivity::class.java).apply {
                putExtra("date", date)
            })
        }
    }
}
