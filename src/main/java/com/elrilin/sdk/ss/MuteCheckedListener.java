package com.elrilin.sdk.ss;

import android.widget.CompoundButton;

import com.elrilin.sdk.api.view.video.MediaView;

public class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final MediaView mediaView;

  public MuteCheckedListener(MediaView mediaView) {
    this.mediaView = mediaView;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    MediaView.getVideoView(mediaView).setVideoMute(isChecked);
  }
}
