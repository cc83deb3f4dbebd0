/*
 * Lets the user crop a photo by dragging four corner handles over a scaled copy of the image,
 * optionally rotating it first. The result is built from the full-size bitmap and returned as a
 * saved file path. onCreate sets up the views and listeners first; initData then decodes the file
 * once layout is done, and setBitmap fits it to the frame, puts the handles on the image's four
 * corners and sizes the polygon overlay to match. The Done handler scales the handle positions
 * back to original-bitmap pixels in getScannedBitmap and passes them to ScanUtil. It then saves a
 * JPEG and sends the path through the ResultReceiver taken from the intent. While a handle is
 * dragged, showPreview copies the region of the content frame around it into a magnifier box;
 * originalBitmap is shared by rotation, Done and onDestroy.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.MyProgressDialog
import com.scanlibrary.PolygonView
import com.scanlibrary.ScanUtil

import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

//图片裁切页面
class CropImageActivity : ActivityBase() {
    /**
     * Views are looked up lazily, so none of them may be touched before setContentView in initView
     * has run.
     */
    private val tvClearBackground by lazy { findViewById<TextView>(R.id.tv_clear_background) }
    private val flContent by lazy { findViewById<FrameLayout>(R.id.fl_content) }
    private val tvAutoFix by lazy { findViewById<TextView>(R.id.tv_auto_fix) }
    private val sourceFrame by lazy { findViewById<FrameLayout>(R.id.sourceFrame) }
    private val sourceImageView by lazy { findViewById<ImageView>(R.id.sourceImageView) }
    private val polygonView by lazy { findViewById<PolygonView>(R.id.polygonView) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tvTurnLeft by lazy { findViewById<TextView>(R.id.tv_turn_left) }
    private val tvTurnRight by lazy { findViewById<TextView>(R.id.tv_turn_right) }
    private val tvFilter by lazy { findViewById<TextView>(R.id.tv_filter) }
    private val tvDone by lazy { findViewById<TextView>(R.id.tv_done) }
    private val ivPreview by lazy { findViewById<ImageView>(R.id.iv_preview) }
    /**
     * One instance serves both corner detection and the final crop.
     */
    private val scanUtil = ScanUtil()
    /**
     * Bitmap currently shown in the magnifier, kept so it can be recycled when it is replaced or
     * when the activity is destroyed.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Full-resolution image the crop is computed from; each rotation replaces it and recycles the
     * previous one.
     */
    private lateinit var originalBitmap: Bitmap

    //是否显示清除背景按钮
    private val showClearBackground by lazy {
        // A missing extra defaults to false, so each optional button stays hidden unless the
        // caller asks for it.
        intent.getBooleanExtra(
            "showClearBackground",
            false
        )
    }

    //是否显示自动修复按钮
    private val showAutoFix by lazy { intent.getBooleanExtra("showAutoFix", false) }

    //是否显示滤镜按钮
    private val showFilter by lazy { intent.getBooleanExtra("showFilter", false) }

    //要裁切的图片路径
    private val imagePath by lazy { intent.getStringExtra("imagePath")!! }
    /**
     * Both imagePath and this receiver are required extras: the !! makes the first access throw if
     * the caller left one out.
     */
    private val receiver by lazy { intent.getParcelableExtra<ResultReceiver>("receiver")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first because initData reads views that only exist after
        // setContentView.
        initView()
        initData()
    }

    private fun initData() {
        if (showClearBackground) {
            tvClearBackground.visibility = View.VISIBLE
        } else {
            tvClearBackground.visibility = View.GONE
        }
        if (showAutoFix) {
            tvAutoFix.visibility = View.VISIBLE
        } else {
            tvAutoFix.visibility = View.GONE
        }
        if (showFilter) {
            tvFilter.visibility = View.VISIBLE
        } else {
            tvFilter.visibility = View.GONE
        }
        // Posting defers decoding until after layout, so sourceFrame already has a nonzero size
        // when setBitmap scales to it.
        sourceImageView.post {
            originalBitmap = BitmapFactory.decodeFile(imagePath)
            setBitmap(originalBitmap)
        }
    }

    /**
     * Every call resets the handles to the displayed image's full outline, so earlier handle
     * positions are lost, for example after a rotation.
     */
    private fun setBitmap(original: Bitmap) {
        val scaledBitmap = scaledBitmap(
            original,
            sourceFrame.width,
            sourceFrame.height
        )
        sourceImageView.setImageBitmap(scaledBitmap)
        // The bitmap is read back from the drawable so that handle coordinates are in
        // displayed-bitmap pixels.
        val tempBitmap = (sourceImageView.drawable as BitmapDrawable).bitmap
        val pointFMap = getOutlinePoints(
            tempBitmap
        )
        polygonView.setPoints(pointFMap)
        polygonView.visibility = View.VISIBLE
        // The overlay is the bitmap plus padding on every side and is centred; for example, a
        // 1080x810 bitmap with 20px padding gives a 1120x850 overlay.
        val padding = resources.getDimension(R.dimen.scanPadding).toInt()
        val layoutParams = FrameLayout.LayoutParams(
            tempBitmap.width + 2 * padding,
            tempBitmap.height + 2 * padding
        )
        layoutParams.gravity = Gravity.CENTER
        polygonView.layoutParams = layoutParams
    }

    /**
     * 根据ImageView适应宽高缩放Bitmap
     */
    private fun scaledBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val matrix = Matrix()
        // ScaleToFit.CENTER keeps the aspect ratio and scales until one side fits. For example, a
        // 4000x3000 image in a 1080x1500 frame scales by 0.27 to 1080x810. createBitmap moves the
        // result to start at 0,0, so only the scale part of the matrix takes effect.
        matrix.setRectToRect(
            RectF(
                0f,
                0f,
                bitmap.width.toFloat(),
                bitmap.height.toFloat()
            ),
            RectF(
                0f,
                0f,
                newWidth.toFloat(),
                newHeight.toFloat()
            ),
            Matrix.ScaleToFit.CENTER
        )
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * 选边算法，优先选择图片轮廓
     */
    private fun getEdgePoints(tempBitmap: Bitmap): Map<Int, PointF> {
        //轮廓选边
        val pointFList = getContourEdgePoints(
            tempBitmap
        )
        // Corners are ordered by PolygonView before validation, and the full outline replaces them
        // if they are rejected.
        return orderedValidEdgePoints(tempBitmap, pointFList)
    }

    /**
     * 根据轮廓算法获取四个角点坐标
     */
    private fun getContourEdgePoints(tempBitmap: Bitmap): List<PointF> {
        // The returned array holds the four x values first and then the four y values; they are
        // paired by index below.
        val points = scanUtil.getPoints(tempBitmap)
        val x1 = points[0]
        val x2 = points[1]
        val x3 = points[2]
        val x4 = points[3]
        val y1 = points[4]
        val y2 = points[5]
        val y3 = points[6]
        val y4 = points[7]
        val pointFList: MutableList<PointF> = ArrayList()
        pointFList.add(PointF(x1, y1))
        pointFList.add(PointF(x2, y2))
        pointFList.add(PointF(x3, y3))
        pointFList.add(PointF(x4, y4))
        return pointFList
    }

    /**
     * 获取图片最外层轮廓四角坐标
     */
    private fun getOutlinePoints(tempBitmap: Bitmap): Map<Int, PointF> {
        val outlinePoints: MutableMap<Int, PointF> =
            HashMap()
        // Key 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; getScannedBitmap reads
        // the map with the same keys.
        outlinePoints[0] = PointF(0f, 0f)
        outlinePoints[1] = PointF(tempBitmap.width.toFloat(), 0f)
        outlinePoints[2] = PointF(0f, tempBitmap.height.toFloat())
        outlinePoints[3] = PointF(tempBitmap.width.toFloat(), tempBitmap.height.toFloat())
        return outlinePoints
    }

    private fun orderedValidEdgePoints(
        tempBitmap: Bitmap,
        pointFList: List<PointF>
    ): Map<Int, PointF> {
        var pointFMap = polygonView.getOrderedPoints(pointFList)
        // If PolygonView rejects the ordered corners, the handles fall back to the whole image.
        if (!polygonView.isValidShape(pointFMap)) {
            pointFMap =
                getOutlinePoints(tempBitmap)
        }
        return pointFMap
    }

    /**
     * 通过ScanUtil处理后得到新的Bitmap
     */
    private fun getScannedBitmap(
        original: Bitmap,
        pointFMap: Map<Int, PointF?>
    ): Bitmap {
        val w = original.width
        val h = original.height
        // These ratios map view coordinates back to original pixels. For example, a 4000-wide
        // original in a 1080-wide ImageView gives a ratio of about 3.70, so a handle at x=540
        // becomes x=2000.
        val wRatio = original.width / sourceImageView.width.toFloat()
        val hRatio = original.height / sourceImageView.height.toFloat()
        // Because of the !!, a map missing any of the keys 0 to 3 throws here.
        val x1 = pointFMap[0]!!.x * wRatio
        val x2 = pointFMap[1]!!.x * wRatio
        val x3 = pointFMap[2]!!.x * wRatio
        val x4 = pointFMap[3]!!.x * wRatio
        val y1 = pointFMap[0]!!.y * hRatio
        val y2 = pointFMap[1]!!.y * hRatio
        val y3 = pointFMap[2]!!.y * hRatio
        val y4 = pointFMap[3]!!.y * hRatio

        MLog.i("POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")(" + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")")

        return scanUtil.getScannedBitmap(
            original, x1, y1,
            x2, y2, x3, y3, x4, y4
        )
    }

    private fun initView() {
        setContentView(R.layout.layout_crop_image)
        initBaseUI()
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.black))
        tvCancel.setOnClickListener {
            finish()
        }
        tvDone.setOnClickListener {
            // The handle positions are captured on the UI thread before the work is handed off.
            val map = polygonView.points
            val progressDialog = MyProgressDialog(this@CropImageActivity)
            progressDialog.setContents("正在处理中", "", "")
            progressDialog.show()
            // Scanning and saving are passed to MyApplication.executeInThreadPool, and the dialog
            // and result handling are posted back through runOnUiThread.
            MyApplication.executeInThreadPool {
                val bitmap =
                    getScannedBitmap(originalBitmap, map)
                // This local shadows the imagePath property, so the bundle carries the new file's
                // path, not the source path.
                val imagePath = LocalStorageUtil.getFilePath(1)
                ImageUtil.saveImageJpg(bitmap, imagePath)
                runOnUiThread {
                    progressDialog.dismiss()
                    val bundle = Bundle()
                    bundle.putString("imagePath", imagePath)
                    // The caller gets the cropped file through this receiver rather than through
                    // setResult.
                    receiver.send(Activity.RESULT_OK, bundle)
                    finish()
                }
            }
        }
        tvTurnLeft.setOnClickListener {
            ClickStatUtil.stat("55-16-3")
            // The rotated copy becomes the new original and the old one is recycled; setBitmap
            // then rescales it and resets the handles.
            val rotate = ImageUtil.rotateBitmap(originalBitmap, -90)
            originalBitmap.recycle()
            originalBitmap = rotate
            setBitmap(rotate)
        }
        tvTurnRight.setOnClickListener {
            ClickStatUtil.stat("55-16-4")
            val rotate = ImageUtil.rotateBitmap(originalBitmap, 90)
            originalBitmap.recycle()
            originalBitmap = rotate
            setBitmap(rotate)
        }
        // The magnifier appears on down, is refreshed on every move and is hidden on up or cancel.
        // Refreshes are posted so they run after the current touch event has been handled.
        polygonView.setOnViewMoveListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ivPreview.visibility = View.VISIBLE
                polygonView.post {
                    showPreview(v)
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                polygonView.post {
                    showPreview(v)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                ivPreview.visibility = View.GONE
            }
        }
    }

    /**
     * 小工具预览
     */
    private fun showPreview(v: View) {
        try {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val location1 = IntArray(2)
            flContent.getLocationOnScreen(location1)
            //减去FrameLayout对应的X、Y坐标，就得到v的中心点相对布局的坐标
            val centerX = location[0] - location1[0] + v.width / 2
            val centerY = location[1] - location1[1] + v.height / 2
            val layoutParams: FrameLayout.LayoutParams =
                (ivPreview.parent as CardView).layoutParams as FrameLayout.LayoutParams
            //如果中心点落在左上角1.5倍预览区域内，那么就把预览放到右边
            if (centerX < 1.5f * ivPreview.width && centerY < 1.5f * ivPreview.height) {
                layoutParams.gravity = Gravity.RIGHT
            } else {
                layoutParams.gravity = Gravity.LEFT
            }
            (ivPreview.parent as CardView).layoutParams =
                layoutParams
            val srcRect = Rect()
            // The source rectangle is preview-sized and centred on the handle, so it can extend
            // past flContent on any side.
            srcRect.left = centerX - ivPreview.width / 2
            srcRect.right = centerX + ivPreview.width / 2
            srcRect.top = centerY - ivPreview.height / 2
            srcRect.bottom = centerY + ivPreview.height / 2
            //先截取显示区域（限制在flContent范围内），得到的bitmap可能小于预览区域
            val bitmapRect = Rect()
            // The capture is clamped to flContent, so near an edge the captured bitmap is smaller
            // than the preview.
            bitmapRect.left = srcRect.left.coerceAtLeast(0)
            bitmapRect.right = flContent.width.coerceAtMost(srcRect.right)
            bitmapRect.top = srcRect.top.coerceAtLeast(0)
            bitmapRect.bottom = flContent.height.coerceAtMost(srcRect.bottom)
            val bitmapByCanvasRect = ImageUtil.getBitmapByCanvasRect(
                flContent,
                bitmapRect
            )
            // A negative diff1 or diff2 means overflow past the left or top edge; a positive diff3
            // or diff4 means overflow past the right or bottom edge.
            val diff1 = srcRect.left - 0
            val diff2 = srcRect.top - 0
            val diff3 = srcRect.right - flContent.width
            val diff4 = srcRect.bottom - flContent.height
            // Only when all four checks pass does the capture exactly match the preview size.
            if (diff1 >= 0 && diff2 >= 0 && diff3 <= 0 && diff4 <= 0) {
                //在范围内，可以直接显示
                ivPreview.setImageBitmap(bitmapByCanvasRect)
                previewBitmap?.recycle()
                previewBitmap = bitmapByCanvasRect
            } else {
                //超出边界，需要将截取出来的图片和预览大小的背景合并起来
                val bitmap = Bitmap.createBitmap(
                    ivPreview.width,
                    ivPreview.height,
                    Bitmap.Config.RGB_565
                )
                val canvas = Canvas(bitmap)
                val src = Rect()
                src.left = 0
                src.top = 0
                src.right = bitmapByCanvasRect.width
                src.bottom = bitmapByCanvasRect.height
                val dst = Rect()
                // Past the left edge, the captured strip is shifted right by the overflow; for
                // example, srcRect.left = -30 gives dst.left = 30, and the 30px gap stays grey.
                // Past the right edge, it stays at 0 and the grey fills the remainder.
                if (diff1 < 0) {
                    //left要靠右
                    dst.left = abs(diff1)
                    dst.right = bitmap.width
                } else {
                    dst.left = 0
                    dst.right = bitmapByCanvasRect.width
                }
                // The same rule applies vertically: overflow at the top pushes the capture down,
                // and overflow at the bottom leaves grey below it.
                if (diff2 < 0) {
                    //top要靠下
                    dst.top = abs(diff2)
                    dst.bottom = bitmap.height
                } else {
                    dst.top = 0
                    dst.bottom = bitmapByCanvasRect.height
                }
                val mPaint = Paint()
                mPaint.color = Color.parseColor("#5B5B5B")
                val rect = Rect()
                rect.left = 0
                rect.top = 0
                rect.right = bitmap.width
                rect.bottom = bitmap.height
                // The whole preview is filled with grey first, so areas outside flContent show as
                // background.
                canvas.drawRect(rect, mPaint)
                canvas.drawBitmap(bitmapByCanvasRect, src, dst, mPaint)
                // The capture has been drawn into the composed bitmap, so it is no longer needed.
                bitmapByCanvasRect.recycle()
                ivPreview.setImageBitmap(bitmap)
                // The previous preview is recycled only after the new one is set, so the view
                // never shows a recycled bitmap.
                previewBitmap?.recycle()
                previewBitmap = bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Releases the magnifier bitmap and the full-size image.
        previewBitmap?.recycle()
        originalBitmap.recycle()
        super.onDestroy()
    }

    override fun getStatCode(): String {
        return "a53-p1"
    }
}
