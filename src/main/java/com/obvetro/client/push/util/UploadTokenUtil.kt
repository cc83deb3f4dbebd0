/*
 * Sends this app's push token, plus whichever device-vendor push token can be found, to the
 * server. checkManufacturerToken runs on a pool thread and asks the vendor SDKs in turn for a
 * token. The first non-empty token it finds is written into the shared fields manufacturerToken
 * and manufacturerType, and upload() is then called. upload() reads those fields together with
 * token, so token must already be set, or nothing is sent.
 */
package com.obvetro.client.push.util

import android.content.Context
import android.net.Uri
import com.obvetro.client.R
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.hihonor.push.sdk.HonorPushCallback
import com.vivo.push.listener.IPushQueryActionListener
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UploadTokenUtil {
    private const val TAG = "UploadTokenUtil"

    /**
     * Application context, kept for the whole life of the object, so holding it does not keep any
     * Activity alive.
     */
    private val context: Context = MyApplication.getMyApplication().applicationContext

    /**
     * upload() does nothing while this is null or empty.
     */
    var token: String? = null
    var manufacturerToken = ""
    /**
     * Stays -1 until a vendor token is found, and is sent as-is in the manufacturertype query
     * parameter, so an upload before detection reports -1.
     */
    var manufacturerType = -1
    /**
     * Never reset, so the ten attempts are shared by every call to checkManufacturerToken in the
     * process.
     */
    private var tryCount = 0


    fun upload() {
        // With no network or no token, the upload is dropped rather than queued or retried.
        if (!NetworkManager.isConnection() || token.isNullOrEmpty()) return
        MyApplication.executeInThreadPool {
            try {
                val url: StringBuilder = StringBuilder()
                    .append(context.resources.getString(R.string.app_Resaveart_api_host))
                    .append("/ajax/push.ashx?").append(CommClass.urlparam)
                    .append("&op=uploadpushtoken&pushtype=1&manufacturertype=")
                    .append(manufacturerType)
                // Only manufacturerToken is URI-encoded; token is appended to the form body
                // unencoded.
                val param: StringBuilder = StringBuilder()
                    .append("token=").append(token)
                    .append("&manufacturertoken=").append(Uri.encode(manufacturerToken))
                MLog.i(TAG, "UMengToken:$token")
                MLog.i(TAG, "manufacturerToken:$manufacturerToken")
                OkhttpManager.request(
                    OkhttpParam.Builder(url.toString())
                        .postParams(param.toString())
                        .postUserCode(true)
                        .build()
                )
            } catch (e: Exception) {
                // Errors are printed and swallowed, so the caller never learns whether the upload
                // failed.
                e.printStackTrace()
            }
        }
    }

    fun checkManufacturerToken() {
        MyApplication.executeInThreadPool {
            try {
                // Poll each vendor push SDK for a token, up to 10 times, 5 s apart
                while (tryCount < 10 && manufacturerToken.isEmpty()) {
                    // The counter goes up before the 5 s sleep, so the first SDK query happens 5 s
                    // after the call.
                    tryCount++
                    Thread.sleep(5000)
                    // Mi, Huawei and Oppo answer synchronously and are checked in that order; the
                    // first non-empty token wins, and break ends polling.
                    val miToken = MiPushRegistar.getToken(context)
                    if (!miToken.isNullOrEmpty()) {
                        manufacturerToken = miToken
                        manufacturerType = 3
                        upload()
                        break
                    }
                    val hwToken = HuaWeiRegister.getToken(context)
                    if (!hwToken.isNullOrEmpty()) {
                        manufacturerToken = hwToken
                        manufacturerType = 1
                        upload()
                        break
                    }
                    val oppoToken = OppoRegister.getToken(context)
                    if (!oppoToken.isNullOrEmpty()) {
                        manufacturerToken = oppoToken
                        manufacturerType = 4
                        upload()
                        break
                    }
                    // Vivo and Honor reply through callbacks, so the loop cannot break here. It
                    // only stops once the while condition sees manufacturerToken set on a later
                    // pass. Both callbacks can fire, and each one overwrites the fields and
                    // uploads again.
                    VivoRegister.getToken(context, object : IPushQueryActionListener {
                        override fun onSuccess(token: String?) {
                            if (!token.isNullOrEmpty()) {
                                manufacturerToken = token
                                manufacturerType = 5
                                upload()
                            }
                        }

                        override fun onFail(errorCode: Int) {

                        }
                    })
                    HonorRegister.getToken(context, object : HonorPushCallback<String> {
                        override fun onSuccess(token: String?) {
                            if (!token.isNullOrEmpty()) {
                                manufacturerToken = token
                                manufacturerType = 2
                                upload()
                            }
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String?) {
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
