/*
 * Shows OCRResultModel items as square image cells in a three-column grid, and lets the user
 * reorder them by long-press drag. convert sizes each cell, loads its local image, and switches
 * the overlays on or off based on status and hideDelete. The adapter's data is the same imageList,
 * so onItemMove reorders it in place.
 */
package com.obvetro.client.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.OCRResultModel
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.widget.ScanView
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener
import com.nostra13.universalimageloader.core.ImageLoader

class OCRImageListAdapter(val activityBase: ActivityBase, val imageList: ArrayList<OCRResultModel>) : BaseQuickAdapter<OCRResultModel, OCRImageListAdapter.ViewHolder>(R.layout.item_ocr_image_list, imageList), OnItemMoveListener {
    // square cell size for three columns
    private val wh = (activityBase.resources.displayMetrics.widthPixels - DensityUtil.dip2px(activityBase, 36f)) / 3
    /**
     * Read only in convert, so cells that are already shown change only after they are rebound
     * through a notify call.
     */
    var hideDelete = false

    override fun convert(helper: ViewHolder, item: OCRResultModel) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val svScan = helper.getView<ScanView>(R.id.sv_scan)
        val status = helper.getView<TextView>(R.id.tv_status)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)

        ImageLoader.getInstance().displayImage("file://" + item.imagePath, ivImage, ImageUtil.transparentOptions)
        // The width and height both equal wh. For example, on a 1080px-wide screen where 36dp
        // converts to 108px, each cell is (1080-108)/3 = 324px square.
        val lp = FrameLayout.LayoutParams(wh, wh)
        ivImage.layoutParams = lp
        svScan.layoutParams = lp
        // Any positive status shows the scan overlay, and only status 2 puts it into the scanning
        // state.
        if (item.status>0) {
            svScan.visibility = View.VISIBLE
            svScan.setScan(item.status == 2)
        } else {
            svScan.visibility = View.GONE
        }
        if (item.status == 3) {
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }
        // The click on iv_delete is only registered while the button is visible.
        if (hideDelete){
            ivDelete.visibility=View.GONE
        }else{
            ivDelete.visibility=View.VISIBLE
            helper.addOnClickListener(R.id.iv_delete)
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view), OnDragVHListener {

        /**
         * Dims the item while it is being dragged, and onItemFinish restores full opacity.
         */
        override fun onItemSelected() {
            itemView.alpha = 0.7f
        }

        override fun onItemFinish() {
            itemView.alpha = 1.0f
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun isLongPressDragEnabled(): Boolean {
            //允许长按拖动
            return true
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Removes the item and then inserts it at toPosition. For example, moving index 0 of
        // [A,B,C] to 2 gives [B,C]. Inserting at 2 then gives [B,C,A].
        val picture = imageList[fromPosition]
        imageList.removeAt(fromPosition)
        imageList.add(toPosition, picture)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Returning false means one dragged cell is never merged into another.
     */
    override fun checkMerge(from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        return false
    }
}
