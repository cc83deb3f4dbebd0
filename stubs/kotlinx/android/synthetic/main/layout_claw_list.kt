// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_claw_list that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.layout_claw_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.flContainer: View get() = view("flContainer")
val Activity.ivClose: ImageView get() = view("ivClose")
val Activity.rlHead: View get() = view("rlHead")
val Activity.rvList: RecyclerView get() = view("rvList")
val Activity.tvDesc: TextView get() = view("tvDesc")
val Activity.tvNoData: TextView get() = view("tvNoData")
val Activity.tvTitle: TextView get() = view("tvTitle")
