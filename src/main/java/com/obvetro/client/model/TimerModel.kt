/*
 * Speech timer option holding the configured setting and the remaining time.
 */
package com.obvetro.client.model

class TimerModel : SpeechModel() {
    var timerSet: Int = 0
    var restTime: Int = 0
}
