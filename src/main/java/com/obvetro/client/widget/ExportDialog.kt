/*
 * A full-screen export dialog that switches among three panels, loading, success and failure,
 * using texts fixed by a Builder. Builder.build creates the dialog, and onCreate fills every text
 * from the Builder and hides views whose text is empty. The caller then drives the panels with
 * onLoading, onSuccess and onFail. It learns of the open and retry taps through exportListener.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase

/**
 *  导出思维导图 Dialog
 */
class ExportDialog private constructor(val activityBase: ActivityBase, val builder: Builder) :
    Dialog(activityBase, R.style.comment_dialog) {

    /**
     * Assign this before the user can tap open or retry; while it is null those taps do nothing.
     */
    var exportListener: ExportListener? = null

    /**
     * Holds every text the dialog shows; an empty successButtonText, errorButtonText, loadingTip
     * or cancelText hides the matching view.
     */
    class Builder(
        val title: String,
        val loadingText: String,
        val loadingTip: String,
        val successText: String,
        val successTip: String,
        val successButtonText: String,
        val errorText: String,
        val errorButtonText: String,
        val cancelText: String,
        val activityBase: ActivityBase
    ) {

        fun build(): ExportDialog {
            return ExportDialog(activityBase, this)
        }
    }

    /**
     * Inflated on first use without a parent, so the views below can be reached and changed even
     * before the dialog is shown.
     */
    private val contentView: View by lazy {
        layoutInflater.inflate(R.layout.dialog_export_mind_map, null)
    }
    private val llLoading: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_loading)
    }
    private val tvLoading: TextView by lazy {
        contentView.findViewById(R.id.tv_loading)
    }
    private val tvLoadingTip: TextView by lazy {
        contentView.findViewById(R.id.tv_loading_tip)
    }
    private val tvCancel: TextView by lazy {
        contentView.findViewById(R.id.tv_cancel)
    }
    private val llSuccess: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_success)
    }
    private val tvSuccessText: TextView by lazy {
        contentView.findViewById(R.id.tv_success_text)
    }
    private val tvSuccessTip: TextView by lazy {
        contentView.findViewById(R.id.tv_success_tip)
    }
    private val tvOpen: TextView by lazy {
        contentView.findViewById(R.id.tv_open)
    }
    private val llFail: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_fail)
    }
    private val tvErrorText: TextView by lazy {
        contentView.findViewById(R.id.tv_error_text)
    }
    private val tvRepeat: TextView by lazy {
        contentView.findViewById(R.id.tv_repeat)
    }
    private val tvTitle: TextView by lazy {
        contentView.findViewById(R.id.tv_title)
    }
    private val ivClose: ImageView by lazy {
        contentView.findViewById(R.id.iv_close)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initView writes the Builder texts each time onCreate runs, so a text set through the
        // setters before the dialog first shows is replaced.
        initView()
        initWindowParams()
    }

    /**
     * Shows the success panel and the close icon, keeping whichever success texts are currently
     * set.
     */
    fun onSuccess() {
        llLoading.visibility = View.GONE
        llSuccess.visibility = View.VISIBLE
        llFail.visibility = View.GONE
        ivClose.visibility = View.VISIBLE
    }

    /**
     * Works like onSuccess() but first replaces both success texts.
     */
    fun onSuccess(successText: String, successTip: String) {
        tvSuccessText.text = successText
        tvSuccessTip.text = successTip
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
     * Also hides the close icon, so while loading it offers no way out; the cancel text, if shown,
     * still does.
     */
    fun onLoading() {
        llLoading.visibility = View.VISIBLE
        llSuccess.visibility = View.GONE
        llFail.visibility = View.GONE
        ivClose.visibility = View.GONE
    }

    fun setSuccessText(successText: String) {
        tvSuccessText.text = successText
    }

    fun setSuccessTip(successTip: String) {
        tvSuccessTip.text = successTip
    }

    /**
     * Changes only the text; call onLoading to make the loading panel visible.
     */
    fun setLoadingText(loadingText: String) {
        tvLoading.text = loadingText
    }

    private fun initView() {
        setContentView(contentView)
        // cancel() also notifies any cancel listener before dismissing, while the close icon only
        // dismisses.
        tvCancel.setOnClickListener {
            cancel()
        }
        tvOpen.setOnClickListener {
            exportListener?.open()
        }
        tvRepeat.setOnClickListener {
            exportListener?.repeat()
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        tvTitle.text = builder.title
        tvLoading.text = builder.loadingText
        tvLoadingTip.text = builder.loadingTip
        tvSuccessText.text = builder.successText
        tvSuccessTip.text = builder.successTip
        tvErrorText.text = builder.errorText
        tvRepeat.text = builder.errorButtonText
        tvOpen.text = builder.successButtonText
        tvCancel.text = builder.cancelText
        // Empty button and tip texts hide their views; for example, an empty errorButtonText
        // leaves the failure panel with no retry.
        if (TextUtils.isEmpty(builder.successButtonText)) tvOpen.visibility =
            View.GONE
        if (TextUtils.isEmpty(builder.errorButtonText)) tvRepeat.visibility =
            View.GONE
        if (TextUtils.isEmpty(builder.loadingTip)) tvLoadingTip.visibility =
            View.GONE
        if (TextUtils.isEmpty(builder.cancelText)) tvCancel.visibility = View.GONE
    }

    /**
     * Stretches the dialog to fill the screen in both directions and centres it.
     */
    private fun initWindowParams() {
        window!!.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.CENTER)
            attributes = layoutParams
        }
    }

    /**
     * Receives taps on the success panel's open text and the failure panel's retry text.
     */
    interface ExportListener {
        fun open()
        fun repeat()
    }
}
