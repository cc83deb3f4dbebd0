/*
 * Shows a full-screen dialog that takes an email address and asks the server to send the article
 * with articleId to it. The views are looked up lazily from a layout inflated at construction.
 * Before any request, submit checks the input, the network and VIP state in that order. The
 * request runs on a cached thread pool, and the result is handled back in the activity's lifecycle
 * scope. After a successful send, the address is saved under a per-user key and filled in again
 * the next time the dialog is built.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.BuyVipDialog
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class DownloadArticleToEmailDialog(val activityBase: ActivityBase, val articleId: String) :
    Dialog(activityBase, R.style.pop_bottom_dialog) {
    private val contentView: View =
        activityBase.layoutInflater.inflate(R.layout.dialog_download_article, null)
    private val clReady: ConstraintLayout by lazy {
        contentView.findViewById(R.id.cl_ready)
    }
    private val llInput: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_input)
    }
    private val etInput: EditText by lazy {
        contentView.findViewById(R.id.et_input)
    }
    private val tvLast: TextView by lazy {
        contentView.findViewById(R.id.tv_last)
    }
    private val tvTip: TextView by lazy {
        contentView.findViewById(R.id.tv_tip)
    }
    private val tvSubmit: TextView by lazy {
        contentView.findViewById(R.id.tv_submit)
    }
    private val llSuccess: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_success)
    }
    private val tvEmail: TextView by lazy {
        contentView.findViewById(R.id.tv_email)
    }
    private val tvClose: TextView by lazy {
        contentView.findViewById(R.id.tv_close)
    }
    private val ivClose: AppCompatImageView by lazy {
        contentView.findViewById(R.id.iv_close)
    }


    /**
     * The key includes the user ID, so each user keeps their own last address.
     */
    private val localKey = "articleDownloadEmail_" + SettingHelper.getUserID()
    /**
     * Read once at construction, so saving a new address on success does not change this value for
     * the same dialog instance.
     */
    private val lastEmail = SettingHelper.getInstance().ReadItem(localKey)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // The window is sized to MATCH_PARENT in both directions and centred, so the inflated
        // layout controls where its content appears.
        val window = window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.attributes = params
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any edit hides the validation tip, and tvLast is shown only while the text equals a
            // non-empty saved address.
            override fun afterTextChanged(s: Editable?) {
                val input = etInput.text.toString()
                if (!TextUtils.isEmpty(lastEmail) && input == lastEmail) {
                    tvLast.visibility = View.VISIBLE
                } else {
                    tvLast.visibility = View.GONE
                }
                tvTip.visibility = View.GONE
            }

        })

        // This runs after the watcher is registered, so filling in the saved address triggers
        // afterTextChanged and shows tvLast at once.
        if (!TextUtils.isEmpty(lastEmail)) {
            etInput.setText(lastEmail)
        }

        tvSubmit.setOnClickListener {
            submit()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
        tvClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Both close buttons go through this override, so CommClass.hindInput is called on every
     * dismiss before the dialog closes.
     */
    override fun dismiss() {
        CommClass.hindInput(true, activityBase, etInput)
        super.dismiss()
    }

    private fun submit() {
        val input = etInput.text.toString()
        // Input made only of spaces counts as empty, but isEmailOK is given the untrimmed text.
        if (TextUtils.isEmpty(input.trim())) {
            tvTip.text = "请输入邮箱"
            tvTip.visibility = View.VISIBLE
            return
        }
        if (!StringUtil.isEmailOK(input)) {
            tvTip.text = "邮箱格式错误"
            tvTip.visibility = View.VISIBLE
            return
        }

        CommClass.hindInput(true, activityBase, etInput)
        if (!NetworkManager.isConnection()) {
            activityBase.showToast("当前网络异常，请稍后重试")
            return
        }

        // Non-VIP users get BuyVipDialog and a toast, and no request is sent.
        if (!CommClass.isVip()) {
            BuyVipDialog(
                activityBase,
                280,
                ChannelInfoModel("a2-7", articleId, "")
            ).show()
            activityBase.showToast("请获取VIP后重试")
            return
        }
        // launchWhenCreated runs the block only while the activity is at least CREATED, and
        // suspends it otherwise.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val dispatcher =
                    MyApplication.getCachedThreadPool().asCoroutineDispatcher()
                // The blocking request runs on the cached pool, and execution returns to the
                // scope's dispatcher to update the views.
                val defered = withContext(dispatcher) {
                    OkhttpParam.Builder("/ajax/article.ashx?" + CommClass.urlparam)
                        .appendParam("op", "sendartbymail")
                        .appendParam("aid", articleId)
                        .appendParam("email", Uri.encode(input))
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                // A null response is handled the same way as status -100, with the network toast.
                if (defered != null) {
                    val status = defered.optInt("status")
                    // Statuses other than -100, -1, 1 and 10001 produce no visible change.
                    when (status) {
                        -100 -> {
                            activityBase.showToast("当前网络异常，请稍后重试")
                        }
                        //邮箱格式有误
                        -1 -> {
                            tvTip.text = "邮箱格式错误"
                            tvTip.visibility = View.VISIBLE
                        }
                        //发送成功
                        1 -> {
                            //保存邮箱
                            SettingHelper.getInstance().WriteItem(localKey, input)

                            clReady.visibility = View.GONE
                            llSuccess.visibility = View.VISIBLE
                            tvEmail.text = input
                        }
                        10001 -> {
                            // The server message is URI-decoded before it is shown.
                            activityBase.showToast(Uri.decode(defered.optString("message")))
                        }
                    }
                } else {
                    activityBase.showToast("当前网络异常，请稍后重试")
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }

        }
    }
}
