// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_splash_swipe that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.layout_splash_swipe

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.llIndicate: ViewGroup get() = view("llIndicate")
val Activity.tvNext: View get() = view("tvNext")
val Activity.vpSwipe: ViewPager get() = view("vpSwipe")
