/*
 * Shared integer codes: errors such as init and network failure are negative, and the four STATUS
 * values run from 0 to 3.
 */
package com.obvetro.client.model

class SpeechConstants {
    companion object {
        val ERROR_INIT = -1
        val ERROR_UNKNOWN = 0
        val ERROR_NETWORK = -2
        val STATUS_FREE = 0
        val STATUS_LOADING = 1
        val STATUS_SPEECHING = 2
        val STATUS_PAUSE = 3
    }
}
