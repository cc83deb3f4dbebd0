/*
 * Drives a single video article screen. It borrows a player from AliPlayerPool, fetches the
 * article through VideoModel, and exposes every visibility, text and state value as LiveData for
 * the bound layout to observe. setup must run first: it registers with EventBus and queues a
 * fragment callback that reads the article id and calls loadData. loadData's success path renders
 * the article info, records history and read marks, and prepares the video. After that, player
 * callbacks, lifecycle calls and click handlers share the flags fullScreen, isClickPause,
 * isSeekBarTouching and isOnBackground to decide whether to play, pause or redraw, while results
 * from other screens arrive as EventBus events matched by event code. onCleared stops and resets
 * the player and returns it to the pool.
 */
package com.obvetro.client.activity.vm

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
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RadioGroup
import android.widget.SeekBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.aliyun.player.AliPlayer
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
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.activity.m.VideoModel
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.ReadHistoryController
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MyAttentionContentInfo
import com.obvetro.client.model.ReadHistoryModel
import com.obvetro.client.model.VideoContentBean
import com.obvetro.client.sql.SQLiteCacheStatic
import com.obvetro.client.util.AliPlayerPool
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
import com.obvetro.client.util.network.OkhttpManager
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.FoldTextLayout
import com.obvetro.client.widget.api.DoByActivityListener
import com.obvetro.client.widget.api.DoByFragmentListener
import com.nostra13.universalimageloader.core.ImageLoader
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself as the player's error, prepared, completion, loading and info listener in init,
 * so every playback callback lands in the overrides near the end of the class.
 */
