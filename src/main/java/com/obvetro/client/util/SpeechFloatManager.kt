/*
 * Reads a playlist of SpeechContentModel items aloud with a SpeechSynthesizer and shows the state
 * in three places: a draggable floating button, an ongoing notification and an optional
 * SpeechBinder. speech() fills modelList, then a background "LoadingThread" handler waits for
 * synthesizer init and loads and splits the text. The main handler then speaks one chunk at a time
 * while the listener advances through chunks and items. Position lives in currentModel's
 * wordIndex, indexPage, beforeLength and paragraphList, which seek, resume and voice changes clear
 * before rebuilding chunks. Two CountDownTimers limit non-VIP trial voices and pause reading at
 * the auto-close time.
 */
package com.obvetro.client.util

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationCompat

import com.obvetro.client.R
import com.obvetro.client.activity.SpeechActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.MyLibraryFragment
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.SystemConfigController
import com.obvetro.client.model.ArticleSpeechModel
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.SpeechBinder
import com.obvetro.client.model.SpeechCallback
import com.obvetro.client.model.SpeechConstants
import com.obvetro.client.model.SpeechContentModel
import com.obvetro.client.service.SpeechService
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.ProgressImageView2
import com.obvetro.client.widget.VerticalChoiceDialog
import com.obvetro.client.widget.api.OnChoiceClickListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.FloatingView
import com.imuxuan.floatingview.MagnetViewListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Kotlin object, so its init block runs once on first access: it registers the EventBus subscriber
 * and the broadcast receiver and builds the hidden floating view. Everything below shares this
 * single state.
 */
object SpeechFloatManager : FloatingView() {
    /**
     * Fixed ID used both to post and to cancel the playback notification, so each update replaces
     * the same notification.
     */
    const val ID_NOTIFICATION = 17909
    val TAG = "SpeechFloatManager"
    private const val trialEndText =
        "VIP专属高品质朗读试听结束，请打开个人图书馆APP进行操作"
    /**
     * Auto-close code read from "speechAutoCloseType_<user>". Only 3 to 6 start the auto-close
     * timer (see resetRestTime), and 2 makes onSpeechFinished load the next item without playing
     * it.
     */
    var timerSet = 1
    private const val ACTION_STOP_START = "ACTION_STOP_START"
    private const val ACTION_SHOW_ACTIVITY = "ACTION_SHOW_ACTIVITY"
    private const val ACTION_LAST = "ACTION_LAST"
    private const val ACTION_NEXT = "ACTION_NEXT"
    private const val ACTION_CLOSE = "ACTION_CLOSE"
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Maximum distance, in characters, that preSentenceSearch looks back from a resume point for
     * the previous full stop.
     */
    private val iSentenceSearchLength = 30
    /**
     * The playlist. switchNext and switchToPosition locate currentModel in it by indexOf, and
     * further items are appended when checkListCount returns a page.
     */
    val modelList = arrayListOf<SpeechContentModel>()
    var currentModel:SpeechContentModel? = null
    /**
     * Trial-voice countdown, recreated by startTrialCountDownTimer; timingTimer below is the
     * separate auto-close countdown built by checkTimer.
     */
    private var countDownTimer: CountDownTimer? = null
    private var timingTimer: CountDownTimer? = null
    /**
     * Remaining auto-close seconds. Each tick of timingTimer writes back the remaining whole
     * seconds, so a restarted timer continues from where the last one stopped.
     */
    var restTime = 0
    val ivStatus: ProgressImageView2
    private val llContainer : LinearLayout
    /**
     * Written from the synthesizer's init callback and polled from the loading thread, hence
     * volatile. initializing stays true between createSynthesizer and that callback.
     */
    @JvmField
    @Volatile
    var initSuccess = false
    @JvmField
    @Volatile
    var initializing = false
    /**
     * Mirrors SpeechContentModel.noMoreData after each page load; while true, checkListCount
     * returns an empty list without loading.
     */
    @Volatile
    var noMoreData = false
    private val layoutId: Int = R.layout.speech_float_layout
    private val notificationView: View
    private var remoteViews: RemoteViews? = null
    private var remoteViewsSmall: RemoteViews? = null
    private lateinit var contentView:FloatingMagnetView
    /**
     * Null until checkTtsInit succeeds, and set back to null when init reports a non-zero code, so
     * callers use ?. or check initSuccess first.
     */
    @JvmField
    var mTts: SpeechSynthesizer? = null
    /**
     * Counts retries of error code 11201 for the current chunk; onCompleted retries only while it
     * is 0.
     */
    private var speakErrorTimes = 0

    /**
     * Set when the trial countdown pauses playback. While set, speech() with startNew false keeps
     * a trial voice paused for non-VIP users, and trial() and onVipInfoChanged force a restart.
     * Cleared when speaking begins or resumes.
     */
    var pauseWhenTrialEnd = false
    private var trialDialog: VerticalChoiceDialog? = null

    /**
     * Seconds of trial voice left for non-VIP users. The trial countdown writes the remaining
     * whole seconds on each tick, so pausing and resuming continues the same budget.
     */
    var restTrialTime: Int = 60
        private set

    /**
     * Set when the last item finishes while a binder is attached, which keeps the floating view
     * and notification up; cleared again in onSpeakBegin.
     */
    var stopButNotDismiss = false
    internal val context: MyApplication
    /**
     * Background handler for the blocking work: waiting for synthesizer init, loading article
     * content and loading further playlist pages.
     */
    private val handlerThread = Handler(HandlerThread("LoadingThread").apply {
        start()
    }.looper)

