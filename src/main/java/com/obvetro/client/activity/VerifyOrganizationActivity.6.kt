package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.UserVerifyQualificationModel
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.TextColorSpan
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Screen for the organization verification flow. Page 0 lists the prerequisites (head photo, and
 * email or phone) and page 1 takes the supporting images, which are uploaded as they are picked.
 */
class VerifyOrganizationActivity : ActivityBase() {

    private var userVerifyQualificationModel: UserVerifyQualificationModel? = null

    /**
     * Each uploading list is rebuilt by checkUpload from the matching main list, so it only ever
     * holds items of that list whose uploadStatus is above 0.
     */
    private val uploadingCreditImageList = ArrayList<ImgContent>()

    private val creditImageList = ArrayList<ImgContent>()

    private val uploadingAuthImageList = ArrayList<ImgContent>()

    private val authImageList = ArrayList<ImgContent>()

    private val uploadingMediaImageList = ArrayList<ImgContent>()

    private val mediaImageList = ArrayList<ImgContent>()
    private var executorService: ExecutorService? = null

    private fun uploadUserPhotoSuccess(activity: VerifyOrganizationActivity) {
        try {
            activity.let {
                // Marks the photo condition as met locally instead of refetching, so
                // showFrame1Data can recompute canApply right away.
                activity.userVerifyQualificationModel?.headCondition = 1
                activity.showFrame1Data()
                it.layout_rel_loading.visibility = View.GONE
                it.ShowTiShi("修改成功", DEFAULT_SHOW_TIME)
                // Broadcasts the new head image URL so other subscribers can refresh it.
                EventBus.getDefault().post(EventModel.Builder<Any>()
                        .bindEventCode(30)
                        .bindArg1(4L)
                        .bindStr1(it.getUserInfoModel().getUserHead())
                        .build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadUserPhotoFailed12(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }

    private fun uploadUserPhotoFailed13(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }

    private fun uploadUserPhotoFailed14(activity: VerifyOrganizationActivity) {
        activity.layout_rel_loading.visibility = View.GONE
        activity.ShowTiShi("修改失败", DEFAULT_SHOW_TIME)
    }

    private var filePath: String = ""
    private var newfilePath: String? = null
    /**
     * 根据指定的路径截取图片
     */
    private fun crop(path: String) {
        try {
            // The crop screen is started only from the permission callback, so nothing opens until
            // storage access is granted.
            PermissionUtil.requestStoragePermission({
                try {
                    newfilePath = filePath.replace(".+", "new.jpg")
                    //Intent 传递图片路径
                    val intent = Intent(activity, ImageCropActivity::class.java)
                    intent.putExtra("path", path)
                    intent.putExtra("newImagePath", newfilePath)
                    intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false)
                    // Equal X and Y ratios force a square crop for the head photo.
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f)
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f)
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true)
                    // The crop result comes back under this request code.
                    startActivityForResult(intent, CODE_REQUEST_CROP_HEAD)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, activity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Request code for the head crop; it must not collide with other request codes used by this
     * activity.
     */
    private val CODE_REQUEST_CROP_HEAD = 0

    /**
     * valuePath is a JSON array of ImgContent. type selects the list: 0 credit, 1 media, 2 auth.
     */
    private fun copyAndUpload(valuePath: String, isCopy: Boolean, type: Int) {
        MyApplication.executeInThreadPool {
            try {
                val list = JSON.parseArray(valuePath, ImgContent::class.java)
                if (isCopy) {
                    for (item in list) {
                        val imgPath = item.getImgpath()
                        val newNamePath = LocalStorageUtil.getPath(imgPath, CacheUtility.CACHETYPE_LOCAL, 1, "")
                        // filePath is overwritten per item, so after the loop it holds the last
                        // copied path, which crop later reads.
                        filePath = newNamePath
                        LocalStorageUtil.copyfile(File(imgPath), File(filePath), true)
                        item.imgpath = filePath
                    }
                }
                for(item in list){
                    // Status 2 marks an item as pending; checkUpload picks up every item whose
                    // status is above 0.
                    item.uploadStatus = 2
                }
                // Lists and adapters are only touched on the UI thread, so checkUpload sees the
                // items just added.
                runOnUiThread {
                    // Any other type adds nothing here, but checkUpload still runs its else
                    // branch, the auth list.
                    when (type) {
                        0 -> {
                            creditImageList.addAll(list)
                            creditAdapter.notifyDataSetChanged()
                        }
                        1 -> {
                            mediaImageList.addAll(list)
                            mediaAdapter.notifyDataSetChanged()
                        }
                        2 -> {
                            authImageList.addAll(list)
                            authAdapter.notifyDataSetChanged()
                        }
                    }
                    checkUpload(type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Safe to call repeatedly, because doUpload skips items that already have a request in flight.
     */
    private fun checkUpload(type: Int) {
        try {
            when (type) {
                0 -> {
                    uploadingCreditImageList.clear()
                    for (item in creditImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingCreditImageList.add(item)
                        }
                    }
                    // Runs before uploads start so the apply state already reflects the pending
                    // items.
                    checkApply()
                    if (uploadingCreditImageList.size > 0) {
                        doUpload(type)
                    }
                }
                1 -> {
                    uploadingMediaImageList.clear()
                    for (item in mediaImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingMediaImageList.add(item)
                        }
                    }
                    checkApply()
                    if (uploadingMediaImageList.size > 0) {
                        doUpload(type)
                    }
                }
                else -> {
                    uploadingAuthImageList.clear()
                    for (item in authImageList) {
                        if (item.uploadStatus > 0) {
                            uploadingAuthImageList.add(item)
                        }
                    }
                    checkApply()
                    if (uploadingAuthImageList.size > 0) {
                        doUpload(type)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts every pending item of the given type that has no live request. Types other than 0 and
     * 1 fall back to the auth lists, matching checkUpload.
     */
    private fun doUpload(type: Int) {
        if (executorService == null) {
            // Created lazily and shared by all three types, so at most three uploads run at once.
            executorService = Executors.newFixedThreadPool(3)
        }
        var copyList = when (type) {
            0 -> {
                uploadingCreditImageList
            }
            1 -> {
                uploadingMediaImageList
            }
            2 -> {
                uploadingAuthImageList
            }
            else -> {
                uploadingAuthImageList
            }
        }
        var addToList = when (type) {
            0 -> {
                creditImageList
            }
            1 -> {
                mediaImageList
            }
            2 -> {
                authImageList
            }
            else -> {
                authImageList
            }
        }
        for (item in copyList) {
            // A non-null cancelable means a request is in flight. Skipping those items keeps
            // repeated checkUpload calls from posting the same image twice.
            if (item.cancelable == null) {
                try {
                    var url: String = resources.getString(R.string.app_account_api_host) + "/Ajax/imghandler.ashx?" + CommClass.urlparam + "&op=submitverifyimage&ext=jpg&type=1"
                    // The URL is passed through EncryptParameter before the request is built, so
                    // the server receives the encrypted form.
                    val paramUrl = RequestServerUtil.EncryptParameter(url, "", true)
                    val params = RequestParams(paramUrl)
                    params.isMultipart = true
                    params.executor = executorService
                    // Lets a cancel abort the request at once instead of waiting for the transfer.
                    params.setCancelFast(true)
                    params.addHeader("Referer", "http://mobi.example")
                    params.addBodyParameter("userCode", UserCodeValue)
                    params.addBodyParameter("image", File(item.imgpath), "multipart/form-data")


                    // The returned handle marks the item as in flight and lets it be cancelled.
                    item.cancelable = x.http().post(params, object : Callback.ProgressCallback<String?> {
                        override fun onStarted() {
                        }

                        override fun onWaiting() {
                        }

                        override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                            // The total can be unknown (0 or less). That case is kept at 0 so
                            // there is no division by zero.
                            if (total <= 0) {
                                item.process = 0.0
                            } else {
                                // Converting first gives a fraction from 0 to 1. For example, 512
                                // of 2048 bytes gives 0.25.
                                item.process = current.toDouble() / total
                            }
                        }

                        override fun onSuccess(result: String) {
                            item.cancelable = null
                            // The local placeholder is swapped for the server's ImgContent, which
                            // is appended, so the uploaded image moves to the end of the list.
                            addToList.remove(item)
                            copyList.remove(item)
                            try {
                                addToList.add(ImgContent(result))
                                when (type) {
                                    0 -> {
                                        creditAdapter.notifyDataSetChanged()
                                    }
                                    1 -> {
                                        mediaAdapter.notifyDataSetChanged()
                                    }
                                    2 -> {
                                        authAdapter.notifyDataSetChanged()
                                    }
                                }
                                checkApply()
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // The item stays in both lists with uploadStatus still 2 and cancelable
                        // cleared, so the next checkUpload posts it again.
                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            item.cancelable = null
                            item.isUploadFailed = true
                            when (type) {
                                0 -> {
                                    creditAdapter.notifyDataSetChanged()
                                }
                                1 -> {
                                    mediaAdapter.notifyDataSetChanged()
                                }
                                2 -> {
                                    authAdapter.notifyDataSetChanged()
                                }
                            }
                            ShowTiShi(ex.localizedMessage, DEFAULT_SHOW_TIME)
                        }

                        override fun onCancelled(cex: Callback.CancelledException) {
                            item.cancelable = null
                            // A cancelled upload drops the image from the list entirely instead of
                            // marking it failed.
                            addToList.remove(item)
                            copyList.remove(item)
                            when (type) {
                                0 -> {
                                    creditAdapter.notifyDataSetChanged()
                                }
                                1 -> {
                                    mediaAdapter.notifyDataSetChanged()
                                }
                                2 -> {
                                    authAdapter.notifyDataSetChanged()
                                }
                            }
                        }

                        override fun onFinished() {
                            // Runs after every outcome, so cancelable never stays set once a
                            // request ends.
                            item.cancelable = null
                        }
                    })

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //初始化数据
    private fun initData() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        val data = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifyclass&type=" + verifyType, true)
                        // An empty body and "-2000" are both treated as failures, and the refresh
                        // view is shown.
                        if (TextUtils.isEmpty(data) || data == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                        val jsonObject = JSONObject(data)
                        val status = jsonObject.getInt("status")
                        if (status == 1) {
                            runOnUiThread {
                                // satisfy decides which request follows: the verification info, or
                                // the qualification check.
                                if (satisfy) {
                                    //获取真人认证信息
                                    getUserVerifyInfo()
                                } else {
                                    //获取信息
                                    getUserQualification()
                                }
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //获取真人认证条件
    private fun getUserQualification() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                MyApplication.executeInThreadPool {
                    try {
                        val data = RequestServerUtil.GetDataString("/ajax/userverification.ashx?" + CommClass.urlparam + "&op=getpersonalverifycondition", true)
                        if (TextUtils.isEmpty(data) || data == "-2000") {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                        val jsonObject = JSONObject(data)
                        val status = jsonObject.getInt("status")
                        if (status == 1) {
                            // Assigned on the worker thread before the UI hop, so showData reads
                            // the new model.
                            userVerifyQualificationModel = JSON.parseObject(data, UserVerifyQualificationModel::class.java)
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                showData()
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                layoutRelRefresh.visibility = View.VISIBLE
                            }
                            return@executeInThreadPool
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showData() {
        try {
            if (satisfy) {
                vpContent.visibility = View.VISIBLE
                // Passing false jumps straight to the page without the swipe animation.
                vpContent.setCurrentItem(1, false)
                showFrame2Data()
            } else {
                vpContent.visibility = View.VISIBLE
                vpContent.setCurrentItem(0, false)
                showFrame1Data()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //显示第一页数据
    private fun showFrame1Data() {
        try {
            userVerifyQualificationModel?.let {
                ivPrePhotoStatus.isSelected = it.headCondition == 1
                ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), ivPrePhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 28f)))
                if (it.headCondition == 1) {
                    tvPrePhotoStatus.setText("已完成")
                    ivPrePhotoDirect.visibility = View.GONE
                } else {
                    tvPrePhotoStatus.setText("去设置")
                    ivPrePhotoDirect.visibility = View.VISIBLE
                }
                ivPreEmailStatus.isSelected = it.emailCondition == 1
                if (it.emailCondition == 1) {
                    tvPreEmailStatus.setText("已完成")
                    ivPreEmailDirect.visibility = View.GONE
                } else {
                    tvPreEmailStatus.setText("去绑定")
                    ivPreEmailDirect.visibility = View.VISIBLE
                }
                ivPrePhoneStatus.isSelected = it.mobileCondition == 1
                if (it.mobileCondition == 1) {
                    tvPrePhoneStatus.setText("已完成")
                    ivPrePhoneDirect.visibility = View.GONE
                } else {
                    tvPrePhoneStatus.setText("去绑定")
                    ivPrePhoneDirect.visibility = View.VISIBLE
                }
                // The head photo is required, plus at least one of email or phone. For example,
                // head 1, email 0, mobile 1 gives true.
                val canApply =(it.headCondition == 1&&(it.emailCondition == 1 ||it.mobileCondition == 1))
                if (canApply) {

                    tvApply.alpha = 1f
                } else {
                    tvApply.alpha = 0.5f
                }
                // The listener is replaced on each call and captures that call's canApply, so the
                // check stays current only while this method reruns after changes.
                tvApply.setOnClickListener {
                    if (canApply) {
                        vpContent.currentItem = 1
                    } else {
                        ShowTiShi("请完善上述信息后再申请", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //初始化第一页控件
    private fun initFrame1() {
        try {
            var tipText = "完善下列信息，才可进行认证申请（"
            var stringBuilder = SpannableStringBuilder(tipText)
            // Only the "at least one of email or login phone" part is colored, inside the
            // parentheses of the tip.
            stringBuilder.append(TextColorSpan.getTextSpan("邮箱或登录手机号至少绑定一项", Color.parseColor("#576B95"), null))
            stringBuilder.append("）")
            tvTipPre.text = stringBuilder
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
