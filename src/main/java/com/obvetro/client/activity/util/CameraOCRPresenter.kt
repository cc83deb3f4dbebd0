/*
 * Runs the OCR mode of a camera screen on top of CameraPresenter. Captured or picked image paths
 * become OCRResultModel entries in one shared list, which is shown as a horizontal thumbnail strip
 * over the camera cover. In single mode each capture goes straight to OCRActivity. In multiple
 * mode captures pile up until the commit button sends the whole list. The launched activities get
 * a serialized copy of the list and return the edited list through a main-thread ResultReceiver,
 * which replaces the shared list and refreshes the strip and button.
 */
package com.obvetro.client.activity.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.CameraPresenter
import com.obvetro.client.activity.CountMode
import com.obvetro.client.activity.OCRActivity
import com.obvetro.client.activity.OCRPreviewActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.OCRResultModel
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader

class CameraOCRPresenter(activityBase: ActivityBase) : CameraPresenter(activityBase) {

    private val tvModeSingle by lazy { activityBase.findViewById<TextView>(R.id.tv_mode_single) }
    private val tvModeMultiple by lazy { activityBase.findViewById<TextView>(R.id.tv_mode_multiple) }

    private val flCover by lazy { activityBase.findViewById<FrameLayout>(R.id.fl_cover) }
    private val tvAlbum by lazy { activityBase.findViewById<TextView>(R.id.tv_album) }
    private val tvCommit by lazy { activityBase.findViewById<TextView>(R.id.tv_commit) }


    /**
     * The single list behind the adapter, so every change to it must be followed by an adapter
     * notify call.
     */
    private val list = ArrayList<OCRResultModel>()
    /**
     * Created in code rather than inflated; it only appears once initImageList adds it to flCover.
     */
    private val rvList = RecyclerView(activityBase)
    /**
     * Side length of each square thumbnail: screen width minus a 75dp margin, divided by 4.3, so a
     * little over four thumbnails fit across. On a 1080px-wide screen where dip2px(75) gives 225,
     * wh is 855 / 4.3 ≈ 198.8, and toInt makes each thumbnail 198px.
     */
    val wh = (activityBase.resources.displayMetrics.widthPixels - DensityUtil.dip2px(activityBase, 75f)) / 4.3f
    val adapter: BaseQuickAdapter<OCRResultModel, BaseViewHolder> = object : BaseQuickAdapter<OCRResultModel, BaseViewHolder>(R.layout.item_ocr_preview, list) {
        override fun convert(holder: BaseViewHolder, bean: OCRResultModel) {
            val iv = holder.getView<ImageView>(R.id.iv_image)
            iv.layoutParams = FrameLayout.LayoutParams(wh.toInt(), wh.toInt())
            // Paths are raw file paths, so the file scheme is added for ImageLoader.
            ImageLoader.getInstance().displayImage("file://${bean.imagePath}", iv, ImageUtil.transparentOptions)
        }
    }
    val layoutManager = LinearLayoutManager(activityBase, LinearLayoutManager.HORIZONTAL, false)


