/*
 * Shows a user's verification details from a UserDataModel passed in the intent under the key
 * "UserDataModel". onCreate runs initView first, which inflates the layout, applies the day or
 * night palette and wires the close button. It then runs initData, which fills in the verification
 * blocks, the name, the photo and the help link. That order is required because every view field
 * is a lazy findViewById, and those lookups only find views after setContentView has run. Both
 * steps catch and print their own exceptions, so a failure leaves the screen partly filled rather
 * than closing the activity.
 */
package com.obvetro.client.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.UserDataModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil
import com.nostra13.universalimageloader.core.ImageLoader

class VerifyDetailActivity : ActivityBase() {

    /**
     * Each lazy lookup resolves on its first read and caches the result, so reading a view before
     * setContentView would cache a missing view for the life of the activity.
     */
    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_container)}
    private val rlHead by lazy { findViewById<RelativeLayout>(R.id.rlHead)}
    private val ivClose by lazy { findViewById<AppCompatImageView>(R.id.ivClose)}
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle)}
    private val flUserPhoto by lazy { findViewById<FrameLayout>(R.id.flUserPhoto)}
    private val ivUserPhoto by lazy { findViewById<AppCompatImageView>(R.id.ivUserPhoto)}
    private val ivVerifyIcon by lazy { findViewById<AppCompatImageView>(R.id.iv_verify_icon)}
    private val tvUserName by lazy { findViewById<TextView>(R.id.tvUserName)}
    private val tvRealNameVerify by lazy { findViewById<TextView>(R.id.tvRealNameVerify)}
    private val clVerifyInfo1 by lazy { findViewById<ConstraintLayout>(R.id.clVerifyInfo1)}
    private val tvVerifyInfoTitle1 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTitle1)}
    private val tvVerifyInfoTime1 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTime1)}
    private val tvVerifyInfoDetail1 by lazy { findViewById<TextView>(R.id.tvVerifyInfoDetail1)}
    private val clVerifyInfo2 by lazy { findViewById<ConstraintLayout>(R.id.clVerifyInfo2)}
    private val tvVerifyInfoTitle2 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTitle2)}
    private val tvVerifyInfoTime2 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTime2)}
    private val tvVerifyInfoDetail2 by lazy { findViewById<TextView>(R.id.tvVerifyInfoDetail2)}
    private val clVerifyInfo3 by lazy { findViewById<ConstraintLayout>(R.id.clVerifyInfo3)}
    private val tvVerifyInfoTitle3 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTitle3)}
    private val tvVerifyInfoTime3 by lazy { findViewById<TextView>(R.id.tvVerifyInfoTime3)}
    private val tvVerifyInfoDetail3 by lazy { findViewById<TextView>(R.id.tvVerifyInfoDetail3)}
    private val tvTip by lazy { findViewById<TextView>(R.id.tvTip)}
    private val tvHelp by lazy { findViewById<TextView>(R.id.tvHelp)}

    /**
     * The cast throws if the extra is absent or of another type. The first read happens inside
     * initData's try block, so the error is only printed and the content stays unfilled.
     */
    private val userDataModel by lazy { intent.getSerializableExtra("UserDataModel") as UserDataModel }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        try {
            // A status of 1 selects the organization layout, where only block 3 is shown. Any
            // other value selects the personal layout, where block 3 is hidden and blocks 1 and 2
            // each appear only when their own flag is 1.
            if (userDataModel.organizationVerifyStatus==1){
                clVerifyInfo3.visibility=View.VISIBLE
                tvVerifyInfoDetail3.text=userDataModel.organizationVerifyInfo
                // The timestamp is formatted with CommClass.sdf_ymd_1 and a fixed suffix is
                // appended. An unformattable value throws and skips every step below, including
                // the name and photo.
                tvVerifyInfoTime3.setText(CommClass.sdf_ymd_1.format(userDataModel.organizationVerifyTime) + " 已认证")
                tvVerifyInfoTitle3.text="认证信息"
                clVerifyInfo1.visibility=View.GONE
                clVerifyInfo2.visibility=View.GONE
                tvTip.text="机构认证（所有非个人认证）是对机构类账号主体所提交的信息、资质文件等进行甄别与核实的过程。认证仅针对该机构的合法资质，不代表该账号在本平台的所有行为具有真实性与合法性，请您注意甄别。"
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization)
                // Dashes in ctime become dots, so "a-b-c" displays as "a.b.c". A null ctime would
                // throw here and abort the rest of initData.
                tvRealNameVerify.setText("建馆时间：" + userDataModel.ctime.replace("-","."))
            }else{
                tvRealNameVerify.text="已实名认证"
                tvTip.text="个人认证是对个人账号所提交的信息、资料等进行甄别与核实的过程。不代表该账号在本平台的所有行为具有真实性与合法性，请您注意甄别。"
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify)
                clVerifyInfo3.visibility=View.GONE
                //职业认证
                if (userDataModel.isProfessionVerify==1){
                    clVerifyInfo1.visibility=View.VISIBLE
                    tvVerifyInfoDetail1.text=userDataModel.professionVerifyInfo
                    tvVerifyInfoTime1.setText(CommClass.sdf_ymd_1.format(userDataModel.professionVerifyTime) + " 已认证")
                    tvVerifyInfoTitle1.text="职业认证"
                }else{
                    clVerifyInfo1.visibility=View.GONE
                }
                //兴趣认证
                if (userDataModel.isInterestVerify==1){
                    clVerifyInfo2.visibility=View.VISIBLE
                    tvVerifyInfoDetail2.text=userDataModel.interestVerifyInfo
                    tvVerifyInfoTime2.setText(CommClass.sdf_ymd_1.format(userDataModel.interestVerifyTime) + " 已认证")
                    tvVerifyInfoTitle2.text="兴趣认证"
                }else{
                    clVerifyInfo2.visibility=View.GONE
                }
            }
            val unName: String = userDataModel.unName
            // Names whose StringUtil.getStringSize exceeds 14 are passed to StringUtil.cutStr1
            // with 7. Any shorter name is shown unchanged.
            val unName2: String = if (StringUtil.getStringSize(unName) > 14) StringUtil.cutStr1(unName, 7) else unName
            tvUserName.text=unName2

            // The corner radius is 30dp, converted to pixels for the current screen density before
            // the options are built.
            ImageLoader.getInstance().displayImage(
                userDataModel.uphoto,
                ivUserPhoto,
                ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 30f))
            )

            // userID comes from ActivityBase. When the viewer is looking at their own record, the
            // help link is hidden.
            if(userDataModel.uid== userID){
                tvHelp.visibility=View.GONE
            }else{
                tvHelp.visibility=View.VISIBLE
                tvHelp.setOnClickListener {
                    ClickStatUtil.stat("56-12-37")
                    // A user code of "0" routes to LoginBack; any other code opens
                    // VerifyCenterActivity. The stat event is recorded before either branch is
                    // taken.
                    if (SettingHelper.getUserCode().equals("0")) {
                        startActivity(LoginBack::class.java)
                    }else
                        startActivity(VerifyCenterActivity::class.java)
                }
            }
        }catch (e:Exception){
            // A single catch covers all of initData, so one failure leaves every later field at
            // its layout default.
            e.printStackTrace()
        }
    }

    private fun initView() {
        try {
            // The layout must be inflated before setResourceByIsNightMode runs, because that
            // method reads the lazy view fields.
            setContentView(R.layout.layout_verify_detail)
            // IsNightMode is a field inherited from ActivityBase.
            setResourceByIsNightMode(IsNightMode)
            // Closing only finishes this activity and returns no result to the caller.
            ivClose.setOnClickListener {
                finish()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The base implementation runs first, then this screen's own views are recolored. The three
     * tvVerifyInfoTime views are never recolored, so they keep whatever color the layout gives
     * them in both modes.
     */
    override fun setResourceByIsNightMode(isNightMode: String) {
        super.setResourceByIsNightMode(isNightMode)
        try {
                //日间模式
                if (isNightMode=="0") {
                    ivClose.setImageResource(R.drawable.ic_return)
                    rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                    tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                    clContainer.setBackgroundResource(R.color.color_container_bg_gray)
                    tvUserName.setTextColor(resources.getColor(R.color.text_tit))
                    tvRealNameVerify.setTextColor(resources.getColor(R.color.text_tip))
                    tvVerifyInfoTitle1.setTextColor(resources.getColor(R.color.text_tit))
                    tvVerifyInfoTitle2.setTextColor(resources.getColor(R.color.text_tit))
                    tvVerifyInfoDetail1.setTextColor(resources.getColor(R.color.text_tip))
                    tvVerifyInfoDetail2.setTextColor(resources.getColor(R.color.text_tip))
                    tvTip.setTextColor(resources.getColor(R.color.text_tip))
                    clVerifyInfo1.setBackgroundResource(R.drawable.shape_bg_fff_6)
                    clVerifyInfo2.setBackgroundResource(R.drawable.shape_bg_fff_6)
                    clVerifyInfo3.setBackgroundResource(R.drawable.shape_bg_fff_6)
                    tvVerifyInfoDetail3.setTextColor(resources.getColor(R.color.text_tip))
                    tvVerifyInfoTitle3.setTextColor(resources.getColor(R.color.text_tit))
                }else {
                    //夜间模式
                    ivClose.setImageResource(R.drawable.ic_return_1)
                    rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                    tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                    clContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
                    tvUserName.setTextColor(resources.getColor(R.color.text_tit_night))
                    tvRealNameVerify.setTextColor(resources.getColor(R.color.text_tip_night))
                    tvVerifyInfoTitle1.setTextColor(resources.getColor(R.color.text_tit_night))
                    tvVerifyInfoTitle2.setTextColor(resources.getColor(R.color.text_tit_night))
                    tvVerifyInfoDetail1.setTextColor(resources.getColor(R.color.text_tip_night))
                    tvVerifyInfoDetail2.setTextColor(resources.getColor(R.color.text_tip_night))
                    tvTip.setTextColor(resources.getColor(R.color.text_tip_night))
                    clVerifyInfo1.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                    clVerifyInfo2.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                    clVerifyInfo3.setBackgroundResource(R.drawable.shape_bg_17191d_6)
                    tvVerifyInfoDetail3.setTextColor(resources.getColor(R.color.text_tip_night))
                    tvVerifyInfoTitle3.setTextColor(resources.getColor(R.color.text_tit_night))

                }

        }catch (e:Exception){
            // An exception here stops the recoloring midway, leaving some views in the previous
            // palette.
            e.printStackTrace()
        }
    }
}
