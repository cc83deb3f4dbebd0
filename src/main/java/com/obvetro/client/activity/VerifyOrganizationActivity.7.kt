package com.obvetro.client.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.UmShareUtil
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject
import java.util.Timer

/**
 * Identity verification form whose labels, field visibility and statistics depend on which page
 * type it was opened with.
 */
class VerifyOrganizationActivity : ActivityBase() {
    private val userInfoModel: UserInfoModel
        get() = UserInfoModel.getCurrentUserInfoModel()

    private var pageType = 1
    /**
     * Maps pageType 2, 3 and 4 to verifyType 1, 2 and 3. Every other pageType, including the
     * default 1, gives 0.
     */
    private val verifyType: Int
        get() {
            return when (pageType) {
                2 -> 1
                3 -> 2
                4 -> 3
                else -> 0
            }
        }
    /**
     * verifyType 0 and 1 both fall through to "机构", so they share the same labels.
     */
    private val keyword: String
        get() {
            return when (verifyType) {
                2 -> "单位"
                3 -> "媒体"
                else -> "机构"
            }
        }
    /**
     * Like keyword, verifyType 0 and 1 both give 13.
     */
    private val code: Int
        get() {
            return when (verifyType) {
                2 -> 14
                3 -> 15
                else -> 13
            }
        }

