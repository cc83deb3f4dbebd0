/*
 * Runs a points reward flow: it asks the server whether today's reward can still be claimed,
 * fetches a random id, plays a rewarded video through RewardVideoUtil, then claims the points with
 * a salted hash of that id and briefly shows the result. Calls chain as onRedBagClicked, then
 * watchVideo, then showVideo, then the callback's onClosed, then showVideoRewardResultDialog. Each
 * request runs on a dispatcher built from the app's cached thread pool, and the reply is handled
 * back in the activity's lifecycleScope. The only shared state is the reward flag inside the video
 * callback object.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.view.WindowManager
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

class LibraryRedBagUtil(val activityBase: ActivityBase) {

    /**
     * 查询今日是否可领取红包，可领取时观看视频领取积分
     */
    fun onRedBagClicked() {
        // The connectivity check happens before any coroutine starts, so no request is sent while
        // offline.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }

        // launchWhenCreated suspends the block while the activity is below CREATED; withContext
        // moves the blocking request off the main thread, and execution returns to the scope's
        // dispatcher for the ShowTiShi calls.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val jo = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "iscanreceiveredpacketofperdaytab")
                        .appendParam("type", 5)
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }

                if (jo != null) {
                    // Status 1 means the query succeeded, -2000 is treated as a network error and
                    // 10001 carries a server message; any other status shows nothing.
                    when (jo.optInt("status")) {
                        1 -> {
                            val isCanReceive = jo.optInt("iscanreceive") //是否可以领取
                            if (isCanReceive == 1) {
                                // 38 is carried through watchVideo and showVideo as the point
                                // value shown on success.
                                watchVideo(38)
                            } else {
                                activityBase.ShowTiShi("今日已领取完，明天继续")
                            }
                        }
                        -2000 -> {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }
                        10001 -> {
                            // The server message arrives URL-encoded and is decoded before
                            // display.
                            activityBase.ShowTiShi(Uri.decode(jo.optString("message")))
                        }
                    }
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 领红包弹框
     */
    private fun showRedBagDialog() {
        val view = activityBase.layoutInflater.inflate(R.layout.dialog_almanac_red_bag, null)
        val dialog = Dialog(activityBase, R.style.dialog)
        dialog.setContentView(view)
        val window = dialog.window!!
        val attributes: WindowManager.LayoutParams = window.attributes
        // Both dimensions are set to MATCH_PARENT, and the attributes are assigned back so the
        // window applies them.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        dialog.show()

        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        // Receiving closes the dialog first, then starts the video flow with 38 points.
        view.findViewById<TextView>(R.id.tv_receive).setOnClickListener {
            dialog.dismiss()
            watchVideo(38)
        }
    }


    /**
     * 获取随机id后播放激励视频
     */
    private fun watchVideo(point: Int = 0) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }

        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val jo = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "getrandomid")
                        .appendParam("methodkey", "mylibraryhottask_randomid")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }

                if (jo != null) {
                    // In this request -100, not -2000, is the network-error status.
                    when (jo.optInt("status")) {
                        1 -> {
                            val randomId: String = jo.optString("randomid")
                            // The random id is kept for the claim request in onClosed, where it is
                            // hashed.
                            showVideo(randomId, point)
                        }
                        -100 -> {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }
                        10001 -> {
                            activityBase.ShowTiShi(Uri.decode(jo.optString("message")))
                        }
                    }
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开始调用广告
     */
    private fun showVideo(randomId: String, point: Int) {
        // The anonymous callback object holds its own reward flag, so each video shown gets a
        // fresh flag.
        RewardVideoUtil(activityBase, "积分", point, object : RewardVideoUtil.RewardVideoCallback {

            // Only onReward sets this; onClosed reads it, so points are claimed only if the reward
            // fired before the video closed.
            var reward = false

            override fun onShow() {

            }

            override fun onReward() {
                reward = true
            }

            override fun onClosed() {
                if (reward) {
                    // Losing the network after a granted reward still shows the failure result
                    // with 0 points.
                    if (!NetworkManager.isConnection()) {
                        showVideoRewardResultDialog(0)
                        return
                    }
                    activityBase.lifecycleScope.launchWhenCreated {
                        try {
                            val jo = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                                OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                                    .appendParam("op", "addscorebyrandomid")
                                    .appendParam("methodkey", "mylibraryhottask_randomid")
                                    .appendParam("type", 5)
                                    .appendParam("salt", StringUtil.md5Encrypt(randomId + "REPLACE_WITH_SALT"))
                                    .postUserCode(true)
                                    .build()
                                    .requestJson()
                            }

                            if (jo != null) {
                                val status = jo.optInt("status")
                                // Only these three statuses show a result: status 1 shows the
                                // passed points (for example 38), while -100 and 10001 show 0. Any
                                // other status shows nothing.
                                if (status == -100 || status == 1 || status == 10001) {
                                    showVideoRewardResultDialog(if (status == 1) point else 0)
                                }
                            } else {
                                showVideoRewardResultDialog(0)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    showVideoRewardResultDialog(0)
                }
            }

            override fun onStart() {

            }

            // A failure to load or play the video reports 0 points, whatever the fail code is.
            override fun onFailed(failCode: Int) {
                showVideoRewardResultDialog(0)
            }
        }).showVideo()
    }


    /**
     * 显示视频奖励结果
     */
    private fun showVideoRewardResultDialog(point: Int) {
        try {
            val dialogView = activityBase.layoutInflater.inflate(R.layout.dialog_tip_sign_in, null)
            // The result is added as an overlay view inside rootLayout, not as a Dialog, and it
            // stays until the delayed removal runs.
            activityBase.rootLayout.addView(dialogView)

            dialogView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.ic_sign_in_coin_58)

            // A point value of 0 selects the failure wording, and any other value selects the
            // success wording.
            if (point == 0) {
                dialogView.findViewById<TextView>(R.id.tv_content).text =
                    "奖励领取失败\n" + "积分 +$point"
            } else {
                dialogView.findViewById<TextView>(R.id.tv_content).text =
                    "奖励领取成功\n" + "积分 +$point"
            }

            // The overlay is removed after 2000 ms. Posting on the view itself runs the removal on
            // the main thread.
            dialogView.postDelayed({
                activityBase.rootLayout.removeView(dialogView)
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
