/*
 * Reads text aloud through a cloud speech synthesizer. It has a compact display bar, a full
 * operation panel with a seek bar, and settings pages for speed, voice and a sleep timer. start()
 * normalizes the punctuation on a pool thread and posts message 1 to handleChildThread, which sets
 * the seek bar to the text length and calls one of the restart methods. Each restart splits the
 * text from the chosen offset into chunks on another pool thread and posts message 2 with the
 * list; startSpeak() then speaks arrCnt[indexPage], and the synthesizer listener chains the chunks
 * until the list runs out. Progress is counted in characters: the start offset, plus the lengths
 * of the finished chunks, plus the position inside the current chunk. Views and SettingHelper are
 * bound in onFinishInflate, so start() needs an inflated layout.
 */
package com.obvetro.client.widget.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.EbookReadSentenceModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.MarqueeView;
import com.obvetro.client.widget.MySeekBar;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.text.model.ZLParagraphContentModel;
import org.geometerplus.zlibrary.text.model.ZLTextParagraphElementModel;

/**
 * @title 小能语音朗读界面
 */
@SuppressLint("HandlerLeak")
public class CustomSpeechLayout extends RelativeLayout {

    /**
     * Speed used until start() loads the per-user saved value. It is also one of the five speed
     * steps ("30" to "70") that the settings slider maps to and from.
     */
    private static final String DEFAULT_SPEED_PREFERENCE = "50";
    /**
     * Voice used until start() loads the saved per-user value; the voice radio page only knows
     * "vixf" and "vixy".
     */
    private static final String DEFAULT_VOICER = "vixy";

    /**
     * Sentinel for iAfterTimeClose meaning no sleep timer; the other three constants are countdown
     * lengths in minutes.
     */
    private static final int CLOSE_TIME_DISABLED = -1;
    private static final int CLOSE_TIME_15_MIN = 15;
    private static final int CLOSE_TIME_30_MIN = 30;
    private static final int CLOSE_TIME_60_MIN = 60;
    /**
     * Percent of the text that prev and next jump. It is multiplied before dividing, so with a
     * 2000-character text the jump is 5 * 2000 / 100 = 100 characters, and a 30-character text
     * still moves 150 / 100 = 1.
     */
    private int iFastMove = 5;//快进快退的百分比
    /**
     * Normalized text. It is written on a pool thread in start() and later read by
     * handleChildThread and the analysis threads.
     */
    private String strArtContent = "";
    /**
     * Playback state: -1 stopped or never started, 1 playing, 2 paused. The play buttons act only
     * on 1 and 2.
     */
    private int iIsPlay = -1;
    /**
     * Run after the last chunk of the text completes without error.
     */
    private Runnable onReadFinished;
    private SettingHelper sh;
    /**
     * Length of strArtContent in String.length() characters. It is the seek bar's max and the
     * divisor of every percentage shown, so those divisions rely on it being non-zero.
     */
    private int fTotalArtByte = 0;//总的字节数
    /**
     * Offset in the text where the current split started; it is set by each restart method.
     */
    private int fTotalNotNeedSpeechByte = 0;//需要进行语音分析前的累计字节数
    /**
     * Sum of the lengths of the chunks fully spoken since the last restart, added to in
     * onCompleted.
     */
    private int fTotalSpeechByte = 0;//段落的累计字节数
    /**
     * Index into arrCnt of the chunk being spoken. Restarts and message 2 reset it to 0.
     */
    private int indexPage = 0;//段落索引
    /**
     * Created lazily by setParam on the first startSpeak, so pause, resume and stop all check it
     * for null.
     */
    private SpeechSynthesizer mTts;//播音器
    /**
     * Built once by the first showLoading call and reused after that.
     */
    private Animation mRotateAnimation;//加载中的动画
    // 默认发音人
    private String voicer = DEFAULT_VOICER;
    // 云端发音人列表
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;
    /**
     * Value for the synthesizer's speed parameter; setParam applies it before every chunk.
     */
    private String speed_preference = DEFAULT_SPEED_PREFERENCE;
    private String IsNightMode = "0";
    //定时关闭
    private Handler handlerTiShi;
    /**
     * Sleep-timer choice in minutes, or CLOSE_TIME_DISABLED. A click on a time option only changes
     * this; refreshSpeechCloseTime starts the countdown.
     */
    private int iAfterTimeClose = CLOSE_TIME_DISABLED;//定时关闭时间
    /**
     * Timer thread that ticks closeTimeTask once a second; it is cancelled and recreated on every
     * timer change and on stop.
     */
    private Timer closeTimer;
    private TimerTask closeTimeTask;
    /**
     * Remaining countdown. It is decremented on the Timer thread and read on the main thread by
     * handlerTimeClose.
     */
    private int closeTimeMinute = 0;
    private int closeTimeSecond = 0;
    /**
     * Set by any click on a time option. Leaving the settings (close, return or hideSpeechUI)
     * applies the choice only when this is set, so just viewing the page does not restart a
     * running countdown.
     */
    private boolean needSetTimer;
    /**
     * True when the pause came from the end of the text, a speech error, a jump past the end or a
     * missing network. The play buttons then rebuild the chunks from the seek bar position instead
     * of resuming the synthesizer.
     */
    private boolean bIsNeedRespeech = false;
    /**
     * Tells the analysis to skip its work. A restart sets it and then waits until bIsAnylyzing
     * clears before the new run starts. analyzeArtContentToArray checks it only once, at entry.
     */
    private boolean bIsStopAnalyze = true;
    /**
     * True while an analysis run is in progress on a pool thread; restarts poll it every 100 ms
     * before starting their own run.
     */
    private boolean bIsAnylyzing = false;
    /**
     * Counts retries after error 11201. startSpeak(true) resets it, so each new split allows one
     * retry.
     */
    private int speakErrorTimes = 0;
    /**
     * 朗读文章模式
     */
    public final int SPEECH_TYPE_ARTICLE = 1;
    /**
     * 阅读器朗读模式
     */
    public final int SPEECH_TYPE_READER = 2;
    /**
     * Mode passed to start(): 1 builds plain chunks and restarts from the seek position, and 2
     * builds chunks with book positions through getSentenceInfo. Any other value shows the panel
     * without speaking.
     */
    private int currentSpeechMode = 0;
    /**
     * Table-of-contents node whose paragraph models getSentenceInfo walks in reader mode; the
     * three-argument start() leaves it null.
     */
    private TOCTree tree=null;


    /**
     * Taken from the XML attribute and used only for theming in setResourceByIsNightMode; it is
     * separate from currentSpeechMode, which start() sets.
     */
    private int speechType = SPEECH_TYPE_ARTICLE;
    /**
     * Receives each chunk's model when the synthesizer accepts it, and a stop notice from
     * stopSpeechSpeaking.
     */
    private OnReadBookListener onReadBookListener;

    public void setOnReadBookListener(OnReadBookListener onReadBookListener) {
        this.onReadBookListener = onReadBookListener;
    }

    public void setOnReadFinished(Runnable onReadFinished) {
        this.onReadFinished = onReadFinished;
    }

    //----------------------页面控件begin-----------------------
    private RelativeLayout relatSpeechSetting, layout_operation, relatspeech, layout_display, relatspeedsetting2, relatspeedsetting3;
    private RelativeLayout relatvoicesetting1, relatvoicesetting2, relattimesetting1, relattimesetting2, relattimesetting3, relattimesetting4;
    private RelativeLayout relatSpeechVoiceSetting, relatSpeechSpeedSetting, relatSpeechTimeSetting;
    private RelativeLayout relatlinehead, relatlinebottom, relatSpeechBackground, relattimesetclose;
    private RelativeLayout relatSpeechSetIcon, layoutSpeechNext, layoutSpeechPrev, layout_close;
    private RelativeLayout relatspeechsetreturn, ivLoadingBg;
    private LinearLayout layout_display_content;
    private ImageButton btnSpeechPlay, btnSpeechNext, btnSpeechPrev, imageBtnSpeechClose, imageBtnSpeechSet;
    //朗读文章展示界面
    private MarqueeView tv_display_title;
    /**
     * Buttons of the compact display bar; they repeat the operation panel's play and close
     * actions.
     */
    private Button btn_display_play, btn_display_stop;
    private TextView tv_display_detail;
    private ImageView ivLoading, imgtimesetting1, imgtimesetting2;
    private ImageView imgtimesetting3, imgtimesetting4, imgvoicesetting1, imgvoicesetting2;
    private ImageView imgspeedsetting2, imgspeedsetting3;
    private MySeekBar msbsetspeechspeed;
    private SeekBar artseekbar;
    private MarqueeView txtSpeechTitle;
    private TextView txtleft, txtright, txttimesetting1, txttimesetting2, txttimesetting3, txttimesetting4, txtvoicesetting1, txtvoicesetting2;
    private TextView txtspeechdesc, txtspeechclose, txttspeedsetting1left, txttspeedsetting1right, txtSpeechSettingTit;
    private TextView txtspeedsetting2desc, txtspeedsetting3desc;
    private View divider;

    //----------------------页面控件end-----------------------
    public CustomSpeechLayout(Context context) {
        super(context);
        // All three constructors end in init, which reads only the speech type attribute; the
        // views are bound later, in onFinishInflate.
        init(context, null);
    }

