/*
 * Binds each OCRResultModel to a preview row by loading its local image file into a ScanImageView.
 * The view shows the scanning state only for status 2.
 */
package com.obvetro.client.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.OCRResultModel
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.widget.ScanImageView
import com.nostra13.universalimageloader.core.ImageLoader

class OCRPreviewListAdapter(val activityBase: ActivityBase, val imageList: ArrayList<OCRResultModel>) : BaseQuickAdapter<OCRResultModel, BaseViewHolder>(R.layout.item_ocr_preview_list, imageList) {
    override fun convert(helper: BaseViewHolder, item: OCRResultModel) {
        val image = helper.getView<ScanImageView>(R.id.iv_image)

        ImageLoader.getInstance().displayImage("file://" + item.imagePath, image, ImageUtil.transparentOptions)
        // This is set on every bind, so a recycled view that was scanning is reset when the new
        // item's status is not 2.
        image.setScan(item.status == 2)
    }
}
