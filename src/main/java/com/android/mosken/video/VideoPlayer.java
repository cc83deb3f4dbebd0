/*
 * Plays a local video file inside a rounded TextureView, with one MediaPlayer driven on a
 * background HandlerThread by integer message codes. Attaching to a window starts the thread and,
 * if enabled, registers for the host Activity's pause and resume. The texture becoming available
 * sends code 1 to build and prepare the player. Detaching or losing the texture sends code 2 to
 * release it, and the mute button and lifecycle send codes 3 to 6. Player events come back to the
 * UI thread for the video listener and are reported through AdTracker. The video file must be set
 * before the texture becomes available.
 */
package com.android.mosken.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.mosken.MoskenSDK;
import com.android.mosken.R;
import com.android.mosken.adtemplate.feed.service.MosNativeAd;
import com.android.mosken.error.AdError;

import feed.VideoListenerAdapter;

import java.io.File;
import java.util.ArrayList;

import lifecycle.LifecycleAdapter;
import lifecycle.LifecycleBinder;
import lifecycle.LifecycleDispatcher;
import lifecycle.LifecycleListener;

import model.ReportInfo;

import util.DensityUtil2;

import loader.AdTracker;

import util.Logger;
import util.ThreadUtils;

import outline.RoundOutlineProvider;

public class VideoPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {

    public interface VideoActionListener {}

    /**
     * Read on the player thread when code 1 is handled, so it must be set before the surface is
     * available.
     */
    public File videoFile;
    /**
     * Replaced along with playerThread on every attach; null until the first attach.
     */
    public Handler handler;
    public HandlerThread playerThread;
    public VideoActionListener actionListener;
    public OnClickListener areaClickListener;
    public ReportInfo reportInfo;

