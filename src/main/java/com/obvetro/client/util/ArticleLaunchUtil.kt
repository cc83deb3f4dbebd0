/*
 * Opens an article screen from an intent carrying "artID": VideoListActivity for type 9 and
 * ArticleActivity for any other type. When the caller passes a known type, the screen starts at
 * once. When it passes -1, launch looks the type up on a coroutine. requestType makes the HTTP
 * call on the application's cached thread pool, and afterRequest parses the JSON reply and then
 * either starts the activity or shows a notice. A memory check runs before any start or request,
 * and notices appear only when the context is an ActivityBase.
 */
package com.obvetro.client.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.activity.ArticleActivity
import com.obvetro.client.activity.VideoListActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ArticleLaunchUtil {

    private const val TAG = "ArticleLaunchUtil"

    // An artType of -1 means the type is unknown and is looked up from the server first.
    fun launch(context: Context, intent: Intent, artType: Int = -1) {
        // Checked first, so no activity starts and no request is sent when memory is short; a
        // context that is not an ActivityBase just returns with no dialog.
        if (!CacheUtility.hasEnoughMemory()) {
            if (context is ActivityBase) {
                CacheUtility.AlertDialogResidual(context)
            }
            return
        }
        val articleID = intent.getStringExtra("artID")
        MLog.i(TAG, "launch:artType=" + artType + ",aID=" + articleID)
        // For example, artType 9 goes to VideoListActivity, 0 or 5 go to ArticleActivity, and only
        // negative values reach the server lookup.
        if (artType == 9) {
            intent.setClass(context, VideoListActivity::class.java)
            context.startActivity(intent)
        } else if (artType > -1) {
            intent.setClass(context, ArticleActivity::class.java)
            context.startActivity(intent)
        } else {
            if (!NetworkManager.isConnection()) {
                if (context is ActivityBase) {
                    context.ShowTiShi("当前网络异常，请稍后重试")
                }
                return
            }
            if (context is ActivityBase) {
                val lifecycleOwner = context as LifecycleOwner
                // launchWhenResumed holds the block until the activity is resumed, so the request
                // and the start wait for the screen to be in the foreground and follow its
                // lifecycle scope.
                lifecycleOwner.lifecycleScope.launchWhenResumed {
                    val data = requestType(articleID)
                    afterRequest(data, context, intent)
                }
            } else {
                // A plain Context has no lifecycle, so a MainScope coroutine is used; afterRequest
                // then runs on the main dispatcher once the request returns.
                MainScope().launch {
                    val data = requestType(articleID)
                    afterRequest(data, context, intent)
                }
            }
        }
    }

    private suspend fun requestType(articleID: String?): String {
        val executorService = MyApplication.getCachedThreadPool()
        val dispatcher = executorService.asCoroutineDispatcher()
        // withContext keeps the blocking OkhttpManager call off the caller's thread and resumes
        // the caller with the reply string.
        return withContext(dispatcher) {
            val url = "/ajax/article.ashx?" + CommClass.urlparam + "&op=getarttypebyartid&articleid=" + articleID
            val param = OkhttpParam.Builder(url).build()
            val data = OkhttpManager.request(param)
            return@withContext data
        }
    }

    private fun afterRequest(data: String, context: Context, intent: Intent) {
        try {
            MLog.i(TAG, "afterRequest:data=$data")
            // An empty reply or "-2000" counts as a network failure and is caught before JSON
            // parsing.
            if (TextUtils.isEmpty(data) || data == "-2000") {
                if (context is ActivityBase) {
                    context.ShowTiShi("当前网络异常，请稍后重试")
                }
                return
            } else {
                val result = JSONObject(data)
                val status = result.optInt("status")
                if (status == 1) {
                    if (result.optInt("arttype") == 9) {
                        intent.setClass(context, VideoListActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        intent.setClass(context, ArticleActivity::class.java)
                        context.startActivity(intent)
                    }
                } else {
                    if (context is ActivityBase) {
                        // Only -100 and 10001 show a notice, and any other status except 1 is
                        // ignored; for 10001 the server message is URL-decoded before display.
                        when (status) {
                            -100 -> {
                                context.ShowTiShi("当前网络异常，请稍后重试")
                            }
                            10001 -> {
                                context.ShowTiShi(Uri.decode(result.optString("message")))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Reached when the reply is not valid JSON, so a malformed reply shows the same
            // network notice.
            e.printStackTrace()
            if (context is ActivityBase) {
                context.ShowTiShi("当前网络异常，请稍后重试")
            }
        }
    }
}
