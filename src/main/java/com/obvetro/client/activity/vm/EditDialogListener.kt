/*
 * When run against the host activity, opens a VideoEditDialog for the given bean and wires its
 * delete confirmation to the view model's deleteInterval.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.widget.VideoEditDialog
import com.obvetro.client.widget.api.DoByActivityListener

class EditDialogListener(private val bean: VideoContentBean, private val viewModel: VideoFragmentViewModel): DoByActivityListener {
    override fun doByActivity(activityBase: ActivityBase) {
        VideoEditDialog(activityBase, bean).setOnDeleteConfirm { viewModel.deleteInterval() }
            .show()
    }
}
