/*
 * Runs a singleton floating badge that reports background article saving. checkShow reads the
 * pending count on a worker thread, then posts UI work to a main-looper handler. A positive count
 * lazily creates the badge via checkAdd, themes it by night mode, and shows a running animation
 * with the remaining count. A zero count switches an existing badge to a finished state and
 * schedules message 1, which slides the badge out and removes it. A non-null contentView marks a
 * badge on screen. The handler clears it on dismissal, and EventBus event code 86 re-themes the
 * badge.
 */
package com.obvetro.client.util

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obvetro.client.R
import com.obvetro.client.activity.ClawListActivity
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CrawLingController
import com.obvetro.client.model.EventModel
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.FloatingView
import com.imuxuan.floatingview.MagnetViewListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object ClawFloatManager : FloatingView() {


    /**
     * The layout that customView inflates for the badge.
     */
    private val layoutId = R.layout.claw_float_layout

    private const val TAG = "ClawFloatManager"

    /**
     * Non-null only while a badge is on screen: set in checkAdd and cleared by the handler when
     * the exit animation starts. The child-view fields below keep pointing at the latest inflation
     * and are used only after a contentView check or checkAdd.
     */
    private var contentView : FloatingMagnetView? = null
    private var llContainer: LinearLayout? = null
    private var tvDesc: TextView? = null
    private var tvTitle: TextView? = null
    private var ivStatus: ImageView? = null

    /**
     * Runs on the main looper so view changes happen on the UI thread; message 1 is the delayed
     * dismissal.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            try {
                if (msg.what == 1 && contentView != null) {
                    val view = contentView!!
                    // X moves from 0 to 1 times the view's own width while Y stays at 0, so the
                    // badge slides right off its position.
                    val animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF, 0f
                    )
                    animation.duration = 200
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        // Removal waits for the animation end so the slide is visible; it uses the
                        // captured view because contentView is already null by then.
                        override fun onAnimationEnd(animation: Animation) {
                            ClawFloatManager.remove(view)
                            view.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                    contentView!!.startAnimation(animation)
                    // Clearing immediately means a checkShow during the 200 ms slide-out creates a
                    // fresh badge instead of reusing the departing one.
                    contentView = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread; only event code 86 is handled, and its data is the night-mode
     * flag string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setResourceByIsNightMode(eventModel: EventModel<String>) {
        try {
            if (eventModel.eventCode == 86) {
                val data = eventModel.data
                setResourceByIsNightMode(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "0" selects the day background and colors; any other value selects the night background and
     * uses text_tit_night for both texts. Does nothing when no badge is showing, because checkShow
     * applies the theme itself after creating one.
     */
    private fun setResourceByIsNightMode(s: String) {
        try {
            if (contentView != null) {
                if ("0" == s) {
                    llContainer!!.setBackgroundResource(R.drawable.ic_claw_bg)
                    tvTitle!!.setTextColor(
                        MyApplication.getMyApplication().resources
                            .getColor(R.color.text_tit)
                    )
                    tvDesc!!.setTextColor(
                        MyApplication.getMyApplication().resources
                            .getColor(R.color.text_tip)
                    )
                } else {
                    llContainer!!.setBackgroundResource(R.drawable.ic_claw_bg_1)

                    tvTitle!!.setTextColor(
                        MyApplication.getMyApplication().resources
                            .getColor(R.color.text_tit_night)
                    )
                    tvDesc!!.setTextColor(
                        MyApplication.getMyApplication().resources
                            .getColor(R.color.text_tit_night)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkShow() {
        // The count query runs off the main thread; every view update is posted to the handler.
        MyApplication.executeInThreadPool {
            try {
                val count = CrawLingController().count
                if (count > 0) {
                    //正在保存
                    handler.removeMessages(1)
                    handler.post {
                        try {
                            MLog.i(TAG,"count > 0")
                            // Guarantees the badge and its child fields exist, which the non-null
                            // assertions below rely on.
                            checkAdd()
                            val s = SettingHelper.getInstance().ReadItem("IsNightMode")
                            setResourceByIsNightMode(s)
                            // The animated drawable is set again on every update and started only
                            // if it is an AnimationDrawable.
                            ivStatus!!.setImageResource(R.drawable.anim_clawing)
                            val drawable = ivStatus!!.drawable
                            if (drawable is AnimationDrawable) {
                                drawable.start()
                            }
                            tvTitle!!.setText("正在保存文章")
                            ivStatus!!.isSelected = false
                            tvDesc!!.visibility = View.VISIBLE
                            // The count is concatenated into the description; a count of 3 gives
                            // "剩余3篇".
                            tvDesc!!.setText("剩余" + count + "篇")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }else{
                    // A count of zero or less acts only when a badge is showing, so no finished
                    // state appears if none was open.
                    handler.post {
                        try {
                            MLog.i(TAG,"count < 0")
                            if (contentView != null) {
                                tvTitle!!.setText("文章保存完毕")
                                ivStatus!!.isSelected = true
                                // The running animation is stopped before its image is replaced
                                // with the finished icon.
                                val anim = ivStatus!!.drawable
                                if (anim is AnimationDrawable) {
                                    anim.stop()
                                }
                                ivStatus!!.setImageResource(R.drawable.ic_claw_status_finished)
                                tvDesc!!.visibility = View.GONE
                                // Repeated zero-count calls each queue another message 1; the
                                // first one removes the badge, and later ones find contentView
                                // null and do nothing.
                                handler.sendEmptyMessageDelayed(1, 3000)
                            }
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must run on the main thread; it is a no-op while a badge already exists.
     */
    private fun checkAdd() {
        try {
            if (contentView == null) {
                val frameLayout = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Anchored bottom-right, 165 dp above the bottom, converted to pixels for the
                // current density.
                frameLayout.gravity = Gravity.BOTTOM or Gravity.RIGHT
                frameLayout.bottomMargin =
                    DensityUtil.dip2px(MyApplication.getMyApplication(), 165f)
                MLog.i(TAG,"customView")
                // customView from the FloatingView base supplies the view, which is cast to
                // FloatingMagnetView; the child views are looked up once here and reused until the
                // next creation.
                contentView =
                    customView(layoutId, frameLayout) as FloatingMagnetView
                contentView!!.dragMode = FloatingMagnetView.DRAG_MODE.RIGHT
                llContainer = contentView!!.findViewById(R.id.ll_container)
                ivStatus = contentView!!.findViewById(R.id.iv_status)
                tvTitle = contentView!!.findViewById(R.id.tv_title)
                tvDesc = contentView!!.findViewById(R.id.tv_desc)
                contentView!!.magnetViewListener = object : MagnetViewListener {
                    override fun onRemove(magnetView: FloatingMagnetView) {
                    }

                    // The click logs a stat and opens ClawListActivity from the application
                    // context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an
                    // Activity.
                    override fun onClick(magnetView: FloatingMagnetView) {
                        ClickStatUtil.stat("56-20-1")
                        val intent = Intent(
                            MyApplication.getMyApplication(),
                            ClawListActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        MyApplication.getMyApplication().startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
