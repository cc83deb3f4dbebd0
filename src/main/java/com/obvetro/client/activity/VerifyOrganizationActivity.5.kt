package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.ImgContent
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.FileUtilsToQ
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import org.apache.http.entity.mime.content.ContentBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

class VerifyOrganizationActivity : ActivityBase() {

    /**
     * Pickers use 0 for the credit list and 1 for the media list; any other value selects the auth
     * list.
     */
    private var addImageType = 0//0代表营业执照，1代表媒体字号
    private val uploadingCreditImageList = ArrayList<ImgContent>()
    private val creditImageList = ArrayList<ImgContent>()
    private val uploadingAuthImageList = ArrayList<ImgContent>()
    private val authImageList = ArrayList<ImgContent>()
    private val uploadingMediaImageList = ArrayList<ImgContent>()
    private val mediaImageList = ArrayList<ImgContent>()
    private val IMG_COUNT: Int


    //region showDeleteDialog 弹出删除提示框
    private fun showDeleteDialog(type: Int) {
        try {
            val dialog = PromptDialog(
                getActivity(),
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        delete(type)

                    }

                    override fun onConfirmClick() {
                        if (NetworkManager.isConnection()) {
                            checkUpload(type)
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }

                    override fun onCancelClick() {


                    }
                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)//STYLE_2
            dialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30.toInt())
            if (IsNightMode == "0") {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit))
            } else {
                dialog.setConfirmText("重新上传").setTextColor(resources.getColor(R.color.text_tit_night))
                dialog.setCancelText("取消").setTextColor(resources.getColor(R.color.text_tit_night))
            }
            dialog.show()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    //endregion

    //region delete 删除图片
    private fun delete(type:Int){
        try {
            when (type) {
                0 -> {
                    // Here the types are 0 for credit, 2 for auth and anything else for media,
                    // which differs from addImageType. Only the first image is removed; on an
                    // empty list the index throws, the catch swallows it, and checkApply is not
                    // reached.
                    var imageData = creditImageList[0]
                    creditImageList.remove(imageData)
                    uploadingCreditImageList.remove(imageData)
                    // Cancelling stops the pending upload for the removed image, and clearing the
                    // handle keeps it from being cancelled twice.
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    creditAdapter.notifyItemRemoved(0)
                }
                2 -> {
                    var imageData = authImageList[0]
                    authImageList.remove(imageData)
                    uploadingAuthImageList.remove(imageData)
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    authAdapter.notifyItemRemoved(0)
                }
                else -> {
                    var imageData = mediaImageList[0]
                    mediaImageList.remove(imageData)
                    uploadingMediaImageList.remove(imageData)
                    if (imageData.cancelable != null) {
                        imageData.cancelable.cancel()
                        imageData.cancelable = null
                    }
                    mediaAdapter.notifyItemRemoved(0)
                }
            }
            // Removing an image can change whether the submit button looks ready.
            checkApply()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    //endregion
    private val handlerCheckApply = Handler()

    // Enables the submit button only when all fields are filled and the required images are uploaded
    private val checkApply = Runnable {
        try {
            var company = etCompany.text.toString()
            var credit = etCreditCode.text.toString()
            var bankAccount = etBankAccount.text.toString()
            var bankName = etBankName.text.toString()
            var name = etName.text.toString()
            var id = etId.text.toString()
            var mobile = etMobile.text.toString()
            var code = etCode.text.toString()
            var imgReady = true
            // Types 1 and 3 need credit and auth images only; every other type also needs a media
            // image. Each required group needs at least one image and none still uploading.
            if (verifyType == 1 || verifyType == 3) {
                imgReady =
                    creditImageList.size > 0 && uploadingCreditImageList.size == 0 && authImageList.size > 0 && uploadingAuthImageList.size == 0
            } else {
                imgReady =
                    creditImageList.size > 0 && uploadingCreditImageList.size == 0 && authImageList.size > 0 && uploadingAuthImageList.size == 0 && mediaImageList.size > 0 && uploadingMediaImageList.size == 0

            }
            // The company name must measure 1 to 20 by StringUtil.getLength, inclusive; every
            // other field only has to be non-empty.
            if (StringUtil.getLength(company).toInt() in 1..20 && credit.isNotEmpty() && bankAccount.isNotEmpty() && bankName.isNotEmpty() && name.isNotEmpty() && id.isNotEmpty() && mobile.isNotEmpty() && code.isNotEmpty() && imgReady) {
                // Only the alpha changes here, so readiness shows visually but clicks are not
                // blocked.
                tvSubmit.alpha = 1F
            } else {
                tvSubmit.alpha = 0.5F
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun checkApply() {
        // Passing null removes every pending callback and message on this handler, which is only
        // used for the readiness check.
        handlerCheckApply.removeCallbacksAndMessages(null)
        // Debounce: clearing pending messages and posting again 50 ms later makes a burst of edits
        // or list changes collapse into one check on the main thread.
        handlerCheckApply.postDelayed(checkApply, 50)
    }

    //region showImageDialog 弹出图片选择弹窗
    private fun showImageDialog() {
        try {
            val dialog = PromptDialog(
                getActivity(),
                object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        //拍照
                        PermissionUtil.requestCameraPermission({
                            if (Environment.getExternalStorageState() == "mounted") {
                                // The count comes from the list matching addImageType, so the
                                // limit is per image group, not overall.
                                val count = if (addImageType==0) creditImageList.size else if (addImageType==1) mediaImageList.size else authImageList.size
                                if (count < IMG_COUNT ) {
                                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    // hh is the 12-hour field, so a shot taken at 13:05 gets 01 in
                                    // its name.
                                    var sdf = android.text.format.DateFormat.format(
                                        "yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)
                                    )
                                    // The camera writes to EXTRA_OUTPUT and returns no path, so
                                    // the path is kept in a field for onActivityResult to read.
                                    filePath = LocalStorageUtil.getPath(
                                        sdf.toString(),
                                        CacheUtility.CACHETYPE_LOCAL, 1, ""
                                    )
                                    MLog.i("filePath", filePath.toString())
                                    val file = File(filePath)
                                    intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                            FileProvider.getUriForFile(
                                                this@VerifyOrganizationActivity.getActivity(), "com.obvetro.client.Doc360FileProvider",
                                                file
                                            )
                                        }else{
                                            Uri.fromFile(file)
                                        }
                                    )
                                    startActivityForResult(
                                        intent,
                                        CODE_REQUEST_CAMERA_MATERIAL
                                    )
                                } else {
                                    ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                                }
                            } else {
                                ShowTiShi("请插入SD卡")
                            }
                        },getActivity())
                    }

                    override fun onConfirmClick() {
                        //从相册
                        PermissionUtil.requestStoragePermission({
                            val count = if (addImageType==0) creditImageList.size else if (addImageType==1) mediaImageList.size else authImageList.size
                            if (count < IMG_COUNT) {
                                val intent = Intent() //创建一个Intent对象
                                intent.putExtra("page", "verify")
                                // Only the free slots are offered, for example 3 total with 1
                                // already added allows 2 more.
                                intent.putExtra("maxnum", IMG_COUNT - count)
                                intent.putExtra("totalMax", IMG_COUNT)
                                intent.setClass(
                                    this@VerifyOrganizationActivity.getActivity(),
                                    PhotoSelectorActivity::class.java
                                ) //设置要跳转的Activity
                                startActivityForResult(intent, 201) //跳转
                            } else {
                                ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                            }
                        },getActivity())


                    }

                    override fun onCancelClick() {
                        MLog.d("zero","anniu3")
                    }
                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)//STYLE_2
            dialog.setPop1Text("拍照")
            dialog.setConfirmText("从相册上传")
            dialog.btnPop1.setTextColor(resources.getColor(R.color.color_7a))
            dialog.btnConfirmPop.setTextColor(resources.getColor(R.color.color_7a))
            dialog.show()
        }catch (e :Exception){
            e.printStackTrace()
        }
    }
    //endregion

    //region 上传图片
    private var filePath: String = ""
    //拍照回调
    private val CODE_REQUEST_CAMERA_HEAD: Int
    //从图库选择
    private val CODE_REQUEST_ALBUM_HEAD: Int
    //拍照获得的图片上传给服务器
    private val CODE_REQUEST_CAMERA_MATERIAL: Int
    //图片裁切返回
    private val CODE_REQUEST_CROP_HEAD: Int
    private var PressImageWidth = 0
    private var PressImageSmallWidth = 0
    private var newfilePath: String = ""
    /**
     * The camera and album results both end in copyAndUpload for the current addImageType. The
     * head flow goes through crop and then uploadUserPhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // 201 is the album picker request, and 202 is the picker's result carrying a JSON
            // array under "imgs".
            if (requestCode == 201 && resultCode == 202) {
                val imgs = data!!.getStringExtra("imgs")
                if (!TextUtils.isEmpty(imgs)) {
                    copyAndUpload(imgs!!,true,addImageType)
                }
            } else if (requestCode == CODE_REQUEST_CAMERA_MATERIAL &&
                resultCode == RESULT_OK) {
                // Rotation happens before the size is read, so the recorded size is that of the
                // rotated file.
                ImageUtil.rotate(filePath)
                val file = File(filePath)
                val item = ImgContent()
                item.original = "1"
                item.imgpath = filePath
                item.size = file.length().toString()
                // The single photo is wrapped as a one-element JSON array so it goes through the
                // same path as the album result.
                copyAndUpload("[" + JSON.toJSONString(item) + "]",true,addImageType)
            } else if (requestCode == CODE_REQUEST_CAMERA_HEAD && resultCode == RESULT_OK) {
                //拍照回调
                ImageUtil.rotate(filePath)
                crop(filePath)
            } else if (requestCode == CODE_REQUEST_ALBUM_HEAD && resultCode == RESULT_OK) {
                //从图库选择
                if (data != null) {
                    try {
                        var imgpath: String
                        // With the new directory layout the content URI is copied into a local
                        // file, because it may not map to a readable path.
                        if (LocalStorageUtil.useNewDir) {
                            var sdf = android.text.format.DateFormat.format(
                                "yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)
                            )
                            imgpath = LocalStorageUtil.getPath(
                                sdf.toString(),
                                CacheUtility.CACHETYPE_LOCAL, 1, ""
                            )
                            FileUtilsToQ.writeFile(
                                MyApplication.getMyApplication() as Context,
                                data.data!!,
                                File(imgpath)
                            )
                        } else {
                            if (data.toString().indexOf("file://") == -1) {
                                imgpath =
                                    LocalStorageUtil.getPath(applicationContext, data.data)
                            } else {
                                imgpath = data.dataString!!.replace("file://", "")
                            }
                        }
                        crop(imgpath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else if (requestCode == CODE_REQUEST_CROP_HEAD && resultCode == RESULT_OK) {
                //设置头像
                val file = File(newfilePath)
                if (file.exists()) {
                    var bitmaps = ImageUtil.GetPressImage(
                        newfilePath,
                        PressImageWidth,
                        PressImageSmallWidth
                    )
                    val bitmap = bitmaps[0]
                    val bitmapSmall = bitmaps[1]
                    // The compressed large bitmap is written back over newfilePath itself.
                    val newImg = FileOutputStream(newfilePath)
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, newImg)
                    }
                    val smallPath = newfilePath.replace("new.jpg", "_uPhotoSmall.+")
                    val imgSmall = FileOutputStream(smallPath)
                    if (bitmapSmall != null) {
                        bitmapSmall.compress(Bitmap.CompressFormat.JPEG, 80, imgSmall)
                    }

                    // The upload starts only when both bitmaps were decoded; they are recycled
                    // only after both files have been written.
                    if (bitmapSmall != null && bitmap != null) {
                        bitmap.recycle()
                        bitmapSmall.recycle()
                        uploadUserPhoto(smallPath)
                    } else {
                        runOnUiThread {
                            ShowTiShi("修改失败", DEFAULT_SHOW_TIME, true)
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    //endregion

    //region uploadUserPhoto    上传头像
    private fun uploadUserPhoto(smallFilePath: String) {
        // Without a network the method returns silently, with no prompt and no loading view.
        if (!NetworkManager.isConnection()) {
            return
        }

        // The loading view is shown on the UI thread before the work moves to the thread pool.
        layout_rel_loading.visibility = View.VISIBLE// 显示加载框
        MyApplication.executeInThreadPool {
            try {
                val file = File(newfilePath)
                val smallFile = File(smallFilePath)
                // Both files must exist and be non-empty; otherwise the missing-file prompt is
                // shown and nothing is sent.
                if (file.exists() && file.length() > 0 && smallFile.exists() && smallFile.length() > 0) {
                    var encodeStr: String? = ""
                    val sb = StringBuilder()
                    sb.append("/Ajax/AvatarImgUploadASHX.ashx?")
                    sb.append(CommClass.urlparam)
                    sb.append("&op=uploadava&ext=jpg&type=3")
                    encodeStr = sb.toString()
                    val map1 = LinkedHashMap<String, ContentBody>()
                    map1["userCode"] = StringBody(UserCodeValue) as ContentBody
                    map1["android_image1"] = FileBody(file) as ContentBody
                    map1["android_image2"] = FileBody(smallFile) as ContentBody
                    val data = RequestServerUtil.HttpPostData(map1, encodeStr)
                    if (!TextUtils.isEmpty(data)) {
                        val `object` = JSONObject(data)
                        val status = `object`.getString("status")
                        // getString throws if "status" or "UPhoto" is missing, even on failure;
                        // the catch below prints the error and shows no prompt.
                        val UPhoto = `object`.getString("UPhoto")
                        if (status == "1") {
                            userInfoModel.userHead = UPhoto
                            // The local files are deleted only after a successful upload and are
                            // kept on failure.
                            file.delete()
                            smallFile.delete()
                            // The new head is also stored locally under userID, so it persists
                            // beyond the in-memory model.
                            UserInfoController().updateByUserID(
                                "userHead",
                                userInfoModel.userHead,
                                userID
                            )
                            runOnUiThread {
                                showUploadSuccess(this)
                            }
                        } else {
                            runOnUiThread {
                                showUploadFailed(this)
                            }
                        }
                    } else {
                        runOnUiThread {
                            showUploadNoResponse(this)
                        }
                    }
                } else {
                    runOnUiThread {
                        showUploadFileMissing(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    //endregion

}
