/*
 * Records a page stat, then builds and shows an article share dialog for the host activity. Each
 * share target passes its own code, 2 through 8, to the view model's checkShareArticle. A report
 * entry is added only when the current user ID differs from the article's saverUserID.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.widget.ArticleShareDialog
import com.obvetro.client.widget.api.DoByActivityListener

class ShareClickListener(private val bean: VideoContentBean, private val viewModel: VideoFragmentViewModel) : DoByActivityListener{
    override fun doByActivity(activityBase: ActivityBase) {
        // A new stat code is taken from the activity and sent with the a40-p1 page stat before the
        // dialog is built.
        val strSCCode = activityBase.nextStatCode
        StatManager.statPage("a40-p1", strSCCode)
        val builder = ArticleShareDialog.Builder(activityBase)
        builder.setMode(1)
        builder.registerShareToWeixin { viewModel.checkShareArticle(activityBase, 2) }
        builder.registerShareToWeixinCirlce { viewModel.checkShareArticle(activityBase, 3) }
        builder.registerShareToQQ { viewModel.checkShareArticle(activityBase, 4) }
        builder.registerShareToSina { viewModel.checkShareArticle(activityBase, 5) }
        builder.registerShareToQQZone { viewModel.checkShareArticle(activityBase, 6) }
        builder.registerShareToFriend { viewModel.checkShareArticle(activityBase, 7) }
        builder.registerCopy { viewModel.checkShareArticle(activityBase, 8) }
        if (SettingHelper.getUserID() != bean.articleInfo.saverUserID)
            builder.registerReport { viewModel.report() }
        builder.build().show()
    }
}
