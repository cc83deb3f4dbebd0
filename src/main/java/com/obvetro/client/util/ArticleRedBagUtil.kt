/*
 * Runs a daily article reward flow. A first request asks the server whether the user may still
 * receive a reward today. If so, a second request fetches a random id, a rewarded video is shown,
 * and after the user earns and closes it a third request credits points tied to that id. Each
 * request runs on the shared cached thread pool inside the activity's lifecycleScope, then
 * branches on the JSON "status" field on the main thread. The steps must run in this order because
 * the credit request is signed with the random id. Handled outcomes of the video end in a short
 * overlay showing the points credited, or zero.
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
 * Holds only the activity, which supplies the lifecycle scope, layout inflater, root layout and
 * message display used by every step.
 */
class ArticleRedBagUtil(val activityBase: ActivityBase) {

    fun onRedBagClicked(){
        // Checked before launching, so an offline tap gives immediate feedback and sends no
        // request.
        if (!NetworkManager.isConnection){
            this.activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        // launchWhenCreated suspends the block while the activity is below CREATED, so UI calls
        // below never run before the activity is created.
        this.activityBase.lifecycleScope.launchWhenCreated {
           try {
               // The request blocks, so it runs on the cached thread pool; withContext then
               // returns to the lifecycle dispatcher for the UI calls below.
               val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                   OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                       .appendParam("op", "iscanreceiveredpacketofperdaytab")
                       .appendParam("type", 4)
                       .postUserCode(true)
                       .build().requestJson()
               }
               if (json != null){
                   // Statuses other than these three fall through silently, and exceptions are
                   // only logged, so in those cases the user sees nothing.
                   when (json.optInt("status")) {
                       10001 -> {
                           this@ArticleRedBagUtil.activityBase.ShowTiShi(Uri.decode(json.optString("message")))
                       }
                       -2000 -> {
                           this@ArticleRedBagUtil.activityBase.ShowTiShi("当前网络异常，请稍后重试")
                       }
                       1 -> {
                           // An eligible user goes straight to the video flow with 38, which is
                           // both the amount passed to RewardVideoUtil and the number shown on
                           // success.
                           if (json.optInt("iscanreceive") == 1){
                               watchVideo(38)
                           }else{
                               this@ArticleRedBagUtil.activityBase.ShowTiShi("今日已领取完，明天继续")
                           }
                       }
                   }
               }else{
                   this@ArticleRedBagUtil.activityBase.ShowTiShi("当前网络异常，请稍后重试")
               }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a full-screen dialog; the close button only dismisses it, while the receive button
     * dismisses it and starts the same video flow as an eligible check.
     */
    private fun showRedBagDialog(){
        val contentView = this.activityBase.layoutInflater.inflate(R.layout.dialog_almanac_red_bag,null)
        val dialog = Dialog(this.activityBase,R.style.dialog)
        dialog.setContentView(contentView)
        // The non-null assertion throws if the dialog has no window.
        val window = dialog.window!!
        val windowParams = window.attributes
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = windowParams
        dialog.show()
        contentView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_receive).setOnClickListener {
            dialog.dismiss()
            watchVideo(38)
        }
    }

    /**
     * Fetches a random id that ties the coming video view to the later credit request; point
     * defaults to 0, but the callers here pass 38.
     */
    private fun watchVideo(point: Int = 0) {
        if (!NetworkManager.isConnection){
            this.activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        this.activityBase.lifecycleScope.launchWhenCreated {
            try {
                val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                        .appendParam("op", "getrandomid")
                        .appendParam("methodkey", "artsurprise_randomid")
                        .postUserCode(true)
                        .build().requestJson()
                }

                if (json != null){
                    // Here -100 gets the network message, while the eligibility check uses -2000
                    // for it; other statuses show nothing.
                    when (json.optInt("status")) {
                        10001 -> {
                            this@ArticleRedBagUtil.activityBase.ShowTiShi(Uri.decode(json.optString("message")))
                        }
                        -100 -> {
                            this@ArticleRedBagUtil.activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }
                        1 -> {
                            showVideo(json.optString("randomid"),point)
                        }
                    }
                }else{
                    this@ArticleRedBagUtil.activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun showVideo(id: String,point: Int){
        RewardVideoUtil(this.activityBase,"积分",point, object : RewardVideoUtil.RewardVideoCallback {

            // Set only by onReward, so closing the video before the reward callback fires leads to
            // a zero-point result.
            var reward = false

            override fun onShow() {
            }

            override fun onStart() {
            }

            override fun onReward() {
                this.reward = true
            }

            // Sends the credit request only when the reward flag is set; the offline and no-reward
            // paths show the zero result instead.
            override fun onClosed() {
                if (this.reward){
                    if (!NetworkManager.isConnection){
                        this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
                        return
                    }
                    this@ArticleRedBagUtil.activityBase.lifecycleScope.launchWhenCreated {
                       try {
                           val json = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                               OkhttpParam.Builder("/ajax/signin.ashx?${CommClass.urlparam}")
                                   .appendParam("op", "addscorebyrandomid")
                                   .appendParam("methodkey", "artsurprise_randomid")
                                   .appendParam("type", 4)
                                   .appendParam("salt", StringUtil.md5Encrypt("${id}SALT_PLACEHOLDER"))
                                   .postUserCode(true)
                                   .build().requestJson()
                           }
                           if (json == null){
                               this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
                           }else{
                               // Only status 1 shows the earned points; 10001 and -100 show zero,
                               // and any other status shows nothing.
                               when (json.optInt("status")) {
                                   10001 -> {
                                       this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
                                   }
                                   -100 -> {
                                       this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
                                   }
                                   1 -> {
                                       this@ArticleRedBagUtil.showVideoRewardResultDialog(point)
                                   }
                               }
                           }
                       }catch (e: Exception){
                           e.printStackTrace()
                       }
                    }
                }else{
                    this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
                }
            }

            // Any video failure code ends in the zero result, whatever its value.
            override fun onFailed(failCode: Int) {
                this@ArticleRedBagUtil.showVideoRewardResultDialog(0)
            }
        }).showVideo()
    }

    /**
     * Adds a tip view to the activity's root layout instead of opening a dialog; any inflation or
     * add failure is only logged.
     */
    internal fun showVideoRewardResultDialog(point: Int){
        try {
            val view = activityBase.layoutInflater.inflate(R.layout.dialog_tip_sign_in,null)
            this.activityBase.rootLayout.addView(view)
            val iv = view.findViewById<ImageView>(R.id.iv_pic)
            iv.setImageResource(R.drawable.ic_sign_in_coin_58)
            // Zero selects the failure text, which still reads "+0"; 38 gives the success text
            // with "+38".
            if (point == 0) {
                view.findViewById<TextView>(R.id.tv_content).text = "奖励领取失败\n积分 +$point"
            }else{
                view.findViewById<TextView>(R.id.tv_content).text = "奖励领取成功\n积分 +$point"
            }
            // Removal is posted on the view itself, so the overlay disappears 2000 ms later
            // without further calls.
            view.postDelayed({
                this.activityBase.rootLayout.removeView(view)
            },2000)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
