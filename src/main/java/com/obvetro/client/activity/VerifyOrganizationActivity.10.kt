package com.obvetro.client.activity

import android.graphics.Color
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.StringUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Organization verification screen. It restyles every view for day or night mode and redraws the
 * first frame when the phone or email binding changes elsewhere.
 */
class VerifyOrganizationActivity : ActivityBase() {
    /**
     * Null until verification data is loaded. Every write goes through a safe call, so events that
     * arrive earlier change nothing in the model.
     */
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null

    override fun setResourceByIsNightMode(str: String?) {
        super.setResourceByIsNightMode(str)
        // One try wraps every view update. A failure part way through leaves the remaining views
        // in their previous colours instead of crashing the activity.
        try {
            // Only the exact string "0" selects day colours. Any other value, including null,
            // takes the night branch.
            if (str == "0") {
                //非夜间模式
                clContainer.setBackgroundResource(R.color.color_container_bg)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                frame1.setBackgroundResource(R.color.color_container_bg_gray_f8)
                frame2.setBackgroundResource(R.color.color_container_bg_gray_f8)
                frame3.setBackgroundResource(R.color.color_container_bg)
                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg)
                // The day branch sets this colour as a literal value, while the night branch uses
                // a colour resource.
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)

                tvTipPre.setTextColor(resources.getColor(R.color.text_tip))
                llPre.setBackgroundResource(R.color.white)
                tvPrePhoto.setTextColor(resources.getColor(R.color.text_tit))
                tvPrePhotoStatus.setTextColor(resources.getColor(R.color.text_tip))
                ivPrePhotoDirect.setImageResource(R.drawable.direct_no_frame)
                vDivider1.setBackgroundResource(R.color.line)
                tvPreEmail.setTextColor(resources.getColor(R.color.text_tit))
                tvPreEmailStatus.setTextColor(resources.getColor(R.color.text_tip))
                ivPreEmailDirect.setImageResource(R.drawable.direct_no_frame)
                vDivider2.setBackgroundResource(R.color.line)
                tvPrePhone.setTextColor(resources.getColor(R.color.text_tit))
                tvPrePhoneStatus.setTextColor(resources.getColor(R.color.text_tip))
                ivPrePhoneDirect.setImageResource(R.drawable.direct_no_frame)
                clStandard.setBackgroundResource(R.color.white)
                tvStandard.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardInfo.setTextColor(resources.getColor(R.color.text_tip))
                vDivider3.setBackgroundResource(R.color.line)
                clStandard2.setBackgroundResource(R.color.white)
                tvStandard2.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardInfo2.setTextColor(resources.getColor(R.color.text_tip))
                tvTipStandard.setTextColor(resources.getColor(R.color.text_tip))
                llVerifyName.setBackgroundResource(R.color.white)
                tvVerifyName.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyNameText.setTextColor(resources.getColor(R.color.text_tit))
                llInfo.setBackgroundResource(R.color.white)
                vDividerInput1.setBackgroundResource(R.color.line)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvCompanyCount.setTextColor(resources.getColor(R.color.text_tip))
                tvCreditCodeText.setTextColor(resources.getColor(R.color.text_tit))
                etCreditCode.setTextColor(resources.getColor(R.color.text_tit))
                etCreditCode.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvMediaImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvAuthImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvCreditImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvMediaTip.setTextColor(resources.getColor(R.color.text_tip))
                tvAuthTip.setTextColor(resources.getColor(R.color.text_tip))
                tvBankCompanyText.setTextColor(resources.getColor(R.color.text_tit))
                tvBankCompany.setTextColor(resources.getColor(R.color.text_tit))
                tvBankCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit))
                etBankAccount.setTextColor(resources.getColor(R.color.text_tit))
                etBankAccount.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvBankNameText.setTextColor(resources.getColor(R.color.text_tit))
                etBankName.setTextColor(resources.getColor(R.color.text_tit))
                etBankName.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvBankTip.setTextColor(resources.getColor(R.color.text_tip))
                tvNameText.setTextColor(resources.getColor(R.color.text_tit))
                etName.setTextColor(resources.getColor(R.color.text_tit))
                etName.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvIdText.setTextColor(resources.getColor(R.color.text_tit))
                etId.setTextColor(resources.getColor(R.color.text_tit))
                etId.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvMobileText.setTextColor(resources.getColor(R.color.text_tit))
                etMobile.setTextColor(resources.getColor(R.color.text_tit))
                etMobile.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvCodeText.setTextColor(resources.getColor(R.color.text_tit))
                etCode.setTextColor(resources.getColor(R.color.text_tit))
                etCode.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                vDividerUser1.setBackgroundResource(R.color.line)
                vDividerUser2.setBackgroundResource(R.color.line)
                vDividerUser3.setBackgroundResource(R.color.line)
                vDividerUser4.setBackgroundResource(R.color.line)
                // A colour state list is used here, not a single colour, so the send-code label
                // changes colour with its enabled state.
                tvSendCode.setTextColor(resources.getColorStateList(R.color.selector_btn_send_code_enable_color))
                tvWaitTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvWaitTip.setTextColor(resources.getColor(R.color.text_tip))
                // The wait-close background is a drawable shape, not a plain colour, so switching
                // modes must replace the drawable.
                tvWaitClose.setBackgroundResource(R.drawable.shape_f8_5)
                llCreditImage.setBackgroundResource(R.color.white)
                llMediaImage.setBackgroundResource(R.color.white)
                llAuthImage.setBackgroundResource(R.color.white)
                llBank.setBackgroundResource(R.color.white)
                clInput.setBackgroundResource(R.color.white)
                vDividerBank1.setBackgroundResource(R.color.line)
                vDividerBank2.setBackgroundResource(R.color.line)
            } else {
                //夜间模式
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                frame1.setBackgroundResource(R.color.color_container_bg_gray_1)
                frame2.setBackgroundResource(R.color.color_container_bg_gray_1)
                frame3.setBackgroundResource(R.color.color_container_bg_1)
                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg_1)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
                tvTipPre.setTextColor(resources.getColor(R.color.text_tip_night))
                llPre.setBackgroundResource(R.color.bg_level_2_night)
                tvPrePhoto.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPrePhotoStatus.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPrePhotoDirect.setImageResource(R.drawable.direct_no_frame_1)
                vDivider1.setBackgroundResource(R.color.line_night)
                tvPreEmail.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreEmailStatus.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPreEmailDirect.setImageResource(R.drawable.direct_no_frame_1)
                vDivider2.setBackgroundResource(R.color.line_night)
                tvPrePhone.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPrePhoneStatus.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPrePhoneDirect.setImageResource(R.drawable.direct_no_frame_1)
                clStandard.setBackgroundResource(R.color.bg_level_2_night)
                tvStandard.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardInfo.setTextColor(resources.getColor(R.color.text_tip_night))
                vDivider3.setBackgroundResource(R.color.line_night)
                clStandard2.setBackgroundResource(R.color.bg_level_2_night)
                tvStandard2.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardInfo2.setTextColor(resources.getColor(R.color.text_tip_night))
                tvTipStandard.setTextColor(resources.getColor(R.color.text_tip_night))
                llVerifyName.setBackgroundResource(R.color.bg_level_2_night)
                tvVerifyName.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                llInfo.setBackgroundResource(R.color.bg_level_2_night)
                vDividerInput1.setBackgroundResource(R.color.line_night)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvCompanyCount.setTextColor(resources.getColor(R.color.text_tip_night))
                tvCreditCodeText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCreditCode.setTextColor(resources.getColor(R.color.text_tit_night))
                etCreditCode.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvMediaImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAuthImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCreditImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvMediaTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvAuthTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvBankCompanyText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankCompany.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankAccount.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankAccount.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvBankNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankName.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankName.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvBankTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                etName.setTextColor(resources.getColor(R.color.text_tit_night))
                etName.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvIdText.setTextColor(resources.getColor(R.color.text_tit_night))
                etId.setTextColor(resources.getColor(R.color.text_tit_night))
                etId.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvMobileText.setTextColor(resources.getColor(R.color.text_tit_night))
                etMobile.setTextColor(resources.getColor(R.color.text_tit_night))
                etMobile.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvCodeText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCode.setTextColor(resources.getColor(R.color.text_tit_night))
                etCode.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                vDividerUser1.setBackgroundResource(R.color.line_night)
                vDividerUser2.setBackgroundResource(R.color.line_night)
                vDividerUser3.setBackgroundResource(R.color.line_night)
                vDividerUser4.setBackgroundResource(R.color.line_night)
                // Same enabled-state selector as the day branch, using the night variant.
                tvSendCode.setTextColor(resources.getColorStateList(R.color.selector_btn_send_code_enable_color_1))
                tvWaitTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvWaitTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvWaitClose.setBackgroundResource(R.drawable.shape_bg_29_5)
                llCreditImage.setBackgroundResource(R.color.bg_level_2_night)
                llMediaImage.setBackgroundResource(R.color.bg_level_2_night)
                llAuthImage.setBackgroundResource(R.color.bg_level_2_night)
                llBank.setBackgroundResource(R.color.bg_level_2_night)
                clInput.setBackgroundResource(R.color.bg_level_2_night)
                vDividerBank1.setBackgroundResource(R.color.line_night)
                vDividerBank2.setBackgroundResource(R.color.line_night)
            }
        } catch (ex: Exception) {
            // Errors are only printed. The screen stays open with whatever styling was already
            // applied.
            ex.printStackTrace()
        }
    }

    /**
     * EventBus matches subscribers by class, so every EventModel posted while this activity is
     * registered arrives here, whatever its payload type; only code 113 is acted on. MAIN delivery
     * is required because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobileBind(eventModel: EventModel<String>) {
        try {
            // 113: mobile number has been bound
            if (eventModel.eventCode == 113) {
                // The model is updated in place rather than reloaded. If the model has not been
                // set yet, the assignment is skipped but showFrame1Data still runs.
                userVerifyQualificationModel?.mobileCondition = 1
                showFrame1Data()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Handles pushed JSON messages after the base class. Type 930 refreshes the displayed nickname
     * and type 932 marks the email as bound.
     */
    override fun refreshByMessage(`object`: JSONObject) {
        // The base handler runs first, so this override only adds behaviour for the types listed
        // below.
        super.refreshByMessage(`object`)
        try {
            // 930: user info edited, 932: email bound
            when (`object`.optInt("type", 0)) {
                930 -> {
                    // getString throws when "userid" is absent, which drops the whole message
                    // through the catch below. Edits by any other user are ignored.
                    if (`object`.getString("userid") == userID) {
                        val userInfoModel = UserInfoController().getDataByUserID(userID)
                        // The shared userInfoModel is refreshed first, so later reads in this
                        // activity see the new nickname, not only the label.
                        this.userInfoModel.nickName = userInfoModel.nickName
                        var nickName = userInfoModel.nickName
                        // A nickname whose getStringSize exceeds 14 is shortened with
                        // cutStr1(nickName, 7); one whose size is exactly 14 is shown whole. Only
                        // the label is shortened; the cached model keeps the full name.
                        if (StringUtil.getStringSize(nickName) > 14) {
                            nickName = StringUtil.cutStr1(nickName, 7)
                        }
                        tvVerifyName.text = nickName
                    }
                }
                932 -> {
                    // Unlike 930, this case does not check the user id, so any 932 message marks
                    // the email as bound. A null model skips the flag but still redraws.
                    userVerifyQualificationModel?.emailCondition = 1
                    showFrame1Data()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
