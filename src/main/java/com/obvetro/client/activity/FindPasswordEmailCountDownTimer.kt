/*
 * Counts down on the email code button once a second, showing the whole seconds left. onFinish
 * enables the button again and restores its send label; disabling it is left to whoever starts the
 * timer.
 */
package com.obvetro.client.activity

import android.os.CountDownTimer

class FindPasswordEmailCountDownTimer(private val activity:FindPasswordActivity,millis:Long): CountDownTimer(millis, 1000) {
    override fun onFinish() {
        activity.tvGetEmailCode.isEnabled = true
        activity.tvGetEmailCode.text = "发送验证码"
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the remainder, so 59,999 ms left shows "59s".
        activity.tvGetEmailCode.text = "重新发送(" + (millisUntilFinished / 1000) + "s)"
    }
}
