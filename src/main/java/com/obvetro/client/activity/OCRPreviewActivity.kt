/*
 * Shows the images passed in the intent's "list" extra in a swipeable pager, starting at the
 * "position" extra, and lets the user step through them, crop, run OCR, open the recognised text
 * or delete the current image. Every page change runs onPageSelected, which refreshes the counter
 * and arrows and, through checkOCRResult, chooses between the OCR and text buttons from the item's
 * status. The crop and text screens report back through ResultReceiver callbacks on the main
 * looper, which edit the shared list in place. When leaving, the edited list is handed back
 * through the caller's "receiver" extra.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.OCRPreviewListAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.OCRResultModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.OCRBaiduUtil
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import android.content.Intent

class OCRPreviewActivity : ActivityBase() {
    private val ivReturn by lazy { findViewById<AppCompatImageView>(R.id.iv_return) }
    private val ivLast by lazy { findViewById<AppCompatImageView>(R.id.iv_last) }
    private val tvIndex by lazy { findViewById<TextView>(R.id.tv_index) }
    private val ivNext by lazy { findViewById<AppCompatImageView>(R.id.iv_next) }
    private val tvDelete by lazy { findViewById<TextView>(R.id.tv_delete) }
    private val tvCrop by lazy { findViewById<TextView>(R.id.tv_crop) }
    private val tvOcr by lazy { findViewById<TextView>(R.id.tv_ocr) }
    private val tvWord by lazy { findViewById<TextView>(R.id.tv_word) }
    internal val vpList by lazy { findViewById<ViewPager2>(R.id.vp_list) }
    /**
     * This one list object is given to the adapter and changed in place by the crop, OCR, text and
     * delete handlers. onBackPressed then returns it to the caller.
     */
    internal val list by lazy { intent.getSerializableExtra("list") as ArrayList<OCRResultModel> }
    internal val adapter by lazy { OCRPreviewListAdapter(this, list) }
    /**
     * This can be null when the caller passed no receiver. In that case onBackPressed sends
     * nothing.
     */
    private val receiver by lazy { intent.getParcelableExtra<ResultReceiver>("receiver") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        vpList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPageSelected()
            }
        })
        vpList.adapter = adapter
        vpList.setCurrentItem(intent.getIntExtra("position", 0), false)
        // Calling this directly sets the counter and buttons for the first page, even if no
        // page-change callback fires for it.
        onPageSelected()
        checkOCRResult()
    }

    internal fun onPageSelected() {
        MLog.i("onPageSelected:" + vpList.currentItem)
        // The position is shown one-based, so item 0 of 3 reads "1/3".
        tvIndex.text = "${vpList.currentItem + 1}/${list.size}"

        // Only the look of the arrows changes here. Clicks at either end are still handled by the
        // arrow listeners, which show a tip. With a single item, both arrows are dimmed.
        if (vpList.currentItem == 0) {
            ivLast.alpha = 0.5f
        } else {
            ivLast.alpha = 1f
        }

        if (vpList.currentItem == list.size - 1) {
            ivNext.alpha = 0.5f
        } else {
            ivNext.alpha = 1f
        }
        checkOCRResult()
    }

    /**
     * The possibly edited list is sent with RESULT_OK before the activity finishes. Both the
     * return button and deleting the last image come through here.
     */
    override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putSerializable("list", list)
        receiver?.send(Activity.RESULT_OK, bundle)
        super.onBackPressed()
    }

    private fun initView() {
        setContentView(R.layout.layout_ocr_preview)
        initBaseUI()
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.black))
        ivReturn.setOnClickListener {
            onBackPressed()
        }
        tvCrop.setOnClickListener {
            ClickStatUtil.stat("55-16-2")
            val intent = Intent(this, CropImageActivity::class.java)
            // The crop screen always receives originalPath. Cropping again starts from the
            // uncropped image, not from the last crop.
            intent.putExtra("imagePath", list[vpList.currentItem].originalPath)
            intent.putExtra(
                "receiver",
                object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultData != null) {
                            // The new path is written to the item on the page that is current when
                            // the result arrives.
                            list[vpList.currentItem].imagePath = resultData.getString("imagePath")!!
                            // Clearing the text and setting status to 0 makes checkOCRResult show
                            // the OCR button again, because the old recognition no longer matches
                            // the cropped image.
                            list[vpList.currentItem].ocrResult = null
                            list[vpList.currentItem].status = 0
                            adapter.notifyItemChanged(vpList.currentItem)
                            onPageSelected()
                        }
                    }
                }
            )
            startActivity(intent)
        }

        tvOcr.setOnClickListener {
            ClickStatUtil.stat("55-16-5")
            singleOCR()
        }

        tvWord.setOnClickListener {
            // This local list shadows the activity's list, which is reached as this.list. It
            // carries only what goes to the text screen.
            val list = ArrayList<OCRResultModel>()
            // Each item gets its index as its id, so that models returned by the text screen can
            // be matched back to this list.
            for (index in this.list.indices) {
                this.list[index].id = index
            }
            val model = this.list[vpList.currentItem]
            // Only the current item is sent, and only if it already has text. Otherwise the text
            // screen receives an empty list.
            if (!TextUtils.isEmpty(model.ocrResult)) {
                list.add(model)
            }
            val intent = Intent(this@OCRPreviewActivity, OCRResultActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra(
                "receiver",
                object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultData != null) {
                            val ocrList =
                                resultData.getSerializable("list") as ArrayList<OCRResultModel>
                            // Returned models are matched by id, and only their ocrResult is
                            // copied back. Returned ids with no match are ignored.
                            for (model in this@OCRPreviewActivity.list) {
                                for (ocrModel in ocrList) {
                                    if (model.id == ocrModel.id) {
                                        model.ocrResult = ocrModel.ocrResult
                                    }
                                }
                            }
                        }
                    }
                }
            )
            startActivity(intent)
        }

        ivLast.setOnClickListener {
            if (vpList.currentItem == 0) {
                ShowTiShi("已无更多图片")
            } else {
                vpList.setCurrentItem(vpList.currentItem - 1)
            }
        }

        ivNext.setOnClickListener {
            if (vpList.currentItem == list.size - 1) {
                ShowTiShi("已无更多图片")
            } else {
                vpList.setCurrentItem(vpList.currentItem + 1)
            }
        }

        tvDelete.setOnClickListener {
            onDeleteClicked()
        }
    }

    private fun singleOCR() {
        // Without a connection, nothing changes: the status is not touched and the buttons are not
        // disabled.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        // Status 2 is set and the page is redrawn before the background work starts.
        list[vpList.currentItem].status = 2
        adapter.notifyItemChanged(vpList.currentItem)
        // Every control and swiping are locked, so the current page cannot change while OCR runs.
        // Both the worker and its callback read vpList.currentItem.
        setButtonEnable(false)
        MyApplication.executeInThreadPool {
            val result = OCRBaiduUtil.ocr(list[vpList.currentItem])
            runOnUiThread {
                // Result status 1 opens the text screen by simulating a tap on tvWord. Codes -100
                // and -2000 show the same network message. Code 10001 shows the returned message
                // if there is one. Any other code shows nothing.
                when (result.status) {
                    1 -> {
                        tvWord.callOnClick()
                    }
                    -100 -> {
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                    -2000 -> {
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                    10001 -> {
                        result.message?.let { ShowTiShi(it) }
                    }
                }
                // Re-enabling sets both arrows to full opacity. The onPageSelected call after it
                // restores the dimming at the ends.
                setButtonEnable(true)
                adapter.notifyItemChanged(vpList.currentItem)
                onPageSelected()
            }
        }
    }


    private fun onDeleteClicked() {
        val customDialog = ChoiceDialog(getActivity())
        customDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
            override fun onLeftClick(content: String?): Boolean {
                return false
            }

            override fun onCentreClick(): Boolean {
                return false
            }

            override fun onRightClick(content: String?): Boolean {

                // The position is saved before removal so the code can tell whether the last item
                // was deleted.
                val index = vpList.currentItem
                list.removeAt(vpList.currentItem)

                // Removing the only image returns the now empty list to the caller and closes the
                // screen.
                if (list.size == 0) {
                    onBackPressed()
                } else {
                    adapter.notifyDataSetChanged()
                    // If the last item was removed, the pager moves back one: for example,
                    // deleting index 2 of 3 leaves size 2, which equals index 2, so it moves to 1.
                    // Otherwise the following item moves into the same position.
                    if (index == list.size) {
                        vpList.setCurrentItem(index - 1, false)
                    }
                    onPageSelected()
                }
                return false
            }
        })

        customDialog.setTitle("操作提示")
        customDialog.setContentText1("确定删除当前图片？")
        customDialog.setLeftText("取消").setTextColor(Color.parseColor("#202733"))
        customDialog.setRightText("删除").setTextColor(Color.parseColor("#FF3B30"))

        customDialog.show()
    }

    /**
     * Enabling always sets both arrows to full opacity whatever the position, so each caller
     * follows it with onPageSelected to dim the ends again.
     */
    private fun setButtonEnable(enable: Boolean) {
        tvCrop.isEnabled = enable
        tvOcr.isEnabled = enable
        tvWord.isEnabled = enable


        ivReturn.isEnabled = enable
        tvDelete.isEnabled = enable
        ivLast.isEnabled = enable
        ivNext.isEnabled = enable
        vpList.isUserInputEnabled = enable

        if (enable) {
            tvCrop.alpha = 1f
            tvOcr.alpha = 1f
            tvWord.alpha = 1f

            ivReturn.alpha = 1f
            tvDelete.alpha = 1f
            ivLast.alpha = 1f
            ivNext.alpha = 1f
        } else {
            tvCrop.alpha = 0.5f
            tvOcr.alpha = 0.5f
            tvWord.alpha = 0.5f

            ivReturn.alpha = 0.5f
            tvDelete.alpha = 0.5f
            ivLast.alpha = 0.5f
            ivNext.alpha = 0.5f
        }
    }

    private fun checkOCRResult() {
        val status = list[vpList.currentItem].status
        // Only status 3 swaps the OCR button for the text button. Every other status shows the OCR
        // button.
        if (status == 3) {
            tvOcr.visibility = View.GONE
            tvWord.visibility = View.VISIBLE
        } else {
            tvOcr.visibility = View.VISIBLE
            tvWord.visibility = View.GONE
        }
    }
}
