package com.obvetro.client.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.widget.ScrollableViewpager
import java.util.ArrayList

/**
 * Personal verification screen. Its views come from the activity layout and from three separately
 * inflated page layouts (frame1, frame2, frame3). Every field is lazy, so nothing is looked up
 * until first use.
 */
class VerifyPersonalActivity : ActivityBase() {

    // region: 页面基本控件
    private val verifyType: Int by lazy { intent.getIntExtra("type", 1) }
    /**
     * A missing "satisfy" extra gives false.
     */
    private val satisfy: Boolean by lazy { intent.getBooleanExtra("satisfy", false) }
    /**
     * These lookups go through the activity's content view. The first access must come after
     * setContentView. Otherwise findViewById returns null and assigning it to a non-null type
     * throws.
     */
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container) }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rl_head) }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.iv_close) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val vpContent: ScrollableViewpager by lazy { findViewById(R.id.vp_content) }
    private val layoutRelRefresh: RelativeLayout by lazy { findViewById(R.id.layout_rel_refresh) }
    private val imgTryRefresh: ImageView by lazy { findViewById(R.id.img_try_refresh) }
    private val txtTryRefresh: TextView by lazy { findViewById(R.id.txt_try_refresh) }
    private val btnTryRefresh: Button by lazy { findViewById(R.id.btn_try_refresh) }

    //endregion

    //region: 认证页
    private val frame1 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_1, null) }
    /**
     * These are looked up in frame1, not the activity, so touching any of them inflates frame1
     * first. frame1 is inflated with a null parent, so its root layout_* attributes are not
     * applied until a container adds it.
     */
    private val ivStandardProfessionIndicateFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_indicate_first) }
    private val ivStandardProfessionIndicateSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_indicate_second) }
    private val ivStandardInterestIndicateFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_indicate_first) }
    private val ivStandardInterestIndicateSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_indicate_second) }
    private val tvTipPre: TextView by lazy { frame1.findViewById(R.id.tv_tip_pre) }
    private val llPre: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre) }
    private val llPrePhoto: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre_photo) }
    private val ivPrePhotoStatus: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_photo_status) }
    private val tvPrePhoto: TextView by lazy { frame1.findViewById(R.id.tv_pre_photo) }
    private val ivPrePhoto: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_photo) }
    private val tvPrePhotoStatus: TextView by lazy { frame1.findViewById(R.id.tv_pre_photo_status) }
    private val ivPrePhotoDirect: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_photo_direct) }
    private val vDivider1: View by lazy { frame1.findViewById(R.id.v_divider_1) }
    private val llPreRealName: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre_real_name) }
    private val ivPreRealNameStatus: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_real_name_status) }
    private val tvPreRealName: TextView by lazy { frame1.findViewById(R.id.tv_pre_real_name) }
    private val tvPreRealNameStatus: TextView by lazy { frame1.findViewById(R.id.tv_pre_real_name_status) }
    private val ivPreRealNameDirect: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_real_name_direct) }
    private val vDivider2: View by lazy { frame1.findViewById(R.id.v_divider_2) }
    private val llPrePhone: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre_phone) }
    private val ivPrePhoneStatus: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_phone_status) }
    private val tvPrePhone: TextView by lazy { frame1.findViewById(R.id.tv_pre_phone) }
    private val tvPrePhoneStatus: TextView by lazy { frame1.findViewById(R.id.tv_pre_phone_status) }
    private val ivPrePhoneDirect: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_phone_direct) }
    private val vDivider3: View by lazy { frame1.findViewById(R.id.v_divider_3) }
    private val llPreOriginal: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre_original) }
    private val ivPreOriginalStatus: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_original_status) }
    private val tvPreOriginal: TextView by lazy { frame1.findViewById(R.id.tv_pre_original) }
    private val tvPreOriginalStatus: TextView by lazy { frame1.findViewById(R.id.tv_pre_original_status) }
    private val ivPreOriginalDirect: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_original_direct) }
    private val tvTipStandard: TextView by lazy { frame1.findViewById(R.id.tv_tip_standard) }
    private val llStandardProfession: LinearLayout by lazy { frame1.findViewById(R.id.ll_standard_profession) }
    private val clStandardProfessionFirst: ConstraintLayout by lazy { frame1.findViewById(R.id.cl_standard_profession_first) }
    private val ivStandardProfessionFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_first) }
    private val tvStandardProfessionFirst: TextView by lazy { frame1.findViewById(R.id.tv_standard_profession_first) }
    private val tvStandardProfessionInfoFirst: TextView by lazy { frame1.findViewById(R.id.tv_standard_profession_info_first) }
    private val vDivider4: View by lazy { frame1.findViewById(R.id.v_divider_4) }
    private val vDivider5: View by lazy { frame1.findViewById(R.id.v_divider_5) }
    private val clStandardProfessionSecond: ConstraintLayout by lazy { frame1.findViewById(R.id.cl_standard_profession_second) }
    private val ivStandardProfessionSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_second) }
    private val tvStandardProfessionSecond: TextView by lazy { frame1.findViewById(R.id.tv_standard_profession_second) }
    private val tvStandardProfessionInfoSecond: TextView by lazy { frame1.findViewById(R.id.tv_standard_profession_info_second) }
    private val llStandardInterest: LinearLayout by lazy { frame1.findViewById(R.id.ll_standard_interest) }
    private val clStandardInterestFirst: ConstraintLayout by lazy { frame1.findViewById(R.id.cl_standard_interest_first) }
    private val ivStandardInterestFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_first) }
    private val tvStandardInterestFirst: TextView by lazy { frame1.findViewById(R.id.tv_standard_interest_first) }
    private val tvStandardInterestInfoFirst: TextView by lazy { frame1.findViewById(R.id.tv_standard_interest_info_first) }
    private val clStandardInterestSecond: ConstraintLayout by lazy { frame1.findViewById(R.id.cl_standard_interest_second) }
    private val ivStandardInterestSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_second) }
    private val tvStandardInterestSecond: TextView by lazy { frame1.findViewById(R.id.tv_standard_interest_second) }
    private val tvStandardInterestInfoSecond: TextView by lazy { frame1.findViewById(R.id.tv_standard_interest_info_second) }
    private val tvApply: TextView by lazy { frame1.findViewById(R.id.tv_apply) }

    //endregion

    //region: 申请页
    private val frame2 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_2, null) }
    /**
     * These are looked up in frame2, which is inflated on first access like frame1 and shares its
     * null-parent rule.
     */
    private val llInfo: LinearLayout by lazy { frame2.findViewById(R.id.ll_info) }
    private val llIndustry: LinearLayout by lazy { frame2.findViewById(R.id.ll_industry) }
    private val tvIndustryText: TextView by lazy { frame2.findViewById(R.id.tv_industry_text) }
    private val tvIndustry: TextView by lazy { frame2.findViewById(R.id.tv_industry) }
    private val vDividerInput1: View by lazy { frame2.findViewById(R.id.v_divider_input_1) }
    private val llCompany: LinearLayout by lazy { frame2.findViewById(R.id.ll_company) }
    private val tvCompanyText: TextView by lazy { frame2.findViewById(R.id.tv_company_text) }
    private val etCompany: EditText by lazy { frame2.findViewById(R.id.et_company) }
    private val tvCompanyCount: TextView by lazy { frame2.findViewById(R.id.tv_company_count) }
    private val vDividerInput2: View by lazy { frame2.findViewById(R.id.v_divider_input_2) }
    private val llPosition: LinearLayout by lazy { frame2.findViewById(R.id.ll_position) }
    private val tvPositionText: TextView by lazy { frame2.findViewById(R.id.tv_position_text) }
    private val etPosition: EditText by lazy { frame2.findViewById(R.id.et_position) }
    private val tvPositionCount: TextView by lazy { frame2.findViewById(R.id.tv_position_count) }
    private val vDividerInput3: View by lazy { frame2.findViewById(R.id.v_divider_input_3) }
    private val llArea: LinearLayout by lazy { frame2.findViewById(R.id.ll_area) }
    private val tvAreaText: TextView by lazy { frame2.findViewById(R.id.tv_area_text) }
    private val tvArea: TextView by lazy { frame2.findViewById(R.id.tv_area) }
    private val llAdditional: LinearLayout by lazy { frame2.findViewById(R.id.ll_additional) }
    private val tvAdditionalText: TextView by lazy { frame2.findViewById(R.id.tv_additional_text) }
    private val etAdditional: EditText by lazy { frame2.findViewById(R.id.et_additional) }
    private val tvAdditionalCount: TextView by lazy { frame2.findViewById(R.id.tv_additional_count) }
    private val clShowMode: ConstraintLayout by lazy { frame2.findViewById(R.id.cl_show_mode) }
    private val tvShowMode: TextView by lazy { frame2.findViewById(R.id.tv_show_mode) }
    private val rgShowMode: RadioGroup by lazy { frame2.findViewById(R.id.rg_show_mode) }
    private val rbShowMode1: RadioButton by lazy { frame2.findViewById(R.id.rb_show_mode_1) }
    private val rbShowMode2: RadioButton by lazy { frame2.findViewById(R.id.rb_show_mode_2) }
    private val vDividerInput4: View by lazy { frame2.findViewById(R.id.v_divider_input_4) }
    private val tvPreview: TextView by lazy { frame2.findViewById(R.id.tv_preview) }
    private val ivUserPhoto: AppCompatImageView by lazy { frame2.findViewById(R.id.iv_user_photo) }
    private val ivVerifyIcon: AppCompatImageView by lazy { frame2.findViewById(R.id.iv_verify_icon) }
    private val tvPreviewName: TextView by lazy { frame2.findViewById(R.id.tv_preview_name) }
    private val tvPreviewInfo: TextView by lazy { frame2.findViewById(R.id.tv_preview_info) }
    private val llImage: LinearLayout by lazy { frame2.findViewById(R.id.ll_image) }
    private val tvImageText: TextView by lazy { frame2.findViewById(R.id.tv_image_text) }
    private val rvImageList: RecyclerView by lazy { frame2.findViewById(R.id.rv_image_list) }
    private val tvImageTip: TextView by lazy { frame2.findViewById(R.id.tv_image_tip) }
    private val tvSubmit: TextView by lazy { frame2.findViewById(R.id.tv_submit) }
    private val tvBackEdit: TextView by lazy { frame2.findViewById(R.id.tv_back_edit) }

    //endregion

    //region: 审核页
    private val frame3 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_3, null) }
    /**
     * These are looked up in frame3, which is inflated on first access like frame1 and frame2.
     */
    private val clWait: ConstraintLayout by lazy { frame3.findViewById(R.id.cl_wait) }
    private val ivWait: AppCompatImageView by lazy { frame3.findViewById(R.id.iv_wait) }
    private val tvWaitTitle: TextView by lazy { frame3.findViewById(R.id.tv_wait_title) }
    private val tvWaitTip: TextView by lazy { frame3.findViewById(R.id.tv_wait_tip) }
    private val tvWaitClose: TextView by lazy { frame3.findViewById(R.id.tv_wait_close) }

    //endregion

    //region: 申请页参数变量
    private val viewList = ArrayList<View>()
    private var areaId = ""
    private var areaCondition = ""

    //endregion

    //region: 图片选择参数变量
    private val IMG_COUNT: Int = 10
    /**
     * The adapter gets the imageList instance that exists when the adapter is first built.
     * Assigning a new list to either var afterwards does not change what the adapter was given.
     */
    private var uploadingImageList = ArrayList<String>()
    private var imageList = ArrayList<String>()
    // 每行三张图片，宽度按屏幕宽度减去 56dp 边距平分
    private val imageAdapter: SelectImgAdapter by lazy {
        // The adapter is built once, on first access, so the cell width is fixed at that moment.
        // It does not follow later width changes. Integer division drops the remainder. For
        // example, a 1080 px wide screen at density 3 gives 56 dp = 168 px, and (1080 - 168) / 3 =
        // 304 px per image.
        SelectImgAdapter(
            this,
            imageList,
            (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3,
            IMG_COUNT
        )
    }
    /**
     * This is fetched once on first access and then cached. Later changes to the stored user data
     * are not seen by this field.
     */
    private val userInfoModel by lazy { UserInfoController().getDataByUserID(userID) }
    private var filePath = ""
    private var newfilePath = ""
    private val PressImageMaxWidth: Int = 11000
    private val PressImageMaxHeight: Int = 2560
    /**
     * The four request codes, 1000 to 1003, must stay distinct from one another and from any other
     * codes this activity uses. Results are told apart only by this number.
     */
    private val CODE_REQUEST_CAMERA_HEAD: Int = 1000
    private val CODE_REQUEST_ALBUM_HEAD: Int = 1001
    private val CODE_REQUEST_CAMERA_MATERIAL: Int = 1002
    private val CODE_REQUEST_CROP_HEAD: Int = 1003
    private val PressImageWidth: Int =600
    private val PressImageSmallWidth: Int = 50
    //endregion

    //region: 检测器
    private var handlerCheckApply = Handler(Looper.getMainLooper())//检测器

    /**
     * The handler is bound to the main looper, so when this is posted through handlerCheckApply it
     * runs on the UI thread, where closing the dialog is allowed.
     */
    private val checkApply = Runnable {//检测器
        // This only acts while the check flag is still set. If the flag was already cleared,
        // running this does nothing, so a late or repeated run never closes a dialog twice.
        if (checkSatusing) {
            closeProgressDialog()
            // The flag is cleared after closing so the dialog close is not repeated.
            checkSatusing = false
        }
    }

    //endregion

}
