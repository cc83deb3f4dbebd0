/*
 * Shows a full-screen dialog where the user can preview two synthesized voices reading a fixed
 * trial text. A tap on either row goes through startStopSpeech. For the voice already loaded it
 * pauses or resumes. For a new voice it stops the old synthesis and starts initialization on a
 * pool thread. That thread waits for SpeechFloatManager, copies its synthesizer into mTts, then
 * returns to the UI thread to apply setParam and start speaking. currentVoice and the selected
 * state of the two icons record which voice is playing, and dismiss stops any playback.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SpeechFloatManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechTrialDialog extends Dialog {

    LinearLayout llTrialVip;
    ImageView ivTrialVip;
    LinearLayout llTrial;
    ImageView ivTrial;
    private ImageView ivClose;
    /**
     * Message area inside the dialog that showTiShi shows and hides, used in place of a system
     * toast.
     */
    private TextView tvToast;
    /**
     * Voice of the synthesis started from this dialog: null at first, set when a new synthesis is
     * requested, and reset to "" on completion or failure.
     */
    String currentVoice;

    /**
     * Copied from SpeechFloatManager.mTts on the pool thread, so it is null until the first
     * initialization finishes.
     */
    SpeechSynthesizer mTts;
    ActivityBase activityBase;

    public SpeechTrialDialog(ActivityBase activityBase) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickStatUtil.stat("52-1-58");
        // initView must come first: it sets the content view that the findViewById calls in
        // initData search.
        initView();
        initData();
    }

    private void initData() {
        // One try covers all lookups, so a missing view stops the remaining lookups and listener
        // setup.
        try {
            llTrialVip = findViewById(R.id.ll_trial_vip);
            ivTrialVip = findViewById(R.id.iv_trial_vip);
            llTrial = findViewById(R.id.ll_trial);
            ivTrial = findViewById(R.id.iv_trial);
            ivClose = findViewById(R.id.iv_close);
            tvToast = findViewById(R.id.tv_toast);
            // Each row passes a fixed voice name to startStopSpeech, and ivClose goes through the
            // overridden dismiss so playback stops.
            llTrial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startStopSpeech("xiaoyan");
                }
            });
            llTrialVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startStopSpeech("x2_xiaoguo");
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_speech_trial);
        initWindowParams();
    }

    // 设置默认样式
    private void initWindowParams() {
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnimSlidOutToBottom);
        WindowManager.LayoutParams lps = win.getAttributes();
        // Both dimensions are MATCH_PARENT, so the window covers the screen and the layout places
        // its own content.
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lps);
    }

    /**
     * A tap on the loaded voice toggles pause and resume. A tap on any other voice stops playback
     * and starts a new synthesis. TextUtils.equals treats a null currentVoice as different, and
     * until the pool thread sets mTts every tap starts a new synthesis.
     */
    private void startStopSpeech(final String voice) {
        if (mTts != null && TextUtils.equals(currentVoice, voice)) {
            // The icon of the tapped voice carries the state: selected means speaking, unselected
            // means paused.
            if (TextUtils.equals("x2_xiaoguo", voice)) {
                if (ivTrialVip.isSelected()) {
                    mTts.pauseSpeaking();
                    ivTrialVip.setSelected(false);
                } else {
                    // Only resuming checks the network; pausing works offline.
                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return ;
                    }
                    ClickStatUtil.stat("52-1-60");
                    mTts.resumeSpeaking();
                    ivTrialVip.setSelected(true);
                }
            } else {
                if (ivTrial.isSelected()) {
                    mTts.pauseSpeaking();
                    ivTrial.setSelected(false);
                } else {
                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return ;
                    }
                    ClickStatUtil.stat("52-1-59");
                    mTts.resumeSpeaking();
                    ivTrial.setSelected(true);
                }
            }
        } else {
            // A non-null current model in SpeechFloatManager means another reading is in progress,
            // and the trial will not interrupt it.
            if (SpeechFloatManager.INSTANCE.getCurrentModel() != null) {
                showTiShi("当前正在朗读中，请稍后重试");
                return;
            }
            if (mTts != null) {
                mTts.stopSpeaking();
            }
            // Both icons are cleared because any previous synthesis has just been stopped.
            ivTrial.setSelected(false);
            ivTrialVip.setSelected(false);
            if (!NetworkManager.isConnection()) {
                showTiShi("当前网络异常，请稍后重试");
                return ;
            }
            // currentVoice is set before synthesis begins, so a second tap on the same voice goes
            // to the pause/resume branch once mTts is set.
            currentVoice = voice;
            if (TextUtils.equals("x2_xiaoguo", voice)) {
                ivTrialVip.setSelected(true);
                ClickStatUtil.stat("52-1-60");
            } else {
                ivTrial.setSelected(true);
                ClickStatUtil.stat("52-1-59");
            }
            // Initialization and the wait below run on a pool thread so the UI thread is not held.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        SpeechFloatManager.INSTANCE.checkTtsInit();
                        // Spins without sleeping until SpeechFloatManager clears initializing; if
                        // the activity is destroyed first, the task returns without touching the
                        // views.
                        while (SpeechFloatManager.initializing) {
                            if (activityBase.isDestroyed()) {
                                return;
                            }
                        }
                        // Assigned whether or not initialization succeeded, so later taps see
                        // whatever SpeechFloatManager holds.
                        mTts = SpeechFloatManager.mTts;

                        if (SpeechFloatManager.initSuccess) {
                            activityBase.runOnUiThread(() -> {
                                setParam(voice);
                                // Every trial speaks the same string resource; only the voice set
                                // by setParam differs.
                                mTts.startSpeaking(activityBase.getString(R.string.speech_trial_text), new SynthesizerListener() {
                                    @Override
                                    public void onSpeakBegin() {

                                    }

                                    @Override
                                    public void onSpeakPaused() {

                                    }

                                    @Override
                                    public void onSpeakResumed() {

                                    }

                                    @Override
                                    public void onSpeakProgress(int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void onCompleted(SpeechError speechError) {
                                        // A non-null error means synthesis ended in failure; in
                                        // either case the state below is reset.
                                        if (speechError != null) {
                                            showTiShi("试听失败");
                                        }
                                        // Clearing currentVoice makes the next tap on either row
                                        // start a new synthesis instead of resuming a finished
                                        // one.
                                        currentVoice = "";
                                        if (TextUtils.equals("x2_xiaoguo", voice)) {
                                            ivTrialVip.setSelected(false);
                                        } else {
                                            ivTrial.setSelected(false);
                                        }
                                    }

                                    @Override
                                    public void onEvent(int i, int i1, int i2, Bundle bundle) {

                                    }

                                    @Override
                                    public void onBufferProgress(int i, int i1, int i2, String s) {

                                    }
                                });
                            });
                        } else {
                            activityBase.runOnUiThread(() -> {
                                showTiShi("试听失败");
                                // Cleared as on completion, so the next tap starts a fresh
                                // synthesis instead of resuming one that never began.
                                currentVoice = "";
                                if (TextUtils.equals("x2_xiaoguo", voice)) {
                                    ivTrialVip.setSelected(false);
                                } else {
                                    ivTrial.setSelected(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Stops synthesis so the trial voice does not keep playing after the dialog closes,
        // whether it is closed by ivClose or by other code.
        if (mTts != null) {
            mTts.stopSpeaking();
        }
        super.dismiss();
    }

    /**
     * Shows the text in tvToast and hides it 3000 ms later through a delayed post on the same
     * view.
     */
    final void showTiShi(String text) {
        tvToast.setText(text);
        tvToast.setVisibility(View.VISIBLE);
        tvToast.postDelayed(() -> tvToast.setVisibility(View.GONE), 3000);
    }

    /**
     * Runs on the UI thread right before startSpeaking, so each synthesis uses the voice passed
     * in. mTts is SpeechFloatManager's static synthesizer, so these settings stay on it after the
     * trial.
     */
    final void setParam(String voice) {
        try {
            // 清空参数
            mTts.setParameter("params", null);
            // 根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voice);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");

            //设置播放器音频流类型
            mTts.setParameter("stream_type", AudioManager.STREAM_MUSIC + "");

            // 设置播放合成音频打断音乐播放
            mTts.setParameter("request_audio_focus", "true");

            // 设置音频格式
            mTts.setParameter("audio_format", "wav");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
