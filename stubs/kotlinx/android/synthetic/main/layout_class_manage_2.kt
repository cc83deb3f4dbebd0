// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_class_manage_2 that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.layout_class_manage_2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.widget.ScrollableViewpager

val Activity.flContainer: View get() = findViewById(R.id.flContainer)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.llTab: View get() = findViewById(R.id.llTab)
val Activity.tvClassManage: TextView get() = findViewById(R.id.tvClassManage)
val Activity.tvReadMode: TextView get() = findViewById(R.id.tvReadMode)
val Activity.vClassManage: View get() = findViewById(R.id.vClassManage)
val Activity.vReadMode: View get() = findViewById(R.id.vReadMode)
val Activity.viewPager: ScrollableViewpager get() = findViewById(R.id.viewPager)