class VideoFragmentViewModel(app: Application) : BaseViewModel(app),
    IPlayer.OnErrorListener, IPlayer.OnPreparedListener, IPlayer.OnCompletionListener,
    IPlayer.OnLoadingStatusListener, IPlayer.OnInfoListener {

    private val TAG = "VideoViewModel"

    /**
     * Read from the fragment argument "artID" in setup. loadData, checkHistory and
     * updateArtCacheIsRead all use it. If it is still null, loadData's non-null assertion throws
     * inside its try block, which ends in the no-network state.
     */
    var articleID: String? = null
    /**
     * Stays null until loadData gets status 1. Most click handlers and event subscribers are
     * wrapped in videoContentBean?.apply, so they do nothing before content has loaded.
     */
    internal var videoContentBean: VideoContentBean? = null

    /**
     * True while the configuration is landscape. It is set only in onConfigurationChanged and read
     * by checkVideoWidthHeight and onBackPressed.
     */
    private var fullScreen = false
    /**
     * Set when the user pauses through onPauseClick and cleared when the user resumes, so that
     * onResume does not restart playback the user stopped.
     */
    private var isClickPause = false
    /**
     * True from the start of a drag until 300 ms after it ends. While it is set, onInfo stops
     * writing player positions into seekBarProgress.
     */
    private var isSeekBarTouching = false

    /**
     * Taken from AliPlayerPool in init and pushed back in onCleared, so it must be fully reset
     * before it leaves this view model.
     */
    private val aliPlayer: AliPlayer?
    //是否暂停
    val isPause = MutableLiveData(false)

    /**
     * Starts true and only becomes false in onResume. A player that finishes preparing before the
     * screen is resumed is therefore not started by onPrepared.
     */
    private var isOnBackground = true

    private val videoModel = VideoModel()

    /**
     * Two thirds of the screen height, set in loadData. For a 2400 px tall display it is 2400 * 2
     * / 3 = 1600.
     */
    val absMaxHeight = MutableLiveData<Int>()
    //竖屏简介信息visibility
    val portraitInfoVisibility = MutableLiveData(View.VISIBLE)
    //拖动进度提示visibility
    val progressTouchVisibility = MutableLiveData(View.GONE)
    //关注visibility
    val followVisibility = MutableLiveData(View.GONE)
    //是否关注
    val followSelected = MutableLiveData<Boolean>()
    //是否献花
    val flowerSelected = MutableLiveData(false)
    //是否收藏
    val collectSelected = MutableLiveData(false)
    //加载中visibility
    val loadingVisibility = MutableLiveData(View.GONE)
    //竖屏中间区域visibility
    val portraitVisibility = MutableLiveData(View.VISIBLE)
    //竖屏关闭竖屏visibility
    val portraitReturnVisibility = MutableLiveData(View.VISIBLE)
    //竖屏seekbar visibility
    val portraitSeekBarVisibility = MutableLiveData(View.VISIBLE)
    //竖屏右边按钮visibility
    val portraitRightVisibility = MutableLiveData(View.VISIBLE)
    //竖屏时间visibility
    val portraitTimeVisibility = MutableLiveData(View.VISIBLE)
    //展开详情关闭按钮visibility
    val unfoldCloseButtonVisibility = MutableLiveData(View.INVISIBLE)
    //简介默认最大行数
    private val DEFAULT_MAX_LINES = 4
    /**
     * Starts at DEFAULT_MAX_LINES, which is 4; this class never writes it again.
     */
    val ftlMaxLines = MutableLiveData(DEFAULT_MAX_LINES)
    //横屏中部操作区visibility
    val landscapeVisibility = MutableLiveData(View.GONE)
    //右侧操作区visibility
    val rightLayoutVisibility = MutableLiveData(View.GONE)
    //右边倍速visibility
    val speedLayoutVisibility = MutableLiveData(View.INVISIBLE)
    //显示的倍速文案
    val speedText = MutableLiveData("倍速")
    //倍速选中的ID
    val speedSelectID = MutableLiveData(R.id.rb3)
    //横屏操作区visibility
    val landscapeOperateVisibility = MutableLiveData(View.GONE)
    //进度文案
    val progressText = MutableLiveData("00:00")
    //时长文案
    val durationText = MutableLiveData("  /  00:00")
    //全屏按钮marginTop
    val fullScreenMarginTop = MutableLiveData<Int>()
    //surfaceHeight
    val surfaceHeight = MutableLiveData<Int>()
    //横竖屏切换visibility
    val fullScreenVisibility = MutableLiveData(View.GONE)
    //视频加载中visibility
    val videoLoadingVisibility = MutableLiveData(View.GONE)
    //视频加载网速文案
    val videoLoadingText = MutableLiveData<String>()
    //视频加载网速文案visibility
    val videoLoadingTextVisibility = MutableLiveData(View.GONE)
    //视频认证描述visibility
    val verifyTextVisibility = MutableLiveData(View.GONE)
    //编辑按钮visibility
    val editVisibility = MutableLiveData(View.GONE)
    //收藏按钮visibility
    val collectVisibility = MutableLiveData(View.GONE)
    //播放按钮visibility
    val iconPlayVisibility = MutableLiveData(View.GONE)
    //找不到文章visibility
    val notExistsVisibility = MutableLiveData(View.GONE)

    //收藏次数
    val collectText = MutableLiveData("转藏")
    /**
     * Each label shows its plain word until showVideoInfo or checkFlowReSave replaces it with a
     * formatted count above zero.
     */
    val commentText = MutableLiveData("评论")
    val flowerText = MutableLiveData("献花")
    val shareText = MutableLiveData("分享")

    //用户昵称
    val userName = MutableLiveData<String>()
    //用户头像
    val photo = MutableLiveData<String>()
    //认证信息
    val verifyInfo = MutableLiveData<String>()
    //文章标题
    val articleAbstract = MutableLiveData<String>()
    //文章时间
    val timeInfo = MutableLiveData<String>()
    //认证图标visibility
    val verifyIconVisibility = MutableLiveData<Int>()
    //认证图标
    val verifyIconResource = MutableLiveData<Drawable>()
    //seekBar时长
    val seekBarMax = MutableLiveData<Int>()
    //seekBar进度
    val seekBarProgress = MutableLiveData(0)

    /**
     * Read once, from the application context, when the view model is created.
     */
    val statusBarHeight = CommClass.getStatusBarHeight(getApplication<Application>())

    //视频播放进度拖动回调
    val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Progress is in milliseconds because seekBarMax is duration * 1000, and the text divides
        // by 1000. For example, progress 61500 is passed to getDurationText as 61. Only user drags
        // are written back to seekBarProgress, since onInfo already writes player positions there.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            videoContentBean?.apply {
                if (fromUser) seekBarProgress.value = progress
                progressText.value = StringUtil.getDurationText(progress / 1000)
            }
        }

        // Hides the overlays around the drag hint. It stores the current fullScreenVisibility in
        // lastState first, so onStopTrackingTouch can restore whatever value it had rather than
        // forcing VISIBLE.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isSeekBarTouching = true
            progressTouchVisibility.value = View.VISIBLE
            portraitReturnVisibility.value = View.GONE
            portraitInfoVisibility.value = View.GONE
            lastState[fullScreenVisibility] = fullScreenVisibility.value
            fullScreenVisibility.value = View.GONE
        }

        // The seek happens only on release and uses Accurate mode, so intermediate drag positions
        // never reach the player.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            MLog.i(TAG, "onStopTrackingTouch:progress=${seekBar.progress}")
            progressTouchVisibility.value = View.GONE
            portraitReturnVisibility.value = View.VISIBLE
            portraitInfoVisibility.value = View.VISIBLE
            // Restores the value saved in onStartTrackingTouch, so a button that was hidden before
            // the drag stays hidden.
            fullScreenVisibility.value = lastState[fullScreenVisibility] as Int
            aliPlayer?.seekTo(seekBar.progress.toLong(), IPlayer.SeekMode.Accurate)
            //拖动完300ms恢复进度滚动
            handler.postDelayed({
                isSeekBarTouching = false
            }, 300)
        }
    }

    //倍速选中回调
    val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        when (checkedId) {
            // Each button sets the player speed and the label together: rb1 2.0, rb2 1.5, rb3 1.0
            // with the default label, rb4 0.5. Any other id changes neither, but the panel is
            // still hidden below.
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
        speedLayoutVisibility.value = View.GONE
    }

    /**
     * Holds values saved before a temporary change, keyed by the LiveData object itself. Only
     * fullScreenVisibility is stored, by the seek bar listener.
     */
    private val lastState = HashMap<Any, Any?>()

    //SurfaceHolderCallback
    val surfaceHolderCallback = object : SurfaceHolder.Callback {
        // Binds the player output to each new surface. surfaceChanged passes the resize on to the
        // player, and surfaceDestroyed detaches the player by setting the surface to null.
        override fun surfaceCreated(holder: SurfaceHolder) {
            aliPlayer?.setSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            aliPlayer?.surfaceChanged()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            aliPlayer?.setSurface(null)
        }
    }

    //加载中动画
    val loadingAnimationHolder = MutableLiveData<Animation>()
    /**
     * Spins about its own centre once every 1200 ms, linearly and without end, keeping its last
     * frame. It runs only between onLoadingBegin and onLoadingEnd.
     */
    private val loadingAnimation =
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 1200
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }

    //handler
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Auto play is turned off, so playback begins only through onPrepared, which checks the pause
     * and background flags, or through resumePlay.
     */
    init {
        aliPlayer = AliPlayerPool.getAliPlayer(MyApplication.getMyApplication()).apply {
            setTraceId("test")
            //设置出错监听
            setOnErrorListener(this@VideoFragmentViewModel)
            //设置准备就绪(播放器初始化完成)监听(建议在此回调触发后启动播放)
            setOnPreparedListener(this@VideoFragmentViewModel)
            //设置播放结束监听
            setOnCompletionListener(this@VideoFragmentViewModel)
            //设置缓冲监听
            setOnLoadingStatusListener(this@VideoFragmentViewModel)
            //设置信息监听
            setOnInfoListener(this@VideoFragmentViewModel)
            //设置不自动播放
            setAutoPlay(false)
        }
    }

    /**
     * Must run before anything else. It asks for portrait and registers with EventBus once; the
     * isRegistered check keeps a repeated setup from registering twice, which EventBus rejects. It
     * then queues the fragment callback that reads the id and loads the article.
     */
    override fun setup() {
        uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        uc.doByActivityEvent?.value = SetStatusBarFitListener()
        uc.doByFragmentEvent?.value = object : DoByFragmentListener {
            override fun doByFragment(baseFragment: BaseFragment) {
                //获取id值
                articleID = baseFragment.requireArguments().getString("artID")

                //设置全局化的开启缓存、最大缓存大小、缓存目录
                AliPlayerGlobalSettings.enableLocalCache(
                    true, 10 * 1024 * 1024, LocalStorageUtil.getVideoCacheDir()
                )
                //请求播放内容
                loadData(false)
            }
        }
    }

    /**
     * Offline, it shows the no-network state, and only a retry (refreshClick true) also gets a
     * toast. Online, it fetches the article in viewModelScope and branches on bean.status: 1
     * renders and plays, -100 or 10001 show the no-network view, -1 or -2 show the not-found view,
     * and any other status only ends with the loading view hidden.
     */
    override fun loadData(refreshClick: Boolean) {
        //置网络不可用提示
        val connection = NetworkManager.isConnection()
        if (!connection) {
            noNetworkState.visibility.value = View.VISIBLE
            if (refreshClick) uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
        } else {
            noNetworkState.visibility.value = View.GONE
            loadingVisibility.value = View.VISIBLE
            val height = getApplication<Application>().resources.displayMetrics.heightPixels
            // Set before the request starts, so it is updated even when the fetch fails.
            absMaxHeight.value = height * 2 / 3
            viewModelScope.launch {
                try {
                    MLog.i(TAG, "videoModel.requestContent:$articleID")
                    val bean = videoModel.requestContent(articleID!!)
                    when (bean.status) {
                        // Order matters: videoContentBean must be assigned before the calls below,
                        // because each of them reads it. Most of them return silently while it is
                        // null.
                        1 -> {
                            MLog.i(TAG, "视频数据获取成功：$bean")
                            videoContentBean = bean
                            //检查历史记录状态
                            checkHistory()
                            //更新本地文章是否已读
                            updateArtCacheIsRead()
                            //显示视频文章信息
                            showVideoInfo()
                            //播放视频
                            playInterval()
                            //添加云端的布隆过滤器去重表
                            addRedisBloomFilter()
                            //操作已阅读该文章
                            opReadArt()
                        }
                        -100, 10001 -> {
                            noNetworkState.visibility.value = View.VISIBLE
                        }
                        -2 -> {
                            notExistsVisibility.value = View.VISIBLE
                        }
                        -1 -> {
                            notExistsVisibility.value = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    noNetworkState.visibility.value = View.VISIBLE
                }finally {
                    loadingVisibility.value = View.GONE
                }
            }
        }
    }

    /**
     * 操作已阅读该文章
     */
    private fun opReadArt() {
        // Only runs for a logged-in user (id not "0"). The request runs on the app thread pool
        // with the first article id and class id, and its reply is ignored. The try here catches
        // only exceptions thrown before the task is handed to the pool.
        try {
            videoContentBean?.apply {
                if (SettingHelper.getUserID() != "0") {
                    MyApplication.executeInThreadPool {
                        val urlparam = CommClass.urlparam
                        val faid = articleInfo!!.firstArtID
                        val classid = articleInfo!!.classID
                        RequestServerUtil.GetDataString(
                            "/Ajax/article.ashx?$urlparam&op=readart&faid=$faid&classid=" + classid + "&reart1=-1&reart2=-1",
                            true
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加云端的布隆过滤器去重表
     */
    private fun addRedisBloomFilter() {
        // Returns early for a guest, when offline, or when the viewer is the saver of the article.
        // Otherwise it sends one request on the thread pool, built from app_api_api_host, the user
        // id and firstArtID, and ignores the reply.
        try {
            videoContentBean?.apply {
                val userID = SettingHelper.getUserID()
                if (userID == "0") return
                if (!NetworkManager.isConnection()) return
                if (articleInfo!!.saverUserID == SettingHelper.getUserID()) return
                MyApplication.executeInThreadPool {
                    val sb = StringBuilder(
                        getApplication<MyApplication>().resources.getString(R.string.app_api_api_host)
                    )
                    sb.append("/ajax/ArticleHandler.ashx?" + CommClass.urlparam + "&op=AddRedisBloomFilter&userid=" + userID + "&firstartid=" + articleInfo!!.firstArtID)
                    OkhttpManager.request(OkhttpParam.Builder(sb.toString()).build())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示视频文章信息
     */
    private fun showVideoInfo() {
        // Fills the screen from videoContentBean in a fixed order and ends with layout sizing and
        // the collect and flower state. It is also called again from onLoginBack, so the
        // owner-versus-viewer branch reflects the user id at the time of each call.
        videoContentBean?.apply {
            rightLayoutVisibility.value = View.VISIBLE
            articleInfo!!.apply {
                // The saver sees the edit button but no collect or follow. Anyone else sees
                // collect and follow, with follow selected when userInfo.isFollow is 1.
                if (SettingHelper.getUserID() == saverUserID) {
                    editVisibility.value = View.VISIBLE
                    collectVisibility.value = View.GONE
                    followVisibility.value = View.GONE
                } else {
                    editVisibility.value = View.GONE
                    collectVisibility.value = View.VISIBLE
                    //是否已关注
                    followSelected.value = userInfo!!.isFollow == 1
                    followVisibility.value = View.VISIBLE
                }
                // Duration is in seconds and the bar works in milliseconds, so a 95 second video
                // gives a max of 95000.
                seekBarMax.value = videoInfo!!.duration * 1000
                durationText.value = "  /  ${StringUtil.getDurationText(videoInfo!!.duration)}"
                photo.value = userHead
                var sUserName = saverUserName
                val i = StringUtil.getStringSize(sUserName)
                // A size above 14 from getStringSize makes the name go through cutStr1 with 7; a
                // size of 14 or less keeps it whole.
                if (i > 14) {
                    //截断用户名
                    sUserName = StringUtil.cutStr1(sUserName, 7)
                }
                userName.value = sUserName!!
                var sVerify = ""
                //认证
                userInfo!!.apply {
                    if (!TextUtils.isEmpty(organizationVerifyInfo)) {
                        verifyIconVisibility.value = View.VISIBLE
                        verifyIconResource.value =
                            AppCompatResources.getDrawable(getApplication<Application>(), R.drawable.ic_head_verify_organization)
                        verifyTextVisibility.value = View.VISIBLE
                        sVerify = videoContentBean!!.userInfo!!.organizationVerifyInfo!!
                    } else if (!TextUtils.isEmpty(professionVerifyInfo)) {
                        verifyIconVisibility.value = View.VISIBLE
                        verifyIconResource.value =
                            AppCompatResources.getDrawable(getApplication<Application>(), R.drawable.ic_head_verify)
                        verifyTextVisibility.value = View.VISIBLE
                        sVerify = videoContentBean!!.userInfo!!.professionVerifyInfo!!
                    } else if (!TextUtils.isEmpty(interestVerifyInfo)) {
                        verifyIconVisibility.value = View.VISIBLE
                        verifyIconResource.value =
                            AppCompatResources.getDrawable(getApplication<Application>(), R.drawable.ic_head_verify)
                        verifyTextVisibility.value = View.VISIBLE
                        sVerify = videoContentBean!!.userInfo!!.interestVerifyInfo!!
                    } else {
                        verifyTextVisibility.value = View.GONE
                        verifyIconVisibility.value = View.GONE
                        sVerify = ""
                    }

                }
                verifyInfo.value = sVerify
                //文章标题、摘要、标签
                var sAbstract = ""
                // The abstract wins over the title; when both are empty an empty text is set.
                if (!TextUtils.isEmpty(abstractStr)) {
                    sAbstract = abstractStr!!
                } else if (!TextUtils.isEmpty(articleTitle)) {
                    sAbstract = articleTitle!!
                }
                articleAbstract.value = sAbstract
                // Counts above zero are formatted by formatNumRounded; zero or less falls back to
                // the plain label.
                commentText.value =
                    if (articleInfo!!.reflectionNum > 0) StringUtil.formatNumRounded(
                        articleInfo!!.reflectionNum.toString()
                    ) else "评论"
                shareText.value =
                    if (articleInfo!!.shareNum > 0) StringUtil.formatNumRounded(articleInfo!!.shareNum.toString()) else "分享"
                //时间和ip属地
                var sTime = CommClass.GetShowTime(saveDate)
                // When an ip area is present it is appended after the shown time, separated by two
                // spaces.
                if (!TextUtils.isEmpty(articleInfo!!.ipBelongArea)) {
                    sTime += "  发布于${articleInfo!!.ipBelongArea}"
                }
                timeInfo.value = sTime
                //视频流展示区
                checkVideoWidthHeight()
                //检查收藏、献花状态
                checkFlowReSave()
            }
        }

    }

    /**
     * 检查收藏、献花状态
     */
    private fun checkFlowReSave() {
        // Refreshes the collect and flower labels from the current counts, which is why callers
        // that increment saverNum or flowerNum call this afterwards. It asserts videoContentBean
        // is non-null on its first line, so it must only run after content has loaded.
        collectText.value =
            if (videoContentBean!!.articleInfo!!.saverNum > 0) StringUtil.formatNumRounded(
                videoContentBean!!.articleInfo!!.saverNum.toString()
            ) else "收藏"
        flowerText.value =
            if (videoContentBean!!.articleInfo!!.flowerNum > 0) StringUtil.formatNumRounded(
                videoContentBean!!.articleInfo!!.flowerNum.toString()
            ) else "献花"

        // For a logged-in user, the selected states come from videoModel in a coroutine, collect
        // first and then flower. For a guest, both are cleared at once.
        if (SettingHelper.getUserID() != "0" && videoContentBean != null) {
            viewModelScope.launch {
                val articleID = videoContentBean!!.articleInfo!!.articleID
                collectSelected.value = videoModel.hasReSaved(articleID!!)
                flowerSelected.value = videoModel.hasSendFlowered(articleID)
            }
        } else {
            flowerSelected.value = false
            collectSelected.value = false
        }
    }

    /**
     * 视频流展示区
     */
    private fun checkVideoWidthHeight() {
        // In fullscreen, or for a video more than 4/3 times as tall as it is wide, the surface
        // fills its parent; for example, 720 wide by 1280 tall gives 1280 > 960. Otherwise the
        // fullscreen button appears, the surface is screen width * 3 / 2 tall, and the button
        // margin sits halfway between the frame and the player height. A 1080 px screen with a
        // 1920x1080 video gives frame 1080 * 1080 / 1920 = 607, player 1620, and margin (607 +
        // 1620) / 2 = 1113 plus 30 dp.
        videoContentBean?.apply {
            if (fullScreen) {
                surfaceHeight.value = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                if (videoInfo!!.height > videoInfo!!.width * 4 / 3) {
                    surfaceHeight.value = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    fullScreenVisibility.value = View.VISIBLE
                    val width = getApplication<Application>().resources.displayMetrics.widthPixels
                    val frameHeight = width * videoContentBean!!.videoInfo!!.height / videoContentBean!!.videoInfo!!.width
                    val playerHeight = width * 3 / 2
                    surfaceHeight.value = playerHeight
                    fullScreenMarginTop.value = (frameHeight + playerHeight) / 2 + DensityUtil.dip2px(getApplication<Application>(), 30.0f)
                }
            }
        }

    }

    /**
     * 检查历史记录状态
     */
    private fun checkHistory() {
        // Keeps one local history row per article. An existing row gets a new read date unless the
        // isFromReadHistory extra is set, and its source is updated when the art extra is present.
        // A missing row is inserted with the article's data. articleID and firstUserID go through
        // toInt, so a non-numeric id throws into loadData's catch.
        val art = intent.getStringExtra("art")
        val fromReadHistory = intent.getStringExtra("isFromReadHistory")
        //record the article in local database
        val readHistoryController = ReadHistoryController()
        if (readHistoryController.checkInReadHistory(articleID)) {
            if (TextUtils.isEmpty(fromReadHistory)) readHistoryController.updateReadDate(
                articleID, System.currentTimeMillis()
            )
            if (!TextUtils.isEmpty(art)) {
                readHistoryController.updateReadFrom(articleID, art)
            }
        } else {
            val readHistoryModel = ReadHistoryModel(
                articleID!!.toInt(),
                System.currentTimeMillis().toDouble(),
                videoContentBean!!.articleInfo!!.saveDate!!.toDouble(),
                videoContentBean!!.articleInfo!!.firstUserName,
                videoContentBean!!.articleInfo!!.articleTitle,
                0,
                videoContentBean!!.articleInfo!!.firstUserID!!.toInt(),
                art, 0, videoContentBean!!.articleInfo!!.artType, "", "", ""
            )
            readHistoryController.insert(readHistoryModel)
        }
        // The setting is written as "1" and event 53 is posted only while the setting is unset or
        // "0", so this happens once until something else resets it.
        if (SettingHelper.getInstance().ReadItem("Bubble_mylibrary_readHistory") == null || SettingHelper.getInstance()
                .ReadItem("Bubble_mylibrary_readHistory") == "0"
        ) {
            SettingHelper.getInstance().WriteItem("Bubble_mylibrary_readHistory", "1")
            EventBus.getDefault().post(EventModel<Any>(53))
        }
    }

    /**
     * 播放视频
     */
    private fun playInterval() {
        // Sets the referrer and user agent on the player config, sets the URL source and calls
        // prepare. Playback itself starts later in onPrepared, because auto play is off.
        videoContentBean?.apply {
            //设置点播的视频源
            val source = UrlSource().apply {
                uri = videoInfo!!.url
            }
            val mAliPlayerConfig = aliPlayer!!.config
            mAliPlayerConfig.mReferrer = "videoapp.example"
            mAliPlayerConfig.mUserAgent = "videoapp.example"
            aliPlayer.config = mAliPlayerConfig
            aliPlayer.setDataSource(source)
            //准备播放
            aliPlayer.prepare()
            MLog.i(TAG, "aliPlayer.prepare:${videoInfo!!.url}")
        }
    }

    /**
     * 关注点击
     */
    fun onFollowClick(v: View) {
        // A selected button means the viewer already follows, so it asks for confirmation and
        // hands FollowChoiceListener this view model. A guest is sent to LoginBack with from set
        // to video_follow, which onLoginBack matches after login. Anyone else follows at once.
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.apply {
            if (v.isSelected) {
                uc.doByActivityEvent?.value = object : DoByActivityListener {
                    override fun doByActivity(activityBase: ActivityBase) {
                        ChoiceDialog(activityBase).apply {
                            setOnChoiceDialogClickListener(FollowChoiceListener(this@VideoFragmentViewModel))
                            setTitle("取消关注")
                            setContentText1("确定不再关注该馆友？")
                            setLeftText("取消").setTextColor(Color.BLACK)
                            setRightText("确定").setTextColor(Color.parseColor("#11D16D"))
                            show()
                        }
                    }
                }
            } else {
                if (SettingHelper.getUserID() == "0") {
                    val bundle = Bundle().apply {
                        putString("from", "video_follow")
                    }
                    val transferMap: MutableMap<Any, Any> = HashMap()
                    transferMap[ParameterField.CLASS] = LoginBack::class.java
                    transferMap[ParameterField.BUNDLE] = bundle
                    uc.startActivityEvent?.value = transferMap
                } else {
                    dealFollow(true)
                }
            }
        }
    }

    /**
     * Offline, it only shows a toast. Otherwise the reply status picks the branch: 1 posts event
     * 121 with isfollow and the saver id, then updates follow or unfollow state; 2 marks the user
     * as followed; 3 hands the whole reply to FollowResultListener; 4 refuses a self-follow; -100
     * and 10001 show toasts. Any other status changes nothing.
     */
    internal fun dealFollow(isFollow: Boolean) {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            val saverUserID = videoContentBean!!.articleInfo!!.saverUserID
            val jsonObject = videoModel.dealFollow(saverUserID!!, isFollow)
            when (jsonObject.optInt("status")) {
                -100 -> uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                10001 -> uc.showSystemToastEvent?.value = Uri.decode(jsonObject.optString("message"))
                1 -> {
                    // 1.关注成功  2.取消关注
                    EventBus.getDefault().post(
                        EventModel.Builder<Any>()
                            .bindEventCode(121)
                            .bindData(jsonObject.optInt("isfollow"))
                            .bindStr1(saverUserID).build()
                    )

                    if (isFollow) {
                        //1.关注成功
                        followSelected.value = true
                        videoContentBean!!.userInfo!!.isFollow = 1
                        // Only when the reply carries follownum is the non-VIP limit stored under
                        // followUnVipLimit and ShowFollowLimitListener given the three numbers.
                        if (jsonObject.has("follownum")) {
                            //follownum是我刚刚关注的第几个人
                            val follownum = jsonObject.getInt("follownum")
                            //unviplimit是非vip关注人数上限
                            val unviplimit = jsonObject.getInt("unviplimit")
                            //maxviplimit是版本最大关注人数上限
                            val maxviplimit = jsonObject.optInt("maxviplimit")

                            SettingHelper.getInstance()
                                .WriteItem("followUnVipLimit", unviplimit.toString())

                            uc.doByActivityEvent?.value =
                                ShowFollowLimitListener(unviplimit, follownum, maxviplimit)
                        }

                        uc.showSystemToastEvent?.value = "关注成功"
                        // If the attention list screen exists, it gets message what 2 carrying a
                        // MyAttentionContentInfo built from the saver, with the current time in
                        // milliseconds as the follow date. The address list count then gets +1.
                        val myAttention = MyAttention.getMyAttention()
                        if (myAttention != null) {
                            val message = Message()
                            message.what = 2

                            //需要构造MyAttentionContentInfo对象，将关注用户的信息传到馆友库馆友列表页
                            val myAttentionContentInfo = MyAttentionContentInfo()
                            myAttentionContentInfo.followuserid = saverUserID
                            myAttentionContentInfo.follownickname =
                                videoContentBean!!.articleInfo!!.saverUserName
                            myAttentionContentInfo.followuserphoto =
                                videoContentBean!!.articleInfo!!.userHead
                            myAttentionContentInfo.followdate =
                                System.currentTimeMillis().toString() + ""
                            message.obj = myAttentionContentInfo
                            //进行通知
                            myAttention.handlerHslibraryAttention
                                .sendMessage(message)
                        }
                        //进行通知
                        if (AddressListActivity.getAddressListActivity() != null) AddressListActivity.getAddressListActivity().addAttention(1)
                    } else {
                        //2.取消关注
                        uc.showSystemToastEvent?.value = "已取消关注"
                        //更新当前界面任务
                        followSelected.value = false
                        videoContentBean!!.userInfo!!.isFollow = 0

                        // Unfollow sends message what 1 carrying only the saver id, and the
                        // address list count gets -1.
                        val mInvit: Message
                        val myAttention = MyAttention.getMyAttention()
                        if (myAttention != null) {
                            mInvit = Message.obtain()
                            mInvit.what = 1
                            mInvit.obj = saverUserID
                            myAttention.handlerHslibraryAttention.sendMessage(mInvit)
                        }
                        if (AddressListActivity.getAddressListActivity() != null) AddressListActivity.getAddressListActivity().addAttention(-1)
                    }
                }
                2 -> {
                    // 用户已关注
                    followSelected.value = true
                    videoContentBean!!.userInfo!!.isFollow = 1
                }
                3 -> {
                    //需要展示关注推荐列表
                    uc.doByActivityEvent?.value = FollowResultListener(jsonObject)
                }
                4 -> {
                    //不能关注自己
                    uc.showSystemToastEvent?.value = "不能关注自己"
                }
            }
        }
    }

    /**
     * 全屏点击
     */
    fun onFullScreenClick(v: View) {
        // Only asks for sensor landscape. The layout switch itself happens in
        // onConfigurationChanged once the orientation actually changes.
        AnimationUtil.doClickAnimation(v)
        StatManager.statClick("a40-p0-b1")
        videoContentBean?.apply {
            uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * 删除点击
     */
    fun onDeleteClick(v: View) {
        // Shows a confirmation dialog whose choice goes to DeleteChoiceListener with this view
        // model; nothing is deleted here.
        AnimationUtil.doClickAnimation(v)
        if (videoContentBean != null) {
            uc.doByActivityEvent?.value = object : DoByActivityListener {
                override fun doByActivity(activityBase: ActivityBase) {
                    ChoiceDialog(activityBase).apply {
                        setOnChoiceDialogClickListener(DeleteChoiceListener(this@VideoFragmentViewModel))
                        setTitle("操作提示")
                        setContentText1("删除的视频可在“回收站”中找回")
                        setLeftText("取消").setTextColor(Color.BLACK)
                        setRightText("确定").setTextColor(Color.parseColor("#FF3B30"))
                        show()
                    }
                }
            }
        }

    }

    fun onEditClick(v: View) {
        videoContentBean?.apply {
            // EditDialogListener receives the loaded bean and this view model.
            uc.doByActivityEvent?.value = EditDialogListener(this, this@VideoFragmentViewModel)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addComment(eventModel: EventModel<String>) {
        videoContentBean?.apply {
            // Adds one to the comment count only for event 107 whose data equals this article's
            // id, then redraws the label. Events for any other article leave the count untouched.
            if (eventModel.eventCode == 107 && eventModel.data == videoContentBean!!.articleInfo!!.articleID) {
                articleInfo!!.apply {
                    reflectionNum += 1
                    commentText.value =
                        if (reflectionNum > 0) StringUtil.formatNumRounded(reflectionNum.toString()) else "评论"
                }
            }
        }
    }

    /**
     * Offline, it only toasts. On status 1 it posts event 17 with the article id as a Long,
     * deletes the local copy through videoModel, and finishes the screen 2000 ms later on the main
     * handler. Status -100 and -2 toast a failure, -3 shows the decoded server message, and others
     * do nothing.
     */
    internal fun deleteInterval() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            val articleID = videoContentBean!!.articleInfo!!.articleID
            val jsonObject = videoModel.deleteArticle(articleID!!)
            val i = jsonObject.optInt("status")
            when (i) {
                -100 -> uc.showSystemToastEvent?.value = "删除失败"
                -2 -> uc.showSystemToastEvent?.value = "删除失败"
                -3 -> {
                    uc.showSystemToastEvent?.value = Uri.decode(jsonObject.optString("message"))
                }
                1 -> {
                    uc.showSystemToastEvent?.value = "删除成功"
                    EventBus.getDefault().post(EventModel<Any>(17, articleID.toLong()))
                    //从本地删除
                    videoModel.deleteArticleData(articleID)
                    handler.postDelayed({
                        uc.finishEvent?.call()
                    }, 2000)
                }
            }
        }
    }

    /**
     * 收藏点击
     */
    fun onCollectClick(v: View) {
        // A selected button means the article is already collected, so the tap is ignored. A guest
        // goes to LoginBack with from set to video_resave; anyone else goes to reSave.
        AnimationUtil.doClickAnimation(v)
        if (v.isSelected) return
        videoContentBean?.apply {
            if (SettingHelper.getUserID() == "0") {
                val bundle = Bundle().apply {
                    putString("from", "video_resave")
                }
                val transferMap: MutableMap<Any, Any> = HashMap()
                transferMap[ParameterField.CLASS] = LoginBack::class.java
                transferMap[ParameterField.BUNDLE] = bundle
                uc.startActivityEvent?.value = transferMap
            } else {
                reSave()
            }
        }
    }

    /**
     * Asks videoModel whether the article is already collected and stops if so; otherwise it opens
     * ShareFolderTree in resave mode. The collect request itself is sent by onReSaveEvent when a
     * folder arrives as event 111.
     */
    private fun reSave() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo!!.articleID
                val hasReSaved = videoModel.hasReSaved(articleID!!)
                if (hasReSaved) {
                    return@launch
                } else {
                    val bundle = Bundle()
                    bundle.putString("type", "resave")
                    bundle.putBoolean("showIcon", false)
                    bundle.putString("title", "选择文件夹")
                    val transferMap: MutableMap<Any, Any> = HashMap()
                    transferMap[ParameterField.CLASS] = ShareFolderTree::class.java
                    transferMap[ParameterField.BUNDLE] = bundle
                    uc.startActivityEvent?.value = transferMap
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditSuccess(eventModel: EventModel<Any>) {
        // On event 125 it rebuilds the abstract from articleInfo with the same abstract-then-title
        // rule as showVideoInfo; only that text is refreshed.
        if (eventModel.eventCode == 125) {
            videoContentBean?.apply {
                var sAbstract = ""
                if (!TextUtils.isEmpty(articleInfo!!.abstractStr)) {
                    sAbstract = articleInfo!!.abstractStr!!
                } else if (!TextUtils.isEmpty(articleInfo!!.articleTitle)) {
                    sAbstract = articleInfo!!.articleTitle!!
                }
                articleAbstract.value = sAbstract
            }

        }
    }

    /**
     * Event 111 carries the folder name as data and the folder id and permission in arg1 and arg2.
     * A positive status counts as a new collect: saverNum goes up by one and the status value
     * itself is passed to reSaveSuccess. That is the same slot the -2 branch fills from
     * resaveartid, and -2 records an existing collect without changing the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReSaveEvent(eventModel: EventModel<String>) {
        videoContentBean?.apply {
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
                        val articleID = videoContentBean!!.articleInfo!!.articleID
                        val jsonObject = videoModel.reSave(articleID!!, categoryID.toString(), permission.toString())
                        // Read as a Long because a positive status is passed on as a value, not
                        // just compared.
                        val status = jsonObject.optLong("status")
                        if (status > 0) {
                            //收藏成功
                            videoContentBean!!.articleInfo!!.saverNum += 1
                            videoModel.reSaveSuccess(articleID, status.toString())
                            uc.showSystemToastEvent?.value = "文章成功收藏至【$categoryName】"
                            checkFlowReSave()
                            //通知收藏列表
                            EventBus.getDefault().post(EventModel<Any>(4))
                        } else if (status == -2L) {
                            //已收藏过
                            videoModel.reSaveSuccess(articleID, jsonObject.optString("resaveartid"))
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
     * 评论点击
     */
    fun onCommentClick(v: View) {
        // Opens GoodCommentActivity with the first user id, the title, the article id and the
        // isAllowReflection flag.
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.apply {
            val bundle = Bundle().apply {
                putString("firstUserID", videoContentBean!!.articleInfo!!.firstUserID)
                putString("title", videoContentBean!!.articleInfo!!.articleTitle)
                putString("artid", videoContentBean!!.articleInfo!!.articleID)
                putInt("isAllowReflection", videoContentBean!!.articleInfo!!.isAllowReflection)
            }
            val transferMap = HashMap<Any, Any>()
            transferMap[ParameterField.CLASS] = GoodCommentActivity::class.java
            transferMap[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = transferMap

        }
    }

    /**
     * 献花点击
     */
    fun onFlowerClick(v: View) {
        // Same guard as collect: a selected button ignores the tap, a guest goes to LoginBack with
        // video_flower, and anyone else goes to sendFlower. The stat click is recorded before the
        // content and login checks.
        AnimationUtil.doClickAnimation(v)
        if (v.isSelected) return
        StatManager.statClick("a40-p0-b2")
        videoContentBean?.apply {
            if (SettingHelper.getUserID() == "0") {
                val bundle = Bundle().apply {
                    putString("from", "video_flower")
                }
                val transferMap: MutableMap<Any, Any> = HashMap()
                transferMap[ParameterField.CLASS] = LoginBack::class.java
                transferMap[ParameterField.BUNDLE] = bundle
                uc.startActivityEvent?.value = transferMap

            } else {
                sendFlower()
            }
        }

    }

    /**
     * Skips the request when videoModel already reports a flower. Status -2 records the flower
     * locally without raising flowerNum, while 1 records it and adds one; both redraw through
     * checkFlowReSave. -100 and -1 give the network toast, and -4 refuses a flower to oneself.
     */
    private fun sendFlower() {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo!!.articleID
                val hasSendFlowered = videoModel.hasSendFlowered(articleID!!)
                if (hasSendFlowered) return@launch
                val jsonObject = videoModel.sendFlower(articleID)
                when (jsonObject.optInt("status")) {
                    -2 -> {
                        uc.showSystemToastEvent?.value = "你已经献过花了"
                        videoModel.sendFlowerSuccess(articleID)
                        checkFlowReSave()
                    }
                    1 -> {
                        //献花成功
                        videoModel.sendFlowerSuccess(articleID)
                        videoContentBean!!.articleInfo!!.flowerNum += 1
                        checkFlowReSave()
                    }
                    -100, -1 -> uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    -4 -> uc.showSystemToastEvent?.value = "不能给自己献花"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread. Event 1 redraws the
     * article for the new user and resumes the action named by the from value given to LoginBack,
     * but only once the user id is no longer "0".
     */
    @Subscribe
    fun onLoginBack(eventModel: EventModel<String>) {
        videoContentBean?.apply {
            if (eventModel.eventCode == 1) {
                showVideoInfo()
                val uid = SettingHelper.getUserID()
                val from = eventModel.data
                from?.apply {
                    when (from) {
                        "video_resave" -> {
                            if (uid != "0") reSave()
                        }
                        "video_follow" -> {
                            if (uid != "0") dealFollow(true)
                        }
                        "video_flower" -> {
                            if (uid != "0") sendFlower()
                        }
                    }
                }
            }
        }
    }

    /**
     * 分享点击
     */
    fun onShareClick(v: View) {
        AnimationUtil.doClickAnimation(v)
        videoContentBean?.apply {
            // ShareClickListener receives the loaded bean and this view model.
            uc.doByActivityEvent?.value = ShareClickListener(this, this@VideoFragmentViewModel)
        }
    }

    /**
     * Opens ComplainActivity with the article id and url only when online; offline it shows the
     * network toast.
     */
    internal fun report() {
        val isConnection = NetworkManager.isConnection()
        if (isConnection) {
            val bundle = Bundle().apply {
                putString("articleId", videoContentBean!!.articleInfo!!.articleID)
                putString("articleUrl", videoContentBean!!.articleInfo!!.artUrl)
            }
            val transferMap: MutableMap<Any, Any> = HashMap()
            transferMap[ParameterField.CLASS] = ComplainActivity::class.java
            transferMap[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = transferMap
        } else {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
        }
    }

    /**
     * Offline, it only toasts. The platform code chooses a stat key, and permission 1, 2 or 3
     * blocks sharing before any request. After getShareInfo, -100, -1 and 10001 toast and stop,
     * and any status other than 1 stops silently. Code 7 opens contact selection, 8 copies
     * shareUrl, 2 to 6 share through ShareArticleImageListener once the cover image loads, and any
     * other code returns.
     */
    internal fun checkShareArticle(context: ActivityBase, sharePlatform: Int) {
        if (!NetworkManager.isConnection()) {
            uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            return
        }
        when (sharePlatform) {
            2 -> StatManager.statClick("a40-p1-b1")
            3 -> StatManager.statClick("a40-p1-b2")
            4 -> StatManager.statClick("a40-p1-b3")
            5 -> StatManager.statClick("a40-p1-b5")
            6 -> StatManager.statClick("a40-p1-b4")
            8 -> StatManager.statClick("a40-p1-b6")
        }
        // The permission is compared as text, so only the values 1, 2 and 3 block sharing.
        val permission = videoContentBean!!.articleInfo!!.permission.toString()
        if (permission == "3" || permission == "2" || permission == "1") {
            uc.showSystemToastEvent?.value = "对不起，该文章权限不允许分享"
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo!!.articleID
                val jsonObject = videoModel.getShareInfo(articleID!!)
                val status = jsonObject.optInt("status")
                if (status == -100) {
                    uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
                    return@launch
                }
                if (status == -1) {
                    uc.showSystemToastEvent?.value = "对不起，文章正在审核中，无法分享"
                    return@launch
                }
                if (status == 10001) {
                    uc.showSystemToastEvent?.value = Uri.decode(jsonObject.optString("message"))
                    return@launch
                }
                if (status != 1) return@launch
                val shareUrl = jsonObject.optString("shareurl")
                val shareUrlWeixin = jsonObject.optString("shareurlweixin")
                val isShareToMiniApps = jsonObject.optInt("issharetominiapps")
                //分享到小程序的原始ID 朋友圈无法分享到小程序
                val miniAppsID = jsonObject.optString("miniappsid")
                //小程序路径
                val miniAppPath = Uri.decode(jsonObject.optString("miniapppath"))
                //小程序图片
                var miniAppCoverImage = Uri.decode(jsonObject.optString("miniappcoverimage"))
                //小程序标题
                val miniAppTitle = Uri.decode(jsonObject.optString("miniapptitle"))
                //小程序描述
                val miniAppDesc = Uri.decode(jsonObject.optString("miniappdesc"))
                // Codes 7 and 8 skip the platform mapping and do not call addShareNum here.
                if (sharePlatform == 7) {
                    //转发到朋友 数组传null 自动校验并请求功能
                    shareToFriends(null)
                } else if (sharePlatform == 8) {
                    //复制文章链接
                    CommClass.setClipboardText(shareUrl, "复制成功")
                } else {
                    var calculatedShareUrl = shareUrl
                    var share_media: SHARE_MEDIA? = null
                    when (sharePlatform) {
                        2 -> {
                            share_media = SHARE_MEDIA.WEIXIN
                            // Both WEIXIN targets prefer shareurlweixin when it is non-empty; the
                            // other targets keep shareurl.
                            if (!TextUtils.isEmpty(shareUrlWeixin)) {
                                calculatedShareUrl = shareUrlWeixin
                            }
                        }
                        3 -> {
                            share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                            if (!TextUtils.isEmpty(shareUrlWeixin)) {
                                calculatedShareUrl = shareUrlWeixin
                            }
                        }
                        4 -> {
                            share_media = SHARE_MEDIA.QQ
                        }
                        5 -> {
                            share_media = SHARE_MEDIA.SINA
                        }
                        6 -> {
                            share_media = SHARE_MEDIA.QZONE
                        }
                        else -> return@launch
                    }
                    // The mini app cover is kept only when issharetominiapps is 1, the target is
                    // WEIXIN and the cover is non-empty; in every other case the video cover is
                    // used. For example, WEIXIN_CIRCLE always loads coverUrl.
                    if ((isShareToMiniApps != 1 || share_media != SHARE_MEDIA.WEIXIN) || TextUtils.isEmpty(
                            miniAppCoverImage
                        )
                    ) {
                        miniAppCoverImage = videoContentBean!!.videoInfo!!.coverUrl
                    }
                    ImageLoader.getInstance().loadImage(
                        miniAppCoverImage,
                        ShareArticleImageListener(
                            isShareToMiniApps, share_media, context, calculatedShareUrl,
                            miniAppsID, miniAppPath, miniAppTitle, miniAppDesc, this@VideoFragmentViewModel
                        )
                    )
                    // Runs as soon as the image load has been started, without waiting for
                    // ShareArticleImageListener.
                    addShareNum()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }

        }
    }

    /**
     * Online only. It sends two requests on the thread pool and ignores both replies: one to
     * ShareHandler with the full host, and one to signin through GetDataString with a relative
     * path.
     */
    private fun addShareNum() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool {
                //请求服务器端，需要增加分享次数
                val sb = StringBuilder()
                sb.append(getApplication<MyApplication>().getString(R.string.app_api_api_host)).append("/ajax/ShareHandler.ashx?")
                    .append(CommClass.urlparam).append("&op=addsharestatic&artid=")
                    .append(videoContentBean?.articleInfo?.articleID)
                RequestServerUtil.GetDataStringWithHost(sb.toString(), false)

                //通知服务器,完成分享文章的签到任务_签到
                RequestServerUtil.GetDataString(
                    "/ajax/signin.ashx?" + CommClass.urlparam + "&op=shareartfinishtask&artid=" +
                            videoContentBean!!.articleInfo!!.articleID, true
                )
            }
        }
    }

    /**
     * Called with null or an empty list, it opens AddressListActivity asking for a user list,
     * tagged with this view model's hashCode; onRequestUserList calls back here with the chosen
     * ids. With ids, it sends the share and posts event 55 with the status, plus the decoded
     * message for 10001. Status 1 also shows ShareToFriendsListener and adds to the share count.
     */
    private fun shareToFriends(userIDList: List<String>?) {
        if (!NetworkManager.isConnection()) {
            // Offline, a call that already has a list posts event 55 with -1000, while a call
            // without one only toasts.
            if (userIDList != null) {
                EventBus.getDefault().post(EventModel<Any>(55, -1000))
            } else {
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
            return
        }
        //userIDList为空 前往选择联系人界面
        if (CommClass.isEmptyList(userIDList)) {
            val bundle = Bundle().apply {
                putBoolean("requestUserList", true)
                putLong("requestCode", this@VideoFragmentViewModel.hashCode().toLong())
            }
            val transferMap: MutableMap<Any, Any> = HashMap()
            transferMap[ParameterField.CLASS] = AddressListActivity::class.java
            transferMap[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = transferMap
            return
        }
        viewModelScope.launch {
            try {
                val articleID = videoContentBean!!.articleInfo!!.articleID
                val jsonObject = videoModel.shareToFriends(userIDList!!, articleID!!)
                val status = jsonObject.optInt("status")
                if (status == 1) {
                    //转发成功
                    uc.doByActivityEvent?.value = ShareToFriendsListener()
                    addShareNum()
                }
                val eventModel = EventModel.Builder<Any>()
                    .bindEventCode(55).bindData(status)
                if (status == 10001) {
                    eventModel.bindStr1(Uri.decode(jsonObject.getString("message")))
                }
                EventBus.getDefault().post(eventModel.build())
            } catch (e: Exception) {
                e.printStackTrace()
                uc.showSystemToastEvent?.value = "当前网络异常，请稍后重试"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestUserList(eventModel: EventModel<List<String>?>) {
        videoContentBean?.apply {
            try {
                // The view model's own hashCode() is the request code, named explicitly because a
                // bare call inside this apply block would use the apply receiver. Only
                // event 54 whose arg1 matches that value is handled, and any other list is
                // ignored.
                if (eventModel.eventCode == 54 && this@VideoFragmentViewModel.hashCode()
                        .toLong() == eventModel.arg1
                ) {
                    shareToFriends(eventModel.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 简介点击
     */
    fun onAbstractClick(v: View) {
        // On a FoldTextLayout, the portrait controls are hidden while its fold flag is true and
        // shown when it is false. Any other view restores them.
        videoContentBean?.apply {
            if (v is FoldTextLayout) {
                if (v.fold) {
                    portraitVisibility.value = View.GONE
                    unfoldCloseButtonVisibility.value = View.VISIBLE
                } else {
                    portraitVisibility.value = View.VISIBLE
                    unfoldCloseButtonVisibility.value = View.GONE
                }
            } else {
                portraitVisibility.value = View.VISIBLE
                unfoldCloseButtonVisibility.value = View.GONE
            }
        }
    }

    /**
     * Opens the speed panel in place of the landscape controls and publishes false to
     * showStatusBarEvent.
     */
    fun onSpeedClick(v: View) {
        videoContentBean?.apply {
            speedLayoutVisibility.value = View.VISIBLE
            landscapeOperateVisibility.value = View.GONE
            uc.showStatusBarEvent?.value = false
        }
    }

    /**
     * In fullscreen, the back press is consumed and turned into a request for portrait; otherwise
     * it returns false and leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (fullScreen) {
            uc.screenOrientationEvent?.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }

    /**
     * Ignored while in the background. isClickPause records a user pause, so that pause survives
     * an onPause and onResume pair.
     */
    fun onPauseClick(v: View) {
        videoContentBean?.apply {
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

    fun onLandscapeClick(v: View) {
        // A tap on the landscape area first closes an open speed panel. Only when the panel is not
        // visible does it toggle the landscape controls, with the status bar following them.
        if (speedLayoutVisibility.value == View.VISIBLE) {
            //隐藏倍速区域
            speedLayoutVisibility.value = View.GONE
        } else {
            if (landscapeOperateVisibility.value == View.VISIBLE) {
                landscapeOperateVisibility.value = View.GONE
                uc.showStatusBarEvent?.value = false
            } else {
                landscapeOperateVisibility.value = View.VISIBLE
                uc.showStatusBarEvent?.value = true
            }
        }
    }

    /**
     * Does nothing before content has loaded. Portrait clears fullScreen, restores the portrait
     * layout and status bar, and puts the speed choice back on rb3. Landscape sets fullScreen and
     * hides the portrait parts with the control bar closed. Each branch calls
     * checkVideoWidthHeight after setting the flag, since that method reads fullScreen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (videoContentBean == null) return
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            fullScreen = false
            fullScreenVisibility.value = View.VISIBLE
            landscapeVisibility.value = View.GONE
            portraitVisibility.value = View.VISIBLE
            speedLayoutVisibility.value = View.GONE
            checkVideoWidthHeight()

            uc.doByActivityEvent?.value = ShowStatusBarOnListener()
            // This line changes only the LiveData; the player speed itself is set in
            // onCheckedChangeListener.
            speedSelectID.value = R.id.rb3
        } else {
            //横屏
            fullScreen = true
            fullScreenVisibility.value = View.GONE
            landscapeVisibility.value = View.VISIBLE
            portraitVisibility.value = View.GONE
            landscapeOperateVisibility.value = View.GONE
            speedLayoutVisibility.value = View.GONE
            checkVideoWidthHeight()

            uc.doByActivityEvent?.value = ShowStatusBarOffListener()
        }
    }

    /**
     * Does nothing for the viewer's own article or when the saver matches the hisUserID extra;
     * otherwise it opens UserHomePageActivity for the saver.
     */
    fun toUser(v: View) {
        videoContentBean?.apply {
            val saverUserID = articleInfo!!.saverUserID
            if (SettingHelper.getUserID() == saverUserID) return
            val hisUserID = intent.getStringExtra("hisUserID")
            if (hisUserID == saverUserID) return
            val bundle = Bundle().apply {
                putString("userID", saverUserID)
            }
            val transferMap: MutableMap<Any, Any> = HashMap()
            transferMap[ParameterField.CLASS] = UserHomePageActivity::class.java
            transferMap[ParameterField.BUNDLE] = bundle
            uc.startActivityEvent?.value = transferMap
        }
    }

    /**
     * pausePlay and resumePlay keep isPause and the play icon in step with the player; neither
     * touches isClickPause.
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
     * Logs and stops the player; no LiveData changes here.
     */
    override fun onError(errorInfo: ErrorInfo) {
        MLog.i(TAG, "onError:code=${errorInfo.code},msg=${errorInfo.msg}")
        aliPlayer?.stop()
    }

    /**
     * Starts only when not paused and in the foreground; otherwise a later resumePlay starts it.
     */
    override fun onPrepared() {
        MLog.i(TAG, "onPrepared")
        if (!isPause.value!! && !isOnBackground) {
            aliPlayer?.start()
        }
    }

    /**
     * Leaves the player paused at position 0 with the play icon shown, so the video does not loop
     * and the next tap plays it from the start.
     */
    override fun onCompletion() {
        MLog.i(TAG, "onCompletion")
        pausePlay()
        aliPlayer?.seekTo(0)
    }

    /**
     * The animation is handed to the view through loadingAnimationHolder and started; onLoadingEnd
     * cancels it and clears the holder.
     */
    override fun onLoadingBegin() {
        MLog.i(TAG, "onLoadingBegin")
        videoLoadingVisibility.value = View.VISIBLE
        loadingAnimationHolder.value = loadingAnimation
        loadingAnimation.start()
    }

    override fun onLoadingProgress(p0: Int, p1: Float) {
        MLog.i(TAG, "onLoadingProgress:p0=$p0,p1=$p1")
        // A positive second argument is formatted with decimalFormat4 and a KB/s suffix; zero or
        // less hides the text.
        if (p1 > 0) {
            videoLoadingText.value = CommClass.decimalFormat4.format(p1) + "KB/s"
            videoLoadingTextVisibility.value = View.VISIBLE
        } else {
            videoLoadingTextVisibility.value = View.GONE
        }
    }

    override fun onLoadingEnd() {
        MLog.i(TAG, "onLoadingEnd")
        videoLoadingVisibility.value = View.GONE
        loadingAnimation.cancel()
        loadingAnimationHolder.value = null
    }

    override fun onInfo(p0: InfoBean) {
        // Position reports are copied into the seek bar unless a drag, or its 300 ms tail, is in
        // progress. extraValue is used on the same millisecond scale as seekBarMax.
        if (p0.code == InfoCode.CurrentPosition) {
            if (!isSeekBarTouching) seekBarProgress.value = p0.extraValue.toInt()
        }
    }

    /**
     * The player belongs to a pool, so before it is pushed back it is stopped, detached from the
     * surface, stripped of all five listeners, set back to 1.0 speed, cleared and reset. This view
     * model then unregisters from EventBus.
     */
    override fun onCleared() {
        MLog.i(TAG, "onCleared")
        if (aliPlayer != null) {
            //停止播放器
            aliPlayer.stop()
            aliPlayer.setSurface(null)
            aliPlayer.setOnErrorListener(null)
            //移除准备就绪监听
            aliPlayer.setOnPreparedListener(null)
            //移除播放结束监听
            aliPlayer.setOnCompletionListener(null)
            //移除缓冲监听
            aliPlayer.setOnLoadingStatusListener(null)
            //移除信息监听
            aliPlayer.setOnInfoListener(null)
            aliPlayer.setSpeed(1.0f)
            aliPlayer.clearScreen()
            //重置播放器
            aliPlayer.reset()
            //添加至对象池
            AliPlayerPool.push(aliPlayer)
        }
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Marks the foreground and resumes playback unless the user paused by hand.
     */
    override fun onResume() {
        super.onResume()
        isOnBackground = false
        if (!isClickPause) {
            resumePlay()
        }
    }

    /**
     * Always pauses and marks the background, but leaves isClickPause alone, so onResume can tell
     * a user pause from this one.
     */
    override fun onPause() {
        super.onPause()
        isOnBackground = true
        pausePlay()
    }
    /**
     * 更新本地文章是否已读
     */
    private fun updateArtCacheIsRead() {
        // Returns at once for cid -50, -60 or -90; otherwise the work runs on the thread pool. cid
        // -70 maps to class id -100 for the table name. When art is readroom, ReadRoomActivity is
        // updated if it exists; otherwise the cached row is marked read and event 16 is posted
        // with the id as a Long.
        try {
            val dataDiffFrom = intent.getStringExtra("cid") ?: ""
            val art = intent.getStringExtra("art")
            if (dataDiffFrom == "-50" || dataDiffFrom == "-60" || dataDiffFrom == "-90") return
            MyApplication.executeInThreadPool {
                try {
                    val classid = if (dataDiffFrom == "-70") "-100" else dataDiffFrom
                    try {
                        if (art == "readroom") {
                            if (ReadRoomActivity.getCurrInstance() != null) ReadRoomActivity.getCurrInstance()
                                .updateIsRead(articleID)
                        } else {
                            val sqLiteDatabase = SQLiteCacheStatic.GetSQLiteHelper()
                            sqLiteDatabase.UpdateCacheIsRead(
                                articleID, LocalStorageUtil.GetTABLENAME(
                                    classid
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The notice has its own try block, so it is still sent when the update above
                    // fails.
                    try {
                        //通知前一页更新标记已读
                        val msg = Message()
                        msg.what = 1
                        msg.obj = articleID
                        if (art == "readroom") {
                            if (ReadRoomActivity.getCurrInstance() != null) ReadRoomActivity.getCurrInstance()
                                .addIsReadArtID(articleID!!.toLong())
                        } else {
                            EventBus.getDefault().post(EventModel<Any>(16, articleID!!.toLong()))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
