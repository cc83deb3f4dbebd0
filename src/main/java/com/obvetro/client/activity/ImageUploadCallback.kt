package com.obvetro.client.activity

import com.obvetro.client.model.ImgContent
import org.xutils.common.Callback

/**
 * Result of one invoice image upload: success takes the server's image (id and path) and leaves
 * the uploading list, failure marks the image failed (status 1) for a retry.
 */
class ImageUploadCallback(private val content: ImgContent, private val activity: SendInvoiceActivity) : Callback.CommonCallback<String> {
    override fun onSuccess(result: String) {
        try {
            val uploaded = ImgContent(result)
            content.id = uploaded.id
            content.imgpath = uploaded.imgpath
            content.uploadStatus = 0
            activity.uploadingImageList.remove(content)
        } catch (e: Exception) {
            e.printStackTrace()
            content.uploadStatus = 1
        }
        activity.imageAdapter.notifyDataSetChanged()
        activity.checkSubmit()
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        content.uploadStatus = 1
        activity.imageAdapter.notifyDataSetChanged()
        activity.ShowTiShi("图片上传失败")
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {
        content.cancelable = null
    }
}
