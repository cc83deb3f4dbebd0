/*
 * Shows a full-screen dialog that loads url into a WebView and reports the user's choice to
 * downloadConfirmCallBack. The close icon reports onCancel and the confirm text reports onConfirm,
 * each after dismissing the dialog.
 */
package com.obvetro.client.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.obvetro.client.R
import com.qq.e.comm.compliance.DownloadConfirmCallBack

class CustomGDTDownloadDialog(
    val activity: Activity,
    val url: String,
    val downloadConfirmCallBack: DownloadConfirmCallBack
) : Dialog(activity, R.style.pop_bottom_dialog) {

    /**
     * Resolved on first use from the layout set in onCreate, so these views must not be read
     * before onCreate runs.
     */
    private val ivClose: ImageView by lazy {
        findViewById(R.id.iv_close)
    }
    private val wvContent: WebView by lazy {
        findViewById(R.id.wv_content)
    }
    private val tvConfirm: TextView by lazy {
        findViewById(R.id.tv_confirm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gdt_download)
        window!!.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.CENTER)
            attributes = layoutParams
        }
        // The dialog is dismissed before the callback runs, so it is already closed even if the
        // callback throws.
        ivClose.setOnClickListener {
            dismiss()
            downloadConfirmCallBack.onCancel()
        }
        tvConfirm.setOnClickListener {
            dismiss()
            downloadConfirmCallBack.onConfirm()
        }
        wvContent.loadUrl(url)
    }
}