    /**
     * Property initializers run in order before this block, so wh, adapter and rvList already
     * exist when initImageList uses them.
     */
    init {
        checkHelpDialog()
        initImageList()

        tvCommit.setOnClickListener {
            val intent = Intent(activityBase, OCRActivity::class.java)
            // The list is serialized into the intent, so OCRActivity edits a copy; changes come
            // back only through the receiver below.
            intent.putExtra("list", list)
            intent.putExtra("countMode", countMode)
            intent.putExtra("receiver", object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == Activity.RESULT_OK && resultData != null) {
                        list.clear()
                        // Replaces the whole contents rather than merging, so the returned list
                        // becomes the only truth; a cancelled result or null bundle leaves the
                        // list as it was.
                        list.addAll(resultData.getSerializable("list") as ArrayList<OCRResultModel>)
                        adapter.notifyDataSetChanged()
                        checkCommit()
                    }
                }
            })
            activityBase.startActivity(intent)
        }
    }

    private fun initImageList() {
        // The strip matches the thumbnail height and sits 15dp above the bottom of the cover.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wh.toInt())
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = DensityUtil.dip2px(activityBase, 15f)
        flCover.addView(rvList, params)

        rvList.adapter = adapter
        // Opens the preview at the tapped position with a copy of the list; the returned list
        // replaces the shared one in the same way as the commit flow.
        adapter.setOnItemClickListener { adapter1, _, position ->
            val intent = Intent(activityBase, OCRPreviewActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("list", list)
            intent.putExtra("receiver", object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == Activity.RESULT_OK && resultData != null) {
                        list.clear()
                        list.addAll(resultData.getSerializable("list") as ArrayList<OCRResultModel>)
                        adapter1.notifyDataSetChanged()
                        checkCommit()
                    }
                }
            })
            activityBase.startActivity(intent)
        }

        rvList.layoutManager = layoutManager
        rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Only the first item gets a left inset, and every item gets a 15dp right inset, so
            // the gaps never double. Three items lay out as 15dp, item, 15dp, item, 15dp, item,
            // 15dp.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val itemLeft = DensityUtil.dip2px(activityBase, 15f)
                val itemTop = 0
                val itemRight = itemLeft
                val itemBottom = 0
                if (position == 0) {
                    outRect.left = itemLeft * 1
                    outRect.top = itemTop
                    outRect.right = itemRight
                    outRect.bottom = itemBottom
                } else {
                    outRect.left = itemLeft - itemLeft
                    outRect.top = itemTop
                    outRect.right = itemRight
                    outRect.bottom = itemBottom
                }
            }
        })
    }

    /**
     * Shows the full-screen tip dialog only while nothing is stored under tipPictureWord. Any
     * dismissal, whether by the cancel text, the close icon or back, stores a value so the tip
     * does not appear again.
     */
    private fun checkHelpDialog() {
        val sh = activityBase.sh
        val tip = sh.ReadItem("tipPictureWord")
        if (TextUtils.isEmpty(tip)) {
            val dialog = Dialog(activityBase, R.style.dialog)
            val view = activityBase.layoutInflater.inflate(R.layout.dialog_tip_picture_word, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }
            // The window attributes are copied, widened to fill the screen and written back;
            // changing the copy alone would not resize the dialog.
            val layoutParams = dialog.window!!.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = layoutParams
            dialog.show()
            dialog.setOnDismissListener {
                activityBase.sh.WriteItem("tipPictureWord", "1")
            }
        }
    }

    /**
     * Entering this mode always resets to single mode and drops any images left from before.
     */
    override fun onSelected() {
        tvModeSingle.visibility = View.VISIBLE
        tvModeMultiple.visibility = View.VISIBLE
        tvAlbum.visibility = View.VISIBLE
        countMode = CountMode.SINGLE

        list.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Confirms only when multiple mode holds images. The right button runs close, while the left
     * and centre buttons do nothing else, so the close is abandoned.
     */
    override fun tryClose(close: Runnable) {
        if (countMode == CountMode.MULTIPLE && list.isNotEmpty()) {
            val dialog = ChoiceDialog(activityBase)
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onRightClick(content: String?): Boolean {
                    close.run()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onLeftClick(content: String?): Boolean {
                    return false
                }
            })
            dialog.setTitle("操作提示")
            dialog.setContentText1("已拍摄多张图片，是否清空并退出？")
            dialog.setLeftText("取消").setTextColor(Color.parseColor("#202733"))
            dialog.setRightText("退出").setTextColor(Color.parseColor("#11D16D"))
            dialog.show()
        } else {
            close.run()
        }
    }

    /**
     * Same guard as tryClose, but the right button runs exit instead. The list is not cleared
     * here.
     */
    override fun tryExit(exit: Runnable) {
        if (countMode == CountMode.MULTIPLE && list.isNotEmpty()) {
            val dialog = ChoiceDialog(activityBase)
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onRightClick(content: String?): Boolean {
                    exit.run()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onLeftClick(content: String?): Boolean {
                    return false
                }
            })
            dialog.setTitle("操作提示")
            dialog.setContentText1("已拍摄多张图片，是否清空并退出？")
            dialog.setLeftText("取消").setTextColor(Color.parseColor("#202733"))
            dialog.setRightText("切换").setTextColor(Color.parseColor("#11D16D"))
            dialog.show()
        } else {
            exit.run()
        }
    }


    /**
     * With images pending in multiple mode, switching waits for the right button, which also
     * clears the list. Otherwise the mode changes at once. In both paths the mode is set and the
     * views updated before change runs.
     */
    override fun tryChangeCountMode(countType: CountMode, change: Runnable) {
        if (countMode == CountMode.MULTIPLE && list.isNotEmpty()) {
            val dialog = ChoiceDialog(activityBase)
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onRightClick(content: String?): Boolean {
                    countMode = countType
                    list.clear()
                    adapter.notifyDataSetChanged()
                    checkCountMode()
                    change.run()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onLeftClick(content: String?): Boolean {
                    return false
                }
            })
            dialog.setTitle("操作提示")
            dialog.setContentText1("已拍摄多张图片，是否清空并切换？")
            dialog.setLeftText("取消").setTextColor(Color.parseColor("#202733"))
            dialog.setRightText("切换").setTextColor(Color.parseColor("#11D16D"))
            dialog.show()
        } else {
            countMode = countType
            checkCountMode()
            change.run()
        }
    }

    /**
     * The strip is shown only in multiple mode; the commit button is then re-checked, since its
     * visibility also depends on the mode.
     */
    private fun checkCountMode() {
        if (countMode == CountMode.SINGLE) {
            rvList.visibility = View.GONE
        } else {
            rvList.visibility = View.VISIBLE
        }
        checkCommit()
    }

    override fun onCaptureImage(imagePath: String) {
        // Single mode sends a one-item temporary list with no receiver, so the shared list and
        // strip are never touched.
        if (countMode == CountMode.SINGLE) {
            val tmp = ArrayList<OCRResultModel>()
            tmp.add(OCRResultModel(imagePath))
            val intent = Intent(activityBase, OCRActivity::class.java)
            intent.putExtra("list", tmp)
            intent.putExtra("countMode", countMode)
            activityBase.startActivity(intent)
        } else {
            list.add(OCRResultModel(imagePath))
            // Only the new last row is inserted and scrolled into view; with two images already,
            // the new one lands at index 2.
            adapter.notifyItemInserted(list.size - 1)
            rvList.scrollToPosition(list.size - 1)
            checkCommit()
        }
    }

    override fun onMultipleImage(imageList: ArrayList<String>) {
        // Picked images are ignored in single mode; in multiple mode all of them are appended and
        // the strip jumps to the last one.
        if (countMode == CountMode.MULTIPLE) {
            imageList.forEach {
                list.add(OCRResultModel(it))
            }
            adapter.notifyDataSetChanged()
            rvList.scrollToPosition(list.size - 1)
            checkCommit()
        }
    }

    /**
     * The button shows only in multiple mode with at least one image, and its label carries the
     * current count.
     */
    internal fun checkCommit() {
        if (countMode == CountMode.SINGLE) {
            tvCommit.visibility = View.GONE
        } else {
            if (list.size > 0) {
                tvCommit.visibility = View.VISIBLE
                tvCommit.text = "完成(${list.size})"
            } else {
                tvCommit.visibility = View.GONE
            }
        }
    }

    /**
     * Room left for more images; with maxImageCount() at 9 and 3 images held, this returns 6.
     */
    override fun surplusImageCount(): Int {
        return maxImageCount() - list.size
    }
}
