/*
 * Full-screen dialog that reports a mind map export in one of three states: loading, success or
 * failure. The caller shows it and switches panels with onLoading, onSuccess and onFail. Clicks on
 * the open and repeat buttons reach the caller through exportMindMapInterface. The view fields
 * resolve lazily, so the state methods need onCreate, run on the first show, to have set the
 * layout.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase

class ExportMindMapDialog(activityBase: ActivityBase) :
    Dialog(activityBase, R.style.comment_dialog) {

    private val llLoading by lazy { findViewById<LinearLayout>(R.id.ll_loading) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val llSuccess by lazy { findViewById<LinearLayout>(R.id.ll_success) }
    private val tvOpen by lazy { findViewById<TextView>(R.id.tv_open) }
    private val llFail by lazy { findViewById<LinearLayout>(R.id.ll_fail) }
    private val tvRepeat by lazy { findViewById<TextView>(R.id.tv_repeat) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close) }

    /**
     * Nullable. While it is unset, the open and repeat buttons do nothing.
     */
    var exportMindMapInterface: ExportMindMapInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initWindowParams()
    }


    /**
     * Each state method sets all three panels, so exactly one panel is visible whatever the
     * previous state was.
     */
    fun onSuccess() {
        llLoading.visibility = View.GONE
        llSuccess.visibility = View.VISIBLE
        llFail.visibility = View.GONE
        ivClose.visibility = View.VISIBLE
    }

    fun onFail() {
        llLoading.visibility = View.GONE
        llSuccess.visibility = View.GONE
        llFail.visibility = View.VISIBLE
        ivClose.visibility = View.VISIBLE
    }

    /**
     * Hides the close icon while loading, so only the loading panel and its contents stay visible.
     */
    fun onLoading() {
        llLoading.visibility = View.VISIBLE
        llSuccess.visibility = View.GONE
        llFail.visibility = View.GONE
        ivClose.visibility = View.GONE
    }

    private fun initView() {
        setContentView(R.layout.dialog_export_mind_map)

        // Uses cancel rather than dismiss so that any cancel listener set by the caller also runs
        // before the dialog closes.
        tvCancel.setOnClickListener {
            cancel()
        }

        tvOpen.setOnClickListener {
            exportMindMapInterface?.open()
        }

        tvRepeat.setOnClickListener {
            exportMindMapInterface?.repeat()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initWindowParams() {
        // The window exists once the dialog is created. The new attributes stretch it over the
        // whole screen and center its content.
        val window = window!!
        val wlp = window.attributes

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.attributes = wlp
    }

    interface ExportMindMapInterface {
        fun open()

        fun repeat()
    }
}
