/*
 * Runs a two-step password-reset flow. It loads the account's contact details from the server and
 * shows the available verification choices on the first pager page. The second page then verifies
 * an SMS code, an email code or a third-party authorization, and on success starts EditPassword
 * with a parcelled VerifyInfo. Every server call runs on MyApplication's thread pool and returns
 * to the UI thread through runOnUiThread before touching views. verifyMode and
 * closeAccountInfoModel are the shared state. The model must have loaded before any send, verify
 * or UI-update step does anything, and verifyMode decides which request and which layout the
 * second page uses.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.CloseAccountInfoModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.UmAuthorizeUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.RefreshButton
import com.obvetro.client.widget.ScrollableViewpager
import com.obvetro.client.widget.api.OnResultListener
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject

class ForgetPasswordActivity : ActivityBase() {
    /**
     * Filled by getCloseAccountInfo on a pool thread. Until then every closeAccountInfoModel?.let
     * block is skipped, so sending codes, verifying input and updateUIByVerifyMode do nothing.
     * sendMobileCode later stores msgID into it and sendEmailCode stores email, and verifyInput
     * reads both back.
     */
    private var closeAccountInfoModel: CloseAccountInfoModel? = null
    /**
     * Selected verification path: 1 for the phone code, 2 for the email code, and 4, 5 or 6 for
     * the third-party authorization chosen from LoginType. It stays 0 until the user picks a path.
     * verifyInput, verifyThree and updateUIByVerifyMode read it, and it is copied into VerifyInfo.
     */
    private var verifyMode = 0
    /**
     * Created in initData together with mShareAPI. It stays null if the first initData call found
     * no connection, and the null checks in verifyThree then make authorization a no-op until a
     * retry creates it.
     */
    var umAuthorizeUtil: UmAuthorizeUtil? = null
    var mShareAPI: UMShareAPI? = null
    /**
     * Pages served to the pager adapter by position: index 0 is the choice page and index 1 the
     * input page. initView fills it exactly once.
     */
    val viewList = ArrayList<View>()
    /**
     * Both timers are kept only so onDestroy can cancel a running resend countdown.
     */
    private var phoneCodeTimer: CountDownTimer? = null
    private var emailCodeTimer: CountDownTimer? = null

    /**
     * initView must run first, because initData may show layoutRelRefresh and getCloseAccountInfo
     * shows the loading and pager views of the layout set there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * When offline it only shows the retry layout and returns, and btnTryRefresh re-enters here
     * later. The mShareAPI null check stops a retry from building a second UmAuthorizeUtil. Each
     * listener callback restores the appid_qqzone/appkey_qqzone pair, because verifyThree switches
     * PlatformConfig to the QQ login pair before authorizing.
     */
    private fun initData() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                return
            }
            if (mShareAPI == null) {
                mShareAPI = UMShareAPI.get(this)
                umAuthorizeUtil = UmAuthorizeUtil(this, mShareAPI)
                umAuthorizeUtil!!.setOnAuthorizeFinishedListener(object :
                    UmAuthorizeUtil.OnAuthorizeFinishedListener {
                    override fun onComplete(
                        mapUserInfo: HashMap<String, String>,
                        iType: Int,
                        info: String,
                        platform: SHARE_MEDIA
                    ) {
                        // Result handling, including re-enabling the authorize button, is left to
                        // authorizeComplete.
                        authorizeComplete(mapUserInfo, iType, info, platform)

                        PlatformConfig.setQQZone(
                            getString(R.string.appid_qqzone),
                            getString(R.string.appkey_qqzone)
                        )
                    }

                    override fun onError() {
                        // Re-enables the button that verifyThree made unclickable, since no server
                        // request follows an error or a cancel.
                        tvCloseAccountFinallyThree.isClickable = true

                        PlatformConfig.setQQZone(
                            getString(R.string.appid_qqzone),
                            getString(R.string.appkey_qqzone)
                        )
                    }

                    override fun onCancel() {
                        tvCloseAccountFinallyThree.isClickable = true

                        PlatformConfig.setQQZone(
                            getString(R.string.appid_qqzone),
                            getString(R.string.appkey_qqzone)
                        )
                    }
                })
            }
            getCloseAccountInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the result to UMShareAPI so that an authorization started through doAuthorize can
     * report back to the listener registered in initData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mShareAPI?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Routes on iType. A positive value goes to closeAccountThree, which sends the same number as
     * snstype. 0 and -1 show a message and make tvCloseAccountFinallyThree clickable again. Other
     * negative values fall through with no action.
     */
    fun authorizeComplete(
        mapUserInfo: HashMap<String, String>,
        iType: Int,
        info: String,
        platform: SHARE_MEDIA
    ) {
        try {
            if (iType > 0) {
                //成功
                closeAccountThree(mapUserInfo, iType)
            } else if (iType == 0) {
                //操作取消
                ShowTiShi("授权取消", DEFAULT_SHOW_TIME, true)
                tvCloseAccountFinallyThree.isClickable = true
            } else if (iType == -1) {
                //操作失败
                val i = info.indexOf("2008", 0, false)
                if (i > -1) {
                    ShowTiShi(
                        if (platform == SHARE_MEDIA.QQ) "没有安装QQ客户端" else "授权失败",
                        DEFAULT_SHOW_TIME,
                        true
                    )
                } else {
                    ShowTiShi("授权失败", DEFAULT_SHOW_TIME, true)
                }
                tvCloseAccountFinallyThree.isClickable = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds snstype to the caller's map, then asks the server with isonlyverify=1 whether the
     * authorization checks out. On status 1 it builds a VerifyInfo carrying snsType and unionID so
     * EditPassword receives the same proof. Every UI-thread outcome makes the authorize button
     * clickable again.
     */
    private fun closeAccountThree(mapUserInfo: HashMap<String, String>, iSnsType: Int) {
        try {
            if (!NetworkManager.isConnection()) {
                tvCloseAccountFinallyThree.isClickable = true
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            mapUserInfo["snstype"] = iSnsType.toString()
            MyApplication.executeInThreadPool {
                try {
                    // The unionid query parameter comes from the map's "authorizeStatus" entry. On
                    // success the same value is copied into VerifyInfo.unionID.
                    val unionID = mapUserInfo.get("authorizeStatus")
                    val result = RequestServerUtil.GetDataString(
                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifysnschangepwd&isonlyverify=1&snstype=" + iSnsType + "&unionid=" + unionID,
                        true
                    )
                    // An empty body or the literal text "-2000" counts as a failed request and
                    // goes to the else branch. Any other text is parsed as JSON, and a body that
                    // is not JSON throws into the catch.
                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val jsonValue = JSONObject(result)
                        // optInt returns 0 when "status" is missing, and 0 falls into the else
                        // branch of the when below.
                        val status = jsonValue.optInt("status")
                        runOnUiThread {
                            tvCloseAccountFinallyThree.isClickable = true
                            when (status) {
                                1 -> {
                                    // The VerifyInfo takes the current verifyMode, which is 4, 5
                                    // or 6 on this path because verifyThree only authorizes for
                                    // those modes.
                                    val info = VerifyInfo(verifyMode)
                                    info.snsType = iSnsType.toString()
                                    info.unionID = unionID
                                    val intent = Intent(activity, EditPassword::class.java)
                                    intent.putExtra(
                                        "verifyInfo",
                                        info
                                    )
                                    startActivity(intent)
                                }
                                -1 -> {
                                    ChoiceDialog.showTishiDialog(
                                        this,
                                        IsNightMode,
                                        "操作提示",
                                        "验证失败，请重新验证",
                                        "我知道了"
                                    )
                                }
                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                // For 10001 the server's own message is shown after Uri.decode, so
                                // percent-encoded text reaches the user in readable form.
                                10001 -> {
                                    ShowTiShi(
                                        Uri.decode(jsonValue.optString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                }
                                else -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            tvCloseAccountFinallyThree.isClickable = true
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
     * These views resolve lazily on first access, so none of them may be read before
     * setContentView runs in initView.
     */
    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }

    private val sViewPager by lazy { findViewById<ScrollableViewpager>(R.id.sViewPager) }

    // load
    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.imgTryRefresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txtTryRefresh) }
    private val btnTryRefresh by lazy { findViewById<RefreshButton>(R.id.btnTryRefresh) }

    /**
     * Inflated with a null parent so that the pager's instantiateItem can attach it. The lazy
     * delegate keeps one instance, which viewList and every itemView1 lookup share.
     */
    private val itemView1 by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_forget_password_1, null)
    }
    private val tvVerifyTitle by lazy { itemView1.findViewById<TextView>(R.id.tvVerifyTitle) }
    private val tvVerifyPhone by lazy { itemView1.findViewById<TextView>(R.id.tvVerifyPhone) }
    private val tvVerifyEmail by lazy { itemView1.findViewById<TextView>(R.id.tvVerifyEmail) }
    private val tvVerifyThree by lazy { itemView1.findViewById<TextView>(R.id.tvVerifyThree) }

    /**
     * Second pager page. The lookups below search this inflated view rather than the activity
     * layout, because the page belongs to the pager and not to the content view.
     */
    private val itemView2 by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_forget_password_2, null)
    }
    private val llVerifyInput by lazy { itemView2.findViewById<LinearLayout>(R.id.llVerifyInput) }
    private val tvVerifyDetailTitle by lazy { itemView2.findViewById<TextView>(R.id.tvVerifyDetailTitle) }
    private val etInput by lazy { itemView2.findViewById<EditText>(R.id.etInput) }
    internal val tvSendPhoneCode by lazy { itemView2.findViewById<TextView>(R.id.tvSendPhoneCode) }
    internal val tvSendEmailCode by lazy { itemView2.findViewById<TextView>(R.id.tvSendEmailCode) }
    private val tvCloseAccountFinally by lazy { itemView2.findViewById<TextView>(R.id.tvCloseAccountFinally) }
    private val llVerifyThree by lazy { itemView2.findViewById<LinearLayout>(R.id.llVerifyThree) }
    private val tvVerifyDetailTitleThree by lazy { itemView2.findViewById<TextView>(R.id.tvVerifyDetailTitleThree) }
    private val ivThreeIcon by lazy { itemView2.findViewById<ImageView>(R.id.ivThreeIcon) }
    private val tvCloseAccountFinallyThree by lazy { itemView2.findViewById<TextView>(R.id.tvCloseAccountFinallyThree) }
    private val vDivider by lazy { itemView2.findViewById<View>(R.id.v_divider) }

    /**
     * Both pages are added before the adapter is set, so getCount reports two. Swiping is turned
     * off, so pages change only through setCurrentItem in the click handlers and in onBackPressed.
     * Failures here are printed and swallowed, leaving a partly wired screen.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_forget_password)
            initBaseUI()
            ivClose.setOnClickListener { onBackPressed() }
            sViewPager.setScrollable(false)
            viewList.add(itemView1)
            viewList.add(itemView2)
            sViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Runs CommClass.hindInput with true for etInput on every page change, including
                // the return to the choice page.
                override fun onPageSelected(position: Int) {
                    CommClass.hindInput(true, activity, etInput)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
            // A minimal adapter over the fixed viewList. Pages are never recreated; the same two
            // view instances are attached and detached.
            sViewPager.setAdapter(object : PagerAdapter() {
                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                override fun getCount(): Int {
                    return viewList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View?)
                }

                // Adds the page at index 0 and returns the view itself as the key, which
                // isViewFromObject compares by equality. destroyItem removes that same view, so a
                // shared instance from viewList can be attached again later.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view: View = viewList.get(position)
                    container.addView(view, 0)
                    return view
                }
            })

            // Colours the header and both pages. Their lazy delegates inflate the pages here if
            // they do not exist yet.
            setResourceByIsNightMode(IsNightMode)

            tvVerifyPhone.setOnClickListener {
                // All three choice buttons report the same ClickStatUtil key.
                ClickStatUtil.stat("55-9-26")
                switchToVerifyPhone()
            }

            tvVerifyEmail.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                switchToVerifyEmail()
            }

            tvVerifyThree.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                // Maps the stored LoginType to a mode: "1" gives 4, "2" gives 5 and "4" gives 6.
                // Any other value leaves verifyMode as it was, so the page switch below uses
                // whatever mode was set before.
                val loginType = sh.ReadItem("LoginType")
                when (loginType) {
                    "1" -> {
                        verifyMode = 4
                    }
                    "2" -> {
                        verifyMode = 5
                    }
                    "4" -> {
                        verifyMode = 6
                    }
                }
                // Unlike the phone and email choices, nothing is requested before the page switch.
                // Authorization starts only when tvCloseAccountFinallyThree is tapped.
                updateUIByVerifyMode()
                sViewPager.setCurrentItem(1)
            }

            tvCloseAccountFinallyThree.setOnClickListener {
                verifyThree()
            }

            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Enables the verify button only for non-empty input and dims it to half opacity
                // otherwise. For example, the setText("") in updateUIByVerifyMode disables it
                // again whenever a code mode is chosen.
                override fun afterTextChanged(s: Editable?) {
                    tvCloseAccountFinally.isEnabled = etInput.text.length > 0
                    if (tvCloseAccountFinally.isEnabled) {
                        tvCloseAccountFinally.alpha = 1f
                    } else {
                        tvCloseAccountFinally.alpha = 0.5f
                    }
                }
            })

            tvCloseAccountFinally.setOnClickListener { verifyInput() }

            tvSendPhoneCode.setOnClickListener {
                // The resend buttons pass a null listener, so they only send a code and start the
                // countdown; they never change the page.
                sendMobileCode(null)
            }

            tvSendEmailCode.setOnClickListener {
                sendEmailCode(null)
            }

            // A retry reruns the whole initData path, including the connectivity check and, if it
            // has not happened yet, the UMShareAPI setup.
            btnTryRefresh.setOnClickListener { initData() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the typed code with isonlyverify=1. Mode 1 sends mobicode plus the msgid stored by
     * sendMobileCode. Any other mode sends code plus the URL-encoded email stored by
     * sendEmailCode. On status 1 the same code goes into VerifyInfo so EditPassword receives it
     * too.
     */
    private fun verifyInput() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // Blocks repeated taps while the request runs. The result branches and the catch below
            // make the button clickable again.
            tvCloseAccountFinally.isClickable = false
            MyApplication.executeInThreadPool {
                try {
                    // Captured once and reused both in the URL and in VerifyInfo, so the two
                    // always carry the same code.
                    val input = etInput.text.toString()

                    closeAccountInfoModel?.let {
                        // The + after CommClass.urlparam applies to the whole if/else expression,
                        // so exactly one op string is appended.
                        val result = RequestServerUtil.GetDataString(
                            "/ajax/user.ashx?" + CommClass.urlparam +
                                    if (verifyMode == 1) "&op=verifymobilechangepwd&mobicode=" + input + "&msgid=" + it.msgID + "&isonlyverify=1"
                                    else "&op=verifyemailchangepwd&code=" + input + "&email=" + Uri.encode(it.email) + "&isonlyverify=1", true
                        )
                        if (!TextUtils.isEmpty(result) && result != "-2000") {
                            val jsonValue = JSONObject(result)
                            val status = jsonValue.optInt("status")
                            runOnUiThread {
                                tvCloseAccountFinally.isClickable = true
                                when (status) {
                                    1 -> {
                                        val info = VerifyInfo(verifyMode)
                                        if (verifyMode == 1) {
                                            info.msgID = it.msgID
                                            info.mobiCode = input
                                        } else {
                                            info.email = it.email
                                            info.emailCode = input
                                        }
                                        val intent = Intent(activity, EditPassword::class.java)
                                        intent.putExtra(
                                            "verifyInfo",
                                            info
                                        )
                                        startActivity(intent)
                                    }
                                    -1 -> {
                                        // For the code modes 1 and 2, status -1 opens a dialog.
                                        // For any other mode a password-error toast is shown
                                        // instead.
                                        if (verifyMode == 1 || verifyMode == 2) {
                                            ChoiceDialog.showTishiDialog(
                                                this,
                                                IsNightMode,
                                                "操作提示",
                                                "验证码错误，请重新输入",
                                                "我知道了"
                                            )
                                        } else {
                                            ShowTiShi("密码错误", DEFAULT_SHOW_TIME)
                                        }
                                    }
                                    -2 -> {
                                        // Status -2 follows the same split: a dialog for modes 1
                                        // and 2, the generic network message otherwise.
                                        if (verifyMode == 1 || verifyMode == 2) {
                                            ChoiceDialog.showTishiDialog(
                                                this,
                                                IsNightMode,
                                                "操作提示",
                                                "验证码过期，请重新发送",
                                                "我知道了"
                                            )
                                        } else {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                    }
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(
                                            Uri.decode(jsonValue.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                    else -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                tvCloseAccountFinally.isClickable = true
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A JSON parse failure or any other exception restores the button and shows
                    // the network message.
                    runOnUiThread {
                        tvCloseAccountFinally.isClickable = true
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If tvSendPhoneCode is enabled, no countdown is running. In that case a code is sent first,
     * and the page switches only when the send reports status 1. While a countdown runs the send
     * button is disabled, so this switches directly and the user enters the code that was already
     * sent.
     */
    private fun switchToVerifyPhone() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            return
        }
        if (tvSendPhoneCode.isEnabled) {
            // Disabled so a second tap cannot send another code. The listener turns it back on for
            // every reported status.
            tvVerifyPhone.isEnabled = false
            sendMobileCode(object : OnResultListener {
                override fun onResult(status: Int) {
                    tvVerifyPhone.isEnabled = true
                    if (status == 1) {
                        verifyMode = 1
                        updateUIByVerifyMode()
                        sViewPager.setCurrentItem(1)
                        // Posted 200 ms after the page switch, so etInput is focused and
                        // CommClass.hindInput(false, ...) runs after setCurrentItem rather than
                        // alongside it.
                        etInput.postDelayed({
                            etInput.requestFocus()
                            CommClass.hindInput(false, activity, etInput)
                        }, 200)
                    }
                }
            })
        } else {
            verifyMode = 1
            updateUIByVerifyMode()
            sViewPager.setCurrentItem(1)
            etInput.postDelayed({
                etInput.requestFocus()
                CommClass.hindInput(false, activity, etInput)
            }, 200)
        }
    }

    /**
     * Requests an SMS code for the model's area code and mobile number from the account API host.
     * Status 1 stores the returned msgid in the model for verifyInput and starts a 60-second
     * countdown. The listener receives the server status, -1000 when offline, or -2000 for an
     * empty or "-2000" body.
     */
    private fun sendMobileCode(onResultListener: OnResultListener?) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                onResultListener?.onResult(-1000)
                return
            }
            // Disabled for the request. A reply turns it back on, and only status 1 disables it
            // again so that the countdown controls it.
            tvSendPhoneCode.isEnabled = false
            MyApplication.executeInThreadPool {
                try {
                    closeAccountInfoModel?.let {
                        val result = RequestServerUtil.GetDataStringWithHost(
                            getString(R.string.app_account_api_host) +
                                    "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmessagetomobile&areacode=" + it.mobileAreaCode +
                                    "&m=" + it.mobile + "&isneedimagecode=0&mobiletype=1&operationtype=1", true
                        )
                        if (!TextUtils.isEmpty(result) && result != "-2000") {
                            val jsonValue = JSONObject(result)
                            val status = jsonValue.optInt("status")
                            runOnUiThread {
                                tvSendPhoneCode.isEnabled = true
                                when (status) {
                                    1 -> {
                                        closeAccountInfoModel?.setMsgID(jsonValue.optString("msgid"))
                                        tvSendPhoneCode.isEnabled = false
                                        tvSendPhoneCode.text = "重新发送（60s）";
                                        // counts down until the code can be sent again
                                        phoneCodeTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                            // millisUntilFinished is divided as a Long, so the
                                            // fraction is dropped: 59,400 ms left shows 59s.
                                            override fun onTick(millisUntilFinished: Long) {
                                                tvSendPhoneCode.text =
                                                    "重新发送（" + millisUntilFinished / 1000 + "s）"
                                            }

                                            // Restores the plain resend label and re-enables the
                                            // button. This also makes the choice-page path send a
                                            // fresh code the next time.
                                            override fun onFinish() {
                                                tvSendPhoneCode.isEnabled = true
                                                tvSendPhoneCode.text = "重新发送"
                                            }
                                        }.start()
                                    }
                                    -1 -> {
                                        ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                    }
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    -5 -> {
                                        ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                    }
                                    -4 -> {
                                        ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(
                                            Uri.decode(jsonValue.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                    else -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                }
                                // Reported after the message for every parsed status, so
                                // switchToVerifyPhone can turn its choice button back on and move
                                // to the input page only on 1.
                                onResultListener?.onResult(status)
                            }
                        } else {
                            runOnUiThread {
                                onResultListener?.onResult(-2000)
                                tvSendPhoneCode.isEnabled = true
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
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
     * Same flow as switchToVerifyPhone, using verifyMode 2 and deciding on whether the email
     * countdown is running.
     */
    private fun switchToVerifyEmail() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            return
        }
        if (tvSendEmailCode.isEnabled) {
            tvVerifyEmail.isEnabled = false
            sendEmailCode(object : OnResultListener {
                override fun onResult(status: Int) {
                    tvVerifyEmail.isEnabled = true
                    if (status == 1) {
                        verifyMode = 2
                        updateUIByVerifyMode()
                        sViewPager.setCurrentItem(1)
                        etInput.postDelayed({
                            etInput.requestFocus()
                            CommClass.hindInput(false, activity, etInput)
                        }, 200)
                    }
                }
            })
        } else {
            verifyMode = 2
            updateUIByVerifyMode()
            sViewPager.setCurrentItem(1)
            etInput.postDelayed({
                etInput.requestFocus()
                CommClass.hindInput(false, activity, etInput)
            }, 200)
        }
    }

    /**
     * Asks the server to send a change-password email without sending any address. On status 1 the
     * address returned in the reply's "email" field replaces the model's email, and verifyInput
     * sends that value back.
     */
    private fun sendEmailCode(onResultListener: OnResultListener?) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                onResultListener?.onResult(-1000)
                return
            }
            tvSendEmailCode.isEnabled = false
            MyApplication.executeInThreadPool {
                try {
                    // The URL uses no model field, but the let still skips the whole request until
                    // the model has loaded.
                    closeAccountInfoModel?.let {
                        val result = RequestServerUtil.GetDataString(
                            "/ajax/user.ashx?" + CommClass.urlparam + "&op=sendemailtochangepwd",
                            true
                        )
                        if (!TextUtils.isEmpty(result) && result != "-2000") {
                            val jsonValue = JSONObject(result)
                            val status = jsonValue.optInt("status")
                            runOnUiThread {
                                tvSendEmailCode.isEnabled = true
                                when (status) {
                                    1 -> {
                                        closeAccountInfoModel?.setEmail(jsonValue.optString("email"))
                                        tvSendEmailCode.isEnabled = false
                                        tvSendEmailCode.text = "重新发送（60s）";
                                        // counts down until the code can be sent again
                                        emailCodeTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                            // Same arithmetic as the phone timer: 30,999 ms left
                                            // shows 30s.
                                            override fun onTick(millisUntilFinished: Long) {
                                                tvSendEmailCode.text =
                                                    "重新发送（" + millisUntilFinished / 1000 + "s）"
                                            }

                                            // Once the countdown ends, switchToVerifyEmail sends a
                                            // new email instead of switching straight to the input
                                            // page.
                                            override fun onFinish() {
                                                tvSendEmailCode.isEnabled = true
                                                tvSendEmailCode.text = "重新发送"
                                            }
                                        }.start()
                                    }
                                    -1 -> {
                                        ShowTiShi("邮件发送失败", DEFAULT_SHOW_TIME)
                                    }
                                    -2 -> {
                                        ShowTiShi("邮箱不能为空", DEFAULT_SHOW_TIME)
                                    }
                                    -3 -> {
                                        ShowTiShi("邮箱格式不正确", DEFAULT_SHOW_TIME)
                                    }
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(
                                            Uri.decode(jsonValue.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                    else -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                }
                                // Passed on for every parsed status, so switchToVerifyEmail
                                // re-enables its choice button and advances only on 1.
                                onResultListener?.onResult(status)
                            }
                        } else {
                            runOnUiThread {
                                onResultListener?.onResult(-2000)
                                tvSendEmailCode.isEnabled = true
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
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
     * Starts the authorization for the current mode, and the result arrives through the listener
     * registered in initData. Mode 4 first switches PlatformConfig to the appid_qq_login pair,
     * which the listener callbacks swap back afterwards.
     */
    private fun verifyThree() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // Made clickable again by onError, onCancel, authorizeComplete for iType 0 and -1, or
            // the closeAccountThree reply.
            tvCloseAccountFinallyThree.isClickable = false
            when (verifyMode) {
                4 -> {		//qq登录
                    PlatformConfig.setQQZone(
                        getString(R.string.appid_qq_login),
                        getString(R.string.appkey_qq_login)
                    )
                    if (umAuthorizeUtil != null) {
                        umAuthorizeUtil!!.doAuthorize(SHARE_MEDIA.QQ)
                    }
                }
                5 -> {		//新浪微博登录
                    if (umAuthorizeUtil != null) {
                        umAuthorizeUtil!!.doAuthorize(SHARE_MEDIA.SINA)
                    }
                }
                6 -> {	//微信登录
                    if (umAuthorizeUtil != null) {
                        umAuthorizeUtil!!.doAuthorize(SHARE_MEDIA.WEIXIN)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Configures page two for verifyMode and does nothing until the model has loaded. Modes 1 and
     * 2 show the code input, pick the matching send button and clear etInput, which disables the
     * verify button through the TextWatcher. Modes 4 to 6 show the authorization block with the
     * matching icon and leave the input untouched.
     */
    private fun updateUIByVerifyMode() {
        closeAccountInfoModel?.let {
            when (verifyMode) {
                1 -> {
                    llVerifyInput.visibility = View.VISIBLE
                    llVerifyThree.visibility = View.GONE
                    tvVerifyDetailTitle.text =
                        "请输入登录手机号" + StringUtil.getHidePhoneString(it.mobile) + "收到的验证码"
                    tvSendPhoneCode.visibility = View.VISIBLE
                    tvSendEmailCode.visibility = View.GONE
                    etInput.hint = "请输入验证码"
                    etInput.inputType = InputType.TYPE_CLASS_NUMBER
                    etInput.setText("")
                }
                2 -> {
                    llVerifyInput.visibility = View.VISIBLE
                    llVerifyThree.visibility = View.GONE
                    tvVerifyDetailTitle.text =
                        "请输入注册邮箱" + it.email + "收到的验证码"
                    tvSendPhoneCode.visibility = View.GONE
                    tvSendEmailCode.visibility = View.VISIBLE
                    etInput.hint = "请输入验证码"
                    etInput.inputType = InputType.TYPE_CLASS_NUMBER
                    etInput.setText("")
                }
                4 -> {
                    tvVerifyDetailTitle.text = "请验证本账号登录时的第三方授权"
                    llVerifyInput.visibility = View.GONE
                    llVerifyThree.visibility = View.VISIBLE
                    ivThreeIcon.setImageResource(R.drawable.third_party_qq)
                }
                5 -> {
                    tvVerifyDetailTitle.text = "请验证本账号登录时的第三方授权"
                    llVerifyInput.visibility = View.GONE
                    llVerifyThree.visibility = View.VISIBLE
                    ivThreeIcon.setImageResource(R.drawable.third_party_sina)
                }
                6 -> {
                    tvVerifyDetailTitle.text = "请验证本账号登录时的第三方授权"
                    llVerifyInput.visibility = View.GONE
                    llVerifyThree.visibility = View.VISIBLE
                    ivThreeIcon.setImageResource(R.drawable.third_party_weixin)
                }
            }
        }
    }

    /**
     * Shows only the choices the account supports. The phone and email buttons need a non-empty
     * value in the model. The third-party button is hidden when LoginType is empty, "0" or "10".
     * If the model is still null, nothing changes.
     */
    private fun checkVerifyMode() {
        try {
            closeAccountInfoModel?.let {
                if (TextUtils.isEmpty(it.mobile)) {
                    tvVerifyPhone.visibility = View.GONE
                } else {
                    tvVerifyPhone.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(it.email)) {
                    tvVerifyEmail.visibility = View.GONE
                } else {
                    tvVerifyEmail.visibility = View.VISIBLE
                }
                val loginType = sh.ReadItem("LoginType")
                if (TextUtils.isEmpty(loginType) || loginType == "0" || loginType == "10") {
                    tvVerifyThree.visibility = View.GONE
                } else {
                    tvVerifyThree.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the account data and parses the whole reply into CloseAccountInfoModel. Status 1
     * reveals the pager after checkVerifyMode, and -100 or 10001 shows the retry layout. Any other
     * status only hides the loading view. An empty reply, "-2000" or an exception also ends in the
     * retry layout.
     */
    private fun getCloseAccountInfo() {
        // Unlike initData, this offline branch shows a message rather than the retry layout.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            return
        }
        layoutRelRefresh.visibility = View.GONE
        layout_rel_loading.visibility = View.VISIBLE
        MyApplication.executeInThreadPool {
            try {
                val result = RequestServerUtil.GetDataString(
                    "/ajax/user.ashx?" + CommClass.urlparam + "&op=getcloseaccountinfo",
                    true
                )
                if (!TextUtils.isEmpty(result) && result != "-2000") {
                    // Assigned on the pool thread before runOnUiThread posts the block that reads
                    // it with !!.
                    closeAccountInfoModel = JSON.parseObject(
                        result,
                        CloseAccountInfoModel::class.java
                    )
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        when (closeAccountInfoModel!!.status) {
                            1 -> {
                                checkVerifyMode()
                                sViewPager.visibility = View.VISIBLE
                            }
                            -100 -> {
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            10001 -> {
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        layoutRelRefresh.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    layout_rel_loading.visibility = View.GONE
                    layoutRelRefresh.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Cancels the resend countdowns so their callbacks no longer update views after the activity
     * is gone. Either timer is null if no code was sent.
     */
    override fun onDestroy() {
        phoneCodeTimer?.cancel()
        emailCodeTimer?.cancel()
        super.onDestroy()
    }

    /**
     * On the input page, back returns to the choice page, and only on the first page does the
     * activity close. ivClose uses the same path.
     */
    override fun onBackPressed() {
        try {
            val currentItem = sViewPager.getCurrentItem()
            if (currentItem > 0) {
                sViewPager.setCurrentItem(currentItem - 1)
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parcelable result passed to EditPassword under the key "verifyInfo". Only the fields for the
     * chosen path are set: msgID and mobiCode for mode 1, email and emailCode for mode 2, and
     * snsType and unionID for the third-party path. The rest stay null.
     */
    class VerifyInfo(val verifyMode: Int) : Parcelable {
        var msgID : String? = null
        var mobiCode : String? = null
        var email : String? = null
        var emailCode : String? = null
        var snsType : String? = null
        var unionID : String? = null

        /**
         * Reads in exactly the order writeToParcel writes: verifyMode first, then the six strings.
         * Adding or reordering a field means changing both together.
         */
        constructor(parcel: Parcel) : this(parcel.readInt()) {
            msgID = parcel.readString()
            mobiCode = parcel.readString()
            email = parcel.readString()
            emailCode = parcel.readString()
            snsType = parcel.readString()
            unionID = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(verifyMode)
            parcel.writeString(msgID)
            parcel.writeString(mobiCode)
            parcel.writeString(email)
            parcel.writeString(emailCode)
            parcel.writeString(snsType)
            parcel.writeString(unionID)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable machinery finds it as the static CREATOR field of
         * VerifyInfo.
         */
        companion object CREATOR : Parcelable.Creator<VerifyInfo> {
            override fun createFromParcel(parcel: Parcel): VerifyInfo {
                return VerifyInfo(parcel)
            }

            override fun newArray(size: Int): Array<VerifyInfo?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Switches every themed view between the day set, used when isNightMode is "0", and the night
     * set, used for any other value including null. The super call runs first. An exception from
     * any lookup stops the rest of the colouring and is only printed.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if (isNightMode == "0") {
                flContainer.setBackgroundResource(R.color.color_container_bg)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))

                tvVerifyTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyDetailTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyDetailTitleThree.setTextColor(resources.getColor(R.color.text_tit))
                etInput.setTextColor(resources.getColor(R.color.text_tit))
                etInput.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                // A ColorStateList rather than a single colour, so the send buttons' text can
                // follow their state as isEnabled toggles around the countdown.
                val color = resources.getColorStateList(R.color.selector_btn_text_enable_color)
                tvSendPhoneCode.setTextColor(color)
                tvSendEmailCode.setTextColor(color)
                vDivider.setBackgroundResource(R.color.line)

                tvVerifyPhone.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyThree.setBackgroundResource(R.drawable.shape_f8_3)

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh)
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)
                layoutRelRefresh.setBackgroundColor(-0x10100c)
            } else {
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))

                tvVerifyTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyDetailTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyDetailTitleThree.setTextColor(resources.getColor(R.color.text_tit_night))
                etInput.setTextColor(resources.getColor(R.color.text_tit_night))
                etInput.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                val color = resources.getColorStateList(R.color.selector_btn_text_enable_color_1)
                tvSendPhoneCode.setTextColor(color)
                tvSendEmailCode.setTextColor(color)
                vDivider.setBackgroundResource(R.color.line_night)

                tvVerifyPhone.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyThree.setBackgroundResource(R.drawable.shape_292a2f_3)

                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
