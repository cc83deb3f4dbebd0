/*
 * On a worker thread, finds locally saved articles not yet uploaded whose category no longer
 * exists among the user's categories. It moves those articles to category "-1000" in three places:
 * the cache table for "-100", the crawling-finished records and the cached article content. The
 * check is skipped when no user is logged in (empty ID or "0") or nothing is pending.
 */
package com.obvetro.client.util

import android.text.TextUtils

import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CacheArtContentController
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.controller.CategoryMyLibraryController
import com.obvetro.client.controller.CrawLingFinishController
import com.obvetro.client.model.CategoryMyLibraryModel
import com.obvetro.client.sql.SQLiteCacheStatic

import java.util.HashMap

object DeleteEmptyCategoryCorrectionUtil {

    fun check(){
        try {
            MyApplication.executeInThreadPool {
                try {
                    val userID = SettingHelper.getUserID()
                    if (TextUtils.isEmpty(userID) || userID == "0") {
                        return@executeInThreadPool
                    }
                    val list = CacheMylibraryController().getUnUploadArticleList()
                    if (list.size == 0) {
                        return@executeInThreadPool
                    }
                    val categoryList = CategoryMyLibraryController(userID).all
                    // Indexing categories by ID makes each article's lookup constant-time; a
                    // duplicate ID keeps the last model.
                    val categoryHashMap = HashMap<Int,CategoryMyLibraryModel>()
                    for (categoryMyLibraryModel in categoryList) {
                        categoryHashMap[categoryMyLibraryModel.categoryID] = categoryMyLibraryModel
                    }
                    val crawLingFinishController = CrawLingFinishController()
                    val cacheArtContentController = CacheArtContentController()
                    for (cacheMylibraryModel in list) {
                        // For example, with user categories 1 and 3, an article in category 7 is
                        // reassigned and an article in 3 is left alone.
                        if (!categoryHashMap.containsKey(cacheMylibraryModel.categoryID)) {
                            SQLiteCacheStatic.GetSQLiteHelper().UpdateArticleCategoryID(
                                cacheMylibraryModel.artID,
                                "-1000",
                                LocalStorageUtil.GetTABLENAME("-100")
                            )
                            // A failure in any of these updates is caught outside the loop, so
                            // later articles in that run stay unchanged while updates already made
                            // remain.
                            crawLingFinishController.updateCategoryInfo(cacheMylibraryModel.artID.toInt(),"-1000")
                            cacheArtContentController.updateCategoryIDByOperation(cacheMylibraryModel.artID.toInt(),"-1000")
                        }
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }catch (e:Exception){
            // Catches failures in submitting the task to the pool; errors inside the task are
            // handled by the inner catch.
            e.printStackTrace()
        }
    }
}
