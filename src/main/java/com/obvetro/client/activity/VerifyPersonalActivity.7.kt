package com.obvetro.client.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter

import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.model.UserVerifyInputModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil

import java.io.File
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class VerifyPersonalActivity : ActivityBase() {

    private val viewList = ArrayList<View>()
    private var industryList: ArrayList<IndustryModel>? = null
    private var userVerifyInputModel: UserVerifyInputModel? = null
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null
    private var areaId: String? = null

    /* 上传头像 */
    private val CODE_REQUEST_CAMERA_HEAD = 10
    private val CODE_REQUEST_ALBUM_HEAD = 11
    private var filePath: String = ""

    private val uploadingImageList = ArrayList<ImgContent>()
    private val imageList = ArrayList<ImgContent>()

    /**
     * Depth-first search: each node is checked before its children, and the first match in list
     * order wins. Returns null for an empty list or when no node at any depth has this classID.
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
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool(Runnable {
                    try {
                        // This runs on a pool thread, so every view change below is posted back
                        // with runOnUiThread.
                        val result = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifydetail&type=$verifyType", true)
                        // An empty body or the literal "-2000" counts as a failed request and
                        // shows the refresh layout, the same as no network.
                        if (TextUtils.isEmpty(result) || result == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                        } else {
                            val jo = JSONObject(result)
                            // The full response is mapped onto UserVerifyInputModel only when
                            // status is 1. Any other status shows the retry view and leaves the
                            // previous model in place.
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


    private fun initView() {
        try {
            setContentView(R.layout.layout_verify_personal)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)
            viewList.add(frame1)
            viewList.add(frame2)
            viewList.add(frame3)

            // With three pages and a limit of 3, every page stays attached. instantiateItem reuses
            // the same View instances from viewList, and a view cannot be added to a container
            // twice.
            vpContent.offscreenPageLimit = 3
            vpContent.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, o: Any): Boolean {
                    // Pages are the views themselves, so identity comparison is enough.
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
            // Swiping is turned off. Pages change only through vpContent.currentItem, from back
            // handling and the preview result.
            vpContent.setScrollable(false)

            //界面1
            initFrame1()

            //界面2
            initFrame2()


            llPrePhoto.setOnClickListener {
                // Nothing happens until the qualification model has loaded, or when headCondition
                // is already 1.
                if (userVerifyQualificationModel != null && userVerifyQualificationModel?.headCondition != 1) {
                    showHeadDialog()
                }
            }

            tvIndustry.setOnClickListener {
                val intent = Intent(activity, ChooseAreaActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("data", industryList)
                intent.putExtra("id", areaId)
                // The receiver travels in the intent, so ChooseAreaActivity can report back
                // without startActivityForResult. The main-looper Handler makes the callback run
                // on the UI thread.
                val industryReceiver = IndustryReceiver(this, Handler(Looper.getMainLooper()))
                intent.putExtra("receiver", industryReceiver)
                startActivity(intent)
            }

            tvArea.setOnClickListener {
                val intent = Intent(activity, ChooseAreaActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("data", industryList)
                intent.putExtra("id", areaId)
                // Same launch as the industry picker, with the same data list and id. Only the
                // receiver that handles the result differs.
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

            btnTryRefresh.setOnClickListener { //重新加载数据
                initData()
            }

            tvWaitClose.setOnClickListener { finish() }

            //实名认证
            llPreRealName.setOnClickListener {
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
        // Page 0 and page 2 close the activity. Page 1 closes only when satisfy is set, otherwise
        // it goes back to page 0.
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
            // Both dimensions are MATCH_PARENT, so the dialog covers the screen and its layout
            // positions the buttons.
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
                // Each action dismisses the dialog first, before the camera, picker or permission
                // flow starts.
                dialog.dismiss()
                takePhoto()
            }
            btn_2.setOnClickListener {
                dialog.dismiss()
                photoFromAlbum()
            }
            btn_3.setOnClickListener{dialog.dismiss()}

            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 拍照上传
     */
    private fun takePhoto() {
        try {
            PermissionUtil.requestCameraPermission ({
                if(Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED){
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // filePath is assigned before the camera starts, so it names the file the
                    // camera writes to. A later capture overwrites this field.
                    filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                    MLog.i("filePath",filePath)
                    val file = File(filePath)
                    val authority = "com.obvetro.client.Doc360FileProvider"
                    val uri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(activity, authority, file)
                    } else {
                        Uri.fromFile(file)
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CODE_REQUEST_CAMERA_HEAD)
                }else{
                    // Nothing is launched when external storage is not mounted.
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
            PermissionUtil.requestStoragePermission({
                // A fresh timestamped path is assigned on every pick, even though the picker
                // itself returns its own URI.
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


    private fun onTvSubmitClicked() {
        try {
            val tv_industry_str = tvIndustry.text.toString()
            val et_company_str = etCompany.text.toString().trim()
            val et_position_str = etPosition.text.toString().trim()
            val et_additional_str = etAdditional.text.toString().trim()
            val area_str = tvArea.text.toString()
            // verifyType 1 is professional verification, which needs industry, company, position
            // and materials. Any other value takes the interest branch, which only needs an area.
            if (verifyType == 1) {  //专业认证
                if (tv_industry_str.isEmpty()) {
                    ShowTiShi("请选择所在行业", DEFAULT_SHOW_TIME)
                    return
                } else {
                    // Company and position must each measure 1 to 20 by StringUtil.getLength. The
                    // additional text may be empty but must not exceed 50.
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

                            // At least one finished image is required. Submitting is also blocked
                            // while any upload is still in uploadingImageList.
                            if (imageList.size == 0){
                                ShowTiShi("请上传认证材料", DEFAULT_SHOW_TIME)
                                return
                            }

                            if (uploadingImageList.size > 0) {
                                ShowTiShi("认证材料正在上传， 请稍后再提交", DEFAULT_SHOW_TIME)
                                return
                            }
                            val intent = Intent(activity, VerifyPersonalPreviewActivity::class.java)
                            var imgUrls = StringBuffer()
                            for (imgContent in imageList) {
                                // Each path is followed by a comma, so the result keeps a trailing
                                // separator, e.g. two images give "a.jpg,b.jpg,".
                                imgUrls.append(imgContent.imgpath).append(",")
                            }
                            val radioGroup = rgShowMode
                            val checkedId = radioGroup.checkedRadioButtonId
                            // Any selection other than rbShowMode1, including none checked (-1),
                            // maps to show mode 2.
                            val showMode = if (checkedId == rbShowMode1.id) 1 else 2
                            intent.putExtra("model", UserVerifyInputModel.generateProfessionModel(areaId, tv_industry_str, et_additional_str, et_company_str, et_position_str, showMode, imgUrls.toString()))
                            // VerifyPersonalPreviewActivity reports the submission through this
                            // receiver. RESULT_OK moves to page 3 (index 2), and any other code
                            // leaves the form as it is.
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
                // Interest verification checks only that an area is chosen and that the additional
                // text stays within 50. No images are required or sent.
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

}
