/*
 * Shows a gesture-pattern check for the current user and reports a match to the caller through an
 * optional ResultReceiver passed in the start intent. Each drawn pattern goes to PatternHelper. A
 * miss writes the remaining count to sh. When that count reaches zero, a lockout end time five
 * minutes ahead is written, and checkRunnable disables the pattern view and counts down until that
 * time passes. The lockout time and remaining count are read back from sh under per-user keys, so
 * they carry over to later launches of this screen. An optional forgot-password path sends an SMS
 * code to the user's verify mobile, checks the entered code with the account API and opens
 * SetLockActivity when the code is accepted.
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
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LifeCycleUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PatternHelper
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.RippleLockerHitCellView
import com.obvetro.client.widget.ValidateCodeDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import com.nostra13.universalimageloader.core.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CheckLockActivity : ActivityBase(), LifeCycleUtil.OnBackgroundStateChangeListener {

    private val TAG = "CheckLockActivity"

    private val patternHelper = PatternHelper()
    /**
     * Compared against System.currentTimeMillis(). Both 0 (nothing stored) and -1 (written on
     * success or when a lockout ends) lie in the past, so neither disables the pattern view.
     */
    private var nextCheckTime = 0L //下次可验证的时间
    /**
     * Read from EXTRA_RESULT_RECEIVER and may be null, in which case a success only finishes the
     * screen. Only onSuccess sends to it, with RESULT_OK and no data.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Milliseconds to wait after a successful check before finish() runs; 0 finishes at once.
     */
    private var closeDelay = 0
    private var originalLock: String? = null
    private var showForget = false //是否显示忘记密码的按钮
    private var block = false //是否阻塞，阻塞的话不能返回也不能点关闭按钮

    companion object {
        //接收结果的ResultReceiver
        const val EXTRA_RESULT_RECEIVER = "EXTRA_RESULT_RECEIVER"

        const val EXTRA_CLOSE_DELAY = "EXTRA_CLOSE_DELAY"
        const val EXTRA_BLOCK = "EXTRA_BLOCK"
        const val EXTRA_SHOW_FORGET = "EXTRA_SHOW_FORGET" //是否显示忘记密码

        /**
         * Copies every extra from bundle into the intent, so callers put the EXTRA_* keys above in
         * that bundle. It uses plain startActivity, so the outcome comes back only through the
         * ResultReceiver.
         */
        fun startCheckLock(activityBase: Activity, bundle: Bundle) {
            activityBase.startActivity(
                Intent(activityBase, CheckLockActivity::class.java).apply {
                    putExtras(bundle)
                })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero enter and exit animations here and in finish() make the screen appear and vanish
        // without a transition.
        overridePendingTransition(0, 0)
        // Registered here and unregistered in onDestroy; the pair must stay balanced, or EventBus
        // keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this)
        LifeCycleUtil.getInstance().addOnBackgroundStateChangeListener(this)
        // initView inflates the layout, so it must run before initData, which looks up views and
        // posts to tvTip.
        initView()
        initData()
    }

    /**
     * Every way of closing, including the delayed finish in onSuccess, passes through here and
     * also skips the exit animation.
     */
    override fun finish() {
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        LifeCycleUtil.getInstance().removeOnBackgroundStateChangeListener(this)
        super.onDestroy()
    }

    private fun initData() {
        // Kept as a string of epoch milliseconds; an empty value means no lockout has been written
        // for this user.
        val checkNextTimeStr = sh.ReadItem("appLockCheckNextTime_" + userID)
        resultReceiver =
            intent.getParcelableExtra<ResultReceiver>(EXTRA_RESULT_RECEIVER)
        closeDelay = intent.getIntExtra(EXTRA_CLOSE_DELAY, 0)
        nextCheckTime = if (TextUtils.isEmpty(checkNextTimeStr)) 0L else checkNextTimeStr.toLong()
        val remainTimesStr = sh.ReadItem("appLockCheckRemainTimes_" + userID)
        if (!TextUtils.isEmpty(remainTimesStr)) {
            // Passes four minus the stored remaining count; for example, a stored "1" gives
            // setTimes(3). With nothing stored, the helper keeps its own starting count.
            patternHelper.setTimes(4 - remainTimesStr.toInt())
        }
        patternHelper.drawMsg = "请输入手势密码"
        originalLock = patternHelper.fromStorage(userID)
        findViewById<PatternLockerView>(R.id.patternLockerView).setOnPatternChangedListener(
            object : OnPatternChangeListener {
                override fun onStart(view: PatternLockerView) {
                    MLog.i(TAG, "onStart")
                    findViewById<TextView>(R.id.tvTip).setText(patternHelper.getStartMessage())
                    findViewById<TextView>(R.id.tvTip).setTextColor(-14604494)
                }

                override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {
                    MLog.i(TAG, "onChange")
                }

                override fun onComplete(
                    view: PatternLockerView,
                    hitIndexList: List<Int>
                ) {
                    MLog.i(TAG, "onComplete")
                    // isPatternOk leaves the helper's message and ok state set, and updateMsg
                    // reads them next, so this order must be kept.
                    val isOk = isPatternOk(hitIndexList)
                    updateMsg()
                    if (isOk) {
                        // A correct pattern ends the check only when the helper also reports
                        // isFinish().
                        if (patternHelper.isFinish()) {
                            onSuccess()
                        }
                    } else {
                        // Clearing the hit state lets the user redraw. The remaining count is
                        // written after each miss, so a new launch of the screen restores it in
                        // initData.
                        findViewById<PatternLockerView>(R.id.patternLockerView).clearHitState()
                        sh.WriteItem("appLockCheckRemainTimes_" + userID, patternHelper.remainTimes().toString())
                        if (patternHelper.remainTimes() == 0) {
                            // The lockout lasts 5 * 60 * 1000 = 300000 ms past now.
                            nextCheckTime = System.currentTimeMillis() + 5 * 60 * 1000
                            sh.WriteItem("appLockCheckNextTime_" + userID, nextCheckTime.toString())
                            // checkRunnable reads this time back from sh, disables the pattern
                            // view and starts the countdown text.
                            findViewById<TextView>(R.id.tvTip).post(checkRunnable)
                        }
                    }
                }

                override fun onClear(view: PatternLockerView) {
                    MLog.i(TAG, "onClear")
                }
            })
        //获取当前账号的头像和昵称
        val userInfoModel = UserInfoController().getDataByUserID(userID)
        // Without a stored model, the photo and name views keep their layout defaults.
        if (userInfoModel != null) {
            ImageLoader.getInstance().displayImage(
                userInfoModel.userHead,
                findViewById<ImageView>(R.id.ivPhoto),
                ImageUtil.getCornerOptions(
                    DensityUtil.dip2px(
                        activity,
                        60.0f
                    )
                )
            )
            findViewById<TextView>(R.id.tvName).setText(userInfoModel.nickName)
        }

        // reset posts checkRunnable, which applies any lockout still running from an earlier
        // launch.
        reset()
    }

    /** 重置 **/
    private fun reset() {
        // Removing the pending copy first keeps at most one checkRunnable queued on tvTip, since
        // reset can run again from lockSettingChange.
        findViewById<TextView>(R.id.tvTip).removeCallbacks(checkRunnable)
        findViewById<TextView>(R.id.tvTip).setTextColor(-14604494)
        patternHelper.clear()
        findViewById<TextView>(R.id.tvTip).setText(patternHelper.getStartMessage())
        findViewById<PatternLockerView>(R.id.patternLockerView).clearHitState()
        findViewById<TextView>(R.id.tvTip).post(checkRunnable)
    }

    private fun onSuccess(){
        try {
            // Writing -1 here and 4 below clears the lockout and restores the count, so the next
            // launch starts fresh.
            sh.WriteItem("appLockCheckNextTime_" + userID, "-1")
            sh.WriteItem(
                "appLockCheckRemainTimes_" + userID,
                "4"
            )
            // The caller is told before the screen closes, even when closeDelay postpones
            // finish().
            resultReceiver?.send(RESULT_OK, null)
            if (closeDelay == 0) {
                finish()
            } else {
                // Posted to the main looper, so finish() runs on the UI thread after closeDelay
                // ms.
                Handler(Looper.getMainLooper()).postDelayed({ finish() }, closeDelay.toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        setContentView(com.obvetro.client.R.layout.activity_check_lock)
        initBaseUI()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        val cellView = RippleLockerHitCellView()
        cellView.setHitColor(Color.parseColor("#11D16D"))
        cellView.setErrorColor(Color.parseColor("#E6352B"))
        findViewById<PatternLockerView>(R.id.patternLockerView).setHitCellView(cellView)
        // When block is set, the close button is hidden here and onBackPressed ignores back
        // presses.
        block = intent.getBooleanExtra(EXTRA_BLOCK, false)
        if (block) {
            //阻塞的话不能点关闭按钮
            findViewById<ImageView>(R.id.ivClose).visibility = View.INVISIBLE
            // The click statistic is recorded only for the blocking case.
            ClickStatUtil.stat("56-19-1")
        } else {
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        }

        //是否显示忘记密码
        showForget = intent.getBooleanExtra(EXTRA_SHOW_FORGET, false)
        if (showForget) {
            findViewById<TextView>(R.id.tvForget).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvForget).visibility = View.GONE
        }
        // The listener is attached even when tvForget is GONE; a GONE view cannot be tapped.
        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            ClickStatUtil.stat("56-19-2")
            forgetPassword()
        }
        setResourceByIsNightMode(IsNightMode)
    }

    override fun setResourceByIsNightMode(nightModeState: String?) {
        // Ignores nightModeState and always passes "0" to the base, so this screen uses one
        // resource set whatever IsNightMode holds.
        super.setResourceByIsNightMode("0")
    }


    /**忘记密码的逻辑
     * 走验证手机的流程
     * 验证通过后跳到设置手势密码的界面
     *  **/
    private fun forgetPassword() {
        try {
            // Only the right button starts verification; the left and centre handlers just return
            // false.
            val choiceDialog = ChoiceDialog(activity)
            choiceDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onLeftClick(s: String?): Boolean {
                    return false
                }

                override fun onRightClick(s: String?): Boolean {
                    resetLock()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

            })
            choiceDialog.setTitle("操作提示")
            choiceDialog.setContentText1("将验证当前用户的身份验证手机，验证通过后将重新设置手势密码")
            choiceDialog.setLeftText("取消").setTextColor(-14604494)
            choiceDialog.setRightText("立即验证").setTextColor(-15609491)
            choiceDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun resetLock() {
        try {
            // The connection is checked before any request is queued; without one, the user sees
            // only the network message.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(Runnable {
                    try {
                        // With no user record, the task stops without showing anything.
                        val userInfoModel = UserInfoController().getDataByUserID(userID) ?: return@Runnable

                        //地址
                        val url =
                            "${resources.getString(R.string.app_account_api_host)}/ajax/accounthandler.ashx?${CommClass.urlparam}&op=sendmessagetomobile&m=${userInfoModel.verifyMobile}&areacode=${userInfoModel.verifyMobileAreaCode}&isneedimagecode=0&mobiletype=3&operationtype=1"
                        //开始请求
                        val httpResponse = RequestServerUtil.GetDataStringWithHost(url, true)
                        // An empty body or the string "-2000" counts as a failed request and is
                        // shown as a network error.
                        if (!TextUtils.isEmpty(httpResponse) && httpResponse != "-2000") {
                            val json = JSONObject(httpResponse)
                            //返回 短信发送的状态
                            val loginStatusInt = json.getInt("status")
                            // Dialogs and messages are shown on the UI thread, so the parsed
                            // status is handed over through runOnUiThread. Any status not listed
                            // below shows nothing.
                            runOnUiThread {
                                try {
                                    when (loginStatusInt) {
                                        1 -> {
                                            //短信发送成功
                                            val msgId = json.optString("msgid")
                                            val mobileencryption =
                                                json.optString("mobileencryption")
                                            val validateCodeDialog = ValidateCodeDialog(
                                                activity,
                                                "为了保障你的账户安全，请输入手机号" + mobileencryption + "收到的验证码。",
                                                true,
                                                url
                                            )
                                            // The code dialog may supply its own message id. When
                                            // that id is empty, the msgid from this send response
                                            // is used instead; for example, "" falls back to
                                            // msgId.
                                            validateCodeDialog.setOnValidateCodeFinishListener { code, apiMsgid ->
                                                val apiMsgid =
                                                    if (TextUtils.isEmpty(apiMsgid)) msgId else apiMsgid
                                                validate(validateCodeDialog, code, apiMsgid)
                                            }
                                            validateCodeDialog.show()
                                        }
                                        -1 //短信发送失败
                                        -> ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                        -4 //手机号码为空
                                        -> ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                        -5 //手机号码格式不正确
                                        -> ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                        // Status 10001 shows the server's own message after
                                        // Uri.decode turns its percent escapes back into text.
                                        10001 -> ShowTiShi(
                                            Uri.decode(json.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                        -100 -> ShowTiShi(
                                            "当前网络异常，请稍后重试",
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            //网络请求失败
                            runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
                        }
                    } catch (e: Exception) {
                        // A malformed body or a missing status field lands here and is only
                        // printed, so the user sees no message.
                        e.printStackTrace()
                    }
                })
            } else {
                //无网
                runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the entered code and message id to verifymsgcode. Status 1 opens SetLockActivity and
     * closes the code dialog; the other handled statuses clear the code field and explain the
     * outcome.
     */
    private fun validate(validateCodeDialog: ValidateCodeDialog, mcode: String, mid: String) {
        try {
            if (!NetworkManager.isConnection()) {
                // With no connection, the code is cleared at once, and no request or progress
                // dialog is started.
                validateCodeDialog.clearText()
                //无网
                validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            } else {
                val progressDialog =
                    MyProgressDialog(activity)
                progressDialog.setContents("手机验证中", "", "")
                progressDialog.setState(MyProgressDialog.STATE.loading)
                progressDialog.show()
                // The check runs off the UI thread. The progress dialog is dismissed on the UI
                // thread once the request has finished or failed.
                MyApplication.executeInThreadPool(Runnable {
                    try {
                        //请求验证短信验证码
                        val httpResponse = RequestServerUtil.GetDataStringWithHost(
                            activity.resources.getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=verifymsgcode&mobicode=" + mcode + "&msgid=" + mid,
                            true
                        )
                        // The same failure rule as resetLock applies: an empty body or "-2000"
                        // counts as a network error.
                        if (!TextUtils.isEmpty(httpResponse) && httpResponse != "-2000") {
                            val json = JSONObject(httpResponse)
                            //返回 验证的状态
                            val loginStatusInt =
                                json.getInt("status")
                            runOnUiThread {
                                try {
                                    // The progress dialog is dismissed before the status is
                                    // handled, so it is gone whichever status arrives, including
                                    // unlisted ones.
                                    progressDialog.dismiss()
                                    when (loginStatusInt) {
                                        1 -> {
                                            //短信验证成功
                                            startActivity(SetLockActivity::class.java)
                                            validateCodeDialog.dismiss()
                                        }
                                        -1 //验证码错误
                                        -> {
                                            // Statuses -1 and -2 both clear the entry and show a
                                            // modal notice; they differ only in its text.
                                            validateCodeDialog.clearText()
                                            ChoiceDialog.showTishiDialog(
                                                activity,
                                                IsNightMode,
                                                "验证码错误",
                                                "输入的验证码错误，请重新输入",
                                                "我知道了"
                                            )
                                        }
                                        -2 //短信超时
                                        -> {
                                            validateCodeDialog.clearText()
                                            ChoiceDialog.showTishiDialog(
                                                activity,
                                                IsNightMode,
                                                "验证码超时",
                                                "输入的验证码已失效，请重新获取",
                                                "我知道了"
                                            )
                                        }
                                        10001 -> {
                                            val message =
                                                Uri.decode(json.optString("message"))
                                            validateCodeDialog.clearText()
                                            validateCodeDialog.showTishi(message, DEFAULT_SHOW_TIME)
                                        }
                                        -100 -> {
                                            validateCodeDialog.clearText()
                                            validateCodeDialog.showTishi(
                                                "当前网络异常，请稍后重试",
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            //网络请求失败
                            runOnUiThread {
                                progressDialog.dismiss()
                                validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure in the background request, including JSON parsing, still
                        // dismisses the progress dialog on the UI thread.
                        e.printStackTrace()
                        runOnUiThread {
                            progressDialog.dismiss()
                            validateCodeDialog.showTishi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // While block is set, back presses are swallowed, and initView has also hidden the close
        // button.
        if (block) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 检查此前绘制的图案是否正确
     *
     * @return true 表示正确，否则错误
     */
    private fun isPatternOk(hitIndexList: List<Int>): Boolean {
        // validateForChecking checks the drawn cells against userID; the result is read back
        // through isOk() rather than returned.
        patternHelper.validateForChecking(hitIndexList, userID)
        return patternHelper.isOk()
    }

    private fun updateMsg() {
        findViewById<TextView>(R.id.tvTip).setText(patternHelper.getMessage())
        // The text colour follows the same isOk() state as the message set just above.
        findViewById<TextView>(R.id.tvTip).setTextColor(if (patternHelper.isOk()) -14604494 else -1690325)
    }

    /**
     * Runs on tvTip's message queue. It is first posted from reset or after the last allowed miss,
     * then reposts itself for as long as the lockout lasts.
     */
    private val checkRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Removing itself first stops a second queued copy from building up when it is
                // posted again from elsewhere.
                findViewById<TextView>(R.id.tvTip).removeCallbacks(this)
                val checkNextTimeStr = sh.ReadItem("appLockCheckNextTime_" + userID)
                // Reloaded on each run, so a value written by onComplete or onSuccess is picked
                // up.
                nextCheckTime = if (TextUtils.isEmpty(checkNextTimeStr)) 0L else checkNextTimeStr.toLong()
                val now = System.currentTimeMillis()
                if (now < nextCheckTime) {
                    findViewById<PatternLockerView>(R.id.patternLockerView).setEnabled(false)
                    // Minutes are rounded up: with 150000 ms left, 150000/1000/60 = 2, plus 1
                    // shows 3.
                    val minute = (nextCheckTime - now) / 1000 / 60 + 1
                    findViewById<TextView>(R.id.tvTip).setText(
                        String.format(
                            "错误次数较多，请%d分钟后再试",
                            minute
                        )
                    )
                    findViewById<TextView>(R.id.tvTip).setTextColor(-1690325)
                    // Reruns at the next whole-minute step of the remaining time: 150000 % 60000 =
                    // 30000 ms, after which 120000 ms remain. A remainder of exactly 0 reposts
                    // with no delay.
                    val nextRefresh = (nextCheckTime - now) % 60000
                    MLog.i(TAG, "下次刷新的毫秒数：$nextRefresh")
                    findViewById<TextView>(R.id.tvTip).postDelayed(
                        this,
                        nextRefresh
                    ) //设置下次再次执行计算器线程
                } else {
                    //过时间了，在检查一次剩余次数
                    sh.WriteItem("appLockCheckNextTime_" + userID, "-1")
                    // The count goes back to 4 only when it had run out; a partly used count is
                    // kept.
                    if (patternHelper.remainTimes() == 0) {
                        patternHelper.setTimes(0)
                        sh.WriteItem(
                            "appLockCheckRemainTimes_" + userID,
                            "4"
                        )
                        findViewById<TextView>(R.id.tvTip).setText(patternHelper.getStartMessage())
                        findViewById<TextView>(R.id.tvTip).setTextColor(-14604494)
                    }
                    // The view is re-enabled in both branches, including when no lockout was ever
                    // set.
                    findViewById<PatternLockerView>(R.id.patternLockerView).setEnabled(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lockSettingChange(eventModel: EventModel<Any>) {
        try {
            // Event code 82 resets the helper and the view and re-applies any lockout; all other
            // events are ignored.
            if (eventModel.getEventCode() == 82) {
                //锁屏发生修改（设置或取消）
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onChanged(isBackground: Boolean, activity: Activity) {
        // Going to the background closes the screen without sending a result.
        if (isBackground) {
            finish()
        }
    }
}
