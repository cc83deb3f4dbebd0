// Stand-in for the kotlinx.android.synthetic plugin: the views of layout layout_claw_list that its activity uses, looked up by their R.id.
package kotlinx.android.synthetic.main.layout_claw_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R

val Activity.flContainer: View get() = findViewById(R.id.flContainer)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.rlHead: View get() = findViewById(R.id.rlHead)
val Activity.rvList: RecyclerView get() = findViewById(R.id.rvList)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.tvNoData: TextView get() = findViewById(R.id.tvNoData)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
