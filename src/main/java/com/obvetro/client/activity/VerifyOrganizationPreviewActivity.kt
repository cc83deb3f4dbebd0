/*
 * Shows a read-only preview of an organization verification form passed in through the launching
 * Intent, and submits it for review when the user confirms. onCreate inflates the layout, wires
 * the clicks and sets up the image grids in initView. initData then copies the model's text fields
 * into the views and splits its comma-separated image paths into three adapter lists. Confirming
 * the submit dialog calls submit, which checks connectivity, sends a request on the app thread
 * pool and returns to the UI thread to dismiss the progress dialog. On status 1 it updates the
 * local user record, posts an EventBus event, signals the caller's ResultReceiver with RESULT_OK
 * and finishes; other outcomes leave the page open.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.OrganizationVerifyInputModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import android.os.ResultReceiver
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * desc 组织认证预览页面
 */
class VerifyOrganizationPreviewActivity : ActivityBase() {

    /**
     * Read only when a submission succeeds, inside the UI-thread block of submit, so the launching
     * Intent must carry a ResultReceiver under "receiver" by then or the !! throws at that point.
     */
    private val resultReceiver by lazy { intent.getParcelableExtra<ResultReceiver>("receiver")!! }
    /**
     * The launching Intent must carry the serialized form under "model". If it is missing or of
     * another type, the cast throws on first read. That read happens inside initData's try, so
     * initData stops and the views stay unfilled.
     */
    private val organizationVerifyInputModel by lazy { intent.getSerializableExtra("model") as OrganizationVerifyInputModel }
    /**
     * Like every view field here, this is resolved on first read and then kept, so it must not be
     * read before setContentView in initView has run.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }

    //头部
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvWarning by lazy { findViewById<TextView>(R.id.tv_warning) }

    //白色底部
    //验证信息
    private val llVerifyName by lazy { findViewById<LinearLayout>(R.id.ll_verify_name) }
    private val tvVerifyNameText by lazy { findViewById<TextView>(R.id.tv_verify_name_text) }
    private val tvVerifyName by lazy { findViewById<TextView>(R.id.tv_verify_name) }

    //信息
    //信息-组织信息
    private val llInfo by lazy { findViewById<LinearLayout>(R.id.ll_info) }

    private val llCompany by lazy { findViewById<LinearLayout>(R.id.ll_company) }
    private val tvCompanyText by lazy { findViewById<TextView>(R.id.tv_company_text) }
    private val etCompany by lazy { findViewById<TextView>(R.id.et_company) }
    private val vDividerInput1 by lazy { findViewById<View>(R.id.v_divider_input_1) }

    private val llCreditCode by lazy { findViewById<LinearLayout>(R.id.ll_credit_code) }
    private val tvCreditCodeText by lazy { findViewById<TextView>(R.id.tv_credit_code_text) }
    private val etCreditCode by lazy { findViewById<TextView>(R.id.et_credit_code) }

    //资质
    private val llCreditImage by lazy { findViewById<LinearLayout>(R.id.ll_credit_image) }
    private val tvCreditImageText by lazy { findViewById<TextView>(R.id.tv_credit_image_text) }
    private val rvCreditImageList by lazy { findViewById<RecyclerView>(R.id.rv_credit_image_list) }

    //账户
    private val llMediaImage by lazy { findViewById<LinearLayout>(R.id.ll_media_image) }
    private val tvMediaImageText by lazy { findViewById<TextView>(R.id.tv_media_image_text) }
    private val rvMediaImageList by lazy { findViewById<RecyclerView>(R.id.rv_media_image_list) }

    //授权
    private val llAuthImage by lazy { findViewById<LinearLayout>(R.id.ll_auth_image) }
    private val tvAuthImageText by lazy { findViewById<TextView>(R.id.tv_auth_image_text) }
    private val rvAuthImageList by lazy { findViewById<RecyclerView>(R.id.rv_auth_image_list) }

    //银行开户信息
    private val llBank by lazy { findViewById<LinearLayout>(R.id.ll_bank) }

    private val llBankCompany by lazy { findViewById<LinearLayout>(R.id.ll_bank_company) }
    private val tvBankCompanyText by lazy { findViewById<TextView>(R.id.tv_bank_company_text) }
    private val tvBankCompany by lazy { findViewById<TextView>(R.id.tv_bank_company) }
    private val vDividerBank1 by lazy { findViewById<View>(R.id.v_divider_bank_1) }

    private val llBankAccount by lazy { findViewById<LinearLayout>(R.id.ll_bank_account) }
    private val tvBankAccountText by lazy { findViewById<TextView>(R.id.tv_bank_account_text) }
    private val etBankAccount by lazy { findViewById<TextView>(R.id.et_bank_account) }
    private val vDividerBank2 by lazy { findViewById<View>(R.id.v_divider_bank_2) }

    private val llBankName by lazy { findViewById<LinearLayout>(R.id.ll_bank_name) }
    private val tvBankNameText by lazy { findViewById<TextView>(R.id.tv_bank_name_text) }
    private val etBankName by lazy { findViewById<TextView>(R.id.et_bank_name) }

    //负责人信息
    private val clInput by lazy { findViewById<ConstraintLayout>(R.id.cl_input) }
    private val tvNameText by lazy { findViewById<TextView>(R.id.tv_name_text) }
    private val etName by lazy { findViewById<TextView>(R.id.et_name) }
    private val vDivider1 by lazy { findViewById<View>(R.id.v_divider_1) }

    private val tvIdText by lazy { findViewById<TextView>(R.id.tv_id_text) }
    private val etId by lazy { findViewById<TextView>(R.id.et_id) }
    private val vDivider2 by lazy { findViewById<View>(R.id.v_divider_2) }

    private val tvMobileText by lazy { findViewById<TextView>(R.id.tv_mobile_text) }
    private val etMobile by lazy { findViewById<TextView>(R.id.et_mobile) }

    //底部
    val tvSubmit by lazy { findViewById<TextView>(R.id.tv_submit) }
    private val tvBackEdit by lazy { findViewById<TextView>(R.id.tv_back_edit) }

    private val uploadingCreditImageList = ArrayList<ImgContent>()
    /**
     * Each of the three display lists is handed to its adapter by reference. initData appends to
     * these same instances and then notifies the adapter, so replacing a list object would leave
     * its adapter showing the old one.
     */
    private val creditImageList = ArrayList<ImgContent>()
    private val uploadingAuthImageList = ArrayList<ImgContent>()
    private val authImageList = ArrayList<ImgContent>()
    private val uploadingMediaImageList = ArrayList<ImgContent>()
    private val mediaImageList = ArrayList<ImgContent>()
    private val IMG_COUNT = 1
    /**
     * Each cell is one third of the screen width after 56dp are taken off. For example, on a 1080
     * px wide screen where dip2px turns 56dp into 168 px, each cell gets (1080 - 168) / 3 = 304
     * px, and integer division drops any remainder. IMG_COUNT is passed as the last argument. The
     * adapter is built on first read, which happens when initView attaches it.
     */
    private val creditAdapter by lazy {
        SelectImgAdapter(
            this, creditImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(
                this, 56f
            )) / 3, IMG_COUNT
        )
    }
    private val authAdapter by lazy {
        SelectImgAdapter(
            this, authImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(
                this, 56f
            )) / 3, IMG_COUNT
        )
    }
    private val mediaAdapter by lazy {
        SelectImgAdapter(
            this, mediaImageList, (resources.displayMetrics.widthPixels - DensityUtil.dip2px(
                this, 56f
            )) / 3, IMG_COUNT
        )
    }

    /**
     * initView must run first. It calls setContentView, which the lazy view fields depend on, and
     * it attaches the adapters that initData later fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Fills the preview from the Intent model. Any exception, including a missing model, is
     * printed and stops the remaining steps, so later sections stay empty.
     */
    private fun initData() {
        try {
            // Applied to all three adapters before any item is added.
            creditAdapter.setSupportAdd(false)
            mediaAdapter.setSupportAdd(false)
            authAdapter.setSupportAdd(false)

            etCompany.text = organizationVerifyInputModel.orgName
            etCreditCode.text = organizationVerifyInputModel.orgCode
            etBankAccount.text = organizationVerifyInputModel.bankAccountCardID
            etBankName.text = organizationVerifyInputModel.bankAccount
            etName.text = organizationVerifyInputModel.operatorName
            etId.text = organizationVerifyInputModel.operatorCardID
            etMobile.text = organizationVerifyInputModel.operatorMobile
            // The bank account holder line reuses the organization name, so it always shows the
            // same text as the company field.
            tvBankCompany.text = organizationVerifyInputModel.orgName

            //图像
            val creditImageString = organizationVerifyInputModel.orgImage
            // The stored string holds paths joined by commas, and blank pieces are dropped. For
            // example "a.jpg,,b.jpg" splits into three pieces and yields two items. An empty
            // string splits into one blank piece and so yields no items, while the section stays
            // visible.
            val creditImages = creditImageString.split(",")
            val creditList = ArrayList<ImgContent>()
            creditImages.forEach {
                if (!TextUtils.isEmpty(it)) {
                    val content = ImgContent()
                    content.imgpath = it
                    creditList.add(content)
                }
            }
            // Items are appended rather than replacing earlier ones. This is sound here because
            // initData runs once per onCreate on a freshly created list.
            creditImageList.addAll(creditList)
            creditAdapter.notifyDataSetChanged()

            val authorizeImageString = organizationVerifyInputModel.authorizeImage
            // Same split and blank filter as the credit images. This section also stays visible
            // even when it ends up with no items.
            val authImages = authorizeImageString.split(",")
            val authList = ArrayList<ImgContent>()
            authImages.forEach {
                if (!TextUtils.isEmpty(it)) {
                    val content = ImgContent()
                    content.imgpath = it
                    authList.add(content)
                }
            }
            authImageList.addAll(authList)
            authAdapter.notifyDataSetChanged()

            //转帐截图可以为空
            if (!TextUtils.isEmpty(organizationVerifyInputModel.mediaImage)) {
                val mediaImageString = organizationVerifyInputModel.mediaImage
                val mediaImages = mediaImageString.split(",")
                val mediaList = ArrayList<ImgContent>()
                mediaImages.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        val content = ImgContent()
                        content.imgpath = it
                        mediaList.add(content)
                    }
                }
                mediaImageList.addAll(mediaList)
                mediaAdapter.notifyDataSetChanged()
            } else {
                llMediaImage.visibility = View.GONE
            }

            // Reads the local user record for the base activity's userID. When none is found, the
            // verify name keeps whatever text the layout gives it.
            val userInfo = UserInfoController().getDataByUserID(userID)
            if (userInfo != null) tvVerifyName.text = userInfo.nickName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the layout, applies the current theme, wires the three buttons and sets up the
     * three image grids. An exception at any step is printed and the remaining wiring is skipped.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_verify_organization_preview)
            initBaseUI()
            // Must follow setContentView, since the override looks up and recolors views from this
            // layout.
            setResourceByIsNightMode(IsNightMode)
            // The close icon and the back-to-edit text both just finish this screen without
            // sending anything to resultReceiver.
            ivClose.setOnClickListener {
                finish()
            }
            tvBackEdit.setOnClickListener {
                finish()
            }
            // Submission goes through a confirmation dialog first, and only its right button leads
            // to submit. A new dialog is built on each tap.
            tvSubmit.setOnClickListener {
                val dialog = ChoiceDialog(activity)
                dialog.setTitle("操作提示")
                dialog.setContentText1("审核期间不支持取消认证、修改认证信息和修改馆名")
                dialog.setLeftText("修改信息").setTextColor(Color.parseColor("#212732"))
                dialog.setRightText("确认提交").setTextColor(Color.parseColor("#11D16D"))
                dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                    // The left button does no work of its own here.
                    override fun onLeftClick(text: String?): Boolean {
                        return false
                    }

                    //确认提交
                    override fun onRightClick(text: String?): Boolean {
                        submit()
                        return false
                    }

                    override fun onCentreClick(): Boolean = false
                })
                dialog.show()
            }

            // Here 6dp is converted once and shared by all three grids as the right and bottom gap
            // of every cell.
            val margin = DensityUtil.dip2px(activity, 6f)
            rvCreditImageList.adapter = creditAdapter
            // Three columns, matching the one-third cell width the adapters are built with.
            rvCreditImageList.layoutManager = GridLayoutManager(activity, 3)
            rvCreditImageList.addItemDecoration(ImageItemDecoration(margin))

            rvAuthImageList.adapter = authAdapter
            rvAuthImageList.layoutManager = GridLayoutManager(activity, 3)
            rvAuthImageList.addItemDecoration(ImageItemDecoration(margin))

            rvMediaImageList.adapter = mediaAdapter
            rvMediaImageList.layoutManager = GridLayoutManager(activity, 3)
            rvMediaImageList.addItemDecoration(ImageItemDecoration(margin))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the submit request off the UI thread and handles the answer back on it. With no
     * connection it shows a message and returns before any dialog is shown or request is made.
     */
    fun submit() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // Shown before the background work starts. Every outcome path below dismisses it on
            // the UI thread.
            val progressDialog = MyProgressDialog(activity)
            progressDialog.setContents("正在提交", "提交失败", "提交成功")
            progressDialog.show()

            // The request, the JSON parsing, the local record update and the EventBus post all run
            // on this pool thread. Dialog, toast and finish calls are posted back with
            // runOnUiThread.
            MyApplication.executeInThreadPool {
                try {
                    // The query is the shared CommClass.urlparam string followed by the operation
                    // name and the form's verifyType, so the type is the only form value placed in
                    // this URL.
                    val res =
                        RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam
                                + "&op=submitapplytocheck&type=" + organizationVerifyInputModel.verifyType, true)
                    // An empty body or the literal "-2000" is treated like a lost connection, and
                    // no JSON parsing is attempted.
                    if (TextUtils.isEmpty(res) || res == "-2000") {
                        runOnUiThread {
                            progressDialog.dismiss()
                            ShowTiShi(
                                "当前网络异常，请稍后重试",
                                DEFAULT_SHOW_TIME
                            )
                        }
                    } else {
                        // A body that is not JSON, or has no integer "status", throws here. The
                        // catch below prints it, dismisses the progress dialog and shows the
                        // network text.
                        val jsonObject = JSONObject(res)
                        val result: Int = jsonObject.getInt("status")
                        // Status 1 is the only success value; every other value goes to the else
                        // branch.
                        if (result == 1) {

                            //更新本地数据
                            val controller = UserInfoController()
                            // The local record is updated and read back before the event is
                            // posted, so receivers of event 115 get a record that already carries
                            // status 2.
                            controller.updateOrganizationVerifyStatus(userID, 2)
                            val model = controller.getDataByUserID(userID)
                            //发送信息给个人中心，并且关闭对话框
                            EventBus.getDefault().post(EventModel(115, model))
                            // The receiver is signalled before finish, with RESULT_OK and no data
                            // Bundle.
                            runOnUiThread {
                                progressDialog.dismiss()
                                resultReceiver.send(RESULT_OK, null)
                                finish()
                            }

                        } else {
                            runOnUiThread {
                                progressDialog.dismiss()
                                // Status 10001 shows the server's message after URL decoding, so
                                // "a%20b" is shown as "a b". Status -100 shows the network text.
                                // Any other status only dismisses the progress dialog, shows no
                                // message, and leaves the page open.
                                when (result) {
                                    10001 -> ShowTiShi(
                                        Uri.decode(jsonObject.optString("message")),
                                        DEFAULT_SHOW_TIME
                                    )
                                    -100 -> ShowTiShi(
                                        "当前网络异常，请稍后重试", DEFAULT_SHOW_TIME
                                    )
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        progressDialog.dismiss()
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }


        } catch (e: Exception) {
            // This catches only failures while starting the work. Exceptions inside the
            // thread-pool block are handled by its own catch.
            e.printStackTrace()
        }
    }

    /**
     * Recolors every section for the chosen theme after the base class applies its own. Only the
     * exact string "0" selects the light resources; any other value, including null, takes the
     * night branch.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            // Both branches set the same views in the same order. A view restyled in one branch
            // needs its counterpart in the other, or it keeps the previous theme's colors after a
            // switch.
            if (IsNightMode == "0") {
                clContainer.setBackgroundResource(R.color.color_container_bg_gray_f8)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                vDivider1.setBackgroundResource(R.color.line)
                vDivider2.setBackgroundResource(R.color.line)

                //验证信息
                llVerifyName.setBackgroundResource(R.color.white)
                tvVerifyName.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyNameText.setTextColor(resources.getColor(R.color.text_tit))

                //信息
                llInfo.setBackgroundResource(R.color.white)
                vDividerInput1.setBackgroundResource(R.color.line)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvCreditCodeText.setTextColor(resources.getColor(R.color.text_tit))
                etCreditCode.setTextColor(resources.getColor(R.color.text_tit))
                etCreditCode.setHintTextColor(resources.getColor(R.color.color_txt_hint))



                //各种图片
                tvMediaImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvAuthImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvCreditImageText.setTextColor(resources.getColor(R.color.text_tit))

                //银行开户信息
                tvBankCompanyText.setTextColor(resources.getColor(R.color.text_tit))
                tvBankCompany.setTextColor(resources.getColor(R.color.text_tit))
                tvBankCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit))
                etBankAccount.setTextColor(resources.getColor(R.color.text_tit))
                etBankAccount.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                tvBankNameText.setTextColor(resources.getColor(R.color.text_tit))
                etBankName.setTextColor(resources.getColor(R.color.text_tit))
                etBankName.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                //负责人信息
                tvNameText.setTextColor(resources.getColor(R.color.text_tit))
                etName.setTextColor(resources.getColor(R.color.text_tit))
                etName.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                tvIdText.setTextColor(resources.getColor(R.color.text_tit))
                etId.setTextColor(resources.getColor(R.color.text_tit))
                etId.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                tvMobileText.setTextColor(resources.getColor(R.color.text_tit))
                etMobile.setTextColor(resources.getColor(R.color.text_tit))
                etMobile.setHintTextColor(resources.getColor(R.color.color_txt_hint))

                // Only the section backgrounds of the three image blocks are set here. The grids
                // and the cells drawn by the adapters are not recolored by this method.
                llCreditImage.setBackgroundResource(R.color.white)
                llMediaImage.setBackgroundResource(R.color.white)
                llAuthImage.setBackgroundResource(R.color.white)

                //银行
                llBank.setBackgroundResource(R.color.white)
                //负责人信息背景
                clInput.setBackgroundResource(R.color.white)
                vDividerBank1.setBackgroundResource(R.color.line)
                vDividerBank2.setBackgroundResource(R.color.line)
            } else {
                // Night branch: the same views as above, using the night and the _1 variants of
                // each resource.
                clContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                vDivider1.setBackgroundResource(R.color.line_night)
                vDivider2.setBackgroundResource(R.color.line_night)

                //验证信息
                llVerifyName.setBackgroundResource(R.color.bg_level_2_night)
                tvVerifyName.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyNameText.setTextColor(resources.getColor(R.color.text_tit_night))

                //信息
                llInfo.setBackgroundResource(R.color.bg_level_2_night)
                vDividerInput1.setBackgroundResource(R.color.line_night)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvCreditCodeText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCreditCode.setTextColor(resources.getColor(R.color.text_tit_night))
                etCreditCode.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))


                //各种图片
                tvMediaImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAuthImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCreditImageText.setTextColor(resources.getColor(R.color.text_tit_night))

                //银行开户信息
                tvBankCompanyText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankCompany.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankAccount.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankAccount.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                tvBankNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankName.setTextColor(resources.getColor(R.color.text_tit_night))
                etBankName.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                //负责人信息
                tvNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                etName.setTextColor(resources.getColor(R.color.text_tit_night))
                etName.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                tvIdText.setTextColor(resources.getColor(R.color.text_tit_night))
                etId.setTextColor(resources.getColor(R.color.text_tit_night))
                etId.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                tvMobileText.setTextColor(resources.getColor(R.color.text_tit_night))
                etMobile.setTextColor(resources.getColor(R.color.text_tit_night))
                etMobile.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))

                llCreditImage.setBackgroundResource(R.color.bg_level_2_night)
                llMediaImage.setBackgroundResource(R.color.bg_level_2_night)
                llAuthImage.setBackgroundResource(R.color.bg_level_2_night)

                //银行
                llBank.setBackgroundResource(R.color.bg_level_2_night)
                //负责人信息背景
                clInput.setBackgroundResource(R.color.bg_level_2_night)
                vDividerBank1.setBackgroundResource(R.color.line_night)
                vDividerBank2.setBackgroundResource(R.color.line_night)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //图片网格间距
    private class ImageItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
        /**
         * Adds margin to the right and bottom of every cell and nothing on the left or top. With
         * three columns, the last column and the bottom row also carry the gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.right = margin
            outRect.bottom = margin
        }
    }


}
