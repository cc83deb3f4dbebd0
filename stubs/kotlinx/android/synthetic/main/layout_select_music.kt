// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_select_music that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.layout_select_music

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R

val Activity.btnTryRefresh: View get() = findViewById(R.id.btnTryRefresh)
val Activity.flContainer: View get() = findViewById(R.id.flContainer)
val Activity.imgTryRefresh: ImageView get() = findViewById(R.id.imgTryRefresh)
val Activity.ivReturn: ImageView get() = findViewById(R.id.ivReturn)
val Activity.ivSearch: ImageView get() = findViewById(R.id.ivSearch)
val Activity.layout_rel_loadingdialog: View get() = findViewById(R.id.layout_rel_loadingdialog)
val Activity.layout_rel_refresh: View get() = findViewById(R.id.layout_rel_refresh)
val Activity.rlHead: View get() = findViewById(R.id.rlHead)
val Activity.rlSearch: View get() = findViewById(R.id.rlSearch)
val Activity.rlSelected: View get() = findViewById(R.id.rlSelected)
val Activity.rvClass: RecyclerView get() = findViewById(R.id.rvClass)
val Activity.tvConfirm: View get() = findViewById(R.id.tvConfirm)
val Activity.tvSearch: TextView get() = findViewById(R.id.tvSearch)
val Activity.tvSelectedNum: TextView get() = findViewById(R.id.tvSelectedNum)
val Activity.txtTryRefresh: TextView get() = findViewById(R.id.txtTryRefresh)
val Activity.wvMusic: WebView get() = findViewById(R.id.wvMusic)
