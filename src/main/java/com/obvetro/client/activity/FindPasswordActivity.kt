/*
 * Runs the forgotten-password flow as four pages in a ScrollableViewpager: account entry, choice
 * of phone or email, code entry, and new password. Each step sends a query to the user endpoint on
 * MyApplication's thread pool and reads the reply's status on that thread. It then returns to the
 * UI thread to hide the loading layer and act on the status. The model from the account check is
 * kept in findPasswordInfoModel and supplies the user id, code, phone, email and SMS message id to
 * every later request, so that check must succeed before any other request goes out. The
 * visibility of tvGetMobileCode doubles as the phone-or-email flag that verify, submit and the
 * page stat codes read, and indexPath records visited pages for the back key.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.FindPasswordInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.ScrollableViewpager
import com.obvetro.client.widget.VipServiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import java.util.Stack
import org.json.JSONObject

/**
 * 找回密码Activity
 */
class FindPasswordActivity : ActivityBase() {

    /**
     * Set from the account check reply and replaced on every check; every later step works only
     * while it is non-null and quietly does nothing otherwise. getMobileCode also writes the SMS
     * message id into it.
     */
    private var findPasswordInfoModel: FindPasswordInfoModel? = null
    /**
     * Holds the four step pages in index order 0 to 3; the adapter hands out these same instances,
     * so text typed into a page survives the pager detaching and re-adding it.
     */
    private val viewList: ArrayList<View> = ArrayList()

    /**
     * Step pages are inflated lazily, with no parent, on first access; the first widget lookup on
     * a page inflates it, which happens in initView when the night-mode colors are applied.
     */
    private val view1: View by lazy { layoutInflater.inflate(R.layout.frame_find_password_step1, null) }
    private val tvTitleUserName: TextView by lazy { view1.findViewById(R.id.tvTitleUserName) }
    private val etInputUserName: EditText by lazy { view1.findViewById(R.id.etInputUserName) }
    private val vDividerUserName: View by lazy { view1.findViewById(R.id.vDividerUserName) }
    private val tvFindByInputPhone: TextView by lazy { view1.findViewById(R.id.tvFindByInputPhone) }
    private val tvNextUserName: TextView by lazy { view1.findViewById(R.id.tvNextUserName) }
    private val ivClearUserName: ImageView by lazy { view1.findViewById(R.id.ivClearUserName) }

    private val view2: View by lazy { layoutInflater.inflate(R.layout.frame_find_password_step2, null) }
    private val tvTitleMode: TextView by lazy { view2.findViewById(R.id.tvTitleMode) }
    private val tvVerifyPhone: TextView by lazy { view2.findViewById(R.id.tvVerifyPhone) }
    private val tvVerifyEmail: TextView by lazy { view2.findViewById(R.id.tvVerifyEmail) }
    private val tvAccountTip: TextView by lazy { view2.findViewById(R.id.tvAccountTip) }

    private val view3: View by lazy { layoutInflater.inflate(R.layout.frame_find_password_step3, null) }
    private val tvTitleCode: TextView by lazy { view3.findViewById(R.id.tvTitleCode) }
    private val etInputCode: EditText by lazy { view3.findViewById(R.id.etInputCode) }
    private val vDividerCode: View by lazy { view3.findViewById(R.id.vDividerCode) }
    private val tvNextCode: TextView by lazy { view3.findViewById(R.id.tvNextCode) }
    /**
     * Both resend buttons also carry state: their visibility marks which channel the code page
     * serves, and being disabled marks a running 60-second countdown.
     */
    internal val tvGetMobileCode: TextView by lazy { view3.findViewById(R.id.tvGetMobileCode) }
    internal val tvGetEmailCode: TextView by lazy { view3.findViewById(R.id.tvGetEmailCode) }

    private val view4: View by lazy { layoutInflater.inflate(R.layout.frame_find_password_step4, null) }
    private val tvTitleReset: TextView by lazy { view4.findViewById(R.id.tvTitleReset) }
    private val tvTextPassword: TextView by lazy { view4.findViewById(R.id.tvTextPassword) }
    private val etInputPassword: EditText by lazy { view4.findViewById(R.id.etInputPassword) }
    private val vDividerReset1: View by lazy { view4.findViewById(R.id.vDividerReset1) }
    private val tvTextRepeat: TextView by lazy { view4.findViewById(R.id.tvTextRepeat) }
    private val etInputRepeat: EditText by lazy { view4.findViewById(R.id.etInputRepeat) }
    private val vDividerReset2: View by lazy { view4.findViewById(R.id.vDividerReset2) }
    private val tvConfirm: TextView by lazy { view4.findViewById(R.id.tvConfirm) }
    private val tvResetTip: TextView by lazy { view4.findViewById(R.id.tvResetTip) }

