/*
 * Runs a music picker screen: a horizontal category list above a local HTML page in a WebView that
 * renders tracks and reports selections back through a JavaScript bridge. Categories and each
 * category's track list come from the server on a pool thread, and every view change is posted
 * back to the UI thread. A category's track JSON is cached on its MusicClassModel, so returning to
 * a tab only re-injects the cached data. That data is pushed into the page only after
 * onPageFinished sets loaded. The chosen music is returned to the caller as a "music" extra with
 * RESULT_OK.
 */
package com.obvetro.client.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.MusicClassAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MusicClassModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan

import kotlinx.android.synthetic.main.layout_select_music.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelectMusicActivity : ActivityBase() {
    /**
     * Index of the category whose tracks are showing; it starts at 0, so the first category loads
     * automatically once the classes arrive.
     */
    private var currentIndex = 0
    /**
     * Selection count last reported by the page; the confirm button refuses to finish while it is
     * 0.
     */
    private var selectedCount = 0
    /**
     * Latest selection payload from the page, returned as the "music" extra on confirm.
     */
    private var data: String?=null
    private var musicClassAdapter: MusicClassAdapter?= null
    /**
     * Categories fetched by getClassData, shared with the adapter; it stays empty until the first
     * successful fetch, which getData uses to decide what to request.
     */
    private var listItem: ArrayList<MusicClassModel> = ArrayList()
    private val TAG = "SelectMusicActivity"
    private var allCount = 0

    /**
     * Written on the UI thread by onPageFinished and polled from a pool thread in showMusicList,
     * so it is volatile to make the write visible across threads.
     */
    @Volatile
    private var loaded = false
    override fun getStatCode(): String {
        return "a6-p5"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Wires the category list and the WebView bridge before loading the page, then starts the data
     * fetch; the bridge must be registered before loadUrl so the page can call it.
     */
    private fun initData() {
        musicClassAdapter = MusicClassAdapter(listItem, getActivity())
        rvClass.adapter = musicClassAdapter
        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvClass.layoutManager = linearLayoutManager
        musicClassAdapter?.setOnItemClickListener(object : MusicClassAdapter.OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                // Tapping the tab that is already showing does nothing: no stat and no reload.
                if (currentIndex == position) {
                    return
                }
                clickStat(position)
                showMusicList(position)
            }
        })
        // The page calls these methods on a WebView binder thread, so each one hops to the UI
        // thread before touching fields or views.
        wvMusic.addJavascriptInterface(object :Any(){
            @JavascriptInterface
            fun onSelectChanged(seletedCount: Int, data: String){
                runOnUiThread {
                    try {
                        selectedCount = seletedCount
                        this@SelectMusicActivity.data = data
                        MLog.i(TAG, "onSelectChanged="+data)
                        checkConfirm()
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            @JavascriptInterface
            fun onInsert(data: String){
                runOnUiThread {
                    wvMusic.loadUrl("javascript:closeMusic();")
                    val intent = Intent()
                    intent.putExtra("music",data)
                    setResult(Activity.RESULT_OK,intent);
                    finish()
                }
            }

            @JavascriptInterface
            fun onLoaded(){
                runOnUiThread {
                    try {
                        layout_rel_loadingdialog.visibility = View.GONE
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        },"jsInterface")
        // JavaScript alerts are logged and confirmed at once, so the page never blocks on a
        // dialog.
        wvMusic.setWebChromeClient(object : WebChromeClient(){
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                MLog.i(TAG, "alert:"+message)
                result?.confirm()
                return  true;
            }
        })
        // Returning false keeps every navigation inside this WebView; onPageFinished is the only
        // place that sets loaded.
        wvMusic.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                MLog.i(TAG, "onPageFinished")
                loaded = true
            }

        }
        wvMusic.loadUrl("file:///android_asset/music/musicList.html")
        // Shows the initial "0/80" counter before any selection arrives.
        checkConfirm()
        getData()
        sh.WriteItem("editorMusic", "1")
        EventBus.getDefault().post(EventModel<Any>(81))
    }

    /**
     * Tells the page to restore its music state each time the screen pauses, including just before
     * finish.
     */
    override fun onPause() {
        wvMusic.loadUrl("javascript:restoreMusic();")
        super.onPause()
    }
    private fun clickStat(position: Int) {
        // Category names that are not listed send no stat; a bad position throws and is caught, so
        // a tap never crashes.
        try {
            when(listItem[position].className) {
                "热门" -> ClickStatUtil.stat("74-47")
                "爱情" -> ClickStatUtil.stat("74-49")
                "抒情" -> ClickStatUtil.stat("74-48")
                "古风" -> ClickStatUtil.stat("74-51")
                "惬意" -> ClickStatUtil.stat("74-52")
                "旅行" -> ClickStatUtil.stat("74-50")
                "忧伤" -> ClickStatUtil.stat("74-54")
                "欢快" -> ClickStatUtil.stat("74-53")
                "激昂" -> ClickStatUtil.stat("74-55")
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offline, it shows the retry panel and stops. Otherwise it fetches categories the first time,
     * or reloads the current category once they exist. The retry button calls this too.
     */
    private fun getData() {
        if (!NetworkManager.isConnection()) {
            layout_rel_refresh.visibility = View.VISIBLE
            layout_rel_loadingdialog.visibility = View.GONE
            return
        }
        if (listItem.isEmpty()) {
            getClassData()
        }else {
            showMusicList(currentIndex)
        }
    }
    @SuppressLint("SetTextI18n")
    private fun checkConfirm() {
        tvSelectedNum.text = "已选 "
        tvSelectedNum.append(TextColorSpan.getTextSpan(selectedCount.toString() + "/80", Color.parseColor("#11D16D"),null))
        tvSelectedNum.append(" 首音乐")
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy; a failure here is only logged.
        try {
            wvMusic.destroy()
        }catch (e: Exception){
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private fun showMusicList(position: Int) {
        // Marks only the chosen tab as selected. For position 2 with four tabs the flags become
        // false, false, true, false.
        currentIndex = position
        for (i in 0 until listItem.size) {
            listItem[i].selected = i == currentIndex
        }
        musicClassAdapter?.notifyDataSetChanged()
        // A category with no cached JSON is fetched first. getMusicList stores it and calls back
        // into this method, which then takes the cached branch.
        if (listItem[currentIndex].musicData == null) {
            getMusicList(listItem[currentIndex])
        }else {
            this@SelectMusicActivity.layout_rel_loadingdialog.visibility = View.VISIBLE
            MyApplication.executeInThreadPool(Runnable {
                try{
                    // wait for the page to finish loading before handing it the list
                    while (!loaded) {
                        // If the activity is destroyed before the page loads, the worker exits
                        // instead of polling forever.
                        if (this.isDestroyed) {
                            return@Runnable
                        }
                    }
                    // The cached JSON goes through StringUtil.String2Json and is placed inside a
                    // double-quoted argument of a javascript: URL calling the page's musicList.
                    val js = "javascript:musicList(\""+StringUtil.String2Json(listItem[currentIndex].musicData)+"\");"
                    runOnUiThread {
                        MLog.i(TAG, "loadUrl")
                        wvMusic.loadUrl(js)
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * Fetches one category's tracks on a pool thread. Every failure path (offline, empty reply,
     * "-2000", status other than 1, or an exception) ends with the retry panel shown and the
     * loader hidden.
     */
    private fun getMusicList(music: MusicClassModel) {
        if (!NetworkManager.isConnection()) {
            layout_rel_refresh.visibility = View.VISIBLE
            layout_rel_loadingdialog.visibility = View.GONE
            return
        }
        layout_rel_refresh.visibility = View.GONE
        layout_rel_loadingdialog.visibility = View.VISIBLE
        MyApplication.executeInThreadPool(Runnable {
            try {
                val result = RequestServerUtil.GetDataString("/ajax/music.ashx?" + CommClass.urlparam + "&op=getlist&classid=" + music.classID,false)
                // An empty body and the literal "-2000" are both handled as failed requests.
                if (TextUtils.isEmpty(result) || result == "-2000") {
                    runOnUiThread {
                        try {
                            layout_rel_refresh.visibility = View.VISIBLE
                            layout_rel_loadingdialog.visibility = View.GONE
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    return@Runnable
                }
                val obj = JSONObject(result)
                val status = obj.getInt("status")
                if (status == 1) {
                    val item = obj.getString("item")
                    // The total is stored but nothing in this class reads it.
                    allCount = obj.getInt("total")
                    this@SelectMusicActivity.runOnUiThread {
                        try {
                            checkConfirm()
                            layout_rel_loadingdialog.visibility = View.GONE
                            if (TextUtils.isEmpty(item)) {
                                layout_rel_refresh.visibility = View.VISIBLE
                            }else {
                                // Caches the list on the category model, so later taps on this tab
                                // skip the network.
                                music.musicData = item
                                showMusicList(currentIndex)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }else {
                    runOnUiThread {
                        try{
                            layout_rel_refresh.visibility = View.VISIBLE
                            layout_rel_loadingdialog.visibility = View.GONE
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    try {
                        layout_rel_refresh.visibility = View.VISIBLE
                        layout_rel_loadingdialog.visibility = View.GONE
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Loads the category list once. It has no network check of its own because getData checks the
     * connection before calling it.
     */
    private fun getClassData() {
        layout_rel_refresh.visibility = View.GONE
        layout_rel_loadingdialog.visibility = View.VISIBLE
        MyApplication.executeInThreadPool(Runnable {
            try {
                val result = RequestServerUtil.GetDataString("/ajax/music.ashx?" + CommClass.urlparam + "&op=getclass",false)
                if (TextUtils.isEmpty(result) || result == "-2000") {
                    runOnUiThread {
                        try {
                            layout_rel_refresh.visibility = View.VISIBLE
                            layout_rel_loadingdialog.visibility = View.GONE
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    return@Runnable
                }
                val obj = JSONObject(result)
                val status = obj.getInt("status")
                if (status == 1) {
                    val item = obj.getString("item")
                    // The "item" field holds a JSON array string that fastjson maps to
                    // MusicClassModel objects.
                    val musicList = JSON.parseArray(item, MusicClassModel::class.java)
                    this@SelectMusicActivity.runOnUiThread {
                        try{
                            layout_rel_loadingdialog.visibility = View.GONE
                            // An empty category list shows the retry panel and leaves listItem
                            // empty, so the next getData call fetches classes again.
                            if (CommClass.isEmptyList(musicList)) {
                                layout_rel_refresh.visibility = View.VISIBLE
                            }else {
                                rvClass.visibility = View.VISIBLE
                                listItem.addAll(musicList)
                                musicClassAdapter?.notifyDataSetChanged()
                                // Loads the first category, because currentIndex is still 0 at
                                // this point.
                                showMusicList(currentIndex)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }else {
                    runOnUiThread {
                        try {
                            layout_rel_refresh.visibility = View.VISIBLE
                            layout_rel_loadingdialog.visibility = View.GONE
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    try {
                        layout_rel_refresh.visibility = View.VISIBLE
                        layout_rel_loadingdialog.visibility = View.GONE
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }
            }

        })
    }

    override fun onBackPressed() {
        // Records the back stat before the normal back handling finishes the activity.
        ClickStatUtil.stat("74-56")
        super.onBackPressed()
    }

    private fun initView() {
        setContentView(R.layout.layout_select_music)
        initBaseUI()
        // Retry repeats getData, which picks the class or track request based on whether
        // categories exist.
        btnTryRefresh.setOnClickListener{
            getData()
        }
        ivReturn.setOnClickListener {
            finish()
            ClickStatUtil.stat("74-56")
        }
        rlSearch.setOnClickListener {
        }
        // Confirming with nothing selected only shows a tip. Otherwise it closes the page's music,
        // returns the latest payload from onSelectChanged, and finishes.
        tvConfirm.setOnClickListener {
            if (selectedCount == 0) {
                ShowTiShi("请先勾选要插入的音乐", DEFAULT_SHOW_TIME)
                return@setOnClickListener
            }
            ClickStatUtil.stat("74-57")
            wvMusic.loadUrl("javascript:closeMusic();")
            val intent = Intent()
            intent.putExtra("music",data)
            setResult(Activity.RESULT_OK,intent);
            finish()
        }
        // Transparent so the container behind the WebView, which is themed per night mode, shows
        // through.
        wvMusic.setBackgroundColor(Color.TRANSPARENT);
        setResourceByIsNightMode(IsNightMode)
    }

    /**
     * "0" selects the day palette and any other value the night one; the same views are restyled
     * in both branches, and exceptions are only logged.
     */
    override fun setResourceByIsNightMode(isNightMode: String) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if (isNightMode == "0"){
                txtTit!!.setTextColor(resources.getColor(R.color.text_tit))
                ivReturn.setImageResource(R.drawable.ic_return)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                rlSearch.setBackgroundResource(R.drawable.shape_f6_8)
                ivSearch.setImageResource(R.drawable.btn_search_ico)
                tvSearch.setTextColor(0xff9c9c9c.toInt())
                tvSelectedNum.setTextColor(resources.getColor(R.color.text_tip))
                rlSelected.setBackgroundResource(R.drawable.shape_bottom_bg)
                flContainer.setBackgroundResource(R.color.color_container_bg)
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                txtTryRefresh.setTextColor(Color.parseColor("#8E8E93"))
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)
            }else{
                txtTit!!.setTextColor(resources.getColor(R.color.text_tit_night))
                ivReturn.setImageResource(R.drawable.ic_return_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                rlSearch.setBackgroundResource(R.drawable.shape_bg_292a2f_8)
                ivSearch.setImageResource(R.drawable.btn_search_ico_1)
                tvSearch.setTextColor(resources.getColor(R.color.text_tit_night))
                tvSelectedNum.setTextColor(resources.getColor(R.color.text_tit_night))
                rlSelected.setBackgroundResource(R.drawable.shape_bottom_bg_1)
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    private val code_search = 1777
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A RESULT_OK reply for code_search is passed on as id, hash, name, singer and cover
        // extras, and this picker finishes with RESULT_OK. A null intent or any other result code
        // leaves the picker open.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == code_search) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val intent = Intent()
                        intent.putExtra("id",data.getStringExtra("id"))
                        intent.putExtra("hash",data.getStringExtra("hash"))
                        intent.putExtra("name",data.getStringExtra("name"))
                        intent.putExtra("singer",data.getStringExtra("singer"))
                        intent.putExtra("cover",data.getStringExtra("cover"))
                        setResult(Activity.RESULT_OK,intent);
                        finish()
                    }
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
