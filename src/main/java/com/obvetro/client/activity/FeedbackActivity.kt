/*
 * Runs a chat-style feedback screen where the user and the service exchange text and image
 * messages, kept in one list that a RecyclerView shows. Most requests run on MyApplication's
 * thread pool, and changes to the list, adapter and views that follow a request are posted back
 * with runOnUiThread. The image upload goes through xUtils' asynchronous post instead. The
 * volatile loadingData flag keeps the first load, older-page refresh, sends and the ten-second
 * polling timer from overlapping, and checkLoadingData waits on it. A send runs sendDataBefore,
 * then sendContent (or uploadImage followed by sendContent), then getListAfterSend, then
 * checkWorkTime.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.FeedbackAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.FeedbackModel
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.RefreshButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Extends ActivityBase, which supplies sh, userID, UserCodeValue, IsNightMode, ShowTiShi,
 * initBaseUI and DEFAULT_SHOW_TIME; this class uses them without defining them.
 */
class FeedbackActivity : ActivityBase() {

    /**
     * Created in initData over the same list instance, so each change to list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private var adapter: FeedbackAdapter? = null
    /**
     * Loaded in initData from the settings key "feedback_id_" plus userID. Each status 1 response
     * replaces it with the returned connectid, which is then written back, and it is sent with
     * every feedback request. Before the first load it is null, and string templates render that
     * as "null".
     */
    private var connectId: String? = null

    /**
     * Set true before the first load, a pull refresh or a send starts, and cleared once its result
     * has been handled. It is Volatile so that checkLoadingData's polling thread sees writes made
     * on the UI thread. During a send it stays true across sendContent, uploadImage and
     * getListAfterSend, and those methods clear it.
     */
    @Volatile
    private var loadingData = false
    /**
     * Total message count reported by the server. Pull refresh is enabled only while list.size is
     * below it, and reaching it exactly sets noMoreData.
     */
    private var totalNum = 0
    /**
     * Ordered oldest first by itemID: older pages are inserted at index 0 and newer items are
     * appended. Items with itemID 0 or below, such as the local auto-reply, stay where they were
     * added.
     */
    private val list = ArrayList<FeedbackModel>()
    /**
     * Page size for the ot=1 requests (first load and pull refresh). The ot=0 requests for newer
     * items ask for 100.
     */
    private val dn = 10
    private val layoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Single timer that drives polling. It is started in initData after a successful first load
     * and cancelled in onDestroy.
     */
    private val timer = Timer()
    /**
     * Sorts ascending by itemID so each parsed batch matches the list's oldest-first order. For
     * example, ids 9, 4, 7 become 4, 7, 9.
     */
    private val comparator = Comparator<FeedbackModel> { o1, o2 ->
        o1.itemID - o2.itemID
    }

