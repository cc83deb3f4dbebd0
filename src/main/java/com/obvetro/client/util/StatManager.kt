/*
 * Builds tracking URLs and sends them as background HTTP requests. Device fields are read once,
 * when the object first initializes. toString joins them with values read per call (device ID,
 * network, user ID, timestamp) into the query string. statClick and statPage append their code to
 * that string. stat drops the event when offline and otherwise runs the request on the pool,
 * printing any error.
 */
package com.obvetro.client.util

import android.os.Build
import com.obvetro.client.R
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.util.statusbar.OSUtils

object StatManager {
    private const val TAG = "StatManager"
    private val context = MyApplication.getMyApplication()
    /**
     * Spaces become hyphens so these values add no spaces to the query string.
     */
    private var manufacturer: String = CommClass.getDeviceBrand().replace(" ", "-")
    private var phoneModel: String = CommClass.getSystemModel().replace(" ", "-")
    private var os: String? = OSUtils.getName()
    private var systemVersion: String? = Build.VERSION.RELEASE
    private var appVersion: String? = CommClass.getVersionName()
    /**
     * Callers set these two values through the setters below. Each URL built afterwards carries
     * the latest values.
     */
    private var isNewInstall: Int = 0
    private var startIntention: Int = 0
    private val host = context.getString(R.string.app_e_click_api_host)


    init {
        MLog.i(TAG,toString())
    }

    fun isNewInstall(): Int {
        return isNewInstall
    }

    fun setNewInstall(isNewInstall: Int) {
        this.isNewInstall = isNewInstall
    }

    fun getStartIntention(): Int {
        return startIntention
    }

    /**
     * 写入启动意图
     * @param value
     */
    fun setStartIntention(value:Int) {
        this.startIntention = value
        MLog.i("startIntention:$startIntention")
    }

    private fun network():String{
        return NetworkManager.activeConnectionInfo
    }

    private fun userID():String{
        return SettingHelper.getUserID()
    }

    private fun t():String{
        return System.currentTimeMillis().toString()
    }

    private fun deviceID():String{
        // The device ID is sent only after privacy consent. Events sent earlier carry an empty
        // deviceid.
        if (CheckPrivacy.privacyPassed){
            return CommClass.getDeviceID(context)
        }
        return ""
    }

    override fun toString(): String {
        return "deviceid=${deviceID()}&manufacturer=$manufacturer&phonemodel=$phoneModel&os=$os&systemversion=$systemVersion&appversion=$appVersion&isnewinstall=$isNewInstall&startintention=$startIntention&network=${network()}&uid=${userID()}&t=${t()}"
    }

    fun statClick(code: String) {
        // This yields host?deviceid=…&t=…&code=X&codetype=0. Page events use codetype=1 and add
        // parentcode.
        val url = "$host?$this&code=$code&codetype=0"
        stat(url)
    }

    fun statPage(code: String, parentCode: String) {
        val url = "$host?$this&code=$code&codetype=1&parentcode=$parentCode"
        stat(url)
    }

    private fun stat(url: String) {
        // Connectivity is checked on the caller's thread. Offline events are dropped, not queued.
        if (!NetworkManager.isConnection()) {
            return
        }
        MLog.d("埋点", url)
        MyApplication.executeInThreadPool {
            try {
                OkhttpManager.request(OkhttpParam.Builder(url).build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
