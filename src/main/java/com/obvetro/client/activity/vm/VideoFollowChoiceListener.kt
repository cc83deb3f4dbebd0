package com.obvetro.client.activity.vm

import com.obvetro.client.widget.api.OnChoiceDialogClickListener

class VideoFollowChoiceListener(val model:VideoViewModel): OnChoiceDialogClickListener {
    override fun onRightClick(value: String?): Boolean {
        // Only the right button acts, calling dealFollow(false). The other buttons just return
        // false.
        model.dealFollow(false)
        return false
    }

    override fun onCentreClick(): Boolean {
        return false
    }

    override fun onLeftClick(value: String?): Boolean {
        return false
    }

}
