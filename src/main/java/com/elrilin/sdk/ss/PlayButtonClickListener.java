package com.elrilin.sdk.ss;

import android.view.View;

import com.elrilin.sdk.api.view.video.MediaView;
import com.elrilin.sdk.api.view.video.VideoView;

public class PlayButtonClickListener implements View.OnClickListener {
  private final MediaView mediaView;

  public PlayButtonClickListener(MediaView mediaView) {
    this.mediaView = mediaView;
  }

  @Override
  public void onClick(View v) {
    VideoView videoView = MediaView.getVideoView(mediaView);
    if (!videoView.prepared) {
      videoView.prepare();
    }
    mediaView.start2();
  }
}
