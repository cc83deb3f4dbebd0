/*
 * Tracks the state of a gesture lock, both for setting a new pattern by drawing it twice and for
 * checking a drawn pattern against the one saved for a user. Each validate call updates isOk,
 * isFinish and message, which the caller reads afterwards. Patterns are stored as the MD5 of their
 * concatenated point indices under "appLock_<userID>".
 */
package com.obvetro.client.util

import android.text.TextUtils

open class PatternHelper {
    private var tmpPwd: String? = null
    private var times: Int = 0
    private var isOk: Boolean = false
    private var isFinish: Boolean = false
    private var storagePwd: String? = null
    private var message: String? = null

    var drawMsg = "请设置手势密码"
    var reDrawMsg = "再次输入以确认"

    private val settingSuccessMsg = "手势解锁图案设置成功！"
    private val checkingSuccessMsg = "解锁成功！"
    private val sizeErrorMsg = "至少连接%d个点，请重新绘制".format(MIN_SIZE)
    private val diffPreErrorMsg = "密码不一致，请重新绘制"

    companion object {
        const val MIN_SIZE = 4
        const val MAX_TIMES = 4
    }

    fun getTimes(): Int {
        return times
    }

    fun setTimes(times: Int) {
        this.times = times
    }


    fun getMessage(): String? {
        return message
    }

    fun isFinish(): Boolean {
        return isFinish
    }

    fun isOk(): Boolean {
        return isOk
    }


    /**
     * Resets the attempt count and the first drawing so a new setting or checking round starts
     * over; message keeps its last value.
     */
    fun clear() {
        times = 0
        isFinish = false
        isOk = false
        tmpPwd = null
    }


    fun getStartMessage(): String {
        return if (TextUtils.isEmpty(tmpPwd)) drawMsg else reDrawMsg
    }


    /**
     * The first valid drawing is kept as tmpPwd with isOk true; the second must hash to the same
     * value to be saved and finish. A mismatch keeps tmpPwd, so the user redraws only the
     * confirmation.
     */
    fun validateForSetting(hitIndexList: List<Int>?,userID:String) {
        isFinish = false
        isOk = false
        if (hitIndexList == null || hitIndexList.size < MIN_SIZE) {
            message = sizeErrorMsg
        } else if (TextUtils.isEmpty(tmpPwd)) {
            tmpPwd = convert2String(hitIndexList)
            message = reDrawMsg
            isOk = true
        } else {
            if (tmpPwd == convert2String(hitIndexList)) {
                message = settingSuccessMsg
                saveToStorage(tmpPwd,userID)
                isOk = true
                isFinish = true
            } else {
                message = diffPreErrorMsg
            }
        }
    }


    fun validateForChecking(hitIndexList: List<Int>?,userID:String) {
        isOk = false
        if (hitIndexList == null || hitIndexList.size < MIN_SIZE) {
            // A pattern that is too short counts as a failed attempt; after MAX_TIMES failures
            // isFinish becomes true while isOk stays false.
            times++
            isFinish = times >= MAX_TIMES
            message = getPwdErrorMsg()
        } else {
            storagePwd = fromStorage(userID)
            // An empty stored value never matches, so a user with no saved pattern cannot pass.
            if (!TextUtils.isEmpty(storagePwd) && storagePwd == convert2String(hitIndexList)) {
                message = checkingSuccessMsg
                isOk = true
                isFinish = true
            } else {
                times++
                isFinish = times >= MAX_TIMES
                message = getPwdErrorMsg()
            }
        }
    }

    private fun getPwdErrorMsg(): String {
        return "密码错误，您还有%d次机会".format(remainTimes())
    }


    fun remainTimes(): Int {
        // Example: after 3 failures this returns 1; at 4 or more it returns 0.
        return if (times < MAX_TIMES) MAX_TIMES - times else 0
    }

    private fun convert2String(hitIndexList: List<Int>): String {
        val sb = StringBuffer()
        for (index in hitIndexList) {
            sb.append(index)
        }
        // For [0, 1, 2, 5] the string that gets hashed is "0125".
        return StringUtil.md5Encrypt(sb.toString())
    }


    private fun saveToStorage(gesturePwd: String?,userID: String): Unit {
        SettingHelper.getInstance().WriteItem("appLock_" + userID, gesturePwd)
    }


    fun fromStorage(userID: String): String? {
        return SettingHelper.getInstance().ReadItem("appLock_$userID")
    }

}
