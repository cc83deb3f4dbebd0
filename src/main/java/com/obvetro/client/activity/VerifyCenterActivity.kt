/*
 * Shows the user's verification status screen. initData runs two network requests on a pool
 * thread, merges the real-name fields from the second response into the parsed VerifyInfoModel,
 * and hands the result to showData on the UI thread. showData either shows the
 * organization-success card or fills the personal and organization status rows on two ViewPager
 * pages, setting each row's action button text. The click handlers read the shared verifyInfoModel
 * and that button text to choose which screen to open, and a status of 2 on one kind of
 * verification blocks requests of the other kind. EventBus events and a ResultReceiver trigger
 * redraws or full reloads, and setContentView in initView must run before any lazy view property
 * is read.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.model.VerifyInfoModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 认证中心页
 */
class VerifyCenterActivity : ActivityBase() {
    /**
     * Each view property here resolves with findViewById on first read and caches that result, so
     * none may be read before initView calls setContentView; a null found earlier would stay
     * cached for the activity's lifetime.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvRight by lazy { findViewById<TextView>(R.id.tv_right) }
    private val llContent by lazy { findViewById<LinearLayout>(R.id.ll_content) }
    private val llTab by lazy { findViewById<LinearLayout>(R.id.ll_tab) }
    private val llTabPersonal by lazy { findViewById<LinearLayout>(R.id.ll_tab_personal) }
    private val tvTabPersonal by lazy { findViewById<TextView>(R.id.tv_tab_personal) }
    private val vTabPersonal by lazy { findViewById<View>(R.id.v_tab_personal) }
    private val llTabOrganization by lazy { findViewById<LinearLayout>(R.id.ll_tab_organization) }
    private val tvTabOrganization by lazy { findViewById<TextView>(R.id.tv_tab_organization) }
    private val vTabOrganization by lazy { findViewById<View>(R.id.v_tab_organization) }
    private val vpContent by lazy { findViewById<ViewPager>(R.id.vp_content) }
    //机构认证成功布局
    private val clVerifySuccess by lazy { findViewById<ConstraintLayout>(R.id.cl_verify_success) }
    private val flUserPhoto by lazy { findViewById<FrameLayout>(R.id.fl_user_photo) }
    /**
     * The photo, name and info views below belong to the organization-success card and are filled
     * only by the organizationVerifyStatus == 1 branch of showData.
     */
    private val ivUserPhoto by lazy { findViewById<AppCompatImageView>(R.id.iv_user_photo) }
    private val tvUserName by lazy { findViewById<TextView>(R.id.tv_user_name) }
    private val tvVerifyInfo by lazy { findViewById<TextView>(R.id.tv_verify_info) }
    private val tvVerifyUserTitle by lazy { findViewById<TextView>(R.id.tv_verify_user_title) }
    private val tvVerifyUserInfo by lazy { findViewById<TextView>(R.id.tv_verify_user_info) }
    private val tvChangeUser by lazy { findViewById<TextView>(R.id.tv_change_user) }	//点击这里变更运营人
    /**
     * The retry panel is shown by every failure path in initData, and its button calls initData
     * again.
     */
    private val layoutRelRefresh by lazy { findViewById<RelativeLayout>(R.id.layout_rel_refresh) }
    private val imgTryRefresh by lazy { findViewById<ImageView>(R.id.img_try_refresh) }
    private val txtTryRefresh by lazy { findViewById<TextView>(R.id.txt_try_refresh) }
    private val btnTryRefresh by lazy { findViewById<Button>(R.id.btn_try_refresh) }
    private val tvVerifyBankTitle by lazy { findViewById<TextView>(R.id.tv_verify_bank_title) }	//对公账户
    private val tvVerifyBankInfo by lazy { findViewById<TextView>(R.id.tv_verify_bank_info) }
    //布局1：个人认证
    private val frame1 by lazy { layoutInflater.inflate(R.layout.frame_verify_center_1, null) }
    /**
     * frame1 and frame2 are inflated without a parent on first access and become the two ViewPager
     * pages; views in these groups are looked up inside the frames, so they exist even while a
     * page is not attached.
     */
    private val clVerifyName by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_verify_name) }
    private val tvVerifyNameTitle by lazy { frame1.findViewById<TextView>(R.id.tv_verify_name_title) }	//实名认证
    private val tvVerifyNameStatus by lazy { frame1.findViewById<TextView>(R.id.tv_verify_name_status) }
    private val tvVerifyNameTo by lazy { frame1.findViewById<TextView>(R.id.tv_verify_name_to) }
    private val tvVerifyNameDesc by lazy { frame1.findViewById<TextView>(R.id.tv_verify_name_desc) }
    private val clVerifyProfession by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_verify_profession) }
    private val tvVerifyProfessionTitle by lazy { frame1.findViewById<TextView>(R.id.tv_verify_profession_title) }	//行业认证
    private val tvVerifyProfessionStatus by lazy { frame1.findViewById<TextView>(R.id.tv_verify_profession_status) }
    private val tvVerifyProfessionTo by lazy { frame1.findViewById<TextView>(R.id.tv_verify_profession_to) }
    private val tvVerifyProfessionDesc by lazy { frame1.findViewById<TextView>(R.id.tv_verify_profession_desc) }
    private val clVerifyInterest by lazy { frame1.findViewById<ConstraintLayout>(R.id.cl_verify_interest) }
    private val tvVerifyInterestTitle by lazy { frame1.findViewById<TextView>(R.id.tv_verify_interest_title) }	//兴趣认证
    private val tvVerifyInterestStatus by lazy { frame1.findViewById<TextView>(R.id.tv_verify_interest_status) }
    private val tvVerifyInterestTo by lazy { frame1.findViewById<TextView>(R.id.tv_verify_interest_to) }
    private val tvVerifyInterestDesc by lazy { frame1.findViewById<TextView>(R.id.tv_verify_interest_desc) }
    //布局2：机构认证
    private val frame2 by lazy { layoutInflater.inflate(R.layout.frame_verify_center_2, null) }
    /**
     * The organization rows live in frame2, the second page, and all three of their action buttons
     * go through onOrganizationVerifyClicked.
     */
    private val clVerifyCompany by lazy { frame2.findViewById<ConstraintLayout>(R.id.cl_verify_company) }
    private val tvVerifyCompanyTitle by lazy { frame2.findViewById<TextView>(R.id.tv_verify_company_title) }	//企业认证
    private val tvVerifyCompanyStatus by lazy { frame2.findViewById<TextView>(R.id.tv_verify_company_status) }
    private val tvVerifyCompanyTo by lazy { frame2.findViewById<TextView>(R.id.tv_verify_company_to) }
    private val tvVerifyCompanyDesc by lazy { frame2.findViewById<TextView>(R.id.tv_verify_company_desc) }
    private val clVerifyMedia by lazy { frame2.findViewById<ConstraintLayout>(R.id.cl_verify_media) }
    private val tvVerifyMediaTitle by lazy { frame2.findViewById<TextView>(R.id.tv_verify_media_title) }	//媒体认证
    private val tvVerifyMediaStatus by lazy { frame2.findViewById<TextView>(R.id.tv_verify_media_status) }
    private val tvVerifyMediaTo by lazy { frame2.findViewById<TextView>(R.id.tv_verify_media_to) }
    private val tvVerifyMediaDesc by lazy { frame2.findViewById<TextView>(R.id.tv_verify_media_desc) }
    private val clVerifyOther by lazy { frame2.findViewById<ConstraintLayout>(R.id.cl_verify_other) }
    private val tvVerifyOtherTitle by lazy { frame2.findViewById<TextView>(R.id.tv_verify_other_title) }	//其他组织认证
    private val tvVerifyOtherStatus by lazy { frame2.findViewById<TextView>(R.id.tv_verify_other_status) }
    private val tvVerifyOtherTo by lazy { frame2.findViewById<TextView>(R.id.tv_verify_other_to) }
    private val tvVerifyOtherDesc by lazy { frame2.findViewById<TextView>(R.id.tv_verify_other_desc) }
    private val tvOrganizationTip by lazy { frame2.findViewById<TextView>(R.id.tv_organization_tip) }

    /**
     * Written from the pool thread in initData and read on the UI thread by showData, the click
     * handlers and onVerifyChanged. It stays null until a personal-info response with status 1
     * arrives, and every reader skips its work while it is null.
     */
    internal var verifyInfoModel: VerifyInfoModel? = null	//认证信息
    /**
     * Holds frame1 then frame2 in page order; the adapter's getCount and instantiateItem read it,
     * so initView fills it before setting the adapter.
     */
    private val viewList = arrayListOf<View>()	//个人用户，机构用户 认证的tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any non-empty value stored under the young-mode key for the current user ID closes the
        // page at once, before EventBus registration or any layout work; an empty or missing value
        // lets it open.
        val youngModel = sh.ReadItem("youngMode_" + SettingHelper.getUserID())
        if (!TextUtils.isEmpty(youngModel)) {
            //青少年模式下，不允许进入此页面
            finish()
            return
        }

        // Registered before initData so the event 112 that initData itself posts also reaches
        // onVerifyChanged here; onDestroy unregisters.
        EventBus.getDefault().register(this)

        // initView must come before initData because it sets the content view that the lazy
        // properties and the loading and retry panels depend on.
        initView()
        initData()
    }

    /**
     * Unregistering before super.onDestroy stops EventBus deliveries to this activity before its
     * views are torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reloads everything from scratch: it resets the panels, switches to the retry panel when
     * offline, and otherwise shows the loading view and runs both requests on MyApplication's
     * thread pool. Every failure path ends on the UI thread with loading hidden, the retry panel
     * shown and both content areas hidden, and only full success reaches showData. It is called
     * from onCreate, the retry button, the ResultReceiver and event 115.
     */
    private fun initData() {
        try {
            // Starting with all three panels hidden keeps a repeated call, such as a retry, from
            // leaving an old panel visible.
            layoutRelRefresh.visibility = View.GONE
            llContent.visibility = View.GONE
            layout_rel_loading.visibility = View.GONE

            // The offline check happens before any thread is started, so no request is attempted
            // without a connection.
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                llContent.visibility = View.GONE
                clVerifySuccess.visibility = View.GONE
                return
            }

            layout_rel_loading.visibility = View.VISIBLE
            // Network calls and JSON parsing run off the UI thread, and every view change inside
            // this Runnable goes through runOnUiThread.
            MyApplication.executeInThreadPool(Runnable {
                try {
                    //1. 获取个人的认证信息
                    val res = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifyinfo", true)
                    // First request, for personal verification info. An empty body or the literal
                    // "-2000" counts as a failure and shows the retry panel; return@Runnable ends
                    // the worker before the second request starts.
                    if (TextUtils.isEmpty(res) || res == "-2000") {
                        runOnUiThread(Runnable {
                            layout_rel_loading.visibility = View.GONE
                            layoutRelRefresh.visibility = View.VISIBLE
                            llContent.visibility = View.GONE
                            clVerifySuccess.visibility = View.GONE
                        })
                        return@Runnable
                    }

                    // The status field is read with org.json first. Only status 1 leads to the
                    // full fastjson parse into VerifyInfoModel, and any other status goes to the
                    // else branch below; a missing status key throws and lands in the catch.
                    if (JSONObject(res).getInt("status") == 1) {
                        verifyInfoModel = JSON.parseObject(res, VerifyInfoModel::class.java)
                        verifyInfoModel?.run {
                            //更新兴趣认证/职业认证/机构认证状态
                            val userInfoController = UserInfoController()
                            // Inside run, userID and the status fields refer to the new model. The
                            // profession, interest and organization fields are passed to
                            // UserInfoController, and the record it returns for that user is
                            // posted as event 112. Because this activity is subscribed,
                            // onVerifyChanged here receives that event on the main thread and may
                            // call showData before the real-name fields are merged below; the
                            // showData call at the end of this block then draws the complete data.
                            userInfoController.updateProfessionVerifyInfo(userID, isProfessionVerify, professionVerifyStatus, professionVerifyInfo)
                            userInfoController.updateInterestVerifyInfo(userID, isInterestVerify, interestVerifyStatus, interestVerifyInfo)
                            userInfoController.updateOrganizationVerifyInfo(userID, organizationVerifyStatus, organizationVerifyInfo)
                            EventBus.getDefault().post(EventModel(112, userInfoController.getDataByUserID(userID)))

                            //2. 获取实名认证信息
                            if (!NetworkManager.isConnection()) {
                                // Connectivity is checked again between the two requests, and if
                                // it is gone the retry panel is shown instead of starting the
                                // second request.
                                runOnUiThread(Runnable {
                                    layout_rel_loading.visibility = View.GONE
                                    layoutRelRefresh.visibility = View.VISIBLE
                                    llContent.visibility = View.GONE
                                    clVerifySuccess.visibility = View.GONE
                                })
                                return@Runnable
                            }

                            val res2 = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true)
                            // Second request, to the account API host, for the real-name data. It
                            // follows the same empty or "-2000" rule as the first request, and its
                            // own status must also equal 1 before any field is used.
                            if (TextUtils.isEmpty(res2) || res2 == "-2000") {
                                runOnUiThread(Runnable {
                                    layout_rel_loading.visibility = View.GONE
                                    layoutRelRefresh.visibility = View.VISIBLE
                                    llContent.visibility = View.GONE
                                    clVerifySuccess.visibility = View.GONE
                                })
                                return@Runnable
                            }

                            val jsonObject = JSONObject(res2)
                            if (jsonObject.getInt("status") != 1) {
                                runOnUiThread(Runnable {
                                    layout_rel_loading.visibility = View.GONE
                                    layoutRelRefresh.visibility = View.VISIBLE
                                    llContent.visibility = View.GONE
                                    clVerifySuccess.visibility = View.GONE
                                })
                                return@Runnable
                            }

                            //合并实名认证信息
                            validMobile = jsonObject.getString("validmobile")
                            // The real-name fields from the second response are copied onto the
                            // model: validmobile, idcardstatus, a URI-decoded name and idcard.
                            // getString and getInt throw on a missing key, which drops to the
                            // catch and shows the retry panel, so showData runs only after all
                            // four are set.
                            idCardStatus = jsonObject.getInt("idcardstatus")
                            name = Uri.decode(jsonObject.getString("name"))
                            idCard = jsonObject.getString("idcard")
                            // Only this path, after both responses succeeded, hides the loading
                            // view without showing the retry panel.
                            runOnUiThread(Runnable {
                                layout_rel_loading.visibility = View.GONE
                                showData()
                            })
                        }
                    } else {
                        // A first response whose status is not 1 ends the same way as a transport
                        // failure.
                        runOnUiThread(Runnable {
                            layout_rel_loading.visibility = View.GONE
                            layoutRelRefresh.visibility = View.VISIBLE
                            llContent.visibility = View.GONE
                            clVerifySuccess.visibility = View.GONE
                        })
                    }
                } catch (e: Exception) {
                    // Any exception on the worker, such as malformed JSON, a missing key or a
                    // fastjson failure, is logged and the page falls back to the retry panel.
                    e.printStackTrace()
                    runOnUiThread(Runnable {
                        layout_rel_loading.visibility = View.GONE
                        layoutRelRefresh.visibility = View.VISIBLE
                        llContent.visibility = View.GONE
                        clVerifySuccess.visibility = View.GONE
                    })
                }
            })
        } catch (e: Exception) {
            // This outer catch covers only the synchronous steps before the Runnable is queued;
            // exceptions inside the Runnable are handled by its own catch.
            e.printStackTrace()
        }
    }

    //根据不同类型展示对应的布局
    internal fun showData() {
        // Draws verifyInfoModel and does nothing while it is null. organizationVerifyStatus == 1
        // selects the organization-success card and hides the tab content; every other value fills
        // the six status rows across both pages and then sets the alpha of the action buttons.
        // Each row is driven by its own status field, and a value with no when branch leaves that
        // row's views as they were. Any exception is logged, and the steps after it are skipped.
        try {
            verifyInfoModel?.run {
                if (organizationVerifyStatus == 1) {
                    //2. 机构认证
                    clVerifySuccess.visibility = View.VISIBLE
                    llContent.visibility = View.GONE

                    //获取当前用户信息
                    val userInfoController = UserInfoController()
                    // The nickname and avatar come from UserInfoController.getDataByUserID for
                    // this userID, not from the verification response.
                    val userInfo = userInfoController.getDataByUserID(userID)

                    //用户头像、昵称
                    userInfo.run {
                        val nickName = getNickName()
                        // Names whose StringUtil.getStringSize is above 14 are passed to
                        // StringUtil.cutStr1 with 7. For example, a size of 20 is cut, while a
                        // size of exactly 14 is shown unchanged.
                        val nickNameStr = if (StringUtil.getStringSize(nickName) > 14) StringUtil.cutStr1(nickName, 7) else nickName
                        tvUserName.text = nickNameStr

                        // The avatar is loaded with rounded-corner options built from 60dp passed
                        // through DensityUtil.dip2px.
                        ImageLoader.getInstance().displayImage(
                                getUserHead(),
                                ivUserPhoto,
                                ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 60f))
                        )
                    }

                    //机构信息
                    val strVerifyInfo = StringBuffer("机构名称：${organizationVerifyInfo}")
                    // The card shows three newline-separated lines: the organization name, the
                    // user record's createTime and organizationVerifyTime, with both dates
                    // formatted by CommClass.sdf_ymd_1.
                    strVerifyInfo.append("\n")
                    strVerifyInfo.append("建馆时间：${CommClass.sdf_ymd_1.format(userInfo.createTime)}")
                    strVerifyInfo.append("\n")
                    strVerifyInfo.append("认证时间：${CommClass.sdf_ymd_1.format(organizationVerifyTime)}")
                    tvVerifyInfo.text = strVerifyInfo

                    //运营人信息
                    val strVerifyUserInfo = StringBuffer("姓  名：${operatorName}")
                    // The operator name, ID card and mobile are interpolated exactly as they
                    // arrive in the model, without passing through a formatter.
                    strVerifyUserInfo.append("\n")
                    strVerifyUserInfo.append("身份证：${operatorCardID}")
                    strVerifyUserInfo.append("\n")
                    strVerifyUserInfo.append("手机号：${operatorMobile}")
                    tvVerifyUserInfo.text = strVerifyUserInfo

                    //对公账户
                    val strVerifyBankInfo = StringBuffer("银行账号：${StringUtil.formatStringToShow(bankAccountCardID, 3, bankAccountCardID.length - 6)}")
                    // The bank account number goes through StringUtil.formatStringToShow with 3
                    // and its length minus 6; for a 16-character number the arguments are 3 and
                    // 10.
                    strVerifyBankInfo.append("\n")
                    strVerifyBankInfo.append("开户银行：${bankAccount}")
                    tvVerifyBankInfo.text = strVerifyBankInfo
                } else {
                    //1. 个人认证
                    llContent.visibility = View.VISIBLE
                    // In the personal branch the tab pages are shown and the success card hidden,
                    // so a reload that no longer reports organization status 1 switches the view
                    // back.
                    clVerifySuccess.visibility = View.GONE

                    //实名认证
                    when (idCardStatus) {
                        -1 -> {
                            // idCardStatus mapping: -1 shows the red failure label and the retry
                            // button; 0 hides the label and shows the start button; 1 shows the
                            // orange in-review label and hides the button; 2 shows the green
                            // verified label and the view button only when validMobile is
                            // non-empty, and otherwise looks the same as 0.
                            tvVerifyNameStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyNameStatus.visibility = View.VISIBLE
                            tvVerifyNameTo.text = "重新认证"
                            tvVerifyNameTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyNameTo.visibility = View.VISIBLE
                        }
                        0 -> {
                            tvVerifyNameStatus.visibility = View.GONE
                            tvVerifyNameTo.text = "去认证"
                            tvVerifyNameTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyNameTo.visibility = View.VISIBLE
                        }
                        1 -> {
                            tvVerifyNameStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyNameStatus.visibility = View.VISIBLE
                            tvVerifyNameTo.visibility = View.GONE
                        }
                        2 -> {
                            if (TextUtils.isEmpty(validMobile)) {
                                tvVerifyNameStatus.visibility = View.GONE
                                tvVerifyNameTo.text = "去认证"
                                tvVerifyNameTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                                tvVerifyNameTo.visibility = View.VISIBLE
                            } else {
                                tvVerifyNameStatus.text = TextColorSpan.getTextSpan("已认证", Color.parseColor("#11D16D"), null)
                                tvVerifyNameStatus.visibility = View.VISIBLE
                                tvVerifyNameTo.text = "查 看"
                                tvVerifyNameTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                                tvVerifyNameTo.visibility = View.VISIBLE
                            }
                        }
                    }

                    //行业认证
                    when (professionVerifyStatus) {
                        -1 -> {
                            // professionVerifyStatus uses a different mapping from the real-name
                            // row, with 1 meaning verified and 2 meaning in review. The
                            // description falls back to the fixed profession text when
                            // professionVerifyInfo is empty, except for status 0, which always
                            // shows the fixed text.
                            tvVerifyProfessionStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyProfessionStatus.visibility = View.VISIBLE
                            tvVerifyProfessionTo.text = "重新认证"
                            tvVerifyProfessionTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyProfessionTo.visibility = View.VISIBLE
                            tvVerifyProfessionDesc.text = if (TextUtils.isEmpty(professionVerifyInfo)) "适用于有特定职业或附加身份的作者" else professionVerifyInfo
                        }
                        0 -> {
                            // For status 0 the label is a clickable span that opens
                            // BrowserActivity with the ProfessionVerify key; the
                            // LinkMovementMethod set on the next line is what lets the span
                            // receive taps.
                            tvVerifyProfessionStatus.text = TextColorSpan.getTextSpan("查看详情>>", Color.parseColor("#6c7ea2")) {
                                BrowserActivity.launchActivity("ProfessionVerify", getActivity())
                            }
                            tvVerifyProfessionStatus.movementMethod = LinkMovementMethod.getInstance()
                            tvVerifyProfessionStatus.visibility = View.VISIBLE
                            tvVerifyProfessionTo.text = "去认证"
                            tvVerifyProfessionTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyProfessionTo.visibility = View.VISIBLE
                            tvVerifyProfessionDesc.text = "适用于有特定职业或附加身份的作者"
                        }
                        1 -> {
                            tvVerifyProfessionStatus.text = TextColorSpan.getTextSpan("已认证", Color.parseColor("#11D16D"), null)
                            tvVerifyProfessionStatus.visibility = View.VISIBLE
                            tvVerifyProfessionTo.text = "查 看"
                            tvVerifyProfessionTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyProfessionTo.visibility = View.VISIBLE
                            tvVerifyProfessionDesc.text = if (TextUtils.isEmpty(professionVerifyInfo)) "适用于有特定职业或附加身份的作者" else professionVerifyInfo
                        }
                        2 -> {
                            tvVerifyProfessionStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyProfessionStatus.visibility = View.VISIBLE
                            tvVerifyProfessionTo.visibility = View.GONE
                            tvVerifyProfessionDesc.text = if (TextUtils.isEmpty(professionVerifyInfo)) "适用于有特定职业或附加身份的作者" else professionVerifyInfo
                        }
                    }

                    //兴趣认证
                    when (interestVerifyStatus) {
                        -1 -> {
                            // The interest row follows the same mapping and fallback rule as the
                            // profession row, with its own fixed description and the
                            // InterestVerify browser key.
                            tvVerifyInterestStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyInterestStatus.visibility = View.VISIBLE
                            tvVerifyInterestTo.text = "重新认证"
                            tvVerifyInterestTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyInterestTo.visibility = View.VISIBLE
                            tvVerifyInterestDesc.text = if (TextUtils.isEmpty(interestVerifyInfo)) "适用于在垂直领域持续贡献优质内容的用户" else interestVerifyInfo
                        }
                        0 -> {
                            tvVerifyInterestStatus.text = TextColorSpan.getTextSpan("查看详情>>", Color.parseColor("#6c7ea2")) {
                                BrowserActivity.launchActivity("InterestVerify", getActivity())
                            }
                            tvVerifyInterestStatus.movementMethod = LinkMovementMethod.getInstance()
                            tvVerifyInterestStatus.visibility = View.VISIBLE
                            tvVerifyInterestTo.text = "去认证"
                            tvVerifyInterestTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyInterestTo.visibility = View.VISIBLE
                            tvVerifyInterestDesc.text = "适用于在垂直领域持续贡献优质内容的用户"
                        }
                        1 -> {
                            tvVerifyInterestStatus.text = TextColorSpan.getTextSpan("已认证", Color.parseColor("#11D16D"), null)
                            tvVerifyInterestStatus.visibility = View.VISIBLE
                            tvVerifyInterestTo.text = "查 看"
                            tvVerifyInterestTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyInterestTo.visibility = View.VISIBLE
                            tvVerifyInterestDesc.text = if (TextUtils.isEmpty(interestVerifyInfo)) "适用于在垂直领域持续贡献优质内容的用户" else interestVerifyInfo
                        }
                        2 -> {
                            tvVerifyInterestStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyInterestStatus.visibility = View.VISIBLE
                            tvVerifyInterestTo.visibility = View.GONE
                            tvVerifyInterestDesc.text = if (TextUtils.isEmpty(interestVerifyInfo)) "适用于在垂直领域持续贡献优质内容的用户" else interestVerifyInfo
                        }
                    }

                    //企业认证
                    when (companyVerifyStatus) {
                        -1 -> {
                            // The company, media and other-organization rows handle only -1, 0 and
                            // 2: a failure label with the retry button, the start button with no
                            // label, and an in-review label with no button. The button text set
                            // here is what onOrganizationVerifyClickedNext later matches on.
                            tvVerifyCompanyStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyCompanyStatus.visibility = View.VISIBLE
                            tvVerifyCompanyTo.text = "重新认证"
                            tvVerifyCompanyTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyCompanyTo.visibility = View.VISIBLE
                        }
                        0 -> {
                            tvVerifyCompanyStatus.visibility = View.GONE
                            tvVerifyCompanyTo.text = "去认证"
                            tvVerifyCompanyTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyCompanyTo.visibility = View.VISIBLE
                        }
                        2 -> {
                            tvVerifyCompanyStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyCompanyStatus.visibility = View.VISIBLE
                            tvVerifyCompanyTo.visibility = View.GONE
                        }
                    }

                    //媒体认证
                    when (mediaVerifyStatus) {
                        -1 -> {
                            // Same three-way mapping as the company row, driven by
                            // mediaVerifyStatus.
                            tvVerifyMediaStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyMediaStatus.visibility = View.VISIBLE
                            tvVerifyMediaTo.text = "重新认证"
                            tvVerifyMediaTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyMediaTo.visibility = View.VISIBLE
                        }
                        0 -> {
                            tvVerifyMediaStatus.visibility = View.GONE
                            tvVerifyMediaTo.text = "去认证"
                            tvVerifyMediaTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyMediaTo.visibility = View.VISIBLE
                        }
                        2 -> {
                            tvVerifyMediaStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyMediaStatus.visibility = View.VISIBLE
                            tvVerifyMediaTo.visibility = View.GONE
                        }
                    }

                    //其他组织认证
                    when (institutionVerifyStatus) {
                        -1 -> {
                            // Same mapping again for the other-organization row, driven by
                            // institutionVerifyStatus.
                            tvVerifyOtherStatus.text = TextColorSpan.getTextSpan("认证失败", Color.parseColor("#E53935"), null)
                            tvVerifyOtherStatus.visibility = View.VISIBLE
                            tvVerifyOtherTo.text = "重新认证"
                            tvVerifyOtherTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyOtherTo.visibility = View.VISIBLE
                        }
                        0 -> {
                            tvVerifyOtherStatus.visibility = View.GONE
                            tvVerifyOtherTo.text = "去认证"
                            tvVerifyOtherTo.setBackgroundResource(R.drawable.shape_bg_e7f9f0_6)
                            tvVerifyOtherTo.visibility = View.VISIBLE
                        }
                        2 -> {
                            tvVerifyOtherStatus.text = TextColorSpan.getTextSpan("认证审核中", Color.parseColor("#FF9500"), null)
                            tvVerifyOtherStatus.visibility = View.VISIBLE
                            tvVerifyOtherTo.visibility = View.GONE
                        }
                    }

                    //只能有一种认证，因此当其中一项认证为审核中时，将其他认证按钮设为50%透明度
                    if (professionVerifyStatus != 2 && interestVerifyStatus != 2
                            && companyVerifyStatus != 2 && mediaVerifyStatus != 2 && institutionVerifyStatus !=2) {
                        //所有认证都不是审核中时
                        tvVerifyCompanyTo.alpha = 1f
                        // The organization buttons are dimmed to 0.5 when any of the five statuses
                        // is 2. For example, interestVerifyStatus 2 alone dims the company, media
                        // and other buttons, while the personal buttons stay at 1.
                        tvVerifyMediaTo.alpha = 1f
                        tvVerifyOtherTo.alpha = 1f
                    } else {
                        tvVerifyCompanyTo.alpha = 0.5f
                        tvVerifyMediaTo.alpha = 0.5f
                        tvVerifyOtherTo.alpha = 0.5f
                    }
                    // The profession and interest buttons are dimmed only when one of the three
                    // organization statuses is 2, which matches the check their click handlers
                    // make before opening anything. The real-name button is never dimmed, and
                    // dimming does not stop clicks.
                    if (companyVerifyStatus != 2 && mediaVerifyStatus != 2 && institutionVerifyStatus !=2) {
                        //所有机构认证都不是审核中时
                        tvVerifyProfessionTo.alpha = 1f
                        tvVerifyInterestTo.alpha = 1f
                    } else {
                        tvVerifyProfessionTo.alpha = 0.5f
                        tvVerifyInterestTo.alpha = 0.5f
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged; views already updated before the failure keep their new
            // values.
            e.printStackTrace()
        }
    }

    /**
     * Sets the content view, applies day or night resources, then wires the listeners and the
     * two-page pager. It runs once from onCreate before initData, so every click handler here
     * reads verifyInfoModel at click time and does nothing until data has loaded.
     */
    private fun initView() {
        try {
            // setContentView comes first because every lazy view property depends on it;
            // setResourceByIsNightMode then reaches into frame1 and frame2, which inflates them.
            setContentView(R.layout.layout_verify_center)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)

            //关闭页面
            ivClose.setOnClickListener { finish() }

            //右上角按钮
            tvRight.setOnClickListener {
                // The right header button logs a click stat and opens VerifyRightActivity,
                // whatever the verification state.
                ClickStatUtil.stat("55-14-1")
                startActivity(VerifyRightActivity::class.java)
            }

            //实名认证 去认证/重新认证
            tvVerifyNameTo.setOnClickListener {
                // Every idCardStatus except 1 opens SetRealNameAuthenticActivity. Status 0, and
                // status 2 with a non-empty validMobile, also log a click stat, while status 1
                // does nothing and its button is hidden by showData.
                verifyInfoModel?.run {
                    when (idCardStatus) {
                        -1 -> {
                            startActivity(SetRealNameAuthenticActivity::class.java)
                        }
                        0 -> {
                            ClickStatUtil.stat("55-14-2")
                            startActivity(SetRealNameAuthenticActivity::class.java)
                        }
                        1 -> {}
                        2 -> {
                            if (TextUtils.isEmpty(validMobile)) {
                                startActivity(SetRealNameAuthenticActivity::class.java)
                            } else {
                                ClickStatUtil.stat("55-14-2")
                                startActivity(SetRealNameAuthenticActivity::class.java)
                            }
                        }
                    }
                }
            }

            //行业认证 去认证/重新认证/查看
            tvVerifyProfessionTo.setOnClickListener {
                // Any organization status of 2 blocks this button with a message through ShowTiShi
                // instead of opening a screen. Otherwise -1 and 1 open
                // VerifyPersonalResultActivity with type 1 and the whole model as a Serializable
                // extra, 0 opens VerifyPersonalActivity with type 1 and satisfy false, and 2 does
                // nothing.
                verifyInfoModel?.run {
                    if (companyVerifyStatus != 2 && mediaVerifyStatus != 2 && institutionVerifyStatus !=2) {
                        when (professionVerifyStatus) {
                            -1 -> {
                                val intent = Intent(getActivity(), VerifyPersonalResultActivity::class.java)
                                intent.putExtra("type", 1)
                                intent.putExtra("VerifyInfoModel", verifyInfoModel as Serializable)
                                startActivity(intent)
                            }
                            0 -> {
                                ClickStatUtil.stat("55-14-3")
                                val intent = Intent(getActivity(), VerifyPersonalActivity::class.java)
                                intent.putExtra("type", 1)
                                intent.putExtra("satisfy", false)
                                startActivity(intent)
                            }
                            1 -> {
                                ClickStatUtil.stat("55-14-4")
                                val intent = Intent(getActivity(), VerifyPersonalResultActivity::class.java)
                                intent.putExtra("type", 1)
                                intent.putExtra("VerifyInfoModel", verifyInfoModel as Serializable)
                                startActivity(intent)
                            }
                            2 -> {}
                        }
                    } else {
                        ShowTiShi("机构认证审核中， 暂不支持个人认证", DEFAULT_SHOW_TIME)
                    }
                }
            }

            //兴趣认证 去认证/重新认证/查看
            tvVerifyInterestTo.setOnClickListener {
                // Same rules as the profession button, but driven by interestVerifyStatus; the
                // type extra of 2 is the only difference in what gets sent.
                verifyInfoModel?.run {
                    if (companyVerifyStatus != 2 && mediaVerifyStatus != 2 && institutionVerifyStatus !=2) {
                        when (interestVerifyStatus) {
                            -1 -> {
                                val intent = Intent(getActivity(), VerifyPersonalResultActivity::class.java)
                                intent.putExtra("type", 2)
                                intent.putExtra("VerifyInfoModel", verifyInfoModel as Serializable)
                                startActivity(intent)
                            }
                            0 -> {
                                ClickStatUtil.stat("55-14-5")
                                val intent = Intent(getActivity(), VerifyPersonalActivity::class.java)
                                intent.putExtra("type", 2)
                                intent.putExtra("satisfy", false)
                                startActivity(intent)
                            }
                            1 -> {
                                ClickStatUtil.stat("55-14-6")
                                val intent = Intent(getActivity(), VerifyPersonalResultActivity::class.java)
                                intent.putExtra("type", 2)
                                intent.putExtra("VerifyInfoModel", verifyInfoModel as Serializable)
                                startActivity(intent)
                            }
                            2 -> {}
                        }
                    } else {
                        ShowTiShi("机构认证审核中， 暂不支持个人认证", DEFAULT_SHOW_TIME)
                    }
                }
            }

            //重试按钮
            btnTryRefresh.setOnClickListener { initData() }

            //个人、机构tab
            viewList.add(frame1)
            viewList.add(frame2)

            // An offscreen limit of 2 with only two pages keeps both frames attached, so
            // destroyItem is not normally reached and each inflated frame is added to the pager
            // once.
            vpContent.offscreenPageLimit = 2
            // The adapter hands out the same two pre-inflated views: instantiateItem inserts the
            // view at child index 0 and returns the view itself as the page key, which
            // isViewFromObject compares by identity.
            vpContent.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, any: Any): Boolean {
                    return view === any
                }

                override fun getCount(): Int {
                    return viewList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                    container.removeView(any as View)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = viewList[position]
                    container.addView(view, 0)
                    return view
                }
            }

            // Only onPageSelected does any work. Swipes and tab taps both end here, which keeps
            // the tab labels and underline in step with the visible page.
            vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    updateTab()
                }
            })

            // This text is visible only on the organization-success card. The appended span opens
            // ModifyOrganizationUserActivity with a ResultReceiver bound to a main-looper Handler,
            // so when that screen sends a result, onReceiveResult runs on the UI thread and
            // reloads the page with initData, whatever the result code.
            tvChangeUser.text = "已认证为机构用户\n如需变更运营人信息"
            tvChangeUser.append(TextColorSpan.getTextSpan("点击这里", Color.parseColor("#576B95")) {
                val intent = Intent(getActivity(), ModifyOrganizationUserActivity::class.java)
                val handler = Handler(Looper.getMainLooper())
                intent.putExtra("receiver", object : ResultReceiver(handler) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        initData()
                    }
                })
                startActivity(intent)
                ClickStatUtil.stat("55-14-15")
            })
            // Without a movement method the appended span would not react to taps.
            tvChangeUser.movementMethod = LinkMovementMethod()

            //个人、机构切换
            llTabPersonal.setOnClickListener { vpContent.currentItem = 0 }
            // Tab taps only change the pager's current item; the page-change listener then calls
            // updateTab.
            llTabOrganization.setOnClickListener { vpContent.currentItem = 1 }
            // Called once here so the tab state matches page 0 before any swipe. Each of the three
            // organization buttons below passes itself to onOrganizationVerifyClicked so the
            // handler can tell which row was tapped.
            updateTab()

            //企业认证 去认证/重新认证
            tvVerifyCompanyTo.setOnClickListener { onOrganizationVerifyClicked(tvVerifyCompanyTo) }

            //媒体认证 去认证/重新认证
            tvVerifyMediaTo.setOnClickListener { onOrganizationVerifyClicked(tvVerifyMediaTo) }

            //其他组织认证 去认证/重新认证
            tvVerifyOtherTo.setOnClickListener { onOrganizationVerifyClicked(tvVerifyOtherTo) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the three organization buttons in this order: an organization status of 2 blocks with
     * a message naming that kind, a personal status of 2 blocks, a personal status of 1 asks for
     * confirmation in a ChoiceDialog, and anything else goes straight to
     * onOrganizationVerifyClickedNext. For example, with companyVerifyStatus 0 and
     * professionVerifyStatus 1, tapping the company button shows the dialog, and only its right
     * button continues.
     */
    private fun onOrganizationVerifyClicked(v: TextView) {
        try {
            verifyInfoModel?.run {
                //机构认证，其中有一个审核中，暂不支持其他认证
                if (companyVerifyStatus == 2) {
                    // run is inline, so return here leaves onOrganizationVerifyClicked itself, and
                    // the first matching check wins.
                    ShowTiShi("正在申请企业认证，暂不支持其他认证")
                    return
                }
                if (mediaVerifyStatus == 2) {
                    ShowTiShi("正在申请媒体认证，暂不支持其他认证")
                    return
                }
                if (institutionVerifyStatus == 2) {
                    ShowTiShi("正在申请其他组织认证，暂不支持其他认证")
                    return
                }
                //个人认证审核中，暂不支持机构认证
                if (professionVerifyStatus == 2 || interestVerifyStatus == 2) {
                    ShowTiShi("个人认证审核中， 暂不支持机构认证")
                    return
                }
                //个人认证中任何一项已通过，提示通过机构认证后不支持恢复个人认证
                if (professionVerifyStatus == 1 || interestVerifyStatus == 1) {
                    // The centre and left callbacks only return false; only the right button calls
                    // onOrganizationVerifyClickedNext with the original button.
                    val dialog = ChoiceDialog(getActivity())
                    dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onCentreClick(): Boolean {
                            return false
                        }

                        override fun onLeftClick(content: String?): Boolean {
                            return false
                        }

                        override fun onRightClick(content: String?): Boolean {
                            onOrganizationVerifyClickedNext(v)
                            return false
                        }
                    })
                    dialog.setTitle("操作提示")
                    dialog.setContentText1("当前账号已通过个人认证，申请并通过机构认证后，不支持恢复个人认证")
                    dialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"));
                    dialog.setRightText("继续").setTextColor(Color.parseColor("#11D16D"));
                    dialog.show()
                } else {
                    //其他情况跳到对应的提交页面
                    onOrganizationVerifyClickedNext(v)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses a screen from the button's current text, which showData set from the row's status.
     * The start text opens VerifyOrganizationActivity, and the retry text opens
     * VerifyOrganizationResultActivity with the model attached. Company, media and other map to
     * type 1, 2 and 3, and any other text opens nothing.
     */
    private fun onOrganizationVerifyClickedNext(v: TextView) {
        try {
            verifyInfoModel?.run {
                when (v.text.toString()) {
                    "去认证" -> {
                        // Only this start path logs a per-row click stat; the retry path logs
                        // none.
                        val intent = Intent(getActivity(), VerifyOrganizationActivity::class.java)
                        when (v) {
                            tvVerifyCompanyTo -> {
                                ClickStatUtil.stat("55-14-12")
                                intent.putExtra("type", 1)
                            }
                            tvVerifyMediaTo -> {
                                ClickStatUtil.stat("55-14-13")
                                intent.putExtra("type", 2)
                            }
                            tvVerifyOtherTo -> {
                                ClickStatUtil.stat("55-14-14")
                                intent.putExtra("type", 3)
                            }
                        }
                        startActivity(intent)
                    }
                    "重新认证" -> {
                        val intent = Intent(getActivity(), VerifyOrganizationResultActivity::class.java)
                        when (v) {
                            tvVerifyCompanyTo -> {
                                intent.putExtra("type", 1)
                            }
                            tvVerifyMediaTo -> {
                                intent.putExtra("type", 2)
                            }
                            tvVerifyOtherTo -> {
                                intent.putExtra("type", 3)
                            }
                        }
                        intent.putExtra("VerifyInfoModel", verifyInfoModel as Serializable)
                        startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //个人、机构切换
    private fun updateTab() {
        // Page 0 marks the personal tab selected and shows its underline view, and page 1 does the
        // reverse. Page 1 also logs a click stat each time it is selected, including by swipe, and
        // the selection switches text colours through the state list set in
        // setResourceByIsNightMode.
        when(vpContent.currentItem) {
            0 -> {
                tvTabPersonal.isSelected = true
                tvTabOrganization.isSelected = false
                vTabPersonal.visibility = View.VISIBLE
                vTabOrganization.visibility = View.GONE
            }
            1 -> {
                tvTabPersonal.isSelected = false
                tvTabOrganization.isSelected = true
                vTabPersonal.visibility = View.GONE
                vTabOrganization.visibility = View.VISIBLE
                ClickStatUtil.stat("55-14-11")
            }
        }
    }

    /**
     * Applied from initView after setContentView. super runs first, then this page's own views,
     * including the lazily inflated frames, are recoloured; a value of "0" picks the day
     * resources, and any other value, null included, picks the night set.
     */
    override fun setResourceByIsNightMode(isNight: String?) {
        super.setResourceByIsNightMode(isNight)
        try {
            if (isNight == "0") {
                // The tab text uses a colour state list, so the isSelected flags from updateTab
                // choose between its colours.
                val color = resources.getColorStateList(R.color.selector_color_text_tab)
                tvTabPersonal.setTextColor(color)
                tvTabOrganization.setTextColor(color)

                ivClose.setImageResource(R.drawable.ic_return)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvRight.setTextColor(resources.getColor(R.color.text_tit))
                clContainer.setBackgroundResource(R.color.color_container_bg_gray_f8)

                //认证中心布局1，个人认证，实名/行业/兴趣
                tvVerifyNameTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyProfessionTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyInterestTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyNameDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvVerifyProfessionDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvVerifyInterestDesc.setTextColor(resources.getColor(R.color.text_tip))
                clVerifyName.setBackgroundResource(R.drawable.shape_bg_fff_6)
                clVerifyProfession.setBackgroundResource(R.drawable.shape_bg_fff_6)
                clVerifyInterest.setBackgroundResource(R.drawable.shape_bg_fff_6)

                //认证中心布局2，机构认证，企业/媒体/其他组织
                clVerifyCompany.setBackgroundResource(R.drawable.shape_bg_fff_6)
                clVerifyMedia.setBackgroundResource(R.drawable.shape_bg_fff_6)
                clVerifyOther.setBackgroundResource(R.drawable.shape_bg_fff_6)
                tvVerifyMediaTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyOtherTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyCompanyTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyCompanyDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvVerifyMediaDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvVerifyOtherDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvOrganizationTip.setTextColor(resources.getColor(R.color.text_tip))

                //机构认证成功页面
                tvUserName.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyUserTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyUserInfo.setTextColor(resources.getColor(R.color.text_tip))
                tvVerifyBankTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyBankInfo.setTextColor(resources.getColor(R.color.text_tip))
            } else {
                val color = resources.getColorStateList(R.color.selector_color_text_tab_1)
                tvTabPersonal.setTextColor(color)
                tvTabOrganization.setTextColor(color)

                ivClose.setImageResource(R.drawable.ic_return_1)
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvRight.setTextColor(resources.getColor(R.color.text_tit_night))
                clContainer.setBackgroundResource(R.color.color_container_bg_gray_1)

                //认证中心布局1，个人认证，实名/行业/兴趣
                tvVerifyNameTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyProfessionTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyInterestTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyNameDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvVerifyProfessionDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvVerifyInterestDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                clVerifyName.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                clVerifyProfession.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                clVerifyInterest.setBackgroundResource(R.drawable.shape_bg_17191d_6)

                //认证中心布局2，机构认证，企业/媒体/其他组织
                clVerifyCompany.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                clVerifyMedia.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                clVerifyOther.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                tvVerifyMediaTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyOtherTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyCompanyTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyCompanyDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvVerifyMediaDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvVerifyOtherDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvOrganizationTip.setTextColor(resources.getColor(R.color.text_tip_night))

                //机构认证成功页面
                tvUserName.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyUserTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyUserInfo.setTextColor(resources.getColor(R.color.text_tip_night))
                tvVerifyBankTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyBankInfo.setTextColor(resources.getColor(R.color.text_tip_night))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyChanged(eventModel: EventModel<UserInfoModel>) {
        try {
            // Runs on the main thread. Event 112 copies only the interest and profession statuses
            // from the posted user record into the current model and redraws, and it is ignored
            // until the model exists; event 115 triggers a full reload, but only when connected.
            when (eventModel.eventCode) {
                112 -> {
                    //认证状态发生变化
                    verifyInfoModel?.let {
                        // The other model fields, including the organization and real-name ones,
                        // keep their last loaded values.
                        it.interestVerifyStatus = eventModel.data.interestVerifyStatus
                        it.professionVerifyStatus = eventModel.data.professionVerifyStatus
                        showData()
                    }
                }
                115 -> {
                    if (NetworkManager.isConnection()) {
                        //返回认证中心刷新界面
                        initData()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the fixed page code for this screen.
     */
    override fun getStatCode(): String {
        return "a4-p23"
    }
}
