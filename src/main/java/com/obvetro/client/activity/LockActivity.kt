/*
 * Screen for turning an app gesture lock on or off and for resetting it through SMS verification.
 * onCreate registers with EventBus, builds the views in initView, and then initData fills the
 * intro text and calls refreshUIByLock. refreshUIByLock reads the stored value for
 * appLock_$userID, and the switch's selected state that it sets decides what a tap does. A tap on
 * a selected switch launches CheckLockActivity with a ResultReceiver that clears the stored value
 * on success; a tap on an unselected one checks VIP status and the user record before opening
 * SetLockActivity. The reset row runs resetLock and then validate, each on a pool thread with
 * results posted back to the UI thread, and an event with code 82 refreshes the switch state.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.ValidateCodeDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class LockActivity : ActivityBase() {


    /**
     * Each view is looked up by findViewById on first access, so none of these properties may be
     * read before initView has called setContentView.
     */
    private val flContainer: FrameLayout by lazy {
        findViewById(R.id.flContainer)
    }

    private val rlHead: RelativeLayout by lazy {
        findViewById(R.id.rlHead)
    }

    private val ivClose: ImageView by lazy {
        findViewById(R.id.ivClose)
    }

    private val tvTitle: TextView by lazy {
        findViewById(R.id.tvTitle)
    }

    private val rlLock: RelativeLayout by lazy {
        findViewById(R.id.rlLock)
    }

    private val tvEnableLockText: TextView by lazy {
        findViewById(R.id.tvEnableLockText)
    }

    private val ivLock: ImageView by lazy {
        findViewById(R.id.ivLock)
    }

    private val rlReset: RelativeLayout by lazy {
        findViewById(R.id.rlReset)
    }

    private val vDivider: View by lazy {
        findViewById(R.id.vDivider)
    }

    private val tvResetLockText: TextView by lazy {
        findViewById(R.id.tvResetLockText)
    }

    private val ivDirect: ImageView by lazy {
        findViewById(R.id.ivDirect)
    }

    private val tvIntro1: TextView by lazy {
        findViewById(R.id.tvIntro1)
    }

    private val tvIntro2: TextView by lazy {
        findViewById(R.id.tvIntro2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Registration comes before any UI work and is paired with the unregister in onDestroy, so
        // the bus stops delivering lockSettingChange to a finished activity.
        EventBus.getDefault().register(this)

        // initView must run first because initData writes to the lazy views, which only resolve
        // once the layout is set.
        initView()

        initData()

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initData() {

        // Only the string "0" selects the day colour; any other value, null included, selects the
        // night colour, the same split setResourceByIsNightMode uses.
        val titleColor = if (IsNightMode == "0") {
            resources.getColor(R.color.text_tit)
        } else {
            resources.getColor(R.color.text_tit_night)
        }

        // Each intro line is plain text with one phrase inserted as a span in titleColor, so that
        // phrase stands out against the tip colour the theme gives the rest of the TextView.
        var builder = SpannableStringBuilder("开启后，打开APP需要")
        builder.append(TextColorSpan.getTextSpan("验证手势密码", titleColor, null))
        builder.append("。")

        tvIntro1.text = builder


        builder = SpannableStringBuilder("注：摘取文章时无需验证手势密码，此安全锁")
        builder.append(TextColorSpan.getTextSpan("只对当前用户及当前移动设备", titleColor, null))
        builder.append("生效，重装APP和更换设备时请重新设置。")
        tvIntro2.text = builder

        // Runs last so the switch and reset row reflect the stored lock value as soon as the
        // screen opens.
        refreshUIByLock()

    }

    /**
     * TextUtils.isEmpty treats both null and "" as no lock. For example, after the ResultReceiver
     * writes "" the reset row is hidden and the switch is deselected. The isSelected flag set here
     * is the state the ivLock click listener branches on, so every path that changes the stored
     * value must call this afterwards.
     */
    internal fun refreshUIByLock() {
        if (TextUtils.isEmpty(sh.ReadItem("appLock_$userID"))) {
            rlReset.visibility = View.GONE
            ivLock.isSelected = false
        } else {
            rlReset.visibility = View.VISIBLE
            ivLock.isSelected = true
        }
    }

    private fun initView() {

        setContentView(R.layout.activity_lock)

        initBaseUI()

        ivLock.setOnClickListener {
            if (it.isSelected) {

                val bundle = Bundle()
                // A Handler on the main looper makes the receiver's onReceiveResult run on the
                // main thread.
                val handler = Handler(Looper.getMainLooper())
                bundle.putParcelable(
                    "EXTRA_RESULT_RECEIVER", object : ResultReceiver(handler) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            super.onReceiveResult(resultCode, resultData)
                            // -1 is the value of Activity.RESULT_OK; any other result code leaves
                            // the stored value and the switch unchanged.
                            if (resultCode == -1) {
                                // Storing an empty string is what makes refreshUIByLock treat the
                                // lock as off.
                                sh.WriteItem("appLock_$userID", "")
                                runOnUiThread { refreshUIByLock() }
                            }
                        }
                    })

                // The receiver travels inside the bundle under the key EXTRA_RESULT_RECEIVER, and
                // this screen learns the check's outcome only through that receiver.
                CheckLockActivity.startCheckLock(getActivity() as Activity, bundle)

            } else {

                ClickStatUtil.stat("55-10-1")
                ClickStatUtil.stat(null, "55-10-2", null)

                // Enabling the lock is gated in two steps: a non-VIP user only gets the purchase
                // dialog and the listener returns at once.
                if (!CommClass.isVip()) {
                    val buyVipDialog = BuyVipDialog(getActivity(), 210, ChannelInfoModel("a4-5"))
                    buyVipDialog.show()
                    return@setOnClickListener
                }

                val userInfoController = UserInfoController()
                val userInfoModel = userInfoController.getDataByUserID(userID)

                // A missing user record and any isValid value other than 1 both lead to the
                // identity-confirmation prompt instead of SetLockActivity.
                if (userInfoModel != null && userInfoModel.isValid == 1) {
                    startActivity(SetLockActivity::class.java)
                } else {

                    ClickStatUtil.stat(null, null, "55-10-6")

                    ClickStatUtil.stat(null, null, "55-10-7")

                    var dialog = ChoiceDialog(getActivity())
                    // All three callbacks return false; only the right button does work, opening
                    // ConfirmIdentityNew with the fromp extra set.
                    dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onLeftClick(content: String?): Boolean {
                            return false
                        }

                        override fun onRightClick(content: String?): Boolean {
                            ClickStatUtil.stat(null, null, "55-10-8")
                            val intent =
                                Intent(getActivity(), ConfirmIdentityNew::class.java)
                            intent.putExtra("fromp", "realnameauthentic_setting")
                            startActivity(intent)
                            return false
                        }

                        override fun onCentreClick(): Boolean {
                            return false
                        }

                    })
                    dialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                    dialog.setRightText("立即设置").setTextColor(Color.parseColor("#11D16D"))
                    dialog.setTitle("操作提示")
                    dialog.setContentText1("开启安全锁需身份验证手机，用于忘记/重置手势密码使用")
                    dialog.show()

                }
            }
        }

        ivClose.setOnClickListener { finish() }

        rlReset.setOnClickListener {
            ClickStatUtil.stat("55-10-9")
            resetLock()
        }

        // Applied after the listeners are attached, using the same IsNightMode value that initData
        // reads.
        setResourceByIsNightMode(IsNightMode)

    }

    /**
     * Only flags equal to "0" take the day branch; null or any other string falls into the night
     * branch. Both branches set the same set of views, so adding a view to the layout means adding
     * it to both.
     */
    override fun setResourceByIsNightMode(flags: String?) {
        super.setResourceByIsNightMode(flags)
        if (flags == "0") {
            ivClose.setImageResource(R.drawable.ic_return)
            rlHead.setBackgroundResource(R.drawable.shape_head_bg)
            tvTitle.setTextColor(resources.getColor(R.color.text_tit))
            tvEnableLockText.setTextColor(resources.getColor(R.color.text_tit))
            tvResetLockText.setTextColor(resources.getColor(R.color.text_tit))
            flContainer.setBackgroundResource(R.color.color_container_bg_gray)
            rlLock.setBackgroundColor(Color.WHITE)
            rlReset.setBackgroundColor(Color.WHITE)
            ivLock.setImageResource(R.drawable.selector_switch)
            vDivider.setBackgroundResource(R.color.line)
            ivDirect.setImageResource(R.drawable.direct_no_frame)
            tvIntro1.setTextColor(resources.getColor(R.color.text_tip))
            tvIntro2.setTextColor(resources.getColor(R.color.text_tip))
        } else {
            ivClose.setImageResource(R.drawable.ic_return_1)
            rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
            tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
            tvEnableLockText.setTextColor(resources.getColor(R.color.text_tit_night))
            tvResetLockText.setTextColor(resources.getColor(R.color.text_tit_night))
            flContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
            rlLock.setBackgroundResource(R.color.bg_level_2_night)
            rlReset.setBackgroundResource(R.color.bg_level_2_night)
            ivLock.setImageResource(R.drawable.selector_switch_night)
            vDivider.setBackgroundResource(R.color.line_night)
            ivDirect.setImageResource(R.drawable.direct_no_frame_1)
            tvIntro1.setTextColor(resources.getColor(R.color.text_tip_night))
            tvIntro2.setTextColor(resources.getColor(R.color.text_tip_night))
        }
    }


    /**
     * The connectivity check runs on the calling thread and returns early with a hint. The request
     * itself runs in the pool, and a missing user record ends the task silently with no message
     * shown.
     */
    private fun resetLock() {

        try {

            if (!NetworkManager.isConnection()) {
                runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
                return
            }

            MyApplication.executeInThreadPool(Runnable {
                try {
                    val userInfoController = UserInfoController()
                    val userInfoModel =
                        userInfoController.getDataByUserID(userID)
                            ?: return@Runnable

                    // The same url is later handed to ValidateCodeDialog, so the mobile number and
                    // area code embedded here come from the user record fetched just above.
                    val url = "${resources.getString(R.string.app_account_api_host)}/ajax/accounthandler.ashx?${CommClass.urlparam}&op=sendmessagetomobile&m=${userInfoModel.verifyMobile}&areacode=${userInfoModel.verifyMobileAreaCode}&isneedimagecode=0&mobiletype=3&operationtype=1"

                    var result = RequestServerUtil.GetDataStringWithHost(url, true)

                    // A null or empty response and the literal "-2000" are both reported with the
                    // same network-error hint as a failed connectivity check.
                    if (TextUtils.isEmpty(result) || result == "-2000") {
                        runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
                        return@Runnable
                    }

                    // The non-null assertion holds because the isEmpty check above already
                    // returned on null. A parse failure or a missing status throws and is only
                    // printed by the catch around the task, so the user sees no message.
                    val json = JSONObject(result!!)
                    val status = json.getInt("status")

                    // The when has no else branch, so a status not listed here shows nothing at
                    // all.
                    runOnUiThread {
                        try {
                            when (status) {
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                1 -> {

                                    val msgid = json.optString("msgid")

                                    val mobileencryption = json.optString("mobileencryption")

                                    val dialog = ValidateCodeDialog(
                                        getActivity(),
                                        "为了保障你的账户安全，请输入手机号${mobileencryption}收到的验证码。",
                                        true,
                                        url
                                    )
                                    // The server's msgid is the default message id; if the dialog
                                    // supplies a non-empty identifyingCode, that value replaces
                                    // it. For example, msgid "a" and identifyingCode "" send "a",
                                    // while identifyingCode "b" sends "b".
                                    dialog.setOnValidateCodeFinishListener { mcode, identifyingCode ->

                                        var m = msgid
                                        if (!TextUtils.isEmpty(identifyingCode)) {
                                            m = identifyingCode
                                        }

                                        validate(dialog, mcode, m)

                                    }
                                    dialog.show()


                                }
                                -1 -> ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                -4 -> ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                -5 -> ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                10001 -> {

                                    // The server message is URL-decoded by Uri.decode before it is
                                    // shown as a hint.
                                    val message = Uri.decode(json.optString("message"));

                                    ShowTiShi(message, DEFAULT_SHOW_TIME)

                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The code dialog stays open across failed attempts: error statuses clear its input and show a
     * hint or info dialog, and only status 1 dismisses it. The progress dialog is shown here on
     * the calling thread and dismissed on each path back from the pool task.
     */
    private fun validate(dialog: ValidateCodeDialog, mcode: String, mid: String) {
        try {

            if (!NetworkManager.isConnection()) {
                dialog.clearText()
                dialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val dialogRegister = MyProgressDialog(getActivity() as Activity)
            dialogRegister.setContents("手机验证中", "", "")
            dialogRegister.setState(MyProgressDialog.STATE.loading)
            dialogRegister.show()

            MyApplication.executeInThreadPool(Runnable {
                try {

                    var result = RequestServerUtil.GetDataStringWithHost(
                        "${
                            getActivity().resources.getString(R.string.app_account_api_host)
                        }/ajax/accounthandler.ashx?${CommClass.urlparam}&op=verifymsgcode&mobicode=${mcode}&msgid=${mid}",
                        true
                    )


                    // Only the progress dialog is dismissed, so the user can retry the same code
                    // in the still-open dialog.
                    if (TextUtils.isEmpty(result) || result == "-2000") {
                        runOnUiThread {
                            dialogRegister.dismiss()
                            dialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@Runnable
                    }

                    val json = JSONObject(result!!)
                    val status = json.getInt("status")

                    runOnUiThread {

                        try {

                            // Dismissed before the status switch, so an unlisted status still
                            // removes the progress dialog even though nothing else happens.
                            dialogRegister.dismiss()

                            when (status) {
                                -100 -> {
                                    dialog.clearText()
                                    dialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                -1 -> {
                                    dialog.clearText()
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "验证码错误",
                                        "输入的验证码错误，请重新输入",
                                        "我知道了"
                                    )
                                }
                                -2 -> {
                                    dialog.clearText()
                                    ChoiceDialog.showTishiDialog(
                                        getActivity(),
                                        IsNightMode,
                                        "验证码超时",
                                        "输入的验证码已失效，请重新获取",
                                        "我知道了"
                                    )
                                }
                                1 -> {
                                    // SetLockActivity opens first and the code dialog closes after
                                    // it.
                                    startActivity(SetLockActivity::class.java)
                                    dialog.dismiss()
                                }
                                10001 -> {
                                    val message = Uri.decode(json.optString("message"));
                                    dialog.clearText()
                                    dialog.showTishi(message, DEFAULT_SHOW_TIME)

                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // Unlike resetLock, a failure here, such as a malformed response, also
                    // dismisses the progress dialog and shows the network hint inside the code
                    // dialog.
                    runOnUiThread {
                        dialogRegister.dismiss()
                        dialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so refreshUIByLock may touch views directly; events with any
     * code other than 82 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockSettingChange(eventModel: EventModel<Any?>) {
        try {
            if (eventModel.eventCode == 82) {
                refreshUIByLock()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
