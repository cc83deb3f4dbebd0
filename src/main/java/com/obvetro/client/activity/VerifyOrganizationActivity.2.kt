package com.obvetro.client.activity

import android.os.Handler
import android.os.Looper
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
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.widget.CustomKeyboard
import com.obvetro.client.widget.MyKeyboardView
import com.obvetro.client.widget.ScrollableViewpager
import com.luck.picture.lib.entity.LocalMedia

class VerifyOrganizationActivity : ActivityBase() {
    // 数据
    private val verifyType by lazy { intent.getIntExtra("type", 1) } // 1 为企业，其它为组织
    /**
     * When the extra is missing this defaults to false.
     */
    private val satisfy by lazy { intent.getBooleanExtra("satisfy", false) }  // 是否满足标准
    /**
     * Only 1 maps to 企业. Any other value, including 0 or negatives, falls through to 组织.
     */
    private val keyword by lazy {
        when (verifyType) {
            1 -> "企业"
            else -> "组织"
        }
    }

    // 视图
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
    /**
     * A lazy lookup is cached after the first read. One made before the content view is set would
     * keep a null for the life of the activity.
     */
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val vpContent by lazy { findViewById<ScrollableViewpager>(R.id.vp_content) }
    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.img_try_refresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txt_try_refresh) }
    private val btnTryRefresh by lazy { findViewById<Button>(R.id.btn_try_refresh) }

    // 键盘
    private val mkvId by lazy { findViewById<MyKeyboardView>(R.id.mkv_id) }
    /**
     * Reading customKeyboard forces frame2 to inflate, because etId lives there. The keyboard is
     * bound to that one ID field in the IDCARD style.
     */
    private val customKeyboard by lazy { CustomKeyboard(this, mkvId, CustomKeyboard.STYLE.IDCARD, etId) }

    /**
     * Inflating with a null parent means this layout's root layout params are ignored. The view is
     * created once, on first access, and every frame1 lookup below searches this one instance
     * whether or not it is attached yet.
     */
    private val frame1 by lazy { layoutInflater.inflate(R.layout.frame_verify_organization_1, null) }
    private val vDivider3 by lazy { frame1.findViewById<View>(R.id.v_divider_3) }
    private val clStandard2 by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard2) }
    private val ivStandard2 by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard2) }
    private val tvStandard2 by lazy { frame1.findViewById<TextView>(R.id.tv_standard2) }
    private val tvStandardInfo2 by lazy { frame1.findViewById<TextView>(R.id.tv_standard_info2) }
    private val tvTipPre by lazy { frame1.findViewById<TextView>(R.id.tv_tip_pre) }
    private val llPre by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre) }
    private val llPrePhoto by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_photo) }
    private val ivPrePhotoStatus by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo_status) }
    private val tvPrePhoto by lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo) }
    private val ivPrePhoto by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo) }
    private val tvPrePhotoStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_photo_status) }
    private val ivPrePhotoDirect by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_photo_direct) }
    private val vDivider1 by lazy { frame1.findViewById<View>(R.id.v_divider_1) }
    private val llPreEmail by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_email) }
    private val ivPreEmailStatus by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_email_status) }
    private val tvPreEmail by lazy { frame1.findViewById<TextView>(R.id.tv_pre_email) }
    private val tvPreEmailStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_email_status) }
    private val ivPreEmailDirect by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_email_direct) }
    private val vDivider2 by lazy { frame1.findViewById<View>(R.id.v_divider_2) }
    private val llPrePhone by lazy { frame1.findViewById<LinearLayout>(R.id.ll_pre_phone) }
    private val ivPrePhoneStatus by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_phone_status) }
    private val tvPrePhone by lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone) }
    private val tvPrePhoneStatus by lazy { frame1.findViewById<TextView>(R.id.tv_pre_phone_status) }
    private val ivPrePhoneDirect by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_pre_phone_direct) }
    private val tvTipStandard by lazy { frame1.findViewById<TextView>(R.id.tv_tip_standard) }
    private val clStandard by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_standard) }
    private val ivStandard by lazy { frame1.findViewById<AppCompatImageView>(R.id.iv_standard) }
    private val tvStandard by lazy { frame1.findViewById<TextView>(R.id.tv_standard) }
    private val tvStandardInfo by lazy { frame1.findViewById<TextView>(R.id.tv_standard_info) }
    private val tvApply by lazy { frame1.findViewById<TextView>(R.id.tv_apply) }

    /**
     * The lookups below search this detached tree, so they work before the page is shown.
     */
    private val frame2 by lazy { layoutInflater.inflate(R.layout.frame_verify_organization_2, null) }
    private val tvTipName by lazy { frame2.findViewById<TextView>(R.id.tv_tip_name) }
    private val llVerifyName by lazy { frame2.findViewById<LinearLayout>(R.id.ll_verify_name) }
    private val tvVerifyNameText by lazy { frame2.findViewById<TextView>(R.id.tv_verify_name_text) }
    private val tvVerifyName by lazy { frame2.findViewById<TextView>(R.id.tv_verify_name) }
    private val tvVerifyNameEdit by lazy { frame2.findViewById<TextView>(R.id.tv_verify_name_edit) }
    private val llInfo by lazy { frame2.findViewById<LinearLayout>(R.id.ll_info) }
    private val llCompany by lazy { frame2.findViewById<LinearLayout>(R.id.ll_company) }
    private val tvCompanyText by lazy { frame2.findViewById<TextView>(R.id.tv_company_text) }
    private val etCompany by lazy { frame2.findViewById<EditText>(R.id.et_company) }
    private val tvCompanyCount by lazy { frame2.findViewById<TextView>(R.id.tv_company_count) }
    private val vDividerInput1 by lazy { frame2.findViewById<View>(R.id.v_divider_input_1) }
    private val llCreditCode by lazy { frame2.findViewById<LinearLayout>(R.id.ll_credit_code) }
    private val tvCreditCodeText by lazy { frame2.findViewById<TextView>(R.id.tv_credit_code_text) }
    private val etCreditCode by lazy { frame2.findViewById<EditText>(R.id.et_credit_code) }
    private val llCreditImage by lazy { frame2.findViewById<LinearLayout>(R.id.ll_credit_image) }
    private val tvCreditImageText by lazy { frame2.findViewById<TextView>(R.id.tv_credit_image_text) }
    private val rvCreditImageList by lazy { frame2.findViewById<RecyclerView>(R.id.rv_credit_image_list) }
    private val llMediaImage by lazy { frame2.findViewById<LinearLayout>(R.id.ll_media_image) }
    private val tvMediaImageText by lazy { frame2.findViewById<TextView>(R.id.tv_media_image_text) }
    private val rvMediaImageList by lazy { frame2.findViewById<RecyclerView>(R.id.rv_media_image_list) }
    private val tvMediaTip by lazy { frame2.findViewById<TextView>(R.id.tv_media_tip) }
    private val llAuthImage by lazy { frame2.findViewById<LinearLayout>(R.id.ll_auth_image) }
    private val tvAuthImageText by lazy { frame2.findViewById<TextView>(R.id.tv_auth_image_text) }
    private val rvAuthImageList by lazy { frame2.findViewById<RecyclerView>(R.id.rv_auth_image_list) }
    private val tvAuthTip by lazy { frame2.findViewById<TextView>(R.id.tv_auth_tip) }
    private val llBank by lazy { frame2.findViewById<LinearLayout>(R.id.ll_bank) }
    private val llBankCompany by lazy { frame2.findViewById<LinearLayout>(R.id.ll_bank_company) }
    private val tvBankCompanyText by lazy { frame2.findViewById<TextView>(R.id.tv_bank_company_text) }
    private val tvBankCompany by lazy { frame2.findViewById<TextView>(R.id.tv_bank_company) }
    private val vDividerBank1 by lazy { frame2.findViewById<View>(R.id.v_divider_bank_1) }
    private val llBankAccount by lazy { frame2.findViewById<LinearLayout>(R.id.ll_bank_account) }
    private val tvBankAccountText by lazy { frame2.findViewById<TextView>(R.id.tv_bank_account_text) }
    private val etBankAccount by lazy { frame2.findViewById<EditText>(R.id.et_bank_account) }
    private val vDividerBank2 by lazy { frame2.findViewById<View>(R.id.v_divider_bank_2) }
    private val llBankName by lazy { frame2.findViewById<LinearLayout>(R.id.ll_bank_name) }
    private val tvBankNameText by lazy { frame2.findViewById<TextView>(R.id.tv_bank_name_text) }
    private val etBankName by lazy { frame2.findViewById<EditText>(R.id.et_bank_name) }
    private val tvBankTip by lazy { frame2.findViewById<TextView>(R.id.tv_bank_tip) }
    private val clInput by lazy { frame2.findViewById<ConstraintLayout>(R.id.cl_input) }
    private val tvNameText by lazy { frame2.findViewById<TextView>(R.id.tv_name_text) }
    private val etName by lazy { frame2.findViewById<EditText>(R.id.et_name) }
    /**
     * frame2 reuses the ids v_divider_1 to v_divider_4, which frame1 also has. Because the search
     * starts from frame2, these never resolve to frame1's dividers.
     */
    private val vDividerUser1 by lazy { frame2.findViewById<View>(R.id.v_divider_1) }
    private val tvIdText by lazy { frame2.findViewById<TextView>(R.id.tv_id_text) }
    private val etId by lazy { frame2.findViewById<EditText>(R.id.et_id) }
    private val vDividerUser2 by lazy { frame2.findViewById<View>(R.id.v_divider_2) }
    private val tvMobileText by lazy { frame2.findViewById<TextView>(R.id.tv_mobile_text) }
    private val etMobile by lazy { frame2.findViewById<EditText>(R.id.et_mobile) }
    private val vDividerUser3 by lazy { frame2.findViewById<View>(R.id.v_divider_3) }
    private val tvCodeText by lazy { frame2.findViewById<TextView>(R.id.tv_code_text) }
    private val etCode by lazy { frame2.findViewById<EditText>(R.id.et_code) }
    private val tvSendCode by lazy { frame2.findViewById<TextView>(R.id.tv_send_code) }
    private val vDividerUser4 by lazy { frame2.findViewById<View>(R.id.v_divider_4) }
    private val tvSubmit by lazy { frame2.findViewById<TextView>(R.id.tv_submit) }

    private val frame3 by lazy { layoutInflater.inflate(R.layout.frame_verify_organization_3, null) }
    private val clWait by lazy { frame3.findViewById<ConstraintLayout>(R.id.cl_wait) }
    private val ivWait by lazy { frame3.findViewById<AppCompatImageView>(R.id.iv_wait) }
    private val tvWaitTitle by lazy { frame3.findViewById<TextView>(R.id.tv_wait_title) }
    private val tvWaitTip by lazy { frame3.findViewById<TextView>(R.id.tv_wait_tip) }
    private val tvWaitClose by lazy { frame3.findViewById<TextView>(R.id.tv_wait_close) }

    /**
     * Starts empty and holds View instances. The frames are inflated lazily, so adding one here is
     * what triggers its inflation.
     */
    private val viewList = ArrayList<View>()

    // 数据
    private val creditAdapter by lazy { SelectImgAdapter(this, creditImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    private val authAdapter by lazy { SelectImgAdapter(this, authImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    private val mediaAdapter by lazy { SelectImgAdapter(this, mediaImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    /**
     * The user lookup is deferred until first read and done once. Later changes to the stored user
     * are not picked up.
     */
    private val userInfoModel by lazy { UserInfoController().getDataByUserID(userID) } // 用户
    private val creditImageList = ArrayList<LocalMedia>() // 营业执照
    /**
     * Each uploading list sits beside the LocalMedia list it pairs with. Keep the two in step when
     * images are added or removed.
     */
    private val uploadingCreditImageList = ArrayList<String>() // 上传中的营业执照
    private val authImageList = ArrayList<LocalMedia>() // 授权文件
    private val uploadingAuthImageList = ArrayList<String>() // 上传中的授权文件
    private val mediaImageList = ArrayList<LocalMedia>()
    private val uploadingMediaImageList = ArrayList<String>()
    /**
     * This one limit is shared by all three image adapters, so changing it changes every section
     * at once.
     */
    private val IMG_COUNT = 1

    private var filePath: String = ""
    private var newfilePath: String = ""
    /**
     * The request codes 1000 to 1003 must stay distinct so results can be told apart. Two of them
     * are var, so reassigning one can make it collide with another.
     */
    private val CODE_REQUEST_CAMERA_HEAD = 1000
    private val CODE_REQUEST_ALBUM_HEAD = 1001
    private var CODE_REQUEST_CAMERA_MATERIAL = 1002
    private var CODE_REQUEST_CROP_HEAD = 1003
    private var PressImageWidth = 600
    private var PressImageSmallWidth = 50

    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread posts
     * it.
     */
    private val handlerCheckApply = Handler(Looper.getMainLooper())
    /**
     * Clears every pending callback and message on handlerCheckApply, including any queued copy of
     * this same Runnable. Posting it therefore cancels all earlier scheduled checks.
     */
    private val checkApply: Runnable = Runnable {
        handlerCheckApply.removeCallbacksAndMessages(null)
    }
}
