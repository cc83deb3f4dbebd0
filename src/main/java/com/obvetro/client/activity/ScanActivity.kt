/*
 * Runs a ZBar QR scanner under a title bar padded below the transparent status bar. On the first
 * decoded result it vibrates, opens ScanResultActivity with the text under the "result" extra, and
 * closes itself. The camera starts in onStart and stops in onStop, so preview and recognition run
 * only while the screen is visible.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.widget.FrameLayout
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.statusbar.StatusBarUtil
import org.greenrobot.eventbus.EventBus

class ScanActivity : ActivityBase(), QRCodeView.Delegate {

    private val TAG = "ScanActivity"

    private val mZBarView by lazy { findViewById<ZBarView>(R.id.zbarview) }
    private val ivReturn by lazy { findViewById<ImageView>(R.id.iv_return) }
    private val flTitle by lazy { findViewById<FrameLayout>(R.id.fl_title) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView(){
        setContentView(R.layout.layout_qr)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        CommClass.showStatusBar(getActivity(), false)
        initBaseUI()
        // The status bar is drawn over the content, so top padding equal to its height keeps the
        // title row below it.
        flTitle.setPadding(0, CommClass.getStatusBarHeight(this), 0, 0)
        mZBarView.setDelegate(this)
        ivReturn.setOnClickListener { finish() }
    }

    /**
     * Restarts preview and recognition each time the screen returns to the foreground, pairing
     * with stopCamera in onStop.
     */
    override fun onStart() {
        super.onStart()
        mZBarView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        mZBarView.startSpotAndShowRect() // 显示扫描框，并开始识别
    }

    override fun onStop() {
        mZBarView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scanner view's resources before the activity is torn down.
        mZBarView.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // A single 200 ms pulse as feedback for a successful scan.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String) {
        MLog.i(TAG, "result:$result")
        vibrate()
        val intent =
            Intent(this, ScanResultActivity::class.java).apply { putExtra("result", result) }
        startActivity(intent)
        // Finishing here means Back from the result screen does not return to this scanner.
        finish()
    }

    /**
     * Left empty, so no low-light hint is shown.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * A camera failure is only logged, and nothing is shown to the user.
     */
    override fun onScanQRCodeOpenCameraError() {
        MLog.e(TAG, "打开相机出错")
    }

    override fun getStatCode(): String {
        return "a4-p1"
    }

}
