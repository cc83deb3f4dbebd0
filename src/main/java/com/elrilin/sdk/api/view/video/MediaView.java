/*
 * Wraps a VideoView with a preview image, loading bar, play button, mute checkbox and seek bar,
 * and keeps those controls in step with playback. The constructor inflates the layout and makes
 * this view the VideoView's status listener and its own attach-state listener, so attaching to a
 * window prepares the player and detaching stops it. Each playback callback updates the controls
 * first and then passes the same event to the optional outer statusListener. setVideoUrl must run
 * before attachment for prepare to find an address; it also starts a BitmapLoader whose result
 * comes back through onBitmapLoaded.
 */
package com.elrilin.sdk.api.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.elrilin.sdk.api.R;
import com.elrilin.sdk.ss.BitmapLoader;
import com.elrilin.sdk.ss.MuteCheckedListener;
import com.elrilin.sdk.ss.PlayButtonClickListener;
import com.elrilin.sdk.ss.VideoStatusListener;

/**
 * 播放视频的Layout，具备基本的播放、暂停、视频状态的监听等功能。
 */
public class MediaView extends FrameLayout implements View.OnAttachStateChangeListener, BitmapLoader.BitmapCallback, VideoStatusListener {
  /**
   * Same values as the VideoView constants; setScaleType passes them through unchanged, so the two
   * pairs must stay equal.
   */
  public static final int SCALE_FIT = 1;
  public static final int SCALE_FILL = 2;

  public final VideoView videoView;
  public final ImageView previewImage;
  public final ProgressBar loadingBar;
  public final ImageView startButton;
  public final CheckBox muteCheckBox;
  public final SeekBar seekBar;
  /**
   * Set only in onVideoPrepared and stays 0 until then; it is the divisor for the seek bar
   * percentage in onVideoStop and onVideoResume.
   */
  public int duration;
  /**
   * Read once the player is prepared: true starts playback at once, false leaves it idle and shows
   * the start button.
   */
  public boolean autoPlay = true;
  public VideoStatusListener statusListener;

  public MediaView(Context context) {
    this(context, null);
  }//MediaView

