/*
 * A TextureView that owns one MediaPlayer, renders it onto its surface texture and reports
 * playback events to a single VideoStatusListener. The constructor creates the player and wires it
 * to listener objects built around this view; the texture callbacks attach a Surface when the
 * texture appears and stop and reset the player when it goes away. The prepared flag gates start,
 * pause and stop: prepare sets it after a successful MediaPlayer.prepare, and stopping a playing
 * video or losing the texture clears it. fitTransform and fillTransform build a Matrix that
 * letterboxes or crops the frame inside the view.
 */
package com.elrilin.sdk.api.view.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.elrilin.sdk.ss.BufferingUpdateListener;
import com.elrilin.sdk.ss.VideoCompletionListener;
import com.elrilin.sdk.ss.VideoErrorListener;
import com.elrilin.sdk.ss.VideoPreparedListener;
import com.elrilin.sdk.ss.VideoSizeChangedListener;
import com.elrilin.sdk.ss.VideoStatusListener;

/**
 * 本类为视频播放控件，叠加提供了播放相关的功能
 * <br> 1、自适应框架
 * <br> 2、暂停、恢复、播放等操作
 * <br> 3、播放状态监听器
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {
  public static final int SCALE_FIT = 1;
  public static final int SCALE_FILL = 2;

  /**
   * Stored by setScaleType and read back through the static getScaleType.
   */
  public int scaleType = SCALE_FIT;
  /**
   * Starts true, but the player's volume only changes when setVideoMute is called.
   */
  public boolean muted = true;
  public String url;
  public MediaPlayer mediaPlayer;
  public VideoStatusListener statusListener;
  /**
   * True only between a successful prepare and a stop of a playing video or texture loss; start,
   * pause and stop return early while it is false.
   */
  public boolean prepared = false;
  /**
   * Kept so the Surface can be released when the texture is destroyed.
   */
  private Surface videoSurface;

  public VideoView(Context context) {
    this(context, null);
  }//VideoView

  public VideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }//VideoView

  public VideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // One player per view; release sets it to null, after which every method that checks for null
    // does nothing.
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
    this.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
    this.mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
    this.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
    this.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
    this.setSurfaceTextureListener(this);
  }//VideoView

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The player draws into a Surface built on this view's texture; without it there is nothing to
    // render to.
    videoSurface = new Surface(surface);
    mediaPlayer.setSurface(videoSurface);
  }//onSurfaceTextureAvailable

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (this.mediaPlayer != null) {
      // stop then reset returns the player to the idle state that prepare expects, and clearing
      // prepared makes start, pause and stop ignore calls until prepare runs again.
      this.mediaPlayer.stop();
      this.mediaPlayer.reset();
      prepared = false;
      if (this.statusListener != null) {
        this.statusListener.onVideoStop();
      }
    }
    if (videoSurface != null) {
      videoSurface.release();
      videoSurface = null;
    }
    return false;
  }//onSurfaceTextureDestroyed

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }//onSurfaceTextureSizeChanged

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    if (this.mediaPlayer == null || this.statusListener == null) {
      return;
    }

    // This callback fires for each new frame, so while playing the listener gets onVideoResume
    // once per frame, which MediaView uses to refresh its progress.
    if (this.mediaPlayer.isPlaying()) {
      this.statusListener.onVideoResume();
    }

    if (this.mediaPlayer.getDuration() == 100) {
      this.statusListener.onVideoStop();
    }
  }//onSurfaceTextureUpdated

  /**
   * 预加载视频，完成准备工作
   */
  public void prepare() {
    // After release or before setUrl this returns quietly and leaves prepared unchanged.
    if (this.mediaPlayer == null || TextUtils.isEmpty(url)) {
      return;
    }
    try {
      // setDataSource is only allowed on an idle player, so reset comes first, which also lets a
      // used player be prepared again.
      mediaPlayer.reset();
      mediaPlayer.setDataSource(this.url);
      // MediaPlayer.prepare is synchronous, so the caller waits until the source is ready or an
      // exception is thrown.
      mediaPlayer.prepare();
      prepared = true;

    } catch (Exception e) {
      // Any failure, such as a bad address or I/O error, leaves prepared false so the playback
      // controls stay inert.
      prepared = false;
      e.printStackTrace();
    }
  }//prepare

  /**
   * 开始播放视频
   */
  public void start() {
    if (!prepared) {
      return;
    }

    if (this.mediaPlayer == null) {
      return;
    }

    // A player that is already running is not started again, but the listener is still told
    // onVideoStart.
    if (!this.mediaPlayer.isPlaying()) {
      this.mediaPlayer.start();
    }

    if (this.statusListener != null) {
      this.statusListener.onVideoStart();
    }
  }//start

  public boolean isPlaying() {
    return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
  }//isPlaying

  /**
   * 暂停播放视频
   */
  public void pause() {
    if (!prepared) {
      return;
    }

    if (this.mediaPlayer == null) {
      return;
    }

    if (this.mediaPlayer.isPlaying()) {
      this.mediaPlayer.pause();
    }

    // The listener hears onVideoPause whenever the player is prepared, even if nothing was
    // playing.
    if (this.statusListener != null) {
      this.statusListener.onVideoPause();
    }
  }//pause

  /**
   * 停止播放视频
   */
  public void stop() {
    if (!prepared) {
      return;
    }

    if (this.mediaPlayer == null) {
      return;
    }


    // Only a playing player is stopped and marked unprepared; a paused one stays prepared, yet
    // onVideoStop is reported in both cases.
    if (this.mediaPlayer.isPlaying()) {
      this.mediaPlayer.stop();
      prepared = false;
    }

    if (this.statusListener != null) {
      this.statusListener.onVideoStop();
    }
  }//stop

  /**
   * 定位指定的播放进度
   *
   * @param msec 毫秒
   */
  public void seekTo(int msec) {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.seekTo(msec);
    }
  }//seekTo

  public void release() {
    if (this.mediaPlayer != null) {
      // MediaPlayer.stop is only called in a prepared state; release then frees the player, and
      // nulling the field turns later calls into no-ops.
      if (prepared) {
        this.mediaPlayer.stop();
      }
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    this.statusListener = null;
  }//release

  public void setOnVideoStatusChangedListener(VideoStatusListener statusListener) {
    this.statusListener = statusListener;
  }//setOnVideoStatusChangedListener

  /**
   * 设置视频的规格
   *
   * @param scaleType 值为{@link #SCALE_FIT}和{@link #SCALE_FILL}
   */
  public void setScaleType(int scaleType) {
    this.scaleType = scaleType;
  }//setScaleType

  public void setVideoMute(boolean isMute) {
    this.muted = isMute;
    if (this.mediaPlayer != null) {
      // Volume 0 or 1 on both left and right channels.
      this.mediaPlayer.setVolume(isMute ? 0 : 1, isMute ? 0 : 1);
    }
  }//setVideoMute

  public boolean isMuted() {
    return muted;
  }//isMuted

  public int getCurrentPosition() {
    return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
  }//getCurrentPosition

  public void setUrl(String url) {
    this.url = url;
  }//setUrl

  /**
   * Static entry point to the private fill transform for callers holding a VideoView and the
   * video's pixel size.
   */
  public static void fillVideo(VideoView videoView, int vw, int vh) {
    videoView.fillTransform(vw, vh);
  }//fillVideo

  private void fillTransform(int width, int height) {
    Matrix matrix = new Matrix();
    // TextureView stretches the frame to the view; preScale shrinks it back to the video's own
    // size, preTranslate centres it, and postScale below enlarges it evenly about the view centre
    // by the larger ratio so it covers the view and the excess is cropped.
    matrix.preTranslate((getWidth() - width) >> 1,
            (getHeight() - height) >> 1);
    matrix.preScale(width / (float) getWidth(), height / (float) getHeight());
    float sx = getWidth() / (float) width;
    float sy = getHeight() / (float) height;
    // Example: a 1080x1920 view and a 1920x1080 video give sx 0.5625 and sy about 1.78; the larger
    // wins, so the frame shows at about 3413x1920 with its sides cropped.
    float max = Math.max(sx, sy);
    matrix.postScale(max, max, getWidth() >> 1, getHeight() >> 1);
    setTransform(matrix);
    postInvalidate();
  }//fillTransform

  public static void fitVideo(VideoView videoView, int vw, int vh) {
    videoView.fitTransform(vw, vh);
  }//fitVideo

  private void fitTransform(int vw, int vh) {
    int maxWidth = getWidth();
    int maxHeight = getHeight();
    // 按视频尺寸设置View的大小
    final ViewGroup.LayoutParams lp = getLayoutParams();

    // Same wrap_content resizing as MediaView.setPreviewDrawable, driven by the video size; width
    // 1080 with a 640x360 video gives height 607.
    if (lp != null && lp.height == -2) {
      if (lp.width == -2) {
        lp.width = vw;
        lp.height = vh;
      } else {
        lp.height = (int) (maxWidth / (float) vw * (float) vh);
      }
    }

    // Ratios use the width and height read above, before any change to the layout params, which
    // only takes effect on the next layout pass.
    final float scaleX = maxWidth / (float) vw;
    final float scaleY = maxHeight / (float) vh;

    Matrix matrix = new Matrix();
    matrix.preTranslate((maxWidth - vw) >> 1, (maxHeight - vh) >> 1);
    matrix.preScale(vw / (float) maxWidth, vh / (float) maxHeight);

    // The smaller ratio keeps the whole frame visible: a 1080x1920 view with a 1920x1080 video
    // gives 0.5625, so the frame is shown at 1080x607 centred with bars above and below.
    final float max = Math.min(scaleX, scaleY);
    matrix.postScale(max, max, getWidth() >> 1, getHeight() >> 1);
    setTransform(matrix);
    postInvalidate();
  }//fitTransform

  /**
   * Static accessors that read this view's fields from an instance passed in.
   */
  public static MediaPlayer getMediaPlayer(VideoView videoView) {
    return videoView.mediaPlayer;
  }//getMediaPlayer

  public static VideoStatusListener getStatusListener(VideoView videoView) {
    return videoView.statusListener;
  }//getStatusListener

  public static boolean isMutedOf(VideoView videoView) {
    return videoView.muted;
  }//isMutedOf

  public static int getScaleType(VideoView videoView) {
    return videoView.scaleType;
  }//getScaleType
}
