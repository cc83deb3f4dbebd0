/*
 * Shows the pages picked for text recognition and runs recognition on them, either as one image
 * with a crop button (single mode) or as a three-column grid that can be reordered by long-press
 * drag, deleted from and tapped to edit (multiple mode). The page list from the intent is shared
 * mutable state: the adapter, the preview, crop and result screens' ResultReceiver callbacks, and
 * the worker-thread recognition loop all change it in place. After each change, checkOCRResult
 * chooses between the recognize and to-text buttons. Leaving the screen sends the current list
 * back through the caller's receiver.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.OCRImageListAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.OCRResultModel
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.OCRBaiduUtil
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.ScanView
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback3
import com.nostra13.universalimageloader.core.ImageLoader

/*
* OCR识别
*
* 单张/多张模式
**/
class OCRActivity : ActivityBase() {
    //返回
    private val ivReturn by lazy { findViewById<AppCompatImageView>(R.id.iv_return) }

    //单张模式
    //图片
    internal val ivImage by lazy { findViewById<ImageView>(R.id.iv_image) }

    //扫描框
    private val svScan by lazy { findViewById<ScanView>(R.id.sv_scan) }

    //多张模式
    //图片列表
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv_image_list) }

    //提示
    private val tvDragTip by lazy { findViewById<TextView>(R.id.tv_drag_tip) }

    //底部按钮
    //添加页数
    private val tvAdd by lazy { findViewById<TextView>(R.id.tv_add) }

    //裁剪
    private val tvCrop by lazy { findViewById<TextView>(R.id.tv_crop) }

    //识别
    private val tvOcr by lazy { findViewById<TextView>(R.id.tv_ocr) }

    //转文字
    private val tvWord by lazy { findViewById<TextView>(R.id.tv_word) }

    //识别模式
    private val countMode by lazy { intent.getSerializableExtra("countMode") as CountMode }

    //是否支持长按拖动
    private var dragEnable = true

    //页数列表
    internal val list: ArrayList<OCRResultModel> by lazy {
        // Read once from the intent and changed only in place (clear/addAll/removeAt), so the
        // adapter built from this same instance always sees the current pages.
        intent.getSerializableExtra("list") as ArrayList<OCRResultModel>
    }

    /**
     * Only attached to the grid in multiple mode, but the item decoration and recognition loop
     * also read its itemCount and notify it.
     */
    private val adapter by lazy { OCRImageListAdapter(this, list) }

    //回传数据
    private val receiver by lazy { intent.getParcelableExtra<ResultReceiver>("receiver") }

    //是否支持item点击
    private var itemClickable = true

    /**
     * initView must run first: the lazy view fields call findViewById, which returns nothing
     * useful until setContentView has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Sets up one of two layouts from countMode; everything after checkOCRResult assumes list is
     * non-empty in single mode, since it reads list[0].
     */
    private fun initData() {
        //根据识别结果确定按钮
        checkOCRResult()
        //显示图片
        if (countMode == CountMode.SINGLE) {
            //单张模式
            //显示图片
            ImageLoader.getInstance()
                .displayImage("file://" + list[0].imagePath, ivImage, ImageUtil.transparentOptions)
            MLog.i("w=${ivImage.width},h=${ivImage.height}")
            //按钮
            tvAdd.visibility = View.GONE
            // Single mode edits the only page by cropping; adding pages is only offered in
            // multiple mode.
            tvCrop.visibility = View.VISIBLE
            //ui
            ivImage.visibility = View.VISIBLE
            rvList.visibility = View.GONE
            tvDragTip.visibility = View.GONE
        } else {
            //多张模式

            //按钮
            tvAdd.visibility = View.VISIBLE
            tvCrop.visibility = View.GONE
            //ui
            ivImage.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            tvDragTip.visibility = View.VISIBLE
            //显示列表
            rvList.adapter = adapter
            // The span count of 3 must match the hard-coded 3 in the item decoration below, or the
            // first/last row margins land on the wrong items.
            rvList.layoutManager = GridLayoutManager(this, 3)
            //拖动
            ItemTouchHelper(object : ItemDragHelperCallback3() {
                override fun isLongPressDragEnabled(): Boolean {
                    // Read on every long press, so setButtonEnable can switch dragging off while
                    // recognition runs without re-attaching the helper.
                    return dragEnable
                }
            }).attachToRecyclerView(rvList)
            //间距
            rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    //列表上边距6dp
                    if (position < 3) {
                        // Positions 0 to 2 form the first row of the three-column grid and get the
                        // 6dp top margin.
                        outRect.top = DensityUtil.dip2px(activity, 6f)
                    }
                    //列表下边距6dp
                    val mod = adapter.itemCount % 3
                    // lastLine is how many items sit in the last row: with 7 items mod is 1, so
                    // only position 6 (> 7-1-1) gets the bottom margin; with 6 items lastLine is
                    // 3, so positions 3, 4 and 5 (> 2) get it.
                    var lastLine = if (mod == 0) 3 else mod
                    if (position > adapter.itemCount - 1 - lastLine) {
                        outRect.bottom = DensityUtil.dip2px(activity, 6f)
                    }
                    MLog.i("position=$position,bottom=${outRect.bottom}")
                }
            })
            //点删除
            adapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_delete) {
                    // The position is the adapter position at click time; deletion itself waits
                    // for the confirm dialog.
                    onDeleteClicked(position)
                }
            }
            //点item
            adapter.setOnItemClickListener { adapter, view, position ->
                //该item禁止点击
                if (!itemClickable) {
                    // itemClickable is false while multiple recognition runs, so pages cannot be
                    // opened for editing mid-run.
                    return@setOnItemClickListener
                }
                //编辑页数
                val intent = Intent(this, OCRPreviewActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("list", list)
                val handler = Handler(Looper.getMainLooper())
                // The preview screen's result replaces the whole page list, because it may reorder
                // or remove pages.
                intent.putExtra("receiver", object : ResultReceiver(handler) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultCode == Activity.RESULT_OK && resultData != null) {
                            //列表清空重排
                            list.clear()
                            // Cleared and refilled rather than reassigned, so the adapter keeps
                            // pointing at the same list object.
                            list.addAll(resultData.getSerializable("list") as ArrayList<OCRResultModel>)
                            adapter.notifyDataSetChanged()
                            checkOCRResult()
                            //已没有图片关闭页面
                            if (list.size == 0) {
                                // With no pages left, leaving also sends the empty list back to
                                // the caller.
                                onBackPressed()
                            }
                        }
                    }
                })
                startActivity(intent)
            }
        }
    }

    //点击删除图标
    private fun onDeleteClicked(position: Int) {
        // Only the right (delete) button changes data; the left and centre buttons do nothing
        // here.
        val dialog = ChoiceDialog(activity)
        dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
            override fun onLeftClick(content: String): Boolean {
                return false
            }

            override fun onRightClick(content: String): Boolean {
                //移除
                list.removeAt(position)
                // The page is removed before notifying, and checkOCRResult follows because the
                // removed page may have been the only one not yet recognized.
                adapter.notifyItemRemoved(position)
                checkOCRResult()
                //图片为空，关闭页面
                if (list.size == 0) {
                    onBackPressed()
                }
                return false
            }

            override fun onCentreClick(): Boolean {
                return false
            }
        })
        dialog.setTitle("操作提示")
        dialog.setContentText1("确定删除当前图片？")
        dialog.setLeftText("取消").setTextColor(Color.parseColor("#202733"))
        dialog.setRightText("删除").setTextColor(Color.parseColor("#FF3B30"))
        dialog.show()
    }

    /**
     * 处理界面回退操作。
     *
     * 当用户触发返回操作时，此方法被调用。它首先创建一个Bundle对象，并将当前活动的列表数据
     * 存入Bundle中，然后通过receiver向上一个界面传递状态码和Bundle数据。最后，调用super.onBackPressed()
     * 确保按键的默认行为仍然被执行。
     */
    override fun onBackPressed() {
        // 创建Bundle对象以存储列表数据
        val bundle = Bundle()
        // The list is always sent, even when empty, so the caller can mirror deletions, reorders,
        // crops and recognition results.
        bundle.putSerializable("list", list)
        // 如果存在receiver，则向上一个Activity回传数据
        receiver?.send(Activity.RESULT_OK, bundle)
        // 执行默认的返回操作
        super.onBackPressed()
    }

    private fun initView() {
        // Must run before any lazy view field is read.
        setContentView(R.layout.layout_ocr)
        initBaseUI()
        //状态栏
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.black))
        /*===========点击事件===========*/
        //隐藏当前界面
        ivReturn.setOnClickListener {
            // Returning also hands the current list back through onBackPressed.
            onBackPressed()
        }
        //单张模式裁剪
        tvCrop.setOnClickListener {
            // Cropping always starts from the original image, not from any earlier crop result.
            val intent = Intent(this, CropImageActivity::class.java)
            intent.putExtra("imagePath", list[0].originalPath)
            val handler = Handler(Looper.getMainLooper())
            intent.putExtra("receiver", object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultData != null) {
                        resultData.apply {
                            // The result code is not checked; any non-null result with an
                            // imagePath replaces the page image, and a missing imagePath throws
                            // here.
                            list[0].imagePath = resultData.getString("imagePath")!!
                            list[0].ocrResult = null
                            // A cropped page is treated as not yet recognized, so checkOCRResult
                            // brings the recognize button back.
                            list[0].status = 0
                            ImageLoader.getInstance().displayImage("file://" + list[0].imagePath, ivImage, ImageUtil.transparentOptions)
                            checkOCRResult()
                        }
                    }
                }
            })
            startActivity(intent)
        }
        //识别
        tvOcr.setOnClickListener {
            if (countMode == CountMode.SINGLE) {
                //单张识别
                singleOCR()
            } else {
                //多张识别
                multipleOCR()
            }
        }
        //转文字
        tvWord.setOnClickListener {
            //待展示数据
            val showList = arrayListOf<OCRResultModel>()
            //id与顺序一致
            list.forEachIndexed { index, ocrResultModel ->
                ocrResultModel.id = index
                // Every page first gets its list index as id, so pages sent to the result screen
                // can be matched back by id; only pages with non-empty text are sent.
                if (!TextUtils.isEmpty(ocrResultModel.ocrResult)) {
                    showList.add(ocrResultModel)
                }
            }
            //转文字
            val intent = Intent(this, OCRResultActivity::class.java)
            intent.putExtra("list", showList)
            val handler = Handler(Looper.getMainLooper())
            intent.putExtra("receiver", object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultData != null) {
                        // The returned text is copied onto the page with the same id; pages absent
                        // from the returned list keep their text, and statuses are not touched.
                        val backList = resultData.getSerializable("list") as ArrayList<OCRResultModel>
                        list.forEach { model ->
                            backList.forEach { modelBack ->
                                if (model.id == modelBack.id) {
                                    model.ocrResult = modelBack.ocrResult
                                }
                            }
                        }
                    }
                }
            })
            startActivity(intent)
        }
        //添加页数
        tvAdd.setOnClickListener {
            // Adding pages is done by going back to the caller with the current list.
            onBackPressed()
        }
    }

    //多张识别
    private fun multipleOCR() {
        //判断网络
        if (!NetworkManager.isConnection()) {
            // Checked up front so no page status is changed when offline.
            ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        //识别图片
        val ocrList = arrayListOf<OCRResultModel>()
        list.forEach {
            // Every page not yet at status 3 is queued and marked 1; pages already at 3 are
            // skipped.
            if (it.status != 3) {
                //未识别完成的图片加入识别
                it.status = 1
                ocrList.add(it)
            }
        }
        // Nothing to recognize means no UI lock and no jump to the text screen.
        if (ocrList.isEmpty()) {
            return
        }
        //隐藏删除图标
        adapter.hideDelete = true
        // Delete icons are hidden while the run lasts; the adapter is redrawn so the status 1
        // marks also show.
        adapter.notifyDataSetChanged()
        //不支持拖动和点击
        setButtonEnable(false)
        //开始识别
        MyApplication.executeInThreadPool {
            //识别标记
            ocrList.forEach {
                // The network is checked again before each page, since a run over many pages can
                // outlast the connection.
                if (!NetworkManager.isConnection()) {
                    this.runOnUiThread {
                        //取消显示识别中和等待中
                        ShowTiShi("当前网络异常，请稍后重试")
                        adapter.hideDelete = false
                        ocrList.forEach { ocrResultModel ->
                            if (ocrResultModel.status == 1 || ocrResultModel.status == 2) {
                                // Pages still at 1 or 2 go back to 0; pages finished earlier in
                                // this run keep whatever status recognition gave them.
                                ocrResultModel.status = 0
                            }
                        }
                        adapter.notifyDataSetChanged()
                        setButtonEnable(true)
                        checkOCRResult()
                    }
                    // Returns from the whole worker lambda, so no further pages are tried and the
                    // final block below does not run.
                    return@executeInThreadPool
                } else {
                    // Status 2 marks the page now being recognized; its row is found by indexOf
                    // because the list order is what the grid shows.
                    it.status = 2
                    this.runOnUiThread {
                        adapter.notifyItemChanged(list.indexOf(it))
                    }
                }
                // Blocking call on the pool thread; pages are recognized one after another in list
                // order.
                OCRBaiduUtil.ocr(it)
                this.runOnUiThread {
                    // Redraws the page with whatever status recognition left on it.
                    adapter.notifyItemChanged(list.indexOf(it))
                }
            }
            //更新列表
            this.runOnUiThread {
                // Runs once every queued page has been tried; callOnClick then opens the text
                // screen even if some pages failed, showing only those with text.
                adapter.hideDelete = false
                adapter.notifyDataSetChanged()
                //设置底部按钮
                setButtonEnable(true)
                checkOCRResult()
                //跳转至文字界面
                tvWord.callOnClick()
            }
        }
    }

    //单张识别
    private fun singleOCR() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        //显示扫描条
        val params = svScan.layoutParams
        // Reads the image view's laid-out size at click time so the scan overlay covers exactly
        // the shown image.
        params.width = ivImage.width
        params.height = ivImage.height
        svScan.layoutParams = params
        svScan.visibility = View.VISIBLE
        svScan.setScan(true)
        //不支持拖动和点击
        setButtonEnable(false)
        //开始识别
        MyApplication.executeInThreadPool {
            //识别返回值
            val model = OCRBaiduUtil.ocr(list[0])
            // Unlocks the UI and hides the scan line before handling the result, whatever its
            // status.
            this.runOnUiThread {
                //隐藏扫描条
                setButtonEnable(true)
                svScan.visibility = View.GONE
                svScan.setScan(false)
                checkOCRResult()
                // Only status 1 opens the text screen; 10001 shows the returned message when there
                // is one, and every other status shows the network warning.
                when (model.status) {
                    1 -> {
                        //跳转至文字界面
                        tvWord.callOnClick()
                    }
                    -2000 -> {
                        //网络提示
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                    10001 -> {
                        model.message?.let {
                            //显示返回的提示信息
                            ShowTiShi(it)
                        }
                    }
                    -100 -> {
                        //网络提示
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                    else -> {
                        //其他情况提示
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                }
            }
        }
    }

    //设置按钮状态
    private fun setButtonEnable(enable: Boolean) {
        // Besides the buttons, these two flags gate long-press drag and item taps in the grid.
        dragEnable = enable
        itemClickable = enable
        //按钮
        tvAdd.isEnabled = enable
        tvCrop.isEnabled = enable
        tvOcr.isEnabled = enable
        tvWord.isEnabled = enable
        ivReturn.isEnabled = enable
        // Disabled buttons are dimmed to half opacity and restored to full when re-enabled.
        if (enable) {
            tvAdd.alpha = 1f
            tvCrop.alpha = 1f
            tvOcr.alpha = 1f
            tvWord.alpha = 1f
            ivReturn.alpha = 1f
        } else {
            tvAdd.alpha = 0.5f
            tvCrop.alpha = 0.5f
            tvOcr.alpha = 0.5f
            tvWord.alpha = 0.5f
            ivReturn.alpha = 0.5f
        }
    }

    //识别结果不同展示不同按钮
    internal fun checkOCRResult() {
        //全部识别完成,隐藏识别按钮，否则相反
        if (list.all {
                // all is true for an empty list, so with no pages the to-text button is shown and
                // the recognize button hidden.
                it.status == 3
            }) {
            tvOcr.visibility = View.GONE
            tvWord.visibility = View.VISIBLE
        } else {
            tvOcr.visibility = View.VISIBLE
            tvWord.visibility = View.GONE
        }
    }

    //统计码沿用上级页面
    override fun getNextStatCode(): String {
        // The parent page's code is passed on unchanged.
        return parentCode
    }
}
