package com.obvetro.client.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.widget.ScrollableViewpager

// Views and intent extras are resolved lazily on first access.
class VerifyPersonalActivity : ActivityBase() {
     /**
      * Each value is declared as a pair. The Lazy object sits in its own field, so code can call
      * isInitialized() on it without forcing the lookup, and the property delegates to that field.
      * The intent cannot be read in a plain initializer because it is not attached while the
      * activity is being constructed. If the "VerifyType" extra is missing, the value is 0.
      */
     private val verifyTypeDelegate = lazy { intent.getIntExtra("VerifyType", 0) }
     private val verifyType: Int by verifyTypeDelegate
     /**
      * If the "Satisfy" extra is missing, the value is false. That cannot be told apart from a
      * caller that passed false explicitly.
      */
     private val satisfyDelegate = lazy { intent.getBooleanExtra("Satisfy", false) }
     private val satisfy: Boolean by satisfyDelegate
     /**
      * These lookups search the activity's content view, so the first access must come after
      * setContentView. Lazy caches whatever the first call returns, even null. An access made too
      * early keeps failing on every later read instead of retrying.
      */
     private val clContainerDelegate = lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
     private val clContainer: ConstraintLayout by clContainerDelegate
     private val rlHeadDelegate = lazy { findViewById<RelativeLayout>(R.id.rl_head) }
     private val rlHead: RelativeLayout by rlHeadDelegate
     private val ivCloseDelegate = lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
     private val ivClose: AppCompatImageView by ivCloseDelegate
     private val tvTitleDelegate = lazy { findViewById<TextView>(R.id.tv_title) }
     private val tvTitle: TextView by tvTitleDelegate
     private val vpContentDelegate = lazy { findViewById<ScrollableViewpager>(R.id.vp_content) }
     private val vpContent: ScrollableViewpager by vpContentDelegate
     private val layoutRelRefreshDelegate = lazy { findViewById<RelativeLayout>(R.id.layoutRelRefresh) }
     private val layoutRelRefresh: RelativeLayout by layoutRelRefreshDelegate
     private val imgTryRefreshDelegate = lazy { findViewById<ImageView>(R.id.imgTryRefresh) }
     private val imgTryRefresh: ImageView by imgTryRefreshDelegate
     private val txtTryRefreshDelegate = lazy { findViewById<TextView>(R.id.txtTryRefresh) }
     private val txtTryRefresh: TextView by txtTryRefreshDelegate
     private val btnTryRefreshDelegate = lazy { findViewById<Button>(R.id.btnTryRefresh) }
     private val btnTryRefresh: Button by btnTryRefreshDelegate
     /**
      * This page is inflated once and with no parent. Layout attributes on the layout's root
      * element are not applied until the view is added to a container such as vpContent. Reading
      * any field below forces this inflation.
      */
     private val frame1Delegate = lazy { View.inflate(this, R.layout.view_verify_pre, null) }
     private val frame1: View by frame1Delegate
     /**
      * Lookups under frame1 search only the inflated page, not the activity content. They work
      * before the page is attached and do not depend on setContentView. An id missing from
      * view_verify_pre yields null, which fails on first use.
      */
     private val ivStandardProfessionIndicateFirstDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_profession_indicate_first) }
     private val ivStandardProfessionIndicateFirst: AppCompatImageView by ivStandardProfessionIndicateFirstDelegate
     private val ivStandardProfessionIndicateSecondDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_profession_indicate_second) }
     private val ivStandardProfessionIndicateSecond: AppCompatImageView by ivStandardProfessionIndicateSecondDelegate
     private val ivStandardInterestIndicateFirstDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_interest_indicate_first) }
     private val ivStandardInterestIndicateFirst: AppCompatImageView by ivStandardInterestIndicateFirstDelegate
     private val ivStandardInterestIndicateSecondDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_interest_indicate_second) }
     private val ivStandardInterestIndicateSecond: AppCompatImageView by ivStandardInterestIndicateSecondDelegate
     private val tvTipPreDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_tip_pre) }
     private val tvTipPre: TextView by tvTipPreDelegate
     private val llPreDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre) }
     private val llPre: LinearLayout by llPreDelegate
     private val llPrePhotoDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_photo) }
     private val llPrePhoto: LinearLayout by llPrePhotoDelegate
     private val ivPrePhotoStatusDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo_status) }
     private val ivPrePhotoStatus: AppCompatImageView by ivPrePhotoStatusDelegate
     private val tvPrePhotoDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo) }
     private val tvPrePhoto: TextView by tvPrePhotoDelegate
     private val ivPrePhotoDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo) }
     private val ivPrePhoto: AppCompatImageView by ivPrePhotoDelegate
     private val tvPrePhotoStatusDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo_status) }
     private val tvPrePhotoStatus: TextView by tvPrePhotoStatusDelegate
     private val ivPrePhotoDirectDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo_direct) }
     private val ivPrePhotoDirect: AppCompatImageView by ivPrePhotoDirectDelegate
     private val vDivider1Delegate = lazy { frame1.findViewById<View>(R.id.v_divider_1) }
     private val vDivider1: View by vDivider1Delegate
     private val llPreRealNameDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_real_name) }
     private val llPreRealName: LinearLayout by llPreRealNameDelegate
     private val ivPreRealNameStatusDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_real_name_status) }
     private val ivPreRealNameStatus: AppCompatImageView by ivPreRealNameStatusDelegate
     private val tvPreRealNameDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_real_name) }
     private val tvPreRealName: TextView by tvPreRealNameDelegate
     private val tvPreRealNameStatusDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_real_name_status) }
     private val tvPreRealNameStatus: TextView by tvPreRealNameStatusDelegate
     private val ivPreRealNameDirectDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_real_name_direct) }
     private val ivPreRealNameDirect: AppCompatImageView by ivPreRealNameDirectDelegate
     private val vDivider2Delegate = lazy { frame1.findViewById<View>(R.id.v_divider_2) }
     private val vDivider2: View by vDivider2Delegate
     private val llPrePhoneDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_phone) }
     private val llPrePhone: LinearLayout by llPrePhoneDelegate
     private val ivPrePhoneStatusDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_phone_status) }
     private val ivPrePhoneStatus: AppCompatImageView by ivPrePhoneStatusDelegate
     private val tvPrePhoneDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone) }
     private val tvPrePhone: TextView by tvPrePhoneDelegate
     private val tvPrePhoneStatusDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone_status) }
     private val tvPrePhoneStatus: TextView by tvPrePhoneStatusDelegate
     private val ivPrePhoneDirectDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_phone_direct) }
     private val ivPrePhoneDirect: AppCompatImageView by ivPrePhoneDirectDelegate
     private val vDivider3Delegate = lazy { frame1.findViewById<View>(R.id.v_divider_3) }
     private val vDivider3: View by vDivider3Delegate
     private val llPreOriginalDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_original) }
     private val llPreOriginal: LinearLayout by llPreOriginalDelegate
     private val ivPreOriginalStatusDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_original_status) }
     private val ivPreOriginalStatus: AppCompatImageView by ivPreOriginalStatusDelegate
     private val tvPreOriginalDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_original) }
     private val tvPreOriginal: TextView by tvPreOriginalDelegate
     private val tvPreOriginalStatusDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_pre_original_status) }
     private val tvPreOriginalStatus: TextView by tvPreOriginalStatusDelegate
     private val ivPreOriginalDirectDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_original_direct) }
     private val ivPreOriginalDirect: AppCompatImageView by ivPreOriginalDirectDelegate
     private val tvTipStandardDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_tip_standard) }
     private val tvTipStandard: TextView by tvTipStandardDelegate
     private val llStandardProfessionDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_standard_profession) }
     private val llStandardProfession: LinearLayout by llStandardProfessionDelegate
     private val clStandardProfessionFirstDelegate = lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_profession_first) }
     private val clStandardProfessionFirst: ConstraintLayout by clStandardProfessionFirstDelegate
     private val ivStandardProfessionFirstDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_profession_first) }
     private val ivStandardProfessionFirst: AppCompatImageView by ivStandardProfessionFirstDelegate
     private val tvStandardProfessionFirstDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_first) }
     private val tvStandardProfessionFirst: TextView by tvStandardProfessionFirstDelegate
     private val tvStandardProfessionInfoFirstDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_info_first) }
     private val tvStandardProfessionInfoFirst: TextView by tvStandardProfessionInfoFirstDelegate
     private val vDivider4Delegate = lazy { frame1.findViewById<View>(R.id.v_divider_4) }
     private val vDivider4: View by vDivider4Delegate
     private val vDivider5Delegate = lazy { frame1.findViewById<View>(R.id.v_divider_5) }
     private val vDivider5: View by vDivider5Delegate
     private val clStandardProfessionSecondDelegate = lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_profession_second) }
     private val clStandardProfessionSecond: ConstraintLayout by clStandardProfessionSecondDelegate
     private val ivStandardProfessionSecondDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_profession_second) }
     private val ivStandardProfessionSecond: AppCompatImageView by ivStandardProfessionSecondDelegate
     private val tvStandardProfessionSecondDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_second) }
     private val tvStandardProfessionSecond: TextView by tvStandardProfessionSecondDelegate
     private val tvStandardProfessionInfoSecondDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_info_second) }
     private val tvStandardProfessionInfoSecond: TextView by tvStandardProfessionInfoSecondDelegate
     private val llStandardInterestDelegate = lazy { frame1.findViewById<LinearLayout>(R.id.ll_standard_interest) }
     private val llStandardInterest: LinearLayout by llStandardInterestDelegate
     private val clStandardInterestFirstDelegate = lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_interest_first) }
     private val clStandardInterestFirst: ConstraintLayout by clStandardInterestFirstDelegate
     private val ivStandardInterestFirstDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_interest_first) }
     private val ivStandardInterestFirst: AppCompatImageView by ivStandardInterestFirstDelegate
     private val tvStandardInterestFirstDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_first) }
     private val tvStandardInterestFirst: TextView by tvStandardInterestFirstDelegate
     private val tvStandardInterestInfoFirstDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_info_first) }
     private val tvStandardInterestInfoFirst: TextView by tvStandardInterestInfoFirstDelegate
     private val clStandardInterestSecondDelegate = lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_interest_second) }
     private val clStandardInterestSecond: ConstraintLayout by clStandardInterestSecondDelegate
     private val ivStandardInterestSecondDelegate = lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard_interest_second) }
     private val ivStandardInterestSecond: AppCompatImageView by ivStandardInterestSecondDelegate
     private val tvStandardInterestSecondDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_second) }
     private val tvStandardInterestSecond: TextView by tvStandardInterestSecondDelegate
     private val tvStandardInterestInfoSecondDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_info_second) }
     private val tvStandardInterestInfoSecond: TextView by tvStandardInterestInfoSecondDelegate
     private val tvApplyDelegate = lazy { frame1.findViewById<TextView>(R.id.tv_apply) }
     private val tvApply: TextView by tvApplyDelegate
     /**
      * The same rules as frame1 apply here. The page is inflated once with no parent, and every
      * field below is looked up only within view_verify_personal_input.
      */
     private val frame2Delegate = lazy { View.inflate(this, R.layout.view_verify_personal_input, null) }
     private val frame2: View by frame2Delegate
     private val llInfoDelegate = lazy { frame2.findViewById<LinearLayout>(R.id.ll_info) }
     private val llInfo: LinearLayout by llInfoDelegate
     /**
      * These field names drop the "personal" part of their ids (ll_personal_industry,
      * tv_personal_industry_text). When tracing the layout, search by id rather than by field
      * name.
      */
     private val llIndustryDelegate = lazy { frame2.findViewById<LinearLayout>(R.id.ll_personal_industry) }
     private val llIndustry: LinearLayout by llIndustryDelegate
     private val tvIndustryTextDelegate = lazy { frame2.findViewById<TextView>(R.id.tv_personal_industry_text) }
     private val tvIndustryText: TextView by tvIndustryTextDelegate
     private val tvIndustryDelegate = lazy { frame2.findViewById<TextView>(R.id.tv_personal_industry) }
     private val tvIndustry: TextView by tvIndustryDelegate
     private val vDividerInput1Delegate = lazy { frame2.findViewById<View>(R.id.v_divider_input_1) }
     private val vDividerInput1: View by vDividerInput1Delegate
     private val llCompanyDelegate = lazy { frame2.findViewById<LinearLayout>(R.id.ll_company) }
     private val llCompany: LinearLayout by llCompanyDelegate
     private val tvCompanyTextDelegate = lazy { frame2.findViewById<TextView>(R.id.tv_company_text) }
     private val tvCompanyText: TextView by tvCompanyTextDelegate
}
