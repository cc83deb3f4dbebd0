/*
 * Choice-dialog listener for ArticleClearActivity: the left button closes the activity half a
 * second later, posted through tvLoadingStop's handler; the other buttons do nothing, and every
 * handler returns false.
 */
package com.obvetro.client.activity

import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class ArticleClearActivityInitViewListener(
    private val activity: ArticleClearActivity,
) : OnChoiceDialogClickListener {

    override fun onLeftClick(content: String?): Boolean {
        activity.tvLoadingStop.postDelayed({
            activity.finish()
        }, 500)
        return false
    }

    override fun onRightClick(content: String?): Boolean {
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

}
