/*
 * Drives a video preview screen by borrowing a player from AliPlayerPool, loading the URL from the
 * intent's "path" extra in setup, and exposing playback state as LiveData for the view to bind.
 * The view attaches onSeekBarChangeListener and surfaceHolderCallback, while player callbacks feed
 * the seek bar's max and progress back into LiveData. Foreground and background transitions pause
 * or resume playback, and a tap pause survives a return to the foreground. onCleared must run
 * last: it detaches the player and returns it to the pool.
 */
package com.obvetro.client.activity.vm

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.obvetro.client.application.MyApplication
import com.obvetro.client.util.AliPlayerPool
import com.obvetro.client.util.MLog
import com.obvetro.client.util.StringUtil

class VideoPreviewViewModel(application: Application) : BaseViewModel(application),
    IPlayer.OnErrorListener, IPlayer.OnPreparedListener, IPlayer.OnCompletionListener,
    IPlayer.OnLoadingStatusListener, IPlayer.OnInfoListener {
    private val TAG = "VideoPreviewViewModel"

    /**
     * 播放器实例，从AliPlayerPool获取，销毁时归还
     */
    private val aliPlayer: AliPlayer = AliPlayerPool.getAliPlayer(MyApplication.getMyApplication()).apply {
        setTraceId("test")
        // Each player callback is routed to this ViewModel, which is why onCleared unregisters
        // them before the player is handed back to the pool.
        setOnErrorListener(this@VideoPreviewViewModel)
        setOnPreparedListener(this@VideoPreviewViewModel)
        setOnCompletionListener(this@VideoPreviewViewModel)
        setOnLoadingStatusListener(this@VideoPreviewViewModel)
        setOnInfoListener(this@VideoPreviewViewModel)
        // Preparing only loads the media, and playback begins only when resumePlay calls start.
        setAutoPlay(false)
    }

    val path = MutableLiveData<String>()

    val progressText = MutableLiveData<String>().apply {
        value = "00:00  /  00:00"
    }

    /**
     * 主线程Handler，用于延时恢复进度跟随
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 当前seekBar是否正在滑动
     */
    private var isSeekBarTouching = false

    /**
     * seekBar拖动监听，更新进度文本并在松手时跳转播放位置
     */
    val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress and max are milliseconds, matching seekTo and the duration. Integer
            // division gives whole seconds, so progress 65400 of max 120000 formats 65 and 120.
            progressText.value =
                StringUtil.getDurationText(progress / 1000) + "  /  " + StringUtil.getDurationText(
                    seekBar.max / 1000
                )
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Drops a pending 300 ms reset from an earlier release so it cannot clear the flag
            // mid-drag. While the flag is true, onInfo leaves the progress alone.
            handler.removeCallbacksAndMessages(null)
            isSeekBarTouching = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            MLog.i(TAG, "onStopTrackingTouch:progress=${seekBar.progress}")
            aliPlayer?.also {
                it.seekTo(seekBar.progress.toLong(), IPlayer.SeekMode.Accurate)
            }
            // Position reports arriving during this window are ignored, so the thumb stays where
            // it was released while the seek takes effect.
            handler.postDelayed({ isSeekBarTouching = false }, 300) //延时300ms后再恢复跟随播放进度
        }
    }

    val seekBarMax = MutableLiveData<Int>()
    val seekBarProgress = MutableLiveData<Int>().apply { this.value = 0 }

    /**
     * 当前播放器状态。
     * true-暂停/停止
     * false-播放中
     */
    val isPause = MutableLiveData<Boolean>().apply { value = true }

    /**
     * 是否处于后台。在后台时，点击画面不会暂停/继续播放。
     * true-在后台
     * false-在前台
     */
    private var isOnBackground = true

    /**
     * 是否由点击暂停。为true时回到前台不会自动继续播放
     */
    private var isClickPause = false

    /**
     * 屏幕中的播放图标显示状态。暂停时显示，播放时隐藏
     */
    val iconPlayVisibility = MutableLiveData<Int>().apply {
        this.value = View.GONE
    }

    /**
     * 视频封面的显示状态。初始显示，开始播放后隐藏
     */
    val coverVisibility = MutableLiveData<Int>().apply { value = View.VISIBLE }

    override fun setup() {
        super.setup()
        // The value is null if the extra is absent.
        path.value = intent.getStringExtra("path")
        val urlSource = UrlSource()
        urlSource.uri = path.value
        // The config is read, edited and then set back on the player so the referrer and user
        // agent apply to the upcoming load.
        aliPlayer.config.apply {
            mReferrer = "doc360androidapp.360doc.com"
            mUserAgent = "doc360androidapp.360doc.com"
        }.also {
            aliPlayer?.config = it
        }
        aliPlayer?.also {
            it.setDataSource(urlSource)
            it.prepare()
        }
    }

    private fun setOnBackground(value: Boolean) {
        isOnBackground = value
    }

    /**
     * 视频单点暂停、继续
     */
    fun onPauseClick(v: View) {
        if (isOnBackground) return
        // isPause is initialised to true and never set to null, so the unchecked access holds. A
        // tap-pause sets isClickPause so onResume will not restart playback.
        if (isPause.value!!) {
            isClickPause = false
            resumePlay()
        } else {
            isClickPause = true
            pausePlay()
        }
    }

    private fun pausePlay() {
        isPause.value = true
        iconPlayVisibility.value = View.VISIBLE
        aliPlayer?.pause()
    }

    private fun resumePlay() {
        isPause.value = false
        iconPlayVisibility.value = View.GONE
        aliPlayer?.also {
            it.start()
        }
        // The cover is hidden at the first start and never shown again.
        coverVisibility.value = View.GONE
    }

    /**
     * surfaceHolder回调。在surface生成时将播放器与surface绑定，在销毁时解除绑定
     */
    val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            aliPlayer?.setSurface(holder.surface)
        }

        override fun surfaceChanged(
            holder: SurfaceHolder, format: Int, width: Int, height: Int
        ) {
            aliPlayer?.surfaceChanged()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            aliPlayer?.setSurface(null)
        }

    }

    /**
     * Stop, unbind and reset happen before the push so the next borrower gets a player with no
     * surface, listeners or altered speed.
     */
    override fun onCleared() {
        MLog.i(TAG, "onCleared")
        aliPlayer?.also {
            it.stop()
            it.setSurface(null)
            it.setOnErrorListener(null)
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnLoadingStatusListener(null)
            it.setOnInfoListener(null)
            it.speed = 1.0f
            it.clearScreen()
            it.reset()
            AliPlayerPool.push(it)
        }
        super.onCleared()
    }

    override fun onResume() {
        super.onResume()
        setOnBackground(false)
        // isClickPause starts false, so the first onResume starts playback.
        if (isClickPause.not()) resumePlay()
    }

    override fun onPause() {
        super.onPause()
        setOnBackground(true)
        // Background pauses leave isClickPause untouched, so they do not block resuming later.
        pausePlay()
    }

    override fun onError(errorInfo: ErrorInfo) {
        MLog.i(TAG, "onError:code=${errorInfo.code},msg=${errorInfo.msg}")
        aliPlayer?.also {
            it.stop()
        }
    }

    override fun onPrepared() {
        // The player duration is in milliseconds, so it is used as the seek bar's max.
        seekBarMax.value = aliPlayer.duration.toInt()
    }

    override fun onCompletion() {
        MLog.i(TAG, "onCompletion")
        pausePlay()
        // Rewinding to 0 with the play icon showing lets the next tap replay from the start.
        aliPlayer?.seekTo(0L)
    }

    override fun onLoadingBegin() {
    }

    override fun onLoadingProgress(percent: Int, netSpeed: Float) {
    }

    override fun onLoadingEnd() {
    }

    override fun onInfo(info: InfoBean) {
        // The CurrentPosition extra value is the position in milliseconds, the same unit as the
        // seek bar.
        if (info.code == InfoCode.CurrentPosition) {
            if (!isSeekBarTouching) {
                seekBarProgress.value = info.extraValue.toInt()
            }
        }
    }

}
