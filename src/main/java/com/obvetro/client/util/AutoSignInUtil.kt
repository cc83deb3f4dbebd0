/*
 * Runs a once-per-day automatic sign-in for the current user and, when the server reports success,
 * shows a full-screen reward dialog over the given ActivityBase. The companion check creates an
 * instance and calls checkInterval. checkInterval skips the request when the user ID is "0", when
 * there is no network, or when the stored sign-in date equals today; otherwise it posts to the
 * sign-in endpoint on a thread-pool dispatcher and reports 1 or 0 to the listener. showDialog
 * picks one of three layouts from the response fields and wires buttons to a notification switch,
 * a reward video or the sign-in screen. Most close paths go through showCancelAnim, and reward
 * videos lead to a second server call and a short result toast or overlay.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope

import com.obvetro.client.R
import com.obvetro.client.activity.SignInActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UpdateColumnModel
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.api.OnResultListener

import java.util.Date

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds no fields; every method works only on the ActivityBase and JSON passed in, so creating a
 * new instance per check, as the companion does, loses nothing.
 */
class AutoSignInUtil {

    /**
     * 每日自动签到，签到成功时展示签到弹框
     */
    fun checkInterval(activityBase: ActivityBase, onResultListener: OnResultListener?) {
        // Reports 0 and stops before any request when the user ID is "0"; each early exit in this
        // method reports 0 to the listener in the same way.
        if (SettingHelper.getUserID() == "0") {
            onResultListener?.onResult(0)
            return
        }
        if (!NetworkManager.isConnection()) {
            onResultListener?.onResult(0)
            return
        }
        // Today's date in the sdf_ymd format is compared with the value saved under
        // lastSignInDate_ plus the user ID. A match means a sign-in was already recorded today, so
        // no request is sent.
        val todayStr = CommClass.sdf_ymd.format(System.currentTimeMillis())
        val lastSignInDate = SettingHelper.getInstance().ReadItem("lastSignInDate_" + SettingHelper.getUserID())
        if (lastSignInDate == todayStr) {
            //已经签到过了
            onResultListener?.onResult(0)
            return
        }
        // The request runs on the cached thread pool via withContext, while the result handling
        // below resumes in lifecycleScope on the main thread, so showDialog and the listener run
        // there rather than on the pool.
        activityBase.lifecycleScope.launch {
            try {
                val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpManager.request(
                        OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}&op=signin&type=1")
                            .postUserCode(true)
                            .build()
                    )
                }
                // An empty body or the literal "-2000" is treated as failure without parsing; any
                // other non-JSON text makes JSONObject throw, which the catch below turns into a 0
                // result.
                if (TextUtils.isEmpty(json) || json == "-2000") {
                    onResultListener?.onResult(0)
                    return@launch
                }
                val jsonObject = JSONObject(json)
                // optInt returns 0 when status is missing, which falls into the else branch.
                when (jsonObject.optInt("status")) {
                    1 -> {
                        // Stores the server's signdate rather than todayStr; the early check above
                        // only matches when both strings use the same format.
                        SettingHelper.getInstance().WriteItem("lastSignInDate_" + SettingHelper.getUserID(), jsonObject.optString("signdate"))
                        showDialog(activityBase, jsonObject)
                        onResultListener?.onResult(1)
                        return@launch
                    }
                    -1 -> {
                        // Status -1 also records signdate, so later checks that day skip the
                        // request, but no dialog is shown and the listener gets 0.
                        SettingHelper.getInstance().WriteItem("lastSignInDate_" + SettingHelper.getUserID(), jsonObject.optString("signdate"))
                        onResultListener?.onResult(0)
                        return@launch
                    }
                    else -> {
                        onResultListener?.onResult(0)
                        return@launch
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A CancellationException comes from lifecycleScope being cancelled as the
                // activity is destroyed; the listener is not called then, while every other
                // exception reports 0.
                if (e !is CancellationException) onResultListener?.onResult(0)
            }
        }
    }

