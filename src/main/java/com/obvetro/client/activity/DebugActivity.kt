/*
 * A debug screen with a database viewer entry and a log-upload switch. The switch state is kept in
 * the "debugLogUpload" setting: any non-empty value means on, and an empty value means off. Each
 * click on the row flips the stored value, and refreshLogSwitch then redraws the icon from that
 * setting.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.SettingHelper

class DebugActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        refreshLogSwitch()
    }

    private fun initView() {
        // The layout is set here, before any of the findViewById calls below.
        setContentView(R.layout.layout_debug)
        findViewById<RelativeLayout>(R.id.rlDb).setOnClickListener {
            startActivity(ShowDatabasesActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rlLog).setOnClickListener {
            if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("debugLogUpload"))) {
                // When the switch turns on, it stores the current time in milliseconds; the code
                // here only tests that the value is non-empty.
                SettingHelper.getInstance()
                    .WriteItem("debugLogUpload", System.currentTimeMillis().toString())
            } else {
                SettingHelper.getInstance().WriteItem("debugLogUpload", "")
            }
            refreshLogSwitch()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
        setResourceByIsNightMode("0")
    }

    private fun refreshLogSwitch() {
        // The icon is selected exactly when the setting is non-empty.
        findViewById<ImageView>(R.id.ivLogSwitch).isSelected =
            !TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("debugLogUpload"))
    }
}
