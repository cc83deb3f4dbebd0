/*
 * Fetches a list of diary entries from the server as a suspending call that runs on a dispatcher
 * built over the application's cached thread pool. loadList checks connectivity and posts the
 * request. It then either returns the parsed items or throws a RequestException carrying a code,
 * so callers handle failure by catching rather than by checking the result.
 */
package com.obvetro.client.activity.m

import android.net.Uri

import com.alibaba.fastjson.JSON
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.MyDiaryModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestException
import com.obvetro.client.util.network.OkhttpParam

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class MyDiaryLoadModel : BaseModel() {
    suspend fun loadList(id: String): ArrayList<MyDiaryModel> {
        return withContext(dispatcher) {
            // Fails fast with code -1000 and a fixed user-facing message before any request is
            // made.
            if (!NetworkManager.isConnection()) {
                throw RequestException(-1000, "当前网络异常，请稍后重试")
            }
            val response = OkhttpParam.Builder("/ajax/diary.ashx?" + CommClass.urlparam)
                .appendParam("op", "getmydiarylist")
                .appendParam("diaryid", id)
                .appendParam("dn", 20)
                .postUserCode(true)
                .build().requestJson()
            // A null response has no status to report and becomes code -2000.
            if (null == response) {
                throw RequestException(-2000)
            }
            // Only status 1 counts as success, and its items field is parsed into MyDiaryModel
            // objects. Any other status, including 0 when the field is missing, is thrown along
            // with the URL-decoded message.
            if (1 == response.optInt("status")) {
                return@withContext JSON.parseArray(
                    response.optString("items"),
                    MyDiaryModel::class.java
                ) as ArrayList<MyDiaryModel>
            } else {
                throw RequestException(
                    response.optInt("status"),
                    Uri.decode(response.optString("message"))
                )
            }
        }
    }

    /**
     * Although declared after loadList, it is initialised when the instance is built, so it is
     * ready before any call; each instance wraps the pool from MyApplication.getCachedThreadPool()
     * in its own dispatcher.
     */
    private val dispatcher: ExecutorCoroutineDispatcher =
        MyApplication.getCachedThreadPool().asCoroutineDispatcher()
}
