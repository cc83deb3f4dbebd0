package com.elrilin.sdk.ss;

import android.media.MediaPlayer;

import com.elrilin.sdk.api.view.video.VideoView;

public class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
  private final VideoView videoView;

  public VideoSizeChangedListener(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    if (width <= 0 || height <= 0) {
      return;
    }
    if (VideoView.getScaleType(videoView) == VideoView.SCALE_FILL) {
      VideoView.fillVideo(videoView, width, height);
    } else {
      VideoView.fitVideo(videoView, width, height);
    }
  }
}
