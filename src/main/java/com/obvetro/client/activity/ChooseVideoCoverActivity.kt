/*
 * Supplies the choose-video-cover layout to BaseBindingActivity, typed with its binding class and
 * ChooseVideoCoverViewModel; the companion exposes a fixed REQUEST_CODE of 1234.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.ChooseVideoCoverViewModel
import com.obvetro.client.databinding.ActivityChooseVideoCoverBinding

class ChooseVideoCoverActivity : BaseBindingActivity<ActivityChooseVideoCoverBinding, ChooseVideoCoverViewModel>() {

    companion object {
        val REQUEST_CODE = 1234
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_video_cover
    }
}
