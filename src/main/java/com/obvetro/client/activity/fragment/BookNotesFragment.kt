/*
 * Shows the user's ebook annotation list in pages of up to 100 records, fetched on a thread-pool
 * worker, with loading, retry and empty-state layouts around the list. onViewCreated registers
 * with EventBus, then initView wires the listeners and the footer, and initData builds the adapter
 * and starts the first getData when a connection exists. getData and onError share the
 * isLoadingData flag, hasMoreData and listItem with the scroll listener, which asks for the next
 * page once the list sits at its bottom. Night-mode colours are set on fixed views by
 * setResourceByIsNightMode and on rows at bind time, and refreshItem edits or removes a row when a
 * matching event arrives.
 */
package com.obvetro.client.activity.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.BookNoteDetailActivity
import com.obvetro.client.adapter.ListViewAdapterBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MyAnnotationModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.nostra13.universalimageloader.core.ImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 电子书笔记列表页面
 */
class BookNotesFragment : BaseFragment() {

    /**
     * Backing store for the adapter and the paging cursor: the last element's lastChangeTime is
     * sent as the start point of the next request, so rows are only ever appended in server order.
     */
    private val listItem = ArrayList<MyAnnotationModel>()
    /**
     * Built again on every initData call, so a retry puts a fresh adapter over the same listItem.
     */
    private var adapter: ListViewAdapterBase<MyAnnotationModel>? = null

    /**
     * 是否有更多数据
     */
    private var hasMoreData = false

    /**
     * 是否加载数据中
     */
    private var isLoadingData = false


    /**
     * The lazy view fields below all resolve through contentView inflated from this layout, so
     * they can only be touched once the view exists.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    /**
     * 列表视图
     */
    private val lvList by lazy { contentView.findViewById<ListView>(R.id.lv_list) }


