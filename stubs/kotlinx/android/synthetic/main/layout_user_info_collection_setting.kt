// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_user_info_collection_setting that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.layout_user_info_collection_setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.flContainer: View get() = view("flContainer")
val Activity.ivClose: ImageView get() = view("ivClose")
val Activity.ivDirectAudio: ImageView get() = view("ivDirectAudio")
val Activity.ivDirectCamera: ImageView get() = view("ivDirectCamera")
val Activity.ivDirectPhoneState: ImageView get() = view("ivDirectPhoneState")
val Activity.ivDirectReadStorage: ImageView get() = view("ivDirectReadStorage")
val Activity.ivDirectWriteStorage: ImageView get() = view("ivDirectWriteStorage")
val Activity.llAudio: View get() = view("llAudio")
val Activity.llCamera: View get() = view("llCamera")
val Activity.llContent: View get() = view("llContent")
val Activity.llPhoneState: View get() = view("llPhoneState")
val Activity.llReadStorage: View get() = view("llReadStorage")
val Activity.llWriteStorage: View get() = view("llWriteStorage")
val Activity.rlHead: View get() = view("rlHead")
val Activity.tvAudio: TextView get() = view("tvAudio")
val Activity.tvAudioDesc: TextView get() = view("tvAudioDesc")
val Activity.tvAudioSet: TextView get() = view("tvAudioSet")
val Activity.tvCamera: TextView get() = view("tvCamera")
val Activity.tvCameraDesc: TextView get() = view("tvCameraDesc")
val Activity.tvCameraSet: TextView get() = view("tvCameraSet")
val Activity.tvPhoneState: TextView get() = view("tvPhoneState")
val Activity.tvPhoneStateDesc: TextView get() = view("tvPhoneStateDesc")
val Activity.tvPhoneStateSet: TextView get() = view("tvPhoneStateSet")
val Activity.tvReadStorage: TextView get() = view("tvReadStorage")
val Activity.tvReadStorageDesc: TextView get() = view("tvReadStorageDesc")
val Activity.tvReadStorageSet: TextView get() = view("tvReadStorageSet")
val Activity.tvTitle: TextView get() = view("tvTitle")
val Activity.tvWriteStorage: TextView get() = view("tvWriteStorage")
val Activity.tvWriteStorageDesc: TextView get() = view("tvWriteStorageDesc")
val Activity.tvWriteStorageSet: TextView get() = view("tvWriteStorageSet")
val Activity.vDivider1: View get() = view("vDivider1")
val Activity.vDivider2: View get() = view("vDivider2")
val Activity.vDivider3: View get() = view("vDivider3")
val Activity.vDivider4: View get() = view("vDivider4")
val Activity.vDivider5: View get() = view("vDivider5")
