/*
 * Speech option that holds a speed value as a string.
 */
package com.obvetro.client.model

class SpeedModel : SpeechModel() {
    var speed: String? = null
}
