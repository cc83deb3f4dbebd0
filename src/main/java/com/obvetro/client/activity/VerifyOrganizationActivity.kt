/*
 * Runs organization verification on a three-page pager: prerequisites loaded from the server, the
 * application form with three single-picture grids, and a waiting page. Loading chains initData
 * into getUserQualification or getUserVerifyInfo on the app thread pool and ends in showData.
 * Pictures go from camera or album through onActivityResult to copyAndUpload, checkUpload and
 * doUpload. There, each item's cancelable marks a live upload, and the uploading lists hold what
 * is still pending. Every change re-runs the debounced checkApply, which only dims or lights
 * submit; onTvSubmitClicked does the binding checks. The avatar flow carries filePath and
 * newfilePath from takePhoto or photoFromAlbum through crop to uploadUserPhoto.
 */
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
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.FileUtilsToQ
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import org.apache.http.entity.mime.content.ContentBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import android.graphics.Color
import android.text.SpannableStringBuilder
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.TextColorSpan
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.UmShareUtil
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.Timer
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.obvetro.client.model.OrganizationVerifyInputModel
import java.lang.reflect.Method
import android.os.ResultReceiver
import android.text.format.DateFormat
import com.obvetro.client.widget.ChoiceDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//机构认证页面
/**
 * Screen for the organization verification flow. Page 0 lists the prerequisites (head photo, and
 * email or phone) and page 1 takes the supporting images, which are uploaded as they are picked.
 *
 * Identity verification form whose labels, field visibility and statistics depend on which page
 * type it was opened with.
 *
 * Organization verification screen. It restyles every view for day or night mode and redraws the
 * first frame when the phone or email binding changes elsewhere.
 */
class VerifyOrganizationActivity : ActivityBase() {
    // 数据
    private val verifyType by lazy { intent.getIntExtra("type", 1) } // 1 为企业，其它为组织
    /**
     * Read once from the launching intent. When true, the screen skips the prerequisite page,
     * fetches the saved organization details and opens straight on the form page, and back from
     * the form then leaves the screen instead of returning to page 0.
     */
    private val satisfy by lazy { intent.getBooleanExtra("satisfy", false) }  // 是否满足标准
    /**
     * Word spliced into the company-name caption, hint and error toasts: the company word for
     * verifyType 1 and the organization word for every other value, so types 2 and 3 share the
     * same wording.
     */
    private val keyword by lazy {
        when (verifyType) {
            1 -> "企业"
            else -> "组织"
        }
    }

