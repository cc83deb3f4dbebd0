/*
 * Plays one video from a URL passed to the activity, using an AliPlayer, and exposes play/pause
 * state, seek bar values and time texts as LiveData for the layout. setup() hands the activity a
 * callback that turns on the player's local cache, sets request headers and prepares the source.
 * onPrepared then sets the seek bar maximum and starts playback only when nothing holds it paused.
 * onResume, onPause and the pause button share isClickPause, isOnBackground and isPause, so a
 * pause the user chose survives a trip to the background. onInfo moves the seek bar unless the
 * user is dragging it, and onCleared detaches and resets the player before pushing it into
 * AliPlayerPool.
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
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.AliPlayerGlobalSettings
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.AliPlayerPool
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.api.DoByActivityListener

class SingleVideoViewModel(application: Application) :
    BaseViewModel(application),
    IPlayer.OnErrorListener,
    IPlayer.OnPreparedListener,
    IPlayer.OnCompletionListener,
    IPlayer.OnLoadingStatusListener,
    IPlayer.OnInfoListener {
    private val TAG = "SingleVideoViewModel"

    /**
     * Autoplay is off, so playback begins only through onPrepared or resumePlay, and every
     * listener callback lands on this view model.
     */
    private val aliPlayer: AliPlayer? =
        AliPlayerFactory.createAliPlayer(application).apply {
            setTraceId("SingleVideo")
            setOnErrorListener(this@SingleVideoViewModel)
            setOnPreparedListener(this@SingleVideoViewModel)
            setOnCompletionListener(this@SingleVideoViewModel)
            setOnLoadingStatusListener(this@SingleVideoViewModel)
            setOnInfoListener(this@SingleVideoViewModel)
            isAutoPlay = false
        }

    val statusBarHeight = CommClass.getStatusBarHeight(application)

    /**
     * Holds the duration once the player is prepared; 0 means it is not set yet, which onPrepared
     * tests so the maximum is written only once.
     */
    val seekBarMax = MutableLiveData<Int>().apply { value = 0 }
    val seekBarProgress = MutableLiveData<Int>().apply { value = 0 }
    val progressTouchVisibility = MutableLiveData<Int>().apply { value = View.GONE }
    val progressText = MutableLiveData<String>().apply { value = "00:00" }
    val durationText = MutableLiveData<String>().apply { value = "  /  00:00" }

    /**
     * True only while the user has paused with the button, so onResume does not restart a video
     * the user stopped.
     */
    private var isClickPause = false
    /**
     * Set from the start of a drag until 300 ms after release, so position reports from onInfo do
     * not pull the thumb back before the seek lands.
     */
    private var isSeekBarTouching = false
    private val handler = Handler(Looper.getMainLooper())

    val isPause = MutableLiveData<Boolean>().apply { value = false }
    val portraitReturnVisibility = MutableLiveData<Int>().apply { value = View.VISIBLE }


    /**
     * Starts true so that a prepare which finishes before onResume does not start playback.
     */
    private var isOnBackground = true
    private fun setOnBackground(boolean: Boolean) {
        isOnBackground = boolean
    }

    override fun setup() {
        super.setup()
        uc.screenOrientationEvent?.value = 1
        uc.doByActivityEvent?.value = object : DoByActivityListener {
            override fun doByActivity(activityBase: ActivityBase) {
                StatusBarUtil.setRootViewFitsSystemWindows(activityBase, false)
                AliPlayerGlobalSettings.enableLocalCache(
                    true,
                    10 * 1024 * 1024,
                    LocalStorageUtil.getVideoCacheDir()
                );
                //获取传递的参数
                val videoPath = intent.getStringExtra("videoPath")
                // Reads the current config, sets referrer and user agent, and writes it back; with
                // a null player nothing is applied.
                val config = aliPlayer?.config?.apply {
                    this.mReferrer = "mobileapp.example"
                    this.mUserAgent = "mobileapp.example"
                }
                aliPlayer?.config = config
                val urlSource = UrlSource().apply { this.uri = videoPath }
                aliPlayer?.setDataSource(urlSource)
                // Preparation is asynchronous; its result arrives in onPrepared or onError.
                aliPlayer?.prepare()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setOnBackground(false)
        // A pause caused only by onPause is undone here, but a pause from the button is kept.
        if (!isClickPause) resumePlay()
    }

    override fun onPause() {
        super.onPause()
        setOnBackground(true)
        pausePlay()
    }

    /**
     * Ignored while in the background; isPause is never null because it starts false and is only
     * set to booleans.
     */
    fun onPauseClick(v: View) {
        if (isOnBackground) return
        if (isPause.value!!) {
            isClickPause = false
            resumePlay()
        } else {
            isClickPause = true
            pausePlay()
        }
    }

    override fun onError(p0: ErrorInfo) {
        MLog.i(TAG, "onError:code=${p0.code},msg=${p0.msg}")
        aliPlayer?.stop()
    }

    override fun onPrepared() {
        MLog.i(TAG, "onPrepared")
        // Duration is a Long cast to Int, e.g. 95000 stays 95000; a later prepare leaves the first
        // maximum unchanged.
        if (seekBarMax.value == 0) {
            seekBarMax.value = aliPlayer?.duration?.toInt()
            MLog.i(TAG, "seekBarMax:${seekBarMax.value.toString()}")
        }
        // For example, if preparation ends while the app is in the background, the video stays
        // stopped until onResume calls resumePlay.
        if (!isPause.value!! && !isOnBackground) {
            aliPlayer?.start()
        }
    }

    override fun onCompletion() {
        MLog.i(TAG, "onCompletion")
        // Shows the play icon and rewinds to 0, so the next play starts from the beginning;
        // isClickPause is unchanged.
        pausePlay()
        aliPlayer?.seekTo(0)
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
     * Listeners and the surface are cleared before the push, so the pooled player no longer calls
     * back into this view model or draws to its view.
     */
    override fun onCleared() {
        MLog.i(TAG, "onCleared")
        aliPlayer?.apply {
            stop()
            setSurface(null)
            setOnErrorListener(null)
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnLoadingStatusListener(null)
            setOnInfoListener(null)
            setSpeed(1f)
            clearScreen()
            reset()
            AliPlayerPool.push(this)
        }
        super.onCleared()
    }

    val iconPlayVisibility = MutableLiveData<Int>().apply { value = View.GONE }

    /**
     * Attaches the player to the surface while it exists and detaches it in surfaceDestroyed.
     */
    val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            aliPlayer?.setSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            aliPlayer?.surfaceChanged()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            aliPlayer?.setSurface(null);
        }

    }

    override fun onLoadingBegin() {

    }

    override fun onLoadingProgress(p0: Int, p1: Float) {
    }

    override fun onLoadingEnd() {
    }


    val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Progress is in the same units as the duration; the text shows progress / 1000, e.g.
        // 65000 becomes getDurationText(65).
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser)
                seekBarProgress.value = progress
            progressText.value = StringUtil.getDurationText(progress / 1000)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isSeekBarTouching = true
            progressTouchVisibility.value = View.VISIBLE
            portraitReturnVisibility.value = View.GONE
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            MLog.i(TAG, "onStopTrackingTouch:progress=${seekBar.progress}")
            progressTouchVisibility.value = View.GONE
            portraitReturnVisibility.value = View.VISIBLE
            // Seeks accurately to where the thumb was released.
            aliPlayer?.seekTo(
                seekBar.progress.toLong(),
                IPlayer.SeekMode.Accurate
            )
            handler.postDelayed(
                {
                    isSeekBarTouching = false
                },
                300
            )
        }

    }

    override fun onInfo(p0: InfoBean) {
        // Only CurrentPosition reports are used, and they are skipped while isSeekBarTouching is
        // set.
        if (p0.code == InfoCode.CurrentPosition && !isSeekBarTouching) {
            seekBarProgress.value = p0.extraValue.toInt()
        }
    }
}
