/*
 * Shows the result screen for an organization verification request. It reads the verification type
 * and a VerifyInfoModel from the launching Intent, then fills in the title and failure reason for
 * that type. onCreate closes at once when userID is "0". Otherwise it registers on EventBus, then
 * runs initView before initData, because the views resolve only after setContentView. Night-mode
 * theming recolors the views, and a retry button reopens VerifyOrganizationActivity. An EventBus
 * event with code 115 and organizationVerifyStatus 2 closes this screen.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.model.VerifyInfoModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerifyOrganizationResultActivity : ActivityBase() {

    /**
     * Defaults to 1 when the Intent has no "type" extra, so a missing extra is handled as the
     * first case in initData's when.
     */
    private val verifyType by lazy { intent.getIntExtra("type", 1) }
    /**
     * The cast is to a non-null type, so a missing or differently typed extra throws on first
     * access; that access happens inside initData's try, which only prints the stack trace.
     */
    private val verifyInfoModel by lazy { intent.getSerializableExtra("VerifyInfoModel") as VerifyInfoModel }

    /**
     * Each view is looked up on first access, which has to come after setContentView in initView.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container)}
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head)}
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val clVerifySuccess by lazy { findViewById<ConstraintLayout>(R.id.cl_verify_success) }
    private val flUserPhoto by lazy { findViewById<FrameLayout>(R.id.fl_user_photo) }
    private val ivUserPhoto by lazy { findViewById<AppCompatImageView>(R.id.iv_user_photo) }
    private val tvUserName by lazy { findViewById<TextView>(R.id.tv_user_name) }
    private val tvVerifyInfo by lazy { findViewById<TextView>(R.id.tv_verify_info) }
    private val tvEdit by lazy { findViewById<TextView>(R.id.tv_edit) }
    private val vDivider by lazy { findViewById<View>(R.id.v_divider) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val clFail by lazy { findViewById<ConstraintLayout>(R.id.cl_fail) }
    private val ivFail by lazy { findViewById<AppCompatImageView>(R.id.iv_fail) }
    private val tvFailTitle by lazy { findViewById<TextView>(R.id.tv_fail_title) }
    private val tvFailTip by lazy { findViewById<TextView>(R.id.tv_fail_tip) }
    private val tvFailClose by lazy { findViewById<TextView>(R.id.tv_fail_close) }

    /**
     * Loaded through UserInfoController for the current userID on first access, not at
     * construction.
     */
    private val userInfoModel: UserInfoModel by lazy { UserInfoController().getDataByUserID(userID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A userID of "0" closes the screen before EventBus registration and before any layout is
        // set.
        if (userID == "0") {
            finish()
            return
        }
        // Paired with the unregister in onDestroy; onVerifyChanged receives events only while
        // registered.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initData() {
        try {
            // The success panel is hidden and the failure panel shown whatever the type. The tip
            // starts with a fixed label, and the type's failure reason is appended to it. A type
            // other than 1, 2 or 3 leaves the title unchanged and the tip holding only the label.
            clVerifySuccess.visibility = View.GONE
            clFail.visibility = View.VISIBLE
            tvFailTip.text = "原因：\n"
            // 1: enterprise, 2: media, 3: other organization
            when (verifyType) {
                1 -> {
                    tvTitle.text = "企业认证"
                    tvFailTip.append(verifyInfoModel.companyFailReason)
                }
                2 -> {
                    tvTitle.text = "媒体认证"
                    tvFailTip.append(verifyInfoModel.mediaFailReason)
                }
                3 -> {
                    tvTitle.text = "其他组织认证"
                    tvFailTip.append(verifyInfoModel.institutionFailReason)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            // Must run first, since every lazy view used below resolves against this layout.
            setContentView(R.layout.layout_verify_organization_result)
            initBaseUI()
            // IsNightMode comes from ActivityBase and selects the palette applied in
            // setResourceByIsNightMode.
            setResourceByIsNightMode(IsNightMode)
            ivClose.setOnClickListener {
                finish()
            }
            // Passes the same type plus a "satisfy" flag to VerifyOrganizationActivity without
            // finishing this screen, which stays open until closed or finished by onVerifyChanged.
            tvFailClose.setOnClickListener{
                val intent = Intent(activity, VerifyOrganizationActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("satisfy", true)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the exact string "0" selects the day palette; null or any other value selects the night
     * palette. super runs first, so the base class applies its own theming before these views are
     * recolored.
     */
    override fun setResourceByIsNightMode(isNight: String?) {
        super.setResourceByIsNightMode(isNight)
        try {
            if (isNight == "0") {
                clContainer.setBackgroundResource(R.color.color_container_bg)
                clVerifySuccess.setBackgroundResource(R.color.color_container_bg_gray_f8)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                tvFailTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvFailTip.setTextColor(resources.getColor(R.color.text_tip))
                tvFailClose.setBackgroundResource(R.drawable.shape_f8_5)
                tvUserName.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyInfo.setTextColor(resources.getColor(R.color.text_tip))
                vDivider.setBackgroundResource(R.color.line)
            } else {
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                clVerifySuccess.setBackgroundResource(R.color.color_container_bg_gray_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvFailTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvFailTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvFailClose.setBackgroundResource(R.drawable.shape_bg_29_5)
                tvUserName.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyInfo.setTextColor(resources.getColor(R.color.text_tip_night))
                vDivider.setBackgroundResource(R.color.line_night)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyChanged(eventModel: EventModel<UserInfoModel>) {
        try {
            // Any other event code or status leaves the screen open.
            if (eventModel.eventCode == 115 && eventModel.data.organizationVerifyStatus == 2) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
