/*
 * Writes the remaining whole seconds into CloseAccountActivity's phone-code button each second
 * (59999 ms shows 59s), then re-enables the button with its send label.
 */
package com.obvetro.client.activity

import android.os.CountDownTimer

class MobileCodeCountDownTimer(
    private val activity: CloseAccountActivity,
    millisInFuture: Long
) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        activity.tvSendPhoneCode.text = "重新发送（${millisUntilFinished / 1000}s）"
    }

    override fun onFinish() {
        activity.tvSendPhoneCode.isEnabled = true
        activity.tvSendPhoneCode.text = "发送验证码"
    }
}
