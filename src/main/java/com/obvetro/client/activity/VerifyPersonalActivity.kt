package com.obvetro.client.activity

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.model.UserVerifyInputModel
import com.obvetro.client.model.UserVerifyQualificationModel
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * Every view here is held in a lazy property, so each lookup runs once and its result is cached.
 * Touching one before the content view is set caches null for good.
 */
class VerifyPersonalActivity : ActivityBase() {

    /**
     * This stays null until an executor is assigned, so every use must handle null.
     */
    private var executorService: ExecutorService? = null
    private var industryList: ArrayList<IndustryModel>? = null

    private val verifyType by lazy {
        // A missing "verifyType" extra falls back to "2".
        intent.getStringExtra("verifyType") ?: "2"
    }
    private val satisfy by lazy {
        // Unchecked cast. The "satisfy" extra must be present, because casting a null result to
        // the non-null HashMap type throws on first access. A map with other key or value types
        // passes the cast and fails only when an entry is read as a String.
        intent.getSerializableExtra("satisfy") as HashMap<String, String>
    }

    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }

    //标题栏
    private val rlHead by lazy {
        findViewById<RelativeLayout>(R.id.rl_head)
    }
    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }

    //内容区
    private val vpContent by lazy {
        findViewById<ViewPager>(R.id.vp_content)
    }

    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.img_try_refresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txt_try_refresh) }
    private val btnTryRefresh by lazy { findViewById<TextView>(R.id.btn_try_refresh) }

    // region frame1
    private val frame1 by lazy { layoutInflater.inflate(R.layout.vp_verify_personal_1, null) }

    /**
     * Views of the first page are looked up inside frame1, not the activity, so they resolve even
     * while that page is not attached. frame1 is inflated once with a null parent, which drops the
     * root element's layout_* attributes from the XML.
     */
    private val ivStandardProfessionIndicateFirst by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_profession_indicate_first) }
    private val ivStandardProfessionIndicateSecond by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_profession_indicate_second) }
    private val ivStandardInterestIndicateFirst by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_interest_indicate_first) }
    private val ivStandardInterestIndicateSecond by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_interest_indicate_second) }

    // region pre
    private val tvTipPre by lazy { frame1.findViewById<TextView>(R.id.tv_tip_pre) }

    private val llPre by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre) }
    private val llPrePhoto by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_photo) }
    private val ivPrePhotoStatus by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_photo_status) }
    private val tvPrePhoto by lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo) }
    private val ivPrePhoto by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_photo) }
    private val tvPrePhotoStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo_status) }
    private val ivPrePhotoDirect by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_photo_direct) }
    private val vDivider1 by lazy { frame1.findViewById<View>(R.id.v_divider1) }

    /**
     * The layout id is spelled ll_pre_rel_name, so the property name does not match it.
     */
    private val llPreRealName by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_rel_name) }
    private val ivPreRealNameStatus by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_real_name_status) }
    private val tvPreRealName by lazy { frame1.findViewById<TextView>(R.id.tv_pre_real_name) }
    private val tvPreRealNameStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_real_name_status) }
    private val ivPreRealNameDirect by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_real_name_direct) }
    private val vDivider2 by lazy { frame1.findViewById<View>(R.id.v_divider2) }

    private val llPrePhone by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_phone) }
    private val ivPrePhoneStatus by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_phone_status) }
    private val tvPrePhone by lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone) }
    private val tvPrePhoneStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone_status) }
    private val ivPrePhoneDirect by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_phone_direct) }
    private val vDivider3 by lazy { frame1.findViewById<View>(R.id.v_divider3) }

    private val llPreOriginal by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_original) }
    private val ivPreOriginalStatus by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_original_status) }
    private val tvPreOriginal by lazy { frame1.findViewById<TextView>(R.id.tv_pre_original) }
    private val tvPreOriginalStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_original_status) }
    private val ivPreOriginalDirect by lazy { frame1.findViewById<ImageView>(R.id.iv_pre_original_direct) }
    // endregion

    // region standard
    private val tvTipStandard by lazy { frame1.findViewById<TextView>(R.id.tv_tip_standard) }

    private val llStandardProfession by lazy { frame1.findViewById<LinearLayout>(R.id.ll_standard_profession) }
    private val clStandardProfessionFirst by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_profession_first) }
    private val ivStandardProfessionFirst by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_profession_first_status) }
    private val tvStandardProfessionFirst by lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_first) }
    private val tvStandardProfessionInfoFirst by lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_info_first) }
    /**
     * vDivider4 and vDivider5 are bound to v_standard_divider5 and v_standard_divider6. The
     * numbers in the property names are one lower than the numbers in the ids.
     */
    private val vDivider4 by lazy { frame1.findViewById<View>(R.id.v_standard_divider5) }
    private val vDivider5 by lazy { frame1.findViewById<View>(R.id.v_standard_divider6) }
    private val clStandardProfessionSecond by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_profession_second) }
    private val ivStandardProfessionSecond by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_profession_second_status) }
    private val tvStandardProfessionSecond by lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_second) }
    private val tvStandardProfessionInfoSecond by lazy { frame1.findViewById<TextView>(R.id.tv_standard_profession_info_second) }

    private val llStandardInterest by lazy { frame1.findViewById<LinearLayout>(R.id.ll_standard_interest) }
    private val clStandardInterestFirst by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_interest_first) }
    private val ivStandardInterestFirst by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_interest_first_status) }
    private val tvStandardInterestFirst by lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_first) }
    private val tvStandardInterestInfoFirst by lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_info_first) }
    private val clStandardInterestSecond by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard_interest_second) }
    private val ivStandardInterestSecond by lazy { frame1.findViewById<ImageView>(R.id.iv_standard_interest_second_status) }
    private val tvStandardInterestSecond by lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_second) }
    private val tvStandardInterestInfoSecond by lazy { frame1.findViewById<TextView>(R.id.tv_standard_interest_info_second) }
    // endregion

    private val tvApply by lazy { frame1.findViewById<TextView>(R.id.tv_apply) }
    // endregion

    // region frame2
    private val frame2 by lazy { layoutInflater.inflate(R.layout.vp_verify_personal_2, null) }

    /**
     * Second-page views are looked up through frame2, which is inflated once on first use with a
     * null parent.
     */
    private val llInfo by lazy { frame2.findViewById<LinearLayout>(R.id.ll_info) }
    private val llIndustry by lazy { frame2.findViewById<LinearLayout>(R.id.ll_industry) }
    private val tvIndustryText by lazy { frame2.findViewById<TextView>(R.id.tv_industry_text) }
    private val tvIndustry by lazy { frame2.findViewById<TextView>(R.id.tv_industry) }
    private val vDividerInput1 by lazy { frame2.findViewById<View>(R.id.v_divider_input1) }
    private val llCompany by lazy { frame2.findViewById<LinearLayout>(R.id.ll_company) }
    private val tvCompanyText by lazy { frame2.findViewById<TextView>(R.id.tv_company_text) }
    private val etCompany by lazy { frame2.findViewById<EditText>(R.id.et_company) }
    private val tvCompanyCount by lazy { frame2.findViewById<TextView>(R.id.tv_company_count) }
    private val vDividerInput2 by lazy { frame2.findViewById<View>(R.id.v_divider_input2) }
    private val llPosition by lazy { frame2.findViewById<LinearLayout>(R.id.ll_position) }
    private val tvPositionText by lazy { frame2.findViewById<TextView>(R.id.tv_position_text) }
    private val etPosition by lazy { frame2.findViewById<EditText>(R.id.et_position) }
    private val tvPositionCount by lazy { frame2.findViewById<TextView>(R.id.tv_position_count) }
    private val vDividerInput3 by lazy { frame2.findViewById<View>(R.id.v_divider_input3) }
    private val llArea by lazy { frame2.findViewById<LinearLayout>(R.id.ll_area) }
    private val tvAreaText by lazy { frame2.findViewById<TextView>(R.id.tv_area_text) }
    private val tvArea by lazy { frame2.findViewById<TextView>(R.id.tv_area) }
    private val llAdditional by lazy { frame2.findViewById<LinearLayout>(R.id.ll_additional) }
    private val tvAdditionalText by lazy { frame2.findViewById<TextView>(R.id.tv_additional_text) }
    private val etAdditional by lazy { frame2.findViewById<EditText>(R.id.et_additional) }
    private val tvAdditionalCount by lazy { frame2.findViewById<TextView>(R.id.tv_additional_count) }
    private val clShowMode by lazy { frame2.findViewById<ConstraintLayout>(R.id.cl_show_mode) }
    private val tvShowMode by lazy { frame2.findViewById<TextView>(R.id.tv_show_mode_text) }
    private val rgShowMode by lazy { frame2.findViewById<RadioGroup>(R.id.rg_show_mode) }
    private val rbShowMode1 by lazy { frame2.findViewById<RadioButton>(R.id.rb_show_mode_1) }
    private val rbShowMode2 by lazy { frame2.findViewById<RadioButton>(R.id.rb_show_mode_2) }
    private val vDividerInput4 by lazy { frame2.findViewById<View>(R.id.v_divider_input4) }
    private val tvPreview by lazy { frame2.findViewById<TextView>(R.id.tv_preview) }
    private val ivUserPhoto by lazy { frame2.findViewById<ImageView>(R.id.iv_user_photo) }
    private val ivVerifyIcon by lazy { frame2.findViewById<ImageView>(R.id.iv_verify_icon) }
    private val tvPreviewName by lazy { frame2.findViewById<TextView>(R.id.tv_preview_user_name) }
    private val tvPreviewInfo by lazy { frame2.findViewById<TextView>(R.id.tv_preview_info) }
    private val llImage by lazy { frame2.findViewById<LinearLayout>(R.id.ll_image) }
    private val tvImageText by lazy { frame2.findViewById<TextView>(R.id.tv_image_text) }
    private val rvImageList by lazy { frame2.findViewById<RecyclerView>(R.id.rv_image_list) }
    private val tvImageTip by lazy { frame2.findViewById<TextView>(R.id.tv_image_tip) }
    private val tvSubmit by lazy { frame2.findViewById<TextView>(R.id.tv_submit) }
    private val tvBackEdit by lazy { frame2.findViewById<TextView>(R.id.tv_back_edit) }
    // endregion

    // region frame3
    private val frame3 by lazy { layoutInflater.inflate(R.layout.vp_verify_personal_3, null) }

    /**
     * Third-page views are looked up through frame3, not through the activity.
     */
    private val clWait by lazy { frame3.findViewById<ConstraintLayout>(R.id.cl_wait) }
    private val ivWait by lazy { frame3.findViewById<ImageView>(R.id.iv_wait_icon) }
    private val tvWaitTitle by lazy { frame3.findViewById<TextView>(R.id.tv_wait_title) }
    private val tvWaitTip by lazy { frame3.findViewById<TextView>(R.id.tv_wait_tip) }
    private val tvWaitClose by lazy { frame3.findViewById<TextView>(R.id.tv_wait_close) }
    // endregion

    private val viewList = arrayListOf<View>()

    /**
     * This model is created with the activity, so unlike the lateinit model below it can be read
     * at any time.
     */
    private var userVerifyInputModel = UserVerifyInputModel()
    /**
     * Reading any of these lateinit properties before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userVerifyQualificationModel: UserVerifyQualificationModel
    lateinit var areaId: String
    lateinit var areaCondition: String

    // 上传图片相关
    var uploadedImageCount = 0
    private var uploadingImageCount = 0
    private val IMG_COUNT = 2
    val uploadingImageList = arrayListOf<ImgContent>()
    val imageList = arrayListOf<ImgContent>()
    /**
     * makeImageAdapter runs once, on first access, and every later access reuses that adapter.
     */
    private val imageAdapter by lazy { makeImageAdapter() }

    /**
     * The user info is read from App once and then cached. If App later replaces its userInfo
     * object, this property still holds the old one.
     */
    private val userInfoModel by lazy { MyApplication.getInstance().userInfo }
    private lateinit var filePath: String
    private lateinit var newfilePath: String
    private val PressImageMaxWidth = 1080
    private val PressImageMaxHeight = 1000
    /**
     * These request codes, 0x11 to 0x14 (17 to 20), must stay distinct so each activity result can
     * be matched to the request that started it.
     */
    private val CODE_REQUEST_CAMERA_HEAD = 0x11
    private val CODE_REQUEST_ALBUM_HEAD = 0x12
    private val CODE_REQUEST_CAMERA_MATERIAL = 0x13
    private val CODE_REQUEST_CROP_HEAD = 0x14
    private var PressImageWidth = 0
    private var PressImageSmallWidth = 0

    // Schedules the periodic check of the apply state
    private val handlerCheckApply = Handler()
    private val checkApply = Runnable { }
}
