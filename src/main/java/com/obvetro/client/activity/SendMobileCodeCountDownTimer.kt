/*
 * Relabels the forget-password send-code button with the seconds left on each tick, then
 * re-enables it when time runs out.
 */
package com.obvetro.client.activity

import android.os.CountDownTimer

class SendMobileCodeCountDownTimer(
    private val activity: ForgetPasswordActivity,
    maxTime: Long
) : CountDownTimer(maxTime, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59500 ms shows 59s.
        activity.tvSendPhoneCode.text = "重新发送（" + millisUntilFinished / 1000 + "s）"
    }

    override fun onFinish() {
        activity.tvSendPhoneCode.isEnabled = true
        activity.tvSendPhoneCode.text = "发送验证码"
    }
}
