/*
 * Shows a full-screen dialog where the user changes a video's title, description, visibility,
 * category and whether it takes comments, or starts its deletion. onCreate inflates the layout,
 * wires the click listeners, sizes the window and then draws the state held in
 * videoContentBean.articleInfo through refreshUI. The visibility and comment toggles send HTTP
 * requests on MyApplication's thread pool, then switch to the UI thread with runOnUiThread. There
 * they update the shared bean, post EventModel code 125 and redraw. The dialog is registered with
 * EventBus only while it is showing, so onMove can apply a folder move reported by another screen,
 * and the delete itself is left to the Runnable from setOnDeleteConfirm.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvetro.client.R
import com.obvetro.client.activity.FolderTree
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CategoryMyLibraryController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.VerificationChoiceDialogCreator
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 视频编辑弹窗
 */

class VideoEditDialog(
    val activityBase: ActivityBase,
    val videoContentBean: VideoContentBean,
) :
    Dialog(activityBase,R.style.pop_bottom_dialog){

    /**
     * Set by setOnDeleteConfirm; while it is null, confirming the delete prompt does nothing.
     */
    private var onDeleteConfirm: Runnable? = null

    /**
     * Each view is found lazily on first use. That first use must come after setContentView in
     * onCreate, otherwise findViewById finds nothing and the lazy value keeps that result.
     */
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    private val clEditTitle by lazy { findViewById<ConstraintLayout>(R.id.cl_edit_title) }
    private val clEditDesc by lazy { findViewById<ConstraintLayout>(R.id.cl_edit_desc) }
    private val tvPermission by lazy { findViewById<TextView>(R.id.tv_permission) }
    private val tvPermissionDesc by lazy { findViewById<TextView>(R.id.tv_permission_desc) }
    private val ivSwitchPermission by lazy { findViewById<ImageView>(R.id.iv_switch_permission) }
    private val clCategory by lazy { findViewById<ConstraintLayout>(R.id.cl_category) }
    private val tvCategory by lazy { findViewById<TextView>(R.id.tv_category) }
    private val clReflection by lazy { findViewById<ConstraintLayout>(R.id.cl_reflection) }
    private val tvReflection by lazy { findViewById<TextView>(R.id.tv_reflection) }
    private val tvReflectionDesc by lazy { findViewById<TextView>(R.id.tv_reflection_desc) }
    private val ivSwitchReflection by lazy { findViewById<ImageView>(R.id.iv_switch_reflection) }
    private val clDelete by lazy { findViewById<ConstraintLayout>(R.id.cl_delete) }
    private val layoutRelTishi: RelativeLayout by lazy { findViewById(R.id.layout_rel_tishi) }
    private val txtTishi: TextView by lazy { findViewById(R.id.txt_tishi) }

    /**
     * Returns this so the call can be chained on the new dialog before show().
     */
    fun setOnDeleteConfirm(runnable: Runnable): VideoEditDialog {
        onDeleteConfirm = runnable
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and refreshUI run, because both read the lazy
        // view fields.
        setContentView(R.layout.dialog_video_edit)
        StatManager.statPage(
            getStatCode(),
            activityBase.nextStatCode
        )
        initView()
        initWindowParams()
        refreshUI()
    }

    override fun show() {
        super.show()
        // The isRegistered check lets show() be called again without EventBus rejecting a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault()
                .register(this)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Unregistering here stops onMove from updating a dialog that is no longer visible.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }


    private fun refreshUI(){
        // A permission of 0 counts as public; any other value, including the locked values 3 and
        // 4, is shown as private.
        if (videoContentBean.articleInfo.permission==0){
            tvPermissionDesc.text = "所有人可见"
        }else  {
            tvPermissionDesc.text = "仅自己可见"
        }
        ivSwitchPermission.isSelected = videoContentBean.articleInfo.permission == 0

        // Only a value of exactly 1 is shown as allowing comments; 0, -1 or anything else reads as
        // not allowed.
        if (videoContentBean.articleInfo.isAllowReflection == 1){
            tvReflectionDesc.text = "所有人可评论"
        }else  {
            tvReflectionDesc.text = "不允许评论"
        }
        ivSwitchReflection.isSelected = videoContentBean.articleInfo.isAllowReflection == 1
        tvCategory.text = videoContentBean.articleInfo.categoryName
        // The comment row is shown only when articleID equals firstArtID; TextUtils.equals also
        // treats two nulls as equal.
        if (TextUtils.equals(videoContentBean.articleInfo.articleID, videoContentBean.articleInfo.firstArtID)){
            clReflection.visibility = View.VISIBLE
        }else{
            clReflection.visibility = View.GONE
        }
    }


    private fun initView(){
        flContainer.setOnClickListener {
            dismiss()
        }
        clEditTitle.setOnClickListener {
            // The text editor is opened with 1 from the title row and with 2 from the description
            // row, and it is given this dialog's stat code.
            VideoTextEditDialog(activityBase, videoContentBean, 1, getStatCode()).show()
        }
        clEditDesc.setOnClickListener {
            VideoTextEditDialog(activityBase, videoContentBean, 2, getStatCode()).show()
        }
        ivSwitchPermission.setOnClickListener {
            onPermissionClick()
        }
        clCategory.setOnClickListener {

            // The folder screen is started without waiting for an activity result. Its outcome
            // arrives later as an EventBus event with code 12, which onMove handles only while
            // this dialog is still showing.
            val intent = Intent()
            intent.putExtra("CategoryID", videoContentBean.articleInfo.categoryID)
            intent.putExtra("type", "move")
            intent.putExtra("launchFrom", "search")
            intent.putExtra("page", "mylibrary")
            intent.putExtra("artIDs", videoContentBean.articleInfo.articleID)
            intent.setClass(activityBase, FolderTree::class.java)
            activityBase.startActivity(intent)

        }
        ivSwitchReflection.setOnClickListener {
            onReflectionClick()
        }
        clDelete.setOnClickListener {
            StatManager.statClick("a40-p2-b3")
            showDeleteDialog()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun onReflectionClick(){
        if (!NetworkManager.isConnection()){
            showTishi("当前网络异常，请稍后重试")
            return
        }
        StatManager.statClick("a40-p2-b2")
        MyApplication.executeInThreadPool {
            try {
                // The new value is the current one negated, so 1 is sent as -1 and -1 is sent as
                // 1. A stored value of 0 stays 0.
                val isAllowReflection = -1 * videoContentBean.articleInfo.isAllowReflection
                val url = "/Ajax/article.ashx?${CommClass.urlparam}&op=editvideosetting&articleid=${videoContentBean.articleInfo.articleID}&isallowreflection=$isAllowReflection"
                val param = OkhttpParam.Builder(url)
                    .postUserCode(true)
                    .build()
                val result = OkhttpManager.request(param)
                // An empty body or the literal "-2000" is treated as a failed request, and the
                // method stops before any JSON parsing.
                if (TextUtils.isEmpty(result) || "-2000" == result){
                    activityBase.runOnUiThread {
                        showTishi("当前网络异常，请稍后重试")
                    }
                    return@executeInThreadPool
                }
                // A body that is not valid JSON throws here, which the catch below absorbs without
                // showing the user anything.
                val jsonObject = JSONObject(result)
                activityBase.runOnUiThread {
                    // Status 1 applies the change, -100 shows the network message, and 10001 shows
                    // the server's URL-decoded message. Any other status shows nothing.
                    when(jsonObject.optInt("status")){
                        1 ->{
                            showTishi("操作完成")
                            // The bean is changed only after the server reports success, so
                            // listeners of event 125 and the redraw both see the confirmed value.
                            videoContentBean.articleInfo.isAllowReflection = isAllowReflection
                            EventBus.getDefault().post(EventModel<VideoContentBean>(125, videoContentBean))
                            refreshUI()
                        }
                        -100 ->{
                            showTishi("当前网络异常，请稍后重试")
                        }
                        10001 ->{
                            val strMsg = Uri.decode(jsonObject.optString("message"))
                            showTishi(strMsg)
                        }
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * 权限修改
     */
    private fun onPermissionClick(){
        StatManager.statClick("a40-p2-b1")
        // Permissions 3 and 4 are refused before any network check or request is made.
        if (videoContentBean.articleInfo.permission == 3 || videoContentBean.articleInfo.permission == 4){
            showTishi("该文章被审核人员私有，无法修改权限")
            return
        }
        if (!NetworkManager.isConnection()){
            showTishi("当前网络异常，请稍后重试")
            return
        }
        val userBean = UserInfoController().getDataByUserID(activityBase.userID)
        // A user found with isValid 0 gets the phone-verification prompt whichever way the toggle
        // would go; if no user record is found, the request goes ahead.
        if (userBean!=null && userBean.isValid == 0){
            val builder = VerificationChoiceDialogCreator.InnerBuilder(activityBase,"open")
                .setTitle("操作提示")
                .setContent("根据国家实名制发规要求，需验证手机后才可公开发表文章、随笔！")
            builder.build().show()
            return
        }
        MyApplication.executeInThreadPool {
            try {
                // This flips the value: 0 becomes 1, and every other value becomes 0, so a private
                // article of any kind becomes public.
                val permission = if (videoContentBean.articleInfo.permission == 0) 1 else 0
                // Only a change to public asks the server about the article's folder first. A
                // folder reported with isvisible 0 blocks the change.
                if (permission == 0){ //修改为公开的逻辑
                    val getCategoryInfoByArticleIDUrl = "/Ajax/article.ashx?${CommClass.urlparam}&op=getcategoryinfobyartid&articleid=${videoContentBean.articleInfo.articleID}"
                    val param = OkhttpParam.Builder(getCategoryInfoByArticleIDUrl)
                        .postUserCode(true)
                        .build()
                    val result = OkhttpManager.request(param)
                    if (TextUtils.isEmpty(result) || "-2000" == result){
                        activityBase.runOnUiThread {
                            showTishi("当前网络异常，请稍后重试")
                        }
                        return@executeInThreadPool
                    }
                    val jsonObject = JSONObject(result)
                    activityBase.runOnUiThread {
                        when (jsonObject.optInt("status")){
                            1 -> {
                                val isVisible = jsonObject.getInt("isvisible")
                                if (isVisible == 0){
                                    showTishi("私有文章文件夹及其子文件夹下的文章不可以修改权限为公开")
                                    // This leaves only the UI-thread block, so setPermission is
                                    // skipped for this click.
                                    return@runOnUiThread
                                }
                                setPermission(permission)
                            }
                            10001 ->{
                                val strMsg = Uri.decode(jsonObject.optString("message"))
                                showTishi(strMsg)
                            }
                            else ->{
                                showTishi("当前网络异常，请稍后重试")
                            }
                        }
                    }
                }else{
                    // A change to private skips the folder check and goes straight to
                    // setPermission on the UI thread, where its failure message can touch views.
                    activityBase.runOnUiThread {
                        setPermission(permission)
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun setPermission(permission: Int){
        // Connectivity is checked again because this call may come after the folder request's
        // round trip.
        if (!NetworkManager.isConnection()){
            showTishi("当前网络异常，请稍后重试")
            return
        }
        MyApplication.executeInThreadPool {
            try {
                val url = "/Ajax/article.ashx?${CommClass.urlparam}&op=updateartpermission&aricleid=${videoContentBean.articleInfo.articleID}&permission=$permission"
                val param = OkhttpParam.Builder(url)
                    .postUserCode(true)
                    .build()
                val result = OkhttpManager.request(param)
                if (TextUtils.isEmpty(result) || "-2000" == result){
                    activityBase.runOnUiThread {
                        showTishi("当前网络异常，请稍后重试")
                    }
                    return@executeInThreadPool
                }
                val jsonObject = JSONObject(result)
                activityBase.runOnUiThread {
                    // Status 1 stores the new permission, posts event 125 and redraws. Status -1
                    // shows the server's decoded message, and every other status shows the network
                    // message.
                    when(jsonObject.optInt("status")){
                        1 ->{
                            showTishi("操作完成")
                            videoContentBean.articleInfo.permission = permission
                            EventBus.getDefault().post(EventModel<VideoContentBean>(125, videoContentBean))
                            refreshUI()
                        }
                        -1 ->{
                            val strMsg = Uri.decode(jsonObject.optString("message"))
                            showTishi(strMsg)
                        }
                        else ->{
                            showTishi("当前网络异常，请稍后重试")
                        }
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }


    private fun showDeleteDialog() {
        try {
            // Without a connection the prompt is not shown at all.
            if (!NetworkManager.isConnection()) {
                showTishi("当前网络异常，请稍后重试")
                return
            }
            val dialog = PromptTitDialog(activityBase, object : OnPromptTitDialogClickListener{
                override fun onConfirmClick() {
                    // The prompt neither deletes nor dismisses anything here; all of that belongs
                    // to the Runnable supplied by the caller.
                    onDeleteConfirm?.run()
                }

                override fun onCancelClick() {
                }

            })
            dialog.setPopTitText("删除的视频可在“回收站”中找回")
            // The hex literal is too large for an Int, so it is a Long. toInt keeps its low 32
            // bits as an opaque ARGB colour.
            dialog.setConfirmText("删除").setTextColor(0xFFFF4242.toInt())
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMove(eventModel: EventModel<String>) {
        // Only event code 12 for this article's ID is handled. In it, data carries the new
        // category ID and str1 carries the article ID.
        if (eventModel.eventCode != 12){
            return
        }
        if (videoContentBean.articleInfo.articleID != eventModel.str1){
            return
        }
        videoContentBean.articleInfo.apply {
            categoryID = eventModel.data
        }
        // The category is looked up locally. If it is not found, the ID still changes but the old
        // category name stays on screen.
        val categoryBean = CategoryMyLibraryController(activityBase.userID).getCategoryByCID(eventModel.data)
        if (categoryBean!=null){
            videoContentBean.articleInfo.apply {
                categoryName = categoryBean.categoryName
                // Moving a public article into a folder whose strIsVisible is not 1 marks it
                // private locally. Unlike the toggles, this posts no event 125 and sends no
                // request.
                if (categoryBean.strIsVisible!=1 && videoContentBean.articleInfo.permission == 0){
                    permission = 1
                }
            }
        }
        refreshUI()
    }


    private fun initWindowParams(){
        // The window exists once onCreate has run, which is the only place this is called.
        val window = window!!
        val attributes = window.attributes
        // The window covers the whole screen, so taps on fl_container outside the panel reach the
        // dismiss listener set in initView.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.setAttributes(attributes)
    }

    /**
     * The handler runs on the main looper, so the delayed hide always touches views on the UI
     * thread. Callers of showTishi are click handlers or runOnUiThread blocks.
     */
    private val handlerTishi = Handler(Looper.getMainLooper())
    private fun showTishi(tishi: String){
        // Clearing pending callbacks gives each message its own full two seconds. For example, a
        // message at 0 s followed by another at 1.5 s stays visible until 3.5 s, instead of hiding
        // at 2 s.
        handlerTishi.removeCallbacksAndMessages(null)
        txtTishi.text = tishi
        txtTishi.visibility = View.VISIBLE
        layoutRelTishi.visibility = View.VISIBLE
        handlerTishi.postDelayed({
            txtTishi.visibility = View.GONE
            layoutRelTishi.visibility = View.GONE
        },2000)

    }


    fun getStatCode(): String{
        // The click codes sent from this dialog (b1 to b3) share this prefix.
        return "a40-p2"
    }

}
