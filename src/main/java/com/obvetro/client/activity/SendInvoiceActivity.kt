/*
 * Lets a user submit an invoice for an order. It loads the invoicing party's details from the
 * account API, shows them, and then lets the user either mail a paper invoice (invoice number plus
 * a return address) or upload one photo of an electronic invoice with contact details. Network
 * work runs on MyApplication's thread pool, and every view change is posted back with
 * runOnUiThread, switching between the refresh, loading, content and wait layouts. Images flow
 * from the camera or album through onActivityResult, copyAndUpload, checkUpload and doUpload, with
 * imageList holding the chosen images and uploadingImageList holding those still uploading.
 * checkSubmit recomputes the submit button's alpha after every field, mode or image change, and
 * the submit handler repeats those checks before sending a GET request whose query string carries
 * the chosen mode's fields.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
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
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.InvoiceInfoModel
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Expects string extras "orderID" and "amount" in the launching intent. None of the lazy view
 * fields below may be read before initView has called setContentView.
 */
class SendInvoiceActivity : ActivityBase() {

    // 容器布局
    private val clContainer by lazy {
        // Each view field here is looked up with findViewById on its first read, and the result is
        // cached for the rest of the activity's life. A read before setContentView would cache a
        // lookup made against no layout.
        findViewById<ConstraintLayout>(R.id.cl_container)
    }

    private val rlHead by lazy {
        findViewById<RelativeLayout>(R.id.rl_head)
    }

