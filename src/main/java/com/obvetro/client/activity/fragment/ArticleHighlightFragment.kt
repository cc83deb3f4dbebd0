/*
 * Shows a paged list of articles with their highlight and annotation counts, loaded from the
 * server, and opens a detail screen when a row is tapped. onViewCreated registers with EventBus,
 * then initView wires the scroll, click and retry listeners and the list footer. After that,
 * initData binds an adapter over listItem and starts the first load. getData runs the request on a
 * thread pool and hands results or errors back to the UI thread, where page, hasMoreData and
 * isLoadingData are updated. Every load goes through getData, which returns early while
 * isLoadingData is set.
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
import com.obvetro.client.activity.ArticleHighlightDetailActivity
import com.obvetro.client.adapter.ListViewAdapterBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ItemForArticleHighlight
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.MyProgressBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Every view field below resolves lazily against contentView, so the first access of any of them
 * inflates the layout.
 */
class ArticleHighlightFragment: BaseFragment() {

    /**
     * Inflated once per fragment instance with no parent; onCreateView returns this same view
     * rather than inflating a new one.
     */
    private val contentView: View by lazy {
        activityBase.layoutInflater.inflate(R.layout.fragment_list, null)
    }
    private val lvList: ListView by lazy {
        contentView.findViewById(R.id.lv_list) as ListView
    }

