/*
 * Drives a three-page personal verification flow inside a pager that cannot be swiped. Page 0
 * lists the prerequisite rows fetched from the server, page 1 is a profession or interest
 * application form, and page 2 is a waiting notice. onCreate inflates and wires every page, then
 * initData loads the industry tree and, depending on the satisfy extra, either the prerequisites
 * or a saved application, after which showData picks the page. Material images are copied, marked
 * pending, and posted on a three-thread pool, while the debounced checkApply runnable dims the
 * submit button until the form and all uploads are complete. An avatar change goes through the
 * camera or album, a crop screen, compression and a multipart upload, then redraws page 0.
 */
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
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.FileUtilsToQ
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import org.apache.http.entity.mime.content.ContentBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import com.obvetro.client.model.UserVerifyInputModel
import com.obvetro.client.util.TextColorSpan
import android.app.Activity
import android.app.Dialog
import android.os.ResultReceiver
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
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

    // region: 页面基本控件
    private val verifyType: Int by lazy { intent.getIntExtra("type", 1) }
    /**
     * Read once from the launching intent, default false. When true, initData asks for the saved
     * application detail instead of the prerequisite conditions, showData opens page 1 directly
     * and fills it, and onBackPressed closes the screen from page 1 instead of returning to page
     * 0.
     */
    private val satisfy: Boolean by lazy { intent.getBooleanExtra("satisfy", false) }
    /**
     * Header views are looked up lazily in the activity layout, so their first access must come
     * after setContentView in initView; before that call the layout holds none of these IDs.
     */
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container) }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rl_head) }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.iv_close) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    /**
     * The pager that holds the three pages. Its current item (0, 1 or 2) is the page state that
     * showData, onBackPressed, tvApply and the preview result receivers read or change.
     */
    private val vpContent: ScrollableViewpager by lazy { findViewById(R.id.vp_content) }
    /**
     * Retry panel shown whenever a load fails or the device is offline; btnTryRefresh on it reruns
     * the whole initData chain.
     */
    private val layoutRelRefresh: RelativeLayout by lazy { findViewById(R.id.layout_rel_refresh) }
    private val imgTryRefresh: ImageView by lazy { findViewById(R.id.img_try_refresh) }
    private val txtTryRefresh: TextView by lazy { findViewById(R.id.txt_try_refresh) }
    private val btnTryRefresh: Button by lazy { findViewById(R.id.btn_try_refresh) }

    //endregion

    //region: 认证页
    private val frame1 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_1, null) }
    /**
     * Each page is inflated lazily without a parent, and every view of a page is looked up inside
     * that page's own root rather than the activity layout. These lookups therefore work before
     * the page has been added to the pager.
     */
    private val ivStandardProfessionIndicateFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_indicate_first) }
    private val ivStandardProfessionIndicateSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_profession_indicate_second) }
    private val ivStandardInterestIndicateFirst: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_indicate_first) }
    private val ivStandardInterestIndicateSecond: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_standard_interest_indicate_second) }
    private val tvTipPre: TextView by lazy { frame1.findViewById(R.id.tv_tip_pre) }
    private val llPre: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre) }
    /**
     * Prerequisite rows on page 0. Their click handlers in initView open the matching screen only
     * after the conditions have loaded and while the matching condition is not 1.
     */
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
    /**
     * Original-article row; its click opens the editor while originalCondition is not 1, but
     * showFrame1Data never changes its status text or icon.
     */
    private val llPreOriginal: LinearLayout by lazy { frame1.findViewById(R.id.ll_pre_original) }
    private val ivPreOriginalStatus: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_original_status) }
    private val tvPreOriginal: TextView by lazy { frame1.findViewById(R.id.tv_pre_original) }
    private val tvPreOriginalStatus: TextView by lazy { frame1.findViewById(R.id.tv_pre_original_status) }
    private val ivPreOriginalDirect: AppCompatImageView by lazy { frame1.findViewById(R.id.iv_pre_original_direct) }
    private val tvTipStandard: TextView by lazy { frame1.findViewById(R.id.tv_tip_standard) }
    /**
     * Only one of the profession and interest standard blocks stays visible. initFrame1 hides the
     * profession block and shows the interest block when verifyType is not 1.
     */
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
    /**
     * Button that leads from page 0 to page 1; showFrame1Data sets its alpha and replaces its
     * click action each time the conditions are redrawn.
     */
    private val tvApply: TextView by lazy { frame1.findViewById(R.id.tv_apply) }

    //endregion

    //region: 申请页
    private val frame2 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_2, null) }
    private val llInfo: LinearLayout by lazy { frame2.findViewById(R.id.ll_info) }
    private val llIndustry: LinearLayout by lazy { frame2.findViewById(R.id.ll_industry) }
    private val tvIndustryText: TextView by lazy { frame2.findViewById(R.id.tv_industry_text) }
    /**
     * Declared internal rather than private, so other code in the same module can read and set the
     * chosen industry text. onTvSubmitClicked sends this text as the industry name, and checkApply
     * treats an empty text as not ready.
     */
    internal val tvIndustry: TextView by lazy { frame2.findViewById(R.id.tv_industry) }
    private val vDividerInput1: View by lazy { frame2.findViewById(R.id.v_divider_input_1) }
    private val llCompany: LinearLayout by lazy { frame2.findViewById(R.id.ll_company) }
    private val tvCompanyText: TextView by lazy { frame2.findViewById(R.id.tv_company_text) }
    /**
     * Company, position and additional text each have a counter view next to them, which the
     * watchers in initFrame2 keep in the form length/limit.
     */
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
    /**
     * Declared internal like tvIndustry. For the interest form its text is the only required
     * field, checked by checkApply and onTvSubmitClicked and used by refreshPreview.
     */
    internal val tvArea: TextView by lazy { frame2.findViewById(R.id.tv_area) }
    private val llAdditional: LinearLayout by lazy { frame2.findViewById(R.id.ll_additional) }
    private val tvAdditionalText: TextView by lazy { frame2.findViewById(R.id.tv_additional_text) }
    private val etAdditional: EditText by lazy { frame2.findViewById(R.id.et_additional) }
    private val tvAdditionalCount: TextView by lazy { frame2.findViewById(R.id.tv_additional_count) }
    private val clShowMode: ConstraintLayout by lazy { frame2.findViewById(R.id.cl_show_mode) }
    private val tvShowMode: TextView by lazy { frame2.findViewById(R.id.tv_show_mode) }
    /**
     * Display mode choice: rbShowMode1 is sent as showMode 1, where the preview joins company and
     * position; any other checked button is sent as 2, where the preview shows the position only.
     */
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
    /**
     * Its alpha is only a visual hint set by checkApply. The click handler still runs
     * onTvSubmitClicked, which checks every field again and shows the first problem it finds.
     */
    private val tvSubmit: TextView by lazy { frame2.findViewById(R.id.tv_submit) }
    private val tvBackEdit: TextView by lazy { frame2.findViewById(R.id.tv_back_edit) }

    //endregion

    //region: 审核页
    private val frame3 by lazy { layoutInflater.inflate(R.layout.frame_verify_personal_3, null) }
    /**
     * Waiting page reached only when a preview result receiver gets RESULT_OK; tvWaitClose on it
     * finishes the activity.
     */
    private val clWait: ConstraintLayout by lazy { frame3.findViewById(R.id.cl_wait) }
    private val ivWait: AppCompatImageView by lazy { frame3.findViewById(R.id.iv_wait) }
    private val tvWaitTitle: TextView by lazy { frame3.findViewById(R.id.tv_wait_title) }
    private val tvWaitTip: TextView by lazy { frame3.findViewById(R.id.tv_wait_tip) }
    private val tvWaitClose: TextView by lazy { frame3.findViewById(R.id.tv_wait_close) }

    //endregion

    //region: 申请页参数变量
    private val viewList = ArrayList<View>()
    /**
     * Class ID of the chosen industry or interest area. showFrame2Data restores it from a saved
     * application, the tvIndustry and tvArea clicks pass it to ChooseAreaActivity as the current
     * selection, and submit puts it into the model.
     */
    internal var areaId = ""
    /**
     * Condition text of the chosen industry, looked up with findIndustry in showFrame2Data. When
     * it is not empty, refreshPreview puts it above the fixed image tip.
     */
    internal var areaCondition = ""

    //endregion

    //region: 图片选择参数变量
    private val IMG_COUNT: Int = 10
    //上传中的图片列表
    internal val uploadingImageList = ArrayList<ImgContent>()
    /**
     * Every image in the grid, uploaded or not, in display order. The adapter renders this list
     * directly, so each change is made on the main thread and followed by a notify call.
     * uploadingImageList is the subset that checkUpload found still pending.
     */
    internal val imageList = ArrayList<ImgContent>()
    // 每行三张图片，宽度按屏幕宽度减去 56dp 边距平分
    internal val imageAdapter: SelectImgAdapter by lazy {
        // Lazy, so resources and display metrics are ready when it is first used. For example, on
        // a 1080 px wide screen where dip2px returns 168 px for 56dp, each cell gets (1080 - 168)
        // / 3 = 304 px. IMG_COUNT is passed as the adapter's limit.
        SelectImgAdapter(
            this,
            imageList,
            (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3,
            IMG_COUNT
        )
    }
    /**
     * Profile of the current user, loaded on first use for userID. initCommon, initFrame2 and
     * showFrame1Data read the nickname and avatar from it, and a successful avatar upload writes
     * the new avatar URL back into it.
     */
    private val userInfoModel by lazy { UserInfoController().getDataByUserID(userID) }
    /**
     * Shared scratch path. The camera and album launchers set it before starting the external
     * screen, onActivityResult and crop read it afterwards, and copyAndUpload overwrites it on a
     * pool thread for each copied material image.
     */
    private var filePath = ""
    /**
     * Output path of the crop screen, derived in crop(). The crop result handler compresses the
     * large bitmap into it, and uploadUserPhoto sends it and deletes it after success.
     */
    private var newfilePath = ""
    private val PressImageMaxWidth: Int = 11000
    private val PressImageMaxHeight: Int = 2560
    /**
     * Request codes that route onActivityResult. The photo selector for material images uses the
     * literal request code 201 and answers with result code 202.
     */
    private val CODE_REQUEST_CAMERA_HEAD: Int = 1000
    private val CODE_REQUEST_ALBUM_HEAD: Int = 1001
    private val CODE_REQUEST_CAMERA_MATERIAL: Int = 1002
    private val CODE_REQUEST_CROP_HEAD: Int = 1003
    /**
     * The two sizes passed to ImageUtil.GetPressImage after cropping; it returns the large bitmap
     * first and the small one second.
     */
    private val PressImageWidth: Int =600
    private val PressImageSmallWidth: Int = 50
    //endregion

    //region: 检测器
    private var handlerCheckApply = Handler(Looper.getMainLooper())//检测器

    // Updates the submit button's alpha depending on whether the form can be submitted
    private val checkApply = Runnable {
        // Reads view text and list sizes only and writes only tvSubmit.alpha. An exception from a
        // view lookup is printed and leaves the alpha unchanged.
        try {
            // verifyType 1 checks the profession fields below. Any other type needs only a chosen
            // area and additional text of at most 50.
            if (verifyType ==1) {
                val industry = tvIndustry.text.toString()
                val company = etCompany.text.toString()
                val position = etPosition.text.toString()
                val additional = etAdditional.text.toString()
                var showStatus = false
                if(verifyType==1){
                    // Requires a non-empty industry, company and position each 1 to 20 units long,
                    // additional text of at most 50, at least one image, and no image still uploading.
                    if ((StringUtil.getLength(industry) > 0
                                    && StringUtil.getLength(company).toInt() in 1..20
                                    && StringUtil.getLength(position).toInt() in 1..20
                                    && StringUtil.getLength(additional).toInt() <= 50
                                    && imageList.size > 0) && uploadingImageList.size==0) {
                        showStatus = true
                    }
                }else{
                    if(tvArea.text.isNotEmpty()){
                        showStatus = true
                    }
                }
                // Alpha is the only output: 1 when ready and 0.5 otherwise. For example, with
                // every field filled but one image still in uploadingImageList, the result is 0.5.
                if (showStatus) {
                    tvSubmit.alpha = 1f
                } else {
                    tvSubmit.alpha = 0.5f
                }
            } else {
                val area = tvArea.text.toString()
                val additional = etAdditional.text.toString()
                // Example: an area is chosen and the additional text has length 51, which gives
                // 0.5. An area with empty additional text gives 1.
                if (!TextUtils.isEmpty(area) && StringUtil.getLength(additional) <= 50) {
                    tvSubmit.alpha = 1f
                } else {
                    tvSubmit.alpha = 0.5f
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counters that checkUpload resets to 0 uploaded and the number of pending images; delete
     * decrements both for every removed image.
     */
    internal var uploadedImageCount: Int = 0
    private var uploadingImageCount: Int = 0

    /**
     * Registration comes first, so onMobileBind can receive events from the start. initView has to
     * run before initCommon and initData because both touch views that exist only after
     * setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initCommon()
        initData()
    }

    /**
     * Unregisters to match the register in onCreate. shutdown() stops the upload pool from
     * accepting new requests but lets already submitted ones run; executorService is still null if
     * no upload was ever started.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        executorService?.shutdown()
        super.onDestroy()
    }

    /**
     * verifyType comes from the intent extra type, default 1. Value 1 selects the profession title
     * and form; any other value selects interest. The method also fills the preview name and
     * avatar and wires the image grid's click, delete and add callbacks.
     */
    private fun initCommon() {
        try {
            if (verifyType==1){
                tvTitle.text="职业认证"
            }else{
                tvTitle.text="兴趣认证"
            }
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), ivUserPhoto,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 20f)))
            val nickName = userInfoModel.getNickName()
            // A nickname longer than 14 by StringUtil.getLength is passed to cutStr1 with 7; a
            // shorter one is shown as it is.
            val showName = if (StringUtil.getLength(nickName) > 14) StringUtil.cutStr1(nickName, 7) else nickName
            tvPreviewName.text = showName
            // The adapter is configured before it is attached, and the three-column
            // GridLayoutManager matches the width split used when the adapter was built.
            imageAdapter.setSupportAdd(true)
            rvImageList.adapter = imageAdapter
            rvImageList.layoutManager = GridLayoutManager(activity, 3)
            // A 6dp offset on all four sides of each cell, so neighbouring cells end up 12dp
            // apart.
            val white5 = DensityUtil.dip2px(activity, 6F)
            // spacing around each image in the grid
            rvImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(white5, white5, white5, white5)
                }
            })
            // Only items with uploadStatus 1 react to a tap, by offering delete or retry; taps on
            // items with any other status do nothing here.
            imageAdapter.setOnItemClickListener { holder, position ->
                val content: ImgContent = imageList[position]
                when(content.uploadStatus){
                    1->{
                        showDeleteDialog(position)
                    }
                }
            }
            // A delete from the adapter goes through delete(), so both lists, the counters and any
            // running request are updated together.
            imageAdapter.setOnItemDeleteListener {
                delete(it)
            }
            // Hides the keyboard and clears focus from all three text fields before the source
            // chooser opens.
            imageAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etAdditional)
                etCompany.clearFocus()
                etPosition.clearFocus()
                etAdditional.clearFocus()
                showImageDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the image viewer on the tapped image, counting only uploaded images. An item with
     * uploadStatus above 0 returns at once; otherwise the list is filtered to items with a path
     * and status 0, and the tapped item's place in that filtered list is the start position.
     * Example: [A uploaded, B pending, C uploaded], tap C: currList is [A, C], so the index is 1.
     */
    fun previewImg( position: Int) {
        try {
            val imgContent= imageList[position]
            //是否能预览
            if (imgContent.uploadStatus > 0) {
                return
            }
            CommClass.hindInput(true, activity, etAdditional)
            val photos =ArrayList<PhotoModel>()
            val photoList = imageList
            val currList=ArrayList<ImgContent>()
            for (m in photoList) {
                if (!TextUtils.isEmpty(m.imgpath) && m.uploadStatus==0){
                    currList.add(m)
                }
            }
            // Each uploaded item becomes a PhotoModel marked as checked, carrying its path, big
            // image URL, size and original flag for the viewer.
            for (m in currList) {
                val bm = PhotoModel()
                bm.isChecked = true
                bm.imagePath = m.imgpath
                bm.bigImageUrl = m.bigImageUrl
                bm.imageSize = m.size.toLong()
                bm.original = m.original
                photos.add(bm)
            }
            // The index is taken from currList, not imageList, so that it lines up with photos. If
            // the tapped item has an empty path it is not in currList, the index is -1, and the
            // lookup below throws into the catch.
            val index = currList.indexOf(imgContent)
            val intent = Intent(MyApplication.getMyApplication(), PhotoViewListPage::class.java)
            intent.putExtra("currImagePath", photos[index].imagePath)
            // The viewer receives the position as a string extra, for example "1", not as an Int.
            intent.putExtra("currImagePosition", "$index")
            intent.putExtra("photos", photos as Serializable)
            intent.putExtra("page", "essay")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Three choices for a failed item. The first button removes it. Confirm runs checkUpload when
     * online, which rescans imageList and posts every pending item that has no request yet. Cancel
     * does nothing.
     */
    private fun showDeleteDialog(position: Int) {
        try {
            val dialog = PromptDialog(activity, object : OnPromptDialogClickListener {
                override fun onPop1Click() {
                    delete(position)
                }
                override fun onConfirmClick() {
                    if (NetworkManager.isConnection()) {
                        checkUpload()
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
                override fun onCancelClick() {
                }
            })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            dialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30.toInt())
            // IsNightMode "0" selects day colours, as in setResourceByIsNightMode; the delete
            // button stays red in both modes.
            if (IsNightMode == "0") {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit))
            } else {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit_night))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit_night))
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the item by identity from both lists. If a request is running it is cancelled, and
     * cancelable is set to null so that a later delete cannot cancel it again. The adapter is then
     * told about the one removed position, and checkApply is scheduled.
     */
    private fun delete(position:Int) {
        try {
            val content: ImgContent = imageList[position]
            imageList.remove(content)
            uploadingImageList.remove(content)
            uploadedImageCount--
            uploadingImageCount--
            if(content.cancelable!=null){
                content.cancelable!!.cancel();
                content.cancelable=null
            }
            // The position argument is the index the item had before removal, which is the index
            // notifyItemRemoved expects.
            imageAdapter.notifyItemRemoved(position)
            checkApply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Debounce: a new call within 50 ms of the last one replaces the pending run. Several watchers
     * firing on one edit, for example company's counter and refreshPreview, therefore produce a
     * single evaluation. removeCallbacksAndMessages(null) clears everything on this handler, and
     * this method is the only one that posts to it.
     */
    internal fun checkApply() {
        handlerCheckApply.removeCallbacksAndMessages(null)
        handlerCheckApply.postDelayed(checkApply, 50L)
    }


    /**
     * Tree of industries or interest areas loaded by initData. Each node may hold children in
     * data; findIndustry searches the tree and ChooseAreaActivity receives it whole.
     */
    private var industryList: ArrayList<IndustryModel>? = null //行业分类列表
    /**
     * Created on first use by doUpload with three threads and passed to every upload request, so
     * at most three images upload at the same time.
     */
    private var executorService: ExecutorService? = null

    //创作资质
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null



    /**
     * 显示照片上传选项
     */
    private fun showImageDialog() {
        // Source chooser for material images: camera as the first button, album as confirm. Each
        // branch checks the image limit again when the permission is granted, just before it
        // launches.
        try {
            val dialog =
                PromptDialog(activity, object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        //拍照
                        PermissionUtil.requestCameraPermission(Runnable {
                            // The camera path needs mounted external storage. The photo goes to a
                            // timestamped cache path, and that path is kept in filePath so
                            // onActivityResult can find the file.
                            val state = Environment.getExternalStorageState()
                            if (state == Environment.MEDIA_MOUNTED) {
                                if (imageList.size < IMG_COUNT) {
                                    val intent =
                                        Intent("android.media.action.IMAGE_CAPTURE")
                                    filePath = LocalStorageUtil.getPath(
                                        DateFormat
                                            .format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(),
                                        CacheUtility.CACHETYPE_LOCAL,
                                        1,
                                        ""
                                    )
                                    MLog.i("filePath", filePath)
                                    val file = File(filePath)
                                    intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                                            activity,
                                            "com.obvetro.client.Doc360FileProvider",
                                            file
                                        )
                                        else Uri.fromFile(file)
                                    )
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
                        },activity)
                    }

                    override fun onConfirmClick() {
                        PermissionUtil.requestStoragePermission(Runnable{
                            //相册
                            if (imageList.size >= IMG_COUNT) {
                                ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                            } else {
                                val intentPhoto = Intent()
                                intentPhoto.putExtra(
                                    "page",
                                    "verify"
                                )
                                // maxnum is the room left: with 7 images already added it is 3.
                                // totalMax is the overall limit of 10.
                                intentPhoto.putExtra("maxnum", IMG_COUNT - imageList.size)
                                intentPhoto.putExtra("totalMax", IMG_COUNT)
                                intentPhoto.setClass(
                                    activity,
                                    PhotoSelectorActivity::class.java
                                )
                                // Answered in onActivityResult only when the selector returns
                                // result code 202 with a JSON array in the extra imgs.
                                startActivityForResult(intentPhoto, 201)
                            }
                        },activity)
                    }

                    override fun onCancelClick() {
                        MLog.d("zero", "anniu3")
                    }

                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            dialog.setPop1Text("拍照")
            dialog.setConfirmText("从相册上传")
            // Both choice buttons use the same grey colour in day and night mode.
            dialog.btnPop1.setTextColor(resources.getColor(R.color.color_7a))
            dialog.btnConfirmPop.setTextColor(resources.getColor(R.color.color_7a))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Routes results by request code. Material images from the selector or the camera go to
     * copyAndUpload as a JSON array of ImgContent. Avatar images from the camera or album go to
     * crop, and the crop result is compressed and uploaded. Any other combination, such as a
     * cancelled camera, falls through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // The selector reports success with its own result code 202 rather than RESULT_OK.
            if (requestCode == 201 && resultCode == 202) {
                val jsonList = data!!.getStringExtra("imgs")
                if (!TextUtils.isEmpty(jsonList)) {
                    copyAndUpload(jsonList!!, true)
                }
            } else if (requestCode == CODE_REQUEST_CAMERA_MATERIAL && resultCode == RESULT_OK) {
                // The file is rotated in place before its size is read. The single item is wrapped
                // in brackets so copyAndUpload can parse it the same way as the selector's list,
                // for example [{...}].
                ImageUtil.rotate(filePath)
                val file = File(filePath)
                val imgContent = ImgContent()
                imgContent.original = "1"
                imgContent.imgpath = filePath
                imgContent.size = file.length().toString()
                //复制并上传
                copyAndUpload(
                    "[" + JSON.toJSONString(imgContent) + "]",
                    true
                )
            } else if (requestCode == CODE_REQUEST_CAMERA_HEAD && resultCode == RESULT_OK) {
                // The avatar photo is rotated in place, and then the same file goes to the crop
                // screen.
                ImageUtil.rotate(filePath)
                crop(filePath)
            } else if (requestCode == CODE_REQUEST_ALBUM_HEAD && resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        var filePath: String
                        if (LocalStorageUtil.useNewDir) {
                            filePath = LocalStorageUtil.getPath(
                                DateFormat
                                    .format(
                                        "yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)
                                    ).toString(),
                                CacheUtility.CACHETYPE_LOCAL,
                                1,
                                ""
                            )
                            FileUtilsToQ.writeFile(
                                MyApplication.getMyApplication(),
                                data.data!!,
                                File(filePath)
                            )
                        } else {
                            val dataS = data.toString()
                            filePath = if (dataS.indexOf("file://") == -1) {
                                LocalStorageUtil.getPath(
                                    applicationContext,
                                    data.data
                                )
                            } else {
                                data.dataString!!.replace("file://", "")
                            }
                        }
                        crop(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == CODE_REQUEST_CROP_HEAD && resultCode == RESULT_OK) {
                //裁剪返回
                if (File(newfilePath).exists()) {
                    // GetPressImage gets the cropped file with the sizes 600 and 50 and returns
                    // two bitmaps: index 0 large, index 1 small.
                    val bitmaps = ImageUtil.GetPressImage(
                        newfilePath,
                        PressImageWidth, PressImageSmallWidth
                    )
                    val bitmap = bitmaps[0]
                    val bitmapSmall = bitmaps[1]

                    // The large bitmap overwrites the crop output at newfilePath as a JPEG at
                    // quality 80. The small one goes to a path made by replacing new.jpg in
                    // newfilePath. bitmap?.compress writes nothing when a bitmap is null, which
                    // leaves that stream's file empty.
                    val fileos = FileOutputStream(newfilePath)
                    bitmap?.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        fileos
                    )
                    fileos.flush()
                    fileos.close()
                    val newFileSmall = newfilePath.replace("new.jpg", "_uPhotoSmall.+")
                    val fileosSmall = FileOutputStream(newFileSmall)
                    bitmapSmall?.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        fileosSmall
                    )
                    fileosSmall.flush()
                    fileosSmall.close()
                    // The upload starts only when both bitmaps exist. They are recycled first,
                    // because from here on only the written files are used.
                    if (bitmapSmall != null && bitmap != null) {
                        //上传
                        bitmap.recycle()
                        bitmapSmall.recycle()
                        uploadUserPhoto(newFileSmall)
                    } else {
                        runOnUiThread {
                            ShowTiShi(
                                "修改失败",
                                DEFAULT_SHOW_TIME, true
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 更新头像
     *
     * @param smallFilePath
     */
    private fun uploadUserPhoto(smallFilePath: String) {
        // Offline, it returns without any message or loading state. Otherwise the work runs on the
        // app thread pool: both files must exist and be non-empty before they are posted, and
        // every failure path hides the loading view and shows the failure message on the UI
        // thread.
        if (!NetworkManager.isConnection()) {
            return
        }
        layout_rel_loading.visibility = View.VISIBLE
        MyApplication.executeInThreadPool {
            try {

                val fileNew = File(newfilePath)
                val fileSmall = File(smallFilePath)
                if (fileNew.exists() && fileNew.length() > 0 && fileSmall.exists() && fileSmall.length() > 0) {
                    val urlStr = "/Ajax/AvatarImgUploadASHX.ashx?" +
                            CommClass.urlparam + "&op=uploadava&ext=jpg&type=" + "1"
                    val params: LinkedHashMap<String, ContentBody> =
                        LinkedHashMap()
                    val userCodeValue: ContentBody =
                        StringBody(UserCodeValue)
                    // LinkedHashMap keeps insertion order, so the parts go out as userCode, then
                    // android_image1 with the large file, then android_image2 with the small file.
                    params["userCode"] = userCodeValue

                    val video_filename: ContentBody = FileBody(fileNew)
                    params["android_image1"] = video_filename

                    val next_filename: ContentBody = FileBody(fileSmall)
                    params["android_image2"] = next_filename

                    // A blocking call on the pool thread; an empty reply is treated as failure
                    // below.
                    val responseCode =
                        RequestServerUtil.HttpPostData(params, urlStr)
                    if (!TextUtils.isEmpty(responseCode)) {
                        val jsonObj = JSONObject(responseCode)
                        // UPhoto is read before status is checked, so a reply without it throws
                        // and ends in the failure message from the catch.
                        val status = jsonObj.getString("status")
                        val uPhoto = jsonObj.getString("UPhoto")
                        // On success: update the avatar in memory, delete both local files, save
                        // the avatar through UserInfoController, then on the UI thread mark
                        // headCondition as 1, redraw page 0, and post event code 30 with arg1 4
                        // and the new avatar URL.
                        if (status == "1") {
                            //更新内存数据
                            userInfoModel.userHead = uPhoto
                            fileNew.delete()
                            fileSmall.delete()
                            val userInfoController =
                                UserInfoController()
                            userInfoController.updateByUserID(
                                "userHead",
                                userInfoModel.userHead,
                                userID
                            )
                            runOnUiThread {
                                try {
                                    // headCondition is set locally instead of fetched again. If
                                    // real name and phone are already 1, this alone makes tvApply
                                    // usable.
                                    userVerifyQualificationModel?.headCondition = 1
                                    showFrame1Data()

                                    layout_rel_loading.visibility = View.GONE
                                    ShowTiShi(
                                        "修改成功",
                                        DEFAULT_SHOW_TIME
                                    )
                                    EventBus.getDefault()
                                        .post(
                                            EventModel.Builder<Any>()
                                                .bindEventCode(30)
                                                .bindArg1(4).bindStr1(userInfoModel.userHead)
                                                .build()
                                        )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                ShowTiShi(
                                    "修改失败",
                                    DEFAULT_SHOW_TIME
                                )
                            }
                        }
                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            ShowTiShi(
                                "修改失败",
                                DEFAULT_SHOW_TIME
                            )
                        }

                    }
                } else {
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        ShowTiShi(
                            "修改失败",
                            DEFAULT_SHOW_TIME
                        )
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    layout_rel_loading.visibility = View.GONE
                    ShowTiShi(
                        "修改失败",
                        DEFAULT_SHOW_TIME
                    )
                }
            }
        }

    }

    /**
     * Starts the crop screen once the storage permission is granted, with a 1:1 aspect ratio, no
     * bottom controls and the recovery option off. newfilePath is derived from the field filePath
     * by replacing the literal text .+ with new.jpg, while the image to crop is the filePath
     * argument.
     */
    private fun crop(filePath: String) {
        try {
            PermissionUtil.requestStoragePermission(Runnable{
                try {
                    newfilePath = this.filePath.replace(".+", "new.jpg")
                    val cropIntent = Intent(
                        activity,
                        ImageCropActivity::class.java
                    )
                    cropIntent.putExtra("path", filePath)
                    cropIntent.putExtra(
                        "newImagePath",
                        newfilePath
                    )
                    cropIntent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false)
                    cropIntent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f)
                    cropIntent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f)
                    cropIntent.putExtra("com.yalantis.ucrop.HideBottomControls", true)
                    startActivityForResult(
                        cropIntent,
                        CODE_REQUEST_CROP_HEAD
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 复制和上传照片
     *
     * @param jsonList
     */
    private fun copyAndUpload(jsonList: String, isCopy: Boolean) {
        // File copying runs on a pool thread. Only the change to imageList, the adapter update and
        // checkUpload go back to the UI thread, where imageList is always changed.
        MyApplication.executeInThreadPool {
            try {
                val list =
                    JSON.parseArray(jsonList, ImgContent::class.java)
                // Both callers pass true. Each picked file is copied to a cache path derived from
                // its own path, and imgpath is pointed at the copy, so later uploads and previews
                // read the copy.
                if (isCopy) {
                    for (item in list) {
                        filePath = LocalStorageUtil.getPath(
                            item.imgpath,
                            CacheUtility.CACHETYPE_LOCAL, 1, ""
                        )

                        LocalStorageUtil.copyfile(
                            File(item.imgpath),
                            File(filePath),
                            true
                        )

                        item.imgpath = filePath
                    }
                }
                // Every new item is marked 2, which checkUpload counts as pending because it is
                // above 0.
                for (i in list.indices) {
                    list[i].uploadStatus = 2
                }
                // checkUpload rescans the whole imageList, so older failed items that are still
                // pending are posted in the same pass.
                runOnUiThread {
                    imageList.addAll(list)
                    imageAdapter.notifyDataSetChanged()
                    checkUpload()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * 检测上传
     */
    private fun checkUpload() {
        // Rebuilds uploadingImageList from the items in imageList whose uploadStatus is above 0.
        // checkApply is scheduled first, so submit is dimmed while anything is pending. With
        // pending items the counters are reset and doUpload starts; with none, the image tip is
        // hidden.
        uploadingImageList.clear()
        for (item in imageList) {
            if (item.uploadStatus > 0) {
                uploadingImageList.add(item)
            }
        }
        checkApply()
        if (uploadingImageList.size > 0) {
            uploadingImageCount = uploadingImageList.size
            uploadedImageCount = 0
            doUpload()
        } else {
            tvImageTip.visibility = View.GONE
        }
    }

    /**
     * Posts one multipart request for each pending item that has no cancelable yet. Items already
     * in flight keep their request, so calling this again never sends the same item twice. The
     * returned Cancelable is stored on the item so delete can abort it, and the outcome goes to
     * UploadCancelableCallback together with the item and this activity.
     */
    private fun doUpload() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3)
        }
        for (item in uploadingImageList) {
            if (item.cancelable == null) {
                try {
                    val sb = StringBuilder()
                    // The URL is the account API host plus the handler path, the common URL
                    // parameters and the operation, and it passes through
                    // RequestServerUtil.EncryptParameter before the request is built.
                    sb.append(getResources().getString(R.string.app_account_api_host))
                    sb.append("/Ajax/imghandler.ashx?")
                    sb.append(
                        CommClass.urlparam
                    )
                    sb.append("&op=submitverifyimage")
                    sb.append("&ext=jpg")
                    sb.append("&type=1")
                    val url = sb.toString()
                    val requestParams =
                        RequestParams(RequestServerUtil.EncryptParameter(url, "", true))
                    requestParams.isMultipart = true
                    // Handing the shared three-thread pool to every request caps how many uploads
                    // run at once.
                    requestParams.executor = executorService
                    requestParams.setCancelFast(true)
                    requestParams.addHeader(
                        "Referer",
                        "http://m.app-host.example"
                    )
                    requestParams.addBodyParameter("userCode", UserCodeValue)
                    val file = File(item.imgpath)
                    requestParams.addBodyParameter("image", file, "multipart/form-data")
                    item.cancelable = x.http().post(
                        requestParams,
                        UploadCancelableCallback(
                            item,
                            this
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 获取数据
     */
    private fun initData() {
        // First step of the load chain. Offline shows the retry panel; otherwise it fetches the
        // tree for verifyType. An empty reply, "-2000", a status other than 1, or any exception
        // all end with the retry panel. On success, industryList is stored and the next request
        // starts on the UI thread.
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        //获取个人认证行业列表
                        val responseCode = RequestServerUtil.GetDataString(
                            "/ajax/userverification.ashx?" +
                                    CommClass.urlparam + "&op=getpersonalverifyclass&type=" + verifyType, true
                        )
                        if (!TextUtils.isEmpty(responseCode) && responseCode != "-2000") {
                            val `object` = JSONObject(responseCode)
                            val status = `object`.getInt("status")
                            if (status == 1) {
                                // The items array is parsed into IndustryModel nodes and cast to
                                // ArrayList, so it can go into the ChooseAreaActivity intent as an
                                // extra.
                                industryList = JSON.parseArray(
                                    `object`.getString("items"),
                                    IndustryModel::class.java
                                ) as ArrayList<IndustryModel>
                                // The next request depends on satisfy: the saved application
                                // detail, or the prerequisite conditions.
                                runOnUiThread {
                                    if (satisfy) {
                                        getUserVerifyInfo()
                                    } else {
                                        getUserQualification()
                                    }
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
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            layoutRelRefresh.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }





    /**
     * Saved application fetched by getUserVerifyInfo. showFrame2Data applies it once and then sets
     * it back to null.
     */
    private var userVerifyInputModel: UserVerifyInputModel? = null

    /**
     * Fetches the prerequisite conditions. With status 1 the whole reply is parsed into
     * userVerifyQualificationModel and showData shows page 0. An empty reply, "-2000" or any other
     * status shows the retry panel.
     */
    private fun getUserQualification(){
        try {
            if (!NetworkManager.isConnection()){
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            }else{
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool{
                    try {
                        var result = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifycondition", true)
                        if (!TextUtils.isEmpty(result) && result != "-2000"){
                            val jsonObject = JSONObject(result)
                            if (jsonObject.getInt("status") == 1){
                                // Parsed on the pool thread; the UI thread reads it only after
                                // runOnUiThread has posted showData.
                                userVerifyQualificationModel = JSON.parseObject(result, UserVerifyQualificationModel::class.java)
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    showData()
                                }
                            }else{
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    layoutRelRefresh.visibility = View.VISIBLE
                                }
                            }
                        }else{
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * satisfy decides both the page and the fill method. setCurrentItem with false switches
     * without animation.
     */
    private fun showData(){
        try {
            if (satisfy){
                vpContent.visibility = View.VISIBLE
                vpContent.setCurrentItem(1, false)

                showFrame2Data()
            }else{
                vpContent.visibility = View.VISIBLE
                vpContent.setCurrentItem(0, false)
                showFrame1Data()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Redraws page 0 from userVerifyQualificationModel and does nothing before it has loaded. Each
     * condition equal to 1 selects its status icon, shows the done text and hides its arrow. Any
     * other value shows the action text and the arrow.
     */
    private fun showFrame1Data(){
        try {
            userVerifyQualificationModel?.let {
                //头像
                ivPrePhotoStatus.isSelected = (it.headCondition == 1)
                // The avatar is reloaded on every redraw, so the URL written by uploadUserPhoto
                // shows up right away.
                ImageLoader.getInstance().displayImage(userInfoModel.userHead, ivPrePhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 28F)))
                if (it.headCondition == 1){
                    tvPrePhotoStatus.text = "已完成"
                    ivPrePhotoDirect.visibility = View.GONE
                }else{
                    tvPrePhotoStatus.text = "去设置"
                    ivPrePhotoDirect.visibility = View.VISIBLE
                }
                //实名
                ivPreRealNameStatus.isSelected = (it.realNameCondition == 1)
                if (it.realNameCondition == 1){
                    tvPreRealNameStatus.text = "已完成"
                    ivPreRealNameDirect.visibility = View.GONE
                }else{
                    tvPreRealNameStatus.text = "去实名"
                    ivPreRealNameDirect.visibility = View.VISIBLE
                }
                //手机号
                ivPrePhoneStatus.isSelected = (it.mobileCondition == 1)
                if (it.mobileCondition == 1){
                    tvPrePhoneStatus.text = "已完成"
                    ivPrePhoneDirect.visibility = View.GONE
                }else{
                    tvPrePhoneStatus.text = "去绑定"
                    ivPrePhoneDirect.visibility = View.VISIBLE
                }
                // Applying is possible only when the avatar, real name and phone conditions are
                // all 1; the original-article condition is not part of this check.
                val canVerify = if (verifyType == 1){
                    (it.headCondition == 1) && (it.realNameCondition == 1) && (it.mobileCondition == 1)
                }else{
                    (it.headCondition == 1) && (it.realNameCondition == 1) && (it.mobileCondition == 1)
                }
                if (canVerify){
                    tvApply.alpha = 1F
                }else{
                    tvApply.alpha = 0.5F
                }
                // The listener is replaced on every redraw, so it always uses the latest
                // canVerify. For example, after onMobileBind sets the phone to 1 and the other two
                // are done, a tap moves to page 1.
                tvApply.setOnClickListener {
                    if (canVerify){
                        vpContent.setCurrentItem(1)
                    }else{
                        ShowTiShi("请完善上述信息后再申请", DEFAULT_SHOW_TIME)
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * When verifyType is not 1, shows vDivider3 and switches the standards section to its interest
     * block. Each standard row opens a browser page keyed by ProfessionVerify or InterestVerify.
     */
    private fun initFrame1(){
        try {
            if (verifyType != 1){
                vDivider3.visibility = View.VISIBLE
                llStandardProfession.visibility = View.GONE
                llStandardInterest.visibility = View.VISIBLE
            }
            clStandardProfessionFirst.setOnClickListener {
                BrowserActivity.launchActivity("ProfessionVerify", getActivity())

            }
            clStandardProfessionSecond.setOnClickListener {
                BrowserActivity.launchActivity("ProfessionVerify", getActivity())
            }
            clStandardInterestFirst.setOnClickListener {
                BrowserActivity.launchActivity("InterestVerify", getActivity())
            }
            clStandardInterestSecond.setOnClickListener {
                BrowserActivity.launchActivity("InterestVerify", getActivity())
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Sets up page 1 for the current verifyType. The profession form gets a red star on its
     * required labels, length counters and live preview updates. The interest form hides
     * everything except area, additional text and preview.
     */
    private fun initFrame2(){
        try {
            var s: String = userInfoModel.nickName
            // The same 14/7 nickname rule as in initCommon.
            if (StringUtil.getLength(s) > 14.0) s = StringUtil.cutStr1(s, 7)
            tvPreviewName.text = s
            ImageLoader.getInstance().displayImage(userInfoModel.userHead, ivPrePhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(),40F)))
            // The counter turns red once the length passes 50; for example, 53 shows a red 53
            // followed by /50. Every change also reschedules checkApply.
            etAdditional.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val len = StringUtil.getLength(etAdditional.text.toString()).toInt()
                    if (len > 50){
                        tvAdditionalCount.text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                        tvAdditionalCount.append("/")
                        tvAdditionalCount.append(50.toString())
                    }else{
                        tvAdditionalCount.text = "$len/50"
                    }
                    checkApply()
                }
            })
            // Setting empty text after the watcher is attached makes it fire once, so the counter
            // starts at 0/50 and checkApply runs.
            etAdditional.setText("")
            if (verifyType == 1){
                //所在行业
                tvIndustryText.text = "所在行业 "
                tvIndustryText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                tvIndustry.text = ""
                //单位
                tvCompanyText.text = "单位/组织 "
                tvCompanyText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                etCompany.addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Same rule as the additional counter with a limit of 20; each change also
                        // rebuilds the preview line.
                        val len = StringUtil.getLength(etCompany.text.toString()).toInt()
                        if (len > 20){
                            tvCompanyCount.text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                            tvCompanyCount.append("/")
                            tvCompanyCount.append(20.toString())
                        }else{
                            tvCompanyCount.text = "$len/20"
                        }
                        refreshPreview()
                        checkApply()
                    }
                })
                // Fires the company watcher once, so its counter starts at 0/20 and the preview
                // shows its placeholder.
                etCompany.setText("")
                //职位
                tvPositionText.text = "职位/称号 "
                tvPositionText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                etPosition.addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(s: Editable?) {
                        val len = StringUtil.getLength(etPosition.text.toString()).toInt()
                        if (len > 20){
                            tvPositionCount.text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                            tvPositionCount.append("/")
                            tvPositionCount.append(20.toString())
                        }else{
                            tvPositionCount.text = "$len/20"
                        }
                        refreshPreview()
                        checkApply()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
                // Fires the position watcher once for the same start-up state.
                etPosition.setText("")
                tvImageText.text = "上传认证材料 "
                tvImageText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

                // Mode 1 is checked before the listener is attached, so this first choice does not
                // call refreshPreview; every later change does.
                rgShowMode.check(rbShowMode1.id)
                rgShowMode.setOnCheckedChangeListener { group, checkedId ->
                    refreshPreview()
                }
            }else{
                //兴趣领域
                tvAreaText.text = "兴趣领域 "
                tvAreaText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

                tvPreviewInfo.setText("")
                tvArea.setText("")

                // The interest form keeps only area, additional text and preview. Hiding llImage
                // means no materials are needed, which matches checkApply and onTvSubmitClicked
                // for this type.
                llArea.visibility = View.VISIBLE
                llIndustry.visibility = View.GONE

                llCompany.visibility = View.GONE
                llPosition.visibility = View.GONE

                vDividerInput1.visibility = View.GONE
                vDividerInput2.visibility = View.GONE
                vDividerInput3.visibility = View.GONE
                vDividerInput4.visibility = View.GONE

                tvShowMode.visibility = View.GONE
                rgShowMode.visibility = View.GONE

                llImage.visibility = View.GONE
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Builds the preview line under the user's name. Profession mode 1 joins the trimmed company
     * and position with a space, shows one alone when the other is empty, or shows a placeholder
     * when both are. Mode 2 shows the position or its placeholder. Example: company A and empty
     * position gives A. Interest shows the area plus a fixed suffix, or nothing.
     */
    internal fun refreshPreview(){
        try {
            val verifyType = verifyType
            if (verifyType == 1){
                if (rgShowMode.checkedRadioButtonId == rbShowMode1.id){
                    var company = etCompany.text.toString().trim()
                    var position = etPosition.text.toString().trim()
                    if (company.isEmpty() && position.isEmpty()){
                        tvPreviewInfo.setText("单位/组织+职位/称号")
                    }else{
                        if (company.isEmpty()){
                            tvPreviewInfo.text = position
                        }else if (position.isEmpty()){
                            tvPreviewInfo.text = company
                        }else{
                            tvPreviewInfo.text = "$company $position"
                        }
                    }
                }else{
                    val position = etPosition.text.toString().trim()
                    val p = if (position.isEmpty()) "职位/称号" else position
                    tvPreviewInfo.text = p
                }
                // In the profession form it also rebuilds the image tip, putting the chosen
                // industry's condition text first when areaCondition is not empty.
                if (!TextUtils.isEmpty(areaCondition)){
                    tvImageTip.text= areaCondition + "\n\n请确保图片内容清晰可见， 图片最多上传10张"
                }else{
                    tvImageTip.text = "请确保图片内容清晰可见， 图片最多上传10张"
                }
            }else{
                val area = tvArea.text.toString()
                if (area.isEmpty()){
                    tvPreviewInfo.text = ""
                }else{
                    tvPreviewInfo.text = area + "领域优质作者"
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Fills page 1 from userVerifyInputModel when present, then clears it so a later call does not
     * add the images again. Setting text on the edit fields fires their watchers, so counters and
     * preview update as well. refreshPreview and checkApply run even when there is no model.
     */
    private fun showFrame2Data(){
        try {
            userVerifyInputModel?.let {
                etAdditional.setText(it.additionalInfo)
                if (verifyType == 1){
                    areaId = it.areaClassID
                    tvIndustry.text = it.areaInfo

                    etCompany.setText(it.companyInfo)
                    etPosition.setText(it.position)
                    // showType 1 selects the first display mode; any other value selects the
                    // second.
                    if (it.showType == 1){
                        rgShowMode.check(rbShowMode1.id)
                    }else{
                        rgShowMode.check(rbShowMode2.id)
                    }
                    // industryList has to be loaded already, which initData does before it
                    // requests the detail; a null list here throws, and the catch skips the image
                    // restore.
                    val model = findIndustry(areaId, industryList!!)
                    model?.let { model1 ->
                        areaCondition = model1.condition
                    }
                }else{
                    areaId = it.areaClassID
                    tvArea.text = it.areaInfo
                }
                // additionalImg is a comma-separated list and empty parts are skipped, so a,b,
                // gives two images, matching the trailing comma that onTvSubmitClicked produces.
                val bb = it.additionalImg.split(",")
                val arrayImg = ArrayList<ImgContent>()
                bb.forEach { img -> if (!TextUtils.isEmpty(img)) {
                    val img1 = ImgContent()
                    img1.imgpath = img
                    arrayImg.add(img1)
                }}
                imageList.addAll(arrayImg)
                imageAdapter.notifyDataSetChanged()

                userVerifyInputModel = null
            }
            refreshPreview()
            checkApply()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Depth-first search: checks each node, then searches its non-empty data children, and returns
     * the first node whose classID matches, or null when none does. Example: ID 5 under parent 2
     * is found while scanning the children of 2, before any later top-level node is checked.
     */
    private fun findIndustry(classID: String, list: List<IndustryModel>): IndustryModel? {
        for (model in list) {
            if (model.classID == classID) {
                return model
            }
            if (!CommClass.isEmptyList(model.data)) {
                val pModel = findIndustry(classID, model.data)
                if (pModel != null) {
                    return pModel
                }
            }
        }
        return null
    }


    //获取验证信息
    private fun getUserVerifyInfo() {
        // Same pattern as getUserQualification, but for the saved application of this verifyType.
        // Status 1 parses it into userVerifyInputModel before showData fills page 1.
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool(Runnable {
                    try {
                        val result = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifydetail&type=$verifyType", true)
                        if (TextUtils.isEmpty(result) || result == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                        } else {
                            val jo = JSONObject(result)
                            if (jo.getInt("status") == 1) {
                                userVerifyInputModel = JSON.parseObject(result, UserVerifyInputModel::class.java)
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
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Order matters here. setContentView comes first so the lazy header lookups find their views.
     * setResourceByIsNightMode runs before the pager is set up, and its first access to each page
     * inflates that page through its lazy property.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_verify_personal)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)
            // All three pages are added before the adapter is set, so getCount is 3 from the first
            // layout.
            viewList.add(frame1)
            viewList.add(frame2)
            viewList.add(frame3)

            // A limit of 3 covers every page, so the pager keeps all pages attached and their
            // text, focus and lists survive page switches.
            vpContent.offscreenPageLimit = 3
            // A fixed adapter over viewList. Each page view is its own key object, added on
            // instantiation and removed on destroy, which is why isViewFromObject compares by
            // identity.
            vpContent.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, o: Any): Boolean {
                    return view == o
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
            // Swiping is turned off; pages change only through setCurrentItem calls in code.
            vpContent.setScrollable(false)

            //界面1
            initFrame1()

            //界面2
            initFrame2()


            // The avatar row opens the photo dialog only after the conditions have loaded and
            // while the avatar condition is not 1.
            llPrePhoto.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel?.headCondition != 1) {
                    showHeadDialog()
                }
            }

            // Opens the chooser with the loaded tree, the type and the current areaId. It is
            // started with startActivity and gets a receiver built from this activity and a
            // main-thread Handler.
            tvIndustry.setOnClickListener {
                val intent = Intent(activity, ChooseAreaActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("data", industryList)
                intent.putExtra("id", areaId)
                val industryReceiver = IndustryReceiver(this, Handler(Looper.getMainLooper()))
                intent.putExtra("receiver", industryReceiver)
                startActivity(intent)
            }

            // Same launch as the industry row, with an AreaReceiver in place of an
            // IndustryReceiver.
            tvArea.setOnClickListener {
                val intent = Intent(activity, ChooseAreaActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("data", industryList)
                intent.putExtra("id", areaId)
                val industryReceiver = AreaReceiver(this, Handler(Looper.getMainLooper()))
                intent.putExtra("receiver", industryReceiver)
                startActivity(intent)
            }

            tvSubmit.setOnClickListener {
                onTvSubmitClicked()
            }

            ivClose.setOnClickListener { //退出验证页面
                onBackPressed()
            }

            // Retry reruns the whole load chain from the tree request onward.
            btnTryRefresh.setOnClickListener { //重新加载数据
                initData()
            }

            tvWaitClose.setOnClickListener { finish() }

            //实名认证
            llPreRealName.setOnClickListener {
                // Both rows act only after the conditions have loaded and while their condition is
                // not 1; the phone row's result comes back through onMobileBind.
                if (userVerifyQualificationModel != null && userVerifyQualificationModel?.realNameCondition != 1) {
                    startActivity(SetRealNameAuthenticActivity::class.java)
                }
            }

            //绑定手机
            llPrePhone.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel?.mobileCondition != 1) {
                    startActivity(SetMobileBinding::class.java)
                }
            }

            //原创文章数
            llPreOriginal.setOnClickListener {
                if (userVerifyQualificationModel != null && userVerifyQualificationModel?.originalCondition != 1) {
                    startActivity(EditorActivity::class.java)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * 点击返回按钮事件
     */
    override fun onBackPressed() {
        // Pages 0 and 2 close the screen. Page 1 closes it only when satisfy is set; otherwise it
        // hides the keyboard and returns to page 0, with the form kept because all pages stay
        // attached.
        when (vpContent.currentItem) {
            0 -> super@VerifyPersonalActivity.onBackPressed() // 如果是0 则代表在界面1 直接关闭
            1 -> {
                // 如果是1 则代表在界面2 是否是满足之前点击的时候直接退出界面，如果已经满足验证条件直接退出界面
                if (satisfy) {
                    super@VerifyPersonalActivity.onBackPressed()
                } else {
                    // 这里返回到第一个界面
                    CommClass.hindInput(true, activity, etAdditional)
                    vpContent.currentItem = 0
                }
            }
            2 -> super@VerifyPersonalActivity.onBackPressed()
        }
    }


    //展示头像图片时弹出dialog
    private fun showHeadDialog() {
        try {
            val dialog = Dialog(activity, R.style.pop_bottom_dialog)
            val contentInflate = layoutInflater.inflate(R.layout.dialog_set_photo, null)
            dialog.setContentView(contentInflate)

            val window = dialog.window
            // The window parameters are applied after setContentView so the dialog fills its
            // parent in both directions, centred.
            val params = window!!.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            window.attributes = params

            val title = contentInflate.findViewById<TextView>(R.id.tv_title)
            val btn_1 = contentInflate.findViewById<TextView>(R.id.tv_btn_1)
            val btn_2 = contentInflate.findViewById<TextView>(R.id.tv_btn_2)
            val btn_3 = contentInflate.findViewById<TextView>(R.id.tv_btn_cancel)
            title.text = "上传头像"
            btn_1.text = "拍 照"
            btn_2.text = "从相册上传"
            btn_1.setOnClickListener {
                dialog.dismiss()
                takePhoto()
            }
            btn_2.setOnClickListener {
                dialog.dismiss()
                photoFromAlbum()
            }
            btn_3.setOnClickListener{dialog.dismiss()}

            // Both actions dismiss the dialog before starting their permission request; cancel
            // only dismisses.
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 拍照上传
     */
    private fun takePhoto() {
        // Like the material camera path, but with CODE_REQUEST_CAMERA_HEAD, so the result goes to
        // rotation and cropping instead of the material upload.
        try {
            PermissionUtil.requestCameraPermission ({
                if(Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED){
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                    MLog.i("filePath",filePath)
                    val file = File(filePath)
                    val authority = "com.obvetro.client.Doc360FileProvider"
                    // 24 is Android N, the same FileProvider switch as in showImageDialog.
                    val uri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(activity, authority, file)
                    } else {
                        Uri.fromFile(file)
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CODE_REQUEST_CAMERA_HEAD)
                }else{
                    ShowTiShi("请插入SD卡", DEFAULT_SHOW_TIME, true)
                }
            }, activity)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 从相册上传
     */
    private fun photoFromAlbum() {
        try {
            // filePath is set to a fresh cache path before picking, and crop later derives
            // newfilePath from it.
            PermissionUtil.requestStoragePermission({
                filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")

                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(intent, CODE_REQUEST_ALBUM_HEAD)
            }, activity)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Checks the form in a fixed order and stops at the first failure with a message. For
     * profession: industry chosen, company 1 to 20, position 1 to 20, additional at most 50, at
     * least one image, none pending. For interest: an area is chosen and additional is at most 50.
     * On success it opens the preview screen with the built model.
     */
    private fun onTvSubmitClicked() {
        try {
            val tv_industry_str = tvIndustry.text.toString()
            val et_company_str = etCompany.text.toString().trim()
            val et_position_str = etPosition.text.toString().trim()
            val et_additional_str = etAdditional.text.toString().trim()
            val area_str = tvArea.text.toString()
            if (verifyType == 1) {  //专业认证
                if (tv_industry_str.isEmpty()) {
                    ShowTiShi("请选择所在行业", DEFAULT_SHOW_TIME)
                    return
                } else {
                    // Lengths come from StringUtil.getLength on the trimmed text, so leading and
                    // trailing spaces do not count toward the limit.
                    val len = StringUtil.getLength(et_company_str).toInt()
                    if (len == 0) {
                        ShowTiShi("请填写单位/组织", DEFAULT_SHOW_TIME)
                        return
                    } else if (len > 20) {
                        ShowTiShi("单位/组织字数超过限制", DEFAULT_SHOW_TIME)
                        return
                    } else {
                        val positionLen = StringUtil.getLength(et_position_str).toInt()
                        if (positionLen == 0) {
                            ShowTiShi("请填写职位/称号", DEFAULT_SHOW_TIME)
                            return
                        } else if (positionLen > 20) {
                            ShowTiShi("职位/称号字数超过限制", DEFAULT_SHOW_TIME)
                            return
                        } else {
                            if (StringUtil.getLength(et_additional_str) > 50) {
                                ShowTiShi("补充信息字数超过限制", DEFAULT_SHOW_TIME)
                                return
                            }

                            if (imageList.size == 0){
                                ShowTiShi("请上传认证材料", DEFAULT_SHOW_TIME)
                                return
                            }

                            if (uploadingImageList.size > 0) {
                                ShowTiShi("认证材料正在上传， 请稍后再提交", DEFAULT_SHOW_TIME)
                                return
                            }
                            val intent = Intent(activity, VerifyPersonalPreviewActivity::class.java)
                            // Image paths are joined with a trailing comma, for example
                            // a.jpg,b.jpg, which showFrame2Data splits back by dropping empty
                            // parts.
                            var imgUrls = StringBuffer()
                            for (imgContent in imageList) {
                                imgUrls.append(imgContent.imgpath).append(",")
                            }
                            val radioGroup = rgShowMode
                            val checkedId = radioGroup.checkedRadioButtonId
                            // The same mapping as showFrame2Data: the first button gives 1,
                            // anything else 2.
                            val showMode = if (checkedId == rbShowMode1.id) 1 else 2
                            intent.putExtra("model", UserVerifyInputModel.generateProfessionModel(areaId, tv_industry_str, et_additional_str, et_company_str, et_position_str, showMode, imgUrls.toString()))
                            // The preview screen reports back through this receiver on the main
                            // thread. RESULT_OK moves to page 2, and any other code leaves page 1
                            // as it is.
                            val personalVerifyReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        //界面3
                                        try {
                                            vpContent.currentItem = 2
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }
                                    }
                                }
                            }
                            intent.putExtra("receiver", personalVerifyReceiver)
                            startActivity(intent)
                        }
                    }

                }
            } else {  //兴趣认证
                // The interest form has no image check, because its image section is hidden in
                // initFrame2.
                if (TextUtils.isEmpty(area_str)) {
                    ShowTiShi("请选择所在领域")
                    return
                } else if (StringUtil.getLength(et_additional_str) > 50) {
                    ShowTiShi("补充信息字数超过限制")
                    return
                }

                val intent = Intent(activity, VerifyPersonalPreviewActivity::class.java)
                intent.putExtra("model", UserVerifyInputModel.generateInterestModel(areaId, area_str, et_additional_str))

                val personalVerifyReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultCode == Activity.RESULT_OK) {
                            //界面3
                            try {
                                vpContent.currentItem = 2
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
                intent.putExtra("receiver", personalVerifyReceiver)
                startActivity(intent)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Only "0" selects the day resources; any other value, including null, selects night. The
     * super call comes first, and every page view is reached here, so each page's lazy lookups are
     * done before the pager shows it.
     */
    override fun setResourceByIsNightMode(mode: String?) {
        super.setResourceByIsNightMode(mode)
        try {
            if (mode == "0") {
                // 普通模式
                clContainer!!.setBackgroundResource(R.color.color_container_bg)
                tvTitle!!.setTextColor(resources.getColor(R.color.text_tit))
                rlHead!!.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose!!.setImageResource(R.drawable.ic_return)

                frame1!!.setBackgroundResource(R.color.color_container_bg_gray_f8)
                frame2!!.setBackgroundResource(R.color.color_container_bg_gray_f8)
                frame3!!.setBackgroundResource(R.color.color_container_bg)

                layoutRelRefresh!!.setBackgroundResource(R.color.color_container_bg)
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
                // The show-mode radio buttons use fixed colours instead of resources, one pair for
                // each mode.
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

                ivStandardInterestIndicateFirst!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardInterestIndicateSecond!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardProfessionIndicateFirst!!.setImageResource(R.drawable.direct_no_frame)
                ivStandardProfessionIndicateSecond!!.setImageResource(R.drawable.direct_no_frame)
            } else {
                // 夜间模式
                clContainer!!.setBackgroundResource(R.color.color_container_bg_1)
                tvTitle!!.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead!!.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose!!.setImageResource(R.drawable.ic_return_1)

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
                tvWaitClose!!.setBackgroundResource(R.drawable.shape_bg_29_5)

                ivStandardInterestIndicateFirst!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardInterestIndicateSecond!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardProfessionIndicateFirst!!.setImageResource(R.drawable.direct_no_frame_1)
                ivStandardProfessionIndicateSecond!!.setImageResource(R.drawable.direct_no_frame_1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives every EventModel posted to EventBus, on the main thread. Only code 113 matters: it
     * marks the phone condition done and redraws page 0. Before the conditions have loaded only
     * the redraw runs, and it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobileBind(eventModel: EventModel<String?>) {
        try {
            if (eventModel.eventCode == 113) {
                // 换绑了手机号
                if (userVerifyQualificationModel != null) {
                    userVerifyQualificationModel!!.mobileCondition = 1
                }
                showFrame1Data()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
