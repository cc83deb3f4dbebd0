/*
 * Click handler for a choice dialog in FindPasswordActivity. Only the right button does anything:
 * it opens VipServiceDialog in its find-password mode through the activity's activity reference.
 * All three handlers return false.
 */
package com.obvetro.client.activity

import com.obvetro.client.widget.VipServiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class FindPasswordChoiceListener(private val activity:FindPasswordActivity) : OnChoiceDialogClickListener {
    override fun onRightClick(content: String?): Boolean {
        VipServiceDialog(activity.activity, VipServiceDialog.FROM.FIND_PASSWORD).show()
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

    override fun onLeftClick(content: String?): Boolean {
        return false
    }
}