    /**
     * Holds a percentage of the view height from setHeight until setupClickArea converts it in
     * place to pixels.
     */
    public float clickAreaHeight = 0.0F;
    public LifecycleBinder lifecycleHelper;
    /**
     * Only read in onAttachedToWindow, so changing it later has no effect until the next attach.
     */
    public boolean bindLifecycle = true;
    public boolean ignoreClickArea = false;
    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoPlayer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        try {
            LayoutInflater.from(context).inflate(R.layout.mosken_video_temp, this, true);
            // post defers the click-area setup so getHeight() is read later than in the
            // constructor, where it is still zero; exceptions from inflation or setup are
            // swallowed, leaving an empty view.
            postClickAreaSetup();
            TextureView textureView = findViewById(R.id.video_view);
            textureView.setSurfaceTextureListener(this);
            // Clips the video to corners rounded by 4dp.
            textureView.setOutlineProvider(new RoundOutlineProvider(DensityUtil2.dp2px(MoskenSDK.getApplication(), 4)));
            textureView.setClipToOutline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("VideoPlayer", "onAttachedToWindow() called: " + this);
        // A new thread and handler are made on every attach; the old ones were quit in
        // onDetachedFromWindow.
        startHandlerThread();
        if (bindLifecycle) {
            Activity activity = null;
            View p = this;
            // Walks up the parent chain and stops at the first view whose Context is an Activity;
            // if none is found, no lifecycle binding is made.
            do {
                Context c = p.getContext();
                if (c != null && c instanceof Activity) {
                    activity = (Activity) c;
                    break;
                }
                ViewParent parent = p.getParent();
                p = parent instanceof View ? (View) parent : null;
            } while (p != null);
            if (activity != null) {
                lifecycleHelper = new LifecycleBinder();
                lifecycleHelper.bind(activity, lifecycleListener);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("VideoPlayer", "onDetachedFromWindow() called: " + this);
        LifecycleBinder helper = lifecycleHelper;
        if (helper != null) {
            LifecycleDispatcher dispatcher = helper.dispatcher;
            if (dispatcher != null && lifecycleListener != null) {
                ArrayList<LifecycleListener> listeners = dispatcher.listeners;
                if (listeners != null) {
                    // Locks the dispatcher's list so the removal does not race with the dispatcher
                    // iterating it.
                    synchronized (listeners) {
                        dispatcher.listeners.remove(lifecycleListener);
                    }
                }
            }
        }
        if (playerThread != null) {
            // Pending messages are dropped first so a queued start or resume cannot run ahead of
            // the release sent next.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(2);
            // quitSafely lets the already queued release message run before the looper stops.
            playerThread.quitSafely();
        }
    }

    /**
     * Forwards Activity pause and resume to the player thread as codes 5 and 6, and only while
     * that thread is alive.
     */
    public final LifecycleAdapter lifecycleListener = new LifecycleAdapter() {
        @Override
        public final void onPause() {
            super.onPause();
            if (handler != null && playerThread != null && playerThread.isAlive()) {
                handler.sendEmptyMessage(5);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (handler != null && playerThread != null && playerThread.isAlive()) {
                handler.sendEmptyMessage(6);
            }
        }
    };

    private void setupClickArea() {
        if (ignoreClickArea) return;
        // Converts the stored percentage to pixels once, e.g. a 600px view with setHeight(20)
        // gives 120px.
        clickAreaHeight = ((float) getHeight()) * clickAreaHeight / 100.0F;
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                float y = e.getY();
                // Taps within clickAreaHeight of the bottom edge count: with 120px on a 600px
                // view, y = 500 gives 100 < 120 and fires the listener.
                if ((float)getHeight() - y < clickAreaHeight) {
                    Log.d("VideoPlayer", "click ");
                    if (areaClickListener != null) areaClickListener.onClick(null);
                }
                Log.d("VideoPlayer", "onSingleTapConfirmed: y = " + e.getY());
                return super.onSingleTapConfirmed(e);
            }
        });
        // Returning true consumes every touch so the detector sees the whole gesture from the down
        // event on; taps outside the area are therefore not passed on.
        setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        });
    }

    /**
     * 添加音量按钮
     */
    public final void addVoiceButton() {
        try {
            //调整音量
            ImageView voice = new ImageView(getContext());
            // The icon starts from the current muted state; muted defaults to true, so the player
            // also starts at volume 0.
            voice.setImageResource(muted ? R.drawable.mos_voices_no : R.drawable.mos_voices);
            voice.setBackgroundResource(R.drawable.mos_voices_back);
            int i1 = DensityUtil2.dp2px(getContext(), 5);
            voice.setPadding(i1, i1, i1, i1);
            // The lambda passes the ImageView itself so toggleMute can swap its icon.
            voice.setOnClickListener(v -> toggleMute(voice, v));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtil2.dp2px(getContext(), 8);
            lp.topMargin = DensityUtil2.dp2px(getContext(), 8);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_TOP);
            addView(voice, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean muted = true;

    /**
     * Sends code 3 (volume 0) when currently unmuted, else code 4 (full volume), then flips muted;
     * the icon and flag change even if the player thread is not alive.
     */
    private void toggleMute(ImageView voice, View view) {
        if (!muted) {
            if (voice != null) voice.setImageResource(R.drawable.mos_voices_no);
            if (handler != null && playerThread != null && playerThread.isAlive()) {
                handler.sendEmptyMessage(3);
            }
        } else {
            if (voice != null) voice.setImageResource(R.drawable.mos_voices);
            if (handler != null && playerThread != null && playerThread.isAlive()) {
                handler.sendEmptyMessage(4);
            }
        }
        muted = !muted;
    }

    public final void postClickAreaSetup() {
        post(this::setupClickArea);
    }

    public final void startHandlerThread() {
        playerThread = new HandlerThread("video-player");
        playerThread.setUncaughtExceptionHandler((t, e) -> Logger.log("VideoPlayer", "crash case by : thread: " + t.getName() + " - " + e.getMessage()));
        playerThread.start();
        // player, surface and isCompleted live in this callback and are only touched on the player
        // thread; UI-side notifications are posted back with ThreadUtils.runOnUiThread.
        handler = new Handler(playerThread.getLooper(), new Handler.Callback() {

            private MediaPlayer player = null;
            private Surface surface = null;
            private boolean isCompleted = false;

            private void notifyStart() {
                VideoActionListener current = actionListener;
                if (current != null) {
                    // The cast requires any listener passed to setMosVideoActionListener to be a
                    // VideoListenerAdapter, or a ClassCastException is thrown on the UI thread.
                    MosNativeAd.VideoListener listener = ((VideoListenerAdapter) current).videoListener;
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }
            }

            private void notifyPause() {
                VideoActionListener current = actionListener;
                if (current != null) {
                    MosNativeAd.VideoListener listener = ((VideoListenerAdapter) current).videoListener;
                    if (listener != null) {
                        listener.onVideoPause();
                    }
                }
            }
            private void notifyPlayComplete() {
                VideoActionListener current = actionListener;
                if (current != null) {
                    MosNativeAd.VideoListener listener = ((VideoListenerAdapter) current).videoListener;
                    if (listener != null) {
                        listener.onVideoPlayComplete();
                    }
                }
            }
            // Errors are built but not forwarded to the listener.
            private void onPrepareFailed(Exception e) {
                if (actionListener != null) {
                    new AdError(e.getMessage());
                }
            }
            private void onPlayError(int what, int extra) {
                if (actionListener != null) {
                    new AdError(" what = [" + what + "], extra = [" + extra + "]");
                }
            }
            private void clearListener() {
                actionListener = null;
            }
            private void onCompletion2(MediaPlayer mp) {
                // Marks the video finished so later pause (code 5) and resume (code 6) messages
                // are ignored.
                isCompleted = true;
                Logger.log("VideoPlayer", "onCompletion() called with: mp = [" + mp + "]");
                ThreadUtils.runOnUiThread(this::notifyPlayComplete);
                if (reportInfo != null) {
                    AdTracker.getInstance().report("video_over", reportInfo.videoOverTracking);
                }
            }
            private boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first rendered frame counts as the start; it notifies the listener and
                // reports auto-play.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ThreadUtils.runOnUiThread(this::notifyStart);
                    if (reportInfo != null) {
                        AdTracker.getInstance().report("video_auto_play", reportInfo.videoAutoPlayTracking);
                    }
                }
                return true;
            }
            private boolean onError2(MediaPlayer mp, int what, int extra) {
                Logger.log("VideoPlayer", "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
                ThreadUtils.runOnUiThread(() -> onPlayError(what, extra));
                // Returning false makes MediaPlayer call the completion listener, so an error also
                // sets isCompleted and reports "video_over".
                return false;
            }

            @Override
            public final boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            // Wraps the SurfaceTexture carried in msg.obj so the player can render
                            // into the TextureView.
                            surface = new Surface((SurfaceTexture) msg.obj);
                            player = new MediaPlayer();
                            player.reset();
                            player.setDataSource(videoFile.getPath());
                            player.setSurface(surface);
                            // Volume is applied from muted here, since codes 3 and 4 sent before
                            // this point found no player.
                            player.setVolume(muted ? 0.0F : 1.0F, muted  ? 0.0F : 1.0F);
                            player.setOnBufferingUpdateListener((mp, percent) -> Logger.log("VideoPlayer", "onBufferingUpdate() called with: mp = [" + mp + "], percent = [" + percent + "]"));
                            player.setOnCompletionListener(this::onCompletion2);
                            player.setOnInfoListener((mp, what, extra) -> onInfo(mp, what, extra));
                            player.setOnErrorListener((mp, what, extra)-> onError2(mp, what, extra));
                            // Playback begins in the prepared callback rather than right after
                            // prepare().
                            player.setOnPreparedListener(mp -> {
                                Logger.log("VideoPlayer", "onPrepared() called with: mp = [" + mp + "]");
                                mp.start();
                            });
                            player.setScreenOnWhilePlaying(true);
                            // prepare() is synchronous on this thread; a null videoFile or
                            // unreadable file throws and is routed to onPrepareFailed on the UI
                            // thread.
                            player.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ThreadUtils.runOnUiThread(() -> onPrepareFailed(e));
                        }
                        return false;
                    case 2:
                        if (player != null) {
                            try {
                                // stop() can throw IllegalStateException when the player never
                                // reached a stoppable state; it is caught so release still
                                // happens.
                                player.stop();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            player.release();
                            // Fields are nulled so a second code 2, as when both the surface is
                            // destroyed and the view detaches, skips the release and only clears
                            // the listener again.
                            player = null;
                        }
                        if (surface != null) {
                            surface.release();
                            surface = null;
                        }
                        ThreadUtils.runOnUiThread(this::clearListener);
                        return false;
                    case 3:
                        if (player != null) {
                            player.setVolume(0.0F, 0.0F);
                        }
                        return false;
                    case 4:
                        if (player != null) {
                            player.setVolume(1.0F, 1.0F);
                        }
                        return false;
                    case 5:
                        // After completion nothing is paused or reported; otherwise the pause
                        // notice and "video_break" report are sent even if the player was not
                        // playing.
                        if (!isCompleted) {
                            try {
                                if (player != null && player.isPlaying()) {
                                    player.pause();
                                }
                                ThreadUtils.runOnUiThread(this::notifyPause);
                                if (reportInfo != null) {
                                    AdTracker.getInstance().report("video_break", reportInfo.videoBreakTracking);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    case 6:
                        // Resumes only a player that is paused and has not finished.
                        if (player != null && !player.isPlaying() && !isCompleted) {
                            player.start();
                        }
                        return false;
                }
                return false;
            }
        });
    }
    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log("VideoPlayer", "onSurfaceTextureAvailable() called with: surfaceTexture = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        // handler is null before the first attach; the message is then dropped and no player is
        // created.
        if (handler != null) {
            Message message = Message.obtain();
            message.obj = surface;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.log("VideoPlayer", "onSurfaceTextureSizeChanged() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.log("VideoPlayer", "onSurfaceTextureDestroyed() called with: surface = [" + surface + "]");
        if (handler != null) handler.sendEmptyMessage(2);
        // Returning true lets TextureView release the SurfaceTexture itself once the player-side
        // release has been queued.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    // setter

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public void setAreaClickListener(OnClickListener listener) {
        this.areaClickListener = listener;
    }

    public void setMosVideoActionListener(VideoActionListener video) {
        this.actionListener = video;
    }

    public void setBindLife(boolean bindLifecycle) {
        this.bindLifecycle = bindLifecycle;
    }

    /**
     * The stored ReportInfo supplies the tracking data for the "video_over", "video_auto_play" and
     * "video_break" reports.
     */
    public void setEm(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Must be set before the posted setupClickArea runs to skip the tap handling.
     */
    public void setIgnoreClickArea(boolean ignoreClickArea) {
        this.ignoreClickArea = ignoreClickArea;
    }

    /**
     * Takes a percentage of the view height, not pixels; setupClickArea converts it.
     */
    public void setHeight(int i) {
        this.clickAreaHeight = i;
    }

}
