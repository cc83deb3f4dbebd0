/*
 * Shows a paged list of articles that carry highlights or sticky notes, with each row naming the
 * article and its counts of each. onViewCreated registers with EventBus, wires the list in
 * initView, then initData sets the adapter and, if online, starts getData. getData fetches the
 * current page on a pool thread and hands the rows or an error back to the UI thread. Scrolling to
 * the bottom fetches the next page while hasMoreData is set and no load is running, and
 * isLoadingData keeps every entry point from starting overlapping requests. Delete events from
 * other screens update a row's counts and drop the row once both counts reach zero.
 */
package com.obvetro.client.activity.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.ArticleNoteDetailActivity
import com.obvetro.client.adapter.ListViewAdapterBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ItemForArticleHighlight
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ArticleNotesFragment : BaseFragment() {
    private val lvList: ListView by lazy { contentView.findViewById(R.id.lv_list) }
    private val layoutTryRefresh: RelativeLayout by lazy { contentView.findViewById(R.id.layoutTryRefresh) }
    private val layoutRelRefresh: RelativeLayout by lazy { contentView.findViewById(R.id.layoutRelRefresh) }
    private val imgTryRefresh: ImageView by lazy { contentView.findViewById(R.id.imgTryRefresh) }
    private val txtTryRefresh: TextView by lazy { contentView.findViewById(R.id.txtTryRefresh) }
    private val btnTryRefresh: Button by lazy { contentView.findViewById(R.id.btnTryRefresh) }
    private val llNoData: LinearLayout by lazy { contentView.findViewById(R.id.ll_no_data) }
    private val tvNoData: TextView by lazy { contentView.findViewById(R.id.tv_no_data) }
    private val btnMore: Button by lazy { contentView.findViewById(R.id.btn_more) }
    private val layoutRelLoadingdialog: RelativeLayout by lazy { contentView.findViewById(R.id.layoutRelLoadingdialog) }
    /**
     * Inflated lazily with no parent; initView adds it to lvList, and it is then hidden or shown
     * to signal loading or the end of the data.
     */
    private val footerView: View by lazy { layoutInflater.inflate(R.layout.footer, null) }
    private val tasklistfoot: TextView by lazy { footerView.findViewById(R.id.tasklistfoot) }

    /**
     * Backs the adapter directly, so every change here needs adapter?.notifyDataSetChanged() on
     * the UI thread before it shows.
     */
    private val listItem = ArrayList<ItemForArticleHighlight>()
    private var adapter: ListViewAdapterBase<ItemForArticleHighlight>? = null
    /**
     * Next page to request; starts at 1 and advances only after a non-empty page, so a failed or
     * empty load asks for the same page again.
     */
    private var page = 1
    /**
     * Becomes false only when a page comes back empty after rows already exist; the scroll
     * listener loads more only while it is true.
     */
    private var hasMoreData = false
    /**
     * Set before a request starts and cleared on the UI thread on success or in onError, so
     * scroll, retry and checkError cannot overlap fetches.
     */
    private var isLoadingData = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be created again while the fragment lives, and registration lasts until
        // onDestroy, so this check keeps EventBus from rejecting a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView must run first because it adds the footer before initData sets the adapter, an
        // order that older ListView versions require.
        initView()
        initData()
    }
    /**
     * Always hops to the UI thread because getData calls it from a pool thread. With nothing
     * loaded, the full retry layout replaces the list; once rows exist they stay, and the message
     * only goes to ShowTiShi.
     */
    private fun onError(errorMsg:String){
        activityBase.runOnUiThread {
            try {
                layoutRelLoadingdialog.visibility = View.GONE
                footerView.visibility = View.GONE
                // Clearing the flag here lets the retry button or a later scroll start a new
                // fetch.
                isLoadingData = false
                if (listItem.size == 0) {
                    layoutRelRefresh.visibility = View.VISIBLE
                } else {
                    activityBase.ShowTiShi(errorMsg, activityBase.DEFAULT_SHOW_TIME)
                }

            }catch (e:Exception){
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
     * Builds a new adapter over listItem on each call and is also the retry path from
     * btnTryRefresh and checkError. listItem and page are kept, so a retry continues from the
     * current page. Offline, it shows the retry layout instead of fetching.
     */
    private fun initData(){
        adapter = object : ListViewAdapterBase<ItemForArticleHighlight>(activityBase, listItem, R.layout.item_article_highlight){
            override fun createViewHolder(): ViewHolder {
                return object : ViewHolder() {
                    private var tvName: TextView? = null
                    private var tvDesc: TextView? = null
                    private var vDivider: View? = null
                    override fun onCreateViewHolder(view: View) {
                        tvName = view.findViewById(R.id.tv_name)
                        tvDesc = view.findViewById(R.id.tv_desc)
                        vDivider = view.findViewById(R.id.v_divider)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onBindViewHolder(position: Int) {
                        try {
                            val itemForArticleHighlight = getItem(position) as ItemForArticleHighlight
                            tvName?.text = StringUtil.htmlDecode(itemForArticleHighlight.articleTitle)
                            // Cleared before appending because rows are recycled and would
                            // otherwise keep text from an earlier item.
                            tvDesc?.text = ""
                            // Each part appears only when its count is above zero; for example, 3
                            // highlights and 0 notes gives only the highlight text, whose trailing
                            // spaces separate it from the note text when both appear.
                            if (itemForArticleHighlight.highlightCount > 0){
                                tvDesc?.append("${itemForArticleHighlight.highlightCount}条标记    ")
                            }
                            if (itemForArticleHighlight.stickyCount > 0){
                                tvDesc?.append("${itemForArticleHighlight.stickyCount}条批注")
                            }
                            // Colors are chosen at bind time, so setResourceByIsNightMode only has
                            // to notify the adapter to restyle the rows.
                            if (activityBase.IsNightMode == "0") {
                                tvName?.setTextColor(resources.getColor(R.color.text_tit))
                                tvDesc?.setTextColor(resources.getColor(R.color.text_tip))
                                vDivider?.setBackgroundResource(R.color.line)
                            } else {
                                tvName?.setTextColor(resources.getColor(R.color.text_tit_night))
                                tvDesc?.setTextColor(resources.getColor(R.color.text_tip_night))
                                vDivider?.setBackgroundResource(R.color.line_night)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
        lvList.adapter = adapter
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
     * Reloads only when online, the retry layout is showing and no fetch is running; otherwise it
     * returns without doing anything.
     */
    fun checkError() {
        if (!NetworkManager.isConnection()) {
            return
        }
        if (layoutRelRefresh.visibility == View.GONE) {
            return
        }
        if (isLoadingData) {
            return
        }
        initData()
    }

    private fun getData() {
        // Returning here instead of queuing means a second trigger during a load is simply
        // dropped.
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        MyApplication.executeInThreadPool {
            try {
                var result = ""
                // dn=20 and p=page select the slice; for example, the first call asks for p=1, and
                // after one non-empty page the next asks for p=2.
                result = RequestServerUtil.GetDataString(
                    "/ajax/user.ashx?" + CommClass.urlparam + "&op=gethighlightstickyinfo&dn=20&p=" + page, true)
                // An empty body or the literal -2000 is treated as a connection failure and never
                // parsed.
                if (TextUtils.isEmpty(result) || result == "-2000") {
                    onError("当前网络异常，请稍后重试")
                } else {
                    val jsonObject = JSONObject(result)
                    // getInt throws when status is missing or not a number, and the outer catch
                    // turns that into onError.
                    val status = jsonObject.getInt("status")
                    val message = jsonObject.optString("message")
                    try {
                        when (status) {
                            1 -> {
                                val items = JSON.parseArray(
                                    jsonObject.optString("items"), ItemForArticleHighlight::class.java)
                                // The list and views change only on the UI thread; items is
                                // captured from this pool thread.
                                activityBase.runOnUiThread(Runnable {
                                    layoutRelLoadingdialog.visibility = View.GONE
                                    footerView.visibility = View.GONE
                                    isLoadingData = false
                                    if (items.size > 0){
                                        page += 1
                                    }
                                    listItem.addAll(items)
                                    adapter?.notifyDataSetChanged()
                                    // An empty page after earlier rows marks the end: the footer
                                    // shows its end text and scrolling stops loading. An empty
                                    // first page falls to the else branch, leaving hasMoreData
                                    // true, and showNoData shows the empty state.
                                    if (items.size == 0 && listItem.size > 0) {
                                        hasMoreData = false
                                        footerView.visibility = View.VISIBLE
                                        tasklistfoot.visibility = View.VISIBLE
                                    } else {
                                        hasMoreData = true
                                    }
                                    showNoData()
                                })
                            }
                            10001 -> {
                                // Status 10001 carries a URL-encoded server message, which is
                                // decoded and passed to onError as is.
                                val decoderMsg = Uri.decode(message)
                                onError(decoderMsg)
                            }
                            else -> {
                                onError("当前网络异常，请稍后重试")
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                        onError("当前网络异常，请稍后重试")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError("当前网络异常，请稍后重试")
            }
        }
    }

    /**
     * Switches the empty-state layout based on listItem; it runs after each successful load.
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

    private fun initView() {
        lvList.setOnScrollListener(object : AbsListView.OnScrollListener {
            // Updated by onScroll and read when the scroll state changes, so a load starts only
            // once the user stops at the end of the list.
            private var isBottom = false
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (isBottom && hasMoreData && !isLoadingData) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                        return
                    }
                    // The footer appears without its end text and acts as a loading row while the
                    // next page is fetched.
                    footerView.visibility = View.VISIBLE
                    tasklistfoot.visibility = View.GONE
                    getData()
                }
            }

            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // totalItemCount includes the footer; for example, 20 rows plus the footer gives
                // 21, so a first visible item of 15 with 6 visible reaches the bottom.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount
            }

        })
        lvList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            // the footer view also reports clicks, with a position past the last item
            if (position >= listItem.size) {
                return@OnItemClickListener
            }
            val intent = Intent(activityBase, ArticleNoteDetailActivity::class.java)
            intent.putExtra("model", listItem[position])
            activityBase.startActivity(intent)
        }
        btnTryRefresh.setOnClickListener {
            if (!NetworkManager.isConnection()) {
                return@setOnClickListener
            }
            initData()
        }
        tvNoData.text = "空空如也"
        btnMore.visibility = View.GONE
        tasklistfoot.text = "已无更多数据"
        // Added once here and kept hidden until a load or the end of the data needs it.
        lvList.addFooterView(footerView)
        footerView.visibility = View.GONE
        setResourceByIsNightMode()
    }

    /**
     * Restyles the fixed views for day or night mode, then notifies the adapter so the rows rebind
     * with matching colors.
     */
    override fun setResourceByIsNightMode() {
        super.setResourceByIsNightMode()
        if (activityBase.IsNightMode == "0") {
            /* 日间模式 */
            lvList.setBackgroundColor(Color.WHITE)
            tvNoData.setTextColor(Color.parseColor("#999999"))
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"))
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh)
            tasklistfoot.setBackgroundColor(Color.WHITE)
            tasklistfoot.setTextColor(-3026479)
        } else {
            /* 夜间模式 */
            lvList.setBackgroundColor(resources.getColor(R.color.bg_level_2_night))
            tvNoData.setTextColor(resources.getColor(R.color.text_tit_night))
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night)
            txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
            tasklistfoot.setBackgroundResource(R.color.bg_level_2_night)
            tasklistfoot.setTextColor(resources.getColor(R.color.text_other_night))
        }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItem(eventModel: EventModel<Long?>?) {
        when (eventModel?.eventCode) {

        }
    }

    //删除标注
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteHighlight(eventModel: EventModel<Any>) {
        // Every EventModel post reaches this method, so it filters on code 108 and matches the row
        // by comparing articleId with str1.
        try {
            if (eventModel.eventCode != 108) {
                return
            }
            for (itemForArticleHighlight in listItem){
                if (itemForArticleHighlight.articleId == eventModel.str1){
                    // arg1 holds the new remaining count, which replaces the old value rather than
                    // being subtracted from it.
                    itemForArticleHighlight.highlightCount = eventModel.arg1.toInt()
                    if (itemForArticleHighlight.highlightCount == 0 && itemForArticleHighlight.stickyCount == 0){
                        listItem.remove(itemForArticleHighlight)
                    }
                    // Breaking right after a remove is required, because continuing the for loop
                    // over the changed ArrayList would throw ConcurrentModificationException.
                    break
                }
            }
            adapter?.notifyDataSetChanged()
        }catch(e:Exception){
            e.printStackTrace()
        }
    }
    //删除批注
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteSticky(eventModel: EventModel<Any>) {
        // Mirrors onDeleteHighlight for code 101 but sets stickyCount; a row is still removed only
        // when both counts are zero.
        try {
            if (eventModel.eventCode != 101) {
                return
            }
            for (itemForArticleHighlight in listItem){
                if (itemForArticleHighlight.articleId == eventModel.str1){
                    itemForArticleHighlight.stickyCount = eventModel.arg1.toInt()
                    if (itemForArticleHighlight.highlightCount == 0 && itemForArticleHighlight.stickyCount == 0){
                        listItem.remove(itemForArticleHighlight)
                    }
                    break
                }
            }
            adapter?.notifyDataSetChanged()
        }catch(e:Exception){
            e.printStackTrace()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

}
