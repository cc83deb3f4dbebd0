/*
 * Full-screen text-to-speech player for an article or a book chapter, driving the shared
 * SpeechFloatManager and mirroring its state on screen. On creation it builds the speed,
 * voice-style and sleep-timer option lists, then registers itself as SpeechFloatManager.binder so
 * that loading, speaking, progress, timer and trial callbacks update the views. It also subscribes
 * to EventBus for VIP and login changes. One bottom sheet (llList) with a single RecyclerView and
 * adapter is reused for four lists, and switchList picks which one it shows. Settings are read
 * from and written to sh, mostly under keys suffixed with the user ID. The binder and the EventBus
 * registration are released in finish or onDestroy, whichever runs first.
 */
package com.obvetro.client.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SpeechListAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ArticleSpeechModel
import com.obvetro.client.model.BookSpeechModel
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.SpeechBinder
import com.obvetro.client.model.SpeechConstants
import com.obvetro.client.model.SpeechContentModel
import com.obvetro.client.model.SpeedModel
import com.obvetro.client.model.StyleModel
import com.obvetro.client.model.TimerModel
import com.obvetro.client.util.ArticleLaunchUtil
import com.obvetro.client.util.BubbleUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.SpeechFloatManager
import com.obvetro.client.util.StatManager
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.api.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * SpeechBinder callbacks can arrive from the manager's own threads, so most of them post their
 * view work through runOnUiThread. OnItemClickListener receives taps on playlist rows only,
 * because switchList assigns this listener only when it opens the playlist.
 */
class SpeechActivity : ActivityBase(), SpeechBinder, OnItemClickListener {
    /**
     * Null until checkRecyclerViewInit runs. switchList calls that method before it dereferences
     * this with !!.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Local copy of SpeechFloatManager.modelList. It is refilled by initSpeechList and
     * onSpeechListChanged, and the same instance is handed to the adapter so the playlist can be
     * refreshed in place.
     */
    private var speechList = ArrayList<SpeechContentModel>()
    /**
     * A single adapter is shared by the playlist, speed, style and timer lists. setData swaps the
     * content, and contentType tells which list is currently loaded.
     */
    private var adapter: SpeechListAdapter? = null

    /**
     * Speed and timer options are built once, guarded by isEmpty. Styles are rebuilt on every
     * initStyleList call because their trial flag depends on the current VIP status.
     */
    private val speedList = ArrayList<SpeedModel>()
    private val styleList = ArrayList<StyleModel>()
    private val timerSetList = ArrayList<TimerModel>()

