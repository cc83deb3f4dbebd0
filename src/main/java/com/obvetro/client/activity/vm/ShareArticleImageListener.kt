/*
 * Starts an article share once an image load completes. If a bitmap arrived, shareToMiniApps is 1
 * and the target is WeChat, it shares a WeChat mini program with that bitmap. Otherwise it does a
 * normal article share with the disk-cached image path. The start, failure and cancel callbacks
 * are empty, so a failed load starts no share.
 */
package com.obvetro.client.activity.vm

import android.graphics.Bitmap
import android.view.View

import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.UmShareUtil
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareArticleImageListener(private val shareToMiniApps: Int, private val shareMedia: SHARE_MEDIA?, private val activityBase: ActivityBase, private val strArtShareUrl: String,
                                private val miniAppsId:String?, private val miniAppPath:String?,
                                private val miniAppTitle:String?, private val miniAppDesc:String?,
                                private val viewModel: VideoFragmentViewModel):
    ImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        try {
            //自定义分享图标---并且有图片加载完成
            var file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            var strTitleImagePath:String? = null
            if (null != file && file.exists() ){
                strTitleImagePath = file.absolutePath
            }

            if (loadedImage != null && shareToMiniApps == 1
                && shareMedia==SHARE_MEDIA.WEIXIN
            ) {
                val shareUtil = UmShareUtil(activityBase)
                shareUtil.shareToWxMini(
                    strArtShareUrl,miniAppsId,miniAppPath ,
                    miniAppTitle,miniAppDesc,loadedImage
                )
            } else {
                // The title is the article title. The text wraps that title in 《》 and appends the
                // share URL. The !! reads throw if the view model has no bean or article info, and
                // the catch below swallows that.
                UmShareUtil(activityBase)
                    .shareArtDistribute(
                        viewModel.videoContentBean!!.articleInfo!!.articleTitle,
                        "《${viewModel.videoContentBean!!.articleInfo!!.articleTitle}》${strArtShareUrl}",
                        strArtShareUrl,
                        strTitleImagePath,
                        shareMedia
                    )
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }


    }

    override fun onLoadingCancelled(imageUri: String, view: View) {
    }
}
