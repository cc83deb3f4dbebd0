/*
 * A dialog for editing either the title (type 1) or the description (type 2) of a video article.
 * onCreate loads the layout, records a page statistic, wires the input and buttons, sizes the
 * window and fills the field from the bean. Each edit schedules a debounced counter refresh.
 * Commit checks the text and connectivity, then posts it on a pool thread and handles the JSON
 * reply on the UI thread. On success it updates the bean, broadcasts it on EventBus and closes one
 * second later.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * type picks the text being edited: 1 is the title, 2 is the description. For any other value
 * refreshUI fills nothing, while statCode and maxCount fall back to their non-title branches.
 */
class VideoTextEditDialog(val activityBase: ActivityBase, val videoContentBean: VideoContentBean, val type : Int, val parentCode : String) : Dialog(activityBase,R.style.pop_bottom_dialog) {

    /** 页面统计CODE*/
    val statCode: String
        get() = if (type == 1) {
           "a40-p3"
        } else {
           "a40-p4"
        }

    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tvCommit by lazy { findViewById<TextView>(R.id.tv_commit) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvCount by lazy { findViewById<TextView>(R.id.tv_count) }
    private val etInput by lazy { findViewById<EditText>(R.id.et_input) }
    private val layoutRelTishi by lazy { findViewById<RelativeLayout>(R.id.layout_rel_tishi) }
    private val txtTishi by lazy { findViewById<TextView>(R.id.txt_tishi) }
    /**
     * This limit is compared against StringUtil.getLength in both the counter and onSaveClick, so
     * the two checks always agree.
     */
    private val maxCount = if(type == 1) 100 else 1000
    /**
     * This handler only carries the delayed hide of the message, so clearing all of its callbacks
     * in showTishi cannot cancel anything else.
     */
    private val handlerTishi = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_text_edit)
        StatManager.statPage(statCode, parentCode)

        initView()
        // The window is sized after setContentView so it applies to the inflated dialog.
        initWindowParams()
        // refreshUI runs after initView has added the TextWatcher, so its setText schedules the
        // first counter update and the count shows on open.
        refreshUI()
    }

    override fun dismiss() {
        // Both cancel and the delayed dismiss after a successful save go through here, so the
        // keyboard is hidden in every path that closes the dialog.
        CommClass.hindInput(true,activityBase,etInput)
        super.dismiss()
    }

    private fun refreshUI() {
        if (type == 1) {
            tvTitle.text = "标题"
            etInput.hint = "请输入标题..."
            etInput.setText(videoContentBean.articleInfo.articleTitle)
        } else if (type == 2) {
            tvTitle.text = "描述"
            etInput.hint = "请输入描述..."
            etInput.setText(videoContentBean.articleInfo.abstractStr)
        }
        etInput.setSelection(etInput.text.length)
    }

    private fun initView() {
        etInput.requestFocus()
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Removing the pending runnable first debounces typing. Three keystrokes 50 ms
                // apart trigger only one count, 100 ms after the last one.
                tvCount.removeCallbacks(countTextRunnable)
                tvCount.postDelayed(countTextRunnable, 100)
            }
        })
        tvCancel.setOnClickListener {  dismiss() }
        tvCommit.setOnClickListener { onSaveClick() }
    }

    /**
     * For example, 120 characters of title text gives "120/100" with the number in the warning
     * color and commit dimmed. The alpha only changes how the button looks; it still takes clicks,
     * and onSaveClick checks the text again.
     */
    private val countTextRunnable = Runnable {
        try {
            val count = StringUtil.getLength(etInput.text.toString()).toInt()
            if (count > maxCount) {
                tvCount.text = TextColorSpan.getTextSpan(count.toString(), -0xb1bc,null)
                tvCommit.alpha = 0.5f
            } else {
                tvCount.text = count.toString()
                if (count == 0) {
                    tvCommit.alpha = 0.5f
                } else {
                    tvCommit.alpha = 1f
                }
            }
            tvCount.append("/$maxCount")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSaveClick() {
        val inputStr = etInput.text.toString()

        // Trimming rejects text made only of whitespace, but the untrimmed text is what gets
        // posted.
        if (inputStr.trim().isEmpty()) {
            when (type) {
                1 -> showTishi("标题不能为空")
                2 -> showTishi("描述不能为空")
            }
            return
        }

        if (StringUtil.getLength(inputStr) > maxCount) {
            when (type) {
                1 -> showTishi("标题最多输入${maxCount}个字")
                2 -> showTishi("描述最多输入${maxCount}个字")
            }
            return
        }

        // This connectivity check runs on the UI thread before a pool thread is used.
        if(!NetworkManager.isConnection()){
            showTishi("当前网络异常，请稍后重试")
            return
        }

        MyApplication.executeInThreadPool {
            try{
                // type goes in the query string, while the edited text travels URL-encoded in the
                // POST body.
                val url = "/Ajax/article.ashx?${CommClass.urlparam}&op=editvideoarttitle&articleid=${videoContentBean.articleInfo.articleID}&type=$type"
                val requestResult = OkhttpManager.request(OkhttpParam
                    .Builder(url)
                    .postParams("editinfo=${Uri.encode(inputStr)}")
                    .postUserCode(true)
                    .build())

                // An empty body or the literal "-2000" is treated as a network failure.
                if(TextUtils.isEmpty(requestResult) || requestResult == "-2000"){
                    activityBase.runOnUiThread{
                        showTishi("当前网络异常，请稍后重试")
                    }
                    return@executeInThreadPool
                }

                // Non-JSON text makes this constructor throw, which the catch below reports as a
                // network error.
                val resultObject = JSONObject(requestResult)

                activityBase.runOnUiThread {
                    // A status other than 1, -100 or 10001 shows no message, and the dialog stays
                    // open.
                    when (resultObject.optInt("status")) {
                        1 -> {
                            showTishi("修改成功")
                            when (type) {
                                // The setters decode, so the bean holds the plain text that was
                                // posted (URL-encoded) before it is broadcast with the event.
                                1 -> videoContentBean.articleInfo.articleTitle = Uri.encode(inputStr)
                                2 -> videoContentBean.articleInfo.abstractStr = Uri.encode(inputStr)
                            }
                            EventBus.getDefault().post(EventModel(125,videoContentBean))
                            // The one-second delay leaves the success message visible before the
                            // dialog closes.
                            etInput.postDelayed({ dismiss() }, 1000)
                        }
                        -100 -> showTishi("当前网络异常，请稍后重试")
                        10001 -> {
                            // The server's message comes URL-encoded and is decoded before it is
                            // shown.
                            val errMsg = Uri.decode(resultObject.optString("message"))
                            showTishi(errMsg)
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                activityBase.runOnUiThread {
                    showTishi("当前网络异常，请稍后重试")
                }
            }
        }
    }

    private fun initWindowParams() {
        // The window exists once the dialog is created; checkNotNull throws if it does not.
        val window = checkNotNull(this.window)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        // The keyboard opens with the dialog, matching the requestFocus in initView.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window.attributes = layoutParams
    }

    private fun showTishi(tishi: String) {
        // Clearing the pending hide gives each new message its full 2 seconds.
        handlerTishi.removeCallbacksAndMessages(null)
        txtTishi.text = tishi
        txtTishi.visibility = View.VISIBLE
        layoutRelTishi.visibility = View.VISIBLE
        handlerTishi.postDelayed({
            txtTishi.visibility = View.GONE
            layoutRelTishi.visibility = View.GONE
        }, 2000)
    }
}
