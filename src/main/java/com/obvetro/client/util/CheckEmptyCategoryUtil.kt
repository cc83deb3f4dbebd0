/*
 * Checks the user's folder tree on the server for empty folders and reports them through the
 * listener, while a full-screen loading dialog blocks the screen. check() fetches and parses the
 * folder list on a pool thread. It groups folders by parent id and clears the empty flag of any
 * folder whose subtree holds articles not yet uploaded. The outcome is posted to the UI thread and
 * stored in result before dealResult shows a dialog or calls the listener. The suspend flag and
 * result are shared with the stop dialog: while suspended the outcome is kept but not delivered,
 * and pressing continue either restores the loading dialog or delivers the stored outcome.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.model.FolderTreeListContentInfo
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.json.JSONObject

/*
* 检查空文件夹的工具类
* */
class CheckEmptyCategoryUtil(val activityBase: ActivityBase, private val onCheckEmptyCategoryResultListener: OnCheckEmptyCategoryResultListener) {

    /**
     * Last outcome of the check, written only on the UI thread. Null means the background work has
     * not finished, which tells the continue button whether to reshow the loading dialog or
     * deliver at once.
     */
    private var result: Result? = null
    /**
     * True from a stop click until the continue button is pressed. While it is set, every
     * UI-thread callback stores its result and returns without dismissing the dialog or calling
     * the listener.
     */
    @Volatile
    private var suspend = false

