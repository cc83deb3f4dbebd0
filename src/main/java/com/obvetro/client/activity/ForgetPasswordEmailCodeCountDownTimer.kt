package com.obvetro.client.activity

import android.os.CountDownTimer

class ForgetPasswordEmailCodeCountDownTimer(private val activity: ForgetPasswordActivity, maxTime: Long) :
    CountDownTimer(maxTime, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59,999 ms remaining shows as 59s.
        activity.tvSendEmailCode.text = "重新发送（" + millisUntilFinished / 1000 + "s）"
    }

    override fun onFinish() {
        activity.tvSendEmailCode.isEnabled = true
        activity.tvSendEmailCode.text = "发送验证码"
    }

}
