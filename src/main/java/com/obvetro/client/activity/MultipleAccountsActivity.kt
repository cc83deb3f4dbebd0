/*
 * Lists the accounts saved on the device and lets the user switch to one, add one or remove one.
 * Loading, removal and the `edit` flag all go through `modelList`, a list the adapter shares, and
 * each change is followed by a notify so the rows redraw. A switch locks the page through
 * `setLogging`, may first fetch a union ID, then calls the quick-login endpoint. It unlocks the
 * page on every exit path. A successful login rewrites settings, the per-user cache and the
 * services for the new user, then finishes every activity and opens `ReadRoomActivity`.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.util.DownloadDocumentManager
import com.obvetro.client.activity.util.DownloadEpubManager
import com.obvetro.client.activity.util.DownloadTrialEpubUtil
import com.obvetro.client.adapter.MultipleAccountsAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.MultipleAccountsController
import com.obvetro.client.controller.MyMessageController
import com.obvetro.client.controller.SystemConfigController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MultipleAccountsModel
import com.obvetro.client.push.util.UploadTokenUtil
import com.obvetro.client.service.Doc360Service
import com.obvetro.client.service.PushMsgService
import com.obvetro.client.sql.SQLiteCacheStatic
import com.obvetro.client.util.AutoOfflineMyLibraryUtil
import com.obvetro.client.util.CircleDataLoadUtil
import com.obvetro.client.util.ClassSynchronizeUtil
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.MyActivityManager
import com.obvetro.client.util.MyBottomBarUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.SyncMyFolderUtil
import com.obvetro.client.util.UpgradeDownloadArticleUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.PromptTitDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.net.URLEncoder

class MultipleAccountsActivity : ActivityBase(), MultipleAccountsAdapter.ItemClickListener {
    private val TAG = "MultipleAccountsActivity"
    private val layoutRelHeadView by lazy { findViewById<RelativeLayout>(R.id.layout_rel_head) }
    private val ivReturn by lazy { findViewById<ImageView>(R.id.iv_return) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    private val tvEdit by lazy { findViewById<TextView>(R.id.tv_edit) }

    private val tvUnEditTip by lazy { findViewById<TextView>(R.id.tv_un_edit_tip) }
    private val llEditTip by lazy { findViewById<LinearLayout>(R.id.ll_edit_tip) }
    private val tvEditTip by lazy { findViewById<TextView>(R.id.tv_edit_tip) }
    private val tvEditTip2 by lazy { findViewById<TextView>(R.id.tv_edit_tip_2) }

    /**
     * Created in `initView` over the same `modelList` instance, so any change to the list is only
     * seen after one of the adapter's notify calls.
     */
    private var adapter: MultipleAccountsAdapter? = null
    private val modelList = ArrayList<MultipleAccountsModel>()

    /**
     * Written only through `setPageClickable`, which only `setLogging` calls, inside
     * `runOnUiThread`. The return, edit, add, switch and delete handlers all check it before
     * acting.
     */
    @Volatile
    private var pageClickable = true
    /**
     * Dims the return and manage controls to 30% alpha while an account is logging in. The
     * handlers ignore taps on them whatever their alpha.
     */
    private fun setPageClickable(enable: Boolean) {
        pageClickable = enable
        if (pageClickable) {
            ivReturn.alpha = 1.0f
            tvEdit.alpha = 1.0f
        } else {
            ivReturn.alpha = 0.3f
            tvEdit.alpha = 0.3f
        }
    }

    /**
     * Registers with EventBus before the views and data are set up, so a list-refresh event cannot
     * arrive before the activity exists. `onDestroy` unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Clears the rows at once, so the adapter shows an empty list while the saved accounts load on
     * a pool thread.
     */
    private fun initData() {
        modelList.clear()
        adapter?.notifyAddAndFooter()
        adapter?.notifyDataSetChanged()

        MyApplication.executeInThreadPool {
            try {
                val list = MultipleAccountsController().getAll()
                list.forEach {
                    // Marks as selected only the account whose `userID` matches the currently
                    // logged-in `userID`. With no match, no row is selected.
                    it.isSelected = it.userID == userID
                }
                // `modelList` is filled only on the UI thread, and the adapter is notified in the
                // same step. `checkShowEdit` runs after the fill because it depends on the new
                // size.
                runOnUiThread {
                    modelList.addAll(list)
                    adapter?.notifyAddAndFooter()
                    adapter?.notifyDataSetChanged()
                    checkShowEdit()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the layout, wires the return, list and manage controls, and leaves the page in its
     * normal (non-edit) state. A failure anywhere is only logged, which would leave later controls
     * unwired.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_multiple_accounts)
            initBaseUI()

            ivReturn.setOnClickListener {
                if (!pageClickable) {
                    return@setOnClickListener
                }
                finish()
            }

            // Applies day or night colours only after `setContentView`, because the lazy view
            // lookups need the layout.
            setResourceByIsNightMode(IsNightMode)

            adapter = MultipleAccountsAdapter(this@MultipleAccountsActivity, modelList)
            adapter?.itemClickListener = this
            rvList.adapter = adapter
            rvList.layoutManager = LinearLayoutManager(this)
            // Gives every row a 15dp bottom gap and no other offset.
            rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.left = 0
                    outRect.top = 0
                    outRect.right = 0
                    outRect.bottom = DensityUtil.dip2px(getActivity(), 15f)
                }
            })

            // Toggles the adapter's `edit` flag, redraws every row, and swaps the header texts and
            // return icon to match the new mode.
            tvEdit.setOnClickListener {
                try {
                    if (!pageClickable) {
                        return@setOnClickListener
                    }
                    ClickStatUtil.stat("55-13-3")
                    adapter?.let {
                        it.edit = !it.edit
                        it.notifyDataSetChanged()
                        refreshUIByEdit(it.edit)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // The list is still empty here, so `checkShowEdit` hides the manage button until
            // `initData` posts the loaded accounts.
            refreshUIByEdit(false)
            checkShowEdit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In edit mode the return icon is hidden and a different tip block is shown. `onBackPressed`
     * relies on the hidden icon to block leaving the page, so the user must tap the manage button
     * to end edit mode first.
     */
    private fun refreshUIByEdit(edit: Boolean) {
        if (edit) {
            tvUnEditTip.visibility = View.GONE
            llEditTip.visibility = View.VISIBLE

            tvEdit.text = "完成"
            tvTitle.text = "管理账号"
            ivReturn.visibility = View.GONE
        } else {
            tvUnEditTip.visibility = View.VISIBLE
            llEditTip.visibility = View.GONE

            tvEdit.text = "管理"
            tvTitle.text = "切换账号"
            ivReturn.visibility = View.VISIBLE
        }
    }

    /**
     * Back is ignored only while the return icon is gone, which happens in edit mode. It does not
     * check `pageClickable`, so back still works while an account is logging in.
     */
    override fun onBackPressed() {
        if (ivReturn.visibility == View.GONE) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The manage button is shown only when more than one account is saved. With zero or one
     * account it stays hidden.
     */
    private fun checkShowEdit() {
        if (modelList.size > 1) {
            tvEdit.visibility = View.VISIBLE
        } else {
            tvEdit.visibility = View.GONE
        }
    }

    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        // `"0"` selects the day resources. Any other value, null included, selects the night ones.
        // The adapter is redrawn so the rows can pick up the mode too.
        try {
            // layoutRelHead is the header view held by ActivityBase
            if (isNightMode == "0") {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg)
                flContainer.setBackgroundResource(R.color.color_container_bg_fa)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvUnEditTip.setTextColor(resources.getColor(R.color.text_tit))
                tvEditTip.setTextColor(resources.getColor(R.color.text_tit))
                tvEditTip2.setTextColor(resources.getColor(R.color.text_tit))
                ivReturn.setImageResource(R.drawable.ic_return)
            } else {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvUnEditTip.setTextColor(resources.getColor(R.color.text_tit_night))
                tvEditTip.setTextColor(resources.getColor(R.color.text_tit_night))
                tvEditTip2.setTextColor(resources.getColor(R.color.text_tit_night))
                ivReturn.setImageResource(R.drawable.ic_return_1)
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens `LoginBack` with `isAddAccount` set. This method does not reload the list itself;
     * `initData` reruns when event 104 arrives.
     */
    override fun add() {
        if (!pageClickable) {
            return
        }
        ClickStatUtil.stat("55-13-1")
        val intent = Intent(this@MultipleAccountsActivity, LoginBack::class.java)
        intent.putExtra("isAddAccount", true)
        startActivity(intent)
    }

    // index -1 means no account is logging in and the page becomes clickable again
    private fun setLogging(index: Int) {
        // Always hops to the UI thread, so callers on pool threads may call it directly. For
        // example, `setLogging(2)` locks the page, dims the controls and tells the adapter that
        // row 2 is logging in.
        runOnUiThread {
            setPageClickable(index == -1)
            adapter?.loggingIndex = index
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Entry point for tapping an account row: it locks the page, then works on a pool thread.
     * Every failure branch calls `setLogging(-1)` so the page does not stay locked.
     */
    override fun switch(index: Int) {
        try {
            if (!pageClickable) {
                return
            }

            // The connectivity check runs before the page is locked, so an offline tap only shows
            // the network prompt and leaves the page usable.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            ClickStatUtil.stat("55-13-2")
            setLogging(index)
            MyApplication.executeInThreadPool {
                try {
                    // Reads the row by index on the pool thread, after the page was locked on the
                    // UI thread.
                    val model = modelList[index]
                    MLog.i(TAG, "switch:$model")
                    // Types up to 4 and 10, and any account that already has a union ID, go
                    // straight to login. Other third-party accounts must first fetch their union
                    // ID, because login() sends only "&c4=" plus the union ID for those types.
                    if (model.loginType <= 4 || model.loginType == 10 || !TextUtils.isEmpty(model.unionID)) {
                        login(model)
                        return@executeInThreadPool
                    }

                    // Maps the login type to the `snstype` sent with the union ID request: 5
                    // becomes "1", 6 becomes "3", and any other type reaching here becomes "2".
                    // For example, a type 7 account with an empty union ID is sent with
                    // `snstype=2`.
                    val result = RequestServerUtil.GetDataStringNoUserCode(
                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=getunionid&snstype=" +
                                if (model.loginType == 5)
                                    "1"
                                else if (model.loginType == 6)
                                    "3"
                                else
                                    "2",
                        "userCode=" + StringUtil.encodeUserCode(model.userInfoModel.userCode)
                    )
                    // An empty reply or the literal "-2000" counts as a network failure: the page
                    // is unlocked and the network prompt shown.
                    if (TextUtils.isEmpty(result) || result == "-2000") {
                        runOnUiThread {
                            setLogging(-1)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }
                    // A reply that is not JSON, or lacks `status`, throws. The catch below then
                    // unlocks the page without a message.
                    val json = JSONObject(result)
                    val status = json.getInt("status")
                    // Status 1 stores the union ID on the model and in the saved accounts. The
                    // next switch of this account then skips this request and goes straight to
                    // `login`.
                    if (status == 1) {
                        model.unionID = json.optString("unionid")
                        val controller = MultipleAccountsController()
                        controller.updateUnionID(model.userID, model.unionID)
                        login(model)
                    } else {
                        // Only -100 and 10001 show a message; 10001 shows the server's URL-decoded
                        // text. Any other status just unlocks the page.
                        runOnUiThread {
                            setLogging(-1)
                            if (status == -100) {
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            } else if (status == 10001) {
                                ShowTiShi(Uri.decode(json.optString("message")), DEFAULT_SHOW_TIME)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    setLogging(-1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setLogging(-1)
        }
    }

    /**
     * Rechecks connectivity on the UI thread, then does the quick login on a pool thread. So a
     * call from `switch` moves from the pool to the UI thread and back.
     */
    private fun login(model: MultipleAccountsModel) {
        runOnUiThread {
            try {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    setLogging(-1)
                    return@runOnUiThread
                }
                MyApplication.executeInThreadPool {
                    try {
                        // types 1-3 log in by account name, 4 and 10 by mobile, others by union id
                        var param = ""
                        if (model.loginType in 1..4 || model.loginType == 10)
                            param = if (model.loginType in 1..3) {
                                "&c1=" + Uri.encode(model.userInfoModel.nickName) + "&c3=" + model.userInfoModel.address
                            } else {
                                // A missing area code is sent as "86", and any "+" is stripped.
                                // For example, "+852" is sent as `c2=852`.
                                var mobileAreaCode = model.userInfoModel.mobileAreaCode
                                if (TextUtils.isEmpty(mobileAreaCode)) {
                                    mobileAreaCode = "86"
                                }
                                mobileAreaCode = mobileAreaCode.replace("+", "")
                                "&c1=" + model.userInfoModel.mobile + "&c2=" + mobileAreaCode
                            }
                        else
                            param = "&c4=" + model.unionID

                        // Type 10 is sent as `type=4`; every other type is sent as its own number.
                        val result = RequestServerUtil.GetDataStringNoUserCode(
                            "/ajax/user.ashx?" + CommClass.urlparam + "&op=loginquicky&pushapp=1&type=" + (if (model.loginType == 10) "4" else model.loginType) + param,
                            "userCode=" + StringUtil.encodeUserCode(model.userInfoModel.userCode)
                        )
                        // Same failure rule as the union ID request: an empty reply or "-2000"
                        // unlocks the page and shows the network prompt.
                        if (TextUtils.isEmpty(result) || result == "-2000") {
                            runOnUiThread {
                                setLogging(-1)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                            return@executeInThreadPool
                        }

                        val json = JSONObject(result)
                        val status = json.getInt("status")
                        // On success the first `NAItem` entry replaces the account's user info.
                        // The user data is then handled on this pool thread, before the UI thread
                        // sees the result.
                        if (status == 1) {
                            val userJson = json.getJSONArray("NAItem")[0] as JSONObject
                            val userInfoModel = UserInfoController.getUserInfoModel(userJson)
                            // Carries the saved address over to the new user info, because the
                            // next quick login of a type 1–3 account sends it as `c3`.
                            userInfoModel.address = model.userInfoModel.address
                            model.userInfoModel = userInfoModel
                            UserInfoController().handleUserDataAfterLoginReg(model.userInfoModel)
                        }

                        // The page is unlocked before any status is handled. Statuses not listed
                        // below unlock it without any message.
                        runOnUiThread {
                            setLogging(-1)
                            when (status) {
                                1 -> {
                                    onLoginSuccess(model)
                                }

                                -1 -> {
                                    // For -1, -2, -3 and -5 a notice dialog is shown, and closing
                                    // it removes the account from the list and from storage,
                                    // whatever way it is closed.
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "操作提示",
                                        "该账号绑定的登录手机已修改，需重新添加账号",
                                        "重新添加"
                                    ).setOnDismissListener {
                                        removeItem(model)
                                    }
                                }

                                -2 -> {
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "操作提示",
                                        "该账号密码已修改，需重新添加账号",
                                        "重新添加"
                                    ).setOnDismissListener {
                                        removeItem(model)
                                    }
                                }

                                -3 -> {
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "操作提示",
                                        "该账号绑定的第三方登录信息已修改，需重新添加账号",
                                        "重新添加"
                                    ).setOnDismissListener {
                                        removeItem(model)
                                    }
                                }

                                -4 -> {
                                    // Status -4 keeps the account in the list. The left button
                                    // opens `BrowserActivity` on a page whose URL carries the
                                    // URL-encoded user code.
                                    val dialog = ChoiceDialog(
                                        getActivity(),
                                        IsNightMode,
                                        object : OnChoiceDialogClickListener {
                                            override fun onLeftClick(content: String): Boolean {
                                                val intent =
                                                    Intent(getActivity(), BrowserActivity::class.java)
                                                intent.putExtra("frompage", "hyperlink")
                                                intent.putExtra(
                                                    "url",
                                                    "https://www.portal.example/apply/apply.aspx?usercode=" + Uri.encode(
                                                        model.userInfoModel.userCode
                                                    )
                                                )
                                                startActivity(intent)
                                                return false
                                            }

                                            override fun onCentreClick(): Boolean {
                                                return false
                                            }

                                            override fun onRightClick(content: String): Boolean {
                                                return false
                                            }
                                        })
                                    dialog.setTitle("操作提示")
                                    dialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理")
                                    dialog.setLeftText("申请解冻").setTextColor(Color.BLACK)
                                    dialog.setRightText("确定").setTextColor(-0xf252af)
                                    dialog.show()
                                }

                                -5 -> {
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "操作提示",
                                        "该账号已注销",
                                        "我知道了"
                                    ).setOnDismissListener {
                                        removeItem(model)
                                    }
                                }

                                // The server's message arrives URL-encoded, so it is decoded
                                // before display.
                                10001 -> {
                                    ShowTiShi(Uri.decode(json.optString("message")), DEFAULT_SHOW_TIME)
                                }

                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        setLogging(-1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes `model` the active account: it updates the shared user fields, stops library
     * downloads, writes settings and the per-user cache on a pool thread, then restarts the app's
     * UI for the new user.
     */
    private fun onLoginSuccess(model: MultipleAccountsModel) {
        try {
            // `userID` and `UserCodeValue` are set first, on the UI thread, because the background
            // steps below read `userID` to name settings keys and cache tables.
            userID = model.userID
            UserCodeValue = model.userInfoModel.userCode
            modelList.forEach {
                // Compares models by equality, so exactly the rows equal to `model` are marked as
                // selected.
                it.isSelected = it == model
            }
            adapter?.notifyDataSetChanged()

            // Downloads running for the previous account are stopped. If the library download
            // status reads "1", a stop flag is also written.
            AutoOfflineMyLibraryUtil.stopOfflineMyLibrary()
            UpgradeDownloadArticleUtil.stopDownloadUpgrade()
            val status = SettingHelper.getInstance().ReadItem("MyLibraryDownStatus")
            if (status != null) {
                if (status == "1") {
                    SettingHelper.getInstance().WriteItem("StopMyDownLoad", "true")
                }
            }

            MyApplication.executeInThreadPool {
                // Maps the list's login type to the saved `LoginType`/`LoginMode` pair. For
                // example, type 4 saves `LoginType` "10" with `LoginMode` "0" and the phone
                // number, while type 10 saves "10" with "3". A type outside these cases writes
                // neither key.
                when (model.loginType) {
                    1, 2, 3 -> {
                        sh.WriteItem("LoginType", "0")
                        sh.WriteItem("LoginMode", "1")
                        sh.WriteItem("username", model.userInfoModel.nickName)
                    }

                    4 -> {
                        sh.WriteItem("LoginType", "10")
                        sh.WriteItem("LoginMode", "0")
                        sh.WriteItem("username", "")
                        sh.WriteItem("LoginPhone", model.userInfoModel.mobile)
                    }

                    5 -> {
                        sh.WriteItem("LoginType", "1")
                        sh.WriteItem("LoginMode", "1")
                        sh.WriteItem("username", "")
                    }

                    6 -> {
                        sh.WriteItem("LoginType", "2")
                        sh.WriteItem("LoginMode", "1")
                        sh.WriteItem("username", "")
                    }

                    7 -> {
                        sh.WriteItem("LoginType", "4")
                        sh.WriteItem("LoginMode", "1")
                        sh.WriteItem("username", "")
                    }

                    10 -> {
                        sh.WriteItem("LoginType", "10")
                        sh.WriteItem("LoginMode", "3")
                        sh.WriteItem("username", "")
                    }
                }
                // These keys are written for every login type, after the type-specific ones above.
                sh.WriteItem("usercode", model.userInfoModel.userCode)
                sh.WriteItem("userid", userID)
                sh.WriteItem("username", model.userInfoModel.nickName)
                sh.WriteItem(
                    "refreshChatOneList_" + userID,
                    "1"
                )
                SyncMyFolderUtil().SyncMyFolder(userID)

                MLog.i("userID", "用户登录：$userID")
                // Points the shared cache at the new user, creates its tables, and adds any
                // missing columns to both the shared and the `_<userID>` library tables before
                // anything reads them.
                cache = SQLiteCacheStatic.GetSQLiteHelper()
                cache.SetUserID(userID)
                cache.CreateTableByLogin()
                cache.DeleteHelpArt()
                cache.AddColumnOfCacheMyLibrary()
                cache.AddField("CacheMyLibrary", "DownLoadDate")
                cache.AddField("CategoryMyLibrary_$userID", "Isdefault")
                cache.AddField("CategoryMyLibrary_$userID", "Islocked")
                cache.AddField("CategoryMyLibrary_$userID", "IsVisible")
                cache.AddField("CategoryMyLibrary_$userID", "IsHaveChildren")
                cache.AddField("ArticleCacheMyLibrary_$userID", "SourceName")
                cache.AddField("CacheMyLibrary_$userID", "SourceName")
                // Registers a device token, "a_" plus the device ID, URL-encoded, for the new
                // user.
                RequestServerUtil.GetDataString(
                    "/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs",
                    "token=" + URLEncoder.encode("a_" + CommClass.getDeviceID(getContext())),
                    true
                )
                MyMessageController().insertByUserID(userID)

                UploadTokenUtil.upload()

                // Posted only after every settings and cache write above has finished on this pool
                // thread. So the managers, services and `ReadRoomActivity` started here see the
                // new account's data.
                runOnUiThread {
                    MyBottomBarUtil.getInstance().initRedNum()
                    DownloadDocumentManager.getInstance().init()
                    DownloadEpubManager.onLogin()
                    DownloadTrialEpubUtil.init()
                    MyApplication.loadCirclesUser()

                    // Switches the push service to online mode only if it is already running. A
                    // missing service is not started here.
                    if (PushMsgService.getPushMsgService() != null)
                        PushMsgService.getPushMsgService().setOnlineMode()

                    val controller = SystemConfigController()
                    ClassSynchronizeUtil.synClass(
                        model.userInfoModel.myClassLogID,
                        controller.getAll().classSysLogID,
                        true,
                        true,
                        false
                    )

                    CircleDataLoadUtil.initCircleData(true)

                    // If the service is running it is sent message 1; otherwise it is started with
                    // import data.
                    if (Doc360Service.getDoc360Service() != null)
                        Doc360Service.getDoc360Service().handler.sendEmptyMessage(1)
                    else
                        Doc360Service.startServiceWithImportData(getActivity())

                    // Finishes every tracked activity, this one included, then opens
                    // `ReadRoomActivity` as a new task from the context.
                    MyActivityManager.getInstance().finishAllActivity()
                    val intent = Intent(getContext(), ReadRoomActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getContext().startActivity(intent)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the account from storage and from the shared list; rows are matched by `userID` in
     * storage and by equality in the list. When one account is left, edit mode is turned off a
     * second later and the manage button is hidden, since `checkShowEdit` shows it only for more
     * than one.
     */
    private fun removeItem(model: MultipleAccountsModel) {
        try {
            val controller = MultipleAccountsController()
            controller.delete(model.userID)
            modelList.remove(model)
            adapter?.notifyAddAndFooter()
            adapter?.notifyDataSetChanged()

            if (modelList.size == 1) {
                rvList.postDelayed({
                    adapter?.edit = false
                    adapter?.notifyDataSetChanged()
                    refreshUIByEdit(adapter!!.edit)
                    checkShowEdit()
                }, 1000)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for confirmation first. The account is removed only from the list and storage on the
     * device, not on the server.
     */
    override fun delete(index: Int) {
        try {
            if (!pageClickable) {
                return
            }
            StatManager.statClick("a21-p0-b2")
            val dialog = PromptTitDialog(getActivity(), object : OnPromptTitDialogClickListener {
                override fun onConfirmClick() {
                    // The index is read when the user confirms, from the list as it is at that
                    // time.
                    val model = modelList[index]
                    removeItem(model)
                }

                override fun onCancelClick() {

                }

            })
            dialog.setPopTitText("将该账号从列表移除，不会删除该账号内的数据")
            dialog.setConfirmText("确定移除")
            dialog.setCancelText("取消")
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads the whole list on the main thread whenever an event with code 104 arrives. Events
     * with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(model: EventModel<Any?>) {
        try {
            if (model.eventCode == 104) {
                initData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page code that the base class uses for statistics. The delete handler uses it as its prefix.
     */
    override fun getStatCode(): String {
        return "a21-p0"
    }

}
