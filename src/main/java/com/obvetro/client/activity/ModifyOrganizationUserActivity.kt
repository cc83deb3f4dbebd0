/*
 * Collects a new organization operator's name, ID card number, mobile number and SMS code, checks
 * them against remote services, and returns the server-confirmed values to the caller.
 * sendMobileCode requests an SMS code, stores the returned msgID and starts a 60-second resend
 * countdown in codeTimer. submit validates the fields locally, then asks the account host to match
 * the name against the ID number, and only on status 1 calls modify. modify sends the change
 * together with the stored msgID and code; on success it passes a Bundle to the ResultReceiver
 * from the launching intent and closes the screen. Each request runs on MyApplication's thread
 * pool, shows the loading overlay first, and posts its UI changes back through runOnUiThread,
 * hiding the overlay on each response path.
 */
package com.obvetro.client.activity

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.CustomKeyboard
import com.obvetro.client.widget.MyKeyboardView
import com.obvetro.client.widget.MyProgressDialog
import org.json.JSONObject

/**
 * Expects the launching intent to carry a ResultReceiver under the key "receiver". It is read only
 * after a successful modify.
 */
class ModifyOrganizationUserActivity : ActivityBase() {

    /**
     * Views are resolved lazily with findViewById, so none may be touched before setContentView in
     * initView. The first access after that caches the view.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }

    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }

    private val clContent by lazy { findViewById<ConstraintLayout>(R.id.cl_content) }


    private val clInput by lazy { findViewById<ConstraintLayout>(R.id.cl_input) }
    private val tvNameText by lazy { findViewById<TextView>(R.id.tv_name_text) }
    private val etName by lazy { findViewById<EditText>(R.id.et_name) }
    private val vDivider1 by lazy { findViewById<View>(R.id.v_divider_1) }
    private val tvIdText by lazy { findViewById<TextView>(R.id.tv_id_text) }
    private val etId by lazy { findViewById<EditText>(R.id.et_id) }
    private val vDivider2 by lazy { findViewById<View>(R.id.v_divider_2) }
    private val tvMobileText by lazy { findViewById<TextView>(R.id.tv_mobile_text) }
    private val etMobile by lazy { findViewById<EditText>(R.id.et_mobile) }
    private val vDivider3 by lazy { findViewById<View>(R.id.v_divider_3) }
    private val tvCodeText by lazy { findViewById<TextView>(R.id.tv_code_text) }
    private val etCode by lazy { findViewById<EditText>(R.id.et_code) }
    /**
     * sendMobileCode and the countdown enable, disable and relabel this view.
     */
    internal val tvSendCode by lazy { findViewById<TextView>(R.id.tv_send_code) }
    private val vDivider4 by lazy { findViewById<View>(R.id.v_divider_4) }

    private val tvSubmit by lazy { findViewById<TextView>(R.id.tv_submit) }

    private val mkvId by lazy { findViewById<MyKeyboardView>(R.id.mkv_id) }
    /**
     * Binds the ID-card-style custom keyboard to mkvId and etId. It is created during initView,
     * when setOnHideClickListener is registered, which is after the layout is set.
     */
    private val customKeyboard by lazy { CustomKeyboard(this, mkvId,CustomKeyboard.STYLE.IDCARD,etId) }

    /**
     * The non-null assertion makes a missing "receiver" extra throw at first access, which happens
     * inside modify's success branch.
     */
    private val resultReceiver: ResultReceiver by lazy {
        intent.getParcelableExtra<ResultReceiver>("receiver")!!
    }

    /**
     * Set from the "msgid" field of a successful sendMobileCode response and sent as msgid by
     * modify. If no code was sent, the string template writes the text null into that query.
     */
    private var msgID: String? = null

