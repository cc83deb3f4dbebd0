/*
 * Builds signed POST requests through one shared OkHttp client and sends them synchronously,
 * asynchronously or as a server-sent event stream. Every path goes through generateRequest, which
 * resolves the URL against the configured host and appends a sign parameter from encryptParams. It
 * also puts postParams and an optional userCode into a form body. pre picks the shared client or a
 * derived one with the caller's timeouts. request turns any non-200 status, empty body or
 * exception into the string "-2000".
 */
package com.obvetro.client.util.network

import android.net.Uri
import android.text.TextUtils
import com.obvetro.client.R
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.MLog
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

object OkhttpManager {

    /**
     * Default timeouts in seconds. pre builds a separate client only when an OkhttpParam differs
     * from any of these three.
     */
    const val CONNECT_TIMEOUT = 15L

    const val READ_TIMEOUT = 15L

    const val WRITE_TIMEOUT = 15L

    /**
     * Assigned once in init and shared by every call. sseRequest always uses it as is.
     */
    private val okHttpClient: OkHttpClient

    private const val TAG = "OkhttpManager"

    private val context = MyApplication.getMyApplication().applicationContext

    /**
     * Prefixed to any url that does not start with "http".
     */
    private val host = context.getString(R.string.app_Resaveart_api_host)

    private val loggingInterceptor = HttpLoggingInterceptor { message ->
        MLog.e(
            TAG, message
        )
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }



    init {
        val builder = OkHttpClient.Builder().run {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        }
        okHttpClient = builder.build()
    }