    /**
     * 展示自动签到弹框
     */
    fun showDialog(
        activityBase: ActivityBase,
        jsonObject: JSONObject
    ) {
        // Records a page view, then builds a dialog whose back key runs the closing animation
        // instead of dismissing at once. The back key and every button close the dialog through
        // showCancelAnim, except the video buttons, which dismiss it directly.
        StatManager.statPage("a2-p22", activityBase.statCode)
        val dialog = object : Dialog(activityBase, R.style.dialog) {
            override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showCancelAnim(this, activityBase, jsonObject)
                    return true
                }
                return super.onKeyDown(keyCode, event)
            }
        }
        // Inflating with a null root means the layout's root LayoutParams are not applied; the
        // window attributes set below decide the size instead.
        val layout = activityBase.layoutInflater.inflate(R.layout.dialog_sign_in, null)
        layout.setOnClickListener {
            showCancelAnim(dialog, activityBase, jsonObject)
        }
        dialog.setContentView(layout)
        // The window's attributes are widened to MATCH_PARENT in both directions so the dialog
        // fills the screen.
        val window = dialog.window!!
        val param = window.attributes
        param.width = ViewGroup.LayoutParams.MATCH_PARENT
        param.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = param
        dialog.show()
        // Both the outer layout and the container close the dialog, so a tap on any area not
        // consumed by a child starts the closing animation.
        layout.findViewById<View>(R.id.fl_container).setOnClickListener {
            showCancelAnim(dialog, activityBase, jsonObject)
        }
        val confirmView = layout.findViewById<TextView>(R.id.tv_confirm)
        confirmView.setOnClickListener {
            StatManager.statClick("a2-p22-b3")
            showCancelAnim(dialog, activityBase, jsonObject)
        }
        layout.findViewById<TextView>(R.id.tv_confirm_new).setOnClickListener {
            StatManager.statClick("a2-p22-b5")
            showCancelAnim(dialog, activityBase, jsonObject)
            activityBase.startActivity(SignInActivity::class.java)
        }
        val videoView = layout.findViewById<TextView>(R.id.tv_video)
        val switchView = layout.findViewById<ImageView>(R.id.iv_switch)
        // With pushswitchsign 1 the switch starts selected and its row stays hidden. With 0 the
        // row is shown unselected, and each tap sends the opposite of the current selection, e.g.
        // unselected sends switch 1. The view only flips after the server confirms in
        // changeSwitch.
        switchView.isSelected = jsonObject.optInt("pushswitchsign") == 1
        if (jsonObject.optInt("pushswitchsign") == 0) {
            val notification = layout.findViewById<View>(R.id.ll_sign_in_notification_switch)
            notification.visibility = View.VISIBLE
            notification.setOnClickListener {
                StatManager.statClick("a2-p22-b4")
                if (switchView.isSelected) {
                    changeSwitch(activityBase, 1, 0, switchView)
                } else {
                    changeSwitch(activityBase, 1, 1, switchView)
                }
            }
        } else {
            layout.findViewById<View>(R.id.ll_sign_in_notification_switch).visibility = View.GONE
        }
        // Three layouts are chosen in order: a positive newusersaddpoint wins even if
        // newuserissecondsign is also 1; otherwise newuserissecondsign 1 gives the VIP offer;
        // anything else gives the normal points dialog.
        if (jsonObject.optInt("newusersaddpoint") > 0) {
            //是新用户的自动签到
            layout.findViewById<TextView>(R.id.tv_content).text = "积分+${jsonObject.optString("newusersaddpoint")}"
            layout.findViewById<TextView>(R.id.tv_title).text = "每日签到奖励"
            layout.findViewById<TextView>(R.id.tv_sub_title).text = "- 积分可兑现 明天送VIP 免全部广告 -"
            layout.findViewById<View>(R.id.tv_confirm_new).visibility = View.VISIBLE
            layout.findViewById<View>(R.id.ll_old).visibility = View.GONE
            layout.findViewById<TextView>(R.id.tv_tip).text = Uri.decode(jsonObject.optString("newusertiptext"))

        } else if (jsonObject.optInt("newuserissecondsign") == 1) {
            // In this branch the confirm button is relabelled and the video button starts the
            // one-day VIP video. The dialog is dismissed immediately, skipping showCancelAnim and
            // its point badge.
            layout.findViewById<TextView>(R.id.tv_title).text = "签到奖励"
            layout.findViewById<TextView>(R.id.tv_sub_title).text = "- 送你VIP会员 1 天 -"
            layout.findViewById<View>(R.id.tv_confirm_new).visibility = View.GONE
            layout.findViewById<AppCompatImageView>(R.id.iv_sign_in).setImageResource(R.drawable.ic_sign_in_vip)
            layout.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            val text = SpannableStringBuilder("无广告等")
                .append(TextColorSpan.getTextSpan("20项", Color.parseColor("#FC643C"), null))
                .append("特权送给你")
            layout.findViewById<TextView>(R.id.tv_tip).text = text
            confirmView.text = "放弃特权"
            videoView.text = "看视频领会员"
            videoView.setOnClickListener {
                StatManager.statClick("a2-p22-b1")
                showVideoVip(activityBase)
                dialog.dismiss()
            }
        } else {
            layout.findViewById<TextView>(R.id.tv_content).text = "积分+${jsonObject.optString("signpoint")}"
            layout.findViewById<TextView>(R.id.tv_title).text = "签到奖励"
            layout.findViewById<TextView>(R.id.tv_sub_title).text = "- 积分可直接兑换现金 -"
            layout.findViewById<View>(R.id.tv_confirm_new).visibility = View.GONE
            layout.findViewById<View>(R.id.ll_old).visibility = View.VISIBLE
            // A continuoussignprizeid of "0" hides the streak tip. Ids 1 to 6 append a fixed
            // reward text after the streak count, e.g. continuoussignday 7 with id 4 reads
            // 已连续签到7天，额外获得1天VIP. Any other id keeps the tip's space but makes it invisible.
            if (jsonObject.optString("continuoussignprizeid") == "0") {
                layout.findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            } else {
                val tipView = layout.findViewById<TextView>(R.id.tv_tip)
                tipView.text = "已连续签到${jsonObject.optString("continuoussignday")}天，额外获得"
                tipView.visibility = View.VISIBLE
                when (jsonObject.optString("continuoussignprizeid")) {
                    "1" -> {
                        tipView.append("积分+10")
                    }
                    "2" -> {
                        tipView.append("积分+20")
                    }
                    "3" -> {
                        tipView.append("积分+30")
                    }
                    "4" -> {
                        tipView.append("1天VIP")
                    }
                    "5" -> {
                        tipView.append("3天VIP")
                    }
                    "6" -> {
                        tipView.append("7天VIP")
                    }
                    else -> {
                        tipView.visibility = View.INVISIBLE
                    }
                }
            }
            // The normal video button passes signpoint as the score to claim; the dialog stays
            // open until watchVideo receives status 1.
            videoView.setOnClickListener {
                StatManager.statClick("a2-p22-b1")
                watchVideo(dialog, activityBase, jsonObject.optInt("signpoint"))
            }
        }
        layout.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            StatManager.statClick("a2-p22-b2")
            showCancelAnim(dialog, activityBase, jsonObject)
        }
    }

    /**
     * 通知开关
     */
    private fun changeSwitch(activityBase: ActivityBase, type: Int, swt: Int, switchView: ImageView) {
        // type and swt are sent unchanged as the type and switch parameters, and swt is also the
        // state the switch view takes on success. Offline, only a toast is shown; otherwise the
        // request runs on the shared thread pool.
        if (!NetworkManager.isConnection()) {
            activityBase.showToast("当前网络异常，请稍后重试")
            return
        }
        MyApplication.executeInThreadPool {
            try {
                val jo = OkhttpParam.Builder("/ajax/user.ashx?op=setpushswitch&" + CommClass.urlparam)
                    .appendParam("type", type)
                    .appendParam("switch", swt)
                    .postUserCode(true)
                    .build()
                    .requestJson()
                if (jo != null) {
                    // UI work is posted back with runOnUiThread because this block runs on a pool
                    // thread. switchView changes only on status 1; statuses not listed change
                    // nothing and show nothing.
                    activityBase.runOnUiThread {
                        try {
                            when (jo.optInt("status")) {
                                1 -> {
                                    switchView.isSelected = swt == 1
                                }
                                10001 -> {
                                    activityBase.showToast(Uri.decode(jo.optString("message")))
                                }
                                -100 -> {
                                    activityBase.showToast("当前网络异常，请稍后重试")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // A null result from requestJson gets the same network-error toast as the
                    // offline case.
                    activityBase.runOnUiThread { activityBase.showToast("当前网络异常，请稍后重试") }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取视频信息
     */
    private fun watchVideo(dialog: Dialog, activityBase: ActivityBase, point: Int) {
        // Fetches a randomid for the points video. Only status 1 dismisses the sign-in dialog and
        // starts the video, so on an error the dialog stays open and the button can be pressed
        // again.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        // launchWhenCreated runs the block only while the activity's lifecycle is at least
        // CREATED, suspending otherwise.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}&op=getrewardvideorandomid")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                if (json == null) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                    return@launchWhenCreated
                }
                when (json.optInt("status")) {
                    1 -> {
                        //获取成功
                        dialog.dismiss()
                        // The randomid is reused in showVideo to build the salt sent with the
                        // reward request.
                        val id = json.optString("randomid")
                        showVideo(activityBase, id, point)
                    }
                    -100 -> {
                        //失败 服务端异常
                        activityBase.ShowTiShi("当前网络异常，请稍后重试")
                    }
                    10001 -> {
                        //错误提示
                        activityBase.ShowTiShi(Uri.decode(json.optString("message")))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 展示积分视频
     */
    private fun showVideo(activityBase: ActivityBase, id: String, point: Int) {
        // Builds a RewardVideoUtil with the points label and count; the callback below decides
        // what happens once the video closes.
        RewardVideoUtil(
            activityBase, "积分", point,
            object : RewardVideoUtil.RewardVideoCallback {

                // reward is set only by onReward and read in onClosed, so the server is asked for
                // the points only if a reward was reported before the video closed. A close
                // without reward, or being offline, shows the overlay with 0 points.
                var reward = false

                override fun onStart() {
                    //视频开始加载
                }

                override fun onFailed(failCode: Int) {
                    //视频拉取失败
                }

                override fun onShow() {
                    //视频开始播放
                }

                override fun onReward() {
                    //视频奖励加倍
                    reward = true
                }

                override fun onClosed() {
                    if (reward) {
                        if (!NetworkManager.isConnection()) {
                            showVideoRewardResultDialog(activityBase, 0)
                            return
                        }
                        activityBase.lifecycleScope.launchWhenCreated {
                            try {
                                val json =
                                    withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                                        // Sends op, an MD5 salt built from the randomid plus a
                                        // fixed suffix, and the score as a string. Status 1 shows
                                        // point; the two listed error statuses show 0; any other
                                        // status shows nothing.
                                        OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                                            .appendParam("op", "addscroeafterrewardvideo")
                                            .appendParam("salt", StringUtil.md5Encrypt("${id}SALT_PLACEHOLDER"))
                                            .appendParam("score", point.toString())
                                            .postUserCode(true)
                                            .build()
                                            .requestJson()
                                    }
                                if (json == null) {
                                    showVideoRewardResultDialog(activityBase, 0)
                                    return@launchWhenCreated
                                }
                                when (json.optInt("status")) {
                                    1 -> {
                                        //奖励发放成功
                                        showVideoRewardResultDialog(activityBase, point)
                                    }
                                    -100 -> {
                                        //奖励发放失败 服务端异常提示
                                        showVideoRewardResultDialog(activityBase, 0)
                                    }
                                    10001 -> {
                                        //奖励发放失败
                                        showVideoRewardResultDialog(activityBase, 0)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        //展示未领取到奖励
                        showVideoRewardResultDialog(activityBase, 0)
                    }
                }
            })
            .showVideo()
    }

    /**
     * 展示积分视频奖励发放结果
     */
    private fun showVideoRewardResultDialog(activityBase: ActivityBase, point: Int) {
        try {
            // Adds a tip layout directly to the activity's rootLayout instead of a Dialog and
            // removes it after 2000 ms. point 0 selects the failure text, and any other value
            // selects the success text; both print point, e.g. 30 gives 积分 +30.
            val layout = activityBase.layoutInflater.inflate(R.layout.dialog_tip_sign_in, null)
            activityBase.rootLayout.addView(layout)
            layout.findViewById<ImageView>(R.id.iv_sign_in).setImageResource(R.drawable.ic_sign_in_coin_58)
            if (point == 0) {
                layout.findViewById<TextView>(R.id.tv_content).text = "奖励领取失败\n积分 +${point}"
            } else {
                layout.findViewById<TextView>(R.id.tv_content).text = "奖励翻倍到账\n积分 +${point}"
            }
            layout.postDelayed({
                activityBase.rootLayout.removeView(layout)
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 展示vip视频
     */
    private fun showVideoVip(activityBase: ActivityBase) {
        // Uses the same reward-flag pattern as showVideo, but for one day of VIP. Every failure
        // path, including being offline and closing without a reward, shows the same give-up
        // toast.
        RewardVideoUtil(
            activityBase, "天会员", 1,
            object : RewardVideoUtil.RewardVideoCallback {

                var reward = false

                override fun onStart() {
                    //视频开始加载
                }

                override fun onFailed(failCode: Int) {
                    //视频拉取失败
                }

                override fun onShow() {
                    //视频开始播放
                }

                override fun onReward() {
                    //视频奖励加倍
                    reward = true
                }

                override fun onClosed() {
                    if (reward) {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("放弃获取VIP特权")
                            return
                        }
                        activityBase.lifecycleScope.launchWhenCreated {
                            try {
                                // userId is read before the request, so the local update below
                                // targets the user who was signed in when the claim started.
                                val userId = SettingHelper.getUserID()
                                val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                                        .appendParam("op", "watchadvideoreceiveonedayvip")
                                        .postUserCode(true)
                                        .build()
                                        .requestJson()
                                }
                                if (json == null) {
                                    activityBase.ShowTiShi("放弃获取VIP特权")
                                    return@launchWhenCreated
                                }
                                when (json.optInt("status")) {
                                    1 -> {
                                        //奖励发放成功
                                        activityBase.ShowTiShi("成功获取VIP特权")
                                        // getInt, getLong and getString throw if a field is
                                        // missing. The success toast is already shown by then, and
                                        // the catch only prints the error, so the local record
                                        // stays unchanged.
                                        val vipLevel = json.getInt("viplevel")
                                        val vipIsExpired = json.getInt("vipisexpired")
                                        val vipExpireTime = json.getLong("vipexpiretime")
                                        val vipExperience = json.getString("vipexperience")
                                        //修改本地数据并发送消息
                                        val updateColumnList = arrayListOf<UpdateColumnModel>()
                                        // The four VIP columns are written to the local user row
                                        // for userId. An EventModel with code 4099 is then posted
                                        // on the default EventBus for its subscribers.
                                        val updateColumnModel1 = UpdateColumnModel("vipLevel", vipLevel.toString())
                                        updateColumnList.add(updateColumnModel1)
                                        val updateColumnModel2 = UpdateColumnModel("vipIsExpired", vipIsExpired.toString())
                                        updateColumnList.add(updateColumnModel2)
                                        val updateColumnModel3 = UpdateColumnModel("vipExpireTime", vipExpireTime.toString())
                                        updateColumnList.add(updateColumnModel3)
                                        val updateColumnModel4 = UpdateColumnModel("vipExperience", vipExperience)
                                        updateColumnList.add(updateColumnModel4)
                                        val userInfoController = UserInfoController()
                                        userInfoController.updateByUserID(updateColumnList, userId)
                                        EventBus.getDefault().post(EventModel<Any>(4099))
                                    }
                                    -100 -> {
                                        //奖励发放失败 服务端异常提示
                                        activityBase.ShowTiShi("放弃获取VIP特权")
                                    }
                                    10001 -> {
                                        //奖励发放失败
                                        activityBase.ShowTiShi("放弃获取VIP特权")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        //展示未领取到奖励
                        activityBase.ShowTiShi("放弃获取VIP特权")
                    }
                }
            })
            .showVideo()
    }


    private fun showCancelAnim(dialog: Dialog, activityBase: ActivityBase, jsonObject: JSONObject) {
        // Makes the container unclickable and hides the close icon so those two cannot start the
        // animation again. The content then shrinks and fades toward the activity's sign-in icon
        // over 500 ms, and the dialog is cancelled when the animation ends.
        dialog.findViewById<View>(R.id.fl_container).isClickable = false
        dialog.findViewById<ImageView>(R.id.iv_close).visibility = View.INVISIBLE
        val content = dialog.findViewById<View>(R.id.ll_content)
        // iv_sign_in, tv_sign_in_redNum and ll_score_tip are looked up in the activity's own
        // layout, not the dialog's, so the activity must contain them.
        val signIn = activityBase.findViewById<View>(R.id.iv_sign_in)
        val contentLocation = IntArray(2)
        content.getLocationInWindow(contentLocation)
        val signInLocation = IntArray(2)
        signIn.getLocationInWindow(signInLocation)
        val set = AnimationSet(true)
        // The scale factors are the icon's size over the content's, e.g. a 120 px icon against 960
        // px content gives 0.125. The pivot is the icon's window offset from the content, with the
        // status bar height subtracted on Y.
        val scale = ScaleAnimation(
            1f,
            signIn.width.toFloat() / content.width.toFloat(),
            1f,
            signIn.height.toFloat() / content.height.toFloat(),
            (signInLocation[0] - contentLocation[0]).toFloat(),
            (signInLocation[1] - contentLocation[1] - CommClass.getStatusBarHeight(activityBase)).toFloat()
        )
        val alpha = AlphaAnimation(1f, 0f)
        set.addAnimation(scale)
        set.addAnimation(alpha)
        set.duration = 500
        // fillAfter keeps the shrunken, transparent state until onAnimationEnd cancels the dialog;
        // without it the content would return to full size before the cancel.
        set.fillAfter = true
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                dialog.cancel()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        content.startAnimation(set)

        //绘制泡泡动画
        val signInRedNumTv = activityBase.findViewById<TextView>(R.id.tv_sign_in_redNum)
        // The +signpoint badge fades in on the activity, fades out after 3000 ms and is then set
        // GONE. This runs on every call, before the bubble limit check below.
        signInRedNumTv.text = "+" + jsonObject.optString("signpoint")
        signInRedNumTv.visibility = View.VISIBLE
        AnimationUtil.showAnimationAlpha(true, signInRedNumTv)
        signInRedNumTv.postDelayed({
            AnimationUtil.showAnimationAlpha(false, signInRedNumTv, {
                signInRedNumTv.visibility = View.GONE
            })
        }, 3000)

        //绘制提示动画
        val readRoomSignInBubbleInfo = SettingHelper.getInstance().ReadItem("readRoomSignInBubbleInfo_" + SettingHelper.getUserID())
        // The stored value has the form date_count. The bubble shows at most once per day, and
        // because the count carries across days, at most three times in total. E.g. nothing stored
        // writes today_1; a value from an earlier day with count 2 writes today_3; count 3 returns
        // without showing.
        val dateTip = CommClass.sdf_ymd.format(Date())
        var tipCount = 0
        if (!TextUtils.isEmpty(readRoomSignInBubbleInfo)) {
            if (readRoomSignInBubbleInfo.startsWith(dateTip)) {
                //如果本日已经显示过了完全不需要显示
                return
            }
            // The part after the underscore is parsed as the count. The early returns here only
            // skip the bubble, since the shrink animation and badge are already running.
            val array = readRoomSignInBubbleInfo.split("_")
            val count = array[1].toInt()
            if (count < 3) {
                tipCount = count
            } else {
                //提示已达到最大上限
                return
            }
        }
        //写入新的提示数据
        val newCount = tipCount + 1
        SettingHelper.getInstance().WriteItem("readRoomSignInBubbleInfo_" + SettingHelper.getUserID(), "${dateTip}_${newCount}")
        val bubble = activityBase.findViewById<View>(R.id.ll_score_tip)
        bubble.visibility = View.VISIBLE
        // The score bubble stays visible for 5000 ms and is then hidden.
        bubble.postDelayed({
            bubble.visibility = View.GONE
        }, 5000)
    }

    companion object {

        /**
         * Entry point: creates a fresh instance for each call and forwards the non-null listener
         * to checkInterval.
         */
        fun check(activityBase: ActivityBase, onResultListener: OnResultListener) {
            val autoSignInUtil = AutoSignInUtil()
            autoSignInUtil.checkInterval(activityBase, onResultListener)
        }
    }
}
