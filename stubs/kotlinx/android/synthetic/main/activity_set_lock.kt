// Stand-in for the kotlinx.android.synthetic plugin: the views of layout activity_set_lock that its activity uses, looked up by id name.
package kotlinx.android.synthetic.main.activity_set_lock

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.github.ihsg.patternlocker.PatternLockerView

private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

val Activity.patternLockerView: PatternLockerView get() = view("patternLockerView")
val Activity.tvClear: TextView get() = view("tvClear")
val Activity.tvClose: TextView get() = view("tvClose")
val Activity.tvTip: TextView get() = view("tvTip")
