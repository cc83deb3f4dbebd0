/*
 * Video upload screen that supplies its layout and stat code to the binding base class and applies
 * the current night-mode styling once its views exist.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.VideoUploadViewModel
import com.obvetro.client.databinding.ActivityVideoUploadBinding

class VideoUploadActivity : BaseBindingActivity<ActivityVideoUploadBinding, VideoUploadViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_video_upload

    override fun getStatCode(): String = "a43-p0"

    override fun onViewCreated() {
        super.onViewCreated()
        // This runs after super.onViewCreated, so the styling is applied once the base class has
        // set up the views.
        setResourceByIsNightMode(IsNightMode)
    }
}
