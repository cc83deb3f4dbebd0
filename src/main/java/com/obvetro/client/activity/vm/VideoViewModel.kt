/*
 * Drives a single-video detail screen: it loads the article through VideoModel, plays it with an
 * AliPlayer drawn on a SurfaceHolder, and exposes many MutableLiveData fields that the layout
 * binds for visibility, text and selection state. User actions such as follow, flower, re-save,
 * share and delete call VideoModel inside viewModelScope and report back through the base class's
 * uc events, passing DoByActivityListener objects whenever a dialog or window flag needs an
 * Activity. EventBus subscriptions carry results back from other screens: login, folder choice,
 * friend selection, new comments and edits. Playback follows a set order: setup registers on
 * EventBus and calls loadData, and a status 1 response creates the player, records history, fills
 * the UI and prepares the source. After that, onStart, onStop, isOnBackground and isClickPause
 * decide whether the prepared video actually starts, and onCleared releases the player and
 * unregisters from EventBus.
 */
package com.obvetro.client.activity.vm

import android.app.AlertDialog
import android.app.Application
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.AliPlayerGlobalSettings
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.obvetro.client.R
import com.obvetro.client.activity.AddressListActivity
import com.obvetro.client.activity.ComplainActivity
import com.obvetro.client.activity.GoodCommentActivity
import com.obvetro.client.activity.LoginBack
import com.obvetro.client.activity.MyAttention
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.ShareFolderTree
import com.obvetro.client.activity.UserHomePageActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.m.VideoModel
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.ReadHistoryController
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MyAttentionContentInfo
import com.obvetro.client.model.ReadHistoryModel
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.sql.SQLiteCacheStatic
import com.obvetro.client.util.AnimationUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.UmShareUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.FoldTextLayout
import com.obvetro.client.widget.api.DoByActivityListener
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 增加滑动切换视频后，这个类已废弃，新版参考@VideoFragmentViewModel
 */
