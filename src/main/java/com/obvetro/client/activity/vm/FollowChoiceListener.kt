/*
 * Connects a choice dialog to the view model. The right button calls dealFollow(false), the other
 * buttons do nothing, and all three return false.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class FollowChoiceListener(private val viewModel: VideoFragmentViewModel): OnChoiceDialogClickListener {
    override fun onRightClick(content: String?): Boolean {
        viewModel.dealFollow(false)
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

    override fun onLeftClick(content: String?): Boolean {
        return false
    }
}
