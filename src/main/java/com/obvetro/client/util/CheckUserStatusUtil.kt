/*
 * Before letting an action proceed, asks the server whether the signed-in user is under a
 * punishment of the given type. A guest user id of "0" skips the check, and when offline the
 * action runs only if ignoreFail is set. Otherwise a coroutine in the activity's lifecycleScope
 * fetches the status on the app's cached thread pool and parses the JSON reply. The `next`
 * callback runs only when the user is cleared or when a failure is ignored.
 */
package com.obvetro.client.util

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.ChoiceDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CheckUserStatusUtil {
    fun check(
        activityBase: ActivityBase,
        punishType: Int,
        ignoreFail: Boolean,
        next: Runnable
    ) {
        // A user id of "0" is treated as no signed-in user, so next runs immediately without any
        // request.
        if (SettingHelper.getUserID() == "0") {
            next.run()
            return
        }

        if (!NetworkManager.isConnection()) {
            if (ignoreFail) {
                next.run()
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试")
            }

            return
        }

        // launchWhenCreated waits until the activity is at least CREATED, and the coroutine is
        // cancelled when the activity is destroyed.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val s = requestUserStatus(punishType)
                // An empty reply or "-2000" is handled as a failed request, using the same
                // ignoreFail rule as being offline.
                if (!TextUtils.isEmpty(s) && s != "-2000") {
                    val jo = JSONObject(s)
                    // Because optInt returns 0 for a missing status, such a reply falls into the
                    // else branch.
                    when (val status = jo.optInt("status")) {
                        1 -> {
                            val tip = Uri.decode(jo.optString("punishinfo"))
                            if (TextUtils.isEmpty(tip)) {
                                next.run()
                                return@launchWhenCreated
                            }

                            // When a punishment message is present it is shown in a dialog, and
                            // next is not run.
                            ChoiceDialog.showTishiDialog(
                                activityBase, activityBase.IsNightMode,
                                "操作提示", tip, "我知道了"
                            )
                        }

                        else -> {
                            // For any status other than 1, ignoreFail lets the action proceed;
                            // otherwise 10001 shows the server's message, -100 shows the network
                            // tip, and any other status shows nothing, and next is not run in any
                            // of these cases.
                            if (ignoreFail) {
                                next.run()
                                return@launchWhenCreated
                            }

                            when (status) {
                                10001 -> {
                                    activityBase.ShowTiShi(Uri.decode(jo.optString("message")))
                                }

                                -100 -> {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                                }
                            }
                        }
                    }
                } else {
                    if (ignoreFail) {
                        next.run()
                        return@launchWhenCreated
                    }

                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the broad Exception handler below does not
                // swallow it and treat it as a network failure.
                throw e
            } catch (e: Exception) {
                // A parse or request error is handled like a network failure.
                e.printStackTrace()
                if (ignoreFail) {
                    next.run()
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            }
        }
    }

    private suspend fun requestUserStatus(punishType: Int): String {
        val pool = MyApplication.getCachedThreadPool()
        // The blocking OkHttp call runs on the cached thread pool wrapped as a dispatcher, and its
        // string result is handed back to the lifecycleScope coroutine for parsing and UI work.
        return withContext(pool.asCoroutineDispatcher()) {
            val url = "/ajax/user.ashx?${CommClass.urlparam}" +
                    "&op=getpunishuserstatus&punishtype=${punishType}"
            OkhttpManager.request(OkhttpParam.Builder(url).postUserCode(true).build())
        }
    }
}