    private val layoutTryRefresh: RelativeLayout by lazy {
        contentView.findViewById(R.id.layoutTryRefresh) as RelativeLayout
    }
    private val layoutRelRefresh: RelativeLayout by lazy {
        contentView.findViewById(R.id.layoutRelRefresh) as RelativeLayout
    }
    private val imgTryRefresh: ImageView by lazy {
        contentView.findViewById(R.id.imgTryRefresh) as ImageView
    }
    private val txtTryRefresh: TextView by lazy {
        contentView.findViewById(R.id.txtTryRefresh) as TextView
    }
    private val btnTryRefresh: Button by lazy {
        contentView.findViewById(R.id.btnTryRefresh) as Button
    }
    private val llNoData: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_no_data) as LinearLayout
    }
    private val tvNoData: TextView by lazy {
        contentView.findViewById(R.id.tv_no_data) as TextView
    }
    private val btnMore: Button by lazy {
        contentView.findViewById(R.id.btn_more) as Button
    }

    private val layoutRelTishi: RelativeLayout by lazy {
        contentView.findViewById(R.id.layout_rel_tishi) as RelativeLayout
    }
    private val txtTishi: TextView by lazy {
        contentView.findViewById(R.id.txt_tishi) as TextView
    }
    private val layoutRelTishiWithTitle: RelativeLayout by lazy {
        contentView.findViewById(R.id.layout_rel_tishi_with_title) as RelativeLayout
    }
    private val txtTishiTit: TextView by lazy {
        contentView.findViewById(R.id.txt_tishi_tit) as TextView
    }
    private val txtTishi2: TextView by lazy {
        contentView.findViewById(R.id.txt_tishi2) as TextView
    }
    private val layoutRelLoadingdialog: RelativeLayout by lazy {
        contentView.findViewById(R.id.layoutRelLoadingdialog) as RelativeLayout
    }
    private val myprogressbar: MyProgressBar by lazy {
        contentView.findViewById(R.id.myprogressbar) as MyProgressBar
    }

    private val vState: View by lazy {
        contentView.findViewById(R.id.v_state)
    }

    private val contentTv: TextView by lazy {
        contentView.findViewById(R.id.contentTv) as TextView
    }

    /**
     * A separate layout added as the list footer. Shown with tasklistfoot hidden, it acts as the
     * loading-more row; shown with tasklistfoot visible, it marks the end of the list.
     */
    private val footerView: View by lazy {
        layoutInflater.inflate(R.layout.footer, null)
    }
    private val tasklistfoot: TextView by lazy {
        footerView.findViewById(R.id.tasklistfoot) as TextView
    }

    /**
     * Handed to the adapter by reference, so appending here and calling notifyDataSetChanged is
     * how new rows appear.
     */
    private var listItem = ArrayList<ItemForArticleHighlight>()
    private var adapter: ListViewAdapterBase<ItemForArticleHighlight>? = null
    /**
     * Starts false, so scroll-triggered loading is possible only after a response sets it true.
     */
    private var hasMoreData = false
    /**
     * Set on the UI thread before a request is queued and cleared on the UI thread when it
     * finishes, so scroll events and retries cannot start a second request meanwhile.
     */
    private var isLoadingData = false
    /**
     * One-based page number sent as p; it advances only when a response carries at least one item,
     * so an empty page is requested again next time.
     */
    private var page = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated can run again for the same fragment while the subscription lasts until
        // onDestroy, and registering twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView adds the footer before initData sets the adapter; older ListView versions
        // accept footers only before setAdapter.
        initView()
        initData()
    }

    /**
     * May be called from the worker thread, so all view work is posted to the UI thread. With no
     * rows yet, it shows the full-screen retry layout; otherwise it keeps the rows and shows msg
     * briefly. Either way isLoadingData is cleared so a later attempt can run.
     */
    private fun onError(msg: String){
        activityBase.runOnUiThread {
            try {
                layoutRelLoadingdialog.visibility = View.GONE
                footerView.visibility = View.GONE
                isLoadingData = false
                if(listItem.size == 0) {
                    layoutRelRefresh.visibility = View.VISIBLE
                }else{
                    activityBase.ShowTiShi(msg,activityBase.DEFAULT_SHOW_TIME)
                }
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Matches the registration in onViewCreated; because it sits in onDestroy, the subscription
     * outlives a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Builds a fresh adapter over the same listItem on each call, then either starts a load behind
     * the loading overlay or, without a connection, shows the retry layout.
     */
    private fun initData(){
        adapter = object : ListViewAdapterBase<ItemForArticleHighlight>(activityBase,listItem,R.layout.item_article_highlight){
            override fun createViewHolder(): ViewHolder {
                return object : ViewHolder(){
                    var tvName: TextView? = null
                    var tvDesc: TextView? = null
                    var vDivider: View? = null

                    override fun onCreateViewHolder(view: View) {
                        tvName = view.findViewById(R.id.tv_name) as TextView
                        tvDesc = view.findViewById(R.id.tv_desc) as TextView
                        vDivider = view.findViewById(R.id.v_divider)
                    }

                    override fun onBindViewHolder(position: Int) {
                        try {
                            // getItem is not typed to the row model, hence the cast.
                            val data = getItem(position) as ItemForArticleHighlight
                            tvName?.text = data.articleTitle
                            // Rows are recycled, so the text is cleared before the appends below;
                            // otherwise the previous row's counts would stay. For example,
                            // highlightCount 3 and stickyCount 0 give "3条标记    " only, and both
                            // zero give an empty line.
                            tvDesc?.text = ""
                            if (data.highlightCount > 0) {
                                tvDesc?.append(data.highlightCount.toString() + "条标记    ")
                            }
                            if (data.stickyCount > 0) {
                                tvDesc?.append(data.stickyCount.toString() + "条批注")
                            }
                            // A value of "0" means day mode and any other value means night mode.
                            // It is read on every bind, so notifyDataSetChanged in
                            // setResourceByIsNightMode recolours the visible rows.
                            if (activityBase.IsNightMode == "0") {
                                //日间模式
                                tvName?.setTextColor(resources.getColor(R.color.text_tit))
                                tvDesc?.setTextColor(resources.getColor(R.color.text_tip))
                                vDivider?.setBackgroundResource(R.color.line)
                            } else {
                                tvName?.setTextColor(resources.getColor(R.color.text_tit_night))
                                tvDesc?.setTextColor(resources.getColor(R.color.text_tip_night))
                                vDivider?.setBackgroundResource(R.color.line_night)
                            }
                        }catch (e:Exception) {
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
     * Reloads only when a connection exists, the retry layout is showing and no request is
     * running; otherwise it does nothing.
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
        //继续加载
        initData()
    }

    private fun getData() {

        //判断当前是否正处于加载数据状态
        if (isLoadingData) {
            return
        }
        // Set before the task is submitted, so a scroll event that arrives before the worker
        // starts already sees the flag.
        isLoadingData = true
        MyApplication.executeInThreadPool(Runnable {
            try {
                // The flag is set before the request is queued. It is cleared on the UI thread, either in
                // the success branch below or in onError.
                isLoadingData = true
                // dn=20 asks for 20 items per page, which is the threshold the success branch uses
                // to decide whether more pages exist.
                val URLStr =
                    "/ajax/user.ashx?" + CommClass.urlparam + "&op=gethighlightstickyinfo&dn=20&p=" + page
                val result = RequestServerUtil.GetDataString(URLStr, true)

                // An empty reply or the literal "-2000" reply is treated as a network failure.
                if (TextUtils.isEmpty(result) || result == "-2000") {
                    onError("当前网络异常，请稍后重试")
                    return@Runnable
                }
                val jb = JSONObject(result)
                // getInt throws when status is missing or not a number; the outer catch then
                // reports the generic network error.
                val status = jb.getInt("status")
                try {
                    when (status) {
                        1 -> {

                            // Parsing happens on the worker thread; only the resulting list is
                            // handed to the UI thread.
                            val alHL = JSON.parseArray(jb.optString("items"), ItemForArticleHighlight::class.java)

                            activityBase.runOnUiThread(Runnable {
                                layoutRelLoadingdialog.visibility = View.GONE
                                footerView.visibility = View.GONE
                                isLoadingData = false
                                // page advances here on the UI thread, so the next request sees
                                // the new value.
                                if (alHL.size > 0) {
                                    page++
                                }
                                listItem.addAll(alHL)
                                adapter?.notifyDataSetChanged()
                                // A full page of 20 keeps hasMoreData true with the footer hidden.
                                // A page of 7 sets it false and shows the end-of-list footer. If
                                // the first page is empty, listItem stays empty, so the else
                                // branch runs and showNoData shows the empty-state layout instead.
                                if (alHL.size < 20 && listItem.size > 0) {
                                    hasMoreData = false
                                    //已无更多数据
                                    footerView.visibility = View.VISIBLE
                                    tasklistfoot.visibility = View.VISIBLE
                                } else {
                                    hasMoreData = true
                                }
                                showNoData()
                            })
                        }
                        10001 -> {

                            //10001，异常
                            var msg = Uri.decode(jb.optString("message"))
                            onError(msg)
                        }
                        else -> {
                            onError("当前网络异常，请稍后重试")
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    onError("当前网络异常，请稍后重试")
                }

            }catch (ex:Exception) {
                ex.printStackTrace()
                onError("当前网络异常，请稍后重试")
            }
        })
    }

    /**
     * Toggles the empty-state layout from the current contents of listItem; it is called only
     * after a successful load.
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
     * The inflater and container are ignored; the lazily inflated contentView is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return contentView
    }

    private fun initView() {
        lvList.setOnScrollListener(object : AbsListView.OnScrollListener {
            // Written by onScroll and read by onScrollStateChanged. totalItemCount includes the
            // footer, so this means the footer row is on screen.
            var isBottom = false
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Runs on every scroll-state change, including the change to idle, so reaching the
                // bottom and then settling is enough to request the next page.
                if (isBottom && hasMoreData) {
                    if (isLoadingData) {
                        return
                    }
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                        return
                    }
                    // The footer without its end-of-list text serves as the loading-more row until
                    // the response hides it.
                    footerView.visibility = View.VISIBLE
                    tasklistfoot.visibility = View.GONE
                    getData()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Example: first 10, visible 5, total 15 gives true; total 16 gives false.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount
            }
        })

        lvList.setOnItemClickListener { parent, view, position, id ->
            // the footer row has no item behind it
            if (position >= listItem.size) {
                return@setOnItemClickListener
            }
            // With no header views, the list position is the index into listItem.
            val intent = Intent(activityBase, ArticleHighlightDetailActivity::class.java)
            intent.putExtra("model", listItem[position])
            activityBase.startActivity(intent)
        }
        // Only retries when a connection exists; otherwise the tap is ignored and the retry layout
        // stays.
        btnTryRefresh.setOnClickListener {
            if (!NetworkManager.isConnection()) {
                return@setOnClickListener
            }
            initData()

        }

        // The empty-state action button stays hidden on this screen.
        tvNoData.text = "空空如也"
        btnMore.visibility = View.GONE
        tasklistfoot.text = "已无更多数据"
        lvList.addFooterView(footerView)
        // The footer is hidden until a load-more starts or the last page has arrived.
        footerView.visibility = View.GONE

        setResourceByIsNightMode()
    }

    /**
     * Recolours the list, the empty state, the retry layout and the footer text for the current
     * mode.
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
            tasklistfoot.setTextColor(-3026479)
        } else {
            //夜间模式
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
        // adapter is still null on the first call from initView, before initData creates it.
        if(adapter!=null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * EventBus delivers EventModel posts here on the main thread while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItem(eventModel: EventModel<Long?>?) {
        eventModel?.let{
            try {
                it.eventCode
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