    // 视图
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    /**
     * Holds the three frames built below. Page index 0 is frame1, 1 is frame2 and 2 is frame3, in
     * the order initView adds them to viewList.
     */
    private val vpContent by lazy { findViewById<ScrollableViewpager>(R.id.vp_content) }
    /**
     * Retry panel shown in place of the content when the network is down or a loading request
     * fails; its button re-runs initData from the start of the chain.
     */
    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.img_try_refresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txt_try_refresh) }
    private val btnTryRefresh by lazy { findViewById<Button>(R.id.btn_try_refresh) }

    // 键盘
    private val mkvId by lazy { findViewById<MyKeyboardView>(R.id.mkv_id) }
    /**
     * ID-card keyboard bound to etId. It is shown and hidden only from etId's focus listener in
     * initView, which also turns off the system keyboard for that field.
     */
    private val customKeyboard by lazy { CustomKeyboard(this, mkvId, CustomKeyboard.STYLE.IDCARD, etId) }

    /**
     * Inflated with a null parent so the pager adapter can attach it. Being lazy, it and every
     * view found inside it come into existence on first access, which happens in
     * setResourceByIsNightMode during initView.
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
     * Form page. The input fields, the three image grids and the submit button live here, so every
     * frame2 lookup resolves against this inflated tree rather than the activity's content view.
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
     * Looked up in frame2, so it is a different view from vDivider1 even though both use the same
     * id; each frame is its own view tree.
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

    /**
     * Waiting page. Its close button finishes the activity, and back pressed while it is current
     * leaves the screen.
     */
    private val frame3 by lazy { layoutInflater.inflate(R.layout.frame_verify_organization_3, null) }
    private val clWait by lazy { frame3.findViewById<ConstraintLayout>(R.id.cl_wait) }
    private val ivWait by lazy { frame3.findViewById<AppCompatImageView>(R.id.iv_wait) }
    private val tvWaitTitle by lazy { frame3.findViewById<TextView>(R.id.tv_wait_title) }
    private val tvWaitTip by lazy { frame3.findViewById<TextView>(R.id.tv_wait_tip) }
    private val tvWaitClose by lazy { frame3.findViewById<TextView>(R.id.tv_wait_close) }

    /**
     * Backing list for the pager adapter. Its order fixes the page indices used by setCurrentItem,
     * onBackPressed and the apply button.
     */
    private val viewList = ArrayList<View>()

    // 数据
    private val creditAdapter by lazy { SelectImgAdapter(this, creditImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    private val authAdapter by lazy { SelectImgAdapter(this, authImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    private val mediaAdapter by lazy { SelectImgAdapter(this, mediaImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3, IMG_COUNT) }
    /**
     * User record loaded from the local store on first use. The avatar upload and the nickname
     * refresh write into this same object, so later reads here see those changes.
     */
    private val userInfoModel by lazy { UserInfoController().getDataByUserID(userID) } // 用户
    private val creditImageList = ArrayList<ImgContent>()
    /**
     * Each uploading list is rebuilt by checkUpload from the entries of its partner list whose
     * uploadStatus is above 0. Items leave it when their upload succeeds or is cancelled; failed
     * items stay. A non-empty uploading list keeps the submit button dim and makes
     * onTvSubmitClicked refuse to submit.
     */
    private val uploadingCreditImageList = ArrayList<ImgContent>()
    private val authImageList = ArrayList<ImgContent>()
    private val uploadingAuthImageList = ArrayList<ImgContent>()
    private val mediaImageList = ArrayList<ImgContent>()
    private val uploadingMediaImageList = ArrayList<ImgContent>()
    /**
     * Maximum pictures per list. Both pickers compare the list size with it, and the album
     * selector is told to allow IMG_COUNT minus that size, so with 1 a list must be empty before a
     * new pick starts.
     */
    private val IMG_COUNT = 1

    /**
     * Shared path slot. takePhoto, photoFromAlbum and the camera branch of showImageDialog set it
     * to a new timestamped file, crop derives newfilePath from it, and copyAndUpload overwrites it
     * with each copied file's path from a pool thread.
     */
    private var filePath: String = ""
    /**
     * Output path for the cropped avatar. It is set in crop, read when the crop result returns and
     * read again in uploadUserPhoto, so it must not change between those steps.
     */
    private var newfilePath: String = ""
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The material album
     * selector uses the literal 201 and its answer is accepted only with result code 202.
     */
    private val CODE_REQUEST_CAMERA_HEAD = 1000
    private val CODE_REQUEST_ALBUM_HEAD = 1001
    private var CODE_REQUEST_CAMERA_MATERIAL = 1002
    private var CODE_REQUEST_CROP_HEAD = 1003
    /**
     * Widths passed to ImageUtil.GetPressImage when the cropped avatar is turned into a large and
     * a small bitmap.
     */
    private var PressImageWidth = 600
    private var PressImageSmallWidth = 50

    /**
     * Main-thread handler used only to debounce checkApply; all of its pending posts are cleared
     * before each new one.
     */
    private val handlerCheckApply = Handler(Looper.getMainLooper())

    // Enables the submit button only when all fields are filled and the required images are uploaded
    private val checkApply = Runnable {
        try {
            var company = etCompany.text.toString()
            var credit = etCreditCode.text.toString()
            var bankAccount = etBankAccount.text.toString()
            var bankName = etBankName.text.toString()
            var name = etName.text.toString()
            var id = etId.text.toString()
            var mobile = etMobile.text.toString()
            var code = etCode.text.toString()
            var imgReady = true
            // Types 1 and 3 need a finished credit image and a finished auth image; any other
            // type, such as 2, also needs a finished media image. Finished means the list is not
            // empty and its uploading list is empty, so a credit picture still in flight keeps
            // imgReady false.
            if (verifyType == 1 || verifyType == 3) {
                imgReady =
                    creditImageList.size > 0 && uploadingCreditImageList.size == 0 && authImageList.size > 0 && uploadingAuthImageList.size == 0
            } else {
                imgReady =
                    creditImageList.size > 0 && uploadingCreditImageList.size == 0 && authImageList.size > 0 && uploadingAuthImageList.size == 0 && mediaImageList.size > 0 && uploadingMediaImageList.size == 0

            }
            // Company length is measured by StringUtil.getLength and must be 1 to 20, the same
            // bound as the counter under the field; the other fields only need to be non-empty.
            // Only the button's alpha changes here: the click handler stays attached and repeats
            // its own, stricter checks.
            if (StringUtil.getLength(company).toInt() in 1..20 && credit.isNotEmpty() && bankAccount.isNotEmpty() && bankName.isNotEmpty() && name.isNotEmpty() && id.isNotEmpty() && mobile.isNotEmpty() && code.isNotEmpty() && imgReady) {
                tvSubmit.alpha = 1F
            } else {
                tvSubmit.alpha = 0.5F
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Countdown for the resend button, kept in a field so onDestroy can cancel it before it ticks
     * against a finished screen.
     */
    private var codeTimer: CountDownTimer?= null
    // list the next picked image goes to: 0 credit, 1 media, 2 auth
    private var addImageType = 0

    /**
     * Order matters. initView sets the content view and builds the frames that initCommon then
     * configures. initData starts the network chain last, once every view its callbacks touch
     * exists. EventBus registration is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        initView()
        initCommon()
        initData()
    }

    /**
     * Stops the resend countdown and the upload pool, and unregisters from EventBus so
     * onMobileBind is not delivered to a destroyed activity. executorService is still null if no
     * upload ever ran, hence the safe call.
     */
    override fun onDestroy() {
        codeTimer?.cancel()
        executorService?.shutdown()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Sets the title for the three known types; any other value keeps the layout's title. It wires
     * the three image grids with one repeated pattern that changes only the list and the type
     * number: 0 for credit, 2 for auth, 1 for media. delete, checkUpload, doUpload and
     * addImageType use the same numbers.
     */
    private fun initCommon() {
        try {
            if (verifyType == 1) {
                tvTitle.text = "企业认证"
            } else if (verifyType == 2) {
                tvTitle.text = "媒体认证"
            } else if (verifyType == 3) {
                tvTitle.text = "其他组织认证"
            }
            // 6dp gap added to the right of and below every cell, the last column included.
            val space = DensityUtil.dip2px(getActivity(), 6f)
            creditAdapter.isSupportAdd = true
            rvCreditImageList.adapter = creditAdapter
            rvCreditImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvCreditImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                    outRect.bottom = space
                }
            })

            // Tapping a picture opens the delete or re-upload dialog only when its uploadStatus is
            // 1; other states ignore the tap.
            creditAdapter.setOnItemClickListener { view, i ->
                if (creditImageList[i].uploadStatus == 1) {
                    showDeleteDialog(0)
                }
            }
            // The index the adapter passes is ignored, because delete always removes the first
            // entry of the list. The pickers only start on an empty list while IMG_COUNT is 1.
            creditAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(0)
            })
            // Before the picker opens, the system keyboard is hidden and every field loses focus.
            // Clearing etId's focus also runs its focus listener, which hides the ID keyboard so
            // it does not cover the dialog.
            creditAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                // Remembered until the picker returns. onActivityResult reads it to choose the
                // receiving list, so it must be set before showImageDialog.
                addImageType = 0
                showImageDialog()
            }

            authAdapter.isSupportAdd = true
            rvAuthImageList.adapter = authAdapter
            rvAuthImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvAuthImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                    outRect.bottom = space
                }
            })
            authAdapter.setOnItemClickListener { view, i ->
                if (authImageList[i].uploadStatus == 1) {
                    showDeleteDialog(2)
                }
            }
            authAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(2)
            })
            authAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                addImageType = 2
                showImageDialog()
            }

            mediaAdapter.isSupportAdd = true
            rvMediaImageList.adapter = mediaAdapter
            rvMediaImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvMediaImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                    outRect.bottom = space
                }
            })
            mediaAdapter.setOnItemClickListener { view, i ->
                if (mediaImageList[i].uploadStatus == 1) {
                    showDeleteDialog(1)
                }
            }
            mediaAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(1)
            })
            mediaAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                addImageType = 1
                showImageDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the full-screen viewer for a credit picture, and returns at once while the item's
     * uploadStatus is above 0. Only entries with a path and status 0 are sent, and the start index
     * is the item's position in that filtered list. With [A done, B pending, C done] and position
     * 2, the viewer receives [A, C] and starts at 1.
     */
    fun previewImg(position: Int) {
        try {
            if (creditImageList[position].uploadStatus > 0) {
                return
            }
            CommClass.hindInput(true, getActivity(), etCompany)

            val photoModelList = java.util.ArrayList<PhotoModel>()
            val currentImgContent = creditImageList[position]
            val filesList = java.util.ArrayList<ImgContent>()
            for (iC in creditImageList) {
                if (!TextUtils.isEmpty(iC.imgpath) && iC.uploadStatus == 0) {
                    filesList.add(iC)
                }
            }
            for (iC in filesList) {
                val model = PhotoModel()
                model.isChecked = true
                model.imagePath = iC.imgpath
                model.bigImageUrl = iC.bigImageUrl
                model.imageSize = iC.size.toLong()
                model.original = iC.original
                photoModelList.add(model)
            }

            // indexOf gives -1 when the tapped item has an empty path. The lookup below then
            // throws, and the catch ends the call without opening the viewer.
            val currentImgPosition = filesList.indexOf(currentImgContent)
            val intent = Intent(MyApplication.getMyApplication(), PhotoViewListPage::class.java)
            intent.putExtra("currImagePath", photoModelList[currentImgPosition].imagePath)
            // The position travels as a string, built by concatenating it onto an empty string.
            intent.putExtra("currImagePosition", "" + currentImgPosition)
            intent.putExtra("photos", photoModelList as Serializable)
            intent.putExtra("page", "essay")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //region showDeleteDialog 弹出删除提示框
    private fun showDeleteDialog(type: Int) {
        try {
            val dialog = PromptDialog(
                getActivity(),
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        delete(type)

                    }

                    override fun onConfirmClick() {
                        if (NetworkManager.isConnection()) {
                            // checkUpload rebuilds the pending list, and doUpload restarts only
                            // items without a live request. onError clears cancelable, so a failed
                            // picture is sent again.
                            checkUpload(type)
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }

                    override fun onCancelClick() {


                    }
                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)//STYLE_2
            // The delete text is always red; only the other two buttons follow the night mode
            // flag, where "0" means day.
            dialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30.toInt())
            if (IsNightMode == "0") {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit))
            } else {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit_night))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit_night))
            }
            dialog.show()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    //endregion

    //region delete 删除图片
    private fun delete(type:Int){
        try {
            when (type) {
                0 -> {
                    var imageData = creditImageList[0]
                    creditImageList.remove(imageData)
                    uploadingCreditImageList.remove(imageData)
                    // The item is removed before the cancel, so any onCancelled callback that
                    // follows finds it already gone from both lists. cancelable is cleared so the
                    // item holds no request handle.
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    creditAdapter.notifyItemRemoved(0)
                }
                2 -> {
                    var imageData = authImageList[0]
                    authImageList.remove(imageData)
                    uploadingAuthImageList.remove(imageData)
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    authAdapter.notifyItemRemoved(0)
                }
                else -> {
                    var imageData = mediaImageList[0]
                    mediaImageList.remove(imageData)
                    uploadingMediaImageList.remove(imageData)
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    mediaAdapter.notifyItemRemoved(0)
                }
            }
            // Re-evaluated because removing a picture can make the form incomplete again.
            checkApply()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Debounced readiness check. Every call drops whatever is queued on handlerCheckApply and
     * queues the runnable 50ms later. A burst of calls, such as initFrame2 clearing eight fields
     * in a row, therefore ends in a single run.
     */
    private fun checkApply() {
        handlerCheckApply.removeCallbacksAndMessages(null)
        handlerCheckApply.postDelayed(checkApply, 50)
    }

    //region showImageDialog 弹出图片选择弹窗
    private fun showImageDialog() {
        try {
            val dialog = PromptDialog(
                getActivity(),
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        //拍照
                        PermissionUtil.requestCameraPermission({
                            // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted
                            // storage the capture file cannot be created, so a toast is shown
                            // instead.
                            if (Environment.getExternalStorageState() == "mounted") {
                                val count = if (addImageType==0) creditImageList.size else if (addImageType==1) mediaImageList.size else authImageList.size
                                if (count < IMG_COUNT ) {
                                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    // The file name comes from the local date and 12-hour time
                                    // down to the second; LocalStorageUtil turns it into the path
                                    // the camera writes to.
                                    var sdf = android.text.format.DateFormat.format(
                                        "yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)
                                    )
                                    filePath = LocalStorageUtil.getPath(
                                        sdf.toString(),
                                        CacheUtility.CACHETYPE_LOCAL, 1, ""
                                    )
                                    MLog.i("filePath", filePath)
                                    val file = File(filePath)
                                    intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                            FileProvider.getUriForFile(
                                                this@VerifyOrganizationActivity.getActivity(), "com.obvetro.client.Doc360FileProvider",
                                                file
                                            )
                                        }else{
                                            Uri.fromFile(file)
                                        }
                                    )
                                    // The result returns under CODE_REQUEST_CAMERA_MATERIAL and
                                    // filePath is read back then, so it must not change while the
                                    // camera is open.
                                    startActivityForResult(
                                        intent,
                                        CODE_REQUEST_CAMERA_MATERIAL
                                    )
                                } else {
                                    ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                                }
                            } else {
                                ShowTiShi("请插入SD卡")
                            }
                        },getActivity())
                    }

                    override fun onConfirmClick() {
                        //从相册
                        PermissionUtil.requestStoragePermission({
                            // The selector is told how many more it may take, IMG_COUNT minus the
                            // current count (1 for an empty list), and the overall cap.
                            // onActivityResult accepts its answer only with result code 202 and
                            // reads a JSON array from "imgs".
                            val count = if (addImageType==0) creditImageList.size else if (addImageType==1) mediaImageList.size else authImageList.size
                            if (count < IMG_COUNT) {
                                val intent = Intent() //创建一个Intent对象
                                intent.putExtra("page", "verify")
                                intent.putExtra("maxnum", IMG_COUNT - count)
                                intent.putExtra("totalMax", IMG_COUNT)
                                intent.setClass(
                                    this@VerifyOrganizationActivity.getActivity(),
                                    PhotoSelectorActivity::class.java
                                ) //设置要跳转的Activity
                                startActivityForResult(intent, 201) //跳转
                            } else {
                                ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                            }
                        },getActivity())


                    }

                    override fun onCancelClick() {
                        MLog.d("zero","anniu3")
                    }
                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)//STYLE_2
            dialog.setPop1Text("拍照")
            dialog.setConfirmText("从相册上传")
            // Both option texts use color_7a whatever the night mode.
            dialog.btnPop1.setTextColor(resources.getColor(R.color.color_7a))
            dialog.btnConfirmPop.setTextColor(resources.getColor(R.color.color_7a))
            dialog.show()
        }catch (e :Exception){
            e.printStackTrace()
        }
    }
    /**
     * Routes results by request code. Material pictures (201 and CODE_REQUEST_CAMERA_MATERIAL) go
     * to copyAndUpload for the list in addImageType. Avatar pictures from the camera or album go
     * to crop, and the crop result is compressed and uploaded. Results with any other code, or a
     * non-OK result, are ignored. Exceptions are caught and printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 201 && resultCode == 202) {
                // The selector returns a JSON array of ImgContent objects, and copyAndUpload
                // copies each file before uploading it.
                val imgs = data!!.getStringExtra("imgs")
                if (!TextUtils.isEmpty(imgs)) {
                    copyAndUpload(imgs!!,true,addImageType)
                }
            } else if (requestCode == CODE_REQUEST_CAMERA_MATERIAL &&
                resultCode == RESULT_OK) {
                // The capture is rotated in place first, then wrapped as a one-element JSON array,
                // so a camera result takes the same path as an album selection. original is "1",
                // and size is the file length in bytes, as text.
                ImageUtil.rotate(filePath)
                val file = File(filePath)
                val item = ImgContent()
                item.original = "1"
                item.imgpath = filePath
                item.size = file.length().toString()
                copyAndUpload("[" + JSON.toJSONString(item) + "]",true,addImageType)
            } else if (requestCode == CODE_REQUEST_CAMERA_HEAD && resultCode == RESULT_OK) {
                //拍照回调
                ImageUtil.rotate(filePath)
                // The camera wrote to the filePath that takePhoto set; after rotation that file
                // goes to the cropper.
                crop(filePath)
            } else if (requestCode == CODE_REQUEST_ALBUM_HEAD && resultCode == RESULT_OK) {
                //从图库选择
                if (data != null) {
                    try {
                        var imgpath: String
                        // When LocalStorageUtil.useNewDir is set, the picked content URI is copied
                        // through FileUtilsToQ into a new timestamped file, and that copy is
                        // cropped. Otherwise the URI is turned into a file path directly.
                        if (LocalStorageUtil.useNewDir) {
                            var sdf = android.text.format.DateFormat.format(
                                "yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)
                            )
                            imgpath = LocalStorageUtil.getPath(
                                sdf.toString(),
                                CacheUtility.CACHETYPE_LOCAL, 1, ""
                            )
                            FileUtilsToQ.writeFile(
                                MyApplication.getMyApplication() as Context,
                                data.data!!,
                                File(imgpath)
                            )
                        } else {
                            if (data.toString().indexOf("file://") == -1) {
                                imgpath =
                                    LocalStorageUtil.getPath(applicationContext, data.data)
                            } else {
                                imgpath = data.dataString!!.replace("file://", "")
                            }
                        }
                        crop(imgpath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else if (requestCode == CODE_REQUEST_CROP_HEAD && resultCode == RESULT_OK) {
                //设置头像
                val file = File(newfilePath)
                // Nothing happens if the cropper wrote no file. GetPressImage returns two bitmaps,
                // built with PressImageWidth and PressImageSmallWidth, and both are saved as JPEG
                // at quality 80.
                if (file.exists()) {
                    var bitmaps = ImageUtil.GetPressImage(
                        newfilePath,
                        PressImageWidth,
                        PressImageSmallWidth
                    )
                    val bitmap = bitmaps[0]
                    val bitmapSmall = bitmaps[1]
                    // The large bitmap overwrites the cropped file at newfilePath, which
                    // uploadUserPhoto reads again through that same field.
                    val newImg = FileOutputStream(newfilePath)
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, newImg)
                    }
                    newImg.close()
                    // String.replace is literal here: "x/anew.jpg" gives the small file
                    // "x/a_uPhotoSmall.+".
                    val smallPath = newfilePath.replace("new.jpg", "_uPhotoSmall.+")
                    val imgSmall = FileOutputStream(smallPath)
                    if (bitmapSmall != null) {
                        bitmapSmall.compress(Bitmap.CompressFormat.JPEG, 80, imgSmall)
                    }
                    imgSmall.close()

                    // The upload starts only when both bitmaps were produced. They are recycled
                    // first because only the written files are needed from here on.
                    if (bitmapSmall != null && bitmap != null) {
                        bitmap.recycle()
                        bitmapSmall.recycle()
                        uploadUserPhoto(smallPath)
                    } else {
                        runOnUiThread {
                            ShowTiShi("修改失败", DEFAULT_SHOW_TIME, true)
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    //endregion

    //region uploadUserPhoto    上传头像
    private fun uploadUserPhoto(smallFilePath: String) {
        if (!NetworkManager.isConnection()) {
            return
        }

        layout_rel_loading.visibility = View.VISIBLE// 显示加载框
        MyApplication.executeInThreadPool {
            try {
                val file = File(newfilePath)
                val smallFile = File(smallFilePath)
                // Both files must exist and be non-empty; otherwise failure 14 is reported without
                // any request being sent.
                if (file.exists() && file.length() > 0 && smallFile.exists() && smallFile.length() > 0) {
                    var encodeStr: String? = ""
                    val sb = StringBuilder()
                    sb.append("/Ajax/AvatarImgUploadASHX.ashx?")
                    sb.append(CommClass.urlparam)
                    sb.append("&op=uploadava&ext=jpg&type=3")
                    encodeStr = sb.toString()
                    val map1 = LinkedHashMap<String, ContentBody>()
                    map1["userCode"] = StringBody(UserCodeValue) as ContentBody
                    map1["android_image1"] = FileBody(file) as ContentBody
                    map1["android_image2"] = FileBody(smallFile) as ContentBody
                    val data = RequestServerUtil.HttpPostData(map1, encodeStr)
                    if (!TextUtils.isEmpty(data)) {
                        // getString throws if "status" or "UPhoto" is missing, and the outer catch
                        // then reports failure 12. Only status "1" counts as success.
                        val `object` = JSONObject(data)
                        val status = `object`.getString("status")
                        val UPhoto = `object`.getString("UPhoto")
                        if (status == "1") {
                            // The new avatar URL goes into the cached userInfoModel and the local
                            // store, and the temporary files are deleted, all before the UI hears
                            // of success. The redraw in uploadUserPhotoSuccess therefore loads the
                            // new head.
                            userInfoModel.userHead = UPhoto
                            file.delete()
                            smallFile.delete()
                            UserInfoController().updateByUserID(
                                "userHead",
                                userInfoModel.userHead,
                                userID
                            )
                            runOnUiThread {
                                // Inside these lambdas `this` is still the activity, so each
                                // helper receives this instance.
                                uploadUserPhotoSuccess(this)
                            }
                        } else {
                            runOnUiThread {
                                uploadUserPhotoFailed12(this)
                            }
                        }
                    } else {
                        runOnUiThread {
                            uploadUserPhotoFailed13(this)
                        }
                    }
                } else {
                    runOnUiThread {
                        uploadUserPhotoFailed14(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    uploadUserPhotoFailed12(this)
                }
            }
        }
    }
    //endregion



    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null
    /**
     * Created by the first doUpload and passed to every xUtils upload as its executor; onDestroy
     * shuts it down.
     */
    private var executorService: ExecutorService? = null

    /**
     * Marks the head condition met and redraws page 0 so the apply button can light up. It then
     * hides the loader, shows a toast and posts an EventBus event with code 30, arg1 4 and the new
     * head URL.
     */
    private fun uploadUserPhotoSuccess(activity: VerifyOrganizationActivity) {
        try {
            activity.let {
                activity.userVerifyQualificationModel?.headCondition = 1
                activity.showFrame1Data()
                it.layout_rel_loading.visibility = View.GONE
                it.ShowTiShi("修改成功", DEFAULT_SHOW_TIME)
                EventBus.getDefault().post(EventModel.Builder<Any>()
                        .bindEventCode(30)
                        .bindArg1(4L)
                        .bindStr1(it.userInfoModel.getUserHead())
                        .build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three failure helpers behave the same and differ only in the path that calls them: 12
     * for a non-"1" status or an exception, 13 for an empty response, and 14 for missing or empty
     * files.
     */
    private fun uploadUserPhotoFailed12(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }

    private fun uploadUserPhotoFailed13(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }

    private fun uploadUserPhotoFailed14(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }
    /**
     * 根据指定的路径截取图片
     */
    private fun crop(path: String) {
        // Opens the cropper on path after the storage permission is granted. newfilePath comes
        // from filePath, not from path. For the camera these are the same file; for the album,
        // photoFromAlbum set filePath beforehand only to name this output. The extras use uCrop
        // option keys for a 1:1 crop with the bottom controls hidden.
        try {
            PermissionUtil.requestStoragePermission({
                try {
                    // Literal replacement of the two characters ".+": "x/a.+" becomes
                    // "x/anew.jpg", and a path without ".+" is left as it is.
                    newfilePath = filePath.replace(".+", "new.jpg")
                    //Intent 传递图片路径
                    val intent = Intent(activity, ImageCropActivity::class.java)
                    intent.putExtra("path", path)
                    intent.putExtra("newImagePath", newfilePath)
                    intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false)
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f)
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f)
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true)
                    startActivityForResult(intent, CODE_REQUEST_CROP_HEAD)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, activity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses valuePath as a JSON array of ImgContent on the app thread pool. When isCopy is set,
     * it copies each file into local storage and points the item at the copy. It marks every item
     * uploadStatus 2, then on the UI thread appends the items to the list for type and starts
     * checkUpload. The list change waits for the UI thread because the adapters and checkApply
     * read those lists there.
     */
    private fun copyAndUpload(valuePath: String, isCopy: Boolean, type: Int) {
        MyApplication.executeInThreadPool {
            try {
                val list = JSON.parseArray(valuePath, ImgContent::class.java)
                if (isCopy) {
                    for (item in list) {
                        val imgPath = item.getImgpath()
                        // Each copy gets a path derived from its source path, and filePath is
                        // overwritten as a side effect from this pool thread.
                        val newNamePath = LocalStorageUtil.getPath(imgPath, CacheUtility.CACHETYPE_LOCAL, 1, "")
                        filePath = newNamePath
                        LocalStorageUtil.copyfile(File(imgPath), File(filePath), true)
                        item.imgpath = filePath
                    }
                }
                // Status 2 counts as pending in checkUpload, so every new item joins the uploading
                // list.
                for(item in list){
                    item.uploadStatus = 2
                }
                runOnUiThread {
                    when (type) {
                        0 -> {
                            creditImageList.addAll(list)
                            creditAdapter.notifyDataSetChanged()
                        }
                        1 -> {
                            mediaImageList.addAll(list)
                            mediaAdapter.notifyDataSetChanged()
                        }
                        2 -> {
                            authImageList.addAll(list)
                            authAdapter.notifyDataSetChanged()
                        }
                    }
                    checkUpload(type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilds the pending list for type from the items whose uploadStatus is above 0. It re-runs
     * the readiness check so submit dims while anything is pending, and calls doUpload only when
     * something is pending. type 0 is credit, 1 is media and any other value is auth.
     */
    private fun checkUpload(type: Int) {
        try {
            when (type) {
                0 -> {
                    uploadingCreditImageList.clear()
                    for (item in creditImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingCreditImageList.add(item)
                        }
                    }
                    checkApply()
                    if (uploadingCreditImageList.size > 0) {
                        doUpload(type)
                    }
                }
                1 -> {
                    uploadingMediaImageList.clear()
                    for (item in mediaImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingMediaImageList.add(item)
                        }
                    }
                    checkApply()
                    if (uploadingMediaImageList.size > 0) {
                        doUpload(type)
                    }
                }
                else -> {
                    uploadingAuthImageList.clear()
                    for (item in authImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingAuthImageList.add(item)
                        }
                    }
                    checkApply()
                    if (uploadingAuthImageList.size > 0) {
                        doUpload(type)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts one multipart upload for each pending item that has no live request. The stored
     * cancelable marks an item as in flight, so calling this again for the same list does not send
     * it twice. copyList and addToList are the activity's live lists, not copies, so the callbacks
     * change what checkApply and onTvSubmitClicked see.
     */
    private fun doUpload(type: Int) {
        if (executorService == null) {
            // At most three uploads run at once, shared across all three lists.
            executorService = Executors.newFixedThreadPool(3)
        }
        var copyList = when (type) {
            0 -> {
                uploadingCreditImageList
            }
            1 -> {
                uploadingMediaImageList
            }
            2 -> {
                uploadingAuthImageList
            }
            else -> {
                uploadingAuthImageList
            }
        }
        var addToList = when (type) {
            0 -> {
                creditImageList
            }
            1 -> {
                mediaImageList
            }
            2 -> {
                authImageList
            }
            else -> {
                authImageList
            }
        }
        for (item in copyList) {
            if (item.cancelable == null) {
                try {
                    // The full URL passes through EncryptParameter before use. The image goes as a
                    // multipart file part next to the userCode field, and fast cancel is set on
                    // the request.
                    var url: String = resources.getString(R.string.app_account_api_host) + "/Ajax/imghandler.ashx?" + CommClass.urlparam + "&op=submitverifyimage&ext=jpg&type=1"
                    val paramUrl = RequestServerUtil.EncryptParameter(url, "", true)
                    val params = RequestParams(paramUrl)
                    params.isMultipart = true
                    params.executor = executorService
                    params.setCancelFast(true)
                    params.addHeader("Referer", "http://mobi.example")
                    params.addBodyParameter("userCode", UserCodeValue)
                    params.addBodyParameter("image", File(item.imgpath), "multipart/form-data")


                    // xUtils delivers these callbacks on the main thread, which is why they can
                    // change the lists and notify the adapters directly.
                    item.cancelable = x.http().post(params, object : Callback.ProgressCallback<String> {
                        override fun onStarted() {
                        }

                        override fun onWaiting() {
                        }

                        override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                            // Progress is kept as a fraction: 512 of 2048 bytes gives 0.25, and an
                            // unknown or zero total gives 0.
                            if (total <= 0) {
                                item.process = 0.0
                            } else {
                                item.process = current.toDouble() / total
                            }
                        }

                        // The pending item is swapped for a new ImgContent built from the server
                        // response and appended at the end of the list. With one picture per list,
                        // that new item is the one onTvSubmitClicked later reads at index 0.
                        override fun onSuccess(result: String) {
                            item.cancelable = null
                            addToList.remove(item)
                            copyList.remove(item)
                            try {
                                addToList.add(ImgContent(result))
                                when (type) {
                                    0 -> {
                                        creditAdapter.notifyDataSetChanged()
                                    }
                                    1 -> {
                                        mediaAdapter.notifyDataSetChanged()
                                    }
                                    2 -> {
                                        authAdapter.notifyDataSetChanged()
                                    }
                                }
                                checkApply()
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // A failed item stays in both lists, flagged isUploadFailed. Submit
                        // therefore stays dim and submission is refused until the item is deleted
                        // or re-uploaded through the dialog. The toast shows the exception's
                        // message.
                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            item.cancelable = null
                            item.isUploadFailed = true
                            when (type) {
                                0 -> {
                                    creditAdapter.notifyDataSetChanged()
                                }
                                1 -> {
                                    mediaAdapter.notifyDataSetChanged()
                                }
                                2 -> {
                                    authAdapter.notifyDataSetChanged()
                                }
                            }
                            ShowTiShi(ex.localizedMessage, DEFAULT_SHOW_TIME)
                        }

                        // A cancelled item leaves both lists. checkApply is not run here, but
                        // delete, which issues the cancel, runs it itself.
                        override fun onCancelled(cex: Callback.CancelledException) {
                            item.cancelable = null
                            addToList.remove(item)
                            copyList.remove(item)
                            when (type) {
                                0 -> {
                                    creditAdapter.notifyDataSetChanged()
                                }
                                1 -> {
                                    mediaAdapter.notifyDataSetChanged()
                                }
                                2 -> {
                                    authAdapter.notifyDataSetChanged()
                                }
                            }
                        }

                        // Runs after every outcome, so cancelable is always cleared once a request
                        // ends.
                        override fun onFinished() {
                            item.cancelable = null
                        }
                    })

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //初始化数据
    private fun initData() {
        // First step of the load chain: asks whether the verification class for verifyType is
        // available (op getpersonalverifyclass). An empty body, the "-2000" marker or any status
        // other than 1 shows the retry panel. Status 1 moves on to the detail request when satisfy
        // is true and to the prerequisite request otherwise.
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        val data = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifyclass&type=" + verifyType, true)
                        if (TextUtils.isEmpty(data) || data == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            // Returning from the pool lambda ends only this background task.
                            return@executeInThreadPool
                        }
                        val jsonObject = JSONObject(data)
                        val status = jsonObject.getInt("status")
                        if (status == 1) {
                            runOnUiThread {
                                // The next step is started from the UI thread because it switches
                                // the loading and retry views before going back to the pool.
                                if (satisfy) {
                                    //获取真人认证信息
                                    getUserVerifyInfo()
                                } else {
                                    //获取信息
                                    getUserQualification()
                                }
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //获取真人认证条件
    private fun getUserQualification() {
        // Fetches the prerequisite conditions, parses the whole response into
        // userVerifyQualificationModel on the pool thread, then shows page 0 through showData. An
        // empty body, "-2000" or a status other than 1 shows the retry panel, as in initData.
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        val data = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifycondition", true)
                        if (TextUtils.isEmpty(data) || data == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                        val jsonObject = JSONObject(data)
                        val status = jsonObject.getInt("status")
                        if (status == 1) {
                            // Parsed on the pool thread; the UI reads it only after the
                            // runOnUiThread below.
                            userVerifyQualificationModel = JSON.parseObject(data, UserVerifyQualificationModel::class.java)
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                showData()
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showData() {
        try {
            // Picks the start page without animation: the form, filled with any saved details,
            // when satisfy is true, and the prerequisites otherwise.
            if (satisfy) {
                vpContent.visibility = View.VISIBLE
                vpContent.setCurrentItem(1, false)
                showFrame2Data()
            } else {
                vpContent.visibility = View.VISIBLE
                vpContent.setCurrentItem(0, false)
                showFrame1Data()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //显示第一页数据
    private fun showFrame1Data() {
        try {
            // Does nothing until the conditions have loaded. Each row's icon is selected, its
            // label reads done and its arrow hides when its condition is 1; otherwise the label
            // asks the user to set or bind it.
            userVerifyQualificationModel?.let {
                ivPrePhotoStatus.isSelected = it.headCondition == 1
                // The head image is reloaded with 28dp rounded corners on every call, so a new
                // avatar appears once uploadUserPhotoSuccess calls this again.
                ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), ivPrePhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 28f)))
                if (it.headCondition == 1) {
                    tvPrePhotoStatus.setText("已完成")
                    ivPrePhotoDirect.visibility = View.GONE
                } else {
                    tvPrePhotoStatus.setText("去设置")
                    ivPrePhotoDirect.visibility = View.VISIBLE
                }
                ivPreEmailStatus.isSelected = it.emailCondition == 1
                if (it.emailCondition == 1) {
                    tvPreEmailStatus.setText("已完成")
                    ivPreEmailDirect.visibility = View.GONE
                } else {
                    tvPreEmailStatus.setText("去绑定")
                    ivPreEmailDirect.visibility = View.VISIBLE
                }
                ivPrePhoneStatus.isSelected = it.mobileCondition == 1
                if (it.mobileCondition == 1) {
                    tvPrePhoneStatus.setText("已完成")
                    ivPrePhoneDirect.visibility = View.GONE
                } else {
                    tvPrePhoneStatus.setText("去绑定")
                    ivPrePhoneDirect.visibility = View.VISIBLE
                }
                // Apply needs a head photo plus at least one of email or mobile. Head 1, email 0
                // and mobile 1 gives true; head 0 gives false whatever the others are.
                val canApply =(it.headCondition == 1&&(it.emailCondition == 1 ||it.mobileCondition == 1))
                if (canApply) {

                    tvApply.alpha = 1f
                } else {
                    tvApply.alpha = 0.5f
                }
                // The listener captures canApply as computed on this call and is replaced on every
                // call. That is why each condition change (avatar upload, mobile event, email
                // message) runs this method again.
                tvApply.setOnClickListener {
                    if (canApply) {
                        vpContent.currentItem = 1
                    } else {
                        ShowTiShi("请完善上述信息后再申请", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //初始化第一页控件
    private fun initFrame1() {
        try {
            // Tip text whose bracketed part is coloured through a span.
            var tipText = "完善下列信息，才可进行认证申请（"
            var stringBuilder = SpannableStringBuilder(tipText)
            stringBuilder.append(TextColorSpan.getTextSpan("邮箱或登录手机号至少绑定一项", Color.parseColor("#576B95"), null))
            stringBuilder.append("）")
            tvTipPre.text = stringBuilder
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private var pageType = 1
    /**
     * Maps verifyType to a number: 2 gives 14, 3 gives 15 and any other value 13.
     */
    private val code: Int
        get() {
            return when (verifyType) {
                2 -> 14
                3 -> 15
                else -> 13
            }
        }
    /**
     * Unlike the frame lookups above, these lazy lookups search the activity's content view.
     */
    private val nsvFrame1 by lazy {
        findViewById<NestedScrollView>(R.id.nsv_frame1)
    }
    private val llFrame1 by lazy {
        findViewById<LinearLayout>(R.id.ll_frame1)
    }
    private val tvTypeTitle by lazy {
        findViewById<TextView>(R.id.tv_type_title)
    }
    private val tvTypeEdit by lazy {
        findViewById<TextView>(R.id.tv_type_edit)
    }
    private val cvType1 by lazy {
        findViewById<CardView>(R.id.cv_type_1)
    }
    private val tvType1Title by lazy {
        findViewById<TextView>(R.id.tv_type_1_title)
    }
    private val tvType1Content1 by lazy {
        findViewById<TextView>(R.id.tv_type_1_content_1)
    }
    private val tvType1Content2 by lazy {
        findViewById<TextView>(R.id.tv_type_1_content_2)
    }

    private val tvName by lazy {
        findViewById<TextView>(R.id.tv_name)
    }
    private val cvType2 by lazy {
        findViewById<CardView>(R.id.cv_type_2)
    }
    private val tvType2Title by lazy {
        findViewById<TextView>(R.id.tv_type_2_title)
    }
    private val tvType2Content1 by lazy {
        findViewById<TextView>(R.id.tv_type_2_content_1)
    }
    private val tvType2Content2 by lazy {
        findViewById<TextView>(R.id.tv_type_2_content_2)
    }
    private val cvType3 by lazy {
        findViewById<CardView>(R.id.cv_type_3)
    }
    private val tvType3Title by lazy {
        findViewById<TextView>(R.id.tv_type_3_title)
    }
    private val tvType3Content1 by lazy {
        findViewById<TextView>(R.id.tv_type_3_content_1)
    }
    private val tvType3Content2 by lazy {
        findViewById<TextView>(R.id.tv_type_3_content_2)
    }
    private val ivCreditImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_credit_image_delete)
    }
    private val ivMediaImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_media_image_delete)
    }
    private val ivAuthImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_auth_image_delete)
    }
    private val ivCertificate by lazy {
        findViewById<ImageView>(R.id.iv_certificate)
    }
    private val llApply by lazy {
        findViewById<LinearLayout>(R.id.ll_apply)
    }
    private val llUserInfo by lazy {
        findViewById<LinearLayout>(R.id.ll_user_info)
    }
    private val ivUserImage by lazy {
        findViewById<ImageView>(R.id.iv_user_image)
    }
    private val tvUserName by lazy {
        findViewById<TextView>(R.id.tv_user_name)
    }
    private val tvAssociation by lazy {
        findViewById<TextView>(R.id.tv_association)
    }
    private val tvAssociationText by lazy {
        findViewById<TextView>(R.id.tv_association_text)
    }
    private val tvAgreement by lazy {
        findViewById<TextView>(R.id.tv_agreement)
    }
    private val llAgreement by lazy {
        findViewById<LinearLayout>(R.id.ll_agreement)
    }

    private val ivBankLogo by lazy {
        findViewById<ImageView>(R.id.iv_bank_logo)
    }
    private val tvBankName by lazy {
        findViewById<TextView>(R.id.tv_bank_name)
    }
    private val tvBankImageText by lazy {
        findViewById<TextView>(R.id.tv_bank_image_text)
    }
    private val tvReason by lazy {
        findViewById<TextView>(R.id.tv_reason)
    }

    private var isApply = false
    private var isShowApply = false
    /**
     * Setting it swaps the agreement icon and re-runs the debounced readiness check.
     */
    private var isAgreement = false
        set(value) {
            field = value
            if (isAgreement) {
                ivAgreement.setImageResource(R.mipmap.pointblue)
            } else {
                ivAgreement.setImageResource(R.mipmap.ckpoint)
            }
            checkApply()
        }
    private var sendCodeTimeTask: Timer? = null
    private val ivAgreement by lazy {
        findViewById<ImageView>(R.id.iv_agreement)
    }
    private val tvSecond by lazy {
        findViewById<TextView>(R.id.tv_second)
    }

    /**
     * Builds the form page. It sets captions with a red asterisk span, the nickname row, one
     * TextWatcher per input that re-runs checkApply, the media section for type 2 only, and two
     * tips with spans. Each field is cleared right after its watcher is attached, so the watcher
     * fires once at start-up.
     */
    private fun initFrame2() {
        try {
            tvVerifyNameText.text = "馆  名 "
            tvVerifyNameText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            val name = userInfoModel.nickName
            // Long nicknames are shortened with StringUtil.cutStr1 once StringUtil.getStringSize
            // passes 14; refreshByMessage applies the same rule after an edit.
            var showName = if (StringUtil.getStringSize(name) > 14) {
                StringUtil.cutStr1(name, 7)
            } else {
                name
            }
            tvVerifyName.text = showName

            // Logs a click statistic for types 1 to 3 (other types log nothing) and opens the name
            // editor. The edited nickname comes back through refreshByMessage type 930.
            tvVerifyNameEdit.setOnClickListener {
                when (verifyType) {
                    1 -> {
                        ClickStatUtil.stat("55-14-16")
                    }
                    2 -> {
                        ClickStatUtil.stat("55-14-17")
                    }
                    3 -> {
                        ClickStatUtil.stat("55-14-18")
                    }
                }
                startActivity(NameEditActivity::class.java)
            }
            tvCompanyText.text = "${keyword}名称 "
            tvCompanyText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etCompany.hint = "请输入${keyword}全称"
            etCompany.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The counter uses the same StringUtil.getLength measure as checkApply and the
                // submit check. Above 20 the count turns red, e.g. 23 shows a red 23 followed by
                // "/20"; at or below 20 it reads like "12/20". The bank holder line mirrors the
                // company name on every change.
                override fun afterTextChanged(s: Editable) {
                    var text = etCompany.text.toString()
                    val count = StringUtil.getLength(text).toInt()
                    if (count > 20) {
                        tvCompanyCount.text = TextColorSpan.getTextSpan(count.toString(), Color.parseColor("#FF3B30"), null)
                        tvCompanyCount.append("/")
                        tvCompanyCount.append(20.toString())
                    } else {
                        tvCompanyCount.text = "$count/20"
                    }
                    tvBankCompany.text = text
                    checkApply()
                }
            })
            // Clearing after the watcher is attached fires it once, so the counter starts at
            // "0/20" and checkApply runs.
            etCompany.setText("")

            tvCreditCodeText.text = "统一社会信用代码 "
            tvCreditCodeText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etCreditCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etCreditCode.setText("")

            tvBankAccountText.text = "银行账号 "
            tvBankAccountText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etBankAccount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etBankAccount.setText("")

            tvBankNameText.text = "开户银行 "
            tvBankNameText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etBankName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etBankName.setText("")

            tvNameText.text = "运营者姓名 "
            tvNameText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etName.setText("")

            tvIdText.text = "身份证号 "
            tvIdText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etId.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etId.setText("")

            tvMobileText.text = "手机号码 "
            tvMobileText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etMobile.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etMobile.setText("")

            tvCodeText.text = "验证码 "
            tvCodeText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            etCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    checkApply()
                }
            })
            etCode.setText("")

            tvCreditImageText.text = "统一社会信用代码证/营业执照扫描件 "
            tvCreditImageText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

            tvMediaImageText.text = "媒体资质证件照扫描件 "
            tvMediaImageText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

            tvAuthImageText.text = "授权确认函 "
            tvAuthImageText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

            // Only type 2 shows the media section, and onTvSubmitClicked demands media images only
            // for type 2.
            if (verifyType == 2) {
                llMediaImage.visibility = View.VISIBLE
            } else {
                llMediaImage.visibility = View.GONE
            }

            // The download span runs downloadAuthorize, and the user ID is printed for the user to
            // write into the letter. LinkMovementMethod is what lets a clickable span inside a
            // TextView receive taps.
            var spanBuilder = SpannableStringBuilder("授权确认函模版")
            var span = TextColorSpan.getTextSpan("点击下载", Color.parseColor("#576B95")) {
                downloadAuthorize()
            }
            spanBuilder.append(span)
            spanBuilder.append("，请填写盖章后拍照/扫描上传\n")
            span = TextColorSpan.getTextSpan("用户ID：$userID（请您填写至授权确认函中）", Color.parseColor("#576B95"), null)
            spanBuilder.append(span)
            tvAuthTip.text = spanBuilder
            tvAuthTip.movementMethod = LinkMovementMethod()

            var spanBuilder4 = SpannableStringBuilder("收益仅可提现至本账户，为避免提现失败，")
            var span4 = TextColorSpan.getTextSpan("必须按照开户许可证上的银行信息准确填写！", Color.parseColor("#576B95"), null)
            spanBuilder4.append(span4)
            tvBankTip.text = spanBuilder4
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Fetches a share link and title for this verifyType's authorization template and offers them
     * in a full-screen bottom dialog. WeChat gets title and URL as one text; QQ gets title, URL
     * and the joined text; copy puts only the URL on the clipboard. Each choice dismisses the
     * dialog.
     */
    private fun downloadAuthorize() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            MyApplication.executeInThreadPool {
                try {
                    var content = RequestServerUtil.GetDataString(
                        "/ajax/userverification.ashx?" + CommClass.urlparam +
                                "&op=getauthorizationshare&type=$verifyType", true
                    )
                    var json: JSONObject
                    if (!TextUtils.isEmpty(content) && content != "-2000") {
                        json = JSONObject(content)
                        var status = json.getInt("status")
                        if (status == 1) {
                            var url = json.getString("shareurl")
                            // The title arrives URL-encoded and is decoded before sharing.
                            var title = Uri.decode(json.getString("sharetitle"))

                            runOnUiThread {
                                var dialog = Dialog(activity, R.style.pop_bottom_dialog)
                                var contentView = layoutInflater.inflate(R.layout.dialog_share_verify_auth, null);
                                dialog.setContentView(contentView)

                                var clContainer = contentView.findViewById<ConstraintLayout>(R.id.cl_container)
                                var llWeixin = contentView.findViewById<LinearLayout>(R.id.ll_weixin)
                                var llQQ = contentView.findViewById<LinearLayout>(R.id.ll_qq)
                                var llCopy = contentView.findViewById<LinearLayout>(R.id.ll_copy)
                                var tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)

                                clContainer.setOnClickListener {
                                    dialog.dismiss()
                                }

                                tvCancel.setOnClickListener {
                                    dialog.dismiss()
                                }

                                llWeixin.setOnClickListener {
                                    UmShareUtil.getInstance(activity).shareText2(
                                        SHARE_MEDIA.WEIXIN, title + url
                                    )
                                    dialog.dismiss()
                                }

                                llQQ.setOnClickListener {
                                    UmShareUtil.getInstance(activity).shareTextWithUrl(
                                        SHARE_MEDIA.QQ, title, url, title + url
                                    )
                                    dialog.dismiss()
                                }

                                llCopy.setOnClickListener {
                                    CommClass.setClipboardText(url, "复制成功")
                                    dialog.dismiss()
                                }

                                var window = dialog.window
                                // The window is stretched to full screen, so taps outside the
                                // options land on the layout's own cl_container, which dismisses
                                // the dialog.
                                var dialogAttr = window!!.attributes
                                dialogAttr.width = WindowManager.LayoutParams.MATCH_PARENT
                                dialogAttr.height = WindowManager.LayoutParams.MATCH_PARENT
                                window.attributes = dialogAttr
                                dialog.show()
                            }
                        } else {
                            runOnUiThread {
                                // 10001 carries a URL-encoded message to show, and -100 is shown
                                // as a network failure; any other status is silent.
                                if (status == 10001) {
                                    var msg = Uri.decode(json.optString("message"))
                                    ShowTiShi(msg, DEFAULT_SHOW_TIME)
                                } else if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Forwards the re-entry result to the Umeng share SDK's result handler.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        UMShareAPI.get(this).onActivityResult(resultCode, resultCode, data)
    }

    /**
     * Saved form data from getUserVerifyInfo. showFrame2Data fills the form from it once and then
     * clears it, so a later showData does not add the saved pictures a second time.
     */
    private var organizationVerifyInputModel: OrganizationVerifyInputModel? = null

    /**
     * Message id from the last successful code send, submitted alongside the code; null until a
     * send succeeds.
     */
    private var msgID: String? = null

    /**
     * Setting each field's text fires its watcher, so the counter, the mirrored bank holder name
     * and checkApply all update.
     */
    private fun showFrame2Data() {
        try {
            if (organizationVerifyInputModel != null) {
                etCompany.setText(organizationVerifyInputModel!!.orgName)
                etCreditCode.setText(organizationVerifyInputModel!!.orgCode)
                etBankAccount.setText(organizationVerifyInputModel!!.bankAccountCardID)
                etBankName.setText(organizationVerifyInputModel!!.bankAccount)
                etName.setText(organizationVerifyInputModel!!.operatorName)
                etId.setText(organizationVerifyInputModel!!.operatorCardID)
                etMobile.setText(organizationVerifyInputModel!!.operatorMobile)

                // Saved images arrive as comma-separated strings, and empty pieces are dropped:
                // "a,,b" gives two items and "" gives none. These items carry only imgpath; no
                // upload state is set here.
                val orgImageList = organizationVerifyInputModel!!.orgImage.split(",")
                    .filter { !TextUtils.isEmpty(it) }
                    .map {
                        ImgContent().apply {
                            imgpath = it
                        }
                    }
                creditImageList.addAll(orgImageList)
                creditAdapter.notifyDataSetChanged()

                val authImage = organizationVerifyInputModel!!.authorizeImage.split(",")
                    .filter { !TextUtils.isEmpty(it) }
                    .map {
                        ImgContent().apply {
                            imgpath = it
                        }
                    }
                authImageList.addAll(authImage)
                authAdapter.notifyDataSetChanged()

                val mediaImage = organizationVerifyInputModel!!.mediaImage.split(",")
                    .filter { !TextUtils.isEmpty(it) }
                    .map {
                        ImgContent().apply {
                            imgpath = it
                        }
                    }
                mediaImageList.addAll(mediaImage)
                mediaAdapter.notifyDataSetChanged()
                organizationVerifyInputModel = null
            }
            // Run in both cases, so the submit button reflects the form as it now stands.
            checkApply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the saved organization details for verifyType on the pool thread, keeps them in
     * organizationVerifyInputModel and shows the form through showData. With satisfy true,
     * showData calls showFrame2Data, which consumes them.
     */
    private fun getUserVerifyInfo() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        val urlBaseUrl =
                            "/ajax/userverification.ashx?${CommClass.urlparam}&op=getorganizationverifydetail&type=${verifyType}"
                        val reData = RequestServerUtil.GetDataString(urlBaseUrl, true)
                        if (!TextUtils.isEmpty(reData) && reData != "-2000") {
                            val jsonObject = JSONObject(reData)
                            val status = jsonObject.getInt("status")
                            if (status == 1) {
                                organizationVerifyInputModel = JSON.parseObject(reData, OrganizationVerifyInputModel::class.java)
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    showData()
                                }
                            } else {
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    layoutRelRefresh.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            // The content view must be set before any activity-level lookup.
            // setResourceByIsNightMode then touches the frame views, which inflates all three
            // frames.
            setContentView(R.layout.layout_verify_organization)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)

            viewList.add(frame1)
            viewList.add(frame2)
            viewList.add(frame3)
            // With three pages, a limit of 3 keeps every page attached. instantiateItem re-adds
            // the same View objects from viewList, so input text and grids survive page changes.
            vpContent.offscreenPageLimit = 3
            vpContent.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view == `object`
                }

                override fun getCount(): Int {
                    return viewList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = viewList[position]
                    container.addView(view, 0)
                    return view
                }
            }
            // Pages change through currentItem assignments in code: showData, the apply button and
            // onBackPressed.
            vpContent.setScrollable(false)

            // Both frames are filled before the listeners below are attached and before initCommon
            // sets up the grids.
            initFrame1()

            initFrame2()

            // Each prerequisite row acts only while its condition is unmet. A completed row
            // ignores taps, and so does every row before the conditions have loaded.
            llPrePhoto.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel!!.headCondition != 1) {
                    showHeadDialog()
                }
            }

            tvSubmit.setOnClickListener {
                onTvSubmitClicked()
            }

            ivClose.setOnClickListener {
                onBackPressed()
            }

            btnTryRefresh.setOnClickListener {
                initData()
            }

            tvWaitClose.setOnClickListener {
                finish()
            }

            llPreEmail.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel!!.emailCondition != 1) {
                    startActivity(AddEmail::class.java)
                }
            }

            llPrePhone.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel!!.mobileCondition != 1) {
                    startActivity(SetMobileBinding::class.java)
                }
            }

            //发送手机验证码
            tvSendCode.setOnClickListener {
                sendMobileCode()
            }

            // Focusing the ID field turns off its system keyboard through
            // setShowSoftInputOnFocus(false), called by reflection. It then hides any open system
            // keyboard and shows the ID keyboard; losing focus hides the ID keyboard.
            etId.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        try {
                            val cls = EditText::class.java
                            val setShowSoftInputOnFocus: Method =
                                cls.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
                            setShowSoftInputOnFocus.isAccessible = true
                            setShowSoftInputOnFocus.invoke(v, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        CommClass.hindInput(true, activity, v)
                        customKeyboard.showKeyboard()
                    } else {
                        customKeyboard.hideKeyboard()
                    }
                }

            // Hiding the ID keyboard moves focus to the title, which makes etId lose focus and
            // runs the branch above that hides the keyboard.
            customKeyboard.setOnHideClickListener {
                tvTitle.isFocusableInTouchMode = true
                tvTitle.requestFocus()
                tvTitle.isFocusable = true
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an SMS code to the operator mobile after local checks for network, empty input and
     * format. Status 1 stores msgid and starts a 60-second countdown that keeps the button
     * disabled. Other known statuses show their own message, and unknown ones fall back to the
     * network message.
     */
    private fun sendMobileCode() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val mobile = etMobile.text.toString()
            if (TextUtils.isEmpty(mobile)) {
                ShowTiShi("请输入运营者手机号", DEFAULT_SHOW_TIME)
                return
            } else if (!StringUtil.isPhoneOK(mobile, 0)) {
                ShowTiShi("手机号格式不正确", DEFAULT_SHOW_TIME)
                return
            }
            layout_rel_loading.visibility = View.VISIBLE
            // Disabled up front so repeated taps cannot send again while the request runs. Every
            // answer re-enables it, and status 1 then disables it again for the countdown.
            tvSendCode.isEnabled = false
            MyApplication.executeInThreadPool {
                try {
                    val url =
                        "${getString(R.string.app_account_api_host)}/ajax/accounthandler.ashx?${CommClass.urlparam}&op=sendmessagetomobile" +
                                "&areacode=&m=${mobile}&isneedimagecode=0&mobiletype=1&operationtype=1"
                    val reData = RequestServerUtil.GetDataStringWithHost(url, true)
                    if (!TextUtils.isEmpty(reData) && reData != "-2000") {
                        val jsonObject = JSONObject(reData)
                        val status = jsonObject.optInt("status")
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            tvSendCode.isEnabled = true
                            when (status) {
                                -100 -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                1 -> {
                                    //发送成功
                                    msgID = jsonObject.optString("msgid")
                                    tvSendCode.isEnabled = false

                                    // The label starts at 60s because the first tick only arrives
                                    // after the timer is started.
                                    tvSendCode.text = "重新发送(60s)"
                                    codeTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Whole seconds left, rounded down: 59,999 ms shows
                                            // 59s and 1,000 ms shows 1s.
                                            tvSendCode.text = "重新发送(${millisUntilFinished / 1000}s)"
                                        }

                                        override fun onFinish() {
                                            tvSendCode.isEnabled = true
                                            tvSendCode.text = "重新发送"
                                        }
                                    }
                                    codeTimer!!.start()
                                }
                                -4 -> ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                -5 -> ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                -1 -> ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                10001 -> {
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")), DEFAULT_SHOW_TIME)
                                }
                                else -> ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            tvSendCode.isEnabled = true
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back from the form returns to the prerequisites only when the user came through them
     * (satisfy false). From page 0, from page 2, or from a form opened directly, it leaves the
     * screen.
     */
    override fun onBackPressed() {
        when (vpContent.currentItem) {
            0 -> {
                super.onBackPressed()
            }
            1 -> {
                if (!satisfy) {
                    // The keyboard is hidden first so it does not stay over page 0.
                    CommClass.hindInput(true, activity, etCompany)
                    vpContent.currentItem = 0
                } else {
                    super.onBackPressed()
                }
            }
            2 -> {
                super.onBackPressed()
            }
        }
    }

    //头像上传弹窗
    private fun showHeadDialog() {
        // Full-screen bottom dialog with camera, album and cancel options for the avatar. Each
        // option dismisses the dialog before starting its flow.
        try {
            val dialog = Dialog(activity, R.style.pop_bottom_dialog)
            val view = layoutInflater.inflate(R.layout.dialog_set_photo, null)

            dialog.setContentView(view)
            val window = dialog.window!!
            val lp = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.setGravity(Gravity.CENTER)
            window.attributes = lp

            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvOption1 = view.findViewById<TextView>(R.id.tv_btn_1)
            val tvOption2 = view.findViewById<TextView>(R.id.tv_btn_2)
            val tvCancel = view.findViewById<TextView>(R.id.tv_btn_cancel)

            tvTitle.text = "上传头像"
            tvOption1.text = "拍 照"
            tvOption2.text = "从相册上传"

            //拍照
            tvOption1.setOnClickListener {
                // Dismissed before takePhoto so the dialog is closed when the photo flow starts.
                dialog.dismiss()

                takePhoto()
            }

            //从相册上传
            tvOption2.setOnClickListener {
                dialog.dismiss()

                photoFromAlbum()
            }

            tvCancel.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Listener factories that behave the same as the inline listeners in showHeadDialog.
     */
    private fun onDialogCamera(dialog: Dialog) = View.OnClickListener {
        dialog.dismiss()
        takePhoto()
    }

    private fun onDialogAlbum(dialog: Dialog) = View.OnClickListener {
        dialog.dismiss()
        photoFromAlbum()
    }

    private fun onDialogCancel(dialog: Dialog) = View.OnClickListener {
        dialog.dismiss()
    }

    /**
     * Same capture steps as the material camera in showImageDialog, but with no count check and
     * with CODE_REQUEST_CAMERA_HEAD, so the result goes to cropping. filePath is both where the
     * camera writes and the base crop uses for newfilePath.
     */
    private fun takePhoto() {
        try {
            PermissionUtil.requestCameraPermission({
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
                        Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                    MLog.i("filePath", filePath)
                    val file = File(filePath)
                    val uri = if (Build.VERSION.SDK_INT >= 24)
                        FileProvider.getUriForFile(
                            getActivity(),
                            "com.obvetro.client.Doc360FileProvider",
                            file
                        )
                    else Uri.fromFile(file)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CODE_REQUEST_CAMERA_HEAD)
                } else {
                    ShowTiShi("请插入SD卡", DEFAULT_SHOW_TIME, true)
                }
            }, this.getActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * filePath is set to a fresh timestamped path before the system picker opens. The picked file
     * is not written there; the value only names the crop output through crop.
     */
    private fun photoFromAlbum() {
        try {
            PermissionUtil.requestStoragePermission({
                filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
                    Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(intent, CODE_REQUEST_ALBUM_HEAD)
            }, getActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Checks the trimmed fields in a fixed order and stops at the first failure with its message.
     * The order is: name length 1..20, credit code, credit image, media image (type 2), auth
     * image, account, bank, operator name, ID present and valid, mobile present and valid, code,
     * pending uploads, network. It then builds an OrganizationVerifyInputModel, submits it and
     * opens the preview on success.
     */
    private fun onTvSubmitClicked() {
        try {
            val name = etCompany.text.toString().trim()
            val code = etCreditCode.text.toString().trim()
            val account = etBankAccount.text.toString().trim()
            val bank = etBankName.text.toString().trim()
            val operatorName = etName.text.toString().trim()
            val id = etId.text.toString().trim()
            val mobile = etMobile.text.toString().trim()
            val mobiCode = etCode.text.toString().trim()

            val companyNameLength: Int = StringUtil.getLength(name).toInt()

            // Length uses StringUtil.getLength, the same measure as the counter and checkApply.
            if (companyNameLength == 0) {
                ShowTiShi("请输入" + keyword + "名称", DEFAULT_SHOW_TIME)
                return
            }

            if (companyNameLength > 20) {
                ShowTiShi("${keyword}名称字数超过限制", DEFAULT_SHOW_TIME)
                return
            }

            if (code.isEmpty()) {
                ShowTiShi("请输入统一社会信用代码", DEFAULT_SHOW_TIME)
                return
            }

            if (creditImageList.size == 0) {
                ShowTiShi("请上传统一社会信用代码证", DEFAULT_SHOW_TIME)
                return
            }

            if (verifyType == 2) {
                if (mediaImageList.size == 0) {
                    ShowTiShi("请上传媒体资质证件", DEFAULT_SHOW_TIME)
                    return
                }
            }

            if (authImageList.size == 0) {
                ShowTiShi("请上传授权确认函", DEFAULT_SHOW_TIME)
                return
            }

            if (account.isEmpty()) {
                ShowTiShi("请输入银行账号", DEFAULT_SHOW_TIME)
                return
            }

            if (bank.isEmpty()) {
                ShowTiShi("请输入开户银行", DEFAULT_SHOW_TIME)
                return
            }


            if (operatorName.isEmpty()) {
                ShowTiShi("请输入运营者姓名", DEFAULT_SHOW_TIME)
                return
            }

            if (id.isEmpty()) {
                ShowTiShi("请输入运营者身份证号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.checkIdentityCardCode(id)) {
                ShowTiShi("请输入真实的居民身份证号码", DEFAULT_SHOW_TIME)
                return
            }

            if (mobile.isEmpty()) {
                ShowTiShi("请输入运营者手机号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.isPhoneOK(mobile, 0)) {
                ShowTiShi("手机号格式不正确", DEFAULT_SHOW_TIME)
                return
            }

            if (mobiCode.isEmpty()) {
                ShowTiShi("请输入验证码", DEFAULT_SHOW_TIME)
                return
            }

            // Checked after the content checks. A picture still uploading, or one whose upload
            // failed and was neither deleted nor retried, blocks submission here.
            if (uploadingCreditImageList.size > 0 || uploadingAuthImageList.size > 0 || uploadingMediaImageList.size > 0) {
                ShowTiShi("图片正在上传， 请稍后再提交", DEFAULT_SHOW_TIME)
                return
            }

            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            // Only the first picture of each list is sent. The three Uri.encode calls leave
            // encoded values in the model that the preview screen receives.
            val model = OrganizationVerifyInputModel()
            model.orgName = Uri.encode(name)
            model.orgCode = code
            if (creditImageList.size > 0) {
                model.orgImage = creditImageList[0].imgpath
            }

            if (authImageList.size > 0) {
                model.authorizeImage = authImageList[0].imgpath
            }

            if (mediaImageList.size > 0) {
                model.mediaImage = mediaImageList[0].imgpath
            }

            model.bankAccount = Uri.encode(bank)
            model.bankAccountCardID = account

            model.operatorName = Uri.encode(operatorName)
            model.operatorMobile = mobile
            model.operatorCardID = id
            model.mobiCode = mobiCode
            // msgID is null unless a code was sent successfully on this screen.
            model.msgID = msgID
            model.verifyType = verifyType

            layout_rel_loading.visibility = View.VISIBLE
            MyApplication.executeInThreadPool(
                Runnable {
                    try {
                        // model.orgName, bankAccount and operatorName already hold Uri.encode
                        // output, so these three values reach the URL encoded twice. For example,
                        // "北" is stored as "%E5%8C%97" and sent as "%25E5%258C%2597". The credit
                        // code and bank account are encoded once; the other fields are appended
                        // unencoded.
                        val urlParam = StringBuffer("/ajax/userverification.ashx?" + CommClass.urlparam)
                            .append("&op=submitorganizationverify")
                            .append("&type=" + verifyType)
                            .append("&orgname=" + Uri.encode(model.orgName))
                            .append("&orgcode=" + Uri.encode(model.orgCode))
                            .append("&orgimageid=" + getIdByImageUrl(model.orgImage))
                            .append("&mediaimageid=" + getIdByImageUrl(model.mediaImage))
                            .append("&authorizeimageid=" + getIdByImageUrl(model.authorizeImage))
                            .append("&bankaccount=" + Uri.encode(model.bankAccount))
                            .append("&bankaccountcardid=" + Uri.encode(model.bankAccountCardID))
                            .append("&operatorname=" + Uri.encode(model.operatorName))
                            .append("&operatorcardid=" + model.operatorCardID)
                            .append("&operatormobile=" + model.operatorMobile)
                            .append("&areacode=")
                            .append("&mobicode=" + model.mobiCode)
                            .append("&msgid=" + model.msgID)
                            .toString()
                        val returnData = RequestServerUtil.GetDataString(urlParam, true)
                        if (!TextUtils.isEmpty(returnData) && returnData != "-2000") {
                            val jsonObj = JSONObject(returnData)
                            val status = jsonObj.getInt("status")
                            // On success the code field is cleared, so coming back to this form
                            // needs a fresh code, and checkApply dims the button to match. The
                            // preview receives the model and a ResultReceiver bound to a
                            // main-thread handler; its onReceiveResult only calls super.
                            if (status == 1) {
                                runOnUiThread {
                                    etCode.setText("")
                                    checkApply()
                                    layout_rel_loading.visibility = View.GONE
                                    val intent: Intent = Intent(getActivity(), VerifyOrganizationPreviewActivity::class.java)
                                    intent.putExtra("model", model as Serializable)
                                    val handler = Handler(Looper.getMainLooper())
                                    // Receives the result sent back by the preview screen
                                    intent.putExtra("receiver", object : ResultReceiver(handler) {
                                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                            super.onReceiveResult(resultCode, resultData)
                                        }
                                    })
                                    startActivity(intent)
                                }
                            } else {
                                runOnUiThread {
                                    layout_rel_loading.setVisibility(View.GONE)
                                    // -2 (code expired) and -1 (code wrong) use a modal tip
                                    // dialog, -100 and 10001 use toasts, and any other status only
                                    // hides the loader.
                                    when (status) {
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                        10001 -> {
                                            ShowTiShi(Uri.decode(jsonObj.optString("message")), DEFAULT_SHOW_TIME)
                                        }
                                        -2 -> {
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "验证码过期，请重新发送", "我知道了")
                                        }
                                        -1 -> {
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "验证码错误，请重新输入", "我知道了")
                                        }
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.setVisibility(View.GONE)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // The image id is the part of the uploaded image URL after "imgid="
    private fun getIdByImageUrl(url: String?): String {
        // Empty or null gives "". substringAfter returns the whole input when "imgid=" is missing:
        // "h/a?imgid=123" gives "123", and "abc" gives "abc".
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return url!!.substringAfter("imgid=")
    }

    /**
     * "0" selects the day palette; any other value, null included, selects night. It is called
     * from initView, so its first pass also inflates the frames through the lazy lookups.
     */
    override fun setResourceByIsNightMode(str: String?) {
        super.setResourceByIsNightMode(str)
        try {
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
                tvSendCode.setTextColor(resources.getColorStateList(R.color.selector_btn_send_code_enable_color))
                tvWaitTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvWaitTip.setTextColor(resources.getColor(R.color.text_tip))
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
            ex.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, as ThreadMode.MAIN asks. A null conditions model makes the
     * assignment and the redraw do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobileBind(eventModel: EventModel<String>) {
        try {
            // 113: mobile number has been bound
            if (eventModel.eventCode == 113) {
                userVerifyQualificationModel?.mobileCondition = 1
                showFrame1Data()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Type 930 applies only when the message names the current user. The nickname is reloaded from
     * the local store into the cached model and shown with the same truncation as initFrame2. Type
     * 932 marks the email condition met and redraws page 0.
     */
    override fun refreshByMessage(`object`: JSONObject) {
        super.refreshByMessage(`object`)
        try {
            // 930: user info edited, 932: email bound
            when (`object`.optInt("type", 0)) {
                930 -> {
                    if (`object`.getString("userid") == userID) {
                        val userInfoModel = UserInfoController().getDataByUserID(userID)
                        this.userInfoModel.nickName = userInfoModel.nickName
                        var nickName = userInfoModel.nickName
                        if (StringUtil.getStringSize(nickName) > 14) {
                            nickName = StringUtil.cutStr1(nickName, 7)
                        }
                        tvVerifyName.text = nickName
                    }
                }
                932 -> {
                    userVerifyQualificationModel?.emailCondition = 1
                    showFrame1Data()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