    public CustomSpeechLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSpeechLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * @methodsName    初始化参数
     */
    private void init(Context context,AttributeSet attrs){
        try{
            // With null attrs no attribute has a value, so speechType stays at
            // SPEECH_TYPE_ARTICLE. Index 0 is the first attribute of the styleable, and its
            // default of 1 matches the article mode.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSpeechLayout);
            if(typedArray.hasValue(0)){
                speechType = typedArray.getInt(0, 1);
            }
            //回收TypedArray资源
            typedArray.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onFinishInflate() {
        try {
            // The voice arrays and SettingHelper are loaded before initView because the listeners
            // it installs read sh. An exception here is only printed and leaves the later fields
            // null.
            super.onFinishInflate();
            mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
            mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
            sh = SettingHelper.getInstance();
            initView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Created on the view's thread, so it runs the countdown updates on the main thread. The Timer
     * task posts what=1 every second, and refreshSpeechCloseTime posts it once right away.
     */
    private Handler handlerTimeClose = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 1) {
                    // Countdown finished. The choice is cleared back to "off", and
                    // stopSpeechSpeaking stops the speech and cancels the Timer before the whole
                    // layout is hidden.
                    if (closeTimeMinute == 0 && closeTimeSecond == 0) {
                        iAfterTimeClose = -1;
                        txtspeedsetting3desc.setText("不开启");
                        stopSpeechSpeaking();
                        setVisibility(View.GONE);
                    } else {
                        String minute = closeTimeMinute + "";
                        String second = closeTimeSecond + "";
                        // Pads each field to two digits, so 14 minutes 5 seconds shows as "14:05"
                        // followed by the stop label.
                        if (closeTimeMinute < 10) {
                            minute = "0" + closeTimeMinute;
                        }
                        if (closeTimeSecond < 10) {
                            second = "0" + closeTimeSecond;
                        }
                        txtspeedsetting3desc.setText(minute + ":" + second + " 后停止");
                    }
                }
                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
    /**
     * Removes tabs and turns full- and half-width "!", ";" and "?" into "。", because chunking and
     * sentence searches look only for "。". Each replacement swaps one character for one, so only
     * removed tabs shorten the text. A null argument throws NullPointerException.
     */
    public String ReplaceArtContent(String content) {
        return content.replace("\t", "").replace("！", "。").replace("!", "。").replace("；", "。").replace(";", "。").replace("？", "。").replace("?", "。");
    }
    /**
     * @methodsName    开启朗读
     */
    public void start(final String content, String artTit, Handler iHandlerTiShi){
        try{
            // Article mode (type 1) from offset 0 with no table-of-contents node.
            start(content,artTit,iHandlerTiShi,0,1,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @methodsName    开启朗读
     */
    public void start(final String content, String artTit, Handler iHandlerTiShi, final int iSeekBarProcess,final int type,TOCTree readerTree){
        // Order matters. The handler and settings are taken on the caller's thread, then the
        // titles start scrolling, and the text is normalized on a pool thread before message 1
        // opens the panel and starts the split.
        try{
            //提示消息处理
            handlerTiShi = iHandlerTiShi;
            // 读取语音合成相关设置
            speed_preference = sh.ReadItem("speed_preference_" + sh.ReadItem("userid"));
            voicer = sh.ReadItem("speed_voicer_" + sh.ReadItem("userid"));
            txtSpeechTitle.setText(artTit);
            txtSpeechTitle.startScroll();
            tv_display_title.setText(artTit);
            tv_display_title.startScroll();
            // The node and mode are stored before the pool task is queued, so message 1 and the
            // analysis thread see the values for this call.
            tree=readerTree;
            currentSpeechMode=type;
            // The finally block posts message 1 even if normalization throws. In that case
            // strArtContent keeps its previous value. arg1 carries the starting seek offset.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        //替换标点符号
                        strArtContent = ReplaceArtContent(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 1;
                        msg.arg1 = iSeekBarProcess;
                        handleChildThread.sendMessage(msg);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @methodsName    初始化视图
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        try{
            // 控件
            txtleft = (TextView) findViewById(R.id.txtleft);
            txtright = (TextView) findViewById(R.id.txtright);
            msbsetspeechspeed = (MySeekBar) findViewById(R.id.msb_set_speech_speed);
            artseekbar = (SeekBar) findViewById(R.id.artseekbar);
            relatspeech = (RelativeLayout) findViewById(R.id.relatspeech);
            relatSpeechSetting = (RelativeLayout) findViewById(R.id.relatSpeechSetting);
            relatSpeechVoiceSetting = (RelativeLayout) findViewById(R.id.relatSpeechVoiceSetting);
            relatSpeechSpeedSetting = (RelativeLayout) findViewById(R.id.relatSpeechSpeedSetting);
            relatSpeechTimeSetting = (RelativeLayout) findViewById(R.id.relatSpeechTimeSetting);
            relatspeedsetting2 = (RelativeLayout) findViewById(R.id.relatspeedsetting2);
            relatspeedsetting3 = (RelativeLayout) findViewById(R.id.relatspeedsetting3);
            relattimesetclose = (RelativeLayout) findViewById(R.id.relattimesetclose);
            relatspeechsetreturn = (RelativeLayout) findViewById(R.id.relatspeechsetreturn);
            relatvoicesetting1 = (RelativeLayout) findViewById(R.id.relatvoicesetting1);
            relatvoicesetting2 = (RelativeLayout) findViewById(R.id.relatvoicesetting2);
            relattimesetting1 = (RelativeLayout) findViewById(R.id.relattimesetting1);
            relattimesetting2 = (RelativeLayout) findViewById(R.id.relattimesetting2);
            relattimesetting3 = (RelativeLayout) findViewById(R.id.relattimesetting3);
            relattimesetting4 = (RelativeLayout) findViewById(R.id.relattimesetting4);
            relatSpeechSetIcon = (RelativeLayout) findViewById(R.id.relatSpeechSetIcon);
            relatlinehead = (RelativeLayout) findViewById(R.id.relatlinehead);
            relatlinebottom = (RelativeLayout) findViewById(R.id.relatlinebottom);
            relatSpeechBackground = (RelativeLayout) findViewById(R.id.relatSpeechBackground);
            imageBtnSpeechSet = (ImageButton) findViewById(R.id.imageBtnSpeechSet);
            btnSpeechPlay = (ImageButton) findViewById(R.id.btnSpeechPlay);
            btnSpeechPrev = (ImageButton) findViewById(R.id.btnSpeechPrev);
            layoutSpeechPrev = (RelativeLayout) findViewById(R.id.layoutSpeechPrev);
            btnSpeechNext = (ImageButton) findViewById(R.id.btnSpeechNext);
            layoutSpeechNext = (RelativeLayout) findViewById(R.id.layoutSpeechNext);
            imgtimesetting1 = (ImageView) findViewById(R.id.imgtimesetting1);
            imgtimesetting2 = (ImageView) findViewById(R.id.imgtimesetting2);
            imgtimesetting3 = (ImageView) findViewById(R.id.imgtimesetting3);
            imgtimesetting4 = (ImageView) findViewById(R.id.imgtimesetting4);
            imgvoicesetting1 = (ImageView) findViewById(R.id.imgvoicesetting1);
            imgvoicesetting2 = (ImageView) findViewById(R.id.imgvoicesetting2);
            imgspeedsetting2 = (ImageView) findViewById(R.id.imgspeedsetting2);
            imgspeedsetting3 = (ImageView) findViewById(R.id.imgspeedsetting3);
            txtSpeechTitle = (MarqueeView) findViewById(R.id.txtSpeechTitle);
            txttimesetting1 = (TextView) findViewById(R.id.txttimesetting1);
            txttimesetting2 = (TextView) findViewById(R.id.txttimesetting2);
            txttimesetting3 = (TextView) findViewById(R.id.txttimesetting3);
            txttimesetting4 = (TextView) findViewById(R.id.txttimesetting4);
            txtvoicesetting1 = (TextView) findViewById(R.id.txtvoicesetting1);
            txtvoicesetting2 = (TextView) findViewById(R.id.txtvoicesetting2);
            txtspeechdesc = (TextView) findViewById(R.id.txtspeechdesc);
            txtspeechclose = (TextView) findViewById(R.id.txtspeechclose);
            txttspeedsetting1left = (TextView) findViewById(R.id.txttspeedsetting1left);
            txttspeedsetting1right = (TextView) findViewById(R.id.txttspeedsetting1right);
            txtSpeechSettingTit = (TextView) findViewById(R.id.txtSpeechSettingTit);
            txtspeedsetting2desc = (TextView) findViewById(R.id.txtspeedsetting2desc);
            txtspeedsetting3desc = (TextView) findViewById(R.id.txtspeedsetting3desc);
            imageBtnSpeechClose = (ImageButton) findViewById(R.id.imageBtnSpeechClose);
            layout_close = (RelativeLayout) findViewById(R.id.layout_close);
            ivLoading = (ImageView) findViewById(R.id.iv_loading);
            ivLoadingBg = (RelativeLayout) findViewById(R.id.iv_loading_bg);
            //-------朗读控件初始化----------
            layout_display = (RelativeLayout) findViewById(R.id.layout_display);
            layout_operation = (RelativeLayout) findViewById(R.id.layout_operation);
            layout_display_content = (LinearLayout) findViewById(R.id.layout_display_content);
            // Tapping the compact bar's content expands it back into the full operation panel.
            layout_display_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_operation.setVisibility(View.VISIBLE);
                    layout_display.setVisibility(View.GONE);
                }
            });
            tv_display_title = (MarqueeView) findViewById(R.id.tv_display_title);
            tv_display_detail = (TextView) findViewById(R.id.tv_display_detail);
            btn_display_stop = (Button) findViewById(R.id.btn_display_stop);
            btn_display_play = (Button) findViewById(R.id.btn_display_play);
            divider = findViewById(R.id.divider);

            // State 1 pauses but keeps the synthesizer's position, so a later resume continues
            // mid-chunk. State 2 resumes or rebuilds depending on bIsNeedRespeech. State -1
            // (stopped) is ignored, so playing again needs a new start().
            btn_display_play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (iIsPlay == 1) {
                            pauseSpeaking(false);
                        } else if (iIsPlay == 2) {
                            // 检查网络连通性
                            if (!NetworkManager.isConnection()) {
                                // With no network the caller is told through what=1, and playback
                                // stays paused until a later click or speechAfterNetWorkChange.
                                handlerTiShi.sendEmptyMessage(1);// 没网则提示
                                MLog.d("handlerTiShi", "2");
                                return;
                            }
                            if (bIsNeedRespeech) {
                                MLog.d("cgbeginspeech", "true");
                                restartSpeechBySeekbarManual(artseekbar.getProgress());
                            } else {
                                MLog.d("cgbeginspeech", "false");
                                resumeSpeaking();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Stops the speech and the timer and hides the layout. It resets the inner panels so
            // the operation panel shows on the next open.
            btn_display_stop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSpeechSpeaking();
                    setVisibility(View.GONE);
                    layout_operation.setVisibility(View.VISIBLE);
                    layout_display.setVisibility(View.GONE);
                }
            });
            // Initial state: the playback page is visible and all three settings pages are hidden.
            relatspeech.setVisibility(View.VISIBLE);

            relatSpeechSetting.setVisibility(View.GONE);
            relatSpeechVoiceSetting.setVisibility(View.GONE);
            relatSpeechSpeedSetting.setVisibility(View.GONE);
            relatSpeechTimeSetting.setVisibility(View.GONE);


            // Same toggle as the compact bar's play button, for the operation panel.
            btnSpeechPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (iIsPlay == 1) {
                            pauseSpeaking(false);
                        } else if (iIsPlay == 2) {
                            // 检查网络连通性
                            if (!NetworkManager.isConnection()) {
                                handlerTiShi.sendEmptyMessage(1);// 没网则提示
                                MLog.d("handlerTiShi", "3");
                                return;
                            }
                            if (bIsNeedRespeech) {
                                MLog.d("cgbeginspeech", "true");
                                restartSpeechBySeekbarManual(artseekbar.getProgress());
                            } else {
                                MLog.d("cgbeginspeech", "false");
                                resumeSpeaking();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
            // Jumps back by iFastMove percent; the restart clamps negative targets to 0. From
            // progress 300 of 2000 it restarts at 300 - 100 = 200.
            layoutSpeechPrev.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        restartSpeechBySeekbarManual(artseekbar.getProgress() - iFastMove * fTotalArtByte / 100);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Jumps forward by iFastMove percent. From progress 1950 of 2000 the target is 2050,
            // which is at or past the end, so the UI rewinds to 0 and pauses with bIsNeedRespeech
            // set; the next play starts from the beginning.
            layoutSpeechNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int iIndexStart = artseekbar.getProgress() + iFastMove * fTotalArtByte / 100;
                        if (iIndexStart >= fTotalArtByte) {
                            changeUIAfterSpeakFinish();
                            pauseSpeaking(true);
                        } else {
                            restartSpeechBySeekbarManual(iIndexStart);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Opens the main settings page and syncs the voice label and the speed slider with the
            // current values before the user sees them.
            relatSpeechSetIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        txtSpeechSettingTit.setText("设置");
                        relatSpeechSetting.setVisibility(View.VISIBLE);
                        relatSpeechSpeedSetting.setVisibility(View.VISIBLE);
                        relatSpeechVoiceSetting.setVisibility(View.GONE);
                        relatSpeechTimeSetting.setVisibility(View.GONE);
                        relatspeech.setVisibility(View.GONE);
                        relatspeechsetreturn.setVisibility(View.GONE);

                        if (voicer.equals("vixf")) {
                            txtspeedsetting2desc.setText("普通男声");
                        } else {
                            txtspeedsetting2desc.setText("普通女声");
                        }
                        // Speed strings map to slider progress in steps of 200 per speed step of
                        // 10, so "50" gives 400. Any other string leaves the slider where it was.
                        if (speed_preference.equals("30")) {
                            msbsetspeechspeed.setProgress(0);
                        } else if (speed_preference.equals("40")) {
                            msbsetspeechspeed.setProgress(200);
                        } else if (speed_preference.equals("50")) {
                            msbsetspeechspeed.setProgress(400);
                        } else if (speed_preference.equals("60")) {
                            msbsetspeechspeed.setProgress(600);
                        } else if (speed_preference.equals("70")) {
                            msbsetspeechspeed.setProgress(800);
                        }
                        // Only the "off" label is set here; while a countdown runs,
                        // handlerTimeClose keeps the label updated.
                        if (iAfterTimeClose == CLOSE_TIME_DISABLED) {
                            txtspeedsetting3desc.setText("不开启");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Stops everything and hides the layout but, unlike the display close button, leaves
            // the inner panels as they are.
            layout_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSpeechSpeaking();
                    setVisibility(View.GONE);
                }
            });
            // Opens the voice sub-page with the return arrow visible and marks the current voice.
            relatspeedsetting2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSpeechSettingTit.setText("朗读声音");
                    relatspeechsetreturn.setVisibility(View.VISIBLE);
                    relatSpeechVoiceSetting.setVisibility(View.VISIBLE);
                    relatSpeechSpeedSetting.setVisibility(View.GONE);
                    relatSpeechTimeSetting.setVisibility(View.GONE);
                    setSpeechVoiceStyle();
                }
            });
            // Opens the sleep-timer sub-page and marks the current choice. The choice only takes
            // effect when the page is left.
            relatspeedsetting3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSpeechSettingTit.setText("定时关闭");
                    relatspeechsetreturn.setVisibility(View.VISIBLE);
                    relatSpeechSpeedSetting.setVisibility(View.GONE);
                    relatSpeechVoiceSetting.setVisibility(View.GONE);
                    relatSpeechTimeSetting.setVisibility(View.VISIBLE);
                    setSpeechCloseTimeStyle();
                }
            });
            // Switching voice saves it for the user and restarts from the current seek position,
            // since setParam applies voicer only when the next chunk starts. A click on the
            // current voice does nothing.
            relatvoicesetting1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!voicer.equals("vixf")) {
                        voicer = "vixf";
                        sh.WriteItem("speed_voicer_" + sh.ReadItem("userid"), voicer);
                        setSpeechVoiceStyle();
                        restartSpeechBySeekbarManual(artseekbar.getProgress());
                    }
                }

            });
            relatvoicesetting2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!voicer.equals("vixy")) {
                        voicer = "vixy";
                        sh.WriteItem("speed_voicer_" + sh.ReadItem("userid"), voicer);
                        setSpeechVoiceStyle();
                        restartSpeechBySeekbarManual(artseekbar.getProgress());
                    }
                }
            });
            // The four time options only record the choice and redraw the radio marks;
            // needSetTimer makes the close or return handlers start or cancel the countdown.
            relattimesetting1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    needSetTimer = true;
                    iAfterTimeClose = -1;
                    setSpeechCloseTimeStyle();
                }
            });
            relattimesetting2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    needSetTimer = true;
                    iAfterTimeClose = CLOSE_TIME_15_MIN;
                    setSpeechCloseTimeStyle();
                }
            });
            relattimesetting3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    needSetTimer = true;
                    iAfterTimeClose = CLOSE_TIME_30_MIN;
                    setSpeechCloseTimeStyle();
                }
            });
            relattimesetting4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    needSetTimer = true;
                    iAfterTimeClose = CLOSE_TIME_60_MIN;
                    setSpeechCloseTimeStyle();

                }
            });
            // Closes all settings pages at once, returns to the playback page, and applies any
            // pending sleep-timer choice.
            relattimesetclose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    relatSpeechSetting.setVisibility(View.GONE);
                    relatSpeechVoiceSetting.setVisibility(View.GONE);
                    relatSpeechSpeedSetting.setVisibility(View.GONE);
                    relatSpeechTimeSetting.setVisibility(View.GONE);
                    relatspeech.setVisibility(View.VISIBLE);
                    if (needSetTimer) {
                        refreshSpeechCloseTime();
                    }

                }
            });

            // Goes back one level through closeSpeechSetting, then applies any pending sleep-timer
            // choice.
            relatspeechsetreturn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSpeechSetting();
                    if (needSetTimer) {
                        refreshSpeechCloseTime();
                    }

                }
            });
            artseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // 触发操作，拖动
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Integer percentages: progress 150 of 2000 gives 150*100/2000 = 7% on the
                    // left and 100 - 7 = 93% on the right. This also runs for programmatic
                    // setProgress calls.
                    txtleft.setText((progress * 100) / fTotalArtByte + "%");
                    txtright.setText((100 - (progress * 100) / fTotalArtByte) + "%");
                    MLog.d("seekbar", "onProgressChanged:" + seekBar.getProgress() + " progress:" + progress + " seekBargetmax()" + seekBar.getMax());
                }

                // 表示进度条刚开始拖动，开始拖动时候触发的操作
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    MLog.d("seekbar", "onStartTrackingTouch:" + seekBar.getProgress());

                }

                // 停止拖动时候
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MLog.d("seekbar", "onStopTrackingTouch:" + seekBar.getProgress());
                    try {

                        // Dropping the thumb at the end gives the same finished state as the next
                        // button; any other position rebuilds the chunks from there.
                        if (seekBar.getProgress() >= fTotalArtByte) {
                            changeUIAfterSpeakFinish();
                            pauseSpeaking(true);
                        } else {
                            restartSpeechBySeekbarManual(seekBar.getProgress());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Slider positions 0 to 4 map to speeds "30" to "70" in steps of 10. The value is
            // saved per user and applied by restarting at the current seek position. A position
            // outside 0 to 4 keeps the previous speed but still restarts.
            msbsetspeechspeed.setOnPositionSelectedListener(new MySeekBar.OnPositionSelectedListener() {
                @Override
                public void onPositionSelected(int position) {
                    try {
                        switch (position){
                            case 0:
                                speed_preference="30";
                                break;
                            case 1:
                                speed_preference="40";
                                break;
                            case 2:
                                speed_preference="50";
                                break;
                            case 3:
                                speed_preference="60";
                                break;
                            case 4:
                                speed_preference="70";
                                break;
                        }

                        sh.WriteItem("speed_preference_" + sh.ReadItem("userid"), speed_preference);
                        restartSpeechBySeekbarManual(artseekbar.getProgress());

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // While the playback page (not a settings page) is showing, any touch on the panel
            // collapses it to the compact bar. Returning true consumes the event.
            layout_operation.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (relatspeech.getVisibility() == View.VISIBLE) {
                        layout_display.setVisibility(View.VISIBLE);
                        layout_operation.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            // Applied last because it styles views that the lines above bind.
            setResourceByIsNightMode();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * @methodsName    暂停语音
     * @return         void
     */
    private void pauseSpeaking(boolean bIsPauseByReadFinish){
        // false marks a user pause that the synthesizer can resume mid-chunk. true marks a stop at
        // the end or after an error, after which the play buttons rebuild the chunks from the seek
        // bar. The loading spinner is hidden in both cases.
        try {
            tv_display_title.stopScroll();
            txtSpeechTitle.stopScroll();
            btn_display_play.setSelected(false);
            btnSpeechPlay.setSelected(false);
            iIsPlay = 2;
            showLoading(false);
            if (mTts != null) {
                mTts.pauseSpeaking();
            }
            bIsNeedRespeech = bIsPauseByReadFinish;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**  
    * @methodsName    继续语音
    */  
    private void resumeSpeaking(){
        // Continues the synthesizer where pauseSpeaking left it. indexPage and the chunk list are
        // not touched, so this relies on a chunk still being loaded in the synthesizer.
        try {
            tv_display_title.startScroll();
            txtSpeechTitle.startScroll();
            btn_display_play.setSelected(true);
            btnSpeechPlay.setSelected(true);
            iIsPlay = 1;
            if (mTts != null) {
                mTts.resumeSpeaking();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @methodsName    开启语音
     */
    private void beginSpeaking() {
        // Updates only the buttons and the state. startSpeak does the actual synthesis right after
        // calling this.
        try{
            btn_display_play.setSelected(true);
            btnSpeechPlay.setSelected(true);
            iIsPlay = 1;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @methodsName    白天黑夜模式
     */
    public void setResourceByIsNightMode() {
        // Two styling paths chosen by speechType. Reader mode takes its colors and drawables from
        // ThemeManager. Article mode picks a fixed light or dark palette by IsNightMode, and the
        // dark one dims the controls to 40% alpha.
        try{
            IsNightMode = "0";
            if(speechType == SPEECH_TYPE_READER){
                ThemeManager.ThemeColors themeColors= ThemeManager.getInstance().getThemeColors();
                divider.setBackgroundColor(themeColors.getSpeechDividerColor());
                layout_display_content.setBackgroundColor(themeColors.getSpeechBackgroundColor());
                tv_display_title.setTextColor(themeColors.getSpeechDisplayTitleTextColor());
                tv_display_detail.setTextColor(themeColors.getSpeechOperationProgressTextColor());
                btn_display_play.setBackgroundResource(themeColors.getSpeechDisplayPlaySelectorResourceID());
                btn_display_stop.setBackgroundResource(themeColors.getSpeechDisplayStopBtnResourceID());
                btnSpeechPrev.setBackgroundResource(themeColors.getSpeechBackBtnResourceID());
                btnSpeechNext.setBackgroundResource(themeColors.getSpeechForwardBtnResourceID());
                btnSpeechPlay.setBackgroundResource(themeColors.getSpeechOperationPlaySelectorResourceID());
                imageBtnSpeechClose.setBackgroundResource(themeColors.getSpeechOperationStopBtnResourceID());
                imageBtnSpeechSet.setBackgroundResource(themeColors.getSpeechSettingBtnResourceID());
                txtSpeechTitle.setTextColor(themeColors.getSpeechOperationTitleTextColor());
                txtleft.setTextColor(themeColors.getSpeechOperationProgressTextColor());
                txtright.setTextColor(themeColors.getSpeechOperationProgressTextColor());
                ivLoadingBg.setBackgroundResource(themeColors.getSpeechLoadingResourceID());
                // The progress is saved, the drawables are swapped, and the progress is set to 0
                // and then back. ProgressBar ignores a setProgress call with an unchanged value,
                // so the step through 0 makes the new drawable draw at the saved level.
                int progress=artseekbar.getProgress();
                artseekbar.setProgressDrawable(getResources().getDrawable(themeColors.getSpeechSeekBarBackgroundResourceID()));
                artseekbar.setThumb(getResources().getDrawable(themeColors.getSpeechSeekBarThumbResourceID()));
                artseekbar.setThumbOffset(0);
                artseekbar.setProgress(0);
                artseekbar.setProgress(progress);
                relatlinehead.setBackgroundColor(themeColors.getSpeechDividerColor());
                relatlinebottom.setBackgroundColor(themeColors.getSpeechDividerColor());
                relatSpeechBackground.setBackgroundColor(themeColors.getSpeechBackgroundColor());
                // Theme 1 uses a lighter grey text and 40% alpha on the two settings arrows; every
                // other theme uses a darker grey with full opacity.
                if(ThemeManager.getInstance().getTheme()==1){
                    txtSpeechSettingTit.setTextColor(0xff666666);
                    txtspeechdesc.setTextColor(0xff666666);
                    txttspeedsetting1left.setTextColor(0xff666666);
                    txttspeedsetting1right.setTextColor(0xff666666);
                    txtspeedsetting2desc.setTextColor(0xff666666);
                    txtspeedsetting3desc.setTextColor(0xff666666);
                    txtspeechclose.setTextColor(0xff666666);
                    imgspeedsetting2.setAlpha(0.4f);
                    imgspeedsetting3.setAlpha(0.4f);
                }else {
                    txtSpeechSettingTit.setTextColor(0xff4a4a4a);
                    txtspeechdesc.setTextColor(0xff4a4a4a);
                    txttspeedsetting1left.setTextColor(0xff4a4a4a);
                    txttspeedsetting1right.setTextColor(0xff4a4a4a);
                    txtspeedsetting2desc.setTextColor(0xff4a4a4a);
                    txtspeedsetting3desc.setTextColor(0xff4a4a4a);
                    txtspeechclose.setTextColor(0xff4a4a4a);
                    imgspeedsetting2.setAlpha(1.0f);
                    imgspeedsetting3.setAlpha(1.0f);
                }
            }else {
                // Light palette: grey dividers, near-white backgrounds, fully opaque controls.
                if (IsNightMode.equals("0")) {
                    divider.setBackgroundColor(0xffD8D8D8);
                    layout_display_content.setBackgroundColor(0xfffdfdfd);
                    tv_display_title.setTextColor(0xff000000);
                    tv_display_detail.setTextColor(0xff888888);
                    btn_display_play.setBackgroundResource(R.drawable.selector_speech_display_play);
                    btn_display_stop.setBackgroundResource(R.drawable.ic_speech_display_close);
                    txtSpeechTitle.setTextColor(0xff4a4a4a);
                    txtSpeechSettingTit.setTextColor(0xff4a4a4a);
                    txtspeechdesc.setTextColor(0xff4a4a4a);
                    txttspeedsetting1left.setTextColor(0xff4a4a4a);
                    txttspeedsetting1right.setTextColor(0xff4a4a4a);
                    txtspeedsetting2desc.setTextColor(0xff4a4a4a);
                    txtspeedsetting3desc.setTextColor(0xff4a4a4a);
                    txtleft.setTextColor(0xff4a4a4a);
                    txtright.setTextColor(0xff4a4a4a);
                    txtspeechclose.setTextColor(0xff4a4a4a);
                    relatlinehead.setBackgroundColor(0xffD8D8D8);
                    relatlinebottom.setBackgroundColor(0xffD8D8D8);
                    relatSpeechBackground.setBackgroundColor(0xffffffff);
                    btnSpeechPlay.setAlpha(1.0f);
                    btnSpeechPrev.setAlpha(1.0f);
                    btnSpeechNext.setAlpha(1.0f);
                    artseekbar.setAlpha(1.0f);
                    msbsetspeechspeed.setAlpha(1.0f);
                    imgspeedsetting2.setAlpha(1.0f);
                    imgspeedsetting3.setAlpha(1.0f);
                    ivLoadingBg.setAlpha(1.0f);
                    ivLoading.setAlpha(1.0f);
                } else {
                    divider.setBackgroundColor(0xff464648);
                    layout_display_content.setBackgroundColor(0xff181818);
                    tv_display_title.setTextColor(0xff666666);
                    tv_display_detail.setTextColor(0xff666666);
                    btn_display_play.setBackgroundResource(R.drawable.selector_speech_display_play_1);
                    btn_display_stop.setBackgroundResource(R.drawable.ic_speech_display_close_1);
                    txtSpeechTitle.setTextColor(0xff666666);
                    txtSpeechSettingTit.setTextColor(0xff666666);
                    txtspeechdesc.setTextColor(0xff666666);
                    txttspeedsetting1left.setTextColor(0xff666666);
                    txttspeedsetting1right.setTextColor(0xff666666);
                    txtspeedsetting2desc.setTextColor(0xff666666);
                    txtspeedsetting3desc.setTextColor(0xff666666);
                    txtleft.setTextColor(0xff666666);
                    txtright.setTextColor(0xff666666);
                    txtspeechclose.setTextColor(0xff666666);
                    relatlinehead.setBackgroundColor(0xff464648);
                    relatlinebottom.setBackgroundColor(0xff464648);
                    relatSpeechBackground.setBackgroundColor(0xff181818);
                    btnSpeechPlay.setAlpha(0.4f);
                    btnSpeechPrev.setAlpha(0.4f);
                    btnSpeechNext.setAlpha(0.4f);
                    msbsetspeechspeed.setAlpha(0.4f);
                    artseekbar.setAlpha(0.4f);
                    imgspeedsetting2.setAlpha(0.4f);
                    imgspeedsetting3.setAlpha(0.4f);
                    ivLoadingBg.setAlpha(0.4f);
                    ivLoading.setAlpha(0.4f);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @methodsName    开始朗读
     */
    public void startSpeak(final boolean bIsShowLoading) {
        try{

            // setParam runs first because it creates the synthesizer the first time and reapplies
            // the current voice and speed for every chunk.
            setParam();
            // Does nothing when indexPage is past the list, for example while a restart has
            // cleared arrCnt and message 2 has not arrived yet.
            if (indexPage < arrCnt.size()) {
                beginSpeaking();
                String strCon = arrCnt.get(indexPage).getContent();
                // The following chunk's text is given only when one exists, so the last chunk of a
                // split sets no next_text.
                if(indexPage + 1 < arrCnt.size()){
                    mTts.setParameter("next_text",arrCnt.get(indexPage + 1).getContent());
                }

                iCurrentSentenceLength = strCon.length();
                // true only for the first chunk of a split (from message 2). Chained chunks pass
                // false so the spinner does not flash between them. The retry counter is reset
                // only here, so each split allows one retry.
                if(bIsShowLoading){
                    showLoading(true);
                    speakErrorTimes = 0;
                }
                // Reports one usage event with type=1 for each chunk started, retries included,
                // unless offline.
                uploadDataToServer(1);
                // On a non-success code the caller is told through what=1 and the listener is not
                // notified. On success the listener gets the chunk's model, which in reader mode
                // may be null if its positions could not be resolved.
                int code = mTts.startSpeaking(strCon, mTtsListener);
                if (code != ErrorCode.SUCCESS) {
                    handlerTiShi.sendEmptyMessage(1);
                    MLog.d("handlerTiShi","4");
                }else{
                    if(onReadBookListener!=null){
                        onReadBookListener.onReadBookListener(arrCnt.get(indexPage));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * A failed synthesizer init is reported to the caller's handler as what=1; it is null if
     * start() has not run, and the exception is caught.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                try{
                    handlerTiShi.sendEmptyMessage(1);
                    MLog.d("handlerTiShi", "5");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * @methodsName    设置参数
     */
    private void setParam() {
        try{
            // Created once on the application context, so it is not tied to this view's Activity;
            // later calls only reapply the parameters below.
            if(mTts==null){
                // 初始化合成对象
                mTts = SpeechSynthesizer.createSynthesizer(MyApplication.getMyApplication(), mTtsInitListener);
            }
            mTts.setParameter("params", null);
            // These parameters are set again before every chunk, so a voice or speed change takes
            // effect from the next startSpeak.
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", speed_preference);
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
            mTts.setParameter("stream_type", "3");
            mTts.setParameter("request_audio_focus", "true");
            mTts.setParameter("audio_format", "wav");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * @methodsName    显示朗读加载动画
     */
    private void showLoading(boolean bIsLoading) {
        try{
            // Built on first use: a linear full turn about the view's center every 1000 ms,
            // repeating without end.
            if (mRotateAnimation == null) {
                ivLoading.setScaleType(ImageView.ScaleType.MATRIX);
                mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setInterpolator(new LinearInterpolator());
                mRotateAnimation.setDuration(1000);
                mRotateAnimation.setRepeatCount(Animation.INFINITE);
                mRotateAnimation.setRepeatMode(Animation.RESTART);

            }
            // The spinner's background takes the play button's place while it is shown; hiding it
            // shows the button again.
            if (bIsLoading) {
                ivLoadingBg.setVisibility(View.VISIBLE);
                btnSpeechPlay.setVisibility(View.GONE);
                ivLoading.startAnimation(mRotateAnimation);
            } else {
                ivLoadingBg.setVisibility(View.GONE);
                btnSpeechPlay.setVisibility(View.VISIBLE);
                ivLoading.clearAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 语音监听
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Audio has started, so the loading spinner that startSpeak(true) showed is removed.
        @Override
        public void onSpeakBegin() {
            MLog.d("speechlog", "onSpeakBegin");
            showLoading(false);
        }

        @Override
        public void onSpeakPaused() {
            MLog.d("speechlog", "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            MLog.d("speechlog", "onSpeakResumed");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            MLog.d("speechlog", "onBufferProgress:" + "percent=" + percent + " beginPos="+beginPos+" endPos="+endPos+"  info："+info);

        }

        // beginPos is an offset inside the current chunk. refreshSeekBarProgress adds the split's
        // start offset and the finished chunks to get a position in the whole text.
        @Override
        public void onSpeakProgress(int percent, int beginPos, final int endPos) {
            // 播放进度
            try{
                MLog.d("speechlog", "onSpeakProgress:" + percent + " beginPos="+beginPos+" endPos="+endPos);
                refreshSeekBarProgress(beginPos);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // A successful completion adds the finished chunk's length to the progress and speaks the
        // next chunk. After the last chunk it rewinds the UI, pauses with bIsNeedRespeech set so
        // that play starts again from 0, and runs onReadFinished.
        @Override
        public void onCompleted(SpeechError error) {

            try {
                MLog.d("speechlog", "onCompleted:");
                if (error == null && indexPage < arrCnt.size()) {
                    refreshSeekBarProgress(fTotalArtByte);
                    fTotalSpeechByte = fTotalSpeechByte + arrCnt.get(indexPage).getContent().length();
                    indexPage++;
                    if (indexPage < arrCnt.size()) {
                        startSpeak(false);
                    } else {
                        // The seek bar is set to the end and then reset to 0 by
                        // changeUIAfterSpeakFinish, so the next play starts from the beginning.
                        artseekbar.setProgress(fTotalArtByte);//播放完了
                        changeUIAfterSpeakFinish();
                        pauseSpeaking(true);
                        if(onReadFinished != null){
                            onReadFinished.run();
                        }
                    }
                } else if (error != null) {
                    int iErrorCode = error.getErrorCode();
                    MLog.d("handlerTiShi", "1");
                    // Error 11201 on the first failure of a split retries the same chunk once; the
                    // counter is incremented after the call. A second occurrence, or any other
                    // error, tells the caller and pauses with bIsNeedRespeech set, so that play
                    // rebuilds from the seek bar.
                    if (iErrorCode == 11201 && speakErrorTimes == 0) {
                        MLog.d("speakerror", "11201");
                        startSpeak(false);
                        speakErrorTimes++;
                    } else {
                        handlerTiShi.sendEmptyMessage(1);// 提示语音故障
                        pauseSpeaking(true);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * 句子类对象
     */
    private ArrayList<EbookReadSentenceModel> arrCnt = new ArrayList<EbookReadSentenceModel>();
    /**
     * 每个句子的长度
     */
    private int iSentenceLength = 50;

    /**
     * 获取下个句子时，诸葛处理标点的时候，搜索标点的距离
     */
    private int iSentenceSearchLength = 30;
    /**
     * 当前段落朗读的文章内容字节数
     */
    private int iCurrentSentenceLength = 0;
    /**
     * 分析文章内容的list
     */
    private ArrayList<String> arrArtCnt = new ArrayList<String>();
    /**
     * 寻找下个命令符的距离
     * @param strCon
     * @return
     */
    private int nextSentenceSearch(String strCon) {
        // Returns the position just past the first "。" if it lies within the first
        // iSentenceSearchLength characters, otherwise -1. "ab。cd" gives 2 + 1 = 3, and a "。" at
        // index 30 or later gives -1.
        int iNextPoint = -1;
        try {
            int iContentLength = strCon.length();
            iNextPoint = strCon.indexOf("。");
            if (iNextPoint > -1) {
                if (iNextPoint < iSentenceSearchLength) {
                    iNextPoint = iNextPoint + 1;
                } else {
                    iNextPoint = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iNextPoint;
    }

    /**
     * 找前面的距离
     * @param strCon
     * @return
     */
    private int preSentenceSearch(String strCon) {
        // Returns how many characters follow the last "。", when that "。" lies within
        // iSentenceSearchLength of the end, otherwise -1. For length 10 with "。" at index 6 it
        // gives 10 - 6 - 1 = 3, and a trailing "。" gives 0. Text with no "。", or whose last one is
        // more than 30 from the end, gives -1.
        int iLastPoint = -1;
        try {
            int iContentLength = strCon.length();
            iLastPoint = strCon.lastIndexOf("。");
            if (iLastPoint > -1) {
                iLastPoint = iContentLength - iLastPoint;
                if (iLastPoint <= iSentenceSearchLength) {
                    iLastPoint = iLastPoint - 1;
                } else {
                    iLastPoint = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iLastPoint;
    }
    /**
     * 获取朗读内容的起始信息
     * 每一次读取一个句子
     * */
    private EbookReadSentenceModel getSentenceInfo(int iStartIndex, int iEndIndex, String strContent,boolean isLastSentence) {
        // Maps the inclusive character range [iStartIndex, iEndIndex] of the tree's concatenated
        // paragraph texts to the start and end paragraph and element positions. It walks the
        // paragraphs with a running offset and returns as soon as both ends are found. A missing
        // end leaves those fields unset in the returned model, and an exception such as a null
        // tree gives null.
        EbookReadSentenceModel model=null;
        try{
            MLog.d("readebook","*******************************");
            model=new EbookReadSentenceModel();
            model.setContent(strContent);
            MLog.d("readebook",model.getContent());
            int tmpTotalStartIndex = 0;
            boolean bIsFound1 = false;
            boolean bIsFound2 = false;
            for(int i = 0;i < tree.getZlParagraphContentModels().size();i++){
                ZLParagraphContentModel tmpParaModel = tree.getZlParagraphContentModels().get(i);
                // A paragraph holds the start once the running offset plus its length reaches it.
                // With paragraphs of length 10 and 8, start 12 falls in the second paragraph (18
                // >= 12) at diff 2.
                if(tmpParaModel.getContent().length() + tmpTotalStartIndex >= iStartIndex){
                    if(!bIsFound1){
                        model.setStartParagraph(tree.getStartParagraphIndex() + i);
                        //处理开始段落
                        int iDiffIndex=iStartIndex - tmpTotalStartIndex;
                        //获取当前元素所在的段落最佳元素数量，
                        int iElementCount = -1;
                        // Only type-1 elements are counted, and the count starts at -1, so the
                        // start is zero-based: diff 2 selects the third type-1 element. If no
                        // element matches, for example start 10 at the exact end of a 10-length
                        // paragraph, the search goes on in the next paragraph with diff 0.
                        ArrayList<ZLTextParagraphElementModel> arrParaInfo = tmpParaModel.getElementInfo();
                        for(int k = 0;k < arrParaInfo.size();k++){
                            if(arrParaInfo.get(k).getElementType() == 1){
                                iElementCount++;
                                if(iElementCount == iDiffIndex){
                                    //找到了
                                    model.setStartElementInParagraph(k);
                                    model.setStartCharInElement(0);
                                    MLog.d("readebook","开始信息："+arrParaInfo.get(k).getElementContent()+"|"+model.getStartParagraph()+"|"+model.getStartElementInParagraph()+"|"+model.getStartCharInElement());

                                    bIsFound1 = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The end is matched like the start, but with a count that starts at 0, so the
                // diff is one-based here.
                if(tmpParaModel.getContent().length() + tmpTotalStartIndex >= iEndIndex){
                    if(!bIsFound2){
                        model.setEndParagraph(tree.getStartParagraphIndex() + i);
                        //处理结束段落
                        int iDiffIndex=iEndIndex - tmpTotalStartIndex;
                        // Outside the first paragraph, every chunk except the last moves the end
                        // one element further.
                        if(tmpTotalStartIndex > 0 && isLastSentence == false){
                            iDiffIndex++;
                        }
                        //获取当前元素所在的段落最佳元素数量，
                        int iElementCount = 0;
                        ArrayList<ZLTextParagraphElementModel> arrParaInfo = tmpParaModel.getElementInfo();
                        for(int k = 0;k < arrParaInfo.size();k++){
                            if(arrParaInfo.get(k).getElementType() == 1){
                                iElementCount++;
                                if(iElementCount == iDiffIndex){
                                    //找到了
                                    model.setEndElementInParagraph(k);
                                    model.setEndCharInElement(1);
                                    MLog.d("readebook","结束信息："+arrParaInfo.get(k).getElementContent()+"|"+model.getEndParagraph()+"|"+model.getEndElementInParagraph()+"|"+model.getEndCharInElement());

                                    bIsFound2 = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if(bIsFound1 && bIsFound2){
                    return model;
                }
                // The offset grows only after both checks, so the same paragraph can hold the
                // start and the end of a chunk.
                tmpTotalStartIndex += tmpParaModel.getContent().length();
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }catch (Throwable e){
        }
        return model;

    }
    /**
     * 分析完成的条数
     */
    private int iAnalyzeArtContentFinishTimes = 0;

    /**
     * 处理子线程消息
     */
    Handler handleChildThread = new Handler() {
        // Created on the view's thread, so the messages from pool threads are handled on the main
        // thread. Message 1 (from start) opens the panel and starts the first split. Message 2
        // (from analysis) installs the chunk list and speaks it.
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // 初始化
                        layout_display.setVisibility(View.GONE);
                        relatSpeechSetting.setVisibility(View.GONE);
                        relatSpeechVoiceSetting.setVisibility(View.GONE);
                        relatSpeechSpeedSetting.setVisibility(View.GONE);
                        relatSpeechTimeSetting.setVisibility(View.GONE);
                        relatspeech.setVisibility(View.VISIBLE);
                        layout_operation.setVisibility(View.VISIBLE);
                        setVisibility(View.VISIBLE);
                        // The seek bar's max is the character length of the normalized text, so
                        // every later offset is a character index into strArtContent.
                        fTotalArtByte = strArtContent.length();
                        artseekbar.setMax(fTotalArtByte);
                        // Article mode shows the full operation panel and backs up to a sentence
                        // start. Reader mode shows the compact bar and starts at the exact offset
                        // so that the book positions line up.
                        switch (currentSpeechMode){
                            case SPEECH_TYPE_ARTICLE:
                                restartSpeechBySeekbarManual(msg.arg1);
                                break;
                            case SPEECH_TYPE_READER:
                                layout_display.setVisibility(View.VISIBLE);
                                layout_operation.setVisibility(View.GONE);
                                restartSpeechBySeekbarManualReader(msg.arg1);
                                break;
                        }
                        break;
                    case 2:
                        // Replaces the list built by the last analysis and starts from its first
                        // chunk with the loading spinner and a fresh retry budget.
                        arrCnt = (ArrayList<EbookReadSentenceModel>) msg.obj;
                        indexPage = 0;
                        startSpeak(true);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * @methodsName    分析内容到数组
     * @return         void
     */
    private void analyzeArtContentToArray(String artContent,int iIndexStart,boolean bIsFindBefore){
        ArrayList<String> arrContent = null;
        ArrayList<EbookReadSentenceModel> arrSentence = new ArrayList<EbookReadSentenceModel>();
        try{
            arrContent = new ArrayList<String>();
            // The stop flag is checked only here. A run that passes this check always finishes
            // splitting and posts its message 2.
            if(bIsStopAnalyze){
                return ;
            }
            int iPreRecord = 0;
            // strCnt1 is the text before the start offset and artContent the text from it onward.
            // An offset past the end throws, and the exception is printed without posting
            // anything.
            String strCnt1 = artContent.substring(0,iIndexStart);
            if(iIndexStart > 0){
                artContent = artContent.substring(iIndexStart,artContent.length());
            }
            // Backs up to the start of the current sentence. With 3 characters after the last "。"
            // in the prefix, those 3 move to the front of the spoken text and the prefix loses
            // them.
            if(bIsFindBefore){
                //找到前面，处理句子分隔
                iPreRecord = preSentenceSearch(strCnt1);//字节中的
                if(iPreRecord > -1){
                    //说明前面找到了所需要的距离，前面的内容需要进行提出，后面的需要添加上
                    artContent = strCnt1.substring(strCnt1.length() - iPreRecord) + artContent;
                    strCnt1 = strCnt1.substring(0,strCnt1.length() - iPreRecord);

                }
            }
            // Absolute offset of the first chunk, used only for the reader-mode position lookup.
            // There bIsFindBefore is false, so it equals iIndexStart.
            int iIndexPage = strCnt1.length();

            // Chunks are at most 200 characters unless the system config gives a positive word
            // count.
            int iNeedSentenceLength = 200;
            SystemConfigModel scModel = new SystemConfigController().getAll();
            if(scModel != null){
                if(scModel.getSpeechWordNum() > 0){
                    iNeedSentenceLength = scModel.getSpeechWordNum();
                }
            }
            boolean bIsExistNotFind = true;
            do{
                // Each pass takes up to the limit and cuts just after the last "。" inside it, or
                // at the limit when it holds none. With limit 200, 450 characters without "。" give
                // chunks of 200, 200 and 50. A remainder at or under the limit, even an empty one,
                // becomes the final chunk.
                if(artContent.length() > iNeedSentenceLength){
                    String strContent = artContent.substring(0,iNeedSentenceLength);
                    int iEndPoint = strContent.lastIndexOf("。") + 1;
                    // 没有句号时按最大长度截断
                    if(iEndPoint <= 0){
                        iEndPoint = iNeedSentenceLength;
                    }

                    arrContent.add(artContent.substring(0,iEndPoint));
                    artContent = artContent.substring(iEndPoint);
                }else{
                    bIsExistNotFind = false;

                    arrContent.add(artContent);
                    break;
                }
            }while(bIsExistNotFind);
            if(arrContent.size() > 0){
                for(int k = 0;k < arrContent.size();k++){
                    if(currentSpeechMode==SPEECH_TYPE_ARTICLE) {
                        arrSentence.add(new EbookReadSentenceModel(arrContent.get(k)));
                    }else if(currentSpeechMode==SPEECH_TYPE_READER) {
                        // Reader mode resolves each chunk's book positions. The end index is
                        // inclusive (start + length - 1), and the last flag changes how
                        // getSentenceInfo treats the end element.
                        EbookReadSentenceModel sentenceModel = getSentenceInfo(iIndexPage, iIndexPage + arrContent.get(k).length() - 1, arrContent.get(k), k==arrContent.size()-1);

                        arrSentence.add(sentenceModel);
                        iIndexPage = iIndexPage + arrContent.get(k).length();
                    }
                }
                // At least one chunk always exists here, so a run that gets this far always posts
                // message 2.
                if(arrSentence.size() > 0){
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = arrSentence;
                    handleChildThread.sendMessage(msg);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void refreshSeekBarProgress(int iProcess){
        try{
            MLog.d("cgspeeckfinish", "当前进度12312313：" + iProcess);
            // Clamps the in-chunk offset, then adds the split's start and the finished chunks. For
            // example, 400 + 151 + 20 = 571.
            if(iProcess > fTotalArtByte){
                iProcess = fTotalArtByte;
            }
            iProcess = fTotalNotNeedSpeechByte + fTotalSpeechByte +iProcess;

            MLog.d("cgspeeckfinish", "当前进度：" + iProcess);
            // The seek bar moves only forward by more than one character and never to the end
            // itself, so small or backward reports leave it alone. At 571 of 2000 the detail text
            // shows 571*100/2000 = 28%.
            if(iProcess - artseekbar.getProgress() > 1 && iProcess < fTotalArtByte){
                MLog.d("cgspeeckfinish", "更改进度：" + iProcess);
                artseekbar.setProgress(iProcess);
                tv_display_detail.setText("当前已播放到" + (iProcess * 100) / fTotalArtByte + "%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setSpeechVoiceStyle(){
        try{
            // Marks the chosen voice as a radio selection and updates the settings label; any
            // other voicer value changes nothing.
            switch (voicer) {
                case "vixf":
                    imgvoicesetting1.setBackgroundResource(R.drawable.radio_choose_sex);
                    txtvoicesetting1.setTextColor(0xff11d16d);
                    imgvoicesetting2.setBackgroundDrawable(null);
                    txtvoicesetting2.setTextColor(0xff4a4a4a);
                    txtspeedsetting2desc.setText("普通男声");

                    break;
                case "vixy":
                    imgvoicesetting2.setBackgroundResource(R.drawable.radio_choose_sex);
                    txtvoicesetting2.setTextColor(0xff11d16d);
                    imgvoicesetting1.setBackgroundDrawable(null);
                    txtvoicesetting1.setTextColor(0xff4a4a4a);
                    txtspeedsetting2desc.setText("普通女声");

                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setSpeechCloseTimeStyle(){
        try {
            // Radio selection for the four timer choices: the chosen row gets the mark and the
            // highlight color, and the other three are cleared.
            switch (iAfterTimeClose) {
                case CLOSE_TIME_DISABLED:
                    imgtimesetting1.setBackgroundResource(R.drawable.radio_choose_sex);
                    txttimesetting1.setTextColor(0xff11d16d);
                    //
                    imgtimesetting2.setBackgroundDrawable(null);
                    txttimesetting2.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting3.setBackgroundDrawable(null);
                    txttimesetting3.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting4.setBackgroundDrawable(null);
                    txttimesetting4.setTextColor(0xff4a4a4a);
                    break;
                case CLOSE_TIME_15_MIN:
                    imgtimesetting2.setBackgroundResource(R.drawable.radio_choose_sex);
                    txttimesetting2.setTextColor(0xff11d16d);
                    //
                    imgtimesetting1.setBackgroundDrawable(null);
                    txttimesetting1.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting3.setBackgroundDrawable(null);
                    txttimesetting3.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting4.setBackgroundDrawable(null);
                    txttimesetting4.setTextColor(0xff4a4a4a);
                    break;
                case CLOSE_TIME_30_MIN:
                    imgtimesetting3.setBackgroundResource(R.drawable.radio_choose_sex);
                    txttimesetting3.setTextColor(0xff11d16d);
                    //
                    imgtimesetting2.setBackgroundDrawable(null);
                    txttimesetting2.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting1.setBackgroundDrawable(null);
                    txttimesetting1.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting4.setBackgroundDrawable(null);
                    txttimesetting4.setTextColor(0xff4a4a4a);
                    break;
                case CLOSE_TIME_60_MIN:
                    imgtimesetting4.setBackgroundResource(R.drawable.radio_choose_sex);
                    txttimesetting4.setTextColor(0xff11d16d);
                    //
                    imgtimesetting2.setBackgroundDrawable(null);
                    txttimesetting2.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting3.setBackgroundDrawable(null);
                    txttimesetting3.setTextColor(0xff4a4a4a);
                    //
                    imgtimesetting1.setBackgroundDrawable(null);
                    txttimesetting1.setTextColor(0xff4a4a4a);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void refreshSpeechCloseTime(){
        try{
            // Clears the pending flag first, so the choice is applied once per visit to the timer
            // page.
            needSetTimer = false;
            if (iAfterTimeClose != CLOSE_TIME_DISABLED) {
                // Any running countdown is cancelled before a new one starts, so two tasks never
                // decrement the same counters.
                if(closeTimer != null){
                    closeTimer.cancel();
                    closeTimer = null;
                }
                if(closeTimeTask != null){
                    closeTimeTask.cancel();
                    closeTimeTask = null;
                }
                closeTimeSecond = 0;
                closeTimeMinute = iAfterTimeClose;//设置定时关闭
                // Shows the starting value right away; the task's first tick comes 1000 ms later.
                handlerTimeClose.sendEmptyMessage(1);
                closeTimer = new Timer();
                closeTimeTask = new TimerTask() {
                    @Override
                    public void run() {
                        // At 15:00 the first tick takes the seconds to -1, which wraps to 59 and
                        // gives 14:59. Once the minutes are 0 the seconds fall to 0 without
                        // wrapping. After that the task keeps posting, and handlerTimeClose stops
                        // the speech, which also cancels this Timer.
                        if (closeTimeMinute != 0 || closeTimeSecond != 0) {
                            closeTimeSecond--;
                            if (closeTimeMinute > 0) {
                                if (closeTimeSecond < 0) {
                                    closeTimeSecond = 59;
                                    closeTimeMinute--;
                                }
                            }
                        }
                        handlerTimeClose.sendEmptyMessage(1);
                    }
                };

                closeTimer.schedule(closeTimeTask, 1000, 1000);

            } else {
                // Choosing "off" resets the label and the counters and cancels any countdown.
                txtspeedsetting3desc.setText("不开启");
                closeTimeSecond = 0;
                closeTimeMinute = 0;
                if(closeTimer != null){
                    closeTimer.cancel();
                    closeTimer = null;
                }
                if(closeTimeTask != null){
                    closeTimeTask.cancel();
                    closeTimeTask = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void closeSpeechSetting(){
        try{
            // From a sub-page it goes back to the main settings page; from the main page it goes
            // back to the playback page.
            if (relatSpeechVoiceSetting.getVisibility() == View.VISIBLE || relatSpeechTimeSetting.getVisibility() == View.VISIBLE) {
                txtSpeechSettingTit.setText("设置");
                relatSpeechSetting.setVisibility(View.VISIBLE);
                relatSpeechSpeedSetting.setVisibility(View.VISIBLE);
                relatSpeechVoiceSetting.setVisibility(View.GONE);
                relatSpeechTimeSetting.setVisibility(View.GONE);
                relatspeechsetreturn.setVisibility(View.GONE);
                relatspeech.setVisibility(View.GONE);
            } else {
                relatSpeechSetting.setVisibility(View.GONE);
                relatSpeechVoiceSetting.setVisibility(View.GONE);
                relatSpeechSpeedSetting.setVisibility(View.GONE);
                relatSpeechTimeSetting.setVisibility(View.GONE);
                relatspeech.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void stopSpeechSpeaking(){
        try{
            // Full stop: the state becomes -1, which the play buttons ignore, so only a new
            // start() can speak again. The chunk list is kept, and the sleep timer is cancelled.
            btn_display_play.setSelected(false);

            tv_display_title.stopScroll();
            txtSpeechTitle.stopScroll();
            btnSpeechPlay.setSelected(false);
            iIsPlay = -1;
            showLoading(false);
            if (mTts != null) {
                mTts.stopSpeaking();
                // The listener's onStop fires only when a synthesizer has been created.
                if(onReadBookListener!=null){
                    onReadBookListener.onStop();
                }
            }

            if(closeTimer != null){
                closeTimer.cancel();
                closeTimer = null;
            }
            if(closeTimeTask != null){
                closeTimeTask.cancel();
                closeTimeTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void restartSpeechBySeekbarManual(int iSeekBarIndex){


        try {
            // The target is clamped to [0, fTotalArtByte]; prev can pass negative values, and the
            // speed and voice changes pass the current progress.
            if(iSeekBarIndex > fTotalArtByte){
                iSeekBarIndex = fTotalArtByte;
            }
            if(iSeekBarIndex < 0){
                iSeekBarIndex = 0;
            }
            // Starts the title marquee again if a pause or stop had halted it.
            if(!tv_display_title.isScroll()){
                tv_display_title.startScroll();
                txtSpeechTitle.startScroll();
            }
            // A new split starts from this offset with nothing spoken yet, which is how
            // refreshSeekBarProgress rebases its totals.
            fTotalNotNeedSpeechByte = iSeekBarIndex;
            fTotalSpeechByte = 0;
            artseekbar.setProgress(iSeekBarIndex);
            // Shows the percentages at once. At 500 of 2000 this is 25% played and (2000 - 500) *
            // 100 / 2000 = 75% remaining.
            tv_display_detail.setText("当前已播放到" + (iSeekBarIndex * 100) / fTotalArtByte + "%");
            txtleft.setText((iSeekBarIndex * 100) / fTotalArtByte + "%");
            txtright.setText((fTotalArtByte - iSeekBarIndex) * 100 / fTotalArtByte + "%");
            // With no network the caller is told and playback pauses with bIsNeedRespeech set, so
            // a later play or speechAfterNetWorkChange retries this rebuild.
            if(!NetworkManager.isConnection()){
                handlerTiShi.sendEmptyMessage(1);
                MLog.d("handlerTiShi", "6");
                //跳转到指定播放指针后，还是应该暂停
                pauseSpeaking(true);
            }else{
                // indexPage and the chunk list are reset on the main thread; the new chunks are
                // handed back through message 2.
                indexPage = 0;
                arrCnt.clear();
                if (mTts != null) {
                    mTts.stopSpeaking();
                }

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Asks a running analysis to stop and waits in 100 ms steps until it
                            // has finished, so the two runs do not overlap.
                            bIsStopAnalyze = true;
                            while(true){
                                if(bIsAnylyzing){
                                    Thread.sleep(100);
                                }else{
                                    break;
                                }
                            }
                            arrArtCnt.clear();
                            iAnalyzeArtContentFinishTimes = 0;
                            //首先停掉当前的归档队列
                            bIsAnylyzing = true;
                            bIsStopAnalyze = false;
                            // Reads the seek bar value set above on the main thread, and backs up
                            // to the start of the current sentence within 30 characters.
                            analyzeArtContentToArray(strArtContent,artseekbar.getProgress(),true);
                            // Cleared after the run, including when the analysis returned early on
                            // the stop flag.
                            bIsAnylyzing = false;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reader-mode version of restartSpeechBySeekbarManual. It splits from the exact offset without
     * backing up to a sentence start, so the chunk offsets match the character positions that
     * getSentenceInfo resolves.
     */
    private void restartSpeechBySeekbarManualReader(final int iIndexStart){
        try {
            // 进度条位置限制在0到总长度之间
            int iSeekBarIndex = iIndexStart;
            if(iSeekBarIndex > fTotalArtByte){
                iSeekBarIndex = fTotalArtByte;
            }
            if(iSeekBarIndex < 0){
                iSeekBarIndex = 0;
            }
            if(!tv_display_title.isScroll()){
                tv_display_title.startScroll();
                txtSpeechTitle.startScroll();
            }
            fTotalNotNeedSpeechByte = iIndexStart;
            fTotalSpeechByte = 0;
            artseekbar.setProgress(iSeekBarIndex);
            tv_display_detail.setText("当前已播放到" + (iSeekBarIndex * 100) / fTotalArtByte + "%");
            txtleft.setText((iSeekBarIndex * 100) / fTotalArtByte + "%");
            txtright.setText((fTotalArtByte - iSeekBarIndex) * 100 / fTotalArtByte + "%");
            if(!NetworkManager.isConnection()){
                handlerTiShi.sendEmptyMessage(1);
                MLog.d("handlerTiShi", "6");
                //跳转到指定播放指针后，还是应该暂停
                pauseSpeaking(true);
            }else{
                indexPage = 0;
                arrCnt.clear();
                if (mTts != null) {
                    mTts.stopSpeaking();
                }

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            bIsStopAnalyze = true;
                            while(true){
                                if(bIsAnylyzing){
                                    Thread.sleep(100);
                                }else{
                                    break;
                                }
                            }
                            arrArtCnt.clear();

                            iAnalyzeArtContentFinishTimes = 0;
                            //首先停掉当前的归档队列
                            bIsAnylyzing = true;
                            bIsStopAnalyze = false;
                            // Passes iIndexStart directly rather than the seek bar value, with no
                            // search for an earlier "。".
                            analyzeArtContentToArray(strArtContent,iIndexStart,false);
                            bIsAnylyzing = false;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 朗读是不是暂停，或者是播放状态
     * */
    public int getIsPlay(){
        // -1 stopped or never started, 1 playing, 2 paused.
        return iIsPlay;
    }
    /**
     * 朗读中展示朗读页面
     */
    public void showSpeechUI(){
        // Expands to the full panel only when the compact bar is the one showing; otherwise
        // nothing changes.
        try {
            if (layout_display.getVisibility() == View.VISIBLE) {
                layout_display.setVisibility(View.GONE);
                layout_operation.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Back-step handling, one level per call. The speed page returns to the playback page, a
     * sub-page returns to the main settings and applies any pending timer choice, and the full
     * panel collapses to the compact bar. Returns true when it changed something, and false when
     * hidden, already compact or on error.
     */
    public boolean hideSpeechUI(){
        try {
            if (getVisibility() == View.VISIBLE) {
                if (relatSpeechSpeedSetting.getVisibility() == View.VISIBLE) {
                    relatSpeechSetting.setVisibility(View.GONE);
                    relatSpeechVoiceSetting.setVisibility(View.GONE);
                    relatSpeechSpeedSetting.setVisibility(View.GONE);
                    relatSpeechTimeSetting.setVisibility(View.GONE);
                    relatspeech.setVisibility(View.VISIBLE);
                    return true;
                }else if (relatSpeechVoiceSetting.getVisibility() == View.VISIBLE || relatSpeechTimeSetting.getVisibility() == View.VISIBLE) {
                    txtSpeechSettingTit.setText("设置");
                    relatSpeechSetting.setVisibility(View.VISIBLE);
                    relatSpeechSpeedSetting.setVisibility(View.VISIBLE);
                    relatSpeechVoiceSetting.setVisibility(View.GONE);
                    relatSpeechTimeSetting.setVisibility(View.GONE);
                    relatspeechsetreturn.setVisibility(View.GONE);
                    relatspeech.setVisibility(View.GONE);
                    if(needSetTimer){
                        refreshSpeechCloseTime();
                    }
                    return true;
                }else if(layout_operation.getVisibility() == View.VISIBLE){
                    layout_display.setVisibility(View.VISIBLE);
                    layout_operation.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * @methodsName    重置主要UI元素
     * @return         void
     */
    public void resetUI(){
        // Leaves every settings page hidden, the playback page ready for when the panel is
        // expanded, and the compact bar showing.
        layout_display.setVisibility(View.GONE);
        relatSpeechSetting.setVisibility(View.GONE);
        relatSpeechVoiceSetting.setVisibility(View.GONE);
        relatSpeechSpeedSetting.setVisibility(View.GONE);
        relatSpeechTimeSetting.setVisibility(View.GONE);
        relatspeech.setVisibility(View.VISIBLE);
        layout_display.setVisibility(View.VISIBLE);
        layout_operation.setVisibility(View.GONE);
    }
    /**
     *@methodsName  改变播音时候的UI
     */
    private void changeUIAfterSpeakFinish(){
        try{
            // Rewinds the labels, the seek bar and the detail text to 0%, so a following play with
            // bIsNeedRespeech set starts from the beginning.
            txtleft.setText(0 + "%");
            txtright.setText(100 + "%");
            artseekbar.setProgress(0);
            tv_display_detail.setText("当前已播放到" + 0 + "%");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void uploadDataToServer( final  int type){
        // Skipped entirely when offline. Otherwise the request runs on a pool thread, and its
        // result and any failure are only printed.
        if(!NetworkManager.isConnection()){
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestServerUtil.GetDataString("/Ajax/report.ashx?" + CommClass.urlparam + "&op=speechnumber"+"&type="+type, true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络切换后继续朗读
     * */
    public void speechAfterNetWorkChange(){
        try {
            // Only a paused state with the network back acts here, using the same
            // resume-or-rebuild choice as the play buttons. A user pause (bIsNeedRespeech false)
            // also resumes.
            if (iIsPlay == 2 && NetworkManager.isConnection()) {
                if (bIsNeedRespeech) {
                    MLog.d("cgbeginspeech", "true");
                    restartSpeechBySeekbarManual(artseekbar.getProgress());
                } else {
                    MLog.d("cgbeginspeech", "false");
                    resumeSpeaking();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onReadBookListener receives each chunk's model once the synthesizer accepts it, which in
     * reader mode carries that chunk's book positions; onStop comes from stopSpeechSpeaking.
     */
    public interface OnReadBookListener{
        void onReadBookListener(EbookReadSentenceModel model);
        void onStop();
    }
}
