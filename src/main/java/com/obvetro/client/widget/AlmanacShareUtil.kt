/*
 * Builds an off-screen share card for a given date and shares it to WeChat as an image through the
 * Umeng share helper. share(date) attaches the card invisibly to the activity's root layout and
 * fills it in. After 500 ms it fetches a share URL, draws that URL as a QR code into the card,
 * captures the card as a bitmap and shares it. Every branch, whether it succeeds, fails or throws,
 * ends in release(), which detaches the card again.
 */
package com.obvetro.client.widget

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.QrCodeUtils
import com.obvetro.client.util.UmShareUtil
import com.obvetro.client.util.network.OkhttpParam
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

class AlmanacShareUtil(val activityBase: ActivityBase) {

    /**
     * Inflated once and reused, so share must not run again until release has detached it, because
     * addView rejects a view that already has a parent.
     */
    private val view by lazy {
        activityBase.layoutInflater.inflate(R.layout.frame_almanac_share, null)
    }

    private val llContent by lazy { view.findViewById<LinearLayout>(R.id.ll_content) }

    private val tvTitle by lazy { view.findViewById<TextView>(R.id.tv_title) }

    private val almanacView by lazy { view.findViewById<AlmanacView>(R.id.almanacView) }

    private val llShareBottom by lazy { view.findViewById<LinearLayout>(R.id.ll_share_bottom) }

    private val ivShareQr by lazy { view.findViewById<AppCompatImageView>(R.id.iv_share_qr) }

    fun share(date: Date) {
        // INVISIBLE rather than GONE keeps the card measured and laid out at real size while the
        // user cannot see it.
        view.visibility = View.INVISIBLE
        activityBase.rootLayout.addView(view)
        // The pattern does not zero-pad, so month 3 and day 5 print as single digits.
        tvTitle.text = SimpleDateFormat("yyyy年M月d日").format(date)
        // Hides four child views of the almanac view so they do not appear in the captured image.
        almanacView.findViewById<View>(R.id.tv_date).visibility = View.GONE
        almanacView.findViewById<View>(R.id.iv_next).visibility = View.GONE
        almanacView.findViewById<View>(R.id.iv_last).visibility = View.GONE
        almanacView.findViewById<View>(R.id.ll_qian).visibility = View.GONE
        almanacView.setTime(date)
        // The delay gives setTime and the pending layout pass time to finish before the request
        // and the capture.
        almanacView.postDelayed( {
            share()
        }, 500)
    }

    private fun share() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            release()
            return
        }

        // The block runs on the main thread and waits while the lifecycle is below CREATED, so
        // after withContext returns it can touch views directly.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "gethuanglishareurl")
                        .build()
                        .requestJson()
                }
                if (json == null) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                    release()
                    return@launchWhenCreated
                }
                // optInt yields 0 when status is missing, which falls to the else branch and
                // detaches the card without a message.
                when (json.optInt("status")) {
                    1 -> {
                        // The QR side is 50dp in pixels, for example 150 px at density 3.0.
                        val bitmap = QrCodeUtils.create2DCode(json.optString("shareurlweixinandroid"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, activityBase.resources.displayMetrics).toInt())
                        ivShareQr.setImageBitmap(bitmap)
                        // The bitmap is recycled only when the activity is destroyed, and each
                        // successful share registers another observer.
                        activityBase.lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            fun onDestroy() {
                                try {
                                    bitmap.recycle()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                    10001 -> {
                        activityBase.ShowTiShi(Uri.decode(json.optString("message")))
                        release()
                        return@launchWhenCreated
                    }
                    -100 -> {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        release()
                        return@launchWhenCreated
                    }
                    else -> {
                        release()
                        return@launchWhenCreated
                    }
                }
                // Posting defers the capture until the image view has handled its new bitmap.
                ivShareQr.post {
                    createImageAndShare()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activityBase.ShowTiShi("当前网络异常，请稍后重试")
                release()
            }
        }
    }

    private fun createImageAndShare() {
        try {
            val bitmap = ImageUtil.getBitmapByCanvas(llContent)
            UmShareUtil(activityBase).shareImageToMedia(SHARE_MEDIA.WEIXIN, bitmap, "")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when capture or sharing throws, so the card never stays attached.
            release()
        }
    }

    /**
     * Removing a view that is not a child of rootLayout does nothing, so repeated calls are
     * harmless.
     */
    private fun release() {
        activityBase.rootLayout.removeView(view)
    }
}
