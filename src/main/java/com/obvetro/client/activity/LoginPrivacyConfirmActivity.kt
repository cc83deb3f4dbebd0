/*
 * Shows a full-screen, dialog-styled screen that asks the user to accept the user agreement and
 * privacy policy. The caller passes an optional ResultReceiver through launch. Tapping agree sends
 * RESULT_OK with a "confirm" flag to that receiver and then closes. The close icon or a tap on the
 * background closes the screen without sending anything. The two links open BrowserActivity, and
 * the "frompage" extra chooses which document it shows.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import kotlin.jvm.JvmStatic

class LoginPrivacyConfirmActivity : FragmentActivity() {

    companion object {
        private const val ARGS_RECEIVER = "receiver"

        @JvmStatic
        fun launch(activityBase: ActivityBase, resultReceiver: ResultReceiver?) {
            Intent(activityBase, LoginPrivacyConfirmActivity::class.java).apply {
                putExtra(ARGS_RECEIVER, resultReceiver)
            }.run {
                activityBase.startActivity(this)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before the layout is inflated so that the inflated views pick up this
        // style.
        setTheme(R.style.comment_dialog)
        val root = layoutInflater.inflate(R.layout.dialog_login_privacy, null)

        setContentView(root)

        // Makes the window fill the screen and centers it, then assigns the attributes back so the
        // window applies them.
        window.run {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.CENTER)
            attributes = params
        }

        // This is null when launch was given a null receiver, and agree then only closes the
        // screen.
        val resultReceiver = intent.getParcelableExtra<ResultReceiver?>(ARGS_RECEIVER)

        root.findViewById<View>(R.id.iv_close).setOnClickListener { finish() }

        // A tap on any part of the root that no child handles dismisses the screen with no result.
        root.setOnClickListener { finish() }

        root.findViewById<View>(R.id.tv_service).setOnClickListener {
            Intent().apply {
                setClass(this@LoginPrivacyConfirmActivity, BrowserActivity::class.java)
                putExtra("frompage", "useragreement")
                startActivity(this)
            }
        }

        root.findViewById<View>(R.id.tv_privacy).setOnClickListener {
            Intent().apply {
                setClass(this@LoginPrivacyConfirmActivity, BrowserActivity::class.java)
                putExtra("frompage", "privacypolicy")
                startActivity(this)
            }
        }

        root.findViewById<View>(R.id.tv_agree).setOnClickListener {
            if (resultReceiver != null) {
                val resultData = Bundle()
                resultData.putBoolean("confirm", true)
                resultReceiver.send(RESULT_OK, resultData)
            }
            finish()
        }

    }

}