    /**
     * initView must run first, because it calls setContentView and initData looks up the views
     * that layout inflates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Registered in a property initializer, which runs at construction, since the Activity Result
     * API requires registration before the activity starts. Only the first path in the "imgs"
     * extra is used, matching the maxnum of 1 sent to the picker.
     */
    private val selectImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            try {
                val data = it.data
                if (it.resultCode == RESULT_OK && data != null) {
                    val datas = ArrayList<String>()
                    val imgs = data.getStringArrayListExtra("imgs")
                    if (!imgs.isNullOrEmpty()) {
                        datas.add(imgs[0])
                        // The copy, rotate and compress work runs on the pool, off the UI thread.
                        // If the source file is missing, the task ends without any message.
                        MyApplication.executeInThreadPool {
                            try {
                                val imagePath = datas[0]
                                val imageFile = File(imagePath)
                                if (!imageFile.exists()) {
                                    return@executeInThreadPool
                                }

                                // Copies the image to a new local path named from the current time
                                // in milliseconds. The picked original is never modified, and
                                // repeated picks get separate files.
                                val ArticleImagePath = LocalStorageUtil.getPath(
                                    System.currentTimeMillis().toString(),
                                    1, 1, ""
                                )
                                val bakfileArticleImagePath = File(ArticleImagePath)
                                LocalStorageUtil.copyfile(
                                    imageFile,
                                    bakfileArticleImagePath,
                                    true
                                )
                                // GIF files skip the rotate and compress helpers, so they are sent
                                // exactly as copied. Other images are processed on the copy before
                                // upload.
                                if (!ImageUtil.isGifFile(bakfileArticleImagePath)) {
                                    ImageUtil.rotate(ArticleImagePath)
                                    ImageUtil.compress(ArticleImagePath, 1280)
                                }

                                // Posted to the UI thread because sendDataBefore shows a dialog
                                // and touches views. The value 2 selects the image branch.
                                runOnUiThread {
                                    sendDataBefore(ArticleImagePath, 2)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Called from the timer thread every 10 seconds. It fetches items newer than the newest known
     * itemID (ot=0, up to 100) and appends them. Passing wait=false to checkLoadingData drops the
     * whole tick when a load or send is in progress, so ticks never queue up.
     */
    fun getNewDataTiming() {
        try {
            if (!NetworkManager.isConnection()) {
                return
            }

            checkLoadingData({
                if (!NetworkManager.isConnection()) {
                    return@checkLoadingData
                }

                // On an empty list getNewItemID would return -1, so ticks are skipped until
                // initData has loaded something.
                if (list.size == 0) {
                    return@checkLoadingData
                }

                // Read on the UI thread inside doNext, before the request moves to the pool.
                // Example: ids [-1, 12, 15] give 15, so the server is asked for items after 15.
                val itemID = getNewItemID()
                MyApplication.executeInThreadPool {
                    try {
                        val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                            getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                                    + "&op=getfeedbackdata"
                                    + "&ot=0"
                                    + "&dn=100"
                                    + "&itemid=$itemID"
                                    + "&connectid=$connectId", "", true
                        )

                        // An empty response or the literal "-2000" counts as a failed request here
                        // and in each string request in this class. A failed poll just waits for
                        // the next tick.
                        if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                            val json = JSONObject(strResult)
                            val status = json.getInt("status")
                            if (status == 1) {
                                totalNum = json.getInt("totalnum")
                                connectId = json.getString("connectid")
                                // Persisting the connectid lets a later opening of this screen,
                                // and checkFeedbackNewMessage, send the same conversation id.
                                sh.WriteItem("feedback_id_" + userID, connectId)

                                val result = JSON.parseArray(
                                    json.getString("items"),
                                    FeedbackModel::class.java
                                )

                                // Sorted on the pool thread before being handed to the UI thread,
                                // so addAll keeps the list's oldest-first order at its end.
                                Collections.sort(result, comparator)

                                runOnUiThread {
                                    try {
                                        if (result.size > 0) {
                                            list.addAll(result)
                                            // The server may return items already in the list.
                                            // deleteRepeatData drops the later copies by itemID.
                                            deleteRepeatData()
                                            adapter?.notifyDataSetChanged()
                                            // When the adapter's noMoreData is set, the scroll
                                            // target is list.size rather than list.size - 1. The
                                            // same pair follows every append in this class, so
                                            // position counting in that state comes from
                                            // FeedbackAdapter.
                                            adapter?.let {
                                                if (it.noMoreData) {
                                                    findViewById<RecyclerView>(R.id.rvList)
                                                        .scrollToPosition(list.size)
                                                } else {
                                                    findViewById<RecyclerView>(R.id.rvList)
                                                        .scrollToPosition(list.size - 1)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling the timer stops further polling ticks once the screen is destroyed. A cancelled
     * Timer cannot be scheduled again.
     */
    override fun onDestroy() {
        try {
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * Loads the newest page of the conversation and then starts polling. It is also the retry
     * button's handler, so it resets the list and creates a new adapter each time. On success it
     * writes "0" to the new-message flag and posts EventModel 89 with "0", the counterpart of
     * checkFeedbackNewMessage's "1". The failure branches hide the loading layout, show the retry
     * layout and clear loadingData.
     */
    private fun initData() {
        try {
            // Falls back to "" when nothing is stored for this user.
            connectId = sh.ReadItem("feedback_id_" + userID, "")

            list.clear()
            adapter = FeedbackAdapter(list, this)
            findViewById<RecyclerView>(R.id.rvList).adapter = adapter
            findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
            // Pull refresh loads older pages, so it stays disabled until the first page shows
            // whether more exist.
            findViewById<SmartRefreshLayout>(R.id.srlContent).setEnableRefresh(false)

            if (!NetworkManager.isConnection()) {
                findViewById<RelativeLayout>(R.id.layout_rel_refresh).visibility =
                    View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.layout_rel_refresh).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.layout_rel_loadingdialog).visibility =
                    View.VISIBLE
                // Set before the pool task starts, so any send or poll waits in checkLoadingData
                // until this load finishes.
                loadingData = true

                MyApplication.executeInThreadPool {
                    try {
                        // ot=1 with itemid=-1 asks for the newest dn items without an anchor.
                        // pullDownRefresh later pages backward using ot=1 with the oldest itemID.
                        val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                            getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                                    + "&op=getfeedbackdata"
                                    + "&ot=1"
                                    + "&dn=$dn"
                                    + "&itemid=-1"
                                    + "&connectid=$connectId", "", true
                        )

                        if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                            val json = JSONObject(strResult)
                            val status = json.getInt("status")
                            if (status == 1) {
                                totalNum = json.getInt("totalnum")
                                connectId = json.getString("connectid")
                                sh.WriteItem("feedback_id_" + userID, connectId)

                                val result = JSON.parseArray(
                                    json.getString("items"),
                                    FeedbackModel::class.java
                                )

                                Collections.sort(result, comparator)

                                runOnUiThread {
                                    try {
                                        list.addAll(result)
                                        deleteRepeatData()
                                        // Example: with totalNum 25 and 10 items loaded, refresh
                                        // is enabled. With 7 of 7 loaded it stays disabled.
                                        if (list.size < totalNum) {
                                            findViewById<SmartRefreshLayout>(R.id.srlContent).setEnableRefresh(true)
                                        }
                                        adapter?.notifyDataSetChanged()
                                        // Scrolls to the last item so the newest message is
                                        // visible, as in a chat.
                                        if (list.size > 0) {
                                            findViewById<RecyclerView>(R.id.rvList).scrollToPosition(
                                                list.size - 1
                                            )
                                        }

                                        // Cleared only after the list is updated, so a waiting
                                        // send starts from a list that already contains this page.
                                        loadingData = false
                                        findViewById<RelativeLayout>(R.id.layout_rel_loadingdialog).visibility =
                                            View.GONE

                                        SettingHelper.getInstance().WriteItem(
                                            "feedback_new_message_" + SettingHelper.getUserID(),
                                            "0"
                                        )
                                        EventBus.getDefault().post(
                                            EventModel(
                                                89,
                                                "0"
                                            )
                                        )

                                        // The first poll runs after 10 seconds and then every 10
                                        // seconds on the timer's own thread. getNewDataTiming
                                        // posts its own UI work.
                                        timer.schedule(object : TimerTask() {
                                            override fun run() {
                                                getNewDataTiming()
                                            }
                                        }, 10000, 10000)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    try {
                                        loadingData = false
                                        findViewById<RelativeLayout>(R.id.layout_rel_loadingdialog).visibility =
                                            View.GONE
                                        findViewById<RelativeLayout>(R.id.layout_rel_refresh).visibility =
                                            View.VISIBLE

                                        // For status 10001 the server's URL-encoded message is
                                        // decoded and shown. Any other non-1 status only shows the
                                        // retry layout.
                                        if (status == 10001) {
                                            ShowTiShi(
                                                Uri.decode(json.getString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                try {
                                    findViewById<RelativeLayout>(R.id.layout_rel_loadingdialog).visibility =
                                        View.GONE
                                    loadingData = false
                                    findViewById<RelativeLayout>(R.id.layout_rel_refresh).visibility =
                                        View.VISIBLE
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An exception while requesting or parsing gets the same reset as a failed
                        // response, so the retry button becomes usable.
                        runOnUiThread {
                            try {
                                findViewById<RelativeLayout>(R.id.layout_rel_loadingdialog).visibility =
                                    View.GONE
                                loadingData = false
                                findViewById<RelativeLayout>(R.id.layout_rel_refresh).visibility =
                                    View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the first item for each positive itemID and collects later items with the same id.
     * Items with itemID 0 or below, such as the local auto-reply model, are never collected.
     * Example: ids [3, 5, 3, -1, -1] collect only the second 3. Callers run it on the UI thread
     * and follow it with notifyDataSetChanged.
     */
    private fun deleteRepeatData() {
        try {
            val ids = ArrayList<Int>()
            val deleteItems = ArrayList<FeedbackModel>()
            for (item in list) {
                if (item.itemID > 0) {
                    if (ids.contains(item.itemID)) {
                        deleteItems.add(item)
                    } else {
                        ids.add(item.itemID)
                    }
                }
            }
            // Items are collected first and removed afterwards, because removing inside the for
            // loop over list would throw ConcurrentModificationException.
            list.removeAll(deleteItems)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the layout and wires the handlers. The send button starts at half opacity because
     * the input starts empty.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_feedback)
            initBaseUI()
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                // hindInput is called with the input field before finish, so the keyboard is dealt
                // with as the screen closes.
                CommClass.hindInput(true, this, findViewById<EditText>(R.id.etInput))
                finish()
            }

            findViewById<ImageView>(R.id.ivSelectImage).setOnClickListener {
                // The picker opens only from PermissionUtil's storage-permission callback. maxnum
                // 1, camera and the "feedback" page go to PhotoSelectorActivity as extras, and the
                // result arrives in selectImageResult.
                PermissionUtil.requestStoragePermission({
                    val intent = Intent(this, PhotoSelectorActivity::class.java)
                    intent.putExtra("page", "feedback")
                    intent.putExtra("maxnum", 1)
                    intent.putExtra("camera", true)
                    selectImageResult.launch(intent)
                }, getActivity())
            }

            findViewById<TextView>(R.id.tvSend).setOnClickListener {
                sendText()
            }

            findViewById<SmartRefreshLayout>(R.id.srlContent).setOnRefreshListener {
                pullDownRefresh()
            }

            findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Only the opacity changes here. sendText does its own emptiness check, so the
                // dimmed button can still be tapped.
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etInput).text)) {
                        findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                    } else {
                        findViewById<TextView>(R.id.tvSend).alpha = 1f
                    }
                }
            })

            // Does nothing while offline. Otherwise initData repeats the whole first load.
            findViewById<RefreshButton>(R.id.btnTryRefresh).setOnClickListener {
                if (!NetworkManager.isConnection()) {
                    return@setOnClickListener
                }
                initData()
            }

            findViewById<TextView>(R.id.tvSend).alpha = 0.5f

            setResourceByIsNightMode(IsNightMode)
            // Kotlin's equals on a nullable String returns false when the "source" extra is
            // missing, so such launches get the second title.
            if (intent.getStringExtra("source").equals("在线客服", false)) {
                findViewById<TextView>(R.id.tvTitle).text = ""
            } else {
                findViewById<TextView>(R.id.tvTitle).text = "意见反馈"
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs doNext on the UI thread once loadingData is false. With wait=false and a load running,
     * it returns at once and doNext never runs. With wait=true, or when idle, a pool thread checks
     * the flag every millisecond. The flag is not set here, so a doNext that starts work must set
     * loadingData itself, as sendDataBefore does.
     */
    private fun checkLoadingData(doNext: Runnable, wait: Boolean) {
        if (!loadingData || wait) {
            MyApplication.executeInThreadPool {
                try {
                    while (loadingData) {
                        // Ends the waiting thread once the activity is destroyed, so doNext is
                        // never posted to a destroyed screen.
                        if (isDestroyed) {
                            return@executeInThreadPool
                        }
                        Thread.sleep(1)
                    }

                    runOnUiThread(doNext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shared start of a text send (dataType 1) or an image send (dataType 2). It shows a progress
     * dialog, waits for any running load, and first fetches items newer than the newest one so the
     * list is current before sending. After a status 1 fetch, the dialog and the still-set
     * loadingData pass to sendContent or uploadImage, which must dismiss and clear them.
     */
    private fun sendDataBefore(text: String, dataType: Int) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi(
                    "当前网络异常，请稍后重试",
                    DEFAULT_SHOW_TIME
                )
                return
            }

            val progressDialog = MyProgressDialog(this)
            progressDialog.setContents("正在提交", "提交失败", "提交成功")
            progressDialog.setState(MyProgressDialog.STATE.loading)
            progressDialog.show()

            // wait=true queues the send behind a running load instead of dropping it, unlike the
            // polling timer.
            checkLoadingData({
                if (!NetworkManager.isConnection()) {
                    progressDialog.dismiss()
                    ShowTiShi(
                        "当前网络异常，请稍后重试",
                        DEFAULT_SHOW_TIME
                    )
                    return@checkLoadingData
                }

                // Set on the UI thread inside doNext, so the timer's polls are skipped while the
                // send chain runs.
                loadingData = true

                MyApplication.executeInThreadPool {
                    try {
                        // Read on the pool thread here, unlike getNewDataTiming, which reads it on
                        // the UI thread.
                        val itemID = getNewItemID()
                        val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                            getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                                    + "&op=getfeedbackdata"
                                    + "&ot=0"
                                    + "&dn=100"
                                    + "&itemid=$itemID"
                                    + "&connectid=$connectId", "", true
                        )

                        if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                            val json = JSONObject(strResult)
                            val status = json.getInt("status")
                            if (status == 1) {
                                totalNum = json.getInt("totalnum")
                                connectId = json.getString("connectid")
                                sh.WriteItem("feedback_id_" + userID, connectId)

                                val result = JSON.parseArray(
                                    json.getString("items"),
                                    FeedbackModel::class.java
                                )

                                Collections.sort(result, comparator)

                                runOnUiThread {
                                    try {
                                        if (result.size > 0) {
                                            list.addAll(result)
                                            deleteRepeatData()
                                            adapter?.notifyDataSetChanged()
                                            adapter?.let {
                                                if (it.noMoreData) {
                                                    layoutManager.scrollToPosition(list.size)
                                                } else {
                                                    layoutManager.scrollToPosition(list.size - 1)
                                                }
                                            }
                                        }

                                        // text holds the message for dataType 1 and a local file
                                        // path otherwise.
                                        if (dataType == 1) {
                                            sendContent(text, 1, progressDialog)
                                        } else {
                                            uploadImage(text, progressDialog)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    try {
                                        loadingData = false
                                        progressDialog.dismiss()
                                        // Only -100 and 10001 show a message. Other statuses just
                                        // close the dialog.
                                        when (status) {
                                            -100 -> {
                                                ShowTiShi(
                                                    "当前网络异常，请稍后重试",
                                                    DEFAULT_SHOW_TIME
                                                )
                                            }

                                            10001 -> {
                                                ShowTiShi(
                                                    Uri.decode(json.getString("message")),
                                                    DEFAULT_SHOW_TIME
                                                )
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            // An empty or "-2000" response abandons the send before anything is
                            // posted. The dialog closes and loadingData is cleared.
                            runOnUiThread {
                                try {
                                    loadingData = false
                                    progressDialog.dismiss()
                                    ShowTiShi(
                                        "当前网络异常，请稍后重试",
                                        DEFAULT_SHOW_TIME
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On an exception the dialog closes and loadingData is cleared, without a
                        // message.
                        runOnUiThread {
                            loadingData = false
                            progressDialog.dismiss()
                        }
                    }
                }
            }, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts one message with op=sendfeedback. The URL carries connectId, dataType, the VIP flag,
     * device and network details, screen size and image size. The POST body carries either the
     * URI-encoded text or the server's image path, and imgW and imgH default to 0 for text. On
     * status 1 it builds a local FeedbackModel from the returned itemid and createtime and passes
     * it to getListAfterSend, which clears loadingData. Every other outcome clears loadingData
     * here.
     */
    private fun sendContent(
        content: String,
        dataType: Int,
        progressDialog: MyProgressDialog,
        imgW: Int = 0,
        imgH: Int = 0
    ) {
        try {
            if (!NetworkManager.isConnection()) {
                progressDialog.dismiss()
                ShowTiShi(
                    "当前网络异常，请稍后重试",
                    DEFAULT_SHOW_TIME
                )
                loadingData = false
                return
            }

            MyApplication.executeInThreadPool {
                try {
                    val url = StringBuffer(
                        getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                    )
                        .append("&op=sendfeedback")
                        .append("&connectid=$connectId")
                        .append("&datatype=$dataType")
                        .append("&isvip=${if (CommClass.isVip()) 1 else 0}")
                        .append("&manufacturer=" + Uri.encode(Build.MANUFACTURER))
                        .append("&systemversion=" + Uri.encode(Build.VERSION.RELEASE))
                        .append("&serviceprovider=" + Uri.encode(CommClass.getNetExtraInfo(this)))
                        .append("&network=" + Uri.encode(NetworkManager.getActiveConnectionInfo()))
                        .append("&screenwidth=" + resources.displayMetrics.widthPixels)
                        .append("&screenheight=" + resources.displayMetrics.heightPixels)
                        .append("&imagewidth=$imgW")
                        .append("&imageheight=$imgH")

                    // dataType 1 sends "text=" and any other value sends "imagepath=". uploadImage
                    // passes 2 together with the path the server returned.
                    val text = if (dataType == 1) {
                        "text=" + Uri.encode(content)
                    } else {
                        "imagepath=" + Uri.encode(content)
                    }
                    val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                        url.toString(),
                        text, true
                    )

                    if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                        val json = JSONObject(strResult)
                        val status = json.getInt("status")
                        // The status is switched on the UI thread because every branch touches the
                        // dialog or the views.
                        runOnUiThread {
                            when (status) {
                                1 -> {
                                    connectId = json.getString("connectid")
                                    sh.WriteItem("feedback_id_" + userID, connectId)
                                    val feedbackModel = FeedbackModel()
                                    feedbackModel.itemID = json.getInt("itemid")
                                    feedbackModel.createTime = json.getLong("createtime")
                                    feedbackModel.dataType = dataType
                                    feedbackModel.width = imgW
                                    feedbackModel.height = imgH
                                    if (dataType == 1) {
                                        // Stored URI-encoded, the same form as the request body,
                                        // while the image path is stored as returned.
                                        feedbackModel.text = Uri.encode(content)
                                        // The input is cleared only after the server accepts the
                                        // text, so a failed send leaves it in place for another
                                        // try.
                                        findViewById<EditText>(R.id.etInput).setText("")
                                    } else {
                                        feedbackModel.imagePath = content
                                    }
                                    // getListAfterSend dismisses the dialog and decides whether
                                    // this local model or the server's items are shown.
                                    getListAfterSend(feedbackModel, progressDialog)
                                }

                                -100 -> {
                                    progressDialog.dismiss()
                                    ShowTiShi(
                                        "当前网络异常，请稍后重试",
                                        DEFAULT_SHOW_TIME
                                    )
                                    loadingData = false
                                }

                                -1 -> {
                                    // Status -1 switches the dialog to its failure state and lets
                                    // it close after 2000 ms instead of at once.
                                    progressDialog.setState(MyProgressDialog.STATE.fail)
                                    progressDialog.dismissAfter(2000)
                                    loadingData = false
                                }

                                10001 -> {
                                    progressDialog.dismiss()
                                    ShowTiShi(
                                        Uri.decode(json.getString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                    loadingData = false
                                }

                                else -> {
                                    progressDialog.dismiss()
                                    loadingData = false
                                }
                            }
                        }
                    } else {
                        // Same outcome as a network failure: the dialog closes, the network
                        // message shows and loadingData is cleared.
                        runOnUiThread {
                            progressDialog.dismiss()
                            ShowTiShi(
                                "当前网络异常，请稍后重试",
                                DEFAULT_SHOW_TIME
                            )
                            loadingData = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        progressDialog.dismiss()
                        ShowTiShi(
                            "当前网络异常，请稍后重试",
                            DEFAULT_SHOW_TIME
                        )
                        loadingData = false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends a local auto-reply after a send, but only when the "isAutoReplyDialog" setting is
     * "1". It sleeps one second on the pool, queries the systemconfig endpoint, and adds a message
     * only when status is 1, isautoreply is 1 and replyinfo is not empty.
     */
    private fun checkWorkTime() {
        try {
            if (!NetworkManager.isConnection()) {
                return
            }

            val isAutoReplyDialog = sh.ReadItem("isAutoReplyDialog")
            if (!TextUtils.equals(isAutoReplyDialog, "1")) {
                return
            }

            MyApplication.executeInThreadPool {
                try {
                    Thread.sleep(1000)
                    val result = RequestServerUtil.GetDataString(
                        "/ajax/systemconfig.ashx?" + CommClass.urlparam +
                                "&op=autoreplyinfo&touserid=-1", false
                    )
                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val json = JSONObject(result)
                        val status = json.getInt("status")
                        if (status == 1) {
                            val isautoreply = json.getInt("isautoreply")
                            if (isautoreply == 1) {
                                val replyinfo = json.getString("replyinfo")
                                if (!TextUtils.isEmpty(replyinfo)) {
                                    // itemID -1 keeps this model out of getNewItemID, getOldItemID
                                    // and deleteRepeatData. It never becomes a paging anchor and
                                    // is never removed as a duplicate. Its text is stored as
                                    // received, not URI-encoded, and isOfficial is set to 1.
                                    val model = FeedbackModel()
                                    model.itemID = -1
                                    model.createTime = System.currentTimeMillis()
                                    model.dataType = 1
                                    model.text = replyinfo
                                    model.isOfficial = 1

                                    runOnUiThread {
                                        list.add(model)
                                        adapter?.notifyDataSetChanged()
                                        adapter?.let {
                                            if (it.noMoreData) {
                                                layoutManager.scrollToPosition(list.size)
                                            } else {
                                                layoutManager.scrollToPosition(list.size - 1)
                                            }
                                        }
                                    }
                                }
                            }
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
     * Returns the itemID of the last item with a positive id, which is the newest because the list
     * is ordered oldest first. Returns -1 when there is none. Example: [-1, 4, 9, -1] gives 9.
     */
    private fun getNewItemID(): Int {
        var itemID = -1
        for (i in list.indices) {
            if (list[i].itemID > 0) {
                itemID = list[i].itemID
            }
        }

        return itemID
    }

    /**
     * Walks backward and overwrites on each positive id, so the value left is the first positive
     * one, the oldest. Example: [-1, 4, 9, -1] gives 4. An empty list gives -1.
     */
    private fun getOldItemID(): Int {
        var itemID = -1
        for (i in list.size - 1 downTo 0) {
            if (list[i].itemID > 0) {
                itemID = list[i].itemID
            }
        }

        return itemID
    }

    /**
     * Fetches items newer than the newest known one after a successful send. With status 1 it
     * shows only the server's items. With any other status, or an empty or "-2000" response, it
     * appends the locally built feedbackModel instead. Each of these three branches dismisses the
     * dialog, clears loadingData and then calls checkWorkTime.
     */
    private fun getListAfterSend(feedbackModel: FeedbackModel, progressDialog: MyProgressDialog) {
        // Read on the UI thread, where sendContent's status 1 branch calls this method.
        val itemID = getNewItemID()
        MyApplication.executeInThreadPool {
            try {
                val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                    getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                            + "&op=getfeedbackdata"
                            + "&ot=0"
                            + "&dn=100"
                            + "&itemid=$itemID"
                            + "&connectid=$connectId", "", true
                )

                if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                    val json = JSONObject(strResult)
                    val status = json.getInt("status")
                    if (status == 1) {
                        totalNum = json.getInt("totalnum")
                        connectId = json.getString("connectid")
                        sh.WriteItem("feedback_id_" + userID, connectId)

                        val result = JSON.parseArray(
                            json.getString("items"),
                            FeedbackModel::class.java
                        )

                        Collections.sort(result, comparator)

                        runOnUiThread {
                            try {
                                progressDialog.dismiss()
                                // If the server returns nothing new, the locally built model is
                                // not added on this path.
                                if (result.size > 0) {
                                    list.addAll(result)
                                    deleteRepeatData()
                                    adapter?.notifyDataSetChanged()
                                    adapter?.let {
                                        if (it.noMoreData) {
                                            layoutManager.scrollToPosition(list.size)
                                        } else {
                                            layoutManager.scrollToPosition(list.size - 1)
                                        }
                                    }
                                }

                                loadingData = false
                                checkWorkTime()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        runOnUiThread {
                            try {
                                progressDialog.dismiss()
                                list.add(feedbackModel)
                                adapter?.notifyDataSetChanged()

                                adapter?.let {
                                    if (it.noMoreData) {
                                        layoutManager.scrollToPosition(list.size)
                                    } else {
                                        layoutManager.scrollToPosition(list.size - 1)
                                    }
                                }

                                loadingData = false
                                checkWorkTime()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    runOnUiThread {
                        try {
                            progressDialog.dismiss()
                            list.add(feedbackModel)
                            adapter?.notifyDataSetChanged()

                            adapter?.let {
                                if (it.noMoreData) {
                                    layoutManager.scrollToPosition(list.size)
                                } else {
                                    layoutManager.scrollToPosition(list.size - 1)
                                }
                            }

                            loadingData = false
                            checkWorkTime()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uploads the image file as multipart to op=uploadimg with type=1 and ext=jpg. On status 1 it
     * sends the returned imagepath, width and height through sendContent as dataType 2. Other
     * statuses dismiss the dialog and clear loadingData, handling statuses the same way as
     * sendContent.
     */
    private fun uploadImage(imagePath: String, progressDialog: MyProgressDialog) {
        try {
            if (!NetworkManager.isConnection()) {
                progressDialog.dismiss()
                ShowTiShi(
                    "当前网络异常，请稍后重试",
                    DEFAULT_SHOW_TIME
                )
                loadingData = false
                return
            }

            val url = getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam +
                    "&op=uploadimg" +
                    "&type=1" +
                    "&ext=jpg" +
                    "&connectid=$connectId"

            val encryptUrl = RequestServerUtil.EncryptParameterSupportGuest(url, "", true)
            val params = RequestParams(encryptUrl)

            params.isMultipart = true
            params.addHeader("Referer", "http://m.feedback-host.example")

            // userCode falls back to "0" when UserCodeValue is empty or null.
            if (TextUtils.isEmpty(UserCodeValue)) {
                params.addBodyParameter("userCode", "0")
            } else {
                params.addBodyParameter("userCode", UserCodeValue)
            }
            params.addBodyParameter("image", File(imagePath), "multipart/form-data")
            x.http().post(params, object : Callback.CommonCallback<JSONObject> {
                override fun onSuccess(result: JSONObject?) {
                    // On a null result, Kotlin's nullable toString logs "null" instead of
                    // throwing.
                    MLog.i(result.toString())

                    if (result != null) {
                        val status = result.getInt("status")
                        when (status) {
                            1 -> {
                                val imagePath = result.getString("imagepath")
                                val imgW = result.getInt("width")
                                val imgH = result.getInt("height")
                                // Hands the dialog and the still-set loadingData to sendContent,
                                // which finishes the chain.
                                sendContent(imagePath, 2, progressDialog, imgW, imgH)
                            }

                            -100 -> {
                                progressDialog.dismiss()
                                ShowTiShi(
                                    "当前网络异常，请稍后重试",
                                    DEFAULT_SHOW_TIME
                                )
                                loadingData = false
                            }

                            -1 -> {
                                progressDialog.setState(MyProgressDialog.STATE.fail)
                                progressDialog.dismissAfter(2000)
                                loadingData = false
                            }

                            10001 -> {
                                progressDialog.dismiss()
                                ShowTiShi(
                                    Uri.decode(result.getString("message")),
                                    DEFAULT_SHOW_TIME
                                )
                                loadingData = false
                            }

                            else -> {
                                progressDialog.dismiss()
                                loadingData = false
                            }
                        }
                    } else {
                        progressDialog.dismiss()
                        ShowTiShi(
                            "当前网络异常，请稍后重试",
                            DEFAULT_SHOW_TIME
                        )
                        loadingData = false
                    }
                }

                // Any request error ends the send with the network message and clears loadingData.
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    progressDialog.dismiss()
                    ShowTiShi(
                        "当前网络异常，请稍后重试",
                        DEFAULT_SHOW_TIME
                    )
                    loadingData = false
                }

                override fun onCancelled(cex: Callback.CancelledException?) {}

                override fun onFinished() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The emptiness check uses the trimmed text, but the untrimmed text is sent, so leading and
     * trailing spaces stay in the message.
     */
    private fun sendText() {
        try {
            val text = findViewById<EditText>(R.id.etInput).text
            if (text.trim().isEmpty()) {
                ShowTiShi("内容不能为空", DEFAULT_SHOW_TIME)
                return
            }

            sendDataBefore(text.toString(), 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the dn items older than the oldest known one (ot=1) and inserts them at the top. It is
     * skipped, with the refresh indicator closed, while another load runs or when offline. When
     * list.size reaches totalNum, or a page comes back empty, it sets noMoreData and disables pull
     * refresh.
     */
    private fun pullDownRefresh() {
        try {
            if (loadingData) {
                findViewById<SmartRefreshLayout>(R.id.srlContent).finishRefresh(0)
                return
            }

            if (!NetworkManager.isConnection()) {
                ShowTiShi(
                    "当前网络异常，请稍后重试",
                    DEFAULT_SHOW_TIME
                )
                findViewById<SmartRefreshLayout>(R.id.srlContent).finishRefresh(0)
                return
            }

            loadingData = true

            // Example: ids [-1, 4, 9] send itemid=4, asking for items before 4.
            val itemID = getOldItemID()
            MyApplication.executeInThreadPool {
                try {
                    val strResult = RequestServerUtil.GetDataStringSupportPostGuest(
                        getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam
                                + "&op=getfeedbackdata"
                                + "&ot=1"
                                + "&dn=$dn"
                                + "&itemid=$itemID"
                                + "&connectid=$connectId", "", true
                    )

                    if (!TextUtils.isEmpty(strResult) && strResult != "-2000") {
                        val json = JSONObject(strResult)
                        val status = json.getInt("status")
                        if (status == 1) {
                            totalNum = json.getInt("totalnum")
                            connectId = json.getString("connectid")
                            sh.WriteItem("feedback_id_" + userID, connectId)

                            val result = JSON.parseArray(
                                json.getString("items"),
                                FeedbackModel::class.java
                            )

                            Collections.sort(result, comparator)

                            runOnUiThread {
                                try {
                                    findViewById<SmartRefreshLayout>(R.id.srlContent).finishRefresh(
                                        0
                                    )
                                    if (result.size > 0) {
                                        // Inserted at index 0 because these items are older than
                                        // everything shown.
                                        list.addAll(0, result)
                                        deleteRepeatData()
                                        // The test is equality, not greater-or-equal. Example:
                                        // with totalNum 25 and 15 shown, a page of 10 makes 25 and
                                        // ends paging.
                                        if (list.size == totalNum) {
                                            adapter?.noMoreData = true
                                            findViewById<SmartRefreshLayout>(R.id.srlContent).setEnableRefresh(
                                                false
                                            )
                                        }
                                        adapter?.notifyDataSetChanged()
                                        // Scrolling to result.size with offset 0 keeps the message
                                        // that was first before the insert at the top. Example: 10
                                        // new items move old position 0 to position 10. With
                                        // noMoreData the target is one further, as in the other
                                        // noMoreData scrolls.
                                        adapter?.let {
                                            if (it.noMoreData) {
                                                layoutManager.scrollToPositionWithOffset(
                                                    result.size + 1,
                                                    0
                                                )
                                            } else {
                                                layoutManager.scrollToPositionWithOffset(
                                                    result.size,
                                                    0
                                                )
                                            }
                                        }
                                    } else {
                                        // An empty page is also taken to mean no older items
                                        // remain.
                                        adapter?.noMoreData = true
                                        adapter?.notifyDataSetChanged()
                                        findViewById<SmartRefreshLayout>(R.id.srlContent).setEnableRefresh(
                                            false
                                        )
                                    }
                                    loadingData = false
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            runOnUiThread {
                                try {
                                    findViewById<SmartRefreshLayout>(R.id.srlContent).finishRefresh(
                                        0
                                    )
                                    loadingData = false
                                    // Only -100 and 10001 show a message. The refresh indicator is
                                    // closed and loadingData cleared for every status.
                                    when (status) {
                                        -100 -> {
                                            ShowTiShi(
                                                "当前网络异常，请稍后重试",
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(json.getString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            try {
                                findViewById<SmartRefreshLayout>(R.id.srlContent).finishRefresh(
                                    0
                                )
                                loadingData = false
                                ShowTiShi(
                                    "当前网络异常，请稍后重试",
                                    DEFAULT_SHOW_TIME
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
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
     * Re-themes the views for the mode string: "0" selects the first resource set, and any other
     * value, including null, selects the second. notifyDataSetChanged at the end makes the adapter
     * rebind its rows after the switch.
     */
    override fun setResourceByIsNightMode(nightMode: String?) {
        super.setResourceByIsNightMode(nightMode)

        try {
            findViewById<RecyclerView>(R.id.rvList).setBackgroundResource(R.color.transparent)

            if (nightMode == "0") {
                findViewById<RefreshButton>(R.id.btnTryRefresh)
                    .setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)

                findViewById<TextView>(R.id.txtTryRefresh)
                    .setTextColor(Color.parseColor("#aaa7a7"))

                findViewById<ImageView>(R.id.imgTryRefresh)
                    .setImageResource(R.drawable.ic_refresh)

                findViewById<FrameLayout>(R.id.flContainer)
                    .setBackgroundResource(R.color.color_container_bg)

                findViewById<ImageView>(R.id.ivClose)
                    .setImageResource(R.drawable.ic_return)

                findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(resources.getColor(R.color.text_tit))

                findViewById<RelativeLayout>(R.id.rlHead)
                    .setBackgroundResource(R.drawable.shape_head_bg)

                findViewById<FrameLayout>(R.id.rlBottom)
                    .setBackgroundResource(R.drawable.shape_bottom_bg)

                findViewById<EditText>(R.id.etInput)
                    .setTextColor(resources.getColor(R.color.text_tit))

                findViewById<EditText>(R.id.etInput)
                    .setHintTextColor(resources.getColor(R.color.color_txt_hint))

                findViewById<EditText>(R.id.etInput)
                    .setBackgroundResource(R.drawable.shape_bg_fa_5)
            } else {
                findViewById<RefreshButton>(R.id.btnTryRefresh)
                    .setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)

                findViewById<TextView>(R.id.txtTryRefresh)
                    .setTextColor(Color.parseColor("#666666"))

                findViewById<ImageView>(R.id.imgTryRefresh)
                    .setImageResource(R.drawable.ic_refresh_1)

                findViewById<FrameLayout>(R.id.flContainer)
                    .setBackgroundResource(R.color.color_container_bg_1)

                findViewById<ImageView>(R.id.ivClose)
                    .setImageResource(R.drawable.ic_return_1)

                findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(resources.getColor(R.color.text_tit_night))

                findViewById<RelativeLayout>(R.id.rlHead)
                    .setBackgroundResource(R.drawable.shape_head_bg_1)

                findViewById<FrameLayout>(R.id.rlBottom)
                    .setBackgroundResource(R.drawable.shape_bottom_bg_1)

                findViewById<EditText>(R.id.etInput)
                    .setTextColor(resources.getColor(R.color.text_tit_night))

                findViewById<EditText>(R.id.etInput)
                    .setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                findViewById<EditText>(R.id.etInput)
                    .setBackgroundResource(R.drawable.shape_bg_29_5)
            }

            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callable without an activity instance, since it reads everything it needs from SettingHelper
     * and MyApplication.
     */
    companion object {
        /**
         * Checks in the background whether the conversation has new messages. It does nothing when
         * the stored flag is already "1" or when offline. Otherwise it sends the stored connectid
         * with op=testnewmessage, stores the returned connectid and newmessage value, and posts
         * EventModel 89 with "1" only when newmessage is "1". initData writes "0" to the flag,
         * which lets this check run again.
         */
        fun checkFeedbackNewMessage() {
            try {
                val newMessage = SettingHelper.getInstance().ReadItem("feedback_new_message_" + SettingHelper.getUserID())
                if (TextUtils.equals("1", newMessage)) {
                    return
                }

                if (!NetworkManager.isConnection()) {
                    return
                }

                MyApplication.executeInThreadPool {
                    try {
                        // Reads the same per-user key the activity writes, defaulting to "" when
                        // nothing is stored, so the check can run before the screen has ever been
                        // opened.
                        val connectid = SettingHelper.getInstance().ReadItem("feedback_id_" + SettingHelper.getUserID(), "")
                        val result = RequestServerUtil.GetDataStringSupportPostGuest(
                            MyApplication.getMyApplication().getString(R.string.app_Resaveart_api_host) + "/ajax/feedback.ashx?" + CommClass.urlparam +
                                    "&op=testnewmessage" +
                                    "&connectid=$connectid", "", true
                        )

                        if (!TextUtils.isEmpty(result) && result != "-2000") {
                            val json = JSONObject(result)
                            if (json.getInt("status") == 1) {
                                val connectId = json.getString("connectid")
                                val newMessage1 = json.getString("newmessage")
                                // Both values are written even when newmessage is not "1", so a
                                // "0" from the server also resets the stored flag.
                                SettingHelper.getInstance().WriteItem("feedback_id_" + SettingHelper.getUserID(), connectId)
                                SettingHelper.getInstance().WriteItem("feedback_new_message_" + SettingHelper.getUserID(), newMessage1)
                                if (TextUtils.equals(newMessage1, "1")) {
                                    EventBus.getDefault().post(
                                        EventModel(
                                            89,
                                            newMessage1
                                        )
                                    )
                                }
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
    }
}
