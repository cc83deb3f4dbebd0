package com.obvetro.client.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ItemModel
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.statusbar.StatusBarUtil

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 吉日查询：选宜或忌，再选一项事宜，打开 GoodDayDetailActivity
 */
class ChooseGoodDayActivity : ActivityBase() {

    private val rgType: RadioGroup by lazy { findViewById<RadioGroup>(R.id.rg_type) }
    private val llContent: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        setContentView(R.layout.activity_choose_good_day)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#CF3F3F"))
        initBaseUI()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        loadData()
    }

    private fun loadData() {
        lifecycleScope.launchWhenCreated {
            try {
                // Groups are the rows with pid 0, in _id order; the items of the n-th group have pid n.
                val groups = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    AlmanacDatabaseManager.generateClassList(0).mapIndexed { i, group ->
                        group to AlmanacDatabaseManager.generateClassList(i + 1)
                    }
                }
                for ((group, items) in groups) {
                    addGroup(group, items)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addGroup(group: ItemModel, items: List<ItemModel>) {
        val tvGroup = layoutInflater.inflate(R.layout.item_good_day_group, llContent, false) as TextView
        tvGroup.text = group.title
        llContent.addView(tvGroup)
        val grid = GridLayout(this)
        grid.columnCount = 4
        for (item in items) {
            val tvItem = layoutInflater.inflate(R.layout.item_good_day_item, grid, false) as TextView
            tvItem.text = item.title
            tvItem.setOnClickListener {
                val type = if (rgType.checkedRadioButtonId == R.id.rb_ji) 1 else 0
                GoodDayDetailActivity.launch(this, item.title, type)
            }
            grid.addView(tvItem)
        }
        llContent.addView(grid)
    }
}