    /**
     * Holds the latest countdown so onDestroy can cancel it; otherwise onTick and onFinish could
     * keep updating tvSendCode after the screen is gone.
     */
    private var codeTimer: CountDownTimer? = null
    /**
     * initView must run first, because it sets the content view that every lazy view property
     * depends on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroy() {
        codeTimer?.cancel()
        super.onDestroy()
    }

    /**
     * The whole setup is wrapped in one try, so an exception part way through is only printed and
     * leaves any later listeners unregistered.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_modify_organization_user)

            initBaseUI()

            // Has to follow setContentView, because the override touches many lazily found views.
            setResourceByIsNightMode(IsNightMode)

            // A clickable overlay consumes touches, so the fields and buttons under it cannot be
            // used while a request is running.
            layout_rel_loading.isClickable=true

            ivClose.setOnClickListener { finish() }

            // One watcher is shared by all four fields. Only afterTextChanged does any work,
            // recomputing the submit button's alpha after each edit.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    checkSubmit()
                }
            }
            etName.addTextChangedListener(watcher)
            etId.addTextChangedListener(watcher)
            etMobile.addTextChangedListener(watcher)
            etCode.addTextChangedListener(watcher)

            // On gaining focus, etId suppresses the system keyboard, calls CommClass.hindInput and
            // shows the custom keyboard. On losing focus, it hides the custom keyboard.
            etId.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // keep the system soft keyboard from opening so the custom ID keyboard is used
                    try {
                        // getMethod finds the public setShowSoftInputOnFocus by name and by its
                        // primitive boolean parameter type. invoke then calls it with false on the
                        // focused view.
                        val cls = EditText::class.java
                        val method = cls.getMethod(
                            "setShowSoftInputOnFocus", *arrayOf<Class<*>>(
                                Boolean::class.javaPrimitiveType!!
                            )
                        )
                        method.isAccessible = true
                        method.invoke(v, *arrayOf<Any>(false))
                    } catch (e: java.lang.Exception) {
                        // A reflection failure is only printed, and the custom keyboard is still
                        // shown below.
                        e.printStackTrace()
                    }

                    CommClass.hindInput(true, activity, v)

                    customKeyboard.showKeyboard()
                } else {
                    customKeyboard.hideKeyboard()
                }
            }
            // Moving focus to the title makes etId lose focus, which runs the else branch of its
            // focus listener and hides the custom keyboard. Focusable-in-touch-mode must be set
            // before requestFocus, or the request fails in touch mode.
            customKeyboard.setOnHideClickListener {
                tvTitle.setFocusableInTouchMode(true)
                tvTitle.requestFocus()
                tvTitle.setFocusable(true)
            }

            tvSendCode.setOnClickListener { sendMobileCode() }

            tvSubmit.setOnClickListener { submit() }
            // Sets the starting alpha from whatever the fields hold when the screen opens.
            checkSubmit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in a fixed order, and the first failing check shows its message and returns, so
     * only one problem is reported at a time. The values are trimmed here, unlike in checkSubmit.
     */
    private fun submit() {
        try {
            val name = etName.text.toString().trim()
            val id = etId.text.toString().trim()
            val mobile = etMobile.text.toString().trim()
            val code = etCode.text.toString().trim()


            if (name.isEmpty()) {
                ShowTiShi("请输入运营者姓名", DEFAULT_SHOW_TIME)
                return
            }

            if (id.isEmpty()) {
                ShowTiShi("请输入运营者身份证号", DEFAULT_SHOW_TIME)
                return
            }

            // The format check runs only after the emptiness check, so an empty ID gets the more
            // specific prompt.
            if (!StringUtil.checkIdentityCardCode(id)) {
                ShowTiShi("请输入真实的居民身份证号码", DEFAULT_SHOW_TIME)
                return
            }

            if (mobile.isEmpty()) {
                ShowTiShi("请输入运营者手机号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.isPhoneOK(mobile,0)) {
                ShowTiShi("手机号格式不正确",DEFAULT_SHOW_TIME)
                return
            }

            if (code.isEmpty()) {
                ShowTiShi("请输入验证码", DEFAULT_SHOW_TIME)
                return
            }

            // Connectivity is checked before the overlay is shown, so an offline tap never leaves
            // the overlay visible.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            layout_rel_loading.visibility = View.VISIBLE

            MyApplication.executeInThreadPool {
                try {
                    val host = resources.getString(R.string.app_account_api_host)

                    // Only the name is passed through Uri.encode, because it can contain non-ASCII
                    // characters. The ID and mobile are inserted as typed.
                    val result = RequestServerUtil.GetDataStringWithHost(
                        "$host/ajax/accountHandler.ashx?${CommClass.urlparam}&op=verifyinfo&identitycard=$id&realname=${Uri.encode(name)}&m=$mobile",
                        true
                    )

                    // An empty result or the literal "-2000" counts as a network failure.
                    // Otherwise the body is parsed as JSON, and optInt yields 0 when "status" is
                    // absent, which falls into the else branch.
                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val json = JSONObject(result)
                        val status = json.optInt("status")

                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            // 1 means the name and ID match. -1 reports a mismatch and shows the
                            // remaining attempts from "checkNum". -2 reports that today's retry
                            // limit is reached. 10001 shows the server's own message. Any other
                            // status shows the generic network message.
                            when (status) {
                                1 -> {
                                    // Runs on the UI thread after the overlay is hidden; modify
                                    // shows it again for its own request.
                                    modify(name, id, mobile, code)
                                }
                                -1 -> {
                                    ChoiceDialog.showTishiDialog(
                                        activity,
                                        IsNightMode,
                                        "操作提示",
                                        "你填写的姓名和身份证号码不匹配，请重新填写，你还有${json.getInt("checkNum")}次机会",
                                        "我知道了"
                                    )
                                }
                                -2 -> {
                                    ChoiceDialog.showTishiDialog(
                                        activity,
                                        IsNightMode,
                                        "操作提示",
                                        "今日重试次数已达上限，请明天再试",
                                        "我知道了"
                                    )
                                }
                                // The server message is percent-encoded, so Uri.decode turns it
                                // back into readable text before it is shown.
                                10001 -> {
                                    ShowTiShi(
                                        Uri.decode(json.optString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                }
                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                else -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }

                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    // Catches both request failures and JSON parse errors from this background
                    // block.
                    ex.printStackTrace()
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is the second step, reached only from submit after a successful match. It re-checks
     * connectivity, then sends the change with the SMS code and the msgID stored by
     * sendMobileCode. Unlike the account-host calls, it passes only a path to GetDataString, and
     * areacode is sent empty.
     */
    private fun modify(name: String, id: String, mobile: String, code: String) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            layout_rel_loading.visibility = View.VISIBLE

            MyApplication.executeInThreadPool {
                try {
                    val result = RequestServerUtil.GetDataString(
                        "/ajax/userverification.ashx?${CommClass.urlparam}" +
                                "&op=changeorgoperator&operatorcardid=$id&operatorname=${Uri.encode(name)}&operatormobile=$mobile&areacode=&mobicode=$code&msgid=$msgID",
                        true
                    )

                    // Uses the same failure rule as submit: an empty result or "-2000" shows the
                    // network message.
                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val json = JSONObject(result)
                        val status = json.optInt("status")
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            when (status) {
                                1 -> {
                                    // The Bundle is filled from the values the server echoes back,
                                    // not from the local fields. getString throws if any of the
                                    // three keys is missing.
                                    val bundle = Bundle()
                                    bundle.putString("name",json.getString("operatorname"))
                                    bundle.putString("id",json.getString("operatorcardid"))
                                    bundle.putString("mobile",json.getString("operatormobile"))
                                    // -1 has the same value as Activity.RESULT_OK.
                                    resultReceiver.send(-1,bundle)

                                    val dialog=MyProgressDialog(activity)
                                    dialog.setContents("","","修改成功")
                                    dialog.setState(MyProgressDialog.STATE.success)
                                    dialog.show()
                                    // The success dialog stays up for 2000 ms before the screen
                                    // finishes, so the confirmation is visible first.
                                    dialog.dismissAfter(2000){
                                        dialog.dismiss()
                                        finish()
                                    }

                                }
                                -1 -> {
                                    // Status -1 from this call means the SMS code was wrong.
                                    ChoiceDialog.showTishiDialog(
                                        activity,
                                        IsNightMode,
                                        "操作提示",
                                        "验证码错误，请重新输入",
                                        "我知道了"
                                    )
                                }
                                -2 -> {
                                    // Status -2 means the code has expired, so a new one must be
                                    // sent.
                                    ChoiceDialog.showTishiDialog(
                                        activity,
                                        IsNightMode,
                                        "操作提示",
                                        "验证码过期，请重新发送",
                                        "我知道了"
                                    )
                                }
                                10001 -> {
                                    ShowTiShi(
                                        Uri.decode(json.optString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                }
                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                else -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }

                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Validates the raw mobile text without trimming, unlike submit. The button is disabled before
     * the request so repeated taps cannot start parallel sends.
     */
    private fun sendMobileCode() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val mobile = etMobile.text.toString()
            if (TextUtils.isEmpty(mobile)) {
                ShowTiShi("请输入运营者手机号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.isPhoneOK(mobile,0)) {
                ShowTiShi("手机号格式不正确",DEFAULT_SHOW_TIME)
                return
            }

            layout_rel_loading.visibility = View.VISIBLE

            tvSendCode.setEnabled(false)

            MyApplication.executeInThreadPool {
                try {
                    val result = RequestServerUtil.GetDataStringWithHost(
                        "${getString(R.string.app_account_api_host)}/ajax/accounthandler.ashx?${CommClass.urlparam}" +
                                "&op=sendmessagetomobile&areacode=&m=$mobile&isneedimagecode=0&mobiletype=1&operationtype=1",
                        true
                    )

                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val json = JSONObject(result)
                        val status = json.optInt("status")

                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            // The button is re-enabled before the status is examined, so every
                            // non-success status leaves it usable. The success branch disables it
                            // again for the countdown.
                            tvSendCode.setEnabled(true)
                            when (status) {
                                1 -> {
                                    // optString returns an empty string when "msgid" is absent, so
                                    // msgID is then empty rather than null.
                                    msgID = json.optString("msgid")

                                    tvSendCode.setEnabled(false)
                                    tvSendCode.setText("重新发送(60s)")
                                    // Ticks about every 1000 ms for 60000 ms. The label uses
                                    // integer division, so 45300 ms remaining shows as 45s.
                                    // onFinish restores the original label and re-enables the
                                    // button.
                                    codeTimer = object : CountDownTimer(60000, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            tvSendCode.setText("重新发送(${millisUntilFinished / 1000}s)")
                                        }

                                        override fun onFinish() {
                                            tvSendCode.setEnabled(true)
                                            tvSendCode.setText("发送验证码")
                                        }
                                    }
                                    codeTimer?.start()
                                }
                                -5 -> {
                                    // -5 and -4 are the server's own format and empty-number
                                    // results, and -1 is a failed SMS send.
                                    ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                }
                                -4 -> {
                                    ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                }
                                -1 -> {
                                    ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                }
                                10001 -> {
                                    ShowTiShi(
                                        Uri.decode(json.optString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                }
                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                else -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            tvSendCode.setEnabled(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        tvSendCode.setEnabled(true)
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Calls super first, then applies the day resources when the flag is exactly "0". Any other
     * value, including null, selects the night variants.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)

        if (isNightMode == "0") {
            // A ColorStateList lets the text colour follow the enabled state that sendMobileCode
            // toggles.
            tvSendCode.setTextColor(resources.getColorStateList(R.color.selector_btn_send_code_enable_color))
            ivClose.setImageResource(R.drawable.ic_return)
            rlHead.setBackgroundResource(R.drawable.shape_head_bg)
            tvTitle.setTextColor(resources.getColor(R.color.text_tit))
            clContainer.setBackgroundResource(R.color.color_container_bg_gray_f8)
            clInput.setBackgroundResource(R.color.color_container_bg)
            tvNameText.setTextColor(resources.getColor(R.color.text_tit))
            etName.setTextColor(resources.getColor(R.color.text_tit))
            etName.setHintTextColor(this.resources.getColor(R.color.color_txt_hint))
            tvIdText.setTextColor(resources.getColor(R.color.text_tit))
            etId.setTextColor(resources.getColor(R.color.text_tit))
            etId.setHintTextColor(this.resources.getColor(R.color.color_txt_hint))
            tvMobileText.setTextColor(resources.getColor(R.color.text_tit))
            etMobile.setTextColor(resources.getColor(R.color.text_tit))
            etMobile.setHintTextColor(this.resources.getColor(R.color.color_txt_hint))
            tvCodeText.setTextColor(resources.getColor(R.color.text_tit))
            etCode.setTextColor(resources.getColor(R.color.text_tit))
            etCode.setHintTextColor(this.resources.getColor(R.color.color_txt_hint))
            vDivider1.setBackgroundResource(R.color.line)
            vDivider2.setBackgroundResource(R.color.line)
            vDivider3.setBackgroundResource(R.color.line)
            vDivider4.setBackgroundResource(R.color.line)

        } else {
            tvSendCode.setTextColor(resources.getColorStateList(R.color.selector_btn_send_code_enable_color_1))
            ivClose.setImageResource(R.drawable.ic_return_1)
            rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
            tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
            clContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
            clInput.setBackgroundResource(R.color.color_container_bg_1)
            tvNameText.setTextColor(resources.getColor(R.color.text_tit_night))
            etName.setTextColor(resources.getColor(R.color.text_tit_night))
            etName.setHintTextColor(this.resources.getColor(R.color.color_txt_hint_1))
            tvIdText.setTextColor(resources.getColor(R.color.text_tit_night))
            etId.setTextColor(resources.getColor(R.color.text_tit_night))
            etId.setHintTextColor(this.resources.getColor(R.color.color_txt_hint_1))
            tvMobileText.setTextColor(resources.getColor(R.color.text_tit_night))
            etMobile.setTextColor(resources.getColor(R.color.text_tit_night))
            etMobile.setHintTextColor(this.resources.getColor(R.color.color_txt_hint_1))
            tvCodeText.setTextColor(resources.getColor(R.color.text_tit_night))
            etCode.setTextColor(resources.getColor(R.color.text_tit_night))
            etCode.setHintTextColor(this.resources.getColor(R.color.color_txt_hint_1))
            vDivider1.setBackgroundResource(R.color.line_night)
            vDivider2.setBackgroundResource(R.color.line_night)
            vDivider3.setBackgroundResource(R.color.line_night)
            vDivider4.setBackgroundResource(R.color.line_night)
        }
    }

    /**
     * Only changes appearance: the alpha is 1 when all four fields are non-empty and 0.5
     * otherwise. The button stays clickable, and whitespace counts as content here, so submit
     * repeats its own trimmed checks.
     */
    private fun checkSubmit() {
        try {
            val sbName =etName.text.toString()
            val sbId = etId.text.toString()
            val sbMobile = etMobile.text.toString()
            val sbCode = etCode.text.toString()

            if (sbName.isNotEmpty() && sbId.isNotEmpty() && sbMobile.isNotEmpty() && sbCode.isNotEmpty()) {
                tvSubmit.alpha = 1f
            } else {
                tvSubmit.alpha = 0.5f
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called after initView in onCreate and currently does nothing.
     */
    private fun initData() {

    }
}