    private val tvApply by lazy {
        findViewById<TextView>(R.id.tv_apply)
    }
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
    private val tvVerifyNameText by lazy {
        findViewById<TextView>(R.id.tv_verify_name_text)
    }
    private val tvVerifyName by lazy {
        findViewById<TextView>(R.id.tv_verify_name)
    }
    private val tvVerifyNameEdit by lazy {
        findViewById<TextView>(R.id.tv_verify_name_edit)
    }
    private val tvCompanyText by lazy {
        findViewById<TextView>(R.id.tv_company_text)
    }
    private val etCompany by lazy {
        findViewById<EditText>(R.id.et_company)
    }
    private val tvCompanyCount by lazy {
        findViewById<TextView>(R.id.tv_company_count)
    }
    private val tvCreditCodeText by lazy {
        findViewById<TextView>(R.id.tv_credit_code_text)
    }
    private val etCreditCode by lazy {
        findViewById<EditText>(R.id.et_credit_code)
    }
    private val tvCreditImageText by lazy {
        findViewById<TextView>(R.id.tv_credit_image_text)
    }
    private val ivCreditImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_credit_image_delete)
    }
    private val llMediaImage by lazy {
        findViewById<LinearLayout>(R.id.ll_media_image)
    }
    private val tvMediaImageText by lazy {
        findViewById<TextView>(R.id.tv_media_image_text)
    }
    private val ivMediaImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_media_image_delete)
    }
    private val tvAuthImageText by lazy {
        findViewById<TextView>(R.id.tv_auth_image_text)
    }
    private val ivAuthImageDelete by lazy {
        findViewById<ImageView>(R.id.iv_auth_image_delete)
    }
    private val ivCertificate by lazy {
        findViewById<ImageView>(R.id.iv_certificate)
    }
    private val tvAuthTip by lazy {
        findViewById<TextView>(R.id.tv_auth_tip)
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
    private val tvBankCompany by lazy {
        findViewById<TextView>(R.id.tv_bank_company)
    }
    private val tvBankAccountText by lazy {
        findViewById<TextView>(R.id.tv_bank_account_text)
    }
    private val etBankAccount by lazy {
        findViewById<EditText>(R.id.et_bank_account)
    }
    private val tvBankNameText by lazy {
        findViewById<TextView>(R.id.tv_bank_name_text)
    }
    private val etBankName by lazy {
        findViewById<EditText>(R.id.et_bank_name)
    }
    private val tvBankTip by lazy {
        findViewById<TextView>(R.id.tv_bank_tip)
    }
    private val tvAssociation by lazy {
        findViewById<TextView>(R.id.tv_association)
    }
    private val tvAssociationText by lazy {
        findViewById<TextView>(R.id.tv_association_text)
    }
    private val tvNameText by lazy {
        findViewById<TextView>(R.id.tv_name_text)
    }
    private val etName by lazy {
        findViewById<EditText>(R.id.et_name)
    }
    private val tvIdText by lazy {
        findViewById<TextView>(R.id.tv_id_text)
    }
    private val etId by lazy {
        findViewById<EditText>(R.id.et_id)
    }
    private val tvMobileText by lazy {
        findViewById<TextView>(R.id.tv_mobile_text)
    }
    private val etMobile by lazy {
        findViewById<EditText>(R.id.et_mobile)
    }
    private val tvCodeText by lazy {
        findViewById<TextView>(R.id.tv_code_text)
    }
    private val etCode by lazy {
        findViewById<EditText>(R.id.et_code)
    }
    private val tvSendCode by lazy {
        findViewById<TextView>(R.id.tv_send_code)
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
     * The initializer writes the backing field directly, so the setter does not run for the
     * initial false. Every later assignment swaps the icon and re-runs checkApply, even when the
     * value is unchanged. The icon lookup is lazy, so the layout must already be set before the
     * first assignment.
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
     * All setup runs inside one try. If any step throws, the steps after it are skipped and the
     * exception is only printed.
     */
    private fun initFrame2() {
        try {
            tvVerifyNameText.text = "馆  名 "
            tvVerifyNameText.append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
            val name = userInfoModel.nickName
            // The nickname is shortened with cutStr1(name, 7) only when getStringSize reports more
            // than 14. Otherwise it is shown unchanged.
            var showName = if (StringUtil.getStringSize(name) > 14) {
                StringUtil.cutStr1(name, 7)
            } else {
                name
            }
            tvVerifyName.text = showName

            tvVerifyNameEdit.setOnClickListener {
                // verifyType 0 matches no branch, so no click is recorded, but the name editor
                // still opens.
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

                // The count is measured with StringUtil.getLength, not String.length. Input over
                // 20 is not cut off: the count turns red, for example "23/20", and checkApply
                // decides whether the form can be submitted.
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
                    // The company name is mirrored into the bank section on every edit, so the two
                    // always match.
                    tvBankCompany.text = text
                    checkApply()
                }
            })
            // This runs after the watcher is attached so that afterTextChanged fires once. That
            // fills the counter with "0/20", clears the mirrored bank company text and runs
            // checkApply. It also wipes anything already in the field.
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
            // As with the company field, the watcher is attached first so this clear re-runs
            // checkApply. The same order applies to each field below.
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

            // The media qualification upload is shown only for verifyType 2. For every other type
            // it is GONE, so it takes no space.
            if (verifyType == 2) {
                llMediaImage.visibility = View.VISIBLE
            } else {
                llMediaImage.visibility = View.GONE
            }

            var spanBuilder = SpannableStringBuilder("授权确认函模版")
            // Only this span has a click callback, which starts the template download. The user ID
            // span after it has none.
            var span = TextColorSpan.getTextSpan("点击下载", Color.parseColor("#576B95")) {
                downloadAuthorize()
            }
            spanBuilder.append(span)
            spanBuilder.append("，请填写盖章后拍照/扫描上传\n")
            span = TextColorSpan.getTextSpan("用户ID：$userID（请您填写至授权确认函中）", Color.parseColor("#576B95"), null)
            spanBuilder.append(span)
            tvAuthTip.text = spanBuilder
            // Without LinkMovementMethod the TextView ignores taps on the clickable span, and
            // downloadAuthorize would never run.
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
     * Asks the server for a share link to the authorization template and shows a full-screen share
     * sheet. It returns early, with the network message, when there is no connection.
     */
    private fun downloadAuthorize() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // The request runs on the pool thread. Every dialog and toast below is posted back
            // with runOnUiThread.
            MyApplication.executeInThreadPool {
                try {
                    var content = RequestServerUtil.GetDataString(
                        "/ajax/userverification.ashx?" + CommClass.urlparam +
                                "&op=getauthorizationshare&type=$verifyType", true
                    )
                    var json: JSONObject
                    // An empty body or the literal "-2000" is treated as a network failure. Any
                    // other text is parsed, and a parse error reaches only the catch below, with
                    // no message shown.
                    if (!TextUtils.isEmpty(content) && content != "-2000") {
                        json = JSONObject(content)
                        var status = json.getInt("status")
                        if (status == 1) {
                            var url = json.getString("shareurl")
                            // Only the title is URI-decoded. The URL is passed on exactly as
                            // received.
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

                                // The dialog fills the window (see the size set below), so this
                                // container covers the whole screen and a tap outside the content
                                // closes it.
                                clContainer.setOnClickListener {
                                    dialog.dismiss()
                                }

                                tvCancel.setOnClickListener {
                                    dialog.dismiss()
                                }

                                llWeixin.setOnClickListener {
                                    // WeChat gets one string, the title directly followed by the
                                    // URL with no separator. QQ below gets the title and URL
                                    // separately as well as combined.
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
                                    // Only the URL is copied, without the title.
                                    CommClass.setClipboardText(url, "复制成功")
                                    dialog.dismiss()
                                }

                                var window = dialog.window
                                // Both dimensions are set to MATCH_PARENT before show(), so the
                                // layout's outer container can take the outside taps.
                                var dialogAttr = window!!.attributes
                                dialogAttr.width = WindowManager.LayoutParams.MATCH_PARENT
                                dialogAttr.height = WindowManager.LayoutParams.MATCH_PARENT
                                window.attributes = dialogAttr
                                dialog.show()
                            }
                        } else {
                            runOnUiThread {
                                // Status 10001 shows the server's decoded message, and -100 shows
                                // the network message. Any other non-1 status gives no feedback.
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

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        UMShareAPI.get(this).onActivityResult(resultCode, resultCode, data)
    }
}
