/*
 * Shows the user's annotated books as a paged list and keeps that list in step with later changes.
 * initData builds an adapter over the shared listItem and starts the first load when a network is
 * available. getData fetches one page on a pool thread, using the last item's change time as the
 * cursor, then appends the results on the UI thread and sets hasMoreData. The scroll listener
 * calls getData again when the list bottom is reached, and isLoadingData keeps requests from
 * overlapping. EventBus events with code 49 update or remove one book's entry, and
 * setResourceByIsNightMode recolors the views for day or night.
 */
package com.obvetro.client.activity.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.BookAnnotationDetailActivity
import com.obvetro.client.adapter.ListViewAdapterBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MyAnnotationModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.MyProgressBar
import com.nostra13.universalimageloader.core.ImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BookAnnotationFragment : BaseFragment() {
    /**
     * Inflated once, with no parent, from activityBase's inflater, so onCreateView hands back the
     * same view every time; activityBase must be usable on first access.
     */
    private val contentView by lazy { activityBase.layoutInflater.inflate(R.layout.fragment_list, null) }
    private val lvList by lazy { contentView.findViewById<ListView>(R.id.lv_list) }
    private val layoutTryRefresh by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutTryRefresh) }
    private val layoutRelRefresh by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutRelRefresh) }
    private val imgTryRefresh by lazy { contentView.findViewById<ImageView>(R.id.imgTryRefresh) }
    private val txtTryRefresh by lazy { contentView.findViewById<TextView>(R.id.txtTryRefresh) }
    private val btnTryRefresh by lazy { contentView.findViewById<Button>(R.id.btnTryRefresh) }
    private val llNoData by lazy { contentView.findViewById<LinearLayout>(R.id.ll_no_data) }
    private val tvNoData by lazy { contentView.findViewById<TextView>(R.id.tv_no_data) }
    private val btnMore by lazy { contentView.findViewById<Button>(R.id.btn_more) }
    private val layoutRelTishi by lazy { contentView.findViewById<RelativeLayout>(R.id.layout_rel_tishi) }
    private val txtTishi by lazy { contentView.findViewById<TextView>(R.id.txt_tishi) }
    private val layoutRelTishiWithTitle by lazy { contentView.findViewById<RelativeLayout>(R.id.layout_rel_tishi_with_title) }
    private val txtTishiTit by lazy { contentView.findViewById<TextView>(R.id.txt_tishi_tit) }
    private val txtTishi2 by lazy { contentView.findViewById<TextView>(R.id.txt_tishi2) }
    private val layoutRelLoadingdialog by lazy { contentView.findViewById<RelativeLayout>(R.id.layoutRelLoadingdialog) }
    private val myprogressbar by lazy { contentView.findViewById<MyProgressBar>(R.id.myprogressbar) }
    private val vState by lazy { contentView.findViewById<View>(R.id.v_state) }
    private val contentTv by lazy { contentView.findViewById<TextView>(R.id.contentTv) }
    /**
     * Added as the list footer in initView. It doubles as a loading row (tasklistfoot hidden) and
     * an end-of-list note (tasklistfoot shown).
     */
    private val footerView: View by lazy { layoutInflater.inflate(R.layout.footer, null) }
    private val tasklistfoot by lazy { footerView.findViewById<TextView>(R.id.tasklistfoot) }

    /**
     * Rebuilt on every initData call, but each instance wraps the same listItem, so any change to
     * listItem needs notifyDataSetChanged on the UI thread.
     */
    private var adapter: ListViewAdapterBase<MyAnnotationModel?>? = null
    /**
     * Kept in arrival order; the last element's lastChangeTime is the cursor for the next page.
     */
    private var listItem: ArrayList<MyAnnotationModel> = ArrayList()
    /**
     * Set only after a successful page; the scroll listener will not page while it is false.
     */
    private var hasMoreData = false
    /**
     * Set before a request starts and cleared only by a successful page or by onError, so a failed
     * request does not block later retries.
     */
    private var isLoadingData = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard keeps repeated view creation from registering twice; unregistering happens in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView adds the footer to the list before initData attaches the adapter.
        initView()
        initData()


    }

    /**
     * Called from the worker thread, so all view work is posted to the UI thread. With nothing
     * loaded yet it shows the full-screen retry layout; otherwise the list stays and only a tip
     * with the message appears.
     */
    private fun onError(message: String) {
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

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Also rerun by the retry button and by checkError, so it must leave listItem untouched and
     * only rebind and reload.
     */
    private fun initData() {
        adapter = object : ListViewAdapterBase<MyAnnotationModel?>(
            activityBase,
            listItem,
            R.layout.item_my_annotation
        ) {
            // Caches the three row views once per row; onBindViewHolder fills them from the item
            // at the given position.
            private inner class ViewHolder() : ListViewAdapterBase.ViewHolder() {
                private var ivCover: ImageView? = null
                private var tvBookName: TextView? = null
                private var tvTime: TextView? = null
                override fun onCreateViewHolder(view: View) {
                    ivCover = view.findViewById(R.id.iv_cover)
                    tvBookName = view.findViewById(R.id.tv_book_name)
                    tvTime = view.findViewById(R.id.tv_time)
                }

                override fun onBindViewHolder(position: Int) {
                    try {
                        val model = getItem(position) as MyAnnotationModel
                        tvBookName?.text = model.getProductName()
                        ImageLoader.getInstance().displayImage(model.getProductPhoto(), ivCover)
                        // Built from two counts, e.g. highlightNum 3 and stickyNum 2 give "3条划线
                        // 2条笔记"; when both are 0 the text is empty.
                        val time = StringBuffer()
                        if (model.getHighlightNum() > 0) {
                            time.append("${model.getHighlightNum()}条划线  ")
                        }
                        if (model.getStickyNum() > 0) {
                            time.append("${model.getStickyNum()}条笔记")
                        }
                        tvTime?.text = time
                        // "0" selects fixed day colors; any other value uses the night color
                        // resources.
                        if (activityBase.IsNightMode == "0") {
                            tvBookName?.setTextColor(Color.parseColor("#212732"))
                            tvTime?.setTextColor(Color.parseColor("#8b919b"))
                        } else {
                            tvBookName?.setTextColor(resources.getColor(R.color.text_tit_night))
                            tvTime?.setTextColor(resources.getColor(R.color.text_tip_night))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun createViewHolder(): ListViewAdapterBase.ViewHolder {
                return ViewHolder()
            }
        }
        lvList.adapter = adapter
        // When offline, no request is made and only the retry layout shows until the button or
        // checkError starts a new load.
        if (NetworkManager.isConnection()) {
            layoutRelLoadingdialog.visibility = View.VISIBLE
            layoutRelRefresh.visibility = View.GONE
            getData()
        } else {
            layoutRelRefresh.visibility = View.VISIBLE
            layoutRelLoadingdialog.visibility = View.GONE
        }


    }

    private fun getData() {
        // Checked and set on the calling thread, before the pool task runs, so a second call in
        // between returns at once.
        if (isLoadingData) return
        isLoadingData = true
        val taskRunable = Runnable {
            try {
                isLoadingData = true
                // The cursor is the last item's lastChangeTime, or -1 when the list is empty, so
                // the first page is requested with lastchangetime=-1 and later pages continue from
                // the oldest loaded entry.
                val url =
                    getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam +
                            "&op=getebookannotationlist&dn=100&ot=1&lastchangetime=" + if (listItem.size > 0) listItem.get(
                        listItem.size - 1
                    ).getLastChangeTime() else -1L
                val retstr = RequestServerUtil.GetDataStringWithHost(url, true)

                // An empty reply or the literal "-2000" counts as a network failure and goes
                // through onError.
                if (TextUtils.isEmpty(retstr) || retstr == "-2000") {
                    onError("当前网络异常，请稍后重试")
                    return@Runnable
                }
                val json = JSONObject(retstr)
                // A missing or non-numeric status throws, which the outer catch turns into the
                // generic error.
                val status = json.getInt("status")
                try {
                    when (status) {
                        1 -> {

                            // Parsed on the worker thread; listItem itself is changed only inside
                            // the UI-thread block below.
                            val listitem = JSON.parseArray(
                                json.optString("listitem"),
                                MyAnnotationModel::class.java
                            )

                            activityBase.runOnUiThread {
                                layoutRelLoadingdialog.visibility = View.GONE
                                footerView.visibility = View.GONE
                                isLoadingData = false

                                listItem.addAll(listitem)

                                adapter?.notifyDataSetChanged()
                                // A short page ends paging: 37 new rows give hasMoreData false and
                                // show the "no more" footer, while exactly 100 keep paging on. An
                                // empty result on an empty list leaves hasMoreData true, and
                                // showNoData shows the empty state.
                                if (listitem.size < 100 && listItem.size > 0) {
                                    hasMoreData = false
                                    footerView.visibility = View.VISIBLE
                                    tasklistfoot.visibility = View.VISIBLE
                                } else {
                                    hasMoreData = true
                                }
                                showNoData()
                            }
                        }

                        // Status 10001 carries its own URL-encoded message, which is decoded
                        // before it is shown.
                        10001 -> {
                            val msg = Uri.decode(json.getString("message"))
                            onError(msg)
                        }

                        else -> {
                            onError("当前网络异常，请稍后重试")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onError("当前网络异常，请稍后重试")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError("当前网络异常，请稍后重试")
            }
        }

        MyApplication.executeInThreadPool(taskRunable)
    }

    /**
     * Switches between the empty placeholder and the list, based only on listItem at call time.
     */
    private fun showNoData() {
        try {
            if (CommClass.isEmptyList(listItem)) {
                llNoData.visibility = View.VISIBLE
            } else {
                llNoData.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The inflater and container are ignored; the lazily built contentView is returned instead.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return contentView
    }

    private fun initView() {
        lvList.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var isBottom = false
            // A load starts only on a scroll state change while the last row is on screen, more
            // pages are expected and no request is running.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (isBottom && hasMoreData && !isLoadingData) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                        return
                    }
                    // The footer is shown as a loading row, with the "no more" text hidden, until
                    // the page arrives.
                    footerView.visibility = View.VISIBLE
                    tasklistfoot.visibility = View.GONE
                    getData()
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // The last row is visible when first plus visible reaches the total, e.g. 10 + 8
                // == 18; the total includes the footer row.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount
            }
        })
        lvList.setOnItemClickListener { _, _, position, _ ->
            // the footer row has no item behind it
            if (position >= listItem.size) return@setOnItemClickListener
            // The detail screen receives the product's ID, name and photo URL as extras.
            val intent = Intent(activity, BookAnnotationDetailActivity::class.java)
            intent.putExtra("productID", listItem[position].getProductID())
            intent.putExtra("productName", listItem[position].getProductName())
            intent.putExtra("productPhoto", listItem[position].getProductPhoto())
            startActivity(intent)
        }

        // Does nothing while offline; otherwise rebuilds the adapter and reloads, showing the
        // loading layout.
        btnTryRefresh.setOnClickListener {
            if (!NetworkManager.isConnection()) return@setOnClickListener
            initData()
        }
        tvNoData.text = "空空如也"
        btnMore.visibility = View.GONE
        tasklistfoot.text = "已无更多数据"
        // The footer stays hidden until a page is loading or the end of the list is reached.
        lvList.addFooterView(footerView)
        footerView.visibility = View.GONE

        setResourceByIsNightMode()
    }

    /**
     * Public entry for reloading after a failure. It runs initData only when online, the retry
     * layout is showing and no request is in progress.
     */
    fun checkError() {
        if (!NetworkManager.isConnection()) return
        if (layoutRelRefresh.visibility == View.GONE) return
        if (isLoadingData) return
        initData()
    }

    /**
     * Rows take their colors in onBindViewHolder, so the final notifyDataSetChanged rebinds them
     * in the new mode.
     */
    override fun setResourceByIsNightMode() {
        super.setResourceByIsNightMode()
        if (activityBase.IsNightMode == "0") {
            lvList.setBackgroundColor(Color.WHITE)
            tvNoData.setTextColor(Color.parseColor("#999999"))
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"))
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
            btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh)

            tasklistfoot.setBackgroundColor(Color.WHITE)
            tasklistfoot.setTextColor(-0x2e2e2f)
        } else {
            lvList.setBackgroundColor(resources.getColor(R.color.bg_level_2_night))
            tvNoData.setTextColor(resources.getColor(R.color.text_tit_night))
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night)
            txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
            btnTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)

            tasklistfoot.setBackgroundResource(R.color.bg_level_2_night)
            tasklistfoot.setTextColor(resources.getColor(R.color.text_other_night))
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread. Event code 49 carries a product ID in data and an annotation count
     * in arg1; a count of 0 removes that book, and any other count replaces its stored number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItem(eventModel: EventModel<Long>?) {
        try {
            if (eventModel != null && eventModel.getEventCode() == 49) {

                val productId: Long? = eventModel.getData()
                val annotationNum: Int = eventModel.getArg1().toInt()
                var index = 0
                val size = listItem.size
                if (size > 0) {
                    // The do-while is entered only when size > 0. The loop stops at the first
                    // matching product, so an index shift after removeAt never matters.
                    do {
                        val pid: Long = listItem.get(index).getProductID()
                        if (productId != null && pid == productId) {
                            if (annotationNum == 0) {
                                // 删除
                                listItem.removeAt(index)
                            } else {
                                listItem.get(index).setAnnotationNum(annotationNum)
                            }
                            // Without an adapter nothing is refreshed and the method returns;
                            // either way the search ends at the first match.
                            adapter?.notifyDataSetChanged() ?: return
                            break
                        }
                        ++index
                    } while (index < size)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
