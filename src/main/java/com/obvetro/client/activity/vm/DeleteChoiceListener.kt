/*
 * Connects a choice dialog to the video view model. Only the right button calls deleteInterval,
 * and all three buttons return false.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class DeleteChoiceListener(private val viewModel: VideoFragmentViewModel): OnChoiceDialogClickListener {
    override fun onRightClick(content: String?): Boolean {
        viewModel.deleteInterval()
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

    override fun onLeftClick(content: String?): Boolean {
        return false
    }
}
