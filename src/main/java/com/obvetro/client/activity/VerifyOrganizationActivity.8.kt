package com.obvetro.client.activity

import android.app.Dialog
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.OrganizationVerifyInputModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import java.lang.reflect.Method
import org.json.JSONObject

//机构认证页面
class VerifyOrganizationActivity : ActivityBase() {

    private var codeTimer: CountDownTimer? = null

    private var organizationVerifyInputModel: OrganizationVerifyInputModel? = null

    private val viewList = ArrayList<View>()

    private val checkApply = Runnable {
        checkApply()
    }

    //机构执照
    private val creditAdapter by lazy {
        object : SelectImgAdapter(this@VerifyOrganizationActivity) {
            /**
             * Returns true only for the position one past the last image, so the grid has one
             * extra slot after the chosen images.
             */
            override fun isLastOneItem(position: Int): Boolean {
                return position == creditImageList.size
            }
        }
    }

    private val creditImageList = ArrayList<ImgContent>()

    //企业授权书
    private val authAdapter by lazy {
        object : SelectImgAdapter(this@VerifyOrganizationActivity) {
            override fun isLastOneItem(position: Int): Boolean {
                return position == authImageList.size
            }
        }
    }

    private val authImageList = ArrayList<ImgContent>()

    private val mediaAdapter by lazy {
        object : SelectImgAdapter(this@VerifyOrganizationActivity) {
            override fun isLastOneItem(position: Int): Boolean {
                return position == mediaImageList.size
            }
        }
    }

    private val mediaImageList = ArrayList<ImgContent>()

    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null

    private var msgID: String? = null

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

                // A blank field gives [""] from split, which the filter drops; "a.jpg,,b.jpg"
                // gives two images.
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
                // The image lists are appended to, not replaced, so the model is cleared here to
                // keep a second call from adding the same images twice.
                organizationVerifyInputModel = null
            }
            // Runs even when there is no model, so the apply state is checked on every call.
            checkApply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
                        // An empty reply and "-2000" are both treated as a failed request and show
                        // the refresh layout.
                        if (!TextUtils.isEmpty(reData) && reData != "-2000") {
                            val jsonObject = JSONObject(reData)
                            // getInt throws when "status" is missing; the catch below then leaves
                            // the screen as it is.
                            val status = jsonObject.getInt("status")
                            if (status == 1) {
                                // Set on the worker thread and read by showData on the UI thread
                                // after runOnUiThread.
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
            setContentView(R.layout.layout_verify_organization)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)

            viewList.add(frame1)
            viewList.add(frame2)
            viewList.add(frame3)
            // With only three pages, a limit of 3 keeps every page attached, so the frames are not
            // torn down when switching.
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
                    // The same View objects from viewList are reused each time, so a removed page
                    // can be added back as is.
                    container.addView(view, 0)
                    return view
                }
            }
            vpContent.setScrollable(false)

            initFrame1()

            initFrame2()

            llPrePhoto.setOnClickListener {
                // Does nothing until the qualification model has loaded, or when headCondition is
                // 1.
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
                // Does nothing until the qualification model has loaded, or when emailCondition is
                // 1.
                if (userVerifyQualificationModel != null && userVerifyQualificationModel!!.emailCondition != 1) {
                    startActivity(AddEmail::class.java)
                }
            }

            llPrePhone.setOnClickListener {
                // Does nothing until the qualification model has loaded, or when mobileCondition
                // is 1.
                if (userVerifyQualificationModel != null && userVerifyQualificationModel!!.mobileCondition != 1) {
                    startActivity(SetMobileBinding::class.java)
                }
            }

            //发送手机验证码
            tvSendCode.setOnClickListener {
                sendMobileCode()
            }

            etId.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        try {
                            // Looked up by reflection; if the call fails, the exception is only
                            // printed and the custom keyboard is still shown below.
                            val cls = EditText::class.java
                            val setShowSoftInputOnFocus: Method =
                                cls.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
                            setShowSoftInputOnFocus.isAccessible = true
                            // With false, focusing this field no longer opens the system keyboard,
                            // so only customKeyboard appears.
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

            customKeyboard.setOnHideClickListener {
                // Focusable in touch mode must be set before requestFocus, or the request is
                // refused in touch mode. Taking focus away from etId fires its listener's else
                // branch, which hides customKeyboard.
                tvTitle.isFocusableInTouchMode = true
                tvTitle.requestFocus()
                tvTitle.isFocusable = true
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
            // Disabled while the request runs to block repeat sends; every reply path re-enables
            // it, and status 1 disables it again for the countdown.
            tvSendCode.isEnabled = false
            MyApplication.executeInThreadPool {
                try {
                    val url =
                        "${getString(R.string.app_account_api_host)}/ajax/accounthandler.ashx?${CommClass.urlparam}&op=sendmessagetomobile" +
                                "&areacode=&m=${mobile}&isneedimagecode=0&mobiletype=1&operationtype=1"
                    val reData = RequestServerUtil.GetDataStringWithHost(url, true)
                    if (!TextUtils.isEmpty(reData) && reData != "-2000") {
                        val jsonObject = JSONObject(reData)
                        // optInt gives 0 when "status" is missing, which falls to the else branch
                        // below.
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

                                    tvSendCode.text = "重新发送(60s)"
                                    codeTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Integer division rounds down: 59,000 ms shows 59s
                                            // and 58,999 ms shows 58s.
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
                                    // The server message is URL-encoded, so it is decoded before
                                    // display.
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

    override fun onBackPressed() {
        // viewList holds exactly three pages, so 0 to 2 cover every current item.
        when (vpContent.currentItem) {
            0 -> {
                super.onBackPressed()
            }
            1 -> {
                // On page 1, back returns to page 0 (after hiding the keyboard) only when satisfy
                // is false; otherwise it closes the screen.
                if (!satisfy) {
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
        try {
            val dialog = Dialog(activity, R.style.pop_bottom_dialog)
            val view = layoutInflater.inflate(R.layout.dialog_set_photo, null)

            dialog.setContentView(view)
            val window = dialog.window!!
            // Full width and height so the bottom-style dialog covers the screen.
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
                // Dismissed before takePhoto so the dialog is closed when the photo flow starts;
                // "1" is the camera option and "2" the album option.
                dialog.dismiss()

                takePhoto("1")
            }

            //从相册上传
            tvOption2.setOnClickListener {
                dialog.dismiss()

                takePhoto("2")
            }

            tvCancel.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
