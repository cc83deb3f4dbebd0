/*
 * Handles a result returned to VerifyCenterActivity. On success, it copies the operator's name, id
 * and mobile into the activity's verifyInfoModel and then asks the activity to redraw.
 */
package com.obvetro.client.activity

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * 描述：实名认证中心页收到处理信息接收者
 */
internal class VerifyCenterResultReceiver(
    //实名认证中心页
    private val activity: VerifyCenterActivity,
    handler: Handler?
) :
    ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        // Nothing happens unless RESULT_OK arrives with a bundle and the model is not null.
        if (resultCode == RESULT_OK && resultData != null) {
            activity.verifyInfoModel?.let {
                it.operatorName = resultData.getString("name")
                it.operatorCardID = resultData.getString("id")
                it.operatorMobile = resultData.getString("mobile")
                activity.showData()
            }
        }
    }

}