    /**
     * newBuilder keeps the shared client's connection pool and dispatcher, so a per-call client
     * with other timeouts still reuses connections.
     */
    private fun pre(okhttpParam: OkhttpParam): Call {
        if (okhttpParam.connectTimeout != CONNECT_TIMEOUT || okhttpParam.readTimeout != READ_TIMEOUT || okhttpParam.writeTimeout != WRITE_TIMEOUT){
            val okHttpClient1 = okHttpClient.newBuilder().connectTimeout(okhttpParam.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(okhttpParam.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(okhttpParam.writeTimeout, TimeUnit.SECONDS)
                .build()
            return okHttpClient1.newCall(generateRequest(okhttpParam))
        }else{
            return okHttpClient.newCall(generateRequest(okhttpParam))
        }
    }


    /**
     * Blocks the calling thread, so it must run off the main thread. Only status 200 yields the
     * body. Any other status, an Exception, or an empty body returns "-2000". A Throwable that is
     * not an Exception is logged and rethrown.
     */
    fun request(okhttpParam: OkhttpParam): String {
        var result = "-2000"
        var response: Response? = null
        var e: Exception? = null
        var throwable: Throwable? = null
        try {
            try {
                response = pre(okhttpParam).execute()
                if (response.code == 200) {
                    result = response.body!!.string()
                }
                response.close()
            } catch (e2: Exception) {
                e = e2
            }
        } catch (th: Throwable) {
            throwable = th
        }
        if (throwable != null || e != null) {
            if (throwable != null) {
                try {
                    // If execute failed, response is null and the logged url reads "null".
                    val requestUrl = StringBuilder().append("").append(response?.request?.url)
                        .toString()
                    MLog.d(
                        "cgrequesturljson",
                        "url:" + (if (okhttpParam.postUserCode) "$requestUrl&userCode=${Uri.encode(SettingHelper.getUserCode())}" else requestUrl) + " result:" + result
                    )
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
                throw throwable
            }
            if (e != null) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(result)) {
                result = "-2000"
            }
            try {
                val requestUrl = StringBuilder().append("").append(response?.request?.url)
                    .toString()
                MLog.d(
                    "cgrequesturljson",
                    "url:" + (if (okhttpParam.postUserCode) "$requestUrl&userCode=${Uri.encode(SettingHelper.getUserCode())}" else requestUrl) + " result:" + result
                )
            } catch (e4: Exception) {
                e4.printStackTrace()
            }
            return result
        }
        if (TextUtils.isEmpty(result)) {
            result = "-2000"
        }
        try {
            val requestUrl: String = StringBuilder().append("").append(response?.request?.url).toString()
            MLog.d(
                "cgrequesturljson",
                "url:" + (if (okhttpParam.postUserCode) "$requestUrl&userCode=${Uri.encode(SettingHelper.getUserCode())}" else requestUrl) + " result:" + result
            )
        } catch (e5: Exception) {
            e5.printStackTrace()
        }
        return result
    }

    fun requestAsync(okhttpParam: OkhttpParam){
        val call = pre(okhttpParam)
        // The callback must be set, or the !! throws before anything is sent. OkHttp delivers the
        // result on its dispatcher threads.
        call.enqueue(okhttpParam.callback!!)
    }


    private fun encryptParams(
        strUrl: String,
        postParams: String?,
        postUserCode: Boolean,
        supportZeroUserCode: Boolean
    ): String {
        try {
            val params = postParams ?: ""

            val userCode = SettingHelper.getUserCode()
            var paramsStr = ""
            
            var i = strUrl.indexOf("?")
            if (i > -1){
                paramsStr = strUrl.substring(i + 1)
            }

            if (postUserCode) {
                // A userCode of "0" is left out unless supportZeroUserCode is set. generateRequest
                // applies the same rule to the form body.
                if (userCode != "0" || supportZeroUserCode) {
                    paramsStr = "$paramsStr&userCode=${Uri.encode(userCode)}"
                }
            }
            if(!TextUtils.isEmpty(params)){
                paramsStr = "$paramsStr${if (!params.startsWith("&")) "&$params" else params}"
            }
            // Collapses doubled separators and drops a leading one. So a url with no query and
            // params "b=2" gives "b=2" rather than "&b=2".
            paramsStr = paramsStr.replace("&&", "&")
            if (paramsStr.startsWith("&")) {
                paramsStr = paramsStr.substring(1)
            }
            paramsStr = StringUtil.sortAndencode(paramsStr)
            paramsStr = Uri.decode(paramsStr)
            return "$strUrl${if (i > -1) "&" else "?"}sign=$paramsStr"
        } catch (Exception: Exception) {
            Exception.printStackTrace()
        } catch (th: Throwable) {
        }
        return strUrl
    }


    /**
     * Uses the shared client, so the timeout fields of okhttpParam do not apply here. Events reach
     * only eventSourceListener.
     */
    fun sseRequest(okhttpParam: OkhttpParam, eventSourceListener: EventSourceListener) {
        val factory = EventSources.createFactory(okHttpClient)
        factory.newEventSource(generateRequest(okhttpParam), eventSourceListener)
    }


    /**
     * Always builds a POST, even when no form fields are added. postParams is split on "&" and
     * then "=", skipping empty segments, so "a=1&&b=2" yields fields a and b. Values go through
     * addEncoded, so they must already be URL-encoded.
     */
    private fun generateRequest(okhttpParam: OkhttpParam): Request {
        val urlPath = okhttpParam.url
        val postParams = okhttpParam.postParams
        var postUserCode = okhttpParam.postUserCode
        val supportZeroUserCode = okhttpParam.supportZeroUserCode
        val url = if (urlPath.startsWith("http")) encryptParams(
            urlPath,
            postParams,
            postUserCode,
            supportZeroUserCode
        ) else encryptParams(
            host + urlPath, postParams, postUserCode, supportZeroUserCode
        )
        val userCode = SettingHelper.getUserCode()
        val formBody = FormBody.Builder()
        //添加 body
        postParams?.takeIf { it.isNotEmpty() }?.let {
            val array = it.split("&")
            array.forEach {
                if(it.isNotEmpty()){
                    val current = it.split("=")
                    formBody.addEncoded(current[0], current[1])
                }
            }
        }


        if (postUserCode) {
            if (userCode != "0" || supportZeroUserCode) {
                formBody.add("userCode", userCode)
            }
        }

        val body = formBody.build()

        val builder = Request.Builder().url(url).post(body).addHeader("Referer","http://mobi.example")

        //添加 header
        if(okhttpParam.headerMap.isNotEmpty()){
            // Caller headers are added after Referer. addHeader appends rather than replaces, so a
            // repeated name is sent twice.
            okhttpParam.headerMap.forEach { (key, value) ->
                builder.addHeader(key,value)
            }
        }
        return builder.build()
    }

}
