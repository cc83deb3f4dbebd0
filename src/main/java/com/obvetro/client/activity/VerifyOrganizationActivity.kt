package com.obvetro.client.activity

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.MakeMoneyUploadPhotoAdapter
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.OrganizationVerifyInputModel
import com.obvetro.client.model.RIMUserInfoModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.widget.Alxg360EditText
import com.obvetro.client.widget.Alxg360TextView
import com.obvetro.client.widget.CustomKeyboard
import com.obvetro.client.widget.MultiKeyView
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * Most views here are looked up by id lazily, so the lookup runs on first access and its result is
 * kept. First access must come after the content layout is set, or a null is cached for the life
 * of the activity.
 */
class VerifyOrganizationActivity : ActivityBase() {
    /**
     * 执行
     */
    private lateinit var executorService: ExecutorService

    /**
     * 添加图片类型
     */
    private var addImageType: Int = 1
    /**
     * msgID starts as the text "-1", not null, so checks on it must compare strings.
     */
    private var msgID: String = "-1"

    private var organizationVerifyInputModel: OrganizationVerifyInputModel? = null
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null

    /**
     * This view is inflated with no parent, so it is detached until added to a container, and the
     * layout attributes on its root are not applied when it is inflated.
     */
    private val verifyType by lazy {
        layoutInflater.inflate(R.layout.verify_organization_text_layout, null)
    }
    private val satisfy by lazy {
        findViewById<TextView>(R.id.satisfy)
    }
    private val clContainer by lazy {
        findViewById<ConstraintLayout>(R.id.clContainer)
    }
    private val rlHead by lazy {
        findViewById<RelativeLayout>(R.id.rlHead)
    }
    private val ivClose by lazy {
        findViewById<ImageView>(R.id.ivClose)
    }
    private val tvTitle by lazy {
        findViewById<Alxg360TextView>(R.id.tvTitle)
    }
    private val vpContent by lazy {
        findViewById<ViewPager>(R.id.vpContent)
    }
    private val layoutRelRefresh by lazy {
        findViewById<LinearLayout>(R.id.layoutRelRefresh)
    }
    private val imgTryRefresh by lazy {
        findViewById<ImageView>(R.id.imgTryRefresh)
    }
    private val txtTryRefresh by lazy {
        findViewById<TextView>(R.id.txtTryRefresh)
    }
    private val btnTryRefresh by lazy {
        findViewById<TextView>(R.id.btnTryRefresh)
    }
    private val mkvId by lazy {
        findViewById<MultiKeyView>(R.id.mkvId)
    }
    private val customKeyboard by lazy {
        findViewById<CustomKeyboard>(R.id.customKeyboard)
    }
    /**
     * 第一个界面
     */
    private val frame1 by lazy {
        findViewById<FrameLayout>(R.id.frame1)
    }
    private val vDivider3 by lazy {
        findViewById<View>(R.id.vDivider3)
    }
    private val clStandard2 by lazy {
        findViewById<ConstraintLayout>(R.id.clStandard2)
    }
    private val ivStandard2 by lazy {
        findViewById<ImageView>(R.id.ivStandard2)
    }
    private val tvStandard2 by lazy {
        findViewById<Alxg360TextView>(R.id.tvStandard2)
    }
    private val tvStandardInfo2 by lazy {
        findViewById<Alxg360TextView>(R.id.tvStandardInfo2)
    }
    private val tvTipPre by lazy {
        findViewById<Alxg360EditText>(R.id.tvTipPre)
    }
    private val llPre by lazy {
        findViewById<LinearLayout>(R.id.llPre)
    }
    private val llPrePhoto by lazy {
        findViewById<LinearLayout>(R.id.llPrePhoto)
    }
    private val ivPrePhotoStatus by lazy {
        findViewById<ImageView>(R.id.ivPrePhotoStatus)
    }
    private val tvPrePhoto by lazy {
        findViewById<Alxg360TextView>(R.id.tvPrePhoto)
    }
    private val ivPrePhoto by lazy {
        findViewById<ImageView>(R.id.ivPrePhoto)
    }
    private val tvPrePhotoStatus by lazy {
        findViewById<Alxg360TextView>(R.id.tvPrePhotoStatus)
    }
    private val ivPrePhotoDirect by lazy {
        findViewById<ImageView>(R.id.ivPrePhotoDirect)
    }
    private val vDivider1 by lazy {
        findViewById<View>(R.id.vDivider1)
    }
    private val llPreEmail by lazy {
        findViewById<LinearLayout>(R.id.llPreEmail)
    }
    private val ivPreEmailStatus by lazy {
        findViewById<ImageView>(R.id.ivPreEmailStatus)
    }
    private val tvPreEmail by lazy {
        findViewById<Alxg360TextView>(R.id.tvPreEmail)
    }
    private val tvPreEmailStatus by lazy {
        findViewById<Alxg360TextView>(R.id.tvPreEmailStatus)
    }
    private val ivPreEmailDirect by lazy {
        findViewById<ImageView>(R.id.ivPreEmailDirect)
    }
    private val vDivider2 by lazy {
        findViewById<View>(R.id.vDivider2)
    }
    private val llPrePhone by lazy {
        findViewById<LinearLayout>(R.id.llPrePhone)
    }
    private val ivPrePhoneStatus by lazy {
        findViewById<ImageView>(R.id.ivPrePhoneStatus)
    }
    private val tvPrePhone by lazy {
        findViewById<Alxg360TextView>(R.id.tvPrePhone)
    }
    private val tvPrePhoneStatus by lazy {
        findViewById<Alxg360TextView>(R.id.tvPrePhoneStatus)
    }
    private val ivPrePhoneDirect by lazy {
        findViewById<ImageView>(R.id.ivPrePhoneDirect)
    }

