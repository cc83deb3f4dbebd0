// Stand-in for the kotlinx.android.synthetic plugin: the views of layout activity_set_lock that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.activity_set_lock

import android.app.Activity
import android.widget.TextView
import com.github.ihsg.patternlocker.PatternLockerView
import com.obvetro.client.R

val Activity.patternLockerView: PatternLockerView get() = findViewById(R.id.patternLockerView)
val Activity.tvClear: TextView get() = findViewById(R.id.tvClear)
val Activity.tvClose: TextView get() = findViewById(R.id.tvClose)
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)
