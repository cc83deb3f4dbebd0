package com.obvetro.client.activity

import android.text.Editable
import android.text.TextWatcher

/**
 * Counts the typed close-account reason and enables "next" only for 1..MAX_TEXT_COUNT characters.
 */
class ReasonTextWatcher(private val activity: CloseAccountActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val length = s?.length ?: 0
        activity.tvReasonTextCount.text = "$length/${activity.MAX_TEXT_COUNT}"
        activity.tvReasonNext.alpha = if (length > activity.MAX_TEXT_COUNT || length == 0) 0.5f else 1f
    }
}
