package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.widget.VideoEditDialog
import com.obvetro.client.widget.api.DoByActivityListener

class VideoEditDialogListener(val bean:VideoContentBean,val model :VideoViewModel) :DoByActivityListener{
    override fun doByActivity(activityBase: ActivityBase) {
        // The interval is deleted only when the dialog's delete is confirmed, not when the dialog
        // opens.
        VideoEditDialog(activityBase,bean).setOnDeleteConfirm {
            model.deleteInterval()
        }.show()
    }

}
