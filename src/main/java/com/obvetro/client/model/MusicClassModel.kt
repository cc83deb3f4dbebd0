/*
 * Holds one music category, and Uri.decode is applied to its name whenever the name is set.
 */
package com.obvetro.client.model

import android.net.Uri

class MusicClassModel {
    var classID: String? = null
    var className: String? = null
        set(value) {
            field = Uri.decode(value)
        }
    var selected = false
    var musicData: String? = null

}
