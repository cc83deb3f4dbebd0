/*
 * Reports loading, speaking or failure, with an error code, for one speech request.
 */
package com.obvetro.client.model

interface SpeechCallback {
    fun onLoading()
    fun onSpeak()
    fun onFail(errorCode: Int)
}
