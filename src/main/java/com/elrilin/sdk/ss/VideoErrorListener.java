package com.elrilin.sdk.ss;

import android.media.MediaPlayer;

import com.elrilin.sdk.api.view.video.VideoView;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
  private final VideoView videoView;

  public VideoErrorListener(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    VideoStatusListener listener = VideoView.getStatusListener(videoView);
    if (listener != null) {
      listener.onVideoError(what, String.valueOf(extra));
    }
    return true;
  }
}
