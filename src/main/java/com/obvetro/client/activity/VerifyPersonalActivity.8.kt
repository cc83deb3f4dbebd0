package com.obvetro.client.activity

import android.graphics.Color
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserVerifyQualificationModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Switches the colours and images of the verification screen between day and night mode,
// and reacts to a mobile-bind event.
// Members used here and declared elsewhere in the class:
//   private val clContainer: ConstraintLayout
//   private val rlHead: RelativeLayout
//   private val ivClose: AppCompatImageView
//   private val tvTitle: TextView
//   private val layoutRelRefresh: RelativeLayout
//   private val imgTryRefresh: ImageView
//   private val txtTryRefresh: TextView
//   private val btnTryRefresh: Button
//   private val frame1: View
//   private val ivStandardProfessionIndicateFirst: AppCompatImageView
//   private val ivStandardProfessionIndicateSecond: AppCompatImageView
//   private val ivStandardInterestIndicateFirst: AppCompatImageView
//   private val ivStandardInterestIndicateSecond: AppCompatImageView
//   private val tvTipPre: TextView
//   private val llPre: LinearLayout
//   private val tvPrePhoto: TextView
//   private val tvPrePhotoStatus: TextView
//   private val ivPrePhotoDirect: AppCompatImageView
//   private val vDivider1: View
//   private val tvPreRealName: TextView
//   private val tvPreRealNameStatus: TextView
//   private val ivPreRealNameDirect: AppCompatImageView
//   private val vDivider2: View
//   private val tvPrePhone: TextView
//   private val tvPrePhoneStatus: TextView
//   private val ivPrePhoneDirect: AppCompatImageView
//   private val vDivider3: View
//   private val tvPreOriginal: TextView
//   private val tvPreOriginalStatus: TextView
//   private val ivPreOriginalDirect: AppCompatImageView
//   private val tvTipStandard: TextView
//   private val llStandardProfession: LinearLayout
//   private val tvStandardProfessionFirst: TextView
//   private val tvStandardProfessionInfoFirst: TextView
//   private val vDivider4: View
//   private val vDivider5: View
//   private val tvStandardProfessionSecond: TextView
//   private val tvStandardProfessionInfoSecond: TextView
//   private val llStandardInterest: LinearLayout
//   private val tvStandardInterestFirst: TextView
//   private val tvStandardInterestInfoFirst: TextView
//   private val tvStandardInterestSecond: TextView
//   private val tvStandardInterestInfoSecond: TextView
//   private val frame2: View
//   private val llInfo: LinearLayout
//   private val tvIndustryText: TextView
//   val tvIndustry: TextView
//   private val vDividerInput1: View
//   private val tvCompanyText: TextView
//   private val etCompany: EditText
//   private val tvCompanyCount: TextView
//   private val vDividerInput2: View
//   private val tvPositionText: TextView
//   private val etPosition: EditText
//   private val tvPositionCount: TextView
//   private val vDividerInput3: View
//   private val tvAreaText: TextView
//   val tvArea: TextView
//   private val llAdditional: LinearLayout
//   private val tvAdditionalText: TextView
//   private val etAdditional: EditText
//   private val tvAdditionalCount: TextView
//   private val clShowMode: ConstraintLayout
//   private val tvShowMode: TextView
//   private val rbShowMode1: RadioButton
//   private val rbShowMode2: RadioButton
//   private val vDividerInput4: View
//   private val tvPreview: TextView
//   private val tvPreviewName: TextView
//   private val tvPreviewInfo: TextView
//   private val llImage: LinearLayout
//   private val tvImageText: TextView
//   private val tvImageTip: TextView
//   private val frame3: View
//   private val tvWaitTitle: TextView
//   private val tvWaitTip: TextView
//   private val tvWaitClose: TextView
//   private fun showFrame1Data()
class VerifyPersonalActivity : ActivityBase() {
    /**
     * Nullable. onMobileBind checks it for null before writing mobileCondition.
     */
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null

