package com.elrilin.sdk.ss;

import android.media.MediaPlayer;

import com.elrilin.sdk.api.view.video.VideoView;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
  private final VideoView videoView;

  public VideoCompletionListener(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    VideoStatusListener listener = VideoView.getStatusListener(videoView);
    if (listener != null) {
      listener.onVideoComplete();
    }
  }
}