    /**
     * Looked up from the activity layout, so none of these may be touched before setContentView in
     * initView.
     */
    private val sViewPager: ScrollableViewpager by lazy { findViewById(R.id.sViewPager) }
    private val flContainer: FrameLayout by lazy { findViewById(R.id.flContainer) }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rlHead) }
    private val ivClose: ImageView by lazy { findViewById(R.id.ivClose) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tvTitle) }

    /**
     * Account name passed in the userName extra; null when the extra is absent, in which case the
     * field starts empty.
     */
    private val userNameFromLogin: String? by lazy { intent.getStringExtra("userName") }
    /**
     * Visited page positions, pushed by onPageSelected and walked back by onBackPressed; seeded
     * with the first page because the pager does not report its initial page as a selection.
     */
    private val indexPath = Stack<Int>()
    /**
     * Page shown before the current selection; used only to report the page being left in the stat
     * event.
     */
    private var lastPosition = 0
    private var mobileCountDownTimer: CountDownTimer? = null
    private var emailCountDownTimer: CountDownTimer? = null
    /**
     * Model for which an email code was last sent. getEmailCode compares it by identity, so a
     * fresh account check yields a new model and forces a new email even while the countdown still
     * runs.
     */
    private var emailCodeModel: FindPasswordInfoModel? = null

    /**
     * initView must run first. It sets the content view that the lazy lookups need and the
     * disabled initial button state, which prefilling the name in initData then overrides through
     * the text watcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Stops both resend countdowns so their callbacks do not write to this activity's views after
     * it is destroyed.
     */
    override fun onDestroy() {
        mobileCountDownTimer?.cancel()
        emailCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Drops the first entry equal to the current page, then pops the entry beneath it and shows
     * that page, and showing it pushes the page again through onPageSelected. Example: on page 2
     * with path [0,1,2], the path becomes [0,1], popping 1 leaves [0], and page 1 is shown, so the
     * listener makes it [0,1]. On page 0 the path empties and the activity closes normally.
     */
    override fun onBackPressed() {
        indexPath.remove(sViewPager.currentItem)
        if (indexPath.size > 0) {
            val index = indexPath.pop()
            sViewPager.currentItem = index
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Prefills the account from the caller, builds the tappable link line for users registered
     * with a phone number outside mainland China, and focuses the account field after a short
     * delay.
     */
    private fun initData() {
        if (!TextUtils.isEmpty(userNameFromLogin)) {
            etInputUserName.setText(userNameFromLogin)
        }

        //非中国大陆手机号注册用户的入口
        tvFindByInputPhone.text = "使用非中国大陆手机号注册的用户，"
        // The clickable span logs a stat click and opens FindPasswordForInputPhoneActivity with
        // fromp set to findpwd; this activity stays on the stack underneath it.
        tvFindByInputPhone.append(TextColorSpan.getTextSpan("点击这里", -11048043) {
            StatManager.statClick("a20-p0-b2")
            val intent = Intent(activity, FindPasswordForInputPhoneActivity::class.java)
            intent.putExtra("fromp", "findpwd")
            startActivity(intent)
        })
        // Spans receive taps only when the TextView has a LinkMovementMethod, so without this line
        // the link text would not react.
        tvFindByInputPhone.movementMethod = LinkMovementMethod()

        //弹出键盘
        etInputUserName.postDelayed({
            // Runs 200 ms after setup. The cursor goes after any prefilled name, then hindInput is
            // called with false, whereas toChooseMode passes true.
            etInputUserName.requestFocus()
            etInputUserName.setSelection(etInputUserName.text.length)
            CommClass.hindInput(false, activity, etInputUserName)
        }, 200)
    }

    /**
     * Sets the layout and base UI and applies the day or night palette. It then wires the pager,
     * the navigation and every input listener, and finally puts all three action buttons into the
     * dimmed, unclickable state.
     */
    private fun initView() {
        setContentView(R.layout.layout_find_password)
        initBaseUI()
        setResourceByIsNightMode(IsNightMode)

        //这里拦截效果
        layout_rel_loading.isClickable = true

        // This order fixes the page indices that every setCurrentItem call uses: 0 account, 1
        // choice, 2 code, 3 new password.
        viewList.add(view1)
        viewList.add(view2)
        viewList.add(view3)
        viewList.add(view4)

        sViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs on each page change. It records the page and reports the move using the old
            // lastPosition, and only then updates lastPosition; swapping these lines would report
            // the new page as both pages.
            override fun onPageSelected(position: Int) {
                indexPath.push(position)
                countSwitch(position)
                lastPosition = position
            }
        })
        // Serves the prebuilt pages. instantiateItem adds the page from viewList and returns it as
        // its own key, which isViewFromObject checks by identity, and destroyItem only detaches
        // it.
        sViewPager.setAdapter(object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getCount(): Int {
                return viewList.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = viewList[position]
                container.addView(view, 0)
                return view
            }
        })
        // Turns off scrolling through the widget's setScrollable, so pages change through the
        // setCurrentItem calls in this class.
        sViewPager.setScrollable(false)
        // The pager starts on page 0 without calling onPageSelected, so the first entry is pushed
        // here by hand; onBackPressed relies on it to close the activity from page 0.
        indexPath.push(sViewPager.currentItem)

        // The close icon acts like the back key and steps back one page rather than always
        // closing.
        ivClose.setOnClickListener { onBackPressed() }

        // Shows the clear icon and enables Next only while the account field has text; disabling
        // uses both half alpha and isClickable.
        etInputUserName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    ivClearUserName.visibility = View.VISIBLE
                    tvNextUserName.alpha = 1f
                    tvNextUserName.isClickable = true
                } else {
                    ivClearUserName.visibility = View.INVISIBLE
                    tvNextUserName.alpha = .5f
                    tvNextUserName.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        ivClearUserName.setOnClickListener { etInputUserName.setText("") }
        // Logs the click and sends the account check for the typed name.
        tvNextUserName.setOnClickListener {
            StatManager.statClick("a20-p0-b1")
            checkAccountAndToNext()
        }
        // Choosing phone on the choice page clears any old code and then requests or reuses an SMS
        // code; the email button does the same for email.
        tvVerifyPhone.setOnClickListener {
            etInputCode.setText("")
            getMobileCode()
        }
        tvVerifyEmail.setOnClickListener {
            etInputCode.setText("")
            getEmailCode()
        }
        // The resend buttons on the code page call the same senders; they are disabled while their
        // countdown runs.
        tvGetMobileCode.setOnClickListener {
            getMobileCode()
        }
        tvGetEmailCode.setOnClickListener {
            getEmailCode()
        }
        // Next on the code page is enabled only while a code is present.
        etInputCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    tvNextCode.alpha = 1f
                    tvNextCode.isClickable = true
                } else {
                    tvNextCode.alpha = .5f
                    tvNextCode.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Checks the typed code with the server for the channel currently shown.
        tvNextCode.setOnClickListener { verify() }
        // Both password watchers apply the same rule and read both fields, so Confirm is enabled
        // only when neither field is empty, whichever field changed.
        etInputPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(etInputPassword.text) && !TextUtils.isEmpty(etInputRepeat.text)) {
                    tvConfirm.alpha = 1f
                    tvConfirm.isClickable = true
                } else {
                    tvConfirm.alpha = .5f
                    tvConfirm.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        etInputRepeat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(etInputPassword.text) && !TextUtils.isEmpty(etInputRepeat.text)) {
                    tvConfirm.alpha = 1f
                    tvConfirm.isClickable = true
                } else {
                    tvConfirm.alpha = .5f
                    tvConfirm.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Confirm validates locally before it sends the reset.
        tvConfirm.setOnClickListener { submit() }

        //设置初始下一步
        tvNextUserName.alpha = .5f
        // These resets come after the setOnClickListener calls above, which make a view clickable,
        // so moving them earlier would leave the buttons active while the fields are still empty.
        tvNextUserName.isClickable = false
        tvNextCode.alpha = .5f
        tvNextCode.isClickable = false
        tvConfirm.alpha = .5f
        tvConfirm.isClickable = false
    }

    /**
     * Reports a page view with the stat codes of the new page and of lastPosition. The code for
     * page 2 is worked out at call time from the current resend-button visibility.
     */
    private fun countSwitch(position: Int) {
        StatManager.statPage(getStatCodeByIndex(position), getStatCodeByIndex(lastPosition))
    }

    /**
     * Validates the new password locally in this order: new field, repeat field, equality,
     * StringUtil.CheckPassword, then network. Only when all pass and an account model exists does
     * it send the reset on the thread pool.
     */
    private fun submit() {
        try {
            val pw = etInputPassword.text.toString()
            val repeatPw = etInputRepeat.text.toString()
            if (TextUtils.isEmpty(pw)) {
                ShowTiShi("请输入新密码", DEFAULT_SHOW_TIME)
                return
            }
            if (TextUtils.isEmpty(repeatPw)) {
                ShowTiShi("请输入确认密码", DEFAULT_SHOW_TIME)
                return
            }
            if (pw != repeatPw) {
                ShowTiShi("两次输入的密码不一致", DEFAULT_SHOW_TIME)
                return
            }
            // Only results 5, 6 and 10 of CheckPassword stop the submit; any other value lets it
            // continue.
            when (StringUtil.CheckPassword(pw)) {
                5 -> {
                    ShowTiShi("密码只能为6-16位字母、数字或符号", DEFAULT_SHOW_TIME)
                    return
                }
                6 -> {
                    ShowTiShi("密码过于简单", DEFAULT_SHOW_TIME)
                    return
                }
                10 -> {
                    ShowTiShi("密码不能为空", DEFAULT_SHOW_TIME)
                    return
                }
            }
            // Checked before the loading layer appears, so a failure here leaves the screen
            // interactive.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            // Without a model from the account check, nothing is sent and no message appears.
            findPasswordInfoModel?.let { model ->
                showLoading(true)

                // The request is built and sent off the main thread; every UI update goes back
                // through runOnUiThread.
                MyApplication.executeInThreadPool(Runnable {
                    try {
                        // The channel comes from tvGetMobileCode: when it is visible the code came
                        // by SMS and the msgid saved by getMobileCode goes along, and otherwise
                        // the email form without msgid is used. Both carry the typed code, the
                        // model's code, and the lowercased password passed through
                        // StringUtil.md5Encrypt, so passwords differing only in letter case give
                        // the same value.
                        val url = if (tvGetMobileCode.visibility == View.VISIBLE) {
                            "/ajax/user.ashx?" + CommClass.urlparam +
                                    "&op=findpasswordresetbymobile&userid=" + model.getUserID() +
                                    "&mobicode=" + etInputCode.text+ "&msgid=" + model.mobileMsgID + "&code=" + model.code +
                                    "&c2=" + StringUtil.md5Encrypt(pw.lowercase())
                        } else {
                            "/ajax/user.ashx?" + CommClass.urlparam +
                                    "&op=findpasswordresetbyemail&userid=" + model.getUserID() +
                                    "&emailcode=" + etInputCode.text + "&code=" + model.code +
                                    "&c2=" + StringUtil.md5Encrypt(pw.lowercase())
                        }

                        // An empty reply or the text -2000 counts as a network failure, checked
                        // before any JSON parsing.
                        val str = RequestServerUtil.GetDataString(url, false)
                        if (TextUtils.isEmpty(str) || str == "-2000") {
                            runOnUiThread {
                                showLoading(false)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                            return@Runnable
                        }
                        val json = JSONObject(str)
                        // getInt throws when status is missing, and the catch below then only
                        // hides the loading layer.
                        val status = json.getInt("status")

                        runOnUiThread {
                            showLoading(false)
                            // Status 1 shows a success dialog and closes the activity 2000 ms
                            // later. Statuses -1, -100 and 10001 show messages, the last one the
                            // server's URL-decoded text, and any other status only hides the
                            // loading layer.
                            when (status) {
                                1 -> {
                                    val progress = MyProgressDialog(activity)
                                    progress.setContents("", "", "设置成功")
                                    progress.setState(MyProgressDialog.STATE.success)
                                    progress.show()
                                    progress.dismissAfter(2000) {
                                        finish()
                                    }
                                }
                                -1 -> ShowTiShi("服务器繁忙， 请稍后再试", DEFAULT_SHOW_TIME)
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                10001 -> ShowTiShi(Uri.decode(json.getString("message")), DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        // A request or parse error ends with the loading layer hidden and no
                        // message shown.
                        e.printStackTrace()
                        runOnUiThread { showLoading(false) }
                    }
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the typed code for the channel marked by tvGetMobileCode: SMS with the saved msgid, or
     * email with the model's code. Status 1 opens the new-password page, -2 and -1 open dialogs
     * for an expired or a wrong code, and the other statuses are handled as in submit.
     */
    private fun verify() {
        findPasswordInfoModel?.let { model ->
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            showLoading(true)

            MyApplication.executeInThreadPool(Runnable {
                try {
                    val url = if (tvGetMobileCode.visibility == View.VISIBLE) {//手机号
                        "/ajax/user.ashx?" + CommClass.urlparam +
                                "&op=findpasswordverifymobile&userid=" + model.getUserID() +
                                "&mobicode=" + etInputCode.text +
                                "&msgid=" + model.getMobileMsgID()
                    } else {//邮箱
                        "/ajax/user.ashx?" + CommClass.urlparam +
                                "&op=findpasswordverifyemail&userid=" + model.getUserID() +
                                "&emailcode=" + etInputCode.text +
                                "&code=" + model.getCode()
                    }

                    val str = RequestServerUtil.GetDataString(url, false)
                    if (TextUtils.isEmpty(str) || str == "-2000") {
                        runOnUiThread {
                            showLoading(false)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@Runnable
                    }
                    val json = JSONObject(str)
                    val status = json.getInt("status")

                    runOnUiThread {
                        showLoading(false)
                        when (status) {
                            1 -> {
                                // Clearing both fields before the move also dims Confirm through
                                // the password watchers, so page 3 always opens empty with Confirm
                                // disabled.
                                etInputPassword.setText("")
                                etInputRepeat.setText("")
                                // Selecting page 3 also pushes it onto indexPath through
                                // onPageSelected, so back returns to the code page.
                                sViewPager.currentItem = 3
                                // Focus and the keyboard call wait 200 ms, as on the other pages.
                                etInputPassword.postDelayed({
                                    etInputPassword.requestFocus()
                                    CommClass.hindInput(false, activity, etInputPassword)
                                }, 200)
                            }
                            -2 ->
                                ChoiceDialog.showTishiDialog(activity, IsNightMode, "操作提示", "验证码过期，请重新发送", "我知道了")
                            -1 -> {
                                ChoiceDialog.showTishiDialog(activity, IsNightMode, "操作提示", "验证码错误，请重新输入", "我知道了")
                            }
                            -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            10001 -> ShowTiShi(Uri.decode(json.getString("message")), DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread { showLoading(false) }
                }
            })
        }
    }

    /**
     * Sends the typed account, URL-encoded with Uri.encode, to the testaccount query and maps the
     * whole reply onto FindPasswordInfoModel with fastjson. The result is stored before the UI
     * branch runs, so it replaces any earlier model even when the status is an error.
     */
    private fun checkAccountAndToNext() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            return
        }
        showLoading(true)

        MyApplication.executeInThreadPool(Runnable {
            try {
                val url = "/ajax/user.ashx?" + CommClass.urlparam +
                        "&op=testaccount" + "&accountinfo=" + Uri.encode(etInputUserName.text.toString())
                val str = RequestServerUtil.GetDataString(url, false)
                if (TextUtils.isEmpty(str) || str == "-2000") {
                    runOnUiThread {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        showLoading(false)
                    }
                    return@Runnable
                }

                val parsed = JSON.parseObject(str, FindPasswordInfoModel::class.java)
                findPasswordInfoModel = parsed
                parsed?.let { model ->
                    runOnUiThread {
                        try {
                            showLoading(false)
                            // Status -1 opens a no-account dialog. Status 1 without a user id
                            // offers customer service, and status 1 with a user id branches on
                            // matchType.
                            when (model.status) {
                                -1 -> ChoiceDialog.showTishiDialog(activity, IsNightMode, "操作提示", "无此账号，请重新输入", "我知道了")
                                1 -> {
                                    // A successful match with an empty user id cannot go on,
                                    // because every later request sends the user id. The dialog's
                                    // right button opens VipServiceDialog for the find-password
                                    // source.
                                    if (TextUtils.isEmpty(model.getUserID())) {
                                        // Reports the dialog as page a20-p2, passing nextStatCode
                                        // as the second code.
                                        StatManager.statPage("a20-p2", nextStatCode)
                                        val dialog = ChoiceDialog(activity)
                                        dialog.setTitle("操作提示")
                                        dialog.setContentText1("此账号未绑定登录手机或注册邮箱，请联系客服找回密码")
                                        dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                                            override fun onLeftClick(content: String): Boolean {
                                                return false
                                            }

                                            override fun onCentreClick(): Boolean {
                                                return false
                                            }

                                            override fun onRightClick(content: String): Boolean {
                                                VipServiceDialog(activity, VipServiceDialog.FROM.FIND_PASSWORD).show()
                                                return false
                                            }
                                        })
                                        dialog.setLeftText("取消").setTextColor(resources.getColor(R.color.text_tit))
                                        dialog.setRightText("联系客服").setTextColor(-0xee2e93)
                                        dialog.show()
                                    } else {
                                        // matchType 1 goes straight to an SMS code and 3 straight
                                        // to an email code; both skip page 1, so back from the
                                        // code page returns to page 0. Type 2 shows the choice
                                        // page, and any other value changes nothing on screen.
                                        when (model.matchType) {
                                            1 -> {
                                                //手机验证
                                                etInputCode.setText("")
                                                getMobileCode()
                                            }
                                            2 -> {
                                                //选择找回方式
                                                toChooseMode()
                                            }
                                            3 -> {
                                                //邮箱验证
                                                etInputCode.setText("")
                                                getEmailCode()
                                            }
                                        }
                                    }
                                }
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                // Here the parsed model's message is shown as received.
                                10001 -> ShowTiShi(model.message, DEFAULT_SHOW_TIME)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showLoading(false)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showLoading(false)
            }
        })
    }

    /**
     * Fills page 1 from the model's phone and email: which verify buttons appear depends on which
     * of the two is non-empty, and each value present is appended in the title color of the active
     * palette. With neither value the page stays put and the same customer service dialog as in
     * the account check opens.
     */
    private fun toChooseMode() {
        try {
            findPasswordInfoModel?.let { model ->
                CommClass.hindInput(true, getActivity(), etInputUserName)
                if (!TextUtils.isEmpty(model.getMobile()) && TextUtils.isEmpty(model.getEmail())) {
                    //有手机，没邮箱只能用手机
                    tvTitleMode.setText("此账号仅可使用登录手机找回")
                    tvAccountTip.text = "登录手机   "
                    // IsNightMode "0" selects the day color, matching setResourceByIsNightMode;
                    // any other value, null included, gets the night color.
                    val color = if (IsNightMode == "0") resources.getColor(R.color.text_tit) else resources.getColor(
                        R.color.text_tit_night
                    )
                    tvAccountTip.append(TextColorSpan.getTextSpan(model.getMobile(), color, null))
                    tvVerifyPhone.setVisibility(View.VISIBLE)
                    tvVerifyEmail.setVisibility(View.GONE)
                    sViewPager.setCurrentItem(1)
                } else if (!TextUtils.isEmpty(model.getMobile()) && !TextUtils.isEmpty(model.getEmail())) {
                    //有手机有邮箱
                    tvTitleMode.setText("此账号可使用登录手机或注册邮箱找回")
                    tvAccountTip.setText("登录手机   ")
                    val color = if (IsNightMode == "0") resources.getColor(R.color.text_tit) else resources.getColor(
                        R.color.text_tit_night
                    )
                    tvAccountTip.append(TextColorSpan.getTextSpan(model.getMobile(), color, null))
                    tvAccountTip.append("\n")
                    tvAccountTip.append("注册邮箱   ")
                    tvAccountTip.append(TextColorSpan.getTextSpan(model.getEmail(), color, null))
                    tvVerifyPhone.setVisibility(View.VISIBLE)
                    tvVerifyEmail.setVisibility(View.VISIBLE)
                    sViewPager.setCurrentItem(1)
                } else if (TextUtils.isEmpty(model.getMobile()) && !TextUtils.isEmpty(model.getEmail())) {
                    //没手机有邮箱
                    tvTitleMode.setText("此账号仅可使用注册邮箱找回")
                    tvAccountTip.setText("注册邮箱   ")
                    val color = if (IsNightMode == "0") resources.getColor(R.color.text_tit) else resources.getColor(
                        R.color.text_tit_night
                    )
                    tvAccountTip.append(TextColorSpan.getTextSpan(model.getEmail(), color, null))
                    tvVerifyPhone.setVisibility(View.GONE)
                    tvVerifyEmail.setVisibility(View.VISIBLE)
                    sViewPager.setCurrentItem(1)
                } else {
                    //联系客服
                    val dialog = ChoiceDialog(activity)
                    dialog.setTitle("操作提示")
                    dialog.setContentText1("此账号未绑定登录手机或注册邮箱，请联系客服找回密码")
                    dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onLeftClick(content: String): Boolean {
                            return false
                        }

                        override fun onCentreClick(): Boolean {
                            return false
                        }

                        override fun onRightClick(content: String): Boolean {
                            VipServiceDialog(activity, VipServiceDialog.FROM.FIND_PASSWORD).show()
                            return false
                        }

                    })
                    dialog.setLeftText("取消").setTextColor(resources.getColor(R.color.text_tit))
                    dialog.setRightText("联系客服").setTextColor(-0xee2e93)
                    dialog.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While the email countdown runs for this same model, it reopens page 2 in email mode without
     * a new request; otherwise it sends findpasswordsendemail. On status 1 it records the model,
     * switches page 2 to email mode, disables the resend button and starts a 60-second countdown.
     */
    private fun getEmailCode() {
        findPasswordInfoModel?.let { model ->
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            // Both conditions are needed: the button is disabled only during a countdown, and the
            // identity check ties that countdown to the model it was started for.
            if (!tvGetEmailCode.isEnabled && emailCodeModel === model) {
                tvTitleCode.setText("请输入注册邮箱" + model.getEmail() + "收到的验证码")
                sViewPager.setCurrentItem(2)
                tvGetMobileCode.setVisibility(View.GONE)
                // Showing the email button and hiding the SMS one is what switches verify, submit
                // and the stat code to the email variant.
                tvGetEmailCode.setVisibility(View.VISIBLE)
            } else {
                showLoading(true)

                MyApplication.executeInThreadPool(Runnable {
                    try {
                        val url = "/ajax/user.ashx?" + CommClass.urlparam +
                                "&op=findpasswordsendemail&userid=" + model.getUserID() + "&code=" + model.getCode()
                        val str = RequestServerUtil.GetDataString(url, false)
                        if (TextUtils.isEmpty(str) || str == "-2000") {
                            runOnUiThread {
                                showLoading(false)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                            return@Runnable
                        }

                        val json = JSONObject(str)
                        val status = json.getInt("status")

                        runOnUiThread {
                            showLoading(false)
                            when (status) {
                                -1 -> ShowTiShi("邮件发送失败", DEFAULT_SHOW_TIME)
                                1 -> {
                                    emailCodeModel = model
                                    tvTitleCode.setText("请输入注册邮箱" + model.getEmail() + "收到的验证码")
                                    // Selecting page 2 pushes it onto indexPath, so back returns
                                    // to the page this send was started from.
                                    sViewPager.setCurrentItem(2)
                                    tvGetMobileCode.setVisibility(View.GONE)
                                    tvGetEmailCode.setVisibility(View.VISIBLE)
                                    tvGetEmailCode.setText("重新发送(60s)")
                                    tvGetEmailCode.setEnabled(false)
                                    etInputCode.postDelayed({
                                        etInputCode.requestFocus()
                                        CommClass.hindInput(false, activity, etInputCode)
                                    }, 200)

                                    //重新发送倒计时
                                    emailCountDownTimer?.cancel()
                                    // Any earlier timer is cancelled first so two timers cannot
                                    // write to the same button. Ticks come every 1000 ms and show
                                    // the whole seconds left, so 42,700 ms left shows 42s, and
                                    // onFinish restores the button text and enables it.
                                    emailCountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            tvGetEmailCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)")
                                        }

                                        override fun onFinish() {
                                            tvGetEmailCode.setText("重新发送")
                                            tvGetEmailCode.setEnabled(true)
                                        }
                                    }
                                    emailCountDownTimer?.start()
                                }
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                10001 -> ShowTiShi(Uri.decode(json.getString("message")), DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showLoading(false)
                    }
                })
            }
        }
    }

    /**
     * Mirrors getEmailCode for SMS, except that a running countdown is recognised by a saved
     * mobileMsgID on the current model rather than by model identity. On status 1 the reply's
     * msgid is stored in the model, where verify and submit read it.
     */
    private fun getMobileCode() {
        findPasswordInfoModel?.let { model ->
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            // A freshly parsed model holds whatever msgid its reply carried, so after a new
            // account check the send is skipped only if that model already has one.
            if (!tvGetMobileCode.isEnabled && !TextUtils.isEmpty(model.mobileMsgID)) {
                //倒计时中不重复发送，直接进入输入验证码页
                tvTitleCode.setText("请输入登录手机号" + model.getMobile() + "收到的验证码")
                sViewPager.setCurrentItem(2)
                tvGetMobileCode.setVisibility(View.VISIBLE)
                tvGetEmailCode.setVisibility(View.GONE)
            } else {
                showLoading(true)

                MyApplication.executeInThreadPool(Runnable {
                    try {
                        val url = "/ajax/user.ashx?" + CommClass.urlparam +
                                "&op=findpasswordsendmessage&userid=" + model.getUserID() + "&code=" + model.getCode()
                        val str = RequestServerUtil.GetDataString(url, false)
                        if (TextUtils.isEmpty(str) || str == "-2000") {
                            runOnUiThread {
                                showLoading(false)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                            return@Runnable
                        }

                        val json = JSONObject(str)
                        val status = json.getInt("status")

                        runOnUiThread {
                            showLoading(false)
                            when (status) {
                                -1 -> ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                1 -> {
                                    //msgid
                                    model.mobileMsgID = json.getString("msgid")
                                    tvTitleCode.setText("请输入登录手机号" + model.getMobile() + "收到的验证码")
                                    sViewPager.setCurrentItem(2)
                                    tvGetMobileCode.setVisibility(View.VISIBLE)
                                    tvGetEmailCode.setVisibility(View.GONE)
                                    tvGetMobileCode.setText("重新发送(60s)")
                                    tvGetMobileCode.setEnabled(false)
                                    etInputCode.postDelayed({
                                        etInputCode.requestFocus()
                                        CommClass.hindInput(false, activity, etInputCode)
                                    }, 200)

                                    //重新发送倒计时
                                    mobileCountDownTimer?.cancel()
                                    // Same countdown as the email one: the old timer is cancelled,
                                    // each one-second tick shows the whole seconds left (7,300 ms
                                    // shows 7s), and onFinish enables resend again.
                                    mobileCountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            tvGetMobileCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)")
                                        }

                                        override fun onFinish() {
                                            tvGetMobileCode.setText("重新发送")
                                            tvGetMobileCode.setEnabled(true)
                                        }
                                    }
                                    mobileCountDownTimer?.start()
                                }
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                10001 -> ShowTiShi(Uri.decode(json.getString("message")), DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showLoading(false)
                    }
                })
            }
        }
    }

    /**
     * Calls the base version first, then applies day resources when IsNightMode is "0" and night
     * resources for any other value, null included. Because it reaches into every page, this call
     * inflates all four lazy pages.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        when {
            IsNightMode == "0" -> {
                flContainer.setBackgroundResource(R.color.color_container_bg)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit))
                ivClose.setImageResource(R.drawable.ic_return)

                tvTitleUserName.setTextColor(getResources().getColor(R.color.text_tit))
                etInputUserName.setTextColor(getResources().getColor(R.color.text_tit))
                etInputUserName.setHintTextColor(getResources().getColor(R.color.color_txt_hint))

                tvTitleMode.setTextColor(getResources().getColor(R.color.text_tit))
                tvVerifyPhone.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_f8_3)

                tvTitleCode.setTextColor(getResources().getColor(R.color.text_tit))
                etInputCode.setTextColor(getResources().getColor(R.color.text_tit))
                etInputCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint))
                // A ColorStateList lets the resend text color change with the view's state, such
                // as being disabled during a countdown.
                val colorStateList = resources.getColorStateList(R.color.selector_btn_text_enable_color)
                tvGetMobileCode.setTextColor(colorStateList)
                tvGetEmailCode.setTextColor(colorStateList)

                tvTitleReset.setTextColor(getResources().getColor(R.color.text_tit))
                etInputPassword.setTextColor(getResources().getColor(R.color.text_tit))
                etInputPassword.setHintTextColor(getResources().getColor(R.color.color_txt_hint))
                etInputRepeat.setTextColor(getResources().getColor(R.color.text_tit))
                etInputRepeat.setHintTextColor(getResources().getColor(R.color.color_txt_hint))
                tvTextPassword.setTextColor(getResources().getColor(R.color.text_tit))
                tvTextRepeat.setTextColor(getResources().getColor(R.color.text_tit))

                vDividerCode.setBackgroundResource(R.color.line)
                vDividerUserName.setBackgroundResource(R.color.line)
                vDividerReset1.setBackgroundResource(R.color.line)
                vDividerReset2.setBackgroundResource(R.color.line)

                tvAccountTip.setTextColor(getResources().getColor(R.color.text_tip))
                tvResetTip.setTextColor(getResources().getColor(R.color.text_tip))
                tvFindByInputPhone.setTextColor(getResources().getColor(R.color.color_txt_hint))
            }
            else -> {
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night))
                ivClose.setImageResource(R.drawable.ic_return_1)

                tvTitleUserName.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputUserName.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputUserName.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1))

                tvTitleMode.setTextColor(getResources().getColor(R.color.text_tit_night))
                tvVerifyPhone.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_292a2f_3)

                tvTitleCode.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputCode.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1))
                val colorStateList = resources.getColorStateList(R.color.selector_btn_text_enable_color_1)
                tvGetMobileCode.setTextColor(colorStateList)
                tvGetEmailCode.setTextColor(colorStateList)

                tvTitleReset.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputPassword.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputPassword.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1))
                etInputRepeat.setTextColor(getResources().getColor(R.color.text_tit_night))
                etInputRepeat.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1))
                tvTextPassword.setTextColor(getResources().getColor(R.color.text_tit_night))
                tvTextRepeat.setTextColor(getResources().getColor(R.color.text_tit_night))

                vDividerCode.setBackgroundResource(R.color.line_night)
                vDividerUserName.setBackgroundResource(R.color.line_night)
                vDividerReset1.setBackgroundResource(R.color.line_night)
                vDividerReset2.setBackgroundResource(R.color.line_night)

                tvAccountTip.setTextColor(getResources().getColor(R.color.text_tip_night))
                tvResetTip.setTextColor(getResources().getColor(R.color.text_tip_night))
                tvFindByInputPhone.setTextColor(getResources().getColor(R.color.color_txt_hint_1))
            }
        }
    }

    /**
     * Reports the stat code of whichever page is shown now.
     */
    override fun getStatCode(): String {
        // 获取统计码
        return getStatCodeByIndex(sViewPager.currentItem)
    }

    /**
     * Maps page indices to stat codes. Page 2 splits into SMS and email by the current visibility
     * of tvGetMobileCode, and index 3 or any other value falls through to the new-password code.
     */
    private fun getStatCodeByIndex(index: Int): String {
        if (index == 0) {
            //输入账号
            return "a20-p0"
        } else if (index == 1) {
            //选择找回方式
            return "a20-p1"
        } else if (index == 2) {
            //输入验证码
            return if (tvGetMobileCode.visibility == View.VISIBLE) {
                //手机
                "a20-p3"
            } else {
                //邮箱
                "a20-p4"
            }
        }
        //设置新密码
        return "a20-p6"
    }
}