    // 认证标准
    private val tvTipStandard by lazy {
        findViewById<Alxg360EditText>(R.id.tvTipStandard)
    }
    private val clStandard by lazy {
        findViewById<ConstraintLayout>(R.id.clStandard)
    }
    private val ivStandard by lazy {
        findViewById<ImageView>(R.id.ivStandard)
    }
    private val tvStandard by lazy {
        findViewById<Alxg360TextView>(R.id.tvStandard)
    }
    private val tvStandardInfo by lazy {
        findViewById<Alxg360TextView>(R.id.tvStandardInfo)
    }
    private val tvApply by lazy {
        findViewById<Alxg360TextView>(R.id.tvApply)
    }

    /**
     * 第二个界面
     */
    private val frame2 by lazy {
        findViewById<FrameLayout>(R.id.frame2)
    }
    private val tvTipName by lazy {
        findViewById<Alxg360EditText>(R.id.tvTipName)
    }
    private val llVerifyName by lazy {
        findViewById<LinearLayout>(R.id.llVerifyName)
    }
    private val tvVerifyNameText by lazy {
        findViewById<Alxg360TextView>(R.id.tvVerifyNameText)
    }
    private val tvVerifyName by lazy {
        findViewById<Alxg360TextView>(R.id.tvVerifyName)
    }
    private val tvVerifyNameEdit by lazy {
        findViewById<Alxg360TextView>(R.id.tvVerifyNameEdit)
    }
    private val llInfo by lazy {
        findViewById<LinearLayout>(R.id.llInfo)
    }
    private val llCompany by lazy {
        findViewById<LinearLayout>(R.id.llCompany)
    }
    private val tvCompanyText by lazy {
        findViewById<Alxg360TextView>(R.id.tvCompanyText)
    }
    private val etCompany by lazy {
        findViewById<Alxg360EditText>(R.id.etCompany)
    }
    private val tvCompanyCount by lazy {
        findViewById<Alxg360TextView>(R.id.tvCompanyCount)
    }
    private val vDividerInput1 by lazy {
        findViewById<View>(R.id.vDividerInput1)
    }
    private val llCreditCode by lazy {
        findViewById<LinearLayout>(R.id.llCreditCode)
    }
    private val tvCreditCodeText by lazy {
        findViewById<Alxg360TextView>(R.id.tvCreditCodeText)
    }
    private val etCreditCode by lazy {
        findViewById<Alxg360EditText>(R.id.etCreditCode)
    }
    private val llCreditImage by lazy {
        findViewById<LinearLayout>(R.id.llCreditImage)
    }
    private val tvCreditImageText by lazy {
        findViewById<Alxg360TextView>(R.id.tvCreditImageText)
    }
    private val rvCreditImageList by lazy {
        findViewById<RecyclerView>(R.id.rvCreditImageList)
    }
    private val llMediaImage by lazy {
        findViewById<LinearLayout>(R.id.llMediaImage)
    }
    private val tvMediaImageText by lazy {
        findViewById<Alxg360TextView>(R.id.tvMediaImageText)
    }
    private val rvMediaImageList by lazy {
        findViewById<RecyclerView>(R.id.rvMediaImageList)
    }
    private val tvMediaTip by lazy {
        findViewById<TextView>(R.id.tvMediaTip)
    }
    private val llAuthImage by lazy {
        findViewById<LinearLayout>(R.id.llAuthImage)
    }
    private val tvAuthImageText by lazy {
        findViewById<Alxg360TextView>(R.id.tvAuthImageText)
    }
    private val rvAuthImageList by lazy {
        findViewById<RecyclerView>(R.id.rvAuthImageList)
    }
    private val tvAuthTip by lazy {
        findViewById<Alxg360TextView>(R.id.tvAuthTip)
    }
    private val llBank by lazy {
        findViewById<LinearLayout>(R.id.llBank)
    }
    private val llBankCompany by lazy {
        findViewById<LinearLayout>(R.id.llBankCompany)
    }
    private val tvBankCompanyText by lazy {
        findViewById<Alxg360TextView>(R.id.tvBankCompanyText)
    }
    private val tvBankCompany by lazy {
        findViewById<Alxg360TextView>(R.id.tvBankCompany)
    }
    private val vDividerBank1 by lazy {
        findViewById<View>(R.id.vDividerBank1)
    }
    private val llBankAccount by lazy {
        findViewById<LinearLayout>(R.id.llBankAccount)
    }
    private val tvBankAccountText by lazy {
        findViewById<Alxg360TextView>(R.id.tvBankAccountText)
    }
    private val etBankAccount by lazy {
        findViewById<Alxg360EditText>(R.id.etBankAccount)
    }
    private val vDividerBank2 by lazy {
        findViewById<View>(R.id.vDividerBank2)
    }
    private val llBankName by lazy {
        findViewById<LinearLayout>(R.id.llBankName)
    }
    private val tvBankNameText by lazy {
        findViewById<Alxg360TextView>(R.id.tvBankNameText)
    }
    private val etBankName by lazy {
        findViewById<Alxg360EditText>(R.id.etBankName)
    }
    private val tvBankTip by lazy {
        findViewById<TextView>(R.id.tvBankTip)
    }
    private val clInput by lazy {
        findViewById<ConstraintLayout>(R.id.clInput)
    }
    private val tvNameText by lazy {
        findViewById<Alxg360TextView>(R.id.tvNameText)
    }
    private val etName by lazy {
        findViewById<Alxg360EditText>(R.id.etName)
    }
    private val vDividerUser1 by lazy {
        findViewById<View>(R.id.vDividerUser1)
    }
    private val tvIdText by lazy {
        findViewById<Alxg360TextView>(R.id.tvIdText)
    }
    private val etId by lazy {
        findViewById<Alxg360EditText>(R.id.etId)
    }
    private val vDividerUser2 by lazy {
        findViewById<View>(R.id.vDividerUser2)
    }
    private val tvMobileText by lazy {
        findViewById<Alxg360TextView>(R.id.tvMobileText)
    }
    private val etMobile by lazy {
        findViewById<Alxg360EditText>(R.id.etMobile)
    }
    private val vDividerUser3 by lazy {
        findViewById<View>(R.id.vDividerUser3)
    }
    private val tvCodeText by lazy {
        findViewById<Alxg360TextView>(R.id.tvCodeText)
    }
    private val etCode by lazy {
        findViewById<Alxg360EditText>(R.id.etCode)
    }
    private val tvSendCode by lazy {
        findViewById<Alxg360TextView>(R.id.tvSendCode)
    }
    private val vDividerUser4 by lazy {
        findViewById<View>(R.id.vDividerUser4)
    }
    private val tvSubmit by lazy {
        findViewById<Alxg360EditText>(R.id.tvSubmit)
    }

