/*
 * Deprecated video screen that only supplies its layout and stat code to the binding base class,
 * with the view model doing the rest.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.VideoViewModel
import com.obvetro.client.databinding.ActivityArticleVideoBinding

@Deprecated(message = "增加滑动切换视频后，这个类已废弃，新版参考@VideoListActivity")
class VideoActivity : BaseBindingActivity<ActivityArticleVideoBinding, VideoViewModel>() {

    override fun getLayoutId(): Int {
        // Turns off the night-mode status bar update before the layout id is returned.
        setUpdateStatusBarByNightMode(false)
        return R.layout.activity_article_video
    }

    /**
     * Uses the same stat code as VideoListActivity, so both screens report as one page.
     */
    override fun getStatCode(): String {
        return "a40-p0"
    }

}
