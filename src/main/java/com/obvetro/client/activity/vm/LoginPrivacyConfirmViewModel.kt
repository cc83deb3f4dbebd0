/*
 * Backs a consent screen. privacyText is an agreement sentence with two clickable colored spans,
 * each opening BrowserActivity with a different frompage value. loadData reads a ResultReceiver
 * from the intent; confirm reports acceptance through it and finishes, while close only finishes.
 */
package com.obvetro.client.activity.vm

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.util.TextColorSpan
import java.util.HashMap

class LoginPrivacyConfirmViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The TextView needs a LinkMovementMethod for the clickable spans to react to taps.
     */
    val movementMethod = LinkMovementMethod()
    val privacyText = MutableLiveData<SpannableStringBuilder>().apply {
        value = "我已阅读并同意\n".let {
            SpannableStringBuilder(it)
        }.append(
            TextColorSpan.getTextSpan("《服务条款》", Color.parseColor("#11D16D")) {
                val bundle = Bundle()
                bundle.putString("frompage", "useragreement")
                val params: MutableMap<String, Any> = HashMap()
                params[ParameterField.BUNDLE] = bundle
                params[ParameterField.CLASS] = BrowserActivity::class.java
                uc.startActivityEvent?.setValue(params)
            }
        ).append(
            TextColorSpan.getTextSpan("《隐私政策》", Color.parseColor("#11D16D")) {
                val bundle = Bundle()
                bundle.putString("frompage", "privacypolicy")
                val params: MutableMap<String, Any> = HashMap()
                params[ParameterField.BUNDLE] = bundle
                params[ParameterField.CLASS] = BrowserActivity::class.java
                uc.startActivityEvent?.setValue(params)
            }
        )
    }

    private var resultReceiver: ResultReceiver? = null

    override fun loadData(refreshClick: Boolean) {
        super.loadData(refreshClick)
        // Null when the launching intent has no "receiver" extra; in that case confirm just
        // finishes.
        resultReceiver = intent.getParcelableExtra("receiver")
    }

    fun close(view: View){
        uc.finishEvent?.call()
    }

    fun confirm(view: View){
        resultReceiver?.run {
            val bundle = Bundle()
            bundle.putBoolean("confirm", true)
            // Sends RESULT_OK with confirm = true before finishing, so the caller learns of the
            // acceptance; close sends nothing.
            send(Activity.RESULT_OK, bundle)
        }
        uc.finishEvent?.call()
    }
}
