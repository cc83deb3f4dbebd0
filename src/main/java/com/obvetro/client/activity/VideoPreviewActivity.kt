/*
 * Video preview screen that only supplies its layout to the binding base class, leaving the
 * behaviour to its view model.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.VideoPreviewViewModel
import com.obvetro.client.databinding.ActivityVideoPreviewBinding

class VideoPreviewActivity : BaseBindingActivity<ActivityVideoPreviewBinding, VideoPreviewViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_preview
    }

}
