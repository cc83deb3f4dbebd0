// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_select_music that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.layout_select_music

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.btnTryRefresh: View get() = view("btnTryRefresh")
val Activity.flContainer: View get() = view("flContainer")
val Activity.imgTryRefresh: ImageView get() = view("imgTryRefresh")
val Activity.ivReturn: ImageView get() = view("ivReturn")
val Activity.ivSearch: ImageView get() = view("ivSearch")
val Activity.layout_rel_loadingdialog: View get() = view("layout_rel_loadingdialog")
val Activity.layout_rel_refresh: View get() = view("layout_rel_refresh")
val Activity.rlHead: View get() = view("rlHead")
val Activity.rlSearch: View get() = view("rlSearch")
val Activity.rlSelected: View get() = view("rlSelected")
val Activity.rvClass: RecyclerView get() = view("rvClass")
val Activity.tvConfirm: View get() = view("tvConfirm")
val Activity.tvSearch: TextView get() = view("tvSearch")
val Activity.tvSelectedNum: TextView get() = view("tvSelectedNum")
val Activity.txtTryRefresh: TextView get() = view("txtTryRefresh")
val Activity.wvMusic: WebView get() = view("wvMusic")