    private val ivClose by lazy {
        findViewById<AppCompatImageView>(R.id.iv_close)
    }

    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }

    private val nsvContent by lazy {
        findViewById<NestedScrollView>(R.id.nsv_content)
    }

    private val tvWarning by lazy {
        findViewById<TextView>(R.id.tv_warning)
    }

    // 布局一 开票方信息
    private val llInfo by lazy {
        // Card that showData fills with the invoicing party's name, code, address and bank details
        // from invoiceInfoModel.
        findViewById<LinearLayout>(R.id.ll_info)
    }

    private val tvCompanyTitle by lazy {
        findViewById<TextView>(R.id.tv_company_title)
    }

    private val vDivider1 by lazy {
        findViewById<View>(R.id.v_divider_1)
    }

    private val tvCompanyNameText by lazy {
        findViewById<TextView>(R.id.tv_company_name_text)
    }

    private val tvCompanyName by lazy {
        findViewById<TextView>(R.id.tv_company_name)
    }

    private val tvCompanyIdText by lazy {
        findViewById<TextView>(R.id.tv_company_id_text)
    }

    private val tvCompanyId by lazy {
        findViewById<TextView>(R.id.tv_company_id)
    }

    private val tvCompanyAddressText by lazy {
        findViewById<TextView>(R.id.tv_company_address_text)
    }

    private val tvCompanyAddress by lazy {
        findViewById<TextView>(R.id.tv_company_address)
    }

    private val tvBankText by lazy {
        findViewById<TextView>(R.id.tv_bank_text)
    }

    private val tvBank by lazy {
        findViewById<TextView>(R.id.tv_bank)
    }

    private val tvBankAccountText by lazy {
        findViewById<TextView>(R.id.tv_bank_account_text)
    }

    private val tvBankAccount by lazy {
        findViewById<TextView>(R.id.tv_bank_account)
    }

    private val tvAmountText by lazy {
        findViewById<TextView>(R.id.tv_amount_text)
    }

    private val tvAmount by lazy {
        // Shows the "amount" intent extra with a yuan suffix, not a value taken from the server
        // model.
        findViewById<TextView>(R.id.tv_amount)
    }

    private val tvHelpText by lazy {
        findViewById<TextView>(R.id.tv_help_text)
    }

    private val tvHelp by lazy {
        // A click opens BrowserActivity with the extra frompage=invoice.
        findViewById<TextView>(R.id.tv_help)
    }

    // 布局二 发票提供方式
    private val clShowMode by lazy {
        findViewById<ConstraintLayout>(R.id.cl_show_mode)
    }

    private val tvShowMode by lazy {
        findViewById<TextView>(R.id.tv_show_mode)
    }

    private val vDivider2 by lazy {
        findViewById<View>(R.id.v_divider_2)
    }

    private val rgShowMode by lazy {
        // Its checked id decides which of llMail and llUpload is visible and which fields
        // checkSubmit and the submit handler check. The id -1 means no mode has been chosen, and
        // submit stops at that point with a prompt.
        findViewById<RadioGroup>(R.id.rg_show_mode)
    }

    private val rbShowMode1 by lazy {
        // Paper mode: requires the invoice number and the return contact, phone and address, and
        // is sent as type=1.
        findViewById<RadioButton>(R.id.rb_show_mode_1)
    }


    private val rbShowMode2 by lazy {
        // Electronic mode: requires an uploaded image plus a contact name and phone, and is sent
        // as type=2.
        findViewById<RadioButton>(R.id.rb_show_mode_2)
    }

    // 布局三 纸质发票
    private val llMail by lazy {
        // Visible only while rbShowMode1 is checked.
        findViewById<LinearLayout>(R.id.ll_mail)
    }

    private val llMailAddress by lazy {
        findViewById<LinearLayout>(R.id.ll_mail_address)
    }

    private val tvMailTitle by lazy {
        findViewById<TextView>(R.id.tv_mail_title)
    }

    private val vDivider3 by lazy {
        findViewById<View>(R.id.v_divider_3)
    }

    private val tvAddressText by lazy {
        findViewById<TextView>(R.id.tv_address_text)
    }

    private val tvAddress by lazy {
        // Read-only address from the server's contactAddress, shown next to the contact name and
        // mobile.
        findViewById<TextView>(R.id.tv_address)
    }

    private val tvContactsText by lazy {
        findViewById<TextView>(R.id.tv_contacts_text)
    }

    private val tvContacts by lazy {
        findViewById<TextView>(R.id.tv_contacts)
    }

    private val tvTelephoneText by lazy {
        findViewById<TextView>(R.id.tv_telephone_text)
    }

    private val tvTelephone by lazy {
        findViewById<TextView>(R.id.tv_telephone)
    }

    // 布局四 电子发票
    private val llInvoice by lazy {
        findViewById<LinearLayout>(R.id.ll_invoice)
    }

    private val vDivider4 by lazy {
        findViewById<View>(R.id.v_divider_4)
    }

    private val tvInvoiceTitle by lazy {
        findViewById<TextView>(R.id.tv_invoice_title)
    }

    private val tvInvoiceIdText by lazy {
        findViewById<TextView>(R.id.tv_invoice_id_text)
    }

    private val etInvoiceId by lazy {
        // Required in paper mode and sent as the invoiceid query parameter.
        findViewById<EditText>(R.id.et_invoice_id)
    }

    // 布局五 回寄地址信息
    private val llBack by lazy {
        findViewById<LinearLayout>(R.id.ll_back)
    }

    private val tvBackTitle by lazy {
        findViewById<TextView>(R.id.tv_back_title)
    }

    private val vDivider5 by lazy {
        findViewById<View>(R.id.v_divider_5)
    }

    private val tvBackContactsText by lazy {
        findViewById<TextView>(R.id.tv_back_contacts_text)
    }

    private val etBackContacts by lazy {
        // Required in paper mode and sent percent-encoded as the name parameter.
        findViewById<EditText>(R.id.et_back_contacts)
    }

    private val vDivider6 by lazy {
        findViewById<View>(R.id.v_divider_6)
    }

    private val tvBackTelephoneText by lazy {
        findViewById<TextView>(R.id.tv_back_telephone_text)
    }

    private val etBackTelephone by lazy {
        // Required in paper mode; it must pass StringUtil.isPhoneOK and is sent as the m
        // parameter.
        findViewById<EditText>(R.id.et_back_telephone)
    }

    private val vDivider7 by lazy {
        findViewById<View>(R.id.v_divider_7)
    }

    private val tvBackAddressText by lazy {
        findViewById<TextView>(R.id.tv_back_address_text)
    }

    private val etBackAddress by lazy {
        // Required in paper mode and sent percent-encoded as the address parameter.
        findViewById<EditText>(R.id.et_back_address)
    }

    // 布局六 上传电子发票
    private val llUpload by lazy {
        // Visible only while rbShowMode2 is checked.
        findViewById<LinearLayout>(R.id.ll_upload)
    }

    private val llImage by lazy {
        findViewById<LinearLayout>(R.id.ll_image)
    }

    private val tvImageText by lazy {
        findViewById<TextView>(R.id.tv_image_text)
    }

    private val vDivider8 by lazy {
        findViewById<View>(R.id.v_divider_8)
    }

    private val rvImageList by lazy {
        // Three-column grid bound to imageAdapter, which shows imageList plus an add tile.
        findViewById<RecyclerView>(R.id.rv_image_list)
    }

    private val tvImageTip by lazy {
        findViewById<TextView>(R.id.tv_image_tip)
    }

    // 布局七 联系方式
    private val llContactInfo by lazy {
        findViewById<LinearLayout>(R.id.ll_contact_info)
    }

    private val tvContactInfoTitle by lazy {
        findViewById<TextView>(R.id.tv_contact_info_title)
    }

    private val vDivider9 by lazy {
        findViewById<View>(R.id.v_divider_9)
    }

    private val tvContactNameText by lazy {
        findViewById<TextView>(R.id.tv_contact_name_text)
    }

    private val etContactName by lazy {
        // Required in electronic mode and sent percent-encoded as name.
        findViewById<EditText>(R.id.et_contact_name)
    }

    private val vDivider10 by lazy {
        findViewById<View>(R.id.v_divider_10)
    }

    private val tvContactTelephoneText by lazy {
        findViewById<TextView>(R.id.tv_contact_telephone_text)
    }

    private val etContactTelephone by lazy {
        // Required in electronic mode; it must pass StringUtil.isPhoneOK and is sent as m.
        findViewById<EditText>(R.id.et_contact_telephone)
    }

    // 布局八 提交
    private val tvSubmit by lazy {
        // Its alpha only signals readiness. The click listener runs whatever the alpha is and
        // repeats every check itself.
        findViewById<TextView>(R.id.tv_submit)
    }

    // 无网络刷新布局
    private val layoutRelRefresh by lazy {
        // Shown when the device is offline or the invoice info fails to load. btnTryRefresh reruns
        // initData.
        findViewById<RelativeLayout>(R.id.layout_rel_refresh)
    }

    private val imgTryRefresh by lazy {
        findViewById<ImageView>(R.id.img_try_refresh)
    }

    private val txtTryRefresh by lazy {
        findViewById<TextView>(R.id.txt_try_refresh)
    }

    private val btnTryRefresh by lazy {
        findViewById<Button>(R.id.btn_try_refresh)
    }

    // 提交成功后的等待布局
    private val clWait by lazy {
        // Replaces nsvContent after a successful submit; tvWaitClose finishes the activity.
        findViewById<ConstraintLayout>(R.id.cl_wait)
    }

    private val ivWait by lazy {
        findViewById<AppCompatImageView>(R.id.iv_wait)
    }

    private val tvWaitTitle by lazy {
        findViewById<TextView>(R.id.tv_wait_title)
    }

    private val tvWaitTip by lazy {
        findViewById<TextView>(R.id.tv_wait_tip)
    }

    private val tvWaitClose by lazy {
        findViewById<TextView>(R.id.tv_wait_close)
    }

    private val orderID by lazy {
        // Read lazily, so a missing extra throws only when the submit worker builds its URL. The
        // worker's catch then turns that into the network error prompt.
        intent.getStringExtra("orderID")!!
    }

    private val amount by lazy {
        // First read in showData. If the extra is missing, the throw happens at the tvAmount line,
        // and the fields after it stay unset.
        intent.getStringExtra("amount")!!
    }

    /**
     * Set only on the UI thread, after a response with status 1.
     */
    private var invoiceInfoModel: InvoiceInfoModel? = null

    /**
     * Images the user has added, each with an uploadStatus. Both add paths check imageList.size
     * against IMG_COUNT before opening a picker.
     */
    internal val imageList = ArrayList<ImgContent>()

    /**
     * The subset of imageList that still needs uploading, rebuilt by checkUpload. While it is
     * non-empty, checkSubmit keeps the button dimmed and submit refuses to send.
     */
    internal val uploadingImageList = ArrayList<ImgContent>()

    internal val imageAdapter by lazy {
        // Cell width is the screen width minus 56dp of padding, split into three columns. For
        // example, a 1080 px screen where dip2px gives 168 px yields (1080 - 168) / 3 = 304 px per
        // cell.
        val width = (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 56f)) / 3
        SelectImgAdapter(this, imageList, width, IMG_COUNT)
    }

    /**
     * Request code for the camera intent, kept apart from 201, which the album picker uses.
     */
    private val CODE_REQUEST_CAMERA_MATERIAL = 1002

    /**
     * Created on the first doUpload and shut down in onDestroy, so every upload request shares one
     * pool.
     */
    private var executorService: ExecutorService? = null

    /**
     * Holds the camera's output path between showImageDialog and onActivityResult. copyAndUpload
     * also overwrites it with each copied file's path.
     */
    private var filePath = ""

    private var newfilePath: String = ""

    /**
     * delete, showDeleteDialog and the imgid parameter all use index 0, which matches this limit
     * of one image.
     */
    private val IMG_COUNT = 1

    /**
     * initView must run first, because initData toggles views that only resolve once
     * setContentView has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Also the retry button's handler. When offline it shows only the refresh layout; otherwise it
     * shows the loading layer and starts getData.
     */
    private fun initData() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                getData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the getinvoiceinfo URL from the host string and CommClass.urlparam and fetches it on
     * a pool thread. Four cases fall back to the refresh layout: an empty or "-2000" reply, a null
     * parse, a status other than 1, or an exception. Only status 1 stores the model and reveals
     * the content.
     */
    private fun getData() {
        try {
            MyApplication.executeInThreadPool {
                try {
                    val url: String = StringBuffer(getString(R.string.app_account_api_host))
                        .append("/ajax/queryhandler.ashx?")
                        .append(CommClass.urlparam)
                        .append("&op=getinvoiceinfo")
                        .toString()
                    val json = RequestServerUtil.GetDataStringWithHost(url, true)
                    // An empty body and the literal "-2000" both count as failure before any
                    // parsing is tried.
                    if (!TextUtils.isEmpty(json) && json != "-2000") {
                        // The whole reply is bound to InvoiceInfoModel, and its status field
                        // decides between showing data and showing the refresh layout.
                        val jsonObject = JSON.parseObject(json, InvoiceInfoModel::class.java)
                        if (jsonObject != null) {
                            val status = jsonObject.status
                            if (status == 1) {
                                // The model is assigned on the UI thread, which is the same thread
                                // that reads it in showData.
                                runOnUiThread {
                                    try {
                                        invoiceInfoModel = jsonObject
                                        layout_rel_loading.visibility = View.GONE
                                        nsvContent.visibility = View.VISIBLE
                                        showData()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    layoutRelRefresh.visibility = View.VISIBLE
                                    layout_rel_loading.visibility = View.GONE
                                }
                            }
                        } else {
                            runOnUiThread {
                                layoutRelRefresh.visibility = View.VISIBLE
                                layout_rel_loading.visibility = View.GONE
                            }
                        }
                    } else {
                        runOnUiThread {
                            layoutRelRefresh.visibility = View.VISIBLE
                            layout_rel_loading.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        layoutRelRefresh.visibility = View.VISIBLE
                        layout_rel_loading.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies invoiceInfoModel into the read-only text views; it does nothing while the model is
     * null.
     */
    private fun showData() {
        try {
            invoiceInfoModel?.apply {
                tvCompanyName.text = orgName
                tvCompanyId.text = orgCode
                tvCompanyAddress.text = address
                tvBank.text = bankAccount
                tvBankAccount.text = bankAccountCardID
                // The qualifier makes amount refer to the activity's intent extra, not to a member
                // of the apply receiver.
                tvAmount.text = "${this@SendInvoiceActivity.amount}" + "元"
                tvAddress.text = contactAddress
                tvContacts.text = contactName
                tvTelephone.text = contactMobile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the layout, applies the theme colours, and wires the close, help, mode, text, image and
     * submit listeners. It ends with checkSubmit so the button starts dimmed.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_send_invoice)
            initBaseUI()
            // 设置资源文件
            setResourceByIsNightMode(IsNightMode)
            // 加载层拦截点击
            layout_rel_loading.setClickable(true)
            // Closing goes through onBackPressed rather than finish, so any back handling in the
            // base class still applies.
            ivClose.setOnClickListener { onBackPressed() }
            btnTryRefresh.setOnClickListener { initData() }
            tvHelp.setOnClickListener {
                val intent = Intent(activity, BrowserActivity::class.java)
                intent.putExtra("frompage", "invoice")
                startActivity(intent)
            }
            // Each mode change swaps the visible section, then re-evaluates the submit button for
            // the new set of required fields.
            rgShowMode.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    rbShowMode1.id -> {
                        llMail.visibility = View.VISIBLE
                        llUpload.visibility = View.GONE
                    }
                    rbShowMode2.id -> {
                        llMail.visibility = View.GONE
                        llUpload.visibility = View.VISIBLE
                    }
                    else -> {
                        // Reached when the group is cleared and reports -1, which hides both
                        // sections.
                        llMail.visibility = View.GONE
                        llUpload.visibility = View.GONE
                    }
                }
                checkSubmit()
            }
            // 显示模式
            llMail.visibility = View.GONE
            // Both sections start hidden until a mode is picked.
            llUpload.visibility = View.GONE

            // One watcher is shared by all six input fields; only afterTextChanged acts, by
            // re-running checkSubmit.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    checkSubmit()
                }

            }

            etInvoiceId.addTextChangedListener(textWatcher)
            etBackContacts.addTextChangedListener(textWatcher)
            etBackTelephone.addTextChangedListener(textWatcher)
            etBackAddress.addTextChangedListener(textWatcher)
            etContactName.addTextChangedListener(textWatcher)
            etContactTelephone.addTextChangedListener(textWatcher)

            // 图片列表
            imageAdapter.setSupportAdd(true)
            // First access to imageAdapter, which is the point where the lazy adapter and its cell
            // width are created.
            rvImageList.adapter = imageAdapter
            rvImageList.layoutManager = GridLayoutManager(activity, 3)
            // Adds 7dp of spacing, converted to pixels, between grid cells.
            rvImageList.addItemDecoration(ImageSpaceDecoration(DensityUtil.dip2px(activity, 7f)))
            // Only an item whose uploadStatus is 1 opens the delete or re-upload dialog; taps on
            // other items do nothing.
            imageAdapter.setOnItemClickListener { _, position ->
                if (imageList[position].uploadStatus == 1) {
                    showDeleteDialog(0)
                }
            }
            // The adapter's delete action always removes the item at index 0.
            imageAdapter.setOnItemDeleteListener {
                delete(0)
            }
            imageAdapter.setOnAddImageClickListener {
                // Hides the keyboard and drops focus from every input, so no field keeps the
                // keyboard open while the picker dialog and the next activity are shown.
                KeyboardUtil.hideKeyboard(etInvoiceId)
                etInvoiceId.clearFocus()
                etBackContacts.clearFocus()
                etBackTelephone.clearFocus()
                etBackAddress.clearFocus()
                etContactName.clearFocus()
                etContactTelephone.clearFocus()

                showImageDialog()
            }
            // 提交
            tvSubmit.setOnClickListener {
                // Checks run in a fixed order: mode chosen, then that mode's fields, then
                // connectivity. The first failure shows a prompt and returns before any request is
                // made.
                try {
                    // -1 is RadioGroup's value when no button is checked.
                    if (rgShowMode.checkedRadioButtonId == -1)
                    {
                        ShowTiShi("请选择提供发票方式",DEFAULT_SHOW_TIME)
                        return@setOnClickListener
                    }

                    // Values are trimmed here, but checkSubmit tests the raw text. A field holding
                    // only spaces therefore lights the button yet fails the empty check below.
                    val invoiceId = etInvoiceId.text.toString().trim()
                    val backContacts = etBackContacts.text.toString().trim()
                    val backTelephone = etBackTelephone.text.toString().trim()
                    val backAddress = etBackAddress.text.toString().trim()
                    val contactName = etContactName.text.toString().trim()
                    val contactTelephone = etContactTelephone.text.toString().trim()

                    when (rgShowMode.checkedRadioButtonId) {
                        // Paper mode checks, in order: invoice number, contact, phone presence,
                        // phone format, then return address.
                        rbShowMode1.id -> {
                            if (invoiceId.isEmpty()) {
                                ShowTiShi("请输入发票号",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (backContacts.isEmpty()) {
                                ShowTiShi("请填写联系方式",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (backTelephone.isEmpty()) {
                                ShowTiShi("请填写联系方式",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (!StringUtil.isPhoneOK(backTelephone, 0)) {
                                ShowTiShi("手机号格式不正确",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (backAddress.isEmpty()) {
                                ShowTiShi("请填写回寄地址信息",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                        }
                        else -> {
                            // Any mode other than rbShowMode1 lands here; with -1 already
                            // rejected, that leaves rbShowMode2. The pending-upload check runs
                            // last, after the contact fields.
                            if (imageList.isEmpty()) {
                                ShowTiShi("请上传电子发票照片/扫描件",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (contactName.isEmpty()) {
                                ShowTiShi("请填写联系方式",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (contactTelephone.isEmpty()) {
                                ShowTiShi("请填写联系方式",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            if (!StringUtil.isPhoneOK(contactTelephone, 0)) {
                                ShowTiShi("手机号格式不正确",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                            // Blocks while any image is still uploading, because the request needs
                            // the image id that a finished upload gives.
                            if (uploadingImageList.isNotEmpty()) {
                                ShowTiShi("图片正在上传，请稍后再提交",DEFAULT_SHOW_TIME)
                                return@setOnClickListener
                            }
                        }
                    }
                    // Connectivity is checked only after validation, so field prompts appear even
                    // when offline.
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试",DEFAULT_SHOW_TIME)
                        return@setOnClickListener
                    }
                    // Shows the loading layer for the whole request; each branch below hides it
                    // again.
                    layout_rel_loading.visibility = View.VISIBLE
                    // The trimmed values are captured from the UI thread, but the mode is read
                    // again inside the worker, so the branch follows the group's state when the
                    // worker runs.
                    MyApplication.executeInThreadPool {
                        try {
                            val buffer = StringBuffer(getString(R.string.app_account_api_host))
                            buffer.append("/ajax/transferhandler.ashx?")
                            buffer.append(CommClass.urlparam)
                            buffer.append("&op=submitinvoice")
                            // Uses the lazily read orderID extra; a missing extra throws here and
                            // is caught below.
                            buffer.append("&orderid=${orderID}")

                            when (rgShowMode.checkedRadioButtonId) {
                                rbShowMode1.id -> {
                                    // Name and address are percent-encoded with Uri.encode; the
                                    // invoice number and phone are appended as entered.
                                    buffer.append("&type=1")
                                    buffer.append("&invoiceid=${invoiceId}")
                                    buffer.append("&name=${Uri.encode(backContacts)}")
                                    buffer.append("&address=${Uri.encode(backAddress)}")
                                    buffer.append("&m=$backTelephone")
                                }
                                else -> {
                                    buffer.append("&type=2")
                                    buffer.append("&name=${Uri.encode(contactName)}")
                                    buffer.append("&m=${contactTelephone}")
                                    // Sends the id of the first entry in imageList as the uploaded
                                    // image reference.
                                    buffer.append("&imgid=${imageList[0].id}")
                                }
                            }
                            // The whole submission travels as query parameters of one GET through
                            // RequestServerUtil.
                            val json = RequestServerUtil.GetDataStringWithHost(buffer.toString(), true)
                            if (!TextUtils.isEmpty(json) && json != "-2000") {
                                // Parsed with org.json; getInt throws when status is missing, and
                                // the catch below treats that as a network error.
                                val jsonObject = JSONObject(json)
                                val status = jsonObject.getInt("status")
                                // On success the form is hidden, the wait layout is shown, and an
                                // EventModel with code 114 and the order id is posted on the
                                // default EventBus.
                                if (status == 1) {
                                    runOnUiThread {
                                        layout_rel_loading.visibility = View.GONE
                                        nsvContent.visibility = View.GONE
                                        clWait.visibility = View.VISIBLE
                                        // 开票状态刷新
                                        EventBus.getDefault().post(EventModel(114, orderID))
                                    }
                                } else {
                                    runOnUiThread {
                                        layout_rel_loading.visibility = View.GONE
                                        // Only -100 and 10001 give a prompt; 10001 shows the
                                        // server's URL-decoded message. Any other non-1 status
                                        // just hides the loading layer.
                                        when (status) {
                                            -100 -> {
                                                ShowTiShi("当前网络异常，请稍后重试",DEFAULT_SHOW_TIME)
                                            }
                                            10001 -> {
                                                ShowTiShi(Uri.decode(jsonObject.optString("message")),DEFAULT_SHOW_TIME)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An empty or "-2000" reply hides the loading layer and shows the
                                // generic network prompt.
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    ShowTiShi("当前网络异常，请稍后重试",DEFAULT_SHOW_TIME)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any exception in building the URL, sending or parsing ends the same
                            // way as an empty reply.
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                ShowTiShi("当前网络异常，请稍后重试",DEFAULT_SHOW_TIME)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            tvWaitClose.setOnClickListener {
                // Closes the activity from the success wait screen.
                finish()
            }
            // Runs once with no mode checked, so result stays false and the button starts at alpha
            // 0.5.
            checkSubmit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the item at position from both lists, cancels its upload if one is running, updates
     * the adapter and re-checks submit. An out-of-range position throws, and the catch swallows
     * it.
     */
    private fun delete(position: Int) {
        try {
            // 相应的删除文件
            val content = imageList[position]

            // uploadingImageList is searched by object, so the same item is dropped even if its
            // index differs there.
            imageList.remove(content)
            uploadingImageList.remove(content)

            // Cancelling and clearing the handle matters because doUpload skips any item whose
            // cancelable is still set.
            if (content.cancelable != null) {
                content.cancelable.cancel()
                content.cancelable = null
            }
            // Notifies the adapter with the index that was removed from imageList, which keeps the
            // grid in step with the list.
            imageAdapter.notifyItemRemoved(position)

            checkSubmit()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示图片操作对话框
     */
    private fun showImageDialog() {
        try {
            val advisori_dialog1 = PromptDialog(
                activity,
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        // 拍照
                        PermissionUtil.requestCameraPermission(
                            {
                                // The camera path needs mounted external storage; otherwise the
                                // user is asked to insert an SD card.
                                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

                                    if (imageList.size < IMG_COUNT) {
                                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                        // The file name comes from the current time in the pattern
                                        // yyyyMMdd_hhmmss. hh is the 12-hour field, so shots taken
                                        // twelve hours apart get the same hour digits.
                                        filePath = LocalStorageUtil.getPath(
                                            DateFormat.format(
                                                "yyyyMMdd_hhmmss", Calendar.getInstance(
                                                    Locale.CHINA
                                                )
                                            ).toString(), CacheUtility.CACHETYPE_LOCAL, 1, ""
                                        )
                                        MLog.i("filePath", filePath)
                                        val file = File(filePath)
                                        // 适配7.0访问权限
                                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            FileProvider.getUriForFile(
                                                activity, "com.obvetro.client.Doc360FileProvider",
                                                file
                                            )
                                        } else {
                                            Uri.fromFile(file)
                                        }
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                        // The result returns in onActivityResult under
                                        // CODE_REQUEST_CAMERA_MATERIAL, which reads the photo back
                                        // from filePath.
                                        startActivityForResult(intent, CODE_REQUEST_CAMERA_MATERIAL)
                                    } else {
                                        ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                                    }

                                } else {
                                    ShowTiShi("请插入SD卡")
                                }
                            }, activity)

                    }

                    override fun onCancelClick() {
                        MLog.d("zero", "anniu3")
                    }

                    override fun onConfirmClick() {
                        // Album path after the storage permission is granted. maxnum is the room
                        // left, for example 1 - 0 = 1 with an empty list, and totalMax is the
                        // overall limit.
                        PermissionUtil.requestStoragePermission({
                            if (imageList.size < IMG_COUNT) {
                                val intent_photoshow = Intent()
                                intent_photoshow.putExtra("page", "verify")//判断那个页面传过来的
                                intent_photoshow.putExtra("maxnum", IMG_COUNT - imageList.size)
                                intent_photoshow.putExtra("totalMax", IMG_COUNT)
                                intent_photoshow.setClass(activity, PhotoSelectorActivity::class.java)
                                // PhotoSelectorActivity answers request 201 with result code 202
                                // and a JSON array in the "imgs" extra.
                                startActivityForResult(intent_photoshow, 201)
                            } else {
                                ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                            }
                        }, activity)


                    }
                }
            )
            advisori_dialog1.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            advisori_dialog1.setPop1Text("拍照")
            advisori_dialog1.setConfirmText("从相册上传")
            advisori_dialog1.btnPop1.setTextColor(resources.getColor(R.color.color_7a))
            advisori_dialog1.btnConfirmPop.setTextColor(resources.getColor(R.color.color_7a))
            advisori_dialog1.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * @描述：显示删除对话框
     */
    private fun showDeleteDialog(position: Int) {
        try {
            val advisori_dialog1 = PromptDialog(
                activity,
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        // 删除图片
                        delete(position);
                    }

                    override fun onCancelClick() {

                    }

                    override fun onConfirmClick() {
                        // 重新上传
                        if (NetworkManager.isConnection()) {
                            // Re-upload simply re-runs checkUpload over every image with a
                            // positive uploadStatus.
                            checkUpload()
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试",DEFAULT_SHOW_TIME)
                        }
                    }
                }
            )
            advisori_dialog1.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            advisori_dialog1.setPop1Text("删除图片").setTextColor(-0xc4d0)
            if (IsNightMode == "0") {
                advisori_dialog1.setConfirmText("重新上传")
                    .setTextColor(getResources().getColor(R.color.text_tit))
                advisori_dialog1.setCancelText("取消")
                    .setTextColor(getResources().getColor(R.color.text_tit))
            } else {
                advisori_dialog1.setConfirmText("重新上传")
                    .setTextColor(getResources().getColor(R.color.text_tit_night))
                advisori_dialog1.setCancelText("取消")
                    .setTextColor(getResources().getColor(R.color.text_tit_night))

            }
            advisori_dialog1.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 检查是否需要上传
     */
    private fun checkUpload() {
        uploadingImageList.clear()
        for (content in imageList) {
            if (content.uploadStatus > 0) {
                // 需要上传
                uploadingImageList.add(content)
            }
        }
        checkSubmit()
        if (uploadingImageList.size > 0) {
            doUpload()
        }
    }

    /**
     * 多线程上传，线程池3条线程
     */
    private fun doUpload() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3)
        }
        for (content in uploadingImageList) {
            if (content.cancelable == null) {
                try {
                    // The URL fixes op=submitverifyimage, ext=jpg and type=5, and then passes
                    // through RequestServerUtil.EncryptParameter before use.
                    val url = resources.getString(R.string.app_account_api_host) +
                            "/Ajax/imghandler.ashx?" + CommClass.urlparam + "&op=submitverifyimage&ext=jpg&type=5"
                    val rp = RequestParams(
                        RequestServerUtil.EncryptParameter(url, "", true)
                    )
                    rp.isMultipart = true
                    rp.executor = executorService
                    rp.isCancelFast = true
                    rp.addHeader("Referer", "http://mobi.example")
                    // The body carries the user code and the image file taken from the item's
                    // imgpath.
                    rp.addBodyParameter("userCode", UserCodeValue)
                    rp.addBodyParameter("image", File(content.imgpath), "multipart/form-data")
                    // The callback receives the item and this activity. The returned handle is
                    // stored on the item so delete can cancel it.
                    val cancel = x.http().post(rp, ImageUploadCallback(content, this))
                    content.cancelable = cancel
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Both picker results become a JSON array of ImgContent passed to copyAndUpload. The album
     * path uses request 201 with result 202, and the camera path uses CODE_REQUEST_CAMERA_MATERIAL
     * with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 201 && resultCode == 202) {
                //相册多选择
                val arrayStr = data!!.getStringExtra("imgs")
                if (!TextUtils.isEmpty(arrayStr)) {
                    copyAndUpload(arrayStr!!, true)
                }
            } else if (requestCode == CODE_REQUEST_CAMERA_MATERIAL) {
                if (resultCode == Activity.RESULT_OK) {
                    // 处理图片旋转 垂直方向正的
                    ImageUtil.rotate(filePath)
                    val file = File(filePath)
                    var content = ImgContent()
                    content.original = "1"
                    content.imgpath = filePath
                    // Size is the file length in bytes, written as a decimal string.
                    content.size = file.length().toString() + ""
                    val array = JSON.toJSONString(content)
                    // Wrapping the single object in brackets gives it the same array shape the
                    // album returns, so both paths share copyAndUpload.
                    copyAndUpload("[$array]", true)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a pool thread, it parses the array and, when copy is true, copies each file into a local
     * cache path derived from its original path and rewrites imgpath. It then marks every item
     * with uploadStatus 2 and hands the list to the UI thread. Parse or copy errors are only
     * logged, and nothing is added.
     */
    private fun copyAndUpload(json: String, copy: Boolean) {
        MyApplication.executeInThreadPool {
            try {
                val list: List<ImgContent> = JSON.parseArray(json, ImgContent::class.java)
                //拷贝到指定的目录
                if (copy) {
                    for (content in list) {
                        // filePath is reused here as a scratch variable for each copied file.
                        filePath = LocalStorageUtil.getPath(
                            content.imgpath, CacheUtility.CACHETYPE_LOCAL, 1, ""
                        )
                        LocalStorageUtil.copyfile(File(content.getImgpath()), File(filePath), true)
                        content.imgpath = filePath
                    }
                }
                for (i in 0 until list.size) {
                    // Status 2 is above zero, so the checkUpload call below queues every new item
                    // for upload.
                    list[i].uploadStatus = 2
                }

                // imageList and the adapter change only on the UI thread, the same thread the
                // RecyclerView reads them on.
                runOnUiThread {
                    imageList.addAll(list)
                    imageAdapter.notifyDataSetChanged()
                    checkUpload()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Paper mode needs all four text fields non-empty. Electronic mode needs name, phone, at least
     * one image and no pending uploads. With no mode checked, result stays false. For example, in
     * electronic mode with name and phone filled but the image still uploading, the result is
     * false and the alpha is 0.5.
     */
    internal fun checkSubmit() {
        try {
            var result = false
            when (rgShowMode.checkedRadioButtonId) {
                rbShowMode1.id -> {
                    result = etInvoiceId.text.isNotEmpty()
                    if (etBackAddress.text.isEmpty()) {
                        result = false
                    }
                    if (etBackContacts.text.isEmpty()) {
                        result = false
                    }
                    if (etBackTelephone.text.isEmpty()) {
                        result = false
                    }
                }
                rbShowMode2.id -> {
                    result = etContactName.text.isNotEmpty()
                    if (etContactTelephone.text.isEmpty()) {
                        result = false
                    }
                    if (imageList.isEmpty()) {
                        result = false
                    }
                    if (uploadingImageList.isNotEmpty()) {
                        result = false
                    }
                }
                else -> {
                }
            }
            // Only the alpha changes; the button stays clickable either way.
            if (result) {
                // 可以提交
                tvSubmit.alpha = 1f
            } else {
                tvSubmit.alpha = 0.5f
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * shutdown stops new tasks from entering the upload pool while letting submitted ones run, and
     * the field is nulled so a later doUpload would create a fresh pool.
     */
    override fun onDestroy() {
        executorService?.shutdown()
        executorService = null
        super.onDestroy()
    }

    /**
     * "0" selects the day resources; any other value, null included, selects the night set.
     * initView calls this before any other view is touched, so most lazy view fields are first
     * resolved here.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            if (IsNightMode == "0") {
                clContainer.setBackgroundResource(R.color.color_container_bg)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                nsvContent.setBackgroundResource(R.color.color_container_bg_gray_f8)
                clWait.setBackgroundResource(R.color.color_container_bg)
                llInfo.setBackgroundResource(R.color.color_container_bg)
                clShowMode.setBackgroundResource(R.color.color_container_bg)
                llMailAddress.setBackgroundResource(R.color.color_container_bg)
                llInvoice.setBackgroundResource(R.color.color_container_bg)
                llBack.setBackgroundResource(R.color.color_container_bg)
                llImage.setBackgroundResource(R.color.color_container_bg)
                llContactInfo.setBackgroundResource(R.color.color_container_bg)
                vDivider1.setBackgroundResource(R.color.line)
                vDivider2.setBackgroundResource(R.color.line)
                vDivider3.setBackgroundResource(R.color.line)
                vDivider4.setBackgroundResource(R.color.line)
                vDivider5.setBackgroundResource(R.color.line)
                vDivider6.setBackgroundResource(R.color.line)
                vDivider7.setBackgroundResource(R.color.line)
                vDivider8.setBackgroundResource(R.color.line)
                vDivider9.setBackgroundResource(R.color.line)
                vDivider10.setBackgroundResource(R.color.line)
                tvCompanyTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvCompanyNameText.setTextColor(resources.getColor(R.color.text_tit))
                tvCompanyIdText.setTextColor(resources.getColor(R.color.text_tit))
                tvCompanyAddressText.setTextColor(resources.getColor(R.color.text_tit))
                tvBankText.setTextColor(resources.getColor(R.color.text_tit))
                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit))
                tvAmountText.setTextColor(resources.getColor(R.color.text_tit))
                tvHelpText.setTextColor(resources.getColor(R.color.text_tit))
                tvCompanyName.setTextColor(resources.getColor(R.color.text_tip))
                tvCompanyId.setTextColor(resources.getColor(R.color.text_tip))
                tvCompanyAddress.setTextColor(resources.getColor(R.color.text_tip))
                tvBank.setTextColor(resources.getColor(R.color.text_tip))
                tvBankAccount.setTextColor(resources.getColor(R.color.text_tip))
                tvAmount.setTextColor(resources.getColor(R.color.text_tip))
                tvShowMode.setTextColor(resources.getColor(R.color.text_tit))
                rbShowMode1.setTextColor(resources.getColor(R.color.text_tit))
                rbShowMode2.setTextColor(resources.getColor(R.color.text_tit))
                tvMailTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvAddressText.setTextColor(resources.getColor(R.color.text_tit))
                tvContactsText.setTextColor(resources.getColor(R.color.text_tit))
                tvTelephoneText.setTextColor(resources.getColor(R.color.text_tit))
                tvAddress.setTextColor(resources.getColor(R.color.text_tip))
                tvContacts.setTextColor(resources.getColor(R.color.text_tip))
                tvTelephone.setTextColor(resources.getColor(R.color.text_tip))
                tvInvoiceTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvInvoiceIdText.setTextColor(resources.getColor(R.color.text_tit))
                etInvoiceId.setTextColor(resources.getColor(R.color.text_tit))
                etInvoiceId.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvBackTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvBackContactsText.setTextColor(resources.getColor(R.color.text_tit))
                tvBackTelephoneText.setTextColor(resources.getColor(R.color.text_tit))
                tvBackAddressText.setTextColor(resources.getColor(R.color.text_tit))
                etBackContacts.setTextColor(resources.getColor(R.color.text_tit))
                etBackContacts.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                etBackTelephone.setTextColor(resources.getColor(R.color.text_tit))
                etBackTelephone.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                etBackAddress.setTextColor(resources.getColor(R.color.text_tit))
                etBackAddress.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvImageText.setTextColor(resources.getColor(R.color.text_tit))
                tvImageTip.setTextColor(resources.getColor(R.color.text_tip))
                tvContactInfoTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvContactNameText.setTextColor(resources.getColor(R.color.text_tit))
                tvContactTelephoneText.setTextColor(resources.getColor(R.color.text_tit))
                etContactName.setTextColor(resources.getColor(R.color.text_tit))
                etContactName.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                etContactTelephone.setTextColor(resources.getColor(R.color.text_tit))
                etContactTelephone.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg)
                // The day refresh text uses a literal colour, while the night branch uses a
                // resource.
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)
                tvWaitTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvWaitTip.setTextColor(resources.getColor(R.color.text_tip))
                tvWaitClose.setBackgroundResource(R.drawable.shape_f8_5)
            } else {
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                nsvContent.setBackgroundResource(R.color.color_container_bg_gray_1)
                clWait.setBackgroundResource(R.color.color_container_bg_1)
                llInfo.setBackgroundResource(R.color.color_container_bg_1)
                clShowMode.setBackgroundResource(R.color.color_container_bg_1)
                llMailAddress.setBackgroundResource(R.color.color_container_bg_1)
                llInvoice.setBackgroundResource(R.color.color_container_bg_1)
                llBack.setBackgroundResource(R.color.color_container_bg_1)
                llImage.setBackgroundResource(R.color.color_container_bg_1)
                llContactInfo.setBackgroundResource(R.color.color_container_bg_1)
                vDivider1.setBackgroundResource(R.color.line_night)
                vDivider2.setBackgroundResource(R.color.line_night)
                vDivider3.setBackgroundResource(R.color.line_night)
                vDivider4.setBackgroundResource(R.color.line_night)
                vDivider5.setBackgroundResource(R.color.line_night)
                vDivider6.setBackgroundResource(R.color.line_night)
                vDivider7.setBackgroundResource(R.color.line_night)
                vDivider8.setBackgroundResource(R.color.line_night)
                vDivider9.setBackgroundResource(R.color.line_night)
                vDivider10.setBackgroundResource(R.color.line_night)
                tvCompanyTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCompanyNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCompanyIdText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCompanyAddressText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankAccountText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAmountText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvHelpText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCompanyName.setTextColor(resources.getColor(R.color.text_tip_night))
                tvCompanyId.setTextColor(resources.getColor(R.color.text_tip_night))
                tvCompanyAddress.setTextColor(resources.getColor(R.color.text_tip_night))
                tvBank.setTextColor(resources.getColor(R.color.text_tip_night))
                tvBankAccount.setTextColor(resources.getColor(R.color.text_tip_night))
                tvAmount.setTextColor(resources.getColor(R.color.text_tip_night))
                tvShowMode.setTextColor(resources.getColor(R.color.text_tit_night))
                rbShowMode1.setTextColor(resources.getColor(R.color.text_tit_night))
                rbShowMode2.setTextColor(resources.getColor(R.color.text_tit_night))
                tvMailTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAddressText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvContactsText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTelephoneText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAddress.setTextColor(resources.getColor(R.color.text_tip_night))
                tvContacts.setTextColor(resources.getColor(R.color.text_tip_night))
                tvTelephone.setTextColor(resources.getColor(R.color.text_tip_night))
                tvInvoiceTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvInvoiceIdText.setTextColor(resources.getColor(R.color.text_tit_night))
                etInvoiceId.setTextColor(resources.getColor(R.color.text_tit_night))
                etInvoiceId.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvBackTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBackContactsText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBackTelephoneText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBackAddressText.setTextColor(resources.getColor(R.color.text_tit_night))
                etBackContacts.setTextColor(resources.getColor(R.color.text_tit_night))
                etBackContacts.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                etBackTelephone.setTextColor(resources.getColor(R.color.text_tit_night))
                etBackTelephone.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                etBackAddress.setTextColor(resources.getColor(R.color.text_tit_night))
                etBackAddress.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvImageText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvImageTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvContactInfoTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvContactNameText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvContactTelephoneText.setTextColor(resources.getColor(R.color.text_tit_night))
                etContactName.setTextColor(resources.getColor(R.color.text_tit_night))
                etContactName.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                etContactTelephone.setTextColor(resources.getColor(R.color.text_tit_night))
                etContactTelephone.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg_1)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
                tvWaitTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvWaitTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvWaitClose.setBackgroundResource(R.drawable.shape_bg_29_5)


            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
