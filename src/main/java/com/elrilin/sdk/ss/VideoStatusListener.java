package com.elrilin.sdk.ss;

public interface VideoStatusListener {
  void onVideoPrepared(int duration);

  void onVideoStart();

  void onVideoPause();

  void onVideoResume();

  void onVideoStop();

  void onVideoComplete();

  void onVideoError(int what, String extra);
}
