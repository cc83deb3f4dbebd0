package com.obvetro.client.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.ConstantParam
import com.obvetro.client.widget.CustomKeyboard
import com.obvetro.client.widget.MyKeyboardView
import com.obvetro.client.widget.ScrollableViewpager

/**
 * Screen for verifying an organization. Every view below is looked up by id on first access and
 * never looked up again.
 */
class VerifyOrganizationActivity : ActivityBase() {

    //验证类型
    private val verifyType by lazy {
        // Falls back to -1 when there is no intent or the extra is missing, so -1 means no type
        // was given. It is read once, so a later setIntent does not change it.
        intent?.getIntExtra(ConstantParam.INTENT_PARAM_TYPE, -1) ?: -1
    }

    //是否符合认证标准
    private val satisfy by lazy {
        // Falls back to false when there is no intent or the extra is missing. Like verifyType, it
        // keeps the first value read for the life of the activity.
        intent?.getBooleanExtra("satisfy", false) ?: false
    }

    /**
     * Each lazy lookup caches whatever findViewById returns the first time. Touching one of these
     * before the content view is set stores null and keeps it, and a later use then fails. So the
     * first access must come after setContentView, and a view whose id is missing from the layout
     * stays null.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val vpContent by lazy { findViewById<ScrollableViewpager>(R.id.vp_content) }
    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.img_try_refresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txt_try_refresh) }
    private val btnTryRefresh by lazy { findViewById<Button>(R.id.btn_try_refresh) }
    private val mkvId by lazy { findViewById<MyKeyboardView>(R.id.mkv_id) }
    /**
     * Building the keyboard resolves mkvId, so the same ordering rule applies: create it only
     * after the content view holds mkv_id. It is built once and shared, so every use talks to the
     * same instance.
     */
    private val customKeyboard by lazy { CustomKeyboard(this, mkvId) }
    private val frame1 by lazy { findViewById<View>(R.id.frame1) }
    private val vDivider3 by lazy { findViewById<View>(R.id.v_divider_3) }
    private val clStandard2 by lazy { findViewById<ConstraintLayout>(R.id.cl_standard_2) }
    private val ivStandard2 by lazy { findViewById<AppCompatImageView>(R.id.iv_standard_2) }
    private val tvStandard2 by lazy { findViewById<TextView>(R.id.tv_standard_2) }
    private val tvStandardInfo2 by lazy { findViewById<TextView>(R.id.tv_standard_info_2) }
    private val tvTipPre by lazy { findViewById<TextView>(R.id.tv_tip_pre) }
    private val llPre by lazy { findViewById<LinearLayout>(R.id.ll_pre) }
    private val llPrePhoto by lazy { findViewById<LinearLayout>(R.id.ll_pre_photo) }
    private val ivPrePhotoStatus by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_photo_status) }
    private val tvPrePhoto by lazy { findViewById<TextView>(R.id.tv_pre_photo) }
    private val ivPrePhoto by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_photo) }
    private val tvPrePhotoStatus by lazy { findViewById<TextView>(R.id.tv_pre_photo_status) }
    private val ivPrePhotoDirect by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_photo_direct) }
    private val vDivider1 by lazy { findViewById<View>(R.id.v_divider_1) }
    private val llPreEmail by lazy { findViewById<LinearLayout>(R.id.ll_pre_email) }
    private val ivPreEmailStatus by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_email_status) }
    private val tvPreEmail by lazy { findViewById<TextView>(R.id.tv_pre_email) }
    private val tvPreEmailStatus by lazy { findViewById<TextView>(R.id.tv_pre_email_status) }
    private val ivPreEmailDirect by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_email_direct) }
    private val vDivider2 by lazy { findViewById<View>(R.id.v_divider_2) }
    private val llPrePhone by lazy { findViewById<LinearLayout>(R.id.ll_pre_phone) }
    private val ivPrePhoneStatus by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_phone_status) }
    private val tvPrePhone by lazy { findViewById<TextView>(R.id.tv_pre_phone) }
    private val tvPrePhoneStatus by lazy { findViewById<TextView>(R.id.tv_pre_phone_status) }
    private val ivPrePhoneDirect by lazy { findViewById<AppCompatImageView>(R.id.iv_pre_phone_direct) }
    private val tvTipStandard by lazy { findViewById<TextView>(R.id.tv_tip_standard) }
    private val clStandard by lazy { findViewById<ConstraintLayout>(R.id.cl_standard) }
    private val ivStandard by lazy { findViewById<AppCompatImageView>(R.id.iv_standard) }
    private val tvStandard by lazy { findViewById<TextView>(R.id.tv_standard) }
    private val tvStandardInfo by lazy { findViewById<TextView>(R.id.tv_standard_info) }
    private val tvApply by lazy { findViewById<TextView>(R.id.tv_apply) }
    private val frame2 by lazy { findViewById<View>(R.id.frame2) }
    private val tvTipName by lazy { findViewById<TextView>(R.id.tv_tip_name) }
    private val llVerifyName by lazy { findViewById<LinearLayout>(R.id.ll_verify_name) }
    private val tvVerifyNameText by lazy { findViewById<TextView>(R.id.tv_verify_name_text) }
    private val tvVerifyName by lazy { findViewById<TextView>(R.id.tv_verify_name) }
    private val tvVerifyNameEdit by lazy { findViewById<TextView>(R.id.tv_verify_name_edit) }
    private val llInfo by lazy { findViewById<LinearLayout>(R.id.ll_info) }
    private val llCompany by lazy { findViewById<LinearLayout>(R.id.ll_company) }
    private val tvCompanyText by lazy { findViewById<TextView>(R.id.tv_company_text) }
    private val etCompany by lazy { findViewById<EditText>(R.id.et_company) }
    private val tvCompanyCount by lazy { findViewById<TextView>(R.id.tv_company_count) }
    private val vDividerInput1 by lazy { findViewById<View>(R.id.v_divider_input_1) }
    private val llCreditCode by lazy { findViewById<LinearLayout>(R.id.ll_credit_code) }
    private val tvCreditCodeText by lazy { findViewById<TextView>(R.id.tv_credit_code_text) }
    private val etCreditCode by lazy { findViewById<EditText>(R.id.et_credit_code) }
    private val llCreditImage by lazy { findViewById<LinearLayout>(R.id.ll_credit_image) }
    private val tvCreditImageText by lazy { findViewById<TextView>(R.id.tv_credit_image_text) }
    private val rvCreditImageList by lazy { findViewById<RecyclerView>(R.id.rv_credit_image_list) }
    private val llMediaImage by lazy { findViewById<LinearLayout>(R.id.ll_media_image) }
    private val tvMediaImageText by lazy { findViewById<TextView>(R.id.tv_media_image_text) }
    private val rvMediaImageList by lazy { findViewById<RecyclerView>(R.id.rv_media_image_list) }
    private val tvMediaTip by lazy { findViewById<TextView>(R.id.tv_media_tip) }
    private val llAuthImage by lazy { findViewById<LinearLayout>(R.id.ll_auth_image) }
    private val tvAuthImageText by lazy { findViewById<TextView>(R.id.tv_auth_image_text) }
    private val rvAuthImageList by lazy { findViewById<RecyclerView>(R.id.rv_auth_image_list) }

}
