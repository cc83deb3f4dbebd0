/*
 * Choice-dialog listener where only the centre button acts: if the dialog's checkbox is ticked, it
 * writes "1" under the given key through SettingHelper. The left and right buttons do nothing, and
 * every handler returns false.
 */
package com.obvetro.client.activity

import com.obvetro.client.util.SettingHelper
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class ArticleClearActivityShowDataListener(
    private val choiceDialog: ChoiceDialog,
    private val key: String,
) : OnChoiceDialogClickListener {

    override fun onLeftClick(content: String): Boolean {
        return false
    }

    override fun onRightClick(content: String): Boolean {
        return false
    }

    override fun onCentreClick(): Boolean {
        if (choiceDialog.isCheckBoxSelected) {
            SettingHelper.getInstance().WriteItem(key, "1")
        }
        return false
    }

}
