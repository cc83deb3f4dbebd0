/*
 * Callback contract for speech playback events on a SpeechContentModel: loading start and stop,
 * speech start and stop, changes to the list and style, error codes, progress, and remaining time
 * for the timer and the trial.
 */
package com.obvetro.client.model

interface SpeechBinder {
    fun onStartLoading(speechContentModel: SpeechContentModel)
    fun onStopLoading(speechContentModel: SpeechContentModel)
    fun onStartSpeech(speechContentModel: SpeechContentModel)
    fun onStopSpeech(speechContentModel: SpeechContentModel)
    fun onTimer(restTime: Int)
    fun onSpeechListChanged(modelList: ArrayList<SpeechContentModel>)
    fun onStyleChanged()
    fun onError(errorCode: Int)
    fun onProgress(progress : Int)
    fun onTrial(restTime : Int)
}
