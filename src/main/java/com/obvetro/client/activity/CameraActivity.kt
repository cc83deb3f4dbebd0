/*
 * Hosts a camera screen with three capture modes: picture-to-text, document scan and ID card scan.
 * Each mode has its own presenter, created on first use and cached by mode, so its state survives
 * switching between modes. Shutter captures and album picks are turned into local file paths and
 * passed to the current presenter, which also decides whether a mode switch, a count-mode change
 * or leaving the screen may go ahead. Temporary capture files are recorded so they can be deleted
 * in the background on exit.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.camerakit.CameraKitView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.util.CameraDocumentScanPresenter
import com.obvetro.client.activity.util.CameraIDCardScanPresenter
import com.obvetro.client.activity.util.CameraOCRPresenter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.FileUtil
import com.obvetro.client.util.FileUtilsToQ
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.ChoiceDialog
import java.io.File
import java.util.Calendar
import java.util.Locale

class CameraActivity : ActivityBase() {
    private val tvFlash by lazy { findViewById<TextView>(R.id.tv_light) }
    private val tvModeSingle by lazy { findViewById<TextView>(R.id.tv_mode_single) }
    private val tvModeMultiple by lazy { findViewById<TextView>(R.id.tv_mode_multiple) }
    private val cameraKitView by lazy { findViewById<CameraKitView>(R.id.cameraKitView) }
    private val flCover by lazy { findViewById<FrameLayout>(R.id.fl_cover) }
    private val tvPictureWord by lazy { findViewById<TextView>(R.id.tv_picture_word) }
    private val tvDocumentScan by lazy { findViewById<TextView>(R.id.tv_document_scan) }
    private val tvIDCardScan by lazy { findViewById<TextView>(R.id.tv_id_card_scan) }
    private val tvClose by lazy { findViewById<TextView>(R.id.tv_close) }
    private val ivShutter by lazy { findViewById<ImageView>(R.id.iv_shutter) }

    private val tvAlbum by lazy { findViewById<TextView>(R.id.tv_album) }
    private val TAG = "CameraActivity"

    private var flash: Int = 0
    private var type: CameraType = CameraType.PICTURE_WORD

    /**
     * One presenter per CameraType, filled lazily by getPresenter; entries are never removed, so
     * returning to a mode reuses its earlier presenter.
     */
    private val presenterMap: HashMap<CameraType, CameraPresenter> = HashMap()


    ///临时图片缓存路径，当退出时需要清理掉
    private val tmpCameraImageList = arrayListOf<String>()

    /**
     * Looks up the presenter for the current type and otherwise creates one and stores it. For
     * example, the first call in ID_CARD_SCAN builds a CameraIDCardScanPresenter, and later calls
     * return that same instance.
     */
    private fun getPresenter(): CameraPresenter {
        return presenterMap[type] ?: when (type) {
            CameraType.PICTURE_WORD -> CameraOCRPresenter(this)
            CameraType.DOCUMENT_SCAN -> CameraDocumentScanPresenter(this)
            CameraType.ID_CARD_SCAN -> CameraIDCardScanPresenter(this)
        }.also {
            presenterMap[type] = it
        }
    }

    companion object {
        /**
         * The type is required: initData casts the "type" extra to a non-null CameraType, so
         * starting this activity without it throws.
         */
        fun launch(context: Context, type: CameraType) {
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getStatCode(): String = "a53-p0"

    /**
     * initView must run first, because it calls setContentView and every lazy view lookup needs
     * that layout; initData then reads the intent and updates those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        type = intent.getSerializableExtra("type") as CameraType
        updateType()
        // Pushes the initial flash field value (0) to the camera; the flash label is only
        // refreshed later, by updateFlash.
        cameraKitView.flash = flash
    }

    /**
     * Marks the tab for the current type as selected at 16dp and the other two at 14dp, converting
     * dp to pixels because the size is set in COMPLEX_UNIT_PX. It then notifies the presenter and
     * asks it to reset to single mode.
     */
    private fun updateType() {
        when (type) {
            CameraType.PICTURE_WORD -> {
                tvPictureWord.isSelected = true
                tvDocumentScan.isSelected = false
                tvIDCardScan.isSelected = false

                tvPictureWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 16f).toFloat())
                tvDocumentScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
                tvIDCardScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
            }

            CameraType.DOCUMENT_SCAN -> {
                tvPictureWord.isSelected = false
                tvDocumentScan.isSelected = true
                tvIDCardScan.isSelected = false

                tvPictureWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
                tvDocumentScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 16f).toFloat())
                tvIDCardScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
            }

            CameraType.ID_CARD_SCAN -> {
                tvPictureWord.isSelected = false
                tvDocumentScan.isSelected = false
                tvIDCardScan.isSelected = true

                tvPictureWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
                tvDocumentScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 14f).toFloat())
                tvIDCardScan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(this, 16f).toFloat())
            }
        }
        getPresenter().onSelected()
        // The mode buttons are updated only inside the callback, so the UI changes only if the
        // presenter invokes it.
        getPresenter().tryChangeCountMode(CountMode.SINGLE) {
            tvModeSingle.isSelected = true
            tvModeMultiple.isSelected = false
        }
    }

    private fun initView() {
        setUpdateStatusBarByNightMode(false)
        setContentView(R.layout.layout_camera)
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.black))

        ivShutter.setOnClickListener {
            // The limit applies only outside single mode: when the presenter reports no remaining
            // slots, a notice showing its maximum is displayed and the capture is skipped.
            if (getPresenter().countMode != CountMode.SINGLE && getPresenter().surplusImageCount() <= 0) {
                ChoiceDialog.showTishiDialog(
                    activity,
                    IsNightMode,
                    "操作提示",
                    "已达上限，最多支持${getPresenter().maxImageCount()}张图片",
                    "我知道了"
                )
                return@setOnClickListener
            }
            // The JPEG bytes are written to a new local path before the presenter sees them, and
            // the path is recorded so clearImageCache can delete it later.
            cameraKitView.captureImage { _, bytearray ->

                //保存文件到本地
                val filePath = LocalStorageUtil.getFilePath(1)
                FileUtil.writeFile(bytearray, filePath)
                getPresenter().onCaptureImage(filePath)

                tmpCameraImageList.add(filePath)
            }
        }

        tvClose.setOnClickListener {
            onBackPressed()
        }

        // Camera errors are only printed; the open, close and preview listeners below only log.
        cameraKitView.setErrorListener { _, cameraKitError -> cameraKitError.printStackTrace() }
        cameraKitView.setCameraListener(object : CameraKitView.CameraListener {
            override fun onOpened() {
                MLog.i(TAG, "Camera Opened")
            }

            override fun onClosed() {
                MLog.i(TAG, "Camera Closed")
            }
        })

        cameraKitView.setPreviewListener(object : CameraKitView.PreviewListener {
            override fun onStart() {
                MLog.i(TAG, "Preview Started")
            }

            override fun onStop() {
                MLog.i(TAG, "Preview Stopped")
            }
        })


        // 0 = 闪光灯关闭，1 = 闪光灯开启
        tvFlash.setOnClickListener {
            // Toggles based on the cached flash field rather than the view, then updateFlash reads
            // the camera's value back into the field. Any value other than 0 or 1 changes nothing.
            when (flash) {
                0 -> {
                    cameraKitView.flash = 1
                }

                1 -> {
                    cameraKitView.flash = 0
                }
            }
            updateFlash()
        }

        tvPictureWord.setOnClickListener {
            // Tapping the active tab does nothing. Otherwise the current presenter's tryExit gets
            // a callback, and the type changes only if that callback runs; updateType then selects
            // the new presenter.
            if (type == CameraType.PICTURE_WORD) {
                return@setOnClickListener
            }
            getPresenter().tryExit {
                type = CameraType.PICTURE_WORD
                updateType()
            }
        }

        tvDocumentScan.setOnClickListener {
            if (type == CameraType.DOCUMENT_SCAN) {
                return@setOnClickListener
            }
            getPresenter().tryExit {
                type = CameraType.DOCUMENT_SCAN
                updateType()
            }
        }

        tvIDCardScan.setOnClickListener {
            if (type == CameraType.ID_CARD_SCAN) {
                return@setOnClickListener
            }
            getPresenter().tryExit {
                type = CameraType.ID_CARD_SCAN
                updateType()
            }
        }

        // Count-mode changes also go through the presenter, and the buttons are restyled only when
        // it accepts the change.
        tvModeSingle.setOnClickListener {
            getPresenter().tryChangeCountMode(CountMode.SINGLE) {
                tvModeSingle.isSelected = true
                tvModeMultiple.isSelected = false
            }
        }

        tvModeMultiple.setOnClickListener {
            getPresenter().tryChangeCountMode(CountMode.MULTIPLE) {
                tvModeSingle.isSelected = false
                tvModeMultiple.isSelected = true
            }
        }

        tvAlbum.setOnClickListener {
            // All album handling runs inside the storage-permission grant callback.
            PermissionUtil.requestStoragePermission(
                {
                    ClickStatUtil.stat("55-16-1");
                    // Single mode uses the system picker for one image, answered under
                    // CommClass.PICTURE. Multiple mode opens PhotoSelectorActivity with maxnum set
                    // to the remaining slots, answered under 1000. For example, with 3 slots left,
                    // at most 3 images can be chosen.
                    if (getPresenter().countMode == CountMode.SINGLE) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(intent, CommClass.PICTURE)
                    } else {
                        if (getPresenter().surplusImageCount() > 0) {
                            val intent = Intent()
                            intent.putExtra(
                                "page",
                                "default"
                            )
                            intent.putExtra(
                                "maxnum",
                                getPresenter().surplusImageCount()
                            )//设置最多允许用户选择的图片数量
                            intent.setClass(
                                this,
                                PhotoSelectorActivity::class.java
                            )
                            startActivityForResult(
                                intent,
                                1000
                            )
                        } else {
                            ChoiceDialog.showTishiDialog(
                                activity,
                                IsNightMode,
                                "操作提示",
                                "已达上限，最多支持${getPresenter().maxImageCount()}张图片",
                                "我知道了"
                            )
                        }
                    }
                }, this
            )
        }
    }

    /**
     * Syncs the field from the camera and shows the matching label and selection; other values
     * leave the label unchanged.
     */
    private fun updateFlash() {
        flash = cameraKitView.flash
        when (flash) {
            0 -> {
                tvFlash.text = "关闭"
                tvFlash.isSelected = false;
            }

            1 -> {
                tvFlash.text = "开启"
                tvFlash.isSelected = true;
            }
        }
    }


    /**
     * Leaving the screen is delegated to the presenter; cache cleanup and the real back navigation
     * happen only if it calls back.
     */
    override fun onBackPressed() {
        getPresenter().tryClose {
            clearImageCache()
            super.onBackPressed()
        }
    }

    /**
     * Deletes only images taken with the shutter, since album picks are never added to the list.
     * The list is copied before being handed to the thread pool, so the background loop never
     * iterates the live list. A failed delete is printed and the loop moves on.
     */
    private fun clearImageCache() {
        val list: ArrayList<String> = ArrayList(tmpCameraImageList)
        MLog.i(TAG, "清理图片缓存:${list.size}张")
        MyApplication.executeInThreadPool {
            list.forEach {
                try {
                    File(it).delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MLog.i(TAG, "清理图片缓存:清理完成")
        }
    }

    /**
     * Each lifecycle callback is forwarded to CameraKitView, which opens, resumes, pauses and
     * stops the camera in step with the activity.
     */
    override fun onStart() {
        MLog.i(TAG, "onStart")
        super.onStart()
        cameraKitView.onStart()
    }

    override fun onResume() {
        MLog.i(TAG, "onResume")
        super.onResume()
        cameraKitView.onResume()
    }

    override fun onPause() {
        MLog.i(TAG, "onPause")
        super.onPause()
        cameraKitView.onPause()
    }

    override fun onStop() {
        MLog.i(TAG, "onStop")
        super.onStop()
        cameraKitView.onStop()
    }


    /**
     * Forwarded so CameraKitView can act on the camera permission result it requested.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CommClass.PICTURE) {//调用系统相册选择面板(单选)
            if (data != null) {
                // With the new storage layout, the picked content URI is copied into a local file
                // named from the current time and passed on as that path.
                if (LocalStorageUtil.useNewDir) {
                    val path = LocalStorageUtil.getPath(
                        DateFormat.format(
                            "yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)
                        ).toString(), CacheUtility.CACHETYPE_LOCAL, 1, ""
                    )
                    FileUtilsToQ.writeFile(
                        MyApplication.getMyApplication(),
                        data.data!!,
                        File(path)
                    )
                    getPresenter().onCaptureImage(path)
                } else {
                    var path: String
                    path = if (data?.toString()?.let { str -> str.indexOf("file://") } == -1) {
                        // 得到是uri,后面就是将uri转化成file的过程。
                        LocalStorageUtil.getPath(applicationContext, data.data)
                    } else {
                        //data中的字符串自带file://时的取值方式
                        data.dataString!!.replace("file://", "")
                    }

                    getPresenter().onCaptureImage(path)
                }
            }
        } else if (requestCode == 1000) {//用户从相册多选返回
            if (data != null) {
                val uploadphotolist =
                    data.getStringArrayListExtra("imgs")//返回的本地图片路径存放list
                getPresenter().onMultipleImage(uploadphotolist!!)
            }
        }
    }
}
