/*
 * Fragment that binds the fragment_article_video layout to a VideoFragmentViewModel through the
 * binding base class and adds nothing of its own.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.R
import com.obvetro.client.activity.vm.VideoFragmentViewModel
import com.obvetro.client.databinding.FragmentArticleVideoBinding

class VideoFragment : BaseBindingFragment<FragmentArticleVideoBinding, VideoFragmentViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_article_video
    }

}
