package com.elrilin.sdk.ss;

import android.media.MediaPlayer;
import android.util.Log;

import com.elrilin.sdk.api.view.video.VideoView;

public class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
  private final VideoView videoView;

  public BufferingUpdateListener(VideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    Log.d("PIJ-Video", videoView + " buffered " + percent + "%");
  }
}
