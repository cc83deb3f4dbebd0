/*
 * Lets the user draw an unlock pattern and saves the app-lock settings once PatternHelper accepts
 * it. initView must run before initData because it sets the content view that the synthetic view
 * references in initData rely on. Each finished drawing is checked by PatternHelper against
 * userID, and the helper's message and ok state drive the tip text. When the helper reports it is
 * finished, onSuccess writes the per-user flags, shows a dialog and closes the screen after two
 * seconds.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.MLog
import com.obvetro.client.util.PatternHelper
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.RippleLockerHitCellView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView

import kotlinx.android.synthetic.main.activity_set_lock.*

import org.greenrobot.eventbus.EventBus

class SetLockActivity : ActivityBase() {

    private val TAG = "SetLockActivity"

    private val patternHelper = PatternHelper()

    /**
     * The pattern stored for this user before the screen opened, read in initData; only whether it
     * is empty is used, to pick the dialog text in onSuccess.
     */
    private var originalLock: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        originalLock = patternHelper.fromStorage(userID)

        patternLockerView.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onStart(view: PatternLockerView) {
                MLog.i(TAG, "onStart")
                tvTip.text = patternHelper.getStartMessage()
                tvTip.setTextColor(0xFF212732.toInt())
            }

            override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {
                MLog.i(TAG, "onChange")
            }

            override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                MLog.i(TAG, "onComplete")
                // Validation has to run before updateMsg, since the tip text and color come from
                // the helper's state after validateForSetting.
                val patternOk = isPatternOk(hitIndexList)
                updateMsg()
                if (patternOk) {
                    // An accepted drawing that does not yet finish the helper is wiped so the next
                    // one can be drawn, and tvClear appears so the user can start over.
                    if (!patternHelper.isFinish()) {
                        patternLockerView.clearHitState()
                        tvClear.visibility = View.VISIBLE
                    } else {
                        onSuccess()
                    }
                } else {
                    patternLockerView.clearHitState()
                }
            }

            override fun onClear(view: PatternLockerView) {
                MLog.i(TAG, "onClear")
            }
        })

        tvTip.text = patternHelper.getStartMessage()
        patternLockerView.clearHitState()
    }

    private fun onSuccess() {
        try {
            // Each key ends with userID, so every user's lock state is stored separately.
            sh.WriteItem("appLockSet_$userID", "1")
            sh.WriteItem("appLockCheckNextTime_$userID", "-1")
            sh.WriteItem("appLockCheckRemainTimes_$userID", "4")
            EventBus.getDefault().post(EventModel<Any>(82))
            val dlg = MyProgressDialog(activity)
            // A null or empty originalLock selects the first-time message, and any stored pattern
            // selects the reset message.
            if(TextUtils.isEmpty(originalLock)){
                dlg.setContents("","","已开启安全锁")
            }else{
                dlg.setContents("","","重置成功")
            }

            dlg.setState(MyProgressDialog.STATE.success)
            dlg.show()
            // Posted on the locker view so the dialog stays up for 2000 ms before both it and the
            // activity close; any exception in this block is only printed.
            patternLockerView.postDelayed({
                dlg.dismiss()
                finish()
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        setContentView(R.layout.activity_set_lock)
        tvClose.setOnClickListener { finish() }
        val cellView = RippleLockerHitCellView()
        cellView.setHitColor(Color.parseColor("#11D16D"))
        cellView.setErrorColor(Color.parseColor("#E6352B"))
        patternLockerView.setHitCellView(cellView)
        tvClear.setOnClickListener {
            tvClear.visibility = View.GONE
            // Resets the helper's progress, then wipes the drawing and restores the start tip in
            // its normal color.
            patternHelper.clear()
            patternLockerView.clearHitState()
            tvTip.text = patternHelper.getStartMessage()
            tvTip.setTextColor(0xFF212732.toInt())
        }
        setResourceByIsNightMode(IsNightMode)
    }

    /**
     * The argument is ignored, so this screen always applies the "0" resources.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode("0")
    }
    private fun isPatternOk(hitIndexList: List<Int>): Boolean {
        patternHelper.validateForSetting(hitIndexList, userID)
        return patternHelper.isOk()
    }
    private fun updateMsg() {
        tvTip.text = patternHelper.getMessage()
        tvTip.setTextColor(
            if (patternHelper.isOk()) {
                0xFF212732.toInt()
            } else {
                0xFFE6352B.toInt()
            }
        )
    }
}