@Deprecated("增加滑动切换视频后，这个类已废弃，新版参考@VideoFragmentViewModel")
class VideoViewModel(app: Application) : BaseViewModel(app),
    IPlayer.OnErrorListener, IPlayer.OnPreparedListener,
    IPlayer.OnCompletionListener, IPlayer.OnLoadingStatusListener, IPlayer.OnInfoListener {

    /**
     * Log tag passed to every MLog call in this class.
     */
    private val TAG = VideoViewModel::class.java.simpleName

    /**
     * Stays null until initPlayer runs after a status 1 content response. Every use goes through
     * ?., so surface callbacks, lifecycle calls and speed changes that arrive earlier leave
     * playback untouched.
     */
    private var aliPlayer: AliPlayer? = null
    /**
     * Assigned only in loadData on status 1. Click handlers wrap their work in ?.let, so they do
     * nothing before content loads. dealFollow, deleteInterval, reSave, sendFlower, report and
     * checkShareArticle dereference it with !!, so they rely on their callers having loaded
     * content first.
     */
    private var videoContentBean: VideoContentBean? = null
    /**
     * Read from the "artID" intent extra in setup. loadData dereferences it with !!, so setup must
     * run before any loadData call, including a refresh.
     */
    var articleID: String? = null

    private val videoModel = VideoModel()

    /**
     * Set in loadData to two thirds of the display height, using integer math: a 2400 px tall
     * screen gives 2400 * 2 / 3 = 1600.
     */
    val absMaxHeight = MutableLiveData<Int>()

    /**
     * Hidden while the seek bar is being dragged and shown again on release, together with
     * portraitReturnVisibility.
     */
    val portraitInfoVisibility = MutableLiveData(View.VISIBLE)
    /**
     * Overlay shown only between onStartTrackingTouch and onStopTrackingTouch.
     */
    val progressTouchVisibility = MutableLiveData(View.GONE)
    val followVisibility = MutableLiveData(View.GONE)
    /**
     * Starts without a value. showVideoInfo sets it from userInfo.isFollow, but only when someone
     * else saved the video, and dealFollow flips it after each server reply.
     */
    val followSelected = MutableLiveData<Boolean>()
    /**
     * Mirrors VideoModel.hasSendFlowered through checkFlowReSave. onFlowerClick returns early when
     * the bound view is selected, so a true value here blocks a second flower.
     */
    val flowerSelected = MutableLiveData(false)
    /**
     * Mirrors VideoModel.hasReSaved. onCollectClick ignores taps while the bound view is selected.
     */
    val collectSelected = MutableLiveData(false)
    /**
     * Hidden while the abstract is unfolded and in landscape, shown again in portrait.
     */
    val portraitVisibility = MutableLiveData(View.VISIBLE)
    val portraitReturnVisibility = MutableLiveData(View.VISIBLE)
    val portraitSeekBarVisibility = MutableLiveData(View.VISIBLE)
    val portraitRightVisibility = MutableLiveData(View.VISIBLE)
    val portraitTimeVisibility = MutableLiveData(View.VISIBLE)
    /**
     * Close button for the expanded abstract. onAbstractClick keeps it opposite to
     * portraitVisibility.
     */
    val unfoldCloseButtonVisibility = MutableLiveData(View.INVISIBLE)
    private val DEFAULT_MAX_LINES = 4
    val ftlMaxLines = MutableLiveData(DEFAULT_MAX_LINES)
    /**
     * Only onConfigurationChanged switches this; it is VISIBLE in landscape and GONE in portrait.
     */
    val landscapeVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Becomes VISIBLE the first time showVideoInfo runs, so the action column stays hidden until
     * content arrives.
     */
    val rightLayoutVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Starts INVISIBLE and becomes GONE after any speed choice. onLandscapeClick treats every
     * value other than VISIBLE as a closed panel.
     */
    val speedLayoutVisibility = MutableLiveData<Int>(View.INVISIBLE)

    /**
     * Label on the speed button. The 1.0x choice restores this default text instead of showing a
     * rate.
     */
    val speedText = MutableLiveData("倍速")
    /**
     * Radio id the speed group is bound to. onConfigurationChanged resets it to rb3, the 1.0x
     * entry, on every return to portrait.
     */
    val speedSelectID = MutableLiveData(R.id.rb3)

    /**
     * Landscape control overlay. onLandscapeClick toggles it together with the status bar, and
     * onSpeedClick hides it.
     */
    val landscapeOperateVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Current position text. The seek bar listener formats it from milliseconds divided down to
     * whole seconds.
     */
    val progressText = MutableLiveData("00:00")
    /**
     * Total length text, written once in showVideoInfo with the separator kept as a prefix.
     */
    val durationText = MutableLiveData("  /  00:00")
    /**
     * Vertical offset of the full-screen button, computed only for videos that are not taller than
     * 3:4 (see checkVideoWidthHeight).
     */
    val fullScreenMarginTop = MutableLiveData<Int>()
    /**
     * Either MATCH_PARENT or 1.5 times the screen width in pixels, chosen by
     * checkVideoWidthHeight.
     */
    val surfaceHeight = MutableLiveData<Int>()
    /**
     * Also saved in lastState while the seek bar is dragged and restored from there on release.
     */
    val fullScreenVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Spinner container shown between the player's onLoadingBegin and onLoadingEnd callbacks.
     */
    val videoLoadingVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Download speed text filled by onLoadingProgress; it is visible only while the reported speed
     * is above zero.
     */
    val videoLoadingText = MutableLiveData<String>()
    val videoLoadingTextVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Shown only when one of the three verification texts in userInfo is non-empty.
     */
    val verifyTextVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * editVisibility and collectVisibility are set opposite to each other in showVideoInfo: the
     * owner gets edit, everyone else gets collect.
     */
    val editVisibility = MutableLiveData<Int>(View.GONE)
    val collectVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Play icon shown while paused by pausePlay and hidden by resumePlay.
     */
    val iconPlayVisibility = MutableLiveData<Int>(View.GONE)
    /**
     * Set VISIBLE when the content request answers -1 or -2.
     */
    val notExistsVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Default action labels. showVideoInfo and checkFlowReSave replace each one with a rounded
     * count once the count is above zero.
     */
    val collectText = MutableLiveData("转藏")
    val commentText = MutableLiveData("评论")
    val flowerText = MutableLiveData("献花")
    val shareText = MutableLiveData("分享")
    val userName = MutableLiveData<String>()
    val photo = MutableLiveData<String>()
    val verifyInfo = MutableLiveData<String>()
    val articleAbstract = MutableLiveData<String>()
    val timeInfo = MutableLiveData<String>()
    /**
     * verifyIconVisibility and verifyIconResource are set inside the verification chain of
     * showVideoInfo.
     */
    val verifyIconVisibility = MutableLiveData<Int>()
    val verifyIconResource = MutableLiveData<Drawable>()

    /**
     * Seek bar range in milliseconds: showVideoInfo multiplies the duration in seconds by 1000, so
     * 95 s gives 95000.
     */
    val seekBarMax = MutableLiveData<Int>()
    /**
     * Position in milliseconds. onInfo writes it from player reports and the seek bar listener
     * writes it from user drags.
     */
    val seekBarProgress = MutableLiveData(0)

    /**
     * Computed once, when the view model is constructed.
     */
    val statusBarHeight = CommClass.getStatusBarHeight(getApplication())

    /**
     * Bound to the main looper, so the delayed runnables below (the seek flag reset and the finish
     * after delete) run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Seek bar callbacks. Progress values are milliseconds, because the bar's max is seekBarMax.
     */
    val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Ignores changes until content has loaded.
            videoContentBean?.let {
                // Only a drag writes back to the LiveData; player-driven progress already came
                // from seekBarProgress through onInfo.
                if (fromUser) {
                    seekBarProgress.value = progress
                }
                // Integer division drops the sub-second part: 61500 ms becomes 61 s before
                // StringUtil.getDurationText formats it.
                progressText.value = StringUtil.getDurationText(progress / 1000)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // While this flag is true, onInfo stops overwriting seekBarProgress, so the thumb
            // follows the finger.
            isSeekBarTouching = true
            progressTouchVisibility.value = View.VISIBLE
            portraitReturnVisibility.value = View.GONE
            portraitInfoVisibility.value = View.GONE

            // Keyed by the LiveData object itself so onStopTrackingTouch can restore the exact
            // earlier value. The button is hidden during the drag whether or not it was showing
            // before.
            lastState[fullScreenVisibility] = fullScreenVisibility.value
            fullScreenVisibility.value = View.GONE
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            MLog.i(TAG, "onStopTrackingTouch:progress=" + seekBar.progress)
            progressTouchVisibility.value = View.GONE
            progressTouchVisibility.value = View.GONE
            portraitReturnVisibility.value = View.VISIBLE
            portraitInfoVisibility.value = View.VISIBLE
            // The cast relies on onStartTrackingTouch having stored a value. fullScreenVisibility
            // starts as GONE, so the stored value is never null.
            fullScreenVisibility.value = lastState[fullScreenVisibility] as Int

            // Seeks to the released position in milliseconds in accurate mode.
            aliPlayer?.seekTo(seekBar.progress.toLong(), IPlayer.SeekMode.Accurate)
            // For 300 ms after release onInfo still ignores position reports, which gives the
            // accurate seek time to take effect before player positions drive the bar again.
            handler.postDelayed({ isSeekBarTouching = false }, 300)
        }
    }

    /**
     * Maps each radio id to a playback rate and label. An id outside rb1 to rb4 changes neither
     * the rate nor the label, but the speed panel is still hidden.
     */
    val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        when (checkedId) {
            R.id.rb1 -> {
                aliPlayer?.setSpeed(2.0f)
                speedText.value = "2倍"
            }
            R.id.rb2 -> {
                aliPlayer?.setSpeed(1.5f)
                speedText.value = "1.5倍"
            }
            R.id.rb3 -> {
                aliPlayer?.setSpeed(1.0f)
                speedText.value = "倍速"
            }
            R.id.rb4 -> {
                aliPlayer?.setSpeed(0.5f)
                speedText.value = "0.5倍"
            }
        }
        // Runs after any checked change, so picking a speed always closes the panel.
        speedLayoutVisibility.value = View.GONE
    }

    /**
     * General save-and-restore map keyed by LiveData instances. In this class only
     * fullScreenVisibility is stored in it.
     */
    private val lastState = HashMap<Any, Any?>()

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. initPlayer reads it to bind a
     * player created after the surface.
     */
    private var surfaceHolder: SurfaceHolder? = null

    /**
     * Callback the layout attaches to the video SurfaceView, keeping the player and the surface in
     * step.
     */
    val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // The player is bound to the surface only while it exists. Without a player the
            // holder is kept and bound once the player is created.
            surfaceHolder = holder
            aliPlayer?.setSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Tells the player the surface size changed, for example after a rotation, so
            // rendering adapts.
            aliPlayer?.surfaceChanged()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Clearing both the holder and the player's surface stops rendering into a destroyed
            // surface and stops a later initPlayer from binding it.
            surfaceHolder = null
            aliPlayer?.setSurface(null)
        }

    }

    /**
     * Hands the spinner animation to the view while loading. onLoadingEnd sets it back to null.
     */
    val loadingAnimationHolder = MutableLiveData<Animation>()
    /**
     * Spins the icon about its own center from 0 to 360 degrees.
     */
    private val loadingAnimation = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        fillAfter = true
        duration = 1200
        // A repeat count of -1 equals Animation.INFINITE, so the spin continues until onLoadingEnd
        // cancels it.
        repeatCount = -1
        interpolator = LinearInterpolator()
    }

    /**
     * Creates a new player on each call and makes this view model the listener for errors,
     * prepared, completion, loading and info events. If the surface already exists it is bound
     * now; otherwise surfaceCreated binds it later.
     */
    private fun initPlayer() {
        val player = AliPlayerFactory.createAliPlayer(getApplication())
        aliPlayer = player
        surfaceHolder?.let { player.setSurface(it.surface) }
        player.setTraceId("test")
        player.setOnErrorListener(this)
        player.setOnPreparedListener(this)
        player.setOnCompletionListener(this)
        player.setOnLoadingStatusListener(this)
        player.setOnInfoListener(this)

        // With autoplay off, prepare only loads the video. onPrepared decides whether to start,
        // based on isPause and isOnBackground.
        player.setAutoPlay(false)
    }

    override fun setup() {
        uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        EventBus.getDefault().register(this)
        articleID = intent.getStringExtra("artID")!!
        AliPlayerGlobalSettings.enableLocalCache(
            true,
            10 * 1024 * 1024,
            LocalStorageUtil.getVideoCacheDir()
        )
        loadData(false)
    }

    /**
     * refreshClick only controls whether going offline also shows a toast; the no-network panel is
     * shown in both cases. The loading indicator set here is always cleared in finally, even after
     * an exception.
     */
    override fun loadData(refreshClick: Boolean) {
        if (!NetworkManager.isConnection()) {
            noNetworkState.visibility.value = View.VISIBLE
            if (refreshClick) {
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
            return
        }
        noNetworkState.visibility.value = View.GONE
        uc.loadingEvent?.value = View.VISIBLE
        absMaxHeight.value = getApplication<MyApplication>().resources.displayMetrics.heightPixels * 2 / 3
        viewModelScope.launch {
            try {
                // Status handling: -100 and 10001 show the no-network panel, -1 and -2 show the
                // not-exists panel, and 1 loads the screen. Any other status only clears the
                // loading indicator.
                val bean = videoModel.requestContent(articleID!!)
                when (bean.status) {
                    -100 -> {
                        noNetworkState.visibility.value = View.VISIBLE
                    }
                    -1, -2 -> notExistsVisibility.value = View.VISIBLE
                    // The order matters: initPlayer must run before playInterval, which needs
                    // aliPlayer, and checkHistory dereferences videoContentBean. An exception in
                    // one step lands in the catch below and skips the steps after it.
                    1 -> {
                        MLog.i(TAG, "视频数据获取成功：$bean")
                        videoContentBean = bean
                        initPlayer()
                        checkHistory()
                        updateArtCacheIsRead()
                        showVideoInfo()
                        playInterval()
                    }
                    10001 -> {
                        noNetworkState.visibility.value = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                uc.loadingEvent?.value = View.GONE
            }
        }
    }

    /**
     * Marks the article read, off the main thread. Cids -50, -60 and -90 skip all of it. A start
     * from the read room updates that screen's instance; otherwise the SQLite cache table chosen
     * by cid is updated and EventBus event 16 carries the id.
     */
    private fun updateArtCacheIsRead() {
        try {
            val cid = intent.getStringExtra("cid") ?: ""
            val from = intent.getStringExtra("art")
            if (cid == "-50" || cid == "-60" || cid == "-90") {
                return
            }
            // The database and listener work runs on the application thread pool. Failures there
            // are only printed.
            MyApplication.executeInThreadPool {
                try {
                    try {
                        var cid1 = cid
                        // Cid -70 shares the table of -100: GetTABLENAME receives "-100" for both.
                        if (cid1 == "-70") {
                            cid1 = "-100"
                        }
                        if (from == "readroom") {
                            if (ReadRoomActivity.getCurrInstance() != null) {
                                ReadRoomActivity.getCurrInstance().updateIsRead(articleID)
                            }
                        } else {
                            val sqLhelper = SQLiteCacheStatic.GetSQLiteHelper()
                            sqLhelper.UpdateCacheIsRead(
                                articleID,
                                LocalStorageUtil.GetTABLENAME(cid1)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val msg = Message()
                    msg.what = 1
                    msg.obj = articleID
                    if (from == "readroom") {
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            val currActivity = ReadRoomActivity.getCurrInstance()
                            // toLong throws for an id that is not numeric. The outer catch of this
                            // runnable absorbs that, so no read mark is sent.
                            currActivity.addIsReadArtID(articleID!!.toLong())
                        }
                    } else {
                        // Event 16 with the article id as a Long goes to other subscribers.
                        EventBus.getDefault()
                            .post(EventModel(16, articleID!!.toLong()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills every label from the loaded bean. It is also called again from onLoginBack, so that
     * owner, follow and selected states match a newly logged-in user.
     */
    private fun showVideoInfo() {
        videoContentBean?.let { contentBean ->
            rightLayoutVisibility.value = View.VISIBLE

            val articleInfo = contentBean.articleInfo
            // The current user id is compared with the saver's id. The owner gets the edit button
            // and no collect or follow buttons.
            if (articleInfo.saverUserID == SettingHelper.getUserID()) {
                editVisibility.value = View.VISIBLE
                collectVisibility.value = View.GONE
                followVisibility.value = View.GONE
            } else {
                //视频不是自己的，自己看无法编辑、删除
                editVisibility.value = View.GONE
                collectVisibility.value = View.VISIBLE

                // Only isFollow == 1 counts as followed; any other value leaves the button
                // unselected.
                followSelected.value = contentBean.userInfo.isFollow == 1
                followVisibility.value = View.VISIBLE
            }

            // Duration in seconds becomes the seek bar max in milliseconds, matching the positions
            // from onInfo.
            seekBarMax.value = contentBean.videoInfo.duration * 1000
            durationText.value = "  /  " + StringUtil.getDurationText(contentBean.videoInfo.duration)
            photo.value =contentBean.articleInfo.userHead
            var userName = contentBean.articleInfo.saverUserName
            // Long names are shortened with StringUtil.cutStr1 once StringUtil.getStringSize
            // exceeds 14, and shorter names are shown as they are.
            if (StringUtil.getStringSize(userName) > 14) {
                userName = StringUtil.cutStr1(userName, 7)
            }
            this.userName.value = userName!!
            // Each branch sets icon and text visibility as a side effect and yields the text to
            // show. Organization verification wins over profession, which wins over interest, and
            // only the organization case uses its own icon.
            verifyInfo.value = if (!TextUtils.isEmpty(contentBean.userInfo.organizationVerifyInfo)) {
                verifyIconVisibility.value = View.VISIBLE
                verifyIconResource.value =
                    AppCompatResources.getDrawable(getApplication(), R.drawable.ic_head_verify_organization)
                verifyTextVisibility.value = View.VISIBLE
                contentBean.userInfo.organizationVerifyInfo
            } else if (!TextUtils.isEmpty(contentBean.userInfo.professionVerifyInfo)) {
                verifyIconVisibility.value = View.VISIBLE
                verifyIconResource.value =
                    AppCompatResources.getDrawable(getApplication(), R.drawable.ic_head_verify)
                verifyTextVisibility.value = View.VISIBLE
                contentBean.userInfo.professionVerifyInfo
            } else if (!TextUtils.isEmpty(contentBean.userInfo.interestVerifyInfo)) {
                verifyIconVisibility.value = View.VISIBLE
                verifyIconResource.value =
                    AppCompatResources.getDrawable(getApplication(), R.drawable.ic_head_verify)
                verifyTextVisibility.value = View.VISIBLE
                contentBean.userInfo.interestVerifyInfo
            } else {
                verifyTextVisibility.value = View.GONE
                verifyIconVisibility.value = View.GONE
                ""
            }

            // Falls back from the abstract to the title, then to an empty string. onEditSuccess
            // repeats the same choice.
            articleAbstract.value =
                if (!TextUtils.isEmpty(contentBean.articleInfo.abstractStr)) {
                    contentBean.articleInfo.abstractStr
                } else if (!TextUtils.isEmpty(contentBean.articleInfo.articleTitle)) {
                    contentBean.articleInfo.articleTitle
                } else {
                    ""
                }
            // The comment count replaces the default label only when positive and is passed as a
            // string to StringUtil.formatNumRounded.
            commentText.value =
                if (contentBean.articleInfo.reflectionNum > 0) {
                    StringUtil.formatNumRounded(
                        contentBean.articleInfo.reflectionNum.toString()
                    )
                } else {
                    "评论"
                }
            shareText.value = if (contentBean.articleInfo.shareNum > 0) {
                StringUtil.formatNumRounded(
                    contentBean.articleInfo.shareNum.toString()
                )
            } else {
                "分享"
            }
            // Display time from CommClass.GetShowTime, followed by the IP area only when the
            // server sent one.
            timeInfo.value = StringBuilder().run {
                append(CommClass.GetShowTime(contentBean.articleInfo.saveDate))
                if (!TextUtils.isEmpty(contentBean.articleInfo.ipBelongArea)) {
                    append("  发布于${contentBean.articleInfo.ipBelongArea}")
                }
                toString()
            }

            // Layout sizing and the collect and flower state are refreshed last, after all text
            // fields are set.
            checkVideoWidthHeight()
            checkFlowReSave()
        }
    }

    /**
     * Refreshes the collect and flower labels from the bean's counters, then their selected state.
     * It dereferences the bean with !!, so it is only called once content exists.
     */
    private fun checkFlowReSave() {
        collectText.value = if (videoContentBean!!.articleInfo.saverNum > 0) {
            (StringUtil.formatNumRounded(
                videoContentBean!!.articleInfo.saverNum.toString()
            ))
        } else {
            "收藏"
        }
        flowerText.value = if (videoContentBean!!.articleInfo.flowerNum > 0) {
            (StringUtil.formatNumRounded(
                videoContentBean!!.articleInfo.flowerNum.toString()
            ))
        } else {
            "献花"
        }

        // A user id of "0" is treated as logged out throughout this class. Logged-out users always
        // see both buttons unselected, without a query.
        if (SettingHelper.getUserID() != "0" && videoContentBean != null) {
            viewModelScope.launch {
                val articleID = videoContentBean!!.articleInfo.articleID
                // Both checks run one after the other in a single coroutine, and each result is
                // written as soon as it arrives.
                collectSelected.value = videoModel.hasReSaved(articleID)
                flowerSelected.value = videoModel.hasSendFlowered(articleID)
            }
        } else {
            flowerSelected.value = false
            collectSelected.value = false
        }
    }

    /**
     * Chooses the surface height. For a video no taller than 3:4, the surface is 1.5 screen widths
     * tall and the full-screen button sits below the scaled picture. Example: 1920x1080 on a 1080
     * px screen gives realHeight 1080 * 1080 / 1920 = 607, surface 1620, and marginTop (1620 +
     * 607) / 2 = 1113 plus 30 dp.
     */
    private fun checkVideoWidthHeight() {
        videoContentBean?.let { contentBean ->
            if (fullScreen) {
                surfaceHeight.value = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (contentBean.videoInfo.height <= contentBean.videoInfo.width * 4 / 3) {
                fullScreenVisibility.value = View.VISIBLE
                val screenWidth = getApplication<MyApplication>().resources.displayMetrics.widthPixels
                val realHeight = contentBean.videoInfo.height * screenWidth / contentBean.videoInfo.width
                surfaceHeight.value = screenWidth * 3 / 2
                fullScreenMarginTop.value = (surfaceHeight.value!! + realHeight) / 2 +
                        DensityUtil.dip2px(getApplication(), 30f)
            } else {
                surfaceHeight.value = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Updates or inserts the read-history row. An existing row gets a new read time unless the
     * screen was opened from the read history, and gets a new source when "art" is set. A new row
     * parses the article id and first user id with toInt, and a non-numeric value throws into
     * loadData's catch.
     */
    private fun checkHistory() {
        val from = intent.getStringExtra("art")
        val isFromReadHistory = intent.getStringExtra("isFromReadHistory")
        val controller = ReadHistoryController()
        if (controller.checkInReadHistory(articleID)) {
            if (TextUtils.isEmpty(isFromReadHistory)) {
                controller.updateReadDate(articleID, System.currentTimeMillis())
            }
            if (!TextUtils.isEmpty(from)) {
                controller.updateReadFrom(articleID, from)
            }
        } else {
            controller.insert(
                ReadHistoryModel(
                    articleID!!.toInt(),
                    System.currentTimeMillis().toDouble(),
                    videoContentBean!!.articleInfo.saveDate.toDouble(),
                    videoContentBean!!.articleInfo.firstUserName,
                    videoContentBean!!.articleInfo.articleTitle,
                    0,
                    videoContentBean!!.articleInfo.firstUserID.toInt(),
                    from,
                    0,
                    videoContentBean!!.articleInfo.artType,
                    "",
                    "",
                    ""
                )
            )
        }

        // The first recorded view, while the flag is missing or "0", sets the flag to "1" and
        // posts event 53. Later views post nothing.
        if (SettingHelper.getInstance().ReadItem("Bubble_mylibrary_readHistory") == null ||
            SettingHelper.getInstance().ReadItem("Bubble_mylibrary_readHistory") == "0"
        ) {
            SettingHelper.getInstance().WriteItem("Bubble_mylibrary_readHistory", "1")
            EventBus.getDefault().post(EventModel<Any>(53))
        }
    }

    /**
     * Points the player at the video URL and prepares it. The config is read, changed and written
     * back, because the referrer and user agent only apply through setConfig. Without a player
     * every call here is skipped.
     */
    private fun playInterval() {
        videoContentBean?.let { contentBean ->
            val urlSource = UrlSource().apply {
                setUri(contentBean.videoInfo.url)
            }
            val config = aliPlayer?.config
            config?.mReferrer = "player.example"
            config?.mUserAgent = "player.example"
            aliPlayer?.config = config
            aliPlayer?.setDataSource(urlSource)
            aliPlayer?.prepare()
        }
    }

    /**
     * A selected view means the user already follows, so a confirmation dialog is shown through
     * the activity. Otherwise a logged-out user is sent to login tagged "video_follow", matching a
     * case in onLoginBack, and a logged-in user follows at once.
     */
    fun onFollowClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.let {
            if (v.isSelected) {
                // ChoiceDialog needs an Activity, so the dialog is built inside a
                // DoByActivityListener that the host runs.
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(activityBase: ActivityBase) {
                        ChoiceDialog(activityBase).run {
                            setOnChoiceDialogClickListener(
                                VideoFollowChoiceListener(this@VideoViewModel)
                            )
                            setTitle("取消关注")
                            setContentText1("确定不再关注该馆友？")
                            setLeftText("取消")
                                .setTextColor(Color.BLACK)
                            setRightText("确定")
                                .setTextColor(Color.parseColor("#11d16d"))
                            show()
                        }
                    }
                }
            } else {
                if (SettingHelper.getUserID() == "0") {
                    val bundle = Bundle()
                    bundle.putString("from", "video_follow")
                    val map = HashMap<Any, Any>()
                    map[ParameterField.CLASS] = LoginBack::class.java
                    map[ParameterField.BUNDLE] = bundle
                    uc.startActivityEvent?.value = map
                    return
                }
                dealFollow(true)
            }
        }
    }

    /**
     * Follows or unfollows the video's saver. Status 1 posts event 121 and updates the button, the
     * bean, the attention list and the address-list count. 2 means already followed, 3 shows the
     * server's message in a dialog, 4 rejects following oneself, and -100 and 10001 show toasts.
     */
    internal fun dealFollow(follow: Boolean) {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            val saverUserID = videoContentBean!!.articleInfo.saverUserID
            val json = videoModel.dealFollow(saverUserID, follow)

            when (json.optInt("status")) {
                1 -> {//成功
                    // Event 121 carries the server's isfollow value and the saver id for other
                    // screens.
                    EventBus.getDefault().post(
                        EventModel.Builder<Any>()
                            .bindEventCode(121)
                            .bindData(json.optInt("isfollow"))
                            .bindStr1(saverUserID)
                            .build()
                    )
                    if (follow) {
                        followSelected.value = true
                        videoContentBean!!.userInfo.isFollow = 1

                        // Only when follownum is present does the limit dialog appear. unviplimit
                        // is read with getInt and must then exist, while maxviplimit defaults to
                        // 0.
                        if (json.has("follownum")) {
                            val alreadyFollowNum = json.getInt("follownum")
                            val followUnVipLImit = json.getInt("unviplimit")
                            val followVipLimit = json.optInt("maxviplimit")
                            SettingHelper.getInstance()
                                .WriteItem("followUnVipLimit", followUnVipLImit.toString())
                            uc.doByActivityEvent?.value =
                                FollowLimitListener(
                                    followUnVipLImit,
                                    alreadyFollowNum,
                                    followVipLimit
                                )
                        }
                        uc.showSystemToastEvent?.value = "关注成功"
                        // getMyAttention can return null when that screen is not open. Message 2
                        // adds the new followee to its list and message 1 below removes one.
                        MyAttention.getMyAttention()?.run {
                            val msg = Message().apply {
                                what = 2
                                obj = MyAttentionContentInfo().apply {
                                    followuserid = saverUserID
                                    follownickname = videoContentBean!!.articleInfo.saverUserName
                                    followuserphoto = videoContentBean!!.articleInfo.userHead
                                    followdate = System.currentTimeMillis().toString() + ""
                                }
                            }
                            handlerHslibraryAttention.sendMessage(msg)
                        }
                        // The address list count moves by +1 on follow and -1 on unfollow, but
                        // only when that activity exists.
                        if (com.obvetro.client.activity.AddressListActivity.getAddressListActivity() != null) {
                            com.obvetro.client.activity.AddressListActivity.getAddressListActivity().addAttention(
                                1
                            )
                        }
                    } else {
                        uc.showSystemToastEvent?.value = "已取消关注"
                        followSelected.value = false
                        videoContentBean!!.userInfo.isFollow = 0

                        MyAttention.getMyAttention()?.let {
                            val msg = Message.obtain()
                            msg.what = 1
                            msg.obj = saverUserID
                            it.handlerHslibraryAttention.sendMessage(msg)
                        }
                        if (com.obvetro.client.activity.AddressListActivity.getAddressListActivity() != null) {
                            com.obvetro.client.activity.AddressListActivity.getAddressListActivity().addAttention(
                                -1
                            )
                        }
                    }
                }
                2 -> {//已关注
                    followSelected.value = true
                    videoContentBean!!.userInfo.isFollow = 1
                }
                3 -> {
                    uc.doByActivityEvent?.value = FollowPromptListener(json)
                }
                4 -> {//不能关注自己
                    uc.showSystemToastEvent?.value = "不能关注自己"
                }
                -100 -> {
                    uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                }
                10001 -> {
                    uc.showSystemToastEvent?.value =Uri.decode(json.optString("message"))
                }
            }
        }
    }

    /**
     * Shows the server message, URL-decoded with Uri.decode, in a dialog with a single confirm
     * button.
     */
    private class FollowPromptListener(val json: JSONObject) : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            AlertDialog.Builder(activityBase)
                .setMessage(Uri.decode(json.optString("message")))
                .setPositiveButton("确定", null)
                .show()
        }

    }

    /**
     * Dialog reporting how many users are followed against the limit. VIP users see the VIP limit
     * and confirm opens the address list; others see the non-VIP limit and confirm opens the VIP
     * center with statID "xp8".
     */
    private class FollowLimitListener(
        val followUnVipLimit: Int,
        val alreadyFollowNum: Int,
        private val followVipLimit: Int
    ) : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            // VIP status is read when the dialog is built and decides both the message and the
            // confirm action.
            val isVip = CommClass.isVip()
            val builder = SpannableStringBuilder()
            if (isVip) {
                builder.apply {
                    append("您已关注了")
                    // The span covers only the appended number (flags 0), so just the counts are
                    // colored. For example, 120 followed with a limit of 200 shows both numbers in
                    // green.
                    append("  $alreadyFollowNum  ", ForegroundColorSpan(Color.parseColor("#FF00A046")), 0)
                    append("位馆友（会员可关注上限")
                    append("$followVipLimit", ForegroundColorSpan(Color.parseColor("#FF00A046")), 0)
                    append("人）")
                }
            } else {
                builder.apply {
                    append("您已关注了")
                    append("  $alreadyFollowNum  ", ForegroundColorSpan(Color.parseColor("#FF00A046")), 0)
                    append("位馆友（非会员可关注上限")
                    append("$followUnVipLimit", ForegroundColorSpan(Color.parseColor("#FF00A046")), 0)
                    append("人）")
                }
            }

            AlertDialog.Builder(activityBase)
                .setMessage(builder)
                .setPositiveButton("确定") { _, _ ->
                    if (isVip) {
                        activityBase.toAddressListActivity()
                    } else {
                        val bundle = Bundle()
                        bundle.putString("statID", "xp8")
                        CommClass.jumpToOpenVipCenterActivity(
                            activityBase,
                            false,
                            bundle
                        )
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }

    }

    /**
     * Records the click, then asks for sensor landscape once content exists. The view changes
     * happen later in onConfigurationChanged.
     */
    fun onFullScreenClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        StatManager.statClick("a40-p0-b1")
        videoContentBean?.let {
            uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Asks for confirmation before deleting, with a red confirm button. The choice goes to
     * VideoDeleteChoiceListener.
     */
    fun onDeleteClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.let {
            uc.doByActivityEvent?.value = object : DoByActivityListener {
                override fun doByActivity(activityBase: ActivityBase) {
                    ChoiceDialog(activityBase).apply {
                        setOnChoiceDialogClickListener(
                            VideoDeleteChoiceListener(this@VideoViewModel)
                        )
                        setTitle("操作提示")
                        setContentText1("删除的视频可在“回收站”中找回")
                        setLeftText("取消")
                            .setTextColor(Color.BLACK)
                        setRightText("确定")
                            .setTextColor(Color.parseColor("#FF3B30"))
                        show()
                    }
                }
            }
        }
    }

    /**
     * Offers a one-item menu titled with the article title. Picking the item calls deleteInterval
     * with no further confirmation.
     */
    fun onEditClick(v: View) {
        videoContentBean?.let {
            uc.doByActivityEvent?.value = EditArticleListener(
                it, this
            )
        }
    }

    private class EditArticleListener(
        private val contentBean: VideoContentBean,
        private val vm: VideoViewModel
    ) : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            AlertDialog.Builder(activityBase)
                .setTitle(contentBean.articleInfo.articleTitle)
                .setItems(arrayOf("删除")) { _, _ -> vm.deleteInterval() }
                .show()
        }
    }

    /**
     * EventBus matches on the raw EventModel class, so every posted EventModel reaches this and
     * the other subscribers regardless of type argument, and each filters by eventCode. Code 107
     * for this article adds one comment locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addComment(eventModel: EventModel<String>) {
        videoContentBean?.let {
            if (eventModel.eventCode == 107 &&
                eventModel.data == it.articleInfo.articleID
            ) {
                // After the increment the count is at least 1, so the label always becomes the
                // rounded number; 0 becomes "1".
                it.articleInfo.reflectionNum++
                commentText.value =
                    if (it.articleInfo.reflectionNum > 0) {
                        (StringUtil.formatNumRounded(
                            it.articleInfo.reflectionNum.toString()
                        ))
                    } else {
                        "评论"
                    }
            }
        }
    }

    /**
     * Deletes the article on the server. Status 1 posts event 17 with the id, removes local data
     * and closes the screen. -100 and -2 show a failure toast and -3 shows the server's message.
     */
    internal fun deleteInterval() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            val articleID = videoContentBean!!.articleInfo.articleID
            val json = videoModel.deleteArticle(articleID)

            when (json.optInt("status")) {
                1 -> {
                    uc.showSystemToastEvent?.value = "删除成功"
                    EventBus.getDefault()
                        .post(EventModel<Any>(17, articleID.toLong()))

                    videoModel.deleteArticleData(articleID)

                    // The 2000 ms delay leaves the success toast visible before the screen
                    // finishes.
                    handler.postDelayed({ uc.finishEvent?.call() }, 2000)
                }
                -100 -> {//网络断开或未响应
                    uc.showSystemToastEvent?.value = "删除失败"
                }
                -2 -> {
                    uc.showSystemToastEvent?.value = "删除失败"
                }
                -3 -> {
                    uc.showSystemToastEvent?.value =Uri.decode(json.optString("message"))
                }
            }
        }
    }

    /**
     * A selected view means the article is already collected, so the tap only animates. Logged-out
     * users go to login tagged "video_resave".
     */
    fun onCollectClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        if (v.isSelected) {
            return
        }
        videoContentBean?.let {
            if (SettingHelper.getUserID() == "0") {
                val bundle = Bundle()
                bundle.putString("from", "video_resave")
                val map = HashMap<Any, Any>()
                map[ParameterField.CLASS] = LoginBack::class.java
                map[ParameterField.BUNDLE] = bundle
                uc.startActivityEvent?.value = map
            } else {
                reSave()
            }
        }
    }

    /**
     * Checks the local re-save record again, then opens the folder picker. The chosen folder comes
     * back as event 111 to onReSaveEvent, which performs the actual request.
     */
    private fun reSave() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo.articleID
                // Returns without any toast when the article is already re-saved.
                if (videoModel.hasReSaved(articleID)) {
                    return@launch
                }

                val bundle = Bundle()
                bundle.putString("type", "resave")
                bundle.putBoolean("showIcon", false)
                bundle.putString("title", "选择文件夹")
                val map = HashMap<Any, Any>()
                map[ParameterField.CLASS] = ShareFolderTree::class.java
                map[ParameterField.BUNDLE] = bundle
                uc.startActivityEvent?.value = map
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    /**
     * Event 125 recomputes the abstract from the current bean fields with the same fallback as
     * showVideoInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditSuccess(eventModel: EventModel<Any>) {
        if (eventModel.eventCode == 125) {
            videoContentBean?.let { contentBean ->
                articleAbstract.value =
                    if (!TextUtils.isEmpty(contentBean.articleInfo.abstractStr)) {
                        contentBean.articleInfo.abstractStr
                    } else if (!TextUtils.isEmpty(contentBean.articleInfo.articleTitle)) {
                        contentBean.articleInfo.articleTitle
                    } else {
                        ""
                    }
            }
        }
    }

    /**
     * Event 111 carries the folder name in data, the folder id in arg1 and the permission in arg2.
     * The return on the offline path is a non-local return from this method, because let is
     * inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReSaveEvent(eventModel: EventModel<String>) {
        videoContentBean?.let { contentBean ->
            if (eventModel.eventCode == 111) {
                val categoryName = eventModel.data
                val categoryID = eventModel.arg1
                val permission = eventModel.arg2
                if (!NetworkManager.isConnection()) {
                    uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    return
                }
                viewModelScope.launch {
                    try {
                        val articleID = contentBean.articleInfo.articleID
                        val json = videoModel.reSave(
                            articleID,
                            categoryID.toString(),
                            permission.toString()
                        )
                        // optLong yields 0 when status is missing, which matches none of the
                        // branches below, so nothing happens.
                        val status = json.optLong("status")
                        // A positive status is passed to reSaveSuccess where the -2 branch passes
                        // resaveartid. Only this branch increments the counter, toasts the folder
                        // name and posts event 4.
                        if (status > 0) {
                            contentBean.articleInfo.saverNum++
                            videoModel.reSaveSuccess(articleID, status.toString())
                            uc.showSystemToastEvent?.value = "文章成功收藏至【${categoryName}】"
                            checkFlowReSave()
                            EventBus.getDefault().post(EventModel<Any>(4))
                        } else if (status == -2L) {
                            // -2 records the existing re-save without changing the count, so the
                            // button turns selected.
                            videoModel.reSaveSuccess(articleID, json.optString("resaveartid"))
                            checkFlowReSave()
                        } else if (status == -100L) {
                            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    }
                }
            }
        }
    }

    /**
     * Opens the comment list with the article's ids, title and comment permission. New comments
     * return as event 107 to addComment.
     */
    fun onCommentClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.let {
            val bundle = Bundle()
            bundle.putString("firstUserID", it.articleInfo.firstUserID)
            bundle.putString("title", it.articleInfo.articleTitle)
            bundle.putString("artid", it.articleInfo.articleID)
            bundle.putInt("isAllowReflection", it.articleInfo.isAllowReflection)
            val map = HashMap<Any, Any>()
            map[ParameterField.CLASS] = GoodCommentActivity::class.java
            map[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = map
        }
    }

    /**
     * Ignores taps on an already-selected button. Otherwise it records the click, then sends the
     * flower, or sends a logged-out user to login tagged "video_flower".
     */
    fun onFlowerClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        if (v.isSelected) {
            return
        }
        StatManager.statClick("a40-p0-b2")
        videoContentBean?.let {
            if (SettingHelper.getUserID() == "0") {
                val bundle = Bundle()
                bundle.putString("from", "video_flower")
                val map = HashMap<Any, Any>()
                map[ParameterField.CLASS] = LoginBack::class.java
                map[ParameterField.BUNDLE] = bundle
                uc.startActivityEvent?.value = map
            } else {
                sendFlower()
            }
        }
    }

    /**
     * Skips the request when a flower is already recorded locally. Status 1 records it and
     * increments the count, -2 records it after telling the user, and -1, -100 and -4 only show
     * toasts. Other statuses change nothing.
     */
    private fun sendFlower() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo.articleID
                if (videoModel.hasSendFlowered(articleID)) {
                    return@launch
                }

                val json = videoModel.sendFlower(articleID)
                when (json.optInt("status")) {
                    1 -> {  //成功
                        videoModel.sendFlowerSuccess(articleID)
                        videoContentBean!!.articleInfo.flowerNum++
                        checkFlowReSave()
                    }
                    -1,-100 -> { //网络异常
                        uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    }
                    -2 -> {  //不能重复献花
                        uc.showSystemToastEvent?.value = "你已经献过花了"
                        videoModel.sendFlowerSuccess(articleID)
                        checkFlowReSave()
                    }
                    -4 -> { //不能给自己献花
                        uc.showSystemToastEvent?.value = "不能给自己献花"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event. Event 1 refreshes
     * the info for the now-known user, then resumes the action named by data, rechecking the login
     * first.
     */
    @Subscribe
    fun onLoginBack(eventModel: EventModel<String>) {
        if (videoContentBean != null) {
            if (eventModel.eventCode == 1) {
                showVideoInfo()

                val isLogin = SettingHelper.getUserID() != "0"
                when (eventModel.data) {
                    "video_flower" -> {
                        if (isLogin) {
                            sendFlower()
                        }
                    }
                    "video_follow" -> {
                        if (isLogin) {
                            dealFollow(true)
                        }
                    }
                    "video_resave" -> {
                        if (isLogin) {
                            reSave()
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the share menu through the activity, only after content exists.
     */
    fun onShareClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.let {
            uc.doByActivityEvent?.value = ShareListener(
                it, this
            )
        }
    }

    /**
     * Share menu with eight entries and seven targets. Index 6 maps to target 8 and copies the
     * link, and index 7 falls past the targets and files a report.
     */
    private class ShareListener(
        private val contentBean: VideoContentBean,
        private val vm: VideoViewModel
    ) : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            val items = arrayOf("微信好友", "朋友圈", "QQ", "微博", "QQ空间", "馆友", "复制链接", "举报")
            // share targets in the order of the items above; the last item reports the article
            val targets = intArrayOf(2, 3, 4, 5, 6, 7, 8)
            AlertDialog.Builder(activityBase)
                .setTitle(contentBean.articleInfo.articleTitle)
                .setItems(items) { _, which ->
                    if (which < targets.size) {
                        vm.checkShareArticle(activityBase, targets[which])
                    } else {
                        vm.report()
                    }
                }
                .show()
        }
    }

    /**
     * Opens the complaint screen with the article id and URL, or shows the network toast when
     * offline.
     */
    internal fun report(){
        if (NetworkManager.isConnection()){
            val bundle =Bundle()
            bundle.putString("articleId", videoContentBean!!.articleInfo.articleID)
            bundle.putString("articleUrl", videoContentBean!!.articleInfo.artUrl)
            val map =HashMap<Any, Any>()
            map[ParameterField.CLASS] = ComplainActivity::class.java
            map[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = map
        }else{
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
        }
    }

    /**
     * Records a stat per target, where 7 has none, blocks articles whose permission is 1, 2 or 3,
     * then asks the server for share links. Status 1 shares; -100, -1 (article under review) and
     * 10001 show toasts.
     */
    internal fun checkShareArticle(activityBase: ActivityBase, p:Int){
        if (!NetworkManager.isConnection()){
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }

        when (p) {
            2 -> StatManager.statClick("a40-p1-b1")
            3 -> StatManager.statClick("a40-p1-b2")
            4 -> StatManager.statClick("a40-p1-b3")
            5 -> StatManager.statClick("a40-p1-b5")
            6 -> StatManager.statClick("a40-p1-b4")
            8 -> StatManager.statClick("a40-p1-b6")
        }

        // Comparing the permission as a string works whatever numeric type it has. Every other
        // value passes through to sharing.
        when (videoContentBean!!.articleInfo.permission.toString()) {
            "3", "2", "1" -> {
                uc.showSystemToastEvent?.value = "对不起，该文章权限不允许分享"
                return
            }
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo.articleID
                val json = videoModel.getShareInfo(articleID)
                when (json.optInt("status")) {
                    1 -> {
                        var shareURL = json.optString("shareurl")
                        val shareURLWeixin = json.optString("shareurlweixin")

                        when (p) {
                            // Targets 8 and 7 leave before any platform is chosen, so neither
                            // reaches shareArtDistribute or addShareNum here. Target 7 opens the
                            // friend picker through shareToFriends(null).
                            8 -> {//复制链接
                                CommClass.setClipboardText(shareURL, "复制成功")
                                return@launch
                            }
                            7 -> {
                                shareToFriends(null)
                                return@launch
                            }
                        }
                        val platform = when (p) {
                            3 -> {//朋友圈
                                // The two chat targets prefer shareurlweixin and keep shareurl
                                // only when that field is empty.
                                if (!TextUtils.isEmpty(shareURLWeixin)) {
                                    shareURL = shareURLWeixin
                                }
                                SHARE_MEDIA.WEIXIN_CIRCLE
                            }
                            2 -> {//微信好友
                                if (!TextUtils.isEmpty(shareURLWeixin)) {
                                    shareURL = shareURLWeixin
                                }
                                SHARE_MEDIA.WEIXIN
                            }
                            4 -> SHARE_MEDIA.QQ
                            6 -> SHARE_MEDIA.QZONE
                            5 -> SHARE_MEDIA.SINA
                            else -> {
                                return@launch
                            }
                        }
                        val platform2 = platform
                        val shareUtil = UmShareUtil(activityBase)
                        // Passes the title, a text made of the title in book-title marks followed
                        // by the URL, the URL, the cover and the platform.
                        shareUtil.shareArtDistribute(
                            videoContentBean!!.articleInfo.articleTitle,
                            "《${videoContentBean!!.articleInfo.articleTitle}》$shareURL",
                            shareURL,
                            videoContentBean!!.videoInfo.coverUrl,
                            platform2
                        )
                        // The share is counted as soon as shareArtDistribute returns.
                        addShareNum()
                    }
                    -100 -> {
                        uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    }
                    -1 -> {
                        uc.showSystemToastEvent?.value = "对不起，文章正在审核中，无法分享"
                    }
                    10001 -> {
                        uc.showSystemToastEvent?.value =Uri.decode(json.optString("message"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    /**
     * Sends two fire-and-forget GET requests on the thread pool, one for the share statistic and
     * one for the share-task record. Their responses are not read, and offline nothing is sent.
     */
    private fun addShareNum() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool {
                RequestServerUtil.GetDataStringWithHost(
                    (getApplication<MyApplication>().getString(R.string.app_api_api_host)
                            + "/ajax/ShareHandler.ashx?" + CommClass.urlparam + "&op=addsharestatic&artid="
                            + videoContentBean?.articleInfo?.articleID), false
                )

                RequestServerUtil.GetDataString("/ajax/signin.ashx?" +
                        CommClass.urlparam+ "&op=shareartfinishtask" +
                        "&artid=" + videoContentBean!!.articleInfo.articleID,true)
            }
        }
    }

    /**
     * With a null or empty list, opens the address list in picker mode. The selection returns as
     * event 54 to onRequestUserList, which calls back here with the list. Offline, a call that has
     * a list posts event 55 with -1000 instead of showing a toast.
     */
    private fun shareToFriends(friendList: List<String>?) {
        if (!NetworkManager.isConnection()) {
            if (friendList != null) {
                EventBus.getDefault().post(EventModel<Any>(55, -1000))
            } else {
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
            return
        }
        if (CommClass.isEmptyList(friendList)) {
            val bundle = Bundle()
            bundle.putBoolean("requestUserList", true)
            // This instance's hashCode is the request code, so only the view model that opened the
            // picker reacts to the returned event 54.
            bundle.putLong("requestCode", hashCode().toLong())
            val map = HashMap<Any, Any>()
            map[ParameterField.CLASS] = AddressListActivity::class.java
            map[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = map
        } else {
            viewModelScope.launch {
                try {
                    val json = videoModel.shareToFriends(
                        friendList!!,
                        videoContentBean!!.articleInfo.articleID
                    )
                    val status = json.optInt("status")
                    // Only status 1 shows the success toast and counts a share, but event 55 with
                    // the status is posted for every status.
                    if (status == 1) {
                        uc.doByActivityEvent?.value = ShareToFriendsListener()
                        //调用统计
                        addShareNum()
                    }
                    val builder = EventModel.Builder<Any>()
                        .bindEventCode(55)
                        .bindData(status)
                    if (status == 10001) {
                        // For 10001 the message is read with getString; if it is missing, the
                        // catch below shows the network toast and no event 55 is posted.
                        builder.bindStr1(Uri.decode(json.getString("message")))
                    }
                    EventBus.getDefault().post(builder.build())
                } catch (e: Exception) {
                    e.printStackTrace()
                    uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                }
            }
        }
    }

    /**
     * Toast shown through the activity after a successful share to friends.
     */
    private class ShareToFriendsListener : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            Toast.makeText(activityBase, "分享成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The arg1 must equal this instance's hashCode, the request code from shareToFriends, before
     * the list is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestUserList(eventModel: EventModel<List<String>>){
        videoContentBean?.let {
            try{
                if (eventModel.eventCode == 54 &&
                    hashCode().toLong() == eventModel.arg1) {
                    shareToFriends(eventModel.data)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * A FoldTextLayout's fold state decides whether the abstract has taken over the portrait area.
     * Any other clicked view, such as the close button, restores the portrait controls.
     */
    fun onAbstractClick(v: View) {
        videoContentBean?.let {
            if (v is FoldTextLayout){
                if (v.fold){
                    portraitVisibility.value = View.GONE
                    unfoldCloseButtonVisibility.value = View.VISIBLE
                }else{
                    portraitVisibility.value = View.VISIBLE
                    unfoldCloseButtonVisibility.value = View.GONE
                }
            }else{
                portraitVisibility.value = View.VISIBLE
                unfoldCloseButtonVisibility.value = View.GONE
            }
        }
    }

    /**
     * Opens the speed panel and hides the landscape controls and the status bar.
     * onCheckedChangeListener or onLandscapeClick closes it again.
     */
    fun onSpeedClick(v: View) {
        videoContentBean?.let {
            speedLayoutVisibility.value = View.VISIBLE
            landscapeOperateVisibility.value = View.GONE
            uc.showStatusBarEvent?.value = false
        }
    }

    /**
     * In full screen, Back only rotates to portrait and consumes the press. Otherwise false leaves
     * Back to the host.
     */
    override fun onBackPressed(): Boolean {
        if (fullScreen) {
            uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }

    /**
     * Set only in onConfigurationChanged and read by checkVideoWidthHeight and onBackPressed.
     */
    private var fullScreen = false

    /**
     * Ignored while the screen is in the background. isClickPause remembers a user pause so that
     * onStart does not resume over it.
     */
    fun onPauseClick(v: View) {
        videoContentBean?.let {
            if (!isOnBackground) {
                if (isPause.value!!) {
                    isClickPause = false
                    resumePlay()
                } else {
                    isClickPause = true
                    pausePlay()
                }
            }
        }
    }

    /**
     * A tap on the landscape video closes the speed panel when it is open. Otherwise the tap shows
     * or hides the control overlay and the status bar together.
     */
    fun onLandscapeClick(v: View) {
        if (speedLayoutVisibility.value != View.VISIBLE) {
            if (landscapeOperateVisibility.value != View.VISIBLE) {
                landscapeOperateVisibility.value = View.VISIBLE
                uc.showStatusBarEvent?.value = true
            } else {
                landscapeOperateVisibility.value = View.GONE
                uc.showStatusBarEvent?.value = false
            }
        } else {
            speedLayoutVisibility.value = View.GONE
        }
    }

    /**
     * Does nothing before content loads. Portrait resets full screen, the controls, the surface
     * size, the window flag and the speed radio; landscape hides the portrait layer and sets the
     * window's full-screen flag.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = newConfig.orientation
        videoContentBean?.let {
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreen = false
                fullScreenVisibility.value = View.VISIBLE
                landscapeVisibility.value = View.GONE
                portraitVisibility.value = View.VISIBLE

                speedLayoutVisibility.value = View.GONE
                // Called after fullScreen is assigned, because checkVideoWidthHeight reads it.
                checkVideoWidthHeight()
                uc.doByActivityEvent?.value = PortraitOrientationListener()
                speedSelectID.value = R.id.rb3
            } else {
                fullScreen = true
                fullScreenVisibility.value = View.GONE
                landscapeVisibility.value = View.VISIBLE
                portraitVisibility.value = View.GONE

                landscapeOperateVisibility.value = View.GONE
                speedLayoutVisibility.value = View.GONE

                checkVideoWidthHeight()
                uc.doByActivityEvent?.value = LandscapeOrientationListener()
            }
        }
    }

    /**
     * Window flags need the Activity, so portrait clears FLAG_FULLSCREEN through the host.
     */
    private class PortraitOrientationListener : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            activityBase.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Landscape adds FLAG_FULLSCREEN through the host.
     */
    private class LandscapeOrientationListener : DoByActivityListener {
        override fun doByActivity(activityBase: ActivityBase) {
            activityBase.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Opens the saver's home page, except for the user's own video or when "hisUserID" shows the
     * screen was opened from that same user's page.
     */
    fun toUser(v: View) {
        videoContentBean?.let {
            val saverUserID = it.articleInfo.saverUserID
            if (SettingHelper.getUserID() == saverUserID || intent.getStringExtra("hisUserID") == saverUserID) {
                return
            }
            val bundle = Bundle()
            bundle.putString("userID", saverUserID)
            val map = HashMap<Any, Any>()
            map[ParameterField.CLASS] = UserHomePageActivity::class.java
            map[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = map
        }
    }

    /**
     * pausePlay and resumePlay keep isPause, the play icon and the player in step.
     */
    private fun pausePlay() {
        isPause.value = true
        iconPlayVisibility.value = View.VISIBLE
        aliPlayer?.pause()
    }

    private fun resumePlay() {
        isPause.value = false
        iconPlayVisibility.value = View.GONE
        aliPlayer?.start()
    }

    /**
     * True only after the user paused by tapping, and cleared when the user resumes.
     */
    private var isClickPause = false
    /**
     * Read with !! in onPauseClick and onPrepared; its initial value false keeps those reads
     * non-null.
     */
    val isPause = MutableLiveData(false)
    /**
     * Starts true, so a video prepared before onStart waits, and onStart's resumePlay starts it.
     */
    private var isOnBackground = true

    /**
     * Logs the error code and message and stops the player, without showing anything to the user.
     */
    override fun onError(errorInfo: ErrorInfo) {
        MLog.i(TAG, "onError:code=${errorInfo.code},msg=${errorInfo.msg}")
        aliPlayer?.stop()
    }

    /**
     * Starts only if neither paused nor in the background. When preparation ends while the screen
     * is hidden, onStart starts playback later unless the user had paused.
     */
    override fun onPrepared() {
        MLog.i(TAG, "onPrepared")
        if (!isPause.value!! && !isOnBackground) {
            aliPlayer?.start()
        }
    }

    /**
     * Shows the play icon and rewinds to 0, so the next tap plays from the start.
     */
    override fun onCompletion() {
        MLog.i(TAG, "onCompletion")
        pausePlay()
        aliPlayer?.seekTo(0)
    }

    /**
     * Attaches and starts the spinner when the player begins buffering.
     */
    override fun onLoadingBegin() {
        MLog.i(TAG, "onLoadingBegin")
        videoLoadingVisibility.value = View.VISIBLE
        loadingAnimationHolder.value = loadingAnimation
        loadingAnimation.start()
    }

    /**
     * p1 is the download speed, formatted with CommClass.decimalFormat4 and the "KB/s" suffix; a
     * value of zero or below hides the text.
     */
    override fun onLoadingProgress(p0: Int, p1: Float) {
        MLog.i(TAG, "onLoadingProgress:p0=$p0,p1=$p1")
        if (p1 > 0) {
            videoLoadingText.value = CommClass.decimalFormat4.format(p1) + "KB/s"
            videoLoadingTextVisibility.value = View.VISIBLE
        } else {
            videoLoadingTextVisibility.value = View.GONE
        }
    }

    /**
     * Hides the spinner, stops the rotation and detaches it from the view.
     */
    override fun onLoadingEnd() {
        MLog.i(TAG, "onLoadingEnd")
        videoLoadingVisibility.value = View.GONE
        loadingAnimation.cancel()
        loadingAnimationHolder.value = null
    }

    /**
     * CurrentPosition reports carry milliseconds in extraValue, which drive the seek bar unless a
     * drag is in progress or just ended.
     */
    override fun onInfo(infoBean: InfoBean) {
        if (infoBean.code == InfoCode.CurrentPosition && !isSeekBarTouching) {
            seekBarProgress.value = infoBean.extraValue.toInt()
        }
    }

    /**
     * Stops, detaches the surface and releases the player, then unregisters from EventBus to
     * balance the register in setup.
     */
    override fun onCleared() {
        MLog.i(TAG, "onCleared")
        aliPlayer?.stop()
        aliPlayer?.setSurface(null)
        aliPlayer?.release()
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Marks the screen as in the foreground and resumes unless the user paused by tapping.
     */
    override fun onStart() {
        super.onStart()
        isOnBackground = false
        if (!isClickPause) {
            resumePlay()
        }
    }

    /**
     * Always pauses and marks the screen as in the background; isClickPause is left as it was, so
     * a user pause survives the trip.
     */
    override fun onStop() {
        super.onStop()
        isOnBackground = true
        pausePlay()
    }

    /**
     * Set by onStartTrackingTouch and cleared 300 ms after onStopTrackingTouch.
     */
    private var isSeekBarTouching = false
}
