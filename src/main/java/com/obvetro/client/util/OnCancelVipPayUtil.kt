/*
 * After a VIP payment is cancelled, this asks the server about the order and may show a
 * three-minute offer dialog, limited per user per day. check sends the request on the app's cached
 * thread pool inside the activity's lifecycle scope. It waits until at least two seconds have
 * passed since the request began, then reads a daily counter from SettingHelper before calling
 * showDialog. showDialog sets up a countdown timer, a lifecycle observer and cancel and dismiss
 * listeners. These report back through onResultListener: 1 when the content is tapped, 0 when the
 * dialog is cancelled.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.api.OnResultListener
import java.text.DecimalFormat
import java.util.Date
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class OnCancelVipPayUtil(val activityBase: ActivityBase, val onResultListener: OnResultListener) {

    fun check(orderID: String) {
        try {
            // When offline, this returns without sending a request or showing anything.
            if (!NetworkManager.isConnection()) return
            // launchWhenCreated runs the block only while the activity is at least CREATED, and
            // the block is cancelled when the activity is destroyed.
            activityBase.lifecycleScope.launchWhenCreated {
                val start = System.currentTimeMillis()
                val data = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    val url =
                        activityBase.resources.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=cancelpayorder&docorderid=" + orderID
                    val builder = OkhttpParam.Builder(url).postUserCode(true).build()
                    builder.requestJson()
                } ?: return@launchWhenCreated
                if (data.optInt("status") != 1) return@launchWhenCreated
                // Wait until at least 2 seconds have passed since the request started
                val delayTime = 2000 - (System.currentTimeMillis() - start)
                // If the request took 500 ms, this waits 1500 ms; if it took 2500 ms, delayTime is
                // negative and there is no wait.
                if (delayTime > 0) delay(delayTime)
                if (data.optInt("isshowcoupondialog") == 1) {
                    val showCouponDialogTimes = data.optInt("showcoupondialogtimes")
                    // A limit of 0 means the dialog is not shown for this response.
                    if (showCouponDialogTimes == 0) {
                        return@launchWhenCreated
                    }
                    // The key includes the user ID, so each account keeps its own daily count.
                    val lastShowCancelVipDialogTimeKey =
                        "lastShowCancelVipDialogTime_${SettingHelper.getUserID()}"
                    // Stored as "<date>_<count of times shown that day>"
                    val lastShowCancelVipDialogTime =
                        SettingHelper.getInstance().ReadItem(lastShowCancelVipDialogTimeKey)
                    val sdf = CommClass.sdf_ymd.format(Date())
                    var showTimes = 0
                    if (!TextUtils.isEmpty(lastShowCancelVipDialogTime)) {
                        // A record from an earlier day fails this prefix test, so today's count
                        // starts at 0.
                        if (lastShowCancelVipDialogTime.startsWith(sdf)) {
                            showTimes =
                                lastShowCancelVipDialogTime.split("_")[1].toInt()
                        }
                    }
                    // Example: with a limit of 2 and a stored "<today>_1", the dialog is shown and
                    // "<today>_2" is written; the next call reads 2, which is not below 2, and
                    // shows nothing.
                    if (showTimes < showCouponDialogTimes) {
                        showDialog()
                        SettingHelper.getInstance()
                            .WriteItem(lastShowCancelVipDialogTimeKey, sdf + "_" + (showTimes + 1))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds and shows the full-screen offer dialog; a direct call skips the daily limit that
     * check applies.
     */
    fun showDialog() {
        try {
            val dialog = Dialog(activityBase, R.style.dialog)
            val view =
                activityBase.layoutInflater.inflate(R.layout.dialog_vip_pay_cancel, null)
            dialog.setContentView(view)
            val flContent = view.findViewById<FrameLayout>(R.id.fl_content)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val ivClose = view.findViewById<AppCompatImageView>(R.id.iv_close)
            ivClose.setOnClickListener { dialog.cancel() }
            dialog.window!!.apply {
                val lp = attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                setGravity(Gravity.CENTER)
                attributes = lp
            }
            dialog.show()
            // This starting label stays until the first tick replaces it.
            tvTime.text = "距离优惠结束：" + "03:00:00"
            // Counts down three minutes, ticking every 100 ms.
            val timer: CountDownTimer = object : CountDownTimer(3 * 60 * 1000L, 100) {
                private val decimalFormat1 = DecimalFormat("00")
                private val decimalFormat2 = DecimalFormat("000")
                override fun onTick(millisUntilFinished: Long) {
                    activityBase.runOnUiThread {
                        // Formats the time left as minutes:seconds:milliseconds; with 125430 ms
                        // left it shows 02:05:430.
                        tvTime.text =
                            "距离优惠结束：" + decimalFormat1.format(millisUntilFinished / 1000 / 60) + ":" + decimalFormat1.format(
                                millisUntilFinished / 1000 % 60
                            ) + ":" + decimalFormat2.format(millisUntilFinished % 1000)
                    }
                }

                override fun onFinish() {
                    activityBase.runOnUiThread {
                        // Cancelling rather than dismissing makes an expired offer report 0, the
                        // same as the close button.
                        dialog.cancel()
                    }
                }
            }
            timer.start()
            val observer = object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // Dismisses the dialog when the activity is destroyed, so the window does not
                    // outlive it.
                    dialog.dismiss()
                }
            }
            activityBase.lifecycle.addObserver(observer)
            flContent.setOnClickListener {
                // dismiss does not trigger the cancel listener, so a tap reports only 1.
                dialog.dismiss()
                onResultListener.onResult(1)
            }
            dialog.setOnCancelListener {
                onResultListener.onResult(0)
            }
            dialog.setOnDismissListener {
                // Runs after both cancel and dismiss, so the timer and the observer are released
                // on every way out of the dialog.
                timer.cancel()
                activityBase.lifecycle.removeObserver(observer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
