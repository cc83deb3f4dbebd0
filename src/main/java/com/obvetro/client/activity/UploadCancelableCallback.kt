package com.obvetro.client.activity

import com.obvetro.client.model.ImgContent
import org.xutils.common.Callback

/**
 * Result of one verification image upload: success takes the server's image path and counts it,
 * failure marks the image failed (status 1) for a retry.
 */
class UploadCancelableCallback(private val item: ImgContent, private val activity: VerifyPersonalActivity) : Callback.CommonCallback<String> {
    override fun onSuccess(result: String) {
        try {
            item.imgpath = ImgContent(result).imgpath
            item.uploadStatus = 0
            activity.uploadingImageList.remove(item)
            activity.uploadedImageCount++
        } catch (e: Exception) {
            e.printStackTrace()
            item.uploadStatus = 1
        }
        activity.imageAdapter.notifyDataSetChanged()
        activity.checkApply()
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        item.uploadStatus = 1
        activity.imageAdapter.notifyDataSetChanged()
        activity.ShowTiShi("图片上传失败")
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {
        item.cancelable = null
    }
}
