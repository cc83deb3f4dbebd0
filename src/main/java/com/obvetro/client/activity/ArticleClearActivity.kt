/*
 * Runs a screen that finds groups of suspected duplicate articles on the server, lists them page
 * by page and deletes the ones the user selects. Startup first asks the server whether the
 * duplicate scan has been prepared: if not, the screen either shows a long-wait notice or polls
 * every ten seconds until it is ready, then loads the first page. Paging, the mode switch between
 * body-only and title-plus-body matching, and reload after delete all share the page counter, the
 * query type, the Result holder and the isLoadingData flag. Network work runs on the app's thread
 * pool and every view change goes back through runOnUiThread; showUI switches between the mutually
 * exclusive state layouts by integer code.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.ArticleClearAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.ArticleClearModel
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.ExtensibleShadowPopupWindow
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.api.OnItemSelectStateChangedListener
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class ArticleClearActivity : ActivityBase() {
    /**
     * Holds the state of one load cycle: initSuccess records that the server reported the scan
     * ready, data stays null until a page has been parsed (dealResult treats null as "fetch
     * again") and totalNum is the server's count shown in the header.
     */
    private class Result(
        var initSuccess: Boolean,
        var totalNum: Int,
        var data: ArrayList<ArrayList<ArticleClearModel>>?,
    )

    private val clContainer by lazy {
        findViewById<ConstraintLayout>(R.id.cl_container)
    }
    private val rlHead by lazy {
        findViewById<RelativeLayout>(R.id.rl_head)
    }
    private val ivClose by lazy {
        findViewById<AppCompatImageView>(R.id.iv_close)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvMode by lazy {
        findViewById<TextView>(R.id.tv_mode)
    }
    private val ivMode by lazy {
        findViewById<AppCompatImageView>(R.id.iv_mode)
    }
    private val vPopupLocation by lazy {
        findViewById<View>(R.id.v_popup_location)
    }
    private val clInit by lazy {
        findViewById<ConstraintLayout>(R.id.cl_init)
    }
    private val ivInit by lazy {
        findViewById<AppCompatImageView>(R.id.iv_init)
    }
    private val tvInitTitle by lazy {
        findViewById<TextView>(R.id.tv_init_title)
    }
    private val tvInitTip by lazy {
        findViewById<TextView>(R.id.tv_init_tip)
    }
    private val tvInitClose by lazy {
        findViewById<TextView>(R.id.tv_init_close)
    }
    private val clLoading by lazy {
        findViewById<ConstraintLayout>(R.id.cl_loading)
    }
    private val ivLoading by lazy {
        findViewById<AppCompatImageView>(R.id.iv_loading)
    }
    private val tvLoadingTitle by lazy {
        findViewById<TextView>(R.id.tv_loading_title)
    }
    private val tvLoadingTip by lazy {
        findViewById<TextView>(R.id.tv_loading_tip)
    }
    internal val tvLoadingStop by lazy {
        findViewById<TextView>(R.id.tv_loading_stop)
    }
    private val clNoData by lazy {
        findViewById<ConstraintLayout>(R.id.cl_no_data)
    }
    private val ivNoData by lazy {
        findViewById<AppCompatImageView>(R.id.iv_no_data)
    }
    private val tvNoDataTitle by lazy {
        findViewById<TextView>(R.id.tv_no_data_title)
    }
    private val tvNoDataClose by lazy {
        findViewById<TextView>(R.id.tv_no_data_close)
    }
    private val clDeleteSuccess by lazy {
        findViewById<ConstraintLayout>(R.id.cl_delete_success)
    }
    private val ivDeleteSuccess by lazy {
        findViewById<AppCompatImageView>(R.id.iv_delete_success)
    }
    private val tvDeleteSuccessTitle by lazy {
        findViewById<TextView>(R.id.tv_delete_success_title)
    }
    private val tvDeleteSuccessClose by lazy {
        findViewById<TextView>(R.id.tv_delete_success_close)
    }
    private val clContent by lazy {
        findViewById<ConstraintLayout>(R.id.cl_content)
    }
    private val nsvContent by lazy {
        findViewById<NestedScrollView>(R.id.nsv_content)
    }
    private val tvCount by lazy {
        findViewById<TextView>(R.id.tv_count)
    }
    private val rvList by lazy {
        findViewById<RecyclerView>(R.id.rv_list)
    }
    private val llFooter by lazy {
        findViewById<LinearLayout>(R.id.ll_footer)
    }
    private val tvFooter by lazy {
        findViewById<AppCompatTextView>(R.id.tv_footer)
    }
    private val pbFooter by lazy {
        findViewById<ProgressBar>(R.id.pb_footer)
    }
    private val clBottom by lazy {
        findViewById<ConstraintLayout>(R.id.cl_bottom)
    }
    private val ivSelector by lazy {
        findViewById<AppCompatImageView>(R.id.iv_selector)
    }
    private val rlSelector by lazy {
        findViewById<RelativeLayout>(R.id.rl_selector)
    }
    private val tvSelector by lazy {
        findViewById<TextView>(R.id.tv_selector)
    }
    private val tvSelectorTip by lazy {
        findViewById<TextView>(R.id.tv_selector_tip)
    }
    private val tvDelete by lazy {
        findViewById<TextView>(R.id.tv_delete)
    }
    private val layoutRelRefresh by lazy {
        findViewById<RelativeLayout>(R.id.layoutRelRefresh)
    }
    private val imgTryRefresh by lazy {
        findViewById<ImageView>(R.id.imgTryRefresh)
    }
    private val txtTryRefresh by lazy {
        findViewById<TextView>(R.id.txtTryRefresh)
    }
    private val btnTryRefresh by lazy {
        findViewById<Button>(R.id.btnTryRefresh)
    }

    private var adapter: ArticleClearAdapter? = null
    /**
     * One full turn around the view's centre every 1200 ms, repeated without end at constant
     * speed; showUI(-3) restarts it on the loading icon and onDestroy cancels it.
     */
    private val rotateAnimation: RotateAnimation = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        fillAfter = true
        duration = 1200
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }
    /**
     * Set by deleteArticle; showUI and resetView dismiss it so a stale progress dialog does not
     * outlive the state it belonged to.
     */
    private var myProgressDialog: MyProgressDialog? = null
    /**
     * Kept so that any later showUI call closes the "stop searching?" dialog once the loading
     * screen is replaced.
     */
    private var stopDialog: ChoiceDialog? = null
    /**
     * Drives pollingInitResult; cancelled both when the server reports the scan ready and in
     * onDestroy.
     */
    private var timer: Timer? = null

    /**
     * Written from pool threads and read on the UI thread, hence volatile; getMoreData, dealResult
     * and the query-type popup all refuse to start while it is true.
     */
    @Volatile
    private  var isLoadingData: Boolean = false
    /**
     * Page number sent as the p parameter; it starts at 1, is reset to 1 by reloadDataList and
     * only advances after a page that returned at least one group.
     */
    private var p: Int = 1
    /**
     * 1 matches on body text only, 2 on title plus body; it is sent as the type parameter and also
     * keys the one-time tip dialog.
     */
    private var queryType: Int = 1
    private var result: Result = Result(false, 0, null)
    /**
     * Backing list shared with ArticleClearAdapter, so it is cleared and refilled in place rather
     * than replaced; each inner list is one group of articles judged duplicates of each other.
     */
    private var modelList: ArrayList<ArrayList<ArticleClearModel>> = arrayListOf()
    /**
     * initView may finish the activity for a logged-out user, but initData still runs afterwards
     * in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Hides every state layout, the mode label and its icon so the caller can show exactly one; on
     * the UI thread runOnUiThread runs at once, so a caller there may set a view visible right
     * after this returns.
     */
    private fun resetView() {
        runOnUiThread {
            clInit.visibility = View.GONE
            clLoading.visibility = View.GONE
            clNoData.visibility = View.GONE
            clDeleteSuccess.visibility = View.GONE
            clInit.visibility = View.GONE
            layoutRelRefresh.visibility = View.GONE
            clContent.visibility = View.GONE
            tvMode.visibility = View.GONE
            ivMode.visibility = View.GONE
            myProgressDialog?.dismiss()
        }
    }

    /**
     * Asks the server for the scan status and branches: ready leads to getDataList, not ready
     * leads either to the long-wait notice or to polling, and any failure shows the retry layout.
     */
    private fun initData() {
        try {
            resetView()
            // Offline at start shows the retry layout directly; btnTryRefresh later re-enters here
            // because initSuccess is still false.
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
            } else {
                MyApplication.executeInThreadPool {
                    try {
                        isLoadingData = true
                        val urlDataJson = RequestServerUtil.GetDataString(
                            "/ajax/article.ashx?${CommClass.urlparam}&op=getrepeatartinitstatus",
                            true
                        )
                        // An empty body or the literal string -2000 from GetDataString is handled
                        // as a failed request.
                        if (TextUtils.isEmpty(urlDataJson) || urlDataJson == "-2000") {
                            showUI(-1)
                        } else {
                            val json = JSONObject(urlDataJson)
                            if (json.getInt("status") == 1) {
                                val isInit = json.getInt("isinit") == 1
                                // Setting initSuccess before fetching lets btnTryRefresh and
                                // dealResult choose the list fetch instead of re-checking the
                                // status.
                                if (isInit) {
                                    result.initSuccess = true
                                    getDataList()
                                } else {
                                    val controller = UserInfoController()
                                    val userModel = controller.getDataByUserID(userID)
                                    if (userModel != null) {
                                        // Users with more than 10000 articles get the notice
                                        // asking them to leave and wait for a system message
                                        // (showUI(-2)); smaller libraries stay on the loading
                                        // screen while polling.
                                        if (userModel.articleNum > 10000) {
                                            showUI(-2)
                                        } else {
                                            pollingInitResult()
                                        }
                                    }
                                }
                            } else {
                                showUI(-1)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }finally {
                        isLoadingData = false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches page p of up to 20 groups for the current queryType into result and then hands off
     * to dealResult on the UI thread. With afterDelete true the loading screen is skipped, so the
     * list stays visible under the delete progress dialog until the reload finishes.
     */
    private fun getDataList(afterDelete: Boolean = false) {
        try {
            if (!NetworkManager.isConnection()) {
                showUI(-1)
            } else {
                if (!afterDelete) {
                    showUI(-3)
                }
                MyApplication.executeInThreadPool {
                    try {
                        isLoadingData = true
                        // The timing taken here keeps the loading screen up for at least two
                        // seconds; for example a 500 ms reply sleeps 1500 ms, while a reply timed
                        // at 0 ms or at 2000 ms or more does not sleep.
                        val startTime = System.currentTimeMillis()
                        val urlDataJson = RequestServerUtil.GetDataString(
                            "/ajax/article.ashx?${CommClass.urlparam}&op=getrepeatart&dn=20&p=${p}&type=${queryType}",
                            true
                        )
                        if (TextUtils.isEmpty(urlDataJson) || urlDataJson == "-2000") {
                            showUI(-1)
                        } else {
                            val json = JSONObject(urlDataJson)
                            if (json.getInt("status") == 1) {
                                val endTime = System.currentTimeMillis()
                                val costTime = endTime - startTime
                                if (costTime in 1 until 2000) {
                                    Thread.sleep(2000 - costTime)
                                }

                                val typeRef =
                                    object : TypeReference<ArrayList<ArrayList<ArticleClearModel>>>() {}
                                result.data = JSON.parseObject(json.getString("items"), typeRef)
                                result.totalNum = json.getInt("totalnum")
                                // An empty first page leaves p at 1, and showData then turns it
                                // into the no-data or delete-success screen.
                                if (result.data!!.size > 0) {
                                    p++
                                }
                                // The footer is put back to its "loading" text with the spinner
                                // visible but kept invisible, which re-arms getMoreData after an
                                // earlier "no more data" state.
                                runOnUiThread {
                                    // Cleared here, before dealResult, because dealResult returns
                                    // without doing anything while the flag is true.
                                    isLoadingData = false
                                    myProgressDialog?.dismiss()
                                    pbFooter.visibility = View.VISIBLE
                                    tvFooter.text = "正在加载，请稍候..."
                                    llFooter.visibility = View.INVISIBLE
                                    dealResult(afterDelete)
                                }
                            } else {
                                showUI(-1)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }finally {
                        isLoadingData = false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides the next step from result: show data when it is present, fetch it when init
     * succeeded but nothing is loaded, or restart the status check when init has not succeeded.
     */
    private fun dealResult(afterDelete: Boolean = false) {
        try {
            if (isLoadingData) {
                return
            }
            if (result.initSuccess) {
                if (result.data != null) {
                    showData(afterDelete)
                } else {
                    getDataList()
                }
            } else {
                initData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies result.data into modelList and shows the list, or shows the empty state when the page
     * came back with no groups. A null result.data does nothing here.
     */
    private fun showData(afterDelete: Boolean = false) {
        result.data?.let {
            if (it.size > 0) {
                showUI(1)
                // Clearing before addAll replaces the list with page one, so after a reload or
                // delete no earlier pages remain in the adapter.
                modelList.clear()
                modelList.addAll(result.data!!)
                // The select-all toggle is switched off and the count refreshed, since the new
                // rows carry their own selection flags.
                adapter!!.notifyDataSetChanged()
                nsvContent.scrollTo(0, 0)
                rlSelector.isSelected = false
                refreshSelectUI()
                // One key per query type, so the explanation dialog for mode 1 and for mode 2 can
                // each be dismissed for good separately.
                val shKey = "articleRepeatTip_$queryType"
                // The tip appears when ReadItem returns an empty value for the key and the load
                // was not triggered by a delete; the dialog text explains the matching rule of the
                // current queryType.
                if (TextUtils.isEmpty(sh!!.ReadItem(shKey)) && !afterDelete) {
                    val choiceDialog = ChoiceDialog(activity)
                    choiceDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onLeftClick(checkBoxText: String?): Boolean {
                            return false
                        }

                        override fun onCentreClick(): Boolean {
                            // remember "don't show again" for this query type
                            if (choiceDialog.isCheckBoxSelected) {
                                sh!!.WriteItem(shKey, "1")
                            }
                            return false
                        }

                        override fun onRightClick(checkBoxText: String?): Boolean {
                            return false
                        }
                    })
                    choiceDialog.setTitle("查找完成")
                    if (queryType == 1) {
                        choiceDialog.setContentText1("正文文字超过200字且完全相同的文章，会被判定为“重复文章”，如果正文中包含图片，请您手动确认文章是否重复！")
                    } else {
                        choiceDialog.setContentText1("标题和正文文字均完全相同的文章，会判定为“重复文章”，如正文中包含图片，请您手动确认文章是否重复！")
                    }
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
                    choiceDialog.setCentreText("我知道了")
                        .setTextColor(Color.parseColor("#0DAD51"))
                    choiceDialog.setCheckBoxText("以后不再提示")
                    choiceDialog.show()
                }
            } else {
                // No groups left after a delete shows the delete-success screen (-5); no groups on
                // a normal load shows the no-data screen (-4) with the mode switch still
                // available.
                if (afterDelete) {
                    showUI(-5)
                } else {
                    showUI(-4)
                }
            }
        }
    }

    /**
     * Switches the visible state by code: -1 retry layout, -2 long-wait notice, -3 loading
     * spinner, -4 no data, -5 delete done, 1 list content. Any other code leaves all states hidden
     * after the reset.
     */
    private fun showUI(mode: Int) {
        runOnUiThread {
            try {
                resetView()
                // Any state change closes the stop confirmation, so a "stop?" dialog opened on the
                // loading screen does not linger over the result.
                stopDialog?.dismiss()
                when (mode) {
                    -1 -> {
                        layoutRelRefresh.visibility = View.VISIBLE
                    }

                    -2 -> {
                        // The notice is built as a spannable so the two quoted labels inside it
                        // are drawn in a highlight colour within the surrounding tip text.
                        clInit.visibility = View.VISIBLE
                        val spannableStringBuilder = SpannableStringBuilder()
                        spannableStringBuilder.append("您的馆藏文章量较多，查找重复文章需要时间较长，您可以点击“");
                        spannableStringBuilder.append(
                            TextColorSpan.getTextSpan(
                                "我知道了", Color.parseColor("#576B95"), null
                            )
                        );
                        spannableStringBuilder.append("”关闭当前页面，查找完成后我们将通过“");
                        spannableStringBuilder.append(
                            TextColorSpan.getTextSpan(
                                "我的消息-系统消息",
                                Color.parseColor("#576B95"),
                                null
                            )
                        );
                        spannableStringBuilder.append("”提醒您查看。");
                        tvInitTip.setText(spannableStringBuilder);
                    }

                    -3 -> {
                        clLoading.visibility = View.VISIBLE
                        // Cancel and reset first so a repeated -3 restarts the rotation from zero
                        // instead of layering a second start on the running one.
                        rotateAnimation.cancel()
                        rotateAnimation.reset()
                        ivLoading.startAnimation(rotateAnimation)
                    }

                    -4 -> {
                        // The mode label and icon stay visible here so the user can switch to the
                        // other match type after finding nothing.
                        clNoData.visibility = View.VISIBLE
                        tvMode.visibility = View.VISIBLE
                        ivMode.visibility = View.VISIBLE
                    }

                    -5 -> {
                        clDeleteSuccess.visibility = View.VISIBLE
                    }

                    1 -> {
                        clContent.visibility = View.VISIBLE
                        // The count shown is the server's totalnum, not the number of groups
                        // loaded so far.
                        tvCount.text = "查找到 ${result.totalNum} 篇疑似重复文章"
                        tvMode.visibility = View.VISIBLE
                        ivMode.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Binds the layout, adapter and all click and scroll handlers; a userID of "0" closes the
     * screen before any layout is set.
     */
    private fun initView() {
        if (userID == "0") {
            finish()
            return
        }
        setContentView(R.layout.layout_article_clear)
        initBaseUI()
        adapter = ArticleClearAdapter(activity, modelList)
        rvList.adapter = adapter
        // Any change made on a single row turns the select-all toggle off, because the selection
        // no longer matches "all duplicates".
        adapter!!.onItemSelectStateChangedListener = OnItemSelectStateChangedListener {
            rlSelector.isSelected = false
            refreshSelectUI()
        }
        rvList.layoutManager = LinearLayoutManager(activity)
        setResourceByIsNightMode(IsNightMode)

        tvMode.setOnClickListener {
            showQueryTypePopupWindow()
        }
        ivClose.setOnClickListener {
            finish()
        }
        // Toggles select-all: off clears every row's flag, on marks every article except the first
        // of each group, keeping one copy per group.
        rlSelector.setOnClickListener {
            rlSelector.isSelected = !rlSelector.isSelected
            if (!rlSelector.isSelected) {
                modelList.forEach {
                    for (i in 0 until it.size) {
                        it[i].setSelected(false)
                    }
                }
                adapter!!.notifyDataSetChanged()
                refreshSelectUI()
            } else {
                ClickStatUtil.stat("52-15-10")
                // Counting stops once MAX_SELECTED_COUNT rows are marked. For groups of sizes 3
                // and 2 it marks indices 1 and 2 of the first and index 1 of the second, giving 3;
                // with 150 duplicates it stops at the 100th and checkOutOf shows the limit tip.
                var selectedItemCount = 0
                for (j in modelList.indices) {
                    val modelSet = modelList[j]
                    for (i in 0 until modelSet.size) {
                        val model = modelSet[i]
                        // model and modelSet[i] are the same object, so the check below sees the
                        // flag just written.
                        modelSet[i].setSelected(i != 0)
                        if (model.isSelected()) {
                            selectedItemCount++
                        }
                        if (selectedItemCount == MAX_SELECTED_COUNT) {
                            adapter!!.notifyDataSetChanged()
                            refreshSelectUI()
                            checkOutOf()
                            return@setOnClickListener
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
                refreshSelectUI()
            }
        }
        tvDelete.setOnClickListener {
            onDeleteClicked()
        }

        // Loads the next page when the user scrolls downward and the bottom of the count row plus
        // list reaches the bottom of the viewport; e.g. count 100 px, list 2000 px and viewport
        // 1000 px trigger from scrollY 1100 onward.
        nsvContent.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (tvCount.height + rvList.height - scrollY - nsvContent.height <= 0) {
                if (oldScrollY < scrollY) {
                    getMoreData()
                }
            }
        }
        // Does nothing while still offline; otherwise it repeats whichever step failed, the status
        // check or the list fetch, based on initSuccess.
        btnTryRefresh.setOnClickListener {
            try {
                if (!NetworkManager.isConnection()) {
                    return@setOnClickListener
                }
                if (!result.initSuccess) {
                    initData()
                } else {
                    getDataList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The stop confirmation's left button closes the whole screen; the right button only
        // dismisses the dialog, leaving loading and polling running.
        tvLoadingStop.setOnClickListener {
            ClickStatUtil.stat("52-15-7")
            val choiceDialog = ChoiceDialog(activity)
            choiceDialog.setTitle("操作提示")
            choiceDialog.setContentText1("您确定要停止查找吗？")
            choiceDialog.setLeftText("停止").setTextColor(Color.parseColor("#212732"))
            choiceDialog.setRightText("继续").setTextColor(Color.parseColor("#11D16D"))
            choiceDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onLeftClick(checkBoxText: String?): Boolean {
                    finish()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onRightClick(checkBoxText: String?): Boolean {
                    return false
                }
            })
            choiceDialog.show()
            stopDialog = choiceDialog
        }
        tvNoDataClose.setOnClickListener {
            finish()
        }
        tvInitClose.setOnClickListener {
            finish()
        }
        tvDeleteSuccessClose.setOnClickListener {
            finish()
        }
    }

    /**
     * Sums size minus one over the loaded groups, i.e. every article select-all could mark, and
     * shows the 100-article limit tip when that exceeds MAX_SELECTED_COUNT. Groups of sizes 60 and
     * 50 give 59 + 49 = 108, so the tip appears.
     */
    private fun checkOutOf() {
        var selectedCount = 0
        try {
            modelList.forEach {
                selectedCount += (it.size - 1)
            }
            if (selectedCount > MAX_SELECTED_COUNT) {
                ChoiceDialog.showTishiDialog(
                    activity,
                    IsNightMode,
                    "操作提示",
                    "一次最多选中100篇文章，重复文章较多时可分多次删除",
                    "我知道了"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends the next page to modelList for the current queryType and page p. It is skipped while
     * any load runs, and also once an empty page has hidden the footer spinner, which marks the
     * end of the list.
     */
    private fun getMoreData() {
        try {
            if (isLoadingData) {
                return
            }
            if (pbFooter.visibility == View.GONE) {
                return
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // Unlike getDataList, the flag is raised here on the UI thread before dispatch, so a
            // second scroll event arriving before the worker starts is already rejected.
            isLoadingData = true
            llFooter.visibility = View.VISIBLE
            MyApplication.executeInThreadPool {
                try {
                    val urlDataJson = RequestServerUtil.GetDataString(
                        "/ajax/article.ashx?${CommClass.urlparam}&op=getrepeatart&dn=20&p=${p}&type=${queryType}",
                        true
                    )
                    if (TextUtils.isEmpty(urlDataJson) || urlDataJson == "-2000") {
                        runOnUiThread {
                            llFooter.visibility = View.INVISIBLE
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        val json = JSONObject(urlDataJson)
                        val status = json.getInt("status")
                        if (status == 1) {
                            val typeRef =
                                object : TypeReference<ArrayList<ArrayList<ArticleClearModel>>>() {}
                            val moreDataList: ArrayList<ArrayList<ArticleClearModel>> =
                                JSON.parseObject(json.getString("items"), typeRef)
                            // p advances only for a non-empty page, so after the last page further
                            // requests keep asking for the same page number.
                            if (moreDataList.size > 0) {
                                p++
                            }
                            runOnUiThread {
                                // Hiding the spinner makes the visibility check above reject every
                                // later scroll until reloadDataList shows it again.
                                if (moreDataList.size == 0) {
                                    pbFooter.visibility = View.GONE
                                    tvFooter.text = "已无更多数据"
                                    llFooter.visibility = View.VISIBLE
                                } else {
                                    modelList.addAll(moreDataList)
                                    adapter!!.notifyDataSetChanged()
                                    rlSelector.isSelected = false
                                    refreshSelectUI()
                                    llFooter.visibility = View.INVISIBLE
                                }
                            }
                        } else {
                            runOnUiThread {
                                llFooter.visibility = View.INVISIBLE
                                // Status -100 shows the network tip and 10001 shows the server's
                                // URL-decoded message; any other status just hides the footer
                                // without a message.
                                when (status) {
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }

                                    10001 -> {
                                        ShowTiShi(
                                            Uri.decode(json.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    isLoadingData = false
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Asks for confirmation with the adapter's selected count before deleting; the right-hand
     * "confirm delete" button runs deleteArticle and nothing is sent when no article is selected.
     */
    private fun onDeleteClicked() {
        try {
            val selectedCount = adapter!!.getSelectedCount()
            if (selectedCount > 0) {
                val choiceDialog = ChoiceDialog(activity)
                choiceDialog.setTitle("操作提示")
                choiceDialog.setContentText1("确定删除${selectedCount}篇疑似重复文章吗？")
                choiceDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                    override fun onLeftClick(checkBoxText: String?): Boolean {
                        return false
                    }

                    override fun onCentreClick(): Boolean {
                        return false
                    }

                    override fun onRightClick(checkBoxText: String?): Boolean {
                        deleteArticle()
                        return false
                    }
                })
                choiceDialog.setLeftText("取消").setTextColor("#212732".toColorInt())
                choiceDialog.setRightText("确定删除").setTextColor("#FF3B30".toColorInt())
                choiceDialog.show()
            } else {
                ShowTiShi("请选择要删除的文章", DEFAULT_SHOW_TIME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the IDs of all selected articles in one request, then on success removes them from the
     * local database and caches and reloads page one without leaving the list screen.
     */
    private fun deleteArticle() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // Builds a comma-joined ID list, e.g. selected IDs 12 and 34 give "12,34," and the
            // trailing comma is trimmed below.
            val buffer = StringBuffer()
            modelList.forEach {
                for (i in 0 until it.size) {
                    if (it[i].isSelected()) {
                        buffer.append(it[i].getArticleID())
                        buffer.append(",")
                    }
                }
            }
            if (buffer.isEmpty()) {
                return
            }
            if (buffer.toString().endsWith(",")) {
                buffer.deleteCharAt(buffer.length - 1)
            }
            // Any earlier progress dialog is dismissed before a new one replaces the reference, so
            // only the current one is left shown.
            myProgressDialog?.dismiss()
            myProgressDialog = MyProgressDialog(activity)
            myProgressDialog?.setContents("正在删除", "删除失败", "删除成功")
            myProgressDialog?.show()
            MyApplication.executeInThreadPool {
                try {
                    val urlDataJson = RequestServerUtil.GetDataString(
                        "/Ajax/article.ashx?${CommClass.urlparam}&op=del&aid=" + buffer,
                        true
                    )
                    if (!TextUtils.isEmpty(urlDataJson) && urlDataJson != "-2000") {
                        val json = JSONObject(urlDataJson)
                        when(val status = json.getInt("status")){
                            // Both 1 and -2 are handled as success; local cleanup uses the
                            // server's successArtID list rather than the IDs that were sent.
                            1, -2 -> {
                                var successArtId = json.getString("successArtID")
                                if (!TextUtils.isEmpty(successArtId)) {
                                    if (successArtId.endsWith(",")) {
                                        successArtId = successArtId.substring(
                                            0,
                                            successArtId.length - 1
                                        )
                                    }
                                }
                                val sArtId = successArtId
                                // Cache cleanup runs on its own pool task so the UI switch below
                                // does not wait for it.
                                MyApplication.executeInThreadPool {
                                    CacheUtility.deleteArtFromDBAndCache(sArtId)
                                    CacheUtility.DeleteMyDownCacheByArtID(sArtId)
                                    CacheUtility.deleteArtFromCrawLingFinish(sArtId)
                                    CacheUtility.deleteArtFromReadHistory(sArtId)
                                }
                                runOnUiThread {
                                    myProgressDialog?.setState(MyProgressDialog.STATE.success)
                                    // Reloading with afterDelete keeps the current list on screen,
                                    // skips the tip dialog and shows the delete-success state if
                                    // nothing remains.
                                    reloadDataList(true)
                                }
                            }

                            else -> {
                                runOnUiThread {
                                    myProgressDialog?.dismiss()
                                    when (status) {
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }

                                        -1 -> {
                                            ShowTiShi("删除失败", DEFAULT_SHOW_TIME)
                                        }

                                        -3 -> {
                                            ChoiceDialog.showTishiDialog(
                                                activity,
                                                IsNightMode,
                                                "操作提示",
                                                "该文章正在网页端进行修改，请稍候再试或在网页端操作",
                                                "我知道了"
                                            )
                                        }

                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(json.optString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            myProgressDialog?.dismiss()
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the adapter's selected count and dims the delete button to half opacity while nothing
     * is selected.
     */
    private fun refreshSelectUI() {
        try {
            val selectedCount = adapter!!.getSelectedCount()
            tvSelectorTip.text = "（已选 ${selectedCount} 篇）"
            if (selectedCount > 0) {
                tvDelete.alpha = 1f
            } else {
                tvDelete.alpha = 0.5f
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Opens the match-type menu anchored at vPopupLocation. It is ignored during loading or before
     * init succeeds, and picking an entry that is already current does nothing.
     */
    private fun showQueryTypePopupWindow() {
        try {
            if (isLoadingData) {
                return
            }
            if (!result.initSuccess) {
                return
            }
            // This local list of menu entries is separate from the modelList field that holds
            // article groups.
            val modelList = ArrayList<ExtensibleShadowPopupWindow.PopupWindowModel>()
            val model1 = ExtensibleShadowPopupWindow.PopupWindowModel()
            modelList.add(model1)
            model1.setTitle("正文相同")
            // The current query type's entry is drawn locked in the highlight colour.
            if (queryType == 1) {
                model1.setLockColor(true, Color.parseColor("#11D16D"))
            }
            // Each entry re-checks the guards because loading may start while the popup is open; a
            // change resets paging through reloadDataList.
            model1.setOnClickListener {
                if (queryType == 1) {
                    return@setOnClickListener
                }
                if (isLoadingData) {
                    return@setOnClickListener
                }
                if (!result.initSuccess) {
                    return@setOnClickListener
                }
                queryType = 1
                updateQueryType()
                reloadDataList()
                ClickStatUtil.stat("52-15-8")
            }
            val model2 = ExtensibleShadowPopupWindow.PopupWindowModel()
            modelList.add(model2)
            model2.setTitle("标题+正文相同")
            if (queryType == 2) {
                model2.setLockColor(true, Color.parseColor("#11D16D"))
            }
            model2.setOnClickListener {
                if (queryType == 2) {
                    return@setOnClickListener
                }
                if (isLoadingData) {
                    return@setOnClickListener
                }
                if (!result.initSuccess) {
                    return@setOnClickListener
                }
                queryType = 2
                updateQueryType()
                reloadDataList()
                ClickStatUtil.stat("52-15-9")
            }
            val extensibleShadowPopupWindow = ExtensibleShadowPopupWindow(
                activity,
                modelList,
                ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP
            )
            extensibleShadowPopupWindow.setHideIcon(true)
            // Shifts the popup up by 11 dp converted to pixels for the current screen density.
            extensibleShadowPopupWindow.setVerticalDeviation(
                DensityUtil.dip2px(
                    activity,
                    -11f
                )
            )
            extensibleShadowPopupWindow.showPopupWindow(vPopupLocation)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Resets paging and the Result holder and then fetches page one; page, footer and data are
     * reset first so getDataList and dealResult start from an empty result.
     */
    private fun reloadDataList(afterDelete: Boolean = false) {
        try {
            result.totalNum = 0
            result.data = null
            // GONE hides the footer, and the spinner is made visible again so getMoreData is
            // allowed once the new page arrives.
            llFooter.visibility = View.GONE
            pbFooter.visibility = View.VISIBLE
            tvFooter.text = "正在加载，请稍候..."
            p = 1
            // After a delete the old rows stay in modelList until showData replaces them, so the
            // list does not flash empty behind the progress dialog.
            if (!afterDelete) {
                modelList.clear()
                adapter?.notifyDataSetChanged()
                refreshSelectUI()
            }
            getDataList(afterDelete)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Maps queryType 1 or 2 to the mode label text; any other value leaves the label unchanged.
     */
    private fun updateQueryType() {
        try {
            when (queryType) {
                1 -> {
                    tvMode.text = "正文相同"
                }

                2 -> {
                    tvMode.text = "标题+正文相同"
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * "0" selects the day drawables and colours; every other value, null included, selects the
     * night set. The adapter is notified afterwards so its rows redraw in the new theme.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if (isNightMode == "0") {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivMode.setColorFilter("#8b919b".toColorInt())
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvMode.setTextColor(resources.getColor(R.color.text_tit))
                tvSelector.setTextColor(resources.getColor(R.color.text_tit))
                tvSelectorTip.setTextColor(resources.getColor(R.color.text_tip))
                ivSelector.setImageResource(R.drawable.selector_recharge)
                clContainer.setBackgroundResource(R.color.color_container_bg)
                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvNoDataClose.setBackgroundResource(R.drawable.shape_f8_5)
                tvInitTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvInitTip.setTextColor(resources.getColor(R.color.text_tip))
                tvInitClose.setBackgroundResource(R.drawable.shape_f8_5)
                tvLoadingTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvLoadingTip.setTextColor(resources.getColor(R.color.text_tip))
                tvLoadingStop.setBackgroundResource(R.drawable.shape_f8_5)
                ivLoading.setImageResource(R.drawable.ic_loading)
                tvDeleteSuccessTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvDeleteSuccessClose.setBackgroundResource(R.drawable.shape_f8_5)
                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg)
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)
                clBottom.setBackgroundResource(R.drawable.shape_bottom_bg)
            } else {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivMode.setColorFilter("#8b919b".toColorInt())
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvMode.setTextColor(resources.getColor(R.color.text_tit_night))
                tvSelector.setTextColor(resources.getColor(R.color.text_tit_night))
                tvSelectorTip.setTextColor(resources.getColor(R.color.text_tip_night))
                ivSelector.setImageResource(R.drawable.selector_recharge_1)
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvNoDataClose.setBackgroundResource(R.drawable.shape_bg_29_5)
                tvInitTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvInitTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvInitClose.setBackgroundResource(R.drawable.shape_bg_29_5)
                tvLoadingTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvLoadingTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvLoadingStop.setBackgroundResource(R.drawable.shape_bg_29_5)
                ivLoading.setImageResource(R.drawable.ic_loading_1)
                tvDeleteSuccessTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvDeleteSuccessClose.setBackgroundResource(R.drawable.shape_bg_29_5)
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
                clBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1)
            }
            adapter?.notifyDataSetChanged()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the loading screen and checks the scan status right away and then every 10 seconds
     * until the server reports it ready, at which point it stops the timer and loads the list.
     */
    private fun pollingInitResult() {
        try {
            showUI(-3)
            // Cancelling first keeps a repeated call from leaving two timers polling.
            timer?.cancel()
            // The isLoading flag lives on the task so a tick that fires while the previous request
            // is still running is skipped rather than overlapping it.
            val timerTask = object : TimerTask() {
                @Volatile
                var isLoading = false
                override fun run() {
                    if (isLoading) {
                        return
                    }
                    if (!NetworkManager.isConnection()) {
                        return
                    }
                    isLoading = true
                    MyApplication.executeInThreadPool {
                        try {
                            try {
                                val urlDataJson = RequestServerUtil.GetDataString(
                            "/ajax/article.ashx?${CommClass.urlparam}&op=getrepeatartinitstatus",
                            true
                        )
                        if (!TextUtils.isEmpty(urlDataJson) && urlDataJson != "-2000") {
                            val json = JSONObject(urlDataJson)
                            if (json.getInt("status") == 1) {
                                val isInit = json.getInt("isinit") == 1
                                if (isInit) {
                                    runOnUiThread {
                                        result.initSuccess = true
                                        // Inside this lambda this is the enclosing TimerTask; the
                                        // timer is cancelled as well so the polling thread ends.
                                        this.cancel()
                                        timer?.cancel()
                                        getDataList()
                                    }
                                }
                            }
                        }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }finally {
                            // The flag is cleared on the UI thread after every attempt, successful
                            // or not, so the next tick can try again.
                            runOnUiThread {
                                isLoading = false
                            }
                        }

                    }
                }
            }
            // Period 10000 ms with zero initial delay, so the first check happens immediately.
            timer = Timer()
            timer!!.schedule(
                timerTask,
                0,
                10000
            )
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    companion object {
        /**
         * Upper limit on how many articles select-all marks in one pass; checkOutOf compares the
         * loaded duplicates against it.
         */
        const val MAX_SELECTED_COUNT = 100
    }

    override fun getStatCode(): String {
        return "a49-p1"
    }

    /**
     * Stops polling and the spinner so neither keeps running after the screen closes.
     */
    override fun onDestroy() {
        timer?.cancel()
        rotateAnimation.cancel()
        super.onDestroy()
    }
}
