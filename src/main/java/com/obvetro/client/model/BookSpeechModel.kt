/*
 * Serves book speech items in batches from the shared companion list allDataList, returning the
 * slice that follows whatever the caller already holds. loadList uses a companion flag to stop
 * overlapping loads, and it uses the noMoreData and firstLoad flags inherited from
 * SpeechContentModel's companion, so every subclass shares them.
 */
package com.obvetro.client.model

import com.obvetro.client.util.CommClass

class BookSpeechModel(ID: String) : SpeechContentModel(ID) {
    var name: String? = null

    companion object {
        private val batchSize = 5
        @Volatile
        private var isLoadingData = false
        var allDataList = ArrayList<BookSpeechModel>()
    }

    override fun loadList(modelList: ArrayList<SpeechContentModel>): ArrayList<out SpeechContentModel>? {
        var currentSize = batchSize
        var list: ArrayList<BookSpeechModel>? = null
        synchronized(Companion) {
            // If another load is in progress, this returns null rather than an empty list.
            if (isLoadingData) return null // 加锁，避免重复加载
            isLoadingData = true
        }
        try {
            if (modelList.size >= allDataList.size) {
                noMoreData = true
                list = ArrayList()
                return list
            }

            currentSize = if (firstLoad) {
                batchSize - 1
            } else {
                batchSize
            }

            list = ArrayList()
            // For example, with 8 items held, 10 in total and a batch size of 5, 10 - 8 is not
            // greater than 5, so the slice ends at 10, returns 2 items, and the check below sets
            // noMoreData.
            val subList: List<BookSpeechModel> = allDataList.subList(
                modelList.size,
                if (allDataList.size - modelList.size > currentSize) modelList.size + currentSize else allDataList.size
            )
            list.addAll(subList)
            if (modelList.size + list.size >= allDataList.size) {
                noMoreData = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            if (!CommClass.isEmptyList(list)) {
                firstLoad = false
            }
            isLoadingData = false
        }
        return list
    }
}
