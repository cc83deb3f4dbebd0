/*
 * Opens the share sheet for a video article. It first records a page stat, then registers one
 * callback for each share target. Each callback passes a fixed channel code to
 * VideoViewModel.checkShareArticle. A report entry is added when the article belongs to someone
 * else, and then the sheet is shown.
 */
package com.obvetro.client.activity.vm

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.widget.ArticleShareDialog
import com.obvetro.client.widget.api.DoByActivityListener

class ShareListener(val bean:VideoContentBean,val model:VideoViewModel) :DoByActivityListener{
    override fun doByActivity(activityBase: ActivityBase) {
        val nextStatCode = activityBase.nextStatCode
        // The stat is recorded when the sheet opens, whether or not a target is chosen later.
        StatManager.statPage("a40-p1", nextStatCode)
        val builder = ArticleShareDialog.Builder(activityBase)
        builder.setMode(1)
        // Each target has its own code: Weixin 2, Weixin circle 3, QQ 4, Sina 5, QQ Zone 6, friend
        // 7 and copy 8.
        builder.registerShareToWeixin {
            model.checkShareArticle(activityBase,2)
        }
        builder.registerShareToWeixinCirlce{
            model.checkShareArticle(activityBase,3)
        }
        builder.registerShareToQQ{
            model.checkShareArticle(activityBase,4)
        }
        builder.registerShareToSina{
            model.checkShareArticle(activityBase,5)
        }
        builder.registerShareToQQZone{
            model.checkShareArticle(activityBase,6)
        }
        builder.registerShareToFriend{
            model.checkShareArticle(activityBase,7)
        }
        builder.registerCopy{
            model.checkShareArticle(activityBase,8)
        }
        // users cannot report their own article
        if (SettingHelper.getUserID()!= bean.articleInfo.saverUserID)
            builder.registerReport{
                model.report()
            }
        // The dialog is built only after every registration, so the report entry appears only when
        // it was registered above.
        builder.build().show()
    }
}
