package com.elrilin.sdk.ss;

import android.media.MediaPlayer;

import com.elrilin.sdk.api.view.video.VideoView;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  private final VideoView videoView;

  public VideoPreparedListener(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    float volume = VideoView.isMutedOf(videoView) ? 0 : 1;
    mp.setVolume(volume, volume);
    VideoStatusListener listener = VideoView.getStatusListener(videoView);
    if (listener != null) {
      listener.onVideoPrepared(mp.getDuration());
    }
  }
}