    /**
     * 刷新视图
     */
    private val layoutTryRefresh by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutTryRefresh) }

    /**
     * 刷新布局
     */
    private val layoutRelRefresh by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutRelRefresh) }

    /**
     * 图片刷新
     */
    private val imgTryRefresh by lazy { contentView.findViewById<ImageView>(R.id.imgTryRefresh) }

    /**
     * 文本提示
     */
    private val txtTryRefresh by lazy { contentView.findViewById<TextView>(R.id.txtTryRefresh) }

    /**
     * 刷新按钮
     */
    private val btnTryRefresh by lazy { contentView.findViewById<Button>(R.id.btnTryRefresh) }


    /**
     * 无数据提示布局
     */
    private val llNoData by lazy { contentView.findViewById<LinearLayout>(R.id.ll_no_data) }

    /**
     * 无数据提示
     */
    private val tvNoData by lazy { contentView.findViewById<TextView>(R.id.tv_no_data) }


    /**
     * 操作按钮
     */
    private val btnMore by lazy { contentView.findViewById<Button>(R.id.btn_more) }


    /**
     * 加载框布局
     */
    private val layoutRelLoadingdialog by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutRelLoadingdialog) }

    /**
     * 底部
     */
    private val footerView by lazy { layoutInflater.inflate(R.layout.footer, null) }


    /**
     * 底部文字
     */
    private val tasklistfoot by lazy { footerView.findViewById<TextView>(R.id.tasklistfoot) }


    /**
     * 注册事件并初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView runs before initData so the footer is added before setAdapter, which older
        // platform versions require, and so the scroll listener is in place before the first page
        // arrives.
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check stops a second onViewCreated on the same instance from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The holder caches the four child views when a row is inflated; onBindViewHolder then
        // fills them from the record at index.
        adapter = object : ListViewAdapterBase<MyAnnotationModel>(activityBase, listItem, R.layout.item_my_annotation) {
            override fun createViewHolder(): ViewHolder {
                return object : ViewHolder() {
                    private var ivCover: ImageView? = null
                    private var tvBookName: TextView? = null
                    private var tvTime: TextView? = null
                    private var layoutRelPhoto: RelativeLayout? = null
                    override fun onCreateViewHolder(view: View) {
                        ivCover = view.findViewById<View>(R.id.iv_cover) as ImageView
                        tvBookName = view.findViewById<View>(R.id.tv_book_name) as TextView
                        tvTime = view.findViewById<View>(R.id.tv_time) as TextView
                        layoutRelPhoto = view.findViewById<View>(R.id.layout_rel_photo) as RelativeLayout
                    }

                    override fun onBindViewHolder(index: Int) {
                        // Any failure while binding is caught and printed, leaving that row only
                        // partly filled.
                        try {
                            val model = getItem(index) as MyAnnotationModel
                            tvBookName?.text = StringUtil.htmlDecode(model.productName)
                            ImageLoader.getInstance().displayImage(model.productPhoto, ivCover)
                            // With highlightNum 3 and stickyNum 2 the line reads "3条标记  2条批注";
                            // with both zero it is empty.
                            val time = StringBuffer()
                            if (model.highlightNum > 0) {
                                time.append("${model.highlightNum}条标记  ")
                            }
                            if (model.stickyNum > 0) {
                                time.append("${model.stickyNum}条批注")
                            }
                            tvTime?.text = time
                            // Only the exact string "0" counts as day mode; any other value takes
                            // the night branch, which also dims the cover to 40 percent.
                            if (activityBase.IsNightMode == "0") {
                                tvBookName?.setTextColor(0xff212732.toInt())
                                tvTime?.setTextColor(0xff8B919B.toInt())
                                layoutRelPhoto?.alpha = 1f
                            } else {
                                tvBookName?.setTextColor(resources.getColor(R.color.text_tit_night))
                                tvTime?.setTextColor(resources.getColor(R.color.text_tip_night))
                                layoutRelPhoto?.alpha = 0.4f
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        lvList.adapter = adapter
        // Without a connection no request is made and the retry layout is shown; btnTryRefresh and
        // checkError call initData again later.
        if (NetworkManager.isConnection()) {
            layoutRelLoadingdialog.visibility = View.VISIBLE
            layoutRelRefresh.visibility = View.GONE
            getData()
        } else {
            layoutRelRefresh.visibility = View.VISIBLE
            layoutRelLoadingdialog.visibility = View.GONE
        }
    }

    /**
     * 获取数据
     */
    private fun getData() {
        // Only one page request runs at a time. The flag is set before the worker task starts and
        // cleared on the UI thread by the success branch or by onError.
        if (isLoadingData)
            return
        isLoadingData = true
        MyApplication.executeInThreadPool {
            try {
                val host = getString(R.string.app_product_api_host)

                // The first request sends -1; later ones send the lastChangeTime of the last
                // loaded record, e.g. if that record has 5000 the url ends with
                // lastchangetime=5000.
                val updateTime = if (listItem.size > 0) listItem[listItem.size - 1].lastChangeTime else -1L
                val url = "$host/ajax/myeproduct.ashx?" + CommClass.urlparam +
                        "&op=getebookannotationlist&dn=100&ot=1&lastchangetime=${updateTime}"
                val data = RequestServerUtil.GetDataStringWithHost(url, true)
                // An empty reply or the literal string "-2000" is handled as a network failure.
                if (TextUtils.isEmpty(data) || data == "-2000") {
                    onError("当前网络异常，请稍后重试")
                    return@executeInThreadPool
                }
                val iJSONObj = JSONObject(data)
                try {
                    when (iJSONObj.getInt("status")) {
                        1 -> {//成功
                            val list = JSON.parseArray(iJSONObj.optString("listitem"), MyAnnotationModel::class.java)
                            // The flag, list and adapter are only changed on the UI thread, so the
                            // adapter sees listItem change there.
                            activityBase.runOnUiThread {
                                layoutRelLoadingdialog.visibility = View.GONE
                                footerView.visibility = View.GONE
                                isLoadingData = false
                                listItem.addAll(list)
                                adapter?.notifyDataSetChanged()
                                // A short page ends paging: 37 new rows on top of 100 sets
                                // hasMoreData false and shows the footer's end text, while exactly
                                // 100 rows keeps paging on, so a final full page costs one more
                                // request. An empty first page leaves hasMoreData true, and
                                // showNoData reveals the empty layout.
                                if (list.size < 100 && listItem.size > 0) {
                                    hasMoreData = false
                                    footerView.visibility = View.VISIBLE
                                    tasklistfoot.visibility = View.VISIBLE
                                } else
                                    hasMoreData = true
                                showNoData()
                            }
                        }
                        // Status 10001 carries a URL-encoded message that is decoded and shown;
                        // every other status falls back to the generic network text.
                        10001 -> {
                            val message = Uri.decode(iJSONObj.getString("message"))
                            onError(message)
                        }
                        else -> {
                            onError("当前网络异常，请稍后重试")
                        }

                    }
                } catch (e: Exception) {
                    // The inner catch covers reading status and listitem, the outer one covers the
                    // request and the top-level JSON; both end in onError so the loading flag is
                    // reset.
                    e.printStackTrace()
                    onError("当前网络异常，请稍后重试")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError("当前网络异常，请稍后重试")
            }
        }
    }

    /**
     * 运行在主线程
     */
    private fun onError(message: String) {
        // Clears the loading state for first and later pages alike; with no rows loaded the whole
        // retry layout replaces the list, otherwise the list stays and only a short message is
        // shown through ShowTiShi.
        activityBase.runOnUiThread {
            try {
                layoutRelLoadingdialog.visibility = View.GONE
                footerView.visibility = View.GONE
                isLoadingData = false
                if (listItem.size == 0) {
                    layoutRelRefresh.visibility = View.VISIBLE
                } else {
                    activityBase.ShowTiShi(message, activityBase.DEFAULT_SHOW_TIME)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun showNoData() {
        try {
            // Called only after a successful page, so the empty layout reflects listItem after the
            // new rows were appended.
            if (CommClass.isEmptyList(listItem)) {
                llNoData.visibility = View.VISIBLE
            } else {
                llNoData.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        lvList.setOnScrollListener(object : AbsListView.OnScrollListener {
            /**
             * 是否在底部
             */
            var isBottom = false

            // A page is requested on a scroll-state change while the last row is visible, more
            // data is expected and no request is running; the footer then shows its loading view
            // with the end text hidden.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (isBottom && hasMoreData && !isLoadingData) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                        return
                    }
                    footerView.visibility = View.VISIBLE
                    tasklistfoot.visibility = View.GONE
                    getData()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The count includes the footer: with 20 rows plus the footer totalItemCount is
                // 21, so first 12 plus 9 visible equals 21 and marks the bottom.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount
            }

        })
        lvList.setOnItemClickListener { arg0, arg1, arg2, arg3 ->
            // 点击底部视图时不处理
            if (arg2 >= listItem.size) {
                return@setOnItemClickListener
            }
            val intent = Intent(activity, BookNoteDetailActivity::class.java)
            // The chosen record goes to BookNoteDetailActivity as the "model" extra, so
            // MyAnnotationModel must stay storable in an Intent.
            intent.putExtra("model", listItem[arg2])
            startActivity(intent)
        }
        // Retry re-runs initData only when a connection exists; otherwise the tap does nothing.
        btnTryRefresh.setOnClickListener {
            if (!NetworkManager.isConnection()) {
                return@setOnClickListener
            }
            initData()
        }
        tvNoData.text = "空空如也"
        btnMore.visibility = View.GONE
        tasklistfoot.text = "已无更多数据"
        // The footer is attached once and starts hidden; getData, onError and the scroll listener
        // toggle it, and tasklistfoot inside it shows only after paging has ended.
        lvList.addFooterView(footerView)
        footerView.visibility = View.GONE
        setResourceByIsNightMode()
    }

    /**
     * 检查是否有错误发生，如果没有则不处理
     */
    fun checkError() {
        // Reloads only when the retry layout is visible, a connection exists and no request is
        // running, so repeated calls do not start duplicate loads.
        if (!NetworkManager.isConnection())
            return
        if (layoutRelRefresh.visibility == View.GONE)
            return
        if (isLoadingData)
            return
        initData()
    }

    /**
     * 更新背景
     */
    override fun setResourceByIsNightMode() {
        super.setResourceByIsNightMode()
        if (activityBase.IsNightMode == "0") {
            lvList.setBackgroundColor(Color.WHITE)
            tvNoData.setTextColor(Color.parseColor("#999999"))
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"))
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh)
            tasklistfoot.setBackgroundColor(Color.WHITE)
            tasklistfoot.setTextColor(-0x2e2e2f)
        } else {
            lvList.setBackgroundColor(resources.getColor(R.color.bg_level_2_night))
            tvNoData.setTextColor(resources.getColor(R.color.text_tit_night))
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night)
            txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
            tasklistfoot.setBackgroundResource(R.color.bg_level_2_night)
            tasklistfoot.setTextColor(resources.getColor(R.color.text_other_night))
        }
        // Rows take on the new colours through this refresh, since the row binder reads
        // IsNightMode on every bind.
        adapter?.notifyDataSetChanged()
    }


    /**
     * 笔记数量变化时更新对应条目，数量为0时移除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItem(eventModel: EventModel<Long>?) {
        try {
            eventModel ?: return
            // Only eventCode 49 is handled: data is matched against productID and arg1 carries the
            // new count, e.g. arg1 0 removes the matching row while 5 stores 5 in annotationNum.
            // Only the first match is changed, and the loop breaks right after removal, so the
            // shifted indices are never read.
            if (eventModel.eventCode == 49) {
                val id = eventModel.data
                for (i in 0 until listItem.size) {
                    val model = listItem[i]
                    if (id == model.productID) {
                        val num = eventModel.arg1.toInt()
                        if (num == 0) {
                            listItem.removeAt(i)
                        } else {
                            model.annotationNum = num
                        }
                        adapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
