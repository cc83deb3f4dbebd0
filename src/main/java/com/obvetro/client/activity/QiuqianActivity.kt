/*
 * Lets the user tap to draw a number, fades in and shakes a drawing overlay, then swaps it for a
 * panel showing that number's image with a link to its detail screen. The tap handler in onCreate
 * calls getQian to pick the number, load the image path off the main thread and wire the detail
 * link, while the animation callback schedules showQian. The visibility of the two overlays,
 * fl_qian and fl_explain, is shared state that onBackPressed reads to decide whether leaving is
 * allowed.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.AnimationUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.nostra13.universalimageloader.core.ImageLoader
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class QiuqianActivity : ActivityBase() {

    private val ivQiu by lazy { findViewById<AppCompatImageView>(R.id.iv_qiu) }
    private val ivBack by lazy { findViewById<AppCompatImageView>(R.id.iv_back) }
    private val flQian by lazy { findViewById<FrameLayout>(R.id.fl_qian) }
    private val ivQian by lazy { findViewById<AppCompatImageView>(R.id.iv_qian) }
    private val flExplain by lazy { findViewById<FrameLayout>(R.id.fl_explain) }
    private val ivQianContent by lazy { findViewById<AppCompatImageView>(R.id.iv_qian_content) }
    private val ivQianExplain by lazy { findViewById<AppCompatImageView>(R.id.iv_qian_explain) }
    private val ivQianImageClose by lazy { findViewById<AppCompatImageView>(R.id.iv_qian_image_close) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qiuqian)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        CommClass.showStatusBar(getActivity(), false)

        // The overlay is made visible before the fade-in so the alpha animation has something to
        // show, and the fetch runs while it plays.
        ivQiu.setOnClickListener {
            flQian.visibility = View.VISIBLE
            getQian()
            AnimationUtil.showAnimationAlpha(true, flQian, {
                AnimationUtil.shake6(ivQian)
                // 4800 ms after the fade-in ends, the shaking overlay is replaced by the result
                // panel.
                ivQian.postDelayed({ showQian() }, 4800)
            })
        }

        ivBack.setOnClickListener {
            finish()
        }

        ivQianImageClose.setOnClickListener {
            flExplain.visibility = View.GONE
        }
    }

    private fun getQian() {
        StatManager.statClick("a58-p0-b1")
        lifecycleScope.launchWhenCreated {
            // Uniform in 1..100: for example, random 0.4237 gives 42 + 1 = 43, and 0.999 gives 99
            // + 1 = 100.
            val qianNo: Int = ((Math.random() * 100).toInt() + 1)
            val dispatcher = MyApplication.getCachedThreadPool().asCoroutineDispatcher()
            val path =
                withContext(dispatcher) { AlmanacDatabaseManager.queryQianImage(qianNo) }
            ImageLoader.getInstance().displayImage(path, ivQianContent)
            // This is set only after the path has loaded, so the detail screen gets the same
            // number whose image is shown.
            ivQianExplain.setOnClickListener {
                StatManager.statClick("a58-p0-b2")
                QianDetailActivity.launch(getActivity(), qianNo)
            }
        }
    }

    private fun showQian() {
        flExplain.visibility = View.VISIBLE
        flQian.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back is ignored while either overlay is showing, and the explain panel is dismissed only
        // by its close button.
        if (flQian.visibility != View.VISIBLE && flExplain.visibility != View.VISIBLE) {
            super.onBackPressed()
        }
    }

    override fun getStatCode(): String {
        return "a58-p0"
    }
}