    /**
     * Must be called on the UI thread, because it creates and shows dialogs before handing the
     * request to the thread pool.
     */
    fun check() {
        if (!NetworkManager.isConnection()) {
            // Offline is reported at once with -1000 and no message, and no loading dialog is ever
            // shown.
            onCheckEmptyCategoryResultListener.onError(-1000)
            return
        }
        val loadingDialog = LoadingDialog()
        loadingDialog.show()
        // Stop hides the spinner and asks for confirmation. The request itself keeps running in
        // the background.
        loadingDialog.onStopClick = View.OnClickListener {
            loadingDialog.dismiss()
            suspend = true
            ChoiceDialog(activityBase).apply {
                setTitle("操作提示")
                setContentText1("您确定要停止查找吗？")
                setLeftText("停止").setTextColor(Color.parseColor("#212732"))
                setRightText("继续").setTextColor(Color.parseColor("#11D16D"))
                setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                    override fun onCentreClick(): Boolean = false

                    // Choosing stop leaves suspend true, so the outcome stored later is never
                    // delivered for this call.
                    override fun onLeftClick(content: String?): Boolean = false

                    // If the request is still running, the loading dialog is shown again so the
                    // pending callback can dismiss it. Otherwise the stored outcome is handled
                    // now.
                    override fun onRightClick(content: String?): Boolean {
                        suspend = false
                        if(result == null){
                            loadingDialog.show()
                        }else{
                            dealResult()
                        }
                        return false
                    }
                })
            }.show()
        }
        // Start time used further down to keep the loading dialog up for about two seconds.
        val startTime = System.currentTimeMillis()
        MyApplication.executeInThreadPool {
            try {
                val sb = StringBuffer("/ajax/category.ashx?").apply {
                    append(CommClass.urlparam)
                    append("&op=testemptycategory")
                }
                var s = RequestServerUtil.GetDataString(sb.toString(), true)
                // An empty response or the literal "-2000" is treated as a failed request and
                // reported as status -2000.
                if (!TextUtils.isEmpty(s) && s != "-2000") {
                    val json = JSONObject(s)
                    val status = json.getInt("status")
                    if (status == 1) {
                        // Maps a parent folder id (FID) to its direct child folders. Items with
                        // FID "5" end up together under key "5".
                        val hashMap = HashMap<String, ArrayList<FolderTreeListContentInfo>>()
                        val jsonArray = json.getJSONArray("Items")
                        // Server flag saying whether any empty folder exists. It may be reset to 0
                        // below.
                        var haveEmpty = json.getInt("IsHaveEmpty")
                        val dataList = ArrayList<FolderTreeListContentInfo>()
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            val item: JSONObject = jsonArray.getJSONObject(i)
                            val fc =
                                FolderTreeListContentInfo().apply {
                                    // The same object is held in both dataList and the map, so
                                    // clearing isEmpty through dataList is seen by the listener's
                                    // map.
                                    dataList.add(this)
                                    setCID(item.getString("CategoryID"))
                                    setCategorytitle(item.getString("CName"))
                                    artNum = item.getString("ArtNum")
                                    strIsDefault = item.getString("isdefault")
                                    strIsLocked = item.getString("Islocked")
                                    strIsVisible = item.getString("IsVisible")
                                    strIsHaveChildren = item.getString("IsHaveChildren")
                                    rankvalue = item.getLong("rankvalue")
                                    isEmpty = item.getInt("isempty")
                                }
                            val fid = item.getString("FID")
                            if (hashMap.containsKey(fid)) {
                                hashMap[fid]?.add(fc)
                            } else {
                                hashMap[fid] = ArrayList<FolderTreeListContentInfo>().apply { add(fc) }
                            }
                        }
                        if(haveEmpty == 1){
                            // Category ids that still have articles waiting to upload. A folder
                            // holding any of them counts as non-empty even if the server flagged
                            // it.
                            val findArticleCategoryList = CacheMylibraryController().unUploadArticleCategoryList
                            if(findArticleCategoryList.size > 0){
                                // Counts folders still flagged empty. If 3 are flagged and 2
                                // contain pending articles, 1 remains and haveEmpty stays 1. If
                                // all 3 do, the count reaches 0.
                                var emptyCount = 0
                                val data = dataList.listIterator()
                                while(data.hasNext()){
                                    val c = data.next()
                                    if(c.isEmpty == 1){
                                        emptyCount++
                                        val children = ArrayList<FolderTreeListContentInfo>()
                                        children.add(c)
                                        // Collects the folder and all its descendants, so a
                                        // pending article deep in a subfolder also clears the
                                        // flag.
                                        findAllChildren(c.cid,hashMap,children)
                                        // a folder with not-yet-uploaded articles in itself or any subfolder is not empty
                                        for (child in children) {
                                            // toInt() throws on a non-numeric cid, which falls
                                            // into the outer catch and reports -2000.
                                            if(findArticleCategoryList.contains(child.cid.toInt())){
                                                c.isEmpty = 0
                                                emptyCount--
                                                break
                                            }
                                        }
                                    }
                                }
                                // haveEmpty is only cleared when the pending list is non-empty and
                                // every flagged folder was cleared.
                                if(emptyCount == 0){
                                    haveEmpty = 0
                                }
                            }
                        }
                        val endTime = System.currentTimeMillis()
                        val dValue  = endTime - startTime
                        // If the request took 500 ms, the thread sleeps 1500 ms so the spinner
                        // shows for about 2 s. At 0 ms or 2000 ms and over, there is no sleep.
                        if(dValue in 1..1999){
                            Thread.sleep(2000 - dValue)
                        }
                        activityBase.runOnUiThread {
                            try {
                                // Stored before the suspend check so a later continue click can
                                // deliver it.
                                result = Result(status, null, haveEmpty, hashMap)
                                if(suspend){
                                    return@runOnUiThread
                                }
                                loadingDialog.dismiss()
                                dealResult()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        activityBase.runOnUiThread {
                            try {
                                // A non-1 status carries a URL-decoded server message, with no map
                                // and haveEmpty 0.
                                result = Result(status,Uri.decode(json.optString("message")),0,null)
                                if(suspend){
                                    return@runOnUiThread
                                }
                                loadingDialog.dismiss()
                                dealResult()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } else {
                    activityBase.runOnUiThread {
                        result = Result(-2000, null, 0, null)
                        if(suspend){
                            return@runOnUiThread
                        }
                        loadingDialog.dismiss()
                        dealResult()
                    }
                }

            } catch (e: Exception) {
                // Any parse failure, missing JSON key or interruption of the sleep ends here and
                // is reported as -2000.
                e.printStackTrace()
                activityBase.runOnUiThread {
                    result = Result(-2000, null, 0, null)
                    if(suspend){
                        return@runOnUiThread
                    }
                    loadingDialog.dismiss()
                    dealResult()
                }
            }
        }
    }

    /**
     * Delivers result on the UI thread. It does nothing while suspended or if no result exists
     * yet.
     */
    private fun dealResult() {
        if(suspend){
            return
        }
        result?.let {
            try {
                if(it.status ==  1){
                    // With no empty folder, only an info dialog appears and the listener is not
                    // called.
                    if(it.haveEmpty == 0){
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode,"未查找到空文件夹","","我知道了")
                    }else{
                        // Non-null here, since a status of 1 is only produced together with the
                        // parsed map.
                        val hashMap = it.hashMap!!
                        onCheckEmptyCategoryResultListener.onData(hashMap)
                        // The explanation dialog appears after each successful check until the
                        // stored "emptyCategoryTip" value is non-empty. Ticking the checkbox and
                        // pressing the centre button writes "1".
                        if( TextUtils.isEmpty(activityBase.sh.ReadItem("emptyCategoryTip"))){
                            ChoiceDialog(activityBase).apply {
                                setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                                    override fun onCentreClick(): Boolean {
                                        if(isCheckBoxSelected()){
                                            SettingHelper.getInstance().WriteItem("emptyCategoryTip","1")
                                        }
                                        return false
                                    }

                                    override fun onLeftClick(content: String): Boolean = false

                                    override fun onRightClick(content: String): Boolean = false

                                })
                                setTitle("查找完成")
                                setContentText1("文件夹及其子文件夹下均没有文章会被判定为“空文件夹”并标红显示")
                                setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
                                setCentreText("我知道了").setTextColor(-0xF252AF)
                                setCheckBoxText("以后不再提示")
                            }.show()
                        }
                    }
                }else{
                    // Every status other than 1, including the -2000 failure, goes to onError with
                    // the server message, which may be null.
                    onCheckEmptyCategoryResultListener.onError(it.status,it.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Depth-first walk over the parent-to-children map that appends every descendant of cid to
     * data. For A with child B, and B with child C, it appends B, then C.
     */
    private fun findAllChildren(cid: String, hashMap: HashMap<String, ArrayList<FolderTreeListContentInfo>>,data:ArrayList<FolderTreeListContentInfo>) {
        val list = hashMap[cid]
        if(list != null && list.isNotEmpty()){
            data.addAll(list)
            list.forEach {
                findAllChildren(it.cid,hashMap,data)
            }
        }
    }

    /**
     * Full-screen, non-cancelable dialog with a spinning icon. Its stop text forwards clicks to
     * onStopClick, which must be set for stop to do anything.
     */
    inner class LoadingDialog : Dialog(activityBase, R.style.dialog) {

        /**
         * Rotates one full turn around the view's own centre.
         */
        val rotateAnimation = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )

        private val ivLoading by lazy {
            findViewById<AppCompatImageView>(R.id.iv_loading)
        }

        private val tvStop by lazy {
            findViewById<TextView>(R.id.tv_stop)
        }

        var onStopClick: View.OnClickListener? = null

        init {
            rotateAnimation.fillAfter = true
            rotateAnimation.duration = 1200L
            // A repeat count of -1 repeats forever, at one turn per 1200 ms with constant speed.
            rotateAnimation.repeatCount = -1
            rotateAnimation.interpolator = LinearInterpolator()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.layout_check_empty_category_loading_dialog)
            // Stretches the window to fill the screen so the content behind it cannot be touched.
            val lp = window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window!!.setGravity(Gravity.CENTER)
            window!!.attributes = lp
            ivLoading.startAnimation(rotateAnimation)
            tvStop.setOnClickListener {
                onStopClick?.onClick(it)
            }
            // Back presses do not close the dialog. Only the stop handler or a delivered result
            // dismisses it.
            setCancelable(false)
        }

        /**
         * Restarts the spin whenever the dialog is shown again after the continue button, since
         * dismiss cancels and resets the animation.
         */
        override fun onStart() {
            super.onStart()
            ivLoading.startAnimation(rotateAnimation)
        }

        override fun dismiss() {
            rotateAnimation.cancel()
            rotateAnimation.reset()
            super.dismiss()
        }
    }
    /**
     * Status 1 means parsed data, -2000 means a request or parse failure, and any other value is a
     * server status with its message.
     */
    class Result(
            val status:Int,
            val message: String?,
            val haveEmpty:Int,
            val hashMap: HashMap<String, ArrayList<FolderTreeListContentInfo>>?,
    )

    /**
     * onData is called only for status 1 with haveEmpty non-zero. onError receives -1000 when
     * offline, or any failing status.
     */
    interface OnCheckEmptyCategoryResultListener {
        fun onData(hashmap: HashMap<String, ArrayList<FolderTreeListContentInfo>>)
        fun onError(status:Int,message:String?=null)
    }
}
