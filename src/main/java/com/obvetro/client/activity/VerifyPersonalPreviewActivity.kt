/*
 * Shows a read-only preview of a personal verification application handed over in the launching
 * intent, and lets the user go back to edit it or confirm and submit it. onCreate runs initView,
 * which sets the layout, theme and click handlers, and then initData, which fills the fields from
 * the intent's UserVerifyInputModel and the cached UserInfoModel. The rows shown depend on
 * verifyType: type 1 shows industry, company, position and an image grid, and any other type shows
 * only the area row. Confirming in a dialog calls submit, which sends the request on a pool thread
 * and moves back to the UI thread for every dialog and toast update. On status 1 it marks the
 * cached verify status as 2, posts an EventBus event with the updated model and reports RESULT_OK
 * through the caller's ResultReceiver before finishing.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent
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
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.model.UserVerifyInputModel
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class VerifyPersonalPreviewActivity : ActivityBase() {

    /**
     * Every view below is looked up lazily on first access, so none may be touched before
     * setContentView in initView has run; the first access happens in setResourceByIsNightMode.
     */
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container) }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rl_head) }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.iv_close) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val tvWarning: TextView by lazy { findViewById(R.id.tv_warning) }
    private val llInfo: LinearLayout by lazy { findViewById(R.id.ll_info) }
    private val llIndustry: LinearLayout by lazy { findViewById(R.id.ll_industry) }
    private val tvIndustryText: TextView by lazy { findViewById(R.id.tv_industry_text) }
    private val tvIndustry: TextView by lazy { findViewById(R.id.tv_industry) }
    private val vDividerInput1: View by lazy { findViewById(R.id.v_divider_input_1) }
    private val llCompany: LinearLayout by lazy { findViewById(R.id.ll_company) }
    private val tvCompanyText: TextView by lazy { findViewById(R.id.tv_company_text) }
    private val etCompany: TextView by lazy { findViewById(R.id.et_company) }
    private val vDividerInput2: View by lazy { findViewById(R.id.v_divider_input_2) }
    private val llPosition: LinearLayout by lazy { findViewById(R.id.ll_position) }
    private val tvPositionText: TextView by lazy { findViewById(R.id.tv_position_text) }
    private val etPosition: TextView by lazy { findViewById(R.id.et_position) }
    private val vDividerInput3: View by lazy { findViewById(R.id.v_divider_input_3) }
    private val llArea: LinearLayout by lazy { findViewById(R.id.ll_area) }
    private val tvAreaText: TextView by lazy { findViewById(R.id.tv_area_text) }
    private val tvArea: TextView by lazy { findViewById(R.id.tv_area) }
    private val llAdditional: LinearLayout by lazy { findViewById(R.id.ll_additional) }
    private val tvAdditionalText: TextView by lazy { findViewById(R.id.tv_additional_text) }
    private val etAdditional: TextView by lazy { findViewById(R.id.et_additional) }
    private val clShowMode: ConstraintLayout by lazy { findViewById(R.id.cl_show_mode) }
    private val tvPreview: TextView by lazy { findViewById(R.id.tv_preview) }
    private val ivUserPhoto: AppCompatImageView by lazy { findViewById(R.id.iv_user_photo) }
    private val ivVerifyIcon: AppCompatImageView by lazy { findViewById(R.id.iv_verify_icon) }
    private val tvPreviewName: TextView by lazy { findViewById(R.id.tv_preview_name) }
    private val tvPreviewInfo: TextView by lazy { findViewById(R.id.tv_preview_info) }
    private val llImage: LinearLayout by lazy { findViewById(R.id.ll_image) }
    private val tvImageText: TextView by lazy { findViewById(R.id.tv_image_text) }
    private val rvImageList: RecyclerView by lazy { findViewById(R.id.rv_image_list) }
    private val tvSubmit: TextView by lazy { findViewById(R.id.tv_submit) }
    private val tvBackEdit: TextView by lazy { findViewById(R.id.tv_back_edit) }

    /**
     * The caller must supply a ResultReceiver under "receiver", because the !! throws otherwise.
     * The first read happens only on the success path of submit, inside its runOnUiThread block.
     */
    private val resultReceiver: ResultReceiver by lazy {
        intent.getParcelableExtra<ResultReceiver>("receiver")!!
    }
    /**
     * The cast fails if the "model" extra is missing or has another type. The first access is in
     * initData, whose catch then leaves the preview unfilled.
     */
    private val userVerifyInputModel: UserVerifyInputModel by lazy { intent.getSerializableExtra("model") as UserVerifyInputModel }
    /**
     * Loaded once from the local store on first use. submit changes this same instance and posts
     * it in the event, so the fields it updates must match the store keys it writes.
     */
    private val userInfoModel: UserInfoModel by lazy { UserInfoController().getDataByUserID(userID) }

    /**
     * 图片适配器
     */
    private val imageList = ArrayList<ImgContent>()
    private val imageAdapter: SelectImgAdapter by lazy {
        // The tile edge is the screen width minus 56dp, split over 3 columns with integer
        // division. For example, at 1080px wide and density 3: 56dp = 168px, and (1080 - 168) / 3
        // = 304px per tile.
        val photoSize = (resources.displayMetrics.widthPixels - DensityUtil.dip2px(
            this@VerifyPersonalPreviewActivity, 56f)) / 3
        SelectImgAdapter(this@VerifyPersonalPreviewActivity, imageList, photoSize, 10)
    }

    /**
     * initView must run first: it sets the layout that the lazy views resolve against, and
     * initData writes into those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initData()
    }

    /**
     * Any failure here, such as a bad intent extra, is only logged, and the screen keeps its
     * layout defaults.
     */
    private fun initData() {
        try {
            var nickName = userInfoModel.nickName
            // Names with a getStringSize above 14 are shortened with cutStr1(nickName, 7) so that
            // they fit the preview card.
            if (StringUtil.getStringSize(nickName) > 14) {
                nickName = StringUtil.cutStr1(nickName, 7)
            }
            tvPreviewName.text = nickName
            ImageLoader.getInstance().displayImage(userInfoModel.userHead, ivUserPhoto,
                ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 40f)))

            // Set only when non-empty, so the field's hint stays visible otherwise.
            if (!TextUtils.isEmpty(userVerifyInputModel.additionalInfo)) {
                etAdditional.text = userVerifyInputModel.additionalInfo
            }
            // For verifyType 1 the industry row shows areaInfo, next to company and position.
            // Every other value falls through to the area-only layout in the else branch.
            if (userVerifyInputModel.verifyType == 1) {
                tvIndustry.text = userVerifyInputModel.areaInfo
                etCompany.text = userVerifyInputModel.companyInfo
                etPosition.text = userVerifyInputModel.position
                // showType 1 shows both parts, separated by a space, in the preview line, e.g.
                // company "A" and position "B" give "A B". Any other showType shows only the
                // position.
                if (userVerifyInputModel.showType == 1) {
                    tvPreviewInfo.text =
                        "${userVerifyInputModel.companyInfo} ${userVerifyInputModel.position}"
                } else {
                    tvPreviewInfo.text = userVerifyInputModel.position
                }

                rvImageList.adapter = imageAdapter
                // Three columns, to match the divisor used for the tile size in imageAdapter.
                rvImageList.layoutManager = GridLayoutManager(activity, 3)
                // Each item gets half the 6dp spacing on every side, so neighbours end up a full
                // 6dp apart. For example, at density 3 itemSpace is 18px and each side gets 9px.
                // initData runs once, so only one decoration is added.
                val itemSpace = DensityUtil.dip2px(activity, 6f)
                rvImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.set(itemSpace / 2, itemSpace / 2, itemSpace / 2, itemSpace / 2)
                    }
                })
                // The image field is a comma-separated list, and empty pieces are dropped. For
                // example, "a.jpg,,b.jpg," gives two images, and an empty string gives none.
                val imageArr =
                    userVerifyInputModel.additionalImg.split(",").toTypedArray()
                val imageList1 = ArrayList<ImgContent>()
                for (imageStr in imageArr) {
                    if (!TextUtils.isEmpty(imageStr)) {
                        val imgContent = ImgContent()
                        imgContent.imgpath = imageStr
                        imageList1.add(imgContent)
                    }
                }
                // All images are added in one step, followed by a single full refresh of the
                // adapter.
                imageList.addAll(imageList1)
                imageAdapter.notifyDataSetChanged()

                imageAdapter.setOnItemClickListener { _, _ ->
                }
            } else {
                // Non-type-1 applications show only the area row. The industry, company and
                // position rows, their three dividers and the image section are hidden, and the
                // preview line is areaInfo plus a fixed suffix.
                tvArea.text = userVerifyInputModel.areaInfo
                llArea.visibility = View.VISIBLE
                tvPreviewInfo.text = "${userVerifyInputModel.areaInfo}领域优质作者"

                llIndustry.visibility = View.GONE
                llCompany.visibility = View.GONE
                llPosition.visibility = View.GONE
                vDividerInput1.visibility = View.GONE
                vDividerInput2.visibility = View.GONE
                vDividerInput3.visibility = View.GONE
                llImage.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 预览图片
     */
    fun previewImg(position: Int) {
        try {
            // Images with uploadStatus above 0 cannot be previewed, so the tap is ignored.
            if (imageList[position].uploadStatus > 0) {
                return
            }
            // Hides the soft keyboard that belongs to the additional-info field before leaving the
            // screen.
            CommClass.hindInput(true, activity, etAdditional)
            val photoList = ArrayList<PhotoModel?>()
            //要点开的图片原图
            val originalImgPath = imageList[position]
            //遍历未跟服务器请求过的图片
            val unRequestImgList = ArrayList<ImgContent>()
            // Only images that have a path and uploadStatus 0 go to the viewer, so positions in
            // the viewer can differ from positions in imageList.
            for (i in imageList.indices) {
                val imgPath = imageList[i]
                if (!TextUtils.isEmpty(imgPath.imgpath) && imgPath.uploadStatus == 0) {
                    unRequestImgList.add(imgPath)
                }
            }
            //遍历图片，并把它们都构建成 PhotoModel 对象
            for (imgPath in unRequestImgList) {
                val photoModel = PhotoModel()
                photoModel.isChecked = true
                photoModel.imagePath = imgPath.imgpath
                photoModel.bigImageUrl = imgPath.bigImageUrl
                photoModel.imageSize = imgPath.size.toLong()
                photoModel.original = imgPath.original
                photoList.add(photoModel)
            }
            //点击原图的index
            var currentPos = unRequestImgList.indexOf(originalImgPath)
            // Built with the application context but started from this activity, so it opens in
            // the current task.
            val intent = Intent(MyApplication.getMyApplication(), PhotoViewListPage::class.java)
            intent.putExtra("currImagePath", photoList[currentPos]?.imagePath)
            // The viewer receives the index as a string, not an int.
            intent.putExtra("currImagePosition", "" + currentPos)
            intent.putExtra("photos", photoList as Serializable)
            intent.putExtra("page", "essay")
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * setContentView must come before initBaseUI and the theme call, because both work on the
     * inflated layout.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_verify_personal_preview)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)

            // Closing and "back to edit" both just finish this screen and return to the editor
            // without sending any result.
            ivClose.setOnClickListener {
                finish()
            }

            tvBackEdit.setOnClickListener {
                finish()
            }

            // Submitting always goes through a confirmation dialog that warns the user that the
            // application cannot be cancelled or changed while under review. Only the right button
            // calls submit.
            tvSubmit.setOnClickListener {
                val choiceDialog = ChoiceDialog(activity)
                choiceDialog.setTitle("操作提示")
                choiceDialog.setContentText1("审核期间不支持取消认证和修改认证信息")
                choiceDialog.setLeftText("修改信息").setTextColor(Color.parseColor("#212732"))
                choiceDialog.setRightText("提交审核").setTextColor(Color.parseColor("#11D16D"))
                choiceDialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                    override fun onRightClick(text: String?): Boolean {
                        submit()
                        return false
                    }

                    override fun onLeftClick(text: String?): Boolean {
                        return false
                    }

                    override fun onCentreClick(): Boolean = false
                })
                choiceDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 提交审核
     */
    private fun submit() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val progressDialog = MyProgressDialog(activity)
            progressDialog.setContents("正在提交", "提交失败", "提交成功")
            progressDialog.show()

            MyApplication.executeInThreadPool {
                try {
                    // The free-text values are URI-encoded, and the numeric type and areaClassID
                    // are inserted as they are.
                    var logStr =
                        "/ajax/userverification.ashx?${CommClass.urlparam}&op=submitpersonalverify&type=${userVerifyInputModel.verifyType}" +
                                "&areaclassid=${userVerifyInputModel.areaClassID}" +
                                "&additionalinfo=${Uri.encode(userVerifyInputModel.additionalInfo)}"
                    var additionalImgStr = ""
                    // Only type 1 sends company, position and showtype. The image list goes as its
                    // own second argument to GetDataString, and it stays an empty string for other
                    // types.
                    if (userVerifyInputModel.verifyType == 1) {
                        logStr += "&companyinfo=${Uri.encode(userVerifyInputModel.companyInfo)}" +
                                "&position=${Uri.encode(userVerifyInputModel.position)}" +
                                "&showtype=${userVerifyInputModel.showType}"
                        additionalImgStr =
                            "additionalimg=${Uri.encode(userVerifyInputModel.additionalImg)}"
                    }
                    val serverResult = RequestServerUtil.GetDataString(logStr, additionalImgStr, true)
                    // An empty reply or the literal "-2000" is treated as a network failure.
                    if (TextUtils.isEmpty(serverResult) || serverResult == "-2000") {
                        runOnUiThread {
                            progressDialog.dismiss()
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        // 解析返回的 JSON 数据
                        val jsonData = JSONObject(serverResult)
                        // status must be present in the response, because getInt throws otherwise.
                        // That exception is caught by the inner catch, which dismisses the dialog.
                        val status = jsonData.getInt("status")
                        // On success the matching status field is set to 2, both in the in-memory
                        // model and in the local store. verifyType 1 updates
                        // professionVerifyStatus, and any other type updates interestVerifyStatus.
                        if (status == 1) {
                            //提交审核成功，更新缓存中的userinfo
                            val userInfoController = UserInfoController()
                            if (userVerifyInputModel.verifyType == 1) {
                                userInfoModel.professionVerifyStatus = 2
                                userInfoController.updateByUserID("professionVerifyStatus","2",userID )
                            } else {
                                userInfoModel.interestVerifyStatus = 2
                                userInfoController.updateByUserID("interestVerifyStatus","2",userID )
                            }
                            // Posted from the pool thread with event code 112 and the updated
                            // model, before the screen closes.
                            EventBus.getDefault().post(EventModel(112, userInfoModel))
                            runOnUiThread {
                                progressDialog.dismiss()
                                // Tells the caller that the submission succeeded. No data bundle
                                // is attached.
                                resultReceiver.send(Activity.RESULT_OK, null)
                                finish()
                            }
                        } else {
                            runOnUiThread {
                                progressDialog.dismiss()
                                // -100 shows the generic network message, and 10001 shows the
                                // server's URI-decoded message. Any other status closes the dialog
                                // without any message.
                                when (status) {
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(Uri.decode(jsonData.optString("message")),
                                            DEFAULT_SHOW_TIME)
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    runOnUiThread {
                        progressDialog.dismiss()
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "0" selects the day palette. Any other value, null included, selects the night palette. Each
     * view gets the day or night counterpart of the same resource.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        // The base class applies its own styling first, and then this screen's views are
        // recoloured.
        super.setResourceByIsNightMode(isNightMode)

        try {
            if ("0" == isNightMode) {
                // Day palette: grey container, white panels, text_tit for titles and values, and
                // color_txt_hint for empty-field hints.
                clContainer.setBackgroundResource(R.color.color_container_bg_gray)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                llInfo.setBackgroundResource(R.color.white)
                tvIndustryText.setTextColor(resources.getColor(R.color.text_tit))
                tvIndustry.setTextColor(resources.getColor(R.color.text_tit))
                tvIndustry.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                vDividerInput1.setBackgroundResource(R.color.line)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setTextColor(resources.getColor(R.color.text_tit))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                vDividerInput2.setBackgroundResource(R.color.line)
                tvPositionText.setTextColor(resources.getColor(R.color.text_tit))
                etPosition.setTextColor(resources.getColor(R.color.text_tit))
                etPosition.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                vDividerInput3.setBackgroundResource(R.color.line)
                tvAreaText.setTextColor(resources.getColor(R.color.text_tit))
                tvArea.setTextColor(resources.getColor(R.color.text_tit))
                tvArea.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                llAdditional.setBackgroundResource(R.color.white)
                tvAdditionalText.setTextColor(resources.getColor(R.color.text_tit))
                etAdditional.setTextColor(resources.getColor(R.color.text_tit))
                etAdditional.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                clShowMode.setBackgroundResource(R.color.white)
                tvPreview.setTextColor(resources.getColor(R.color.text_tit))
                tvPreviewName.setTextColor(resources.getColor(R.color.text_tit))
                // The preview info line uses the secondary text_tip colour, so it stays visually
                // below the name.
                tvPreviewInfo.setTextColor(resources.getColor(R.color.text_tip))
                llImage.setBackgroundResource(R.color.white)
                tvImageText.setTextColor(resources.getColor(R.color.text_tit))
            } else {
                // Night palette: each resource is the night or _1 counterpart of the one used in
                // the day branch above.
                clContainer.setBackgroundResource(R.color.color_container_bg_gray_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                llInfo.setBackgroundResource(R.color.bg_level_2_night)
                tvIndustryText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvIndustry.setTextColor(resources.getColor(R.color.text_tit_night))
                tvIndustry.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                vDividerInput1.setBackgroundResource(R.color.line_night)
                tvCompanyText.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setTextColor(resources.getColor(R.color.text_tit_night))
                etCompany.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                vDividerInput2.setBackgroundResource(R.color.line_night)
                tvPositionText.setTextColor(resources.getColor(R.color.text_tit_night))
                etPosition.setTextColor(resources.getColor(R.color.text_tit_night))
                etPosition.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                vDividerInput3.setBackgroundResource(R.color.line_night)
                tvAreaText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArea.setTextColor(resources.getColor(R.color.text_tit_night))
                tvArea.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                llAdditional.setBackgroundResource(R.color.bg_level_2_night)
                tvAdditionalText.setTextColor(resources.getColor(R.color.text_tit_night))
                etAdditional.setTextColor(resources.getColor(R.color.text_tit_night))
                etAdditional.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                clShowMode.setBackgroundResource(R.color.bg_level_2_night)
                tvPreview.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPreviewName.setTextColor(resources.getColor(R.color.text_tit_night))
                // Night counterpart of the secondary info colour, keeping the same hierarchy below
                // the name as in day mode.
                tvPreviewInfo.setTextColor(resources.getColor(R.color.text_tip_night))
                llImage.setBackgroundResource(R.color.bg_level_2_night)
                tvImageText.setTextColor(resources.getColor(R.color.text_tit_night))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
