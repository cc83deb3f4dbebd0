/*
 * Runs a two-page screen that turns a per-user young-mode lock on and off with a four-character
 * passcode typed on a custom keyboard. Page 0 shows the current state and a submit button. Page 1
 * collects the passcode: twice to set it, or once to check it against the stored digest. The
 * digest, the remaining-attempt budget and the lockout end time are read and written through sh
 * under keys ending in userID, and resetUI reloads all three into fields before redrawing. After
 * four wrong entries checkRunnable disables the keyboard for five minutes, and a forgotten
 * passcode can be replaced after an SMS code check done on a pool thread.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.CustomKeyboard
import com.obvetro.client.widget.MyKeyboardView
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.ScrollableViewpager
import com.obvetro.client.widget.ValidateCodeDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class YoungModeActivity : ActivityBase() {
    private val TAG = "YoungModeActivity"
    /**
     * Comes from the "interrupt" extra. When set, page 0 hides its five description lines and its
     * close icon, and onBackPressed ignores back presses that are not handled by the page-1
     * branch.
     */
    private var interrupt = false
    /**
     * Holds the two inflated pages in index order 0 and 1 for the adapter, and every
     * setCurrentItem call in this class depends on that order.
     */
    private val viewList = ArrayList<View>()
    /**
     * Resolved lazily, so it works only after initView has called setContentView; the page views
     * below are inflated without a parent and attached by the adapter.
     */
    private val sViewPager: ScrollableViewpager by lazy {
        findViewById(R.id.svgContent)
    }
    private val itemView1 by lazy {
        layoutInflater.inflate(R.layout.frame_young_mode_1, null)
    }
    private val ivClose1 by lazy {
        itemView1.findViewById<ImageView>(R.id.ivClose1)
    }
    private val ivIcon by lazy {
        itemView1.findViewById<ImageView>(com.obvetro.client.R.id.ivIcon)
    }
    private val tvTitle1 by lazy {
        itemView1.findViewById<TextView>(R.id.tvTitle1)
    }
    private val tvContent1 by lazy {
        itemView1.findViewById<TextView>(R.id.tvContent1)
    }
    private val tvContent2 by lazy {
        itemView1.findViewById<TextView>(R.id.tvContent2)
    }
    private val tvContent3 by lazy {
        itemView1.findViewById<TextView>(R.id.tvContent3)
    }
    private val tvContent4 by lazy {
        itemView1.findViewById<TextView>(R.id.tvContent4)
    }
    private val tvContent5 by lazy {
        itemView1.findViewById<TextView>(R.id.tvContent5)
    }
    private val tvSubmit by lazy {
        itemView1.findViewById<TextView>(R.id.tvSubmit)
    }
    private val tvResetPw1 by lazy {
        itemView1.findViewById<TextView>(R.id.tvResetPw1)
    }
    private val tvInterrupt by lazy {
        itemView1.findViewById<TextView>(R.id.tvInterrupt)
    }

    /**
     * Second page, the passcode entry; its four ivInput images show how many characters etInput
     * holds.
     */
    private val itemView2 by lazy {
        layoutInflater.inflate(R.layout.frame_young_mode_2, null)
    }
    private val ivClose2 by lazy {
        itemView2.findViewById<ImageView>(R.id.ivClose2)
    }
    private val tvResetPw2 by lazy {
        itemView2.findViewById<TextView>(R.id.tvResetPw2)
    }
    private val tvTitle2 by lazy {
        itemView2.findViewById<TextView>(R.id.tvTitle2)
    }
    private val tvDesc by lazy {
        itemView2.findViewById<TextView>(com.obvetro.client.R.id.tvDesc)
    }
    private val ivInput1 by lazy {
        itemView2.findViewById<ImageView>(R.id.ivInput1)
    }
    private val ivInput2 by lazy {
        itemView2.findViewById<ImageView>(R.id.ivInput2)
    }
    private val ivInput3 by lazy {
        itemView2.findViewById<ImageView>(R.id.ivInput3)
    }
    private val ivInput4 by lazy {
        itemView2.findViewById<ImageView>(R.id.ivInput4)
    }
    /**
     * Filled by customKeyboard; its TextWatcher updates the indicators and triggers
     * onInputComplete at four characters.
     */
    private val etInput by lazy {
        itemView2.findViewById<EditText>(com.obvetro.client.R.id.etInput)
    }
    private val mkvParent by lazy {
        itemView2.findViewById<RelativeLayout>(R.id.mkvParent)
    }
    private val mkvInput by lazy {
        itemView2.findViewById<MyKeyboardView>(R.id.mkvInput)
    }
    /**
     * Created in initView and then used with !!, so nothing may touch it before initView;
     * setEnable(false) blocks input while a lockout runs.
     */
    private var customKeyboard: CustomKeyboard? = null
    /**
     * True when a stored digest exists. Together with resetPassword it decides whether page 1
     * checks the passcode (on and not resetting) or sets a new one.
     */
    private var on = false
    private var resetPassword = false // 是否是重置密码，默认否
    /**
     * Written by the tvResetPw1 and tvResetPw2 handlers, and used after a successful reset as the
     * page index to return to.
     */
    private var resetFrom = 0 // 0-1 分别是从第一页和第二页重置密码
    /**
     * Comes from the "close" extra. When set, the screen opens straight on page 1 and finishes
     * after a successful check instead of going back to page 0.
     */
    private var close = false
    /**
     * Milliseconds to wait before finishing in interrupt or close mode; 0 finishes at once.
     */
    private var closeDelay = 0
    /**
     * Optional "receiver" extra; it gets code -1 with null data when the mode is switched off in
     * interrupt or close mode.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * First of the two entries when setting a passcode; empty means the next complete entry is the
     * first one.
     */
    private var firstInput = ""
    /**
     * Digest loaded by resetUI; empty or null means the mode is off.
     */
    private var storagePwd: String? = null
    /**
     * Epoch milliseconds until which input stays blocked. Stored values of -1 or 0 mean no
     * lockout, because any current time is larger.
     */
    private var nextCheckTime = 0L
    /**
     * Kept in memory as used attempts, but persisted as MAX_TIMES minus this value.
     */
    private var times = 0 // 已尝试次数
    private val defaultTextOn = "请输入开启青少年模式时设置的密码"
    private val defaultTextOff = "此密码用于关闭青少年模式"
    private val defaultTextNextOff = "再次输入以确认"
    /**
     * Number of failed checks allowed before the five-minute lockout.
     */
    private val MAX_TIMES = 4

    /**
     * instance is set in onCreate and cleared unconditionally in onDestroy, so getInstance returns
     * null when no screen is alive.
     */
    companion object {
        private var instance: YoungModeActivity? = null

        fun getInstance(): YoungModeActivity? {
            return instance
        }
    }

    /**
     * Lets other code ask, through getInstance, whether the live screen was opened in interrupt
     * mode.
     */
    fun getInterrupt(): Boolean {
        return interrupt
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run before initData, because initData touches the pager and the page views
        // it sets up.
        instance = this
        initView()
        initData(intent)
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    private fun initData(intent: Intent) {
        try {
            // A missing extra keeps the current field value, so an onNewIntent without an extra
            // keeps the earlier setting.
            interrupt = intent.getBooleanExtra("interrupt", interrupt)
            close = intent.getBooleanExtra("close", close)
            closeDelay = intent.getIntExtra("closeDelay", closeDelay)
            if (intent.hasExtra("receiver")) {
                resultReceiver = intent.getParcelableExtra("receiver")
            }
            // Storage is reloaded and the UI redrawn before the page is chosen, so whichever page
            // appears shows fresh state.
            resetUI()
            if (close) {
                // In close mode checkRunnable is posted before the check page opens, so a lockout
                // that is still running shows at once with the keyboard disabled.
                tvDesc.post(checkRunnable)
                sViewPager.setCurrentItem(1, false)
            } else {
                sViewPager.setCurrentItem(0, false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 剩余次数
    private fun remainTimes(): Int {
        // Example: times 1 gives 3; times 4 or more gives 0, so the result is never negative.
        return if (times < MAX_TIMES) MAX_TIMES - times else 0
    }

    private fun resetUI() {
        try {
            // Each key joins a fixed prefix with userID, which keeps every user's digest, lockout
            // time and attempt budget apart.
            storagePwd = sh.ReadItem("youngMode_" + userID)
            on = !TextUtils.isEmpty(storagePwd)
            var nextTime = sh.ReadItem("youngModeCheckNextTime_" + userID)
            // Example: a stored "-1" from an earlier success gives -1, which any current time
            // exceeds, so there is no lockout; an empty value gives 0 with the same effect.
            nextCheckTime = if (TextUtils.isEmpty(nextTime)) 0L else nextTime.toLong()
            var remainTimes = sh.ReadItem("youngModeCheckRemainTimes_" + userID)
            // Storage holds remaining attempts, not used ones. A stored "2" gives times = 4 - 2 =
            // 2, and an empty value means the full budget.
            times = if (!TextUtils.isEmpty(remainTimes)) MAX_TIMES - remainTimes.toInt() else 0
            resetPassword = false
            // Cancels any pending countdown; callers that need one post checkRunnable again
            // afterwards.
            tvDesc.removeCallbacks(checkRunnable)
            // 还原默认状态
            if (on) {
                tvTitle1.text = "已开启青少年模式"
                if (interrupt) {
                    tvContent1.visibility = View.INVISIBLE
                    tvContent2.visibility = View.INVISIBLE
                    tvContent3.visibility = View.INVISIBLE
                    tvContent4.visibility = View.INVISIBLE
                    tvContent5.visibility = View.INVISIBLE
                    tvInterrupt.visibility = View.VISIBLE
                    ivClose1.visibility = View.GONE
                } else {
                    tvContent1.visibility = View.VISIBLE
                    tvContent2.visibility = View.VISIBLE
                    tvContent3.visibility = View.VISIBLE
                    tvContent4.visibility = View.VISIBLE
                    tvContent5.visibility = View.VISIBLE
                    tvInterrupt.visibility = View.GONE
                    ivClose1.visibility = View.VISIBLE
                }
                tvSubmit.text = "关闭青少年模式"
                tvResetPw1.visibility = View.VISIBLE
                // Both reset links appear only when a passcode exists to be reset.
                tvResetPw2.visibility = View.VISIBLE
                tvTitle2.text = "输入密码"
                tvDesc.text = defaultTextOn
            } else {
                tvTitle1.text = "青少年模式未开启"
                ivClose1.visibility = View.VISIBLE
                tvSubmit.text = "开启青少年模式"
                tvResetPw1.visibility = View.GONE
                tvResetPw2.visibility = View.GONE
                tvTitle2.text = "设置密码"
                tvDesc.text = defaultTextOff
            }
            // Restores the normal description colour, replacing any red error colour. The value
            // chosen for "0" matches the one setResourceByIsNightMode uses.
            if (IsNightMode == "0") {
                tvDesc.setTextColor(-0x54504a)
            } else {
                tvDesc.setTextColor(-0x908b85)
            }
            // Clearing the field runs the TextWatcher with length 0, which unselects all four
            // indicators.
            etInput.setText("")
            firstInput = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            setContentView(R.layout.layout_young_mode)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)
            sViewPager.setScrollable(false)
            viewList.add(itemView1)
            viewList.add(itemView2)
            // With two pages and an offscreen limit of 2, both pages stay instantiated, so the
            // lazily found child views stay attached while pages change.
            sViewPager.setOffscreenPageLimit(2)
            sViewPager.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view == `object`
                }

                override fun getCount(): Int {
                    return viewList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }

                // Adds the prebuilt view instead of inflating a new one, so the views held by the
                // lazy fields are the ones on screen.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = viewList[position]
                    container.addView(view, 0)
                    return view
                }
            }
            // Ties the keyboard widget mkvInput to etInput in VALIDATE style and shows it straight
            // away.
            customKeyboard = CustomKeyboard(getActivity(), mkvInput, CustomKeyboard.STYLE.VALIDATE, etInput)
            customKeyboard!!.showKeyboard()
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    MLog.i(TAG, "afterTextChanged:" + s)
                    // Typing after an error puts back the prompt for the current step. In check
                    // mode it shows the check prompt; otherwise it shows the set prompt or the
                    // confirm prompt, depending on whether firstInput already holds the first
                    // entry.
                    if (s.isNotEmpty()) {
                        if (on && !resetPassword) {
                            tvDesc.text = defaultTextOn
                        } else {
                            if (TextUtils.isEmpty(firstInput)) {
                                tvDesc.text = defaultTextOff;
                            } else {
                                tvDesc.text = defaultTextNextOff;
                            }
                        }
                        if (IsNightMode == "0") {
                            tvDesc.setTextColor(-0x54504a)
                        } else {
                            tvDesc.setTextColor(-0x908b85)
                        }
                    }
                    // Selects one indicator per entered character. Example: two characters select
                    // ivInput1 and ivInput2. Lengths above 4 match no branch.
                    when (s.length) {
                        0 -> {
                            ivInput1.isSelected = false
                            ivInput2.isSelected = false
                            ivInput3.isSelected = false
                            ivInput4.isSelected = false
                        }
                        1 -> {
                            ivInput1.isSelected = true
                            ivInput2.isSelected = false
                            ivInput3.isSelected = false
                            ivInput4.isSelected = false
                        }
                        2 -> {
                            ivInput1.isSelected = true
                            ivInput2.isSelected = true
                            ivInput3.isSelected = false
                            ivInput4.isSelected = false
                        }
                        3 -> {
                            ivInput1.isSelected = true
                            ivInput2.isSelected = true
                            ivInput3.isSelected = true
                            ivInput4.isSelected = false
                        }
                        4 -> {
                            ivInput1.isSelected = true
                            ivInput2.isSelected = true
                            ivInput3.isSelected = true
                            ivInput4.isSelected = true
                            // onInputComplete runs 100 ms later rather than inside this watcher,
                            // so its own setText("") calls happen outside the current text change.
                            etInput.postDelayed({
                                onInputComplete()
                            }, 100)

                        }
                    }
                }
            })
            tvSubmit.setOnClickListener { onSubmitClicked() }
            ivClose1.setOnClickListener {
                finish()
            }
            ivClose2.setOnClickListener {
                // Parsed as (on && !resetPassword) || firstInput empty. When checking, or before a
                // first entry, it leaves page 1 (finishing in close mode). Otherwise the user is
                // on the confirmation step and goes back to the first entry with the same reset
                // flag.
                if (on && !resetPassword || TextUtils.isEmpty(firstInput)) {
                    if (close) {
                        finish()
                    } else {
                        resetUI()
                        sViewPager.setCurrentItem(0)
                    }
                } else {
                    switchToResetPassword(resetPassword)
                }
            }
            tvResetPw1.setOnClickListener {
                // Records page 0 as the page that started the reset; the tvResetPw2 handler
                // records page 1 the same way.
                resetFrom = 0
                resetPassword()
            }
            tvResetPw2.setOnClickListener {
                resetFrom = 1
                resetPassword()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the user to confirm. Only the right-hand choice goes on to resetLock; the left and
     * centre choices do nothing more here.
     */
    private fun resetPassword() {
        try {
            val dialog = ChoiceDialog(getActivity())
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onLeftClick(content: String?): Boolean {
                    return false
                }

                override fun onRightClick(content: String?): Boolean {
                    resetLock()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

            })
            dialog.setTitle("操作提示")
            dialog.setContentText1("验证当前用户的身份验证手机，验证通过后将重新设置密码")
            dialog.setLeftText("取消").setTextColor(-0xded8ce)
            dialog.setRightText("立即验证").setTextColor(-0xee2e93)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetLock() {
        try {
            // Checked before any pool work, so an offline device gets the message without a
            // request being made.
            if (!NetworkManager.isConnection()) {
                runOnUiThread {
                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                }
                return
            }
            // The request and the JSON parsing run on the pool, and every UI change goes through
            // runOnUiThread. If there is no user record, the task ends silently.
            MyApplication.executeInThreadPool {
                try {
                    val entity = UserInfoController().getDataByUserID(userID) ?: return@executeInThreadPool
                    // The query carries the verify mobile and area code from the stored user
                    // record, plus the shared CommClass.urlparam. The same url is later handed to
                    // ValidateCodeDialog.
                    val url = (resources.getString(R.string.app_account_api_host) +
                            "/ajax/accounthandler.ashx?" + CommClass.urlparam +
                            "&op=sendmessagetomobile" +
                            "&m=" + entity.verifyMobile +
                            "&areacode=" + entity.verifyMobileAreaCode +
                            "&isneedimagecode=0&mobiletype=3" +
                            "&operationtype=1")
                    val result = RequestServerUtil.GetDataStringWithHost(url,
                            true)
                    // An empty reply or "-2000" counts as a network failure. Any other reply must
                    // be JSON with an integer status, or the catch below just logs it.
                    if (TextUtils.isEmpty(result) || result == "-2000") {
                        runOnUiThread {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }
                    val jb = JSONObject(result)
                    val status = jb.getInt("status")
                    runOnUiThread {
                        try {
                            // Each known status maps to a message, and only 1 opens the code
                            // dialog; any status not listed shows nothing.
                            if (status == -100) {
                                // 网络异常
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            } else if (status == -1) {
                                // 发送短信失败
                                ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                            } else if (status == 1) {
                                // 如果返回值为1，弹出验证码弹窗
                                val msgId: String = jb.optString("msgid")
                                // The masked number from mobileencryption goes into the prompt
                                // text, and msgid is kept as the fallback message id.
                                val mobileEncryption: String = jb.optString("mobileencryption")
                                val dialog = ValidateCodeDialog(getActivity(),
                                        "为了保障你的账户安全，请输入手机号" + mobileEncryption + "收到的验证码。", true,
                                        url)
                                // Each code the dialog collects is checked by validate, which
                                // leaves this dialog open when the check fails.
                                dialog.setOnValidateCodeFinishListener { mcode, identifyCode ->
                                    // identifyCode 为空时使用 msgid
                                    val mid = if (!TextUtils.isEmpty(identifyCode)) identifyCode else msgId
                                    validate(dialog, mcode, mid)
                                }
                                dialog.show()
                            } else if (status == 10001) {
                                ShowTiShi(Uri.decode(jb.optString("message")), DEFAULT_SHOW_TIME)
                            } else if (status == -5) {
                                // 手机号格式不正确
                                ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                            } else if (status == -4) {
                                // 手机号码为空
                                ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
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
     * Checks the SMS code mcode against message id mid. On status 1 it opens password setting in
     * reset mode and closes the code dialog; the other known statuses clear the typed code and say
     * why.
     */
    private fun validate(validateCodeDialog: ValidateCodeDialog, mcode: String, mid: String) {
        try {
            if (!NetworkManager.isConnection()) {
                validateCodeDialog.clearText()
                validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // The progress dialog is dismissed on the empty-reply path, the status path and the
            // exception path below.
            val dialog = MyProgressDialog(getActivity())
            dialog.setContents("手机验证中", "", "")
            dialog.setState(MyProgressDialog.STATE.loading)
            dialog.show()
            MyApplication.executeInThreadPool {
                try {
                    val result = RequestServerUtil.GetDataStringWithHost(
                            getActivity().resources.getString(R.string.app_account_api_host) +
                                    "/ajax/accounthandler.ashx?" + CommClass.urlparam +
                                    "&op=verifymsgcode" +
                                    "&mobicode=" + mcode + "&msgid=" + mid,
                            true)
                    if (TextUtils.isEmpty(result) || result == "-2000") {
                        runOnUiThread {
                            dialog.dismiss()
                            validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }
                    val jb = JSONObject(result)
                    val status = jb.getInt("status")
                    runOnUiThread {
                        try {
                            dialog.dismiss()
                            // -100 is treated as a network failure, -2 as an expired code, -1 as a
                            // wrong code, and 10001 shows the server's URL-decoded message.
                            if (status == -100) {
                                validateCodeDialog.clearText()
                                validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            } else if (status == 1) {
                                // 成功
                                switchToResetPassword()
                                validateCodeDialog.dismiss()
                            } else if (status == 10001) {
                                val str = Uri.decode(jb.optString("message"))
                                validateCodeDialog.clearText()
                                validateCodeDialog.showTishi(str, DEFAULT_SHOW_TIME)
                            } else if (status == -2) {
                                validateCodeDialog.clearText()
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码超时",
                                        "输入的验证码已失效，请重新获取", "我知道了")
                            } else if (status == -1) {
                                validateCodeDialog.clearText()
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码错误",
                                        "输入的验证码错误，请重新输入", "我知道了")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        dialog.dismiss()
                        validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 第二页设置密码，重置状态
    private fun switchToResetPassword(reset: Boolean = true) {
        // The default reset=true is used after SMS verification. The back and close handlers pass
        // the current resetPassword, so only the two-step entry restarts and the mode is kept.
        try {
            // Stops any lockout countdown before page 1 switches to set mode, since the keyboard
            // is re-enabled further down.
            tvDesc.removeCallbacks(checkRunnable)
            etInput.setText("")
            firstInput = ""
            // Hidden because a new passcode is being chosen, so the reset link no longer applies.
            tvResetPw2.visibility = View.GONE
            tvTitle2.text = "设置密码"
            tvDesc.text = defaultTextOff
            resetPassword = reset
            sViewPager.setCurrentItem(1)
            // Turns input back on even if a lockout had disabled it before.
            customKeyboard!!.setEnable(true)
            if (IsNightMode == "0") {
                tvDesc.setTextColor(-0x54504a)
            } else {
                tvDesc.setTextColor(-0x908b85)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the mode is on, it opens the check page. When it is off, it requires isValid == 1 on
     * the user record, and otherwise offers ConfirmIdentityNew with the fromp extra. With no user
     * record nothing happens.
     */
    private fun onSubmitClicked() {
        try {
            if (on) {
                ClickStatUtil.stat("55-9-34")
                // Shows any lockout still running from an earlier session before the user types
                // anything.
                tvDesc.post(checkRunnable)
                sViewPager.setCurrentItem(1)
            } else {
                val entity: UserInfoModel? = UserInfoController().getDataByUserID(userID)
                if (entity != null) {
                    if (entity.isValid == 1) {
                        // 身份验证了，可以设置密码，否则继续进行身份验证
                        sViewPager.setCurrentItem(1)
                    } else {
                        // 弹窗提示验证
                        val dialog = ChoiceDialog(this)
                        dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                            override fun onLeftClick(content: String?): Boolean {
                                return false
                            }

                            override fun onRightClick(content: String?): Boolean {
                                var intent = Intent(getActivity(), ConfirmIdentityNew::class.java)
                                intent.putExtra("fromp", "realnameauthentic_setting")
                                startActivity(intent)
                                return false
                            }

                            override fun onCentreClick(): Boolean {
                                return false
                            }

                        })
                        dialog.setTitle("操作提示")
                        dialog.setContentText1("开启青少年模式需身份验证手机，用于忘记/重置密码使用")
                        dialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                        dialog.setRightText("立即设置").setTextColor(Color.parseColor("#11D16D"))
                        dialog.show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Outside close mode, back on page 1 behaves like ivClose2. In interrupt mode every other
        // back press is ignored; otherwise the default back handling runs.
        if (sViewPager.currentItem == 1 && !close) {
            if (on && !resetPassword || TextUtils.isEmpty(firstInput)) {
                resetUI()
                sViewPager.setCurrentItem(0)
            } else {
                switchToResetPassword(resetPassword)
            }
            return
        }
        if (interrupt) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Runs 100 ms after the fourth character. The first branch checks the entry against the
     * digest; the second runs the two-step set or reset.
     */
    private fun onInputComplete() {
        try {
            if (on && !resetPassword) {
                val input: String = etInput.getText().toString()
                // Only digests are compared and stored here, so the typed text is never written
                // out.
                if (storagePwd == StringUtil.md5Encrypt(input)) {
                    // Writing an empty digest marks the mode off, because resetUI treats empty as
                    // off. The attempt budget is refilled and the lockout cleared.
                    sh.WriteItem("youngMode_" + userID, "")
                    sh.WriteItem("youngModeCheckRemainTimes_" + userID, MAX_TIMES.toString())
                    sh.WriteItem("youngModeCheckNextTime_" + userID, "-1")
                    val dialog1 = MyProgressDialog(this)
                    dialog1.setContents("", "", "已关闭")
                    dialog1.setState(MyProgressDialog.STATE.success)
                    dialog1.show()
                    dialog1.dismissAfter(2000, Runnable {
                        // 先更新状态
                        EventBus.getDefault().post(EventModel<Any>(100))
                        // In interrupt or close mode the caller gets -1 and the screen finishes.
                        // Example: closeDelay 500 delays finish by 500 ms after this runnable
                        // runs.
                        if (interrupt || close) {
                            if (resultReceiver != null) resultReceiver!!.send(-1, null)
                            if (closeDelay == 0) finish()
                            else Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                finish()
                            }, closeDelay.toLong())
                        } else {
                            sViewPager.setCurrentItem(0)
                            // on is cleared before resetUI, which reloads the now-empty digest and
                            // redraws page 0 in off mode.
                            on = false
                            resetUI()
                        }
                    })
                } else {
                    // 密码验证错误，增加尝试次数
                    times++
                    etInput.setText("")
                    // Remaining attempts are persisted after each failure. Example: the third
                    // wrong entry gives times 3 and stores "1".
                    sh.WriteItem("youngModeCheckRemainTimes_" + userID, remainTimes().toString())
                    if (times >= MAX_TIMES) {
                        // The fourth failure sets the lockout end to now + 300000 ms and persists
                        // it, so reopening the screen still enforces it; checkRunnable then
                        // disables the keyboard.
                        nextCheckTime = System.currentTimeMillis() + 5 * 60 * 1000
                        sh.WriteItem("youngModeCheckNextTime_" + userID, nextCheckTime.toString())
                        tvDesc.post(checkRunnable)
                    } else {
                        // Example: after the first wrong entry remainTimes() is 3, so the message
                        // reports 3 chances left.
                        tvDesc.text = java.lang.String.format("密码错误，您还有%d次机会", remainTimes())
                        tvDesc.setTextColor(Color.parseColor("#FF3B30"))
                    }
                }
            } else {
                // The first entry is kept only in memory; the field is cleared so the same watcher
                // collects the confirmation.
                if (TextUtils.isEmpty(firstInput)) {
                    tvDesc.text = defaultTextNextOff;
                    firstInput = etInput.text.toString()
                    etInput.setText("")
                } else {
                    val input: String = etInput.text.toString()
                    // On a match only the digest is written, together with a full attempt budget
                    // and no lockout.
                    if (firstInput == input) {
                        sh.WriteItem("youngMode_" + userID, StringUtil.md5Encrypt(input))
                        sh.WriteItem("youngModeCheckRemainTimes_" + userID, MAX_TIMES.toString())
                        sh.WriteItem("youngModeCheckNextTime_" + userID, "-1")
                        val dialog1 = MyProgressDialog(this)
                        if (resetPassword) {
                            dialog1.setContents("", "", "重置成功")
                        } else {
                            ClickStatUtil.stat("55-9-35")
                            dialog1.setContents("", "", "开启成功")
                        }
                        dialog1.setState(MyProgressDialog.STATE.success)
                        dialog1.show()
                        dialog1.dismissAfter(2000, Runnable {
                            // After a reset the pager returns to the page that started it; after a
                            // first-time set it returns to page 0. Setting on and calling resetUI
                            // reloads the new digest and shows the check-mode texts.
                            if (resetPassword) {
                                sViewPager.setCurrentItem(resetFrom)
                            } else {
                                sViewPager.setCurrentItem(0)
                            }
                            on = true
                            resetUI()
                            EventBus.getDefault().post(EventModel<Any>(100))
                        })
                    } else {
                        // firstInput is kept, so the next four characters are compared with it
                        // again.
                        etInput.setText("")
                        tvDesc.text = "密码不一致，请重新输入"
                        tvDesc.setTextColor(Color.parseColor("#FF3B30"))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lockout ticker posted on tvDesc. It re-reads the end time from storage on every run, so it
     * also picks up a lockout written earlier.
     */
    private val checkRunnable = object : Runnable {
        override fun run() {
            try {
                // Removing its own pending posts first keeps at most one tick queued, even though
                // several places post it.
                tvDesc.removeCallbacks(this)
                var nextTime = sh.ReadItem("youngModeCheckNextTime_" + userID)
                nextCheckTime = if (TextUtils.isEmpty(nextTime)) 0L else nextTime.toLong()
                val now = System.currentTimeMillis()
                if (now < nextCheckTime) {
                    customKeyboard!!.setEnable(false)
                    // Example: with 150000 ms left it shows 150000/1000/60 + 1 = 3 minutes, and
                    // next = 150000 % 60000 = 30000 ms, so the next tick lands on the next
                    // whole-minute boundary of the remaining time.
                    var min: Long = (nextCheckTime - now) / 1000 / 60 + 1
                    tvDesc.text = String.format("错误次数较多，请%d分钟后再试", min)
                    tvDesc.setTextColor(-0x19cad5)
                    val next = (nextCheckTime - now) % (60 * 1000)
                    MLog.i(TAG, "下次刷新的毫秒数：$next")
                    tvDesc.postDelayed(this, next)
                } else {
                    // 恢复正常
                    sh.WriteItem("youngModeCheckNextTime_" + userID, "-1")
                    if (remainTimes() == 0) {
                        times = 0
                        sh.WriteItem("youngModeCheckRemainTimes_" + userID, MAX_TIMES.toString())
                    }
                    // The prompt matches the mode: the check prompt when verifying, the set prompt
                    // otherwise.
                    tvDesc.text = if (on && !resetPassword) defaultTextOn else defaultTextOff
                    if (IsNightMode == "0") {
                        tvDesc.setTextColor(-0x54504a)
                    } else {
                        tvDesc.setTextColor(-0x908b85)
                    }
                    customKeyboard!!.setEnable(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * "0" selects the first set of drawables and colours; any other value, null included, selects
     * the "_1" set. Called from initView after setContentView, it touches the lazy page views and
     * so inflates both pages.
     */
    override fun setResourceByIsNightMode(isNight: String?) {
        super.setResourceByIsNightMode(isNight)
        try {
            if (isNight == "0") {
                ivClose1.setImageResource(R.drawable.ic_return)
                ivClose2.setImageResource(R.drawable.ic_return)
                tvTitle1.setTextColor(-0xcccccd)
                tvTitle2.setTextColor(-0xcccccd)
                tvContent1.setTextColor(-0xcccccd)
                tvContent2.setTextColor(-0xcccccd)
                tvContent3.setTextColor(-0xcccccd)
                tvContent4.setTextColor(-0xcccccd)
                tvContent5.setTextColor(-0xcccccd)
                tvInterrupt.setTextColor(-0xcccccd)
                tvDesc.setTextColor(-0x54504a)
                ivInput1.setBackgroundResource(R.drawable.shape_border_input)
                ivInput2.setBackgroundResource(R.drawable.shape_border_input)
                ivInput3.setBackgroundResource(R.drawable.shape_border_input)
                ivInput4.setBackgroundResource(R.drawable.shape_border_input)
                ivInput1.setImageResource(R.drawable.selector_input_src)
                ivInput2.setImageResource(R.drawable.selector_input_src)
                ivInput3.setImageResource(R.drawable.selector_input_src)
                ivInput4.setImageResource(R.drawable.selector_input_src)
                rootLayout.setBackgroundResource(R.color.color_container_bg)
            } else {
                ivClose1.setImageResource(R.drawable.ic_return_1)
                ivClose2.setImageResource(R.drawable.ic_return_1)
                tvTitle1.setTextColor(-0x59544d)
                tvTitle2.setTextColor(-0x59544d)
                tvContent1.setTextColor(-0x908b85)
                tvContent2.setTextColor(-0x908b85)
                tvContent3.setTextColor(-0x908b85)
                tvContent4.setTextColor(-0x908b85)
                tvContent5.setTextColor(-0x908b85)
                tvInterrupt.setTextColor(-0x908b85)
                tvDesc.setTextColor(-0x908b85)
                ivInput1.setBackgroundResource(R.drawable.shape_border_input_1)
                ivInput2.setBackgroundResource(R.drawable.shape_border_input_1)
                ivInput3.setBackgroundResource(R.drawable.shape_border_input_1)
                ivInput4.setBackgroundResource(R.drawable.shape_border_input_1)
                ivInput1.setImageResource(R.drawable.selector_input_src_1)
                ivInput2.setImageResource(R.drawable.selector_input_src_1)
                ivInput3.setImageResource(R.drawable.selector_input_src_1)
                ivInput4.setImageResource(R.drawable.selector_input_src_1)
                rootLayout.setBackgroundResource(R.color.color_container_bg_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A reused activity re-reads the extras and redraws through initData; a null intent is
     * ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            initData(intent)
        }
    }
}
