package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class VerifyPersonalActivity : ActivityBase() {
    private val etCompany by lazy { findViewById<EditText>(R.id.etCompany) }
    private val tvCompanyCount by lazy { findViewById<TextView>(R.id.tvCompanyCount) }
    private val vDividerInput2 by lazy { findViewById<View>(R.id.vDividerInput2) }
    private val llPosition by lazy { findViewById<LinearLayout>(R.id.llPosition) }
    private val tvPositionText by lazy { findViewById<TextView>(R.id.tvPositionText) }
    private val etPosition by lazy { findViewById<EditText>(R.id.etPosition) }
    private val tvPositionCount by lazy { findViewById<TextView>(R.id.tvPositionCount) }
    private val vDividerInput3 by lazy { findViewById<View>(R.id.vDividerInput3) }
    private val llArea by lazy { findViewById<LinearLayout>(R.id.llArea) }
    private val tvAreaText by lazy { findViewById<TextView>(R.id.tvAreaText) }
    internal val tvArea by lazy { findViewById<TextView>(R.id.tvArea) }
    private val llAdditional by lazy { findViewById<LinearLayout>(R.id.llAdditional) }
    private val tvAdditionalText by lazy { findViewById<TextView>(R.id.tvAdditionalText) }
    private val etAdditional by lazy { findViewById<EditText>(R.id.etAdditional) }
    private val tvAdditionalCount by lazy { findViewById<TextView>(R.id.tvAdditionalCount) }
    private val clShowMode by lazy { findViewById<ConstraintLayout>(R.id.clShowMode) }
    private val tvShowMode by lazy { findViewById<TextView>(R.id.tvShowMode) }
    private val rgShowMode by lazy { findViewById<RadioGroup>(R.id.rgShowMode) }
    private val rbShowMode1 by lazy { findViewById<RadioButton>(R.id.rbShowMode1) }
    private val rbShowMode2 by lazy { findViewById<RadioButton>(R.id.rbShowMode2) }
    private val vDividerInput4 by lazy { findViewById<View>(R.id.vDividerInput4) }
    private val tvPreview by lazy { findViewById<TextView>(R.id.tvPreview) }
    private val ivUserPhoto by lazy { findViewById<AppCompatImageView>(R.id.ivUserPhoto) }
    private val ivVerifyIcon by lazy { findViewById<AppCompatImageView>(R.id.ivVerifyIcon) }
    private val tvPreviewName by lazy { findViewById<TextView>(R.id.tvPreviewName) }
    private val tvPreviewInfo by lazy { findViewById<TextView>(R.id.tvPreviewInfo) }
    private val llImage by lazy { findViewById<LinearLayout>(R.id.llImage) }
    private val tvImageText by lazy { findViewById<TextView>(R.id.tvImageText) }
    private val rvImageList by lazy { findViewById<RecyclerView>(R.id.rvImageList) }
    private val tvImageTip by lazy { findViewById<TextView>(R.id.tvImageTip) }
    private val tvSubmit by lazy { findViewById<TextView>(R.id.tvSubmit) }
    private val tvBackEdit by lazy { findViewById<TextView>(R.id.tvBackEdit) }
    private val frame3 by lazy { findViewById<View>(R.id.frame3) }
    private val clWait by lazy { findViewById<ConstraintLayout>(R.id.clWait) }
    private val ivWait by lazy { findViewById<AppCompatImageView>(R.id.ivWait) }
    private val tvWaitTitle by lazy { findViewById<TextView>(R.id.tvWaitTitle) }
    private val tvWaitTip by lazy { findViewById<TextView>(R.id.tvWaitTip) }
    private val tvWaitClose by lazy { findViewById<TextView>(R.id.tvWaitClose) }
    internal var uploadedImageCount: Int = 0
    private var uploadingImageCount: Int = 0
    //上传中的图片列表
    internal val uploadingImageList = ArrayList<ImgContent>()
    internal val imageList = ArrayList<ImgContent>()
    internal val imageAdapter by lazy { SelectImgAdapter(this, imageList) }
    private val userInfoModel by lazy { UserInfoModel(this) }
    /**
     * Bound to the main looper so the delayed check can touch views directly.
     */
    private val handlerCheckApply = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the views are set up and unregistered in onDestroy before super, so
        // events are only received while the activity exists.
        EventBus.getDefault().register(this)
        initView()
        initCommon()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initCommon() {
        try {
            if (verifyType==1){
                tvTitle.text="职业认证"
            }else{
                tvTitle.text="兴趣认证"
            }
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), ivUserPhoto,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 20f)))
            val nickName = userInfoModel.getNickName()
            // Names longer than 14 by StringUtil.getLength are shortened with cutStr1 before
            // display.
            val showName = if (StringUtil.getLength(nickName) > 14) StringUtil.cutStr1(nickName, 7) else nickName
            tvPreviewName.text = showName
            imageAdapter.setSupportAdd(true)
            rvImageList.adapter = imageAdapter
            rvImageList.layoutManager = GridLayoutManager(activity, 3)
            val white5 = DensityUtil.dip2px(activity, 6F)
            // spacing around each image in the grid
            rvImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Each item gets 6dp on every side, so two neighbouring images end up 12dp
                    // apart.
                    outRect.set(white5, white5, white5, white5)
                }
            })
            imageAdapter.setOnItemClickListener { holder, position ->
                val content: ImgContent = imageList[position]
                // Only items with status 1 open the delete/retry dialog; taps on other statuses
                // are ignored.
                when(content.uploadStatus){
                    1->{
                        showDeleteDialog(position)
                    }
                }
            }
            imageAdapter.setOnItemDeleteListener {
                delete(it)
            }
            imageAdapter.setOnAddImageClickListener {
                // The keyboard is hidden and all inputs lose focus before the picker opens, so no
                // field is left holding focus behind it.
                KeyboardUtil.hideKeyboard(etAdditional)
                etCompany.clearFocus()
                etPosition.clearFocus()
                etAdditional.clearFocus()
                showImageDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun previewImg( position: Int) {
        try {
            val imgContent= imageList[position]
            //是否能预览
            if (imgContent.uploadStatus > 0) {
                return
            }
            CommClass.hindInput(true, activity, etAdditional)
            val photos =ArrayList<PhotoModel>()
            val photoList = imageList
            val currList=ArrayList<ImgContent>()
            for (m in photoList) {
                if (!TextUtils.isEmpty(m.imgpath) && m.uploadStatus==0){
                    currList.add(m)
                }
            }
            for (m in currList) {
                val bm = PhotoModel()
                bm.isChecked = true
                bm.imagePath = m.imgpath
                bm.bigImageUrl = m.bigImageUrl
                bm.imageSize = m.size.toLong()
                bm.original = m.original
                photos.add(bm)
            }
            // This index is within the filtered list, not imageList. An item with an empty path or
            // a status below 0 is absent from currList, so the index is -1; the failed lookup
            // throws, the catch swallows it, and nothing opens.
            val index = currList.indexOf(imgContent)
            val intent = Intent(MyApplication.getMyApplication(), PhotoViewListPage::class.java)
            intent.putExtra("currImagePath", photos[index].imagePath)
            // The position is passed as a string, not an Int.
            intent.putExtra("currImagePosition", "$index")
            intent.putExtra("photos", photos as Serializable)
            intent.putExtra("page", "essay")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDeleteDialog(position: Int) {
        try {
            val dialog = PromptDialog(activity, object : OnPromptDialogClickListener {
                override fun onPop1Click() {
                    delete(position)
                }
                override fun onConfirmClick() {
                    // Retrying is only attempted with a connection; otherwise a notice is shown
                    // and the item is left as it is.
                    if (NetworkManager.isConnection()) {
                        checkUpload()
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
                override fun onCancelClick() {
                }
            })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            dialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30.toInt())
            // "0" selects day colors; any other value uses the night colors.
            if (IsNightMode == "0") {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit))
            } else {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit_night))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit_night))
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun delete(position:Int) {
        try {
            val content: ImgContent = imageList[position]
            imageList.remove(content)
            uploadingImageList.remove(content)
            uploadedImageCount--
            uploadingImageCount--
            if(content.cancelable!=null){
                content.cancelable!!.cancel();
                content.cancelable=null
            }
            // The same position is used for the list removal and the adapter notification, keeping
            // the two in step.
            imageAdapter.notifyItemRemoved(position)
            // Removing an image can change whether the form is complete, so the submit state is
            // re-checked.
            checkApply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun checkApply() {
        handlerCheckApply.removeCallbacksAndMessages(null)
        handlerCheckApply.postDelayed(checkApply, 50L)
    }

    // Updates the submit button's alpha depending on whether the form can be submitted
    private val checkApply = Runnable {
        try {
            // Only the alpha changes here; the button looks enabled at 1 and dimmed at 0.5.
            if (verifyType ==1) {
                val industry = tvIndustry.text.toString()
                val company = etCompany.text.toString()
                val position = etPosition.text.toString()
                val additional = etAdditional.text.toString()
                var showStatus = false
                if(verifyType==1){
                    // Requires a non-empty industry, company and position each 1 to 20 units long,
                    // additional text under 50, at least one image, and no image still uploading.
                    if ((StringUtil.getLength(industry) > 0
                                    && StringUtil.getLength(company).toInt() in 1..20
                                    && StringUtil.getLength(position).toInt() in 1..20
                                    && StringUtil.getLength(additional).toInt() < 50
                                    && imageList.size > 0) && uploadingImageList.size==0) {
                        showStatus = true
                    }
                }else{
                    if(tvArea.text.isNotEmpty()){
                        showStatus = true
                    }
                }
                if (showStatus) {
                    tvSubmit.alpha = 1f
                } else {
                    tvSubmit.alpha = 0.5f
                }
            } else {
                val area = tvArea.text.toString()
                val additional = etAdditional.text.toString()
                // In this mode only a non-empty area is required, and the additional text may be
                // up to 50 units long.
                if (!TextUtils.isEmpty(area) && StringUtil.getLength(additional) <= 50) {
                    tvSubmit.alpha = 1f
                } else {
                    tvSubmit.alpha = 0.5f
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
