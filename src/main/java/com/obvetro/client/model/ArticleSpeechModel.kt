/*
 * An article entry for speech playback, plus the paging logic that builds the next batch of such
 * entries. loadContent turns one article into speakable text: the title plus the HTML-stripped
 * body, read either from a cached file or from the server. loadList picks its data source from
 * cid. "3000" reads home-page records locally, "-100" reads the cached library, other ids
 * containing "-" (except "-1") end the list, and everything else asks the read-room server
 * endpoint. Each new entry copies cid, pid, categoryID, orderType, intentExtras and
 * circleArtIntentModel, so the next call continues from the same source. The companion flag
 * isLoadingData stops overlapping loads, and the shared SpeechContentModel.firstLoad makes the
 * first page one item shorter.
 */
package com.obvetro.client.model

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obvetro.client.controller.CacheArtContentController
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.controller.HomePageController
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.OffLineUtility
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * 朗读用的文章
 */
class ArticleSpeechModel(ID: String) : SpeechContentModel(ID) {
    /**
     * On the server path this holds the item's list id, and the last entry's value becomes the
     * paging cursor for the next request. On the "3000" path it is set to the article id.
     */
    var itemID: String? = null

    /**
     * Chooses the loadList source. "-100" also sets the flag passed to the download request in
     * loadContent. "-100" and "3000" are the only sources that still load while offline.
     */
    var cid: String? = null

    var pid: String? = null

    var categoryID: String? = null

    /**
     * When set, it builds the article URL in loadContent in place of OffLineUtility. It is copied
     * into every entry loadList creates.
     */
    var circleArtIntentModel: CircleArtIntentModel? = null

    /**
     * 缓存数据库记录id
     */
    var dbId: Int = 0

    /**
     * 文章添加的毫秒时间 [System.currentTimeMillis]
     */
    var insertTime: Long = 0

    /**
     * Copied unchanged into every entry loadList creates.
     */
    var intentExtras: String? = null

    /**
     * Passed to CacheMylibraryController.getData on the "-100" path and copied into new entries.
     * The server URLs always send ot=1 whatever this holds.
     */
    var orderType: Int = 1

    /**
     * Returns null when no text is obtained: a cache miss, a missing file, no network, a failed
     * request, an unwrapped response or status -100. Returns the title alone when the server
     * status is neither 1 nor -100. Otherwise returns "title。body" with tags removed, then
     * HTML-decoded. Malformed JSON throws JSONException.
     */
    @Throws(JSONException::class)
    fun loadContent(): String? {
        var content: String? = null
        // An ID containing "-" is looked up in the local article cache by its integer value, so
        // "-12" becomes -12. Text is read only if the cached file exists.
        if (ID.contains("-")) {
            val model = CacheArtContentController().getCacheArtContentModelByArtID(ID.toInt())
            if (model != null) {
                val file = File(model.localArtUrl)
                if (file.exists()) {
                    content = LocalStorageUtil.ReadTxtFile(file)
                }
            }
        } else {
            val url: String? = if (circleArtIntentModel != null) {
                circleArtIntentModel!!.getUrl(ID)
            } else {
                OffLineUtility.getDownloadArticleUrl(cid, ID.toInt())
            }

            // Without a connection, content stays null and the method returns null.
            if (NetworkManager.isConnection()) {
                val data = RequestServerUtil.GetDataStringForDownloadArticle(url, TextUtils.equals("-100", cid))
                // "-2000" marks a failed request, and content stays null.
                if (data != "-2000") {
                    // The body is parsed only when it is wrapped in parentheses, starting with "("
                    // and ending with ")".
                    if (data.indexOf("(") == 0 && data.lastIndexOf(")") == data.length - 1) {
                        val tempObj = JSONObject(data.substring(1, data.length))
                        val jArt = tempObj.getJSONObject("aCnt")
                        val status: Int = tempObj.getInt("status")
                        // Status 1 gives the article text. -100 gives null, so the result is null.
                        // Any other status gives "", so the result is just the title.
                        when (status) {
                            1 -> content = jArt.getString("Cnt")
                            -100 -> content = null
                            else -> content = ""
                        }
                    }
                }
            }
        }
        return if (null == content) {
            null
        } else if (content == "") {
            title
        } else {
            // The regex drops every tag, so a title "T" with content "<p>Hi</p>" yields "T。Hi"
            // before HTML decoding.
            val contentNoHtml: String = content.replace("<[^>]*>".toRegex(), "")
            StringUtil.htmlDecode("${title}。${contentNoHtml}")
        }
    }