  public MediaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }//MediaView

  public MediaView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Attaches the layout's children to this view; every findViewById below depends on it running
    // first.
    inflate(context, R.layout.pij_layout_media, this);

    videoView = (VideoView) findViewById(R.id.v_video);
    previewImage = (ImageView) findViewById(R.id.iv_preview);
    loadingBar = (ProgressBar) findViewById(R.id.v_loading);
    startButton = (ImageView) findViewById(R.id.btn_start);
    seekBar = (SeekBar) findViewById(R.id.seek_progress);
    muteCheckBox = (CheckBox) findViewById(R.id.btn_mute);
    // Routes VideoView events into this class's callbacks, which drive the controls and forward to
    // statusListener.
    videoView.setOnVideoStatusChangedListener(this);

    // Stays hidden until an event that needs it: prepared without autoPlay, pause, stop, error or
    // completion.
    startButton.setVisibility(View.GONE);
    startButton.setOnClickListener(new PlayButtonClickListener(this));
    // VideoView's muted flag defaults to true, so the checkbox starts checked unless setVideoMute
    // was called on the VideoView earlier.
    muteCheckBox.setChecked(videoView.isMuted());
    muteCheckBox.setOnCheckedChangeListener(new MuteCheckedListener(this));
    // Listening to its own attach state ties the player's prepare and stop to the view's time in a
    // window.
    addOnAttachStateChangeListener(this);
  }//MediaView

  @Override
  public void onBitmapLoaded(Bitmap previewBitmap) {
    // The drawable's intrinsic size, computed against the system Resources' density, is what
    // setPreviewDrawable uses to size the layout.
    Drawable previewDrawable = new BitmapDrawable(Resources.getSystem(), previewBitmap);
    setPreviewDrawable(previewDrawable);
  }//onBitmapLoaded

  public void setPreviewDrawable(Drawable drawable) {
    // Before the first layout pass getWidth is 0, so the aspect-ratio branch below would give a
    // height of 0.
    int maxWidth = getWidth();
    final ViewGroup.LayoutParams lp = getLayoutParams();

    // -2 is WRAP_CONTENT; only a wrap_content height gets resized, to the drawable's intrinsic
    // size when the width also wraps, otherwise to the current width scaled by the drawable's
    // aspect ratio.
    if (lp != null && lp.height == -2) {
      if (lp.width == -2) {
        lp.width = drawable.getIntrinsicWidth();
        lp.height = drawable.getIntrinsicHeight();
      } else {
        // Example: width 1080 and a 640x360 drawable give 1080 / 640 * 360 = 607.5, truncated to
        // 607.
        lp.height = (int) (maxWidth / (float) drawable.getIntrinsicWidth() * (float) drawable.getIntrinsicHeight());
      }
    }

    // Copies this view's width and height, adjusted or not, onto the preview image so it covers
    // the same box as the video.
    if (lp != null) {
      final ViewGroup.LayoutParams previewLp = previewImage.getLayoutParams();
      previewLp.width = lp.width;
      previewLp.height = lp.height;
    }
    previewImage.setImageDrawable(drawable);
  }//setPreviewDrawable

  public void setVideoUrl(String url) {
    // An empty or null url keeps any earlier address, but the preview loader below still starts
    // with the value given.
    if (!TextUtils.isEmpty(url)) {
      videoView.setUrl(url);
    }
    //根据视频地址加载预览图
    BitmapLoader mediaCollector = new BitmapLoader(url, this);
    mediaCollector.start();
  }//setVideoUrl

  public void setVideoMute(boolean isMute) {
    // Changes player volume and checkbox together so the control matches the actual sound state.
    videoView.setVideoMute(isMute);
    muteCheckBox.setChecked(isMute);
  }//setVideoMute

  /**
   * 暂停播放视频
   */
  public void pause() {
    videoView.pause();
  }//pause

  /**
   * 开始或恢复播放视频
   */
  public void start2() {
    // VideoView ignores this until it has been prepared; a successful start comes back here as
    // onVideoStart.
    videoView.start();
  }//start2

  /**
   * 停止播放视频
   */
  public void stop() {
    videoView.stop();
  }//stop

  /**
   * 获取播放的进度
   *
   * @return 播放进度（单位：毫秒）
   */
  public int getVideoCurrentDuration() {
    // Reads the position straight from the player; after release it is 0.
    return videoView.getCurrentPosition();
  }//getVideoCurrentDuration

  /**
   * 获取播放视频时长
   *
   * @return 视频时长
   */
  public int getVideoDuration() {
    return duration;
  }//getVideoDuration

  @Override
  public void onVideoStart() {
    // The preview covers the video surface until playback begins; onVideoPause shows it again.
    startButton.setVisibility(View.GONE);
    previewImage.setVisibility(View.GONE);
    if (statusListener != null) {
      statusListener.onVideoStart();
    }
  }//onVideoStart

  @Override
  public void onVideoStop() {
    // Percentage of the clip played, e.g. 15000 ms of 60000 ms gives 25.
    float current = videoView.getCurrentPosition();
    seekBar.setProgress((int) (current / duration * 100));
    startButton.setVisibility(View.VISIBLE);
    if (statusListener != null) {
      statusListener.onVideoStop();
    }
  }//onVideoStop

  @Override
  public void onVideoPrepared(int videoDuration) {
    // Stored first because the later seek bar percentages divide by it.
    duration = videoDuration;
    loadingBar.setVisibility(View.GONE);
    // The autoPlay choice applies only when the player is idle, so an already-running video is
    // left alone.
    if (!videoView.isPlaying()) {
      if (this.autoPlay) {
        // VideoView.start calls back into onVideoStart, which hides the start button and preview.
        this.videoView.start();
      } else {
        startButton.setVisibility(View.VISIBLE);
      }
    }
    if (statusListener != null) {
      this.statusListener.onVideoPrepared(videoDuration);
    }
  }//onVideoPrepared

  @Override
  public void onVideoError(int what, String extra) {
    // A failed video leaves the start button visible so the user can try again.
    startButton.setVisibility(View.VISIBLE);
    if (this.statusListener != null) {
      this.statusListener.onVideoError(what, extra);
    }
  }//onVideoError

  @Override
  public void onVideoPause() {
    startButton.setVisibility(View.VISIBLE);
    previewImage.setVisibility(View.VISIBLE);
    if (this.statusListener != null) {
      this.statusListener.onVideoPause();
    }
  }//onVideoPause

  @Override
  public void onVideoResume() {
    // VideoView raises onVideoResume on every frame drawn while playing, so this keeps the seek
    // bar moving during playback.
    float current = videoView.getCurrentPosition();
    float sliderProgress = (current / duration * 100);
    seekBar.setProgress((int) sliderProgress);
    if (this.statusListener != null) {
      this.statusListener.onVideoResume();
    }
  }//onVideoResume


  @Override
  public void onVideoComplete() {
    // Completion pins the bar at the end instead of using the last measured position.
    seekBar.setProgress(100);
    startButton.setVisibility(View.VISIBLE);
    if (this.statusListener != null) {
      this.statusListener.onVideoComplete();
    }
  }//onVideoComplete

  /**
   * 视频准备好后，是否自动播放，默认自动播放
   */
  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }//setAutoPlay

  /**
   * 设置视频在Layout中的缩放类型
   *
   * @param scaleType {@link #SCALE_FILL}、{@link #SCALE_FIT}
   */
  public void setScaleType(int scaleType) {
    videoView.setScaleType(scaleType);
  }//setScaleType

  /**
   * 彻底释放资源
   */
  public void release() {
    videoView.release();
    // VideoView.release also drops its own listener, so after this no further events reach this
    // view or the outer listener.
    statusListener = null;
  }//release

  /**
   * 设置声音控制的显示或隐藏
   */
  public void setVoiceControlVisibility(int visibility) {
    muteCheckBox.setVisibility(visibility);
  }//setVoiceControlVisibility

  /**
   * 视频状态监听
   *
   * @param statusListener 视频状态改变的监听器
   */
  public void setOnVideoStatusChangedListener(VideoStatusListener statusListener) {
    this.statusListener = statusListener;
  }//setOnVideoStatusChangedListener

  @Override
  public void onViewAttachedToWindow(View view) {
    // VideoView.prepare does nothing when no url has been set, so setVideoUrl has to come before
    // this view is attached.
    videoView.prepare();
  }//onViewAttachedToWindow

  @Override
  public void onViewDetachedFromWindow(View view) {
    // VideoView.stop is a no-op unless the player was prepared, so detaching an unprepared view
    // changes nothing.
    videoView.stop();
  }//onViewDetachedFromWindow

  /**
   * Static accessor that returns the inner VideoView of any MediaView passed in.
   */
  public static VideoView getVideoView(MediaView mediaView) {
    return mediaView.videoView;
  }//getVideoView
}
