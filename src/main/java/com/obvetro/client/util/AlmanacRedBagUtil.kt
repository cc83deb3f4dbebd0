/*
 * Runs a daily points bag flow. A click first asks the server whether today's bag can still be
 * received, and if so shows a full-screen dialog. Its receive button fetches a random id, then
 * plays a rewarded video through RewardVideoUtil; only if the reward callback fired before the
 * video closed is that id posted back, with a salted MD5, to credit points. Each request runs on
 * the application's cached thread pool inside a lifecycleScope coroutine, and every outcome ends
 * in a short message or a result overlay. Calls go onRedBagClicked, showRedBagDialog, watchVideo,
 * showVideo, showVideoRewardResultDialog.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.network.OkhttpParam
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 黄历 积分福袋
 */
class AlmanacRedBagUtil(val activityBase: ActivityBase) {

    /**
     * 点击积分福袋
     */
    fun onRedBagClicked() {
        // With no connection no coroutine is launched; the user gets the network message and the
        // method returns.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        // launchWhenCreated holds the block until the activity is at least CREATED, so the later
        // ShowTiShi and dialog calls run on the lifecycle scope rather than on the pool thread.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                // withContext moves the blocking requestJson onto the cached thread pool wrapped
                // as a dispatcher, and resumes with its result once the request finishes.
                val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "iscanreceiveredpacketofperdaytab")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                if (jsonObject != null) {
                    // optInt yields 0 for a missing status, which matches no branch, so such
                    // replies and any other unlisted status show nothing.
                    when (jsonObject.optInt("status")) {
                        1 -> {
                            // iscanreceive 1 可领取 0不可领取
                            if (jsonObject.optInt("iscanreceive") == 1) {
                                showRedBagDialog()
                            } else {
                                // 今日已领取
                                activityBase.ShowTiShi("今日已领取完，明天继续")
                            }
                        }

                        -2000 -> {
                            // 网络状态异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }

                        // The server message is URL-decoded with Uri.decode before it is shown.
                        10001 -> {
                            // 显示服务器返回的提示
                            activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")))
                        }
                    }
                } else {
                    // 返回为空
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (ex: Exception) {
                // Request or parsing exceptions are only printed; the user sees no message.
                ex.printStackTrace()
            }
        }

    }

    /**
     * 福袋对话框。
     */
    private fun showRedBagDialog() {
        // Inflating with a null parent drops the layout's root params, so setLayout below sets the
        // window to fill the screen.
        val contentView = activityBase.layoutInflater.inflate(R.layout.dialog_almanac_red_bag, null)
        val dialog = Dialog(activityBase, R.style.dialog)
        dialog.setContentView(contentView)
        dialog.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.show()
        // Closing only dismisses the dialog; no request is made.
        contentView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        // Receiving dismisses first and then starts watchVideo with 38, the value later shown as
        // the credited points.
        contentView.findViewById<TextView>(R.id.tv_receive).setOnClickListener {
            // 点击领取积分
            dialog.dismiss()
            // 播放激励视频广告
            watchVideo(38)
        }

    }

    /**
     * 积分福袋，先获取今日对应的验证ID，然后播放视频广告，再领取播放视频奖励。
     */
    private fun watchVideo(point: Int = 0) {
        // Same connectivity guard as in onRedBagClicked.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    // The returned randomid is the key that the reward request sends back and also
                    // salts.
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "getrandomid")
                        .appendParam("methodkey", "huangli_randomid")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                if (jsonObject != null) {
                    when (jsonObject.optInt("status")) {
                        // The id and point value are carried unchanged into showVideo, so the
                        // reward request uses this same id.
                        1 -> {
                            // randomid 获取今天可以领取的Id
                            showVideo(jsonObject.optString("randomid"), point)
                        }
                        -100 -> {
                            // 网络状态异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }

                        // Same decoded server message handling as the eligibility check.
                        10001 -> {
                            // 显示服务器返回的提示
                            activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")))
                        }
                    }
                } else {
                    // 返回为空
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 显示广告
     */
    private fun showVideo(id: String, point: Int) {
        RewardVideoUtil(activityBase, "积分", point, object : RewardVideoUtil.RewardVideoCallback {

            // This flag belongs to this callback object; onReward sets it, and onClosed reads it
            // to decide whether points are requested at all.
            var reward = false

            // Start and show events need no action here.
            override fun onStart() {

            }

            override fun onShow() {

            }

            override fun onReward() {
                reward = true
            }

            // Closing the video is the single place where crediting is attempted or a zero result
            // is shown.
            override fun onClosed() {
                if (reward) {
                    // 获取奖励
                    if (!NetworkManager.isConnection()) {
                        // Offline at close time counts as a failure, shown as 0 points without a
                        // request.
                        showVideoRewardResultDialog(0)
                        return
                    }
                    activityBase.lifecycleScope.launchWhenCreated {
                        try {
                            val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                                // Uses the same methodkey as getrandomid, type 3, and a salt that
                                // is the MD5 of the id joined with a fixed suffix.
                                OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                                    .appendParam("op", "addscorebyrandomid")
                                    .appendParam("methodkey", "huangli_randomid")
                                    .appendParam("type", 3)
                                    .appendParam("salt", StringUtil.md5Encrypt(id + "SALT_PLACEHOLDER"))
                                    .postUserCode(true)
                                    .build()
                                    .requestJson()
                            }
                            if (jsonObject != null) {
                                when (jsonObject.optInt("status")) {
                                    // Success shows the point value passed through from
                                    // watchVideo, e.g. 38 gives "奖励领取成功\n积分 +38".
                                    1 -> {
                                        // 奖励方法成功。
                                        showVideoRewardResultDialog(point)
                                    }
                                    -100 -> {
                                        // This status and 10001 are both shown as a failure with 0
                                        // points.
                                        showVideoRewardResultDialog(0)
                                    }

                                    10001 -> {
                                        showVideoRewardResultDialog(0)
                                    }
                                }
                            } else {
                                // 返回为空
                                showVideoRewardResultDialog(0)
                            }
                        } catch (ex: Exception) {
                            // An exception here shows no result overlay at all.
                            ex.printStackTrace()
                        }
                    }
                } else {
                    // 没有看广告，或者看的不完整，不发积分
                    showVideoRewardResultDialog(0)
                }
            }

            // A failed video load or play is also reported as 0 points.
            override fun onFailed(failCode: Int) {
                showVideoRewardResultDialog(0)
            }

        }).showVideo()
    }

    /**
     * 显示广告领取结果Dialog
     */
    private fun showVideoRewardResultDialog(point: Int) {
        // The result is an overlay view added to the activity's rootLayout, not a dialog.
        try {
            val contentView = activityBase.layoutInflater.inflate(R.layout.dialog_tip_sign_in, null)
            activityBase.rootLayout.addView(contentView)
            val img = contentView.findViewById<ImageView>(R.id.iv_image)
            img.setImageResource(R.drawable.ic_sign_in_coin_58)
            // A point value of 0 picks the failure text, which is why every failure path passes 0.
            if (point == 0) {
                val tv = contentView.findViewById<TextView>(R.id.tv_content)
                tv.text = "奖励领取失败\n积分 +$point"
            } else {
                val tv = contentView.findViewById<TextView>(R.id.tv_content)
                tv.text = "奖励领取成功\n积分 +$point"
            }
            val runnable = Runnable {
                // 两秒后自动移除。
                activityBase.rootLayout.removeView(contentView)
            }
            // The overlay removes itself from rootLayout 2000 ms after being added.
            contentView.postDelayed(runnable, 2000)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