    /**
     * Spinner for the loading indicator: one full turn per second around the view's centre,
     * linear, restarting forever.
     */
    private val mRotateAnimation1: Animation = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    )
    /**
     * Slow rotation of ivIcon while speech is playing: one turn every 8 seconds, configured in
     * init below.
     */
    private val mRotateAnimation2: Animation

    /**
     * Both animations are built once per activity and reused, so every start or clear in
     * showLoadingUI and showSpeechingUI acts on the same instance.
     */
    init {
        mRotateAnimation1.interpolator = LinearInterpolator()
        mRotateAnimation1.duration = 1000
        mRotateAnimation1.repeatCount = Animation.INFINITE
        mRotateAnimation1.repeatMode = Animation.RESTART


        mRotateAnimation2 = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        mRotateAnimation2.interpolator = LinearInterpolator()
        mRotateAnimation2.duration = 8000
        mRotateAnimation2.repeatCount = Animation.INFINITE
        mRotateAnimation2.repeatMode = Animation.RESTART
    }

    /**
     * Order matters: initView inflates the layout and wires listeners, and only after that can
     * initData sync the views from the manager's current model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove)
        // Registered before any view work. The guarded unregister appears in both finish and
        // onDestroy, so whichever runs second does nothing.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }


    /**
     * All three option lists must exist before updateByCurrentModel runs, because its styleSelect
     * call marks entries in styleList. The binder is set just before the sync, so callbacks from
     * then on reach this screen.
     */
    private fun initData() {
        initSpeedList()
        initStyleList()
        initSpeechList()
        initTimerList()
        SpeechFloatManager.binder = this
        updateByCurrentModel()
    }

    /**
     * Builds six timer choices with codes 1 to 6. Code 1 means off, code 2 stops after the current
     * item, and codes 3 to 6 count down restTime seconds, for example 15 * 60 = 900. Each row
     * records a stat click and then calls setTimer. The saved code defaults to "1". If the stored
     * value is not numeric, toInt throws after the rows are already added, the catch swallows it,
     * and no row is marked selected.
     */
    private fun initTimerList() {
        try {
            if (timerSetList.isEmpty()) {
                val model1 = TimerModel()
                model1.timerSet = 1
                model1.title = "不开启"
                model1.setOnClickListener {
                    StatManager.statClick("a32-p4-b1")
                    setTimer(model1)
                }
                timerSetList.add(model1)

                val model = TimerModel()
                model.timerSet = 2
                model.title = "播完当前"
                model.setOnClickListener {
                    StatManager.statClick("a32-p4-b2")
                    setTimer(model)
                }
                timerSetList.add(model)


                val model2 = TimerModel()
                model2.timerSet = 3
                model2.title = "15分钟"
                model2.restTime = 15 * 60
                model2.setOnClickListener {
                    StatManager.statClick("a32-p4-b3")
                    setTimer(model2)
                }
                timerSetList.add(model2)


                val model3 = TimerModel()
                model3.timerSet = 4
                model3.title = "30分钟"
                model3.restTime = 30 * 60
                model3.setOnClickListener {
                    StatManager.statClick("a32-p4-b4")
                    setTimer(model3)
                }
                timerSetList.add(model3)

                val model4 = TimerModel()
                model4.timerSet = 5
                model4.title = "60分钟"
                model4.restTime = 60 * 60
                model4.setOnClickListener {
                    StatManager.statClick("a32-p4-b5")
                    setTimer(model4)
                }
                timerSetList.add(model4)


                val model5 = TimerModel()
                model5.timerSet = 6
                model5.title = "90分钟"
                model5.restTime = 90 * 60
                model5.setOnClickListener {
                    StatManager.statClick("a32-p4-b6")
                    setTimer(model5)
                }
                timerSetList.add(model5)

                // Per-user key, shared with setTimer, which writes the same key.
                val timerSet =
                    sh.ReadItem(
                        "speechAutoCloseType_${userID}",
                        "1"
                    ).toInt()

                selectTimerSet(timerSet)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Marks exactly the row whose code matches, or none if the code matches no row, for example 7.
     * The label is drawn from the manager's live restTime rather than the row's preset, so an
     * ongoing countdown keeps its remaining value.
     */
    private fun selectTimerSet(timerSet: Int) {
        try {
            for (timerModel in timerSetList) {
                timerModel.selected = timerModel.timerSet == timerSet
                if (timerModel.selected) {
                    updateTimerText(timerSet, SpeechFloatManager.restTime)
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Codes 1 and 2 show fixed texts. Any other code shows restTime formatted by timeToString,
     * both in the sheet's description line and on the timer button.
     */
    private fun updateTimerText(timerSet: Int, restTime: Int) {
        try {
            when (timerSet) {
                1 -> {
                    findViewById<TextView>(R.id.tvTitleListDesc).text = "不开启"
                    findViewById<TextView>(R.id.tvTimer).text = "定时"
                }
                2 -> {
                    findViewById<TextView>(R.id.tvTitleListDesc).text = "播完当前"
                    findViewById<TextView>(R.id.tvTimer).text = "播完当前"
                }
                else -> {
                    findViewById<TextView>(R.id.tvTitleListDesc).text =
                        "${timeToString(restTime)} 后暂停朗读"
                    findViewById<TextView>(R.id.tvTimer).text = timeToString(restTime)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Splits seconds into zero-padded minutes and seconds, for example 905 gives 15 and 5, so
     * "15:05", and 65 gives "01:05". Minutes are not wrapped into hours, so 5400 gives "90:00".
     */
    private fun timeToString(time: Int): CharSequence {
        val buffer = StringBuffer()
        val minute = time / 60
        val second = time % 60
        if (minute < 10) {
            buffer.append("0")
        }
        buffer.append(minute)
        buffer.append(":")
        if (second < 10) {
            buffer.append("0")
        }
        buffer.append(second)
        return buffer
    }

    /**
     * Returns early when the manager already runs this code, so tapping the selected row again
     * does not restart a countdown. Otherwise it persists the code, hands code and preset seconds
     * to the manager, and then re-marks the list.
     */
    private fun setTimer(timerModel: TimerModel) {
        try {
            if (SpeechFloatManager.timerSet == timerModel.timerSet) {
                return
            }
            sh.WriteItem("speechAutoCloseType_${userID}", timerModel.timerSet.toString())
            SpeechFloatManager.setTimer(timerModel.timerSet, timerModel.restTime)
            selectTimerSet(timerModel.timerSet)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The manager reports the remaining seconds, possibly off the main thread. The label uses the
     * manager's current timerSet, so fixed modes keep their fixed text.
     */
    override fun onTimer(restTime: Int) {
        runOnUiThread {
            try {
                updateTimerText(SpeechFloatManager.timerSet, restTime)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when the manager has no current model. Otherwise it syncs title, progress,
     * trial bar, style and play mode, toggles the article-only rows, and maps the playback status
     * onto the loading spinner, icon rotation and play button.
     */
    private fun updateByCurrentModel() {
        val currentModel = SpeechFloatManager.currentModel ?: return
        updateTitle(currentModel)
        onProgress(SpeechFloatManager.ivStatus.progress)
        checkSwitchListEnable()
        checkTrialTip(SpeechFloatManager.restTrialTime)
        styleSelect(sh.ReadItem("speechStyle_$userID"))
        modeSelect()

        // Articles get the article list entry and the sequential or repeat mode toggle. Every
        // other model type gets the plain list entry instead.
        if (currentModel is ArticleSpeechModel) {
            findViewById<RelativeLayout>(R.id.rlList).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlMode).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlListArticle).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlList).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlMode).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlListArticle).visibility = View.GONE
        }
        // Free and loading states leave the play button's selected state as it was. Only speaking
        // and paused set it explicitly.
        val status = currentModel.status
        when (status) {
            SpeechConstants.STATUS_FREE -> {
                showLoadingUI(false)
                showSpeechingUI(false)
            }
            SpeechConstants.STATUS_LOADING -> {
                showLoadingUI(true)
                showSpeechingUI(false)
            }
            SpeechConstants.STATUS_SPEECHING -> {
                showLoadingUI(false)
                showSpeechingUI(true)
                findViewById<ImageButton>(R.id.btnSpeechPlay).isSelected = true
            }
            SpeechConstants.STATUS_PAUSE -> {
                showLoadingUI(false)
                showSpeechingUI(false)
                findViewById<ImageButton>(R.id.btnSpeechPlay).isSelected = false
            }
        }
    }

    /**
     * An empty value or "0" means sequential playback, and any other value means repeating a
     * single article. This key has no user suffix, so the mode is shared by all users on the
     * device.
     */
    private fun modeSelect() {
        val mode = sh.ReadItem("speechArticleMode")
        if (TextUtils.isEmpty(mode) || mode == "0") {
            findViewById<ImageView>(R.id.ivMode).setImageResource(R.drawable.ic_speech_mode_default)
            findViewById<TextView>(R.id.tvMode).text = "顺序播放"
        } else {
            findViewById<ImageView>(R.id.ivMode).setImageResource(R.drawable.ic_speech_mode_repeat)
            findViewById<TextView>(R.id.tvMode).text = "单篇循环"
        }
    }

    /**
     * The binder is cleared without checking who owns it, so the manager stops calling into this
     * closing screen. The isRegistered guard keeps the later unregister in onDestroy from running
     * a second time.
     */
    override fun finish() {
        SpeechFloatManager.binder = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.finish()
    }

    /**
     * Clears the binder only if it still points at this instance. A newer SpeechActivity that
     * registered itself in the meantime keeps receiving callbacks.
     */
    override fun onDestroy() {
        if (SpeechFloatManager.binder === this) {
            SpeechFloatManager.binder = null
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Rebuilt from scratch on every call, so the trial flag matches the VIP status read at that
     * moment. It is called when the style sheet opens and on the VIP-change event. Two voices
     * carry no trial flag, while the three premium ones are flagged as trial for non-VIP users.
     * Both their trial click and their normal click route to switchSpeechStyle, but only the
     * normal click records a stat.
     */
    private fun initStyleList() {
        try {
            styleList.clear()
            // Read once per rebuild and applied to all three premium entries.
            val isVip = CommClass.isVip()
            MLog.i(SpeechFloatManager.TAG, "isVip3:$isVip")
            val model1 = StyleModel()
            model1.title = "免费女声"
            model1.style = "xiaoyan"
            model1.setOnClickListener {
                StatManager.statClick("a32-p3-b1")
                switchSpeechStyle("xiaoyan")
            }
            styleList.add(model1)


            val model2 = StyleModel()
            model2.title = "免费男声"
            model2.style = "aisjiuxu"
            model2.setOnClickListener {
                StatManager.statClick("a32-p3-b2")
                switchSpeechStyle("aisjiuxu")
            }
            styleList.add(model2)


            val model3 = StyleModel()
            model3.title = "稳重女声"
            model3.style = "x2_xiaoguo"
            model3.trial = !isVip
            model3.onTrialClickListener = View.OnClickListener {
                switchSpeechStyle("x2_xiaoguo")
            }
            model3.setOnClickListener {
                StatManager.statClick("a32-p3-b3")
                switchSpeechStyle("x2_xiaoguo")
            }
            styleList.add(model3)


            val model4 = StyleModel()
            model4.title = "亲切女声"
            model4.style = "x2_xiaoya"
            model4.trial = !isVip
            model4.onTrialClickListener = View.OnClickListener {
                switchSpeechStyle("x2_xiaoya")
            }
            model4.setOnClickListener {
                StatManager.statClick("a32-p3-b4")
                switchSpeechStyle("x2_xiaoya")
            }
            styleList.add(model4)

            val model5 = StyleModel()
            model5.title = "成熟男声"
            model5.style = "x2_wanshu"
            model5.trial = !isVip
            model5.onTrialClickListener = View.OnClickListener {
                switchSpeechStyle("x2_wanshu")
            }
            model5.setOnClickListener {
                StatManager.statClick("a32-p3-b5")
                switchSpeechStyle("x2_wanshu")
            }
            styleList.add(model5)


            // New models start unselected, so the saved style has to be applied again after each
            // rebuild.
            val style = sh.ReadItem("speechStyle_$userID")
            styleSelect(style)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns if the chosen style is already saved. These three names are the premium voices, and
     * the same list appears in styleSelect, the play button handler and checkTrialTip, so all four
     * must stay in step. A non-VIP picking a premium voice is handed to SpeechFloatManager.trial
     * without saving anything here. Any other choice hides the trial bar, marks and saves the
     * style, and restarts speech in the new voice if it is playing or paused at the end of a
     * trial.
     */
    private fun switchSpeechStyle(styleStr: String) {
        try {
            val currentStyle = sh.ReadItem("speechStyle_$userID")
            if (TextUtils.equals(styleStr, currentStyle)) {
                return
            }
            val needTrial =
                listOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(styleStr)
            if (!needTrial) {
                // Picking a free voice records a per-user flag through the SettingHelper singleton
                // rather than through sh.
                SettingHelper.getInstance().WriteItem(
                    "speechFreeStyleClicked_" + SettingHelper.getUserID(),
                    "1"
                )
            }
            if (needTrial && !CommClass.isVip()) {
                SpeechFloatManager.trial(styleStr)
            } else {
                findViewById<LinearLayout>(R.id.llTrial).visibility = View.INVISIBLE
                styleSelect(styleStr)
                sh.WriteItem("speechStyle_$userID", styleStr)

                val currentModel = SpeechFloatManager.currentModel

                // When nothing is playing and no trial pause is pending, the new style is only
                // saved, not applied to the manager here.
                if (currentModel != null && (currentModel.status == SpeechConstants.STATUS_SPEECHING
                            || SpeechFloatManager.pauseWhenTrialEnd)
                ) {
                    SpeechFloatManager.refresh(SpeechFloatManager.pauseWhenTrialEnd)
                }
                // Re-run after the switch so the trial bar text matches the new style.
                checkTrialTip(SpeechFloatManager.restTrialTime)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Maps dialog type codes to a channel code. The codes used in this class are 251, 255 and 256
     * from the trial bar, 252 and 253 from previous and next, and 254 from the playlist. Any other
     * code, such as 257, shows nothing here.
     */
    private fun showVipBuyDialog(type: Int) {
        when (type) {
            251, 255, 256 -> {
                val buyVipDialog =
                    BuyVipDialog(
                        this,
                        type,
                        ChannelInfoModel("a6-1")
                    )
                buyVipDialog.show()
            }
            252, 253 -> {
                val buyVipDialog =
                    BuyVipDialog(
                        this,
                        type,
                        ChannelInfoModel("a6-3")
                    )
                buyVipDialog.show()
            }
            254 -> {
                val buyVipDialog =
                    BuyVipDialog(
                        this,
                        type,
                        ChannelInfoModel("a6-4")
                    )
                buyVipDialog.show()
            }

        }

    }

    /**
     * A null or empty style recurses once with "xiaoyan" as the default. For a match it updates
     * the style label and shows the VIP badge only for the three premium voices. An unknown style
     * deselects every row and leaves the label unchanged.
     */
    private fun styleSelect(styleStr: String?) {
        try {
            if (TextUtils.isEmpty(styleStr)) {
                styleSelect("xiaoyan")
            } else {
                for (styleModel in styleList) {
                    styleModel.selected = styleModel.style == styleStr
                    if (styleModel.selected) {
                        findViewById<TextView>(R.id.tvStyle).text = styleModel.title
                        if (!listOf(
                                "x2_xiaoguo",
                                "x2_xiaoya",
                                "x2_wanshu"
                            ).contains(styleModel.style)
                        ) {
                            findViewById<ImageView>(R.id.ivStyleVip).visibility = View.INVISIBLE
                        } else {
                            findViewById<ImageView>(R.id.ivStyleVip).visibility = View.VISIBLE
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Snapshot of the manager's list at creation. Later changes arrive through
     * onSpeechListChanged.
     */
    private fun initSpeechList() {
        speechList.clear()
        speechList.addAll(SpeechFloatManager.modelList)
    }

    /**
     * Seven speeds, stored as strings on a scale where normal speed is "50", 0.5x is "25" and 2x
     * is "100". The saved speed is applied once when the list is first built, and an empty value
     * falls back to "50" inside speedSelect.
     */
    private fun initSpeedList() {
        if (speedList.isEmpty()) {
            val model1 = SpeedModel()
            model1.title = "0.5  倍速"
            model1.speed = "25"
            model1.setOnClickListener {
                StatManager.statClick("a32-p2-b1")
                switchSpeechSpeed("25")
            }
            speedList.add(model1)


            val model2 = SpeedModel()
            model2.title = "0.75  倍速"
            model2.speed = "38"
            model2.setOnClickListener {
                StatManager.statClick("a32-p2-b2")
                switchSpeechSpeed("38")
            }
            speedList.add(model2)


            val model3 = SpeedModel()
            model3.title = "正常语速"
            model3.speed = "50"
            model3.setOnClickListener {
                StatManager.statClick("a32-p2-b3")
                switchSpeechSpeed("50")
            }
            speedList.add(model3)


            val model4 = SpeedModel()
            model4.title = "1.25  倍速"
            model4.speed = "62"
            model4.setOnClickListener {
                StatManager.statClick("a32-p2-b4")
                switchSpeechSpeed("62")
            }
            speedList.add(model4)


            val model5 = SpeedModel()
            model5.title = "1.5  倍速"
            model5.speed = "74"
            model5.setOnClickListener {
                StatManager.statClick("a32-p2-b5")
                switchSpeechSpeed("74")
            }
            speedList.add(model5)

            val model6 = SpeedModel()
            model6.title = "1.75  倍速"
            model6.speed = "86"
            model6.setOnClickListener {
                StatManager.statClick("a32-p2-b6")
                switchSpeechSpeed("86")
            }
            speedList.add(model6)

            val model7 = SpeedModel()
            model7.title = "2  倍速"
            model7.speed = "100"
            model7.setOnClickListener {
                StatManager.statClick("a32-p2-b7")
                switchSpeechSpeed("100")
            }
            speedList.add(model7)

            val speed = sh.ReadItem("speechSpeed_$userID")
            speedSelect(speed)
        }
    }

    /**
     * Returns if unchanged. Otherwise it marks and persists the new speed, and restarts speech
     * only while it is actually speaking. In any other state the value is just saved.
     */
    private fun switchSpeechSpeed(speedStr: String) {
        try {
            val currentSpeed = sh.ReadItem("speechSpeed_$userID")
            if (TextUtils.equals(speedStr, currentSpeed)) {
                return
            }
            speedSelect(speedStr)
            sh.WriteItem("speechSpeed_$userID", speedStr)
            val currentModel = SpeechFloatManager.currentModel
            if (currentModel != null && currentModel.status == SpeechConstants.STATUS_SPEECHING) {
                SpeechFloatManager.refresh()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * When the sheet is open, back closes the sheet. A second back then leaves the player.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.llList).visibility == View.VISIBLE) {
            dismissList()
        } else {
            closeAndStopSpeech()
        }
    }

    /**
     * If the manager's stopButNotDismiss flag is set, playback is stopped. Otherwise
     * checkShowBubble is called and playback is left to the manager. The activity finishes in both
     * cases.
     */
    private fun closeAndStopSpeech() {
        if (SpeechFloatManager.stopButNotDismiss) {
            SpeechFloatManager.stopSpeech()
        } else {
            SpeechFloatManager.checkShowBubble()
        }
        finish()
    }


    /**
     * Same null or empty fallback pattern as styleSelect, here to "50". The label strips spaces
     * from the title, so the double space used in the list titles does not appear on the compact
     * button.
     */
    private fun speedSelect(speedStr: String?) {
        if (TextUtils.isEmpty(speedStr)) {
            speedSelect("50")
        } else {
            for (speedModel in speedList) {
                speedModel.selected = speedModel.speed == speedStr
                if (speedModel.selected) {
                    findViewById<TextView>(R.id.tvSpeed).text =
                        speedModel.title.toString().replace(" ", "")
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The theme is set before setContentView so the inflated layout uses it. The view is bound
     * through ButterKnife, and the floating speech widget is hidden while this screen is up.
     */
    private fun initView() {
        setTheme(R.style.Translucent2)
        setContentView(R.layout.layout_speech)
        initBaseUI()
        ButterKnife.bind(this)
        setShowSpeechFloat(false)

        // Shares the back-button path, so an open sheet closes before the screen does.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivCloseList).setOnClickListener {
            dismissList()
        }
        // Both list entries open the playlist, type 1. Only one of them is visible at a time,
        // depending on the model type.
        findViewById<RelativeLayout>(R.id.rlList).setOnClickListener {
            switchList(1)
        }

        findViewById<RelativeLayout>(R.id.rlListArticle).setOnClickListener {
            switchList(1)
        }
        findViewById<RelativeLayout>(R.id.rlSpeed).setOnClickListener {
            switchList(2)
        }
        findViewById<RelativeLayout>(R.id.rlStyle).setOnClickListener {
            switchList(3)
        }
        findViewById<RelativeLayout>(R.id.rlTimer).setOnClickListener {
            switchList(4)
        }
        // Works only for articles. If ArticleActivity's stack already has this article on top, the
        // player just closes and reveals it. Otherwise the top-level keys of intentExtras are
        // copied as extras, skipping "map" and "list" and keeping only values parsed as Int,
        // Boolean or String, so other types such as Long, Double or nested objects are dropped.
        // Then artID is added, itemid falls back to ID when itemID is empty, and the article
        // screen is launched after the player closes.
        findViewById<RelativeLayout>(R.id.rlOriginal).setOnClickListener {
            try {
                val currentModel = SpeechFloatManager.currentModel
                if (currentModel is ArticleSpeechModel) {
                    StatManager.statClick("a32-p0-b6")
                    if (ArticleActivity.getArticles()
                            .size > 0 && ArticleActivity.getArticles().lastElement().artID == currentModel.ID
                    ) {
                        closeAndStopSpeech()
                    } else {
                        val intent = Intent(activity, ArticleActivity::class.java)
                        if (!TextUtils.isEmpty(currentModel.intentExtras)) {
                            val jsonObject = JSONObject(currentModel.intentExtras!!)
                            val iterator = jsonObject.keys()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                if (next == "map" || next == "list") continue
                                val obj: Any = jsonObject.get(next)
                                if (obj is Int) intent.putExtra(
                                    next,
                                    obj
                                ) else if (obj is Boolean) intent.putExtra(
                                    next,
                                    obj
                                ) else if (obj is String) intent.putExtra(next, obj)
                            }
                        }
                        intent.putExtra("artID", currentModel.ID)
                        if (!TextUtils.isEmpty(currentModel.itemID)) {
                            intent.putExtra("itemid", currentModel.itemID)
                        } else {
                            intent.putExtra("itemid", currentModel.ID)
                        }
                        intent.putExtra("limit1", true)
                        closeAndStopSpeech()
                        intent.putExtra("parentCode", nextStatCode)
                        ArticleLaunchUtil.launch(getActivity(), intent, -1)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        // The "new" badge on the style row stays until the style sheet is first opened, because
        // switchList type 3 writes this key.
        if (TextUtils.isEmpty(sh.ReadItem("speechStyleClicked"))) {
            findViewById<ImageView>(R.id.ivStyleNew).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivStyleNew).visibility = View.GONE
        }

        // finish clears the binder before stopSpeech runs, so this screen is already detached by
        // the time playback stops.
        findViewById<TextView>(R.id.tvStop).setOnClickListener {
            StatManager.statClick("a32-p0-b5")
            finish()
            SpeechFloatManager.stopSpeech()
        }

        // The percentage labels follow every change, including programmatic ones from onProgress.
        // The manager seeks only when the finger is lifted, so dragging does not trigger a seek on
        // every step.
        findViewById<SeekBar>(R.id.sbProgress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    updateProgressText(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    StatManager.statClick("a32-p0-b1")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    SpeechFloatManager.setProgress(findViewById<SeekBar>(R.id.sbProgress).progress)
                }
            }
            )

        // Loading or speaking pauses playback. Paused resumes, unless a non-VIP user on a premium
        // voice was paused because the trial ended, in which case the manager shows its trial-end
        // dialog instead. Free starts the current item again. With no current model the tap only
        // records the stat.
        findViewById<ImageButton>(R.id.btnSpeechPlay).setOnClickListener {
            StatManager.statClick("a32-p0-b4")
            val currentModel = SpeechFloatManager.currentModel
            if (currentModel != null) {
                if (currentModel.status == SpeechConstants.STATUS_LOADING || currentModel.status == SpeechConstants.STATUS_SPEECHING) {
                    SpeechFloatManager.pauseSpeech()
                } else if (currentModel.status == SpeechConstants.STATUS_PAUSE) {

                    val currentStyle =
                        SettingHelper.getInstance()
                            .ReadItem("speechStyle_${SettingHelper.getUserID()}")
                    val needTrial =
                        listOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(currentStyle)

                    if (SpeechFloatManager.pauseWhenTrialEnd && needTrial && !CommClass.isVip()) {
                        SpeechFloatManager.showTrialEndDialog(257)
                    } else {
                        SpeechFloatManager.resumeSpeech()
                    }
                } else if (currentModel.status == SpeechConstants.STATUS_FREE) {
                    SpeechFloatManager.reSpeech()
                }
            }
        }

        // VIP users at index 0 get a "first item" toast. Otherwise playback moves back if the
        // network is up. indexOf returns -1 when the model is not in the list, and since -1 is not
        // 0, the switch is attempted. Non-VIP users see the buy dialog whenever there is more than
        // one item, and a toast otherwise.
        findViewById<ImageView>(R.id.btnSpeechPrev).setOnClickListener {
            StatManager.statClick("a32-p0-b2")
            val currentModel = SpeechFloatManager.currentModel
            if (currentModel != null) {
                val currentIndex = SpeechFloatManager.modelList.indexOf(currentModel)
                if (CommClass.isVip()) {
                    if (currentIndex == 0) {
                        if (currentModel is ArticleSpeechModel) {
                            ShowTiShi("已是第一篇", DEFAULT_SHOW_TIME)
                        } else {
                            ShowTiShi("已是第一章", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        } else {
                            SpeechFloatManager.switchNext(false)
                        }
                    }
                } else {
                    if (SpeechFloatManager.modelList.size > 1) {
                        showVipBuyDialog(252)
                    } else {
                        if (currentModel is ArticleSpeechModel) {
                            ShowTiShi("已是第一篇", DEFAULT_SHOW_TIME)
                        } else {
                            ShowTiShi("已是第一章", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        }

        // VIP users not at the end move forward. At the end, an article shows a last-item toast,
        // and a book whose manager reports noMoreData shows a last-chapter toast. Otherwise the
        // next page is fetched. Non-VIP users get the same dialog-or-toast split as the previous
        // button.
        findViewById<ImageView>(R.id.btnSpeechNext).setOnClickListener {
            StatManager.statClick("a32-p0-b3")
            val currentModel = SpeechFloatManager.currentModel
            if (currentModel != null) {
                val currentIndex = SpeechFloatManager.modelList.indexOf(currentModel)
                if (CommClass.isVip()) {
                    if (currentIndex != SpeechFloatManager.modelList.size - 1) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        } else {
                            SpeechFloatManager.switchNext(true)
                        }
                    } else if (currentModel is ArticleSpeechModel) {
                        ShowTiShi("已是最后一篇", DEFAULT_SHOW_TIME)
                    } else if (SpeechFloatManager.noMoreData) {
                        ShowTiShi("已是最后一章", DEFAULT_SHOW_TIME)
                    } else {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            return@setOnClickListener
                        }
                        // Load the next page of chapters first, then move on to the next one
                        MyApplication.executeInThreadPool {
                            // checkListCount blocks, so it runs on the pool thread. A null result
                            // means the fetch failed, an empty list means no more chapters, and
                            // the result is applied back on the UI thread.
                            val hasMore = SpeechFloatManager.checkListCount()
                            runOnUiThread {
                                if (hasMore == null) {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                } else if (hasMore.size > 0) {
                                    // The manager's list is extended on the UI thread, then the
                                    // playlist copy is refreshed. The network is checked again
                                    // because it may have dropped during the fetch.
                                    SpeechFloatManager.modelList.addAll(hasMore)
                                    onSpeechListChanged(SpeechFloatManager.modelList)
                                    if (!NetworkManager.isConnection()) {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    } else {
                                        SpeechFloatManager.switchNext(true)
                                    }
                                } else {
                                    ShowTiShi("已是最后一章", DEFAULT_SHOW_TIME)
                                }
                            }
                        }

                    }
                } else {
                    if (SpeechFloatManager.modelList.size > 1) {
                        showVipBuyDialog(253)
                    } else {
                        if (currentModel is ArticleSpeechModel) {
                            ShowTiShi("已是最后一篇", DEFAULT_SHOW_TIME)
                        } else {
                            ShowTiShi("已是最后一章", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        }
        // Articles show the original-article row and a 512dp content area, while other models get
        // 535dp. The size is converted to pixels through DensityUtil. The voice tip bubble is
        // considered only when a current model exists.
        val currentModel = SpeechFloatManager.currentModel
        if (currentModel != null) {
            if (currentModel is ArticleSpeechModel) {
                findViewById<RelativeLayout>(R.id.rlOriginal).visibility = View.VISIBLE
                val flContent = findViewById<FrameLayout>(R.id.flContent)
                flContent.layoutParams.height = DensityUtil.dip2px(this, 512f)
            } else {
                findViewById<RelativeLayout>(R.id.rlOriginal).visibility = View.GONE
                val flContent = findViewById<FrameLayout>(R.id.flContent)
                flContent.layoutParams.height = DensityUtil.dip2px(this, 535f)
            }

            checkShowVoiceBubble()
        }

        // Toggles between "0" and "1". An empty value counts as "0", so the first tap switches to
        // repeating one article.
        findViewById<RelativeLayout>(R.id.rlMode).setOnClickListener {
            val mode = sh.ReadItem("speechArticleMode")
            if (TextUtils.isEmpty(mode) || mode == "0") {
                sh.WriteItem("speechArticleMode", "1")
                ShowTiShi("单篇循环")
            } else {
                sh.WriteItem("speechArticleMode", "0")
                ShowTiShi("顺序播放")
            }
            modeSelect()
            StatManager.statClick("a32-p0-b7")
        }
    }

    /**
     * Shown at most once. The flag is written in dealAfterAppear, so a bubble that never appears
     * is tried again on the next open. Past the early return hasShow is false, so true is passed
     * on. Both variants anchor to tvStyle, and the layout is picked by rlOriginal's visibility,
     * which initView sets just before calling this.
     */
    private fun checkShowVoiceBubble() {
        try {
            val hasShow =
                !TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubble_speech_voice_tip"))
            if (hasShow) {
                return
            }
            val widthPixels = resources.displayMetrics.widthPixels
            if (findViewById<RelativeLayout>(R.id.rlOriginal).visibility == View.GONE) {
                BubbleUtil.showBubbleRightBottom(
                    null,
                    this,
                    widthPixels,
                    findViewById(R.id.tvStyle),
                    R.layout.bubble_speech_voice_tip,
                    DensityUtil.dip2px(this, 5f),
                    !hasShow,
                    -1,
                    -1,
                    object : BubbleUtil.IOuterMethod {
                        override fun dealAfterDisappear() {
                        }

                        override fun dealNotNeedAppear() {
                        }

                        override fun dealAfterAppear() {
                            sh.WriteItem("bubble_speech_voice_tip", "1")
                        }
                    })
            } else {

                BubbleUtil.showBubbleBottom(
                    null,
                    this,
                    widthPixels,
                    findViewById(R.id.tvStyle),
                    R.layout.bubble_speech_voice_tip_center,
                    DensityUtil.dip2px(this, 5f),
                    DensityUtil.dip2px(this, 80f),
                    !hasShow,
                    -1,
                    -1,
                    object : BubbleUtil.IOuterMethod {
                        override fun dealAfterDisappear() {
                        }

                        override fun dealNotNeedAppear() {
                        }

                        override fun dealAfterAppear() {
                            sh.WriteItem("bubble_speech_voice_tip", "1")
                        }
                    })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Type 1 is the playlist, 2 speed, 3 style and 4 timer. The playlist is VIP-only, and non-VIP
     * users get dialog 254 instead. Type 3 rebuilds the style list so its trial flags are current,
     * and clears the "new" badge for good. Only type 4 shows the description line, which holds the
     * timer text.
     */
    private fun switchList(type: Int) {
        try {
            when (type) {
                1 -> {
                    StatManager.statPage("a32-p1", statCode)
                    findViewById<TextView>(R.id.tvTitleListDesc).visibility = View.GONE
                    if (CommClass.isVip()) {
                        findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTitleList).text = "播放列表"
                        checkRecyclerViewInit()
                        adapter?.onSpeechItemClickListener = this
                        adapter?.setData(speechList)
                        adapter?.notifyDataSetChanged()
                        val currentModel = SpeechFloatManager.currentModel
                        if (currentModel != null) {
                            val position = speechList.indexOf(currentModel)
                            // Integer math places the current item about three-eighths down the
                            // list. For example, a height of 805 gives 805 / 8 = 100, times 3, so
                            // an offset of 300 pixels.
                            val offset = findViewById<RecyclerView>(R.id.rvList).height / 8 * 3
                            linearLayoutManager!!.scrollToPositionWithOffset(position, offset)
                        }
                    } else {
                        showVipBuyDialog(254)
                    }
                }
                2 -> {
                    StatManager.statPage("a32-p2", statCode)
                    findViewById<TextView>(R.id.tvTitleListDesc).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitleList).text = "朗读语速"
                    checkRecyclerViewInit()
                    adapter?.setData(speedList)
                    adapter?.notifyDataSetChanged()
                }
                3 -> {
                    StatManager.statPage("a32-p3", statCode)
                    findViewById<TextView>(R.id.tvTitleListDesc).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitleList).text = "发音人"
                    checkRecyclerViewInit()
                    findViewById<ImageView>(R.id.ivStyleNew).visibility = View.GONE
                    sh.WriteItem("speechStyleClicked", "1")
                    initStyleList()
                    adapter?.setData(styleList)
                    adapter?.notifyDataSetChanged()
                }
                4 -> {
                    StatManager.statPage("a32-p4", statCode)
                    findViewById<TextView>(R.id.tvTitleListDesc).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitleList).text = "定时关闭"
                    checkRecyclerViewInit()
                    findViewById<ImageView>(R.id.ivStyleNew).visibility = View.GONE
                    adapter?.setData(timerSetList)
                    adapter?.notifyDataSetChanged()
                }
            }
            // Slides the sheet up from one full own-height below its place to its resting position
            // over 200 ms. It runs after whichever case above was taken.
            val llList = findViewById<LinearLayout>(R.id.llList)
            val requestAnimation =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                )
            requestAnimation.duration = 200
            requestAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            llList.startAnimation(requestAnimation)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Slides the sheet down by its own height and sets it GONE only when the animation ends. Until
     * then onBackPressed still sees it as visible, so a back press during those 200 ms starts the
     * dismissal again.
     */
    private fun dismissList() {
        try {
            val llList = findViewById<LinearLayout>(R.id.llList)
            val dismissAnimation =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    1f
                )
            dismissAnimation.duration = 200
            dismissAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    llList.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            llList.startAnimation(dismissAnimation)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Triggered by the adapter's load-more row. Returns if the manager reports noMoreData. An
     * offline article is refused unless its cid is "-100". The adapter shows a loading state while
     * checkListCount runs on the pool thread, and results are appended and pushed to the playlist
     * on the UI thread.
     */
    private fun loadMoreData() {
        try {
            if (SpeechFloatManager.noMoreData) {
                return
            }
            val currentModel = SpeechFloatManager.currentModel

            if (currentModel is ArticleSpeechModel
                && !NetworkManager.isConnection()
                && !TextUtils.equals("-100", currentModel.cid)
            ) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            adapter?.loadingData = true
            adapter?.notifyDataSetChanged()

            MyApplication.executeInThreadPool {
                val hasMore = SpeechFloatManager.checkListCount()
                runOnUiThread {
                    adapter?.loadingData = false
                    adapter?.notifyDataSetChanged()

                    if (hasMore == null) {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    } else if (hasMore.size > 0) {
                        SpeechFloatManager.modelList.addAll(hasMore)
                        onSpeechListChanged(SpeechFloatManager.modelList)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Creates the adapter and layout manager once, on the first sheet open, and wires the
     * load-more row to loadMoreData at the same time.
     */
    private fun checkRecyclerViewInit() {
        if (adapter == null) {
            adapter = SpeechListAdapter(this)
            findViewById<RecyclerView>(R.id.rvList).adapter = adapter
            linearLayoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvList).layoutManager = linearLayoutManager
            adapter?.onLoadMoreClickListener = View.OnClickListener { loadMoreData() }
        }
    }

    /**
     * Called when the manager begins loading an item. The title is refreshed here because loading
     * is the first callback for a new item.
     */
    override fun onStartLoading(speechContentModel: SpeechContentModel) {
        runOnUiThread {
            showLoadingUI(true)
            adapter?.notifyDataSetChanged()
            updateTitle(speechContentModel)
            checkSwitchListEnable()
        }
    }

    /**
     * Only hides the spinner. Speaking state is handled by the separate start and stop callbacks.
     */
    override fun onStopLoading(speechContentModel: SpeechContentModel) {
        runOnUiThread {
            showLoadingUI(false)
        }
    }

    /**
     * Marks the play button selected, starts the icon rotation and redraws the list.
     */
    override fun onStartSpeech(speechContentModel: SpeechContentModel) {
        runOnUiThread {
            findViewById<ImageButton>(R.id.btnSpeechPlay).isSelected = true
            showSpeechingUI(true)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Resets both loading and speaking visuals, since playback can stop while still loading.
     */
    override fun onStopSpeech(speechContentModel: SpeechContentModel) {
        runOnUiThread {
            findViewById<ImageButton>(R.id.btnSpeechPlay).isSelected = false
            showSpeechingUI(false)
            showLoadingUI(false)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Setting the SeekBar fires onProgressChanged, which also updates the percentage labels.
     * updateByCurrentModel calls this on the main thread.
     */
    override fun onProgress(progress: Int) {
        findViewById<SeekBar>(R.id.sbProgress).progress = progress
    }

    /**
     * Every error code produces the same network-error toast.
     */
    override fun onError(errorCode: Int) {
        runOnUiThread {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
        }
    }

    /**
     * Copies into speechList rather than keeping the caller's list. The adapter is updated only if
     * it currently shows the playlist. Otherwise the new data is picked up when switchList type 1
     * calls setData.
     */
    override fun onSpeechListChanged(modelList: ArrayList<SpeechContentModel>) {
        try {
            runOnUiThread {
                try {
                    speechList.clear()
                    speechList.addAll(modelList)
                    if (adapter != null && adapter?.contentType == SpeechListAdapter.TYPE_SPEECH) {
                        adapter?.setData(speechList)
                        adapter?.notifyDataSetChanged()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The manager changed the style on its own, for example through a trial, so the saved value is
     * re-read and the trial bar refreshed.
     */
    override fun onStyleChanged() {
        runOnUiThread {
            val style = SettingHelper.getInstance().ReadItem("speechStyle_${SettingHelper.getUserID()}")
            styleSelect(style)
            checkTrialTip(SpeechFloatManager.restTrialTime)
        }
    }

    /**
     * restTime is the trial seconds left. checkTrialTip posts its own UI work, so no runOnUiThread
     * is needed here.
     */
    override fun onTrial(restTime: Int) {
        checkTrialTip(restTime)
    }

    /**
     * The saved style and VIP status are read on a pool thread, and the views are updated back on
     * the UI thread. For non-VIP users the bar is visible: a premium voice with time left shows a
     * countdown and dialog 255, a premium voice at zero or below shows an ended message and dialog
     * 256, and a free voice shows a promotion and dialog 251. VIP users get the bar hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun checkTrialTip(restTime: Int) {

        MyApplication.executeInThreadPool {
            val currentStyle =
                SettingHelper.getInstance().ReadItem("speechStyle_${SettingHelper.getUserID()}")
            val needTrailStyle =
                listOf("x2_xiaoguo", "x2_xiaoya", "x2_wanshu").contains(currentStyle)
            val isVip = CommClass.isVip()
            runOnUiThread {
                if (!isVip) {
                    findViewById<LinearLayout>(R.id.llTrial).visibility = View.VISIBLE
                    if (needTrailStyle) {
                        if (restTime > 0) {
                            findViewById<TextView>(R.id.tvTrial).text =
                                "VIP高品质朗读试听  ${restTime}秒"
                            findViewById<LinearLayout>(R.id.llTrial)
                                .setOnClickListener {
                                    showVipBuyDialog(255)
                                }
                        } else {
                            findViewById<TextView>(R.id.tvTrial).text = "VIP专属高品质朗读试听结束"
                            findViewById<LinearLayout>(R.id.llTrial)
                                .setOnClickListener {
                                    showVipBuyDialog(256)
                                }
                        }
                    } else {
                        findViewById<TextView>(R.id.tvTrial).text =
                            "开通VIP，享专属高品质朗读 "
                        findViewById<LinearLayout>(R.id.llTrial)
                            .setOnClickListener {
                                showVipBuyDialog(251)
                            }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.llTrial).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * The two labels always sum to 100, for example 30 gives "30%" and "70%".
     */
    private fun updateProgressText(progress: Int) {
        try {
            findViewById<TextView>(R.id.tvProgress).text = "$progress%"
            findViewById<TextView>(R.id.tvProgressRest).text = "${100 - progress}%"
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * While loading, the play button is hidden behind a spinning background. When loading ends,
     * the button is restored and the spin cleared.
     */
    private fun showLoadingUI(show: Boolean) {
        try {
            findViewById<ImageView>(R.id.ivLoading).scaleType = ImageView.ScaleType.MATRIX
            if (show) {
                findViewById<RelativeLayout>(R.id.ivLoadingBg).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.btnSpeechPlay).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLoading).startAnimation(mRotateAnimation1)
            } else {
                findViewById<RelativeLayout>(R.id.ivLoadingBg).visibility = View.GONE
                findViewById<ImageButton>(R.id.btnSpeechPlay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivLoading).clearAnimation()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Starts or stops the slow icon rotation built in init.
     */
    private fun showSpeechingUI(show: Boolean) {
        try {
            findViewById<ImageView>(R.id.ivIcon).scaleType = ImageView.ScaleType.MATRIX
            if (show) {
                findViewById<ImageView>(R.id.ivIcon).startAnimation(mRotateAnimation2)
            } else {
                findViewById<ImageView>(R.id.ivIcon).clearAnimation()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Book models show chapter title and book name on two lines. Other models put their title in
     * tvTitle only. A null model changes nothing.
     */
    private fun updateTitle(speechContentModel: SpeechContentModel?) {
        if (speechContentModel != null) {
            if (speechContentModel is BookSpeechModel) {
                findViewById<TextView>(R.id.tvChapter).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvChapter).text = speechContentModel.title
                findViewById<TextView>(R.id.tvTitle).text = speechContentModel.name
            } else {
                findViewById<TextView>(R.id.tvTitle).text = speechContentModel.title
            }
        }
    }

    /**
     * Used as this screen's stat code in statPage calls, alongside the fixed "a32-p…" click codes.
     */
    override fun getStatCode(): String {
        return "a32-p0"
    }

    /**
     * The position indexes speechList, which mirrors the manager's modelList, so the manager can
     * switch by the same index.
     */
    override fun onItemClick(view: View, position: Int) {
        try {
            SpeechFloatManager.switchToPosition(position)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun checkSwitchListEnable() {
    }

    /**
     * Both subscribers take EventModel<Any>, so EventBus delivers every EventModel to both, and
     * each filters by eventCode. On 4099 the style sheet is rebuilt if it is open, and the style
     * label and trial bar are re-synced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipInfoChanged(event: EventModel<Any>) {
        try {
            if (event.eventCode == 4099) {
                if (adapter != null && adapter?.contentType == SpeechListAdapter.TYPE_STYLE
                    && findViewById<LinearLayout>(R.id.llList).visibility == View.VISIBLE
                ) {
                    initStyleList()
                    adapter?.setData(styleList)
                    adapter?.notifyDataSetChanged()
                }
                styleSelect(sh.ReadItem("speechStyle_$userID"))
                checkTrialTip(SpeechFloatManager.restTrialTime)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Event code 1 closes the player. finish then releases the binder and the EventBus
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChange(event: EventModel<Any>) {
        try {
            if (event.eventCode == 1) {
                finish()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