    /**
     * 第三个界面：等待审核
     */
    private val frame3 by lazy {
        findViewById<FrameLayout>(R.id.frame3)
    }
    private val clWait by lazy { findViewById<ConstraintLayout>(R.id.clWait) }
    private val ivWait by lazy { findViewById<ImageView>(R.id.ivWait) }
    private val tvWaitTitle by lazy { findViewById<TextView>(R.id.tvWaitTitle) }
    private val tvWaitTip by lazy { findViewById<TextView>(R.id.tvWaitTip) }
    private val tvWaitClose by lazy { findViewById<TextView>(R.id.tvWaitClose) }

    /**
     * 认证界面
     */
    private val viewList = ArrayList<View>()
    private var codeTimer: CountDownTimer? = null
    /**
     * A missing "keyword" extra becomes an empty string, so keyword is never null.
     */
    private val keyword by lazy {
        intent.getStringExtra("keyword") ?: ""
    }

    /**
     * 营业执照或登记证
     */
    // 上传图片
    private val uploadingCreditImageList: ArrayList<ImgContent> = ArrayList()
    // 照片
    private val creditImageList: ArrayList<ImgContent> = ArrayList()
    /**
     * 授权函
     */
    private val uploadingAuthImageList: ArrayList<ImgContent> = ArrayList()// 上传图片
    /**
     * Each image category keeps two lists: one for uploads in progress and one handed to its
     * adapter. Keep the pair for a category in step when adding or removing images.
     */
    private val authImageList: ArrayList<ImgContent> = ArrayList()// 照片