    /**
     * Only the exact string "0" selects the day palette. Any other value, including null, falls
     * through to the night branch. super runs first, so whatever the base class styles is applied
     * before this screen's own views are restyled.
     */
    override fun setResourceByIsNightMode(mode: String?) {
        super.setResourceByIsNightMode(mode)
        // Every view is dereferenced with !!. If one is still null, the NullPointerException is
        // caught below and the remaining calls in that branch are skipped. The screen is then left
        // half in one mode and half in the other until the next call.
        try {
            if (mode == "0") {
                // 普通模式
                clContainer!!.setBackgroundResource(R.color.color_container_bg)
                tvTitle!!.setTextColor(resources.getColor(R.color.text_tit))
                rlHead!!.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose!!.setImageResource(R.drawable.ic_return)

                frame1!!.setBackgroundResource(R.color.color_container_bg_gray_f8)
                frame2!!.setBackgroundResource(R.color.color_container_bg_gray_f8)
                // frame3 gets the plain container background rather than the grey one used by
                // frame1 and frame2.
                frame3!!.setBackgroundResource(R.color.color_container_bg)

                layoutRelRefresh!!.setBackgroundResource(R.color.color_container_bg)
                // A literal colour, not a resource, so Android resource qualifiers never switch
                // it. The night branch sets this view from text_tit_night instead.
                txtTryRefresh!!.setTextColor(Color.parseColor("#aaa7a7"))
                btnTryRefresh!!.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                imgTryRefresh!!.setImageResource(R.drawable.ic_refresh)

                // Frame1
                tvTipPre!!.setTextColor(resources.getColor(R.color.text_tip))
                llPre!!.setBackgroundResource(R.color.white)
                tvPrePhoto!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPrePhotoStatus!!.setTextColor(resources.getColor(R.color.text_tip))
                ivPrePhotoDirect!!.setImageResource(R.drawable.direct_no_frame)
                vDivider1!!.setBackgroundResource(R.color.line)
                tvPreRealName!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPreRealNameStatus!!.setTextColor(resources.getColor(R.color.text_tip))
                ivPreRealNameDirect!!.setImageResource(R.drawable.direct_no_frame)
                vDivider2!!.setBackgroundResource(R.color.line)
                tvPrePhone!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPrePhoneStatus!!.setTextColor(resources.getColor(R.color.text_tip))
                ivPrePhoneDirect!!.setImageResource(R.drawable.direct_no_frame)
                vDivider3!!.setBackgroundResource(R.color.line)
                tvPreOriginal!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPreOriginalStatus!!.setTextColor(resources.getColor(R.color.text_tip))
                ivPreOriginalDirect!!.setImageResource(R.drawable.direct_no_frame)

                tvTipStandard!!.setTextColor(resources.getColor(R.color.text_tip))
                llStandardProfession!!.setBackgroundResource(R.color.white)
                tvStandardProfessionFirst!!.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardProfessionInfoFirst!!.setTextColor(resources.getColor(R.color.text_tip))
                tvStandardProfessionSecond!!.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardProfessionInfoSecond!!.setTextColor(resources.getColor(R.color.text_tip))
                vDivider4!!.setBackgroundResource(R.color.line)
                vDivider5!!.setBackgroundResource(R.color.line)
                llStandardInterest!!.setBackgroundResource(R.color.white)
                tvStandardInterestFirst!!.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardInterestInfoFirst!!.setTextColor(resources.getColor(R.color.text_tip))
                tvStandardInterestSecond!!.setTextColor(resources.getColor(R.color.text_tit))
                tvStandardInterestInfoSecond!!.setTextColor(resources.getColor(R.color.text_tip))

                // Frame2
                llInfo!!.setBackgroundResource(R.color.white)
                tvIndustryText!!.setTextColor(resources.getColor(R.color.text_tit))
                // tvIndustry is a TextView, yet it also gets a hint colour because it shows hint
                // text while empty. tvArea below is handled the same way.
                tvIndustry!!.setTextColor(resources.getColor(R.color.text_tit))
                tvIndustry!!.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                vDividerInput1!!.setBackgroundResource(R.color.line)
                tvCompanyText!!.setTextColor(resources.getColor(R.color.text_tit))
                etCompany!!.setTextColor(resources.getColor(R.color.text_tit))
                etCompany!!.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvCompanyCount!!.setTextColor(resources.getColor(R.color.text_tip))
                vDividerInput2!!.setBackgroundResource(R.color.line)
                tvPositionText!!.setTextColor(resources.getColor(R.color.text_tit))
                etPosition!!.setTextColor(resources.getColor(R.color.text_tit))
                etPosition!!.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvPositionCount!!.setTextColor(resources.getColor(R.color.text_tip))
                vDividerInput3!!.setBackgroundResource(R.color.line)
                tvAreaText!!.setTextColor(resources.getColor(R.color.text_tit))
                tvArea!!.setTextColor(resources.getColor(R.color.text_tit))
                tvArea!!.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                llAdditional!!.setBackgroundResource(R.color.white)
                tvAdditionalText!!.setTextColor(resources.getColor(R.color.text_tit))
                etAdditional!!.setTextColor(resources.getColor(R.color.text_tit))
                etAdditional!!.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvAdditionalCount!!.setTextColor(resources.getColor(R.color.text_tip))

                clShowMode!!.setBackgroundResource(R.color.white)
                tvShowMode!!.setTextColor(resources.getColor(R.color.text_tit))
                // Both radio buttons take a literal colour in each branch. Changing the day shade
                // here leaves the night shade, set separately in the other branch, untouched.
                rbShowMode1!!.setTextColor(Color.parseColor("#494F5A"))
                rbShowMode2!!.setTextColor(Color.parseColor("#494F5A"))
                vDividerInput4!!.setBackgroundResource(R.color.line)

                tvPreview!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPreviewName!!.setTextColor(resources.getColor(R.color.text_tit))
                tvPreviewInfo!!.setTextColor(resources.getColor(R.color.text_tip))

                llImage!!.setBackgroundResource(R.color.white)
                tvImageText!!.setTextColor(resources.getColor(R.color.text_tit))
                tvImageTip!!.setTextColor(resources.getColor(R.color.text_tip))

                tvWaitTitle!!.setTextColor(resources.getColor(R.color.text_tit))
                tvWaitTip!!.setTextColor(resources.getColor(R.color.text_tip))
                tvWaitClose!!.setBackgroundResource(R.drawable.shape_f8_5)

                // The four indicator arrows are set last but use the same drawable as the other
                // direct_no_frame arrows in Frame1. Keep them in step when that drawable changes.
                ivStandardInterestIndicateFirst!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardInterestIndicateSecond!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardProfessionIndicateFirst!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardProfessionIndicateSecond!!.setImageResource(R.drawable.direct_no_frame)
            } else {
                // 夜间模式
                clContainer!!.setBackgroundResource(R.color.color_container_bg_1)
                // Each view set in the day branch must also be set here, and the reverse. A view
                // styled in only one branch keeps the previous mode's look after a toggle.
                tvTitle!!.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead!!.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose!!.setImageResource(R.drawable.ic_return_1)

                // frame1 and frame2 share the grey background while frame3 uses the plain
                // container colour. This matches the day branch's split.
                frame1!!.setBackgroundResource(R.color.color_container_bg_gray_1)
                frame2!!.setBackgroundResource(R.color.color_container_bg_gray_1)
                frame3!!.setBackgroundResource(R.color.color_container_bg_1)

                layoutRelRefresh!!.setBackgroundResource(R.color.color_container_bg_1)
                txtTryRefresh!!.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh!!.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh!!.setImageResource(R.drawable.ic_refresh_1)

                // Frame1
                tvTipPre!!.setTextColor(resources.getColor(R.color.text_tip_night))
                llPre!!.setBackgroundResource(R.color.bg_level_2_night)
                tvPrePhoto!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPrePhotoStatus!!.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPrePhotoDirect!!.setImageResource(R.drawable.direct_no_frame_1)
                vDivider1!!.setBackgroundResource(R.color.line_night)
                tvPreRealName!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreRealNameStatus!!.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPreRealNameDirect!!.setImageResource(R.drawable.direct_no_frame_1)
                vDivider2!!.setBackgroundResource(R.color.line_night)
                tvPrePhone!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPrePhoneStatus!!.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPrePhoneDirect!!.setImageResource(R.drawable.direct_no_frame_1)
                vDivider3!!.setBackgroundResource(R.color.line_night)
                tvPreOriginal!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreOriginalStatus!!.setTextColor(resources.getColor(R.color.text_tip_night))
                ivPreOriginalDirect!!.setImageResource(R.drawable.direct_no_frame_1)

                tvTipStandard!!.setTextColor(resources.getColor(R.color.text_tip_night))
                llStandardProfession!!.setBackgroundResource(R.color.bg_level_2_night)
                tvStandardProfessionFirst!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardProfessionInfoFirst!!.setTextColor(resources.getColor(R.color.text_tip_night))
                tvStandardProfessionSecond!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardProfessionInfoSecond!!.setTextColor(resources.getColor(R.color.text_tip_night))
                vDivider4!!.setBackgroundResource(R.color.line_night)
                vDivider5!!.setBackgroundResource(R.color.line_night)
                llStandardInterest!!.setBackgroundResource(R.color.bg_level_2_night)
                tvStandardInterestFirst!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardInterestInfoFirst!!.setTextColor(resources.getColor(R.color.text_tip_night))
                tvStandardInterestSecond!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvStandardInterestInfoSecond!!.setTextColor(resources.getColor(R.color.text_tip_night))

                // Frame2
                llInfo!!.setBackgroundResource(R.color.bg_level_2_night)
                tvIndustryText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvIndustry!!.setTextColor(resources.getColor(R.color.text_tit_night))
                // color_txt_hint_1 is the night counterpart of color_txt_hint. All four input
                // fields use it, so they change together.
                tvIndustry!!.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                vDividerInput1!!.setBackgroundResource(R.color.line_night)
                tvCompanyText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany!!.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvCompanyCount!!.setTextColor(resources.getColor(R.color.text_tip_night))
                vDividerInput2!!.setBackgroundResource(R.color.line_night)
                tvPositionText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etPosition!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etPosition!!.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvPositionCount!!.setTextColor(resources.getColor(R.color.text_tip_night))
                vDividerInput3!!.setBackgroundResource(R.color.line_night)
                tvAreaText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArea!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArea!!.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                llAdditional!!.setBackgroundResource(R.color.bg_level_2_night)
                tvAdditionalText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etAdditional!!.setTextColor(resources.getColor(R.color.text_tit_night))
                etAdditional!!.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvAdditionalCount!!.setTextColor(resources.getColor(R.color.text_tip_night))

                clShowMode!!.setBackgroundResource(R.color.bg_level_2_night)
                tvShowMode!!.setTextColor(resources.getColor(R.color.text_tit_night))
                // These literal colours pair with the day values in the other branch. Both buttons
                // must stay the same, or the two options look unequal.
                rbShowMode1!!.setTextColor(Color.parseColor("#6F747B"))
                rbShowMode2!!.setTextColor(Color.parseColor("#6F747B"))
                vDividerInput4!!.setBackgroundResource(R.color.line_night)

                tvPreview!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreviewName!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreviewInfo!!.setTextColor(resources.getColor(R.color.text_tip_night))

                llImage!!.setBackgroundResource(R.color.bg_level_2_night)
                tvImageText!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvImageTip!!.setTextColor(resources.getColor(R.color.text_tip_night))

                tvWaitTitle!!.setTextColor(resources.getColor(R.color.text_tit_night))
                tvWaitTip!!.setTextColor(resources.getColor(R.color.text_tip_night))
                // The close button swaps its whole background drawable, not just a colour, so the
                // night shape must keep the same corner radius as the day one.
                tvWaitClose!!.setBackgroundResource(R.drawable.shape_bg_29_5)

                ivStandardInterestIndicateFirst!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardInterestIndicateSecond!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardProfessionIndicateFirst!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardProfessionIndicateSecond!!.setImageResource(R.drawable.direct_no_frame_1)
            }
        } catch (e: Exception) {
            // A failure is only logged. The method returns normally and leaves the views partly
            // restyled.
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so the view updates in showFrame1Data run on the UI thread
     * whatever thread posted the event. EventBus only delivers events while this activity is
     * registered as a subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobileBind(eventModel: EventModel<String?>) {
        try {
            // Every other event code is ignored here. Only 113 touches the model and redraws the
            // first frame.
            if (eventModel.eventCode == 113) {
                // 换绑了手机号
                if (userVerifyQualificationModel != null) {
                    // The value is written to the local model in place, with no reload. It is set
                    // before showFrame1Data, so any read of the model during that redraw sees the
                    // new value.
                    userVerifyQualificationModel!!.mobileCondition = 1
                }
                showFrame1Data()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
