/*
 * Shows a floating treasure-box widget on an ActivityBase screen that lets a signed-in user claim
 * points from a server, optionally by watching a reward video. The static check entry builds an
 * instance, which adds the widget to the activity's root layout, asks the server for the box
 * status and draws one of four states through showUI: claimable, counting down, retry after an
 * error, or closed. Claiming goes through receiveBox, which opens a points dialog that closes by
 * flying toward the sign-in icon. watchVideo and showVideo fetch a random id, play a video and
 * then either claim the box or report extra points. The instance also listens on EventBus for list
 * scroll events and slides the widget aside while the list is dragged, and lifecycle observers
 * drop timers, handler work and the registration when the activity is destroyed.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.network.OkhttpParam

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One instance serves one activity, and every view field below binds lazily to the same inflated
 * layout, so all methods act on the widget that check() attached.
 */
class CheckTreasureBoxUtil(val activityBase: ActivityBase) {

    /**
     * Inflated with no parent; the views exist before check() runs but appear only once check()
     * adds this view to rootLayout.
     */
    private val contentView by lazy { activityBase.layoutInflater.inflate(R.layout.frame_treasure_box, null) }
    private val llContent by lazy { contentView.findViewById<LinearLayout>(R.id.ll_content) }
    private val ivIcon by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_icon) }
    private val tvTip by lazy { contentView.findViewById<TextView>(R.id.tv_tip) }
    private val ivClose by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_close) }
    private val flContent by lazy { contentView.findViewById<FrameLayout>(R.id.fl_content) }
    @Volatile
    private var shake = false

    /**
     * Holds at most one countdown; showUI cancels it before drawing any state, so a new state
     * always replaces a running countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Formats only the minute and second fields of a millisecond duration, e.g. 90000 ms gives
     * minutes 01 and seconds 30.
     */
    private val sdf = SimpleDateFormat("mm分ss秒")

    /**
     * Runs its gates in order and stops at the first that fails: the process-wide disable flag, a
     * user id of "0", a close date under 30 days old, then the server-side open flag. The widget
     * is attached before the last gate, and only after all gates pass does it register for events
     * and load the box state.
     */
    private fun check() {

        if (disable) {
            return
        }

        if (activityBase.userID == "0") {
            return
        }

        // The date is written per user by the 30-day option in showCloseDialog; an empty value
        // means the widget was never closed or the close has expired.
        val closeDate = SettingHelper.getInstance().ReadItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID())
        if (!TextUtils.isEmpty(closeDate)) {
            val calendar = Calendar.getInstance()
            calendar.time = CommClass.sdf_ymd.parse(closeDate)
            // Example: closed on day D, the widget stays hidden until 30 days after the parsed
            // date of D.
            calendar.add(Calendar.DATE, 30)
            if (System.currentTimeMillis() < calendar.timeInMillis) {
                return
            }
        }

        // Reaching here means there was no close date or it has expired, so it is cleared and
        // later checks skip the parse.
        SettingHelper.getInstance().WriteItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID(), "")

        val rootLayout = activityBase.rootLayout
        // Attached but hidden; only showUI makes it visible, so when the open flag below is not
        // "1" the view stays attached and GONE.
        rootLayout.addView(contentView)
        contentView.visibility = View.GONE

        // The close callback detaches the widget and drops the EventBus registration so scroll
        // events no longer move a removed view.
        ivClose.setOnClickListener{
            showCloseDialog(activityBase, Runnable {
                rootLayout.removeView(contentView)
                if (EventBus.getDefault().isRegistered(this@CheckTreasureBoxUtil)) {
                    EventBus.getDefault().unregister(this@CheckTreasureBoxUtil)
                }
            })
        }

        // Any value other than the exact string "1", empty included, ends here before any
        // observer, registration or request is made.
        if (TextUtils.equals("1", SettingHelper.getInstance().ReadItem("pointBoxActivityOpen")).not()) {
            return
        }

        // On destroy, pending slide messages and the EventBus registration are dropped.
        activityBase.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                try {
                    handlerMove.removeCallbacksAndMessages(null)
                    if (EventBus.getDefault().isRegistered(this@CheckTreasureBoxUtil)) {
                        EventBus.getDefault().unregister(this@CheckTreasureBoxUtil)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Registered before the first request so scrolling can move the widget while the status
        // loads; undone by the close callback or onDestroy.
        EventBus.getDefault().register(this)

        // When offline at start, the retry state is drawn at once instead of sending a request.
        if (NetworkManager.isConnection().not()) {
            showUI(-1)
        } else {
            getBoxInfo()
        }
    }

    /**
     * Draws one box state. -2 shows a closed label with no click action. -1 shows a retry label
     * whose click calls getBoxInfo when online. 1 is claimable with a shaking icon. 2 counts down
     * and then becomes 1. Any other code only makes the view visible and stops shaking. point is
     * the video reward, nextTime the seconds until opening, and mustWatchVideo routes the claim
     * through a video.
     */
    private fun showUI(status: Int, point: Int = 1, nextTime: Int = 0, mustWatchVideo: Boolean = false) {

        // Cancelling first keeps a stale countdown from calling onFinish and overwriting the state
        // drawn now.
        countDownTimer?.cancel()

        contentView.visibility = View.VISIBLE
        // Resets shake so any running shake loop exits on its next pass; only state 1 turns it
        // back on.
        shake = false

        when (status) {
            -2 -> {
                // isSelected drives the icon's selected drawable state, and only state 1 leaves it
                // selected.
                ivIcon.isSelected = false
                tvTip.text = "明天再来"
                llContent.setOnClickListener(null)
            }
            -1 -> {
                ivIcon.isSelected = false
                tvTip.text = "异常点击重试"
                llContent.setOnClickListener{
                    if (NetworkManager.isConnection().not()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        return@setOnClickListener
                    }
                    getBoxInfo()
                }
            }
            1 -> {
                ivIcon.isSelected = true
                // With mustWatchVideo, the click starts a video and the claim follows a rewarded
                // close; otherwise the box is claimed directly.
                tvTip.text = if (mustWatchVideo) "看视频领奖" else "点击领取"
                llContent.setOnClickListener{
                    if (mustWatchVideo) {
                        watchVideo(true, point)
                    } else {
                        receiveBox(false)
                    }
                }
                shake = true
                // The loop runs on a pool thread and posts a shake to the UI thread every 5
                // seconds until shake is cleared or the activity is destroyed, so the sleep never
                // blocks the UI.
                MyApplication.executeInThreadPool {
                    try {
                        while (true) {
                            if (shake.not() || activityBase.isDestroyed) {
                                break
                            }
                            activityBase.runOnUiThread {
                                AnimationUtil.shake(ivIcon)
                            }
                            Thread.sleep(5000)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            2 -> {
                // A zero wait means the box is already open, so state 2 falls through to state 1
                // with the same arguments.
                if (nextTime == 0) {
                    showUI(1, point, nextTime, mustWatchVideo)
                } else {
                    ivIcon.isSelected = false
                    // Draws the first label before the first tick; nextTime 90 becomes 90000 ms
                    // and shows minutes 01 and seconds 30.
                    tvTip.text = sdf.format(nextTime * 1000)
                    llContent.setOnClickListener(null)
                    // Counts down nextTime seconds in 1-second ticks; each tick redraws the
                    // remaining time, and onFinish switches to the claimable state.
                    countDownTimer = object : CountDownTimer(nextTime * 1000L, 1000L) {
                        override fun onFinish() {
                            showUI(1, point, nextTime, mustWatchVideo)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            ivIcon.isSelected = false
                            tvTip.text = sdf.format(millisUntilFinished)
                        }
                    }
                    countDownTimer?.start()
                    // Each countdown adds its own destroy observer, which cancels whatever timer
                    // the field holds at that moment.
                    activityBase.lifecycle.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy() {
                            try {
                                countDownTimer?.cancel()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Claims the box with op receivepointbox. watchVideoToReceived is true after a rewarded video,
     * and then every non-success reply shows the failure overlay instead of a toast. On success
     * the points dialog opens and the widget is redrawn from the same status fields that
     * getBoxInfo reads.
     */
    private fun receiveBox(watchVideoToReceived: Boolean) {
        if (NetworkManager.isConnection().not()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        // launchWhenCreated holds the block until the activity is at least created; the request
        // runs on the cached thread pool and the reply is handled back in the lifecycle scope.
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                // Clicks stay blocked while the request runs and are restored in finally on
                // success, failure or exception, so a double tap cannot send two claims.
                llContent.isClickable = false
                val jsonObj = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    val url = "/ajax/signin.ashx?" + CommClass.urlparam
                    OkhttpParam.Builder(url)
                        .appendParam("op", "receivepointbox")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                // A null reply counts as a network failure and only shows the toast.
                jsonObj?.let {
                    when (jsonObj.optInt("status")) {
                        1 -> {
                            showBoxDialog(it.optInt("point"))
                            val pointBoxStatus = it.optInt("pointboxstatus")
                            val nextOpenTime = it.optInt("nextopentime")
                            // pointboxstatus 1 means another box is open right away; otherwise
                            // nextopentime -1 closes the box, and any other value starts a
                            // countdown of that many seconds.
                            if (pointBoxStatus == 1) {
                                showUI(1, it.optInt("watchvideopoint"), nextOpenTime, it.optInt("ismustwatchvideotoreceive") == 1)
                            } else {
                                if (nextOpenTime == -1) {
                                    showUI(-2)
                                } else {
                                    showUI(2, it.optInt("watchvideopoint"), nextOpenTime, it.optInt("ismustwatchvideotoreceive") == 1)
                                }
                            }
                        }
                        -1 -> {
                            // The direct-claim toast for -1 says it is too early to claim.
                            if (watchVideoToReceived) {
                                showVideoRewardResultDialog(0)
                            } else {
                                activityBase.ShowTiShi("未到领取时间，无法领取")
                            }
                        }
                        -100 -> {
                            if (watchVideoToReceived) {
                                showVideoRewardResultDialog(0)
                            } else {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试")
                            }
                        }
                        10001 -> {
                            if (watchVideoToReceived) {
                                showVideoRewardResultDialog(0)
                            } else {
                                activityBase.ShowTiShi(Uri.decode(it.optString("message")))
                            }
                        }
                        else -> {
                            // For a direct claim, unknown statuses are silent.
                            if (watchVideoToReceived) {
                                showVideoRewardResultDialog(0)
                            }
                        }
                    }
                } ?: activityBase.ShowTiShi("当前网络异常，请稍后重试")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                llContent.isClickable = true
            }
        }
    }

    /**
     * Shows the claimed points in a full-screen dialog. The back key, the background, the confirm
     * button and the close icon all leave through showCancelAnim, so the dialog closes with the
     * fly-out animation. The video button starts a doubling video and keeps the dialog open until
     * a random id arrives.
     */
    private fun showBoxDialog(point: Int) {

        val dialog = object : Dialog(activityBase, R.style.dialog) {
            override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showCancelAnim(this, activityBase, point)
                    return true
                }
                return super.onKeyDown(keyCode, event)
            }
        }
        val dialogView = activityBase.layoutInflater.inflate(R.layout.dialog_box, null)
        dialog.setContentView(dialogView)
        val window = dialog.window
        val lp = window!!.attributes
        // -1 is MATCH_PARENT, for both width and height.
        lp.width = -1
        lp.height = -1
        dialog.window!!.attributes = lp
        dialog.show()
        dialogView.findViewById<View>(R.id.fl_container).setOnClickListener{
            showCancelAnim(dialog, activityBase, point)
        }

        dialogView.findViewById<TextView>(R.id.tv_content).text = "积分+$point"
        dialogView.findViewById<View>(R.id.tv_confirm).setOnClickListener{
            showCancelAnim(dialog, activityBase, point)
        }
        dialogView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener{
            showCancelAnim(dialog, activityBase, point)
        }
        // false marks a doubling video, which ends in an addscorerewardvideo report rather than a
        // second claim.
        dialogView.findViewById<TextView>(R.id.tv_video).setOnClickListener{
            watchVideo(false, point, dialog)
        }
    }

    /**
     * Asks the server for a random id with op getrandomid before any video is shown. Only status 1
     * goes on: it dismisses the passed dialog and calls showVideo with that id. -100, 10001 and a
     * null reply show a toast, and other statuses do nothing.
     */
    private fun watchVideo(watchVideoToReceived: Boolean, point: Int = 0, dialog: Dialog? = null) {
        if (NetworkManager.isConnection().not()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val jsonObj = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    val url = "/ajax/signin.ashx?" + CommClass.urlparam
                    OkhttpParam.Builder(url)
                        .appendParam("op", "getrandomid")
                        .appendParam("methodkey", "pointobx_randomid")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                jsonObj?.let {
                    when (jsonObj.optInt("status")) {
                        -100 -> {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试")
                        }
                        1 -> {
                            dialog?.dismiss()
                            val randomId = it.optString("randomid")
                            showVideo(watchVideoToReceived, randomId, point)
                        }
                        10001 -> {
                            activityBase.ShowTiShi(Uri.decode(it.optString("message")))
                        }
                    }
                } ?: activityBase.ShowTiShi("当前网络异常，请稍后重试")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Plays a reward video through RewardVideoUtil and decides the outcome when the video closes.
     * reward starts false and only onReward sets it, so closing early or failing reports 0 points.
     * p is passed to the video helper and to the server.
     */
    private fun showVideo(watchVideoToReceived: Boolean, randomId: String, p: Int) {

        // Blocks widget clicks while the video is up; onClosed and onFailed both restore them.
        llContent.isClickable = false

        val rewardVideoUtil = RewardVideoUtil(activityBase, "积分", p, object : RewardVideoUtil.RewardVideoCallback {

            var reward = false

            override fun onShow() {}

            override fun onStart() {}

            override fun onReward() {
                reward = true
            }

            override fun onClosed() {
                llContent.isClickable = true
                if (reward) {
                    if (NetworkManager.isConnection().not()) {
                        showVideoRewardResultDialog(0)
                        return
                    }
                    // When the video was the condition for claiming, the claim itself is made now;
                    // otherwise the watched video is reported so the user earns p extra points.
                    if (watchVideoToReceived) {
                        receiveBox(true)
                    } else {
                        activityBase.lifecycleScope.launchWhenCreated {
                            try {
                                val jsonObj = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                                    val url = "/ajax/signin.ashx?" + CommClass.urlparam
                                    // Sends the random id from watchVideo, MD5-hashed together
                                    // with a fixed suffix as salt, along with type 2 and point p.
                                    OkhttpParam.Builder(url)
                                        .appendParam("op", "addscorerewardvideo")
                                        .appendParam("methodkey", "pointobx_randomid")
                                        .appendParam("type", 2)
                                        .appendParam("salt", StringUtil.md5Encrypt(randomId + "SALT_PLACEHOLDER"))
                                        .appendParam("point", p)
                                        .postUserCode(true)
                                        .build()
                                        .requestJson()
                                }
                                jsonObj?.let {
                                    // Status 1 shows p points; -100, 10001 and a null reply show
                                    // 0; other statuses show nothing.
                                    when (it.optInt("status")) {
                                        1 -> {
                                            showVideoRewardResultDialog(p)
                                        }
                                        -100, 10001 -> {
                                            showVideoRewardResultDialog(0)
                                        }
                                    }
                                } ?: showVideoRewardResultDialog(0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    showVideoRewardResultDialog(0)
                }
            }

            override fun onFailed(second: Int) {
                llContent.isClickable = true
                showVideoRewardResultDialog(0)
            }
        })
        rewardVideoUtil.showVideo()
    }

    /**
     * Adds a result overlay directly to the root layout, not a Dialog, and removes it after 2
     * seconds. A point of 0 selects the failure text and any other value the success text; both
     * texts print the value.
     */
    private fun showVideoRewardResultDialog(point: Int) {
        try {
            val dialogView = activityBase.layoutInflater.inflate(R.layout.dialog_tip_sign_in, null)
            activityBase.rootLayout.addView(dialogView)
            dialogView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_sign_in_coin_58)
            if (point == 0) {
                dialogView.findViewById<TextView>(R.id.tv_content).text = "奖励领取失败\n积分 +$point"
            } else {
                dialogView.findViewById<TextView>(R.id.tv_content).text = "奖励翻倍到账\n积分 +$point"
            }
            dialogView.postDelayed({
                activityBase.rootLayout.removeView(dialogView)
            }, 2_000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the points dialog by shrinking and fading its content toward the activity's sign-in
     * icon, then updates the red badge and may show the score tip. The activity must hold
     * iv_sign_in, tv_sign_in_redNum and ll_score_tip, and the dialog must use dialog_box.
     */
    internal fun showCancelAnim(dialog: Dialog, activityBase: ActivityBase, point: Int) {

        // Disables the background so that repeated taps during the 500 ms animation cannot start
        // it again.
        dialog.findViewById<View>(R.id.fl_container).isClickable = false

        dialog.findViewById<ImageView>(R.id.iv_close).visibility = View.INVISIBLE

        val fromView = dialog.findViewById<View>(R.id.ll_content)
        val toView = activityBase.findViewById<View>(R.id.iv_sign_in)

        val fromViewLocation = IntArray(2)
        fromView.getLocationInWindow(fromViewLocation)

        val toViewLocation = IntArray(2)
        toView.getLocationInWindow(toViewLocation)

        val animationSet = AnimationSet(true)
        // The scale factors are the target size over the source size, e.g. a 300 px wide card
        // shrinking to a 60 px icon gives 0.2. The pivot is the target's window position relative
        // to the source, less the status bar height, so the shrink converges on the icon.
        val scale = ScaleAnimation(1f, toView.width.toFloat() / fromView.width, 1f, toView.height.toFloat() / fromView.height, (toViewLocation[0] - fromViewLocation[0]).toFloat(), (toViewLocation[1] - fromViewLocation[1] - CommClass.getStatusBarHeight(activityBase)).toFloat())
        val alpha = AlphaAnimation(1f, 0f)
        animationSet.addAnimation(scale)
        animationSet.addAnimation(alpha)
        animationSet.duration = 500
        // fillAfter keeps the shrunk, transparent frame in place until cancel() runs in
        // onAnimationEnd.
        animationSet.fillAfter = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                dialog.cancel()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        fromView.startAnimation(animationSet)

        // The red badge shows +point, fades in on the next frame, then fades out after 3 seconds
        // and is hidden at the end.
        val tvCount = activityBase.findViewById<TextView>(R.id.tv_sign_in_redNum)
        tvCount.text = "+$point"
        tvCount.visibility = View.VISIBLE
        tvCount.post{
            AnimationUtil.showAnimationAlpha(true, tvCount)
        }
        tvCount.postDelayed({
            AnimationUtil.showAnimationAlpha(false, tvCount, { tvCount.visibility = View.GONE })
        }, 3_000)

        // Stored as "<date>_<count>": the score bubble shows at most once a day and three times in all.
        val s = SettingHelper.getInstance().ReadItem("readRoomSignInBubbleInfo_" + SettingHelper.getUserID())
        val today = CommClass.sdf_ymd.format(Date())
        var index = 0
        if (TextUtils.isEmpty(s).not()) {
            // Early returns here skip only the score tip; the dialog animation and red badge above
            // have already started.
            if (s.startsWith(today)) {
                return
            }
            // Takes the count after the underscore; e.g. an earlier date with _2 gives index 2,
            // today is written with _3, and any later day returns at the limit.
            index = s.split("_")[1].toInt()
            if (index >= 3) {
                return
            }
        }
        SettingHelper.getInstance().WriteItem("readRoomSignInBubbleInfo_" + SettingHelper.getUserID(), today + "_" + (index + 1))
        // The score tip stays visible for 5 seconds.
        val llScoreTip = activityBase.findViewById<View>(R.id.ll_score_tip)
        llScoreTip.visibility = View.VISIBLE
        llScoreTip.postDelayed({ llScoreTip.visibility = View.GONE }, 5000)
    }

    /**
     * Reads the box state with op getpointboxstatus and maps it to showUI. Status 1 branches on
     * pointboxstatus and nextopentime as receiveBox does, while any other status or a null reply
     * gives the retry state. An exception is only printed, and the current state stays.
     */
    private fun getBoxInfo() {
        activityBase.lifecycleScope.launchWhenCreated {
            try {
                val jsonObj = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    val url = "/ajax/signin.ashx?" + CommClass.urlparam
                    OkhttpParam.Builder(url)
                        .appendParam("op", "getpointboxstatus")
                        .postUserCode(true)
                        .build()
                        .requestJson()
                }
                jsonObj?.let {
                    if (it.optInt("status") == 1) {
                        val pointBoxStatus = it.optInt("pointboxstatus")
                        val nextOpenTime = it.optInt("nextopentime")
                        if (pointBoxStatus == 1) {
                            showUI(1, it.optInt("watchvideopoint"), nextOpenTime, it.optInt("ismustwatchvideotoreceive") == 1)
                        } else {
                            if (nextOpenTime == -1) {
                                showUI(-2)
                            } else {
                                showUI(2, it.optInt("watchvideopoint"), nextOpenTime, it.optInt("ismustwatchvideotoreceive") == 1)
                            }
                        }
                    } else {
                        showUI(-1)
                    }
                } ?: showUI(-1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handled on the main thread, and only event code 137 carries a RecyclerView scroll state.
     * Dragging slides the box aside at once; idle schedules the return after 2 seconds. Because
     * startMove clears all pending handler work, a new drag within those 2 seconds cancels the
     * return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollStateChanged(event: EventModel<Int>) {
        if (event.eventCode == 137) {
            val scrollState: Int? = event.data
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                handlerMove.startMove(true)
            } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                handlerMove.postDelayed({ handlerMove.startMove(false) }, 2000)
            }
        }
    }

    companion object {

        /**
         * Shared by all instances for the life of the process; the this-time option sets it, after
         * which every later check() returns at once.
         */
        var disable = false

        /**
         * Each call builds a new instance bound to the given activity, so each screen gets its own
         * widget, timer and registration.
         */
        fun check(activityBase: ActivityBase) {
            CheckTreasureBoxUtil(activityBase).check()
        }

        /**
         * Tapping the dialog background or the close icon only dismisses. The 30-day option stores
         * today's date under the per-user key that check() reads, and the this-time option sets
         * disable. Both options then run close, which detaches the widget.
         */
        fun showCloseDialog(activityBase: ActivityBase, close: Runnable) {
            try {
                val dialog = Dialog(activityBase, R.style.dialog)
                val dialogView = activityBase.layoutInflater.inflate(R.layout.dialog_close_box, null)
                dialog.setContentView(dialogView)
                dialogView.setOnClickListener{
                    dialog.dismiss()
                }
                dialogView.findViewById<View>(R.id.iv_close).setOnClickListener{
                    dialog.dismiss()
                }
                dialogView.findViewById<View>(R.id.tv_30_day).setOnClickListener{
                    SettingHelper.getInstance().WriteItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID(), CommClass.sdf_ymd.format(Date()))
                    close.run()
                    dialog.dismiss()
                }
                dialogView.findViewById<View>(R.id.tv_this_time).setOnClickListener{
                    disable = true
                    activityBase.ShowTiShi("本次不再显示")
                    close.run()
                    dialog.dismiss()
                }
                // Makes the window full screen and centered.
                val window: Window = dialog.window!!
                val lp: WindowManager.LayoutParams = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                window.setGravity(Gravity.CENTER)
                window.attributes = lp
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Slides the box partly out of view while the list is dragged and back once it is idle.
    private val handlerMove = object : Handler(Looper.getMainLooper()) {

        // rightLimit is the lowest right margin, set to minus 5/8 of the box width; leftLimit is
        // the resting margin 0; offset is the step per message, 0 when stopped.
        private var rightLimit = 0
        private var leftLimit = 0
        private var offset = 0

        // Each message shifts the right margin by offset and reschedules itself 10 ms later until
        // the margin reaches the limit for the current direction. Example: a width of 160 gives
        // rightLimit -100; steps of -3 reach -99, then -102, and the next message stops. The
        // return climbs by +3 from -102 to 0, so each way takes about 34 steps or 340 ms.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val params = flContent.layoutParams as ViewGroup.MarginLayoutParams
            if (params.rightMargin >= leftLimit && offset > 0) {
                offset = 0
                return
            }
            if (params.rightMargin <= rightLimit && offset < 0) {
                offset = 0
                return
            }
            params.rightMargin += offset
            flContent.layoutParams = params
            sendEmptyMessageDelayed(0, 10)
        }

        fun startMove(move2Left: Boolean) {
            // Dropping all pending messages and posted runnables first keeps a single slide
            // running, so a change of direction takes over mid-way.
            removeCallbacksAndMessages(null)
            offset = if (move2Left) -3  else 3
            // Recomputed from the current width on each start; a box with width 0 gets a limit of
            // 0 and does not slide left.
            rightLimit = -flContent.width * 5 / 8
            leftLimit = 0
            sendEmptyMessage(0)
        }
    }

}
