/*
 * Abstract base for one speech-playable content item, with its text, paragraphs and reading
 * position. Subclasses implement batch loading through loadList.
 */
package com.obvetro.client.model

abstract class SpeechContentModel(ID: String) : SpeechModel() {
    companion object {
        /**
         * These companion flags are shared by every subclass and instance, so a load in one model
         * affects paging in all of them.
         */
        var noMoreData =  false
        var firstLoad = true
    }

    val ID = ID
    var content: String? = null
    var paragraphList: ArrayList<String>? = null
    var indexPage: Int = 0
    var wordIndex: Int = 0
    var length: Int = 0
    var status: Int = 0
    var loadSuccess = false
    var beforeLength = 0
    var originalHot = false

    abstract fun loadList(modelList: ArrayList<SpeechContentModel>): ArrayList<out SpeechContentModel>?
}
