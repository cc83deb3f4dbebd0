package com.obvetro.client.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.obvetro.client.model.IndustryModel

/**
 * Takes the industry chosen in ChooseAreaActivity ("model") into the verification form.
 */
class IndustryReceiver(private val activity: VerifyPersonalActivity, handler: Handler) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode != Activity.RESULT_OK || resultData == null) return
        val model = resultData.getSerializable("model") as IndustryModel
        activity.areaId = model.classID
        activity.areaCondition = model.condition
        activity.tvIndustry.text = model.className
        activity.checkApply()
    }
}
