/*
 * Loads the user's folder list from the server, works out which folders count as empty, and shows
 * them as an expandable tree so they can be deleted one by one or all at once. The flow starts in
 * onCreate, which calls initView and then getDataList. getDataList fetches the list on a pool
 * thread, builds a parent-to-children map and an empty count, then hands a Result to dealResult on
 * the UI thread. dealResult picks one of five panels through showUI, and showData turns the map
 * into sorted tree rows that checkOpenEmptyItem expands. Both delete paths post to the server,
 * re-sync the folders and call reloadDataList, which runs the same load again without showing the
 * loading panel.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.FolderClearAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.model.FolderTreeListContentInfo
import com.obvetro.client.util.ArticleCategoryComparator
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.FolderTreeProvider
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.SyncMyFolderUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.google.android.material.appbar.AppBarLayout

import java.util.Collections

import org.json.JSONObject

class FolderClearActivity : ActivityBase() {
    /**
     * Every view is looked up lazily on first access, so none may be touched before setContentView
     * in initView; setResourceByIsNightMode is called only after that point for this reason.
     */
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container) }
    private val rlHead:RelativeLayout by lazy { findViewById(R.id.RelHead) }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.imgHeadBack) }
    private val tvTitle:TextView by lazy { findViewById(R.id.txtHeadTitle) }

    /**
     * The loading panel, shown by showUI(-2) while the list is being fetched.
     */
    private val clLoading: ConstraintLayout by lazy { findViewById(R.id.cl_loading) }
    private val ivLoading: AppCompatImageView by lazy { findViewById(R.id.iv_loading) }
    private val tvLoadingTitle: TextView by lazy { findViewById(R.id.tv_loading_title) }
    /**
     * The stop button on the loading panel; its click listener opens a confirmation dialog that
     * can close the activity.
     */
    internal val tvLoadingStop: TextView by lazy { findViewById(R.id.tv_loading_stop) }

    /**
     * The panel shown by showUI(-3) when a normal load finds no empty folder.
     */
    private val clNoData: ConstraintLayout by lazy { findViewById(R.id.cl_no_data) }
    private val ivNoData: AppCompatImageView by lazy { findViewById(R.id.iv_no_data) }
    private val tvNoDataTitle: TextView by lazy { findViewById(R.id.tv_no_data_title) }
    private val tvNoDataClose: TextView by lazy { findViewById(R.id.tv_no_data_close) }

    /**
     * The panel shown by showUI(-4) when a reload that follows a delete finds no empty folder
     * left.
     */
    private val clDeleteSuccess: ConstraintLayout by lazy { findViewById(R.id.cl_delete_success) }
    private val ivDeleteSuccess: AppCompatImageView by lazy { findViewById(R.id.iv_delete_success) }
    private val tvDeleteSuccessTitle: TextView by lazy { findViewById(R.id.tv_delete_success_title) }
    private val tvDeleteSuccessClose: TextView by lazy { findViewById(R.id.tv_delete_success_close) }

    /**
     * The panel shown by showUI(1), holding the count header, the folder tree and the bottom
     * delete bar.
     */
    private val clContent: ConstraintLayout by lazy { findViewById(R.id.cl_content) }
    private val nsvContent: CoordinatorLayout by lazy { findViewById(R.id.nsv_content) }
    private val ablHead: AppBarLayout by lazy { findViewById(R.id.abl_head) }
    private val tvCount: TextView by lazy { findViewById(R.id.tv_count) }
    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }

    /**
     * The bottom bar with the delete-all and delete-selected buttons, recoloured by the night-mode
     * switch.
     */
    private val clBottom:ConstraintLayout by lazy { findViewById(R.id.cl_bottom) }
    private val tvDeleteAll: TextView by lazy { findViewById(R.id.tv_delete_all) }
    private val tvDelete: TextView by lazy { findViewById(R.id.tv_delete) }

    /**
     * The retry panel, shown by showUI(-1) when the device is offline or a load fails or returns a
     * non-1 status.
     */
    private val layoutRelRefresh:RelativeLayout by lazy { findViewById(R.id.layoutRelRefresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.imgTryRefresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txtTryRefresh) }
    private val btnTryRefresh by lazy { findViewById<Button>(R.id.btnTryRefresh) }

    /**
     * The visible rows of the folder tree, handed to the adapter's constructor and read by it. It
     * holds the sorted top-level nodes plus any children inserted after an expanded parent. Every
     * change here needs an adapter notify call.
     */
    private val modelList = ArrayList<FolderTreeListContentInfo>()
    /**
     * Created in initView only when the activity does not finish early, which is why every use
     * goes through a safe call.
     */
    private var adapter: FolderClearAdapter? =null
    /**
     * The progress dialog for the current delete request. deleteFolder replaces it, and resetView
     * dismisses it whenever a new panel is shown.
     */
    private var myProgressDialog:MyProgressDialog?  = null
    /**
     * The most recent stop-confirmation dialog. showUI and the load-failure paths dismiss it so it
     * does not stay open over the new result.
     */
    private var stopDialog:ChoiceDialog? = null
    /**
     * Spins about the image centre (0.5 of its own width and height) one full turn every 1200 ms,
     * with no end. The linear interpolator keeps the speed constant, and fillAfter keeps the final
     * frame.
     */
    private val rotateAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        fillAfter = true
        duration = 1_200L
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }
    /**
     * The outcome of the last load. It is null before the first reply. dealResult fetches again
     * while it is null, and reloadDataList clears its fields in place.
     */
    private var result:Result? = null
    /**
     * initView may call finish() when userID is "0". The isFinishing check then skips the network
     * load for an activity that is already closing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            initView()
            if (!isFinishing) {
                initData()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initData() {
        getDataList()
    }

    /**
     * Either closes at once for userID "0", or inflates the layout and wires every listener. The
     * final refreshSelectUI call dims the delete button because nothing is selected yet.
     */
    private fun initView() {
        if (userID == "0") {
            finish()
        } else {
            setContentView(R.layout.layout_folder_clear)
            initBaseUI()
            adapter = FolderClearAdapter(
                modelList,
                activity
            )
            rvList.adapter = adapter
            // Each selection change inside the adapter re-evaluates whether the delete button
            // looks enabled.
            adapter?.setOnItemSelectStateChangedListener(object :FolderClearAdapter.OnItemSelectStateChangedListener{
                override fun onItemStateChanged() {
                    refreshSelectUI()
                }
            })
            rvList.layoutManager = LinearLayoutManager(activity)
            setResourceByIsNightMode(IsNightMode)
            ivClose.setOnClickListener {
                finish()
            }
            tvDelete.setOnClickListener {
                onDeleteClicked()
            }
            tvDeleteAll.setOnClickListener {
                onDeleteAllClicked()
            }
            // While offline the retry button does nothing. Otherwise it reruns the full load,
            // which first switches to the loading panel.
            btnTryRefresh.setOnClickListener {
                try {
                    if (!NetworkManager.isConnection()) {
                        return@setOnClickListener
                    }
                    initData()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // Asks before leaving the loading screen. Only the left "停止" button acts: it closes
            // the activity after a 500 ms delay posted on the stop view. The right button just
            // closes the dialog.
            tvLoadingStop.setOnClickListener {
                try {
                    ClickStatUtil.stat("52-15-17")
                    val choiceDialog = ChoiceDialog(activity)
                    choiceDialog
                        .setTitle("操作提示")
                    choiceDialog
                        .setContentText1("您确定要停止查找吗？")
                    choiceDialog
                        .setLeftText("停止")
                        .setTextColor(Color.parseColor("#212732"))
                    choiceDialog
                        .setRightText("继续")
                        .setTextColor(Color.parseColor("#11D16D"))
                    choiceDialog
                        .setOnChoiceDialogClickListener(object :OnChoiceDialogClickListener{
                            override fun onLeftClick(content: String): Boolean {
                                tvLoadingStop.postDelayed({
                                    finish()
                                },500L)
                                return false
                            }

                            override fun onCentreClick(): Boolean =false

                            override fun onRightClick(content: String): Boolean =false

                        })
                    choiceDialog.show()
                    // The dialog is kept so that showUI and the failure paths can dismiss it once
                    // the load finishes.
                    stopDialog = choiceDialog
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            tvNoDataClose.setOnClickListener {
                finish()
            }

            tvDeleteSuccessClose.setOnClickListener {
                finish()
            }
            refreshSelectUI()
        }
    }

    /**
     * Confirms a delete of every empty folder. The message embeds result's emptyNum from the last
     * load; for example, 3 gives "3个空文件夹一键删除后无法恢复". Only the right "确定删除" button goes on to
     * deleteEmptyCategory.
     */
    private fun onDeleteAllClicked() {
        try {
            ClickStatUtil.stat("52-15-18")
            val choiceDialog = ChoiceDialog(activity)
            choiceDialog
                .setTitle("操作提示")
            choiceDialog
                .setContentText1("${result?.emptyNum}个空文件夹一键删除后无法恢复")
            choiceDialog.setLeftText("取消").setTextColor(-0xded8ce)
            choiceDialog.setRightText("确定删除").setTextColor(-0xc4d0)
            choiceDialog
                .setOnChoiceDialogClickListener(object :OnChoiceDialogClickListener{
                    override fun onRightClick(content: String): Boolean {
                        deleteEmptyCategory()
                        return false
                    }

                    override fun onCentreClick(): Boolean =false

                    override fun onLeftClick(content: String): Boolean =false

                })
            choiceDialog.show()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends the IDs of all empty folders in the tree to the server in one request. On success it
     * re-syncs the folders and reloads, which ends on either the success panel or the list of
     * remaining empty folders.
     */
    private fun deleteEmptyCategory() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val finaList = ArrayList<FolderTreeListContentInfo>()
            // Flattens the tree rooted in modelList into finaList, so the empty-flag check covers
            // more than the rows that are currently visible.
            FolderTreeProvider.getListFromTree(modelList, finaList)
            val stringBuffer = StringBuffer()
            // Joins the CIDs flagged empty with commas and then drops the last comma; CIDs 12 and
            // 40 become "12,40".
            finaList.forEach {
                if (it.getIsEmpty() == 1) {
                    stringBuffer
                        .append(it.getCID())
                        .append(",")
                }
            }
            val str = stringBuffer.toString()
            if (str.endsWith(",")) {
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
            }
            // The dialog stays open on success. The reload later reaches showUI, whose resetView
            // dismisses it. Every failure branch below dismisses it directly.
            myProgressDialog = MyProgressDialog(activity as Activity?)
            myProgressDialog?.setContents("正在删除", "", "删除成功")
            myProgressDialog?.show()

            MyApplication.executeInThreadPool {
                try {
                    val urlParams =
                        "/ajax/Category.ashx?" + CommClass.urlparam + "&op=deleteallempty"
                    // Here the IDs travel in the POST body as deletecategoryid, whereas
                    // deleteFolder puts them in the URL query.
                    val postParams = "deletecategoryid=$stringBuffer"
                    val dataString = RequestServerUtil.GetDataString(
                        urlParams, postParams, true
                    )
                    // An empty reply or the string "-2000" from GetDataString is treated the same
                    // as a network failure.
                    if (TextUtils.isEmpty(dataString) || dataString == "-2000") {
                        runOnUiThread {
                            myProgressDialog?.dismiss()
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        val jsonObject = JSONObject(dataString)
                        // getInt throws when "status" is missing or not a number. The outer catch
                        // then dismisses the dialog and shows the network tip.
                        val status = jsonObject.getInt("status")
                        runOnUiThread {
                            try {
                                // A status of 1 re-syncs the local folder data and reloads. 10001
                                // shows the server's URL-decoded message. -100 and every other
                                // status show the generic network tip.
                                when (status) {
                                    1 -> {
                                        // In this path the sync runs on the UI thread, inside the
                                        // runOnUiThread block; deleteFolder calls it on the worker
                                        // thread instead.
                                        SyncMyFolderUtil().SyncMyFolder(userID)
                                        reloadDataList()
                                    }
                                    -100 -> {
                                        myProgressDialog?.dismiss()
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        myProgressDialog?.dismiss()
                                        ShowTiShi(Uri.decode(jsonObject.getString("message")), DEFAULT_SHOW_TIME)
                                    }
                                    else -> {
                                        myProgressDialog?.dismiss()
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    runOnUiThread {
                        myProgressDialog?.dismiss()
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Counts the selected rows in modelList and sets the delete button to full opacity when at
     * least one is selected, or 0.5 when none is. The button still receives clicks either way.
     */
    private fun refreshSelectUI() {
        try {
            var num = 0
            modelList.forEach {
                if (it.isSelected) {
                    num++
                }
            }
            if (num > 0) {
                tvDelete.alpha = 1f
            } else {
                tvDelete.alpha = 0.5f
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * With at least one selected row, this asks for confirmation before deleteFolder; the dialog
     * warns that subfolders go too. With none selected, it shows a tip asking the user to choose
     * folders.
     */
    private fun onDeleteClicked() {
        try {
            var num = 0
            modelList.forEach {
                if (it.isSelected) {
                    num++
                }
            }
            if (num > 0) {
                val choiceDialog = ChoiceDialog(activity)
                choiceDialog.setTitle("操作提示")
                choiceDialog.setContentText1("所选空文件夹及其子文件夹会一并删除，删除后无法恢复")
                choiceDialog
                    .setOnChoiceDialogClickListener(object :OnChoiceDialogClickListener{
                        override fun onRightClick(content: String): Boolean {
                            deleteFolder()
                            return false
                        }

                        override fun onCentreClick(): Boolean =false

                        override fun onLeftClick(content: String): Boolean =false

                    })
                choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                choiceDialog.setRightText("确定删除").setTextColor(Color.parseColor("#FF3B30"))
                choiceDialog.show()
            } else {
                ShowTiShi("请选择要删除的空文件夹", DEFAULT_SHOW_TIME)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Deletes the selected rows of modelList through a separate server operation. It returns
     * without a request when nothing is selected, and shows the network tip when offline.
     */
    private fun deleteFolder() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            val stringBuffer = StringBuffer()
            // Only rows present in modelList are read, so just the visible, selected rows are
            // sent; selected CIDs 5 and 9 become "5,9".
            modelList.forEach {
                if (it.isSelected) {
                    stringBuffer
                        .append(it.getCID())
                        .append(",")
                }
            }
            if (stringBuffer.isEmpty()) return
            val str = stringBuffer.toString()
            if (str.endsWith(",")) {
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
            }

            // Any earlier progress dialog is dismissed before a new one replaces it, so two are
            // never left open together.
            myProgressDialog?.dismiss()
            myProgressDialog = MyProgressDialog(activity as Activity?)
            myProgressDialog?.setContents("正在删除", "删除失败", "删除成功")
            myProgressDialog?.show()

            MyApplication.executeInThreadPool {
                try {
                    val urlParams =
                        "/Ajax/Category.ashx?" + CommClass.urlparam + "&op=deletenew&categoryID=$stringBuffer"
                    val dataString = RequestServerUtil.GetDataString(
                        urlParams, true
                    )
                    if (dataString == "-2000" || TextUtils.isEmpty(dataString)) {
                        runOnUiThread {
                            myProgressDialog?.dismiss()
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        val jsObj = JSONObject(dataString)
                        val status = jsObj.getInt("status")
                        // A status of 1 syncs on this worker thread, then on the UI thread marks
                        // the dialog as a success and reloads. Any other status dismisses the
                        // dialog. 10001 then shows the decoded server message; -1, -2, -4 and -100
                        // show the network tip; -3 shows a dialog saying the folder still holds
                        // articles. Any other status shows nothing more.
                        when (status) {
                            1 -> {
                                SyncMyFolderUtil().SyncMyFolder(userID)
                                runOnUiThread {
                                    myProgressDialog?.setState(MyProgressDialog.STATE.success)
                                    reloadDataList()
                                }
                            }
                            else -> {
                                runOnUiThread {
                                    myProgressDialog?.dismiss()
                                    when (status) {
                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(
                                                    jsObj.optString("message")
                                                ), DEFAULT_SHOW_TIME
                                            )
                                        }

                                        -1,
                                        -2,
                                        -4,
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }

                                        -3 -> {
                                            ChoiceDialog.showTishiDialog(
                                                activity,
                                                IsNightMode,
                                                "操作提示"
                                                ,
                                                "文件夹内含有文章，无法删除"
                                                ,
                                                "我知道了"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Clears the old result's fields in place instead of setting it to null. Passing true to
     * getDataList keeps the current panel on screen, with no loading panel, until the new reply
     * replaces result.
     */
    private fun reloadDataList() {
        try {
            result?.apply {
                status = 0
                emptyNum = 0
                message = null
                data = null
            }
            getDataList(true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * While offline this shows the retry panel and sends no request. Otherwise it shows the
     * loading panel, except after a delete. It fetches the folder list on a pool thread, builds
     * the parent map and the empty count, and posts a Result to dealResult on the UI thread.
     */
    private fun getDataList(isAfterDelete:Boolean = false) {
        try {
            if (!NetworkManager.isConnection()) {
                showUI(-1)
            }else {
                if (!isAfterDelete) {
                    showUI(-2)
                }
                MyApplication.executeInThreadPool {
                    try {
                        MLog.i("time1:" + System.currentTimeMillis())
                        // time1 marks the start of the request; it is used below to keep the
                        // loading screen up for a minimum time.
                        val time1 = System.currentTimeMillis()
                        val urlParams = StringBuffer("/ajax/category.ashx?")
                            .append(CommClass.urlparam)
                            .append("&op=testemptycategory")
                            .toString()
                        val dataString = RequestServerUtil.GetDataString(
                            urlParams, true
                        )
                        MLog.i("time2:" + System.currentTimeMillis())
                        // An empty or "-2000" reply becomes a Result with status -2000, which
                        // dealResult sends to the retry panel. The stop dialog is closed first.
                        if (TextUtils.isEmpty(dataString) || dataString == "-2000") {
                            runOnUiThread {
                                result = Result(0, -2000, null, null)
                                stopDialog?.dismiss()
                                dealResult()
                            }
                        } else {
                            val jRoot= JSONObject(dataString)
                            val status = jRoot.getInt("status")
                            when (status) {
                                1 -> {
                                    // Maps each parent FID to its child nodes in reply order;
                                    // items A and B under parent p and C under A give {p: [A, B],
                                    // A's CID: [C]}.
                                    val treeMap = HashMap<String,ArrayList<FolderTreeListContentInfo>>()
                                    val jItems = jRoot.getJSONArray("Items")
                                    val isHaveEmpty = jRoot.getInt("IsHaveEmpty")
                                    var emptyCount = 0
                                    val dataList = ArrayList<FolderTreeListContentInfo>()
                                    for (index in 0 until jItems.length()) {
                                        val fid:String
                                        val item = jItems.getJSONObject(index)
                                        // The node is added to dataList before its fields are
                                        // filled. fid is assigned inside apply so it can be used
                                        // for grouping below. Any missing key makes getString,
                                        // getLong or getInt throw, which routes the whole load to
                                        // the retry panel.
                                        val subList = FolderTreeListContentInfo().apply {
                                            dataList.add(this)
                                            setCID(item.getString("CategoryID"))
                                            setCategorytitle(item.getString("CName"))
                                            setArtNum(item.getString("ArtNum"))
                                            setStrIsDefault(item.getString("isdefault"))
                                            setStrIsLocked(item.getString("Islocked"))
                                            setStrIsVisible(item.getString("IsVisible"))
                                            setStrIsHaveChildren(item.getString("IsHaveChildren"))
                                            setRankvalue(item.getLong("rankvalue"))
                                            setIsEmpty(item.getInt("isempty"))
                                            fid = item.getString("FID")
                                        }
                                        if (treeMap.containsKey(fid)){
                                            treeMap[fid]?.add(subList)
                                        }else {
                                            val temList = ArrayList<FolderTreeListContentInfo>()
                                            temList.add(subList)
                                            treeMap[fid] = temList
                                        }
                                    }
                                    // 得出初始的空文件夹数量
                                    if (isHaveEmpty == 1) {
                                        // When IsHaveEmpty is not 1, emptyCount stays 0 and the
                                        // user sees the no-data panel. Otherwise each folder
                                        // flagged empty is counted, then checked against the
                                        // category IDs that hold articles not yet uploaded. For
                                        // example, if empty folder 7 has child 9 and 9 is on that
                                        // list, the count goes back down by one. Folder 7's flag
                                        // is then set to 0, so it is neither listed as empty nor
                                        // sent by delete-all.
                                        val artNumCategoryIdList = CacheMylibraryController().unUploadArticleCategoryList
                                        dataList.forEach {
                                            if (it.getIsEmpty() == 1) {
                                                // 0不是空文件夹，1是空文件夹
                                                emptyCount += 1
                                                if (artNumCategoryIdList.isNotEmpty()) {
                                                    val allChildList = ArrayList<FolderTreeListContentInfo>()
                                                    allChildList.add(it)
                                                    val cid = it.getCID()
                                                    // Collects every descendant of the folder through
                                                    // treeMap, so an unuploaded article at any depth
                                                    // below it keeps the folder from counting as empty.
                                                    findAllChildren(cid, treeMap, allChildList)
                                                    var isHaveUnUploadedFile = false
                                                    for (child in allChildList) {
                                                        val ccId = child.getCID()
                                                        // CIDs are expected to parse as Int. A non-numeric
                                                        // CID throws here, and the worker's catch routes it
                                                        // to the retry screen.
                                                        if (artNumCategoryIdList.contains(ccId.toInt())) {
                                                            isHaveUnUploadedFile = true
                                                            break
                                                        }
                                                    }
                                                    if (isHaveUnUploadedFile) {
                                                        emptyCount -= 1
                                                        it.setIsEmpty(0)
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    MLog.i("time3:" + System.currentTimeMillis())
                                    // Pads a successful load to about two seconds. If 600 ms have
                                    // passed, the thread sleeps for 1400 ms. At 0 ms, or at 2000
                                    // ms or more, there is no sleep. This also applies to reloads
                                    // after a delete.
                                    val timeDif = System.currentTimeMillis() - time1
                                    if (timeDif in 1..1999){
                                        Thread.sleep(2000 - timeDif)
                                    }

                                    runOnUiThread {
                                        try {
                                            // result is assigned before dealResult, because
                                            // showUI(1) reads emptyNum from it and showData reads
                                            // the map from it.
                                            result = Result(emptyCount, status, null, treeMap)
                                            dealResult(isAfterDelete)
                                        }catch (e:Exception){
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                else -> {
                                    runOnUiThread {
                                        try {
                                            // A non-1 server status keeps the decoded message but
                                            // carries no data. dealResult then shows the retry
                                            // panel.
                                            result = Result(
                                                0,
                                                status,
                                                Uri.decode(jRoot.optString("message")),
                                                null
                                            )
                                            dealResult()
                                        }catch (e:Exception){
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }catch (e:Exception){
                        // JSON errors and the CID parse failure land here, producing the same
                        // -2000 result and retry panel as an empty reply.
                        e.printStackTrace()
                        runOnUiThread {
                            result = Result(0, -2000, null, null)
                            stopDialog?.dismiss()
                            dealResult()
                        }
                    }

                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * A null result starts a new fetch. A status of 1 with no empty folders shows the
     * delete-success panel after a delete, or the no-data panel otherwise. A status of 1 with
     * empty folders shows the list and, on a normal load, a one-time tip. Any other status shows
     * the retry panel.
     */
    private fun dealResult(isAfterDelete: Boolean = false) {
        if (result == null) {
            getDataList()
        }else {
            when(result?.status) {
                1 -> {
                    when {
                        result?.emptyNum ==  0 -> {
                            // 无空文件夹
                            if (isAfterDelete) {
                                showUI(-4)
                            } else {
                                showUI(-3)
                            }
                        }
                        else -> {
                            showUI(1)
                            showData()
                            // The tip appears only while the "emptyCategoryTip" setting is empty,
                            // and never after a delete.
                            if (TextUtils.isEmpty(sh.ReadItem("emptyCategoryTip")) && !isAfterDelete) {
                                val dChoiceDialog = ChoiceDialog(activity)
                                dChoiceDialog
                                    .setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {

                                        override fun onLeftClick(content: String): Boolean {

                                            return false
                                        }

                                        // Pressing "我知道了" with the "以后不再提示" box ticked stores "1"
                                        // under emptyCategoryTip, which stops the tip from
                                        // appearing on later loads.
                                        override fun onCentreClick(): Boolean {
                                            if (dChoiceDialog.isCheckBoxSelected) {
                                                SettingHelper.getInstance().WriteItem("emptyCategoryTip", "1")
                                            }
                                            return false
                                        }

                                        override fun onRightClick(content: String): Boolean {

                                            return false
                                        }


                                    })
                                dChoiceDialog.setTitle("查找完成")
                                dChoiceDialog.setContentText1("文件夹及其子文件夹下均没有文章，会被判定为“空文件夹”并标红显示！")
                                dChoiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
                                dChoiceDialog.setCentreText("我知道了").setTextColor(-0xf252af)
                                dChoiceDialog.setCheckBoxText("以后不再提示")
                                dChoiceDialog.show()
                            }
                        }
                    }
                }
                else -> showUI(-1)
            }
        }
    }

    /**
     * The list is emptied and the adapter notified first, so old rows disappear while the new tree
     * is built on a pool thread. result's data is non-null here because dealResult only reaches
     * this for a status-1 result that carries the map.
     */
    private fun showData() {
        try {
            modelList.clear()
            adapter?.notifyDataSetChanged()
            MyApplication.executeInThreadPool {
                try {
                    val treeList = FolderTreeProvider(activity)
                        .getCategoryTreeNodes(result!!.data)
                    // Sorts the tree nodes with ArticleCategoryComparator before they become rows.
                    Collections.sort(treeList, ArticleCategoryComparator(true))
                    runOnUiThread {
                        try {
                            modelList.addAll(treeList)
                            adapter?.notifyDataSetChanged()
                            checkOpenEmptyItem()
                            refreshSelectUI()

                            // Setting the app bar behavior's offset to 0 puts the collapsing
                            // header back in its unscrolled position for the fresh list.
                            val behavior = (ablHead.layoutParams as CoordinatorLayout.LayoutParams).behavior
                            if (behavior is AppBarLayout.Behavior) {
                                behavior.topAndBottomOffset = 0
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Marks every ancestor of each empty folder as needing to unfold, then expands those ancestors
     * in modelList so the empty folders become visible rows. For example, with root R, child C and
     * empty grandchild E, R and C are marked; R expands and inserts C, then C expands and inserts
     * E.
     */
    private fun checkOpenEmptyItem(){
        try {
            val flatList = ArrayList<FolderTreeListContentInfo>()
            // The flattened list reaches nodes that are not yet rows, so ancestors of deeply
            // nested empty folders are marked too.
            FolderTreeProvider.getListFromTree(modelList, flatList)
            flatList.forEach {
                if (it.getIsEmpty() == 1) {
                    var folderTreeListContentInfo:FolderTreeListContentInfo? = it.getParent()
                    while (null != folderTreeListContentInfo) {
                        folderTreeListContentInfo.setNeedUnfold(true)
                        folderTreeListContentInfo = folderTreeListContentInfo.getParent()
                    }
                }
            }
            // The list grows while expanding, so walk it by index
            var index = 0
            while (index < modelList.size) {
                val item = modelList[index]
                index++
                if (item.getIsEmpty() == 1 && item.getParent() == null) continue
                if (item.isNeedUnfold() && !CommClass.isEmptyList(item.getChildNodes())) {
                    item.setExpanded(true)
                    // The children go directly after their parent's current position. The walk
                    // then reaches them, so marked children expand in the same pass.
                    modelList.addAll(modelList.indexOf(item) + 1, item.getChildNodes())
                }
            }
            adapter?.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Appends all descendants of cid to allChildList. It adds a folder's direct children first,
     * then recurses into each child in turn. It assumes the FID links form a tree; a folder that
     * ends up among its own descendants would recurse without end.
     */
    private fun findAllChildren(
        cid: String,
        treeMap: HashMap<String, ArrayList<FolderTreeListContentInfo>>,
        allChildList: ArrayList<FolderTreeListContentInfo>
    ) {
        val children = treeMap[cid]
        if (children == null || children.isEmpty()) return
        allChildList.addAll(children)
        children.forEach {
            val cid = it.getCID()
            findAllChildren(cid, treeMap, allChildList)
        }
    }

    /**
     * Hides all five panels and dismisses the progress dialog. When called from showUI it is
     * already on the UI thread, so runOnUiThread runs it at once, before the new panel is made
     * visible.
     */
    private fun resetView() {
        runOnUiThread {
            clLoading.visibility = View.GONE
            clNoData.visibility = View.GONE
            clDeleteSuccess.visibility = View.GONE
            layoutRelRefresh.visibility = View.GONE
            clContent.visibility = View.GONE
            myProgressDialog?.dismiss()
        }

    }

    /**
     * Shows exactly one panel. -1 is the retry panel, -2 the loading panel, -3 no data, -4 delete
     * success, and 1 the folder list. Any other value leaves everything hidden.
     */
    private fun showUI(state:Int) {
        runOnUiThread {
            try {
                resetView()
                stopDialog?.dismiss()
                when(state) {
                    -1 -> {
                        // 加载异常
                        layoutRelRefresh.visibility = View.VISIBLE
                    }
                    -2 -> {
                        // 加载中
                        clLoading.visibility = View.VISIBLE
                        // Cancelling and resetting first makes the spinner restart from 0° even if
                        // an earlier run is still going.
                        rotateAnimation.cancel()
                        rotateAnimation.reset()
                        ivLoading.startAnimation(rotateAnimation)
                    }
                    -3 -> {
                        // 没有空文件夹
                        clNoData.visibility = View.VISIBLE
                    }
                    -4 -> {
                        // 删除空文件夹成功
                        clDeleteSuccess.visibility = View.VISIBLE
                    }
                    1 -> {
                        // 有空文件夹
                        clContent.visibility = View.VISIBLE
                        // The header count comes from result, so result must already hold the new
                        // load when state 1 is shown.
                        tvCount.text = "查找到 ${result?.emptyNum} 个空文件夹"
                    }
                }

            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }

    /**
     * An IsNightMode of "0" selects the day resources; any other value, null included, selects the
     * night ones. The adapter is notified at the end so the list rows rebind too.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            if (IsNightMode == "0") {
                //白天
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))

                clContainer.setBackgroundResource(R.color.color_container_bg)

                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvNoDataClose.setBackgroundResource(R.drawable.shape_f8_5)

                tvLoadingTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvLoadingStop.setBackgroundResource(R.drawable.shape_f8_5)
                ivLoading.setImageResource(R.drawable.ic_loading)

                tvDeleteSuccessTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvDeleteSuccessClose.setBackgroundResource(R.drawable.shape_f8_5)

                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg)
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)

                clBottom.setBackgroundResource(R.drawable.shape_bottom_bg)
                tvDeleteAll.setTextColor(resources.getColor(R.color.text_tit))
            } else {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))

                clContainer.setBackgroundResource(R.color.color_container_bg_1)

                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvNoDataClose.setBackgroundResource(R.drawable.shape_bg_29_5)

                tvLoadingTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvLoadingStop.setBackgroundResource(R.drawable.shape_bg_29_5)
                ivLoading.setImageResource(R.drawable.ic_loading_1)

                tvDeleteSuccessTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvDeleteSuccessClose.setBackgroundResource(R.drawable.shape_bg_29_5)

                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg_1)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)

                clBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1)
                tvDeleteAll.setTextColor(resources.getColor(R.color.text_tit_night))
            }
            adapter?.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        // Stops the endlessly repeating spin before the activity is torn down.
        rotateAnimation.cancel()
        super.onDestroy()
    }

    override fun getStatCode(): String ="a49-p2"

    /**
     * One load outcome. status is 1 on success, -2000 for a local network or parse failure, or the
     * server's own status. data maps parent FIDs to their children. The fields are mutable so that
     * reloadDataList can clear them in place.
     */
    private class Result (
       var emptyNum:Int,
       var status:Int,
       var message:String?,
       var data:HashMap<String, ArrayList<FolderTreeListContentInfo>>?
    )
}