    /**
     * Returns the next page of entries to add after modelList. It returns null when another load
     * is running, when offline for a networked source, when cid is empty, or when the server
     * request fails. It returns an empty list once maxCount is reached or the source has nothing
     * more, and sets noMoreData in those cases.
     */
    override fun loadList(modelList: ArrayList<SpeechContentModel>): ArrayList<out SpeechContentModel>? {
        var list: ArrayList<SpeechContentModel>? = null
        var ownsFlag = false
        return try {
            // The check and set happen together under the Companion lock, so only one call loads
            // at a time. A concurrent call returns null straight away.
            synchronized(Companion) {
                if (isLoadingData) return null
                isLoadingData = true
            }
            // This is set only after this call took the flag. The finally block then clears
            // isLoadingData only for the owning call, never for a call that bailed out at the busy
            // check.
            ownsFlag = true
            if (!NetworkManager.isConnection() && "-100" != cid && cid != "3000") return null
            // The total number of entries is capped at maxCount (20). Because this early return
            // leaves list null, firstLoad is not cleared.
            if (modelList.size >= maxCount) {
                noMoreData = true
                return ArrayList()
            }
            // The first load asks for dn - 1 = 4 items, and later loads ask for 5.
            val curDn = if (SpeechContentModel.firstLoad) {
                dn - 1
            } else {
                dn
            }
            // Remaining room up to the cap. For example, with 17 entries already loaded, curMax is
            // 3, and the build loops stop after 3 entries.
            val curMax = maxCount - modelList.size
            if (TextUtils.isEmpty(cid)) {
                return null
            }
            if (cid == "3000") {
                val homePageController = HomePageController()
                // The paging anchor is the last entry's dbId. It is -1 when the list is empty or
                // the last entry is not an ArticleSpeechModel.
                val dbId = if (modelList.isNotEmpty()) {
                    val model = modelList[modelList.size - 1]
                    if (model is ArticleSpeechModel) model.dbId else -1
                } else {
                    -1
                }
                val item = homePageController.getDataByDbId(dbId.toString())
                list = ArrayList()
                // No record for the anchor means the source is exhausted.
                if (item == null) {
                    noMoreData = true
                    return list
                }
                val contentList = ArrayList<HomePageContentModel>()
                // Columns are queried in a fixed cascade: "1,2,3", then "33", then "34", then the
                // long remaining group. Only the first query uses item.id, and later ones pass
                // "-1". Each later query asks only for the shortfall. Example: curDn 5 and item1
                // returns 3, so item2 asks for 2; if item2 returns 0, item3 asks for 2.
                if (arrayOf("1", "2", "3").contains(item.columntype.toString())) {
                    val item1 =
                        homePageController.getDataForSpeech(item.publishdate, item.id.toString(), "1,2,3", curDn)
                    contentList.addAll(item1)
                    if (item1.size < curDn) {
                        val item2 = homePageController.getDataForSpeech(
                            item.publishdate,
                            "-1",
                            "33",
                            curDn - item1.size
                        )
                        contentList.addAll(item2)
                        if (item2.size < curDn - item1.size) {
                            val item3 = homePageController.getDataForSpeech(
                                item.publishdate,
                                "-1",
                                "34",
                                curDn - item1.size - item2.size
                            )
                            contentList.addAll(item3)
                            if (item3.size < curDn - item1.size - item2.size) {
                                val item4 = homePageController.getDataForSpeech(
                                    item.publishdate,
                                    "-1",
                                    "7,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,30,31,32",
                                    curDn - item1.size - item2.size - item3.size
                                )
                                contentList.addAll(item4)
                            }
                        }
                    }
                } else if (arrayOf("33").contains(item.columntype.toString())) {
                    val item1 =
                        homePageController.getDataForSpeech(
                            item.publishdate,
                            item.id.toString(),
                            "33",
                            curDn
                        )
                    contentList.addAll(item1)
                    if (item1.size < curDn) {
                        val item2 = homePageController.getDataForSpeech(
                            item.publishdate,
                            "-1",
                            "34",
                            curDn - item1.size
                        )
                        contentList.addAll(item2)
                        if (item2.size < curDn - item1.size) {
                            val item3 = homePageController.getDataForSpeech(
                                item.publishdate,
                                "-1",
                                "7,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,30,31,32",
                                curDn - item1.size - item2.size
                            )
                            contentList.addAll(item3)
                        }
                    }
                } else if (arrayOf("34").contains(item.columntype.toString())) {
                    val item1 =
                        homePageController.getDataForSpeech(
                            item.publishdate,
                            item.id.toString(),
                            "34",
                            curDn
                        )
                    contentList.addAll(item1)
                    if (item1.size < curDn) {
                        val item2 = homePageController.getDataForSpeech(
                            item.publishdate,
                            "-1",
                            "7,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,30,31,32",
                            curDn - item1.size
                        )
                        contentList.addAll(item2)
                    }
                } else {
                    val item1 =
                        homePageController.getDataForSpeech(
                            item.publishdate,
                            item.id.toString(),
                            "7,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,30,31,32",
                            curDn
                        )
                    contentList.addAll(item1)
                }

                for (i in 0 until contentList.size) {
                    val model = ArticleSpeechModel(contentList[i].articleid.toString())
                    model.insertTime = System.currentTimeMillis()
                    model.cid = cid
                    model.pid = pid
                    model.dbId = contentList[i].id
                    model.circleArtIntentModel = circleArtIntentModel
                    model.title = StringUtil.htmlDecodeNoNewLines(contentList[i].articletitle)
                    model.categoryID = categoryID
                    model.orderType = orderType
                    model.intentExtras = intentExtras
                    model.itemID = contentList[i].articleid.toString()
                    list.add(model)
                    // Stops once the page would push the total past maxCount.
                    if (list.size == curMax) {
                        break
                    }
                }
                // No more data when this page is empty or the total reaches exactly maxCount.
                if (CommClass.isEmptyList(list) || list.size + modelList.size == maxCount) {
                    noMoreData = true
                }
                return list
            } else if (cid!!.contains("-") && "-1" != cid) {
                if (cid == "-100") {
                    // The anchor is the last entry's ID, or "" when there is none. The constant 5
                    // is passed through as given.
                    val modelList2 = CacheMylibraryController().getData(
                        categoryID, orderType, 5,
                        (modelList.lastOrNull() as? ArticleSpeechModel)?.ID ?: "", curDn
                    )
                    list = ArrayList()

                    if (!CommClass.isEmptyList(modelList2)) {
                        for (i in 0 until modelList2.size) {
                            val model = modelList2[i]
                            // Entries whose artID is "-66666666" are skipped and do not count
                            // toward curMax.
                            if (model.artID != "-66666666") {
                                val model1 = ArticleSpeechModel(model.artID)
                                model1.insertTime = System.currentTimeMillis()
                                model1.cid = cid
                                model1.pid = pid
                                model1.circleArtIntentModel = circleArtIntentModel
                                model1.title = StringUtil.htmlDecodeNoNewLines(model.title)
                                model1.categoryID = categoryID
                                model1.orderType = orderType
                                model1.intentExtras = intentExtras
                                list.add(model1)
                                if (list.size == curMax) {
                                    break
                                }
                            }
                        }
                    }
                    if (CommClass.isEmptyList(list) || list.size + modelList.size == maxCount) {
                        noMoreData = true
                    }
                    return list
                } else {
                    noMoreData = true
                    return ArrayList()
                }
            } else {
                // "-1" is sent as the cursor when no earlier ArticleSpeechModel exists. Otherwise
                // the last entry's itemID is sent.
                var lastItemID = "-1"
                val lastModel = modelList.lastOrNull()
                if (lastModel is ArticleSpeechModel) {
                    lastItemID = lastModel.itemID.toString()
                }
                // originalHot selects the endpoint. In the list request, the same cursor goes into
                // both id and endid.
                val url: String = if (originalHot) {
                    "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlistoriginalhot&id=" + lastItemID + "&dn=" + curDn + "&ot=1"
                } else {
                    "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlist&classid=" + cid + "&pclassid=" + pid + "&id=" + lastItemID + "&dn=" + curDn + "&ot=1&endid=" + lastItemID
                }

                val data = RequestServerUtil.GetDataString(url, false)

                // An empty response or "-2000" returns null. A non-1 status also returns null,
                // below.
                if (!TextUtils.isEmpty(data) && data != "-2000") {
                    val result = JSONObject(data)
                    if (result.getInt("status") == 1) {
                        list = ArrayList()
                        val treatList = JSON.parseArray(result.getString("item"), ReadRoomModel::class.java)
                        if (treatList != null && treatList.size > 0) {
                            for (i in 0 until treatList.size) {
                                // Items with artType from 51 to 56 inclusive are skipped and do
                                // not count toward curMax.
                                if (51 <= treatList[i].artType && treatList[i].artType <= 56) {
                                    continue
                                }
                                val model = ArticleSpeechModel(treatList[i].articleID.toString())
                                model.insertTime = System.currentTimeMillis()
                                model.cid = cid
                                model.pid = pid
                                model.itemID = treatList[i].itemID.toString()
                                model.circleArtIntentModel = circleArtIntentModel
                                model.title = StringUtil.htmlDecodeNoNewLines(
                                    Uri.decode(treatList[i].title)
                                )
                                model.categoryID = categoryID
                                model.orderType = orderType
                                model.intentExtras = intentExtras
                                // Copied so the next page for these entries uses the same
                                // endpoint.
                                model.originalHot = originalHot
                                list.add(model)

                                if (list.size == curMax) {
                                    break
                                }
                            }
                        }

                        if (CommClass.isEmptyList(list) || list.size + modelList.size == maxCount) {
                            noMoreData = true
                        }

                        return list
                    }

                    return null
                }
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            list
        } finally {
            // firstLoad is cleared only after a call that actually produced entries. This keeps
            // the shorter first page until something loads.
            if (!CommClass.isEmptyList(list)) {
                SpeechContentModel.firstLoad = false
            }
            // Cleared in finally, so the flag is released on every exit path of the owning call,
            // including returns and exceptions.
            if (ownsFlag) {
                isLoadingData = false
            }
        }
    }

    companion object {
        /**
         * maxCount is the cap on total entries across all pages, and dn is the normal page size.
         */
        private const val maxCount = 20
        private const val dn: Int = 5

        @Volatile
        var isLoadingData: Boolean = false
    }
}
