/*
 * Wraps the server calls and local records behind a video article screen, and moves each suspend
 * function onto a dispatcher built from the application's cached thread pool. Server calls build
 * an ashx query path from CommClass.urlparam and the ids, send it through OkhttpManager with
 * postUserCode(true), and parse the reply as a JSONObject or a VideoContentBean. Local calls build
 * a fresh controller keyed by SettingHelper.getUserID() on each call. The methods that record a
 * flower, record a re-save or delete data touch only local storage, so the caller must run them
 * after the matching server call.
 */
package com.obvetro.client.activity.m

import com.alibaba.fastjson.JSON
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.controller.ReSaveArticleController
import com.obvetro.client.controller.ReadHistoryController
import com.obvetro.client.controller.SendFlowerController
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class VideoModel : BaseModel() {

    /**
     * Wrapping the shared pool lets the blocking HTTP and database work below run off the caller's
     * thread.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = MyApplication.getCachedThreadPool().asCoroutineDispatcher()

    suspend fun requestContent(aid: String): VideoContentBean = withContext(dispatcher) {
        try {
            val api = "/ajax/article.ashx?${CommClass.urlparam}&op=getvideoartcontent&articleid=${aid}"
            JSON.parseObject(
                OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build()),
                VideoContentBean::class.java
            )
        } catch (e: Exception) {
            // This catches any Exception, network failures included, logs it and rethrows it, so
            // the caller still sees the failure.
            e.printStackTrace()
            throw e
        }
    }

    suspend fun hasReSaved(aid: String): Boolean = withContext(dispatcher) {
        ReSaveArticleController(SettingHelper.getUserID()).has(aid)
    }

    suspend fun hasSendFlowered(aid: String): Boolean = withContext(dispatcher) {
        SendFlowerController(SettingHelper.getUserID()).has(aid)
    }

    /**
     * Only a JSONException is logged here; other exceptions from the request pass through without
     * logging.
     */
    suspend fun sendFlower(aid: String): JSONObject = withContext(dispatcher) {
        try {
            val api = "/Ajax/article.ashx?${CommClass.urlparam}&op=sendflower&aid=${aid}"
            JSONObject(OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build()))
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun reSave(aid: String,categoryID: String,permission: String): JSONObject = withContext(dispatcher) {
        try {
            val api = "/Ajax/article.ashx?${CommClass.urlparam}&op=resaveart&aid=${aid}&categoryid=${categoryID}&permission=${permission}"
            var res = OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build())
            // A reply wrapped in parentheses is unwrapped by dropping its first and last
            // characters, so ({"ok":1}) becomes {"ok":1} before parsing.
            if (res.startsWith("(")) {
                res = res.substring(1)
                res = res.substring(0, res.length - 1)
            }
            JSONObject(res)
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * The result is always null, so the caller only waits for the insert to finish.
     */
    suspend fun sendFlowerSuccess(aid: String): Any? = withContext(dispatcher) {
        // The local record stores the article id with the current time in milliseconds.
        SendFlowerController(SettingHelper.getUserID()).insert(aid, System.currentTimeMillis())
        null
    }

    suspend fun reSaveSuccess(
        aid: String,
        myArticleID: String
    ): Any? = withContext(dispatcher) {
        // This pairs the source article id with the id of the user's re-saved copy.
        ReSaveArticleController(SettingHelper.getUserID()).insert(aid, myArticleID, System.currentTimeMillis())
        null
    }

    /**
     * This removes only the local re-save record and makes no server call.
     */
    suspend fun deleteReSave(aid: String): Any? = withContext(dispatcher) {
        ReSaveArticleController(SettingHelper.getUserID()).delete(aid)
        null
    }


    /**
     * The server is queried with op=getcheckstatus, and its JSON is returned as parsed.
     */
    suspend fun getShareInfo(aid: String): JSONObject = withContext(dispatcher) {
        try {
            val api = "/Ajax/article.ashx?${CommClass.urlparam}&op=getcheckstatus&aid=${aid}"
            JSONObject(OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build()))
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun deleteArticle(aid: String): JSONObject = withContext(dispatcher) {
        try {
            val api = "/Ajax/article.ashx?${CommClass.urlparam}&op=del&aid=${aid}"
            JSONObject(OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build()))
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }


    /**
     * All of these steps share one try block, so if one step throws, the later steps are skipped
     * and the error is only logged; null is still returned.
     */
    suspend fun deleteArticleData(aid: String): Any? = withContext(dispatcher) {
        try {
            ReSaveArticleController(SettingHelper.getUserID()).delete(aid)

            CacheMylibraryController().deleteArticleByArtID(aid)

            CacheUtility.DeleteMyDownCacheByArtID(aid)

            ReadHistoryController().deleteArticleSingleByArtID(aid)

            // The folder cleanup runs last, after the per-article records and cached downloads are
            // removed.
            LocalStorageUtil.Delete_DEL_FolderDir()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        null
    }


    suspend fun shareToFriends(
        userList: List<String>,
        aid: String
    ): JSONObject = withContext(dispatcher) {
        try {
            val buffer = StringBuffer()
            // The user ids are joined with commas, so ["12","34"] becomes "12,34" and an empty
            // list sends an empty touserid.
            for (i in userList.indices) {
                buffer.append(userList[i])
                if (i != userList.size - 1) {
                    buffer.append(",")
                }
            }
            // The groupid and taskid values are fixed at -1 for a direct share to friends.
            val api =
                "/Ajax/share.ashx?${CommClass.urlparam}&op=sharearttofriend&groupid=-1&taskid=-1&artid=$aid&touserid=$buffer"
            JSONObject(OkhttpManager.request(OkhttpParam.Builder(api).postUserCode(true).build()))
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun dealFollow(
        uid: String,
        follow: Boolean
    ): JSONObject = withContext(dispatcher) {
        try {
            // The follow flag selects between followUser and cancelFollowUser; the rest of the
            // request is identical.
            val url = if (follow) {
                "/Ajax/User.ashx?${CommClass.urlparam}&op=followUser&uid=$uid&reqType=java"
            } else {
                "/Ajax/User.ashx?${CommClass.urlparam}&op=cancelFollowUser&uid=$uid&reqType=java"
            }
            JSONObject(
                OkhttpManager.request(
                    OkhttpParam.Builder(url).postUserCode(true)
                        .build()
                )
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }
    }

}
