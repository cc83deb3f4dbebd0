/*
 * Shows a privacy settings screen: rows that open the user-info collection screen or a
 * BrowserActivity page, plus a switch for personalized content recommendation. The switch reads
 * its state from the local user record through UserInfoController. Tapping it posts the opposite
 * value to the server on a pool thread. Only when the server replies with status 1 is the local
 * record updated and the switch read again. initView runs from onCreate and sets the layout first,
 * because every lazy view field below looks its view up in that layout; setResourceByIsNightMode
 * then gives each view its day or night resources.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import org.json.JSONObject

/**
 * 隐私设置
 */
class PrivacySettingActivity: ActivityBase() {

    /**
     * Each lazy field runs findViewById on first access and keeps the result for the life of the
     * activity, so none may be touched before setContentView in initView.
     */
    private val flContainer by lazy { findViewById<FrameLayout>(R.id.flContainer) }
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rlHead) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.ivClose) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val llUserInfo by lazy { findViewById<LinearLayout>(R.id.llUserInfo) }
    private val tvUserInfo by lazy { findViewById<TextView>(R.id.tvUserInfo) }
    private val tvUserInfoDesc by lazy { findViewById<TextView>(R.id.tvUserInfoDesc) }
    private val ivDirectUserInfo by lazy { findViewById<ImageView>(R.id.ivDirectUserInfo) }
    private val llContent by lazy { findViewById<LinearLayout>(R.id.llContent) }
    private val llPrivacyClause by lazy { findViewById<LinearLayout>(R.id.llPrivacyClause) }
    private val tvPrivacyClause by lazy { findViewById<TextView>(R.id.tvPrivacyClause) }
    private val ivDirectPrivacyClause by lazy { findViewById<ImageView>(R.id.ivDirectPrivacyClause) }
    private val vDivider1 by lazy { findViewById<View>(R.id.vDivider1) }
    private val llPermission by lazy { findViewById<LinearLayout>(R.id.llPermission) }
    private val tvPermission by lazy { findViewById<TextView>(R.id.tvPermission) }
    private val ivDirectPermission by lazy { findViewById<ImageView>(R.id.ivDirectPermission) }
    private val vDivider2 by lazy { findViewById<View>(R.id.vDivider2) }
    private val llSdk by lazy { findViewById<LinearLayout>(R.id.llSdk) }
    private val tvSdk by lazy { findViewById<TextView>(R.id.tvSdk) }
    private val ivDirectSdk by lazy { findViewById<ImageView>(R.id.ivDirectSdk) }
    private val llPersonalRecommend by lazy { findViewById<LinearLayout>(R.id.llPersonalRecommend) }
    private val tvPersonalRecommend by lazy { findViewById<TextView>(R.id.tvPersonalRecommend) }
    private val ivPersonalRecommend by lazy { findViewById<ImageView>(R.id.ivPersonalRecommend) }
    private val tvPersonalRecommendTip by lazy { findViewById<TextView>(R.id.tvPersonalRecommendTip) }

    /**
     * Reads and updates the local record for userID; the switch state is kept there between visits
     * to this screen.
     */
    private val userInfoController = UserInfoController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView(){
        // All setup shares one try block. If any step throws, the stack trace is logged and every
        // later step is skipped, including listeners and night-mode styling.
        try {
            setContentView(R.layout.layout_privacy_setting)
            initBaseUI()
            ivClose.setOnClickListener {
                finish()
            }
            llUserInfo.setOnClickListener {
                startActivity(UserInfoCollectionSettingActivity::class.java)
            }
            // The three browser rows differ only in the click stat code and the "frompage" extra
            // passed to BrowserActivity.
            llPrivacyClause.setOnClickListener {
                ClickStatUtil.stat("55-12-7")
                val intent=Intent()
                intent.setClass(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","privacypolicy")
                startActivity(intent)
            }
            llPermission.setOnClickListener {
                ClickStatUtil.stat("55-12-8")
                val intent=Intent()
                intent.setClass(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","appPermission")
                startActivity(intent)
            }
            llSdk.setOnClickListener {
                ClickStatUtil.stat("55-12-9")
                val intent=Intent()
                intent.setClass(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","threeSdk")
                startActivity(intent)
            }

            tvPersonalRecommendTip.text="关闭后，将不会使用您的偏好特征进行内容推荐，您可能会看到不感兴趣的内容。"
            // Appends a coloured clickable span to the tip; tapping it opens BrowserActivity
            // through launchActivity with "personalRecommend".
            tvPersonalRecommendTip.append(TextColorSpan.getTextSpan("详细了解",Color.parseColor("#4C73B9")){
                BrowserActivity.launchActivity("personalRecommend",this)
            })
            // A TextView passes taps to clickable spans only when it has a LinkMovementMethod;
            // without this line the appended link would not respond.
            tvPersonalRecommendTip.movementMethod=(LinkMovementMethod())

            //个性化内容推荐开关
            checkUserPersonalRecommendSwitch()

            // Simple mode hides the switch row and its tip, but the switch listener set just above
            // stays attached.
            if(CommClass.isSimpleMode()){
                llPersonalRecommend.visibility=View.GONE
                tvPersonalRecommendTip.visibility=View.GONE
            }

            // Styling runs last, after the views are bound, so it covers every view set up above.
            setResourceByIsNightMode(IsNightMode)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * If no local record exists for userID, the switch keeps its default state and gets no click
     * listener. The listener captures the value read at this moment and requests its opposite.
     * Example: stored 1 makes the switch selected, and a tap sends 0; on success the record
     * becomes 0, this method runs again, the switch is unselected and the new listener sends 1.
     * Any stored value other than 1 counts as off, so a tap sends 1.
     */
    private fun checkUserPersonalRecommendSwitch(){
        val dbUserInfo=userInfoController.getDataByUserID(userID)
        if(dbUserInfo!=null){
            val personalRecommendSwitch:Int = dbUserInfo.personalRecommendSwitch
            ivPersonalRecommend.isSelected=personalRecommendSwitch==1
            ivPersonalRecommend.setOnClickListener {
                if(personalRecommendSwitch==1){
                    changePersonalRecommendSwitch(0)
                }else{
                    changePersonalRecommendSwitch(1)
                }
            }
        }
    }

    /**
     * With no connection it only shows a toast, so no stat is logged and the loading overlay is
     * never shown.
     */
    private fun changePersonalRecommendSwitch(switchFlag:Int){
        if(!NetworkManager.isConnection()){
            ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        StatManager.statClick("a4-p24-b1")

        // The overlay is shown on the UI thread here, and every path in the worker block below
        // hides it again through runOnUiThread.
        layout_rel_loading.visibility=View.VISIBLE
        MyApplication.executeInThreadPool {
            try {
                // The switch value is appended to the query, e.g. switchFlag 0 gives
                // "...&op=setpersonalrecommendswitch&switch=0" after the common URL parameters.
                val url = "/ajax/systemconfig.ashx?"+CommClass.urlparam+"&op=setpersonalrecommendswitch&switch="+switchFlag
                val okhttpParam:OkhttpParam=OkhttpParam.Builder(url)
                    .postUserCode(true)
                    .build()
                val json=OkhttpManager.request(okhttpParam)
                // The sentinel string "-2000" from OkhttpManager.request is handled like a failed
                // request: the overlay is hidden and the network error toast is shown.
                if("-2000"!=json){
                    // A body that is not valid JSON throws here and reaches the catch block, which
                    // hides the overlay and shows the same network error toast.
                    val jsonObject = JSONObject(json)
                    // optInt gives 0 when "status" is missing. No branch below matches 0, so only
                    // the overlay is hidden.
                    val status:Int = jsonObject.optInt("status")
                    runOnUiThread {
                        layout_rel_loading.visibility=View.GONE
                        // -100 shows the network error toast and 10001 shows the server's
                        // URL-decoded message. Any other status except 1 leaves the local record
                        // and the switch unchanged.
                        when (status) {
                            -100 -> ShowTiShi("当前网络异常，请稍后重试")
                            1 -> {
                                // The local record changes only after the server confirms the
                                // change. Re-reading it then updates the selected state and
                                // replaces the listener so the next tap sends the new opposite.
                                userInfoController.updateByUserID("personalRecommendSwitch",switchFlag,userID)
                                checkUserPersonalRecommendSwitch()
                            }
                            10001 -> ShowTiShi(Uri.decode(jsonObject.optString("message")))
                        }
                    }

                }else{
                    runOnUiThread {
                        layout_rel_loading.visibility=View.GONE
                        ShowTiShi("当前网络异常，请稍后重试")
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                runOnUiThread {
                    layout_rel_loading.visibility=View.GONE
                    ShowTiShi("当前网络异常，请稍后重试")
                }
            }
        }
    }

    /**
     * Only "0" selects the day resources; any other value, null included, selects the night set.
     * Each view gets one resource in each branch, so a view added to the layout must be styled in
     * both branches.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode(isNightMode)
        try {
            if(isNightMode=="0") {
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                flContainer.setBackgroundResource(R.color.color_container_bg_gray)
                llContent.setBackgroundResource(R.color.color_container_bg)
                llUserInfo.setBackgroundResource(R.drawable.listview_bg)
                llPrivacyClause.setBackgroundResource(R.drawable.listview_bg)
                llPermission.setBackgroundResource(R.drawable.listview_bg)
                llSdk.setBackgroundResource(R.drawable.listview_bg)
                tvUserInfo.setTextColor(resources.getColor(R.color.text_tit))
                tvUserInfoDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvPrivacyClause.setTextColor(resources.getColor(R.color.text_tit))
                tvPermission.setTextColor(resources.getColor(R.color.text_tit))
                tvSdk.setTextColor(resources.getColor(R.color.text_tit))
                ivDirectUserInfo.setImageResource(R.drawable.direct_no_frame)
                ivDirectPrivacyClause.setImageResource(R.drawable.direct_no_frame)
                ivDirectPermission.setImageResource(R.drawable.direct_no_frame)
                ivDirectSdk.setImageResource(R.drawable.direct_no_frame)
                vDivider1.setBackgroundResource(R.color.line)
                vDivider2.setBackgroundResource(R.color.line)
                llPersonalRecommend.setBackgroundResource(R.color.color_container_bg)
                tvPersonalRecommend.setTextColor(resources.getColor(R.color.text_tit))
                // Only the image is swapped here; the on or off look still comes from the
                // isSelected value set in checkUserPersonalRecommendSwitch.
                ivPersonalRecommend.setImageResource(R.drawable.selector_switch)
                tvPersonalRecommendTip.setTextColor(resources.getColor(R.color.text_tip))
            }else{
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                flContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
                llContent.setBackgroundResource(R.color.color_container_bg_1)
                llUserInfo.setBackgroundResource(R.drawable.listview_bg_1)
                llPrivacyClause.setBackgroundResource(R.drawable.listview_bg_1)
                llPermission.setBackgroundResource(R.drawable.listview_bg_1)
                llSdk.setBackgroundResource(R.drawable.listview_bg_1)
                tvUserInfo.setTextColor(resources.getColor(R.color.text_tit_night))
                tvUserInfoDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvPrivacyClause.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPermission.setTextColor(resources.getColor(R.color.text_tit_night))
                tvSdk.setTextColor(resources.getColor(R.color.text_tit_night))
                ivDirectUserInfo.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectPrivacyClause.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectPermission.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectSdk.setImageResource(R.drawable.direct_no_frame_1)
                vDivider1.setBackgroundResource(R.color.line_night)
                vDivider2.setBackgroundResource(R.color.line_night)
                llPersonalRecommend.setBackgroundResource(R.color.color_container_bg_1)
                tvPersonalRecommend.setTextColor(resources.getColor(R.color.text_tit_night))
                ivPersonalRecommend.setImageResource(R.drawable.selector_switch_night)
                tvPersonalRecommendTip.setTextColor(resources.getColor(R.color.text_tip_night))
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * The page code "a4-p24" is also the prefix of the click code "a4-p24-b1" logged when the
     * switch is tapped.
     */
    override fun getStatCode(): String {
        return "a4-p24"
    }
}
