/*
 * Describes one music track with its ID, URL, image and duration.
 */
package com.obvetro.client.model

import android.net.Uri

class MusicModel {
    var musicID: String? = null
    /**
     * The track name and the artist name are URL-decoded when they are assigned.
     */
    var musicName: String? = null
        set(value) {
            field = Uri.decode(value)
        }
    var mp3Url: String? = null
    var artistName: String? = null
        set(value) {
            field = Uri.decode(value)
        }
    var musicImg: String? = null
    var mp3Duration: String? = null

}