    /**
     * 媒体链接/截图
     */
    private val uploadingMediaImageList: ArrayList<ImgContent> = ArrayList()// 上传图片
    // 照片
    private val mediaImageList: ArrayList<ImgContent> = ArrayList()

    /**
     * 图片数量
     */
    private val IMG_COUNT = 9 - 1

    /**
     * IMG_COUNT is 9 - 1 = 8, and all three adapters get the same cap. Each adapter gets its list
     * field, which is a val, so this class never swaps out the instance an adapter was built with.
     */
    private val creditAdapter by lazy { // 营业信用代码
        MakeMoneyUploadPhotoAdapter(this, creditImageList, IMG_COUNT, llCreditImage)
    }
    private val authAdapter by lazy { // 授权函
        MakeMoneyUploadPhotoAdapter(this, authImageList, IMG_COUNT, llAuthImage)
    }
    private val mediaAdapter by lazy { // 媒体链接
        MakeMoneyUploadPhotoAdapter(this, mediaImageList, IMG_COUNT, llMediaImage)
    }

    /**
     * 用户信息
     */
    private val userInfoModel by lazy {
        // The user info is read once, on first access, and then kept. Later changes to the user
        // info are not seen through this property.
        RIMUserInfoModel.getUserInfo()
    }
    /**
     * 图片路径
     */
    private var filePath = ""
    /**
     * filePath and newfilePath start as empty strings, not null.
     */
    private var newfilePath = ""
    /**
     * 请求码
     */
    private val CODE_REQUEST_CAMERA_HEAD = 1

    /**
     * Request codes 1 to 4 must stay distinct so that returned results can be told apart.
     */
    private val CODE_REQUEST_ALBUM_HEAD = 2

    private val CODE_REQUEST_CAMERA_MATERIAL = 3

    private val CODE_REQUEST_CROP_HEAD = 4 //开启裁剪请求码

    /**
     * 压缩图片宽度
     */
    private var PressImageWidth = 0
    /**
     * 压缩缩略图宽度
     */
    private var PressImageSmallWidth = 0
    // 检查申请状态
    private val handlerCheckApply = Handler()
    /**
     * handlerCheckApply is built with the no-argument Handler constructor while the activity is
     * constructed. It therefore posts to the looper of the thread that created the activity,
     * normally the main thread.
     */
    private val checkApply = Runnable {

    }
}
