/*
 * Shows a help card inside rootView only during the first 30 days after install, and only until
 * the user dismisses it. check() runs the gating tests, picks a random title, sets the click
 * handlers and applies colors through run(). It then registers with the activity's night-mode
 * runnables, EventBus and the lifecycle, and only after that adds the card. release() undoes all
 * of these registrations and is reached either by the dismiss click or by ON_DESTROY.
 */
package com.obvetro.client.util

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obvetro.client.R
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckShowHelpUtil(
    val activityBase: ActivityBase,
    val lifecycleOwner: LifecycleOwner,
    val rootView: ViewGroup
) : Runnable, LifecycleEventObserver {

    /**
     * The inflation happens lazily on first access, so a check() that returns early never inflates
     * the layout or looks up any of the child views below.
     */
    private val contentView: View by lazy {
        activityBase.layoutInflater.inflate(R.layout.frame_library_help, null)
    }

    private val cvHelp: CardView by lazy {
        contentView.findViewById(R.id.cv_help)
    }

    private val ivHelpIcon: ImageView by lazy {
        contentView.findViewById(R.id.iv_help_icon)
    }

    private val tvHelpTitle: TextView by lazy {
        contentView.findViewById(R.id.tv_help_title)
    }

    private val tvHelpDesc: TextView by lazy {
        contentView.findViewById(R.id.tv_help_desc)
    }

    private val tvHelpDismiss: TextView by lazy {
        contentView.findViewById(R.id.tv_help_dismiss)
    }

    private val titleArray = arrayOf("点击查看 如何收藏微信文章", "点击查看 如何把PDF上传保存", "点击查看 如何获得原创奖励")
    private var show = false

    fun check() {
        val settingHelper = SettingHelper.getInstance()
        val dismissed = settingHelper.ReadItem("libraryHelpTipDismissNew")
        // Once the dismiss flag holds any non-empty value, every later call returns here and the
        // card never appears again.
        if (!TextUtils.isEmpty(dismissed)) return

        val firstInstallTimeStr = settingHelper.ReadItem("firstInstallTime")
        // With no recorded install time the age cannot be judged, so no card is shown.
        if (TextUtils.isEmpty(firstInstallTimeStr)) return

        // The tip is only offered within 30 days after the first install
        val now = System.currentTimeMillis()
        // The stored value must be a millisecond timestamp; a non-numeric string makes toLong
        // throw here.
        val firstInstallTime = firstInstallTimeStr.toLong()
        // The window is 30 × 86,400,000 = 2,592,000,000 ms; if the app was installed at T and this
        // runs at T+31 days, the flag is written so later checks stop at the first test.
        if (now > firstInstallTime + 30L * 24 * 60 * 60 * 1000) {
            settingHelper.WriteItem("libraryHelpTipDismissNew", "1")
            return
        }

        show = true
        // Because nextInt(3) yields 0 to 2, any of the three titles can be chosen on each check.
        val n = Random().nextInt(titleArray.size)
        tvHelpTitle.text = titleArray[n]


        tvHelpDismiss.setOnClickListener {
            StatManager.statClick("a1-p1-b17")
            settingHelper.WriteItem("libraryHelpTipDismissNew", "1")
            // Dismissal both persists the flag and tears down the view and all registrations at
            // once.
            release()
        }

        cvHelp.setOnClickListener {
            StatManager.statClick("a1-p1-b16")
            val intent = Intent().apply {
                setClass(activityBase, BrowserActivity::class.java)
                putExtra("frompage","mine")
            }
            activityBase.startActivity(intent)
        }

        // run() is called once directly so the card starts in the current mode, and the
        // registration here is reversed in release().
        activityBase.registerNightModeRunnable(this)
        run()

        EventBus.getDefault().register(this)
        // The lifecycle observer ensures ON_DESTROY leads to release() if the card was never
        // dismissed.
        lifecycleOwner.lifecycle.addObserver(this)
        rootView.addView(contentView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventModel: EventModel<Boolean>) {
        // Only events with code 7 and a non-null payload matter; true hides the card as GONE, so
        // it takes no layout space, and false shows it again.
        if (eventModel.eventCode == 7 && eventModel.data != null) {
            if (eventModel.data) {
                contentView.visibility = View.GONE
            } else {
                contentView.visibility = View.VISIBLE
            }
        }
    }

    override fun run() {
        if (activityBase.IsNightMode == "0") {
            cvHelp.setCardBackgroundColor(0xfff8f8f8.toInt())
            ivHelpIcon.setImageResource(R.drawable.ic_library_help_tip)
            tvHelpTitle.setTextColor(0xff262626.toInt())
            tvHelpDesc.setTextColor(0xff8c8c8c.toInt())
            tvHelpDismiss.setTextColor(0xff595959.toInt())
        } else {
            cvHelp.setCardBackgroundColor(0xff292a2f.toInt())
            ivHelpIcon.setImageResource(R.drawable.ic_library_help_tip_1)
            tvHelpTitle.setTextColor(0xffa6abb3.toInt())
            tvHelpDesc.setTextColor(0xff6f747b.toInt())
            tvHelpDismiss.setTextColor(0xff6f747b.toInt())
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    /**
     * This removes the view and the observer, unregisters from EventBus only if currently
     * registered, and drops the night-mode runnable.
     */
    private fun release() {
        rootView.removeView(contentView)
        lifecycleOwner.lifecycle.removeObserver(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        activityBase.unregisterNightModeRunnable(this)
    }
}
