/*
 * Shows the table of contents for one store product in a list, using the catalog passed in the
 * intent when it looks complete and otherwise fetching it from the product API on a background
 * thread. Every path, whether success, offline, bad response or exception, ends in initCatalogData
 * on the UI thread, so the list is always populated. The activity also listens on EventBus for
 * download progress events and account events. Progress events drive a progress dialog and open
 * the reader once the download finishes. Account events refresh the favorite and purchase flags on
 * the shared bookStoreDataModel, which the adapter reads.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.bookstore.BookDetailCatalogForRecyclerViewAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.BookCatelogModel
import com.obvetro.client.model.BookStoreDataModel
import com.obvetro.client.model.DownloadEpubModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.MyProgressDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BookCatalogActivity : ActivityBase() {
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * The intent extras are cast without checks, so a missing or wrong-typed "list", "model" or
     * "catalogNum" extra throws on first access.
     */
    private val modelList by lazy { intent.getSerializableExtra("list") as ArrayList<BookCatelogModel> }
    private val bookStoreDataModel by lazy { intent.getSerializableExtra("model") as BookStoreDataModel }
    private val catalogNum by lazy { intent.getSerializableExtra("catalogNum") as Int }
    /**
     * The adapter holds the same bookStoreDataModel instance, so later changes to isfavorite or
     * ispurchased show up after notifyDataSetChanged.
     */
    private val adapter by lazy {
        BookDetailCatalogForRecyclerViewAdapter(this, bookStoreDataModel)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // A passed list whose size equals catalogNum is treated as complete; for example, 12 items
        // with catalogNum 12 skips the request, while 5 items with catalogNum 12 triggers
        // getCatalogList.
        if (modelList.size == catalogNum) {
            initCatalogData(modelList)
        } else
            getCatalogList()
    }

    /**
     * This can run more than once, and each call sets the adapter and a fresh LinearLayoutManager
     * again.
     */
    private fun initCatalogData(modeList: ArrayList<BookCatelogModel>) {
        adapter.setNewData(modeList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun getCatalogList() {
        // When offline, the partial list from the intent is shown instead.
        if (!NetworkManager.isConnection()) {
            initCatalogData(modelList)
            return
        }
        var jsonStr: String?

        MyApplication.executeInThreadPool({
            try {
                jsonStr = RequestServerUtil.GetDataStringWithHost(resources.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getcatelog&type=" + bookStoreDataModel.productType + "&productid=" + bookStoreDataModel.productID, false)
                // A null, empty or "-2000" response falls back to the intent list, as does any
                // non-1 status.
                if (!(jsonStr == null || jsonStr == "" || jsonStr == "-2000")) {
                    var jsonObject = JSONObject(jsonStr)
                    if (jsonObject.getInt("status") == 1) {
                        val listItemTmp = JSON.parseArray<BookCatelogModel>(jsonObject.getString("catelogitem"), BookCatelogModel::class.java)
                        // The list is replaced on the UI thread because modelList is also what the
                        // adapter is given to display.
                        runOnUiThread {
                            modelList.clear()
                            modelList.addAll(listItemTmp)
                            initCatalogData(modelList)
                        }
                    } else {
                        runOnUiThread {
                            initCatalogData(modelList)
                        }
                    }
                } else {
                    runOnUiThread {
                        initCatalogData(modelList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    initCatalogData(modelList)
                }
            }
        })
    }


    private fun initView() {
        setContentView(R.layout.activity_book_detail_catalog)
        initBaseUI()
        // Registration here must stay paired with the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this)
        layout_rel_loading.isClickable = true
        txtTit.text = "书籍目录"
        layoutRelReturn.setOnClickListener {
            onBackPressed()
        }
        setResourceByIsNightMode(IsNightMode)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Only "0" selects the day colors; any other value gets the night colors.
     */
    override fun setResourceByIsNightMode(IsNightMode: String) {
        super.setResourceByIsNightMode(IsNightMode)
        if (IsNightMode == "0") {
            txtTit.setTextColor(resources.getColor(R.color.text_tit))
            recyclerView.setBackgroundResource(R.color.color_container_bg)
        } else {
            txtTit.setTextColor(resources.getColor(R.color.text_tit_night))
            recyclerView.setBackgroundResource(R.color.color_container_bg_1)
        }
    }

    override fun getStatCode(): String {
        return "a9-p2"
    }

    /**
     * Returns silently when offline or on any failure, leaving the flags unchanged. Only the first
     * element of "items" is read.
     */
    private fun getBookStatus() {
        if (!NetworkManager.isConnection()) {
            return
        }
        var jsonStr: String?
        MyApplication.executeInThreadPool({
            try {
                jsonStr = RequestServerUtil.GetDataStringWithHost(resources.getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=queryebookstatus&productid=" + bookStoreDataModel.productID, true)
                if (!(jsonStr == null || jsonStr == "" || jsonStr == "-2000")) {
                    var jsonObject = JSONObject(jsonStr);
                    if (jsonObject.getInt("status") == 1) {
                        val jsonArray = jsonObject.getJSONArray("items");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // These writes happen on the pool thread, and the adapter is refreshed
                            // afterwards on the UI thread.
                            bookStoreDataModel.isfavorite = jsonArray.getJSONObject(0).getInt("isfavorite")
                            bookStoreDataModel.ispurchased = jsonArray.getJSONObject(0).getInt("ispurchased")
                            runOnUiThread {
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }

    /**
     * Created on the first matching progress event and cleared once the download ends, so a later
     * download opens a new dialog.
     */
    private var myProgressDialog: MyProgressDialog? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBtnNowReadUI(eventModel: EventModel<DownloadEpubModel>) {
        try {
            // Only events with arg1 2, eventCode 46 and the same productID as this book are
            // handled.
            if (eventModel.arg1 == 2L && eventModel.eventCode == 46) {
                var currentTask = eventModel.data
                if (currentTask != null && currentTask.productID == bookStoreDataModel.productID) {
                    MLog.d("currentTask.getDownloadProgress()", "currentTask.getDownloadStatus():" + currentTask.downloadStatus + "===getDownloadProgress:" + currentTask.downloadProgress)
                    layout_rel_loading.visibility = View.GONE
                    if (myProgressDialog == null) {
                        myProgressDialog = MyProgressDialog(this).apply {
                            setContents("正在下载", "下载失败", "下载成功")
                            show()
                        }
                    }
                    // downloadProgress is a fraction; 0.375 becomes "37", and the Int conversion
                    // drops the remainder.
                    myProgressDialog!!.setLoadingText("" + (currentTask.downloadProgress * 100).toInt())
                    // Statuses 5 and 1 keep the dialog open. Status 4 closes it and opens the
                    // reader through the adapter. Any other status marks it failed and dismisses
                    // it after 2000 ms.
                    if (currentTask.downloadStatus == 5 || currentTask.downloadStatus == 1) {
                    } else {
                        if (currentTask.downloadStatus == 4) {
                            myProgressDialog!!.dismiss()
                            myProgressDialog = null
                            adapter.toFBReader(currentTask.type)
                        } else {
                            myProgressDialog!!.setState(MyProgressDialog.STATE.fail)
                            myProgressDialog!!.dismissAfter(2000)
                            myProgressDialog = null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventModel: EventModel<Any>) {
        when (eventModel.eventCode) {

            // Code 33 changes the flag without calling notifyDataSetChanged. Code 4099 re-queries
            // the status. Code 1 refreshes the user first and then re-queries.
            33 -> {
                bookStoreDataModel.isfavorite = 1
            }
            4099 -> getBookStatus()
            1 -> {
                updateUser()
                getBookStatus()
            }
        }
    }
}
