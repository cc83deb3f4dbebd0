/*
 * Shows whether the app holds the camera, storage read, storage write, audio recording and phone
 * state permissions, and sends the user to the permission settings screen when a row is tapped.
 * onCreate records a page-view stat and builds the layout once. onResume checks every permission
 * again, so the labels reflect any changes made in settings after the user returns.
 * setResourceByIsNightMode styles the page separately, picking a day or a night palette for every
 * view.
 */
package com.obvetro.client.activity

import android.Manifest
import android.os.Bundle

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.PermissionUtil
import kotlinx.android.synthetic.main.layout_user_info_collection_setting.*

//信息收集页
class UserInfoCollectionSettingActivity : ActivityBase() {

    // Views are built here so that the synthetic view references used by initData in onResume
    // already point into the inflated layout; onResume always runs after onCreate.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ids passed to ClickStatUtil are event codes: this one counts opening the page, and
        // 55-12-2 through 55-12-6 count taps on the five rows.
        ClickStatUtil.stat("55-12-1")//权限设置页
        initView()
    }

    // Refreshing here instead of in onCreate means that coming back from the settings screen
    // opened by a row tap updates the status labels without recreating the page.
    override fun onResume() {
        initData()
        super.onResume()
    }

    // Each label gets the enabled text when PermissionUtil reports the permission as granted, and
    // the go-to-settings text otherwise. The five checks share one try block, so an exception in
    // one check leaves that label and every label after it showing its previous text.
    private fun initData() {
        try {
            if (PermissionUtil.checkPermission(
                    Manifest.permission.CAMERA,
                    this
                )
            ) {
                // 已开启 means enabled and 去设置 means go to settings; all five rows use this same pair
                // of strings.
                tvCameraSet.text = "已开启"
            } else {
                tvCameraSet.text = "去设置"
            }

            if (PermissionUtil.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE, this
                )
            ) {
                tvReadStorageSet.text = "已开启"
            } else {
                tvReadStorageSet.text = "去设置"
            }

            if (PermissionUtil.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, this
                )
            ) {
                tvWriteStorageSet.text = "已开启"
            } else {
                tvWriteStorageSet.text = "去设置"
            }

            if (PermissionUtil.checkPermission(
                    Manifest.permission.RECORD_AUDIO, this
                )
            ) {
                tvAudioSet.text = "已开启"
            } else {
                tvAudioSet.text = "去设置"
            }

            if (PermissionUtil.checkPermission(
                    Manifest.permission.READ_PHONE_STATE, this
                )
            ) {
                tvPhoneStateSet.text = "已开启"
            } else {
                tvPhoneStateSet.text = "去设置"
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // setContentView must run before any view field is touched, because the synthetic properties
    // look up views in the inflated layout. Any failure is printed and leaves the remaining
    // listeners and the theme unapplied.
    private fun initView() {
        try {
            setContentView(R.layout.layout_user_info_collection_setting)

            // Closing only finishes this activity and sets no result for the caller.
            ivClose.setOnClickListener {
                finish()
            }

            // Every row opens the same settings screen through PermissionUtil, and the rows differ
            // only in the click event id recorded first.
            llCamera.setOnClickListener {
                ClickStatUtil.stat("55-12-2")//调用设备摄像头点击（想关闭摄像头权限）
                PermissionUtil.toPermissionSetting(this)
            }

            llReadStorage.setOnClickListener {
                ClickStatUtil.stat("55-12-3")//获取该设备存储卡的信息点击（不想允许读取该设备存储卡信息）
                PermissionUtil.toPermissionSetting(this)
            }

            llWriteStorage.setOnClickListener {
                ClickStatUtil.stat("55-12-4")//写入您设备存储卡中的存储权限点击（不想允许向设备存储卡写入内容）
                PermissionUtil.toPermissionSetting(this)
            }

            llAudio.setOnClickListener {
                ClickStatUtil.stat("55-12-5")//使用录音设备录制语音权限（不想允许使用设备录音设备）
                PermissionUtil.toPermissionSetting(this)
            }

            llPhoneState.setOnClickListener {
                ClickStatUtil.stat("55-12-6")//获取手机信息权限（不想允许获取手机信息）
                PermissionUtil.toPermissionSetting(this)
            }

            // The theme is applied only after all views exist and every listener is attached, and
            // the inherited IsNightMode value is passed unchanged.
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Calls the base version first and then restyles every view. The value "0" selects the day
    // resources; any other value, including null, selects the night variants whose names end in _1
    // or _night.
    override fun setResourceByIsNightMode(type: String?) {
        super.setResourceByIsNightMode(type)
        try {
            // Titles use the tit colors, while descriptions and status labels use the tip colors.
            // Each of the five rows also gets its ivDirect image, its divider color and its
            // list-row background.
            if (type == "0") {
                ivClose.setImageResource(R.drawable.ic_return)//返回
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)//顶部背景

                flContainer.setBackgroundResource(R.color.color_container_bg_gray)
                llContent.setBackgroundResource(R.color.color_container_bg)

                tvCamera.setTextColor(resources.getColor(R.color.text_tit))
                tvCameraDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvCameraSet.setTextColor(resources.getColor(R.color.text_tip))

                tvReadStorage.setTextColor(resources.getColor(R.color.text_tit))
                tvReadStorageDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvReadStorageSet.setTextColor(resources.getColor(R.color.text_tip))

                tvWriteStorage.setTextColor(resources.getColor(R.color.text_tit))
                tvWriteStorageDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvWriteStorageSet.setTextColor(resources.getColor(R.color.text_tip))

                tvAudio.setTextColor(resources.getColor(R.color.text_tit))
                tvAudioDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvAudioSet.setTextColor(resources.getColor(R.color.text_tip))

                tvPhoneState.setTextColor(resources.getColor(R.color.text_tit))
                tvPhoneStateDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvPhoneStateSet.setTextColor(resources.getColor(R.color.text_tip))

                ivDirectCamera.setImageResource(R.drawable.direct_no_frame)
                ivDirectReadStorage.setImageResource(R.drawable.direct_no_frame)
                ivDirectWriteStorage.setImageResource(R.drawable.direct_no_frame)
                ivDirectAudio.setImageResource(R.drawable.direct_no_frame)
                ivDirectPhoneState.setImageResource(R.drawable.direct_no_frame)

                vDivider1.setBackgroundResource(R.color.line)
                vDivider2.setBackgroundResource(R.color.line)
                vDivider3.setBackgroundResource(R.color.line)
                vDivider4.setBackgroundResource(R.color.line)
                vDivider5.setBackgroundResource(R.color.line)

                llCamera.setBackgroundResource(R.drawable.listview_bg)
                llReadStorage.setBackgroundResource(R.drawable.listview_bg)
                llWriteStorage.setBackgroundResource(R.drawable.listview_bg)
                llAudio.setBackgroundResource(R.drawable.listview_bg)
                llPhoneState.setBackgroundResource(R.drawable.listview_bg)

            } else {
                ivClose.setImageResource(R.drawable.ic_return_1)//返回
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)//顶部背景

                flContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
                llContent.setBackgroundResource(R.color.color_container_bg_1)

                tvCamera.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCameraDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvCameraSet.setTextColor(resources.getColor(R.color.text_tip_night))

                tvReadStorage.setTextColor(resources.getColor(R.color.text_tit_night))
                tvReadStorageDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvReadStorageSet.setTextColor(resources.getColor(R.color.text_tip_night))

                tvWriteStorage.setTextColor(resources.getColor(R.color.text_tit_night))
                tvWriteStorageDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvWriteStorageSet.setTextColor(resources.getColor(R.color.text_tip_night))

                tvAudio.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAudioDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvAudioSet.setTextColor(resources.getColor(R.color.text_tip_night))

                tvPhoneState.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPhoneStateDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvPhoneStateSet.setTextColor(resources.getColor(R.color.text_tip_night))

                ivDirectCamera.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectReadStorage.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectWriteStorage.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectAudio.setImageResource(R.drawable.direct_no_frame_1)
                ivDirectPhoneState.setImageResource(R.drawable.direct_no_frame_1)

                vDivider1.setBackgroundResource(R.color.line_night)
                vDivider2.setBackgroundResource(R.color.line_night)
                vDivider3.setBackgroundResource(R.color.line_night)
                vDivider4.setBackgroundResource(R.color.line_night)
                vDivider5.setBackgroundResource(R.color.line_night)

                llCamera.setBackgroundResource(R.drawable.listview_bg_1)
                llReadStorage.setBackgroundResource(R.drawable.listview_bg_1)
                llWriteStorage.setBackgroundResource(R.drawable.listview_bg_1)
                llAudio.setBackgroundResource(R.drawable.listview_bg_1)
                llPhoneState.setBackgroundResource(R.drawable.listview_bg_1)

            }
        } catch (e: Exception) {
            // Any exception is printed and stops the styling at that point, so the views after it
            // keep their earlier look.
            e.printStackTrace()
        }
    }
}