    init {
        context = MyApplication.getMyApplication()
        EventBus.getDefault().register(this)
        // The floating view sits at the bottom-left, 155dp above the bottom edge, and stays hidden
        // until showOrDismiss finds a non-empty playlist.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.LEFT
        params.bottomMargin = DensityUtil.dip2px(context, 155f)
        MLog.i(TAG,"customView")
        contentView = customView(layoutId, params) as FloatingMagnetView
        contentView.setDragMode(FloatingMagnetView.DRAG_MODE.FREE_WELT)
        contentView.visibility = View.GONE
        llContainer = contentView.findViewById(R.id.ll_container)
        ivStatus = contentView.findViewById(R.id.iv_status)
        contentView.setMagnetViewListener(object:MagnetViewListener{
            override fun onClick(magnetView: FloatingMagnetView) {
                // The listener holds the application context, so the activity must be started with
                // FLAG_ACTIVITY_NEW_TASK.
                val intent = Intent(context,SpeechActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            override fun onRemove(magnetView: FloatingMagnetView) {
            }
        }
        )
        // Applies the stored night-mode value before the first display ("0" selects the day
        // background).
        val themeCode = SettingHelper.getInstance()
            .ReadItem("IsNightMode")
        setResourceByIsNightMode(themeCode)
        notificationView = LayoutInflater.from(context).inflate(R.layout.layout_notification_audio,null)
        createBroadcastReceiver()

        // keep the loading thread's looper alive even if a posted task throws
        handlerThread.post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * While a binder is set, attach and detach are skipped and the same manager is returned, so
     * the floating view stays in its current container.
     */
    override fun attach(container: FrameLayout): FloatingView {
        if(binder != null){
            return this
        }
        return super.attach(container)
    }

    override fun detach(container: FrameLayout): FloatingView {
        if(binder != null){
            return this
        }
        return super.detach(container)
    }

    /**
     * Loading counts as speaking, so callers treat a chunk still being fetched as active playback.
     */
    fun isSpeeching():Boolean{
        currentModel?.let {
            if(it.status == SpeechConstants.STATUS_SPEECHING || it.status == SpeechConstants.STATUS_LOADING)
                return true
        }
        return false
    }

    /**
     * Creates the synthesizer with only one attempt in flight: initializing guards concurrent
     * calls. After a failed init both flags are false again, so the next call retries. Callers on
     * the loading thread poll initializing until the init callback runs.
     */
    fun checkTtsInit(){
        if(!initSuccess && !initializing){
            initializing = true
            mTts = SpeechSynthesizer.createSynthesizer(context) { code: Int ->
                try{
                    initializing = false
                    if (code != 0) {
                        MLog.i(TAG,"初始化失败")
                        mTts = null
                    } else {
                        initSuccess = true
                    }}catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Listener passed to every startSpeaking call for chunks. It turns per-chunk events into
     * status, progress and playlist advancement.
     */
    private val synthesizerListener: SynthesizerListener = object : SynthesizerListener {
        override fun onSpeakBegin() {
            // Audio has actually started, so the trial-pause and finished flags no longer apply.
            // The loading state becomes speaking for the binder, the notification and the floating
            // view.
            pauseWhenTrialEnd = false
            stopButNotDismiss = false
            MLog.i(TAG, "onSpeakBegin")
            try{
                binder?.onStopLoading(currentModel!!)
                currentModel?.status = SpeechConstants.STATUS_SPEECHING
                updateNotificationByStatus()
                updateByStatus()
                binder?.onStartSpeech(currentModel!!)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        override fun onSpeakPaused() {
        }

        override fun onSpeakResumed() {
            pauseWhenTrialEnd = false
        }

        override fun onBufferProgress(
            percent: Int,
            beginPos: Int,
            endPos: Int,
            info: String?
        ) {

        }

        // Converts the synthesizer's per-chunk percent into progress over the whole text:
        // beforeLength, plus the full length of earlier chunks, plus percent of the current one.
        // With beforeLength 100, chunks of 200 and 150, indexPage 1 and percent 40, totalProgress
        // is 100+200+60=360, and with length 600 the ring moves to 60. wordIndex is built the same
        // way from beginPos (beginPos 31 gives 330), and resume and voice changes restart from it.
        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
            currentModel?.let { model ->
                var totalProgress = model.beforeLength
                var totalIndex = model.beforeLength
                for (i in 0 until model.paragraphList!!.size) {
                    if (i < model.indexPage) {
                        totalProgress += model.paragraphList!![i].length
                        totalIndex += model.paragraphList!![i].length
                    } else if (i == model.indexPage) {
                        totalProgress += model.paragraphList!![i].length * percent / 100
                        totalIndex += (beginPos - 1)
                        break
                    }
                }
                model.wordIndex = if(totalIndex < 0) 0 else totalIndex
                refreshSeekBarProgress(totalProgress * 100 / model.length, false)
            }
        }

        override fun onCompleted(error: SpeechError?) {
            MLog.i(TAG, "onCompleted:error=$error")
            try{
                // A clean finish moves to the next chunk. Past the last chunk, the ring is forced
                // to 100 and onSpeechFinished picks what plays next.
                if(error == null){
                    currentModel!!.indexPage++
                    if(currentModel!!.indexPage < currentModel!!.paragraphList!!.size){
                        startSpeak(null)
                    }else{
                        refreshSeekBarProgress(100, true)
                        onSpeechFinished()
                    }
                }else{
                    val errorCode = error.errorCode
                    MLog.d(TAG,"errorCode:$errorCode")
                    // Error 11201 gets a single retry of the same chunk. speakErrorTimes is raised
                    // after startSpeak (which itself resets it to 0), so it ends at 1 and a second
                    // failure of that chunk takes the else branch. Other errors are reported,
                    // playback pauses and paragraphList is dropped so the next resume rebuilds the
                    // chunks from wordIndex.
                    if (errorCode == 11201 && speakErrorTimes == 0) {
                        startSpeak(null)
                        speakErrorTimes ++
                    } else {
                        binder?.onError(errorCode)
                        pauseSpeech()
                        currentModel?.paragraphList = null
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }
    }

    var binder: SpeechBinder? = null

    /**
     * Handles EventBus code 86, whose data is the night-mode value passed on to the private
     * overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setResourceByIsNightMode(eventModel: EventModel<String?>) {
        try{
            if (eventModel.eventCode == 86) {
                val value = eventModel.data
                setResourceByIsNightMode(value!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun setResourceByIsNightMode(isNightMode : String){
        try{
            // "0" picks the day background and light progress track; any other value, including an
            // empty setting, picks the night variants.
            if (isNightMode == "0") {
                llContainer.setBackgroundResource(R.drawable.ic_speech_float_bg)
                ivStatus.setProgressBgColor(Color.parseColor("#E7E7E7"))
            } else {
                llContainer.setBackgroundResource(R.drawable.ic_speech_float_bg_1)
                ivStatus.setProgressBgColor(Color.parseColor("#45464f"))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Full stop: cancels both timers, empties the playlist, hides the floating view and
     * notification through showOrDismiss, zeroes the trial budget and unregisters from EventBus.
     * speech() registers again on the next start.
     */
    fun stopSpeech() {
        try{
            countDownTimer?.cancel()
            timingTimer?.cancel()
            mTts?.stopSpeaking()
            restTrialTime = 0
            modelList.clear()
            countDownTimer = null
            currentModel = null
            noMoreData = false
            // Posted after currentModel is null, so the event carries only its code.
            dispatchSpeechContentChangedEvent()
            showOrDismiss()
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Posts EventBus code 87 with the current item's ID, plus arg1 1 for ArticleSpeechModel or 2
     * for any other model. With no current item, only the code is sent.
     */
    private fun dispatchSpeechContentChangedEvent() {
        try{
            val builder = EventModel.Builder<Any>()
                .bindEventCode(87)
            currentModel?.let {
                builder.bindData(it.ID)
                if(it is ArticleSpeechModel){
                    builder.bindArg1(1)
                }else{
                    builder.bindArg1(2)
                }
            }
            EventBus.getDefault().post(builder.build())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Timers are cancelled at once, but the synthesizer pause and UI updates go through the main
     * handler so this can be called from the loading thread.
     */
    fun pauseSpeech() {
        try{
            countDownTimer?.cancel()
            timingTimer?.cancel()
            handler.post{
                mTts?.pauseSpeaking()
                currentModel?.status = SpeechConstants.STATUS_PAUSE
                updateNotificationByStatus()
                updateByStatus()
                binder?.onStopSpeech(currentModel!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Picks the cheapest way to continue. If the chunks are loaded and the stored voice and speed
     * still match the synthesizer's parameters, the paused audio resumes in place. Otherwise the
     * chunks are rebuilt from wordIndex so the new settings apply. An item whose content never
     * loaded is prepared again on the loading thread.
     */
    fun resumeSpeech() {
        MLog.i(TAG,"resumeSpeech")
        if(!NetworkManager.isConnection()) {
            binder?.onError(SpeechConstants.ERROR_NETWORK)
            return
        }
        try{
            val model = currentModel ?: return
            val mTts = mTts ?: return
            if (model.loadSuccess) {
                val speechStyle = SettingHelper.getInstance()
                    .ReadItem("speechStyle_" + SettingHelper.getUserID())
                val speechSpeed = SettingHelper.getInstance()
                    .ReadItem("speechSpeed_" + SettingHelper.getUserID())
                if(speechStyle == mTts.getParameter("voice_name")
                    && speechSpeed == mTts.getParameter("speed")
                    && !CommClass.isEmptyList(model.paragraphList)){
                    // The trial countdown restarts only for a non-VIP user on one of these trial
                    // voices with seconds left.
                    val isTrialVoiceName = arrayListOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(speechStyle)
                    if(restTrialTime > 0 && isTrialVoiceName && !CommClass.isVip()){
                        startTrialCountDownTimer()
                    }
                    mTts.resumeSpeaking()
                    model.status = SpeechConstants.STATUS_SPEECHING
                    checkTimer()
                    updateNotificationByStatus()
                    binder?.onStartSpeech(model)
                    updateByStatus()
                    return
                }
                resetParagraphAndSpeech(model.wordIndex)
            } else {
                handlerThread.post{
                    speechInterval(null)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Restarts from the beginning, for example after the item finished. When beforeLength is above
     * 0 the existing chunks begin mid-text, so they are rebuilt from 0; otherwise speechInterval
     * reuses any existing chunks from indexPage 0.
     */
    fun reSpeech(){
        if(!NetworkManager.isConnection()) {
            binder?.onError(SpeechConstants.ERROR_NETWORK)
            return
        }
        handler.post {
            currentModel?.let {
                it.indexPage = 0
                it.wordIndex = 0
                refreshSeekBarProgress(0, true)
                if (it.beforeLength > 0) {
                    resetParagraphAndSpeech(0)
                }else{
                    speechInterval(null)
                }
            }
        }
    }

    /**
     * Shows a green ring with the running animation while speaking or loading, and an orange ring
     * with the stop icon otherwise. The running drawable is stopped before the image is replaced.
     * The night-mode background is re-read from settings on every call.
     */
    private fun updateByStatus() {
        try{
            if (currentModel != null && (currentModel!!.status == SpeechConstants.STATUS_SPEECHING ||
                        currentModel!!.status == SpeechConstants.STATUS_LOADING)
            ) {
                (ivStatus.drawable as? AnimationDrawable)?.stop()
                ivStatus.setImageResource(R.drawable.anim_speech)
                ivStatus.setProgressColor(Color.parseColor("#11D16D"))
                (ivStatus.drawable as? AnimationDrawable)?.start()
            } else {
                (ivStatus.drawable as? AnimationDrawable)?.stop()
                ivStatus.setProgressColor(Color.parseColor("#FF9500"))
                ivStatus.setImageResource(R.drawable.ic_speech_status_stop)
            }
            val themeCode = SettingHelper.getInstance()
                .ReadItem("IsNightMode")
            setResourceByIsNightMode(themeCode)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * An empty playlist hides the floating view and the tip bubble, and cancels the notification,
     * which also stops SpeechService.
     */
    private fun showOrDismiss() {
        try{
            if (modelList.size > 0) {
                contentView.visibility = View.VISIBLE
                updateByStatus()
            } else {
                contentView.visibility = View.GONE
                clearNotification()
                bubbleView?.apply {
                    visibility = View.GONE
                    remove(this)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the tip bubble only when three things hold: the floating view is visible, the
     * "bubble_speech_icon_tip" flag is still empty and no bubble exists. Tapping the bubble writes
     * the flag, so later calls return early.
     */
    fun checkShowBubble(){
        try{
            if(contentView.visibility == View.GONE){
                return
            }
            if(!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubble_speech_icon_tip"))){
                return
            }
            if(null != bubbleView){
                return
            }
            val isVip = CommClass.isVip()
            val layoutResId = if (SettingHelper.getInstance()
                    .ReadItem("IsNightMode") == "0"
            ) {
                R.layout.bubble_speech_icon
            } else {
                R.layout.bubble_speech_icon_1
            }
            val bubbleView = LayoutInflater.from(context).inflate(
                layoutResId,
                null
            )
            this.bubbleView = bubbleView
            bubbleView.setOnClickListener {
                SettingHelper.getInstance().WriteItem("bubble_speech_icon_tip","1")
                it.visibility = View.GONE
            }
            bubbleView.apply {
                val txtName = findViewById<TextView>(R.id.txt_introducing_menu_1)
                if(isVip){
                    txtName.text = "VIP会员高品质朗读中\n点此体验更多功能"
                }else{
                    txtName.text = "点此体验更多朗读功能"
                }
            }

            customView(bubbleView)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Tip bubble once created; checkShowBubble returns early while this is set.
     */
    private var bubbleView:View? = null

    /**
     * Starts reading speechContentModels[index]. With startNew, the list replaces modelList and
     * the auto-close and paging state restart; switchToPosition passes a one-item list with
     * startNew false, so modelList is kept. On the loading thread it waits for the synthesizer,
     * stops current audio and loads a further page. It then either pauses (play false, or a
     * finished trial on a trial voice for a non-VIP user) or calls speechInterval. UI updates and
     * callbacks are posted to the main handler.
     */
    fun speech(speechContentModels:ArrayList<out SpeechContentModel>,index: Int,speechCallback: SpeechCallback?,startNew:Boolean = true,play:Boolean = true){
        if(CommClass.isEmptyList(speechContentModels)){
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if(startNew){
            modelList.clear()
            modelList.addAll(speechContentModels)
        }
        handlerThread.post{
            checkTtsInit()
            // Busy-waits in 10 ms steps until the init callback clears initializing.
            while (initializing){
                Thread.sleep(10)
            }
            if(!initSuccess){
                handler.post {
                    speechCallback?.onFail(SpeechConstants.ERROR_INIT)
                }
                return@post
            }
            mTts?.stopSpeaking()
            currentModel =speechContentModels[index]
            dispatchSpeechContentChangedEvent()
            handler.post {
                setSelected()
                currentModel?.status = SpeechConstants.STATUS_LOADING
                updateNotificationByStatus()
                binder?.onStartLoading(currentModel!!)
                showOrDismiss()
                speechCallback?.onLoading()
                refreshSeekBarProgress(0,true)
            }
            if(startNew){
                noMoreData = false
                //设置定时关闭
                val speechAutoCloseType = SettingHelper.getInstance().ReadItem("speechAutoCloseType_" + SettingHelper.getUserID(),"1")
                // The stored code defaults to "1", which resetRestTime leaves unmatched, so
                // restTime keeps its previous value.
                timerSet = speechAutoCloseType.toInt()
                resetRestTime()
                SpeechContentModel.firstLoad = true
                SpeechContentModel.noMoreData = false
                // Loads the next page on this thread; the result is appended on the main thread
                // before the binder hears of the new list.
                val list = checkListCount()
                handler.post {
                    if(!CommClass.isEmptyList(list)){
                        modelList.addAll(list!!)
                        binder?.onSpeechListChanged(modelList)
                    }
                }
            }
            val speechStyle = SettingHelper.getInstance()
                .ReadItem("speechStyle_" + SettingHelper.getUserID())
            val isTrialVoiceName = arrayListOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(speechStyle)
            if((pauseWhenTrialEnd && isTrialVoiceName && !CommClass.isVip() && !startNew) ||
                !play){
                pauseSpeech()
            }else{
                speakErrorTimes = 0
                speechInterval(speechCallback)
            }
        }
    }

    /**
     * Maps the auto-close code to seconds: 3 is 15 minutes (900), 4 is 30, 5 is 60 and 6 is 90
     * minutes. Other codes leave restTime as it is.
     */
    private fun resetRestTime() {
        when(timerSet){
            3 -> restTime = 15 * 60
            4 -> restTime = 30 * 60
            5 -> restTime = 60 * 60
            6 -> restTime = 90 * 60
        }
    }

    /**
     * Speaks the fixed trial-end text without a listener once the synthesizer is ready; nothing is
     * spoken if init fails.
     */
    internal fun speakTrialEndWords(){
        handlerThread.post{
            checkTtsInit()
            while (initializing){}
            if(!initSuccess){
                return@post
            }
            handler.post {
                mTts!!.startSpeaking(trialEndText,null)
            }
        }
    }

    /**
     * Prepares currentModel for speaking, on the loading thread or on the main thread from
     * reSpeech. It loads article content when empty, normalises it with
     * StringUtil.switchToSpeechContent, skips to the next item when only spaces remain, resets
     * wordIndex to 0 when past the end and splits the text from wordIndex when no chunks exist.
     * With chunks ready, it restarts the auto-close timer, sets loadSuccess so resumeSpeech can
     * resume in place, and starts the chunk at indexPage on the main handler.
     */
    private fun speechInterval(callback: SpeechCallback?){
        try {
            MLog.i(TAG, "speechInterval")
            currentModel?.status = SpeechConstants.STATUS_LOADING
            updateNotificationByStatus()
            binder?.onStartLoading(currentModel!!)
            handler.post { updateByStatus() }
            if(currentModel!! is ArticleSpeechModel){
                if(TextUtils.isEmpty((currentModel!! as ArticleSpeechModel).content)){
                    (currentModel!! as ArticleSpeechModel).content = (currentModel!! as ArticleSpeechModel).loadContent()
                    // A null result from loadContent is treated as a network failure: the error
                    // goes to the binder and playback pauses.
                    if((currentModel!! as ArticleSpeechModel).content == null){
                        binder?.onError(SpeechConstants.ERROR_NETWORK)
                        pauseSpeech()
                        return
                    }
                }
                (currentModel!! as ArticleSpeechModel).content = StringUtil.switchToSpeechContent((currentModel!! as ArticleSpeechModel).content)
            }
            if (TextUtils.isEmpty(currentModel!!.content!!
                    .replace(" ", ""))
            ) {
                handler.post {
                    switchNext(true)
                }
                return
            }
            // length is the full text length, used as the 100% mark for progress and seeking.
            currentModel!!.length = currentModel!!.content!!.length
            if(currentModel!!.wordIndex >= currentModel!!.length){
                currentModel!!.wordIndex = 0
                handler.post{refreshSeekBarProgress(0, true)}
            }
            if (CommClass.isEmptyList(currentModel!!.paragraphList)) {
                currentModel!!.indexPage = 0
                // Passing wordIndex != 0 lets a mid-text start back up to the previous sentence
                // boundary.
                analyzeArtContentToArray(
                    currentModel!!,
                    currentModel!!.wordIndex,
                    currentModel!!.wordIndex != 0
                )
            }
            if (!CommClass.isEmptyList(currentModel!!.paragraphList)) {
                timingTimer?.cancel()
                checkTimer()
                currentModel?.loadSuccess = true
                handler.post {
                    startSpeak(callback)
                    callback?.onSpeak()
                }
            } else {
                if(callback != null){
                    callback?.onFail(SpeechConstants.ERROR_UNKNOWN)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }



    /**
     * Seeks from a progress value between 0 and 100. During playback, 100 or more finishes the
     * item and anything less rebuilds chunks from length*progress/100: for example, 25 on a
     * 600-character text restarts at character 150. While paused, only wordIndex is stored and the
     * chunks are dropped, so resumeSpeech rebuilds from there.
     */
    fun setProgress(progress:Int){
        try{
            mTts?.stopSpeaking()
            currentModel?.apply {
                ivStatus.setProgress(progress)
                if(status == SpeechConstants.STATUS_SPEECHING || status == SpeechConstants.STATUS_LOADING){
                    if(progress >= 100){
                        onSpeechFinished()
                    }else{
                        resetParagraphAndSpeech((length * progress / 100))
                    }
                }else{
                    status = SpeechConstants.STATUS_PAUSE
                    wordIndex = length * progress / 100
                    paragraphList = null
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Restarts reading at wordIndex so a changed voice, speed or VIP state takes effect. It does
     * so only while speaking unless forceResume is set, and clears pauseWhenTrialEnd whenever it
     * restarts.
     */
    fun refresh(forceResume: Boolean = false){
        try{
            currentModel?.let { model ->
                if(model.status == SpeechConstants.STATUS_SPEECHING || forceResume){
                    pauseWhenTrialEnd = false
                    resetParagraphAndSpeech(model.wordIndex)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Throws away the current chunks and rebuilds them from index on the loading thread. It spins
     * until init completes, stops audio and marks the item loading with loadSuccess false. It then
     * either pauses with a network error when offline or calls speechInterval. paragraphList is
     * nulled because speechInterval only splits when the list is empty.
     */
    private fun resetParagraphAndSpeech(index:Int){
        MLog.i(TAG, "resetParagraphAndSpeech:$index")
        handlerThread.post{
            checkTtsInit()
            while (initializing){}
            if(!initSuccess){
                return@post
            }
            mTts?.stopSpeaking()
            currentModel?.apply {
                paragraphList = null
                wordIndex = index
                status = SpeechConstants.STATUS_LOADING
            }
            updateNotificationByStatus()
            currentModel?.loadSuccess = false
            binder?.onStartLoading(currentModel!!)
            handler.post {
                showOrDismiss()
            }
            if(!NetworkManager.isConnection()){
                binder?.onError(SpeechConstants.ERROR_NETWORK)
                pauseSpeech()
                return@post
            }
            speechInterval(null)
        }
    }

    /**
     * Stores a newly picked voice and restarts playback with it; picking the stored voice again
     * does nothing. Each new pick grants a fresh 60-second trial. Playback restarts when speaking,
     * or when it was paused by the trial end.
     */
    fun trial(style: String){
        try{
            val speechStyle = SettingHelper.getInstance()
                .ReadItem("speechStyle_" + SettingHelper.getUserID())
            if (TextUtils.equals(style, speechStyle)) {
                return
            }
            restTrialTime = 60
            SettingHelper.getInstance().WriteItem(
                "speechStyle_" + SettingHelper.getUserID(),
                style
            )
            binder?.onStyleChanged()
            currentModel?.let { model ->
                if(model.status == SpeechConstants.STATUS_SPEECHING || pauseWhenTrialEnd){
                    refresh(pauseWhenTrialEnd)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Chooses what follows a finished item. In article mode ("speechArticleMode" is "1") an
     * ArticleSpeechModel is read again from the start. Otherwise a VIP user not on the last item
     * moves to the next one, played unless timerSet is 2. With a binder attached the item goes
     * idle but stays shown; with none, everything stops.
     */
    private fun onSpeechFinished(){
        try{
            val currentModel = currentModel!!
            val position = modelList.indexOf(currentModel)
            if(currentModel is ArticleSpeechModel
                && "1" == SettingHelper.getInstance().ReadItem(
                    "speechArticleMode")){
                switchToPosition(position,true)
            }else if(position != modelList.size - 1 && CommClass.isVip()){
                switchNext(true,timerSet != 2)
            }else if(null != binder){
                countDownTimer?.cancel()
                timingTimer?.cancel()
                currentModel.status = SpeechConstants.STATUS_FREE
                binder?.onStopSpeech(currentModel)
                stopButNotDismiss = true
            }else{
                stopSpeech()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Moves one step in modelList; stepping past either end returns without change.
     */
    fun switchNext(next:Boolean,play:Boolean = true){
        try{
            val currentModel = currentModel!!
            var position = modelList.indexOf(currentModel)
            if(position == modelList.size - 1 && next){
                return
            }
            if(position == 0 && !next){
                return
            }
            if(next){
                position ++
            }else{
                position --
            }
            switchToPosition(position,play)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Marks the old item idle and resets the target's position fields so it starts at the
     * beginning. It then replays the target through speech() as a one-item list with startNew
     * false, which keeps modelList and the auto-close state.
     */
    fun switchToPosition(position:Int,play:Boolean = true){
        try{
            if(position < 0 || position >= modelList.size){
                return
            }
            mTts?.stopSpeaking()
            currentModel?.status = SpeechConstants.STATUS_FREE
            updateNotificationByStatus()
            updateByStatus()
            val currentModel = modelList[position]
            currentModel.apply {
                beforeLength = 0
                wordIndex = 0
                indexPage = 0
                paragraphList = null
            }
            speech(arrayListOf(currentModel),0,null,false,play)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Clears the flag on every item and sets it on the current one only.
     */
    private fun setSelected(){
        modelList.forEach { it.selected = false }
        currentModel?.let {
            it.selected = true
        }
    }

    /**
     * Speaks the chunk at indexPage. setParam reapplies voice and speed first, which may restart
     * the trial countdown. With "speechprecreate" set to "1", the following chunk is handed to the
     * synthesizer as next_text. A non-zero result from startSpeaking marks the item idle and
     * reports ERROR_UNKNOWN to the callback. An indexPage past the end does nothing.
     */
    private fun startSpeak(callback: SpeechCallback?) {
        try{
            MLog.i(TAG, "startSpeak")
            setParam()
            val currentModel = currentModel!!
            if (currentModel.indexPage < currentModel.paragraphList!!.size) {
                val textToSpeak = currentModel.paragraphList!![currentModel.indexPage]
                if (currentModel.indexPage + 1 < currentModel.paragraphList!!.size &&
                    "1" == SettingHelper.getInstance().ReadItem(
                        "speechprecreate")) {
                    mTts!!.setParameter(
                        "next_text",
                        currentModel.paragraphList!![currentModel.indexPage + 1]
                    )
                }
                // Each chunk start sends a type 1 report to the server.
                uploadDataToServer(1)
                speakErrorTimes = 0
                MLog.i(TAG, "startSpeak:长度" + textToSpeak.length)
                if (mTts!!.startSpeaking(textToSpeak, synthesizerListener) != 0) {
                    currentModel.status = SpeechConstants.STATUS_FREE
                    updateNotificationByStatus()
                    updateByStatus()
                    handler.post {
                        if(null != callback){
                            callback?.onFail(SpeechConstants.ERROR_UNKNOWN)
                        }
                    }
                }
                return
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Unless forced, only forward moves of at least 1 within maxProgress are applied: at 40, a
     * value of 39 or 40 is dropped. Restarts and track switches pass force to move the ring back.
     */
    private fun refreshSeekBarProgress(progress: Int, force: Boolean = false){
        try{
            currentModel?.let {
                if (force || ((progress - ivStatus.progress) >= 1 && progress <= ivStatus.maxProgress)){
                    MLog.i(TAG,"progress=$progress")
                    ivStatus.setProgress(progress)
                    binder?.onProgress(progress)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Runs the report on the thread pool and does not wait for it; it is skipped when offline, and
     * errors are only printed.
     */
    private fun uploadDataToServer(type: Int) {
        if (!NetworkManager.isConnection()) {
            return
        }
        MyApplication.executeInThreadPool {
            try {
                RequestServerUtil.GetDataString("/Ajax/report.ashx?" + CommClass.urlparam + "&op=speechnumber&type=" + type,true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Splits currentModel.content into chunks from iIndexStart. The text before the start is left
     * out of the chunks and its length stored as beforeLength, which progress and wordIndex add
     * back. With bIsFindBefore, the start backs up to just after the previous full stop when that
     * stop lies within 30 characters. Each chunk holds at most wordCount characters (200 unless
     * the system config gives a positive speechWordNum) and ends just after the last '。' in that
     * window. Without one, it is cut at wordCount; a stop at index 149 gives a 150-character
     * chunk.
     */
    private fun analyzeArtContentToArray(
        currentModel: SpeechContentModel,
        iIndexStart: Int,
        bIsFindBefore: Boolean
    ) {
        try{
            MLog.i(TAG, "analyzeArtContentToArray:$iIndexStart")
            val resultContentArray = ArrayList<String>()
            var strBeginTemp = ""
            var strContent = currentModel.content
            MLog.i(TAG, "iIndexStart=$iIndexStart,content.length=${currentModel.content!!.length}")
            strBeginTemp = currentModel.content!!.substring(0, iIndexStart)
            if (iIndexStart > 0) {
                strContent = strContent!!.substring(iIndexStart)
            }
            if (bIsFindBefore) {
                val iBeginIndex = preSentenceSearch(strBeginTemp)
                if (iBeginIndex > -1) {
                    // For example, with 100 characters before the start and the full stop at index
                    // 89, preSentenceSearch returns 10: the last 10 characters move to the front
                    // of the content and beforeLength becomes 90.
                    val afterStrContent = strBeginTemp.substring(strBeginTemp.length - iBeginIndex)
                    strContent = afterStrContent + strContent
                    strBeginTemp = strBeginTemp.substring(0, strBeginTemp.length - iBeginIndex)
                }
            }
            currentModel.beforeLength = strBeginTemp.length

            MLog.i(TAG, "analyzeArtContentToArray:beforeLength=" + currentModel.beforeLength)
            var wordCount = 200
            SystemConfigController().all?.let {
                if (it.speechWordNum > 0) {
                    wordCount = it.speechWordNum
                }
            }
            var sub = ""
            while (strContent!!.length > wordCount) {
                sub = strContent.substring(0, wordCount)
                var i = sub.lastIndexOf('。')
                i = if(i == -1){
                    wordCount - 1
                }else{
                    i
                }
                i += 1
                sub = strContent.substring(0, i)
                resultContentArray.add(sub)
                strContent = strContent.substring(i)
            }
            if (strContent.isNotEmpty()) {
                resultContentArray.add(strContent)
            }
            currentModel.paragraphList = resultContentArray
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns how many characters follow the last full stop in strCon when that stop is within
     * iSentenceSearchLength of the end, else -1. For length 100 and a stop at 89, iPreLength is 11
     * and 10 is returned. A stop as the final character returns 0, so nothing moves.
     */
    private fun preSentenceSearch(strCon: String): Int {
        var iReturnIndex = -1
        try {
            val iLength = strCon.length
            val iIndex = strCon.lastIndexOf("。")
            if (iIndex > -1) {
                val iPreLength = iLength - iIndex
                if (iPreLength <= iSentenceSearchLength) {
                    iReturnIndex = iPreLength - 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return iReturnIndex
    }

    /**
     * Loads the next page of items through currentModel.loadList, passing a copy of the playlist,
     * and afterwards copies the static SpeechContentModel.noMoreData flag. Returns null when there
     * is no current item. Callers run it on the loading thread or the thread pool and append the
     * result on the main thread.
     */
    fun checkListCount(): ArrayList<out SpeechContentModel>? {
        if(noMoreData){
            return arrayListOf()
        }
        val list = currentModel?.loadList(arrayListOf<SpeechContentModel>().apply { addAll(modelList) })
        noMoreData = SpeechContentModel.noMoreData
        return list
    }

    /**
     * Recreates the trial countdown on the main thread from restTrialTime, reporting each
     * remaining second to the binder. If the user is still not VIP when it ends, playback pauses,
     * the trial-end dialog opens with source 259 and pauseWhenTrialEnd keeps later item switches
     * paused.
     */
    private fun startTrialCountDownTimer(){
        handler.post{
            try{
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(
                    (restTrialTime * 1000 + 1000).toLong(),
                    1000
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        restTrialTime = millisUntilFinished.toInt() / 1000
                        binder?.onTrial(restTrialTime)
                    }

                    override fun onFinish() {
                        if(!CommClass.isVip()){
                            pauseSpeech()
                            showTrialEndDialog(259)
                            pauseWhenTrialEnd = true
                        }
                    }
                }
                binder?.onTrial(restTrialTime)
                countDownTimer?.start()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Resets and reapplies all synthesizer parameters before each chunk, choosing the voice from
     * the stored style. VIP users with no style get x2_xiaoguo. A non-VIP user on a trial voice
     * with restTrialTime above 0 keeps it, and the countdown restarts. Otherwise, users who never
     * chose the free voice are put on x2_xiaoguo with a fresh 60 seconds, and those who did are
     * moved off any trial voice to xiaoyan. Each new choice is written back and announced through
     * onStyleChanged.
     */
    private fun setParam() {
        try{
            mTts?:return
            mTts!!.setParameter("params", null)
            mTts!!.setParameter("engine_type", "cloud")
            var voiceName = SettingHelper.getInstance()
                .ReadItem("speechStyle_" + SettingHelper.getUserID())
            val isVip = CommClass.isVip()
            MLog.i(TAG,"isVip2:$isVip")
            // Cancelled here so that each chunk start either restarts the trial countdown from
            // restTrialTime or leaves it stopped.
            countDownTimer?.cancel()
            if(isVip){
                if(TextUtils.isEmpty(voiceName)){
                    voiceName = "x2_xiaoguo"
                    SettingHelper.getInstance().WriteItem("speechStyle_" + SettingHelper.getUserID(),voiceName)
                    binder?.onStyleChanged()
                }
            }else{
                val isTrialVoiceName = arrayListOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(voiceName)
                if(restTrialTime > 0 && isTrialVoiceName){
                    startTrialCountDownTimer()
                }else{
                    val freeStyleClicked = SettingHelper.getInstance()
                        .ReadItem("speechFreeStyleClicked_" + SettingHelper.getUserID())
                    if(TextUtils.isEmpty(freeStyleClicked)){
                        restTrialTime = 60
                        voiceName = "x2_xiaoguo"
                        SettingHelper.getInstance().WriteItem("speechStyle_" + SettingHelper.getUserID(),voiceName)
                        binder?.onStyleChanged()
                        startTrialCountDownTimer()
                    }else{
                        if(isTrialVoiceName){
                            voiceName = "xiaoyan"
                            SettingHelper.getInstance().WriteItem("speechStyle_" + SettingHelper.getUserID(),voiceName)
                            binder?.onStyleChanged()
                        }
                    }
                }
            }
            mTts!!.setParameter("voice_name", voiceName)
            var speechSpeed = SettingHelper.getInstance()
                .ReadItem("speechSpeed_" + SettingHelper.getUserID())
            // Speed defaults to "50" and is saved, so resumeSpeech's comparison with the
            // synthesizer's speed parameter matches later.
            if (TextUtils.isEmpty(speechSpeed)) {
                speechSpeed = "50"
                SettingHelper.getInstance().WriteItem(
                    "speechSpeed_" + SettingHelper.getUserID(),
                    speechSpeed
                )
            }
            mTts!!.setParameter("speed", speechSpeed)
            mTts!!.setParameter("pitch", "50")
            mTts!!.setParameter("volume", "50")
            mTts!!.setParameter("stream_type", "3")
            mTts!!.setParameter("request_audio_focus", "true")
            mTts!!.setParameter("audio_format", "wav")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the dialog over the last tracked activity. With none, the work is stored in
     * MyLibraryFragment.showTrialSpeechEndRunnable, which looks up the activity again when run.
     */
    fun showTrialEndDialog(from:Int){
        handler.post{
            try{
                val lastActivity = MyActivityManager.getInstance().lastActivity
                if(null != lastActivity){
                    showDialog(from, lastActivity)
                }else{
                    MyLibraryFragment.showTrialSpeechEndRunnable = Runnable {
                        showDialog(from, MyActivityManager.getInstance().lastActivity)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces any open trial dialog. The first button opens BuyVipDialog with a channel chosen by
     * from (257, 258 or 259; other values open nothing). The second switches to the free xiaoyan
     * voice, records that choice so setParam stops forcing the trial voice, and resumes. The third
     * cancels.
     */
    private fun showDialog(from: Int, myActivityManager: ActivityBase?) {
        if(null != myActivityManager){
            val statCodeTrialSpeechEnd = "a33-p0"
            StatManager.statPage(statCodeTrialSpeechEnd, myActivityManager.statCode)
            trialDialog?.dismiss()
            trialDialog = VerticalChoiceDialog(myActivityManager).apply {
                setTitle("VIP高品质朗读试听结束！")
                setTitleColor(-7630437)
                setFirstButtonText("去开通VIP会员")
                setFirstButtonColor(-3037074)
                setSecondButtonText("使用免费声音继续朗读")
                setSecondButtonColor(-3037074)
                setThirdButtonText("取消")
                setThirdButtonColor(-7630437)
                setOnChoiceClickListener(object : OnChoiceClickListener {
                    override fun onFirstClick(): Boolean {
                        when(from){
                            257 -> BuyVipDialog(
                                myActivityManager,
                                from,
                                ChannelInfoModel("a6-2")
                            ).setParentCode(statCodeTrialSpeechEnd).show()
                            258 -> BuyVipDialog(
                                myActivityManager,
                                from,
                                ChannelInfoModel("a6-4")
                            ).setParentCode(statCodeTrialSpeechEnd).show()
                            259 -> BuyVipDialog(
                                myActivityManager,
                                from,
                                ChannelInfoModel("a6-5")
                            ).setParentCode(statCodeTrialSpeechEnd).show()
                        }
                        StatManager.statClick(statCodeTrialSpeechEnd + "-b1")
                        return false
                    }

                    override fun onSecondClick(): Boolean {
                        StatManager.statClick(statCodeTrialSpeechEnd + "-b2")
                        SettingHelper.getInstance().WriteItem("speechStyle_" + SettingHelper.getUserID(),"xiaoyan")
                        binder?.onStyleChanged()
                        SettingHelper.getInstance().WriteItem("speechFreeStyleClicked_" + SettingHelper.getUserID(),"1")
                        resumeSpeech()
                        return false
                    }

                    override fun onThirdClick(): Boolean {
                        cancel()
                        return true
                    }
                })
                setOnCancelListener {

                }
            }
            trialDialog!!.show()
        }
    }

    /**
     * Posts to the main thread and builds the notification on first use. It refreshes the title
     * from currentModel, and the play or pause image in the large view only. notify with the fixed
     * ID replaces the shown notification.
     */
    internal fun updateNotificationByStatus() {
        try{
            handler.post {
                try{
                    val manager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    if (manager == null) {
                        return@post
                    }
                    checkNotification()

                    currentModel?.let {
                        remoteViews?.setTextViewText(R.id.tvNotificationTitle, it.title)
                        remoteViewsSmall?.setTextViewText(R.id.tvNotificationTitle, it.title)
                        remoteViews?.setImageViewResource(
                            R.id.ivNotificationIcon,
                            R.drawable.ic_speech_notification_icon
                        )
                        if (it.status == SpeechConstants.STATUS_SPEECHING) {
                            remoteViews?.setImageViewResource(
                                R.id.ivNotificationPlay,
                                R.drawable.activity_button_pause_normal
                            )
                        } else {
                            remoteViews?.setImageViewResource(
                                R.id.ivNotificationPlay,
                                R.drawable.activity_button_play_normal
                            )
                        }
                    }
                    manager.notify(ID_NOTIFICATION, notification)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    var notification:Notification? = null

    /**
     * Nulling notification makes the next checkNotification rebuild it and start SpeechService
     * again.
     */
    private fun clearNotification() {
        try{
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
            notificationManager.cancel(ID_NOTIFICATION)
            notification = null
            SpeechService.stopService(context)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Registered once on the application context from init. The notification buttons send the
     * ACTION_* broadcasts built by getPendingIntent, and screen-off is handled here too.
     */
    private fun createBroadcastReceiver(){
        val broadcastReceiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                try{
                    val action = intent!!.action
                    when(action){
                        ACTION_STOP_START ->{
                            when(currentModel?.status){
                                // While speaking or loading, the button pauses, unless the item
                                // already finished with a binder attached, in which case it
                                // resumes. Paused resumes, and idle restarts from the start.
                                SpeechConstants.STATUS_SPEECHING, SpeechConstants.STATUS_LOADING -> if(stopButNotDismiss) resumeSpeech() else pauseSpeech()
                                SpeechConstants.STATUS_PAUSE -> resumeSpeech()
                                SpeechConstants.STATUS_FREE -> reSpeech()
                            }
                        }
                        ACTION_LAST ->{
                            onNotificationLastClick()
                        }
                        ACTION_NEXT ->{
                            onNotificationNextClick()
                        }
                        ACTION_SHOW_ACTIVITY ->{
                            val activityIntent = Intent(context, SpeechActivity::class.java)
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context?.startActivity(activityIntent)
                        }
                        // Turning the screen off pauses active playback.
                        Intent.ACTION_SCREEN_OFF -> {
                            if(currentModel!= null && (currentModel!!.status == SpeechConstants.STATUS_SPEECHING || currentModel!!.status == SpeechConstants.STATUS_LOADING)){
                                pauseSpeech()
                            }
                        }
                        ACTION_CLOSE ->{
                            stopSpeech()
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_STOP_START)
        intentFilter.addAction(ACTION_SHOW_ACTIVITY)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(ACTION_LAST)
        intentFilter.addAction(ACTION_NEXT)
        intentFilter.addAction(ACTION_CLOSE)
        context.registerReceiver(broadcastReceiver,intentFilter)
    }

    /**
     * Previous-item button: acts only for a VIP user, online, not on the first item.
     */
    internal fun onNotificationLastClick(){
        try {
            if(!NetworkManager.isConnection()){

                return
            }
            currentModel?.let {
                val index = modelList.indexOf(it)
                if(!CommClass.isVip() || index == 0){
                    return@let
                }

                switchNext(false)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Next-item button, VIP only. On the last item it loads another page on the thread pool and
     * moves on if items were appended and the network is still up. Article items and an exhausted
     * list stop there.
     */
    internal fun onNotificationNextClick(){
        try {
            if(!NetworkManager.isConnection()){
                return
            }
            currentModel?.let {
                val index = modelList.indexOf(it)
                if(CommClass.isVip()){
                    if(index == modelList.size - 1){
                        if(it is ArticleSpeechModel
                            ||noMoreData){
                            return@let
                        }
                        MyApplication.executeInThreadPool {
                            val list = checkListCount()
                            handler.post {
                                if(null != list && list.size > 0){
                                    modelList.addAll(list)
                                    if(NetworkManager.isConnection()){
                                        switchNext(true)
                                    }
                                }
                            }
                        }
                        return@let
                    }
                    switchNext(true)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * All buttons share the request code R.string.app_name; their differing actions keep the
     * PendingIntents distinct, and FLAG_UPDATE_CURRENT reuses an existing one.
     */
    private fun getPendingIntent(action:String):PendingIntent{
        val intent = Intent(action)
        return PendingIntent.getBroadcast(
            context, R.string.app_name, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds the notification once, with large and small custom views carrying the button intents.
     * A tap sends ACTION_SHOW_ACTIVITY, and no auto-cancel plus FLAG_NO_CLEAR keep it shown while
     * reading. The first build also starts SpeechService.
     */
    private fun checkNotification() {
        if (notification != null) {
            return
        }
        val builder = NotificationCompat.Builder(context, "chanel_id_audio")
        remoteViews = RemoteViews(CommClass.getPackageName(), R.layout.layout_notification_audio)
        remoteViews!!.setOnClickPendingIntent(R.id.ivNotificationPlay, getPendingIntent(ACTION_STOP_START))
        remoteViews!!.setOnClickPendingIntent(R.id.ivNotificationLast, getPendingIntent(ACTION_LAST))
        remoteViews!!.setOnClickPendingIntent(R.id.ivNotificationNext, getPendingIntent(ACTION_NEXT))
        remoteViews!!.setOnClickPendingIntent(R.id.ivNotificationClose, getPendingIntent(ACTION_CLOSE))
        builder.setSmallIcon(R.drawable.ic_launcher_notifi)
        builder.setCustomBigContentView(remoteViews)
        remoteViewsSmall = RemoteViews(
            CommClass.getPackageName(),
            R.layout.layout_notification_audio_small
        )
        builder.setCustomContentView(remoteViewsSmall)
        builder.setAutoCancel(false)
        builder.setContentIntent(getPendingIntent(ACTION_SHOW_ACTIVITY))
        builder.setGroupSummary(true)
        builder.setGroup("group_id_audio")
        notification = builder.build()
        notification!!.flags = notification!!.flags or Notification.FLAG_NO_CLEAR
        SpeechService.startService(context)
    }

    /**
     * Event code 1 stops reading and clears the playlist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChange(eventModel: EventModel<Any?>) {
        try{
            if (eventModel.eventCode == 1) {
                stopSpeech()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Event code 4099. For a VIP user, the trial countdown is cancelled and playback restarts at
     * wordIndex, forced when it was paused by the trial end. Otherwise it restarts only while
     * speaking, so setParam can reapply the voice rules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipInfoChanged(eventModel: EventModel<Any?>) {
        try{
            if (eventModel.eventCode == 4099) {
                val isVip = CommClass.isVip()
                MLog.i(TAG,"isVip1:$isVip")
                if(isVip){
                    countDownTimer?.cancel()
                    refresh(pauseWhenTrialEnd)
                }else{
                    refresh()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Replaces the auto-close setting and remaining seconds. The new timer starts now only while
     * speaking or loading; otherwise it starts on the next speechInterval or resume.
     */
    fun setTimer(timerSet: Int,restTime:Int) {
        try{
            timingTimer?.cancel()
            this.timerSet = timerSet
            this.restTime = restTime
            currentModel?.let {
                if (it.status == SpeechConstants.STATUS_SPEECHING || it.status == SpeechConstants.STATUS_LOADING) {
                    checkTimer()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Starts the auto-close countdown on the main thread for codes 3 to 6, running for restTime
     * plus one second. If it ends during active playback, restTime is refilled for the same code,
     * the binder is told and reading pauses.
     */
    private fun checkTimer(){
        handler.post{
            try{
                if(timerSet == 3 || timerSet == 4 || timerSet == 5 || timerSet == 6) {
                    timingTimer = object : CountDownTimer((restTime * 1000 + 1000).toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            restTime = millisUntilFinished.toInt() / 1000
                            binder?.onTimer(restTime)
                        }

                        override fun onFinish() {
                            if(currentModel != null && (currentModel!!.status == SpeechConstants.STATUS_SPEECHING || currentModel!!.status == SpeechConstants.STATUS_LOADING)){
                                resetRestTime()
                                binder?.onTimer(restTime)
                                pauseSpeech()
                            }
                        }
                    }
                    timingTimer?.start()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
