package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.IndustryModel
import com.obvetro.client.model.UserVerifyQualificationModel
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
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import org.apache.http.entity.mime.content.ContentBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService

class VerifyPersonalActivity : ActivityBase() {

    private var industryList: ArrayList<IndustryModel>? = null //行业分类列表
    private var executorService: ExecutorService? = null
    var uploadedImageCount = 0

    private var uploadingImageCount = 0

    //创作资质
    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null
    private val IMG_COUNT = 0

    val uploadingImageList = ArrayList<ImgContent>()
    val imageList = ArrayList<ImgContent>()
    private var filePath = ""

    private var newfilePath = ""
    private val CODE_REQUEST_CAMERA_HEAD = 98
    private val CODE_REQUEST_ALBUM_HEAD = 99
    private val CODE_REQUEST_CAMERA_MATERIAL = 100
    private val CODE_REQUEST_CROP_HEAD = 101
    private var PressImageWidth = 0
    private var PressImageSmallWidth = 0
    private val checkApply = Runnable { }



    /**
     * 显示照片上传选项
     */
    private fun showImageDialog() {
        try {
            val dialog =
                PromptDialog(activity, object : OnPromptDialogClickListener {
                    override fun onPop1Click() {
                        //拍照
                        PermissionUtil.requestCameraPermission(Runnable {
                            val state = Environment.getExternalStorageState()
                            if (state == Environment.MEDIA_MOUNTED) {
                                if (imageList.size < IMG_COUNT) {
                                    val intent =
                                        Intent("android.media.action.IMAGE_CAPTURE")
                                    filePath = LocalStorageUtil.getPath(
                                        DateFormat
                                            .format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(),
                                        CacheUtility.CACHETYPE_LOCAL,
                                        1,
                                        ""
                                    )
                                    MLog.i("filePath", filePath)
                                    val file = File(filePath)
                                    intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                                            activity,
                                            "com.obvetro.client.Doc360FileProvider",
                                            file
                                        )
                                        else Uri.fromFile(file)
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
                        },activity)
                    }

                    override fun onConfirmClick() {
                        PermissionUtil.requestStoragePermission(Runnable{
                            //相册
                            if (imageList.size >= IMG_COUNT) {
                                ShowTiShi("最多只能上传" + IMG_COUNT + "张图片")
                            } else {
                                val intentPhoto = Intent()
                                intentPhoto.putExtra(
                                    "page",
                                    "verify"
                                )
                                // The selector is told how many more it may pick. With a limit of
                                // 9 and 3 already chosen, 6 remain.
                                intentPhoto.putExtra("maxnum", IMG_COUNT - imageList.size)
                                intentPhoto.putExtra("totalMax", IMG_COUNT)
                                intentPhoto.setClass(
                                    activity,
                                    PhotoSelectorActivity::class.java
                                )
                                startActivityForResult(intentPhoto, 201)
                            }
                        },activity)
                    }

                    override fun onCancelClick() {
                        MLog.d("zero", "anniu3")
                    }

                })
            dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2)
            dialog.setPop1Text("拍照")
            dialog.setConfirmText("从相册上传")
            dialog.btnPop1.setTextColor(resources.getColor(R.color.color_7a))
            dialog.btnConfirmPop.setTextColor(resources.getColor(R.color.color_7a))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Routes each returned request: album picks and camera shots for material go to copyAndUpload,
     * while head photos go through crop and then upload. Any exception is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // 201 is the photo selector started from the album option. It answers with result code
            // 202 and a JSON array of ImgContent under "imgs".
            if (requestCode == 201 && resultCode == 202) {
                val jsonList = data!!.getStringExtra("imgs")
                if (!TextUtils.isEmpty(jsonList)) {
                    copyAndUpload(jsonList!!, true)
                }
            } else if (requestCode == CODE_REQUEST_CAMERA_MATERIAL && resultCode == RESULT_OK) {
                // Rotation runs before the length is read and before copyAndUpload copies the
                // file, so both act on the rotated file.
                ImageUtil.rotate(filePath)
                val file = File(filePath)
                val imgContent = ImgContent()
                imgContent.original = "1"
                imgContent.imgpath = filePath
                imgContent.size = file.length().toString()
                //复制并上传
                copyAndUpload(
                    "[" + JSON.toJSONString(imgContent) + "]",
                    true
                )
            } else if (requestCode == CODE_REQUEST_CAMERA_HEAD && resultCode == RESULT_OK) {
                ImageUtil.rotate(filePath)
                crop(filePath)
            } else if (requestCode == CODE_REQUEST_ALBUM_HEAD && resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // This local shadows the field filePath, so only crop's argument receives
                        // the resolved path; the field keeps its earlier value.
                        var filePath: String
                        if (LocalStorageUtil.useNewDir) {
                            filePath = LocalStorageUtil.getPath(
                                DateFormat
                                    .format(
                                        "yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)
                                    ).toString(),
                                CacheUtility.CACHETYPE_LOCAL,
                                1,
                                ""
                            )
                            FileUtilsToQ.writeFile(
                                MyApplication.getMyApplication(),
                                data.data!!,
                                File(filePath)
                            )
                        } else {
                            val dataS = data.toString()
                            filePath = if (dataS.indexOf("file://") == -1) {
                                LocalStorageUtil.getPath(
                                    applicationContext,
                                    data.data
                                )
                            } else {
                                data.dataString!!.replace("file://", "")
                            }
                        }
                        crop(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == CODE_REQUEST_CROP_HEAD && resultCode == RESULT_OK) {
                //裁剪返回
                if (File(newfilePath).exists()) {
                    // Index 0 is the full-size bitmap and index 1 the small one, sized from
                    // PressImageWidth and PressImageSmallWidth. Either may be null, hence the safe
                    // calls.
                    val bitmaps = ImageUtil.GetPressImage(
                        newfilePath,
                        PressImageWidth, PressImageSmallWidth
                    )
                    val bitmap = bitmaps[0]
                    val bitmapSmall = bitmaps[1]

                    // The full bitmap overwrites the crop output in place at JPEG quality 80.
                    val fileos = FileOutputStream(newfilePath)
                    bitmap?.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        fileos
                    )
                    // String.replace here is literal, not a regex. For example "/cache/anew.jpg"
                    // becomes "/cache/a_uPhotoSmall.+".
                    val newFileSmall = newfilePath.replace("new.jpg", "_uPhotoSmall.+")
                    val fileosSmall = FileOutputStream(newFileSmall)
                    bitmapSmall?.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        fileosSmall
                    )
                    // Both files were written above either way; the upload starts only when both
                    // bitmaps were produced. They are recycled first because only the files are
                    // needed from here on.
                    if (bitmapSmall != null && bitmap != null) {
                        //上传
                        bitmap.recycle()
                        bitmapSmall.recycle()
                        uploadUserPhoto(newFileSmall)
                    } else {
                        runOnUiThread {
                            ShowTiShi(
                                "修改失败",
                                DEFAULT_SHOW_TIME, true
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 更新头像
     *
     * @param smallFilePath
     */
    private fun uploadUserPhoto(smallFilePath: String) {
        // When offline this returns with no message and leaves the loading overlay untouched.
        if (!NetworkManager.isConnection()) {
            return
        }
        layout_rel_loading.visibility = View.VISIBLE
        MyApplication.executeInThreadPool {
            try {

                val fileNew = File(newfilePath)
                val fileSmall = File(smallFilePath)
                // Both files must exist and be non-empty, or the user sees a failure message.
                if (fileNew.exists() && fileNew.length() > 0 && fileSmall.exists() && fileSmall.length() > 0) {
                    val urlStr = "/Ajax/AvatarImgUploadASHX.ashx?" +
                            CommClass.urlparam + "&op=uploadava&ext=jpg&type=" + "1"
                    // LinkedHashMap keeps insertion order, so the multipart body carries userCode,
                    // then the full image, then the small one.
                    val params: LinkedHashMap<String, ContentBody> =
                        LinkedHashMap()
                    val userCodeValue: ContentBody =
                        StringBody(UserCodeValue)
                    params["userCode"] = userCodeValue

                    val video_filename: ContentBody = FileBody(fileNew)
                    params["android_image1"] = video_filename

                    val next_filename: ContentBody = FileBody(fileSmall)
                    params["android_image2"] = next_filename

                    val responseCode =
                        RequestServerUtil.HttpPostData(params, urlStr)
                    if (!TextUtils.isEmpty(responseCode)) {
                        val jsonObj = JSONObject(responseCode)
                        val status = jsonObj.getString("status")
                        // UPhoto is read before status is checked, so every response must contain
                        // it or getString throws into the outer catch.
                        val uPhoto = jsonObj.getString("UPhoto")
                        if (status == "1") {
                            //更新内存数据
                            userInfoModel.userHead = uPhoto
                            // Local files are removed only on success; after a failure they stay
                            // on disk.
                            fileNew.delete()
                            fileSmall.delete()
                            val userInfoController =
                                UserInfoController()
                            // Persists the new head for userID so stored user info matches the
                            // in-memory model.
                            userInfoController.updateByUserID(
                                "userHead",
                                userInfoModel.userHead,
                                userID
                            )
                            runOnUiThread {
                                try {
                                    userVerifyQualificationModel?.headCondition = 1
                                    showFrame1Data()

                                    layout_rel_loading.visibility = View.GONE
                                    ShowTiShi(
                                        "修改成功",
                                        DEFAULT_SHOW_TIME
                                    )
                                    // Subscribers receive the new head value through event code 30
                                    // with arg1 4.
                                    EventBus.getDefault()
                                        .post(
                                            EventModel.Builder<Any>()
                                                .bindEventCode(30)
                                                .bindArg1(4).bindStr1(userInfoModel.userHead)
                                                .build()
                                        )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                ShowTiShi(
                                    "修改失败",
                                    DEFAULT_SHOW_TIME
                                )
                            }
                        }
                    } else {
                        runOnUiThread {
                            layout_rel_loading.visibility = View.GONE
                            ShowTiShi(
                                "修改失败",
                                DEFAULT_SHOW_TIME
                            )
                        }

                    }
                } else {
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        ShowTiShi(
                            "修改失败",
                            DEFAULT_SHOW_TIME
                        )
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun crop(filePath: String) {
        try {
            PermissionUtil.requestStoragePermission(Runnable{
                try {
                    // The crop output path comes from the field filePath, not the argument: a
                    // literal ".+" becomes "new.jpg". For example "/cache/a.+" gives
                    // "/cache/anew.jpg".
                    newfilePath = this.filePath.replace(".+", "new.jpg")
                    val cropIntent = Intent(
                        activity,
                        ImageCropActivity::class.java
                    )
                    cropIntent.putExtra("path", filePath)
                    cropIntent.putExtra(
                        "newImagePath",
                        newfilePath
                    )
                    cropIntent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false)
                    // Aspect ratio 1:1 forces a square crop; the bottom controls and the recovery
                    // option are hidden.
                    cropIntent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f)
                    cropIntent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f)
                    cropIntent.putExtra("com.yalantis.ucrop.HideBottomControls", true)
                    startActivityForResult(
                        cropIntent,
                        CODE_REQUEST_CROP_HEAD
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 复制和上传照片
     *
     * @param jsonList
     */
    private fun copyAndUpload(jsonList: String, isCopy: Boolean) {
        // Copying runs on a pool thread, but imageList is changed only on the UI thread, together
        // with the adapter refresh.
        MyApplication.executeInThreadPool {
            try {
                val list =
                    JSON.parseArray(jsonList, ImgContent::class.java)
                if (isCopy) {
                    for (item in list) {
                        // Each pick is copied into local cache and imgpath is repointed, so the
                        // upload reads the copy. The field filePath ends up holding the last
                        // copy's path.
                        filePath = LocalStorageUtil.getPath(
                            item.imgpath,
                            CacheUtility.CACHETYPE_LOCAL, 1, ""
                        )

                        LocalStorageUtil.copyfile(
                            File(item.imgpath),
                            File(filePath),
                            true
                        )

                        item.imgpath = filePath
                    }
                }
                for (i in list.indices) {
                    // Status 2 is above zero, so checkUpload puts every new item into the
                    // uploading list.
                    list[i].uploadStatus = 2
                }
                runOnUiThread {
                    imageList.addAll(list)
                    imageAdapter.notifyDataSetChanged()
                    checkUpload()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * 检测上传
     */
    private fun checkUpload() {
        // The uploading list is rebuilt from all images with status above zero. The counters reset
        // each time, so uploadingImageCount covers every pending item, not just the new ones.
        uploadingImageList.clear()
        for (item in imageList) {
            if (item.uploadStatus > 0) {
                uploadingImageList.add(item)
            }
        }
        checkApply()
        if (uploadingImageList.size > 0) {
            uploadingImageCount = uploadingImageList.size
            uploadedImageCount = 0
            doUpload()
        } else {
            tvImageTip.visibility = View.GONE
        }
    }

    private fun doUpload() {
        if (executorService == null) {
            // The pool is created once and reused. It is given to each request as its executor, so
            // at most three uploads run at once.
            executorService = Executors.newFixedThreadPool(3)
        }
        for (item in uploadingImageList) {
            // Items that already have a cancelable were submitted earlier. Skipping them keeps a
            // second call from posting the same image twice.
            if (item.cancelable == null) {
                try {
                    val sb = StringBuilder()
                    sb.append(getResources().getString(R.string.app_account_api_host))
                    sb.append("/Ajax/imghandler.ashx?")
                    sb.append(
                        CommClass.urlparam
                    )
                    sb.append("&op=submitverifyimage")
                    sb.append("&ext=jpg")
                    sb.append("&type=1")
                    val url = sb.toString()
                    val requestParams =
                        RequestParams(RequestServerUtil.EncryptParameter(url, "", true))
                    requestParams.isMultipart = true
                    requestParams.executor = executorService
                    // Lets a cancel through the stored cancelable abort the request promptly.
                    requestParams.setCancelFast(true)
                    requestParams.addHeader(
                        "Referer",
                        "http://m.app-host.example"
                    )
                    requestParams.addBodyParameter("userCode", UserCodeValue)
                    val file = File(item.imgpath)
                    requestParams.addBodyParameter("image", file, "multipart/form-data")
                    // Storing the handle on the item both marks it as submitted and allows it to
                    // be cancelled later.
                    item.cancelable = x.http().post(
                        requestParams,
                        UploadCancelableCallback(
                            item,
                            this
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 获取数据
     */
    private fun initData() {
        try {
            // When offline, the refresh layout is shown and no request is made.
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        //获取个人认证行业列表
                        val responseCode = RequestServerUtil.GetDataString(
                            "/ajax/userverification.ashx?" +
                                    CommClass.urlparam + "&op=getpersonalverifyclass&type=" + verifyType, true
                        )
                        // "-2000" is treated like an empty response, so the refresh layout comes
                        // back.
                        if (!TextUtils.isEmpty(responseCode) && responseCode != "-2000") {
                            val `object` = JSONObject(responseCode)
                            val status = `object`.getInt("status")
                            // Status is read as an int here, while the avatar upload compares it
                            // as the string "1".
                            if (status == 1) {
                                // The industry list is replaced before branching; satisfy decides
                                // whether verify info or qualification is fetched next.
                                industryList = JSON.parseArray(
                                    `object`.getString("items"),
                                    IndustryModel::class.java
                                ) as ArrayList<IndustryModel>
                                runOnUiThread {
                                    if (satisfy) {
                                        getUserVerifyInfo()
                                    } else {
                                        getUserQualification()
                                    }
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





}
