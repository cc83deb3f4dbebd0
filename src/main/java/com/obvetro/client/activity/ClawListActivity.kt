/*
 * Shows stored crawl records in a RecyclerView and keeps them in step with EventBus events.
 * initData builds the adapter over clawList; getData then reads all rows through
 * CrawLingController on a pool thread and swaps them in on the UI thread. Event 83 updates a
 * record's status and removes it three seconds later. Event 84 appends a record and event 85
 * refreshes a title, with every handler editing clawList in place and notifying the adapter.
 * updateNum keeps the remaining-count label and the empty hint consistent, and tapping a row opens
 * BrowserActivity with that record's url.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.ClawListAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CrawLingController
import com.obvetro.client.model.CrawLingModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.MLog
import com.obvetro.client.widget.api.OnItemClickListener
import kotlinx.android.synthetic.main.layout_claw_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClawListActivity : ActivityBase() {

    /**
     * clawList is null until initData runs. The adapter is given this same list, so every change
     * must be made to it in place and followed by an adapter notify call.
     */
    private var clawList: ArrayList<CrawLingModel>? = null
    private var clawListAdapter: ClawListAdapter? = null

    private val TAG = "ClawListActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the subscriber methods below from running after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this)

    }

    private fun initData() {
        try {
            clawList = ArrayList()
            clawListAdapter = ClawListAdapter(this, clawList!!)
            // position indexes clawList directly, so the list order must match what the adapter
            // shows.
            clawListAdapter!!.onItemClickListener = OnItemClickListener { _, position ->
                val clawModel = clawList!![position]
                val intent = Intent(this, BrowserActivity::class.java)
                intent.putExtra("url", clawModel.url)
                intent.putExtra("frompage", "hyperlink")
                startActivity(intent)
            }
            rvList.adapter = clawListAdapter
            rvList.layoutManager = LinearLayoutManager(this)
            // This shows a count of 0 and the no-data hint until getData's result arrives.
            updateNum()
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getData() {
        // The controller read runs off the main thread; only the list and view updates are posted
        // back to the UI thread.
        MyApplication.executeInThreadPool {
            try {
                val models =
                    CrawLingController().getAllData(" order by id desc")
                runOnUiThread {
                    try {
                        // clear plus addAll keeps the same list instance the adapter was built
                        // with; reassigning clawList would leave the adapter showing the old list.
                        clawList!!.clear()
                        clawList!!.addAll(models)
                        clawListAdapter!!.notifyDataSetChanged()
                        updateNum()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateNum() {
        try {
            // The label is built from the list size; for example, 3 entries give "剩余3篇".
            tvDesc.text = "剩余" + clawList!!.size + "篇"
            if (clawList!!.size == 0) {
                tvNoData.visibility = View.VISIBLE
            } else {
                tvNoData.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            setContentView(R.layout.layout_claw_list)
            setShowClawFloat(false)
            ivClose.setOnClickListener {
                finish()
            }
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            // Only "0" selects the day resources; null or any other value gets the night set.
            if (isNightMode == "0") {
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvDesc.setTextColor(resources.getColor(R.color.text_tit))
                ivClose.setImageResource(R.drawable.ic_return)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                flContainer.setBackgroundResource(R.color.color_container_bg)
                tvNoData.setTextColor(resources.getColor(R.color.text_tip))
            } else {
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvDesc.setTextColor(resources.getColor(R.color.text_tit_night))
                ivClose.setImageResource(R.drawable.ic_return_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvNoData.setTextColor(resources.getColor(R.color.text_tip_night))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClawResult(eventModel: EventModel<CrawLingModel>) {
        try {
            val eventCode = eventModel.eventCode
            // Only code 83 is handled. The payload's status and retryCount are copied onto the
            // first row with the same url.
            if (eventCode != 83) {
                return
            }
            val clawModel = eventModel.data!!
            loop@ for (model in clawList!!) {
                if (model.url == clawModel.url) {
                    model.status = clawModel.status
                    model.retryCount = clawModel.retryCount
                    clawListAdapter!!.notifyItemChanged(clawList!!.indexOf(model))
                    // The index is looked up again after 3000 ms because rows may have been added
                    // or removed in the meantime. If the row is already gone, indexOf returns -1
                    // and nothing happens.
                    rvList.postDelayed({
                        val index = clawList!!.indexOf(model)
                        if (index >= 0) {
                            clawList!!.removeAt(index)
                            clawListAdapter!!.notifyItemRemoved(index)
                            updateNum()
                        }
                    }, 3000)
                    // Only the first matching url is updated; later rows with the same url are
                    // left as they are.
                    break@loop
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTitle(eventModel: EventModel<String>) {
        try {
            val eventCode = eventModel.eventCode
            // Only code 85 is handled. The payload is a url, and the title is reloaded from the
            // controller for that url.
            if (eventCode != 85) {
                return
            }
            MLog.i(TAG, "EVENT_CODE_CLAW_UPDATE_TITLE:${eventModel.data}")
            // This lookup runs synchronously inside the main-thread handler. A null result leaves
            // the list untouched.
            val clawModel =
                CrawLingController().getDataByUrl(eventModel.data)
            if (clawModel != null) {
                for (model in clawList!!) {
                    if (model.url == clawModel.url) {
                        model.title = clawModel.title
                        clawListAdapter!!.notifyItemChanged(clawList!!.indexOf(model))
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewClaw(eventModel: EventModel<CrawLingModel>) {
        try {
            val eventCode = eventModel.eventCode
            // Only code 84 is handled. The record is appended at the end with no check for an
            // existing url, and the whole list is redrawn.
            if (eventCode != 84) {
                return
            }
            clawList!!.add(eventModel.data)
            clawListAdapter!!.notifyDataSetChanged()
            updateNum()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
