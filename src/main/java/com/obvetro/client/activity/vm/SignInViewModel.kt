/*
 * Runs a WebView page for sign-in and tasks and connects it to the app. The page address is built
 * from intent extras or a default, and JavaScript calls back into the page go through the same url
 * LiveData as page loads. The page calls back into native code through webViewInterface: it
 * reports stat codes, asks for other screens (sent as class-plus-bundle maps on uc events) or
 * starts reward-video flows that post to the server and then answer the page through url. Bridge
 * calls arrive off the main thread, so handler moves them onto the main looper before they touch
 * LiveData or activities. EventBus registration in init is paired with unregistration in
 * onCleared.
 */
package com.obvetro.client.activity.vm

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.MutableLiveData

import com.obvetro.client.R
import com.obvetro.client.activity.AlmanacActivity
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.SignInActivity
import com.obvetro.client.activity.UserHomePageActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UpdateColumnModel
import com.obvetro.client.util.CheckShowHelpUtilNew
import com.obvetro.client.util.CommChange
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DouyinAdUtil
import com.obvetro.client.util.MyActivityManager
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RewardVideoUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.UmShareUtil
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.api.DoByActivityListener
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignInViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds either a page address or a "javascript:" snippet meant for the loaded page.
     * LiveData.setValue must run on the main thread, so writes from bridge or pool threads go
     * through handler.
     */
    val url = MutableLiveData<String>()
    /**
     * Filled from the page's own title by webChromeClient.
     */
    val title = MutableLiveData<String>()

    /**
     * Built once when the view model is created, so the t timestamp and usercode stay fixed for
     * its lifetime. The user code is Uri-encoded so characters such as & or = cannot break the
     * query string.
     */
    private val SIGN_IN_URL = application.getString(R.string.app_Resaveart_api_host) +
            "/userstask/sign/v2/sign.html?${CommClass.urlparam}&usercode=${Uri.encode(SettingHelper.getUserCode())}&t=${System.currentTimeMillis()}"

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Stat code of the page now shown, set by the page through statPage. It is passed as
     * parentCode to every screen opened from here and stays "0" until the page reports one.
     */
    private var statCode = "0"
    /**
     * Parent stat code from the opening intent, used when this page reports itself through
     * statPage.
     */
    private var parentCode = "0"
    /**
     * Chooses the page to load. It uses the "url" extra if present, otherwise SIGN_IN_URL, then
     * appends "appendUrl" as-is with no separator. For example, no url extra plus appendUrl
     * "&tab=2" gives SIGN_IN_URL followed by "&tab=2".
     */
    override fun loadData(refreshClick: Boolean) {
        super.loadData(refreshClick)
        var u = intent.getStringExtra("url")
        // A missing extra keeps the current value, which starts at "0".
        parentCode = intent.getStringExtra("parentCode") ?: parentCode
        val appendUrl = intent.getStringExtra("appendUrl")
        if (TextUtils.isEmpty(u)) {
            u = SIGN_IN_URL
        }
        if (!TextUtils.isEmpty(appendUrl)) {
            u += appendUrl
        }
        url.value = u
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen asks the page to reload its
        // point total.
        url.value = "javascript:refreshCurrentPoint();"
    }

    fun toMyExchange(v: View) {
        // The View argument is not read; the signature only has to match a click handler.
        url.value = "javascript:OpenExchange();"
    }

    override fun onCleared() {
        // Unregistering before super.onCleared stops events from reaching a cleared view model.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    val handler = Handler(Looper.getMainLooper())

    /**
     * Links accepted by StringUtil.isHttpOK are not loaded in place. Each one opens a new
     * SignInActivity with that url and the current statCode as parentCode, so pages stack as
     * separate screens. Returning false lets the WebView load every other URL itself. If
     * startActivityEvent is null, the link is still consumed and nothing opens.
     */
    val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (StringUtil.isHttpOK(url)) {
                val bundle = Bundle().apply {
                    putString("url", url)
                    putString("parentCode", statCode)
                }
                val eventModel = hashMapOf<Any, Any>().apply {
                    put(ParameterField.CLASS, SignInActivity::class.java)
                    put(ParameterField.BUNDLE, bundle)
                }
                uc.startActivityEvent?.value = eventModel
                return true
            }
            return false
        }
    }

    val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title is skipped, so the last title stays in place.
            title?.also {
                this@SignInViewModel.title.value = it
            }
        }
    }

    /**
     * The page calls these methods by name, so renaming a method or changing its parameter types
     * breaks the JavaScript calls.
     */
    val webViewInterface = object : CommChange() {
        // Forwards a click stat code from the page without changing any local state.
        @JavascriptInterface
        fun statClick(code: String){
            StatManager.statClick(code)
        }

        // Records the page's code so later screens can use it as their parent, then reports it
        // with the intent's parentCode.
        @JavascriptInterface
        fun statPage(statCode: String) {
            this@SignInViewModel.statCode = statCode
            StatManager.statPage(statCode, parentCode)
        }

        // Sub-views inside the page report the current statCode as their parent.
        @JavascriptInterface
        fun statPageInner(statCodeInner: String) {
            StatManager.statPage(statCodeInner, statCode)
        }

        // The numeric uid is passed on as a string under "userID".
        @JavascriptInterface
        fun OpenOtherHome(uid: Int) {
            handler.post {
                val bundle = Bundle()
                bundle.putString("userID", uid.toString())
                val eventModel = hashMapOf<Any, Any>().apply {
                    put(ParameterField.CLASS, UserHomePageActivity::class.java)
                    put(ParameterField.BUNDLE, bundle)
                }
                uc.startActivityNoAnimationEvent?.value = eventModel
            }
        }

        @JavascriptInterface
        fun finish() {
            handler.post {
                uc.finishEvent?.call()
            }
        }

        // If ReadRoomActivity is already in the stack, this only closes every other activity, so
        // that instance shows again. Otherwise it starts one and then closes the rest. Only type
        // -1 adds classID 2000: type -1 gives {classID=2000, parentCode=statCode}, while any other
        // type gives just {parentCode=statCode}.
        @JavascriptInterface
        fun OpenGoodArtTab(type: Int) {
            handler.post {
                if (MyActivityManager.getInstance()
                        .exists(ReadRoomActivity::class.java)
                ) {
                    MyActivityManager.getInstance()
                        .finishAllActivityExcept(ReadRoomActivity::class.java)
                } else {
                    val bundle = Bundle().apply {
                        if (type == -1) {
                            putInt("classID", 2000)
                        }
                        putString("parentCode", statCode)
                    }


                    val eventModel = hashMapOf<Any, Any>().apply {
                        put(ParameterField.CLASS, ReadRoomActivity::class.java)
                        put(ParameterField.BUNDLE, bundle)
                    }
                    uc.startActivityNoAnimationEvent?.value = eventModel
                    MyActivityManager.getInstance().finishAllActivityExcept(ReadRoomActivity::class.java)
                }
            }
        }

        // Same reuse-or-start pattern as OpenGoodArtTab, but for AlmanacActivity and without a
        // type choice.
        @JavascriptInterface
        fun OpenHuangLiTab() {
            handler.post {
                if (MyActivityManager.getInstance().exists(AlmanacActivity::class.java)
                ) {
                    MyActivityManager.getInstance()
                        .finishAllActivityExcept(AlmanacActivity::class.java)
                } else {
                    val bundle = Bundle().apply {
                        putString("parentCode", statCode)
                    }

                    val eventModel = hashMapOf<Any, Any>().apply {
                        put(ParameterField.CLASS, AlmanacActivity::class.java)
                        put(ParameterField.BUNDLE, bundle)
                    }
                    uc.startActivityNoAnimationEvent?.value = eventModel
                    MyActivityManager.getInstance().finishAllActivityExcept(AlmanacActivity::class.java)
                }
            }
        }

        // Runs straight on the bridge thread without posting to handler. It writes the four values
        // as strings into the stored record for SettingHelper.getUserID(), then posts event 4099
        // to EventBus subscribers.
        @JavascriptInterface
        fun UpdateVipInfoAndRefreshUI(
            vipLevel: String,
            vipIsExpired: String,
            vipExpireTime: String,
            vipExperience: String
        ) {
            val userInfoController = UserInfoController()
            val lstDic = ArrayList<UpdateColumnModel>()
            lstDic.add(UpdateColumnModel("vipLevel", vipLevel))
            lstDic.add(UpdateColumnModel("vipIsExpired", vipIsExpired))
            lstDic.add(UpdateColumnModel("vipExpireTime", vipExpireTime))
            lstDic.add(UpdateColumnModel("vipExperience", vipExperience))
            userInfoController.updateByUserID(lstDic, SettingHelper.getUserID())
            EventBus.getDefault().post(EventModel<Any>(4099))
        }

        // Posts event 124 with no data.
        @JavascriptInterface
        fun RefreshTask(status: Int) {
            EventBus.getDefault().post(EventModel<Any>(124))
        }

        // Posts event 124 again, this time with the date string as data.
        @JavascriptInterface
        fun UpdateCalendar(date: String) {
            EventBus.getDefault().post(EventModel<String>(124, date))
        }


        // Showing the video needs an Activity, so this passes a listener through
        // doByActivityEvent, and RewardVideoUtil runs inside the activity that handles it. Points
        // are claimed only if onReward fired before onClosed. The claim then posts id (salted
        // through md5), score and user code off the main thread. A reply status of 1 calls the
        // page back with the points; for example, point 20 sends
        // "javascript:onRewardVideoCallback(20);". Status 10001 shows the server message. Status
        // -100, a null reply or an exception shows the network toast. Any other status does
        // nothing.
        @JavascriptInterface
        fun WatchVideo(id: String, point: Int, name: String) {
            handler.post {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(act: ActivityBase) {
                        RewardVideoUtil(act, name, point, object : RewardVideoUtil.RewardVideoCallback {
                            // Each video gets a new callback object, so this flag starts false
                            // every time.
                            var reward = false //是否有领取到奖励
                            override fun onStart() {
                            }

                            override fun onShow() {
                            }

                            override fun onFailed(failCode: Int) {
                            }

                            override fun onReward() {
                                reward = true
                            }

                            override fun onClosed() {
                                if (!reward)
                                    return

                                // With no connection, nothing is sent and the user sees a toast.
                                if (!NetworkManager.isConnection()) {
                                    handler.post {
                                        uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                                    }
                                    return
                                }

                                // The HTTP request runs on the application's thread pool, keeping
                                // it off the main thread.
                                MyApplication.executeInThreadPool {
                                    try {
                                        val json = OkhttpParam.Builder("/ajax/signin.ashx?" + CommClass.urlparam)
                                            .appendParam("op", "addscroeafterrewardvideo")
                                            .appendParam(
                                                "salt",
                                                StringUtil.md5Encrypt(id + "SALT_PLACEHOLDER")
                                            )
                                            .appendParam("score", point.toString())
                                            .postUserCode(true)
                                            .build().requestJson()
                                        // A null reply is treated the same as a network failure.
                                        if (json == null) {
                                            handler.post {
                                                uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                                            }
                                            return@executeInThreadPool
                                        }
                                        when (json.optInt("status")) {
                                            1 -> {
                                                handler.post {
                                                    url.value = "javascript:onRewardVideoCallback($point);"
                                                }
                                            }
                                            10001 -> {
                                                handler.post {
                                                    // The message text is URL-decoded before it is
                                                    // shown.
                                                    uc.showToastEvent?.value =
                                                        Uri.decode(json.optString("message"))
                                                }
                                            }
                                            -100 -> {
                                                handler.post {
                                                    uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        handler.post {
                                            uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                                        }
                                    }
                                }
                            }
                        }).showVideo()
                    }
                }
            }
        }


        // Uses the same gate on reward and network as WatchVideo, but reports nothing to the user
        // on failure. Only a reply with status 1 makes the page refresh its task list; point and
        // name go only to RewardVideoUtil.
        @JavascriptInterface
        fun FinishWatchVideoTask(point: Int, name: String) {
            handler.post {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(act: ActivityBase) {
                        RewardVideoUtil(act, name, point, object : RewardVideoUtil.RewardVideoCallback {
                            var reward = false //是否有领取到奖励

                            override fun onStart() {
                            }

                            override fun onShow() {
                            }

                            override fun onFailed(failCode: Int) {
                            }

                            override fun onReward() {
                                reward = true
                            }

                            override fun onClosed() {
                                if (!reward)
                                    return

                                if (!NetworkManager.isConnection())
                                    return

                                MyApplication.executeInThreadPool {
                                    try {
                                        val json =
                                            OkhttpParam.Builder("/ajax/signin.ashx?" + CommClass.urlparam)
                                                .appendParam("op", "watchadvideofinishtask")
                                                .postUserCode(true)
                                                .build().requestJson()
                                        // A null reply or any status other than 1 ends the flow
                                        // quietly.
                                        if (json == null || json.optInt("status") != 1)
                                            return@executeInThreadPool

                                        handler.post {
                                            url.value =
                                                "javascript:RefreshTaskListUIAfterFinishWatchVideoTask();"
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }).showVideo()
                    }
                }
            }
        }

        // Needs an Activity for the dialog, so it goes through doByActivityEvent like the video
        // flows.
        @JavascriptInterface
        fun OpenTeachVideoSaveArt() {
            handler.post {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(act: ActivityBase) {
                        CheckShowHelpUtilNew.showSubDialog(act, 0)
                    }
                }
            }
        }

        // Shares the page's text to WeChat through UmShareUtil in the activity that handles the
        // event.
        @JavascriptInterface
        fun ShareToWechat(text: String) {
            handler.post {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(act: ActivityBase) {
                        UmShareUtil.getInstance(act).shareText2(SHARE_MEDIA.WEIXIN, text)
                    }
                }
            }
        }

        // The completion lambda sets url.value directly, so it only works if DouyinAdUtil calls it
        // on the main thread.
        @JavascriptInterface
        fun OpenFuliDouyin() {
            handler.post {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(act: ActivityBase) {
                        DouyinAdUtil.openFuliDouyin(act) {
                            url.value = "javascript:refreshTaskListUI();"
                        }
                    }
                }
            }
        }
    }

    //上传文章完成后刷新任务列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadArticleFinished(eventModel: EventModel<Int>) {
        // Generic types are erased, so EventBus delivers every EventModel here, including the ones
        // this class posts itself. Only code 22 with data 2 while online refreshes the page's task
        // list. The catch stops a payload of another type from throwing out of the subscriber.
        try {
            when (eventModel.eventCode) {
                22 -> {
                    val type = eventModel.data
                    if (type != null) {
                        if (type == 2 && NetworkManager.isConnection()) {
                            url.value = "javascript:refreshTaskList();"
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Event 139 is posted before the base teardown runs.
        EventBus.getDefault().post(EventModel<Any>(139))
        super.onDestroy()
    }
}
