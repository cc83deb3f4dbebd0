/*
 * Drives a video publishing screen: setup requests an upload token from the video API, sends the
 * local file through the VOD upload client, registers the uploaded video with the article server,
 * and reports progress through LiveData fields that the layout binds to. The integer
 * videoUploadStatus (-1 failed, 0 uploading, 1 done, 2 cover can be set) is shared state.
 * showUploadVideoStatus is the only writer, and coverClicked, publishClicked and checkCanPublish
 * all branch on it. The title and description watchers, the category and permission switches and
 * onActivityResult fill in the fields that publishClicked later sends. Network work runs on the
 * application thread pool, and UI updates from those threads are posted back through a main-looper
 * handler.
 */
package com.obvetro.client.activity.vm

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.obvetro.client.R
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.activity.ChooseVideoCoverActivity
import com.obvetro.client.activity.FolderTree
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CategoryMyLibraryController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.CategoryMyLibraryModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.VideoSystemModel
import com.obvetro.client.model.VideoTokenModel
import com.obvetro.client.sql.SQLiteCacheStatic
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.VerificationChoiceDialogCreator
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.DoByActivityListener
import com.obvetro.client.widget.api.OnChoiceDialogClickListener

import java.io.File
import java.util.HashMap

import org.apache.http.entity.mime.content.ContentBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class VideoUploadViewModel(application: Application) : BaseViewModel(application) {

    private val TAG = VideoUploadViewModel::class.java.simpleName
    //发布按钮展示控制
    val canPublish = MutableLiveData(false)
    //上一个页面传递过来的参数对象
    private val videoSystemModel by lazy { intent.getSerializableExtra("model") as VideoSystemModel }

    //视频状态区域的动画对象
    private val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).also {
        // Spins the status icon around its own centre once every 1.2 seconds, endlessly and at
        // constant speed; fillAfter keeps the last transformation when the animation stops.
        it.fillAfter = true
        it.duration = 1200L
        it.repeatCount = Animation.INFINITE
        it.interpolator = LinearInterpolator()
    }
    //视频状态区域展示动画
    val statusAnimation = MutableLiveData<Animation>()
    //视频状态区域展示图标
    val statusImageResourceId = MutableLiveData<Int>()
    //视频状态区域展示文字
    val statusText = MutableLiveData<CharSequence>()
    //视频状态区域是否展示文字
    val statusTipVisibility = MutableLiveData(View.INVISIBLE)
    //标题输入提示
    val titleTipText = MutableLiveData<CharSequence>("0/40")
    //摘要输入提示
    val descTipText = MutableLiveData<CharSequence>("0/100")
    //分类
    private var categoryID = "-1000"
    /**
     * Always set together with the private categoryID, in checkCategory and in onActivityResult,
     * so the shown name matches the id sent when publishing.
     */
    var categoryName = MutableLiveData("")
    //封面展示
    val coverPath = MutableLiveData<String>()
    //封面地址
    private var coverRemotePath: String? = null
    //标题
    private var title = ""
    //输入监听
    val titleWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // StringUtil.getLength returns a floating-point length, so the limit compares against 40.0
        // and the label truncates with toInt. For example, 38.5 shows a plain "38/40", 41.5 shows
        // a red "41" followed by "/40", and 40.5 shows a red "40/40".
        override fun afterTextChanged(p0: Editable) {
            title = p0.toString()
            val length = StringUtil.getLength(title)
            if (length <= 40.0) {
                titleTipText.value = "${length.toInt()}/40"
            } else {
                titleTipText.value = SpannableStringBuilder().also {
                    it.append(TextColorSpan.getTextSpan("${length.toInt()}", 0xffff4d4f.toInt(), null))
                    it.append("/40")
                }
            }
            checkCanPublish()
        }
    }

    //摘要
    private var desc = ""
    //输入监听
    val descWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // Same scheme as the title watcher with a limit of 100: up to 100.0 the count is plain,
        // above it the truncated count is drawn in red.
        override fun afterTextChanged(p0: Editable) {
            desc = p0.toString()
            val length = StringUtil.getLength(desc)
            if (length <= 100.0) {
                descTipText.value = "${length.toInt()}/100"
            } else {
                descTipText.value = SpannableStringBuilder().also {
                    it.append(TextColorSpan.getTextSpan("${length.toInt()}", 0xffff4d4f.toInt(), null))
                    it.append("/100")
                }
            }
            checkCanPublish()
        }
    }

    //权限
    val permission = MutableLiveData(0)
    //评论
    val isAllowReflection = MutableLiveData(1)

    /**
     * Main-looper handler that pool threads and upload callbacks use to reach the LiveData
     * setters, which must run on the main thread; onCleared removes every post still queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    //视频上传状态
    private var videoUploadStatus = -1
    /**
     * Maps each status code to an icon, a text, the spinner and the tip visibility, then
     * re-evaluates canPublish. It sets LiveData values directly, so it runs only on the main
     * thread. A code outside -1..2 is still stored but changes no view field.
     */
    private fun showUploadVideoStatus(status: Int, percent: Int = 0) {
        videoUploadStatus = status
        when (status) {
            -1 -> {//上传失败
                statusImageResourceId.value = R.drawable.icon_toastwarning
                statusText.value = "上传失败"
                statusAnimation.value = null
                rotateAnimation.cancel()
                rotateAnimation.reset()
                statusTipVisibility.value = View.VISIBLE
            }
            // Called again for every progress report with a new percentage, so the text updates in
            // place while the spinner stays attached.
            0 -> {//上传中
                statusImageResourceId.value = R.drawable.icon_toastloading
                statusText.value = "视频上传中\n$percent%"
                statusAnimation.value = rotateAnimation
                rotateAnimation.reset()
                statusTipVisibility.value = View.GONE
            }
            1 -> {//上传成功
                statusImageResourceId.value = R.drawable.icon_toastsuccess
                statusText.value = "上传成功"
                statusAnimation.value = null
                rotateAnimation.cancel()
                rotateAnimation.reset()
                statusTipVisibility.value = View.GONE
            }
            2 -> {//设置封面展示
                statusImageResourceId.value = R.drawable.icon_add_cover
                statusText.value = "设置封面"
                statusAnimation.value = null
                rotateAnimation.cancel()
                rotateAnimation.reset()
                statusTipVisibility.value = View.GONE
            }
        }

        checkCanPublish()
    }

    /**
     * Order matters. The first cover is shown and the upload starts at once, and checkPermission
     * runs after checkCategory because it reads the categoryID that checkCategory has just chosen.
     */
    override fun setup() {
        super.setup()
        showCover(0)
        startUploadVideo()
        checkCategory()
        checkPermission()
    }

    /**
     * The last-used category is used only when the per-user enable flag is non-empty and its
     * stored id still resolves. Otherwise the controller's default is used, and if that is also
     * null, the fixed id -1000 with the name 待分类.
     */
    private fun checkCategory() {
        val userID = SettingHelper.getUserID()
        val controller = CategoryMyLibraryController(userID)

        //先判断是否有上次保存过的信息
        var cate: CategoryMyLibraryModel? = null

        if (!android.text.TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("categoryLastUseEnable_$userID"))) {
            val cateID = SettingHelper.getInstance().ReadItem("categoryLastUse_$userID")
            if (!android.text.TextUtils.isEmpty(cateID)) {
                cate = controller.getCategoryByCID(cateID)
            }
        }

        if (cate == null) {
            //没有上次保存的分类则使用默认文件夹
            cate = controller.default
        }

        if (cate != null) {
            categoryID = cate.categoryID.toString()
            categoryName.value = cate.categoryName
        } else {
            categoryID = "-1000"
            categoryName.value = "待分类"
        }
    }

    /**
     * Starts or restarts an upload; coverClicked calls it again after a failure. With no
     * connection it goes straight to -1. Otherwise it shows the uploading state before the Wi-Fi
     * check and the token request.
     */
    private fun startUploadVideo() {
        if (!NetworkManager.isConnection()) {
            showUploadVideoStatus(-1)
            return
        }

        showUploadVideoStatus(0)

        // On any connection other than Wi-Fi, the token request waits for the user's choice in a
        // dialog that the hosting activity builds, and only the right-hand button starts it.
        if (NetworkManager.getActiveConnectionInfo() != "WIFI") {//如果是非WIFI就展示对话框
            //弹出提示框
            uc.doByActivityEvent?.setValue(object : DoByActivityListener {
                override fun doByActivity(activity: ActivityBase) {
                    val dialog = ChoiceDialog(activity)
                    dialog.setTitle("操作提示")
                    dialog.setContentText1("当前为非WIFI环境，上传视频将消耗流量，继续上传吗？")
                    dialog.setLeftText("取消").setTextColor(Color.parseColor("#262626"))
                    dialog.setRightText("继续").setTextColor(Color.parseColor("#11D16D"))
                    dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onRightClick(input: String?): Boolean {
                            getUploadToken()
                            return false
                        }

                        override fun onCentreClick(): Boolean {
                            return false
                        }

                        override fun onLeftClick(input: String?): Boolean {
                            return false
                        }

                    })
                    // Every dismissal sets status -1, so after the dialog closes, tapping the
                    // cover runs this whole check again through coverClicked.
                    dialog.setOnDismissListener {
                        showUploadVideoStatus(-1)
                    }
                    dialog.show()
                }

            })
        } else {
            getUploadToken()
        }
    }

    /**
     * Runs on a pool thread. It builds a signed form body from the local path and file name, asks
     * the video API to create an upload, and on status 1 stores the returned video id in
     * videoSystemModel before handing off to uploadByAli. An empty reply, the literal "-2000"
     * reply, a parse error or any other status ends in the failed state.
     */
    internal fun getUploadToken() {
        if (!NetworkManager.isConnection()) {
            showUploadVideoStatus(-1)
            return
        }
        MyApplication.executeInThreadPool {
            try {
                val file = File(videoSystemModel.outPath)

                val sb = StringBuilder()
                sb.append("FileName=" + videoSystemModel.outPath)
                sb.append("&Title=" + file.name)
                // Sign is computed over the FileName and Title pairs exactly as already built, so
                // changing, reordering or encoding those two fields changes the signature.
                sb.append("&Sign=" + StringUtil.sortAndencode(sb.toString()))

                val param = OkhttpParam.Builder(getApplication<Application>().getString(R.string.app_videoapi_api_host) + "/api/Upload/CreateUploadVideo?")
                    .postParams(sb.toString())
                    .sign(false)
                    .build()
                val tokenResult = OkhttpManager.request(param)
                if (TextUtils.isEmpty(tokenResult) || tokenResult == "-2000") {
                    handler.post {
                        showUploadVideoStatus(-1)
                    }
                    return@executeInThreadPool
                }

                val model = JSON.parseObject(tokenResult, VideoTokenModel::class.java)
                if (model != null && model.status == 1) {
                    videoSystemModel.aliVideoId = model.videoId
                    uploadByAli(model, file)
                } else {
                    handler.post {
                        showUploadVideoStatus(-1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                handler.post {
                    showUploadVideoStatus(-1)
                }
            }
        }
    }

    /**
     * One client for the life of the view model. uploadByAli re-initialises it and clears its
     * files on each attempt, and onCleared stops it.
     */
    private val uploader = VODUploadClientImpl(application)

    /**
     * Stops a running upload and drops queued handler posts, including the delayed switch to
     * status 2, so posts already waiting do not reach the LiveData of a cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        uploader.stop()
        handler.removeCallbacksAndMessages(null)
    }

    private val userInfoController = UserInfoController()

    /**
     * Called from getUploadToken on the pool thread. The callback routes upload events to status
     * changes: progress posts 0 with a percentage, failure or token expiry posts -1, and success
     * moves on to uploadVideoInfo. Any exception while setting up or starting also ends in -1.
     */
    private fun uploadByAli(model: VideoTokenModel, file: File) {
        try {
            uploader.init(object : VODUploadCallback() {
                override fun onUploadSucceed(info: UploadFileInfo, result: VodUploadResult) {
                    MLog.i(TAG, "onUploadSucceed:$result")

                    uploadVideoInfo(model)
                }

                override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
                    MLog.i(TAG, "onUploadFailed:$message")
                    handler.post {
                        showUploadVideoStatus(-1)
                    }
                }

                override fun onUploadTokenExpired() {
                    MLog.i(TAG, "onUploadTokenExpired")
                    handler.post {
                        showUploadVideoStatus(-1)
                    }
                }

                override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                    MLog.i(TAG, "onUploadStarted:$uploadFileInfo")
                    // The file is added without credentials, so the upload auth and address from
                    // the token reply are attached here as the file starts.
                    uploader.setUploadAuthAndAddress(uploadFileInfo, model.uploadAuth, model.uploadAddress)
                }

                override fun onUploadProgress(uploadFileInfo: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                    MLog.i(TAG, "onUploadProgress:${uploadedSize * 100 / totalSize}")
                    handler.post {
                        // The percentage is computed in Long before narrowing to Int; for example,
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                        showUploadVideoStatus(0, ((uploadedSize * 100) / totalSize).toInt())
                    }
                }
            })

            // Removes files queued by an earlier attempt, so a retry uploads only the current
            // video, once.
            uploader.clearFiles()

            val vodInfo = VodInfo()
            vodInfo.title = file.name
            uploader.addFile(videoSystemModel.outPath, vodInfo)

            uploader.start()
        } catch (e: Exception) {
            e.printStackTrace()
            handler.post {
                showUploadVideoStatus(-1)
            }
        }
    }

    /**
     * Registers the finished upload with the article server, sending the video id, the unswapped
     * output width and height, the duration and the compression flag. Status 1 shows success and,
     * two seconds later, status 2. An empty or "-2000" reply, another status or an exception shows
     * -1.
     */
    private fun uploadVideoInfo(model: VideoTokenModel) {
        MyApplication.executeInThreadPool {
            try {
                val urlParam = CommClass.urlparam
                val op = "&op=" + "uploadvideoinfo"
                val aliVideoId = "&alivideoid=" + model.videoId
                val outWidth = "&videowidth=" + videoSystemModel.outWidth
                val outHeight = "&videoheight=" + videoSystemModel.outHeight
                val duration = "&duration=" + videoSystemModel.durationInt
                val isCompress = "&iscompress=" + videoSystemModel.isCompress
                val result = OkhttpManager.request(OkhttpParam.Builder("/Ajax/article.ashx?" + urlParam + op + aliVideoId + outWidth + outHeight + duration + isCompress).postUserCode(true).build())
                if (!TextUtils.isEmpty(result) && result != "-2000") {
                    val json = JSONObject(result)
                    val status = json.optInt("status", 0)
                    handler.post {
                        if (status == 1) {//成功
                            showUploadVideoStatus(1)
                            // Posted on the same handler, so onCleared cancels this switch to the
                            // cover state if the screen closes within the two seconds.
                            handler.postDelayed({
                                showUploadVideoStatus(2)
                            }, 2 * 1000L)
                        } else {//失败
                            showUploadVideoStatus(-1)
                        }
                    }
                } else {
                    handler.post {
                        showUploadVideoStatus(-1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                handler.post {
                    showUploadVideoStatus(-1)
                }
            }
        }
    }

    /**
     * An out-of-range index is ignored, so an empty coverList leaves coverPath unset. Any new
     * local cover clears coverRemotePath, so the next publish uploads it again.
     */
    private fun showCover(index: Int) {
        if (index >= videoSystemModel.coverList.size || index < 0) {
            return
        }

        coverPath.value = videoSystemModel.coverList[index]
        coverRemotePath = null
    }

    /**
     * Only statuses -1 and 2 react. With -1 the upload restarts, and with 2 the cover chooser
     * opens with the current cover. Taps while uploading, or during the two seconds of status 1,
     * do nothing.
     */
    fun coverClicked(v: View) {
        when (videoUploadStatus) {
            -1 -> {
                startUploadVideo()
            }
            2 -> {
                val bundle = Bundle()
                bundle.putSerializable("model", videoSystemModel)
                // Precondition: coverPath must already hold a value, which showCover(0) provides
                // only when coverList is non-empty.
                bundle.putString("path", coverPath.value!!)
                val map = HashMap<String, Any>()
                map[ParameterField.CLASS] = ChooseVideoCoverActivity::class.java
                map[ParameterField.BUNDLE] = bundle
                map[ParameterField.REQUEST_CODE] = ChooseVideoCoverActivity.REQUEST_CODE
                uc.startActivityForResultEvent?.value = map

                StatManager.statClick("a43-p0-b2");
            }
        }
    }

    /**
     * Validation runs on the main thread in a fixed order and stops at the first toast: title
     * non-blank and at most 40, description non-blank and at most 100, upload neither failed nor
     * running, then phone verification. The request runs on a pool thread, with loadingEvent set
     * to 0 before it and to 8 on every outcome.
     */
    fun publishClicked(v: View) {
        //验证用户信息
        val userModel = userInfoController.getDataByUserID(SettingHelper.getUserID())
        // With no cached user record the tap does nothing at all, not even a toast.
        if (userModel != null) {
            StatManager.statClick("a43-p0-b1");
            if (TextUtils.isEmpty(title.trim())) {
                uc.showToastEvent?.value = "标题不能为空"
                return
            }
            // Compares the untruncated length, so a title of 40.5 is rejected here even though
            // checkCategory-independent checkCanPublish, which truncates to 40, enables the
            // button.
            if (StringUtil.getLength(title) > 40) {
                uc.showToastEvent?.value = "标题最多输入40个字"
                return
            }

            if (TextUtils.isEmpty(desc.trim())) {
                uc.showToastEvent?.value = "描述不能为空"
                return
            }
            if (StringUtil.getLength(desc) > 100) {
                uc.showToastEvent?.value = "描述最多输入100个字"
                return
            }

            // Statuses 1 and 2 both pass, so publishing is already allowed during the two seconds
            // before the cover state appears.
            if (videoUploadStatus == -1) {
                uc.showToastEvent?.value = "视频上传失败，请先重新上传视频"
                return
            } else if (videoUploadStatus == 0) {
                uc.showToastEvent?.value = "视频上传中，请稍后"
                return
            }

            if (userModel.isValid==0){//未通过手机实名验证
                uc.doByActivityEvent?.value=object:DoByActivityListener{
                    override fun doByActivity(activity: ActivityBase) {
                        VerificationChoiceDialogCreator.InnerBuilder(activity,"system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build().show()
                    }

                }
                return
            }

            uc.loadingEvent?.value=0
            MyApplication.executeInThreadPool {
                try {
                    // The cover is uploaded only when no remote URL is cached. The second check
                    // catches a failed upload, because uploadCover sets coverRemotePath only on
                    // status 1.
                    if (TextUtils.isEmpty(coverRemotePath)){//上传封面
                        uploadCover()
                    }

                    if (TextUtils.isEmpty(coverRemotePath)){
                        handler.post {
                            uc.loadingEvent?.value = 8
                            uc.showToastEvent?.value = "视频封面上传失败，请稍后重试"
                        }
                        return@executeInThreadPool
                    }

                    var Url = "/Ajax/article.ashx?" + CommClass.urlparam
                    Url += "&op=newvideo"
                    Url += "&sf=" + "1"
                    Url += "&permission=" + permission.value.toString()
                    Url += "&title=" + Uri.encode(title)
                    Url += "&categoryid=" + categoryID
                    var outWidth=0//如果Rotation是90或-90那么实际的视频宽度跟Width是相反的
                    var outHeight=0//如果Rotation是90或-90那么实际的视频高度跟Height是相反的
                    // Rotation is compared as a string. "0" and "180" keep the stored size, and
                    // any other value, including null, swaps it; for example, 1920x1080 at
                    // rotation "90" is sent as 1080 wide and 1920 high.
                    if (videoSystemModel.rotation=="0"||videoSystemModel.rotation=="180"){//正常拍摄
                        outWidth=videoSystemModel.outWidth
                        outHeight=videoSystemModel.outHeight
                    }else{//90或270(-90)
                        outWidth=videoSystemModel.outHeight
                        outHeight=videoSystemModel.outWidth
                    }
                    Url += "&videowidth=" + outWidth
                    Url += "&videoheight=" + outHeight
                    Url += "&iscompress=" + videoSystemModel.isCompress
                    Url += "&alivideoid=" + Uri.encode(videoSystemModel.aliVideoId)
                    Url += "&coverimageurl=" + Uri.encode(coverRemotePath)
                    Url += "&isallowreflection=" + isAllowReflection.value.toString()

                    // Only the description goes in the POST body, URL-encoded; the title, ids,
                    // flags and cover URL travel in the query string.
                    val param = OkhttpParam.Builder(Url)
                        .postUserCode(true)
                        .postParams("abstract=" + Uri.encode(desc))
                        .build()
                    val publishResult = OkhttpManager.request(param)

                    // An empty or non-JSON reply throws here and is reported by the catch as a
                    // generic failure.
                    val json = JSONObject(publishResult)
                    val status = json.optInt("status")
                    handler.post {
                        uc.loadingEvent?.value=8
                        // A status not listed below only hides the loading state and shows no
                        // message.
                        when (status) {
                            1 -> {//发布成功
                                uc.showSystemToastEvent?.value = "发布成功"
                                EventBus.getDefault().post(EventModel<Any>(4))
                                uc.finishEvent?.call()
                            }
                            -100 -> {//当前网络异常
                                uc.showToastEvent?.value = "当前网络异常，请稍后重试"
                            }
                            -1 -> {//操作失败，请稍后重试
                                uc.showToastEvent?.value = "操作失败，请稍后重试"
                            }
                            -2 -> {//当日发表已达上限
                                uc.showToastEvent?.value = "当日发表文章已达上限，请明日再试"
                            }
                            10001 -> {
                                uc.showToastEvent?.value = Uri.decode(json.optString("message"))
                            }
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    handler.post {
                        uc.loadingEvent?.value = 8
                        uc.showToastEvent?.value = "操作失败，请稍后重试"
                    }
                }
            }
        }
    }

    /**
     * Runs on publishClicked's pool thread and posts the local cover file with the user code as
     * multipart data. Only a reply with status 1 sets coverRemotePath. Exceptions, such as a
     * non-JSON reply, propagate to publishClicked's catch.
     */
    private fun uploadCover() {
        val Url = "/Ajax/ArtImgUploadASHX.ashx?" + CommClass.urlparam + "&op=uploadimg&ext=jpg&type=1"
        val data = HashMap<String, ContentBody>()
        data["userCode"] = StringBody(SettingHelper.getUserCode())
        data["image"] = FileBody(File(coverPath.value))
        val result = RequestServerUtil.HttpPostData(data, Url)
        val json = JSONObject(result)
        val status = json.optInt("status", 0)
        if (status == 1) {
            coverRemotePath = json.getString("imgUrl")
        }
    }

    /**
     * Opens the browser screen with frompage set to articleAgreement; no result is read back.
     */
    fun conventionClicked(v: View) {
        val bundle = Bundle()
        bundle.putString("frompage", "articleAgreement")
        val map = HashMap<String, Any>()
        map[ParameterField.CLASS] = BrowserActivity::class.java
        map[ParameterField.BUNDLE] = bundle
        uc.startActivityEvent?.value = map
    }

    /**
     * 检查权限
     */
    private fun checkPermission() {
        //如果未进行实名认证，那么默认设置为不公开
        val userModel = userInfoController.getDataByUserID(SettingHelper.getUserID())
        // An unverified user gets permission 1. A verified user gets 0 only when the current
        // category is visible, and 1 otherwise. With no cached user record, the initial 0 stays.
        if (userModel != null) {
            if (userModel.isValid == 0) {//未进行实名认证
                permission.value = 1
            } else {
                permission.value = if (isVisibleCategoryID(categoryID)) {//可视的文件夹
                    0
                } else {
                    1
                }
            }
        }
    }

    /**
     * 是否是可视文件夹
     */
    private fun isVisibleCategoryID(cid: String): Boolean {
        // Any value other than the string "0", including null, counts as visible.
        return SQLiteCacheStatic.GetSQLiteHelper().GetCategoryIsVisiable(cid) != "0"
    }

    /**
     * The toggle uses 1 minus the current value, turning 0 into 1 and 1 into 0. An unverified user
     * gets the verification dialog instead, and a non-visible category blocks the change in both
     * directions.
     */
    fun permissionSwitch(view: View) {
        val userModel = userInfoController.getDataByUserID(SettingHelper.getUserID())
        if (userModel != null) {
            if (userModel.isValid == 0) {//未进行实名认证
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(activity: ActivityBase) {
                        VerificationChoiceDialogCreator.InnerBuilder(activity, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build().show()
                    }

                }
                return
            }
            if (!isVisibleCategoryID(categoryID)) {
                uc.showToastEvent?.value = "私有文件夹不支持公开保存"
                return
            }
            permission.value = 1 - permission.value!!
        }
    }

    /**
     * Any value other than 1, including null, becomes 1, and 1 becomes -1. The value is sent as
     * isallowreflection when publishing.
     */
    fun commentSwitch(view: View) {
        if (isAllowReflection.value != 1) {
            isAllowReflection.value = 1
        } else {
            isAllowReflection.value = -1
        }
    }

    /**
     * Request code 700 links the folder picker's reply to the first branch of onActivityResult,
     * which also requires result code 700.
     */
    fun categoryClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("type", "writeart")
        bundle.putString("CategoryID", categoryID)
        val map = HashMap<String, Any?>()
        map[ParameterField.CLASS] = FolderTree::class.java
        map[ParameterField.BUNDLE] = bundle
        map[ParameterField.REQUEST_CODE] = 700
        uc.startActivityForResultEvent?.value = map
    }

    /**
     * Handles replies from the folder picker and the cover chooser. Exceptions are swallowed; for
     * example, a missing categoryID extra throws at the !! before any assignment and leaves the
     * earlier category in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == 700 && resultCode == 700) {
                if (data == null) {
                    return
                }

                categoryID = data.getStringExtra("categoryID")!!
                categoryName.value = data.getStringExtra("categoryName")

                // Moving to a non-visible category forces permission to 1. Moving back to a
                // visible one leaves it at 1 until the user switches it.
                if (!isVisibleCategoryID(categoryID)) {
                    if (permission.value == 0) {
                        permission.value = 1
                    }
                }
            } else if (requestCode == ChooseVideoCoverActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    coverPath.value = data.getStringExtra("path")
                    // A newly chosen local cover invalidates the cached remote URL, so publish
                    // uploads the new image.
                    coverRemotePath = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Enables publishing when the truncated title length is 1..40, the truncated description
     * length is 1..100, and the status is 1 or 2. For example, a title length of 0.5 truncates to
     * 0 and keeps the button off.
     */
    private fun checkCanPublish() {
        val titleInt = StringUtil.getLength(title).toInt()
        val descInt = StringUtil.getLength(desc).toInt()
        canPublish.value = 1 <= titleInt && titleInt < 41 && 1 <= descInt && descInt < 101 && (videoUploadStatus == 2 || videoUploadStatus == 1)
    }
}
