/*
 * Shows an almanac screen as a list whose first header is an almanac view, with related articles
 * below it, fetched page by page for one randomly picked keyword. onViewCreated wires click
 * handlers and builds the list, then starts three independent requests in lifecycleScope: the
 * first article page, a daily task report and an image ad config. Each request runs on the
 * application's cached thread pool through withContext and handles its JSON back on the main
 * thread. Paging state (page, isLoadingData, noMoreData) is shared between getData and the scroll
 * listener that asks for further pages. On EMUI no articles are loaded, and the article header and
 * footer are not added.
 */
package com.obvetro.client.activity.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.obvetro.client.R
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.adapter.SearchArtAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.SearchArtModel
import com.obvetro.client.util.AlmanacRedBagUtil
import com.obvetro.client.util.AnimationUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.TaskDialogUtil
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.util.statusbar.OSUtils
import com.obvetro.client.widget.AlmanacShareUtil
import com.obvetro.client.widget.AlmanacView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.Date

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class AlmanacFragment : BaseFragment() {
    /**
     * Pool of search words on almanac topics; one of them drives every article request of this
     * fragment instance.
     */
    private val keywordArray = arrayOf(
        "黄历",
        "风水",
        "周易",
        "农历",
        "黄道",
        "吉日",
        "黄道吉日",
        "吉凶",
        "宜忌",
        "老黄历",
        "二十八星宿",
        "胎神",
        "值神",
        "五行",
        "冲煞",
        "彭祖百忌",
        "今日胎神",
        "黄帝纪元",
        "建除十二神",
        "吉神",
        "凶神",
        "宜趋",
        "甲子",
        "天干",
        "地支",
        "干支",
        "年干支",
        "月干支",
        "日干支",
        "选吉日",
        "八字",
        "生辰八字"
    )
    /**
     * Picked once at construction: Math.random() is in [0,1), so with 32 entries the truncated
     * product is an index from 0 to 31 and never out of range. All pages reuse this word, so later
     * pages continue the same search.
     */
    val keyword = keywordArray[(Math.random() * keywordArray.size).toInt()]

    /**
     * These views are resolved lazily because contentView exists only once the view is created;
     * touching them earlier fails.
     */
    private val ivClose: AppCompatImageView by lazy { contentView.findViewById(R.id.iv_close) }
    private val ivRedBag: AppCompatImageView by lazy { contentView.findViewById(R.id.iv_red_bag) }
    private val ivShare: AppCompatImageView by lazy { contentView.findViewById(R.id.iv_share) }
    private val ivBackToTop: AppCompatImageView by lazy { findViewById(R.id.iv_back_to_top) as AppCompatImageView }
    /**
     * Built in code from activityBase!!, so the first access must come after the fragment has its
     * activity.
     */
    private val almanacView: AlmanacView by lazy { AlmanacView(activityBase!!) }
    /**
     * Article section header, added to the adapter as a header view; kept hidden until a non-empty
     * page arrives.
     */
    private val headerView2: View by lazy { layoutInflater.inflate(R.layout.item_more_article_header, null) }
    private val tvBanner: TextView by lazy { headerView2.findViewById(R.id.tv_banner) }
    /**
     * Loading footer shown while a further page is being fetched.
     */
    private val footerView: View by lazy { layoutInflater.inflate(R.layout.footer, null) }
    private val rvList: RecyclerView by lazy { contentView.findViewById(R.id.rv_list) }
    private val flAd: FrameLayout by lazy { findViewById(R.id.fl_ad) as FrameLayout }
    private val ivAd: AppCompatImageView by lazy { findViewById(R.id.iv_ad) as AppCompatImageView }
    private val ivAdClose: AppCompatImageView by lazy { findViewById(R.id.iv_ad_close) as AppCompatImageView }

    /**
     * Next page number to request, starting at 1; it advances only when a page returns at least
     * one item.
     */
    var page = 1
    /**
     * Set while a page request runs so the scroll listener does not start overlapping requests.
     */
    private var isLoadingData = false
    /**
     * Set once a page returns fewer than 20 items and never cleared, so paging stops for the rest
     * of this fragment's life.
     */
    private var noMoreData = false
    /**
     * Passed to the adapter in initRvList; getData appends each page here and then calls
     * notifyDataSetChanged.
     */
    private val listItem: MutableList<SearchArtModel> = ArrayList()
    private val adapter: SearchArtAdapter by lazy { SearchArtAdapter(activityBase) }

    /**
     * initView runs before initRvList so the almanac view is already configured when it is added
     * as a header; requests start last so every view they touch exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRvList()
        AnimationUtil.shake3(ivRedBag)
        getData(false)
        checkTask()
        checkShowAd2()
    }


    /**
     * 从服务端获取黄历广告配置，允许展示时加载广告图片
     */
    private fun checkShowAd2() {
        // Reads the ad config and shows an image banner only when the server allows it and the
        // image actually loads.
        try {
            if (!NetworkManager.isConnection()) {
                return
            }
            // The coroutine belongs to the fragment's lifecycle and is cancelled when it is
            // destroyed, so the UI work below does not run after the fragment is gone.
            lifecycleScope.launchWhenCreated {
                try {
                    val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                        OkhttpParam.Builder("/ajax/systemconfig.ashx?" + CommClass.urlparam)
                            .appendParam("op", "gethuangliadinfo")
                            .postUserCode(true)
                            .build()
                            .requestJson()
                    }
                    if (jsonObject != null) {
                        val status = jsonObject.optInt("status")
                        // optInt returns 0 for a missing field, so only an explicit status 1 with
                        // isshow 1 shows anything; every other response leaves the banner hidden.
                        if (status == 1) {
                            val isshow = jsonObject.optInt("isshow")
                            if (isshow == 1) {
                                ImageLoader.getInstance().displayImage(jsonObject.optString("image"), ivAd, object : ImageLoadingListener {
                                    override fun onLoadingStarted(imageUri: String?, view: View?) {}

                                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {}

                                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                        // The container becomes visible only once the image has
                                        // loaded; a failed or cancelled load leaves it hidden.
                                        flAd.visibility = View.VISIBLE
                                        ivAd.setOnClickListener {
                                            // The target url is read from the same response at tap
                                            // time.
                                            BrowserActivity.launchUrl(activityBase, jsonObject.optString("url"))
                                        }
                                        ivAdClose.setOnClickListener {
                                            // Hiding is not saved anywhere, so the banner can
                                            // appear again the next time this fragment is created.
                                            flAd.visibility = View.GONE
                                        }
                                    }

                                    override fun onLoadingCancelled(imageUri: String?, view: View?) {}
                                })
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the almanac task at most once per day per user, as recorded locally.
     */
    private fun checkTask() {
        try {
            if (!NetworkManager.isConnection()) {
                return
            }
            // The day comes from the stored server time, falling back to the device clock; a
            // stored value that is not a number throws here and is caught below.
            val serverTime = SettingHelper.getInstance().ReadItem("serverTimeSystemConfig", System.currentTimeMillis().toString()).toLong()
            val date = CommClass.sdf_ymd_2.format(serverTime)
            // The key includes the user ID, so each account on the device gets its own daily
            // record.
            val signTaskAlmanac = "signTaskAlmanac_" + SettingHelper.getUserID()
            val lastCompleteTaskDate = SettingHelper.getInstance().ReadItem(signTaskAlmanac)
            // Already reported for this date, so no request is sent.
            if (TextUtils.equals(date, lastCompleteTaskDate)) {
                return
            }
            lifecycleScope.launchWhenCreated {
                try {
                    val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                        OkhttpParam.Builder("/ajax/signin.ashx?" + CommClass.urlparam)
                            .appendParam("op", "huanglifinishtask")
                            .postUserCode(true)
                            .build().requestJson()
                    }
                    if (jsonObject != null) {
                        val status = jsonObject.optInt("status")
                        if (status == 1) {
                            val util = TaskDialogUtil()
                            util.showDialog(activityBase)
                            // The date is written only after status 1 and the dialog; a failed or
                            // rejected request leaves it unset, so the next visit tries again.
                            SettingHelper.getInstance().WriteItem(signTaskAlmanac, date)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the adapter, its headers and footer, and the scroll listener that drives paging and
     * the back-to-top button.
     */
    private fun initRvList() {
        tvBanner.text = "相关文章"
        headerView2.visibility = View.GONE
        almanacView.refreshUI()
        adapter.setSearchType("0")
        adapter.setNewData(listItem)
        // The almanac view is always the first header; the article header and footer are added
        // only off EMUI, matching getData, which loads nothing there.
        adapter.addHeaderView(almanacView)
        if (OSUtils.getName() != "EMUI") {
            adapter.addHeaderView(headerView2)
            adapter.addFooterView(footerView)
        }
        footerView.visibility = View.GONE
        val layoutManager = LinearLayoutManager(activityBase!!)
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        rvList.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page only when the last adapter position is fully visible,
                // scrolling has stopped, no request is running and more data may exist.
                if (!noMoreData && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1
                    && !isLoadingData && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getData(true)
                }
                // Checked only when the scroll state changes: once position 0 has scrolled fully
                // off screen the button appears, and it is hidden again when position 0 is back in
                // view.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    if (ivBackToTop.visibility == View.GONE) {
                        ivBackToTop.visibility = View.VISIBLE
                    }
                } else {
                    if (ivBackToTop.visibility == View.VISIBLE) {
                        ivBackToTop.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun initView() {
        ivRedBag.setOnClickListener {
            // A new helper is created for every tap.
            AlmanacRedBagUtil(activityBase).onRedBagClicked()
            StatManager.statClick("a55-p0-b1")
        }
        ivBackToTop.setOnClickListener {
            rvList.scrollToPosition(0)
            ivBackToTop.visibility = View.GONE
        }
        ivShare.setOnClickListener {
            val time = almanacView.getTime()
            // Sharing needs a time from the almanac view; when it is null the tap does nothing and
            // no click is counted.
            if (time != null) {
                StatManager.statClick("a55-p0-b5")
                AlmanacShareUtil(activityBase).share(time)
            }
        }
        if (OSUtils.getName() == "EMUI") {
            almanacView.findViewById<View>(R.id.ll_qian).visibility = View.GONE
        }
        almanacView.findViewById<View>(R.id.ll_qian).visibility = View.GONE
        // 点击关闭，关闭页面
        ivClose.setOnClickListener {
            // Finishes the host activity, not only this fragment.
            activityBase.finish()
        }
        // Relies on the override below, which returns early if the view is not yet created.
        setResourceByIsNightMode()
    }

    /**
     * loadMore false is the initial load: no footer and no error toasts; loadMore true shows the
     * footer and reports failures to the user.
     */
    private fun getData(loadMore: Boolean) {
        if (OSUtils.getName() == "EMUI") {
            return
        }
        if (!NetworkManager.isConnection()) {
            if (loadMore) activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        if (loadMore) {
            footerView.visibility = View.VISIBLE
        }
        lifecycleScope.launchWhenCreated {
            try {
                isLoadingData = true
                try {
                    val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                        OkhttpParam.Builder("/Ajax/search.ashx?" + CommClass.urlparam)
                            .appendParam("op", "fullnew")
                            .appendParam("word", Uri.encode(keyword))
                            .appendParam("dn", 20)
                            .appendParam("lID", "0")
                            .appendParam("p", page)
                            .build().requestJson()
                    }
                    if (jsonObject == null) {
                        if (loadMore) activityBase.ShowTiShi("当前网络异常，请稍后重试")
                    } else {
                        val status = jsonObject.optInt("status")
                        // Status -100 is treated the same way as no response at all.
                        if (status == -100) {
                            if (loadMore) activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        } else if (status == 1) {
                            val listTemp = JSON.parseArray(jsonObject.optString("FullSearchItem"), SearchArtModel::class.java)
                            // Example: page 1 returns 20 items, so page becomes 2 and loading may
                            // continue; page 2 returns 7 items, so page becomes 3 and noMoreData
                            // stops paging; an empty page leaves page unchanged and also sets
                            // noMoreData.
                            if (listTemp.size > 0) {
                                headerView2.visibility = View.VISIBLE
                                page++
                            }
                            if (listTemp.size < 20) {
                                noMoreData = true
                            }
                            listItem.addAll(listTemp)
                            // Refreshes the whole adapter rather than only the inserted range.
                            adapter.notifyDataSetChanged()
                        } else if (status == 10001 && loadMore) {
                            // For status 10001 the server's URL-encoded message is decoded and
                            // shown, but only during load-more.
                            activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")))
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } finally {
                // Runs even on an exception or cancellation, so the flag is always cleared and the
                // scroll listener can ask again; the footer becomes INVISIBLE, keeping its space.
                isLoadingData = false
                footerView.visibility = View.INVISIBLE
            }
        }
    }

    override fun setResourceByIsNightMode() {
        // Can be called before the view exists, when the views it would restyle are not available
        // yet.
        if (!isViewCreated()) {
            return
        }
        super.setResourceByIsNightMode()
    }

    @Suppress("UNUSED")
    private fun checkShowAd() {
        // Schedules a full-screen video ad after a stored delay, limited by a per-day count and a
        // minimum interval, both read from stored settings.
        try {
            // Delay in seconds, 5 by default; a non-numeric value throws and is caught below.
            val timeWait = sh.ReadItem("almanacAdWaitTime", "5")
            val waitTime = timeWait.toInt()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                try {
                    if (!CommClass.showAd()) {
                        return@postDelayed
                    }
                    // Daily cap, 1 by default; zero or less disables the ad entirely.
                    val allowShowAdTimesPerDay = sh.ReadItem("almanacAdTimes", "1")
                    val allowShowAdTimesPerDayInt = allowShowAdTimesPerDay.toInt()
                    if (allowShowAdTimesPerDayInt <= 0) {
                        return@postDelayed
                    }
                    val userID = SettingHelper.getUserID()
                    // Per-user record stored as the show time in milliseconds, an underscore, then
                    // the number of shows that day.
                    val lastTimesStr = sh.ReadItem("almanacAdShowInfo_$userID")
                    var timesToday = 0
                    if (!TextUtils.isEmpty(lastTimesStr)) {
                        val lastTimes = lastTimesStr.split("_")
                        val sdf = CommClass.sdf_ymd
                        val todayStr = sdf.format(Date())
                        // A record from an earlier day leaves timesToday at 0, which restarts the
                        // count.
                        val lastDayStr = sdf.format(lastTimes[0].toLong())
                        if (todayStr == lastDayStr) {
                            val sInterval = sh.ReadItem("almanacAdInterval", "600")
                            val interval = sInterval.toInt()
                            val cha = System.currentTimeMillis() - lastTimes[0].toLong()
                            // Interval in seconds, 600 by default: for example, last shown 300
                            // seconds ago gives 300000 < 600000, so nothing is shown.
                            if (cha < interval * 1000L) {
                                return@postDelayed
                            }
                            if (sdf.format(Date()) == sdf.format(lastTimes[0].toLong())) {
                                timesToday = Integer.parseInt(lastTimes[1])
                            }
                        }
                    }
                    // Example with cap 1: count 0 shows the ad and writes the current time
                    // followed by _1; later the same day the count 1 is not below 1, so nothing
                    // more is shown.
                    if (timesToday < allowShowAdTimesPerDayInt) {
                        showCloseAd()
                        sh.WriteItem("almanacAdShowInfo_$userID", (System.currentTimeMillis().toString() + "_" + (timesToday + 1)))
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, waitTime * 1000L)
            // Removes the pending runnable when the fragment is destroyed, so a delayed show
            // cannot fire after it is gone.
            lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    handler.removeCallbacksAndMessages(null)
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a full-screen video ad and shows it as soon as it is cached; every other callback only
     * logs.
     */
    private fun showCloseAd() {
        try {
            val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activityBase)
            mTTAdNative.loadFullScreenVideoAd(AdSlot.Builder()
                .setCodeId("954952803")
                .setOrientation(1)
                .setMediationAdSlot(
                    MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).setBidNotify(true).build()
                ).build(), object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    Log.d("showCloseAd", "InterstitialFull onError code = $code msg = $message")
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    Log.d("showCloseAd", "InterstitialFull onFullScreenVideoLoaded")
                    // Registered once the ad loads, so its mediation manager is destroyed together
                    // with the fragment.
                    lifecycle.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy() {
                            if (ad != null && ad.mediationManager != null) {
                                ad.mediationManager.destroy()
                            }
                        }
                    })
                }

                override fun onFullScreenVideoCached() {
                    Log.d("showCloseAd", "InterstitialFull onFullScreenVideoCached")
                }

                // The ad is shown from this overload, which receives the ad object; the overload
                // without arguments only logs.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                    Log.d("showCloseAd", "InterstitialFull onFullScreenVideoCached")
                    ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            Log.d("showCloseAd", "onAdShow")
                        }

                        override fun onAdVideoBarClick() {
                            Log.d("showCloseAd", "onAdVideoBarClick")
                        }

                        override fun onAdClose() {
                            Log.d("showCloseAd", "onAdClose")
                        }

                        override fun onVideoComplete() {
                            Log.d("showCloseAd", "onVideoComplete")
                        }

                        override fun onSkippedVideo() {
                            Log.d("showCloseAd", "onSkippedVideo")
                        }
                    })
                    ad.showFullScreenVideoAd(activityBase)
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Layout that holds every view id looked up by the lazy properties above.
     */
    override fun getLayoutId(): Int = R.layout.fragment_almanac
}
