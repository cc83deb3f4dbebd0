package com.obvetro.client.activity.vm

import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class VideoDeleteChoiceListener(val model:VideoViewModel): OnChoiceDialogClickListener {
    override fun onRightClick(value: String?): Boolean {
        // Only the right button deletes the interval. The left and centre buttons do nothing.
        model.deleteInterval()
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

    override fun onLeftClick(value: String?): Boolean {
        return false
    }
}
