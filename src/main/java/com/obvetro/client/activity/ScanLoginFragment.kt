/*
 * Drives a scan-to-login confirmation screen for the union id passed in the fragment arguments
 * under "docunionid". When the view is created, initData asks the server to verify the scan and
 * keeps the returned token. The confirm button sends that token back through login. If the screen
 * closes without a status 1 or -1 answer, onDestroy sends a cancel request. Network calls run on
 * MyApplication's thread pool, and every view change is posted back with runOnUiThread, with
 * needCancel shared between login and onDestroy.
 */
package com.obvetro.client.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import org.json.JSONObject

class ScanLoginFragment : BaseFragment() {

    private lateinit var tvLogin: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvToQr: TextView
    private lateinit var tvWarning: TextView

    private lateinit var layoutRelRefresh: RelativeLayout
    private lateinit var imgTryRefresh: ImageView
    private lateinit var txtTryRefresh: TextView
    private lateinit var btnTryRefresh: Button

    /**
     * Set only by initData when the verify call returns status -1 or 1; while it is null, login
     * returns without sending anything.
     */
    private var token: String? = null
    /**
     * Cleared by login on status 1 or -1; onDestroy sends the cancel request only while this is
     * still true.
     */
    private var needCancel = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scan_login, container, false)
        tvLogin = view.findViewById(R.id.tv_login)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvToQr = view.findViewById(R.id.tv_to_qr)
        tvWarning = view.findViewById(R.id.tv_warning)
        layoutRelRefresh = view.findViewById(R.id.layout_rel_refresh)
        imgTryRefresh =view.findViewById(R.id.imgTryRefresh)
        txtTryRefresh = view.findViewById(R.id.txtTryRefresh)
        btnTryRefresh = view.findViewById(R.id.btnTryRefresh)

        tvLogin.setOnClickListener {
            login()
        }
        tvCancel.setOnClickListener {
            activityBase.finish()
        }
        btnTryRefresh.setOnClickListener {
            // Retrying while offline does nothing, so the refresh panel stays visible.
            if(!NetworkManager.isConnection())
                return@setOnClickListener
            initData()
        }
        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ClickStatUtil.stat("55-15-2")
        initData()
    }

    /**
     * Shows the refresh panel when offline, when the response is empty or "-2000", or when status
     * is not -1 or 1, or when the request or parsing throws.
     */
    private fun initData(){
        val hasNetwork = NetworkManager.isConnection()
        if (!hasNetwork) {
            layoutRelRefresh.visibility = View.VISIBLE
            activityBase.layout_rel_loading.visibility = View.GONE
            return
        }
        // INVISIBLE keeps the panel's space during loading; the success path later sets it to
        // GONE.
        layoutRelRefresh.visibility = View.INVISIBLE
        activityBase.layout_rel_loading.visibility = View.VISIBLE
        MyApplication.executeInThreadPool {
            try {
                // requireArguments throws inside the try when no arguments are set, so that case
                // also ends in the refresh panel through the catch.
                val date = RequestServerUtil.GetDataString("/ajax/user.ashx?"+ CommClass.urlparam + "&op=appscanverifycode&type=1&" + "unionid="+requireArguments().getString("docunionid"),true)
                // An empty response and the literal "-2000" are both handled as a failed request.
                if (!TextUtils.isEmpty(date) && "-2000" != date) {
                    val jsonObject = JSONObject(date)
                    // getInt throws when "status" is missing, and the catch below then shows the
                    // refresh panel.
                    val status = jsonObject.getInt("status")
                    if (status == -1 || status == 1) {
                        // optString gives an empty string, not null, when "token" is absent, so
                        // login will still send a request in that case.
                        token = jsonObject.optString("token")
                        // This block runs on a pool thread, so view updates must be posted to the
                        // UI thread.
                        activityBase.runOnUiThread {
                            activityBase.layout_rel_loading.visibility = View.GONE
                            layoutRelRefresh.visibility = View.GONE
                        }
                    } else {
                        activityBase.runOnUiThread {
                            layoutRelRefresh.visibility = View.VISIBLE
                            activityBase.layout_rel_loading.visibility = View.GONE
                        }
                    }
                } else {
                    activityBase.runOnUiThread {
                        layoutRelRefresh.visibility = View.VISIBLE
                        activityBase.layout_rel_loading.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activityBase.runOnUiThread {
                    layoutRelRefresh.visibility = View.VISIBLE
                    activityBase.layout_rel_loading.visibility = View.GONE
                }
            }
        }
    }

    private fun login() {
        // The offline check comes before the stat call, so taps made while offline are not
        // counted.
        if(!NetworkManager.isConnection()){
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        ClickStatUtil.stat("55-15-3")
        // The token is copied to a local so the background request uses one value even if the
        // field changes.
        val temPToken = token ?: return
        MyApplication.executeInThreadPool {
            try {
                // Same op as the cancel in onDestroy; login sends operatetype=1 and the cancel
                // sends operatetype=2.
                val date = RequestServerUtil.GetDataString("/ajax/user.ashx?"+ CommClass.urlparam + "&op=appscantologin&operatetype=1&type=1&unionid="+requireArguments().getString("docunionid")+"&token=$temPToken",true)
                if (!TextUtils.isEmpty(date) && "-2000" != date) {
                    val jsonObject = JSONObject(date)
                    val status = jsonObject.getInt("status")
                    activityBase.runOnUiThread {
                        // Status 1 closes the activity; -1 swaps the buttons for the scan-again
                        // link and warning; 10001 and -100 show a message; any other status
                        // changes nothing on screen.
                        when(status) {
                            1 -> {
                                needCancel = false
                                activityBase.finish()
                            }
                            -1 ->{
                                tvLogin.visibility = View.GONE
                                tvCancel.visibility = View.GONE
                                tvToQr.visibility = View.VISIBLE
                                tvWarning.visibility = View.VISIBLE
                                needCancel = false
                                // This listener is attached only after a -1 answer; ScanActivity
                                // opens and this activity closes only once the camera permission
                                // request succeeds.
                                tvToQr.setOnClickListener {
                                    ClickStatUtil.stat("55-15-5")
                                    PermissionUtil.requestCameraPermission({
                                        startActivity(ScanActivity::class.java)
                                        activityBase.finish()
                                    }, activityBase)
                                }
                            }
                            // The server message is URL-decoded with Uri.decode before it is
                            // shown.
                            10001 ->activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")))
                            -100 -> activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }
                    }
                } else {
                    activityBase.runOnUiThread {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试")
                    }
                }
            } catch (e: Exception) {
                // Failures here are only logged; the user gets no message and the buttons stay as
                // they were.
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // No cancel is attempted while offline, even if needCancel is still true.
        if (NetworkManager.isConnection()) {
            if (needCancel) {
                ClickStatUtil.stat("55-15-4")
                // Fire-and-forget: the response is ignored and errors are only logged.
                MyApplication.executeInThreadPool {
                    try {
                        RequestServerUtil.GetDataString("/ajax/user.ashx?"+ CommClass.urlparam + "&op=appscantologin&operatetype=2&type=1&unionid="+requireArguments().getString("docunionid")+"&token=" + token,true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        super.onDestroy()
    }
}
