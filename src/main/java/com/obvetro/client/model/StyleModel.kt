/*
 * Speech style option with a trial flag and a click listener.
 */
package com.obvetro.client.model

import android.view.View

class StyleModel : SpeechModel() {
    var style: String? = null
    var trial: Boolean = false
    var onTrialClickListener: View.OnClickListener? = null
}
