// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_user_info_collection_setting that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.layout_user_info_collection_setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvetro.client.R

val Activity.flContainer: View get() = findViewById(R.id.flContainer)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.ivDirectAudio: ImageView get() = findViewById(R.id.ivDirectAudio)
val Activity.ivDirectCamera: ImageView get() = findViewById(R.id.ivDirectCamera)
val Activity.ivDirectPhoneState: ImageView get() = findViewById(R.id.ivDirectPhoneState)
val Activity.ivDirectReadStorage: ImageView get() = findViewById(R.id.ivDirectReadStorage)
val Activity.ivDirectWriteStorage: ImageView get() = findViewById(R.id.ivDirectWriteStorage)
val Activity.llAudio: View get() = findViewById(R.id.llAudio)
val Activity.llCamera: View get() = findViewById(R.id.llCamera)
val Activity.llContent: View get() = findViewById(R.id.llContent)
val Activity.llPhoneState: View get() = findViewById(R.id.llPhoneState)
val Activity.llReadStorage: View get() = findViewById(R.id.llReadStorage)
val Activity.llWriteStorage: View get() = findViewById(R.id.llWriteStorage)
val Activity.rlHead: View get() = findViewById(R.id.rlHead)
val Activity.tvAudio: TextView get() = findViewById(R.id.tvAudio)
val Activity.tvAudioDesc: TextView get() = findViewById(R.id.tvAudioDesc)
val Activity.tvAudioSet: TextView get() = findViewById(R.id.tvAudioSet)
val Activity.tvCamera: TextView get() = findViewById(R.id.tvCamera)
val Activity.tvCameraDesc: TextView get() = findViewById(R.id.tvCameraDesc)
val Activity.tvCameraSet: TextView get() = findViewById(R.id.tvCameraSet)
val Activity.tvPhoneState: TextView get() = findViewById(R.id.tvPhoneState)
val Activity.tvPhoneStateDesc: TextView get() = findViewById(R.id.tvPhoneStateDesc)
val Activity.tvPhoneStateSet: TextView get() = findViewById(R.id.tvPhoneStateSet)
val Activity.tvReadStorage: TextView get() = findViewById(R.id.tvReadStorage)
val Activity.tvReadStorageDesc: TextView get() = findViewById(R.id.tvReadStorageDesc)
val Activity.tvReadStorageSet: TextView get() = findViewById(R.id.tvReadStorageSet)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvWriteStorage: TextView get() = findViewById(R.id.tvWriteStorage)
val Activity.tvWriteStorageDesc: TextView get() = findViewById(R.id.tvWriteStorageDesc)
val Activity.tvWriteStorageSet: TextView get() = findViewById(R.id.tvWriteStorageSet)
val Activity.vDivider1: View get() = findViewById(R.id.vDivider1)
val Activity.vDivider2: View get() = findViewById(R.id.vDivider2)
val Activity.vDivider3: View get() = findViewById(R.id.vDivider3)
val Activity.vDivider4: View get() = findViewById(R.id.vDivider4)
val Activity.vDivider5: View get() = findViewById(R.id.vDivider5)
