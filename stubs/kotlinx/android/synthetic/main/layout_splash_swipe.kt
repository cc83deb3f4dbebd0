// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_splash_swipe that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.layout_splash_swipe

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obvetro.client.R

val Activity.llIndicate: ViewGroup get() = findViewById(R.id.llIndicate)
val Activity.tvNext: View get() = findViewById(R.id.tvNext)
val Activity.vpSwipe: ViewPager get() = findViewById(R.id.vpSwipe)
