// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_class_manage_2 that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.layout_class_manage_2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvetro.client.widget.ScrollableViewpager

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.flContainer: View get() = view("flContainer")
val Activity.ivClose: ImageView get() = view("ivClose")
val Activity.llTab: View get() = view("llTab")
val Activity.tvClassManage: TextView get() = view("tvClassManage")
val Activity.tvReadMode: TextView get() = view("tvReadMode")
val Activity.vClassManage: View get() = view("vClassManage")
val Activity.vReadMode: View get() = view("vReadMode")
val Activity.viewPager: ScrollableViewpager get() = view("viewPager")
