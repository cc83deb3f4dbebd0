/*
 * Routes a scanned QR string to one of two fragments in fl_seat_fragment. onCreate parses the
 * "result" extra unless a fragment is already present there. Strings that fail the URL and host
 * check, or that lack doccodetype, go to ScanUnknownFragment. doccodetype "1" with docunionid goes
 * to ScanLoginFragment, after a LoginBack round trip when userID is "0". Any other type shows a
 * dialog and then finishes. resultMap holds the parsed parameters until showLogin needs them.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog

class ScanResultActivity : ActivityBase() {

    private val ivReturn by lazy { findViewById<ImageView>(
        R.id.iv_return) }
    private val TAG = "ScanResultActivity"
    /**
     * The !! throws if the "result" extra is missing; surrounding whitespace is trimmed before any
     * check.
     */
    private val result by lazy { intent.getStringExtra("result")!!.trim() }
    private var resultMap: Map<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // If a fragment was restored here, the activity skips parsing, so it does not replace that
        // fragment or launch the login screen again.
        if (supportFragmentManager.findFragmentById(R.id.fl_seat_fragment) == null) {
            onScanQRCodeSuccess(result)
        }
    }

    private fun initView(){
        setContentView(R.layout.layout_scan_result)
        initBaseUI()
        ivReturn.setOnClickListener {
            finish()
        }
        setResourceByIsNightMode(IsNightMode)
        // The loading overlay shown here is hidden later by whichever fragment gets displayed.
        layout_rel_loading.visibility = View.VISIBLE
    }

    override fun setResourceByIsNightMode(str: String?) {
        // Ignores the argument and always passes "0" to the base implementation.
        super.setResourceByIsNightMode("0")
    }

    private fun onScanQRCodeSuccess(result: String){
        if (!result.startsWith("http")||!result.contains("www.docshare.example")){ //是否为360链接
            showUnknown(result)
            return
        }
        val paramMap = StringUtil.getUrlParams(result)

        if(!paramMap.containsKey("doccodetype")){ //如果不包含关键字
            showUnknown(result)
            return
        }
        // Stored before the docunionid check, but showLogin runs only when both keys are present.
        resultMap = paramMap
        when(paramMap["doccodetype"]){
            "1" -> {
                if(!paramMap.containsKey("docunionid")) {
                    showUnknown(result)
                    return
                }
                if (userID == "0"){ //未登录
                    val intent = Intent(this, LoginBack::class.java)
                    intent.putExtra("from","qr_login")
                    // Request code 1 is matched in onActivityResult, which continues to showLogin.
                    startActivityForResult(intent,1)
                    return
                }
                showLogin()
            }
            else -> {
                // Dismissing the dialog closes the activity.
                ChoiceDialog.showTishiDialog(this,IsNightMode,"识别失败","当前版本不支持该类型，请将APP升级至最新版本","我知道了").setOnDismissListener { finish() }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1){
            // Only RESULT_OK continues; any other result, including backing out of login, closes
            // the activity.
            if (resultCode == RESULT_OK){
                showLogin()
            }else{
                finish()
            }
        }
    }

    private fun showUnknown(result: String?){
        val bundle = Bundle().apply {
            putString("result", result)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_seat_fragment, ScanUnknownFragment::class.java,bundle)
            .commit()
    }

    private fun showLogin(){
        // Does nothing if no parameters were stored.
        val paramMap = resultMap ?: return
        val bundle = Bundle().apply {
            putString("doccodetype", paramMap["doccodetype"])
            putString("docunionid", paramMap["docunionid"])
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_seat_fragment, ScanLoginFragment::class.java,bundle)
            .commit()
    }
}
