package com.obvetro.client.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSON
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.model.UserVerifyInputModel
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.nostra13.universalimageloader.core.ImageLoader
import org.json.JSONObject

class VerifyPersonalActivity : ActivityBase() {

    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null
    private var userVerifyInputModel: UserVerifyInputModel? = null
    lateinit var areaId: String
    private var industryList: ArrayList<IndustryModel>? = null
    var areaCondition: String? = null
    private val checkApply = Runnable { }
    val imageList = ArrayList<ImgContent>()

    private fun getUserQualification(){
        try {
            // When offline, no request is made and the refresh view is shown at once.
            if (!NetworkManager.isConnection()){
                getLayoutRelRefresh().visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            }else{
                getLayoutRelRefresh().visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                // The request runs on a pool thread. Every view change goes back through
                // runOnUiThread.
                MyApplication.executeInThreadPool{
                    try {
                        var result = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifycondition", true)
                        // An empty body and the literal "-2000" are both treated as failure and
                        // show the refresh view, just like a status other than 1.
                        if (!TextUtils.isEmpty(result) && result != "-2000"){
                            val jsonObject = JSONObject(result)
                            if (jsonObject.getInt("status") == 1){
                                // The model is written on the pool thread before showData reads it
                                // on the UI thread.
                                userVerifyQualificationModel = JSON.parseObject(result, UserVerifyQualificationModel::class.java)
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    showData()
                                }
                            }else{
                                runOnUiThread {
                                    layout_rel_loading.visibility = View.GONE
                                    getLayoutRelRefresh().visibility = View.VISIBLE
                                }
                            }
                        }else{
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                getLayoutRelRefresh().visibility = View.VISIBLE
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun showData(){
        try {
            // When getSatisfy is true, the input page at index 1 is opened directly. Otherwise the
            // prerequisite page at index 0 is shown.
            if (getSatisfy()){
                getVpContent().visibility = View.VISIBLE
                // Passing false switches pages without animation on first display.
                getVpContent().setCurrentItem(1, false)

                showFrame2Data()
            }else{
                getVpContent().visibility = View.VISIBLE
                getVpContent().setCurrentItem(0, false)
                showFrame1Data()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun showFrame1Data(){
        try {
            userVerifyQualificationModel?.let {
                //头像
                getIvPrePhotoStatus().isSelected = (it.headCondition == 1)
                ImageLoader.getInstance().displayImage(getUserInfoModel().userHead, getIvPrePhoto(), ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 28F)))
                if (it.headCondition == 1){
                    getTvPrePhotoStatus().text = "已完成"
                    getIvPrePhotoDirect().visibility = View.GONE
                }else{
                    getTvPrePhotoStatus().text = "去设置"
                    getIvPrePhotoDirect().visibility = View.VISIBLE
                }
                //实名
                getIvPreRealNameStatus().isSelected = (it.realNameCondition == 1)
                if (it.realNameCondition == 1){
                    getTvPreRealNameStatus().text = "已完成"
                    getIvPreRealNameDirect().visibility = View.GONE
                }else{
                    getTvPreRealNameStatus().text = "去实名"
                    getIvPreRealNameDirect().visibility = View.VISIBLE
                }
                //手机号
                getIvPrePhoneStatus().isSelected = (it.mobileCondition == 1)
                if (it.mobileCondition == 1){
                    getTvPrePhoneStatus().text = "已完成"
                    getIvPrePhoneDirect().visibility = View.GONE
                }else{
                    getTvPrePhoneStatus().text = "去绑定"
                    getIvPrePhoneDirect().visibility = View.VISIBLE
                }
                val canVerify = if (getVerifyType() == 1){
                    (it.headCondition == 1) && (it.realNameCondition == 1) && (it.mobileCondition == 1)
                }else{
                    (it.headCondition == 1) && (it.realNameCondition == 1) && (it.mobileCondition == 1)
                }
                if (canVerify){
                    getTvApply().alpha = 1F
                }else{
                    getTvApply().alpha = 0.5F
                }
                // The listener captures canVerify as computed on this pass. Call showFrame1Data
                // again to pick up a changed condition.
                getTvApply().setOnClickListener {
                    if (canVerify){
                        getVpContent().setCurrentItem(1)
                    }else{
                        ShowTiShi("请完善上述信息后再申请", DEFAULT_SHOW_TIME)
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun initFrame1(){
        try {
            // Verify types other than 1 show the interest standards instead of the profession
            // ones.
            if (getVerifyType() != 1){
                getVDivider3().visibility = View.VISIBLE
                getLlStandardProfession().visibility = View.GONE
                getLlStandardInterest().visibility = View.VISIBLE
            }
            getClStandardProfessionFirst().setOnClickListener {
                BrowserActivity.launchActivity("ProfessionVerify", getActivity())

            }
            getClStandardProfessionSecond().setOnClickListener {
                BrowserActivity.launchActivity("ProfessionVerify", getActivity())
            }
            getClStandardInterestFirst().setOnClickListener {
                BrowserActivity.launchActivity("InterestVerify", getActivity())
            }
            getClStandardInterestSecond().setOnClickListener {
                BrowserActivity.launchActivity("InterestVerify", getActivity())
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun initFrame2(){
        try {
            var s: String = getUserInfoModel().nickName
            if (StringUtil.getLength(s) > 14.0) s = StringUtil.cutStr1(s, 7)
            getTvPreviewName().text = s
            ImageLoader.getInstance().displayImage(getUserInfoModel().userHead, getIvPrePhoto(), ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(),40F)))
            getEtAdditional().addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val len = StringUtil.getLength(getEtAdditional().text.toString()).toInt()
                    if (len > 50){
                        // Over the limit the count is shown in red and the typed text is kept. For
                        // example, 57 shows a red "57" followed by "/50". The limit is only
                        // displayed here, not enforced.
                        getTvAdditionalCount().text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                        getTvAdditionalCount().append("/")
                        getTvAdditionalCount().append(50.toString())
                    }else{
                        getTvAdditionalCount().text = "$len/50"
                    }
                    checkApply()
                }
            })
            // The watcher is attached first, so this empty setText fires afterTextChanged. That
            // sets the counter to "0/50" and runs checkApply once.
            getEtAdditional().setText("")
            if (getVerifyType() == 1){
                //所在行业
                getTvIndustryText().text = "所在行业 "
                getTvIndustryText().append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                getTvIndustry().text = ""
                //单位
                getTvCompanyText().text = "单位/组织 "
                getTvCompanyText().append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                getEtCompany().addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val len = StringUtil.getLength(getEtCompany().text.toString()).toInt()
                        if (len > 20){
                            getTvCompanyCount().text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                            getTvCompanyCount().append("/")
                            getTvCompanyCount().append(20.toString())
                        }else{
                            getTvCompanyCount().text = "$len/20"
                        }
                        refreshPreview()
                        checkApply()
                    }
                })
                // As with the additional text, clearing after attaching the watcher sets "0/20"
                // and builds the first preview.
                getEtCompany().setText("")
                //职位
                getTvPositionText().text = "职位/称号 "
                getTvPositionText().append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))
                getEtPosition().addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(s: Editable?) {
                        val len = StringUtil.getLength(getEtPosition().text.toString()).toInt()
                        if (len > 20){
                            getTvPositionCount().text = TextColorSpan.getTextSpan(len.toString(), Color.parseColor("#FF3B30"), null)
                            getTvPositionCount().append("/")
                            getTvPositionCount().append(20.toString())
                        }else{
                            getTvPositionCount().text = "$len/20"
                        }
                        refreshPreview()
                        checkApply()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
                getEtPosition().setText("")
                getTvImageText().text = "上传认证材料 "
                getTvImageText().append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

                // The default mode is checked before the listener is attached, so this call does
                // not trigger refreshPreview.
                getRgShowMode().check(getRbShowMode1().id)
                getRgShowMode().setOnCheckedChangeListener { group, checkedId ->
                    refreshPreview()
                }
            }else{
                //兴趣领域
                getTvAreaText().text = "兴趣领域 "
                getTvAreaText().append(TextColorSpan.getTextSpan("*", Color.parseColor("#FF3B30"), null))

                getTvPreviewInfo().setText("")
                getTvArea().setText("")

                getLlArea().visibility = View.VISIBLE
                getLlIndustry().visibility = View.GONE

                getLlCompany().visibility = View.GONE
                getLlPosition().visibility = View.GONE

                getVDividerInput1().visibility = View.GONE
                getVDividerInput2().visibility = View.GONE
                getVDividerInput3().visibility = View.GONE
                getVDividerInput4().visibility = View.GONE

                getTvShowMode().visibility = View.GONE
                getRgShowMode().visibility = View.GONE

                getLlImage().visibility = View.GONE
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    internal fun refreshPreview(){
        try {
            val verifyType = getVerifyType()
            if (verifyType == 1){
                // In the first show mode the preview combines company and position. Company "A"
                // with position "B" gives "A B", and either one alone is shown by itself. The
                // second mode shows the position only. Empty fields fall back to placeholder
                // labels.
                if (getRgShowMode().checkedRadioButtonId == getRbShowMode1().id){
                    var company = getEtCompany().text.toString().trim()
                    var position = getEtPosition().text.toString().trim()
                    if (company.isEmpty() && position.isEmpty()){
                        getTvPreviewInfo().setText("单位/组织+职位/称号")
                    }else{
                        if (company.isEmpty()){
                            getTvPreviewInfo().text = position
                        }else if (position.isEmpty()){
                            getTvPreviewInfo().text = company
                        }else{
                            getTvPreviewInfo().text = "$company $position"
                        }
                    }
                }else{
                    val position = getEtPosition().text.toString().trim()
                    val p = if (position.isEmpty()) "职位/称号" else position
                    getTvPreviewInfo().text = p
                }
                // A non-empty condition for the chosen industry is placed above the fixed image
                // tip, separated by a blank line.
                if (!TextUtils.isEmpty(areaCondition)){
                    getTvImageTip().text= areaCondition + "\n\n请确保图片内容清晰可见， 图片最多上传10张"
                }else{
                    getTvImageTip().text = "请确保图片内容清晰可见， 图片最多上传10张"
                }
            }else{
                // For the other verify type the preview is derived from the chosen area. Nothing
                // is shown until an area is set.
                val area = getTvArea().text.toString()
                if (area.isEmpty()){
                    getTvPreviewInfo().text = ""
                }else{
                    getTvPreviewInfo().text = area + "领域优质作者"
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun showFrame2Data(){
        try {
            userVerifyInputModel?.let {
                getEtAdditional().setText(it.additionalInfo)
                if (getVerifyType() == 1){
                    // Reading the lateinit areaId before any assignment throws. Here it is set
                    // from the saved input before findIndustry uses it.
                    areaId = it.areaClassID
                    getTvIndustry().text = it.areaInfo

                    getEtCompany().setText(it.companyInfo)
                    getEtPosition().setText(it.position)
                    if (it.showType == 1){
                        getRgShowMode().check(getRbShowMode1().id)
                    }else{
                        getRgShowMode().check(getRbShowMode2().id)
                    }
                    // If industryList is still null, the !! throws and the outer catch skips every
                    // later step, including the images, the reset of userVerifyInputModel and the
                    // preview refresh.
                    val model = findIndustry(areaId, industryList!!)
                    model?.let { model1 ->
                        areaCondition = model1.condition
                    }
                }else{
                    areaId = it.areaClassID
                    getTvArea().text = it.areaInfo
                }
                // Splitting "a.jpg,,b.jpg" gives three pieces and keeps two, because blank pieces
                // are dropped. An empty additionalImg adds nothing.
                val bb = it.additionalImg.split(",")
                val arrayImg = ArrayList<ImgContent>()
                bb.forEach { img -> if (!TextUtils.isEmpty(img)) {
                    val img1 = ImgContent()
                    img1.imgpath = img
                    arrayImg.add(img1)
                }}
                // This appends rather than replaces, so any images already in the list stay ahead
                // of the saved ones.
                imageList.addAll(arrayImg)
                getImageAdapter().notifyDataSetChanged()

                // Clearing the saved input makes this block run only once. A later showFrame2Data
                // call then skips it, so imageList is not appended to a second time and the fields
                // the user edited are not overwritten.
                userVerifyInputModel = null
            }
            // This runs even when there is no saved input, so the preview and the apply state
            // always reflect the current fields.
            refreshPreview()
            checkApply()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
